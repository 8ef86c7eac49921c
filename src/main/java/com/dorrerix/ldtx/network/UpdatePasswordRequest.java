/*
 * Changes a password through register.do with method updatepass. mdn, oldpass and newpass are
 * POSTed, and the result comes back in a BaseRsp.
 */
package com.dorrerix.ldtx.network;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.ReqUpdatePassword;

public abstract class UpdatePasswordRequest extends HttpRequest<BaseRsp> {

	public UpdatePasswordRequest(ReqUpdatePassword obj) {
		super(obj);
	}

	@Override
	protected String getUrl() {
		return BASE_URL + "/register.do";
	}

	/**
	 * LoginRequest posts to the same register.do URL, so this value is what selects the password
	 * change.
	 */
	@Override
	protected String getMothod() {
		return "updatepass";
	}

	@Override
	protected BaseRsp newReplyPacketInstance() {
		return new BaseRsp();
	}

	public static void main(String[] args) {
		ReqUpdatePassword req = new ReqUpdatePassword();
		req.mdn = UserModel.getInstance().getUserPhone();
		req.oldpass = "PASSWORD_PLACEHOLDER";
		req.newpass = "1234";

		new UpdatePasswordRequest(req) {

			@Override
			protected void onResponse(BaseRsp replyPacket) {
			}
		}.execute();
	}
}
