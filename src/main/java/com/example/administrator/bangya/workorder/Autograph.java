/*
 * Lets the user draw a signature on a PaletteView, or shows an existing signature or image loaded
 * with Glide from URLs passed as intent extras, and uploads a new drawing to OSS. Tapping submit
 * shows a progress dialog, then a worker thread renders the palette to a PNG on external storage
 * and posts message 1 to m_handler. On the main thread, message 1 starts the async upload, and the
 * upload callbacks post 3, 4 or 5 back. Message 5 returns the local path, the uploaded URL and
 * qianmingname as the result and finishes the activity. The shared fields savedFile, fileName,
 * ossurl and dialogupdata carry state between these steps, so the dialog must exist before any
 * message other than 1 arrives.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.autograph.PaletteView;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.OssManager;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class Autograph extends BaseActivity {

    @BindView(R.id.palette)
    PaletteView palette;
    @BindView(R.id.chexiao)
    TextView chexiao;
    @BindView(R.id.chongzuo)
    TextView chongzuo;
    @BindView(R.id.goback)
    TextView goback;
    @BindView(R.id.tijiao)
    TextView tijiao;
    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.nativ)
    RelativeLayout nativ;
    /**
     * Name of the last saved PNG. saveImage sets it on the worker thread, and handler message 1
     * reuses it as the last segment of the OSS object key.
     */
    private String fileName;
    /**
     * Absolute path of the saved PNG. The worker thread writes it before posting message 1, and
     * the handler reads it both for the upload and for the result intent.
     */
    private String savedFile;
    private OSS oss;
    private PutObjectRequest put;
    /**
     * Public URL of the uploaded object. onSuccess sets it before posting message 5, so the result
     * intent always carries the value from this upload.
     */
    private String ossurl;
    private OSSAsyncTask task;
    /**
     * The three intent extras. onSaveInstanceState also saves them, so they survive when the
     * activity is recreated.
     */
    private String qianmingname;
    private String imageurl;
    private String qianmingurl;
    /**
     * Progress dialog created by tintDialog. Handler messages 2 to 5 dismiss it, so it has to be
     * shown before the worker thread starts.
     */
    private AlertDialog dialogupdata;
    private TextView jinxingzhong;
    private ProgressBar digpro2;
    private ImageView digimage2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置透明状态栏
        StatusBarUtil.transparencyBar(this);
        //设置状态栏字体为阴影
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_autograph);
        ButterKnife.bind(this);
        //获取当前屏幕的方向
        int activityRequestedOrientation = this.getResources().getConfiguration().orientation;
        switch (activityRequestedOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                SetActivityHeight.setbarHeight(MyApplication.getContext(), statusBar);
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                SetActivityHeight.setbarHeight3(MyApplication.getContext(), statusBar);
                break;
        }
        ActivityColleror2.addActivitymain(this);
        qianmingname = getIntent().getStringExtra("qianmingname");
        imageurl = getIntent().getStringExtra("imageurl");
        qianmingurl = getIntent().getStringExtra("qianmingurl");
        // Saved state takes precedence over the intent, so the recreated activity chooses the same
        // start branch below.
        if (savedInstanceState != null) {
            qianmingname = savedInstanceState.getString("qianmingname");
            qianmingurl = savedInstanceState.getString("qianmingurl");
            imageurl = savedInstanceState.getString("imageurl");
        }
        // 有签名图片
        if (qianmingurl != null && !qianmingurl.equals("")) {
            Glide.with(this).load(qianmingurl).into(image);
            chexiao.setBackgroundResource(R.drawable.autograph_buttonhui);
            chexiao.setTextColor(Color.parseColor("#ffffff"));
            tijiao.setBackgroundResource(R.drawable.autograph_buttonhui);
            tijiao.setTextColor(Color.parseColor("#ffffff"));
            chongzuo.setBackgroundResource(R.drawable.autograph_buttonhui);
            chongzuo.setTextColor(Color.parseColor("#ffffff"));
            chexiao.setEnabled(false);
            tijiao.setEnabled(false);
            palette.setEnabled(false);
            chongzuo.setEnabled(false);
            //有返回的图片
        } else if (imageurl != null && !imageurl.equals("")) {
            Glide.with(this).load(imageurl).into(image);
            chexiao.setBackgroundResource(R.drawable.autograph_buttonhui);
            chexiao.setTextColor(Color.parseColor("#ffffff"));
            tijiao.setBackgroundResource(R.drawable.autograph_buttonhui);
            tijiao.setTextColor(Color.parseColor("#ffffff"));
            chexiao.setEnabled(false);
            tijiao.setEnabled(false);
            palette.setEnabled(false);
        } else {
            chexiao.setBackgroundResource(R.drawable.autograph_buttonhui);
            chexiao.setTextColor(Color.parseColor("#ffffff"));
            chongzuo.setBackgroundResource(R.drawable.autograph_buttonhui);
            chongzuo.setTextColor(Color.parseColor("#ffffff"));
            tijiao.setBackgroundResource(R.drawable.autograph_buttonhui);
            tijiao.setTextColor(Color.parseColor("#ffffff"));
            chexiao.setEnabled(false);
            chongzuo.setEnabled(false);
            tijiao.setEnabled(false);
        }
        // Buttons follow canUndo. Once a stroke can be undone, undo, clear and submit are enabled.
        // When nothing can be undone, all three go grey and disabled again, so an empty palette
        // can never be submitted.
        palette.setCallback(new PaletteView.Callback() {

            @Override
            public void onUndoRedoStatusChanged() {

                if (palette.canUndo()) {
                    chexiao.setBackgroundResource(R.drawable.autograph_buttonback);
                    chexiao.setTextColor(Color.parseColor("#006EFF"));
                    chongzuo.setBackgroundResource(R.drawable.autograph_buttonback);
                    chongzuo.setTextColor(Color.parseColor("#006EFF"));

                    tijiao.setBackgroundResource(R.drawable.autograph_but_tow);
                    tijiao.setTextColor(Color.parseColor("#ffffff"));
                    chexiao.setEnabled(true);
                    chongzuo.setEnabled(true);
                    tijiao.setEnabled(true);
                } else {
                    chexiao.setBackgroundResource(R.drawable.autograph_buttonhui);
                    chexiao.setTextColor(Color.parseColor("#ffffff"));
                    chongzuo.setBackgroundResource(R.drawable.autograph_buttonhui);
                    chongzuo.setTextColor(Color.parseColor("#ffffff"));
                    tijiao.setBackgroundResource(R.drawable.autograph_buttonhui);
                    tijiao.setTextColor(Color.parseColor("#ffffff"));
                    chexiao.setEnabled(false);
                    chongzuo.setEnabled(false);
                    tijiao.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initView() {
    }

    /**
     * This handler is created while the activity is being constructed, so it uses the main
     * thread's Looper. It turns messages from the worker thread and the OSS callbacks into UI
     * work. The codes are: 1 saved, 2 save failed, 3 client or network failure, 4 service failure,
     * 5 upload succeeded.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // savedFile and fileName were set on the worker thread before message 1 was
                // posted, so both are ready when the upload starts here.
                sendFileHereToOss(new File(savedFile), fileName, false);
            } else if (msg.what == 2) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.baocunshibai));
                dialogupdata.dismiss();
            } else if (msg.what == 4) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.server_error));
                dialogupdata.dismiss();
            } else if (msg.what == 3) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
                dialogupdata.dismiss();
            } else if (msg.what == 5) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.tupianshangchuanok));
                dialogupdata.dismiss();
                // Hands the caller the local path, the OSS URL and the unchanged qianmingname,
                // then closes the activity.
                Intent intent = new Intent();
                intent.putExtra("savedFile", savedFile);
                intent.putExtra("imageurl", ossurl);
                intent.putExtra("qianmingname", qianmingname);
                setResult(RESULT_OK, intent);
                finish();
            }
            return false;
        }
    });

    @OnClick({R.id.goback, R.id.chexiao, R.id.chongzuo, R.id.tijiao})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.chexiao:
                palette.undo();
                break;
            case R.id.chongzuo:
                //如果有返回的图片
                if (imageurl!=null&&!imageurl.equals("")){
                    image.setVisibility(View.GONE);
                    palette.setEnabled(true);
                    chexiao.setBackgroundResource(R.drawable.autograph_buttonhui);
                    chexiao.setTextColor(Color.parseColor("#ffffff"));
                    chongzuo.setBackgroundResource(R.drawable.autograph_buttonhui);
                    chongzuo.setTextColor(Color.parseColor("#ffffff"));
                    tijiao.setBackgroundResource(R.drawable.autograph_buttonhui);
                    tijiao.setTextColor(Color.parseColor("#ffffff"));
                    chexiao.setEnabled(false);
                    chongzuo.setEnabled(false);
                    tijiao.setEnabled(false);
                    palette.clear();
                }else {
                    palette.clear();
                }
                break;
            case R.id.tijiao:
                //上传图片进度框.
                tintDialog(MyApplication.getContext().getString(R.string.qianmingshangchuan));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Rendering and file writing run off the main thread. The result goes back
                        // only through m_handler.
                        Bitmap bm = palette.buildBitmap();
                        // maxK is 100, so saveImage aims for a file of at most 100 KB.
                        savedFile = saveImage(bm, 100);
                        if (savedFile != null) {
                            /**
                             *  广播更新系统相册.
                             */
                            scanFile(Autograph.this, savedFile);
                            m_handler.sendEmptyMessage(1);
                        } else {
                            m_handler.sendEmptyMessage(2);
                        }
                    }
                }).start();
                break;
        }
    }

    /**
     * 本地保存图像
     *
     * @param bmp
     * @param maxK
     * @return
     */
    private String saveImage(Bitmap bmp, int maxK) {
        // A null bitmap returns null, which the caller reports as message 2.
        if (bmp == null)
            return null;
        FileOutputStream fos = null;
        File file = null;
        String APP_Photo = "Photo_LJ";
        // Files go into a Photo_LJ folder under the external storage root. mkdir creates only that
        // single level.
        String strPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + APP_Photo;
        file = new File(strPath);
        if (!file.exists()) {
            file.mkdir();
        }
        // The name is the current time in milliseconds plus .png, so two saves in the same
        // millisecond would share a name.
        fileName = System.currentTimeMillis() + ".png";
        file = new File(strPath + "/", fileName);

        // Compression starts at quality 40 and steps down by 20 while the size in whole KB exceeds
        // maxK and quality is still above 0. It tries 40, then 20, then 0 and stops there, so
        // there are at most three passes. Because of integer division, a file of 102,500 bytes
        // counts as 100 KB and does not exceed a maxK of 100.
        int quality = 40;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, quality, baos);
        while (baos.toByteArray().length / 1024 > maxK && quality > 0) {
            baos.reset();
            quality -= 20;
            bmp.compress(Bitmap.CompressFormat.PNG, quality, baos);
        }
        // If writing throws, the stream is closed quietly and null is returned, which becomes
        // message 2 in the caller.
        try {
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
    }

    //上传文件到图片服务器的函数_val_name是文件名
    private void sendFileHereToOss(final File file, final String val_name, final boolean isVoiceorFile) {
        //文件的本地地址
        String picturePath = file.getPath();
        //创建OSSClient实例
        oss = OssManager.getInstance(this).getOss();
        //构造上传请求
        put = new PutObjectRequest("bangwo8", LoginMessage.getInstance().companyid + "/" + val_name, picturePath);
        // The object key is companyid/val_name. The metadata marks the object as a binary download
        // whose suggested file name is val_name.
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream"); // 设置content-type
        metadata.setHeader("Content-Disposition", "attachment;filename=" + val_name);
        put.setMetadata(metadata);
        //设置Progress回调函数，可以查看上传进度
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged. The dialog shows no percentage.
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        //异步上传
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {//  异步上传时可以设置回调函数
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());

                // The URL is built from the same companyid/val_name key used in the request, so it
                // points at the object just uploaded.
                ossurl = "https://oss-files.example/" + LoginMessage.getInstance().companyid + "/" + val_name;
               m_handler.sendEmptyMessage(5);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常，网络不好也会引发此回调
                if (clientExcepion != null) {
                    // 本地异常，如网络异常等
                    if (!clientExcepion.isCanceledException()) {
                        // A cancelled request posts no message, so the dialog stays open.
                        m_handler.sendEmptyMessage(3);
                    }
                    clientExcepion.printStackTrace();
                }
                // If both exceptions are non-null, both messages 3 and 4 are posted, and each one
                // shows a toast and dismisses the dialog.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    m_handler.sendEmptyMessage(4);
                }
            }
        });
    }

    /**
     * 广播更新系统相册.
     *
     * @param context
     * @param filePath
     */
    public static void scanFile(Context context, String filePath) {
        // Asks the media scanner, through a broadcast, to index the new file so it appears in the
        // system gallery.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(scanIntent);
    }


    /**
     * 上传图片进度提示框控制.
     */
    private void tintDialog(String value) {
        // Inflates the progress layout and shows it at 30% of the display width; for example, a
        // 1080 px wide display gives a 324 px dialog. The width is changed after show() so the
        // attributes apply to the live window.
        View viewe = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialogupdata = new AlertDialog.Builder(this).setView(viewe).show();
        Window dialogWindow = dialogupdata.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.3); // 宽度设置为屏幕的0.3
        dialogWindow.setAttributes(p);
        // The dialog cannot be dismissed by touching outside it or by pressing back, so only a
        // handler outcome closes it.
        dialogupdata.setCanceledOnTouchOutside(false);
        dialogupdata.setCancelable(false);
        dialogupdata.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        jinxingzhong = (TextView) viewe.findViewById(R.id.text2);
        digimage2 = (ImageView) viewe.findViewById(R.id.imageto);
        digpro2 = (ProgressBar) viewe.findViewById(R.id.reg_req_code_gif_view);
        jinxingzhong.setText(value);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //activity销毁时清楚栈中存在的对象
        ActivityColleror2.removeActivitymain(this);
        // Drops the shared toast reference kept in Utils when this screen goes away.
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the three URL and name extras are saved. Strokes drawn on the palette are not part
        // of this state.
        outState.putString("qianmingname", qianmingname);
        outState.putString("qianmingurl", qianmingurl);
        outState.putString("imageurl", imageurl);
    }
}
