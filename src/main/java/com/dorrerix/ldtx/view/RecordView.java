/*
 * A record-and-replay button. Taps move mStatus from none through recording to playback, pause and
 * resume. AudioRecord and AudioPlay report back through the callback methods here, which set the
 * status, swap the icon and forward each event to the RecordViewListener. setAudio and setListener
 * must be called before the first tap: recording reads the path and limit, and every callback uses
 * the listener without a null check. While recording or playing, a main-thread Handler cycles five
 * background frames, and every stop, pause or end removes those frame messages.
 */
package com.dorrerix.ldtx.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrerix.ldtx.R;
import com.welrivo.api.audio.AudioPlay;
import com.welrivo.api.audio.AudioRecord;
import com.welrivo.util.FileUtil;
import com.welrivo.util.LogUtil;
import com.welrivo.util.ToastUtil;

public class RecordView extends LinearLayout implements AudioRecord.OnRecordListener, AudioPlay.OnPlayListener {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_RECORDING = 1;
    public static final int STATUS_RECORD_END = 2;
    public static final int STATUS_RECORD_ERROR = 3;
    public static final int STATUS_PLAYING = 4;
    public static final int STATUS_PLAY_PAUSE = 5;

    private int mStatus = STATUS_NONE;
    private ImageView mImageView;
    private AudioRecord mAudioRecord;
    private String mFilePath;
    private int mMaxDuration;
    private AudioPlay mAudioPlay;
    private RecordViewListener mListener;
    private int[] mBgs;
    private final int FRAME_COUNT = 5;
    private final int FRAME_TIME_INTERVAL = 70;
    private final int WHAT_FRAME = 1;
    private int mIndex = 0;
    private MediaPlayer mPlayer;

    /**
     * Each frame message advances mIndex and wraps it, so index 4 goes to 5 and back to 0. It then
     * reposts itself after 70 ms, and the loop runs until the WHAT_FRAME messages are removed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mIndex++;
            if (mIndex == FRAME_COUNT) mIndex = 0;
            setBackgroundResource(mBgs[mIndex]);
            mHandler.sendEmptyMessageDelayed(WHAT_FRAME, FRAME_TIME_INTERVAL);
        }
    };

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes the flag on to the inner image, because taps are handled there and not on this
     * layout. It needs onFinishInflate to have found the image first.
     */
    @Override
    public void setClickable(boolean click) {
        super.setClickable(click);
        mImageView.setClickable(click);
    }

