/*
 * Screen for choosing the weather city: it shows the current city, a grid of default cities, a
 * search box and, when GPS is enabled in WeatherConfig, a location section. Grid taps and searches
 * store their input in fields and start SelectCityTask or SearchCityTask threads with this
 * activity; CityQueryHandler, created here on the main thread, turns replies into showCityResult
 * calls, which save the city in WeatherManager and update the label. A GPS-success broadcast,
 * received only between onStart and onStop, refreshes the current and located city labels.
 */
package com.fentalix.weathersdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.weather.adapter.CityGridAdapter;
import com.fentalix.weather.adapter.LocateCityAdapter;
import com.fentalix.weather.util.ResourceUtil;
import com.fentalix.weather.util.WeatherConfig;
import com.fentalix.weathercore.WeatherManager;

public class AddCityActivity extends Activity implements AdapterView.OnItemClickListener
{

	private GridView cityGrid;
	private CityGridAdapter cityAdapter;
	private ImageButton searchButton;
	private ListView gpsListView;

	TextView currentCityView;
	TextView locateCityView;
	EditText cityInput;
	Context context;

	String cityName;

	int selectedPosition;

	Handler handler = new CityQueryHandler(this);

	/**
	 * GPS
	 */
	private BroadcastReceiver gpsReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context receiverContext, Intent intent)
		{

			// Both labels are filled from WeatherManager's current city; locateCityView is looked
			// up here on each broadcast rather than in initViews.
			if (intent.getAction().equals("module_location_gps_success"))
			{
				locateCityView = (TextView) findViewById(ResourceUtil.getId(
						context, "locateCity"));
				currentCityView.setText(WeatherManager.getInstance(receiverContext).getCurrentCity().getCityName());
				locateCityView.setText(WeatherManager.getInstance(receiverContext).getCurrentCity().getCityName());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(this, "setting_add_city"));
		// context must be set before initViews, which passes it to WeatherManager and
		// CityGridAdapter; gpsListView and searchButton are only assigned inside initViews, so the
		// two lines after it depend on that call.
		context = this;
		initViews();
		gpsListView.setAdapter(new LocateCityAdapter(this));
		searchButton.setOnClickListener(new SearchClickListener(this));
	}

	private void initViews()
	{
		// initGPS runs first because it assigns gpsListView, which onCreate uses after this method
		// returns.
		initGPS();
		currentCityView = (TextView) findViewById(ResourceUtil.getId(this,
				"current_cityname"));
		currentCityView.setText(WeatherManager.getInstance(context).getCurrentCity().getCityName());
		cityInput = (EditText) findViewById(ResourceUtil
				.getId(this, "edittext"));
		searchButton = (ImageButton) findViewById(ResourceUtil.getId(this,
				"ibsearch"));
		cityGrid = (GridView) findViewById(ResourceUtil.getId(this,
				"gv_default_city"));
		cityAdapter = new CityGridAdapter(context);
		cityAdapter.setCityList(WeatherManager.getInstance(context).getDefaultCities());
		cityGrid.setAdapter(cityAdapter);
		cityGrid.setOnItemClickListener(this);
	}

	/**
	 * 根据城市名称显示城市天气
	 */
	void showCityResult(String cityName, String cityId)
	{
		// A null or empty id means the lookup found nothing, so the saved city is left unchanged
		// and an error toast is shown.
		if (cityId != null && !"".equals(cityId))
		{

			Toast.makeText(this, "成功查询到" + cityName + ",正在加载天气",
					Toast.LENGTH_SHORT).show();

			WeatherManager.getInstance(context).setCity(cityName, cityId);

			currentCityView.setText(cityName);

		} else
		{
			Toast.makeText(this, "没有查询到你输入的城市，请确认后重新输入",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void initGPS()
	{
		LinearLayout autoAddView = (LinearLayout) findViewById(ResourceUtil
				.getId(this, "auto_add_view"));
		ImageButton locateButton = (ImageButton) findViewById(ResourceUtil
				.getId(this, "define_city_button"));
		gpsListView = (ListView) findViewById(ResourceUtil.getId(this, "gps_view"));
		locateButton.setOnClickListener(new LocateClickListener(this));
		WeatherManager.getInstance(context);
		if (WeatherConfig.gpsEnabled)
		{
			gpsListView.setVisibility(View.VISIBLE);
			autoAddView.setVisibility(View.VISIBLE);
		} else
		{
			gpsListView.setVisibility(View.GONE);
			autoAddView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		IntentFilter gpsFilter = new IntentFilter(
				"module_location_gps_success");
		// Registered here and removed in onStop, so the receiver only updates labels while the
		// activity is visible.
		registerReceiver(gpsReceiver, gpsFilter);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		unregisterReceiver(gpsReceiver);

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id)
	{
		// Stored in a field because SelectCityTask is given only the activity, not the position.
		selectedPosition = position;

		new Thread(new SelectCityTask(this)).start();

	}

}
