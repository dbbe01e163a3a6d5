/*
 * Exercises the merchant's coupon and card screens end to end under Robolectric, against a
 * StandInServer that each test starts and then stops. Each test first seeds the server with goods,
 * coupons, accounts or claimed codes. It then opens a screen through Merchant.open and drives its
 * views by clicks and typed text. Finally it checks alerts, toasts, visible text and the server's
 * JSON objects or request log. Host.idleUntil waits for replies that arrive later, and Host.next
 * takes the activity that a click started. Tests read the shop objects that the server returns
 * directly, to see what a screen changed.
 */
package com.rentabex.belmeza.activities.sjzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.standin.StandInServer;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Coupons (add, list, withdraw, redeem by code, usage records). */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {

    /**
     * A new instance for every test, started in setUp and stopped in tearDown, so no data or
     * requests carry over between tests.
     */
    private StandInServer server;
    /**
     * The shop JSON that Merchant.start returns; the server's add methods take it to attach goods
     * and coupons to this shop.
     */
    private JSONObject shop;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        shop = Merchant.start(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the message of the most recent AlertDialog, so it must only be called after a click
     * that shows one.
     */
    private static String alertText() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message))
                .getText().toString();
    }

    @Test
    public void couponAddedWithItsPictureIsStoredForTheShop() throws Exception {
        server.addShopGoods(shop, "保温杯", "39.00", "1");
        SjzxDiscountListActivity list = Merchant.open(SjzxDiscountListActivity.class);
        // The coupon query path is passed to Host.answered before the add button is pressed.
        Host.answered(server, "/app/coupon/send_query");
        list.findViewById(R.id.sjzx_discount_btn).performClick();
        Activity add = Host.next(list);
        // The form is used only once its next button is enabled, so the test waits for that state
        // rather than a fixed time.
        Host.idleUntil(() -> add.findViewById(R.id.yh_add_next).isEnabled());

        // An empty form must stop at the title check, which is reported in an alert.
        add.findViewById(R.id.yh_add_next).performClick();
        assertEquals("请填写标题", alertText());

        ((RadioButton) add.findViewById(R.id.discount_tj_rb)).setChecked(true);
        // Choosing goods opens a dialog list; item 0 is the only goods seeded above, and it must
        // then show as row 0 of the chosen list.
        add.findViewById(R.id.choose_goods_ll).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        View chosen = Merchant.row((ListView) add.findViewById(R.id.disount_list), 0);
        assertTrue(Host.visibleText(chosen).contains("保温杯"));

        ((EditText) add.findViewById(R.id.yh_title)).setText("满100减20");
        ((EditText) add.findViewById(R.id.yh_content)).setText("全场通用");
        // Tapping the first picture slot and answering through Merchant.givePicture supplies the
        // image whose upload is checked at the end.
        add.findViewById(R.id.yh_pic0).performClick();
        Merchant.givePicture(add, true);
        ((EditText) add.findViewById(R.id.yh_money)).setText("20");
        ((EditText) add.findViewById(R.id.xf_money)).setText("100");
        ((EditText) add.findViewById(R.id.yh_number)).setText("50");
        // A complete form first shows a confirmation dialog; only its OK button leads to the
        // screen finishing.
        add.findViewById(R.id.yh_add_next).performClick();
        Merchant.clickInDialog(R.id.dialog_button_ok);
        Host.idleUntil(add::isFinishing);

        assertTrue(Host.next(add) instanceof SjzxHBResultActivity);
        assertTrue(server.requests.contains("/image/file/upload"));
        SjzxDiscountListActivity again = Merchant.open(SjzxDiscountListActivity.class);
        ListView coupons = (ListView) again.findViewById(R.id.xListView);
        // getAdapter().getCount() includes any header and footer views that the ListView wraps
        // around its rows, so the expected 3 counts those as well as the coupon.
        Host.idleUntil(() -> coupons.getAdapter().getCount() == 3);
    }

    @Test
    public void discountGreaterThanTheSpendIsRefused() throws Exception {
        server.addShopGoods(shop, "保温杯", "39.00", "1");
        SjzxDiscountAddActivity add = Merchant.open(SjzxDiscountAddActivity.class);
        Host.idleUntil(() -> add.findViewById(R.id.yh_add_next).isEnabled());
        ((EditText) add.findViewById(R.id.yh_title)).setText("满10减20");
        ((EditText) add.findViewById(R.id.yh_content)).setText("全场通用");
        add.findViewById(R.id.yh_pic0).performClick();
        Merchant.givePicture(add, true);
        ((EditText) add.findViewById(R.id.yh_money)).setText("20");
        ((EditText) add.findViewById(R.id.xf_money)).setText("10");
        ((EditText) add.findViewById(R.id.yh_number)).setText("50");
        add.findViewById(R.id.yh_add_next).performClick();

        assertEquals("优惠金额大于消费金额", alertText());
    }

    @Test
    public void withdrawnCouponIsMarkedAndMovesLast() throws Exception {
        // The coupon added first is kept so its type can be read after it is withdrawn.
        JSONObject first = server.addCoupon(shop, "满100减20", "100", "20");
        server.addCoupon(shop, "满50减5", "50", "5");
        SjzxDiscountListActivity list = Merchant.open(SjzxDiscountListActivity.class);
        ListView coupons = (ListView) list.findViewById(R.id.xListView);
        Host.idleUntil(() -> Host.visibleText(list).contains("满100减20"));

        // With two coupons, index 1 holds the first-added coupon both before and after the
        // withdrawal. That is why index 1 is read again below as the last row.
        View row = Merchant.row(coupons, 1);
        assertEquals("满100减20", ((TextView) row.findViewById(R.id.discount_title_tv)).getText().toString());
        row.findViewById(R.id.discount_xiajia_tv).performClick();
        Merchant.clickInDialog(R.id.tv_ok);
        // String.valueOf turns a missing toast (null) into "null", so the wait simply keeps
        // polling until the success text appears.
        Host.idleUntil(() -> "下架成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // The server marks the withdrawn coupon with type "2".
        assertEquals("2", first.getString("type"));
        View last = Merchant.row(coupons, 1);
        assertEquals(View.VISIBLE, last.findViewById(R.id.discount_yxiajia_tv).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.discount_xiajia_tv).getVisibility());
    }

    @Test
    public void usersCouponIsRedeemedByItsCodeAndListedAsUsed() throws Exception {
        JSONObject coupon = server.addCoupon(shop, "满100减20", "100", "20");
        StandInServer.Account buyer = server.createAccount("13900000009");
        buyer.name = "李雷";
        // takeCoupon gives the buyer a claim on the coupon and returns its code, which is typed
        // below.
        String code = server.takeCoupon(coupon, buyer);
        SjzxDiscountUseActivity use = Merchant.open(SjzxDiscountUseActivity.class);
        EditText field = (EditText) use.findViewById(R.id.code);

        // Dropping the first character makes the code one too short. The toast is checked without
        // waiting, so this refusal happens before any reply.
        field.setText(code.substring(1));
        use.findViewById(R.id.search).performClick();
        assertEquals("券码长度不正确", ShadowToast.getTextOfLatestToast());

        field.setText(code);
        use.findViewById(R.id.search).performClick();
        // The redeem button becomes visible only after a lookup finds the code; the buyer's name
        // and phone then show on the screen.
        Host.idleUntil(() -> use.findViewById(R.id.use_bt).getVisibility() == View.VISIBLE);
        String text = Host.visibleText(use);
        assertTrue(text, text.contains("用户:李雷"));
        assertTrue(text, text.contains("电话:13900000009"));

        use.findViewById(R.id.use_bt).performClick();
        Host.idleUntil(() -> use.findViewById(R.id.tv_ok).getVisibility() == View.VISIBLE);
        // Redeeming sets the type of the first holder of the coupon to "2".
        assertEquals("2", coupon.getJSONArray("holders").getJSONObject(0).getString("type"));

        // The top-right text opens the usage records, which must list the redeemed code.
        use.findViewById(R.id.top_right_text).performClick();
        Activity records = Host.next(use);
        Host.idleUntil(() -> Host.visibleText(records).contains(code));
    }

    @Test
    public void unknownCodeIsRefused() throws Exception {
        SjzxDiscountUseActivity use = Merchant.open(SjzxDiscountUseActivity.class);
        ((EditText) use.findViewById(R.id.code)).setText("8999999999");
        use.findViewById(R.id.search).performClick();
        Host.idleUntil(() -> use.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertFalse(use.findViewById(R.id.use_bt).getVisibility() == View.VISIBLE);
    }

    @Test
    public void olderCouponScreenAddsACouponThatItsListShows() throws Exception {
        SjzxYHQlistActivity list = Merchant.open(SjzxYHQlistActivity.class);
        list.findViewById(R.id.top_right).performClick();
        Activity add = Host.next(list);

        // An empty form is refused at the name check first.
        add.findViewById(R.id.yhq_add_next).performClick();
        assertEquals("请输入优惠券名称", alertText());

        ((EditText) add.findViewById(R.id.yhq_name)).setText("开业券");
        ((EditText) add.findViewById(R.id.yhq_desc)).setText("到店可用");
        ((EditText) add.findViewById(R.id.yhq_jian)).setText("20");
        // the threshold typed key by key, its first digits smaller than the discount
        EditText man = (EditText) add.findViewById(R.id.yhq_man);
        // Each append adds one digit at the end of the field, as a keystroke would.
        man.requestFocus();
        man.append("1");
        man.append("0");
        add.findViewById(R.id.yhq_fm).performClick();
        Merchant.givePicture(add, false);
        add.findViewById(R.id.yhq_add_next).performClick();
        // With "10" in the threshold, the threshold is below the discount of 20, so the form is
        // refused.
        assertEquals("满足条件金额不能小于所减金额", alertText());
        // One more digit makes the threshold "100". The assertion checks that the field holds
        // exactly that, so nothing rewrote the earlier digits.
        man.append("0");
        assertEquals("100", man.getText().toString());
        add.findViewById(R.id.yhq_add_next).performClick();
        Host.idleUntil(add::isFinishing);
        assertTrue(Host.next(add) instanceof SjzxHBResultActivity);

        SjzxYHQlistActivity again = Merchant.open(SjzxYHQlistActivity.class);
        // The reopened list must show the new coupon by name, which proves it was stored on the
        // server.
        Host.idleUntil(() -> Host.visibleText(again).contains("开业券"));
    }

    @Test
    public void memberCardAddedShowsInTheCardList() throws Exception {
        SjzxHYKlistActivity list = Merchant.open(SjzxHYKlistActivity.class);
        list.findViewById(R.id.top_right).performClick();
        Activity add = Host.next(list);

        // An empty member-card form is refused at the name check.
        add.findViewById(R.id.hyk_add_next).performClick();
        assertEquals("请输入会员卡名称!", alertText());

        ((EditText) add.findViewById(R.id.hyk_name)).setText("金卡");
        ((EditText) add.findViewById(R.id.hyk_zk)).setText("8.8");
        ((EditText) add.findViewById(R.id.hyk_desc)).setText("全场八八折");
        add.findViewById(R.id.hyk_fm).performClick();
        // The cover picture is given with false, the same as on the older coupon screen, while the
        // newer coupon screen passes true.
        Merchant.givePicture(add, false);
        add.findViewById(R.id.hyk_add_next).performClick();
        Host.idleUntil(add::isFinishing);
        assertTrue(Host.next(add) instanceof SjzxHBResultActivity);

        SjzxHYKlistActivity again = Merchant.open(SjzxHYKlistActivity.class);
        // A fresh list screen shows the card, so it came back from the server and not from local
        // state.
        Host.idleUntil(() -> Host.visibleText(again).contains("金卡"));
    }
}
