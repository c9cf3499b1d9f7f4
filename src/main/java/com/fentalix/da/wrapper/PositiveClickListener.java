/*
 * Click handler for the first dialog button. It runs the callback if one is present and then
 * dismisses the dialog, so the callback always runs before the dismiss.
 */
package com.fentalix.da.wrapper;

import android.app.Dialog;
import android.view.View;

final class PositiveClickListener implements android.view.View.OnClickListener {

	private final Callback callback;
	private final Dialog dialog;

	PositiveClickListener(Callback callback, Dialog dialog){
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
