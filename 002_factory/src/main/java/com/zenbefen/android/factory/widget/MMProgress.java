/*
 * Shows an Android progress dialog in one static call. It passes the title, message, indeterminate
 * mode, cancelability and cancel listener straight to ProgressDialog.show and returns the dialog
 * already shown.
 */
package com.zenbefen.android.factory.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MMProgress {

	public static ProgressDialog showProgressDlg(Context context,
			String title, String message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		return ProgressDialog.show(context, title, message, indeterminate,
				cancelable, cancelListener);
	}
}
