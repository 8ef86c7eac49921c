package com.dorrerix.ldtx.network.bean;

public class CoinMeal {
    /**
     * This id is what ReqPayCoinMeal sends back when the user buys this coin package.
     */
    public String coinid;   // 业务标识
    public String name;     // 名称
    public String menu;     // 业务描述
    /**
     * Unlike PayBuy.money, which counts fen, this is whole yuan, so convert before comparing the
     * two.
     */
    public int money;       // 需支付金额(单位:元)
    public int coin;        // 交互币
}
