/*
 * Collects a bank card's holder, city, bank and card number and submits them through CardBiz. City
 * and bank are not typed in. Tapping them opens AreaActivity (request 100) or BankSelectActivity
 * (request 101), and onActivityResult writes the returned values into those fields. Commit checks
 * the four fields in order and shows a progress dialog. On a non-null result bean it hands the
 * bean back to its own caller as the "data" extra and closes.
 */
package com.android.rundriver.activity.userinfo.setting;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.R;
import com.android.rundriver.activity.userinfo.model.CardBiz;

/**
 * 添加银行卡
 * 
 */
public class AddCardActivity extends BaseAcitivty {
	private EditText carduser_edittext;
	private TextView cardcity_edittext;
	private TextView cardbank_edittext;
	private EditText cardnumber_edittext;
	private Dialog dialog;
	/**
	 * Created on the first commit and reused for later ones.
	 */
	private CardBiz cardBiz;

	@Override
	public int getContentView() {
		return R.layout.addcard_layout;
	}

	@Override
	protected void initViews() {
		carduser_edittext = (EditText) getView(R.id.carduser_edittext);
		cardcity_edittext = (TextView) getView(R.id.cardcity_edittext);
		cardbank_edittext = (TextView) getView(R.id.cardbank_edittext);
		cardnumber_edittext = (EditText) getView(R.id.cardnumber_edittext);
	}

	@Override
	protected void initListener() {
		cardcity_edittext.setOnClickListener(this);
		cardbank_edittext.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cardcity_edittext:// 城市
			startActivityForResult(new Intent(this, AreaActivity.class), 100);
			break;
		case R.id.cardbank_edittext:// 开户行
			startActivityForResult(new Intent(this, BankSelectActivity.class),
					101);
			break;
		case R.id.commit_button:
			String carduser = carduser_edittext.getText().toString();
			// Only the first blank field is reported. The trimmed value is used just for the
			// check, so the untrimmed text is what gets sent.
			if ("".equals(carduser.trim())) {
				Toast.makeText(this, R.string.carduser_null, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String cardcity = cardcity_edittext.getText().toString();
			if ("".equals(cardcity.trim())) {
				Toast.makeText(this, R.string.cardcity_null, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String cardbank = cardbank_edittext.getText().toString();
			if ("".equals(cardbank.trim())) {
				Toast.makeText(this, R.string.cardbank_null, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String cardnumber = cardnumber_edittext.getText().toString();
			if ("".equals(cardnumber.trim())) {
				Toast.makeText(this, R.string.cardnumber_null,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (cardBiz == null) {
				cardBiz = new CardBiz();
			}
			// Kept in a field so the callback can close it however the request ends.
			dialog = initDialog(this, getString(R.string.committing));
			cardBiz.addCard(this, carduser, cardcity, cardbank, cardnumber,
					new OnResultListener() {
						@Override
						public void onResult(int code, String msg,
								BaseBean bean) {
							closeDialog(dialog);
							// A null bean is treated as failure; the screen stays open so the user
							// can retry.
							if (bean != null) {
								Toast.makeText(AddCardActivity.this,
										R.string.commit_ok, Toast.LENGTH_SHORT)
										.show();
								setResult(
										RESULT_OK,
										new Intent().putExtra("data", bean));
								onBackPressed();
							} else {
								Toast.makeText(AddCardActivity.this,
										R.string.commit_no, Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 100:// 城市
				String province = data.getStringExtra("province");
				String city = data.getStringExtra("city");
				// Province and city are joined with one space, e.g. province "A" and city "B" show
				// as "A B". This joined string is what commit later sends as the city.
				cardcity_edittext.setText(province + " " + city);
				break;
			case 101:// 开户行
				String bankName = data.getStringExtra("bankname");
				cardbank_edittext.setText(bankName);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
