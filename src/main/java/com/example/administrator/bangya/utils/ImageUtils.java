/*
 * Avatar helpers: start the system crop activity on a picked image, read back where the crop was
 * written, and rescale bitmaps. The crop target sits in a static field between doCropPhoto and
 * getCroppedImage, so only the most recent crop can be read.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像：裁剪（结果请求码 3021）与缩放
 */
public class ImageUtils {
    /** 裁剪请求码 */
    public static final int CROP_PHOTO = 3021;
    /**
     * Replaced on each doCropPhoto call; getCroppedImage reads it once the CROP_PHOTO result comes
     * back.
     */
    private static File croppedFile;

    /** 相册返回的图片 uri */
    public static Uri getPhotoFromResult(Activity activity, Intent data) {
        return data.getData();
    }

    public static void doCropPhoto(Activity activity, File file) {
        doCropPhoto(activity, Uri.fromFile(file));
    }

    /** 以 1:1 裁剪为 300x300，结果写入应用缓存目录 */
    public static void doCropPhoto(Activity activity, Uri uri) {
        // Falls back to the internal cache when there is no external cache dir; the timestamp
        // gives each crop its own file.
        croppedFile = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                "crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false, the crop app writes the image to EXTRA_OUTPUT instead of putting
        // the bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(croppedFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, CROP_PHOTO);
    }

    /** 裁剪结果的路径，没有结果时为 null */
    public static String getCroppedImage() {
        // length() is 0 for a missing or empty file, so a cancelled or failed crop yields null.
        return croppedFile != null && croppedFile.length() > 0 ? croppedFile.getPath() : null;
    }

    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        // The x and y factors are separate, so aspect ratio is not kept: 600x400 to 300x300 scales
        // x by 0.5 and y by 0.75.
        matrix.postScale((float) newWidth / bm.getWidth(), (float) newHeight / bm.getHeight());
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }
}
