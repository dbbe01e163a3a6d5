/*
 * Reads the screen size from the system display metrics, and checks whether the activity an intent
 * names is at the top of the front task.
 */
package com.rentabex.belmeza.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import java.util.List;

public class UIUtils {

    public static int getDisplayHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** intent 指向的界面是否在任务栈顶 */
    public static boolean isTop(Context context, Intent intent) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only one task is asked for, and from API 21 getRunningTasks returns only the caller's
        // own tasks; only class names are compared, and an intent with no explicit component
        // always gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || intent.getComponent() == null) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && top.getClassName().equals(intent.getComponent().getClassName());
    }
}
