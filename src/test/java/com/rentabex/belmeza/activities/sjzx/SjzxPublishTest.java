/*
 * Publishes each kind of packet and ad from the seller tab of MainActivity, paid from the shop's
 * fund with the pay password. Each test checks the form's refusals and what the server records
 * under posted(). Every test enters through form(), which opens the kind chooser and then that
 * kind's SjzxHBaddActivity, and waits until the rate and the user's money have loaded. The helpers
 * type fields, pick or crop pictures, and pay with the password set in setUp. Some tests follow
 * the result further: a user grabbing the packet, a draft restored from the seller tab, contacts
 * served by AddressBook, or a task ad's share dialog.
 */
package com.rentabex.belmeza.activities.sjzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.activities.login.LoginActivity;
import com.rentabex.belmeza.activities.qhb.QHBActivity;
import com.rentabex.belmeza.activities.qhb.QHBlistActivity;
import com.rentabex.belmeza.widget.jazzylistview.XListView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.rentabex.belmeza.util.PriceRangePickerDialogFragment;
import com.rentabex.belmeza.widget.ShareMessageDialog;
import com.rentabex.belmeza.widget.SjzxUrlDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

/** Publishing a red packet or an ad, paid from the ad fund with the pay password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SjzxPublishTest {

    /**
     * The server, the merchant's account, whose pay password setUp sets, and the shop opened with
     * 100.00.
     */
    private StandInServer server;
    private StandInServer.Account account;
    private JSONObject shop;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        account = Host.login(server, "13800000004");
        shop = server.openShop(account, "阿强水果", "100.00");
        // The server keeps the MD5.MD5Encode digest of 123456, and pay() types 123456, so the two
        // must match.
        account.payPassword = MD5.MD5Encode("123456");
        // Logs in again, so that the app knows the pay password is set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("login", "login");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(account.phone);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        // Waiting on paytype 1 in the shared preferences, not on the click, lets the asynchronous
        // login answer land before any test starts.
        Host.idleUntil(() -> "1".equals(SharepreferenceUtil.readString(login, SharepreferenceUtil.fileName, "paytype")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The seller tab's 发红包 → the kinds → the given kind's form, its rates loaded. */
    private SjzxHBaddActivity form(int kind) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        // The shop name appearing means the seller tab has loaded the shop its buttons act on.
        Host.idleUntil(() -> main.findViewById(R.id.sh_name) != null
                && "阿强水果".equals(((TextView) main.findViewById(R.id.sh_name)).getText().toString()));
        // Clearing the started activities makes Host.next return the chooser opened by the click
        // below.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.sjzx_fhb).performClick();
        SjzxHBaddChoseActivity chose = (SjzxHBaddChoseActivity) Host.next(main);
        // kind is one cell id on the chooser; these tests use hb_js, hb_gg, hb_sm, hb_friend,
        // hb_yyy and hb_rw.
        chose.findViewById(kind).performClick();
        SjzxHBaddActivity add = (SjzxHBaddActivity) Host.next(chose);
        // The form counts as ready only when the 1.0% rate is shown and its user_money field, read
        // by reflection, is no longer empty.
        Host.idleUntil(() -> "1.0%".equals(((TextView) add.findViewById(R.id.rate)).getText().toString())
                && !"".equals(org.robolectric.util.ReflectionHelpers.getField(add, "user_money")));
        return add;
    }

    private static void pickPicture(Activity screen, int view) throws Exception {
        screen.findViewById(view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_local).performClick();
        // The picked file holds plain bytes, not an image, which the forms that do not crop
        // accept.
        File picture = File.createTempFile("packet", ".jpg");
        Files.write(picture.toPath(), "picture".getBytes("UTF-8"));
        // The pick request is the one started by choosing the gallery, and it is answered with the
        // file's URI as if the gallery returned it.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /**
     * The ad and shake forms crop the picture picked: the crop screen writes where it is told, or
     * is cancelled.
     */
    private static void cropPicture(Activity add, int result) throws Exception {
        add.findViewById(R.id.hb_pic0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_local).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(File.createTempFile("adpic", ".jpg"))));
        Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
        // The crop request names its output file in MediaStore.EXTRA_OUTPUT. On RESULT_OK a real 8
        // by 8 JPEG is written there first; a cancel leaves the file unwritten.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (result == Activity.RESULT_OK) {
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        shadowOf(add).receiveResult(crop, result, new Intent());
    }

    private static void pay(SjzxHBaddActivity add) {
        // The next button opens the pay dialog, and its OK sends the publish with the right
        // password.
        add.findViewById(R.id.hb_add_next).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.password_text)).setText("123456");
        pay.findViewById(R.id.dialog_button_ok).performClick();
    }

    private static void type(Activity screen, int view, String text) {
        ((EditText) screen.findViewById(view)).setText(text);
    }

    @Test
    public void anInstantPacketIsPaidFromTheAdFundAndPublished() throws Exception {
        SjzxHBaddActivity add = form(R.id.hb_js);
        type(add, R.id.hb_money, "20");
        type(add, R.id.hb_number, "4");
        // With money, count and picture filled in, the missing title is the refusal that shows.
        pickPicture(add, R.id.hb_pic0);
        add.findViewById(R.id.hb_add_next).performClick();
        assertEquals("请输入广告标题!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        type(add, R.id.hb_title, "开业大吉");
        // At the 1.0% rate, a sum of 20 is shown as a total of 21.
        assertEquals("21", ((TextView) add.findViewById(R.id.total_money)).getText().toString());
        add.findViewById(R.id.hb_add_next).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.password_text)).setText("654321");
        pay.findViewById(R.id.dialog_button_ok).performClick();
        // A wrong password is answered by the server and shown in the dialog's warn line, and the
        // dialog stays open.
        TextView warn = (TextView) pay.findViewById(R.id.warn);
        Host.idleUntil(() -> warn.getVisibility() == View.VISIBLE);
        assertEquals("支付密码错误", warn.getText().toString());

        // The server is told how to split the packet, 20 among 4, before the right password sends
        // it.
        server.sealPacket(account, "开业大吉", "20", 4);
        ((EditText) pay.findViewById(R.id.password_text)).setText("123456");
        pay.findViewById(R.id.dialog_button_ok).performClick();
        Host.idleUntil(add::isFinishing);
        SjzxHBResultActivity result = (SjzxHBResultActivity) Host.next(add);
        assertEquals("查看红包列表", ((TextView) result.findViewById(R.id.hb_close)).getText().toString());
        List<JSONObject> packets = server.posted("hb");
        // Exactly one packet is posted, for this shop, with its picture uploaded to the image
        // host.
        assertEquals(1, packets.size());
        assertEquals(shop.getString("shop_number"), packets.get(0).getString("shop_number"));
        assertTrue(packets.get(0).getString("title_url_1").startsWith("http://img.example/"));

        // a user grabs it from the home tab's 抢红包 tile
        StandInServer.Account user = Host.login(server, "13900000002");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.main_qianghongbao_ib).performClick();
        QHBlistActivity list = (QHBlistActivity) Host.next(home);
        XListView view = (XListView) list.findViewById(R.id.xListView);
        // The list is waited on until it holds exactly three adapter items, and position 1 is then
        // clicked.
        Host.idleUntil(() -> view.getAdapter().getCount() == 3);
        // populateItems lays out the rows, so the item click reaches a real row view.
        shadowOf(view).populateItems();
        shadowOf(view).performItemClick(1);
        QHBActivity grab = (QHBActivity) Host.next(list);
        Host.idleUntil(() -> grab.findViewById(R.id.qiang).getVisibility() == View.VISIBLE);
        grab.findViewById(R.id.qiang).performClick();
        Host.idleUntil(() -> grab.findViewById(R.id.qiang_result).getVisibility() == View.VISIBLE);
        // Grabbing one of 4 packets from 20 pays the user 20 / 4 = 5.00.
        assertEquals("5.00", user.paymoney);
    }

    @Test
    public void aDraftIsSavedAndTheSellerTabRestoresIt() throws Exception {
        SjzxHBaddActivity add = form(R.id.hb_js);
        type(add, R.id.hb_money, "20");
        type(add, R.id.hb_number, "4");
        add.findViewById(R.id.hb_add_save).performClick();
        // A draft without a title fails to save.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());

        type(add, R.id.hb_title, "周末特惠");
        type(add, R.id.hb_content1, "全场八折");
        add.findViewById(R.id.hb_add_save).performClick();
        // With a title and content, the draft saves.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        // The restore button is looked up only after the seller tab has inflated it and made it
        // visible.
        Host.idleUntil(() -> main.findViewById(R.id.send_save) != null
                && main.findViewById(R.id.send_save).getVisibility() == View.VISIBLE);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.send_save).performClick();
        SjzxHBaddActivity draft = (SjzxHBaddActivity) Host.next(main);
        // The restored form reloads its rate first and then must hold all four values typed
        // before.
        Host.idleUntil(() -> "1.0%".equals(((TextView) draft.findViewById(R.id.rate)).getText().toString()));
        assertEquals("周末特惠", ((EditText) draft.findViewById(R.id.hb_title)).getText().toString());
        assertEquals("全场八折", ((EditText) draft.findViewById(R.id.hb_content1)).getText().toString());
        assertEquals("20", ((EditText) draft.findViewById(R.id.hb_money)).getText().toString());
        assertEquals("4", ((EditText) draft.findViewById(R.id.hb_number)).getText().toString());
    }

    @Test
    public void anAdKeepsItsRulesIsPreviewedAndPublished() throws Exception {
        SjzxHBaddActivity add = form(R.id.hb_gg);
        type(add, R.id.hb_money_every, "0.05");
        type(add, R.id.hb_number, "20");
        type(add, R.id.hb_title, "新品上市");
        add.findViewById(R.id.hb_add_next).performClick();
        // An ad's amount per packet below 0.1 is refused; 0.05 trips this check before the count
        // is looked at.
        assertEquals("请填写每个红包金额,最少0.1元!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Idling the main looper lets the first alert finish showing before the next click raises
        // another.
        shadowOf(Looper.getMainLooper()).idle();
        type(add, R.id.hb_money_every, "0.5");
        type(add, R.id.hb_number, "5");
        add.findViewById(R.id.hb_add_next).performClick();
        // A count of 5 is under the minimum of 10.
        assertEquals("可领次数最少10次!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(add, R.id.hb_number, "20");

        // The ad form crops its picture, and here the crop succeeds.
        cropPicture(add, Activity.RESULT_OK);
        // targeting women, with no region picked
        add.findViewById(R.id.po_two_lay).performClick();
        Activity targeting = Host.next(add);
        ((RadioButton) targeting.findViewById(R.id.hb_sex_all_woman)).setChecked(true);
        targeting.findViewById(R.id.hb_add_save).performClick();
        // The targeting screen's result is delivered by hand, with its own intent and result code
        // and no data.
        shadowOf(add).receiveResult(targeting.getIntent(), shadowOf(targeting).getResultCode(), null);
        // Women-only gives sex_type 2, and picking no region leaves area_id at 1.
        assertEquals("2", ReflectionHelpers.getField(add, "sex_type"));
        assertEquals("1", ReflectionHelpers.getField(add, "area_id"));

        add.findViewById(R.id.top_right_text).performClick();
        // top_right_text opens a preview that carries the title typed.
        SjzxPreviewActivity preview = (SjzxPreviewActivity) Host.next(add);
        assertEquals("新品上市", ((TextView) preview.findViewById(R.id.title)).getText().toString());

        pay(add);
        Host.idleUntil(add::isFinishing);
        SjzxHBResultActivity result = (SjzxHBResultActivity) Host.next(add);
        assertEquals("查看广告列表", ((TextView) result.findViewById(R.id.hb_close)).getText().toString());
        // Publishing an ad posts under ad, not hb.
        assertEquals(1, server.posted("ad").size());
    }

    @Test
    public void aScanPacketGetsItsQrCode() throws Exception {
        SjzxHBaddActivity add = form(R.id.hb_sm);
        add.findViewById(R.id.hb_add_next).performClick();
        // An empty form is first refused for its total amount.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("请填写总金额"));
        type(add, R.id.hb_money, "5");
        type(add, R.id.hb_number, "5");
        type(add, R.id.hb_title, "扫码有礼");
        pickPicture(add, R.id.hb_pic0);
        pay(add);
        Host.idleUntil(add::isFinishing);
        SjzxHBResultActivity result = (SjzxHBResultActivity) Host.next(add);
        // A scan packet's result shows its share block and a QR image, and the packet is posted
        // with hongbao_type 3.
        assertEquals(View.VISIBLE, result.findViewById(R.id.sm_hb_result_fx).getVisibility());
        assertTrue(((ImageView) result.findViewById(R.id.qrImage)).getDrawable() != null);
        assertEquals(3, server.posted("hb").get(0).getInt("hongbao_type"));
    }

    @Test
    public void tooLittleMoneyIsRefusedAndTheAdFundIsRecharged() throws Exception {
        // A fund of 1.00 cannot cover a packet of 50, so the form must refuse before any pay
        // dialog.
        shop.put("capital_money", "1.00");
        SjzxHBaddActivity add = form(R.id.hb_js);
        type(add, R.id.hb_money, "50");
        type(add, R.id.hb_number, "5");
        type(add, R.id.hb_title, "大促");
        pickPicture(add, R.id.hb_pic0);
        add.findViewById(R.id.hb_add_next).performClick();
        assertEquals("红包资金不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        add.findViewById(R.id.mine_recharge).performClick();
        // The recharge button on the form opens SjzxRechargeActivity.
        assertTrue(Host.next(add) instanceof SjzxRechargeActivity);
    }

    /** The phone's address book, as Robolectric's content provider gives it. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are the ones the caller asks for. Each row has four values, so
            // the query must ask for exactly four, because MatrixCursor.addRow throws when the
            // counts differ.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The first number is written with spaces and the second without, as an address book
            // may hold them.
            cursor.addRow(new Object[] {1L, "小林", "138 0000 0006", 0L});
            cursor.addRow(new Object[] {2L, "老周", "13900000007", 0L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Nothing here writes: getType and insert give null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aFriendsPacketGoesToContactsPicked() throws Exception {
        // Registers AddressBook under the contacts authority, so the friends screen's contact
        // query reaches it.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        // Only the first contact's number is given an account.
        server.createAccount("13800000006");
        SjzxHBaddActivity add = form(R.id.hb_friend);
        type(add, R.id.hb_money, "2");
        type(add, R.id.hb_title, "朋友红包");
        pickPicture(add, R.id.hb_pic0);
        add.findViewById(R.id.hb_add_next).performClick();
        // With no friend picked, the form refuses.
        assertEquals("最少需要选择1个好友", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        add.findViewById(R.id.hb_friend_number_layout).performClick();
        SjzxHBAddFriend friends = (SjzxHBAddFriend) Host.next(add);
        ListView contacts = (ListView) friends.findViewById(R.id.xListView);
        // The test waits for the friends screen's BelmezaListFriend field, read by reflection, to
        // fill from the contacts.
        Host.idleUntil(() -> !((java.util.List<?>) org.robolectric.util.ReflectionHelpers
                .getField(friends, "BelmezaListFriend")).isEmpty());
        for (int position = 1; position <= 2; position++) {
            // Positions 1 and 2 are clicked through views fetched straight from the adapter, one
            // for each contact.
            contacts.getAdapter().getView(position, null, contacts).findViewById(R.id.hb_friend_item_ll).performClick();
        }
        friends.findViewById(R.id.top_right).performClick();
        // top_right returns the picks, and the form shows their count, 2.
        assertEquals("2", ((TextView) add.findViewById(R.id.friend_number1)).getText().toString());

        pay(add);
        Host.idleUntil(add::isFinishing);
        SjzxHBResultActivity result = (SjzxHBResultActivity) Host.next(add);
        assertEquals(View.VISIBLE, result.findViewById(R.id.hb_sendMessage).getVisibility());
        result.findViewById(R.id.hb_sendMessage).performClick();
        // The SMS goes to 13900000007, the contact that was given no account.
        assertEquals("smsto:13900000007", shadowOf(result).getNextStartedActivity().getData().toString());
        // A friends packet is posted with hongbao_type 4.
        assertEquals(4, server.posted("hb").get(0).getInt("hongbao_type"));
    }

    @Test
    public void aShakePacketRunsBetweenItsDates() throws Exception {
        SjzxHBaddActivity add = form(R.id.hb_yyy);
        type(add, R.id.hb_money, "10");
        type(add, R.id.hb_number, "10");
        type(add, R.id.hb_title, "摇一摇抽奖");
        // A cancelled crop comes first, and the form's next refusal is about the dates.
        cropPicture(add, Activity.RESULT_CANCELED);
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The start is one hour ahead, 3600000 ms, formatted to the minute.
        String start = minutes.format(new Date(System.currentTimeMillis() + 3600000L));
        type(add, R.id.hb_starttime, start);
        type(add, R.id.hb_endtime, start);
        add.findViewById(R.id.hb_add_next).performClick();
        // An end equal to the start is refused: the end must be later.
        assertEquals("结束时间应该大于开始时间", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A successful crop follows before paying.
        cropPicture(add, Activity.RESULT_OK);

        // An end one day ahead, 86400000 ms, passes.
        type(add, R.id.hb_endtime, minutes.format(new Date(System.currentTimeMillis() + 86400000L)));
        pay(add);
        Host.idleUntil(add::isFinishing);
        assertTrue(Host.next(add) instanceof SjzxHBResultActivity);
        // A shake packet is posted under yiy.
        assertEquals(1, server.posted("yiy").size());
    }

    @Test
    public void aTaskAdNeedsItsLinkAndIsSharedWhenPublishedToFriends() throws Exception {
        SjzxHBaddActivity add = form(R.id.hb_rw);
        type(add, R.id.hb_money_every, "0.5");
        type(add, R.id.hb_number, "20");
        type(add, R.id.hb_title, "关注有礼");
        // 0.5 each for 20 packets is 10, shown as a total of 11 at the 1.0% rate.
        assertEquals("11", ((TextView) add.findViewById(R.id.total_money)).getText().toString());
        pickPicture(add, R.id.hb_pic0);
        add.findViewById(R.id.hb_add_next).performClick();
        // A task ad is refused until its link is filled in.
        assertEquals("请输入任务链接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idle();

        type(add, R.id.rw_address, "http://task.example/follow");
        // to_two is pressed before paying, and the share dialog appears after the payment.
        add.findViewById(R.id.to_two).performClick();
        pay(add);
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareMessageDialog);
        ShareMessageDialog share = (ShareMessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("关注有礼", ((TextView) share.findViewById(R.id.name)).getText().toString());
        // The share dialog shows the title and the packet sum, 10.0, without the rate.
        assertEquals("10.0元", ((TextView) share.findViewById(R.id.money)).getText().toString());
        share.findViewById(R.id.dialog_button_cancel).performClick();
        // Cancelling the share finishes the form, and the ad is still posted once.
        assertTrue(add.isFinishing());
        assertEquals(1, server.posted("ad").size());
    }

    @Test
    public void theLinkOfAShopWithoutStatisticsIsChanged() throws Exception {
        // With an empty statistic_url, the form's link field fills with an address on
        // shopapp.example.
        shop.put("statistic_url", "");
        SjzxHBaddActivity add = form(R.id.hb_js);
        EditText link = (EditText) add.findViewById(R.id.sjzx_url_edt);
        Host.idleUntil(() -> link.getText().toString().contains("shopapp.example"));
        add.findViewById(R.id.sjzx_url_update_ll).performClick();
        SjzxUrlDialog dialog = (SjzxUrlDialog) ShadowDialog.getLatestDialog();
        EditText edit = (EditText) dialog.findViewById(R.id.sjzx_url_edt);
        edit.setText("");
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // An emptied link is refused with an alert.
        assertEquals("链接地址不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        edit.setText("http://www.fruit.example/sale");
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // The accepted link is copied back into the form's own field.
        assertEquals("http://www.fruit.example/sale", link.getText().toString());
    }

    @Test
    public void theAgeRangeIsPicked() throws Exception {
        SjzxHBaddActivity add = form(R.id.hb_js);
        add.findViewById(R.id.grzx_avg_ll).performClick();
        // Idling lets the dialog fragment be added before it is looked up by its slider tag.
        shadowOf(Looper.getMainLooper()).idle();
        PriceRangePickerDialogFragment picker = (PriceRangePickerDialogFragment)
                add.getSupportFragmentManager().findFragmentByTag("slider");
        ((NumberPicker) picker.getView().findViewById(R.id.price_range_min)).setValue(30);
        ((NumberPicker) picker.getView().findViewById(R.id.price_range_max)).setValue(18);
        picker.getView().findViewById(R.id.price_range_ok).performClick();
        // The min picker is set to 30 and the max to 18, yet the form shows 18 to 30, with the
        // smaller value first.
        assertEquals("18岁 - 30岁", ((TextView) add.findViewById(R.id.avg_show_tv)).getText().toString());
    }
}
