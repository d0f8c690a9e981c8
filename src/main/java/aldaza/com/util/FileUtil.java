/*
 * Writes a bitmap as a JPEG at quality 90, named IMG_<current millis>.jpg, into a directory under
 * external storage, and returns the file's path, or null on a null bitmap or any write error.
 */
package aldaza.com.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片保存
 */
public class FileUtil {
	/**
	 * 将位图以JPEG保存到外部存储的sDir目录下，返回文件路径；失败返回null
	 */
	public static String saveBitmap(String sDir, Bitmap bitmap, Activity activity) {
		if (bitmap == null)
			return null;
		File dir = new File(Environment.getExternalStorageDirectory(), sDir);
		// If the shared directory is missing and cannot be created, falls back to the app-specific
		// external files directory of the same name.
		if (!dir.exists() && !dir.mkdirs())
			dir = activity.getExternalFilesDir(sDir);
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
