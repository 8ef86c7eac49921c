/*
 * Millisecond connect and read timeouts, 30 seconds by default; nonpositive values are skipped.
 */
package com.welrivo.network.http;

/**
 * HTTP请求配置
 */
public class HttpConfig {

    public int connectTimeout = 30000;
    public int socketTimeout = 30000;

    public static HttpConfig getDefault() {
        return new HttpConfig();
    }
}
