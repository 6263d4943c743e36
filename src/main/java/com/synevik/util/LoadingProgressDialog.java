/*
 * A title-less dialog that shows only a spinner, with the caller deciding whether back can dismiss
 * it.
 */
package com.synevik.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class LoadingProgressDialog extends Dialog {

	public LoadingProgressDialog(Context context, boolean cancelable) {
		super(context);
		// Android requires requestWindowFeature to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		setCancelable(cancelable);
	}
}
