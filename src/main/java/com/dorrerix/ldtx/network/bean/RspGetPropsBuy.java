/*
 * Wrapper holding the list of props already bought, marked with IList.
 */
package com.dorrerix.ldtx.network.bean;

import java.util.ArrayList;

public class RspGetPropsBuy implements IList {
    public ArrayList<PropBuy> list;
}
