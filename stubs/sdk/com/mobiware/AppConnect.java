/*
 * 替身：广告SDK com.mobiware 的AppConnect，不是真的SDK，只有WanpuAdEngine调用的成员。
 * 积分余额从0开始（未付费），只有测试自己调用awardPoints才会增加；
 * 积分的回答像网络SDK一样在调用返回之后由主线程发出。
 */
package com.mobiware;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class AppConnect {

	private static final String TAG = "mobiware";

	private static final String CURRENCY_NAME = "积分";

	private static AppConnect mInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private String mId;
	private String mPid;
	private int mPoints = 0;
	private Context mPopAdContext;
	private String mAdViewClassName;
	private boolean mCrashReport;

	private AppConnect(String id, String pid) {
		mId = id;
		mPid = pid;
		Log.i(TAG, "AppConnect started, id = " + id + ", pid = " + pid);
	}

	/** 用应用的串号和渠道号启动 */
	public static AppConnect getInstance(String id, String pid, Context context) {
		if (mInstance == null) {
			mInstance = new AppConnect(id, pid);
		}
		return mInstance;
	}

	/** 已启动的实例 */
	public static AppConnect getInstance(Context context) {
		return mInstance;
	}

	public void initPopAd(Context context) {
		mPopAdContext = context;
	}

	public void setAdViewClassName(String className) {
		mAdViewClassName = className;
	}

	public void setCrashReport(boolean crashReport) {
		mCrashReport = crashReport;
	}

	/** 只给测试用：给余额加上积分 */
	public void awardPoints(int count) {
		mPoints += count;
	}

	public void getPoints(final UpdatePointsNotifier notifier) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				notifier.getUpdatePoints(CURRENCY_NAME, mPoints);
			}
		});
	}

	public void spendPoints(final int count, final UpdatePointsNotifier notifier) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (count > mPoints) {
					notifier.getUpdatePointsFailed("积分不足");
				} else {
					mPoints -= count;
					notifier.getUpdatePoints(CURRENCY_NAME, mPoints);
				}
			}
		});
	}

	public View getPopAdView(Context context) {
		TextView view = new TextView(context);
		view.setText("插屏广告");
		view.setTextColor(Color.BLACK);
		view.setBackgroundColor(Color.rgb(0xF2, 0xC1, 0x4E));
		return view;
	}

	public void showOffers(Context context) {
		Log.i(TAG, "showOffers");
	}

	public void showMore(Context context) {
		Log.i(TAG, "showMore");
	}

	public void showPopAd(Context context, int theme) {
		Log.i(TAG, "showPopAd");
	}

	public void showFeedback() {
		Log.i(TAG, "showFeedback");
	}

	@Override
	public void finalize() {
		Log.i(TAG, "finalize");
	}
}
