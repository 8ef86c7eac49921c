/*
 * Shows a splash screen, tries a password-free login with the user stored in the DB, and opens
 * MainActivity two seconds later. The "scene" extra is passed along to MainActivity. Through the
 * form, the user can also enter offline at once or open the system network settings. Any exit path
 * calls finish(), which cancels the pending timed start.
 */
package com.dorrerix.ldtx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.form.WelcomeForm;
import com.dorrerix.ldtx.model.SessionModel;
import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.model.bean.UserInfo;
import com.welrivo.util.LogUtil;
import com.welrivo.util.NetworkUtil;
import com.welrivo.util.ToastUtil;

public class WelcomeActivity extends BaseActivity<WelcomeForm> implements WelcomeForm.WelcomeAction, WelcomeForm.WelcomeDataAdapter {

    @Override
    public void initBeforeSetView(Bundle savedInstanceState) {
        
    }
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Message 0 is the timed entry into MainActivity that prepareComplete schedules.
            switch (msg.what) {
            case 0:
                gotoMainActivity();
                break;

            default:
                break;
            }
        }
    };
    
    @Override
    protected boolean isRegisterReceiver() {
        return false;
    }
    
    @Override
    public void prepareComplete(Bundle savedInstanceState) {
        LogUtil.stack(getClass(),"prepareComplete");
        
        tryTologin();

        // The delay does not wait for the login result. After 2000 ms the main screen opens
        // whether or not login has finished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 2*1000);
    }
    
    @Override
    public boolean isNetworkAvailable() {
        boolean isNetAvailable = NetworkUtil.isNetAvailable(this);
        
        // A toast shows only when there is no network. The result is returned either way.
        if (!isNetAvailable) {
            ToastUtil.show(this, R.string.tip_network_disable);
        }
        
        return isNetAvailable;
    }
    
    @Override
    public void gotoSysNetworkSetting() {
        Intent intent = null;
        // On Wi-Fi, the Wi-Fi settings open. Otherwise the general wireless settings open.
        if (NetworkUtil.isWifi(this)) {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        }
        
        if (intent != null) startActivity(intent);
    }
    
    @Override
    public void offlineLogin() {
        // This uses the same path as the timer. gotoMainActivity calls finish(), which removes the
        // pending timer, so MainActivity starts once.
        gotoMainActivity();
    }
    
    private void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent() != null) {
            // A missing "scene" extra is passed on as 0.
            int menuid = getIntent().getIntExtra("scene", 0);
            intent.putExtra("scene", menuid);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        // Leaving the splash drops the pending delayed start of MainActivity.
        mHandler.removeCallbacksAndMessages(null);
        super.finish();
    }

    @Override
    public WelcomeForm newFormInstance() {
        return new WelcomeForm(this, this, this);
    }
    
    //用户免密码登录
    private void tryTologin() {
        UserModel um = UserModel.getInstance();
        // Login is tried only when a user is stored. With no stored user, the screen still opens
        // MainActivity on the timer.
        UserInfo user = um.getUserFromDB();
        if(user != null){
            SessionModel.getInstance().login(user, null);    
        }
    }
}
