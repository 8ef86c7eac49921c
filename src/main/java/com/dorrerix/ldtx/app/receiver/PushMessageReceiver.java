/*
 * Dispatches three push-service broadcast actions. MESSAGE carries a string that Gson turns into
 * an _AllInfoItem for the push controller. RECEIVE with method "method_bind" carries JSON bytes
 * whose response_params supply the channel and user ids, which are stored in the shared push model
 * before binding. A notification CLICK carries custom JSON whose "baiduinfotype" integer is
 * forwarded as a click. A parse failure in any branch is logged and dropped.
 */
package com.dorrerix.ldtx.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.dorrerix.ldtx.controller.BaiduPushController;
import com.dorrerix.ldtx.model.BaiduPushModel;
import com.dorrerix.ldtx.network.bean._AllInfoItem;
import com.welrivo.util.LogUtil;

import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.log(getClass(), "action:" + intent.getAction());

		Bundle bundle = intent.getExtras();

		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			String message = bundle.getString("message_string");
			LogUtil.log(getClass(), "baidu_push_message:" + message);
			try {
				_AllInfoItem item = new Gson().fromJson(message, _AllInfoItem.class);
				BaiduPushController.recvPush(context, item);
			} catch (Exception e) {
				LogUtil.error(this.getClass(), "baidu_push_message", e);
			}
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
			String method = intent.getStringExtra("method");
			LogUtil.log(getClass(), "method:" + method);

			if ("method_bind".equals(method)) {
				// new String(byte[]) decodes with the platform default charset.
				String content = new String(intent.getByteArrayExtra("content"));
				try {
					JSONObject jo = new JSONObject(content);
					// optJSONObject returns null when the key is absent, so the next line throws
					// and the catch logs it without binding.
					JSONObject responseParams = jo.optJSONObject("response_params");
					String channelid = responseParams.optString("channel_id");
					String userid = responseParams.optString("user_id");
					BaiduPushModel.getInstance().setChannelId(channelid);
					BaiduPushModel.getInstance().setUserid(userid);
					BaiduPushModel.getInstance().bindUser();
				} catch (Exception e) {
					LogUtil.error(this.getClass(), "method_bind", e);
				}

			}
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
			String extrasMsg = bundle.getString("extra_extra_custom_content");
			LogUtil.log(getClass(), "click_notification:" + extrasMsg);
			try {
				JSONObject json = new JSONObject(extrasMsg);
				// A missing or non-numeric field makes Integer.valueOf throw, so no click is
				// forwarded; "7" would forward 7.
				int menuid = Integer.valueOf(json.optString("baiduinfotype"));
				BaiduPushController.clickNotificatioin(context, menuid);
			} catch (Exception e) {
				LogUtil.error(this.getClass(), "click_notification", e);
			}
		}
	}
}
