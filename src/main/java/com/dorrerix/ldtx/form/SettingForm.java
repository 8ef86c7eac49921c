/*
 * Runs the settings screen: each toggle row and its switch button share one click handler, and the
 * other rows navigate through SettingAction. The three scene toggles ask SettingAction to check
 * and then switch a scene, and setIntelligentAnswerSwitchState draws their switch images from
 * SceneModel. The notification and shortcut toggles instead flip flags kept in SmartAnswerUserSP
 * and redraw right away from the stored value. initSwitchState runs at the end of loadViews and
 * draws all five switches once their buttons have been found.
 */
package com.dorrerix.ldtx.form;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.component.BaseForm;
import com.dorrerix.ldtx.component.UserAction;
import com.dorrerix.ldtx.dao.SmartAnswerUserSP;
import com.dorrerix.ldtx.model.SceneModel;
import com.dorrerix.ldtx.network.bean.Menuid;
import com.dorrerix.ldtx.network.bean.Scene;
import com.dorrerix.ldtx.network.bean.SceneRunnable;
import com.welrivo.util.DevUtil;

public class SettingForm extends BaseForm<SettingForm.SettingAction> implements
        View.OnClickListener {

    /**
     * Switch buttons whose background shows on or off; they are set in loadViews and redrawn by
     * setSwitchBg.
     */
    private Button mPowOffSwitchBtn;
    private Button mBusySwitchBtn;
    private Button mNoDisturbingSwitchBtn;
    private Button mNotifySwitchBtn;
    private Button mCreateShowcutBtn;

    public SettingForm(BaseActivity<?> activity, SettingAction userAction) {
        super(activity, userAction);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_setting_view;
    }

    @Override
    protected void loadViews(View rootView) {

        View powOffView = rootView.findViewById(R.id.setting_pow_off_view);
        powOffView.setOnClickListener(this);
        mPowOffSwitchBtn = (Button) rootView
                .findViewById(R.id.btn_pow_off_switch);
        mPowOffSwitchBtn.setOnClickListener(this);

        View busyView = rootView.findViewById(R.id.setting_busy_view);
        busyView.setOnClickListener(this);
        mBusySwitchBtn = (Button) rootView.findViewById(R.id.btn_busy_switch);
        mBusySwitchBtn.setOnClickListener(this);

        View noDisturbingView = rootView
                .findViewById(R.id.setting_no_disturbing_view);
        noDisturbingView.setOnClickListener(this);
        mNoDisturbingSwitchBtn = (Button) rootView
                .findViewById(R.id.btn_no_disturbing_switch);
        mNoDisturbingSwitchBtn.setOnClickListener(this);

        View notifyView = rootView.findViewById(R.id.setting_notify_view);
        notifyView.setOnClickListener(this);
        mNotifySwitchBtn = (Button) rootView.findViewById(R.id.btn_notify_switch);
        mNotifySwitchBtn.setOnClickListener(this);

        View showcutView = rootView.findViewById(R.id.create_showcut_view);
        mCreateShowcutBtn = (Button) rootView.findViewById(R.id.btn_create_showcut);
        mCreateShowcutBtn.setOnClickListener(this);
        // For the shortcut row both the row and the button are registered; onClick handles both
        // ids alike.
        showcutView.setOnClickListener(this);

        View exitView = rootView.findViewById(R.id.tv_exit);
        exitView.setOnClickListener(this);

        View aboutView = rootView.findViewById(R.id.about_app_view);
        aboutView.setOnClickListener(this);
        View modifyPwdView = rootView.findViewById(R.id.modify_pwd_view);
        modifyPwdView.setOnClickListener(this);

        TextView versionCodeTv = (TextView) rootView.findViewById(R.id.tv_version);
        // Fills the version text with the version name DevUtil reads for this app's own package.
        versionCodeTv.setText(getActivity().getString(R.string.txt_version_code, DevUtil.getAppVersionName(getActivity(), getActivity().getPackageName())));

        View chargeDescriptionView = rootView.findViewById(R.id.charges_description_view);
        chargeDescriptionView.setOnClickListener(this);

        // Must come last, because it draws on the switch buttons, which are null until they are
        // found above.
        initSwitchState();
    }

    @Override
    public void onClick(View v) {
        boolean isOn;
        // Ids without a case fall through with no action, since the switch has no default.
        switch (v.getId()) {
            // A toggle's row and its switch button act alike.
            case R.id.setting_pow_off_view:
            case R.id.btn_pow_off_switch:
                // Each scene toggle passes a literal menu id to both calls, and
                // switchActiviteState runs only if checkSceneStat returns true. The image is not
                // redrawn here; setIntelligentAnswerSwitchState does that from SceneModel.
                if (getUserAction().checkSceneStat(2)) {
                    getUserAction().switchActiviteState(2);
                }
                break;
            case R.id.setting_busy_view:
            case R.id.btn_busy_switch:
                if (getUserAction().checkSceneStat(1)) {
                    getUserAction().switchActiviteState(1);
                }
                break;
            case R.id.setting_no_disturbing_view:
            case R.id.btn_no_disturbing_switch:
                if (getUserAction().checkSceneStat(3)) {
                    getUserAction().switchActiviteState(3);
                }
                break;
            case R.id.setting_notify_view:
            case R.id.btn_notify_switch:
                // Flips the stored flag, then redraws from a fresh read so the image shows what
                // was stored. For example, a stored true becomes false and the switch shows the
                // closed image.
                isOn = !SmartAnswerUserSP.getInstance().getShowNotifyState();
                SmartAnswerUserSP.getInstance().setShowNotifyState(isOn);
                setSwitchBg(SmartAnswerUserSP.getInstance().getShowNotifyState(), mNotifySwitchBtn);
                break;
            case R.id.create_showcut_view:
            case R.id.btn_create_showcut:
                isOn = !SmartAnswerUserSP.getInstance().getCreateShowCutState();
                SmartAnswerUserSP.getInstance().setCreateShowCutState(isOn);
                setSwitchBg(SmartAnswerUserSP.getInstance().getCreateShowCutState(), mCreateShowcutBtn);
                // Only turning the flag on asks the action to create a shortcut; turning it off
                // just stores false.
                if (SmartAnswerUserSP.getInstance().getCreateShowCutState()) {
                    getUserAction().createShowcut();
                }
                break;
            case R.id.modify_pwd_view:
                getUserAction().gotoModifyPwd();
                break;
            case R.id.about_app_view:
                getUserAction().gotoAboutActivity();
                break;
            case R.id.charges_description_view:
                getUserAction().gotoChargeDescriptionActivity();
                break;
            case R.id.tv_exit:
                getUserAction().exit();
                break;
        }
    }

    /**
     * A scene whose runable is ENABLE shows as on; a missing scene shows as off.
     */
    public void setIntelligentAnswerSwitchState(int menuid) {
        // The scene is looked up in SceneModel on each call, so the switch reflects the model at
        // that moment.
        Scene scene = SceneModel.getInstance().getSceneByMenuid(menuid);
        boolean isEnable = false;
        if (scene != null && scene.runable == SceneRunnable.ENABLE) {
            isEnable = true;
        }
        switch (menuid) {
            case Menuid.POWER_OFF: // 关机
                setSwitchBg(isEnable, mPowOffSwitchBtn);
                break;
            case Menuid.BUSY: // 忙碌
                setSwitchBg(isEnable, mBusySwitchBtn);
                break;
            case Menuid.NO_DISTURB: // 勿扰
                setSwitchBg(isEnable, mNoDisturbingSwitchBtn);
                break;
            // Other menu ids draw nothing.
            default:

                break;
        }
    }

    /**
     * 设置开关按钮的背景
     */
    private void setSwitchBg(boolean isOn, Button btn) {
        // Only the background changes; the button keeps no on or off state of its own, so callers
        // pass the value to show.
        btn.setBackgroundResource(isOn ? R.drawable.btn_system_settings_open : R.drawable.btn_system_settings_close);
    }

    /**
     * 初始化开关状态
     */
    private void initSwitchState() {
        // The scene switches come from SceneModel, and the last two come from stored preferences.
        setIntelligentAnswerSwitchState(Menuid.POWER_OFF);
        setIntelligentAnswerSwitchState(Menuid.BUSY);
        setIntelligentAnswerSwitchState(Menuid.NO_DISTURB);
        setSwitchBg(SmartAnswerUserSP.getInstance().getShowNotifyState(), mNotifySwitchBtn);
        setSwitchBg(SmartAnswerUserSP.getInstance().getCreateShowCutState(), mCreateShowcutBtn);
    }

    @Override
    protected String getTitle() {
        // The title text is fixed here rather than read from resources.
        return "系统设置";
    }

    /**
     * Host callbacks: checkSceneStat gates switchActiviteState, and the remaining methods
     * navigate, exit or create a shortcut.
     */
    public interface SettingAction extends UserAction {
        public void gotoAboutActivity();

        public void gotoModifyPwd();

        public boolean checkSceneStat(int menuid);

        public void exit();

        public void createShowcut();

        public void switchActiviteState(int menuid);

        public void gotoChargeDescriptionActivity();
    }
}
