/*
 * Formats byte counts for display and turns a picked content, document or file Uri into a
 * filesystem path. getImagePathFromUriAfter19 branches on the document provider's authority or on
 * the Uri scheme. It hands every database lookup to getDataColumn, which reads the MediaStore DATA
 * column of the first matching row. Any case it cannot resolve yields null.
 */
package com.example.administrator.bangya.im.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.text.DecimalFormat;

/**
 * 文件大小的显示与 Uri 转路径
 */
public class FileUtil {
    /**
     * Picks the largest unit the size reaches and formats it with two decimals: 1536 gives 1.50KB,
     * while 1023 gives 1023B with no decimals.
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) return size + "B";
        if (size < 1048576) return df.format(size / 1024.0) + "KB";
        if (size < 1073741824) return df.format(size / 1048576.0) + "MB";
        return df.format(size / 1073741824.0) + "GB";
    }

    /** 相册 / 文件选择返回的 Uri 转成文件路径（4.4 以后的文档 Uri） */
    public static String getImagePathFromUriAfter19(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = docId.split(":");
                // Document ids here have the form volume:relativePath. Only the part after the
                // colon is appended to the primary external storage directory. An id with no colon
                // yields the storage root followed by a slash.
                return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // An id with a raw: prefix already carries the file path after the prefix.
                if (docId.startsWith("raw:")) return docId.substring(4);
                try {
                    // A numeric id is looked up as a row of the public downloads table. A
                    // non-numeric id makes parseLong throw, and the original Uri is queried
                    // instead.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return getDataColumn(context, uri, null, null);
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                // The type before the colon picks the video, audio or images table, with images
                // used for any other type; the part after the colon is the row id.
                Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Also reached for a document Uri from an authority not listed above.
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor, and a null cursor is allowed because close is
        // skipped for a null resource.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
