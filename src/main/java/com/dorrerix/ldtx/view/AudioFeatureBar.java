/*
 * Plays one left message's audio in a bar that switches between a play panel and an actions panel,
 * and reports taps and playback start to an AudioFeatureBarListener. setLeaveMsgInfo binds the
 * message and creates its AudioPlay, whose callbacks drive mStatus, the duration label and the
 * seek bar. The play button reads mStatus to choose between pause, resume and start, so the status
 * changes only when the player reports back. The listener is called without a null check, so it
 * must be set before any action button is tapped or playback starts.
 */
package com.dorrerix.ldtx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.model.bean.LeaveMsgInfo;
import com.welrivo.api.audio.AudioPlay;
import com.welrivo.util.LogUtil;

public class AudioFeatureBar extends LinearLayout implements AudioPlay.OnPlayListener
{

	private View mFeatureLayout, mPlayLayout;
	private TextView mPlayDurationTv, mPlayProgressTv;
	private SeekBar mPlaySeekBar;

	private TextView mCallBtn, mSendSmsBtn, mDeleteBtn;
	private ImageView mChangeAudioBtn, mPlayBtn, mChangeFeatureBtn;

	private AudioPlay mAudioPlay;
	private LeaveMsgInfo mInfo;

	private AudioFeatureBarListener mListener;

	/**
	 * mStatus is changed only in player callbacks: onStartPlay and onResumePlay set playing,
	 * onPausePlay sets pause, and the three end callbacks reset it to stop.
	 */
	private final int STATUS_STOP = 0;
	private final int STATUS_PAUSE = 1;
	private final int STATUS_PLAYING = 2;
	private int mStatus = STATUS_STOP;

