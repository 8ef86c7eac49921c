/*
 * Downloads a URL with GET and keeps the whole body in memory. The params are added as a query
 * string, the body is read into HttpResult.stream on 200 or 206, and the client is closed
 * afterwards.
 */
package com.welrivo.network.http;

import android.net.http.AndroidHttpClient;

import com.welrivo.util.LogUtil;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;

/**
 * 从指定的URL下载数据,保存在内存中
 */
class DownloadHttpClient extends AbsHttpClient {

	private AndroidHttpClient httpClient;
	private String url;
	private List<BasicNameValuePair> params;
	private HttpConfig httpConfig;

	DownloadHttpClient(String url, List<BasicNameValuePair> params,
			HttpConfig httpConfig) {
		this.url = url;
		this.params = params;
		this.httpConfig = httpConfig;
	}

	@Override
	public HttpResult excute() throws Exception {
		// Creates a new client on every excute call; shutdown closes it and clears the field.
		httpClient = getApacheHttpClient(url, httpConfig);

		HttpResult result = null;
		try {
			url = HttpUtil.encodeUrl(url, params);
			LogUtil.log(getClass(), "download req:" + url);
			HttpGet httpGet = new HttpGet(url);
			httpGet.addHeader("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Reads the body before the finally block closes the client.
			result = getHttpResult(httpResponse, true);
			LogUtil.log("download rsp:" + result.toString());
		} catch (Exception e) {
			LogUtil.error(getClass(), "download", e);
			// Any failure is logged and rethrown wrapped in a new Exception. The finally block
			// still closes the client.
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
