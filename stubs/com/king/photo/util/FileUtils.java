/* Stand-in for the unpublished photo-picker module's (com.king.photo) file helper: saves a bitmap as JPEG into the
 * shared photo folder (external storage /Photo_LJ), the folder the app's screens read these files back from. */
package com.king.photo.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ/";

    public static void saveBitmap(Bitmap bm, String picName) {
        File dir = new File(SDPATH);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, picName))) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("FileUtils", "saveBitmap " + picName, e);
        }
    }
}
