/*
 * Loads the props and the user's purchase records, shows them in the form, and handles buying.
 * prepareComplete starts the prop load, and GET_PROPS_END then triggers the purchase-record load.
 * The list is filled on GET_PROPS_BUY_END, or at once when the model has already loaded.
 * isPropNetQuery lets one waiting dialog cover both loads. A buy goes through a confirm dialog to
 * PropModel.buyProp and returns BUY_PROPS_END, which refreshes the list and sets result code 200
 * on success. Both observers are removed in finish.
 */
package com.dorrerix.ldtx.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.form.ShoppingMallForm;
import com.dorrerix.ldtx.model.ModelMessage;
import com.dorrerix.ldtx.model.PropBuyModel;
import com.dorrerix.ldtx.model.PropModel;
import com.dorrerix.ldtx.model.bean.PropDetailedInfo;
import com.dorrerix.ldtx.network.bean.Prop;
import com.dorrerix.ldtx.network.bean.RspPayProp;
import com.dorrerix.ldtx.view.BuyAlertDlg;
import com.dorrerix.ldtx.view.PropDetailDlg;
import com.welrivo.api.observer.BaseObserver;
import com.welrivo.util.DateUtil;
import com.welrivo.util.ToastUtil;

import java.util.ArrayList;

/**
 * Shows the prop list; props are loaded first (GET_PROPS_END), then purchase records
 * (GET_PROPS_BUY_END), and a buy returns BUY_PROPS_END.
 */
