/*
 * Lets the user browse the asset rows of a ticket's asset column, with or without a filter, pick
 * rows, and submit the picked rows to the server. Worker threads fetch the field template and
 * pages of rows through GetNetWork. They hand each result back through handler, whose message 1
 * pushes listmap and infomap into WorkSpareFormAdapter. Selection and filter changes arrive as
 * EventBus events: ZichanAddEvent fills addinfo, while WorkSparlist and WorkSparechongzhi switch
 * between filtered and unfiltered paging. submit posts addinfo with the ticket JSON, and m_handler
 * then drives the progress dialog; on success it posts a Noticenworkorder and closes the screen.
 */
package com.example.administrator.bangya.work.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkSpareFormAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.WorkSparlist;
import com.example.administrator.bangya.workorder.AssetAdditionDetails;
import com.example.administrator.bangya.workorder.WorkSpareShaixuan;
import com.example.administrator.bangya.workorder.WorkSparechongzhi;
import com.example.administrator.bangya.workorder.ZichanAddEvent;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparePostinfo;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单添加资产
 */
public class AddBalanceSheet extends BaseActivity implements View.OnClickListener  {
    private String type;//工单模块
    private String rowId;//工单id
    private String tableid;//工单的用户自定义id
    private String columnId;//工单的用户自定义
    private String advancedname;//固定资产列表账号
    private String tableNameId;
    private String isopenoutsideex;
    private String outsideexurl;
    private boolean laiyuan;//该表单是主动添加来源的
    private String zccolumnId;//固定资产列表的columnId
    private String ticket_create_unique_id;//流程的id
    private String json;//扩展工单信息
    /**
     * Keyed by asset column id, then by a field's columnName; getTemplate copies each value into
     * the matching field's isHide entry. onCreate replaces it with the "map" extra.
     */
    private Map<String, Map<String, String>> map=new HashMap<>();
    /**
     * Keyed by column id. The "enable" flag under zccolumnId decides whether the bottom bar shows
     * and whether a row can be opened for adding. The caller must supply an entry for zccolumnId
     * that has an "enable" key.
     */
    private Map<String, Map<String, Boolean>> assetAttribute = new HashMap<>();//表单权限和控件信息
    private boolean isread;
    /**
     * Cleared when handler message 5 closes tintDialog.
     */
    private boolean isdianji;
    /**
     * Set by handler message 3 after an add succeeds, or when a WORKZICHANTONGHZI notice arrives.
     */
    private boolean gaidong;//是否进行修改过了


    private View tishi;//提示
    private PullToRefreshListView workSpareinfo;//列表
    WorkSpareFormAdapter workSpareFormAdapter;//适配器
    private ImageView shaixuan;//筛选
    private View status_bar;
    private TextView yixuanzong;//已选总数
    private Button tijiao;//提交按钮
    private TextView chakan;//查看
    private InputMethodManager imm;//隐藏输入框
    private View bottom_layout;//隐藏底部布局

    /**
     * getTemplate replaces the whole list on a worker thread; the adapter only sees the new list
     * once handler message 1 calls res.
     */
    public List<Map<String, String>> listmap=new ArrayList<>();//模板的字段名称
    /**
     * Rows currently listed. Paging builds a new list instead of appending in place, and each new
     * list reaches the adapter through handler message 1.
     */
    public List<Map<String, Object>> infomap=new ArrayList<>();//模板字段的值
    /**
     * Page number for unfiltered loading. Pull-up increments it before the request and steps it
     * back when that page comes back empty.
     */
    private int count=1;//当前第几页
    /**
     * Plays the same role as count, but for filtered loading; applying a filter resets both
     * counters to 1.
     */
    private int numb=1;//查询第几页
    /**
     * Criteria from the last filter, passed back to WorkSpareShaixuan when the filter screen is
     * reopened.
     */
    private List<Map<String, Object>> shaixuaninfo=new ArrayList<>();//筛选的数据
    /**
     * Body for filtered requests; its screening list holds the current criteria.
     */
    WorkSparePostinfo workSparePostinfo;

