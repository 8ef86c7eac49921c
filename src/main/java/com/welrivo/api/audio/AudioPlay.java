/*
 * Plays one audio source, either a region of an asset file descriptor or a path, through a
 * MediaPlayer, and reports what happens to an optional listener through a Handler. startPlay
 * releases any earlier player, builds a new one and prepares it on a worker thread. Once prepared,
 * a progress message reschedules itself every mIntervalTime until pausePlay or endPlay removes it.
 * Completion, errors and stopPlay all go through endPlay, which releases the player and cancels
 * the ticks. Every public method checks mPlayer for null, so calls before startPlay or after the
 * end do nothing.
 */
package com.welrivo.api.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.welrivo.util.LogUtil;

/**
 * 播放器
 */
public class AudioPlay {
    // 当前播放的资源文件
    private AssetFileDescriptor mAssertFileDescriptor;
    /** 播放器实例 */
    private MediaPlayer mPlayer;
    /** 文件路径 */
    private String mFilePath;
    /** 上下文 */
    private Context mContext;
    /** 检查播放时长间隔 */
    private long mIntervalTime = 1000L;
    /** 播放的时长-毫秒 */
    private long mMilliDuration = 0;
    /** 正在播放 */
    private final int WHAT_PLAYING = 1;

    private final int WHAT_PLAY_START = 2;

    private final int WHAT_PLAY_ERROR = 3;

    private final int WHAT_PLAY_COMPLETION = 4;

    private final int WHAT_PLAY_INTERRUPT = 5;

    private final int WHAT_PLAY_PAUSE = 6;

    private final int WHAT_PLAY_RESUME = 7;

    private OnPlayListener mListener;

