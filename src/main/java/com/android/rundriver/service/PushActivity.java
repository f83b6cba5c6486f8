/*
 * Shows the string from the intent's "value" extra in one text view; initData uses the view that
 * initViews looks up, so initViews must run first.
 */
package com.android.rundriver.service;

import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.rundriver.R;

public class PushActivity extends BaseAcitivty {

	private TextView msg_textview;

	@Override
	public int getContentView() {
		return R.layout.push_layout;
	}

	@Override
	protected void initViews() {
		msg_textview = (TextView) getView(R.id.msg_textview);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		msg_textview.setText(getIntent().getStringExtra("value"));
	}

}
