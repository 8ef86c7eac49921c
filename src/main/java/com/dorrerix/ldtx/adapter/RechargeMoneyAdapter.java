/*
 * Binds the recharge packages as selectable tiles that show each CoinMeal's coin amount. The tile
 * at mSelectedPosition gets the selected background and white text, and all others get the plain
 * look. getSelectedItem returns the package at that position.
 */
package com.dorrerix.ldtx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.network.bean.CoinMeal;

public class RechargeMoneyAdapter extends BaseArrayListAdapter<CoinMeal> {

	/**
	 * Defaults to 0, so the first package is highlighted until another position is set.
	 */
	private int mSelectedPosition;

	public RechargeMoneyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RechargeMoneyHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recharge_money_item, null);

			holder = new RechargeMoneyHolder();
			holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_recharge_money);
			holder.coinTv = (TextView) convertView.findViewById(R.id.tv_coin);
			convertView.setTag(holder);
		} else {
			holder = (RechargeMoneyHolder) convertView.getTag();
		}

		CoinMeal coinMeal = getItem(position);
		holder.moneyTv.setText(coinMeal.coin + "");

		if (mSelectedPosition == position) {
			convertView.setBackgroundResource(R.drawable.btn_profile_gold_coin_selected);
			holder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.coinTv.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			convertView.setBackgroundResource(R.drawable.btn_profile_gold_coin);
			holder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.light_black));
			holder.coinTv.setTextColor(mContext.getResources().getColor(R.color.light_black));
		}

		return convertView;
	}

	/**
	 * Stores the position without refreshing; the highlight moves only after the list is redrawn.
	 */
	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
	}

	public CoinMeal getSelectedItem() {
		// Returns null for an empty list; otherwise the stored position must lie within the data.
		return mDataSource.isEmpty() ? null : getItem(mSelectedPosition);
	}

	private class RechargeMoneyHolder {
		TextView moneyTv;
		TextView coinTv;
	}
}
