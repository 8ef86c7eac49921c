/*
 * Connectivity checks over the system ConnectivityManager, plus the platform's default proxy host
 * and port.
 */
package com.welrivo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

public class NetworkUtil {

    private NetworkUtil() {
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service gives null, which both callers treat as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // The network must be connected, not just present.
        return info != null && info.isConnected();
    }

    /**
     * 当前网络是否是wifi
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only the type is checked, so a Wi-Fi network that is still connecting counts as Wi-Fi.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 系统代理地址(http.proxyHost)，没有代理时返回null
     */
    public static String getNetworkProxyUrl() {
        return Proxy.getDefaultHost();
    }

    /**
     * 系统代理端口(http.proxyPort)，没有代理时返回-1
     */
    public static int getNetworkProxyPort() {
        return Proxy.getDefaultPort();
    }

}
