/*
 * Integer service identifiers sent as menuid in requests such as ReqGetAllInfo, ReqGetRings and
 * ReqSetScene.
 */
package com.dorrerix.ldtx.network.bean;

/***
 * 业务标识
 */
public class Menuid {
    public static final int ALL = 0;                    // 全部业务标识
    /**
     * This numbering differs from PropType, where BUSY is 4 and POWER_OFF is 3, so the two sets
     * cannot be swapped.
     */
    public static final int BUSY = 1;                   // 遇忙光影相迎
    public static final int POWER_OFF = 2;              // 关机光影相迎
    public static final int NO_DISTURB = 3;            // 应答光影相迎
    public static final int BOOT = 4;                   // 开机提醒
    public static final int LEAVE_AUDIO = 5;            // 语音留言
    public static final int AUDIO_RESOURCE = 6;         // 音频资源
}
