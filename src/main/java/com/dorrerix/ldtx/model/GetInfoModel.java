/*
 * Fetches the user's account figures and, when the reply counts as successful, copies classes,
 * coin and expr into the locally stored user record and saves it back.
 */
package com.dorrerix.ldtx.model;

import com.dorrerix.ldtx.component.BaseModel;
import com.dorrerix.ldtx.model.bean.UserInfo;
import com.dorrerix.ldtx.network.GetInfoRequest;
import com.dorrerix.ldtx.network.base.BaseReq;
import com.dorrerix.ldtx.network.bean.RspGetInfo;

public class GetInfoModel extends BaseModel {

	private static GetInfoModel sGetInfoModel;
	
	public static GetInfoModel getInstance() {
		if(sGetInfoModel == null) {
			sGetInfoModel = new GetInfoModel();
		}
		return sGetInfoModel;
	}

	public void getInfoFromNet() {
		new GetInfoRequest(new BaseReq(UserModel.getInstance().getUserPhone())) {
			
			@Override
			protected void onResponse(RspGetInfo rsp) {
				if(isNetQuerySuccess(rsp)) {
					UserInfo user = UserModel.getInstance().getUserFromDB();
					// With no stored user nothing is saved; observers still receive the reply
					// below, as they do after a failed request.
					if(user != null) {
						user.classes = rsp.classes;
						user.coin = rsp.coin;
						user.expr = rsp.expr;
						UserModel.getInstance().addUserToDB(user);
					}
				}
				notifyObservers(ModelMessage.GET_INFO_END, rsp);
			}
		}.execute();
	}
}
