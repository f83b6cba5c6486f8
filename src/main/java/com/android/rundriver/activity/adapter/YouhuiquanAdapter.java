/*
 * List adapter binding IntegrationList records into the youhuiquanadapter row layout. It reuses
 * recycled rows and the inherited view-holder cache.
 */
package com.android.rundriver.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.rundriver.R;
import com.android.rundriver.model.IntegrationList;

import java.util.List;

/**
 * Points records: the action with its time, and the points it gave.
 */
public class YouhuiquanAdapter extends MyBaseAdapter {
	private List<IntegrationList> list;

	public YouhuiquanAdapter(Context context, List<IntegrationList> list) {
		super(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must not be null.
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the root layout's own layout parameters are not applied.
			convertView = inflater.inflate(R.layout.youhuiquanadapter, null);
		}
		IntegrationList model = list.get(position);
		TextView name = getViewFromHolder(convertView, R.id.name);
		TextView time = getViewFromHolder(convertView, R.id.time);
		TextView count = getViewFromHolder(convertView, R.id.count);
		name.setText(model.getAction());
		// The time is shown after a fixed label, and the points after a "+", so 5 appears as "+5".
		time.setText("时间:" + model.getTriggertime());
		count.setText("+" + model.getIntegration());
		// Set on every bind, so a recycled row always ends up red whatever it showed before.
		count.setTextColor(context.getResources().getColor(R.color.red));
		return convertView;
	}
}
