package com.fentalix.weathersdk;

import android.os.Bundle;
import android.os.Message;

/**
 * Hands the tapped default city's position to the activity's handler (message 2).
 */
final class SelectCityTask implements Runnable
{
	private AddCityActivity activity;

	SelectCityTask(AddCityActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		Message msg = activity.handler.obtainMessage(2);
		Bundle data = new Bundle();
		// The position is read when the task runs, so it is whatever selectedPosition holds then.
		data.putInt("position", activity.selectedPosition);
		msg.setData(data);
		activity.handler.sendMessage(msg);
	}
}
