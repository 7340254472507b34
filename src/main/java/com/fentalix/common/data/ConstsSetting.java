package com.fentalix.common.data;

import android.graphics.Color;

public class ConstsSetting {

	public static final int mColor = Color.WHITE; //文字和背景颜色
	
	public static final int mSignColor = Color.WHITE; //标签颜色
	
	public static final Integer[] mPicCounts = {23}; //壁纸个数
	
	public static final boolean mIsShowPatternBg = false; //是否进行斑点处理
	
	public static final int mTextColor = Color.WHITE; //文字颜色
	
	public static final int mTextSize = 55; //文字大小
	
	public static final boolean mTypeFace = true; //是否使用自定义字体，true 使用 false 不使用
	
	public static final boolean mMoveUp = false; //背景是否向上滑动
	
	public static final int mSpeed = 40; //背景滑动速度
	
	public static final String mShareContentPre = "我发现了一款非常棒的应用"; //分享的文字
	
	public static final String mShareContentLat = ",大家快去试玩吧！";
	
	public static final boolean mRandom = true; //壁纸是否随机加载，true 是 false 否
	
	public static final String mMainSettingLayout = "MainSettingRightLayout"; //主界面设置的布局文件
	
}
