/*
 * Lists rows from an external extension source ten at a time, lets the user tick rows, and returns
 * chosen field values to the calling screen as a map. onCreate reads outsideexurl, takes the
 * assignment, multiSelect, symbol and display settings from its decoded form, then starts a
 * refresh; onRefresh and onLoading call get or add. Those run the request on a worker thread and
 * hand result codes to handler, which updates the list on the main thread. The page number x, the
 * filter body post, the rows in infomap and the cPara mapping are shared between these steps and
 * the confirm button.
 */
package com.example.administrator.bangya.work.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WaiBuMuBiaoAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.view.BlackBackHeader;
import com.example.administrator.bangya.im.view.WhiteBackFooter;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkSpareShaixuan;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparlistSheet;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkparechongzhiSheet;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单外部扩展(获取外部扩展表格字段与绑定属性)
 */
public class External_targets extends AppCompatActivity implements PullRefreshLayout.OnRefreshListener {
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.goback)
    RelativeLayout goback;
    @BindView(R.id.gengduo)
    ImageView gengduo;
    @BindView(R.id.title)
    RelativeLayout title;

    @BindView(R.id.shaixuan)
    ImageView shaixuan;
    @BindView(R.id.shaixuantext)
    TextView shaixuantext;
    @BindView(R.id.shaixuanlay)
    ConstraintLayout shaixuanlay;
    @BindView(R.id.stock_recycler)
    ListView stockRecycler;
    @BindView(R.id.stock_refresh)
    PullRefreshLayout stockRefresh;
    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    /**
     * Confirm button; made visible only when the decoded URL contains multiSelect=1.
     */
    private TextView queding;
    /**
     * Column mapping from the last successful get, as source:target pairs joined by commas, e.g.
     * "name:cust,phone:tel"; the confirm click reads it.
     */
    private String cPara;
    /**
     * Shows the server's message when a request returns a nonzero code.
     */
    private TextView cwts;


    private WaiBuMuBiaoAdapter workadapter;


    /**
     * Current page, counted from 1: onRefresh sets it to 1, onLoading adds one, and a failed or
     * empty load-more takes that step back.
     */
    private int x = 1;
    //请求获取的字段列表
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Rows of the page last loaded by get; the confirm click reads it by the positions the adapter
     * reports as selected.
     */
    public List<Map<String, Object>> infomap = new ArrayList<>();
    /**
     * Rows of the latest load-more page, handed to the adapter on code 6.
     */
    public List<Map<String, Object>> addmap = new ArrayList<>();
    /**
     * Filter conditions last received by onReceiveMessage, passed to the filter screen when it is
     * opened again.
     */
    private List<Map<String, Object>> shaixuaninfo = new ArrayList<>();
    /**
     * JSON filter body; empty means requests go out as GET, anything else as POST.
     */
    private String post = "";
    private String outsideexurl;
    /**
     * Column names to show, each mapped to "display"; a dotted name a.b is stored as relative_a_b.
     * While empty, every column is shown.
     */
    private Map<String, String> dispalus = new HashMap<>();
    private boolean iscomp;
    /**
     * URL-decoded outsideexurl, kept for the symbol= lookup at confirm time.
     */
    private String decode;
    private boolean isDuoxuan;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_external_targets);
        ButterKnife.bind(this);
        // Registered here so the filter events below reach this screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);//注册eventbus
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), statusBar);
        cwts = findViewById(R.id.cwts);
        queding = findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            private String substring;

            @Override
            public void onClick(View v) {
                // Adapter position to checked flag; only entries set to true contribute values.
                Map<Integer, Boolean> selected = workadapter.getSelected();
                // Separator for joining values from several rows: the text after "symbol=" (7
                // characters) up to the next "&". A literal backslash-n, or text containing
                // backslash-n and a colon, becomes a newline, "nbsp" keeps the two spaces, and
                // with no symbol= at all ";" is used. For example "...&symbol=|&multiSelect=1"
                // gives "|".
                int i1 = decode.indexOf("symbol=");
                String str = "  ";
                if (i1 != -1) {
                    String substring = decode.substring(i1 + 7, decode.length());
                    if (substring.contains("&")) {
                        substring = substring.substring(0, substring.indexOf("&"));
                        if (substring.equals("\\n") || substring.contains("\\n:")) {
                            str = "\n";
                        } else if (!substring.equals("nbsp")) {
                            str = substring;
                        }
                    } else {
                        if (substring.equals("\\n") || substring.contains("\\n:")) {
                            str = "\n";
                        } else if (!substring.equals("nbsp")) {
                            str = substring;
                        }
                    }
                } else {
                    str = ";";
                }

                System.out.println("截取的位置=" + str);


                Map<String, String> map = new HashMap<>();
                // Full-width comma and colon are turned into ASCII so that "a：b，c：d" splits like
                // "a:b,c:d".
                String replace = cPara.replaceAll("，", ",");
                cPara = replace.replaceAll("：", ":");
                if (cPara.contains(",")) {
                    // Each pair names a source column (split2[0]) and the result key it fills
                    // (split2[1]); the values from all selected rows go into that key, joined by
                    // str.
                    String[] split1 = cPara.split(",");
                    for (int i = 0; i < split1.length; i++) {
                        String[] split2 = split1[i].split(":");
                        for (Integer key : selected.keySet()) {
                            if (selected.get(key)) {
                                Map map1 = infomap.get(key);
                                // With cPara "name:cust" and symbol "|", selected rows whose name
                                // values are A and B give cust = "A|B".
                                if (map1.get(split2[0]) != null) {
                                    if (map.containsKey(split2[1])) {
                                        String s1 = map.get(split2[1]);
                                        map.put(split2[1], s1 + str + map1.get(split2[0]).toString());
                                    } else {
                                        map.put(split2[1], map1.get(split2[0]).toString());
                                    }
                                } else {
                                    String s = split2[0];
                                    // A dotted source a.b is read from the row's relative_a_b
                                    // entry through Utils.valueOf1, matching the naming used for
                                    // display columns.
                                    if (s.contains(".")) {
                                        String s1 = "relative_" + s.replace(".", "_");
                                        if (map.containsKey(split2[1])) {
                                            String s3 = map.get(split2[1]);
                                            String s2 = Utils.valueOf1(map1.get(s1));
                                            map.put(split2[1], s3 + str + s2);
                                        } else {
                                            String s2 = Utils.valueOf1(map1.get(s1));
                                            map.put(split2[1], s2);
                                        }
                                    } else {
                                        // A row with no value still adds a separator, so each
                                        // selected row keeps its slot: if the first row lacks the
                                        // column and the second has B, the result is "|B".
                                        if (split2[1] != null) {
                                            if (map.containsKey(split2[1])) {
                                                String s3 = map.get(split2[1]);
                                                map.put(split2[1], s3 + str);

                                            } else {
                                                map.put(split2[1], "");
                                            }
                                        }

                                    }


                                }
                            }
                        }

                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The caller gets the map under "columnName" in the result extras, and finish
                    // returns control to it.
                    bundle.putSerializable("columnName", (Serializable) map);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Only one pair is present, so the same rules as above run once, on the whole
                    // of cPara.
                    String[] split2 = cPara.split(":");
                    for (Integer key : selected.keySet()) {
                        if (selected.get(key)) {
                            Map map1 = infomap.get(key);
                            if (map1.get(split2[0]) != null) {
                                if (map.containsKey(split2[1])) {

                                    String s1 = map.get(split2[1]);
                                    map.put(split2[1], s1 + str + map1.get(split2[0]).toString());
                                } else {
                                    map.put(split2[1], map1.get(split2[0]).toString());

                                }
                            } else {
                                String s = split2[0];
                                if (s.contains(".")) {
                                    String s1 = "relative_" + s.replace(".", "_");
                                    if (map.containsKey(split2[1])) {
                                        String s3 = map.get(split2[1]);
                                        String s2 = Utils.valueOf1(map1.get(s1));
                                        map.put(split2[1], s3 + str + s2);
                                    } else {
                                        String s2 = Utils.valueOf1(map1.get(s1));
                                        map.put(split2[1], s2);
                                    }
                                } else {
                                    if (split2[1] != null) {
                                        if (map.containsKey(split2[1])) {
                                            String s3 = map.get(split2[1]);
                                            map.put(split2[1], s3 + str);
                                        } else {
                                            map.put(split2[1], "");
                                        }
                                    }

                                }


                            }

                        }
                    }


                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("columnName", (Serializable) map);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }


            }
        });
        // Registered with ActivityColleror2 here and removed again in onDestroy.
        ActivityColleror2.addActivitymain(this);
        Intent intent = getIntent();
        // The caller must supply this extra; the replaceAll below dereferences it.
        outsideexurl = intent.getStringExtra("outsideexurl");
        System.out.println("外部扩展=" + outsideexurl);
        // "&amp;" is unescaped first so that "&" splits the parameters. outsideexurl is sent in
        // the request URL in this form, without URL-decoding; only the local copy used for flag
        // parsing is decoded.
        outsideexurl = outsideexurl.replaceAll("&amp;", "&");
        String title = intent.getStringExtra("title");
        title2.setText(title);
        // Pull distances for starting a refresh at the top and a load-more at the bottom.
        stockRefresh.setRefreshTriggerDistance(150);
        stockRefresh.setLoadTriggerDistance(120);

        BlackBackHeader blackBackHeader = new BlackBackHeader(this);
        stockRefresh.setHeaderView(blackBackHeader);
        WhiteBackFooter whiteBackFooter = new WhiteBackFooter(this);
        stockRefresh.setFooterView(whiteBackFooter);
        // Allows pulling up at the end of the list, which reaches onLoading.
        stockRefresh.setLoadMoreEnable(true);
        stockRefresh.setOnRefreshListener(this);
        try {
             // The flags are plain substring checks on the whole decoded string, so their position
             // among the parameters does not matter.
             decode = URLDecoder.decode(outsideexurl, "UTF-8");
            if (decode.contains("assignment=1")) {
                iscomp = true;
            }
            if (decode.contains("multiSelect=1")) {
                isDuoxuan = true;
                queding.setVisibility(View.VISIBLE);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The adapter gets the listmap reference; get clears and refills that same list, so column
        // changes reach the adapter without a new list.
        workadapter = new WaiBuMuBiaoAdapter(
                getLayoutInflater(), listmap, infomap, this, iscomp, isDuoxuan);
        stockRecycler.setAdapter(workadapter);

        // Must run before the first load, because get keeps only the columns listed in dispalus.
        setDisplay();
        stockRefresh.autoRefresh();
    }

    /**
     * Fills dispalus from the text after the first "display=", up to the next "&", split on
     * commas. For example "display=name,cust.phone&x=1" gives the keys name and
     * relative_cust_phone. If the string contains "display" but not "display=", split[1] throws,
     * the catch prints it and dispalus stays empty, so all columns show.
     */
    private void setDisplay() {
        try {
            String decode = URLDecoder.decode(outsideexurl, "UTF-8");
            if (decode.contains("display")) {
                String[] split = decode.split("display=");
                if (split[1].contains("&")) {
                    String[] split1 = split[1].split("&")[0].split(",");
                    for (int i = 0; i < split1.length; i++) {
                        if (split1[i].contains(".")) {
                            String s1 = "relative_"+ split1[i].replace(".", "_");
                            dispalus.put(s1, "display");
                        } else {

                            dispalus.put(split1[i], "display");
                        }
                    }
                } else {
                    String[] split1 = split[1].split(",");
                    for (int i = 0; i < split1.length; i++) {
                        if (split1[i].contains(".")) {
                            String s1 = "relative_"+ split1[i].replace(".", "_");
                            dispalus.put(s1, "display");
                        } else {

                            dispalus.put(split1[i], "display");
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads page x (10 rows per page) on a background thread and reports to handler: 2 for done, 5
     * for a server message, 1 for an empty or unreadable response. A non-empty post sends the
     * filter as a POST body; otherwise a GET is used.
     */
    public void get(final String post) {
        // The request runs off the main thread; the view changes happen in handler, which belongs
        // to the thread that built this activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();


                //如果有post参数，则走post模式
                String url = APIddress.GONGDAN + APIddress.GETFROMDATA + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&page=" + x + "&page_size=" + 10 + "&support_id=" + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid + "&outsideexurl=" + outsideexurl;
                String s1;
                if (!post.equals("")) {
                    s1 = RequsetManagerApp.getInstance().post(url, post);
                } else {
                    s1 = RequsetManagerApp.getInstance().get(url);
                }
                // The logged URL has the pass phrase masked.
                System.out.println("获取表单外部目标1==" + url.replace("&pass_phrase=" + APIddress.PASSPHRASEMA, "&pass_phrase=***"));

                // An empty response sends code 1, which only ends the refresh indicators.
                if (!s1.equals("")) {
                    try {
                        JSONObject obj = new JSONObject(s1);
                        // Success is code 0; the code is read through its string form, so a number
                        // or a numeric string both work.
                        if (Integer.parseInt(String.valueOf(obj.get("code"))) == 0) {

                            try {
                                Object data = obj.get("data");
                                JSONObject obj1 = new JSONObject(data.toString());
                                String rows = obj1.getString("rows");
                                // An empty rows string leaves infomap as it was; otherwise the
                                // parsed list replaces it and code 2 passes it to the adapter.
                                if (rows != null && !(rows.equals(""))) {
                                    infomap = JsonUtil.parser(rows, infomap.getClass());
                                }

                                cPara = obj1.getString("cPara");
                                Object FieldNames = obj1.get("FieldNames");
                                JSONArray depts = new JSONArray(FieldNames.toString());
                                // Columns are rebuilt from scratch on every refresh; each
                                // FieldNames entry becomes a map of its keys to string values.
                                listmap.clear();
                                for (int i = 0; i < depts.length(); i++) {
                                    Object object = depts.get(i);
                                    JSONObject jsons = new JSONObject(object.toString());
                                    Iterator keys = jsons.keys();
                                    Map<String, String> mappls3 = new HashMap<String, String>();
                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        String lname = jsons.get(key).toString();
                                        mappls3.put(key, lname);
                                    }

                                    String columnName = mappls3.get("columnName");
                                    String s = dispalus.get(columnName);
                                    // 将返回的map放到list
                                    if (dispalus.size() > 0) {
                                        if (s != null && s.equals("display")) {
                                            listmap.add(mappls3);
                                        }
                                    } else {
                                        listmap.add(mappls3);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(2);
                        } else {

            /*
             * 其他错误信息
             */
                            Object mess = obj.get("message");
                            String messag = mess.toString();
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("message", messag);
                            message.what = 5;
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        // An unreadable response ends the refresh with code 1 and shows the
                        // network-error toast on the main thread.
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
                            }
                        });
                    }
                } else {

                    handler.sendEmptyMessage(1);
                }

            }
        }).start();


    }

    /**
     * Load-more counterpart of get(). It runs on page x, which onLoading has already advanced.
     * Rows are appended via 6; 3 (no rows) and 4 (null result, empty or unreadable response) make
     * the handler step x back, and a server message (5) steps it back too.
     */
    public void add(final String post) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.GETFROMDATA + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&page=" + x + "&page_size=" + 10 + "&support_id=" + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid + "&outsideexurl=" + outsideexurl;
                String s1;
                if (!post.equals("")) {
                    s1 = RequsetManagerApp.getInstance().post(url, post);
                } else {
                    s1 = RequsetManagerApp.getInstance().get(url);
                }
                System.out.println("获取表单外部目标2==" + url.replace("&pass_phrase=" + APIddress.PASSPHRASEMA, "&pass_phrase=***"));
                if (!s1.equals("")) {
                    try {
                        JSONObject obj = new JSONObject(s1);
                        if (Integer.parseInt(String.valueOf(obj.get("code"))) == 0) {

                            try {
                                Object data = obj.get("data");
                                JSONObject obj1 = new JSONObject(data.toString());
                                String rows = obj1.getString("rows");
                                // addmap is replaced by the parsed page; code 6 hands it to the
                                // adapter to append after the rows already shown.
                                addmap.clear();
                                addmap = JsonUtil.parser(rows, addmap.getClass());
                                if (addmap != null) {
                                    if (addmap.size() > 0) {
                                        handler.sendEmptyMessage(6);
                                    } else {
                                        handler.sendEmptyMessage(3);
                                    }
                                } else {
                                    handler.sendEmptyMessage(4);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(4);
                            }
                        } else {
            /*
             * 其他错误信息
             */
                            Object mess = obj.get("message");
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("message", mess.toString());
                            message.what = 5;
                            message.setData(bundle);
                            // The step back is posted before the code 5 message, so the main
                            // thread lowers x before it shows the message, and the next pull asks
                            // for the same page again.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    x--;
                                }
                            });
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(4);
                    }
                } else {
                    handler.sendEmptyMessage(4);
                }

            }
        }).start();
    }

    /**
     * Runs on the main thread and maps result codes to list updates: 1 and 5 from both loaders, 2
     * from get, and 3, 4 and 6 from add. Every branch ends both the refresh and load-more
     * indicators.
     */
    Handler handler = new Handler(new Handler.Callback() {


        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {//获取连接失败
                if (stockRefresh.isRefreshing()) {
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();


            } else if (msg.what == 2) {//成功
                if (stockRefresh.isRefreshing()) {
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
                // The adapter gets the new rows together with the current cPara.
                workadapter.res(infomap, cPara);


            } else if (msg.what == 3) {//数据没有了
                // Undoes onLoading's step: after asking for page 4 and getting no rows, x goes
                // back to 3, so the next pull asks for page 4 again.
                x--;
                if (stockRefresh.isRefreshing()) {
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
                Utils.showShortToast(MyApplication.getContext(), "数据就这么多了");
            } else if (msg.what == 4) {//网络异常
                x--;
                if (stockRefresh.isRefreshing()) {
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 5) {//返回的message
                // Nothing in this class hides cwts again once a message has been shown.
                cwts.setVisibility(View.VISIBLE);
                if (stockRefresh.isRefreshing()) {
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
                String string = msg.getData().getString("message");
                cwts.setText(string);


            } else if (msg.what == 6) {//追加数据
                if (stockRefresh.isRefreshing()) {
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
                workadapter.add(addmap);
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }


    });


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * A refresh always starts again from page 1 with the current filter body.
     */
    @Override
    public void onRefresh() {
        x = 1;
        get(post);
    }

    @Override
    public void onLoading() {
        // The page is advanced before the request; codes 3, 4 and 5 take it back.
        x++;
        add(post);
    }

    /**
     * Filter applied: the conditions become the POST body, the list reloads from page 1 and the
     * filter icon changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkSparlistSheet workSparlist) {
        List<Map<String, Object>> info = workSparlist.getLists();


        shaixuaninfo = info;
        post = JsonUtil.objectToString(shaixuaninfo);
        stockRefresh.autoRefresh();
        shaixuan.setImageResource(R.mipmap.shaixuan);
    }

    /**
     * Filter reset: clearing post sends later requests as GET, and the list reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkparechongzhiSheet workparechongzhi) {
        shaixuaninfo.clear();
        post = "";
        stockRefresh.autoRefresh();
        shaixuan.setImageResource(R.mipmap.huishaixuan);

    }

    @OnClick({R.id.goback, R.id.shaixuanlay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;

            case R.id.shaixuanlay:
                // The current columns are stored as JSON under "zichanbiao" in the "cascade"
                // preferences. commit writes them synchronously, so they are saved before the
                // filter screen starts.
                SharedPreferences sp1 = MyApplication.getContext().getSharedPreferences("cascade", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp1.edit();
                edit.putString("zichanbiao", JsonUtil.objectToString(listmap));
                edit.commit();
                Intent intent = new Intent(this, WorkSpareShaixuan.class);
                // The current conditions go along as "info", with "sheet" passed as "laiyuan".
                intent.putExtra("info", (Serializable) shaixuaninfo);
                intent.putExtra("laiyuan", "sheet");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.work);
                break;
        }
    }
}
