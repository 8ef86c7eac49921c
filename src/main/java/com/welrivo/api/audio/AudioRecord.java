/*
 * Records microphone audio to mFilePath using one of two strategies chosen when the object is
 * built: MediaRecorder for compressed output, or a raw android.media.AudioRecord whose PCM is
 * wrapped in a WAV header. Both strategies report progress through a main-looper Handler:
 * pre-record, start, one tick per second, then an end carrying a success flag, or an error. The
 * tick counter calls stopRecord when it reaches mMaxDuration. The setters must run before
 * startRecord. Encoder, format and the abandon threshold are read only by the compressed strategy.
 */
package com.welrivo.api.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorrerix.ldtx.app.SmartAnswerApplication;
import com.welrivo.util.LogUtil;
import com.welrivo.util.MediaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音器
 */
public class AudioRecord {
    /**
     * 文件路径
     */
    private String mFilePath;

    // 录音最大时长
    private int mMaxDuration = 60;
    // 编码
    private int mAudioEncoder = MediaRecorder.AudioEncoder.DEFAULT;
    // 格式
    private int mAudioFormat = MediaRecorder.OutputFormat.DEFAULT;
    // 抛弃时长
    private float mAbandonDuration = 0.5f;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 不同的录音策略
     */
    private RecordStrategy mRecordStrategy;

    /**
     * These message codes are what the handler maps onto the OnRecordListener callbacks; each must
     * stay distinct.
     */
    private final int WHAT_START_RECORD = 1;

    private final int WHAT_END_RECORD = 2;

    private final int WHAT_RECORDING = 3;

    private final int WHAT_RECORD_ERROR = 4;

    private final int WHAT_PRE_RECORD = 5;

