/*
 * Writes Android log entries under one shared tag; warning puts the caller's tag in front of the
 * message.
 */
package com.nd.sdp.lib.trantor.utils;

import android.util.Log;

/**
 * Logging of the socket library.
 */
public class LogUtils {
	private static final String TAG = "Trantor";

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void warning(String tag, String msg) {
		Log.w(TAG, tag + ": " + msg);
	}
}
