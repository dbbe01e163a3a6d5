/*
 * Tests the mall screen and the shop street against a local server seeded with goods types, goods
 * tied to city codes, and street shops. Most tests go through openMall, which logs in, clicks the
 * home tile and waits for the first goods query. load wraps any action that sends a request. It
 * notes how many requests the server has seen, runs the action, waits for the count to grow,
 * drains the main looper, then waits until no loading dialog shows. isLoading treats a showing
 * non-AlertDialog as the loading dialog, since the category picker is an AlertDialog. rows
 * flattens the data rows into one string for comparison.
 */
package com.rentabex.belmeza.activities.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.activities.base.CitySelecteActivity;
import com.rentabex.belmeza.activities.base.SearchListActivity;
import com.rentabex.belmeza.activities.base.TipActivity;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.shopstreet.ShopStreetMainActivity;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The mall (categories, paging, city picker, search with history) and the shop street. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MallJobsTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in, and opens the mall from the home tab. */
    private SCActivity openMall() throws Exception {
        Host.login(server, "13800000001");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_shezhi_ib).performClick();
        SCActivity mall = (SCActivity) Host.next(main);
        waitForList(mall);
        return mall;
    }

    private void waitForList(Activity activity) {
        // The mall counts as loaded once the server has seen querybyCityId and the list_tips view
        // is no longer shown.
        Host.idleUntil(() -> server.requests.contains("/app/goods/querybyCityId")
                && !activity.findViewById(R.id.list_tips).isShown());
    }

    /** The text of each data row the list shows. */
    static String rows(ListView list) {
        // Skips header and footer views. Each row gives its visible text with its lines joined by
        // \n, followed by '|', for example "衬衫\n店1\n￥99.00\n销量：0\n|".
        StringBuilder text = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            text.append(Host.visibleText(adapter.getView(i, null, list))).append('|');
        }
        return text.toString();
    }

    /** Does the action and waits until the request it sends has been answered on the screen. */
    private void load(Runnable action) {
        // The count is read before the action runs, so an earlier request cannot satisfy the wait.
        int before = server.requests.size();
        action.run();
        Host.idleUntil(() -> server.requests.size() > before);
        // Draining the main looper lets the handler for the answered request run before the check
        // for a loading dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Host.idleUntil(() -> !isLoading());
    }

    private boolean isLoading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // AlertDialogs are left out because the category picker is one and may still be the latest
        // dialog after it is dismissed.
        return dialog != null && dialog.isShowing() && !(dialog instanceof AlertDialog);
    }

    @Test
    public void mallListsGoodsByCategoryAndPages() throws Exception {
        // 食品 gets eleven goods, to test paging. 服装 gets one in 110100 and one in 310100, and the
        // default city never lists the second.
        String food = server.addGoodsType("食品");
        String clothes = server.addGoodsType("服装");
        for (int i = 1; i <= 11; i++) {
            server.addMallGoods("饼干" + i, "5.00", food, "110100", "1");
        }
        server.addMallGoods("衬衫", "99.00", clothes, "110100", "1");
        server.addMallGoods("上海衬衫", "99.00", clothes, "310100", "1");
        SCActivity mall = openMall();
        ListView list = (ListView) mall.findViewById(R.id.xListView);
        assertEquals("所有商品", ((TextView) mall.findViewById(R.id.hy)).getText().toString());

        mall.findViewById(R.id.layout_hy).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Picker items 1 and 2 are the goods types in the order they were added, so item 2 is 服装.
        // Only its 110100 goods is listed.
        load(() -> shadowOf(picker).clickOnItem(2));
        assertEquals("服装", ((TextView) mall.findViewById(R.id.hy)).getText().toString());
        assertEquals("衬衫\n店1\n￥99.00\n销量：0\n|", rows(list));

        mall.findViewById(R.id.layout_hy).performClick();
        load(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1));
        // A page holds ten rows. The 11 biscuits show as 10 at first, the first loadMore adds the
        // 11th, and the second loadMore finds nothing and toasts 没有更多数据. The minus 2 removes the
        // header and footer.
        assertEquals(10, list.getAdapter().getCount() - 2);
        loadMore(list);
        assertTrue(rows(list), rows(list).contains("饼干11"));
        assertEquals(11, list.getAdapter().getCount() - 2);
        loadMore(list);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        // Adapter position 1 is the first data row after the header: 饼干1, the first goods added,
        // whose URL ends in /1.
        list.getAdapter().getView(1, null, list).performClick();
        Intent page = shadowOf(mall).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://mall.example/goods/1", page.getStringExtra("url"));
    }

    private void loadMore(ListView list) {
        ListAdapter adapter = list.getAdapter();
        load(() -> {
            // The last adapter view is the load-more footer. After the click, the main looper is
            // advanced 2 seconds so a delayed load can send its request while load waits for it.
            adapter.getView(adapter.getCount() - 1, null, list).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        });
    }

    @Test
    public void categoryWithoutGoodsShowsTheEmptyView() throws Exception {
        server.addGoodsType("食品");
        SCActivity mall = openMall();
        // A goods type exists but has no goods, so the first query returns nothing and the empty
        // view shows.
        assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
        assertTrue(mall.findViewById(R.id.tv_empty).isShown());
    }

    @Test
    public void mallWithoutGoodsTypesCloses() throws Exception {
        // No goods type is added, so the mall finishes itself with the 请求失败 toast.
        Host.login(server, "13800000001");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_shezhi_ib).performClick();
        SCActivity mall = (SCActivity) Host.next(main);
        Host.idleUntil(mall::isFinishing);
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cityPickerChangesWhatIsListed() throws Exception {
        String clothes = server.addGoodsType("服装");
        server.addMallGoods("北京衬衫", "99.00", clothes, "110100", "1");
        server.addMallGoods("上海衬衫", "88.00", clothes, "310100", "1");
        SCActivity mall = openMall();
        ListView list = (ListView) mall.findViewById(R.id.xListView);
        assertEquals("北京衬衫\n店1\n￥99.00\n销量：0\n|", rows(list));

        mall.findViewById(R.id.layout_area).performClick();
        CitySelecteActivity picker = (CitySelecteActivity) Host.next(mall);
        ((EditText) picker.findViewById(R.id.et_search)).setText("上海");
        ListView results = (ListView) picker.findViewById(R.id.listview_search_result);
        assertTrue(results.isShown());
        load(() -> results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0));
        assertTrue(picker.isFinishing());
        assertEquals("上海市", ((TextView) mall.findViewById(R.id.area)).getText().toString());
        assertEquals("上海衬衫\n店1\n￥88.00\n销量：0\n|", rows(list));

        // the city of the start is the one the picker gives for 北京
        mall.findViewById(R.id.layout_area).performClick();
        CitySelecteActivity back = (CitySelecteActivity) Host.next(mall);
        ((EditText) back.findViewById(R.id.et_search)).setText("北京");
        ListView found = (ListView) back.findViewById(R.id.listview_search_result);
        // Picking 北京 brings back the 110100 goods, matching what the mall listed before any city
        // was picked.
        load(() -> found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0));
        assertEquals("北京衬衫\n店1\n￥99.00\n销量：0\n|", rows(list));

        mall.findViewById(R.id.layout_area).performClick();
        CitySelecteActivity again = (CitySelecteActivity) Host.next(mall);
        ((EditText) again.findViewById(R.id.et_search)).setText("不存在的城");
        assertTrue(again.findViewById(R.id.empty_view).isShown());
    }

    @Test
    public void searchKeepsItsHistoryUntilCleared() throws Exception {
        String clothes = server.addGoodsType("服装");
        server.addMallGoods("衬衫", "99.00", clothes, "110100", "1");
        server.addMallGoods("保温杯", "39.00", clothes, "110100", "1");
        SCActivity mall = openMall();
        ListView list = (ListView) mall.findViewById(R.id.xListView);

        mall.findViewById(R.id.sc_serch_et).performClick();
        SearchListActivity search = (SearchListActivity) Host.next(mall);
        // Nothing has been searched yet, so the history block is hidden.
        assertFalse(search.findViewById(R.id.history).isShown());
        // With an empty keyword, the cancel view only closes the search, and the list keeps both
        // goods.
        search.findViewById(R.id.tab_bar_cancel_ll).performClick();
        assertTrue(search.isFinishing());
        assertEquals(2, list.getAdapter().getCount() - 2);

        mall.findViewById(R.id.sc_serch_et).performClick();
        search = (SearchListActivity) Host.next(mall);
        ((EditText) search.findViewById(R.id.tab_bar_keyword_et)).setText("杯");
        SearchListActivity typed = search;
        // With a keyword typed, the same cancel view runs the search. The mall's search field then
        // shows 杯 and only 保温杯 is listed.
        load(() -> typed.findViewById(R.id.tab_bar_cancel_ll).performClick());
        assertEquals("杯", ((TextView) mall.findViewById(R.id.sc_serch_et)).getText().toString());
        assertEquals("保温杯\n店1\n￥39.00\n销量：0\n|", rows(list));

        mall.findViewById(R.id.sc_serch_et).performClick();
        search = (SearchListActivity) Host.next(mall);
        ListView history = (ListView) search.findViewById(R.id.search_history_lv);
        assertTrue(search.findViewById(R.id.history).isShown());
        assertEquals("杯\n|", rows(history));
        search.findViewById(R.id.clear_tv).performClick();
        // Clearing asks for confirmation. After tv_ok the history list is empty and
        // pre_search_history is stored as the empty string.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(0, history.getAdapter().getCount());
        assertEquals("", SharepreferenceUtil.readString(search, SharepreferenceUtil.fileName,
                "pre_search_history"));

        // sc_serch_et_xx drops the keyword, and the list reloads both goods.
        mall.findViewById(R.id.sc_serch_et_xx).performClick();
        Host.idleUntil(() -> !isLoading() && list.getAdapter().getCount() - 2 == 2);
    }

    @Test
    public void shopStreetRanksShopsAndOpensOne() throws Exception {
        // A goods type is added only so that the mall opens. The two street shops are ranked by
        // the figures given here: 大店 comes first by default, and 小店 comes first after the rq_rb
        // tab.
        server.addGoodsType("食品");
        server.addStreetShop("小店", "small", "100", "900");
        server.addStreetShop("大店", "big", "5000", "10");
        SCActivity mall = openMall();
        // What the start (IndexService) stores from the server's config.
        SharepreferenceUtil.write(mall, SharepreferenceUtil.fileName, "domain_suffix", ".shop.example");
        mall.findViewById(R.id.ll_dpj).performClick();
        ShopStreetMainActivity street = (ShopStreetMainActivity) Host.next(mall);
        ListView list = (ListView) street.findViewById(R.id.xListView);
        Host.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(rows(list), rows(list).indexOf("大店") < rows(list).indexOf("小店"));

        street.findViewById(R.id.rq_rb).performClick();
        Host.idleUntil(() -> list.getAdapter().getCount() == 2 && rows(list).indexOf("小店") < rows(list).indexOf("大店"));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent page = shadowOf(street).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://small.shop.example", page.getStringExtra("url"));
    }

    @Test
    public void shopStreetWithoutShopsSaysSo() throws Exception {
        // Opened directly with no shops on the server, the street shows its empty view and the
        // 没有数据 toast.
        Activity street = Robolectric.buildActivity(ShopStreetMainActivity.class).setup().get();
        Host.idleUntil(() -> street.findViewById(R.id.tv_empty).isShown());
        assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tipPageClosesFromItsBackButton() {
        // TipActivity needs no server. Its title is fixed, and top_left closes it.
        Activity tip = Robolectric.buildActivity(TipActivity.class).setup().get();
        assertEquals("功能开发中", ((TextView) tip.findViewById(R.id.top_title)).getText().toString());
        tip.findViewById(R.id.top_left).performClick();
        assertTrue(tip.isFinishing());
    }
}
