/*
 * Callback a platform's notifyListener invokes whenever that platform's status changes.
 */
package com.fentalix.da.wrapper;

public interface DaStatusListener {
	void onStatusChanged();
}
