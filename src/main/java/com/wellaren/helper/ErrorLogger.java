/*
 * Writes exceptions to logcat under TAG, with message and stack trace.
 */
package com.wellaren.helper;

import android.util.Log;

public class ErrorLogger {

	public static final String TAG = "ErrorLogger";

	public static void log(Exception ex) {
		Log.e(TAG, String.valueOf(ex.getMessage()), ex);
	}
}
