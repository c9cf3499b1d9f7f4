/*
 * Delivers one fetched AdConfig, possibly null, to the switcher's onDataReceived when the posting
 * handler runs it.
 */
package com.fentalix.da.wrapper;

final class AdConfigReceivedTask implements Runnable {
	private DaSwitcher switcher;
	private AdConfig config;

	AdConfigReceivedTask(DaSwitcher switcher, AdConfig config) {
		this.switcher = switcher;
		this.config = config;
	}

	@Override
	public final void run() {
		switcher.onDataReceived(config);
	}
}
