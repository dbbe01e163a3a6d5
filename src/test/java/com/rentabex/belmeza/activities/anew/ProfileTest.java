/*
 * Checks the profile screen reached from the mine tab against a StandInServer with one logged-in
 * account. It covers editing name, sex, age and interests through separate editor screens,
 * rejecting a blank name, and uploading an avatar from the gallery. Each test opens the main
 * screen through mineTab and the profile through Host.next. Because the editors' results are not
 * handed back on their own here, saved waits for an editor to finish and passes its result code
 * and intent to the profile with receiveResult. A freshly built profile screen at the end shows
 * the values were reloaded, not just left in the first screen's views.
 */
package com.rentabex.belmeza.activities.anew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.grzx.GrzxGrzlActivity;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile from the mine tab: name, sex, age, interests, avatar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ProfileTest {

    private StandInServer server;
    /**
     * The server-side record of the logged-in account; tests read its fields to see what reached
     * the server.
     */
    private StandInServer.Account account;
    /**
     * Assigned by mineTab, so it is only usable after that call.
     */
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        account = Host.login(server, "13800000006");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private View mineTab() {
        // Tab index 3 holds the mine fragment, which is found by its tag once idling has let the
        // tab switch commit.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("mine").getView();
    }

    private static String text(Activity activity, int id) {
        // Casts the view to TextView, so an id of another view type fails with ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a field's editor from the profile, and hands what it answers back to the profile. */
    private Activity edit(Activity profile, int row) throws Exception {
        // The row click starts the field's editor, which Host.next returns for the test to drive.
        profile.findViewById(row).performClick();
        return Host.next(profile);
    }

    private void saved(Activity profile, Activity editor) {
        // A save may wait on the server, so the editor's finishing is polled rather than assumed.
        Host.idleUntil(editor::isFinishing);
        // The profile receives the editor's own intent, result code and result intent, as on a
        // return from startActivityForResult.
        shadowOf(profile).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
    }

    @Test
    public void editedProfileIsShownAgainAfterAReload() throws Exception {
        // Three categories give the interests grid three choices; the test waits for exactly three
        // before clicking.
        server.addCategory("美食");
        server.addCategory("旅游");
        server.addCategory("数码");
        mineTab().findViewById(R.id.grzx_grxx).performClick();
        Activity profile = Host.next(main);
        // Before any edit the name field shows the phone number and the sex field shows its
        // not-set text.
        Host.idleUntil(() -> "13800000006".equals(text(profile, R.id.mingzi_text)));
        assertEquals("未设置", text(profile, R.id.xb_text));

        Activity name = edit(profile, R.id.mingzi_layout);
        ((EditText) name.findViewById(R.id.grxx_edt)).setText("小王");
        name.findViewById(R.id.grxx_save_btn).performClick();
        saved(profile, name);
        Activity sex = edit(profile, R.id.xb_layout);
        ((RadioButton) sex.findViewById(R.id.grxx_sex_woman)).setChecked(true);
        sex.findViewById(R.id.grxx_save_btn).performClick();
        saved(profile, sex);
        Activity age = edit(profile, R.id.nl_layout);
        ((EditText) age.findViewById(R.id.grxx_edt)).setText("28");
        age.findViewById(R.id.grxx_save_btn).performClick();
        saved(profile, age);
        Activity interests = edit(profile, R.id.gxq_layout);
        GridView choices = (GridView) interests.findViewById(R.id.interesting_gv);
        Host.idleUntil(() -> choices.getAdapter().getCount() == 3);
        // Positions 0 and 1 pick the first two categories, so the stored interests are those two
        // names joined by a comma in that order.
        choices.performItemClick(null, 0, 0);
        choices.performItemClick(null, 1, 1);
        interests.findViewById(R.id.gxq_tg_btn).performClick();
        // The account is checked before the result is handed back, so the interests reach the
        // server before the profile updates.
        Host.idleUntil(() -> "美食,旅游".equals(account.xingqu_id));
        saved(profile, interests);
        Host.idleUntil(() -> "美食,旅游".equals(text(profile, R.id.gxq_text)));

        // A new profile screen loads from scratch; waiting on the age field covers that load
        // before the other fields are read.
        Activity reloaded = Robolectric.buildActivity(GrzxGrzlActivity.class).setup().get();
        Host.idleUntil(() -> "28".equals(text(reloaded, R.id.nl_text)));
        assertEquals("小王", text(reloaded, R.id.mingzi_text));
        assertEquals("女", text(reloaded, R.id.xb_text));
        assertEquals("美食,旅游", text(reloaded, R.id.gxq_text));
    }

    @Test
    public void anEmptyNameIsNotSaved() throws Exception {
        mineTab().findViewById(R.id.grzx_grxx).performClick();
        Activity profile = Host.next(main);
        Activity name = edit(profile, R.id.mingzi_layout);
        ((EditText) name.findViewById(R.id.grxx_edt)).setText(" ");
        name.findViewById(R.id.grxx_save_btn).performClick();

        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        assertEquals(null, account.username);
    }

    @Test
    public void anAvatarFromTheGalleryIsUploadedAndStored() throws Exception {
        View mine = mineTab();
        // The avatar click opens a chooser dialog whose choose_local entry starts a gallery pick.
        mine.findViewById(R.id.head_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_local).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning a content URI to the main screen makes it start a crop intent next.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 150 by 150 bitmap filled with one color is returned under the crop result's data
        // extra.
        Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        Host.idleUntil(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));

        // head_url must now hold the address the server gave the upload.
        assertEquals("http://img.example/upload/1.jpg", account.head_url);
        Activity reloaded = Robolectric.buildActivity(GrzxGrzlActivity.class).setup().get();
        // A reloaded profile screen is expected to store the server's head_url in preferences
        // under the key head_url.
        Host.idleUntil(() -> account.head_url.equals(
                SharepreferenceUtil.readString(reloaded, SharepreferenceUtil.fileName, "head_url")));
    }
}
