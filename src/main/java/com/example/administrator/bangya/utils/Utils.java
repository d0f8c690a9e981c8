/*
 * Static helpers for Android UI and files, plus one piece of shared state: the static toast, which
 * show replaces on each call. Every activity launcher pairs startActivity with a slide-in
 * transition, and finish pairs with a slide-out transition. The file-type checks share ext and the
 * comma-wrapped extension lists. getPinYinHeadChar maps a character's GB2312 code to a letter in
 * LETTERS through the BOUNDS table.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 公共工具方法：提示、跳转、尺寸、文件类型、拼音首字母等
 */
public class Utils {
    /** 当前显示的提示，页面销毁时由页面置空 */
    public static Toast toast;

    /**
     * Cancels the previous toast first, so quick repeated messages replace each other instead of
     * queueing. Using the application context means the toast does not hold on to an Activity.
     */
    private static void show(Context context, String msg, int duration, boolean center) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    public static void showShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, false);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG, false);
    }

    /** 屏幕中间显示 */
    public static void showShortToastcen(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, true);
    }

    /** null 仍为 null，其余取 toString */
    public static String valueOf(Object o) {
        return o == null ? null : o.toString();
    }

    /** null 变为 "" */
    public static String valueOf1(Object o) {
        return o == null ? "" : o.toString();
    }

    /** 关闭页面并带退出动画 */
    public static void finish(Activity activity) {
        activity.finish();
        // overridePendingTransition has to come right after finish or startActivity to apply to
        // that transition. Each launcher below does the same with the left-slide pair.
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public static void start_Activity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /** 带 orderid 跳转 */
    public static void start_Activity(Activity activity, Class<?> cls, int orderid) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("orderid", orderid);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /** 带 postion、cont 跳转 */
    public static void start_Activity(Activity activity, Class<?> cls, String postion, int cont) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("postion", postion);
        intent.putExtra("cont", cont);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /** 远程协助：带登录串 login 与模式 pattern 跳转 */
    public static void start_Activity(Activity activity, Class<?> cls, String login, String pattern) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("login", login);
        intent.putExtra("pattern", pattern);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /** 带 postion、cont 跳转并等待结果 */
    public static void start_Activity(Activity activity, Class<?> cls, String postion, int cont, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("postion", postion);
        intent.putExtra("cont", cont);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void start_Activity2(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static int dipToPixel(Context context, int dip) {
        // Adding 0.5 rounds to the nearest pixel instead of cutting the fraction off. Example: 3
        // dp at density 1.5 is 4.5 + 0.5 = 5, not 4.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 字段标题的最大宽度：屏幕宽的五分之二 */
    public static int getmaxwidth(Context context) {
        // Multiplies before dividing in int arithmetic. Example: a screen 1080 px wide gives 2160
        // / 5 = 432.
        return context.getResources().getDisplayMetrics().widthPixels * 2 / 5;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name. If that resource does not exist the id is 0 and
        // the method returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus, the decor view still provides a window token.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            // Returns "" when the package lookup throws.
            return "";
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** 列表项显示或收起（收起时高度为 0） */
    public static void setVisibility(boolean visible, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Height and visibility change together. A view without layout params only has its
            // visibility set.
            params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            view.setLayoutParams(params);
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 任务栈中是否已有该页面 */
    public static boolean isExistMainActivity(Context context, Class<?> activity) {
        // Returns false if the class does not resolve to an Activity. Otherwise it checks at most
        // 10 running tasks for that Activity as the base or top activity.
        ComponentName cmpName = new Intent(context, activity).resolveActivity(context.getPackageManager());
        if (cmpName == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningTaskInfo taskInfo : am.getRunningTasks(10)) {
            if (cmpName.equals(taskInfo.baseActivity) || cmpName.equals(taskInfo.topActivity)) {
                return true;
            }
        }
        return false;
    }

    /** 两个字符串列表内容（不计顺序）是否相同 */
    public static boolean isListEqual(List<String> l0, List<String> l1) {
        // The same reference counts as equal, and that includes both lists being null.
        if (l0 == l1) {
            return true;
        }
        if (l0 == null || l1 == null || l0.size() != l1.size()) {
            return false;
        }
        // Removes each element of l1 from a copy of l0, so duplicates are counted. Example: [a, a,
        // b] against [a, b, b] fails when the second b finds none left to remove.
        List<String> rest = new ArrayList<>(l0);
        for (String s : l1) {
            if (!rest.remove(s)) {
                return false;
            }
        }
        return true;
    }

    public static boolean match(String regex, String text) {
        // The whole text has to match, not just a part of it. The pattern is compiled again on
        // every call.
        return Pattern.compile(regex).matcher(text).matches();
    }

    public static boolean isNumeric(String str) {
        // Accepts only ASCII digits, at least one of them, so "" and "-1" both give false.
        return str != null && str.matches("[0-9]+");
    }

    public static boolean isChinese(String str) {
        // find succeeds as soon as any one character falls in the CJK range, so "abc中" gives true.
        return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    /** 把 text 中 start 与 end 字符之间（含两端）的部分设为 color */
    public static void setTVColor(String text, char start, char end, int color, TextView tv) {
        // Example: "a[bc]d" with '[' and ']' gives s = 1 and e = 4, so indices 1 to 4, "[bc]", are
        // coloured. If end is not found after start, e falls back to s and only the start
        // character is coloured.
        int s = text.indexOf(start);
        int e = text.indexOf(end, s + 1);
        if (s < 0) {
            tv.setText(text);
            return;
        }
        e = e < 0 ? s : e;
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(color), s, e + 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(style);
    }

    private static String ext(String path) {
        // Returns the lower-cased text after the last dot, so "IMG.JPG" gives "jpg". A null path
        // or a path with no dot gives "".
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * Each list is wrapped in commas so that looking up "," + e + "," only matches whole entries.
     * For example, "mp" does not match "mp4".
     */
    private static final String VIDEO = ",mp4,3gp,avi,mov,mkv,wmv,flv,rmvb,m4v,";
    private static final String IMAGE = ",jpg,jpeg,png,gif,bmp,webp,";
    private static final String FILE = ",doc,docx,xls,xlsx,ppt,pptx,pdf,txt,zip,rar,7z,apk,mp3,wav,amr,m4a,csv,";

    /** 是否视频 */
    public static boolean imgLocation(String path) {
        String e = ext(path);
        // Returns true only for extensions in the video list; images give false.
        return !e.isEmpty() && VIDEO.contains("," + e + ",");
    }

    /** 是否图片或视频 */
    public static boolean imgvido(String path) {
        String e = ext(path);
        return !e.isEmpty() && (IMAGE.contains("," + e + ",") || VIDEO.contains("," + e + ","));
    }

    /** 是否支持的文档 */
    public static boolean isfile(String path) {
        String e = ext(path);
        return !e.isEmpty() && FILE.contains("," + e + ",");
    }

    /** 把 path 复制到目录 dir 下的 name（name 以 "/" 开头） */
    public static boolean copyFile(String path, String dir, String name) {
        File src = new File(path);
        // Returns false, without creating dir, when path is not an existing regular file.
        if (!src.isFile()) {
            return false;
        }
        new File(dir).mkdirs();
        // dir and name are joined by plain string concatenation, which is why name needs its
        // leading "/". An existing target file is overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dir + name)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 由 uri 取文件路径；content uri 先复制到应用缓存目录。失败返回 null */
    public static String getFilePathForN(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // URIs with the file scheme or no scheme already name a path, so they are returned without
        // copying.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String name = null;
        // The name reported by the provider is used first, then the last path segment, then
        // "file".
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        // getName keeps only the last segment of the name, so the copy goes straight into the
        // cache directory. A later copy with the same name overwrites it.
        File file = new File(context.getCacheDir(), new File(name == null ? "file" : name).getName());
        // Any failure here, including a null stream from the resolver, ends in the catch block and
        // returns null.
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** GB2312 拼音首字母分界 */
    private static final int[] BOUNDS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6,
            0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    /**
     * LETTERS has 23 letters, one for each gap between the 24 BOUNDS entries. Letter i covers
     * codes from BOUNDS[i] up to, but not including, BOUNDS[i + 1].
     */
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

    /** 汉字取拼音首字母（小写），其余字符原样 */
    public static String getPinYinHeadChar(String str) {
        StringBuilder sb = new StringBuilder();
        Charset gb = Charset.forName("GB2312");
        for (char c : str.toCharArray()) {
            if (c < 0x80) {
                sb.append(c);
                continue;
            }
            byte[] b = String.valueOf(c).getBytes(gb);
            // The two bytes are joined high byte first. Any other encoded length leaves code at 0,
            // so the character is kept as it is.
            int code = b.length == 2 ? ((b[0] & 0xff) << 8) | (b[1] & 0xff) : 0;
            char head = c;
            // Codes below the first bound, or at or above the last bound, stay unchanged. For any
            // other code, the first bound above it picks the letter.
            if (code >= BOUNDS[0] && code < BOUNDS[BOUNDS.length - 1]) {
                for (int i = 0; i < LETTERS.length(); i++) {
                    if (code < BOUNDS[i + 1]) {
                        head = LETTERS.charAt(i);
                        break;
                    }
                }
            }
            sb.append(head);
        }
        return sb.toString();
    }
}
