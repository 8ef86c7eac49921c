/*
 * Binds shop rows, one PropDetailedInfo each, with a rounded logo, name and price. Props already
 * bought swap the price for an expiry date or remaining uses and turn the buy button into a
 * renewal button. A missing logo shows a default picture while PropBuyModel downloads the real one
 * into the row's image view. Every buy button shares the listener given to the constructor and
 * carries its item in its tag.
 */
package com.dorrerix.ldtx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.model.PropBuyModel;
import com.dorrerix.ldtx.model.bean.PropDetailedInfo;
import com.welrivo.util.BitmapUtil;
import com.welrivo.util.DateUtil;

public class PropBuyAdapter extends BaseArrayListAdapter<PropDetailedInfo> {

	/**
	 * Shared by all buy buttons; the clicked item is read from the button's tag.
	 */
	private View.OnClickListener mBuyListener;

	public PropBuyAdapter(Context context, View.OnClickListener l) {
		super(context);
		mBuyListener = l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PropHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shopping_mall_item_view, null);

			holder = new PropHolder();
			holder.propLogo = (ImageView) convertView.findViewById(R.id.prop_logo);
			holder.nameTv = (TextView) convertView.findViewById(R.id.prop_name_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.prop_price_tv);
			holder.newFlagTv = (TextView) convertView.findViewById(R.id.tv_new);

			holder.originPriceTv = (TextView) convertView.findViewById(R.id.prop_origin_price_tv);
			holder.buyBtn = (Button) convertView.findViewById(R.id.btn_buy);
			holder.priceTipTv = (TextView) convertView.findViewById(R.id.prop_price_tip_tv);

			convertView.setTag(holder);
		} else {
			holder = (PropHolder) convertView.getTag();
		}

		PropDetailedInfo info = getItem(position);
		holder.nameTv.setText(info.propname);

		// Logo bytes are decoded and their corners rounded with radius 20. Without bytes, the
		// default picture is rounded the same way and a download is requested for this image view.
		if (info.propLogo != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(info.propLogo, 0, info.propLogo.length);
			holder.propLogo.setImageBitmap(BitmapUtil.getRoundBitmap(bitmap, 20));
		} else {
			holder.propLogo.setImageBitmap(BitmapUtil.getRoundBitmap(((BitmapDrawable) mContext.getResources().getDrawable(
					R.drawable.pic_prop_default)).getBitmap(), 20));
			PropBuyModel.getInstance().downLoadProplogo(holder.propLogo, info);
		}

		// For bought props, the origin price line shows the expiry date if a deadline is set, else
		// the remaining use count if it is positive, else nothing.
		if (info.isAlreadyBuy) {
			holder.newFlagTv.setVisibility(View.GONE);
			holder.priceTv.setVisibility(View.GONE);
			holder.priceTipTv.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(info.propdeadline)) {
				holder.originPriceTv.setText(mContext.getString(R.string.txt_expiration_time,
						DateUtil.format("yyyy-MM-dd", DateUtil.parseDate(info.propdeadline))));
			} else if (info.propretimes > 0) {
				holder.originPriceTv.setText(mContext.getString(R.string.txt_remain_times, (info.propretimes)));
			} else {
				holder.originPriceTv.setText("");
			}

			holder.buyBtn.setBackgroundResource(R.drawable.btn_profile_buy_again_bg);
			holder.buyBtn.setText(mContext.getResources().getString(R.string.txt_renewal));
			holder.buyBtn.setTextColor(mContext.getResources().getColor(R.color.white));
		}

		// The tag is set on every bind, so a recycled button always refers to the item now shown.
		holder.buyBtn.setTag(info);
		holder.buyBtn.setOnClickListener(mBuyListener);

		return convertView;
	}

	private class PropHolder {
		ImageView propLogo;
		TextView nameTv;
		TextView priceTv;
		TextView priceTipTv;
		TextView originPriceTv;
		Button buyBtn;
		TextView newFlagTv;
	}
}
