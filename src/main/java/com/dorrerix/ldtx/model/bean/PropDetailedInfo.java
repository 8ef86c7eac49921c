/*
 * Adds local details to a Prop record: logo bytes, a deadline string, the user's remaining
 * exchange count, and a purchase flag that starts false.
 */
package com.dorrerix.ldtx.model.bean;

import com.dorrerix.ldtx.network.bean.Prop;

/**
 * 道具详细信息
 */
public class PropDetailedInfo extends Prop {

    /**
     * 道具logo
     */
    public byte[] propLogo;

    public String propdeadline;

    /**
     * 用户换取剩余次数
     */
    public int propretimes;

    /**
     * 该道具是否被用户购买过
     */
    public boolean isAlreadyBuy = false;

}
