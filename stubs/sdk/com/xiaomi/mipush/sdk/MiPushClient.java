/*
 * Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushClient (not available here).
 * Only what the app uses: the command names it compares against and registerPush. No push service
 * runs: registerPush answers at once, as the service would, by delivering the register command
 * result (with the registration id this device got) to the app's receiver.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_SET_ALIAS = "set-alias";
	public static final String COMMAND_UNSET_ALIAS = "unset-alias";
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

	private static String sRegId;

	public static void registerPush(Context context, String appId, String appKey) {
		if (sRegId == null) {
			sRegId = UUID.randomUUID().toString().replace("-", "");
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE,
				new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(sRegId), 0, null));
		context.sendBroadcast(intent);
	}
}
