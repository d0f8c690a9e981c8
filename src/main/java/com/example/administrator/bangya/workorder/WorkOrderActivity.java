/*
 * Hosts the work-order screen: a paged list of ticket categories, a dropdown for switching between
 * them, a filter entry and a button for creating tickets. onCreate loads the saved login values
 * into shared singletons and starts three background threads: one for the categories
 * (getOrderClass), one for the customer template list and one for quick-entry workflows. Those
 * threads talk to the main thread only through `handler`, whose message codes drive the UI.
 * Message 1 builds the pager and then starts getnumber, so counts are always fetched after `woc`
 * is filled. A broadcast receiver and EventBus subscribers keep the count label, the filter icon
 * and the batch-edit controls in step with the list pages.
 */
package com.example.administrator.bangya.workorder;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.MyAdapterOrder;
import com.example.administrator.bangya.adapter.TicketInterrogatorAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.CheckPermissionsActivity;
import com.example.administrator.bangya.utils.FileUtils;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.NoScrollViewPager;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.CreateWorkorder;
import com.example.administrator.bangya.work.Activity.WorkOrder_Shaixuan;
import com.example.administrator.bangya.work.Adapter.GongzuoliuAdapter;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.workorder.ListWorkclassfiy;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFlow;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.Workordershai_finsh;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderActivity extends CheckPermissionsActivity implements View.OnClickListener {
    private String rid;
    private String name;
    private TextView worktitlename;
    private TextView count;
    private View worktitle;
    private TextView quxiao;
    private ImageView goxinjian;
    private ExpandableListView poplistView;
    private ImageView shaixuan;
    /**
     * Static, so it outlives this activity; onDestroy clears it, and nothing in this class reads
     * or writes it otherwise.
     */
    public static Map<String, List<Map<String,Object>>> screendata= new HashMap<String, List<Map<String,Object>>>();
    private ImageView workarrow;
    private NoScrollViewPager pager;
    /**
     * Category list shown by the pager and the dropdown. It is filled on the main thread through
     * handler.post, but getnumber and the broadcast receiver also write its `count` fields.
     */
    private List<WorkOrderClassfiy> woc = new ArrayList<WorkOrderClassfiy>();
    /**
     * Index of the page currently shown. It is static and is updated both while a page scrolls and
     * when a page is selected; the receiver compares broadcast positions against it.
     */
    public static int m_position;
    /**
     * Replaced by getcustomerlist on its worker thread, and passed to CreateWorkorder as a
     * Serializable extra. Until the request returns it is the initial empty list.
     */
    public  List<WorkOrderMObanlist> customerlist=new ArrayList<>();
    private PopupWindow popWindow;
    private TextView button;
    private TicketInterrogatorAdapter workMoBanlist;
    private View yinying;
    private View dayinying;
    private ImageView go;
    private MyAdapterOrder m_adapter;
    private View textView;
    private View title;
    /**
     * Group that the dropdown expands when it opens. It is set only by ZHANKAI events and is 0 by
     * default.
     */
    private int position;
    private boolean addTicket;    //true为有权限
    private ConstraintLayout popWindowView;
    private ProgressBar pb;
    private View status_bar;
    /**
     * Maps a category rId to the last idtrue flag received from Workshaixuan. It chooses between
     * the shaixuan and huishaixuan icons when the user switches category; a missing key counts as
     * false.
     */
    private Map<String, Boolean> booleanMap = new HashMap<>();// 筛选
    /**
     * Quick-entry workflows, filled on a worker thread by getQuickEntrance. When it is non-empty,
     * index 0 is a synthetic type "1" entry and the rest are type "2" workflows. Its size decides
     * whether goxinjian opens a menu or goes straight to CreateWorkorder.
     */
    private List<WorkFlow> gongzuoliu=new ArrayList<>();
    private BroadcastReceiver BC1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made transparent before super.onCreate and setContentView, so the
        // layout is drawn under it; status_bar is then sized to the bar height further down.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Copies the stored login and role values into the LoginMessage and Role_authority
        // singletons. Every request URL built below reads username, uid and companyid from them,
        // so this has to run before any request thread starts.
        SharedPreferences share = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid=share.getString("agentId", "");
        LoginMessage.getInstance().uid=share.getString("serviceId", "");
        LoginMessage.getInstance().username=share.getString("userName", "");
        LoginMessage.getInstance().secretStatus=share.getString("secretStatus", "");

        Role_authority.getInstance().role=share.getString("role", "");
        Role_authority.getInstance().batchEditing=share.getString("batchEditing", "");
        // A missing addTicket key counts as permission granted, so goxinjian stays visible and the
        // quick-entry request is made.
        addTicket=share.getBoolean("addTicket",true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.broadcasereceiver.MYRECEIVER");
        // Receives per-category counts. The extras are "position" (default 0) and "num". Position
        // -1 means the count applies only to the title label, and no category is updated.
        BC1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int position = intent.getIntExtra("position", 0);
                String count1 = intent.getStringExtra("num");
                if(position == -1){
                    count.setText(count1);
                    return;
                }
                // The label changes only when the broadcast is for the page on screen. The
                // category's stored count is still updated below for the other pages.
                if(m_position == position){
                    count.setText(count1);
                }
                // Guards the woc.get calls below. A broadcast that arrives before the categories
                // have loaded, when woc is empty, stops here.
                if(position < 0 || position >= woc.size()){
                    return;
                }
                // workMoBanlist exists only after the dropdown has been opened once. Before that,
                // the count is written straight into woc, and the adapter picks it up when it is
                // built. If the adapter exists and the count changed, setlist is handed the change
                // together with the list.
                if(workMoBanlist!=null) {
                    if(!woc.get(position).count.equals(count1)){
                        workMoBanlist.setlist(position,count1,woc);
                    }else{
                        if(woc!=null&&woc.size()>0) {
                            woc.get(position).count = count1;
                        }
                    }
                }else{
                    if(woc!=null&&woc.size()>0) {
                        woc.get(position).count = count1;
                    }
                }


            }
        };
        ActivityColleror2.addActivitymain(this);
        // onReceive runs on the main thread, which is still inside onCreate at this point, so
        // `count` is assigned before any broadcast can be handled.
        registerReceiver(BC1, filter);
        status_bar = findViewById(R.id.status_bar);
        shaixuan = (ImageView) findViewById(R.id.shaixuan);
        shaixuan.setOnClickListener(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        yinying = findViewById(R.id.yinying);
        pager = (NoScrollViewPager) findViewById(R.id.pager);
        // Swiping between pages is turned off, so pages change only through setCurrentItem from
        // the dropdown callback.
        pager.setNoScroll(true);
        textView = findViewById(R.id.returnmain);
        pb = (ProgressBar) findViewById(R.id.progress);
        goxinjian = (ImageView) findViewById(R.id.goxinjian);
        // Without permission, goxinjian is hidden and no quick-entry request is made. With
        // permission it is shown once the request ends, through message 11.
        if(addTicket){
            getQuickEntrance();
        }else{
            goxinjian.setVisibility(View.GONE);
        }
        count = (TextView) findViewById(R.id.count);
        // 自定义 pop
        initpop();
        quxiao = (TextView) findViewById(R.id.quxiao);
        dayinying = findViewById(R.id.dayinying);
        go = (ImageView) findViewById(R.id.go);
        quxiao.setOnClickListener(this);
        textView.setOnClickListener(this);
        goxinjian.setOnClickListener(this);

        // name and rid come from the launching intent and may be null. A non-null name makes
        // getOrderClass move the category whose rId equals rid to the front.
        name = getIntent().getStringExtra("name");
        rid = getIntent().getStringExtra("rid");

        worktitle = findViewById(R.id.worktitle);
        worktitlename = (TextView) findViewById(R.id.worktitlename);
        workarrow = (ImageView) findViewById(R.id.work_arrow);
        title = findViewById(R.id.title);
        worktitle.setOnClickListener(this);
        // The two requests below run in parallel. Only getOrderClass leads on to the pager and the
        // counts; getcustomerlist only fills customerlist.
        pager.setVisibility(View.VISIBLE);
        // 获取工单分类展示
        getOrderClass();
        //获取客户列表
        getcustomerlist();
        // Besides tracking m_position, each scroll callback posts Workordershai_finsh. Because
        // swiping is off, these callbacks come from setCurrentItem.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                m_position = position;
                Workordershai_finsh noticenworkorder=new Workordershai_finsh();
                EventBus.getDefault().post(noticenworkorder);
            }

            @Override
            public void onPageSelected(int position) {
                // Changing page leaves batch-edit mode: quxiao is hidden, go is shown, and the
                // PILIANGXIUGAIGUANBI notice is posted to the list pages, the same as the quxiao
                // button does.
                quxiao.setVisibility(View.GONE);
                go.setVisibility(View.VISIBLE);
                Noticenworkorder noticenworkorder=new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.PILIANGXIUGAIGUANBI);
                EventBus.getDefault().post(noticenworkorder);
                m_position = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



    }
    /**
     * Runs on its own thread and calls getPass before building the GET URL from the LoginMessage
     * fields. Whatever the outcome (success, a non-zero code or malformed JSON), it ends by
     * sending message 11, which shows goxinjian.
     */
    public void getQuickEntrance() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.GETQUICKENTRANCE + "user_name="
                        + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&support_id="
                        + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid;
                String request = RequsetManagerApp.getInstance().get(url);
                System.out.println("获取工单快捷入口=="+APIddress.GONGDAN + APIddress.GETQUICKENTRANCE);
                try {
                    JSONObject json1 = new JSONObject(request);
                    // Only code 0 is handled. appQuickEntry is stored through SpHelper, and each
                    // entry in workFlowPage.actived is parsed into a WorkFlow tagged type "2".
                    if(Integer.parseInt(String.valueOf(json1.get("code")))==0){
                        JSONObject json=new JSONObject(json1.get("data").toString());
                        String appQuickEntry = json.getString("appQuickEntry");
                        SpHelper.getInstance(MyApplication.getContext()).setQuickEntrance(appQuickEntry);
                        JSONObject workFlowPage=new JSONObject(json.getString("workFlowPage"));
                        JSONArray actived=new JSONArray(workFlowPage.getString("actived"));
                        // Appends to gongzuoliu without clearing it first, so the list holds only
                        // what this one call adds.
                        for(int i=0;i<actived.length();i++){
                            WorkFlow workFlow=JsonUtil.parser(actived.get(i).toString(),WorkFlow.class);
                            workFlow.type="2";
                            gongzuoliu.add(workFlow);
                        }
                        // A type "1" entry, named from R.string.chuangjiangondan, is put at index
                        // 0 only when at least one workflow arrived. For example, two active
                        // workflows give a list of size 3: [type 1, type 2, type 2].
                        if(gongzuoliu.size()>0){
                            WorkFlow workFlow=new WorkFlow();
                            workFlow.type="1";
                            workFlow.name=getString(R.string.chuangjiangondan);
                            gongzuoliu.add(0,workFlow);
                        }

                    }
                    handler.sendEmptyMessage(11);
                }catch (JSONException e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(11);
                }
            }
        }).start();
    }

    /**
     * 自定义 ppop
     */
    private void initpop() {
        // 加载popupWindow的布局文件
        popWindowView = (ConstraintLayout) getLayoutInflater().inflate(
                R.layout.popupwindow_xinjianworkorder, null);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Full-width popup whose height follows its content. onClick may later fix the height of
        // the inner list at 400dp.
        popWindow = new PopupWindow(popWindowView, width, height);

        // Runs whenever the dropdown closes, by item choice, back key or outside touch. It rotates
        // workarrow back and restores yinying and goxinjian to their state before the dropdown
        // opened.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setAnimator2();
                yinying.setVisibility(View.GONE);
                goxinjian.setVisibility(View.VISIBLE);
            }
        });
        // 这个很重要
        // 这个是为了点击“返回Back”删除悬浮窗也起作用
        popWindow.setBackgroundDrawable(new BitmapDrawable());// 响应touchable
        // Focusable, so the back key reaches the popup rather than the activity while it is open.
        popWindow.setFocusable(true);
        // 设置点击窗口外边窗口消失
        popWindow.setOutsideTouchable(true);
         poplistView = (ExpandableListView) popWindowView.findViewById(R.id.listview);
        poplistView.setDivider(null);
        poplistView.setChildDivider(null);

        button = (TextView) popWindowView.findViewById(R.id.button);
        // Closes the dropdown first and then opens Fast_Entry_manager with the whole category list
        // as the "woc" extra.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏悬浮窗
                popWindow.dismiss();
                Intent intent=new Intent();
                intent.setClass(WorkOrderActivity.this,Fast_Entry_manager.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("woc", (Serializable) woc);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

    }

    /**
     * Loads the categories on a worker thread. An empty response string falls back to the
     * "workjson" copy in the WorkOrderList2 preferences. A server response with code 0 overwrites
     * that copy. Both paths share the same parse, reorder and post steps.
     */
    private void getOrderClass() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.WORKORDERCLASSFIYZI + "user_name="
                        + LoginMessage.getInstance().username + "&pass_phrase="
                        + APIddress.PASSPHRASEMA + "&support_id="
                        + LoginMessage.getInstance().uid + "&vendor_id="
                        + LoginMessage.getInstance().companyid;
                System.out.println("工单查询器="+APIddress.GONGDAN + APIddress.WORKORDERCLASSFIYZI);
                String request = RequsetManagerApp.getInstance().get(url);
                // With no response and no cached copy, message 3 shows the network-error toast and
                // hides the progress bar. With a cached copy, message 4 announces that local data
                // is being used, and parsing continues.
                if(request.equals("")){
                    SharedPreferences get = getSharedPreferences("WorkOrderList2", Context.MODE_PRIVATE);
                    String getwork = get.getString("workjson", "");
                    if(getwork.equals("")){
                        handler.sendEmptyMessage(3);
                    }else{
                        handler.sendEmptyMessage(4);
                        try {
                            JSONArray json = new JSONArray(getwork);
                            final List<WorkOrderClassfiy> list = new ArrayList<WorkOrderClassfiy>();
                            for (int i = 0; i < json.length(); i++) {
                                WorkOrderClassfiy ofc = JsonUtil.parser(json.getJSONObject(i).toString(), WorkOrderClassfiy.class);

                                // When the activity was launched with a name, each category whose
                                // rId equals rid is moved to index 0. For example, rid "b" and
                                // categories a, b, c give the order b, a, c. Message 1 then shows
                                // that first entry.
                                if (name != null) {
                                    if (ofc.rId.equals(rid)) {
                                        list.add(0, ofc);
                                    } else {
                                        list.add(ofc);
                                    }
                                } else {
                                    list.add(ofc);
                                }
                            }
                            if (list.size() > 0) {
                                // woc is changed only on the main thread. This runnable is queued
                                // before message 1 on the same looper, so woc is already filled
                                // when message 1 reads woc.get(0).
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        woc.addAll(list);
                                    }
                                });
                                // Message 9 carries the raw JSON to setchaun, which reconciles the
                                // saved fast-entry list. An empty category list sends neither
                                // message, so the progress bar stays visible.
                                handler.sendEmptyMessage(1);
                                Bundle bundle=new Bundle();
                                bundle.putString("json",getwork);
                                Message msgs=new Message();
                                msgs.what=9;
                                msgs.setData(bundle);
                                handler.sendMessage(msgs);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(5);
                        }
                    }
                }else{
                    try {
                        JSONObject json1 = new JSONObject(request);
                            // code is read through String.valueOf, so it may arrive as a number or
                            // as a string. A non-numeric value throws NumberFormatException, which
                            // the JSONException handlers do not catch.
                            if (Integer.parseInt(String.valueOf(json1.get("code"))) == 0) {
                            String classs = json1.get("data").toString();
                                // The fresh data is cached before it is parsed, so a later offline
                                // start uses this same array.
                                SharedPreferences get = getSharedPreferences("WorkOrderList2", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = get.edit();
                                edit.putString("workjson", classs);
                                edit.commit();
                            try {
                                JSONArray json = new JSONArray(classs);
                                final List<WorkOrderClassfiy> list = new ArrayList<WorkOrderClassfiy>();
                                for (int i = 0; i < json.length(); i++) {
                                    WorkOrderClassfiy ofc = JsonUtil.parser(json.getJSONObject(i).toString(), WorkOrderClassfiy.class);

                                    if (name != null) {
                                        if (ofc.rId.equals(rid)) {
                                            list.add(0, ofc);
                                        } else {
                                            list.add(ofc);
                                        }
                                    } else {
                                        list.add(ofc);
                                    }
                                }
                                if (list.size() > 0) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            woc.addAll(list);
                                        }
                                    });
                                    handler.sendEmptyMessage(1);
                                    Bundle bundle=new Bundle();
                                    bundle.putString("json",classs);
                                    Message msgs=new Message();
                                    msgs.what=9;
                                    msgs.setData(bundle);
                                    handler.sendMessage(msgs);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(5);
                            }

                        } else {
                            // A non-zero code hides the progress bar and shows the server's own
                            // message text through message 6.
                            Message msg = new Message();
                            Bundle bundel = new Bundle();
                            bundel.putString("message", json1.getString("message"));
                            msg.setData(bundel);
                            msg.what = 6;
                            handler.sendMessage(msg);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(5);

                    }
                }
            }
        }).start();
    }
    //接受 工单筛选传过来的数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workshaixuan event) {
        // The flag is recorded for every event, including history events, so a category selected
        // later from the dropdown still gets the right icon.
        booleanMap.put(event.getX(),event.isIdtrue());
        // The icon changes now only for non-history events that belong to the category on screen.
        if(!event.isHistor()){
            if(event.getX().equals(rid)){
                if(event.isIdtrue()){
                    shaixuan.setImageResource(R.mipmap.shaixuan);
                }else{
                    shaixuan.setImageResource(R.mipmap.huishaixuan);
                }
            }
        }
    }
    //接受 是否隐藏了imageview
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(YinCang event) {
        // Lets other screens show or hide the create button.
        if(event.isIs()){
            goxinjian.setVisibility(View.VISIBLE);
        }else{
            goxinjian.setVisibility(View.GONE);
        }
    }

    //获取客户列表
    private void getcustomerlist() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                GetNetWork gnw=new GetNetWork();
                List<WorkOrderMObanlist> ls=gnw.getWorkCustomerTemplate();
                // A null result only shows the failure toast (message 8) and leaves customerlist
                // unchanged.
                if(ls==null){
                    handler.sendEmptyMessage(8);
                }else{
                    customerlist=ls;
                }

            }
        }).start();
    }


    /**
     * POSTs a JSON body whose "data" field is the list of every category rId in woc order. It
     * expects back a JSON object keyed by rId, whose values become each category's count, and then
     * sends message 7.
     */
    public  void getnumber() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 获取工单类型下各个工单的数量
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.TICKETNUMBER + "user_name="
                        + LoginMessage.getInstance().username + "&pass_phrase="
                        + APIddress.PASSPHRASEMA + "&support_id=" + LoginMessage.getInstance().uid
                        + "&vendor_id=" + LoginMessage.getInstance().companyid;
                // woc is read here on a worker thread. It is called from message 1, after the
                // categories have been added.
                List<String>rids=new ArrayList<>();
                for(int i=0;i<woc.size();i++){
                    rids.add(woc.get(i).rId);
                }
                Map<String,Object>rmap=new HashMap<>();
                rmap.put("data",rids);
                String request = RequsetManagerApp.getInstance().post(url,JsonUtil.objectToString(rmap));
                // Offline, counts come from the "workcounts" cache. JSONObject.get throws when a
                // key is missing, so one rId absent from the cache stops the loop and message 7 is
                // not sent. Categories already updated keep their new counts.
                if(request.equals("")){
                    SharedPreferences get = getSharedPreferences("WorkOrderList2", Context.MODE_PRIVATE);
                    String mwork = get.getString("workcounts", "");
                    if(!mwork.equals("")){
                        try {
                            JSONObject json5 = new JSONObject(mwork);
                            for (WorkOrderClassfiy ss : woc) {
                                ss.count = json5.get(ss.rId).toString();
                            }
                            handler.sendEmptyMessage(7);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }else{
                    try {
                        // 解析数据
                        JSONObject json2 = new JSONObject(request);
                        // Counts are applied and message 7 is sent before the response is cached.
                        // A missing rId throws first, so in that case neither the refresh nor the
                        // cache write happens.
                        if (Integer.parseInt(String.valueOf(json2.get("code"))) == 0) {
                            // 更新数据
                            String ticketcount = json2.get("data").toString();
                            JSONObject json3 = new JSONObject(ticketcount);
                            for (WorkOrderClassfiy ss2 : woc) {
                                ss2.count = json3.get(ss2.rId).toString();
                            }
                            handler.sendEmptyMessage(7);
                            SharedPreferences get = getSharedPreferences("WorkOrderList2", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = get.edit();
                            edit.putString("workcounts", ticketcount);
                            edit.commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }
    @Override
    public void onResume() {
        // Resets the dimming view that may have been left visible when another screen was opened,
        // and shows goxinjian again.
        if (yinying.getVisibility() == View.VISIBLE) {
            yinying.setVisibility(View.GONE);
            goxinjian.setVisibility(View.VISIBLE);
        }
        super.onResume();
        MobclickAgent.onPageStart("工单主页面");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the filter screen started from the shaixuan click. Its return removes
        // the dayinying overlay whatever the result code.
        if (requestCode == 10) {
            dayinying.setVisibility(View.GONE);

        }
    }


    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("工单主页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver and EventBus registrations made in onCreate. Subscribers left
        // registered would keep this destroyed activity reachable.
        unregisterReceiver(BC1);
        EventBus.getDefault().unregister(this);
        ActivityColleror2.removeActivitymain(this);
        //删除缓存
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // Cache files are deleted only when write-storage permission is held; otherwise they
            // stay.
            FileUtils.deleteDir();  //删除缓存
        }
        // screendata is static and outlives this instance, so it is cleared here.
        screendata.clear();
        customerlist.clear();
        // Drops messages still queued from the worker threads. A thread that finishes after this
        // point can still send messages to the handler.
        handler.removeCallbacksAndMessages(null);
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    // 接收工单列表的状态通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder t) {
        // Handles only four notice types; any other type is ignored. PILIANGXIUGAIXUANZE turns on
        // batch mode: quxiao replaces go, and the shaixuan parent view is hidden.
        int type=t.getType();
        if(type==Noticenworkorder.PILIANGXIUGAIXUANZE){
            quxiao.setVisibility(View.VISIBLE);
            go.setVisibility(View.GONE);
            ((View) shaixuan.getParent()).setVisibility(View.INVISIBLE);   //the funnel with its word
        }else if(type==Noticenworkorder.XUANZEFENZU){
            ((View) shaixuan.getParent()).setVisibility(View.VISIBLE);
        }else if(type==Noticenworkorder.ZHANKAI){
            // Remembers which group the next dropdown opening should expand.
            position=t.getPosition();
        }else if(type==Noticenworkorder.FENZUXUANZE){
            ((View) shaixuan.getParent()).setVisibility(View.INVISIBLE);
        }
    }



    @Override
    public void onClick(View v) {
        // All clicks are routed through one listener, which tells the views apart by id.
        if (v.getId() == textView.getId()) {
            Utils.finish(this);
        } else if (v.getId() == R.id.worktitle) {
            setAnimator();
            // With more than 7 categories, the list is fixed at 400dp, converted to pixels, so the
            // popup stays bounded. Fewer categories keep the height the layout inflated with.
            if (woc.size() > 7) {
                ViewGroup.LayoutParams layoutParams = poplistView.getLayoutParams();
                layoutParams.height = Utils.dipToPixel(this, 400);
                poplistView.setLayoutParams(layoutParams);//这里面的height单位是pix，而非dip或dp
            }
            // The dropdown hangs below `title`, while yinying dims the page and goxinjian is
            // hidden. The popup's dismiss listener reverses both.
            popWindow.showAsDropDown(title);
            yinying.setVisibility(View.VISIBLE);
            goxinjian.setVisibility(View.GONE);
            // A new adapter is built on each opening from the current woc and rid, and it becomes
            // the one that the receiver and message 7 refresh.
            workMoBanlist = new TicketInterrogatorAdapter(getLayoutInflater(),this,woc,rid);
            workMoBanlist.setWork(new TicketInterrogatorAdapter.Work() {
                @Override
                public void work(WorkOrderClassfiy workOrderClassfiy) {
                    pager.setVisibility(View.VISIBLE);
                    popWindow.dismiss();
                    yinying.setVisibility(View.GONE);
                    goxinjian.setVisibility(View.VISIBLE);
                    // Goes to the page whose rId matches the chosen category. Duplicate rIds would
                    // end on the last match.
                    for (int i = 0; i < woc.size(); i++) {
                        if (woc.get(i).rId.equals(workOrderClassfiy.rId)) {
                            pager.setCurrentItem(i);
                        }
                    }
                    worktitlename.setText(workOrderClassfiy.name);
                    count.setText(workOrderClassfiy.count);
                    rid = workOrderClassfiy.rId;
                    // The icon for the new category comes from booleanMap. An unknown rId falls
                    // back to huishaixuan.
                    if(booleanMap.containsKey(rid)){
                        Boolean idtrue=booleanMap.get(rid);
                        if(idtrue){
                            shaixuan.setImageResource(R.mipmap.shaixuan);
                        }else{
                            shaixuan.setImageResource(R.mipmap.huishaixuan);
                        }
                    }else{
                        shaixuan.setImageResource(R.mipmap.huishaixuan);
                    }
                }
            });
            poplistView.setAdapter(workMoBanlist);
            // Returning false keeps the default expand and collapse behaviour after the adapter
            // has been told which group was tapped.
            poplistView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    workMoBanlist.getclassfiy(groupPosition);
                    return false;
                }
            });
            // Expands the group last reported by a ZHANKAI event, which is 0 until one arrives.
            poplistView.expandGroup(position);
        } else if (v.getId() == R.id.goxinjian) {
            // When quick-entry workflows loaded, a menu is shown. Otherwise CreateWorkorder opens
            // directly with the customer list and the current rid.
            if(gongzuoliu.size()>0){
                showLeftPopWindow1(v);
            }else{
                Intent intent=new Intent();
                intent.setClass(WorkOrderActivity.this,CreateWorkorder.class);
                intent.putExtra("customerlist", (Serializable)customerlist);
                intent.putExtra("rid",rid);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.budong);
            }
        } else if (v.getId() == R.id.quxiao) {
            quxiao.setVisibility(View.GONE);
            go.setVisibility(View.VISIBLE);
            ((View) shaixuan.getParent()).setVisibility(View.VISIBLE);
            Noticenworkorder noticenworkorder=new Noticenworkorder();
            noticenworkorder.setType(Noticenworkorder.PILIANGXIUGAIGUANBI);
            EventBus.getDefault().post(noticenworkorder);
        } else if (v.getId() == R.id.shaixuan) {
            // The dayinying overlay stays until onActivityResult sees request code 10.
            dayinying.setVisibility(View.VISIBLE);
            Intent intent = new Intent(this, WorkOrder_Shaixuan.class);
            if (name == null) {
                intent.putExtra("rid", rid);
                intent.putExtra("name", name);
            } else {
                intent.putExtra("rid", rid);
                intent.putExtra("name", name);
            }
            startActivityForResult(intent, 10);
            overridePendingTransition(R.anim.push_left_in, R.anim.work);
        }
    }
    /**
     * Builds a fresh menu on each call. It is 170dp wide, placed 13dp from the right and 145dp
     * from the bottom of the window that contains v, and lists gongzuoliu through
     * GongzuoliuAdapter.
     */
    private void showLeftPopWindow1(View v) {
        View contentView= LayoutInflater.from(WorkOrderActivity.this).inflate(R.layout.honggengduo,null);
        final RelativeLayout popWindowView=(RelativeLayout)contentView;
        int width= DImenUtil.dip2px(WorkOrderActivity.this,170);
        int height=ViewGroup.LayoutParams.WRAP_CONTENT;
         final PopupWindow  loginStatePopWindow = new PopupWindow(contentView, width, height, false);

        loginStatePopWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        final ViewTreeObserver observer = popWindowView.getViewTreeObserver();
        // Runs after the first layout pass, once the content has been measured. Content taller
        // than 420dp is capped at 420dp, and the listener removes itself so the cap is applied
        // only once.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height1 = popWindowView.getMeasuredHeight();
                int height2=Utils.dipToPixel(MyApplication.getContext(),420);
                if(height1>height2){
                    ViewGroup.LayoutParams layoutParams = popWindowView.getLayoutParams();
                    layoutParams.height =height2;//这里面的height单位是pix，而非dip或dp
                    popWindowView.setLayoutParams(layoutParams);
                }
                popWindowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        loginStatePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Sets the activity window's alpha back to fully opaque when the menu closes.
                WindowManager.LayoutParams params =  getWindow().getAttributes();
                params.alpha =1f;
                getWindow().setAttributes(params);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            loginStatePopWindow.setElevation(10);
        }
        loginStatePopWindow.setOutsideTouchable(true);
        loginStatePopWindow.setFocusable(true);
        ListView mlistView = (ListView) contentView.findViewById(R.id.listview);
        mlistView.setDividerHeight(1);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WorkFlow workFlow=gongzuoliu.get(position);
                // A type "1" entry, the synthetic first row, opens a plain CreateWorkorder with
                // customerlist and rid. A type "2" workflow instead passes its template id,
                // template name, flow id and title, without the customer list.
                if(workFlow.type.equals("1")){
                    Intent intent=new Intent();
                    intent.setClass(WorkOrderActivity.this,CreateWorkorder.class);
                    intent.putExtra("customerlist", (Serializable)customerlist);
                    intent.putExtra("rid",rid);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.budong);

                }else{
                    Intent intent=new Intent();
                    intent.putExtra("template_ID",gongzuoliu.get(position).templateId);
                    intent.putExtra("template_Name",gongzuoliu.get(position).templateName);
                    intent.putExtra("flow_id",gongzuoliu.get(position).Id);
                    intent.putExtra("titlename",gongzuoliu.get(position).name);
                    intent.setClass(WorkOrderActivity.this,CreateWorkorder.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.budong);
                }
                loginStatePopWindow.dismiss();
                loginStatePopWindow.dismiss();
            }
        });
        mlistView.setAdapter(new GongzuoliuAdapter(this,gongzuoliu));

        loginStatePopWindow.showAtLocation(v, Gravity.RIGHT|Gravity.BOTTOM,Utils.dipToPixel(MyApplication.getContext(),13),Utils.dipToPixel(MyApplication.getContext(),145));//默认位置 可以直接写死
    }
