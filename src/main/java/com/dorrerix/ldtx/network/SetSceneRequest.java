/*
 * Sets a scene by POSTing the ReqSetScene public fields to scene3.do with method set.
 * GetScenesRequest uses the same URL with method query, so only the method parameter tells the two
 * calls apart. The reply is a plain BaseRsp.
 */
package com.dorrerix.ldtx.network;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.Menuid;
import com.dorrerix.ldtx.network.bean.ReqSetScene;
import com.dorrerix.ldtx.network.bean.SceneRunnable;

public abstract class SetSceneRequest extends HttpRequest<BaseRsp> {

	public SetSceneRequest(ReqSetScene obj) {
		super(obj);
	}

	@Override
	protected String getUrl() {
		return BASE_URL + "/scene3.do";
	}

	@Override
	protected String getMothod() {
		return "set";
	}

	@Override
	protected BaseRsp newReplyPacketInstance() {
		return new BaseRsp();
	}

	/**
	 * Sample call that enables the BUSY menu with dialect 11.
	 */
	public static void main(String[] args) {
		ReqSetScene reqSetScene = new ReqSetScene();
		reqSetScene.mdn = UserModel.getInstance().getUserPhone();
		reqSetScene.dialectid = "11";
		reqSetScene.menuid = Menuid.BUSY;
		reqSetScene.runable = SceneRunnable.ENABLE;

		new SetSceneRequest(reqSetScene) {

			@Override
			protected void onResponse(BaseRsp replyPacket) {
			}
		}.execute();
	}
}
