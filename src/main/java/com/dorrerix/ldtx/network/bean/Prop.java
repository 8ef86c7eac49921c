package com.dorrerix.ldtx.network.bean;

public class Prop {
    public int recom;           // 是否推荐
    public String propid;       // 道具唯一标识
    public String propname;     // 道具名称（非包年）
    public String propmenu;     // 道具规格说明，包含剩余天数（使用天数）
    public int propattribute;   // 商品属性（金币、赠品）
    /**
     * This is a string of fen, so parse it before doing arithmetic. For example "500" means 5.00
     * yuan.
     */
    public String propmoney;    // 道具金额单位（分）
    public int promotion;       // 是否商家优惠. 1--优惠商品 0--正常
    public String offmoney;     // 优惠金额单位（分）有此字段才有优惠
    public String propphoto;    // 图标url
    public int propday;         // 道具剩余有效天数（使用天数）
    public int proptype;        // 第3位取1： 次数计费 2： 单月计费 3： 多月计费非包年 4：包年

    public int proptimes;       // 道具包含的次数（1次，2次， -1包年）

    /**
     * This is true only for the busy-greeting type, which is treated as billed per use.
     */
    public boolean isPayTime() {
        return PropType.BUSY == proptype;
    }

    /**
     * This is true only for the voice-message type, which is treated as a one-off purchase.
     */
    public boolean isPayOnce() {
        return PropType.LEAVE_AUDIO == proptype;
    }

    /**
     * Any other type, including values outside PropType, counts as monthly.
     */
    public boolean isPayMonth() {
        return !isPayTime() && !isPayOnce();
    }
}
