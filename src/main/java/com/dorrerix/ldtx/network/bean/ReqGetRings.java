/*
 * Paged ring query filtered by service, purchase flag, discount flag and name; Purchase and
 * Promotion define the flag codes.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;

public class ReqGetRings extends BaseReq {
    public int pageid;              // 页码
    public int menuid;              // 铃音对应的业务
    public int purchase;            // 是否购买
    public int promotion;           // 是否打折
    public String dialectname;      // 铃音名
}
