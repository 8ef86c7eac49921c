/*
 * Query for reminder records, by service identifier and a query time string.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;

public class ReqGetAllInfo extends BaseReq {
    public int menuid;              // 业务总类标识
    public String querytime;        // 查询时间，格式yyyy-MM-dd HH:mm:ss
}
