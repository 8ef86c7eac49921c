/*
 * Builds the app's folder paths under the external storage root, an answer folder with image and
 * audio subfolders, and creates them. Each getter returns null while storage is not mounted, since
 * getSDCardPath then gives null.
 */
package com.dorrerix.ldtx.app;

import android.os.Environment;
import android.text.TextUtils;

import com.welrivo.util.FileUtil;

/**
 * @Title: AppDir.java
 * @Description: 非核心组件储存位置目录 <br>
 */
public class AppDir {

	private final String DIR_ROOT = "answer";

	private final String DIR_IMAGE = DIR_ROOT + "/image";

	private final String DIR_AUDIO = DIR_ROOT + "/audio";

	public AppDir() {

	}

	/**
	 * True only means storage was mounted; the results of the three folder creations are not used.
	 */
	public boolean mkdirs() {
		boolean success = false;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			FileUtil.mkdirIfNotExist(getSDCardPath() + "/" + DIR_ROOT);
			FileUtil.mkdirIfNotExist(getSDCardPath() + "/" + DIR_IMAGE);
			FileUtil.mkdirIfNotExist(getSDCardPath() + "/" + DIR_AUDIO);
			success = true;
		}
		return success;
	}

	public String getAppDir() {
		String sddir = getSDCardPath();
		if (TextUtils.isEmpty(sddir))
			return null;
		return sddir + "/" + DIR_ROOT;
	}

	public String getImageDir() {
		String sddir = getSDCardPath();
		if (TextUtils.isEmpty(sddir))
			return null;

		return sddir + "/" + DIR_IMAGE;
	}

	public String getAudioDir() {
		String sddir = getSDCardPath();
		if (TextUtils.isEmpty(sddir))
			return null;
		return sddir + "/" + DIR_AUDIO;
	}

	// 获取某场景语音地址
	public String getAudioSenceDir(int sence) {
		// For sence 3 the path is the storage root plus answer/audio/3; it is created on demand,
		// and null comes back if storage is unmounted or the folder cannot be made.
		String audioDir = getAudioDir();
		String senceDir = null;
		if (!TextUtils.isEmpty(audioDir)) {
			senceDir = audioDir + "/" + sence;
			if (!FileUtil.mkdirIfNotExist(senceDir)) {
				senceDir = null;
			}
		}

		return senceDir;
	}

	public String getSDCardPath() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) ? Environment
				.getExternalStorageDirectory().getAbsolutePath() : null;
	}
}
