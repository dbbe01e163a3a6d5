/*
 * Logs an account in, opens a shop for it on the StandInServer and checks the seller tab, the
 * shop's management screen and its domain editor. The JSON returned by openShop is the server's
 * own record. Setting turnover_money and freeze_money on it changes what the tab loads, and after
 * the save the test reads domain and domin_is_modify back from it.
 */
package com.rentabex.belmeza.activities.anew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.grzx.GrzxSetPayPwdActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxDominActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxManageActivity;
import com.rentabex.belmeza.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** An approved merchant's seller tab, its settings menu and the shop's domain. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SellerCentreTest {

    private StandInServer server;
    private JSONObject shop;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        StandInServer.Account account = Host.login(server, "13800000003");
        shop = server.openShop(account, "老李茶铺", "50.00");
        // 12.50 plus 3.20 gives the 15.70 the tab is expected to show in sh_yingyee.
        shop.put("turnover_money", "12.50").put("freeze_money", "3.20");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSellerTabShowsTheShopItsDomainIsChangedAndThePayPasswordIsSet() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        // The tab's views come from a fragment inflated after the switch, so the test polls until
        // sh_name exists and holds the shop name.
        Host.idleUntil(() -> main.findViewById(R.id.sh_name) != null
                && "老李茶铺".equals(((TextView) main.findViewById(R.id.sh_name)).getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_yes).getVisibility());
        assertEquals("15.70", ((TextView) main.findViewById(R.id.sh_yingyee)).getText().toString());
        // The 50.00 balance given to openShop is shown as 50.
        assertEquals("50", ((TextView) main.findViewById(R.id.sh_yue)).getText().toString());

        // Starts queued while the tab loaded are cleared, so Host.next returns the screen the menu
        // click opens.
        shadowOf(main).clearNextStartedActivities();
        ((ViewGroup) main.findViewById(R.id.list3)).getChildAt(6).performClick();
        // Child 6 of list3 is the entry that opens SjzxManageActivity.
        SjzxManageActivity manage = (SjzxManageActivity) Host.next(main);
        manage.findViewById(R.id.sh_site).performClick();
        SjzxDominActivity domain = (SjzxDominActivity) Host.next(manage);
        EditText site = (EditText) domain.findViewById(R.id.sh_site);
        site.setText("lao");
        domain.findViewById(R.id.sj_next).performClick();
        // Three characters are refused with the minimum-length toast, and the domain screen stays
        // open.
        assertEquals("域名至少5位", ShadowToast.getTextOfLatestToast());

        site.setText("laolitea");
        domain.findViewById(R.id.sj_next).performClick();
        // An eight-character domain is accepted; the screen finishes once the save is done.
        Host.idleUntil(domain::isFinishing);
        assertEquals("laolitea", shop.getString("domain"));
        // The server's record marks the domain as modified with the string 1.
        assertEquals("1", shop.getString("domin_is_modify"));
        manage.findViewById(R.id.sh_zfmm).performClick();
        assertTrue(Host.next(manage) instanceof GrzxSetPayPwdActivity);
    }
}
