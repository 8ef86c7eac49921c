/*
 * Verification-code request carrying a registration or password-recovery type plus client and OS
 * version details; phonetype defaults to android.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;

public class ReqGetVerifyCode extends BaseReq {
    public String phonetype = "android";        // 手机类型：android、ios
    public int regtype;             // 验证类型，1-注册，2-取回密码
    public String version;          // 移动端客户端版本号
    public String softversion;      // 手机操作系统版本号
    public String channel;          // 手机客户端渠道,格式：Android_300000
}
