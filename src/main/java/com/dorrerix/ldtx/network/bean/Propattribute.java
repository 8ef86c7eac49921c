/*
 * Product attribute codes sent in ReqGetProps and ReqPayProp; ALL, at -1, selects every attribute.
 */
package com.dorrerix.ldtx.network.bean;

public class Propattribute {
    public static final int ALL = -1;                   // 全部
    public static final int COIN = 0;                   // 要币商品
    public static final int GIFT = 1;                   // 赠品
}
