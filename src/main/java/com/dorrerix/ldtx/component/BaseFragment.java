/*
 * Fragment counterpart of BaseActivity. initBeforeSetView runs in onCreate. onCreateView creates
 * and inits the form only once and reuses it when the view is recreated, then calls
 * prepareComplete and returns the form's root. The form lives until onDestroy, not onDestroyView.
 */
package com.dorrerix.ldtx.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment<F extends BaseForm<?>> extends Fragment implements BaseController<F> {
    private F mForm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeforeSetView(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mForm == null) {
            mForm = newFormInstance();
            mForm.init(inflater, container);
        } else {
            // A reused root may still be attached to its old container; it is detached first
            // because a view can have only one parent, and removal exceptions are ignored.
            if (mForm.getRootView().getParent() != null) {
                try {
                    ViewGroup viewGroup = (ViewGroup) mForm.getRootView().getParent();
                    viewGroup.removeView(mForm.getRootView());
                } catch (Exception e) {
                }

            }
        }
        // Runs on every view creation, including when the form is reused.
        prepareComplete(savedInstanceState);
        return mForm.getRootView();
    }

    @Override
    public void onDestroy() {
        if (mForm != null) {
            mForm.destroy();
            mForm = null;
        }
        super.onDestroy();
    }

    public F getForm() {
        return mForm;
    }

    /**
     * Assumes the host is a BaseMultiActivity; any other host throws ClassCastException.
     */
    public BaseMultiActivity getBaseActivity() {
        return (BaseMultiActivity) super.getActivity();
    }
}
