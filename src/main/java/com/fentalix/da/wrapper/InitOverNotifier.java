/*
 * Delivers the first platform's type to the init listener once, then clears the listener so later
 * posts do nothing.
 */
package com.fentalix.da.wrapper;

final class InitOverNotifier implements Runnable {
	private DaEngine engine;

	InitOverNotifier(DaEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void run() {
		if (engine.initListener != null) {
			engine.initListener
					.onAdInitOver(((DaPlatformWapper) engine.platforms
							.get("FIRST_DA_TYPE")).getPlatformType());
		}
		engine.initListener = null;
	}
}
