/*
 * Runs on the platform handler's thread after a successful fetch started by registerListener; it
 * stores the total and sets HAVE_GOT before notifying, so listeners read the already-updated
 * points.
 */
package com.fentalix.da.wrapper.bobo;

import com.fentalix.da.wrapper.DataStatus;
import com.fentalix.da.wrapper.LogUtil;

final class PointsCallbackTask implements Runnable
{
	private final int pointTotal;
	private PointsCallback callback;

	PointsCallbackTask(PointsCallback callback, int pointTotal)
	{
		this.callback = callback;
		this.pointTotal = pointTotal;
	}

	public final void run()
	{
		callback.daPlatform.setPoints(pointTotal);
		LogUtil.i(this, "获取bobo point成功：" + pointTotal);
		callback.daPlatform.setDataStatus(DataStatus.HAVE_GOT);

		callback.daPlatform.notifyListener();
	}
}
