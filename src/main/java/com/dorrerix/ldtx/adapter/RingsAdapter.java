/*
 * Binds a grid of square ring tiles plus an "add" tile, which is recognised by a sentinel id and
 * name. Each ring tile shows its logo or a downloaded replacement, hot and free or not-bought
 * tags, a chosen badge for mSelectDialectid and a delete badge for rings in mSelectRingSet.
 * Tapping a tile's RingView plays it and stops any other playing one, since mPlayRingViews keeps
 * at most one. Playing also leaves select mode and clears the marks. Deletion goes through the
 * listener given to the constructor, which gets the ring from the delete badge's tag.
 */
package com.dorrerix.ldtx.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.model.RingModel;
import com.dorrerix.ldtx.model.bean.RingInfo;
import com.dorrerix.ldtx.network.bean.AudioType;
import com.dorrerix.ldtx.view.RingView;

import java.util.ArrayList;
import java.util.HashSet;

public class RingsAdapter extends BaseArrayListAdapter<RingInfo> {

	/**
	 * View type of the add tile.
	 */
	private final static int TYPE_ADD = 0;
	/**
	 * View type of an ordinary ring tile.
	 */
	private final static int TYPE_RING = 1;
	/**
	 * Dialect id of the ring shown as chosen; null marks none.
	 */
	private String mSelectDialectid = null;
	/**
	 * Read through isSelectMode; cleared when a ring is played.
	 */
	private boolean isSelectModel;
	private View.OnClickListener mDelListener;

	/**
	 * Rings marked for deletion; each one shows a delete badge.
	 */
	private HashSet<RingInfo> mSelectRingSet = new HashSet<RingInfo>();

	/**
	 * The click handler removes any entry before adding one, so this list holds at most one
	 * playing view.
	 */
	private ArrayList<RingView> mPlayRingViews = new ArrayList<RingView>();

	/**
	 * Side length in pixels of each square tile.
	 */
	private int mWidth = 0;

	
	public RingsAdapter(Context context, View.OnClickListener l, int width) {
		super(context);
		mDelListener = l;
		mWidth = width;
	}

