/*
 * Robolectric tests of the user centre, the prop shop and coin recharges, driven through the real
 * activities against the inherited fake server. The server account is funded through
 * ShopApi.rechargePaid, and its records can be backdated with rechargedMonthsAgo. Gestures and
 * dialog taps then drive the screens, and the results are read from views, models, toasts and the
 * server state. userCentre opens the centre from the main grid and waits for its hot-prop group to
 * load. hot and hotProp read that expandable list. pull simulates pull-down refreshes and pull-up
 * loads on the refresh view. months flattens the records tab into one comparable string, so paging
 * can be asserted as text.
 */
package com.dorrerix.ldtx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.msp.AlipayApi;
import com.dorrerix.ldtx.AppTestBase;
import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.model.PropModel;
import com.dorrerix.ldtx.model.SessionModel;
import com.dorrerix.ldtx.model.UserModel;
import com.welrivo.widget.PullToRefreshView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import standin.ShopApi;

public class ShopTest extends AppTestBase {

    /**
     * A phone number distinct from the other test class's, so the server accounts do not clash.
     */
    private static final String MDN = "13900000071";

    private static void waitForToast(String text) throws Exception {
        // Compares in this order, so a missing toast (null text) only fails the check and never
        // throws.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Pulls the header down, or the footer up at the end of the content, as a finger would. */
    private static void pull(Activity a, boolean header) {
        PullToRefreshView view = (PullToRefreshView) a.findViewById(R.id.refresh_view);
        // For a footer pull, the content is first scrolled far past its end (100000 px), so the
        // drag starts with the list at its bottom.
        if (!header) {
            view.getChildAt(0).scrollTo(0, 100000);
        }
        // Header pulls drag by 1200 and footer pulls by -800, both starting at 200.
        drag(view, 200, header ? 1200 : -800);
    }

    /** The grid's user-centre button, once its bought and hot props have loaded. */
    private static UserCenterActivity userCentre(Activity main) throws Exception {
        main.findViewById(R.id.btn_user_info_center).performClick();
        UserCenterActivity centre = next(main);
        // The hot-prop list has exactly one group once its props have loaded; before that, child
        // lookups would fail.
        waitFor(() -> hot(centre).getGroupCount() == 1);
        return centre;
    }

    private static ExpandableListAdapter hot(Activity centre) {
        return ((ExpandableListView) centre.findViewById(R.id.expand_list_view)).getExpandableListAdapter();
    }

    private static View hotProp(Activity centre, int position) {
        ExpandableListView list = (ExpandableListView) centre.findViewById(R.id.expand_list_view);
        // Asks the adapter for group 0's child with no view to reuse, so each call reflects the
        // current data. This is why callers fetch again after a change.
        return list.getExpandableListAdapter().getChildView(0, position, false, null, list);
    }

    private static void writeImage(File file, int w, int h, int color) throws Exception {
        // The target folder, such as the camera output directory, may not exist yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static String inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Formats the date the given number of days from today, for example today plus 30 for a
        // fresh prop's expiry.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void userCentreShowsTheProfileAndAPullRefreshesIt() throws Exception {
        loggedIn(MDN, "1234");
        // Credits 50 coins on the server before the app loads the profile.
        ShopApi.rechargePaid(server, MDN, "c50");
        UserCenterActivity centre = userCentre(startApp());
        waitFor(() -> text(centre, R.id.money_tv).equals("50"));
        assertEquals("用户中心", text(centre, R.id.tv_title));
        assertEquals(MDN, text(centre, R.id.user_mobile_number_tv));
        assertEquals("0", text(centre, R.id.level_tv));
        // With no extra login days recorded, experience starts at 1.
        assertEquals("1", text(centre, R.id.experience_tv));

        // 30 days of logging in reach level 1 of the rules page
        for (int day = 1; day < 30; day++) {
            // Days 1 to 29 add 29 login days; with the one already counted, experience becomes 30.
            server.account(MDN).loginDays.add("2020-01-" + day);
        }
        ShopApi.rechargePaid(server, MDN, "c10");
        // Pulling the header refetches the profile, picking up the new 10-coin recharge (50 + 10 =
        // 60) and the new level.
        pull(centre, true);
        waitFor(() -> text(centre, R.id.money_tv).equals("60"));
        assertEquals("1", text(centre, R.id.level_tv));
        assertEquals("30", text(centre, R.id.experience_tv));
    }

    @Test
    public void anAlbumPhotoOrACameraShotBecomesTheKeptAvatar() throws Exception {
        loggedIn(MDN, "1234");
        UserCenterActivity centre = userCentre(startApp());
        ImageView logo = (ImageView) centre.findViewById(R.id.user_logo);

        logo.performClick();
        tapDialog(R.id.btn_photo_album);
        ShadowActivity.IntentForResult pick = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(centre.getCacheDir(), "album.png");
        writeImage(photo, 300, 200, 0xFF3366CC);
        // Returns the 300×200 album photo as the picker's result.
        shadowOf(centre).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The avatar is shown scaled to a width of 100 px, not at the photo's 300 px.
        assertEquals(100, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
        // The chosen picture is also kept as bytes in the stored user record.
        byte[] fromAlbum = UserModel.getInstance().getUserFromDB().header;
        assertNotNull(fromAlbum);

        logo.performClick();
        tapDialog(R.id.btn_take_picture);
        ShadowActivity.IntentForResult shot = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is asked to write to a file named after the phone number.
        assertTrue(output.getPath().endsWith("/" + MDN + ".jpg"));
        // Writes the file there, as a camera would before returning.
        writeImage(new File(output.getPath()), 120, 120, 0xFFCC6633);
        // No data intent comes back, because the shot is read from the output file given in the
        // request.
        shadowOf(centre).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The stored header must have changed from the album picture.
        assertFalse(Arrays.equals(fromAlbum, UserModel.getInstance().getUserFromDB().header));
    }

    @Test
    public void boughtPropsListTheirExpiryShowDetailsAndRenew() throws Exception {
        loggedIn(MDN, "1234");
        // Prop "2" is already bought, so it appears in the bought list with an expiry.
        server.account(MDN).bought.add("2");
        ShopApi.rechargePaid(server, MDN, "c50");
        UserCenterActivity centre = userCentre(startApp());
        ListView bought = (ListView) centre.findViewById(R.id.prop_buy_list_view);
        assertEquals(1, bought.getCount());
        View row = row(bought, 0);
        assertEquals("关机漏话", text(row, R.id.prop_name_tv));
        // A freshly bought prop expires 30 days from today.
        assertEquals("到期时间：" + inDays(30), text(row, R.id.prop_origin_price_tv));
        assertEquals("续购", text(row, R.id.btn_buy));

        bought.performItemClick(row, 0, 0);
        // Clicking the row opens a detail dialog that shows the prop's 30-day validity.
        assertEquals("有效期：30天", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_propday));
        waitFor(() -> text(centre, R.id.money_tv).equals("50"));
        // Renewing adds another 30 days (30 → 60), and the balance falls from 50 to 30, so the
        // renewal costs 20.
        row.findViewById(R.id.btn_buy).performClick();
        tapDialog(R.id.btn_sure);
        waitForToast("购买成功");
        waitFor(() -> text(row(bought, 0), R.id.prop_origin_price_tv).equals("到期时间：" + inDays(60)));
        waitFor(() -> text(centre, R.id.money_tv).equals("30"));
    }

    @Test
    public void hotPropsShowTheCatalogueAndBuyAndMorePropsOpensTheShop() throws Exception {
        loggedIn(MDN, "1234");
        UserCenterActivity centre = userCentre(startApp());
        ExpandableListView list = (ExpandableListView) centre.findViewById(R.id.expand_list_view);
        assertEquals("热门道具", text(hot(centre).getGroupView(0, true, null, list), R.id.tv_time));
        // The catalogue has 8 hot props in its single group.
        assertEquals(8, hot(centre).getChildrenCount(0));
        View promo = hotProp(centre, 2);
        // Position 2 is a promotion: its 20-coin original price is struck through, and 10 coins is
        // charged.
        assertEquals("原价：20金币", text(promo, R.id.prop_origin_price_tv));
        assertTrue((((TextView) promo.findViewById(R.id.prop_origin_price_tv)).getPaintFlags()
                & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("10金币", text(promo, R.id.prop_price_tv));
        assertEquals(View.VISIBLE, promo.findViewById(R.id.tv_new).getVisibility());
        // the logo is fetched by its path and kept: the 48 px picture replaces the default one
        waitFor(() -> PropModel.getInstance().getPropByPropid("3").propLogo != null);
        // Fetched again, because the view made earlier was built before the logo arrived.
        ImageView logo = (ImageView) hotProp(centre, 2).findViewById(R.id.prop_logo);
        assertEquals(48, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

        View free = hotProp(centre, 4);
        // Position 4 costs nothing. Buying it records prop "5" on the server even with no coins.
        assertEquals("免费", text(free, R.id.prop_price_tv));
        free.findViewById(R.id.btn_buy).performClick();
        tapDialog(R.id.btn_sure);
        waitForToast("购买成功");
        assertTrue(server.account(MDN).bought.contains("5"));

        centre.findViewById(R.id.btn_get_more_props).performClick();
        // The more-props button opens the shop.
        assertEquals(ShoppingMallActivity.class.getName(),
                shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    /** Now less the given number of months, in the given format. */
    private static String monthsAgo(int months, String format) {
        Calendar c = Calendar.getInstance();
        // Calendar may clamp the day of the month, for example the 31st minus one month. The
        // formats used here either drop the day or fix it at 15, so the clamp has no effect.
        c.add(Calendar.MONTH, -months);
        return new SimpleDateFormat(format).format(c.getTime());
    }

    /** A recharge paid the given number of months ago. */
    private static void rechargedMonthsAgo(int months, String coinid) {
        ShopApi.rechargePaid(server, MDN, coinid);
        // Backdates only the record just added by overwriting its effect time with the 15th of
        // that month.
        server.account(MDN).records.get(server.account(MDN).records.size() - 1)
                .put("effecttime", monthsAgo(months, "yyyy-MM-15 10:00:00"));
    }

    /** The month groups as the records tab shows them, each with its rows, and a load still showing. */
    private static String months(Activity centre) {
        ExpandableListView records = (ExpandableListView) centre.findViewById(R.id.expand_list_view);
        ExpandableListAdapter a = records.getExpandableListAdapter();
        String months = "";
        for (int i = 0; i < a.getGroupCount(); i++) {
            View month = a.getGroupView(i, true, null, records);
            // Each group becomes "month cost recharge [row, row];", and its rows are joined by
            // commas in list order.
            months += text(month, R.id.tv_time) + " " + text(month, R.id.tv_cost_coin) + " "
                    + text(month, R.id.tv_recharge_coin) + " [";
            for (int j = 0; j < a.getChildrenCount(i); j++) {
                View r = a.getChildView(i, j, false, null, records);
                months += (j > 0 ? ", " : "") + text(r, R.id.tv_cost_info) + " " + text(r, R.id.tv_coin);
            }
            months += "];";
        }
        // A refresh view still scrolled away from 0 means a header or footer load is still
        // showing, and this is marked so expect keeps polling.
        return centre.findViewById(R.id.refresh_view).getScrollY() == 0 ? months : months + " (loading)";
    }

    @Test
    public void recordsListTheMonthsRechargesAndPurchasesAndLoadEarlierMonths() throws Exception {
        loggedIn(MDN, "1234");
        // 100 coins two months ago, 10 one month ago and 50 now give the balance of 160 waited for
        // below.
        rechargedMonthsAgo(2, "c100");
        rechargedMonthsAgo(1, "c10");
        ShopApi.rechargePaid(server, MDN, "c50");
        UserCenterActivity centre = userCentre(startApp());
        waitFor(() -> text(centre, R.id.money_tv).equals("160"));
        // Hot prop 3 costs 10 coins, which shows up as this month's spending.
        hotProp(centre, 3).findViewById(R.id.btn_buy).performClick();
        tapDialog(R.id.btn_sure);
        waitForToast("购买成功");

        centre.findViewById(R.id.btn_records_of_consumption).performClick();
        // The current month shows 10 spent and 50 recharged, with the recharge listed before the
        // purchase.
        String now = monthsAgo(0, "MM月") + " 消费：10金币 充值：50金币 [50金币 +50金币, 购买开机提醒 -10金币];";
        expect(now, () -> months(centre));

        // each pull up brings in the month before the earliest one shown, newest first
        String earlier = monthsAgo(1, "MM月") + " 消费：0金币 充值：10金币 [10金币 +10金币];";
        // The first pull adds last month's 10-coin recharge; the second adds the 100 coins from
        // two months ago.
        pull(centre, false);
        expect(now + earlier, () -> months(centre));
        pull(centre, false);
        expect(now + earlier + monthsAgo(2, "MM月") + " 消费：0金币 充值：100金币 [100金币 +100金币];", () -> months(centre));
    }

    @Test
    public void aTileOffersItsPropAndBuyingItUnlocksTheTile() throws Exception {
        loggedIn(MDN, "1234");
        ShopApi.rechargePaid(server, MDN, "c50");
        Activity main = startApp();
        // the login's profile query gives the buy dialog its balance
        waitFor(() -> UserModel.getInstance().getUserInfo().coin == 50);

        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        // Tile 1 is locked without its prop, so clicking it asks whether to buy it. Confirming
        // opens the shop filtered to the one prop.
        grid.performItemClick(row(grid, 1), 1, 1);
        tapDialog(R.id.btn_sure);
        ShoppingMallActivity shop = next(main);
        ListView list = (ListView) shop.findViewById(R.id.shoppingmall_list);
        waitFor(() -> list.getCount() == 1);
        assertEquals("商城", text(shop, R.id.tv_title));

        list.performItemClick(row(list, 0), 0, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("忙漏话", text(detail.getWindow().getDecorView(), R.id.tv_prop_name));
        // This prop is counted in uses, 30 of them, and not in days.
        assertEquals("可用次数：30次", text(detail.getWindow().getDecorView(), R.id.tv_propday));
        tapDialog(R.id.btn_buy);
        assertEquals("价格", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.prop_price_title_tv));
        tapDialog(R.id.btn_sure);
        waitForToast("购买成功");
        // The balance falls from 50 to 20, so this prop costs 30.
        waitFor(() -> UserModel.getInstance().getUserInfo().coin == 20);
        assertTrue(server.account(MDN).bought.contains("1"));
        // Buying the prop changes the stored scene state for menu 1.
        assertEquals(2, SessionModel.getInstance().getSceneStatByMenuid(1));
        // the prop bought is offered for renewal
        expect("续购", () -> text(row(list, 0), R.id.btn_buy));

        grid.performItemClick(row(grid, 1), 1, 1);
        // The same tile now opens the busy-call list instead of offering the prop.
        assertEquals(BusyAnswerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theShopBannerShowsTheAdThenTheReaderImageInTurn() throws Exception {
        loggedIn(MDN, "1234");
        Activity main = startApp();
        main.findViewById(R.id.btn_shop).performClick();
        ShoppingMallActivity shop = next(main);
        ListView list = (ListView) shop.findViewById(R.id.shoppingmall_list);
        // The unfiltered shop lists all 8 props.
        waitFor(() -> list.getCount() == 8);
        // a row that showed a promotion's struck price, reused for a plain one, is not struck
        View reused = list.getAdapter().getView(0, row(list, 2), list);
        assertEquals("价格：30金币", text(reused, R.id.prop_origin_price_tv));
        assertEquals(0, ((TextView) reused.findViewById(R.id.prop_origin_price_tv)).getPaintFlags()
                & Paint.STRIKE_THRU_TEXT_FLAG);
        View ad = shop.findViewById(R.id.adview);
        View reader = shop.findViewById(R.id.img_lereader);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // After 5 seconds the ad hides and the reader image shows; 10 seconds later the reader is
        // gone and the ad is back.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, reader.getVisibility());
        assertEquals(View.INVISIBLE, ad.getVisibility());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.GONE, reader.getVisibility());
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void aPaidRechargeCreditsThePackageAndShowsItsRecord() throws Exception {
        loggedIn(MDN, "1234");
        UserCenterActivity centre = userCentre(startApp());
        waitFor(() -> text(centre, R.id.money_tv).equals("0"));
        centre.findViewById(R.id.btn_recharge).performClick();
        GridView meals = (GridView) centre.findViewById(R.id.recharge_money_grid);
        // Three recharge packages load. The first is 10 coins, and paying for the second gives 50.
        waitFor(() -> meals.getCount() == 3);
        assertEquals("10", text(row(meals, 0), R.id.tv_recharge_money));
        meals.performItemClick(row(meals, 1), 1, 1);

        // Makes the stubbed payment SDK report the next payment as paid.
        AlipayApi.answerNextPaymentPaid();
        ((ViewGroup) centre.findViewById(R.id.container_layout)).getChildAt(0)
                .findViewById(R.id.btn_recharge).performClick();
        waitFor(() -> text(centre, R.id.money_tv).equals("50"));

        centre.findViewById(R.id.btn_records_of_consumption).performClick();
        expect(monthsAgo(0, "MM月") + " 消费：0金币 充值：50金币 [50金币 +50金币];", () -> months(centre));
    }

    @Test
    public void tooFewCoinsOfferARechargeAnUnpaidOneCreditsNothingAndTheServerRefusesAStaleBalance() throws Exception {
        loggedIn(MDN, "1234");
        UserCenterActivity centre = userCentre(startApp());
        waitFor(() -> text(centre, R.id.money_tv).equals("0"));
        // With 0 coins, buying hot prop 0 brings up an offer to recharge instead of a purchase.
        hotProp(centre, 0).findViewById(R.id.btn_buy).performClick();
        tapDialog(R.id.btn_sure);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("您的金币余额不足，是否前往充值？", text(offer.getWindow().getDecorView(), R.id.dlg_message));
        tapDialog(R.id.btn_sure);
        Dialog recharge = ShadowDialog.getLatestDialog();
        GridView meals = (GridView) recharge.findViewById(R.id.recharge_money_grid);
        waitFor(() -> meals.getCount() == 3);
        // No paid answer is primed for this payment, so it goes through unpaid: the recharge
        // dialog closes and a waiting dialog shows until the result is handled.
        recharge.findViewById(R.id.btn_recharge).performClick();
        assertFalse(recharge.isShowing());
        Dialog waiting = ShadowDialog.getLatestDialog();
        waitFor(() -> !waiting.isShowing());
        // Runs any work left queued once the waiting dialog has closed.
        ShadowLooper.idleMainLooper();

        // After a refresh, the unpaid recharge has left no record and no coins.
        pull(centre, true);
        centre.findViewById(R.id.btn_records_of_consumption).performClick();
        waitFor(() -> centre.findViewById(R.id.tv_empty_tip) != null);
        assertEquals("暂无充值消费记录", text(centre, R.id.tv_empty_tip));
        assertEquals("0", text(centre, R.id.money_tv));

        // a balance cached before the coins were spent elsewhere
        UserModel.getInstance().getUserInfo().coin = 30;
        ShadowToast.reset();
        // The cached 30 coins pass the app's own check, but the server still refuses the purchase,
        // and prop "1" stays unbought.
        centre.findViewById(R.id.btn_already_buy).performClick();
        hotProp(centre, 0).findViewById(R.id.btn_buy).performClick();
        tapDialog(R.id.btn_sure);
        waitForToast("金币余额不足，请先充值");
        assertFalse(server.account(MDN).bought.contains("1"));

        // the closed dialog's recharge view no longer answers the recharge tab's trade number
        centre.findViewById(R.id.btn_recharge).performClick();
        server.reset();
        ShadowToast.reset();
        ((ViewGroup) centre.findViewById(R.id.container_layout)).getChildAt(0)
                .findViewById(R.id.btn_recharge).performClick();
        waitForToast("该充值套餐不存在");
        // Only one toast is shown, from the recharge tab.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
