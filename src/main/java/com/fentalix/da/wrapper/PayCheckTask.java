/*
 * Runs after the loading delay. When both the first platform's data and the switch data are
 * HAVE_GOT, it retries tryPay; otherwise it logs both statuses and grants the order outright.
 */
package com.fentalix.da.wrapper;

import android.app.Dialog;
import android.content.Context;

final class PayCheckTask implements Runnable {
	private final Context context;
	private final DialogSpec order;
	private final PayCallback callback;
	private final Dialog dialog;
	private DaEngine engine;

	PayCheckTask(DaEngine engine, Context context,
			DialogSpec order, PayCallback callback, Dialog dialog) {
		this.engine = engine;
		this.context = context;
		this.order = order;
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		if (((DaPlatformWapper) engine.platforms
				.get("FIRST_DA_TYPE")).getDataStatus() == DataStatus.HAVE_GOT
				&& DaSwitcher.getInstance(engine.appContext)
						.getDataStatus() == DataStatus.HAVE_GOT) {
			engine.tryPay(context, order, callback);
		} else {
			LogUtil.i(
					this,
					"point状态："
							+ ((DaPlatformWapper) engine.platforms
									.get("FIRST_DA_TYPE"))
									.getDataStatus());
			LogUtil.i(this, "da开关数据状态："
					+ DaSwitcher.getInstance(engine.appContext)
							.getDataStatus());
			callback.onPayOver(order);
		}
		// The loading dialog is cancelled on both branches, after the outcome has been handed on.
		dialog.cancel();
	}
}
