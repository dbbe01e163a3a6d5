/*
 * Tests the identity-check screen GrzxIDCardActivity2, reached from the wallet tab's button and
 * from the mine tab's row, along with its card scanner. tab builds a fresh MainActivity, switches
 * to a tab and returns that fragment's view, storing the activity in main for later Host.next
 * calls. showCamera and closeCamera do the device's part for the scanner's SurfaceView by calling
 * its holder callbacks with a 1280x720 camera. One test goes from an empty submit through the
 * scanner and back with its result. The other shows a verified account's name and number.
 */
package com.rentabex.belmeza.activities.anew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.grzx.GrzxIDCardActivity2;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentavan.idcardscanner.demo.CameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The identity check (GrzxIDCardActivity2) from the wallet tab and the mine tab, and its card scanner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class IdentityTest {

    private StandInServer server;
    private StandInServer.Account account;
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        account = Host.login(server, "13800000007");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private View tab(int index, String tag) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(index);
        // Idling lets the tab's fragment attach, so its view can be looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Shows the scanner's camera as the device would: a camera offering 1280x720, its surface made. */
    private static void showCamera(CameraActivity scanner) throws Exception {
        SurfaceHolder holder = ((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder();
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view))
                .getFakeSurfaceHolder().getCallbacks()) {
            // The camera field is read only after surfaceCreated. The 1280x720 size is offered on
            // its parameters before surfaceChanged reports that same size.
            callback.surfaceCreated(holder);
            // camera is a private field of CameraActivity, so it is read by reflection.
            Field field = CameraActivity.class.getDeclaredField("camera");
            field.setAccessible(true);
            shadowOf(((Camera) field.get(scanner)).getParameters()).addSupportedPreviewSize(1280, 720);
            callback.surfaceChanged(holder, 0, 1280, 720);
        }
    }

    private static void closeCamera(CameraActivity scanner) {
        SurfaceView view = (SurfaceView) scanner.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(view.getHolder());
        }
    }

    @Test
    public void theCardScannerIsReachedAndItsLicenceRefuses() throws Exception {
        account.paymoney = "50.00";
        tab(1, "wallet").findViewById(R.id.tx_btn).performClick();
        Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        GrzxIDCardActivity2 identity = (GrzxIDCardActivity2) Host.next(main);
        // The wallet button opens the check with target 1; 0 would be the default if the extra
        // were missing.
        assertEquals(1, identity.getIntent().getIntExtra("target", 0));
        identity.findViewById(R.id.idcard_tj).performClick();
        // Submitting before any photo is taken is refused with a toast.
        assertEquals("请拍摄身份证照片", ShadowToast.getTextOfLatestToast());

        identity.findViewById(R.id.zdsm_idcard).performClick();
        CameraActivity scanner = (CameraActivity) Host.next(identity);
        showCamera(scanner);
        assertEquals("抱歉，SDK未授权或授权到期", text(scanner, R.id.hint_text));

        // A full back press, down then up, followed by idling so the scanner can finish.
        scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        // The surface is torn down as the device would do after finishing. The scanner's result
        // code and intent are then handed to the identity screen.
        closeCamera(scanner);
        shadowOf(identity).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
        assertEquals("未能识别结果", ShadowToast.getTextOfLatestToast());
        // The failed scan leaves the account's cert type at 0.
        assertEquals("0", account.cert_type);
    }

    @Test
    public void aVerifiedUserIsShownAsVerified() throws Exception {
        account.cert_type = "4";
        account.name = "李四";
        account.idcard = "110101199003070011";
        tab(3, "mine");
        // Waits until the mine tab has stored the account's cert type 4 in shared preferences
        // before tapping the row.
        Host.idleUntil(() -> "4".equals(SharepreferenceUtil.readString(main, SharepreferenceUtil.fileName,
                "grzx_smrz_cert_type")));
        main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.grzx_smrz_rl)
                .performClick();
        Activity identity = Host.next(main);

        assertEquals("您已通过实名认证", text(identity, R.id.zdsm_message_tv));
        assertEquals("李四", text(identity, R.id.zdsm_idcard_name));
        assertEquals("110101199003070011", text(identity, R.id.zdsm_idcard_number));
        // A verified user gets no submit button; INVISIBLE still keeps its space in the layout.
        assertEquals(View.INVISIBLE, identity.findViewById(R.id.idcard_tj).getVisibility());
    }
}
