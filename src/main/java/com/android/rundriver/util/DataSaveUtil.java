/*
 * Thin wrappers over a private SharedPreferences file chosen on each call: saveData stores one
 * string, obtainData reads it back or returns the default, and clear empties that file.
 */
package com.android.rundriver.util;

import android.content.Context;

/**
 * String values in the SharedPreferences file named by the caller.
 */
public class DataSaveUtil {

	public static void saveData(Context context, String key, String value, String file) {
		// apply writes to disk asynchronously, but a read made right afterwards already sees the
		// new value in memory.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String obtainData(Context context, String key, String defValue, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void clear(Context context, String file) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
