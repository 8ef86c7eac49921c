/*
 * Checks a phone number and password with register.do and method check. The default JSON handling
 * is replaced by a hand parse of resultid, reason and a propinfo array, each of whose items
 * becomes a Propinfo through Gson.
 */
package com.dorrerix.ldtx.network;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.Propinfo;
import com.dorrerix.ldtx.network.bean.ReqLogin;
import com.dorrerix.ldtx.network.bean.RspLogin;
import com.welrivo.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LoginRequest extends HttpRequest<RspLogin> {

	public LoginRequest(ReqLogin obj) {
		super(obj);
	}

	@Override
	protected String getUrl() {
		return BASE_URL + "/register.do";
	}

	@Override
	protected String getMothod() {
		return "check";
	}

	@Override
	protected RspLogin newReplyPacketInstance() {
		return new RspLogin();
	}

	@Override
	protected boolean parseJson(RspLogin replyPacket, String jsonString) {
		// Returns true on every path, so execute never falls back to Gson. A missing key throws
		// and is logged, but fields already set stay set; for example, a reply without propinfo
		// keeps resultid and reason.
		try {
			JSONObject jo = new JSONObject(jsonString);
			replyPacket.resultid = jo.getInt("resultid");
			replyPacket.reason = jo.getString("reason");
			JSONArray ja = jo.getJSONArray("propinfo");
			// An empty array leaves propinfo unset rather than making it an empty list.
			if (ja != null && ja.length() > 0) {
				int len = ja.length();
				replyPacket.propinfo = new ArrayList<Propinfo>();
				for (int i = 0; i < len; i++) {
					Propinfo propinfo = getGson().fromJson(ja.optJSONObject(i).toString(), Propinfo.class);
					replyPacket.propinfo.add(propinfo);
				}
				return true;
			}
		} catch (Exception e) {
			LogUtil.error(getClass(), "parseJson", e);
		}
		return true;
	}

	/**
	 * Sends a check for the stored phone number; the empty onResponse drops the reply.
	 */
	public static void main(String[] args) {
		ReqLogin reqLogin = new ReqLogin();
		reqLogin.mdn = UserModel.getInstance().getUserPhone();
		reqLogin.pass = "PASSWORD_PLACEHOLDER";

		new LoginRequest(reqLogin) {

			@Override
			protected void onResponse(RspLogin replyPacket) {
			}
		}.execute();
	}
}
