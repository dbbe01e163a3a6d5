/*
 * Drives the shipping-address screens starting from the main screen. setUp logs in, switches
 * MainActivity's tab host to index 3 and clicks shdz_layout. It then builds GrzxShdzActivity from
 * the intent that click started and waits for the empty view. Add and edit screens are taken with
 * Host.next after a click on the list, filled through type and submitted through toastAfter.
 * backToList pauses and resumes the kept controller so that the list loads again, then waits for
 * the expected row count. row searches by receiver name each time, so lookups after a reload find
 * the current views.
 */
package com.rentabex.belmeza.activities.grzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shipping addresses listed, added, edited, made default and deleted from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class GrzxAddressTest {

    private StandInServer server;
    /**
     * The controller is kept, not only the activity, so backToList can pause and resume this same
     * list instance.
     */
    private ActivityController<GrzxShdzActivity> controller;
    private GrzxShdzActivity list;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        Host.login(server, "13800000022");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        // findViewById returns null until the tab's layout is attached, so the test polls for the
        // entry view before clicking it.
        Host.idleUntil(() -> main.findViewById(R.id.shdz_layout) != null);
        main.findViewById(R.id.shdz_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GrzxShdzActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(GrzxShdzActivity.class, intent).setup();
        list = controller.get();
        // The empty view turning visible marks that the first load has come back with no
        // addresses; every test starts from there.
        Host.idleUntil(() -> list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String toastAfter(Activity activity, int button) {
        // Reset first so the wait ends on a toast this click shows; if several toasts appear, only
        // the latest is returned.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Back on the list once the add or edit screen has closed: it loads again on resume. */
    private void backToList(int rows) {
        controller.pause().resume();
        // getAdapter returns the HeaderViewListAdapter wrapper, so the wrapped adapter is taken
        // and getCount counts only data rows.
        ListAdapter adapter = ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.shdz_list)).getAdapter())
                .getWrappedAdapter();
        Host.idleUntil(() -> adapter.getCount() == rows);
        // Once the count matches, idling the main looper lets the ListView lay out child views for
        // row to search.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row showing this receiver, or null. */
    private View row(String name) {
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.shdz_list);
        // Only laid-out rows exist as child views, so the looper is idled first; a row scrolled
        // out of view would not be found.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Children without a shdz_shr view are skipped by the null check rather than failing
            // the cast lookup.
            TextView shr = (TextView) rows.getChildAt(i).findViewById(R.id.shdz_shr);
            if (shr != null && name.equals(shr.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * rows is the count expected after this add, so the call waits for it. For example, add(...,
     * 2, false) after one earlier address waits for two rows. asDefault taps the default toggle
     * before submitting.
     */
    private void add(String name, String phone, String address, int rows, boolean asDefault) throws Exception {
        list.findViewById(R.id.grzx_shdz_add_btn).performClick();
        Activity add = Host.next(list);
        type(add, R.id.grzx_shdz_name_edt, name);
        type(add, R.id.grzx_shdz_phone_edt, phone);
        type(add, R.id.grzx_shdz_address_edt, address);
        if (asDefault) {
            add.findViewById(R.id.grzx_shdz_moren_ll).performClick();
        }
        assertEquals("添加成功", toastAfter(add, R.id.grzx_shdz_add_btn));
        // The add screen must close itself after success; backToList then treats the list as being
        // in front again.
        assertTrue(add.isFinishing());
        backToList(rows);
    }

    @Test
    public void addsAndEditsAnAddress() throws Exception {
        list.findViewById(R.id.grzx_shdz_add_btn).performClick();
        Activity add = Host.next(list);
        assertTrue(add instanceof GrzxShdzAddActivity);
        // With every field blank, the name message is the one shown.
        assertEquals("请输入收货人姓名", toastAfter(add, R.id.grzx_shdz_add_btn));
        type(add, R.id.grzx_shdz_name_edt, "赵六");
        type(add, R.id.grzx_shdz_phone_edt, "1390000");
        // A seven-digit phone such as "1390000" is rejected; the eleven-digit one on the next
        // attempt is accepted.
        assertEquals("请输入正确的电话号码", toastAfter(add, R.id.grzx_shdz_add_btn));
        type(add, R.id.grzx_shdz_phone_edt, "13900000001");
        type(add, R.id.grzx_shdz_address_edt, "北京市朝阳区一路1号");
        assertEquals("添加成功", toastAfter(add, R.id.grzx_shdz_add_btn));
        backToList(1);

        View row = row("赵六");
        assertEquals("13900000001", text(row, R.id.shdz_dhhm));
        assertEquals("北京市朝阳区一路1号", text(row, R.id.shdz_xxdz));
        assertEquals(View.GONE, list.findViewById(R.id.tv_empty).getVisibility());

        // Editing starts from the row's own edit control, and the edit screen arrives already
        // filled, which is checked on the name field.
        row.findViewById(R.id.grzx_shdz_bianji_ll).performClick();
        Activity edit = Host.next(list);
        assertEquals("赵六", ((EditText) edit.findViewById(R.id.grzx_shdz_name_edt)).getText().toString());
        type(edit, R.id.grzx_shdz_address_edt, "北京市海淀区二路2号");
        assertEquals("更新成功", toastAfter(edit, R.id.grzx_shdz_add_btn));
        backToList(1);
        assertEquals("北京市海淀区二路2号", text(row("赵六"), R.id.shdz_xxdz));
    }

    @Test
    public void makesAnAddressDefaultAndDeletesOne() throws Exception {
        add("赵六", "13900000001", "北京市朝阳区一路1号", 1, false);
        add("孙七", "13900000002", "上海市浦东新区三路3号", 2, false);
        assertEquals("设为默认", text(row("孙七"), R.id.grzx_shdzgl_moren_tv));

        row("孙七").findViewById(R.id.grzx_shdzgl_moren_ll).performClick();
        // The test first waits for one call on the update path. It then requires the row label to
        // change before the reload and to stay changed after it, so both the immediate redraw and
        // the reloaded data are checked.
        Host.idleUntil(() -> Host.asked(server, "/shipping/addr/update") == 1);
        Host.idleUntil(() -> "默认地址".equals(text(row("孙七"), R.id.grzx_shdzgl_moren_tv)));
        backToList(2);
        assertEquals("默认地址", text(row("孙七"), R.id.grzx_shdzgl_moren_tv));
        assertEquals("设为默认", text(row("赵六"), R.id.grzx_shdzgl_moren_tv));

        row("赵六").findViewById(R.id.grzx_shdz_shanchu_ll).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancelling must close the dialog without a delete request; the delete count below is 1
        // only if this cancel sent none.
        confirm.findViewById(R.id.tv_cancel).performClick();
        assertFalse(confirm.isShowing());
        delete("赵六");
        assertEquals(1, Host.asked(server, "/shipping/addr/delte"));
        backToList(1);
        assertNull(row("赵六"));

        // one added after the delete, ticked as the default: it takes the default, and deleting it
        // deletes it alone
        add("周八", "13900000003", "广州市天河区四路4号", 2, true);
        assertEquals("默认地址", text(row("周八"), R.id.grzx_shdzgl_moren_tv));
        assertEquals("设为默认", text(row("孙七"), R.id.grzx_shdzgl_moren_tv));
        delete("周八");
        backToList(1);
        assertTrue(row("孙七") != null);
    }

    /**
     * Confirms through the dialog's tv_ok button and waits until no row shows the name. It throws
     * a NullPointerException if the name is not on screen at the start, because row returns null.
     */
    private void delete(String name) {
        row(name).findViewById(R.id.grzx_shdz_shanchu_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Host.idleUntil(() -> row(name) == null);
    }
}
