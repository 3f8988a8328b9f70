/*
 * Logs errors only in debug builds.
 */
package com.jalrevo.tumeng.common;

import android.util.Log;

import com.jalrevo.tumeng.BuildConfig;

public class LogUtil {
	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			// The concatenation turns a null message into "null".
			Log.e(tag, "" + msg);
		}
	}
}
