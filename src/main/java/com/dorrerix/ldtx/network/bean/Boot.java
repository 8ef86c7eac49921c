/*
 * Holds one boot-reminder record with the caller's number, call time, area and audio details.
 */
package com.dorrerix.ldtx.network.bean;

public class Boot {
    public String phone;    // 来电号码
    public String calltime; // 来电时间，yyyy-MM-dd HH:mm:ss
    public String area;     // 来电归属地
    public String anid;
    public String audiofile;
    public String stime;
}
