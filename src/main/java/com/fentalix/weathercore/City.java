package com.fentalix.weathercore;

/**
 * A city with its China Weather id.
 */
public final class City
{
	private String cityName;
	/**
	 * Package-private, so only weathercore reads the id, as updateWeather does.
	 */
	String cityId;

	City(String cityName, String cityId)
	{
		this.cityName = cityName;
		this.cityId = cityId;
	}

	public String getCityName()
	{
		return cityName;
	}
}
