/*
 * Shows the rows of one spare-part sheet in a pull-to-refresh list. The column template (listmap)
 * and the rows (infomap) first come from the launching Intent, and the rows go back to the caller
 * as the result when the screen closes. Search, the filter screen (which answers through EventBus)
 * and the reset event reload rows on worker threads. Those threads post their results to one
 * Handler, so the list, the adapter and the views change only on that Handler's thread. Edit mode,
 * select all, batch edit and delete all share one list of selected _id strings, and the current
 * mode is read back from the texts of the bottom buttons. Adding a row (request 10), editing one
 * row (request 20) and batch editing (request 3) run in other activities, and onActivityResult
 * merges their results into infomap.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparePostinfo;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparlistSheet;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkparechongzhiSheet;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpareSheetNewActivity extends BaseActivity {

    @BindView(R.id.go)
    ImageView go;
    /**
     * Spinner shown while a search or filter query runs; message 1, 8 or 9 hides it again.
     */
    @BindView(R.id.reg_req_code_gif_view)
    ProgressBar regReqCodeGifView;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.sousuo)
    EditText sousuo;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.fangdajing)
    LinearLayout fangdajing;
    @BindView(R.id.sousuokuang)
    RelativeLayout sousuokuang;
    @BindView(R.id.title)
    RelativeLayout title;
    @BindView(R.id.sousuoqueding)
    TextView sousuoqueding;
    @BindView(R.id.work_spareinfo)
    PullToRefreshListView workSpareinfo;
    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.reutrnworkorder)
    RelativeLayout reutrnworkorder;
    @BindView(R.id.search)
    RelativeLayout search;
    @BindView(R.id.shaixuan)
    ImageView shaixuan;
    @BindView(R.id.shaixuantext)
    TextView shaixuantext;
    @BindView(R.id.shaixuanlay)
    RelativeLayout shaixuanlay;
    @BindView(R.id.piliangxiugai)
    RelativeLayout piliangxiugai;
    @BindView(R.id.biaowei)
    RelativeLayout biaowei;
    @BindView(R.id.biaoweiim)
    ImageView biaoweiim;
    @BindView(R.id.biaoweitx)
    TextView biaoweitx;
    /**
     * Translucent overlay shown over the list while the filter or batch-edit screen opens;
     * onResume hides it when this screen returns.
     */
    @BindView(R.id.backtouming)
    View backtouming;
    /**
     * Column template as string maps; it is replaced by getTemplate() and passed on to the filter
     * screen and the batch-edit screen.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Loaded rows; each row's "_id" identifies it for selection, batch edit and delete. Message 8
     * replaces this reference, so the adapter gets the new list through sdd rather than holding
     * the old one.
     */
    public List<Map<String, Object>> infomap = new ArrayList<>();
    /**
     * Filled by getbiaoweiTemplate on a worker thread; message 10 shows the biaowei button only
     * when this list has items.
     */
    public List<Map<String, String>> biaoweilist = new ArrayList<>();
    private String rowId;
    private String tableid;
    private String columnId;
    private String type;
    private String titleStr;
    private String advancedname;
    private String tableNameId;
    /**
     * When false, the whole operation bar is hidden and a single-row request from the adapter only
     * shows a toast instead of the delete dialog.
     */
    private boolean isread;
    private WorkSpareSheetAdapter workSpareFormAdapter;
    private String isopenoutsideex;
    private String outsideexurl;
    private InputMethodManager imm;
    private String zccolumnId;
    /**
     * Both are set back to 1 whenever a new search or filter query starts.
     */
    private int count=1, numb=1;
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
    @BindView(R.id.bianji)
    ImageView bianji;
    @BindView(R.id.bianjitext)
    TextView bianjitext;
    @BindView(R.id.bianjilay)
    RelativeLayout bianjilay;
    /**
     * Index of the row picked for a single-row delete; message 3 removes this index when isdelete
     * is false.
     */
    public int postion;
    /**
     * True for a batch delete started from the delete button, false for a single-row delete from
     * the adapter; it decides how the dialog's cancel button and message 3 treat list.
     */
    private boolean isdelete;
    /**
     * Selected row ids, built with Utils.valueOf(row.get("_id")). A single-row delete appends its
     * id at the end, which is why the dialog's cancel removes the last element.
     */
    private List<String> list = new ArrayList<>();
    //筛选传值的集合
    private List<Map<String, Object>> shaixuaninfo = new ArrayList<>();
    private String ticket_create_unique_id;
    /**
     * True while a search or filter query is in force, false after a full reload with no
     * conditions.
     */
    private boolean isshaixuan;
    private TintDialog2 tintDialog;
    AlertDialog dialog;
    @BindView(R.id.caozuo)
    LinearLayout caozuo;
    /**
     * Holds the current search text and screening conditions. It is serialized with JsonUtil as
     * the query for getTemplate(skip, search), so a search keeps the active filter and a filter
     * keeps the search text.
     */
    WorkSparePostinfo workSparePostinfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spare_sheet);
        // Binding has to come before any use of the bound views below, such as regReqCodeGifView,
        // caozuo and title2.
        ButterKnife.bind(this);
        // Registration lets the two onReceiveMessage handlers receive the filter and reset events;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        workSparePostinfo=new WorkSparePostinfo();
        statusBar = findViewById(R.id.status_bar);
        // Gives the status bar placeholder a height, because the system bar was made transparent
        // at the start of onCreate.
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        ActivityColleror2.addActivitymain(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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
        // Template and rows arrive as Serializable extras. These same list objects go to the
        // adapter, so in-place changes to infomap show up after res or resall.
        listmap = (List<Map<String, String>>) getIntent().getSerializableExtra("listmap");
        infomap = (List<Map<String, Object>>) getIntent().getSerializableExtra("infomap");
        regReqCodeGifView.setVisibility(View.GONE);
        // Without edit rights the add, edit, delete and batch-edit bar is hidden.
        if (!isread) {
            caozuo.setVisibility(View.GONE);
        }
        title2.setText(titleStr);
        tintDialog = new TintDialog2(this);
        // The adapter shares listmap and infomap with this activity; the trailing arguments are
        // fixed for this screen.
        workSpareFormAdapter = new WorkSpareSheetAdapter(SpareSheetNewActivity.this, getLayoutInflater(), listmap, infomap, tableNameId, isread, advancedname, rowId, true, "", null, "", "");
        workSpareFormAdapter.setButreturn(new WorkSpareSheetAdapter.Butreturn() {
            @Override
            public void back(String s, int position, boolean b, boolean c) {
                // b true is a checkbox change in edit mode: c adds the id and false removes one
                // equal string. The label switches to deselect all exactly when the selection size
                // equals the row count; for example, with 3 rows, ticking the third gives 3 == 3.
                if (b) {
                    if (c) {
                        list.add(s);
                    } else {
                        list.remove(s);
                    }
                    if (list.size() == infomap.size()) {
                        bianjitext.setText(MyApplication.getContext().getString(R.string.quxiaoquanxuan));
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                    } else {
                        bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                    }
                } else {
                    // b false is a single-row delete request. The index is saved and the id
                    // appended so tint2 can send it, and the confirm dialog opens; without edit
                    // rights only a toast appears.
                    if (isread) {
                        postion = position;
                        list.add(s);
                        tint2();
                    } else {
                        Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                    }
                }
            }

            @Override
            public void onLongClic() {
            }
        });
        workSpareinfo.setAdapter(workSpareFormAdapter);
    }

    /**
     * Reloads the column template and the first page (skip 1, 10 rows) on a worker thread, then
     * posts 8. listmap is replaced from that thread; the rows go with message 8 and replace
     * infomap on the handler's thread.
     */
    public void getTemplate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network calls run on a worker thread because Android forbids network I/O on the
                // main thread; getPass is called before each request here.
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                // The template is written before message 8 is posted, so the handler's case 8
                // passes the new template to sdd together with the rows.
                listmap = getNetWork.getTemplate(rowId, tableid, columnId, type, tableNameId);
               List<Map<String, Object>> result = getNetWork.getTemplateifo(rowId, tableid, columnId, type, "ticketList", 1, 10, tableNameId, zccolumnId,ticket_create_unique_id,"");
                handler.obtainMessage(8, result).sendToTarget();
            }
        }).start();
    }

    /**
     * Fetches the biaowei list for zccolumnId on a worker thread, then posts message 10, which
     * reveals the biaowei button only if the list is non-empty.
     */
    public void getbiaoweiTemplate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                biaoweilist = getNetWork.getTemplatebiaowei(rowId,tableid,columnId,type,zccolumnId);
                handler.sendEmptyMessage(10);
            }
        }).start();
    }

    @OnClick({R.id.shaixuanlay,R.id.piliangxiugai,R.id.biaowei, R.id.tianjialay, R.id.tijiaolay, R.id.bianjilay, R.id.reutrnworkorder,R.id.sousuo, R.id.sousuoqueding, R.id.cancel})
    public void onViewClicked(View view) {
        // Several branches below act according to the current label texts, which double as the
        // edit-mode state.
        switch (view.getId()) {
            case R.id.shaixuanlay: {
                backtouming.setVisibility(View.VISIBLE);
                Intent intent=new Intent(this,WorkSpareShaixuan.class);
                intent.putExtra("listmap",(Serializable) listmap);
                // Earlier conditions are passed so the filter screen can show them; its answer
                // comes back as a WorkSparlistSheet or WorkparechongzhiSheet event, not as an
                // activity result.
                intent.putExtra("info",(Serializable) shaixuaninfo);
                intent.putExtra("laiyuan","sheet");
                startActivity(intent);
                overridePendingTransition(com.example.administrator.bangya.R.anim.push_left_in,com.example.administrator.bangya.R.anim.work);
                break;
            }
                case R.id.piliangxiugai:
                    // Batch edit needs at least one selected id; its result (request 3) writes the
                    // returned field values into every selected row.
                    if (list.size()>0) {
                    backtouming.setVisibility(View.VISIBLE);
                    Intent piliangxiugai = new Intent(SpareSheetNewActivity.this, FormSetings.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("listmap", (Serializable) listmap);
                    piliangxiugai.putExtras(bundle);
                    startActivityForResult(piliangxiugai, 3);
                }else{
                    Utils.showLongToast(MyApplication.getContext(),"最少选择一条表单");
                }
                    break;
            case R.id.biaowei:
                // The "tableid" extra carries tableNameId and the "columnId" extra carries
                // zccolumnId for this screen.
                Intent intent1=new Intent(this,Zichanbiaobiaowei.class);
                intent1.putExtra("rowId", rowId);
                intent1.putExtra("tableid", tableNameId);
                intent1.putExtra("biaoweilist",(Serializable)biaoweilist);
                intent1.putExtra("columnId",zccolumnId);
                startActivity(intent1);
                break;
            case R.id.sousuoqueding:
                // Empty search text does nothing. Non-empty text is stored in workSparePostinfo so
                // filter conditions still apply, and the query restarts at skip 1.
                if (!sousuo.getText().toString().equals("")) {
                    regReqCodeGifView.setVisibility(View.VISIBLE);
                    workSparePostinfo.search = sousuo.getText().toString();
                    getTemplate(1, JsonUtil.objectToString(workSparePostinfo));
                    isshaixuan = true;
                    count = 1;
                    numb = 1;
                }
                break;
            case R.id.bianjilay:
                // From the edit label, edit mode opens only when rows exist. Edit becomes select
                // all, add becomes delete, and the third button shows cancel.
                if (bianjitext.getText().equals(MyApplication.getContext().getString(R.string.bianji))) {
                    if (infomap.size()>0) {
                        tijiaolay.setVisibility(View.VISIBLE);
                        piliangxiugai.setVisibility(View.VISIBLE);
                        workSpareFormAdapter.setBianJi(true);
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                        tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.spareshanchu));
                        bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                        tianjiatext.setText(MyApplication.getContext().getString(R.string.shanchu));
                        tijiaotext.setText(MyApplication.getContext().getString(R.string.quxiao));
                    }
                } else {
                    // Select all rebuilds the list from every row's _id, so ids ticked earlier are
                    // not duplicated.
                    if (bianjitext.getText().equals(MyApplication.getContext().getString(R.string.quanxuan))) {
                        list.clear();
                        for (int i = 0; i < infomap.size(); i++) {
                            list.add(Utils.valueOf(infomap.get(i).get("_id")));
                        }
                        workSpareFormAdapter.setquanxuan();
                        bianjitext.setText(MyApplication.getContext().getString(R.string.quxiaoquanxuan));
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                    } else if (bianjitext.getText().equals(MyApplication.getContext().getString(R.string.quxiaoquanxuan))) {
                        // Deselect all empties the selection and tells the adapter to clear its
                        // ticks.
                        list.clear();
                        workSpareFormAdapter.ref();
                        bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                    }
                }
                break;
            case R.id.tianjialay:
                // In add mode SpareFormActivity opens with request 10, and the rows it returns are
                // appended to infomap.
                if (tianjiatext.getText().equals(MyApplication.getContext().getString(R.string.tianjia))) {
                    Intent intent = new Intent(SpareSheetNewActivity.this, SpareFormActivity.class);
                    intent.putExtra("rowId", rowId);
                    intent.putExtra("tableid", tableid);
                    intent.putExtra("columnId", columnId);
                    intent.putExtra("type", type);
                    intent.putExtra("advancedname", advancedname);
                    intent.putExtra("isopenoutsideex", isopenoutsideex);
                    intent.putExtra("tableNameId", tableNameId);
                    intent.putExtra("outsideexurl", outsideexurl);
                    intent.putExtra("laiyuan", true);
                    intent.putExtra("zccolumnId", zccolumnId);
                    startActivityForResult(intent, 10);
                } else if (tianjiatext.getText().equals(MyApplication.getContext().getString(R.string.shanchu))) {
                    // In delete mode at least one id must be selected; isdelete marks the batch
                    // case so the dialog's cancel keeps the selection.
                    if (list.size() > 0) {
                        isdelete = true;
                        tint2();
                    } else {
                        Utils.showShortToast(this, MyApplication.getContext().getString(R.string.zuishaoxuanyitiao));
                    }
                }
                break;
            case R.id.tijiaolay:
                // Cancel leaves edit mode: labels and icons go back, the batch-edit button hides
                // and the selection is dropped.
                if (tijiaotext.getText().equals(MyApplication.getContext().getString(R.string.quxiao))) {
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
            case R.id.reutrnworkorder: {
                // Reuses the launching Intent as the result, carrying the current rows and
                // advancedname; the back key does the same.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", (Serializable) infomap);
                bundle.putString("name", advancedname);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.sousuo:
                // Tapping the search box shows the cancel text and hides the magnifier.
                cancel.setVisibility(View.VISIBLE);
                sousuo.setHint(MyApplication.getContext().getString(R.string.search));
                fangdajing.setVisibility(View.GONE);
                break;
            case R.id.cancel:
                // Clearing the search requeries with the remaining filter conditions if there are
                // any; otherwise it does a full reload and clears isshaixuan.
                sousuo.setText("");
                sousuo.setHint("");
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
                workSparePostinfo.search = "";
                if (workSparePostinfo.screening.size()>0) {
                    getTemplate(1, JsonUtil.objectToString(workSparePostinfo));
                } else {
                    isshaixuan = false;
                    getTemplate();
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10: rows created in SpareFormActivity are appended.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            List<Map<String, Object>> map = (List<Map<String, Object>>) data.getSerializableExtra("info");
            infomap.addAll(map);
            workSpareFormAdapter.res(listmap, infomap);
        } else if (requestCode == 20 && resultCode == RESULT_OK) {
            Map<String, Object> mp = (Map<String, Object>) data.getSerializableExtra("map");
            // Request 20: the edited row replaces the row at the returned position.
            int postion = data.getIntExtra("position", -1);
            infomap.set(postion, mp);
            workSpareFormAdapter.res(listmap, infomap);
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // Request 3: mp holds the field values to set, and the toast appears only when it has
            // entries. Every row whose _id matches a selected id gets each entry put into it,
            // overwriting equal keys. For example, selected ids "a" and "b" with mp {status=x} set
            // status on those two rows only; resall then redraws.
            Map<String, Object> mp = (Map<String, Object>) data.getSerializableExtra("map");
            if (mp.size() > 0) {
                Utils.showShortToast(MyApplication.getContext(), "修改成功");
            }
            for (Map<String, Object> map : infomap) {
                for (int i = 0; i < list.size(); i++) {
                    if (Utils.valueOf(map.get("_id")).equals(list.get(i))) {
                        Set<Map.Entry<String, Object>> entrySet = mp.entrySet();
                        for (Map.Entry<String, Object> entry : entrySet) {
                            map.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
            workSpareFormAdapter.resall(listmap, infomap);
        }
    }

    @Override
    protected void initView() {
    }


    /**
     * Allows pulling from both ends. The labels apply only to the footer layout, because the proxy
     * is requested with start false and end true.
     */
    public void initRefreshListView(PullToRefreshListView refreshView) {
        //设置可以上啦加载或者刷新
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        //上拉刷新时样式动画
        ILoadingLayout endLabels = refreshView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));//下拉刷新
        endLabels.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));//正在加载文字
        endLabels.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin));//释放刷新
    }

    @Override
    protected void onResume() {
        // Hides the overlay that was shown when the filter or batch-edit screen opened.
        if (backtouming.getVisibility() == View.VISIBLE) {
            backtouming.setVisibility(View.GONE);
        }
        super.onResume();
    }

    //打开筛选的请求
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkSparlistSheet workSparlist) {
        // The conditions are kept for the next opening of the filter screen and copied into
        // workSparePostinfo, so the search text stays in the query. Loading restarts at skip 1 and
        // the icon switches to the active-filter image.
        shaixuaninfo = workSparlist.getLists();
        regReqCodeGifView.setVisibility(View.VISIBLE);
        workSparePostinfo.screening = workSparlist.getLists();
        getTemplate(1, JsonUtil.objectToString(workSparePostinfo));
        isshaixuan = true;
        count = 1;
        numb = 1;
        shaixuan.setImageResource(R.mipmap.shaixuan);
    }

    //重置筛选
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkparechongzhiSheet workSparlist) {
        // Reset reloads the full list when the search box is empty. Otherwise it reruns the query
        // with the search term. The stored conditions are cleared first, the icon afterwards.
        shaixuaninfo.clear();
        workSparePostinfo.screening.clear();
        if (sousuo.getText().toString().equals("")) {
            getTemplate();
            isshaixuan = false;
        }else{
        getTemplate(1, JsonUtil.objectToString(workSparePostinfo));
        }
        shaixuan.setImageResource(R.mipmap.huishaixuan);
    }

    /**
     * Fetches one 10-row page starting at skip. The filter is the JSON of workSparePostinfo, so
     * search and screening both apply. The result goes with message 8 and replaces infomap on
     * the handler's thread.
     */
    public  void getTemplate(final int skip, String search) {
        // The parameter is copied into a final local so the anonymous Runnable can read it.
        final String finalSearch = search;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                // Requests 10 rows starting at skip with the JSON filter; the two trailing
                // arguments are fixed empty strings.
                List<Map<String, Object>> result = getNetWork.addTemplateifo(rowId, tableid, columnId, type, "ticketList", skip, 10, finalSearch, tableNameId,"","");
                handler.obtainMessage(8, result).sendToTarget();
            }
        }).start();
    }

    /**
     * Message codes used across this class: 1 refresh, 2 no more data, 3 delete succeeded, 4
     * delete failed, 5 dismiss the progress dialog, 6 network error, 7 stop the pull refresh, 8
     * list loaded (the rows in obj), 9 list loaded with select-all reset, 10 biaowei list loaded.
     * The worker threads post here so that views and the adapter are touched only on the thread
     * that built this handler.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Code 1 redraws the current lists without a network call and ends the refresh
                // animation.
                regReqCodeGifView.setVisibility(View.GONE);
                workSpareFormAdapter.res(listmap, infomap);
                workSpareinfo.onRefreshComplete();
            } else if (msg.what == 2) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.meiyougengduoshuju));
                workSpareinfo.onRefreshComplete();
            } else if (msg.what == 3) {
                // On success a Noticenworkorder of type WORKZICHANSHANCHU, carrying advancedname,
                // is posted on EventBus so other screens learn of the deletion. Message 5 then
                // closes the progress dialog after 1000 ms.
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.shanchuchenggong));
                Noticenworkorder noticenworkorder=new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.WORKZICHANSHANCHU);
                noticenworkorder.setColumnName(advancedname);
                EventBus.getDefault().post(noticenworkorder);
                handler.sendEmptyMessageDelayed(5, 1000);
                // A batch delete removes rows whose _id equals a selected id; a single delete
                // removes the saved index.
                if (isdelete) {
                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < infomap.size(); j++) {
                            if (infomap.get(j).get("_id").equals(list.get(i))) {
                                infomap.remove(j);
                            }
                        }
                    }
                } else {
                    infomap.remove(postion);
                }
                // Once rows are gone a deselect-all label returns to select all, and the delete
                // flag and selection are cleared before redrawing.
                if (bianjitext.getText().equals(MyApplication.getContext().getString(R.string.quxiaoquanxuan))) {
                    bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                }
                isdelete = false;
                list.clear();
                workSpareFormAdapter.res(listmap, infomap);
            } else if (msg.what == 4) {
                tintDialog.setInfo(MyApplication.getContext().getString(R.string.shanchushibai));
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (msg.what == 5) {
                tintDialog.diss();
            } else if (msg.what == 6) {
                tintDialog.setInfo(MyApplication.getContext().getString(R.string.network_anomalies));
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (msg.what == 7) {
                workSpareinfo.onRefreshComplete();
            } else if (msg.what == 8) {
                // The rows posted by either getTemplate variant replace infomap as a new list
                // reference.
                infomap = (List<Map<String, Object>>) msg.obj;
                regReqCodeGifView.setVisibility(View.GONE);
                // A reload can change the row count while everything is selected. With no fewer
                // selected ids than loaded rows (12 selected, 10 loaded), the selection is rebuilt
                // from the 10 new ids and stays fully checked. With fewer, the list is shown
                // unchecked and the button goes back to select all.
                if (bianjitext.getText().equals(MyApplication.getContext().getString(R.string.quxiaoquanxuan))){
                    if (list.size()>=infomap.size()){
                        list.clear();
                        for (int i=0; i<infomap.size(); i++) {
                            list.add(Utils.valueOf(infomap.get(i).get("_id")));
                        }
                        workSpareFormAdapter.sdd(listmap, infomap, list, true);
                    }else if (list.size()<infomap.size()){
                        workSpareFormAdapter.sdd(listmap, infomap, list, false);
                        bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                    }
                }else {
                    workSpareFormAdapter.sdd(listmap, infomap, list, false);
                }
                workSpareinfo.onRefreshComplete();
            } else if (msg.what == 9) {
                regReqCodeGifView.setVisibility(View.GONE);
                workSpareFormAdapter.sdd(listmap, infomap, list, false);
                workSpareinfo.onRefreshComplete();
                if (bianjitext.getText().equals(MyApplication.getContext().getString(R.string.quxiaoquanxuan))){
                    bianjitext.setText(MyApplication.getContext().getString(R.string.quanxuan));
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                }
            }else if (msg.what==10){
                // The biaowei button is shown only when the fetched list has at least one item.
                if (biaoweilist.size()>0){
                    biaowei.setVisibility(View.VISIBLE);
                }
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the activity from ActivityColleror2 and unregistering from EventBus stop events
        // from reaching a destroyed screen.
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
    }

    public void tint2() {
        // Confirm dialog built from the sparesheetdig layout. It is set to 77% of the display
        // width; a 1080 px display gives (int) 831.6 = 831 px.
        View inflate = LayoutInflater.from(this).inflate(R.layout.sparesheetdig, null);
        dialog = new AlertDialog.Builder(this).setView(inflate).show();
        Window window = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.77); // 宽度设置为屏幕的0.77
        window.setAttributes(p); // 设置生效
        // Touches outside do not close it, so the user must choose cancel or confirm.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView quxiao = inflate.findViewById(R.id.quxiao);
        TextView textView = inflate.findViewById(R.id.queding);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a single-row delete, cancel removes the id appended by the adapter callback,
                // which is the last element; a batch delete keeps its selection. isdelete is reset
                // either way.
                if (!isdelete) {
                    list.remove(list.size() - 1);
                }
                isdelete = false;
                dialog.dismiss();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm shows the deleting progress dialog, then a worker thread sends the whole
                // selection as JSON with zccolumnId. The three reply strings checked map to
                // messages 3, 4 and 6 in that order.
                dialog.dismiss();
                tintDialog.tintDialog(MyApplication.getContext().getString(R.string.shanchuzhong));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RequsetManagerApp.getInstance().getPass();
                        GetNetWork getNetWork = new GetNetWork();
                        String list2 = JsonUtil.objectToString(list);
                        String s = getNetWork.deltetSpare(list2, zccolumnId);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the same result as the back button: the current rows and
        // advancedname in the launching Intent.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", (Serializable) infomap);
            bundle.putString("name", advancedname);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
