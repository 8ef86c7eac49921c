/*
 * Submits feedback: mdn, contact and suggestion are POSTed to suggest.do with method add, and a
 * BaseRsp returns the result and reason.
 */
package com.dorrerix.ldtx.network;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.ReqSuggestion;

public abstract class SuggestionRequest extends HttpRequest<BaseRsp> {

	public SuggestionRequest(ReqSuggestion obj) {
		super(obj);
	}

	@Override
	protected String getUrl() {
		return BASE_URL + "/suggest.do";
	}

	@Override
	protected String getMothod() {
		return "add";
	}

	@Override
	protected BaseRsp newReplyPacketInstance() {
		return new BaseRsp();
	}

	/**
	 * Any of these fields left null or empty is dropped from the parameters by the base
	 * constructor.
	 */
	public static void main(String[] args) {
		ReqSuggestion reqSuggestion = new ReqSuggestion();
		reqSuggestion.mdn = UserModel.getInstance().getUserPhone();
		reqSuggestion.contact = "13312345678";
		reqSuggestion.suggestion = "good";

		new SuggestionRequest(reqSuggestion) {

			@Override
			protected void onResponse(BaseRsp replyPacket) {
			}
		}.execute();
	}
}
