/*
 * Binds an expandable history of coin transactions. Each group is a PayBuyGroupInfo showing its
 * period and its cost and recharge totals. Each child is a PayBuy showing its name, its date as
 * yyyy-MM-dd and its signed coin amount. The child's paytype string chooses the wording: "2" uses
 * the cost strings and "1" the recharge string.
 */
package com.dorrerix.ldtx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.model.bean.PayBuyGroupInfo;
import com.dorrerix.ldtx.network.bean.PayBuy;
import com.welrivo.util.DateUtil;

public class RechargeOrCostRecordAdapter extends BaseExpandableAdapter<PayBuyGroupInfo, PayBuy> {

	public RechargeOrCostRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		RechargeCostGroupHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recharge_cost_group_item, null);

			holder = new RechargeCostGroupHolder();
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
			holder.costCoinTv = (TextView) convertView.findViewById(R.id.tv_cost_coin);
			holder.rechargeCoinTv = (TextView) convertView.findViewById(R.id.tv_recharge_coin);

			convertView.setTag(holder);
		} else {
			holder = (RechargeCostGroupHolder) convertView.getTag();
		}

		PayBuyGroupInfo info = getGroup(groupPosition);
		// Keeps the group time from its sixth character on and appends 月.
		holder.timeTv.setText(info.time.substring(5) + "月");
		// Totals are turned into strings before being passed to the format resources.
		holder.costCoinTv.setText(mContext.getString(R.string.tip_all_cost, info.costCoin + ""));
		holder.rechargeCoinTv.setText(mContext.getString(R.string.tip_all_recharge, info.rechargeCoin + ""));

		convertView.setBackgroundColor(mContext.getResources().getColor(R.color.record_item_title_bg));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		RechargeOrCostRecordHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recharge_cost_record_item, null);

			holder = new RechargeOrCostRecordHolder();
			holder.infoTv = (TextView) convertView.findViewById(R.id.tv_cost_info);
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
			holder.coinTv = (TextView) convertView.findViewById(R.id.tv_coin);

			convertView.setTag(holder);
		} else {
			holder = (RechargeOrCostRecordHolder) convertView.getTag();
		}

		PayBuy payBuy = getChild(groupPosition, childPosition);
		// paytype must be non-null. Type "2" wraps the name in the cost text, and other types show
		// the name as it is.
		if (payBuy.paytype.equals("2")) {
			holder.infoTv.setText(mContext.getString(R.string.tip_cost_info, payBuy.name));
		} else {
			holder.infoTv.setText(payBuy.name);
		}
		holder.timeTv.setText(DateUtil.format("yyyy-MM-dd", DateUtil.parseDate(payBuy.effecttime)));
		// Type "2" formats the coins as a cost and "1" as a recharge.
		if (payBuy.paytype.equals("2")) {
			holder.coinTv.setText(mContext.getString(R.string.tip_cost_coin, payBuy.coin));
		} else if (payBuy.paytype.equals("1")) {
			holder.coinTv.setText(mContext.getString(R.string.tip_recharge_coin, payBuy.coin));
		}

		return convertView;
	}

	/**
	 * Cached child views of a transaction row.
	 */
	private class RechargeOrCostRecordHolder {
		TextView infoTv;
		TextView timeTv;
		TextView coinTv;
	}

	/**
	 * Cached child views of a group row.
	 */
	private class RechargeCostGroupHolder {
		TextView timeTv;
		TextView costCoinTv;
		TextView rechargeCoinTv;
	}
}
