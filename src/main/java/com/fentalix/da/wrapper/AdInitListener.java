/*
 * Callback told which platform type has finished initialising, given as a string.
 */
package com.fentalix.da.wrapper;

public interface AdInitListener {
	void onAdInitOver(String platformType);
}
