/*
 * Runs a phone-number sign-up screen. Requesting a code first checks the number through
 * UserinfoBiz, then asks for a verification code and starts a 60-second countdown that keeps the
 * request button disabled. Registering validates the inputs, shows a progress dialog and requests
 * a location fix. The AMapLocation callback stores the coordinates and calls regist, which
 * registers, logs in with those coordinates and binds the push alias. handler links the
 * asynchronous callbacks to the UI: message 0 re-enables the code button, and message 1 finishes
 * the screen with RESULT_OK.
 */
package com.android.rundriver.activity.userinfo;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.smssdk.SMSSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.rundriver.R;
import com.android.rundriver.activity.userinfo.model.SMSUtils;
import com.android.rundriver.activity.userinfo.model.UserinfoBiz;
import com.android.rundriver.activity.userinfo.setting.AboutsUsActivity;
import com.android.rundriver.model.UserBean;
import com.android.rundriver.service.LocalService;
import com.android.rundriver.util.DataSaveUtil;
import com.android.rundriver.util.ToastUtil;
import com.android.rundriver.view.CustomProgressDialog;

import java.util.Set;

public class RegistActivity extends BaseAcitivty implements AMapLocationListener {

	private SMSUtils smsUtils;
	private EditText teledittext, passedittext, checkedittext,tuijianet;
	private CheckBox readcheckbox;
	private TextView getcheckcode_tv, agreement_tv;
	/**
	 * Filled by the register click and read later by onLocationChanged, so they carry the
	 * validated phone and password across the wait for a location fix.
	 */
	private String tel, pass;
	/**
	 * Created lazily by startProgressDialog and set back to null on dismiss, so each show after a
	 * stop builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	/**
	 * Set by onLocationChanged just before regist runs, then passed as strings to the login call.
	 */
	private String latitude, longitude;
	private String nowCheckCode;
	/**
	 * Created on each register click and released after the first fix, or in onDestroy.
	 */
	private LocationManagerProxy aMapLocManager = null;

	@Override
	public int getContentView() {
		return R.layout.regist_layout;
	}

	@Override
	protected void initViews() {
		agreement_tv = (TextView) getView(R.id.agreement_tv);
		teledittext = (EditText) getView(R.id.teledittext);
		passedittext = (EditText) getView(R.id.passedittext);
		getcheckcode_tv = (TextView) getView(R.id.getcheckcode_tv);
		checkedittext = (EditText) getView(R.id.checkedittext);
		tuijianet = (EditText) getView(R.id.tuijianet);
		readcheckbox = (CheckBox) getView(R.id.readcheckbox);
	}

