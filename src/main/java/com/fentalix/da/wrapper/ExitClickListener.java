/*
 * Click handler that finishes the Activity and then dismisses the dialog. The Context given must
 * be an Activity, or the cast throws ClassCastException.
 */
package com.fentalix.da.wrapper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

final class ExitClickListener implements android.view.View.OnClickListener {

	private final Context context;
	private final Dialog dialog;

	ExitClickListener(Context context, Dialog dialog){
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		((Activity)context).finish();
		dialog.dismiss();
	}

}
