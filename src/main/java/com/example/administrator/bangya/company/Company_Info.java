/*
 * Shows one customer's record as a form built at runtime from a server template, lets a permitted
 * user edit and submit it, and lists the customer's asset statement below it. The record values
 * are fetched first into columnInfos, then the template into list, and only then does createLayout
 * turn each template entry into a widget seeded from columnInfos. Widgets and pickers write edits
 * back into columnInfos, through callbacks or through onActivityResult keyed by column name.
 * Network work runs on plain threads, and all results reach the UI through m_handler, either by
 * message number or by posted Runnable.
 */
package com.example.administrator.bangya.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Company_asstes_adapter;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.InitOptionData;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceInfo;
import com.example.modlue.visittask_modlue.visittask.workorder.Company_soalist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also serves as the click listener for the return_door and bianji views. It expects
 * intent extras uid and name plus several flags (laiyuan, edit_authority and the is_* values),
 * which initView compares with "0", "1" or "baidumap" to decide visibility and editing rights.
 */
public class Company_Info extends BaseActivity implements View.OnClickListener {
    /**
     * Date fields keyed by column name; the Timeselector callback in getinfo updates the entry
     * whose key equals timetags.
     */
    private Map<String, DateSelected> dates = new HashMap<>();
    /**
     * Province/city fields keyed by column name, matched against dropdowntags when the province
     * picker returns.
     */
    private Map<String, DateSelected> xialaliebiao = new HashMap<>();
    /**
     * Work_xiala fields keyed by column name; onActivityResult sets the chosen text on the entry
     * named by the Unique extra.
     */
    private Map<String, Work_xiala> xialaliebiaos = new HashMap<>();
    /**
     * Text_custom widgets by column name, added by createLayout in each case that builds one;
     * edits reach columnInfos through the widgets' callbacks rather than through this map.
     */
    private Map<String, Text_custom> textType = new HashMap<>();
    private Timeselector timeselector;
    private InitOptionData initOptionData;
    /**
     * Template entries in server order, one map per column with every value held as text; keys
     * read include columnName, columnTitle, columnType, required, readOnly, options and extraData.
     * createLayout and setINfo both walk it in order.
     */
    public List<Map<String, String>> list = new ArrayList<>();
    private Map<String, Code> codes = new HashMap<>();
    private List<String> fujian = new ArrayList<>();
    private Map<String, AdvancedCheckbox> advancedCheckboxMap = new HashMap<>();
    private Map<String, Cascade> cascadeMap = new HashMap<>();
    private Map<String, Address_custom> address_customHashMap = new HashMap<>();
    private LinearLayout linearLayout;
    private String uid;
    private TextView title;
    /**
     * Current record values keyed by column name, and the object setINfo serializes and sends.
     * gettemp replaces the instance, but the widget callbacks read the field each time they run,
     * so they write into whichever map is current. Values may be strings, lists or maps depending
     * on which widget last wrote them.
     */
    Map<String, Object> columnInfos = new LinkedHashMap<>();
    /**
     * Province and city tree used by the 省市 case and the province picker; onCreate replaces it
     * with the cached JSON when one exists, otherwise this empty instance stays.
     */
    public ProvinceAndCity provinceAndCity = new ProvinceAndCity();
    private View return_door;
    private ProgressBar companyprogress;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String name;
    private TextView bianji;
    /**
     * Permission and origin flags copied from the intent in onCreate; each is null when its extra
     * is absent.
     */
    private String edit_authority, is_service, is_group, laiyuan, is_tag, is_subgroup;
    /**
     * Column name of the field whose picker is open, set just before the picker is shown and
     * compared in that picker's return callback.
     */
    private String timetags, dropdowntags;
    private TintDialog2 tintDialog;
    /**
     * Set in initView from the role checks; gates the bianji submit and feeds the readonly
     * argument computed for each form row in createLayout.
     */
    private boolean isRead;
    private RecyclerView recyclerView;
    /**
     * Shared with company_asstes_adapter, so it is only changed on the main thread before message
     * 9 refreshes the adapter.
     */
    private List<Company_soalist> soalist = new ArrayList<>();
    private Company_asstes_adapter company_asstes_adapter;
    private List<ProvinceInfo> provinces;
    /**
     * Last ids chosen in the province picker; the same ids are written into columnInfos as area
     * and area2.
     */
    private String cityId, provinceId;
    private View status_bar;
    /**
     * Main-thread dispatcher keyed by msg.what: 1 closes tintDialog, 2 and 4 show a submit failure
     * (generic or server text), 3 shows success and rebuilds the form, 5 and 7 report load
     * failures, 6 builds the form once the template arrives, 8 reports an asset-list failure and 9
     * refreshes the asset adapter. It is created during activity construction on the main thread,
     * so it runs there.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                tintDialog.diss();
            } else if (msg.what == 2) {
                tintDialog.setShibai(MyApplication.getContext().getString(R.string.network_anomalies));
                // Messages 2, 3 and 4 all schedule message 1, so the result stays visible for 1500
                // ms before the dialog closes.
                m_handler.sendEmptyMessageDelayed(1, 1500);
            } else if (msg.what == 3) {
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.tijiaochenggong));
                // After a successful save the form is rebuilt from the in-memory template and
                // columnInfos; nothing is fetched again.
                bianji.setText(MyApplication.getContext().getString(R.string.bianji));
                createLayout();
                m_handler.sendEmptyMessageDelayed(1, 1500);
            } else if (msg.what == 4) {
                Bundle bundle = msg.getData();
                String mag = bundle.getString("string");
                tintDialog.setShibai(mag);
                m_handler.sendEmptyMessageDelayed(1, 1500);
            } else if (msg.what == 5) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
                companyprogress.setVisibility(View.GONE);
                // Both the first-load progress bar and the pull-to-refresh indicator are stopped,
                // since either can have started this load.
                swipeRefreshLayout.setRefreshing(false);
            } else if (msg.what == 6) {
                companyprogress.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                createLayout();
            } else if (msg.what == 7) {
                companyprogress.setVisibility(View.GONE);
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 8) {
                companyprogress.setVisibility(View.GONE);
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.huoqukehuzichanbiao));
            } else if (msg.what == 9) {
                // soalist was refilled by a Runnable posted just before this message was sent, and
                // the handler runs its queue in order, so the adapter sees the new rows.
                company_asstes_adapter.ref(soalist, uid, "", name, "");
                swipeRefreshLayout.setRefreshing(false);
            }
            // Returning false lets Handler.handleMessage run as well; on a plain Handler it does
            // nothing.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // "-1" is the default returned when no cached province/city JSON is stored, and in that
        // case provinceAndCity stays the empty instance from field initialization.
        String value = MyApplication.getContext().getSharedPreferences("TheDoor", Context.MODE_PRIVATE).getString("value", "-1");
        if (!value.equals("-1")) {
            provinceAndCity = JsonUtil.parser(value, ProvinceAndCity.class);
        }
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_company__info);
        status_bar = findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        // Registers this activity with ActivityColleror2; onDestroy removes it again.
        ActivityColleror2.addActivitymain(this);
        // uid identifies the customer for getCompanyInfo, getCompanyTemp and modifyCompany, and is
        // handed to the asset adapter on message 9.
        uid = getIntent().getStringExtra("uid");
        name = getIntent().getStringExtra("name");
        laiyuan = getIntent().getStringExtra("laiyuan");
        is_service = getIntent().getStringExtra("is_service");
        is_group = getIntent().getStringExtra("is_group");
        is_tag = getIntent().getStringExtra("is_tag");
        edit_authority = getIntent().getStringExtra("edit_authority");
        is_subgroup = getIntent().getStringExtra("is_subgroup");

        // Configures the image selector library to load images through Glide.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context)
                        .load(path)
                        .into(imageView);
            }
        });
        // Starts the record-then-template load chain; the form itself is only built when message 6
        // arrives.
        getCompanyInfo();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        linearLayout = (LinearLayout) findViewById(R.id.LinearLayout_main);
        companyprogress = (ProgressBar) findViewById(R.id.companyprogress);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pull-to-refresh reloads both the record chain and the asset list; messages 5, 6 and 9
        // clear the refreshing state.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCompanyInfo();
                getComStatementofassets();
            }
        });
        return_door = findViewById(R.id.return_door);
        return_door.setOnClickListener(this);
        bianji = (TextView) findViewById(R.id.bianji);
        // bianji is made visible only when edit_authority is "0"; a laiyuan of "baidumap" hides it
        // again whatever edit_authority says.
        if (edit_authority != null) {
            if (edit_authority.equals("0")) {
                bianji.setVisibility(View.VISIBLE);
            }
        }
        bianji.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title1);
        title.setText(name);
        if (laiyuan != null) {
            if (laiyuan.equals("baidumap")) {
                bianji.setVisibility(View.GONE);
            }
        }
        tintDialog = new TintDialog2(this);
        recyclerView = (RecyclerView) findViewById(R.id.customer_asset_statement);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off so the asset list does not handle nested scrolling
        // itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        company_asstes_adapter = new Company_asstes_adapter(this, soalist, true, true);
        recyclerView.setAdapter(company_asstes_adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // getinfo creates initOptionData and timeselector, which the 省市 and 日期 field callbacks
        // show when tapped.
        getinfo();
        getComStatementofassets();
        // isRead becomes true when role is "1", editWholeInfo is "1", or any pair holds with both
        // its Role_authority flag and the matching intent flag equal to "1". Example: editGroup
        // "1" with is_group "1" grants editing even if every other flag is "0".
        if (Role_authority.getInstance().role.equals("1") || Role_authority.getInstance().editWholeInfo.equals("1") ||
                (Role_authority.getInstance().editAperson.equals("1") && is_service.equals("1")) || (Role_authority.getInstance().editGroup.equals("1") && is_group.equals("1"))
                || (Role_authority.getInstance().batchTag.equals("1") && is_tag.equals("1"))
                || (Role_authority.getInstance().subordinate_group.equals("1") && is_subgroup.equals("1"))) {
            isRead = true;
        }
    }

    //获取客户资产表
    private void getComStatementofassets() {
        // Fetches the asset list off the main thread. An empty response sends message 8; a
        // non-zero code or a parse error sends nothing, leaving the previous rows and any refresh
        // indicator as they are.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                String string = getNetWork.getComstoass();
                if (string.equals("")) {
                    m_handler.sendEmptyMessage(8);
                } else {
                    try {
                        JSONObject json = new JSONObject(string);
                        // code is read through String.valueOf, so a numeric code and a code given
                        // as text parse the same way.
                        int code = Integer.parseInt(String.valueOf(json.get("code")));
                        if (code == 0) {
                            // The list is cleared only on success, so a failed refresh leaves the
                            // previous rows in place. It is the adapter's list, so it is refilled
                            // on the main thread.
                            final List<Company_soalist> newsoalist = new ArrayList<>();
                            JSONArray array = new JSONArray(json.get("data").toString());
                            for (int i = 0; i < array.length(); i++) {
                                Company_soalist company_soalist = JsonUtil.parser(array.get(i).toString(), Company_soalist.class);
                                newsoalist.add(company_soalist);
                            }
                            m_handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    soalist.clear();
                                    soalist.addAll(newsoalist);
                                }
                            });
                            m_handler.sendEmptyMessage(9);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Only return_door and bianji are wired to this listener. A submit without isRead shows a
     * toast and never opens the dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.return_door) {
            finish();
        } else if (v.getId() == R.id.bianji) {
            if (isRead) {
                // The dialog opens before validation so setINfo can show a missing-field message
                // in it and close it through message 1.
                tintDialog.tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
                setINfo();
            } else {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.ninmeiyoubianjiquanxian));
            }
        }
    }

    //修改客户信息
    public void setINfo() {
        // Walks the template in order and stops at the first required column without a value,
        // showing that column's title in the dialog. A district column is checked through the area
        // value instead of its own key, and "0" also counts as empty there.
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            String required = map.get("required");
            String columnName = map.get("columnName");
            String columnTitle = map.get("columnTitle");
            String columnType = map.get("columnType");
            if (required != null) {
                if (required.equals("1")) {
                    if (columnName.equals("district")) {
                        String distict = valueOf(columnInfos.get("area"));
                        if (distict == null || distict.equals("") || distict.equals("0")) {
                            tintDialog.setInfo(MyApplication.getContext().getString(R.string.qingtianxie) + columnTitle);
                            m_handler.sendEmptyMessageDelayed(1, 1500);
                            return;
                        }
                    } else {
                        // For '高级复选框' columns the value is checked by its printed form: an empty
                        // ArrayList written by onActivityResult prints as "[]", and one holding
                        // only 0 prints as "[0]"; both are rejected.
                        if (columnType.equals("高级复选框")) {
                            String value = valueOf(columnInfos.get(columnName));
                            if (value == null || value.equals("") || value.equals("[]") || value.equals("[0]")) {
                                tintDialog.setInfo(MyApplication.getContext().getString(R.string.qingtianxie) + columnTitle);
                                m_handler.sendEmptyMessageDelayed(1, 1500);
                                return;
                            }
                        } else {
                            // Other required columns fail only when the value is missing or empty
                            // text; valueOf turns a missing key into null.
                            String value = valueOf(columnInfos.get(columnName));
                            if (value == null || value.equals("")) {
                                tintDialog.setInfo(MyApplication.getContext().getString(R.string.qingtianxie) + columnTitle);
                                m_handler.sendEmptyMessageDelayed(1, 1500);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // columnInfos is serialized on the main thread before the worker starts, so edits made
        // while the request is in flight are not sent.
        final String json = JsonUtil.objectToString(columnInfos);
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                String string = getNetWork.modifyCompany(uid, json);
                if (string.equals("")) {
                    m_handler.sendEmptyMessage(2);
                } else {
                    try {
                        // This JSONObject named json shadows the outer string; the request above
                        // has already used the string.
                        JSONObject json = new JSONObject(string);
                        int code = Integer.parseInt(String.valueOf(json.get("code")));
                        if (code == 0) {
                            m_handler.sendEmptyMessage(3);
                        } else {
                            // A non-zero code shows the server's message text through message 4; a
                            // response without a message key throws here and ends in message 2.
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("string", json.get("message").toString());
                            msg.what = 4;
                            msg.setData(bundle);
                            m_handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        m_handler.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    //获取客户信息表内容
    public void getCompanyInfo() {
        // Any failure, whether an empty response, a non-zero code or a parse error, sends message
        // 5, which stops both indicators and shows a toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                String string = getNetWork.getCompanyInfo(uid);
                if (string.equals("")) {
                    m_handler.sendEmptyMessage(5);
                } else {
                    try {
                        JSONObject json = new JSONObject(string);
                        int code = Integer.parseInt(String.valueOf(json.get("code")));
                        if (code == 0) {
                            try {
                                final String data = json.get("data").toString();
                                // Clearing and parsing happen on the main thread, where the widget
                                // callbacks also read and write columnInfos.
                                m_handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        columnInfos.clear();
                                        gettemp(data);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                m_handler.sendEmptyMessage(5);
                            }
                        } else {
                            m_handler.sendEmptyMessage(5);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        m_handler.sendEmptyMessage(5);
                    }
                }
            }
        }).start();
    }

    //获取客户信息模板
    public void getCompanyTemp() {
        // Only an empty response reports a failure (message 7); a non-zero code or a parse error
        // ends without a message, leaving the form and indicators unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                String string = getNetWork.getCompanyTemp(uid);
                if (string.equals("")) {
                    m_handler.sendEmptyMessage(7);
                } else {
                    try {
                        JSONObject json = new JSONObject(string);
                        int code = Integer.parseInt(String.valueOf(json.get("code")));
                        if (code == 0) {
                            try {
                                final String data = json.get("data").toString();
                                m_handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The clear and refill run together in one main-thread
                                        // Runnable, so createLayout and setINfo do not see a
                                        // half-built template.
                                        list.clear();
                                        initworkinfo(data);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Replaces columnInfos with the parsed record, using the map's current runtime class as the
     * target type, and only then requests the template, so the first form build comes after the
     * values are in place.
     */
    public void gettemp(String strings) {
        columnInfos = JsonUtil.parser(strings, columnInfos.getClass());
        getCompanyTemp();
    }


