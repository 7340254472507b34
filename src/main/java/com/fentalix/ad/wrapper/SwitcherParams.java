/*
 * Holds the integer switch and limit values that SwitcherParamsParser fills from the server
 * configuration; every value starts at zero.
 */
package com.fentalix.ad.wrapper;

/**
 * 开关参数数据集合，每个参数相应着开关控制数据
 * @hide
 */
public class SwitcherParams
{
	/** 消耗点 */
	protected int mSpendPointCount;
	/** 积分墙开关 */
	protected int mOffersSwitcher;
	/** 广告条开关 */
	protected int mBinearSwitcher;
	/** 第三方推送开关 */
	protected int mPushSwitcher;
	/** 关数限制 */
	protected int mLevelLimit;
	/** 过关数量 */
	protected int mPassNum;
	/** 总开关 */
	protected int mMainSwitcher;
	/** 黑名单开关 */
	protected int mIsBlackList;
	
	/**
	 * All values start at zero, so any field the parser does not set reads as zero.
	 */
	public SwitcherParams()
	{
		mSpendPointCount = 0;
		mOffersSwitcher = 0;
		mBinearSwitcher = 0;
		mPushSwitcher = 0;
		mLevelLimit = 0;
		mPassNum = 0;
		mMainSwitcher = 0;
		mIsBlackList = 0;
	}
}
