/*
 * Fetches the user's rings with the "get" method on the endpoint shared with AddRingRequest and
 * DelRingRequest. Entries are typed as Ring, and onInterceptResponse turns both their photo and
 * audio paths into full URLs.
 */
package com.dorrerix.ldtx.network;

import android.text.TextUtils;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.Menuid;
import com.dorrerix.ldtx.network.bean.ReqGetRings;
import com.dorrerix.ldtx.network.bean.Ring;
import com.dorrerix.ldtx.network.bean.RspGetRings;

/****
 * 获取自拍铃声列表的请求
 */
public abstract class GetRingsRequest extends HttpRequest<RspGetRings>{

	public GetRingsRequest(ReqGetRings req) {
		super(req);
	}

	@Override
	protected String getUrl() {
		return "http://ring.service.example:88/vxml3/ring3.do";
	}

	@Override
	protected String getMothod() {
		return "get";
	}

	@Override
	protected RspGetRings newReplyPacketInstance() {
		return new RspGetRings();
	}
	
	@Override
	protected Class<?> getListParamType() {
		return Ring.class;
	}
	
	@Override
	protected void onInterceptResponse(String jsonString, RspGetRings reply) {
		// Each of the two paths is checked on its own, so a ring with audio but no photo gets only
		// its audiofile prefixed. A null reply or an empty list is left untouched.
		if (reply == null || reply.list == null || reply.list.isEmpty())
			return;
		for (Ring item : reply.list) {
			if (!TextUtils.isEmpty(item.photofile))
				item.photofile = "http://ring.service.example:88/vxml3" + item.photofile;
			if (!TextUtils.isEmpty(item.audiofile))
				item.audiofile = "http://ring.service.example:88/vxml3" + item.audiofile;
		}
	}
	
	public static void main(String[] args) {
		ReqGetRings reqGetRing = new ReqGetRings();
		reqGetRing.mdn = UserModel.getInstance().getUserPhone();
		// Sample call asking for rings of every menu type.
		reqGetRing.menuid = Menuid.ALL;
		new GetRingsRequest(reqGetRing) {
			
			@Override
			protected void onResponse(RspGetRings replyPacket) {
			}
		}.execute();
	}
	
}