    /**
     * No Looper is passed, so the Handler binds to the thread that constructs this object, which
     * must have one. Every listener callback runs on that thread, and an event that arrives while
     * no listener is set is dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_PLAYING:
                    if (mListener != null) {
                        mListener.onPlaying(getCurProgress());
                    }
                    // The tick reschedules itself: with the default 1000 ms, onPlaying fires about
                    // once a second until pausePlay or endPlay removes WHAT_PLAYING.
                    sendEmptyMessageDelayed(WHAT_PLAYING, mIntervalTime);
                    break;
                case WHAT_PLAY_START:
                    if (mListener != null) {
                        mListener.onStartPlay();
                    }
                    break;
                case WHAT_PLAY_ERROR:
                    if (mListener != null) {
                        mListener.onErrorPlay();
                    }
                    break;
                case WHAT_PLAY_COMPLETION:
                    if (mListener != null) {
                        mListener.onCompletionPlay();
                    }
                    break;
                case WHAT_PLAY_INTERRUPT:
                    if (mListener != null) {
                        mListener.onInterruptPlay();
                    }
                    break;
                case WHAT_PLAY_PAUSE:
                    if (mListener != null) {
                        mListener.onPausePlay();
                    }
                    break;
                case WHAT_PLAY_RESUME:
                    if (mListener != null) {
                        mListener.onResumePlay();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 构造函数
     * 
     * @param context
     * @param assetFileDescriptor
     * 
     */
    public AudioPlay(Context context, AssetFileDescriptor assetFileDescriptor) {
        mContext = context;
        this.mAssertFileDescriptor = assetFileDescriptor;
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param path
     * 
     */
    public AudioPlay(Context context, String path) {
        mContext = context;
        this.mFilePath = path;
    }

    /**
     * 设置播放监听
     * 
     * @param listener
     */
    public void setOnPlayListener(OnPlayListener listener) {
        mListener = listener;
    }

    /**
     * 设置实时间隔时间 毫秒
     * 
     * @param intervalTime
     */
    public void setIntervalTime(long intervalTime) {
        // The value is read only when the next tick is scheduled, so a change takes effect after
        // the tick already pending; for example, 500 gives about two onPlaying calls per second.
        this.mIntervalTime = intervalTime;
    }

    /**
     * 是否正在播放
     * 
     * @return
     */
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        // Releasing the previous player first keeps at most one MediaPlayer per instance and
        // cancels its pending ticks before the new one exists.
        endPlay();
        mPlayer = new MediaPlayer();
        mPlayer.setLooping(false);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The start event and the first progress tick are both queued at once, so
                // onStartPlay comes just before the first onPlaying.
                mHandler.sendEmptyMessage(WHAT_PLAY_START);
                mHandler.sendEmptyMessage(WHAT_PLAYING);
            }
        });

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is released before the completion event is sent, so the listener
                // already sees isPlaying return false and no further ticks.
                endPlay();
                mHandler.sendEmptyMessage(WHAT_PLAY_COMPLETION);
            }
        });

        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                endPlay();
                mHandler.sendEmptyMessage(WHAT_PLAY_ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener; the listener gets only onErrorPlay.
                return true;
            }
        });
        try {
            // The descriptor's start offset and length select just the asset's bytes within the
            // underlying file.
            if (this.mAssertFileDescriptor != null) {
                mPlayer.setDataSource(this.mAssertFileDescriptor.getFileDescriptor(),
                        this.mAssertFileDescriptor.getStartOffset(), this.mAssertFileDescriptor.getLength());
            } else {
                if (this.mFilePath != null) {
                    mPlayer.setDataSource(this.mFilePath);
                } else {
                    // With neither source set, only the error is reported and no preparing thread
                    // is started.
                    mHandler.sendEmptyMessage(WHAT_PLAY_ERROR);
                    return;
                }
            }
            // prepare() blocks until the source is ready, so it runs off the calling thread on
            // this player; a failure there is handled on the handler's thread, where it releases
            // the player and reports an error unless a later startPlay or stopPlay has already
            // replaced or released it.
            final MediaPlayer player = mPlayer;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        player.prepare();
                        player.start();
                    } catch (Exception e) {
                        LogUtil.error(getClass(), "startPlay", e);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (player == mPlayer) {
                                    endPlay();
                                    mHandler.sendEmptyMessage(WHAT_PLAY_ERROR);
                                }
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {
            // setDataSource failures land here and end the same way as player errors: the player
            // is released and onErrorPlay follows.
            LogUtil.error(getClass(), "startPlay", e);
            endPlay();
            mHandler.sendEmptyMessage(WHAT_PLAY_ERROR);
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // On an instance with no player, nothing is sent; otherwise the player is released and the
        // listener gets onInterruptPlay rather than onCompletionPlay.
        if (mPlayer != null) {
            endPlay();
            mHandler.sendEmptyMessage(WHAT_PLAY_INTERRUPT);
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            // The tick is removed before pausing so that onPlaying stops while paused.
            mHandler.removeMessages(WHAT_PLAYING);
            mPlayer.pause();
            mHandler.sendEmptyMessage(WHAT_PLAY_PAUSE);
        }
    }

    /**
     * 继续播放
     */
    public void resumePlay() {
        if (mPlayer != null && !mPlayer.isPlaying()) {
            // The tick is restarted with the playback; the message is queued, so it runs after
            // start and reports the resumed position.
            mHandler.sendEmptyMessage(WHAT_PLAYING);
            mPlayer.start();
            mHandler.sendEmptyMessage(WHAT_PLAY_RESUME);
        }
    }

    /**
     * 播放到指定位置(秒)
     * 
     * @param pos
     */
    public void seekto(int pos) {
        if (mPlayer != null) {
            // mMilliDuration is filled only by getDuration, so until that has been called every
            // seek goes to the start.
            if (mMilliDuration <= 0) {
                mPlayer.seekTo(0);
            } else {
                // The seconds are turned into milliseconds and clamped to the length: with a
                // length of 65432 ms, seekto(70) gives 70000, which is clamped to 65432.
                pos = pos * 1000;
                if (pos > mMilliDuration) {
                    pos = (int) mMilliDuration;
                }

                mPlayer.seekTo(pos);
            }
        }
    }

    /**
     * 获取总时长
     * 
     * @return
     */
    public long getDuration() {
        long duration = 0;
        if (mPlayer != null) {
            if (mMilliDuration <= 0) {
                // MediaPlayer reports milliseconds, and the value is cached on the first call;
                // 65432 ms is returned as 65 seconds by integer division.
                mMilliDuration = mPlayer.getDuration();
            }

            duration = mMilliDuration / 1000;
        }

        return duration;
    }

    /**
     * 获取当前播放到的位置（秒）
     * 
     * @return
     */
    public long getCurProgress() {
        long progress = 0l;
        if (mPlayer != null) {
            int pos = mPlayer.getCurrentPosition();
            // Partial seconds round up: 1500 ms gives 2, 2000 ms gives 2, and 0 gives 0.
            progress = (pos % 1000 == 0) ? (pos / 1000) : (pos / 1000 + 1);
        }
        return progress;
    }

    /** 播放结束 */
    private void endPlay() {
        if (mPlayer != null) {
            try {
                // stop can throw IllegalStateException when the player never got past preparing;
                // it is ignored so that release still runs.
                mPlayer.stop();
            } catch (Exception e) {
            }
            mPlayer.release();
            mPlayer = null;
            // 移除播放状态监听
            mHandler.removeMessages(WHAT_PLAYING);
        }
    }

    /**
     * 播放监听接口
     */
    public interface OnPlayListener {
        /** 开始播放 */
        void onStartPlay();

        /** 播放错误 */
        void onErrorPlay();

        /** 播放完成 */
        void onCompletionPlay();

        /** 播放中，返回当前播放时间 */
        void onPlaying(long second);

        /** 播放中断 */
        void onInterruptPlay();

        /** 暂停播放 */
        void onPausePlay();

        /** 继续播放 */
        void onResumePlay();
    }
}
