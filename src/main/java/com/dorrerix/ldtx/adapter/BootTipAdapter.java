/*
 * Renders follow reminders as expandable groups of BootInfo rows, choosing each row's tip text and
 * buttons from BootTipStatus. At most one child shows a FeatureBar: the one at the group and child
 * positions last saved by setSelectPosition. That bar is bound to the row's BootInfo and to the
 * feature-bar listener. Rows not in the BOOTBEFORE24 state get a re-follow button wired to the
 * other listener.
 */
package com.dorrerix.ldtx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.model.bean.BootInfo;
import com.dorrerix.ldtx.view.FeatureBar;
import com.welrivo.util.DateUtil;
import com.welrivo.widget.CircleImageView;

public class BootTipAdapter extends BaseExpandableAdapter<String, BootInfo> {

	private View.OnClickListener mReattentionListener;
	private FeatureBar.FeatureBarListener mFeatureBarListener;
	/**
	 * -1 in both fields means no row is selected, because no real position matches it.
	 */
	private int mSelectedGroupPos = -1;
	private int mSelectedChildPos = -1;
	
	public BootTipAdapter(Context context, View.OnClickListener listener, 
			FeatureBar.FeatureBarListener featureBarListener) {
		super(context);
		mReattentionListener = listener;
		mFeatureBarListener = featureBarListener;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView itemTv = null;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.group_item_view, null);
			itemTv = (TextView)convertView.findViewById(R.id.tv_time);
			convertView.setTag(itemTv);
		} else {
			itemTv = (TextView)convertView.getTag();
		}
		itemTv.setText(getGroup(groupPosition));
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		BootTipHolder hodel = null;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.boot_tip_item, null);
			hodel = new BootTipHolder();
			hodel.userLogoImg = (CircleImageView)convertView.findViewById(R.id.img_contact_logo);
			hodel.userNameTv = (TextView)convertView.findViewById(R.id.tv_contact_name);
			hodel.tipTv = (TextView)convertView.findViewById(R.id.tv_tip);
			hodel.attentionTimeView = convertView.findViewById(R.id.attention_time_layout);
			hodel.attentionTimeTv = (TextView)convertView.findViewById(R.id.tv_attention_time);
			hodel.reattentionBtn = (Button)convertView.findViewById(R.id.btn_attention);
			hodel.featureBar = (FeatureBar)convertView.findViewById(R.id.feature_bar);
			convertView.setTag(hodel);
		} else {
			hodel = (BootTipHolder)convertView.getTag();
		}
		
		// There is no null check here, so every group key must map to a child list that holds this
		// position.
		BootInfo bootInfo = getChild(groupPosition, childPosition);
		if(bootInfo.photo != null) {
			hodel.userLogoImg.setImageBitmap(bootInfo.photo);
		} else {
			hodel.userLogoImg.setImageResource(R.drawable.pic_profile_head_default);
		}
		hodel.userNameTv.setText(bootInfo.name);
		
		// For example, with no calltime and an stime two hours ago the status is BOOTBEFORE24, so
		// the row hides the re-follow button and shows the follow time.
		BootTipStatus bootTipStatus = BootTipStatus.getBootTipStatus(bootInfo);
		if (bootTipStatus == BootTipStatus.BOOTBEFORE24) {
			hodel.reattentionBtn.setVisibility(View.GONE);
			hodel.attentionTimeView.setVisibility(View.VISIBLE);
			
			// Only the HH:mm part of stime is shown, so rows from different days can show the same
			// time.
			long stimeDate = DateUtil.parseDate(bootInfo.stime);
			String formatStime = DateUtil.format("HH:mm", stimeDate);
			hodel.attentionTimeTv.setText(formatStime);
			hodel.tipTv.setText(mContext.getString(R.string.tip_boot_before_24));
		} else {
			hodel.reattentionBtn.setVisibility(View.VISIBLE);
			// The tag and listener are set only when the button is visible; a GONE button cannot
			// be clicked, so any stale tag it keeps goes unused.
			hodel.reattentionBtn.setTag(bootInfo);
			hodel.reattentionBtn.setOnClickListener(mReattentionListener);
			
			hodel.attentionTimeView.setVisibility(View.GONE);
			// BOOTED rows put the call time into the tip_boot_time text, and BOOTAFTER24 rows get
			// a fixed tip.
			if(bootTipStatus == BootTipStatus.BOOTED) {
				long calltimeDate = DateUtil.parseDate(bootInfo.calltime);
				String formatCalltime = DateUtil.format("HH:mm", calltimeDate);
				String bootTip = mContext.getString(R.string.tip_boot_time, formatCalltime);
				hodel.tipTv.setText(bootTip);
			} else {
				hodel.tipTv.setText(mContext.getString(R.string.tip_boot_after_24));
			}
		}
		
		// Both positions must match to select a single row; every other row hides the bar, which
		// also clears it from recycled views.
		if(mSelectedGroupPos == groupPosition && mSelectedChildPos == childPosition) {
			hodel.featureBar.setVisibility(View.VISIBLE);
			hodel.featureBar.setTag(bootInfo);
			hodel.featureBar.setListener(mFeatureBarListener);
		} else {
			hodel.featureBar.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Passing -1, -1 clears the selection, and the redraw moves or hides the bar at once.
	 */
	public void setSelectPosition(int selectGroupPosition, int selectChildPosition) {
		mSelectedGroupPos = selectGroupPosition;
		mSelectedChildPos = selectChildPosition;
		notifyDataSetChanged();
	}
	
	private class BootTipHolder {
		CircleImageView userLogoImg;
		TextView userNameTv;
		TextView tipTv;
		View attentionTimeView;
		TextView attentionTimeTv;
		FeatureBar featureBar;
		Button reattentionBtn;
	}

}
