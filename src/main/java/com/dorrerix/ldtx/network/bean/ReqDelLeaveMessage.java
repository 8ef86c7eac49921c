/*
 * Request to delete one voice message, identified by its anid.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;

public class ReqDelLeaveMessage extends BaseReq {
    public String anid;
}
