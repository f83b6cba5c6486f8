/*
 * Displays a drop-down under a button that offers three operating states, and shows itself as soon
 * as it is constructed. Tapping an option closes the popup and asks UserinfoBiz to change the car
 * status to code 3, 4 or 2. On success the new code is stored in the shared user bean and saved to
 * the "userinfo" file, and the tapped option's text becomes the button's label. Either way, a
 * toast reports the outcome.
 */
package com.android.rundriver.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.Utils;
import com.android.rundriver.R;
import com.android.rundriver.activity.userinfo.model.UserinfoBiz;
import com.android.rundriver.application.MyApplication;

public class StatusPopupWindow extends PopupWindow {
	Context context;

	public StatusPopupWindow(Context context, final Button view) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.status_layout, null);
		setContentView(layout);
		// The width comes from the application-wide MyApplication.width, while the height wraps
		// the inflated layout.
		setWidth(MyApplication.width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(false);

		setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		setFocusable(true);
		final TextView onrun_tv = (TextView) layout.findViewById(R.id.onrun_tv);
		onrun_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// The option's own displayed text is what the button will show if the change
				// succeeds.
				setStatus(view, onrun_tv.getText().toString(), 3);
			}
		});
		final TextView stoprun_tv = (TextView) layout
				.findViewById(R.id.stoprun_tv);
		stoprun_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				setStatus(view, stoprun_tv.getText().toString(), 4);
			}
		});
		final TextView backrun_tv = (TextView) layout
				.findViewById(R.id.backrun_tv);
		backrun_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				setStatus(view, backrun_tv.getText().toString(), 2);
			}
		});

		// Anchored directly below the button with no offset, so creating an instance is enough to
		// display the popup.
		showAsDropDown(view, 0, 0);
	}

	/**
	 * 安全司机设置运营状态
	 * 
	 * @param statusView
	 *            设置后用来显示状态新值的控件
	 * @param statusValue
	 *            状态新值
	 * @param carstatus
	 *            状态码
	 */
	private void setStatus(final Button statusView, final String statusValue,
			final int carstatus) {
		// The request completes asynchronously, and all state changes happen in the callback.
		UserinfoBiz.getInstance().setCarStatus(context, carstatus,
				new OnResultListener() {

					@Override
					public void onResult(int resultCode, String desc, BaseBean baseBean) {
						if (resultCode == 0) {
							// Only a resultCode of 0 counts as success. The in-memory bean is
							// updated first, then written to the file, and only then does the
							// label change.
							MyApplication.userBean.models = carstatus;
							Utils.writeObjectToFile(context, "userinfo", MyApplication.userBean);
							statusView.setText(statusValue);
							Toast.makeText(context,
									context.getString(R.string.status_change_ok)
											+ statusValue, Toast.LENGTH_SHORT)
									.show();
						} else {
							// On failure the button keeps its old text, and the desc returned with
							// the result is appended to the failure message.
							Toast.makeText(
									context,
									context.getString(R.string.status_change_no)
											+ desc, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

}
