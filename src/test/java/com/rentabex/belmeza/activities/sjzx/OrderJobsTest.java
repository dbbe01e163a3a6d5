/*
 * Drives the shop's order screens against a fresh StandInServer. Each test seeds one order in a
 * given state, opens SjzxOrderActivity, reaches that order's detail through a header cell of the
 * in-progress page, presses one action and checks the order record the server holds. The
 * JSONObject that addOrder returns is the record the screens load, so a put made here reaches the
 * app. The state the app sets is read back from that same object. setUp gives each test a
 * logged-in merchant with a shop, one goods item and one courier; tearDown stops the server.
 */
package com.rentabex.belmeza.activities.sjzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop's orders in progress, done and closed; detail, ship, logistics, close, refund. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * The server, the merchant's shop record and the goods item every order is placed for; all
     * three are rebuilt before each test.
     */
    private StandInServer server;
    private JSONObject shop;
    private JSONObject cup;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        shop = Merchant.start(server);
        // Orders are placed for this item, so a list can only be told apart by goods name where a
        // test adds a second item.
        cup = server.addShopGoods(shop, "保温杯", "39.00", "1");
        // This is the only courier the ship dialog's list offers, so picking list item 0 must give
        // the code shunfeng.
        server.addCourier("shunfeng", "顺丰速运");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The order list of the page shown, once the stand-in's answer has filled it. */
    private static ListView orders(SjzxOrderActivity screen, int page) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.id_view_pager);
        // The page is made current first, so that its fragment exists before it is looked up.
        pager.setCurrentItem(page);
        // FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
        // id>:<position>, so the fragment is found without holding the adapter.
        return (ListView) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.id_view_pager + ":" + page).getView()
                .findViewById(R.id.xListView);
    }

    /** Opens the order's detail from the in-progress list's given sub-list (header cell). */
    private Activity detail(SjzxOrderActivity screen, int cell) throws Exception {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.id_view_pager);
        // The pager fills its children after setup, so this waits until the first page's list has
        // been inflated.
        Host.idleUntil(() -> pager.getChildCount() > 0
                && pager.getChildAt(0).findViewById(R.id.xListView) != null);
        // A cell of 0 keeps the sub-list the page opens with; any other id is a header cell that
        // switches the sub-list first.
        if (cell != 0) {
            pager.getChildAt(0).findViewById(cell).performClick();
        }
        ListView list = (ListView) pager.getChildAt(0).findViewById(R.id.xListView);
        // More than three adapter items is taken as the sign that the server's orders have reached
        // the list.
        Host.idleUntil(() -> list.getAdapter().getCount() > 3);
        // The view passed is the first data row that Merchant.row lays out, and 2 is the position
        // handed to the click listener.
        list.performItemClick(Merchant.row(list, 0), 2, 0);
        return Host.next(screen);
    }

    @Test
    public void orderToShipIsShippedWithAWaybill() throws Exception {
        JSONObject order = server.addOrder(shop, cup, "13900000001", "2");
        SjzxOrderActivity screen = Merchant.open(SjzxOrderActivity.class);
        Activity detail = detail(screen, 0);
        // The detail must show the server's order number after its label; on failure the message
        // is all the visible text.
        assertTrue(Host.visibleText(detail), Host.visibleText(detail).contains("订单编号：" + order.getString("order_number")));
        // The ship button is pressed only once the detail's wuliuList field, read by reflection,
        // holds the couriers.
        Host.idleUntil(() -> !((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(detail, "wuliuList")).isEmpty());

        detail.findViewById(R.id.fahuo_btn).performClick();
        Dialog ship = ShadowDialog.getLatestDialog();
        // Confirming without a waybill number must raise an alert and leave the ship dialog open
        // for the retry below.
        ship.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals("请输入运单号", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.message)).getText().toString());

        ((EditText) ship.findViewById(R.id.goods_add_type_edt)).setText("SF1234567890");
        ship.findViewById(R.id.order_wuliu_tv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ship.findViewById(R.id.dialog_button_ok).performClick();
        // The detail finishing marks the end of the ship request, so the record is checked only
        // after it.
        Host.idleUntil(detail::isFinishing);

        // Shipping moves the order from state 2 to 3 and stores the typed waybill and the picked
        // courier's code on it.
        assertEquals("3", order.getString("state"));
        assertEquals("SF1234567890", order.getString("yundan_number"));
        assertEquals("shunfeng", order.getString("code"));
        assertTrue(Host.next(detail) instanceof SjzxHBResultActivity);
    }

    @Test
    public void shippedOrderShowsItsLogistics() throws Exception {
        JSONObject order = server.addOrder(shop, cup, "13900000001", "3");
        // The logistics link is built from the waybill and the courier code, so both are put on
        // the record before the screen loads it.
        order.put("yundan_number", "SF1").put("code", "shunfeng");
        SjzxOrderActivity screen = Merchant.open(SjzxOrderActivity.class);
        Activity detail = detail(screen, R.id.yifahuo);

        // On a shipped order, the button with the close id opens the logistics page.
        detail.findViewById(R.id.guanbidingdan_btn).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The link's query carries the courier code as type and the waybill as postid: SF1 and
        // shunfeng give ?type=shunfeng&postid=SF1.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("?type=shunfeng&postid=SF1"));
    }

    @Test
    public void unpaidOrderClosedMovesToTheClosedList() throws Exception {
        JSONObject order = server.addOrder(shop, cup, "13900000001", "1");
        // A second order in state 5, for a different item, lets each list be checked both for what
        // it shows and for what it leaves out.
        server.addOrder(shop, server.addShopGoods(shop, "茶壶", "59.00", "1"), "13900000002", "5");
        SjzxOrderActivity screen = Merchant.open(SjzxOrderActivity.class);
        Activity detail = detail(screen, R.id.daifukuan);

        detail.findViewById(R.id.guanbidingdan_btn).performClick();
        Host.idleUntil(detail::isFinishing);
        assertEquals("6", order.getString("state"));

        // Page 1 must hold only the state-5 order and page 2 only the closed one. Each check
        // waits, because every page's list fills from a server answer.
        ListView done = orders(screen, 1);
        Host.idleUntil(() -> Host.visibleText(done).contains("茶壶"));
        assertFalse(Host.visibleText(done).contains("保温杯"));
        ListView closed = orders(screen, 2);
        Host.idleUntil(() -> Host.visibleText(closed).contains("保温杯"));
        assertFalse(Host.visibleText(closed).contains("茶壶"));
    }

    @Test
    public void refundAskedIsConfirmedAndTheOrderCloses() throws Exception {
        JSONObject order = server.addOrder(shop, cup, "13900000001", "4");
        SjzxOrderActivity screen = Merchant.open(SjzxOrderActivity.class);
        Activity detail = detail(screen, R.id.tuikuanzhong);

        // On a refund order, the button with the ship id confirms the refund; the state change is
        // waited for because the answer arrives asynchronously.
        detail.findViewById(R.id.fahuo_btn).performClick();
        Host.idleUntil(() -> "6".equals(order.optString("state")));
        Host.idleUntil(detail::isFinishing);
    }

    @Test
    public void anOrderAlreadyClosedIsNotClosedAgain() throws Exception {
        JSONObject order = server.addOrder(shop, cup, "13900000001", "1");
        SjzxOrderActivity screen = Merchant.open(SjzxOrderActivity.class);
        Activity detail = detail(screen, R.id.daifukuan);
        // The record changes after the detail has loaded it, so the screen still offers to close
        // an order the server already holds as closed.
        order.put("state", "6");

        detail.findViewById(R.id.guanbidingdan_btn).performClick();
        // The server's refusal arrives as a toast, and the detail must stay open.
        Host.idleUntil(() -> "订单状态已变更".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(detail.isFinishing());
    }
}
