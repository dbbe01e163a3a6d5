/*
 * Tests the goods management screens, whose selling and delisted lists sit in two TabHost tabs:
 * delisting and relisting, batch delete, editing and adding goods with models. The class-level
 * @Config installs the RealTabHost shadows for TabHost, its tab specs and the hosted activities.
 * The tests rely on getCurrentView and clicks on tab views working under those shadows. Goods are
 * seeded with state "1" for selling or "2" for delisted, and the tests read that state back from
 * the server's objects after each action.
 */
package com.rentabex.belmeza.activities.sjzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The merchant's goods, selling and delisted, add and edit, delist, relist, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.HostedActivities.class})
public class GoodsJobsTest {

    // A new instance for every test, stopped in tearDown.
    private StandInServer server;
    // The shop that seeded goods belong to.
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

    // Returns the ListView of whichever tab is current. It is called again after each tab switch
    // because the tab's view changes.
    private static ListView list(TabHost tabs) {
        return (ListView) tabs.getCurrentView().findViewById(R.id.xListView);
    }

    @Test
    public void twoNeighboursDelistedTogetherBothLeaveTheSellingList() throws Exception {
        JSONObject cup = server.addShopGoods(shop, "保温杯", "39.00", "1");
        JSONObject pot = server.addShopGoods(shop, "茶壶", "59.00", "1");
        server.addShopGoods(shop, "茶叶", "99.00", "1");
        SjzxGoodsManageActivity manage = Merchant.open(SjzxGoodsManageActivity.class);
        TabHost tabs = (TabHost) manage.findViewById(android.R.id.tabhost);
        // Counts only data rows, leaving out header and footer views, so the three seeded goods
        // give 3.
        Host.idleUntil(() -> list(tabs).getAdapter().getCount() - list(tabs).getHeaderViewsCount()
                - list(tabs).getFooterViewsCount() == 3);
        assertTrue(Host.visibleText(manage), Host.visibleText(manage).contains("茶壶"));

        // The first press of the batch button enters batch mode and the second submits the
        // selected rows. Rows 1 and 2 are adjacent, and the checks below expect them to be the cup
        // and the pot.
        manage.findViewById(R.id.sjzx_goods_plgl_btn).performClick();
        Merchant.row(list(tabs), 1).findViewById(R.id.sjzx_goods_plgl_ll).performClick();
        Merchant.row(list(tabs), 2).findViewById(R.id.sjzx_goods_plgl_ll).performClick();
        manage.findViewById(R.id.sjzx_goods_plgl_btn).performClick();
        Merchant.clickInDialog(R.id.tv_ok);
        Host.idleUntil(() -> "下架成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        String text = Host.visibleText(manage);
        assertFalse(text, text.contains("茶壶"));
        assertFalse(text, text.contains("保温杯"));
        assertTrue(text, text.contains("茶叶"));
        // The server marks delisted goods with state "2".
        assertEquals("2", cup.getString("state"));
        assertEquals("2", pot.getString("state"));

        // The second tab lists delisted goods, where both items must now appear.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        Host.idleUntil(() -> Host.visibleText(manage).contains("保温杯"));
        assertTrue(Host.visibleText(manage).contains("茶壶"));
    }

    @Test
    public void relistAndDeleteFromTheDelistedList() throws Exception {
        JSONObject cup = server.addShopGoods(shop, "保温杯", "39.00", "2");
        server.addShopGoods(shop, "茶壶", "59.00", "2");
        SjzxGoodsManageActivity manage = Merchant.open(SjzxGoodsManageActivity.class);
        TabHost tabs = (TabHost) manage.findViewById(android.R.id.tabhost);
        // Both goods were seeded as delisted, so the test switches to the second tab before acting
        // on them.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        Host.idleUntil(() -> Host.visibleText(manage).contains("保温杯"));

        // The row's button on this tab relists the goods, and the server sets state back to "1".
        Merchant.row(list(tabs), 1).findViewById(R.id.sjzx_goods_xiajia_ll).performClick();
        Merchant.clickInDialog(R.id.tv_ok);
        Host.idleUntil(() -> !Host.visibleText(manage).contains("保温杯"));
        assertEquals("1", cup.getString("state"));

        manage.findViewById(R.id.sjzx_goods_plgl_btn).performClick();
        Merchant.row(list(tabs), 0).findViewById(R.id.sjzx_goods_plgl_ll).performClick();
        // In batch mode, the button that otherwise opens the add screen submits a delete of the
        // selected rows.
        manage.findViewById(R.id.sjzx_goods_tjsp_btn).performClick();
        Merchant.clickInDialog(R.id.tv_ok);
        Host.idleUntil(() -> "删除成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(Host.visibleText(manage).contains("茶壶"));
        assertTrue(server.requests.contains("/app/goods/deleteGoods"));

        SjzxGoodsManageActivity again = Merchant.open(SjzxGoodsManageActivity.class);
        Host.idleUntil(() -> Host.visibleText(again).contains("保温杯"));
        ((TabHost) again.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        // After relisting one item and deleting the other, the delisted tab of a fresh screen has
        // no rows and shows the empty-data toast.
        Host.idleUntil(() -> "没有数据".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void editedGoodsIsStoredAndTheResultScreenFollows() throws Exception {
        JSONObject cup = server.addShopGoods(shop, "保温杯", "39.00", "1");
        server.addGoodsType("日用");
        server.addGoodsType("家居");
        SjzxGoodsManageActivity manage = Merchant.open(SjzxGoodsManageActivity.class);
        TabHost tabs = (TabHost) manage.findViewById(android.R.id.tabhost);
        Host.idleUntil(() -> Host.visibleText(manage).contains("保温杯"));

        Merchant.row(list(tabs), 0).findViewById(R.id.sjzx_goods_bianji_ll).performClick();
        // The editor is started from the activity hosted in the tab, so Host.next is given the
        // list's context rather than the manage screen.
        Activity edit = Host.next((Activity) list(tabs).getContext());
        EditText title = (EditText) edit.findViewById(R.id.sjzx_goods_title_edt);
        assertEquals("保温杯", title.getText().toString());
        title.setText("真空保温杯");
        ((EditText) edit.findViewById(R.id.sjzx_goods_content)).setText("304不锈钢");
        Host.answered(server, "/app/goods/goods_type");
        edit.findViewById(R.id.sjzx_goods_types_tv).performClick();
        // Item 1 is the second type added, which the server stores with id "2".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        edit.findViewById(R.id.sjzx_goods_fb_btn).performClick();
        Host.idleUntil(edit::isFinishing);

        assertEquals("真空保温杯", cup.getString("title"));
        assertEquals("304不锈钢", cup.getString("content"));
        assertEquals("2", cup.getString("goods_type_id"));
        assertEquals("家居", cup.getString("goods_type_name"));
        // After the edit the goods are expected to have one attribute and a stock of 10.
        assertEquals(1, cup.getJSONArray("attribute").length());
        assertEquals("10", cup.getString("goods_stock"));
        assertTrue(Host.next(edit) instanceof SjzxHBResultActivity);
    }

    @Test
    public void goodsAddedWithAPictureAndAModelIsListedAsSelling() throws Exception {
        server.addGoodsType("日用");
        SjzxGoodsManageActivity manage = Merchant.open(SjzxGoodsManageActivity.class);
        manage.findViewById(R.id.sjzx_goods_tjsp_btn).performClick();
        Activity add = Host.next(manage);
        Host.answered(server, "/app/goods/goods_type");

        ((EditText) add.findViewById(R.id.sjzx_goods_title_edt)).setText("陶瓷杯");
        add.findViewById(R.id.sjzx_goods_types_tv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) add.findViewById(R.id.sjzx_goods_content)).setText("手工烧制");
        add.findViewById(R.id.goods_pic0).performClick();
        Merchant.givePicture(add, true);
        // three models: the goods are listed at the lowest price, whatever order the screen sends them in;
        // a leading zero typed in a price goes and the digits after it stay
        for (String[] kind : new String[][] {{"小号", "025", "8"}, {"大号", "26", "2"}, {"特大号", "27", "1"}}) {
            add.findViewById(R.id.sjzx_goods_addgoods_btn).performClick();
            Dialog model = ShadowDialog.getLatestDialog();
            ((EditText) model.findViewById(R.id.goods_add_type_edt)).setText(kind[0]);
            ((EditText) model.findViewById(R.id.goods_add_price_edt)).setText(kind[1]);
            ((EditText) model.findViewById(R.id.goods_add_number_edt)).setText(kind[2]);
            // Each model dialog is confirmed before the next one is opened, so getLatestDialog
            // always returns the current dialog.
            model.findViewById(R.id.dialog_button_ok).performClick();
        }
        add.findViewById(R.id.sjzx_goods_fb_btn).performClick();
        Host.idleUntil(add::isFinishing);
        assertTrue(Host.next(add) instanceof SjzxHBResultActivity);

        SjzxGoodsManageActivity again = Merchant.open(SjzxGoodsManageActivity.class);
        Host.idleUntil(() -> Host.visibleText(again).contains("陶瓷杯"));
        assertTrue(Host.visibleText(again), Host.visibleText(again).contains("￥25"));
        assertTrue(Host.visibleText(again), Host.visibleText(again).contains("库存：11"));
    }

    @Test
    public void addingGoodsWithoutATitleIsRefused() throws Exception {
        server.addGoodsType("日用");
        SjzxGoodsManageActivity manage = Merchant.open(SjzxGoodsManageActivity.class);
        manage.findViewById(R.id.sjzx_goods_tjsp_btn).performClick();
        Activity add = Host.next(manage);
        Host.answered(server, "/app/goods/goods_type");
        add.findViewById(R.id.sjzx_goods_fb_btn).performClick();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请输入商品标题", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // With no title the form is refused locally, so no add request reaches the server.
        assertFalse(server.requests.contains("/app/goods/add"));
    }
}