    /**
     * Rows the user has picked. submit sends exactly this list, and setYixuanzong shows its size.
     */
    public List<Map<String, Object>> addinfo=new ArrayList<>();//添加的数据

    private TintDialog2 tintDialog;//加载框
    /**
     * Decides which request the pull handlers make: addTemplateifo with the criteria when true,
     * getTemplateifoy otherwise.
     */
    private boolean isshaixuan;//正在筛选
    /**
     * Overlay shown while the filter screen is open; onActivityResult hides it.
     */
    private View dayinying;//筛选的时候打印层

    @Override
    protected void onCreate(Bundle savedInstanceState){
        StatusBarUtil.transparencyBar(this);//设置透明状态栏
        StatusBarUtil.StatusBarLightMode(this);//设置透明字体
        setContentView(R.layout.activity_add_balance_sheet);
        ActivityColleror2.addActivitymain(this);
        ActivityColleror.addzichan(this);
        EventBus.getDefault().register(this);

        Intent intent=getIntent();
        rowId=intent.getStringExtra("rowId");
        tableid=intent.getStringExtra("tableid");
        columnId=intent.getStringExtra("columnId");
        type=intent.getStringExtra("type");
        advancedname=intent.getStringExtra("advancedname");
        tableNameId=intent.getStringExtra("tableNameId");
        isopenoutsideex=intent.getStringExtra("isopenoutsideex");
        outsideexurl=intent.getStringExtra("outsideexurl");
        laiyuan=intent.getBooleanExtra("laiyuan", false);
        zccolumnId=intent.getStringExtra("zccolumnId");
        ticket_create_unique_id=intent.getStringExtra("ticket_create_unique_id");
        json=intent.getStringExtra("json");
        // Defaults to true when the caller gives no value, and is passed to the adapter unchanged.
        isread=intent.getBooleanExtra("isread", true);
        // Unchecked casts. The caller must put both maps in the extras, because getTemplate and
        // initView dereference them directly.
        map = (Map<String, Map<String, String>>) getIntent().getSerializableExtra("map");
        assetAttribute= (Map<String, Map<String, Boolean>>) getIntent().getSerializableExtra("assetAttribute");

        // Left until every extra is stored, because initView and getTemplate read zccolumnId,
        // assetAttribute and map, so these must be set before either runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(){
        findViewById(R.id.goback).setOnClickListener(this);
        dayinying=findViewById(R.id.dayinying);
        tishi=findViewById(R.id.tishi);
        status_bar= findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), status_bar);
        workSpareinfo=findViewById(R.id.work_spareinfo);
        setRefreshListViewListener(workSpareinfo);
        initRefreshListView(workSpareinfo);
        workSparePostinfo=new WorkSparePostinfo();
        regReqCodeGifView = (ProgressBar)findViewById(R.id.reg_req_code_gif_view);
        yixuanzong=findViewById(R.id.yixuanzhong);
        tijiao=findViewById(R.id.tijiao);
        yixuanzong.setOnClickListener(this);
        tijiao.setOnClickListener(this);
        tintDialog=new TintDialog2(this);

        shaixuan=findViewById(R.id.shaixuan);
        chakan=findViewById(R.id.chakan);
        chakan.setOnClickListener(this);
        shaixuan.setOnClickListener(this);
        bottom_layout = findViewById(R.id.bottom_layout);
        //控制底部显示与隐藏
        if (!assetAttribute.get(zccolumnId).get("enable")) {
            bottom_layout.setVisibility(View.GONE);
        }


        // Built over the still-empty listmap and infomap; getTemplate replaces both fields later,
        // and handler message 1 passes the new lists in through res.
        workSpareFormAdapter=new WorkSpareFormAdapter(getLayoutInflater(), listmap, infomap, this, rowId, advancedname, tableNameId,laiyuan,
                zccolumnId, ticket_create_unique_id, assetAttribute, isread);
        //添加
        workSpareFormAdapter.setButreturn(new WorkSpareFormAdapter.Butreturn() {
            @Override
            public void back(String id, String tabid, int postion) {
                // Reads the same enable flag as the bottom bar; a disabled column refuses the add
                // with a toast.
                if (!assetAttribute.get(zccolumnId).get("enable")) {
                    Utils.showShortToast(MyApplication.getContext(), "不可添加");
                } else {
                    // Type 1 is posted before leaving; this class's own ZichanAddEvent subscriber
                    // ignores that type.
                    ZichanAddEvent zichanAddEvent = new ZichanAddEvent();
                    zichanAddEvent.type = 1;
                    EventBus.getDefault().post(zichanAddEvent);
                    SharedPreferences mySharedPreferences = MyApplication.getContext().getSharedPreferences("cascade",
                            Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    // The current field template is saved as JSON under "zichanbiao" in the
                    // "cascade" preferences. commit writes it synchronously, before the next
                    // screen starts.
                    editor.putString("zichanbiao", JsonUtil.objectToString(listmap));
                    editor.commit();
                    Intent intent = new Intent(AddBalanceSheet.this, AssetAdditionDetails.class);
                    intent.putExtra("infomap", (Serializable) infomap.get(postion));
                    // The "laiyuan" extra is fixed to false, while this screen's own laiyuan flag
                    // goes under the "new" key.
                    intent.putExtra("laiyuan", false);
                    intent.putExtra("rowId", rowId); //工单id
                    intent.putExtra("advancedname", advancedname);
                    intent.putExtra("tableId", tableNameId);
                    intent.putExtra("new", laiyuan);
                    intent.putExtra("columnId", zccolumnId);
                    intent.putExtra("ticket_create_unique_id", ticket_create_unique_id); //流程的id

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("assetAttribute", (Serializable) assetAttribute);
                    intent.putExtras(bundle);
                    // Request code 10 is shared with the filter screen, and onActivityResult does
                    // not tell the two apart.
                    startActivityForResult(intent, 10);
                }
            }

        });
        workSpareinfo.setAdapter(workSpareFormAdapter);
        // Starts the first load: template fields first, then page 1.
        getTemplate();
    }

    /**
     * Runs on a new thread. It fetches the field template, applies the isHide overrides from map,
     * loads page 1 of 10 unfiltered rows, and reports with handler message 1. A null row result
     * becomes an empty list, so the handler's size check works and the empty hint shows.
     */
    public  void getTemplate(){
        new Thread(new Runnable(){
            @Override
            public void run(){
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork=new GetNetWork();
                listmap=getNetWork.getTemplate(rowId, tableid, columnId, type, tableNameId);
                // For each override entry, the first template field whose columnName equals the
                // key gets the entry's value as its isHide, unchanged. Keys with no matching field
                // are skipped. For example, an entry keyed "amount" changes only the field named
                // amount.
                if (map.containsKey(zccolumnId)) {
                    Map<String, String> map1 = map.get(zccolumnId);
                    Iterator iter = map1.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        System.out.println("key = " + (String)entry.getKey() + ", value = " + (String)entry.getValue());
                        for (int i = 0; i < listmap.size(); i++) {
                            Map<String, String>strMap = listmap.get(i);
                            String columnName = strMap.get("columnName");
                            if (((String) entry.getKey()).equals(columnName)) {
                                //控制字符隐藏显示
                                strMap.put("isHide", (String) entry.getValue());
                                break;
                            }
                        }
                    }
                }
                // Requests page 1 with a page size of 10; every row request in this class passes
                // "addList" the same way.
                infomap=getNetWork.getTemplateifoy(rowId, tableid, columnId, type, "addList", 1, 10, tableNameId, isopenoutsideex,
                        outsideexurl, json);
                if(infomap==null){
                    infomap=new ArrayList<>();
                }
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * 刷新监听
     * @param pullToRefresh
     */
    private void setRefreshListViewListener(PullToRefreshListView pullToRefresh){
        // Pull-down reloads from page 1 and pull-up fetches the next page. Each runs on its own
        // thread and picks a filtered or unfiltered request from isshaixuan.
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        // A filtered reload asks again for page 1, sized to what is already shown
                        // but at least 10, so pages added by pull-up survive. With 25 rows listed
                        // it asks for 25; with 4 rows it asks for 10.
                        if(isshaixuan){
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork=new GetNetWork();
                            String jsoninfo=JsonUtil.objectToString(workSparePostinfo);
                            StringBuffer stringBuffer2 = new StringBuffer(jsoninfo);
                            // Splices the ticket JSON in just before the last character of the
                            // serialized body, its closing brace, so {...} becomes
                            // {...,"ticketInfo":<json>}. This only works when objectToString
                            // yields a JSON object.
                            stringBuffer2.insert(jsoninfo.length() - 1, ",\"ticketInfo\":" + json);
                            jsoninfo = stringBuffer2.toString();
                            List<Map<String, Object>> mapinfo=getNetWork.addTemplateifo(rowId, tableid, columnId,
                                    type, "addList", 1, infomap.size()>10?infomap.size():10,
                                    jsoninfo, tableNameId, isopenoutsideex, outsideexurl);
                            // An empty or failed reload keeps the current rows; message 7 only
                            // ends the refresh animation.
                            if(mapinfo!=null&&mapinfo.size()>0){
                                infomap=mapinfo;
                                handler.sendEmptyMessage(1);
                            }else {
                                handler.sendEmptyMessage(7);
                            }
                        }else {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork=new GetNetWork();
                            // The unfiltered reload asks for page 1 with 10 rows, however many
                            // rows are already listed.
                            List<Map<String, Object>> mapinfo=getNetWork.getTemplateifoy(rowId, tableid, columnId, type, "addList", 1, 10, tableNameId, isopenoutsideex, outsideexurl, json);
                            if(mapinfo!=null&&mapinfo.size()>0){
                                infomap=mapinfo;
                                handler.sendEmptyMessage(1);
                            }else {
                                handler.sendEmptyMessage(7);
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if(isshaixuan){
                    // The page number is advanced on the main thread before the request. The
                    // worker thread steps it back if that page is empty, so the next pull retries
                    // the same page.
                    numb++;
                    new Thread(new Runnable(){
                        @Override
                        public void run(){
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork=new GetNetWork();
                            String jsoninfo=JsonUtil.objectToString(workSparePostinfo);
                            StringBuffer stringBuffer2 = new StringBuffer(jsoninfo);
                            stringBuffer2.insert(jsoninfo.length() - 1, ",\"ticketInfo\":" + json);
                            jsoninfo = stringBuffer2.toString();
                            List<Map<String, Object>> mapinfo=getNetWork.addTemplateifo(rowId, tableid, columnId,
                                    type, "addList", numb, 10, jsoninfo, tableNameId, isopenoutsideex, outsideexurl);
                            if(mapinfo!=null&&mapinfo.size()>0){
                                // A copy plus the new rows replaces infomap, so the worker thread
                                // never changes the list already handed to the adapter.
                                List<Map<String, Object>> all=new ArrayList<>(infomap);
                                all.addAll(mapinfo);
                                infomap=all;
                                handler.sendEmptyMessage(1);
                            }else {
                                // Message 2 shows the no-more-data toast and ends the refresh.
                                handler.sendEmptyMessage(2);
                                numb--;
                            }
                        }
                    }).start();
                }else {
                    // For example, with count at 2 this requests page 3; if page 3 returns
                    // nothing, count goes back to 2.
                    count++;
                    new Thread(new Runnable(){
                        @Override
                        public void run(){
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork=new GetNetWork();
                            List<Map<String, Object>> mapinfo=getNetWork.getTemplateifoy(rowId, tableid, columnId,
                                    type, "addList", count, 10, tableNameId, isopenoutsideex, outsideexurl, json);
                            if(mapinfo!=null&&mapinfo.size()>0){
                                List<Map<String, Object>> all=new ArrayList<>(infomap);
                                all.addAll(mapinfo);
                                infomap=all;
                                handler.sendEmptyMessage(1);
                            }else {
                                handler.sendEmptyMessage(2);
                                count--;
                            }
                        }
                    }).start();
                }

            }
        });
    }

    /**
     * 初始化refreshListView
     * @param pullToRefresh
     */
    public void initRefreshListView(PullToRefreshListView pullToRefresh){
        // Mode BOTH enables pull-down and pull-up alike.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) proxy covers only the end loading layout, the one shown on pull-up, so
        // only its labels change here.
        ILoadingLayout headerLayout = pullToRefresh.getLoadingLayoutProxy(false, true);
        headerLayout.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));
        headerLayout.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));
        headerLayout.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Main-thread side of the worker threads, keyed by msg.what. 1 shows the loaded rows; 2 and 7
     * end a refresh, 2 with a no-more-data toast; 9 reports a failed filter query. 3, 4, 6 and 8
     * put a result into tintDialog, and each schedules 5 one second later to close it and clear
     * isdianji.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg){
            if(msg.what==1){
                // The empty hint shows whenever the current rows are empty, including after a
                // filter that matches nothing.
                if(infomap.size()>0){
                    tishi.setVisibility(View.GONE);
                }else {
                    tishi.setVisibility(View.VISIBLE);
                }
                // The initial loading spinner is hidden by the first delivered result and stays
                // hidden.
                regReqCodeGifView.setVisibility(View.GONE);
                workSpareFormAdapter.res(listmap,infomap);
                workSpareinfo.onRefreshComplete();
            }else if(msg.what==2){//没有更多数据
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.meiyougengduoshuju));
                workSpareinfo.onRefreshComplete();
            }else if(msg.what==3){
                gaidong=true;
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.tianjiachenggong));
                handler.sendEmptyMessageDelayed(5, 1000);
            }else if(msg.what==4){
                tintDialog.setInfo(MyApplication.getContext().getString(R.string.tianjiashibai));
                handler.sendEmptyMessageDelayed(5, 1000);
            }else if(msg.what==5){
                tintDialog.diss();
                isdianji=false;
            }else if(msg.what==6){
                tintDialog.setInfo(MyApplication.getContext().getString(R.string.network_anomalies));
                handler.sendEmptyMessageDelayed(5, 1000);
            }else if(msg.what==7){//没有更多数据
                workSpareinfo.onRefreshComplete();
            }else if (msg.what==8) {
                // Message 8 takes its text from the "json" key of the bundle, or an empty string
                // if that key is absent.
                String message = msg.getData().getString("json","");
                tintDialog.setInfo(message);
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if(msg.what==9){
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.chaxunbudao));
            }
            // Returning false lets the Handler's own handleMessage run as well; that method does
            // nothing here.
            return false;
        }
    });

    /**
     * 筛选添加过来
     * @param workSparlist
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkSparlist workSparlist) {
        // Runs on the main thread when the filter screen returns criteria. One list becomes both
        // the remembered criteria and the request's screening, and page 1 of the filtered results
        // is fetched. isshaixuan is set in the same main-thread turn, so the next pull already
        // uses filter mode.
        shaixuaninfo=workSparlist.getLists();
        workSparePostinfo.screening=workSparlist.getLists();
        getTemplate(1, JsonUtil.objectToString(workSparePostinfo));
        isshaixuan=true;
        // Both page counters restart, so the next pull-up asks for page 2.
        count=1;
        numb=1;
        // This icon marks an active filter; the reset handler restores the other icon.
        shaixuan.setImageResource(R.mipmap.shaixuan);
    }

    /**
     * 筛选重置
     * @param workSparechongzhi
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkSparechongzhi workSparechongzhi) {
        // Reloads unfiltered page 1 and drops the criteria. shaixuaninfo and screening may be the
        // same list object, since both were assigned from one getLists call.
        getTemplate();
        isshaixuan=false;
        shaixuaninfo.clear();
        workSparePostinfo.screening.clear();
        shaixuan.setImageResource(R.mipmap.huishaixuan);
    }

    /**
     * 资产添加信息修改
     * @param noticenworkorder
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder noticenworkorder) {
        // Only the WORKZICHANTONGHZI notice counts as a change; m_handler message 6 posts this
        // same notice after a successful submit.
        if(noticenworkorder.getType()==Noticenworkorder.WORKZICHANTONGHZI){
            gaidong=true;
        }
    }

    /**
     * 点击资产添加事件
     * @param zichanAddEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ZichanAddEvent zichanAddEvent) {
        // Type 3 appends one picked row, and type 6 replaces the whole selection with addlist.
        // Other types, such as the type 1 this screen posts itself, are ignored here.
        if(zichanAddEvent.type==3){
            addinfo.add(zichanAddEvent.addinfo);
            setYixuanzong(addinfo.size());
        }else if(zichanAddEvent.type==6){
            addinfo.clear();
            addinfo.addAll(zichanAddEvent.addlist);
            setYixuanzong(addinfo.size());
        }
    }

    /**
     * 筛选
     * @param x
     * @param jsoninfo
     */
    public  void getTemplate(int x, String jsoninfo){
        // Fetches page x of the filtered results on a new thread with a page size of 10, replacing
        // infomap instead of appending. js must be a serialized JSON object, because ticketInfo is
        // spliced in before its last character.
        final int imp=x;
        final String js=jsoninfo;
        new Thread(new Runnable(){
            @Override
            public void run(){
                StringBuffer stringBuffer2 = new StringBuffer(js);
                stringBuffer2.insert(js.length() - 1, ",\"ticketInfo\":" + json);
                String postJson = stringBuffer2.toString();
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork=new GetNetWork();
                infomap=getNetWork.addTemplateifo(rowId, tableid, columnId, type, "addList", imp, 10, postJson, tableNameId,
                        isopenoutsideex, outsideexurl);
                // A null result first posts 9 for the not-found toast, then 1 with an empty list,
                // so the empty hint appears and any refresh ends.
                if(infomap==null){
                    handler.sendEmptyMessage(9);
                    infomap=new ArrayList<>();
                }
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Override
    public void onClick(View view){
        // Opening the filter screen: the overlay covers the list until onActivityResult, the field
        // template is saved under "zichanbiao" as in the add flow, and the last criteria travel as
        // "info".
        if(view.getId()==R.id.shaixuan){
            dayinying.setVisibility(View.VISIBLE);
            ZichanAddEvent zichanAddEvent = new ZichanAddEvent();
            zichanAddEvent.type = 1;
            EventBus.getDefault().post(zichanAddEvent);
            SharedPreferences mySharedPreferences = MyApplication.getContext().getSharedPreferences("cascade",
                    Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putString("zichanbiao", JsonUtil.objectToString(listmap));
            editor.commit();
            Intent intent = new Intent(AddBalanceSheet.this, WorkSpareShaixuan.class);
            intent.putExtra("info", (Serializable) shaixuaninfo);
            startActivityForResult(intent, 10);
            overridePendingTransition(R.anim.push_left_in, R.anim.work);
        }else if(view.getId()==R.id.chakan){ //查看
            // Does nothing while nothing is picked; otherwise the picked rows travel as "infomap"
            // together with the request context.
            if(addinfo.size()>0){
                Intent intent=new Intent(this, SelectedBalanceSheet.class);
                intent.putExtra("rowId", rowId);
                intent.putExtra("tableid", tableid);
                intent.putExtra("columnId", columnId);
                intent.putExtra("type", type);
                intent.putExtra("advancedname", advancedname);
                intent.putExtra("tableNameId", tableNameId);
                intent.putExtra("isopenoutsideex", isopenoutsideex);
                intent.putExtra("outsideexurl", outsideexurl);

                intent.putExtra("zccolumnId", zccolumnId);
                intent.putExtra("ticket_create_unique_id", ticket_create_unique_id);
                intent.putExtra("json", json);
                Bundle bundle=new Bundle();
                bundle.putSerializable("map", (Serializable) map);
                bundle.putSerializable("assetAttribute", (Serializable) assetAttribute);
                bundle.putSerializable("infomap", (Serializable) addinfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }else if (view.getId() == R.id.tijiao) {
            // An empty selection is not submitted. Otherwise the progress dialog is created before
            // the request thread starts, because m_handler writes into the dialog's views.
            if (addinfo.size() > 0) {
                tintDialog("提交中...");
                submit();
            }
        }else if (view.getId()==R.id.goback) {
            Utils.finish(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the subscribers from reaching this screen's views after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        ActivityColleror.removezichan(this);
        ActivityColleror2.removeActivitymain(this);
    }

    /**
     * Shows the selection count and restyles the submit button and the view link. Zero shows the
     * fixed text with a grey link. Any other count goes through the gongdanyixuan format string,
     * rendered as HTML, with a blue link; for example, 3 fills that string with 3.
     */
    public void setYixuanzong(int x) {
        if (x == 0) {
            // Skipped when the views have not been bound yet.
            if (yixuanzong != null) {
                yixuanzong.setText("已选 0 个");
                tijiao.setBackgroundResource(R.drawable.ticket_shape_back_no);
                chakan.setTextColor(Color.parseColor("#999999"));
            }
        } else {
            if (yixuanzong != null) {
                yixuanzong.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan), x)));
                tijiao.setBackgroundResource(R.drawable.ticket_shape_item);
                chakan.setTextColor(Color.parseColor("#006EFF"));
            }
        }
    }

    //提示框
    private AlertDialog dialog;
    /**
     * Views inside the current dialog, kept so m_handler can switch it from the spinner to a
     * result icon and text.
     */
    private ImageView digimage;
    private TextView t2;
    /**
     * regReqCodeGifView is the screen's loading spinner, bound in initView, while digpro is the
     * dialog's own spinner.
     */
    private ProgressBar digpro,regReqCodeGifView;
    /**
     * Shows a progress dialog with the given text that the user cannot cancel. Each call replaces
     * the dialog and view references, so m_handler acts on the latest dialog.
     */
    private void tintDialog(String tishi) {
        View view = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(this).setView(view).show();
        Window mWidow = dialog.getWindow();
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();  //获取屏幕宽、高用
        WindowManager.LayoutParams lp = mWidow.getAttributes();
        // The dialog is 57% of the screen width, truncated to whole pixels: a display 1080 pixels
        // wide gives 615.
        lp.width = (int) (display.getWidth() * 0.57);  //宽度为屏幕宽度的0.57
        mWidow.setAttributes(lp);
        // Neither an outside touch nor the back key closes it; only m_handler message 1 does.
        dialog.setCanceledOnTouchOutside(false);//点击屏幕外
        dialog.setCancelable(false);//返回键
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = (TextView) view.findViewById(R.id.text2);
        digimage = (ImageView) view.findViewById(R.id.imageto);
        digpro = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(tishi);
    }

    //关闭提示框
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 dismisses the dialog when one exists. Results 3, 4 and 5 update the dialog
            // and schedule that dismissal, and 6 notifies listeners and closes the screen.
            if (dialog != null) {
                if (msg.what == 1) {
                    dialog.dismiss();
                }
            }
            // A network failure or an unreadable reply shows the error text for one second.
            if (msg.what == 3) {
                    digimage.setVisibility(View.VISIBLE);
                    digpro.setVisibility(View.GONE);
                    t2.setText(MyApplication.getContext().getString(R.string.network_anomalies));
                    m_handler.sendEmptyMessageDelayed(1, 1000);

            } else if (msg.what == 4){
                    // Success shows for two seconds and the selection is cleared at once. Message
                    // 6 is queued with the same two-second delay after the dismissal, so the
                    // dialog closes before the screen finishes.
                    digimage.setVisibility(View.VISIBLE);
                    digpro.setVisibility(View.GONE);
                    digimage.setImageResource(R.mipmap.chenggong);
                    t2.setText(MyApplication.getContext().getString(R.string.tijiaochenggong));
                    m_handler.sendEmptyMessageDelayed(1, 2000);
                    addinfo.clear();
                    setYixuanzong(addinfo.size());
                    m_handler.sendEmptyMessageDelayed(6, 2000);

            } else if (msg.what == 5) {
                    // A non-zero server code shows the server's message for one second and keeps
                    // the selection for another try.
                    digimage.setVisibility(View.VISIBLE);
                    digpro.setVisibility(View.GONE);
                    Bundle bundle = msg.getData();
                    String tishi = bundle.getString("string");
                    t2.setText(tishi);
                    m_handler.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 6) {
                // The notice carries advancedname as its column name, so listeners can tell which
                // asset column changed.
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.WORKZICHANTONGHZI);
                noticenworkorder.setColumnName(advancedname);

                EventBus.getDefault().post(noticenworkorder);

                Utils.finish(AddBalanceSheet.this);
            }
            return false;
        }
    });

    /**
     * 提交工单
     */
    private void submit(){
        // Runs the upload on a new thread and reports only through m_handler: 3 for an empty reply
        // or JSON that cannot be parsed, 4 for code 0, and 5 with the server's message otherwise.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // The query names the login, the ticket, the asset table and column, and the flow
                // id; form_type and source are fixed values.
                String urlpath= APIddress.GONGDAN+APIddress.ASSETMODIFYADDLIST+"user_name="
                        +LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id="
                        +LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid+
                        "&form_type=2&table_id=" + tableNameId + "&source=ticket&ticket_id=" + rowId + "&column_name="+advancedname
                        + "&column_id=" + zccolumnId + "&ticket_create_unique_id=" + ticket_create_unique_id;  //添加多维表单接口

                // The body becomes {"assetTableData":[picked rows],"ticketInfo":<json>}, with the
                // ticket JSON spliced in before the closing brace of the serialized map.
                Map<String, List<Map<String, Object>>> maplist = new HashMap<>();
                maplist.put("assetTableData", addinfo);
                String jsoninfo = JsonUtil.objectToString(maplist);
                StringBuffer stringBuffer2 = new StringBuffer(jsoninfo);
                stringBuffer2.insert(jsoninfo.length() - 1, ",\"ticketInfo\":" + json);
                jsoninfo = stringBuffer2.toString();


                // 只打印接口地址，不打印含口令的参数
                System.out.println("提交的接口="+APIddress.GONGDAN+APIddress.ASSETMODIFYADDLIST);
                String str=RequsetManagerApp.getInstance().post(urlpath,jsoninfo);
                System.out.println("提交数据="+jsoninfo);

                // An empty reply from post is handled as a network failure.
                if(str.equals("")){
                    m_handler.sendEmptyMessage(3);
                }else {
                    try{
                        JSONObject jsonObject =new JSONObject(str);
                        // String.valueOf lets code arrive as a number or as a numeric string. A
                        // missing code key throws JSONException, which ends in message 3.
                        int code=Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if(code==0){
                            m_handler.sendEmptyMessage(4);

                        }else {
                            // A missing message key also ends in the JSONException branch.
                            String message = jsonObject.get("message").toString();
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("string", message);
                            msg.what = 5;
                            msg.setData(bundle);
                            m_handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        m_handler.sendEmptyMessage(3);
                    }

                }
            }
        }).start();
    }

    /**
     * 筛选的时候把打印遮盖的蒙板去掉
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result, from the filter screen or from AssetAdditionDetails, hides the
        // overlay; requestCode and resultCode are not checked.
        dayinying.setVisibility(View.GONE);
    }

}
