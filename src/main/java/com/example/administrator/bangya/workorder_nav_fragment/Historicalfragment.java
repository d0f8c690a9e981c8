/*
 * Lists the historical work orders of one customer, company or contact, ten per page, with
 * pull-down to reload and pull-up to load the next page. It has two modes, chosen by isshaixuan.
 * The plain mode uses requestData, a GET paged by x. The filtered mode uses post, a POST of the
 * filter body ss paged by y. Both run on new threads that build the URL from the arguments and
 * LoginMessage, parse the rows and send numbered messages to handler, which updates the adapter,
 * spinner and empty hint on its looper. EventBus events switch modes: LishiWorkshaixuan enters
 * filter mode and WorkChongzhi leaves it.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkorderAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.LishiWorkshaixuan;
import com.example.administrator.bangya.workorder.WorkChongzhi;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderList;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderIsMian;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Historicalfragment extends Fragment {

    @BindView(R.id.work_daichuli)
    PullToRefreshListView listview;//刷新控件
    @BindView(R.id.work_pro)
    ProgressBar workPro;//进度条
    @BindView(R.id.tishi)
    View tishi;//空提示View
    /**
     * Pull-down resets x to 1, pull-up increments it before requesting, and what 5 takes it back
     * by one. Example: at 3, a pull-up asks for page 4; if the server answers code 3, x returns to
     * 3, so the next pull-up asks for page 4 again.
     */
    private int x = 1;//页数
    private String companyid;//服务单位id
    private String conid;//客户id
    private View view;
    /**
     * Filtered counterpart of x, reset to 1 by pull-down and filter events, incremented by pull-up
     * and taken back by what 17.
     */
    private int y;//筛选后页数
    /**
     * Set by a filter event and cleared by the first successful POST reply, so only that reply
     * sends 13 ahead of its 15.
     */
    private boolean isdiyici;//是否第一次筛选
    /**
     * Both pull gestures read this: true sends post with ss and y, false sends requestData with x.
     */
    private boolean isshaixuan;//是否筛选
    /**
     * Set by the handler for what 14, 15 and 16 from the list post hands over in obj. It holds
     * only the latest page, not the whole list.
     */
    List<List<WorkOrderList>> suo = new ArrayList<List<WorkOrderList>>();//工单数据
    /**
     * Overwritten by the seventh element of each key array parsed on the worker threads, so after
     * a reply it holds the value from the last one parsed; what 14 passes it to the adapter.
     */
    private WorkorderIsMian wim;//工单判断我的还是谁的结构类
    private WorkorderAdapter workadapter;//工单adapter
    /**
     * JSON built from the last LishiWorkshaixuan event and sent again as the body of every
     * filtered page.
     */
    private String ss;//筛选提交数据
    private String tab_id;//表格ID
    private String formauthaccount;//客户id
    /**
     * Read only when tab_id is non-empty: true sends custom_type customer, false sends ticket.
     */
    private boolean company;//是否跳转的是客户详情

    //更新UI，showtoast
    Handler handler = new Handler(new Handler.Callback() {
        // Runs each code on the handler's looper. Code 1 is a network or parse failure, 2 and 3
        // replace or append plain results, 5 and 17 mean no more pages, 10 and 18 mean an empty
        // result, 12 hides the spinner, 13 marks the first filtered reply, 14 to 16 carry filtered
        // rows and 19 is code 6 from requestData.
        @Override
        public boolean handleMessage(Message msg) {
            // Drops the message while workPro is null, meaning the views are not bound.
            if (workPro == null) return false;
            if (msg.what == 1) {
                workPro.setVisibility(View.GONE);
                tishi.setVisibility(View.VISIBLE);
                listview.onRefreshComplete();
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 2) {//刷新
                workPro.setVisibility(View.GONE);
                List<List<WorkOrderList>> lists = (List<List<WorkOrderList>>) msg.getData().getSerializable("list");
                workadapter.replace(lists, "");
                listview.onRefreshComplete();
                // An empty first page shows the tishi hint instead of a blank list.
                if (lists.size() == 0) {
                    tishi.setVisibility(View.VISIBLE);
                } else {
                    tishi.setVisibility(View.GONE);
                }
            } else if (msg.what == 3) {//加载更多
                workPro.setVisibility(View.GONE);
                List<List<WorkOrderList>> lists2 = (List<List<WorkOrderList>>) msg.getData().getSerializable("list");
                workadapter.add(lists2);
                listview.onRefreshComplete();
            } else if (msg.what == 5) {//没有更多数据
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.meiyougengduoshuju));
                // Takes back the pull-up increment so the same page is requested again next time.
                x = x - 1;
                listview.onRefreshComplete();
            } else if (msg.what == 10) {//空
                workPro.setVisibility(View.GONE);
                // Empty plain result: calls shaixuan on the adapter, as the filter paths do, and
                // shows the hint.
                workadapter.shaixuan();
                tishi.setVisibility(View.VISIBLE);
                listview.onRefreshComplete();
            } else if (msg.what == 12) {
                // post sends this as soon as the POST returns, before parsing, so the spinner
                // hides even when parsing then fails.
                workPro.setVisibility(View.GONE);
            } else if (msg.what == 13) {//第一次筛选
                // Arrives ahead of the matching 15 because post sends both, in that order, to the
                // same queue.
                workadapter.shaixuan();
            } else if (msg.what == 14) {//刷新
                suo = (List<List<WorkOrderList>>) msg.obj;
                workadapter.refresh(suo, wim);
            } else if (msg.what == 15) {//刷新
                suo = (List<List<WorkOrderList>>) msg.obj;
                workadapter.replace(suo, "");
                listview.onRefreshComplete();
            } else if (msg.what == 16) {//加载更多
                suo = (List<List<WorkOrderList>>) msg.obj;
                workadapter.add(suo);
                listview.onRefreshComplete();
            } else if (msg.what == 17) {//没有更多数据
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.meiyougengduoshuju));
                // Same rollback as what 5, but for the filtered page counter.
                y = y - 1;
                listview.onRefreshComplete();
            } else if (msg.what == 18) {//空
                workadapter.shaixuan();
                workPro.setVisibility(View.GONE);
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.chaxunjieguweikong));
            } else if (msg.what == 19) {//数据对接错误
                workadapter.shaixuan();
                workPro.setVisibility(View.GONE);
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.kehushujuduishi));
            }
            return false;
        }
    });

    //获取Fragment实例
    public static Historicalfragment newInstance(String companyid, String conid, String tab_id, String formauthaccount, boolean company) {
        // The values travel in the arguments Bundle, so the framework restores them when it
        // re-creates the fragment; onViewCreated reads them back under the same keys.
        Bundle bundle = new Bundle();
        bundle.putString("companyid", companyid);
        bundle.putString("conid", conid);
        bundle.putString("tab_id", tab_id);
        bundle.putString("formauthaccount", formauthaccount);
        bundle.putBoolean("company", company);
        Historicalfragment rlf = new Historicalfragment();
        rlf.setArguments(bundle);
        return rlf;
    }

    //读取参数并加载第一页
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here because onCreateView has already bound the views, built the adapter and
        // registered for events, so the first reply finds all of them ready; x still holds its
        // initial 1.
        companyid = getArguments().getString("companyid");
        conid = getArguments().getString("conid");
        tab_id = getArguments().getString("tab_id");
        formauthaccount = getArguments().getString("formauthaccount");
        company = getArguments().getBoolean("company");
        requestData(1);
    }

    //创建View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_historicalfragment, container, false);
        view = parent;
        ButterKnife.bind(this, view);
        // Built before any request starts, since every handler code except 1, 5, 12 and 17 calls
        // the adapter.
        workadapter = new WorkorderAdapter(inflater, getActivity(), false);
        listview.setAdapter(workadapter);
        setRefreshListViewListener(listview);
        initRefreshListView(listview);
        // Registered each time a view is created and unregistered in onDestroyView, so the two
        // subscriber methods below only run while a view exists.
        EventBus.getDefault().register(this);
        return parent;
    }

    public void initRefreshListView(PullToRefreshListView listView) {
        // BOTH enables pull-down at the top and pull-up at the bottom, which the listener maps to
        // reload and next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The flags (true, false) select the header labels, and (false, true) below selects the
        // footer labels.
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));// 刷新时
        startLabels.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin));// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(MyApplication.getContext().getString(R.string.jizaigengduo));// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaijiazai));// 加载时
        endLabels.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaijiazai));// 上拉达到一定距离时，显示的提示
    }

    private void setRefreshListViewListener(PullToRefreshListView listView) {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A reload always restarts at page 1 of the current mode, and state 1 makes the
                // reply replace the list.
                if (isshaixuan) {
                    y = 1;
                    post(ss, 1);
                } else {
                    x = 1;
                    requestData(1);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isshaixuan) {
                    // The counter is incremented before the request, so state 2 fetches the
                    // following page and the reply is appended.
                    y++;
                    post(ss, 2);
                } else {
                    x++;
                    requestData(2);
                }
            }
        });
    }

    public void requestData(int state) {
        // The request runs on its own thread, and all UI work goes back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 请求接口获取数据
                RequsetManagerApp.getInstance().getPass();
                String url = null;
                // Picks the owner in order: a non-empty tab_id sends table_id and formauthaccount,
                // else a non-empty companyid sends type company, else conid is sent as type
                // contact.
                if (tab_id != null && !tab_id.equals("")) {
                    url = APIddress.GONGDAN + APIddress.LISHIGONGDAN + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&page=" + x + "&size=" + 10 + "&support_id=" + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid + "&table_id=" + tab_id + "&custom_type=" + (company == true ? "customer" : "ticket") + "&custom_id=" + formauthaccount;
                } else if (companyid != null && !companyid.equals("")) {
                    url = APIddress.GONGDAN + APIddress.LISHIGONGDAN + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&page=" + x + "&size=" + 10 + "&support_id=" + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid + "&custom_type=company" + "&custom_id=" + companyid;
                } else {
                    url = APIddress.GONGDAN + APIddress.LISHIGONGDAN + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&page=" + x + "&size=" + 10 + "&support_id=" + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid + "&custom_type=contact" + "&custom_id=" + conid;
                }
                String returnString = RequsetManagerApp.getInstance().get(url);
                System.out.println("历史工单接口=="+APIddress.GONGDAN + APIddress.LISHIGONGDAN);
                // An empty reply is treated as a network failure (what 1).
                if (returnString.equals("")) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                if (!returnString.equals("")) {
                    try {
                        JSONObject json = new JSONObject(returnString);
                        // The code is parsed from its string form, so both 0 and "0" give 0.
                        int j = Integer.parseInt(String.valueOf(json.get("code")));
                        if (j == 0) {
                            List<List<WorkOrderList>> lists = new ArrayList<List<WorkOrderList>>();
                            String data = json.get("data").toString();
                            JSONObject jsopn = new JSONObject(data);
                            String rows = jsopn.get("rows").toString();
                            try {
                                JSONArray js = new JSONArray(rows);
                                // Each row becomes one flat list. For every key, in the order
                                // keys() yields them, it holds the parsed elements of that key's
                                // array followed by a marker line whose value is the key. nodeName
                                // is the exception, described below.
                                for (int i = 0; i < js.length(); i++) {
                                    Object o = js.get(i);
                                    JSONObject orderjson = new JSONObject(o.toString());
                                    Iterator<String> iterator = orderjson.keys();
                                    List<WorkOrderList> list = new ArrayList<WorkOrderList>();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        Object v = orderjson.get(key);
                                        // nodeName has no array. Its value goes in before the last
                                        // element, which is the previous key's marker. Example:
                                        // after key "a" with 8 elements the list holds 9 lines,
                                        // and nodeName is inserted at index 8, just ahead of the
                                        // "a" marker.
                                        if (key.equals("nodeName")) {
                                            WorkOrderList line = new WorkOrderList();
                                            line.value = Utils.valueOf(v);
                                            line.title = "nodeName";
                                            list.add(list.size() - 1, line);
                                            continue;
                                        }
                                        JSONArray js2 = new JSONArray(v.toString());
                                        for (int a = 0; a < js2.length(); a++) {
                                            // The seventh element is read as WorkorderIsMian, and
                                            // only its isMine goes into the list, as the title of
                                            // a line with an empty value.
                                            if (a == 6) {
                                                wim = JsonUtil.parser((js2.get(a).toString()),WorkorderIsMian.class);
                                                WorkOrderList line = new WorkOrderList();
                                                line.value = "";
                                                line.title = wim.isMine;
                                                list.add(line);
                                            } else {
                                                WorkOrderList line = JsonUtil.parser(js2.get(a).toString(),WorkOrderList.class);
                                                list.add(line);
                                            }
                                        }
                                        // The marker line closes this key's group; value carries
                                        // the key.
                                        WorkOrderList line = new WorkOrderList();
                                        line.value = key;
                                        list.add(line);
                                    }
                                    lists.add(list);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("时间3：" + System.currentTimeMillis());
                            if (state == 0) {
                                Message message = new Message();
                                message.what = 1;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("list", (Serializable) lists);
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else if (state == 1) {//刷新
                                Message message = new Message();
                                message.what = 2;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("list", (Serializable) lists);
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else if (state == 2) {//加载更多
                                Message message = new Message();
                                message.what = 3;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("list", (Serializable) lists);
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        } else if (Integer.parseInt(String.valueOf(json.get("code"))) == 3) {
                            handler.sendEmptyMessage(5);
                        }else if (Integer.parseInt(String.valueOf(json.get("code"))) == 4) {//空
                            handler.sendEmptyMessage(10);
                        }else if (Integer.parseInt(String.valueOf(json.get("code"))) == 6) {//数据对接错误
                            handler.sendEmptyMessage(19);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();
    }

    /**
     * Filtered query: POSTs the filter body s to the same history endpoint. It hands the rows to
     * suo as the obj of 15 (state 1, replace) or 16 (state 2, append).
     */
    public void post(String s, int state) {
        new Thread(new Runnable() {//新建线程
            @Override
            public void run() {

                // 请求接口获取数据
                RequsetManagerApp.getInstance().getPass();
                String url = null;
                // Unlike requestData, this ignores tab_id: a non-empty companyid is sent as type
                // company, otherwise conid is sent as type contact.
                if (companyid != null && !companyid.equals("")) {
                    url = APIddress.GONGDAN + APIddress.LISHIGONGDAN + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&page=" + y + "&size=" + 10 + "&support_id=" + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid + "&custom_type=company&custom_id=" + companyid;
                } else {
                    url = APIddress.GONGDAN + APIddress.LISHIGONGDAN + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&page=" + y + "&size=" + 10 + "&support_id=" + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid + "&custom_type=contact&custom_id=" + conid;
                }
                //POST方式获取数据
                String returnString = RequsetManagerApp.getInstance().post(url, s);
                // Sent before the reply is checked, so the spinner hides on every outcome.
                handler.sendEmptyMessage(12);
                if (!returnString.equals("")) {
                    try {
                        JSONObject json = new JSONObject(returnString);
                        int j = Integer.parseInt(String.valueOf(json.get("code")));
                        if (j == 0) {
                            // Only the first successful reply after a filter event sends 13; later
                            // pages skip it because the flag is cleared right after.
                            if (isdiyici) {
                                handler.sendEmptyMessage(13);
                            }
                            isdiyici = false;
                            // Each reply fills its own list with only the current page. For what
                            // 16 the handler appends this page to the adapter.
                            List<List<WorkOrderList>> suo = new ArrayList<List<WorkOrderList>>();
                            try {
                                String data = json.get("data").toString();
                                JSONObject jsopn = new JSONObject(data);
                                String rows = jsopn.get("rows").toString();
                                JSONArray js = new JSONArray(rows);
                                // Builds rows exactly as requestData does: per-key groups closed
                                // by a key marker, nodeName before the last line, and isMine from
                                // the seventh element.
                                for (int i = 0; i < js.length(); i++) {
                                    Object o = js.get(i);
                                    JSONObject orderjson = new JSONObject(o.toString());
                                    Iterator<String> iterator = orderjson.keys();
                                    List<WorkOrderList> list = new ArrayList<WorkOrderList>();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        Object v = orderjson.get(key);
                                        if (key.equals("nodeName")) {
                                            WorkOrderList line = new WorkOrderList();
                                            line.value = Utils.valueOf(v);
                                            line.title = "nodeName";
                                            list.add(list.size() - 1, line);
                                            continue;
                                        }
                                        JSONArray js2 = new JSONArray(v.toString());
                                        for (int a = 0; a < js2.length(); a++) {
                                            if (a == 6) {
                                                wim = JsonUtil.parser(js2.get(a).toString(),WorkorderIsMian.class);
                                                WorkOrderList line = new WorkOrderList();
                                                line.value = "";
                                                line.title = wim.isMine;
                                                list.add(line);
                                            } else {
                                                WorkOrderList line = JsonUtil.parser(js2.get(a).toString(),WorkOrderList.class);
                                                list.add(line);
                                            }
                                        }
                                        WorkOrderList line = new WorkOrderList();
                                        line.value = key;
                                        list.add(line);
                                    }
                                    suo.add(list);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Rows travel in obj rather than a Bundle; state 1 replaces the list
                            // (15) and state 2 appends to it (16).
                            if (state == 0) {
                                handler.sendMessage(handler.obtainMessage(14, suo));
                            } else if (state == 1) {
                                handler.sendMessage(handler.obtainMessage(15, suo));
                            } else if (state == 2) {
                                handler.sendMessage(handler.obtainMessage(16, suo));
                            }
                        } else if (Integer.parseInt(String.valueOf(json.get("code"))) == 3) {
                            handler.sendEmptyMessage(17);
                        }else if (Integer.parseInt(String.valueOf(json.get("code"))) == 4) {//空
                            handler.sendEmptyMessage(18);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes queued results so none reach the adapter after the view is gone.
        handler.removeCallbacksAndMessages(null);
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(LishiWorkshaixuan event) {
        // Entering filter mode restarts both counters. post with state 1 then sends 12, then 13
        // because of isdiyici, then 15 with the first filtered page.
        isdiyici = true;
        workPro.setVisibility(View.VISIBLE);
        // The filter criteria are serialised once here and reused for every page of this filter.
        ss = JsonUtil.objectToString(event.lists);
        x = 1;
        y = 1;
        isshaixuan = true;
        post(ss, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkChongzhi event) {
        // Leaving filter mode sends later pulls back to requestData. The reload uses state 1, so
        // its reply replaces whatever the adapter holds.
        isshaixuan = false;
        workadapter.shaixuan();
        workPro.setVisibility(View.VISIBLE);
        requestData(1);
    }
}
