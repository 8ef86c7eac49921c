/*
 * Binds the main menu tiles, one MainItem each, showing a title, an icon with an optional count, a
 * status label and a new-scene tip. The tile's stat value drives both the status label and the
 * choice between the normal and transparent background. notifyToChange lowers a tile's count after
 * messages are read and then redraws the list.
 */
package com.dorrerix.ldtx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.network.bean.Menuid;
import com.dorrerix.ldtx.network.bean.Propinfo;
import com.dorrerix.ldtx.network.bean.PropinfoStatus;

public class MainItemAdapter extends BaseArrayListAdapter<MainItemAdapter.MainItem> {

	public MainItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MainItem mainItem = getItem(position);

		MainItemHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_item_view, null);

			holder = new MainItemHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_scene_title);
			holder.infoTv = (TextView) convertView.findViewById(R.id.tv_main_item);
			holder.newSceneTipTv = (TextView) convertView.findViewById(R.id.tv_tip);
			holder.statTv = (TextView) convertView.findViewById(R.id.tv_stat);

			convertView.setTag(holder);
		} else {
			holder = (MainItemHolder) convertView.getTag();
		}

		// A status label appears only for the stat values that also pick the transparent
		// background (4 to 7). Its text is looked up in PropinfoStatus.sPropinfoStatusArray by
		// stat.
		if (showStat(mainItem)) {
			holder.statTv.setVisibility(View.VISIBLE);
			holder.statTv.setText(PropinfoStatus.sPropinfoStatusArray.get(mainItem.stat));
		} else {
			holder.statTv.setVisibility(View.GONE);
		}

		holder.titleTv.setText(mainItem.info);
		holder.infoTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(mainItem.imgResId), null, null, null);

		if (mainItem.stat == PropinfoStatus.NEW_SCENE) {
			holder.newSceneTipTv.setVisibility(View.VISIBLE);
		} else {
			holder.newSceneTipTv.setVisibility(View.GONE);
		}

		// A count of zero or less clears the text, so only the icon shows.
		if (mainItem.line > 0) {
			holder.infoTv.setText(String.valueOf(mainItem.line));
		} else {
			holder.infoTv.setText(null);
		}

		if (transparent(mainItem)) {
			convertView.setBackgroundResource(mainItem.transBgResId);
		} else {
			convertView.setBackgroundResource(mainItem.bgResId);
		}

		return convertView;
	}

	/**
	 * Subtracts readCount from the line count of the first item whose type value equals menuid and
	 * clamps the result at zero, e.g. 3 - 5 = -2 becomes 0. If nothing matches, no data changes,
	 * but the list still refreshes.
	 */
	public void notifyToChange(int menuid, int readCount) {
		for (MainItem item : mDataSource) {
			if (item.type.getValue() == menuid) {
				item.line -= readCount;
				if (item.line < 0) {
					item.line = 0;
				}
				break;
			}
		}

		notifyDataSetChanged();
	}

	private boolean transparent(MainItem item) {
		boolean result = false;
		switch (item.stat) {
		case 4:
		case 5:
		case 6:
		case 7:
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	private boolean showStat(MainItem item) {
		return transparent(item);
	}

	public static enum MainItemType {
		/**
		 * RECORD carries -1, so notifyToChange only matches it when called with -1.
		 */
		SHUT(Menuid.POWER_OFF), BUSY(Menuid.BUSY), NO_DISTURBING(Menuid.NO_DISTURB), ON_WARN(Menuid.BOOT), LEAVE_MSG(Menuid.LEAVE_AUDIO), RECORD(-1);

		private int value;

		private MainItemType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * stat and line are not declared here, so they come from Propinfo.
	 */
	public static class MainItem extends Propinfo {

		public int imgResId;
		public String info;
		public int bgResId;
		public int transBgResId;
		public MainItemType type;

	}

	/**
	 * Child views cached in the row tag for reuse on recycling.
	 */
	private class MainItemHolder {
		TextView titleTv;
		TextView infoTv;
		TextView statTv;
		TextView newSceneTipTv;
	}

}
