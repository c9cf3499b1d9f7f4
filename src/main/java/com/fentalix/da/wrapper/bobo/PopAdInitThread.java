/*
 * Background thread, started from registerListener, that reads the IS_WHITE_USER config and then
 * initialises pop ads off the caller's thread.
 */
package com.fentalix.da.wrapper.bobo;

import com.mobiware.AppConnect;

final class PopAdInitThread extends Thread
{
	private SubDaPlatform daPlatform;

	PopAdInitThread(SubDaPlatform daPlatform)
	{
		this.daPlatform = daPlatform;
	}

	public final void run()
	{
		AppConnect.getInstance(daPlatform.context)
				.getConfig("IS_WHITE_USER");
		AppConnect.getInstance(daPlatform.context).initPopAd(
				daPlatform.context);
	}

}
