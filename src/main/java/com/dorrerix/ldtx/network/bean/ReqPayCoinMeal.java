/*
 * Request to pay for one coin package, identified by its coinid.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;

public class ReqPayCoinMeal extends BaseReq {
    public String coinid;           // 要币包业务标识
}
