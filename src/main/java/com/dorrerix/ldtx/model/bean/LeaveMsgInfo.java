/*
 * Adds display data to a LeaveAudio record: the caller's name and photo, a heard flag, and the
 * clip length.
 */
package com.dorrerix.ldtx.model.bean;

import android.graphics.Bitmap;

import com.dorrerix.ldtx.network.bean.LeaveAudio;

public class LeaveMsgInfo extends LeaveAudio {

    public String name;

    public Bitmap photo;

    /**
     * 是否已听
     */
    public boolean isListened;

    /**
     * 单位：秒
     */
    public int audioDuration;
}
