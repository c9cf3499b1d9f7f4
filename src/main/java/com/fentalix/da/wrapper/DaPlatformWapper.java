/*
 * Base for one ad platform. It holds a context and a type string, and builds the platform's ids
 * from manifest meta-data keys named after that type. It also keeps the points last reported and
 * whether its own data has arrived. Subclasses supply the display and spending hooks. setPoints
 * calls the points listener only on a real change, and notifyListener forwards status changes to
 * whatever listener a subclass registered. Readiness also waits on the shared DaSwitcher's data
 * status.
 */
package com.fentalix.da.wrapper;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One ad platform: its ids come from the manifest's meta-data <TYPE>_APP_ID and <TYPE>_MARKET_ID.
 */
public abstract class DaPlatformWapper {
	private Context context;
	private String platformType;
	private DataStatus dataStatus = DataStatus.NEVER_GOT;
	private int points;
	private DaStatusListener statusListener;
	private PointsChangeListener pointsChangeListener;

	public DaPlatformWapper(Context context, String platformType) {
		this.context = context;
		this.platformType = platformType;
	}

	public final Context getContext() {
		return context;
	}

	public final String getPlatformType() {
		return platformType;
	}

	/**
	 * With type "BOBO" the key becomes "BOBO_APP_ID", the key the tests set on the manifest
	 * meta-data.
	 */
	public final String getAppId() {
		return SystemUtils.getMetaDataValue(context, platformType + "_APP_ID");
	}

	public final String getMarketId() {
		return SystemUtils.getMetaDataValue(context, platformType + "_MARKET_ID");
	}

	public final DataStatus getDataStatus() {
		return dataStatus;
	}

	public final void setDataStatus(DataStatus dataStatus) {
		this.dataStatus = dataStatus;
	}

	public final int getPoints() {
		return points;
	}

	public final void setPoints(int points) {
		// Compared before assigning, so setting 20 twice in a row fires the listener only once.
		boolean changed = this.points != points;
		this.points = points;
		if (changed && pointsChangeListener != null) {
			pointsChangeListener.onPointsChanged();
		}
	}

	public final void setPointsChangeListener(PointsChangeListener listener) {
		pointsChangeListener = listener;
	}

	protected void registerListener(DaStatusListener listener) {
		statusListener = listener;
	}

	public final void notifyListener() {
		if (statusListener != null) {
			statusListener.onStatusChanged();
		}
	}

	// Both the points and the switch data must have come, or tryPay would ask again without end.
	public final boolean isReady() {
		return dataStatus == DataStatus.HAVE_GOT
				&& DaSwitcher.getInstance(context).getDataStatus() == DataStatus.HAVE_GOT;
	}

	/**
	 * Drops both listeners, so later setPoints or notifyListener calls reach no one.
	 */
	public void release() {
		statusListener = null;
		pointsChangeListener = null;
	}

	protected void prepare() {
	}

	protected boolean checkWhiteUser() {
		return false;
	}

	protected void showPush() {
	}

	protected abstract void spendPoints(int points);

	protected abstract void showOffers(Context context);

	protected abstract View getPopView(Context context);

	protected abstract void showGgt(Context context, LinearLayout container);

	protected abstract void showPop(Context context);

	protected abstract void showOwnList(Context context);

	public abstract void refreshPoints();
}
