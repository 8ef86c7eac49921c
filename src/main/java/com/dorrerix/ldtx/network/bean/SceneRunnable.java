/*
 * Run-state codes where 0 enables a service and 1 disables it.
 */
package com.dorrerix.ldtx.network.bean;

/***
 * 业务状态
 */
public class SceneRunnable {
    public static final int ENABLE = 0;   // 启用状态
    public static final int DISABLE = 1;    // 禁用状态
}
