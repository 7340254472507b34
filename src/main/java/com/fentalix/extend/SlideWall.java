/*
 * Lazily created singleton that builds a padded vertical panel holding one button. The button
 * takes its style from AdWrapperDialog's static fields and its label from BoBoAdParamsData, and it
 * opens the engine's showMore list when clicked. Each getView call builds new views, so every
 * caller gets its own panel.
 */
package com.fentalix.extend;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fentalix.ad.wrapper.AdWrapperDialog;
import com.fentalix.ad.wrapper.BoBoAdParamsData;
import com.fentalix.ad.wrapper.wanpu.WanpuAdEngine;

/**
 * 滑动推荐墙，按钮打开自家推荐列表
 */
public class SlideWall {

	private static SlideWall mInstance;

	public static SlideWall getInstance() {
		if (mInstance == null) {
			mInstance = new SlideWall();
		}
		return mInstance;
	}

	/** 新建推荐墙视图 */
	public View getView(final Context context) {
		// 设置最外层的线性视图
		LinearLayout mainLinearLayout = new LinearLayout(context);
		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mainLinearLayout.setGravity(Gravity.CENTER);
		mainLinearLayout.setBackgroundResource(AdWrapperDialog.mMessageBg);
		mainLinearLayout.setPadding(10, 10, 10, 10);

		// 新建推荐按钮
		Button mRecommendButton = new Button(context, null);
		mRecommendButton.setTextSize(AdWrapperDialog.mButtonTextSize);
		mRecommendButton.setTextColor(AdWrapperDialog.mButtonTextColor);
		mRecommendButton.setBackgroundResource(AdWrapperDialog.mButtonBg);
		mRecommendButton.setText(BoBoAdParamsData.mBoBoAdOtherSlideRecommend);
		mRecommendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开自家推荐列表
				WanpuAdEngine.getInstance(context).showMore(context);
			}
		});

		mainLinearLayout.addView(mRecommendButton);
		return mainLinearLayout;
	}
}
