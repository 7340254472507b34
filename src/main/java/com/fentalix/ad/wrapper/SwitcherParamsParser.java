/*
 * Turns a switcher XML stream into a SwitcherParams by walking pull-parser events. parse reads the
 * main format, where the numeric type attribute of each btn element picks which fields its other
 * attributes fill. parseReserve reads the backup format, matching entries against BaseData.mPid
 * and BaseData.mId, so those must be set first. Both return null for a null stream or for any
 * exception, such as a missing or non-numeric attribute, and close the stream in either case.
 */
package com.fentalix.ad.wrapper;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class SwitcherParamsParser {
	
	public static SwitcherParams parse(InputStream in) {
		
		if (in == null) {
			return null;
		}
		
		SwitcherParams params = new SwitcherParams();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("btn".equals(parser.getName())) {
						// A missing type attribute hands parseInt a null, which throws
						// NumberFormatException and ends the whole parse with null.
						int btnType = Integer.parseInt(parser.getAttributeValue(parser
								.getNamespace(), "type"));
						// Type 1 fills the banner and blacklist flags, type 2 the offer wall and
						// point limits, and type 3 the push flag; any other type is ignored and
						// leaves the defaults.
						switch (btnType) {
						case 1:
							params.mBinearSwitcher = Integer.parseInt(parser
									.getAttributeValue(parser.getNamespace(),
											"adButton"));
							params.mIsBlackList = Integer.parseInt(parser
									.getAttributeValue(parser.getNamespace(),
											"booleanBlacklist"));
							break;
						case 2:
							params.mOffersSwitcher = Integer.parseInt(parser
									.getAttributeValue(parser.getNamespace(),
											"adButton"));
							params.mLevelLimit = Integer.parseInt(parser
									.getAttributeValue(parser.getNamespace(),
											"openTime"));
							params.mPassNum = Integer.parseInt(parser
									.getAttributeValue(parser.getNamespace(),
											"pointNum"));
							params.mSpendPointCount = Integer
							.parseInt(parser.getAttributeValue(
									parser.getNamespace(),
									"spendPointCount"));
							break;
						case 3:
							params.mPushSwitcher = Integer.parseInt(parser
									.getAttributeValue(parser.getNamespace(),
											"adButton"));
							break;
						default:
							break;
						}
					}
					if ("ad_control".equals(parser.getName())) {
						try {
							// nextText moves the parser to the element's end tag, so the later
							// next() call resumes after it. Errors here are swallowed, so a bad
							// ad_control element never voids the result.
							String str = parser.nextText();
							if ("noset".equals(str)) {
								AdWrapperLog.e("", "mobi后台没有这个应用或者没这个渠道，请核查");
							}
						} catch (Exception e) {
						}
					}

				default:
					break;
				}
				// 进入下一个节点
				type = parser.next();
			}
			in.close();
		} catch (Exception e) {
			params = null;
			AdWrapperUtils.closeStream(in);
		}
		return params;
	}

	public static SwitcherParams parseReserve(InputStream in) {
		
		if (in == null) {
			return null;
		}
		
		SwitcherParams params = new SwitcherParams();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			int type = parser.getEventType();
			boolean findId = false;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("waps_market".equals(parser.getName())) {
						String marketID = parser.getAttributeValue(parser
								.getNamespace(), "id");
						// Only the market entry whose id matches BaseData.mPid is read; for any
						// other entry the break leaves the switch at once.
						if (!BaseData.mPid.equals(marketID)) {
							break;
						}
						params.mOffersSwitcher = Integer.parseInt(parser
								.getAttributeValue(parser.getNamespace(),
										"ad_showOffers"));
						params.mBinearSwitcher = Integer.parseInt(parser
								.getAttributeValue(parser.getNamespace(),
										"ad_container"));
						params.mPushSwitcher = Integer.parseInt(parser
								.getAttributeValue(parser.getNamespace(),
										"ad_push_exit"));
						params.mLevelLimit = Integer.parseInt(parser
								.getAttributeValue(parser.getNamespace(),
										"open_time"));
						params.mPassNum = Integer.parseInt(parser
								.getAttributeValue(parser.getNamespace(),
										"point_num"));
						params.mSpendPointCount = Integer.parseInt(parser
								.getAttributeValue(parser.getNamespace(),
										"spend_point_count"));
					}
					if ("app".equals(parser.getName())) {
						String appID = parser.getAttributeValue(parser
								.getNamespace(), "id");
						// findId stays as set here until the next app element, so a later
						// market_close counts only when it comes after the matching app.
						if (!BaseData.mId.equals(appID)) {
							findId = false;
						} else {
							findId = true;
						}
					}
					if ("market_close".equals(parser.getName())) {
						String marketID = parser.nextText();
						// Example: after the app whose id is mId, a market_close whose text is
						// mPid zeroes the three switchers, overriding values set by an earlier
						// waps_market entry.
						if (BaseData.mPid.equals(marketID) && findId) {
							params.mOffersSwitcher = 0;
							params.mBinearSwitcher = 0;
							params.mPushSwitcher = 0;
						}
					}
				default:
					break;
				}
				// 进入下一个节点
				type = parser.next();
			}
			in.close();
		} catch (Exception e) {
			params = null;
			AdWrapperUtils.closeStream(in);
		}
		return params;
	}
}
