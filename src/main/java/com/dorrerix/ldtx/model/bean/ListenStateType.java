/*
 * Integer codes for whether a message has been heard, for use where a plain int is stored.
 */
package com.dorrerix.ldtx.model.bean;

public class ListenStateType {
    /**
     * 未听
     */
    public static final int UN_LISTEN = 0;

    /**
     * 已听
     */
    public static final int LISTENED = 1;
}
