/*
 * Purchase filter codes used by ReqGetRings.purchase and the Ring.purchase field.
 */
package com.dorrerix.ldtx.network.bean;

/***
 * 是否购买
 */
public class Purchase {
    public static final int ALL = -1;       // 前端不传此字段
    public static final int YES = 1;        // 已购买
    public static final int NO = 0;         // 未购买
}
