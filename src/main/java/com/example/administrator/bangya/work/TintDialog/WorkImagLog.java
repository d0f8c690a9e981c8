/*
 * Uploads work-order images, videos and other files to Alibaba Cloud OSS behind a progress dialog
 * that cannot be cancelled, then posts a Noticenworkorder event over EventBus that carries the
 * uploaded entries. pushImage stamps text onto an image, pushVideo checks a video's size and
 * pushfile copies a file under a time-based name; each then calls tintDialog, which builds the
 * dialog and starts sendFileHereToOss. A batch of paths is uploaded one at a time through
 * updataImage, and each next item is started from the previous item's completion callback. The
 * upload callbacks only send numbered messages to the Handler h, which updates the dialog text,
 * starts the next item, or shows a failure and dismisses the dialog after one second. The views,
 * pathList, m_count, names, file and fileName are shared across calls, so shangchuan needs a
 * dialog already created by tintDialog.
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

/*描述：派工单轻提示*/
public class WorkImagLog {
    /**
     * Set by each tintDialog call; chenggong closes it at once, and shibai closes it one second
     * later through message 10.
     */
    private AlertDialog dialogupdata;
    private TextView jinxingzhong;
    private ImageView digimage2;
    private ProgressBar digpro2;
    /**
     * Both oss and put are overwritten by every sendFileHereToOss call, so they describe only the
     * most recent request.
     */
    private OSS oss;
    private PutObjectRequest put;
    /**
     * The message 7 handler reads file and fileName to keep a local copy of a single upload that
     * failed.
     */
    private File file;
    private String fileName;
    /**
     * The tintDialog overloads replace this list, and the push methods pass null; it is read only
     * on the batch paths.
     */
    List<String> pathList = new ArrayList<>();
    /**
     * Holds one more than the number of uploads finished. Both onSuccess and onFailure add one, so
     * with 3 paths it reaches 4 after the last item, where m_count - 1 == pathList.size() marks
     * the batch as done.
     */
    private int m_count = 1;
    /**
     * A nonzero value makes the message 7 handler save the failed file under this id.
     */
    private int ticketId;
    /**
     * Collects one WorkFIle per successful upload. Each event posts this same list, and tintDialog
     * clears it.
     */
    public List<WorkFIle> names = new ArrayList<>();
    /**
     * Passed unchanged to setWrok on every event that is posted.
     */
    private boolean isWork;

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    private Activity activity;

    /**
     * The Handler h is built in a field initializer with no Looper argument, so it is bound to the
     * Looper of the thread that constructs this object.
     */
    public WorkImagLog(Activity context, boolean isWork) {
        this.activity = context;
        this.isWork = isWork;
    }

    /**
     * @param text
     * @param file
     * @param name
     * @param isdown true:批量上传列表中的文件
     */
    public void tintDialog(String text, File file, String name, final boolean isdown, final List<String> list) {
        // Resets the batch state so that a new dialog never counts or reports uploads from an
        // earlier call.
        pathList = list;
        m_count = 1;
        names.clear();
        // Both overloads store file and fileName, which the handler for message 7 reads.
        this.file = file;
        fileName = name;
        View view = LayoutInflater.from(activity).inflate(R.layout.login_dialog, null);
        dialogupdata = new AlertDialog.Builder(activity).setView(view).show();
        Window dialogWindow = dialogupdata.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // For example, a 1080 px wide display gives a dialog 615 px wide.
        p.width = (int) (d.getWidth() * 0.57);    // 宽度设置为屏幕的0.57
        dialogWindow.setAttributes(p);
        // With both flags false, neither a back press nor a tap outside closes the dialog; only
        // chenggong or message 10 do.
        dialogupdata.setCanceledOnTouchOutside(false);
        dialogupdata.setCancelable(false);
        dialogupdata.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        jinxingzhong = (TextView) view.findViewById(R.id.text2);
        digimage2 = (ImageView) view.findViewById(R.id.imageto);
        digpro2 = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        jinxingzhong.setText(text);
        // The upload starts only after the views above have been looked up, because its callbacks
        // lead to handler code that writes to them.
        if (file != null)
            sendFileHereToOss(file, name, false, false, "");
        // Only index 0 is started here; onSuccess and message 6 each start the next index.
        if (isdown) {//批量上传
            if (pathList.size() > 0)
                updataImage(0);
        }
    }

