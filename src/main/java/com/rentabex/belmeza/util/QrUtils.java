/*
 * Encodes a string as a QR code with ZXing and paints its module matrix into an opaque
 * black-and-white ARGB bitmap of the requested size.
 */
package com.rentabex.belmeza.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrUtils {

    /** 生成 width x height 的黑白二维码，失败返回 null */
    public static Bitmap createQRImage(String url, int width, int height) {
        if (url == null || "".equals(url) || width < 1 || height < 1) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // UTF-8 is declared so non-ASCII text encodes correctly; a margin of one module keeps
            // the quiet zone around the code narrow.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row: in a 200 x 200 image, the point x=3, y=2 goes
                    // to index 2 * 200 + 3 = 403.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
