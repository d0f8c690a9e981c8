/*
 * Shows the goods rows of one ticket's form column in a pull-to-refresh list, and lets the user
 * add, edit, filter, batch-update and delete them. onCreate reads the column name, ticket id and
 * flags from the Intent. gettemp then fetches the column template into listmap on a worker thread
 * and chains into getdata, whose reply replaces infomap; both lists reach the WorkOrderGoodsInfo
 * adapter through its ref calls. Worker threads hand results back by posting codes to handler or
 * WorkorderGoodsEvent objects through EventBus. idlist holds the selected row ids shared by the
 * selection callbacks, the delete dialogs and the batch-edit submit, and gaidong makes both exit
 * paths post a Noticenworkorder.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderGoodsInfo;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparlistSheet;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderGoodsEvent;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkparechongzhiSheet;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so its three onReceiveMessage
 * subscribers run only between those two calls.
 */
public class GoodsInfo extends BaseActivity implements View.OnClickListener {

    /**
     * Template fields, one LinkedHashMap per template entry, rebuilt by initworkinfo with every
     * value stored as its toString text. The whole list is passed to the add, edit and filter
     * screens as the Serializable extra "listmap".
     */
    public List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
    /**
     * Data rows, each looked up by its "_EAVRowId_" id and its owner "sid". getinfo replaces this
     * reference instead of filling it, so the adapter sees new rows only when a ref call passes
     * the current list.
     */
    public List<Map<String, Object>> infomap = new ArrayList<Map<String, Object>>();
    private WorkOrderGoodsInfo workOrderGoodsInfo;
    private View view;
    private String columnName;
    private String columnTitle;
    private boolean isgoods;
    private View piliangxiugai;
    private TextView quxiao;
    /**
     * Static and only ever set to true in this class (after an add, edit or delete while payStart
     * is non-null); nothing here resets it.
     */
    public static boolean ist;
    /**
     * Static copy of columnName, assigned in onCreate.
     */
    public static String clouname;
    /**
     * Set after a successful delete (messages 3 and 6) or batch update (event type 2). When true,
     * the back arrow and the back key post a Noticenworkorder before finishing.
     */
    private boolean gaidong;
    private View go;
    /**
     * Row id and position from the adapter's delete callback, stored before the confirm dialog
     * opens and read back when message 3 arrives.
     */
    public String ids;
    public int positions;
    /**
     * Ids of the selected rows as strings. For a batch delete this very list is sent by delete,
     * and message 6 reads it again, so it must not change between the confirm and the reply.
     */
    private List<String> idlist = new ArrayList<>();
    /**
     * Owner "sid" of each selected row, filled alongside idlist by select-all and rebuilt before
     * the batch-edit screen opens.
     */
    private List<String> queren = new ArrayList<>();
    private TextView ticket_commit_text;
    private TextView title2;
    private TextView xuanzecount;
    private View caozuo;
    /**
     * Optional Intent extra. When non-null, every row change also sets ist; when null or empty,
     * entering edit mode also shows shezhi.
     */
    private String payStart;
    private TextView delete;
    private View backtouming;
    /**
     * When true, the filter and add icons are shown and a long press on a row enters batch mode.
     */
    private boolean isread;
    private View addimage;
    /**
     * Ticket id, 0 when the Intent lacks it. It appears in the title, in the row, delete and
     * update requests, but not in the template URL.
     */
    private int tid;
    private CheckBox checkBox;
    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.bianji)
    ImageView bianji;
    @BindView(R.id.bianjitext)
    TextView bianjitext;
    @BindView(R.id.bianjilay)
    RelativeLayout bianjilay;
    @BindView(R.id.tianjia)
    ImageView tianjia;
    @BindView(R.id.tianjiatext)
    TextView tianjiatext;
    @BindView(R.id.tianjialay)
    RelativeLayout tianjialay;
    @BindView(R.id.tijiao)
    ImageView tijiao;
    @BindView(R.id.tijiaotext)
    TextView tijiaotext;
    @BindView(R.id.tijiaolay)
    RelativeLayout tijiaolay;
    @BindView(R.id.shezhi)
    RelativeLayout shezhi;
    /**
     * These three dialog views are assigned only in tintDialog and are updated by the
     * WorkorderGoodsEvent subscriber after a batch submit.
     */
    private TextView dialogText;
    private ImageView digimage;
    private ProgressBar digpro;
    @BindView(R.id.shaixuan)
    ImageView shaixuan;
    @BindView(R.id.shaixuanlay)
    ConstraintLayout shaixuanlay;
    private ProgressBar work_pro;
    private PullToRefreshListView listView;
    /**
     * Filter conditions received from WorkSparlistSheet. Each map carries "columnName",
     * "columnType" and "value", plus "start" and "end" for date columns.
     */
    private List<Map<String, Object>> shaixuaninfo = new ArrayList<Map<String, Object>>();
    @BindView(R.id.setimage)
    ImageView setimage;
    @BindView(R.id.settext)
    TextView settext;
    /**
     * Filter JSON that getdata posts on pull-to-refresh. An empty string makes getdata use a plain
     * GET instead.
     */
    private String post = "";
    /**
     * Its image is switched between R.mipmap.shaixuan and R.mipmap.huishaixuan by the filter and
     * reset subscribers.
     */
    private ImageView shaixuanlay1;
    /**
     * Runs the UI side of the worker threads. 1 means the template failed, 2 means rows were
     * loaded, 3 and 6 mean a single or batch delete succeeded, 4 closes tintDialog, 5 is a network
     * error on delete, 7 hides the progress bar and ends the refresh, and 8 shows a server message
     * from the Bundle.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Sent only when the template reply is null, empty or "100". A non-zero code or
            // malformed JSON posts nothing.
            if (msg.what == 1) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiumobanshibai));
                listView.onRefreshComplete();
            } else if (msg.what == 2) {
                // tishi is the empty-state view, shown only when the newly loaded list has no
                // rows.
                if (infomap.size() > 0) {
                    tishi.setVisibility(View.GONE);
                } else {
                    tishi.setVisibility(View.VISIBLE);
                }
                // dialog1 is non-null only when this load follows a batch submit (event 2 →
                // m_handler 2 → getdata). In that case the load closes the submit dialog and
                // refreshes through ref1, leaving selection and header as they are.
                if (dialog1 != null) {
                    dialog1.dismiss();
                    dialog1 = null;
                    workOrderGoodsInfo.ref1(listmap,infomap);
                } else {
                    // Initial load, pull-to-refresh or filter reset: the selection is dropped
                    // because the row set changed. A header showing the cancel-select-all label
                    // falls back to select-all.
                    listView.onRefreshComplete();
                    if (bianjitext.getText().equals(MyApplication.getContext().getString(R.string.quxiaoquanxuan))) {
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                        bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                    }
                    idlist.clear();
                    workOrderGoodsInfo.ref3(listmap,infomap,false);
                }
            } else if (msg.what == 3) {
                // The success text stays on tintDialog for one second before message 4 closes it.
                gaidong = true;
                if (payStart != null) {
                    ist = true;
                }
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.shanchuchenggong));
                handler.sendEmptyMessageDelayed(4,1000);
                // positions and ids were stored by the adapter callback before the confirm dialog.
                // The row whose "_EAVRowId_" equals ids is removed.
                idlist.remove(ids);
                for (Iterator<Map<String, Object>> it = infomap.iterator(); it.hasNext();) {
                    if (ids.equals(Utils.valueOf(it.next().get("_EAVRowId_")))) {
                        it.remove();
                        break;
                    }
                }
                workOrderGoodsInfo.ref1(listmap,infomap);
                // Deleting the last row leaves edit mode, restoring the edit and add icons and
                // labels and hiding the submit and shezhi buttons.
                if (infomap.size() == 0){
                    workOrderGoodsInfo.ref(listmap,infomap,false,false);
                    tijiaolay.setVisibility(View.GONE);
                    shezhi.setVisibility(View.GONE);
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                    tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                    tianjiatext.setText( MyApplication.getContext().getString(R.string.tianjia));
                    bianjitext.setText( MyApplication.getContext().getString(R.string.bianji));
                    idlist.clear();
                }
                // The footer reflects what is still selected. For example, with idlist {a, b, c},
                // a single delete of b leaves two ids, so the counter is formatted with 2 and the
                // delete button stays active.
                checkBox.setChecked(false);
                if (idlist.size() > 0) {
                    delete.setBackgroundResource(R.drawable.ticketdeletebut);
                    ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_item);
                    delete.setTextColor(Color.parseColor("#006EFF"));
                    xuanzecount.setText((Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan), idlist.size()))));
                } else {
                    delete.setBackgroundResource(R.drawable.ticketdeletebutfa);
                    ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
                    xuanzecount.setText("已选0个");
                    delete.setTextColor(Color.parseColor("#A2A2A2"));
                }
                // With no rows left, batch mode is also closed: the piliangxiugai bar hides and go
                // reappears.
                if (infomap.size() == 0) {
                    piliangxiugai.setVisibility(View.GONE);
                    go.setVisibility(View.VISIBLE);
                    quxiao.setVisibility(View.GONE);
                }
            } else if (msg.what == 4) {
                tintDialog.diss();
            } else if (msg.what == 5) {
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.network_anomalies));
                handler.sendEmptyMessageDelayed(4,1000);
            }else if (msg.what == 6) {
                // Batch delete: every row whose "_EAVRowId_" is in idlist is removed. The nested
                // loop costs infomap size times idlist size comparisons.
                gaidong = true;
                if (payStart != null) {
                    ist = true;
                }
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.shanchuchenggong));
                handler.sendEmptyMessageDelayed(4,1000);
                for(Iterator<Map<String, Object>>  it = infomap.iterator();it.hasNext();){
                    Map<String, Object> s = it.next();
                    for(int i=0;i<idlist.size();i++) {
                        if (idlist.get(i).equals(s.get("_EAVRowId_"))){
                            it.remove();
                        }
                    }
                }
                // The selection is emptied and the header returns to select-all, while the adapter
                // stays in edit mode unless no rows remain.
                idlist.clear();
                bianjitext.setText( MyApplication.getContext().getString(R.string.quanxuan));
                bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                workOrderGoodsInfo.ref(listmap,infomap,true,false);
                if (infomap.size() == 0){
                    workOrderGoodsInfo.ref(listmap,infomap,false,false);
                    tijiaolay.setVisibility(View.GONE);
                    shezhi.setVisibility(View.GONE);
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                    tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                    tianjiatext.setText( MyApplication.getContext().getString(R.string.tianjia));
                    bianjitext.setText( MyApplication.getContext().getString(R.string.bianji));
                    idlist.clear();
                }
            }else if (msg.what == 7){
                work_pro.setVisibility(View.GONE);
                listView.onRefreshComplete();
            }else if (msg.what ==8){
                // The server's own "message" text from delete is shown, and the dialog closes
                // after one second.
                Bundle b = msg.getData();
                String message = b.getString("message");
                tintDialog.setInfoSuccess(message);
                handler.sendEmptyMessageDelayed(4,1000);
            }
            return false;
        }
    });
    private LayoutInflater m_layoutinflater;
    private AlertDialog dialog1;
    private AlertDialog dialog;
    private TintDialog2 tintDialog;
    private View tishi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made transparent with light-mode icons before super.onCreate and
        // setContentView.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_info);
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        Intent intent = getIntent();
        columnName = intent.getStringExtra("columnName");
        clouname = columnName;
        columnTitle = intent.getStringExtra("columnTitle");
        tintDialog = new TintDialog2(this);
        payStart = intent.getStringExtra("payStart");
        isread = intent.getBooleanExtra("isread", false);
        tid = intent.getIntExtra("tid", 0);
        // Registered before any request is started, so events posted by the batch submit always
        // find this subscriber.
        EventBus.getDefault().register(this);
        work_pro = (ProgressBar) findViewById(R.id.work_pro);
        listView = (PullToRefreshListView) findViewById(R.id.work_goodsinfo);
        view = (View) findViewById(R.id.reutrnworkorder);
        title2 = (TextView) findViewById(R.id.title2);
        // For example, columnTitle "Goods" and tid 1024 give the title "Goods(1024)".
        title2.setText(columnTitle + "(" + tid + ")");
        caozuo = (View) findViewById(R.id.caozuo);
        view.setOnClickListener(onClickListener);
        if (payStart != null) {
            isgoods = true;
        }
        piliangxiugai = findViewById(R.id.piliangxiugai);
        quxiao = (TextView) findViewById(R.id.quxiao);
        quxiao.setOnClickListener(this);
        ticket_commit_text = (TextView) findViewById(R.id.ticket_commit_text);
        ticket_commit_text.setOnClickListener(this);
        delete = (TextView) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.check);
        checkBox.setOnClickListener(this);
        xuanzecount = (TextView) findViewById(R.id.xuanzecount);
        backtouming = findViewById(R.id.backtouming);
        shaixuanlay1 = (ImageView)findViewById(R.id.shaixuanlay1);
        shaixuanlay1.setOnClickListener(this);
        addimage = (View) findViewById(R.id.addimage);
        tishi = findViewById(R.id.tishi);
        addimage.setOnClickListener(this);
        go = findViewById(R.id.go);
        // The refresh listener reposts the current filter, and the labels apply only to the
        // pull-down end.
        setRefreshListViewListener(listView);
        initRefreshListView(listView);
        if (isread){
            shaixuanlay1.setVisibility(View.VISIBLE);
            addimage.setVisibility(View.VISIBLE);
        }
        m_layoutinflater = getLayoutInflater();
        // The adapter gets the same list objects this activity holds. Since getinfo later swaps
        // infomap, later row changes reach it only through the ref calls.
        workOrderGoodsInfo = new WorkOrderGoodsInfo(m_layoutinflater,  listmap, infomap, this, columnName, payStart, "goods", "", "", isread, false,tid);
        listView.setAdapter(workOrderGoodsInfo);
        workOrderGoodsInfo.setButreturn(new WorkOrderGoodsInfo.Butreturn() {
            @Override
            public void back(String id, String name, int position, boolean is, String cont, boolean iss) {
                if (iss){
                    ids = id;
                    positions = position;
                    List<String> list = new ArrayList<String>();
                    list.add(id);
                    tint2(list,1);
                }else {
                    if (is) {
                        idlist.add(id);
                        // Checking the last unchecked row switches the header to
                        // cancel-select-all. For example, with 4 rows, the 4th check makes idlist
                        // size 4, which equals infomap size 4.
                        if (idlist.size() == infomap.size()){
                            bianjitext.setText( MyApplication.getContext().getString(R.string.quxiaoquanxuan));
                            bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                            workOrderGoodsInfo.setquanxuan(true);
                        }
                    } else {
                        idlist.remove(id);
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                        bianjitext.setText( MyApplication.getContext().getString(R.string.quanxuan));
                        workOrderGoodsInfo.setquanxuan(false);
                    }
                    // The footer checkbox is ticked only when every row is selected. Otherwise the
                    // delete button is active exactly while idlist is non-empty.
                    if (idlist.size() == infomap.size()){
                        checkBox.setChecked(true);
                        delete.setTextColor(Color.parseColor("#006EFF"));
                        xuanzecount.setText((Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan), idlist.size()))));
                        delete.setBackgroundResource(R.drawable.ticketdeletebut);
                        ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_item);
                    }else {
                        checkBox.setChecked(false);
                        if (idlist.size() > 0) {
                            delete.setBackgroundResource(R.drawable.ticketdeletebut);
                            ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_item);
                            delete.setTextColor(Color.parseColor("#006EFF"));
                            xuanzecount.setText((Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan), idlist.size()))));
                        } else {
                            delete.setBackgroundResource(R.drawable.ticketdeletebutfa);
                            ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
                            xuanzecount.setText("已选0个");
                            delete.setTextColor(Color.parseColor("#A2A2A2"));
                        }
                    }
                }
            }

            @Override
            public void onLong() {
                // Long press enters batch mode only when it is not already open (quxiao hidden)
                // and isread is set.
                if (quxiao.getVisibility() == View.GONE && isread) {
                    quxiao.setVisibility(View.VISIBLE);
                    go.setVisibility(View.GONE);
                    workOrderGoodsInfo.ref(listmap, infomap, true,false);
                    piliangxiugai.setVisibility(View.VISIBLE);
                }
            }
        });
        // Started last, after the adapter exists, so message 2 from the chained load always finds
        // workOrderGoodsInfo.
        gettemp();
    }

    /**
     * Runs on a new thread: builds the template URL with the login fields, column name and
     * form_type 1, and issues a GET. A reply with code 0 passes its "data" text to initworkinfo on
     * the same thread, which then starts the row load.
     */
    private void gettemp(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.GETXINJIANWORKFORMTEMP
                        + "user_name=" + LoginMessage.getInstance().username +
                        "&support_id=" + LoginMessage.getInstance().uid +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA +
                        "&vendor_id=" + LoginMessage.getInstance().companyid +
                        "&column_name=" + columnName +
                        "&form_type=" + 1;
                String repont = RequsetManagerApp.getInstance().get(url);
                System.out.println("获取表单模板=" + APIddress.GONGDAN + APIddress.GETXINJIANWORKFORMTEMP);
                if (repont == null || repont.equals("") || repont.equals("100")) {
                    handler.sendEmptyMessage(1);
                }else {
                    if (!repont.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(repont);
                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code == 0) {
                                String message = jsonObject.get("data").toString();
                                initworkinfo(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Rebuilds listmap from a JSON array, parsing each element's text as an object. Every value is
     * kept as toString, so a nested object or boolean becomes text: a "required" of true is stored
     * as "true". After the array is read, the rows are loaded with a GET.
     */
    private void initworkinfo(String message) {
        listmap.clear();
        try {
            JSONArray jsonArray = new JSONArray(message);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object o = jsonArray.get(i);
                JSONObject jsonObject1 = new JSONObject(o.toString());
                Iterator<String> iterator = jsonObject1.keys();
                Map<String, String> maps = new LinkedHashMap<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = jsonObject1.get(key);
                    maps.put(key, value.toString());
                }
                listmap.add(maps);
            }
            getdata("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * infomap is replaced by a newly parsed list rather than filled in place. The adapter keeps the
     * old list until message 2 hands it the new one: this runs off the main thread, where emptying
     * the adapter's list raced the list's layout.
     */
    private void getinfo(String message) {
        infomap =   JsonUtil.parser(message, infomap.getClass());
        handler.sendEmptyMessage(2);
    }

    /**
     * Loads rows on a new thread. An empty data string sends a GET; otherwise data (the filter
     * JSON) is posted to the same URL. Callers are the initial load, pull-to-refresh, filter reset
     * and the reload after a batch submit.
     */
    private void getdata(final String data){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.GETFORMINFO
                        + "user_name=" + LoginMessage.getInstance().username +
                        "&support_id=" + LoginMessage.getInstance().uid +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA +
                        "&vendor_id=" + LoginMessage.getInstance().companyid +
                        "&column_name=" + columnName +
                        "&form_type=" + 1 +
                        "&ticket_id=" + tid;
                String repont;
                if (data.equals("")){
                    repont = RequsetManagerApp.getInstance().get(url);
                }else {
                    repont = RequsetManagerApp.getInstance().post(url, data);
                }
                System.out.println("获取表单信息=="+APIddress.GONGDAN + APIddress.GETFORMINFO);
                // Message 7 is sent before the reply is checked, so the progress bar hides and the
                // refresh ends on failure as well.
                handler.sendEmptyMessage(7);
                // A failed reply posts no message 2, so the current rows stay. A submit dialog
                // still open is closed.
                if (repont == null || repont.equals("") || repont.equals("100")) {
                    if (dialog1 != null){
                        dialog1.dismiss();
                    }
                }else {
                    if (!repont.equals("")){
                        try {
                            JSONObject jsonObject = new JSONObject(repont);
                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code == 0){
                                String message = jsonObject.get("data").toString();
                                getinfo(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    private void setRefreshListViewListener(PullToRefreshListView listView) {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getdata(post);
            }
        });
    }

    public void initRefreshListView(PullToRefreshListView view){
        // getLoadingLayoutProxy(true, false) selects only the pull-down (start) labels.
        ILoadingLayout startLabels = view.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));// 刷新时
        startLabels.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin));// 下来到达一定距离时，显示的提示
    }


    /**
     * Deletes rows on a new thread. A map with the single key "id" holding the list is turned into
     * JSON and posted with type 15. s picks the success message: 1 gives message 3 (single row),
     * anything else gives message 6 (batch). For example, ids 17 and 23 with s 2 and code 0 post
     * message 6.
     */
    private void delete(final List<String> list,final int s){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.DELETEFORM
                        + "user_name=" + LoginMessage.getInstance().username +
                        "&support_id=" + LoginMessage.getInstance().uid +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA +
                        "&vendor_id=" + LoginMessage.getInstance().companyid +
                        "&column_name=" + columnName +
                        "&form_type=" + 1 +
                        "&ticket_id=" + tid +
                        "&type=" + 15;
                Map map = new HashMap();
                map.put("id",list);
                String message = JsonUtil.objectToString(map);
                String repont = RequsetManagerApp.getInstance().post(url,message);
                // A null, empty or "100" reply, and a JSONException, both end in message 5. A
                // non-zero code ends in message 8 with the server's message text.
                if (repont == null || repont.equals("") || repont.equals("100")) {
                    handler.sendEmptyMessage(5);
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(repont);
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0){
                            if (s ==1){
                                handler.sendEmptyMessage(3);
                            }else {
                                handler.sendEmptyMessage(6);
                            }
                        }else {
                            Bundle b = new Bundle();
                            b.putString("message",jsonObject.get("message").toString());
                            Message message1 = new Message();
                            message1.setData(b);
                            message1.what = 8;
                            handler.sendMessage(message1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(5);
                    }
                }
            }
        }).start();
    }

    /**
     * Asks for confirmation before delete. The window is 77% of the display width: 1080 px gives
     * (int) 831.6 = 831. Cancel only closes the dialog. Confirm closes it, shows the in-progress
     * text on tintDialog, and starts delete with the same list and mode.
     */
    public void tint2(final List<String> list,final int s) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.tishikuangda, null);
        dialog = new AlertDialog.Builder(this).setView(layout).show();
        Window window = dialog.getWindow();
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 0.77); // 设置宽度
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView dialogqueding = (TextView) layout.findViewById(R.id.queding);
        TextView text2 = (TextView) layout.findViewById(R.id.text2);
        TextView text3 = (TextView) layout.findViewById(R.id.text3);
        text2.setText("确定删除所选表单吗?");
        text3.setText("删除后不可恢复,请谨慎操作!");
        TextView dialogquxiao = (TextView) layout.findViewById(R.id.quxiao);
        dialogquxiao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialogqueding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                tintDialog.tintDialog(MyApplication.getContext().getString(R.string.shanchuzhong));
                delete(list,s);
            }
        });
    }

    @Override
    protected void initView() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // backtouming is hidden for every result, since it was shown before the edit and filter
        // screens were opened.
        backtouming.setVisibility(View.GONE);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Request 1 (add): the returned row is appended and the adapter is refreshed.
            Map<String, Object> map = (Map<String, Object>) data.getSerializableExtra("map");
            infomap.add(map);
            workOrderGoodsInfo.ref(listmap,infomap,false,false);
            if (payStart != null) {
                ist = true;
            }
        }else if (requestCode == 2 && resultCode == RESULT_OK) {
            Map<String, Object> map = (Map<String, Object>) data.getSerializableExtra("map");
            // Request 2: the row at "position" (0 when absent) is replaced in place by the
            // returned map.
            int position = data.getIntExtra("position",0);
            infomap.remove(position);
            infomap.add(position,map);
            workOrderGoodsInfo.ref1(listmap,infomap);
            if (payStart != null) {
                ist = true;
            }
        }else if (requestCode == 3 && resultCode == RESULT_OK){
            // Request 3 (batch update): dialog1 opens here and stays open until the reload or a
            // failure event closes it.
            tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
            String frominfo = data.getStringExtra("frominfo");
            String ids = JsonUtil.objectToString(idlist);
            // The body is concatenated by hand, with frominfo inserted as-is, so it must already
            // be JSON. For example, tid 1024, column goods and frominfo {"qty":"5"} give
            // {"tId":"1024","TableName":"goods","Data":{"qty":"5"},"ListId":…}, where ListId is
            // the JSON text of idlist.
            final String string = "{" + "\"tId\"" + ":" + "\"" + tid + "\"" + "," + "\"TableName\"" + ":" + "\"" + columnName + "\""
                    + "," + "\"Data\"" + ":" + frominfo + ","
                    + "\"ListId\"" + ":" + ids + "}";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RequsetManagerApp.getInstance().getPass();
                    String url = APIddress.GONGDAN + APIddress.WORKBATCHUPDATA + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid;
                    String reback = RequsetManagerApp.getInstance().PostGBK(url, string);
                    if (reback != null && !reback.equals("")) {
                        // Only the text after the last "APIResult;" counts. For example,
                        // "xAPIResult;00;ok" splits to ["x","00;ok"], is rebuilt as
                        // "APIResult;00;ok", and splits on ';' to ["APIResult","00","ok"], where
                        // "00" is success.
                        String[] parameters = reback.split("APIResult;");
                        String APIResult = "APIResult;" + (parameters.length > 0 ? parameters[parameters.length - 1] : "");
                        String[] values = APIResult.split("\\;");
                        if (values.length > 1 && values[1].equals("00")) {
                            WorkorderGoodsEvent event = new WorkorderGoodsEvent();
                            event.eventType = 2;
                            event.eventString = MyApplication.getContext().getString(R.string.tijiaochenggong);
                            EventBus.getDefault().post(event);
                        }else {
                            // Any other status is event type 3, carrying the third field as its
                            // text when present. For example, "APIResult;01;denied" shows
                            // "denied".
                            WorkorderGoodsEvent event = new WorkorderGoodsEvent();
                            event.eventType = 3;
                            event.eventString = values.length > 2 ? values[2] : MyApplication.getContext().getString(R.string.network_anomalies);
                            EventBus.getDefault().post(event);
                        }
                    }else {
                        // A null or empty reply is event type 1 with the network-error text.
                        WorkorderGoodsEvent event = new WorkorderGoodsEvent();
                        event.eventType = 1;
                        event.eventString = MyApplication.getContext().getString(R.string.network_anomalies);
                        EventBus.getDefault().post(event);
                    }
                }
            }).start();
        }
    }

    /**
     * Opens the non-cancelable progress dialog at 53% of the display width (1080 px gives 572). It
     * keeps its text, image and progress views so the event subscriber can turn it into a result
     * message.
     */
    private void tintDialog(String string) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.login_dialog, null);
        dialog1 = new AlertDialog.Builder(this).setView(layout).show();
        Window window = dialog1.getWindow();
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 0.53); // 设置宽度
        window.setAttributes(lp);
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.setCancelable(false);
        dialog1.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        dialogText = (TextView) layout.findViewById(R.id.text2);
        digimage = (ImageView) layout.findViewById(R.id.imageto);
        digpro = (ProgressBar) layout.findViewById(R.id.reg_req_code_gif_view);
        dialogText.setText(string);
    }

    /**
     * Code 1 closes and clears dialog1. Code 2 reloads rows with a GET and leaves dialog1 open, so
     * handler message 2 closes it once the new rows arrive.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (dialog1 != null && msg.what == 1) {
                dialog1.dismiss();
                dialog1 = null;
            }else if (msg.what == 2){
                getdata("");
            }
            return false;
        }
    });

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkorderGoodsEvent msg) {
        // Types 1 and 3 (network failure or rejected update) show the text and close the dialog
        // after one second.
        if (msg.eventType == 1) {
            digimage.setVisibility(View.VISIBLE);
            digpro.setVisibility(View.GONE);
            dialogText.setText(msg.eventString);
            m_handler.sendEmptyMessageDelayed(1, 1000);
        } else if (msg.eventType == 2) {
            gaidong = true;
            digimage.setVisibility(View.VISIBLE);
            digpro.setVisibility(View.GONE);
            digimage.setImageResource(R.mipmap.chenggong);
            dialogText.setText(MyApplication.getContext().getString(R.string.tijiaochenggong));
            m_handler.sendEmptyMessage(2);
        }else if (msg.eventType == 3) {
            digimage.setVisibility(View.VISIBLE);
            digpro.setVisibility(View.GONE);
            dialogText.setText(msg.eventString);
            m_handler.sendEmptyMessageDelayed(1, 1000);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause use the same page name, so the analytics
        // page time covers the visible span.
        MobclickAgent.onPageStart("工单货品信息");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("工单货品信息");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both lists are emptied, and the EventBus subscription ends, so no further events reach
        // this activity.
        listmap.clear();
        infomap.clear();
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Opens the add screen for result 1, like the add button in tianjialay but without the
        // "laiyuan" extra.
        if (view.getId() == R.id.addimage) {
            Intent insafeIntent = new Intent();
            insafeIntent.setClass(MyApplication.getContext(), AddWorkFormInfo.class);
            insafeIntent.putExtra("columnName", columnName);
            insafeIntent.putExtra("paystart", payStart);
            insafeIntent.putExtra("tid", tid);
            Bundle b = new Bundle();
            b.putSerializable("listmap", (Serializable) listmap);
            insafeIntent.putExtras(b);
            startActivityForResult(insafeIntent, 1);
        } else if (view.getId() == R.id.quxiao) {
            // Leaves batch mode: the adapter leaves edit mode, the footer is reset to zero
            // selected and the selection is dropped.
            go.setVisibility(View.VISIBLE);
            workOrderGoodsInfo.ref(listmap,infomap,false,false);
            quxiao.setVisibility(View.GONE);
            delete.setBackgroundResource(R.drawable.ticketdeletebutfa);
            ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
            xuanzecount.setText("已选0个");
            delete.setTextColor(Color.parseColor("#A2A2A2"));
            checkBox.setChecked(false);
            piliangxiugai.setVisibility(View.GONE);
            idlist.clear();
        } else if (view.getId() == R.id.check) {
            // Selects only rows the user may act on: "sid" null, empty or equal to the current
            // uid, or any row when Role_authority admin is "1". For example, with sids "", uid and
            // "other" and no admin, two rows are selected and the counter shows 2.
            if (checkBox.isChecked()) {
                idlist.clear();
                queren.clear();
                for (int j=0;j<infomap.size();j++){
                    if (infomap.get(j).get("sid") == null|| infomap.get(j).get("sid").equals("")
                            ||infomap.get(j).get("sid").equals(LoginMessage.getInstance().uid)) {
                        idlist.add(Utils.valueOf(infomap.get(j).get("_EAVRowId_")));
                        queren.add(Utils.valueOf(infomap.get(j).get("sid")));
                    }else {
                        if (Role_authority.getInstance().admin.equals("1")){
                            idlist.add(Utils.valueOf(infomap.get(j).get("_EAVRowId_")));
                            queren.add(Utils.valueOf(infomap.get(j).get("sid")));
                        }
                    }
                }
                workOrderGoodsInfo.ref2(listmap,infomap,true,true);
                delete.setBackgroundResource(R.drawable.ticketdeletebut);
                ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_item);
                delete.setTextColor(Color.parseColor("#006EFF"));
                xuanzecount.setText((Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan), idlist.size()))));
            } else {
                workOrderGoodsInfo.ref(listmap,infomap,true,false);
                delete.setBackgroundResource(R.drawable.ticketdeletebutfa);
                ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
                xuanzecount.setText("已选0个");
                delete.setTextColor(Color.parseColor("#A2A2A2"));
            }
            // If no row qualified, the checkbox falls back to unchecked and the footer shows zero.
            if (idlist.size() == 0){
                checkBox.setChecked(false);
                delete.setBackgroundResource(R.drawable.ticketdeletebutfa);
                ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
                xuanzecount.setText("已选0个");
                delete.setTextColor(Color.parseColor("#A2A2A2"));
            }
        } else if (view.getId() == R.id.delete) {
            // Batch delete with mode 2, after confirmation.
            if (idlist.size() > 0) {
                tint2(idlist,2);
            } else {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxuanzebiaodan));
            }
        } else if (view.getId() == R.id.ticket_commit_text) {
            boolean querens = true;
            backtouming.setVisibility(View.VISIBLE);
            if (idlist.size() > 0) {
                // querens stays true only if every entry of queren equals the current uid. queren
                // is rebuilt here from the sid of each row in idlist.
                queren.clear();
                for (Map<String, Object> row : infomap) {
                    if (idlist.contains(Utils.valueOf(row.get("_EAVRowId_")))) {
                        queren.add(Utils.valueOf(row.get("sid")));
                    }
                }
                for (int m=0;m<queren.size();m++){
                    if (queren.get(m) ==null || queren.get(m).equals("") || !queren.get(m).equals(LoginMessage.getInstance().uid)){
                        querens = false;
                    }
                }
                // Result 3 starts the batch update in onActivityResult. isqueren is true only when
                // every selected row belongs to the current uid.
                Intent intent = new Intent(this, WorkGoods_edit_act.class);
                Bundle b = new Bundle();
                b.putSerializable("listmap", (Serializable) listmap);
                intent.putExtras(b);
                intent.putExtra("isqueren",querens);
                startActivityForResult(intent,3);
            } else {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxuanzebiaodan));
            }
        }else if (view.getId() == R.id.shaixuanlay1){
            // The template is saved under "zichanbiao" in the "cascade" preferences with commit,
            // which writes synchronously, before the filter screen starts. Conditions come back
            // through WorkSparlistSheet; result 100 only hides backtouming.
            backtouming.setVisibility(View.VISIBLE);
                SharedPreferences inboxes = MyApplication.getContext().getSharedPreferences("cascade", MODE_PRIVATE);
                SharedPreferences.Editor editor = inboxes.edit();
                editor.putString("zichanbiao", JsonUtil.objectToString(listmap));
                editor.commit();
                Intent intent = new Intent(this, WorkSpareShaixuan.class);
                intent.putExtra("info", (Serializable) shaixuaninfo);
                intent.putExtra("laiyuan","sheet");
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.push_left_in, R.anim.work);

        }
    }

    @OnClick({R.id.bianjilay, R.id.shezhi, R.id.tianjialay, R.id.tijiaolay})
    public void onViewClicked(View view) {
        boolean querens = true;
        switch (view.getId()) {
            case R.id.bianjilay:
                // Edit label: enter edit mode, where the add button becomes delete and the edit
                // button becomes select-all.
                if (bianjitext.getText().equals(MyApplication.getContext().getString(R.string.bianji))) {
                    workOrderGoodsInfo.ref(listmap,infomap,true,false);
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                    tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.spareshanchu));
                    tianjiatext.setText(MyApplication.getContext().getString(R.string.shanchu));
                    bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                    tijiaolay.setVisibility(View.VISIBLE);
                    // shezhi (batch edit) is offered only when payStart is null or empty.
                    if (payStart == null || payStart.equals("")) {
                        shezhi.setVisibility(View.VISIBLE);
                    }
                }else {
                    // Select-all uses the same ownership rule as the footer checkbox. With no
                    // rows, the header simply stays on select-all.
                    if (bianjitext.getText().equals(MyApplication.getContext().getString(R.string.quanxuan))){
                        if (infomap.size() > 0){
                            idlist.clear();
                            queren.clear();
                            for (int j=0;j<infomap.size();j++){
                                if (infomap.get(j).get("sid") == null|| infomap.get(j).get("sid").equals("")
                                        ||infomap.get(j).get("sid").equals(LoginMessage.getInstance().uid)) {
                                    idlist.add(Utils.valueOf(infomap.get(j).get("_EAVRowId_")));
                                    queren.add(Utils.valueOf(infomap.get(j).get("sid")));
                                }else {
                                    if (Role_authority.getInstance().admin.equals("1")){
                                        idlist.add(Utils.valueOf(infomap.get(j).get("_EAVRowId_")));
                                        queren.add(Utils.valueOf(infomap.get(j).get("sid")));
                                    }
                                }
                            }
                            bianjitext.setText( MyApplication.getContext().getString(R.string.quxiaoquanxuan));
                            bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                            workOrderGoodsInfo.ref2(listmap,infomap,true,true);
                        }else {
                            bianjitext.setText( MyApplication.getContext().getString(R.string.quanxuan));
                            bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                            workOrderGoodsInfo.ref(listmap,infomap,true,false);
                        }
                    }else {
                        // Cancel-select-all drops the whole selection.
                        bianjitext.setText( MyApplication.getContext().getString(R.string.quanxuan));
                        idlist.clear();
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                        workOrderGoodsInfo.ref(listmap,infomap,true,false);
                    }
                }
                break;
            case R.id.tianjialay:
                // Add label: open the add screen for result 1 with "laiyuan" set to "work". In
                // edit mode the same button deletes the selection with mode 2.
                if (tianjiatext.getText().equals(MyApplication.getContext().getString(R.string.tianjia))) {
                    Intent insafeIntent = new Intent();
                    insafeIntent.setClass(MyApplication.getContext(), AddWorkFormInfo.class);
                    insafeIntent.putExtra("columnName", columnName);
                    insafeIntent.putExtra("paystart", payStart);
                    insafeIntent.putExtra("laiyuan", "work");
                    insafeIntent.putExtra("tid", tid);
                    Bundle b = new Bundle();
                    b.putSerializable("listmap", (Serializable) listmap);
                    insafeIntent.putExtras(b);
                    startActivityForResult(insafeIntent, 1);
                } else if (idlist.size() > 0) {
                    tint2(idlist,2);
                } else {
                    Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxuanzebiaodan));
                }

                break;
            case R.id.tijiaolay:
                // Leaves edit mode and restores the edit and add icons and labels, dropping the
                // selection.
                workOrderGoodsInfo.ref(listmap,infomap,false,false);
                tijiaolay.setVisibility(View.GONE);
                shezhi.setVisibility(View.GONE);
                bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                tianjiatext.setText( MyApplication.getContext().getString(R.string.tianjia));
                bianjitext.setText( MyApplication.getContext().getString(R.string.bianji));
                idlist.clear();
                break;
            case R.id.shezhi:
                // Same ownership check and batch-edit launch as the footer's commit button, but
                // backtouming is not shown.
                if (idlist.size() > 0) {
                    queren.clear();
                    for (Map<String, Object> row : infomap) {
                        if (idlist.contains(Utils.valueOf(row.get("_EAVRowId_")))) {
                            queren.add(Utils.valueOf(row.get("sid")));
                        }
                    }
                    for (int m=0;m<queren.size();m++){
                        if (queren.get(m) ==null || queren.get(m).equals("") || !queren.get(m).equals(LoginMessage.getInstance().uid)){
                            querens = false;
                        }
                    }
                    Intent intent = new Intent(this, WorkGoods_edit_act.class);
                    Bundle b = new Bundle();
                    b.putSerializable("listmap", (Serializable) listmap);
                    intent.putExtras(b);
                    intent.putExtra("isqueren",querens);
                    startActivityForResult(intent,3);
                } else {
                    Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxuanzebiaodan));
                }
                break;
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.reutrnworkorder){
                // With a change pending, a Noticenworkorder of type FORMNORMAL naming this column
                // is posted before finishing.
                if (gaidong){
                    Noticenworkorder noticenworkorder = new Noticenworkorder();
                    noticenworkorder.setType(Noticenworkorder.FORMNORMAL);
                    noticenworkorder.setColumnName(columnName);
                    EventBus.getDefault().post(noticenworkorder);
                    Utils.finish(GoodsInfo.this);
                }else {
                    Utils.finish(GoodsInfo.this);
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Finishes on ACTION_DOWN of back, with the same notification rule as the back arrow,
            // and still passes the key to super.onKeyDown.
            if (event.getAction() == KeyEvent.ACTION_DOWN){
                if (gaidong){
                    Noticenworkorder noticenworkorder = new Noticenworkorder();
                    noticenworkorder.setType(Noticenworkorder.FORMNORMAL);
                    noticenworkorder.setColumnName(columnName);
                    EventBus.getDefault().post(noticenworkorder);
                    Utils.finish(this);
                }else {
                    Utils.finish(GoodsInfo.this);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkSparlistSheet msg) {
        // The conditions are kept as JSON in post, so later pull-to-refresh requests send them.
        // shaixuan then filters the rows already loaded.
        shaixuaninfo = msg.getLists();
        post = JsonUtil.objectToString(shaixuaninfo);
        shaixuanlay1.setImageResource(R.mipmap.shaixuan);
        shaixuan();
    }

    //接收重置的数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkparechongzhiSheet msg) {
        // Clears the filter, shows the progress bar and reloads every row with a GET; message 7
        // hides the progress bar again.
        shaixuaninfo.clear();
        post = "";
        shaixuanlay1.setImageResource(R.mipmap.huishaixuan);
        work_pro.setVisibility(View.VISIBLE);
        getdata(post);
    }

    @OnClick(R.id.shaixuan)
    public void onViewClicked() {
        SharedPreferences inboxes = MyApplication.getContext().getSharedPreferences("cascade", MODE_PRIVATE);
        SharedPreferences.Editor editor = inboxes.edit();
        editor.putString("zichanbiao", JsonUtil.objectToString(listmap));
        editor.commit();
        Intent intent = new Intent(this, WorkSpareShaixuan.class);
        intent.putExtra("info", (Serializable) shaixuaninfo);
        intent.putExtra("laiyuan","sheet");
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.work);
    }

    // 只保留满足所有已填写筛选条件的行（至少有一个已填写的条件）
    public void shaixuan() {
        // Builds a new list and leaves infomap itself unfiltered, so clearing or resetting the
        // filter can go back to all rows.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < infomap.size(); i++) {
            // odl records that some filled condition matched; zt turns false for good once a
            // filled condition fails. With no filled condition, odl stays false and the row is
            // dropped.
            boolean odl = false;
            boolean zt = true;
            Map<String, Object> infomap1 = infomap.get(i);
            for (int j = 0; j < shaixuaninfo.size(); j++) {
                Map<String, Object> stringObjectMap = shaixuaninfo.get(j);
                // This local columnName hides the field of the same name inside the loop.
                String columnName = Utils.valueOf1(stringObjectMap.get("columnName"));
                String columnType = Utils.valueOf1(stringObjectMap.get("columnType"));
                String value = Utils.valueOf1(stringObjectMap.get("value"));
                String data = Utils.valueOf1(infomap1.get(columnName));
                // The first two types need an exact match; the four after them only need value to
                // appear inside the row's text.
                if (columnType.equals("下拉列表") && !value.equals("")) {
                    if (data.equals(value)) {
                        odl = true;
                        continue;
                    }
                } else if (columnType.equals("复选框") && !value.equals("")) {
                    if (data.equals(value)) {
                        odl = true;
                        continue;
                    }
                } else if (columnType.equals("文本") && !value.equals("")) {
                    if (data.contains(value)) {
                        odl = true;
                        continue;
                    }
                } else if (columnType.equals("多行文本") && !value.equals("")) {
                    if (data.contains(value)) {
                        odl = true;
                        continue;
                    }
                } else if (columnType.equals("小数") && !value.equals("")) {
                    if (data.contains(value)) {
                        odl = true;
                        continue;
                    }
                } else if (columnType.equals("数字") && !value.equals("")) {
                    if (data.contains(value)) {
                        odl = true;
                        continue;
                    }
                } else if (columnType.equals("日期") && !value.equals("")) {
                    // Date condition: start, end and the row value are parsed as yyyy-MM-dd to
                    // milliseconds at local midnight, and bounds are inclusive, so equal start and
                    // end keep rows of that one day.
                    String start = Utils.valueOf1(stringObjectMap.get("start"));
                    String end = Utils.valueOf1(stringObjectMap.get("end"));
                    long d1 = 0;
                    long d2 = 0;
                    long d3 = 0;
                    try {
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(start));
                        d1 = calendar2.getTimeInMillis();
                        Calendar calendar3 = Calendar.getInstance();
                        calendar3.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(end));
                        d2 = calendar3.getTimeInMillis();
                        Calendar calendar4 = Calendar.getInstance();
                        calendar4.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(data));
                        d3 = calendar4.getTimeInMillis();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // A date that fails to parse skips the condition, as if it were unfilled.
                        continue;
                    }
                    if (d3 >= d1 && d3 <= d2) {
                        odl = true;
                        continue;
                    }
                } else {
                    // An unknown type or an empty value skips the condition.
                    continue;
                }
                // Reached only when a filled condition did not match, which rejects the row
                // regardless of earlier matches.
                odl = false;
                zt = false;
            }
            if (odl && zt) {
                list.add(infomap1);
            }
        }
        // The selection is dropped because it may name rows that are no longer shown, and the
        // header returns to select-all.
        if (bianjitext.getText().equals(MyApplication.getContext().getString(R.string.quxiaoquanxuan))) {
            bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
            bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
        }
        idlist.clear();
        workOrderGoodsInfo.ref3(listmap, list,false);
    }

}
