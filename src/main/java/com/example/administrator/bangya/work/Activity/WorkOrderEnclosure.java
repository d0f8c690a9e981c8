/*
 * Lets a user view the attachments of a work order, add new ones by uploading each image, video or
 * document to an OSS bucket, and return the updated list to the caller. The "info" JSON extra is
 * parsed into enclosers and split into the static image/video list and the static other-files
 * list. ImageFragment and OtherFragment are hosted in a ViewPager and refreshed after uploads. New
 * content arrives through onActivityResult (picker, camera, file chooser, or a retry list under
 * request code 404), is prepared on disk, and goes to tintDialog, which opens a progress dialog
 * and starts sendFileHereToOss or a sequential batch through updataImage. Upload callbacks post
 * numbered messages to uploadHandler, while m_count, pathList, linshi and isdel carry batch state
 * between those calls; leaving through the back arrow or back key hands enclosers back as the
 * "info" result.
 */
package com.example.administrator.bangya.work.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderEnclosureAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.activity.CameraActivity;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FileUtil;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.im.utils.OssManager;
import com.example.administrator.bangya.utils.GlideLoader;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Fragment.ImageFragment;
import com.example.administrator.bangya.work.Fragment.OtherFragment;
import com.example.administrator.bangya.work.bean.Fujiantongzhi;
import com.example.administrator.bangya.workorder.AddImage;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.flyco.tablayout.SlidingTabLayout;
import com.king.photo.util.ImageItem;
import com.xzh.imagepicker.ImagePicker;
import com.xzh.imagepicker.bean.MediaFile;
import com.yuyh.library.imgsel.ui.ImageUtilpint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the two fragment callbacks, filedele and showMessage, through which entries are
 * removed from enclosers.
 */
public class WorkOrderEnclosure extends BaseActivity implements ImageFragment.GoBackinfo, OtherFragment.GoBackFileinfo {
    private OtherFragment otherFragment;
    private ImageFragment imageFragment;
    private SlidingTabLayout tablayout;
    private ViewPager viewPager;
    private AddImage addImage;
    /**
     * photograph, album and file are passed to the add popup, watermark controls image stamping,
     * and isread and system are passed to both fragments.
     */
    private boolean photograph, album, file, watermark, isread, system;  //是否显示功能
    /**
     * These public static lists outlive the instance until onDestroy clears all of them; initData
     * fills only workimage and qita.
     */
    public static List<WorkFIle> docx = new ArrayList<>();
    public static List<WorkFIle> pdf = new ArrayList<>();
    public static List<WorkFIle> pptx = new ArrayList<>();
    public static List<WorkFIle> xlsx = new ArrayList<>();
    public static List<WorkFIle> workimage = new ArrayList<>();
    public static List<WorkFIle> qita = new ArrayList<>();
    /**
     * Queue for the current batch: picker images, retry items, or the new document entry after a
     * document upload succeeds; its size is the batch length that m_count is compared against.
     */
    public static List<WorkFIle> pathList = new ArrayList<>();
    private int tid;
    /**
     * Folder where compressed picker images are written as BW8_<millis>.jpg before upload; mkdir
     * creates it if absent.
     */
    public String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";
    private String columnName;
    // 选择请求码
    private static final int REQUEST_LIST_CODE = 0, FILE_SELECT_CODE = 2;
    /**
     * Request code whose result URI is resolved to a path and routed to pushVideo, pushImage or
     * pushfile by file type.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 8;
    /**
     * Used here as a permission request code; its result needs at least two grants.
     */
    public static final int TAKE_PICTURE_TO = 9;
    private AlertDialog dialog;
    private TextView tipText, quxiao;
    private ImageView digimage, addimage, go;
    private ProgressBar digpro;
    /**
     * 1-based counter for the current batch. Both upload callbacks increment it, so after k
     * finished uploads it is k+1, and m_count - 1 is the next index. Reset to 1 when the add
     * button is tapped and when a 404 retry starts.
     */
    private int m_count = 1;

