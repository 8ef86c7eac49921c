/*
 * Request that sets the ring and the on/off state of one service.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;

public class ReqSetScene extends BaseReq {
    public int menuid;          // 业务类标识
    public String dialectid;    // 铃音id
    public int runable;         // 状态
}
