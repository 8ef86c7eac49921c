package com.dorrerix.ldtx.network.bean;

/***
 * 铃音信息
 */
public class Ring {
    public String dialectname;  // 铃音名
    public String audiofile;    // 音频文件路径
    public String photofile;    // 图标 路径
    public String dialectid;    // 铃音文件id
    public String duration;     // 音频时长
    /**
     * Compared with the AudioType constants, where 0 is default and 1 is custom.
     */
    public int isdefault;       // 是否为公共音频
    /**
     * One of the Menuid ids.
     */
    public int menuid;          // 铃音文件设定后的业务标识
    public int isnew;           // 是否未查看(新音频资源)
    public String menu;         // 业务标识
    public String propid;
    public int purchase;        // 是否购买
    public int promotion;       // 是否优惠商品
}
