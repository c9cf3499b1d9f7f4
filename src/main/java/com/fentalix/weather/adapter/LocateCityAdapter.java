/*
 * Single-row adapter that inflates the "setting_locate_city_item" layout, found by name, and
 * reuses it once it exists.
 */
package com.fentalix.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fentalix.weather.util.ResourceUtil;

/**
 * One row holding the TextView "locateCity", filled when a location comes.
 */
public class LocateCityAdapter extends BaseAdapter
{
	private Context context;

	public LocateCityAdapter(Context context)
	{
		this.context = context;
	}

	public int getCount()
	{
		return 1;
	}

	public Object getItem(int position)
	{
		// There is no backing data; the row's content lives only in the inflated view.
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView != null)
		{
			// A recycled row comes back untouched and keeps whatever text was set on it.
			return convertView;
		}
		return LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "setting_locate_city_item"), parent, false);
	}
}
