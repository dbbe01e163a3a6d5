/*
 * Runs the wallet recharge screen against a StandInServer whose account starts at a balance of
 * 20.00, and checks that none of the payment paths changes that balance. rechargeScreen opens the
 * main screen's wallet tab, clicks recharge and waits until the amount grid holds four entries.
 * The WeChat tests install a package named com.tencent.mm so the app sees WeChat as present. They
 * then build WXPayEntryActivity with an intent carrying the pay command type and an error code,
 * the form WeChat's reply arrives in. The Alipay and no-amount tests stay on the recharge screen
 * and read its toast.
 */
package com.rentabex.belmeza.activities.anew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.GridView;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.grzx.GrzxQBActivity;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharging the wallet from the wallet tab: the pay services answer unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RechargeTest {

    private StandInServer server;
    private StandInServer.Account account;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        account = Host.login(server, "13800000004");
        // Every test that reaches a payment ends by checking the balance is still this value.
        account.paymoney = "20.00";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The wallet tab's recharge button, once the screen has its amounts. */
    private Activity rechargeScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("wallet").getView().findViewById(R.id.cz_btn).performClick();
        Activity recharge = Host.next(main);
        GridView amounts = (GridView) recharge.findViewById(R.id.grzx_tx_gv);
        // The amounts come from the server, so the grid is polled until all four are in.
        Host.idleUntil(() -> amounts.getAdapter().getCount() == 4);
        return recharge;
    }

    /** WeChat's answer to a pay request, as WeChat sends it to the app. */
    private static Intent weChatAnswer(int errCode) {
        // These are the extras the WeChat SDK reads to build a pay response; the tests pass 0 for
        // success and -2 for a user cancel.
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
                .putExtra("_wxapi_baseresp_errcode", errCode);
    }

    private static String message(AlertDialog dialog) {
        // The dialog's message is read through its shadow, since AlertDialog has no public getter
        // for it.
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void weChatPayIsCancelledAndTheBalanceStays() throws Exception {
        PackageInfo weChat = new PackageInfo();
        // A package info with just WeChat's package name is enough for the app to treat WeChat as
        // installed.
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity recharge = rechargeScreen();
        ((GridView) recharge.findViewById(R.id.grzx_tx_gv)).performItemClick(null, 1, 1);
        // Item 1 of the grid puts 100 into the amount field.
        assertEquals("100", ((TextView) recharge.findViewById(R.id.tyket)).getText().toString());
        recharge.findViewById(R.id.czbtn).performClick();
        // Handing the payment to WeChat finishes the recharge screen.
        Host.idleUntil(recharge::isFinishing);

        // WeChat answers: the user cancelled
        Activity result = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(-2)).setup().get();
        // The result screen shows a dialog with the cancel message; its positive button finishes
        // that screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付取消", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.isFinishing());
        assertEquals("20.00", account.paymoney);
    }

    @Test
    public void rechargingWithoutAnAmountIsRefused() throws Exception {
        Activity recharge = rechargeScreen();
        ((GridView) recharge.findViewById(R.id.grzx_tx_gv)).performItemClick(null, 0, 0);
        // Item 0 leaves no amount chosen, so the pay click only shows the choose-an-amount toast
        // and starts nothing.
        recharge.findViewById(R.id.czbtn).performClick();

        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    public void alipayAnswersCancelledAndTheScreenSaysSo() throws Exception {
        Activity recharge = rechargeScreen();
        ((GridView) recharge.findViewById(R.id.grzx_tx_gv)).performItemClick(null, 2, 2);
        // Choosing the Alipay row routes the payment through Alipay, whose answer here is a
        // failure; the pay button must be enabled again afterwards.
        recharge.findViewById(R.id.grzx_zfb_rl).performClick();
        recharge.findViewById(R.id.czbtn).performClick();
        Host.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(recharge.findViewById(R.id.czbtn).isEnabled());
        assertEquals("20.00", account.paymoney);
    }

    @Test
    public void withoutWeChatTheScreenSaysItIsNotInstalled() throws Exception {
        Activity recharge = rechargeScreen();
        ((GridView) recharge.findViewById(R.id.grzx_tx_gv)).performItemClick(null, 1, 1);
        // With no WeChat package installed and no method row clicked, the pay click ends at the
        // not-installed toast.
        recharge.findViewById(R.id.czbtn).performClick();

        assertEquals("您未安装微信，无法用微信进行充值,请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeChatSuccessIsCheckedWithTheServerWhichHasTheOrderUnpaid() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity recharge = rechargeScreen();
        ((GridView) recharge.findViewById(R.id.grzx_tx_gv)).performItemClick(null, 1, 1);
        recharge.findViewById(R.id.czbtn).performClick();
        Host.idleUntil(recharge::isFinishing);

        // Error code 0 reports success, but the app checks with the server, which still has the
        // order unpaid, so the dialog shows the failure text.
        Activity result = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(0)).setup().get();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付失败", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog starts GrzxQBActivity, and the balance stays unchanged.
        assertTrue(Host.next(result) instanceof GrzxQBActivity);
        assertEquals("20.00", account.paymoney);
    }
}
