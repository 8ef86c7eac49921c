/*
 * Robolectric tests of how the app reacts to broadcasts that arrive from outside: push-service
 * binding, pushed events from Baidu and Xiaomi, notification taps, connectivity changes and an
 * uncaught exception on a background thread. Each test sets up an account on the inherited fake
 * server, starts or restarts the app through the base class, delivers an intent with send, and
 * then checks stored models, posted notifications or started activities. The helpers notification
 * and opened read back what was posted. They resolve which activity a notification's content
 * intent would start, so the tests can check where a tap would lead.
 */
package com.dorrerix.ldtx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.dorrerix.ldtx.AppTestBase;
import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.app.SmartAnswerApplication;
import com.dorrerix.ldtx.dao.SmartAnswerUserSP;
import com.dorrerix.ldtx.model.AllInfoModel;
import com.dorrerix.ldtx.model.LeaveAudioModel;
import com.dorrerix.ldtx.model.SessionModel;
import com.dorrerix.ldtx.model.bean.BootInfo;
import com.dorrerix.ldtx.model.bean.LeaveMsgInfo;
import com.dorrerix.ldtx.model.bean.UserInfo;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.Account;

public class PushTest extends AppTestBase {

    /**
     * Used as both the user id and the phone number of the test account.
     */
    private static final String MDN = "13900000001";

