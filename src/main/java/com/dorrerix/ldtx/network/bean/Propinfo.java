package com.dorrerix.ldtx.network.bean;

/**
 * 道具信息
 */
public class Propinfo {
    public int infotype;    // 道具类型
    public int line;        // 道具编号
    public int stat;        // 道具状态
}
