/*
 * Tests the push receivers, the notifications they post and what a tap on one starts, with each
 * SDK and the system stood in for by direct calls. Payloads go in through getui and message, or
 * through xg, straight to the receivers' callbacks. onTop sets which activity the ActivityManager
 * reports in front, and with it whether a message becomes a notification, a screen at once or a
 * broadcast. tap plays a pending intent and hands the broadcast it sends to the receiver it names,
 * while notification and nextStarted read the outcome. Tests that need a user log in first; every
 * test starts a StandInServer and stops it afterwards.
 */
package com.rentabex.belmeza.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.activities.base.AlertDialogActivity;
import com.rentabex.belmeza.activities.qhb.QHBActivity;
import com.rentabex.belmeza.activities.sjyh.SjyhMainActivity;
import com.rentabex.belmeza.activities.welcome.WelcomeActivity;
import com.rentabex.belmeza.activities.zq.YiyHBListActivity;
import com.rentabex.belmeza.activities.zq.ZQAdvRecommendListActivity;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.service.GetuiService;
import com.rentabex.belmeza.service.XgService;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

/** Push: Getui's client id and messages, their notifications and taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PushJobsTest {

    private StandInServer server;
    /**
     * The Robolectric application that receivers, services and shadows are all given.
     */
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What Android reports as the top of the running tasks: one of the app's screens or another app's. */
    private void onTop(String packageName, String className) {
        // Only one task is reported, so its top activity alone decides whether the app counts as
        // in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, className);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** The Getui SDK's part: it hands its broadcast to the app's receiver. */
    private void getui(Intent intent) {
        // A new receiver is made for each call, so anything kept between messages lives in static
        // fields or stored preferences, such as the payloadData read below.
        new MyGetuiPushReceiver().onReceive(app, intent);
    }

    private void message(JSONObject payload) {
        // The payload travels as the bytes of the JSON text, with the same task and message ids
        // for every message.
        getui(new Intent().putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", payload.toString().getBytes()));
    }

    /**
     * The host's part for a tap (or a dismissal): the pending intent's broadcast goes to the
     * receiver the manifest names (Robolectric records it without delivering it).
     */
    private void tap(PendingIntent pending) throws Exception {
        // Cleared first so only the broadcasts this send produces are delivered below.
        shadowOf(app).clearBroadcastIntents();
        pending.send();
        // Idling the main looper lets the send be processed before the recorded broadcasts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each broadcast must name its receiver class and that class needs a no-argument
        // constructor; an intent without a component would fail here with a NullPointerException.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).getDeclaredConstructor()
                    .newInstance()).onReceive(app, intent);
        }
    }

    private Notification notification(int id) {
        // null when no notification with that id is showing, which the tests use to check that a
        // tap or a dismissal removed it.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
    }

    private Intent nextStarted() {
        // Each call takes the next recorded start, so every start is read once; null when none is
        // left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void clientIdIsStoredAndReported() throws Exception {
        StandInServer.Account account = Host.login(server, "13800000001");
        // The receiver stores the clientid extra in shared preferences under getuiClientId.
        getui(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-42"));
        assertEquals("cid-42", SharepreferenceUtil.readString(app, SharepreferenceUtil.fileName, "getuiClientId"));

        // LoginActivity starts GetuiService once logged in (Host.login drops that start): run it as Android would.
        Robolectric.buildService(GetuiService.class, new Intent(app, GetuiService.class)).create()
                .startCommand(0, 1);
        // The report shows up on the server side as the account's device_number becoming the
        // stored client id.
        Host.idleUntil(() -> "cid-42".equals(account.device_number));
    }

    @Test
    public void withoutThePhoneStatePermissionNothingIsReported() throws Exception {
        Host.login(server, "13800000001");
        // The requested permissions are replaced by two that leave out phone state; the service
        // then stops itself without sending a report.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[] {Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        GetuiService service = Robolectric.buildService(GetuiService.class, new Intent(app, GetuiService.class))
                .create().startCommand(0, 1).get();
        Host.idleUntil(() -> shadowOf(service).isStoppedBySelf());
        Thread.sleep(1000); // a report, had one been sent, would have arrived by now
        assertFalse(server.requests.contains("/app/xg/report"));
    }

    @Test
    public void redPacketNotificationTapOpensTheRedPacket() throws Exception {
        onTop(app.getPackageName(), MainActivity.class.getName());
        message(new JSONObject().put("title", "新红包").put("content", "快来抢").put("key", "1")
                .put("title_1", "开业大吉").put("title_url_1", "").put("id", "7").put("shop_name", "小店")
                .put("publish_time", "2026-12-16 10:00:00").put("only_number", "hb7"));

        // A red packet, key "1", is posted as notification 0 with the payload's title and content.
        Notification shown = notification(0);
        assertEquals("新红包", shadowOf(shown).getContentTitle());
        assertEquals("快来抢", shadowOf(shown).getContentText());

        // The tap removes notification 0 and starts QHBActivity, whose title shows title_1 from
        // the payload rather than the notification's title.
        tap(shown.contentIntent);
        assertNull(notification(0));
        Intent intent = nextStarted();
        assertEquals(QHBActivity.class.getName(), intent.getComponent().getClassName());
        Activity packet = Robolectric.buildActivity(QHBActivity.class, intent).setup().get();
        assertEquals("开业大吉", ((TextView) packet.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aMessageWithoutItsTitleOrOfAnUnknownKindShowsNothing() throws Exception {
        onTop(app.getPackageName(), MainActivity.class.getName());
        // The first message lacks a title, the second has key "9" and the third is an action with
        // no payload; none of them posts a notification or starts a screen.
        message(new JSONObject().put("content", "没有标题").put("key", "2"));
        message(new JSONObject().put("title", "标题").put("content", "新类型").put("key", "9"));
        getui(new Intent().putExtra("action", 10008));

        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
        assertNull(nextStarted());
        // The unknown kind's payload is still kept in the receiver's static payloadData.
        assertTrue(MyGetuiPushReceiver.payloadData.toString().contains("新类型"));
    }

    @Test
    public void eachKindOpensItsScreenWhenTappedInTheForeground() throws Exception {
        onTop(app.getPackageName(), MainActivity.class.getName());
        // Each row is key, notification id and screen. The id is the key minus 1: key "2" posts 1,
        // "3" posts 2 and "6" posts 5, as key "1" posts 0 above and key "4" posts 3 below.
        String[][] kinds = {{"2", "1", YiyHBListActivity.class.getName()},
                {"3", "2", ZQAdvRecommendListActivity.class.getName()}, {"6", "5", SjyhMainActivity.class.getName()}};
        for (String[] kind : kinds) {
            message(new JSONObject().put("title", "t" + kind[0]).put("content", "c").put("key", kind[0]));
            // nextStarted takes each tap's start, so the next kind's check reads only its own.
            tap(notification(Integer.parseInt(kind[1])).contentIntent);
            assertEquals(kind[2], nextStarted().getComponent().getClassName());
        }
        // An order (4) or a withdrawal (5) opens nothing while the app is in front.
        message(new JSONObject().put("title", "订单").put("content", "c").put("key", "4"));
        // The tap still removes the notification.
        tap(notification(3).contentIntent);
        assertNull(notification(3));
        assertNull(nextStarted());
    }

    @Test
    public void inTheBackgroundATapStartsTheAppWhichOpensTheScreen() throws Exception {
        // With the launcher in front, the app counts as in the background.
        onTop("com.android.launcher", "com.android.launcher.Launcher");
        message(new JSONObject().put("title", "摇一摇").put("content", "新的摇一摇红包").put("key", "2"));
        tap(notification(1).contentIntent);

        Intent intent = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        // The tap starts WelcomeActivity with a "yiyhb" extra of "0" rather than the list screen
        // itself.
        assertEquals("0", intent.getStringExtra("yiyhb"));
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        // Services the welcome screen starts are run on each poll; the lambda wraps
        // ClassNotFoundException because a checked exception cannot leave it.
        Host.idleUntil(() -> {
            try {
                Host.runStartedServices();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return welcome.isFinishing();
        });
        // The screen after welcome then starts YiyHBListActivity, the screen the notification was
        // for.
        Activity main = Host.next(welcome);
        assertEquals(YiyHBListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent()
                .getClassName());
    }

    @Test
    public void dismissingANotificationOpensNothing() throws Exception {
        onTop("com.android.launcher", "com.android.launcher.Launcher");
        message(new JSONObject().put("title", "优惠").put("content", "新优惠").put("key", "6"));
        // deleteIntent is the one Android sends when the notification is cleared; the key "6"
        // notification is id 5, and it is gone afterwards with nothing started.
        tap(notification(5).deleteIntent);
        assertNull(notification(5));
        assertNull(nextStarted());
    }

    @Test
    public void aMessageWithoutAKindIsADialogInFrontOrElseANotification() throws Exception {
        onTop(app.getPackageName(), MainActivity.class.getName());
        // With no key and the app in front nothing is posted; AlertDialogActivity starts at once
        // with the content as p_Message.
        message(new JSONObject().put("title", "通知").put("content", "系统维护"));
        Intent intent = nextStarted();
        assertEquals("系统维护", intent.getStringExtra("p_Message"));
        Activity alert = Robolectric.buildActivity(AlertDialogActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("系统维护", shadowOf(dialog).getMessage().toString());
        // The positive button finishes the alert activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.isFinishing());

        onTop("com.android.launcher", "com.android.launcher.Launcher");
        message(new JSONObject().put("title", "通知").put("content", "系统维护"));
        // In the background the same message becomes notification 6, and its tap starts
        // WelcomeActivity.
        tap(notification(6).contentIntent);
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRedPacketGoesStraightToTheOpenList() throws Exception {
        // With the open red-packet list on top, the packet posts no notification 0 and instead
        // reaches the list as an addhbtolist broadcast carrying it as hbBean.
        onTop(app.getPackageName(), "com.rentabex.belmeza.activities.qhb.QHBlistActivity");
        shadowOf(app).clearBroadcastIntents();
        message(new JSONObject().put("title", "新红包").put("content", "快来抢").put("key", "1")
                .put("title_1", "开业大吉").put("title_url_1", "").put("id", "7").put("shop_name", "小店")
                .put("publish_time", "2026-12-16 10:00:00").put("only_number", "hb7"));
        assertNull(notification(0));
        // get(0) is this message's broadcast because the recorded broadcasts were cleared just
        // before.
        Intent added = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("addhbtolist", added.getAction());
        assertEquals("hb7", ((HBGG) added.getSerializableExtra("hbBean")).getOnlynumber());
    }

    /** The XG SDK's part: its pass-through message handed to the app's receiver. */
    private void xg(String title, String content, String customContent) {
        XGPushTextMessage message = new XGPushTextMessage();
        // The message's fields are set by reflection, as the SDK would fill them.
        ReflectionHelpers.setField(message, "title", title);
        ReflectionHelpers.setField(message, "content", content);
        ReflectionHelpers.setField(message, "customContent", customContent);
        new MyXgPushMessageReceiver().onTextMessage(app, message);
    }

    @Test
    public void anXgMessageIsNotifiedAndItsTapStartsTheApp() throws Exception {
        onTop("com.android.launcher", "com.android.launcher.Launcher");
        // An empty custom content and one without a key both post nothing.
        xg("今日优惠", "满100减20", "");
        xg("今日优惠", "满100减20", "{\"title\":\"x\"}");
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());

        // Key "6" in the custom content gets the same id as Getui's key "6": notification 5.
        xg("今日优惠", "满100减20", "{\"key\":\"6\"}");
        Notification shown = notification(5);
        assertEquals("今日优惠", shadowOf(shown).getContentTitle());
        tap(shown.contentIntent);
        Intent intent = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        // In the background the tap starts WelcomeActivity with an "sjyh" extra of "0".
        assertEquals("0", intent.getStringExtra("sjyh"));
    }

    @Test
    public void xgServiceTellsTheAppThatRegistrationFailed() throws Exception {
        Intent start = new Intent(app, XgService.class).putExtra("phone", "13800000001");
        // The test expects registration to fail here, and the service to report that in a single
        // broadcast.
        Robolectric.buildService(XgService.class, start).create().startCommand(0, 1);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.rentabex.belmeza.xg", sent.get(0).getAction());
        // The broadcast is limited to the app's own package.
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
        assertEquals("", sent.get(0).getStringExtra("XgToken"));
        // Because the default passed is true, this check proves that "falg" is present and false,
        // not merely missing.
        assertFalse(sent.get(0).getBooleanExtra("falg", true));
    }
}
