/*
 * Turns an XML ad-control document read from a stream into an AdConfig of integer switches, times
 * and point counts, using Android's pull parser. Both methods walk start tags in document order,
 * so a later matching element overwrites fields set by an earlier one. Any parse or number error
 * closes the stream and yields null. A null stream also yields null. A readable document with no
 * matching elements yields an AdConfig left at its defaults.
 */
package com.fentalix.da.wrapper;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public final class AdConfigParser {

	/**
	 * Each btn element is routed by its type attribute. Type 1 sets the container switch and
	 * blacklist flag, type 2 sets the offers switch, open time and spend point count, and type 3
	 * sets the push-exit switch. Other types are ignored.
	 */
	public static AdConfig parseAdControl(InputStream stream) {
		AdConfig config = null;
		if (stream != null) {
			config = new AdConfig();
			try {
				// 实例化一个xml解析器
				XmlPullParser parser = Xml.newPullParser();
				// 设置解析器的输入、解析编码
				parser.setInput(stream, "utf-8");
				// 获取到解析事件
				int event = parser.getEventType();
				// 若事件不等于文档结束事件
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						// 如果事件为文档开始事件
						break;
					case XmlPullParser.START_TAG:
						// 如果事件为对象开始事件
						if ("btn".equals(parser.getName())) {
							String typeText = parser.getAttributeValue(parser.getNamespace(), "type");
							// A missing type or numeric attribute makes parseInt throw, which the
							// outer catch turns into a null result; for example, type 2 without
							// openTime discards the whole config.
							switch (Integer.parseInt(typeText)) {
							case 2:
								config.offersSwitch = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "adButton"));
								config.openTime = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "openTime"));
								config.spendPointCount = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "spendPointCount"));
								break;
							case 1:
								config.containerSwitch = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "adButton"));
								// The flag is true only for the value 1; any other integer, such
								// as 0 or 2, gives false.
								config.blacklisted = 1 == Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "booleanBlacklist"));
								break;
							case 3:
								config.pushExitSwitch = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "adButton"));
								break;
							}
						}
						if ("ad_control".equals(parser.getName())) {
							try {
								// nextText consumes the element's text, and its failure is
								// swallowed here so it does not abort the parse.
								String contentString = parser.nextText();
								if ("noset".equals(contentString)) {
									LogUtil.w("", "mobi后台没有这个应用或者没这个渠道，请核查");
								}
							} catch (Exception e) {
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// 如果事件为对象结束事件
						break;
					}
					// 将事件设置为下一个
					event = parser.next();
				}
				stream.close();
			} catch (Exception e) {
				try {
					stream.close();
				} catch (IOException e1) {
				}
				return null;
			}
		}
		return config;
	}

	/**
	 * Reads per-market settings: only the waps_market element whose id equals AppInfo.marketId
	 * supplies the switches. A market_close element seen after a matching app element can zero all
	 * three switches.
	 */
	public static AdConfig parseMarketConfig(InputStream stream) {
		AdConfig config = null;
		if (stream != null) {
			config = new AdConfig();
			try {
				// 实例化一个xml解析器
				XmlPullParser parser = Xml.newPullParser();
				// 设置解析器的输入、解析编码
				parser.setInput(stream, "utf-8");
				// 获取到解析事件
				int event = parser.getEventType();
				// Records whether the last app element seen matched the market id; it is not reset
				// at end tags, so it carries over to later market_close elements.
				boolean targetApp = false;
				// 若事件不等于文档结束事件
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						// 如果事件为文档开始事件
						break;
					case XmlPullParser.START_TAG:
						// 如果事件为对象开始事件
						if ("waps_market".equals(parser.getName())) {
							// 根据属性名来取属性值
							String id = parser.getAttributeValue(parser.getNamespace(), "id");
							if (!AppInfo.marketId.equals(id)) {
								// This break leaves only the inner switch, so parsing goes on with
								// the next event instead of stopping.
								break;
							}
							config.offersSwitch = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "ad_showOffers"));
							config.containerSwitch = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "ad_container"));
							config.pushExitSwitch = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "ad_push_exit"));
							config.openTime = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "open_time"));
							config.spendPointCount = Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "spend_point_count"));
						}
						if ("app".equals(parser.getName())) {
							// 根据属性名来取属性值
							String id = parser.getAttributeValue(parser.getNamespace(), "id");
							targetApp = AppInfo.marketId.equals(id);
						}
						if ("market_close".equals(parser.getName())) {
							String contentString = parser.nextText();
							// Switches are zeroed when the close text differs from the market id
							// and the last app element matched; e.g. marketId 7 with text 5 turns
							// them off, while text 7 leaves them as they are.
							if (!AppInfo.marketId.equals(contentString) && targetApp) {
								config.offersSwitch = 0;
								config.containerSwitch = 0;
								config.pushExitSwitch = 0;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// 如果事件为对象结束事件
						break;
					}
					// 将事件设置为下一个
					event = parser.next();
				}
				stream.close();
			} catch (Exception e) {
				try {
					stream.close();
				} catch (IOException e1) {
				}
				return null;
			}
		}
		return config;
	}

}
