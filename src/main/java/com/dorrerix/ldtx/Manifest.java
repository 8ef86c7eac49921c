/*
 * Declares the app's custom permission name for receiving MIPUSH messages as a string constant.
 */
package com.dorrerix.ldtx;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.dorrerix.ldtx.permission.MIPUSH_RECEIVE";
  }
}
