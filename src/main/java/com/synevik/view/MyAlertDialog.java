/*
 * Shows a title-less dialog with a centred message above two equal-width buttons, cancel on the
 * left and confirm on the right, all built in code. Each button forwards its click to the listener
 * set through setClicklistener. The buttons do not dismiss the dialog themselves, so the listener
 * decides whether it closes.
 */
package com.synevik.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyAlertDialog extends Dialog {

	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	private ClickListenerInterface clickListenerInterface;

	public MyAlertDialog(Context context, String message, String confirmText, String cancelText) {
		super(context);
		// Must come before setContentView, because Android accepts window features only before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int p = (int) (20 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Keeps the dialog at least three quarters of the screen width, so a short message does
		// not shrink it.
		layout.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels * 3 / 4);
		TextView messageTxt = new TextView(context);
		messageTxt.setText(message);
		messageTxt.setGravity(Gravity.CENTER);
		messageTxt.setPadding(p, p, p, p);
		layout.addView(messageTxt);
		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(button(context, cancelText, false), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(button(context, confirmText, true), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);
	}

	private Button button(Context context, String text, final boolean confirm) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click made before any listener is set does nothing.
				if (clickListenerInterface == null) {
					return;
				}
				if (confirm) {
					clickListenerInterface.doConfirm();
				} else {
					clickListenerInterface.doCancel();
				}
			}
		});
		return button;
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
