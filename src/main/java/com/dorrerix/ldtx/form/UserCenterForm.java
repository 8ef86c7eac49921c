/*
 * Builds the user center screen: a header showing phone, level, experience and coins from the
 * UserDataAdapter, above a container that three tab buttons fill with one of three panels. The
 * panels are purchased props with hot props, recharge or cost records, and account recharge.
 * mCurrentTag records the panel on screen and decides what a pull-down refreshes and whether
 * incoming record data is applied. Each panel is inflated on first display and reused after that,
 * and the first inflation asks the UserCenterAction to fetch its data. The host returns results
 * through the notify methods and ends pulls through the two refresh-complete methods.
 */
package com.dorrerix.ldtx.form;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.adapter.HotPropAdapter;
import com.dorrerix.ldtx.adapter.PropBuyAdapter;
import com.dorrerix.ldtx.adapter.RechargeOrCostRecordAdapter;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.component.BaseForm;
import com.dorrerix.ldtx.component.UserAction;
import com.dorrerix.ldtx.model.PropModel;
import com.dorrerix.ldtx.model.bean.PayBuyGroupInfo;
import com.dorrerix.ldtx.model.bean.PropDetailedInfo;
import com.dorrerix.ldtx.model.bean.UserInfo;
import com.dorrerix.ldtx.network.bean.PayBuy;
import com.dorrerix.ldtx.view.AccountRechargeView;
import com.welrivo.widget.CircleImageView;
import com.welrivo.widget.PullToRefreshView;
import com.welrivo.widget.list.UnscrollExpandableListView;
import com.welrivo.widget.list.UnscrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The form is itself the click listener for the three tabs, the photo and the level, experience
 * and money views, and onClick tells them apart by view id.
 */
public class UserCenterForm extends BaseForm<UserCenterForm.UserCenterAction> implements View.OnClickListener{
	
	public interface UserDataAdapter{
		public UserInfo getUserInfo();
		public Bitmap getUserPhoto();
	}
	private static final String RECHARGE_COST_TAG = "recharge_cost_tag";
	private static final String PROP_BUY_TAG = "prop_buy_tag";
	/**
	 * Holds PROP_BUY_TAG or RECHARGE_COST_TAG, or null while the recharge panel is shown. When it
	 * is null, a pull-down reloads only user info and record updates are ignored.
	 */
	private String mCurrentTag = "";
	
	/**
	 * The panel views and their adapters stay null until the panel is first shown. loadViews
	 * always builds the purchased props panel, so its adapters exist for the notify methods from
	 * then on.
	 */
	private View mPropBuyView;
	private Button mPropBuyBtn;
	
	private PullToRefreshView mRefreshView;
	
	private FrameLayout mContainer;
	private Button mCostRecordBtn;
	private Button mRechargeBtn;
	private PropBuyAdapter mPropBuyAdapter;
	private HotPropAdapter mHotAdapter;
	private UnscrollExpandableListView mHotPropExpandListView;
	private RechargeOrCostRecordAdapter mRechargeOrCostRecordAdapter;
	private UnscrollExpandableListView mROCRExpandListView;
	private CircleImageView mUserPhoto;
	private View mRechargeOrCostView;
	private TextView mLevelTv;
	private TextView mExperienceTv;
	private TextView mMoneyTv;
	private AccountRechargeView mAccountRechargeView;
	
	private UserDataAdapter mUserDataAdapter;
	
	public UserCenterForm(BaseActivity<?> mActivity, UserCenterAction userAction, UserDataAdapter userDataAdapter) {
		super(mActivity, userAction);
		mUserDataAdapter = userDataAdapter;
	}
	
	@Override
	protected int getContentViewResId() {
		return R.layout.activity_usercenter;
	}
	
