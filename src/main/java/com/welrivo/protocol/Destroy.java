/*
 * Declares one callback, destroy, taking no arguments and returning nothing.
 */
package com.welrivo.protocol;

public interface Destroy {

    public void destroy();

}
