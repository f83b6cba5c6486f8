/*
 * Lists the driver's orders in status 4, one page at a time, under a visible top bar whose row
 * closes the screen. Loading starts in initViews because initListener and the no-argument initData
 * are both empty. refreshData picks the page number from the refresh mode, queries OrderBiz and
 * hands the list to the two-argument initData, which fills the adapter. isLoadComplete stops a
 * pull from starting a second query while one is pending.
 */
package com.android.rundriver.activity.userinfo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListListener;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.R;
import com.android.rundriver.activity.adapter.DoonOrderAdapter16;
import com.android.rundriver.activity.ordersource.model.OrderBiz;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 *   正在进行中的订单
 */
public class NowOrderListActiviy  extends BaseAcitivty{
	
	/**
	 * The mode's string form is compared with the current mode's string to tell a pull from the
	 * end (next page) from any other refresh.
	 */
	private static final String PULL_TO_LOADMORE = PullToRefreshBase.Mode.PULL_FROM_END.toString();
	
	private PullToRefreshListView  order_listview;
	private DoonOrderAdapter16 adapter;
	
	private boolean isLoadComplete = true;
	private int pageNo = 1;
	private LinearLayout ll;
    private ArrayList<BaseBean> mlist;
    private RelativeLayout top;
	@Override
	public int getContentView() {
		return R.layout.orderlist_layout;
	}
	
	@Override
	protected void initViews() {
		order_listview = (PullToRefreshListView)getView(R.id.order_listview);
		// No pull gesture is offered in this mode.
		order_listview.setMode(PullToRefreshBase.Mode.DISABLED);
		order_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(isLoadComplete){
					refreshData(refreshView.getCurrentMode().toString());
				}else{
					// A pull during a pending query is dropped, and only the header is hidden.
					order_listview.showHeader(false);
				}
			}
		});
		top=(RelativeLayout)getView(R.id.top);
		top.setVisibility(View.VISIBLE);
		ll=(LinearLayout)getView(R.id.ll);
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		adapter = new DoonOrderAdapter16(NowOrderListActiviy.this);
		order_listview.setAdapter(adapter);
		
		// A null mode resets the query to page 1.
		refreshData(null);
	}

	protected void initListener() {
	}
	
	protected void initData(){
		}
	
	
	/**
	 * 刷新数据
	 * @param refreshMode
	 */
	private void refreshData(final String refreshMode) {
		isLoadComplete = false;
		// Example: with pageNo at 1, a pull from the end asks for page 2, while a null mode or a
		// top refresh goes back to 1.
		if(PULL_TO_LOADMORE.equals(refreshMode)){
			pageNo ++;
		}else{
			pageNo = 1;
		}
		// Order status 4: the running orders.
		OrderBiz.getInstance().queryOrderList(NowOrderListActiviy.this, pageNo, 4,new OnResultListListener() {
			
			@Override
			public void onResult(int status, String text, ArrayList<BaseBean> list) {
				initData(refreshMode, list);
			}
		});
	}
	
	/**
	 * 处理数据
	 * @param refreshMode
	 * @param list
	 */
	private void initData(final String refreshMode,ArrayList<BaseBean> list){
		// The refresh state is ended before the result is checked, so an empty or failed load
		// still stops the animation.
		order_listview.onRefreshComplete();
		order_listview.showHeader(false);
		// A null or empty list shows a toast and keeps whatever the adapter already holds; pageNo
		// is not rolled back.
		if(list == null || list.isEmpty()){
			
			Toast.makeText(NowOrderListActiviy.this, R.string.nodata, Toast.LENGTH_SHORT).show();
		}else{
				// The new page replaces the adapter's list instead of being appended to it.
				adapter.list=list;
			    adapter.isnow=true;
			   adapter.notifyDataSetChanged();
		}
		// Set last, so a later pull is accepted only after this result has been shown.
		isLoadComplete = true;
	}

}
