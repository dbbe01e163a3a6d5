/*
 * Covers the merchant's money screens: recharge with reward tiers, withdrawal of turnover or
 * capital with a pay password, the progress and detail lists, the picture-link editor, entry
 * screens and invoices. Each test starts a StandInServer and a merchant shop whose capital is set
 * to 50.00. The test seeds rewards or passwords through the server, drives the screen, and then
 * reads the shop's balance fields to see what changed. Withdrawal screens are built straight from
 * Intents with their type and money extras, as their callers would start them.
 */
package com.rentabex.belmeza.activities.sjzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.util.MD5;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The merchant's funds: recharge with rewards, withdraw and its progress, details, invoices. */
@RunWith(RobolectricTestRunner.class)
public class FundsJobsTest {

    /**
     * A new instance for every test, stopped in tearDown.
     */
    private StandInServer server;
    /**
     * The shop whose capital_money and turnover_money fields are the balances that withdrawals
     * reduce.
     */
    private JSONObject shop;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        shop = Merchant.start(server);
        // The capital starts at 50.00 in every test. The recharge screen shows it as "￥50.00", and
        // withdrawing 20 of it leaves 30.00.
        shop.put("capital_money", "50.00");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the text of a TextView by id on the given screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void rechargeWithARewardStaysUnpaidAndTheFundStays() throws Exception {
        // Each tier is amount, new-customer reward, old-customer reward. The first tier, 100,
        // shows as "100元" with the rewards 10 and 5.
        server.addRechargeReward("100", "10", "5");
        server.addRechargeReward("500", "60", "30");
        server.addRechargeReward("1000", "150", "80");
        server.addRechargeReward("5000", "800", "400");
        SjzxRechargeActivity recharge = Merchant.open(SjzxRechargeActivity.class);
        // The first tier's label appears only once the reward list has loaded, so the test waits
        // on it.
        Host.idleUntil(() -> "100元".equals(text(recharge, R.id.tv_type_1)));
        assertEquals("￥50.00", text(recharge, R.id.tv_money));
        assertEquals("赠送金额：新10/老5", text(recharge, R.id.tv_typed_1));

        // Pressing next with no amount chosen is refused by a toast, without waiting for any
        // reply.
        recharge.findViewById(R.id.next).performClick();
        assertEquals("请选择或输入充值金额", ShadowToast.getTextOfLatestToast());

        recharge.findViewById(R.id.charge_type_1).performClick();
        // Choosing tier 1 shows its new-customer reward as a number, 10.0.
        assertEquals("赠送金额：10.0", text(recharge, R.id.tv_recharge_reward));
        recharge.findViewById(R.id.grzx_zfb_rl).performClick();
        recharge.findViewById(R.id.next).performClick();
        // The payment step ends in a failure toast here. The recharge request was still sent, but
        // the balance keeps its 50.00 and the screen stays open.
        Host.idleUntil(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        assertTrue(server.requests.contains("/account/recharge/add"));
        assertEquals("50.00", shop.getString("capital_money"));
        assertFalse(recharge.isFinishing());
    }

    /** Opens the turnover withdrawal as the seller tab's withdraw button does. */
    private static SjzxTXActivity withdrawal(String money) {
        // Uses the turnover type, as the documented default.
        return withdrawal("yingyee", money);
    }

    /** Opens a withdrawal: "yingyee" turnover (seller tab), "yue" capital (the funds screen). */
    private static SjzxTXActivity withdrawal(String type, String money) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SjzxTXActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("money", money);
        // setup() takes the activity through create, start and resume, so its views are ready for
        // clicks.
        return Robolectric.buildActivity(SjzxTXActivity.class, intent).setup().get();
    }

