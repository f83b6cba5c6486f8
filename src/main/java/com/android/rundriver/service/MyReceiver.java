/*
 * Push broadcast receiver that logs every push event and routes notifications into the app. An
 * arriving notification is cleared at once and forwarded only while MyApplication.isOpenPush is
 * true; a tapped notification is always forwarded. Forwarding passes the extras string to
 * PushUtils when MainActivity is running, or else starts MainActivity with it. The four-argument
 * processCustomMessage parses the extras and dispatches order pushes to RobOrderActivity,
 * MyOrderMainActivity or OrderSourceActivity. It uses their static handlers when it can and starts
 * the activity otherwise.
 */
package com.android.rundriver.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.devlib.util.JsonUtils;
import com.android.rundriver.activity.MainActivity;
import com.android.rundriver.activity.myorder.MyOrderMainActivity;
import com.android.rundriver.activity.ordersource.OrderSourceActivity;
import com.android.rundriver.activity.ordersource.RobOrderActivity;
import com.android.rundriver.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Gets each voiceName from an order push that passes checkStringIsNull; nothing in this class
	 * removes entries.
	 */
	public static List<String> voiceNames = new ArrayList<String>();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle walks the extras, so every intent reaching this receiver must carry non-null
		// extras.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消消息 "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notificationId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			// Clearing by id takes the notification off the tray as soon as it arrives, whether or
			// not it is forwarded.
			JPushInterface.clearNotificationById(context, notificationId);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
			// Forwarding resets isOpenPush, so one arrival is forwarded each time the flag is set.
			if(MyApplication.isOpenPush){
				processCustomMessage(context, bundle,notificationId);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			int notificationId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// Tapped notifications skip the isOpenPush check, but forwarding still clears the
			// flag.
			processCustomMessage(context, bundle, notificationId);
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification id and connection flag are stored as int and boolean, so they need
			// typed getters; every other key is read as a string.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle,
			int notificationId) {
		MyApplication.isOpenPush = false;
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		// When MainActivity reports it is running, the raw extras go to PushUtils; otherwise
		// MainActivity is started with ispush set and the extras attached.
		if (MainActivity.isLaunch) {
			PushUtils.sendMsg(context, extras, true);
		} else {
				Intent i = new Intent(context, MainActivity.class)
						.putExtra("ispush", true).putExtra("extras", extras);
				// A receiver context has no activity task, so NEW_TASK is needed to start an
				// activity from here.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
		}
		
	}

	/**
	 * Dispatches an order push by robStatus, and keeps voice names in voiceNames for later use.
	 * Null extras skip everything, and malformed JSON is printed and dropped.
	 */
	protected void processCustomMessage(Context context, Bundle bundle,boolean isRobWaiting,
			int notificationId) {
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		try {
			if(extras != null){
				JSONObject object = new JSONObject(extras);
				String  robStatus = JsonUtils.validStringIsNull(object, "robStatus");
				String orderId = JsonUtils.validStringIsNull(object,
						"orderId");
				String voiceName = JsonUtils.validStringIsNull(object,
						"voiceName");
				
				
				// For robStatus "0", a launching RobOrderActivity gets message -1, then the order
				// goes to MyOrderMainActivity with isPushOrder true.
				if("0".equals(robStatus)){
					if(RobOrderActivity.isLaunching && RobOrderActivity.handler != null){
						RobOrderActivity.handler.sendEmptyMessage(-1);
					}
					if(JsonUtils.checkStringIsNull(voiceName)){
						voiceNames.add(voiceName);
					}
					if(MyOrderMainActivity.handler != null){
						Message message = MyOrderMainActivity.handler.obtainMessage(0);
						message.getData().putString("orderId", orderId);
						message.getData().putString("voiceName", voiceName);
						message.getData().putBoolean("isPushOrder", true);
						message.sendToTarget();
					}else{
						Intent i = new Intent(context, MyOrderMainActivity.class)
						.putExtra("orderId", orderId)
						.putExtra("voiceName", voiceName).putExtra("isPushOrder", true);
			             i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			             context.startActivity(i);
					}
				}else{
					// Rob-waiting pushes update only a launching RobOrderActivity and do not
					// record a voice name.
					if(isRobWaiting && RobOrderActivity.isLaunching){
						int robNum = JsonUtils.validIntIsNull(object, "robNum");
						if(RobOrderActivity.handler != null){
							// robNum goes as both arg1 and arg2 of message 0; a missing value
							// gives whatever validIntIsNull returns.
							RobOrderActivity.handler.obtainMessage(0,robNum,robNum).sendToTarget();
						}
					}else{
						if(JsonUtils.checkStringIsNull(voiceName)){
							voiceNames.add(voiceName);
						}
						// The handler message and the launch intent carry the same orderId and
						// voiceName keys, so the activity gets them by either path.
						if (OrderSourceActivity.isLaunching && OrderSourceActivity.handler != null) {
							Message message = OrderSourceActivity.handler.obtainMessage(0);
							message.getData().putString("orderId", orderId);
							message.getData().putString("voiceName", voiceName);
							message.sendToTarget();
						} else {
							Intent i = new Intent(context, OrderSourceActivity.class)
								.putExtra("orderId", orderId).putExtra("voiceName", voiceName);
						    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						    context.startActivity(i);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
