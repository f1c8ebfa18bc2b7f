/*
 * Static wrappers over Android's Log that pass the text "null" in place of a null message.
 */
package com.ellaza.mapdal;

import android.util.Log;

/**
 * 日志输出.
 */
public class Logger {
	public static void e(String tag, String msg) {
		Log.e(tag, msg == null ? "null" : msg);
	}

	public static void w(int level, String tag, String msg) {
		Log.w(tag, msg == null ? "null" : msg);
	}
}
