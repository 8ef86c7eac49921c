/*
 * Downloads a file into the public Downloads directory and opens the package installer on it when
 * the download finishes. download reaches the platform DownloadManager through reflection. It
 * records each enqueued id with its target path in a shared static map, and registers one static
 * receiver for the completion broadcast. The receiver takes the path out of the map and hands it
 * to installApp. If any step of the reflective path throws, a toast is shown and the file is
 * fetched with DownloadRequest instead, installing on success.
 */
package com.dorrerix.ldtx.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.network.DownloadRequest;
import com.welrivo.util.LogUtil;
import com.welrivo.util.ToastUtil;

import java.io.File;
import java.util.HashMap;

public class DownloadAppUtil
{
	private static DownloadReceiver downloadReceiver = null;

	private static HashMap<Long, String> downloads = new HashMap<Long, String>();

	public static boolean download(Context context, String url, String path)
	{
		// Stays false when external storage is not mounted (nothing is downloaded then) and when
		// the fallback path is taken.
		boolean isHD = false;
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
				.getExternalStorageState()))
		{
			File file = new File(android.os.Environment
					.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DOWNLOADS).getAbsoluteFile()
					+ "/" + path);
			try
			{
				Object dlManager = context
						.getSystemService(Context.DOWNLOAD_SERVICE);
				Class<?> request = Class
						.forName("android.app.DownloadManager$Request");
				if (dlManager != null && request != null)
				{
					Object reqObject = request.getConstructor(Uri.class)
							.newInstance(Uri.parse(url));
					request.getDeclaredMethod("setShowRunningNotification",
							boolean.class).invoke(reqObject, true);
					request.getDeclaredMethod("setVisibleInDownloadsUi",
							boolean.class).invoke(reqObject, true);
					request.getDeclaredMethod(
							"setDestinationInExternalPublicDir", String.class,
							String.class).invoke(reqObject,
							Environment.DIRECTORY_DOWNLOADS, path);

					// The id returned by enqueue is what the completion broadcast carries back, so
					// the receiver can match it to this path.
					Long id = (Long) Class
							.forName("android.app.DownloadManager")
							.getDeclaredMethod("enqueue",
									reqObject.getClass()).invoke(dlManager,
									reqObject);

					downloads.put(id, file.getAbsolutePath());
				}

				// One receiver serves all downloads; it stays registered until destory clears it,
				// after which the next download registers a new one.
				if (downloadReceiver == null)
				{
					downloadReceiver = new DownloadReceiver();
					context.registerReceiver(downloadReceiver, new IntentFilter(
							DownloadReceiver.ACTION));
				}

				isHD = true;
			}
			catch (Throwable e)
			{
				LogUtil.error(DownloadAppUtil.class, "download");
				ToastUtil.show(context, R.string.tip_download_background);
				downloadSDKBelow2_3(context, url, file.getAbsolutePath());
			}
		}
		return isHD;
	}

	public static void downloadLeread(Context context)
	{
		download(context,
				"http://apps.example:8081/reader/download/app.apk",
				"leread.apk");
	}

	public static void destory(Context context)
	{
		if (downloadReceiver != null)
		{
			context.unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}

	private static void downloadSDKBelow2_3(final Context context,
			String url, final String path)
	{
		new DownloadRequest(url, path)
		{
			@Override
			protected void onResponse(boolean success, byte[] response)
			{
				if (success)
					installApp(context, path);
			}
		}.execute();
	}

	private static class DownloadReceiver extends BroadcastReceiver
	{
		final static String ACTION = "android.intent.action.DOWNLOAD_COMPLETE";

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Ids not enqueued here, or already handled, are absent from the map and ignored;
			// remove makes each id install at most once.
			long id = intent.getLongExtra("extra_download_id", 0);
			if (downloads.containsKey(id))
			{
				String path = downloads.remove(id);
				installApp(context, path);
			}
		}
	}

	private static void installApp(Context context, String path)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the context may not be an Activity, as with the context a receiver gets.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
