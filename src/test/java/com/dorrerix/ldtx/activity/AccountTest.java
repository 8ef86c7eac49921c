/*
 * Drives the account screens end to end under Robolectric against the test server. It covers
 * logging in from the main grid, form checks, registering, recovering and changing a password, the
 * settings switches and pages, logging out, and the level rules page. Each test builds the server
 * state it needs, clicks real views and polls with waitFor wherever a reply comes from a worker
 * thread. Restart checks close the database and recreate the Application to show what the app
 * stored.
 */
package com.dorrerix.ldtx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerix.ldtx.AppTestBase;
import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.dao.SmartAnswerUserSP;
import com.dorrerix.ldtx.model.SceneModel;
import com.dorrerix.ldtx.model.SessionModel;
import com.dorrerix.ldtx.model.ShiftPhoneModel;
import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.view.IntelligentAnswerAlertDlg;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * Shared test number; each test creates its account on the server as needed.
     */
    private static final String MDN = "13900000011";

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Resets first so an earlier toast is not read back; returns what the click showed at once, or
     * null if it showed nothing.
     */
    private static String toastAfter(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A header button of the main grid while logged out opens the login screen. */
    private static LoginActivity loginFrom(Activity main) {
        // The same header button opens settings once logged in, as settingsFromGrid relies on.
        main.findViewById(R.id.btn_setting).performClick();
        return next(main);
    }

    private static void logIn(LoginActivity login, String mdn, String pass) throws Exception {
        type(login, R.id.et_input_account, mdn);
        type(login, R.id.et_input_pwd, pass);
        login.findViewById(R.id.btn_sure).performClick();
        // The login request answers on a worker thread, and the screen finishing marks success.
        waitFor(login::isFinishing);
    }

    @Test
    public void logInFromTheGridShowsTheAccountsTilesAndTheNextStartLogsInByItself() throws Exception {
        // The account exists only on the server; the phone starts logged out.
        server.createAccount(MDN, "1234");
        Activity main = startApp();
        LoginActivity login = loginFrom(main);
        assertEquals("登录", text(login, R.id.tv_title));
        logIn(login, MDN, "1234");

        assertTrue(SessionModel.getInstance().isLogin());
        // Tile 0's status shows the not-bought text, so the grid reloaded with the new account.
        assertEquals("未购买", tile(main, 0, R.id.tv_stat));

        // After a simulated restart, the stored login must log in again with no form.
        restartProcess();
        startApp();
        waitFor(() -> SessionModel.getInstance().isLogin());
    }

    @Test
    public void loginFormChecksItsFieldsAndShowsTheServersReason() throws Exception {
        server.createAccount(MDN, "1234");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each case pairs by index with the tip below: an empty number, a seven-digit number, an
        // empty password, and a password with letters.
        String[][] cases = {{"", "1"}, {"1390000", "1"}, {MDN, ""}, {MDN, "12ab"}};
        String[] tips = {"请输入手机号码", "请输入正确的手机号码", "请输入密码", "密码只能由数字组成"};
        for (int i = 0; i < cases.length; i++) {
            type(login, R.id.et_input_account, cases[i][0]);
            type(login, R.id.et_input_pwd, cases[i][1]);
            // These tips come straight from the click, before any request is made.
            assertEquals(tips[i], toastAfter(login, R.id.btn_sure));
        }
        // The number is still MDN from the last case; a wrong password passes the form, and the
        // server's refusal arrives later.
        type(login, R.id.et_input_pwd, "4321");
        ShadowToast.reset();
        login.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open and no session exists after the refusal.
        assertFalse(login.isFinishing());
        assertFalse(SessionModel.getInstance().isLogin());
    }

    @Test
    public void registerSetsTheFirstPasswordAndTheNewAccountLogsIn() throws Exception {
        LoginActivity login = loginFrom(startApp());
        // Register is reached from the login screen, which stays open underneath.
        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity register = next(login);
        type(register, R.id.et_input_phone, "13900000022");
        register.findViewById(R.id.btn_sure).performClick();
        waitFor(register::isFinishing);
        // Registering finishes the screen and opens the password screen in set mode.
        assertEquals("注册成功，请设置密码", ShadowToast.getTextOfLatestToast());

        ModifyPwdActivity modify = next(register);
        assertEquals("设置密码", text(modify, R.id.tv_title));
        type(modify, R.id.et_input_pwd, "5678");
        type(modify, R.id.et_input_confirm_pwd, "5678");
        modify.findViewById(R.id.btn_sure).performClick();
        waitFor(modify::isFinishing);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5678", server.account("13900000022").pass);

        // The login screen opened earlier is reused to log in with the new password.
        logIn(login, "13900000022", "5678");
        assertTrue(SessionModel.getInstance().isLogin());
    }

    @Test
    public void forgottenPasswordDialsTheServiceNumberAndFillsInTheLoginForm() throws Exception {
        server.createAccount(MDN, "1234");
        LoginActivity login = loginFrom(startApp());
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // peek leaves the request in the queue, so next() below can still open it; the request is
        // kept to deliver the result later.
        Intent request = shadowOf(login).peekNextStartedActivityForResult().intent;
        ForgetPwdActivity forget = next(login);
        type(forget, R.id.et_input_phone, MDN);
        forget.findViewById(R.id.btn_sure).performClick();
        // The server's answer arrives asynchronously and leads to a confirm dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof IntelligentAnswerAlertDlg);
        assertEquals("拨打免费客服电话找回密码，是否现在拨打？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_message)).getText().toString());
        tapDialog(R.id.btn_sure);

        assertTrue(forget.isFinishing());
        // Confirming both finishes the screen and dials the service number.
        Intent call = shadowOf(forget).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12599", call.getDataString());
        // Robolectric does not pass results back by itself, so the forget screen's result is
        // handed to login by hand, and login fills in the account field.
        shadowOf(login).receiveResult(request, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
        assertEquals(MDN, text(login, R.id.et_input_account));
    }

    @Test
    public void registerTwiceAndForgottenPasswordOfAnUnknownNumberAreRefused() throws Exception {
        server.createAccount(MDN, "1234");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_input_phone, MDN);
        register.findViewById(R.id.btn_sure).performClick();
        // The server refuses an existing number; the screen stays open and the stored password is
        // unchanged.
        waitFor(() -> "该号码已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertEquals("1234", server.account(MDN).pass);

        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.et_input_phone, "13900000099");
        forget.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> "该号码尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown number gets a toast and no call dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof IntelligentAnswerAlertDlg);
    }

    @Test
    public void changePasswordFromSettingsChecksTheFormAndTheOldPassword() throws Exception {
        SettingActivity setting = settingsFromGrid();
        setting.findViewById(R.id.modify_pwd_view).performClick();
        ModifyPwdActivity modify = next(setting);
        assertEquals("修改密码", text(modify, R.id.tv_title));
        type(modify, R.id.et_input_pwd, "4321");
        type(modify, R.id.et_input_confirm_pwd, "4322");
        assertEquals("两次输入的密码不一致", toastAfter(modify, R.id.btn_sure));
        type(modify, R.id.et_input_pwd, "43a1");
        // The entries are still mismatched, yet the digits tip shows, so the digits check runs
        // before the match check.
        assertEquals("密码只能由数字组成", toastAfter(modify, R.id.btn_sure));

        type(modify, R.id.et_input_pwd, "4321");
        type(modify, R.id.et_input_confirm_pwd, "4321");
        modify.findViewById(R.id.btn_sure).performClick();
        waitFor(modify::isFinishing);
        assertEquals("4321", server.account(MDN).pass);
        // The new password is stored both on the server and in the local user record.
        assertEquals("4321", UserModel.getInstance().getUserInfo().pass);

        // The server password is changed behind the app's back, so the app's old password no
        // longer matches.
        server.account(MDN).pass = "9999";
        setting.findViewById(R.id.modify_pwd_view).performClick();
        ModifyPwdActivity again = next(setting);
        type(again, R.id.et_input_pwd, "5555");
        type(again, R.id.et_input_confirm_pwd, "5555");
        again.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        // Restoring 4321 lets the restart log in only if the app stored the new password.
        server.account(MDN).pass = "4321";
        restartProcess();
        startApp();
        waitFor(() -> SessionModel.getInstance().isLogin());
    }

    private static SettingActivity settingsFromGrid() throws Exception {
        // Logs in before the main screen opens, so its header button leads to settings.
        loggedIn(MDN, "1234");
        Activity main = startApp();
        // Both queries finish first so the switches start from the server's data.
        waitFor(() -> SceneModel.getInstance().isQueried() && ShiftPhoneModel.getInstance().isQueried());
        main.findViewById(R.id.btn_setting).performClick();
        return next(main);
    }

    private static void assertSwitch(Activity a, int id, boolean on) {
        // Compares the resource the switch background was created from.
        assertEquals(on ? R.drawable.btn_system_settings_open : R.drawable.btn_system_settings_close,
                shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId());
    }

    @Test
    public void settingsSwitchesABoughtSceneAndDialsItsForwardingCode() throws Exception {
        // Scene "1" is marked bought on the new account.
        server.createAccount(MDN, "1234").bought.add("1");
        SettingActivity setting = settingsFromGrid();
        assertEquals("系统设置", text(setting, R.id.tv_title));
        assertSwitch(setting, R.id.btn_busy_switch, false);

        setting.findViewById(R.id.btn_busy_switch).performClick();
        // Turning the switch on sets the local status to 3 and the server scene's runable to 0;
        // turning it off below gives 4 and 1.
        waitFor(() -> SessionModel.getInstance().getSceneStatByMenuid(1) == 3);
        assertEquals(0, server.account(MDN).scenes.get(1).runable);
        assertSwitch(setting, R.id.btn_busy_switch, true);
        // The call comes from the application, so it is read from the application's shadow; its
        // dialled code is compared after URI decoding.
        Intent call = shadowOf(setting.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("**67*12599#", call.getData().getSchemeSpecificPart());

        setting.findViewById(R.id.btn_busy_switch).performClick();
        waitFor(() -> SessionModel.getInstance().getSceneStatByMenuid(1) == 4);
        assertEquals(1, server.account(MDN).scenes.get(1).runable);
        assertSwitch(setting, R.id.btn_busy_switch, false);
    }

    @Test
    public void settingsOffersTheShopForASceneNotBoughtAndATipForOneNotOpen() throws Exception {
        // Scene 2 is not bought, so its switch asks first, and confirming opens the shop on that
        // item.
        SettingActivity setting = settingsFromGrid();
        setting.findViewById(R.id.btn_pow_off_switch).performClick();
        tapDialog(R.id.btn_sure);
        Intent shop = shadowOf(setting).getNextStartedActivity();
        assertEquals(ShoppingMallActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra(ShoppingMallActivity.EXTRA_SPECIFIC_PROPINFO_ID));

        // the stand-in never answers 7 (not open); the app's own store of it stands in
        SessionModel.getInstance().updatePropinfoStat("3", 7);
        // A scene with status 7 gets a not-open tip, and the server's runable stays 1.
        assertEquals("该业务暂未开放", toastAfter(setting, R.id.btn_no_disturbing_switch));
        assertEquals(1, server.account(MDN).scenes.get(3).runable);
    }

    @Test
    public void settingsTogglesNotifyAndShortcutOpensItsPagesAndExitLogsOut() throws Exception {
        SettingActivity setting = settingsFromGrid();
        setting.findViewById(R.id.btn_notify_switch).performClick();
        // The notify switch stores its new state at once, without a request.
        assertTrue(SmartAnswerUserSP.getInstance().getShowNotifyState());
        assertSwitch(setting, R.id.btn_notify_switch, true);
        List<Intent> sent = shadowOf(setting.getApplication()).getBroadcastIntents();
        // The shortcut switch starts on; the first click turns it off and the second creates the
        // shortcut.
        setting.findViewById(R.id.btn_create_showcut).performClick();
        assertSwitch(setting, R.id.btn_create_showcut, false);
        setting.findViewById(R.id.btn_create_showcut).performClick();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("智能应答", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // Exactly one install broadcast was sent over both clicks, so turning the switch off sends
        // none.
        assertEquals(1, sent.stream().filter(i -> shortcut.getAction().equals(i.getAction())).count());

        setting.findViewById(R.id.about_app_view).performClick();
        Activity about = next(setting);
        // The about page shows the version and loads its page into the web view.
        assertEquals("版本号：1.0", text(about, R.id.tv_version_code));
        assertEquals("http://w.answerhost.example:88/vxml3/html/readme.html",
                shadowOf((WebView) about.findViewById(R.id.share_webview)).getLastLoadedUrl());
        setting.findViewById(R.id.charges_description_view).performClick();
        Activity charges = next(setting);
        assertEquals("资费说明", text(charges, R.id.tv_title));
        assertEquals("http://w.provider.example:88/vxml3/html/zfsm.html",
                shadowOf((WebView) charges.findViewById(R.id.share_webview)).getLastLoadedUrl());

        // Exit asks for confirmation, then finishes settings and ends the session.
        setting.findViewById(R.id.tv_exit).performClick();
        tapDialog(R.id.btn_sure);
        assertTrue(setting.isFinishing());
        assertFalse(SessionModel.getInstance().isLogin());
        restartProcess();
        startApp();
        // After a restart, no user is left in the database and no login happens.
        assertNull(UserModel.getInstance().getUserFromDB());
        assertFalse(SessionModel.getInstance().isLogin());
    }

    @Test
    public void levelRulesFromTheUserCentreListTheThreeArrays() throws Exception {
        loggedIn(MDN, "1234");
        Activity main = startApp();
        main.findViewById(R.id.btn_user_info_center).performClick();
        Activity centre = next(main);
        centre.findViewById(R.id.level_view).performClick();
        Activity rules = next(centre);
        assertEquals("等级经验规则", text(rules, R.id.tv_title));
        String[] limits = rules.getResources().getStringArray(R.array.limit_expr_array);
        LinearLayout levels = (LinearLayout) rules.findViewById(R.id.expr_classes_rule_view);
        // There is one row for each entry of the limit array.
        assertEquals(limits.length, levels.getChildCount());
        // Row 1 shows level "1" and the limit at index 1.
        assertEquals("1", ((TextView) levels.getChildAt(1).findViewById(R.id.tv_classes)).getText().toString());
        assertEquals(limits[1], ((TextView) levels.getChildAt(1).findViewById(R.id.tv_limt_expr)).getText().toString());
        LinearLayout ways = (LinearLayout) rules.findViewById(R.id.get_expr_view);
        assertEquals(rules.getResources().getStringArray(R.array.get_expr_way_array).length, ways.getChildCount());
        // The way rows reuse the level row layout: the way's name is in tv_limt_expr and its
        // points are in tv_classes.
        assertEquals("每天登录", ((TextView) ways.getChildAt(0).findViewById(R.id.tv_limt_expr)).getText().toString());
        assertEquals("+1经验", ((TextView) ways.getChildAt(0).findViewById(R.id.tv_classes)).getText().toString());
    }
}
