/*
 * Holds the outcome of a request: the status code, with the body either as text in response or as
 * bytes in stream. Status is 0 when it was never set. toString gives a log line: the status, then
 * "----" with the text if there is any, then "----" with the byte count. Example: status 200 with
 * a 5-byte stream gives "200----5".
 */
package com.welrivo.network.http;

import android.text.TextUtils;

public class HttpResult {

	public int status;
	public String response;
	public byte[] stream;

	public HttpResult() {
	}

	public HttpResult(int status) {
		this.status = status;
	}

	public HttpResult(int status, byte[] stream) {
		this.status = status;
		this.stream = stream;
	}

	public HttpResult(int status, String response) {
		this.status = status;
		this.response = response;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(status);
		if (!TextUtils.isEmpty(response)) {
			builder.append("----");
			builder.append(response);
		}
		if (stream != null) {
			builder.append("----");
			builder.append(stream.length);
		}
		return builder.toString();
	}
}
