/*
 * Shows an activity page whose only wired control is the close image; a click on it finishes the
 * activity.
 */
package com.android.rundriver.activity.userinfo;

import android.view.View;
import android.widget.ImageView;

import com.android.devlib.base.BaseAcitivty;
import com.android.rundriver.R;

/**
 * 活动页面
 * 
 */
public class HuodonActivity extends BaseAcitivty {
	private ImageView close;

	@Override
	public int getContentView() {
		return R.layout.huodonactivity;
	}

	@Override
	protected void initViews() {
		close = (ImageView) getView(R.id.close);
	}

	@Override
	protected void initListener() {
		close.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Runs after the base class handles the click, so any view routed to this listener closes
		// the page.
		finish();
	}
}
