/*
 * Shrinks an image in two passes, a power-of-two subsample while decoding and then stepwise lower
 * JPEG quality, and hands the bytes to write, the same helper saveBitmap uses.
 */
package com.rentabex.belmeza.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rentabex.belmeza.net.FlowConsts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传前压缩图片：缩到长边不超过 1280 像素，再降低 JPEG 质量直到不超过给定大小，
 * 存到 FlowConsts.YYW_FILE_PATH 下并返回新文件路径。
 */
public class BitmapUtils {

    private static final int MAX_SIDE = 1280;
    private static final int DEFAULT_SIZE_KB = 200;

    public static String transformImage(String filePath) {
        return transformImage(filePath, DEFAULT_SIZE_KB);
    }

    /** sizeKb：压缩后的最大体积（KB）；图片读不出时返回原路径 */
    public static String transformImage(String filePath, int sizeKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight, so no pixel memory is allocated
        // before the sample size is chosen.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // Example: a 4000x3000 image gives 4000, then 2000, then 1000 as sample goes 1, 2, 4, so
        // sample ends at 4 and the decode is about 1000x750. If the bounds could not be read, both
        // are -1 and sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // A null bitmap means the file could not be decoded, and the original path is returned so
        // the caller can still use it.
        if (bitmap == null) {
            return filePath;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops by 10 from 90 and stops at 10 even if the data still exceeds sizeKb*1024
        // bytes, so the size limit is best effort.
        while (baos.size() > sizeKb * 1024 && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The millisecond timestamp keeps names apart between calls; a name without .jpg gets it
        // appended, so a.png becomes zip_<time>_a.png.jpg.
        String name = "zip_" + System.currentTimeMillis() + "_" + new File(filePath).getName();
        if (!name.toLowerCase().endsWith(".jpg")) {
            name += ".jpg";
        }
        String path = write(baos.toByteArray(), name);
        // When writing fails the source path is returned instead of null.
        return path == null ? filePath : path;
    }

    /** 保存为 JPEG，返回文件路径，失败返回 null */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return write(baos.toByteArray(), fileName);
    }

    private static String write(byte[] data, String fileName) {
        try {
            File dir = new File(FlowConsts.YYW_FILE_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            // The finally block closes the stream even if write throws; any exception, including a
            // failed open after mkdirs did not create the folder, ends in null.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
