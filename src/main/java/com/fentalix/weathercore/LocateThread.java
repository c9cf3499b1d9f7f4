/*
 * Takes at most one geocoder result. A non-null locality goes to WeatherManager.onLocality. An
 * empty result, a null locality or any exception only logs an error.
 */
package com.fentalix.weathercore;

import android.location.Address;
import android.location.Location;

import com.fentalix.da.wrapper.LogUtil;

import java.util.List;

/**
 * Asks the geocoder, off the main thread, which city a location lies in.
 */
final class LocateThread extends Thread
{
	private WeatherManager manager;
	private Location location;

	LocateThread(WeatherManager manager, Location location)
	{
		this.manager = manager;
		this.location = location;
	}

	public final void run()
	{
		try
		{
			List addresses = manager.geocoder.getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()
					&& ((Address) addresses.get(0)).getLocality() != null)
			{
				manager.onLocality(((Address) addresses.get(0)).getLocality());
				// Returning here skips the failure log below, which every other path reaches.
				return;
			}
		} catch (Exception e)
		{
		}
		LogUtil.e(this, "定位城市失败");
	}
}
