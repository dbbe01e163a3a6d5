/*
 * Drives the paid-ad screens end to end under Robolectric, against a StandInServer that each test
 * starts fresh and stops afterwards. The helpers chain in order. openAds builds the main screen,
 * follows its tile to the ad screen and builds the recommended tab's activity, keeping it in the
 * recommended field. showAll switches to the other tab, shownList waits for a list to fill, and
 * openFirst opens its first row's detail page. Detail tests then press buttons, answer the
 * character dialog by tapping its drawn view, and check what the server recorded, how often it was
 * asked and the account's balance.
 */
package com.rentabex.belmeza.activities.zq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.widget.InputMessageDialog;
import com.rentabex.belmeza.widget.ZqYanZMDialog;
import com.rentabex.belmeza.widget.jazzylistview.XListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** Ads that pay, from the home tab's 赚钱 tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ZqAdvJobsTest {

    /**
     * Fresh for each test; its published ads, recorded requests and posted bodies are what the
     * assertions read.
     */
    private StandInServer server;
    /**
     * The logged-in user; its paymoney is read to check whether a reward was credited.
     */
    private StandInServer.Account account;
    /**
     * Set by each openAds call, so shownList(recommended, …) needs openAds first, and a second
     * openAds replaces it with a new tab activity.
     */
    private ZQAdvRecommendListActivity recommended;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        account = Host.login(server, "13800000001");
        // Gives every media source a 100 ms duration and no preparation delay, so any player a
        // screen creates can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void stopServer() {
        // Runs even when a test fails, since JUnit calls @After methods either way.
        server.stop();
    }

    /**
     * The 赚钱 tile: the ad screen with its recommended tab. Robolectric's TabHost hosts no
     * activities, so the test does the host's part of the tab's LocalActivityManager: it starts the
     * tab's activity from the tab's intent while the ad screen is created, before it resumes.
     */
    private ZQAdvActivity openAds() throws Exception {
        // setup() takes MainActivity through create, start and resume so its tile can be clicked.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_zhuanqian_ib).performClick();
        // The ad screen is built from the intent MainActivity recorded as started, so it gets
        // whatever extras the tile put there.
        ActivityController<ZQAdvActivity> ads = Robolectric.buildActivity(ZQAdvActivity.class,
                shadowOf(main).getNextStartedActivity()).create().start().postCreate(null);
        // The cast fails with ClassCastException if the "hbkws" spec's intent names another
        // activity.
        recommended = (ZQAdvRecommendListActivity) openTab(ads.get(), "hbkws");
        ads.resume().visible();
        return ads.get();
    }

    private static Activity openTab(ZQAdvActivity ads, String tag) throws Exception {
        // The spec's shadow holds the content intent the ad screen gave the tab, which is read
        // back here.
        TabHost.TabSpec spec = shadowOf((TabHost) ads.findViewById(android.R.id.tabhost)).getSpecByTag(tag);
        Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
        // The class comes from the intent's component name, so a tab intent without an explicit
        // component would fail here with a NullPointerException.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** The 全部 tab's indicator, and the all-ads activity it shows. */
    private static ZQAdvAllListActivity showAll(ZQAdvActivity ads) throws Exception {
        // The indicator is clicked first so the TabHost switches to the "hbkys" tab, then that
        // tab's activity is built the way openTab builds the other one.
        TabHost.TabSpec spec = shadowOf((TabHost) ads.findViewById(android.R.id.tabhost)).getSpecByTag("hbkys");
        ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView().performClick();
        return (ZQAdvAllListActivity) openTab(ads, "hbkys");
    }

    /** A list screen's list, once it holds the given number of ads. */
    private static XListView shownList(Activity activity, int count) {
        XListView list = (XListView) activity.findViewById(R.id.zjb_listview);
        // The adapter counts two rows beyond the ads, so one ad means waiting for a count of 3 and
        // an empty list for 2, as the last test checks.
        Host.idleUntil(() -> list.getAdapter().getCount() == count + 2);
        return list;
    }

    /** The detail page of a list's first row. */
    private static ZQAdvDetailActivity openFirst(XListView list) throws Exception {
        // populateItems lays the rows out so the click at position 1, which the tests treat as the
        // first ad, has a child to land on.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);
        ZQAdvDetailActivity detail = (ZQAdvDetailActivity) Host.next((Activity) list.getContext());
        // The tests take the page as loaded once yhj_btn turns disabled; assertions made earlier
        // could see a half-filled page.
        Host.idleUntil(() -> !detail.findViewById(R.id.yhj_btn).isEnabled());
        return detail;
    }

    /**
     * Returns the last shown dialog that is of the type and still showing, or null when there is
     * none; closed dialogs of the same type are passed over.
     */
    private static Dialog shown(Class<?> type) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = dialog;
            }
        }
        return found;
    }

    /** The answer's characters as drawn, six boxes of 100 px across 600 px. */
    private static View drawnCode(Dialog dialog) {
        // Measures, lays out and draws the view at 600 by 96, so the taps below meet the geometry
        // they assume rather than a view with zero width.
        View code = dialog.findViewById(R.id.yzm_tv);
        code.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY));
        code.layout(0, 0, 600, 96);
        code.draw(new Canvas(Bitmap.createBitmap(600, 96, Bitmap.Config.ARGB_8888)));
        return code;
    }

    /** Taps the answer's characters one by one until the answer is taken (the dialog closes). */
    private static void answer(Dialog dialog) {
        View code = drawnCode(dialog);
        for (int i = 0; i < 6 && dialog.isShowing(); i++) {
            // Box i spans x = 100*i to 100*i + 99, so x = 100*i + 55 lands 5 px right of each
            // box's centre (55, 155, … 555), and y = 48 is the middle of 96. The loop stops early
            // once the dialog closes.
            tap(code, 100 * i + 55, 48);
        }
    }

    private static void tap(View view, float x, float y) {
        // Down and up share one timestamp and one point, so the view sees a tap with no movement.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void recommendedAndAllListsShowWhatWasPublished() throws Exception {
        // Only this ad is published with the last argument true, and the recommended list expects
        // 1 ad while the all list expects 2.
        server.publishAd("新品上市", "好运小店", "0.50", true);
        server.publishAd("周末特惠", "好运小店", "0.30", false);
        ZQAdvActivity ads = openAds();
        XListView list = shownList(recommended, 1);
        assertTrue(Host.visibleText(list), Host.visibleText(list).contains("新品上市"));
        assertFalse(Host.visibleText(list), Host.visibleText(list).contains("周末特惠"));

        ZQAdvAllListActivity allAds = showAll(ads);
        XListView all = shownList(allAds, 2);
        assertTrue(Host.visibleText(all), Host.visibleText(all).contains("周末特惠"));

        // a pull-down loads the list again behind a loading dialog, which the answer closes
        int asked = Host.asked(server, "/app/ab/queryList");
        allAds.onRefresh();
        Host.answered(server, "/app/ab/queryList", asked + 1);
        shownList(allAds, 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void answeringTheAdPaysItsRewardOnce() throws Exception {
        server.publishAd("看广告领红包", "好运小店", "0.50", true);
        openAds();
        ZQAdvDetailActivity detail = openFirst(shownList(recommended, 1));
        // The detail page posts a browse record with browse "1" for the ad, and the wait makes
        // sure it arrived before the reward is asked for.
        Host.idleUntil(() -> "1".equals(server.posted("ad").get(0).optString("browse")));

        detail.findViewById(R.id.zjb_detail_get_btn).performClick();
        Dialog question = shown(ZqYanZMDialog.class);
        // answer() taps until the dialog closes, and the next assertion proves the taps were
        // accepted rather than the loop running out.
        answer(question);
        assertFalse(question.isShowing());
        // Waits for both the reward request and the hidden loading view, so the button text read
        // next is the one set after the server answered.
        Host.idleUntil(() -> server.requests.contains("/app/ab/get/add")
                && detail.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        assertEquals("已领取", ((Button) detail.findViewById(R.id.zjb_detail_get_btn)).getText().toString());
        assertEquals("0.50", account.paymoney);

        // A fresh ad screen opens the same ad again; its get button is disabled and the balance
        // stays 0.50 rather than 1.00.
        openAds();
        ZQAdvDetailActivity again = openFirst(shownList(recommended, 1));
        assertFalse(again.findViewById(R.id.zjb_detail_get_btn).isEnabled());
        assertEquals("0.50", account.paymoney);
    }

    @Test
    public void aTapBesideTheCharactersIsNoAnswer() throws Exception {
        server.publishAd("看广告领红包", "好运小店", "0.50", true);
        openAds();
        ZQAdvDetailActivity detail = openFirst(shownList(recommended, 1));
        detail.findViewById(R.id.zjb_detail_get_btn).performClick();
        Dialog question = shown(ZqYanZMDialog.class);
        // x = 300 is the border between the third and fourth boxes and y = 2 the top edge, away
        // from the points answer() uses; the dialog stays open and no reward is requested.
        tap(drawnCode(question), 300, 2);
        assertTrue(question.isShowing());
        assertFalse(server.requests.contains("/app/ab/get/add"));
    }

    @Test
    public void detailFavouritesReportsAndGoesBackToTheAllList() throws Exception {
        JSONObject shop = server.openShop(account, "好运小店", "100.00");
        server.addShopGoods(shop, "保温杯", "39.00", "1");
        server.publishPacket(account, "ad", "1", "看广告领红包", "0.50", 1);
        // This tip is the one the report dialog's tip1 selects below, and its text is what the
        // report must carry.
        server.addTip("1", "虚假广告");
        ZQAdvDetailActivity detail = openFirst(shownList(showAll(openAds()), 1));
        // the shop sells goods and offers no coupon
        assertTrue(detail.findViewById(R.id.tjsp_btn).isEnabled());
        detail.findViewById(R.id.tjsp_btn).performClick();
        // The goods page opened is a web page whose url carries this shop's shop_number.
        assertEquals("http://mall.example/goods?shop_number=" + shop.getString("shop_number"),
                shadowOf(detail).getNextStartedActivity().getStringExtra("url"));

        detail.findViewById(R.id.lay_favorite).performClick();
        Host.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject favourite = server.posted("favourite").get(0);
        // The favourite is recorded with type "2" and the logged-in user's id.
        assertEquals("2", favourite.getString("type"));
        assertEquals(account.user_id, favourite.getString("user_id"));

        detail.findViewById(R.id.lay_jubao).performClick();
        Host.idleUntil(() -> shown(InputMessageDialog.class) != null);
        Dialog report = shown(InputMessageDialog.class);
        report.findViewById(R.id.tip1).performClick();
        report.findViewById(R.id.dialog_button_ok).performClick();
        Host.idleUntil(() -> !report.isShowing());
        assertEquals("虚假广告", server.posted("report").get(0).getString("content"));

        // Sharing is clicked with no check on its outcome; the test still fails if the click
        // throws.
        detail.findViewById(R.id.lay_share).performClick();

        // Exactly one queryByAdIDAndUserID request has been made before going back, and the back
        // key must lead to a second.
        assertEquals(1, Host.asked(server, "/app/ab/queryByAdIDAndUserID"));
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idleUntil(() -> Host.asked(server, "/app/ab/queryByAdIDAndUserID") == 2);
    }

    @Test
    public void olderListShowsTheAdsAndOpensOne() throws Exception {
        // The 全部 list is opened before any ad exists, so its adapter holds only the two extra
        // rows.
        XListView allAds = shownList(showAll(openAds()), 0);
        server.publishAd("看广告领红包", "好运小店", "0.50", false);
        // ZQAdvListActivity is built on its own, outside the ad screen, and loads the ad published
        // after the 全部 list was filled.
        ZQAdvListActivity list = Robolectric.buildActivity(ZQAdvListActivity.class).setup().get();
        XListView view = (XListView) list.findViewById(R.id.zjb_listview);
        Host.idleUntil(() -> view.getAdapter().getCount() == 3);
        assertTrue(Host.visibleText(view), Host.visibleText(view).contains("看广告领红包"));
        ZQAdvDetailActivity detail = openFirst(view);

        // going back tells the 全部 list, opened earlier and empty, to refresh the ad it opened: none
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // Still one query, and the 全部 list's count stays 2, its two extra rows.
        assertEquals(1, Host.asked(server, "/app/ab/queryByAdIDAndUserID"));
        assertEquals(2, allAds.getAdapter().getCount());
    }
}
