/*
 * Sends the given phone number with the device model, channel, app version name and regtype in a
 * ReqGetVerifyCode request, then hands the raw reply to GET_PASS_END observers.
 */
package com.dorrerix.ldtx.model;

import android.os.Build;

import com.dorrerix.ldtx.app.AppConfig;
import com.dorrerix.ldtx.component.BaseModel;
import com.dorrerix.ldtx.network.GetPasswordRequest;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.dorrerix.ldtx.network.bean.ReqGetVerifyCode;
import com.welrivo.util.DevUtil;

public class GetPasswordModel extends BaseModel {

	private static GetPasswordModel sGetPasswordModel;

	public static GetPasswordModel getInstance() {
		if (sGetPasswordModel == null) {
			sGetPasswordModel = new GetPasswordModel();
		}
		return sGetPasswordModel;
	}

	public void getPasswordFromNet(String phone, int regtype) {
		ReqGetVerifyCode req = new ReqGetVerifyCode();
		req.mdn = phone;
		req.phonetype = "android";
		// version gets the device model from Build.MODEL, while softversion below holds the app's
		// version name.
		req.version = Build.MODEL;
		req.channel = AppConfig.APP_CHANNEL;
		req.softversion = DevUtil.getAppVersionName(getContext(), getContext()
				.getPackageName());
		req.regtype = regtype;
		new GetPasswordRequest(req) {

			@Override
			protected void onResponse(BaseRsp rsp) {
				notifyObservers(ModelMessage.GET_PASS_END, rsp);
			}
		}.execute();
	}
}
