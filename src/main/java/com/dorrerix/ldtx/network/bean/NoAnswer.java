package com.dorrerix.ldtx.network.bean;

public class NoAnswer {
    public String calltime;     // 来电时间，yyyy-MM-dd HH:mm:ss
    public String area;         // 来电归属地
    /**
     * Only 2 and 3 are valid in a ReqGetNoAnswers query. Value 1 only appears in returned data.
     */
    public int calltype;        // 来电类别(1-关机，2-未接通，3-免打扰)
    public String anid;         // 消息ID
    public String audiofile;    // 语音文件URL
    public String caller;       // 主叫号码
    public String answerid;     // 被叫号码
}
