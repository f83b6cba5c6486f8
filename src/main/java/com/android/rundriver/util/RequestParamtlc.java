/*
 * Builds JSON request bodies for account-related commands. Every body starts from request, which
 * reads the saved user id from the "account" preferences file under the key "userid". A stored id
 * is therefore needed before these calls carry the right user; a missing id falls back to the
 * default passed to obtainData.
 */
package com.android.rundriver.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request bodies {"cmd": command, "params": {"userId": the saved user id, ...}}.
 */
public class RequestParamtlc {

	public JSONObject getUserStatus(Context context) {
		return request(context, "getUserStatus");
	}

	public JSONObject getUserAccount(Context context) {
		return request(context, "getUserAccount");
	}

	public JSONObject queryIntegration(Context context) {
		return request(context, "queryIntegration");
	}

	public JSONObject userSing(Context context) {
		return request(context, "userSing");
	}

	public JSONObject isUserSing(Context context) {
		return request(context, "isUserSing");
	}

	public JSONObject unonWithdrawals(Context context, String name, String cardNo) {
		// Starts from the shared shape, then adds two more fields inside its params object.
		JSONObject request = request(context, "unonWithdrawals");
		try {
			// Adds name and cardNo beside userId, giving
			// {"cmd":"unonWithdrawals","params":{"userId":…,"name":…,"cardNo":…}}.
			request.getJSONObject("params").put("name", name).put("cardNo", cardNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * Each call builds a new object, so a caller can change the returned body without affecting
	 * any other request.
	 */
	private JSONObject request(Context context, String cmd) {
		JSONObject request = new JSONObject();
		try {
			JSONObject params = new JSONObject();
			params.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			request.put("cmd", cmd);
			request.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}
}