    /**
     * Turns each object in the template array into a LinkedHashMap of key to text, keeping key
     * order and turning nested JSON such as options into its JSON text. Example:
     * {"columnName":"x","options":{"1":"A"}} becomes columnName→"x" and options→"{"1":"A"}". A
     * parse error keeps the entries added so far, and message 6 is sent either way.
     */
    private void initworkinfo(String templi) {
        try {
            JSONArray json = new JSONArray(templi);
            for (int i = 0; i < json.length(); i++) {
                JSONObject json2 = new JSONObject(json.get(i).toString());
                Map<String, String> map = new LinkedHashMap<>();
                Iterator it = json2.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = json2.get(key).toString();
                    map.put(key, value);
                }
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        m_handler.sendEmptyMessage(6);
    }

    //创建动态布局
    private void createLayout() {
        // Rebuilds the whole form each time: existing rows are removed, then each template entry
        // adds a divider and one widget. The widget maps are overwritten per column name, not
        // cleared.
        linearLayout.removeAllViews();
        // Counts entries that have produced a widget so far; only the '下拉列表' case reads it, to
        // skip the divider above the first row.
        int index_tag = 0;
        for (int index = 0; index < list.size(); index++) {
            Map<String, String> map = list.get(index);
            boolean readonly;
            String readOnly = map.get("readOnly");
            // Example: with isRead true, a readOnly of "0" or "" gives true and "1" gives false;
            // with isRead false the result is false for every column. This value is what most
            // widgets receive as their readonly argument.
            boolean isreadonly = isRead;
            if (isreadonly) {
                if (readOnly.equals("0") || readOnly.equals("")) {
                    readonly = true;
                } else {
                    readonly = false;
                }
            } else {
                readonly = false;
            }
            // Dispatch is on the template's columnType; an unknown type adds nothing and leaves
            // index_tag unchanged.
            String columnName = map.get("columnType");
            switch (columnName) {
                /*文本(电话类型)*/
                case "文本(电话类型)":
                    index_tag++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle = map.get("columnTitle");
                    String columnName1 = map.get("columnName");
                    String required1 = map.get("required");
                    // requires is true only when required is exactly "1"; null or any other text
                    // gives false. The same pattern repeats in the cases below.
                    boolean requires;
                    if (required1 != null) {
                        if (required1.equals("1")) {
                            if (required1.equals("1")) {
                                requires = true;
                            } else {
                                requires = false;
                            }
                        } else {
                            requires = false;
                        }
                    } else {
                        requires = false;
                    }

                    // A missing key (null from valueOf) and the literal text "null" both show as
                    // an empty field.
                    String value5 = valueOf(columnInfos.get(columnName1));
                    if (value5 == null || value5.equals("null")) {
                        value5 = "";
                    }

                    Text_custom textcusotm5 = new Text_custom(this, linearLayout, columnTitle, value5, 1, false, false, columnName1, readonly, true, requires, "#333333");
                    textType.put(columnName1, textcusotm5);
                    // Each edit writes straight into columnInfos under the column name the widget
                    // was given as its tag.
                    textcusotm5.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String string) {
                            columnInfos.put(tag, string);
                        }
                    });
                    break;
                /*文本*/
                case "文本":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle1 = map.get("columnTitle");
                    String columnName2 = map.get("columnName");
                    String required2 = map.get("required");
                    boolean requires1;
                    if (required2 != null) {
                        if (required2.equals("1")) {
                            if (required2.equals("1")) {
                                requires1 = true;
                            } else {
                                requires1 = false;
                            }
                        } else {
                            requires1 = false;
                        }
                    } else {
                        requires1 = false;
                    }

                    String value2 = valueOf(columnInfos.get(columnName2));
                    if (value2 != null) {
                        if (value2.equals("null")) {
                            value2 = "";
                        }
                    } else {
                        value2 = "";
                    }
                    Text_custom textcusotm2;
                    // A column titled '服务费余额' is always given false for the readonly argument,
                    // whatever isRead and the column's readOnly say.
                    if (columnTitle1.equals("服务费余额")) {
                        textcusotm2 = new Text_custom(this, linearLayout, columnTitle1, value2, 1, false, false, columnName2, false, true, requires1, "#333333");
                    } else {
                        textcusotm2 = new Text_custom(this, linearLayout, columnTitle1, value2, 1, false, false, columnName2, readonly, true, requires1, "#333333");
                    }
                    textType.put(columnName2, textcusotm2);
                    textcusotm2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String string) {
                            columnInfos.put(tag, string);
                        }
                    });
                    index_tag++;
                    break;
                case "数字":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle3 = map.get("columnTitle");
                    String columnName3 = map.get("columnName");
                    String required3 = map.get("required");
                    boolean requires3;
                    if (required3 != null) {
                        if (required3.equals("1")) {
                            if (required3.equals("1")) {
                                requires3 = true;
                            } else {
                                requires3 = false;
                            }
                        } else {
                            requires3 = false;
                        }
                    } else {
                        requires3 = false;
                    }

                    String value3 = valueOf(columnInfos.get(columnName3));
                    if (value3 != null) {
                        if (value3.equals("null")) {
                            value3 = "";
                        }
                    } else {
                        value3 = "";
                    }
                    Text_custom textcusotm;

                    // '数字' and '小数' differ from the text cases only in the numeric argument and
                    // the two booleans passed to Text_custom.
                    textcusotm = new Text_custom(this, linearLayout, columnTitle3, value3, -1, true, false, columnName3, readonly, true, requires3, "#333333");

                    textType.put(columnName3, textcusotm);
                    textcusotm.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String string) {
                            columnInfos.put(tag, string);
                        }
                    });
                    index_tag++;
                    break;
                case "小数":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle2 = map.get("columnTitle");
                    String columnName4 = map.get("columnName");
                    String required4 = map.get("required");
                    boolean requires2;
                    if (required4 != null) {
                        if (required4.equals("1")) {
                            if (required4.equals("1")) {
                                requires2 = true;
                            } else {
                                requires2 = false;
                            }
                        } else {
                            requires2 = false;
                        }
                    } else {
                        requires2 = false;
                    }

                    String value4 = valueOf(columnInfos.get(columnName4));
                    if (value4 != null) {
                        if (value4.equals("null")) {
                            value4 = "";
                        }
                    } else {
                        value4 = "";
                    }

                    Text_custom textcusotm1 = new Text_custom(this, linearLayout, columnTitle2, value4, -1, false, true, columnName4, readonly, true, requires2, "#333333");
                    textType.put(columnName4, textcusotm1);
                    textcusotm1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String string) {
                            columnInfos.put(tag, string);
                        }
                    });
                    index_tag++;
                    break;
                case "正则表达式":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle16 = map.get("columnTitle");
                    String columnName17 = map.get("columnName");
                    String required17 = map.get("required");
                    boolean requires17;
                    if (required17 != null) {
                        if (required17.equals("1")) {
                            if (required17.equals("1")) {
                                requires17 = true;
                            } else {
                                requires17 = false;
                            }
                        } else {
                            requires17 = false;
                        }
                    } else {
                        requires17 = false;
                    }

                    String value17 = valueOf(columnInfos.get(columnName17));
                    // Here only a missing key becomes empty; a literal "null" value is passed to
                    // the widget as it stands.
                    if (value17 == null) {
                        value17 = "";
                    }

                    Text_custom textcusotm6 = new Text_custom(this, linearLayout, columnTitle16, value17, -1, false, true, columnName17, readonly, true, requires17, "#6e6e6e");
                    textType.put(columnName17, textcusotm6);
                    textcusotm6.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String string) {
                            columnInfos.put(tag, string);
                        }
                    });
                    index_tag++;
                    break;
                case "省市":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String date = map.get("columnTitle");
                    String columnName6 = map.get("columnName");
                    String required6 = map.get("required");
                    // The shown text comes from the area and area2 values, not from this column's
                    // own key.
                    String province = valueOf(columnInfos.get("area"));
                    // This local cityId hides the field of the same name, which the picker
                    // callback sets.
                    String cityId = valueOf(columnInfos.get("area2"));
                    boolean requires6;
                    if (required6 != null) {
                        if (required6.equals("1")) {
                            if (required6.equals("1")) {
                                requires6 = true;
                            } else {
                                requires6 = false;
                            }
                        } else {
                            requires6 = false;
                        }
                    } else {
                        requires6 = false;
                    }
                    String province_name = "";
                    String city_name = "";
                    // Looks up the province whose pId equals area, then within it the city whose
                    // cId equals area2; show_info joins the two names with no separator. Example:
                    // area matching province "P" and area2 matching city "C" shows "PC"; an
                    // unmatched city shows just "P".
                    for (int i = 0; i < provinceAndCity.getProvinces().size(); i++) {
                        if (province != null) {
                            if (provinceAndCity.getProvinces().get(i).getpId().equals(province)) {
                                province_name = provinceAndCity.getProvinces().get(i).getpName();
                                for (int j = 0; j < provinceAndCity.getProvinces().get(i).getCitys().size(); j++) {
                                    if (cityId != null) {
                                        if (provinceAndCity.getProvinces().get(i).getCitys().get(j).cId.equals(cityId)) {
                                            city_name = provinceAndCity.getProvinces().get(i).getCitys().get(j).cName;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    String show_info = province_name + city_name;
                    DateSelected dates1 = new DateSelected(this, linearLayout, date, show_info, columnName6, readonly, false, requires6, "#141F2B");
                    xialaliebiao.put(columnName6, dates1);
                    dates1.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String tag) {
                            // Records which field opened the picker so the shared InitOptionData
                            // callback in getinfo knows which widget to update.
                            dropdowntags = tag;
                            initOptionData.show();
                        }
                    });
                    index_tag++;
                    break;

                case "级联":
                    index_tag++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle8 = map.get("columnTitle");
                    String columnName8 = map.get("columnName");

                    String required8 = map.get("required");
                    boolean requires8;
                    if (required8 != null) {
                        if (required8.equals("1")) {
                            if (required8.equals("1")) {
                                requires8 = true;
                            } else {
                                requires8 = false;
                            }
                        } else {
                            requires8 = false;
                        }
                    } else {
                        requires8 = false;
                    }

                    StringBuffer shop_str = new StringBuffer();
                    // The stored value is serialized back to JSON and read as an array of objects
                    // whose opt texts are joined with "-". Example: [{"opt":"A"},{"opt":"B"}]
                    // shows "A-B". An empty array resets value8 to "", and text that is not an
                    // array leaves the shown text empty.
                    String value8 = JsonUtil.objectToString(columnInfos.get(columnName8));
                    if (value8 != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(value8);
                            if (jsonArray.length() == 0) {
                                value8 = "";
                            }
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject object = new JSONObject(jsonArray.get(j).toString());
                                shop_str.append(object.get("opt").toString());
                                if (j != (jsonArray.length() - 1)) {
                                    shop_str.append("-");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String funding = map.get("options");


                    // Cascade results come back through onActivityResult with request code 150,
                    // which finds this instance in cascadeMap.
                    Cascade cascade = new Cascade(this, linearLayout, value8, "#333333", getLayoutInflater(), null, readonly, requires8, columnTitle8, funding, shop_str.toString(), value8, columnName8, "");
                    cascadeMap.put(columnName8, cascade);


                    break;

                case "复选框":
                    String columnTitle10 = map.get("columnTitle");
                    String columnName10 = map.get("columnName");
                    String required10 = map.get("required");
                    boolean requires10;
                    if (required10 != null) {
                        if (required10.equals("1")) {
                            if (required10.equals("1")) {
                                requires10 = true;
                            } else {
                                requires10 = false;
                            }
                        } else {
                            requires10 = false;
                        }
                    } else {
                        requires10 = false;
                    }
                    // Only "1", ["Y"] and [Y] count as checked; an empty list, any other text or a
                    // missing value gives "0". Checking writes "1" back and unchecking writes "",
                    // so a saved value no longer uses the list form.
                    String value10 = valueOf(columnInfos.get(columnName10));
                    String checkState = "";

                    if (value10 != null) {
                        if (value10.equals("[]")) {
                            checkState = "0";
                        } else if (value10.equals("1")) {
                            checkState = "1";
                        } else if (value10.equals("[\"Y\"]")) {
                            checkState = "1";
                        } else if (value10.equals("[Y]")) {
                            checkState = "1";
                        } else {
                            checkState = "0";
                        }
                    } else {
                        checkState = "0";
                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    Checkbox checkbox1 = new Checkbox(MyApplication.getContext(), linearLayout, columnTitle10, columnName10, checkState, readonly, requires10, getLayoutInflater(), "#333333");
                    checkbox1.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String isCheck, String tag) {
                            String select_value;
                            if (isCheck.equals("1")) {
                                select_value = "1";
                            } else {
                                select_value = "";
                            }
                            columnInfos.put(tag, select_value);
                        }
                    });
                    index_tag++;
                    break;
                case "日期":

                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle6 = map.get("columnTitle");
                    String columnName7 = map.get("columnName");
                    String required7 = map.get("required");
                    boolean requires7;
                    if (required7 != null) {
                        if (required7.equals("1")) {
                            if (required7.equals("1")) {
                                requires7 = true;
                            } else {
                                requires7 = false;
                            }
                        } else {
                            requires7 = false;
                        }
                    } else {
                        requires7 = false;
                    }
                    // A missing date shows empty; the Timeselector callback later writes the
                    // picked day as yyyy-MM-dd text into both the widget and columnInfos.
                    String date_time = valueOf(columnInfos.get(columnName7));
                    if (date_time == null) {
                        date_time = "";
                    }
                    DateSelected dates3 = new DateSelected(this, linearLayout, columnTitle6, date_time, columnName7, readonly, false, requires7, "#141F2B");
                    dates.put(columnName7, dates3);
                    dates3.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String tag) {
                            timetags = tag;
                            timeselector.show();
                        }
                    });
                    index_tag++;
                    break;
                case "附件":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle4 = map.get("columnTitle");
                    String columnName5 = map.get("columnName");

                    List<WorkFIle> workFIleList = new ArrayList<>();

                    // The stored value is serialized; when its text has no "files" substring it
                    // goes to the widget unchanged, otherwise the files array inside the object is
                    // parsed into WorkFIle items and serialized again as a plain list. Example:
                    // {"files":[f1,f2]} reaches the widget as [f1,f2]; a parse error gives an
                    // empty list.
                    String t_file = JsonUtil.objectToString(columnInfos.get(columnName5));
                    Address_custom address_custom;
                    if (!t_file.contains("files")) {
                        address_custom = new Address_custom(this, linearLayout, columnTitle4, "展开", columnName5, readonly, 1, getLayoutInflater(), t_file, true, "#333333");
                    } else {
                        if (t_file != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(JsonUtil.objectToString(columnInfos.get(columnName5)));
                                Object fileObject = jsonObject.get("files");
                                JSONArray jsonArray = new JSONArray(fileObject.toString());
                                workFIleList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    WorkFIle workFIle = JsonUtil.parser(jsonArray.get(i).toString(), WorkFIle.class);
                                    workFIleList.add(workFIle);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        address_custom = new Address_custom(this, linearLayout, columnTitle4, "展开", columnName5, readonly, 1, getLayoutInflater(), JsonUtil.objectToString(workFIleList), true, "#333333");
                    }
                    // Request code 200 results replace this column's value with the returned file
                    // list and refresh this widget through address_customHashMap.
                    address_customHashMap.put(columnName5, address_custom);
                    index_tag++;
                    break;
                case "数据表格":
                    index_tag++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle5 = map.get("columnTitle");
                    String columnName9 = map.get("columnName");
                    // The widget receives the whole template entry as text plus the stored value
                    // and is always built with true as its readonly argument; it is kept in no
                    // map, so no result path updates it.
                    String list_value = list.get(index).toString();
                    String list_name = valueOf(columnInfos.get(columnName9));
                    Address_custom data_table = new Address_custom(this, linearLayout, columnTitle5, list_value, columnName9, true, 2, getLayoutInflater(), list_name, true, "#333333");
                    break;
                case "多行文本":

                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle7 = map.get("columnTitle");
                    String columnName11 = map.get("columnName");
                    String required11 = map.get("required");
                    boolean requires11;
                    if (required11 != null) {
                        if (required11.equals("1")) {
                            if (required11.equals("1")) {
                                requires11 = true;
                            } else {
                                requires11 = false;
                            }
                        } else {
                            requires11 = false;
                        }
                    } else {
                        requires11 = false;
                    }
                    String value7 = valueOf(columnInfos.get(columnName11));
                    if (value7 != null) {
                        if (value7.equals("null")) {
                            value7 = "";
                        }
                    } else {
                        value7 = "";
                    }
                    Text_custom textcusotm4 = new Text_custom(this, linearLayout, columnTitle7, value7, 1, false, false, columnName11, readonly, true, requires11, "#333333");
                    textType.put(columnName11, textcusotm4);
                    textcusotm4.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String string) {
                            columnInfos.put(tag, string);
                        }
                    });
                    index_tag++;
                    break;
                case "评星":
                    index_tag++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle9 = map.get("columnTitle");
                    String columnName12 = map.get("columnName");
                    String extraData12 = map.get("extraData");
                    String required12 = map.get("required");
                    boolean requires12;
                    if (required12 != null) {
                        if (required12.equals("1")) {
                            if (required12.equals("1")) {
                                requires12 = true;
                            } else {
                                requires12 = false;
                            }
                        } else {
                            requires12 = false;
                        }
                    } else {
                        requires12 = false;
                    }
                    // max_xin comes from extraData's type: 1 gives 3, 2 gives 5, any other number
                    // is used directly, and a missing or empty type leaves 0. Example: type "4"
                    // gives 4.
                    int max_xin = 0;
                    Xingxing xingxing = JsonUtil.parser(extraData12, Xingxing.class);
                    if (xingxing != null) {
                        if (xingxing.type != null) {
                            if (!xingxing.type.equals("")) {
                                int xin_style = Integer.parseInt(xingxing.type);
                                if (xin_style == 1) {
                                    max_xin = 3;
                                } else if (xin_style == 2) {
                                    max_xin = 5;
                                } else {
                                    max_xin = xin_style;
                                }
                            }
                        }
                    }
                    // An empty or missing stored rating becomes "0" before Integer.parseInt; the
                    // callback stores the chosen count back as text, so 3 becomes "3".
                    String xing_value = valueOf(columnInfos.get(columnName12));
                    if (xing_value != null) {
                        if (xing_value.equals("")) {
                            xing_value = "0";
                        }
                    } else {
                        xing_value = "0";
                    }
                    int value12 = Integer.parseInt(xing_value);
                    WuXingCustom wuXingCustom = new WuXingCustom(MyApplication.getContext(), linearLayout, columnTitle9, columnName12, "", readonly, value12, max_xin, getLayoutInflater(), requires12, "#333333");
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String tag, int i) {
                            columnInfos.put(tag, "" + i);
                        }
                    });
                    break;
                case "验证码":
                    index_tag++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle13 = map.get("columnTitle");
                    String columnName13 = map.get("columnName");
                    String required13 = map.get("required");
                    boolean requires13;
                    if (required13 != null) {
                        if (required13.equals("1")) {
                            if (required13.equals("1")) {
                                requires13 = true;
                            } else {
                                requires13 = false;
                            }
                        } else {
                            requires13 = false;
                        }
                    } else {
                        requires13 = false;
                    }
                    // The stored value is parsed as a WorkCode; its code is shown, and vercodes
                    // stays true only when the parse succeeds and vrycode is present.
                    WorkCode workCode = JsonUtil.parser(valueOf(columnInfos.get(columnName13)), WorkCode.class);
                    String workCode_string = "";
                    boolean vercodes = true;
                    if (workCode != null) {
                        workCode_string = workCode.code;
                        if (workCode.vrycode == null) {
                            vercodes = false;
                        }
                    } else {
                        vercodes = false;
                    }
                    Code wor = new Code(this, linearLayout, columnTitle13, columnName13, readonly, workCode_string, vercodes, requires13, "#333333");
                    codes.put(columnName13, wor);
                    wor.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String tag, String code) {
                            columnInfos.put(tag, code);
                        }
                    });
                    break;

                case "高级复选框":
                case "客户分组":
                    index_tag++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle14 = map.get("columnTitle");
                    String columnName15 = map.get("columnName");

                    String required15 = map.get("required");
                    boolean required_15;
                    if (required15 != null) {
                        if (required15.equals("1")) {
                            if (required15.equals("1")) {
                                required_15 = true;
                            } else {
                                required_15 = false;
                            }
                        } else {
                            required_15 = false;
                        }
                    } else {
                        required_15 = false;
                    }

                    // 选项显示名 -> 选项值
                    Map<String, String> option_map = new LinkedHashMap<>();
                    String funding1 = map.get("options");
                    if (funding1 != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(funding1);
                            Iterator it = jsonObject.keys();
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                option_map.put(jsonObject.get(key).toString(), key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        funding1 = "";
                    }
                    String value15 = "";
                    String value_json = JsonUtil.objectToString(columnInfos.get(columnName15));
                    if (value_json != null) {
                        value15 = value_json;
                    }
                    // Builds the shown text from the stored list, one display name per matched
                    // value, separated by newlines. Example: options {"a":"Red","b":"Blue"} with
                    // stored ["b","a"] gives "Blue\nRed". A stored value with no matching option
                    // adds nothing, and two options sharing a display name keep only the last key.
                    StringBuffer shop_str1 = new StringBuffer();
                    try {
                        JSONArray jsonArray = new JSONArray(value15);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            for (String option_name : option_map.keySet()) {
                                if (option_map.get(option_name).equals(jsonArray.get(j).toString())) {
                                    if (j == (jsonArray.length() - 1)) {
                                        shop_str1.append(option_name);
                                    } else {
                                        shop_str1.append(option_name);
                                        shop_str1.append("\n");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdvancedCheckbox advancedCheckbox;
                    // Both types build the same widget; '客户分组' additionally calls settype("kehu").
                    // Selections return through request code 70 in onActivityResult, which finds
                    // the widget in advancedCheckboxMap.
                    if (map.get("columnType").equals("高级复选框")) {
                        advancedCheckbox = new AdvancedCheckbox(this, linearLayout, columnTitle14, required_15, "#333333", getLayoutInflater(), readonly, shop_str1.toString(), columnName15, null, funding1, JsonUtil.parserToList(value15), "contac");
                    } else {
                        advancedCheckbox = new AdvancedCheckbox(this, linearLayout, columnTitle14, required_15, "#333333", getLayoutInflater(), readonly, shop_str1.toString(), columnName15, null, funding1, JsonUtil.parserToList(value15), "contac");
                        advancedCheckbox.settype("kehu");
                    }

                    advancedCheckboxMap.put(columnName15, advancedCheckbox);
                    break;
                case "下拉列表":
                    // The only case that checks index_tag, leaving out the divider when this is
                    // the first row.
                    if (index_tag != 0) {
                        new Divder(MyApplication.getContext(), linearLayout);
                    }
                    String columnTitle15 = map.get("columnTitle");
                    String columnName16 = map.get("columnName");
                    String work_kong = "";
                    String required16 = map.get("required");
                    boolean required16s;
                    if (required16 != null) {
                        if (required16.equals("1")) {
                            required16s = true;
                        } else {
                            required16s = false;
                        }
                    } else {
                        required16s = false;
                    }
                    // Maps option key to display name, dropping options whose display name is
                    // empty; the widget itself still receives the full options text.
                    Map<String, String> maps = new LinkedHashMap<>();

                    String options = map.get("options");
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator it = jsonObject.keys();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            String value = jsonObject.get(key).toString();
                            if (!value.equals("")) {
                                maps.put(key, value);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // work_kong is the display name whose key equals the stored value. Example:
                    // options {"1":"A","2":"B"} with stored "2" shows "B"; a stored key not in the
                    // map, or one whose name was empty, shows "".
                    String shop_value = valueOf(columnInfos.get(columnName16));
                    for (String key : maps.keySet()) {
                        if (key.equals(shop_value)) {
                            work_kong = maps.get(key);
                        }
                    }
                    Work_xiala work = new Work_xiala(this, linearLayout, columnTitle15, work_kong, columnName16, readonly, false, required16s, "#333333", options, null, "");
                    xialaliebiaos.put(columnName16, work);

                    index_tag++;
                    break;
            }
        }
    }

    //获取省市信息
    private void getinfo() {
        // provinces is taken once here, so the picker's indexes refer to the tree loaded in
        // onCreate.
        provinces = provinceAndCity.getProvinces();
        initOptionData = new InitOptionData(provinceAndCity, Company_Info.this);
        initOptionData.setSelect_return(new InitOptionData.Select_return() {
            // option1 indexes provinces and option2 indexes that province's cities; a negative
            // option2 stores null for area2, clearing any earlier city. Only the field whose
            // column name equals dropdowntags is updated.
            @Override
            public void back(String show_info, int option1, int option2) {
                for (String tag : xialaliebiao.keySet()) {
                    if (dropdowntags.equals(tag)) {
                        xialaliebiao.get(tag).setText(show_info);
                        provinceId = provinces.get(option1).getpId();
                        columnInfos.put("area", provinceId);
                        if (option2 >= 0) {
                            cityId = provinces.get(option1).getCitys().get(option2).cId;
                            columnInfos.put("area2", cityId);
                        } else {
                            columnInfos.put("area2", null);
                        }
                    }
                }
            }
        });

        timeselector = new Timeselector(Company_Info.this);
        timeselector.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(Date date) {
                // The picked date is applied only to the field named by timetags; getTime is
                // called twice but yields the same text for the widget and for columnInfos.
                for (String tag : dates.keySet()) {
                    if (timetags.equals(tag)) {
                        dates.get(tag).setText(getTime(date));
                        columnInfos.put(tag, getTime(date));
                    }
                }
            }
        });
    }

    /**
     * Formats in the default time zone as zero-padded year-month-day text; a new formatter is
     * built on each call.
     */
    private String getTime(Date data) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(data);
    }


    /**
     * Results from the widgets' own screens arrive here by request code; each carries the column
     * name in its extras, so the value is stored under that name in columnInfos and the matching
     * widget map supplies the view to update.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 80 && resultCode == RESULT_OK) {
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String unique = data.getStringExtra("Unique");
            columnInfos.put(unique, id);
            xialaliebiaos.get(unique).setText(name);
        } else if (requestCode == 70 && resultCode == RESULT_OK) {
            // The raw ArrayList is stored; setINfo later checks it by its printed form, such as
            // "[]" when empty.
            ArrayList<String> value = data.getStringArrayListExtra("value");
            String str = data.getStringExtra("string");
            String advancedname = data.getStringExtra("advancedname");
            columnInfos.put(advancedname, value);
            advancedCheckboxMap.get(advancedname).setTextname(str, value);
        } else if (requestCode == 200) {

            List<WorkFIle> workFIles = (List<WorkFIle>) data.getSerializableExtra("info");
            String columnName = data.getStringExtra("name");
            // The column now holds a List of WorkFIle objects, which createLayout serializes again
            // on the next rebuild.
            columnInfos.put(columnName, workFIles);

            address_customHashMap.get(columnName).setformlayout(JsonUtil.objectToString(workFIles));
        } else if (requestCode == 150 && resultCode == RESULT_OK) {
            SerializableList serializableList = (SerializableList) data.getSerializableExtra("info");
            String columnName = data.getStringExtra("name");
            String str = data.getStringExtra("string");
            Cascade cascade = cascadeMap.get(columnName);
            cascade.setTextView(str);
            // The cascade widget keeps the serialized map as its string, while columnInfos holds
            // the map itself.
            cascade.setString(JsonUtil.objectToString(serializableList.getMap()));
            columnInfos.put(columnName, serializableList.getMap());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from ActivityColleror2 after the base class teardown and drops the shared
        // Utils.toast reference.
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    /**
     * Returns whether the keyboard was hidden; false when the input service is unavailable or
     * nothing was hidden.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {  ///如果是按下的屏幕，不是放开的屏幕，回根据他响应的类型返回true/false~

            View v = getCurrentFocus();  //获取当前控件焦点，具体是哪个位置。
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(this, v)) {
                    //软件盘关闭成功。
                    return true;    //返回true意思就是拦截，不传递给下一个位置，所以就接收不到响应事件了~  所以针对于处理在输入的时候，处理关闭乱象，当然也可以处理别的任务响应
                }
            }
        }
        // Every other touch, including taps inside the focused input and taps that did not hide
        // the keyboard, goes through normal dispatch.
        return super.dispatchTouchEvent(ev);   //用来执行dispatchTouchEvent方法，

    }

    public static boolean isShouldHideInput(View v, MotionEvent event) {  //触摸点在输入框范围之外时返回true
        if (v != null && (v instanceof EditText)) {
            // Uses the focused view's window position and size; the comparisons are strict, so a
            // touch exactly on an edge counts as outside. No focused view, or a focused view that
            // is not an EditText, returns false.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Unlike String.valueOf(Object), which yields "null" for null, this returns null, so callers
     * can tell a missing key from a value.
     */
    public static String valueOf(Object object) {
        if (object == null) return null;
        return object.toString();
    }
}
