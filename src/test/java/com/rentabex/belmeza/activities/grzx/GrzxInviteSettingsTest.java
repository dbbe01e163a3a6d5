/*
 * Drives the mine tab of MainActivity against a StandInServer to check the invite screen's QR code
 * and share button, the help and about entries of settings, the agreement screen and the
 * clear-cache dialog. setUp gives each test a fresh server, a logged-in account and a stored
 * invite link, and tearDown stops the server. Screens opened from the mine tab go through
 * fromMine, which clicks a row and returns what Host.next yields for MainActivity.
 */
package com.rentabex.belmeza.activities.grzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentTabHost;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Invite, settings with help and about, the agreement page, cache clearing. */
@RunWith(RobolectricTestRunner.class)
public class GrzxInviteSettingsTest {

    /**
     * Started in setUp and stopped in tearDown, so each test talks to its own server.
     */
    private StandInServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        Host.login(server, "13800000025");
        // Stored before MainActivity is built, because the invite test expects the QR code to
        // decode to exactly this value.
        SharepreferenceUtil.write(RuntimeEnvironment.getApplication(), SharepreferenceUtil.fileName, "website",
                "http://www.belmeza.example/invite/13800000025");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        // Switching tabs builds the mine fragment later, so setUp idles until its settings row
        // exists; without this wait, fromMine could find no view to click.
        Host.idleUntil(() -> main.findViewById(R.id.grzx_sz) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clicks a row of the mine tab and returns the activity Host.next gives for MainActivity,
     * leaving type checks to the caller.
     */
    private Activity fromMine(int row) throws Exception {
        main.findViewById(row).performClick();
        return Host.next(main);
    }

    @Test
    public void inviteShowsTheQrCodeOfTheInviteLinkAndShares() throws Exception {
        Activity invite = fromMine(R.id.yaoqing_layout);
        assertTrue(invite instanceof GrzxYaoqingActivity);
        Bitmap qr = ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.yhq_1)).getDrawable()).getBitmap();
        // One ARGB int per pixel, row by row with the width as stride: a 300 by 300 bitmap needs
        // 90000 entries.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // zxing turns the pixels into luminance, binarizes them and decodes; decode throws
        // NotFoundException when it finds no code, so a blank image fails the test instead of
        // passing.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("http://www.belmeza.example/invite/13800000025", link);

        // Only checks that sharing leaves the invite screen open.
        invite.findViewById(R.id.fx_btn).performClick();
        assertFalse(invite.isFinishing());
    }

    @Test
    public void settingsOpenHelpAndAbout() throws Exception {
        Activity settings = fromMine(R.id.grzx_sz);
        assertTrue(settings instanceof GrzxSettingActivity);
        settings.findViewById(R.id.grzx_bz).performClick();
        // The help page is checked through the intent the settings screen started, by its target
        // class and url extra.
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://www.apphelp.example/help/app", help.getStringExtra("url"));

        settings.findViewById(R.id.grzx_gy).performClick();
        Activity about = Host.next(settings);
        assertTrue(about instanceof GrzxAboutActivity);
        assertEquals(about.getString(R.string.app_name),
                ((TextView) about.findViewById(R.id.about_name_tv)).getText().toString());
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());
        about.findViewById(R.id.top_left).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void agreementPageShowsAndGoesBack() {
        // Built directly rather than through navigation, so only the title and the back button are
        // under test.
        GrzxXieYiActivity agreement = Robolectric.buildActivity(GrzxXieYiActivity.class).setup().get();
        assertEquals("协议", ((TextView) agreement.findViewById(R.id.top_title)).getText().toString());
        agreement.findViewById(R.id.top_left).performClick();
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void clearingTheCacheKeepsTheWelcomePictureOnlyWhenConfirmed() throws Exception {
        File dir = new File(FlowConsts.YYW_FILE_PATH);
        dir.mkdirs();
        File cached = new File(dir, "cached.jpg");
        File welcome = new File(dir, "welcome.jpg");
        // createNewFile returns false for a file that already exists, so this also fails when
        // files are left over from an earlier run.
        assertTrue(cached.createNewFile() && welcome.createNewFile());
        // Marks welcome.jpg as the welcome picture; the confirmed clear must spare this path while
        // deleting the other file.
        SharepreferenceUtil.write(main, SharepreferenceUtil.fileName, "welcome_iv", welcome.getPath());

        main.findViewById(R.id.grzx_qlnc).performClick();
        // Cancelling must leave the cached file in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
        assertTrue(cached.exists());

        main.findViewById(R.id.grzx_qlnc).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cleared here so the toast checked below can only come from the confirm click.
        ShadowToast.reset();
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertTrue(welcome.exists());
        assertFalse(confirm.isShowing());
    }
}
