/*
 * Holds process-wide ids in static fields that init fills from a context. The tests set appId and
 * marketId directly before parsing or recording.
 */
package com.fentalix.da.wrapper;

import android.content.Context;
import android.provider.Settings;

/**
 * The ids sent to the ad-config server.
 */
public final class AppInfo {
	public static String appId;
	public static String marketId;
	public static String mobileId;
	public static String version;

	public static void init(Context context, String appId, String marketId) {
		AppInfo.appId = appId;
		AppInfo.marketId = marketId;
		mobileId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// A package lookup that throws leaves an empty version instead of failing init.
			version = "";
		}
	}
}
