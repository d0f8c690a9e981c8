package com.example.administrator.bangya.work.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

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
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.SpareForm;
import com.example.administrator.bangya.custom_field_layout.SparePartDataUpdate;
import com.example.administrator.bangya.im.activity.CameraActivity;
import com.example.administrator.bangya.im.utils.OssManager;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.utils.GlideLoader;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Adapter.HongGenduoAdapter;
import com.example.administrator.bangya.work.RequserValue;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.xzh.imagepicker.ImagePicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, SparePartDataUpdate {

    private OSS oss;
    private PutObjectRequest put;
    private OSSAsyncTask task;

    private Timeselector timeselector;
    private Timeselector timeselector1;
    private String timetags;
    public boolean isRead;

    private Activity activity;
    private String laiyuan;

    private String companyid;
    private String contatcsid;
    private String flow_id;
    private RecyclerView listview;
    private int position;
    private RequserValue requserValue;

    public List<Map<String, String>> list = new ArrayList<>();

    //选择时间
    private Map<String, DateSelected> dates = new HashMap<>();
    private Map<String, DateSelected> dates1 = new HashMap<>();
    private Map<String, DateSelected> companydates = new HashMap<>();
    private Map<String, DateSelected> companydates1 = new HashMap<>();
    private Map<String, DateSelected> contacdates = new HashMap<>();
    private Map<String, DateSelected> contacdates1 = new HashMap<>();
    private Map<String, Object> mm = new LinkedHashMap<String, Object>();

    private List<Map<String, String>> lists = new ArrayList<>();
    private int m_count = 1;

    List<String> pathList = new ArrayList<>();

    private Map<String, SpareForm> spareFormMap = new HashMap<>();

    private List<WorkOrder_macor> workhong = new ArrayList<>();
    List<WorkOrder_macor> wh = new ArrayList<>();

    public Map<String, Object> companymap = new LinkedHashMap<String, Object>();
    public Map<String, Object> companymaps = new LinkedHashMap<String, Object>();
    public Map<String, Object> contactermap = new LinkedHashMap<String, Object>();
    public Map<String, Object> contactermaps = new LinkedHashMap<String, Object>();
    public List<Workorder_Fileinfo> names = new ArrayList<>();
    private boolean checks = true;

    /**
     * Pushes the current companyid, contatcsid, mm and list into every SpareForm, so each one
     * works from the same values.
     */
    private void setZichan() {
        for (String userKey : spareFormMap.keySet()) {
            SpareForm spareForm = spareFormMap.get(userKey);
            spareForm.setshuju(companyid, contatcsid, mm, list);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 6) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Opens the picker for up to 100 images and videos and returns with request code
                // 0.
                ImagePicker.getInstance()
                        .setTitle(MyApplication.getContext().getString(R.string.xiangceyushipin))   //设置标题
                        .showImage(true)         //设置是否展示图片
                        .showVideo(true)         //设置是否展示视频
                        .setMaxCount(100)         //设置最大选择数目
                        .setImageLoader(new GlideLoader())  //设置自定义图片加载器
                        .start(activity, 0);
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.permissions));
            }
        } else if (requestCode == 100) {
            if (grantResults.length >= 1) {
                int cameraResult = grantResults[0];
                int writeResult = grantResults[1];
                int readResult = grantResults[2];
                boolean cameraRet = cameraResult == PackageManager.PERMISSION_GRANTED;
                boolean writeRet = writeResult == PackageManager.PERMISSION_GRANTED;
                boolean readRet = readResult == PackageManager.PERMISSION_GRANTED;
                //如果拒绝权限
                if (!cameraRet || !writeRet || !readRet) {
                    Toast.makeText(this, MyApplication.getContext().getString(R.string.notifyMsg), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(CreateWorkorder.this, CameraActivity.class);
                    // The capture paths are passed as relative folder names. CameraActivity
                    // returns under request code 100.
                    intent.putExtra("cameraVideoPath", "bangya/work/video");
                    intent.putExtra("cameraImagePath", "bangya/work/image");
                    startActivityForResult(intent, 100);
                }
            }
        } else if (requestCode == 111) {
            ScanUtil.startScan(this, 1, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
        }

        // The superclass sees every permission result after the branches above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //上传数据到oss
    private void sendFileHereToOss(File datas, final String name, final boolean is) {
        final String path = datas.getPath();
        oss = OssManager.getInstance(this).getOss();
        // The object key is companyid + "/" + name. The same string is stored as fileurl below, so
        // the key and the record stay in step. A repeated name under one company writes to the
        // same key.
        put = new PutObjectRequest("bangwo8", LoginMessage.getInstance().companyid + "/" + name, path);
        ObjectMetadata meta = new ObjectMetadata();
        //设置上传内容类型
        meta.setContentType("application/octet-stream");
        //设置response中返回的文件名
        meta.setHeader("Content-Disposition", "attachment;filename=" + name);
        //将内容类型加入到PutObjectRequest中
        put.setMetadata(meta);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // 视频上传时发送进度百分比
                if (name.contains(".mp4")) {
                    // Only names containing ".mp4" report progress. The 100L keeps the product in
                    // long arithmetic. For example, 5,242,880 of 10,485,760 bytes gives 50.
                    int percent = (int) (currentSize * 100L / totalSize);
                    Message message = new Message();
                    message.what = 8;
                    Bundle bundle = new Bundle();
                    bundle.putInt("baifen", percent);
                    message.setData(bundle);
                    h.sendMessage(message);
                }
            }
        });
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // m_count starts at 1 and grows by one on every finished upload, success or
                // failure, so m_count - 1 is the number of uploads done. With 3 paths, the third
                // callback makes it 4, and 4 - 1 == 3 marks the batch as complete.
                m_count++;
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                if (is) {
                    Workorder_Fileinfo fileinfo = new Workorder_Fileinfo();
                    fileinfo.name = name;
                    fileinfo.path = path;
                    names.add(fileinfo);

                    Map map = new HashMap<>();
                    map.put("filename", name);
                    map.put("fileurl", LoginMessage.getInstance().companyid + "/" + name);
                    lists.add(map);

                    // Only the batch path (is true) checks for completion here. The single-file
                    // path sends message 2 after every success instead.
                    if (m_count - 1 == pathList.size()) {
                        h.sendEmptyMessage(5);//当数据均上传完毕后
                    } else {
                        // The finished count equals the index of the next entry in pathList, so
                        // this hands on the first path not yet sent.
                        updataImage(m_count - 1);
                        h.sendEmptyMessage(1);
                    }
                } else {
                    Workorder_Fileinfo fileinfo = new Workorder_Fileinfo();
                    fileinfo.name = name;
                    fileinfo.path = path;
                    names.add(fileinfo);
                    h.sendEmptyMessage(2);
                    Map map = new HashMap<>();
                    map.put("filename", name);
                    map.put("fileurl", LoginMessage.getInstance().companyid + "/" + name);
                    lists.add(map);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                m_count++;
                // When the last upload of a batch fails, this sends 7 and stops, whatever the kind
                // of error and whatever is holds.
                if (m_count - 1 == pathList.size()) {
                    h.sendEmptyMessage(7);
                    return;
                }
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    if (clientExcepion.isCanceledException()) {
                    } else {
                        if (!is) {
                            h.sendEmptyMessage(7);
                        } else {
                            h.sendEmptyMessage(6);
                        }
                    }
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    if (!is) {
                        h.sendEmptyMessage(7);
                    } else {
                        // On a service error in batch mode, the next path is still sent, so one
                        // rejected file does not stop the rest.
                        updataImage(m_count - 1);
                        h.sendEmptyMessage(6);
                    }
                }
            }
        });
    }


    private boolean ischangeMacro = false;

    private void showLeftPopWindow(View view) {
        RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.honggengduo, null);

        int width = DImenUtil.dip2px(this, 170f);
        final PopupWindow loginStatePopWindow = new PopupWindow(inflate, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        loginStatePopWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        loginStatePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity when the popup closes, in whatever way it closes.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loginStatePopWindow.setElevation(10);//阴影
        }
        loginStatePopWindow.setOutsideTouchable(true);// 点击外面可关闭
        // Focusable together with outside-touchable lets a tap outside or the back key dismiss the
        // popup.
        loginStatePopWindow.setFocusable(true);
        // The popup lists workhong from startIndex onward, and a tapped row is mapped back by
        // adding its position. If wh has 3 items, startIndex is 2 and row 0 is workhong.get(2). An
        // empty wh starts at 0.
        final int startIndex = wh.size() > 0 ? wh.size() - 1 : 0;
        ListView listView = inflate.findViewById(R.id.listview);
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // A macro runs only when isRead is set and checks is still true. checks is cleared
                // on the first pick, so later taps only close the popup while it stays false.
                if (isRead && checks) {
                    int position = startIndex + arg2;
                    checks = false;
                    // macroRunIsNew equal to "1" selects yongHuchufa. Any other value uses
                    // newworkorder.
                    if (LoginMessage.getInstance().macroRunIsNew.equals("1")) {
                        yongHuchufa(workhong.get(position).macor_id);
                    } else {
                        newworkorder(workhong.get(position).macor_id);
                    }
                }
                loginStatePopWindow.dismiss();
            }
        });
        List<WorkOrder_macor> macors = workhong.subList(startIndex, workhong.size());
        HongGenduoAdapter fileAdapter = new HongGenduoAdapter(CreateWorkorder.this, macors);
        listView.setAdapter(fileAdapter);
        loginStatePopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, Utils.dipToPixel(MyApplication.getContext(), 13), Utils.dipToPixel(MyApplication.getContext(), 53));
    }

    private void initTimePicker() {
        // Date-only picker. Its results are written through getTime as yyyy-MM-dd.
        timeselector = new Timeselector(activity);
        timeselector.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(Date date) {
                // laiyuan picks which set of fields receives the date: "company", "contac", or the
                // work order's own fields. timetags names the field. Only the entry whose key
                // equals timetags changes.
                if (laiyuan.equals("company")) {
                    for (String key : companydates.keySet()) {
                        if (timetags.equals(key)) {
                            DateSelected dateSelected = companydates.get(key);
                            dateSelected.setText(getTime(date));
                            // Both company maps get the same value, so they agree on every date
                            // picked here.
                            companymap.put(key, getTime(date));
                            companymaps.put(key, getTime(date));
                        }
                    }
                } else if (laiyuan.equals("contac")) {
                    for (String key : contacdates.keySet()) {
                        if (timetags.equals(key)) {
                            DateSelected dateSelected = contacdates.get(key);
                            dateSelected.setText(getTime(date));
                            contactermap.put(key, getTime(date));
                            contactermaps.put(key, getTime(date));
                        }
                    }
                } else {
                    for (String key : dates.keySet()) {
                        if (timetags.equals(key)) {
                            // The old value has to be read before mm.put below. A lookup runs only
                            // when the date differs from what mm held. A missing value counts as
                            // "", so a first pick always triggers it.
                            if (ischangeMacro) {
                                String values = valueOf(mm.get(key));
                                if (values == null) {
                                    values = "";
                                }
                                if (!values.equals(getTime(date))) {
                                    requserValue.get(key, getpost());
                                }
                            }
                            DateSelected dateSelected = dates.get(key);
                            dateSelected.setText(getTime(date));
                            mm.put(key, getTime(date));
                        }
                    }
                }
            }
        });
    }

    private void initTimePicker1() {
        // Picker built with false. Its results are formatted through getTime1 with hours, minutes
        // and seconds.
        timeselector1 = new Timeselector(activity, false);
        timeselector1.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(Date date) {
                if (laiyuan.equals("company")) {
                    for (String key : companydates1.keySet()) {
                        if (timetags.equals(key)) {
                            DateSelected dateSelected = companydates1.get(key);
                            dateSelected.setText(getTime1(date));
                            companymap.put(key, getTime1(date));
                            companymaps.put(key, getTime1(date));
                        }
                    }
                } else if (laiyuan.equals("contac")) {
                    for (String key : contacdates1.keySet()) {
                        if (timetags.equals(key)) {
                            DateSelected dateSelected = contacdates1.get(key);
                            dateSelected.setText(getTime1(date));
                            contactermap.put(key, getTime1(date));
                            contactermaps.put(key, getTime1(date));
                        }
                    }
                } else {
                    for (String key : dates1.keySet()) {
                        if (timetags.equals(key)) {
                            // Same rule as the date-only picker: compare with the old value first,
                            // and look up only on a change.
                            if (ischangeMacro) {
                                String values = valueOf(mm.get(key));
                                if (values == null) {
                                    values = "";
                                }
                                if (!values.equals(getTime1(date))) {
                                    requserValue.get(key, getpost());
                                }
                            }
                            DateSelected dateSelected = dates1.get(key);
                            dateSelected.setText(getTime1(date));
                            mm.put(key, getTime1(date));
                        }
                    }
                }
            }
        });
    }

    //只有日期
    private String getTime(Date date) {
        // A new SimpleDateFormat on each call, because one instance must not be shared between
        // threads. The default locale and time zone apply.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    //全部时间
    private String getTime1(Date date) {
        // Full date and time, with hours on the 24-hour clock (HH).
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    //获取具体工单宏
    public void getworkhong(final String temp) {
        // The request runs off the main thread. Results reach the UI only through messages 22 and
        // 23.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getPass runs before the URL is built, on the same thread.
                RequsetManagerApp.getInstance().getPass();

                String url = null;
                // workflowId is appended only when flow_id is set. Otherwise the query ends at
                // support_id.
                if (flow_id != null) {
                    url = APIddress.GONGDAN + APIddress.WORKORDERHONG +
                            "user_name=" + LoginMessage.getInstance().username + "&" +
                            "pass_phrase=" + APIddress.PASSPHRASEMA + "&" +
                            "vendor_id=" + LoginMessage.getInstance().companyid + "&" +
                            "ticket_template_id=" + temp + "&support_id=" + LoginMessage.getInstance().uid + "&workflowId=" + flow_id;
                } else {
                    url = APIddress.GONGDAN + APIddress.WORKORDERHONG +
                            "user_name=" + LoginMessage.getInstance().username + "&" +
                            "pass_phrase=" + APIddress.PASSPHRASEMA + "&" +
                            "vendor_id=" + LoginMessage.getInstance().companyid + "&" +
                            "ticket_template_id=" + temp + "&support_id=" + LoginMessage.getInstance().uid;
                }

                String get = RequsetManagerApp.getInstance().get(url);
                // Logs only the base address, not the query that carries user_name and
                // pass_phrase.
                System.out.println("获取工单宏=" + APIddress.GONGDAN + APIddress.WORKORDERHONG);

                // workhong is emptied before parsing. A non-zero code or a parse error therefore
                // leaves it empty while still sending 22.
                workhong.clear();
                // Null, empty and "100" replies all send 23 and skip parsing.
                if (get != null && !get.equals("") && !get.equals("100")) {
                    try {
                        JSONObject jsonObject = new JSONObject(get);
                        // Going through String.valueOf lets code arrive either as a JSON number or
                        // as a numeric string.
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            JSONArray array = new JSONArray(jsonObject.get("data").toString());
                            for (int i = 0; i < array.length(); i++) {
                                WorkOrder_macor ticketed = JsonUtil.parser(array.get(i).toString(), WorkOrder_macor.class);
                                workhong.add(ticketed);
                            }
                            h.sendEmptyMessage(22);
                        } else {
                            h.sendEmptyMessage(22);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        h.sendEmptyMessage(22);
                    }
                } else
                    h.sendEmptyMessage(23);
            }
        }).start();
    }

}
