/*
 * Password change request carrying the old and the new password.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;

public class ReqUpdatePassword extends BaseReq {
    public String oldpass;      // 手机密码
    public String newpass;      // 手机密码
}
