package com.ralnoren.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Loading dialog: a spinner over the dimmed screen. The last one shown is kept, so that
 * dismisss() can close a dialog opened elsewhere.
 */
public class MyDialog extends Dialog {

	/**
	 * Holds only the last dialog shown. A second show() replaces it, so dismisss() can no longer
	 * reach the first.
	 */
	private static MyDialog mDialog;

	public MyDialog(Context context) {
		super(context);
	}

	/**
	 * A cancelable dialog closes on the back key, telling cancelListener; title null shows none.
	 */
	public static MyDialog show(Context context, CharSequence title, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		MyDialog dialog = new MyDialog(context);
		// The title is settled first because requestWindowFeature must come before setContentView.
		if (title == null)
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		else
			dialog.setTitle(title);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.setContentView(new ProgressBar(context));
		// A transparent window background means only the spinner shows over the dimmed screen.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		mDialog = dialog;
		return dialog;
	}

	public static MyDialog show(Context context, boolean cancelable) {
		return show(context, null, cancelable, null);
	}

	/**
	 * Closes the last dialog shown, if it is still showing.
	 */
	public static void dismisss() {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		// Cleared even if the dialog had already closed, so a later call does nothing and no
		// context is held.
		mDialog = null;
	}
}
