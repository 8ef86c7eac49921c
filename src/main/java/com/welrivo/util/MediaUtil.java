/*
 * Estimates a WAV file's length in whole seconds from its 44-byte header.
 */
package com.welrivo.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;

public class MediaUtil {

    private MediaUtil() {
    }

    /**
     * 读取WAV文件头计算时长(秒)，失败时返回0
     */
    public static int getSecondDuration(Context context, String path) {
        byte[] header = new byte[44];
        try {
            InputStream in = new FileInputStream(path);
            int len = in.read(header);
            in.close();
            if (len < header.length) {
                return 0;
            }
        } catch (Exception e) {
            LogUtil.error(MediaUtil.class, "getSecondDuration", e);
            return 0;
        }
        // Offsets 28 and 40 are the byte-rate and data-size fields of the standard 44-byte WAV
        // header. A byte rate of 16000 with 480000 data bytes gives 30 seconds.
        long byteRate = readInt(header, 28);
        long dataLen = readInt(header, 40);
        // A zero byte rate gives 0 instead of dividing by zero. Integer division truncates, so
        // 15.9 seconds reports 15.
        return byteRate <= 0 ? 0 : (int) (dataLen / byteRate);
    }

    /**
     * 小端序读取4字节
     */
    private static long readInt(byte[] b, int offset) {
        // Masking with 0xffL stops sign extension, so the bytes 40 1F 00 00 read as 8000.
        return (b[offset] & 0xffL) | ((b[offset + 1] & 0xffL) << 8)
                | ((b[offset + 2] & 0xffL) << 16) | ((b[offset + 3] & 0xffL) << 24);
    }

}
