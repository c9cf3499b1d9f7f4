/*
 * Callback fired when the second ad platform becomes available.
 */
package com.fentalix.da.wrapper;

public interface SecondDaListener {
	void onSecondDaAvailable();
}
