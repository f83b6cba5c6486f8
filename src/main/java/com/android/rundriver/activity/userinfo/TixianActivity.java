/*
 * Runs a withdrawal screen. initData fetches the user's balance into account, and a text watcher
 * compares each typed amount with that balance to enable or disable the submit button. Submit
 * checks the fields and posts the name and card number to the withdrawal endpoint. A successful
 * withdrawal fetches the balance again so later comparisons use the new value. Both requests share
 * one lazily created progress dialog.
 */
package com.android.rundriver.activity.userinfo;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.rundriver.R;
import com.android.rundriver.activity.userinfo.model.CardBiz;
import com.android.rundriver.model.MyCardBean;
import com.android.rundriver.util.HttpRequestUtilTlc;
import com.android.rundriver.util.RequestParamtlc;
import com.android.rundriver.util.ToastUtil;
import com.android.rundriver.view.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TixianActivity extends BaseAcitivty {

	private EditText price, cardno, name;
	private Button tijiao;
	/**
	 * Balance string from the last successful getUserAccount; it stays null until then and is
	 * parsed with Double.valueOf by the watcher.
	 */
	private String account;
	private CustomProgressDialog progressDialog = null;
	private ArrayList<MyCardBean> cardList;
	private CardBiz cardBiz;
	private TextView beyond;

	@Override
	public int getContentView() {
		return R.layout.tixianactivity;
	}

	@Override
	protected void initViews() {
		tijiao = (Button) getView(R.id.tijiao);
		beyond = (TextView) getView(R.id.beyond);
		price = (EditText) getView(R.id.price);
		cardno = (EditText) getView(R.id.cardno);
		name = (EditText) getView(R.id.name);
	}

	@Override
	protected void initListener() {
		tijiao.setOnClickListener(this);
		price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// An empty field hides the warning and enables submit. Otherwise an amount at or
				// below the balance enables it: with balance "100.5", typing 100 enables submit,
				// while 100.6 disables it and shows beyond.
				if (!TextUtils.isEmpty(arg0.toString())) {
					double inputPrice;
					try {
						inputPrice = Double.valueOf(arg0.toString());
					} catch (NumberFormatException e) {
						inputPrice = 0;// a lone "." is no amount yet
					}
					// Until the balance has arrived, any amount is beyond it.
					double tolPrice = account == null ? 0 : Double.valueOf(account);
					if (inputPrice <= tolPrice) {
						beyond.setVisibility(View.GONE);
						tijiao.setBackgroundResource(R.drawable.cengcorner);
						tijiao.setEnabled(true);
					} else {
						beyond.setVisibility(View.VISIBLE);
						tijiao.setBackgroundResource(R.drawable.graycorner);
						tijiao.setEnabled(false);
					}
				} else {
					beyond.setVisibility(View.GONE);
					tijiao.setBackgroundResource(R.drawable.cengcorner);
					tijiao.setEnabled(true);
				}
			}
		});
	}

	/**
	 * 获取用户余额
	 */
	private void getUserAccount() {
		// Result "0" copies detail.account into account. Any other result keeps the old balance. A
		// response without a detail object throws before the result check, and the exception is
		// only logged.
		startProgressDialog();
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(TixianActivity.this);
		httppost.post("http://203.0.113.10:88/kpserver/getUserAccount?param=",
				new RequestParamtlc().getUserAccount(this).toString(),
				new HttpRequestUtilTlc.OnRequestListener() {
					@Override
					public void onSuccess(int arg0, String arg1) {
						stopProgressDialog();
						try {
							JSONObject jsonobject = new JSONObject(arg1);
							JSONObject detail = jsonobject
									.getJSONObject("detail");
							String result = jsonobject.getString("result");
							if (result.equals("0")) {
								account = detail.getString("account");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						stopProgressDialog();
					}
				});
	}

	@Override
	protected void initData() {
		cardList = new ArrayList<MyCardBean>();
		cardBiz = new CardBiz();
		getUserAccount();
	}

	@Override
	public void onClick(View view) {
		// super.onClick runs first so the base activity still handles its own clicks.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tijiao:// 提交
			// The checks run in the order name, card number, amount, and stop at the first empty
			// field; the balance limit is applied only through the button state set by the
			// watcher.
			if (TextUtils.isEmpty(name.getText().toString())) {
				ToastUtil.show(TixianActivity.this, "请输入姓名");
				return;
			}
			if (TextUtils.isEmpty(cardno.getText().toString())) {
				ToastUtil.show(TixianActivity.this, "请输入银行卡号");
				return;
			}
			if (TextUtils.isEmpty(price.getText().toString())) {
				ToastUtil.show(TixianActivity.this, "请输入价格");
				return;
			}
			unonWithdrawals(name.getText().toString(), cardno.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * 提交提现请求
	 */
	private void unonWithdrawals(String name, String cardNo) {
		startProgressDialog();
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(TixianActivity.this);
		httppost.post("http://203.0.113.10:88/kpserver/unonWithdrawals?param=",
				new RequestParamtlc().unonWithdrawals(TixianActivity.this,
						name, cardNo).toString(), new HttpRequestUtilTlc.OnRequestListener() {
					@Override
					public void onSuccess(int arg0, String arg1) {
						stopProgressDialog();
						try {
							JSONObject jsonobject = new JSONObject(arg1);
							String result = jsonobject.getString("result");
							// Result "0" reloads the balance, which reopens the dialog; the
							// server's note is shown whatever the result.
							if (result.equals("0")) {
								 getUserAccount();
							}
							ToastUtil.show(TixianActivity.this,
									jsonobject.getString("note"));
						} catch (JSONException e) {
							e.printStackTrace();
							stopProgressDialog();
						}
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						stopProgressDialog();
					}
				});
	}

	/**
	 * Reuses the dialog while it is open; stopProgressDialog sets it to null so the next call
	 * builds a fresh one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
