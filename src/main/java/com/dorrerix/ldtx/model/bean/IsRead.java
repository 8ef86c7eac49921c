/*
 * Integer form of a read flag, 1 for read and 0 for unread.
 */
package com.dorrerix.ldtx.model.bean;

public class IsRead {
    public static final int YES = 1;
    public static final int NO = 0;
}
