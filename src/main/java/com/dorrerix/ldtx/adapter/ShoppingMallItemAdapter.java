/*
 * Binds PropDetailedInfo items to shop rows, each with a logo, name, price text and buy button.
 * getView reuses rows through a PropHolder kept as the view tag and resets each part it sets on
 * every bind, since a row can be recycled from any other item. Clicks on the buy button go to the
 * listener given to the constructor, which can find its item through the button's tag. After a
 * purchase, notifyAfterBuyOk flags the matching item as bought and redraws, so that row then shows
 * the renew style.
 */
package com.dorrerix.ldtx.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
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

/**
 * @Title: ShoppingMallItemAdapter.java
 * @Description: 商城中的商品列表适配器
 */
public class ShoppingMallItemAdapter extends
		BaseArrayListAdapter<PropDetailedInfo> {

	/**
	 * Shared by every row's buy button; set once in the constructor and attached again on each
	 * bind.
	 */
	private View.OnClickListener mBuyListener;

	public ShoppingMallItemAdapter(Context context, View.OnClickListener listener) {
		super(context);
		mBuyListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PropHolder holder;
		// A row is inflated only when no recycled view is passed in; the holder caches the view
		// lookups so a reused row skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shopping_mall_item_view,
					null);
			holder = new PropHolder();
			holder.propLogo = (ImageView) convertView
					.findViewById(R.id.prop_logo);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.prop_name_tv);
			holder.priceTv = (TextView) convertView
					.findViewById(R.id.prop_price_tv);
			holder.promotionLabelTv = (TextView) convertView
					.findViewById(R.id.prop_price_tip_tv);
			holder.newFlagTv = (TextView) convertView.findViewById(R.id.tv_new);
			holder.originPriceTv = (TextView) convertView
					.findViewById(R.id.prop_origin_price_tv);
			holder.buyBtn = (Button) convertView.findViewById(R.id.btn_buy);
			convertView.setTag(holder);
		} else {
			holder = (PropHolder) convertView.getTag();
		}

		PropDetailedInfo prop = getItem(position);
		// With logo bytes present the image is decoded and rounded directly; otherwise the default
		// picture is shown, rounded the same way, and a download is started for this item into the
		// same ImageView.
		if (prop.propLogo != null) {
			holder.propLogo.setImageBitmap(BitmapUtil.getRoundBitmap(
					BitmapFactory.decodeByteArray(prop.propLogo, 0,
							prop.propLogo.length), 20));
		} else {
			holder.propLogo.setImageBitmap(BitmapUtil.getRoundBitmap(
					((BitmapDrawable) mContext.getResources().getDrawable(
							R.drawable.pic_prop_default)).getBitmap(), 20));

			PropModel.getInstance().downLoadProplogo(holder.propLogo, prop);
		}

		holder.nameTv.setText(prop.propname);
		// Only promotion 1 counts as on sale: the original price is struck through and the
		// promotion price and its label are shown; any other value takes the plain-price branch.
		if (prop.promotion == 1) {
			holder.originPriceTv.setText(mContext.getString(
					R.string.tip_origin_price, prop.propmoney));
			holder.originPriceTv.setPaintFlags(holder.originPriceTv
					.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.priceTv.setVisibility(View.VISIBLE);
			holder.promotionLabelTv.setVisibility(View.VISIBLE);

			if (prop.offmoney.equals("0")) { // 如果促销价为0,说明本次专用的商品是免费商品
				holder.priceTv.setText(mContext.getString(R.string.tip_free));
			} else {
				holder.priceTv.setText(mContext.getString(
						R.string.tip_promotion_price, prop.offmoney));
			}

		} else {
			holder.originPriceTv.setText(mContext.getString(
					R.string.tip_the_price, prop.propmoney));
			// The strike-through flag is cleared here because a recycled row may still carry it
			// from a promoted item.
			holder.originPriceTv.setPaintFlags(holder.originPriceTv
					.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			holder.priceTv.setVisibility(View.GONE);
			holder.promotionLabelTv.setVisibility(View.GONE);
		}

		// The click listener can read the clicked item back from this tag.
		holder.buyBtn.setTag(prop);
		// A recommended prop shows the "new" badge; any other value hides it.
		holder.newFlagTv.setVisibility(prop.recom == Recom.YES?View.VISIBLE:View.GONE);

		// The button look is reset on every bind, so a recycled row never keeps another item's
		// styling; a prop already bought is renewed, as in the bought-props list.
		holder.buyBtn.setBackgroundResource(R.drawable.btn_profile_buy_bg);
		holder.buyBtn.setText(mContext.getResources()
				.getString(R.string.txt_buy));
		holder.buyBtn
				.setTextColor(mContext.getResources().getColor(
						R.color.buy_color));
		if (prop.isAlreadyBuy) {
			holder.buyBtn.setBackgroundResource(R.drawable.btn_profile_buy_again_bg);
			holder.buyBtn.setText(mContext.getResources().getString(R.string.txt_renewal));
			holder.buyBtn.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		holder.buyBtn.setOnClickListener(mBuyListener);

		return convertView;
	}

	// 购买后更新数据
	public void notifyAfterBuyOk(String propid) {
		// A null or empty id returns without redrawing; otherwise only the first item with that id
		// is flagged, and the list is redrawn even when no item matched.
		if (!TextUtils.isEmpty(propid)) {
			for (PropDetailedInfo market : mDataSource) {
				if (market.propid.equals(propid)) {
					market.isAlreadyBuy = true;
					break;
				}
			}
		} else {
			return;
		}
		notifyDataSetChanged();
	}

	private class PropHolder {
		ImageView propLogo;
		TextView nameTv;
		TextView priceTv;
		TextView promotionLabelTv;
		TextView originPriceTv;
		Button buyBtn;
		TextView newFlagTv;
	}

}
