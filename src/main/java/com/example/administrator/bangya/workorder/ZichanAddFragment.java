/*
 * newInstance packs the arguments and onCreate unpacks them. onCreateView builds the list and
 * footer and loads page 1. Each load runs on its own thread: it fetches the field template for
 * page 1, then one page of rows, and hands the rows to handler. handler clears the rows on page 1,
 * appends the new ones and gives the template and rows to the adapter. count, set through
 * setYixuanzong, gates the two footer buttons, which post a ZichanAddEvent only when count is
 * above zero.
 */
package com.example.administrator.bangya.workorder;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkSpareFormAdapter;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加资产页的"添加列表": 分页显示可添加的资产, 点一行进详情添加(详情页发type 3);
 * "已选"切到已选中页(type 4), 提交发type 7。
 */
public class ZichanAddFragment extends Fragment {
    private String rowId, tableid, columnId, type, advancedname, tableNameId, isopenoutsideex, outsideexurl, zccolumnId, ticket_create_unique_id, json;
    private boolean laiyuan;
    private Map<String, Map<String, String>> map;
    private Map<String, Map<String, Boolean>> assetAttribute;
    private List<Map<String, String>> listmap = new ArrayList<>();
    private List<Map<String, Object>> infomap = new ArrayList<>();
    private WorkSpareFormAdapter adapter;
    private PullToRefreshListView workSpareinfo;
    private TextView yixuanzong, chakan, tijiao;
    /**
     * The last page that returned rows; a pull-up asks for page + 1.
     */
    private int page = 1;
    /**
     * The selected count. It can be set before the view exists and is then applied in
     * onCreateView.
     */
    private int count;

