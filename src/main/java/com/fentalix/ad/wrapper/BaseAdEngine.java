/*
 * Abstract base for an ad layer that gates app features behind server-fetched switches and a point
 * balance, delegating the actual ad display to subclass hooks. The constructors keep the
 * application context, create a Handler on the constructing thread, and load the shared BaseData
 * values and dialog texts. init runs the subclass onInit and the AdSwitcher setup on a worker
 * thread, then posts onInitOver and the listener back through that Handler. goToTrafficExchange
 * decides whether a feature may be used, and it reads mPointStatus, which subclasses set through
 * setPointStatus, and mPointCount, which callers set through setPointCount. The show methods each
 * check one AdSwitcher switch before calling their hook.
 */
package com.fentalix.ad.wrapper;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseAdEngine
{
	/**
	 * 广告层名称
	 */
	private String mAdName;
	/**
	 * 上下文对象
	 */
	private Context mContext;
	/**
	 * 消息对象
	 */
	private Handler mHandler;
	/**
	 * 积分状态
	 */
	private PointStatus mPointStatus;
	/**
	 * 是否支持积分
	 */
	private boolean mIsSupportPoint;
	/**
	 * 积分数
	 */
	private int	mPointCount;
	
	/**
	 * 刷新积分数据
	 */
	public abstract void refreshPoints();
	
	
	/**
	 * 析构函数，在这里进行收尾工作
	 */
	public abstract void finalize();
	
	/**
	 * 积分状态
	 */
	public static enum PointStatus
	{
		/** 从未获取过 */
		NEVER_GOT,
		/** 正在获取 */
		GETTING,
		/** 已经获取 */
		HAVE_GOT,
		/** 获取失败 */
		GET_FAILED
	}
	
	/**
	 * 初始化接口类，用于监听初始化完成
	 *
	 */
	public static interface AdInitOverListener
	{
		/**
		 * 广告初始化完成
		 * @param adName 广告层名称
		 */
		public void onAdInitOver(String adName);
	}

	/**
	 * 流量交换结束订阅接口
	 *
	 */
	public static interface OnTrafficExchangeOverNotifier
	{
		/**
		 * 流量交换结束时调用,表示允许用户使用该功能
		 * @param funKey 功能关键字
		 * @param level 通过当前层数
		 */
		public void onTrafficExchangeOver(String funKey, int level);
		/**
		 * 流量交换被取消时调用
		 */
		public void onTrafficExchangeCancel();
	}
	
	protected Context getContext()
	{
		return mContext;
	}
	
	protected void setAdName(String adName)
	{
		mAdName = adName;
	}

	protected void setPointStatus(PointStatus pointStatus)
	{
		mPointStatus = pointStatus;
	}

	/**
	 * 带层名称构造函数
	 * @param context 上下文对象
	 * @param adName 层名称
	 */
	public BaseAdEngine(Context context, String adName)
	{
		// new Handler() binds to the looper of the constructing thread, so construction must
		// happen on a thread that has one, such as the main thread; init and delayTrafficExchange
		// post through it, so their callbacks run on that same thread.
		mHandler = new Handler();
		mPointStatus = PointStatus.NEVER_GOT;
		mAdName = adName;
		// Only the application context is kept, so the engine holds no Activity; UI methods take
		// their own context argument for dialogs and views.
		mContext = context.getApplicationContext();
		// initDatas reads the manifest and device data only while BaseData.mPhoneIMEI is still
		// null, so building several engines does not repeat that work once it has succeeded.
		BaseData.initDatas(mContext);
		BoBoAdParamsData.WapsAdParamsInit(mContext);
	}
	
	/**
	 * 不带层名称构造函数
	 * @param context 上下文对象
	 */
	public BaseAdEngine(Context context)
	{
		// This constructor leaves mAdName null, so onAdInitOver receives null unless a subclass
		// calls setAdName first.
		mContext = context.getApplicationContext();
		mHandler = new Handler();
		mPointStatus = PointStatus.NEVER_GOT;
		BaseData.initDatas(mContext);
		BoBoAdParamsData.WapsAdParamsInit(mContext);
	}
	
	protected abstract void onShowFeedBack(Context context);
	/**
	 * 初始化子层的定制数据
	 */
	protected abstract void onInit();
	/**
	 * 初始化子层的定制数据完成后处理
	 */
	protected abstract void onInitOver();
	/**
	 * 显示子层积分墙
	 * @param context 渲染界面的上下文对象
	 */
	protected abstract void onShowOffers(Context context);
	/**
	 * 显示子层自家列表
	 * @param context 渲染界面的上下文对象
	 */
	protected abstract void onShowMore(Context context);
	/**
	 * 显示子层插屏
	 * @param context 渲染界面的上下文对象
	 */
	protected abstract void onShowPopAd(Context context);
	/**
	 * 显示子层推荐墙
	 * @param context 渲染界面的上下文对象
	 */
	protected abstract View onShowSlideWallAd(Context context);
	/**
	 * 显示子层广告条
	 * @param context 渲染界面的上下文对象
	 */
	protected abstract void onShowBinear(Context context, LinearLayout linearLayout);
	/**
	 * 获得退屏广告子层对象
	 * @param context 上下文对象，用于进行Android相关的操作
	 */
	protected abstract View getQuitAdView(Context context);
	/**
	 * 消耗子层的积分
	 * @param consumePoint 需要消耗的积分
	 */
	protected abstract void onSpendPoints(int consumePoint);
	/**
	 * 显示子层第三方推送
	 * @param context 渲染界面的上下文对象
	 */
	protected abstract void onShowPush(Context context);

	/**
	 * 通知广告插件打开反馈
	 * @param context 上下文对象,用于进行Android相关操作
	 */
	public void showFeedBack(Context context)
	{
		onShowFeedBack(context);
	}
	
	/**
	 * 初始化广告层
	 * @param initOverListener 初始化完成订阅对象
	 */
	public void init(final AdInitOverListener initOverListener)
	{
		// onInit and AdSwitcher.init may block on the network, so they run on a fresh thread; each
		// call to init starts another thread, including the call made from goToTrafficExchange.
		new Thread()
		{
			@Override
			public void run()
			{
				//如果有网络的话
				if (AdWrapperUtils.isNetWorkExist(mContext))
				{
					//进入其他广告层初始化处理
					onInit();
				}
				//初始化开关
				AdSwitcher.getInstance(mContext).init();
				//初始化结束,调用订阅者进行初始化后的个性化处理
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// onInitOver and the listener run on the Handler's thread even when there
						// was no network and onInit was skipped, so onInitOver cannot assume
						// onInit ran.
						onInitOver();
						if (initOverListener != null)
						{
							initOverListener.onAdInitOver(mAdName);
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * 流量交换方法，用于进行流量交换
	 * @param context 上下文对象，用于进行Android操作
	 * @param fileXml 功能配置文件Xml名称
	 * @param funKey 该功能关键字
	 * @param level 通关数，-1表示不按关数限制
	 * @param notifier 流量交换结束订阅对象
	 * @return 是否满足
	 */
	public boolean goToTrafficExchange(final Context context, final String fileXml, final String funKey, final int level, 
			final OnTrafficExchangeOverNotifier notifier)
	{
		//定义信任状态，初始化为信任，因为在结果出来之前，还需要检测一些其他信息，默认为信任
		boolean isTrusted = true;
		
		// 当该功能曾经请求过权限检测并且通过时，完全信任用户此时的权限
		if (AdSwitcher.getInstance(mContext).getUseRightSp(funKey, level))
		{
			//通知流量交换结束，允许用户使用该功能
			notifier.onTrafficExchangeOver(funKey, level);
			
			// The stored right is checked first, so a feature already paid for at this level is
			// granted without charging points again or checking the network.
			AdWrapperLog.i(this, "\u7528\u6237\u5df2\u7ecf\u83b7\u53d6\u4e86\u8be5\u529f\u80fd\u7684\u4f7f\u7528\u6743\u9650");
		}
		else if (BlackListManager.isLocalBlackList())//当用户为本地黑名单用户
		{
			//通知流量交换结束，允许用户使用该功能
			notifier.onTrafficExchangeOver(funKey, level);
			
			AdWrapperLog.i(this, "\u672c\u624b\u673a\u662f\u672c\u5730\u9ed1\u540d\u5355\uff0c\u53ef\u4ee5\u4f7f\u7528\u8be5\u529f\u80fd");
		}
		else if (!AdWrapperUtils.isNetWorkExist(mContext))//当前没有网路
		{
			// Without a network the notifier is not called at all and false is returned, so the
			// caller gets neither an over nor a cancel callback.
			AdWrapperDialog.showNoNetDialog(context);
			
			//当前环境不满足条件，用户禁止权限，所以设置为不信任
			isTrusted = false;
		}
		//获取积分或者广告开关数据失败时，只记录日志
		else if ((mPointStatus == PointStatus.GET_FAILED) ||
				(AdSwitcher.getInstance(mContext).getSwitcherParamsStatus() == AdSwitcher.SwitcherParamsStatus.GET_FAILED))
		{
			AdWrapperLog.i(this, "\u83b7\u53d6\u5e7f\u544a\u6216\u8005\u5e7f\u544a\u5f00\u5173\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u8f6f\u4ef6\u4e32\u53f7\u548c\u6e20\u9053\u53f7");
		}
		else if ((mPointStatus == PointStatus.GETTING) || 
				(AdSwitcher.getInstance(mContext).getSwitcherParamsStatus() == AdSwitcher.SwitcherParamsStatus.GETTING))
		{
			// The wait dialog and retry are scheduled here, and the method returns false at once;
			// the real outcome arrives later through the notifier.
			AdWrapperLog.i(this, "\u6b63\u5728\u83b7\u53d6\u5e7f\u544a\u6216\u8005\u5e7f\u544a\u5f00\u5173\u6570\u636e");
			
			//当里面的数据没准备好的时候，需要进行延时处理
			delayTrafficExchange(context, fileXml, funKey, level, notifier);
			//当前环境不满足条件，用户禁止权限，所以设置为不信任
			isTrusted = false;
		}
		else if ((mPointStatus == PointStatus.NEVER_GOT) || 
				(AdSwitcher.getInstance(mContext).getSwitcherParamsStatus() == AdSwitcher.SwitcherParamsStatus.NEVER_GOT))
		{
			//初始化广告层
			init(null);
			
			//延迟流量交换功能
			delayTrafficExchange(context, fileXml, funKey, level, notifier);
			
			//当前环境不满足条件，用户禁止权限，所以设置为不信任
			isTrusted = false;
		}
		//当广告开关关着的时候，不弹出流量交换提醒直接进入
		else if (!AdSwitcher.getInstance(mContext).getOffersSwitcher())
		{
			//通知流量交换结束，允许用户使用该功能
			notifier.onTrafficExchangeOver(funKey, level);
			// With the offers switch off the feature is granted free, and no right is recorded, so
			// later calls evaluate the switch again.
			AdWrapperLog.i(this, "\u6d41\u91cf\u4ea4\u6362\u5f00\u5173\u6ca1\u5f00");
		}
		else if ((level != -1) && !AdSwitcher.getInstance(mContext).getToLevelLimit(level))
		{
			//通知流量交换结束，允许用户使用该功能
			notifier.onTrafficExchangeOver(funKey, level);
			// A level of -1 skips this test; for example, with level 5 and getToLevelLimit(5)
			// false, the feature is granted free without spending points.
			AdWrapperLog.i(this, "\u6ca1\u6709\u8fbe\u5230\u5173\u6570\u6216\u8005\u542f\u52a8\u6b21\u6570\u7684\u9650\u5236");
		}
		else
		{
			//获取以后使用该功能需要花费的积分
			int spendPointCount = AdSwitcher.getInstance(mContext).getSpendPointCount();
			// The test is strictly greater, so an equal balance is enough: with 30 points and a
			// cost of 30, spendPoints leaves 0 and the right is stored.
			if (spendPointCount > mPointCount)
			{
				//弹出积分不足对话框
				AdWrapperDialog.showPointNotEnoughDialog(context, fileXml, this, notifier);
				//当前环境不满足条件，用户禁止权限，所以设置为不信任
				isTrusted = false;
			}
			else
			{
				// Points are deducted before the right is recorded and the notifier is called; for
				// example, 100 points with a cost of 30 leaves 70, and the next call for this
				// funKey and level takes the first branch.
				AdWrapperLog.i(this, "\u62e5\u6709\u79ef\u5206\uff1a" + mPointCount + "\uff0c\u8981\u82b1\u79ef\u5206\uff1a" + spendPointCount);
				//消耗积分
				spendPoints();
				//将该功能的使用权限记录到Sp
				AdSwitcher.getInstance(mContext).accreditUseRight(funKey, level);
				
				//通知流量交换结束，允许用户使用该功能
				notifier.onTrafficExchangeOver(funKey, level);
			}
		}
		
		// true means the decision was made synchronously in this call; false means a dialog was
		// shown or a delayed retry is pending.
		return isTrusted;
	}
	
	/**
	 * 显示积分墙接口
	 * @param context 上下文对象，用于进行Android操作
	 */
	public void showOffers(Context context)
	{
		//如果积分墙开关为开，则需要展现积分墙
		if (AdSwitcher.getInstance(mContext).getOffersSwitcher())
		{
			onShowOffers(context);
			
			AdWrapperLog.i(this ,"\u79ef\u5206\u5899\u5f00\u5173\u4e3a\u5f00\uff0c\u79ef\u5206\u5899\u53ef\u4ee5\u663e\u793a");
		}
		else
		{
			AdWrapperLog.i(this ,"\u79ef\u5206\u5899\u5f00\u5173\u4e3a\u5173\uff0c\u79ef\u5206\u5899\u4e0d\u663e\u793a");
		}
	}
	
	/**
	 * 显示自家列表接口
	 * @param context 上下文对象，用于进行Android操作
	 */
	public void showMore(Context context)
	{
		//自家列表受积分墙开关控制
		if (AdSwitcher.getInstance(mContext).getOffersSwitcher())
		{
			onShowMore(context);
			
			AdWrapperLog.i(this ,"\u81ea\u5bb6\u5217\u8868\u5f00\u5173\u4e3a\u5f00\uff0c\u81ea\u5bb6\u5217\u8868\u53ef\u4ee5\u663e\u793a");
		}
		else
		{
			AdWrapperLog.i(this ,"\u81ea\u5bb6\u5217\u8868\u5f00\u5173\u4e3a\u5173\uff0c\u81ea\u5bb6\u5217\u8868\u4e0d\u663e\u793a");
		}
	}
	
	/**
	 * 显示插屏广告接口
	 * @param context 上下文对象，用于进行Android操作
	 */
	public void showPopAd(Context context)
	{
		//插屏受广告条开关控制
		if (AdSwitcher.getInstance(mContext).getBinearSwitcher())
		{
			onShowPopAd(context);
			AdWrapperLog.i(this ,"\u5e7f\u544a\u6761\u5f00\u5173\u4e3a\u5f00\uff0c\u63d2\u5c4f\u53ef\u4ee5\u663e\u793a");
		}
		else
		{
			AdWrapperLog.i(this ,"\u5e7f\u544a\u6761\u5f00\u5173\u4e3a\u5173\uff0c\u63d2\u5c4f\u4e0d\u663e\u793a");
		}
	}
	
	/**
	 * 显示推荐墙广告接口
	 * @param context 上下文对象，用于进行Android操作
	 */
	public View showSlideWallAd(Context context)
	{
		//推荐墙受广告条开关控制
		View view = null;
		if (AdSwitcher.getInstance(mContext).getBinearSwitcher())
		{
			AdWrapperLog.i(this ,"\u5e7f\u544a\u6761\u5f00\u5173\u4e3a\u5f00\uff0c\u63a8\u8350\u5899\u53ef\u4ee5\u663e\u793a");
			// Returns null when the banner switch is off, so callers must handle a missing view.
			view = onShowSlideWallAd(context);
		}
		else
		{
			AdWrapperLog.i(this ,"\u5e7f\u544a\u6761\u5f00\u5173\u4e3a\u5173\uff0c\u63a8\u8350\u5899\u4e0d\u663e\u793a");
		}
		
		return view;
	}
	
	/**
	 * 显示广告条接口
	 * @param context 上下文对象，用于进行Android操作
	 * @param linearLayout 用于容纳广告条内容的布局对象
	 */
	public void showBinner(Context context, LinearLayout linearLayout)
	{
		//如果广告条开关为开，则需要展现广告条
		if (AdSwitcher.getInstance(mContext).getBinearSwitcher())
		{
			onShowBinear(context, linearLayout);
			AdWrapperLog.i(this,"\u5e7f\u544a\u6761\u5f00\u5173\u4e3a\u5f00\uff0c\u5e7f\u544a\u6761\u53ef\u4ee5\u663e\u793a");
		}
		else
		{
			AdWrapperLog.i(this,"\u5e7f\u544a\u6761\u5f00\u5173\u4e3a\u5173\uff0c\u5e7f\u544a\u6761\u4e0d\u663e\u793a");
		}
	}
	
	/**
	 * 退屏广告显示接口
	 * @param context 上下文对象，用于Android操作
	 */
	public void showQuitAd(Context context)
	{
		//广告条开关为开时，退屏对话框带广告
		if (AdSwitcher.getInstance(mContext).getBinearSwitcher())
		{
			// The quit dialog is shown in both branches; only the embedded ad view depends on the
			// banner switch.
			AdWrapperDialog.showQuitDialog(context, getQuitAdView(context));
			AdWrapperLog.i(this, "\u5e7f\u544a\u6761\u5f00\u5173\u4e3a\u5f00\uff0c\u5e7f\u544a\u6761\u53ef\u4ee5\u663e\u793a");
		}
		else
		{	
			AdWrapperDialog.showQuitDialog(context, null);
			AdWrapperLog.i(this, "\u5e7f\u544a\u6761\u5f00\u5173\u4e3a\u5173\uff0c\u9000\u5c4f\u5e7f\u544a\u4e0d\u663e\u793a");
		}
	}
	
	/**
	 * 第三方推送接口
	 * @param context 上下文对象，用于进行Android操作
	 */
	public void showPush(Context context)
	{
		//如果第三方推送开关为开，则需要展现推送
		if (AdSwitcher.getInstance(mContext).getPushSwitcher())
		{
			// When the push switch is off nothing happens and nothing is logged.
			onShowPush(context);
		}
	}
	
	/**
	 * 花费点数
	 */
	private void spendPoints()
	{
		//获取以后使用该功能需要花费的积分
		int spendPointCount = AdSwitcher.getInstance(mContext).getSpendPointCount();
		// The cost is read again from AdSwitcher; it is only called after goToTrafficExchange has
		// checked the balance, so the local count is lowered first and then the subclass is told
		// to spend the same amount.
		mPointCount = mPointCount - spendPointCount;
		onSpendPoints(spendPointCount);
	}
	
	/**
	 * 延迟流量交换
	 * @param context 渲染UI的上下文对象
	 * @param fileXml 功能配置文件Xml名称
	 * @param funKey 功能关键字
	 * @param level 通关数
	 * @param notifier 流量是否结束订阅者
	 */
	private void delayTrafficExchange(final Context context, final String fileXml, final String funKey, final int level, 
			final OnTrafficExchangeOverNotifier notifier)
	{
		// The wait dialog stays up for the whole delay and is cancelled in the runnable after
		// either outcome.
		final Dialog dialog = AdWrapperDialog.showWaiteDialog(context);
		//设置8秒延时，等待积分和广告开关数据更新
		Runnable runnable = new Runnable()
		{
			public void run() 
			{
				//如果积分和广告开关数据都已经获取
				if ((mPointStatus == PointStatus.HAVE_GOT) && 
						(AdSwitcher.getInstance(mContext).getSwitcherParamsStatus() == AdSwitcher.SwitcherParamsStatus.HAVE_GOT))
				{
					// Both statuses are HAVE_GOT here, so the retry cannot reach the GETTING or
					// NEVER_GOT branches again and never schedules a second delay.
					goToTrafficExchange(context, fileXml, funKey, level, notifier);
				}
				else
				{
					AdWrapperLog.i(this, "\u79ef\u5206\u72b6\u6001\uff1a" + String.valueOf(mPointStatus));
					AdWrapperLog.i(this, "\u5e7f\u544a\u5f00\u5173\u6570\u636e\u72b6\u6001\uff1a" + AdSwitcher.getInstance(mContext).getSwitcherParamsStatus());
					//通知流量交换结束
					notifier.onTrafficExchangeOver(funKey, level);
				}
				dialog.cancel();
			}
		};
		// After 8000 ms the runnable runs on the Handler's thread; if the data is still not ready
		// the feature is granted anyway rather than refused.
		mHandler.postDelayed(runnable, 8000);
	}

	/**
	 * 设置是否支持积分
	 * @param isSupportPoint 
	 * 		是否支持积分，true表示支持，false表示不支持
	 */
	public void setIsSupportPoint(boolean isSupportPoint)
	{
		mIsSupportPoint = isSupportPoint;
	}
	
	/**
	 * 获取是否支持积分
	 * @return isSupportPoint 
	 * 		是否支持积分，true表示支持，false表示不支持
	 */
	public boolean isSupportPoint()
	{
		return mIsSupportPoint;
	}
	
	/**
	 * 获取用户拥有积分
	 * @return pointCount 用户拥有积分
	 */
	public int getPointCount()
	{
		return mPointCount;
	}
	
	/**
	 * 设置用户拥有积分
	 * @param pointCount 用户拥有积分
	 */
	public void setPointCount(int pointCount)
	{
		mPointCount = pointCount;
	}
}
