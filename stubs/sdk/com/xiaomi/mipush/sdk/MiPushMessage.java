/*
 * Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushMessage (not available here).
 * Only the getters the app calls.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

	private String content;
	private String topic;
	private String alias;

	public String getContent() {
		return content;
	}

	public String getTopic() {
		return topic;
	}

	public String getAlias() {
		return alias;
	}
}
