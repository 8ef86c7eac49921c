/*
 * Lists the voice messages left for the user, taken from AllInfoModel once its shared query has
 * finished, and lets the user play, call back, text or delete them. prepareComplete registers with
 * AllInfoModel and LeaveAudioModel, then loads at once, waits for a running query, or starts one.
 * QUERY_ALL_INFO_END and DEL_LEAVE_AUDIO_END both arrive in onUpdate. Playing an unheard message
 * marks it listened, and finish returns how many were marked.
 */
package com.dorrerix.ldtx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.form.LeaveMsgForm;
import com.dorrerix.ldtx.model.AllInfoModel;
import com.dorrerix.ldtx.model.LeaveAudioModel;
import com.dorrerix.ldtx.model.ModelMessage;
import com.dorrerix.ldtx.model.bean.LeaveMsgInfo;
import com.dorrerix.ldtx.model.bean.ListenStateType;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.dorrerix.ldtx.network.bean.Menuid;
import com.dorrerix.ldtx.view.IntelligentAnswerAlertDlg;
import com.welrivo.api.observer.BaseObserver;
import com.welrivo.util.DateUtil;
import com.welrivo.util.SystemIntentUtil;
import com.welrivo.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists left voice messages; deletion runs asynchronously through LeaveAudioModel and its result
 * arrives as DEL_LEAVE_AUDIO_END.
 */
