/*
 * Shows incoming call records as an expandable list grouped under header strings, above a banner
 * that switches between an ad view and an animated image. loadViews wires the views and starts the
 * banner cycle. It hands pull refresh, row taps and the title-bar button to the
 * IntelligentAnswerAction. notifyDataChanged feeds group and child data to the inner adapter and
 * expands every group. The selected group/child pair is shared by the click listener,
 * hideFeatureBar and getChildView, which shows a FeatureBar only on the matching row.
 */
package com.dorrerix.ldtx.form;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.adsmogo.adview.AdsMogoLayout;
import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.adapter.BaseExpandableAdapter;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.component.BaseForm;
import com.dorrerix.ldtx.component.UserAction;
import com.dorrerix.ldtx.model.bean.IntelligentAnswerInfo;
import com.dorrerix.ldtx.network.bean.Menuid;
import com.dorrerix.ldtx.util.DownloadAppUtil;
import com.dorrerix.ldtx.view.FeatureBar;
import com.dorrerix.ldtx.view.TitleView;
import com.welrivo.util.DateUtil;
import com.welrivo.widget.CircleImageView;
import com.welrivo.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class IntelligentAnswerForm extends BaseForm<IntelligentAnswerForm.IntelligentAnswerAction>{
	private ExpandableListView mExpandableListView;
	private IntelligentAnswerAdapter mAdapter;
	private IntelligentAnswerDataAdapter mDataAdapter;
	private TextView mEmptyView;
	private PullToRefreshView mRefreshView;
	
	private AdsMogoLayout mAdView;
	private ImageView mLereaderImg;
	private AnimationDrawable mLereaderAnimationDrawable;
	private Runnable mLereaderRunnable;
	private Runnable mAdviewRunnable;
	
	/**
	 * -1 in both fields means no row is selected, since no child position is negative.
	 */
	private int mSelectedGroupPos = -1;
	private int mSelectedChildPos = -1;
	
	@Override
	protected int getContentViewResId() {
		return R.layout.activity_intelligentanswer_view;
	}

	/**
	 * The data adapter is read by loadViews for the empty-list tip and by getTitle for the title.
	 */
	public IntelligentAnswerForm(BaseActivity<?> activity,
			IntelligentAnswerAction userAction, IntelligentAnswerDataAdapter dataAdapter) {
		super(activity, userAction);
		mDataAdapter = dataAdapter;
	}

	@Override
	protected void loadViews(View rootView) {
		mEmptyView = (TextView)rootView.findViewById(R.id.tv_empty_tip);
		mEmptyView.setText(mDataAdapter.getEmptyTipContent());
		mAdView = (AdsMogoLayout) rootView.findViewById(R.id.adview);
		mLereaderImg = (ImageView) rootView.findViewById(R.id.img_lereader);
		mLereaderImg.setBackgroundResource(R.drawable.lereader_anim);
		mLereaderAnimationDrawable = (AnimationDrawable) mLereaderImg.getBackground();
		// Runs once the image has shown for 10 seconds: it stops the animation, swaps back to the
		// ad and schedules mAdviewRunnable 5 seconds later. stopLeReaderAnim removes both pending
		// callbacks first, so the post on the last line is the one left queued.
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
		
		// Start state is ad shown and image hidden; the cycle is started below, once
		// mAdviewRunnable exists.
		mAdView.setVisibility(View.VISIBLE);
		mLereaderImg.setVisibility(View.GONE);
		// Shows the image, hides the ad (INVISIBLE keeps its space in the layout), starts the
		// frames and schedules mLereaderRunnable in 10 seconds. The two runnables loop 5 seconds
		// of ad and 10 seconds of image until stopLeReaderAnim removes them.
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
		// First switch to the image happens 5 seconds after the views load.
		mAdView.postDelayed(mAdviewRunnable, 5000);
		
		mRefreshView = (PullToRefreshView)rootView.findViewById(R.id.refresh_view);
		// A header pull asks the action for fresh data; setLastestUpdateInfo ends the refresh
		// state.
		mRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				//刷新数据
				getUserAction().getLatestDatas();
			}
		});
		
		// Only pull-down refresh is used; pulling up to load more stays off.
		mRefreshView.setPullLoadEnabled(false);
		
		mExpandableListView = (ExpandableListView)rootView.findViewById(R.id.expand_list_view);
		//设置分组头取消
		mExpandableListView.setGroupIndicator(null);
		mAdapter = new IntelligentAnswerAdapter(getActivity());
		mExpandableListView.setAdapter(mAdapter);
		
		// The adapter has no data yet at this point, so pull-to-refresh normally starts disabled.
		// notifyDataChanged applies the same rule again to the rows it shows.
		if (mExpandableListView.getCount()>0) {
			mRefreshView.setPullRefreshEnabled(true);
		}else{
			mRefreshView.setPullRefreshEnabled(false);
		}
		
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Tapping the selected row again clears the selection, and any other row takes it
				// over. Example: with (0,2) selected, tapping (0,2) gives (-1,-1) and tapping
				// (1,0) gives (1,0).
				if (mSelectedGroupPos==groupPosition && mSelectedChildPos==childPosition) {
					mSelectedGroupPos = -1;
					mSelectedChildPos = -1;
				}else{
					mSelectedGroupPos = groupPosition;
					mSelectedChildPos = childPosition;
				}
				
				// The redraw moves the FeatureBar to the new selection. The read state is then
				// updated on every tap, including one that clears the selection.
				mAdapter.notifyDataSetChanged();
				getUserAction().updateReadState(groupPosition, childPosition);
				// False leaves the tap unconsumed, so the list's own child-click handling still
				// runs.
				return false;
			}
		});
		// The adapter has no groups yet, so this loop does nothing here; notifyDataChanged expands
		// again once data is set.
		expandAllGroup();
		
		// The title bar's right button opens settings through the action.
		TitleView.setRightBtn(getActivity(), rootView, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getUserAction().gotoSetting();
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
		
		// Removing both callbacks halts the ad/image cycle in whatever state it is in.
		mLereaderImg.removeCallbacks(mLereaderRunnable);
		mAdView.removeCallbacks(mAdviewRunnable);
	}

	/**
	 * Shows either the empty tip or the list, never both.
	 */
	private void setEmptyViewVisibility(boolean isVisibility){
		if (isVisibility) {
			mEmptyView.setVisibility(View.VISIBLE);
			mExpandableListView.setVisibility(View.GONE);
		}else{
			mEmptyView.setVisibility(View.GONE);
			mExpandableListView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Clearing the selection makes the redraw hide the FeatureBar on every row.
	 */
	public void hideFeatureBar(){
		mSelectedGroupPos = -1;
		mSelectedChildPos = -1;
		mAdapter.notifyDataSetChanged();
	}
	
	public void notifyDataChanged(ArrayList<String> groupInfos, ConcurrentHashMap<String, List<IntelligentAnswerInfo>> childrenMap){
		// A null or empty map shows the tip, disables pull refresh and hides both banner views.
		// groupInfos is not checked, and the adapter keeps its previous data.
		if (childrenMap == null || childrenMap.isEmpty()) {
			setEmptyViewVisibility(true);
			mRefreshView.setPullRefreshEnabled(false);
			mAdView.setVisibility(View.GONE);
			mLereaderImg.setVisibility(View.GONE);
			return;
		}
		setEmptyViewVisibility(false);
		mRefreshView.setPullRefreshEnabled(true);
		// Both sources are set before the redraw so rows see matching groups and children.
		// expandAllGroup then reads the new group count.
		mAdapter.setGroupDataSource(groupInfos);
		mAdapter.setChildrenDataSource(childrenMap);
		mAdapter.notifyDataSetChanged();
		
		expandAllGroup();
		// The banner restarts on the ad side.
		mAdView.setVisibility(View.VISIBLE);
		mLereaderImg.setVisibility(View.GONE);
	}
	
	/**
	 * Redraws rows from the data already held by the adapter, without changing selection or
	 * expansion.
	 */
	public void notifyDataChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	/*
	 * 打开所有节点
	 */
	private void expandAllGroup(){
		// Expands groups 0 to count-1; with zero groups nothing happens.
		int len = mAdapter.getGroupCount();
    	for(int i=0; i<len; i++) {
    		mExpandableListView.expandGroup(i);
    	}
	}
	
	@Override
	protected String getTitle() {
		return mDataAdapter.getShowTitle();
	}
	/**
	 * TextUtils.isEmpty is true for both null and "", and either case ends the refresh without a
	 * label. Otherwise info is passed on to be shown.
	 */
	public void setLastestUpdateInfo(String info){
		if (TextUtils.isEmpty(info)) {
			mRefreshView.onHeaderRefreshComplete();
		}else{
			mRefreshView.onHeaderRefreshComplete(info);
		}
	}
	/**
	 * Holds the views found once per inflated child row, so reused rows skip findViewById.
	 */
	private class IntelligentAnswerHolder{
		CircleImageView logoImg;
		TextView nameTv;
		TextView callTimeTv;
		TextView callTypeTv;
		TextView qCellCodeTv;
		FeatureBar featureBar;
	}
	
	@Override
	public void destroy() {
		// The null check covers a form destroyed before loadViews set the ad view.
		if (mAdView!=null) {
			mAdView.clearThread();
		}
		super.destroy();
	}

	/**
	 * Extends FeatureBarListener so the same action object can be given to each visible
	 * FeatureBar.
	 */
	public interface IntelligentAnswerAction extends UserAction, FeatureBar.FeatureBarListener{
		void gotoSetting();
		void getLatestDatas();
		void updateReadState(int groupPos, int childPos);
	}
	
	/**
	 * Supplies the texts that differ between uses of this form.
	 */
	public interface IntelligentAnswerDataAdapter{
		//空列表时的提示内容
		String getEmptyTipContent();
		//显示的标题
		String getShowTitle();
	}
	
	private class IntelligentAnswerAdapter extends BaseExpandableAdapter<String, IntelligentAnswerInfo>{

		public IntelligentAnswerAdapter(Context context) {
			super(context);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TextView itemTv;
			// A reused group view carries its TextView in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.group_item_view, null);
				itemTv = (TextView)convertView.findViewById(R.id.tv_time);
				convertView.setTag(itemTv);
			}else{
				itemTv = (TextView)convertView.getTag();
			}
			itemTv.setText(getGroup(groupPosition));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			IntelligentAnswerHolder holder;
			if (convertView == null) {
				convertView =  mInflater.inflate(R.layout.missing_call_item_view, null);
				holder = new IntelligentAnswerHolder();
				holder.logoImg = (CircleImageView)convertView.findViewById(R.id.img_contact_logo);
				holder.nameTv = (TextView)convertView.findViewById(R.id.tv_contact_name);
				holder.qCellCodeTv = (TextView)convertView.findViewById(R.id.tv_qcellcode);
				holder.callTimeTv = (TextView)convertView.findViewById(R.id.tv_incoming_time);
				holder.callTypeTv = (TextView)convertView.findViewById(R.id.tv_call_type);
				holder.featureBar = (FeatureBar)convertView.findViewById(R.id.feature_bar);
				convertView.setTag(holder);
			}else{
				holder = (IntelligentAnswerHolder)convertView.getTag();
			}
			
			IntelligentAnswerInfo info = getChild(groupPosition, childPosition);
			if (info!=null) {
				// Both branches set all four fields, because a reused view may still hold the
				// other style.
				if (info.isRead) {//已读为常规字体
					holder.qCellCodeTv.getPaint().setFakeBoldText(false);
					holder.callTypeTv.getPaint().setFakeBoldText(false);
					holder.callTimeTv.getPaint().setFakeBoldText(false);
					holder.nameTv.getPaint().setFakeBoldText(false);
				}else{//未读为粗体显示
					holder.qCellCodeTv.getPaint().setFakeBoldText(true);
					holder.callTypeTv.getPaint().setFakeBoldText(true);
					holder.callTimeTv.getPaint().setFakeBoldText(true);
					holder.nameTv.getPaint().setFakeBoldText(true);
				}
				holder.qCellCodeTv.setText(info.area);
				// calltime is parsed, then shown as hours and minutes in 24-hour form.
				holder.callTimeTv.setText(DateUtil.format("HH:mm", DateUtil.parseDate(info.calltime)));
				// The default head picture also replaces a photo left on a reused view.
				if (info.photo!=null) {
					holder.logoImg.setImageBitmap(info.photo);
				}else{
					holder.logoImg.setImageResource(R.drawable.pic_profile_head_default);
				}
				
				holder.nameTv.setText(info.displayName);
				
				// Busy, power-off and no-disturb calls show a label in the item_info_shut colour.
				// Other types get an empty label, and the text colour stays as it was on the
				// reused view.
				int textColor = 0;
				String callTypeInfo = "";
				switch (info.calltype) {
				case Menuid.BUSY:
					textColor = mContext.getResources().getColor(R.color.item_info_shut);
					callTypeInfo = "忙来电";
					break;
				case Menuid.POWER_OFF:
					textColor = mContext.getResources().getColor(R.color.item_info_shut);
					callTypeInfo = "关机来电";
					break;
				case Menuid.NO_DISTURB:
					textColor = mContext.getResources().getColor(R.color.item_info_shut);
					callTypeInfo = "未接来电";
					break;
				default:
					break;
				}
				if (textColor!=0) {
					holder.callTypeTv.setTextColor(textColor);
				}
				holder.callTypeTv.setText(callTypeInfo);
				
				//设置feature
				if (mSelectedGroupPos==groupPosition && mSelectedChildPos ==childPosition) {
					holder.featureBar.setVisibility(View.VISIBLE);
					holder.featureBar.setTag(info);
					holder.featureBar.setListener(getUserAction());
				}else{
					holder.featureBar.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
		
	}
}
