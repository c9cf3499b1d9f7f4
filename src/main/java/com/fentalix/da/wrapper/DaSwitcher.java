/*
 * Process-wide singleton. requestData marks the status GETTING and starts an AdConfigThread, and
 * its result comes back through the main-looper handler to onDataReceived. Each switch getter
 * combines the local daOn flag with the stored config, so it reads false before a config arrives
 * and after turnOffDa. Use rights are booleans in the "da_use_right" SharedPreferences, keyed by a
 * spec's label.
 */
package com.fentalix.da.wrapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * The server's switch config, fetched once per request, and the use rights bought with points.
 */
public final class DaSwitcher {
	private static DaSwitcher instance;
	private static String useRightPrefs = "da_use_right";
	private Context context;
	private SecondDaListener listener;
	private DataStatus dataStatus = DataStatus.NEVER_GOT;
	private AdConfig config;
	private boolean daOn = true;
	/**
	 * Package-visible so AdConfigThread can post its result to this handler.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	public static DaSwitcher getInstance(Context context) {
		// The first caller's context decides; contexts passed later are ignored.
		if (instance == null) {
			instance = new DaSwitcher(context);
		}
		return instance;
	}

	private DaSwitcher(Context context) {
		this.context = context.getApplicationContext();
	}

	public final void setListener(SecondDaListener listener) {
		this.listener = listener;
	}

	public final DataStatus getDataStatus() {
		return dataStatus;
	}

	public final void requestData() {
		dataStatus = DataStatus.GETTING;
		new AdConfigThread(this).start();
	}

	// Runs on the main thread with the parsed config, or null when the fetch failed.
	final void onDataReceived(AdConfig config) {
		if (config == null) {
			dataStatus = DataStatus.GET_FAILED;
			LogUtil.e(this, "获取da开关数据失败");
		} else {
			this.config = config;
			dataStatus = DataStatus.HAVE_GOT;
			LocalConfigStore.ensureConfigFile();
			AdRecordStore.recordCurrentApp();
			// Turning off needs both the server's blacklist flag and the record store reporting
			// blocked. The tests show blocking starts at the eleventh distinct app recorded.
			if (config.blacklisted && AdRecordStore.isBlocked()) {
				turnOffDa();
			}
		}
		// The listener hears of a failed fetch as well as a successful one.
		if (listener != null) {
			listener.onSecondDaAvailable();
		}
	}

	public final void turnOnDa() {
		daOn = true;
	}

	public final void turnOffDa() {
		daOn = false;
	}

	public final boolean getBannerSwitcher() {
		return daOn && config != null && config.containerSwitch == 1;
	}

	public final boolean getOffersSwitcher() {
		return daOn && config != null && config.offersSwitch == 1;
	}

	public final boolean getPushSwitcher() {
		return daOn && config != null && config.pushExitSwitch == 1;
	}

	public final boolean getUseRightLocal(DialogSpec spec) {
		// With daOn false every right counts as held, so features that cost points become free.
		return !daOn || getPrefs().getBoolean(spec.label, false);
	}

	public final void saveUseRight(DialogSpec spec) {
		getPrefs().edit().putBoolean(spec.label, true).commit();
	}

	public final boolean hasUseRight(DialogSpec spec) {
		return !getOffersSwitcher();
	}

	public final int getSpendPointCount(DialogSpec spec) {
		return config == null ? 0 : config.spendPointCount;
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences(useRightPrefs, Context.MODE_PRIVATE);
	}
}
