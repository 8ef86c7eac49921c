/*
 * Raw reply of the all-info query, holding the item list as received.
 */
package com.dorrerix.ldtx.network.bean;

import java.util.ArrayList;

/**
 * 所有信息查询的原始返回，由GetAllInfoRequest整理成RspGetAllInfo
 */
public class _RspGetAllInfo implements IList {
    public ArrayList<_AllInfoItem> list;
}
