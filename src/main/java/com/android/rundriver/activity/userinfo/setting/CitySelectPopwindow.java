/*
 * Shows a panel at the bottom of the screen with two wheels, provinces on one and the cities of
 * the selected province on the other, both loaded through MyApplication.sqLiteDBHelper.queryArea.
 * Turning the province wheel rebuilds the city adapter and resets the city wheel to its first
 * entry. OK reports the names under both wheels' current positions to OnAreaSelectListener and
 * closes. Close, or a touch released above pop_layout, closes without reporting.
 */
package com.android.rundriver.activity.userinfo.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.rundriver.R;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.AreaBean;
import com.android.rundriver.view.timewheel.NumericWheelAdapter;
import com.android.rundriver.view.timewheel.OnWheelChangedListener;
import com.android.rundriver.view.timewheel.WheelView;

import java.util.ArrayList;

/**
 * 城市选择
 * 
 */
public class CitySelectPopwindow extends PopupWindow {
	private View mMenuView;
	WheelView province_view;
	WheelView city_view;
	private AreaAdapter provinceAdapter;
	private AreaAdapter cityAdapter;
	/**
	 * Kept so the OK handler can map wheel positions back to names; cityList is replaced each time
	 * the province changes.
	 */
	private ArrayList<AreaBean> provinceList;
	private ArrayList<AreaBean> cityList;

	public CitySelectPopwindow(Context context, View v,
			final OnAreaSelectListener listener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.cityselect_dialog, null);
		province_view = (WheelView) mMenuView.findViewById(R.id.province_view);
		city_view = (WheelView) mMenuView.findViewById(R.id.city_view);
		provinceList = MyApplication.sqLiteDBHelper.queryArea(null);
		provinceAdapter = new AreaAdapter(provinceList);
		province_view.setAdapter(provinceAdapter);
		province_view.setCurrentItem(0);
		// The city wheel starts with the cities of the first province, matching the province wheel
		// set to item 0 just before.
		cityList = MyApplication.sqLiteDBHelper.queryArea(provinceList.get(0).id);
		cityAdapter = new AreaAdapter(cityList);
		city_view.setAdapter(cityAdapter);
		province_view.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The province is read from the wheel's current item, not from newValue.
				cityList = MyApplication.sqLiteDBHelper.queryArea(
						provinceList.get(province_view.getCurrentItem()).id);
				// A new adapter is built instead of refilling the old one, because AreaAdapter
				// sets its numeric range in the constructor.
				cityAdapter = new AreaAdapter(cityList);
				city_view.setAdapter(cityAdapter);
				city_view.setCurrentItem(0);
			}
		});
		View close_button = mMenuView.findViewById(R.id.close_button);
		close_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		View ok_button = mMenuView.findViewById(R.id.ok_button);
		ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty string is sent for a list that is null or empty, so the listener may
				// receive "" for either name.
				String provinceName = "", cityName = "";
				if(null != provinceList && !provinceList.isEmpty()){
					provinceName = provinceList.get(province_view.getCurrentItem()).name;
				}
				if(null != cityList && !cityList.isEmpty()){
					cityName = cityList.get(city_view.getCurrentItem()).name;
				}
				listener.onAreaSelect(provinceName,cityName);
				dismiss();
			}
		});
		// 设置弹出窗体的View
		setContentView(mMenuView);
		// 设置弹出窗体的宽
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		setFocusable(true);
		// 设置弹出窗体动画效果
		setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		// Anchored to the bottom and centred horizontally; v only supplies the window to attach
		// to.
		this.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	class AreaAdapter extends NumericWheelAdapter {
		public ArrayList<AreaBean> list;

		public AreaAdapter(ArrayList<AreaBean> list) {
			// The numeric range runs from 0 to the list size, with 0 used when the list is null.
			super(0, null == list ? 0 : list.size());
			this.list = list;
		}

		@Override
		public String getItem(int index) {
			// An index at or past the end of the list, or a missing list, yields "" instead of
			// throwing.
			return list == null || list.isEmpty() || index >= list.size() ? ""
					: list.get(index).name;
		}

		@Override
		public int getItemsCount() {
			return list == null ? 0 : list.size();
		}
	}

	public interface OnAreaSelectListener {
		public void onAreaSelect(String province,String city);
	}
}
