/*
 * Query for shop props, filtered by a Propattribute code.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;

public class ReqGetProps extends BaseReq {
    public int propattribute;     // 商品属性
}
