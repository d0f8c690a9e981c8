/*
 * Shows work-order attachments grouped under four fixed headings, with one child list per heading
 * supplied in the same order. Each child row maps the file's uri to a local path on external
 * storage. If that file exists, the row offers viewing. Otherwise it offers a download and, when
 * no size is cached yet, asks UploadAliyun for the size, which is stored in the "workinfocount"
 * preferences under the file name and pushed back through a Handler. Tapping download streams the
 * file to disk in an AsyncTask, and because views are recycled, async results only touch a row
 * whose tag still equals their path.
 */
package com.example.administrator.bangya.adapter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.UploadAliyun;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MyExpandableListView extends BaseExpandableListAdapter {

    /**
     * The group index selects both the heading and the icon in getChildView. childs needs at least
     * four lists in this order, because getChildrenCount indexes it by group.
     */
    private String groups[] = {"WORD", "PPT", "EXCEL", "PDF"};
    private List<List<WorkFIle>> childs = new ArrayList<>();
    LayoutInflater layoutInflater;
    Context context;
    UploadAliyun uploader = new UploadAliyun(MyApplication.getContext());
    public MyExpandableListView(LayoutInflater layoutInflater, Context context, List<List<WorkFIle>> childs) {
        this.layoutInflater = layoutInflater;
        this.context = context;
        this.childs = childs;
    }


    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public int getChildrenCount(int i) {
        return childs.get(i).size();
    }

    @Override
    public Object getGroup(int i) {

        return groups[i];
    }

    @Override
    public Object getChild(int i, int i1) {
        return childs.get(i).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the positions themselves, so they stay stable only while the lists are not
        // changed under the adapter.
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {


        if (view==null){
            view = layoutInflater.inflate(R.layout.workorderfileyiji, null);
        }
        TextView text = view.findViewById(R.id.tv_group);
        text.setText(groups[i]);
        return view;
    }

    @Override
    public View getChildView(final int i, final int i1, boolean b, View view, ViewGroup viewGroup) {
        if (view==null){
            view = layoutInflater.inflate(R.layout.workorderfileerji, null);
        }
        final ImageView imageView = view.findViewById(R.id.imageview);
        // The icon follows the order of groups. Index 3 (PDF) uses the generic attachment icon.
        if (i==0){
            imageView.setImageResource(R.mipmap.word);
        }else if (i ==1){
            imageView.setImageResource(R.mipmap.ppt);
        }else  if (i ==2){
            imageView.setImageResource(R.mipmap.excel);
        }else if (i ==3){
            imageView.setImageResource(R.mipmap.qitafujian);
        }

        final TextView name = view.findViewById(R.id.name);
        final TextView shijian = view.findViewById(R.id.shijian);
        shijian.setText(childs.get(i).get(i1).datetime);
        final  TextView displayerWefiles = view.findViewById(R.id.operation);
        final ProgressBar pb = view.findViewById(R.id.progressBar);
        final TextView daxiao = view.findViewById(R.id.daxiao);
        final TextView baifen = view.findViewById(R.id.baifen);
        // Every attachment goes into one shared folder. mkdir creates only the last level, so it
        // succeeds only if the parent folders already exist; the download task later uses mkdirs.
        String path = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "bangya"+File.separator+"work"+File.separator+"fujian";

        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        // The local name is the last segment of the uri after splitting on '/'. For example, a uri
        // ending in "/docs/a.pdf" maps to ".../fujian/a.pdf", so two files with the same last
        // segment share one local file.
        String[] split = childs.get(i).get(i1).uri.split("\\/");

        final String workname = path+File.separator+split[split.length-1];
        // The tag records which file this recycled view currently shows. Each async callback below
        // compares its path with the tag before changing the row.
        displayerWefiles.setTag(workname);
        if (new File(workname).exists()){
            pb.setVisibility(View.GONE);
            displayerWefiles.setText("查看");
            SharedPreferences countSpf = MyApplication.getContext().getSharedPreferences("workinfocount",Context.MODE_PRIVATE);
            String count =countSpf.getString(childs.get(i).get(i1).name,"");
            daxiao.setText(count);
        }else {
            pb.setVisibility(View.VISIBLE);
            final UploadAliyun uploader = new UploadAliyun(MyApplication.getContext());
            displayerWefiles.setText("下载");
            // Strips the storage host prefix so the uploader gets the path relative to that host.
            String downUrl = childs.get(i).get(i1).uri.replaceAll("https://oss.vendor.example/","");
            SharedPreferences countSpf = MyApplication.getContext().getSharedPreferences("workinfocount",Context.MODE_PRIVATE);
            String count =countSpf.getString(childs.get(i).get(i1).name,"");
            // The size is requested only once per file name. After that, the cached text is shown
            // without a request.
            if (count.equals("")){
                uploader.downloud(downUrl);
            }else {
                daxiao.setText(count);
            }

            // The Handler is created on the binding thread, so the size callback's message brings
            // the UI update back to that thread. It rereads the cached size and writes it only if
            // the row still shows this file.
            final Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    SharedPreferences countSpf = MyApplication.getContext().getSharedPreferences("workinfocount",Context.MODE_PRIVATE);
                    String count = countSpf.getString(childs.get(i).get(i1).name,"");
                    if (workname.equals(displayerWefiles.getTag())) {
                        daxiao.setText(count);
                    }
                    return false;
                }
            });

            // Each bind uses its own uploader, so its callback stores the size under this
            // row's name.
            uploader.setReturntopictureurl(new UploadAliyun.Returntopictureurl() {
                @Override
                public void urls(int real) {
                    String count = "";
                    // Sizes above 1024 are shown in whole kb using integer division, so 5000 gives
                    // "4kb". Sizes of 1024 or less stay in bytes, so 1024 gives "1024b".
                    if (real>1024){

                        count = (real/1024)+"kb";
                    }else {
                        count = real+"b";
                    }
                    SharedPreferences countSpf = MyApplication.getContext().getSharedPreferences("workinfocount",Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = countSpf.edit();
                    edit.putString(childs.get(i).get(i1).name,count);
                    edit.commit();
                  handler.sendEmptyMessage(1);
                }
            });
        }
        name.setText(childs.get(i).get(i1).name);
        displayerWefiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's label is the state. The view label opens the local file, and any
                // other label starts a download.
                if (displayerWefiles.getText().equals("查看")) {
                    File file = new File(workname);
                    wps(file);
                }else {new AsyncTask<String,String,Integer>(){

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Integer doInBackground(String... strings) {
                        String[] split = childs.get(i).get(i1).uri.split("\\/");
                        String fileName = split[split.length - 1];
                        long downloadSize = 0;
                        int ret = 0;
                        // Uses mkdirs here, so any missing parent folders are created too.
                        File file = new File(path);
                        if (!file.exists())
                            file.mkdirs();
                        //保存下载内容的本地文件
                        File imageFile = new File(path+File.separator+fileName);

                        // If the file already exists, the task returns 0, which shows no toast and
                        // leaves the row unchanged.
                        if (!imageFile.exists()){
                            //new一个URL对象
                            URL url;
                            InputStream in = null;
                            OutputStream out = null;
                            try {
                                url = new URL(childs.get(i).get(i1).uri);
                                URLConnection connection = url.openConnection();
                                connection.connect();
                                // The content length drives both progress and the completeness
                                // check below. getContentLength returns -1 when the server does
                                // not report a length, and progress is then skipped.
                                ret = connection.getContentLength();
                                in = new BufferedInputStream(url.openStream(), 8192);
                                imageFile.createNewFile();
                                out = new FileOutputStream(imageFile);
                                //创建字节流
                                byte[] bs = new byte[1024];
                                int len;
                                while ((len = in.read(bs)) != -1)
                                {

                                    downloadSize += len;
                                    if (ret > 0)
                                    {
                                        // For example, 51200 of 102400 bytes gives 50.
                                        // downloadSize is a long, so the multiplication does not
                                        // overflow for large files.
                                        int progress = (int) (downloadSize * 100 / ret);
                                        publishProgress(String.valueOf(progress));
                                    }
                                    out.write(bs,0,len);
                                }
                                out.flush();
                                out.close();
                                in.close();
                            }
                            catch (Exception e)
                            {
                                // On any error the partial file is deleted, so a later bind does
                                // not treat it as downloaded, and -1 reports the failure.
                                e.printStackTrace();
                                imageFile.delete();
                                return -1;
                            }
                            finally
                            {
                                try { if (out != null) out.close(); } catch (Exception ignored) {}
                                try { if (in != null) in.close(); } catch (Exception ignored) {}
                            }

                        }
                        else
                        {
                            return 0;
                        }
                        // A reported length of 0, or fewer bytes than reported, counts as a
                        // failure and removes the file. An unreported length of -1 passes this
                        // check.
                        if (ret == 0 || downloadSize < ret)
                        {
                            imageFile.delete();
                            return -1;
                        }
                        return 1;
                    }

                    @Override
                    protected void onProgressUpdate(String... values) {
                        super.onProgressUpdate(values);
                        // The progress update is skipped if the view has been recycled for another
                        // file.
                        if (workname.equals(displayerWefiles.getTag())) {
                            pb.setProgress(Integer.parseInt(values[0]));
                        }
                    }

                    @Override
                    protected void onPostExecute(Integer integer) {
                        super.onPostExecute(integer);
                        // On success, the row switches to the view state only if it still shows
                        // this file, but the toast appears either way. Result 0 shows nothing.
                        switch (integer){
                            case -1:
                                Utils.showShortToast(MyApplication.getContext(),"下载失败");
                                break;
                            case 1:
                                if (workname.equals(displayerWefiles.getTag())) {
                                    pb.setVisibility(View.GONE);
                                    displayerWefiles.setText("查看");
                                }
                                Utils.showShortToast(MyApplication.getContext(),"下载成功");
                                break;

                        }
                    }
                    }.execute();}
            }
        });


        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    //用WPS打开文件，未安装时跳转到应用市场
    public void wps(File file) {
        // If the office app package is installed, the file opens in it. Otherwise a toast is shown
        // and the store listing for that package opens.
        if (isAvilible(context, "cn.wps.moffice_eng")) {
            toWps(file);
        } else {
            Intent intent = new Intent();
            Toast.makeText(context, "wps", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=cn.wps.moffice_eng");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }


    public void toWps(File files) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        ComponentName comp = new ComponentName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
        intent.setClassName(comp.getPackageName(), comp.getClassName());
        Uri uri = Uri.fromFile(files);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 检查手机上是否安装了指定的软件
    public boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // Collects the name of every installed package and then checks whether the given name
            // is among them. A null package list yields false.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }
}
