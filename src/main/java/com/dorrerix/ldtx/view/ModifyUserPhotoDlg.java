/*
 * A bottom sheet that lets the user choose a new profile photo from the gallery or take one with
 * the camera. Either choice launches a system activity through SystemIntentUtil. The camera choice
 * also needs a save path from TakePictureCallback.
 */
package com.dorrerix.ldtx.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.comm.IntelligentAnswerRequestCode;
import com.welrivo.util.SystemIntentUtil;

/**
 * 在设置页面中，修改头像时，用户可先选择拍摄照片还是从相册中选择图片的dialog
 */
public class ModifyUserPhotoDlg extends Dialog implements View.OnClickListener {

	private Context mContext;
	private TakePictureCallback mCallback;

	public ModifyUserPhotoDlg(Context context, TakePictureCallback callback) {
		super(context, R.style.CustomDlgStyle);
		this.mContext = context;
		this.mCallback = callback;
		init();
	}

	private void init() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.modify_user_photo_dlg, null);
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Full width with wrapped height, together with the bottom gravity and animation style set
		// below, makes the sheet span the bottom edge of the screen.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		// 设置 dialog 位于屏幕的底部
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.DialogAnimationStyle);

		contentView.findViewById(R.id.btn_photo_album).setOnClickListener(this);
		contentView.findViewById(R.id.btn_take_picture).setOnClickListener(this);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every button, including cancel, closes the dialog first; cancel then reaches the default
		// branch and does nothing more.
		dismiss();
		switch (v.getId()) {
		case R.id.btn_photo_album:
			// The gallery and camera request codes tell the results apart in the host's
			// onActivityResult.
			SystemIntentUtil.openGalleryActivity(mContext, IntelligentAnswerRequestCode.OPEN_GALLERY_CODE);
			break;
		case R.id.btn_take_picture:
			// The camera opens only when a callback is set and returns a non-empty path; otherwise
			// the tap just closes the dialog. The path is read twice, so getPictureSavePath should
			// return the same value on each call.
			if (mCallback != null && !TextUtils.isEmpty(mCallback.getPictureSavePath())) {
				SystemIntentUtil.takePicture(mContext, mCallback.getPictureSavePath(), IntelligentAnswerRequestCode.TAKE_PICTURE_CODE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 调用拍摄照片功能时的回调接口
	 */
	public interface TakePictureCallback {

		/**
		 * 获取拍摄照片后图片保存的路径
		 */
		String getPictureSavePath();
	}
}
