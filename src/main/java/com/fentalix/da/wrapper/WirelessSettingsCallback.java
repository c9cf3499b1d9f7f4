/*
 * Two roles in one class: as a Callback it opens the system wireless settings screen, and as a
 * static parser it turns two XML formats into AdConfig switches. parseWapsConfig reads a per-app
 * waps_market element plus app and market_close gates; parseAdConfig reads typed btn elements and
 * an ad_control status. Both parsers close the stream and return null when the stream is null or
 * any step throws, including a missing or non-numeric attribute.
 */
package com.fentalix.da.wrapper;

import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class WirelessSettingsCallback implements Callback {

	private Context context;
	
	WirelessSettingsCallback(Context context){
		this.context = context;
	}
	
	public WirelessSettingsCallback(){}

	@Override
	public final void execute() {
		// The no-argument constructor leaves context null, so execute needs the package-private
		// constructor.
		Intent it = new Intent("android.settings.WIRELESS_SETTINGS");
		context.startActivity(it);
	}

	public static AdConfig parseWapsConfig(InputStream in){
		if(in != null){
			AdConfig config = new AdConfig();
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "utf-8");
				int eventType = parser.getEventType();
				// apply records whether the most recent app element matched AppInfo.appId, and it
				// gates the market_close check below.
				boolean apply = false;
				while(eventType != XmlPullParser.END_DOCUMENT){
					switch(eventType){
					case XmlPullParser.START_TAG:
						if("waps_market".equals(parser.getName())){
							String id = parser.getAttributeValue(
									parser.getNamespace(), "id");
							// Only the element whose id equals AppInfo.appId is read. A single
							// missing or non-integer attribute makes parseInt throw, and the whole
							// result becomes null.
							if (AppInfo.appId.equals(id)) {
								config.offersSwitch = Integer
										.parseInt(parser.getAttributeValue(
												parser.getNamespace(), "ad_showOffers"));
								config.containerSwitch = Integer
										.parseInt(parser.getAttributeValue(
												parser.getNamespace(), "ad_container"));
								config.pushExitSwitch = Integer
										.parseInt(parser.getAttributeValue(
												parser.getNamespace(), "ad_push_exit"));
								config.openTime = Integer
										.parseInt(parser.getAttributeValue(
												parser.getNamespace(), "open_time"));
								config.spendPointCount = Integer
										.parseInt(parser.getAttributeValue(
												parser.getNamespace(), "spend_point_count"));
							}
						}
						if("app".equals(parser.getName())){
							String id = parser.getAttributeValue(
									parser.getNamespace(), "id");
							apply = AppInfo.appId.equals(id);
						}
						if("market_close".equals(parser.getName())){
							// nextText reads the element's text and leaves the parser on its end
							// tag. With appId A, an app element with id A followed by market_close
							// text B zeroes the three switches, while text A keeps them. openTime
							// and spendPointCount are never reset here.
							String id = parser.nextText();
							if((!AppInfo.appId.equals(id)) && apply){
								config.offersSwitch = 0;
								config.containerSwitch = 0;
								config.pushExitSwitch = 0;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = parser.next();
				}
				in.close();
				return config;
			}catch(Exception e){
				try {
					in.close();
				}catch(IOException e1){
				}
			}
		}
		return null;
	}
	
	public static AdConfig parseAdConfig(InputStream in){
		if(in != null){
			AdConfig config = new AdConfig();
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "utf-8");
				int eventType = parser.getEventType();
				while(eventType != XmlPullParser.END_DOCUMENT){
					switch(eventType){
					case XmlPullParser.START_TAG:
						if("btn".equals(parser.getName())){
							// Each btn element is routed by its type attribute. A type outside 1
							// to 3 is skipped, but a missing type makes parseInt throw and the
							// result null.
							switch(Integer
									.parseInt(parser.getAttributeValue(
											parser.getNamespace(), "type"))){
							case 1://黑名单应用按钮配置
								config.containerSwitch = Integer
										.parseInt(parser.getAttributeValue(
												parser.getNamespace(), "adButton"));
								// blacklisted is true only when booleanBlacklist parses to exactly
								// 1.
								config.blacklisted = 1 == Integer.parseInt(parser.getAttributeValue(parser.getNamespace(), "booleanBlacklist"));
								break;
							case 2://免费获取积分按钮配置
								config.offersSwitch = Integer
										.parseInt(parser.getAttributeValue(
												parser.getNamespace(), "adButton"));
								config.openTime = Integer
										.parseInt(parser.getAttributeValue(
												parser.getNamespace(), "openTime"));
								config.spendPointCount = Integer
										.parseInt(parser.getAttributeValue(
												parser.getNamespace(), "spendPointCount"));
								break;
							case 3://消息按钮配置
								config.pushExitSwitch = Integer
										.parseInt(parser.getAttributeValue(
												parser.getNamespace(), "adButton"));
								break;
							}
						}
						if("ad_control".equals(parser.getName())){
							// This inner catch keeps a bad ad_control element from aborting the
							// parse; only the exact text "noset" is logged.
							try {
								String contentString = parser.nextText();
								if("noset".equals(contentString)){
									LogUtil.e("","mobi后台没有这个应用或者没这个渠道，请核查");
								}
							}catch(Exception e){
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = parser.next();
				}
				in.close();
				return config;
			}catch(Exception e){
				try {
					in.close();
				}catch(IOException e1){
				}
			}
		}
		return null;
	}
	
	
}
