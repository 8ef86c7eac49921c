/*
 * Empty marker type bounding BaseForm's user-action parameter.
 */
package com.dorrerix.ldtx.component;

public interface UserAction {

}
