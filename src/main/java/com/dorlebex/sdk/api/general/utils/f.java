/*
 * Writes each message straight to Android's log at error level.
 */
package com.dorlebex.sdk.api.general.utils;

import android.util.Log;

/**
 * The SDK's logger.
 */
public class f {

	/**
	 * Logs msg under tag at error level.
	 */
	public static void b(String tag, String msg) {
		Log.e(tag, msg);
	}
}
