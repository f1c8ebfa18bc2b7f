/*
 * Thin wrappers over android.util.Log; the one-argument forms log under the fixed tag "bybus".
 */
package com.example.tools;

import android.util.Log;

/**
 * 日志
 */
public class L {
	private static final String TAG = "bybus";

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
