/*
 * Singleton default uncaught-exception handler. It writes the stack trace to a timestamped file,
 * calls the registered listener, then hands the exception to the handler that was installed before
 * it. The first getInstance call installs it and saves the previous handler; later calls can only
 * replace the listener. No file is written unless setCrashLogDir was called before the crash.
 */
package com.welrivo.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.PrintWriter;

/**
 * 未捕获异常处理：写崩溃日志，通知监听者，再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler sInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private UncaughtExceptionHanlderListener mListener;
    private String mCrashLogDir;

    private CrashHandler() {
    }

    /**
     * 第一次调用时注册为默认的未捕获异常处理器；context实现了UncaughtExceptionHanlderListener时作为监听者
     */
    public static synchronized CrashHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CrashHandler();
            // Saving the previous handler before replacing it keeps the platform's crash behaviour
            // and stops this handler from calling itself.
            sInstance.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(sInstance);
        }
        // A later context that implements the listener replaces the earlier one. One that doesn't
        // leaves it unchanged.
        if (context instanceof UncaughtExceptionHanlderListener) {
            sInstance.mListener = (UncaughtExceptionHanlderListener) context;
        }
        return sInstance;
    }

    public void setCrashLogDir(String dir) {
        mCrashLogDir = dir;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        writeCrashLog(ex);
        if (mListener != null) {
            mListener.handlerUncaughtException();
        }
        if (mDefaultHandler != null) {
            // Called last, so the log and listener run before the previous handler takes over.
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 目录不可用(为空、相对路径或无法创建)时不写
     */
    private void writeCrashLog(Throwable ex) {
        if (mCrashLogDir == null) {
            return;
        }
        File dir = new File(mCrashLogDir);
        // mkdirIfNotExist also creates missing parent directories.
        if (!dir.isAbsolute() || !FileUtil.mkdirIfNotExist(mCrashLogDir)) {
            return;
        }
        long now = System.currentTimeMillis();
        try {
            // Files are named crash-yyyyMMddHHmmss.log, so two crashes in the same second write to
            // the same file and the later one replaces the earlier.
            PrintWriter writer = new PrintWriter(new File(dir, "crash-"
                    + DateUtil.format("yyyyMMddHHmmss", now) + ".log"), "UTF-8");
            writer.println(DateUtil.format("yyyy-MM-dd HH:mm:ss", now));
            writer.println(Build.MANUFACTURER + " " + Build.MODEL + " Android "
                    + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            LogUtil.error(getClass(), "writeCrashLog", e);
        }
    }

    public interface UncaughtExceptionHanlderListener {
        void handlerUncaughtException();
    }

}
