package com.dorrerix.ldtx.component;

import android.os.Bundle;

/**
 * <触发UI事件的基本类>
 */
public interface BaseController<F extends BaseForm<?>> {
    /**
     * 创建Form
     */
    public F newFormInstance();

    /**
     * 初始化调用，在设置 View 之前
     */
    public void initBeforeSetView(Bundle savedInstanceState);

    /**
     * 准备完成
     */
    public void prepareComplete(Bundle savedInstanceState);
}
