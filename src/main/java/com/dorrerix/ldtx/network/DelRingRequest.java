/*
 * Sends ReqDelRing with the "del" method to the same endpoint used by AddRingRequest and
 * GetRingsRequest. The method name alone tells it apart from the add and get calls there, and the
 * reply is a bare BaseRsp.
 */
package com.dorrerix.ldtx.network;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.Menuid;
import com.dorrerix.ldtx.network.bean.ReqDelRing;

/****
 * 删除一个自拍铃声
 */
public abstract class DelRingRequest extends HttpRequest<BaseRsp>{

	public DelRingRequest(ReqDelRing req) {
		super(req);
	}

	@Override
	protected String getUrl() {
		return "http://ring.service.example:88/vxml3/ring3.do";
	}

	@Override
	protected String getMothod() {
		return "del";
	}

	@Override
	protected BaseRsp newReplyPacketInstance() {
		return new BaseRsp();
	}

	public static void main(String[] args) {
	    ReqDelRing reqDelRing = new ReqDelRing();
	    reqDelRing.mdn = UserModel.getInstance().getUserPhone();
	    // Sample call that picks the ring by dialectid and its menu slot by menuid.
	    reqDelRing.dialectid = "10001";
	    reqDelRing.menuid = Menuid.NO_DISTURB;
	    new DelRingRequest(reqDelRing) {
			
			@Override
			protected void onResponse(BaseRsp replyPacket) {
				
			}
		}.execute();
    }
	
}
