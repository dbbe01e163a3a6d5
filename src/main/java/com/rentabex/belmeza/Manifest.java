/*
 * Holds the app's custom permission name as a nested string constant.
 */
package com.rentabex.belmeza;

public final class Manifest { 
    public static final class permission {
        public static final String belmeza="getui.permission.GetuiService.com.rentabex.belmeza";
    }
}
