/*
 * Confirms leaving the app. The sure button closes the dialog, clears the session's stored props
 * and the saved login account, then asks the application to exit. Cancel or a touch outside only
 * closes the dialog.
 */
package com.dorrerix.ldtx.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.app.SmartAnswerApplication;
import com.dorrerix.ldtx.app.SmartAnswerSP;
import com.dorrerix.ldtx.model.SessionModel;
import com.welrivo.util.DevUtil;

/**
 * 退出程序提示Dialog
 */
public class ExitDialog extends Dialog implements View.OnClickListener {
	private Context mContext;

	public ExitDialog(Context context) {
		super(context, R.style.CustomDlgStyle);
		this.mContext = context;
		initView();
	}

	private void initView() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.exit_dialog, null);
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		// 一般的 Dialog 是占用系统四周边框的,如果想得到和 Activity 一样大小的dialog，就需要修改系统默认的dialog属性
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window width is the DevUtil.getWidth() value less 32dp in pixels; for example, 1080
		// - 96 at density 3.0.
		int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
				mContext.getResources().getDisplayMetrics());
		params.width = DevUtil.getWidth() - leftMargin;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);

		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.btn_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The dialog is dismissed first so its window is gone before exitApp runs, and the props
		// and login account are cleared before exitApp is called.
		case R.id.btn_sure: {
			dismiss();

			// 清除所有属性
			SessionModel.getInstance().clearAllPropinfos();
			// 清除当前登录账号
			SmartAnswerSP.getInstance().setCurrentLoginAccount(null);
			// 退出程序
			SmartAnswerApplication.getInstance().exitApp();
			break;
		}
		case R.id.btn_cancel: {
			dismiss();
			break;
		}
		default:
			break;
		}
	}

}
