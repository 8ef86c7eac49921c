/*
 * Renders a flat list of BootInfo search results, each with a name, an optional call time and a
 * follow button wired to the listener passed in. When a follow succeeds, notifyAfterAttentionOK
 * marks every row with that phone as followed and redraws the list, which disables their buttons.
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

public class BootSearchListAdapter extends BaseArrayListAdapter<BootInfo> {

	private View.OnClickListener mClickListener;
	
	public BootSearchListAdapter(Context context, View.OnClickListener listener) {
		super(context);
		mClickListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BootHolder holder = null;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.boot_item_view, null);
			holder = new BootHolder();
			holder.nameTv = (TextView)convertView.findViewById(R.id.tv_name);
			holder.callTimeTv = (TextView)convertView.findViewById(R.id.tv_call_time);
			holder.attentionBtn = (Button)convertView.findViewById(R.id.btn_attention);
			convertView.setTag(holder);
		} else {
			holder = (BootHolder)convertView.getTag();
		}
		
		// getItem indexes the list directly, so position must be below getCount.
		BootInfo bootInfo = getItem(position);
		String name = null;
		// A row without a name shows its phone number instead.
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
			// GONE removes the time view from the layout, so the row closes up when there is no
			// call time.
			holder.callTimeTv.setVisibility(View.GONE);
		}
		
		// Both branches reset every button property, so a recycled row never shows the wrong
		// state.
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
		// The tag carries the row's BootInfo, so one listener can serve every row.
		holder.attentionBtn.setTag(bootInfo);
		holder.attentionBtn.setOnClickListener(mClickListener);
		
		return convertView;
	}
	
	private class BootHolder {
		TextView nameTv;
		TextView callTimeTv;
		Button attentionBtn;
		TextView phoneTv;
	}

	public void notifyAfterAttentionOK(String phone) {
		for(BootInfo info : mDataSource) {
			// Every row with this phone is marked, not just the first; an empty or null phone
			// matches nothing, but the list is still redrawn.
			if(!TextUtils.isEmpty(phone) && phone.equals(info.phone)) {
				info.isAttentioned = true;
			}
		}
		notifyDataSetChanged();
	}

}
