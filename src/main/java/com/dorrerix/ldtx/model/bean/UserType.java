/*
 * Integer codes for how an account was registered: 0 for phone sign-up, and 1 to 5 for each of the
 * other sign-in services.
 */
package com.dorrerix.ldtx.model.bean;

public class UserType {

    /**
     * 手机注册
     */
    public static final int PHONE = 0;

    /**
     * sina微博注册
     */
    public static final int SINA_WEIBO = 1;

    /**
     * 腾讯微博注册
     */
    public static final int TENCENT_WEIBO = 2;

    /**
     * 人人网注册
     */
    public static final int RENREN = 3;

    /**
     * QQ注册
     */
    public static final int QQ = 4;

    /**
     * 微信注册
     */
    public static final int WECHAT = 5;
}
