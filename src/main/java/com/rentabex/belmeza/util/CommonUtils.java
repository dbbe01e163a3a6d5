/*
 * Keeps one process-wide String naming the child menu entry currently in use.
 */
package com.rentabex.belmeza.util;

public class CommonUtils {

    /** 当前从哪个子菜单进入（如 "zfmm" 支付密码） */
    private static String currentChildMenuActivity = "";

    public static String getCurrentChildMenuActivity() {
        return currentChildMenuActivity;
    }

    public static void setCurrentChildMenuActivity(String name) {
        // null is stored as an empty string, so the getter never returns null.
        currentChildMenuActivity = name == null ? "" : name;
    }
}
