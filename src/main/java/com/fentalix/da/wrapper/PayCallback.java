/*
 * Receives the outcome of a pay attempt: either the granted order or a cancel.
 */
package com.fentalix.da.wrapper;

public interface PayCallback {
	public void onPayCancel();

	public void onPayOver(DialogSpec order);
}
