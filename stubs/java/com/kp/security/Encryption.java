package com.kp.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the request encoding of the app's server: Base64 of the UTF-8 text, which the
 * server stand-in in stubs/ reverses.
 */
public class Encryption {

	public static String encrypt(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
