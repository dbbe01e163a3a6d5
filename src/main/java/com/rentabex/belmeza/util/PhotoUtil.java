/*
 * Turns an image Uri into a filesystem path, case by case: document Uris from the external
 * storage, downloads and media providers on API 19 and later, then plain content Uris and file
 * Uris. Each content-based case ends in getDataColumn, which reads the _data column, and any case
 * that cannot be resolved gives null.
 */
package com.rentabex.belmeza.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 相册/拍照返回的 Uri 转成文件绝对路径。
 */
public class PhotoUtil {

    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // DocumentsContract exists only from API 19, so the version check must come first; a
        // document Uri from any other authority falls through to null.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // An id such as "primary:DCIM/a.jpg" becomes the external storage directory plus
                // "/DCIM/a.jpg"; ids on other volumes are not mapped and give null.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // An id that is not a number cannot be appended to the public downloads Uri,
                    // so the original document Uri is queried instead.
                    return getDataColumn(context, uri, null, null);
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                Uri contentUri = null;
                // An id such as "image:42" selects the images table and row 42; an unknown type
                // leaves contentUri null, which getDataColumn turns into null.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // The _ID and DATA constants taken from Images hold "_id" and "_data", the same
                // column names the video and audio tables use, so this query works for all three.
                return getDataColumn(context, contentUri, MediaStore.Images.Media._ID + "=?",
                        new String[] { split[1] });
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection,
            String[] selectionArgs) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.Images.Media.DATA }, selection, selectionArgs, null);
            // Only the first row is read; no row, a missing column and a provider error all give
            // null, and the cursor is closed on every path.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
