/*
 * Records a voice clip into a temporary WAV file, lets the user name it, and uploads it as a ring
 * for a scene menu id. The clip is first written under a random name in the audio dir. On save the
 * user enters a name, and the menu id comes either from a dialog or from the launching intent. The
 * file is then moved into the scene's audio dir and uploaded through RingModel.addRing. RingModel
 * answers through onUpdate: success closes the screen, and failure moves the file back to the
 * temporary path.
 */
package com.dorrerix.ldtx.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.app.SmartAnswerApplication;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.form.RecordForm;
import com.dorrerix.ldtx.model.ModelMessage;
import com.dorrerix.ldtx.model.RingModel;
import com.dorrerix.ldtx.view.InputRecordNameDlg;
import com.dorrerix.ldtx.view.SaveRecordDlg;
import com.welrivo.api.observer.BaseObserver;
import com.welrivo.util.FileUtil;
import com.welrivo.util.MediaUtil;
import com.welrivo.util.ToastUtil;

import java.io.File;
import java.util.UUID;

public class RecordActivity extends BaseActivity<RecordForm> implements
		RecordForm.RecordUserAction ,InputRecordNameDlg.OnInputRecordNameListener,  SaveRecordDlg.OnSaveRecordListener, BaseObserver {
	/**
	 * When this extra is true, the user picks the menu id in SaveRecordDlg; otherwise it is read
	 * from EXTRA_RING_MENUID, which defaults to -1.
	 */
	public static final String EXTRA_ENTRY_MAIN = "extra_entry_main";
	public static final String EXTRA_RING_MENUID = "extra_ring_menuid";

	/**
	 * mTmpAudioPath holds the recording path for the whole life of the screen. mAudioName is set
	 * by the name dialog before any save. mSenceAudioPath remembers where a save moved the file,
	 * so that a failed upload can move it back.
	 */
	private String mTmpAudioPath;
	private String mAudioName;
	private String mSenceAudioPath;
	@Override
	public void initBeforeSetView(Bundle savedInstanceState) {
		
	}

	@Override
	public RecordForm newFormInstance() {
		return new RecordForm(this, this);
	}

	@Override
	public void prepareComplete(Bundle savedInstanceState) {
		// Registered before the finish() below can run, so finish() is the place that unregisters.
		RingModel.getInstance().registerObserver(this);
		mTmpAudioPath = generateTmpAudioPath();
		if (mTmpAudioPath == null) {
			ToastUtil.show(this, R.string.tip_sdcard_not_use);
			finish();
		} else {
			getForm().setAudio(mTmpAudioPath, 30);
		}
	}
	
	@Override
	public void finish() {
		RingModel.getInstance().unregisterObserver(this);
		super.finish();
	}

	@Override
	public void onClickReset(String audioPath) {
		// The old clip is deleted before a new recording starts into the same path; when the card
		// is not writable, nothing changes.
		if (!FileUtil.isExternalSDCardWritable()) {
			ToastUtil.show(this, R.string.tip_sdcard_not_use);
		} else {
			File file = new File(audioPath);
			file.delete();
			
			getForm().startRecord();
		}
	}

	@Override
	public void onClickSave(String audioPath) {
		new InputRecordNameDlg(this, this).show();
	}

	private String generateTmpAudioPath() {
		SmartAnswerApplication app = (SmartAnswerApplication) getApplication();
		String dir = app.getAppDir().getAudioDir();
		// A random UUID file name, for example <audioDir>/<uuid>.wav, keeps each screen's
		// temporary recording separate; a null dir gives null, which prepareComplete treats as no
		// usable card.
		return dir == null ? null : dir + "/" + UUID.randomUUID().toString()
				+ ".wav";
	}
	
	private String generateAudioPath(int menuid, String name) {
		SmartAnswerApplication app = (SmartAnswerApplication) getApplication();
		String dir = app.getAppDir().getAudioSenceDir(menuid);
		// The scene path is built from the entered name, so two saves with the same name and menu
		// id give the same path.
		return dir == null ? null : dir + "/" + name + ".wav";
	}

	@Override
	public void onSaveRecord(int menuid) {
		sendRecord(menuid);
	}
	
	private void sendRecord(int menuid) {
		String senceAudioPath = generateAudioPath(menuid, mAudioName);
		if (senceAudioPath == null) {
			ToastUtil.show(this, R.string.tip_sdcard_not_use);
		} else {
			if (isNetWorkAvaiable()) {
				// The temporary file is moved, not copied; after a successful cut the temporary
				// path no longer holds the clip, until a failed upload moves it back.
				if (!FileUtil.cutFile(mTmpAudioPath, senceAudioPath)) {
					ToastUtil.show(this, R.string.tip_save_fail);
				} else {
					mSenceAudioPath = senceAudioPath;
					showWaitingDialog(R.string.tip_save_to_server);
					// The duration is read from the moved file and sent as a string of seconds
					// along with the file.
					RingModel.getInstance().addRing(menuid, String.valueOf(MediaUtil.getSecondDuration(getApplicationContext(), senceAudioPath)), mAudioName,
							new File(senceAudioPath));
				}
			}
		}
	}

	@Override
	public void onInputRecordName(String name) {
		mAudioName = name;
		if (getIntent().getBooleanExtra(EXTRA_ENTRY_MAIN, false)) {
			new SaveRecordDlg(this, this).show();		
		} else {
			sendRecord(getIntent().getIntExtra(EXTRA_RING_MENUID, -1));
		}
	}

	@Override
	public void onUpdate(int what, Object data) {
		// The waiting dialog is dismissed on either result; a saved ring closes the screen, a failed
		// one keeps it open.
		dismissWaitingDialog();
		switch (what) {
		case ModelMessage.ADD_RING_OK:
			ToastUtil.show(this, R.string.tip_save_ok);
			finish();
			break;
		case ModelMessage.ADD_RING_FAIL:
			// The clip goes back to its temporary path, so it can be heard, recorded again or
			// saved again.
			FileUtil.cutFile(mSenceAudioPath, mTmpAudioPath);
			ToastUtil.show(this, R.string.tip_save_fail);
			break;
		}
	}

	@Override
	public boolean interest(int what) {
		return what == ModelMessage.ADD_RING_OK || what == ModelMessage.ADD_RING_FAIL;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			getForm().onClickBackBtn();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
