package cn.sharesdk.wechat.friends;

/** Stand-in for ShareSDK's WeChat platform name. */
public class Wechat {
	public static final String NAME = "Wechat";
}
