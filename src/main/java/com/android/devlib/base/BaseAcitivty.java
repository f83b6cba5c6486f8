/*
 * Abstract activity base that subclasses complete with a layout id and three setup hooks. It also
 * gives them the shared image loader, default caching options, view lookups by id and a progress
 * dialog helper.
 */
package com.android.devlib.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Screen template: onCreate sets getContentView(), then runs initViews, initListener and initData.
 */
public abstract class BaseAcitivty extends Activity implements View.OnClickListener {
	/**
	 * Shared singleton; it only displays images once BaseApplication.initImageLoader has run.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Default options for subclasses to pass to the loader, keeping each image in both the memory
	 * and disk caches.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, since getView searches this activity's content
		// for the given ids.
		setContentView(getContentView());
		initViews();
		initListener();
		initData();
	}

	public abstract int getContentView();

	protected abstract void initViews();

	protected abstract void initListener();

	protected abstract void initData();

	/**
	 * Empty so that subclasses override it only when they register this activity as a click
	 * listener.
	 */
	@Override
	public void onClick(View v) {
	}

	public View getView(int id) {
		return findViewById(id);
	}

	public View getView(View parent, int id) {
		return parent.findViewById(id);
	}

	/**
	 * The dialog is shown at once; keep the returned reference to close it later.
	 */
	public Dialog initDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}

	/**
	 * Null-tolerant, and it skips a dialog that is no longer showing.
	 */
	public void closeDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
