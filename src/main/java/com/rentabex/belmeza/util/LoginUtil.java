/*
 * Keeps one shared registry of activities to finish together, plus one stored WebView; callers add
 * each screen as it opens and later call removeAllActivity once to close them all.
 */
package com.rentabex.belmeza.util;

import android.app.Activity;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录/注册流程中打开的界面，登录完成后一起关闭；
 * 另记下发起钱包支付的网页，支付结果回调给它。
 */
public class LoginUtil {

    private static LoginUtil instance;

    private List<Activity> activityList = new ArrayList<Activity>();

    private WebView webView;

    private LoginUtil() {
    }

    public static LoginUtil getInstance() {
        if (instance == null) {
            instance = new LoginUtil();
        }
        return instance;
    }

    /**
     * Duplicates are skipped, so an activity registered twice is still finished only once.
     */
    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeAllActivity() {
        // Activities already finishing are left alone; the list is then cleared, so it no longer
        // holds closed screens and can be filled again.
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    public void setcontext(WebView webView) {
        this.webView = webView;
    }

    public WebView getcontext() {
        return webView;
    }
}
