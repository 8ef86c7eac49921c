/*
 * Response to a ring upload, giving the new ring id and the stored file paths.
 */
package com.dorrerix.ldtx.network.bean;

public class RspAddRing {
    public String dialectid;        // 铃音id
    public String audiofilepath;    // 音频文件存放路径
    public String photofilepath;    // 图标文件存放路径
}
