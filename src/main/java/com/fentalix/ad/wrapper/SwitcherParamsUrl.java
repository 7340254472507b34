/*
 * Builds the GET URL for the main switcher config by appending BaseData's app id, market id,
 * device id and version name as query fields, in that fixed order and without URL-encoding; the
 * two reserve URLs are constants for callers to fetch directly.
 */
package com.fentalix.ad.wrapper;

import android.content.Context;

public class SwitcherParamsUrl {
	
	private static final String FIELD_PRE_ID = "appId=";
	
	private static final String NET_PARAMS_URL_PREFIX = "http://ads.example/adXml.mobi?";
	
	private static final String FIELD_PRE_PID = "&marketId=";
	
	private static final String FIELD_PRE_IMEI = "&mobileId=";
	
	private static final String FIELD_PRE_VERSION = "&version=";
	
	public static final String RESERVE_NET_PARAMS_URL1 = "http://reserve1.example/ad/AdvertisingControl.xml";
	
	public static final String RESERVE_NET_PARAMS_URL2 = "http://reserve2.example/xml/AdvertisingControl.xml";
	
	public String getParamsURL(Context context) {
		StringBuilder builder = new StringBuilder();
		builder.append(NET_PARAMS_URL_PREFIX);
		builder.append(FIELD_PRE_ID);
		// BaseData must be filled first, because a null field is appended as the text null.
		builder.append(BaseData.mId);
		builder.append(FIELD_PRE_PID);
		builder.append(BaseData.mPid);
		builder.append(FIELD_PRE_IMEI);
		builder.append(BaseData.mPhoneIMEI);
		builder.append(FIELD_PRE_VERSION);
		builder.append(BaseData.mVersionName);
		return builder.toString();
	}

}
