/*
 * Abstract fragment-capable activity with the same setup hooks as BaseAcitivty, but without its
 * image loader fields or dialog helpers.
 */
package com.android.devlib.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * The BaseAcitivty template on the support library's FragmentActivity.
 */
public abstract class BaseFragmentAcitivty extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that initViews can find views in this layout.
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
	 * Empty default; subclasses override it to handle their own buttons.
	 */
	@Override
	public void onClick(View v) {
	}

	public View getView(int id) {
		return findViewById(id);
	}
}
