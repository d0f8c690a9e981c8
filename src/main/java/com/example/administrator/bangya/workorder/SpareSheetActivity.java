/*
 * Shows the rows of one asset sheet attached to a work order in a pull-to-refresh list, together
 * with a summary footer, search, filtering, row selection, deletion and batch editing. Each
 * network call runs on a new background thread, stores its result in a field such as listmap,
 * infomap, biaoweilist or biaoweiinfomap, and then posts a message code to handler, which updates
 * the views and the adapter on the main thread. Two paging modes share the list. Plain loads
 * advance count, while search or filter loads, chosen by isshaixuan, advance numb and send
 * workSparePostinfo with the ticket JSON spliced in. The ids in list are the selection that delete
 * and batch edit act on, and EventBus events and results from the filter, add and edit screens
 * start the reloads.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkSpareSheetAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.AddBalanceSheet;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparePostinfo;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparlistSheet;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkparechongzhiSheet;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SpareSheetActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The list runs in both pull directions. Pull-down reloads as many rows as are currently
     * loaded, and pull-up appends the next page of 10.
     */
    @BindView(R.id.work_spareinfo)
    PullToRefreshListView workSpareinfo;
    /**
     * Column definitions returned by the template request, one map per column keyed by names such
     * as columnName. getTemplate sets isHide on the columns named in the override map. The list is
     * handed to the adapter, stored for the filter screen and passed to the batch-edit form.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Rows currently shown, one map per row, with the row id under "_id". Full reloads replace it
     * and pull-up extends it. Selection, select-all and the cleanup after a delete all match ids
     * against these maps.
     */
    public List<Map<String, Object>> infomap = new ArrayList<>();
    private WorkSpareSheetAdapter workSpareFormAdapter;
    /**
     * Page number of the last plain page loaded. Pull-up raises it before the request and lowers
     * it again when the page comes back empty, so the next pull asks for the same page.
     */
    private int count = 1;
    /**
     * Counterpart of count for search and filter mode. Both counters are set back to 1 whenever
     * the search term or the filter conditions change.
     */
    private int numb=1;
    private String rowId;
    private String tableid;
    private String columnId;
    private String type;
    private boolean isdelete;
    private String titleStr;
    private boolean isread;
    private String advancedname;
    private String tableNameId;
    private String isopenoutsideex;
    private String outsideexurl;
    private String zccolumnId;
    private String ticket_create_unique_id;
    /**
     * Ticket data as JSON text from the intent. It is spliced into every filtered request body and
     * the batch-edit body as the value of "ticketInfo", and it is passed unchanged to the plain
     * row loads and to the add screen.
     */
    private String json;
    private ImageView addimage;
    @BindView(R.id.sousuokuang)
    RelativeLayout sousuokuang;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.biaowei)
    RelativeLayout biaowei;
    @BindView(R.id.title)
    RelativeLayout title;
    @BindView(R.id.sousuoqueding)
    TextView sousuoqueding;
    @BindView(R.id.reutrnworkorder)
    RelativeLayout reutrnworkorder;
    @BindView(R.id.backtouming)
    View backtouming;
    @BindView(R.id.caozuo)
    LinearLayout caozuo;
    @BindView(R.id.reg_req_code_gif_view)
    ProgressBar regReqCodeGifView;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.fangdajing)
    LinearLayout fangdajing;
    @BindView(R.id.tianjia)
    ImageView tianjia;
    @BindView(R.id.tianjiatext)
    TextView tianjiatext;
    @BindView(R.id.tianjialay)
    RelativeLayout tianjialay;
    @BindView(R.id.bianji)
    ImageView bianji;
    @BindView(R.id.bianjitext)
    TextView bianjitext;
    @BindView(R.id.bianjilay)
    RelativeLayout bianjilay;
    @BindView(R.id.tijiao)
    ImageView tijiao;
    @BindView(R.id.tijiaotext)
    TextView tijiaotext;
    @BindView(R.id.tijiaolay)
    RelativeLayout tijiaolay;
    private ImageView shaixuanlay;
    /**
     * True while a search term or filter is active. In that state pull-down, pull-up and the
     * reload after a batch edit send workSparePostinfo through addTemplateifo instead of the plain
     * getTemplateifo call.
     */
    private boolean isshaixuan;

    /**
     * Ids of the selected rows, as strings. Checkbox toggles, select-all and a single-row delete
     * (which appends one id) fill it. It is sent as the id list for deletion and batch edit, and
     * it is cleared when batch mode ends or a delete succeeds.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Filter conditions last received from the filter screen. They are sent back to that screen as
     * "info" so it opens with the current choice.
     */
    private List<Map<String,Object>> shaixuaninfo = new ArrayList<>();

    /**
     * Column visibility overrides from the intent. The outer key is zccolumnId, the inner key is a
     * columnName, and the inner value is the isHide value to apply to that column.
     */
    private Map<String, Map<String, String>> map = new HashMap<>();
    private TextView delete;
    private CheckBox checkBox;
    /**
     * Permission flags from the intent, keyed by zccolumnId. "enable" gates deletion and "edit"
     * gates batch edit. The flags are unboxed directly, so an entry for zccolumnId holding both
     * keys is expected.
     */
    private Map<String, Map<String, Boolean>> assetAttribute = new HashMap<>();
    private TextView ticket_commit_text;
    private TextView xuanzecount;
    AlertDialog dialog;
    @BindView(R.id.piliangxiugai)
    RelativeLayout piliangxiugai;
    private InputMethodManager imm;
    @BindView(R.id.search)
    RelativeLayout search;
    @BindView(R.id.sousuo)
    EditText sousuo;
    @BindView(R.id.cancel)
    TextView cancel;
    private TextView quxiao;
    private View tishi;
    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    /**
     * Request payload for search and filter loads. Its search field holds the typed term and
     * screening holds the filter list. It is serialized to JSON before the ticket data is
     * inserted.
     */
    WorkSparePostinfo workSparePostinfo;
    private View piliangxiugai1;
    private View biaoweichakan;
    @BindView(R.id.biaoweiim)
    ImageView biaoweiim;
    @BindView(R.id.biaoweitx)
    TextView biaoweitx;
    /**
     * Stored values for the footer fields, keyed by column name. createLayout reads them and falls
     * back to blank text when the map is null.
     */
    public Map<String, Object> biaoweiinfomap = new HashMap<>();
    private View biaoweixianshi;
    /**
     * Column definitions for the footer summary. The footer and its toggle are shown only while
     * this list is non-empty.
     */
    public List<Map<String, String> > biaoweilist=new ArrayList<>();
    private LinearLayout biaoweilay;
    private TintDialog2 tintDialog;
    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar styling is applied before super.onCreate and setContentView, so the
        // transparent bar is already in place when the layout is first drawn.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spare_sheet);
        // Binding has to follow setContentView so that the annotated fields resolve to views of
        // this layout.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy. The three onReceiveMessage methods use it
        // to receive filter results, filter resets and reload notices.
        EventBus.getDefault().register(this);
        shaixuanlay= (ImageView) findViewById(R.id.shaixuanlay);
        shaixuanlay.setVisibility(View.VISIBLE);
        addimage= (ImageView) findViewById(R.id.addimage);
        addimage.setOnClickListener(this);
        piliangxiugai1=findViewById(R.id.piliangxiugai1);
        biaoweixianshi=findViewById(R.id.biaoweixianshi);
        biaoweichakan=findViewById(R.id.biaweichakan);
        biaoweichakan.setOnClickListener(this);
         quxiao=findViewById(R.id.quxiao);
        quxiao.setOnClickListener(this);
        biaoweilay= (LinearLayout) findViewById(R.id.linearlayout);
        ticket_commit_text = (TextView) findViewById(R.id.ticket_commit_text);
        ticket_commit_text.setOnClickListener(this);
        delete = (TextView) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        checkBox= (CheckBox) findViewById(R.id.check);
        checkBox.setOnClickListener(this);
        xuanzecount=findViewById(R.id.xuanzecount);
        tishi=findViewById(R.id.tishi);
       workSparePostinfo=new WorkSparePostinfo();
        statusBar= (RelativeLayout) findViewById(R.id.status_bar);
        // Sizes the status bar placeholder to the system bar height, because the bar is
        // transparent and the layout draws underneath it.
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),statusBar);
        ActivityColleror2.addActivitymain(this);
        setRefreshListViewListener(workSpareinfo);
        initRefreshListView(workSpareinfo);
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The extras have to be read before the adapter is built, because its constructor takes
        // tableNameId, isread, advancedname, rowId, ticket_create_unique_id, assetAttribute,
        // zccolumnId and json.
        rowId = getIntent().getStringExtra("rowId");
        tableid = getIntent().getStringExtra("tableid");
        columnId = getIntent().getStringExtra("columnId");
        type = getIntent().getStringExtra("type");
        titleStr = getIntent().getStringExtra("title");
        isread = getIntent().getBooleanExtra("isread", false);
        advancedname = getIntent().getStringExtra("advancedname");
        tableNameId = getIntent().getStringExtra("tableNameId");
        isopenoutsideex = getIntent().getStringExtra("isopenoutsideex");
        outsideexurl = getIntent().getStringExtra("outsideexurl");
        zccolumnId = getIntent().getStringExtra("zccolumnId");
        ticket_create_unique_id = getIntent().getStringExtra("ticket_create_unique_id");
        json = getIntent().getStringExtra("json");
        // The add button is shown only when the isread extra is true. A missing extra reads as
        // false and leaves the button as laid out.
        if (isread) {
            addimage.setVisibility(View.VISIBLE);
        }
        // Both maps are read from serializable extras. Later code calls methods on them without a
        // null check, so the caller is expected to supply both.
        map= (Map<String, Map<String, String>>) getIntent().getSerializableExtra("map");
        assetAttribute= (Map<String, Map<String, Boolean>>) getIntent().getSerializableExtra("assetAttribute");
        title2.setText(titleStr);
        tintDialog = new TintDialog2(this);
         // The adapter receives the current listmap and infomap objects, but the loaders later
         // assign new lists to those fields. Each result is therefore pushed to the adapter again
         // through res, sdd or resall.
         workSpareFormAdapter = new WorkSpareSheetAdapter(SpareSheetActivity.this, getLayoutInflater(), listmap, infomap, tableNameId, isread, advancedname, rowId, false, ticket_create_unique_id, assetAttribute, zccolumnId, json);
        workSpareFormAdapter.setButreturn(new WorkSpareSheetAdapter.Butreturn() {
            // When is is true, the call is a checkbox toggle in batch mode and ischeck is the new
            // state. When is is false, it is a single-row delete request and post is that row's
            // position.
            @Override
            public void back(String id, int post, boolean is, boolean ischeck) {
                if(is){

                    if(ischeck){

                        // Ticking appends the id and unticking removes its first occurrence, so
                        // list follows the ticked rows.
                        list.add(id);
                    }else{

                        list.remove(id);
                    }
                    // When the number of selected ids equals the number of loaded rows, the
                    // select-all box is ticked. For example, with 5 rows loaded, the fifth tick
                    // gives 5 == 5.
                    if(list.size()==infomap.size()){

                        checkBox.setChecked(true);
                        delete.setTextColor(Color.parseColor("#006EFF"));
                        xuanzecount.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan),list.size())));

                        delete.setBackgroundResource(R.drawable.ticketdeletebut);
                        ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_item);
                    }else{

                        checkBox.setChecked(false);

                        // With some but not all rows ticked, the delete and edit buttons take
                        // their active look and the count text shows list.size(). With none
                        // ticked, they return to the inactive look and the zero count.
                        if(list.size()>0){
                            delete.setBackgroundResource(R.drawable.ticketdeletebut);
                            ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_item);
                            delete.setTextColor(Color.parseColor("#006EFF"));
                            xuanzecount.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan),list.size())));
                        }else {
                            delete.setBackgroundResource(R.drawable.ticketdeletebutfa);
                            ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
                            xuanzecount.setText("已选0个");
                            delete.setTextColor(Color.parseColor("#A2A2A2"));
                        }

                    }
                }else{
                    // A single-row delete needs the "enable" permission. The position is kept in
                    // postion so the row can be removed after the server confirms, and the id is
                    // appended to list for the request. The cancel button in tint2 removes that
                    // last id again.
                    Boolean b = assetAttribute.get(zccolumnId).get("enable");
                    if(b){
                        postion=post;
                        list.add(id);
                        tint2();
                    }else{
                        Utils.showShortToast(MyApplication.getContext(),"不可删除");
                    }

                }

            }

            @Override
            public void onLongClic() {
                // A long press enters batch mode. The batch bar appears, the footer toggle and the
                // go button hide, and the quxiao cancel link becomes visible.
                piliangxiugai1.setVisibility(View.VISIBLE);
                biaoweixianshi.setVisibility(View.GONE);
                go.setVisibility(View.GONE);
                quxiao.setVisibility(View.VISIBLE);
            }
        });
        workSpareinfo.setAdapter(workSpareFormAdapter);
        // The footer and the rows load in parallel on separate threads. Each load finishes with
        // its own handler message: 10 for the footer and 8 for the rows.
        getbiaoweiTemplate();
        getTemplate();
    }
    /**
     * Plain full reload. It fetches the column template and the first page of 10 rows, then posts
     * 8 so the handler rebinds the adapter and updates the empty-state view.
     */
    public  void  getTemplate() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                // listmap is reassigned on the worker thread. The adapter only sees the new list
                // once message 8 passes it over on the main thread.
                listmap = getNetWork.getTemplate(rowId, tableid, columnId, type, tableNameId);
                // Applies the overrides. For each entry, the first column whose columnName equals
                // the key gets that isHide value. Keys with no matching column are skipped.
                if (map.containsKey(zccolumnId)){
                    Map<String,String> anInt = map.get(zccolumnId);
                    Set<Map.Entry<String, String>> entrySet = anInt.entrySet();
                    for (Map.Entry<String,String> s: entrySet){

                        System.out.println("key = " + s.getKey() + ", value = " + s.getValue());
                        for (int i = 0; i < listmap.size(); i++) {
                            Map<String, String> m = listmap.get(i);
                            String s1 = m.get("columnName");
                            String key = s.getKey();
                            if (key.equals(s1)) {

                                m.put("isHide", s.getValue());
                                break;
                            }



                        }

                    }


                }
                // Always loads page 1 with 10 rows. This method does not touch count, so callers
                // that restart paging set count to 1 themselves, as onActivityResult does.
                infomap = getNetWork.getTemplateifo(rowId, tableid, columnId, type, "ticketList", 1, 10,tableNameId,zccolumnId,ticket_create_unique_id,json);
                handler.sendEmptyMessage(8);
            }
        }).start();
    }

    /**
     * Loads the footer columns and their values, applies the same isHide overrides as getTemplate,
     * and then posts 10 so createLayout draws them.
     */
    public  void  getbiaoweiTemplate() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                biaoweilist= getNetWork.getTemplatebiaowei(rowId, tableid, columnId, type,zccolumnId);
                if (map.containsKey(zccolumnId)){
                    Map<String,String> anInt = map.get(zccolumnId);
                    Set<Map.Entry<String, String>> entrySet = anInt.entrySet();
                    for (Map.Entry<String,String> s: entrySet){

                        System.out.println("key = " + s.getKey() + ", value = " + s.getValue());
                        for (int i = 0; i < biaoweilist.size(); i++) {
                            Map<String, String> m = biaoweilist.get(i);
                            String s1 = m.get("columnName");
                            String key = s.getKey();
                            if (key.equals(s1)) {

                                m.put("isHide", s.getValue());
                                break;
                            }



                        }

                    }


                }
                // A non-empty ticket_create_unique_id is used as the record key instead of rowId.
                // The filtered loads and the batch-edit body make the same choice. equals is
                // called on it, so a non-null extra is expected.
                if (ticket_create_unique_id.equals("")){
                    biaoweiinfomap= getNetWork.getTemplateifobiaowei(rowId, tableNameId,zccolumnId);
                }else{
                    biaoweiinfomap= getNetWork.getTemplateifobiaowei(ticket_create_unique_id, tableNameId,zccolumnId);
                }
                handler.sendEmptyMessage(10);
            }
        }).start();
    }

    /**
     * Main-thread handler for results posted by worker threads. The codes are: 1 and 9 add a
     * loaded page; 2 means no more data; 3 and 4 are the delete result; 5 closes the progress
     * dialog; 6 is a network failure; 7 ends the refresh and hides the spinner; 8 is a full reload; 10 means footer
     * data arrived; 11 means a batch edit succeeded; 12 is the reload after a batch edit; 13 shows
     * server error text.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 1) {

                // Message 1 only follows a filtered pull-up. The new rows were already appended to
                // infomap on the worker thread, and res hands the grown list to the adapter.
                regReqCodeGifView.setVisibility(View.GONE);
                workSpareFormAdapter.res(listmap, infomap);
                workSpareinfo.onRefreshComplete();

            } else if (msg.what == 2) {

                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.meiyougengduoshuju));
                workSpareinfo.onRefreshComplete();
            } else if (msg.what == 3) {
                // After the server confirms a delete, the footer is reloaded and a deletion notice
                // carrying advancedname is posted to other subscribers before the local rows are
                // updated.
                getbiaoweiTemplate();
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.shanchuchenggong));
                Noticenworkorder noticenworkorder=new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.WORKZICHANSHANCHU);
                noticenworkorder.setColumnName(advancedname);
                EventBus.getDefault().post(noticenworkorder);
                // The success text stays for one second, and then message 5 closes the dialog.
                handler.sendEmptyMessageDelayed(5, 1000);
                // A batch delete removes every row whose "_id" matches a selected id. A single
                // delete removes the row at postion, so deleting the third row removes index 2.
                if (isdelete) {

                    // For example, with list ["a","c"] and rows a, b, c: the first pass removes a,
                    // leaving b and c, and the second pass removes c, so only b remains.
                    for (int i = 0; i < list.size(); i++) {

                        for (int j = 0; j < infomap.size(); j++) {

                            if (((infomap.get(j)).get("_id")).equals(list.get(i))) {

                                infomap.remove(j);
                            }

                        }

                    }

                }else{
                    infomap.remove(postion);

                }
                // The empty-state view tishi is shown only when no rows remain after the removal.
                if (infomap.size()>0){
                    tishi.setVisibility(View.GONE);
                }else{
                    tishi.setVisibility(View.VISIBLE);
                }

                // The label text doubles as the select-all state, so a cancel select all label is
                // put back to select all once the selection is gone.
                if(bianjitext.getText().equals(MyApplication.getContext().getString(R.string.quxiaoquanxuan))){

                    bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                }
                // After a delete, the delete mode, the selection, the batch bar and the adapter's
                // edit mode all return to their starting state. list is cleared once before res
                // and once more at the end.
                isdelete = false;
                list.clear();
                workSpareFormAdapter.res(listmap, infomap);
                piliangxiugai1.setVisibility(View.GONE);
                if (biaoweilist.size()>0){
                    biaoweixianshi.setVisibility(View.VISIBLE);
                }
                go.setVisibility(View.VISIBLE);
                workSpareFormAdapter.setBianJi(false);
                quxiao.setVisibility(View.GONE);
                delete.setBackgroundResource(R.drawable.ticketdeletebutfa);
                ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
                xuanzecount.setText("已选0个");
                delete.setTextColor(Color.parseColor("#A2A2A2"));
                checkBox.setChecked(false);
                list.clear();
            } else if (msg.what == 4) {

                // Message 4 shows the failure text and closes the dialog after one second. The
                // rows and the selection are left as they were, so the user can try again.
                tintDialog.setInfo(MyApplication.getContext().getString(R.string.shanchushibai));
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (msg.what == 5) {

                tintDialog.diss();
            } else if (msg.what == 6) {

                tintDialog.setInfo(MyApplication.getContext().getString(R.string.network_anomalies));
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (msg.what == 7) {
                regReqCodeGifView.setVisibility(View.GONE);
                workSpareinfo.onRefreshComplete();
            } else if (msg.what == 8) {
                // Message 8 follows full reloads, searches, filter loads and pull-down refreshes.
                // The empty-state view is updated first, because the row count may have changed.
                if (infomap.size()>0){
                    tishi.setVisibility(View.GONE);
                }else{
                    tishi.setVisibility(View.VISIBLE);
                }
                regReqCodeGifView.setVisibility(View.GONE);
                // In the "cancel select all" state, the selection is reconciled with the reloaded
                // rows. If no fewer ids are selected than rows exist, the selection is rebuilt
                // from the current rows and stays select-all. If fewer are selected, the
                // select-all state is dropped.
                if(bianjitext.getText().equals(MyApplication.getContext().getString(R.string.quxiaoquanxuan))){
                    if(list.size()>=infomap.size()){
                        list.clear();
                        for(int i=0;i<infomap.size();i++){
                            list.add(Utils.valueOf(infomap.get(i).get("_id")));
                        }
                        workSpareFormAdapter.sdd(listmap, infomap,list,true);
                    }else if(list.size()<infomap.size()){
                        workSpareFormAdapter.sdd(listmap, infomap,list,false);
                        bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                    }
                }else{
                // Outside the select-all state, the current selection is passed along with the
                // reloaded rows and the false flag.
                workSpareFormAdapter.sdd(listmap, infomap,list,false);}
                workSpareinfo.onRefreshComplete();
            } else if (msg.what == 9) {

                // Message 9 follows a plain pull-up. The label is switched back to select all,
                // because the appended rows are not among the selected ids.
                regReqCodeGifView.setVisibility(View.GONE);
                workSpareFormAdapter.sdd(listmap, infomap,list,false);
                workSpareinfo.onRefreshComplete();
                if(bianjitext.getText().equals(MyApplication.getContext().getString(R.string.quxiaoquanxuan))){

                    bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                }
            } else if (msg.what == 10) {

                // The footer section and its toggle are made visible and drawn only when footer
                // columns exist. Otherwise they keep the state they have.
                if (biaoweilist.size()>0){
                    biaowei.setVisibility(View.VISIBLE);
                    biaoweixianshi.setVisibility(View.VISIBLE);
                    createLayout();
                }
            } else if (msg.what == 11) {
                // After a successful batch edit, the rows are reloaded through setHuoqu, which
                // answers with 12 or 7. The same notice type as a delete is posted so that other
                // subscribers refresh.
                tintDialog.setInfoSuccess("修改成功");
                handler.sendEmptyMessageDelayed(5, 1000);
                regReqCodeGifView.setVisibility(View.VISIBLE);
                setHuoqu();
                Noticenworkorder noticenworkorder=new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.WORKZICHANSHANCHU);
                noticenworkorder.setColumnName(advancedname);
                EventBus.getDefault().post(noticenworkorder);

            }else if (msg.what == 12) {
                regReqCodeGifView.setVisibility(View.GONE);

                // Message 12 is the answer to setHuoqu and pushes the reloaded rows with resall
                // rather than sdd.
                workSpareFormAdapter.resall(listmap, infomap);

            }else if (msg.what == 13) {
                // Message 13 carries the server's message text in its Bundle under "string". The
                // dialog shows it for 1.5 seconds before message 5 closes it.
                Bundle data = msg.getData();
                String string2 = data.getString("string");
                tintDialog.setInfo(string2);
                handler.sendEmptyMessageDelayed(5,1500);
            }
            // Returning false lets the Handler's own handleMessage run as well, which a plain
            // Handler leaves empty.
            return false;
        }
    });


    @OnClick({R.id.biaowei,R.id.bianjilay,R.id.sousuo,R.id.reutrnworkorder,R.id.cancel,R.id.shaixuanlay,R.id.sousuoqueding,R.id.tianjialay,R.id.tijiaolay,R.id.piliangxiugai})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The bianji label drives a three-step state. "Edit" enters batch mode, but only when
            // rows exist. "Select all" ticks every loaded row. "Cancel select all" clears the
            // ticks. The branches compare label text, so changing those strings changes the
            // behaviour.
            case R.id.bianjilay:

                if(bianjitext.getText().equals(MyApplication.getContext().getString(R.string.bianji))){

                  if(infomap.size()>0){

                      tijiaolay.setVisibility(View.VISIBLE);
                      piliangxiugai.setVisibility(View.VISIBLE);
                      workSpareFormAdapter.setBianJi(true);
                      bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                      tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.spareshanchu));
                      bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                      tianjiatext.setText(MyApplication.getContext().getString(R.string.shanchu));
                      tijiaotext.setText(MyApplication.getContext().getString(R.string.quxiao));

                  }
                }else if(bianjitext.getText().equals(MyApplication.getContext().getString(R.string.quanxuan))){
                  // Select-all rebuilds list from the "_id" of every loaded row. For example, 12
                  // loaded rows give 12 ids. Rows not yet paged in are not included.
                  list.clear();
                  for(int i=0;i<infomap.size();i++){
                      list.add(Utils.valueOf(infomap.get(i).get("_id")));
                  }
                  workSpareFormAdapter.setquanxuan();
                    bianjitext.setText(MyApplication.getContext().getString(R.string.quxiaoquanxuan));
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                }else if(bianjitext.getText().equals(MyApplication.getContext().getString(R.string.quxiaoquanxuan))){
                    list.clear();
                    workSpareFormAdapter.ref();
                    bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                }
                break;
            case R.id.sousuo:


                cancel.setVisibility(View.VISIBLE);
                sousuo.setHint(MyApplication.getContext().getString(R.string.search));
                fangdajing.setVisibility(View.GONE);
                break;
            case R.id.sousuoqueding:
                // An empty term does nothing. Otherwise page 1 of the search is loaded with the
                // current filter conditions, and both page counters restart at 1.
                String keys = sousuo.getText().toString();

                if(!keys.equals("")){
                    regReqCodeGifView.setVisibility(View.VISIBLE);
                workSparePostinfo.search= sousuo.getText().toString();
                getTemplate(1,JsonUtil.objectToString(workSparePostinfo));

                    isshaixuan=true;
                    count=1;
                    numb=1;
                }
                break;

            case R.id.reutrnworkorder:
                finish();
                break;
            case R.id.shaixuanlay:
                // The dimming overlay stays visible until onResume hides it when this screen
                // returns to the front.
                backtouming.setVisibility(View.VISIBLE);
                // The column template is stored as JSON in the "cascade" preferences under
                // "zichanbiao" before the filter screen opens. commit writes it synchronously, so
                // the value is saved before startActivity runs.
                SharedPreferences.Editor edit = MyApplication.getContext().getSharedPreferences("cascade", Context.MODE_PRIVATE).edit();
                String s = JsonUtil.objectToString(listmap);
                edit.putString("zichanbiao", s);
                edit.commit();
                Intent intent=new Intent(SpareSheetActivity.this,WorkSpareShaixuan.class);
                intent.putExtra("info", (Serializable) shaixuaninfo);
                intent.putExtra("laiyuan","sheet");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.work);
                break;
            case R.id.cancel:
                // Clearing the search keeps any filter in force. If screening still holds
                // conditions, the filtered load runs without a term. Otherwise plain mode returns
                // through getTemplate.
                sousuo.setText("");
                sousuo.setHint("");
                imm.hideSoftInputFromWindow( view.getWindowToken(), 0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
                workSparePostinfo.search="";
                count=1;
                numb=1;
                if(workSparePostinfo.screening.size()>0){
                getTemplate(1,JsonUtil.objectToString(workSparePostinfo));}else{


                    isshaixuan=false;
                    getTemplate();
                }
                break;
            case R.id.tianjialay:
                // This local map shadows the field of the same name. With the add label nothing
                // happens. With the delete label, the "enable" flag and at least one selected id
                // are required before the confirm dialog opens.
                Map<String, Boolean> map = assetAttribute.get(zccolumnId);
                if(tianjiatext.getText().equals(MyApplication.getContext().getString(R.string.tianjia))){

                }else if(tianjiatext.getText().equals(MyApplication.getContext().getString(R.string.shanchu))){
                    boolean enable = map.get("enable");
                    if(enable){

                        if(list.size()>0){
                            isdelete=true;
                            tint2();

                        }else{

                            Utils.showShortToast(this,MyApplication.getContext().getString(R.string.zuishaoxuanyitiao));
                        }
                    }else{
                        Utils.showShortToast(MyApplication.getContext(),"不可编辑");
                    }

                }
                break;
            case R.id.tijiaolay:
                // Cancel leaves batch mode, restores the edit and add labels and icons, and drops
                // the selection.
                if(tijiaotext.getText().equals(MyApplication.getContext().getString(R.string.quxiao))){

                    tijiaolay.setVisibility(View.GONE);
                    piliangxiugai.setVisibility(View.GONE);
                    workSpareFormAdapter.setBianJi(false);
                    bianjitext.setText(MyApplication.getContext().getString(R.string.bianji));
                    tianjiatext.setText(MyApplication.getContext().getString(R.string.tianjia));

                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                    tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                    list.clear();
                }

                break;
            case R.id.piliangxiugai:
                // Batch edit needs the "edit" permission and at least one selected id. The form's
                // result comes back to onActivityResult with request code 3.
                Map<String,Boolean> map1 = assetAttribute.get(zccolumnId);
                Boolean canEdit = map1.get("edit");
                if(canEdit){
                if(list.size()>0){
                    backtouming.setVisibility(View.VISIBLE);
                    Intent intent1=new Intent(SpareSheetActivity.this,FormSetings.class);
                    intent1.putExtra("columnId", zccolumnId);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("listmap", (Serializable) listmap);
                    intent1.putExtras(bundle);
                    startActivityForResult(intent1, 3);
                }else{

                    Utils.showLongToast(MyApplication.getContext(), "最少选择一条表单");
                }
                }else{

                    Utils.showLongToast(MyApplication.getContext(), "不可修改");
                }

                break;
            case R.id.biaowei:
                // Opens the footer detail screen with the record keys and footer columns. Unlike
                // biaweichakan, it is not started for a result.
                Intent intent2=new Intent(this,Zichanbiaobiaowei.class);
                intent2.putExtra("rowId",rowId);
                intent2.putExtra("tableid",tableNameId);
                intent2.putExtra("biaoweilist", (Serializable) biaoweilist);
                intent2.putExtra("columnId",zccolumnId);
                intent2.putExtra("advancedname", advancedname);
                intent2.putExtra("ticket_create_unique_id",ticket_create_unique_id);
                startActivity(intent2);

                break;
        }
    }

    /**
     * Registers handlers for both pull directions. Each one runs its request on a new thread and
     * reports back through handler.
     */
    private void setRefreshListViewListener(PullToRefreshListView pullToRefresh) {

        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (isshaixuan) {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            String s = JsonUtil.objectToString(workSparePostinfo);

                            // The ticket JSON is inserted before the last character, which is
                            // taken to be the closing brace of the serialized payload. For
                            // example, {"search":"x"} becomes {"search":"x","ticketInfo": followed
                            // by the json text and the brace.
                            StringBuffer buffer=new StringBuffer(s);
                            buffer.insert(s.length()-1,",\"ticketInfo\":"+json);
                            String s2 = buffer.toString();
                            List<Map<String, Object>> maps;
                            if(!ticket_create_unique_id.equals("")){
                                // Requests page 1 with a size of 10 or the number of rows already
                                // loaded, whichever is larger, so a refresh after paging keeps all
                                // rows. For example, 23 loaded rows ask for 23, and 4 rows ask for
                                // 10.
                                maps = getNetWork.addTemplateifo(ticket_create_unique_id, tableid, columnId, type, "ticketList", 1, infomap.size()>10?infomap.size():10, s2,tableNameId,isopenoutsideex,outsideexurl);
                            }else{
                                maps = getNetWork.addTemplateifo(rowId, tableid, columnId, type, "ticketList", 1, infomap.size()>10?infomap.size():10, s2,tableNameId,isopenoutsideex,outsideexurl);
                            }

                            // A null or empty result only ends the refresh (message 7) and leaves
                            // the current rows in place.
                            if (maps != null && maps.size() > 0) {

                                infomap = maps;
                                handler.sendEmptyMessage(8);
                            } else {
                                handler.sendEmptyMessage(7);
                            }
                        } else {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            List<Map<String, Object>> maps = getNetWork.getTemplateifo(rowId, tableid, columnId, type, "ticketList", 1, infomap.size()>10?infomap.size():10,tableNameId,zccolumnId,ticket_create_unique_id,json);
                            if (maps.size() > 0) {

                                infomap = maps;
                                handler.sendEmptyMessage(8);
                            } else {
                                handler.sendEmptyMessage(7);
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (isshaixuan) {
                    // numb is advanced on the main thread before the request and rolled back when
                    // the page comes back empty or null, so the next pull asks for the same page
                    // again.
                    numb++;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            String s = JsonUtil.objectToString(workSparePostinfo);
                            StringBuffer buffer=new StringBuffer(s);
                            buffer.insert(s.length()-1,",\"ticketInfo\":"+json);
                            String s2 = buffer.toString();
                            List<Map<String, Object>> maps;
                            if(!ticket_create_unique_id.equals("")){
                                maps = getNetWork.addTemplateifo(ticket_create_unique_id, tableid, columnId, type, "ticketList", numb, 10, s2,tableNameId,isopenoutsideex,outsideexurl);
                            }else{
                                maps = getNetWork.addTemplateifo(rowId, tableid, columnId, type, "ticketList", numb, 10, s2,tableNameId,isopenoutsideex,outsideexurl);
                            }


                            if (maps != null && maps.size() > 0) {

                                // New rows are appended to the existing list, and message 1 hands
                                // the grown list to the adapter through res.
                                infomap.addAll(maps);
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                                numb--;
                            }
                        }
                    }).start();

                } else {
                    count++;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RequsetManagerApp.getInstance().getPass();
                            GetNetWork getNetWork = new GetNetWork();
                            // Plain pull-up uses count as the page number, with 10 rows per page.
                            List<Map<String, Object>> maps = getNetWork.getTemplateifo(rowId, tableid, columnId, type, "ticketList", count, 10,tableNameId,zccolumnId,ticket_create_unique_id,json);
                            if (maps.size() > 0) {

                                infomap.addAll(maps);
                                handler.sendEmptyMessage(9);
                            } else {
                                handler.sendEmptyMessage(2);
                                count--;
                            }
                        }
                    }).start();
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The footer is reloaded whenever any started screen returns, whatever its request code or
        // result.
        getbiaoweiTemplate();
        // Request code 10 is the add screen. A successful return reloads the plain list from page
        // 1.
        if(requestCode==10&&resultCode==RESULT_OK){
            regReqCodeGifView.setVisibility(View.VISIBLE);
            count=1;

                getTemplate();

        }else if(requestCode==20&&resultCode==RESULT_OK){
            // Request code 20 resets the filter conditions. Any typed search term still applies to
            // the reload.
            regReqCodeGifView.setVisibility(View.VISIBLE);
            String s1 = sousuo.getText().toString();
            // The filter conditions are reset before the reload is started, the icon after it.
            shaixuaninfo.clear();
            workSparePostinfo.screening.clear();
            count=1;
            numb=1;
            if(s1.equals("")){

                getTemplate();
                isshaixuan=false;
            }else{
                getTemplate(1,JsonUtil.objectToString(workSparePostinfo));
            }


            shaixuanlay.setImageResource(R.mipmap.huishaixuan);

        }else if(requestCode==3&&resultCode==RESULT_OK){

            // Request code 3 is the batch-edit form. Its "map" result holds the new field values,
            // which are sent together with the selected ids.
            tintDialog.tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
            Map<String, String> map1 = (Map<String, String>) data.getSerializableExtra("map");
            String s = JsonUtil.objectToString(map1);
            String s2 = JsonUtil.objectToString(list);
            String s3;
            if(ticket_create_unique_id.equals("")) {

                // The body has the shape
                // {"assetTableData":{"tId","tableId","Data","ListId"},"ticketInfo":json}. tId is
                // the unique id when it is set and rowId otherwise, which is the only difference
                // between the two branches.
                Map<String, Object> map_ = new HashMap<String, Object>();
                map_.put("tId", rowId);
                map_.put("tableId",tableNameId);
                map_.put("Data",map1);
                map_.put("ListId",list);
                Map<String,Object> map2 = new HashMap<String, Object>();
                map2.put("assetTableData",map_);
                String s1 = JsonUtil.objectToString(map2);
                StringBuffer buffer=new StringBuffer(s1);
                buffer.insert(s1.length()-1,",\"ticketInfo\":"+json);
                 s3 = buffer.toString();
            }else{
                Map<String, Object> map_ = new HashMap<String, Object>();
                map_.put("tId", ticket_create_unique_id);
                map_.put("tableId",tableNameId);
                map_.put("Data",map1);
                map_.put("ListId",list);
                Map<String,Object> map2 = new HashMap<String, Object>();
                map2.put("assetTableData",map_);
                String s1 = JsonUtil.objectToString(map2);
                StringBuffer buffer=new StringBuffer(s1);
                buffer.insert(s1.length()-1,",\"ticketInfo\":"+json);
                s3 = buffer.toString();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {

                    RequsetManagerApp.getInstance().getPass();
                    // The credentials and the column id go in the query string, and the JSON body
                    // is posted.
                    String BATCHUPDATETICKETASS=APIddress.GONGDAN+APIddress.BATCHUPDATETICKETASS+"user_name="+
                            LoginMessage.getInstance().username+"&pass_phrase="
                            +APIddress.PASSPHRASEMA+"&vendor_id="+
                            LoginMessage.getInstance().companyid+"&support_id="+
                            LoginMessage.getInstance().uid+"&columnId="+zccolumnId;

                    String s1= RequsetManagerApp.getInstance().post(BATCHUPDATETICKETASS,s3);
                    // A null or empty reply, or one that does not parse as JSON, is reported as a
                    // network failure (6). Code 0 counts as success (11). Any other code shows the
                    // reply's "message" text (13).
                    if(s1 != null && !s1.equals("")){

                        try {
                            org.json.JSONObject jsonObject=new org.json.JSONObject(s1);

                            // code is read as whatever JSON type the server sends and parsed from
                            // its text, so both 0 and "0" are accepted.
                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));

                            if(code == 0){


                                handler.sendEmptyMessage(11);
                            }else{


                                Message message = new Message();
                                Bundle bundle=new Bundle();
                                bundle.putString("string",jsonObject.get("message")+"");
                                message.what = 13;
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(6);
                        }
                    }else{
                        handler.sendEmptyMessage(6);
                    }
                }
            }).start();
        }
    }

    public void  initRefreshListView(PullToRefreshListView pullToRefresh){
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);//同时支持下拉，上拉

        // The labels go only on the end (pull-up) loading layout. The start layout keeps the
        // library's default texts.
        ILoadingLayout proxy=pullToRefresh.getLoadingLayoutProxy(false,true);
        proxy.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));
        proxy.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));
        proxy.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin));
    }
    @Override
    public void onClick(View v) {
        // The add screen receives every context extra and both maps, and its result returns with
        // request code 10.
        if (v.getId() == R.id.addimage) {
            Intent intent = new Intent(SpareSheetActivity.this, AddBalanceSheet.class);
            intent.putExtra("rowId", rowId);
            intent.putExtra("tableid", tableid);
            intent.putExtra("columnId", columnId);
            intent.putExtra("type", type);
            intent.putExtra("advancedname", advancedname);
            intent.putExtra("isopenoutsideex",isopenoutsideex);
            intent.putExtra("tableNameId", tableNameId);
            intent.putExtra("outsideexurl", outsideexurl);
            intent.putExtra("zccolumnId", zccolumnId);
            intent.putExtra("ticket_create_unique_id", ticket_create_unique_id);
            intent.putExtra("json", json);
            Bundle bundle=new Bundle();
            bundle.putSerializable("map", (Serializable) map);
            bundle.putSerializable("assetAttribute", (Serializable) assetAttribute);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10);
        }else if (v.getId() == R.id.quxiao){
            // quxiao leaves the long-press batch mode. The footer toggle reappears only when
            // footer columns exist, and the selection is cleared.
            piliangxiugai.setVisibility(View.GONE);
            go.setVisibility(View.VISIBLE);
            workSpareFormAdapter.setBianJi(false);
            quxiao.setVisibility(View.GONE);
            delete.setBackgroundResource(R.drawable.ticketdeletebutfa);
            ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
            xuanzecount.setText("已选0个");
            delete.setTextColor(Color.parseColor("#A2A2A2"));
            checkBox.setChecked(false);
            piliangxiugai1.setVisibility(View.GONE);
            if (biaoweilist.size()>0){
                biaoweixianshi.setVisibility(View.VISIBLE);
            }
            list.clear();
        }else if(v.getId()==R.id.check){
            // Ticking the select-all box fills list with every loaded row id and activates the
            // delete and edit buttons. Unticking it clears the selection and deactivates them.
            if(checkBox.isChecked()){

                list.clear();
                for(int i=0;i<infomap.size();i++){
                    list.add(Utils.valueOf(infomap.get(i).get("_id")));
                }
                workSpareFormAdapter.setquanxuan();
                delete.setBackgroundResource(R.drawable.ticketdeletebut);
                ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_item);
                delete.setTextColor(Color.parseColor("#006EFF"));
                xuanzecount.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan),list.size())));
            }else{
                list.clear();
                workSpareFormAdapter.ref();
                delete.setBackgroundResource(R.drawable.ticketdeletebutfa);
                ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
                xuanzecount.setText("已选0个");
                delete.setTextColor(Color.parseColor("#A2A2A2"));
            }
        }else if(v.getId()==R.id.delete){
            // Applies the same "enable" and non-empty checks as the delete label in onViewClicked,
            // then marks the request as a batch delete.
            Map<String, Boolean> map1 = assetAttribute.get(zccolumnId);
            Boolean enable = map1.get("enable");
            if(enable){
              if(list.size()>0){
                  isdelete=true;
                  tint2();
              }else{
                  Utils.showShortToast(this,MyApplication.getContext().getString(R.string.zuishaoxuanyitiao));
              }
          }else{
                Utils.showShortToast(MyApplication.getContext(),"不可编辑");
            }

        }else if(v.getId()==R.id.ticket_commit_text){
            // Applies the same "edit" and non-empty checks as piliangxiugai and opens the same
            // form with request code 3.
            Map<String, Boolean> map1 = assetAttribute.get(zccolumnId);
            Boolean edit = map1.get("edit");
            if(edit){
                if(list.size()>0){
                    backtouming.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(SpareSheetActivity.this, FormSetings.class);
                    intent.putExtra("columnId", zccolumnId);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("listmap", (Serializable) listmap);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3);
                }else{

                    Utils.showLongToast(MyApplication.getContext(), "最少选择一条表单");
                }
            }else{
                Utils.showLongToast(MyApplication.getContext(), "不可修改");
            }

        }else if (v.getId()==R.id.biaweichakan){
            Intent intent1=new Intent(this,Zichanbiaobiaowei.class);
            intent1.putExtra("rowId",rowId);
            intent1.putExtra("tableid",tableNameId);
            intent1.putExtra("biaoweilist", (Serializable) biaoweilist);
            intent1.putExtra("columnId",zccolumnId);
            intent1.putExtra("advancedname", advancedname);
            intent1.putExtra("ticket_create_unique_id",ticket_create_unique_id);
            // The footer detail screen is started with request code 30. onActivityResult only
            // reloads the footer for that code.
            startActivityForResult(intent1,30);
        }
    }
    @Override
    protected void onResume() {
        // The overlay shown before opening the filter and edit screens is hidden again when this
        // screen comes back.
        if(backtouming.getVisibility()==View.VISIBLE){
            backtouming.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder noticenworkorder){

        // Only the WORKZICHANTONGHZI type triggers a plain reload with the spinner shown.
        if(noticenworkorder.getType()==Noticenworkorder.WORKZICHANTONGHZI){
            regReqCodeGifView.setVisibility(View.VISIBLE);

                getTemplate();


        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkSparlistSheet workSparlistSheet){

        // A filter result is kept for the next visit to the filter screen and set as the screening
        // conditions. The filtered load starts at page 1, and the filter icon switches to its
        // active image.
        shaixuaninfo=workSparlistSheet.getLists();
        regReqCodeGifView.setVisibility(View.VISIBLE);
        workSparePostinfo.screening=workSparlistSheet.getLists();
        getTemplate(1,JsonUtil.objectToString(workSparePostinfo));
        isshaixuan=true;
        count=1;
        numb=1;
        shaixuanlay.setImageResource(R.mipmap.shaixuan);

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkparechongzhiSheet workparechongzhiSheet){

        // A filter reset clears the conditions and restarts paging, as request code 20 does. The
        // typed search term still decides between the plain load and a searched load.
        String s = sousuo.getText().toString();
        shaixuaninfo.clear();
        workSparePostinfo.screening.clear();
        count=1;
        numb=1;

        if(s.equals("")){

            getTemplate();
            isshaixuan=false;
        }else{
            getTemplate(1,JsonUtil.objectToString(workSparePostinfo));
        }
        shaixuanlay.setImageResource(R.mipmap.huishaixuan);

    }

    /**
     * Loads page x of the searched or filtered rows, 10 per page, from the serialized
     * workSparePostinfo passed as json1. Empty strings are passed for the two outside arguments.
     * The result replaces infomap, and message 8 follows even when no rows match, so the
     * empty-state view can show.
     */
    public  void  getTemplate(int x,String json1) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                StringBuffer buffer=new StringBuffer(json1);
                buffer.insert(json1.length()-1,",\"ticketInfo\":"+json);
                String s = buffer.toString();
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();

                if(!ticket_create_unique_id.equals("")){
                    infomap = getNetWork.addTemplateifo(ticket_create_unique_id, tableid, columnId, type, "ticketList", x, 10, s,tableNameId,"","");
                }else{
                    infomap = getNetWork.addTemplateifo(rowId, tableid, columnId, type, "ticketList", x, 10, s,tableNameId,"","");
                }

                handler.sendEmptyMessage(8);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addActivitymain and EventBus registration done in onCreate.
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
    }
    /**
     * Row index of a pending single-row delete. The adapter callback sets it, and message 3 uses
     * it to remove that row once the server confirms.
     */
    public  int postion;
    /**
     * Confirmation dialog shared by single-row and batch delete. Cancelling closes the dialog; for
     * a single-row delete it also drops the id that was added to list.
     */
    public void tint2() {

        View view = LayoutInflater.from(this).inflate(R.layout.tishikuangda, null);
        dialog = new AlertDialog.Builder(this).setView(view).show();
        Window dialogWindow = dialog.getWindow();
        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.77); // 宽度设置为屏幕的0.77
        dialogWindow.setAttributes(p);
        // Touching outside does not close the dialog, so it ends through one of its two buttons,
        // which keeps the cancel cleanup of list in step.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView queding = view.findViewById(R.id.queding);
        TextView text_2 = view.findViewById(R.id.text2);
        text_2.setText("确定删除所选表单吗?");
        TextView text_3 = view.findViewById(R.id.text3);
        text_3.setText("删除后不可恢复,请谨慎操作!");
        TextView qx = (TextView) view.findViewById(R.id.quxiao);
        qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!isdelete){
                    // A single delete appended exactly one id, so removing the last element undoes
                    // it. A batch delete keeps the selection intact.
                    list.remove(list.size()-1);
                }
                isdelete=false;
                dialog.dismiss();
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sends every id in list as a JSON array together with the column id. A
                // reply of "true" posts 3 and an empty reply posts 6.
                dialog.dismiss();
                tintDialog.tintDialog(MyApplication.getContext().getString(R.string.shanchuzhong));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RequsetManagerApp.getInstance().getPass();
                        GetNetWork getNetWork = new GetNetWork();
                        String s = getNetWork.deltetSpare(JsonUtil.objectToString(list),zccolumnId);
                        if (s.equals("true")) {

                            handler.sendEmptyMessage(3);
                        } else if (s.equals("flase")) {

                            handler.sendEmptyMessage(4);
                        } else if (s.equals("")) {

                            handler.sendEmptyMessage(6);
                        }
                    }
                }).start();

            }
        });

    }
    /**
     * Reload after a batch edit. It makes the same requests as a pull-down refresh, including the
     * size of at least the loaded count, but posts 12 so the adapter refreshes through resall.
     */
    private void setHuoqu() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (isshaixuan) {
                    RequsetManagerApp.getInstance().getPass();
                    GetNetWork getNetWork = new GetNetWork();
                    String s = JsonUtil.objectToString(workSparePostinfo);

                    StringBuffer buffer=new StringBuffer(s);
                    buffer.insert(s.length()-1,",\"ticketInfo\":"+json);
                    String s2 = buffer.toString();
                    List<Map<String, Object>> maps;
                    if(!ticket_create_unique_id.equals("")){
                        maps = getNetWork.addTemplateifo(ticket_create_unique_id, tableid, columnId, type, "ticketList", 1, infomap.size()>10?infomap.size():10, s2,tableNameId,isopenoutsideex,outsideexurl);
                    }else{
                        maps = getNetWork.addTemplateifo(rowId, tableid, columnId, type, "ticketList", 1, infomap.size()>10?infomap.size():10, s2,tableNameId,isopenoutsideex,outsideexurl);
                    }

                    // A null or empty result posts 7, which only hides the spinner and leaves the
                    // old rows shown.
                    if (maps != null && maps.size() > 0) {

                        infomap = maps;
                        handler.sendEmptyMessage(12);
                    } else {
                        handler.sendEmptyMessage(7);
                    }
                } else {
                    RequsetManagerApp.getInstance().getPass();
                    GetNetWork getNetWork = new GetNetWork();
                    List<Map<String, Object>> maps = getNetWork.getTemplateifo(rowId, tableid, columnId, type, "ticketList", 1, infomap.size()>10?infomap.size():10,tableNameId,zccolumnId,ticket_create_unique_id,json);
                    if (maps.size() > 0) {

                        infomap = maps;
                        handler.sendEmptyMessage(12);
                    } else {
                        handler.sendEmptyMessage(7);
                    }
                }
            }
        }).start();
    }

    /**
     * Clears biaoweilay and draws up to three footer fields into it. Each field is a Text_custom
     * built from the column title, the stored value and the required flag.
     */
    private void createLayout() {
        biaoweilay.removeAllViews();
        // The loop runs for the smaller of the column count and 3, so 5 footer columns give 3
        // passes. A hidden column still uses one of those passes, because its break leaves the
        // switch but not the loop.
        for (int i = 0; i < (biaoweilist.size()>3?3:biaoweilist.size() ); i++) {

            Map<String, String> stringStringMap = biaoweilist.get(i);
            Map<String, Object> stringObjectMap = biaoweiinfomap;
            String s = stringStringMap.get("columnType");

            // Only the text, number, decimal and calculated-field column types produce a view. Any
            // other type is skipped.
            switch (s) {

                case "文本":
                    if (stringStringMap.containsKey("isHide")) {
                        // An isHide value of "0" leaves this column out of the footer.
                        if (stringStringMap.get("isHide").equals("0")) {

                            break;
                        }
                    }
                    String s2 = stringStringMap.get("columnTitle");
                    String s4 = stringStringMap.get("columnName");
                    String s3 = stringStringMap.get("required");
                    boolean b = false;
                    // A required value of "1" marks the field as required. A missing or other
                    // value leaves it optional.
                    if (s3 != null && s3.equals("1") && s3.equals("1")) {
                        b = true;
                    }
                    String s5 = "";
                    // When no values were loaded, the field shows blank text and falls back to the
                    // hint text set below.
                    if (!(stringObjectMap == null)) {
                        s5 = Utils.valueOf(stringObjectMap.get(s4));
                    }

                    Text_custom text_custom = new Text_custom(this, biaoweilay, s2, s5, -1, false, false, s4, false, true, b, "#333333");
                    text_custom.setTexhintt("暂无数据");
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String column, String text) {
                        }
                    });

                    break;
                case "数字":
                    if (stringStringMap.containsKey("isHide")) {
                        if (stringStringMap.get("isHide").equals("0")) {

                            break;
                        }
                    }
                    String s21 = stringStringMap.get("columnTitle");
                    String s41 = stringStringMap.get("columnName");
                    String s31 = stringStringMap.get("required");
                    boolean b1 = false;
                    if (s31 != null && s31.equals("1") && s31.equals("1")) {
                        b1 = true;
                    }
                    String s6 = "";
                    if (!(stringObjectMap == null)) {
                        s6 = Utils.valueOf(stringObjectMap.get(s41));
                    }

                    // The number case differs from the text case only in the sixth constructor
                    // argument.
                    Text_custom text_custom1 = new Text_custom(this, biaoweilay, s21, s6, -1, true, false, s41, false, true, b1, "#333333");
                    text_custom1.setTexhintt("暂无数据");
                    text_custom1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String column, String text) {
                        }
                    });
                    break;
                case "小数":
                    if (stringStringMap.containsKey("isHide")) {
                        if (stringStringMap.get("isHide").equals("0")) {

                            break;
                        }
                    }
                    String decimalTitle = stringStringMap.get("columnTitle");
                    String decimalColumnName = stringStringMap.get("columnName");
                    String decimalRequired = stringStringMap.get("required");
                    boolean isDecimalRequired = false;
                    if (decimalRequired != null && decimalRequired.equals("1") && decimalRequired.equals("1")) {
                        isDecimalRequired = true;
                    }
                    String s7 = "";
                    if (!(stringObjectMap == null)) {
                        s7 = Utils.valueOf(stringObjectMap.get(decimalColumnName));
                    }

                    // The decimal case differs from the text case only in the seventh constructor
                    // argument.
                    Text_custom decimalCustom = new Text_custom(this, biaoweilay, decimalTitle, s7, -1, false, true, decimalColumnName, false, true, isDecimalRequired, "#333333");
                    decimalCustom.setTexhintt("暂无数据");
                    decimalCustom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String column, String text) {
                        }
                    });
                    break;
                case "计算字段":
                    if (stringStringMap.containsKey("isHide")) {
                        if (stringStringMap.get("isHide").equals("0")) {

                            break;
                        }
                    }
                    String calcTitle = stringStringMap.get("columnTitle");
                    String calcColumnName = stringStringMap.get("columnName");
                    String calcRequired = stringStringMap.get("required");
                    boolean isCalcRequired = false;
                    if (calcRequired != null && calcRequired.equals("1") && calcRequired.equals("1")) {
                        isCalcRequired = true;
                    }
                    String calcValue = "";
                    if (!(stringObjectMap == null)) {
                        calcValue = Utils.valueOf(stringObjectMap.get(calcColumnName));
                    }

                    // The calculated field passes 1 where the other types pass -1 in the fifth
                    // argument, and it registers no return listener.
                    Text_custom text_custom2 = new Text_custom(this, biaoweilay, calcTitle, calcValue, 1, false, false, calcColumnName, false, true, isCalcRequired, "#333333");
                    text_custom2.setTexhintt("暂无数据");
                    break;
            }


        }


    }


}
