package com.rentabex.belmeza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.app.FragmentTabHost;

import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.activities.login.LoginActivity;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import java.util.function.BooleanSupplier;

/** Does the host's part that Robolectric only records: runs started services and next screens. */
public final class Host {

    private Host() {
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds (the stand-in answers on
     * other threads).
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Logs in through the real LoginActivity as the given phone: sets the account up on the
     * stand-in, signs it in there (its sealed requests are taken as this account's) and waits
     * until the app has stored the user.
     */
    public static StandInServer.Account login(StandInServer server, String phone) {
        StandInServer.Account account = server.createAccount(phone);
        server.signIn(account);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("login", "login");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        idleUntil(() -> account.token.equals(SharepreferenceUtil.readString(login,
                SharepreferenceUtil.fileName, "token")));
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return account;
    }

    /** How often the stand-in has answered the path. */
    public static int asked(StandInServer server, String path) {
        synchronized (server) {
            return (int) server.requests.stream().filter(path::equals).count();
        }
    }

    /** Waits until the stand-in has answered the path and the app has taken the answer in. */
    public static void answered(StandInServer server, String path) {
        answered(server, path, 1);
    }

    /** Waits until the stand-in has answered the path that often and the app has taken the answer in. */
    public static void answered(StandInServer server, String path, int times) {
        idleUntil(() -> asked(server, path) >= times);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the services the app asked for, as Android would. */
    public static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Opens the main screen's mine tab, taps the row there and opens the screen it starts. */
    public static Activity fromMineTab(int row) throws ClassNotFoundException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        idleUntil(() -> main.findViewById(row) != null);
        main.findViewById(row).performClick();
        return next(main);
    }

    /** Opens the screen that the given one started last, as Android would. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text a person sees on the activity's screen, one line per text view. */
    public static String visibleText(Activity activity) {
        return visibleText(activity.getWindow().getDecorView());
    }

    /** The text a person sees on the screen, one line per text view. */
    public static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
