package com.fentalix.weather.util;

/**
 * Mutable statics, so changing weatherUrl affects every later fetch.
 */
public final class WeatherConfig
{
	public static boolean gpsEnabled = true;

	/** The weather service: the city id and ".html" follow. */
	public static String weatherUrl = "http://www.weather.com.cn/data/cityinfo/";
}
