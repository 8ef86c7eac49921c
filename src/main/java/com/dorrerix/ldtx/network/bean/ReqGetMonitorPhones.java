/*
 * Query for monitored phone numbers, keyed on the previous query's Date.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;

import java.util.Date;

public class ReqGetMonitorPhones extends BaseReq {
    public Date qtime;  // 上次查询时间，初次默认传空
}
