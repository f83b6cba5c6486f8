/*
 * Reads "type", "title" and "value" from its Intent. It then shows either a text field with a
 * commit button or, for type 5, only the car list. Both paths end in save, which posts through
 * UserinfoBiz and returns the chosen value and image resource before finishing.
 */
package com.android.rundriver.activity.userinfo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.rundriver.R;
import com.android.rundriver.activity.userinfo.model.UserinfoBiz;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.util.ToastUtil;

/**
 * Edits one identity field: "type" 2 the name, 4 the plate, 5 the car type (picked from the car
 * list). The saved value goes back under "value", with "image" for a car type.
 */
public class ModifyUserInfoActivity extends BaseAcitivty {
	private TextView title_tv;
	private EditText value_edittext;
	private ListView car_listview;
	private int type;

	@Override
	public int getContentView() {
		return R.layout.modifyuserinfo_layout;
	}

	@Override
	protected void initViews() {
		title_tv = (TextView) getView(R.id.title_tv);
		value_edittext = (EditText) getView(R.id.value_edittext);
		car_listview = (ListView) getView(R.id.car_listview);
	}

	@Override
	protected void initListener() {
		car_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The server receives the 1-based position, while the name and image shown come
				// from the arrays at the same position; for example, tapping row 0 sends "1" and
				// returns carArr[0].
				save(String.valueOf(position + 1), MyApplication.carArr[position], MyApplication.CAR_IMGS[position]);
			}
		});
	}

	@Override
	protected void initData() {
		// Defaults to 0 when the extra is missing, which takes the text-field path.
		type = getIntent().getIntExtra("type", 0);
		title_tv.setText(getIntent().getStringExtra("title"));
		if (type == 5) {
			// The field and the commit button are hidden for car type, because tapping a row saves
			// at once.
			value_edittext.setVisibility(View.GONE);
			getView(R.id.commit_button).setVisibility(View.GONE);
			car_listview.setAdapter(new CarAdapter());
		} else {
			// Other types start with the current value filled in for editing.
			value_edittext.setText(getIntent().getStringExtra("value"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.commit_button) {
			String value = value_edittext.getText().toString().trim();
			// After trimming, this rejects an empty value and the literal "null".
			if (!JsonUtils.checkStringIsNull(value)) {
				ToastUtil.show(this, R.string.empty_value);
				return;
			}
			// Text types send and return the same string, with image 0.
			save(value, value, 0);
		}
	}

	/** Sends the server value; on success returns the shown value and image. */
	private void save(String serverValue, final String value, final int image) {
		UserinfoBiz.getInstance().modifyCarInfo(this, type, serverValue, new OnResultListener() {
			@Override
			public void onResult(int status, String text, BaseBean bean) {
				// Status and text are not read, so any callback from UserinfoBiz sets RESULT_OK
				// and closes the screen.
				setResult(RESULT_OK, new Intent().putExtra("value", value).putExtra("image", image));
				finish();
			}
		});
	}

	/**
	 * Each row pairs carArr and CAR_IMGS at the same index, so CAR_IMGS needs at least as many
	 * entries as carArr.
	 */
	class CarAdapter extends MyBaseAdapter {

		CarAdapter() {
			super(ModifyUserInfoActivity.this);
		}

		@Override
		public int getCount() {
			return MyApplication.carArr.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bank_item, null);
			}
			getViewFromHolder(convertView, R.id.bank_imageview).setBackgroundResource(MyApplication.CAR_IMGS[position]);
			((TextView) getViewFromHolder(convertView, R.id.bank_textview)).setText(MyApplication.carArr[position]);
			return convertView;
		}
	}
}
