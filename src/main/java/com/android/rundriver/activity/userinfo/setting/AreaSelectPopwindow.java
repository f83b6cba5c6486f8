/*
 * Drops a full-width list of provinces below the given anchor view as soon as it is constructed.
 * Each row shows one AreaBean's name; tapping it passes that bean to OnAreaSelectListener and
 * closes the window. A touch released above the pop_layout view also closes it.
 */
package com.android.rundriver.activity.userinfo.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.rundriver.R;
import com.android.rundriver.model.AreaBean;

import java.util.ArrayList;

/**
 * 省份选择
 * 
 */
public class AreaSelectPopwindow extends PopupWindow {
	private View mMenuView;

	public AreaSelectPopwindow(Context context, View v,ArrayList<AreaBean> list, final OnAreaSelectListener listener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.areselect_dialog, null);
		ListView province_listview = (ListView) mMenuView
				.findViewById(R.id.province_listview);
		ProvinceAdapter adapter = new ProvinceAdapter(context);
		adapter.provinceList = list;
		adapter.listener = listener;
		province_listview.setAdapter(adapter);
		// 设置弹出窗体的View
		setContentView(mMenuView);
		// 设置弹出窗体的宽
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top of pop_layout marks where the visible panel starts inside mMenuView. A
				// release at a smaller y lies above it: with top 200, y 150 dismisses and y 250
				// does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches mMenuView itself.
				return true;
			}
		});
		// Showing happens in the constructor, so creating the object is enough to display it.
		this.showAsDropDown(v,0,0);
	}

	class ProvinceAdapter extends MyBaseAdapter {
		public ArrayList<AreaBean> provinceList;
		public OnAreaSelectListener listener;

		public ProvinceAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return provinceList == null ? 0 : provinceList.size();
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.textview_item, null);
			}
			final AreaBean bean = provinceList.get(position);
			TextView textview = getViewFromHolder(convertView,
					R.id.textview);
			textview.setText(bean.name);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The window is dismissed even with no listener, so a tap always closes it.
					if (listener != null) {
						listener.onAreaSelect(bean);
					}
					dismiss();
				}
			});
			return convertView;
		}
	}

	public interface OnAreaSelectListener {
		/**
		 * Receives the whole AreaBean, so callers can use both its name and its id.
		 */
		public void onAreaSelect(AreaBean province);
	}
}
