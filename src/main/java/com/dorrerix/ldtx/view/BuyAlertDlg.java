/*
 * Shows one prop's price and validity and asks the user to confirm buying it. Callers fill it with
 * setPropInfo and register a listener with setListener before showing it, because the sure button
 * reads mProp. On sure, the user's coin balance is checked against the current price. Enough coins
 * pass the prop to the listener; too few open a prompt whose sure button leads on to
 * AccountRechargeDlg.
 */
package com.dorrerix.ldtx.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.controller.BaiduStatController;
import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.model.bean.PropDetailedInfo;
import com.dorrerix.ldtx.model.bean.UserInfo;
import com.welrivo.util.DevUtil;

/**
 * 提示用户是否要购买属性
 */
public class BuyAlertDlg extends Dialog implements View.OnClickListener {

	private OnBuyAlertDlgClickListener mListener;
	private Context mContext;

	/** 价格 */
	private TextView mPromotionPriceTv;
	/** 有效期 */
	private TextView mPropdayTv;
	/** 价格标题 */
	private TextView mPriceTitleTv;

	private PropDetailedInfo mProp;
	/**
	 * Holds the low-balance prompt built in showRechargeAlertDialog; its sure callback clears this
	 * field before opening the recharge dialog.
	 */
	private IntelligentAnswerAlertDlg mGotoRechargeAlertDlg;

	public BuyAlertDlg(Context context) {
		super(context, R.style.CustomDlgStyle);
		mContext = context;
		init();
	}

	private void init() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.dlg_buy_view, null);
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 32dp converted to pixels; at density 2.0 that is 64px, so a DevUtil.getWidth() of 720
		// gives a 656px window.
		int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
				mContext.getResources().getDisplayMetrics());
		params.width = (int) (DevUtil.getWidth() - leftMargin);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);

		mPromotionPriceTv = (TextView) contentView.findViewById(R.id.prop_price_tv);
		mPropdayTv = (TextView) contentView.findViewById(R.id.tv_propday);
		mPriceTitleTv = (TextView) contentView.findViewById(R.id.prop_price_title_tv);

		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.btn_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure: {
			dismiss();
			// 点击购买按钮统计事件
			BaiduStatController.onEvent(mContext, "1012", "点击购买事件");

			UserInfo userInfo = UserModel.getInstance().getUserInfo();
			boolean b;
			// Uses offmoney when promotion is 1 and propmoney otherwise, which is the same price
			// setPropInfo displays.
			if (mProp.promotion == 1)
				b = isCanBuyProp(userInfo.coin, mProp.offmoney);
			else
				b = isCanBuyProp(userInfo.coin, mProp.propmoney);

			if (!b) {
				// 提示用户账户中余额不足，是否前往充值
				showRechargeAlertDialog();
				// The listener is not called here, so a short balance never requests the purchase.
				return;
			}

			if (mListener != null)
				mListener.onSureBtnClick(mProp);
			break;
		}
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 提示用户账户中余额不足，是否前往充值
	 */
	private void showRechargeAlertDialog() {
		mGotoRechargeAlertDlg = new IntelligentAnswerAlertDlg(mContext,
				new IntelligentAnswerAlertDlg.OnAlertDlgClickListener() {

			@Override
			public void onSureBtnClick() {
				mGotoRechargeAlertDlg = null;
				showRechargeDialog();
			}
		}, mContext.getString(R.string.tip_promot), mContext.getString(R.string.tip_show_recharge_dialog));
		mGotoRechargeAlertDlg.show();

	}

	/**
	 * The free prices "0" and "" pass at any balance. Otherwise the balance must be positive and
	 * at least the parsed price, so coin 50 with "30" passes and coin 0 with "10" fails. A price
	 * that is not an integer makes Integer.valueOf throw NumberFormatException.
	 */
	private boolean isCanBuyProp(int userCoin, String price) {
		boolean b = false;
		if ("0".equals(price) || "".equals(price)) {
			b = true;
			return b;
		}

		if (userCoin > 0 && userCoin >= Integer.valueOf(price)) {
			b = true;
		}
		return b;
	}

	private void showRechargeDialog() {
		dismiss();
		new AccountRechargeDlg(mContext).show();
	}

	public void setPropInfo(PropDetailedInfo prop) {
		this.mProp = prop;

		// On promotion only the price text changes, with "0" shown as the free label; otherwise
		// propmoney is shown under the plain price title in light gray.
		if (prop.promotion == 1) {// 有优惠款
			if ("0".equals(mProp.offmoney))
				mPromotionPriceTv.setText(mContext.getString(R.string.tip_free));
			else
				mPromotionPriceTv.setText(mContext.getString(R.string.tip_promotion_price, mProp.offmoney));
		} else {
			mPromotionPriceTv.setText(mContext.getString(R.string.tip_promotion_price, mProp.propmoney));
			mPriceTitleTv.setText(mContext.getString(R.string.txt_the_price));
			mPromotionPriceTv.setTextColor(mContext.getResources().getColor(R.color.light_gray));
		}

		// isPayTime picks the count shown: proptimes when true, propday otherwise.
		if (prop.isPayTime()) {
			mPropdayTv.setText(mContext.getString(R.string.tip_proptime, mProp.proptimes));
		} else
			mPropdayTv.setText(mContext.getString(R.string.tip_propday, mProp.propday));
	}

	public void setListener(OnBuyAlertDlgClickListener l) {
		this.mListener = l;
	}

	/**
	 * 点击购买按钮的回调接口
	 */
	public interface OnBuyAlertDlgClickListener {
		/**
		 * 点击确定提交按钮时回调
		 */
		void onSureBtnClick(PropDetailedInfo prop);
	}

}
