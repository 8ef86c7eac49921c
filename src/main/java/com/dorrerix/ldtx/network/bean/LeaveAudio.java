package com.dorrerix.ldtx.network.bean;

/**
 * Also filled into RspGetAllInfo.leaveAudios, so any field change here alters how that response is
 * parsed.
 */
public class LeaveAudio {
    public String phone;        // 主叫号码
    public String calltime;     // 来电时间，yyyy-MM-dd HH:mm:ss
    public String area;         // 来电归属地
    public String anid;         // 消息ID
    public String audiofile;    // 语音文件URL
}
