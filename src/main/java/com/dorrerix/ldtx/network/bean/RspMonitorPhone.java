/*
 * Response to a monitor-number request, carrying a single stime string.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseRsp;

public class RspMonitorPhone extends BaseRsp {
    public String stime;
}
