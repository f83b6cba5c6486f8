/*
 * A dialog in the custom dialog style whose layout holds an animated image and a message text.
 * createDialog is the only way to build one and sets the layout, so setMessage can find its view.
 * The loading animation is started from the focus callback.
 */
package com.android.rundriver.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.rundriver.R;

/**
 * Loading dialog: the loading animation with a message under it.
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context, R.style.dialog);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, gaining or losing, and restarts the animation each time; the
		// image's background must be an AnimationDrawable or the cast fails.
		ImageView loading = (ImageView) findViewById(R.id.loadingImageView);
		((AnimationDrawable) loading.getBackground()).start();
	}

	/**
	 * Returns the dialog for chaining, e.g. createDialog(ctx).setMessage(text).show().
	 */
	public CustomProgressDialog setMessage(String message) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
		return this;
	}
}
