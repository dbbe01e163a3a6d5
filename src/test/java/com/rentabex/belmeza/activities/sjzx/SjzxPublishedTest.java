/*
 * Robolectric tests for the merchant's published packets and ads, run against a StandInServer.
 * Each test starts a fresh server, logs in an account and opens a shop. It publishes items
 * straight into the server, then walks the screens: from MainActivity's seller tab into a list,
 * then into a detail screen. Some tests check what the screens show. Others check the server's own
 * JSON objects, which the screens' requests change in place, so `type`, `tui_money` and
 * `shengyu_money` can be read directly after a take-down.
 */
package com.rentabex.belmeza.activities.sjzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the merchant published: lists, details with claims, take down, messages, QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SjzxPublishedTest {

    /**
     * Replaced for every test by setUp and stopped by tearDown, so no published item carries over
     * between tests.
     */
    private StandInServer server;
    private StandInServer.Account account;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // The login must come before openShop, which takes the account; the shop name given here
        // is the one menu() waits to see in sh_name.
        account = Host.login(server, "13800000005");
        server.openShop(account, "晓梅花店", "80.00");
    }

    @After
    public void tearDown() {
        // Every test starts its own server, so the one started in setUp is stopped here.
        server.stop();
    }

    /** The seller tab's menu entry (grid3 index) opens its screen. */
    private Activity menu(int index) throws Exception {
        // The activity is fully set up before the seller tab is chosen on the next line.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        // The shop name appears only after the seller tab has loaded the shop from the server, so
        // the menu list is ready to click once this holds.
        Host.idleUntil(() -> main.findViewById(R.id.sh_name) != null
                && "晓梅花店".equals(((TextView) main.findViewById(R.id.sh_name)).getText().toString()));
        // Activities started earlier are dropped, so the next started activity is the one the menu
        // click below launches.
        shadowOf(main).clearNextStartedActivities();
        ((ViewGroup) main.findViewById(R.id.list3)).getChildAt(index).performClick();
        return Host.next(main);
    }

    /** The text of the list's row (position counts the header). */
    private static String row(ListView list, int position) {
        // The adapter includes the header, so position 1 is the first published item and 0 is the
        // header.
        ListAdapter adapter = list.getAdapter();
        // A fresh row view is built from the adapter rather than read from the screen, so rows not
        // laid out yet can be read too.
        return Host.visibleText(adapter.getView(position, null, list));
    }

    private static ListView list(Activity screen, int id) {
        ListView list = (ListView) screen.findViewById(id);
        // Blocks until the adapter count exceeds two; only then do the tests read or click rows,
        // so the loaded data is in place.
        Host.idleUntil(() -> list.getAdapter().getCount() > 2);
        return list;
    }

    private static void confirm() {
        // Every take-down asks for confirmation first; this presses the positive button of the
        // most recent alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aPacketIsListedItsClaimsShownAndItIsTakenDown() throws Exception {
        // A 30.00 packet in 10 shares; one claim of 2.50 leaves 30.00 − 2.50 = 27.50, which the
        // detail shows and the take-down later refunds.
        JSONObject packet = server.publishPacket(account, "hb", "1", "端午红包", "30.00", 10);
        server.claim(packet, "13900000009", "2.50");
        Activity hbList = menu(0);
        ListView list = list(hbList, R.id.xListView);
        assertTrue(row(list, 1), row(list, 1).contains("端午红包"));
        assertTrue(row(list, 1), row(list, 1).contains("金额:30元"));

        // Clicks position 1 with id 1, the first item after the header.
        list.performItemClick(null, 1, 1);
        SjzxHBdetailActivity detail = (SjzxHBdetailActivity) Host.next(hbList);
        ListView claims = list(detail, R.id.money_listview);
        assertTrue(row(claims, 1), row(claims, 1).contains("13900000009"));
        assertEquals("余:27.50元", ((TextView) detail.findViewById(R.id.moneyleft)).getText().toString());

        detail.findViewById(R.id.qrcode).performClick();
        SjzxQrcodeActivity qr = (SjzxQrcodeActivity) Host.next(detail);
        assertTrue(((ImageView) qr.findViewById(R.id.qrImage)).getDrawable() != null);

        // Take-down needs the confirmation; after it the server marks the packet type 2 and
        // records the 27.50 still unclaimed as tui_money.
        detail.findViewById(R.id.delete).performClick();
        confirm();
        Host.idleUntil(() -> "下架成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, packet.getInt("type"));
        assertEquals("27.50", packet.getString("tui_money"));
    }

    @Test
    public void anEndedPacketCannotBeTakenDownAgain() throws Exception {
        JSONObject packet = server.publishPacket(account, "hb", "1", "旧红包", "5.00", 5);
        // The packet is marked type 2 before any screen loads it, so the detail sees an item that
        // has already ended.
        packet.put("type", 2);
        Activity hbList = menu(0);
        list(hbList, R.id.xListView).performItemClick(null, 1, 1);
        SjzxHBdetailActivity detail = (SjzxHBdetailActivity) Host.next(hbList);
        // Waits for the title so that delete acts on a detail that has finished loading.
        Host.idleUntil(() -> "旧红包".equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));
        detail.findViewById(R.id.delete).performClick();
        confirm();
        Host.idleUntil(() -> "无法下架".equals(ShadowToast.getTextOfLatestToast()));
        // A refused take-down leaves the type as it was.
        assertEquals(2, packet.getInt("type"));
    }

    @Test
    public void anAdIsListedAndTakenDown() throws Exception {
        // Ads are published through the same call, with "ad" as the kind, and their list sits at
        // menu index 1.
        JSONObject ad = server.publishPacket(account, "ad", "1", "鲜花预订", "20.00", 40);
        Activity adList = menu(1);
        ListView list = list(adList, R.id.xListView);
        assertTrue(row(list, 1), row(list, 1).contains("鲜花预订"));
        list.performItemClick(null, 1, 1);
        SjzxGGdetailActivity detail = (SjzxGGdetailActivity) Host.next(adList);
        Host.idleUntil(() -> Host.visibleText(detail.getWindow().getDecorView()).contains("鲜花预订"));
        detail.findViewById(R.id.delete).performClick();
        confirm();
        Host.idleUntil(() -> "下架成功".equals(ShadowToast.getTextOfLatestToast()));
        // A taken-down ad ends as type 3, unlike a packet's 2; nothing was claimed, so all 20.00
        // remains as shengyu_money.
        assertEquals(3, ad.getInt("type"));
        assertEquals("20.00", ad.getString("shengyu_money"));
    }

    @Test
    public void anAdNoLongerOnTheServerLeavesNoLoadingDialog() throws Exception {
        JSONObject ad = server.publishPacket(account, "ad", "1", "鲜花预订", "20.00", 40);
        Activity adList = menu(1);
        list(adList, R.id.xListView);
        // The ad is removed from the server only after the list has loaded, so the list still
        // shows it but the detail's query finds nothing.
        server.posted("ad").remove(ad);
        // Calling list() again only returns the view, since its count already passed the wait.
        list(adList, R.id.xListView).performItemClick(null, 1, 1);
        Host.next(adList);
        // Once the server has answered the detail's query, any loading dialog the detail opened
        // must have been dismissed.
        Host.answered(server, "/app/ab/queryById");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theMessageBoardShowsWhatUsersLeft() throws Exception {
        JSONObject packet = server.publishPacket(account, "hb", "1", "中秋红包", "10.00", 5);
        // A message left on the packet is what the board at menu index 5 shows under that packet's
        // row.
        server.leaveMessage(packet, "13900000008", "什么时候再发？");
        Activity board = menu(5);
        ListView list = list(board, R.id.xListView);
        assertTrue(row(list, 1), row(list, 1).contains("中秋红包"));
        // Each board row holds its own nested list of messages; it is read from a freshly built
        // row view.
        ListView messages = (ListView) list.getAdapter().getView(1, null, list).findViewById(R.id.content_list);
        // The nested list has no header, so its first message is at position 0.
        assertTrue(row(messages, 0), row(messages, 0).contains("什么时候再发？"));
    }

    @Test
    public void aFriendsPacketIsSharedFromItsDetail() throws Exception {
        // A type "4" packet; this test reaches the list through the result screen instead of the
        // seller menu.
        server.publishPacket(account, "hb", "4", "好友福利", "6.00", 3);
        // The extras are what the result screen reads; closing it with hb_close opens the packet
        // list.
        Intent done = new Intent(RuntimeEnvironment.getApplication(), SjzxHBResultActivity.class)
                .putExtra("type", "1").putExtra("hb_type", "hy");
        SjzxHBResultActivity result = Robolectric.buildActivity(SjzxHBResultActivity.class, done).setup().get();
        result.findViewById(R.id.hb_close).performClick();
        SjzxHBlistActivity hbList = (SjzxHBlistActivity) Host.next(result);
        list(hbList, R.id.xListView).performItemClick(null, 1, 1);
        SjzxHBdetailActivity detail = (SjzxHBdetailActivity) Host.next(hbList);
        // Clicking the top-right control must leave the detail intact, with its end time still
        // shown.
        detail.findViewById(R.id.top_right).performClick();
        assertEquals("结束时间:2026-12-31 23:59", ((TextView) detail.findViewById(R.id.endtime)).getText().toString());
    }
}
