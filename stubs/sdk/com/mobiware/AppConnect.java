/*
 * Stand-in for the mobiware ad SDK (not served by any registry). It keeps the user's points in
 * memory: the balance starts at 0 and only awardPoints, which no app code calls, raises it.
 * Without an app id there is no account, so getPoints fails.
 * Offers, pop ads and the app list show a toast or a coloured placeholder view with a word.
 */
package com.mobiware;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class AppConnect
{
	private static AppConnect instance;
	private static final String currencyName = "积分";
	private int points;
	private String appId;

	// The ids name the account on the SDK's server; this stand-in keeps one account in memory.
	public static AppConnect getInstance(String appId, String marketId, Context context)
	{
		AppConnect connect = getInstance(context);
		connect.appId = appId;
		return connect;
	}

	public static synchronized AppConnect getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new AppConnect();
		}
		return instance;
	}

	// The custom banner class and crash reports are the SDK's own: nothing to do here.
	public void setAdViewClassName(String className)
	{
	}

	public void setCrashReport(boolean report)
	{
	}

	// Online parameters come from the SDK's server, which this stand-in has not: none is set.
	public String getConfig(String key)
	{
		return null;
	}

	public void initPopAd(Context context)
	{
	}

	public View getPopAdView(Context context)
	{
		return placeholder(context, "推荐应用", 0xFF2E7D32);
	}

	public void showPopAd(Context context)
	{
		Toast.makeText(context, "插屏广告", Toast.LENGTH_SHORT).show();
	}

	public void showAppOffers(Context context)
	{
		Toast.makeText(context, "积分墙", Toast.LENGTH_SHORT).show();
	}

	public void showMore(Context context)
	{
		Toast.makeText(context, "更多应用", Toast.LENGTH_SHORT).show();
	}

	public synchronized void getPoints(UpdatePointsNotifier notifier)
	{
		if (appId == null || appId.length() == 0)
		{
			notifier.getUpdatePointsFailed("软件串号无效");
			return;
		}
		notifier.getUpdatePoints(currencyName, points);
	}

	public synchronized void spendPoints(int amount, UpdatePointsNotifier notifier)
	{
		if (amount < 0 || amount > points)
		{
			notifier.getUpdatePointsFailed("积分不足");
			return;
		}
		points -= amount;
		notifier.getUpdatePoints(currencyName, points);
	}

	/** Raises the balance, as the user completing an offer would. */
	public synchronized void awardPoints(int amount)
	{
		points += amount;
	}

	@Override
	public void finalize()
	{
		synchronized (AppConnect.class)
		{
			if (instance == this)
			{
				instance = null;
			}
		}
	}

	static TextView placeholder(Context context, String word, int color)
	{
		TextView view = new TextView(context);
		view.setText(word);
		view.setTextColor(0xFFFFFFFF);
		view.setBackgroundColor(color);
		view.setGravity(Gravity.CENTER);
		view.setMinHeight(96);
		return view;
	}
}
