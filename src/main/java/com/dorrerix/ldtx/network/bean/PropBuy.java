package com.dorrerix.ldtx.network.bean;

/**
 * 已经购买道具信息
 */
public class PropBuy {
    public String propid;                   // 道具唯一标识
    public String propname;                 // 道具名称
    public String propphoto;                // 图标url
    public String propmoney;                // 已支付金额(分)
    public int proptype;                    // 第3位取1： 次数计费 2： 单月计费 3： 多月计费非包年 4：包年
    /**
     * Unlike the other dates, this one is in Chinese year-month-day text form, so a yyyy-MM-dd
     * parser will not read it.
     */
    public String propdeadline;             // 道具到期时间，格式：YYYY年MM月DD日
    /**
     * The remaining count. It only matters for per-use billing types.
     */
    public int propretimes;                 // 道具剩余次数
}
