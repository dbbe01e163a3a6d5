/*
 * Exercises the wallet tab and the card lists it hosts against a StandInServer; each test logs in
 * its own account and adds cards on the server. walletTab builds the main screen, switches to tab
 * 1 and waits until the balance label shows the expected text. The unreceived and received lists
 * are separate activities that cardList builds from the inner tab host's intents, and the tests
 * poll them through Host.visibleText. Claiming a card goes through the card screen's lingqu2
 * button. The balance is checked again by pausing and resuming the main screen.
 */
package com.rentabex.belmeza.activities.anew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** The wallet tab: balance, the unreceived and received red-packet cards, opening a card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WalletTabTest {

    private StandInServer server;
    /**
     * A controller rather than an activity, so a test can pause and resume the main screen to make
     * the wallet reload.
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

    /** The main screen on its wallet tab, once the tab shows the given balance. */
    private View walletTab(String balance) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((FragmentTabHost) main.get().findViewById(R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        View wallet = main.get().getSupportFragmentManager().findFragmentByTag("wallet").getView();
        // The balance label holds the amount followed by 元, so callers pass the full label text,
        // such as 10.00元.
        Host.idleUntil(() -> balance.equals(((TextView) wallet.findViewById(R.id.jbk_lb)).getText().toString()));
        return wallet;
    }

    /**
     * Starts the card list the wallet's tab holds ("hbkws" unreceived, "hbkys" received) as its
     * LocalActivityManager would: Robolectric's TabHost keeps a tab's intent without starting it.
     */
    private Activity cardList(View wallet, String tag) throws ClassNotFoundException {
        ShadowTabHost tabs = shadowOf((TabHost) wallet.findViewById(android.R.id.tabhost));
        // getContentAsIntent returns the intent the tab spec was given; its component names the
        // activity class to build.
        Intent intent = shadowOf(tabs.getSpecByTag(tag)).getContentAsIntent();
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // The list is built with the tab's own intent, so it gets the same extras it would under
        // the tab host.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void openingACardMovesItToReceivedAndAddsItsAmount() throws Exception {
        StandInServer.Account account = Host.login(server, "13800000001");
        account.paymoney = "10.00";
        // The account starts at 10.00 and gets one 2.50 card, so claiming it should bring the
        // balance to 12.50.
        server.addCard(account, "面包店", "开业红包", "2.50");
        View wallet = walletTab("10.00元");
        Activity unreceived = cardList(wallet, "hbkws");
        Host.idleUntil(() -> Host.visibleText(unreceived).contains("开业红包"));
        // The received list is started before the claim so the test can watch the card arrive in
        // it.
        Activity received = cardList(wallet, "hbkys");

        ((ListView) unreceived.findViewById(R.id.xListView)).performItemClick(null, 1, 0);
        // The click at position 1 of the unreceived list starts the card screen.
        Activity card = Host.next(unreceived);
        View grey = card.findViewById(R.id.grzx_hb_djs_ll);
        // lingqu2 is pressed only after grzx_hb_djs_ll has turned invisible.
        Host.idleUntil(() -> grey.getVisibility() == View.INVISIBLE);
        card.findViewById(R.id.lingqu2).performClick();
        // The test waits until the card has left the unreceived list and appeared in the received
        // one.
        Host.idleUntil(() -> Host.visibleText(received).contains("开业红包") && !Host.visibleText(unreceived).contains("开业红包"));

        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已领取红包 +2.50", ((TextView) card.findViewById(R.id.lingqu1)).getText().toString());
        // The unreceived list's visible text is the failure message, showing what was left in it.
        assertFalse(Host.visibleText(unreceived), Host.visibleText(unreceived).contains("开业红包"));
        card.finish();
        // Pausing and resuming the main screen makes the wallet fetch the balance again, now 10.00
        // plus 2.50.
        main.pause().resume();
        Host.idleUntil(() -> ((TextView) wallet.findViewById(R.id.jbk_lb)).getText().toString().equals("12.50元"));
    }

    @Test
    public void anExpiredCardStaysUnopened() throws Exception {
        StandInServer.Account account = Host.login(server, "13800000002");
        // An end_time in the past makes the card expired, so the claim gives the expired toast and
        // the balance stays at 0.00.
        server.addCard(account, "面包店", "旧红包", "2.50").put("end_time", "2020-01-01");
        Activity unreceived = cardList(walletTab("0.00元"), "hbkws");
        Host.idleUntil(() -> Host.visibleText(unreceived).contains("旧红包"));

        ((ListView) unreceived.findViewById(R.id.xListView)).performItemClick(null, 1, 0);
        Activity card = Host.next(unreceived);
        View grey = card.findViewById(R.id.grzx_hb_djs_ll);
        Host.idleUntil(() -> grey.getVisibility() == View.INVISIBLE);
        card.findViewById(R.id.lingqu2).performClick();
        Host.idleUntil(() -> "该红包已过期".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("已过期红包 +2.50", ((TextView) card.findViewById(R.id.lingqu1)).getText().toString());
        assertEquals("0.00", account.paymoney);
    }

    @Test
    public void theMineTabsWalletShowsTheBalanceAndTheCards() throws Exception {
        StandInServer.Account account = Host.login(server, "13800000009");
        account.paymoney = "8.00";
        server.addCard(account, "花店", "春日红包", "1.00");
        MainActivity mine = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) mine.findViewById(R.id.tabhost)).setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        mine.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.grzx_hfk).performClick();
        Activity wallet = Host.next(mine);
        Host.idleUntil(() -> "8.00元".equals(((TextView) wallet.findViewById(R.id.jbk_lb)).getText().toString()));

        // In that activity the inner tab host lies under the content view, so cardList searches
        // from android.R.id.content.
        Activity unreceived = cardList(wallet.findViewById(android.R.id.content), "hbkws");
        Host.idleUntil(() -> Host.visibleText(unreceived).contains("春日红包"));
    }
}
