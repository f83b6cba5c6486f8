/*
 * Starts authorization on a ShareSDK platform looked up by name and reports the outcome through
 * OnLoginListener. On success the listener gets the platform and LOGIN_OK; on error it gets null
 * and LOGIN_ERROR. One shared instance serves all callers.
 */
package com.android.rundriver.util;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * Sign-in through a ShareSDK platform; the listener gets the platform on success, null otherwise.
 */
public class LoginUtil {
	public static final int LOGIN_OK = 0;
	public static final int LOGIN_ERROR = 1;
	private static final LoginUtil instance = new LoginUtil();

	public static LoginUtil getInstance() {
		return instance;
	}

	public void otherLogin(String platformName, final OnLoginListener listener) {
		Platform platform = ShareSDK.getPlatform(platformName);
		// The listener is attached before authorize is called, so it is already in place when the
		// result callback fires.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				// The result map is not passed on; callers read whatever they need from the
				// platform object.
				listener.onLogin(platform, LOGIN_OK);
			}

			@Override
			public void onError(Platform platform, int action, Throwable error) {
				// The platform is replaced by null, so a listener has to check loginResult before
				// using it.
				listener.onLogin(null, LOGIN_ERROR);
			}
		});
		platform.authorize();
	}

	public interface OnLoginListener {
		void onLogin(Platform platform, int loginResult);
	}
}
