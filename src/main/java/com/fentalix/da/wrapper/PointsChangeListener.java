/*
 * Callback fired when a platform's point balance changes.
 */
package com.fentalix.da.wrapper;

public interface PointsChangeListener {
	void onPointsChanged();
}
