package com.dorrerix.ldtx.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.adapter.MainItemAdapter.MainItem;
import com.dorrerix.ldtx.adapter.MainItemAdapter.MainItemType;
import com.dorrerix.ldtx.app.AppConfig;
import com.dorrerix.ldtx.comm.IntelligentAnswerRequestCode;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.form.MainForm;
import com.dorrerix.ldtx.model.AllInfoModel;
import com.dorrerix.ldtx.model.BaiduPushModel;
import com.dorrerix.ldtx.model.GetInfoModel;
import com.dorrerix.ldtx.model.ModelMessage;
import com.dorrerix.ldtx.model.SceneModel;
import com.dorrerix.ldtx.model.SessionModel;
import com.dorrerix.ldtx.model.ShiftPhoneModel;
import com.dorrerix.ldtx.model.bean.LeaveMsgInfo;
import com.dorrerix.ldtx.network.bean.Menuid;
import com.dorrerix.ldtx.view.IntelligentAnswerAlertDlg;
import com.welrivo.api.observer.BaseObserver;
import com.welrivo.util.ToastUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;

/**
 * 主界面：六个业务格子和用户中心、设置、商店三个按钮
 */
public class MainActivity extends BaseActivity<MainForm> implements MainForm.MainUserAction, BaseObserver {

	@Override
	public MainForm newFormInstance() {
		return new MainForm(this, this);
	}

	@Override
	public void initBeforeSetView(Bundle savedInstanceState) {

	}

	@Override
	public void prepareComplete(Bundle savedInstanceState) {
		// Both models are observed before any request starts below, so LOGIN_END and
		// QUERY_ALL_INFO_END from these requests reach this screen. finish() removes both
		// observers.
		SessionModel.getInstance().registerObserver(this);
		AllInfoModel.getInstance().registerObserver(this);

		// The grid is filled straight away from stored data. It is filled again as each sync reply
		// is announced.
		refreshItems();
		if (SessionModel.getInstance().isLogin()) {
			syncAfterLogin();
		}

		// 启动百度推送和小米推送
		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, AppConfig.BAIDU_PUSH_API_KEY);
		MiPushClient.registerPush(getApplicationContext(), AppConfig.APP_ID, AppConfig.APP_KEY);

