/*
 * Callback that receives download progress as a whole-number percentage.
 */
package com.welrivo.network.http;

/**
 * 下载进度监听者
 */
public interface DownloadProgessListener {

	public void onDownloadProgess(int progess);
}
