/*
 * Stateless static helpers for the IM screens. They set status-bar window flags, copy and build
 * chat Intent extras, and query connectivity and running tasks, processes or services through
 * system services. They also build storage paths under the external storage root, read video and
 * voice metadata, compress and size images, flatten robot HTML and format or parse timestamps.
 * There are no fields, so calls can come in any order. Two chains exist:
 * getLocalVideoFirstFrameImagePath hands its frame to saveBitmap2file, and parseRobotHtml drives
 * the recursive parseHtml. Many failures are caught and become null, 0, -1 or the current time
 * instead of being thrown.
 */
package com.example.administrator.bangya.im.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.im.activity.ChatActivity;
import com.example.administrator.bangya.im.bean.ChatMessage;
import com.example.administrator.bangya.im.utils.ChatTimeUtil;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * @Description ui相关管理器类：
 *                  1、<p>屏幕适配</p>
 *                  2、状态栏 颜色 文字颜色 等等
 *                  3、Intent传递
 *                  4、检测网络 和 类型
 *                  5、创建 视频 图片等文件
 *                  6、图片压缩
 *                  7、时间转换...
 */
public class UiManager {

    /**
     * 沉浸式状态栏 4.4以上
     */
    public static void fitSystemWindow(Activity mActivity) {
        // FLAG_TRANSLUCENT_STATUS exists from KITKAT on, so older devices are left unchanged. The
        // flag lets the layout draw under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = mActivity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏background白色
     *
     * @param mActivity
     */
    public static void setWhiteStatusBarColor(Activity mActivity) {
        // setStatusBarColor is only available from LOLLIPOP. Below that the call is skipped and
        // the bar keeps its theme color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {   // 5.0以上
            Window window = mActivity.getWindow();
            window.setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * 设置状态栏文字为黑色
     *
     * @param mActivity
     */
    public static void setBlackStatusBarTextColor(Activity mActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set. Any other system UI flags set
            // earlier on the decor view are cleared, and only the light-status-bar flag remains,
            // which makes the bar's icons and text dark.
            mActivity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 设置状态栏文字为白色
     *
     * @param mActivity
     */
    public static void setWhiteStatusBarTextColor(Activity mActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Passing 0 clears every system UI flag, the light-status-bar flag included, so the
            // status bar text turns white again. Other flags set earlier are cleared too.
            mActivity.getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    /**
     * transfer intent from current activity to next activity
     */
    public static void transferIntentToNextActivity(Activity mActivity, Intent nextIntent) {
        // Copies the three conversation extras so the next screen opens on the same chat. A
        // missing chatType falls back to 1, and missing strings are copied as null.
        String chatWithJid = mActivity.getIntent().getStringExtra("chatWithJid");
        String chatWithNickName = mActivity.getIntent().getStringExtra("chatWithNickName");
        int chatType = mActivity.getIntent().getIntExtra("chatType", 1);
        nextIntent.putExtra("chatWithJid", chatWithJid);
        nextIntent.putExtra("chatWithNickName", chatWithNickName);
        nextIntent.putExtra("chatType", chatType);
    }

    /**
     * judge the device net is work
     *
     * @return
     */
    public static boolean isNetWorkAvailable(Context mContext) {
        // True only when there is an active network that reports itself available, even if it is
        // not yet connected. A null ConnectivityManager gives false.
        boolean isAvailable = false;
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * @return 15 not connected, 14 mobile, 13 wifi, -1 otherwise
     */
    public static int getNetWorkStatus(Context mContext) {
        int netWorkState = -1;
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // No active network, or one that is not connected, gives 15. Otherwise the type
            // decides: mobile is 14 and Wi-Fi is 13. Any other type, or a null manager, leaves -1.
            if (info == null || !info.isConnected()) {
                netWorkState = 15;
                return netWorkState;
            } else {
                int type = info.getType();
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    return 14;
                } else if (type == ConnectivityManager.TYPE_WIFI) {
                    netWorkState = 13;
                }
            }
        }
        return netWorkState;
    }


    /*
     * <p>创建照片和视频文件</p>
     */

    public static String createCameraFilePath(String parentPath, String filename) {
        // parentPath is joined straight onto the storage root, so it must begin with "/". Missing
        // directories are created. No check is made for an existing file, so the returned path may
        // name one.
        String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        File parentFile = new File(sdcardRoot + parentPath);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        String absternalFilePath = parentFile.getAbsolutePath() + "/" + filename;
        return absternalFilePath;
    }

    /**
     * Builds the path the same way as createCameraFilePath, but returns a name that no file uses
     * yet.
     */
    public static String createBangyaImFilePath(String parentPath, String filename) {
        String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        File parentFile = new File(sdcardRoot + parentPath);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        String absternalFilePath = parentFile.getAbsolutePath() + "/" + filename;
        File file = new File(absternalFilePath);
        int count = 0;
        // Tries numbered names until one is free. If "a.jpg" exists it tries "(0)a.jpg", then
        // "(1)a.jpg", and so on. The counter always prefixes the original name, never the previous
        // attempt.
        while (file.exists()) {
            file = new File(parentFile.getAbsolutePath() + "/(" + count + ")" + filename);
            count++;
        }
        absternalFilePath = file.getAbsolutePath();
        return absternalFilePath;
    }

    /**
     * Same as createCameraFilePath: the directory is created if needed, and the path may name an
     * existing file.
     */
    public static String createBangyaImVideoPath(String parentPath, String filename) {
        String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        File parentFile = new File(sdcardRoot + parentPath);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        String absternalFilePath = parentFile.getAbsolutePath() + "/" + filename;
        return absternalFilePath;
    }

    /**
     * <p> create compress absolutely path for compress image </p>
     *
     * @return
     */
    public static String createBangyaCompressImageDirectory(String parentPath) {
        String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        File parentFile = new File(sdcardRoot + parentPath);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // The trailing "/" lets callers append a file name directly.
        return parentFile.getPath() + "/";
    }

    /**
     * <p> get the first frame absternal storage path image from the local video url </p>
     *
     * @param localVideoUrl
     * @return the frame's path, or null when the video cannot be opened or no frame is read
     */
    public static String getLocalVideoFirstFrameImagePath(String localVideoUrl) {

        // The saved frame keeps the video's own file name, extension included. So "clip.mp4" is
        // written as JPEG data to "clip.mp4" under /bangya/im/image.
        String fileName = splitFileNameByFilePath(localVideoUrl);
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap firstFame = null;
        String firstImagePath = null;
        try {
            media.setDataSource(localVideoUrl);
            firstFame = media.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // Release runs in finally, so the retriever is freed whether or not setDataSource
            // threw. Only IllegalArgumentException is caught; other runtime exceptions still
            // propagate after the release.
            try { media.release(); } catch (IOException e) { e.printStackTrace(); }
        }
        // A null frame, from an unopenable source or no readable frame, skips saving and gives
        // null.
        firstImagePath = firstFame != null ? saveBitmap2file(firstFame, fileName) : null;
        return firstImagePath;
    }

    /**
     * <p> get the video duration </p>
     *
     * @param localVideoUrl
     * @return
     */
    public static String getVideoDurationByPath2(String localVideoUrl) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        String videoDuration = null;
        try {
            media.setDataSource(localVideoUrl);
            // The duration comes back as a string of milliseconds, such as "2500". It stays null
            // when the source cannot be set or the key is absent.
            videoDuration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try { media.release(); } catch (IOException e) { e.printStackTrace(); }
        }

        return videoDuration;
    }

    /**
     * <p> get the video duration </p>
     *
     * @param videoPath
     * @return milliseconds
     */
    public static int getVideoDurationByPath(String videoPath) {

        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(videoPath);
            // prepare() is synchronous and blocks the calling thread until the media has been
            // parsed.
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // getDuration reports milliseconds.
        int duration = player.getDuration();
        return duration;
    }

    /**
     * <p>save bitmap to storage path</p>
     *
     * @param bitmap
     * @param fileName
     * @return the file's path, or null when the file cannot be created
     */
    private static String saveBitmap2file(Bitmap bitmap, String fileName) {
        FileOutputStream outputStream = null;
        String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Frames always go into the fixed /bangya/im/image directory, and an existing file with
        // the same name is overwritten.
        File parentFile = new File(sdcardRoot + "/bangya/im/image");
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        String absternalFilePath = parentFile.getAbsolutePath() + "/" + fileName;
        try {
            outputStream = new FileOutputStream(absternalFilePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returning here means compress is never handed a stream that failed to open.
            return null;
        }
        // 100 is the highest JPEG quality setting. The stream is closed afterwards, but the bitmap
        // is not recycled, so the caller still owns it.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return absternalFilePath;
    }

    /**
     * <p> get the file name from file path</p>
     *
     * @param absolutePath
     * @return
     */
    public static String splitFileNameByFilePath(String absolutePath) {
        // Takes the last "/" segment. split drops trailing empty strings, so "a/b/" gives "b", and
        // a path with no "/" comes back unchanged.
        String[] splitResult = absolutePath.split("/");
        return splitResult[splitResult.length - 1];
    }

    public static String splitVideoImageNameByFilePath(String absolutePath) {
        String[] splitResult = absolutePath.split("/");
        String fileName = splitResult[splitResult.length - 1];
        // Names longer than 22 characters are cut to their first 20, then ".jpg" is added; 21- and
        // 22-character names stay whole. For example, the 24-character "abcdefghijklmnopqrstuvwx"
        // becomes "abcdefghijklmnopqrst.jpg". The existing extension is not removed, so "clip.mp4"
        // becomes "clip.mp4.jpg".
        if (fileName.length() > 22){
            fileName = fileName.substring(0, 20);
            fileName += ".jpg";
        }else {
            fileName += ".jpg";
        }
        return fileName;
    }

    public static String splitVideoFileNameByFilePath(String absolutePath) {
        String[] splitResult = absolutePath.split("/");
        String fileName = splitResult[splitResult.length - 1];
        // Same truncation rule as splitVideoImageNameByFilePath, with ".mp4" added. So "clip"
        // becomes "clip.mp4", and "clip.mp4" becomes "clip.mp4.mp4".
        if (fileName.length() > 22){
            fileName = fileName.substring(0, 20);
            fileName += ".mp4";
        }else {
            fileName += ".mp4";
        }
        return fileName;
    }

    /**
     * <p>get the video first frame from the internet</p>
     *
     * @param videoUrl
     * @return
     */
    public static Bitmap getFirstFrameForInternetVideo(String videoUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Hashtable<String, String> headers = new Hashtable<>();
        // The URL overload of setDataSource takes a headers map, so an empty one is passed. This
        // does network I/O on the calling thread, and any exception it throws reaches the caller.
        retriever.setDataSource(videoUrl, headers);
        // getFrameAtTime(0) uses the retriever's default seek option, so it returns the sync frame
        // nearest the start.
        Bitmap bitmap = retriever.getFrameAtTime(0);
        return bitmap;
    }

    /**
     * <p>get the video duration from the internet</p>
     * @param videoUrl
     * @return
     */
    public static String getVideoDurationForInternetVideo(String videoUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Hashtable<String, String> headers = new Hashtable<>();
        retriever.setDataSource(videoUrl, headers);
        String extractResult = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // A missing duration makes Long.parseLong throw NumberFormatException. A value such as
        // "2500" is passed to ChatTimeUtil.timeParse, and its string is returned.
        String videoDuration = ChatTimeUtil.timeParse(Long.parseLong(extractResult));
        return videoDuration;
    }

    /**
     * <p> compress the big image and output the compressed image path </p>
     *
     * @param context
     * @param imageUrl
     * @param compressImageParentPath
     * @param compressImageName
     * @param height
     * @param width
     * @param qualityLevel
     * @return
     */
    public static String compressImage(final Context context, String imageUrl, String compressImageParentPath, String compressImageName, int height, int width, int qualityLevel) {

        String resultPath = null;
        try {
            // Configured with fixed limits, at most 400x400 pixels and quality 30. The result is
            // written into compressImageParentPath under compressImageName.
            Compressor compressor = new Compressor(context)
                    .setDestinationDirectoryPath(compressImageParentPath)
                    .setMaxHeight(400)
                    .setMaxWidth(400)
                    .setQuality(30);
            File file = new File(imageUrl);
            File resultFile = compressor.compressToFile(file, compressImageName);
            resultPath = resultFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, a missing source file included, is logged and turns the result into
            // null.
            resultPath = null;
        }

        return resultPath;
    }

    /**
     * <p>parse enqueue time </p>
     *
     * @param enQueueTime
     * @return
     */
    public static long parseEnqueueTime(String enQueueTime) {
        // Reads "yyyy-MM-dd HH:mm:ss" in the device's default time zone. A new SimpleDateFormat is
        // made per call because that class is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(enQueueTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparseable string falls back to the current time instead of throwing.
        return date != null ? date.getTime() : System.currentTimeMillis();
    }

    /**
     * <p> get file name from head download url</p>
     *
     * @param headDownloadUrl
     * @return
     */
    public static String getHeadFileNameByUrl(String headDownloadUrl) {
        String[] downloadResults = headDownloadUrl.split("/");
        headDownloadUrl = downloadResults[downloadResults.length - 1];
        // Keeps the last path segment and strips any query: "avatars/head.png?v=2" gives
        // "head.png".
        String[] secondResults = headDownloadUrl.split("[?]");
        return secondResults[0];
    }

    /**
     * <p>通过应用的启动Intent重新启动该应用</p>
     *
     * @param topActivity
     */
    public static void restartApplication(Activity topActivity) {

        Intent intent = topActivity.getPackageManager().getLaunchIntentForPackage(
                topActivity.getPackageName());
        if (intent != null) {
            // CLEAR_TOP makes an existing instance of the launcher activity in the task drop the
            // activities above it, instead of stacking a new copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        topActivity.startActivity(intent);
    }

    /**
     * <p>direct back to the MainActivity</p>
     *
     * @param context
     */
    public static void backToMainActivityDirect(Context context) {
        // A plain Intent with no flags and no extras.
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * <p>get the chat with nick name from SharedPreference by is weixin state</p>
     *
     * @param mContext
     * @param chatWithJid
     * @return
     */
    public static String getChatWithNickNameByIsWeixin(Context mContext, String chatWithJid) {
        String chatWithNickName;
        // A jid beginning with "u3" takes its nickname from the value stored through SpHelper. Any
        // other jid is used as its own nickname.
        if (chatWithJid.startsWith("u3")) { // is weixin
            chatWithNickName = SpHelper.getInstance(mContext).getNickNameFromSp(chatWithJid);
        } else {
            chatWithNickName = chatWithJid;
        }
        return chatWithNickName;
    }

    /**
     * <p>get the chat show name by is weixin state</p>
     *
     * @param chatWithJid
     * @param chatWithNickName
     * @return
     */
    public static String getShowNickNameByIsWeixin(String chatWithJid, String chatWithNickName) {
        String showNickName;
        // Same prefix test as getChatWithNickNameByIsWeixin. A "u3" jid shows the supplied
        // nickname, and any other jid shows itself.
        if (chatWithJid.startsWith("u3")) { // is weixin
            showNickName = chatWithNickName;
        } else {
            showNickName = chatWithJid;
        }
        return showNickName;
    }

    /**
     * <p>设置透明状态栏</p>
     *
     * @param mActivity
     */
    public static void initStateBar(Activity mActivity) {
        // Same flag as fitSystemWindow: the layout extends under a translucent status bar on
        // KITKAT and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //获取当前窗口对象
            Window window = mActivity.getWindow();
            //添加FLAG_TRANSLUCENT_STATUS，即透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * <p>设置透明状态栏和透明导航栏</p>
     *
     * @param mActivity
     */
    public static void initStateBar2(Activity mActivity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //获取当前窗口对象
            Window window = mActivity.getWindow();
            //添加透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加透明导航栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * <p>create the Intent for launch next ChatActivity</p>
     *
     * @param mContext
     * @param chatWithJid
     * @param sendWelCome
     * @param chatWithNickName
     * @param chatType
     * @param isFinish
     * @param messageType
     * @param message
     * @param isFromTransfer
     * @param transferState
     * @param interfaceJid
     * @param invtation
     * @param bw8Lang
     * @param messageTime
     * @return
     */
    public static Intent createChatActivityIntent(Context mContext, String chatWithJid, String sendWelCome, String chatWithNickName, int chatType, int isFinish, int messageType, String message, boolean isFromTransfer, int transferState, String interfaceJid, String invtation, String bw8Lang, long messageTime) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        // The keys chatWithJid, chatWithNickName and chatType match those read by
        // transferIntentToNextActivity. So the screen this Intent opens can forward them with that
        // method.
        intent.putExtra("chatWithJid", chatWithJid);
        intent.putExtra("interfaceJid", interfaceJid);
        intent.putExtra("chatType", chatType);
        intent.putExtra("isFinish", isFinish);
        intent.putExtra("sendWelCome", sendWelCome);
        intent.putExtra("chatWithNickName", chatWithNickName);
        intent.putExtra("isFromTransfer", isFromTransfer);
        intent.putExtra("transferState", transferState);
        intent.putExtra("messageType", messageType);
        intent.putExtra("message", message);
        intent.putExtra("invtation", invtation);
        intent.putExtra("bw8Lang", bw8Lang);
        intent.putExtra("messageTime", messageTime);
        return intent;
    }

    /**
     * <p> parse the html from robot msg</p>
     *
     * @param html
     * @return
     */
    public static String parseRobotHtml(String html) {
        String resultUrl = null;
        // Jsoup wraps a fragment in html and body elements, so walking the body's children covers
        // the whole message.
        Document doc = Jsoup.parse(html);

        Element body = doc.body();

        List<Node> nodeList = body.childNodes();

        StringBuilder builder = new StringBuilder();
        // Text and attribute values are joined with no separator. For example, "see <a
        // href="u">link</a>" gives "see ulink".
        parseHtml(nodeList, builder);

        resultUrl = builder.toString();
        return resultUrl;
    }

    /**
     * 递归取出htmml中需要的内容
     *
     * @param nodes   节点集合
     * @param builder 保存结果的参数
     */
    private static void parseHtml(List<Node> nodes, StringBuilder builder) {
        for (int i = 0; i < nodes.size(); i++) {
            Node node = nodes.get(i);
            // 文本节点直接追加文本，元素节点追加href、子节点内容和src
            if (node instanceof TextNode) {
                String text = ((TextNode) node).text();
                builder.append(text);
                System.out.println("TextNode " + text);
            } else if (node instanceof Element) {
                List<Node> childNods = node.childNodes();
                if (node.hasAttr("href")) {
                    String href = node.attr("href");
                    builder.append(href);
                    System.out.println("href " + href);
                }
                if (childNods.size() > 0) {
                    parseHtml(childNods, builder);
                }
                if (node.hasAttr("src")) {
                    String src = node.attr("src");
                    builder.append(src);
                    System.out.println("src " + src);
                }
            }
        }
    }

    public static Fragment getVisibleFragment(AppCompatActivity mActivity) {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        // getFragments lists the fragments of this activity's FragmentManager, not nested child
        // fragments. The first visible one in list order is returned, null entries are skipped,
        // and null means none is visible.
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    /**
     * <p>delete file by file absolute path</p>
     *
     * @param filePath
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        // Nothing happens when the path does not exist. The result of delete is not reported.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 检测聊天服务是否在运行
     *
     * @param mContext
     * @return
     */
    public static boolean isChatServiceRunning(Context mContext) {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 services the system reports are scanned, and the match is on the
        // exact fully qualified class name below. From Android O on, this call returns only the
        // caller's own services.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager
                .getRunningServices(100);
        if (runningServiceInfos.size() <= 0) {
            return false;
        }

        for (int i = 0; i < runningServiceInfos.size(); i++) {
            if (runningServiceInfos.get(i).service.getClassName().equals(
                    "com.aldaza.bangwoba.service.Bangwo8ChatService")) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * 判断App是否在前台显示
     *
     * @param mContext
     * @return
     */
    public static boolean isAppForegroundRunning(Context mContext) {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : processInfos) {
                // A match needs foreground importance and a process name equal to the package
                // name. A component running in a separately named process does not count.
                if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && mContext.getPackageName().equals(appProcessInfo.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检测指定Activity是否处于前台
     *
     * @param mContext
     * @return
     */
    @SuppressWarnings("deprecation")
    private static boolean isActivityForeground(Context mContext, String activityName) {
        boolean isForegroundStatus = false;
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top activity of the most recent task is checked. From LOLLIPOP on,
        // getRunningTasks is limited to the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> forgroudnInfo = manager.getRunningTasks(1);
        if (forgroudnInfo != null && forgroudnInfo.size() > 0) {
            if (activityName.equals(forgroudnInfo.get(0).topActivity.getClassName())) {
                isForegroundStatus = true;
            }
        }
        return isForegroundStatus;
    }

    /**
     * 获取最上层的Activity名字
     *
     * @return 最上层Activity名字
     */
    public static String getTopActivityName(Context mContext) {
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> infos = am.getRunningTasks(1);
        if (infos != null && infos.size() > 0) {
            // Gives the fully qualified class name, the same form the isXxxVisible checks compare
            // against. It is null when no task is reported.
            return infos.get(0).topActivity.getClassName();
        }
        return null;
    }

    /**
     * 检测ChatActivity是否处于前台
     *
     * @param mContext
     * @return
     */
    public static boolean isChatActivityVisible(Context mContext) {
        // The name is matched exactly, so moving or renaming ChatActivity means updating this
        // string.
        return isActivityForeground(mContext, "com.example.administrator.bangya.im.activity.ChatActivity");
    }

    /**
     * 检测MainActivity是否处于前台
     *
     * @param mContext
     * @return
     */
    public static boolean isMainActivityVisible(Context mContext) {
        // Exact fully qualified name, as in isChatActivityVisible.
        return isActivityForeground(mContext, "com.example.administrator.bangya.MainActivity");
    }

    /**
     * 检测QueueActivity是否处于前台
     *
     * @param mContext
     * @return
     */
    public static boolean isQueenActivityVisible(Context mContext) {
        return isActivityForeground(mContext, "com.example.administrator.bangya.im.activity.QueueActivity");
    }

    /**
     * 检测NoticeActivity是否处于前台
     *
     * @param mContext
     * @return
     */
    public static boolean isNoticeActivityVisible(Context mContext) {
        return isActivityForeground(mContext, "com.example.administrator.bangya.im.activity.NoticeActivity");
    }

    /**
     * <p>获取绝对路径语音的长度(秒)</p>
     *
     * @param voiceLocalUrl
     * @return
     */
    public static float getVoiceTime(String voiceLocalUrl) {
        MediaPlayer player = new MediaPlayer();
        float time = 0;
        try {
            player.setDataSource(voiceLocalUrl);
            player.prepare();
            // getDuration's milliseconds pass through a string to a float and are divided by 1000,
            // so 2500 ms gives 2.5 seconds. An IOException while opening or preparing gives 0.
            String duration = player.getDuration() + "";
            time = Float.parseFloat(duration);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return time / 1000;
    }

    /**
     * <p>format millisTime with "yyyy-MM-dd HH:mm:ss" form </p>
     *
     * @param millTime
     * @return
     */
    public static String formatMillisTime(long millTime) {
        // Uses the default time zone and the same pattern that parseEnqueueTime and
        // parseRobotMessageTime read. Formatting and then parsing round-trips to the whole second.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(millTime);
        String dateStr = simpleDateFormat.format(date);
        return dateStr;
    }

    /**
     * <p>parse the robot message time /p>
     *
     * @param robotTime
     * @return milliseconds, or the current time when robotTime does not match the pattern
     */
    public static long parseRobotMessageTime(String robotTime) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = simpleDateFormat.parse(robotTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Same fallback to the current time as parseEnqueueTime.
        return date != null ? date.getTime() : System.currentTimeMillis();
    }

    /**
     * <p> parse the xmpp server delivery message time that is something like 2017-06-07T02:26:36.042+0000</p>
     *
     * @param delayTime
     * @return
     */
    public static long parseDelayMessageTime(String delayTime){
        // 'T' is matched literally, SSS reads milliseconds and Z reads an offset such as "+0000".
        // The stated offset decides the instant, whatever the device's own zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        try {
            Date date = simpleDateFormat.parse(delayTime);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // On failure the result is 1, not the current time, so callers get an instant just
            // after the epoch.
            return 1;
        }
    }

    /**
     * <p>image width x height form  the potrait format</p>
     *
     * @param mContext
     * @param localCompressImagePath
     * @param currentMsg
     */
    public static void decodeImageByPath(Context mContext, String localCompressImagePath, ChatMessage currentMsg) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size, without allocating pixels. If the file cannot be
        // decoded, both bounds are -1, so rate is 1.0 and the square size is used.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localCompressImagePath, options);
        int realHeight = options.outHeight;
        int realWidth = options.outWidth;
        int imageWidth = 0;
        int imageHeight = 0;
        // Example: 1200 wide by 1600 high gives a rate of about 1.333, so the height is 150 and
        // the width is (int)(150/1.333) = 112. 1600 wide by 900 high gives 0.5625, so the width is
        // 150 and the height is (int)84.375 = 84.
        float rate = (float) realHeight / (float) realWidth;
        if (rate > 1.0f) {   // 竖图
            imageHeight = 150;
            imageWidth = (int) ((float) imageHeight / rate);
        } else if (rate < 1.0f) {  //横图
            imageWidth = 150;
            imageHeight = (int) ((float) imageWidth * rate);
        } else { //方图
            imageWidth = 120;
            imageHeight = 120;
        }

        // The dp sizes are turned into pixels for the current screen density before being stored
        // on the message.
        currentMsg.setImageWidth(DImenUtil.dip2px(mContext, imageWidth));
        currentMsg.setImageHeight(DImenUtil.dip2px(mContext, imageHeight));
    }

    public static void decodeImageByPath2(Context mContext, String localCompressImagePath, ChatMessage currentMsg) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localCompressImagePath, options);
        int realHeight = options.outHeight;
        int realWidth = options.outWidth;
        int imageWidth = 0;
        int imageHeight = 0;
        int MAX = 200;
        int MIN = 150;
        // Same scheme as decodeImageByPath, but the long side is 200 dp and squares are 150 dp. So
        // 1200 wide by 1600 high gives 150x200, and 1600 wide by 900 high gives 200x112.
        float rate = (float) realHeight / (float) realWidth;
        if (rate > 1.0f) {   // 竖图
            imageHeight = MAX;
            imageWidth = (int) ((float) imageHeight / rate);
        } else if (rate < 1.0f) {  //横图
            imageWidth = MAX;
            imageHeight = (int) ((float) imageWidth * rate);
        } else { //方图
            imageWidth = MIN;
            imageHeight = MIN;
        }

        currentMsg.setImageWidth(DImenUtil.dip2px(mContext, imageWidth));
        currentMsg.setImageHeight(DImenUtil.dip2px(mContext, imageHeight));
    }
}
