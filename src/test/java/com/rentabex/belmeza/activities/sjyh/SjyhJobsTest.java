/*
 * Tests the merchant-discount screen, opened from the home tab, against a local server seeded with
 * categories and coupons tied to city codes. load and isLoading work as they do in MallJobsTest.
 * load waits for the request count to grow, drains the main looper, then waits until no
 * non-AlertDialog dialog is showing. rows here keeps only the first line of each data row, so a
 * list reads as "火锅满100减10|住两晚减50|". The last two tests open screens directly, with no login.
 */
package com.rentabex.belmeza.activities.sjyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.activities.base.CitySelecteActivity;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Merchant discounts by category and city. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SjyhJobsTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in and opens 优惠 from the home tab; waits for the first list. */
    private SjyhMainActivity openDiscounts() throws Exception {
        Host.login(server, "13800000001");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_jiashipin_ib).performClick();
        SjyhMainActivity discounts = (SjyhMainActivity) Host.next(main);
        // The first list counts as loaded once show_query has reached the server and no loading
        // dialog shows.
        Host.idleUntil(() -> server.requests.contains("/app/coupon/show_query") && !isLoading());
        return discounts;
    }

    private void load(Runnable action) {
        int before = server.requests.size();
        action.run();
        Host.idleUntil(() -> server.requests.size() > before);
        shadowOf(Looper.getMainLooper()).idle();
        Host.idleUntil(() -> !isLoading());
    }

    private boolean isLoading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof AlertDialog);
    }

    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            // split("\n")[0] keeps only a row's title line, so the comparisons ignore any other
            // text in the row.
            text.append(Host.visibleText(adapter.getView(i, null, list)).split("\n")[0]).append('|');
        }
        return text.toString();
    }

    @Test
    public void discountsByCategoryAndCityOpenTheOneClicked() throws Exception {
        String food = server.addCategory("餐饮");
        String hotel = server.addCategory("酒店");
        // Two coupons are in 110100, the city listed by default, and 上海烤鸭 is in 310100, which only
        // appears after picking 上海.
        server.addDiscountCoupon("火锅满100减10", food, "110100");
        server.addDiscountCoupon("住两晚减50", hotel, "110100");
        server.addDiscountCoupon("上海烤鸭", food, "310100");
        SjyhMainActivity discounts = openDiscounts();
        ListView list = (ListView) discounts.findViewById(R.id.xListView);
        assertEquals("所有行业", ((TextView) discounts.findViewById(R.id.hy)).getText().toString());
        assertEquals("火锅满100减10|住两晚减50|", rows(list));

        discounts.findViewById(R.id.layout_hy).performClick();
        load(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1));
        assertEquals("酒店", ((TextView) discounts.findViewById(R.id.hy)).getText().toString());
        assertEquals("住两晚减50|", rows(list));

        discounts.findViewById(R.id.layout_hy).performClick();
        // Item 0 resets the category to all before the city changes, so the 上海 list is not
        // filtered to 酒店.
        load(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0));
        discounts.findViewById(R.id.layout_area).performClick();
        CitySelecteActivity picker = (CitySelecteActivity) Host.next(discounts);
        ((EditText) picker.findViewById(R.id.et_search)).setText("上海");
        ListView results = (ListView) picker.findViewById(R.id.listview_search_result);
        load(() -> results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0));
        assertEquals("上海烤鸭|", rows(list));

        // Position 1 is the first data row after the header. Its URL ends in 3 because 上海烤鸭 was
        // the third coupon added.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent page = shadowOf(discounts).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://shop.example/coupon/3", page.getStringExtra("url"));
        assertEquals("上海烤鸭", page.getStringExtra("title"));
    }

    @Test
    public void categoryWithoutDiscountsSaysSo() throws Exception {
        String food = server.addCategory("餐饮");
        server.addCategory("酒店");
        server.addDiscountCoupon("火锅满100减10", food, "110100");
        SjyhMainActivity discounts = openDiscounts();
        discounts.findViewById(R.id.layout_hy).performClick();
        // Item 1 is 酒店, which has no coupons, so the list is empty and a 没有数据 toast is shown.
        load(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1));
        assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
        assertEquals("", rows((ListView) discounts.findViewById(R.id.xListView)));
    }

    @Test
    public void withoutCategoriesTheScreenCloses() throws Exception {
        // Without categories on the server, the screen finishes with the 请求失败 toast.
        Activity discounts = Robolectric.buildActivity(SjyhMainActivity.class).setup().get();
        Host.idleUntil(discounts::isFinishing);
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardsAndCouponsPageShowsItsRows() {
        Activity page = Robolectric.buildActivity(SjyhHykOrYhqActivity.class).setup().get();
        assertEquals("会员卡/优惠券", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
        // The page shows four rows without any server data being set up.
        assertEquals(4, ((ListView) page.findViewById(R.id.sj_list)).getAdapter().getCount());
        page.findViewById(R.id.top_left).performClick();
        assertTrue(page.isFinishing());
    }
}
