/*
 * Loads the prop list with the "get" method, types the list entries as Prop and turns each
 * relative propphoto into a full URL. This is the same rewrite GetPropsBuyRequest applies to
 * PropBuy.
 */
package com.dorrerix.ldtx.network;

import android.text.TextUtils;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.Prop;
import com.dorrerix.ldtx.network.bean.ReqGetProps;
import com.dorrerix.ldtx.network.bean.RspGetProps;

/****
 * 获取道具列表的请求
 */
public abstract class GetPropsRequest extends HttpRequest<RspGetProps>{

	public GetPropsRequest(ReqGetProps req) {
		super(req);
	}

	@Override
	protected String getUrl() {
		return "http://ring.service.example:88/vxml3/prop3.do";
	}

	@Override
	protected String getMothod() {
		return "get";
	}

	@Override
	protected RspGetProps newReplyPacketInstance() {
		return new RspGetProps();
	}
	
	@Override
	protected Class<?> getListParamType() {
		return Prop.class;
	}
	
	@Override
	protected void onInterceptResponse(String jsonString, RspGetProps reply) {
		// Skips a null reply or an empty list. An item with no propphoto keeps it empty instead of
		// getting a bare base path, so a missing image can still be detected.
		if (reply == null || reply.list == null || reply.list.isEmpty())
			return;
		for (Prop item : reply.list) {
			if (!TextUtils.isEmpty(item.propphoto))
				item.propphoto = "http://ring.service.example:88/vxml3" + item.propphoto;
		}
	}
	
	public static void main(String[] args) {
		ReqGetProps req = new ReqGetProps();
		req.mdn = UserModel.getInstance().getUserPhone();
		new GetPropsRequest(req) {
			
			@Override
			protected void onResponse(RspGetProps replyPacket) {
			}
		}.execute();
	}
}
