/*
 * Shows the asset rows attached to a ticket in a pull-to-refresh list, lets the user select rows
 * for batch editing or removal, and submits the full row list together with the ticket info to the
 * server. onCreate takes the rows, the per-column hidden-field map and the permission map from the
 * launching intent, initView wires the adapter, and getTemplate loads the column template on a
 * worker thread. Worker results come back through two Handlers: m_handler drives the submit
 * progress dialog, and handler refreshes the list and applies confirmed removals. The selected row
 * ids live in `list`, which the adapter callback, the select-all box, the batch-edit result and
 * the delete dialog all share. Each change to the rows is broadcast on EventBus as a
 * ZichanAddEvent of type 6 that carries the whole row list.
 */
package com.example.administrator.bangya.work.Activity;

import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkSpareSheetAdapter;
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
import com.example.administrator.bangya.workorder.FormSetings;
import com.example.administrator.bangya.workorder.ZichanAddEvent;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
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
import org.json.JSONException;
import org.json.JSONObject;

public class SelectedBalanceSheet extends BaseActivity implements View.OnClickListener {

    /**
     * Identifiers read from the launching intent in onCreate and used for the template request,
     * the adapter and the submit URL.
     */
    private String tableid;
    private String columnId;
    private String rowId;
    private String type;
    private String tableNameId;
    private String isopenoutsideex;
    private String outsideexurl;
    private String advancedname;
    private boolean laiyuan;
    private View goButton,goback;
    private TextView cancelButton;
    private InputMethodManager inputMethodManager;
    private WorkSpareSheetAdapter workSpareFormAdapter;
    private TextView submitButton;
    private TextView delete;
    private TextView ticket_commit_text;
    private CheckBox checkBox;
    private String assetColumnId;
    private TextView xuanzecount;
    /**
     * Template column definitions from GetNetWork.getTemplate; each entry is matched on its
     * "columnName" key and may gain an "isHide" value in getTemplate. It is reassigned on a worker
     * thread, so the adapter only sees the new list when a handler message passes it on.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Row data, each row identified by its "_id" value. onCreate replaces this initial list with
     * the intent extra, and the adapter, the events and the submit body all use that same list
     * object.
     */
    public List<Map<String, Object>> infomap = new ArrayList<>();
    /**
     * Ids of the currently selected rows. A single-row delete also appends its id here, and
     * cancelling the dialog removes it again.
     */
    private List<String> list = new ArrayList<>();
    private List<Map<String, Object>> shaixuaninfo = new ArrayList<>();
    /**
     * Keyed by asset column id; each inner map goes from a template column name to the value
     * written into that column's "isHide" entry.
     */
    private Map<String,Map<String,String>> map = new HashMap<>();//隐藏的列
    private TextView statusText;
    AlertDialog dialog1;
    private ImageView digimage;
    private ProgressBar digpro;
    private View piliangxiugai;
    private TintDialog2 tintDialog;
    AlertDialog dialog;
    /**
     * True for a batch delete from the delete button and false for a single-row delete from the
     * adapter. It tells handler message 3 and the dialog's cancel listener which path they are
     * finishing.
     */
    private boolean isdelete;
    /**
     * Index of the row picked for a single-row delete; handler message 3 removes the row at this
     * index.
     */
    public int postion;
    private View tijiaolay;
    private View dayinying;
    /**
     * Keyed by assetColumnId. "enable" gates deleting and "edit" gates batch editing. The lookups
     * unbox these values directly, so the intent must supply an entry for that column with both
     * flags.
     */
    private Map<String, Map<String, Boolean>> assetAttribute = new HashMap<>();//表单弹框权限
    /**
     * Ticket info as JSON text, spliced into the submit body under "ticketInfo".
     */
    private String json;
    private String ticket_create_unique_id;
    PullToRefreshListView workSpareinfo;
    /**
     * Drives the submit dialog opened by tintDialog. Message 1 closes it, 3 shows a network error,
     * 4 shows success, 5 shows the server's message, and 6 notifies listeners and closes the
     * screen.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The dialog1 check matters because message 1 only ever arrives as a delayed follow-up
            // to messages 3, 4 and 5.
            if (dialog1 != null && msg.what == 1) {
                dialog1.dismiss();
            } else if (msg.what == 3) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                statusText.setText(MyApplication.getContext().getString(R.string.network_anomalies));
                // Errors stay on screen for one second before message 1 closes the dialog.
                m_handler.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 4) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                digimage.setImageResource(R.mipmap.chenggong);
                statusText.setText(MyApplication.getContext().getString(R.string.tijiaochenggong));
                m_handler.sendEmptyMessageDelayed(1, 2000);
                // After a successful submit the rows are cleared. Two seconds later message 6
                // tells listeners and closes the screen.
                infomap.clear();
                m_handler.sendEmptyMessageDelayed(6, 2000);
            } else if (msg.what == 5) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                Bundle bundle = msg.getData();
                // The text comes from the "string" key that submit fills with the server's
                // "message" field.
                statusText.setText(bundle.getString("string"));
                m_handler.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 6) {
                Noticenworkorder formevent = new Noticenworkorder();
                formevent.setType(Noticenworkorder.WORKZICHANTONGHZI);
                formevent.setColumnName(advancedname);
                EventBus.getDefault().post(formevent);
                // The Noticenworkorder event carries this screen's column name.
                // ActivityColleror.finishzicjan is then called on the same collector this activity
                // joined in onCreate.
                ActivityColleror.finishzicjan();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //沉浸式
        StatusBarUtil.transparencyBar(SelectedBalanceSheet.this);
        StatusBarUtil.StatusBarLightMode(SelectedBalanceSheet.this);
        setContentView(R.layout.activity_selected_balance_sheet);
        ActivityColleror2.addActivitymain(this);
        // Registered with both collectors here and removed from both in onDestroy.
        ActivityColleror.addzichan(this);
        // Registration lets onReceiveMessage get ZichanAddEvent posts on the main thread;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        rowId = getIntent().getStringExtra("rowId");
        tableid = getIntent().getStringExtra("tableid");
        columnId = getIntent().getStringExtra("columnId");
        type = getIntent().getStringExtra("type");
        advancedname = getIntent().getStringExtra("advancedname");
        tableNameId = getIntent().getStringExtra("tableNameId");
        isopenoutsideex = getIntent().getStringExtra("isopenoutsideex");
        outsideexurl = getIntent().getStringExtra("outsideexurl");
        laiyuan = getIntent().getBooleanExtra("laiyuan", false);
        assetColumnId = getIntent().getStringExtra("zccolumnId");
        json = getIntent().getStringExtra("json");
        ticket_create_unique_id = getIntent().getStringExtra("ticket_create_unique_id");
        // These serializable extras replace the field initializers, so the caller must supply all
        // three.
        infomap = (List<Map<String, Object>>) getIntent().getSerializableExtra("infomap");
        map = (Map<String, Map<String, String>>) getIntent().getSerializableExtra("map");
        assetAttribute = (Map<String, Map<String, Boolean>>) getIntent().getSerializableExtra("assetAttribute");
        // super.onCreate runs only after every extra has been read into the fields.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        View status_bar_fix = findViewById(R.id.status_bar);
        // Sizes the placeholder view to the status bar height, since the bar was made transparent
        // in onCreate.
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar_fix);
        dayinying = findViewById(R.id.dayinying);
        piliangxiugai = findViewById(R.id.piliangxiugai);
        tijiaolay = findViewById(R.id.tijiaolay);
        submitButton = (TextView) findViewById(R.id.tijiao);
        submitButton.setOnClickListener(this);
        ticket_commit_text = (TextView) findViewById(R.id.ticket_commit_text);
        ticket_commit_text.setOnClickListener(this);
        delete = (TextView) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.check);
        checkBox.setOnClickListener(this);
        xuanzecount = (TextView) findViewById(R.id.xuanzecount);
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goButton = findViewById(R.id.go);
        cancelButton = (TextView) findViewById(R.id.quxiao);
        // Leaves batch mode: hides the batch bar, shows the submit bar again, turns off the
        // adapter's edit mode, greys the delete button and clears the selection. Handler message 3
        // performs the same reset after a removal.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                piliangxiugai.setVisibility(View.GONE);
                tijiaolay.setVisibility(View.VISIBLE);
                goButton.setVisibility(View.VISIBLE);
                workSpareFormAdapter.setBianJi(false);
                cancelButton.setVisibility(View.GONE);
                delete.setBackgroundResource(R.drawable.ticketdeletebutfa);
                ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
                xuanzecount.setText("已选0个");
                delete.setTextColor(Color.parseColor("#A2A2A2"));
                checkBox.setChecked(false);
                list.clear();
            }
        });
        workSpareinfo = (PullToRefreshListView) findViewById(R.id.work_spareinfo);

        tintDialog = new TintDialog2(SelectedBalanceSheet.this);

        // The adapter gets the same listmap and infomap objects. getTemplate later replaces
        // listmap, so handler messages pass the current lists into the adapter again.
        workSpareFormAdapter = new WorkSpareSheetAdapter(this, getLayoutInflater(), listmap, infomap, tableNameId, true, advancedname, rowId, true,ticket_create_unique_id,assetAttribute,assetColumnId,"");
        // When type is true, the callback reports a checkbox toggle for rowId. When it is false,
        // the callback asks to delete that single row.
        workSpareFormAdapter.setButreturn(new WorkSpareSheetAdapter.Butreturn() {
            @Override
            public void back(String rowId, int position, boolean type, boolean check) {
                if (type) {
                    if (check) {
                        list.add(rowId);
                    }else {
                        // remove(Object) drops the first matching id, which undoes the add made by
                        // the earlier tick of the same row.
                        list.remove(rowId);
                    }
                    // Everything counts as selected when the id count equals the row count. For
                    // example, with 3 rows and 3 ticks the select-all box turns on and the delete
                    // button turns blue; unticking one leaves 2, which clears the box but keeps
                    // the button active.
                    if (list.size()==infomap.size()) {
                        checkBox.setChecked(true);
                        delete.setTextColor(Color.parseColor("#006EFF"));
                        xuanzecount.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan), list.size())));
                        delete.setBackgroundResource(R.drawable.ticketdeletebut);
                        ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_item);
                    } else {
                        checkBox.setChecked(false);
                        if (list.size()>0) {
                            delete.setBackgroundResource(R.drawable.ticketdeletebut);
                            ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_item);
                            delete.setTextColor(Color.parseColor("#006EFF"));
                            xuanzecount.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan), list.size())));
                        }else {
                            delete.setBackgroundResource(R.drawable.ticketdeletebutfa);
                            ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
                            xuanzecount.setText("已选0个");
                            delete.setTextColor(Color.parseColor("#A2A2A2"));
                        }
                    }
                }else {
                    //删除
                    if (assetAttribute.get(assetColumnId).get("enable")) {
                        // A single-row delete keeps isdelete false. It records the index and
                        // appends the id, so handler message 3 removes the row by index and a
                        // cancel pops the id again.
                        postion = position;
                        list.add(rowId);
                        tint2();
                    }else {
                        Utils.showShortToast(MyApplication.getContext(),  "不可删除");
                    }
                }
            }
            @Override
            public void onLongClic() {
                goButton.setVisibility(View.GONE);
                piliangxiugai.setVisibility(View.VISIBLE);
                tijiaolay.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
            }
        });
        // The adapter is attached before the template request starts, so handler message 8 always
        // has an adapter to update.
        workSpareinfo.setAdapter(workSpareFormAdapter);
        getTemplate();
    }

    @OnClick({R.id.goback, R.id.go,R.id.check})
    public void onViewClicked(View view) {
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check:
                // Select-all rebuilds the selection from each row's "_id" in order, so it then
                // holds exactly one id per row.
                if (checkBox.isChecked()) {
                    list.clear();
                    for (int i = 0; i <infomap.size() ; i++) {
                        list.add(Utils.valueOf(infomap.get(i).get("_id")));
                    }
                    workSpareFormAdapter.setquanxuan();
                    delete.setBackgroundResource(R.drawable.ticketdeletebut);
                    ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_item);
                    delete.setTextColor(Color.parseColor("#006EFF"));
                    xuanzecount.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan), list.size())));
                } else {
                    list.clear();
                    // Unchecking clears every selection and asks the adapter to redraw through
                    // ref.
                    workSpareFormAdapter.ref();
                    delete.setBackgroundResource(R.drawable.ticketdeletebutfa);
                    ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
                    xuanzecount.setText("已选0个");
                    delete.setTextColor(Color.parseColor("#A2A2A2"));
                }
                break;
            case R.id.ticket_commit_text:
                // Batch editing needs the "edit" flag and at least one selected row. It opens
                // FormSetings with request code 3, and onActivityResult applies the returned
                // fields. dayinying stays visible until any result comes back.
                if (assetAttribute.get(assetColumnId).get("edit")) {
                    if (list.size()>0) {
                        dayinying.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(SelectedBalanceSheet.this, FormSetings.class);
                        intent.putExtra("columnId",assetColumnId);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("listmap", (Serializable) listmap);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 3);
                    } else {
                        Utils.showLongToast(SelectedBalanceSheet.this, "最少选择一条表单");
                    }
                }else {
                    Utils.showLongToast(SelectedBalanceSheet.this, "不可修改");
                }
                break;
            case R.id.tijiao:
                // The progress dialog is built on the UI thread before the worker starts, so
                // statusText, digimage and digpro exist when m_handler reports the outcome.
                tintDialog("提交中...");
                submit();
                break;
            case R.id.delete:
                // A batch delete sets isdelete so that handler message 3 removes rows by id rather
                // than by postion.
                if (assetAttribute.get(assetColumnId).get("enable")) {
                    //删除
                    if (list.size() > 0) {
                        isdelete = true;
                        tint2();
                    } else {
                        Utils.showShortToast(MyApplication.getContext(), getString(R.string.zuishaoxuanyitiao));
                    }
                }else {
                    Utils.showShortToast(MyApplication.getContext(), "不可编辑");
                }
                break;
        }
    }

    /**
     * Builds a modal progress dialog sized to 57% of the screen width; on a 1080 px wide display,
     * 1080 × 0.57 = 615.6, which is cast down to 615 px. Back and outside touches cannot close it.
     * It stores the text, image and progress views that m_handler later updates.
     */
    private void tintDialog(String string) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogview = inflater.inflate(R.layout.login_dialog, null);
        dialog1 = new AlertDialog.Builder(this).setView(dialogview).show();