    /**
     * @param text
     * @param file
     * @param name
     * @param isdown
     * @param list
     * @param f        true:文件  false:图片或者视频
     * @param filename 文件名
     */
    public void tintDialog(String text, File file, String name, final boolean isdown, final List<String> list, boolean f, String filename) {
        // This overload matches the first one, except that f and filename are passed on as isFile
        // and the display name for the uploaded entry.
        pathList = list;
        m_count = 1;
        names.clear();
        this.file = file;
        fileName = name;
        View view = LayoutInflater.from(activity).inflate(R.layout.login_dialog, null);
        dialogupdata = new AlertDialog.Builder(activity).setView(view).show();
        Window dialogWindow = dialogupdata.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.57);    // 宽度设置为屏幕的0.57
        dialogWindow.setAttributes(p);
        dialogupdata.setCanceledOnTouchOutside(false);
        dialogupdata.setCancelable(false);
        dialogupdata.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        jinxingzhong = (TextView) view.findViewById(R.id.text2);
        digimage2 = (ImageView) view.findViewById(R.id.imageto);
        digpro2 = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        jinxingzhong.setText(text);
        if (file != null)
            sendFileHereToOss(file, name, false, f, filename);
        if (isdown) {//批量上传
            if (pathList.size() > 0)
                updataImage(0);
        }
    }

    Handler h = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // After each success the text shows the next item, e.g. "2/3" once the first of three
            // has finished.
            if (msg.what == 1) {
                jinxingzhong.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + m_count + "/" + pathList.size());
            } else if (msg.what == 2) {
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.WORKFUJIANIMAGE);
                noticenworkorder.setWorkFIleList(names);
                noticenworkorder.setWrok(isWork);
                EventBus.getDefault().post(noticenworkorder);
            } else if (msg.what == 3) {
                shibai(MyApplication.getContext().getString(R.string.shangchuanshibai));
            } else if (msg.what == 4) {
                shibai(MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 5) {
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.WORKFUJIANIMAGE);
                noticenworkorder.setWorkFIleList(names);
                noticenworkorder.setWrok(isWork);
                EventBus.getDefault().post(noticenworkorder);
            } else if (msg.what == 6) {
                // Shows the failure count and then either ends the batch or continues with index
                // m_count - 1. With 3 paths, a failure on the second item leaves m_count at 3, so
                // index 2 is uploaded next.
                jinxingzhong.setText(m_count + "/" + pathList.size() + MyApplication.getContext().getString(R.string.shangchuanshibai));
                if (m_count - 1 == pathList.size())
                    shibai(MyApplication.getContext().getString(R.string.shangchuanshibai));
                else
                    updataImage(m_count - 1);
            } else if (msg.what == 7) {//上传失败处理
                // When ticketId is set, a path containing "mp4" is copied under its last path
                // segment, and any other path is decoded and re-saved at quality 100; exceptions
                // are ignored, and the failure text is shown either way.
                if (ticketId != 0) {
                    try {
                        String path = file.getPath();
                        if (path.contains("mp4")) {
                            String[] s = path.split("/");
                            String videoName = s[s.length - 1];
                            ImageUtil.copyFile(path, ticketId + "", videoName);
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            ImageUtil.saveTicketShibaiImage(bitmap, fileName, 100, ticketId + "");
                            bitmap.recycle();
                        }
                    } catch (Exception e) {
                    }
                }
                shibai(MyApplication.getContext().getString(R.string.shangchuanshibai));
            } else if (msg.what == 8) {//修改成百分比
                // The value in "baifen" is the percentage worked out in onProgress.
                Bundle data = msg.getData();
                int baifen = data.getInt("baifen");
                jinxingzhong.setText(MyApplication.getContext().getString(R.string.shipinshangchuanzhong) + baifen + "%");
            } else if (msg.what == 9) {
                jinxingzhong.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + m_count + "/" + pathList.size());
                if (pathList.size() > 0) {
                    updataImage(0);
                } else {
                    shibai(MyApplication.getContext().getString(R.string.wuxiaowenjian));
                }
            } else if (msg.what == 10) {
                // Sent by shibai with a one-second delay so the failure text stays visible before
                // the dialog closes.
                dialogupdata.dismiss();
            } else if (msg.what == 11) {//上传文件成功 通知界面
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.WORKFUJIANIMAGE);
                noticenworkorder.setWorkFIleList(names);
                noticenworkorder.setWrok(isWork);
                noticenworkorder.setFile(true);
                EventBus.getDefault().post(noticenworkorder);
            } else if (msg.what == 12) {//批量上传成功 通知界面 然后删除本地文件
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.WORKFUJIANIMAGE);
                noticenworkorder.setWorkFIleList(names);
                noticenworkorder.setWrok(isWork);
                EventBus.getDefault().post(noticenworkorder);
                // Runs only when shangchuan was called with isDelete true and no item of the batch
                // failed.
                for (int i = 0; i < pathList.size(); i++) {
                    ImageUtil.removeFotoUpdateFile(pathList.get(i));
                }
            }
            return false;
        }
    });

    public void pushImage(String path, boolean islaiyuan) {
        // The timestamp is taken once and stamped on the image, so it shows the time of upload
        // rather than the time of capture.
        Bitmap bitmapNoSlim = BitmapFactory.decodeFile(path);
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis()));
        Bitmap andWaterMask;
        if(islaiyuan){
            // The three lines are drawn at bottom-right offsets 25, 15 and 5, so the timestamp
            // sits above MyApplication.ADDRESS, which sits above MyApplication.LogandLat.
            Bitmap textTo = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmapNoSlim, format, 15, Color.WHITE, 5, 25);
            Bitmap textTo1 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), textTo, MyApplication.ADDRESS, 15, Color.WHITE, 5, 15);
            andWaterMask = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), textTo1, MyApplication.LogandLat, 15, Color.WHITE, 5, 5);
        }else{
            andWaterMask = com.yuyh.library.imgsel.ui.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmapNoSlim, MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
        }

        String[] split = path.split("/");
        String originalName = split[split.length - 1];
        // Saved at quality 90 under the original last path segment; the stamped bitmap is then
        // recycled because only the saved file is uploaded.
        String saveBitmap2file = ImageUtil.saveBitmap2file(andWaterMask, originalName, 90);
        File file = new File(saveBitmap2file);
        andWaterMask.recycle();
        // A null list with isdown false means no batch is started and pathList stays null.
        tintDialog(MyApplication.getContext().getString(R.string.shangchuantupian), file, originalName, false, null, false, "");
    }

    public void pushVideo(String path) {
        String[] split = path.split("/");
        String originalName = split[split.length - 1];
        File file = new File(path);
        System.out.println("文件大小=" + file.length());
        // The limit is 300 × 1024 × 1024 = 314,572,800 bytes; a larger file gets a toast, and no
        // dialog or upload follows.
        if (file.length() > 1024 * 1024 * 300) {
            Utils.showShortToast(MyApplication.getContext(), "视频文件不能大于300M");
        } else {
            tintDialog(MyApplication.getContext().getString(R.string.shipinshangchuanzhong), file, originalName, false, null, false, "");
        }
    }

    public void pushfile(String path){
        System.out.println("文件路径=="+path);
        long sysTime = System.currentTimeMillis();
        String[] split = path.split("/");
        String originalName = split[split.length - 1];
        // For example, "report.pdf" at 1700000000000 ms becomes "BW8_1700000000000.pdf"; a name
        // with no dot gets no extension.
        String ss = "BW8_"+sysTime +(originalName.lastIndexOf(".") >= 0 ? originalName.substring(originalName.lastIndexOf(".")) : "");
        String filePath = Environment.getExternalStorageDirectory().getPath()+ File.separator+"bangya/"+ "work/fujian";
        boolean b = Utils.copyFile(path, filePath, "/" + ss);
        File file = new File(filePath+"/"+ss);
        // When the copy does not succeed, nothing is shown and nothing is uploaded.
        if(b){
            // The time-based name is used as the storage key, and originalName becomes the entry
            // name that the user sees.
            tintDialog(MyApplication.getContext().getString(R.string.wenjianshangchuanzhong), file, ss, false, null, true, originalName);
        }
    }

    private boolean isdel;
    /**
     * Set by any failed batch item; it stops the local deletion done by message 12.
     */
    private boolean batchFailed;

    /**
     * Uses jinxingzhong and dialogupdata from an earlier tintDialog call, and keeps m_count and
     * names as that call left them.
     */
    public void shangchuan(List<String> list, boolean isDelete) {
        pathList = list;
        this.isdel = isDelete;
        batchFailed = false;
        jinxingzhong.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + m_count + "/" + pathList.size());
        if (pathList.size() > 0) {
            updataImage(0);
        } else {
            shibai(MyApplication.getContext().getString(R.string.wuxiaowenjian));
        }
    }


    private void chenggong(String filePath) {
        // The argument is ignored; this only closes the dialog.
        dialogupdata.dismiss();
    }

    private void shibai(String filePath) {
        // Swaps the spinner for the image and, through message 10, closes the dialog one second
        // later.
        digimage2.setVisibility(View.VISIBLE);
        digpro2.setVisibility(View.GONE);
        jinxingzhong.setText(filePath);
        h.sendEmptyMessageDelayed(10, 1000);
    }

    private void updataImage(int i) {
        // The last path segment becomes the storage key, and isBatch true makes onSuccess chain
        // the next index.
        final String string = pathList.get(i);
        File file = new File(string);
        String[] split = string.split("\\/");
        sendFileHereToOss(file, split[split.length - 1], true, false, "");
    }

    /**
     * 上传文件到 阿里oss系统
     *
     * @param f         文件
     * @param name      文件名字
     * @param isBatch   是否 批量上传
     * @param isFile    是否 是文件
     * @param filename  文件名字
     */
    private void sendFileHereToOss(File f, final String name, final boolean isBatch, final boolean isFile, final String filename) {
        String filename2 = f.getPath();
        oss = OssManager.getInstance(activity).getOss();
        // Bucket名字，文件在oss上的路径，本地文件的路径
        put = new PutObjectRequest("bangwo8",
                LoginMessage.getInstance().companyid + "/" + name, filename2);
        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.setContentType("application/octet-stream");
        // 设置上传到OSS文件的HTTP头Content-Disposition，控制下载时的文件名
        objectMetadata.setHeader("Content-Disposition", "attachment;filename=" + name);
        put.setMetadata(objectMetadata);
        /**
         * 上传进度
         */
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Progress is reported only when Utils.imgLocation(name) or isFile holds; for
                // example, 512 of 2048 bytes gives 25.
                if (Utils.imgLocation(name) || isFile) {
                    final int baifen = (int) ((currentSize * 100) / totalSize);
                    Message message = new Message();
                    message.what = 8;
                    Bundle data = new Bundle();
                    data.putInt("baifen", baifen);
                    message.setData(data);
                    h.sendMessage(message);
                }
            }

        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Incremented on success and on failure alike, so the batch index moves on either
                // way.
                m_count++;
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // isFile is checked before isBatch, so a file upload always ends with message 11
                // and never chains further.
                if (isFile) {
                    WorkFIle workFIle = new WorkFIle();
                    workFIle.name = filename;
                    // Built from the same company id and name as the object key.
                    workFIle.uri = "https://alioss.files.example/" + LoginMessage.getInstance().companyid + "/" + name;
                    long sysTime = System.currentTimeMillis();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    workFIle.datetime = sdf.format(new Date(sysTime));
                    names.add(workFIle);
                    h.sendEmptyMessage(11);
                } else if (isBatch) {
                    WorkFIle workFIle = new WorkFIle();
                    workFIle.name = name;
                    workFIle.uri = "https://alioss.files.example/" + LoginMessage.getInstance().companyid + "/" + name;
                    long sysTime = System.currentTimeMillis();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    workFIle.datetime = sdf.format(new Date(sysTime));
                    names.add(workFIle);
                    // Once all items are done, message 12 deletes the local files only if deletion
                    // was requested and nothing failed; otherwise message 5 just reports.
                    if (m_count - 1 == pathList.size()) {
                        if (isdel && !batchFailed) {
                            h.sendEmptyMessage(12);
                        } else {
                            h.sendEmptyMessage(5);
                        }
                    } else {
                        // Starts the next upload before sending message 1, which refreshes the
                        // counter text.
                        updataImage(m_count - 1);
                        h.sendEmptyMessage(1);
                    }
                } else {
                    WorkFIle workFIle = new WorkFIle();
                    workFIle.name = name;
                    workFIle.uri = "https://alioss.files.example/" + LoginMessage.getInstance().companyid + "/" + name;
                    long sysTime = System.currentTimeMillis();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    workFIle.datetime = sdf.format(new Date(sysTime));
                    names.add(workFIle);
                    h.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                m_count++;
                if (isBatch) batchFailed = true;
                // Request exception
                if (clientExcepion != null) {
                    // Local exception, such as a network exception
                    if (!clientExcepion.isCanceledException()) {
                        if (isBatch) {
                            h.sendEmptyMessage(6);
                        } else {
                            h.sendEmptyMessage(7);
                        }
                    }
                    clientExcepion.printStackTrace();
                }
                // A service error sends its own message, so a callback that carries both exception
                // kinds sends two messages.
                if (serviceException != null) {
                    // Service exception
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    if (isBatch) {
                        h.sendEmptyMessage(6);
                    } else {
                        h.sendEmptyMessage(7);
                    }
                }
            }
        });
    }
}
