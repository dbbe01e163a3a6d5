/*
 * Checks that each city picker returns its choice to the screen that opened it. One is the mall
 * screen's flat picker, with a search box and a full list. The other is the tree picker, which
 * hands ticked city codes back to SjzxHBaddJingzhunActivity's area field. Each test builds the
 * opening screen, opens the picker through Host.next, acts on its rows and checks what the opener
 * then shows or receives. row finds a laid-out row by its city name, running the looper first so
 * pending list redraws are done.
 */
package com.rentabex.belmeza.activities.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.sc.SCActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxHBaddJingzhunActivity;
import com.rentabex.belmeza.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The city pickers: the choice goes back to the screen that opened the picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CityPickersTest {

    /**
     * A new server per test supplies the goods the mall lists for a city.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs everything queued on the main looper, such as list redraws after a search or a click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMallListsTheChosenCitysGoods() throws Exception {
        // Both goods share one type but sit under different city codes, 330100 and 110100, so a
        // city filter can show only one of them.
        String type = server.addGoodsType("茶叶");
        server.addMallGoods("西湖龙井", "88.00", type, "330100", "1");
        server.addMallGoods("北京烤鸭", "99.00", type, "110100", "1");
        SCActivity mall = Robolectric.buildActivity(SCActivity.class).setup().get();
        Host.answered(server, "/app/goods/querybyCityId");
        mall.findViewById(R.id.layout_area).performClick();
        Activity picker = Host.next(mall);

        ((EditText) picker.findViewById(R.id.et_search)).setText("火星");
        // A query that matches no city shows the empty view.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_view).getVisibility());
        ((EditText) picker.findViewById(R.id.et_search)).setText("hz");
        // The query "hz" must narrow the search results to the single row 杭州市, which appears once
        // the looper has redrawn the list.
        ListView results = (ListView) picker.findViewById(R.id.listview_search_result);
        idle();
        assertEquals("杭州市", Host.visibleText(results).trim());
        // Clicking the result finishes the picker, and the mall shows 杭州市 in its area field
        // without the test passing any result back.
        shadowOf(results).performItemClick(0);
        assertTrue(picker.isFinishing());

        TextView area = (TextView) mall.findViewById(R.id.area);
        assertEquals("杭州市", area.getText().toString());
        // The goods list must then include the 330100 item and leave out the 110100 one, so
        // choosing 杭州市 filters by 330100.
        Host.idleUntil(() -> Host.visibleText(mall.findViewById(R.id.xListView)).contains("西湖龙井")
                && !Host.visibleText(mall.findViewById(R.id.xListView)).contains("北京烤鸭"));
    }

    /** The row of the list that shows the given name. */
    private static View row(ViewGroup list, String name) {
        // Only rows currently laid out are children of the list, so a name that is scrolled out of
        // view or inside a collapsed group is reported as not listed.
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = (TextView) row.findViewById(R.id.tv_item_city_listview_name);
            // contentEquals compares the name with whatever CharSequence the TextView holds,
            // styled or plain.
            if (text != null && name.contentEquals(text.getText())) {
                return row;
            }
        }
        // The error includes the visible text, to show what was on screen instead.
        throw new AssertionError(name + " not listed: " + Host.visibleText(list));
    }

    @Test
    public void aCityFromTheWholeListGoesBackTheNextTimeToo() throws Exception {
        SCActivity mall = Robolectric.buildActivity(SCActivity.class).setup().get();
        // Picking a second city on the second opening must replace the first one in the area
        // field.
        for (String city : new String[] {"北京市", "成都市"}) {
            mall.findViewById(R.id.layout_area).performClick();
            Activity picker = Host.next(mall);
            // The click goes to the row's name view, not to the row itself.
            row((ListView) picker.findViewById(R.id.listview_all_city), city)
                    .findViewById(R.id.tv_item_city_listview_name).performClick();
            assertTrue(picker.isFinishing());
            assertEquals(city, ((TextView) mall.findViewById(R.id.area)).getText().toString());
        }
    }

    @Test
    public void theTreeHandsBackTheTickedCities() throws Exception {
        Activity jingzhun = Robolectric.buildActivity(SjzxHBaddJingzhunActivity.class).setup().get();
        jingzhun.findViewById(R.id.hb_quyu).performClick();
        // The request intent is read before Host.next starts the tree, so it can be handed back
        // together with the result below.
        Intent request = shadowOf(jingzhun).peekNextStartedActivityForResult().intent;
        Activity tree = Host.next(jingzhun);
        ExpandableListView provinces = (ExpandableListView) tree.findViewById(R.id.listview_all_city);

        // The first click on 广东省's tianj_clilk must lay out that province's cities, or row could
        // not find 深圳市.
        row(provinces, "广东省").findViewById(R.id.tianj_clilk).performClick();
        row(provinces, "深圳市").findViewById(R.id.child_click).performClick();
        // The province is clicked again before 浙江省 is looked up; 440300 still comes back in the
        // result, so the tick on 深圳市 outlasts that click.
        row(provinces, "广东省").findViewById(R.id.tianj_clilk).performClick();
        // Clicking 浙江省's parten_clik ticks the whole province, so all three of its cities, 330100
        // to 330300, come back after 深圳市's 440300.
        row(provinces, "浙江省").findViewById(R.id.parten_clik).performClick();
        idle();
        tree.findViewById(R.id.sj_choose_city_next).performClick();
        assertTrue(tree.isFinishing());
        // When cities are ticked, the tree answers with RESULT_FIRST_USER, not RESULT_OK.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(tree).getResultCode());
        Intent result = shadowOf(tree).getResultIntent();
        assertEquals("440300,330100,330200,330300", result.getStringExtra("city_id"));

        shadowOf(jingzhun).receiveResult(request, shadowOf(tree).getResultCode(), result);
        // The field shows only the first ticked city's name, followed by an ellipsis.
        assertEquals("深圳市...", ((EditText) jingzhun.findViewById(R.id.hb_quyu)).getText().toString());
    }

    @Test
    public void theTreeWithNothingTickedLeavesTheAreaAsItWas() throws Exception {
        // Built directly with nothing ticked, so the next button has nothing to return.
        Activity tree = Robolectric.buildActivity(CitySelecteTreeActivity.class).setup().get();
        idle();
        tree.findViewById(R.id.sj_choose_city_next).performClick();
        assertTrue(tree.isFinishing());
        // An empty choice is reported as RESULT_CANCELED, which leaves the opener's area as it
        // was.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tree).getResultCode());
    }

    @Test
    public void theTreeListsTheProvincesAfterTheMallPickerHasBeenUsed() throws Exception {
        // Building the mall's picker first must not change what the tree lists.
        Robolectric.buildActivity(CitySelecteActivity.class).setup();
        // Opening the tree twice checks that provinces are not added again: there are still 5
        // groups, and group 2 still has 3 cities.
        for (int open = 0; open < 2; open++) {
            Activity tree = Robolectric.buildActivity(CitySelecteTreeActivity.class).setup().get();
            ExpandableListView provinces = (ExpandableListView) tree.findViewById(R.id.listview_all_city);
            assertEquals(5, provinces.getExpandableListAdapter().getGroupCount());
            assertEquals(3, provinces.getExpandableListAdapter().getChildrenCount(2));
        }
    }
}
