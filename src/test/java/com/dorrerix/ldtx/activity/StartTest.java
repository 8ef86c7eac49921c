package com.dorrerix.ldtx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;

import com.dorrerix.ldtx.AppTestBase;
import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.app.SmartAnswerApplication;
import com.dorrerix.ldtx.model.AllInfoModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class StartTest extends AppTestBase {

    @Test
    public void startLogsInTheStoredAccountAndShowsItsTiles() throws Exception {
        loggedIn("13900000001", "1234");
        server.account("13900000001").bought.add("1");
        // runable 0 marks scene 1 on, so with prop "1" bought, Account.stat(1) answers 3.
        server.account("13900000001").scenes.get(1).runable = 0;
        // Each addEvent with infotype 1 records one busy event, stamped now; the two calls are
        // what the tile check below expects as "2".
        server.account("13900000001").addEvent(1, "13800000002");
        server.account("13900000001").addEvent(1, "13800000003");
        restartProcess();

        Activity main = startApp();
        assertEquals(MainActivity.class, main.getClass());
        // The tiles are read only after the all-info query has finished; reading them earlier
        // would see the grid before the server's data arrived.
        waitFor(() -> AllInfoModel.getInstance().isQueried());
        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        assertEquals(6, grid.getCount());
        assertEquals("忙漏话", tile(main, 1, R.id.tv_scene_title));
        assertEquals("2", tile(main, 1, R.id.tv_main_item));
        assertEquals("", tile(main, 1, R.id.tv_stat));
        assertEquals("未购买", tile(main, 0, R.id.tv_stat));
        assertEquals("新", tile(main, 2, R.id.tv_tip));

        // the account's password is kept encrypted in the app's data
        try (Cursor stored = SmartAnswerApplication.getInstance().getDatabase().rawQuery("SELECT pass FROM user", null)) {
            assertTrue(stored.moveToFirst());
            // The stored text must differ from the plain password, so the password is not saved as
            // typed.
            assertNotEquals("1234", stored.getString(0));
        }
        // a second account on the phone with the same password is stored as other text
        loggedIn("13900000002", "1234");
        // Both accounts use "1234", yet two distinct stored values are expected, so the same
        // password does not encrypt to the same text.
        expect(2, () -> {
            try (Cursor stored = SmartAnswerApplication.getInstance().getDatabase().rawQuery("SELECT DISTINCT pass FROM user", null)) {
                return stored.getCount();
            }
        });
    }

    @Test
    public void welcomeWithoutNetworkOffersOfflineLoginOnce() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees the device as offline, which is why the network
        // settings view is shown.
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.network_set_view).getVisibility());

        welcome.findViewById(R.id.btn_offline_login).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // After three seconds of idle time no second activity has started, so the click opens
        // MainActivity only once.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