		// 从通知进入时打开对应的列表
		switch (getIntent().getIntExtra("scene", 0)) {
		case Menuid.BUSY:
			gotoBusy();
			break;
		case Menuid.POWER_OFF:
			gotoShut();
			break;
		case Menuid.NO_DISTURB:
			gotoNoDisturbing();
			break;
		case Menuid.BOOT:
			gotoOnWarn();
			break;
		case Menuid.LEAVE_AUDIO:
			gotoLeaveMsg();
			break;
		default:
			break;
		}
	}

	/**
	 * 登录后同步所有信息、情景、转接号码和个人信息
	 */
	private void syncAfterLogin() {
		GetInfoModel.getInstance().getInfoFromNet();
		AllInfoModel.getInstance().getAllInfo();
		SceneModel.getInstance().getScenesFromNet();
		ShiftPhoneModel.getInstance().getShiftPhonesFromNet();
		BaiduPushModel.getInstance().bindUser();
	}

	private void refreshItems() {
		// The order of adds is the order of tiles on the grid.
		ArrayList<MainItem> items = new ArrayList<MainItem>();
		items.add(newItem(MainItemType.SHUT, R.string.txt_power_off, R.drawable.icon_home_mcshut,
				R.drawable.bg_home_shut, R.drawable.pic_home_mcshut_bg_transparency));
		items.add(newItem(MainItemType.BUSY, R.string.txt_busy, R.drawable.icon_home_mcbusy,
				R.drawable.bg_home_busy, R.drawable.pic_home_mcbusy_bg_transparency));
		items.add(newItem(MainItemType.NO_DISTURBING, R.string.txt_no_disturbing, R.drawable.icon_home_mcnodisturb,
				R.drawable.bg_home_nodisturb, R.drawable.pic_home_mcnodisturb_bg_transparency));
		items.add(newItem(MainItemType.ON_WARN, R.string.txt_power_on, R.drawable.icon_home_mcon_warn,
				R.drawable.bg_home_on_warn, R.drawable.pic_home_mcon_warn_bg_transparency));
		items.add(newItem(MainItemType.LEAVE_MSG, R.string.txt_voice_msg, R.drawable.icon_home_mcon_mcleavemsg,
				R.drawable.bg_home_leavemsg, R.drawable.pic_home_mcleavemsg_bg_transparency));
		items.add(newItem(MainItemType.RECORD, R.string.txt_record, R.drawable.icon_home_mcon_mcrecord,
				R.drawable.bg_home_record, R.drawable.pic_home_mcrecord_bg_transparency));
		getForm().notifyMainItemAdapterDataChanged(items);
	}

	private MainItem newItem(MainItemType type, int titleResId, int imgResId, int bgResId, int transBgResId) {
		MainItem item = new MainItem();
		item.type = type;
		item.infotype = type.getValue();
		item.info = getString(titleResId);
		item.imgResId = imgResId;
		item.bgResId = bgResId;
		item.transBgResId = transBgResId;
		// Logged out, or on the RECORD tile, an item keeps its default stat and line. The stat
		// comes from the stored Propinfo rows, keyed by the same value as infotype.
		if (SessionModel.getInstance().isLogin() && type != MainItemType.RECORD) {
			item.stat = SessionModel.getInstance().getSceneStatByMenuid(type.getValue());
			if (type == MainItemType.LEAVE_MSG) {
				// The leave-message count is taken from the unlistened records held locally, not
				// from getUnReadCountByMenuid. Each record with isListened false adds one.
				for (LeaveMsgInfo info : AllInfoModel.getInstance().getLeaveMsgInfo()) {
					if (!info.isListened) {
						item.line++;
					}
				}
			} else if (type != MainItemType.ON_WARN) {
				item.line = AllInfoModel.getInstance().getUnReadCountByMenuid(type.getValue());
			}
		}
		return item;
	}

	@Override
	public boolean checkLoginState() {
		if (!SessionModel.getInstance().isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		}
		return true;
	}

	@Override
	public boolean checkSceneStat(MainItem item) {
		// 未购买或新品时提示去商城，未开放时提示
		if (item.stat == 5 || item.stat == 6) {
			final int menuid = item.type.getValue();
			new IntelligentAnswerAlertDlg(this, new IntelligentAnswerAlertDlg.OnAlertDlgClickListener() {
				@Override
				public void onSureBtnClick() {
					Intent intent = new Intent(MainActivity.this, ShoppingMallActivity.class);
					intent.putExtra(ShoppingMallActivity.EXTRA_SPECIFIC_PROPINFO_ID, String.valueOf(menuid));
					// Request code 0 comes back through onActivityResult, which redraws the grid
					// whatever the code.
					startActivityForResult(intent, 0);
				}
			}, getString(R.string.tip_promot), getString(R.string.are_you_sure_goto_mall)).show();
			return false;
		} else if (item.stat == 7) {
			ToastUtil.show(this, getString(R.string.tip_scene_no_open));
			return false;
		}
		return true;
	}

	@Override
	public void gotoShop() {
		startActivityForResult(new Intent(this, ShoppingMallActivity.class), 0);
	}

	@Override
	public void gotoSetting() {
		startActivity(new Intent(this, SettingActivity.class));
	}

	@Override
	public void gotoUserCenter() {
		startActivity(new Intent(this, UserCenterActivity.class));
	}

	@Override
	public void gotoShut() {
		startActivityForResult(new Intent(this, ShutAnswerActivity.class), IntelligentAnswerRequestCode.GOTO_SHUT_CODE);
	}

	@Override
	public void gotoBusy() {
		startActivityForResult(new Intent(this, BusyAnswerActivity.class), IntelligentAnswerRequestCode.GOTO_BUSY_CODE);
	}

	@Override
	public void gotoNoDisturbing() {
		startActivityForResult(new Intent(this, NoDisturbAnswerActivity.class),
				IntelligentAnswerRequestCode.GOTO_NODISTURB_CODE);
	}

	@Override
	public void gotoOnWarn() {
		// Started without a result, so returning from here does not redraw the grid. Only the
		// observed model messages do.
		startActivity(new Intent(this, BootTipActivity.class));
	}

	@Override
	public void gotoLeaveMsg() {
		startActivityForResult(new Intent(this, LeaveMsgActvity.class), IntelligentAnswerRequestCode.GOTO_LEAVEMSG_CODE);
	}

	@Override
	public void gotoRecord() {
		Intent intent = new Intent(this, RecordActivity.class);
		intent.putExtra(RecordActivity.EXTRA_ENTRY_MAIN, true);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// back on the grid, each tile shows the unread count that the stored data holds
		refreshItems();
	}

	@Override
	public boolean interest(int what) {
		// SET_SCENE_END and BUY_PROPS_END are sent by SessionModel when a stat changes, so tiles
		// pick up purchases and scene switches.
		return what == ModelMessage.LOGIN_END || what == ModelMessage.QUERY_ALL_INFO_END
				|| what == ModelMessage.SET_SCENE_END || what == ModelMessage.BUY_PROPS_END;
	}

	@Override
	public void onUpdate(int what, Object data) {
		// Without a form there is nothing to redraw, so the message is dropped.
		if (getForm() == null) {
			return;
		}
		// A failed login also sends LOGIN_END. In that case isLogin stays false: no sync, and the
		// tiles redraw in their logged-out state.
		if (what == ModelMessage.LOGIN_END && SessionModel.getInstance().isLogin()) {
			syncAfterLogin();
		}
		refreshItems();
	}

	@Override
	public void finish() {
		// The model singletons hold their observers, so this must run before the activity goes
		// away.
		SessionModel.getInstance().unregisterObserver(this);
		AllInfoModel.getInstance().unregisterObserver(this);
		super.finish();
	}
}
