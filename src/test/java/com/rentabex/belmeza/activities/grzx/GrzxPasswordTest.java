/*
 * Exercises the login and pay password screens against a StandInServer whose account fields are
 * set and read directly, so each check looks both at the toast a screen shows and at the hash the
 * server now holds. setUp logs one account in; tests reach screens through Host.fromMineTab or by
 * building GrzxTxActivity with an intent. The helper type fills a field, toastAfter clicks and
 * returns the resulting toast, and withdrawWith tries a withdrawal with a given pay password.
 */
package com.rentabex.belmeza.activities.grzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.login.ForgetPwdActivity;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.util.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Change the login password; set, change and reset the pay password. */
@RunWith(RobolectricTestRunner.class)
public class GrzxPasswordTest {

    private StandInServer server;
    /**
     * The server record for the logged-in phone; tests change its fields to set up a case and read
     * them to check what the server stored.
     */
    private StandInServer.Account account;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        account = Host.login(server, "13800000010");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gives the field focus on the view and as the shadow activity's current focus before setting
     * text, so code that looks at the focused view sees it as after real typing.
     */
    private static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    private static String toastAfter(Activity activity, int button) {
        // Reset first so a toast from an earlier step can't end the wait; only the latest toast is
        // returned, so an earlier one from the same click is not seen.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the withdraw screen as the wallet does and enters the pay password in its dialog. */
    private TextView withdrawWith(String payPassword) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrzxTxActivity.class);
        intent.putExtra("moneyleft", account.paymoney);
        intent.putExtra("tixian_type", "1");
        intent.putExtra("exchange_state", "1");
        GrzxTxActivity tx = Robolectric.buildActivity(GrzxTxActivity.class, intent).setup().get();
        // Waits for the account name to be filled in and the rate query to reach the server, then
        // for the amount field, before pressing next, so the click acts on a fully loaded screen.
        Host.idleUntil(() -> account.name.equals(((EditText) tx.findViewById(R.id.name)).getText().toString())
                && server.requests.contains("/app/config/system/getRate"));
        Host.idleUntil(() -> ((TextView) tx.findViewById(R.id.moneyget)).getText().length() > 0);
        tx.findViewById(R.id.tx_next).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_text)).setText(payPassword);
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        TextView warn = (TextView) dialog.findViewById(R.id.warn);
        // Either outcome ends the wait: a closed dialog means the password was taken and null is
        // returned, a visible warning means it was refused and its TextView is returned.
        Host.idleUntil(() -> !dialog.isShowing() || warn.getVisibility() == View.VISIBLE);
        return dialog.isShowing() ? warn : null;
    }

    @Test
    public void changesTheLoginPassword() throws Exception {
        Activity change = Host.fromMineTab(R.id.grzx_xgdlmm_rl);
        assertTrue(change instanceof GrzxChangePwdActivity);
        // With every field empty, the first check to fail is the missing old password.
        assertEquals("请输入原密码", toastAfter(change, R.id.register_next_btn));

        type(change, R.id.register_password, "secret1");
        type(change, R.id.register_password2, "secret2");
        type(change, R.id.register_password3, "secret3");
        assertEquals("两次密码输入不一致", toastAfter(change, R.id.register_next_btn));
        // Only the last field changes, so the other two keep their values and the mismatch is the
        // single fault.
        type(change, R.id.register_password3, "secret2");
        assertEquals("密码修改成功", toastAfter(change, R.id.register_next_btn));
        assertTrue(change.isFinishing());
        // The server keeps the hash, not the text; the account starts with the hash of secret1, as
        // the next test's last check shows.
        assertEquals(MD5.MD5Encode("secret2"), account.password);
    }

    @Test
    public void aWrongOldLoginPasswordIsRefused() throws Exception {
        Activity change = Host.fromMineTab(R.id.grzx_xgdlmm_rl);
        type(change, R.id.register_password, "wrong1");
        type(change, R.id.register_password2, "secret2");
        type(change, R.id.register_password3, "secret2");
        assertEquals("原密码错误", toastAfter(change, R.id.register_next_btn));
        assertFalse(change.isFinishing());
        assertEquals(MD5.MD5Encode("secret1"), account.password);
    }

    @Test
    public void forgotOpensTheResetScreen() throws Exception {
        Activity change = Host.fromMineTab(R.id.grzx_xgdlmm_rl);
        change.findViewById(R.id.grzx_change_pwd).performClick();
        assertTrue(Host.next(change) instanceof ForgetPwdActivity);
    }

    @Test
    public void withdrawAsksForAPayPasswordSetWithTheLoginPassword() throws Exception {
        // No pay password is set on the account, which is why the withdraw screen asks for one as
        // soon as it is created.
        account.name = "张三";
        account.alipay = "zs@alipay.example";
        account.paymoney = "100.00";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrzxTxActivity.class);
        intent.putExtra("moneyleft", account.paymoney);
        GrzxTxActivity tx = Robolectric.buildActivity(GrzxTxActivity.class, intent).setup().get();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请设置支付密码！", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button leads to the set screen; the looper is idled so the click's posted
        // work runs before Host.next is asked.
        shadowOf(Looper.getMainLooper()).idle();
        Activity set = Host.next(tx);
        assertTrue(set instanceof GrzxSetPayPwdActivity);

        type(set, R.id.login_password2, "secret1");
        type(set, R.id.pay_password2, "12345");
        // login_password2 holds the login password; a five-digit pay password is refused on length
        // while the repeat field is still empty.
        assertEquals("支付密码长度必须为6位", toastAfter(set, R.id.register_next_btn));
        type(set, R.id.pay_password2, "123456");
        type(set, R.id.pay_password3, "123456");
        assertEquals("密码设置成功", toastAfter(set, R.id.register_next_btn));
        assertEquals(MD5.MD5Encode("123456"), account.payPassword);

        // null means the withdraw dialog closed, so the newly set pay password was accepted.
        assertNull(withdrawWith("123456"));
    }

    @Test
    public void changesThePayPasswordThenWithdrawTakesOnlyTheNewOne() throws Exception {
        account.name = "张三";
        account.alipay = "zs@alipay.example";
        account.paymoney = "100.00";
        account.payPassword = MD5.MD5Encode("123456");
        Activity change = Host.fromMineTab(R.id.grzx_zfmm_rl);
        assertTrue(change instanceof GrzxChangePayPwdActivity);
        type(change, R.id.register_password, "000000");
        type(change, R.id.register_password2, "654321");
        type(change, R.id.register_password3, "654321");
        assertEquals("原支付密码错误", toastAfter(change, R.id.register_next_btn));

        // Only the old password field is corrected; the new and repeat fields keep 654321 from the
        // refused attempt.
        type(change, R.id.register_password, "123456");
        assertEquals("修改成功", toastAfter(change, R.id.register_next_btn));
        assertEquals(MD5.MD5Encode("654321"), account.payPassword);

        // Each withdrawWith builds a fresh withdraw screen, so the old password is refused with
        // this warning and the new one is then accepted separately.
        assertEquals("支付密码错误", withdrawWith("123456").getText().toString());
        assertNull(withdrawWith("654321"));
    }

    @Test
    public void resetsThePayPasswordWithTheSmsCode() throws Exception {
        account.payPassword = MD5.MD5Encode("123456");
        Activity change = Host.fromMineTab(R.id.grzx_zfmm_rl);
        change.findViewById(R.id.forget_paypwd).performClick();
        Activity reset = Host.next(change);
        assertTrue(reset instanceof GrzxForgetPayPwdActivity);

        type(reset, R.id.login_username, "13800000010");
        assertEquals("验证码获取成功", toastAfter(reset, R.id.login_send_code));
        // Picks a code that surely differs from the one the server sent: 000001 if the sent code
        // is 000000, otherwise 000000.
        type(reset, R.id.login_code, "000000".equals(account.payCode) ? "000001" : "000000");
        type(reset, R.id.register_password, "111111");
        type(reset, R.id.register_password2, "111111");
        assertEquals("验证码错误", toastAfter(reset, R.id.register_next_btn));

        // Read from the server record, so this is the code the send step produced.
        type(reset, R.id.login_code, account.payCode);
        assertEquals("支付密码设置成功", toastAfter(reset, R.id.register_next_btn));
        assertEquals(MD5.MD5Encode("111111"), account.payPassword);
    }
}
