/*
 * Adapter that reports zero rows. The list therefore never asks it for a row view, and getView
 * just hands back the recycled view unchanged.
 */
package com.android.rundriver.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.devlib.base.MyBaseAdapter;

/**
 * Rows under the car information; MyCarInfoActivity gives it none.
 */
public class CarProveAdapter extends MyBaseAdapter {

	public CarProveAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
