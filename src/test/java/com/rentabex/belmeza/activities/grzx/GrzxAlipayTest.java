/*
 * Tests the Alipay account screens against an account whose name and alipay fields setUp sets
 * before any screen opens. The assertions read those same fields back to see what each screen
 * saved. One test goes from MainActivity's mine tab to GrzxZfbNumberSetting, then opens
 * GrzxTxActivity to see the new number. The other two build GrzxZFBActivity and
 * GrzxTxAddBankActivity directly through started, which passes tag "ybd" and waits until subbtn
 * has a click listener.
 */
package com.rentabex.belmeza.activities.grzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Alipay account, bound from the mine tab and shown on the withdraw screen. */
@RunWith(RobolectricTestRunner.class)
public class GrzxAlipayTest {

    private StandInServer server;
    private StandInServer.Account account;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // The returned Account is what the later assertions read to see saved values, so setting
        // its fields here sets what the screens show first.
        account = Host.login(server, "13800000021");
        account.name = "李四";
        account.alipay = "old@alipay.example";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String toastAfter(Activity activity, int button) {
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T started(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("tag", "ybd");
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // The tests read the loaded fields right after this returns, so the listener appearing is
        // taken as the sign that loading has finished.
        Host.idleUntil(() -> activity.findViewById(R.id.subbtn).hasOnClickListeners());
        return activity;
    }

    @Test
    public void bindsTheAlipayNumberShownAgainOnTheWithdrawScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        // The test waits until the mine tab has written the name under grzx_smrz_name, so the
        // profile has loaded before the entry is clicked.
        Host.idleUntil(() -> "李四".equals(SharepreferenceUtil.readString(main, SharepreferenceUtil.fileName,
                "grzx_smrz_name")));
        main.findViewById(R.id.grzx_xgzfbzh_rl).performClick();
        Activity setting = Host.next(main);
        assertTrue(setting instanceof GrzxZfbNumberSetting);
        assertEquals("李四", text(setting, R.id.grzx_zfb_number_name_tv));
        // The current number is shown as the hint, not as text, so the field is empty and the
        // first submit gets the empty-number message.
        assertEquals("old@alipay.example",
                ((EditText) setting.findViewById(R.id.grzx_zfb_number_edt)).getHint().toString());
        assertEquals("支付宝账号不能为空", toastAfter(setting, R.id.grzx_zfb_number_btn));

        ((EditText) setting.findViewById(R.id.grzx_zfb_number_edt)).setText("new@alipay.example");
        assertEquals("修改成功", toastAfter(setting, R.id.grzx_zfb_number_btn));
        assertTrue(setting.isFinishing());
        assertEquals("new@alipay.example", account.alipay);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrzxTxActivity.class);
        // moneyleft only starts the screen; the zfb and name fields fill in from the server
        // afterwards, hence the wait on a non-empty zfb.
        intent.putExtra("moneyleft", "0.00");
        GrzxTxActivity tx = Robolectric.buildActivity(GrzxTxActivity.class, intent).setup().get();
        Host.idleUntil(() -> text(tx, R.id.zfb).length() > 0);
        assertEquals("new@alipay.example", text(tx, R.id.zfb));
        assertEquals("李四", text(tx, R.id.name));
    }

    @Test
    public void zfbScreenRebindsNameAndNumber() throws Exception {
        GrzxZFBActivity zfb = started(GrzxZFBActivity.class);
        assertEquals("修改", text(zfb, R.id.subbtn));
        assertEquals("李四", text(zfb, R.id.nameet));
        assertEquals("old@alipay.example", text(zfb, R.id.yhkhet));
        ((EditText) zfb.findViewById(R.id.nameet)).setText("");
        // An empty name is refused before the number is checked; after that, changing both fields
        // saves both to the account.
        assertEquals("请输入本人姓名", toastAfter(zfb, R.id.subbtn));

        ((EditText) zfb.findViewById(R.id.nameet)).setText("王五");
        ((EditText) zfb.findViewById(R.id.yhkhet)).setText("ww@alipay.example");
        assertEquals("绑定成功", toastAfter(zfb, R.id.subbtn));
        // A successful bind sets the result code GrzxActivity.GRZX_GRXX for whichever screen
        // started this one.
        assertEquals(GrzxActivity.GRZX_GRXX, shadowOf(zfb).getResultCode());
        assertEquals("王五", account.name);
        assertEquals("ww@alipay.example", account.alipay);
    }

    @Test
    public void addBankScreenBindsAndGoesBack() throws Exception {
        GrzxTxAddBankActivity bank = started(GrzxTxAddBankActivity.class);
        ((EditText) bank.findViewById(R.id.yhkhet)).setText("");
        assertEquals("请输入支付宝账号", toastAfter(bank, R.id.subbtn));
        ((EditText) bank.findViewById(R.id.yhkhet)).setText("ls@alipay.example");
        assertEquals("绑定成功", toastAfter(bank, R.id.subbtn));
        assertEquals("ls@alipay.example", account.alipay);

        // A second instance shows the number the first one saved, stays open, and closes on the
        // top_left back control.
        GrzxTxAddBankActivity again = started(GrzxTxAddBankActivity.class);
        assertEquals("ls@alipay.example", text(again, R.id.yhkhet));
        assertFalse(again.isFinishing());
        again.findViewById(R.id.top_left).performClick();
        assertTrue(again.isFinishing());
    }
}
