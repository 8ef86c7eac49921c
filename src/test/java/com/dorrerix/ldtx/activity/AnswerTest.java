/*
 * Robolectric tests that drive the app's answering features against a test server: the busy tile's
 * missed calls, the busy scene's greeting grid, recording and uploading a greeting, and voice
 * messages. Each test puts an account with bought menus and events on the server, restarts the
 * process into the main grid, taps a tile, and checks the opened screen's views, toasts, started
 * intents and the server's stored state. The @Before hook fakes all media. Every player reports a
 * 7 s sound, and the microphone source sleeps in proportion to the bytes asked for. It also adds
 * those bytes to recorded and notes the reading thread in readers, so tests can wait for real
 * recorded time and count recorders.
 */
package com.dorrerix.ldtx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dorrerix.ldtx.AppTestBase;
import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.app.SmartAnswerApplication;
import com.dorrerix.ldtx.model.AllInfoModel;
import com.dorrerix.ldtx.model.RingModel;
import com.dorrerix.ldtx.model.bean.IntelligentAnswerInfo;
import com.dorrerix.ldtx.model.bean.LeaveMsgInfo;
import com.dorrerix.ldtx.model.bean.RingInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Account;
import standin.AnswerApi;

public class AnswerTest extends AppTestBase {

    /**
     * The logged-in phone number, used by account() and as the callee of the voice messages left
     * on the server.
     */
    private static final String ME = "13900000011";
    /**
     * Positions of tiles in the main grid, passed to tap() and tile().
     */
    private static final int SHUT = 0, BUSY = 1, LEAVE_MSG = 4, RECORD = 5;
    /**
     * Bytes handed out by the fake microphone so far; JUnit makes a new test instance per test, so
     * each test starts at zero.
     */
    private final AtomicInteger recorded = new AtomicInteger();
    /** The threads that read the microphone, one per recorder. */
    private final Set<Thread> readers = ConcurrentHashMap.newKeySet();

