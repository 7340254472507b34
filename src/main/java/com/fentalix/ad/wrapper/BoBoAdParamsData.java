/*
 * Loads the dialog and label texts from the TextAdParams.xml asset into static fields. A pull
 * parser walks the events, and each start tag with a known name has its text copied into the
 * matching field; unknown tags are skipped. A tag that is absent leaves its field unchanged, so it
 * stays null if never set. Every engine constructor calls this, so the file is parsed again for
 * each new engine.
 */
package com.fentalix.ad.wrapper;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 广告墙对话框文字集合
 *
 */
public class BoBoAdParamsData
{
	/** 反馈页退出按钮文字 */
	public static String mBoBoAdBack;
	/** 网络设置对话框标题 */
	public static String mBoBoAdNetFailedTitle;
	/** 网络设置对话框内容 */
	public static String mBoBoAdNetFailedDetails;
	/** 网络设置对话框确定按钮文字  */
	public static String mBoBoAdNetSetting;
	/** 网络设置对话框取消按钮文字  */
	public static String mBoBoAdNetCancel;
	/** 其他广告墙移出广告条对话内容 */
	public static String mBoBoAdOtherPopRecommend;
	/** 其他广告墙移出广告条提示内容 */
	public static String mBoBoAdOtherPopTint;
	/** 其他广告墙移出广告条确定按钮文字(即进入下一页) */
	public static String mBoBoAdOtherPopOk;
	/** 其他广告墙移出广告条取消按钮文字(即退出) */
	public static String mBoBoAdOtherPopCancel;
	/** 滑动墙tab点击时第一栏字样 */
	public static String mBoBoAdZijiaOrAd;
	/** 滑动墙推荐列表项目如果未安装时的按钮字样 */
	public static String mBoBoAdOtherSlideRecommend;
	
	/**
	 * 解析文字描述文件
	 * @param context 上下文对象,解析Assets目录下的文字描述
	 */
	public static void WapsAdParamsInit(Context context)
	{
		//XML解析器
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		
		try
		{
			//获取Assets目录解析
			is = context.getResources().getAssets().open("TextAdParams.xml");
			// The asset is decoded as UTF-8 whatever the XML declaration says.
			parser.setInput(is, "utf-8");
			//获取XML文件事件
			int eventType = parser.getEventType();
			//只要不是文件末尾，就一直遍历
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						//按标签名读取对应的文字
						if ("text_ad_back".equals(parser.getName()))
						{
							// nextText moves the parser to the matching end tag, so the following
							// checks see the same name and cannot match a different tag; the
							// next() call then moves past it.
							mBoBoAdBack = parser.nextText();
						}
						if ("text_ad_internet_failed_title".equals(parser.getName()))
						{
							mBoBoAdNetFailedTitle = parser.nextText();
						}
						if ("text_ad_internet_failed_details".equals(parser.getName()))
						{
							mBoBoAdNetFailedDetails = parser.nextText();
						}
						if ("text_ad_internet_setting".equals(parser.getName()))
						{
							mBoBoAdNetSetting = parser.nextText();
						}
						if ("text_ad_internet_cancel".equals(parser.getName()))
						{
							mBoBoAdNetCancel = parser.nextText();
						}
						if ("text_ad_other_pop_recommend".equals(parser.getName()))
						{
							mBoBoAdOtherPopRecommend = parser.nextText();
						}
						if ("text_ad_other_pop_tint".equals(parser.getName()))
						{
							mBoBoAdOtherPopTint = parser.nextText();
						}
						if ("text_ad_other_pop_ok".equals(parser.getName()))
						{
							mBoBoAdOtherPopOk = parser.nextText();
						}
						if ("text_ad_other_pop_cancel".equals(parser.getName()))
						{
							mBoBoAdOtherPopCancel = parser.nextText();
						}
						if ("text_ad_zijia_or_ad".equals(parser.getName()))
						{
							mBoBoAdZijiaOrAd = parser.nextText();
						}
						if ("text_ad_other_slide_recommend".equals(parser.getName()))
						{
							mBoBoAdOtherSlideRecommend = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				//获取下一个事件
				eventType = parser.next();
			}
			// On the normal path the stream is closed here; on any exception, including a missing
			// asset, it is closed in the catch, and the fields already read stay set.
			is.close();
		}
		catch (Exception e)
		{
			AdWrapperUtils.closeStream(is);
			AdWrapperLog.e("", "\u89e3\u6790\u5bf9\u8bdd\u6846\u6587\u5b57\u6587\u4ef6\u6807\u7b7e\u51fa\u9519\uff0c\u8bf7\u68c0\u67e5\uff1aTextAdParams.xml");
		}
	}
}
