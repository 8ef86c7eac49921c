/*
 * Runs tasks off the calling thread on one shared cached pool, which reuses idle threads and has
 * no size limit.
 */
package com.welrivo.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private ThreadUtil() {
    }

    /**
     * 在后台线程中执行
     */
    public static void run(Runnable runnable) {
        sExecutor.execute(runnable);
    }

}
