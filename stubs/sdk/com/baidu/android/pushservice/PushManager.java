/*
 * Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager (not available here).
 * Only what the app calls: stopWork. No push service runs, so there is nothing to stop.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void stopWork(Context context) {
	}
}
