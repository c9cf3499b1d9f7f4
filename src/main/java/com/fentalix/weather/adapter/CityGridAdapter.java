/*
 * BaseAdapter over a raw list of city maps, with each cell a centred TextView showing the map's
 * "cityName".
 */
package com.fentalix.weather.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One cell per default city (a Map with "cityName" and "cityid"), showing its name.
 */
public class CityGridAdapter extends BaseAdapter
{
	private Context context;
	private List cityList = new ArrayList();

	public CityGridAdapter(Context context)
	{
		this.context = context;
	}

	public void setCityList(List cityList)
	{
		// The caller's list is kept as is, and notifying makes the grid redraw from it.
		this.cityList = cityList;
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return cityList.size();
	}

	public Object getItem(int position)
	{
		return cityList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view is cast to TextView, so the grid must only hand back cells made here.
		TextView cell = (TextView) convertView;
		if (cell == null)
		{
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, 16, 0, 16);
		}
		// Each entry must be a Map whose "cityName" is a String, as WeatherManager builds them
		// from city_list.txt.
		cell.setText((String) ((Map) cityList.get(position)).get("cityName"));
		return cell;
	}
}
