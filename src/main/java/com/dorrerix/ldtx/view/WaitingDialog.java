/*
 * A progress dialog with its own layout. Its tip text is set from the constructor message when the
 * dialog is first created, so the message is fixed after that.
 */
package com.dorrerix.ldtx.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.dorrerix.ldtx.R;

public class WaitingDialog extends ProgressDialog {

    private String mMsgcontent;

    public WaitingDialog(Context context, String msg) {
        super(context, R.style.LoadingDialogStyle);
        mMsgcontent = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_view);
        TextView msgView = (TextView) findViewById(R.id.tv_tip);
        msgView.setText(mMsgcontent);
    }
}