	@Override
	protected void initListener() {
		smsUtils = new SMSUtils(this);
		getcheckcode_tv.setOnClickListener(this);
		agreement_tv.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_button:// 注册
			tel = teledittext.getText().toString();
			// The toast fires when checkStringIsNull returns false, so a usable value must make it
			// return true; the number must also be exactly 11 characters: 13800138000 passes,
			// 1380013800 (10 characters) is rejected.
			if (!JsonUtils.checkStringIsNull(tel) || tel.length() != 11) {
				Toast.makeText(RegistActivity.this, R.string.phone_length, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String checkCode = checkedittext.getText().toString();
			if (!JsonUtils.checkStringIsNull(checkCode)) {
				Toast.makeText(RegistActivity.this, R.string.checkcode_empty, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			pass = passedittext.getText().toString();
			// Password needs at least 6 characters: "abc123" passes, "abc12" is rejected.
			if (!JsonUtils.checkStringIsNull(pass) || pass.length() < 6) {
				Toast.makeText(RegistActivity.this, R.string.pass_length, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!readcheckbox.isChecked()) {
				Toast.makeText(RegistActivity.this, "请阅读并同意用户协议", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			Utils.hideSoftKeyboard(this);
			// The dialog stays up through location, registration, login and alias binding; each
			// failure branch further on dismisses it.
			startProgressDialog();
			// registration continues once a location fix arrives
			aMapLocManager = LocationManagerProxy.getInstance(RegistActivity.this);
	        // Asks for updates every 10000 ms or 10 m; the AMapLocation callback removes them
	        // after the first fix, so only that fix triggers regist.
	        aMapLocManager.requestLocationUpdates("lbs", 10000, 10, this); 
			break;
		case R.id.getcheckcode_tv:
			String telnum = teledittext.getText().toString();
			if (!JsonUtils.checkStringIsNull(telnum) || telnum.length() != 11) {
				Toast.makeText(RegistActivity.this, R.string.phone_length, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The code request needs only the 11-digit check; the existence check chains into
			// getVerCode.
			checkPhoneIsExist();
			break;
		case R.id.agreement_tv:
			startActivity(new Intent(RegistActivity.this, AboutsUsActivity.class)
					.putExtra("isguanyu", true).putExtra("title",
							agreement_tv.getText().toString()));
			break;
		default:
			break;
		}
	}

	/**
	 * Registers with the phone, password, trimmed referral field and untrimmed code field, then on
	 * status 0 logs in with the stored coordinates. A non-null login result calls setAliasAndTags
	 * with an empty alias, then with model.onlysign; only a zero callback code posts message 1.
	 * Every other outcome dismisses the dialog and shows a toast.
	 */
	public void regist(final String tel, final String pass) {
		UserinfoBiz.getInstance().regist(RegistActivity.this, tel, pass,tuijianet.getText().toString().trim(),checkedittext.getText().toString(),new OnResultListener() {

					@Override
					public void onResult(int status, String text, BaseBean data) {
						if (status == 0) {
							UserinfoBiz.getInstance().login(RegistActivity.this,
									tel, pass, "0", latitude, longitude,
									new OnResultListener() {
										@Override
										public void onResult(int status,
												String text, BaseBean data) {
											UserBean model = (UserBean) data;
											if (null != data) {
												JPushInterface.setAliasAndTags(
														RegistActivity.this, "",
														null, null);
												JPushInterface.setAliasAndTags(
														RegistActivity.this,
														model.onlysign, null,
														new TagAliasCallback() {
															@Override
															public void gotResult(
																	int arg0,
																	String arg1,
																	Set<String> arg2) {
																if (arg0 == 0) {
																	handler.sendEmptyMessage(1);
																}else{
																	stopProgressDialog();
																	ToastUtil.show(RegistActivity.this, "注册失败");
																}

															}
														});
											} else {
												stopProgressDialog();
												ToastUtil.show(RegistActivity.this, "注册失败");
											}
										}
									});
						} else {
							stopProgressDialog();
							Toast.makeText(RegistActivity.this, text,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending runnable posts stops the countdown, and the location manager is
		// released only if a register click created it.
		SMSSDK.unregisterAllEventHandler();
		handler.removeCallbacks(runnable);
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
	}

	public void checkPhoneIsExist() {
		startProgressDialog();
		UserinfoBiz.getInstance().checkPhoneIsExist(RegistActivity.this,
				teledittext.getText().toString().trim(), "", "0",
				new OnResultListener() {
					@Override
					public void onResult(int status, String text, BaseBean data) {
						// On status 0 the dialog stays open while getVerCode runs; getVerCode
						// dismisses it on either outcome.
						if (status == 0) {
							getVerCode();
						} else {
							Toast.makeText(RegistActivity.this, text,
									Toast.LENGTH_SHORT).show();
							stopProgressDialog();
						}
					}
				});
	}

	public void getVerCode() {
		UserinfoBiz.getInstance().getVerCode(RegistActivity.this,
				teledittext.getText().toString().trim(), "0",
				new OnResultListener() {
					@Override
					public void onResult(int status, String text, BaseBean data) {
						stopProgressDialog();
						if (status == 0) {
							// Resetting time to 60 and posting runnable starts the countdown; the
							// button stays disabled until runnable sends message 0.
							time = 60;
							getcheckcode_tv.setEnabled(false);
							handler.post(runnable);
							nowCheckCode = null;
							Toast.makeText(RegistActivity.this, "验证码发送成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(RegistActivity.this, "验证码发送失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages sent from the push
	 * callback are handled there, where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getcheckcode_tv.setEnabled(true);
				getcheckcode_tv.setText(R.string.getcheckcode);
				break;
			case 1:
				// LocalService starts only when DataSaveUtil yields a non-empty userid.
				if (!TextUtils.isEmpty(DataSaveUtil.obtainData(RegistActivity.this, "userid", "", "account"))) {
					startService(new Intent(RegistActivity.this, LocalService.class));
				}
				stopProgressDialog();
				// RESULT_OK tells the calling screen that registration succeeded; onBackPressed
				// then closes this one.
				setResult(RESULT_OK);
				onBackPressed();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Seconds left in the resend countdown, written by getVerCode and lowered by runnable.
	 */
	int time = 60;
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Each tick lowers time by one and reposts after 1000 ms. Starting from 60, the label
			// first shows 59; the run that reaches 0 still reposts, and the next run sends message
			// 0, about 60 seconds after the start.
			if (time > 0) {
				time--;
				getcheckcode_tv.setText(time + getString(R.string.regetcheckcode));
				handler.postDelayed(runnable, 1000);
			} else {
				nowCheckCode = null;
				handler.sendEmptyMessage(0);
			}
		}
	};

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/**
	 * With no dialog open this does nothing, so several failure paths can call it without checking
	 * state.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * The plain Location callbacks stay empty; only the AMapLocation overload below drives
	 * registration.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	public void onProviderDisabled(String arg0) {
		
	}

	@Override
	public void onProviderEnabled(String arg0) {
		
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation arg0) {
		// The coordinates are stored before regist so that the login inside it sends this fix.
		latitude = String.valueOf(arg0.getLatitude());
		longitude = String.valueOf(arg0.getLongitude());
		regist(tel, pass);
		if (aMapLocManager != null) {
			//停止定位
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
	}
}
