/*
 * Feedback request carrying the user's contact details and suggestion text.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;

public class ReqSuggestion extends BaseReq {
    public String contact;      // 联系方式
    public String suggestion;   // 意见/建议
}
