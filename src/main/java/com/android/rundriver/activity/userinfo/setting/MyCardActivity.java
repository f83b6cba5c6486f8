/*
 * Shows the user's cards in a pull-to-refresh list loaded through CardBiz into MyCardAdapter. The
 * isComplate flag is false while a load runs, so a pull during a load only hides the header
 * instead of starting a second request. The edit button toggles the adapter's edit mode by reading
 * its own label, and every reload forces the list back to non-edit mode. A RESULT_OK return with
 * request code 40000 triggers a reload.
 */
package com.android.rundriver.activity.userinfo.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListListener;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.R;
import com.android.rundriver.activity.userinfo.model.CardBiz;
import com.android.rundriver.activity.userinfo.model.MyCardAdapter;
import com.android.rundriver.view.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyCardActivity extends BaseAcitivty {
	private Button edit_button;
	private PullToRefreshListView cardlistview;
	private MyCardAdapter adapter;
	

	
	public ArrayList<BaseBean> list;
	private CardBiz cardBiz;
	private boolean isComplate=true;//是否刷新完毕
	private CustomProgressDialog progressDialog = null;
	
	public static final int images[] = {
		R.drawable.zgny,R.drawable.zgjs,R.drawable.zggs,
		R.drawable.zgyh,R.drawable.zs,R.drawable.jt,
		R.drawable.gfz,R.drawable.gf,R.drawable.hx,
		R.drawable.kl,R.drawable.pf,R.drawable.sfz,R.drawable.xy,
		R.drawable.zggd,R.drawable.zgpa,R.drawable.zgyxcx,
		R.drawable.zxyh,
	};
	
	public static String[] bankNames;
	/**
	 * Arrays.asList gives a fixed-size list backed by bankNames, so add or remove throws
	 * UnsupportedOperationException. Both statics stay null until initListener runs.
	 */
	public static List<String> bankNameList;
	@Override
	public int getContentView() {
		return R.layout.mycard_layout;
	}

	@Override
	protected void initViews() {
		edit_button = (Button) getView(R.id.edit_button);
		cardlistview=(PullToRefreshListView) getView(R.id.cardlistview);
	}

	@Override
	protected void initListener() {
		// refreshData dereferences cardBiz, so it must be created before any load starts.
		cardBiz = new CardBiz();
		bankNames = getResources().getStringArray(R.array.bank_names);
		bankNameList = Arrays.asList(bankNames);
		cardlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(isComplate){
					refreshData();
				}else {
					// The pull is not queued; the running load's result is what the list will
					// show.
					cardlistview.showHeader(false);
				}
				
			}});
	}

	@Override
	protected void initData() {
		adapter=new MyCardAdapter(this);
		cardlistview.setAdapter(adapter);
		// The blocking dialog is only used for this first load; later pulls rely on the list
		// header as their indicator.
		startProgressDialog();	
		refreshData();
	}

	private void refreshData() {
		
		// Leaves edit mode before the data is replaced, so rows never show edit state across a
		// reload.
		setListStatus(false,R.string.edit);
		isComplate=false;
		cardBiz.obtainCard(this,
				new OnResultListListener() {
					@Override
					public void onResult(int code, String msg,
							ArrayList<BaseBean> data) {

						cardlistview.onRefreshComplete();
						// Safe to reach on every result, because the field is nulled after the
						// first dismiss and later calls do nothing.
						stopProgressDialog();
						// On a null result (a failed load) the adapter keeps its previous rows; an empty one clears them.
						if (data == null|| data.isEmpty()) {
							Toast.makeText(MyCardActivity.this,R.string.nodata, Toast.LENGTH_SHORT).show();
						}
						if (data != null) {
							adapter.list=data;
							adapter.notifyDataSetChanged();
						}
						// Cleared last, after the adapter update, so a new pull can only begin
						// once this result is applied.
						isComplate=true;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_button :
			String status=edit_button.getText().toString();
			if(getString(R.string.edit).equals(status)){
				// With an empty list the button keeps its edit label and nothing changes.
				if(adapter.list.size()>0){
					setListStatus(true,R.string.complate);
				}
			}else {
				setListStatus(false,R.string.edit);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Label and adapter flag are set together because onClick decides the current mode from the
	 * label text alone.
	 */
	private void setListStatus(boolean isEdit, int text) {
		edit_button.setText(text);
		adapter.isEdit = isEdit;
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK return here without reaching super.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 40000:
				refreshData();
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 开启提示框
	 */
	private void startProgressDialog(){
		// Because stopProgressDialog nulls the field, a start after a stop builds a new dialog
		// instead of reusing the old one.
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("登录中...");
		}
		progressDialog.show();
	}

	/**
	 * 关闭dialog
	 */
	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
