/*
 * Drives the app from its launcher screen to the main screen against a StandInServer seeded with
 * one headline and one goods item. Robolectric only records started services and activities, so
 * Host runs the services and opens the started screen. It then waits until the home recommend
 * request has been answered and taken in. The reached screen's visible text is printed and checked
 * for the four tab labels, the home tab and the seeded headline.
 */
package com.rentabex.belmeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;

import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.activities.welcome.WelcomeActivity;
import com.rentabex.belmeza.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: the launcher against the server stand-in, doing the host's part, and printing the
 * screen reached with its visible text (mvn -q test -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        server.addHeadline("新店开业，红包送不停", "头条");
        server.addGoods("保温杯", "39.00");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Each pass first runs any service the welcome screen has started, then reports whether
        // that screen is finishing. ClassNotFoundException is rethrown as AssertionError because
        // the supplier cannot throw checked exceptions.
        Host.idleUntil(() -> {
            try {
                Host.runStartedServices();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return welcome.isFinishing();
        });
        Activity main = Host.next(welcome);
        Host.answered(server, "/mobile/index.php?r=site/index/apphomerecommend");

        String text = Host.visibleText(main.getWindow().getDecorView());
        System.out.println("== " + main.getClass().getName() + "\n" + text);

        assertTrue(main instanceof MainActivity);
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(R.id.tabhost);
        for (String tab : new String[] {"首页", "钱包", "商家", "我的"}) {
            assertTrue(text, text.contains(tab));
        }
        assertEquals("home", tabs.getCurrentTabTag());
        assertTrue(text, text.contains("新店开业，红包送不停"));
    }
}
