/*
 * Downloads a URL to a local path and posts each progress value to the main thread. execute hands
 * this object to the client as its progress listener, so the client's calls to onDownloadProgess
 * end in onResponse on the UI thread. A null result or a thrown exception is reported the same
 * way, as progress -1.
 */
package com.dorrerix.ldtx.network;

import android.os.Handler;
import android.os.Looper;

import com.welrivo.network.http.DownloadProgessListener;
import com.welrivo.network.http.HttpClient;
import com.welrivo.network.http.HttpClientFactory;

/***
 * 下载文件的请求,包含下载进度
 * 
 */
public abstract class DownloadProgressRequest implements
		DownloadProgessListener {
	// 下载文件的url
	private String mUrl;
	// 本地存放的文件的路径
	private String mPath;

	public DownloadProgressRequest(String url, String path) {
		mUrl = url;
		mPath = path;
	}

	/**
	 * 执行网络请求，开始下载
	 */
	public void execute() {
		HttpClient httpClient = HttpClientFactory.createDownloadProgressHttpClient(
				mUrl, null, mPath, this, null);
		try {
			if (httpClient.excute() == null) {
				onDownloadProgess(-1);
			}
		} catch (Exception e) {
			onDownloadProgess(-1);
		}
	}

	@Override
	public void onDownloadProgess(final int progress) {
		runOnUi(new Runnable() {

			@Override
			public void run() {
				onResponse(progress);
			}
		});
	}

	private void runOnUi(Runnable runnable) {
		// A new Handler on the main Looper is built for each post, so this works no matter which
		// thread reports progress.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void main(String[] args) {
		new DownloadProgressRequest("http://baidu.com/image/a.jpg",
				"mnt/sdcard0/image/a.jpg") {

			@Override
			protected void onResponse(int progress) {

			}
		}.execute();
	}

	/**
	 * 子类实现回调获取下载进度，在主线程调用
	 * 
	 * @param progress
	 *            下载进度，下载失败时为-1
	 */
	protected abstract void onResponse(int progress);

}
