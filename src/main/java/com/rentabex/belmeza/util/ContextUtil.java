/*
 * Reads this app's own version name and version code from the package manager.
 */
package com.rentabex.belmeza.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class ContextUtil {

    /** [0] versionName，[1] versionCode；取不到时为 "" */
    public static String[] getAppVersionName(Context context) {
        String[] version = new String[] { "", "" };
        try {
            // Any failure leaves both entries empty; versionCode is turned into text, so 12
            // becomes "12", and a null versionName leaves only entry 0 empty.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi.versionName != null) {
                version[0] = pi.versionName;
            }
            version[1] = String.valueOf(pi.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
