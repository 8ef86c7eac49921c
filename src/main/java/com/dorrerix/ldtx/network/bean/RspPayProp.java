/*
 * Prop purchase payment response, carrying the trade serial number.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseRsp;

public class RspPayProp extends BaseRsp {
    public String tradeno;      // 交易流水号
}
