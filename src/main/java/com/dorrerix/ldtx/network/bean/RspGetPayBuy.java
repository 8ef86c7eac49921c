/*
 * Wrapper holding a list of income and expense records, marked with IList.
 */
package com.dorrerix.ldtx.network.bean;

import java.util.ArrayList;

public class RspGetPayBuy implements IList {
    public ArrayList<PayBuy> list;
}
