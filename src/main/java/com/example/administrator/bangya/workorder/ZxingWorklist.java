/*
 * Shows a paged, pull-to-refresh list of work orders fetched with a filter and a title passed in
 * the launching intent. initView sets up the list and requests the first page. Pulling down resets
 * the page counter x to 1 and reloads, while pulling up raises x and appends the next page.
 * requestData fetches and parses on a new thread and then posts a message whose what code tells
 * the main-thread handler how to update the adapter or undo the page step. x is changed on the
 * main thread and read by the worker thread when it builds the URL.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkorderAdapter2;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZxingWorklist extends BaseActivity {
    private WorkorderAdapter2 workadapter;
    private ProgressBar progressBar;
    private View goback;
    private TextView titlename;
    private PullToRefreshListView listview;
    private ListView listView1;
    private ImageView totop;
    /**
     * Both come from the intent extras "filter" and "filtertitle". filter goes into the request
     * URL unchanged, and filtertitle goes into the title bar.
     */
    private String filter;
    private String filtertitle;
    /**
     * x is the 1-based page number sent with each request, at 10 rows per page.
     */
    private int x=1,y=1;
    /**
     * Set to "chaxun" in onCreate and passed to the adapter on every replace and append.
     */
    private String rid;
    /**
     * Reassigned from the field at index 6 of each parsed row, so after a parse it holds the last
     * row's value. It is handed to the adapter only on a type 0 refresh.
     */
    private WorkorderIsMian wim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //收集活动
        ActivityColleror2.addActivitymain(this);
        // The layout and extras are set up before super.onCreate. initView reads filtertitle, so
        // filtertitle must be set before initView runs.
        setContentView(R.layout.activity_zxing_worklist);
        Intent intent = getIntent();
        filter = intent.getStringExtra("filter");
        filtertitle = intent.getStringExtra("filtertitle");
        rid="chaxun";

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        titlename = (TextView)findViewById(R.id.titlename);
        titlename.setText(filtertitle);
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(ZxingWorklist.this);
            }
        });
        //请求服务处理 listview
        listview = (PullToRefreshListView)findViewById(R.id.work_daichuli);
        progressBar = (ProgressBar)findViewById(R.id.work_pro);
        // The inner ListView is kept so the to-top button can jump straight to row 0.
        listView1 = listview.getRefreshableView();
        totop = (ImageView)findViewById(R.id.totop);
        totop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView1.setSelection(0);
            }
        });
        setRefreshListViewListener(listview);
        initRefreshListView(listview);
        workadapter = new WorkorderAdapter2(getLayoutInflater(),this);
        listview.setAdapter(workadapter);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only exact matches act here: the button appears when row 10 becomes the first
                // visible row and hides at row 0. A scroll that jumps over 10 leaves the button as
                // it was.
                if(firstVisibleItem == 10){
                    totop.setVisibility(View.VISIBLE);
                }else if(firstVisibleItem == 0){
                    totop.setVisibility(View.GONE);
                }
            }
        });
        // Type 1 sends the first page through the handler's replace branch (what 3).
        requestData(1);
    }

    private void setRefreshListViewListener(PullToRefreshListView listView){
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // x is reset before the request so the URL asks for page 1. Type 1 then replaces
                // the list instead of appending to it.
                x=1;
                requestData(1);

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page is advanced before the request. What 5 in the handler steps it back if the
                // server answers "03", what 1 if the request fails.
                x++;
                requestData(2);
            }
        });
    }

    /**
     * Built on the main thread, so these branches run on the UI thread. 1 = empty response or a
     * status other than "00" and "03", 2 = refresh (type 0), 3 = replace (type 1), 4 = append
     * (type 2), 5 = status "03". A failed pull-up (1 with type 2 in arg1) steps the page back, as
     * 5 does.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The spinner is hidden whichever branch follows.
            progressBar.setVisibility(View.GONE);
            if (msg.what==1){
                if (msg.arg1 == 2) {
                    // Only a failed append (arg1 of 2) undoes the page step. A failed refresh or
                    // replace leaves x as it is.
                    x--;
                }
                listview.onRefreshComplete();
                Utils.showShortToast(MyApplication.getContext(),"网络异常");
            }else if (msg.what==2){
                List<List<WorkOrderList>> list = (List<List<WorkOrderList>>) msg.getData().getSerializable("list");
                listview.onRefreshComplete();
                // This is the only branch that also passes wim, the WorkorderIsMian from the last
                // parsed row.
                workadapter.refresh(list,wim);
            }else if (msg.what==3){
                List<List<WorkOrderList>> list = (List<List<WorkOrderList>>) msg.getData().getSerializable("list");
                workadapter.replace(list,rid);
                listview.onRefreshComplete();
            }else if (msg.what==4){
                List<List<WorkOrderList>> list = (List<List<WorkOrderList>>) msg.getData().getSerializable("list");
                workadapter.add(list,rid);
                listview.onRefreshComplete();
            }else if (msg.what==5){
                x--;
                listview.onRefreshComplete();

            }
            return false;
        }
    });

    /**
     * On success, type picks the handler branch: 0 refreshes, 1 replaces and 2 appends. On
     * failure, type travels in arg1. The page number is read from x when the worker thread builds
     * its URL, not when requestData is called.
     */
    public void requestData( final int type){
        new Thread(new Runnable() {
            @Override
            public void run() {
                //动态获取token
                RequsetManagerApp.getInstance().getPass();

                String url = APIddress.APIBASEURL + APIddress.GETZXINGWORKLIST + "version=2&UserName=" + LoginMessage.getInstance().username
                        + "&PassPhrase=" + APIddress.PASSPHRASEMA+"&page="+x+"&pageSize=10&SupportID="+ LoginMessage.getInstance().uid+"&VendorID="+ LoginMessage.getInstance().companyid+"&filter="+filter;
                // An empty result is treated as a network failure and posted as what 1.
                String result = RequsetManagerApp.getInstance().get(url);

                if (result.equals("")){
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = type;
                    handler.sendMessage(msg);
                }else {
                    //从所有的xml中截取获取的json数据
                    String[] res2 = result.split("APIResult;");
                    // Example: for "xxAPIResult;00;{...}z", the split keeps the text after the
                    // last "APIResult;" and the marker is added back, giving
                    // "APIResult;00;{...}z". Any earlier copies of the marker are dropped.
                    result = "APIResult;" + res2[res2.length - 1];
                    //截取 状态  成功或者失败
                    String[] res1 = result.split("\\;");
                    // res1[1] is the status between the first and second semicolons, which is "00"
                    // in the example above.
                    if(res1[1].equals("00")) {
                        List<List<WorkOrderList>>  list = new ArrayList<List<WorkOrderList>>();
                        // Removes the 13-character prefix "APIResult;00;" (10 + 3 characters) and
                        // the last character, leaving only the JSON text.
                        result = result.substring(13,result.length() - 1);
                        // An empty payload posts no message, so neither the spinner nor the pull
                        // state is reset by this path.
                        if (result.equals("")){

                        }else{
                            try {
                                JSONObject jo1 = new JSONObject(result);
                                // Expected shape: "ticket" holds an array of objects, and each
                                // object maps one or more keys to an array of fields. Each key
                                // becomes one row of the list.
                                Object str1 = jo1.get("ticket");
                                JSONArray ja = new JSONArray(str1.toString());
                                for (int j = 0; j < ja.length(); j++) {
                                    Object dingdan = ja.get(j);
                                    JSONObject dodo = new JSONObject(dingdan.toString());
                                    Iterator<String> keys = dodo.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        Object values = dodo.get(key);
                                        JSONArray jasong = new JSONArray(values.toString());
                                        List<WorkOrderList> alworkorder = new ArrayList<WorkOrderList>();
                                        for(int z=0;z<jasong.length();z++){
                                            // The field at index 6 is parsed as WorkorderIsMian
                                            // instead of WorkOrderList. It is replaced by an entry
                                            // whose title carries isMine and whose value is empty,
                                            // so later fields keep their positions in the row.
                                            if (z==6){
                                                wim = JsonUtil.parser(jasong.get(z).toString(),WorkorderIsMian.class);
                                                WorkOrderList wo4 = new WorkOrderList();
                                                wo4.value = "";
                                                wo4.title = wim.isMine;
                                                alworkorder.add(wo4);
                                            }else
                                                alworkorder.add(JsonUtil.parser(jasong.get(z).toString(), WorkOrderList.class));
                                        }
                                        // A trailing entry holds the key itself in value, so the
                                        // last element of each row carries that row's key.
                                        WorkOrderList wo1 = new WorkOrderList();
                                        wo1.value = key;
                                        alworkorder.add(wo1);
                                        list.add(alworkorder);
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse error is only logged. Rows built before the error are
                                // still posted below with the chosen type.
                                e.printStackTrace();
                            }
                            if (type == 0) {
                                Message msg = new Message();
                                msg.what = 2;
                                Bundle b = new Bundle();
                                b.putSerializable("list", (Serializable) list);
                                msg.setData(b);
                                handler.sendMessage(msg);
                            } else if (type == 1) {
                                Message msg = new Message();
                                msg.what = 3;
                                Bundle b = new Bundle();
                                b.putSerializable("list", (Serializable) list);
                                msg.setData(b);
                                handler.sendMessage(msg);
                            } else if (type == 2) {
                                Message msg = new Message();
                                msg.what = 4;
                                Bundle b = new Bundle();
                                b.putSerializable("list", (Serializable) list);
                                msg.setData(b);
                                handler.sendMessage(msg);
                            }
                        }
                    }else if(res1[1].equals("03")){
                        Message msg = new Message();
                        msg.what = 5;
                        // Only the what code is sent. The Message object exists just to hold that
                        // code.
                        handler.sendEmptyMessage(msg.what);
                    }else{
                        // Any other status is a failed request, told and ended as 1.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = type;
                        handler.sendMessage(msg);
                    }
                }
            }
        }).start();

    }
    public void initRefreshListView(PullToRefreshListView listView){
        // BOTH turns on pull-down and pull-up. The first proxy labels the top header, and the
        // second labels the bottom footer.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabe = listView.getLoadingLayoutProxy(true, false);
        startLabe.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabe.setRefreshingLabel("正在刷新");// 刷新时
        startLabe.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabe = listView.getLoadingLayoutProxy(false, true);
        endLabe.setPullLabel("加载更多");// 刚上拉时，显示的提示
        endLabe.setRefreshingLabel("正在加载中");// 刷新时
        endLabe.setReleaseLabel("放开加载");// 上拉达到一定距离时，显示的提示
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除activity
        ActivityColleror2.removeActivitymain(this);
    }
}
