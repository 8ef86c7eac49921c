/*
 * Activity base with no form, so BaseActivity sets no content view.
 */
package com.dorrerix.ldtx.component;

/**
 * <Fragment嵌套Activity的基类>
 */
public abstract class BaseMultiActivity extends BaseActivity<BaseForm<?>> {

    @Override
    public BaseForm<?> newFormInstance() {
        return null;
    }

}
