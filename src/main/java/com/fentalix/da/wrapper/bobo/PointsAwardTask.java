/*
 * Runnable posted by SubDaPlatform's own points callbacks onto its handler thread; it stores the
 * new point total and marks the data as got, without calling notifyListener.
 */
package com.fentalix.da.wrapper.bobo;

import com.fentalix.da.wrapper.DataStatus;
import com.fentalix.da.wrapper.LogUtil;

final class PointsAwardTask implements Runnable
{
	private final int pointTotal;
	private SubDaPlatform daPlatform;

	PointsAwardTask(SubDaPlatform daPlatform, int pointTotal)
	{
		this.daPlatform = daPlatform;
		this.pointTotal = pointTotal;
	}

	public final void run()
	{
		daPlatform.setPoints(this.pointTotal);
		LogUtil.i(this, "获取bobo point成功：" + pointTotal);
		daPlatform.setDataStatus(DataStatus.HAVE_GOT);

	}
}
