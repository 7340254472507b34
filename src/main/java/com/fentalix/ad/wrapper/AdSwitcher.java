/*
 * Holds the ad switch settings as one shared instance per process. init loads them from the
 * network once, and can retry only after a failure or after a call made with no network. Getters
 * turn the int flags into booleans, where 1 means on. Feature use rights are stored in
 * SharedPreferences under the key brand followed by id.
 */
package com.fentalix.ad.wrapper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * <pre>
 * 广告内置平台总开关，控制广告展示
 * </pre>
 * 
 */
public class AdSwitcher {

	/**
	 * 参数状态
	 */
	public enum SwitcherParamsStatus {
		NEVER_GOT, // 从来未获取
		GETTING, // 正在获取
		HAVE_GOT, // 获取完成
		GET_FAILED; // 获取失败
	}

	/**
	 * init only loads when the status is NEVER_GOT or GET_FAILED, so once it reaches HAVE_GOT,
	 * later init calls do nothing.
	 */
	private SwitcherParamsStatus mSwitcherParamsStatus = SwitcherParamsStatus.NEVER_GOT;

	/**
	 * Starts as a default SwitcherParams so the getters work before init; a successful network
	 * load replaces the whole object.
	 */
	private SwitcherParams mSwitcherParams;
	private Context mContext;
	private SharedPreferences mUseRightSP;
	private static AdSwitcher mInstance;

	private AdSwitcher(Context context) {
		// Only the application context is kept, since the static instance lives as long as the
		// process.
		mContext = context.getApplicationContext();
		mUseRightSP = context.getSharedPreferences("ad_use_right",
				Context.MODE_PRIVATE);

		mSwitcherParams = new SwitcherParams();

	}

	/**
	 * Lazy singleton: the first caller's context builds it, and contexts passed later are ignored.
	 */
	public static AdSwitcher getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AdSwitcher(context);
		}
		return mInstance;
	}

	/** 初始化开关 */
	protected void init() {
		// 开关从来未获取或者获取失败的情况下才执行
		if (SwitcherParamsStatus.NEVER_GOT == mSwitcherParamsStatus
				|| SwitcherParamsStatus.GET_FAILED == mSwitcherParamsStatus) {
			// 首先检查是否是本地黑名单
			if (BlackListManager.isLocalBlackList() == true) {
				// A local blacklist hit finishes without any network call and sets HAVE_GOT, so
				// init never tries again.
				AdWrapperLog.i(this, "本手机是本地黑名单，将不显示任何广告");
				// 写入本地SD卡上的文件
				LocalPid.writePidToSD();
				// 标记为黑名单
				mSwitcherParams.mIsBlackList = 1;
				// 开关参数获取完成
				mSwitcherParamsStatus = SwitcherParamsStatus.HAVE_GOT;
			}
			// 不是属于本地黑名单
			else {// 加入本地黑名单
				BlackListManager.addLocalBlackList();
				// 检查网络是否可用
				if (AdWrapperUtils.isNetWorkExist(mContext) == false) {
					// 没网络则不显示广告
					AdWrapperLog.e(this, "手机网络没开");
				}
				// 有网络
				else {
					// 更新状态
					mSwitcherParamsStatus = SwitcherParamsStatus.GETTING;
					// 加载参数
					SwitcherParamsLoader switcherParamsLoader = new SwitcherParamsLoader(
							mContext);
					// 从网络加载开关参数
					SwitcherParams switcherParams = switcherParamsLoader.loadSwitcherParams();

					// loadSwitcherParams runs on the calling thread; null means it failed, and
					// GET_FAILED lets the next init retry. With no network the status stays as it
					// was, so that case retries too.
					if (switcherParams != null) {
						mSwitcherParams = switcherParams;
						AdWrapperLog.i(this, "获取广告配置成功");
						AdWrapperLog
								.i(this, "广告条开关 = " + mSwitcherParams.mBinearSwitcher);
						AdWrapperLog.i(this, "积分墙开关 = "
								+ mSwitcherParams.mOffersSwitcher);
						AdWrapperLog.i(this,
								"花费积分数 = " + mSwitcherParams.mSpendPointCount);
						AdWrapperLog
								.i(this, "推送开关 = " + mSwitcherParams.mPushSwitcher);

						// 属于黑名单
						if (mSwitcherParams.mIsBlackList == 1) {
							// 把所有的广告开关都关闭
							mSwitcherParams.mBinearSwitcher = 0;
							// All four flags are zeroed, so every boolean getter, including
							// getMainSwitcher, returns false.
							mSwitcherParams.mMainSwitcher = 0;
							mSwitcherParams.mPushSwitcher = 0;
							mSwitcherParams.mOffersSwitcher = 0;
							AdWrapperLog.i(this, "本手机是黑名单，将不显示任何广告");
						} else {
							AdWrapperLog.i(this, "本手机不是黑名单");
						}
						// 从网络加载开关参数完成
						mSwitcherParamsStatus = SwitcherParamsStatus.HAVE_GOT;
					} else {
						// 从网络加载开关参数失败
						mSwitcherParamsStatus = SwitcherParamsStatus.GET_FAILED;
					}
				}
			}
		}
	}

	/** 获取SharedPreferences中保存的使用权限 */
	public boolean getUseRightSp(String brand, int id) {
		// Key example: brand "abc" with id 3 gives "abc3"; a missing key reads as false.
		String key = brand + id;
		return mUseRightSP.getBoolean(key, false);
	}

	/** 获得是否已经授权过 */
	public boolean getUseRight(String brand, int id) {
		// When the offers wall is off, every feature counts as usable; otherwise the stored flag
		// decides.
		if (getOffersSwitcher() == false) {
			return true;
		}
		String key = brand + id;
		return mUseRightSP.getBoolean(key, false);
	}

	/** 把花过积分的功能标记为有使用权限 */
	protected void accreditUseRight(String brand, int id) {
		String key = brand + id;
		// commit writes synchronously, so the right is already on disk when this returns.
		mUseRightSP.edit().putBoolean(key, true).commit();
	}

	/** 获得积分墙的开关状态 */
	public boolean getOffersSwitcher() {
		return mSwitcherParams.mOffersSwitcher == 1 ? true : false;
	}

	/** 检查是否达到等级限制 */
	protected boolean getToLevelLimit(int curLevel) {
		int limitLevel = mSwitcherParams.mLevelLimit;
		// True once the next level reaches the limit: with limit 5, curLevel 4 gives 5 >= 5, which
		// is true, and curLevel 3 gives false.
		if ((curLevel + 1) >= limitLevel) {
			return true;
		}
		return false;
	}

	/** 获得条幅的开关状态 */
	public boolean getBinearSwitcher() {
		return mSwitcherParams.mBinearSwitcher == 1 ? true : false;
	}

	/** 获得推送的开关状态 */
	public boolean getPushSwitcher() {
		return mSwitcherParams.mPushSwitcher == 1 ? true : false;
	}

	/** 获得总开关的状态 */
	public boolean getMainSwitcher() {
		// Worked out from the push, offers and banner flags; true if any one of them is 1.
		return mSwitcherParams.mPushSwitcher == 1
				|| mSwitcherParams.mOffersSwitcher == 1
				|| mSwitcherParams.mBinearSwitcher == 1 ? true : false;
	}

	/** 获得花费积分数 */
	public int getSpendPointCount() {
		return mSwitcherParams.mSpendPointCount;
	}

	/** 获得开关参数获取的状态 */
	protected SwitcherParamsStatus getSwitcherParamsStatus() {
		return mSwitcherParamsStatus;
	}

}
