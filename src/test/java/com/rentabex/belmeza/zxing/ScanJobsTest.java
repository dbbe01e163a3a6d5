package com.rentabex.belmeza.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.main.SysResultActivity;
import com.rentabex.belmeza.activities.main.UrlFilterActivity;
import com.rentabex.belmeza.activities.qhb.QHBActivity;
import com.rentabex.belmeza.activities.zq.YiyHBFragmentActivity;
import com.rentabex.belmeza.activities.zq.ZQAdvDetailActivity;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.bean.zhf.RedPacket;
import com.rentabex.belmeza.bean.zhf.ZqSeeAdvNewList;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Scanning a QR code, its result, and the app's belmeza:// links. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

    /**
     * Scheme, host and port that link paths such as "sys" or "zfb/company" are appended to.
     */
    private static final String LINK = "belmeza://com.rentabex.belmeza:5566/target/";

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the link as another app would: a VIEW intent resolved through the manifest's filter. */
    private Activity openLink(String path) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + path));
        // Marked browsable and limited to the app's package, so resolution picks the app's own
        // filter, as a link opened from a browser would.
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        view.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name;
        assertEquals(UrlFilterActivity.class.getName(), target);
        // Naming the resolved class on the intent gives the built activity the intent Android
        // would have delivered after resolution.
        view.setClassName(RuntimeEnvironment.getApplication(), target);
        return Robolectric.buildActivity(UrlFilterActivity.class, view).setup().get();
    }

    /** The scanner from the link, its surface made and camera open, as Android would. */
    private CaptureActivity openScanner() throws Exception {
        // Granted before the scanner is built, so it asks for nothing; the test without camera
        // permission leaves this out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity filter = openLink("sys");
        assertTrue(filter.isFinishing());
        CaptureActivity scanner = (CaptureActivity) Host.next(filter);
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.capture_preview);
        // Robolectric makes no surface of its own, so each registered callback is told of one,
        // after which showCode finds a camera in the scanner.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return scanner;
    }

    /** The camera's part: a preview frame (its luminance plane) showing a QR code of the text. */
    private void showCode(CaptureActivity scanner, String text) throws Exception {
        // Read by reflection from the scanner's camera field, so that field must hold an open
        // camera by now.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is a square as large as the preview's shorter side, drawn from the top-left
        // corner.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE,
                Math.min(size.width, size.height), Math.min(size.width, size.height));
        // Sized as a YUV 4:2:0 frame, a full luminance plane plus half as many chroma bytes:
        // 640×480 would give 307200 + 153600 = 460800 bytes. Only luminance is written, and chroma
        // stays 0.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x < code.getWidth() && y < code.getHeight() && code.get(x, y);
                // Dark modules become 0 and everything else 255, including pixels to the right of
                // or below the square.
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private SysResultActivity result(String type, String id, String onlyNumber) {
        // Builds the result screen straight from its extras, as if a scan had produced them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SysResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("only_number", onlyNumber);
        return Robolectric.buildActivity(SysResultActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scanningAPacketCodeOpensThatPacket() throws Exception {
        String id = server.publishPacket("hb", "开业红包", "扫码店", "10.00", 5).getString("id");
        CaptureActivity scanner = openScanner();
        // The code is a URL whose type and id query values point at the packet just published.
        showCode(scanner, "http://app.example/app?type=hb-sm&id=" + id);
        // The scanner finishes once it has decoded the code and started the result screen.
        Host.idleUntil(scanner::isFinishing);

        SysResultActivity result = (SysResultActivity) Host.next(scanner);
        Host.idleUntil(() -> result.findViewById(R.id.go_hb).isShown());
        assertEquals("扫码红包", text(result, R.id.result));
        assertEquals("扫码红包:开业红包", text(result, R.id.text));
        result.findViewById(R.id.go_hb).performClick();
        Intent packet = shadowOf(result).getNextStartedActivity();
        assertEquals(QHBActivity.class.getName(), packet.getComponent().getClassName());
        assertEquals(id, ((HBGG) packet.getSerializableExtra("hbBean")).getId());
    }

    @Test
    public void aCodeOfAPacketNoLongerHeldSaysItExpired() throws Exception {
        // No packet with id 8 is published, so the screen says the packet expired and its button
        // starts nothing.
        SysResultActivity result = result("hb-js", "8", null);
        Host.idleUntil(() -> "很遗憾，红包已过期".equals(text(result, R.id.text)));
        result.findViewById(R.id.go_hb).performClick();
        assertEquals(null, shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void otherCodesOpenAPageOrShowTheirText() throws Exception {
        CaptureActivity scanner = openScanner();
        showCode(scanner, "just some words");
        Host.idleUntil(() -> "just some words".equals(text(scanner, R.id.capture_hint)));
        // Plain text stays on the scanner as its hint and leaves it open, so the same scanner
        // reads the URL next.
        assertFalse(scanner.isFinishing());

        showCode(scanner, "http://news.example/today");
        Host.idleUntil(scanner::isFinishing);
        Intent page = shadowOf(scanner).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // An http URL opens WebViewActivity with that URL as its url extra.
        assertEquals("http://news.example/today", page.getStringExtra("url"));
    }

    @Test
    public void shakePacketCodeOpensTheShakePacket() throws Exception {
        JSONObject shake = server.publishPacket("yiy", "摇一摇大奖", "扫码店", "10.00", 5);
        // The "yyy" type is looked up by the packet's id and only_number.
        SysResultActivity result = result("yyy", shake.getString("id"), shake.getString("only_number"));
        Host.idleUntil(() -> result.findViewById(R.id.go_yyy).isShown());
        assertEquals("摇一摇大奖", text(result, R.id.text));
        result.findViewById(R.id.go_yyy).performClick();
        Intent packet = shadowOf(result).getNextStartedActivity();
        assertEquals(YiyHBFragmentActivity.class.getName(), packet.getComponent().getClassName());
        assertEquals(shake.getString("only_number"), ((RedPacket) packet.getSerializableExtra("redpacket")).getOnly_number());
    }

    @Test
    public void unknownShakePacketShowsTheServersMessage() throws Exception {
        SysResultActivity result = result("yyy", "9", "N9");
        // Waits for the server to answer the only_number lookup; its message is the toast checked
        // next, and the go_yyy button stays hidden.
        Host.answered(server, "/app/red/send/getByOnly_numberAndUser_id");
        Host.idleUntil(() -> "红包不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(result.findViewById(R.id.go_yyy).isShown());
    }

    @Test
    public void adCodeOpensTheAd() throws Exception {
        SysResultActivity result = result("gg", server.publishAd("看广告领钱", "扫码店", "1.00", false).getString("id"), null);
        Host.idleUntil(() -> result.findViewById(R.id.go_gg).isShown());
        result.findViewById(R.id.go_gg).performClick();
        Intent ad = shadowOf(result).getNextStartedActivity();
        assertEquals(ZQAdvDetailActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("看广告领钱", ((ZqSeeAdvNewList) ad.getSerializableExtra("zhfList")).getTitle1());
    }

    @Test
    public void scanEventCodeFindsTheEventsPacketOrSaysItHasNotBegun() throws Exception {
        // With no event packet published, the screen shows a toast and leaves its result text
        // empty.
        SysResultActivity none = result("smxz_hd", null, null);
        Host.idleUntil(() -> "扫码活动未开始".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(none, R.id.result));

        // The type is set on the returned packet after publishing; the next result screen then
        // finds it with no id given.
        server.publishPacket("hb", "扫码有礼", "扫码店", "10.00", 5).put("type", "smxz_hd");
        SysResultActivity result = result("smxz_hd", null, null);
        Host.idleUntil(() -> result.findViewById(R.id.go_hb).isShown());
        assertEquals("扫码红包:扫码有礼", text(result, R.id.text));
    }

    @Test
    public void withoutCameraPermissionTheScannerCloses() {
        Activity filter = openLink("sys");
        // Without the grant the scanner requests the camera permission itself, and the denial
        // comes back through onRequestPermissionsResult with the request code it used.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(filter).getNextStartedActivity()).setup().get();
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        scanner.onRequestPermissionsResult(shadowOf(scanner).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA},
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals("没有相机权限，无法扫描", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void companyPayLinkWithoutMoneyAnswersOperationFailed() {
        Activity filter = openLink("zfb/company");
        assertTrue(filter.isFinishing());
        // Without money the filter finishes at once with result code 4 and a message extra; with
        // money=10 it stays open.
        assertEquals(4, shadowOf(filter).getResultCode());
        assertEquals("操作异常", shadowOf(filter).getResultIntent().getStringExtra("message"));

        Activity withMoney = openLink("zfb/company?money=10");
        assertFalse(withMoney.isFinishing());
    }

    @Test
    public void webviewLinkOpensItsPage() throws Exception {
        // The url is encoded so its own ? and = stay inside the url parameter; the page receives
        // it decoded, with cname as its title extra.
        Activity filter = openLink("webview?url=" + Uri.encode("http://news.example/a?b=1") + "&cname=新闻");
        Intent page = shadowOf(filter).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://news.example/a?b=1", page.getStringExtra("url"));
        assertEquals("新闻", page.getStringExtra("title"));
    }
}
