/*
 * A general confirm dialog with a title and message supplied by the caller. The sure button closes
 * it and notifies OnAlertDlgClickListener, while cancel or a touch outside just closes it.
 * BuyAlertDlg uses it for its low-balance prompt.
 */
package com.dorrerix.ldtx.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.welrivo.util.DevUtil;

/**
 * 带标题和内容的确认提示对话框
 */
public class IntelligentAnswerAlertDlg extends Dialog implements View.OnClickListener {

	private Button mCancelBtn, mSureBtn;
	private OnAlertDlgClickListener mListener;
	private Context mContext;

	private String mTitle;
	private String mMessage;

	public IntelligentAnswerAlertDlg(Context context, OnAlertDlgClickListener l, String title, String message) {
		super(context, R.style.CustomDlgStyle);
		this.mListener = l;
		this.mContext = context;
		// The title and message are stored before init() because init() copies them into the views
		// once; changing the fields later does not update the dialog.
		mTitle = title;
		mMessage = message;
		init();
	}

	private void init() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.answer_del_dlg, null);
		TextView titleTv = (TextView) contentView.findViewById(R.id.dlg_title);
		titleTv.setText(mTitle);
		TextView messageTv = (TextView) contentView.findViewById(R.id.dlg_message);
		messageTv.setText(mMessage);
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
				mContext.getResources().getDisplayMetrics());
		params.width = DevUtil.getWidth() - leftMargin;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);

		mCancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);
		mCancelBtn.setOnClickListener(this);
		mSureBtn = (Button) contentView.findViewById(R.id.btn_sure);
		mSureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure: {
			// The dialog closes before the callback, so a listener that opens another dialog, as
			// BuyAlertDlg's does, shows it without this one on screen. With a null listener this
			// button acts like cancel.
			dismiss();
			if (mListener != null) {
				mListener.onSureBtnClick();
			}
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

	public interface OnAlertDlgClickListener {
		/**
		 * 点击确定提交按钮时回调
		 */
		void onSureBtnClick();
	}

}
