/*
 * Request carrying push-service user and channel identifiers so the client can be bound.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;

public class ReqBindBaiduPush extends BaseReq {
    public String userid;
    public String channelid;
}
