/*
 * Fetches raw bytes from a URL in HttpRequest's download mode, can also write them to a file, and
 * reports success and data on the UI thread. The URL is passed to the base constructor where other
 * requests pass a request bean, and no method name or reply packet is used.
 */
package com.dorrerix.ldtx.network;

import android.text.TextUtils;

import com.dorrerix.ldtx.network.base.HttpRequest;
import com.welrivo.util.FileUtil;

public abstract class DownloadRequest extends HttpRequest<Object>{
	
	private String mUrl;
	private String mPath;
	
	public DownloadRequest(String url, String path) {
		super(url);
		this.mUrl = url;
		this.mPath = path;
	}
	
	@Override
	protected String getUrl() {
		return mUrl;
	}

	@Override
	protected Object newReplyPacketInstance() {
		return null;
	}

	@Override
	protected void onResponse(Object replyPacket) {
		// 下载出错(如网络不通)时才会到这里
		onResponse(false, null);
	}

	@Override
	protected String getMothod() {
		return null;
	}
	
	@Override
	protected void onDownloaded(final byte[] data){
		// Empty or missing data counts as failure. Otherwise the file is written on the current
		// thread before the success callback is posted, so the saved file exists when
		// onResponse(true, data) runs.
		if (data == null || data.length == 0) {
			runOnUi(new Runnable() {
				
				@Override
				public void run() {
					onResponse(false, null);
				}
			});
		} else {
			if (!TextUtils.isEmpty(mPath))
				FileUtil.saveFile(data, mPath);
			runOnUi(new Runnable() {
				
				@Override
				public void run() {
					onResponse(true, data);
				}
			});
		}
	}
	
	@Override
	protected int getOpt() {
		return OPT_DOWNLOAD;
	}
	
    public static void main(String[] args) {
        new DownloadRequest("http://baidu.com/image/a.jpg", "mnt/sdcard0/image/a.jpg") {
			
			@Override
			protected void onResponse(boolean success, byte[] data) {
				
			}
		}.execute();
    }
    
    /****
     * 子类实现回调获取结果
     * @param result 是否下载成功
     * @param data 下载的数据，失败时为空
     */
	protected abstract void onResponse(boolean result, byte[] data);
    
}
