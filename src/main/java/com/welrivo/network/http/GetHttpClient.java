/*
 * Sends a GET request through the Apache client and returns the body as text whatever the status.
 * The params are form-encoded into a query string first, and the client is closed after the
 * response has been read.
 */
package com.welrivo.network.http;

import android.net.http.AndroidHttpClient;

import com.welrivo.util.LogUtil;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * GET方法
 */
class GetHttpClient extends AbsHttpClient {

    private AndroidHttpClient httpClient;
    private String url;
    private List<BasicNameValuePair> params;
    private HttpConfig httpConfig;

    GetHttpClient(String url, List<BasicNameValuePair> params,
                  HttpConfig httpConfig) {
        this.url = url;
        this.params = params;
        this.httpConfig = httpConfig;
    }

    @Override
    public HttpResult excute() throws Exception {
        httpClient = getApacheHttpClient(url, httpConfig);

        HttpResult result = null;
        try {
            if (params != null && params.size() > 0) {
                // UTF-8 form encoding. Example: a=1 and b="x y" give "?a=1&b=x+y". Unlike
                // HttpUtil.encodeUrl, an encoding failure here is rethrown.
                UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(
                        params, "UTF-8");
                url = url + "?" + EntityUtils.toString(urlEntity);
            }
            LogUtil.log(getClass(), "get req:" + url);
            HttpGet httpGet = new HttpGet(url);
            httpGet.addHeader("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // false means the body is always kept as text in response.
            result = getHttpResult(httpResponse, false);
            LogUtil.log("get rsp:" + result.toString());
        } catch (Exception e) {
            LogUtil.error(getClass(), "get", e);
            // Failures are logged and rethrown wrapped. The finally block closes the client either
            // way.
            throw new Exception(e);
        } finally {
            shutdown();
        }
        return result;
    }

    @Override
    public void shutdown() {
        shutdown(httpClient);
        httpClient = null;
    }
}