public class ShoppingMallActivity extends BaseActivity<ShoppingMallForm> implements
		ShoppingMallForm.ShoppingMallAction ,BaseObserver {
	/**
	 * SettingActivity sets this extra to a prop id; setAdapterDataSource then shows only that prop
	 * when it exists.
	 */
	public static final String EXTRA_SPECIFIC_PROPINFO_ID = "extra_specific_propinfo_id";
	// set while the prop list query runs, so the prop-buy query does not show its own waiting dialog
	private boolean isPropNetQuery = false;

	@Override
	public void initBeforeSetView(Bundle savedInstanceState) {
		
	}

	@Override
	public ShoppingMallForm newFormInstance() {
		return new ShoppingMallForm(this, this);
	}

	@Override
	public void prepareComplete(Bundle savedInstanceState) {
		PropModel.getInstance().registerObserver(this);
		// Runs before PropBuyModel is registered; the chain continues from GET_PROPS_END, which calls
		// getPropBuyFromNetIfNeed.
		getPropsFromNetIfNeed();
		
		PropBuyModel.getInstance().registerObserver(this);
	}
	@Override
	public void finish() {
		PropModel.getInstance().unregisterObserver(this);
		PropBuyModel.getInstance().unregisterObserver(this);
		getForm().stopLeReaderAnim();
		super.finish();
	}

	@Override
	public void showPropDetail(PropDetailedInfo propInfo) {
		// The buy button in the detail dialog leads to the same confirm step as a direct buy.
		PropDetailDlg dlg = new PropDetailDlg(this);
		dlg.setPropInfo(propInfo);
		dlg.setClickListener(new PropDetailDlg.OnPropDetailDlgClickListener() {
			
			@Override
			public void onBuyPropBtnClick(PropDetailedInfo prop) {
				buyProp(prop);
			}
			
		});
		dlg.show();
	}
	
	@Override
	public void buyProp(PropDetailedInfo propInfo) {
		BuyAlertDlg dlg = new BuyAlertDlg(this);
		dlg.setPropInfo(propInfo);
		
		dlg.setListener(new BuyAlertDlg.OnBuyAlertDlgClickListener() {
			
			@Override
			public void onSureBtnClick(PropDetailedInfo prop) {
				sendBuyRequest(prop);
			}
		});
		dlg.show();
	}

	/**
	 * Without a network nothing is sent and no waiting dialog opens; otherwise the dialog stays
	 * until BUY_PROPS_END closes it.
	 */
	private void sendBuyRequest(Prop prop) {
		if (isNetWorkAvaiable()) {
			showWaitingDialog(getString(R.string.txt_please_wait,
					getString(R.string.txt_buy)));
			PropModel.getInstance().buyProp(prop.propid);
		}
	}


	@Override
	public void onUpdate(int what, Object data) {
		switch (what) {
		case ModelMessage.GET_PROPS_END:
			// Non-null data means the load succeeded and stamps the current time; null clears the
			// time. In both cases the purchase records load next.
			if (data != null) {
				getForm().setLastestUpdateInfo(
						DateUtil.format("yyyy-MM-dd HH:mm:ss",
								System.currentTimeMillis()));
			} else {
				getForm().setLastestUpdateInfo(null);
			}
			getPropBuyFromNetIfNeed();
			break;
		case ModelMessage.BUY_PROPS_END:
			dismissWaitingDialog();
			RspPayProp rspPayProp = (RspPayProp) data;
			if (isNetQuerySuccess(rspPayProp)) {
				// After a successful buy, the list is rebuilt from the models.
				setAdapterDataSource();
				ToastUtil.show(this , "购买成功");
				setResult(200);
			} else {
				showNetQueryFailTip(rspPayProp);
			}
			break;
		case ModelMessage.GET_PROPS_BUY_END:
			// The list is rebuilt before the dialog closes; this also closes a dialog that the
			// prop load opened.
			setAdapterDataSource();
			dismissWaitingDialog();
			break;
		}
	}

	@Override
	public boolean interest(int what) {
		return what == ModelMessage.GET_PROPS_END
				|| what == ModelMessage.BUY_PROPS_END
				|| what == ModelMessage.GET_PROPS_BUY_END;
	}

	private void getPropsFromNetIfNeed() {
		// Already loaded props go straight to purchase records; a running query only waits for
		// GET_PROPS_END instead of starting a second one.
		if (PropModel.getInstance().isQueried()) {
			isPropNetQuery = false;
			getPropBuyFromNetIfNeed();
		} else if (PropModel.getInstance().isQuering()) {
			isPropNetQuery = true;
			showWaitingDialog(getString(R.string.txt_please_wait,
					getString(R.string.tip_load_data)));
		} else {
			isPropNetQuery = true;
			showWaitingDialog(getString(R.string.txt_please_wait,
					getString(R.string.tip_load_data)));
			PropModel.getInstance().getPropsFromNet();
		}
	}

	@Override
	public void getLatestDatas() {
		// A refresh reloads only the props. Its GET_PROPS_END still chains to the purchase-record
		// check, which skips the network when the records are already loaded.
		PropModel.getInstance().getPropsFromNet();
	}

	/**
	 * This is left empty, so window focus changes skip the base implementation.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	private void setAdapterDataSource() {
		String specificPropid = getIntent().getStringExtra(
				EXTRA_SPECIFIC_PROPINFO_ID);
		ArrayList<PropDetailedInfo> propDetailedInfos = new ArrayList<PropDetailedInfo>();
		// For example, with the extra "3" and a prop of that id, the list holds just that prop; an
		// unknown id, or no extra, shows all props.
		if (!TextUtils.isEmpty(specificPropid)) {
			PropDetailedInfo prop = PropModel.getInstance().getPropByPropid(
					specificPropid);
			if (prop != null) {
				propDetailedInfos.add(prop);
			} else {
				propDetailedInfos.addAll(PropModel.getInstance().getAllProps());
			}
		} else {
			propDetailedInfos.addAll(PropModel.getInstance().getAllProps());
		}
		getForm().setDataSource(propDetailedInfos);
	}
	
	private void getPropBuyFromNetIfNeed() {
		if (PropBuyModel.getInstance().isQueried()) {
			dismissWaitingDialog();
			setAdapterDataSource();
		} else if (PropBuyModel.getInstance().isQuering()) {
			// The dialog is shown here only when the prop load has not already opened one.
			if (!isPropNetQuery) {
				showWaitingDialog(getString(R.string.txt_please_wait,
						getString(R.string.tip_load_data)));
			}
		} else {
			if (!isPropNetQuery) {
				showWaitingDialog(getString(R.string.txt_please_wait,
						getString(R.string.tip_load_data)));
			}
			PropBuyModel.getInstance().getPropBuysFromNet();
		}
	}

	public boolean getNetState() {
		return isNetWorkAvaiable();
	}
}
