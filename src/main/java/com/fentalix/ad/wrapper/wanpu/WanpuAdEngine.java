/*
 * Adapts the AppConnect ad and points SDK to the BaseAdEngine hooks as a lazily created singleton.
 * The constructor registers BaseData.mId and mPid with AppConnect, so later
 * AppConnect.getInstance(mContext) calls reuse that setup. Point queries and spends are
 * asynchronous: this class passes itself as the UpdatePointsNotifier, and the callbacks move the
 * point status from GETTING to HAVE_GOT or GET_FAILED.
 */
package com.fentalix.ad.wrapper.wanpu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fentalix.ad.wrapper.AdWrapperLog;
import com.fentalix.ad.wrapper.BaseAdEngine;
import com.fentalix.ad.wrapper.BaseData;
import com.fentalix.extend.SlideWall;
import com.mobiware.AdView;
import com.mobiware.AppConnect;
import com.mobiware.UpdatePointsNotifier;

public class WanpuAdEngine extends BaseAdEngine implements UpdatePointsNotifier {

	private static WanpuAdEngine mInstance = null;
	
	private Context mContext = null;
	
	private WanpuAdEngine(Context context) {
		super(context, "bobo");
		mContext = context;
		AppConnect.getInstance(BaseData.mId, BaseData.mPid, mContext);
		//开启弹出广告，必须调用initPopAd方法
		AppConnect.getInstance(mContext).initPopAd(mContext);
		AppConnect.getInstance(mContext).setAdViewClassName("com.fentalix.ad.wrapper.wanpu.MyMobiView");
		AppConnect.getInstance(mContext).setCrashReport(false);
		
	}
	
	public static WanpuAdEngine getInstance(Context context) {
		// This check is not synchronized. The context from the first call is kept for the engine's
		// life, and later contexts are ignored.
		if (mInstance == null) {
			mInstance = new WanpuAdEngine(context);
		}
		return mInstance;
	}

	@Override
	protected void onShowOffers(Context context) {
		AppConnect.getInstance(mContext).showOffers(context);
	}

	@Override
	protected void onShowBinear(Context context, LinearLayout containerView) {
		new AdView(mContext, containerView);
	}

	@Override
	protected void onShowPush(Context context) {
	}

	@Override
	protected void onShowMore(Context context) {
		AppConnect.getInstance(mContext).showMore(context);
	}

	@Override
	protected void onSpendPoints(int pointCount) {
		// Because this is passed as the notifier, the result of the spend comes back through the
		// same getUpdatePoints callbacks that a refresh uses.
		AppConnect.getInstance(mContext).spendPoints(pointCount, this);
	}

	@Override
	public void refreshPoints() {
		// The status is set before the request so callers can tell a pending fetch from a finished
		// one.
		setPointStatus(PointStatus.GETTING);
		AppConnect.getInstance(mContext).getPoints(this);
		AdWrapperLog.i(this, "正在获取万普积分");
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		setPointStatus(PointStatus.HAVE_GOT);
		setPointCount(pointTotal);
		AdWrapperLog.i(this, "获取万普积分成功：" + pointTotal);
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		setPointStatus(PointStatus.GET_FAILED);
		AdWrapperLog.e(this, "获取万普积分失败，请检查网络或者软件串号");	
	} 

	@Override
	protected void onInit() {
	}

	@Override
	protected void onInitOver() {
	}

	@Override
	protected View getQuitAdView(Context context) {
		return AppConnect.getInstance(mContext).getPopAdView(context);
	}

	@Override
	public void finalize() {
		try {
			AppConnect.getInstance(mContext).finalize();
		} catch (Throwable thrown) {
			// sneakyThrow rethrows the SDK's Throwable unchanged, even though this finalize
			// declares no checked exceptions.
			throw sneakyThrow(thrown);
		}
	}

	@Override
	protected void onShowPopAd(Context context) {
		AppConnect.getInstance(context).showPopAd(context ,android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	protected void onShowFeedBack(Context context) {
		AppConnect.getInstance(mContext).showFeedback();
	}

	@Override
	protected View onShowSlideWallAd(Context context) {
		return SlideWall.getInstance().getView(context);
	}
	
	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown unwrapped; the
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
	
}