    private OnRecordListener mListener;

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread, even when it is
     * sent from the raw strategy's worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_START_RECORD:
                    if (mListener != null) {
                        mListener.onStartRecord();
                    }
                    break;
                case WHAT_RECORDING:
                    // arg1 holds the number of seconds elapsed. With the default of 60,
                    // onRecording reports 0 through 59, and the tick for 60 calls stopRecord
                    // instead.
                    int duration = msg.arg1;
                    if (duration >= mMaxDuration) {
                        stopRecord();
                    } else {
                        sendRecording(duration + 1);
                        if (mListener != null) {
                            mListener.onRecording(duration);
                        }
                    }
                    break;
                case WHAT_END_RECORD:
                    // Removing the pending messages stops the tick and drops any late start or
                    // error queued behind the end.
                    removeMessages(WHAT_PRE_RECORD);
                    removeMessages(WHAT_START_RECORD);
                    removeMessages(WHAT_RECORD_ERROR);
                    removeMessages(WHAT_RECORDING);
                    if (mListener != null) {
                        // arg1 carries the flag as encoded by sendEndRecord, where 1 means a kept
                        // recording.
                        boolean success = (msg.arg1 == 1) ? true : false;
                        mListener.onEndRecord(success);
                    }
                    break;
                case WHAT_PRE_RECORD:
                    if (mListener != null) {
                        mListener.onPreRecord();
                    }
                    break;
                case WHAT_RECORD_ERROR:
                    // An error also removes a pending end, so the listener sees onErrorPlay
                    // without a following onEndRecord.
                    removeMessages(WHAT_PRE_RECORD);
                    removeMessages(WHAT_START_RECORD);
                    removeMessages(WHAT_END_RECORD);
                    removeMessages(WHAT_RECORDING);
                    if (mListener != null) {
                        mListener.onErrorPlay();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 构造函数 默认压缩 存在损耗 失真可能性小
     */
    public AudioRecord(Context context, String outFilePath) {
        // The one-argument form uses the compressed MediaRecorder strategy.
        this(context, outFilePath, true);
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param outFilePath
     * @param compress
     *            是否压缩 压缩MediaRecorder 不压缩：AudioRecord
     */
    public AudioRecord(Context context, String outFilePath, boolean compress) {
        mContext = context;
        mFilePath = outFilePath;
        if (compress) {
            mRecordStrategy = new CompressRecord();
        } else {
            mRecordStrategy = new UncompressRecord();
        }
    }

    /**
     * 最大录音时长(秒)
     * 
     * @param duration
     */
    public void setMaxDuration(int duration) {
        // Zero or negative values are ignored, keeping the previous limit, which defaults to 60
        // seconds.
        if (duration > 0) {
            mMaxDuration = duration;
        }
    }

    /**
     * 设置音频编码方式
     * 
     */
    public void setEncoder(int encoder) {
        // This value and the format below are MediaRecorder constants; only the compressed
        // strategy applies them, on its background setup thread.
        mAudioEncoder = encoder;
    }

    /**
     * 设置录音文件格式
     * 
     */
    public void setFormat(int format) {
        mAudioFormat = format;
    }

    /**
     * 录音文件抛弃阀值(录音结束时，如果录音时间太短则抛弃,秒)
     * 
     * @param duration
     */
    public void setAbandonDuration(float duration) {
        // Compared in milliseconds when a compressed recording stops: 0.5 means files of 500 ms or
        // less are reported as unsuccessful.
        this.mAbandonDuration = duration;
    }

    /**
     * 设置录音监听
     * 
     * @param listener
     */
    public void setOnRecordListener(OnRecordListener listener) {
        this.mListener = listener;
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        // The call goes to the strategy fixed at construction; this class holds no recording state
        // of its own.
        mRecordStrategy.startRecord();
    }

    /**
     * 结束录音
     */
    public void stopRecord() {
        mRecordStrategy.stopRecord();
    }

    /**
     * 获取录音文件时长
     * 
     * @return
     */
    public int getDuration() {
        return MediaUtil.getSecondDuration(mContext, mFilePath);
    }

    private void sendPreRecord() {
        mHandler.sendEmptyMessage(WHAT_PRE_RECORD);
    }

    private void sendStartRecord() {
        mHandler.sendEmptyMessage(WHAT_START_RECORD);
    }

    private void sendEndRecord(boolean record) {
        Message message = mHandler.obtainMessage(WHAT_END_RECORD);
        message.arg1 = record ? 1 : 0;
        mHandler.sendMessage(message);
    }

    /**
     * Tick 0 is sent at once; each later second is delayed 1000 ms, so tick n arrives about n
     * seconds after the start.
     */
    private void sendRecording(int second) {
        Message message = mHandler.obtainMessage(WHAT_RECORDING);
        message.arg1 = second;
        if (second == 0) {
            mHandler.sendMessage(message);
        } else {
            mHandler.sendMessageDelayed(message, 1000);
        }
    }

    private void sendErrorRecord() {
        mHandler.sendEmptyMessage(WHAT_RECORD_ERROR);
    }

    /**
     * 录音策略
     */

    private interface RecordStrategy {
        /**
         * 开始录音
         */
        void startRecord();

        /**
         * 结束录音
         */
        void stopRecord();
    }

    /**
     * 压缩录音
     */
    private class CompressRecord implements RecordStrategy {

        private AsyncTask<String, Integer, Boolean> mAsyncTask;

        /**
         * 录音器实例
         */
        private MediaRecorder mMediaRecorder;

        @Override
        public void startRecord() {
            // A fresh MediaRecorder is created on each start. It is configured and started in
            // doInBackground, away from the calling thread.
            mMediaRecorder = new MediaRecorder();
            // 在后台线程中准备并启动录音
            mAsyncTask = new AsyncTask<String, Integer, Boolean>() {
                @Override
                protected void onPreExecute() {
                    // onPreExecute runs on the calling thread before the background work, so
                    // onPreRecord is queued ahead of any start or error.
                    sendPreRecord();
                }

                @Override
                protected Boolean doInBackground(String... args) {
                    try {
                        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        mMediaRecorder.setOutputFormat(mAudioFormat);
                        mMediaRecorder.setAudioEncoder(mAudioEncoder);
                        // The recorder gets its own limit in milliseconds, 60 giving 60000, in
                        // addition to the handler's tick counter.
                        mMediaRecorder.setMaxDuration(mMaxDuration * 1000);
                        mMediaRecorder.setOutputFile(mFilePath);
                        mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

                            @Override
                            public void onError(MediaRecorder mr, int what, int extra) {
                                LogUtil.error(AudioRecord.class, "onError:" + what);
                                // On a recorder error, the instance is released and cleared before
                                // the error event is queued.
                                mMediaRecorder.release();
                                mMediaRecorder = null;
                                sendErrorRecord();
                            }
                        });
                        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

                            @Override
                            public void onInfo(MediaRecorder mr, int what, int extra) {
                                switch (what) {
                                    case MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN:
                                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                                        // Each of these info codes ends the recording through the
                                        // same stopRecord path as the tick counter.
                                        stopRecord();
                                        break;
                                }
                            }
                        });
                        mMediaRecorder.prepare();
                        mMediaRecorder.start();
                        return true;
                    } catch (Throwable e) {
                        // If setup fails, the recorder is released here, and the false result
                        // makes onPostExecute send an error.
                        mMediaRecorder.release();
                        mMediaRecorder = null;
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // onPostExecute runs on the main thread, where start and tick 0 are queued
                    // together after a successful setup.
                    if (result) {
                        sendStartRecord();
                        sendRecording(0);
                    } else {
                        sendErrorRecord();
                    }
                }
            };
            mAsyncTask.execute();
        }

