/*
 * Trims decimal strings for display and subtracts amounts exactly with BigDecimal.
 */
package com.rentabex.belmeza.util;

import java.math.BigDecimal;

public class StringUtil {

    /** 去掉小数末尾多余的 0 和小数点，如 "12.50" -> "12.5"，"12.00" -> "12" */
    public static String subZeroAndDot(String s) {
        // The dot check keeps whole numbers intact: "100" has no dot, so its zeros stay.
        if (s != null && s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    /** 两个金额字符串相减 a - b */
    public static String jian(String a, String b) {
        // toPlainString avoids exponent form, so "10.5" minus "3.25" gives "7.25"; null or
        // non-numeric input throws.
        return new BigDecimal(a.trim()).subtract(new BigDecimal(b.trim())).toPlainString();
    }
}
