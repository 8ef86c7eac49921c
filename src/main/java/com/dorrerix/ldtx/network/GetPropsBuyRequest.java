/*
 * Fetches purchase records with the "buy" method on the endpoint GetPropsRequest also uses. It
 * types the list entries as PropBuy and turns their relative photo paths into full URLs.
 */
package com.dorrerix.ldtx.network;

import android.text.TextUtils;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.BaseReq;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.PropBuy;
import com.dorrerix.ldtx.network.bean.RspGetPropsBuy;

/****
 * 购买道具的请求
 */
public abstract class GetPropsBuyRequest extends HttpRequest<RspGetPropsBuy>{

	public GetPropsBuyRequest(BaseReq req) {
		super(req);
	}

	@Override
	protected String getUrl() {
		return "http://ring.service.example:88/vxml3/prop3.do";
	}

	@Override
	protected String getMothod() {
		return "buy";
	}

	@Override
	protected RspGetPropsBuy newReplyPacketInstance() {
		return new RspGetPropsBuy();
	}
	
	@Override
	protected Class<?> getListParamType() {
		return PropBuy.class;
	}
	
	@Override
	protected void onInterceptResponse(String jsonString, RspGetPropsBuy reply) {
		// Does nothing for a null reply or an empty list. An empty propphoto is left as is, and
		// every other value gets the service's base path prepended, so a relative image path
		// becomes a full URL under that base.
		if (reply == null || reply.list == null || reply.list.isEmpty())
			return;
		for (PropBuy item : reply.list) {
			if (!TextUtils.isEmpty(item.propphoto))
				item.propphoto = "http://ring.service.example:88/vxml3" + item.propphoto;
		}
	}
	
	public static void main(String[] args) {
		BaseReq req = new BaseReq();
		req.mdn = UserModel.getInstance().getUserPhone();
		new GetPropsBuyRequest(req) {
			
			@Override
			protected void onResponse(RspGetPropsBuy replyPacket) {
			}
		}.execute();
	}
}
