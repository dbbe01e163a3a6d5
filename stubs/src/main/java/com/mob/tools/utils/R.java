// Stand-in for MobTools' R helper: the cache folder for share images, under the app's cache dir.
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class R {

    // Returns the folder path with a trailing "/"; the folder is created if missing.
    public static String getCachePath(Context context, String category) {
        File dir = new File(context.getCacheDir(), "ShareSDK");
        if (category != null) {
            dir = new File(dir, category);
        }
        dir.mkdirs();
        return dir.getPath() + "/";
    }
}
