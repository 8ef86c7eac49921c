/*
 * User profile response with level, coin balance and experience points.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseRsp;

public class RspGetInfo extends BaseRsp {
    public int classes;     // 用户等级
    public int coin;        // 交互币
    public int expr;        // 经验值
}
