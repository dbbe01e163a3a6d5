/*
 * Covers logging in from the mine tab and from the login screen, the token login while the welcome
 * screen runs, registering, and resetting a forgotten password, each against a fresh
 * StandInServer. Accounts are made on the server with createAccount, signIn or Host.login, and the
 * tests check both the screens' toasts and finishing and what reached the server and the app's
 * preferences. openLogin builds LoginActivity with the login extra, start runs the welcome screen
 * and its services until it finishes, and stored reads one preference value.
 */
package com.rentabex.belmeza.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.welcome.WelcomeActivity;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.util.MD5;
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
import org.robolectric.shadows.ShadowToast;

/** Log in (and the token login at the start), register, reset the login password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LoginJobsTest {

    private static final String PHONE = "13800000001";

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The field gets focus on the view and as the activity's current focus before its text is set,
     * as after real typing.
     */
    private static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    /**
     * Reads the app's preference file, where login and the start write token, user_id and name.
     */
    private static String stored(String key) {
        return SharepreferenceUtil.readString(RuntimeEnvironment.getApplication(),
                SharepreferenceUtil.fileName, key);
    }

    private static LoginActivity openLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // The login extra holds login here; the expired-session test expects login_token from the
        // start instead.
        intent.putExtra("login", "login");
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The launcher, doing the host's part, until the splash has gone on. */
    private static WelcomeActivity start() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Started services are run on every poll of the wait, not just once, until the welcome
        // screen is finishing; ClassNotFoundException is wrapped because the condition lambda may
        // not throw a checked exception.
        Host.idleUntil(() -> {
            try {
                Host.runStartedServices();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return welcome.isFinishing();
        });
        return welcome;
    }

    // ---- Log in ----

    @Test
    public void mineTabLogsInThroughChoseLogin() throws Exception {
        StandInServer.Account account = server.createAccount(PHONE);
        // Only server calls set this account up, unlike Host.login elsewhere; the tab check below
        // shows the app still treats the user as logged out.
        server.signIn(account);
        account.today_income = "3.20";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(R.id.tabhost);
        tabs.setCurrentTabByTag("mine");
        // The mine tab is refused while logged out: the tab stays on home and another screen is
        // started, which in turn leads to ChoseLoginActivity.
        assertEquals("home", tabs.getCurrentTabTag());
        Activity chose = Host.next(Host.next(main));
        assertTrue(chose instanceof ChoseLoginActivity);
        chose.findViewById(R.id.chose_login_btn).performClick();
        Activity login = Host.next(chose);

        type(login, R.id.login_username, PHONE);
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.login_btn).performClick();
        Host.idleUntil(login::isFinishing);

        assertEquals(account.token, stored("token"));
        assertEquals(account.user_id, stored("user_id"));
        // MainActivity is paused and resumed, and the test then waits for the income with its
        // unit, 3.20 becoming 3.20元.
        controller.pause().resume();
        TextView income = (TextView) main.findViewById(R.id.today_income_main);
        Host.idleUntil(() -> "3.20元".equals(income.getText().toString()));
        // Now that the user is logged in, selecting mine sticks and the tab shows the phone as its
        // ID.
        tabs.setCurrentTabByTag("mine");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mine", tabs.getCurrentTabTag());
        assertEquals("ID:" + PHONE, ((TextView) main.findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void emptyPasswordIsCaughtAndNothingSent() {
        LoginActivity login = openLogin();
        type(login, R.id.login_username, PHONE);
        login.findViewById(R.id.login_btn).performClick();
        // The main looper is idled before checking, so the toast has shown and the request list
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.contains("/app/user/login"));
    }

    @Test
    public void refusedLoginShowsTheServersMessage() {
        // No account exists for this phone, so the server refuses the login and the screen shows
        // the server's message.
        LoginActivity login = openLogin();
        type(login, R.id.login_username, PHONE);
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.login_btn).performClick();
        Host.idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("", stored("token"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void startLogsInWithTheStoredToken() throws Exception {
        StandInServer.Account account = Host.login(server, PHONE);
        // Changed on the server after login; finding it in the preferences shows the start fetched
        // the profile through loginByToken.
        account.name = "王五";

        Activity main = Host.next(start());

        assertTrue(main instanceof MainActivity);
        assertTrue(server.requests.contains("/app/user/loginByToken"));
        assertEquals("王五", stored("name"));
    }

    @Test
    public void expiredSessionAtTheStartAsksToLogInAgain() throws Exception {
        StandInServer.Account account = Host.login(server, PHONE);
        account.sessionExpired = true;

        WelcomeActivity welcome = start();

        // MainActivity still opens, a LoginActivity with login_token is started as well, and the
        // stored token is cleared.
        assertTrue(Host.next(welcome) instanceof MainActivity);
        Intent relogin = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals("login_token", relogin.getStringExtra("login"));
        assertEquals("", stored("token"));
    }

    // ---- Register ----

    @Test
    public void registersWithTheSmsCodeAndLogsIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("mine");
        // Same path as the login test: the refused mine tab leads, through one more screen, to
        // ChoseLoginActivity.
        Activity chose = Host.next(Host.next(main));
        chose.findViewById(R.id.chose_register_btn).performClick();
        Activity register = Host.next(chose);

        register.findViewById(R.id.tiaokuan).performClick();
        Intent agreement = shadowOf(register).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        // The terms link opens a web page with the agreement url from FlowConsts.
        assertEquals(FlowConsts.YYW_XY_GR, agreement.getStringExtra("url"));

        type(register, R.id.login_username, PHONE);
        register.findViewById(R.id.login_send_code).performClick();
        Host.idleUntil(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
        // server.smsCode gives the code the server issued for this phone.
        type(register, R.id.login_code, server.smsCode(PHONE));
        type(register, R.id.register_password, "secret1");
        register.findViewById(R.id.register_next_btn).performClick();
        Host.idleUntil(register::isFinishing);

        StandInServer.Account account = server.account(PHONE);
        assertEquals(PHONE, account.phone);
        assertEquals(account.token, stored("token"));
        // A finished registration also finishes the chooser screen behind it.
        assertTrue(chose.isFinishing());
    }

    @Test
    public void registerWithoutCodeIsCaughtAndNothingSent() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.register_btn).performClick();
        Activity register = Host.next(login);
        type(register, R.id.login_username, PHONE);
        type(register, R.id.register_password, "secret1");
        register.findViewById(R.id.register_next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Without a code the flow stops before the register request is sent.
        assertFalse(server.requests.contains("/app/user/register"));
    }

    @Test
    public void registeredPhoneGetsNoCode() throws Exception {
        server.createAccount(PHONE);
        LoginActivity login = openLogin();
        login.findViewById(R.id.register_btn).performClick();
        Activity register = Host.next(login);
        type(register, R.id.login_username, PHONE);
        register.findViewById(R.id.login_send_code).performClick();
        Host.idleUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        // After the refused send the button must still be enabled, so another number can be tried.
        assertTrue(register.findViewById(R.id.login_send_code).isEnabled());
    }

    @Test
    public void registerPwdActivityShowsThePassword() {
        RegisterPwdActivity activity = Robolectric.buildActivity(RegisterPwdActivity.class).setup().get();
        type(activity, R.id.register_password, "secret1");
        TextView show = (TextView) activity.findViewById(R.id.pwd_show);
        // One tap on pwd_show switches its label to the hide text.
        show.performClick();

        assertEquals("隐藏密码", show.getText().toString());
        activity.findViewById(R.id.top_left_icon).performClick();
        assertTrue(activity.isFinishing());
    }

    // ---- Reset the login password ----

    @Test
    public void resetsTheForgottenPasswordWithTheSmsCode() throws Exception {
        StandInServer.Account account = server.createAccount(PHONE);
        LoginActivity login = openLogin();
        login.findViewById(R.id.forget_pwd).performClick();
        Activity forget = Host.next(login);

        type(forget, R.id.login_username, PHONE);
        forget.findViewById(R.id.login_send_code).performClick();
        Host.idleUntil(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.login_code, server.smsCode(PHONE));
        type(forget, R.id.register_password, "newpass2");
        type(forget, R.id.register_password2, "newpass2");
        forget.findViewById(R.id.register_next_btn).performClick();
        Host.idleUntil(forget::isFinishing);

        assertEquals(MD5.MD5Encode("newpass2"), account.password);
        Intent result = shadowOf(forget).getResultIntent();
        // The forget screen's result intent is delivered to LoginActivity through receiveResult,
        // with forget's own intent as the request; LoginActivity then fills the phone field and
        // shows the reset toast.
        shadowOf(login).receiveResult(forget.getIntent(), Activity.RESULT_OK, result);
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.login_username)).getText().toString());
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongSmsCodeIsRefusedAndShown() throws Exception {
        StandInServer.Account account = server.createAccount(PHONE);
        LoginActivity login = openLogin();
        login.findViewById(R.id.forget_pwd).performClick();
        Activity forget = Host.next(login);

        type(forget, R.id.login_username, PHONE);
        forget.findViewById(R.id.login_send_code).performClick();
        Host.idleUntil(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
        // 0000 unless the issued code is 0000, in which case 1111, so the typed code never
        // matches.
        String wrong = server.smsCode(PHONE).equals("0000") ? "1111" : "0000";
        type(forget, R.id.login_code, wrong);
        type(forget, R.id.register_password, "newpass2");
        type(forget, R.id.register_password2, "newpass2");
        forget.findViewById(R.id.register_next_btn).performClick();
        Host.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // createAccount leaves the password as the hash of secret1, which must be unchanged after
        // the refusal.
        assertEquals(MD5.MD5Encode("secret1"), account.password);
        assertFalse(forget.isFinishing());
    }
}
