/*
 * Click handler for the second dialog button. It runs the callback when one was given and then
 * always dismisses the dialog, so a null callback only closes it.
 */
package com.fentalix.da.wrapper;

import android.app.Dialog;
import android.view.View;

final class NegativeClickListener implements android.view.View.OnClickListener {

	private final Callback callback;
	private final Dialog dialog;

	NegativeClickListener(Callback callback, Dialog dialog){
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if(callback != null){
			callback.execute();
		}
		dialog.dismiss();
	}

}
