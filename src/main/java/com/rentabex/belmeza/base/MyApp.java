/*
 * Application subclass that publishes itself and its application context through static fields at
 * start-up, marks the app as active and initialises the Baidu map SDK; it also hands out a lazily
 * fetched notification manager.
 */
package com.rentabex.belmeza.base;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.baidu.mapapi.SDKInitializer;

public class MyApp extends Application {
    public static boolean out_login = false;
    public static final String MAIN_SERVICE_START = "p2p.cellcom.com.cn.service.MAINSERVICE";
    private NotificationManager mNotificationManager;
    public static final int NOTIFICATION_DOWN_ID = 1394959714;
    private Notification mNotification;
    private RemoteViews cur_down_view;

    public static boolean isActive;
    private static Context mContext;
    public static MyApp app;// 全局变量

    public void onCreate() {
	app = this;
	mContext = getApplicationContext();
	super.onCreate();

	isActive = true;

	/***
	 * 初始化百度地图sdk
	 */
	SDKInitializer.initialize(this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
	return mContext;
    }

    /**
     * Fetches the system notification service on the first call and reuses the same instance
     * afterwards.
     */
    public NotificationManager getNotificationManager() {
	if (mNotificationManager == null) {
	    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
	return mNotificationManager;
    }

}
