/*
 * Sets a phone number to monitor. mdn and detectmdn from the request are POSTed to ism3.do with
 * method set, and the reply comes back as an RspMonitorPhone.
 */
package com.dorrerix.ldtx.network;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.ReqMonitorPhone;
import com.dorrerix.ldtx.network.bean.RspMonitorPhone;

public abstract class MonitorPhoneReqeust extends HttpRequest<RspMonitorPhone> {

	public MonitorPhoneReqeust(ReqMonitorPhone obj) {
		super(obj);
	}

	@Override
	protected String getUrl() {
		return BASE_URL + "/ism3.do";
	}

	@Override
	protected String getMothod() {
		return "set";
	}

	@Override
	protected RspMonitorPhone newReplyPacketInstance() {
		return new RspMonitorPhone();
	}

	/**
	 * Sample call with a fixed detectmdn; the reply is discarded.
	 */
	public static void main(String[] args) {
		ReqMonitorPhone req = new ReqMonitorPhone();
		req.mdn = UserModel.getInstance().getUserPhone();
		req.detectmdn = "13900000000";

		new MonitorPhoneReqeust(req) {

			@Override
			protected void onResponse(RspMonitorPhone replyPacket) {
			}
		}.execute();
	}
}