    /**
     * Installs both shadow sources before each test, so players and recorders opened by the app
     * during the test see these timings.
     */
    @Before
    public void media() {
        // every sound lasts 7 s; the microphone delivers 16 000 bytes (8 kHz 16-bit) a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7000, 0));
        // Reads block like a real microphone: 16 bytes a millisecond, so a read of 3 200 bytes
        // sleeps 200 ms before it returns.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // For example, size 1 600 gives a 100 ms sleep, matching 16 000 bytes a
                    // second.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    // An interrupted read returns 0 bytes and is neither counted nor noted, so a
                    // stopped recorder thread adds nothing.
                    return 0;
                }
                // Counted before returning, so a wait on recorded reaching 24 000 means at least
                // 1.5 s of audio has been read.
                recorded.addAndGet(size);
                // A second recorder would read on its own thread and grow this set past one, which
                // the recording test checks.
                readers.add(Thread.currentThread());
                return size;
            }
        });
    }

    /** An account that logged in on an earlier start, with the given menus bought. */
    private static Account account(String... bought) throws Exception {
        // Stores a login for ME so the next start opens already logged in; the menus are then
        // added to that server account.
        loggedIn(ME, "1234");
        for (String menu : bought) {
            server.account(ME).bought.add(menu);
        }
        // Returned so tests can add events to it or read back its scenes afterwards.
        return server.account(ME);
    }

    /** The app started anew into its grid. */
    private Activity main() throws Exception {
        // A fresh process makes the grid load the server's current state rather than anything
        // cached from an earlier start.
        restartProcess();
        Activity main = startApp();
        // Tile counts are read only after this query has finished, so tests can assert on them at
        // once.
        waitFor(() -> AllInfoModel.getInstance().isQueried());
        return main;
    }

    /**
     * The tile's position is passed as both position and id; the activity it starts is handed back
     * typed by the caller's variable.
     */
    private static <T extends Activity> T tap(Activity main, int tile) {
        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        grid.performItemClick(row(grid, tile), tile, tile);
        return next(main);
    }

    /** Closes a screen the way its back button does and hands its result to the grid. */
    private static void back(Activity main, Activity screen) {
        // Robolectric does not deliver a finished screen's result on its own, so it is passed to
        // the grid by hand after btn_left finishes the screen.
        screen.findViewById(R.id.btn_left).performClick();
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /**
     * Starts at position 1, so item 0 is never named; for a grid of 4 items this gives three names
     * with commas only between them.
     */
    private static String names(GridView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 1; i < grid.getCount(); i++) {
            names.append(((RingInfo) grid.getItemAtPosition(i)).dialectname).append(i < grid.getCount() - 1 ? "," : "");
        }
        return names.toString();
    }

    /** A finger's tap, which a view that takes no clicks ignores. */
    private static void touch(View view) {
        // Goes through dispatchTouchEvent, so the view's own clickable and enabled state decides
        // whether anything happens, unlike performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs whatever the touch queued on the main looper, so its effects are visible to the
        // next assertion.
        ShadowLooper.idleMainLooper();
    }

    private static int drawn(View view) {
        // The resource id the background was inflated from, compared against R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static int position(GridView grid, String name) {
        // Searches from position 1 as names() does; a missing name fails with the names actually
        // shown.
        for (int i = 1; i < grid.getCount(); i++) {
            if (name.equals(((RingInfo) grid.getItemAtPosition(i)).dialectname)) {
                return i;
            }
        }
        throw new AssertionError(name + " not in " + names(grid));
    }

    /** The busy scene's settings, opened from its list screen's right button. */
    private static BusyAnswerSettingActivity busySettings(Activity list) {
        // The list screen's right button starts the settings screen, which is handed back.
        list.findViewById(R.id.btn_right).performClick();
        return next(list);
    }

    /** The bar of the list's open first row, turned from its player to its actions. */
    private static View actions(ListView list) {
        // Row 0 must already be open; btn_change_feature swaps its bar from the player to the
        // delete and other actions.
        View row = row(list, 0);
        row.findViewById(R.id.btn_change_feature).performClick();
        return row;
    }

    @Test
    public void missedCallsOfTheBusyTileAreListedReadAndDeleted() throws Exception {
        // Two events of type 1 and one of type 2; the busy tile counts 2, so the type-2 event is
        // not counted there.
        Account me = account("1");
        me.addEvent(1, "13800000001");
        // A minute later than the first, so this call is the newest and listed first.
        me.addEvent(1, "13800000002").calltime = time(60000);
        me.addEvent(2, "13800000003");
        Activity main = main();
        assertEquals("2", tile(main, BUSY, R.id.tv_main_item));

        BusyAnswerActivity busy = tap(main, BUSY);
        ExpandableListView list = (ExpandableListView) busy.findViewById(R.id.expand_list_view);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        assertEquals(1, rows.getGroupCount());
        // One group, titled with today's date in the list's year-month-day format.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), rows.getGroup(0));
        assertEquals(2, rows.getChildrenCount(0));
        assertEquals("13800000002", ((IntelligentAnswerInfo) rows.getChild(0, 0)).caller);

        // Flat position 1 is the first child of group 0, since position 0 is the group header.
        list.performItemClick(null, 1, 0);
        // Rebuilt from the adapter so the row reflects the opened state.
        View row = rows.getChildView(0, 0, false, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.feature_bar).getVisibility());
        assertEquals("忙来电", text(row, R.id.tv_call_type));
        row.findViewById(R.id.btn_call).performClick();
        // Each button starts one activity; getNextStartedActivity takes them off the queue in
        // order.
        assertEquals("tel:13800000002", shadowOf(busy).getNextStartedActivity().getDataString());
        row.findViewById(R.id.btn_send_sms).performClick();
        assertEquals("smsto:13800000002", shadowOf(busy).getNextStartedActivity().getDataString());
        row.findViewById(R.id.btn_add_contact).performClick();
        assertEquals(Intent.ACTION_INSERT, shadowOf(busy).getNextStartedActivity().getAction());
        row.findViewById(R.id.btn_delete).performClick();
        // Delete asks first; after confirming, only the older call remains.
        tapDialog(R.id.btn_sure);
        assertEquals(1, rows.getChildrenCount(0));
        assertEquals("13800000001", ((IntelligentAnswerInfo) rows.getChild(0, 0)).caller);

        // a call reported since the list opened (later than the newest one listed) comes in with a pull
        me.addEvent(1, "13800000004").calltime = time(120000);
        // Dragging the refresh view down starts the pull.
        drag(busy.findViewById(R.id.refresh_view), 200, 1200);
        waitFor(() -> rows.getChildrenCount(0) == 2);

        // switching the scene on from the list recounts the tile from the stored read state
        BusyAnswerSettingActivity settings = busySettings(busy);
        // The settings screen's right button is the scene switch.
        settings.findViewById(R.id.btn_right).performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        settings.finish();

        // the banner turns to the reader image after 5 s; tapping it downloads the reader app
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        View reader = busy.findViewById(R.id.img_lereader);
        assertEquals(View.VISIBLE, reader.getVisibility());
        reader.performClick();
        DownloadManager dm = (DownloadManager) busy.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download request is queued by the reader image's click.
        assertEquals(1, shadowOf(dm).getRequestCount());

        back(main, busy);
        // Given the screen's result, the grid still shows 2 after the delete and the pulled call.
        assertEquals("2", tile(main, BUSY, R.id.tv_main_item));
    }

    @Test
    public void busySceneIsSwitchedOnAndItsGreetingChosenPlayedAndPaged() throws Exception {
        // The busy menu "1" plus one bought greeting, so the grid shows both bought and unbought
        // greetings.
        Account me = account("1", "ring106");
        Activity list = tap(main(), BUSY);
        BusyAnswerSettingActivity settings = busySettings(list);
        GridView grid = (GridView) settings.findViewById(R.id.grid_view);
        // Four items in the grid; names() lists the three from position 1.
        waitFor(() -> grid.getCount() == 4);
        assertEquals("稍后给您回电,您好，请稍后再拨,正在开会", names(grid));
        // each greeting's logo, once fetched, is kept in the first page of the stored greetings
        expect(3L, () -> RingModel.getInstance().getLocalSceneRings(1, 2).stream().filter(r -> r.logo != null).count());
        View switchBtn = settings.findViewById(R.id.btn_right);
        // Before the switch is on, it shows its off image and the guide cover lies over the
        // screen.
        assertEquals(R.drawable.pic_activate_off, drawn(switchBtn));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.guide_info_cover_layout).getVisibility());

        switchBtn.performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.pic_activate_on_bg, drawn(switchBtn));
        assertEquals(View.GONE, settings.findViewById(R.id.guide_info_cover_layout).getVisibility());
        // The server stores runable 0 for scene 1 once the switch is on.
        assertEquals(0, me.scenes.get(1).runable);
        // Switching on also dials a code through the system; the code is checked as the dial
        // intent's number part.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("**67*12599#", dial.getData().getSchemeSpecificPart());

        // Cleared so the next wait sees a new success toast, not the one from switching on.
        ShadowToast.reset();
        int free = position(grid, "稍后给您回电");
        grid.performItemClick(row(grid, free), free, free);
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // Choosing the free greeting stores its id on the server's scene 1.
        assertEquals("103", me.scenes.get(1).dialectid);
        assertEquals(View.VISIBLE, row(grid, free).findViewById(R.id.tv_select).getVisibility());

        int notBought = position(grid, "正在开会");
        // A greeting not bought opens the shop for a result, with request code 200.
        grid.performItemClick(row(grid, notBought), notBought, notBought);
        ShadowActivity.IntentForResult shop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(ShoppingMallActivity.class.getName(), shop.intent.getComponent().getClassName());
        assertEquals(200, shop.requestCode);

        View playing = row(grid, free);
        playing.findViewById(R.id.img_play_switch).performClick();
        ImageView icon = (ImageView) playing.findViewById(R.id.image);
        View spinner = playing.findViewById(R.id.progress);
        // The spinner shows while the sound prepares and hides once it plays, when the icon has
        // become the stop image.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitFor(() -> spinner.getVisibility() == View.GONE);
        assertEquals(R.drawable.btn_activate_sound_stop, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Dragging up from 600 to 0 loads the next page, which adds a fifth item.
        drag(settings.findViewById(R.id.refresh_view), 600, 0);
        waitFor(() -> grid.getCount() == 5);
        assertEquals("节日祝福", ((RingInfo) grid.getItemAtPosition(4)).dialectname);
        // a tile that showed the not-bought tag, reused for the greeting bought, drops the tag
        View tagged = row(grid, notBought);
        assertEquals(View.VISIBLE, tagged.findViewById(R.id.tv_isbuy).getVisibility());
        // Rebinding the tagged tile's view for the bought greeting at position 4 hides the tag, so
        // a reused view keeps no stale tag.
        assertEquals(View.GONE, grid.getAdapter().getView(4, tagged, grid).findViewById(R.id.tv_isbuy).getVisibility());
        drag(settings.findViewById(R.id.refresh_view), 600, 0);
        // A further pull with nothing more shows the no-more toast.
        waitFor(() -> "没有更多铃音了".equals(ShadowToast.getTextOfLatestToast()));

        // opened again, the switch and the chosen greeting are kept
        settings.finish();
        // A new settings screen rereads the switch state and chosen greeting.
        BusyAnswerSettingActivity again = busySettings(list);
        GridView grid2 = (GridView) again.findViewById(R.id.grid_view);
        waitFor(() -> grid2.getCount() == 4);
        assertEquals(R.drawable.pic_activate_on_bg, drawn(again.findViewById(R.id.btn_right)));
        assertEquals(View.VISIBLE, row(grid2, position(grid2, "稍后给您回电")).findViewById(R.id.tv_select).getVisibility());
    }

    @Test
    public void greetingRecordedFromTheGridIsUploadedForItsSceneThenDeleted() throws Exception {
        account("1");
        Activity main = main();
        RecordActivity record = tap(main, RECORD);
        View mic = record.findViewById(R.id.img);
        // The first tap starts the cue sound before recording.
        mic.performClick();
        // a second tap while the cue sounds makes no second recorder
        touch(mic);
        // Advancing 1 s lets the cue end and the recording start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> "正在录音".equals(text(record, R.id.txt_status)));
        // 24 000 bytes is 1.5 s at 16 000 bytes a second.
        waitFor(() -> recorded.get() >= 24000);
        // Only one thread ever read the microphone, despite the second touch.
        assertEquals(1, readers.size());
        // The second click stops recording, after which the save button shows.
        mic.performClick();
        waitFor(() -> record.findViewById(R.id.btn_save).getVisibility() == View.VISIBLE);
        assertEquals("录音结束", text(record, R.id.txt_status));
        // About 1.5 s recorded shows as 00:01.
        assertEquals("00:01", text(record, R.id.txt_time));
        // the recording is an 8 kHz mono 16-bit WAV: 16 000 bytes a second, 2 bytes a frame
        File[] wavs = new File(SmartAnswerApplication.getInstance().getAppDir().getAudioDir())
                .listFiles((dir, name) -> name.endsWith(".wav"));
        // WAV headers are little-endian: byte rate at offset 28, block align at 32, bits per
        // sample at 34. 16 000 = 8 000 frames × 1 channel × 2 bytes.
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(wavs[0].toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(16000, wav.getInt(28));
        assertEquals(2, wav.getShort(32));
        assertEquals(16, wav.getShort(34));
        // A third tap plays the recording back.
        mic.performClick();
        waitFor(() -> "正在试听".equals(text(record, R.id.txt_status)));

        record.findViewById(R.id.btn_save).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        tapDialog(R.id.btn_sure);
        // An empty name is refused with a toast and the name dialog stays open.
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        ((EditText) name.findViewById(R.id.name_edit)).setText("我在开车");
        // the server can't be reached: the screen stays, and the same clip is saved once it can
        System.setProperty("http.proxyPort", "1");
        // Confirms the name, then picks the busy scene in the next dialog and confirms that.
        tapDialog(R.id.btn_sure);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_busy).performClick();
        tapDialog(R.id.btn_sure);
        expect("保存失败", ShadowToast::getTextOfLatestToast);
        server.useAsProxy();
        // Saving again uses the same recording; the name must be typed again in the new dialog.
        record.findViewById(R.id.btn_save).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name_edit)).setText("我在开车");
        tapDialog(R.id.btn_sure);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_busy).performClick();
        tapDialog(R.id.btn_sure);
        // A successful save finishes the record screen.
        waitFor(record::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        BusyAnswerSettingActivity settings = busySettings(tap(main, BUSY));
        GridView grid = (GridView) settings.findViewById(R.id.grid_view);
        waitFor(() -> grid.getCount() == 4);
        // The uploaded greeting is now listed first, with three names in all.
        assertEquals("我在开车,您好，请稍后再拨,正在开会", names(grid));

        // a long press marks one's own greetings for deletion
        int own = position(grid, "我在开车");
        // Long press is invoked through the listener directly on the tile's view.
        grid.getOnItemLongClickListener().onItemLongClick(grid, row(grid, own), own, own);
        // A greeting that is not one's own shows no delete mark.
        assertEquals(View.GONE, row(grid, position(grid, "正在开会")).findViewById(R.id.tv_delete).getVisibility());
        View delete = row(grid, own).findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        tapDialog(R.id.btn_sure);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After deletion, the grid's first name returns to the earlier greeting.
        waitFor(() -> names(grid).equals("稍后给您回电,您好，请稍后再拨,正在开会"));
    }

    @Test
    public void aRecordingResetAndLeftWithinTheCueSecondStartsNoOther() throws Exception {
        account("1");
        RecordActivity record = tap(main(), RECORD);
        ImageView mic = (ImageView) record.findViewById(R.id.img);
        // Records as before, then stops so the reset button shows.
        mic.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> "正在录音".equals(text(record, R.id.txt_status)));
        mic.performClick();
        waitFor(() -> record.findViewById(R.id.btn_reset).getVisibility() == View.VISIBLE);

        record.findViewById(R.id.btn_reset).performClick();
        // Reset and leave at once, within the cue's second.
        record.findViewById(R.id.btn_left).performClick();
        assertTrue(record.isFinishing());
        // Advancing that second would start a recording if a timer outlived the screen; the icon
        // stays at the play image.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.drawable.icon_record_play, shadowOf(mic.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void voiceMessagesAreListedHeardAndDeleted() throws Exception {
        // Menu "5" is the voice messages; two messages each carry a 44-byte clip.
        Account me = account("5");
        AnswerApi.leaveMessage(server, ME, "13800000001", new byte[44]);
        // A minute later, so this message is newest and listed first.
        AnswerApi.leaveMessage(server, ME, "13800000002", new byte[44]).calltime = time(60000);
        Activity main = main();
        assertEquals("2", tile(main, LEAVE_MSG, R.id.tv_main_item));

        LeaveMsgActvity messages = tap(main, LEAVE_MSG);
        ListView list = (ListView) messages.findViewById(R.id.leavemsg_list);
        assertEquals(2, list.getCount());
        LeaveMsgInfo newest = (LeaveMsgInfo) list.getItemAtPosition(0);
        assertEquals("13800000002", newest.phone);
        // The row's audio address is a fixed server prefix followed by the path stored on the
        // server's second event.
        assertEquals("http://ring.service.example:88/vxml3" + me.events.get(1).audiofile, newest.audiofile);
        list.performItemClick(null, 0, 0);
        // Lets the opened row lay out before its play button is taken from the list's first child.
        ShadowLooper.idleMainLooper();
        View play = list.getChildAt(0).findViewById(R.id.btn_play);
        play.performClick();
        // Playing marks the message listened.
        waitFor(() -> newest.isListened);
        View row = row(list, 0);
        // The 7 s length comes from the media info provider's 7000 ms.
        assertEquals("7秒", text(row, R.id.tv_audio_duration));
        assertEquals(R.drawable.icon_mcleavemsg_listhened, drawn(row.findViewById(R.id.img_listhen_flag)));

        // heard and so rebound, the message still pauses: it stays where it paused
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        SeekBar progress = (SeekBar) list.getChildAt(0).findViewById(R.id.audio_seekbar);
        play.performClick();
        int paused = progress.getProgress();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // A nonzero pause point shows it had played before pausing.
        assertTrue(paused > 0);
        assertEquals(paused, progress.getProgress());

        // the other message is deleted unheard
        list.performItemClick(null, 1, 1);
        View older = row(list, 1);
        older.findViewById(R.id.btn_change_feature).performClick();
        older.findViewById(R.id.btn_delete).performClick();
        tapDialog(R.id.btn_sure);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getCount());
        assertEquals("13800000002", ((LeaveMsgInfo) list.getItemAtPosition(0)).phone);
        // The server also keeps only one event.
        assertEquals(1, me.events.size());

        back(main, messages);
        // With the remaining message heard and the other deleted, the tile text is empty.
        assertEquals("", tile(main, LEAVE_MSG, R.id.tv_main_item));
    }

    @Test
    public void emptyListShowsItsTipAndARefusedDeleteItsReason() throws Exception {
        // Menus "2" and "5"; no events of the shut type are added, so that list is empty.
        Account me = account("2", "5");
        AnswerApi.leaveMessage(server, ME, "13800000001", new byte[44]);
        Activity main = main();
        Activity shut = tap(main, SHUT);
        assertEquals(View.VISIBLE, shut.findViewById(R.id.tv_empty_tip).getVisibility());
        assertEquals("暂无关机漏话记录", text(shut, R.id.tv_empty_tip));
        shut.finish();

        ListView list = (ListView) tap(main, LEAVE_MSG).findViewById(R.id.leavemsg_list);
        // The server loses the message after the list has loaded it, so the delete is refused.
        me.events.clear();
        list.performItemClick(null, 0, 0);
        actions(list).findViewById(R.id.btn_delete).performClick();
        tapDialog(R.id.btn_sure);
        waitFor(() -> "该留言不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refused delete leaves the row in the list.
        assertEquals(1, list.getCount());
    }
}
