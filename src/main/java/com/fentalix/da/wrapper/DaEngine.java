/*
 * Coordinates up to two ad platforms loaded by class name from manifest meta-data, and gates each
 * display call on the switches held by DaSwitcher. init must run before the other calls, since
 * they read the first platform from the map without a null check. tryPay decides whether an order
 * is granted from stored rights, network state, data statuses and the point balance, deferring
 * through a delayed PayCheckTask while data loads. When a second platform reports ready, it either
 * replaces the first or is dropped, and init completion is posted once to the listener.
 */
package com.fentalix.da.wrapper;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class DaEngine extends DaEngineBase implements PointsChangeListener,
		DaStatusListener, SecondDaListener {
	private static DaEngine instance;
	private static String firstPlatformKey = "FIRST_DA_TYPE";
	private static String secondPlatformKey = "SECOND_DA_TYPE";
	private static String pointChangeAction = "com.fentalix.da.wrapper.point_change";
	/**
	 * Keyed by firstPlatformKey and secondPlatformKey; InitOverNotifier and PayCheckTask look up
	 * the literal FIRST_DA_TYPE, so that key value must stay in step.
	 */
	HashMap platforms = new HashMap();
	private Handler handler = new Handler();
	Context appContext;
	AdInitListener initListener;
	/**
	 * Registered in init for connectivity changes. When the banner switch is on, the network is up
	 * and the first platform is ready, it asks that platform to refresh its point balance.
	 */
	private BroadcastReceiver pointsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!DaSwitcher.getInstance(appContext).getBannerSwitcher()) {
				LogUtil.i(DaEngine.this, "ggt开关为关，点数已无法改变");
				return;
			}
			if (SystemUtils.isNetworkConnected(context)
					&& ((DaPlatformWapper) platforms.get(firstPlatformKey))
							.isReady()) {
				((DaPlatformWapper) platforms.get(firstPlatformKey))
						.refreshPoints();
			}
		}
	};

	/**
	 * The meta-data value names a subpackage whose SubDaPlatform class is built through its
	 * Context constructor. A value of "0" means no platform, and any reflection failure also
	 * returns null.
	 */
	private DaPlatformWapper createPlatform(Context context, String platformKey) {
		DaPlatformWapper platform = null;
		try {
			String daClassName = SystemUtils.getMetaDataValue(appContext,
					platformKey);
			if (!"0".equals(daClassName)) {
				platform = (DaPlatformWapper) Class
						.forName("com.fentalix.da.wrapper." + daClassName
								+ ".SubDaPlatform")
						.getConstructor(new Class[] { Context.class })
						.newInstance(context);
			}
		} catch (Exception e) {
		}
		return platform;
	}

	public static DaEngine getInstance(Context context) {
		if (instance == null) {
			instance = new DaEngine(context);
		}
		return instance;
	}

	private DaEngine(Context context) {
		appContext = context.getApplicationContext();
	}

	private void showGgt(Context context, LinearLayout container) {
		if (DaSwitcher.getInstance(appContext).getBannerSwitcher()) {
			container.removeAllViews();
			((DaPlatformWapper) platforms.get(firstPlatformKey)).showGgt(
					context, container);
			LogUtil.i(this, "ggt开关为开，ggt可以显示");
		} else {
			LogUtil.i(this, "ggt开关为关，ggt不显示");
		}
	}

	private void addPopView(Context context, LinearLayout container) {
		if (DaSwitcher.getInstance(appContext).getBannerSwitcher()) {
			container.addView(((DaPlatformWapper) platforms
					.get(firstPlatformKey)).getPopView(context));
			LogUtil.i(this, "ggt开关为开，pop可以显示");
		} else {
			LogUtil.i(this, "ggt开关为关，pop不显示");
		}
	}

	public final void init(Context context, AdInitListener listener) {
		if (listener != null) {
			initListener = listener;
		}
		DaPlatformWapper firstPlatform = createPlatform(context,
				firstPlatformKey);
		if (firstPlatform == null) {
			// Without a loadable first platform, a no-op replacement of type REPLACE is used, so
			// later map lookups still find an entry.
			firstPlatform = new DaPlatformReplacement(appContext);
		}
		firstPlatform.registerListener(this);
		firstPlatform.setPointsChangeListener(this);
		platforms.put(firstPlatformKey, firstPlatform);
		DaPlatformWapper secondPlatform = createPlatform(context,
				secondPlatformKey);
		if (secondPlatform != null) {
			platforms.put(secondPlatformKey, secondPlatform);
			secondPlatform.registerListener(this);
			secondPlatform.setPointsChangeListener(this);
		}
		DaSwitcher.getInstance(appContext).setListener(this);
		// A replacement platform turns ads off and reports init at once; a real one seeds AppInfo
		// with its ids before requesting the switch data.
		if ("REPLACE".equals(firstPlatform.getPlatformType())) {
			DaSwitcher.getInstance(appContext).turnOffDa();
			notifyInitLater();
		} else {
			AppInfo.init(appContext, firstPlatform.getAppId(), firstPlatform.getMarketId());
			DaSwitcher.getInstance(appContext).requestData();
		}
		IntentFilter intentFilter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		appContext.registerReceiver(pointsReceiver, intentFilter);
	}

	public final boolean tryPay(Context context, final DialogSpec order,
			final PayCallback callback) {
		// Checks run in a fixed order: a locally stored right, then network, then the first
		// platform's data status, then the switch data status, then a right held by the switcher,
		// and only then the point balance.
		if (DaSwitcher.getInstance(appContext).getUseRightLocal(order)) {
			callback.onPayOver(order);
			return true;
		}
		if (!SystemUtils.isNetworkConnected(appContext)) {
			DialogHelper.showNetworkErrorDialog(context);
			return false;
		} else if (((DaPlatformWapper) platforms.get(firstPlatformKey))
				.getDataStatus() == DataStatus.GET_FAILED) {
			LogUtil.i(this, "获取da数据失败，请检查软件串号和渠道号");
			callback.onPayOver(order);
			return true;
		} else if (((DaPlatformWapper) platforms.get(firstPlatformKey))
				.getDataStatus() == DataStatus.GETTING) {
			LogUtil.i(this, "da数据正在获取");
			waitForDaData(context, order, callback);
			return false;
		} else if (((DaPlatformWapper) platforms.get(firstPlatformKey))
				.getDataStatus() == DataStatus.NEVER_GOT) {
			((DaPlatformWapper) platforms.get(firstPlatformKey))
					.registerListener(this);
			waitForDaData(context, order, callback);
			return false;
		} else if (DaSwitcher.getInstance(appContext).getDataStatus() == DataStatus.GET_FAILED) {
			LogUtil.i(this, "获取da开关数据失败，请检查服务器");
			payOrWaitForData(context, order, callback);
			return true;
		} else if (DaSwitcher.getInstance(appContext).getDataStatus() == DataStatus.GETTING) {
			LogUtil.i(this, "da开关数据尚在获取");
			payOrWaitForData(context, order, callback);
			return false;
		} else if (DaSwitcher.getInstance(appContext).getDataStatus() == DataStatus.NEVER_GOT) {
			// Switch data that was never fetched is requested now, and the order is then retried
			// or deferred depending on whether the first platform is ready.
			DaSwitcher.getInstance(appContext).requestData();
			payOrWaitForData(context, order, callback);
			return false;
		} else if (DaSwitcher.getInstance(appContext).hasUseRight(
				order)) {
			callback.onPayOver(order);
			return true;
		} else {
			// For example, with 30 points needed and 20 held, the configured dialog is shown and
			// false is returned. With 50 held, 30 are spent, the right is saved and the callback
			// runs.
			int neededPoint = DaSwitcher.getInstance(appContext).getSpendPointCount(
					order);
			if (neededPoint > ((DaPlatformWapper) platforms
					.get(firstPlatformKey)).getPoints()) {
				DialogHelper.showConfiguredDialog(context, this, order, callback);
				return false;
			} else {
				LogUtil.i(this, "拥有point："
						+ ((DaPlatformWapper) platforms.get(firstPlatformKey))
								.getPoints() + "，要花point：" + neededPoint);
				((DaPlatformWapper) platforms.get(firstPlatformKey))
						.spendPoints(neededPoint);
				DaSwitcher.getInstance(appContext).saveUseRight(order);
				callback.onPayOver(order);
				return true;
			}
		}
	}

	/**
	 * A ready first platform retries tryPay at once; otherwise the order waits for the delayed
	 * check.
	 */
	private void payOrWaitForData(Context context, final DialogSpec order,
			final PayCallback callback) {
		if (((DaPlatformWapper) platforms.get(firstPlatformKey))
				.isReady()) {
			tryPay(context, order, callback);
		} else {
			waitForDaData(context, order, callback);
		}
	}

	// Shows a loading dialog and re-checks the data status after 8 seconds
	private void waitForDaData(Context context, final DialogSpec order,
			final PayCallback callback) {
		Dialog dialog = DialogHelper.showLoadingDialog(context);
		Runnable runnable = new PayCheckTask(this, context, order, callback, dialog);
		// The delayed task re-enters tryPay only when both data statuses are HAVE_GOT; otherwise
		// it grants the order. Either way it then closes the dialog.
		handler.postDelayed(runnable, 8000);
	}

	private void showOwnList(Context context) {
		if (DaSwitcher.getInstance(appContext).getOffersSwitcher()) {
			((DaPlatformWapper) platforms.get(firstPlatformKey))
					.showOwnList(context);
			LogUtil.i(this, "自家列表开关为开，自家列表可以显示");
		} else {
			LogUtil.i(this, "自家列表开关为关，自家列表不显示");
		}
	}

	private void showPush(Context context) {
		if (DaSwitcher.getInstance(appContext).getPushSwitcher()) {
			((DaPlatformWapper) platforms.get(firstPlatformKey)).showPush();
		}
	}

	@Override
	public final void onPointsChanged() {
		// Other components are told of point changes through a broadcast with pointChangeAction
		// rather than through a direct call.
		Intent intent = new Intent(pointChangeAction);
		appContext.sendBroadcast(intent);
	}

	@Override
	public final void onStatusChanged() {
	}

	public final void showOffers(Context context) {
		if (DaSwitcher.getInstance(appContext).getOffersSwitcher()) {
			((DaPlatformWapper) platforms.get(firstPlatformKey))
					.showOffers(context);
			LogUtil.i(this, "jfq开关为开，jfq可以显示");
		} else {
			LogUtil.i(this, "jfq开关为关，jfq不显示");
		}
	}

	public final void showBanner(Context context) {
		if (DaSwitcher.getInstance(appContext).getBannerSwitcher()) {
			// The exit confirmation dialog is always shown; only the pop view inside it depends on
			// the banner switch.
			DialogHelper.showExitConfirmDialog(context, ((DaPlatformWapper) platforms
					.get(firstPlatformKey)).getPopView(context));
		} else {
			DialogHelper.showExitConfirmDialog(context, null);
		}
	}

	public final void destroy() {
		// Unregistering the receiver assumes init ran first. Each platform is then released and
		// the singleton is cleared, so the next getInstance builds a fresh engine.
		appContext.unregisterReceiver(pointsReceiver);
		appContext = null;
		Set entries = platforms.entrySet();
		Map.Entry entry;
		for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
			entry = (Map.Entry) iterator.next();
			((DaPlatformWapper) entry.getValue()).release();
		}
		platforms.clear();
		instance = null;
	}

	@Override
	public final void onSecondDaAvailable() {
		DaPlatformWapper secondPlatform = (DaPlatformWapper) platforms
				.get(secondPlatformKey);
		if (secondPlatform != null) {
			// With offers switched off, the second platform takes the first slot and ads are
			// turned on; otherwise the second is released and only the first remains.
			if (!DaSwitcher.getInstance(appContext).getOffersSwitcher()) {
				((DaPlatformWapper) platforms.get(firstPlatformKey))
						.release();
				platforms.remove(firstPlatformKey);
				platforms.put(firstPlatformKey, secondPlatform);
				platforms.remove(secondPlatformKey);
				DaSwitcher.getInstance(appContext).turnOnDa();
			} else if (DaSwitcher.getInstance(appContext)
					.getOffersSwitcher()) {
				secondPlatform.release();
				platforms.remove(secondPlatformKey);
			}
		}
		notifyInitLater();
	}

	private void notifyInitLater() {
		// Posting defers the listener call until the current call returns, running it on the
		// thread whose looper the handler was created on.
		handler.post(new InitOverNotifier(this));
	}

	public final void syncPoints() {
		((DaPlatformWapper) platforms.get(firstPlatformKey))
				.refreshPoints();
	}

	public final void showPop(Context context) {
		if (DaSwitcher.getInstance(appContext).getBannerSwitcher()) {
			((DaPlatformWapper) platforms.get(firstPlatformKey)).showPop(context);
			LogUtil.i(this, "ggt开关为开，pop可以显示");
		} else {
			LogUtil.i(this, "ggt开关为关，pop不显示");
		}
	}

	public final int getPoints() {
		return ((DaPlatformWapper) platforms.get(firstPlatformKey)).getPoints();
	}
}
