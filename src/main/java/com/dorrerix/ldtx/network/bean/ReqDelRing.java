/*
 * Request to remove a ring, identified by its dialectid, from one service.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;

public class ReqDelRing extends BaseReq {
    public int menuid;
    public String dialectid;
}
