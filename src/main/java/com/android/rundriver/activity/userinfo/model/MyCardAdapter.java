/*
 * Reads the public list and isEdit fields, which the owning screen sets before it calls
 * notifyDataSetChanged. Two view types keep recycled card rows separate from the add row. A delete
 * goes through CardBiz and removes the bean locally only when the server returns 0.
 */
package com.android.rundriver.activity.userinfo.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.R;
import com.android.rundriver.activity.userinfo.setting.AddCardActivity;
import com.android.rundriver.activity.userinfo.setting.MyCardActivity;
import com.android.rundriver.model.MyCardBean;
import com.android.rundriver.util.ToastUtil;

import java.util.ArrayList;

/**
 * Card rows, then a last row that adds a card; in edit mode each card row can be deleted.
 */
public class MyCardAdapter extends MyBaseAdapter {
	public ArrayList<BaseBean> list = new ArrayList<BaseBean>();
	public boolean isEdit;

	public MyCardAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// The extra count is the add-card row, so an empty list still shows one row.
		return list.size() + 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Separate types stop an add-card view from being recycled into a card row, and the
		// reverse.
		return position < list.size() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == list.size()) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.addcard_item, null);
			}
			// The context must be an Activity; the owning activity receives the new card's result
			// under request code 40000.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) context).startActivityForResult(new Intent(context, AddCardActivity.class), 40000);
				}
			});
			return convertView;
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mycard_item, null);
		}
		final MyCardBean bean = (MyCardBean) list.get(position);
		ImageView bank_imageview = getViewFromHolder(convertView, R.id.bank_imageview);
		TextView bank_textview = getViewFromHolder(convertView, R.id.bank_textview);
		TextView cardnumber_textview = getViewFromHolder(convertView, R.id.cardnumber_textview);
		View delete_button = getViewFromHolder(convertView, R.id.delete_button);
		// The bank icon is found by matching bankName in MyCardActivity.bankNameList. An unknown
		// name gives -1, and resource 0 clears the background.
		int index = MyCardActivity.bankNameList.indexOf(bean.bankName);
		bank_imageview.setBackgroundResource(index >= 0 ? MyCardActivity.images[index] : 0);
		bank_textview.setText(bean.bankName);
		cardnumber_textview.setText(bean.cardNumber);
		// Delete buttons appear only while isEdit is true.
		delete_button.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		// Reattached on every bind so that a recycled row's button refers to the bean it now
		// shows.
		delete_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CardBiz().deleteCard(context, bean.id, new OnResultListener() {
					@Override
					public void onResult(int status, String text, BaseBean data) {
						if (status == 0) {
							// Removes this exact bean object and redraws, which also shifts the
							// add row up by one.
							list.remove(bean);
							notifyDataSetChanged();
						} else {
							ToastUtil.show(context, R.string.commit_no);
						}
					}
				});
			}
		});
		return convertView;
	}
}