	public AudioFeatureBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		// The panels are looked up here because child views exist only after inflation; the bar
		// opens on the play panel with the actions panel hidden.
		initFeatureView();
		initPlayView();
		// swallow clicks on the bar itself
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
	}

	public void setLeaveMsgInfo(LeaveMsgInfo info)
	{
		// a rebind of the message shown keeps its player, so pause and stop reach the one playing
		if (info == mInfo)
		{
			return;
		}
		this.mInfo = info;
		// A new message gets its own AudioPlay, with this bar as its listener.
		mAudioPlay = new AudioPlay(getContext(), info.audiofile);
		mAudioPlay.setOnPlayListener(this);
	}

	public void setListener(AudioFeatureBarListener listener)
	{
		this.mListener = listener;
	}

	/**
	 * Does nothing before a message has been bound.
	 */
	public void stopPlay()
	{
		if (mAudioPlay != null)
		{
			mAudioPlay.stopPlay();
		}
	}

	private void initFeatureView()
	{
		mFeatureLayout = findViewById(R.id.layout_feature);
		mFeatureLayout.setVisibility(View.GONE);

		mCallBtn = (TextView) findViewById(R.id.btn_call);
		mCallBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mListener.onClickCallBtn(mInfo);
			}
		});

		mSendSmsBtn = (TextView) findViewById(R.id.btn_send_sms);
		mSendSmsBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mListener.onClickSendSmsBtn(mInfo);
			}
		});

		mDeleteBtn = (TextView) findViewById(R.id.btn_delete);
		mDeleteBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mListener.onClickDeleteBtn(mInfo);
			}
		});

		mChangeAudioBtn = (ImageView) findViewById(R.id.btn_change_audio);
		mChangeAudioBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPlayLayout.setVisibility(View.VISIBLE);
				mFeatureLayout.setVisibility(View.GONE);
			}
		});
	}

	private void initPlayView()
	{
		mPlayLayout = findViewById(R.id.layout_play);
		mPlayLayout.setVisibility(View.VISIBLE);

		mPlayProgressTv = (TextView) findViewById(R.id.audio_progress);
		mPlayProgressTv.setText("00:00");
		mPlayDurationTv = (TextView) findViewById(R.id.audio_duration);
		mPlayDurationTv.setText("00:00");

		mPlaySeekBar = (SeekBar) findViewById(R.id.audio_seekbar);
		mPlaySeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
				{
					@Override
					public void onStopTrackingTouch(SeekBar seekBar)
					{}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar)
					{}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser)
					{
						// only seek on user drags, not on playback progress updates
						if (fromUser)
						{
							// Progress lies in the seek bar's range, whose max onStartPlay sets to
							// the duration.
							mAudioPlay.seekto(progress);
						}
					}
				});

		mPlayBtn = (ImageView) findViewById(R.id.btn_play);
		mPlayBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Pause and resume act on the current player; any other status, including after an
				// end callback, starts playback from the beginning.
				if (mStatus == STATUS_PLAYING)
				{
					mPlayBtn.setImageResource(R.drawable.btn_mcleavemsg_stop);
					mAudioPlay.pausePlay();
				}
				else if (mStatus == STATUS_PAUSE)
				{
					mPlayBtn.setImageResource(R.drawable.btn_mcleavemsg_play);
					mAudioPlay.resumePlay();
				}
				else
				{
					mPlayBtn.setImageResource(R.drawable.btn_mcleavemsg_play);
					mAudioPlay.startPlay();
				}

			}
		});

		mChangeFeatureBtn = (ImageView) findViewById(R.id.btn_change_feature);
		mChangeFeatureBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPlayLayout.setVisibility(View.GONE);
				mFeatureLayout.setVisibility(View.VISIBLE);
				mPlayBtn.setImageResource(R.drawable.btn_mcleavemsg_stop);
				// Switching to the actions panel also stops playback and resets the play icon.
				mAudioPlay.stopPlay();
			}
		});
	}

	private int getDuration()
	{
		// A duration of 0 is taken as not yet known; it is read from the player once and cached in
		// the message.
		if(mInfo.audioDuration == 0) {
			mInfo.audioDuration = (int) mAudioPlay.getDuration();
		}
		return mInfo.audioDuration;
	}

	@Override
	public void onStartPlay()
	{
		LogUtil.log(getClass(), "onStartPlay");
		mStatus = STATUS_PLAYING;
		int duration = getDuration();
		// The duration is split as seconds, so 125 is shown as 02:05.
		int seconds = duration % 60;
		int minutes = duration / 60;
		mPlayDurationTv
				.setText(String.format("%02d:%02d", minutes, seconds));
		mPlaySeekBar.setMax(duration);
		mListener.onStartPlayAudio(mInfo);
	}

	@Override
	public void onCompletionPlay()
	{
		LogUtil.log(getClass(), "onCompletionPlay");
		doWhenEndPlay();
	}

	@Override
	public void onInterruptPlay()
	{
		LogUtil.log(getClass(), "onInterruptPlay");
		doWhenEndPlay();
	}

	@Override
	public void onErrorPlay()
	{
		LogUtil.log(getClass(), "onErrorPlay");
		doWhenEndPlay();
	}

	@Override
	public void onPlaying(long progress)
	{
		LogUtil.log(getClass(), "onPlaying:" + progress);
		// Cast to int; it is in the same units as the max set from the duration.
		mPlaySeekBar.setProgress((int) progress);
	}

	@Override
	public void onPausePlay()
	{
		LogUtil.log(getClass(), "onPausePlay");
		mStatus = STATUS_PAUSE;
	}

	@Override
	public void onResumePlay()
	{
		LogUtil.log(getClass(), "onResumePlay");
		mStatus = STATUS_PLAYING;
	}

	private void doWhenEndPlay()
	{
		// Shared by completion, interruption and error. Resetting to stop makes the next play tap
		// call startPlay, and the seek bar returns to 0.
		mStatus = STATUS_STOP;
		mPlayBtn.setImageResource(R.drawable.btn_mcleavemsg_stop);
		mPlaySeekBar.setProgress(0);
	}

	public interface AudioFeatureBarListener
	{
		public void onClickCallBtn(LeaveMsgInfo info);

		public void onClickSendSmsBtn(LeaveMsgInfo info);

		public void onClickDeleteBtn(LeaveMsgInfo info);

		public void onStartPlayAudio(LeaveMsgInfo info);
	}

}
