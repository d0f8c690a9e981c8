/*
 * Shows the work order's images from the static WorkOrderEnclosure.workimage list in a four-column
 * grid. The user can pick up to nine of them into the shared ImageSelecteddelt selection, then
 * save them to a folder on external storage or delete them. Grid taps, the select-all label and
 * the check box change that one selection, then refresh the adapter, the counter text and the
 * button icons through setImage. Saving walks the selection one item at a time, using the count
 * field as a 1-based cursor: URIs containing the media-storage host are downloaded in an AsyncTask
 * that continues from onPostExecute, and other URIs go through Utils.copyFile in place. After the
 * last item, not() resets everything, and deletion ends in queding after the TintDialog prompt.
 */
package com.example.administrator.bangya.work.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderMyRectAdapter;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Interface.onRecyclerViewItemLongClickListener;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.modlue.visittask_modlue.visittask.ImageSelecteddelt;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//工单已选图片页面
public class Choose_a_picture extends BaseActivity implements FujiandeleteCall, View.OnClickListener {

    /**
     * Grid adapter over the static workimage list; every selection change below calls
     * notifyDataSetChanged on it so the cells redraw.
     */
    WorkOrderMyRectAdapter adapter;
    /**
     * Deletion prompt; this activity registers itself as its FujiandeleteCall, so queding runs on
     * this instance.
     */
    private TintDialog tintDialog;
    /**
     * Read from the isread extra and only passed on to the adapter.
     */
    private boolean isread;

    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.selected)
    TextView selected;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.title)
    RelativeLayout title;
    @BindView(R.id.download)
    ImageView download;
    @BindView(R.id.xiazai)
    TextView xiazai;
    @BindView(R.id.download_layout)
    ConstraintLayout downloadLayout;
    @BindView(R.id.imagedelete)
    ImageView imagedelete;
    @BindView(R.id.shanchu)
    TextView shanchu;
    @BindView(R.id.delete_layout)
    ConstraintLayout deleteLayout;
    @BindView(R.id.bottom_layout)
    ConstraintLayout bottomLayout;
    @BindView(R.id.go_back)
    TextView goBack;
    @BindView(R.id.titletext)
    TextView titletext;
    private CheckBox checkBox;
    private TextView quanxuan;

    /**
     * From the system extra; when true, the delete buttons do nothing and setImage(true) leaves
     * the delete icon and text in their inactive look.
     */
    private boolean system;

    /**
     * A second pair of delete and save buttons, found by id in init and handled in onClick, next
     * to delete_layout and download_layout handled in onViewClicked.
     */
    private View shanchu1, xiazai1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_choose_a_picture);
        // Binding has to come before SetActivityHeight and init, which read statusBar, titletext,
        // recyclerView and the other bound fields.
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), statusBar);
        // Both extras default to false when the caller leaves them out.
        Intent intent = getIntent();
        isread = intent.getBooleanExtra("isread", false);
        system = getIntent().getBooleanExtra("system", false);
        titletext.setText("图片");
        init();
    }

    @Override
    protected void initView() {

    }

    /**
     * Finds the views not bound by annotation, makes this activity their click listener, and
     * builds the grid; the position tag passed to onItemClick is used directly as an index into
     * WorkOrderEnclosure.workimage.
     */
    private void init() {
        shanchu1 = findView(R.id.shanchu1);
        shanchu1.setOnClickListener(this);
        xiazai1 = findView(R.id.xiazai1);
        xiazai1.setOnClickListener(this);
        quanxuan = (TextView) findView(R.id.quanxuan);
        checkBox = (CheckBox) findView(R.id.check);
        checkBox.setOnClickListener(this);
        tintDialog = new TintDialog(Choose_a_picture.this);
        tintDialog.setFujiandeleteCall(this);
        recyclerView.setLayoutManager(new GridLayoutManager(MyApplication.getContext(), 4));
        adapter = new WorkOrderMyRectAdapter(WorkOrderEnclosure.workimage, this, isread, true, false, false);
        adapter.setOnItemClickListener(new onRecyclerViewItemLongClickListener() {
            @Override
            public void onItemClick(View v, int tag) {
                // The selection is capped at nine. When it is full, only a tap on an already
                // selected image reaches addImageToSelectList; a tap on any other image shows the
                // zuiduojiuzhang toast and changes nothing.
                if (ImageSelecteddelt.getInstance().getmSelectImages().size() == 9) {
                    if (ImageSelecteddelt.getInstance().getmSelectImages().contains(WorkOrderEnclosure.workimage.get(tag))) {

                        ImageSelecteddelt.getInstance().addImageToSelectList(WorkOrderEnclosure.workimage.get(tag));
                        adapter.notifyDataSetChanged();

                        // The check box mirrors whether every listed image is selected; with more
                        // than nine images the cap keeps it from ever becoming checked this way.
                        if (ImageSelecteddelt.getInstance().getmSelectImages().size() == WorkOrderEnclosure.workimage.size()) {
                            checkBox.setChecked(true);
                        } else {
                            checkBox.setChecked(false);
                        }
                        // Fills the selection size into the gongdanyixuan format string, passed
                        // through fromHtml so the string may carry markup.
                        quanxuan.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan),
                                ImageSelecteddelt.getInstance().getmSelectImages().size())));

                        if (ImageSelecteddelt.getInstance().getmSelectImages().size() > 0) {
                            setImage(true);
                        } else {
                            setImage(false);
                        }

                    } else {
                        Utils.showShortToastcen(MyApplication.getContext(), MyApplication.getContext().getString(R.string.zuiduojiuzhang));
                    }
                } else {

                    ImageSelecteddelt.getInstance().addImageToSelectList(WorkOrderEnclosure.workimage.get(tag));
                    adapter.notifyDataSetChanged();
                    if (ImageSelecteddelt.getInstance().getmSelectImages().size() == WorkOrderEnclosure.workimage.size()) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                    // Below the cap, an empty selection clears the counter text instead of showing
                    // zero.
                    if (ImageSelecteddelt.getInstance().getmSelectImages().size() == 0) {
                        quanxuan.setText("");
                    } else {
                        quanxuan.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan),
                                ImageSelecteddelt.getInstance().getmSelectImages().size())));
                    }
                    if (ImageSelecteddelt.getInstance().getmSelectImages().size() > 0) {
                        setImage(true);
                    } else {
                        setImage(false);
                    }
                }
            }

            @Override
            public void onItemLongClick(View v, int tag) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Handles the four views given click listeners in Choose_a_picture_ViewBinding.
     */
    @OnClick({R.id.go_back, R.id.selected, R.id.download_layout, R.id.delete_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finishAfterTransition();
                break;
            case R.id.selected:
                // The label text doubles as the toggle state: when it equals xuanze, select up to
                // nine images; otherwise clear the selection.
                if (selected.getText().equals(MyApplication.getContext().getString(R.string.xuanze))) {
                    if (ImageSelecteddelt.getInstance().getmSelectImages().size() != 9) {
                        // Adds unselected images in list order and stops as soon as nine are
                        // selected; with 12 images and 2 already picked, the first 7 unpicked ones
                        // are added.
                        for (int i = 0; i < WorkOrderEnclosure.workimage.size(); i++) {
                            if (!ImageSelecteddelt.getInstance().getmSelectImages().contains(WorkOrderEnclosure.workimage.get(i))) {
                                ImageSelecteddelt.getInstance().addImageToSelectList(WorkOrderEnclosure.workimage.get(i));
                                if (ImageSelecteddelt.getInstance().getmSelectImages().size() == 9) {
                                    break;
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    selected.setText(MyApplication.getContext().getString(R.string.quxiaoquanxuan));
                    setImage(true);
                } else {
                    ImageSelecteddelt.getInstance().cler();
                    adapter.notifyDataSetChanged();
                    selected.setText(MyApplication.getContext().getString(R.string.xuanze));
                    setImage(false);
                }
                break;
            case R.id.download_layout:
                List<WorkFIle> workFIleList = ImageSelecteddelt.getInstance().getmSelectImages();
                if (workFIleList.size() > 0) {
                    // The dialog must exist before updataImage, because the save loop writes to
                    // tipText and dismisses dialog. With count at 1 and 3 selected images this
                    // shows 1/3 plus baocunzhong, and saving starts at index 0.
                    tintDialog(count + "/" + workFIleList.size() + MyApplication.getContext().getString(R.string.baocunzhong));
                    updataImage(count - 1);
                }
                break;
            case R.id.delete_layout:
                // Deletion is offered only outside system mode and with something selected; the
                // removal itself happens in queding.
                if (!system) {
                    if (ImageSelecteddelt.getInstance().getmSelectImages().size() > 0) {
                        tintDialog.tint13("确定删除所选图片吗?", MyApplication.getContext().getString(R.string.shanchubukehuifu));
                    }
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        // The selection lives in a singleton, so clearing it here keeps it from carrying into the
        // next screen that uses it.
        ImageSelecteddelt.getInstance().cler();
    }

    /**
     * 1-based cursor for the save loop: item count - 1 is saved next, and the cursor goes back to
     * 1 after the last item.
     */
    private int count = 1;
    /**
     * Progress dialog and its text view, created by tintDialog and updated by the save loop.
     */
    private AlertDialog dialog;
    private TextView tipText;


    /**
     * Saves selected item i, then moves on. A copy advances count and recurses here; a download
     * returns at once and carries on from onPostExecute. With 3 selected: count 1 saves index 0,
     * count 2 index 1, count 3 index 2, then count 4 gives 3 == size, so the dialog closes, count
     * resets to 1 and not() clears the selection.
     */
    private void updataImage(int i) {

        List<WorkFIle> workOrder = ImageSelecteddelt.getInstance().getmSelectImages();

        // URIs containing this host are fetched over the network; anything else is handed to
        // Utils.copyFile as a source.
        if (workOrder.get(i).uri.contains("media-storage.example")) {
            setSaveVideo(workOrder.get(i));
        } else {
            String path = Environment.getExternalStorageDirectory().getPath() + "/图片下载";
            boolean b = Utils.copyFile(workOrder.get(i).uri, path, "/" + baseName(workOrder.get(i).name));
            // count advances whether or not the copy succeeds, so the rest of the selection is still tried.
            count++;
            if (b) {
                // Asks the media scanner to index the new file so media queries and gallery apps
                // pick it up.
                Uri fileUri = Uri.fromFile(new File(path + "/" + baseName(workOrder.get(i).name)));
                MyApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            }
            if (count - 1 == workOrder.size()) {
                dialog.dismiss();
                count = 1;
                not();
            } else {
                updataImage(count - 1);
            }
        }
    }


    /**
     * Keeps only the last path segment so the file lands directly in the save folder; a/b/c.jpg
     * gives c.jpg, and null stays null.
     */
    private static String baseName(String name) {
        return name == null ? null : new File(name).getName();
    }

    /**
     * true gives black text and the hover icons for saving, and for deleting too unless system is
     * set; false resets both to grey inactive, whatever system is.
     */
    public void setImage(boolean b) {
        if (b) {
            download.setImageResource(R.mipmap.dowanloadiconhover);
            xiazai.setTextColor(Color.parseColor("#000000"));
            if (!system) {
                imagedelete.setImageResource(R.mipmap.deleteiconhover);
                shanchu.setTextColor(Color.parseColor("#000000"));
            }

        } else {
            download.setImageResource(R.mipmap.dowan_icon_nor);
            imagedelete.setImageResource(R.mipmap.deleteicon_nor);
            xiazai.setTextColor(Color.parseColor("#BEBDBD"));
            shanchu.setTextColor(Color.parseColor("#BEBDBD"));
        }
    }


    /**
     * Resets the selection and every view that reflects it; runs when the last item of a save run
     * is done.
     */
    private void not() {
        ImageSelecteddelt.getInstance().cler();
        adapter.notifyDataSetChanged();
        quanxuan.setText("");
        checkBox.setChecked(false);
        setImage(false);
        selected.setText(MyApplication.getContext().getString(R.string.xuanze));
    }

    /**
     * Downloads entity.uri into the same folder that the copy branch uses, on a background thread,
     * and shows percent progress in tipText. In onPostExecute it advances count and either
     * continues with updataImage or ends the run the same way updataImage does.
     */
    public void setSaveVideo(WorkFIle entity) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/图片下载";
        new AsyncTask<String, String, Integer>() {
            @Override
            protected void onPreExecute() {//可用于做任务开始时准备工作，如显示进度提示条；
                super.onPreExecute();
            }

            @Override
            protected Integer doInBackground(String... params) {
                File file = new File(path);
                // mkdir creates only the last level, whose parent is the external storage root.
                if (!file.exists()) {
                    file.mkdir();
                }
                String filePath = path + "/" + baseName(entity.name);
                File myCaptureFile = new File(filePath);
                // Local byte total, separate from the count field used as the save cursor.
                long count = 0;
                int all = 0;
                InputStream is = null;
                OutputStream os = null;
                try {
                    URL url = new URL(entity.uri);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    all = conection.getContentLength();
                    is = new BufferedInputStream(url.openStream(), 8192);
                    myCaptureFile.createNewFile();
                    os = new FileOutputStream(myCaptureFile); //下载后的文件名
                    byte data[] = new byte[1024];  //下载文件的代码实现
                    int length;
                    while ((length = is.read(data)) != -1) {
                        count += length;
                        // Progress is published only when the server gave a positive length; with
                        // all = 2048, after 1024 bytes it is 50.
                        if (all > 0) {
                            int progress = (int) (count * 100 / all);
                            publishProgress("" + progress); //可用于更新下载进度
                        }
                        os.write(data, 0, length);
                    }
                    os.flush();
                    os.close();
                    is.close();
                } catch (Exception e) {
                    Log.e("Choose_a_picture", "download failed", e);
                    all = 0;
                } finally {
                    try {
                        if (is != null) is.close();
                    } catch (Exception ignored) {
                    }
                    try {
                        if (os != null) os.close();
                    } catch (Exception ignored) {
                    }
                }
                // A download is reported as complete only when it ended without an exception and
                // no fewer bytes arrived than the length the server gave (-1 when it gave none).
                // Any exception sets all to 0 and lands here as -1.
                if (all == 0 || count < all) {//下载不完整
                    // os is non-null only after the file was created and opened, so only a file
                    // this task wrote is deleted.
                    if (os != null) {
                        myCaptureFile.delete();
                    }
                    return -1;
                } else {
                    return 1;
                }
            }

            @Override
            protected void onProgressUpdate(String... values) {//来显示进度，值为上面publishProgress函数提供,可用于更新进度提示条；
                super.onProgressUpdate(values);
                // Runs on the UI thread; tipText comes from tintDialog, which has to run before
                // the download starts.
                tipText.setText(MyApplication.getContext().getString(R.string.baocunzhong) + values[0] + "%");
            }

            @Override
            protected void onPostExecute(Integer result) { //下载任务完成的回调，用于做一些清理现场的工作；
                super.onPostExecute(result);
                switch (result) {
                    // A failure still advances the cursor so the remaining items are tried; the
                    // text shows the next position followed by baocunshibai.
                    case -1:
                        count++;
                        List<WorkFIle> workFIle = ImageSelecteddelt.getInstance().getmSelectImages();
                        if (count - 1 == workFIle.size()) {
                            dialog.dismiss();
                            count = 1;
                            not();
                        } else {
                            tipText.setText(count + "/" + workFIle.size() + MyApplication.getContext().getString(R.string.baocunshibai));
                            updataImage(count - 1);
                        }
                        break;
                    case 0:
                        count++;

                        List<WorkFIle> workFIle1 = ImageSelecteddelt.getInstance().getmSelectImages();
                        if (count - 1 == workFIle1.size()) {
                            dialog.dismiss();
                            not();
                            count = 1;
                        } else {
                            updataImage(count - 1);
                        }
                        break;
                    case 1:

                        // Here the cursor still points at the item just saved, so count - 1 is its
                        // index; count is advanced only after the media scan broadcast.
                        List<WorkFIle> workFIle2 = ImageSelecteddelt.getInstance().getmSelectImages();
                        Uri fileUri = Uri.fromFile(new File(path + "/" + baseName(workFIle2.get(count - 1).name)));
                        MyApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        count++;
                        if (count - 1 == workFIle2.size()) {
                            dialog.dismiss();
                            count = 1;
                            not();
                        } else {
                            tipText.setText(count + "/" + workFIle2.size() + MyApplication.getContext().getString(R.string.baocunchenggong));
                            updataImage(count - 1);
                        }

                        break;
                }
            }
        }.execute();
    }

    /**
     * Shows a dialog 0.57 of the screen width wide, so a 1080 px screen gives 615 px. Touch
     * outside and the back key are both disabled, so it stays until the save loop dismisses it
     * after the last item.
     */
    private void tintDialog(String text) {
        LayoutInflater factory = LayoutInflater.from(Choose_a_picture.this);
        View view = factory.inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(Choose_a_picture.this).setView(view).show();
        Window window = dialog.getWindow(); //得到对话框
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.57); //宽度设置为屏幕的0.57
        window.setAttributes(p);
        dialog.setCanceledOnTouchOutside(false); // 外部点击不取消
        // 设置不能用返回键关闭对话框
        dialog.setCancelable(false);
        Window window4 = dialog.getWindow(); //得到对话框
        window4.setBackgroundDrawableResource(R.drawable.dialog_two);
        tipText = (TextView) view.findViewById(R.id.text2);
        tipText.setText(text);
    }


    /**
     * FujiandeleteCall callback. Removes each selected image found in workimage and posts one
     * Noticenworkorder of type IMAGEDELETEWOEK per removed image on EventBus. It then clears the
     * selection, hands the shortened list to the adapter through refs, sets the title from
     * selected_image with 0, resets the counter, check box and label, and sets
     * WorkOrderInfo_company.modify.
     */
    @Override
    public void queding() {
        List<WorkFIle> workFIles = ImageSelecteddelt.getInstance().getmSelectImages();
        // Loops over the selection rather than workimage, so removing from workimage inside the
        // loop doesn't shift the index being walked.
        for (int i = 0; i < workFIles.size(); i++) {
            if (WorkOrderEnclosure.workimage.contains(workFIles.get(i))) {
                WorkOrderEnclosure.workimage.remove(workFIles.get(i));
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.IMAGEDELETEWOEK);
                noticenworkorder.setWorkFIle(workFIles.get(i));
                EventBus.getDefault().post(noticenworkorder);
            }
        }
        ImageSelecteddelt.getInstance().cler();
        adapter.refs(WorkOrderEnclosure.workimage);
        titletext.setText(String.format(MyApplication.getContext().getString(R.string.selected_image), 0));
        quanxuan.setText("");
        checkBox.setChecked(false);
        WorkOrderInfo_company.modify = true;
        selected.setText(MyApplication.getContext().getString(R.string.xuanze));
        setImage(false);
    }

    /**
     * Handles the views wired in init: the select-all check box, plus the second delete and save
     * buttons, which repeat delete_layout and download_layout.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.check) {
            // A CheckBox has already toggled when its click is delivered, so checked means select
            // up to nine, and unchecked means clear.
            if (checkBox.isChecked()) {//勾上了checkbox

                if (ImageSelecteddelt.getInstance().getmSelectImages().size() != 9) {
                    for (int i = 0; i < WorkOrderEnclosure.workimage.size(); i++) {
                        if (!ImageSelecteddelt.getInstance().getmSelectImages().contains(WorkOrderEnclosure.workimage.get(i))) {//图片未选择
                            ImageSelecteddelt.getInstance().addImageToSelectList(WorkOrderEnclosure.workimage.get(i));
                            if (ImageSelecteddelt.getInstance().getmSelectImages().size() == 9) {
                                break;
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                selected.setText(MyApplication.getContext().getString(R.string.quxiaoquanxuan));
                quanxuan.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan),
                        ImageSelecteddelt.getInstance().getmSelectImages().size())));
                setImage(true);
            } else {
                ImageSelecteddelt.getInstance().cler();
                adapter.notifyDataSetChanged();
                selected.setText(MyApplication.getContext().getString(R.string.xuanze));
                setImage(false);
                quanxuan.setText("");
            }

        } else if (view.getId() == R.id.shanchu1) {
            if (!system) {
                if (ImageSelecteddelt.getInstance().getmSelectImages().size() > 0) {
                    tintDialog.tint13("确定删除所选图片吗?", MyApplication.getContext().getString(R.string.shanchubukehuifu));
                }
            }

        } else if (view.getId() == R.id.xiazai1) {
            List<WorkFIle> workFIleList = ImageSelecteddelt.getInstance().getmSelectImages();
            if (workFIleList.size() > 0) {
                tintDialog(count + "/" + workFIleList.size() + MyApplication.getContext().getString(R.string.baocunzhong));
                updataImage(count - 1);
            }
        }
    }
}
