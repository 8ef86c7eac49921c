/*
 * Wraps the answer-setting screen: a grid of rings fed by RingsAdapter inside a pull-to-refresh
 * view that only loads more at the footer, a title button for the activate state, and a guide
 * overlay. Gestures are forwarded to AnserSettingAction, while the title and activation state are
 * read from AnswerSettingDataAdapter. Each grid tap records the tapped ring and its position;
 * changeBuyState and getClickItemPosition read them later, for example after the shopping mall
 * activity launched with request code 200 returns. Showing the guide or cover turns footer loading
 * off, and hiding them turns it back on.
 */
package com.dorrerix.ldtx.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.activity.ShoppingMallActivity;
import com.dorrerix.ldtx.adapter.RingsAdapter;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.component.BaseForm;
import com.dorrerix.ldtx.component.UserAction;
import com.dorrerix.ldtx.model.bean.RingInfo;
import com.dorrerix.ldtx.view.TitleView;
import com.welrivo.util.DevUtil;
import com.welrivo.util.LogUtil;
import com.welrivo.widget.PullToRefreshView;

import java.util.ArrayList;

/**
 * 
 * @Func 应答设置Activity的View封装
 * 
 */
public class AnswerSettingForm extends BaseForm<AnswerSettingForm.AnserSettingAction> {

	private View mGuideInfoView;
	private View mGuideInfoConverView;
	private Button mRightBtn;
	private RingsAdapter mRingsAdapter;
	/**
	 * Stays -1 until the first grid tap.
	 */
	private int mClickItemPosition = -1;

	
	/**
	 * Set on every grid tap, even one that only leaves select mode; changeBuyState dereferences
	 * it, so it needs a prior tap.
	 */
	private RingInfo mModifyRingInfo = null;

	private AnswerSettingDataAdapter mDataAdapter;
	private PullToRefreshView mRefreshView;
	private Context mContext;

	/**
	 * 
	 * @param activity
	 * @param userAction
	 * @param dataAdapter
	 */
	public AnswerSettingForm(BaseActivity<?> activity, AnserSettingAction userAction,
			AnswerSettingDataAdapter dataAdapter) {
		super(activity, userAction);
		mDataAdapter = dataAdapter;
		// Kept as a Context but cast back to Activity to call startActivityForResult, so it must
		// be the activity passed in.
		mContext = activity;

	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_answer_setting_view;
	}

