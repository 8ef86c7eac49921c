/*
 * Routes the settings form's actions to other screens, to dialogs and to SceneModel. A scene's
 * answer state is switched through SceneModel, which reports SET_SCENE_END back to onUpdate so the
 * form can refresh that scene's switch. checkSceneStat gates actions on the scene status held by
 * SessionModel, and it may open a dialog that leads to the shopping mall.
 */
package com.dorrerix.ldtx.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.form.SettingForm;
import com.dorrerix.ldtx.model.ModelMessage;
import com.dorrerix.ldtx.model.SceneModel;
import com.dorrerix.ldtx.model.SessionModel;
import com.dorrerix.ldtx.view.ExitDialog;
import com.dorrerix.ldtx.view.IntelligentAnswerAlertDlg;
import com.welrivo.api.observer.BaseObserver;
import com.welrivo.util.ShortcutUtil;
import com.welrivo.util.ToastUtil;

/**
 * Settings screen; it listens for SET_SCENE_END to refresh the answer-switch state of a scene.
 */
public class SettingActivity extends BaseActivity<SettingForm> implements
		SettingForm.SettingAction,BaseObserver {
	private IntelligentAnswerAlertDlg mAlertDlg;

	@Override
	public void initBeforeSetView(Bundle savedInstanceState) {
		
	}

	@Override
	public SettingForm newFormInstance() {
		return new SettingForm(this, this);
	}

	@Override
	public void prepareComplete(Bundle savedInstanceState) {
		SceneModel.getInstance().registerObserver(this);
	}
	
	@Override
	public void finish() {
		SceneModel.getInstance().unregisterObserver(this);
		super.finish();
	}

	@Override
	public void gotoAboutActivity() {
		startActivity(new Intent(this, AboutSmartAnswerActivity.class));
	}

	@Override
	public void exit() {
		new ExitDialog(this).show();
	}

	@Override
	public void createShowcut() {
		// The shortcut uses the app name and logo and launches WelcomeActivity.
		ShortcutUtil.createShortcut(this, getString(R.string.app_name), R.drawable.ic_app_logo, new Intent(this, WelcomeActivity.class));
	}

	@Override
	public void gotoModifyPwd() {
		startActivity(new Intent(this, ModifyPwdActivity.class));
	}

	@Override
	public void switchActiviteState(int menuid) {
		SceneModel.getInstance().switchActiviteState(this, menuid);
	}

	@Override
	public void onUpdate(int what, Object data) {
		switch (what) {
		case ModelMessage.SET_SCENE_END:
			if (data != null) {
				// The data for SET_SCENE_END is the boxed menu id of the scene whose state changed.
				int menuid = (Integer)data;
				getForm().setIntelligentAnswerSwitchState(menuid);
			}
			break;
		}	
	}

	@Override
	public boolean interest(int what) {
		return what == ModelMessage.SET_SCENE_END;
	}

	@Override
	public boolean checkSceneStat(final int menuid) {
		// Status 5 or 6 opens the mall dialog, status 7 shows a not-open toast, and any other
		// value returns true; only that last case lets the caller go on.
		boolean isRight = false;
		int stat = SessionModel.getInstance().getSceneStatByMenuid(menuid);
		if (stat == 5 || stat == 6) {
			showGoMallDlg(menuid);
		} else if(stat == 7){
			ToastUtil.show(this, getString(R.string.tip_scene_no_open));
		} else {
			isRight = true;
		}
		return isRight;
	}
	
	private void showGoMallDlg(final int menuid) {
		// Any alert that is already open is dismissed first, so only one is shown at a time.
		if (mAlertDlg != null) {
			mAlertDlg.dismiss();
			mAlertDlg = null;
		}
		
		mAlertDlg = new IntelligentAnswerAlertDlg(this,
				new IntelligentAnswerAlertDlg.OnAlertDlgClickListener() {
					@Override
					public void onSureBtnClick() {
						// The field is cleared on confirm, so the next call starts with no dialog
						// to dismiss.
						mAlertDlg = null;
						Intent intent = new Intent(SettingActivity.this,
								ShoppingMallActivity.class);
						// The menu id is passed as the prop id, so ShoppingMallActivity can narrow
						// its list to that one prop.
						intent.putExtra(
								ShoppingMallActivity.EXTRA_SPECIFIC_PROPINFO_ID,
								String.valueOf(menuid));
						startActivity(intent);
					}
				},getString(R.string.tip_promot),getString(R.string.are_you_sure_goto_mall));
		mAlertDlg.show();
	}

	@Override
	public void gotoChargeDescriptionActivity() {
		startActivity(new Intent(this, ChargeDescriptionActivity.class));
	}
}
