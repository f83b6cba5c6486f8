/*
 * Shows orders as rows of doonorder_item16 with price, addresses and send time, plus a play button
 * for voice orders. getView takes the OrderBean at the position from the public list and resets
 * visibility for reused rows. A tap on a row opens UnOrderFragmentDetailActivity with that order
 * and a history flag. While list is null, getCount returns 0.
 */
package com.android.rundriver.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.R;
import com.android.rundriver.activity.myorder.UnOrderFragmentDetailActivity;
import com.android.rundriver.model.OnPlayListener;
import com.android.rundriver.model.OrderBean;

import java.util.ArrayList;

public class HistoryOrderAdapter16 extends MyBaseAdapter {
	public ArrayList<BaseBean> list;
	private Context context;
	public OnPlayListener playListener;

	public HistoryOrderAdapter16(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}


	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		// Every element of list must be an OrderBean, or this cast throws ClassCastException.
		final OrderBean orderBean = (OrderBean)list.get(pos);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.doonorder_item16,null);
		}
        TextView start_textview = getViewFromHolder(convertView, R.id.start_textview);
        TextView end_textview = getViewFromHolder(convertView,
                R.id.end_textview);
        TextView ordertime_textview =getViewFromHolder(convertView,
                R.id.ordertime_textview);
        final ImageButton play_button = getViewFromHolder(convertView,
                R.id.play_button);
        TextView price_tv=getViewFromHolder(convertView,R.id.price_tv);
        price_tv.setText(orderBean.price);
        // Voice orders (sendType 2) hide both addresses as INVISIBLE, keeping their space. Other
        // types remove the play button with GONE.
        if (2 == orderBean.sendType) {// 语音
            play_button.setVisibility(View.VISIBLE);
            start_textview.setVisibility(View.INVISIBLE);
            end_textview.setVisibility(View.INVISIBLE);

        } else {
            play_button.setVisibility(View.GONE);
            start_textview.setVisibility(View.VISIBLE);
            end_textview.setVisibility(View.VISIBLE);
        }
        start_textview.setText("  " + orderBean.startAddress);
        end_textview.setText("  " + orderBean.endAddress);
        ordertime_textview.setText(" " + context.getString(R.string.sendorder_time) + " " + orderBean.createTime);

        play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no playListener set, the tap is ignored.
                if (null != playListener) {
                    playListener.onPlay(orderBean, play_button);
                }
            }
        });

        // The listener is set again on each bind, so a reused row opens the order now bound to it.
        // The bean goes under key "list" and "ishistory" is true.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, UnOrderFragmentDetailActivity.class);
                intent.putExtra("list",  orderBean);
                intent.putExtra("ishistory", true);
                context.startActivity(intent);
            }
        });
		return convertView;
	}
}
