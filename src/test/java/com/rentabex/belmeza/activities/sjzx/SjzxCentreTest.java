/*
 * Walks the merchant centre the way a user reaches it, from the mine tab of MainActivity, and
 * edits the shop profile in SjzxSettingActivity. Results are checked on the shop record the server
 * keeps. Each test starts a fresh StandInServer with one category and a logged-in account that
 * owns a shop opened with 100.00. centre() is the shared way in and returns only once the expected
 * shop name is on screen, so a test can call it again after an edit to see the saved profile. The
 * qualifiers fix the screen size the layouts are measured against.
 */
package com.rentabex.belmeza.activities.sjzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The merchant centre and the shop profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SjzxCentreTest {

    /**
     * The server, the logged-in account and that account's shop record, which the tests both seed
     * and read back.
     */
    private StandInServer server;
    private StandInServer.Account account;
    private JSONObject shop;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        server.addCategory("餐饮");
        account = Host.login(server, "13800000002");
        // The amount given here is what the centre later shows as its balance.
        shop = server.openShop(account, "小王餐馆", "100.00");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** SjzxActivity as the mine tab's 商家 entry opens it, its shop loaded. */
    private SjzxActivity centre(String shopName) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        Host.idleUntil(() -> main.findViewById(R.id.grzx_sj) != null);
        // Clearing what MainActivity has started so far makes the wait below, and Host.next, see
        // only the activity the click starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.grzx_sj).performClick();
        Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        SjzxActivity centre = (SjzxActivity) Host.next(main);
        // The caller passes the name it expects, the first one or an edited one, so this wait also
        // covers the shop request's answer.
        Host.idleUntil(() -> shopName.equals(((TextView) centre.findViewById(R.id.sh_name)).getText().toString()));
        return centre;
    }

    private static File picture() throws Exception {
        File picture = File.createTempFile("shop", ".jpg");
        // The file holds a few plain bytes, not an image; the intro-picture slot takes it as it
        // is.
        Files.write(picture.toPath(), "picture".getBytes("UTF-8"));
        return picture;
    }

    @Test
    public void theCentreShowsTheShopAndItsProfileIsEdited() throws Exception {
        SjzxActivity centre = centre("小王餐馆");
        // The 100.00 given in setUp is shown as 100.
        assertEquals("100", ((TextView) centre.findViewById(R.id.sh_yue)).getText().toString());
        ViewGroup grid2 = (ViewGroup) centre.findViewById(R.id.list2);
        assertEquals(8, ((ViewGroup) centre.findViewById(R.id.list3)).getChildCount());
        centre.findViewById(R.id.sjzx_fhb).performClick();
        assertTrue(Host.next(centre) instanceof SjzxHBaddChoseActivity);
        // The first cell of the second grid opens the shop profile.
        grid2.getChildAt(0).performClick();
        SjzxSettingActivity setting = (SjzxSettingActivity) Host.next(centre);
        EditText name = (EditText) setting.findViewById(R.id.sh_name);
        assertEquals("小王餐馆", name.getText().toString());

        name.setText("");
        setting.findViewById(R.id.setting_next).performClick();
        // An empty name is refused with a toast, and the profile stays open for the edits below.
        assertEquals("商户名称不能为空", ShadowToast.getTextOfLatestToast());

        name.setText("小王面馆");
        ((EditText) setting.findViewById(R.id.sh_desc)).setText("手工拉面");
        // Picking a gallery picture for the first intro slot reveals the second slot, hb_pic1.
        setting.findViewById(R.id.hb_pic0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_local).performClick();
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.hb_pic1).getVisibility());
        // the logo is cropped and saved, on a fresh install before the app's folder exists
        File folder = new File(FlowConsts.YYW_FILE_PATH);
        // When the folder is missing, the loop runs over an empty array and deletes nothing.
        for (File file : folder.exists() ? folder.listFiles() : new File[0]) {
            file.delete();
        }
        folder.delete();
        setting.findViewById(R.id.sh_logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_local).performClick();
        pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The logo goes through a crop screen. Its result is handed back with the cropped picture
        // as a 150 by 150 bitmap in the data extra.
        Intent crop = shadowOf(setting).getNextStartedActivityForResult().intent;
        shadowOf(setting).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        setting.findViewById(R.id.loc_text).performClick();
        // The map screen takes the address and coordinates as typed text; map_ok hands them back
        // to the profile.
        SjzxMapActivity map = (SjzxMapActivity) Host.next(setting);
        ((EditText) map.findViewById(R.id.map_address)).setText("长安街2号");
        ((EditText) map.findViewById(R.id.map_jingdu)).setText("116.50");
        ((EditText) map.findViewById(R.id.map_weidu)).setText("39.80");
        map.findViewById(R.id.map_ok).performClick();

        setting.findViewById(R.id.setting_next).performClick();
        // Saving uploads the pictures and sends the profile, so the record is read only after the
        // profile finishes.
        Host.idleUntil(setting::isFinishing);
        assertEquals("小王面馆", shop.getString("dian_name"));
        assertEquals("手工拉面", shop.getString("dian_content"));
        assertEquals("长安街2号", shop.getString("address"));
        // jigndu holds the longitude that was typed into map_jingdu.
        assertEquals("116.50", shop.getString("jigndu"));
        // The province is checked even though the test never types one.
        assertEquals("北京", shop.getString("province_name"));
        // Each uploaded picture is kept as an address on the server's image host.
        assertTrue(shop.getString("shop_intro_img1").startsWith("http://img.example/"));
        assertTrue(shop.getString("dian_logo").startsWith("http://img.example/"));

        // Reopening with the new name proves the name was saved, and it reloads the profile from
        // the record.
        SjzxActivity again = centre("小王面馆");
        ((ViewGroup) again.findViewById(R.id.list2)).getChildAt(0).performClick();
        SjzxSettingActivity shown = (SjzxSettingActivity) Host.next(again);
        assertEquals("手工拉面", ((EditText) shown.findViewById(R.id.sh_desc)).getText().toString());
        // With one intro picture saved, the profile shows the next empty slot and hides the third.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.hb_pic1).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.hb_pic2).getVisibility());
    }

    @Test
    public void aShopWithTwoIntroPicturesIsOfferedTheThirdSlot() throws Exception {
        // Two intro pictures on the record before the profile loads make the third slot visible.
        shop.put("shop_intro_img1", "http://img.example/1.jpg").put("shop_intro_img2", "http://img.example/2.jpg");
        SjzxActivity centre = centre("小王餐馆");
        ((ViewGroup) centre.findViewById(R.id.list2)).getChildAt(0).performClick();
        SjzxSettingActivity setting = (SjzxSettingActivity) Host.next(centre);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.hb_pic2).getVisibility());
    }

    @Test
    public void thePublishingRulesPageResumes() {
        // The rules page is built on its own and taken through resume by setup.
        SjzxTipActivity tip = Robolectric.buildActivity(SjzxTipActivity.class).setup().get();
        assertEquals("发布规则", ((TextView) tip.findViewById(R.id.top_title)).getText().toString());
    }
}
