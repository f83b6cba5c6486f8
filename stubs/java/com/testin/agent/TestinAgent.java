package com.testin.agent;

import android.content.Context;

/** Stand-in for the Testin crash-report SDK; it reports nothing. */
public class TestinAgent {

	public static void init(Context context, String appKey) {
	}
}