	/**
	 * Stops the tracked view but leaves it in the list.
	 */
	public void stopPlay() {
		if (!mPlayRingViews.isEmpty()) {
			mPlayRingViews.get(0).stopPlay();
		}
	}

	
	@Override
	public int getItemViewType(int position) {
		RingInfo ringinfo = getItem(position);
		// The add tile has the dialect id String.valueOf(Integer.MIN_VALUE) and the name "add";
		// every other item is a ring.
		if (String.valueOf(Integer.MIN_VALUE).equals(ringinfo.dialectid) && "add".equals(ringinfo.dialectname)) {
			return TYPE_ADD;
		} else {
			return TYPE_RING;
		}
	}

	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		RingHolder holder;
		if (convertView == null) {
			holder = new RingHolder();
			switch (type) {

			case TYPE_ADD:
				convertView = mInflater.inflate(R.layout.ring_add_view, null);
				break;

			case TYPE_RING:
				convertView = mInflater.inflate(R.layout.ring_item_view, null);
				holder.hotFlagTv = (TextView) convertView.findViewById(R.id.tv_hot);
				holder.buyFlagTv = (ImageView) convertView.findViewById(R.id.tv_isbuy);
				holder.ringInfoTv = (TextView) convertView.findViewById(R.id.tv_ring_info);
				holder.ringView = (RingView) convertView.findViewById(R.id.img_play_switch);
				holder.selectTv = (TextView) convertView.findViewById(R.id.tv_select);
				holder.deleteTv = (TextView) convertView.findViewById(R.id.tv_delete);
				holder.ringContainer = convertView.findViewById(R.id.ring_container);
				break;
			}

			convertView.setTag(holder);

			// Square size is applied only when a view is inflated; recycled views keep it.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mWidth);
			convertView.setLayoutParams(params);
		} else {
			holder = (RingHolder) convertView.getTag();
		}
		if (type == TYPE_RING) {
			final RingInfo ring = getItem(position);

			if ((ring.logo != null) && (ring.logo.length > 0)) {
				holder.ringContainer.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeByteArray(ring.logo, 0, ring.logo.length)));
			} else {
				holder.ringContainer.setBackgroundResource(R.drawable.pic_activate_bg);
				RingModel.getInstance().downLoadRingPhoto(holder.ringContainer, ring);
			}
			// Hot tag follows promotion, but the check below hides it again for isdefault 1.
			holder.hotFlagTv.setVisibility(ring.promotion == 1 ? View.VISIBLE : View.GONE);
			// The user's own rings (isdefault 1) hide both tags; a public ring shows the free or
			// not-bought tag, or none once bought.
			if (ring.isdefault == 1) {
				holder.hotFlagTv.setVisibility(View.GONE);
				holder.buyFlagTv.setVisibility(View.GONE);
			}
			if (ring.isdefault == 0) {
				if (ring.promotion == 1) {
					holder.buyFlagTv.setVisibility(View.VISIBLE);
					holder.buyFlagTv.setImageResource(R.drawable.pic_tag_free);
				} else if (ring.purchase == 0) {
					holder.buyFlagTv.setVisibility(View.VISIBLE);
					holder.buyFlagTv.setImageResource(R.drawable.pic_tag_no_buy);
				} else {
					holder.buyFlagTv.setVisibility(View.GONE);
				}
			}
			holder.ringInfoTv.setText(ring.dialectname);

			holder.ringView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RingView ringview = (RingView) v;

					// A view not being tracked stops the current one and starts itself. Tapping
					// the playing view again only stops it.
					if (!mPlayRingViews.contains(ringview)) {
						if (!mPlayRingViews.isEmpty()) {
							mPlayRingViews.remove(0).stopPlay();
						}
						mPlayRingViews.add(ringview);

						ringview.setRing(ring);
						ringview.onClickRing();
					} else {
						mPlayRingViews.remove(0).stopPlay();
					}

					// Playing a ring ends select mode and drops all delete marks.
					if (isSelectMode()) {
						getSelectRingSet().clear();
						setIsSelectMode(false);
						notifyDataSetChanged();
					}
				}
			});

			
			// Badge shown for the ring whose id matches the chosen id; ring.dialectid must be
			// non-null.
			if (ring.dialectid.equals(mSelectDialectid)) {
				holder.selectTv.setVisibility(View.VISIBLE);
			} else {
				holder.selectTv.setVisibility(View.GONE);
			}

			if (mSelectRingSet.contains(ring)) {
				holder.deleteTv.setVisibility(View.VISIBLE);
			} else {
				holder.deleteTv.setVisibility(View.GONE);
			}
			// The delete badge carries its ring so the shared listener knows which one to remove.
			holder.deleteTv.setTag(ring);
			holder.deleteTv.setOnClickListener(mDelListener);
		}

		return convertView;
	}

	public void setIsSelectMode(boolean selectMode) {
		isSelectModel = selectMode;
		notifyDataSetChanged();
	}

	public boolean isSelectMode() {
		return isSelectModel;
	}

	public HashSet<RingInfo> getSelectRingSet() {
		return mSelectRingSet;
	}

	public void setSelectDialectid(String dialectid) {
		mSelectDialectid = dialectid;
	}

	public String selectDialectid() {
		return mSelectDialectid;
	}

	/**
	 * Marks every ring that has an id and is not a default ring for deletion, replacing any
	 * earlier marks.
	 */
	public void selectAllNotDefaultRings() {
		mSelectRingSet.clear();

		for (RingInfo info : mDataSource) {
			if (!TextUtils.isEmpty(info.dialectid) && info.isdefault != AudioType.DEFAULT) {
				mSelectRingSet.add(info);
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Cached child views of a ring tile; the add tile leaves every field null.
	 */
	private class RingHolder {
		TextView hotFlagTv;
		ImageView buyFlagTv;
		RingView ringView;
		TextView ringInfoTv;
		TextView selectTv;
		TextView deleteTv;
		View ringContainer;
	}
}
