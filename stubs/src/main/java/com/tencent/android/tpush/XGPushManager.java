// Stand-in for the Tencent XG push SDK's XGPushManager: every call fails at once.
package com.tencent.android.tpush;

import android.content.Context;

// The push service can't be reached: register and unregister call onFail straight away.
public class XGPushManager {

    private static final int ERROR_UNAVAILABLE = -1;

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        callback.onFail(null, ERROR_UNAVAILABLE, "push service unavailable");
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        callback.onFail(null, ERROR_UNAVAILABLE, "push service unavailable");
    }
}
