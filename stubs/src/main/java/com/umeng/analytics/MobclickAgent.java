// Stand-in for the Umeng analytics SDK's MobclickAgent: does nothing.
package com.umeng.analytics;

public class MobclickAgent {

    public static void onProfileSignIn(String id) {
    }
}
