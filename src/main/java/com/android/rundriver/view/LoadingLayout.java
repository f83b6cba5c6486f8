/*
 * A loading dialog whose only content is an ImageView with a frame-animation background.
 * show(boolean) keeps the dialog's visibility and the animation's running state in step.
 */
package com.android.rundriver.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.rundriver.R;

public class LoadingLayout extends Dialog {
	Context context;
	private AnimationDrawable loadingAnim;

	public LoadingLayout(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView loading = new ImageView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		loading.setLayoutParams(params);
		setContentView(loading);
		loading.setBackgroundResource(R.anim.loadinganim);
		// The cast holds only if R.anim.loadinganim is an animation-list drawable. The drawable is
		// kept so that show(boolean) can start and stop it.
		loadingAnim = (AnimationDrawable) loading.getBackground();
	}

	/**
	 * @param isShow
	 *            控制弹出框的显示与隐藏
	 */
	public void show(boolean isShow) {
		if (isShow) {
			if (!isShowing()) {
				show();
			}
		} else {
			dismiss();
		}
		
		// loadingAnim is set in onCreate, and the first show() triggers that, so a hide before any
		// show only dismisses the dialog.
		if(loadingAnim != null){
			if (isShow) {
				if (isShowing()) {
					loadingAnim.start();
				}
			} else {
				loadingAnim.stop();
			}
		}
	}

}
