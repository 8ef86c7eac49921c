/*
 * Declares one callback, startup, taking no arguments and returning nothing.
 */
package com.welrivo.protocol;

public interface Startup {

    public void startup();
}
