/*
 * Queries purchases with the "buy" method on the endpoint shared with GetCoinMealsRequest.
 * GetPropsBuyRequest uses the same method name on another endpoint, so the method name and
 * endpoint together select the call. List entries are typed as PayBuy.
 */
package com.dorrerix.ldtx.network;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.PayBuy;
import com.dorrerix.ldtx.network.bean.PayBuyType;
import com.dorrerix.ldtx.network.bean.ReqGetPayBuy;
import com.dorrerix.ldtx.network.bean.RspGetPayBuy;

/****
 * 支付购买的请求
 */
public abstract class GetPayBuyRequest extends HttpRequest<RspGetPayBuy>{

	public GetPayBuyRequest(ReqGetPayBuy req) {
		super(req);
	}

	@Override
	protected String getUrl() {
		return "http://ring.service.example:88/vxml3/pay3.do";
	}

	@Override
	protected String getMothod() {
		return "buy";
	}

	@Override
	protected RspGetPayBuy newReplyPacketInstance() {
		return new RspGetPayBuy();
	}
	
	@Override
	protected Class<?> getListParamType() {
		return PayBuy.class;
	}
	
	public static void main(String[] args) {
		ReqGetPayBuy req = new ReqGetPayBuy();
		req.mdn = UserModel.getInstance().getUserPhone();
		// Sample call asking for every pay type through PayBuyType.ALL.
		req.paytype = PayBuyType.ALL;
		new GetPayBuyRequest(req) {
			
			@Override
			protected void onResponse(RspGetPayBuy replyPacket) {
			}
		}.execute();
	}
}
