/*
 * Wraps the devlib HttpRequestUtil so that every post sends its JSON body encrypted into a single
 * form field, param, and the reply goes to the listener passed in.
 */
package com.android.rundriver.util;

import android.content.Context;

import com.android.devlib.util.HttpRequestUtil;
import com.kp.security.Encryption;
import com.loopj.android.http.RequestParams;

/**
 * Posts a JSON request encrypted into the form field "param".
 */
public class HttpRequestUtilTlc {
	private HttpRequestUtil requestUtil;

	public HttpRequestUtilTlc(Context context) {
		requestUtil = new HttpRequestUtil(context);
	}

	public void post(String url, String json, OnRequestListener listener) {
		RequestParams params = new RequestParams();
		params.put("param", Encryption.encrypt(json));
		requestUtil.httpPost(url, params, listener);
	}

	/**
	 * Same contract as the devlib listener, so callers need only this class's name.
	 */
	public interface OnRequestListener extends HttpRequestUtil.OnRequestListener {
	}
}
