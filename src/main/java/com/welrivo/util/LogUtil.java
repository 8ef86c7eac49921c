/*
 * Static wrapper over android.util.Log with one shared tag. Debug output is gated by a flag; error
 * output is always written, with the caller's simple class name or the given tag put before the
 * message.
 */
package com.welrivo.util;

import android.util.Log;

public class LogUtil {

    /**
     * Defaults let logging work before init is called.
     */
    private static boolean sDebug = true;
    private static String sTag = "LogUtil";

    private LogUtil() {
    }

    /**
     * @param debug 为false时不输出log级别的日志
     * @param tag   日志标签
     */
    public static void init(boolean debug, String tag, boolean flag) {
        sDebug = debug;
        sTag = tag;
    }

    public static void log(Class<?> cls, String msg) {
        log(cls.getSimpleName() + ":" + msg);
    }

    public static void log(String msg) {
        if (sDebug) {
            // String.valueOf logs a null message as "null" instead of failing.
            Log.d(sTag, String.valueOf(msg));
        }
    }

    /**
     * 输出当前调用栈
     */
    public static void stack(Class<?> cls, String msg) {
        if (sDebug) {
            // A fresh Throwable carries the current call stack, which Log prints after the
            // message.
            Log.d(sTag, cls.getSimpleName() + ":" + msg, new Throwable());
        }
    }

    public static void error(Class<?> cls, String msg, Throwable e) {
        error(cls.getSimpleName(), msg, e);
    }

    public static void error(Class<?> cls, String msg) {
        error(cls.getSimpleName(), msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        // The given tag becomes a message prefix; the log tag is always the shared one.
        Log.e(sTag, tag + ":" + msg, e);
    }

    public static void error(String tag, String msg) {
        error(tag + ":" + msg);
    }

    public static void error(String msg) {
        Log.e(sTag, String.valueOf(msg));
    }

}
