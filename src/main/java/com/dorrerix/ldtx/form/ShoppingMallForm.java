/*
 * Builds the shopping mall screen: a pull-to-refresh list of props, whose row taps and buy buttons
 * go to the ShoppingMallAction, and a banner slot that switches between an ad view and an animated
 * image. Two runnables pass control to each other. The ad shows for 5 seconds, then the image
 * animates for 10 seconds, then the ad returns, and this repeats until stopLeReaderAnim removes
 * both pending callbacks. The host pushes results back through setDataSource, setLastestUpdateInfo
 * and notifyAfterBuyOk. destroy clears the ad view's thread before the base teardown.
 */
package com.dorrerix.ldtx.form;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.adsmogo.adview.AdsMogoLayout;
import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.activity.ShoppingMallActivity;
import com.dorrerix.ldtx.adapter.ShoppingMallItemAdapter;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.component.BaseForm;
import com.dorrerix.ldtx.component.UserAction;
import com.dorrerix.ldtx.model.bean.PropDetailedInfo;
import com.dorrerix.ldtx.util.DownloadAppUtil;
import com.welrivo.widget.PullToRefreshView;

import java.util.ArrayList;

public class ShoppingMallForm extends BaseForm<ShoppingMallForm.ShoppingMallAction>{
	
	private ShoppingMallItemAdapter mAdapter;
	private PullToRefreshView mRefreshView;
	/**
	 * Taken from the image's background in loadViews, so it stays null until then; start and stop
	 * both check for that.
	 */
	private AnimationDrawable mLereaderAnimationDrawable;
	private ImageView mLereaderImg;
	private Runnable mLereaderRunnable;
	private Runnable mAdviewRunnable;
	private AdsMogoLayout mAdView;

	public ShoppingMallForm(BaseActivity<?> mActivity, ShoppingMallAction action) {
		super(mActivity, action);
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_shoppingmall;
	}

	@Override
	protected void loadViews(View mRootView) {
		mAdView=(AdsMogoLayout)mRootView.findViewById(R.id.adview);
		mLereaderImg = (ImageView)mRootView.findViewById(R.id.img_lereader);
		mLereaderImg.setBackgroundResource(R.drawable.lereader_anim);
		mLereaderAnimationDrawable = (AnimationDrawable) mLereaderImg.getBackground();
		// This runnable reads mAdviewRunnable only when it runs, so it does not matter that the
		// field is assigned further down.
		mLereaderRunnable=new Runnable() {
			@Override
			public void run() {
				// This must come before the postDelayed below, because stopLeReaderAnim removes
				// mAdviewRunnable from mAdView and would cancel a post made earlier.
				stopLeReaderAnim();
				mLereaderImg.setVisibility(View.GONE);
				mLereaderImg.removeCallbacks(mLereaderRunnable);
				
				mAdView.setVisibility(View.VISIBLE);
				mAdView.postDelayed(mAdviewRunnable, 5000);
			}
		};
		
		mLereaderImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadAppUtil.downloadLeread(getActivity());
			}
		});
		// The cycle starts on the ad: the ad is visible, the image is gone, and the first switch
		// to the image comes after 5 seconds.
		mAdView.setVisibility(View.VISIBLE);
		mLereaderImg.setVisibility(View.GONE);
		mAdviewRunnable=new Runnable() {
			
			@Override
			public void run() {
				mLereaderImg.setVisibility(View.VISIBLE);
				// The ad uses INVISIBLE, so it keeps its layout space, while the image uses GONE
				// and takes none.
				mAdView.setVisibility(View.INVISIBLE);
				mAdView.removeCallbacks(mAdviewRunnable);
				//停止轮训（广告）
				mLereaderImg.postDelayed(mLereaderRunnable, 1000*10);//延迟10秒
				startLeReaderAnim();
			}
		};
		mAdView.postDelayed(mAdviewRunnable, 5000);
		
		
		
		mRefreshView = (PullToRefreshView)mRootView.findViewById(R.id.refresh_view);
		mRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				getUserAction().getLatestDatas();
			}
		});
		// Only pull-down refresh is used here; there is no load-more.
		mRefreshView.setPullLoadEnabled(false);
		
		ListView listView = (ListView)mRootView.findViewById(R.id.shoppingmall_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PropDetailedInfo data = (PropDetailedInfo) parent.getItemAtPosition(position);				
				getUserAction().showPropDetail(data);
			}
		});
		mAdapter = new ShoppingMallItemAdapter(getActivity(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each buy button carries its prop in its tag, and the purchase goes ahead only
				// when the activity reports a network state of true. The cast requires the host
				// activity to be a ShoppingMallActivity.
				PropDetailedInfo item = (PropDetailedInfo)v.getTag();
				if(((ShoppingMallActivity)getActivity()).getNetState())
					getUserAction().buyProp(item);
			}
		});
		listView.setAdapter(mAdapter);
	}
	
	
	public void startLeReaderAnim(){
		if(mLereaderAnimationDrawable!=null){
			mLereaderAnimationDrawable.start();
		}
	}
	
	/**
	 * Besides stopping the animation, this cancels both scheduled switches, so the banner cycle
	 * stays halted; startLeReaderAnim does not reschedule it.
	 */
	public void stopLeReaderAnim(){
		if(mLereaderAnimationDrawable!=null){
			mLereaderAnimationDrawable.stop();
		}
		mLereaderImg.removeCallbacks(mLereaderRunnable);
		mAdView.removeCallbacks(mAdviewRunnable);
	}

	@Override
	protected String getTitle() {
		return getActivity().getString(R.string.txt_shoppingmall);
	}

	public void setDataSource(ArrayList<PropDetailedInfo> propDetailedInfos) {
		mAdapter.setDataSource(propDetailedInfos);
	}

	/**
	 * Null or empty text ends the refresh with no update text; any other text is passed on to the
	 * header.
	 */
	public void setLastestUpdateInfo(String props){
		if(TextUtils.isEmpty(props))
			mRefreshView.onHeaderRefreshComplete();
		else
			mRefreshView.onHeaderRefreshComplete(props);
	}

	public void notifyAfterBuyOk(String propid) {
		mAdapter.notifyAfterBuyOk(propid);
	}
	
	public interface ShoppingMallAction extends UserAction{
		public void showPropDetail(PropDetailedInfo detailedInfo);
		public void getLatestDatas();
		public void buyProp(PropDetailedInfo detailedInfo);
	}
	
	@Override
	public void destroy() {
		// mAdView is assigned only in loadViews, hence the null check.
		if(mAdView!=null)
			mAdView.clearThread();
		super.destroy();
	}

}
