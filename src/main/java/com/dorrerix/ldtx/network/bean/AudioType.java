/*
 * Integer codes that tell default audio apart from user-supplied custom audio.
 */
package com.dorrerix.ldtx.network.bean;

/***
 * 音频类别
 *
 */
public class AudioType {
    public final static int DEFAULT = 0;    // 默认音频
    public final static int CUSTOM = 1;     // 自定义音频
}
