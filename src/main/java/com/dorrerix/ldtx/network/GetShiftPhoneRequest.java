/*
 * Fetches shift-phone data for the phone number in the request. The call is a POST to
 * shiftphone3.do, the reply arrives as RspGetShiftPhone, and Shiftphone is the element class for
 * list parsing.
 */
package com.dorrerix.ldtx.network;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.BaseReq;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.RspGetShiftPhone;
import com.dorrerix.ldtx.network.bean.Shiftphone;

public abstract class GetShiftPhoneRequest extends HttpRequest<RspGetShiftPhone> {

	public GetShiftPhoneRequest(BaseReq object) {
		super(object);
	}

	@Override
	protected String getUrl() {
		return BASE_URL + "/shiftphone3.do";
	}

	@Override
	protected String getMothod() {
		// getOpt is not overridden, so this becomes method=get in the URL query string rather than
		// a GET request.
		return "get";
	}

	@Override
	protected Class<?> getListParamType() {
		return Shiftphone.class;
	}

	@Override
	protected RspGetShiftPhone newReplyPacketInstance() {
		return new RspGetShiftPhone();
	}

	public static void main(String[] args) {
		new GetShiftPhoneRequest(new BaseReq(UserModel.getInstance().getUserPhone())) {

			@Override
			protected void onResponse(RspGetShiftPhone replyPacket) {
			}
		}.execute();
	}
}
