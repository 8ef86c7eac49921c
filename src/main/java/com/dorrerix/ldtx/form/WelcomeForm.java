/*
 * Shows the welcome screen with its title bar hidden. The network settings and offline login
 * buttons are offered only when the WelcomeDataAdapter reports no network. Taps on those buttons
 * are forwarded to the WelcomeAction, which opens the system network settings or logs in offline.
 */
package com.dorrerix.ldtx.form;

import android.view.View;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.component.BaseForm;
import com.dorrerix.ldtx.component.UserAction;

public class WelcomeForm extends BaseForm<WelcomeForm.WelcomeAction>{
	
	public interface WelcomeDataAdapter{
		public boolean isNetworkAvailable();
	}

	/**
	 * Read once in loadViews to decide whether the no-network options are shown.
	 */
	private WelcomeDataAdapter mDataAdapter;

	public WelcomeForm(BaseActivity<?> mActivity, WelcomeAction action, WelcomeDataAdapter dataAdapter) {
		super(mActivity, action);
		mDataAdapter = dataAdapter;
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_welcome;
	}

	@Override
	protected void loadViews(View mRootView) {
		
		mRootView.findViewById(R.id.layout_title).setVisibility(View.GONE);
		hideNetworkErrorTipView();
		// Network settings and offline login are offered only when there is no connection.
		mRootView.findViewById(R.id.network_set_view).setVisibility(
				mDataAdapter.isNetworkAvailable() ? View.GONE : View.VISIBLE);
		
		mRootView.findViewById(R.id.btn_network_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getUserAction().gotoSysNetworkSetting();
			}
		});
		
		mRootView.findViewById(R.id.btn_offline_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getUserAction().offlineLogin();
			}
		});
	}

	public interface WelcomeAction extends UserAction{
		void gotoSysNetworkSetting();
		void offlineLogin();
	}

	@Override
	protected String getTitle() {
		// No title text, since loadViews hides the title layout.
		return null;
	}
}
