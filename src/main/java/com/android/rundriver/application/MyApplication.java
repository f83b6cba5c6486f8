/*
 * At process start, initializes the analytics and push SDKs and restores the saved user. It also
 * reads device identifiers, the listen preference and two string arrays into public static fields,
 * and points the crash handler at a log folder on external storage. The static helpers read and
 * change that shared state: login opens LoginActivity, setListen and showListen flip and draw the
 * listen switch, and setCarStatus labels a button from userBean.models. setListen uses the stored
 * instance as its Context, so it only works after onCreate has run.
 */
package com.android.rundriver.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.ImageButton;

import cn.jpush.android.api.JPushInterface;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.util.Utils;
import com.android.rundriver.R;
import com.android.rundriver.activity.userinfo.LoginActivity;
import com.android.rundriver.model.UserBean;
import com.android.rundriver.util.CrashHandler;
import com.android.rundriver.util.db.SQLiteDBHelper;
import com.testin.agent.TestinAgent;

import java.io.File;

public class MyApplication extends BaseApplication {
	private static MyApplication instance;
	/**
	 * Null until a saved "userinfo" object is read at startup or other code assigns it.
	 */
	public static UserBean userBean;// 用户信息
	public static String imei;//手机识别码
	public static String phoneNum;//手机号码
	private String path;
	public static final int[] CAR_IMGS = new int[] { R.drawable.xmbc,
			R.drawable.zmbc, R.drawable.wxhc, R.drawable.qxhc,
			R.drawable.zxhc, R.drawable.dxhc};

	public static String[] carArr;
	public static String[] orderTypes;
	public static boolean isOpenListen;
	public static boolean isOpenPush=true;
	public static SQLiteDatabase sqlitedb;
	public static SQLiteDBHelper sqLiteDBHelper;
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		TestinAgent.init(this, "YOUR_TESTIN_APP_KEY");
		JPushInterface.init(getApplicationContext());
		// The returned registration id is not kept.
		JPushInterface.getRegistrationID(getApplicationContext());
		Object savedUser = Utils.readObjectFromFile(getApplicationContext(),
				"userinfo");
		if (null != savedUser) {
			// The cast throws ClassCastException if the file holds an object of another type.
			userBean = (UserBean) savedUser;
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		phoneNum=tm.getLine1Number();
		// The stored value is inverted: 0, also the default when nothing was saved, means
		// listening is on, so a fresh install starts with it on.
		isOpenListen=Utils.obtainIntData(getApplicationContext(), "isOpenListen", 0)==0;
		// Each array is loaded only when the static is still null.
		if (null == carArr) {
			carArr = getResources().getStringArray(R.array.car_arrs);
		}
		if (null == orderTypes) {
			orderTypes = getResources().getStringArray(R.array.ordertypes);
		}
		path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/rundrivererrorlog/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		// The path is set before getInstance and init, so the handler has it when it is set up.
		CrashHandler.setLogPath(path);
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

	}

	/**
	 * 登录操作
	 * 
	 * @param activity
	 *            要打开登录界面的Activity
	 * @param requestCode
	 *            登录界面正常返回前台的requestCode
	 */
	public static void login(Activity activity, int requestCode) {
		// The chosen requestCode comes back in the caller's onActivityResult when LoginActivity
		// finishes.
		activity.startActivityForResult(new Intent(activity,
				LoginActivity.class), requestCode);
	}

	/**
	 * 登录操作
	 * 
	 * @param activity
	 *            要打开登录界面的Activity
	 */
	public static void login(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
	
	//切换listen开关并保存
	public static void setListen(ImageButton listenset_btn){
		// Example: from on to off, the background becomes btn_openlisten and 1 is saved; from off
		// to on, btn_closelisten and 0.
		isOpenListen=!isOpenListen;
		listenset_btn.setBackgroundResource(isOpenListen?R.drawable.btn_closelisten:R.drawable.btn_openlisten);
		Utils.saveIntData(instance, "isOpenListen", isOpenListen?0:1);
	}
	//设置Listen样式
	public static void showListen(ImageButton listenset_btn){
		listenset_btn.setBackgroundResource(isOpenListen?R.drawable.btn_closelisten:R.drawable.btn_openlisten);
	}
	//根据userinfo设置Button样式
	public static void setCarStatus(Button car_status_btn){
		if(userBean!=null){
			// models 2 gives car_status_2, 4 gives car_status_4, and any other value (such as 0 or
			// 3) gives car_status_3. With no user loaded, the button text is left unchanged.
			if(2==userBean.models){
				car_status_btn.setText(R.string.car_status_2);
			}else if(4==userBean.models){
				car_status_btn.setText(R.string.car_status_4);
			}else{
				car_status_btn.setText(R.string.car_status_3);
			}
		}
	}

}
