/*
 * Discount flags for goods, matching Ring.promotion and the ReqGetRings filter.
 */
package com.dorrerix.ldtx.network.bean;

/***
 * 是否优惠商品
 */
public class Promotion {
    public static final int ALL = -1;      // 前端不传此字段
    public static final int YES = 1;       // 优惠商品
    public static final int NO = 0;        // 正常商品
}