        @Override
        public void stopRecord() {
            // A null task means nothing has started or a stop has already finished, so when both
            // the tick limit and the recorder's limit fire, the second stopRecord does nothing.
            if (mAsyncTask != null) {
                // If setup has not finished, get() waits for it, then the recording is stopped and
                // always reported as unsuccessful; the task is then cancelled so that its
                // onPostExecute reports no start after that end.
                if (AsyncTask.Status.FINISHED != mAsyncTask.getStatus()) {
                    try {
                        mAsyncTask.get();
                    } catch (Throwable e) {
                    }
                    mAsyncTask.cancel(false);
                    try {
                        mMediaRecorder.stop();
                    } catch (Throwable e) {
                        LogUtil.error(getClass(), "stopRecord", e);
                    } finally {
                        if (mMediaRecorder != null) {
                            mMediaRecorder.release();
                        }
                        mMediaRecorder = null;
                    }
                    sendEndRecord(false);
                } else {
                    try {
                        mMediaRecorder.stop();
                    } catch (Throwable e) {
                        LogUtil.error(getClass(), "stopRecord", e);
                    } finally {
                        if (mMediaRecorder != null) {
                            mMediaRecorder.release();
                        }
                        mMediaRecorder = null;
                    }
                    // 判断声音播放时长阀值
                    MediaPlayer mMediaPlayer = MediaPlayer.create(mContext, Uri.fromFile(new File(mFilePath)));
                    if (mMediaPlayer == null) {
                        sendEndRecord(false);
                    } else {
                        int mediaLen = mMediaPlayer.getDuration();
                        mMediaPlayer.release();
                        // With the default threshold of 500 ms, a 400 ms file reports false and a
                        // 1200 ms file reports true.
                        if (mediaLen <= mAbandonDuration * 1000) {
                            sendEndRecord(false);
                        } else {
                            sendEndRecord(true);
                        }
                    }
                }
                // Clearing the task makes any later stopRecord a no-op until the next startRecord.
                mAsyncTask = null;
            }
        }

    }

    /**
     * 原始输出
     */
    private class UncompressRecord implements RecordStrategy {

        private android.media.AudioRecord mAudioRecord;
        /**
         * The sample rate and channelSize also feed the WAV header, so channelSize must match the
         * channel mask, which is 1 for mono.
         */
        private int sampleRate = 8000;
        private int channel = AudioFormat.CHANNEL_IN_MONO;
        private int channelSize = 1;
        private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        private int bufsize = 8192;// 保存声音的缓冲区大小

        @Override
        public void startRecord() {
            sendPreRecord();
            try {
                // The encoding is reset to 16-bit on each start, because an earlier 8-bit fallback
                // leaves audioFormat changed.
                audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                // The buffer is the minimum size the device reports for this sample rate and
                // channel at this encoding.
                bufsize = android.media.AudioRecord.getMinBufferSize(sampleRate, channel, audioFormat);
                mAudioRecord = new android.media.AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, channel,
                        audioFormat, bufsize);
                mAudioRecord.startRecording();// 开始录制
            } catch (Exception e) {
                LogUtil.error(AudioRecord.class, "startRecord16", e);
                try {
                    // If 16-bit setup throws, 8-bit is tried; if that also throws, only an error
                    // is reported and no thread starts.
                    audioFormat = AudioFormat.ENCODING_PCM_8BIT;
                    bufsize = android.media.AudioRecord.getMinBufferSize(sampleRate, channel, audioFormat);
                    mAudioRecord = new android.media.AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate,
                            channel, audioFormat, bufsize);
                    mAudioRecord.startRecording();// 开始录制
                } catch (Exception e1) {
                    LogUtil.error(AudioRecord.class, "startRecord8", e1);
                    sendErrorRecord();
                    return;
                }
            }
            // The blocking read loop and the file work run on their own thread; events reach the
            // listener through the main-looper handler.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    sendStartRecord();
                    sendRecording(0);
                    // 写入原始文件
                    String tempFilename = SmartAnswerApplication.getInstance().getAppDir().getAudioDir() + "/"
                            + System.currentTimeMillis();
                    boolean reslut = writeDateToFile(tempFilename);
                    // This releases the recorder when the loop ended on its own, such as after a
                    // read error; if the handler already stopped it, the call does nothing.
                    stopRecord();
                    if (!reslut) {
                        sendErrorRecord();
                        return;
                    }
                    // 生成wav文件
                    reslut = copyWaveFile(tempFilename, mFilePath);
                    // The temporary file is deleted whether the WAV copy succeeded or not.
                    new File(tempFilename).delete();
                    if (!reslut) {
                        sendErrorRecord();
                        return;
                    }
                    // This strategy reports success whenever both the write and the copy succeed;
                    // the abandon threshold is not consulted here.
                    sendEndRecord(true);
                }
            }).start();
        }

        @Override
        public void stopRecord() {
            try {
                // The null check lets the handler's limit and the worker thread both call this
                // safely in either order; only the first call stops and releases.
                if (mAudioRecord != null) {
                    mAudioRecord.stop();
                    mAudioRecord.release();
                    mAudioRecord = null;
                }
            } catch (Exception e) {
                LogUtil.error(AudioRecord.class, "stopRecord", e);
            }
        }

        // 将录制的原始数据写入文件
        private boolean writeDateToFile(String filePath) {
            LogUtil.log(AudioRecord.class, "writeDateTOFile");
            // new一个byte数组用来存一些字节数据，大小为缓冲区大小
            byte[] audiodata = new byte[bufsize];
            FileOutputStream fos = null;
            int readsize = 0;
            try {
                File file = new File(filePath);
                // Any old file at this path is removed first, so the output holds only this take.
                if (file.exists()) {
                    file.delete();
                }
                fos = new FileOutputStream(file);// 建立一个可存取字节的文件
            } catch (Exception e) {
                LogUtil.error(AudioRecord.class, "writeDateTOFile", e);
                return false;
            }
            // The recorder is read through its own reference, since stopRecord on another thread
            // may clear mAudioRecord at any time; a released recorder's read returns an error code.
            android.media.AudioRecord record = mAudioRecord;
            try {
                do {
                    // The loop ends when read returns zero or less, or once stopRecord has cleared
                    // mAudioRecord after the current chunk is written.
                    readsize = record == null ? 0 : record.read(audiodata, 0, bufsize);
                    if (readsize > 0) {
                        fos.write(audiodata, 0, readsize);
                    }
                } while (readsize > 0 && mAudioRecord != null);
            } catch (IOException e) {
                LogUtil.error(AudioRecord.class, "writeDateTOFile", e);
                try {
                    fos.close();
                } catch (IOException e1) {
                }
                return false;
            }
            try {
                if (fos != null) {
                    fos.close();// 关闭写入流
                }
            } catch (Exception e) {
                LogUtil.error(AudioRecord.class, "writeDateTOFile", e);
                return false;
            }
            return true;
        }

        /**
         * Writes the 44-byte header sized from the raw file and then copies the PCM bytes after it
         * unchanged, in 1024-byte chunks.
         */
        private boolean copyWaveFile(String inFilename, String outFilename) {
            LogUtil.log(AudioRecord.class, "copyWaveFile");
            FileInputStream in = null;
            FileOutputStream out = null;
            long totalAudioLen = 0;
            long totalDataLen = totalAudioLen + 36;
            long longSampleRate = sampleRate;
            int channels = channelSize;
            // Bytes per second: 16-bit samples give 16 * 8000 * 1 / 8 = 16000, the 8-bit fallback 8000.
            long byteRate = (audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16) * longSampleRate * channels / 8;
            byte[] data = new byte[1024];
            try {
                in = new FileInputStream(inFilename);
                out = new FileOutputStream(outFilename);
                // The audio length is the raw file's size in bytes, taken before any copying.
                totalAudioLen = in.getChannel().size();
                // The RIFF size counts everything after its own 8 bytes: the remaining 36 header
                // bytes plus the data. For example, 32000 bytes of audio give 32036.
                totalDataLen = totalAudioLen + 36;
                WriteWaveFileHeader(out, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);
                int len;
                while ((len = in.read(data)) != -1) {
                    out.write(data, 0, len);
                }
                in.close();
                out.close();
            } catch (Exception e) {
                LogUtil.error(getClass(), "copyWaveFile", e);
                // in opens before out, so closing in that order stops at a stream that never opened.
                try {
                    in.close();
                    out.close();
                } catch (Exception e1) {
                }
                return false;
            }
            return true;
        }

        /**
         * 写入44字节的WAV文件头，使原始数据成为可播放的文件
         */
        private void WriteWaveFileHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate,
                int channels, long byteRate) throws IOException {
            LogUtil.log(AudioRecord.class, "WriteWaveFileHeader");
            // Multi-byte fields are little-endian, so 8000 Hz is written as 0x40, 0x1F, 0, 0.
            byte[] header = new byte[44];
            header[0] = 'R'; // RIFF
            header[1] = 'I';
            header[2] = 'F';
            header[3] = 'F';
            header[4] = (byte) (totalDataLen & 0xff);// 数据大小
            header[5] = (byte) ((totalDataLen >> 8) & 0xff);
            header[6] = (byte) ((totalDataLen >> 16) & 0xff);
            header[7] = (byte) ((totalDataLen >> 24) & 0xff);
            header[8] = 'W';// WAVE
            header[9] = 'A';
            header[10] = 'V';
            header[11] = 'E';
            // FMT Chunk
            header[12] = 'f'; // 'fmt '
            header[13] = 'm';
            header[14] = 't';
            header[15] = ' ';
            // 数据大小
            header[16] = 16; // 4 bytes: size of 'fmt ' chunk
            header[17] = 0;
            header[18] = 0;
            header[19] = 0;
            // 编码方式 1为PCM编码格式
            header[20] = 1; // format = 1
            header[21] = 0;
            // 通道数
            header[22] = (byte) channels;
            header[23] = 0;
            // 采样率，每个通道的播放速度
            header[24] = (byte) (longSampleRate & 0xff);
            header[25] = (byte) ((longSampleRate >> 8) & 0xff);
            header[26] = (byte) ((longSampleRate >> 16) & 0xff);
            header[27] = (byte) ((longSampleRate >> 24) & 0xff);
            // 音频数据传送速率,采样率*通道数*采样深度/8
            header[28] = (byte) (byteRate & 0xff);
            header[29] = (byte) ((byteRate >> 8) & 0xff);
            header[30] = (byte) ((byteRate >> 16) & 0xff);
            header[31] = (byte) ((byteRate >> 24) & 0xff);
            // 确定系统一次要处理多少个这样字节的数据，确定缓冲区，通道数*采样位数/8
            header[32] = (byte) (byteRate / longSampleRate);
            header[33] = 0;
            // 每个样本的数据位数
            header[34] = (byte) (8 * byteRate / longSampleRate / channels);
            header[35] = 0;
            // Data chunk
            header[36] = 'd';// data
            header[37] = 'a';
            header[38] = 't';
            header[39] = 'a';
            // The data chunk's size is the raw PCM byte count that follows the header.
            header[40] = (byte) (totalAudioLen & 0xff);
            header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
            header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
            header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
            // The header goes out before any sample data, so the copy loop in copyWaveFile appends
            // the PCM right after byte 44.
            out.write(header, 0, 44);
        }
    }

    /**
     * 录音监听接口
     * 
     * 
     */
    public interface OnRecordListener {

        /** 准备录音 */
        void onPreRecord();

        /**
         * 开始录音
         */
        void onStartRecord();

        /**
         * 结束录音
         * 
         * @param success
         *            true 表示录音有效 false 表示取消或录音太短
         */
        void onEndRecord(boolean success);

        /** 录音错误 */
        void onErrorPlay();

        /**
         * 录音中
         * 
         * @param second
         *            当前已录制时长
         */
        void onRecording(int second);
    }
}
