/*
 * Shows time-grouped tip entries in an always-expanded list, with pull-to-refresh, an empty-state
 * message and a banner area that rotates between an ad view and an animated image. Data is pulled
 * from the BootTipDataAdapter whenever notifyDataChanged is called, and is pushed into the
 * BootTipAdapter. User gestures (refresh, re-attention, add attention, feature bar) are forwarded
 * to the BootTipAction. Two runnables post each other to drive the banner: the ad shows for 5 s,
 * then the image animates for 10 s, then the ad returns. The selected child position is kept here
 * and mirrored into the list adapter.
 */
package com.dorrerix.ldtx.form;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.adsmogo.adview.AdsMogoLayout;
import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.adapter.BootTipAdapter;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.component.BaseForm;
import com.dorrerix.ldtx.component.UserAction;
import com.dorrerix.ldtx.model.bean.BootInfo;
import com.dorrerix.ldtx.util.DownloadAppUtil;
import com.dorrerix.ldtx.view.FeatureBar;
import com.welrivo.util.CollectionUtil;
import com.welrivo.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BootTipForm extends BaseForm<BootTipForm.BootTipAction> {

	private ExpandableListView mBootTipListView;
	private BootTipAdapter mBootTipAdapter;

	private PullToRefreshView mRefreshView;

	private BootTipDataAdapter mDataAdapter;

	private TextView mEmptyView;

	/**
	 * Selected child as a (group, child) pair, with -1/-1 meaning no selection; both are always
	 * changed together and then passed to the adapter.
	 */
	private int mSelectedGroupPos = -1;
	private int mSelectedChildPos = -1;

	private AnimationDrawable mLereaderAnimationDrawable;
	private AdsMogoLayout mAdView;
	private ImageView mLereaderImg;

	/**
	 * The two runnables schedule each other, so together they form an endless ad/image rotation
	 * until stopLeReaderAnim removes the pending callbacks.
	 */
	private Runnable mLereaderRunnable;
	private Runnable mAdviewRunnable;

	public BootTipForm(BaseActivity<?> activity, BootTipAction userAction,
			BootTipDataAdapter dataAdapter) {
		super(activity, userAction);
		mDataAdapter = dataAdapter;
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_boot_tip;
	}

	@Override
	protected void loadViews(View rootView) {
		mEmptyView = (TextView) rootView.findViewById(R.id.tv_empty_tip);
		mAdView = (AdsMogoLayout) rootView.findViewById(R.id.adview);
		mLereaderImg = (ImageView) rootView.findViewById(R.id.img_lereader);
		// The cast below only works if this resource inflates to an AnimationDrawable; otherwise
		// it throws ClassCastException.
		mLereaderImg.setBackgroundResource(R.drawable.lereader_anim);
		mLereaderAnimationDrawable = (AnimationDrawable) mLereaderImg
				.getBackground();
		// Image-to-ad step: it stops the animation (which also cancels both pending posts), swaps
		// visibility and then re-arms the ad step 5000 ms later.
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
		// Start in the ad state; the rotation starts once mAdviewRunnable is defined below.
		mAdView.setVisibility(View.VISIBLE);
		mLereaderImg.setVisibility(View.GONE);

		// mLereaderRunnable reads this field only when it runs, which is after this assignment, so
		// the forward reference is resolved by then.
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
		// Starts the rotation: after 5000 ms the image replaces the ad for 10000 ms.
		mAdView.postDelayed(mAdviewRunnable, 5000);
		mRefreshView = (PullToRefreshView) rootView
				.findViewById(R.id.refresh_view);
		mRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				getUserAction().getLatestDatas();
			}
		});

		// Only the header pull refreshes; footer load-more is turned off.
		mRefreshView.setPullLoadEnabled(false);

		mBootTipListView = (ExpandableListView) rootView
				.findViewById(R.id.expand_list_view);
		mBootTipListView.setGroupIndicator(null);

		mBootTipAdapter = new BootTipAdapter(getActivity(),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The clicked view's tag must hold the BootInfo for its row, or this cast
						// fails.
						getUserAction().reattention((BootInfo) v.getTag());
					}
				}, getUserAction());

		Button attentionBtn = (Button) rootView.findViewById(R.id.btn_right);
		attentionBtn.setBackgroundResource(R.drawable.btn_add_attention_bg);
		attentionBtn.setVisibility(View.VISIBLE);
		attentionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getUserAction().gotoSelectAttentionPeople();
			}
		});

		mBootTipListView.setAdapter(mBootTipAdapter);
		mBootTipListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Toggle: tapping (1,2) selects it, tapping (1,2) again clears it to (-1,-1), and
				// tapping (0,0) moves the selection. Returning false leaves the click unconsumed.
				if (mSelectedGroupPos == groupPosition
						&& mSelectedChildPos == childPosition) {
					mSelectedGroupPos = -1;
					mSelectedChildPos = -1;
				} else {
					mSelectedGroupPos = groupPosition;
					mSelectedChildPos = childPosition;
				}
				mBootTipAdapter.setSelectPosition(mSelectedGroupPos,
						mSelectedChildPos);
				return false;
			}
		});
	}

	public void startLeReaderAnim() {
		if (mLereaderAnimationDrawable != null) {
			mLereaderAnimationDrawable.start();
		}
	}

	/**
	 * Also cancels both pending runnables, so calling this from outside halts the banner rotation
	 * entirely.
	 */
	public void stopLeReaderAnim() {
		if (mLereaderAnimationDrawable != null) {
			mLereaderAnimationDrawable.stop();
		}
		mLereaderImg.removeCallbacks(mLereaderRunnable);
		mAdView.removeCallbacks(mAdviewRunnable);
	}

	/**
	 * With no groups, the list and both banner views are hidden and the empty text is shown.
	 * Otherwise the group list and children map are handed to the adapter, all groups are
	 * expanded, and the banner resets to the ad.
	 */
	public void notifyDataChanged() {
		if (CollectionUtil.isCollectionEmpty(mDataAdapter
				.getBootTipTimeGroupInfos())) {
			setEmptyViewVisibility(true);
			mAdView.setVisibility(View.GONE);
			mLereaderImg.setVisibility(View.GONE);
		} else {
			setEmptyViewVisibility(false);
			mBootTipAdapter.setGroupDataSource(mDataAdapter
					.getBootTipTimeGroupInfos());
			mBootTipAdapter.setChildrenDataSource(mDataAdapter
					.getBootInfosMap());
			mBootTipAdapter.notifyDataSetChanged();
			// Runs after notifyDataSetChanged so that getGroupCount reflects the new data.
			expandAllGroup();
			mAdView.setVisibility(View.VISIBLE);
			mLereaderImg.setVisibility(View.GONE);
		}
	}

	private void expandAllGroup() {
		for (int i = 0, length = mBootTipAdapter.getGroupCount(); i < length; i++) {
			mBootTipListView.expandGroup(i);
		}
	}

	private void setEmptyViewVisibility(boolean isVisibility) {
		if (isVisibility) {
			insertDrawable();
			mEmptyView.setVisibility(View.VISIBLE);
			mBootTipListView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mBootTipListView.setVisibility(View.VISIBLE);
		}
	}

	private void insertDrawable() {
		String content = getActivity().getResources().getString(
				R.string.tip_notify_goto_attention);
		// 将文案中的双空格占位替换成图片
		SpannableString ss = new SpannableString(content);
		Drawable d = getActivity().getResources().getDrawable(
				R.drawable.icon_power_on_add_attention_blue);

		// Without bounds the drawable has zero size and the ImageSpan would draw nothing.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);

		// The span covers only the first of the two placeholder spaces, so the icon takes that
		// character's place and the second space stays as a gap.
		int index = content.indexOf("  ");
		ss.setSpan(span, index, index + 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mEmptyView.setText(ss);
	}

	@Override
	protected String getTitle() {
		return getActivity().getResources().getString(R.string.txt_power_on);
	}

	/**
	 * Null or empty info completes the refresh without a label; otherwise the text is shown with
	 * the completion.
	 */
	public void setLastestUpdateInfo(String info) {
		if (TextUtils.isEmpty(info)) {
			mRefreshView.onHeaderRefreshComplete();
			return;
		}
		mRefreshView.onHeaderRefreshComplete(info);
	}

	/**
	 * Clears the selection the same way as tapping the selected child again.
	 */
	public void hideFeatureBar() {
		mSelectedGroupPos = -1;
		mSelectedChildPos = -1;

		mBootTipAdapter.setSelectPosition(mSelectedGroupPos, mSelectedChildPos);
	}

	@Override
	public void destroy() {
		// The ad layout's thread is cleared before the base teardown runs.
		if (mAdView != null) {
			mAdView.clearThread();
		}
		super.destroy();
	}

	/**
	 * Also a FeatureBarListener; the same instance is handed to BootTipAdapter.
	 */
	public interface BootTipAction extends UserAction, FeatureBar.FeatureBarListener {
		void reattention(BootInfo bootInfo);

		void gotoSelectAttentionPeople();

		void getLatestDatas();
	}

	/**
	 * Read afresh on every notifyDataChanged; an empty group list selects the empty state.
	 */
	public interface BootTipDataAdapter {
		ArrayList<String> getBootTipTimeGroupInfos();

		ConcurrentHashMap<String, List<BootInfo>> getBootInfosMap();
	}

}
