/*
 * Lists the work order categories passed in the launching intent and lets each row toggle that
 * category in the current user's quick-entry list. toggle re-reads the stored JSON array and drops
 * the tapped category if its rId is already stored, or appends it if not. It then writes the list
 * back and posts the new list on EventBus. woc and the layout are prepared before super.onCreate
 * is called.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Fast_Entry_adapter;
import com.example.administrator.bangya.adapter.WorkMoBanlist;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.workorder.ListWorkclassfiy;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷入口管理: 列出全部工单分类("woc"), 点一行的图标把该分类加入或移出首页快捷入口。
 * 快捷入口按用户存在 uid+"fastentry" 里, 改后发ListWorkclassfiy让首页刷新。
 */
public class Fast_Entry_manager extends BaseActivity {
    private List<WorkOrderClassfiy> woc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_fast_entry_manager);
        ActivityColleror2.addActivitymain(this);
        // An absent extra becomes an empty list, so the adapter always gets a non-null list.
        woc = (List<WorkOrderClassfiy>) getIntent().getSerializableExtra("woc");
        if (woc == null) {
            woc = new ArrayList<>();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), findViewById(R.id.status_bar));
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(Fast_Entry_manager.this);
            }
        });
        ListView listView = findViewById(R.id.listview);
        Fast_Entry_adapter adapter = new Fast_Entry_adapter(woc, this, getLayoutInflater());
        adapter.setWork(new WorkMoBanlist.Work() {
            @Override
            public void work(int i) {
                // The adapter reports a row index into woc, the same list it was given.
                toggle(woc.get(i));
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Matching is by rId alone. Example: with [A, B] stored, tapping B saves [A] and shows the
     * removal toast; tapping C saves [A, B, C], with C's colorType set to 1.
     */
    private void toggle(WorkOrderClassfiy item) {
        SharedPreferences sp = getSharedPreferences(LoginMessage.getInstance().uid + "fastentry", Context.MODE_PRIVATE);
        List<WorkOrderClassfiy> fast = new ArrayList<>();
        boolean had = false;
        try {
            // A missing key reads as an empty array. If parsing fails part-way, the entries read
            // so far are kept and, unless a match was already seen, the item is treated as absent
            // and appended.
            JSONArray array = new JSONArray(sp.getString("fastentry", "[]"));
            for (int i = 0; i < array.length(); i++) {
                WorkOrderClassfiy w = JsonUtil.parser(array.get(i).toString(), WorkOrderClassfiy.class);
                if (w.rId.equals(item.rId)) {
                    had = true;
                } else {
                    fast.add(w);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!had) {
            // item is the object held in woc, so this also changes the entry shown in the list.
            item.colorType = "1";
            fast.add(item);
        }
        // commit writes synchronously, so the stored list is already current when the event is
        // posted.
        sp.edit().putString("fastentry", JsonUtil.objectToString(fast)).commit();
        Utils.showShortToast(MyApplication.getContext(), had ? "已从快捷入口移除" : "已添加到快捷入口");
        ListWorkclassfiy listWorkclassfiy = new ListWorkclassfiy();
        listWorkclassfiy.list = fast;
        // Subscribers receive the complete new list, not only the changed item.
        EventBus.getDefault().post(listWorkclassfiy);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
