/*
 * Writes app messages to logcat under the single tag cchannel, at info or error level.
 */
package com.lorletec.cchannel.util;

import android.util.Log;

/**
 * 앱 공통 로그 출력 class
 */
public class UtilLog {

	private static final String TAG = "cchannel";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void eInfo(String msg) {
		Log.e(TAG, msg);
	}
}
