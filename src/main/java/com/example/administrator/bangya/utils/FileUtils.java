/*
 * Holds the external-storage path of the compressed-image folder and deletes that folder
 * recursively, removing children before their parent.
 */
package com.example.administrator.bangya.utils;

import android.os.Environment;

import java.io.File;

/**
 * 压缩图片的缓存目录 Photo_LJ
 */
public class FileUtils {
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ/";

    /** 删除缓存目录下的文件及目录本身 */
    public static void deleteDir() {
        delete(new File(SDPATH));
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        // listFiles is null for a plain file or a missing path, so recursion stops there.
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }
}
