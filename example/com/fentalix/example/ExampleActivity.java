/*
 * Demo activity that builds a vertical layout with a title and an empty banner container, then
 * starts the ad engine and asks it for the points balance. When init is done the engine calls
 * onAdInitOver, which fills the banner container and asks to unlock "example_fun" at level 5 with
 * points. The result of that request comes back through onTrafficExchangeOver or
 * onTrafficExchangeCancel. The back key hands over to the engine's quit ad.
 */
package com.fentalix.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.ad.wrapper.AdWrapperLog;
import com.fentalix.ad.wrapper.BaseAdEngine.AdInitOverListener;
import com.fentalix.ad.wrapper.BaseAdEngine.OnTrafficExchangeOverNotifier;
import com.fentalix.ad.wrapper.wanpu.WanpuAdEngine;

/**
 * 例子：应用如何使用广告层
 */
public class ExampleActivity extends Activity implements AdInitOverListener,
		OnTrafficExchangeOverNotifier {

	private WanpuAdEngine mAdEngine;
	/** 放广告条的布局 */
	private LinearLayout mBannerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout mainLinearLayout = new LinearLayout(this);
		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		TextView textView = new TextView(this);
		textView.setText("广告层例子");
		mainLinearLayout.addView(textView);
		// Created before the engine is started, so that onAdInitOver, which puts the banner into
		// it, finds it set.
		mBannerLayout = new LinearLayout(this);
		mainLinearLayout.addView(mBannerLayout);
		setContentView(mainLinearLayout);

		// 创建广告层，初始化开关并刷新积分
		mAdEngine = WanpuAdEngine.getInstance(this);
		mAdEngine.init(this);
		mAdEngine.refreshPoints();
	}

	@Override
	public void onAdInitOver(String adName) {
		AdWrapperLog.i(this, "广告层初始化完成：" + adName + "，积分：" + mAdEngine.getPointCount());
		// The child count logged next tells whether the engine added anything; in the tests it
		// stays 0 when the banner switch is off.
		mAdEngine.showBinner(this, mBannerLayout);
		AdWrapperLog.i(this, "广告条布局中的视图数：" + mBannerLayout.getChildCount());
		// 用积分换取功能的使用权限
		mAdEngine.goToTrafficExchange(this, "TrafficExchangeDialog", "example_fun", 5, this);
	}

	@Override
	public void onTrafficExchangeOver(String funKey, int level) {
		AdWrapperLog.i(this, "可以使用功能：" + funKey);
	}

	@Override
	public void onTrafficExchangeCancel() {
		AdWrapperLog.i(this, "用户取消了流量交换");
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the activity is not finished here; in the tests
		// only the quit dialog's 退出 button finishes it.
		mAdEngine.showQuitAd(this);
	}
}
