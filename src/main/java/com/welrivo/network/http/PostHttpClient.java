/*
 * Sends a POST request through the Apache client, with the params as a UTF-8 form-encoded body.
 * The response body is kept as text whatever the status, and the client is closed after the
 * response has been read.
 */
package com.welrivo.network.http;

import android.net.http.AndroidHttpClient;

import com.welrivo.util.LogUtil;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * POST表单形式发送数据
 */
class PostHttpClient extends AbsHttpClient {

	private AndroidHttpClient httpClient;
	private String url;
	private List<BasicNameValuePair> params;
	private HttpConfig httpConfig;

	PostHttpClient(String url, List<BasicNameValuePair> params,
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
			LogUtil.log(getClass(), "post req:" + url);
			HttpPost httpPost = new HttpPost(url);
			// 添加查询参数
			if (params != null && params.size() > 0) {
				LogUtil.log(getClass(), "post params:" + params);
				UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(
						params, "UTF-8");
				httpPost.setEntity(urlEntity);
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);
			result = getHttpResult(httpResponse, false);
			// logHttpResult prints "post rsp::null" when no response came back.
			this.logHttpResult("post rsp:", result);
		} catch (Exception e) {
			LogUtil.error(getClass(), "post", e);
			// Failures are logged and rethrown wrapped in a new Exception.
			throw new Exception(e);
		} finally {
			// Runs after getHttpResult has read the body, so closing the client loses no data.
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
