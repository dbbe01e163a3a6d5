/*
 * Thin wrappers over android.util.Log at error and info level; the one-argument forms log under
 * the fixed tag below, and the two-argument forms pass the caller's tag through.
 */
package com.rentabex.belmeza.util;

/**
 * 日志输出，单参数时使用默认 TAG。
 */
public class Log {

    private static final String TAG = "belmeza";

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