// 监听派发过来的信息
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the main thread, because the handler is created when the activity is built.
            // Codes 2 to 6 and 8 only show toasts and, for some, hide the progress bar. 1 builds
            // the pager, 7 refreshes the open dropdown adapter, 9 reconciles fast entries, and 11
            // shows goxinjian.
            if (msg.what == 1) {
                // Skips building the pager if the fragment manager has already been destroyed,
                // which happens when message 1 arrives after the activity has been torn down.
                if (getSupportFragmentManager().isDestroyed()) return false;
                pb.setVisibility(View.GONE);
                m_adapter = new MyAdapterOrder(getSupportFragmentManager(), woc);
                pager.setAdapter(m_adapter);
                // The title, rid and count take the first category, which is the launch rid's
                // category when the reorder in getOrderClass matched. Otherwise rid is overwritten
                // with the first category's rId.
                worktitlename.setText(woc.get(0).name);
                rid = woc.get(0).rId;
                count.setText(woc.get(0).count);
                workarrow.setVisibility(View.VISIBLE);
                // Counts are fetched only after woc is filled, because getnumber builds its
                // request from the rIds in woc.
                getnumber();
            } else if (msg.what == 2) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.gongdanquanxian));
                pb.setVisibility(View.GONE);
            } else if (msg.what == 3) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
                pb.setVisibility(View.GONE);
            } else if (msg.what == 4) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bendishuju));
            } else if (msg.what == 5) {
                pb.setVisibility(View.GONE);
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.server_error));
            }else if(msg.what==6){
                pb.setVisibility(View.GONE);
                Utils.showShortToast(MyApplication.getContext(),msg.getData().getString("message"));
            }
            else if (msg.what == 7) {
                // Counts are already in woc. Only an adapter that exists, meaning the dropdown has
                // been opened, needs to be told.
                if (workMoBanlist != null) {
                    workMoBanlist.setall(woc);
                }
            } else if (msg.what == 8) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.kehuliebiaoshibai));
            }else if(msg.what==9){
                String json = msg.getData().getString("json");
                setchaun(json);
            }else if(msg.what==10){
                msg.getData().getInt("pos");

            }else if(msg.what==11){
                goxinjian.setVisibility(View.VISIBLE);
            }
            return false;
        }
    });

    /**
     * Brings the saved fast-entry list, kept per user under uid + "fastentry", in line with the
     * current categories. Every saved entry is first marked type "1". An entry whose rId is still
     * a current category takes that category's name and type "0". The result is written back and
     * posted as ListWorkclassfiy.
     */
    private void setchaun(String json){
        List<WorkOrderClassfiy>wlist=new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for(int i=0;i<array.length();i++){
                WorkOrderClassfiy workOrderClassfiy=JsonUtil.parser(array.getJSONObject(i).toString(),WorkOrderClassfiy.class);
                wlist.add(workOrderClassfiy);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        List<WorkOrderClassfiy>mlist=new ArrayList<>();
        // The preference file name includes the user id, so each signed-in user keeps a separate
        // fast-entry list.
        SharedPreferences shared=getSharedPreferences(LoginMessage.getInstance().uid+"fastentry",0);
        String fastentry=shared.getString("fastentry","");
        if(!fastentry.equals("")){
            try {
                JSONArray jsonArray=new JSONArray(fastentry);
                for(int i=0;i<jsonArray.length();i++) {
                    WorkOrderClassfiy workOrderClassfiy = JsonUtil.parser(jsonArray.get(i).toString(), WorkOrderClassfiy.class);
                    workOrderClassfiy.type="1";
                    mlist.add(workOrderClassfiy);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        // For example, a saved list with rIds a and x, checked against current categories a and b,
        // leaves a renamed from the server with type "0", and x with type "1" because it is no
        // longer a category.
        for(WorkOrderClassfiy workOrderClassfiy:wlist){
            for(WorkOrderClassfiy classfiy:mlist){
                if(classfiy.rId.equals(workOrderClassfiy.rId)){
                    classfiy.name=workOrderClassfiy.name;
                    classfiy.type="0";
                    break;
                }
            }
        }
        // Written back even when nothing changed, so the stored types always match the latest
        // categories.
        String fastentrys=JsonUtil.objectToString(mlist);
        SharedPreferences.Editor edit=shared.edit();
        edit.putString("fastentry",fastentrys);
        edit.commit();
        ListWorkclassfiy listWorkclassfiy=new ListWorkclassfiy();
        listWorkclassfiy.list=mlist;
        EventBus.getDefault().post(listWorkclassfiy);


    }

    /**
     * Shared by both rotations. Each call replaces it with a new animator on workarrow.
     */
    private ObjectAnimator animator;
    public void setAnimator() {
        // Opening rotates workarrow from 0 to 180 degrees over 500ms. setAnimator2 carries on from
        // 180 to 360, which ends at the same look as 0, so the arrow can open again from 0.
        animator = ObjectAnimator.ofFloat(workarrow, "rotation",
                0, 180);
        animator.setDuration(500);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    public void setAnimator2() {
        animator = ObjectAnimator.ofFloat(workarrow, "rotation",
                180, 360);
        animator.setDuration(500);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While batch mode is on, any key press leaves it and is consumed, so the back key does
        // not close the activity. The same notice is posted as from the quxiao button.
        if (quxiao.getVisibility() == View.VISIBLE) {
            quxiao.setVisibility(View.GONE);
            go.setVisibility(View.VISIBLE);
            Noticenworkorder noticenworkorder=new Noticenworkorder();
            noticenworkorder.setType(Noticenworkorder.PILIANGXIUGAIGUANBI);
            EventBus.getDefault().post(noticenworkorder);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
