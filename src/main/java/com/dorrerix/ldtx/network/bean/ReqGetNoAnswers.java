/*
 * Query for missed-call or do-not-disturb records, by calltype code.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;

public class ReqGetNoAnswers extends BaseReq {
    public int calltype;        // 来电类别(2-未接通，3-免打扰)
}
