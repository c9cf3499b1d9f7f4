/*
 * Reacts to three broadcasts: a scheduled update or a location change triggers a weather update,
 * and a connectivity change checks Wi-Fi, then mobile data, calling
 * WeatherManager.onNetworkConnected once when either is connected. Other states are only logged,
 * using string resources looked up by name.
 */
package com.fentalix.weathersdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.fentalix.da.wrapper.LogUtil;
import com.fentalix.weather.util.ResourceUtil;
import com.fentalix.weathercore.WeatherManager;

/**
 * 
 * 监听天气
 * 
 * 
 */
public class WeatherReceiver extends BroadcastReceiver
{
	/**
	 * 网络变化
	 */
	private ConnectivityManager connectivityManager;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		// 定时更新或位置变化时更新天气
		if (action.equals("define_weather_updatetime_action_on")
				|| action.equals("module_location_changed"))
		{
			// Update errors are caught and logged so an exception does not escape onReceive and
			// crash the receiving process.
			try
			{
				WeatherManager.getInstance(context).updateWeather();
			} catch (Exception e)
			{
				LogUtil.e(this, "更新天气失败：" + e);
			}
		}

		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Wi-Fi is checked first; mobile data is checked only when Wi-Fi is not connected.
			// A device without a Wi-Fi or mobile radio has no network info for it.
			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI);
			// Missing network info yields a null state, which matches neither CONNECTED nor
			// DISCONNECTED, so there is no log and no callback.
			State wifiState = wifiInfo == null ? null : wifiInfo.getState();

			if (State.CONNECTED == wifiState)
			{
				LogUtil.i(this,
						context.getString(ResourceUtil.getStringId(context, "wifi_success")));
				WeatherManager.getInstance(context).onNetworkConnected();

			} else
			{
				// States such as CONNECTING are not logged, but mobile data is still checked.
				if (State.DISCONNECTED == wifiState)
				{
					LogUtil.i(this,
							context.getString(ResourceUtil.getStringId(context, "wifi_failed")));
				}

				NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE);
				State mobileGprsState = mobileInfo == null ? null : mobileInfo.getState();

				if (State.CONNECTED == mobileGprsState)
				{
					LogUtil.i(this,
							context.getString(ResourceUtil.getStringId(context, "gprs_success")));
					WeatherManager.getInstance(context).onNetworkConnected();

				} else if (State.DISCONNECTED == mobileGprsState)
				{
					LogUtil.i(this,
							context.getString(ResourceUtil.getStringId(context, "gprs_failed")));
				}
			}
		}
	}
}
