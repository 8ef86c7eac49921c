package com.dorrerix.ldtx.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in account, the registered but unverified user id and the verify-code remaining
 * time in one private preferences file. init must run before any getter or setter, since the
 * preferences and the shared editor are only set there; each setter commits its value at once.
 */
public class SmartAnswerSP {

	private static final String CURRENT_LOGIN_ACCOUNT = "current_login_account";

	private static final String REGISTER_USER = "register_user";

	private static final String GET_VERIFYCODE_REMAIN_TIME = "get_verifycode_remain_time";

	/**
	 * Created lazily on the first getInstance call.
	 */
	private static SmartAnswerSP sInstance;
	private SharedPreferences.Editor mEditor;
	private SharedPreferences mPreferences;

	public static SmartAnswerSP getInstance() {
		if (sInstance == null) {
			sInstance = new SmartAnswerSP();
		}
		return sInstance;
	}

	public void init(Context context) {
		mPreferences = context.getSharedPreferences("eastcom.Preference",
				Context.MODE_PRIVATE);
		// One editor is kept and reused by all setters rather than made for each write.
		mEditor = mPreferences.edit();
	}

	/**
	 * @return 获取当前登录账号
	 */
	public String getCurrentLoginAccount() {
		return mPreferences.getString(CURRENT_LOGIN_ACCOUNT, null);
	}

	/**
	 * @param loginAccount
	 *            设置当前登录账号
	 */
	public void setCurrentLoginAccount(String loginAccount) {
		mEditor.putString(CURRENT_LOGIN_ACCOUNT, loginAccount);
		mEditor.commit();
	}

	/**
	 * @return 获取当前注册的用户 （未验证）
	 */
	public String getRegisterUser() {
		return mPreferences.getString(REGISTER_USER, null);
	}

	/**
	 * @param userid
	 *            设置当前注册账号
	 */
	public void setRegisterUser(String userid) {
		mEditor.putString(REGISTER_USER, userid);
		mEditor.commit();
	}
	
	/**
	 * @return 获取验证码剩余时间
	 */
	public int getVerifyCodeRemainTime() {
		// Gives -1 when no time has been stored.
		return mPreferences.getInt(GET_VERIFYCODE_REMAIN_TIME, -1);
	}

	/**
	 * @param remainTime
	 *            设置验证码剩余时间
	 */
	public void setVerifyCodeRemainTime(int remainTime) {
		mEditor.putInt(GET_VERIFYCODE_REMAIN_TIME, remainTime);
		mEditor.commit();
	}
}
