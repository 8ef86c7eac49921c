/*
 * Queries a user's scenes by POSTing the request's public fields to scene3.do with method query.
 * Scene is given as the element type in case the reply is parsed as a list.
 */
package com.dorrerix.ldtx.network;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.BaseReq;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.RspGetScenes;
import com.dorrerix.ldtx.network.bean.Scene;

public abstract class GetScenesRequest extends HttpRequest<RspGetScenes> {

	public GetScenesRequest(BaseReq obj) {
		super(obj);
	}

	@Override
	protected String getUrl() {
		return BASE_URL + "/scene3.do";
	}

	@Override
	protected String getMothod() {
		return "query";
	}

	@Override
	protected RspGetScenes newReplyPacketInstance() {
		return new RspGetScenes();
	}

	@Override
	protected Class<?> getListParamType() {
		// Read only when the RspGetScenes packet implements IList; each array item is then decoded
		// into this class.
		return Scene.class;
	}

	public static void main(String[] args) {
		BaseReq reqGetScenes = new BaseReq();
		// Sends the stored phone number and ignores the reply.
		reqGetScenes.mdn = UserModel.getInstance().getUserPhone();

		new GetScenesRequest(reqGetScenes) {

			@Override
			protected void onResponse(RspGetScenes replyPacket) {
			}
		}.execute();
	}
}
