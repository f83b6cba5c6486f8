package cn.sharesdk.framework;

import android.content.Context;

/** Stand-in for the ShareSDK sign-in service, which is not rebuilt here. */
public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
