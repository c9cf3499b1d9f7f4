/*
 * Reads and trims the search text on the UI thread into activity.cityName, then starts
 * SearchCityTask on a new thread to use it.
 */
package com.fentalix.weathersdk;

import android.view.View;

final class SearchClickListener implements View.OnClickListener
{

	private AddCityActivity activity;

	SearchClickListener(AddCityActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.cityName = activity.cityInput.getText().toString()
				.trim();

		new Thread(new SearchCityTask(activity)).start();

	}

}
