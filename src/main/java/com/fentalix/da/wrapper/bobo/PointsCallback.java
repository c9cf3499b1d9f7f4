/*
 * Points notifier used by registerListener: a success result is posted through the platform
 * handler to PointsCallbackTask, while a failure sets GET_FAILED and notifies listeners directly
 * on whichever thread the SDK calls it from.
 */
package com.fentalix.da.wrapper.bobo;

import com.fentalix.da.wrapper.DataStatus;
import com.fentalix.da.wrapper.LogUtil;
import com.mobiware.UpdatePointsNotifier;

final class PointsCallback implements UpdatePointsNotifier
{

	SubDaPlatform daPlatform;

	PointsCallback(SubDaPlatform daPlatform)
	{
		this.daPlatform = daPlatform;
	}

	public final void getUpdatePoints(String currencyName, int pointTotal)
	{
		daPlatform.handler.post(new PointsCallbackTask(this, pointTotal));
	}

	public final void getUpdatePointsFailed(String error)
	{
		daPlatform.setDataStatus(DataStatus.GET_FAILED);
		LogUtil.e(this, "获取bobo point失败，请检查网络或者软件串号");

		daPlatform.notifyListener();
	}

}
