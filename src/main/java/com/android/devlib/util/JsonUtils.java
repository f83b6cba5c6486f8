package com.android.devlib.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/** The value as a string ("null" for JSON null); "" for a missing key or a null object. */
	public static String validStringIsNull(JSONObject object, String key) throws JSONException {
		if (object == null || !object.has(key)) {
			return "";
		}
		return object.getString(key);
	}

	/** The value as an int; 0 when missing, null or not a number. */
	public static int validIntIsNull(JSONObject object, String key) {
		return object == null ? 0 : object.optInt(key);
	}

	/** The value as a double; 0 when missing, null or not a number. */
	public static double validDoubleIsNull(JSONObject object, String key) {
		return object == null ? 0 : object.optDouble(key, 0);
	}

	/** True when the text is neither empty nor "null". */
	public static boolean checkStringIsNull(String text) {
		return !TextUtils.isEmpty(text) && !"null".equals(text);
	}
}
