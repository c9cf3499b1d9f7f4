/*
 * Handles city lookups on the main thread for AddCityActivity: what 1 carries a typed "cityName",
 * what 2 a "position" in the default city list, and both end in showCityResult.
 */
package com.fentalix.weathersdk;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentalix.weathercore.WeatherManager;

import java.util.Map;

final class CityQueryHandler extends Handler
{

	private AddCityActivity activity;

	CityQueryHandler(AddCityActivity activity)
	{
		this.activity = activity;
	}

	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			String cityName = msg.getData().getString("cityName");
			// Null or blank names get a prompt toast without any lookup; a name that finds no id
			// still reaches showCityResult, which shows its own error.
			if (cityName != null && !"".equals(cityName))
			{
				String cityId = WeatherManager.getInstance(activity.context).queryCityId(
						cityName);
				activity.showCityResult(cityName, cityId);
			} else
			{
				Toast.makeText(activity, "尚未输入城市，请输入后再查询",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			int position = msg.getData().getInt("position");

			cityName = (String) ((Map) WeatherManager
					.getInstance(activity.context).getDefaultCities().get(position)).get("cityName");
			String cityId = (String) ((Map) WeatherManager
					.getInstance(activity.context).getDefaultCities().get(position)).get("cityid");

			activity.showCityResult(cityName, cityId);
			break;

		default:
			break;
		}
	}

}