    public static ZichanAddFragment newInstance(String rowId, String tableid, String columnId, String type, String advancedname, String tableNameId,
                                                String isopenoutsideex, String outsideexurl, boolean laiyuan, String zccolumnId, String ticket_create_unique_id,
                                                Map<String, Map<String, String>> map, Map<String, Map<String, Boolean>> assetAttribute, String json) {
        ZichanAddFragment fragment = new ZichanAddFragment();
        Bundle args = new Bundle();
        args.putString("rowId", rowId);
        args.putString("tableid", tableid);
        args.putString("columnId", columnId);
        args.putString("type", type);
        args.putString("advancedname", advancedname);
        args.putString("tableNameId", tableNameId);
        args.putString("isopenoutsideex", isopenoutsideex);
        args.putString("outsideexurl", outsideexurl);
        args.putBoolean("laiyuan", laiyuan);
        args.putString("zccolumnId", zccolumnId);
        args.putString("ticket_create_unique_id", ticket_create_unique_id);
        // The maps are cast to Serializable, so the caller must pass serializable maps such as
        // HashMap, or the cast throws ClassCastException; null passes.
        args.putSerializable("map", (Serializable) map);
        args.putSerializable("assetAttribute", (Serializable) assetAttribute);
        args.putString("json", json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance; with no arguments, a is null and the
        // first getString throws.
        Bundle a = getArguments();
        rowId = a.getString("rowId");
        tableid = a.getString("tableid");
        columnId = a.getString("columnId");
        type = a.getString("type");
        advancedname = a.getString("advancedname");
        tableNameId = a.getString("tableNameId");
        isopenoutsideex = a.getString("isopenoutsideex");
        outsideexurl = a.getString("outsideexurl");
        laiyuan = a.getBoolean("laiyuan");
        zccolumnId = a.getString("zccolumnId");
        ticket_create_unique_id = a.getString("ticket_create_unique_id");
        map = (Map<String, Map<String, String>>) a.getSerializable("map");
        assetAttribute = (Map<String, Map<String, Boolean>>) a.getSerializable("assetAttribute");
        json = a.getString("json");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zichan_add, container, false);
        workSpareinfo = view.findViewById(R.id.work_spareinfo);
        yixuanzong = view.findViewById(R.id.yixuanzhong);
        chakan = view.findViewById(R.id.chakan);
        tijiao = view.findViewById(R.id.tijiao);
        View.OnClickListener post = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, both buttons do nothing, which matches the grey look set
                // in setYixuanzong.
                if (count > 0) {
                    ZichanAddEvent event = new ZichanAddEvent();
                    // Submit posts type 7; the view-selected link posts type 4.
                    event.type = v == tijiao ? 7 : 4;
                    EventBus.getDefault().post(event);
                }
            }
        };
        chakan.setOnClickListener(post);
        tijiao.setOnClickListener(post);
        adapter = new WorkSpareFormAdapter(getLayoutInflater(), listmap, infomap, getActivity(), rowId, advancedname, tableNameId, laiyuan,
                zccolumnId, ticket_create_unique_id, assetAttribute, true);
        workSpareinfo.setAdapter(adapter);
        // BOTH enables a pull-down that reloads page 1 and a pull-up that fetches the next page.
        workSpareinfo.setMode(PullToRefreshBase.Mode.BOTH);
        workSpareinfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(page + 1);
            }
        });
        // Applies a count that may have been set before the views existed.
        setYixuanzong(count);
        load(1);
        return view;
    }

    // 取第x页(每页10条), 第一页同时取字段模板
    private void load(final int x) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                if (x == 1) {
                    List<Map<String, String>> template = getNetWork.getTemplate(rowId, tableid, columnId, type, tableNameId);
                    // 隐藏设置按字段名覆盖到模板上
                    if (map != null && map.containsKey(zccolumnId)) {
                        for (Map<String, String> field : template) {
                            // Example: if map.get(zccolumnId) holds price mapped to 1, the field
                            // whose columnName is price gets isHide 1; fields not named keep their
                            // own isHide.
                            String hide = map.get(zccolumnId).get(field.get("columnName"));
                            if (hide != null) {
                                field.put("isHide", hide);
                            }
                        }
                    }
                    // Set on the worker thread before the message is sent, so handleMessage for
                    // page 1 sees the new template; later pages keep the template from the last
                    // page-1 load.
                    listmap = template;
                }
                List<Map<String, Object>> rows = getNetWork.getTemplateifoy(rowId, tableid, columnId, type, "addList", x, 10, tableNameId,
                        isopenoutsideex, outsideexurl, json);
                // arg1 carries the requested page number; a null result becomes an empty list, so
                // handleMessage needs no null check.
                Message msg = handler.obtainMessage(1, x, 0, rows == null ? new ArrayList<Map<String, Object>>() : rows);
                handler.sendMessage(msg);
            }
        }).start();
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            List<Map<String, Object>> rows = (List<Map<String, Object>>) msg.obj;
            if (msg.arg1 == 1) {
                // Page 1 replaces the rows; later pages append to them.
                infomap.clear();
            }
            // page advances only when rows came back. Example: at page 2 a pull-up loads page 3;
            // if that page is empty, page stays 2 and the next pull-up asks for page 3 again.
            if (rows.size() > 0) {
                page = msg.arg1;
            }
            infomap.addAll(rows);
            adapter.res(listmap, infomap);
            // The pull indicator is ended for every message, empty pages included.
            workSpareinfo.onRefreshComplete();
            return false;
        }
    });

    // 已选总数, 0时底部按钮置灰
    public void setYixuanzong(int x) {
        // count is stored before the null check, so a call made before onCreateView is not lost.
        count = x;
        if (yixuanzong == null) {
            return;
        }
        // x is formatted into the gongdanyixuan string and the result is parsed as HTML.
        yixuanzong.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan), x)));
        // Zero picks the disabled background and grey link color; any other count picks the active
        // ones.
        tijiao.setBackgroundResource(x == 0 ? R.drawable.ticket_shape_back_no : R.drawable.ticket_shape_item);
        chakan.setTextColor(Color.parseColor(x == 0 ? "#999999" : "#006EFF"));
    }
}
