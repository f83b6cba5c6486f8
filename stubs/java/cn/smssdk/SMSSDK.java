package cn.smssdk;

/** Stand-in for the SMSSDK verification SDK; no handler is ever registered with it. */
public class SMSSDK {

	public static void unregisterAllEventHandler() {
	}
}
