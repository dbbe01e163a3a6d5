/*
 * Exercises the web page screen's JavaScript bridge, payment from the wallet through
 * BelmezaPayActivity, and LogicSkipActivity's routing. openPage logs in and opens the mall web
 * page. bridge fetches the object registered as "android" on that page's WebView, so tests can
 * call its methods the way a page script would. The payment helpers set the balance, the pay
 * password and the stored paytype before they ask the bridge to pay. skip builds LogicSkipActivity
 * with the given extras and returns the intent it started.
 */
package com.rentabex.belmeza.activities.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.activities.grzx.GrzxActivity;
import com.rentabex.belmeza.activities.grzx.GrzxSetPayPwdActivity;
import com.rentabex.belmeza.bean.AdBean;
import com.rentabex.belmeza.bean.main.Remen;
import com.rentabex.belmeza.constant.WebviewUrls;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.util.MD5;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Web pages with the JS bridge, paying from the wallet, LogicSkipActivity's routes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WebJobsTest {

    /**
     * Restarted for each test; the payment tests read its request log and its account balances.
     */
    private StandInServer server;
    /**
     * Set by openPage; the payment helpers change its paymoney and payPassword directly.
     */
    private StandInServer.Account account;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in and opens the mall's web page from the home tab. */
    private WebViewActivity openPage() throws Exception {
        account = Host.login(server, "13800000001");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab's mall button opens WebViewActivity, which Host.next builds from the
        // started intent.
        main.findViewById(R.id.main_shangcheng_ib).performClick();
        return (WebViewActivity) Host.next(main);
    }

    private static JavaScriptObject bridge(WebViewActivity page) {
        // The bridge is the object the screen registered under the name android, the name page
        // scripts use to reach it.
        return (JavaScriptObject) shadowOf((WebView) page.findViewById(R.id.webview))
                .getJavascriptInterface("android");
    }

    /**
     * Treats the most recent dialog as the loading indicator while it is showing; any other open
     * dialog would count too.
     */
    private static boolean loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void pageCallsTheBridge() throws Exception {
        WebViewActivity page = openPage();
        JavaScriptObject bridge = bridge(page);

        // setTitle's change reaches the title bar only after the main looper has run.
        bridge.setTitle("我的订单");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的订单", ((TextView) page.findViewById(R.id.top_title)).getText().toString());

        // getUserInfo returns a JSON string built from the logged-in session.
        JSONObject user = new JSONObject(bridge.getUserInfo());
        assertEquals("13800000001", user.getString("phone"));
        assertEquals(account.user_id, user.getString("user_id"));
        assertEquals(account.token, user.getString("token"));
        assertEquals("android", user.getString("os"));

        // What the address list stores when an address is picked for a page.
        SharepreferenceUtil.write(page, SharepreferenceUtil.fileName, "shdz_webview_name", "张三");
        SharepreferenceUtil.write(page, SharepreferenceUtil.fileName, "shdz_webview_address", "长安街1号");
        // getUserAddress reads those two preference values back as name and address.
        JSONObject address = new JSONObject(bridge.getUserAddress());
        assertEquals("张三", address.getString("name"));
        assertEquals("长安街1号", address.getString("address"));

        bridge.loadingStatusStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading());
        bridge.loadingStatusClose();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading());

        // What the dynamic editor stores before it opens its preview page.
        SharepreferenceUtil.write(page, SharepreferenceUtil.dynamic, "dynamic_title", "新品上市");
        SharepreferenceUtil.write(page, SharepreferenceUtil.dynamic, "dynamic_url0", "http://img.example/1.png");
        // The article preview is built from the dynamic preferences: the title, plus an image list
        // that starts at dynamic_url0.
        JSONObject article = new JSONObject(bridge.getArticlePreViewData());
        // a goods preview asked for before any goods was previewed
        assertEquals(0, new JSONObject(bridge.getCommodityPreViewData()).getJSONArray("goodsAttr").length());
        assertEquals("新品上市", article.getString("title"));
        assertEquals("http://img.example/1.png", article.getJSONArray("imgs").getString(0));

        bridge.openAppInnerShare("好店", "http://shop.example/", "http://img.example/logo.png");
        // The share call downloads the logo into the share library's cache path under its file
        // name, and the test waits until that file exists.
        File cached = new File(com.mob.tools.utils.R.getCachePath(page, null) + "logo.png");
        Host.idleUntil(cached::exists);

        // Paying from the page starts BelmezaPayActivity, passing the amount as yuyingmoney and
        // the order as transaction_number.
        bridge.belmezaWalletPay("T100", "30.00", "购买保温杯");
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(BelmezaPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("30.00", pay.getStringExtra("yuyingmoney"));
        assertEquals("T100", pay.getStringExtra("transaction_number"));

        // a page that asks for a picture gets the address of the one picked and uploaded
        bridge.getImgUploadSrc();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked picture is a new, empty temp file; after the upload, the screen calls the
        // page back through a javascript: URL that carries the uploaded image's address.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(File.createTempFile("page", ".jpg"))));
        WebView web = (WebView) page.findViewById(R.id.webview);
        Host.idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:window.yuyingpay.appToImgUploadSrc('http://img.example/upload/1.jpg')",
                shadowOf(web).getLastLoadedUrl());
    }

    /** Opens the page, gives the account money and a pay password, and starts the page's payment. */
    private BelmezaPayActivity startPayment(WebViewActivity page, String balance) throws Exception {
        // Registers order T100 for 30.00 on the server; the refusal test skips this, so the server
        // turns its payment down.
        server.addPrepayOrder("T100", "30.00");
        return startPaymentOfNoOrder(page, balance);
    }

    private BelmezaPayActivity startPaymentOfNoOrder(WebViewActivity page, String balance) throws Exception {
        account.paymoney = balance;
        // The password is stored as its MD5 hash, so 123456 typed into the dialog matches and any
        // other entry does not.
        account.payPassword = MD5.MD5Encode("123456");
        // What the pay password screen stores once one is set.
        SharepreferenceUtil.write(page, SharepreferenceUtil.fileName, "paytype", "1");
        bridge(page).belmezaWalletPay("T100", "30.00", "购买保温杯");
        // Host.next builds the pay screen that the bridge call started.
        BelmezaPayActivity pay = (BelmezaPayActivity) Host.next(page);
        // The screen is ready once it has asked for settlement and its loading dialog has closed;
        // only then is the 30.00 total checked.
        Host.idleUntil(() -> server.requests.contains("/app/red/get/settlement") && !loading());
        assertEquals("￥30.00", ((TextView) pay.findViewById(R.id.belmeza_paymoney)).getText().toString());
        return pay;
    }

    /**
     * Works on a dialog that is already open, so a second try can reuse the same dialog after a
     * wrong entry.
     */
    private void enterPassword(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.password_text)).setText(password);
        dialog.findViewById(R.id.dialog_button_ok).performClick();
    }

    @Test
    public void payingFromTheWalletAnswersThePage() throws Exception {
        WebViewActivity page = openPage();
        BelmezaPayActivity pay = startPayment(page, "100.00");
        pay.findViewById(R.id.tx_next).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        // 654321 does not match the stored hash, so the warn line shows the server's message and
        // nothing is charged.
        enterPassword(password, "654321");
        Host.idleUntil(() -> password.findViewById(R.id.warn).isShown());
        assertEquals("支付密码错误", ((TextView) password.findViewById(R.id.warn)).getText().toString());
        assertEquals("100.00", account.paymoney);

        enterPassword(password, "123456");
        Host.idleUntil(pay::isFinishing);
        // 100.00 less the 30.00 order leaves 70.00, and the page is told of the success through a
        // javascript: call.
        assertEquals("70.00", account.paymoney);
        assertEquals("javascript:window.yuyingpay.appToPayWhetherSuccess(true)",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aPaymentTheServerRefusesAnswersThePageSo() throws Exception {
        WebViewActivity page = openPage();
        // No prepay order is registered here, so the server refuses even the right password: the
        // balance stays at 100.00 and the page hears false.
        BelmezaPayActivity pay = startPaymentOfNoOrder(page, "100.00");
        pay.findViewById(R.id.tx_next).performClick();
        enterPassword(ShadowDialog.getLatestDialog(), "123456");
        Host.idleUntil(pay::isFinishing);
        assertEquals("100.00", account.paymoney);
        assertEquals("javascript:window.yuyingpay.appToPayWhetherSuccess(false)",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void tooLittleMoneyStopsThePayment() throws Exception {
        WebViewActivity page = openPage();
        // A balance of 10.00 is less than the 30.00 asked for, so the next button only shows a
        // toast and the screen stays open.
        BelmezaPayActivity pay = startPayment(page, "10.00");
        pay.findViewById(R.id.tx_next).performClick();
        assertEquals("鱼鹰钱包余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void withoutPayPasswordThePaymentAsksToSetOne() throws Exception {
        WebViewActivity page = openPage();
        BelmezaPayActivity pay = startPayment(page, "100.00");
        // Setting paytype back to "0" after the screen has loaded makes the next click treat the
        // account as having no pay password; confirming the prompt then opens the set-password
        // screen.
        SharepreferenceUtil.write(page, SharepreferenceUtil.fileName, "paytype", "0");
        pay.findViewById(R.id.tx_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(GrzxSetPayPwdActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingThePaymentAsksFirst() throws Exception {
        WebViewActivity page = openPage();
        BelmezaPayActivity pay = startPayment(page, "100.00");
        // The back arrow only asks; the screen closes once the confirm button is clicked.
        pay.findViewById(R.id.top_left).performClick();
        assertFalse(pay.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(pay.isFinishing());
    }

    private static Intent skip(Intent extras) {
        // Copies the given extras into an intent aimed at LogicSkipActivity; the activity must
        // finish at once, and the intent it started is returned, or null if it started none.
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), LogicSkipActivity.class);
        Activity skip = Robolectric.buildActivity(LogicSkipActivity.class, intent).setup().get();
        assertTrue(skip.isFinishing());
        return shadowOf(skip).getNextStartedActivity();
    }

    private static Intent remen(String targettype, String targetpage, String dataid, String spid) {
        Remen remen = new Remen();
        remen.setTargettype(targettype);
        remen.setTargetpage(targetpage);
        remen.setDataid(dataid);
        remen.setSpid(spid);
        remen.setTitle("热门");
        // The REMEN type tells LogicSkipActivity to route by the Remen's target fields.
        return new Intent().putExtra("type", LogicSkipActivity.REMEN).putExtra("remen", remen);
    }

    @Test
    public void logicSkipOpensTheScreenItsRouteNames() {
        Intent link = skip(remen("2", "news.example/a", null, null));
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://news.example/a", link.getStringExtra("url"));

        // Target type 3 names an in-app page by number; pages 8 and 9 open a list while the id is
        // empty and a detail screen once it is set, passing the id as ggid or cid.
        assertEquals(GrzxActivity.class.getName(),
                skip(remen("3", "5", null, null)).getComponent().getClassName());
        assertEquals(WebviewUrls.WEBVIEW_SJZC, skip(remen("3", "11", null, null)).getIntExtra("type", 0));
        assertEquals(WebviewUrls.WEBVIEW_SJYH, skip(remen("3", "8", "", null)).getIntExtra("type", 0));
        Intent discount = skip(remen("3", "8", "42", null));
        assertEquals(WebviewUrls.WEBVIEW_YHXQ, discount.getIntExtra("type", 0));
        assertEquals("42", discount.getStringExtra("ggid"));
        assertEquals(WebviewUrls.WEBVIEW_SC, skip(remen("3", "9", null, "")).getIntExtra("type", 0));
        Intent goods = skip(remen("3", "9", null, "7"));
        assertEquals(WebviewUrls.WEBVIEW_SPXQ, goods.getIntExtra("type", 0));
        assertEquals("7", goods.getStringExtra("cid"));

        AdBean adv = new AdBean();
        adv.setImage_href_url("http://ads.example/1");
        adv.setTitle("一个很长很长的广告...");
        // An advertisement passes its link and its full title on unchanged.
        Intent ad = skip(new Intent().putExtra("type", LogicSkipActivity.GG).putExtra("adv", adv));
        assertEquals("http://ads.example/1", ad.getStringExtra("url"));
        assertEquals("一个很长很长的广告...", ad.getStringExtra("title"));
    }

    @Test
    public void logicSkipWithoutARouteOpensNothing() {
        // An empty intent and the unknown page 7 both start nothing, and a not-available toast is
        // shown.
        assertEquals(null, skip(new Intent()));
        assertEquals(null, skip(remen("3", "7", null, null)));
        assertEquals("该功能不存在", ShadowToast.getTextOfLatestToast());
    }
}
