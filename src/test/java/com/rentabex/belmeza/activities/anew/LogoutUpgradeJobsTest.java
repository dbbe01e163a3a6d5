/*
 * Drives the logged-in main screen through its two logout paths and through the mine tab's upgrade
 * check, against a StandInServer started before each test. Setup builds MainActivity, switches to
 * the mine tab and drains the main looper, so every test starts with that tab's views attached.
 * The logout tests pause the main screen before logging out; assertLoggedOutOnHome then resumes it
 * and checks the stored token, the current tab and the redirect to login. The upgrade tests raise
 * the server's version through askedToUpgrade. archiveSignedWith sets the signatures the package
 * manager reports, so the outcome turns on whether the installed app's signature matches the
 * archive's.
 */
package com.rentabex.belmeza.activities.anew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.grzx.GrzxGrzlActivity;
import com.rentabex.belmeza.activities.login.LoginActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** From the main screen: log out (profile screen, mine tab) and the mine tab's upgrade. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LogoutUpgradeJobsTest {

    /**
     * Phone number the account logs in under; only setup uses it.
     */
    private static final String PHONE = "13800000001";

    private StandInServer server;
    /**
     * Held beside main so the tests can drive lifecycle steps such as pause, resume, stop and
     * destroy on the same instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private FragmentTabHost tabs;

    @Before
    public void startLoggedIn() throws Exception {
        server = new StandInServer().start();
        Host.login(server, PHONE);
        // setup() runs create, start and resume, so the tab host already exists when it is looked
        // up on the next lines.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        tabs = (FragmentTabHost) main.findViewById(R.id.tabhost);
        tabs.setCurrentTabByTag("mine");
        // Idling the main looper runs the pending tab switch and fragment work before any test
        // looks for the mine tab's views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Reads a key from the shared preference file named by SharepreferenceUtil.fileName, in the
     * application context.
     */
    private static String stored(String key) {
        return SharepreferenceUtil.readString(RuntimeEnvironment.getApplication(),
                SharepreferenceUtil.fileName, key);
    }

    /** Back on the main screen after the logout: home tab, and the mine tab asks to log in. */
    private void assertLoggedOutOnHome() {
        // Each logout test pauses the main screen before the logout, so resuming it here lets it
        // react the way it would on being returned to.
        controller.resume();
        assertEquals("home", tabs.getCurrentTabTag());
        // After logout the token is expected to read as an empty string, not as a missing value.
        assertEquals("", stored("token"));
        // Asking for the mine tab while logged out leaves the current tab on home and starts the
        // login screen instead, which the next assertion reads.
        tabs.setCurrentTabByTag("mine");
        assertEquals("home", tabs.getCurrentTabTag());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The installed app's signature and the downloaded archive's, as Android would read them. */
    private static void archiveSignedWith(String signature) {
        // The installed package and the archive are given the same package name, so only their
        // signatures differ between tests.
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // The installed app always carries signature 0a0b; callers pass 0a0b for a matching
        // archive and any other value for a mismatch.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(name).signatures = new Signature[] {new Signature("0a0b")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = name;
        archive.signatures = new Signature[] {new Signature(signature)};
        // The archive info is registered at FlowConsts.YYW_FILE_PATH plus belmeza.apk, the same
        // path the install intent is expected to point at.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setPackageArchiveInfo(FlowConsts.YYW_FILE_PATH + "belmeza.apk", archive);
    }

    private AlertDialog askedToUpgrade() {
        // Version 2.0 on the server makes the check offer an upgrade; equalVersionAsksNothing
        // keeps the server's default and expects a toast instead.
        server.version = "2.0";
        main.findViewById(R.id.grzx_rjsj).performClick();
        // The version check goes through the server, so the test polls until a dialog appears
        // rather than idling once.
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void profileLogoutBringsTheMainScreenBackLoggedOut() throws Exception {
        main.findViewById(R.id.grzx_grxx).performClick();
        Activity profile = Host.next(main);
        assertTrue(profile instanceof GrzxGrzlActivity);
        // The main screen is paused while the profile screen is in front, as it would be on a
        // device.
        controller.pause();
        profile.findViewById(R.id.logout_btn).performClick();
        // Running the looper delivers whatever the logout posted before the profile's finishing
        // state is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(profile.isFinishing());
        assertLoggedOutOnHome();
    }

    @Test
    public void mineTabLogoutBringsTheMainScreenBackLoggedOut() throws Exception {
        main.findViewById(R.id.logout_btn).performClick();
        // The mine tab's own logout starts the login screen directly, with no second screen to
        // finish.
        assertTrue(Host.next(main) instanceof LoginActivity);
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();

        assertLoggedOutOnHome();
        // once closed, the main screen no longer listens for a logout
        controller.pause().stop().destroy();
        // The receiver is looked up by the action string isLogout; after destroy none may remain
        // registered for it.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("isLogout")));
    }

    @Test
    public void acceptedUpgradeDownloadsAndOpensTheInstaller() {
        archiveSignedWith("0a0b");
        askedToUpgrade().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download does not finish within one click, so the test waits until some activity
        // start is queued.
        Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent points at the downloaded archive through a file URI.
        assertEquals("file://" + FlowConsts.YYW_FILE_PATH + "belmeza.apk", install.getDataString());
        // The server records request paths, which shows the archive was actually fetched.
        assertTrue(server.requests.contains("/app/download/belmeza.apk"));
    }

    @Test
    public void archiveSignedOtherwiseIsNotInstalled() {
        archiveSignedWith("0c0d");
        askedToUpgrade().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With mismatched signatures the test waits for the verification-failure toast, then
        // checks that no installer was started.
        Host.idleUntil(() -> "安装包校验失败，无法升级!".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void declinedUpgradeStaysOnTheMainScreen() {
        askedToUpgrade().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Declining must neither fetch the archive nor finish the main screen or start another
        // screen.
        assertFalse(server.requests.contains("/app/download/belmeza.apk"));
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void equalVersionAsksNothing() {
        // Without a raised server version the check should find the app current and answer with a
        // toast, never a dialog.
        main.findViewById(R.id.grzx_rjsj).performClick();
        Host.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