        Window window = dialog1.getWindow();
        Display d = getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = (int) (d.getWidth() * 0.57);
        window.setAttributes(lp);
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.setCancelable(false);

        dialog1.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);

        statusText = (TextView) dialogview.findViewById(R.id.text2);
        digimage = (ImageView) dialogview.findViewById(R.id.imageto);
        digpro = (ProgressBar) dialogview.findViewById(R.id.reg_req_code_gif_view);
        statusText.setText(string);
    }

    /**
     * Posts the whole row list on a worker thread and reports back through m_handler with message
     * 3, 4 or 5. Credentials and identifiers go in the query string, and the rows go in the body.
     */
    private void submit() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String app = APIddress.GONGDAN + APIddress.ASSETMODIFYADDLIST + "user_name=" + LoginMessage.getInstance().username
                        + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&form_type=2&table_id="
                        + tableNameId + "&source=ticket&ticket_id=" + rowId + "&column_name=" + advancedname + "&column_id=" + assetColumnId + "&ticket_create_unique_id=" + ticket_create_unique_id;
                Map<String, Object> mapinfo = new HashMap<>();
                mapinfo.put("assetTableData", infomap);
                String data = JsonUtil.objectToString(mapinfo);
                // The ticket info is spliced in just before the last character of the serialized
                // map, which must therefore be its closing brace. For example,
                // {"assetTableData":[...]} becomes {"assetTableData":[...],"ticketInfo":<json>}.
                // This stays valid only if json holds a JSON value.
                StringBuffer stringBuffer = new StringBuffer(data);
                stringBuffer.insert(data.length() - 1,",\"ticketInfo\":"+json);
                data = stringBuffer.toString();
                // log only the endpoint, not the credentials in the query
                System.out.println("提交的接口=" + APIddress.GONGDAN + APIddress.ASSETMODIFYADDLIST);
                String res = RequsetManagerApp.getInstance().post(app, data);
                System.out.println("提交数据=" + data);
                // An empty response is reported as a network error.
                if (res.equals("")) {
                    m_handler.sendEmptyMessage(3);
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // The "code" field is read through its string form, so a number or a
                        // numeric string both parse. Zero means success; any other value shows the
                        // server's "message" through message 5.
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code==0) {
                            m_handler.sendEmptyMessage(4);
                        } else {
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("string",String.valueOf(jsonObject.get("message")));
                            msg.what = 5;
                            msg.setData(b);
                            m_handler.sendMessage(msg);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                        m_handler.sendEmptyMessage(3);
                    }
                }
            }
        }).start();
    }
    /**
     * List-side handler. Message 8 follows the template load, and 3 applies a confirmed removal.
     * Messages 4 and 6 show failure text, 5 closes tintDialog, and 1, 2, 7 and 9 refresh the list
     * or end the pull-to-refresh animation.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                workSpareFormAdapter.res(listmap,infomap);
                workSpareinfo.onRefreshComplete();
            } else if (msg.what == 2) {
                Utils.showLongToast(MyApplication.getContext(), getString(R.string.meiyougengduoshuju));
                workSpareinfo.onRefreshComplete();
            } else if (msg.what==3) {
                // The success text is shown first, and message 5 closes tintDialog one second
                // later.
                tintDialog.setInfoSuccess(getString(R.string.shanchuchenggong));
                handler.sendEmptyMessageDelayed(5,1000);
                // A batch delete removes each row whose "_id" equals a selected id. A single
                // delete removes the row at postion.
                if (isdelete) {
                    for (int j = 0; j <list.size() ; j++) {
                        for (int i = 0; i < infomap.size(); i++) {
                            if (infomap.get(i).get("_id").equals(list.get(j))) {
                                infomap.remove(i);
                            }
                        }
                    }
                }else {
                    infomap.remove(postion);
                }
                // After the removal, isdelete is reset and the reduced list is broadcast as a type
                // 6 event. The screen then returns to its normal, non-batch state in the same way
                // as the cancel button.
                isdelete = false;
                ZichanAddEvent formevent = new ZichanAddEvent();
                formevent.addlist = infomap;
                formevent.type = 6;
                EventBus.getDefault().post(formevent);
                workSpareFormAdapter.res(listmap,infomap);
                piliangxiugai.setVisibility(View.GONE);
                tijiaolay.setVisibility(View.VISIBLE);
                goButton.setVisibility(View.VISIBLE);
                workSpareFormAdapter.setBianJi(false);
                cancelButton.setVisibility(View.GONE);
                delete.setBackgroundResource(R.drawable.ticketdeletebutfa);
                ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
                xuanzecount.setText("已选0个");
                delete.setTextColor(Color.parseColor("#A2A2A2"));
                checkBox.setChecked(false);
                list.clear();
            } else if (msg.what==4) {
                tintDialog.setInfo(getString(R.string.shanchushibai));
                handler.sendEmptyMessageDelayed(5,1000);
            } else if (msg.what==5) {
                tintDialog.diss();
            } else if (msg.what==6) {
                tintDialog.setInfo(getString(R.string.network_anomalies));
                handler.sendEmptyMessageDelayed(5,1000);
            } else if (msg.what==7) {
                workSpareinfo.onRefreshComplete();
            } else if (msg.what==8) {
                // Sent once the template has loaded. If select-all is on and the selection holds
                // more ids than there are rows, it is rebuilt from the rows and passed with true.
                // If it holds fewer, it is passed with false. If the counts are equal, sdd is
                // skipped. For example, 5 selected ids against 4 rows are rebuilt to 4.
                if (checkBox.isChecked()) {
                    if (list.size()>infomap.size()) {
                        list.clear();
                        for (int i = 0; i < infomap.size(); i++) {
                            list.add(Utils.valueOf(infomap.get(i).get("_id")));
                        }
                        workSpareFormAdapter.sdd(listmap, infomap, list, true);
                    }else if (list.size()<infomap.size()) {
                        workSpareFormAdapter.sdd(listmap, infomap, list, false);
                    }
                } else {
                    workSpareFormAdapter.sdd(listmap, infomap, list, false);
                }
                workSpareinfo.onRefreshComplete();
            } else if (msg.what==9) {
                workSpareFormAdapter.sdd(listmap,infomap,list,false);
                workSpareinfo.onRefreshComplete();
            }
            return false;
        }
    });

    /**
     * Copies the given rows into infomap rather than replacing it, so the list object shared with
     * the adapter stays the same. Before initView has built the adapter, only the data is updated.
     */
    public void res(List<Map<String,Object>> list) {
        infomap.clear();
        infomap.addAll(list);
        if (workSpareFormAdapter!=null) {
            workSpareFormAdapter.res(listmap,list);
        }
    }
    /**
     * Fetches the column template on a worker thread. For the asset column, each hidden-field
     * entry marks the first template column with the same columnName, for example "price" -> "1"
     * sets isHide "1" on the price column. Names with no match are skipped. Message 8 then hands
     * the result to the UI thread.
     */
    public void getTemplate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                listmap = getNetWork.getTemplate(rowId, tableid, columnId,type,tableNameId);
                if (map.containsKey(assetColumnId)) {
                    for (Map.Entry<String, String> entry : map.get(assetColumnId).entrySet()) {
                        System.out.println("key = " + entry.getKey() + ", value = " + entry.getValue());
                        for (int i = 0; i < listmap.size(); i++) {
                            Map<String, String> stringMap = listmap.get(i);
                            String name = stringMap.get("columnName");
                            if (entry.getKey().equals(name)) {
                                stringMap.put("isHide",entry.getValue());
                                break;
                            }
                        }
                    }
                }
                handler.sendEmptyMessage(8);
            }
        }).start();
    }

    /**
     * A type 8 event replaces the row at the event's position with its addinfo, then rebroadcasts
     * the whole list as a type 6 event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(final ZichanAddEvent formevent) {
        if (formevent.type == 8) {
            infomap.set(formevent.position, formevent.addinfo);
            workSpareFormAdapter.res(listmap,infomap);
            ZichanAddEvent event = new ZichanAddEvent();
            event.addlist = infomap;
            event.type = 6;
            EventBus.getDefault().post(event);
        }
    }
    /**
     * dayinying is hidden on every return. Request 10 appends the returned rows. Request 20
     * replaces the row at the returned position, which defaults to -1 when the extra is absent.
     * Request 3 applies a batch edit.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dayinying.setVisibility(View.GONE);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            List<Map<String,Object>> list = (List<Map<String,Object>>) data.getSerializableExtra("info");
            this.infomap.addAll(list);
            this.workSpareFormAdapter.res(listmap,this.infomap);
        } else if (requestCode == 20 && resultCode == RESULT_OK) {
            Map<String,Object> map = (Map<String ,Object>)data.getSerializableExtra("map");
            int postion = data.getIntExtra("position",-1);
            infomap.set(postion,map);
            workSpareFormAdapter.res(listmap,infomap);
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // The returned field map is merged into every selected row, matched on "_id". For
            // example, with selection {a1, a3} and {"status":"ok"}, only rows a1 and a3 get status
            // ok. The toast appears only when at least one field came back.
            Map<String, Object> map = (Map<String, Object>) data.getSerializableExtra("map");
            if (map.size()>0) {
                Utils.showShortToast(MyApplication.getContext(), "修改成功");
            }
            for (Map<String, Object> objectMap:infomap) {
                for (int i = 0; i <list.size() ; i++) {
                    if (objectMap.get("_id").equals(list.get(i))) {
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            objectMap.put(entry.getKey(),entry.getValue());
                        }
                    }
                }
            }
            // The edited list is broadcast as type 6, and resall redraws every row with the
            // updated data.
            ZichanAddEvent formevent = new ZichanAddEvent();
            formevent.addlist = infomap;
            formevent.type = 6;
            EventBus.getDefault().post(formevent);
            workSpareFormAdapter.resall(listmap,infomap);
        }
    }

    /**
     * Allows pulling from both ends. The two booleans of getLoadingLayoutProxy choose which
     * loading layouts receive these labels.
     */
    public void initRefreshListView(PullToRefreshListView listView) {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(false, true);
        startLabels.setPullLabel(getString(R.string.xialashuoxin));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(getString(R.string.zhengzaishuaxin));// 刷新时
        startLabels.setReleaseLabel(getString(R.string.fangkaishuaxin));// 下来达到一定距离时，显示的提示
    }
    @Override
    public void onDestroy() {
        // Pending messages on handler are dropped, so a delayed message 5 cannot reach a destroyed
        // screen. Then the collector and EventBus registrations from onCreate are undone.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        ActivityColleror2.removeActivitymain(this);
        ActivityColleror.removezichan(this);
        EventBus.getDefault().unregister(this);
    }
    /**
     * Asks for confirmation before a removal, in a dialog sized to 77% of the screen width.
     * Outside touches do not close it, but the back key or the cancel text cancels it.
     */
    public void tint2() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogview = inflater.inflate(R.layout.tishikuangda, null);
        dialog = new AlertDialog.Builder(this).setView(dialogview).show();
        Window window = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (d.getWidth() * 0.77);


        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // On cancel, a single delete removes the id that the adapter callback appended,
                // which restores the earlier selection. A batch cancel keeps the selection and
                // only resets isdelete.
                if (!isdelete && !list.isEmpty()) {
                    list.remove(list.size() - 1);
                }
                isdelete = false;
            }
        });

        window.setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView queding = (TextView) dialogview.findViewById(R.id.queding);
        TextView text2 = (TextView) dialogview.findViewById(R.id.text2);
        text2.setText("确定删除所选表单吗?");
        TextView text3 = (TextView) dialogview.findViewById(R.id.text3);
        text3.setText("删除后不可恢复,请谨慎操作!");

        TextView quxiao = (TextView) dialogview.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the cancel listener, so the appended id stays selected.
                // tintDialog then shows the deleting state, and handler message 3 removes the rows
                // from the local list.
                dialog.dismiss();
                tintDialog.tintDialog(getString(R.string.shanchuzhong));
                handler.sendEmptyMessage(3);
            }
        });

    }
}
