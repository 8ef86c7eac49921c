/*
 * One ring entry that plays, pauses and resumes the audio file of its RingInfo through an
 * AudioPlay. Taps only send requests and set the icon, while mStatus changes in the play
 * callbacks. A spinner covers the button from a fresh start until playback begins. Completion,
 * interruption and error all return the entry to the stopped state.
 */
package com.dorrerix.ldtx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.model.bean.RingInfo;
import com.welrivo.api.audio.AudioPlay;
import com.welrivo.util.LogUtil;

public class RingView extends RelativeLayout implements AudioPlay.OnPlayListener {
	
	private RingInfo mInfo;
	private AudioPlay mAudioPlay;
	private ImageView mImageView;
	private ProgressBar mProgressBar;
	private final int STATUS_STOP = 0;
	private final int STATUS_PAUSE = 1;
	private final int STATUS_PLAYING = 2;
	private int mStatus = STATUS_STOP;
	
	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	} 
	
	
	@Override
	protected void onFinishInflate() {
		mImageView = (ImageView) findViewById(R.id.image);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
	}

	/**
	 * Must run before the first tap. Each call replaces the player with one for the new file and
	 * leaves mStatus as it was.
	 */
	public void setRing(RingInfo info) {
		mInfo = info;
		mAudioPlay = new AudioPlay(getContext(), mInfo.audiofile);
		mAudioPlay.setOnPlayListener(this);
	}
	
	public void onClickRing() {
		// playing
		if(mStatus == STATUS_PLAYING) {
			// The icon changes right away; mStatus follows once onPausePlay reports.
			mImageView.setImageResource(R.drawable.btn_activate_sound_play);
			mAudioPlay.pausePlay();
		} // pause
		else if(mStatus == STATUS_PAUSE ) {
			mImageView.setImageResource(R.drawable.btn_activate_sound_stop);
			mAudioPlay.resumePlay();
		} // none
		else {
			// From stop, the icon is cleared and the spinner shown until onStartPlay swaps in the
			// stop icon.
			mImageView.setImageBitmap(null);
			mProgressBar.setVisibility(View.VISIBLE);
			mAudioPlay.startPlay();
		}
		
	}
	
	public void stopPlay() {
		// Does nothing when setRing was never called.
		if(mAudioPlay != null) 
			mAudioPlay.stopPlay();
	}


	@Override
	public void onStartPlay() {
		LogUtil.log(getClass(), "onStartPlay");
		mStatus = STATUS_PLAYING;
		mImageView.setImageResource(R.drawable.btn_activate_sound_stop);
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onCompletionPlay() {
		LogUtil.log(getClass(), "onCompletionPlay");
		doWhenEndPlay();
	}

	@Override
	public void onInterruptPlay() {
		LogUtil.log(getClass(), "onInterruptPlay");
		doWhenEndPlay();
	}

	@Override
	public void onErrorPlay() {
		LogUtil.log(getClass(), "onErrorPlay");
		doWhenEndPlay();
	}

	@Override
	public void onPlaying(long time) {
		
	}

	@Override
	public void onPausePlay() {
		LogUtil.log(getClass(), "onPausePlay");
		mStatus = STATUS_PAUSE;
		
	}

	@Override
	public void onResumePlay() {
		LogUtil.log(getClass(), "onResumePlay");
		mStatus = STATUS_PLAYING;
	}
	
	/**
	 * Shared end state: the spinner is hidden and the next tap takes the start branch again.
	 */
	private void doWhenEndPlay() {
		mStatus = STATUS_STOP;
		mImageView.setImageResource(R.drawable.btn_activate_sound_play);
		mProgressBar.setVisibility(View.GONE);
	}

}