    /**
     * oss, put and task hold only the most recent upload; each sendFileHereToOss call overwrites
     * them.
     */
    private OSS oss;
    private PutObjectRequest put;
    private OSSAsyncTask task;
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6;//相册权限
    /**
     * Images and videos uploaded successfully during the current result. Cleared at the start of
     * every onActivityResult and passed to imageFragment.ref when a single upload or a batch
     * finishes.
     */
    public List<WorkFIle> linshi = new ArrayList<>();
    private List<Map<String, String>> lists = new ArrayList<>();
    /**
     * File and object name from the last tintDialog call; message 7 reads them to keep a local
     * copy after a failed single upload.
     */
    private File files;
    private String fileName;
    /**
     * True only in the 404 retry flow. It selects message 12 instead of 5 when the batch finishes,
     * and 12 also deletes the local copies.
     */
    private boolean isdel;
    /**
     * Full attachment list returned to the caller as "info". It starts with the parsed extra,
     * grows on each successful upload, and shrinks through filedele and showMessage.
     */
    public List<WorkFIle> enclosers = new ArrayList<>();
    private View fanhui, status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_main3);
        status_bar = findViewById(R.id.status_bar);

        SetActivityHeight.setbarHeight(MyApplication.getContext(), status_bar);
        ActivityColleror2.addActivitymain(this);
        // Registered here and unregistered in onDestroy; onReceiveMessage gets Fujiantongzhi
        // events on the main thread.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        columnName = intent.getStringExtra("columnName");
        isread = intent.getBooleanExtra("isread", false);       //  只读  默认不显示功能
        system = intent.getBooleanExtra("system", false);         //  系统数据  默认非系统数据
        photograph = intent.getBooleanExtra("photograph", true);  //  拍照功能
        album = intent.getBooleanExtra("album", true);            //  相册功能
        file = intent.getBooleanExtra("file", true);              //  文件功能
        watermark = intent.getBooleanExtra("watermark", true);    //  是否需要水印
        // tid defaults to 0. A zero tid turns off the local copy that message 7 keeps after a
        // failed single upload; AddImage receives tid as a string.
        tid = intent.getIntExtra("tid", 0);
        addImage = new AddImage(this, tid + "");
        initData();
        super.onCreate(savedInstanceState);

    }

    /**
     * Reads the "info" extra as a JSON array of attachments; a null or empty string leaves every
     * list empty.
     */
    private void initData() {
        Intent intent = getIntent();
        String info = intent.getStringExtra("info");
        if (info == null || info.equals("")) {
            return;
        }
        try {
            JSONArray array = new JSONArray(info);
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Each element is parsed on its own. One that throws is skipped and never
                    // reaches enclosers, and the loop continues with the next.
                    WorkFIle workFIle = JsonUtil.parser(array.get(i).toString(), WorkFIle.class);
                    // Added to enclosers before the uri check, so an entry with a null uri is kept
                    // for the result but placed in neither category list.
                    enclosers.add(workFIle);
                    String uri = workFIle.uri;
                    if (uri == null) continue;
                    // The text after the last dot is the extension, compared ignoring case:
                    // "scan.JPG" and "clip.mp4" go to workimage, "report.pdf" goes to qita. A uri
                    // with no dot yields the whole string and lands in qita.
                    String[] s = uri.split("\\.");
                    String s1 = s[s.length - 1];
                    if (s1.equalsIgnoreCase("png") || s1.equalsIgnoreCase("jpg") || s1.equalsIgnoreCase("gif") || s1.equalsIgnoreCase("bmp") || s1.equalsIgnoreCase("jpeg") || s1.equalsIgnoreCase("mp4")) {
                        workimage.add(workFIle);
                    } else {
                        qita.add(workFIle);
                    }
                } catch (Exception e) {
                    continue;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        quxiao = (TextView) findViewById(R.id.quxiao);
        // Cancel leaves selection mode: it swaps back to the go icon and broadcasts a QUXIAO
        // event, the counterpart of the XUANZE and SHANCHU events handled in onReceiveMessage.
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quxiao.setVisibility(View.GONE);
                go.setVisibility(View.VISIBLE);
                Fujiantongzhi fujiantongzhi = new Fujiantongzhi();
                fujiantongzhi.setType(Fujiantongzhi.QUXIAO);
                EventBus.getDefault().post(fujiantongzhi);
            }
        });

        go = (ImageView) findViewById(R.id.go);

        addimage = (ImageView) findViewById(R.id.addimage);
        addimage.setOnClickListener(onClick);
        tablayout = (SlidingTabLayout) findViewById(R.id.tice_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.enclosure_pager);
        final List<String> list = new ArrayList<>();
        list.add(MyApplication.getContext().getString(R.string.tupian));
        list.add("文件");
        fanhui = findViewById(R.id.fanhui);
        imageFragment = new ImageFragment();
        otherFragment = new OtherFragment();
        // Tab 0 is imageFragment and tab 1 is otherFragment, matching the order of the titles
        // list.
        Fragment[] fragments = {imageFragment, otherFragment};
        WorkOrderEnclosureAdapter workOrderEnclosureAdapter = new WorkOrderEnclosureAdapter(getSupportFragmentManager(), fragments, list);
        viewPager.setAdapter(workOrderEnclosureAdapter);
        tablayout.setViewPager(viewPager);
        // With only two pages, a limit of 2 keeps the other page within the retained range
        // whichever tab is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        fanhui.setOnClickListener(onClick);

        // The add button stays visible only when isread is true; with the default false it is
        // hidden.
        if (!isread) {
            addimage.setVisibility(View.GONE);
        }
        // Both fragments receive the same isread and system flags.
        imageFragment.setread(isread, system);
        otherFragment.setread(isread, system);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results 11 and 12 are matched on resultCode alone, ahead of the request-code tests after
        // them, so the order of these branches matters.
        super.onActivityResult(requestCode, resultCode, data);
        // Each result starts a fresh pass: isdel is off and linshi is emptied, so the next
        // fragment refresh shows only this pass's uploads.
        isdel = false;
        linshi.clear();
        System.out.println("返回=" + requestCode);
        // Picker result: images are prepared off the main thread, then message 9 starts the batch.
        if (requestCode == REQUEST_LIST_CODE && resultCode == RESULT_OK && data != null) {
            pathList.clear();
            final List<MediaFile> resultList = (List<MediaFile>) data.getSerializableExtra("ImageBeans");
            final boolean original = data.getBooleanExtra("original", false);
            // No file is given and is is false, so the dialog only shows the compressing text
            // until message 9 arrives.
            tintDialog(MyApplication.getContext().getString(R.string.yasuotupian), null, null, false, false, "");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on a worker thread and touches no views. pathList is filled here and
                    // handed over through uploadHandler, which was created on the main thread.
                    for (int i = 0; i < resultList.size(); i++) {
                        // Paths for which Utils.imgLocation is true are queued unchanged with
                        // their own name and path; the same test routes a chosen file to pushVideo
                        // in the request-code-8 branch.
                        if (Utils.imgLocation(resultList.get(i).getPath())) {
                            WorkFIle workFIle = new WorkFIle();
                            String[] s = resultList.get(i).getPath().split("/");
                            workFIle.name = s[s.length - 1];
                            workFIle.uri = resultList.get(i).getPath();
                            pathList.add(workFIle);
                        } else {
                            Bitmap bitmap = null;
                            // The new file name comes from the current millis, for example
                            // BW8_12345.jpg. The entry's name stays the original file name.
                            String name = "BW8_" + System.currentTimeMillis() + ".jpg";
                            if (original) {
                                bitmap = BitmapFactory.decodeFile(resultList.get(i).getPath());
                            } else {
                                // Without the original flag, the image is scaled through ratio
                                // with 1200.0 by 1200.0. A decode that returns null skips the
                                // item.
                                bitmap = com.yuyh.library.imgsel.ui.ImageUtil.ratio(resultList.get(i).getPath(), 1200.0F, 1200.0F);
                            }
                            if (bitmap == null) continue;
                            if (WorkOrderEnclosure.this.watermark) {
                                bitmap = ImageUtilpint.drawTextToRightBottom(WorkOrderEnclosure.this, bitmap, MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
                            }
                            //创建文件夹
                            File fileF = new File(SDPATH);
                            if (!fileF.exists()) {
                                fileF.mkdir();    //如果不存在 ,创建这个文件夹
                            }
                            try {
                                // Written as JPEG at quality 95. If opening or writing fails, the
                                // bitmap is recycled and the item is skipped, so pathList can end
                                // up shorter than the selection.
                                FileOutputStream out = new FileOutputStream(new File(SDPATH, name));

                                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);


                                out.flush();
                                out.close();

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                bitmap.recycle();
                                continue;
                            } catch (IOException e) {
                                e.printStackTrace();
                                bitmap.recycle();
                                continue;
                            }
                            // The queued entry pairs the original file name with the compressed
                            // copy's path; updataImage later uses the copy's BW8_ name as the
                            // object key.
                            String[] s = resultList.get(i).getPath().split("/");
                            WorkFIle workFIle = new WorkFIle();
                            workFIle.name = s[s.length - 1];
                            workFIle.uri = SDPATH + "/" + name;
                            bitmap.recycle();
                            pathList.add(workFIle);
                        }
                    }
                    // Sent even when every item was skipped; message 9 then shows the invalid-file
                    // failure instead of uploading.
                    uploadHandler.sendEmptyMessage(9);
                }
            }).start();


        } else if (resultCode == 11) {
            String yuantu = data.getStringExtra("imagePath");
            pushImage(yuantu, true);
        } else if (resultCode == 12) {
            String videopath = data.getStringExtra("videoPath");
            pushVideo(videopath);

        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK) {
            // The returned URI is turned into a file path. Media go to pushVideo or pushImage (the
            // latter with the short source watermark), other supported files go to pushfile, and
            // anything else gets a toast.
            String filename = Utils.getFilePathForN(this, data.getData());
            if (filename == null) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wuxiaowenjian));
                return;
            }
            if (Utils.imgvido(filename)) {
                if (Utils.imgLocation(filename)) {
                    pushVideo(filename);
                } else {
                    pushImage(filename, false);
                }
            } else {
                if (Utils.isfile(filename)) {
                    pushfile(filename);
                } else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.buzhichiwenjian));
                }

            }

        } else if (requestCode == 404 && resultCode == RESULT_OK) {
            isdel = true;
            m_count = 1;
            pathList.clear();
            final List<WorkFIle> resultList = (List<WorkFIle>) data.getSerializableExtra("ImageBeans");
            for (int i = 0; i < resultList.size(); i++) {
                WorkFIle workFIle = resultList.get(i);
                pathList.add(workFIle);
            }
            tintDialog(MyApplication.getContext().getString(R.string.yasuotupian), null, null, false, false, "");
            uploadHandler.sendEmptyMessage(101);

        }

    }

    /**
     * Prepares one image and uploads it alone: decode, optionally stamp, save a copy at quality
     * 90, then open the dialog that starts the upload.
     */
    public void pushImage(String yuantu, boolean watermark) {
        Bitmap bitmap = BitmapFactory.decodeFile(yuantu);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String datatime = format.format(new Date(System.currentTimeMillis()));
        // The parameter watermark shadows the field, so the field is read through
        // WorkOrderEnclosure.this; stamping happens only when the field is true.
        if (WorkOrderEnclosure.this.watermark) {
            if (watermark) {
                // Four lines are stacked at bottom-right with y offsets 35, 25, 15 and 5: creator
                // name, capture time, address, then coordinates, so the coordinates sit lowest.
                bitmap = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, "创建人:" + LoginMessage.getInstance().real_name, 15, Color.WHITE, 5, 35);
                bitmap = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, datatime, 15, Color.WHITE, 5, 25);
                bitmap = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, MyApplication.ADDRESS, 15, Color.WHITE, 5, 15);
                bitmap = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, MyApplication.LogandLat, 15, Color.WHITE, 5, 5);
            } else {
                bitmap = ImageUtilpint.drawTextToRightBottom(WorkOrderEnclosure.this, bitmap, MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
            }
        }
        String[] name = yuantu.split("/");
        String s = name[name.length - 1];
        // The upload reads the saved copy, while the object key is the last segment of the input
        // path: /dcim/a.jpg gives the key a.jpg under the company folder.
        String path = ImageUtil.saveBitmap2file(bitmap, s, 90);


        File file = new File(path);
        String st = FileUtil.FormetFileSize(file.length());
        System.out.println("fileSize:" + st);
        ImageItem imageItem = new ImageItem();
        imageItem.setBitmap(bitmap);
        // file is non-null and is is false, so this is a single upload that ends with message 2 or
        // 7.
        tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong), file, s, false, false, "");

    }

    /**
     * Uploads the file at the given path as-is, without copying; the last path segment becomes
     * both the object key and the display name.
     */
    public void pushVideo(String s) {
        String[] name = s.split("/");
        final String lujing = s;
        s = name[name.length - 1];
        final File file = new File(lujing);
        tintDialog(MyApplication.getContext().getString(R.string.shipinshangchuanzhong), file, s, false, false, "");
    }

    /**
     * Copies a document into bangya/work/fujian on external storage under a new name and uploads
     * that copy as a file entry.
     */
    public void pushfile(String path) {
        System.out.println("文件路径==" + path);
        long time = System.currentTimeMillis();
        String[] name = path.split("/");
        String name2 = name[name.length - 1];
        // Keeps the extension from the last dot, dot included: /docs/plan.v2.pdf at millis 12345
        // becomes BW8_12345.pdf, while name2 stays plan.v2.pdf and becomes the entry's display
        // name.
        String savename = "BW8_" + time + path.substring(path.lastIndexOf("."));
        String savepath = Environment.getExternalStorageDirectory().getPath() + "/bangya/work/fujian";

        boolean flags = Utils.copyFile(path, savepath, "/" + savename);
        File file = new File(savepath + "/" + savename);
        // When the copy fails, nothing is shown or uploaded.
        if (flags) {
            tintDialog(MyApplication.getContext().getString(R.string.wenjianshangchuanzhong), file, savename, false, true, name2);
        }
    }


    //上传进度view
    private void tintDialog(String text, File file, String filename, boolean is, boolean isFile, String data) {
        // Records files and fileName first for message 7. A non-null file starts one upload, and
        // is with a non-empty pathList starts a batch at index 0; each call in this class passes
        // false for is, so batches start from messages 9 and 101.
        files = file;
        fileName = filename;
        View view = LayoutInflater.from(WorkOrderEnclosure.this).inflate(R.layout.login_dialog, null);
        // A new dialog is built on each call, and dialog, tipText, digimage and digpro are rebound
        // to it, so the status methods update the most recent dialog.
        dialog = new AlertDialog.Builder(WorkOrderEnclosure.this).setView(view).show();
        Window window = dialog.getWindow();
        Display mDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 57% of the display width, truncated: a 1080 px display gives 615.
        params.width = (int) (mDisplay.getWidth() * 0.57);
        window.setAttributes(params);
        // Neither an outside touch nor the back key dismisses it; it closes only through m_handler
        // after a success or failure is shown.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);// 不可以用"返回键"取消
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        tipText = (TextView) view.findViewById(R.id.text2);
        digimage = (ImageView) view.findViewById(R.id.imageto);
        digpro = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        tipText.setText(text);
        if (file != null) {
            sendFileHereToOss(file, filename, false, filename, isFile, data);
        }
        if (is && pathList.size() > 0) {
            updataImage(0);
        }

    }

    //上传图片
    private void updataImage(int i) {
        // Uploads pathList[i] as one batch step. The object key is the last segment of its uri and
        // the display name is its name; is=true makes the success callback chain to the next
        // index.
        String uri = pathList.get(i).uri;
        File ff = new File(uri);
        String[] sf = uri.split("\\/");
        sendFileHereToOss(ff, sf[sf.length - 1], true, pathList.get(i).name, false, "");
    }

    /**
     * Failure display: swaps the spinner for the dialog image, keeping whatever image it already
     * has, and dismisses after 1000 ms.
     */
    private void shibai(String text) {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        tipText.setText(text);
        m_handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Success display with the success icon; message 1 dismisses the dialog after 1000 ms and
     * keeps the activity open.
     */
    private void chenggong(String text) {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        digimage.setImageResource(R.mipmap.chenggong);
        tipText.setText(text);
        m_handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Same display as shibai, but posts message 2, which also finishes the activity after
     * dismissing.
     */
    private void chenggong2(String text) {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        tipText.setText(text);
        m_handler.sendEmptyMessageDelayed(2, 1000);
    }

    /**
     * Handles the delayed dismiss messages: 1 only closes the dialog, 2 also finishes the activity
     * through Utils.finish. A null dialog ignores both.
     */
    Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (dialog != null && msg.what == 1) {
                dialog.dismiss();
            } else if (dialog != null && msg.what == 2) {
                dialog.dismiss();
                Utils.finish(WorkOrderEnclosure.this);
            }
            return false;
        }
    });
    /**
     * Main-thread hub for upload events. It is created in a field initializer, so it uses the main
     * looper, and the OSS callbacks and the picker thread can post to it. Codes 1, 6, 9 and 101
     * are batch steps; 2, 5 and 12 complete images; 11 completes a document; 7 is a single
     * failure; 8 is progress.
     */
    Handler uploadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {//图片上传成功
                // The callback has already incremented m_count, so after the first of three
                // succeeds the text reads 2/3, the item now uploading.
                tipText.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + m_count + "/" + pathList.size());
            } else if (msg.what == 2) {//table上传成功
                // A single image or video finished: the image fragment gets linshi and the order
                // screen is flagged as modified.
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                imageFragment.ref(linshi);
                WorkOrderInfo_company.modify = true;
                pathList.clear();
            } else if (msg.what == 3) {
                shibai(MyApplication.getContext().getString(R.string.shangchuanshibai));
            } else if (msg.what == 4) {
                shibai(MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 5) {//图片上传成功
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                imageFragment.ref(linshi);
                pathList.clear();
                WorkOrderInfo_company.modify = true;
            } else if (msg.what == 6) {
                // A batch item failed. onFailure already advanced m_count, so the failed item is
                // skipped and index m_count - 1 starts next. With 3 items and a failure on the
                // last, m_count is 4, 3 equals 3, and the batch ends on the failure text without a
                // fragment refresh, though earlier successes are already in enclosers.
                tipText.setText(m_count + "/" + pathList.size() + MyApplication.getContext().getString(R.string.shangchuanshibai));
                if ((m_count - 1) == pathList.size()) {
                    shibai(MyApplication.getContext().getString(R.string.shangchuanshibai));
                } else {
                    updataImage(m_count - 1);
                }
            } else if (msg.what == 7) {
                // A failed single upload keeps a local copy when tid is set. Paths containing mp4
                // anywhere are copied as files; anything else is decoded and saved at quality 100
                // under fileName, so a document that does not decode leaves no copy.
                if (tid != 0) {
                    String path = files.getPath();
                    if (path.contains("mp4")) {
                        String[] split = path.split("/");
                        String s1 = split[split.length - 1];
                        ImageUtil.copyFile(path, tid + "", s1);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap != null) {
                            ImageUtil.saveTicketShibaiImage(bitmap, fileName, 100, tid + "");
                            bitmap.recycle();
                        }
                    }
                }

                shibai(MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 8) {//进度
                Bundle data = msg.getData();
                // Percent from the progress callback, shown after the uploading-file text.
                int baifen = data.getInt("baifen");
                tipText.setText(MyApplication.getContext().getString(R.string.wenjianshangchuanzhong) + baifen + "%");
            } else if (msg.what == 9) {
                tipText.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + m_count + "/" + pathList.size());
                if (pathList.size() > 0) {
                    updataImage(0);
                } else {
                    shibai(MyApplication.getContext().getString(R.string.wuxiaowenjian));
                }
            } else if (msg.what == 11) {//table上传成功
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                // Document finished: otherFragment receives pathList, which now holds the new
                // document entry, before the list is cleared.
                otherFragment.add(pathList);
                WorkOrderInfo_company.modify = true;
                pathList.clear();
            } else if (msg.what == 101) {
                tipText.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + m_count + "/" + pathList.size());
                if (pathList.size() > 0) {
                    updataImage(0);
                } else {
                    shibai(MyApplication.getContext().getString(R.string.wuxiaowenjian));
                }
            } else if (msg.what == 12) {//重新上传
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                imageFragment.ref(linshi);
                WorkOrderInfo_company.modify = true;
                // Retry finished: after the same refresh as message 5, removeFotoUpdateFile
                // deletes the local file behind each queued uri.
                for (int i = 0; i < pathList.size(); i++) {
                    ImageUtil.removeFotoUpdateFile(pathList.get(i).uri);
                }
                pathList.clear();
            }
            return false;
        }
    });

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back arrow: returns enclosers under "info" and columnName under "name" with
            // RESULT_OK, the same result the back key sends.
            if (v.getId() == fanhui.getId()) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", (Serializable) enclosers);
                intent.putExtras(bundle);
                intent.putExtra("name", columnName);
                setResult(RESULT_OK, intent);
                finish();
            } else if (v.getId() == addimage.getId()) {
                // The counter is reset before the popup, so the next picker batch counts from 1.
                m_count = 1;
                addImage.showPopup(addimage, photograph, album, file);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts the back key on press so that leaving delivers the attachment list; the event
        // is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", (Serializable) enclosers);
            intent.putExtras(bundle);
            intent.putExtra("name", columnName);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //点击事件后台上传文件
    private void sendFileHereToOss(final File file, final String name, final boolean is, final String realname, final boolean isFile, final String data) {
        // Starts one asynchronous upload. is marks a batch item, realname is the display name of a
        // media entry, and isFile marks a document whose display name comes from data.
        String path = file.getPath();
        oss = OssManager.getInstance(this).getOss();
        // The object key is companyid/name in a fixed bucket, so uploads with equal names map to
        // the same key.
        put = new PutObjectRequest("bangwo8", LoginMessage.getInstance().companyid + "/" + name, path);     // 唯一标记uri
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream");
        // The Content-Disposition header marks the object as an attachment with the object name as
        // its filename.
        metadata.setHeader("Content-Disposition", "attachment;filename=" + name);     // 固定唯一标记uri
        put.setMetadata(metadata);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Progress is posted only for names that Utils.imgLocation accepts or for
                // documents. The percent uses long math: 512000 of 2048000 bytes gives 25.
                if (Utils.imgLocation(name) || isFile) {
                    int i = (int) (currentSize * 100 / totalSize);
                    Message message = new Message();
                    message.what = 8;
                    Bundle bundle = new Bundle();
                    bundle.putInt("baifen", i);
                    message.setData(bundle);
                    uploadHandler.sendMessage(message);
                }

            }
        });
        // Results reach the screen only through uploadHandler messages, never by touching views
        // here.
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Counted before branching, so m_count - 1 equals the number of finished uploads
                // in the batch.
                m_count++;
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // Document: the entry is added to enclosers and to pathList so message 11 can hand
                // it to otherFragment.
                if (isFile) {
                    WorkFIle workFIle = new WorkFIle();
                    workFIle.name = data;
                    // The remote uri is a fixed host prefix plus companyid/name, matching the
                    // object key; datetime is the local time of success as yyyy-MM-dd HH:mm:ss.
                    workFIle.uri = "https://oss.files.example/" + LoginMessage.getInstance().companyid + "/" + name;
                    long currentTimeMillis = System.currentTimeMillis();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    workFIle.datetime = format.format(new Date(currentTimeMillis));
                    enclosers.add(workFIle);
                    pathList.add(workFIle);
                    uploadHandler.sendEmptyMessage(11);
                } else {

                    if (is) {
                        WorkFIle workFIle = new WorkFIle();
                        workFIle.name = realname;
                        workFIle.uri = "https://oss.files.example/" + LoginMessage.getInstance().companyid + "/" + name;
                        long currentTimeMillis = System.currentTimeMillis();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        workFIle.datetime = format.format(new Date(currentTimeMillis));
                        enclosers.add(workFIle);
                        linshi.add(workFIle);
                        // With 3 queued items, after the first success m_count is 2 and 1 != 3, so
                        // index 1 uploads next and message 1 updates the text. After the third,
                        // m_count is 4 and 3 == 3 ends the batch with 12 for a retry or 5
                        // otherwise.
                        if ((m_count - 1) == pathList.size()) {
                            if (isdel) {
                                uploadHandler.sendEmptyMessage(12);
                            } else {
                                uploadHandler.sendEmptyMessage(5);
                            }
                        } else {
                            updataImage(m_count - 1);
                            uploadHandler.sendEmptyMessage(1);
                        }
                    } else {
                        WorkFIle workFIle = new WorkFIle();
                        workFIle.name = realname;
                        workFIle.uri = "https://oss.files.example/" + LoginMessage.getInstance().companyid + "/" + name;
                        long currentTimeMillis = System.currentTimeMillis();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        workFIle.datetime = format.format(new Date(currentTimeMillis));
                        enclosers.add(workFIle);
                        linshi.add(workFIle);
                        // Single media upload; message 2 refreshes the image fragment.
                        uploadHandler.sendEmptyMessage(2);
                    }
                }


            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Failures are counted too, so a batch moves past a failed item instead of
                // stopping.
                m_count++;
                // 请求异常。
                if (clientExcepion != null) {
                    // 本地异常，如网络异常等。
                    if (!clientExcepion.isCanceledException()) {
                        // A canceled request posts nothing. Other client errors report 7 for a
                        // single upload and 6 for a batch item.
                        if (!is) {
                            uploadHandler.sendEmptyMessage(7);
                        } else {
                            uploadHandler.sendEmptyMessage(6);
                        }

                    }
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常。
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    // Service errors are logged and reported with the same split between 7 and 6.
                    if (!is) {
                        uploadHandler.sendEmptyMessage(7);
                    } else {
                        uploadHandler.sendEmptyMessage(6);
                    }

                }
            }

        });
    }


    @Override
    protected void onDestroy() {
        // Static lists are cleared so the next opening starts empty, pending uploadHandler
        // messages are dropped, and the EventBus registration from onCreate is undone.
        super.onDestroy();
        workimage.clear();
        docx.clear();
        pdf.clear();
        pptx.clear();
        xlsx.clear();
        qita.clear();
        pathList.clear();
        uploadHandler.removeCallbacksAndMessages(null);
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // TAKE_PICTURE_TO needs both of its first two grants; anything less gives a toast and
        // nothing else.
        if (requestCode == TAKE_PICTURE_TO) {
            if (grantResults.length < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED
                    || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.permissions));
            }
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // Album permission granted: opens the picker for up to 100 images and videos. Its
            // result comes back with REQUEST_LIST_CODE to the picker branch of onActivityResult.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImagePicker.getInstance()
                        .setTitle(MyApplication.getContext().getString(R.string.xiangceyushipin))//设置标题
                        .showImage(true)//设置是否展示图片
                        .showVideo(true)//设置是否展示视频
                        .setMaxCount(100)//设置最大选择图片数目
                        .setImageLoader(new GlideLoader())//设置自定义图片加载器
                        .start(WorkOrderEnclosure.this, REQUEST_LIST_CODE);// REQUEST_LIST_CODE为Intent调用的requestCode
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.permissions));
            }
        } else if (requestCode == 100) {
            // Request 100 expects grants for storage, recording and camera, in that order. sum
            // counts denials, and only zero opens CameraActivity with relative save folders under
            // request code 100.
            int sum = 0;
            if (grantResults.length >= 1) {
                int writeResult = grantResults[0];
                //读写内存权限
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED;
                if (!writeGranted) {
                    sum++;
                }
                //录音权限
                int recoderResult = grantResults[1];
                boolean recoderGranted = recoderResult == PackageManager.PERMISSION_GRANTED;
                if (!recoderGranted) {
                    sum++;
                }
                //相机权限
                int cameraResult = grantResults[2];
                boolean cameraGranted = cameraResult == PackageManager.PERMISSION_GRANTED;
                if (!cameraGranted) {
                    sum++;
                }
                if (sum == 0) {
                    Intent intent = new Intent(this, CameraActivity.class);
                    //上传视频路径
                    intent.putExtra("cameraVideoPath", "bangya/work/video");
                    //上传图片路径
                    intent.putExtra("cameraImagePath", "bangya/work/image");
                    startActivityForResult(intent, 100);
                } else {
                    Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.notifyMsg), Toast.LENGTH_SHORT).show();
                }
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Fujiantongzhi fujiantongzhi) {
        // XUANZE shows the cancel button in place of go, SHANCHU restores go, and other types
        // change nothing.
        int type = fujiantongzhi.getType();
        if (type == Fujiantongzhi.XUANZE) {
            quxiao.setVisibility(View.VISIBLE);
            go.setVisibility(View.GONE);
        } else if (type == Fujiantongzhi.SHANCHU) {
            quxiao.setVisibility(View.GONE);
            go.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void filedele(WorkFIle workFIle) {
        // Removes the first enclosers entry whose name equals the given one. Matching is by name,
        // so with duplicate names only the earliest matching entry is removed.
        for (Iterator<WorkFIle> it = enclosers.iterator(); it.hasNext(); ) {
            WorkFIle value = it.next();    //必须先next()，才可以remove()
            if (value.name.equals(workFIle.name)) {
                it.remove();
                break;
            }
        }
    }


    @Override
    public void showMessage(WorkFIle workFIle) {
        // Performs the same first-match removal by name as filedele.
        for (Iterator<WorkFIle> it = enclosers.iterator(); it.hasNext(); ) {
            WorkFIle value = it.next();    //必须先next()，才可以remove()
            if (value.name.equals(workFIle.name)) {
                it.remove();
                break;
            }
        }
    }
}
