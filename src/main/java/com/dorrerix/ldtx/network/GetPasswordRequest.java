/*
 * Calls the "getpass" method with a ReqGetVerifyCode bean and reads the answer as a bare BaseRsp,
 * so only the generic result reaches onResponse.
 */
package com.dorrerix.ldtx.network;

import android.os.Build;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.ReqGetVerifyCode;

/***
 * 获取密码的请求
 * 
 */
public abstract class GetPasswordRequest extends HttpRequest<BaseRsp> {

	public GetPasswordRequest(ReqGetVerifyCode req) {
		super(req);
	}

	@Override
	protected String getUrl() {
		return "http://ring.service.example:88/vxml3/register.do";
	}

	@Override
	protected String getMothod() {
		return "getpass";
	}

	@Override
	protected BaseRsp newReplyPacketInstance() {
		return new BaseRsp();
	}

	/**
	 * Sample call: the device model from Build.MODEL goes into the version field and a fixed
	 * string into softversion, along with the phone from UserModel.
	 */
	public static void main(String[] args) {
		ReqGetVerifyCode reqGetVerifyCode = new ReqGetVerifyCode();
		reqGetVerifyCode.mdn = UserModel.getInstance().getUserPhone();
		reqGetVerifyCode.version = Build.MODEL;
		reqGetVerifyCode.softversion = "1.0.1";
		new GetPasswordRequest(reqGetVerifyCode) {

			@Override
			protected void onResponse(BaseRsp replyPacket) {

			}
		}.execute();
	}
}
