package com.dorrerix.ldtx.network.bean;

/**
 * 所有信息查询返回的单条记录（推送消息也是这个格式）
 */
public class _AllInfoItem {
    public int infotype;        // 信息类别(1-遇忙，2-关机，3-免打扰，4-开机提醒，5-语音留言)
    public String phone;        // 来电号码
    /**
     * calltime and stime use the first pattern DateUtil.parseDate tries; an empty value parses to
     * 0.
     */
    public String calltime;     // 来电时间，yyyy-MM-dd HH:mm:ss
    public String stime;        // 开机提醒时间，yyyy-MM-dd HH:mm:ss
    public String anid;         // 消息ID
    public String audiofile;    // 语音文件地址
    public String area;         // 来电归属地
}
