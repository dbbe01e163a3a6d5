/*
 * Robolectric tests of the launch sequence in WelcomeActivity against a StandInServer. The
 * server's version field drives the flow: a version above the installed one shows an upgrade
 * dialog carrying the version notes, and a null version makes the config request fail. startUntil
 * builds the splash, then idles while running the services it starts until a condition holds.
 * Accepting downloads the package and opens the installer. Declining finishes the splash without
 * downloading anything.
 */
package com.rentabex.belmeza.activities.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * At the start: a higher version on the server asks to upgrade before anything else, and a config
 * the server can't give ends the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartUpgradeTest {

    /**
     * Set by startUntil; tests read it afterwards to check finishing and started activities.
     */
    private StandInServer server;
    private WelcomeActivity welcome;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        // Both "2.0" and, in one test, "1.0.1" are expected to count as above the installed
        // version.
        server.version = "2.0";
        // These notes become the upgrade dialog's message, which askedToUpgrade checks.
        server.versionNotes = "修复了已知问题";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The launcher, doing the host's part, until the condition holds. */
    private void startUntil(BooleanSupplier condition) {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Host.idleUntil(() -> {
            try {
                // Services the splash starts are run on each round of waiting; a
                // ClassNotFoundException from that becomes a test failure.
                Host.runStartedServices();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return condition.getAsBoolean();
        });
    }

    /** The launcher until the splash asks to upgrade. */
    private AlertDialog askedToUpgrade() {
        startUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog shows the server's version notes as its message.
        assertEquals("修复了已知问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void acceptedUpgradeDownloadsAndOpensTheInstaller() {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // The installed package and the downloaded archive get the same signature, so the archive
        // is seen as signed like the installed app.
        Signature[] signed = {new Signature("0a0b")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(name).signatures = signed;
        PackageInfo archive = new PackageInfo();
        archive.packageName = name;
        archive.signatures = signed;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setPackageArchiveInfo(FlowConsts.YYW_FILE_PATH + "belmeza.apk", archive);

        askedToUpgrade().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The splash finishes once it has handed over to the installer.
        Host.idleUntil(welcome::isFinishing);

        Intent install = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + FlowConsts.YYW_FILE_PATH + "belmeza.apk", install.getDataString());
        // The download went through the server, which logs each request path it serves.
        assertTrue(server.requests.contains("/app/download/belmeza.apk"));
    }

    @Test
    public void aThreePartVersionAboveTheInstalledOneAsksToUpgradeToo() {
        server.version = "1.0.1";
        askedToUpgrade();
    }

    @Test
    public void aConfigTheServerCannotGiveClosesTheSplashAtOnce() {
        // With no version set, the server cannot give the config, and the start is expected to end
        // with a toast.
        server.version = null;
        startUntil(() -> welcome.isFinishing());
        assertTrue(ShadowToast.showedToast("读取系统参数失败"));
    }

    @Test
    public void declinedForcedUpgradeClosesTheSplash() {
        askedToUpgrade().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work queued by the negative click before checking the splash.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(welcome.isFinishing());
        // Declining starts nothing, neither an installer nor the next screen.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(server.requests.contains("/app/download/belmeza.apk"));
    }
}
