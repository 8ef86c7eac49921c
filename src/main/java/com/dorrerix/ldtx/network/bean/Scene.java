package com.dorrerix.ldtx.network.bean;

public class Scene {
    /**
     * A SceneRunnable value, where 0 means on.
     */
    public int runable;     // 开关状态
    public int menuid;      // 业务标识
    public String dialectid;// 铃音标识
    public int isnew;       // 是否未查看
}
