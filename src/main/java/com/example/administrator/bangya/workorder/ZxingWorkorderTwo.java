/*
 * Looks up the work orders for a scanned code and lists them. initView wires up the list and calls
 * requestData. On a worker thread, requestData gets a pass from the saved password, queries by
 * company, user name and code, and parses the reply into rows. handler then hides the progress bar
 * and shows an error toast or refreshes the adapter. wim is written by the worker while parsing
 * and read by handler, so only the last parsed row's isMine record reaches the adapter.
 */
package com.example.administrator.bangya.workorder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkorderAdapter2;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderList;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderIsMian;
import com.gym.zxingdemo.zxing.util.RequsetManagerGet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 扫码（或输入）的码查到多个工单时的列表：用 intent 的 "qcodeIndo" 重新查询，点一行进入工单详情（WorkorderAdapter2）
 */
public class ZxingWorkorderTwo extends BaseActivity {
    private WorkorderAdapter2 workadapter;
    private ProgressBar progressBar;
    private String code;
    /**
     * Holds the record parsed from the seventh field of the last row; the adapter receives this
     * single value together with the whole list.
     */
    private WorkorderIsMian wim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //收集活动
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_zxing_workorder_two);
        // A missing extra leaves code null, and it is passed to getWork as it is.
        code = getIntent().getStringExtra("qcodeIndo");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(ZxingWorkorderTwo.this);
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.work_pro);
        workadapter = new WorkorderAdapter2(getLayoutInflater(), this);
        ((ListView) findViewById(R.id.work_daichuli)).setAdapter(workadapter);
        requestData();
    }

    // 1 = 网络异常，2 = 没有数据，3 = 查到的工单
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every outcome hides the progress bar, success or failure.
            progressBar.setVisibility(View.GONE);
            if (msg.what == 1) {
                Utils.showShortToast(MyApplication.getContext(), getString(R.string.wangluoyixhang));
            } else if (msg.what == 2) {
                Utils.showShortToast(MyApplication.getContext(), getString(R.string.meiyoushuju));
            } else {
                workadapter.refresh((List<List<WorkOrderList>>) msg.obj, wim);
            }
            return false;
        }
    });

    private void requestData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Credentials come from the userInfo preferences; missing entries read as empty
                // strings.
                SharedPreferences prefes = getSharedPreferences("userInfo", MODE_PRIVATE);
                String pass = RequsetManagerGet.getInstance().getPass(prefes.getString("password", ""));
                // getWork runs only when a pass was obtained; an empty pass and an empty reply
                // both end as message 1.
                String workset = pass.equals("") ? "" : RequsetManagerGet.getInstance().getWork(LoginMessage.getInstance().companyid,
                        pass, prefes.getString("userName", ""), code);
                if (workset.equals("")) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                // Only the text after the last APIResult; marker is used. Example: a reply x
                // APIResult;00;{...} gives 00;{...}, which is re-prefixed and split into at most
                // three parts: APIResult, status 00, and the JSON body, which may itself contain
                // semicolons.
                String[] res = workset.split("APIResult;");
                String[] workmessage = ("APIResult;" + res[res.length - 1]).split("\\;", 3);
                List<List<WorkOrderList>> list = new ArrayList<>();
                try {
                    // {"ticket":[{工单号:[字段..]}]}，第 7 个字段是 isMine，工单号放在每行最后
                    JSONArray ja = workmessage[1].equals("00") ? new JSONObject(workmessage[2]).getJSONArray("ticket") : new JSONArray();
                    for (int j = 0; j < ja.length(); j++) {
                        JSONObject dodo = ja.getJSONObject(j);
                        // Each key of a ticket object becomes one row, built from the key's array
                        // in order.
                        Iterator<String> keys = dodo.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONArray jasong = dodo.getJSONArray(key);
                            List<WorkOrderList> row = new ArrayList<>();
                            for (int z = 0; z < jasong.length(); z++) {
                                // Index 6 becomes a placeholder whose title is isMine and whose
                                // value is empty, so the other fields keep their positions.
                                if (z == 6) {
                                    wim = JsonUtil.parser(jasong.get(z).toString(), WorkorderIsMian.class);
                                    WorkOrderList wo = new WorkOrderList();
                                    wo.value = "";
                                    wo.title = wim.isMine;
                                    row.add(wo);
                                } else {
                                    row.add(JsonUtil.parser(jasong.get(z).toString(), WorkOrderList.class));
                                }
                            }
                            // The appended entry holds the key in value, so each row has one more
                            // entry than its array.
                            WorkOrderList last = new WorkOrderList();
                            last.value = key;
                            row.add(last);
                            list.add(row);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A non-empty list goes as message 3, with the list as obj.
                handler.sendMessage(list.isEmpty() ? handler.obtainMessage(2) : handler.obtainMessage(3, list));
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除活动
        ActivityColleror2.removeActivitymain(this);
    }
}
