/*
 * Observer callback: interest filters event codes, and onUpdate receives matching events.
 */
package com.welrivo.api.observer;

public interface BaseObserver {

    public boolean interest(int what);

    public void onUpdate(int what, Object data);
}
