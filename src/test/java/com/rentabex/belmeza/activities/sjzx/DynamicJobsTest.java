/*
 * Drives the shop news screens: adding with a picture, previewing, editing from a list row, and
 * deleting. The tests follow the same pattern as the coupon tests. A StandInServer is started per
 * test, data is seeded through it, screens are opened with Merchant.open, and results are checked
 * on the screen, in the server's request log, or on a freshly reopened list.
 */
package com.rentabex.belmeza.activities.sjzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop's dynamics: add, preview, edit, list, delete. */
@RunWith(RobolectricTestRunner.class)
public class DynamicJobsTest {

    /**
     * A new instance for every test, stopped in tearDown.
     */
    private StandInServer server;
    /**
     * The shop that seeded news items belong to.
     */
    private JSONObject shop;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        shop = Merchant.start(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts only data rows: the adapter count minus header and footer views. For example, one
     * news item gives 1, whatever extra views the list carries.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void dynamicAddedWithAPictureIsPreviewedAndPublished() throws Exception {
        SjzxDynamicListActivity list = Merchant.open(SjzxDynamicListActivity.class);
        // The news list path is passed to Host.answered before the add button is pressed.
        Host.answered(server, "/app/news/queryNewsList");
        list.findViewById(R.id.sjzx_dynaminc_btn).performClick();
        Activity add = Host.next(list);

        // An empty form is refused at the title check.
        add.findViewById(R.id.dt_add_next).performClick();
        assertEquals("请填写标题", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.message)).getText().toString());

        ((EditText) add.findViewById(R.id.dt_title)).setText("新品上市");
        ((EditText) add.findViewById(R.id.dt_content)).setText("本周新到保温杯");
        add.findViewById(R.id.dt_pic0).performClick();
        Merchant.givePicture(add, false);
        // The top-right text starts a preview. getNextStartedActivity pops that intent from
        // Robolectric's started queue, and the test checks it targets WebViewActivity with a url
        // ending in the preview path.
        add.findViewById(R.id.top_right_text).performClick();
        Intent preview = shadowOf(add).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("url").endsWith("/home/dynamic/articlePreView"));

        add.findViewById(R.id.dt_add_next).performClick();
        Host.idleUntil(add::isFinishing);
        assertTrue(Host.next(add) instanceof SjzxHBResultActivity);
        // A news picture goes through the multi-picture upload path, unlike the single upload used
        // for coupons.
        assertTrue(server.requests.contains("/image/file/upload_morepic"));

        SjzxDynamicListActivity again = Merchant.open(SjzxDynamicListActivity.class);
        ListView dynamics = (ListView) again.findViewById(R.id.xListView);
        // rows() is used so that header and footer views do not count; one published item must
        // give 1.
        Host.idleUntil(() -> rows(dynamics) == 1);
    }

    @Test
    public void listedDynamicIsEditedFromItsRow() throws Exception {
        server.addNews(shop, "周末特惠", "全场八折");
        SjzxDynamicListActivity list = Merchant.open(SjzxDynamicListActivity.class);
        ListView dynamics = (ListView) list.findViewById(R.id.xListView);
        Host.idleUntil(() -> Host.visibleText(list).contains("周末特惠"));

        // The edit button in the row opens the editor with the stored title already filled in.
        Merchant.row(dynamics, 0).findViewById(R.id.dynamic_bianji).performClick();
        Activity edit = Host.next(list);
        EditText title = (EditText) edit.findViewById(R.id.dt_title);
        assertEquals("周末特惠", title.getText().toString());
        title.setText("周末特惠延长");
        edit.findViewById(R.id.dt_add_next).performClick();
        Host.idleUntil(edit::isFinishing);

        // Saving an edit goes to the update path and then leads on to the result screen.
        assertTrue(server.requests.contains("/app/news/update"));
        assertTrue(Host.next(edit) instanceof SjzxHBResultActivity);
    }

    @Test
    public void deletedDynamicLeavesTheList() throws Exception {
        server.addNews(shop, "周末特惠", "全场八折");
        server.addNews(shop, "新店开业", "欢迎光临");
        SjzxDynamicListActivity list = Merchant.open(SjzxDynamicListActivity.class);
        ListView dynamics = (ListView) list.findViewById(R.id.xListView);
        Host.idleUntil(() -> Host.visibleText(list).contains("周末特惠"));

        // With two items, row 1 holds the first-added item, the one whose absence is checked
        // below.
        Merchant.row(dynamics, 1).findViewById(R.id.dynamic_sc).performClick();
        Merchant.clickInDialog(R.id.tv_ok);
        Host.idleUntil(() -> "删除成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        assertFalse(Host.visibleText(list).contains("周末特惠"));
        assertTrue(Host.visibleText(list).contains("新店开业"));
        // Reopening the list shows that the deletion reached the server, not just the local
        // adapter.
        SjzxDynamicListActivity again = Merchant.open(SjzxDynamicListActivity.class);
        Host.idleUntil(() -> Host.visibleText(again).contains("新店开业"));
        assertFalse(Host.visibleText(again).contains("周末特惠"));
    }
}
