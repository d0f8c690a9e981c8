/*
 * Static helpers for the remote module. They convert between the current time and Windows OLE date
 * strings (days since 1899-12-30 as a double). They launch image pickers and turn the returned
 * content or document URIs into file paths, copying an unreadable pick into the app cache. They
 * also compose and load bitmaps, check whether the app is in the foreground and restart into the
 * login screen. The URI helpers form a chain: getFilePathForN tries getImagePathFromUriAfter19,
 * which unwraps document URIs and ends in the generic getImagePathFromUri query.
 */
package aldaza.com.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import aldaza.com.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 远程模块的公用函数：时间格式转换、图片选择与路径解析、目录创建、重新登录
 */
public class GNUtilFunction {
	/**
	 * One day in milliseconds: 86,400,000.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	/** Windows时间(OLE日期)的起点1899-12-30 00:00 UTC */
	private static final long OLE_BASE_MILLIS = -2209161600000L;

	/**
	 * 当前本地时间转为Windows双精度日期字符串(自1899-12-30起的天数)
	 */
	public static String FormatDateToWindowDoubleString() {
		long now = System.currentTimeMillis();
		// Adds the default zone's offset for this instant, daylight saving included, so the value
		// encodes local wall-clock time rather than UTC.
		long local = now + TimeZone.getDefault().getOffset(now);
		// Example: a local time of 1899-12-31 12:00 is 129,600,000 ms after the base, and
		// 129,600,000 / 86,400,000 gives "1.5".
		return String.valueOf((double) (local - OLE_BASE_MILLIS) / DAY_MILLIS);
	}

	/**
	 * Windows双精度日期字符串转为本地"HH:mm:ss"；无法解析时取当前时间
	 */
	public static String FormatWindowDoubleToTimeString(String sTime) {
		SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		try {
			// Reverses the encoding: "1.5" becomes base + 129,600,000 ms. Formatting in UTC gives
			// back "12:00:00", because the local offset was already folded in when the value was
			// built.
			long millis = OLE_BASE_MILLIS + Math.round(Double.parseDouble(sTime) * DAY_MILLIS);
			fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
			return fmt.format(new Date(millis));
		} catch (Exception e) {
			// Unparseable input, including null, yields the current time formatted in the default
			// zone, i.e. local time.
			return fmt.format(new Date());
		}
	}

	public static void CreateDirectorys(String sPath) {
		File dir = new File(sPath);
		if (!dir.exists())
			dir.mkdirs();
	}

	/**
	 * 本应用是否在前台
	 */
	public static boolean isCurrentActive(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Returns false when the process list cannot be read.
		if (am == null || am.getRunningAppProcesses() == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			// Matches the process named after the package; only IMPORTANCE_FOREGROUND counts as
			// active, so a visible but not foreground process returns false.
			if (info.processName.equals(context.getPackageName()))
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		}
		return false;
	}

	/**
	 * 界面被系统回收后重建时，登录信息已丢失：回到登录界面重新登录
	 */
	public static void ReLogin(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.setAction("AldaZa.OSP.Relogin");
		// NEW_TASK with CLEAR_TASK clears the current task and starts LoginActivity as the root of
		// a fresh one; the action string marks the launch as a re-login.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	public static void selectImageUri(Activity activity, int requestCode) {
		// ACTION_PICK on the media store returns a media content URI, which getImagePathFromUri
		// resolves. The ACTION_OPEN_DOCUMENT picker below returns a document URI that needs
		// getImagePathFromUriAfter19.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	public static void selectImageUriAfterAndroid19(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 从内容URI查询文件路径(_data列)；file:// 直接取路径
	 */
	public static String getImagePathFromUri(Activity activity, Uri uri, String selection, String[] selectionArgs) {
		if (uri == null)
			return null;
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = null;
		try {
			// Queries only the DATA column; a null cursor, an empty result or a provider error
			// (caught below) all end in null.
			cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Android 4.4起的文档URI(媒体库、下载、外部存储)解析为文件路径
	 */
	public static String getImagePathFromUriAfter19(Activity activity, Uri uri) {
		if (uri == null)
			return null;
		if (DocumentsContract.isDocumentUri(activity, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.providers.media.documents".equals(authority)) {
				// Media document IDs look like "image:1234". The part before the colon selects the
				// video or audio table, with anything else going to images, and the part after
				// becomes the _ID selection argument.
				String[] split = docId.split(":");
				Uri base = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
						: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				return getImagePathFromUri(activity, base, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// A numeric download ID is appended to the public downloads URI. A non-numeric
					// ID throws NumberFormatException, after which only the "raw:" form is
					// handled, e.g. "raw:/storage/x.jpg" gives "/storage/x.jpg"; any other form
					// returns null.
					Uri down = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
					return getImagePathFromUri(activity, down, null, null);
				} catch (NumberFormatException e) {
					return docId.startsWith("raw:") ? docId.substring(4) : null;
				}
			} else if ("com.android.externalstorage.documents".equals(authority)) {
				String[] split = docId.split(":");
				// External-storage IDs look like "primary:DCIM/a.jpg"; the part after the colon is
				// appended to the external storage root, giving "<root>/DCIM/a.jpg", and an ID
				// without a colon yields the root followed by "/".
				return android.os.Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
			}
		}
		// Non-document URIs, and document URIs from any other authority, go to the plain
		// DATA-column query.
		return getImagePathFromUri(activity, uri, null, null);
	}

	/**
	 * Android 7起选择的文件只给出内容URI：能查到路径就用路径，否则复制到应用缓存目录
	 */
	public static String getFilePathForN(Activity activity, Uri uri) {
		String sPath = getImagePathFromUriAfter19(activity, uri);
		// A resolved path is used only if the file can be read; otherwise the content is copied
		// below.
		if (sPath != null && new File(sPath).canRead())
			return sPath;
		String sName = null;
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
			if (cursor != null && cursor.moveToFirst())
				sName = cursor.getString(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Without a display name, the copy is named file_<current millis>.
		if (sName == null)
			sName = "file_" + System.currentTimeMillis();
		// getName() keeps only the last path segment of the display name, so the copy lands
		// directly in the external cache directory.
		File out = new File(activity.getExternalCacheDir(), new File(sName).getName());
		try (InputStream in = activity.getContentResolver().openInputStream(uri);
			 OutputStream os = new FileOutputStream(out)) {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop; if openInputStream fails or
			// returns null, the exception is caught and null is returned.
			while ((n = in.read(buf)) > 0)
				os.write(buf, 0, n);
			return out.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 将tip画在bg的(x,y)处，返回新位图
	 */
	public static Bitmap UnitBitmap(Bitmap bg, Bitmap tip, int x, int y) {
		// The result has bg's size, so any part of tip beyond bg's bounds is clipped; bg and tip
		// themselves are not modified.
		Bitmap bmp = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(bg, 0, 0, null);
		canvas.drawBitmap(tip, x, y, null);
		return bmp;
	}

	public static Bitmap loadBitmap(String sFile, Bitmap.Config config) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inPreferredConfig is only a preference to the decoder; decodeFile returns null if the
		// file cannot be decoded.
		opts.inPreferredConfig = config;
		return BitmapFactory.decodeFile(sFile, opts);
	}
}
