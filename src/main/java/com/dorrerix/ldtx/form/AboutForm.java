/*
 * Builds the about screen: it inflates the layout, keeps the web view and fills the version text
 * with the app's version name from DevUtil. openUrl sets up the web view and loads a page, and it
 * depends on loadViews having already stored mWebView. The chrome client swaps the progress layout
 * for the web view layout once loading reaches 100, and the view client keeps followed links
 * inside the same web view. destroy tears the web view down before the base form's own teardown.
 */
package com.dorrerix.ldtx.form;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.component.BaseForm;
import com.dorrerix.ldtx.component.UserAction;
import com.welrivo.util.DevUtil;

/**
 * 
 *  查看App的一些信息，如版本信息等
 * 查看页面内容等
 *
 */
public class AboutForm extends BaseForm<AboutForm.AboutUserAction> {

	public AboutForm(BaseActivity<?> activity, AboutUserAction userAction) {
		super(activity, userAction);

	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_about;
	}

	@Override
	protected void loadViews(View rootView) {
		mWebView = (WebView) rootView.findViewById(R.id.share_webview);

		TextView versionCodeTv = (TextView) rootView.findViewById(R.id.tv_version_code);
		versionCodeTv.setText(getActivity().getString(R.string.txt_version_code,
				DevUtil.getAppVersionName(getActivity(), getActivity().getPackageName())));
		

	}

	@Override
	protected String getTitle() {
		return getActivity().getResources().getString(R.string.txt_about_app);
	}

	/**
	 * 
	 * @param url
	 * @Func 打开URL对应的地址
	 */
	public void openUrl(String url) {
		mWebView.setInitialScale(100);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// This second call replaces the scale of 100 set above, so pages open at 150 percent.
		mWebView.setInitialScale(150);
		mWebView.setFocusable(true);
		mWebView.requestFocus();
		mWebView.setWebChromeClient(new CustomWebChromeClient());
		mWebView.setWebViewClient(new NormalWebViewClient());
		mWebView.loadUrl(url);
	}

	private WebView mWebView;

	/**
	 * 
	 * 
	 * @see com.dorrerix.ldtx.component.BaseForm#destroy()
	 */
	@Override
	public void destroy() {
		if (mWebView != null) {
			try {
				mWebView.setVisibility(View.GONE);
				mWebView.stopLoading();
				mWebView.clearCache(true);
				mWebView.clearView();
				mWebView.clearHistory();
				mWebView.removeAllViews();
				mWebView.destroy();
				// Clearing the field makes the null check above skip teardown if destroy runs
				// again.
				mWebView = null;
			} catch (Exception e) {
			}
		}

		// Any exception thrown during web view teardown is caught and ignored, so the base
		// teardown still runs.
		super.destroy();
	}

	private final class CustomWebChromeClient extends WebChromeClient {

		/*
		 * (non Javadoc)
		 * 
		 * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit
		 * .WebView, int)
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Only a report of exactly 100 swaps the layouts; lower values leave the progress
			// layout showing.
			if (newProgress == 100) {
				
				getRootView().findViewById(R.id.progress_layout).setVisibility(View.GONE);
				getRootView().findViewById(R.id.share_webview_layout).setVisibility(View.VISIBLE);

			}
			super.onProgressChanged(view, newProgress);
		}

	}

	private class NormalWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation inside this web view
			// instead of handing the URL elsewhere.
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * 
	 *@Desc 用户行为接口
	 *
	 */
	public interface AboutUserAction extends UserAction {

	}

}
