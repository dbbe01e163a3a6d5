// Stand-in for ShareSDK's ShareSDK: does nothing; its platforms share nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform();
    }
}
