/*
 * Points-history tab: when its view is built, it posts a query for the driver's points records and
 * turns each entry of detail.integrationList into an IntegrationList object. It then binds those
 * records to a YouhuiquanAdapter on listview3. The total shown in the header comes from the first
 * record's currentIntegration field. A loading dialog opens before the request and is dismissed on
 * every outcome: success, non-zero result, JSON error or network failure.
 */
package com.android.rundriver.activity.userinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.rundriver.R;
import com.android.rundriver.activity.adapter.YouhuiquanAdapter;
import com.android.rundriver.model.IntegrationList;
import com.android.rundriver.util.HttpRequestUtilTlc;
import com.android.rundriver.util.RequestParamtlc;
import com.android.rundriver.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouhuiquanFragment extends BaseFragment{

	private CustomProgressDialog progressDialog = null;
	private ListView listview;
	private YouhuiquanAdapter adapterl;
	private boolean isYouhui = true;
	private TextView tv;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.youhuiquanfragment,container,false);
		listview = (ListView) getView(view,R.id.listview3);
		tv = (TextView) getView(view,R.id.tv);
		// The query runs straight away, so the request fires each time the fragment's view is
		// created.
		initdata();
		return view;
	}
	void initdata(){

		queryIntegration();


	}
	/***查询积分记录*/
	private void queryIntegration() {
		startProgressDialog();

		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(getActivity());
		// The request parameters come from RequestParamtlc.queryIntegration for the host activity.
		httppost.post("http://203.0.113.10:88/kpserver/queryIntegration?param=",new RequestParamtlc().queryIntegration(getActivity()).toString(),
				new HttpRequestUtilTlc.OnRequestListener() {
					@Override
					public void onSuccess(int i, String s) {

						try {
							JSONObject jsonobject = new JSONObject(s);
							// detail is read before result is checked, so a reply without a detail
							// object throws JSONException and goes to the catch, which still
							// closes the dialog.
							JSONObject detail = jsonobject.getJSONObject("detail");
							if (jsonobject.getString("result").equals("0")) {
									JSONArray jsonarray = detail
											.getJSONArray("integrationList");

									List<IntegrationList> currenttitleitem = new ArrayList<IntegrationList>();
									for (int j = 0; j < jsonarray.length(); j++) {

										JSONObject jSONObject1 = jsonarray.getJSONObject(j);
										IntegrationList integrationList = new IntegrationList();
										// A missing key in any record throws, which drops the
										// whole reply and leaves the previous adapter in place.
										integrationList.setAction(jSONObject1.getString("action"));
										integrationList.setId(jSONObject1.getString("id"));
										integrationList.setIntegration(jSONObject1.getString("integration"));
										integrationList.setTriggertime(jSONObject1.getString("triggertime"));
										integrationList.setAlljifen(jSONObject1.getString("currentIntegration"));
										currenttitleitem.add(integrationList);
									}
								// With no records, or an empty currentIntegration on the first
								// one, the header keeps its current text; a first record with
								// currentIntegration "120" shows 积分：120.
								if (currenttitleitem.size()>0 ) {
									if (! TextUtils.isEmpty(currenttitleitem.get(0).getAlljifen())) {
										tv.setText("积分："+currenttitleitem.get(0).getAlljifen());
									}
								}

								// A fresh adapter is built on each successful load rather than
								// updating the old one.
								adapterl = new YouhuiquanAdapter(getActivity(),currenttitleitem);
								listview.setAdapter(adapterl);
									stopProgressDialog();


							} else {
								stopProgressDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							stopProgressDialog();
						}
					}

					@Override
					public void onFailure(int i, String s, Throwable throwable) {
						stopProgressDialog();
					}
				});
	}


	/** 开启LoadingDialog */
	private void startProgressDialog() {
		// Created lazily on the host activity and nulled in stopProgressDialog, so a second stop
		// call does nothing.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/** 关闭LoadingDialog */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
