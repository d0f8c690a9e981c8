/*
 * Writes Bitmaps as JPEG files under a bangya folder on external storage. Files whose ticket
 * upload failed go to a folder per ticket, where they can be listed and deleted for a later retry.
 * Large images can also be decoded at a reduced sample size. save and copyFile both create their
 * target folder before writing. failedDir is the one place that builds the per-ticket path, so
 * saving, copying and listing all use the same folder.
 */
package com.example.administrator.bangya.im.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 图片的缩放与保存；上传失败的工单附件按工单号保存在本地，稍后重传
 */
public class ImageUtil {
    /**
     * Computed once, when the class loads.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bangya";

    public static String saveBitmap2file(Bitmap bitmap, String fileName) {
        // Quality 100 is the highest JPEG quality.
        return saveBitmap2file(bitmap, fileName, 100);
    }

    /** 以 jpg 保存到 bangya/im/image，返回文件路径 */
    public static String saveBitmap2file(Bitmap bitmap, String fileName, int quality) {
        return save(bitmap, new File(ROOT + "/im/image"), fileName, quality);
    }

    /** 上传失败的图片保存到该工单的目录 */
    public static void saveTicketShibaiImage(Bitmap bitmap, String fileName, int quality, String tid) {
        save(bitmap, failedDir(tid), fileName, quality);
    }

    private static String save(Bitmap bitmap, File dir, String fileName, int quality) {
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when writing failed, because the exception is only logged; the
        // file may then be missing or partial.
        return file.getAbsolutePath();
    }

    private static File failedDir(String tid) {
        return new File(ROOT + "/ticketfailed/" + tid);
    }

    /** 上传失败的视频等文件复制到该工单的目录 */
    public static void copyFile(String path, String tid, String fileName) {
        File dir = failedDir(tid);
        if (!dir.exists()) dir.mkdirs();
        // Copies in 8 KB chunks and overwrites any file of the same name in the ticket folder.
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 该工单保存的所有上传失败文件的路径 */
    public static ArrayList<String> getAllDataFileName(String tid) {
        ArrayList<String> list = new ArrayList<>();
        // listFiles returns null when the folder does not exist, which leads to an empty list;
        // subfolders are left out.
        File[] files = failedDir(tid).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) list.add(f.getAbsolutePath());
            }
        }
        return list;
    }

    /** 重传成功后删除本地保存的文件 */
    public static void removeFotoUpdateFile(String path) {
        // The result of delete is ignored, so a missing file is not reported.
        if (path != null) new File(path).delete();
    }

    /** 按比例缩小到不超过 ww × hh 再解码 */
    public static Bitmap ratio(String imgPath, float ww, float hh) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions into opts and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, opts);
        int be = 1;
        int w = opts.outWidth, h = opts.outHeight;
        // The longer side sets the factor: a 4000×3000 image with ww 800 gives be = 5, which
        // becomes inSampleSize.
        if (w > h && w > ww) {
            be = (int) (w / ww);
        } else if (w <= h && h > hh) {
            be = (int) (h / hh);
        }
        opts.inJustDecodeBounds = false;
        // At least 1, so an image already within bounds decodes at full size.
        opts.inSampleSize = Math.max(be, 1);
        return BitmapFactory.decodeFile(imgPath, opts);
    }
}
