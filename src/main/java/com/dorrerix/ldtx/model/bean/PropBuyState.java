/*
 * Integer codes for whether an item has been bought, the int form of a yes/no state.
 */
package com.dorrerix.ldtx.model.bean;

public class PropBuyState {
    /**
     * 0.未购买
     */
    public static final int NEVER_BUY = 0;

    /**
     * 1.已购买
     */
    public static final int ALREADY_BUY = 1;
}