    /** Sends the app a broadcast as a push service would, and lets it arrive. */
    private static void send(Intent intent) {
        // setPackage limits delivery to the app's own receivers. Idling the main looper afterwards
        // runs the queued receiver work, so callers can assert right after send returns.
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pushBaidu(String json) {
        // The Baidu message action carries the pushed JSON in the "message_string" extra.
        send(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", json));
    }

    private static Notification notification(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow returns null when no notification was posted under that id, which the
        // switch-off test relies on.
        return shadowOf(nm).getNotification(id);
    }

    private static String opened(Notification n) {
        // Resolves the activity class that tapping the notification would start, from the intent
        // saved in the content PendingIntent's shadow.
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void startBindsThePhoneForPush() throws Exception {
        loggedIn(MDN, "1234");
        // The process is restarted before startApp, so binding must come from the app start and
        // not from the login.
        restartProcess();
        startApp();
        // The push addresses are keyed by channel, so the two registrations give two entries.
        Map<String, String> addresses = server.account(MDN).pushAddresses;
        // the Baidu bind (its own channel id) and the Xiaomi registration (channel = package)
        waitFor(() -> addresses.size() == 2);
        assertTrue(addresses.containsKey("com.dorrerix.ldtx"));
    }

    @Test
    public void firstLoginAfterStartBindsThePhone() throws Exception {
        server.createAccount(MDN, "1234");
        startApp();
        UserInfo user = new UserInfo();
        user.userid = MDN;
        user.phone = MDN;
        user.pass = "1234";
        // Logs in directly through the session model instead of the login screen.
        SessionModel.getInstance().login(user, null);
        // Binding happens asynchronously, so the test polls until the server records any address.
        waitFor(() -> !server.account(MDN).pushAddresses.isEmpty());
    }

    @Test
    public void pushedCallIsStoredAndNotified() throws Exception {
        loggedIn(MDN, "1234");
        Activity main = startApp();
        // The switch must be on before the push, or no notification is posted.
        SmartAnswerUserSP.getInstance().setShowNotifyState(true);

        // Each push in these tests is checked under a notification id equal to its infotype, here
        // 1.
        pushBaidu("{\"infotype\":1,\"phone\":\"13800000002\",\"calltime\":\"" + time(0) + "\",\"anid\":\"7\"}");
        Notification n = notification(1);
        assertEquals("13800000002", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("忙时来电提醒", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(BusyAnswerActivity.class.getName(), opened(n));
        // The first grid tile's counter now shows the one stored call.
        assertEquals("1", tile(main, 1, R.id.tv_main_item));
    }

    @Test
    public void notificationSwitchDecidesWhetherAPushIsShown() throws Exception {
        loggedIn(MDN, "1234");
        SmartAnswerUserSP.getInstance().setShowNotifyState(false);
        pushBaidu("{\"infotype\":3,\"phone\":\"13800000002\",\"calltime\":\"" + time(0) + "\"}");
        // With the switch off nothing is posted, yet the next line shows the event is still
        // stored.
        assertNull(notification(3));
        assertEquals(1, AllInfoModel.getInstance().getNoDisturbs().size());

        // switched on, and the push starts the stopped app
        SmartAnswerUserSP.getInstance().setShowNotifyState(true);
        // With no activity running, the push alone must still store the event and notify.
        restartProcess();
        pushBaidu("{\"infotype\":2,\"phone\":\"13800000002\",\"calltime\":\"" + time(0) + "\"}");
        assertEquals(1, AllInfoModel.getInstance().getPowerOffs().size());
        assertEquals(ShutAnswerActivity.class.getName(), opened(notification(2)));
    }

    @Test
    public void pushedBootReplacesTheStoredOneOfThatPhone() throws Exception {
        loggedIn(MDN, "1234");
        SmartAnswerUserSP.getInstance().setShowNotifyState(true);
        // Seeds a boot event for the same phone and loads it, so there is a stored one to replace.
        server.account(MDN).addEvent(4, "13800000002");
        AllInfoModel.getInstance().getAllInfo();
        waitFor(() -> AllInfoModel.getInstance().getBoots().size() == 1);

        String later = time(60000);
        pushBaidu("{\"infotype\":4,\"phone\":\"13800000002\",\"stime\":\"" + later + "\"}");
        ArrayList<BootInfo> boots = AllInfoModel.getInstance().getBoots();
        // Still one entry, now carrying the later start time; the push replaced it rather than
        // appending.
        assertEquals(1, boots.size());
        assertEquals(later, boots.get(0).stime);
        assertEquals("开机提醒", notification(4).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(BootTipActivity.class.getName(), opened(notification(4)));
    }

    @Test
    public void pushedVoiceMessageKeepsHeardOnesAndIsPlayable() throws Exception {
        loggedIn(MDN, "1234");
        SmartAnswerUserSP.getInstance().setShowNotifyState(true);
        Account.Event old = server.account(MDN).addEvent(5, "13800000002");
        old.audiofile = "/audio/1.amr";
        AllInfoModel.getInstance().getAllInfo();
        waitFor(() -> AllInfoModel.getInstance().getLeaveMsgInfo().size() == 1);
        // Marks the server-loaded message as heard, so the test can check that the flag survives
        // the push.
        LeaveAudioModel.getInstance().updateLeaveAudioListenState(1, 3, old.anid);

        pushBaidu("{\"infotype\":5,\"phone\":\"13800000003\",\"calltime\":\"" + time(60000)
                + "\",\"anid\":\"9\",\"audiofile\":\"/audio/2.amr\"}");
        ArrayList<LeaveMsgInfo> messages = AllInfoModel.getInstance().getLeaveMsgInfo();
        // The new message is inserted first, at index 0, and the old, heard one follows it.
        assertEquals(2, messages.size());
        // The relative audio path from the push has been expanded to a full URL on the audio
        // server.
        assertEquals("http://ring.service.example:88/vxml3/audio/2.amr", messages.get(0).audiofile);
        assertFalse(messages.get(0).isListened);
        assertTrue(messages.get(1).isListened);
        assertEquals(LeaveMsgActvity.class.getName(), opened(notification(5)));
    }

    @Test
    public void tappingANotificationOpensItsList() throws Exception {
        loggedIn(MDN, "1234");
        Activity main = startApp();
        // A Baidu notification click names its list by baiduinfotype; with the main screen
        // running, type 1 opens the busy-call list directly.
        send(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
                .putExtra("extra_extra_custom_content", "{\"baiduinfotype\":\"1\"}"));
        assertEquals(BusyAnswerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // no activity left: the app starts at the splash, which leads to the list
        main.finish();
        MiPushMessage message = new MiPushMessage();
        message.setContent("{\"baiduinfotype\":\"5\"}");
        send(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("message", message));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), start.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, start).setup().get();
        // Advances the clock two seconds, so the splash screen's delayed work runs and it moves on
        // to the main screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity main2 = next(welcome);
        assertEquals(LeaveMsgActvity.class.getName(),
                shadowOf(main2).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void losingTheNetworkShowsTheTipBar() throws Exception {
        Activity main = startApp();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored later.
        NetworkInfo network = cm.getActiveNetworkInfo();
        View bar = main.findViewById(R.id.tv_network_error_tip);

        // A null active network reads as no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        // Tapping the tip bar sends the user to the wireless settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(cm).setActiveNetworkInfo(network);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void uncaughtExceptionWritesACrashLogAndClosesTheApp() throws Exception {
        // the process starts with the SD card mounted, as on a phone
        restartProcess();
        Activity main = startApp();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        // join waits until the thread has died and its uncaught-exception handling has run, so the
        // log and the closed activities can be checked straight away.
        thread.start();
        thread.join();

        // Exactly one crash log must exist under answer/log on external storage, and it must
        // contain the exception message.
        File[] logs = new File(Environment.getExternalStorageDirectory(), "answer/log").listFiles();
        assertNotNull(logs);
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("boom"));
        assertTrue(main.isFinishing());
        // Besides finishing the visible activity, the app's own list of open activities is
        // emptied.
        assertTrue(SmartAnswerApplication.getInstance().getAllActivities().isEmpty());
    }
}
