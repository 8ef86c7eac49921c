/*
 * Fetches the coin meal list with the "getlist" method on the endpoint GetPayBuyRequest also uses,
 * sending only the base request fields.
 */
package com.dorrerix.ldtx.network;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.BaseReq;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.CoinMeal;
import com.dorrerix.ldtx.network.bean.RspGetCoinMeals;

/****
 * 获取铃币套餐的请求
 */
public abstract class GetCoinMealsRequest extends HttpRequest<RspGetCoinMeals>{

	public GetCoinMealsRequest(BaseReq req) {
		super(req);
	}

	@Override
	protected String getUrl() {
		return "http://ring.service.example:88/vxml3/pay3.do";
	}

	@Override
	protected String getMothod() {
		return "getlist";
	}

	@Override
	protected RspGetCoinMeals newReplyPacketInstance() {
		return new RspGetCoinMeals();
	}
	
	@Override
	protected Class<?> getListParamType() {
		// Names CoinMeal as the element type of the reply's list. Requests whose reply has no list
		// don't override this.
		return CoinMeal.class;
	}
	
	public static void main(String[] args) {
		BaseReq req = new BaseReq();
		req.mdn = UserModel.getInstance().getUserPhone();
		new GetCoinMealsRequest(req) {
			
			@Override
			protected void onResponse(RspGetCoinMeals replyPacket) {
			}
		}.execute();
	}
}
