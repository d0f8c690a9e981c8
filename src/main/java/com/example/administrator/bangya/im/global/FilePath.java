/*
 * Builds the absolute directory for chat images under the external storage root; the value ends in
 * a slash.
 */
package com.example.administrator.bangya.im.global;

import android.os.Environment;

/**
 * 聊天文件的本地目录
 */
public class FilePath {
    public static final String IMAGE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bangya/image/";
}
