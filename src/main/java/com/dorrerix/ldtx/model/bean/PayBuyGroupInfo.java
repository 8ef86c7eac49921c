package com.dorrerix.ldtx.model.bean;

/**
 * 购买金币列表信息
 */
public class PayBuyGroupInfo {

    /**
     * 购买金币数
     */
    public int rechargeCoin;

    /**
     * 花费金币数
     */
    public int costCoin;

    /**
     * 时间
     */
    public String time;

}
