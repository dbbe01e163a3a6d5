/*
 * Opens TestInterfaceActivity, which posts a sample request to the StandInServer and prints its
 * progress to System.out. The test swaps System.out for an in-memory stream to capture that
 * output. It waits until the answer has been printed, then checks both the start marker and the
 * full JSON reply. stopServer puts the real stream back before it stops the server.
 */
package com.rentabex.belmeza.activities.base;

import static org.junit.Assert.assertTrue;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The interface test screen: its sample post through cellcom's client, answered here. */
@RunWith(RobolectricTestRunner.class)
public class TestInterfaceJobsTest {

    private StandInServer server;
    /**
     * JUnit makes a new instance for each test, so this holds System.out as it was before the test
     * replaced it.
     */
    private final PrintStream out = System.out;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        System.setOut(out);
        server.stop();
    }

    @Test
    public void postsTheSampleAndPrintsTheAnswer() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the buffer at once and the wait below can see
        // it.
        System.setOut(new PrintStream(printed, true, "UTF-8"));

        Robolectric.buildActivity(TestInterfaceActivity.class).setup();
        // The default-charset toString only has to find the ASCII word success; the exact check
        // decodes as UTF-8 because the reply contains Chinese text.
        Host.idleUntil(() -> printed.toString().contains("success"));

        String text = printed.toString("UTF-8");
        assertTrue(text, text.contains("start"));
        assertTrue(text, text.contains("success{\"returnCode\":\"8\",\"returnMessage\":\"成功\",\"resultList\":"
                + "[{\"id\":\"123\",\"name\":\"lwfasf\"}]}"));
    }
}
