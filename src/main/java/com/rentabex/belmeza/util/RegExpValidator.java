/*
 * Tests whole strings against a mobile-number pattern and a web-address pattern; null never
 * matches.
 */
package com.rentabex.belmeza.util;

import java.util.regex.Pattern;

public class RegExpValidator {

    /** 11 位手机号：1 开头，第二位 3-9 */
    public static boolean IsHandset(String str) {
        // For example "13812345678" passes, "12812345678" fails on its second digit, and a
        // 10-digit number fails on length.
        return match("^1[3-9]\\d{9}$", str);
    }

    /** http/https 网址，协议可省略 */
    public static boolean IsUrl(String str) {
        return match("^((https?)://)?[\\w-]+(\\.[\\w-]+)+(:\\d+)?(/[\\w\\-./?%&=#+~:@!,;]*)?$", str);
    }

    private static boolean match(String regex, String str) {
        return str != null && Pattern.compile(regex).matcher(str).matches();
    }
}
