/*
 * Handles messages and command results from the MiPush SDK. A received message's content is read
 * as JSON, and its "baiduinfotype" field, as an integer, is forwarded to the push controller as a
 * notification click. The content and the topic or alias are then kept in fields. Each command
 * result stores its arguments by command type, then puts the registration id into the shared push
 * model and binds the user. The fields hold only the latest values this instance has seen.
 */
package com.dorrerix.ldtx.app.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.dorrerix.ldtx.controller.BaiduPushController;
import com.dorrerix.ldtx.model.BaiduPushModel;
import com.welrivo.util.LogUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

import org.json.JSONObject;

public class MiMessageReceiver extends com.xiaomi.mipush.sdk.PushMessageReceiver {
	private String mRegId;
	private String mMessage;
	private String mTopic;
	private String mAlias;
	private String mCommand;
	private String mStartTime;
	private String mEndTime;
	private String mReason;
	private long mResultCode = -1;

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		message.toString();
		String extrasMsg = message.getContent();
		LogUtil.log(getClass(), "click_notification:" + extrasMsg);

		try {
			JSONObject json = new JSONObject(extrasMsg);
			// A missing field reads as an empty string, so Integer.valueOf throws and the catch
			// logs it without forwarding a click. For example, content {"baiduinfotype":"3"}
			// forwards 3.
			int menuid = Integer.valueOf(json.optString("baiduinfotype"));
			BaiduPushController.clickNotificatioin(context, menuid);
		} catch (Exception e) {
			LogUtil.error(this.getClass(), "click_notification", e);
		}
		mMessage = message.getContent();
		// The topic takes priority; when a topic is present, the alias field is left unchanged.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		LogUtil.error("Alan Park", "onCommandResult is called:" + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		if (arguments != null) {
			// Each branch requires an exact argument count. A register result with one argument
			// becomes the registration id; any other shape leaves the fields untouched.
			if (MiPushClient.COMMAND_REGISTER.equals(command) && arguments.size() == 1) {
				mRegId = arguments.get(0);
			} else if ((MiPushClient.COMMAND_SET_ALIAS.equals(command) || MiPushClient.COMMAND_UNSET_ALIAS.equals(command))
					&& arguments.size() == 1) {
				mAlias = arguments.get(0);
			} else if ((MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command) || MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC
					.equals(command)) && arguments.size() == 1) {
				mTopic = arguments.get(0);
			} else if ("accept-time".equals(command) && arguments.size() == 2) {
				mStartTime = arguments.get(0);
				mEndTime = arguments.get(1);
			}
		}
		mResultCode = message.getResultCode();
		mReason = message.getReason();

		// Runs after every command result, not only registration. bindUser therefore gets whatever
		// mRegId holds, which stays null until a one-argument register result reaches this
		// instance.
		BaiduPushModel.getInstance().setChannelId("com.dorrerix.ldtx");
		BaiduPushModel.getInstance().setUserid(mRegId);
		BaiduPushModel.getInstance().bindUser();
	}
}
