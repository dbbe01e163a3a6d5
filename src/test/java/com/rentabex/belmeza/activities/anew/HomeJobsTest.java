/*
 * Tests the main screen's home tab, its tiles, the More screen and the headline list against a
 * StandInServer that each test fills first. launch does the start's part by running IndexService
 * with a user id, then waits for its headline request and a short settling time. After that it
 * builds MainActivity and waits for the first goods request. Tests click views and check the
 * intents they start through next, and read shown text through Host.visibleText. The goods and
 * headline lists are checked page by page by counting requests to their paths with Host.asked.
 */
package com.rentabex.belmeza.activities.anew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.main.MainToutiaolistActivity;
import com.rentabex.belmeza.activities.more.MoreActivity;
import com.rentabex.belmeza.activities.qhb.QHBlistActivity;
import com.rentabex.belmeza.activities.sc.SCActivity;
import com.rentabex.belmeza.activities.sjyh.SjyhMainActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxToFggActivity;
import com.rentabex.belmeza.activities.zq.YiyHBListActivity;
import com.rentabex.belmeza.activities.zq.ZQAdvActivity;
import com.rentabex.belmeza.bean.main.Remen;
import com.rentabex.belmeza.service.IndexService;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.widget.jazzylistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home tab, its tiles, More and the headline list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeJobsTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The start's part (its IndexService loads ads and headlines), then the main screen on its home tab. */
    private Activity launch(String user_id) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), IndexService.class);
        start.putExtra("user_id", user_id);
        Robolectric.buildService(IndexService.class, start).create().startCommand(0, 1);
        // IndexService must have asked for headlines exactly once before the main screen is built.
        Host.idleUntil(() -> Host.asked(server, "/app/system/headline") == 1);
        // A further 300 ms of wall time. idleUntil keeps running the main looper during it, so the
        // service's answers are taken in.
        long later = System.currentTimeMillis() + 300;
        Host.idleUntil(() -> System.currentTimeMillis() > later);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleUntil(() -> Host.asked(server, "/mobile/index.php?r=site/index/apphomerecommend") == 1);
        return main;
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one and
        // no intent is seen twice.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The view of that id that listens for clicks (the layouts hold the id twice). */
    private static View clickable(View view, int id) {
        // Searches depth-first, parent before children, and returns the first view that has the id
        // and a click listener. Copies of the id without a listener are skipped, and null is
        // returned when nothing matches.
        if (view.getId() == id && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int goodsShown(XListView list) {
        // The adapter count includes header and footer rows, so these are taken off. For example,
        // 7 rows with one header and two footers leave 4 goods.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void pullUp(XListView list) {
        ListAdapter adapter = list.getAdapter();
        // Builds the view at the last adapter position, where a footer sits if the list has one,
        // and clicks it to ask for the next page.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
    }

    @Test
    public void homeTabShowsTheFiguresBannerHeadlinesAndPagesTheGoods() throws Exception {
        StandInServer.Account account = Host.login(server, "13800000001");
        account.today_income = "1.50";
        account.total_income = "8.00";
        server.addAd("home_page_List", "http://img.example/banner.jpg", "http://shop.example/sale");
        server.addHeadline("新店开业，红包送不停", "头条");
        for (int i = 1; i <= 6; i++) {
            server.addGoods("商品" + i, i + ".00");
        }
        Activity main = launch(account.user_id);
        // The 8.00 total income set above shows up with its label once the figures arrive; 1.50 is
        // today's income.
        Host.idleUntil(() -> Host.visibleText(main).contains("余额:8.00元"));
        String shown = Host.visibleText(main);
        assertTrue(shown, shown.contains("1.50元"));
        assertTrue(shown, shown.contains("新店开业，红包送不停"));

        clickable(main.getWindow().getDecorView(), R.id.main_yuyingtoutiao_ts).performClick();
        Intent headline = next(main);
        assertEquals(WebViewActivity.class.getName(), headline.getComponent().getClassName());
        assertEquals("http://news.example/", headline.getStringExtra("url"));

        ((View) main.findViewById(R.id.iv).getParent()).performClick();
        assertEquals("http://shop.example/sale", next(main).getStringExtra("url"));

        XListView list = (XListView) main.findViewById(R.id.xListView);
        // The six goods arrive as a first page of 4, then 6 in total after one pull-up.
        Host.idleUntil(() -> goodsShown(list) == 4);
        pullUp(list);
        Host.idleUntil(() -> goodsShown(list) == 6);
        pullUp(list);
        // A second pull-up causes a third goods request. After 500 ms more the list still shows 6,
        // so that page added none.
        Host.idleUntil(() -> Host.asked(server, "/mobile/index.php?r=site/index/apphomerecommend") == 3);
        long later = System.currentTimeMillis() + 500;
        Host.idleUntil(() -> System.currentTimeMillis() > later);
        assertEquals(6, goodsShown(list));
    }

    @Test
    public void homeTabWithoutLoginShowsNoFigures() throws Exception {
        Activity main = launch("");
        String shown = Host.visibleText(main);
        assertTrue(shown, shown.contains("余额:0.00元"));
        // With an empty user id, the settlement path must never have been requested.
        assertFalse(server.requests.contains("/app/red/get/settlement"));
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        Activity main = launch(Host.login(server, "13800000001").user_id);
        // Each row pairs a tile id with the activity its click must start. next(main) consumes
        // each intent, so the rows do not see one another's.
        Object[][] tiles = {
                {R.id.main_zhuanqian_ib, ZQAdvActivity.class}, {R.id.main_jiashipin_ib, SjyhMainActivity.class},
                {R.id.main_qianghongbao_ib, QHBlistActivity.class}, {R.id.main_yaoyiyao_ib, YiyHBListActivity.class},
                {R.id.main_jingbao_ib, MoreActivity.class}, {R.id.main_shezhi_ib, SCActivity.class},
                {R.id.main_shangcheng_ib, WebViewActivity.class}, {R.id.main_fgg_ib, WebViewActivity.class}};
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            assertEquals(((Class<?>) tile[1]).getName(), next(main).getComponent().getClassName());
        }
        main.findViewById(R.id.main_shangjiayouhui_ib).performClick();
        // This tile's screen is not started by the click itself, so the test idles until an intent
        // appears.
        Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(SjzxToFggActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void moreListsWhatTheServerHoldsAndOpensEachEntry() throws Exception {
        server.addMoreEntry("话费充值", "http://pay.example/phone", "0");
        Activity main = launch(Host.login(server, "13800000001").user_id);
        main.findViewById(R.id.main_jingbao_ib).performClick();
        Activity more = Host.next(main);
        ListView list = (ListView) more.findViewById(R.id.more_listview);
        // The entry list fills after the server answers; a count of 1 matches the one entry added
        // above.
        Host.idleUntil(() -> list.getAdapter().getCount() == 1);
        // Makes Robolectric create the rows' views, so visibleText can find the entry's title.
        shadowOf(list).populateItems();
        assertTrue(Host.visibleText(more), Host.visibleText(more).contains("话费充值"));
        shadowOf(list).performItemClick(0);
        Intent web = next(more);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://pay.example/phone", web.getStringExtra("url"));
    }

    @Test
    public void moreWithNothingHeldShowsTheEmptyView() throws Exception {
        Host.login(server, "13800000001");
        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Nothing was added, so the home_more answer holds no entries and the empty view must
        // become visible.
        Host.answered(server, "/app/system/home_more");
        Host.idleUntil(() -> more.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void headlineListShowsTheHeadlinesNewestFirstPagesRefreshesAndOpensOne() throws Exception {
        String path = "/app/news/queryNewsList_headline";
        for (int id = 1; id <= 12; id++) {
            server.addHeadline("头条" + id, "头条");
        }
        MainToutiaolistActivity list = Robolectric.buildActivity(MainToutiaolistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainToutiaolistActivity.class)).setup().get();
        XListView view = (XListView) list.findViewById(R.id.xListView);
        // First page: 12 headlines exist and the list shows ten, newest first, from 12 down to 3.
        Host.answered(server, path);
        assertEquals(titles(12, 3), titles(view));
        // loading more reaches the older ones
        list.onLoadMore();
        // The second request brings the remaining two, giving 12 down to 1.
        Host.answered(server, path, 2);
        assertEquals(titles(12, 1), titles(view));
        // a pull-down puts the new ones on top, and the next one adds none again
        server.addHeadline("头条13", "头条");
        server.addHeadline("头条14", "头条");
        list.onRefresh();
        Host.answered(server, path, 3);
        list.onRefresh();
        Host.answered(server, path, 4);
        // Two refreshes: the first adds 13 and 14 on top, and the second finds nothing new and
        // must not repeat them, giving 14 down to 1.
        assertEquals(titles(14, 1), titles(view));
        shadowOf(view).performItemClick(1);
        Intent web = next(list);
        assertEquals("http://news.example/13", web.getStringExtra("url"));
    }

    /** The titles the list shows, top down. */
    private static String titles(XListView view) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Items that are not Remen, such as header or footer rows, are skipped, and each title
            // is followed by a space.
            if (view.getAdapter().getItem(i) instanceof Remen) {
                titles.append(((Remen) view.getAdapter().getItem(i)).getTitle()).append(' ');
            }
        }
        return titles.toString();
    }

    /** The titles of the headlines from one id down to another. */
    private static String titles(int newest, int oldest) {
        StringBuilder titles = new StringBuilder();
        // For example, titles(12, 3) gives ten titles from 12 down to 3, each followed by a space,
        // in the same format the other titles method builds.
        for (int id = newest; id >= oldest; id--) {
            titles.append("头条").append(id).append(' ');
        }
        return titles.toString();
    }
}
