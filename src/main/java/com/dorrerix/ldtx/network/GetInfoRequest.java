/*
 * Sends a BaseReq with the "getinfo" method to the endpoint shared with GetPropsRequest and
 * GetPropsBuyRequest, parsing the reply into RspGetInfo; subclasses implement onResponse.
 */
package com.dorrerix.ldtx.network;

import com.dorrerix.ldtx.network.base.BaseReq;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.RspGetInfo;

public abstract class GetInfoRequest extends HttpRequest<RspGetInfo> {

	public GetInfoRequest(BaseReq req) {
		super(req);
	}

	@Override
	protected String getUrl() {
		return "http://ring.service.example:88/vxml3/prop3.do";
	}

	@Override
	protected String getMothod() {
		return "getinfo";
	}

	@Override
	protected RspGetInfo newReplyPacketInstance() {
		return new RspGetInfo();
	}
}
