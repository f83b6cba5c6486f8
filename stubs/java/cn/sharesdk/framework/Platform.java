package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a ShareSDK sign-in platform. There is no sign-in service behind it, so authorising
 * always ends in onError and nobody is signed in.
 */
public class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	private final String name;
	private final Map<String, String> db = new HashMap<String, String>();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		if (listener != null) {
			listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException("no sign-in service for " + name));
		}
	}

	/** The signed-in account's data; always empty here. */
	public Map<String, String> getDb() {
		return db;
	}
}
