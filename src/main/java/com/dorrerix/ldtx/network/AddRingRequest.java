/*
 * Sends a ReqAddRing to the endpoint that GetRingsRequest and DelRingRequest also use, selected by
 * the "add" method, and parses the reply into RspAddRing. Callers subclass it anonymously,
 * implement onResponse and then call execute, as main shows.
 */
package com.dorrerix.ldtx.network;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.Menuid;
import com.dorrerix.ldtx.network.bean.ReqAddRing;
import com.dorrerix.ldtx.network.bean.RspAddRing;

/****
 * 添加自拍铃声
 */
public abstract class AddRingRequest extends HttpRequest<RspAddRing>{

	public AddRingRequest(ReqAddRing req) {
		super(req);
	}

	@Override
	protected String getUrl() {
		return "http://ring.service.example:88/vxml3/ring3.do";
	}

	@Override
	protected String getMothod() {
		return "add";
	}

	@Override
	protected int getOpt() {
		// Marks this call as an upload. The other requests shown here don't override getOpt and
		// keep the base class's default option.
		return OPT_UPLOAD;
	}

	@Override
	protected RspAddRing newReplyPacketInstance() {
		return new RspAddRing();
	}
	
	public static void main(String[] args) {
		ReqAddRing reqAddRing = new ReqAddRing();
		reqAddRing.mdn = UserModel.getInstance().getUserPhone();
		reqAddRing.menuid = Menuid.NO_DISTURB;
		reqAddRing.audioname = "不要再吵我了";
		reqAddRing.duration = "3分钟";
		
		new AddRingRequest(reqAddRing) {
			
			@Override
			protected void onResponse(RspAddRing replyPacket) {
			}
		}.execute();
	}
}
