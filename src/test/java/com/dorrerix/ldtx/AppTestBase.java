package com.dorrerix.ldtx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dorrerix.ldtx.activity.WelcomeActivity;
import com.dorrerix.ldtx.app.SmartAnswerApplication;
import com.dorrerix.ldtx.model.AllInfoModel;
import com.dorrerix.ldtx.model.SessionModel;
import com.dorrerix.ldtx.model.bean.UserInfo;
import com.welrivo.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server, which the proxy setting points at.
 * External storage is mounted, as on a phone with an SD card. The app's singletons are
 * forgotten after each test, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so one server serves every test in the JVM. It is created on first use.
     */
    protected static StandInServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new StandInServer();
        }
        // Made the proxy again and reset before every test, so nothing from an earlier test
        // remains.
        server.useAsProxy();
        server.reset();
        // Without this, the app's SD card checks see no mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void forgetSingletons() throws Exception {
        // Every name must resolve, or Class.forName fails the test. A singleton missing from this
        // list keeps its state into the next test.
        String[] names = {"app.SmartAnswerSP", "dao.SmartAnswerUserSP", "model.AllInfoModel", "model.BaiduPushModel",
                "model.CoinMealModel", "model.ContactModel", "model.GetInfoModel", "model.GetPasswordModel",
                "model.LeaveAudioModel", "model.MonitorModel", "model.PayBuyModel", "model.PropBuyModel",
                "model.PropModel", "model.RingModel", "model.SceneModel", "model.SessionModel",
                "model.ShiftPhoneModel", "model.UserModel"};
        for (String name : names) {
            Class<?> c = Class.forName("com.dorrerix.ldtx." + name);
            for (Field f : c.getDeclaredFields()) {
                // Only static fields of the class's own type are cleared, i.e. the held instance.
                // Other static state stays.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds (the app's requests run on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds at most. The looper is idled before each check, because results posted to
        // the main thread run only there.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The short sleep gives worker threads time between checks.
            Thread.sleep(10);
        }
    }

    /**
     * Runs the app until it shows the expected value, or fails showing what it shows. A list that a
     * worker thread is rebuilding may fail to read while it waits.
     */
    protected static <T> void expect(T expected, Callable<T> actual) throws Exception {
        try {
            waitFor(() -> {
                try {
                    // A RuntimeException while reading counts as "not yet", e.g. a list read in
                    // the middle of a rebuild.
                    return expected.equals(actual.call());
                } catch (RuntimeException e) {
                    return false;
                }
            });
        } catch (AssertionError e) {
            // After the timeout, reads once more so the failure shows both values. An exception
            // from this read propagates.
            assertEquals(expected, actual.call());
        }
    }

    /**
     * An account on the server, logged in on the phone as an earlier start would have done, with
     * its first all-info query made: the network's events from then on reach the app.
     */
    protected static void loggedIn(String mdn, String pass) throws Exception {
        // The account is created only once, so a later login with the same number, e.g. after
        // restartProcess, finds it.
        if (server.account(mdn) == null) {
            server.createAccount(mdn, pass);
        }
        UserInfo user = new UserInfo();
        user.userid = mdn;
        user.phone = mdn;
        user.pass = pass;
        // Login and the all-info query run on other threads, hence each wait. The query relies on
        // the finished login.
        SessionModel.getInstance().login(user, null);
        waitFor(() -> SessionModel.getInstance().isLogin());
        AllInfoModel.getInstance().getAllInfo();
        waitFor(() -> AllInfoModel.getInstance().isQueried());
    }

    /** Forgets what the process held in memory and creates the Application again, as a new start. */
    protected void restartProcess() throws Exception {
        // Closes the database while the old state still holds it. onCreate then runs again on the
        // same Application object.
        SmartAnswerApplication.getInstance().getDatabase().close();
        forgetSingletons();
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Starts the app from its launcher activity and lets the splash pass into the next screen. */
    protected static Activity startApp() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Two seconds of main-looper time let the splash's delayed start of the next screen run.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // Fails in next if the splash started no activity.
        return next(welcome);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text a tile of the main grid shows in the given view, or "" where that view is hidden. */
    protected static String tile(Activity main, int position, int viewId) {
        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        TextView tv = (TextView) row(grid, position).findViewById(viewId);
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
    }

    /** The view the list's adapter makes for a position, as the list would draw it. */
    protected static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter inflate a fresh view, so nothing depends on what
        // the list has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** Now plus the offset, written as the server writes times ("yyyy-MM-dd HH:mm:ss"). */
    protected static String time(long offsetMillis) {
        // For example, time(-60000) gives the time one minute ago, in the default time zone.
        return DateUtil.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + offsetMillis);
    }

    /** Taps a button of the dialog shown last. */
    protected static void tapDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog has already been dismissed.
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
    }

    /** A finger put down at fromY and drawn to toY, as a pull of a PullToRefreshView. */
    protected static void drag(View view, int fromY, int toY) {
        // Down, two moves and up. A move that makes the view intercept is not passed to its
        // onTouchEvent, so a second move does the scroll. From 100 to 500, the offset is 200.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, (fromY + toY) / 2},
                {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}}) {
            // x is fixed at 100. The event times are 0, since the view reads only y and the
            // action.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
    }

    /** Opens, as Android would, the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        // Each call takes one started intent off the queue. Nothing started leaves null and fails
        // below.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The activity is created, started and resumed with the intent it was started with.
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
