/*
 * Keeps an activity's network-error banner in step with connectivity. On each connectivity
 * broadcast seen with the app's package name, it checks whether a network is usable and tells the
 * stored activity to show the banner or hide it.
 */
package com.dorrerix.ldtx.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.dorrerix.ldtx.component.BaseActivity;
import com.welrivo.util.LogUtil;
import com.welrivo.util.NetworkUtil;

/**
 * <网络状态切换监听广播>
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    /**
     * Held for the receiver's whole life; this is the only activity whose banner it toggles.
     */
    private BaseActivity<?> mActivity;

    /**
     * Registered only by BaseActivity, which passes itself here: the context received in onReceive
     * need not be that activity.
     */
    public ConnectionChangeReceiver(BaseActivity<?> activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Drops broadcasts from another package context, null intents, intents with no action and
        // any other action.
        if (context.getPackageName().equals("com.dorrerix.ldtx") && null != intent
                && !TextUtils.isEmpty(intent.getAction())
                && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            LogUtil.error("网络发生变化");
            if (!NetworkUtil.isNetAvailable(context)) {
                // An empty string keeps the banner's current text, because BaseForm only replaces
                // the text when it is non-empty.
                mActivity.showNetworkErrorTipView("");
            } else {
                mActivity.hideNetworkErrorTipView();
            }

        }
    }
}
