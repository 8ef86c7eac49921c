package com.dorrerix.ldtx.app;

/**
 * @Title: AppConfig.java
 * @Description: 软件配置表
 */
public class AppConfig {

	/**
	 * These flags are mutable. isDebug is passed to LogUtil.init when the application starts.
	 */
	public static boolean isDebug = false;

	public static boolean isTest = false;

	public static final String APP_CHANNEL = "10440";

	/**
	 * 百度推送的API Key
	 */
	public static final String BAIDU_PUSH_API_KEY = "YOUR_BAIDU_PUSH_API_KEY";

	public static final String APP_ID = "YOUR_APP_ID"; // app id
	public static final String APP_KEY = "YOUR_APP_KEY"; // app key
	public static final String PUSH_ALIAS = "com.dorrerix.ldtx"; // 设置别名为:包名；
	public static final String PUSH_TOPIC = "com.dorrerix.ldtx"; // 设置订阅topic为:包名；

}
