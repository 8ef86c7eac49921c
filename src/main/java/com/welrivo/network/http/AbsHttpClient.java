/*
 * Shared helpers for the request classes. They build an AndroidHttpClient or an HttpURLConnection
 * that uses the system proxy and the HttpConfig timeouts, turn an Apache response into an
 * HttpResult, and close clients. A subclass builds its client, runs the request, reads the
 * response through getHttpResult, and only then closes the client.
 */
package com.welrivo.network.http;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import com.welrivo.util.LogUtil;
import com.welrivo.util.NetworkUtil;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求基类
 */
abstract class AbsHttpClient implements HttpClient {

	/**
	 * Null-safe, so it can be called from finally blocks even when the client was never created.
	 */
	protected void shutdown(AndroidHttpClient httpClient) {
		if (httpClient != null) {
			httpClient.close();
		}
	}

	protected void shutdown(HttpURLConnection connection) {
		if (connection != null) {
			connection.disconnect();
		}
	}

	protected AndroidHttpClient getApacheHttpClient(String url,
			HttpConfig httpConfig) {
		// A null config falls back to 30-second connect and read timeouts.
		if (httpConfig == null) {
			httpConfig = HttpConfig.getDefault();
		}

		AndroidHttpClient httpClient = AndroidHttpClient.newInstance(null);
		String proxyHost = NetworkUtil.getNetworkProxyUrl();
		// The proxy applies only when NetworkUtil reports a non-empty host.
		if (!TextUtils.isEmpty(proxyHost)) {
			HttpHost host = new HttpHost(proxyHost,
					NetworkUtil.getNetworkProxyPort());
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					host);
		}

		// A timeout of zero or less is not set, so the client keeps its own default.
		if (httpConfig.connectTimeout > 0) {
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
					httpConfig.connectTimeout);
		}
		if (httpConfig.socketTimeout > 0) {
			HttpConnectionParams.setSoTimeout(httpClient.getParams(),
					httpConfig.socketTimeout);
		}
		return httpClient;
	}

	protected HttpURLConnection getHttpURLConnection(String url,
			HttpConfig httpConfig) {
		if (httpConfig == null) {
			httpConfig = HttpConfig.getDefault();
		}

		HttpURLConnection result = null;
		try {
			// openConnection does not connect yet. A malformed url throws here and ends as a
			// logged null result.
			URL u = new URL(url);
			String proxyHost = NetworkUtil.getNetworkProxyUrl();
			HttpURLConnection conn = null;
			if (!TextUtils.isEmpty(proxyHost)) {
				SocketAddress addr = new InetSocketAddress(proxyHost,
						NetworkUtil.getNetworkProxyPort());
				Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
				conn = (HttpURLConnection) u.openConnection(proxy);
			}

			if (conn == null) {
				conn = (HttpURLConnection) u.openConnection();
			}

			if (conn == null) {
				result = null;
			} else {
				if (httpConfig.connectTimeout > 0) {
					conn.setConnectTimeout(httpConfig.connectTimeout);
				}
				if (httpConfig.socketTimeout > 0) {
					conn.setReadTimeout(httpConfig.socketTimeout);
				}
				result = conn;
			}
		} catch (Exception e) {
			LogUtil.error(getClass(), "getHttpURLConnection", e);
		}
		return result;
	}

	protected HttpResult getHttpResult(HttpResponse httpResponse,
			boolean isDownloadStream) throws Exception {
		HttpResult result = null;
		if (httpResponse != null) {
			result = new HttpResult();
			if (httpResponse.getStatusLine() != null) {
				// Status stays 0 when the response has no status line.
				result.status = httpResponse.getStatusLine().getStatusCode();
			}

			if (httpResponse.getEntity() != null) {
				// In download mode, only 200 or 206 bodies are kept as bytes in stream. Any other
				// status keeps the body as text in response, for example an error page.
				if (isDownloadStream) {
					if (result.status == HttpStatus.SC_OK
							|| result.status == HttpStatus.SC_PARTIAL_CONTENT) {
						// Reads the whole entity into memory. This must happen before the client
						// is closed.
						result.stream = EntityUtils.toByteArray(httpResponse
								.getEntity());
					} else {
						result.response = EntityUtils.toString(httpResponse
								.getEntity());
					}
				} else {
					result.response = EntityUtils.toString(httpResponse
							.getEntity());
				}
			}
		}
		return result;
	}

	protected void logHttpResult(String prefix, HttpResult result) {
		if (result == null) {
			LogUtil.log(getClass(), prefix + ":null");
		} else {
			LogUtil.log(getClass(), prefix + ":" + result.toString());
		}
	}
}
