// Stand-in for the Getui push SDK's PushManager: does nothing and reports failure.
package com.igexin.sdk;

import android.content.Context;

// The push service can't be reached.
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public boolean bindAlias(Context context, String alias) {
        return false;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return false;
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return false;
    }
}
