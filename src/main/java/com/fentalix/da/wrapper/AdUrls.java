/*
 * Holds the endpoints for ad configuration and assembles the per-app request URL, passing
 * AppInfo's appId, marketId, mobileId and version as query parameters.
 */
package com.fentalix.da.wrapper;

public final class AdUrls {
	private static String cdnConfigUrl = "http://cdn.example/ad/AdvertisingControl.xml";
	private static String backupConfigUrl = "http://backup.example/xml/AdvertisingControl.xml";
	private static final String baseUrl = "http://ad-server.example/adXml?";
	private static final String appIdParam = "appId=";
	private static final String marketIdParam = "&marketId=";
	private static final String mobileIdParam = "&mobileId=";
	private static final String versionParam = "&version=";

	public static String buildAdUrl() {
		// The parameter order is fixed, with appId first, because it is the only parameter without
		// a leading ampersand.
		return baseUrl + appIdParam + AppInfo.appId + marketIdParam + AppInfo.marketId + mobileIdParam + AppInfo.mobileId + versionParam + AppInfo.version;
	}
}
