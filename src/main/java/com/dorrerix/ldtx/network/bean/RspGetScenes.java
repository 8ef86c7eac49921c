/*
 * Wrapper holding a list of scene switch states, marked with IList.
 */
package com.dorrerix.ldtx.network.bean;

import java.util.ArrayList;

public class RspGetScenes implements IList{
    public ArrayList<Scene> list;
}
