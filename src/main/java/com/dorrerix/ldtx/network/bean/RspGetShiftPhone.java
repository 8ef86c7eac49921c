/*
 * Wrapper holding a list of real-phone change records, marked with IList.
 */
package com.dorrerix.ldtx.network.bean;

import java.util.ArrayList;

public class RspGetShiftPhone implements IList {
    public ArrayList<Shiftphone> list;
}
