/*
 * A full-width popup built from a layout with a take-photo button and a pick-photo button. Both
 * send their clicks to the one listener passed in, which tells them apart by view id.
 * showPopupWindow places it at the bottom of the parent's window.
 */
package com.android.rundriver.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.rundriver.R;

/**
 * Bottom popup offering to take a photo or pick one; the buttons go to the given listener.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// Inflated with no parent, so the popup's own width and height settings below decide its
		// size.
		View menuView = context.getLayoutInflater().inflate(R.layout.select_pic_popup, null);
		menuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable together with outside-touchable lets a tap outside the popup, or the back key,
		// dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		// The colour drawable fills the popup's background behind the inflated layout.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}

	public void showPopupWindow(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
