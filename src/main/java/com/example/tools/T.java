package com.example.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class T {

	/**
	 * A null text (for example an exception without a message) shows an empty toast.
	 */
	public static void showLong(Context context, CharSequence message) {
		// The null check spares callers from testing exception messages themselves.
		Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_LONG).show();
	}
}
