/*
 * Logs messages at error level under one tag; null logs as "null".
 */
package com.valranor.engine.util;

import android.util.Log;

/**
 * The app's debug log.
 */
public class LogUtil {
	private static final String TAG = "valranor";

	public static void E(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
