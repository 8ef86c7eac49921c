/*
 * Request to buy one prop by its id, with a Propattribute payment type.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;

public class ReqPayProp extends BaseReq {
    public String propid;       // 商品id
    public int propattribute;   // 支付类型
}