    @Test
    public void turnoverWithdrawnWithThePayPasswordShowsInTheProgressList() throws Exception {
        shop.put("turnover_money", "200.00");
        // The account holds the MD5 hash of the pay password, so typing 123456 matches and 654321
        // does not.
        Merchant.account.payPassword = MD5.MD5Encode("123456");
        Merchant.account.name = "张三";
        // The same amount, 178.5, is passed to sealAmount and typed into the form below.
        server.sealAmount(Merchant.account, "178.5");
        SjzxTXActivity withdraw = withdrawal("200.00");
        // The rate path is passed to Host.answered before the amounts are read.
        Host.answered(server, "/app/config/system/getRate");
        ((EditText) withdraw.findViewById(R.id.name)).setText("张三");
        ((EditText) withdraw.findViewById(R.id.zfb)).setText("zhangsan@example.com");
        ((EditText) withdraw.findViewById(R.id.money)).setText("178.5");
        // the fee, 1.785, in cents half up
        assertEquals("-1.79", text(withdraw, R.id.moneyjian));
        // The net amount is 178.5 minus the rounded fee of 1.79, which gives 176.71.
        assertEquals("176.71元", text(withdraw, R.id.moneyget));

        withdraw.findViewById(R.id.tx_next).performClick();
        // The next button opens the pay-password dialog, which stays open after a wrong entry, so
        // the same dialog is used twice.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.password_text)).setText("654321");
        password.findViewById(R.id.dialog_button_ok).performClick();
        TextView warn = (TextView) password.findViewById(R.id.warn);
        Host.idleUntil(() -> "支付密码错误".equals(warn.getText().toString()));

        ((EditText) password.findViewById(R.id.password_text)).setText("123456");
        password.findViewById(R.id.dialog_button_ok).performClick();
        Host.idleUntil(withdraw::isFinishing);
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
        // Turnover goes from 200.00 to 21.50, that is 200.00 minus 178.5.
        assertEquals("21.50", shop.getString("turnover_money"));

        Intent progress = new Intent(RuntimeEnvironment.getApplication(), SjzxTXlistActivity.class);
        // The progress list for turnover is opened with the type extra "yye", not the "yingyee"
        // given to the withdrawal screen.
        progress.putExtra("type", "yye");
        Activity list = Robolectric.buildActivity(SjzxTXlistActivity.class, progress).setup().get();
        Host.idleUntil(() -> Host.visibleText(list).contains("178.5"));
        assertTrue(Host.visibleText(list), Host.visibleText(list).contains("张三")
                && Host.visibleText(list).contains("到账金额:176.71"));

        Intent details = new Intent(RuntimeEnvironment.getApplication(), SjzxMoneyDetailActivity.class);
        details.putExtra("type", "yye");
        Activity flow = Robolectric.buildActivity(SjzxMoneyDetailActivity.class, details).setup().get();
        // The turnover detail list shows the withdrawal as an outflow of -178.5.
        Host.idleUntil(() -> Host.visibleText(flow).contains("-178.5"));
        assertTrue(Host.visibleText(flow), Host.visibleText(flow).contains("提现"));
    }

