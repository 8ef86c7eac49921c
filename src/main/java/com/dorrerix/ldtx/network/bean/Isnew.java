/*
 * Integer flags marking whether an audio resource has not been viewed yet.
 */
package com.dorrerix.ldtx.network.bean;

/***
 * 是否未查看(新音频资源)
 */
public class Isnew {
    public final static int YES = 1;    // 是
    public final static int NO = 0;     // 否
}
