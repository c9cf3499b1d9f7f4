package com.fentalix.da.wrapper;

/**
 * Fetches the switch config off the main thread and hands it back to the main thread.
 */
final class AdConfigThread extends Thread {
	private DaSwitcher switcher;

	AdConfigThread(DaSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public final void run() {
		AdConfig config = AdConfigParser.parseAdControl(SystemUtils
				.openUrlStream(AdUrls.buildAdUrl()));
		// Posting to the switcher's main-looper handler keeps onDataReceived off this thread. A
		// null config is posted too.
		switcher.handler.post(new AdConfigReceivedTask(switcher, config));
	}
}
