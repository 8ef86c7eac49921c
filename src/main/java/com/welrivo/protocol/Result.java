/*
 * Declares a callback that receives an integer code and an untyped data object.
 */
package com.welrivo.protocol;

public interface Result {
    public void onResult(int code, Object data);
}
