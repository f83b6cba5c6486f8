/*
 * Wraps one AsyncHttpClient shared by all instances and converts its byte-array callbacks into
 * UTF-8 strings or a parsed JSONObject for three listener interfaces. httpPost and
 * httpPostWithFile route replies through the private Handler class, while get uses its own
 * anonymous handler. Each instance holds only the Context it passes to the client with every
 * request.
 */
package com.android.devlib.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous HTTP on loopj's AsyncHttpClient; callbacks arrive on the calling thread's looper.
 */
public class HttpRequestUtil {
	/**
	 * Static, so any setting changed on it affects every caller.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();
	private Context context;

	public HttpRequestUtil(Context context) {
		this.context = context;
	}

	public void httpPost(String url, RequestParams params, final OnRequestListener listener) {
		// Success and failure both reach the listener as status code plus body text.
		client.post(context, url, params, new Handler(listener));
	}

	public void httpPostWithFile(String url, RequestParams params,
			final OnRequestWithProgressListener listener) {
		// Extends Handler only to forward upload progress; the success and failure handling is
		// inherited.
		client.post(context, url, params, new Handler(listener) {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				listener.onProgress(bytesWritten, totalSize);
			}
		});
	}

	/** GET whose body is parsed to a JSONObject. */
	public void get(String url, final OnRequestObjectListener listener) {
		client.get(context, url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// The JSONException branch returns early so that onResponse is not also called
				// with an unparsed body.
				JSONObject object;
				try {
					object = new JSONObject(text(body));
				} catch (JSONException e) {
					listener.onErrorResponse(e);
					return;
				}
				listener.onResponse(object);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				// The status code and body are dropped here; only the throwable reaches the
				// listener.
				listener.onErrorResponse(error);
			}
		});
	}

	private static String text(byte[] body) {
		// A null body gives null rather than an empty string.
		return body == null ? null : new String(body, java.nio.charset.StandardCharsets.UTF_8);
	}

	/**
	 * Adapts the byte-array callbacks to OnRequestListener by decoding each body as UTF-8.
	 */
	private static class Handler extends AsyncHttpResponseHandler {
		private final OnRequestListener listener;

		Handler(OnRequestListener listener) {
			this.listener = listener;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] body) {
			listener.onSuccess(statusCode, text(body));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
			listener.onFailure(statusCode, text(body), error);
		}
	}

	/**
	 * Receives the HTTP status and the decoded body, which may be null.
	 */
	public interface OnRequestListener {
		void onSuccess(int statusCode, String content);

		void onFailure(int statusCode, String content, Throwable error);
	}

	/**
	 * Adds upload progress as bytes written and total size.
	 */
	public interface OnRequestWithProgressListener extends OnRequestListener {
		void onProgress(long bytesWritten, long totalSize);
	}

	/**
	 * Receives either the parsed object or the error that prevented it.
	 */
	public interface OnRequestObjectListener {
		void onResponse(JSONObject response);

		void onErrorResponse(Throwable error);
	}
}