	@Override
	protected void loadViews(View mRootView) {
		//初始点击“已购道具”
		mCurrentTag = PROP_BUY_TAG;
		
		mRefreshView = (PullToRefreshView)mRootView.findViewById(R.id.refresh_view);
		// Every pull-down reloads the user info, then reloads the data of whichever list panel the
		// tag names.
		mRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				//刷新用户资料
				getUserAction().getUserInfoFromNet();
				
				//判断刷新已购道具或消费记录
				if(PROP_BUY_TAG.equals(mCurrentTag))
					getUserAction().getPropBuyFromNet();
				else if(RECHARGE_COST_TAG.equals(mCurrentTag))
					getUserAction().getRechargeOrCostRecordFromNetIfNeed();
			}
		});
		mRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			public void onFooterRefresh(PullToRefreshView view) {//加载更多
				getUserAction().loadMoreRechargeOrCostRecord();
			}
		});
		// Pull-up load is enabled only while the records panel is shown (see onClick), since only
		// that list pages.
		mRefreshView.setPullLoadEnabled(false);
		
		mPropBuyBtn = (Button) mRootView.findViewById(R.id.btn_already_buy);
		mPropBuyBtn.setOnClickListener(this);
		
		mRechargeBtn = (Button) mRootView.findViewById(R.id.btn_recharge);
		mRechargeBtn.setOnClickListener(this);
		
		mCostRecordBtn = (Button) mRootView.findViewById(R.id.btn_records_of_consumption);
		mCostRecordBtn.setOnClickListener(this);
		
		mUserPhoto = (CircleImageView)mRootView.findViewById(R.id.user_logo);
		if(mUserDataAdapter.getUserPhoto() != null)
			mUserPhoto.setImageBitmap(mUserDataAdapter.getUserPhoto());
		mUserPhoto.setOnClickListener(this);
		
		mContainer = (FrameLayout) mRootView.findViewById(R.id.container_layout);
		
		TextView userMobileTv = (TextView) mRootView.findViewById(R.id.user_mobile_number_tv);
		// The phone field is read directly, so getUserInfo must not return null at load time,
		// unlike displayUserInfo, which tolerates null.
		userMobileTv.setText(mUserDataAdapter.getUserInfo().phone);
		
		mLevelTv = (TextView) mRootView.findViewById(R.id.level_tv);
		mExperienceTv = (TextView) mRootView.findViewById(R.id.experience_tv);
		mMoneyTv = (TextView) mRootView.findViewById(R.id.money_tv);

		displayUserInfo(mUserDataAdapter.getUserInfo());
		
		mRootView.findViewById(R.id.level_view).setOnClickListener(this);
		mRootView.findViewById(R.id.experience_view).setOnClickListener(this);
		mRootView.findViewById(R.id.money_view).setOnClickListener(this);
		
		loadPropBuyView();//初始加载已购道具list
	}
	
	public void displayUserInfo(UserInfo userInfo){
		if(userInfo != null){
			// The + "" turns each field into a string before it is shown.
			mLevelTv.setText(userInfo.classes + "");
			mExperienceTv.setText(userInfo.expr + "");
			mMoneyTv.setText(userInfo.coin + "");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_recharge:
			// The recharge panel has no tag of its own, so a refresh does not reload a list and
			// pull-up stays disabled.
			mCurrentTag = null;
			mRefreshView.setPullLoadEnabled(false);
			loadAccountRechageView();//加载账户充值view
			break;
		case R.id.user_logo_view:
		case R.id.user_logo:
			getUserAction().showModifyUserPhotoDlg();
			break;
		case R.id.level_view:
		case R.id.experience_view:
		case R.id.money_view:
			getUserAction().viewExprClassesRule();
			break;
		case R.id.btn_already_buy:
			mCurrentTag = PROP_BUY_TAG;
			mRefreshView.setPullLoadEnabled(false);
			loadPropBuyView();//加载已购道具view
			break;
		case R.id.btn_records_of_consumption:
			mCurrentTag = RECHARGE_COST_TAG;
			mRefreshView.setPullLoadEnabled(true);
			loadRechargeOrCostView();//加载消费记录view
			break;
		}
	}

	private void loadAccountRechageView() {
		mRechargeBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.user_center_head_click_bg));
		// Highlighting one tab and clearing the other two keeps exactly one tab marked as
		// selected.
		mPropBuyBtn.setBackgroundDrawable(null);
		mCostRecordBtn.setBackgroundDrawable(null);
		
		// The container is emptied first. A view can have only one parent, and removing the cached
		// panel here lets it be added again later.
		mContainer.removeAllViews();
		if(mAccountRechargeView == null){
			mAccountRechargeView = new AccountRechargeView(getActivity());
		}
		mContainer.addView(mAccountRechargeView.getRootView());
	}
	
	/**
	 * The host calls this to pass its teardown on to the recharge view, if that view was ever
	 * created.
	 */
	public void onAccountRechargeViewDestory(){
		if(mAccountRechargeView != null)
			mAccountRechargeView.onDestory();
	}
	
	private void loadRechargeOrCostView() {
		mCostRecordBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.user_center_head_click_bg));
		mPropBuyBtn.setBackgroundDrawable(null);
		mRechargeBtn.setBackgroundDrawable(null);
		
		mContainer.removeAllViews();
		if(mRechargeOrCostView == null){
			mRechargeOrCostView = LayoutInflater.from(getActivity()).inflate(R.layout.recharge_cost_detail_view, null);
			mRechargeOrCostView.setVisibility(View.VISIBLE);
			
			mROCRExpandListView = (UnscrollExpandableListView) mRechargeOrCostView.findViewById(R.id.expand_list_view);
			mRechargeOrCostRecordAdapter = new RechargeOrCostRecordAdapter(getActivity());
			mROCRExpandListView.setAdapter(mRechargeOrCostRecordAdapter);
			mROCRExpandListView.setGroupIndicator(null);
			// Records are fetched only when the panel is first built; after that, new records come
			// through a pull-down or load-more.
			getUserAction().getRechargeOrCostRecordFromNetIfNeed();//加载消费记录
		}
		mContainer.addView(mRechargeOrCostView);
	}

	private void loadPropBuyView() {
		mPropBuyBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.user_center_head_click_bg));
		mCostRecordBtn.setBackgroundDrawable(null);
		mRechargeBtn.setBackgroundDrawable(null);
		
		mContainer.removeAllViews();
		if(mPropBuyView == null){
			mPropBuyView = LayoutInflater.from(getActivity()).inflate(R.layout.propbuy_list_view, null);
			mPropBuyView.setVisibility(View.VISIBLE);

			UnscrollListView propBuyListView = (UnscrollListView) mPropBuyView.findViewById(R.id.prop_buy_list_view);
			mPropBuyAdapter = new PropBuyAdapter(getActivity(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PropDetailedInfo propDetailedInfo = (PropDetailedInfo) v.getTag();
					// The prop in the tag is replaced by the PropModel entry with the same propid.
					// If the model has no such entry, the tap does nothing.
					propDetailedInfo = PropModel.getInstance().getPropByPropid(propDetailedInfo.propid);
					if(propDetailedInfo != null)
						getUserAction().buyProp(propDetailedInfo);
				}
			});
			propBuyListView.setAdapter(mPropBuyAdapter);
			propBuyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					PropDetailedInfo propDetailedInfo = (PropDetailedInfo) parent.getItemAtPosition(position);
					propDetailedInfo= PropModel.getInstance().getPropByPropid(propDetailedInfo.propid);
					if(propDetailedInfo != null)
						getUserAction().showPropDetail(propDetailedInfo);
				}
			});
			
			mHotPropExpandListView = (UnscrollExpandableListView) mPropBuyView.findViewById(R.id.expand_list_view);
			mHotAdapter = new HotPropAdapter(getActivity(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PropDetailedInfo propDetailedInfo = (PropDetailedInfo) v.getTag();
					// Unlike the purchased list, hot props are bought using the tag's object
					// directly, with no PropModel lookup.
					getUserAction().buyProp(propDetailedInfo);
				}
			});
			mHotPropExpandListView.setAdapter(mHotAdapter);
			mHotPropExpandListView.setGroupIndicator(null);
			mHotPropExpandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					PropDetailedInfo propDetailedInfo = mHotAdapter.getChild(groupPosition, childPosition);
					if(propDetailedInfo != null)
						getUserAction().showPropDetail(propDetailedInfo);
					// Returning true marks the child click as handled.
					return true;
				}
			});
			//更多道具
			Button getMorePropsBtn = (Button) mPropBuyView.findViewById(R.id.btn_get_more_props);
			getMorePropsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getUserAction().gotoShoppingMall();
				}
			});
			// This is the first fetch of the purchased props; later ones come from a pull-down.
			getUserAction().getPropBuyFromNet();//加载已购道具
		}
		
		mContainer.addView(mPropBuyView);
	}

	public void notifyRechargeOrCostDataChange(ConcurrentHashMap<PayBuyGroupInfo, List<PayBuy>> childrenDatas, ArrayList<PayBuyGroupInfo> groupInfos) {
		//当前不在消费记录状态时不刷新
		if(!RECHARGE_COST_TAG.equals(mCurrentTag))
			return;
		
		// An empty map shows the no-records tip and leaves the adapter's previous data unchanged.
		if(childrenDatas.isEmpty()){
			setEmptyView();
		} else {
			mRechargeOrCostRecordAdapter.setGroupDataSource(groupInfos);
			mRechargeOrCostRecordAdapter.setChildrenDataSource(childrenDatas);
			mRechargeOrCostRecordAdapter.notifyDataSetChanged();
			// Every group is expanded so all records show at once; with 3 groups, groups 0, 1 and
			// 2 are expanded.
			int length = mRechargeOrCostRecordAdapter.getGroupCount();
			for(int i = 0; i < length; i++){
				mROCRExpandListView.expandGroup(i);
			}
		}
	}
	
	/**
	 * Each call inflates a new tip view and adds it to the list's parent before setting it as the
	 * list's empty view, in place of the tip an earlier call added.
	 */
	private void setEmptyView() {
		if (mROCRExpandListView.getEmptyView() != null) {
			((ViewGroup)mROCRExpandListView.getParent()).removeView(mROCRExpandListView.getEmptyView());
		}
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_tip_view, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(params);
		
		TextView tipTv = (TextView) emptyView.findViewById(R.id.tv_empty_tip);
		tipTv.setText(getActivity().getString(R.string.tip_have_not_cost_record));
		
		emptyView.setVisibility(View.VISIBLE);
		
		((ViewGroup)mROCRExpandListView.getParent()).addView(emptyView);
		mROCRExpandListView.setEmptyView(emptyView);
	}

	/**
	 * Unlike the records method, this applies whatever panel is showing, and it expands the groups
	 * before notifying the adapter.
	 */
	public void notifyHotPropInfoDataChange(ConcurrentHashMap<String, List<PropDetailedInfo>> childrenDatas, ArrayList<String> groupInfos) {
		mHotAdapter.setGroupDataSource(groupInfos);
		mHotAdapter.setChildrenDataSource(childrenDatas);
		int length = mHotAdapter.getGroupCount();
		for(int i = 0; i < length; i++){
			mHotPropExpandListView.expandGroup(i);
		}
		mHotAdapter.notifyDataSetChanged();
	}

	public void notifyPropBuysDataChange(ArrayList<PropDetailedInfo> propBuys) {
		mPropBuyAdapter.setDataSource(propBuys);
		// The more-props button is shown once the first purchase data has arrived.
		mPropBuyView.findViewById(R.id.btn_get_more_props).setVisibility(View.VISIBLE);
	}

	public void setUserPhoto(Bitmap bitmap) {
		if(bitmap != null)
			mUserPhoto.setImageBitmap(bitmap);
	}
	
	/**
	 * The host calls this when a pull-down's requests finish, to close the refresh header.
	 */
	public void onHeaderRefreshComplete(){
		mRefreshView.onHeaderRefreshComplete();
	}
	
	/**
	 * The host calls this when a load-more of records finishes, to close the refresh footer.
	 */
	public void onFooterRefreshComplete(){
		mRefreshView.onFooterRefreshComplete();
	}
	
	public interface UserCenterAction extends UserAction{

		void showPropDetail(PropDetailedInfo propDetailedInfo);

		void buyProp(PropDetailedInfo propDetailedInfo);

		void getRechargeOrCostRecordFromNetIfNeed();

		void getPropBuyFromNet();

		void showModifyUserPhotoDlg();
		
		void getUserInfoFromNet();

		void viewExprClassesRule();

		void loadMoreRechargeOrCostRecord();

		void gotoShoppingMall();
		
	}

	@Override
	protected String getTitle() {
		return getActivity().getResources().getString(R.string.txt_user_center);
	}
}
