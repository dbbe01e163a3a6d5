/*
 * Reads a whole asset file into one UTF-8 string and closes streams without throwing; both helpers
 * print any failure instead of passing it to the caller.
 */
package com.rentabex.belmeza.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

public class FileUtil {

    /** 读取 assets 下的文本文件（UTF-8），失败返回 "" */
    public static String readAssets(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Bytes are collected first and decoded once at the end, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes correctly.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // An empty asset and a failed read both give "", so callers cannot tell them apart.
            return "";
        }
    }

    /** Closes c if it is there; a failure to close is only printed. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
