/*
 * Lets the user pick a coin package from a grid and a payment way, then asks CoinMealModel for a
 * trade number and pays with it. The view observes CoinMealModel, and both the package list and
 * the trade number arrive through onUpdate. Tapping recharge notifies the listener, shows a
 * waiting dialog and sends the buy request for the selected package. When the reply succeeds, the
 * chosen payment way picks the handler, and a successful Alipay payment refreshes account info and
 * the latest record. onDestory unregisters the observer unless the waiting dialog is still
 * showing; in that case the buy reply finishes the teardown.
 */
package com.dorrerix.ldtx.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alipay.android.msp.AlipayApi;
import com.alipay.android.msp.Result;
import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.adapter.RechargeMoneyAdapter;
import com.dorrerix.ldtx.model.CoinMealModel;
import com.dorrerix.ldtx.model.GetInfoModel;
import com.dorrerix.ldtx.model.ModelMessage;
import com.dorrerix.ldtx.model.PayBuyModel;
import com.dorrerix.ldtx.network.bean.CoinMeal;
import com.dorrerix.ldtx.network.bean.RspPayCoinMeal;
import com.welrivo.api.observer.BaseObserver;
import com.welrivo.util.ToastUtil;
import com.welrivo.widget.list.UnscrollGridView;

public class AccountRechargeView implements View.OnClickListener, BaseObserver
{

	private Button mSmsRechargeBtn, mAlipayRechargeBtn, mTenpayRechargeBtn;
	private RechargeMoneyAdapter mMoneyAdapter;
	private Context mContext;
	private WaitingDialog mWaitingDialog;
	/**
	 * Package used by the next buy request; reset to the adapter's first item whenever a list
	 * loads and replaced on each grid tap.
	 */
	private CoinMeal mSelectedCoinMeal;
	private View mRootView;
	private int mRecharegWay; // 1:sms,2:tenpay,3:alipay
	private OnRechargeClickListener mRechargeClickListener;
	/**
	 * Set by onDestory; a later BUY_COINMEAL_END reply checks it and unregisters this observer.
	 */
	private boolean mDestoryed;

	private final static int SMS_WAY = 1;
	private final static int TENPAY_WAY = 2;
	private final static int ALIPAY_WAY = 3;

	public AccountRechargeView(Context context)
	{
		this.mContext = context;
		init(context);
	}

