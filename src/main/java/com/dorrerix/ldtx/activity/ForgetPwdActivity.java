/*
 * Recovers a password by phone number. The form submits a number, which must be non-empty and
 * mobile, and the device must be online, before GetPasswordModel sends the request; the result
 * arrives in onUpdate. A result id of 2 opens a prompt whose confirm button returns the phone to
 * the caller and then dials the number carried in the response reason; any other result, or a null
 * response, shows the failure tip.
 */
package com.dorrerix.ldtx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.form.ForgetPwdForm;
import com.dorrerix.ldtx.model.GetPasswordModel;
import com.dorrerix.ldtx.model.ModelMessage;
import com.dorrerix.ldtx.model.RegType;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.dorrerix.ldtx.view.IntelligentAnswerAlertDlg;
import com.welrivo.api.observer.BaseObserver;
import com.welrivo.util.DevUtil;
import com.welrivo.util.PhoneUtil;
import com.welrivo.util.ToastUtil;

/**
 * Password-recovery screen; it listens for GetPasswordModel's GET_PASS_END between
 * prepareComplete and finish.
 */
public class ForgetPwdActivity extends BaseActivity<ForgetPwdForm> implements ForgetPwdForm.ForgetPwdAction,BaseObserver {

	/**
	 * The prompt opened after a result id of 2.
	 */
	private IntelligentAnswerAlertDlg mAlertDlg;

	@Override
	public void initBeforeSetView(Bundle savedInstanceState) {

	}

	@Override
	public ForgetPwdForm newFormInstance() {
		return new ForgetPwdForm(this, this);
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
	public void onDestroy() {
		// Destroyed without finish() (the system recreating the screen), the model would still
		// notify this instance.
		GetPasswordModel.getInstance().unregisterObserver(this);
		super.onDestroy();
	}

	@Override
	public void getPassword(String phoneNumber) {
		// The keyboard closes on every submit, valid or not.
		DevUtil.hideSoftInput(this);

		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtil.show(this, R.string.txt_please_input_phone);
		} else if (!PhoneUtil.isMobile(phoneNumber)) {
			ToastUtil.show(this, R.string.txt_please_input_right_phone);
		} else if (isNetWorkAvaiable()) {
			GetPasswordModel.getInstance().getPasswordFromNet(phoneNumber,RegType.FORGET_PWD);
		}
	}

	@Override
	public void onUpdate(int what, Object data) {
		switch (what) {
		case ModelMessage.GET_PASS_END:
			final BaseRsp getPasswordPacket = (BaseRsp) data;
			if (getPasswordPacket != null) {
				// Only result id 2 is handled as success; every other id goes to the failure tip.
				if (getPasswordPacket.resultid == 2) {
					mAlertDlg = new IntelligentAnswerAlertDlg(ForgetPwdActivity.this,
							new IntelligentAnswerAlertDlg.OnAlertDlgClickListener() {
								
								@Override
								public void onSureBtnClick() {
									// With an empty reason, confirming neither returns a result
									// nor closes the screen.
									if (!TextUtils.isEmpty(getPasswordPacket.reason)) {
										Intent data = new Intent();
										data.putExtra(LoginActivity.USER_ACCOUNT,getForm().getUserPhone());
										// The result is set before finish, so the caller receives
										// the phone under USER_ACCOUNT; the call to the reason
										// number is placed after finish.
										setResult(RESULT_OK, data);
										finish();
										PhoneUtil.callDirectly(ForgetPwdActivity.this,getPasswordPacket.reason);
									}
								}
							}, getString(R.string.tip_promot), getString(R.string.tip_free_call));
					mAlertDlg.show();
				} else {
					showNetQueryFailTip(getPasswordPacket);
				}
			} else {
				showNetQueryFailTip(getPasswordPacket);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean interest(int what) {
		return what == ModelMessage.GET_PASS_END;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The keyboard also hides whenever the screen leaves the foreground.
		DevUtil.hideSoftInput(this);
	}
}
