/*
 * Callback that receives a bean together with an image button.
 */
package com.android.rundriver.model;

import android.widget.ImageButton;

import com.android.devlib.model.BaseBean;

public interface OnPlayListener {
	void onPlay(BaseBean baseBean,ImageButton btn);
}
