package com.fentalix.weathersdk;

import android.os.Bundle;
import android.os.Message;

/**
 * Hands the typed city name to the activity's handler (message 1).
 */
final class SearchCityTask implements Runnable
{
	private AddCityActivity activity;

	SearchCityTask(AddCityActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		// What 1 marks a search. activity.cityName is read when the task runs, not when it is
		// made.
		Message msg = activity.handler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putString("cityName", activity.cityName);
		msg.setData(data);
		activity.handler.sendMessage(msg);
	}
}