	@Override
	protected void loadViews(View rootView) {
		mGuideInfoConverView = rootView.findViewById(R.id.guide_info_cover_layout);
		mGuideInfoView = rootView.findViewById(R.id.guide_info_view);

		mRefreshView = (PullToRefreshView) rootView.findViewById(R.id.refresh_view);
		mRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				getUserAction().getMoreRings();

			}
		});
		// Only footer loading is enabled, and each footer refresh asks the action for more rings.
		mRefreshView.setPullRefreshEnabled(false);
		mRefreshView.setPullLoadEnabled(true);

		mRightBtn = (Button) rootView.findViewById(R.id.btn_right);
		// 应答激活与非激活的状态设置及图片设置
		TitleView.setRightBtn(getActivity(), mRootView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is switched first, so the repaint reads whatever isActivate returns
				// after the switch.
				getUserAction().switchActivateState();
				setSwitchBg();
			}
		});
		// Paints the initial switch state; it needs mRightBtn found above and the data adapter set
		// in the constructor.
		setSwitchBg();

		// Item width is the screen width minus three 8dp gaps, split over three columns; on a
		// 1080px screen at density 3, 8dp is 24px, so (1080 - 72) / 3 = 336.
		int width = (int) (DevUtil.getWidth() - 3 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getActivity().getResources().getDisplayMetrics())) / 3;
		LogUtil.error("width ----" + width);
		mRingsAdapter = new RingsAdapter(getActivity(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The delete button's tag carries the RingInfo it belongs to.
				getUserAction().delRing((RingInfo) v.getTag());
			}
		}, width);

		GridView gridView = (GridView) rootView.findViewById(R.id.grid_view);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RingInfo info = (RingInfo) parent.getItemAtPosition(position);
				mModifyRingInfo = info;
				mClickItemPosition = position;
				
				// Cases are tried in order: select mode is left first whatever was tapped; then
				// the add tile (dialectid equal to Integer.MIN_VALUE as text and name "add") opens
				// recording; then a ring not promoted, purchased or default opens the shopping
				// mall; otherwise the ring becomes the scene ring unless it is already the
				// selected one.
				if (mRingsAdapter.isSelectMode()) {
					mRingsAdapter.getSelectRingSet().clear();
					mRingsAdapter.setIsSelectMode(false);
					mRingsAdapter.notifyDataSetChanged();
				} else if (String.valueOf(Integer.MIN_VALUE).equals(info.dialectid) && "add".equals(info.dialectname)) {
					getUserAction().gotoRecordActivity();
				} else if (info.promotion == 0 && info.purchase == 0 && info.isdefault == 0) {
					((Activity) mContext).startActivityForResult(
							new Intent(mContext, ShoppingMallActivity.class), 200);
				} else if (!info.dialectid.equals(mRingsAdapter.selectDialectid())) {
					// 没有删除状态的情况下才可以选择铃声音频文件设置情景铃声
					getUserAction().setSceneRing(info);
				}
			}
		});
		// A long press toggles select mode, and entering it preselects every non-default ring;
		// returning true consumes the press so no item click follows.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (mRingsAdapter.isSelectMode()) {
					mRingsAdapter.getSelectRingSet().clear();
					mRingsAdapter.setIsSelectMode(false);
					mRingsAdapter.notifyDataSetChanged();
				} else {
					mRingsAdapter.setIsSelectMode(true);
					mRingsAdapter.selectAllNotDefaultRings();

				}
				return true;
			}
		});

		gridView.setAdapter(mRingsAdapter);
	}

	/**
	 * 
	 * @param resid
	 * @Func 显示引导层信息
	 */
	public void showGuideInfo(int resid) {
		mGuideInfoConverView.setVisibility(View.VISIBLE);
		mGuideInfoView.setVisibility(View.VISIBLE);
		// The guide's content is the given drawable used as its background.
		mGuideInfoView.setBackgroundResource(resid);
		mRefreshView.setPullLoadEnabled(false);

	}

	/**
	 * 
	 * @Func 显示引导层
	 */
	public void showCover() {
		if(mGuideInfoConverView!=null){
			mGuideInfoConverView.setVisibility(View.VISIBLE);	
		}
		
		// Footer loading is disabled while the cover shows, so no load starts beneath it.
		mRefreshView.setPullLoadEnabled(false);
	}

	/**
	 * 
	 * @Func 隐藏显示的引导层和覆盖层
	 */
	public void hideGuideInfoOrConver() {
		mGuideInfoView.setVisibility(View.GONE);
		mGuideInfoConverView.setVisibility(View.GONE);
		mRefreshView.setPullLoadEnabled(true);
	}

	public void notifyWhenDLRingsOk(ArrayList<RingInfo> rings) {

		// The adapter exists only after loadViews, so rings arriving earlier are dropped.
		if (mRingsAdapter != null) {
			mRingsAdapter.setDataSource(rings);
		}

	}

	public void setSwitchBg() {
		mRightBtn.setBackgroundResource(mDataAdapter.isActivate() ? R.drawable.pic_activate_on_bg
				: R.drawable.pic_activate_off);
	}

	/**
	 * 
	 * @param dialectid
	 */
	public void refreshSceneRing(String dialectid) {
		if (mRingsAdapter != null) {
			// Unlike setSelectDialectid below, this also redraws the grid so the new selection
			// shows at once.
			mRingsAdapter.setSelectDialectid(dialectid);
			mRingsAdapter.notifyDataSetChanged();
		}

	}

	public void setSelectDialectid(String dialectid) {
		if (mRingsAdapter != null) {
			// Stores the selection without redrawing.
			mRingsAdapter.setSelectDialectid(dialectid);
		}

	}

	/**
	 * @Func 恢复到普通模式
	 */
	public void resetToNormalMode() {
		// Leaves select mode without calling notifyDataSetChanged, unlike the grid handlers.
		if (mRingsAdapter != null) {
			mRingsAdapter.getSelectRingSet().clear();
			mRingsAdapter.setIsSelectMode(false);
		}
	}

	public boolean isSelectMode() {
		// No null check, so this needs loadViews to have run.
		return mRingsAdapter.isSelectMode();
	}

	/**
	 * 
	 * @see com.dorrerix.ldtx.component.BaseForm#destroy()
	 */
	@Override
	public void destroy() {
		if (mRingsAdapter != null) {
			// Playback is stopped before the base teardown.
			mRingsAdapter.stopPlay();
		}
		super.destroy();
	}

	public void onFooterRefreshCOmplete() {
		mRefreshView.onFooterRefreshComplete();

	}

	public void setLastestUpdateInfo(String info) {
		// An empty info ends the footer refresh with no message; otherwise the text is passed on.
		if (TextUtils.isEmpty(info)) {
			mRefreshView.onFooterRefreshComplete();

		} else {
			mRefreshView.onFooterRefreshComplete(info);
		}
	}

	/**
	 * 
	 * @Func 应答设置用户行为接口，定义用户在应答设置中的行为，即动作
	 * 
	 */
	public interface AnserSettingAction extends UserAction {
		/**
		 * 
		 * @Func 删除铃声
		 * @param info
		 */
		void delRing(RingInfo info);

		/**
		 * 
		 * @Func 获取更多的铃声
		 */
		void getMoreRings();

		/**
		 * 
		 * @Func 切换应答状态(激活或非激活)
		 */
		void switchActivateState();

		/**
		 * 
		 * @Func 跳转到录铃声
		 */
		void gotoRecordActivity();

		/**
		 * 
		 * @Func 设置情景铃声
		 * @param ringInfo
		 */
		void setSceneRing(RingInfo ringInfo);
	}

	@Override
	protected String getTitle() {

		return mDataAdapter.getTitleInfo();
	}

	/**
	 * 
	 * @Func 获取数据适配器接口
	 *
	 */
	public interface AnswerSettingDataAdapter {

		/**
		 * 
		 * @Func 获取标题信息
		 * @return 标题信息
		 */
		public String getTitleInfo();

		/**
		 * 
		 * @Func 是否激活
		 * @return 激活标示
		 */
		public boolean isActivate();
	}

	public int getClickItemPosition() {
		return mClickItemPosition;
	}

	public void changeBuyState() {
		// Marking the last tapped ring as bought means a later tap on it no longer takes the
		// shopping mall branch, since that branch needs purchase to be 0.
		mModifyRingInfo.purchase = 1;
		mRingsAdapter.notifyDataSetChanged();
	}

}
