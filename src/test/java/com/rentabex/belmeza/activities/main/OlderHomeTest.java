/*
 * Tests the main.MainActivity home under Robolectric, against a local server that is started
 * before each test and stopped after it. The first test logs in and clicks each entry view in
 * turn, checking by class name which activity each click starts. It then checks the two entries
 * whose start waits on other work. Last, it stops the server and checks the merchant entry's
 * message. The second test skips login and checks that the merchant entry leads to login instead.
 */
package com.rentabex.belmeza.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.grzx.GrzxActivity;
import com.rentabex.belmeza.activities.login.LoginActivity;
import com.rentabex.belmeza.activities.qhb.QHBlistActivity;
import com.rentabex.belmeza.activities.sc.SCActivity;
import com.rentabex.belmeza.activities.sjyh.SjyhMainActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxToRegisterActivity;
import com.rentabex.belmeza.activities.zq.YiyHBListActivity;
import com.rentabex.belmeza.activities.welcome.WelcomeActivity;
import com.rentabex.belmeza.activities.zq.ZQAdvListActivity;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** The older home, which nothing in the new main screen opens, works when started. */
@RunWith(RobolectricTestRunner.class)
public class OlderHomeTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reports only what this
     * click started and not an earlier click's activity.
     */
    private static String next(MainActivity home, int entry) {
        home.findViewById(entry).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        Host.login(server, "13800000027");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A LinkedHashMap keeps the clicks in insertion order, so a failure reports the first
        // wrong entry by its resource entry name. Four ids lead to WebViewActivity, and only the
        // class is compared, not the URL each one loads.
        Map<Integer, Class<?>> entries = new LinkedHashMap<Integer, Class<?>>();
        entries.put(R.id.top_left, GrzxActivity.class);
        entries.put(R.id.top_right, CaptureActivity.class);
        entries.put(R.id.main_zhuanqian_ib, ZQAdvListActivity.class);
        entries.put(R.id.main_qianghongbao_layout, QHBlistActivity.class);
        entries.put(R.id.main_yaoyiyao_layout, YiyHBListActivity.class);
        entries.put(R.id.main_shangcheng_layout, SjyhMainActivity.class);
        entries.put(R.id.main_fgg_layout, SCActivity.class);
        entries.put(R.id.main_jingbao_layout, WebViewActivity.class);
        entries.put(R.id.main_shezhi_layout, WebViewActivity.class);
        entries.put(R.id.main_remen_tv, WebViewActivity.class);
        entries.put(R.id.main_yuyingtoutiao_ts, WebViewActivity.class);
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            assertEquals(home.getResources().getResourceEntryName(entry.getKey()),
                    entry.getValue().getName(), next(home, entry.getKey()));
        }

        // This entry starts its activity only after some delayed work. Each poll consumes one
        // started intent, skipping any others, until one reaches WelcomeActivity with a "cam"
        // extra ending in ".jpg".
        home.findViewById(R.id.main_jiashipin_ib).performClick();
        Host.idleUntil(() -> {
            Intent started = shadowOf(home).getNextStartedActivity();
            return started != null && WelcomeActivity.class.getName().equals(started.getComponent().getClassName())
                    && started.getStringExtra("cam").endsWith(".jpg");
        });

        // peekNextStartedActivity waits without consuming, so the getNextStartedActivity in the
        // assertion below still reads that same intent.
        home.findViewById(R.id.main_shangjiayouhui_ib).performClick();
        Host.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(SjzxToRegisterActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // with the server out of reach, the merchant entry says so and the home stays
        server.stop();
        // The same click as above, with the server stopped, must show the 网络不给力！ toast while the
        // home activity stays open.
        home.findViewById(R.id.main_shangjiayouhui_ib).performClick();
        Host.idleUntil(() -> "网络不给力！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(home.isFinishing());
    }

    @Test
    public void withNobodyLoggedInTheMerchantEntryAsksToLogIn() {
        // No Host.login here, so the merchant entry goes to LoginActivity at once, with no request
        // to wait for.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(home, R.id.main_shangjiayouhui_ib));
    }
}
