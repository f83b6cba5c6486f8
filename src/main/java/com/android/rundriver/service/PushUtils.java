package com.android.rundriver.service;

import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * Routes a push's extras the way MyReceiver routes a received notification.
 */
public class PushUtils {

	public static void sendMsg(Context context, String extras, boolean isRobWaiting) {
		Bundle bundle = new Bundle();
		bundle.putString(JPushInterface.EXTRA_EXTRA, extras);
		new MyReceiver().processCustomMessage(context, bundle, isRobWaiting, 0);
	}
}