	private void init(Context context)
	{
		// Registered before the list is requested, so the GET_COINMEAL_END from a query started
		// below reaches onUpdate.
		CoinMealModel.getInstance().registerObserver(this);

		mRootView = LayoutInflater.from(context).inflate(
				R.layout.account_recharge_view, null);
		mAlipayRechargeBtn = (Button) mRootView
				.findViewById(R.id.btn_alipay_recharge);
		mAlipayRechargeBtn.setOnClickListener(this);
		mSmsRechargeBtn = (Button) mRootView.findViewById(R.id.btn_sms_recharge);
		mSmsRechargeBtn.setOnClickListener(this);
		mTenpayRechargeBtn = (Button) mRootView
				.findViewById(R.id.btn_tenpay_recharge);
		mTenpayRechargeBtn.setOnClickListener(this);
		UnscrollGridView grid = (UnscrollGridView) mRootView
				.findViewById(R.id.recharge_money_grid);
		mMoneyAdapter = new RechargeMoneyAdapter(context);
		getCoinMealDataFromNet();
		grid.setAdapter(mMoneyAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				mMoneyAdapter.setSelectedPosition(position);
				mMoneyAdapter.notifyDataSetChanged();
				mSelectedCoinMeal = (CoinMeal) parent
						.getItemAtPosition(position);
			}
		});

		// Alipay is the default way, and the three buttons are highlighted to match.
		mRecharegWay = ALIPAY_WAY;
		setRechargeWayBtnState(mSmsRechargeBtn, false);
		setRechargeWayBtnState(mAlipayRechargeBtn, true);
		setRechargeWayBtnState(mTenpayRechargeBtn, false);

		View rechargeBtn = mRootView.findViewById(R.id.btn_recharge);
		rechargeBtn.setOnClickListener(this);

	}

	private void getCoinMealDataFromNet()
	{
		// A list already loaded is shown at once with its first entry selected. Otherwise a query
		// is started unless one is already running, and the list arrives later through
		// GET_COINMEAL_END.
		if (CoinMealModel.getInstance().isQueried())
		{
			mMoneyAdapter.setSelectedPosition(0);
			mMoneyAdapter.setDataSource(CoinMealModel.getInstance()
					.getAllCoinMeals());
			mSelectedCoinMeal = mMoneyAdapter.getSelectedItem();
		}
		else if (!CoinMealModel.getInstance().isQuering())
		{
			CoinMealModel.getInstance().getCoinMealFromNet();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_alipay_recharge:
			mRecharegWay = ALIPAY_WAY;
			setRechargeWayBtnState(mAlipayRechargeBtn, true);
			setRechargeWayBtnState(mTenpayRechargeBtn, false);
			setRechargeWayBtnState(mSmsRechargeBtn, false);
			break;
		case R.id.btn_sms_recharge:
			mRecharegWay = SMS_WAY;
			setRechargeWayBtnState(mSmsRechargeBtn, true);
			setRechargeWayBtnState(mAlipayRechargeBtn, false);
			setRechargeWayBtnState(mTenpayRechargeBtn, false);
			break;
		case R.id.btn_tenpay_recharge:
			mRecharegWay = TENPAY_WAY;
			setRechargeWayBtnState(mTenpayRechargeBtn, true);
			setRechargeWayBtnState(mAlipayRechargeBtn, false);
			setRechargeWayBtnState(mSmsRechargeBtn, false);
			break;
		case R.id.btn_recharge:
			// The listener runs first (in AccountRechargeDlg it dismisses the dialog).
			// gotoRecharege then shows the waiting dialog that onDestory checks before
			// unregistering.
			if (mRechargeClickListener != null)
			{
				mRechargeClickListener.onRechargeClick();
			}
			gotoRecharege();
			break;
		default:
			break;
		}
	}

	public void setRechargeClickListener(
			OnRechargeClickListener rechargeClickListener)
	{
		this.mRechargeClickListener = rechargeClickListener;
	}

	private void setRechargeWayBtnState(Button btn, boolean isPressed)
	{
		if (isPressed)
		{
			btn.setBackgroundResource(R.drawable.btn_profile_gold_coin_selected);
			btn.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		else
		{
			btn.setBackgroundResource(R.drawable.btn_profile_gold_coin);
			btn.setTextColor(mContext.getResources().getColor(
					R.color.light_black));
		}
	}

	public View getRootView()
	{
		return mRootView;
	}

	private void gotoRecharege()
	{
		showWaitingDialog(mContext.getResources().getString(
				R.string.txt_please_wait,
				mContext.getResources().getString(R.string.tip_get_tradeno)));
		if (mSelectedCoinMeal != null)
		{
			// The trade number for this package comes back asynchronously as BUY_COINMEAL_END.
			CoinMealModel.getInstance().buyCoinMeal(mSelectedCoinMeal.coinid);
		}
	}

	private void rechargeByAlipay(String tradeNo)
	{
		AlipayApi alipayApi = new AlipayApi((Activity) mContext,
				new AlipayApi.PayCallback()
				{
					@Override
					public void onPay(boolean isPayOk, Result data)
					{
						if (isPayOk)
						{
							GetInfoModel.getInstance().getInfoFromNet();
							PayBuyModel.getInstance()
									.getLastestRechargeOrCostRecordFromNet();
						}
					}

				});

		// money is scaled by 0.01 for the amount string, so a money of 100 is sent as 1.0. The
		// description falls back to the name when menu is empty.
		alipayApi.pay(tradeNo, mSelectedCoinMeal.name, TextUtils
				.isEmpty(mSelectedCoinMeal.menu) ? mSelectedCoinMeal.name
				: mSelectedCoinMeal.menu, String.valueOf(mSelectedCoinMeal.money * 0.01));
	}

	private void rechargeByTenpay(String tradeNo)
	{

	}

	private void rechargeBySms(String tradeNo)
	{

	}

	private void showWaitingDialog(String msg)
	{
		mWaitingDialog = WaitingDialogUtil.show(mContext, mWaitingDialog, msg);
	}

	private void dismissWaitingDialog()
	{
		WaitingDialogUtil.dismiss(mWaitingDialog);
	}

	@Override
	public void onUpdate(int what, Object data)
	{
		switch (what)
		{
		case ModelMessage.BUY_COINMEAL_END:
			// The dialog is dismissed before the mDestoryed check, so the showing test inside
			// onDestory is made after the dismissal.
			dismissWaitingDialog();
			if (mDestoryed)
			{
				onDestory();
			}
			if (data != null && data instanceof RspPayCoinMeal)
			{
				RspPayCoinMeal rspPayCoinMeal = (RspPayCoinMeal) data;
				// Only a resultid of 0 goes on to payment; any other value shows the reply's
				// reason as a toast.
				if (rspPayCoinMeal.resultid == 0)
				{
					switch (mRecharegWay)
					{
					case SMS_WAY:
						rechargeBySms(rspPayCoinMeal.tradeno);
						break;
					case TENPAY_WAY:
						rechargeByTenpay(rspPayCoinMeal.tradeno);
						break;
					case ALIPAY_WAY:
						rechargeByAlipay(rspPayCoinMeal.tradeno);
						break;
					default:
						break;
					}

				}
				else
				{
					ToastUtil.show(mContext, rspPayCoinMeal.reason);
				}

			}
			else
			{
				ToastUtil.show(mContext, mContext.getResources().getString(
						R.string.tip_network_unavaiable));
			}
			break;
		case ModelMessage.GET_COINMEAL_END:
			// A null payload is treated as a failed query; the list itself is read back from
			// CoinMealModel rather than from data.
			if (data != null)
			{
				mMoneyAdapter.setSelectedPosition(0);
				mMoneyAdapter.setDataSource(CoinMealModel.getInstance()
						.getAllCoinMeals());
				mSelectedCoinMeal = mMoneyAdapter.getSelectedItem();
			}
			else
			{
				ToastUtil.show(mContext, mContext.getResources().getString(
						R.string.tip_network_unavaiable));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean interest(int what)
	{
		return (what == ModelMessage.BUY_COINMEAL_END || what == ModelMessage.GET_COINMEAL_END);
	}

	public void onDestory()
	{
		mDestoryed = true;
		// a view whose trade number is still awaited stays registered until that reply
		if (mWaitingDialog == null || !mWaitingDialog.isShowing())
		{
			CoinMealModel.getInstance().unregisterObserver(this);
		}
	}

	public interface OnRechargeClickListener
	{
		public void onRechargeClick();
	}
}
