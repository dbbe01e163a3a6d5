/*
 * Robolectric tests of shake-to-win against a StandInServer, starting from the home tab's tile.
 * Each test publishes packets with a begin time relative to now, opens one from the list, and
 * steps its ViewPagerCompat through five pages: 0 intro, 1 packet, 2 countdown, 3 shake, 4 result.
 * openFirst adds a fake accelerometer to the packet screen's SensorManager, and shake() sends an
 * event through it, so openFirst must run before any shake. Winnings are checked both in the
 * dialogs and in the account's paymoney held by the server.
 */
package com.rentabex.belmeza.activities.zq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.bean.zhf.RedPacket;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.widget.YiyQdHbDialog;
import com.rentabex.belmeza.widget.YiyWqdHbDialog;
import com.rentabex.belmeza.widget.jazzylistview.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/** Shake-to-win, from the home tab's 摇一摇 tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class YiyJobsTest {

    private StandInServer server;
    private StandInServer.Account account;
    /**
     * Created by openFirst for the packet screen; shake() sends its events from this sensor.
     */
    private Sensor accelerometer;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        account = Host.login(server, "13800000001");
        // Every media source reports a 100 ms duration with no preparation delay, so sounds the
        // screens play can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private JSONObject publish(String title, String money, int number, long beginsIn) throws Exception {
        // begin_time is now plus beginsIn ms, formatted yyyy-MM-dd HH:mm:ss; 3000 starts the
        // packet 3 s from now, −1000 makes it already begun.
        return server.publishPacket("yiy", title, "好运小店", money, number).put("begin_time",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + beginsIn)));
    }

    /** The 摇一摇 tile, the list, and the packet's screen opened from its first row. */
    private YiyHBFragmentActivity openFirst(String title) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_yaoyiyao_ib).performClick();
        YiyHBListActivity list = (YiyHBListActivity) Host.next(main);
        XListView view = (XListView) list.findViewById(R.id.listview);
        // With one packet published the count is 3, and with two it is 4 (see the pinned test), so
        // the list holds one entry per packet plus two more.
        Host.idleUntil(() -> view.getAdapter().getCount() == 3);
        assertTrue(Host.visibleText(list), Host.visibleText(list).contains(title));
        // The list needs child views before performItemClick can click a row.
        shadowOf(view).populateItems();
        shadowOf(view).performItemClick(1);
        // The packet screen may start after the click returns, so the test waits for it.
        Host.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        YiyHBFragmentActivity packet = (YiyHBFragmentActivity) Host.next(list);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added to the packet screen's own SensorManager, the one its shake
        // listeners are registered on.
        shadowOf(sensors(packet)).addSensor(accelerometer);
        return packet;
    }

    private static SensorManager sensors(Activity activity) {
        return (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    private void shake(Activity activity) {
        shadowOf(sensors(activity)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {30f, 30f, 9.8f}).build());
    }

    private static int page(YiyHBFragmentActivity activity) {
        return ((ViewPagerCompat) activity.findViewById(R.id.vpc_os_dhb_hb)).getCurrentItem();
    }

    /** Intro, packet, taking part, countdown: on to the shake page once the packet begins. */
    private void upToTheShake(YiyHBFragmentActivity packet) {
        // Clicking the intro button moves to page 1, and taking part moves to page 2. Page 3 then
        // follows with no further input once the begin time is reached, which is immediate for
        // packets that have already begun.
        assertEquals(0, page(packet));
        packet.findViewById(R.id.btn_os_dhb_hb_fragment1).performClick();
        Host.idleUntil(() -> page(packet) == 1);
        packet.findViewById(R.id.lingqu).performClick();
        Host.idleUntil(() -> page(packet) == 2);
        Host.idleUntil(() -> page(packet) == 3);
    }

    private static Dialog shown(Class<?> type) {
        // Returns the first shown dialog of the given type that is still showing, or null if there
        // is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void shakingAtTheStartWinsAShareAndShowsTheRanking() throws Exception {
        // A 9.00 packet in 3 shares that begins 3 s from now, so the countdown page is seen before
        // shaking.
        publish("摇出好运", "9.00", 3, 3000);
        YiyHBFragmentActivity packet = openFirst("摇出好运");
        packet.findViewById(R.id.btn_os_dhb_hb_fragment1).performClick();
        Host.idleUntil(() -> page(packet) == 1);
        assertTrue(Host.visibleText(packet), Host.visibleText(packet).contains("摇出好运"));
        packet.findViewById(R.id.lingqu).performClick();
        Host.idleUntil(() -> page(packet) == 2);
        TextView countdown = (TextView) packet.findViewById(R.id.tv_default_time_os_dhb_hb_fragment3);
        // With 3 s to go, the countdown reads between 00:00:03 and 00:00:01 while it is checked.
        Host.idleUntil(() -> countdown.getText().toString().matches("00:00:0[1-3]"));
        // After taking part, this account counts as the one participant.
        assertTrue(Host.visibleText(packet), Host.visibleText(packet).contains("1人参与"));
        Host.idleUntil(() -> page(packet) == 3);

        shake(packet);
        Host.idleUntil(() -> shown(YiyQdHbDialog.class) != null);
        Dialog won = shown(YiyQdHbDialog.class);
        assertEquals("3.00元", ((TextView) won.findViewById(R.id.os_dhb_hb_hbsize)).getText().toString());
        // The server credits the 3.00 share to the account's paymoney as well as showing it in the
        // win dialog.
        assertEquals("3.00", account.paymoney);

        won.findViewById(R.id.os_dhb_yhb_paihangb_btn).performClick();
        Host.idleUntil(() -> page(packet) == 4);
        TextView rank = (TextView) packet.findViewById(R.id.os_dhb_syzx_yhb_zj_paiming_text);
        // The only winner ranks first.
        Host.idleUntil(() -> "1".equals(rank.getText().toString()));
        assertEquals("3.00元",
                ((TextView) packet.findViewById(R.id.os_dhb_syzx_yhb_zj_hbsize_text)).getText().toString());
    }

    @Test
    public void shakingWhenTheLastShareIsGoneWinsNothing() throws Exception {
        // A single 1.00 share that began a second ago, so page 3 follows page 2 straight away.
        JSONObject yiy = publish("摇出好运", "1.00", 1, -1000);
        YiyHBFragmentActivity packet = openFirst("摇出好运");
        upToTheShake(packet);
        // Another entry takes the only share after the shake page is reached, so this account's
        // shake finds none left.
        yiy.getJSONObject("grabs").put("99", "1.00");
        shake(packet);
        Host.idleUntil(() -> shown(YiyWqdHbDialog.class) != null);
        shown(YiyWqdHbDialog.class).findViewById(R.id.os_dhb_yhb_weihuojiang_btn).performClick();
        Host.idleUntil(() -> page(packet) == 4);
        TextView none = (TextView) packet.findViewById(R.id.os_dhb_syzx_yhb_weiqiangdao_text);
        Host.idleUntil(() -> none.getVisibility() == View.VISIBLE);
        // Nothing is credited when no share is won.
        assertEquals("0.00", account.paymoney);
    }

    @Test
    public void shakingComesBackAfterTheDetailPage() throws Exception {
        publish("摇出好运", "9.00", 3, -1000);
        YiyHBFragmentActivity packet = openFirst("摇出好运");
        upToTheShake(packet);
        packet.findViewById(R.id.qhb_yiy_gg_iv).performClick();
        // The detail page is opened for a result, and the packet screen waits on that result.
        Intent detail = shadowOf(packet).getNextStartedActivityForResult().intent;
        Activity page = Robolectric.buildActivity(YiydetailActivity.class, detail).setup().get();
        assertTrue(Host.visibleText(page), Host.visibleText(page).contains("摇出好运"));
        shake(packet);
        // While the detail is open, a shake sends no grab request to the server.
        assertFalse(server.requests.contains("/app/red/get/yaoyiyao/add"));

        // Delivering the cancelled result returns control to the packet screen; the next shake
        // wins 3.00 of the 9.00.
        shadowOf(packet).receiveResult(detail, Activity.RESULT_CANCELED, null);
        shake(packet);
        Host.idleUntil(() -> shown(YiyQdHbDialog.class) != null);
        assertEquals("3.00", account.paymoney);
    }

    @Test
    public void thePinnedPacketComesFirstAndOnlyOnce() throws Exception {
        publish("普通红包", "1.00", 1, 60000);
        // Marked pinned with is_top "1" although published second, so the pinned packet is
        // expected as the first row.
        publish("置顶红包", "1.00", 1, 60000).put("is_top", "1");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_yaoyiyao_ib).performClick();
        YiyHBListActivity list = (YiyHBListActivity) Host.next(main);
        XListView view = (XListView) list.findViewById(R.id.listview);
        // Two packets published gives a count of 4.
        Host.idleUntil(() -> view.getAdapter().getCount() == 4);
        shadowOf(view).populateItems();
        shadowOf(view).performItemClick(1);
        Host.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        // The clicked row passes its packet as a serialized RedPacket under "redpacket".
        RedPacket first = (RedPacket) shadowOf(list).getNextStartedActivity().getSerializableExtra("redpacket");
        assertEquals("置顶红包", first.getmTitle());
    }
}
