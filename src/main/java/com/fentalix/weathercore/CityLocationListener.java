/*
 * LocationListener handed to requestSingleUpdate. Each fix goes to WeatherManager.onLocated, which
 * geocodes it on a new LocateThread. Provider status and enable or disable events are ignored.
 */
package com.fentalix.weathercore;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class CityLocationListener implements LocationListener
{
	private WeatherManager manager;

	CityLocationListener(WeatherManager manager)
	{
		this.manager = manager;
	}

	public final void onLocationChanged(Location location)
	{
		manager.onLocated(location);
	}

	public final void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	public final void onProviderEnabled(String provider)
	{
	}

	public final void onProviderDisabled(String provider)
	{
	}
}
