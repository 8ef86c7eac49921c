/*
 * Runs one HTTP call and delivers a parsed reply to the subclass. The constructor turns a request
 * object's public fields into form parameters and files. execute then builds the URL and method
 * parameter and runs the call in a Runnable given to ThreadUtil.run. It strips a wrapper, fills
 * the packet from newReplyPacketInstance by parseJson, list parsing or Gson, and posts onResponse
 * to the main looper. Subclasses supply the URL, the method name and the reply type, and getOpt
 * picks the post, get, upload or download client. Errors and empty replies reach onResponse as
 * null.
 */
package com.dorrerix.ldtx.network.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorrerix.ldtx.network.bean.IList;
import com.welrivo.network.http.FormFile;
import com.welrivo.network.http.HttpClient;
import com.welrivo.network.http.HttpClientFactory;
import com.welrivo.network.http.HttpResult;
import com.welrivo.util.DateUtil;
import com.welrivo.util.LogUtil;
import com.welrivo.util.ThreadUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class HttpRequest<T> {
	public static final String BASE_URL = "http://server.example:88/vxml3";
	private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * getOpt values; each picks both the HTTP client and where the method name goes.
	 */
	public static final int OPT_POST = 0;
	public static final int OPT_GET = 1;
	public static final int OPT_UPLOAD = 2;
	public static final int OPT_DOWNLOAD = 3;

	private List<BasicNameValuePair> mParams;
	private List<FormFile> mFiles;
	private String mUrl;

	public HttpRequest(List<BasicNameValuePair> params) {
		this(params, null);
	}

	public HttpRequest(List<BasicNameValuePair> params, List<FormFile> files) {
		mParams = params;
		mFiles = files;
	}

	/**
	 * getFields also returns inherited public fields such as BaseReq.mdn. Null and empty values
	 * are skipped, File fields become a FormFile named after the field, and FormFile values are
	 * added as is. Everything else is sent as String.valueOf text, so an int 0 becomes "0".
	 */
	public HttpRequest(Object obj) {
		try {
			mParams = new ArrayList<BasicNameValuePair>();
			mFiles = new ArrayList<FormFile>();
			Class<?> clazz = obj.getClass();
			for (Field f : clazz.getFields()) {
				f.setAccessible(true);
				Class<?> fieldClass = f.getType();
				String name = f.getName();
				Object value = f.get(obj);
				if (value == null) {
					continue;
				}
				if (File.class.isAssignableFrom(fieldClass)) {
					String path = String.valueOf(value);
					if (TextUtils.isEmpty(path)) {
						continue;
					}
					FormFile file = new FormFile(name, path);
					mFiles.add(file);
				} else if (FormFile.class.isAssignableFrom(fieldClass)) {
					mFiles.add((FormFile) value);
				} else {
					String str = String.valueOf(value);
					if (TextUtils.isEmpty(str)) {
						continue;
					}
					BasicNameValuePair param = new BasicNameValuePair(name, str);
					mParams.add(param);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * URL and method are rebuilt from the subclass on each call. onDownloaded and
	 * onInterceptResponse run inside the Runnable, while onResponse is posted to the main looper.
	 */
	public void execute() {
		mUrl = getUrl();
		addMothod();
		ThreadUtil.run(new Runnable() {

			@Override
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					HttpResult result = getHttpClient().excute();
					if (getOpt() == OPT_DOWNLOAD) {
						onDownloaded(result == null ? null : result.stream);
						return;
					}
					// A missing result or blank body yields onResponse(null).
					if (result == null || TextUtils.isEmpty(result.response)) {
						runOnUi(new Runnable() {

							@Override
							public void run() {
								onResponse(null);
							}
						});
						return;
					}
					T replyInstance = newReplyPacketInstance();
					String response = result.response.trim();
					// strip a JSONP-style "null(...);" wrapper if present
					String start = "null(";
					String end = ");";
					// Example: null({"resultid":0}); becomes {"resultid":0}. Each end is checked
					// separately.
					if (response.startsWith(start)) {
						response = response.substring(start.length());
					}
					if (response.endsWith(end)) {
						response = response.substring(0, response.length() - end.length());
					}
					// A body [a,b] becomes {"list":[a,b]}, which is the shape parseList reads.
					if (replyInstance instanceof IList) {
						response = "{\"list\":" + response + "}";
					}
					final String json = response;
					// A true return means the subclass filled replyInstance itself, so list and
					// Gson parsing are skipped.
					if (!parseJson(replyInstance, json)) {
						if (replyInstance instanceof IList) {
							parseList(replyInstance, json, getListParamType());
						} else {
							Gson gson = getGson();
							T t = (T) gson.fromJson(json, replyInstance.getClass());
							// 如果有result字段 获取result字段
							if (t != null && t instanceof BaseRsp && json.indexOf("\"result\":") >= 0) {
								// Example: {"result":1,"reason":"x"} ends with resultid 1,
								// overriding whatever Gson set. A non-numeric result gives 0.
								try {
									JSONObject jo = new JSONObject(json);
									((BaseRsp) t).resultid = jo.optInt("result");
								} catch (Exception e) {
									LogUtil.error(getClass(), "parse result", e);
								}
							}
							replyInstance = t;
						}
					}
					onInterceptResponse(json, replyInstance);
					final T packet = replyInstance;
					runOnUi(new Runnable() {

						@Override
						public void run() {
							onResponse(packet);
						}
					});
				} catch (Exception e) {
					// Any exception, including one from a subclass hook, is logged and reported as
					// onResponse(null).
					LogUtil.error(getClass(), "execute", e);
					runOnUi(new Runnable() {

						@Override
						public void run() {
							onResponse(null);
						}
					});
				}
			}
		});
	}

	protected abstract String getUrl();

	protected abstract String getMothod();

	/**
	 * Called only in OPT_DOWNLOAD mode, with null when there was no result.
	 */
	protected void onDownloaded(byte[] data) {

	}

	protected void onInterceptResponse(String jsonString, T t) {

	}

	protected boolean parseJson(T t, String jsonString) {
		return false;
	}

	protected Class<?> getListParamType() {
		return null;
	}

	protected abstract T newReplyPacketInstance();

	protected abstract void onResponse(T t);

	protected int getOpt() {
		return OPT_POST;
	}

	/**
	 * Only fields declared on the reply class itself are searched for one named list. A missing or
	 * empty array returns with the field untouched. A non-object item makes optJSONObject return
	 * null, so the error is logged and the field is not set.
	 */
	private void parseList(final T t, final String jsonString, Class<?> paramType) {
		Field[] fields = t.getClass().getDeclaredFields();
		if (fields == null) {
			return;
		}
		for (Field field : fields) {
			if (field.getName().equals("list")) {
				ArrayList<Object> list = new ArrayList<Object>();
				try {
					JSONObject jo = new JSONObject(jsonString);
					JSONArray ja = jo.optJSONArray("list");
					if (ja == null || ja.length() == 0) {
						return;
					}
					int len = ja.length();

					for (int i = 0; i < len; i++) {
						String json = ja.optJSONObject(i).toString();
						Object obj = getGson().fromJson(json, paramType);
						list.add(obj);
					}
					field.setAccessible(true);
					field.set(t, list);
				} catch (Exception e) {
					LogUtil.error(getClass(), "parseList", e);
				}
				break;
			}
		}
	}

	/**
	 * Each post makes a new Handler on the main looper, so callbacks run on the main thread.
	 */
	protected void runOnUi(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	protected static String getDateFormat() {
		return DEFAULT_DATE_FORMAT;
	}

	protected static String formatDate(Date date) {
		return date == null ? null : DateUtil.format(getDateFormat(), date.getTime());
	}

	protected Gson getGson() {
		return new GsonBuilder().setDateFormat(getDateFormat()).create();
	}

	/**
	 * Drops pairs with empty values. Returns null when no pairs are passed, but an empty list when
	 * every pair is dropped.
	 */
	protected static List<BasicNameValuePair> generateParams(BasicNameValuePair... pairs) {
		List<BasicNameValuePair> params = null;
		if (pairs != null && pairs.length != 0) {
			params = new ArrayList<BasicNameValuePair>();
			for (BasicNameValuePair pair : pairs) {
				if (!TextUtils.isEmpty(pair.getValue())) {
					params.add(pair);
				}
			}
		}
		return params;
	}

	/**
	 * Unlike the varargs form, this keeps the pair even when value is empty.
	 */
	protected static List<BasicNameValuePair> generateParams(String key, String value) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair(key, value));
		return params;
	}

	/**
	 * For get and download, the method is inserted first in the parameters. Otherwise it is
	 * appended to the URL, e.g. BASE_URL + "/scene3.do?method=query".
	 */
	private void addMothod() {
		if (OPT_GET == getOpt() || OPT_DOWNLOAD == getOpt()) {
			if (mParams == null) {
				mParams = new ArrayList<BasicNameValuePair>();
			}
			mParams.add(0, new BasicNameValuePair("method", getMothod()));
		} else {
			mUrl += "?method=" + getMothod();
		}
	}

	/**
	 * Any getOpt value other than get, upload or download falls through to POST. Only the upload
	 * client receives mFiles.
	 */
	private HttpClient getHttpClient() {
		return OPT_GET == getOpt() ? getGetHttpClient() : (OPT_UPLOAD == getOpt() ? getUploadHttpClient() : (OPT_DOWNLOAD == getOpt() ? getDownloadHttpClient() : getPostHttpClient()));
	}

	private HttpClient getPostHttpClient() {
		return HttpClientFactory.createPostHttpClient(mUrl, mParams, null);
	}

	private HttpClient getGetHttpClient() {
		return HttpClientFactory.createGetHttpClient(mUrl, mParams, null);
	}

	private HttpClient getUploadHttpClient() {
		return HttpClientFactory.createUploadHttpClient(mUrl, mParams, mFiles, null);
	}

	private HttpClient getDownloadHttpClient() {
		return HttpClientFactory.createDownloadHttpClient(mUrl, mParams, null);
	}
}
