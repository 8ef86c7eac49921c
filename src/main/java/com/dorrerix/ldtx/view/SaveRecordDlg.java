/*
 * Four buttons in a dialog act like radio buttons. The chosen one turns green, the others grey,
 * and the matching Menuid is kept until the confirm button hands it to the OnSaveRecordListener.
 * The dialog is built on the first show and reused after that, so the last choice is still
 * selected when it is shown again. Cancel closes it without a callback.
 */
package com.dorrerix.ldtx.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.network.bean.Menuid;
import com.welrivo.util.DevUtil;

/**
 * Dialog for choosing when a recording is used; mMenuid holds the chosen Menuid, ALL by default.
 */
public class SaveRecordDlg implements View.OnClickListener {

    private Context mContext;
    private OnSaveRecordListener mListener;

    private Dialog mDialog;
    private Button mBusyButton;
    private Button mPowerOffButton;
    private Button mDisturbButton;
    private Button mAllButton;
    private int mMenuid;

    public SaveRecordDlg(Context context, OnSaveRecordListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void show() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.CustomDlgStyle);
            View vDlg = View.inflate(mContext, R.layout.dlg_save_record, null);
            mDialog.setContentView(vDlg);
            // 更改对话框的宽
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            // The width is DevUtil.getWidth minus 32 dp in pixels. At density 3, 32 dp is 96 px,
            // so a width of 1080 gives 984.
            params.width = (int) (DevUtil.getWidth() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, mContext.getResources().getDisplayMetrics()));
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mDialog.getWindow().setAttributes(params);
            // 寻找界面控件
            mBusyButton = (Button) vDlg.findViewById(R.id.btn_busy);
            mBusyButton.setOnClickListener(this);
            mPowerOffButton = (Button) vDlg.findViewById(R.id.btn_power_off);
            mPowerOffButton.setOnClickListener(this);
            mDisturbButton = (Button) vDlg.findViewById(R.id.btn_no_disturbing);
            mDisturbButton.setOnClickListener(this);
            mAllButton = (Button) vDlg.findViewById(R.id.btn_all);
            mAllButton.setOnClickListener(this);
            // All is highlighted first to match the initial mMenuid.
            mAllButton.setBackgroundResource(R.drawable.pic_record_station_green_bg);
            mMenuid = Menuid.ALL;
            // 寻找界面
            vDlg.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            vDlg.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback. The listener gets the last value set by
                    // onClick, or ALL if no choice was made.
                    mDialog.dismiss();
                    mListener.onSaveRecord(mMenuid);
                }
            });
        }
        mDialog.show();
    }

    /**
     * Needs show to have run once, since mDialog is created there.
     */
    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * All four checks run in turn, so the clicked button ends green and the other three grey. For
     * example, tapping power off leaves mMenuid at POWER_OFF and greys busy, no disturb and all.
     */
    @Override
    public void onClick(View v) {
        if (v == mBusyButton) {
            mBusyButton.setBackgroundResource(R.drawable.pic_record_station_green_bg);
            mMenuid = Menuid.BUSY;
        } else {
            mBusyButton.setBackgroundResource(R.drawable.pic_record_station_grey_bg);
        }
        if (v == mPowerOffButton) {
            mPowerOffButton.setBackgroundResource(R.drawable.pic_record_station_green_bg);
            mMenuid = Menuid.POWER_OFF;
        } else {
            mPowerOffButton.setBackgroundResource(R.drawable.pic_record_station_grey_bg);
        }
        if (v == mDisturbButton) {
            mDisturbButton.setBackgroundResource(R.drawable.pic_record_station_green_bg);
            mMenuid = Menuid.NO_DISTURB;
        } else {
            mDisturbButton.setBackgroundResource(R.drawable.pic_record_station_grey_bg);
        }
        if (v == mAllButton) {
            mAllButton.setBackgroundResource(R.drawable.pic_record_station_green_bg);
            mMenuid = Menuid.ALL;
        } else {
            mAllButton.setBackgroundResource(R.drawable.pic_record_station_grey_bg);
        }
    }

    public interface OnSaveRecordListener {
        /**
         * Called once per confirm, with the chosen Menuid value.
         */
        void onSaveRecord(int menuid);
    }

}
