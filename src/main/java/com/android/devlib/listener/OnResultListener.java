/*
 * Callback taking a status code, optional text and a single bean.
 */
package com.android.devlib.listener;

import com.android.devlib.model.BaseBean;

public interface OnResultListener {
	void onResult(int status, String text, BaseBean bean);
}
