/*
 * Shows the driver's vehicle details in a header above a pull-to-refresh list and lets the driver
 * switch between four work statuses. initData sets the highlight colours and the adapter, then
 * calls refreshData. refreshData asks UserinfoBiz for the car info, fills the header and passes
 * the returned status to changeStatus. changeStatus sends setCarStatus only when the status
 * differs from currentStatus, and only a reply of 0 stores it and recolours the four labels. The
 * isComplate flag keeps a pull from starting a second query while one is pending.
 */
package com.android.rundriver.activity.userinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.R;
import com.android.rundriver.activity.adapter.CarProveAdapter;
import com.android.rundriver.activity.userinfo.model.UserinfoBiz;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.CarInfoBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyCarInfoActivity extends BaseAcitivty{
	
	private TextView status_free,status_back,status_onwork,status_stop;
	
	private PullToRefreshListView listview;
	
	/**
	 * currentStatus starts at 0, which matches none of the status ids 1 to 4, so the first such
	 * status from the server or a tap is always sent.
	 */
	private int currentStatus,selectedColor,unSelectColor;
	
	private TextView withcartel_tv ;
	private TextView cartype_tv ;
	private TextView carlength_tv ;
	private TextView carload_tv ;
	
	private CarProveAdapter adapter;
	
	/**
	 * True while no car-info query is pending; refreshData clears it and the query's callback sets
	 * it again.
	 */
	private boolean isComplate = true;
	
	@Override
	public int getContentView(){
		return R.layout.mycarinfo_layout;
	}
	
	protected void initViews(){
		status_free = (TextView)getView(R.id.status_free);
		status_back = (TextView)getView(R.id.status_back);
		status_onwork = (TextView)getView(R.id.status_onwork);
		status_stop = (TextView)getView(R.id.status_stop);
		
		listview = (PullToRefreshListView)getView(R.id.listview);
		// Only a pull down from the top of the list triggers a refresh.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		View headView = LayoutInflater.from(this).inflate(R.layout.mycar_head_item, null);
		listview.getRefreshableView().addHeaderView(headView);
		withcartel_tv = (TextView)getView(headView,R.id.withcartel_tv);
		cartype_tv = (TextView)getView(headView,R.id.cartype_tv);
		carlength_tv = (TextView)getView(headView,R.id.carlength_tv);
		carload_tv = (TextView)getView(headView,R.id.carload_tv);
	}
	
	protected void initListener(){
		status_free.setOnClickListener(statusListener);
		status_back.setOnClickListener(statusListener);
		status_onwork.setOnClickListener(statusListener);
		status_stop.setOnClickListener(statusListener);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull during a pending query is ignored, and the pending query's callback still
				// ends the pull animation.
				if(isComplate){
					refreshData();
				}
			}
		});
	}
	
	protected void initData(){
		selectedColor = getResources().getColor(R.color.yellow_1);
		unSelectColor = getResources().getColor(R.color.gray_color1);
		adapter = new CarProveAdapter(this);
		listview.setAdapter(adapter);
		listview.showHeader(true);
		refreshData();
	}
	
	private void refreshData() {
		isComplate = false;
		UserinfoBiz.getInstance().queryCarInfo(MyCarInfoActivity.this,new OnResultListener() {
			
			@Override
			public void onResult(int status, String text, BaseBean baseBean) {
				// Hides the header and ends the pull animation whether or not data arrived; with a
				// null bean the header keeps its old text.
				listview.showHeader(false);
				listview.onRefreshComplete();
				if(baseBean != null){
					CarInfoBean bean = (CarInfoBean)baseBean;
					// The phone number comes from the application-wide user bean, not from this
					// response.
					withcartel_tv.setText(MyApplication.userBean.withCarTel);
					cartype_tv.setText(bean.models);
					carlength_tv.setText(bean.carLength);
					carload_tv.setText(bean.plateNum);
					// The loaded status takes the same path as a tap, so it is also sent through
					// setCarStatus unless it equals currentStatus.
					changeStatus(bean.status);
				}
				isComplate = true;
			}
		});
	}

	private View.OnClickListener statusListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Maps the tapped label to a status id, from 1 for status_free to 4 for status_stop.
			int id = 0;
			switch (v.getId()) {
			case R.id.status_free:
				id = 1;
				break;
			case R.id.status_back:
				id = 2;
				break;
			case R.id.status_onwork:
				id = 3;
				break;
			case R.id.status_stop:
				id = 4;
				break;
			}
			changeStatus(id);
		}
	};
	
	private void changeStatus(final int id){
		if(id == currentStatus){
			return;
		}
		UserinfoBiz.getInstance().setCarStatus(MyCarInfoActivity.this, id, new OnResultListener() {
			
			@Override
			public void onResult(int status, String text, BaseBean baseBean) {
				// currentStatus and the highlight change only after the server answers 0; on any
				// other reply the previous highlight stays.
				if(status == 0){
					currentStatus = id;
					changeTextStatus(id);
				}
			}
		});
		
	}
	
	private void changeTextStatus(int statusId){
		// For ids 1 to 4 exactly one label is highlighted; for example, id 3 paints status_onwork
		// in yellow_1 and the other three in gray_color1.
		status_free.setBackgroundColor(statusId == 1?selectedColor:unSelectColor);
		status_back.setBackgroundColor(statusId == 2?selectedColor:unSelectColor);
		status_onwork.setBackgroundColor(statusId == 3?selectedColor:unSelectColor);
		status_stop.setBackgroundColor(statusId ==4?selectedColor:unSelectColor);
	}

}
