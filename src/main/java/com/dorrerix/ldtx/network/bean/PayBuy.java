package com.dorrerix.ldtx.network.bean;

public class PayBuy {
    public String name;         // 交易描述
    public String effecttime;   // 交易时间，yyyy-MM-dd HH:mm:ss
    /**
     * Stored in fen, so 150 means 1.50 yuan. CoinMeal.money is in yuan instead.
     */
    public int money;           // 交易金额(分)
    public int coin;            // 交互币
    public String coinid;       // 收支记录标识
    /**
     * Holds one of the PayBuyType string codes, "1" for recharge or "2" for consumption.
     */
    public String paytype;      // 收支类型
}
