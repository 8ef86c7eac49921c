/*
 * Asks pay3.do for a trade number for a coin package. mdn and coinid are POSTed with method
 * gettradeno, and the reply is an RspPayCoinMeal.
 */
package com.dorrerix.ldtx.network;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.ReqPayCoinMeal;
import com.dorrerix.ldtx.network.bean.RspPayCoinMeal;

public abstract class PayCoinMealRequest extends HttpRequest<RspPayCoinMeal> {

	public PayCoinMealRequest(ReqPayCoinMeal obj) {
		super(obj);
	}

	@Override
	protected String getUrl() {
		return BASE_URL + "/pay3.do";
	}

	@Override
	protected String getMothod() {
		return "gettradeno";
	}

	@Override
	protected RspPayCoinMeal newReplyPacketInstance() {
		return new RspPayCoinMeal();
	}

	/**
	 * Sample call for coin id 1; the empty onResponse ignores the result.
	 */
	public static void main(String[] args) {
		ReqPayCoinMeal req = new ReqPayCoinMeal();
		req.mdn = UserModel.getInstance().getUserPhone();
		req.coinid = "1";

		new PayCoinMealRequest(req) {

			@Override
			protected void onResponse(RspPayCoinMeal replyPacket) {
			}
		}.execute();
	}
}
