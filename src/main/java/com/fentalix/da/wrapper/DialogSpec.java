/*
 * Mutable holder; assetName names the dialog's XML asset without the extension.
 */
package com.fentalix.da.wrapper;

public final class DialogSpec {
	public int flag = 0;
	public int mode = 1;
	public String assetName;
	public String label;
}
