/*
 * Product type codes: Prop.isPayTime matches the whole proptype against BUSY, isPayOnce matches it
 * against LEAVE_AUDIO, and isPayMonth is true for every other value.
 */
package com.dorrerix.ldtx.network.bean;

/**
 * 商品类型（第3位）
 */
public class PropType {
    public final static int AUDIO = 1;              // 音频资源
    public final static int BOOT_MONITOR = 2;       // 开机监听
    public final static int POWER_OFF = 3;          // 关机光影相迎
    public final static int BUSY = 4;               // 遇忙光影相迎
    public final static int NO_DISTURB = 5;        // 应答光影相迎
    public final static int LEAVE_AUDIO = 6;        // 语音留言
}
