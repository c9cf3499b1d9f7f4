/*
 * Handles the locate button by showing a "locating" toast on the application context and asking
 * WeatherManager to start location with the activity's context.
 */
package com.fentalix.weathersdk;

import android.view.View;
import android.widget.Toast;

import com.fentalix.weathercore.WeatherManager;

final class LocateClickListener implements View.OnClickListener
{
	private AddCityActivity activity;

	LocateClickListener(AddCityActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		Toast.makeText(activity.getApplicationContext(), "正在定位...",
				Toast.LENGTH_SHORT).show();

		WeatherManager.getInstance(
				activity.context).startLocation(activity.context);

	}
}
