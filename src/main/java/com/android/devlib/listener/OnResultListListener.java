/*
 * Callback taking a status code, optional text and a list of beans.
 */
package com.android.devlib.listener;

import com.android.devlib.model.BaseBean;

import java.util.ArrayList;

public interface OnResultListListener {
	void onResult(int status, String text, ArrayList<BaseBean> list);
}