public class LeaveMsgActvity extends BaseActivity<LeaveMsgForm> implements 
		LeaveMsgForm.LeaveMsgAction, BaseObserver {

	/**
	 * Items waiting for deletion, keyed by anid, so the anid returned with DEL_LEAVE_AUDIO_END
	 * finds the item to drop; entries stay until finish.
	 */
	private HashMap<String, LeaveMsgInfo> mDelLeaveAudioMap = new HashMap<String, LeaveMsgInfo>();
	private ArrayList<LeaveMsgInfo> mLeavaMsgInfos = new ArrayList<LeaveMsgInfo>();
	private IntelligentAnswerAlertDlg mDelAlertDlg;
	private AllInfoModel mAllInfoModel;
	/**
	 * Messages first heard on this screen, returned to the caller as extra_readed.
	 */
	private int mListenedCount;

	@Override
	public void initBeforeSetView(Bundle savedInstanceState) {

	}

	@Override
	public LeaveMsgForm newFormInstance() {

		return new LeaveMsgForm(this, this);
	}

	@Override
	public void prepareComplete(Bundle savedInstanceState) {
		mAllInfoModel = AllInfoModel.getInstance();
		mAllInfoModel.registerObserver(this);
		LeaveAudioModel.getInstance().registerObserver(this);
		getDataFromNetIfNeed();
	}

	protected void getDataFromNetIfNeed() {

		if (mAllInfoModel.isQueried()) {

			loadData();

		} else if (mAllInfoModel.isQuering()) {

			showWaitingDialog(R.string.tip_requesting);

		} else {

			showWaitingDialog(R.string.tip_requesting);
			mAllInfoModel.getAllInfo();
		}
	}

	@Override
	public void onUpdate(int msgWhat, Object msgData) {

		dismissWaitingDialog();

		switch (msgWhat) {

		case ModelMessage.DEL_LEAVE_AUDIO_END:

			// A BaseRsp means the delete failed and the list stays; a String is the deleted anid,
			// and an anid with no entry makes get yield null, so remove changes nothing.
			if (msgData instanceof BaseRsp) {
				showNetQueryFailTip((BaseRsp) msgData);

			} else if (msgData instanceof String) {

				ToastUtil.show(this, R.string.tip_delete_ok);
				mLeavaMsgInfos.remove(mDelLeaveAudioMap.get(msgData));
				getForm().resetDataSource(mLeavaMsgInfos);
			}

			break;

		case ModelMessage.QUERY_ALL_INFO_END:

			// A failed query keeps the current list and passes null as the update time.
			if (mAllInfoModel.isQueried()) {

				mLeavaMsgInfos.clear();
				loadData();
				getForm().setLastestUpdateInfo(DateUtil.format("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis()));

			} else {

				getForm().setLastestUpdateInfo(null);
			}

			break;

		default:
			break;
		}
	}

	private void loadData() {

		// The list is replaced by a new one that the model reads from the database each time, so
		// later removes, flag changes and the clear in finish() act on this screen's copy only.
		mLeavaMsgInfos = mAllInfoModel.getLeaveMsgInfo();
		getForm().resetDataSource(mLeavaMsgInfos);
	}

	@Override
	public boolean interest(int msgWhat) {

		return msgWhat == ModelMessage.QUERY_ALL_INFO_END
				|| msgWhat == ModelMessage.DEL_LEAVE_AUDIO_END;
	}

	@Override
	public void finish() {

		// Playback stops before the result is set and the observers are removed.
		getForm().stopPlay();
		Intent intent = new Intent();
		intent.putExtra("extra_readed", mListenedCount);
		intent.putExtra("extra_type", Menuid.LEAVE_AUDIO);
		setResult(RESULT_OK, intent);
		mAllInfoModel.unregisterObserver(this);
		LeaveAudioModel.getInstance().unregisterObserver(this);

		if (mDelAlertDlg != null) {
			mDelAlertDlg.dismiss();
			mDelAlertDlg = null;
		}

		getForm().stopLeReaderAnim();
		mDelLeaveAudioMap.clear();
		mLeavaMsgInfos.clear();

		super.finish();
	}

	@Override
	public void onClickCallBtn(LeaveMsgInfo item) {

		SystemIntentUtil.openCallPhoneActivity(this, item.phone, 0);
	}

	@Override
	public void onClickSendSmsBtn(LeaveMsgInfo item) {

		SystemIntentUtil.openSendSmsActivity(this, item.phone, "", 0);
	}

	@Override
	public void onClickDeleteBtn(final LeaveMsgInfo item) {

		// Replaces any open confirmation; on confirm the item is recorded before the delete
		// request, so the end message can find it.
		if (mDelAlertDlg != null) {
			mDelAlertDlg.dismiss();
			mDelAlertDlg = null;
		}

		mDelAlertDlg = new IntelligentAnswerAlertDlg(this,
				new IntelligentAnswerAlertDlg.OnAlertDlgClickListener() {

					@Override
					public void onSureBtnClick() {

						mDelAlertDlg = null;
						showWaitingDialog(R.string.tip_deleting);
						mDelLeaveAudioMap.put(item.anid, item);
						LeaveAudioModel.getInstance().delLeaveAudio(item.anid);
					}
				}, getString(R.string.txt_delete),
				getString(R.string.are_you_sure_delete_contact));

		mDelAlertDlg.show();
	}

	@Override
	public void onStartPlayAudio(LeaveMsgInfo item) {

		// An already listened message changes nothing. Otherwise the first entry with the same
		// non-empty anid is marked, takes the played duration, is saved as listened and adds one
		// to mListenedCount; the form is reset even when no entry matched.
		if (!item.isListened) {
			for (LeaveMsgInfo info : mLeavaMsgInfos) {
				if (!TextUtils.isEmpty(info.anid)
						&& !TextUtils.isEmpty(item.anid)
						&& info.anid.equals(item.anid)) {

					info.isListened = true;
					info.audioDuration = item.audioDuration;

					LeaveAudioModel.getInstance()
							.updateLeaveAudioListenState(ListenStateType.LISTENED, item.audioDuration,
									item.anid);

					mListenedCount++;
					break;
				}
			}

			getForm().resetDataSource(mLeavaMsgInfos);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	public void getLatestDatas() {

		// Starts a query without a waiting dialog; the list changes when QUERY_ALL_INFO_END
		// arrives.
		AllInfoModel.getInstance().getAllInfo();
	}
}
