package com.android.rundriver.activity.userinfo.model;

import android.content.Context;

/**
 * SMS code helper of the account screens; the codes come from the server's getVerCode.
 */
public class SMSUtils {
	private Context context;

	public SMSUtils(Context context) {
		this.context = context;
	}
}
