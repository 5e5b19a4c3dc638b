/*
 * Debug output helpers that do nothing unless the flag read from ApiConfig is true, writing to the
 * Android log, standard output or a printed stack trace.
 */
package com.dortano.utils;

import android.util.Log;

import com.dortano.config.ApiConfig;

public class LogUtil {
	private static boolean debugEnabled = false;

	static {
		// Read once, at class load.
		debugEnabled = ApiConfig.isDebugEnabled();
	}

	public static void logCreate(String tag) {
		if (debugEnabled) {
			Log.d(tag, "onCreate");
		}
	}

	public static void log(String tag, String msg) {
		if (debugEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void system(String tag, String msg) {
		if (debugEnabled) {
			System.out.println(tag + "->" + msg);
		}
	}

	public static void logError(Exception exception) {
		if (debugEnabled) {
			exception.printStackTrace();
		}
	}
}
