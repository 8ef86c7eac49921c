/*
 * Holds one account as UserModel stores it in the "user" table, one field per column. loginState
 * takes the values of LoginState, 1 for logged in and 2 for logged out.
 */
package com.dorrerix.ldtx.model.bean;

public class UserInfo {

    /**
     * 用户ID
     */
    public String userid;

    /**
     * 密码
     */
    public String pass;

    /**
     * 手机号
     */
    public String phone;

    /**
     * 注册类型
     */
    public int type;

    /**
     * 可用金币数
     */
    public int coin;

    /**
     * 经验值
     */
    public int expr;

    /**
     * 用户等级
     */
    public int classes;

    /**
     * 登录状态 (1.登录 2.注销）
     */
    public int loginState;

    /**
     * Avatar image bytes; UserModel fills it with JPEG data from a contact photo when none is
     * given, and it may stay null.
     */
    public byte[] header;

    public enum LoginState {
        LOGINED(1), LOGOUT(2);
        private int value;

        LoginState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
