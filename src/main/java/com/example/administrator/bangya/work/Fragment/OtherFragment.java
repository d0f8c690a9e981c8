/*
 * Runs the attachment list for one group of work-order files: it shows, selects, deletes and saves
 * the entries of the static list WorkOrderEnclosure.qita. Long-pressing a row enters selection
 * mode. Checked files collect in the shared FileSelecteddelt selection, while their row positions
 * go in a local list. Deleting removes entries from the static list and reports each one to the
 * host activity through GoBackFileinfo. Saving walks the selection one item at a time, either
 * copying a local file or downloading a URL in an AsyncTask, with the count field tracking
 * progress. Selection-mode changes are exchanged with other subscribers as Fujiantongzhi events on
 * EventBus.
 */
package com.example.administrator.bangya.work.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.QITaAdapter;
import com.example.administrator.bangya.tintdialog_box_class.DangeDelete;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.WorkOrderEnclosure;
import com.example.administrator.bangya.work.bean.Fujiantongzhi;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.modlue.visittask_modlue.visittask.FileSelecteddelt;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements FujiandeleteCall through queding() and DangeDelete through delete(). Both callbacks
 * are registered on tintDialog in initView.
 */
public class OtherFragment extends Fragment implements View.OnClickListener,  FujiandeleteCall, DangeDelete {
    private ListView listview;
    private QITaAdapter qiTaAdapter;
    private LayoutInflater layoutinflater;
    private View view;
    /**
     * Row index captured by the adapter's delete callback, and read later by delete() once the
     * dialog answers.
     */
    public int pos;
    private TextView shanchu;
    private TextView xiazai;
    private CheckBox checkBox;
    private TextView quanxuan;
    private TintDialog tintDialog;
    /**
     * When true, both the per-row delete and the batch delete are ignored; saving is still
     * allowed.
     */
    private boolean system;
    private View piliangxiugai;
    /**
     * Positions of checked rows, used only to count the selection and drive the select-all
     * checkbox. The files themselves live in FileSelecteddelt.
     */
    private  List<Integer>list=new ArrayList<>();
    private AlertDialog dialog;
    private TextView dialogText;
    /**
     * One-based number of the item being saved. Item n has index n-1, and the run ends once
     * count-1 equals the selection size. For example, with 3 items it runs while count is 1, 2 and
     * 3, then resets to 1.
     */
    private int count=1;
    private  OtherFragment.GoBackFileinfo goBackinfo;
    private boolean isread;

    // Implemented by the host activity to be told about removed attachments
    public interface GoBackFileinfo {
        public void filedele(WorkFIle file);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        System.out.println("LeftFragment--->onAttach");
        // The host activity must implement GoBackFileinfo, or this cast throws ClassCastException
        // when the fragment attaches.
        this.goBackinfo = (OtherFragment.GoBackFileinfo) activity;
    }

