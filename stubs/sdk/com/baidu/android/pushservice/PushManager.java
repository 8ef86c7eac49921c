/*
 * Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager (not available here).
 * Only what the app calls: startWork and stopWork. No push service runs: startWork answers the bind
 * at once, as the service would, with the app's RECEIVE broadcast (method "method_bind", content the
 * JSON bytes of the channel id and user id this device got).
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.Random;

public class PushManager {

	private static String sChannelId;
	private static String sUserId;

	public static void startWork(Context context, int loginType, String apiKey) {
		if (sChannelId == null) {
			Random random = new Random();
			sChannelId = String.valueOf(1000000000L + random.nextInt(1000000000));
			sUserId = String.valueOf(100000000000L + random.nextInt(1000000000));
		}
		String content = "{\"response_params\":{\"channel_id\":\"" + sChannelId + "\",\"user_id\":\""
				+ sUserId + "\"}}";
		Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		intent.setPackage(context.getPackageName());
		intent.putExtra("method", "method_bind");
		intent.putExtra("content", content.getBytes());
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
	}
}
