/*
 * Holds app-wide state for the main process: at startup it sets up logging, preferences, the
 * database, storage folders and the crash-log folder, and it keeps a stack of open activities.
 * Activities register through pushActivity and pullActivity, which lets exitApp finish them all,
 * mark the session logged out and stop push work; the crash handler callback takes the same exit
 * path.
 */
package com.dorrerix.ldtx.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.android.pushservice.PushManager;
import com.dorrerix.ldtx.dao.DbHelper;
import com.dorrerix.ldtx.model.ContactModel;
import com.dorrerix.ldtx.model.SessionModel;
import com.welrivo.util.CrashHandler;
import com.welrivo.util.DevUtil;
import com.welrivo.util.LogUtil;

import java.io.File;
import java.util.Stack;

/**
 * @Title: SmartAnswerApplication.java
 * @Description: 应用程序
 */
public class SmartAnswerApplication extends Application implements
		CrashHandler.UncaughtExceptionHanlderListener {

	private static SmartAnswerApplication sIntance = null;

	private DbHelper mDbHelper;

	private Stack<Activity> mActivities;

	private AppDir mAppDir;

	public static SmartAnswerApplication getInstance() {
		return sIntance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Other processes of the app also create this class; only the one named like the package
		// runs setup, so elsewhere getInstance stays null and the fields stay unset.
		if (getPackageName().equals(getCurProcessName())) {
			sIntance = this;

			LogUtil.init(AppConfig.isDebug, "answer", true);
			LogUtil.log(getClass(), "onCreate");

			mActivities = new Stack<Activity>();

			// 初始化
			SmartAnswerSP.getInstance().init(getApplicationContext());

			mDbHelper = new DbHelper(getApplicationContext());
			mDbHelper.openDB();

			mAppDir = new AppDir();
			mAppDir.mkdirs();
			// The crash log goes to the app folder plus log; if storage is not mounted getAppDir
			// gives null and the path begins with the text null.
			CrashHandler.getInstance(getApplicationContext()).setCrashLogDir(
					mAppDir.getAppDir() + File.separator + "log");

			ContactModel.getInstance();
			DevUtil.init(getApplicationContext());
			LogUtil.log("分辨率:" + DevUtil.getWidth() + "x" + DevUtil.getHeight()
					+ "\ndensity:" + DevUtil.getDensity());
		}
	}

	public SQLiteDatabase getDatabase() {
		return mDbHelper.getDatabase();
	}

	public AppDir getAppDir() {
		return mAppDir;
	}

	/**
	 * 进栈
	 * 
	 * @param activity
	 */
	public void pushActivity(Activity activity) {
		// Pushing an activity already on the stack is ignored, so each one appears at most once.
		if (!mActivities.contains(activity)) {
			mActivities.push(activity);
		}
	}

	/**
	 * 出栈
	 * 
	 * @param activity
	 */
	public void pullActivity(Activity activity) {
		if (mActivities.contains(activity)) {
			mActivities.remove(activity);
		}
	}

	/**
	 * 清栈
	 */
	public void clearActivities() {
		if (mActivities != null) {
			// Each pass finishes the current top activity; nothing here removes it, so the loop
			// ends only as entries leave the stack through pullActivity.
			while (!mActivities.isEmpty()) {
				mActivities.get(mActivities.size() - 1).finish();

			}
		}
	}

	public Stack<Activity> getAllActivities() {
		return mActivities;
	}

	/**
	 * 应用退出
	 */
	public void exitApp() {
		clearActivities();
		SessionModel.getInstance().setLoginState(false);
		PushManager.stopWork(getApplicationContext());
	}

	@Override
	public void handlerUncaughtException() {
		exitApp();
	}

	/**
	 * Matches this process id against the running processes and returns null if none matches.
	 */
	private String getCurProcessName() {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}

		return null;
	}

	private ActivityManager.RunningAppProcessInfo getRunningProcessByName(String processName) {
		ActivityManager mActivityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (processName.equals(appProcess.processName)) {
				return appProcess;
			}
		}

		return null;
	}
}
