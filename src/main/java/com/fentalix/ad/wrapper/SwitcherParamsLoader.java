/*
 * Downloads and parses the ad switch configuration, trying the address built by SwitcherParamsUrl
 * first with parse, then two fixed backup addresses in turn with parseReserve. It returns the
 * first non-null result, or null when every source fails.
 */
package com.fentalix.ad.wrapper;

import android.content.Context;

import java.io.InputStream;

/**
 * 广告开关数据加载器
 * @hide
 */
public class SwitcherParamsLoader
{
	private Context mContext;
	private SwitcherParamsUrl mUrl;
	
	public SwitcherParamsLoader(Context context)
	{
		mContext = context;
		mUrl = new SwitcherParamsUrl();
	}
	
	public SwitcherParams loadSwitcherParams()
	{
		SwitcherParams  switcherParams = null;
		
		String paramsUrl = mUrl.getParamsURL(mContext);
		// A null address skips the backups entirely, so a bad manifest id or pid always yields
		// null.
		if (paramsUrl == null)
		{
			AdWrapperLog.e(this, "\u5408\u6210\u670d\u52a1\u5668\u7f51\u5740\u51fa\u9519\uff0c\u8bf7\u68c0\u67e5AndroidManifest.xml\u4e2d\u7684\u5e7f\u544a\u4e32\u53f7\u548c\u6e20\u9053\u914d\u7f6e");
		}
		else
		{
			AdWrapperLog.i(this, "\u4ece\u670d\u52a1\u5668\u83b7\u53d6\u5e7f\u544a\u914d\u7f6e\u53c2\u6570\uff0c\u7f51\u5740\u5982\u4e0b\uff1a");
			AdWrapperLog.i(this, paramsUrl);
			
			//下载广告参数
			InputStream is = AdWrapperUtils.download(paramsUrl);
			//解析广告参数
			switcherParams = SwitcherParamsParser.parse(is);
			//当服务器内容有误的时候，从服务器（备用方案1）进行第一次备份获取
			if (switcherParams == null)
			{
				AdWrapperLog.w(this, "\u670d\u52a1\u5668\u5185\u5bb9\u6709\u8bef");
				
				AdWrapperLog.i(this, "\u4f7f\u7528\u5907\u7528\u65b9\u68481\uff0c\u7f51\u5740\u5982\u4e0b\uff1a");
				AdWrapperLog.i(this, "http://backup1.example/ad/AdvertisingControl.xml");
				
				is = AdWrapperUtils.download("http://backup1.example/ad/AdvertisingControl.xml");
				// The backups use parseReserve rather than parse, so their format can differ from
				// the primary response.
				switcherParams = SwitcherParamsParser.parseReserve(is);
				
				if (switcherParams == null)
				{
					AdWrapperLog.w(this, "\u5907\u7528\u65b9\u68481\u6709\u8bef");
					
					//当服务器内容有误的时候，从服务器（备用方案2）进行第二次备份获取
					AdWrapperLog.i(this, "\u4f7f\u7528\u5907\u7528\u65b9\u68482\uff0c\u7f51\u5740\u5982\u4e0b\uff1a");
					AdWrapperLog.i(this, "http://backup2.example/xml/AdvertisingControl.xml");
					
					is = AdWrapperUtils.download("http://backup2.example/xml/AdvertisingControl.xml");
					switcherParams = SwitcherParamsParser.parseReserve(is);
					if (switcherParams == null)
					{
						AdWrapperLog.w(this, "\u5907\u7528\u65b9\u68482\u6709\u8bef");
					}
				}
			}
		}
		
		// Null here means either the address could not be built or all three sources failed.
		return switcherParams;
	}
}
