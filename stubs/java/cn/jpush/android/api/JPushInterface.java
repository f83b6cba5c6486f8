package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK, which no registry serves. Nothing is pushed from outside: the
 * host sends the broadcasts below to the app's receiver. An alias is accepted at once.
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "pushstub.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "pushstub.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "pushstub.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "pushstub.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "pushstub.intent.RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "pushstub.intent.CONNECTION_CHANGE";
	public static final String EXTRA_REGISTRATION_ID = "pushstub.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "pushstub.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "pushstub.NOTIFICATION_ID";
	public static final String EXTRA_EXTRA = "pushstub.EXTRA";
	public static final String EXTRA_CONNECTION_CHANGE = "pushstub.CONNECTION_CHANGE";

	public static void init(Context context) {
	}

	/** No push service registers this device, so there is no id. */
	public static String getRegistrationID(Context context) {
		return "";
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	public static void clearNotificationById(Context context, int notificationId) {
	}
}
