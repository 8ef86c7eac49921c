/*
 * Collects a phone number twice, validates it, and asks GetPasswordModel to send a password for
 * registration. register checks the network and both inputs, shows a waiting dialog and starts the
 * request. The model replies with GET_PASS_END through onUpdate; on success this opens
 * ModifyPwdActivity with the number and closes the screen. The observer is registered in
 * prepareComplete and removed in finish.
 */
package com.dorrerix.ldtx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.controller.BaiduStatController;
import com.dorrerix.ldtx.form.RegisterForm;
import com.dorrerix.ldtx.model.GetPasswordModel;
import com.dorrerix.ldtx.model.ModelMessage;
import com.dorrerix.ldtx.model.RegType;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.welrivo.api.observer.BaseObserver;
import com.welrivo.util.DevUtil;
import com.welrivo.util.PhoneUtil;
import com.welrivo.util.ToastUtil;

public class RegisterActivity extends BaseActivity<RegisterForm> implements
		RegisterForm.RegisterAction, BaseObserver {

	@Override
	public void initBeforeSetView(Bundle savedInstanceState) {

	}

	@Override
	public RegisterForm newFormInstance() {
		return new RegisterForm(this, this);
	}

	@Override
	public void prepareComplete(Bundle savedInstanceState) {
		GetPasswordModel.getInstance().registerObserver(this);
	}

	@Override
	public void finish() {
		GetPasswordModel.getInstance().unregisterObserver(this);
		super.finish();
	}

	@Override
	public void register(String phoneNumber, String againPhoneNumber) {
		BaiduStatController.onEvent(this, "1003", "提交验证码事件");
		DevUtil.hideSoftInput(this);
		// Because of short-circuit order, the input checks and their toasts run only when the
		// network is available.
		if (isNetWorkAvaiable() && checkPreparedForRegister(phoneNumber, againPhoneNumber)) {
			showWaitingDialog(getString(R.string.txt_please_wait, getString(R.string.txt_register)));
			// Its result comes back as GET_PASS_END.
			GetPasswordModel.getInstance().getPasswordFromNet(phoneNumber, RegType.REGISTER);
		}
	}

	/**
	 * The checks run in order and stop at the first failure, so at most one toast appears: empty
	 * first, then non-digits, then not a mobile number according to PhoneUtil.
	 */
	private boolean checkPhone(String phone) {
		boolean meetRequirement = false;
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show(this, R.string.txt_please_input_phone);
		} else if (!TextUtils.isDigitsOnly(phone)) {
			ToastUtil.show(this, R.string.txt_please_input_right_phone);
		} else if (!PhoneUtil.isMobile(phone)) {
			ToastUtil.show(this, R.string.txt_please_input_right_phone);
		} else {
			meetRequirement = true;
		}
		return meetRequirement;
	}

	private boolean checkPreparedForRegister(String phoneNumber,
			String againPhoneNumber) {
		boolean preparedForRegister = false;
		// Each entry is checked on its own before the two are compared, so a bad second entry
		// reports its own format error rather than a mismatch.
		if (checkPhone(phoneNumber) && checkPhone(againPhoneNumber)) {
			if (phoneNumber.equals(againPhoneNumber)) {
				preparedForRegister = true;
			} else {
				ToastUtil.show(this, R.string.tip_error_confirm_phone);
			}
		}
		return preparedForRegister;
	}

	@Override
	public void onPause() {
		super.onPause();
		DevUtil.hideSoftInput(this);

	}

	@Override
	public void onUpdate(int what, Object data) {
		switch (what) {
		case ModelMessage.GET_PASS_END:
			dismissWaitingDialog();
			// Null data means no response came back; otherwise the BaseRsp decides between success
			// and the server's failure tip.
			if (data != null) {
				BaseRsp rsp = (BaseRsp) data;
				if (isNetQuerySuccess(rsp)) {
					ToastUtil.show(this, R.string.tip_register_ok);
					Intent modifyIntent = new Intent(this, ModifyPwdActivity.class);
					// These extras tell ModifyPwdActivity that it was opened from registration and
					// which number to use; the number is read again from the form.
					modifyIntent.putExtra("entry", true);
					modifyIntent.putExtra("extra_phonenumber",
							getForm().getPhoneNumber());
					startActivity(modifyIntent);
					finish();
				} else {
					showNetQueryFailTip(rsp);
				}
			} else {
				ToastUtil.show(this, R.string.tip_register_fail);
			}
			break;
		}
	}

	@Override
	public boolean interest(int what) {
		return what == ModelMessage.GET_PASS_END;
	}


}
