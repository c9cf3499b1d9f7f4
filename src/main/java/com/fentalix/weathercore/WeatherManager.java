package com.fentalix.weathercore;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.fentalix.da.wrapper.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The weather core: the chosen city (kept across runs), the city list shipped as the asset
 * city_list.txt ("name,China Weather id" per line), location, and the current city's weather.
 */
public final class WeatherManager
{
	/**
	 * Holds only the application context.
	 */
	private static WeatherManager instance;
	private static final String prefsName = "weather";
	private Context context;
	private List defaultCities = new ArrayList();
	private boolean lastFetchFailed;
	Geocoder geocoder;

	public static synchronized WeatherManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new WeatherManager(context.getApplicationContext());
		}
		return instance;
	}

	private WeatherManager(Context context)
	{
		this.context = context;
		geocoder = new Geocoder(context, Locale.CHINA);
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("city_list.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				// Only lines with exactly two fields are kept. "Name,12345" becomes a city, while
				// "Name," splits to one field and is skipped.
				String[] fields = line.split(",");
				if (fields.length == 2)
				{
					Map city = new HashMap();
					city.put("cityName", fields[0].trim());
					city.put("cityid", fields[1].trim());
					defaultCities.add(city);
				}
			}
			reader.close();
		} catch (Exception e)
		{
			// On a read error, the cities read before it stay in the list.
			LogUtil.e(this, "读取城市列表出错");
		}
		// The receiver updates the weather each time this timer goes off.
		PendingIntent timer = PendingIntent.getBroadcast(context, 0, new Intent(
				"define_weather_updatetime_action_on"), 0);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(
				AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
				AlarmManager.INTERVAL_HOUR, timer);
	}

	private SharedPreferences getPrefs()
	{
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	/** The chosen city, or the first city of the list before any is chosen. */
	public City getCurrentCity()
	{
		// Needs a non-empty list: get(0) runs even when a city is already saved.
		Map first = (Map) defaultCities.get(0);
		// setCity saves name and id together, so they come back as a pair.
		return new City(getPrefs().getString("cityName", (String) first.get("cityName")),
				getPrefs().getString("cityId", (String) first.get("cityid")));
	}

	public List getDefaultCities()
	{
		return defaultCities;
	}

	/** The city's id, or null when the name is not in the list. */
	public String queryCityId(String cityName)
	{
		for (int i = 0; i < defaultCities.size(); i++)
		{
			Map city = (Map) defaultCities.get(i);
			// Exact match, so the caller must already have stripped the "市" suffix.
			if (city.get("cityName").equals(cityName))
			{
				return (String) city.get("cityid");
			}
		}
		return null;
	}

	public void setCity(String cityName, String cityId)
	{
		getPrefs().edit().putString("cityName", cityName).putString("cityId", cityId)
				.commit();
		// Sent after commit, so receivers that read the prefs see the new city.
		context.sendBroadcast(new Intent("module_location_changed"));
	}

	/** Locates the device; a known city found there is set and "module_location_gps_success" sent. */
	public void startLocation(Context context)
	{
		LocationManager locationManager = (LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE);
		List providers = locationManager.getProviders(true);
		// The first enabled provider with a last-known fix wins, and then no update is requested.
		for (int i = 0; i < providers.size(); i++)
		{
			Location location = locationManager.getLastKnownLocation((String) providers.get(i));
			if (location != null)
			{
				onLocated(location);
				return;
			}
		}
		if (providers.isEmpty())
		{
			LogUtil.e(this, "没有可用的定位方式");
		} else
		{
			// Only the first provider is asked, once, with callbacks on the main looper.
			locationManager.requestSingleUpdate((String) providers.get(0),
					new CityLocationListener(this), Looper.getMainLooper());
		}
	}

	void onLocated(Location location)
	{
		new LocateThread(this, location).start();
	}

	// Runs on the LocateThread with the locality the geocoder gave, such as "北京市".
	void onLocality(String locality)
	{
		// "北京市" becomes "北京". A locality without the suffix is looked up as it is.
		String cityName = locality.endsWith("市") ? locality.substring(0,
				locality.length() - 1) : locality;
		String cityId = queryCityId(cityName);
		if (cityId == null)
		{
			LogUtil.e(this, "城市列表中没有定位到的城市：" + locality);
			return;
		}
		setCity(cityName, cityId);
		// Sent only for a city found in the list, after setCity's own broadcast.
		context.sendBroadcast(new Intent("module_location_gps_success"));
	}

	/** Fetches the current city's weather on a thread of its own and keeps its text. */
	public void updateWeather()
	{
		// The city id is taken when the fetch starts.
		new WeatherFetchThread(this, getCurrentCity().cityId).start();
	}

	// Runs on the WeatherFetchThread: weather is null when the fetch failed.
	synchronized void onWeatherFetched(String cityId, String weather)
	{
		// Set on both outcomes, so a later success stops the retry on reconnect.
		lastFetchFailed = weather == null;
		if (weather == null)
		{
			LogUtil.e(this, "获取天气失败：" + cityId);
		} else
		{
			// Stored per city under "weather_<id>", so texts for other cities stay.
			getPrefs().edit().putString("weather_" + cityId, weather).commit();
		}
	}

	public synchronized void onNetworkConnected()
	{
		// Refetches only after a failed fetch, not on every reconnect.
		if (lastFetchFailed)
		{
			updateWeather();
		}
	}
}
