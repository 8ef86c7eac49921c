/*
 * Renders shop props as expandable groups of PropDetailedInfo rows, with a styled header for each
 * group. Each row has a logo, a name, a price line, a new marker and a buy button whose tag is the
 * prop and whose clicks go to the listener passed in. The logo is decoded from the prop's bytes
 * when they are present. Otherwise a rounded default is shown and PropModel is asked to load the
 * logo into that ImageView. Prices show either a struck-through original plus a promotion price,
 * or one plain price.
 */
package com.dorrerix.ldtx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.model.PropModel;
import com.dorrerix.ldtx.model.bean.PropDetailedInfo;
import com.dorrerix.ldtx.network.bean.Recom;
import com.welrivo.util.BitmapUtil;

public class HotPropAdapter extends BaseExpandableAdapter<String, PropDetailedInfo> {

	private View.OnClickListener mBuyListener;

	public HotPropAdapter(Context context, View.OnClickListener buyListener) {
		super(context);
		mBuyListener = buyListener;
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
		// Every header style is applied again on each call, so recycled headers look the same as
		// newly inflated ones.
		itemTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_profile_hot_peoperties), 
				null, null, null);
		itemTv.setTextColor(mContext.getResources().getColor(R.color.hot_prop_title_color));
		itemTv.setTextSize(16f);
		itemTv.getPaint().setFakeBoldText(true);
		convertView.setBackgroundColor(mContext.getResources().getColor(R.color.prop_item_title_color));
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		PropHolder holder = null;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.shopping_mall_item_view, null);
			holder = new PropHolder();
			holder.propLogo = (ImageView)convertView.findViewById(R.id.prop_logo);
			holder.nameTv = (TextView)convertView.findViewById(R.id.prop_name_tv);
			holder.priceLabelTv = (TextView)convertView.findViewById(R.id.prop_price_tip_tv);
			holder.priceTv = (TextView)convertView.findViewById(R.id.prop_price_tv);
			holder.newFlagTv = (TextView)convertView.findViewById(R.id.tv_new);
			holder.originPriceTv = (TextView)convertView.findViewById(R.id.prop_origin_price_tv);
			holder.buyBtn = (Button)convertView.findViewById(R.id.btn_buy);
			convertView.setTag(holder);
		} else {
			holder = (PropHolder)convertView.getTag();
		}
		
		PropDetailedInfo prop = getChild(groupPosition, childPosition);
		if(prop != null) {
			if(prop != null && prop.propLogo != null) {
				// The bytes are decoded into a new Bitmap on each bind and rounded with radius 20.
				Bitmap bitmap = BitmapFactory.decodeByteArray(prop.propLogo, 0, prop.propLogo.length);
				holder.propLogo.setImageBitmap(BitmapUtil.getRoundBitmap(bitmap, 20));
			} else {
				// The default image is set before the download request, so a recycled row does not
				// keep showing another prop's logo while the load is pending.
				BitmapDrawable defaultLogo = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.pic_prop_default);
				holder.propLogo.setImageBitmap(BitmapUtil.getRoundBitmap(defaultLogo.getBitmap(), 20));
				PropModel propModel = PropModel.getInstance();
				propModel.downLoadProplogo(holder.propLogo, prop);
			}
			holder.nameTv.setText(prop.propname);
			// Only a promotion value of 1 counts as a promotion; any other value shows the plain
			// price.
			if(prop.promotion == 1) {
				// a recycled row may have hidden the price views
				holder.priceTv.setVisibility(View.VISIBLE);
				holder.priceLabelTv.setVisibility(View.VISIBLE);
				String originPriceTip = mContext.getString(R.string.tip_origin_price, prop.propmoney);
				holder.originPriceTv.setText(originPriceTip);
				// Sets only the strike-through bit, which the other branch clears.
				holder.originPriceTv.setPaintFlags(holder.originPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				// This is a string compare, so only the exact text "0" shows the free tip; any
				// other text goes into the promotion price.
				if(prop.offmoney.equals("0")) {
					holder.priceTv.setText(mContext.getString(R.string.tip_free));
				} else {
					String promoPriceTip = mContext.getString(R.string.tip_promotion_price, prop.offmoney);
					holder.priceTv.setText(promoPriceTip);
				}
			} else {
				holder.priceTv.setVisibility(View.GONE);
				holder.priceLabelTv.setVisibility(View.GONE);
				
				// Without a promotion, the plain price goes into the origin-price view and the
				// promotion views are hidden.
				String theoretia = mContext.getString(R.string.tip_the_price, prop.propmoney);
				holder.originPriceTv.setText(theoretia);
				// ANDing with the inverted flag clears only the strike-through bit and keeps the
				// other paint flags.
				holder.originPriceTv.setPaintFlags(holder.originPriceTv.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			}
			// A recommended prop shows the "new" marker; any other value hides it.
			holder.newFlagTv.setVisibility(prop.recom == Recom.YES ? View.VISIBLE : View.GONE);
			holder.buyBtn.setTag(prop);
			// The button look is reset on each bind, so every recycled row shows the buy state.
			holder.buyBtn.setBackgroundResource(R.drawable.btn_profile_buy_bg);
			holder.buyBtn.setText(mContext.getResources().getString(R.string.txt_buy));
			holder.buyBtn.setTextColor(mContext.getResources().getColor(R.color.buy_color));
			holder.buyBtn.setOnClickListener(mBuyListener);
		}
		
		return convertView;
	}
	
	/**
	 * The views are found once per inflated row and kept in its tag, so rebinding skips
	 * findViewById.
	 */
	private class PropHolder {
		ImageView propLogo;
		TextView nameTv;
		TextView priceLabelTv;
		TextView priceTv;
		TextView newFlagTv;
		TextView originPriceTv;
		Button buyBtn;
	}
	
}
