/*
 * Scene switch state codes that add a new-service state to open and closed.
 */
package com.dorrerix.ldtx.network.bean;

/**
 * 业务开关状态
 *
 */
public class SceneState {
    public final static int OPEN = 0;   // 已开启
    public final static int CLOSE = 1;  // 未开启
    public final static int NEW = 2;    // 新业务
}
