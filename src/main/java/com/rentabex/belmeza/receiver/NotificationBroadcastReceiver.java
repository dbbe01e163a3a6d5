/*
 * Handles the broadcasts sent when a notification is clicked or dismissed. It first cancels the
 * notification whose id arrives in the int extra, and for a click it then chooses a screen to
 * open. If this app's package owns the top activity of the most recent running task, it opens the
 * matching screen directly. Otherwise every case goes through WelcomeActivity, sometimes with a
 * marker extra. The destination depends on which string or object extra is present, checked in a
 * fixed priority order that differs between the two branches.
 */
package com.rentabex.belmeza.receiver;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.rentabex.belmeza.activities.qhb.QHBActivity;
import com.rentabex.belmeza.activities.sjyh.SjyhMainActivity;
import com.rentabex.belmeza.activities.welcome.WelcomeActivity;
import com.rentabex.belmeza.activities.zq.YiyHBListActivity;
import com.rentabex.belmeza.activities.zq.ZQAdvRecommendListActivity;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import java.util.List;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Key of the int extra that holds the notification id to cancel. The other keys below name
     * extras whose presence, not their value, selects the destination.
     */
    public static final String TYPE        = "type";
    public static final String JSHB        = "jsHB";
    public static final String YIYHB       = "yiyHB";
    public static final String TJDD        = "tjdd";
    public static final String TXFH        = "txfh";
    public static final String SJYH        = "sjyh";
    public static final String ELSE        = "else";
    /**
     * Same value as the marker key put on the fallback WelcomeActivity intent below.
     */
    public static final String ZQGG = "zqgg";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 如果是点击通知，跳转应用主页面
        String action = intent.getAction();
        // -1 means no notification id was sent, so the cancel step is skipped.
        int type = intent.getIntExtra(TYPE, -1);
        // The cast requires any value under this key to be an HBGG. A non-null value wins over all
        // other extras in both branches.
        HBGG hb = (HBGG) intent.getSerializableExtra(JSHB);
        String yiyHB = intent.getStringExtra(YIYHB);
        String tjdd = intent.getStringExtra(TJDD);
        String txfh = intent.getStringExtra(TXFH);
        String sjyh = intent.getStringExtra(SJYH);
        String elsetype =intent.getStringExtra(ELSE);
        // For example, type 3 removes notification id 3 from the shade whatever the action is.
        if (type != -1) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(type);
        }
        // The intent must carry an action, because equals is called on it. Actions other than the
        // two compared here do nothing beyond the cancel above.
        if (action.equals("notification_clicked")) {
            // open new activity
            SharepreferenceUtil.readString(context, SharepreferenceUtil.fileName, "phone", "");
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task, the most recent one. Its top activity decides whether the
            // app counts as being in the foreground.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            // A null or empty task list leaves cn null, which takes the background branch.
            ComponentName cn = (tasks == null || tasks.isEmpty()) ? null : tasks.get(0).topActivity;
            String currentPackageName = cn == null ? null : cn.getPackageName();
            // Only an exact match with this app's own package name counts as foreground.
            if (!TextUtils.isEmpty(currentPackageName) && currentPackageName
                    .equals(context.getApplicationContext().getPackageName())) {//栈顶是本应用的页面，即应用在前台
                // Foreground priority is hb, then yiyHB, then sjyh, then tjdd or txfh, then the
                // fallback. For example, an intent carrying both yiyHB and sjyh opens
                // YiyHBListActivity.
                if (hb != null) {
                    //红包通知
                    Intent HBintent = new Intent(context, QHBActivity.class);
                    // NEW_TASK is needed because a receiver context is not an Activity.
                    HBintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    // The bean goes to the target under the key "hbBean".
                    bundle.putSerializable("hbBean", hb);
                    HBintent.putExtras(bundle);
                    context.startActivity(HBintent);
                }  else if (yiyHB != null) {
                    //抑郁红包列表
                    Intent yiyintent = new Intent(context, YiyHBListActivity.class);
                    yiyintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(yiyintent);
                } else if (sjyh != null) {
                    //随机福利
                    Intent sjyhintent = new Intent(context, SjyhMainActivity.class);
                    sjyhintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sjyhintent);
                } else if (tjdd != null || txfh != null) {
                    //tjdd、txfh 类型在前台时不跳转
                } else {
                    // Reached when none of hb, yiyHB, sjyh, tjdd or txfh is present. The else-type
                    // extra is not checked here, so it also lands on this screen.
                    Intent yiyintent = new Intent(context, ZQAdvRecommendListActivity.class);
                    yiyintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(yiyintent);
                }
            } else {
                // Background priority differs from the foreground one: tjdd and txfh come before
                // sjyh. For example, an intent with both txfh and sjyh opens a plain
                // WelcomeActivity without the "sjyh" marker.
                if (hb != null) {
                    //红包通知
                    Intent HBintent = new Intent(context, WelcomeActivity.class);
                    HBintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("hbBean", hb);
                    HBintent.putExtras(bundle);
                    context.startActivity(HBintent);
                }  else if (yiyHB != null) {
                    //抑郁的话每次都进登录页显示红包列表
                    Intent yiyintent = new Intent(context, WelcomeActivity.class);
                    yiyintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The marker value "0" lets WelcomeActivity tell this case apart from a plain
                    // launch.
                    yiyintent.putExtra("yiyhb","0");
                    context.startActivity(yiyintent);
                }  else if (tjdd != null) {
                    Intent tjddintent = new Intent(context, WelcomeActivity.class);
                    tjddintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(tjddintent);
                }  else if (txfh != null) {
                    Intent txfhintent = new Intent(context, WelcomeActivity.class);
                    txfhintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(txfhintent);
                } else if (sjyh != null) {
                    //随机福利
                    Intent sjyhhintent = new Intent(context, WelcomeActivity.class);
                    sjyhhintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sjyhhintent.putExtra("sjyh","0");
                    context.startActivity(sjyhhintent);
                }else if (elsetype != null) {
                    //其它类型推送
                    Intent elsetypeintent = new Intent(context, WelcomeActivity.class);
                    elsetypeintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(elsetypeintent);
                }else {
                    // When no recognised extra is present, the "zqgg" marker separates this case
                    // from the else-type launch, which adds no marker.
                    Intent zqintent = new Intent(context, WelcomeActivity.class);
                    zqintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    zqintent.putExtra("zqgg","0");
                    context.startActivity(zqintent);
                }
            }
        } else if (action.equals("notification_cancelled")) {

        }

    }



}
