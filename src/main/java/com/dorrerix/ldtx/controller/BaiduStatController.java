/*
 * Forwards a statistics event and its label to Baidu's StatService, wrapping the call in a
 * Runnable that ThreadUtil.run executes instead of calling it directly.
 */
package com.dorrerix.ldtx.controller;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.welrivo.util.ThreadUtil;

public class BaiduStatController {
    public static void onEvent(final Context context, final String event, final String label) {
        ThreadUtil.run(new Runnable() {

            @Override
            public void run() {
                StatService.onEvent(context, event, label);
            }
        });
    }
}
