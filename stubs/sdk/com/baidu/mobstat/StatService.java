/*
 * Stand-in for the Baidu statistics SDK's com.baidu.mobstat.StatService (not available here).
 * Only what the app calls; nothing is recorded or sent.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}
}
