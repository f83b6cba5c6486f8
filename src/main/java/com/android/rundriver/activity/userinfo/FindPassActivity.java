/*
 * Lets a user set a new password after proving ownership of a phone number by SMS code. Tapping
 * the code button checks the phone number, asks UserinfoBiz whether it exists, then requests a
 * code, and on success starts a 60-second countdown that keeps the button disabled. The countdown
 * runs through runnable, which reposts itself on handler and sends message 0 when time reaches
 * zero. The regist_button branch checks all three fields, opens the dialog and submits; a
 * successful reply stores a hash of the new password and leaves the screen.
 */
package com.android.rundriver.activity.userinfo;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.MD5;
import com.android.devlib.util.Utils;
import com.android.rundriver.R;
import com.android.rundriver.activity.userinfo.model.SMSUtils;
import com.android.rundriver.activity.userinfo.model.UserinfoBiz;
import com.android.rundriver.util.DataSaveUtil;

/**
 * 找回密码
 */
public class FindPassActivity extends BaseAcitivty {

	private EditText teledittext, checkedittext, passedittext;
	private TextView getcheckcode_tv;
	private SMSUtils smsUtils;
	/**
	 * Only the regist_button branch opens this dialog, but the code-request callbacks also pass it
	 * to closeDialog.
	 */
	Dialog dialog;
	private String nowCheckCode;
	/**
	 * Message 0 arrives from runnable when the countdown ends and restores the code button's
	 * colour, enabled state and default label.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getcheckcode_tv.setTextColor(Color.BLACK);
				getcheckcode_tv.setEnabled(true);
				getcheckcode_tv.setText(R.string.getcheckcode);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public int getContentView() {
		return R.layout.findpass_layout;
	}

	@Override
	protected void initViews() {
		teledittext = (EditText) getView(R.id.teledittext);
		checkedittext = (EditText) getView(R.id.checkedittext);
		passedittext = (EditText) getView(R.id.passedittext);
		getcheckcode_tv = (TextView) getView(R.id.getcheckcode_tv);

	}

	@Override
	protected void initListener() {
		smsUtils = new SMSUtils(this);
		getcheckcode_tv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending countdown tick so runnable no longer reposts itself or updates the
		// button once the activity is gone.
		handler.removeCallbacks(runnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_button:// 修改
			String tel = teledittext.getText().toString();
			// The number must pass JsonUtils.checkStringIsNull and be exactly 11 characters, so 10
			// or 12 digits are rejected.
			if (!JsonUtils.checkStringIsNull(tel) || tel.length() != 11) {
				Toast.makeText(this, R.string.phone_length, Toast.LENGTH_SHORT).show();
				return;
			}
			String checkCode = checkedittext.getText().toString();
			// A code shorter than four characters is rejected ("123" fails, "1234" passes), with
			// no upper limit.
			if (!JsonUtils.checkStringIsNull(checkCode)
					|| checkCode.length() < 4) {
				Toast.makeText(this, R.string.checkcode_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			String pass = passedittext.getText().toString();
			// The password needs at least six characters, counted before any trimming.
			if (!JsonUtils.checkStringIsNull(pass) || pass.length() < 6) {
				Toast.makeText(this, R.string.pass_length, Toast.LENGTH_SHORT).show();
				return;
			}

			Utils.hideSoftKeyboard(this);
			dialog = initDialog(this, getString(R.string.committing));
			// Phone and password go out as typed, while the verification code is trimmed first.
			commitNewPass(tel, pass, checkedittext.getText().toString().trim());
			break;
		case R.id.getcheckcode_tv:
			String telnum = teledittext.getText().toString();
			if (!JsonUtils.checkStringIsNull(telnum) || telnum.length() != 11) {
				Toast.makeText(this, R.string.phone_length, Toast.LENGTH_SHORT).show();
				return;
			}
			// The existence check runs before any code is sent, and no dialog is opened on this
			// path.
			checkPhoneIsExist();
			break;
		}

	}

	private void commitNewPass(final String phone, final String newPasswd,
			String vercode) {

		// The callback closes the submit dialog first, so it is dismissed whether the reply
		// succeeds or fails.
		UserinfoBiz.getInstance().findPass(this, phone, newPasswd, vercode,
				new OnResultListener() {

					@Override
					public void onResult(int resultCode, String errorMsg,
							BaseBean data) {
						closeDialog(dialog);
						if (resultCode == 0) {
							// Passes "loginPass", the MD5 of the new password and "account" to
							// DataSaveUtil, so the stored value is a hash, not the plain text.
							DataSaveUtil.saveData(FindPassActivity.this,
									"loginPass", MD5.Md5(newPasswd), "account");
							Toast.makeText(FindPassActivity.this,
									R.string.modifypass_ok, Toast.LENGTH_SHORT).show();
							// Leaves the screen once the new password is stored and the success
							// toast is shown.
							onBackPressed();
						} else {
							Toast.makeText(FindPassActivity.this, errorMsg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

	}

	/** 验证手机号是否存在 **/
	public void checkPhoneIsExist() {
		UserinfoBiz.getInstance().checkPhoneIsExist(this,
				teledittext.getText().toString().trim(),

				"2", "1",
				new OnResultListener() {

					@Override
					public void onResult(int resultCode, String errorMsg,
							BaseBean data) {

						// Here result code 1, not 0, is the go-ahead to request a code; any other
						// code shows the server message.
						if (resultCode == 1) {
							getVerCode();
						} else {
							Toast.makeText(FindPassActivity.this, errorMsg, Toast.LENGTH_SHORT)
									.show();
							closeDialog(dialog);
						}
					}
				});

	}

	/** 获取验证码 **/
	public void getVerCode() {
		UserinfoBiz.getInstance().getVerCode(this,
				teledittext.getText().toString().trim(), "1",
				new OnResultListener() {

					@Override
					public void onResult(int resultCode, String errorMsg,
							BaseBean data) {
						closeDialog(dialog);
						if (resultCode == 0) {
							// Resetting time to 60 makes each successful request restart the full
							// countdown; posting at once makes the first label read 59.
							time = 60;
							getcheckcode_tv.setEnabled(false);
							handler.post(runnable);
							nowCheckCode = null;
							Toast.makeText(FindPassActivity.this, "\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(FindPassActivity.this, "\u9a8c\u8bc1\u7801\u53d1\u9001\u5931\u8d25",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/**
	 * 循环设置倒计时
	 */
	int time = 60;
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Each tick lowers time and reposts one second later: 60 shows 59, then 58, down to 0;
			// the next tick sees 0 and sends message 0, about 60 seconds after the start.
			if (time > 0) {
				time--;
				getcheckcode_tv.setText(time
						+ getString(R.string.regetcheckcode));
				handler.postDelayed(runnable, 1000);
			} else {
				nowCheckCode = null;
				handler.sendEmptyMessage(0);
			}
		}
	};
}
