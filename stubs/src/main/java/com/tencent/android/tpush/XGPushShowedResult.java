// Stand-in for the Tencent XG push SDK's notification-shown result.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
