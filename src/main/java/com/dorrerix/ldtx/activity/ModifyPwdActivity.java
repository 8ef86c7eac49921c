/*
 * Lets the user set or change a numeric password. The form calls back into modifyPwd, which checks
 * both inputs locally and, when the network is available, sends the change through UserModel, then
 * closes on success. Intent extras read before the view is built decide whether an old password is
 * sent and which phone number is used.
 */
package com.dorrerix.ldtx.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.form.ModifyPwdForm;
import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.welrivo.util.DevUtil;
import com.welrivo.util.ToastUtil;

/**
 * 设置密码（注册后，entry为true）或修改密码（设置中）
 */
public class ModifyPwdActivity extends BaseActivity<ModifyPwdForm> implements ModifyPwdForm.ModifyPwdAction,
		ModifyPwdForm.DataAdapter {

	/**
	 * Set from the "entry" extra. When true, the change is sent without an old password.
	 */
	private boolean mFromRegister;
	private String mPhone;

	@Override
	public void initBeforeSetView(Bundle savedInstanceState) {
		mFromRegister = getIntent().getBooleanExtra("entry", false);
		mPhone = getIntent().getStringExtra("extra_phonenumber");
		// Falls back to the current user's stored phone when the extra is missing or empty.
		if (TextUtils.isEmpty(mPhone)) {
			mPhone = UserModel.getInstance().getUserPhone();
		}
	}

	@Override
	public ModifyPwdForm newFormInstance() {
		// Passes this activity for all three arguments, since it implements both form interfaces.
		return new ModifyPwdForm(this, this, this);
	}

	@Override
	public void prepareComplete(Bundle savedInstanceState) {

	}

	@Override
	public boolean isFromRegister() {
		return mFromRegister;
	}

	@Override
	public String getTipContent() {
		return null;
	}

	@Override
	public void modifyPwd(String newPwd, String confirmPwd) {
		DevUtil.hideSoftInput(this);
		// Checks run in order and stop at the first failure. An empty field is reported before a
		// non-digit one, and a mismatch is reported only once the new password is digits-only, so
		// "1234" and "1243" get the not-same tip.
		if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
			ToastUtil.show(this, R.string.txt_please_input_pwd);
		} else if (!TextUtils.isDigitsOnly(newPwd)) {
			ToastUtil.show(this, R.string.tip_error_pwd);
		} else if (!newPwd.equals(confirmPwd)) {
			ToastUtil.show(this, R.string.tip_pass_not_same);
		} else if (isNetWorkAvaiable()) {
			showWaitingDialog(getString(R.string.txt_please_wait, getString(R.string.txt_modify_pwd)));
			// 注册后设置密码时没有旧密码；修改时旧密码取自保存的用户
			String oldPass = mFromRegister ? null : UserModel.getInstance().getUserFromDB().pass;
			UserModel.getInstance().modifyPassword(oldPass, newPwd, mPhone, new UserModel.ModifyPasswordListener() {
				@Override
				public void onModifyPassword(BaseRsp reply) {
					// The dialog is dismissed before the reply is judged, so it also closes on
					// failure.
					dismissWaitingDialog();
					if (isNetQuerySuccess(reply)) {
						ToastUtil.show(ModifyPwdActivity.this, R.string.tip_modify_pass_ok);
						finish();
					} else {
						showNetQueryFailTip(reply);
					}
				}
			});
		}
	}

	@Override
	public void doBackAction() {
		finish();
	}
}
