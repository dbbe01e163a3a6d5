/*
 * Encodes a Bitmap as JPEG at quality 80 and returns the bytes as single-line Base64.
 */
package com.rentabex.belmeza.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitMapUtil {

    /** 图片转 Base64（JPEG，不换行），用于 data:image 地址 */
    public static String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG is lossy and carries no alpha channel, so any transparency in the bitmap is lost.
        bit.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }
}
