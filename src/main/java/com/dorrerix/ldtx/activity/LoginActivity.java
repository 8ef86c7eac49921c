/*
 * Checks a phone number and a numeric password, sends them through SessionModel and closes the
 * screen when the reply succeeds. It also opens registration and password recovery, and fills the
 * account field from the account the recovery screen returns.
 */
package com.dorrerix.ldtx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.comm.IntelligentAnswerRequestCode;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.controller.BaiduStatController;
import com.dorrerix.ldtx.form.LoginForm;
import com.dorrerix.ldtx.model.SessionModel;
import com.dorrerix.ldtx.model.bean.UserInfo;
import com.dorrerix.ldtx.model.bean.UserType;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.welrivo.util.DevUtil;
import com.welrivo.util.PhoneUtil;
import com.welrivo.util.ToastUtil;

public class LoginActivity extends BaseActivity<LoginForm> implements LoginForm.LoginAction {

	/**
	 * Extra key under which an account name is read from the password recovery result.
	 */
	public static final String USER_ACCOUNT = "user_account";

	@Override
	public LoginForm newFormInstance() {
		return new LoginForm(this, this);
	}

	@Override
	public void prepareComplete(Bundle savedInstanceState) {

	}

	@Override
	public void login(final String userName, final String pwd) {

		DevUtil.hideSoftInput(this);

		// Nothing is sent without a network or when checkPrepared rejects the input.
		if (isNetWorkAvaiable() && checkPrepared(userName, pwd)) {

			showWaitingDialog(R.string.tip_login);

			// The number serves as both user id and phone, with the PHONE type.
			UserInfo info = new UserInfo();
			info.userid = userName;
			info.pass = pwd;
			info.phone = userName;
			info.type = UserType.PHONE;

			SessionModel.getInstance().login(info, new SessionModel.LoginListener() {
				@Override
				public void onLogin(BaseRsp reply) {
					dismissWaitingDialog();
					// Success closes this screen; any other reply shows the failure tip and leaves
					// it open for another try.
					if (isNetQuerySuccess(reply)) {
						finish();
					} else {
						showNetQueryFailTip(reply);
					}
				}
			});
		}
	}

	@Override
	public void initBeforeSetView(Bundle savedInstanceState) {

	}

	private boolean checkPrepared(String userName, String pwd) {

		// Checks run in order and only the first failing one shows its toast: empty number, number
		// not a mobile, empty password, password with a non-digit.
		boolean isPrepared = false;

		if (TextUtils.isEmpty(userName)) {
			ToastUtil.show(this, R.string.txt_please_input_phone);
		} else if (!PhoneUtil.isMobile(userName)) {
			ToastUtil.show(this, R.string.txt_please_input_right_phone);
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtil.show(this, R.string.txt_please_input_pwd);
		} else if (!TextUtils.isDigitsOnly(pwd)) {
			ToastUtil.show(this, R.string.tip_error_pwd);
		} else {
			isPrepared = true;
		}

		return isPrepared;
	}

	@Override
	public void gotoRegister() {

		// Records a statistics event before opening registration.
		BaiduStatController.onEvent(this, "1001", "点击注册按钮");
		startActivity(new Intent(this, RegisterActivity.class));
	}

	@Override
	public void loginBySinaWeibo() {

	}

	@Override
	public void loginByTencentWeibo() {

	}

	@Override
	public void loginByQQ() {

	}

	@Override
	public void gotoForgetPwdActivity() {

		startActivityForResult(new Intent(this, ForgetPwdActivity.class),
				IntelligentAnswerRequestCode.GOTO_FORGETPWD_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful return from the recovery screen that carries data sets the account
		// field.
		if (resultCode == RESULT_OK) {

			if (requestCode == IntelligentAnswerRequestCode.GOTO_FORGETPWD_CODE && data != null) {

				getForm().setUserAccount(data.getStringExtra(USER_ACCOUNT));
			}
		}
	}
}