    /**
     * Meant to be called by the host before the user acts, since system is checked on every
     * delete.
     */
    public void setread(boolean isread,boolean system) {
        this.isread = isread;
        this.system = system;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutinflater = inflater;
        view = inflater.inflate(R.layout.fragment_other, container, false);
        initView();
        /**
         * 订阅一对多观察者
         */
        if (!EventBus.getDefault().isRegistered(this)) {
            // The guard matters because onCreateView can run again for the same instance while
            // unregistering waits for onDestroy, and EventBus throws if a subscriber registers
            // twice.
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initView() {
        tintDialog = new TintDialog(getActivity());
        tintDialog.setFujiandeleteCall(this);
        tintDialog.setDangeDelete(this);
        shanchu = (TextView) view.findViewById(R.id.shanchu);
        shanchu.setOnClickListener(this);
        xiazai = (TextView) view.findViewById(R.id.xiazai);
        xiazai.setOnClickListener(this);
        checkBox = (CheckBox) view.findViewById(R.id.check);
        checkBox.setOnClickListener(this);
        quanxuan = (TextView) view.findViewById(R.id.quanxuan);
        piliangxiugai = (View) view.findViewById(R.id.piliangxiugai);
        listview = (ListView) view.findViewById(R.id.qitalistview);
        // The adapter is built on the same static qita list that delete and queding modify, so
        // every removal is followed by ref(qita).
        qiTaAdapter = new QITaAdapter(layoutinflater, WorkOrderEnclosure.qita, getActivity(), false, 2);
        qiTaAdapter.setOnClickChecke(new QITaAdapter.OnClickChecke() {
            @Override
            public void back(int post, boolean ischeck) {
                // Adding a position fills in the select-all checkbox once all rows are checked.
                // For example, 4 of 4 checked sets it on.
                if (ischeck == true) {
                    list.add(post);
                    FileSelecteddelt.getInstance().addImageToSelectList(WorkOrderEnclosure.qita.get(post));
                    if (list.size() == WorkOrderEnclosure.qita.size()) {
                        checkBox.setChecked(true);
                    }
                    quanxuan.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan), list.size())));
                } else {
                    // Integer.valueOf makes this remove by value rather than by index, so position
                    // 2 is removed even if it is stored first.
                    list.remove(Integer.valueOf(post));
                    FileSelecteddelt.getInstance().addImageToSelectList(WorkOrderEnclosure.qita.get(post));
                    if (list.size() == 0) {
                        checkBox.setChecked(false);
                        quanxuan.setText("");
                    }

                }
            }

            @Override
            public void delete(int post) {
                // Stores the row first so that delete() knows which entry to drop, then asks for
                // confirmation.
                if (!system){
                    pos = post;
                    tintDialog.tint14("确定删除所选附件吗?",MyApplication.getContext().getString(R.string.shanchubukehuifu));
                }
            }
        });
        listview.setAdapter(qiTaAdapter);
        listview.setDivider(null);
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Switches the adapter into checkbox mode and shows the batch bar. The XUANZE
                // notice tells other subscribers that selection began.
                qiTaAdapter.selected(true);
                piliangxiugai.setVisibility(View.VISIBLE);
                Fujiantongzhi fujiantongzhi = new Fujiantongzhi();
                fujiantongzhi.setType(fujiantongzhi.XUANZE);
                EventBus.getDefault().post(fujiantongzhi);
                // Returning false leaves the long press unconsumed, so the list may still deliver
                // an ordinary click for it.
                return false;
            }
        });
    }

    /**
     * Leaves selection mode when a cancel notice is posted.
     *
     * @param fujiantongzhi
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Fujiantongzhi fujiantongzhi) {
        if (fujiantongzhi.getType() == fujiantongzhi.QUXIAO) {
            qiTaAdapter.selected(false);
            piliangxiugai.setVisibility(View.GONE);
            checkBox.setChecked(false);
            quanxuan.setText("");
            list.clear();
        }
    }

    /**
     * Both ref and add hand the list straight to the adapter without touching the selection state.
     */
    public void ref(List<WorkFIle> list) {
        qiTaAdapter.ref(list);
    }

    public void add(List<WorkFIle> list) {
        qiTaAdapter.add(list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.check) {//全选
            if (checkBox.isChecked()) {
                list.clear();
                // quanxuan() returns the positions the adapter marked, and they replace the local
                // list so the count shown matches.
                list.addAll(qiTaAdapter.quanxuan());
                quanxuan.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan), list.size())));
            } else {
                list.clear();
                qiTaAdapter.quxiaoquanxuan();
                quanxuan.setText("");
            }
        } else if (view.getId() == R.id.shanchu) {//删除
            // Deletion needs a non-empty FileSelecteddelt selection, not just checked rows in the
            // local list.
            if (!system) {
                List<WorkFIle> arri1 = FileSelecteddelt.getInstance().getmSelectImages();
                if (arri1.size() > 0) {
                    tintDialog.tint13("确定删除所选附件吗?",MyApplication.getContext().getString(R.string.shanchubukehuifu));
                }
            }

        } else if (view.getId() == R.id.xiazai) {//下载
            List<WorkFIle> images = FileSelecteddelt.getInstance().getmSelectImages();
            if (images.size() > 0) {
                // The progress text starts at item 1, for example "1/3" for three selected files,
                // followed by the saving string.
                tintDialog(""+count+"/"+images.size()+MyApplication.getContext().getString(R.string.baocunzhong));
                updataImage(count-1);
            }
        }
    }
    private void tintDialog(String str) {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.login_dialog, null);
        dialog=new AlertDialog.Builder(getActivity()).setView(inflate).show();
        Window window = dialog.getWindow();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog is 57% of the display width, for example 615 px on a 1080 px screen.
        layoutParams.width = (int) (display.getWidth() * 0.57);
        window.setAttributes(layoutParams);
        //设置点击外面无效,
        dialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled by the user, so only the save loop's dismiss() closes it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        dialogText = (TextView) inflate.findViewById(R.id.text2);
        dialogText.setText(str);

    }
    @Override
    public void queding() {
        // Batch delete: each selected file still in qita is removed and reported to the host.
        // Files already gone are skipped, so the host is not told twice.
        List<WorkFIle> images = FileSelecteddelt.getInstance().getmSelectImages();
        for (int i = 0; i < images.size(); i++) {
            if (WorkOrderEnclosure.qita.contains(images.get(i))) {
                WorkOrderEnclosure.qita.remove(images.get(i));
                goBackinfo.filedele(images.get(i));
            }
        }
        FileSelecteddelt.getInstance().cler();
        // Marks the work order as changed, and then leaves selection mode the same way not() does.
        WorkOrderInfo_company.modify = true;
        qiTaAdapter.ref(WorkOrderEnclosure.qita);
        qiTaAdapter.selected(false);
        piliangxiugai.setVisibility(View.GONE);
        checkBox.setChecked(false);
        quanxuan.setText("");
        list.clear();
        Fujiantongzhi fujiantongzhi = new Fujiantongzhi();
        fujiantongzhi.setType(fujiantongzhi.SHANCHU);
        EventBus.getDefault().post(fujiantongzhi);

    }

    /**
     * Deletes the single row whose index the adapter's delete callback stored in pos.
     */
    @Override
    public void delete() {
        //删除全局的
        goBackinfo.filedele(WorkOrderEnclosure.qita.get(pos));
        // The entry is read and reported to the host before removal, because after remove(pos) the
        // same index points at the next file.
        WorkOrderEnclosure.qita.remove(pos);
        WorkOrderInfo_company.modify = true;
        qiTaAdapter.ref(WorkOrderEnclosure.qita);
    }

    /**
     * Saves selection item i. A local file is copied and the method recurses synchronously to the
     * next index, while a URL hands over to setSaveVideo, whose onPostExecute continues the loop.
     */
    private void updataImage(int i) {
        List<WorkFIle> images = FileSelecteddelt.getInstance().getmSelectImages();
        // Any uri containing "http", anywhere in the string, is treated as remote.
        if (images.get(i).uri.contains("http")){
            setSaveVideo(images.get(i));
        }else {
            // A failed copy still advances count and shows the failure text, so one bad file does
            // not stop the rest.
            String path = Environment.getExternalStorageDirectory().getPath()+"/bangya/work/fujian";
            if (Utils.copyFile(images.get(i).uri,path,"/"+images.get(i).name)) {
                count++;
                File file = new File(path+"/"+images.get(i).name);
                Uri uri=Uri.fromFile(file);
                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
                // On the last item the dialog closes, count goes back to 1, and not() clears the
                // selection.
                if (count-1==images.size()){
                    dialog.dismiss();
                    count=1;
                    not();
                }else {
                    updataImage(count-1);
                }
            } else {
                count++;
                if (count-1==images.size()){
                    dialog.dismiss();
                    count=1;
                    not();
                }else {
                    dialogText.setText(count+"/"+images.size()+MyApplication.getContext().getString(R.string.baocunshibai));
                    updataImage(count-1);
                }
            }
        }
    }
    public void setSaveVideo(WorkFIle workFIle) {
        String path = Environment.getExternalStorageDirectory().getPath()+"/bangya/work/fujian";
        // The download runs off the main thread. onProgressUpdate and onPostExecute run on the
        // main thread, so they may touch dialogText and dialog.
        new AsyncTask<String, String,Integer>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Integer doInBackground(String... strings) {
                int p=1;
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The saved name is the last "/" segment of the URL. For example,
                // ".../files/a.mp4" gives "a.mp4", so two URLs ending in the same name write to
                // the same file.
                String[] split = workFIle.uri.split("\\/");
                String end=split[split.length-1];
                String qiyou=path+"/"+end;
                int FileSize = 0;
                File file1=new File(qiyou);
                long length = 0;
                URLConnection urlConnection=null;
                InputStream inputStream=null;
                OutputStream outputStream=null;
                try {
                    //获取链接
                    URL url=new URL(workFIle.uri);
                    //打开链接
                    urlConnection=url.openConnection();
                    urlConnection.connect();
                    //获取链接之后的大小
                    FileSize = urlConnection.getContentLength();
                    // The body is read through a second stream from url.openStream(), separate
                    // from urlConnection, which here supplies only the size.
                    inputStream=new BufferedInputStream(url.openStream(),8192);
                    file1.createNewFile();
                    outputStream=new FileOutputStream(file1);
                    byte[] bytes=new byte[1024];
                    int len=0;
                    while ((len=inputStream.read(bytes))!=-1){
                        length+=len;
                        //获取进度
                        if (FileSize > 0) {
                            // Percent of bytes received. For example, 512 of 2048 bytes gives 25.
                            int progree= (int) (length*100/FileSize);
                            publishProgress(progree+"");
                        }
                        outputStream.write(bytes,0,len);
                    }
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    p = -1;
                } finally {
                    try {
                        if (outputStream!=null) outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (inputStream!=null) inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only HTTP connections have disconnect(), so other URLConnection types are
                    // just left to their closed streams.
                    if (urlConnection instanceof HttpURLConnection) {
                        ((HttpURLConnection) urlConnection).disconnect();
                    }
                }
                // An exception returns -1, and so do no size and fewer bytes than announced.
                if (FileSize == 0||(length<FileSize)) {
                    p = -1;
                }
                return p;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                // values[0] is the percent string from publishProgress, shown after the saving
                // text.
                dialogText.setText(MyApplication.getContext().getString(R.string.baocunzhong)+values[0]+"%");

            }

            @Override
            protected void onPostExecute(Integer reuslt) {
                super.onPostExecute(reuslt);
                // -1 marks a failed download and 1 a successful one. Both advance count and either
                // finish the run or call updataImage for the next index.
                switch (reuslt){
                    case -1:
                        count++;
                        List<WorkFIle> images = FileSelecteddelt.getInstance().getmSelectImages();
                        if (count-1==images.size()){
                            dialog.dismiss();
                            count=1;
                            not();
                        }else{
                            dialogText.setText(count+"/"+images.size()+MyApplication.getContext().getString(R.string.baocunshibai));
                            updataImage(count-1);
                        }
                        break;
                    case 0:
                        count++;
                        List<WorkFIle> images1 = FileSelecteddelt.getInstance().getmSelectImages();
                        if (count-1==images1.size()){
                            dialog.dismiss();
                            not();
                            count=1;

                        }else {
                            updataImage(count-1);
                        }

                        break;
                    case 1:
                        List<WorkFIle> images2 = FileSelecteddelt.getInstance().getmSelectImages();
                        // The file name is rebuilt exactly as doInBackground built it, so the
                        // media-scanner broadcast points at the file just written.
                        String[] saved = workFIle.uri.split("\\/");
                        File file = new File(path+"/"+saved[saved.length-1]);
                        Uri uri=Uri.fromFile(file);
                        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
                        count++;
                        if (count-1==images2.size()){
                            dialog.dismiss();
                            count=1;
                            not();
                        }else {
                            dialogText.setText(count+"/"+images2.size()+MyApplication.getContext().getString(R.string.baocunchenggong));
                            updataImage(count-1);
                        }
                        break;
                }
            }
        }.execute();
    }

    /**
     * Ends selection mode after saving. It clears the shared selection, resets the checkbox, label
     * and positions, and posts the same SHANCHU notice that queding posts.
     */
    private void not() {
        FileSelecteddelt.getInstance().cler();
        qiTaAdapter.selected(false);
        piliangxiugai.setVisibility(View.GONE);
        checkBox.setChecked(false);
        quanxuan.setText("");
        list.clear();
        Fujiantongzhi fujiantongzhi = new Fujiantongzhi();
        fujiantongzhi.setType(fujiantongzhi.SHANCHU);
        EventBus.getDefault().post(fujiantongzhi);
    }
}
