/*
 * Seeds favourites on the server with addFavourite, plus one that belongs to another account. It
 * then checks the three-tab collection screen reached from the mine tab, and the older
 * GrzxCollectionActivity. The second argument of addFavourite selects which tab or label an item
 * falls under. row looks only in the activity's xListView, so after discount_ll or goods_ll
 * switches tabs, the same helper finds the list now shown. open taps a row and returns the url
 * extra of the WebViewActivity that the tap must start.
 */
package com.rentabex.belmeza.activities.grzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.zq.ZQAdvDetailActivity;
import com.rentabex.belmeza.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Collections, the three-tab screen from the mine tab and the older list. */
@RunWith(RobolectricTestRunner.class)
public class GrzxCollectionTest {

    private StandInServer server;
    private StandInServer.Account account;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        account = Host.login(server, "13800000023");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The row of the shown list whose text holds this title, or null. */
    private static View row(Activity activity, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.xListView);
        // The null check makes a screen without xListView give no row instead of throwing.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (Host.visibleText(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the row with this title and gives the URL of the page it opens. */
    private static String open(Activity activity, String title) {
        View row = row(activity, title);
        ListView list = (ListView) activity.findViewById(R.id.xListView);
        list.performItemClick(row, list.getPositionForView(row), 0);
        // getNextStartedActivity consumes the intent, so two open calls in a row check two
        // separate starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    @Test
    public void showsWhatWasMarkedAsFavouriteInItsTabAndOpensIt() throws Exception {
        // The ad is published first so the favourite below refers to its id.
        String adId = server.publishAd("新品广告", "街角小店", "1.00", false).put("shengyu_money", "9.00").getString("id");
        server.addFavourite(account, "2", adId, "新品广告", "http://ads.example/7");
        server.addFavourite(account, "3", "9", "开业红包", "http://hb.example/9");
        server.addFavourite(account, "5", "3", "满100减20", "http://shop.example/yhq/3")
                .put("shop_name", "街角小店").put("man_money", "100").put("jian_money", "20");
        server.addFavourite(account, "1", "5", "保温杯", "http://mall.example/goods/5").put("base_price", "39.00");
        server.addFavourite(server.createAccount("13800000099"), "1", "6", "别人的杯子", "http://mall.example/goods/6");

        Activity collection = Host.fromMineTab(R.id.grzx_wdsc);
        assertTrue(collection instanceof com.rentabex.belmeza.activities.grzx.collection.GrzxCollectionActivity);
        Host.idleUntil(() -> row(collection, "开业红包") != null);
        // The first tab lists the ad and the 开业红包 item but not the goods favourite.
        assertTrue(row(collection, "新品广告") != null);
        assertTrue(row(collection, "保温杯") == null);
        View ad = row(collection, "新品广告");
        ListView ads = (ListView) collection.findViewById(R.id.xListView);
        // An ad row opens ZQAdvDetailActivity rather than a web page, and only after a wait, so
        // peek polls without consuming the intent.
        ads.performItemClick(ad, ads.getPositionForView(ad), 0);
        Host.idleUntil(() -> shadowOf(collection).peekNextStartedActivity() != null);
        assertEquals(ZQAdvDetailActivity.class.getName(),
                shadowOf(collection).getNextStartedActivity().getComponent().getClassName());

        collection.findViewById(R.id.discount_ll).performClick();
        Host.idleUntil(() -> row(collection, "满100减20") != null);
        // The shop_name put on the favourite appears in its row.
        assertTrue(Host.visibleText(row(collection, "满100减20")).contains("街角小店"));
        // The url extra is the link given to addFavourite for this item.
        assertEquals("http://shop.example/yhq/3", open(collection, "满100减20"));

        collection.findViewById(R.id.goods_ll).performClick();
        Host.idleUntil(() -> row(collection, "保温杯") != null);
        assertTrue(Host.visibleText(row(collection, "保温杯")).contains("39.00"));
        // Another account's goods favourite must not appear.
        assertTrue(row(collection, "别人的杯子") == null);
        assertEquals("http://mall.example/goods/5", open(collection, "保温杯"));
    }

    @Test
    public void withNothingMarkedTheListSaysSo() throws Exception {
        Activity collection = Host.fromMineTab(R.id.grzx_wdsc);
        // With nothing seeded, the screen toasts, shows tv_empty and hides the list.
        Host.idleUntil(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, collection.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, collection.findViewById(R.id.xListView).getVisibility());
    }

    @Test
    public void olderCollectionListOpensTheItemTapped() throws Exception {
        // The type_name put on each favourite is shown as the row's label in the older list.
        server.addFavourite(account, "2", "7", "新品广告", "http://ads.example/7").put("type_name", "天天赚");
        server.addFavourite(account, "1", "5", "保温杯", "http://mall.example/goods/5").put("type_name", "商城");
        Activity older = Robolectric.buildActivity(GrzxCollectionActivity.class).setup().get();
        Host.idleUntil(() -> row(older, "保温杯") != null);
        assertTrue(Host.visibleText(row(older, "新品广告")).contains("天天赚"));
        // list_tips stays hidden once rows are present.
        assertFalse(older.findViewById(R.id.list_tips).getVisibility() == View.VISIBLE);

        assertEquals("http://ads.example/7", open(older, "新品广告"));
        assertEquals("http://mall.example/goods/5", open(older, "保温杯"));
    }
}
