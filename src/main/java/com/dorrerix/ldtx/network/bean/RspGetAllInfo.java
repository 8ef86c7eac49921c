/*
 * Reminder records grouped by kind, plus the exact query time the server used; each list is
 * initialised empty, so a freshly constructed instance holds no null lists.
 */
package com.dorrerix.ldtx.network.bean;

import java.util.ArrayList;

public class RspGetAllInfo {
    public String queryTime;        // 准确查询时间，格式：yyyy-MM-dd HH:mm:ss
    public ArrayList<NoAnswer> busys = new ArrayList<>();           // 来电提醒-遇忙光影相迎
    public ArrayList<NoAnswer> powerOffs = new ArrayList<>();       // 来电提醒-关机光影相迎
    public ArrayList<NoAnswer> noDisturbs = new ArrayList<>();      // 来电提醒-应答光影相迎
    public ArrayList<Boot> boots = new ArrayList<>();               // 开机提醒
    public ArrayList<LeaveAudio> leaveAudios = new ArrayList<>();   // 语音留言
}
