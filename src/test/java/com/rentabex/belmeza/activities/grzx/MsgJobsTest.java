/*
 * Checks the message centre reached from the mine tab: the system message list, its empty view,
 * where a tapped message leads, and the headlines row. openMessages logs an account in and opens
 * the centre, and openSystemMessages then opens the system list and passes its query path to
 * Host.answered. Messages are added to the StandInServer before either helper runs, so the list
 * query returns them.
 */
package com.rentabex.belmeza.activities.grzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.LogicSkipActivity;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The message centre, system messages and where each one leads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MsgJobsTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in and opens the message centre from the mine tab. */
    private GrzxMsgListActivity openMessages() throws Exception {
        Host.login(server, "13800000001");
        return (GrzxMsgListActivity) Host.fromMineTab(R.id.grzx_msg);
    }

    /**
     * Opens the system list from the centre and calls Host.answered with the system query path
     * before returning the screen.
     */
    private GrzxMsgActivity openSystemMessages(GrzxMsgListActivity centre) throws Exception {
        centre.findViewById(R.id.xtmsg_list_ll).performClick();
        GrzxMsgActivity messages = (GrzxMsgActivity) Host.next(centre);
        Host.answered(server, "/app/message/system/query");
        return messages;
    }

    @Test
    public void systemMessageOpensItsPage() throws Exception {
        // Added in this order; the list shows the second one at position 1.
        server.addSysMessage("系统升级通知", "http://news.example/upgrade");
        server.addSysMessage("新功能上线", "http://news.example/new");
        GrzxMsgActivity messages = openSystemMessages(openMessages());
        ListView list = (ListView) messages.findViewById(R.id.msg_list);
        Host.idleUntil(() -> list.getAdapter() != null);
        assertTrue(messages.findViewById(R.id.msg_list_layout).isShown());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(Host.visibleText(list.getAdapter().getView(1, null, list)).contains("新功能上线"));
        // The count stored under XtmsgNum matches the two messages listed.
        assertEquals("2", SharepreferenceUtil.readString(messages, "XtmsgNum", "XtmsgNum"));

        // The row view is passed with position 1 and id 1; the tap first opens LogicSkipActivity,
        // which then starts the web page with that message's url.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Activity skip = Host.next(messages);
        assertTrue(skip instanceof LogicSkipActivity);
        Intent page = shadowOf(skip).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://news.example/new", page.getStringExtra("url"));
    }

    @Test
    public void withoutMessagesTheEmptyViewShows() throws Exception {
        GrzxMsgActivity messages = openSystemMessages(openMessages());
        // With no messages added, the empty layout shows and the list layout doesn't.
        Host.idleUntil(() -> messages.findViewById(R.id.msg_none_layout).isShown());
        assertTrue(!messages.findViewById(R.id.msg_list_layout).isShown());
    }

    @Test
    public void headlinesRowOpensTheHeadlinePage() throws Exception {
        GrzxMsgListActivity centre = openMessages();
        // What the start (IndexService) stores from the server's config.
        SharepreferenceUtil.write(centre, SharepreferenceUtil.fileName, "headline_url", "http://news.example/");
        centre.findViewById(R.id.ttmsg_list_ll).performClick();
        Intent page = shadowOf(centre).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://news.example/", page.getStringExtra("url"));
        assertEquals("头条", page.getStringExtra("title"));
    }
}
