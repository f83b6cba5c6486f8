/*
 * Background service that keeps a heartbeat and a location refresh running. onStartCommand resets
 * two loops on handler2: message 1 sends a heartbeat every minute, and message 3 restarts AMap
 * location every thirty minutes. Each fix is stored in the static lat, lon and location fields and
 * sent in a heartbeat, then location is stopped until the next restart. A heartbeat reply with
 * result 1 triggers a re-login with the saved phone number and last coordinates, and the returned
 * user's onlysign becomes the push alias.
 */
package com.android.rundriver.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.rundriver.activity.userinfo.model.UserinfoBiz;
import com.android.rundriver.model.Urls;
import com.android.rundriver.model.UserBean;
import com.android.rundriver.util.DataSaveUtil;
import com.kp.security.Encryption;
import com.loopj.android.http.RequestParams;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LocalService extends Service implements AMapLocationListener,
		Runnable {

	private LocationManagerProxy aMapLocManager = null;
	boolean isstop = true;
	public static String lat;// 纬度
	public static String lon;// 经度
	public static AMapLocation location;
	/**
	 * Created in onCreate, where message 0 starts location; it is static and null until then.
	 */
	public static Handler handler;

	public static Handler handler2;
	public static final int ACTION_NONE = -1;
	public static final int ACTION_LOCATE = 0;
	public static final int ACTION_STOP = 1;
	/**
	 * Set from the start intent's "action" extra; run() uses it to choose between locating again
	 * and stopping the service.
	 */
	public int action = ACTION_NONE;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		handler2 = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// The loop reschedules itself first, so it keeps running even when no user id
					// is stored and the heartbeat is skipped.
					handler2.sendEmptyMessageDelayed(1, 1000*60);
					if(!TextUtils.isEmpty(DataSaveUtil.obtainData(getApplicationContext(), "userid", "", "account"))){
						// Timer heartbeats send empty coordinates; only onLocationChanged sends
						// real ones.
						userHeart(getApplicationContext(), "", "");
					}
					break;
				case 3:
					// Stop runs before start so the old proxy is released before a new request.
					// The loop repeats every 1000*60*30 = 1,800,000 ms.
					stopLocation();
					startLocation();
					handler2.sendEmptyMessageDelayed(3, 1000*60*30);
					break;
				case 4:
					stopLocation();
					startLocation();
					// Same restart on a two-minute cycle (120,000 ms); onStartCommand does not
					// post message 4.
					handler2.sendEmptyMessageDelayed(4, 1000*60*2);
					break;
				}
			}
		};
		
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startLocation();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 开始定位
	 * 
	 */

	private void startLocation() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Asks for updates at a 30-minute interval and 10 m distance. onLocationChanged stops
		// updates after a fix, so each start yields one fix.
		aMapLocManager.requestLocationUpdates("lbs",
				30 * 60 * 1000, 10, this);

	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		onStartCommand(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	private void onStartCommand(Intent intent) {
		isstop = true;
		if (intent != null) {
			// ACTION_STOP stops location and the service before any loop is reset; onDestroy then
			// clears handler2.
			action = intent.getIntExtra("action", ACTION_NONE);
			if (ACTION_STOP == action) {
				stopLocation();
				stopSelf();
				return;
			}
		}
		if(handler2 != null){
			// Removing before sending leaves one pending message per loop, so repeated starts do
			// not stack timers. Both messages fire at once, giving an immediate location start and
			// heartbeat.
			handler2.removeMessages(3);
			handler2.removeMessages(1);
			handler2.sendEmptyMessage(3);
			handler2.sendEmptyMessage(1);
		}
		
	}
	
	 /**
	  * Posts an encrypted userHeart request with the stored user id and the given coordinates.
	  * Only a reply result of "1" acts; other results and failures are ignored.
	  */
	 public void userHeart(final Context context,String lat,String lon){
			HttpRequestUtil requestUtil = new HttpRequestUtil(context);
			try {
				JSONObject obj = new JSONObject();
				obj.put("cmd", "userHeart");
				JSONObject params = new JSONObject();
				params.put("clientType", "4");
				params.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
				params.put("longitude", lon);
				params.put("latitude", lat);
				obj.put("params", params);
				RequestParams param = new RequestParams();
				param.put("param", Encryption.encrypt(obj.toString()));
				
				requestUtil.httpPost(Urls.USERHEART, param, new HttpRequestUtil.OnRequestListener() {
					
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							if(!TextUtils.isEmpty(content)){
								JSONObject jsonObject = new JSONObject(content);
								String result = jsonObject.getString("result");
								if("1".equals(result)){
									// 使用最近一次定位得到的坐标重新登录
									if (!TextUtils.isEmpty(DataSaveUtil.obtainData(context, "loginTel", "", "account"))
											&& !TextUtils.isEmpty(DataSaveUtil.obtainData(context, "loginPass", "", "account")) &&
											!TextUtils.isEmpty(LocalService.lat) && !TextUtils.isEmpty(LocalService.lon)) {
										// Re-login uses the last fix in the static fields, not
										// this call's arguments, and needs the stored tel, pass
										// and both coordinates to be non-empty.
										login(DataSaveUtil.obtainData(context,"loginTel", "", "account"),
												null, // UserinfoBiz sends the kept password digest
												"0",LocalService.lat, LocalService.lon);
									}
								}
							}
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					
					@Override
					public void onFailure(int statusCode, String error_msg, Throwable t) {
						
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		 
	 }

	public void onTaskRemoved(Intent rootIntent) {
		stopLocation();
		super.onTaskRemoved(rootIntent);
	}

	public void onDestroy() {
		super.onDestroy();
		stopLocation();
		// handler2 is static and outlives the service, so its pending loops are removed here.
		handler2.removeCallbacksAndMessages(null);
	}

	/**
	 * 停止定位
	 * 
	 */
	private void stopLocation() {
		handler.removeCallbacks(this);
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			// Nulling the field makes the next startLocation get a fresh proxy.
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	/**
	 * @see AMapLocationListener#onLocationChanged(Location)
	 */
	public void onLocationChanged(Location arg0) {

	}

	/**
	 * @see AMapLocationListener#onProviderDisabled(String)
	 */
	public void onProviderDisabled(String arg0) {

	}

	/**
	 * @see AMapLocationListener#onProviderEnabled(String)
	 */
	public void onProviderEnabled(String arg0) {

	}

	/**
	 * @see AMapLocationListener#onStatusChanged(String, int, Bundle)
	 */
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	public void onLocationChanged(AMapLocation mLocation) {
		 // Coordinates are kept as strings and stay set after location stops.
		 lat = String.valueOf(mLocation.getLatitude());
		 lon = String.valueOf(mLocation.getLongitude());
		 location = mLocation;
		 if(!TextUtils.isEmpty(DataSaveUtil.obtainData(LocalService.this, "userid", "", "account"))){
			 userHeart(LocalService.this, lat, lon);
		 }
		 stopLocation();
		 
	}

	private Runnable locationRunnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	};

	/**
	 * Stops location, then starts it again through handler message 0 when action is ACTION_LOCATE,
	 * or stops the service otherwise.
	 */
	@Override
	public void run() {
		stopLocation();
		if (action == ACTION_LOCATE) {
			handler.sendEmptyMessage(0);
		} else {
			stopSelf();
		}
	}
	
	/**
	 * Delegates to UserinfoBiz. A non-null result bean sets its onlysign as the push alias, with
	 * no tags and an empty callback.
	 */
	private void login(String tel, String pass, String clientType,String lat,String lon) {
		UserinfoBiz.getInstance().login(this, tel, pass, clientType, lat, lon,
				new OnResultListener() {

					@Override
					public void onResult(int code, String mes, BaseBean bBean) {
						UserBean userBean = (UserBean) bBean;
						if (bBean != null) {
							JPushInterface.setAliasAndTags(getApplicationContext(),
									userBean.onlysign, null,
									new TagAliasCallback() {
										@Override
										public void gotResult(int code, String alias,
												Set<String> tags) {

										}
									});

						}
					}
				});
	}

}
