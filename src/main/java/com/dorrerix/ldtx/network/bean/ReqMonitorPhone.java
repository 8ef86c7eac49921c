/*
 * Request to monitor one phone number, given as detectmdn.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;

public class ReqMonitorPhone extends BaseReq {
    public String detectmdn;        // 检视号码
}
