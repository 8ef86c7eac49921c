/*
 * Login response carrying the list of prop status entries.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseRsp;

import java.util.ArrayList;

public class RspLogin extends BaseRsp {
    public ArrayList<Propinfo> propinfo;
}
