// Stand-in for the Tencent XG push SDK's notification click result.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    public static final long NOTIFACTION_CLICKED_TYPE = 0;
    public static final long NOTIFACTION_DELETED_TYPE = 1;

    private long actionType;
    private String customContent;

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }
}
