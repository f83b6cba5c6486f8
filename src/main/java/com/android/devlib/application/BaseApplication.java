package com.android.devlib.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Keeps the screen size and readies the image loader before any screen shows an image.
 */
public class BaseApplication extends Application {
	public static int width;
	public static int height;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		initImageLoader(this, ImageLoader.getInstance(), 0, null);
	}

	/** Finishes the activity and ends the process. */
	public static void exit(Activity activity) {
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Initialises the loader once; threadPoolSize 0 keeps the library's default, options (may be
	 * null) become the default display options.
	 */
	public static void initImageLoader(Context context, ImageLoader imageLoader, int threadPoolSize,
			DisplayImageOptions options) {
		if (imageLoader.isInited()) {
			return;
		}
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				context.getApplicationContext());
		if (threadPoolSize > 0) {
			builder.threadPoolSize(threadPoolSize);
		}
		if (options != null) {
			builder.defaultDisplayImageOptions(options);
		}
		imageLoader.init(builder.build());
	}
}
