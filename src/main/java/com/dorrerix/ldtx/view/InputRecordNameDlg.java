/*
 * Asks for a name for a recording and passes the trimmed, non-empty text to
 * OnInputRecordNameListener. The Dialog is built on the first show() and reused after that, so
 * text typed earlier stays in the field on later shows.
 */
package com.dorrerix.ldtx.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorrerix.ldtx.R;
import com.welrivo.util.DevUtil;
import com.welrivo.util.ToastUtil;

/**
 * 录制录音时，输入录音名称的对话框
 */
public class InputRecordNameDlg {

	private Dialog mDialog;
	private Context mContext;
	/**
	 * This listener is required, because the sure button calls it without a null check.
	 */
	private OnInputRecordNameListener mListener;

	public InputRecordNameDlg(Context context, OnInputRecordNameListener l) {
		this.mContext = context;
		this.mListener = l;
	}

	public void show() {
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.CustomDlgStyle);
			View contentView = View.inflate(mContext, R.layout.dlg_input_record_name, null);
			mDialog.setContentView(contentView);

			WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
			int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
					mContext.getResources().getDisplayMetrics());
			params.width = DevUtil.getWidth() - leftMargin;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mDialog.getWindow().setAttributes(params);

			final EditText nameEdit = (EditText) contentView.findViewById(R.id.name_edit);

			Button cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});

			Button sureBtn = (Button) contentView.findViewById(R.id.btn_sure);
			sureBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String name = nameEdit.getEditableText().toString().trim();
					// Empty or whitespace-only input shows a toast and leaves the dialog open for
					// another try.
					if (TextUtils.isEmpty(name)) {
						ToastUtil.show(mContext, R.string.tip_name_not_empy);
						return;
					}

					// The dialog closes before the listener runs.
					mDialog.dismiss();
					mListener.onInputRecordName(name);
				}
			});
		}
		mDialog.show();
	}

	/**
	 * Call this only after show(): mDialog is null until then, and this call would throw
	 * NullPointerException.
	 */
	public void dismiss() {
		mDialog.dismiss();
	}

	public interface OnInputRecordNameListener {
		void onInputRecordName(String name);
	}
}
