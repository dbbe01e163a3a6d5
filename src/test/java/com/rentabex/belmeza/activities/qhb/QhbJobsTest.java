/*
 * Tests the red-packet flows against a local server that each test seeds with published packets,
 * recorded grabs, a shop, coupons and tips. Setup starts the server and logs in one account; tests
 * read that account's paymoney string to see what a grab paid. The helpers form a chain. openList
 * clicks the home tile and waits for the rows, then openFirst clicks the first row and waits for
 * the grab screen to settle. inputDialog finds the message or report dialog that the preview
 * opens. openList stores the home controller in main, so a test can pause and resume the home
 * later.
 */
package com.rentabex.belmeza.activities.qhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.widget.InputMessageDialog;
import com.rentabex.belmeza.widget.jazzylistview.XListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Grabbing red packets, from the home tab's 抢红包 tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class QhbJobsTest {

    private StandInServer server;
    /**
     * Logged in before every test. Its paymoney starts at "0.00", as
     * aPacketWithNoneLeftCanNotBeGrabbed checks.
     */
    private StandInServer.Account account;
    /**
     * Set only by openList; a test that skips openList must not use it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        account = Host.login(server, "13800000001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The message or report dialog on screen. */
    private static Dialog inputDialog() {
        // Keeps the last shown InputMessageDialog that is still showing, or null when none is.
        // Callers poll it until it is non-null.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof InputMessageDialog && dialog.isShowing()) {
                found = dialog;
            }
        }
        return found;
    }

    /** The home tab's 抢红包 tile, then the list once it shows what was published. */
    private QHBlistActivity openList(int shown) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_qianghongbao_ib).performClick();
        QHBlistActivity list = (QHBlistActivity) Host.next(main.get());
        XListView view = (XListView) list.findViewById(R.id.xListView);
        // The adapter counts two views besides the data rows, so one published packet is waited
        // for as a count of 3.
        Host.idleUntil(() -> view.getAdapter().getCount() == shown + 2);
        return list;
    }

    /** The grab screen of the list's first packet, once its state has come. */
    private QHBActivity openFirst(QHBlistActivity list) throws Exception {
        XListView view = (XListView) list.findViewById(R.id.xListView);
        // populateItems lays out the list's children so that performItemClick can reach position
        // 1, the first data row after the header.
        shadowOf(view).populateItems();
        shadowOf(view).performItemClick(1);
        QHBActivity grab = (QHBActivity) Host.next(list);
        // The screen settles on one of three views. qiang means the packet can still be grabbed,
        // sorry means none is left, and qiang_result means this account has already grabbed.
        Host.idleUntil(() -> grab.findViewById(R.id.qiang).getVisibility() == View.VISIBLE
                || grab.findViewById(R.id.sorry).getVisibility() == View.VISIBLE
                || grab.findViewById(R.id.qiang_result).getVisibility() == View.VISIBLE);
        return grab;
    }

    @Test
    public void grabbingAPacketAddsItsShareToTheBalanceOnce() throws Exception {
        // 10.00 split among 4 gives a share of 2.50. The money view is expected to show "2.5" and
        // the account to hold "2.50".
        server.publishPacket("hb", "开业大吉", "好运小店", "10.00", 4);
        QHBlistActivity list = openList(1);
        assertTrue(Host.visibleText(list), Host.visibleText(list).contains("开业大吉"));
        QHBActivity grab = openFirst(list);
        View qiang = grab.findViewById(R.id.qiang);
        Host.idleUntil(() -> qiang.getVisibility() == View.VISIBLE);
        qiang.performClick();
        Host.idleUntil(() -> grab.findViewById(R.id.qiang_result).getVisibility() == View.VISIBLE);
        assertEquals("2.5", ((TextView) grab.findViewById(R.id.money)).getText().toString());
        assertEquals("2.50", account.paymoney);

        // Pausing and resuming the home must make its text show the new balance, 余额:2.50元.
        main.pause().resume();
        Host.idleUntil(() -> Host.visibleText(main.get()).contains("余额:2.50元"));

        // A fresh grab screen built from the same intent must show the result with no grab button,
        // and paymoney stays "2.50", so a share is paid only once.
        QHBActivity again = Robolectric.buildActivity(QHBActivity.class, grab.getIntent()).setup().get();
        Host.idleUntil(() -> again.findViewById(R.id.qiang_result).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.qiang).getVisibility());
        assertEquals("2.50", account.paymoney);
    }

    @Test
    public void aPacketWithNoneLeftCanNotBeGrabbed() throws Exception {
        JSONObject packet = server.publishPacket("hb", "开业大吉", "好运小店", "1.00", 1);
        // The packet has a single share, recorded as taken by user "99" before the screen opens.
        // It is exhausted, and the balance stays "0.00".
        packet.getJSONObject("grabs").put("99", "1.00");
        QHBActivity grab = openFirst(openList(1));
        Host.idleUntil(() -> grab.findViewById(R.id.sorry).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grab.findViewById(R.id.qiang).getVisibility());
        assertEquals("0.00", account.paymoney);
    }

    @Test
    public void friendsHistoryShowsThePacketsGrabbed() throws Exception {
        JSONObject packet = server.publishPacket("hb", "开业大吉", "好运小店", "10.00", 4);
        // This account grabbed two of the three packets. The "grzx" page lists only those two,
        // with the later one, 周年庆, above 开业大吉, and leaves out 新品. Four adapter entries are two
        // rows plus the two extra views.
        packet.getJSONObject("grabs").put(account.user_id, "2.50");
        server.publishPacket("hb", "周年庆", "好运小店", "10.00", 4).getJSONObject("grabs").put(account.user_id, "1.50");
        server.publishPacket("hb", "新品", "好运小店", "10.00", 4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QHBlistActivity.class);
        intent.putExtra("pagetype", "grzx");
        QHBlistActivity history = Robolectric.buildActivity(QHBlistActivity.class, intent).setup().get();
        XListView view = (XListView) history.findViewById(R.id.xListView);
        Host.idleUntil(() -> view.getAdapter().getCount() == 4);
        String text = Host.visibleText(history);
        assertTrue(text, text.indexOf("周年庆") < text.indexOf("开业大吉") && !text.contains("新品"));
        // loading more asks for what is older than the oldest shown: there is none
        history.onLoadMore();
        // The count of 2 covers the first load and this load-more. The adapter count stays at 4
        // because nothing older comes back.
        Host.answered(server, "/app/red/friends/queryLsList", 2);
        assertEquals(4, view.getAdapter().getCount());
        shadowOf(view).populateItems();
        // In the history, a row opens QhbPreviewActivity directly rather than the grab screen.
        shadowOf(view).performItemClick(1);
        assertEquals(QhbPreviewActivity.class.getName(),
                shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewLeavesAMessageFavouritesAndReports() throws Exception {
        // This packet comes from the account's own shop, which has a coupon and two tips. That
        // lets the preview show the coupon, message and report actions against known data.
        JSONObject shop = server.openShop(account, "好运小店", "100.00");
        server.publishPacket(account, "hb", "1", "开业大吉", "10.00", 4);
        server.addCoupon(shop, "满50减10", "50", "10");
        server.addTip("2", "东西很好");
        server.addTip("1", "虚假广告");
        QHBActivity grab = openFirst(openList(1));
        grab.findViewById(R.id.gg).performClick();
        QhbPreviewActivity preview = (QhbPreviewActivity) Host.next(grab);
        assertTrue(Host.visibleText(preview), Host.visibleText(preview).contains("开业大吉"));
        // the shop offers a coupon and sells no goods
        Host.idleUntil(() -> !preview.findViewById(R.id.tjsp_btn).isEnabled());
        assertTrue(preview.findViewById(R.id.yhj_btn).isEnabled());
        preview.findViewById(R.id.yhj_btn).performClick();
        // The coupon URL ends with the shop_number that openShop returned.
        assertEquals("http://mall.example/coupon?shop_number=" + shop.getString("shop_number"),
                shadowOf(preview).getNextStartedActivity().getStringExtra("url"));

        preview.findViewById(R.id.lay_liuyan).performClick();
        Host.idleUntil(() -> inputDialog() != null);
        Dialog dialog = inputDialog();
        // Picking tip1 and pressing OK is expected to post 东西很好, the first tip added, as the
        // message content.
        dialog.findViewById(R.id.tip1).performClick();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        Host.idleUntil(() -> !dialog.isShowing());
        assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
        assertEquals("东西很好", server.posted("liuyan").get(0).getString("content"));

        preview.findViewById(R.id.lay_favorite).performClick();
        Host.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(account.user_id, server.posted("favourite").get(0).getString("user_id"));
        // A second favourite click gives the 您已收藏过了 toast instead of another post, so the posted
        // favourite list stays at one entry.
        preview.findViewById(R.id.lay_favorite).performClick();
        Host.idleUntil(() -> "您已收藏过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.posted("favourite").size());

        preview.findViewById(R.id.lay_jubao).performClick();
        Host.idleUntil(() -> inputDialog() != null);
        Dialog report = inputDialog();
        ((EditText) report.findViewById(R.id.input_text)).setText("虚假广告");
        report.findViewById(R.id.dialog_button_ok).performClick();
        Host.idleUntil(() -> !report.isShowing());
        assertEquals("虚假广告", server.posted("report").get(0).getString("content"));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        server.publishPacket("hb", "开业大吉", "好运小店", "10.00", 4);
        QHBActivity grab = openFirst(openList(1));
        grab.findViewById(R.id.gg).performClick();
        QhbPreviewActivity preview = (QhbPreviewActivity) Host.next(grab);
        preview.findViewById(R.id.lay_liuyan).performClick();
        Host.idleUntil(() -> inputDialog() != null);
        Dialog dialog = inputDialog();
        // The message box is empty, so OK must neither close the dialog nor post anything.
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // No event marks that nothing was sent, so the test polls for about 300 ms of wall-clock
        // time to give any request a chance to arrive.
        long later = System.currentTimeMillis() + 300;
        Host.idleUntil(() -> System.currentTimeMillis() > later);
        assertTrue(dialog.isShowing());
        assertTrue(server.posted("liuyan").isEmpty());
    }
}
