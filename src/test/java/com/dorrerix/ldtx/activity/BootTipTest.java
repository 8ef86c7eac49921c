/*
 * Robolectric tests for power-on reminders: the reminder list grouped by day, row actions,
 * refollowing, and the follow screen that lists the call log and contacts and searches them.
 * Device is a ContentProvider registered for both the contacts and call log authorities; it serves
 * rows from two static lists that @Before clears and tests fill before the app queries. shown()
 * flattens an expandable list into one line per day group with its rows sorted, so expectations
 * compare whole screens. row() finds a row by its shown name and can open it by its flat position.
 * Follows made through MonitorModel and power-on events sent through WatchApi to the test server
 * produce the states shown.
 */
package com.dorrerix.ldtx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrerix.ldtx.AppTestBase;
import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.model.AllInfoModel;
import com.dorrerix.ldtx.model.MonitorModel;
import com.welrivo.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.WatchApi;

public class BootTipTest extends AppTestBase {

    /**
     * The logged-in phone number; its server account is created anew on each start.
     */
    private static final String ME = "13900000001";
    /**
     * Today's group title, formatted once when the class loads.
     */
    private static final String TODAY = day(System.currentTimeMillis());

    /** The phone's contacts ({id, name, number}) and call log ({number, date, cached name}), newest call first. */
    public static class Device extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; rows are {Long id,
         * name, number}.
         */
        static final List<Object[]> contacts = new ArrayList<Object[]>();
        /**
         * Rows are {number, date in millis, cached name}, returned in list order.
         */
        static final List<Object[]> calls = new ArrayList<Object[]>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c;
            // The call log returns every row, whatever the selection or order asked for.
            if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
                c = new MatrixCursor(new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME});
                for (Object[] call : calls) {
                    c.addRow(call);
                }
            } else if ("/contacts".equals(uri.getPath())) {
                c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                for (Object[] p : contacts) {
                    c.addRow(new Object[]{p[0], p[1]});
                }
            } else if ("/data/phones".equals(uri.getPath())) {
                c = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER});
                for (Object[] p : contacts) {
                    // The app's phone queries must pass a selection and at least one argument for
                    // this filter.
                    if (args[0].equals(String.valueOf(selection.startsWith(Phone.CONTACT_ID) ? p[0] : p[2]))) {
                        c.addRow(p);
                    }
                }
            } else {
                // Any other URI gets a null cursor.
                return null;
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing; the lists are filled only by the tests.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void device() {
        // The lists are static, so they are cleared before each test; one class is then registered
        // for both authorities.
        Device.contacts.clear();
        Device.calls.clear();
        Robolectric.setupContentProvider(Device.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Device.class, CallLog.AUTHORITY);
    }

    private static String day(long millis) {
        // The day-title format the reminder list uses for its groups.
        return DateUtil.format("yyyy年MM月dd日", millis);
    }

    private static String hhmm(String time) {
        // Parses a stored time string and keeps hour and minute, as rows show follow and power-on
        // times.
        return DateUtil.format("HH:mm", DateUtil.parseDate(time));
    }

    /** A new start with this device data, logged in as ME (who bought the power-on reminder). */
    private void loggedInWithDevice() throws Exception {
        restartProcess();
        // A new account with menu "4" bought, logged in for the next start.
        server.createAccount(ME, "1234").bought.add("4");
        loggedIn(ME, "1234");
    }

    /** A follow made earlier on this phone. */
    private static void followed(String phone) throws Exception {
        // Follows through the model, then waits until the local store holds the phone's reminder.
        MonitorModel.getInstance().attentionByPhone(phone);
        waitFor(() -> AllInfoModel.getInstance().getBootInfoByPhone(phone) != null);
    }

    /** From the launcher to the grid's power-on reminder tile. */
    private BootTipActivity openReminders() throws Exception {
        Activity main = startApp();
        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        // Tile position 3 of the main grid opens the reminders.
        grid.performItemClick(row(grid, 3), 3, 3);
        return next(main);
    }

    private static String shownText(View row, int id) {
        View v = row.findViewById(id);
        // Gives "" for a missing or hidden view, the text for a TextView, and "*" for any other
        // visible view.
        return v == null || v.getVisibility() != View.VISIBLE ? "" : v instanceof TextView ? ((TextView) v).getText().toString() : "*";
    }

    /** Each day group and its rows (name, status, follow time, re-follow button), rows sorted. */
    private static String shown(ExpandableListView list) {
        StringBuilder sb = new StringBuilder();
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // A list with no adapter yet gives an empty string.
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            List<String> rows = new ArrayList<String>();
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View row = a.getChildView(g, c, false, null, list);
                // Reminder rows carry tv_contact_name; follow-screen rows carry tv_name and
                // tv_phone.
                if (row.findViewById(R.id.tv_contact_name) != null) {
                    rows.add(shownText(row, R.id.tv_contact_name) + "|" + shownText(row, R.id.tv_tip) + "|"
                            + shownText(row, R.id.tv_attention_time) + "|" + shownText(row, R.id.btn_attention));
                } else {
                    rows.add(shownText(row, R.id.tv_name) + "|" + shownText(row, R.id.tv_phone) + "|"
                            + shownText(row, R.id.tv_call_time) + "|" + shownText(row, R.id.btn_attention));
                }
            }
            // Rows within a day are sorted, so their order does not matter, while groups keep the
            // adapter's order.
            Collections.sort(rows);
            // Each line is the group title, then List.toString of its rows, e.g. "title[a|b|c|d,
            // e|f|g|h]".
            sb.append(a.getGroup(g)).append(rows).append('\n');
        }
        return sb.toString();
    }

    private static String shown(Activity a) {
        return shown((ExpandableListView) a.findViewById(R.id.expand_list_view));
    }

    /** The row of the list showing this name (the adapter's view of it, as the list draws it). */
    private static View row(ExpandableListView list, String name, boolean click) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // Each group header takes one flat position, then each child one; group 0's first child is
        // flat 1. With two children in group 0, group 1's header is 3 and its first child 4. This
        // assumes every group is expanded.
        for (int g = 0, flat = 0; g < a.getGroupCount(); g++, flat++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                flat++;
                View row = a.getChildView(g, c, false, null, list);
                if (name.equals(shownText(row, R.id.tv_contact_name)) || name.equals(shownText(row, R.id.tv_name))) {
                    if (!click) {
                        return row;
                    }
                    // Clicks at that flat position, then rebuilds the row so it shows the opened
                    // state.
                    list.performItemClick(row, flat, 0);
                    return a.getChildView(g, c, false, null, list);
                }
            }
        }
        // Fails with the whole list as shown().
        throw new AssertionError(name + " not listed:\n" + shown(list));
    }

    private static View row(Activity a, String name) {
        return row((ExpandableListView) a.findViewById(R.id.expand_list_view), name, false);
    }

    @Test
    public void remindersShowEachStateByDayNewestFirstAndRefreshOnPull() throws Exception {
        // A contact with this number, so its reminder row shows the name.
        Device.contacts.add(new Object[]{1L, "张三", "13800000001"});
        loggedInWithDevice();
        followed("13800000001");
        followed("13800000002");
        String twoDaysAgo = time(-2 * 86400000L);
        // Stored locally with a follow time two days back, so it lands in an older day group as
        // overdue.
        AllInfoModel.getInstance().updateOrAddBootInfo("13800000003", twoDaysAgo);
        // The server reports a power-on for this phone; the first event's time is the expected
        // power-on time.
        WatchApi.powerOn(server, "13800000002");
        String poweredOn = hhmm(server.account(ME).events.get(0).calltime);
        String since1 = hhmm(AllInfoModel.getInstance().getBootInfoByPhone("13800000001").stime);

        BootTipActivity boot = openReminders();
        assertEquals("开机提醒", ((TextView) boot.findViewById(R.id.tv_title)).getText().toString());
        // Today's group holds the powered-on row with a re-follow button and the waiting row with
        // its follow time; the older group holds the overdue row.
        expect(TODAY + "[13800000002|对方已于" + poweredOn + "开机||重新关注, 张三|等待对方开机|" + since1 + "|]\n"
                + day(System.currentTimeMillis() - 2 * 86400000L) + "[13800000003|关注已超过24小时，对方仍未开机||重新关注]\n",
                () -> shown(boot));

        // a later second: the app asks only for what came after its last answer plus one second
        Thread.sleep(1100);
        WatchApi.powerOn(server, "13800000001");
        String poweredOn1 = hhmm(server.account(ME).events.get(1).calltime);
        drag(boot.findViewById(R.id.refresh_view), 10, 600);
        expect("对方已于" + poweredOn1 + "开机", () -> shownText(row(boot, "张三"), R.id.tv_tip));
        // The first 15 characters are the 5-character label plus a yyyy-MM-dd date, dropping the
        // time.
        assertEquals("最后更新：" + DateUtil.format("yyyy-MM-dd", System.currentTimeMillis()),
                shownText(boot.findViewById(R.id.refresh_view), R.id.pull_to_refresh_updated_at).substring(0, 15));

        // the banner turns from the ad to the reader picture after 5 s
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, boot.findViewById(R.id.img_lereader).getVisibility());
        // The ad is made invisible, not gone, while the reader picture shows.
        assertEquals(View.INVISIBLE, boot.findViewById(R.id.adview).getVisibility());
    }

    @Test
    public void rowActionsCallTextDeleteAndAddContact() throws Exception {
        Device.contacts.add(new Object[]{1L, "张三", "13800000001"});
        loggedInWithDevice();
        followed("13800000001");
        followed("13800000002");
        BootTipActivity boot = openReminders();
        ExpandableListView list = (ExpandableListView) boot.findViewById(R.id.expand_list_view);
        expect(true, () -> shown(list).contains("张三") && shown(list).contains("13800000002"));
        ShadowActivity shadow = shadowOf(boot);

        // Clicking the row opens its feature bar.
        View row = row(list, "13800000002", true);
        assertEquals(View.VISIBLE, row.findViewById(R.id.feature_bar).getVisibility());
        row.findViewById(R.id.btn_call).performClick();
        Intent call = shadow.getNextStartedActivity();
        // Call uses ACTION_DIAL with the row's number.
        assertEquals(Intent.ACTION_DIAL + " tel:13800000002", call.getAction() + " " + call.getData());
        row.findViewById(R.id.btn_send_sms).performClick();
        Intent sms = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " smsto:13800000002", sms.getAction() + " " + sms.getData());

        // not yet a contact: the system's new-contact screen; saved there, the row shows the name
        row.findViewById(R.id.btn_add_contact).performClick();
        Intent insert = shadow.getNextStartedActivity();
        assertEquals("13800000002", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // The contact is saved in the fake store before the result arrives, so the row's lookup
        // now finds the name.
        Device.contacts.add(new Object[]{2L, "李四", "13800000002"});
        shadow.receiveResult(insert, Activity.RESULT_OK, null);
        // Now a contact, the row refuses another add with a toast and starts nothing.
        row(list, "李四", false).findViewById(R.id.btn_add_contact).performClick();
        assertEquals("该号码已在联系人中", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        // already a contact
        row(list, "张三", true).findViewById(R.id.btn_add_contact).performClick();
        // A row already a contact starts nothing either.
        assertNull(shadow.getNextStartedActivity());

        // delete: asked first, then gone from the list and the phone's store, though a pushed
        // follow time for 张三 reloads the list while the question is open
        row(list, "李四", true).findViewById(R.id.btn_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        String later = time(60000);
        Application app = RuntimeEnvironment.getApplication();
        // A push message of infotype 4 carrying a new follow time for 张三 reloads the list while
        // the dialog is open.
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
                .putExtra("message_string", "{\"infotype\":4,\"phone\":\"13800000001\",\"stime\":\"" + later + "\"}"));
        expect(true, () -> shown(boot).contains("张三|等待对方开机|" + hhmm(later)));
        // Confirming still deletes 李四 after that reload.
        ask.findViewById(R.id.btn_sure).performClick();
        expect(TODAY + "[张三|等待对方开机|" + hhmm(later) + "|]\n", () -> shown(boot));
        // The deleted phone is gone from the local store too.
        assertNull(AllInfoModel.getInstance().getBootInfoByPhone("13800000002"));
    }

    @Test
    public void refollowMovesTheRowToTodayAsWatchingSinceTheServersTime() throws Exception {
        loggedInWithDevice();
        AllInfoModel.getInstance().updateOrAddBootInfo("13800000003", time(-2 * 86400000L));
        BootTipActivity boot = openReminders();
        View row = row(boot, "13800000003");
        assertEquals("关注已超过24小时，对方仍未开机", shownText(row, R.id.tv_tip));

        // Refollowing an overdue row asks the server, which sets a new follow time.
        row.findViewById(R.id.btn_attention).performClick();
        expect("关注成功", ShadowToast::getTextOfLatestToast);
        String since = hhmm(AllInfoModel.getInstance().getBootInfoByPhone("13800000003").stime);
        // The row moves to today, waiting since the stored time.
        expect(TODAY + "[13800000003|等待对方开机|" + since + "|]\n", () -> shown(boot));
    }

    /** Opens the follow screen from the reminder list's title button. */
    private BootSearchActivity openFollow(BootTipActivity boot) throws Exception {
        // The reminder list's right title button opens the follow screen.
        boot.findViewById(R.id.btn_right).performClick();
        return next(boot);
    }

    @Test
    public void followFromTheCallLogOrContacts() throws Exception {
        // A call an hour ago; "+86 138 0000 0005" is shown as 13800000005 under its cached name,
        // and the landline call and contact are not listed.
        long called = System.currentTimeMillis() - 3600000L;
        Device.calls.add(new Object[]{"+86 138 0000 0005", called, "王五"});
        Device.calls.add(new Object[]{"01012345678", called, null});
        Device.contacts.add(new Object[]{1L, "张三", "13800000001"});
        Device.contacts.add(new Object[]{2L, "公司", "01087654321"});
        loggedInWithDevice();
        BootTipActivity boot = openReminders();
        TextView tip = (TextView) boot.findViewById(R.id.tv_empty_tip);
        expect(View.VISIBLE, tip::getVisibility);
        String tipText = boot.getString(R.string.tip_notify_goto_attention);
        assertEquals(tipText, tip.getText().toString());
        // The tip's image span starts at the double space in the text.
        assertEquals(tipText.indexOf("  "), ((Spanned) tip.getText()).getSpanStart(
                ((Spanned) tip.getText()).getSpans(0, tipText.length(), ImageSpan.class)[0]));

        BootSearchActivity follow = openFollow(boot);
        expect("通话记录[王五|13800000005|" + DateUtil.format("MM/dd HH:mm", called) + "|关注]\n"
                + "联系人[张三|13800000001||关注]\n", () -> shown(follow));

        row(follow, "王五").findViewById(R.id.btn_attention).performClick();
        // Following from the call log turns that row's button to followed and leaves the contact
        // row as it was.
        expect("通话记录[王五|13800000005|" + DateUtil.format("MM/dd HH:mm", called) + "|已关注]\n"
                + "联系人[张三|13800000001||关注]\n", () -> shown(follow));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        String since = hhmm(AllInfoModel.getInstance().getBootInfoByPhone("13800000005").stime);
        // The reminder list, still open, gains the new follow under today.
        expect(TODAY + "[13800000005|等待对方开机|" + since + "|]\n", () -> shown(boot));
    }

    @Test
    public void aMobileContactSavedLaterIsListedAndLeavingDuringASearchIsSafe() throws Exception {
        // Only a landline contact, so the groups show the empty view.
        Device.contacts.add(new Object[]{2L, "公司", "01087654321"});
        loggedInWithDevice();
        BootSearchActivity follow = openFollow(openReminders());
        ExpandableListView groups = (ExpandableListView) follow.findViewById(R.id.expand_list_view);
        expect(true, () -> groups.getEmptyView() != null && groups.getEmptyView().isShown());

        Device.contacts.add(new Object[]{1L, "张三", "13800000001"});
        // A change notice on the contacts URI makes the follow screen reload its contacts.
        follow.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        expect("联系人[张三|13800000001||关注]\n", () -> shown(follow));

        // closing the search queues one more search; Back leaves before it runs
        follow.findViewById(R.id.btn_right).performClick();
        type(follow, "张");
        assertEquals("[张三|关注]", results(follow));
        follow.findViewById(R.id.btn_cancel).performClick();
        follow.onBackPressed();
        assertTrue(follow.isFinishing());
        // Advancing 600 ms runs the queued search after the screen has finished; the test passes
        // if nothing throws.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private static String results(BootSearchActivity follow) {
        ListView list = (ListView) follow.findViewById(R.id.search_result_list);
        ListAdapter a = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            // Builds each result row fresh from the adapter and keeps its name and button text.
            View row = a.getView(i, null, list);
            rows.add(shownText(row, R.id.tv_name) + "|" + shownText(row, R.id.btn_attention));
        }
        return rows.toString();
    }

    private static void type(BootSearchActivity follow, String key) {
        ((TextView) follow.findViewById(R.id.et_search_input)).setText(key);
        // Advancing 600 ms lets the search after typing run before results are read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    @Test
    public void searchMatchesNameOrNumberAndFollowsATypedMobileNumber() throws Exception {
        Device.contacts.add(new Object[]{1L, "张三", "13800000001"});
        Device.contacts.add(new Object[]{2L, "张四", "13900000002"});
        loggedInWithDevice();
        BootSearchActivity follow = openFollow(openReminders());
        expect("联系人[张三|13800000001||关注, 张四|13900000002||关注]\n", () -> shown(follow));

        follow.findViewById(R.id.btn_right).performClick();
        assertEquals(View.VISIBLE, follow.findViewById(R.id.search_layout).getVisibility());
        assertEquals(View.GONE, follow.findViewById(R.id.layout_title).getVisibility());
        type(follow, "张");
        // One character matches both names; the full name matches one.
        assertEquals("[张三|关注, 张四|关注]", results(follow));
        type(follow, "张四");
        assertEquals("[张四|关注]", results(follow));
        type(follow, "1380");
        // A number prefix matches only the contact whose number starts with it.
        assertEquals("[张三|关注]", results(follow));

        // a mobile number nobody has can still be followed (the call log is empty)
        type(follow, "13700000009");
        // A typed mobile number with no owner appears as its own result.
        assertEquals("[13700000009|关注]", results(follow));
        ListView list = (ListView) follow.findViewById(R.id.search_result_list);
        row(list, 0).findViewById(R.id.btn_attention).performClick();
        // After following, the result's button shows followed.
        expect("[13700000009|已关注]", () -> results(follow));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noMatchShowsTheTipAndARefusedFollowStaysUnfollowed() throws Exception {
        Device.contacts.add(new Object[]{1L, "张三", "13800000001"});
        loggedInWithDevice();
        BootSearchActivity follow = openFollow(openReminders());
        expect("联系人[张三|13800000001||关注]\n", () -> shown(follow));
        follow.findViewById(R.id.btn_right).performClick();

        type(follow, "王");
        // Two searches in a row find nothing.
        type(follow, "李");
        assertEquals("[]", results(follow));
        View list = follow.findViewById(R.id.search_result_list);
        ViewGroup parent = (ViewGroup) list.getParent();
        TextView empty = (TextView) parent.findViewById(R.id.tv_empty_tip);
        assertEquals("没有找到相关的联系人", empty.getText().toString());
        assertTrue(empty.isShown());

        // the server no longer knows this phone: it refuses the follow
        server.reset();
        type(follow, "1380");
        row((ListView) list, 0).findViewById(R.id.btn_attention).performClick();
        expect("关注失败", ShadowToast::getTextOfLatestToast);
        // After the refused follow, the row still offers following.
        assertEquals("[张三|关注]", results(follow));

        // closing the search returns to the groups
        follow.findViewById(R.id.btn_cancel).performClick();
        // Closing the search runs after 600 ms, hiding the search layout and showing the groups.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, follow.findViewById(R.id.search_layout).getVisibility());
        assertEquals(View.VISIBLE, follow.findViewById(R.id.expand_list_view).getVisibility());
        // one tip, however many searches found nothing, and it goes with the search
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Every child of the result list's parent is checked, so no empty tip is left showing,
            // however many empty searches ran.
            View tip = parent.getChildAt(i).findViewById(R.id.tv_empty_tip);
            assertFalse(tip != null && tip.isShown());
        }
    }
}
