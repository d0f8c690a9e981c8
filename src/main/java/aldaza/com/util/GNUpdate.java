/*
 * Checks at most once per calendar day for a newer app build, and downloads the package when the
 * server marks it both newer and forced. CheckUpdate starts CheckUpdateThread, which fetches a
 * text reply and saves each "name:value" line in GNConfigHelper under "Update_" + name; the
 * getters later read those saved values. DownloadFromUrl performs the HTTP GET for both background
 * threads, either returning the body as text or writing it to a file. VerifyDownloadApk accepts a
 * downloaded package only if its length and MD5 match the saved values.
 */
package aldaza.com.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import aldaza.osp.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class GNUpdate {

    /**
     * Config key holding the yyyy-MM-dd date of the last check.
     */
    private static final String CHECK_DATE = "check_date";
    /**
     * These keys equal "Update_" + name as saved by CheckUpdateThread, so a reply line
     * "CurrentVersion:2.1" is read back through UPDATE_VERSION.
     */
    private static final String UPDATE_VERSION = "Update_CurrentVersion";   //当前最新版本
    private static final String UPDATE_DESC = "Update_Description";         //新功能描述
    private static final String UPDATE_URL = "Update_URL";                  //下载地址
    private static final String UPDATE_LEN = "Update_FileLen";              //文件长度
    private static final String UPDATE_MD5 = "Update_CheckSum";             //MD5校验码
    private static final String UPDATE_FORCE = "Update_ForceUpdate";        //是否强制更新

    private String mUpdateUrl;
    private Context mContext;
    private GNConfigHelper mConfigHelper;
    /**
     * True only while DownloadApkThread is inside DownloadFromUrl.
     */
    private boolean mbDownloadApk = false;

    private static GNUpdate mInstance = null;
    /**
     * Lazily creates the shared instance; the context passed on later calls is ignored.
     */
    public static GNUpdate getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new GNUpdate(context);
        }
        return mInstance;
    }

    private GNUpdate(Context context) {
        // Keeps the application context rather than the passed context itself, since the instance
        // is held in a static field.
        mContext = context.getApplicationContext();
        mConfigHelper = GNConfigHelper.getInstance(mContext);
        mUpdateUrl = mContext.getString(R.string.updatebase);
    }

    public void CheckUpdate() {
        String sSaveDate = mConfigHelper.load(GNUpdate.CHECK_DATE);
        SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String sToday = sformat.format(new Date());
        // If the saved date string equals today's, the check already ran today.
        if (sToday.equals(sSaveDate)) return;
        CheckUpdateThread checkThread = new CheckUpdateThread();
        checkThread.start();
        // The date is saved as soon as the thread starts, so a failed check is not retried the
        // same day.
        mConfigHelper.save(GNUpdate.CHECK_DATE, sToday);
    }

    public boolean isApkDownloading() {
        return mbDownloadApk;
    }

    public void StartDownloadApk() {
        DownloadApkThread downloadThread = new DownloadApkThread();
        downloadThread.start();
    }

    public String getNewVersion() {
        return mConfigHelper.load(UPDATE_VERSION);
    }

    public String getNewFeature() {
        return mConfigHelper.load(UPDATE_DESC);
    }

    public String getDownloadUrl() {
        return mConfigHelper.load(UPDATE_URL);
    }

    /**
     * A missing or non-numeric saved length yields 0.
     */
    public long getUpgradeFileLen() {
        long lFileLen=0;
        try
        {
            lFileLen = Long.parseLong(mConfigHelper.load(UPDATE_LEN));
        }
        catch(Exception e)
        {
        }
        return lFileLen;
    }

    public String getUpgradeFileMD5() {
        return mConfigHelper.load(UPDATE_MD5);
    }

    public boolean getForceUpdate() {
        String sForce = mConfigHelper.load(UPDATE_FORCE);
        // Only the text "true", in any letter case, counts as a forced update.
        return sForce.equalsIgnoreCase("true");
    }

    /**
     * Local path of the package: the name after the last '/' of the saved URL, such as app.apk,
     * placed in the app's downloads directory; returns "" if that file does not exist yet.
     */
    public String getDownloadApk() {
        String sURL = getDownloadUrl();
        int nIndex = sURL.lastIndexOf("/");
        String sFileName = sURL.substring(nIndex + 1);

        String sDir = this.mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        if (sDir.charAt(sDir.length() - 1) != '/') sDir += '/';
        sDir += sFileName;

        File file = new File(sDir);
        if (!file.exists()) return "";

        return sDir;
    }

    /**
     * Compares dot-separated numbers left to right: online "1.2.10" against app "1.2.9" is newer;
     * "1.3" against "1.3.1" is not; "1.3.1" against "1.3" is newer because all shared parts match
     * and the online version is longer; a non-numeric part gives false.
     */
    public boolean hasNewVersion() {
        boolean hasUpdate = false;
        try {
            String NewVersion =mConfigHelper.load(UPDATE_VERSION);
            String[] onlineVersionValue = NewVersion.split("\\.");
            String appVersion = mContext.getString(R.string.version);
            String[] appVersionValue = appVersion.split("\\.");

            // the first differing component decides
            boolean isOlder = false;
            for (int i = 0; i < appVersionValue.length && i < onlineVersionValue.length; i++) {
                int nOnline = Integer.parseInt(onlineVersionValue[i]);
                int nApp = Integer.parseInt(appVersionValue[i]);
                if (nOnline > nApp) {
                    hasUpdate = true;
                    break;
                }
                if (nOnline < nApp) {
                    isOlder = true;
                    break;
                }
            }
            if (!hasUpdate && !isOlder && onlineVersionValue.length > appVersionValue.length) {
                hasUpdate = true;
            }

        } catch (Exception e) {
        }
        return hasUpdate;
    }

    /**
     * Returns "" on a non-200 status or any exception; with no file name it returns the body as
     * text, otherwise it writes the body to sFileName and returns that path. The 6000 ms limit
     * applies to connecting only.
     */
    public String DownloadFromUrl(String sURL, String sChartSet,String sFileName) {
        String sResult = "";
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet(sURL);
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
            HttpResponse response = client.execute(get);
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                boolean bByte2String = false;
                if (null != sChartSet && !sChartSet.isEmpty()) bByte2String = true;

                byte[] bByteBuf = new byte[1024];
                HttpEntity entity = response.getEntity();
                // Create an InputStream in order to extract the response
                // object
                InputStream is = entity.getContent();

                if (null == sFileName || sFileName.isEmpty()) {
                    ByteArrayOutputStream bOs = new ByteArrayOutputStream(1024);
                    int nLength = 0;
                    while ((nLength = is.read(bByteBuf)) > 0) {
                        bOs.write(bByteBuf, 0, nLength);
                    }
                    if (bByte2String) {
                        // With a charset the body is decoded with it; without one the platform
                        // default is used.
                        sFileName = bOs.toString(sChartSet);
                    }
                    else {
                        sFileName = new String(bOs.toByteArray());
                    }
                }
                else {
                    FileOutputStream fOs = new FileOutputStream(sFileName);
                    try {
                        if (bByte2String) {
                            // Decoded text is buffered and written out, re-encoded with the
                            // default charset, whenever it exceeds 8192 characters, with the
                            // remainder written after the loop.
                            StringBuffer sb = new StringBuffer(8*1024);
                            int nLength = 0;
                            while ((nLength = is.read(bByteBuf)) > 0) {
                                sb.append(new String(bByteBuf, 0, nLength, sChartSet));
                                if (sb.length() > 8*1024) {
                                    fOs.write(sb.toString().getBytes());
                                    sb.delete(0, sb.length());
                                }
                            }
                            if (sb.length() > 0) {
                                fOs.write(sb.toString().getBytes());
                            }
                        }
                        else {
                            int nLength = 0;
                            while ((nLength = is.read(bByteBuf)) > 0) {
                                fOs.write(bByteBuf, 0, nLength);
                            }
                        }
                    } finally {
                        fOs.close();
                    }
                }
                is.close();
                sResult = sFileName;
            } else {
                Log.e("Update", "get " + sURL + " error:" + response.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            Log.e("Update", "get " + sURL + " error:" + e.toString());
        } finally {
            // Runs on every path, releasing the client's connections.
            client.getConnectionManager().shutdown();
        }
        return sResult;
    }

    /**
     * A missing downloads directory or file, or a length different from the saved one, fails
     * before any MD5 is computed.
     */
    public boolean VerifyDownloadApk() {
        String sURL = getDownloadUrl();
        int nIndex = sURL.lastIndexOf("/");
        String sFileName = sURL.substring(nIndex + 1);

        File fDir = this.mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (null == fDir || !fDir.exists()) {
            return false;
        }
        String sDir = fDir.getAbsolutePath();
        if (sDir.charAt(sDir.length() - 1) != '/') sDir += '/';
        sDir += sFileName;
        File file = new File(sDir);
        if (!file.exists()) {
            return false;
        }

        if (file.length() != getUpgradeFileLen()) {
            return false;
        }

        String sMD5 = getUpgradeFileMD5();
        String sRealMD5 = MD5.getMD5(file);
        // The saved checksum and the computed one are compared ignoring letter case.
        if (sMD5.equalsIgnoreCase(sRealMD5)) {
            return true;
        }
        return false;
    }

    class CheckUpdateThread extends Thread {
        @Override
        public void run() {
            String sUrl = mUpdateUrl + "&vendor=aldaza";
            sUrl += "&CurrVersion=" +mContext.getString(R.string.version);

            sUrl += "&OSVer=" + android.os.Build.VERSION.RELEASE;
            String android_id = Settings.Secure.getString(mContext.getContentResolver(),Settings.Secure.ANDROID_ID);
            // The current version, Android release and ANDROID_ID are sent as query parameters.
            sUrl += "&HardwareID=" + android_id;

            String sResult = DownloadFromUrl(sUrl + "", mContext.getString(R.string.char_set),"");
            if (null != sResult && !sResult.isEmpty()) {
                String UPDATE_PRE = "Update_";
                // each line is "name:value", stored as "Update_" + name
                GNConfigHelper config = GNConfigHelper.getInstance(mContext);
                // Limit -1 keeps trailing empty lines; the limit 2 below keeps further colons in
                // the value, e.g. "Description:a:b" saves "a:b", and lines without a colon are
                // skipped.
                String[] line = sResult.split("\n", -1);
                for (int t=0;t<line.length;t++) {
                    String[] sub = line[t].split(":", 2);
                    if (sub.length < 2) continue;
                    config.save(UPDATE_PRE + sub[0], sub[1]);
                }
                // Downloads only for a forced newer version, and not when a package that passes
                // verification is already present.
                if (hasNewVersion() && getForceUpdate()) {
                    if (VerifyDownloadApk()) return;
                    StartDownloadApk();
                }
            }

        }
    }

    class DownloadApkThread extends Thread {
        @Override
        public void run() {
            String sURL = getDownloadUrl();
            String sDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            // A '/' is always appended here before the file name taken from the URL.
            sDir += '/';
            int nIndex = sURL.lastIndexOf('/');
            sDir += sURL.substring(nIndex + 1);
            // The flag brackets the download whatever its outcome; the result of DownloadFromUrl
            // is not checked.
            mbDownloadApk = true;
            DownloadFromUrl(sURL, "", sDir);
            mbDownloadApk = false;
        }
    }

}