    @Override
    protected void onFinishInflate() {
        mImageView = (ImageView) findViewById(R.id.img);
        // Five frames, matching FRAME_COUNT, at which the handler wraps its index.
        mBgs = new int[]{R.drawable.pic_recored_btn_bg1, R.drawable.pic_recored_btn_bg2, R.drawable.pic_recored_btn_bg3, R.drawable.pic_recored_btn_bg4, R.drawable.pic_recored_btn_bg5};
        setBackgroundResource(mBgs[0]);
        mImageView.setImageResource(R.drawable.icon_record_microphone);
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelf();
            }
        });
    }

    public void startSound() {
        // A new player is made for each cue and releases itself once it finishes.
        mPlayer = MediaPlayer.create(getContext(), R.raw.di);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                mp.release();
            }

        });
        mPlayer.start();
    }

    public void setListener(RecordViewListener listener) {
        mListener = listener;
    }

    public void setAudio(String filePath, int maxDuration) {
        mFilePath = filePath;
        mMaxDuration = maxDuration;
    }

    /**
     * Valid only after startRecord has created the recorder.
     */
    public int getDuration() {
        return mAudioRecord.getDuration();
    }

    public int getStatus() {
        return mStatus;
    }

    // 开始录制
    public void startRecord() {
        // A new recorder is made each time, taking its path and limit from setAudio. The status
        // stays unchanged until onStartRecord reports back.
        mAudioRecord = new AudioRecord(getContext(), mFilePath, false);
        mAudioRecord.setMaxDuration(mMaxDuration);
        mAudioRecord.setAbandonDuration(0);
        mAudioRecord.setOnRecordListener(this);
        mAudioRecord.startRecord();
        mImageView.setImageResource(R.drawable.icon_record_microphone);
    }

    /**
     * Drops a start still waiting for the cue sound, and the frames, for a screen being left.
     */
    public void cancelStart() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void stopPlay() {
        // Does nothing before the first playback has created the player.
        if (mAudioPlay != null)
            mAudioPlay.stopPlay();
    }

    @Override
    public void onPreRecord() {
        LogUtil.log(getClass(), "onPreRecord");
        mListener.onRecordPrepare();
    }

    @Override
    public void onStartRecord() {
        LogUtil.log(getClass(), "onStartRecord");
        // Switching to RECORDING here is what lets the next tap stop the recording.
        mStatus = STATUS_RECORDING;
        mHandler.sendEmptyMessageDelayed(WHAT_FRAME, FRAME_TIME_INTERVAL);
        mListener.onRecordStart();
    }

    @Override
    public void onRecording(int duration) {
        LogUtil.log(getClass(), "onRecording:" + duration);
        mListener.onRecording(duration);
    }

    @Override
    public void onEndRecord(boolean success) {
        LogUtil.log(getClass(), "onEndRecord:" + success);
        // Frames stop on both outcomes. Only success allows playback, since a tap in RECORD_ERROR
        // matches no branch of onClickSelf.
        mHandler.removeMessages(WHAT_FRAME);
        if (success) {
            mStatus = STATUS_RECORD_END;
            mImageView.setImageResource(R.drawable.icon_record_play);
            mListener.onRecordEnd();
        } else {
            mStatus = STATUS_RECORD_ERROR;
            mListener.onRecordError();
        }
    }

    @Override
    public void onErrorPlay() {
        LogUtil.log(getClass(), "onErrorPlay");
        // Errors and interruptions share the completion path and return to RECORD_END, so a tap
        // plays the recording again with the same player.
        onCompletionPlay();
    }

    @Override
    public void onStartPlay() {
        LogUtil.log(getClass(), "onStartPlay");
        mStatus = STATUS_PLAYING;
        mHandler.sendEmptyMessageDelayed(WHAT_FRAME, FRAME_TIME_INTERVAL);
        mImageView.setImageResource(R.drawable.icon_record_stop);
        mListener.onPlayStart();
    }

    @Override
    public void onCompletionPlay() {
        LogUtil.log(getClass(), "onCompletionPlay");
        mHandler.removeMessages(WHAT_FRAME);
        mStatus = STATUS_RECORD_END;
        mImageView.setImageResource(R.drawable.icon_record_play);
        mListener.onPlayEnd();
    }

    @Override
    public void onInterruptPlay() {
        LogUtil.log(getClass(), "onInterruptPlay");
        onCompletionPlay();
    }

    @Override
    public void onPlaying(long time) {
        LogUtil.log(getClass(), "onPlaying:" + time);
        // The position arrives as a long and is narrowed to int for the listener.
        mListener.onPlaying((int) time);
    }

    /**
     * Frames stop while paused and the play icon shows what a tap will do next; onResumePlay
     * restarts both.
     */
    @Override
    public void onPausePlay() {
        LogUtil.log(getClass(), "onPausePlay");
        mStatus = STATUS_PLAY_PAUSE;
        mHandler.removeMessages(WHAT_FRAME);
        mImageView.setImageResource(R.drawable.icon_record_play);
        mListener.onPlayPause();
    }

    @Override
    public void onResumePlay() {
        LogUtil.log(getClass(), "onResumePlay");
        mStatus = STATUS_PLAYING;
        mHandler.sendEmptyMessageDelayed(WHAT_FRAME, FRAME_TIME_INTERVAL);
        mImageView.setImageResource(R.drawable.icon_record_stop);
        mListener.onPlayResume();
    }

    /**
     * Taps are refused with a toast while external storage is not writable. Otherwise the current
     * status picks one step: start, stop, play, pause or resume.
     */
    private void onClickSelf() {
        // 判断sd存储
        if (!FileUtil.isExternalSDCardWritable()) {
            ToastUtil.show(getContext(), R.string.tip_sdcard_not_use);
            return;
        }
        if (mStatus == STATUS_NONE) {
            // The status stays NONE until onStartRecord, so clicks are locked from this tap on, as
            // the listener locks them while recording is prepared.
            mListener.onRecordPrepare();
            startSound();
            // The one-second delay lets the cue sound play before the microphone opens.
            mHandler.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    startRecord();
                                                                }
                                                            }
                    , 1000);
        }
        //　停止录制
        else if (mStatus == STATUS_RECORDING) {
            // Only asks the recorder to stop; the status changes when onEndRecord reports back.
            mAudioRecord.stopRecord();
        }
        // 开始播放
        else if (mStatus == STATUS_RECORD_END) {
            // The player is made once, on first playback, and reused for later replays of the same
            // path.
            if (mAudioPlay == null) {
                mAudioPlay = new AudioPlay(getContext(), mFilePath);
                mAudioPlay.setOnPlayListener(this);
            }
            // As with recording, the status moves only in the play callbacks, so each branch here
            // just issues a request.
            mAudioPlay.startPlay();
        }
        // 暂停播放
        else if (mStatus == STATUS_PLAYING) {
            mAudioPlay.pausePlay();
        }
        //  继续播放
        else if (mStatus == STATUS_PLAY_PAUSE) {
            mAudioPlay.resumePlay();
        }
    }

    /**
     * Each event arrives after the view has set its status and icon. onRecordPrepare comes both
     * from the tap itself and from the recorder's onPreRecord.
     */
    public interface RecordViewListener {
        void onRecordPrepare();

        void onRecordStart();

        void onRecording(int duration);

        void onRecordEnd();

        void onRecordError();

        void onPlayStart();

        void onPlaying(int progress);

        void onPlayEnd();

        void onPlayPause();

        void onPlayResume();
    }
}
