/*
 * Static helpers that query the Android ActivityManager and PackageManager for information on
 * running processes, tasks and installed apps. Process lookups scan the running-process list for a
 * pid or name match, and the visibility checks read the importance of that match. App helpers
 * resolve a PackageInfo first and then read its label or icon, or build an explicit launcher
 * Intent. No state is kept; each call fetches the system service again from the Context it is
 * given.
 */
package com.welrivo.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Process;

import java.util.List;

public class ActivityUtil {

    /*******************************
     * 进程相关
     ********************************/

    /**
     * 获取正在运行的进程实例
     *
     * @param context context实例
     */
    public static List<RunningAppProcessInfo> getRunningProcesses(Context context) {
        return  getActivityManager(context).getRunningAppProcesses();
    }

    /**
     * 返回当前进程的信息
     *
     * @return 当前进程的信息，如果没有获取到，那么就返回null
     */
    public static RunningAppProcessInfo getCurProcessInfo(Context context) {
        // Matches on Process.myPid(), so the result describes the calling process; the first entry
        // with that pid is returned.
        List<RunningAppProcessInfo> runningAppProcesses = getRunningProcesses(context);
        int pid = Process.myPid();
        for (RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (pid == appProcess.pid) {
                return appProcess;
            }
        }
        return null;
    }

    /**
     * 根据进程的名称进行获取指定进程的实例
     *
     * @param processName 进程的名称，即进程别名，请参考AndroidManifest.xml中的配置
     * @return 根据进程名称获取到的实例，如果没有找到，则返回null
     */
    public static RunningAppProcessInfo getProcessInfo(Context context, String processName) {
        List<RunningAppProcessInfo> runningAppProcesses = getRunningProcesses(context);
        for (RunningAppProcessInfo appProcess : runningAppProcesses) {
            // Calls equals on the argument, so processName must not be null; entries with a null
            // name simply don't match.
            if (processName.equals(appProcess.processName)) {
                return appProcess;
            }
        }
        return null;
    }

    /**
     * 检测当前进程是否是可见的，即用户正在使用此进程。
     */
    public static boolean isCurProcessVisiable(Context context) {
        RunningAppProcessInfo curProcessInfo = getCurProcessInfo(context);
        int importance = curProcessInfo.importance;
        // Only VISIBLE and FOREGROUND count as visible; any other importance level, such as a
        // cached or service process, gives false.
        if (importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE
                || importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return true;
        }
        return false;
    }

    /**
     * 检测指定进程是否是可见的，即用户正在使用此进程。
     */
    public static boolean isProcessVisiable(Context context, String processName) {
        RunningAppProcessInfo processInfo = getProcessInfo(context, processName);
        // A process name that isn't among the running processes is treated as not visible rather
        // than as an error.
        if (processInfo == null) {
            return false;
        }
        int importance = processInfo.importance;
        if (importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE
                && importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return false;
        }
        return true;
    }

    /**
     * 获取最上层的activity名称
     */
    public static String getTopActivityClassName(Context mContext) {
        // Asking for at most one task returns only the most recent one, whose top activity is the
        // one on screen; a null or empty list gives null.
        List<RunningTaskInfo> mRunningTaskInfoList = getActivityManager(mContext).getRunningTasks(1);
        if (mRunningTaskInfoList != null && !mRunningTaskInfoList.isEmpty()) {
            return mRunningTaskInfoList.get(0).topActivity.getClassName();
        } else {
            return null;
        }
    }

    /**
     * 获取当前进程的名称
     *
     * @return 返回当前进程的名称，如果找不到的话返回""
     */
    public static String getCurProcessName(Context context) {
        // Same pid scan as getCurProcessInfo, but a miss gives "" instead of null, so callers can
        // compare the result without a null check.
        int pid = Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }


    /*******************************
     * 应用相关
     ********************************/

    /**
     * 获取所有已安装的应用列表
     *
     * @param context context实例
     * @return 返回已安装应用对应的PackageInfo列表
     */
    public static List<PackageInfo> getAllInstalledApps(Context context) {
        // Flag 0 requests no optional PackageInfo fields such as activities or permissions.
        return getPackageManager(context)
                .getInstalledPackages(0);
    }

    /**
     * 获取指定包名对应的应用信息
     *
     * @param context     context实例
     * @param packageName 要获取应用信息的包名
     * @return 如果找到包名，那么就返回对应的PackageInfo类的实例，如果找不到就返回null
     */
    public static PackageInfo getInstalledApp(Context context,
                                              String packageName) {
        // Any failure, for example an unknown package name, is swallowed and reported as null.
        try {
            return getPackageManager(context).getPackageInfo(packageName, 0);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 获取指定应用的名字
     */
    public static String getAppName(Context context, PackageInfo packageInfo) {
        PackageManager pm = getPackageManager(context);
        // packageInfo must be non-null; the label is read through PackageManager from its
        // ApplicationInfo and converted from a CharSequence.
        ApplicationInfo info = packageInfo.applicationInfo;
        return pm.getApplicationLabel(info).toString();
    }

    public static Drawable getAppIcon(Context context, PackageInfo packageInfo) {
        PackageManager pm = getPackageManager(context);
        ApplicationInfo info = packageInfo.applicationInfo;
        return pm.getApplicationIcon(info);
    }

    /**
     * For an unknown package getInstalledApp returns null, so the inner call throws on
     * packageInfo.applicationInfo; the catch turns that into a null name.
     */
    public static String getAppName(Context context, String packageName) {
        try {
            return getAppName(context, getInstalledApp(context, packageName));
        } catch (Exception e) {
        }
        return null;
    }

    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static PackageManager getPackageManager(Context context) {
        return context.getPackageManager();
    }

    /**
     * Builds an explicit MAIN/LAUNCHER Intent for pkgName's launchable activity, or returns null
     * if none can be resolved.
     */
    public static Intent getAppLauncherIntent(Context context, String pkgName) {
        Intent intent = null;
        try {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pkgName);
            List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
            // Only the first matching activity is used; on an empty list next() throws
            // NoSuchElementException, which the catch absorbs, leaving intent null.
            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String packageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;

                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                // Setting the component pins the Intent to the resolved activity, so launching it
                // doesn't depend on intent resolution again.
                ComponentName cn = new ComponentName(packageName, className);
                intent.setComponent(cn);
            }
        } catch (Exception e) {
        }
        return intent;
    }
}
