/*
 * Uploads local images, videos and files to an OSS bucket while a small progress dialog that the
 * user cannot cancel is shown, then tells the rest of the app which files were stored. A
 * tintDialog overload builds the dialog and starts a single upload, a batch, or both. The push
 * methods prepare the file first, either by watermarking it or by copying it under a generated
 * name. sendFileHereToOss runs the asynchronous put; its callbacks never touch views directly but
 * send numbered messages to the Handler h, which updates the text, shows the error state or
 * dismisses the dialog. Each successful upload adds a WorkFIle record to names, and that list is
 * posted on the EventBus when the upload or batch finishes.
 */
package com.example.administrator.bangya.work.TintDialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.im.utils.OssManager;
import com.example.administrator.bangya.utils.ImageUtilpint;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WorkImagLog2 {
    private Activity activity;
    private AlertDialog dialogupdata;
    private TextView jinxingzhong;
    private ImageView digimage2;
    private ProgressBar digpro2;
    private OSS oss;
    /**
     * Copied into every Noticenworkorder this class posts, so receivers can tell what kind of
     * owner the attachments belong to.
     */
    private boolean isWork;
    /**
     * Paths of the current batch, uploaded in order one at a time; its size is the total shown in
     * the "count/total" text.
     */
    List<String> pathList = new ArrayList<>();
    /**
     * One-based number of the batch item in progress. onSuccess increments it first, so after k
     * successes it is k+1, and m_count - 1 is both the number done and the index of the next path.
     * Only tintDialog resets it to 1.
     */
    private int m_count = 1;
    private PutObjectRequest put;
    /**
     * Records of finished uploads. They are cleared whenever a dialog opens and handed to the
     * EventBus event when the upload or batch completes.
     */
    public List<WorkFIle> names = new ArrayList<>();

    public WorkImagLog2(Activity activity, boolean isWork) {
        this.activity = activity;
        this.isWork = isWork;
    }

    /**
     * Opens the dialog with the given title. A non-null file is uploaded at once as a single
     * upload, and if startmp is true and pathList is non-empty, a batch starts from index 0.
     * Behaves like the seven-argument overload called with isfile false and an empty display name.
     */
    public void tintDialog(String title, final File file, final String name, final boolean startmp, List<String> pathList) {
        this.pathList = pathList;
        this.m_count = 1;
        names.clear();
        View updateview = LayoutInflater.from(activity).inflate(R.layout.login_dialog, null);
        dialogupdata = new AlertDialog.Builder(activity).setView(updateview).show();
        Window window = dialogupdata.getWindow();//获取window对象
        Display d = activity.getWindowManager().getDefaultDisplay();//获取屏幕尺寸的类。
        WindowManager.LayoutParams p = window.getAttributes();//获取对话框的页面布局参数
        // The dialog width is 53% of the display width, truncated: a display 1080 px wide gives
        // 572 px.
        p.width = (int) (d.getWidth() * 0.53);
        window.setAttributes(p);
        // Neither an outside touch nor back can close the dialog; only chenggong or the delayed
        // message 10 closes it.
        dialogupdata.setCanceledOnTouchOutside(false);
        dialogupdata.setCancelable(false);
        dialogupdata.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        jinxingzhong = (TextView) updateview.findViewById(R.id.text2);
        digimage2 = (ImageView) updateview.findViewById(R.id.imageto);
        digpro2 = (ProgressBar) updateview.findViewById(R.id.reg_req_code_gif_view);
        jinxingzhong.setText(title);
        if (file != null) {
            sendFileHereToOss(file, name, false, false, "");
        }

        if (startmp) {
            if (this.pathList.size() > 0) {
                updataImage(0);
            }
        }
    }

    /**
     * Same as the five-argument overload, but it forwards isfile and filename. A generic file
     * upload then records filename as its display name and reports progress as a percentage.
     */
    public void tintDialog(String title, final File file, final String name, final boolean startmp, List<String> pathList, boolean isfile, String filename) {
        this.pathList = pathList;
        this.m_count = 1;
        names.clear();
        View updateview = LayoutInflater.from(activity).inflate(R.layout.login_dialog, null);
        dialogupdata = new AlertDialog.Builder(activity).setView(updateview).show();
        Window window = dialogupdata.getWindow();//获取window对象
        Display d = activity.getWindowManager().getDefaultDisplay();//获取屏幕尺寸的类。
        WindowManager.LayoutParams p = window.getAttributes();//获取对话框的页面布局参数
        p.width = (int) (d.getWidth() * 0.53);
        window.setAttributes(p);
        dialogupdata.setCanceledOnTouchOutside(false);
        dialogupdata.setCancelable(false);
        dialogupdata.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        jinxingzhong = (TextView) updateview.findViewById(R.id.text2);
        digimage2 = (ImageView) updateview.findViewById(R.id.imageto);
        digpro2 = (ProgressBar) updateview.findViewById(R.id.reg_req_code_gif_view);
        jinxingzhong.setText(title);
        if (file != null) {
            sendFileHereToOss(file, name, false, isfile, filename);
        }

        if (startmp) {
            if (this.pathList.size() > 0) {
                updataImage(0);
            }
        }
    }

    //添加水印后上传图片
    public void pushImage(String path, boolean islaiyuan) {
        // The watermarked copy is saved under the source file's last path segment, and that copy
        // is uploaded, not the file at path.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        Bitmap bitmap1;
        // With islaiyuan, the capture time, address and coordinates are drawn as three lines at
        // the bottom right, at offsets 25, 15 and 5 so they stack upward. Otherwise a single
        // source label is drawn at offset 5.
        if (islaiyuan) {
            bitmap1 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, time, 15, Color.WHITE, 5, 25);
            bitmap1 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap1, MyApplication.ADDRESS, 15, Color.WHITE, 5, 15);
            bitmap1 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap1, MyApplication.LogandLat, 15, Color.WHITE, 5, 5);
        } else {
            bitmap1 = com.yuyh.library.imgsel.ui.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
        }
        // The name is the last "/" segment: "/sdcard/DCIM/a.jpg" gives "a.jpg". It becomes both
        // the saved file's name and the suffix of the object key.
        String[] pname = path.split("/");
        String filename = pname[pname.length - 1];
        String filePic = ImageUtil.saveBitmap2file(bitmap1, filename, 90);
        File file = new File(filePic);
        // The bitmap is recycled once the saved file exists, since only the file is used from here
        // on.
        bitmap1.recycle();
        // pathList may be null here because startmp is false. The single-upload path reports only
        // through messages 2 and 7, and neither reads pathList.
        tintDialog(MyApplication.getContext().getString(R.string.shangchuantupian), file, filename, false, null, false, "");
    }

    //上传视频
    public void pushVideo(String path) {
        String[] pname = path.split("/");
        String filename = pname[pname.length - 1];
        File file = new File(path);
        // The video is uploaded as-is. Because isfile is false, percentage messages are sent only
        // when Utils.imgLocation accepts the name.
        tintDialog(MyApplication.getContext().getString(R.string.shipinshangchuanzhong), file, filename, false, null, false, "");
    }

    //上传文件
    public void pushfile(String path) {
        System.out.println("文件路径==" + path);
        String aftername;
        long life = System.currentTimeMillis();
        String[] pname = path.split("/");
        String filename = pname[pname.length - 1];
        // The extension keeps its dot, so the path must contain one. For ".../report.pdf" this
        // gives ".pdf", and the copy is named "BW8_" plus the current millisecond count plus
        // ".pdf".
        String type = path.substring(path.lastIndexOf("."));//后缀名  .txt
        aftername = "BW8_" + life + type;//按时间生成的名称
        String newpath = Environment.getExternalStorageDirectory().getPath() + "/bangya/work/fujian";
        // The upload reads from the copy under its generated key, while the original last segment
        // is kept as the display name stored in the WorkFIle.
        boolean isyes = Utils.copyFile(path, newpath, "/" + aftername);
        File file = new File(newpath + "/" + aftername);
        // If the copy fails, no dialog opens and nothing is uploaded.
        if (isyes) {
            tintDialog(MyApplication.getContext().getString(R.string.wenjianshangchuanzhong), file, aftername, false, null, true, filename);
        }
    }

    //依次上传本地图片
    private boolean isFuJian;
    /**
     * Starts a batch inside a dialog that tintDialog has already opened, because it relies on the
     * views that call created and on m_count still being at its reset value. An empty list shows
     * the no-valid-file error, and the dialog closes a second later.
     */
    public void shangchuan(List<String> pathList, boolean isFuJian) {
        this.isFuJian = isFuJian;
        this.pathList = pathList;
        jinxingzhong.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + m_count + "/" + this.pathList.size());
        if (this.pathList.size() > 0) {
            updataImage(0);
        } else {
            shibai(MyApplication.getContext().getString(R.string.wuxiaowenjian));
        }
    }

    /**
     * Uploads the path at index as a batch item (startmp true). Its success callback calls this
     * method again with the next index until the list is exhausted.
     */
    private void updataImage(int index) {
        String imagepath = pathList.get(index);
        File file = new File(imagepath);
        String[] pname = imagepath.split("\\/");
        sendFileHereToOss(file, pname[pname.length - 1], true, false, "");
    }

    //上传状态的回调
    Handler h = new Handler(new Handler.Callback() {
        // Runs on the looper of the thread that created this object, so every view change
        // requested by the upload callbacks happens there. Codes 2, 5 and 11 mean a single, batch
        // or file upload succeeded. Codes 3, 4, 6 and 7 show errors, 1 and 8 update the progress
        // text, 9 starts a batch, and 10 closes the dialog.
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                jinxingzhong.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + m_count + "/" + pathList.size());
            } else if (message.what == 2) {
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                // All three success codes post the same event type carrying the collected names
                // and the isWork flag.
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.PILIANGXIUGAIXITONGFUJIAN);
                noticenworkorder.setWorkFIleList(names);
                noticenworkorder.setWrok(isWork);
                EventBus.getDefault().post(noticenworkorder);
            } else if (message.what == 3) {
                shibai(MyApplication.getContext().getString(R.string.shangchuanshibai));
            } else if (message.what == 4) {
                shibai(MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (message.what == 5) {
                //上传成功后做的事情
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.PILIANGXIUGAIXITONGFUJIAN);
                noticenworkorder.setWorkFIleList(names);
                noticenworkorder.setWrok(isWork);
                EventBus.getDefault().post(noticenworkorder);
            } else if (message.what == 6) {
                //上传失败后提示当前图片失败
                // m_count was not incremented on failure, so it still names the image that failed.
                shibai(m_count + "/" + pathList.size() + MyApplication.getContext().getString(R.string.shangchuanshibai));
            } else if (message.what == 7) {
                //上传失败的回调
                shibai(MyApplication.getContext().getString(R.string.shangchuanshibai));
            } else if (message.what == 8) {
                // The percentage comes from onProgress, which puts it in the bundle under
                // "baifen".
                int baifen = message.getData().getInt("baifen");
                jinxingzhong.setText(MyApplication.getContext().getString(R.string.shipinshangchuanzhong) + baifen + "%");
            } else if (message.what == 9) {
                //开始上传图片
                jinxingzhong.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + m_count + "/" + pathList.size());
                if (pathList.size() > 0) {
                    updataImage(0);
                } else {
                    shibai(MyApplication.getContext().getString(R.string.wuxiaowenjian));
                }
            } else if (message.what == 10) {
                // shibai sends this one second after an error, so the error text stays visible
                // before the dialog closes.
                dialogupdata.dismiss();
            } else if (message.what == 11) {
                //上传文件成功后做的事情
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.PILIANGXIUGAIXITONGFUJIAN);
                noticenworkorder.setWorkFIleList(names);
                noticenworkorder.setWrok(isWork);
                EventBus.getDefault().post(noticenworkorder);
            }
            return false;
        }
    });

    //上传成功
    private void chenggong(String title) {
        // Success closes the dialog at once; callers learn the result from the EventBus event
        // posted right after.
        dialogupdata.dismiss();
    }

    //上传失败
    private void shibai(String title) {
        // Failure swaps the spinner for the error image, shows the title, and schedules message 10
        // to close the dialog after 1000 ms.
        digimage2.setVisibility(View.VISIBLE);
        digpro2.setVisibility(View.GONE);
        jinxingzhong.setText(title);
        h.sendEmptyMessageDelayed(10, 1000);
    }

    /**
     * Starts one asynchronous put of file under the key companyid + "/" + name. The flags choose
     * how success is reported: isfile sends 11 with fielname as the display name; otherwise
     * startmp continues the batch; otherwise message 2 is sent.
     */
    private void sendFileHereToOss(File file, final String name, final boolean startmp, final boolean isfile, final String fielname) {

        String testBucket = "bangwo8";
        String path = file.getPath();
        oss = OssManager.getInstance(activity).getOss();
        // 构造上传请求
        put = new PutObjectRequest(testBucket, LoginMessage.getInstance().companyid + "/" + name, path);

        //设置文件类型和下载文件名
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream");
        // Content-Disposition makes a browser download the object as an attachment named name.
        metadata.setHeader("Content-Disposition", "attachment;filename=" + name);
        put.setMetadata(metadata);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Progress is sent only for names Utils.imgLocation accepts or for generic files.
                // Example: 512 of 2048 bytes gives 512*100/2048 = 25. Multiplying in long
                // arithmetic before dividing keeps the integer percentage from dropping to 0.
                if (Utils.imgLocation(name) || isfile) {
                    int y = (int) (currentSize * 100 / totalSize);
                    Message message = new Message();
                    message.what = 8;
                    Bundle bundle = new Bundle();
                    bundle.putInt("baifen", y);
                    message.setData(bundle);
                    h.sendMessage(message);
                }
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Incremented before anything else, so the batch test below and the handler both
                // see the number of finished uploads plus one.
                m_count++;
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                if (isfile) {
                    WorkFIle workFIle = new WorkFIle();
                    workFIle.name = fielname;
                    // The stored URI is the fixed host followed by the same key the put used.
                    workFIle.uri = "https://alioss.uploads.example/" + LoginMessage.getInstance().companyid + "/" + name;
                    long currenttime = System.currentTimeMillis();
                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currenttime)); //yyyy-MM-dd HH:mm:ss
                    workFIle.datetime = time;
                    names.add(workFIle);
                    //文件上传成功后的事件
                    h.sendEmptyMessage(11);
                } else {
                    // Batch example with 3 paths: after the first success m_count is 2, so index 1
                    // is uploaded next. After the third success m_count is 4, and 4 - 1 == 3 ends
                    // the batch with message 5.
                    if (startmp) {
                        WorkFIle workFIle = new WorkFIle();
                        workFIle.name = name;
                        workFIle.uri = "https://alioss.uploads.example/" + LoginMessage.getInstance().companyid + "/" + name;
                        long currenttime = System.currentTimeMillis();
                        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currenttime)); //yyyy-MM-dd HH:mm:ss
                        workFIle.datetime = time;
                        names.add(workFIle);
                        //本地图片上传成功的
                        if (m_count - 1 == pathList.size()) {
                            //上传成功后做的事情
                            h.sendEmptyMessage(5);
                        } else {
                            // The next upload starts directly from this callback; message 1 then
                            // refreshes the "count/total" text on the handler's thread.
                            updataImage(m_count - 1);
                            h.sendEmptyMessage(1);
                        }
                    } else {
                        WorkFIle workFIle = new WorkFIle();
                        workFIle.name = name;
                        workFIle.uri = "https://alioss.uploads.example/" + LoginMessage.getInstance().companyid + "/" + name;
                        long currenttime = System.currentTimeMillis();
                        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currenttime)); //yyyy-MM-dd HH:mm:ss
                        workFIle.datetime = time;
                        names.add(workFIle);
                        h.sendEmptyMessage(2);
                    }

                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    if (!clientExcepion.isCanceledException()) {
                        // Batch uploads (startmp) report the failed image through message 6, while
                        // single uploads report failure through message 7.
                        if (!startmp) {
                            // A canceled request sends no message; any other client error is
                            // reported.
                            h.sendEmptyMessage(7);
                        } else {
                            h.sendEmptyMessage(6);
                        }
                    }
                    clientExcepion.printStackTrace();
                }
                // A service error is reported the same way as a client error. If both exceptions
                // are present, two failure messages are sent.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    if (!startmp) {
                        h.sendEmptyMessage(7);
                    } else {
                        h.sendEmptyMessage(6);
                    }
                }
            }
        });
    }
}
