/*
 * Sends a multipart/form-data POST. It opens a connection from the config, writes each text
 * parameter and then each file as a part between random boundaries, closes the body, and reads the
 * whole response into an HttpResult decoded with the response charset. The connection is kept in a
 * field so shutdown can release it, which excute does in its finally block. Failures are logged
 * and rethrown wrapped.
 */
package com.welrivo.network.http;

import com.welrivo.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;

/**
 * multipart/form-data形式上传文件
 */
class UploadHttpClient extends AbsHttpClient {

	private static final String LINE_END = "\r\n";

	private HttpURLConnection connection;
	private String url;
	private List<BasicNameValuePair> params;
	private List<FormFile> files;
	private HttpConfig httpConfig;

	UploadHttpClient(String url, List<BasicNameValuePair> params,
			List<FormFile> files, HttpConfig httpConfig) {
		this.url = url;
		this.params = params;
		this.files = files;
		this.httpConfig = httpConfig;
	}

	@Override
	public HttpResult excute() throws Exception {
		HttpResult result = null;
		try {
			LogUtil.log(getClass(), "upload req:" + url);
			connection = getHttpURLConnection(url, httpConfig);
			if (connection == null) {
				return null;
			}
			// A random UUID boundary makes a clash with part contents unlikely.
			String boundary = UUID.randomUUID().toString();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);

			OutputStream out = connection.getOutputStream();
			// 文本参数
			if (params != null) {
				for (BasicNameValuePair pair : params) {
					// Each part is a boundary line, headers, a blank line, the value and a CRLF.
					// The value is encoded as UTF-8.
					write(out, "--" + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\""
							+ pair.getName() + "\"" + LINE_END
							+ "Content-Type: text/plain; charset=UTF-8" + LINE_END
							+ LINE_END + pair.getValue() + LINE_END);
				}
			}
			// 文件
			if (files != null) {
				for (FormFile file : files) {
					InputStream data = file.getData();
					// A file with no data is left out entirely, header included.
					if (data == null) {
						continue;
					}
					// Falls back to application/octet-stream when the file gives no type.
					String mimeType = file.getMimeType() == null ? "application/octet-stream"
							: file.getMimeType();
					write(out, "--" + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\""
							+ file.getKey() + "\"; filename=\""
							+ file.getFileName() + "\"" + LINE_END
							+ "Content-Type: " + mimeType + LINE_END + LINE_END);
					copy(data, out);
					data.close();
					// This CRLF ends the file part before the next boundary.
					write(out, LINE_END);
				}
			}
			// The closing boundary has two trailing dashes and is written even when there are no
			// parts.
			write(out, "--" + boundary + "--" + LINE_END);
			out.close();

			// Asking for the status after the body is closed is what sends the request and waits
			// for the reply.
			int status = connection.getResponseCode();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(in, bytes);
			in.close();
			result = new HttpResult(status,
					bytes.toString(getCharset(connection.getContentType())));
			this.logHttpResult("upload rsp:", result);
		} catch (Exception e) {
			LogUtil.error(getClass(), "upload", e);
			throw new Exception(e);
		} finally {
			shutdown();
		}
		return result;
	}

	private void write(OutputStream out, String text) throws Exception {
		out.write(text.getBytes("UTF-8"));
	}

	private void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	/**
	 * 取Content-Type中的字符集，默认UTF-8
	 */
	private String getCharset(String contentType) {
		int index = contentType == null ? -1 : contentType.toLowerCase()
				.indexOf("charset=");
		// "text/html; Charset=GBK; x=1" yields "GBK". The search uses the lowercased text, but the
		// value is cut from the original, so its case is kept.
		return index < 0 ? "UTF-8" : contentType.substring(
				index + "charset=".length()).split(";")[0].trim();
	}

	@Override
	public void shutdown() {
		// Drops the reference after closing so no stale connection is held.
		shutdown(connection);
		connection = null;
	}

}
