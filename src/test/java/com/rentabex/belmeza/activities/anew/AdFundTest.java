/*
 * Tests moving wallet money into a merchant's ad fund, from the wallet tab's button through the
 * amount screen and the pay-password dialog. Setup logs a fresh account in and gives it a balance
 * of 100.00, cert type 4 and a pay password. It also opens a shop, whose JSON record the server
 * changes when a transfer goes through. adFundScreen opens the main screen on tab 1, waits until
 * the wallet shows the balance, taps the button and returns the started screen once the latest
 * dialog has closed. The tests then type an amount and check the toasts, the shop record and the
 * balance.
 */
package com.rentabex.belmeza.activities.anew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.widget.CustomPasswordDialog;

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

/** Moving money from the wallet into the merchant's ad fund. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AdFundTest {

    private StandInServer server;
    private StandInServer.Account account;
    /**
     * Read after the transfer, so the test relies on the server updating capital_money in this
     * same object.
     */
    private JSONObject shop;
    private ActivityController<MainActivity> main;
    private View wallet;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        account = Host.login(server, "13800000005");
        account.paymoney = "100.00";
        account.cert_type = "4";
        server.setPayPassword(account, "135790");
        shop = server.openShop(account, "面包店");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String balance() {
        return ((TextView) wallet.findViewById(R.id.jbk_lb)).getText().toString();
    }

    /** The wallet tab's button to the ad fund, once the screen has loaded the balance. */
    private Activity adFundScreen() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((FragmentTabHost) main.get().findViewById(R.id.tabhost)).setCurrentTab(1);
        // Idling lets the wallet fragment attach, so its view can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        wallet = main.get().getSupportFragmentManager().findFragmentByTag("wallet").getView();
        // The balance is filled in after the screen is built, so the test polls until it reads
        // setup's 100.00 with its unit suffix.
        Host.idleUntil(() -> "100.00元".equals(balance()));
        wallet.findViewById(R.id.zc_sjzjk_btn).performClick();
        // peek does not consume the intent, so Host.next below can still take it.
        Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity move = Host.next(main.get());
        // Waits until the latest dialog is no longer showing, so input goes to the screen and not
        // to a dialog over it.
        Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return move;
    }

    @Test
    public void movingMoneyLowersTheWalletAndRaisesTheAdFund() throws Exception {
        // Registered before the screen opens, for the same amount of 30 that is typed below.
        server.sealAmount(account, "30");
        Activity move = adFundScreen();
        ((EditText) move.findViewById(R.id.zc_sjzjk_money)).setText("30");
        move.findViewById(R.id.next).performClick();
        CustomPasswordDialog dialog = (CustomPasswordDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_text)).setText("135790");
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        Host.idleUntil(move::isFinishing);

        assertEquals("转移成功", ShadowToast.getTextOfLatestToast());
        assertEquals("30.00", shop.getString("capital_money"));
        // Pausing and resuming the main screen makes the wallet show the balance again, now 100.00
        // minus 30 = 70.00.
        main.pause().resume();
        Host.idleUntil(() -> "70.00元".equals(balance()));
    }

    @Test
    public void anEmptyAmountIsRefused() throws Exception {
        Activity move = adFundScreen();
        move.findViewById(R.id.next).performClick();

        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // A refused amount must not lead on to the password dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomPasswordDialog);
    }
}
