/*
 * Shows a web page inside a WebView. openUrl configures zoom, text encoding, focus and the two
 * clients before loading the page. The chrome client swaps the progress layout for the page layout
 * once loading finishes, and destroy tears the WebView down.
 */
package com.dorrerix.ldtx.form;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.component.BaseForm;
import com.dorrerix.ldtx.component.UserAction;

public class ChargeDescriptionForm extends
		BaseForm<UserAction> {
	private WebView mWebView;

	public ChargeDescriptionForm(BaseActivity<?> activity, UserAction userAction) {
		super(activity, userAction);
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_charge_description;
	}

	@Override
	protected void loadViews(View rootView) {
		mWebView = (WebView) rootView.findViewById(R.id.share_webview);
	}

	@Override
	protected String getTitle() {
		return getActivity().getResources().getString(
				R.string.tip_charges_description);
	}

	/**
	 * Requires loadViews to have run first, since mWebView is assigned there.
	 */
	public void openUrl(String url) {
		mWebView.setInitialScale(100);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.setInitialScale(150);
		mWebView.setFocusable(true);
		mWebView.requestFocus();
		mWebView.setWebChromeClient(new CustomWebChromeClient());
		mWebView.setWebViewClient(new NormalWebViewClient());
		mWebView.loadUrl(url);
	}

	@Override
	public void destroy() {
		if (mWebView != null) {
			// Any exception during teardown is caught, so super.destroy still runs.
			try {
				mWebView.setVisibility(View.GONE);
				mWebView.stopLoading();
				mWebView.clearCache(true);
				mWebView.clearView();
				mWebView.clearHistory();
				mWebView.removeAllViews();
				mWebView.destroy();
				// Nulling the field makes a second destroy skip this block.
				mWebView = null;
			} catch (Exception e) {
			}
		}
		super.destroy();
	}

	public interface ChargeDescriptionUserAction extends
			UserAction {
	}

	private final class CustomWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The swap happens only at exactly 100; until then the progress layout stays visible.
			if (newProgress == 100) {
				getRootView().findViewById(R.id.progress_layout)
						.setVisibility(View.GONE);

				getRootView().findViewById(R.id.share_webview_layout)
						.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	private class NormalWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded into this same WebView, and returning true keeps the navigation
			// from being handed elsewhere.
			view.loadUrl(url);
			return true;
		}
	}
}
