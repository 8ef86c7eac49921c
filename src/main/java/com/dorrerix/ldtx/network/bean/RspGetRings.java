/*
 * Wrapper holding one page of ring entries, marked with the IList interface.
 */
package com.dorrerix.ldtx.network.bean;

import java.util.ArrayList;

public class RspGetRings implements IList {
    public ArrayList<Ring> list;
}
