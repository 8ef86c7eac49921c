/*
 * Login request with the phone number as uid, the password, a platform flag and a formatted query
 * time.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;

public class ReqLogin extends BaseReq {
    public int platform;        // 平台标识：1-安卓平台
    public String querytime;    // 查询时间，格式yyyy-MM-dd HH:mm:ss
    public String uid;          // 登录名，即手机号码
    public String pass;         // 手机密码
}
