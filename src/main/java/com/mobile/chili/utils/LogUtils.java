/*
 * Writes debug-level logcat messages under a given tag. A null tag is replaced by the TAG
 * constant, which is also the tag of the one-argument form.
 */
package com.mobile.chili.utils;

import android.util.Log;

/**
 * Debug logging for the whole app. Every message goes to logcat at debug level; the one-argument
 * form uses the default tag.
 */
public class LogUtils {

	public static final String TAG = "chili";

	public static void logDebug(String msg) {
		logDebug(TAG, msg);
	}

	public static void logDebug(String tag, String msg) {
		// Log.d throws on a null message, so null is logged as text.
		Log.d(tag == null ? TAG : tag, msg == null ? "null" : msg);
	}
}
