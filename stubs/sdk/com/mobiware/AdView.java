/*
 * Stand-in for the mobiware ad SDK (not served by any registry): a banner that shows a plain
 * coloured placeholder instead of a served ad.
 */
package com.mobiware;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView
{
	private Context context;
	private LinearLayout container;

	public AdView(Context context, LinearLayout container)
	{
		this.context = context;
		this.container = container;
	}

	public void DisplayAd()
	{
		container.addView(AppConnect.placeholder(context, "广告", 0xFF1565C0));
	}
}
