package com.dorrerix.ldtx.network.bean;

/***
 * 真机号码变更信息
 */
public class Shiftphone {
    public String shiftphone; // 真机号码
    public int menutype;      // 业务变更类别（0-启用，1-取消）
    public int menuid;        // 业务标识
    public String menuname;   // 业务名称
}
