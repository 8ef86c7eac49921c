/*
 * Builds and holds the view tree for an activity or fragment. The activity path inflates a shared
 * frame, sets its title, finds the network-error banner, adds the subclass's content layout into
 * the frame, then lets loadViews bind views. The fragment path inflates only the content layout,
 * so it has no title or banner. destroy drops the activity reference.
 */
package com.dorrerix.ldtx.component;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.view.TitleView;
import com.welrivo.protocol.Destroy;

/**
 * <UI形式>
 */
public abstract class BaseForm<U extends UserAction> implements Destroy {
    private BaseActivity<?> mActivity;
    private U mUserAction;
    protected View mRootView;
    private TextView mNetworkErrorTipView;

    public BaseForm(BaseActivity<?> activity, U userAction) {
        mActivity = activity;
        mUserAction = userAction;
    }

    /**
     * Package-private and final. getTitle and getContentViewResId are both called here, before
     * loadViews sees the finished tree.
     */
    final void init() {
        mRootView = View.inflate(mActivity, R.layout.activity_base_view, null);
        TitleView.set(getActivity(), mRootView, getTitle());
        mNetworkErrorTipView = (TextView) mRootView.findViewById(R.id.tv_network_error_tip);
        FrameLayout container = (FrameLayout) mRootView.findViewById(R.id.container);
        View contentView = View.inflate(mActivity, getContentViewResId(), null);
        container.addView(contentView);
        loadViews(mRootView);
    }

    /**
     * The banner field stays null on this path, so the banner methods must only be called on forms
     * built with init().
     */
    final void init(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(getContentViewResId(), container, false);
        loadViews(mRootView);
    }

    public BaseActivity<?> getActivity() {
        return mActivity;
    }

    @Override
    public void destroy() {
        // After this call, getActivity returns null.
        mActivity = null;
    }

    public U getUserAction() {
        return mUserAction;
    }

    public View getRootView() {
        return mRootView;
    }

    public void showNetworkErrorTipView(String tipContent, View.OnClickListener onClickListener) {
        // Null or empty text keeps the banner's existing text.
        if (!TextUtils.isEmpty(tipContent)) {
            mNetworkErrorTipView.setText(tipContent);
        }
        mNetworkErrorTipView.setVisibility(View.VISIBLE);
        mNetworkErrorTipView.setOnClickListener(onClickListener);
    }

    public void hideNetworkErrorTipView() {
        mNetworkErrorTipView.setVisibility(View.GONE);
    }

    protected abstract String getTitle();

    protected abstract int getContentViewResId();

    protected abstract void loadViews(View rootView);
}
