/*
 * Integer codes for a service's state change, either enabled or cancelled.
 */
package com.dorrerix.ldtx.network.bean;

/***
 * 业务状态类别
 */
public class MenuType {
    public static final int ACTIVIE = 0;   // 启用状态
    public static final int CANCEL = 1;    // 取消状态
}
