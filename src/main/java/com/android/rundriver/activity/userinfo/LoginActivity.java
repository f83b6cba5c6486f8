/*
 * Handles phone and password login, registration and third-party login. A valid login tap first
 * asks the location service for a fix. The first AMapLocation update then sends the login request
 * with its coordinates and removes the location listener. On success, the push alias is set to the
 * returned onlysign. When that reports code 0, the handler sets RESULT_OK, starts LocalService if
 * a user id is saved, and closes the screen.
 */
package com.android.rundriver.activity.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.rundriver.R;
import com.android.rundriver.activity.userinfo.model.UserinfoBiz;
import com.android.rundriver.model.UserBean;
import com.android.rundriver.service.LocalService;
import com.android.rundriver.util.DataSaveUtil;
import com.android.rundriver.util.LoginUtil;
import com.android.rundriver.util.ToastUtil;
import com.android.rundriver.view.CustomProgressDialog;

import java.util.Set;

public class LoginActivity extends BaseAcitivty implements AMapLocationListener{

	private CustomProgressDialog progressDialog = null;
	private EditText teledittext;
	private EditText passwordedittext;
	private TextView regist;
	private TextView forgetpass_textview;
	private LocationManagerProxy aMapLocManager = null;

	/**
	 * Credentials captured at tap time and read later in onLocationChanged, when the login request
	 * is actually sent.
	 */
	private String tel;
	private String pass;

	@Override
	public int getContentView() {
		return R.layout.login_layout;
	}

	@Override
	protected void initViews() {
		regist = (TextView) getView(R.id.regist);
		forgetpass_textview = (TextView) getView(R.id.forgetpass_textview);
		teledittext = (EditText) getView(R.id.teledittext);
		passwordedittext = (EditText) getView(R.id.passwordedittext);
	}

	@Override
	protected void initListener() {
		regist.setOnClickListener(this);
		forgetpass_textview.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.regist:
				// Request code 11111 is matched in onActivityResult: a successful registration
				// also finishes this screen with RESULT_OK.
				startActivityForResult(new Intent(this,RegistActivity.class),11111);
				break;
			case R.id.login_button:
				tel = teledittext.getText().toString();
				// The phone number must pass JsonUtils.checkStringIsNull and be exactly 11
				// characters long. For example, 10 digits shows the phone_length toast.
				if(JsonUtils.checkStringIsNull(tel) && tel.length() == 11){
					pass = passwordedittext.getText().toString();
					if(JsonUtils.checkStringIsNull(pass)){
						Utils.hideSoftKeyboard(this);
						startProgressDialog();
						// login request is sent once the location arrives
						aMapLocManager = LocationManagerProxy.getInstance(this);
						// Asks for updates every 10000 ms or 15 m of movement. Only the first
						// AMapLocation update is used, because onLocationChanged unregisters the
						// listener after it sends the login.
						aMapLocManager.requestLocationData(
								"lbs", 10000, 15, this);
						aMapLocManager.setGpsEnable(true);
					}else{
						Toast.makeText(this, R.string.pass_empty, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(LoginActivity.this, R.string.phone_length, Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.forgetpass_textview:
				startActivity(new Intent(this,FindPassActivity.class));
				break;
		}
	}

	@Override
	protected void initData() {
		ShareSDK.initSDK(this);
	}

	/**
	 * Starts QQ-zone login through LoginUtil. The callback reads the platform's database only when
	 * a platform object is returned.
	 */
	public void onLoginQQ(View v) {
		LoginUtil.getInstance().otherLogin(QZone.NAME,
				new LoginUtil.OnLoginListener() {
					@Override
					public void onLogin(Platform platform, int loginResult) {
						if (null != platform) {
							platform.getDb();
						}
					}
				});
	}

	public void onLoginWX(View v) {
		LoginUtil.getInstance().otherLogin(Wechat.NAME,
				new LoginUtil.OnLoginListener() {
					@Override
					public void onLogin(Platform platform, int loginResult) {
						if (null != platform) {
							platform.getDb();
						}
					}
				});
	}

	private void login(String phone,String pass,String registrationId,String latitude,String longitude){
		UserinfoBiz.getInstance().login(this, phone,pass,registrationId,latitude,longitude, new OnResultListener() {

			@Override
			public void onResult(int status, String text, BaseBean bean) {
				UserBean model = (UserBean) bean;
				// A null bean means failure. The server text is shown when it passes the check,
				// otherwise the login_no string is shown, and the password is cleared.
				if(null != bean){
					JPushInterface.setAliasAndTags(LoginActivity.this, "",null,null);
					JPushInterface.setAliasAndTags(LoginActivity.this,
							model.onlysign,null,new TagAliasCallback() {
								@Override
								public void gotResult(int resultCode, String s,
													  Set<String> set) {
									// Only result code 0 from the alias call completes the login.
									// Any other code is treated as a failed login even though the
									// server accepted the credentials.
									if (resultCode == 0) {
										mHandler.sendEmptyMessage(1);
										stopProgressDialog();
									} else {
										passwordedittext.setText("");
										ToastUtil.show(LoginActivity.this, R.string.login_no);
										stopProgressDialog();
									}
								}
							});
				}else{
					Toast.makeText(LoginActivity.this, JsonUtils.checkStringIsNull(text)? text : getString(R.string.login_no),
							Toast.LENGTH_SHORT).show();
					passwordedittext.setText("");
					stopProgressDialog();
				}
			}
		});
	}

	/**
	 * The handler is created with the activity on the main thread. Its message handling runs
	 * there, whichever thread delivers the alias callback.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setResult(Activity.RESULT_OK);
			String userid = DataSaveUtil.obtainData(LoginActivity.this, "userid", "", "account");
			// LocalService is started only when a user id has been saved under "account".
			if (!TextUtils.isEmpty(userid)){
				startService(new Intent(LoginActivity.this, LocalService.class));
			}
			onBackPressed();
			Toast.makeText(LoginActivity.this, R.string.login_ok,
					Toast.LENGTH_SHORT).show();
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled registration leaves the login
		// screen open.
		if(resultCode == Activity.RESULT_OK){
			if(11111 == requestCode){
				setResult(Activity.RESULT_OK);
				onBackPressed();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void startProgressDialog() {
		if (null == progressDialog) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("登录中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Only the AMapLocation overload below acts. These platform location callbacks are left empty.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// The registration id is always sent as "0", and the coordinates are converted to strings
		// as reported by the fix.
		login(tel,
				pass,
				"0",
				String.valueOf(amapLocation.getLatitude()),
				String.valueOf(amapLocation.getLongitude()));

		// Unregistering right after the first fix means each login tap sends exactly one request.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopProgressDialog();

		// Releases the location manager if the screen closes while it is still waiting for a fix.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
}
