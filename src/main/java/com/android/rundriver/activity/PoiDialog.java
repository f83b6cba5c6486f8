/*
 * Shows a cancelable dialog, sized to the screen, whose content holds two rows of place options.
 * Tapping an option closes the dialog and passes that option's label text to the listener given at
 * construction.
 */
package com.android.rundriver.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.rundriver.R;
import com.android.rundriver.application.MyApplication;

public class PoiDialog extends Dialog {

	OnPoiSelectListener poiSelectListener;

	public PoiDialog(Context context, OnPoiSelectListener listener) {
		super(context, R.style.dialog);
		this.poiSelectListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.poidialog__layout);
		LinearLayout content = (LinearLayout) findViewById(R.id.content);
		// An alpha of 150 out of 255 makes the background translucent.
		content.getBackground().setAlpha(150);
		ViewGroup.LayoutParams lp = content.getLayoutParams();
		// Takes its size from MyApplication.height and width, not from the layout.
		lp.height = MyApplication.height;
		lp.width = MyApplication.width;
		content.setLayoutParams(lp);
		LinearLayout poilayout1 = (LinearLayout) findViewById(R.id.poilayout1);
		LinearLayout poilayout2 = (LinearLayout) findViewById(R.id.poilayout2);
		setListener(poilayout1);
		setListener(poilayout2);
	}

	/**
	 * Each child must be a LinearLayout whose second child, at index 1, is the TextView holding
	 * the label.
	 */
	private void setListener(LinearLayout poilayout) {
		int len = poilayout.getChildCount();
		for (int i = 0; i < len; i++) {
			final LinearLayout child = (LinearLayout) poilayout.getChildAt(i);
			child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog closes before the listener runs; a null listener just closes it.
					dismiss();
					TextView textView = (TextView) child.getChildAt(1);
					if (poiSelectListener != null) {
						poiSelectListener.onPoiSelect(textView.getText().toString());
					}

				}
			});
		}
	}

	public interface OnPoiSelectListener {

		void onPoiSelect(String poi);
	}
}
