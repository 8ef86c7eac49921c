/*
 * Query for income and expense records, by PayBuyType code and month.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;

public class ReqGetPayBuy extends BaseReq {
    public String paytype;      // 收支类型（1-充值，2-消费，0-全部）
    public String month;        // 月份，格式yyyyMM
}
