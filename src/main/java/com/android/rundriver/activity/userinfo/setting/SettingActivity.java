/*
 * Shows a settings menu of three text entries, each opening another screen. The agreement and
 * about entries both open AboutsUsActivity and pass the tapped entry's text as "title". Only the
 * agreement entry adds "isguanyu" set to true. The feedback entry opens FeedActivity with no
 * extras.
 */
package com.android.rundriver.activity.userinfo.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.rundriver.R;

public class SettingActivity  extends BaseAcitivty{
	private TextView feed_tv;
	private TextView agreement_tv;
	private TextView aboutus_tv;

	@Override
	public int getContentView() {
		return R.layout.setting_layout;
	}

	@Override
	protected void initViews() {
		feed_tv=(TextView) getView(R.id.feed_tv);
		agreement_tv=(TextView) getView(R.id.agreement_tv);
		aboutus_tv=(TextView) getView(R.id.aboutus_tv);
	}

	@Override
	protected void initListener() {
		feed_tv.setOnClickListener(this);
		agreement_tv.setOnClickListener(this);
		aboutus_tv.setOnClickListener(this);
	}

	/**
	 * Nothing to load; the entries are fixed in the layout.
	 */
	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreement_tv:
			// The displayed label becomes the target screen's title, so renaming the entry renames
			// that screen too.
			startActivity(new Intent(this,AboutsUsActivity.class).putExtra("isguanyu", true).putExtra("title", agreement_tv.getText().toString()));
			break;
		case R.id.feed_tv:
			startActivity(new Intent(this,FeedActivity.class));
			break;
		case R.id.aboutus_tv:
			// No "isguanyu" extra is added here, so AboutsUsActivity reads whatever default it
			// applies for a missing extra.
			startActivity(new Intent(this,AboutsUsActivity.class).putExtra("title", aboutus_tv.getText().toString()));
			break;	
		default:
			break;
		}
	}
	
}
