/*
 * Builds every request as a JSON envelope of "cmd" and "params", adds the stored driverId and
 * posts it through HttpRequestUtilTlc. Replies are parsed into MyCardBean objects or status codes
 * for the listener. A reply counts as accepted when its "result" is 0, and a missing "result" also
 * reads as 0 through validIntIsNull. Transport failures always report status -1, but each method
 * maps the other cases in its own way.
 */
package com.android.rundriver.activity.userinfo.model;

import android.content.Context;

import com.android.devlib.listener.OnResultListener;
import com.android.devlib.listener.OnResultListListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.rundriver.model.MyCardBean;
import com.android.rundriver.model.Urls;
import com.android.rundriver.util.DataSaveUtil;
import com.android.rundriver.util.HttpRequestUtilTlc;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The driver's bank cards on the server.
 */
public class CardBiz {

	/**
	 * Reports status 0 with a list even when "result" is non-zero or parsing fails partway. The
	 * list then holds the cards parsed before that point, possibly none.
	 */
	public void obtainCard(Context context, final OnResultListListener listener) {
		post(context, Urls.QUERYBANKLIST, "queryBankList", new JSONObject(), new HttpRequestUtilTlc.OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				ArrayList<BaseBean> list = new ArrayList<BaseBean>();
				try {
					JSONObject json = new JSONObject(content);
					if (JsonUtils.validIntIsNull(json, "result") == 0) {
						// Expects the shape {"result":0,"detail":{"bankList":[{...}]}}.
						JSONArray array = json.getJSONObject("detail").getJSONArray("bankList");
						for (int i = 0; i < array.length(); i++) {
							list.add(initCard(array.getJSONObject(i)));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listener.onResult(0, null, list);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				listener.onResult(-1, null, null);
			}
		});
	}

	public void addCard(Context context, String user, String city, String bank, String number,
			final OnResultListener listener) {
		// The bean is filled before the request, so on success only its server id needs to be
		// added.
		final MyCardBean bean = new MyCardBean();
		bean.cardUser = user;
		bean.city = city;
		bean.bankName = bank;
		bean.cardNumber = number;
		JSONObject params = new JSONObject();
		try {
			params.put("cardUser", user).put("city", city).put("bankName", bank).put("cardNumber", number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(context, Urls.ADDBANKINFO, "addBankInfo", params, new HttpRequestUtilTlc.OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					if (JsonUtils.validIntIsNull(json, "result") == 0) {
						// The new card's id is read from detail.id; if the key is missing, the id
						// becomes "".
						bean.id = JsonUtils.validStringIsNull(json.getJSONObject("detail"), "id");
						listener.onResult(0, null, bean);
						return;
					}
					// A non-zero result becomes status 1 with the server's "note" as text; a
					// malformed reply becomes -1.
					listener.onResult(1, JsonUtils.validStringIsNull(json, "note"), null);
				} catch (JSONException e) {
					listener.onResult(-1, null, null);
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				listener.onResult(-1, null, null);
			}
		});
	}

	public void deleteCard(Context context, String id, final OnResultListener listener) {
		JSONObject params = new JSONObject();
		try {
			params.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(context, Urls.DELETEBANKINFO, "deleteBankInfo", params, new HttpRequestUtilTlc.OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// The server's result is passed straight through as the status, so 0 means
					// deleted and any other value is the server's own code.
					listener.onResult(JsonUtils.validIntIsNull(new JSONObject(content), "result"), null, null);
				} catch (JSONException e) {
					listener.onResult(-1, null, null);
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				listener.onResult(-1, null, null);
			}
		});
	}

	private void post(Context context, String url, String cmd, JSONObject params,
			HttpRequestUtilTlc.OnRequestListener listener) {
		try {
			// Writes driverId into the caller's params object, so every command carries it, read
			// through DataSaveUtil with the "userid" key.
			params.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			// For example, deleteCard with id "7" sends
			// {"cmd":"deleteBankInfo","params":{"id":"7","driverId":...}} as a string body.
			new HttpRequestUtilTlc(context).post(url, new JSONObject().put("cmd", cmd).put("params", params).toString(),
					listener);
		} catch (JSONException e) {
			// If building the JSON fails, nothing is sent and the listener is never called.
			e.printStackTrace();
		}
	}

	/**
	 * Missing fields become "" instead of failing; only a non-object element of the array throws,
	 * from the caller's getJSONObject.
	 */
	private MyCardBean initCard(JSONObject json) throws JSONException {
		MyCardBean bean = new MyCardBean();
		bean.id = JsonUtils.validStringIsNull(json, "id");
		bean.cardUser = JsonUtils.validStringIsNull(json, "cardUser");
		bean.city = JsonUtils.validStringIsNull(json, "city");
		bean.bankName = JsonUtils.validStringIsNull(json, "bankName");
		bean.cardNumber = JsonUtils.validStringIsNull(json, "cardNumber");
		return bean;
	}
}
