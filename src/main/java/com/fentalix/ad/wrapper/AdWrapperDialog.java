/*
 * Builds the ad-related dialogs entirely in code: a wait spinner, "not enough points", no network,
 * and quit. Their look comes from the shared static style fields. The points dialog reads its text
 * from an XML asset, replaces the placeholders with the engine's point count and the switcher's
 * spend count, and passes it to showDialog. The exact file name "WapsAdParams" is read in an older
 * tag format instead. showDialog gives each button an optional callback that runs before the
 * dialog is dismissed.
 */
package com.fentalix.ad.wrapper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentalix.ad.wrapper.BaseAdEngine.OnTrafficExchangeOverNotifier;
import com.fentalix.ad.wrapper.wanpu.WanpuAdEngine;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * The style fields are static and shared, so a change to one affects every dialog built after it.
 */
public class AdWrapperDialog {
	/** 标题字体大小 */
	public static int mTitleSize = 18;
	/** 标题字体颜色 */
	public static int mTitleColor = Color.WHITE;
	/** 标题背景 */
	public static int mTitleBg = android.R.drawable.title_bar;
	/** 信息字体大小 */
	public static int mMessageSize = 18;
	/** 信息字体颜色 */
	public static int mMessageColor = Color.WHITE;
	/** 信息背景 */
	public static int mMessageBg = android.R.drawable.dialog_frame;
	/** 按钮背景 */
	public static int mButtonBg = android.R.drawable.btn_default;
	/** 按钮字体大小 */
	public static int mButtonTextSize = 18;
	/** 按钮字体颜色 */
	public static int mButtonTextColor = Color.BLACK;

	/** 显示等待对话框 */
	public static Dialog showWaiteDialog(Context context) {
		// 创建对话框
		final Dialog dialog = new Dialog(context);

		// Not cancelable, so the back key cannot close it; the caller must dismiss the returned
		// dialog.
		dialog.setCancelable(false);

		// 定制对话框的窗体
		Window window = dialog.getWindow();
		// requestFeature has to come before setContentView, otherwise Android throws; every
		// builder here calls it first.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// An empty ColorDrawable makes the window background transparent, so only the layout
		// backgrounds show.
		window.setBackgroundDrawable(new ColorDrawable());

		// 设置最外层的线性视图
		LinearLayout mainLinearLayout = new LinearLayout(context);

		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);

		mainLinearLayout.setGravity(Gravity.CENTER);

		// 确定外线性视图的尺寸
		int screenWidth = AdWrapperUtils.getScreenWidth(context);
		// 留下十份之一的边框
		screenWidth = screenWidth * 9 / 10;
		// The width is 90% of the screen, with the multiply done first in integer arithmetic: 720
		// gives 648, and 719 gives 6471 / 10 = 647.
		LayoutParams mainLayoutParams = new LayoutParams(screenWidth,
				LayoutParams.WRAP_CONTENT);
		mainLinearLayout.setLayoutParams(mainLayoutParams);

		LinearLayout secondaryLinearLayout = new LinearLayout(context);
		secondaryLinearLayout.setOrientation(LinearLayout.VERTICAL);
		secondaryLinearLayout.setGravity(Gravity.CENTER);
		// The inner layout reuses the outer layout's LayoutParams object, so both share one width.
		secondaryLinearLayout.setLayoutParams(mainLayoutParams);
		secondaryLinearLayout.setBackgroundResource(mMessageBg);

		// 新建圆形进度条
		ProgressBar mProgressBar = new ProgressBar(context);
		LayoutParams layoutParams = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mProgressBar.setLayoutParams(layoutParams);
		mProgressBar.setPadding(20, 10, 0, 10);

		// 新建标题
		TextView mTitleTextView = new TextView(context);
		mTitleTextView.setTextSize(mTitleSize);
		mTitleTextView.setTextColor(mTitleColor);
		mTitleTextView.setText("请稍后...");
		mTitleTextView.setGravity(Gravity.CENTER);
		mTitleTextView.setBackgroundResource(mTitleBg);
		mTitleTextView.setPadding(10, 10, 20, 10);

		mainLinearLayout.addView(mTitleTextView);

		secondaryLinearLayout.addView(mProgressBar);

