/*
 * Backs a calendar-style grid in which each string in the date array becomes one cell, and a cell
 * turns yellow with white "已签" text when an entry in datelist matches its day. Month "08" entries
 * are checked only against positions 0 to 7, month "09" entries only against later positions, and
 * each cell's height is one seventh of the screen width.
 */
package com.android.rundriver.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.rundriver.R;
import com.android.rundriver.activity.userinfo.QiandaoActivity2;
import com.android.rundriver.model.Date2;
import com.android.rundriver.util.DataUtils;

import java.util.List;

public class DateAdapter extends BaseAdapter {
	/**
	 * Day labels, one per cell; getView may rewrite entries in place with a leading zero.
	 */
	public String[] date;
	public Context context;
	public int ri;
	public int yue;
	public QiandaoActivity2 activity;
	public List<Date2> datelist;
	public String datejuti;
	public String month;

	public DateAdapter(QiandaoActivity2 activity, String[] date, Context context, int ri, int yue,
			List<Date2> datelist) {
		this.date = date;
		this.context = context;
		this.ri = ri;
		this.yue = yue;
		this.activity = activity;
		this.datelist = datelist;
	}

	@Override
	public int getCount() {

		return date.length;

	}

	@Override
	public Object getItem(int position) {

		// Returns null for every position; the labels live only in date.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
			holder.date = (TextView) convertView.findViewById(R.id.item_date);
			holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			holder.item_image = (TextView) convertView.findViewById(R.id.item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Set before matching, so unmatched cells show the label as currently stored, which may
		// already be zero-padded from an earlier call.
		holder.date.setText(date[position]);

		if (datelist != null && datelist.size() > 0) {
			for (int i = 0; i < datelist.size(); i++) {
				// month and datejuti are shared fields overwritten on every iteration; only the
				// current entry's values are used.
				month = datelist.get(i).getMonth();
				datejuti = datelist.get(i).getDate();
				if ("08".equals(month)) {
					if (position <= 7) {
						// Pads the stored label so that "5" becomes "05" and can equal a
						// two-character Date2 date; the padded value stays in the array for later
						// calls.
						if(date[position].length()==1){
							date[position]="0"+date[position];
						}
						if (datejuti.equals(date[position])) {
							convertView.setBackgroundColor(context.getResources().getColor(R.color.yellow_1));
							holder.date.setText("已签");
							holder.date.setTextColor(Color.WHITE);
						}
					}
				}else if ("09".equals(month)){
					if (position > 7) {
						if(date[position].length()==1){
							date[position]="0"+date[position];
						}
						if (datejuti.equals(date[position])) {
							convertView.setBackgroundColor(context.getResources().getColor(R.color.yellow_1));
							holder.date.setText("已签");
							holder.date.setTextColor(Color.WHITE);
						}
					}
				}
				
			}
		}
		// Height is integer screen width / 7, e.g. 1080 px gives 154 px.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,DataUtils.getScreenWidth(activity)/7));
		return convertView;
	}

	/**
	 * 重用列表项
	 */
	public final class ViewHolder {
		public TextView date;
		public RelativeLayout item_layout;
		public TextView item_image;
	}
}
