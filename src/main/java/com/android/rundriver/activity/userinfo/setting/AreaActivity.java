/*
 * Lets the user pick a city: the header shows a province and the list shows that province's
 * cities, both read from MyApplication.sqLiteDBHelper. Tapping the header opens
 * AreaSelectPopwindow with all provinces; picking one reloads the city list and clears the chosen
 * city. Tapping a city row stores its name in cityName and redraws so that row is highlighted.
 * onCommit returns the header text and cityName as the "province" and "city" extras.
 */
package com.android.rundriver.activity.userinfo.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.util.JsonUtils;
import com.android.rundriver.R;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.AreaBean;

import java.util.ArrayList;

/**
 * 城市选择
 *
 */
public class AreaActivity extends BaseAcitivty {
	private TextView province_tv;// 省
	private ListView city_listview;// 市
	private CityAdapter cityAdapter;
	private ArrayList<AreaBean> provinceList;// 省列表
	private ArrayList<AreaBean> cityList;// 城市列表
	/**
	 * Null until a row is tapped; onCommit refuses to finish while it has no value.
	 */
	private String cityName;// 城市名称
	@Override
	public int getContentView() {
		return R.layout.areaselect_layout;
	}

	@Override
	protected void initViews() {
		province_tv = (TextView) getView(R.id.province_tv);
		city_listview = (ListView) getView(R.id.city_listview);
	}

	@Override
	protected void initListener() {
		province_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAreaDialog(v);
			}
		});
	}

	/**
	 * 地区选择
	 *
	 */
	private void showAreaDialog(View v) {
		new AreaSelectPopwindow(this, v, provinceList,
				new AreaSelectPopwindow.OnAreaSelectListener() {
					@Override
					public void onAreaSelect(AreaBean province) {
						province_tv.setText(province.name);
						cityName = null;// a city of the old province is no longer chosen
						cityList = MyApplication.sqLiteDBHelper.queryArea(province.id);// 查询城市名称
						cityAdapter.cityList = cityList;
						cityAdapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	protected void initData() {
		// queryArea(null) gives the provinces; passing a province id gives that province's cities.
		provinceList = MyApplication.sqLiteDBHelper.queryArea(null);// 查询省份名称
		// With no provinces the adapter is never created, so the list stays empty.
		if (provinceList == null || provinceList.isEmpty()) {
			return;
		}
		// The screen starts on the province at index 9 of the query result, so the list needs at
		// least ten entries here.
		province_tv.setText(provinceList.get(9).name);
		cityAdapter = new CityAdapter(this);
		cityAdapter.cityList = MyApplication.sqLiteDBHelper.queryArea(provinceList.get(9).id);//查询城市名称
		city_listview.setAdapter(cityAdapter);
	}

	public void onCommit(View v) {
		String provinceName = province_tv.getText().toString();
		if (!JsonUtils.checkStringIsNull(cityName)) {
			Toast.makeText(this, R.string.city_empty, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Intent intent = new Intent().putExtra("province", provinceName).putExtra("city", cityName);
		setResult(RESULT_OK, intent);
		onBackPressed();
	}
	class CityAdapter extends MyBaseAdapter {
		public ArrayList<AreaBean> cityList;

		public CityAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return cityList == null ? 0 : cityList.size();
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.textview_item, null);
			}
			final AreaBean bean = cityList.get(position);
			TextView textview = getViewFromHolder(convertView, R.id.textview);
			textview.setText(bean.name);
			// Highlighting compares by name, so only a row whose name equals cityName gets the
			// bgcolor background. Every other row is set back to white because views are recycled.
			textview.setBackgroundColor(bean.name.equals(cityName) ? getResources().getColor(R.color.bgcolor) : Color.WHITE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cityName = bean.name;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