		mainLinearLayout.addView(secondaryLinearLayout);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		// 显示对话框
		dialog.setContentView(mainLinearLayout, params);
		// Shown at once and returned, so the caller can dismiss it when its work ends.
		dialog.show();
		return dialog;
	}

	/**
	 * 显示积分不足的点击窗口.
	 * 
	 * @param context
	 *            the context
	 * @param fileName
	 *            the file name
	 * @param baseAdEngine
	 *            the base ad engine
	 * @param onTrafficExchangeOverNotifier
	 *            the on traffic exchange over notifier
	 */
	public static void showPointNotEnoughDialog(final Context context,
			final String fileName, final BaseAdEngine baseAdEngine,
			final OnTrafficExchangeOverNotifier onTrafficExchangeOverNotifier) {

		// Only the exact name "WapsAdParams" goes to the old parser, which opens a fixed asset;
		// any other name opens assets/<fileName>.xml.
		if ("WapsAdParams".equals(fileName)) {
			showOldPointNotEnoughDialog(context, baseAdEngine,
					onTrafficExchangeOverNotifier);
		} else {
			// 解析XML文件
			String mTitle = "";
			String mMessage = "";
			String mPosButtonText = "";
			String mNagButtonText = "";
			InputStream inStream = null;
			try {
				inStream = context
						.getResources()
						.getAssets()
						.open(fileName + ".xml");
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(inStream, "utf-8");
				int eventType = parser.getEventType();

				// Only START_TAG events for title, message, pos_button and nag_button are read,
				// each from its "text" attribute. A repeated tag overwrites the earlier value. A
				// missing attribute gives null, and replaceAll on it then throws into the catch
				// below.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("title".equals(parser.getName())) {
							mTitle = parser.getAttributeValue(null, "text");
						} else if ("message".equals(parser.getName())) {
							mMessage = parser.getAttributeValue(null, "text");
						} else if ("pos_button".equals(parser.getName())) {
							mPosButtonText = parser.getAttributeValue(null,
									"text");
						} else if ("nag_button".equals(parser.getName())) {
							mNagButtonText = parser.getAttributeValue(null,
									"text");
						}
						break;
					}

					eventType = parser.next();
				}

				// Closed here on success; on an exception the catch closes it through closeStream
				// instead.
				inStream.close();

				// 替换积分标签
				mMessage = mMessage.replaceAll("#",
						String.valueOf(baseAdEngine.getPointCount()));
				mMessage = mMessage.replaceAll(
						"@",
						String.valueOf(AdSwitcher.getInstance(context).getSpendPointCount()));
				// Only the message and the positive button text get substituted; the title and the
				// negative text are used as read.
				mPosButtonText = mPosButtonText.replaceAll("#",
						String.valueOf(baseAdEngine.getPointCount()));
				mPosButtonText = mPosButtonText.replaceAll(
						"@",
						String.valueOf(AdSwitcher.getInstance(context).getSpendPointCount()));

				// 生成对话框
				MyOnClickListener posListener = new MyOnClickListener() {
					@Override
					public void onClick() {
						baseAdEngine.showOffers(context);
					}
				};
				MyOnClickListener nagListener = new MyOnClickListener() {
					@Override
					public void onClick() {
						onTrafficExchangeOverNotifier
								.onTrafficExchangeCancel();
					}
				};
				showDialog(context, mTitle, mMessage, mPosButtonText,
						mNagButtonText, posListener, nagListener);
			} catch (Exception e) {
				AdWrapperUtils.closeStream(inStream);
				AdWrapperLog.e("", "解析对话框文字文件标签出错，请检查："
						+ fileName + ".xml");
			}
		}
	}

	/**
	 * 显示旧的积分不足的点击窗口
	 * 
	 * @param context
	 *            the context
	 * @param baseAdEngine
	 *            the base ad engine
	 * @param onTrafficExchangeOverNotifier
	 *            the on traffic exchange over notifier
	 */
	private static void showOldPointNotEnoughDialog(final Context context,
			final BaseAdEngine baseAdEngine,
			final OnTrafficExchangeOverNotifier onTrafficExchangeOverNotifier) {
		// 解析XML文件
		String mTitle = "";
		String mMessage = "";
		String mPosButtonText = "";
		String mNagButtonText = "";

		String mBoboAdPrefix = "";
		String mBoboAdPostfix = "";
		String mBoboAdGetPointsForFree = "";
		String mBoboAdPointsNotEnoughInfor1 = "";
		String mBoboAdPointsNotEnoughInfor2 = "";
		String mBoboAdBack = "";

		// The old format reads each value from the element's inner text through nextText, not from
		// an attribute.
		XmlPullParser parser = Xml.newPullParser();
		InputStream inStream = null;
		try {
			inStream = context.getResources().getAssets()
					.open("WapsAdParams.xml");
			parser.setInput(inStream, "utf-8");

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("bobo_ad_prefix".equals(parser.getName())) {
						mBoboAdPrefix = parser.nextText();
					}

					if ("bobo_ad_postfix".equals(parser.getName())) {
						mBoboAdPostfix = parser.nextText();
					}

					if ("bobo_ad_get_points_for_free".equals(parser.getName())) {
						mBoboAdGetPointsForFree = parser.nextText();
					}

					if ("bobo_ad_points_not_enough1".equals(parser.getName())) {
						mBoboAdPointsNotEnoughInfor1 = parser.nextText();
					}

					if ("bobo_ad_points_not_enough2".equals(parser.getName())) {
						mBoboAdPointsNotEnoughInfor2 = parser.nextText();
					}

					if ("bobo_ad_back".equals(parser.getName())) {
						mBoboAdBack = parser.nextText();
					}

					break;
				}

				eventType = parser.next();
			}

			inStream.close();

			// The title is the first "not enough" text; the message starts with the prefix.
			mTitle = mBoboAdPointsNotEnoughInfor1;
			mMessage = "";

			if (mBoboAdPrefix != null)
				mMessage = mBoboAdPrefix;
		} catch (Exception e) {
			AdWrapperUtils.closeStream(inStream);
			AdWrapperLog.e("", "解析对话框文字文件标签出错，请检查：" + "WapsAdParams.xml");
			// Returning here keeps a dialog with partly read text from being shown.
			return;
		}

		// The message is the prefix, the second "not enough" text, a newline and the postfix. Here
		// "@" is the engine's points and "#" the spend count, the reverse of the newer format. On
		// the positive button, "@" is the spend count.
		mMessage = mMessage + mBoboAdPointsNotEnoughInfor2 + "\n"
				+ mBoboAdPostfix;
		mMessage = mMessage.replaceAll("@",
				String.valueOf(baseAdEngine.getPointCount()));
		mMessage = mMessage.replaceAll("#",
				String.valueOf(AdSwitcher.getInstance(context).getSpendPointCount()));
		mPosButtonText = mBoboAdGetPointsForFree;
		mPosButtonText = mPosButtonText.replaceAll("@",
				String.valueOf(AdSwitcher.getInstance(context).getSpendPointCount()));
		mNagButtonText = mBoboAdBack;

		MyOnClickListener posListener = new MyOnClickListener() {

			@Override
			public void onClick() {
				baseAdEngine.showOffers(context);
			}
		};
		MyOnClickListener nagListener = new MyOnClickListener() {

			@Override
			public void onClick() {
				onTrafficExchangeOverNotifier.onTrafficExchangeCancel();
			}
		};
		showDialog(context, mTitle, mMessage, mPosButtonText,
				mNagButtonText, posListener, nagListener);
	}

	/**
	 * 显示无网络对话框.
	 * 
	 * @param context
	 *            the context
	 */
	public static void showNoNetDialog(final Context context) {
		// The positive button opens the system wireless settings; the negative listener is null,
		// so that button only dismisses.
		MyOnClickListener posListener = new MyOnClickListener() {
			@Override
			public void onClick() {
				// 跳转到网络面板
				Intent intent = new Intent(
						android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				context.startActivity(intent);

			}
		};

		// All four texts come from static fields in BoBoAdParamsData.
		showDialog(context, BoBoAdParamsData.mBoBoAdNetFailedTitle,
				BoBoAdParamsData.mBoBoAdNetFailedDetails,
				BoBoAdParamsData.mBoBoAdNetSetting,
				BoBoAdParamsData.mBoBoAdNetCancel, posListener, null);
	}

	// 显示对话框
	private static void showDialog(final Context context, String title,
			String message, String positiveButtonText,
			String negativeButtonText, final MyOnClickListener posListener,
			final MyOnClickListener nagListener) {
		// 创建对话框
		final Dialog dialog = new Dialog(context);

		// 定制对话框的窗体
		Window window = dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable());

		// 设置最外层的线性视图
		LinearLayout mainLinearLayout = new LinearLayout(context);
		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// 确定外线性视图的尺寸
		int screenWidth = AdWrapperUtils.getScreenWidth(context);
		// 留下十份之一的边框
		screenWidth = screenWidth * 9 / 10;
		// Same 90% width as the wait dialog; these params are also used for the inner layout and
		// the content view.
		LayoutParams mainLayoutParams = new LayoutParams(screenWidth,
				LayoutParams.WRAP_CONTENT);
		mainLinearLayout.setLayoutParams(mainLayoutParams);

		// 新建标题
		TextView mTitleTextView = new TextView(context, null);

		mTitleTextView.setTextSize(mTitleSize);
		mTitleTextView.setTextColor(mTitleColor);
		mTitleTextView.setText(title);
		mTitleTextView.setPadding(20, 20, 20, 20);
		mTitleTextView.setGravity(Gravity.CENTER);
		mTitleTextView.setBackgroundResource(mTitleBg);

		// 新建信息
		TextView mMessageTextView = new TextView(context, null);

		mMessageTextView.setTextSize(mMessageSize);
		mMessageTextView.setTextColor(mMessageColor);
		mMessageTextView.setText(message);
		mMessageTextView.setPadding(20, 10, 20, 20);

		// 新建按钮面板
		LinearLayout buttonViewGroup = new LinearLayout(context);
		buttonViewGroup.setOrientation(LinearLayout.HORIZONTAL);
		buttonViewGroup.setPadding(20, 0, 20, 10);

		// 新建按钮
		Button mPositiveButton = new Button(context, null);
		mPositiveButton.setTextSize(mButtonTextSize);
		mPositiveButton.setTextColor(mButtonTextColor);
		mPositiveButton.setBackgroundResource(mButtonBg);
		mPositiveButton.setText(positiveButtonText);
		mPositiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the callback runs before dismiss in either case.
				if (posListener != null) {
					posListener.onClick();
				}
				dialog.dismiss();
			}
		});
		Button mNegativeButton = new Button(context, null);
		mNegativeButton.setTextSize(mButtonTextSize);
		mNegativeButton.setTextColor(mButtonTextColor);
		mNegativeButton.setBackgroundResource(mButtonBg);
		mNegativeButton.setText(negativeButtonText);
		mNegativeButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (nagListener != null) {
							nagListener.onClick();
						}
						dialog.dismiss();
					}
				});

		// 添加按钮面板
		buttonViewGroup.addView(mPositiveButton);
		buttonViewGroup.addView(mNegativeButton);
		buttonViewGroup.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// getLayoutParams is only non-null after addView, when buttonViewGroup has attached
		// LinearLayout params, so the cast relies on the addView calls above.
		LayoutParams paramsPositiveButton = (LayoutParams) mPositiveButton
				.getLayoutParams();
		// Both buttons have weight 1, so they split the row equally, with a 10-pixel gap before
		// the negative button.
		paramsPositiveButton.weight = 1.0F;

		LayoutParams paramsNegativeButton = (LayoutParams) mNegativeButton
				.getLayoutParams();
		paramsNegativeButton.weight = 1.0F;
		paramsNegativeButton.leftMargin = 10;

		// 添加标题
		mainLinearLayout.addView(mTitleTextView);

		// 新建次级线性视图，为内容考虑
		LinearLayout secondaryLinearLayout = new LinearLayout(context);
		secondaryLinearLayout.setOrientation(LinearLayout.VERTICAL);
		secondaryLinearLayout.setLayoutParams(mainLayoutParams);
		secondaryLinearLayout.setBackgroundResource(mMessageBg);

		// 添加信息和按钮面板
		secondaryLinearLayout.addView(mMessageTextView);
		secondaryLinearLayout.addView(buttonViewGroup);

		mainLinearLayout.addView(secondaryLinearLayout);
		// 显示对话框
		dialog.setContentView(mainLinearLayout, mainLayoutParams);
		dialog.show();
	}

	/** 显示退出对话框. */
	public static void showQuitDialog(final Context context, View addView) {
		// 创建对话框
		final Dialog dialog = new Dialog(context);

		// 定制对话框的窗体
		Window window = dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable());

		// 设置最外层的线性视图
		LinearLayout mainLinearLayout = new LinearLayout(context);
		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// 确定外线性视图的尺寸
		int screenWidth = AdWrapperUtils.getScreenWidth(context);
		// 留下十份之一的边框
		screenWidth = screenWidth * 9 / 10;
		LayoutParams mainLayoutParams = new LayoutParams(screenWidth,
				LayoutParams.WRAP_CONTENT);
		// Only this dialog centres the outer layout through gravity.
		mainLayoutParams.gravity = Gravity.CENTER;
		mainLinearLayout.setLayoutParams(mainLayoutParams);

		// 新建标题
		TextView mTitleTextView = new TextView(context, null);

		mTitleTextView.setTextSize(mTitleSize);
		mTitleTextView.setTextColor(mTitleColor);
		mTitleTextView.setText(BoBoAdParamsData.mBoBoAdOtherPopTint);
		mTitleTextView.setPadding(20, 20, 20, 20);
		mTitleTextView.setGravity(Gravity.CENTER);
		mTitleTextView.setBackgroundResource(mTitleBg);

		// 新建按钮面板
		LinearLayout buttonViewGroup = new LinearLayout(context);
		buttonViewGroup.setOrientation(LinearLayout.HORIZONTAL);
		buttonViewGroup.setPadding(10, 20, 10, 20);

		// 新建按钮
		Button mOkButton = new Button(context, null);
		mOkButton.setTextSize(mButtonTextSize);
		mOkButton.setTextColor(mButtonTextColor);
		mOkButton.setBackgroundResource(mButtonBg);
		mOkButton.setText(BoBoAdParamsData.mBoBoAdOtherPopOk);
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
				dialog.dismiss();
			}
		});

		Button mCancelButton = new Button(context, null);
		mCancelButton.setTextSize(mButtonTextSize);
		mCancelButton.setTextColor(mButtonTextColor);
		mCancelButton.setBackgroundResource(mButtonBg);
		// mBoBoAdZijiaOrAd must not be null here. "0" and "1" both show the recommend label, and
		// any other value shows the cancel label.
		if (BoBoAdParamsData.mBoBoAdZijiaOrAd.equals("0")) {
			mCancelButton.setText(BoBoAdParamsData.mBoBoAdOtherPopRecommend);
		} else if (BoBoAdParamsData.mBoBoAdZijiaOrAd.equals("1")) {
			mCancelButton.setText(BoBoAdParamsData.mBoBoAdOtherPopRecommend);
		} else {
			mCancelButton.setText(BoBoAdParamsData.mBoBoAdOtherPopCancel);
		}

		mCancelButton
				.setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						// 推送，自家推广展示更多
						if (BoBoAdParamsData.mBoBoAdZijiaOrAd.equals("0")) {
							// "0" opens Wanpu's "more" page and "1" its offers wall; any other
							// value only dismisses.
							WanpuAdEngine.getInstance(context).showMore(context);
						}// 积分墙
						else if (BoBoAdParamsData.mBoBoAdZijiaOrAd
								.equals("1")) {
							WanpuAdEngine.getInstance(context).showOffers(
									context);
						}
						dialog.dismiss();
					}
				});

		// 添加按钮面板
		buttonViewGroup.addView(mOkButton);
		buttonViewGroup.addView(mCancelButton);
		buttonViewGroup.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LayoutParams paramsOkButton = (LayoutParams) mOkButton
				.getLayoutParams();
		paramsOkButton.weight = 1.0F;

		LayoutParams paramsCancelButton = (LayoutParams) mCancelButton
				.getLayoutParams();
		paramsCancelButton.weight = 1.0F;
		paramsCancelButton.leftMargin = 10;

		// 添加标题
		mainLinearLayout.addView(mTitleTextView);

		// 新建次级线性视图，为内容考虑
		LinearLayout secondaryLinearLayout = new LinearLayout(context);
		secondaryLinearLayout.setOrientation(LinearLayout.VERTICAL);
		secondaryLinearLayout.setLayoutParams(mainLayoutParams);
		secondaryLinearLayout.setBackgroundResource(mMessageBg);
		// 添加广告视图和按钮面板
		if (addView != null) {
			addView.setBackgroundDrawable(new ColorDrawable());
			secondaryLinearLayout.addView(addView);
		}
		secondaryLinearLayout.addView(buttonViewGroup);
		secondaryLinearLayout.setPadding(10, 10, 10, 10);

		mainLinearLayout.addView(secondaryLinearLayout);

		// 显示对话框
		dialog.setContentView(mainLinearLayout, mainLayoutParams);
		dialog.show();
	}

	/**
	 * A no-argument callback, so the callers' anonymous listeners need no View parameter.
	 */
	private interface MyOnClickListener {
		void onClick();
	}
}
