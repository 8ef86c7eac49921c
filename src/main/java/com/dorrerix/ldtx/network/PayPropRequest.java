/*
 * Sends a prop payment by POSTing mdn and propid to prop3.do with method pay. The outcome reaches
 * onResponse as an RspPayProp.
 */
package com.dorrerix.ldtx.network;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.ReqPayProp;
import com.dorrerix.ldtx.network.bean.RspPayProp;

public abstract class PayPropRequest extends HttpRequest<RspPayProp> {

	public PayPropRequest(ReqPayProp obj) {
		super(obj);
	}

	@Override
	protected String getUrl() {
		return BASE_URL + "/prop3.do";
	}

	@Override
	protected String getMothod() {
		return "pay";
	}

	@Override
	protected RspPayProp newReplyPacketInstance() {
		return new RspPayProp();
	}

	/**
	 * Sample payment for prop 1; the reply is dropped.
	 */
	public static void main(String[] args) {
		ReqPayProp req = new ReqPayProp();
		req.mdn = UserModel.getInstance().getUserPhone();
		req.propid = "1";

		new PayPropRequest(req) {

			@Override
			protected void onResponse(RspPayProp replyPacket) {
			}
		}.execute();
	}
}
