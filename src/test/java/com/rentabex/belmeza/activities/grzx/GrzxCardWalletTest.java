/*
 * Covers the coupon and member-card screens of the card wallet. Data is seeded with giveCoupon and
 * giveMemberCard, including a coupon for another account that must not be listed. Screens are
 * reached through Host.fromMineTab or built directly. Rows are found by searching the window's
 * decor view for a list row whose visible text holds a string, so the same helper works inside
 * tabs. GrzxKqkActivity's tab activities are built by hand through tab, from the intent each tab
 * spec holds. The last test waits a further second and counts server queries to check that the
 * cards load once.
 */
package com.rentabex.belmeza.activities.grzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The coupons the user holds, their detail, member cards, and the two as tabs. */
@RunWith(RobolectricTestRunner.class)
public class GrzxCardWalletTest {

    private StandInServer server;
    private StandInServer.Account account;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        account = Host.login(server, "13800000024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The list row under this view holding the text, or null. */
    private static View row(View root, String text) {
        // The looper is idled so that rows for newly arrived data are laid out. This runs at each
        // level of the recursion, and once the looper is empty it does nothing.
        shadowOf(Looper.getMainLooper()).idle();
        // Inside a ListView only direct children are compared. Other groups are searched depth
        // first, but only while they are visible, so a hidden tab's rows are not returned. The
        // first match wins.
        if (root instanceof ListView) {
            ListView list = (ListView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Host.visibleText(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        } else if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(View row) {
        // The row's direct parent must be the ListView. performItemClick at the row's position
        // reaches the list's item listener as a tap would, with id 0.
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCouponsHeldAndTheirDetail() throws Exception {
        // giveCoupon returns a JSON object whose first holders entry carries the coupon_code that
        // the detail screen must show.
        String code = server.giveCoupon(account, "街角小店", "满100减20", "100", "20").getJSONArray("holders")
                .getJSONObject(0).getString("coupon_code");
        // A coupon given to another account checks that only the logged-in user's coupons are
        // listed.
        server.giveCoupon(server.createAccount("13800000099"), "别家", "满50减5", "50", "5");
        Activity coupons = Host.fromMineTab(R.id.grzx_kqk);
        assertTrue(coupons instanceof GrzxKqkYhqFragmentActivity);
        View decor = coupons.getWindow().getDecorView();
        Host.idleUntil(() -> row(decor, "满100减20") != null);
        assertTrue(Host.visibleText(row(decor, "满100减20")).contains("￥20"));
        assertEquals(null, row(decor, "满50减5"));

        tap(row(decor, "满100减20"));
        Activity detail = Host.next(coupons);
        assertTrue(detail instanceof GrzxKqkYhqDetailActivity);
        assertEquals("满100减20", text(detail, R.id.grzx_kqk_title_tv));
        // The line is built from the man value "100" given to giveCoupon.
        assertEquals("消费满100使用", text(detail, R.id.grzx_kqk_xf_tv));
        assertEquals(code, text(detail, R.id.grzx_kqk_qm_tv));
        assertEquals("有效期至2027年12月31日", text(detail, R.id.grzx_kqk_yxq_tv));
    }

    @Test
    public void usedCouponsComeMarkedAfterUsableOnes() throws Exception {
        // The holder's type is set to "2". The assertions below expect this coupon to come after
        // the other one and to show its kqk_ygq_iv mark.
        server.giveCoupon(account, "街角小店", "满100减20", "100", "20").getJSONArray("holders").getJSONObject(0)
                .put("type", "2");
        server.giveCoupon(account, "街角小店", "满50减5", "50", "5");
        Activity coupons = Host.fromMineTab(R.id.grzx_kqk);
        View decor = coupons.getWindow().getDecorView();
        Host.idleUntil(() -> row(decor, "满100减20") != null && row(decor, "满50减5") != null);
        ListView list = (ListView) coupons.findViewById(R.id.xListView);
        View used = row(decor, "满100减20");
        // Position in the list, not order on screen, sets which coupon comes first.
        assertTrue(list.getPositionForView(row(decor, "满50减5")) < list.getPositionForView(used));
        assertEquals(View.VISIBLE, used.findViewById(R.id.kqk_ygq_iv).getVisibility());
        assertEquals(View.GONE, row(decor, "满50减5").findViewById(R.id.kqk_ygq_iv).getVisibility());
    }

    @Test
    public void withNoCouponTheWalletSaysSo() throws Exception {
        Activity coupons = Host.fromMineTab(R.id.grzx_kqk);
        Host.idleUntil(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.tv_empty).getVisibility());
    }

    /** Starts the activity a tab of the card wallet holds, as its LocalActivityManager would. */
    private static Activity tab(TabHost tabs, String tag) throws ClassNotFoundException {
        // getSpecByTag gives the tab spec. Its content intent names the activity class, which is
        // loaded by name and built with that same intent.
        Intent intent = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void cardWalletHoldsMemberCardsAndCouponsAsTabs() throws Exception {
        server.giveMemberCard(account, "街角小店", "金卡", "8.8");
        server.giveCoupon(account, "街角小店", "满100减20", "100", "20");
        GrzxKqkActivity wallet = Robolectric.buildActivity(GrzxKqkActivity.class).setup().get();
        TabHost tabs = (TabHost) wallet.findViewById(android.R.id.tabhost);
        // The wallet opens on the member-card tab; clicking the coupon tab's indicator view
        // switches the current tag to KqkYhq.
        assertEquals("KqkHyk", tabs.getCurrentTabTag());
        View couponTab = shadowOf(shadowOf(tabs).getSpecByTag("KqkYhq")).getIndicatorAsView();
        assertEquals("优惠券", ((TextView) couponTab.findViewById(R.id.tab_label)).getText().toString());
        couponTab.performClick();
        assertEquals("KqkYhq", tabs.getCurrentTabTag());

        Activity cards = tab(tabs, "KqkHyk");
        View decor = cards.getWindow().getDecorView();
        Host.idleUntil(() -> row(decor, "金卡") != null);
        // The "8.8" given to giveMemberCard shows with the suffix 折.
        assertTrue(Host.visibleText(row(decor, "金卡")).contains("8.8折"));
        tap(row(decor, "金卡"));
        assertTrue(Host.next(cards) instanceof GrzxKqkHykDetailActivity);

        Activity coupons = tab(tabs, "KqkYhq");
        Host.idleUntil(() -> row(coupons.getWindow().getDecorView(), "满100减20") != null);
    }

    @Test
    public void memberCardsLoadOnceWhenOpened() throws Exception {
        server.giveMemberCard(account, "街角小店", "金卡", "8.8");
        Activity cards = Robolectric.buildActivity(GrzxKqkHykFragmentActivity.class).setup().get();
        View decor = cards.getWindow().getDecorView();
        Host.idleUntil(() -> row(decor, "金卡") != null);
        // After the first row appears, the test waits a further second of clock time so that a
        // repeated request would have arrived before the count is checked.
        long settled = System.currentTimeMillis() + 1000;
        Host.idleUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(1, Host.asked(server, "/app/membercard/member_query"));
        // split with limit -1 keeps trailing empty pieces, so pieces minus one is the number of
        // times the card name appears. For example, "x金卡" splits into two pieces, which counts
        // one.
        assertEquals(1, Host.visibleText(decor).split("金卡", -1).length - 1);
    }
}
