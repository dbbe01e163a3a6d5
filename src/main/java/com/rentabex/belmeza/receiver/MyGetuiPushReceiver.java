/*
 * Handles broadcasts from the push SDK and branches on the integer "action" extra. A pass-through
 * payload is acknowledged to the SDK, parsed as JSON and routed by its "key" field to a preference
 * flag, an in-app broadcast, a dialog or a status-bar notification. A client id is stored in
 * shared preferences, and online-state and tag-setting results are only logged. Before routing a
 * payload, onReceive looks up the top activity of the running task, because several branches skip
 * the notification when their own screen is already showing. Most notifications go through alert,
 * which posts under a fixed id per type, so a newer message of one type replaces the older one on
 * screen.
 */
package com.rentabex.belmeza.receiver;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.AlertDialogActivity;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.igexin.sdk.PushManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推广播接收类,还添加了通知栏
 * 
 */
public class MyGetuiPushReceiver extends BroadcastReceiver {
	/**
	 * 累积收到的透传数据
	 */

	public static StringBuilder payloadData = new StringBuilder();

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		// Any action value not listed here falls to default and is ignored.
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			System.out.println("透传消息到了");
			byte[] payload = bundle.getByteArray("payload");

			// The taskid and messageid are sent back through sendFeedbackMessage to acknowledge
			// receipt, whether or not a payload is present and whether or not it parses.
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			// Without payload bytes nothing is shown and payloadData is left unchanged.
			if (payload != null) {
				// String(byte[]) decodes the bytes with the platform default charset.
				String data = new String(payload);
				System.out.println("透传消息:" + data);
				// 获取当前栈顶的应用和Activity
				ActivityManager actmanager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				// Only the first running task is asked for. With an empty list, both names stay
				// null, so every screen comparison below fails and every branch goes ahead with
				// its notification.
				List<ActivityManager.RunningTaskInfo> runningTasks = actmanager.getRunningTasks(1);
				ComponentName cn = runningTasks.isEmpty() ? null : runningTasks.get(0).topActivity;
				String currentPackageName = cn == null ? null : cn.getPackageName();

				String cruntActivityname = cn == null ? null : cn.getClassName();

				try {
					JSONObject obj = new JSONObject(data);
					// The title and content fields are required: if either is missing, a
					// JSONException skips all routing and only prints the stack trace, but the
					// payload is still appended to payloadData.
					String title = obj.getString("title");
					String contenttext = obj.getString("content");
					System.out.println("推送：" + obj.toString());
					// 处理透传消息
					if (!obj.isNull("key")) {
						// The key tests are separate ifs, but key holds one string, so at most one
						// of them runs; a key outside 1 to 6 does nothing.
						String key = obj.getString("key");
						if ("1".equals(key)) {// 前端红包
							// 保存红包信息
							int jstype = 0;
							int notificationFlag = 0;
							// Every HBGG field is read with getString, so one missing field aborts
							// this branch before the preference flag is written.
							HBGG hg = new HBGG();
							hg.setTitle(obj.getString("title_1"));
							hg.setUrl_1(obj.getString("title_url_1"));
							hg.setId(obj.getString("id"));
							hg.setShopname(obj.getString("shop_name"));
							hg.setPubtime(obj.getString("publish_time"));
							hg.setOnlynumber(obj.getString("only_number"));
							SharepreferenceUtil.write(context, SharepreferenceUtil.fileName, "main_qhb_havehbmsg",
									true);
							// When the list screen is on top, the bean goes to it through the
							// "addhbtolist" broadcast under "hbBean", and no notification is
							// posted.
							if ("com.rentabex.belmeza.activities.qhb.QHBlistActivity".equals(cruntActivityname)) {
								Intent intentAdd = new Intent();
								intentAdd.setAction("addhbtolist");
								Bundle bundleAdd = new Bundle();
								bundleAdd.putSerializable("hbBean", hg);
								intentAdd.putExtras(bundleAdd);
								context.sendBroadcast(intentAdd);
							} else {
								// Request-code counter in the "jshb" preferences. A stored 0 means
								// first use, so this message gets 1 and 3 is stored; the next
								// message gets 3 and stores 5, giving 1, 3, 5 and so on. A fresh
								// code per message keeps FLAG_UPDATE_CURRENT from rewriting the
								// "jsHB" extra of a PendingIntent made for an earlier message.
								int onceNotifyId = SharepreferenceUtil.readInt(context, "jshb", "id", 0);
								if (onceNotifyId == 0) {
									onceNotifyId = 1;
									SharepreferenceUtil.write(context, "jshb", "id", onceNotifyId + 2);// 成长的数为奇数
								} else {
									SharepreferenceUtil.write(context, "jshb", "id", onceNotifyId + 2);
								}
								Intent intentClick = new Intent(context, NotificationBroadcastReceiver.class);
								intentClick.setAction("notification_clicked");
								intentClick.putExtra("type", jstype);
								intentClick.putExtra("jsHB", hg);
								// The click and delete intents share the request code but differ
								// in action, so they resolve to two separate PendingIntents.
								PendingIntent pendingIntentClick = PendingIntent.getBroadcast(context, onceNotifyId,
										intentClick, PendingIntent.FLAG_UPDATE_CURRENT);

								Intent intentCancel = new Intent(context, NotificationBroadcastReceiver.class);
								intentCancel.setAction("notification_cancelled");
								intentCancel.putExtra("type", jstype);
								PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(context, onceNotifyId,
										intentCancel, PendingIntent.FLAG_UPDATE_CURRENT);

								Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
								// Unlike alert, this path puts the HBGG bean on the click intent
								// and uses FLAG_UPDATE_CURRENT. Its notification id is the fixed
								// 0, so a later message of this kind replaces the one on screen.
								NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
										.setSmallIcon(R.drawable.ic_launcher).setContentText(contenttext)
										.setContentTitle(title).setSound(defaultSoundUri)
										.setContentIntent(pendingIntentClick).setDeleteIntent(pendingIntentCancel);
								NotificationManager notificationManager = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);
								// 在状态栏显示通知
								notificationManager.notify(notificationFlag, mBuilder.build());
							}
						}
						// The preference flag is written even when the matching screen is on top;
						// only the notification is skipped in that case.
						if ("2".equals(key)) {// 一元购与哔哔猜
							// 并且如果不在一元购或哔哔猜的界面，在状态栏显示
							int yiytype = 1;
							int notificationFlag = 1;
							String classnameByYiy = "com.rentabex.belmeza.activities.zhf.YYYActivity";
							SharepreferenceUtil.write(context, SharepreferenceUtil.fileName, "main_yiy_havehbmsg",
									true);
							if (!classnameByYiy.equals(cruntActivityname)) {// 当前不在一元购界面
								// The "yiyhb" counter starts at 2 and steps by 2 (2, 4, 6…). Its
								// request codes stay even, apart from the odd "jshb" codes, since
								// both click intents share the same target class and action.
								int onceNotifyId = SharepreferenceUtil.readInt(context, "yiyhb", "id", 0);
								if (onceNotifyId == 0) {
									onceNotifyId = 2;
									SharepreferenceUtil.write(context, "yiyhb", "id", onceNotifyId + 2);// 成长的数为偶数
								} else {
									SharepreferenceUtil.write(context, "yiyhb", "id", onceNotifyId + 2);
								}
								alert(context, yiytype, "yiyHB", onceNotifyId, contenttext, title, notificationFlag);
							}
						}
						if ("3".equals(key)) {// 招聘广告
							// 并且如果不在招聘广告的界面，在状态栏显示
							int zqtype = 2;
							int notificationFlag = 2;
							String classnameByZq = "com.rentabex.belmeza.activities.zq.ZQAdvListActivity";
							SharepreferenceUtil.write(context, SharepreferenceUtil.fileName, "main_yiy_havehbmsg",
									true);
							if (!classnameByZq.equals(cruntActivityname)) {// 当前不在招聘广告界面
								// The fixed negative request codes -1 to -5 keep the remaining
								// types apart from each other and from the positive counter codes.
								alert(context, zqtype, "zqgg", -1, contenttext, title, notificationFlag);
							}
						}
						// Keys 4, 5 and 6 always notify, whatever screen is on top.
						if ("4".equals(key)) {// 出价订单
							int cjddtype = 3;
							int notificationFlag = 3;
							alert(context, cjddtype, "tjdd", -2, contenttext, title, notificationFlag);
						}
						if ("5".equals(key)) {// 提现反馈
							int txfhtype = 4;
							int notificationFlag = 4;
							alert(context, txfhtype, "txfh", -3, contenttext, title, notificationFlag);
						}
						if ("6".equals(key)) {// 实际优惠
							int sjyhtype = 5;
							int notificationFlag = 5;
							alert(context, sjyhtype, "sjyh", -4, contenttext, title, notificationFlag);
						}

					} else {
						// Without a key, a top activity from this app gets the content shown in
						// AlertDialogActivity, with FLAG_ACTIVITY_NEW_TASK set because the
						// receiver's Context is not an Activity. Otherwise a type 6 notification
						// is posted.
						if (!TextUtils.isEmpty(currentPackageName)
								&& currentPackageName.equals(context.getApplicationContext().getPackageName())) {
							// app在前台运行时直接弹框
							Intent mIntent = new Intent(context, AlertDialogActivity.class);
							// 关键的一步，设置启动模式
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mIntent.putExtra("p_Message", contenttext);
							context.startActivity(mIntent);
						} else {
							int elsetype = 6;
							int notificationFlag = 6;
							alert(context, elsetype, "else", -5, contenttext, title, notificationFlag);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The payload text and a newline are appended whether or not parsing succeeded.
				// The field is static, so it is shared by every receiver instance in the process.
				payloadData.append(data);
				payloadData.append("\n");

			}
			break;

		// The id from "clientid" is saved to the app's main preference file, and each later id
		// overwrites the stored one.
		case 10002:
			// 获取ClientID(CID)

			String cid = bundle.getString("clientid");
			// 存储getuiclientid
			SharepreferenceUtil.write(context, SharepreferenceUtil.fileName, "getuiClientId", cid);
			break;

		// The online state is only written to the debug log.
		case 10007:
			boolean online = bundle.getBoolean("onlineState");
			Log.d("GetuiSdkDemo", "online = " + online);
			break;

		case 10009:
			// 设置标签的结果
			String sn = bundle.getString("sn");
			String code = bundle.getString("code");

			String msg = "设置标签失败, 未知异常";
			// The "code" string is parsed as an integer. Known codes pick their message, and any
			// other value keeps the unknown-failure text set just above.
			switch (Integer.valueOf(code)) {
			case 0:
				msg = "设置标签成功";
				break;
			case 20001:
				msg = "设置标签失败, tag数量过大, 最大不能超过200个";
				break;
			case 20002:
				msg = "设置标签失败, 频率过快, 两次间隔应大于1s";
				break;
			case 20003:
				msg = "设置标签失败, 标签重复";
				break;
			case 20004:
				msg = "设置标签失败, 服务未初始化成功";
				break;
			case 20005:
				msg = "设置标签失败, 未知异常";
				break;
			case 20006:
				msg = "设置标签失败, tag 为空";
				break;
			case 20008:
				msg = "还未登陆成功";
				break;
			case 20009:
				msg = "该应用已经在黑名单中,请联系售后支持!";
				break;
			case 20010:
				msg = "已存 tag 超过限制";
				break;
			default:
				break;
			}

			// The raw sn and code and the chosen message go only to the debug log.
			Log.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code);
			Log.d("GetuiSdkDemo", "settag result sn = " + msg);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the notification for every type except key 1. notifytype goes into the "type" extra
	 * of both intents, and the click intent also gets the type string as an extra name with value
	 * "0". broadcastId is the request code and notifyId the id passed to notify. Example: key 4
	 * passes 3, "tjdd", -2 and 3, so a click sends type 3 with tjdd set to "0".
	 */
	public void alert(Context context, int notifytype, String type, int broadcastId, String contenttext, String title,
			int notifyId) {
		Intent intentClick = new Intent(context, NotificationBroadcastReceiver.class);
		intentClick.setAction("notification_clicked");
		intentClick.putExtra("type", notifytype);
		intentClick.putExtra(type, "0");
		// FLAG_ONE_SHOT lets each of these PendingIntents be sent only once.
		PendingIntent pendingIntentClick = PendingIntent.getBroadcast(context, broadcastId, intentClick,
				PendingIntent.FLAG_ONE_SHOT);

		Intent intentCancel = new Intent(context, NotificationBroadcastReceiver.class);
		intentCancel.setAction("notification_cancelled");
		intentCancel.putExtra("type", notifytype);
		PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(context, broadcastId, intentCancel,
				PendingIntent.FLAG_ONE_SHOT);

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher).setContentText(contenttext).setContentTitle(title)
				.setSound(defaultSoundUri).setContentIntent(pendingIntentClick).setDeleteIntent(pendingIntentCancel);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 在状态栏显示通知
		notificationManager.notify(notifyId, mBuilder.build());
	}
}
