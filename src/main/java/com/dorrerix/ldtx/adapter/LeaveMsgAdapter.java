/*
 * Fills a list of left voice messages, one row per LeaveMsgInfo, with the caller's photo, name,
 * reformatted call time, duration and a listened or unlistened icon. At most one row is selected
 * at a time. setSelected toggles a position and rebuilds the list. getView then shows the
 * AudioFeatureBar only in the selected row, hands it the message and the shared listener, and
 * keeps that bar in mAudioFeatureBar so stopPlay can reach it without knowing which row holds it.
 */
package com.dorrerix.ldtx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.model.bean.LeaveMsgInfo;
import com.dorrerix.ldtx.view.AudioFeatureBar;
import com.welrivo.util.DateUtil;
import com.welrivo.widget.CircleImageView;

public class LeaveMsgAdapter extends BaseArrayListAdapter<LeaveMsgInfo> {

	/**
	 * Bar of the currently selected row, set while that row is bound; null after the row is
	 * deselected.
	 */
	private AudioFeatureBar mAudioFeatureBar;
	/**
	 * -1 means no row is selected.
	 */
	private int mSelectedPos = -1;
	private AudioFeatureBar.AudioFeatureBarListener mListener;

	public LeaveMsgAdapter(Context context) {
		super(context);
	}

	public void setListener(AudioFeatureBar.AudioFeatureBarListener listener) {
		mListener = listener;
	}

	/**
	 * Choosing the selected position again deselects it: playback is stopped before the bar
	 * reference is dropped, so a later stopPlay does nothing. Any other position simply becomes
	 * the new selection.
	 */
	public void setSelected(int pos) {
		if (mSelectedPos == pos) {
			mSelectedPos = -1;
			stopPlay();

			mAudioFeatureBar = null;
		} else {
			mSelectedPos = pos;
		}
		notifyDataSetChanged();
	}

	public void stopPlay() {
		if (mAudioFeatureBar != null) {
			mAudioFeatureBar.stopPlay();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeaveMsgHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.leave_msg_item_view, null);

			holder = new LeaveMsgHolder();
			holder.callerLogoImg = (CircleImageView) convertView.findViewById(R.id.img_contact_logo);
			holder.callerNameTv = (TextView) convertView.findViewById(R.id.tv_contact_name);
			holder.callTimeTv = (TextView) convertView.findViewById(R.id.tv_call_time);
			holder.audioLengthTv = (TextView) convertView.findViewById(R.id.tv_audio_duration);
			holder.listenFlagImg = (ImageView) convertView.findViewById(R.id.img_listhen_flag);
			holder.featureBar = (AudioFeatureBar) convertView.findViewById(R.id.feature_bar);

			convertView.setTag(holder);

		} else {
			holder = (LeaveMsgHolder) convertView.getTag();
		}

		LeaveMsgInfo info = getItem(position);
		if (info.photo != null) {
			holder.callerLogoImg.setImageBitmap(info.photo);
		} else {
			holder.callerLogoImg.setImageResource(R.drawable.pic_profile_head_default);
		}
		holder.callerNameTv.setText(info.name);
		holder.callTimeTv.setText(info.calltime);
		// A message not yet heard has no duration and shows none.
		if (info.audioDuration > 0) {
			String audioDuration;
			// Worked example: 125 seconds passes 5 (125 % 60) and 2 (125 / 60) as the format
			// arguments.
			if (info.audioDuration >= 60) {
				audioDuration = mContext.getString(R.string.txt_leave_msg_ms, info.audioDuration % 60, info.audioDuration / 60);
			} else {
				audioDuration = mContext.getString(R.string.txt_leave_msg_ss, info.audioDuration);
			}
			holder.audioLengthTv.setText(audioDuration);
		} else {
			holder.audioLengthTv.setText("");
		}

		// Replaces the raw calltime set above with the parsed value reformatted as month/day
		// hour:minute.
		holder.callTimeTv.setText(DateUtil.format("MM/dd HH:mm", DateUtil.parseDate(info.calltime)));
		holder.callerNameTv.setText(info.name);

		holder.listenFlagImg.setBackgroundResource(info.isListened ? R.drawable.icon_mcleavemsg_listhened
				: R.drawable.icon_mcleavemsg_listhen);

		// Rows are recycled, so the other branch must hide the bar, or a reused row would still
		// show the bar of an earlier selection.
		if (mSelectedPos == position) {

			holder.featureBar.setVisibility(View.VISIBLE);
			holder.featureBar.setLeaveMsgInfo(info);
			holder.featureBar.setListener(mListener);

			mAudioFeatureBar = holder.featureBar;

		} else {
			holder.featureBar.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds a row's looked-up child views in its tag, so a recycled row skips findViewById.
	 */
	private class LeaveMsgHolder {
		CircleImageView callerLogoImg;
		TextView callerNameTv;
		TextView callTimeTv;
		TextView audioLengthTv;
		ImageView listenFlagImg;
		AudioFeatureBar featureBar;
	}

}
