/*
 * Runs the daily check-in screen: initData shows today's date and weekday, then isUserSing loads
 * the check-in record. isUserSing fills datelist from detail.singList, builds a DateAdapter for
 * the grid with the current month, shows the streak count and greys out the button when
 * detail.isSing is "1". A tap on loginbtn posts userSing; a result of "0" shows a toast, disables
 * the button and calls isUserSing to reload the record. Both requests share one progress dialog,
 * shown at the start of each request and dismissed in either callback.
 */
package com.android.rundriver.activity.userinfo;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.rundriver.R;
import com.android.rundriver.activity.adapter.DateAdapter;
import com.android.rundriver.model.Date2;
import com.android.rundriver.util.HttpRequestUtilTlc;
import com.android.rundriver.util.RequestParamtlc;
import com.android.rundriver.util.ToastUtil;
import com.android.rundriver.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到功能
 * 
 */
public class QiandaoActivity2 extends BaseAcitivty {
	private TextView time, time2, jitian;
	private ImageView back;
	private TextView loginbtn;
	private GridView gridview;
	private DateAdapter adapter;
	/**
	 * Set in initData and read again in isUserSing's callback for the month, so initData has to
	 * run before any check-in load.
	 */
	Calendar c = null;
	private List<Date2> datelist;
	private CustomProgressDialog progressDialogs = null;
	private String[] date = { "24", "25", "26", "27", "28", "29", "30", "31",
			"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
			"13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23",
			"24" };

	@Override
	public int getContentView() {
		return R.layout.qiandaoactivity2;
	}

	@Override
	protected void initViews() {
		back = (ImageView) getView(R.id.back);
		time = (TextView) getView(R.id.time);
		time2 = (TextView) getView(R.id.time2);
		loginbtn = (TextView) getView(R.id.loginbtn);
		jitian = (TextView) getView(R.id.jitian);
		gridview = (GridView) getView(R.id.gridview);

	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		loginbtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		datelist = new ArrayList<Date2>();
		c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so March gives 2 and is shown as 3.
		time.setText(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1)
				+ "月" + c.get(Calendar.DAY_OF_MONTH) + "日");
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; for example, a Wednesday gives
		// "4", which is shown as 三.
		String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {
			mWay = "天";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}
		time2.setText("星期" + mWay);
		isUserSing();
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then this switch picks the action by view id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.loginbtn:
			userSing();
			break;
		default:
			break;
		}
	}

	public void userSing() {
		startProgressDialog();
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(this);
		httppost.post(
				"http://203.0.113.10:88/kpserver/userSing?param=",
				new RequestParamtlc().userSing(this).toString(),
				new HttpRequestUtilTlc.OnRequestListener() {

					@Override
					public void onSuccess(int statusCode, String value) {
						stopProgressDialog();
						try {
							JSONObject jsonobject = new JSONObject(value);
							// getString throws a JSONException if result is missing; the exception
							// is caught and only logged, and any result other than "0" leaves the
							// screen unchanged.
							if (jsonobject.getString("result").equals("0")) {
								ToastUtil.show(QiandaoActivity2.this, "签到成功");
								// The button is disabled locally at once, before the reload
								// confirms the state through isSing.
								loginbtn.setEnabled(false);
								loginbtn.setBackgroundResource(R.drawable.graycorner);
								isUserSing();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String value,
							Throwable error) {
						// A failed request only closes the dialog, and nothing is shown to the
						// user.
						stopProgressDialog();
					}
				});
	}

	public void isUserSing() {
		startProgressDialog();
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(this);
		httppost.post(
				"http://203.0.113.10:88/kpserver/isUserSing?param=",
				new RequestParamtlc().isUserSing(this).toString(),
				new HttpRequestUtilTlc.OnRequestListener() {

					@Override
					public void onSuccess(int statusCode, String value) {
						stopProgressDialog();
						try {
							JSONObject jsonobject = new JSONObject(value);
							if (jsonobject.getString("result").equals("0")) {
								JSONArray jSONArray = jsonobject
										.getJSONObject("detail").getJSONArray(
												"singList");
								// Cleared before refilling, so a reload after check-in does not
								// add the same days twice.
								datelist.clear();
								if (jSONArray != null && jSONArray.length() > 0) {
									for (int i = 0; i < jSONArray.length(); i++) {
										Date2 date2 = new Date2();
										// Each entry keeps its day and month as strings, read from
										// the day and month keys.
										date2.setDate(jSONArray.getJSONObject(i)
												.getString("day"));
										date2.setMonth(jSONArray
												.getJSONObject(i)
												.getString("month"));
										datelist.add(date2);
									}								
								}							
								// Rebuilt on every successful load from the dates of that load.
								adapter = new DateAdapter(
										QiandaoActivity2.this, date,
										QiandaoActivity2.this, 24,
										c.get(Calendar.MONTH) + 1,datelist);
								// Setting a new adapter redraws the whole grid from the fresh
								// list.
								gridview.setAdapter(adapter);
								jitian.setText("已连续签到"+jsonobject.getJSONObject("detail").getString("singCount")+"天");
								// The streak is compared with the exact string "30", so the reward
								// toast appears on a count of 30 but not on 31 or more.
								if("30".equals(jsonobject.getJSONObject("detail").getString("singCount"))){
									ToastUtil.show(
											QiandaoActivity2.this,
											"恭喜你,连续签到30天成功,赠送您的100元已打入您的余额账户");
								}
								// Only "1" changes the button; any other value leaves its current
								// state.
								if("1".equals(jsonobject.getJSONObject("detail").getString("isSing"))){
									loginbtn.setEnabled(false);
									loginbtn.setBackgroundResource(R.drawable.graycorner);
								}
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String value,
							Throwable error) {
						stopProgressDialog();
					}
				});
	}

	/**
	 * The dialog is created lazily, and because stopProgressDialog nulls the field, each start
	 * after a stop builds a new one, as the userSing success path does when it calls isUserSing.
	 */
	private void startProgressDialog() {
		if (progressDialogs == null) {
			progressDialogs = CustomProgressDialog.createDialog(this);
			progressDialogs.setMessage("加载中...");
		}
		progressDialogs.show();
	}

	private void stopProgressDialog() {
		// The null check makes a second stop harmless; with both requests in flight, the first
		// reply dismisses the shared dialog.
		if (progressDialogs != null) {
			progressDialogs.dismiss();
			progressDialogs = null;
		}
	}
}
