/*
 * Deletes a leave audio entry on the server and in AllInfoModel, and updates its listened state
 * and duration in the local leave_audio table.
 */
package com.dorrerix.ldtx.model;

import android.text.TextUtils;

import com.dorrerix.ldtx.component.BaseModel;
import com.dorrerix.ldtx.network.DelLeaveMessageRequest;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.dorrerix.ldtx.network.bean.ReqDelLeaveMessage;
import com.welrivo.util.LogUtil;

public class LeaveAudioModel extends BaseModel {

	private static LeaveAudioModel sInstance;

	public static LeaveAudioModel getInstance() {
		if (sInstance == null) {
			sInstance = new LeaveAudioModel();
		}
		return sInstance;
	}

	public void delLeaveAudio(final String anid) {
		ReqDelLeaveMessage req = new ReqDelLeaveMessage();
		req.mdn = UserModel.getInstance().getUserPhone();
		req.anid = anid;
		new DelLeaveMessageRequest(req) {

			@Override
			protected void onResponse(BaseRsp rsp) {
				// Observers tell the two outcomes apart by payload: the anid string after a
				// successful delete, and the reply (possibly null) otherwise. AllInfoModel is
				// updated before they are notified.
				if (isNetQuerySuccess(rsp)) {
					AllInfoModel.getInstance().delLeaveAudio(anid);
					notifyObservers(ModelMessage.DEL_LEAVE_AUDIO_END, anid);
				} else {
					notifyObservers(ModelMessage.DEL_LEAVE_AUDIO_END, rsp);
				}
			}
		}.execute();
	}

	public void updateLeaveAudioListenState(int state, int durantion, String anid) {
		if (TextUtils.isEmpty(anid))
			return;
		try {
			String sql = "UPDATE leave_audio SET isListened = ? , audioDuration = ? WHERE anid = ? AND userid = ?";
			// Values are bound as strings through placeholders, and the update covers only the
			// current user's row; if no row matches nothing changes, and errors are only logged.
			getDatabase().execSQL(sql, new Object[] { String.valueOf(state), String.valueOf(durantion), anid, getUserid() });
		} catch (Exception e) {
			LogUtil.error(getClass(), "updateLeaveAudioListenState", e);
		}
	}
}
