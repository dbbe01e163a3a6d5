/*
 * Formats the current moment as text.
 */
package com.rentabex.belmeza.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getDateString() {
        // A new SimpleDateFormat per call, since that class is not thread-safe; the default time
        // zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
