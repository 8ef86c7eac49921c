/*
 * Builds the login screen and turns each press into a call on LoginAction: account/password login,
 * registration, forgotten password and three third-party logins. Both the sure button and the
 * keyboard Done action send the trimmed account and password text to login. setUserAccount fills
 * the account field, so it needs loadViews to have run first.
 */
package com.dorrerix.ldtx.form;

import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.component.BaseForm;
import com.dorrerix.ldtx.component.UserAction;

public class LoginForm extends BaseForm<LoginForm.LoginAction>{
	/**
	 * Kept as a field so setUserAccount can fill it later; the password field stays a local
	 * captured by the listeners.
	 */
	private EditText mUserNameEt;
	
	public LoginForm(BaseActivity<?> activity, LoginAction userAction) {
		super(activity, userAction);
	}


	@Override
	protected int getContentViewResId() {
		return R.layout.activity_login;
	}

	@Override
	protected String getTitle() {
		return getActivity().getString(R.string.txt_login);
	}
	@Override
	protected void loadViews(View rootView) {
		mUserNameEt = (EditText)rootView.findViewById(R.id.et_input_account);
		final EditText pwdEt = (EditText)rootView.findViewById(R.id.et_input_pwd);
		// Masks the typed password.
		pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		Button sureBtn = (Button)rootView.findViewById(R.id.btn_sure);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both values are trimmed, so surrounding spaces never reach login.
				getUserAction().login(mUserNameEt.getText().toString().trim(), pwdEt.getText().toString().trim());
			}
		});
		pwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
	        @Override  
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
	        	// Only Done logs in and returns true to consume the action; other actions return
	        	// false and keep their default handling.
	        	if (actionId == EditorInfo.IME_ACTION_DONE) {
	        		getUserAction().login(mUserNameEt.getText().toString().trim(), pwdEt.getText().toString().trim());
	        		return true;
	        	}
	            return false;  
	        }  
	    });  
		
		Button registerBtn = (Button)rootView.findViewById(R.id.btn_register);
		registerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getUserAction().gotoRegister();
			}
		});
		
		Button sinaWeiboBtn = (Button)rootView.findViewById(R.id.btn_sina_weibo);
		sinaWeiboBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getUserAction().loginBySinaWeibo();
			}
		});
		
		Button tencentWeiboBtn = (Button)rootView.findViewById(R.id.btn_tencent_weibo);
		tencentWeiboBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getUserAction().loginByTencentWeibo();
			}
		});
		
		Button qqBtn = (Button)rootView.findViewById(R.id.btn_qq);
		qqBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getUserAction().loginByQQ();
			}
		});
		
		View forgetPwdTv = rootView.findViewById(R.id.tv_forget_pwd);
		forgetPwdTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getUserAction().gotoForgetPwdActivity();
			}
		});
	}
	
	/**
	 * Prefills the account field, for example with a phone number; the password is left untouched.
	 */
	public void setUserAccount(String phone){
		mUserNameEt.setText(phone);
	}
	
	/**
	 * Each method matches one control on the screen: login gets the trimmed texts, and the rest
	 * take no input.
	 */
	public interface LoginAction extends UserAction{
		void gotoRegister();
		void gotoForgetPwdActivity();
		void login(String userName, String pwd);
		void loginBySinaWeibo();
		void loginByTencentWeibo();
		void loginByQQ();
	}
}
