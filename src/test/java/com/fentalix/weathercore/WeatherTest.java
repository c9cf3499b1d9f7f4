/*
 * Drives the city picker screen and the weather manager under Robolectric against the loopback
 * stub server, then checks what the user sees (toasts, city names, grid and list contents), what
 * is kept in the "weather" shared preferences, and what is logged under the "ww-ad" tag. Each test
 * starts with empty stub maps and a cleared manager singleton, so the test's first getInstance
 * builds a new manager. Background work is awaited by polling a condition while draining the main
 * looper.
 */
package com.fentalix.weathercore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.stubs.StubServer;
import com.fentalix.weather.util.ResourceUtil;
import com.fentalix.weathersdk.AddCityActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		// start clears the stub's ad and weather maps, so any city a test has not given through
		// setWeather gets a 404 from the stub.
		StubServer.start();
		// Clearing the private static instance by reflection keeps a manager, its city and its
		// alarm from leaking out of an earlier test.
		Field manager = WeatherManager.class.getDeclaredField("instance");
		manager.setAccessible(true);
		manager.set(null, null);
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Polls up to 500 times with a 10 ms sleep, so it waits about 5 s plus looper time. Idling the
	 * main looper after each sleep runs posted callbacks such as toasts and view updates. The
	 * final call rechecks, so a condition met on the last pass still passes, and a timeout fails
	 * with the given message.
	 */
	private static void waitFor(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(what, done.call());
	}

	/**
	 * Only the latest toast is compared, so the wait ends once the newest toast carries this text.
	 */
	private static void waitForToast(final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private String kept(final String cityId) throws Exception {
		// Weather is kept under "weather_" plus the city id; null means nothing is stored for that
		// city.
		return app.getSharedPreferences("weather", Context.MODE_PRIVATE).getString("weather_" + cityId, null);
	}

	private void waitForWeather(final String cityId, final String weather) throws Exception {
		waitFor(cityId, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return weather.equals(kept(cityId));
			}
		});
	}

	private AddCityActivity open() {
		return Robolectric.buildActivity(AddCityActivity.class).setup().get();
	}

	/**
	 * Sets the query text and clicks search. The test with " 上海 " shows that a name with
	 * surrounding spaces still matches.
	 */
	private static void search(AddCityActivity activity, String name) {
		((EditText) view(activity, "edittext")).setText(name);
		view(activity, "ibsearch").performClick();
	}

	private static View view(AddCityActivity activity, String id) {
		return activity.findViewById(ResourceUtil.getId(activity, id));
	}

	private static String text(AddCityActivity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	/**
	 * A null state clears that network type's info. The broadcast and idle then let the receiver
	 * handle the change before the caller's log assertions run.
	 */
	private void connectivity(NetworkInfo.State wifi, NetworkInfo.State mobile) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi == null ? null
				: ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile == null ? null
				: ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Matches the whole message exactly against each entry under the "ww-ad" tag.
	 */
	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ww-ad")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void addCityOpensWithTheCurrentCityAndTheDefaultGrid() {
		AddCityActivity activity = open();
		assertEquals("北京", text(activity, "current_cityname"));
		GridView grid = (GridView) view(activity, "gv_default_city");
		// The default grid has 35 cities, and position 1 is 上海.
		assertEquals(35, grid.getAdapter().getCount());
		assertEquals("上海", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());
		assertEquals(1, ((ListView) view(activity, "gps_view")).getAdapter().getCount());
	}

	@Test
	public void searchingKnownCitiesSetsThem() throws Exception {
		AddCityActivity activity = open();
		search(activity, " 上海 ");
		waitForToast("成功查询到上海,正在加载天气");
		assertEquals("上海", text(activity, "current_cityname"));
		search(activity, "广州");
		waitForToast("成功查询到广州,正在加载天气");
		assertEquals("广州", WeatherManager.getInstance(app).getCurrentCity().getCityName());
		assertEquals("101280101", WeatherManager.getInstance(app).getCurrentCity().cityId);
	}

	@Test
	public void searchingAnUnknownOrEmptyNameOnlyToasts() throws Exception {
		AddCityActivity activity = open();
		search(activity, "亚特兰蒂斯");
		waitForToast("没有查询到你输入的城市，请确认后重新输入");
		search(activity, "  ");
		waitForToast("尚未输入城市，请输入后再查询");
		assertEquals("北京", text(activity, "current_cityname"));
	}

	@Test
	public void tappingAGridCitySetsIt() throws Exception {
		AddCityActivity activity = open();
		GridView grid = (GridView) view(activity, "gv_default_city");
		// Position 2 of the default grid is 天津, which the toast and the current city confirm.
		grid.performItemClick(null, 2, 2);
		waitForToast("成功查询到天津,正在加载天气");
		assertEquals("天津", WeatherManager.getInstance(app).getCurrentCity().getCityName());
	}

	@Test
	public void locateSetsTheLocatedCityAndFillsBothViews() throws Exception {
		final AddCityActivity activity = open();
		// Location needs both permissions, an enabled GPS provider and a last known fix (30.66,
		// 104.06). The geocoder returns the locality "成都市", yet the view and the current city show
		// "成都", without the trailing 市.
		shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
				"android.permission.ACCESS_COARSE_LOCATION");
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(30.66);
		location.setLongitude(104.06);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Address address = new Address(Locale.CHINA);
		address.setLocality("成都市");
		shadowOf(WeatherManager.getInstance(app).geocoder).setFromLocation(Collections.singletonList(address));
		view(activity, "define_city_button").performClick();
		// The locating toast appears at once on the click, so it is checked before any waiting.
		assertEquals("正在定位...", ShadowToast.getTextOfLatestToast());
		waitFor("located", new Callable<Boolean>() {
			public Boolean call() {
				return "成都".equals(text(activity, "locateCity"));
			}
		});
		assertEquals("成都", text(activity, "current_cityname"));
		assertEquals("101270101", WeatherManager.getInstance(app).getCurrentCity().cityId);
	}

	@Test
	public void timerBroadcastFetchesAndKeepsTheWeather() throws Exception {
		String weather = "{\"weatherinfo\":{\"city\":\"北京\",\"weather\":\"晴\"}}";
		StubServer.setWeather("101010100", weather);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// No alarm exists before the manager is built. Building it schedules one whose saved
		// intent has the action that the broadcast below sends.
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		WeatherManager.getInstance(app);
		assertEquals("define_weather_updatetime_action_on", shadowOf(
				shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());
		app.sendBroadcast(new Intent("define_weather_updatetime_action_on"));
		shadowOf(Looper.getMainLooper()).idle();
		waitForWeather("101010100", weather);
	}

	@Test
	public void failedFetchIsRetriedWhenTheNetworkComes() throws Exception {
		// The stub has no weather for 101190101, so the first fetch fails and is logged.
		WeatherManager.getInstance(app).setCity("南京", "101190101");
		waitFor("fetch failed", new Callable<Boolean>() {
			public Boolean call() {
				return logged("WeatherManager--获取天气失败：101190101");
			}
		});
		// While both networks are down nothing is kept. Once mobile connects, the failed fetch is
		// retried and the stub's "多云" is stored.
		connectivity(NetworkInfo.State.DISCONNECTED, null);
		assertTrue(logged("WeatherReceiver--WiFi网络已断开"));
		connectivity(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
		assertTrue(logged("WeatherReceiver--移动网络已断开"));
		assertNull(kept("101190101"));
		StubServer.setWeather("101190101", "多云");
		connectivity(null, NetworkInfo.State.CONNECTED);
		assertTrue(logged("WeatherReceiver--移动网络已连接"));
		waitForWeather("101190101", "多云");
		StubServer.setWeather("101190101", "小雨");
		connectivity(NetworkInfo.State.CONNECTED, NetworkInfo.State.CONNECTED);
		assertTrue(logged("WeatherReceiver--WiFi网络已连接"));
		// With "多云" already kept, the WiFi connection must not fetch again. The 300 ms sleep gives
		// any refetch time to land, and the kept value staying "多云" while the stub serves "小雨"
		// shows that none happened.
		Thread.sleep(300);
		assertEquals("多云", kept("101190101"));
	}
}
