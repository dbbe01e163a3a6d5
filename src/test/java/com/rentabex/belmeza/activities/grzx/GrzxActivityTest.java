/*
 * Starts GrzxActivity directly against a StandInServer that is started before each test and
 * stopped after it. The main test logs in an account and waits until the name field shows its
 * number. It then clicks each entry in a fixed map and checks which activity class each click
 * starts. The grzx_sj entry starts its screen only after a server reply. Once the server is
 * stopped, the same click must give an error toast while the activity stays open. With no login,
 * the screen toasts and finishes as soon as it is set up.
 */
package com.rentabex.belmeza.activities.grzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.qhb.QHBlistActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxToRegisterActivity;
import com.rentabex.belmeza.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** The older personal centre, which nothing opens, works when started. */
@RunWith(RobolectricTestRunner.class)
public class GrzxActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        Host.login(server, "13800000026");
        GrzxActivity centre = Robolectric.buildActivity(GrzxActivity.class).setup().get();
        // The number appearing in the name field marks that the profile reply has been applied, so
        // the clicks below run on a loaded screen.
        Host.idleUntil(() -> "13800000026".equals(((android.widget.TextView) centre.findViewById(R.id.name)).getText().toString()));

        // LinkedHashMap keeps insertion order, so entries are clicked in the listed order. Two
        // entries may map to WebViewActivity because the map is keyed by view id.
        Map<Integer, Class<?>> entries = new LinkedHashMap<Integer, Class<?>>();
        entries.put(R.id.grzx_xgzfbzh_rl, GrzxZfbNumberSetting.class);
        entries.put(R.id.shdz_layout, GrzxShdzActivity.class);
        entries.put(R.id.grzx_hyhb_rl, QHBlistActivity.class);
        entries.put(R.id.grzx_zfmm_rl, GrzxChangePayPwdActivity.class);
        entries.put(R.id.grzx_xgdlmm_rl, GrzxChangePwdActivity.class);
        entries.put(R.id.grzx_smrz_rl, GrzxIDCardActivity2.class);
        entries.put(R.id.grzx_msg, GrzxMsgListActivity.class);
        entries.put(R.id.grzx_hfk, GrzxQBActivity.class);
        entries.put(R.id.grzx_kqk, GrzxKqkYhqFragmentActivity.class);
        entries.put(R.id.grzx_grxx, GrzxGrzlActivity.class);
        entries.put(R.id.yaoqing_layout, GrzxYaoqingActivity.class);
        entries.put(R.id.grzx_sz, GrzxSettingActivity.class);
        entries.put(R.id.grzx_wdsc, com.rentabex.belmeza.activities.grzx.collection.GrzxCollectionActivity.class);
        entries.put(R.id.grzx_gwc, WebViewActivity.class);
        entries.put(R.id.grzx_wddd, WebViewActivity.class);
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            centre.findViewById(entry.getKey()).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only what
            // its own click started. A click that starts nothing gives null, and the next line
            // then fails with a NullPointerException rather than an assertion message.
            Intent next = shadowOf(centre).getNextStartedActivity();
            // The resource entry name is the assertion message, so a failure names the view, such
            // as grzx_wdsc, instead of a bare integer id.
            assertEquals(centre.getResources().getResourceEntryName(entry.getKey()),
                    entry.getValue().getName(), next.getComponent().getClassName());
        }

        centre.findViewById(R.id.grzx_sj).performClick();
        // peek is used so that polling does not consume the intent the next assertion reads.
        Host.idleUntil(() -> shadowOf(centre).peekNextStartedActivity() != null);
        assertEquals(SjzxToRegisterActivity.class.getName(),
                shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        // Reset so that the toast read next comes from this click and not from an earlier step.
        ShadowToast.reset();
        centre.findViewById(R.id.grzx_qlnc).performClick();
        assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());

        // with the server out of reach, the merchant entry says so and the centre stays
        server.stop();
        centre.findViewById(R.id.grzx_sj).performClick();
        // The last toast before this point is "清理完毕", so the wait can end only on the new error
        // text.
        Host.idleUntil(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(centre.isFinishing());
    }

    @Test
    public void withNobodyLoggedInItAsksToLogIn() {
        GrzxActivity centre = Robolectric.buildActivity(GrzxActivity.class).setup().get();
        // showedToast looks through all toasts shown so far in the test, not only the latest.
        assertTrue(ShadowToast.showedToast("请先登录"));
        assertTrue(centre.isFinishing());
    }
}
