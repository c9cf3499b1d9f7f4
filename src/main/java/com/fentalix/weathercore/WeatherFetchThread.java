/*
 * Downloads weatherUrl plus the city id plus ".html" into memory and decodes it as UTF-8. It then
 * reports to onWeatherFetched, passing null when the stream could not be opened or reading threw.
 */
package com.fentalix.weathercore;

import com.fentalix.da.wrapper.SystemUtils;
import com.fentalix.weather.util.WeatherConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a city's weather from the weather service and hands the text, or null, to the manager.
 */
final class WeatherFetchThread extends Thread
{
	private WeatherManager manager;
	private String cityId;

	WeatherFetchThread(WeatherManager manager, String cityId)
	{
		this.manager = manager;
		this.cityId = cityId;
	}

	public final void run()
	{
		String weather = null;
		InputStream in = SystemUtils.openUrlStream(WeatherConfig.weatherUrl + cityId + ".html");
		if (in != null)
		{
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Reads in 1024-byte chunks until read returns -1 at the end of the stream.
				byte[] buffer = new byte[1024];
				int count;
				while ((count = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, count);
				}
				in.close();
				weather = out.toString("UTF-8");
			} catch (Exception e)
			{
			}
		}
		manager.onWeatherFetched(cityId, weather);
	}
}
