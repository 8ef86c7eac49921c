/*
 * Keeps a push channel id and a push user id in a lazily created single instance. Once both are
 * set and UserModel has a phone number, it sends the three together to the server in a bind
 * request.
 */
package com.dorrerix.ldtx.model;

import android.text.TextUtils;

import com.dorrerix.ldtx.component.BaseModel;
import com.dorrerix.ldtx.network.BindBaiduPushRequest;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.dorrerix.ldtx.network.bean.ReqBindBaiduPush;

public class BaiduPushModel extends BaseModel {

	private static BaiduPushModel sModel;
	private String mChannelId;
	private String mUserid;

	private BaiduPushModel() {
		super();
	}

	public static BaiduPushModel getInstance() {
		if (sModel == null) {
			sModel = new BaiduPushModel();
		}
		return sModel;
	}

	public void setChannelId(String id) {
		mChannelId = id;
	}

	public String getChannelId() {
		return mChannelId;
	}

	public void setUserid(String id) {
		mUserid = id;
	}

	/**
	 * Overrides the base getter, so getUserid on this instance returns the push user id passed to
	 * setUserid.
	 */
	@Override
	public String getUserid() {
		return mUserid;
	}

	/**
	 * Returns without sending if the phone, the channel id or the push user id is null or empty,
	 * so setChannelId and setUserid must both run before binding has any effect.
	 */
	public void bindUser() {
		if (TextUtils.isEmpty(UserModel.getInstance().getUserPhone())
				|| TextUtils.isEmpty(mChannelId)
				|| TextUtils.isEmpty(mUserid))
			return;
		ReqBindBaiduPush req = new ReqBindBaiduPush();
		req.mdn = UserModel.getInstance().getUserPhone();
		req.channelid = mChannelId;
		req.userid = mUserid;
		new BindBaiduPushRequest(req) {
			@Override
			protected void onResponse(BaseRsp replyPacket) {
				BaiduPushModel.this.isNetQuerySuccess(replyPacket);
			}
		}.execute();
	}
}
