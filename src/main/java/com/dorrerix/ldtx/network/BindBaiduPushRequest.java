/*
 * Sends a ReqBindBaiduPush with the "setuser" method and reads the reply into a bare BaseRsp, with
 * no list type or response rewriting; subclasses supply onResponse and call execute.
 */
package com.dorrerix.ldtx.network;

import com.dorrerix.ldtx.network.base.BaseRsp;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.ReqBindBaiduPush;

public abstract class BindBaiduPushRequest extends HttpRequest<BaseRsp>{

	public BindBaiduPushRequest(ReqBindBaiduPush req) {
		super(req);
	}

	@Override
	protected String getUrl() {
		return "http://ring.service.example:88/vxml3/yuntui.do";
	}

	@Override
	protected String getMothod() {
		return "setuser";
	}

	@Override
	protected BaseRsp newReplyPacketInstance() {
		return new BaseRsp();
	}
}
