/*
 * Reads the ad id and channel id from manifest meta-data, plus the app version name and device id,
 * into static fields shared by the whole wrapper. WAPS keys take priority, with Mobi keys as the
 * fallback.
 */
package com.fentalix.ad.wrapper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

/**
 * 基础数据数据集合
 * 
 */
public class BaseData
{
	/** Manifest中meta-data的名称 */
	private static final String MOBI_ID = "Mobi_ID";
	private static final String MOBI_PID = "Mobi_PID";
	private static final String WAPS_ID = "WAPS_ID";
	private static final String WAPS_PID = "WAPS_PID";
	
	/** 软件版本号 */
	public static String mVersionName = null;
	/** 手机串号 */
	public static String mPhoneIMEI  = null;
	/** 软件串号 */
	public static String mId = null;
	/** 渠道号 */
	public static String mPid = null;
	
	/**
	 * 初始化数据
	 * @param context 上下文对象
	 */
	public static boolean initDatas(Context context)
	{
		//初始化数据
		if (mPhoneIMEI == null)
		{
			// The whole block is guarded by mPhoneIMEI, so if getDeviceId returned null the read
			// is repeated on the next call.
			try
			{
				//包名
				String packageName = context.getPackageName();
				PackageManager pm = context.getPackageManager();
				//获取ApplicationInfo对象
				ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				//没有meta-data时按空配置处理，下面会告知id和pid有误
				if (appInfo.metaData == null)
				{
					// An empty Bundle makes the lookups below return null instead of failing, so a
					// manifest without meta-data ends at the id check.
					appInfo.metaData = new Bundle();
				}

				mId = appInfo.metaData.getString(WAPS_ID);
				
				//优先使用WAPS的配置，没有时使用Mobi的配置
				if (mId != null)
				{
					mPid = appInfo.metaData.getString(WAPS_PID);
					if (mPid == null)
					{
						// A numeric meta-data value is stored as an integer, so getString returns
						// null and getInt reads it; a missing key gives 0, which becomes "0".
						mPid = Integer.toString(appInfo.metaData.getInt(WAPS_PID));			
					}
				}
				else	
				{
					mId = appInfo.metaData.getString(MOBI_ID);
					mPid = appInfo.metaData.getString(MOBI_PID);
					if (mPid == null)
					{
						mPid = Integer.toString(appInfo.metaData.getInt(MOBI_PID));	
					}
				}
				
				//当获得id和pid有为空的情况的时候，直接告知
				if (mId == null || mPid == null)
				{
					AdWrapperLog.e("", "id\u6216pid\u6709\u8bef\uff0c\u8bf7\u68c0\u67e5AndroidManifest.xml\u4e2d\u7684\u5e7f\u544a\u4e32\u53f7\u548c\u6e20\u9053\u914d\u7f6e");
				}
				
				//获取包信息
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
				mVersionName = packageInfo.versionName;
				//手机管理者
				TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				// getDeviceId needs the phone-state permission; a SecurityException from it is not
				// caught here.
				mPhoneIMEI = telephonyManager.getDeviceId();
				
			}
			catch (PackageManager.NameNotFoundException e)
			{
				// Returns false only when the package lookup fails; fields set before the failure
				// keep their values.
				return false;
			}
		}
		
		return true;
	}
}
