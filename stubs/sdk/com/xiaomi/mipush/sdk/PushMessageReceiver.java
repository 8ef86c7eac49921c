/*
 * Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.PushMessageReceiver (not available here):
 * a BroadcastReceiver base with the two callbacks the app overrides. The push service's broadcast
 * (action com.xiaomi.mipush.RECEIVE_MESSAGE) carries one message under EXTRA_MESSAGE: a
 * MiPushCommandMessage goes to onCommandResult, a MiPushMessage to onReceiveMessage.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The SDK's receiver has more callbacks, such as onReceivePassThroughMessage; this stub
		// dispatches to only these two.
		Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
		if (message instanceof MiPushCommandMessage) {
			onCommandResult(context, (MiPushCommandMessage) message);
		} else if (message instanceof MiPushMessage) {
			onReceiveMessage(context, (MiPushMessage) message);
		}
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
