/*
 * Wrapper holding the list of props for sale, marked with IList.
 */
package com.dorrerix.ldtx.network.bean;

import java.util.ArrayList;

public class RspGetProps implements IList {
    public ArrayList<Prop> list;
}
