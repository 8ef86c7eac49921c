/*
 * Query for the switch states of the scenes under one service identifier.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;

public class ReqGetScenes extends BaseReq {
    public int menuid;          // 业务标识
}
