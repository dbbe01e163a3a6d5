/*
 * Receives callbacks from the push SDK, and only onTextMessage shows anything. It parses the
 * message's custom content as JSON and routes it by its "key" field to a preference flag, an
 * in-app broadcast or a status-bar notification. The unregister, tag, click and register callbacks
 * check their arguments and otherwise show or store nothing. onTextMessage takes the title and
 * content from the message itself and reads the top activity of the running task before routing.
 * It hands most types to alert, which wires click and delete intents to
 * NotificationBroadcastReceiver. Routing matches the payload handling of MyGetuiPushReceiver,
 * except that content without a key shows nothing.
 */
package com.rentabex.belmeza.receiver;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK invokes each overridden callback; this class calls none of them itself.
 */
public class MyXgPushMessageReceiver extends XGPushBaseReceiver {

	private static final int NOTIFICATION_FLAG = 1;

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
	}

	// 反注册
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
	}

	// 标签相关
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}

	}

	// 通知点击
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		// Returns early when either the context or the clicked result is null.
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Both a click and a deletion arrive in this callback and are told apart by the action
		// type.
		if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// The custom content is parsed only when it is non-empty, and a parse failure just prints
		// the stack trace.
		if (customContent != null && customContent.length() != 0) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(customContent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 注册
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// On success the result carries the device token read below.
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = message + "注册成功";
			// 在这里拿token
			String token = message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}

	}

	// 消息透传
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {

		// Unlike MyGetuiPushReceiver, the title and content come from the message, not from the
		// JSON body.
		String title = message.getTitle();
		String contenttext = message.getContent();
		ActivityManager actmanager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = actmanager.getRunningTasks(1);
		// With an empty task list both names become the empty string. That matches no screen class
		// name, so the branches that depend on it go ahead with their notifications.
		ComponentName cn = runningTasks.isEmpty() ? null : runningTasks.get(0).topActivity;
		String currentPackageName = cn != null ? cn.getPackageName() : "";
		String cruntActivityname = cn != null ? cn.getClassName() : "";

		String customContent = message.getCustomContent();
		// Content that is null or empty produces no broadcast, flag or notification.
		if (customContent != null) {
			int length = customContent.length();
			try {
				if (length != 0) {
					JSONObject obj = new JSONObject(customContent);
					System.out.println("推送：" + obj.toString());
					// 处理透传消息
					if (!obj.isNull("key")) {
						// At most one of the key tests below can match, and keys other than 1 to 6
						// are ignored.
						String key = obj.getString("key");
						if ("1".equals(key)) {// 前端红包
							// 保存红包信息
							int jstype = 0;
							int notificationFlag = 0;
							// Any missing HBGG field throws JSONException before the preference
							// flag is set, leaving the catch to print the trace.
							HBGG hg = new HBGG();
							hg.setTitle(obj.getString("title_1"));
							hg.setUrl_1(obj.getString("title_url_1"));
							hg.setId(obj.getString("id"));
							hg.setShopname(obj.getString("shop_name"));
							hg.setPubtime(obj.getString("publish_time"));
							hg.setOnlynumber(obj.getString("only_number"));
							SharepreferenceUtil.write(context, SharepreferenceUtil.fileName, "main_qhb_havehbmsg",
									true);
							// With the list screen on top, the bean is broadcast as "addhbtolist"
							// under "hbBean" for that screen to take, and no notification is
							// posted.
							if ("com.rentabex.belmeza.activities.qhb.QHBlistActivity".equals(cruntActivityname)) {
								Intent intent = new Intent();
								intent.setAction("addhbtolist");
								Bundle bundle = new Bundle();
								bundle.putSerializable("hbBean", hg);
								intent.putExtras(bundle);
								context.sendBroadcast(intent);
							} else {
								// Odd request codes: a stored 0 gives 1 and stores 3, then 3 is
								// used and 5 stored, and so on.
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
								// A fresh request code per message keeps FLAG_UPDATE_CURRENT from
								// replacing the "jsHB" bean held by a PendingIntent from an
								// earlier message. The delete intent shares the code but not the
								// action.
								PendingIntent pendingIntentClick = PendingIntent.getBroadcast(context, onceNotifyId,
										intentClick, PendingIntent.FLAG_UPDATE_CURRENT);

								Intent intentCancel = new Intent(context, NotificationBroadcastReceiver.class);
								intentCancel.setAction("notification_cancelled");
								intentCancel.putExtra("type", jstype);
								PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(context, onceNotifyId,
										intentCancel, PendingIntent.FLAG_UPDATE_CURRENT);

								Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
								// The notification id 0 is fixed for this kind, so a newer message
								// replaces the one on screen.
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
						if ("2".equals(key)) {// 一元购与哔哔猜
							// 并且如果不在一元购或哔哔猜的界面，在状态栏显示
							int yiytype = 1;
							int notificationFlag = 1;
							String classnameByYiy = "com.rentabex.belmeza.activities.zhf.YYYActivity";
							SharepreferenceUtil.write(context, SharepreferenceUtil.fileName, "main_yiy_havehbmsg",
									true);
							if (!classnameByYiy.equals(cruntActivityname)) {// 当前不在一元购界面
								// Even request codes from the "yiyhb" counter (2, 4, 6…) stay
								// apart from the odd "jshb" codes, since both click intents share
								// target class and action.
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
							// The fixed request codes -1 to -4 keep the remaining types apart from
							// each other and from the positive counter codes.
							if (!classnameByZq.equals(cruntActivityname)) {// 当前不在招聘广告界面
								alert(context, zqtype, "zqgg", -1, contenttext, title, notificationFlag);
							}
						}
						// Keys 4 to 6 notify regardless of which screen is on top.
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
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Posts a notification with the default sound under notifyId. broadcastId is the request code
	 * for both PendingIntents, which stay distinct through their actions. The click intent carries
	 * the type string as an extra name with value "0". Example: key 6 passes 5, "sjyh", -4 and 5.
	 */
	public void alert(Context context, int notifytype, String type, int broadcastId, String contenttext, String title,
			int notifyId) {
		Intent intentClick = new Intent(context, NotificationBroadcastReceiver.class);
		intentClick.setAction("notification_clicked");
		intentClick.putExtra("type", notifytype);
		intentClick.putExtra(type, "0");
		// FLAG_ONE_SHOT lets each PendingIntent be sent only once.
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
