/*
 * Sends a phone number in a monitor request under the user's own phone and, on success, passes the
 * server's stime for it to AllInfoModel.
 */
package com.dorrerix.ldtx.model;

import com.dorrerix.ldtx.component.BaseModel;
import com.dorrerix.ldtx.network.MonitorPhoneReqeust;
import com.dorrerix.ldtx.network.bean.ReqMonitorPhone;
import com.dorrerix.ldtx.network.bean.RspMonitorPhone;

public class MonitorModel extends BaseModel {

	private static MonitorModel sInstance;

	public static MonitorModel getInstance() {
		if (sInstance == null) {
			sInstance = new MonitorModel();
		}
		return sInstance;
	}

	public void attentionByPhone(final String phone) {
		ReqMonitorPhone req = new ReqMonitorPhone();
		req.mdn = UserModel.getInstance().getUserPhone();
		req.detectmdn = phone;
		new MonitorPhoneReqeust(req) {

			@Override
			protected void onResponse(RspMonitorPhone rsp) {
				// Observers get the phone on success and null on failure; on success they are
				// notified before AllInfoModel is updated.
				if (isNetQuerySuccess(rsp)) {
					notifyObservers(ModelMessage.ATTENTION_END, phone);
					AllInfoModel.getInstance().updateOrAddBootInfo(phone, rsp.stime);
				} else {
					notifyObservers(ModelMessage.ATTENTION_END, null);
				}
			}
		}.execute();
	}
}
