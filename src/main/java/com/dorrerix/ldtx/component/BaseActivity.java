/*
 * Base for activities that build their UI from a form. The final onCreate fixes the order:
 * register with the application, initBeforeSetView, create and init the form and set its root as
 * content, register the connectivity receiver, then prepareComplete. onDestroy tears down the form
 * and receiver, and finish dismisses the waiting dialog and removes the activity from the
 * application. The connectivity receiver calls showNetworkErrorTipView and
 * hideNetworkErrorTipView, which forward to the form's banner.
 */
package com.dorrerix.ldtx.component;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.app.SmartAnswerApplication;
import com.dorrerix.ldtx.app.receiver.ConnectionChangeReceiver;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.dorrerix.ldtx.view.WaitingDialog;
import com.dorrerix.ldtx.view.WaitingDialogUtil;
import com.welrivo.util.NetworkUtil;
import com.welrivo.util.ToastUtil;

public abstract class BaseActivity<F extends BaseForm<?>> extends FragmentActivity implements BaseController<F> {
    /**
     * Null when newFormInstance returns null and after onDestroy, so callers of getForm must
     * handle null.
     */
    private F mForm;
    private WaitingDialog mWaitingDialog;
    /**
     * Created only when isRegisterReceiver returns true.
     */
    private ConnectionChangeReceiver mConnectionChangeReceiver = null;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((SmartAnswerApplication) getApplication()).pushActivity(this);

        initBeforeSetView(savedInstanceState);
        mForm = newFormInstance();
        // With a null form, no content view is set here.
        if (mForm != null) {
            mForm.init();
            setContentView(mForm.getRootView());
        }
        // Registered after the form exists, so the banner view is in place when the first
        // connectivity callback arrives.
        registerReceiver();
        prepareComplete(savedInstanceState);
    }

    /**
     * 是否进行注册或反注册BroadcastReceiver
     */
    protected boolean isRegisterReceiver() {
        return true;
    }

    @Override
    public void onDestroy() {
        if (mForm != null) {
            mForm.destroy();
            mForm = null;
        }
        // Unregistered before super.onDestroy, while the activity can still call
        // unregisterReceiver.
        unRegisterReceiver();
        super.onDestroy();
    }

    public F getForm() {
        return mForm;
    }

    protected boolean isNetQuerySuccess(BaseRsp baseRsp) {
        // Only RESULT_SUCCESS counts as success; a null response counts as failure.
        return baseRsp != null && baseRsp.resultid == BaseRsp.RESULT_SUCCESS;
    }

    /**
     * Shows the server's reason text when a response exists; otherwise shows a generic
     * request-failure string.
     */
    protected void showNetQueryFailTip(BaseRsp baseRsp) {
        if (baseRsp != null) {
            ToastUtil.show(this, baseRsp.reason);
        } else {
            ToastUtil.show(this, R.string.tip_request_fail);
        }
    }

    protected void showWaitingDialog(String msg) {
        // The current dialog is passed in and the returned one replaces it, so
        // dismissWaitingDialog always acts on the latest dialog.
        mWaitingDialog = WaitingDialogUtil.show(this, mWaitingDialog, msg);
    }

    protected void showWaitingDialog(int resId) {
        mWaitingDialog = WaitingDialogUtil.show(this, mWaitingDialog, getString(resId));
    }

    protected void dismissWaitingDialog() {
        WaitingDialogUtil.dismiss(mWaitingDialog);
    }

    @Override
    public void finish() {
        // A visible waiting dialog is closed whenever the activity finishes.
        dismissWaitingDialog();
        ((SmartAnswerApplication) getApplication()).pullActivity(this);
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    protected SQLiteDatabase getDatabase() {
        return ((SmartAnswerApplication) getApplication()).getDatabase();
    }
    
    public void showNetworkErrorTipView(String tipContent){
        if (mForm != null && isRegisterReceiver()) {
            // Tapping the banner opens Wi-Fi settings when the current connection is Wi-Fi,
            // otherwise wireless settings. If no activity handles the intent, the exception is
            // swallowed and nothing opens.
            mForm.showNetworkErrorTipView(tipContent, new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = null;  
                        if (NetworkUtil.isWifi(BaseActivity.this)) {  
                            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);  
                        } else {  
                            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);  
                        } 
                        if (null != intent) {
                            startActivity(intent);
                        } 
                    } catch (ActivityNotFoundException e) {
                        
                    }
                   
                }
            });
        }
    }
    
    public void hideNetworkErrorTipView(){
        if (mForm != null && isRegisterReceiver()) {
            mForm.hideNetworkErrorTipView();
        }
    }
    
    private void registerReceiver() {
        if (isRegisterReceiver()) {
            mConnectionChangeReceiver = new ConnectionChangeReceiver(this);
            IntentFilter connIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mConnectionChangeReceiver, connIntentFilter);
        }
    }

    private void unRegisterReceiver() {
        // Skipped when no receiver was ever created.
        if (null != mConnectionChangeReceiver && isRegisterReceiver()) {
            unregisterReceiver(mConnectionChangeReceiver);
        }
    }
    
    /**
     * 判断网络是否可用,若无，则进行提示
     */
    protected boolean isNetWorkAvaiable() {
         // Returns false and shows a toast when no network is available; otherwise returns true
         // with no toast.
         boolean reslut = true;
         if (!NetworkUtil.isNetAvailable(this)) {
             reslut = false;
             ToastUtil.show(this, R.string.tip_network_disable);
         }
        return reslut;
    }
}
