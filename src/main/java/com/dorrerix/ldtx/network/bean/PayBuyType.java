/*
 * String codes for filtering income and expense records, sent as ReqGetPayBuy.paytype.
 */
package com.dorrerix.ldtx.network.bean;

/**
 * 收支记录分类
 */
public class PayBuyType {
    public final static String ALL = "0";           // 全部
    public final static String RECHARGE = "1";      // 充值
    public final static String CONSUME = "2";       // 消费
}
