/*
 * Drives the voice-recording screen. RecordView does the recording and playback and reports each
 * stage through RecordViewListener, and this form turns those reports into status text, a timer,
 * and which buttons are shown. A recording starts with a cue sound and a one-second delay posted
 * on mHandler, and leaving the screen clears that pending start. While recording is being prepared
 * the record view is made unclickable. It is clickable again one second after recording starts, or
 * as soon as recording ends or fails. Reset and Save become visible only after a recording ends,
 * and both hand the audio path to RecordUserAction.
 */
package com.dorrerix.ldtx.form;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.component.BaseForm;
import com.dorrerix.ldtx.component.UserAction;
import com.dorrerix.ldtx.view.RecordView;
import com.welrivo.util.ToastUtil;

public class RecordForm extends BaseForm<RecordForm.RecordUserAction>implements RecordView.RecordViewListener {

	private RecordView mRecordView; // 录音View
	/**
	 * Set by setAudio and handed unchanged to the save and reset callbacks; null until setAudio
	 * runs.
	 */
	private String mAudioPath;
	private TextView mStatusView, mTimeView, mTipView, mWarnTipView;
	private Button mResetButton;
	private Button mSaveButton;
	private Context mContext;
	/**
	 * Main-looper handler that carries only the delayed start runnables, so clearing all its
	 * messages cancels a pending start and nothing else.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public RecordForm(BaseActivity<?> activity, RecordUserAction userAction) {
		super(activity, userAction);
		mContext = activity;
	}

	public interface RecordUserAction extends UserAction {
		void onClickSave(String mAudioFile);

		void onClickReset(String mAudioFile);
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_record;
	}

	@Override
	protected void loadViews(View rootView) {
		mRecordView = (RecordView) rootView.findViewById(R.id.record_view);
		mRecordView.setListener(this);
		rootView.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickBackBtn();
			}
		});

		mStatusView = (TextView) rootView.findViewById(R.id.txt_status);
		mStatusView.setText(R.string.txt_wait_record);

		mTimeView = (TextView) rootView.findViewById(R.id.txt_time);
		mTimeView.setText("00:00");

		mTipView = (TextView) rootView.findViewById(R.id.txt_tip);
		mTipView.setText(R.string.tip_click_start_record);

		mWarnTipView = (TextView) rootView.findViewById(R.id.txt_tip2);
		mWarnTipView.setText(R.string.tip_record_warn);

		mResetButton = (Button) rootView.findViewById(R.id.btn_reset);
		// Reset and Save stay hidden until onRecordEnd shows them, and onRecordStart hides them
		// again.
		mResetButton.setVisibility(View.GONE);
		mResetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback is stopped first so audio does not keep playing while the action resets
				// the file.
				if (mRecordView.getStatus() == RecordView.STATUS_PLAYING) {
					mRecordView.stopPlay();
				}
				getUserAction().onClickReset(mAudioPath);
			}
		});

		mSaveButton = (Button) rootView.findViewById(R.id.btn_save);
		mSaveButton.setVisibility(View.GONE);
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getUserAction().onClickSave(mAudioPath);
			}
		});
	}

	@Override
	public void destroy() {
		// Leaves the record view clickable before the base teardown runs.
		doWhenRecordPrepareComplete();

		super.destroy();
	}

	/**
	 * Must run before startRecord. The path is kept here for Save and Reset, and maxtime goes only
	 * to the record view.
	 */
	public void setAudio(String file, int maxtime) {
		mAudioPath = file;
		mRecordView.setAudio(file, maxtime);
	}

	/**
	 * The record view plays a sound first; recording starts one second later so that sound is not
	 * captured. A start still pending from an earlier tap is replaced, so one recorder is made.
	 */
	public void startRecord() {
		mRecordView.startSound();

		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRecordView.startRecord();
			}
		}, 1000);
	}

	public int getDuration() {
		return mRecordView.getDuration();
	}

	public void onClickBackBtn() {
		// Back is refused with a toast while recording; in any other state playback stops and the
		// screen closes.
		if (mRecordView.getStatus() == RecordView.STATUS_RECORDING) {
			ToastUtil.show(getActivity(), R.string.tip_recording);
		} else {
			if (mRecordView.getStatus() == RecordView.STATUS_PLAYING) {
				mRecordView.stopPlay();
			}
			// a start still waiting for the cue sound must not record for the closed screen
			mHandler.removeCallbacksAndMessages(null);
			mRecordView.cancelStart();

			getActivity().finish();
		}
	}

	protected void doWhenRecordPrepare(int txt) {
		mRecordView.setClickable(false);
	}

	protected void doWhenRecordPrepareComplete() {
		mRecordView.setClickable(true);
	}

	@Override
	public void onRecordPrepare() {
		doWhenRecordPrepare(R.string.tip_record_prepare);
	}

	@Override
	public void onRecordStart() {
		// Posted on a new handler rather than mHandler, so clearing mHandler on back does not
		// cancel this re-enable.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				doWhenRecordPrepareComplete();
			}
		}, 1000);

		mStatusView.setText(R.string.txt_recording);
		mTimeView.setText("00:00");
		mTipView.setText(R.string.tip_click_end_record);
		mWarnTipView.setVisibility(View.VISIBLE);
		mWarnTipView.setText(R.string.tip_record_warn);
		mResetButton.setVisibility(View.GONE);
		mSaveButton.setVisibility(View.GONE);
	}

	@Override
	public void onRecordEnd() {
		doWhenRecordPrepareComplete();

		mStatusView.setText(R.string.txt_end_record);
		// The duration is printed as two digits after a fixed "00:", so 7 shows as "00:07";
		// minutes are never computed.
		mTimeView.setText(String.format("00:%02d", mRecordView.getDuration()));
		mTipView.setText(R.string.tip_click_listen_record);
		mWarnTipView.setVisibility(View.GONE);
		mResetButton.setVisibility(View.VISIBLE);
		mSaveButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRecordError() {

		// onRecordEnd below also re-enables the view and then shows the ended state with Reset and
		// Save, even after a failure.
		doWhenRecordPrepareComplete();

		ToastUtil.show(getActivity(), R.string.tip_record_fail);

		onRecordEnd();
	}

	@Override
	public void onRecording(int duration) {
		// Uses the same "00:%02d" format as onRecordEnd.
		mTimeView.setText(String.format("00:%02d", duration));
	}

	@Override
	public void onPlayStart() {
		mStatusView.setText(R.string.txt_listening);
		mTipView.setText(R.string.tip_click_end_listen);
	}

	@Override
	public void onPlayEnd() {
		mStatusView.setText(R.string.txt_end_record);
		mTipView.setText(R.string.tip_click_listen_record);
		mTimeView.setText(String.format("00:%02d", mRecordView.getDuration()));
	}

	@Override
	public void onPlayPause() {
		mStatusView.setText(R.string.txt_pause_listen);
		mTipView.setText(R.string.tip_click_listen_record);
	}

	@Override
	public void onPlayResume() {
		mStatusView.setText(R.string.txt_listening);
		mTipView.setText(R.string.tip_click_end_listen);
	}

	@Override
	public void onPlaying(int duration) {
		mTimeView.setText(String.format("00:%02d", duration));
	}

	@Override
	protected String getTitle() {
		return getActivity().getString(R.string.txt_to_record);
	}

}