    @Test
    public void capitalWithdrawnShowsInTheFundsDetails() throws Exception {
        Merchant.account.payPassword = MD5.MD5Encode("123456");
        server.sealAmount(Merchant.account, "20");
        SjzxTXActivity withdraw = withdrawal("yue", "50.00");
        Host.answered(server, "/app/config/system/getRate");
        ((EditText) withdraw.findViewById(R.id.name)).setText("张三");
        ((EditText) withdraw.findViewById(R.id.zfb)).setText("zhangsan@example.com");
        ((EditText) withdraw.findViewById(R.id.money)).setText("20");
        withdraw.findViewById(R.id.tx_next).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.password_text)).setText("123456");
        password.findViewById(R.id.dialog_button_ok).performClick();
        Host.idleUntil(withdraw::isFinishing);
        // Capital goes from 50.00 to 30.00 after withdrawing 20.
        assertEquals("30.00", shop.getString("capital_money"));

        SjzxMoneyActivity funds = Merchant.open(SjzxMoneyActivity.class);
        // The funds screen's list button opens the details showing -20, and its cz_btn leads to
        // the recharge screen.
        funds.findViewById(R.id.list).performClick();
        Activity details = Host.next(funds);
        Host.idleUntil(() -> Host.visibleText(details).contains("-20"));
        funds.findViewById(R.id.cz_btn).performClick();
        assertTrue(Host.next(funds) instanceof SjzxRechargeActivity);
    }

    @Test
    public void withdrawalBelowTheLeastIsRefused() throws Exception {
        SjzxTXActivity withdraw = withdrawal("80.00");
        Host.answered(server, "/app/config/system/getRate");
        ((EditText) withdraw.findViewById(R.id.name)).setText("张三");
        ((EditText) withdraw.findViewById(R.id.zfb)).setText("zhangsan@example.com");
        ((EditText) withdraw.findViewById(R.id.money)).setText("5");
        withdraw.findViewById(R.id.tx_next).performClick();
        // An amount of 5 is below the least allowed, 10.0, so the form is refused in an alert
        // before any password is asked for.
        assertEquals("最小提现金额为：10.0元", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void pictureLinkIsResetEditedAndHandedBack() throws Exception {
        // The screen is given a picture url and its current link; the link field starts with the
        // current link.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SjzxPicActivity.class);
        intent.putExtra("url", "http://img.example/1.jpg");
        intent.putExtra("link", "http://old.example");
        SjzxPicActivity pic = Robolectric.buildActivity(SjzxPicActivity.class, intent).setup().get();
        EditText link = (EditText) pic.findViewById(R.id.sjzx_url_edt);
        assertEquals("http://old.example", link.getText().toString());

        pic.findViewById(R.id.sjzx_url_chongzhi_ll).performClick();
        assertTrue(link.getText().toString(), link.getText().toString().startsWith("http://shop1"));
        link.setText("http://new.example");
        pic.findViewById(R.id.hb_add_save).performClick();
        // Saving returns RESULT_OK with tag "1" and the edited link.
        assertEquals(Activity.RESULT_OK, shadowOf(pic).getResultCode());
        assertEquals("1", shadowOf(pic).getResultIntent().getStringExtra("tag"));
        assertEquals("http://new.example", shadowOf(pic).getResultIntent().getStringExtra("link"));

        // A second instance from the same intent leaves by the top-right text, which returns
        // EDIT_PIC_ONE with tag "0".
        SjzxPicActivity again = Robolectric.buildActivity(SjzxPicActivity.class, intent).setup().get();
        again.findViewById(R.id.top_right_text).performClick();
        assertEquals(SjzxHBaddActivity.EDIT_PIC_ONE, shadowOf(again).getResultCode());
        assertEquals("0", shadowOf(again).getResultIntent().getStringExtra("tag"));
    }

    @Test
    public void entryAndRulesScreensLeadOn() throws Exception {
        // The next button on this screen starts the register screen.
        SjzxCZActivity recharge = Merchant.open(SjzxCZActivity.class);
        recharge.findViewById(R.id.tx_next).performClick();
        assertEquals(SjzxRegisterActivity.class.getName(),
                shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());

        SjzxReviewActivity review = Merchant.open(SjzxReviewActivity.class);
        review.findViewById(R.id.sj_to_register).performClick();
        assertEquals(SjzxRegisterActivity.class.getName(),
                shadowOf(review).getNextStartedActivity().getComponent().getClassName());
        // The review screen also finishes itself after starting the register screen.
        assertTrue(review.isFinishing());

        SjzxTipActivity tip = Merchant.open(SjzxTipActivity.class);
        tip.findViewById(R.id.top_left).performClick();
        assertTrue(tip.isFinishing());

        SjzxPageActivity page = Merchant.open(SjzxPageActivity.class);
        // The page screen shows the label for turnover that can be withdrawn.
        assertTrue(Host.visibleText(page), Host.visibleText(page).contains("可提现营业额"));
    }

    @Test
    public void invoiceFormWithoutAnAmountIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SjzxFPaddActivity.class);
        // The invoice form is opened with type "gg" and no amount filled in, so submitting it is
        // refused at the total-amount check.
        intent.putExtra("type", "gg");
        SjzxFPaddActivity invoice = Robolectric.buildActivity(SjzxFPaddActivity.class, intent).setup().get();
        invoice.findViewById(R.id.hb_add_next).performClick();
        assertEquals("请填写总金额!", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void rechargeRewardsRefusedShowTheServersMessage() throws Exception {
        SjzxRechargeActivity recharge = Merchant.open(SjzxRechargeActivity.class);
        // No reward tiers were added, so the screen ends by toasting this text instead of showing
        // tiers.
        Host.idleUntil(() -> "暂无充值活动".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
