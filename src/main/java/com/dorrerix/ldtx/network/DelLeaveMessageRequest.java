/*
 * Sends a ReqDelLeaveMessage with the "del" method and parses the reply into a bare BaseRsp, so
 * the callback only learns the generic result of the deletion.
 */
package com.dorrerix.ldtx.network;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.ReqDelLeaveMessage;

public abstract class DelLeaveMessageRequest extends HttpRequest<BaseRsp>{

	public DelLeaveMessageRequest(ReqDelLeaveMessage req) {
		super(req);
	}

	@Override
	protected String getUrl() {
		return "http://ring.service.example:88/vxml3/answer3.do";
	}

	@Override
	protected String getMothod() {
		return "del";
	}

	@Override
	protected BaseRsp newReplyPacketInstance() {
		return new BaseRsp();
	}

	/**
	 * Sample call: takes the current user's phone from UserModel and a fixed anid, then runs the
	 * request with an empty callback.
	 */
	public static void main(String[] args) {
	    ReqDelLeaveMessage req = new ReqDelLeaveMessage();
	    req.mdn = UserModel.getInstance().getUserPhone();
	    req.anid = "123456";
	    new DelLeaveMessageRequest(req) {
			
			@Override
			protected void onResponse(BaseRsp replyPacket) {
				
			}
		}.execute();
    }
}
