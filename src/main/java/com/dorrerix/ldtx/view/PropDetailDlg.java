/*
 * Shows one prop's name, price, validity, description and logo, with a buy button that hands the
 * prop to OnPropDetailDlgClickListener. Callers fill it with setPropInfo before showing it.
 * setPropInfo sets the strike-through and the promotion row in both branches, so one dialog can be
 * refilled for another prop.
 */
package com.dorrerix.ldtx.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.model.bean.PropDetailedInfo;
import com.welrivo.util.DevUtil;
import com.welrivo.widget.RoundedCornerImageView;

/**
 * 属性的详细信息
 */
public class PropDetailDlg extends Dialog {

	/**
	 * Optional; without it the buy button only closes the dialog.
	 */
	private OnPropDetailDlgClickListener mClickListener;
	private Context mContext;
	/** 属性名称 */
	private TextView mPropNameTv;
	/** 属性原价、折扣价 */
	private TextView mPropOriginPriceTv;
	private TextView mPropPromotionPriceTv;
	/**
	 * The row holding the discounted price, visible only for props on promotion.
	 */
	private View mPropPromotionView;
	/** 属性有效期 */
	private TextView mPropDayTv;
	/** 属性简介 */
	private TextView mPropBriefIntroductionTv;
	/** 属性图标 */
	private RoundedCornerImageView mPropLogoImg;

	/**
	 * The last prop given to setPropInfo. The buy button passes it on, and it is null if
	 * setPropInfo was never called.
	 */
	private PropDetailedInfo mProp;

	public PropDetailDlg(Context context) {
		super(context, R.style.CustomDlgStyle);
		this.mContext = context;
		init();
	}

	private void init() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.dlg_prop_detail, null);
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 32dp in pixels for the screen density, so the window is DevUtil.getWidth() less that
		// margin; for example, 720 - 64 at density 2.0.
		int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
				mContext.getResources().getDisplayMetrics());
		params.width = DevUtil.getWidth() - leftMargin;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);

		mPropNameTv = (TextView) contentView.findViewById(R.id.tv_prop_name);
		mPropOriginPriceTv = (TextView) contentView.findViewById(R.id.tv_prop_orgin_price);
		mPropPromotionPriceTv = (TextView) contentView.findViewById(R.id.tv_prop_promotion_price);
		mPropPromotionView = contentView.findViewById(R.id.prop_promotion_price_view);
		mPropBriefIntroductionTv = (TextView) contentView.findViewById(R.id.tv_brief_introduction);
		mPropDayTv = (TextView) contentView.findViewById(R.id.tv_propday);
		mPropLogoImg = (RoundedCornerImageView) contentView.findViewById(R.id.img_prop_logo);

		contentView.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the listener is told which prop to buy.
				dismiss();
				if (mClickListener != null) {
					mClickListener.onBuyPropBtnClick(mProp);
				}
			}
		});
	}

	public void setClickListener(OnPropDetailDlgClickListener l) {
		this.mClickListener = l;
	}

	public void setPropInfo(PropDetailedInfo prop) {
		this.mProp = prop;
		mPropNameTv.setText(prop.propname);

		// On promotion (promotion == 1) the original propmoney is struck through and the discount
		// row shows offmoney, or the free label when offmoney is "0". offmoney must be non-null
		// here because equals is called on it.
		if (mProp.promotion == 1) {
			mPropOriginPriceTv.setText(mContext.getString(R.string.tip_origin_price, mProp.propmoney));
			// Adds the strike-through to the text's other paint flags.
			mPropOriginPriceTv.setPaintFlags(mPropOriginPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			mPropPromotionView.setVisibility(View.VISIBLE);
			if (mProp.offmoney.equals("0"))
				mPropPromotionPriceTv.setText(mContext.getString(R.string.tip_free));
			else
				mPropPromotionPriceTv.setText(mContext.getString(R.string.tip_promotion_price, mProp.offmoney));
		} else {
			// 无优惠
			mPropOriginPriceTv.setText(mContext.getString(R.string.tip_the_price, mProp.propmoney));
			// Clears only the strike-through bit and keeps the other paint flags, undoing the
			// promotion branch when the dialog is reused.
			mPropOriginPriceTv.setPaintFlags(mPropOriginPriceTv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

			mPropPromotionView.setVisibility(View.GONE);
			mPropOriginPriceTv.setTextColor(mContext.getResources().getColor(R.color.light_black));
		}

		// isPayTime decides whether the validity shows proptimes or propday.
		if (mProp.isPayTime()) {
			mPropDayTv.setText(mContext.getString(R.string.tip_proptime, mProp.proptimes));
		} else
			mPropDayTv.setText(mContext.getString(R.string.tip_propday, mProp.propday));

		mPropBriefIntroductionTv.setText(prop.propmenu);
		// The logo bytes are decoded into a Bitmap, and BitmapFactory returns null for bytes it
		// cannot decode, which leaves the image empty. With no bytes, the default prop picture is
		// shown.
		if (prop.propLogo != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(prop.propLogo, 0, prop.propLogo.length);
			mPropLogoImg.setImageBitmap(bitmap);
		} else {
			mPropLogoImg.setImageResource(R.drawable.pic_prop_default);
		}
	}

	public interface OnPropDetailDlgClickListener {
		void onBuyPropBtnClick(PropDetailedInfo prop);
	}
}
