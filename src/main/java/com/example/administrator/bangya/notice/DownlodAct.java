/*
 * Downloads a file from the "downloadUrl" extra on a background thread into /sdcard/Download/,
 * under the name in the "apkName" extra, showing progress in a BGAProgressBar, then asks the
 * system to install it. The worker thread writes the progress field and posts DOWN_UPDATE,
 * DOWN_OVER or DOWN_ERROR to mHandler. mHandler updates the bar, launches the installer, or shows
 * a toast, and finishes the activity in the last two cases. resolveApkFile serves both writing and
 * installing, so the two agree on the path and the name cannot resolve outside the download
 * folder.
 */
package com.example.administrator.bangya.notice;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.StatusBarUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownlodAct extends AppCompatActivity {

    private BGAProgressBar rich_pb_progress;
    private TextView beta_cancel_button;
    public static final String savePath = "/sdcard/Download/";
    /**
     * Percentage from 0 to 100, written by the worker thread and read by mHandler on the main
     * thread.
     */
    private int progress;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_ERROR = 3;
    /**
     * Set by the cancel button on the main thread and read by the copy loop after each chunk.
     */
    private boolean interceptFlag = false;
    private String file_introduce;
    private String apkUrl;
    private String apkName;
    private Thread downLoadThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_downlod);
        Intent intent = getIntent();
        apkUrl = intent.getStringExtra("downloadUrl");
        apkName = intent.getStringExtra("apkName");
        file_introduce = intent.getStringExtra("file_introduce");

        rich_pb_progress = (BGAProgressBar) findViewById(R.id.rich_pb_progress);
        beta_cancel_button = (TextView) findViewById(R.id.beta_cancel_button);
        beta_cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interceptFlag = true;
                finish();
            }
        });
        downloadApk();
    }

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(apkUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // getContentLength returns -1 when the server sends no length, and the progress
                // formula below then reports 0.
                int length = conn.getContentLength();
                is = conn.getInputStream();

                File file = new File(savePath);
                // mkdir creates only this last folder, so its parent must already exist.
                if (!file.exists()) {
                    file.mkdir();
                }
                File apkFile = resolveApkFile(apkName);
                fos = new FileOutputStream(apkFile);
                int count = 0;
                byte[] buf = new byte[1024];
                while (true) {
                    int numread = is.read(buf);
                    count += numread;
                    // Example: with a length of 2048 and 1024 bytes counted so far, progress is
                    // (1024 / 2048) * 100 = 50.
                    progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
                    // 下载进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // A read returning -1 or 0 ends the loop as a completed download and triggers
                    // the install; the progress message for this pass has already been sent.
                    if (numread <= 0) {
                        // 下载完成通知安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                    // Cancel is checked only after a chunk is written, so up to 1024 more bytes
                    // may land first; the loop then exits without DOWN_OVER, so no install starts.
                    if (interceptFlag) {
                        break;
                    }
                }
                // These closes run only on the success path; closeQuietly in finally closes again
                // and covers the exception paths that skip these lines.
                fos.close();
                is.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            } finally {
                closeQuietly(fos);
                closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }
    };

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there and may touch the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    rich_pb_progress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    // The installer is started before finish() so the activity can still launch
                    // it.
                    installApk();
                    finish();
                    break;
                case DOWN_ERROR:
                    Toast.makeText(DownlodAct.this, getString(R.string.xiazaishibai), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonicalising both paths resolves ".." segments, so a name such as "../x.apk" lands outside
     * base and is rejected, and a null name fails at once. Example: the name "a.apk" gives base
     * plus "/a.apk", which passes the check below.
     */
    private static File resolveApkFile(String name) throws IOException {
        if (name == null) {
            throw new IOException("Missing file name");
        }
        File base = new File(savePath).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        // Requiring the base path plus a separator rejects the folder itself and siblings that
        // share its prefix, such as a "Download2" folder.
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    private void installApk() {
        File apkfile;
        try {
            apkfile = resolveApkFile(apkName);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // If the name cannot be resolved or the file is absent, the method returns without
        // starting anything.
        if (!apkfile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces the FLAG_ACTIVITY_NEW_TASK added above, leaving only the
            // read-permission flag on this path.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            apkUri = FileProvider.getUriForFile(this, "com.example.administrator.bangya.fileprovider", apkfile);
        } else {
            apkUri = Uri.parse("file://" + apkfile.toString());
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
