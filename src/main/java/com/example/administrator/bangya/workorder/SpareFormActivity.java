/*
 * Shows a paged, pull-to-refresh list of rows for the table and column given by the launching
 * intent, and lets the user search, filter and add a row. Worker threads fill the listmap (column
 * template) and infomap (rows) fields, then send message 1 to the main-thread handler, which
 * passes both lists to the adapter. Search text and filter items live in workSparePostinfo, and
 * the isshaixuan flag picks the query and which page counter, count or numb, drives paging.
 * EventBus delivers filter results, resets and change notices between the register in onCreate and
 * the unregister in onDestroy. Closing either returns the collected rows as a result or posts a
 * Noticenworkorder, depending on laiyuan and gaidong.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkSpareFormAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.WorkSparlist;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparePostinfo;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpareFormActivity extends BaseActivity {

    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.title)
    RelativeLayout title;
    @BindView(R.id.shaixuan)
    ImageView shaixuan;
    @BindView(R.id.shaixuanlay)
    RelativeLayout shaixuanlay;
    @BindView(R.id.search)
    RelativeLayout search;
    @BindView(R.id.reg_req_code_gif_view)
    ProgressBar regReqCodeGifView;
    @BindView(R.id.work_spareinfo)
    PullToRefreshListView workSpareinfo;
    @BindView(R.id.shaixuantext)
    TextView shaixuantext;
    @BindView(R.id.backtouming)
    View backtouming;
    @BindView(R.id.fangdajing)
    LinearLayout fangdajing;
    @BindView(R.id.sousuo)
    EditText sousuo;
    @BindView(R.id.sousuokuang)
    RelativeLayout sousuokuang;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.sousuoqueding)
    TextView sousuoqueding;
    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.reutrnworkorder)
    RelativeLayout reutrnworkorder;

    /**
     * Blocks a second add tap while one is running. It is set when an add starts and cleared after
     * the network reply or by handler message 5.
     */
    private boolean isdianji;
    /**
     * Column template rows. getTemplate replaces the whole list, and rows are matched by their
     * "columnName" entry.
     */
    public List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();//数据模板
    /**
     * Rows on screen. First-page loads replace it, and paging replaces it with a grown copy, so
     * the adapter must be handed the new list each time.
     */
    public List<Map<String,Object>> infomap = new ArrayList<Map<String, Object>>();//信息模板
    /**
     * Page number for the unfiltered list, starting at 1. Pull-up raises it before the fetch and
     * lowers it again if that page is empty: from 2 it becomes 3, and an empty page 3 sets it back
     * to 2.
     */
    private int count = 1;
    /**
     * Same role as count, but for the searched or filtered list.
     */
    private int  numb = 1;
    private String tableNameId;//模板id

    private InputMethodManager imm;
    /**
     * When true, refresh and paging call addTemplateifo with workSparePostinfo as JSON. Otherwise
     * they call getTemplateifoy with no filter.
     */
    private boolean isshaixuan;//是否已经筛选
    /**
     * Filter items last chosen. They are passed back to the filter screen so it can show the
     * current selection.
     */
    private List<Map<String ,Object>> shaixuaninfo = new ArrayList<Map<String, Object>>();//筛选的项目
    WorkSpareFormAdapter workSpareFormAdapter;
    private TintDialog2 tintDialog;
    /**
     * Rows collected for the caller when laiyuan is set, returned as the "info" extra on close.
     * onActivityResult also appends to it.
     */
    public List<Map<String,Object>> addinfo = new ArrayList<Map<String,Object>>();
    private String ticket_create_unique_id;
    private String type;
    private String rowId;
    private String tableid;
    private String columnId;
    private String titleStr;
    private String advancedname;
    private String isopenoutsideex;
    private String outsideexurl;
    /**
     * From the intent. When true, adding a row only stores it in addinfo with no server call, and
     * closing returns addinfo.
     */
    private boolean laiyuan;
    private String zccolumnId;
    /**
     * Keyed by column id, then column name to an isHide value. getTemplate copies these onto the
     * matching template rows.
     */
    private Map<String,Map<String,String>> map=new HashMap<>();
    /**
     * Marks that a row was added or a change notice arrived. Only then does closing report back
     * instead of just finishing.
     */
    private boolean gaidong;
    /**
     * Keyed by column id, then flag name. The "enable" flag for zccolumnId decides whether a
     * server add is allowed.
     */
    private Map<String,Map<String,Boolean>> assetAttribute=new HashMap<>();
    /**
     * Holds the search text and screening list. It is serialized to JSON for every filtered query.
     */
    WorkSparePostinfo workSparePostinfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_spare_form);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy. The three subscribers below only receive events
        // in between.
        EventBus.getDefault().register(this);
        workSparePostinfo=new WorkSparePostinfo();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        statusBar = (RelativeLayout) findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),statusBar);
        setRefreshListViewListener(workSpareinfo);
        initRefreshListView(workSpareinfo);
        Intent intent = getIntent();
        rowId = intent.getStringExtra("rowId");
        tableid = intent.getStringExtra("tableid");
        columnId = intent.getStringExtra("columnId");
        type = intent.getStringExtra("type");
        titleStr = intent.getStringExtra("title");
        advancedname = intent.getStringExtra("advancedname");
        tableNameId = intent.getStringExtra("tableNameId");
        isopenoutsideex = intent.getStringExtra("isopenoutsideex");
        outsideexurl = intent.getStringExtra("outsideexurl");
        laiyuan = intent.getBooleanExtra("laiyuan",false);
        zccolumnId = intent.getStringExtra("zccolumnId");
        ticket_create_unique_id=intent.getStringExtra("ticket_create_unique_id");
        map= (Map<String, Map<String, String>>) intent.getSerializableExtra("map");
        assetAttribute= (Map<String, Map<String, Boolean>>) intent.getSerializableExtra("assetAttribute");

        tintDialog = new TintDialog2(this);

        // The adapter starts with the initial lists. Because the fields are later reassigned,
        // later data reaches it only through res() in handler message 1.
        workSpareFormAdapter = new WorkSpareFormAdapter(getLayoutInflater(),listmap,infomap,this,rowId,advancedname,tableNameId,laiyuan,zccolumnId,
                ticket_create_unique_id,assetAttribute,true);
        // Called with a row id, table id and list position when the user taps add on a row.
        workSpareFormAdapter.setButreturn(new WorkSpareFormAdapter.Butreturn() {
            @Override
            public void back(final String id, final String tabid, final int postion) {
                // Only the first tap gets through until isdianji is cleared.
                if(!isdianji){
                    // Local add: the row at the position is tagged with zccolumnId and stored in
                    // addinfo. The success dialog closes through message 5 after 1 second, which
                    // also clears isdianji.
                    if(laiyuan){
                        tintDialog.tintDialog(MyApplication.getContext().getString(R.string.tianjiazhong) );//添加中
                        isdianji=true;
                        Map<String, Object> info = infomap.get(postion);
                        info.put("columnId",zccolumnId);
                        addinfo.add(info);
                        gaidong=true;
                        //添加成功
                        tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.tianjiachenggong));
                        handler.sendEmptyMessageDelayed(5,1000);
                        return;
                    }
                    // The server add needs the column's "enable" flag. When it is false, only a
                    // toast is shown and no state changes.
                    if(!assetAttribute.get(zccolumnId).get("enable")){
                        Utils.showShortToast(MyApplication.getContext(), "不可添加");
                        return;
                    }
                    tintDialog.tintDialog(MyApplication.getContext().getString(R.string.tianjiazhong) );//添加中
                    isdianji=true;
                }else{
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RequsetManagerApp.getInstance().getPass();
                        GetNetWork getNetWork = new GetNetWork();
                        String s ="";
                        // With no outside URL, the row id and tabid are sent. Otherwise the whole
                        // row goes as JSON under tableNameId with an empty id.
                        if(outsideexurl.equals("")){
                            s = getNetWork.addSpareSheet(rowId,tabid,id,advancedname,"",zccolumnId,ticket_create_unique_id);
                        }else{
                            s = getNetWork.addSpareSheet(rowId,tableNameId,"",advancedname,JsonUtil.objectToString(infomap.get(postion)),zccolumnId,ticket_create_unique_id);
                        }
                        // Cleared as soon as the reply arrives. Message 5 clears it again when the
                        // dialog closes.
                        isdianji=false;
                        if(!s.equals("")){
                            // The reply is semicolon-separated: the second field "00" means
                            // success, and the third field is the new id or an error text. For
                            // example "a;00;42" succeeds with id 42, while "a;01;text" shows
                            // "text" through message 8.
                            String[] arr = s.split("\\;");
                            if(arr[1].equals("00")){
                                Map<String,Object> map = new HashMap<>();
                                map.putAll(infomap.get(postion));
                                map.put("owner",LoginMessage.getInstance().username);
                                map.put("_id",arr[2]);
                                handler.sendEmptyMessage(3);
                            }else{
                                Message msg = Message.obtain();
                                msg.what = 8;
                                Bundle bundle = new Bundle();
                                bundle.putString("json",arr[2]);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }

                        }else{
                            // An empty reply is treated as a network failure and shows message 6.
                            if(s.equals("")){
                                handler.sendEmptyMessage(6);
                            }
                        }
                    }
                }).start();

            }
        });
        workSpareinfo.setAdapter(workSpareFormAdapter);
        // Starts the first load only after the adapter is attached, so message 1 has a list to
        // refresh.
        getTemplate();
    }

    /**
     * Loads the column template and the first 10 unfiltered rows on a worker thread, then sends
     * message 1.
     */
    public void getTemplate(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                listmap = getNetWork.getTemplate(rowId,tableid,columnId,type,tableNameId);

                // Applies the isHide overrides for zccolumnId. Each name sets isHide on the first
                // template row with that columnName, and names with no match are ignored.
                if(map.containsKey(zccolumnId)){
                    Map<String, String> map1 = map.get(zccolumnId);
                    for (Map.Entry<String, String> entry : map1.entrySet()) {
                        System.out.println("key = " + entry.getKey() + ", value = " + entry.getValue());
                        for(int i=0;i<listmap.size();i++){
                            Map<String, String> infolistmap = listmap.get(i);
                            String columnName = infolistmap.get("columnName");
                            if(entry.getKey().equals(columnName) ){
                                infolistmap.put("isHide",entry.getValue());
                                break;
                            }

                        }
                    }
                }
                // Page 1, size 10, with an empty final argument.
                infomap = getNetWork.getTemplateifoy(rowId,tableid,columnId,type,"addList",1,10,tableNameId,isopenoutsideex,outsideexurl,"");
                // A null result becomes an empty list so the adapter never gets null.
                if(infomap==null){
                   infomap = new ArrayList<Map<String, Object>>();
                }

                handler.sendEmptyMessage(1);

            }
        }).start();
    }

    /**
     * Pull-down reloads the first page. Pull-up fetches the next page and appends it.
     */
    private void setRefreshListViewListener(PullToRefreshListView work_spareinfo) {
        work_spareinfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                new Thread( new Runnable() {
                    @Override
                    public void run() {
                        List<Map<String, Object>> maps;
                        // A filtered refresh asks for page 1 sized to the rows already shown, at
                        // least 10, so rows loaded by paging stay visible. For example, 35 rows
                        // shown asks for 35, and 4 rows asks for 10.
                        if (isshaixuan){
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            String jsonobject = JsonUtil.objectToString(workSparePostinfo);
                            maps = getNetWork.addTemplateifo(rowId, tableid, columnId, type, "addList", 1, infomap.size()>10?infomap.size():10, jsonobject, tableNameId, isopenoutsideex, outsideexurl);
                            // A null or empty result keeps the current rows. Message 7 only stops
                            // the refresh animation.
                            if(maps!=null && maps.size()>0){
                                infomap = maps;
                                handler.sendEmptyMessage(1);
                            }else{
                                handler.sendEmptyMessage(7);
                            }
                        }else{
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            maps = getNetWork.getTemplateifoy(rowId,tableid,columnId,type,"addList",1,10,tableNameId,isopenoutsideex,outsideexurl,"");

                            if(maps!=null && maps.size()>0){
                                infomap = maps;
                                // Only the unfiltered refresh resets its counter here, and numb is
                                // left as it is.
                                count = 1;
                                handler.sendEmptyMessage(1);
                            }else{
                                //没有数据
                                handler.sendEmptyMessage(7);
                            }
                        }

                    }
                }).start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                if (isshaixuan){
                   // Raised on the main thread before the worker starts, so the worker reads the
                   // new page number.
                   numb++;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            String jsonobject = JsonUtil.objectToString(workSparePostinfo);
                            List<Map<String, Object>> maps = getNetWork.addTemplateifo(rowId, tableid, columnId, type, "addList", numb, 10, jsonobject, tableNameId, isopenoutsideex, outsideexurl);
                            if(maps!=null && maps.size()>0){
                                // Appends to a copy of the current list. The adapter picks it up on
                                // message 1.
                                List<Map<String, Object>> all = new ArrayList<>(infomap);
                                all.addAll(maps);
                                // The list is replaced rather than changed in place, so the
                                // adapter keeps its old list until message 1 hands it this one.
                                infomap = all;
                                handler.sendEmptyMessage(1);
                            }else{
                                //没有数据

                                handler.sendEmptyMessage(2);
                                // Rolls the counter back so the next pull-up asks for the same
                                // page again.
                                numb--;
                            }

                        }
                    }).start();
                }else{
                    count++;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            // Fetches page count, size 10, without a filter.
                            List<Map<String, Object>> maps = getNetWork.getTemplateifoy(rowId,tableid,columnId,type,"addList",count,10,tableNameId,isopenoutsideex,outsideexurl,"");
                            if(maps!=null && maps.size()>0){
                                List<Map<String, Object>> all = new ArrayList<>(infomap);
                                all.addAll(maps);
                                infomap = all;
                                handler.sendEmptyMessage(1);
                            }else{
                                //没有数据
                                handler.sendEmptyMessage(2);
                                // As with numb, an empty page leaves the counter where it was
                                // before the pull.
                                count--;
                            }
                        }
                    }).start();
                }

            }
        });
    }

    public void initRefreshListView(PullToRefreshListView work_spareinfo) {
        // BOTH turns on pull-down refresh and pull-up loading together.
        work_spareinfo.setMode(PullToRefreshBase.Mode.BOTH);

        // The two flags choose which loading layouts get the labels: the start layout is excluded
        // and the end layout is included.
        ILoadingLayout startLabels = work_spareinfo
                .getLoadingLayoutProxy(false, true);
        startLabels.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));// 刷新时
        startLabels.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin));// 下来达到一定距离时，显示的提示

    }


    @OnClick({ R.id.cancel, R.id.sousuoqueding, R.id.shaixuanlay, R.id.sousuo,R.id.reutrnworkorder})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Clears the search. If filter items remain, it reloads filtered page 1 with empty
            // search text and isshaixuan stays true; otherwise it falls back to the unfiltered
            // load.
            case R.id.cancel:
                sousuo.setText("");
                sousuo.setHint("");
                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
                workSparePostinfo.search="";
                count=1;
                numb=1;
                if(workSparePostinfo.screening.size()>0){
                    getTemplate(1,JsonUtil.objectToString(workSparePostinfo));
                }else{
                    isshaixuan=false;
                    getTemplate();
                }
                break;
            // Same exit logic as the back key in onKeyDown.
            case R.id.reutrnworkorder:
                if(gaidong){
                    if(laiyuan){
                        // Returns the collected rows as "info" and the column name as "name". With
                        // nothing collected, it just finishes.
                        if(addinfo.size()>0){
                            //有数据传回界面
                            Intent intent = getIntent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", (Serializable) addinfo);
                            bundle.putString("name",advancedname);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK,intent);
                            finish();
                        }else{
                            finish();
                        }
                    }else{
                        // Without laiyuan, other subscribers are told through EventBus that this
                        // column changed, and the result carries no extras.
                        Noticenworkorder noticenworkorder=new Noticenworkorder();
                        noticenworkorder.setType(Noticenworkorder.WORKZICHANTONGHZI);
                        noticenworkorder.setColumnName(advancedname);
                        EventBus.getDefault().post(noticenworkorder);
                        setResult(RESULT_OK,getIntent());
                        finish();
                        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                    }

                }else{
                    finish();
                }

                break;
            // The overlay is shown while the filter screen is open and hidden again in onResume.
            case R.id.shaixuanlay:
                backtouming.setVisibility(View.VISIBLE);
                // The template is saved as JSON under "zichanbiao" for the filter screen. commit
                // writes it at once, before that screen starts.
                SharedPreferences.Editor cascadeco = MyApplication.getContext().getSharedPreferences("cascade", Context.MODE_PRIVATE).edit();
                cascadeco.putString("zichanbiao", JsonUtil.objectToString(listmap));
                cascadeco.commit();
                Intent intent = new Intent(SpareFormActivity.this, WorkSpareShaixuan.class);
                intent.putExtra("info", (Serializable) shaixuaninfo);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,R.anim.work);
                break;
            case R.id.sousuoqueding:
                // Empty search text is ignored. Otherwise the spinner shows until message 1, and
                // filtered page 1 is loaded with both counters reset.
                if(!sousuo.getText().toString().equals("")){
                    regReqCodeGifView.setVisibility(View.VISIBLE);
                    workSparePostinfo.search=sousuo.getText().toString();
                    getTemplate(1,JsonUtil.objectToString(workSparePostinfo));
                    isshaixuan=true;
                    count=1;
                    numb=1;
                }
                break;
            // Tapping the field switches it to edit mode: the cancel button appears and the
            // magnifier hides.
            case R.id.sousuo:
                cancel.setVisibility(View.VISIBLE);
                sousuo.setHint(MyApplication.getContext().getString(R.string.search));
                fangdajing.setVisibility(View.GONE);
                break;
        }

    }
    /**
     * A filter result from the filter screen. It keeps the current search text, replaces the
     * screening list, reloads filtered page 1 and resets both page counters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkSparlist workSparlist) {
        shaixuaninfo = workSparlist.getLists();
        workSparePostinfo.search=sousuo.getText().toString();
        workSparePostinfo.screening=workSparlist.getLists();
        getTemplate(1,JsonUtil.objectToString(workSparePostinfo));
        isshaixuan=true;
        count=1;
        numb=1;
        shaixuan.setImageResource(R.mipmap.shaixuan);
    }

    /**
     * A filter reset. With no search text it returns to the unfiltered list; otherwise it
     * refilters by search text alone and isshaixuan stays true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkSparechongzhi workSparechongzhi) {
        //重置
        shaixuaninfo.clear();
        workSparePostinfo.screening.clear();
        count=1;
        numb=1;
        if(sousuo.getText().toString().equals("")){
            getTemplate();
            isshaixuan=false;
        }else{
            getTemplate(1,JsonUtil.objectToString(workSparePostinfo));
        }
        shaixuan.setImageResource(R.mipmap.huishaixuan);
    }

    /**
     * A change notice from elsewhere also makes closing report back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder noticenworkorder) {
        if(noticenworkorder.getType()==Noticenworkorder.WORKZICHANTONGHZI){
            gaidong=true;
        }
    }

    @Override
    protected void onResume() {
        // Hides the overlay shown when the filter screen was opened.
        if(backtouming.getVisibility()==View.VISIBLE){
            backtouming.setVisibility(View.GONE);

        }

        super.onResume();
    }

    /**
     * Runs on the main thread. The codes are: 1 show lists, 2 no more data, 3 add succeeded, 4 add
     * failed, 5 close the dialog and clear isdianji, 6 network error, 7 stop refreshing, 8 show a
     * server text, 9 nothing found. Codes 3, 4, 6 and 8 each schedule 5 one second later.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==1){
                regReqCodeGifView.setVisibility(View.GONE);

                // Both lists are passed because either field may now point to a new list.
                workSpareFormAdapter.res(listmap,infomap);

                workSpareinfo.onRefreshComplete();
            }else if(msg.what==2){
                //没有更多数据
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.meiyougengduoshuju));
                workSpareinfo.onRefreshComplete();

            }else if(msg.what==3){
                // A successful server add marks the screen as changed, so closing reports back.
                gaidong=true;
                //添加成功
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.tianjiachenggong));
                handler.sendEmptyMessageDelayed(5,1000);
            }else if (msg.what == 4){
                //添加失败
                tintDialog.setInfo(MyApplication.getContext().getString(R.string.tianjiashibai));
                handler.sendEmptyMessageDelayed(5,1000);
            }else if(msg.what==5){
                //关闭提示框
                tintDialog.diss();
                isdianji=false;
            }else if(msg.what == 6){
                tintDialog.setInfo(MyApplication.getContext().getString(R.string.network_anomalies));
                handler.sendEmptyMessageDelayed(5,1000);
            }else if(msg.what==7){
                workSpareinfo.onRefreshComplete();
            }else if(msg.what==8){
                // The server text stored by the add thread under "json", or an empty string if it
                // is absent.
                String json = msg.getData().getString("json","");
                tintDialog.setInfo(json);
                handler.sendEmptyMessageDelayed(5,1000);
            }else if (msg.what==9){
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.chaxunbudao));
            }
            // Returning false lets the Handler run its own handleMessage as well.
            return false;
        }
    });

    /**
     * Filtered load of page x with size 10, built from the given JSON; it replaces infomap. Every
     * caller in this class passes page 1.
     */
    public void getTemplate(final int x, final String jsonobject){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                infomap = getNetWork.addTemplateifo(rowId, tableid, columnId, type, "addList", x, 10, jsonobject, tableNameId, isopenoutsideex,outsideexurl);
                // On a null result, message 9 is sent before message 1, so the toast shows and the
                // list becomes empty; message 1 also hides the spinner.
                if(infomap==null){
                    handler.sendEmptyMessage(9);
                    infomap = new ArrayList<Map<String,Object>>();
                }
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same exit rules as the return button, choosing between
        // returning addinfo, posting a change notice or just finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(gaidong){
                if(laiyuan){
                    if(addinfo.size()>0){
                        //有数据传回界面
                        Intent intent = getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", (Serializable) addinfo);
                        bundle.putString("name",advancedname);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else{
                        finish();
                    }
                }else{
                    Noticenworkorder noticenworkorder=new Noticenworkorder();
                    noticenworkorder.setType(Noticenworkorder.WORKZICHANTONGHZI);
                    noticenworkorder.setColumnName(advancedname);
                    EventBus.getDefault().post(noticenworkorder);
                    setResult(RESULT_OK,getIntent());
                    finish();
                    overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                }

            }else{
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 10 carrying a "map" row adds that row to addinfo and marks the
        // screen as changed.
        if(requestCode == 10 && resultCode==RESULT_OK ){
            Map<String,Object> info= (Map<String, Object>) data.getSerializableExtra("map");

            addinfo.add(info);
            gaidong=true;
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the activity-collection add and the EventBus registration made in onCreate.
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
    }



}
