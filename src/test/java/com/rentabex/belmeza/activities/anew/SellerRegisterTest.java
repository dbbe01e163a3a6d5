/*
 * Walks a logged-in account through the seller tab's merchant states, against a StandInServer that
 * has one category. The state is set on the account's shopState or through the server before the
 * main screen is built: the default, a refused registration under review, 3 and 4. The sjzx_open
 * button then leads to a different screen for each. sellerTab waits for a fresh shop query and for
 * the open button, then drops any activity the load started; open waits for the not-registered
 * layout before clicking. The last two tests start registration from the home tab's ad button and
 * from two notice screens built directly.
 */
package com.rentabex.belmeza.activities.anew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.sjzx.SjzxRegisterActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxRegisterResultActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxToRegisterActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxCZActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxReviewActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxToFggActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxWarningActivity;
import com.rentabex.belmeza.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Becoming a merchant from the seller tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SellerRegisterTest {

    private StandInServer server;
    private StandInServer.Account account;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        server.addCategory("餐饮");
        account = Host.login(server, "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The main screen on its seller tab, once the merchant state has come. */
    private MainActivity sellerTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        // Counting shop queries before the switch lets the wait below demand a new one, not one
        // left over from setup.
        int before = Host.asked(server, "/app/shop/querybyUserId");
        Host.idleUntil(() -> Host.asked(server, "/app/shop/querybyUserId") > before
                && main.findViewById(R.id.sjzx_open) != null);
        Host.idleUntil(() -> true);
        // The next started activity, if loading started one, is taken off the queue so later
        // Host.next calls see the test's own starts.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    /** The screen the seller tab's 立即开通 opens. */
    private Activity open(MainActivity main) throws Exception {
        // The click waits for the not-registered layout; clearing earlier starts keeps Host.next
        // on the screen this click opens.
        Host.idleUntil(() -> main.findViewById(R.id.layout_not).getVisibility() == View.VISIBLE);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.sjzx_open).performClick();
        return Host.next(main);
    }

    @Test
    public void aNonMerchantRegistersAndIsUnderReview() throws Exception {
        Activity intro = open(sellerTab());
        assertTrue(intro instanceof SjzxToRegisterActivity);
        intro.findViewById(R.id.sj_to_register).performClick();
        SjzxRegisterActivity register = (SjzxRegisterActivity) Host.next(intro);
        // The industry field fills from the server's single category, so the test waits for it
        // before submitting.
        Host.idleUntil(() -> "餐饮".equals(((TextView) register.findViewById(R.id.sj_hy)).getText().toString()));

        register.findViewById(R.id.sj_register_next).performClick();
        // With every field empty, the name check is the first to fail.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.sj_name)).setText("王小明");
        ((EditText) register.findViewById(R.id.sj_idcard)).setText("110101199001011234");
        ((EditText) register.findViewById(R.id.loc_text)).setText("长安街1号");
        // sj_idcard_1 opens a chooser dialog; its choose_local entry starts a pick for a result,
        // answered below with a file URI.
        register.findViewById(R.id.sj_idcard_1).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.choose_local).performClick();
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        // A temporary file holding a few bytes is returned as the picked picture.
        File picture = File.createTempFile("idcard", ".jpg");
        Files.write(picture.toPath(), "picture".getBytes("UTF-8"));
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // With name, ID number, address and picture filled in, submitting finishes the screen and
        // the server sets shopState to 1.
        register.findViewById(R.id.sj_register_next).performClick();
        Host.idleUntil(register::isFinishing);
        assertEquals(1, account.shopState);
        SjzxRegisterResultActivity result = (SjzxRegisterResultActivity) Host.next(register);
        // The result screen shows layout1 while the registration is under review.
        Host.idleUntil(() -> result.findViewById(R.id.layout1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRefusedRegistrationIsWithdrawnAndCanBeSentAgain() throws Exception {
        // A shop under review that the server then refuses with a reason gives the result screen
        // that reason to show.
        server.openShop(account, "小店", "0.00");
        account.shopState = 1;
        server.refuseRegistration(account, "执照不清楚");
        Activity result = open(sellerTab());
        assertTrue(result instanceof SjzxRegisterResultActivity);
        TextView reason = (TextView) result.findViewById(R.id.sj_register_result);
        Host.idleUntil(() -> "执照不清楚".equals(reason.getText().toString()));

        // Going back withdraws the registration: shopState returns to 0, the server drops the
        // shop, and the intro screen opens.
        result.findViewById(R.id.sj_back).performClick();
        Host.idleUntil(result::isFinishing);
        assertEquals(0, account.shopState);
        assertEquals(null, server.shopOf(account));
        assertTrue(Host.next(result) instanceof SjzxToRegisterActivity);
    }

    @Test
    public void aFrozenMerchantIsWarned() throws Exception {
        // shopState 3 leads to the warning screen showing the frozen type text.
        account.shopState = 3;
        Activity warning = open(sellerTab());
        assertTrue(warning instanceof SjzxWarningActivity);
        assertEquals("商户冻结", ((TextView) warning.findViewById(R.id.sjzx_warn_type)).getText().toString());
    }

    @Test
    public void aDeregisteredMerchantMayRegisterAgain() throws Exception {
        // shopState 4 also opens the warning screen, whose sjzx_warn_tv then leads back to the
        // registration intro.
        account.shopState = 4;
        Activity warning = open(sellerTab());
        assertEquals("商户注销", ((TextView) warning.findViewById(R.id.sjzx_warn_type)).getText().toString());
        warning.findViewById(R.id.sjzx_warn_tv).performClick();
        assertTrue(Host.next(warning) instanceof SjzxToRegisterActivity);
    }

    @Test
    public void theHomeTabsAdEntryIntroducesRegistration() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab's ad button appears only after loading, so the test waits for it and clears
        // earlier starts before clicking.
        Host.idleUntil(() -> main.findViewById(R.id.main_shangjiayouhui_ib) != null);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.main_shangjiayouhui_ib).performClick();
        // The click's start is waited for, since it is not guaranteed to be queued by the time the
        // click returns.
        Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity intro = Host.next(main);
        assertTrue(intro instanceof SjzxToFggActivity);
        intro.findViewById(R.id.sj_to_register).performClick();
        assertTrue(Host.next(intro) instanceof SjzxRegisterActivity);
    }

    @Test
    public void theReviewAndRechargeNoticesLeadToRegistration() throws Exception {
        // Both notice screens are built on their own, without the seller tab; SjzxCZActivity's
        // button is tx_next, SjzxReviewActivity's is sj_to_register.
        for (Class<? extends Activity> notice : java.util.Arrays.asList(SjzxReviewActivity.class, SjzxCZActivity.class)) {
            Activity screen = Robolectric.buildActivity(notice).setup().get();
            screen.findViewById(notice == SjzxCZActivity.class ? R.id.tx_next : R.id.sj_to_register).performClick();
            assertTrue(Host.next(screen) instanceof SjzxRegisterActivity);
        }
    }
}
