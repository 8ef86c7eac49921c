/*
 * Shows voice messages in a list with pull-down refresh, above the same alternating ad/image
 * banner used by the call list form. loadViews builds the banner cycle, routes refresh to
 * LeaveMsgAction.getLatestDatas and gives the action to LeaveMsgAdapter as its listener. Item taps
 * go to the adapter's setSelected. Callers replace the list with resetDataSource, append with
 * addAdapterData, end a refresh with setLastestUpdateInfo and stop audio with stopPlay.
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
import com.dorrerix.ldtx.adapter.LeaveMsgAdapter;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.component.BaseForm;
import com.dorrerix.ldtx.component.UserAction;
import com.dorrerix.ldtx.model.bean.LeaveMsgInfo;
import com.dorrerix.ldtx.util.DownloadAppUtil;
import com.dorrerix.ldtx.view.AudioFeatureBar;
import com.welrivo.widget.PullToRefreshView;

import java.util.ArrayList;

public class LeaveMsgForm extends BaseForm<LeaveMsgForm.LeaveMsgAction> {
	private LeaveMsgAdapter mAdapter;
	private PullToRefreshView mRefreshView;
	
	private AdsMogoLayout mAdView;
	private ImageView mLereaderImg;
	private AnimationDrawable mLereaderAnimationDrawable;
	private Runnable mLereaderRunnable;
	private Runnable mAdviewRunnable;
	
	public LeaveMsgForm(BaseActivity<?> activity, LeaveMsgAction userAction) {
		super(activity, userAction);
	}
	
	/**
	 * Hands off to the adapter, which owns playback.
	 */
	public void stopPlay(){
		mAdapter.stopPlay();
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_leavemsg;
	}

	@Override
	protected void loadViews(View rootView) {
		mAdView = (AdsMogoLayout) rootView.findViewById(R.id.adview);
		mLereaderImg = (ImageView) rootView.findViewById(R.id.img_lereader);
		mLereaderImg.setBackgroundResource(R.drawable.lereader_anim);
		mLereaderAnimationDrawable = (AnimationDrawable) mLereaderImg.getBackground();
		// After 10 seconds of image, stops its frames, shows the ad and schedules the next switch
		// in 5 seconds. The repost comes after stopLeReaderAnim has removed both callbacks, so the
		// repost survives.
		mLereaderRunnable = new Runnable() {
			
			@Override
			public void run() {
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
		
		mAdView.setVisibility(View.VISIBLE);
		mLereaderImg.setVisibility(View.GONE);
		// After 5 seconds of ad, shows the image, starts its frames and schedules the way back in
		// 10 seconds.
		mAdviewRunnable = new Runnable() {
			
			@Override
			public void run() {
				mLereaderImg.setVisibility(View.VISIBLE);
				mAdView.setVisibility(View.INVISIBLE);
				
				mAdView.removeCallbacks(mAdviewRunnable);
				mLereaderImg.postDelayed(mLereaderRunnable, 10000);
				
				startLeReaderAnim();
			}
		};
		mAdView.postDelayed(mAdviewRunnable, 5000);
		
		mRefreshView = (PullToRefreshView)rootView.findViewById(R.id.refresh_view);
		mRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				//刷新数据
				getUserAction().getLatestDatas();
			}
		});
		
		// Only pull-down refresh is used.
		mRefreshView.setPullLoadEnabled(false);

		ListView listView = (ListView)rootView.findViewById(R.id.leavemsg_list);
		mAdapter = new LeaveMsgAdapter(getActivity());
		// The action is the adapter's listener, since LeaveMsgAction extends
		// AudioFeatureBarListener.
		mAdapter.setListener(getUserAction());
		listView.setAdapter(mAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position goes to the adapter, which handles selection.
				mAdapter.setSelected(position);
			}
		});
	}
	
	/**
	 * 开始LEReader动画
	 */
	public void startLeReaderAnim(){
		if (mLereaderAnimationDrawable!=null) {
			mLereaderAnimationDrawable.start();
		}
	}
	
	/**
	 * 停止LEReader动画
	 */
	public void stopLeReaderAnim(){
		if (mLereaderAnimationDrawable!=null) {
			mLereaderAnimationDrawable.stop();
		}
		
		// Cancels both pending switches, which stops the banner cycle where it is.
		mLereaderImg.removeCallbacks(mLereaderRunnable);
		mAdView.removeCallbacks(mAdviewRunnable);
	}

	public void resetDataSource(ArrayList<LeaveMsgInfo> infos){
		mAdapter.setDataSource(infos);
	}
	
	/**
	 * Unlike resetDataSource, keeps existing rows and adds the new ones.
	 */
	public void addAdapterData(ArrayList<LeaveMsgInfo> infos){
		mAdapter.addDataSource(infos);
	}
	
	@Override
	protected String getTitle() {
		return "语音留言";
	}
	
	public void setLastestUpdateInfo(String info){
		// Null or empty info ends the refresh without a label; otherwise info is passed on to be
		// shown.
		if (TextUtils.isEmpty(info)) {
			mRefreshView.onHeaderRefreshComplete();
		}else{
			mRefreshView.onHeaderRefreshComplete(info);
		}
	}

	@Override
	public void destroy() {
		// The null check covers a form destroyed before loadViews set the ad view.
		if (mAdView!=null) {
			mAdView.clearThread();
		}
		super.destroy();
	}


	public interface LeaveMsgAction extends UserAction, AudioFeatureBar.AudioFeatureBarListener{
		void getLatestDatas();
	}
}
