/*
 * Adapts the AppConnect ad and points SDK to the DaPlatformWapper base, forwarding ad, pop-ad,
 * offer and spend calls to the SDK singleton. Points fetched through registerListener go via
 * PointsCallback, which notifies listeners; refreshPoints and spendPoints pass this object, whose
 * callbacks update points and status without notifying. Successful results are posted to handler,
 * so the updates run on the thread that constructed this object.
 */
package com.fentalix.da.wrapper.bobo;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.fentalix.da.wrapper.DaPlatformWapper;
import com.fentalix.da.wrapper.DaStatusListener;
import com.fentalix.da.wrapper.DaSwitcher;
import com.fentalix.da.wrapper.DataStatus;
import com.fentalix.da.wrapper.SystemUtils;
import com.fentalix.da.wrapper.LogUtil;
import com.mobiware.AdView;
import com.mobiware.AppConnect;
import com.mobiware.UpdatePointsNotifier;

public class SubDaPlatform extends DaPlatformWapper implements UpdatePointsNotifier
{
	Context context;

	public SubDaPlatform(Context context)
	{
		super(context, "BOBO");
		this.context = context;

		// The three-argument lookup passes the app and market ids before the context-only lookups
		// below configure the same SDK instance.
		AppConnect.getInstance(getAppId(), getMarketId(), this.context);
		AppConnect.getInstance(this.context).setAdViewClassName(
				"com.fentalix.da.wrapper.bobo.MyMobiView");
		AppConnect.getInstance(this.context).setCrashReport(false);

	}

	@Override
	protected final void prepare()
	{
	}

	@Override
	public void release()
	{
		super.release();
		AppConnect.getInstance(context).finalize();
	}

	@Override
	protected final void showGgt(Context context, LinearLayout linearLayout)
	{
		// Clearing the layout first keeps repeated calls from stacking ad views in the same
		// container.
		linearLayout.removeAllViews();

		AdView adView = new AdView(context, linearLayout);
		adView.DisplayAd();
	}

	@Override
	protected final void registerListener(DaStatusListener listener)
	{
		super.registerListener(listener);

		// A fetch starts only when no points are held or the last fetch failed; registering during
		// GETTING or HAVE_GOT just adds the listener.
		if (getDataStatus() == DataStatus.NEVER_GOT || getDataStatus() == DataStatus.GET_FAILED)
		{
			if (SystemUtils.isNetworkConnected(getContext()))
			{
				// Status is set before the request is issued, so a very fast callback is not
				// overwritten by GETTING.
				setDataStatus(DataStatus.GETTING);
				AppConnect.getInstance(context).getPoints(
						new PointsCallback(this));

				LogUtil.i(this, "正在获取bobo point");

				new PopAdInitThread(this).start();
			} else
			{
				LogUtil.i(this, "网络没开，不能获取bobo point");
			}
		}
	}

	@Override
	protected final View getPopView(Context context)
	{
		return AppConnect.getInstance(this.context).getPopAdView(context);
	}

	@Override
	protected final void showPop(Context context)
	{
		AppConnect.getInstance(this.context).showPopAd(context);
	}

	@Override
	protected final void showOffers(Context context)
	{
		AppConnect.getInstance(this.context).showAppOffers(context);
	}

	@Override
	protected final void showOwnList(Context context)
	{
		AppConnect.getInstance(this.context).showMore(context);
	}

	@Override
	protected final void spendPoints(int pointsToSpend)
	{
		AppConnect.getInstance(context).spendPoints(pointsToSpend, this);
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal)
	{
		handler.post(new PointsAwardTask(this, pointTotal));
	}

	@Override
	public void getUpdatePointsFailed(String error)
	{
		setDataStatus(DataStatus.GET_FAILED);
		LogUtil.e(this, "获取bobo point失败，请检查网络或者软件串号");
	}

	@Override
	public void refreshPoints()
	{
		// Skipping while GETTING avoids a second concurrent request; unlike registerListener, a
		// HAVE_GOT status still refetches.
		if (getDataStatus() != DataStatus.GETTING)
		{
			if (SystemUtils.isNetworkConnected(getContext()))
			{
				setDataStatus(DataStatus.GETTING);
				AppConnect.getInstance(context).getPoints(this);

				LogUtil.i(this, "正在获取bobo point");
			} else
			{
				LogUtil.i(this, "网络没开，不能获取bobo point");
			}
		}
	}

	/**
	 * This initialiser runs during construction, so the Handler binds to the constructing thread's
	 * Looper and everything posted to it runs there.
	 */
	Handler handler = new Handler();

	@Override
	protected final boolean checkWhiteUser()
	{
		String confString = AppConnect.getInstance(context).getConfig(
				"IS_WHITE_USER");

		// Only the exact string "true" turns ads off; null or any other value turns them on, and
		// the method returns true either way.
		if ("true".equals(confString))
		{
			DaSwitcher.getInstance(context).turnOffDa();
		} else
		{
			DaSwitcher.getInstance(context).turnOnDa();
		}

		return true;
	}

}
