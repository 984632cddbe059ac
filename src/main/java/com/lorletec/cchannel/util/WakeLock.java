/*
 * Keeps one static screen wake lock that turns the screen on at full brightness when acquired. It
 * is held without a timeout until releaseWakeLock.
 */
package com.lorletec.cchannel.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * 알람 수신 시 화면을 켜기 위해 사용하는 class
 */
public class WakeLock {

	private static PowerManager.WakeLock wakeLock;

	@SuppressWarnings("deprecation")
	public static void wakeLock(Context context) {
		// Releasing first means a second call replaces the earlier lock instead of leaving it
		// held.
		releaseWakeLock();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "cchannel:alarm");
		wakeLock.acquire();
	}

	public static void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		// Cleared even when nothing was held, so repeated calls have no further effect.
		wakeLock = null;
	}
}
