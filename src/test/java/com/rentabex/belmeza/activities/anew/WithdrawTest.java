/*
 * Drives the wallet's withdraw flow end to end against a StandInServer that is started before and
 * stopped after each test. logIn prepares the account on the server and signs in through the login
 * screen. withdrawScreen then opens the main screen's wallet tab and the withdraw screen from it.
 * typePayPassword fills in the pay password dialog that the next button opens, and the tests call
 * these helpers in that order. Assertions read both the screens and the account object, whose
 * paymoney the server changes when a withdrawal goes through.
 */
package com.rentabex.belmeza.activities.anew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.grzx.GrzxTxActivity;
import com.rentabex.belmeza.activities.grzx.GrzxTxListActivity;
import com.rentabex.belmeza.activities.login.LoginActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxTXlistActivity;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.CustomPasswordDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Withdraw from the wallet tab: method, amount and rate, the pay password, the history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WithdrawTest {

    /**
     * A new server per test, so no account or request carries over from one test to the next.
     */
    private StandInServer server;
    /**
     * Set by logIn; tests read its paymoney afterwards to see what the server charged.
     */
    private StandInServer.Account account;
    /**
     * Controller for the main screen, set by withdrawScreen; Host.next starts the withdraw screen
     * from its activity.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in as a verified user with 100.00 in the wallet and the pay password 135790. */
    private void logIn(String tixianType) throws Exception {
        // The fields set below change the server's copy of the account, so the app only sees them
        // after the login that follows.
        account = Host.login(server, "13800000003");
        account.paymoney = "100.00";
        account.cert_type = "4";
        // The method the withdraw screen starts with; all three tests pass "2", which the history
        // screen labels 增值提现.
        account.tixian_type = tixianType;
        account.name = "张三";
        account.alipay = "zs@example.com";
        server.setPayPassword(account, "135790");
        // log in again, so that the app stores that a pay password is set
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("login", "login")).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(account.phone);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        // Login answers asynchronously, so paytype turning "1" in the shared preferences is the
        // sign that the response has been stored.
        Host.idleUntil(() -> "1".equals(SharepreferenceUtil.readString(login, SharepreferenceUtil.fileName, "paytype")));
    }

    /** The wallet tab's withdraw button, once the withdraw screen has its rates. */
    private GrzxTxActivity withdrawScreen() throws Exception {
        // Built fresh on each call; tab 1 is the wallet, whose fragment can only be found by its
        // "wallet" tag after the looper has run the tab change.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((FragmentTabHost) main.get().findViewById(R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        View wallet = main.get().getSupportFragmentManager().findFragmentByTag("wallet").getView();
        // The label reading 100.00元 shows the wallet has loaded the balance logIn set, so the
        // withdraw button acts on current data.
        Host.idleUntil(() -> "100.00元".equals(((TextView) wallet.findViewById(R.id.jbk_lb)).getText().toString()));
        wallet.findViewById(R.id.tx_btn).performClick();
        // The test waits for a started intent before Host.next turns it into an activity.
        Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        GrzxTxActivity withdraw = (GrzxTxActivity) Host.next(main.get());
        GridView amounts = (GridView) withdraw.findViewById(R.id.grzx_tx_gv);
        // Three amount cells and the account's alipay address filled in show that the screen has
        // loaded its amounts and account details; the tests pick grid positions, so the cell count
        // matters.
        Host.idleUntil(() -> amounts.getAdapter().getCount() == 3
                && "zs@example.com".equals(((EditText) withdraw.findViewById(R.id.zfb)).getText().toString()));
        return withdraw;
    }

    private CustomPasswordDialog typePayPassword(String digits) {
        // Assumes the dialog shown last is the pay password dialog that the next button opened; a
        // cast failure here means some other dialog came up last.
        CustomPasswordDialog dialog = (CustomPasswordDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_text)).setText(digits);
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        return dialog;
    }

    @Test
    public void withdrawingLowersTheBalanceAndShowsInTheHistory() throws Exception {
        logIn("2");
        server.sealAmount(account, "50");
        GrzxTxActivity withdraw = withdrawScreen();
        assertEquals("提现手续费:1.0%", ((TextView) withdraw.findViewById(R.id.rate_view)).getText().toString());

        GridView amounts = (GridView) withdraw.findViewById(R.id.grzx_tx_gv);
        // Position 1 is expected to withdraw 50: the balance later goes from 100.00 to 50.00 and
        // the history lists 提现金额：50.
        amounts.performItemClick(null, 1, 1);
        // moneyget shows what would arrive after the fee, 49.00 here, while the balance is charged
        // the full 50.
        assertEquals("49.00元", ((TextView) withdraw.findViewById(R.id.moneyget)).getText().toString());
        withdraw.findViewById(R.id.tx_next).performClick();
        typePayPassword("135790");
        // Waiting for the screen to finish lets the server's answer arrive before the toast and
        // the balance are read.
        Host.idleUntil(withdraw::isFinishing);

        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("50.00", account.paymoney);
        // top_right_text opens the history screen; its entry must read 审核中 and show the 49.00 that
        // arrives, not the 50 charged.
        withdraw.findViewById(R.id.top_right_text).performClick();
        Activity history = Host.next(withdraw);
        assertTrue(history instanceof SjzxTXlistActivity);
        Host.idleUntil(() -> Host.visibleText(history.getWindow().getDecorView()).contains("提现金额：50"));
        String text = Host.visibleText(history.getWindow().getDecorView());
        assertTrue(text, text.contains("到账金额：49.00") && text.contains("审核中") && text.contains("提现方式：增值提现"));
        // the older history screen, which nothing opens, lists it too
        Activity older = Robolectric.buildActivity(GrzxTxListActivity.class).setup().get();
        Host.idleUntil(() -> Host.visibleText(older.getWindow().getDecorView()).contains("提现金额：50"));
        assertTrue(Host.visibleText(older).contains("到账金额：49.00"));
    }

    @Test
    public void aWrongPayPasswordShowsTheServersMessageInTheDialog() throws Exception {
        logIn("2");
        GrzxTxActivity withdraw = withdrawScreen();
        withdraw.findViewById(R.id.tx_next).performClick();
        // 111111 differs from the 135790 that logIn set, so the server refuses it.
        CustomPasswordDialog dialog = typePayPassword("111111");
        TextView warn = (TextView) dialog.findViewById(R.id.warn);
        // The warn text comes from the server's reply, so it is only read once it has become
        // visible.
        Host.idleUntil(() -> warn.getVisibility() == View.VISIBLE);

        assertEquals("支付密码错误", warn.getText().toString());
        // The dialog stays open for another try, and the balance stays at 100.00 because nothing
        // was withdrawn.
        assertTrue(dialog.isShowing());
        assertEquals("100.00", account.paymoney);
    }

    @Test
    public void theAlipayMethodAsksForANameAndSendsTheWithdrawal() throws Exception {
        logIn("2");
        server.sealAmount(account, "50");
        GrzxTxActivity withdraw = withdrawScreen();
        // tx_type_ll opens the method chooser; picking the alipay row finishes the chooser at once
        // with a result.
        withdraw.findViewById(R.id.tx_type_ll).performClick();
        Activity methods = Host.next(withdraw);
        methods.findViewById(R.id.tx_type_zfb_ll).performClick();
        assertTrue(methods.isFinishing());
        // Robolectric does not hand a finished activity's result back to its caller, so the test
        // delivers it, using the chooser's own intent as the request.
        shadowOf(withdraw).receiveResult(methods.getIntent(), shadowOf(methods).getResultCode(),
                shadowOf(methods).getResultIntent());
        GridView amounts = (GridView) withdraw.findViewById(R.id.grzx_tx_gv);
        // The test waits for the grid to hold three cells again and for the name field to be
        // filled from the account before it edits that field.
        Host.idleUntil(() -> amounts.getAdapter().getCount() == 3
                && "张三".equals(((EditText) withdraw.findViewById(R.id.name)).getText().toString()));

        ((EditText) withdraw.findViewById(R.id.name)).setText("");
        // With the name emptied, the next button must stop with an alert that asks for a name.
        withdraw.findViewById(R.id.tx_next).performClick();
        assertEquals("请输入名字!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // with the name and an amount, the right pay password sends the withdrawal
        ((EditText) withdraw.findViewById(R.id.name)).setText("张三");
        // This is the same position as in the first test, so the same 50 is withdrawn and the
        // balance ends at 50.00.
        amounts.performItemClick(null, 1, 1);
        withdraw.findViewById(R.id.tx_next).performClick();
        typePayPassword("135790");
        Host.idleUntil(withdraw::isFinishing);
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("50.00", account.paymoney);
    }
}
