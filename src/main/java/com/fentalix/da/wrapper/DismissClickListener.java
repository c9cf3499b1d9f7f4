/*
 * Click handler that only dismisses the dialog it was given, with no other action.
 */
package com.fentalix.da.wrapper;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener {

	private final Dialog dialog;
	
	DismissClickListener(Dialog dialog){
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
