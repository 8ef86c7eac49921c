/*
 * Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushConstants (not available here).
 * Only the login type the app passes to PushManager.startWork.
 */
package com.baidu.android.pushservice;

public class PushConstants {

	public static final int LOGIN_TYPE_API_KEY = 0;
}
