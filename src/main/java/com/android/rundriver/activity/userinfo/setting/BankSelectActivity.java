/*
 * Lists banks from the parallel arrays MyCardActivity.bankNames and MyCardActivity.images and lets
 * the user mark one. A row tap records its name and image resource in bankName and bankImage and
 * redraws to highlight it. onCommit returns both as the "bankname" and "bankImage" extras, or
 * shows a toast if none is chosen.
 */
package com.android.rundriver.activity.userinfo.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.util.JsonUtils;
import com.android.rundriver.R;

/**
 * 开户行选择
 *
 */
public class BankSelectActivity extends BaseAcitivty {
	private ListView bank_listview;// 行列表
	/**
	 * Image resource id of the chosen bank, taken from the same array index as bankName.
	 */
	private int bankImage;//银行图片
	private String bankName;//银行名称
	@Override
	public int getContentView() {
		return R.layout.bankselect_layout;
	}

	@Override
	protected void initViews() {
		bank_listview = (ListView) getView(R.id.bank_listview);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		BankAdapter adapter = new BankAdapter(this);
		bank_listview.setAdapter(adapter);
	}

	public void onCommit(View v) {
		if (!JsonUtils.checkStringIsNull(bankName)) {// 银行检查
			Toast.makeText(this, R.string.bank_empty, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Intent intent = new Intent().putExtra("bankname", bankName).putExtra("bankImage", bankImage);
		setResult(RESULT_OK, intent);
		onBackPressed();
	}

	class BankAdapter extends MyBaseAdapter {

		public BankAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// The row count follows bankNames, so images must be at least as long for getView's
			// lookup by position to succeed.
			return MyCardActivity.bankNames.length;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bank_item, null);
			}
			LinearLayout item = getViewFromHolder(convertView, R.id.item);
			ImageView bank_imageview = getViewFromHolder(convertView, R.id.bank_imageview);
			TextView bank_textview = getViewFromHolder(convertView, R.id.bank_textview);
			final int image = MyCardActivity.images[position];
			final String name = MyCardActivity.bankNames[position];
			bank_imageview.setBackgroundResource(MyCardActivity.images[position]);
			bank_textview.setText(MyCardActivity.bankNames[position]);
			// Comparison is by name, so a recycled row's background is set back to white unless it
			// matches the current pick.
			item.setBackgroundColor(name.equals(bankName) ? getResources().getColor(R.color.bgcolor) : Color.WHITE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both values come from the same position, which keeps name and image paired.
					bankImage = image;
					bankName = name;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
