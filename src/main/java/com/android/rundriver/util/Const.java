package com.android.rundriver.util;

import android.os.Environment;

public class Const {
	/** Folder for the pictures taken or picked for the identity papers. */
	public static final String IMAGE_TEMP = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/rundriver/image/";
}
