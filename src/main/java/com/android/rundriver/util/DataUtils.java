/*
 * Returns the current display width in pixels, taken from the activity's resources.
 */
package com.android.rundriver.util;

import android.app.Activity;

public class DataUtils {

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}
