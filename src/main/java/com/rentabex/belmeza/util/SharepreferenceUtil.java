/*
 * Wraps named private SharedPreferences files: every call opens the named file with MODE_PRIVATE,
 * and the constants below are the file names callers pass in. Writes, removals and clearing all
 * use commit, so each one is on disk before the call returns.
 */
package com.rentabex.belmeza.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具，每个方法带上要用的文件名。
 */
public class SharepreferenceUtil {

    /** 用户、商家及配置信息 */
    public static final String fileName = "belmeza";
    /** 商品发布草稿 */
    public static final String goods = "goods";
    /** 优惠券发布草稿 */
    public static final String discount = "discount";
    /** 动态发布草稿 */
    public static final String dynamic = "dynamic";

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void write(Context context, String file, String key, String value) {
        // commit blocks the calling thread, and its success flag is not returned to the caller.
        sp(context, file).edit().putString(key, value).commit();
    }

    public static void write(Context context, String file, String key, boolean value) {
        sp(context, file).edit().putBoolean(key, value).commit();
    }

    public static void write(Context context, String file, String key, int value) {
        sp(context, file).edit().putInt(key, value).commit();
    }

    public static String readString(Context context, String file, String key) {
        // A missing key gives "", not null.
        return readString(context, file, key, "");
    }

    public static String readString(Context context, String file, String key, String defValue) {
        // Reading a key stored with another type throws ClassCastException, for example readInt on
        // a key written as a string.
        return sp(context, file).getString(key, defValue);
    }

    public static int readInt(Context context, String file, String key, int defValue) {
        return sp(context, file).getInt(key, defValue);
    }

    public static boolean readBoolean(Context context, String file, String key, boolean defValue) {
        return sp(context, file).getBoolean(key, defValue);
    }

    public static void remove(Context context, String file, String key) {
        sp(context, file).edit().remove(key).commit();
    }

    /** 清空整个文件 */
    public static void clean(Context context, String file) {
        // Removes every key in the chosen file and leaves other files untouched.
        sp(context, file).edit().clear().commit();
    }
}
