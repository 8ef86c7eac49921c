/*
 * Holds analytics event ids, each followed by a label constant giving its display text. The ids
 * are strings grouped by range: 1001–1004 for account steps such as registering and verification
 * codes, 1011–1014 for purchases, and 1021–1022 for recharges.
 */
package com.dorrerix.ldtx.comm;

public class BaiduStatEvent {

    public static final String GET_PASS = "1002";
    public static final String GET_PASS_LABEL = "获取验证码事件";
    public static final String PREPARE_RECHARGE = "1021";
    public static final String PREPARE_RECHARGE_LABEL = "金币充值事件";
    public static final String CONFIRM_RECHARGE = "1022";
    public static final String CONFIRM_RECHARGE_LABEL = "金币充值确定";
    public static final String REGISTER = "1001";
    public static final String REGISTER_LABEL = "点击注册按钮";
    public static final String REPURCHASE = "1011";
    public static final String REPURCHASE_LABEL = "点击续购事件";
    public static final String PREPARE_BUY = "1012";
    public static final String PREPARE_BUY_LABEL = "点击购买事件";
    public static final String MORE_PROP = "1013";
    public static final String MORE_PROP_LABEL = "点击更多道具推荐";
    public static final String CONFIRM_BUY = "1014";
    public static final String CONFIRM_BUY_LABEL = "最终购买事件";
    public static final String SET_PASS = "1004";
    public static final String SET_PASS_LABEL = "设置密码事件";
    public static final String CHECK_PASS = "1003";
    public static final String CHECK_PASS_LABEL = "提交验证码事件";
}
