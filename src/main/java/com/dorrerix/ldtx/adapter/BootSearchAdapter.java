/*
 * Renders search results as expandable groups of BootInfo rows, each with a follow button whose
 * tag is the row's BootInfo and whose clicks go to the listener passed in. Group headers show the
 * group key in bold. When a follow succeeds, notifyChangeAfterAttention sets isAttentioned on the
 * matching row in the call-records or contacts group. The redraw that follows then shows that
 * row's button as disabled.
 */
package com.dorrerix.ldtx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.model.bean.BootInfo;
import com.welrivo.util.DateUtil;

public class BootSearchAdapter extends BaseExpandableAdapter<String, BootInfo> {

	private View.OnClickListener mClickListener;
	
	public BootSearchAdapter(Context context, View.OnClickListener listener) {
		super(context);
		mClickListener = listener;
	}
	
	/**
	 * Marks the first matching phone as followed. An empty groupInfo means the entry came from the
	 * call-records group (or is a typed number, when that group may be missing), otherwise from
	 * contacts.
	 */
	public void notifyChangeAfterAttention(BootInfo bootInfo) {
		if(mChildrenDataSource != null) {
			// The groups are found by the string resources txt_call_records and txt_contacts, so
			// those texts must equal the keys used in the children map.
			if(TextUtils.isEmpty(bootInfo.groupInfo)) {
				if(mChildrenDataSource.containsKey(mContext.getString(R.string.txt_call_records)))
				for(BootInfo info : mChildrenDataSource.get(mContext.getString(R.string.txt_call_records))) {
					if(!info.phone.equals(bootInfo.phone)) {
						continue;
					}
					info.isAttentioned = true;
					// Only the first row with this phone is marked; later duplicates in the same
					// group keep their old state.
					break;
				}
			} else {
				for(BootInfo info : mChildrenDataSource.get(mContext.getString(R.string.txt_contacts))) {
					if(!info.phone.equals(bootInfo.phone)) {
						continue;
					}
					info.isAttentioned = true;
					break;
				}
			}
			// The view is redrawn even when no row matched.
			notifyDataSetChanged();
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView itemTv = null;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.group_item_view, null);
			itemTv = (TextView)convertView.findViewById(R.id.tv_time);
			// Size and bold are applied only when the header is first inflated; recycled headers
			// keep them, and the tag holds the TextView itself.
			itemTv.setTextSize(16f);
	        itemTv.getPaint().setFakeBoldText(true);
			convertView.setTag(itemTv);
		} else {
			itemTv = (TextView)convertView.getTag();
		}
		itemTv.setText(getGroup(groupPosition));
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		BootHolder holder = null;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.boot_item_view, null);
			holder = new BootHolder();
			holder.nameTv = (TextView)convertView.findViewById(R.id.tv_name);
			holder.callTimeTv = (TextView)convertView.findViewById(R.id.tv_call_time);
			holder.attentionBtn = (Button)convertView.findViewById(R.id.btn_attention);
			holder.phoneTv = (TextView)convertView.findViewById(R.id.tv_phone);
			convertView.setTag(holder);
		} else {
			holder = (BootHolder)convertView.getTag();
		}
		
		// When getChild returns null, nothing is bound and the recycled row keeps what it showed
		// before.
		BootInfo bootInfo = getChild(groupPosition, childPosition);
		if(bootInfo != null) {
			String name = null;
			// A row without a name shows its phone number in the name field.
			if(TextUtils.isEmpty(bootInfo.name)) {
				name = bootInfo.phone;
			} else {
				name = bootInfo.name;
			}
			holder.nameTv.setText(name);
			if(!TextUtils.isEmpty(bootInfo.calltime)) {
				long parseDate = DateUtil.parseDate(bootInfo.calltime);
				String formatCalltime = DateUtil.format("MM/dd HH:mm", parseDate);
				holder.callTimeTv.setText(formatCalltime);
				holder.callTimeTv.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the time's space in the layout, so the row height stays the same
				// with or without a call time.
				holder.callTimeTv.setVisibility(View.INVISIBLE);
			}
			holder.phoneTv.setText(bootInfo.phone);
			
			// Each branch sets all four button properties, so a recycled row never keeps the look
			// of the other state.
			if(!bootInfo.isAttentioned) {
				holder.attentionBtn.setEnabled(true);
				holder.attentionBtn.setBackgroundResource(R.drawable.button_green);
				holder.attentionBtn.setText(mContext.getResources().getString(R.string.txt_attention));
				holder.attentionBtn.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				holder.attentionBtn.setEnabled(false);
				holder.attentionBtn.setBackgroundResource(R.drawable.btn_white_p);
				holder.attentionBtn.setText(mContext.getResources().getString(R.string.txt_already_attention));
				holder.attentionBtn.setTextColor(mContext.getResources().getColor(R.color.light_black));
			}
			// The tag carries this row's BootInfo, so one shared listener can tell which row's
			// button was pressed.
			holder.attentionBtn.setTag(bootInfo);
			holder.attentionBtn.setOnClickListener(mClickListener);
		}
		
		return convertView;
	}
	
	private class BootHolder {
		TextView nameTv;
		TextView callTimeTv;
		Button attentionBtn;
		TextView phoneTv;
	}
	
}
