/*
 * Shows one customer company's details as a form built at run time from a field template, lets a
 * permitted user edit and submit the values, and lists the company's asset records below it.
 * Worker threads do the network calls and post what-codes to two main-thread handlers: handler
 * drives loading, layout and the submit dialog, while m_handler fills the asset list and dismisses
 * the dialog after a failed required-field check. Loading is chained: getCompanyInfo fills
 * columnInfos with values, then gettemps and getCompanyTemp fetch the template into list, and
 * message 8 makes createLayout draw a widget for each recognised template entry. Edits reach
 * columnInfos through widget callbacks and through results handled in onActivityResult, and
 * setINfo checks required fields before posting columnInfos as JSON.
 */
package com.example.administrator.bangya.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Company_asstes_adapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.UniqueNumberItem;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.utils.CallBack_SystemCall;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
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
 * Handles clicks for two views itself, the back view and the edit view, in onClick; the field
 * widgets report through their own callbacks or through onActivityResult.
 */
public class Company_service_info extends BaseActivity implements View.OnClickListener {
    /**
     * Company id from the intent; the info, template and submit requests use it, and it is also
     * handed to the asset adapter and to the 9位ID widgets.
     */
    private String cId;
    /**
     * Company name from the intent; it is shown as the title, picks the avatar colour and text in
     * setImage, and is passed to the asset adapter and the 9位ID widgets.
     */
    private String name;
    private View return_yingyong;
    private TextView zhanghao;
    private String uid;
    private LinearLayout linearLayout;
    private ProgressBar companyprogress;
    private TextView textimage;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView bianji;
    private View status_bar;
    private AlertDialog dialog;
    private Timeselector timeselector;
    private ProgressBar digpro;
    private ImageView digimage;
    private TextView t2;
    /**
     * Column name of the date field whose picker is open; the DateSelected callback sets it just
     * before timeselector.show(), and the selector's result callback reads it to know which field
     * to update.
     */
    private String timetags;
    private boolean len;
    /**
     * Built in initView from the inflated call layout; the phone widgets' callbacks put the number
     * into MyApplication.phonenumber and then call set() on it.
     */
    CallBack_SystemCall callBack_systemCall;
    private View views;
    /**
     * Whether the user may see or dial protected numbers; the worker in onCreate may set it, but
     * initView then overwrites it with the stored "hasAuthority" preference before handing it to
     * CallBack_SystemCall.
     */
    private boolean ishasAuthority;
    /**
     * True when the current role's flags allow editing this company (computed at the end of
     * initView); createLayout makes fields editable only while it is set, and onClick refuses to
     * submit without it.
     */
    private boolean isRead;
    private RecyclerView recyclerView;
    /**
     * Adapter for the asset list; it is given soalist at construction and refreshed with it
     * through ref() in m_handler.
     */
    private Company_asstes_adapter company_asstes_adapter;
    /**
     * Ownership flags from the intent, each compared with "1" and paired with a role flag in
     * initView's permission check.
     */
    private String is_service;
    private String is_group;
    private String is_tag;
    private String is_subgroup;
    /**
     * Read unconditionally in initView, so the starting intent must supply it; "0" reveals the
     * edit view.
     */
    private String edit_authority;

    /**
     * Four background drawables for the avatar; setImage picks one by taking a hash byte modulo
     * this length.
     */
    int[] colors = new int[]{R.drawable.serviceimageback0bdd3, R.drawable.servieceimagebackd4d19d,
            R.drawable.servieceimageback95d0de, R.drawable.servieceimagebackb6dcca};


    /**
     * Template entries, one string map per field, in server order; createLayout draws from it and
     * setINfo walks it to check required fields.
     */
    public List<Map<String, String>> list = new ArrayList<>();
    /**
     * Current value of each field keyed by column name; getCompanyInfo replaces it, widgets and
     * onActivityResult write into it, and setINfo posts it whole as the request body.
     */
    Map<String, Object> columnInfos = new LinkedHashMap<String, Object>();

    /**
     * Widget registries keyed by column name, filled by createLayout so that onActivityResult and
     * the date selector callback can find the widget to update; a rebuild replaces entries that
     * share a column name.
     */
    private Map<String, Work_xiala> xialaliebiaos = new HashMap<>();
    private Map<String, UniqueNumberItem> nintid = new HashMap<String, UniqueNumberItem>();
    private Map<String, Text_custom> textType = new HashMap<>();
    private Map<String, DateSelected> dates = new HashMap<>();
    private Map<String, Code> codes = new HashMap<>();
    /**
     * Shared with the adapter, so it is refilled in place on the main thread rather than replaced.
     */
    private List<Company_soalist> soalist = new ArrayList<>();
    private Map<String, AdvancedCheckbox> advancedCheckboxMap = new HashMap<>();
    private Map<String, Cascade> cascadeMap = new HashMap<>();                                                 //级联控件的Map集合
    private Map<String, Address_custom> address_customHashMap = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);//设置状态栏全透明
        StatusBarUtil.StatusBarLightMode(this);//设置状态栏白底黑字
        setContentView(R.layout.activity_company_service_info);
        status_bar = (View) findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);

        // Registers this screen with ActivityColleror2; onDestroy removes it again.
        ActivityColleror2.addActivitymain(this);
        Intent intent = getIntent();
        // The intent extras below are read before any view is set up because initView and the
        // permission check depend on them.
        cId = intent.getStringExtra("cId");
        name = intent.getStringExtra("name");//公司的名字
        uid = intent.getStringExtra("uId");//联系人uid

        is_service = intent.getStringExtra("is_service");
        is_group = intent.getStringExtra("is_group");
        is_tag = intent.getStringExtra("is_tag");
        is_subgroup = intent.getStringExtra("is_subgroup");
        edit_authority = intent.getStringExtra("edit_authority");

        // Gives the image selector library a loader that draws images through Glide.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context)
                        .load(path)
                        .into(imageView);
            }
        });

        // Authority check on a worker thread: an empty response leaves ishasAuthority untouched,
        // otherwise it is true only when the response contains that exact JSON fragment; in both
        // cases message 4 then starts loading the page, so the form waits for this call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String Call = RequsetManagerApp.getInstance().getCall();
                if (!Call.equals("")) {
                    if (Call.contains("{\"hasAuthority\":\"1\"}")) {
                        ishasAuthority = true;
                    } else {
                        ishasAuthority = false;
                    }
                }
                handler.sendEmptyMessage(4);
            }
        }).start();


        // The asset list is laid out vertically with nested scrolling turned off, so it scrolls
        // with the page around it.
        recyclerView = (RecyclerView) findViewById(R.id.customer_asset_statement);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter keeps soalist itself. The asset request hands its results to m_handler,
        // which refills that same list and refreshes the adapter.
        company_asstes_adapter = new Company_asstes_adapter(this, soalist, true, false);
        recyclerView.setAdapter(company_asstes_adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // The asset list loads on its own thread, in parallel with the authority check and the
        // form.
        getComStatementofassets();


        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Runs from handler message 4, after the authority worker has finished; it wires the views
        // that message 5, 6 and the submit flow later touch.
        zhanghao = (TextView) findView(R.id.zhanghao);
        zhanghao.setText(name);
        linearLayout = (LinearLayout) findViewById(R.id.LinearLayout_main);
        companyprogress = (ProgressBar) findViewById(R.id.companyprogress);
        textimage = (TextView) findViewById(R.id.textimage);
        return_yingyong = (View) findViewById(R.id.return_yingyong);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pull-to-refresh reloads both the form and the asset list; handler message 5 or 6 stops
        // the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCompanyInfo();
                getComStatementofassets();
            }
        });

        return_yingyong.setOnClickListener(this);
        bianji = (TextView) findViewById(R.id.bianji);
        // The edit view is made visible only for "0"; for any other value it keeps the visibility
        // set in the layout.
        if (edit_authority.equals("0")) {
            bianji.setVisibility(View.VISIBLE);
        }
        bianji.setOnClickListener(this);


        views = getLayoutInflater().inflate(R.layout.calljiemian, null);
        // The saved preference replaces whatever the onCreate worker stored in ishasAuthority, and
        // that value goes to CallBack_SystemCall.
        SharedPreferences userinfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        boolean hasAuthority = userinfo.getBoolean("hasAuthority", false);
        ishasAuthority = hasAuthority;
        callBack_systemCall = new CallBack_SystemCall(views, ishasAuthority, this, textimage);

        timeselector = new Timeselector(this);//获取日期
        // Called with the picked date; it writes the yyyy-MM-dd text into the date widget whose
        // key equals timetags and into columnInfos under the same key, so a later submit sends it.
        timeselector.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(Date date) {
                for (String key : dates.keySet()) {
                    if (timetags.equals(key)) {
                        dates.get(key).setText(getTime(date));
                        columnInfos.put(key, getTime(date));

                    }

                }
            }
        });
        // Editing is allowed when the role is "1", when whole-info editing is granted, or when a
        // scoped right is granted and the matching intent flag says this company falls in that
        // scope; because && short-circuits, an is_* flag is only read when its role flag is "1".
        if (Role_authority.getInstance().role.equals("1") || Role_authority.getInstance().editWholeInfo.equals("1") || (Role_authority.getInstance().editAperson.equals("1") && is_service.equals("1")) || (Role_authority.getInstance().editGroup.equals("1") && is_group.equals("1"))
                || (Role_authority.getInstance().batchTag.equals("1") && is_tag.equals("1")) || (Role_authority.getInstance().subordinate_group.equals("1") && is_subgroup.equals("1"))) {
            isRead = true;

        }

    }


    /**
     * Fetches the asset records on a worker thread and hands them to m_handler; an empty response
     * gives message 8 (a toast), a zero code gives message 9 with the parsed list, and a non-zero
     * code or bad JSON sends nothing and leaves the list as it was.
     */
    private void getComStatementofassets() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                String comstoass = getNetWork.getComstoass();
                if (comstoass.equals("")) {
                    m_handler.sendEmptyMessage(8);

                } else {
                    try {

                        JSONObject jsonObject = new JSONObject(comstoass);
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            // A fresh list is filled on the worker, so soalist, which the adapter
                            // reads, is only changed on the main thread.
                            final List<Company_soalist> fetched = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(jsonObject.get("data").toString());
                            for (int i = 0; i < jsonArray.length(); i++) {

                                Company_soalist company_soalist = JsonUtil.parser(jsonArray.get(i).toString(), Company_soalist.class);
                                fetched.add(company_soalist);

                            }
                            m_handler.obtainMessage(9, fetched).sendToTarget();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();


    }

    /**
     * Blocking call that runs on the caller's thread; getCompanyInfo's worker reaches it through
     * gettemps, so it must not be called on the main thread.
     */
    public void getCompanyTemp() {
        final GetNetWork getNetWork = new GetNetWork();
        String contactsTemp = getNetWork.getContactsTemp(cId);
        // Message 6 is sent before the result is checked, so the spinner and progress bar stop
        // whether or not the template arrived.
        handler.sendEmptyMessage(6);
        // This request reports failure with the text "100" instead of an empty string.
        if (contactsTemp.equals("100")) {
            handler.sendEmptyMessage(7);
        } else {
            try {

                JSONObject jsonObject = new JSONObject(contactsTemp);
                int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                if (code == 0) {
                    // The old template is cleared before initworkinfo appends, so a
                    // pull-to-refresh does not duplicate fields.
                    list.clear();
                    initworkinfo(jsonObject.get("data").toString());


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Main-thread messages: 4 starts loading after the authority check, 5 and 7 report network
     * errors, 6 stops the spinners, 8 builds the form, 9 to 13 show submit outcomes in the dialog
     * from tintDialog, and 10 closes it.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 4) {
                // Loads the form, draws the avatar and wires the views in that order;
                // getCompanyInfo only starts a thread, so its messages arrive after initView has
                // run.
                getCompanyInfo();
                setImage(name);
                initView();

            } else if (msg.what == 5) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
                companyprogress.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

            } else if (msg.what == 6) {
                swipeRefreshLayout.setRefreshing(false);
                companyprogress.setVisibility(View.GONE);

            } else if (msg.what == 7) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 8) {

                createLayout();

            } else if (msg.what == 9)//修改失败
            {

                // Submit failed with no usable response; shows the failure icon and network text
                // in the dialog.
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                digimage.setImageResource(R.mipmap.shibai);
                t2.setText(MyApplication.getContext().getString(R.string.network_anomalies));
                // Each of the submit outcomes 9, 11, 12 and 13 closes the dialog this way after
                // 1.5 seconds.
                handler.sendEmptyMessageDelayed(10, 1500);
            } else if (msg.what == 10) {
                dialog.dismiss();
            } else if (msg.what == 11) {

                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                digimage.setImageResource(R.mipmap.chenggong);
                t2.setText(MyApplication.getContext().getString(R.string.tijiaochenggong));
                // Restores the edit view's label after a successful save.
                bianji.setText(MyApplication.getContext().getString(R.string.bianji));
                // Rebuilds the form from columnInfos, so the widgets show the values just saved.
                createLayout();
                handler.sendEmptyMessageDelayed(10, 1500);

            } else if (msg.what == 12) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                digimage.setImageResource(R.mipmap.shibai);
                // The server's rejection text arrives in the bundle under "string", put there by
                // setINfo's worker.
                Bundle data = msg.getData();
                String string = data.getString("string");
                t2.setText(string);
                handler.sendEmptyMessageDelayed(10, 1500);

            } else if (msg.what == 13) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                digimage.setImageResource(R.mipmap.shibai);
                t2.setText(MyApplication.getContext().getString(R.string.server_error));
                handler.sendEmptyMessageDelayed(10, 1500);

            }
            return false;
        }
    });


    /**
     * A separate what-code space from handler: here 9 means the asset list loaded, not a failed
     * submit.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {


            // Message 1 is scheduled by setINfo when a required field is empty; the dialog check
            // guards against it not having been created.
            if (dialog != null && msg.what == 1) {
                dialog.dismiss();


            } else if (msg.what == 8) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.huoqukehuzichanbiao));

            } else if (msg.what == 9)//客户资产表
            {
                // The list is refilled here on the main thread from the worker's results, and the
                // adapter is refreshed with it.
                soalist.clear();
                // msg.obj is the list built in getComStatementofassets; its items are copied into
                // the shared list before the adapter is refreshed.
                soalist.addAll((List<Company_soalist>) msg.obj);
                company_asstes_adapter.ref(soalist, "", cId, "",name);
            }

            return false;
        }
    });

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.return_yingyong) {

            // Back view: closes the screen through Utils.finish.
            Utils.finish(this);
        } else if (v.getId() == R.id.bianji) {
            if (isRead) {
                // The dialog must exist before setINfo runs, because setINfo writes the
                // missing-field message into its views.
                tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
                setINfo();
            } else {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.ninmeiyoubianjiquanxian));
            }
        }


    }

    /**
     * Starts a worker that fetches the company's field values; an empty response or bad JSON gives
     * message 5, and a zero code goes on to fetch the template on the same worker.
     */
    public void getCompanyInfo() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                String contactsInfo = getNetWork.getContactsInfo(cId);
                if (contactsInfo.equals("")) {
                    handler.sendEmptyMessage(5);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(contactsInfo);
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Clears before gettemps replaces the map, so no value from the
                            // previous load survives.
                            columnInfos.clear();
                            gettemps(data.toString());//列表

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
     * Turns the template JSON array into string maps: each key keeps its value as text, so nested
     * arrays or objects stay JSON text and a JSON null becomes the text "null"; for example
     * {"columnName":"c1","required":"1"} becomes a two-entry map.
     */
    private void initworkinfo(String data) {//列表数据
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int m = 0; m < jsonArray.length(); m++) {
                JSONObject w = new JSONObject(jsonArray.get(m).toString());
                Iterator<String> keys = w.keys();
                Map<String, String> it = new LinkedHashMap<>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String valueput = w.get(key).toString();
                    it.put(key, valueput);


                }
                list.add(it);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even after a parse error, so the form is drawn from whatever entries were parsed
        // before the failure.
        handler.sendEmptyMessage(8);
    }

    /**
     * Parses the values into a map of the same runtime class as the current one, then fetches the
     * template on the same thread, so the values are in place before message 8 triggers the
     * layout.
     */
    public void gettemps(String t) {//字段数据
        columnInfos = JsonUtil.parser(t, columnInfos.getClass());
        getCompanyTemp();

    }


    /**
     * Rebuilds the whole form from list and columnInfos; a switch on columnType creates the widget
     * for each entry, and entries with an unrecognised type add nothing and are not counted in i1.
     */
    private void createLayout() {

        linearLayout.removeAllViews();
        // 已创建的字段数，下拉列表只在非首个字段前加分隔线
        int i1 = 0;
        for (int i = 0; i < list.size(); i++) {
            // A field is editable only while isRead is set and its readOnly is "0" or empty;
            // without isRead every widget is created read-only.
            boolean isedit = false;
            Map<String, String> stringStringMap = list.get(i);
            String readOnly = stringStringMap.get("readOnly");
            if (isRead) {
                if (readOnly.equals("0") || readOnly.equals("")) {
                    isedit = true;
                } else {
                    isedit = false;
                }

            }

            String columnType = stringStringMap.get("columnType");
            // Each branch below reads the same keys, columnTitle, columnName and required, and
            // treats required as true only for "1", so a missing value means not required.
            switch (columnType) {
                case "文本":
                    i1++;
                    // Draws a divider before the widget; the dropdown branch adds its own divider
                    // only after the first field.
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle = stringStringMap.get("columnTitle");
                    String columnName = stringStringMap.get("columnName");
                    String required = stringStringMap.get("required");
                    boolean isrequired = false;
                    if (required != null && required.equals("1")) {
                        if (required.equals("1")) {
                            isrequired = true;
                        }
                    }
                    // Values missing from columnInfos, or stored as the text "null", are shown as
                    // an empty field.
                    Object o = columnInfos.get(columnName);
                    String vlaue = valueOf(o);
                    if (vlaue == null||vlaue.equals("null")) {
                        vlaue = "";
                    }
                    // Text fields whose column name contains "phone" or "mobile" become
                    // dial-capable Phone_Call widgets instead of plain text.
                    if (!columnName.contains("phone") && !columnName.contains("mobile")) {
                        Text_custom text_custom = new Text_custom(this, linearLayout, columnTitle, vlaue, 1, false, false, columnName, isedit, true, isrequired, "#333333");
                        textType.put(columnName, text_custom);
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String id, String text) {
                                columnInfos.put(id, text);
                            }
                        });
                    } else {
                        // The callback's flag separates a dial request (true) from an edit
                        // (false).
                        new Phone_Call(this, linearLayout, columnTitle, vlaue, 1, false, false, columnName, isedit, isrequired, "#333333", columnName, ishasAuthority, false).setReturninter(new Phone_Call.Returninter() {
                            @Override
                            public void ret(String ret, String tag, boolean flag) {
                                // Under secretStatus "1" a user without authority gets a toast and
                                // no call is placed.
                                if (flag && LoginMessage.getInstance().secretStatus.equals("1") && !ishasAuthority) {
                                    Utils.showLongToast(MyApplication.getContext(), "没有权限");
                                } else if (flag) {
                                    if (LoginMessage.getInstance().secretStatus.equals("1")) {
                                        // With secretStatus "1", setQuanxian is called on
                                        // CallBack_SystemCall before the number is handed over.
                                        callBack_systemCall.setQuanxian();
                                    }
                                    MyApplication.phonenumber = ret;
                                    callBack_systemCall.set();
                                } else {
                                    // On an edit, ret carries the column name and tag the new
                                    // value, so the order of the arguments is swapped compared
                                    // with their names.
                                    columnInfos.put(ret, tag);
                                }

                            }
                        });
                    }
                    break;
                case "数字":
                    i1++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle2 = stringStringMap.get("columnTitle");
                    String columnName2 = stringStringMap.get("columnName");
                    String required2 = stringStringMap.get("required");
                    boolean isrequired2 = false;
                    if (required2 != null && required2.equals("1")) {
                        if (required2.equals("1")) {
                            isrequired2 = true;
                        }
                    }
                    Object o2 = columnInfos.get(columnName2);
                    String vlaue2 = valueOf(o2);
                    if (vlaue2 == null||vlaue2.equals("null")) {
                        vlaue2 = "";
                    }
                    // Same text widget, but the -1, true, false arguments set it up for whole
                    // numbers; the decimal and regex branches pass -1, false, true.
                    Text_custom text_custom2 = new Text_custom(this, linearLayout, columnTitle2, vlaue2, -1, true, false, columnName2, isedit, true, isrequired2, "#333333");
                    textType.put(columnName2, text_custom2);
                    text_custom2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String id, String text) {
                            columnInfos.put(id, text);
                        }
                    });
                    break;
                case "小数":
                    i1++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle3 = stringStringMap.get("columnTitle");
                    String columnName3 = stringStringMap.get("columnName");
                    String required3 = stringStringMap.get("required");
                    boolean isrequired3 = false;
                    if (required3 != null && required3.equals("1")) {
                        if (required3.equals("1")) {
                            isrequired3 = true;
                        }
                    }
                    Object o3 = columnInfos.get(columnName3);
                    String vlaue3 = valueOf(o3);
                    if (vlaue3 == null||vlaue3.equals("null")) {
                        vlaue3 = "";
                    }
                    Text_custom text_custom3 = new Text_custom(this, linearLayout, columnTitle3, vlaue3, -1, false, true, columnName3, isedit, true, isrequired3, "#333333");
                    textType.put(columnName3, text_custom3);
                    text_custom3.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String id, String text) {
                            columnInfos.put(id, text);


                        }
                    });
                    break;
                case "日期":
                    i1++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle4 = stringStringMap.get("columnTitle");
                    String columnName4 = stringStringMap.get("columnName");
                    String required4 = stringStringMap.get("required");
                    boolean isrequired4 = false;
                    if (required4 != null && required4.equals("1")) {
                        if (required4.equals("1")) {
                            isrequired4 = true;
                        }
                    }
                    Object o4 = columnInfos.get(columnName4);
                    String vlaue4 = valueOf(o4);
                    if (vlaue4 == null||vlaue4.equals("null")) {
                        vlaue4 = "";
                    }
                    DateSelected dateSelected = new DateSelected(this, linearLayout, columnTitle4, vlaue4, columnName4, isedit, false, isrequired4, "#141F2B");
                    dates.put(columnName4, dateSelected);
                    // The date widget does not write columnInfos itself; it records which field is
                    // open and shows the shared picker, whose callback in initView stores the
                    // chosen date.
                    dateSelected.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String tag) {
                            timetags = tag;
                            timeselector.show();
                        }
                    });

                    break;
                case "下拉列表":
                    // Uses the count of fields created so far; when the dropdown is the first
                    // drawn field, no divider goes above it.
                    if (i1 != 0) {
                        new Divder(MyApplication.getContext(), linearLayout);
                    }
                    i1++;
                    String columnTitle5 = stringStringMap.get("columnTitle");
                    String columnName5 = stringStringMap.get("columnName");
                    String required5 = stringStringMap.get("required");
                    boolean isrequired5 = false;
                    if (required5 != null && required5.equals("1")) {
                        if (required5.equals("1")) {
                            isrequired5 = true;
                        }
                    }
                    Map<String, String> xiala = new LinkedHashMap<>();
                    String optInfos = stringStringMap.get("optInfos");
                    try {


                        // Options come in two forms: optInfos, an array of {optId, optName}
                        // objects, or options, an object keyed by id; both are turned into an
                        // id-to-name map.
                        if (optInfos != null && !optInfos.equals("null")) {
                            JSONArray list = new JSONArray(optInfos);
                            for (int ii = 0; ii < list.length(); ii++) {
                                JSONObject jsonObject2 = new JSONObject(list.get(ii).toString());
                                xiala.put(jsonObject2.get("optId").toString(), jsonObject2.get("optName").toString());
                            }
                            // The array form is rewritten as an id-to-name JSON object, so
                            // Work_xiala receives the same shape in both branches.
                            optInfos = JsonUtil.objectToString(xiala);
                        } else {
                            optInfos = stringStringMap.get("options");
                            JSONObject jsonObjectoptions = new JSONObject(optInfos);
                            Iterator<String> keys = jsonObjectoptions.keys();
                            while (keys.hasNext()) {
                                String id = keys.next();
                                String optName = jsonObjectoptions.get(id).toString();
                                xiala.put(id, optName);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    Object o5 = columnInfos.get(columnName5);
                    String optNamestring = "";
                    String value5 = valueOf(o5);
                    // The stored value is an option id; for example value "3" with options
                    // {"3":"High"} shows "High", and an id not among the options shows an empty
                    // field.
                    for (String keys : xiala.keySet()) {
                        if (keys.equals(value5)) {
                            optNamestring = xiala.get(keys);
                        }
                    }

                    // No callback is registered; a new selection comes back through
                    // onActivityResult request 80, which finds this widget in xialaliebiaos.
                    Work_xiala work_xiala = new Work_xiala(this, linearLayout, columnTitle5, optNamestring, columnName5, isedit, false, isrequired5, "#333333", optInfos, null, "");
                    xialaliebiaos.put(columnName5, work_xiala);
                    break;
                case "高级复选框":
                    i1++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitleadvanced = stringStringMap.get("columnTitle");
                    String columnNameadvanced = stringStringMap.get("columnName");
                    String requiredadvanced = stringStringMap.get("required");
                    boolean isrequiredadvanced = false;
                    if (requiredadvanced != null && requiredadvanced.equals("1")) {
                        if (requiredadvanced.equals("1")) {
                            isrequiredadvanced = true;
                        }
                    }
                    // 选项名 -> 选项id
                    Map<String, String> advancedmap = new LinkedHashMap<>();

                    String optionsadvanced = stringStringMap.get("options");
                    if (optionsadvanced != null) {
                        try {
                            JSONObject jsonObjectadvanced = new JSONObject(optionsadvanced);
                            Iterator<String> keysadvanced = jsonObjectadvanced.keys();
                            while (keysadvanced.hasNext()) {
                                String optId = keysadvanced.next();
                                // The map is inverted compared with the JSON, so two options
                                // sharing a name keep only the id read last.
                                advancedmap.put(jsonObjectadvanced.get(optId).toString(), optId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        optionsadvanced = "";

                    }



                    Object listadvanced = columnInfos.get(columnNameadvanced);
                    StringBuffer bufferadvanced = new StringBuffer();
                    // The stored value is a JSON array of selected option ids; a missing or
                    // unparsable value leaves the display text empty.
                    String value5advanced = JsonUtil.objectToString(listadvanced);
                    if (value5advanced == null) {
                        value5advanced = "";
                    }

                    // Names are joined in the array's order with newlines; for example options
                    // {"a":"Red","b":"Blue"} and value ["b","a"] give "Blue\nRed".
                    try {
                        JSONArray jsonArray = new JSONArray(value5advanced);
                        for (int m = 0; m < jsonArray.length(); m++) {
                            for (String optNameadvanced : advancedmap.keySet()) {
                                if (advancedmap.get(optNameadvanced).equals(jsonArray.get(m).toString())) {
                                    if (m == jsonArray.length() - 1) {
                                        bufferadvanced.append(optNameadvanced);
                                    } else {
                                        bufferadvanced.append(optNameadvanced + "\n");
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Later selections come back through onActivityResult request 70, keyed by
                    // this column name.
                    AdvancedCheckbox itemView = new AdvancedCheckbox(this, linearLayout, columnTitleadvanced, isrequiredadvanced, "#333333", getLayoutInflater(), isedit, bufferadvanced.toString(), columnNameadvanced, null, optionsadvanced, JsonUtil.parserToList(value5advanced), "contac");
                    advancedCheckboxMap.put(columnNameadvanced, itemView);
                    break;
                case "复选框":
                    i1++;
                    String columnNameradio = stringStringMap.get("columnTitle");
                    String columnIdradio = stringStringMap.get("columnName");
                    String requiredradio = stringStringMap.get("required");
                    boolean isrequiredradio = false;
                    if (requiredradio != null && requiredradio.equals("1")) {
                        if (requiredradio.equals("1")) {
                            isrequiredradio = true;
                        }
                    }
                    Object idradio = columnInfos.get(columnIdradio);
                    String state = "0";
                    String valueradio = valueOf(idradio);
                    // The box starts checked only for "1" or ["Y"]; a missing value, "[]" or
                    // anything else leaves it unchecked.
                    if (valueradio != null && !valueradio.equals("[]")) {
                        if (valueradio.equals("1") || valueradio.equals("[\"Y\"]")) {
                            state = "1";
                        } else {
                            state = "0";
                        }

                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    new Checkbox(MyApplication.getContext(), linearLayout, columnNameradio, columnIdradio, state, isedit, isrequiredradio, getLayoutInflater(), "#333333").setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String state, String id) {
                            String value = "";
                            if (state.equals("1")) {
                                value = "1";

                            }

                            // Unchecking stores an empty string rather than "0", and setINfo
                            // treats an empty string as missing, so an unchecked required box
                            // blocks submission.
                            columnInfos.put(id, value);
                        }
                    });


                    break;
                case "验证码":
                    i1++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle6 = stringStringMap.get("columnTitle");
                    String columnName6 = stringStringMap.get("columnName");
                    String required6 = stringStringMap.get("required");
                    boolean isrequired6 = false;
                    if (required6 != null && required6.equals("1")) {
                        if (required6.equals("1")) {
                            isrequired6 = true;
                        }
                    }
                    Object o6 = columnInfos.get(columnName6);
                    String string = valueOf(o6);
                    Boolean isadd = true;
                    // The stored value is parsed as a WorkCode; its code text is shown, and isadd
                    // becomes false when parsing fails or vrycode is null.
                    WorkCode workCode = JsonUtil.parser(string, WorkCode.class);
                    if (workCode != null) {
                        string = workCode.code;
                        if (workCode.vrycode == null) {
                            isadd = false;
                        }
                    } else {
                        isadd = false;
                    }

                    Code code = new Code(this, linearLayout, columnTitle6, columnName6, isedit, workCode != null ? string : "", isadd, isrequired6, "#333333");
                    codes.put(columnName6, code);
                    code.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String tag, String ret) {
                            columnInfos.put(tag, ret);
                        }
                    });
                    break;

                // The stored value is a JSON array of {uniqueNumber, remarks} objects; each
                // becomes a NineBitIDMess, with messageType 2 when editable and 1 when read-only.
                case "9位ID":
                    i1++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnNameid = stringStringMap.get("columnTitle");
                    String columnIdid = stringStringMap.get("columnName");
                    List<NineBitIDMess> niieinfo = new ArrayList<>();
                    Object object6 = columnInfos.get(columnIdid);

                    String string6 = JsonUtil.objectToString(object6);
                    try {
                        JSONArray array = new JSONArray(string6);
                        for (int i2 = 0; i2 < array.length(); i2++) {


                            JSONObject jsonObject1 = new JSONObject(array.get(i2).toString());
                            String uniqueNumber = jsonObject1.getString("uniqueNumber");
                            String remarks = jsonObject1.getString("remarks");
                            NineBitIDMess Messageid = new NineBitIDMess();
                            Messageid.id = uniqueNumber;
                            Messageid.messge = remarks;
                            if (isedit) {
                                Messageid.messageType = 2;
                            } else {
                                Messageid.messageType = 1;
                            }
                            niieinfo.add(Messageid);

                        }
                    } catch (JSONException e) {
                        // A parse failure or a null value keeps the entries read so far, which may
                        // be none.
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();

                    }
                    // Editable fields get one more entry of messageType 3 with no id at the end of
                    // the list.
                    if (isedit) {
                        NineBitIDMess nineBitIDMess = new NineBitIDMess();
                        nineBitIDMess.messageType = 3;
                        niieinfo.add(nineBitIDMess);
                    }
                    // Adds and edits return through onActivityResult request 90, which finds this
                    // widget in nintid by column name.
                    UniqueNumberItem uniqueNumberItem = new UniqueNumberItem(this, linearLayout, columnNameid, niieinfo, getLayoutInflater(), name, cId, columnIdid);
                    nintid.put(columnIdid, uniqueNumberItem);
                    break;
                //文本(电话类型)
                case "文本(电话类型)":
                    i1++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitlephone_column = stringStringMap.get("columnTitle");
                    String columnNamephone_column = stringStringMap.get("columnName");
                    String requiredtphone_column = stringStringMap.get("required");
                    boolean isrequiredtphone_column = false;
                    if (requiredtphone_column != null && requiredtphone_column.equals("1")) {
                        if (requiredtphone_column.equals("1")) {
                            isrequiredtphone_column = true;
                        }
                    }
                    Object o8phone_column = columnInfos.get(columnNamephone_column);
                    String vlauephone_column = valueOf(o8phone_column);
                    if (vlauephone_column == null ||vlauephone_column.equals("null")) {
                        vlauephone_column = "";
                    }
                    // Unlike phone-named text fields, this type passes true where the other passes
                    // ishasAuthority, and its callback dials without checking secretStatus.
                    new Phone_Call(this, linearLayout, columnTitlephone_column, vlauephone_column, 1, false, false, columnNamephone_column, isedit, isrequiredtphone_column, "#333333", "", true, false).setReturninter(new Phone_Call.Returninter() {
                        @Override
                        public void ret(String ret, String tag, boolean flag) {
                            if (flag) {

                                MyApplication.phonenumber = ret;
                                callBack_systemCall.set();
                            } else {
                                // As in the text branch, ret is the column name and tag the value.
                                columnInfos.put(ret, tag);
                            }

                        }
                    });
                    break;
                case "级联":
                    i1++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitlecascade = stringStringMap.get("columnTitle");
                    String columnNamecascade = stringStringMap.get("columnName");
                    String requiredcascade = stringStringMap.get("required");
                    String Optionscascade = stringStringMap.get("options");
                    boolean isrequiredcascade= false;
                    if (requiredcascade != null && requiredcascade.equals("1")) {
                        if (requiredcascade.equals("1")) {
                            isrequiredcascade = true;
                        }
                    }
                    StringBuffer str = new StringBuffer();
                    Object list2 = columnInfos.get(columnNamecascade);
                    String string2 = JsonUtil.objectToString(list2);

                    if (string2 != null) {
                        try {
                            // The value is a JSON array of objects with an "opt" text, shown
                            // joined by "-"; for example [{"opt":"A"},{"opt":"B"}] shows "A-B",
                            // and an empty array is passed on as an empty string.
                            JSONArray jsonArray = new JSONArray(string2);
                            if (jsonArray.length() == 0) {
                                string2 = "";
                            }
                            for (int m = 0; m < jsonArray.length(); m++) {
                                JSONObject jsonObject = new JSONObject(jsonArray.get(m).toString());
                                String textopt = jsonObject.get("opt").toString();
                                str.append(textopt);
                                if (m != jsonArray.length() - 1) {
                                    str.append("-");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // Selections return through onActivityResult request 150, which finds this
                    // widget in cascadeMap by column name.
                    Cascade cascades = new Cascade(this, linearLayout, string2, "#333333", getLayoutInflater(), null, isedit, isrequiredcascade, columnTitlecascade, Optionscascade, str.toString(), string2, columnNamecascade,"");


                    cascadeMap.put(columnNamecascade, cascades);


                    break;

                case "评星":
                    i1++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitlestar = stringStringMap.get("columnTitle");
                    String columnNamestar = stringStringMap.get("columnName");
                    String extraDatastar = stringStringMap.get("extraData");
                    String requiredstar = stringStringMap.get("required");
                    boolean isrequiredstar = false;
                    if (requiredstar != null && requiredstar.equals("1")) {
                        if (requiredstar.equals("1")) {
                            isrequiredstar = true;
                        }
                    }
                    Xingxing xingxing = JsonUtil.parser(extraDatastar, Xingxing.class);
                    // 星星总数：类型1为3颗，类型2为5颗
                    int starCount = 0;
                    // The count comes from extraData's type, and any type other than 1 or 2 is
                    // used as the count itself; for example type "4" gives 4 stars, and a missing
                    // extraData or type gives 0.
                    if (xingxing != null && xingxing.type != null && !xingxing.type.equals("")) {
                        int startype = Integer.parseInt(xingxing.type);
                        if (startype == 1) {
                            starCount = 3;
                        } else if (startype == 2) {
                            starCount = 5;
                        } else {
                            starCount = startype;
                        }
                    }
                    // The stored score must be whole-number text for Integer.parseInt; a missing
                    // or empty value starts at 0.
                    String starValue = valueOf(columnInfos.get(columnNamestar));
                    String score = "0";
                    if (starValue != null && !starValue.equals("")) {
                        score = starValue;
                    }
                    new WuXingCustom(MyApplication.getContext(), linearLayout, columnTitlestar, columnNamestar, "", isedit, Integer.parseInt(score), starCount, getLayoutInflater(), isrequiredstar, "#333333").setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String tag, int r) {
                            // The chosen star count is stored as text, for example 4 becomes "4".
                            columnInfos.put(tag, "" + r);
                        }
                    });
                    break;

                case "多行文本":
                    i1++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitleduohangtext = stringStringMap.get("columnTitle");
                    String columnNameduohangtext = stringStringMap.get("columnName");
                    String requiredduohangtext = stringStringMap.get("required");
                    boolean isrequiredduohangtext = false;
                    if (requiredduohangtext != null && requiredduohangtext.equals("1")) {
                        if (requiredduohangtext.equals("1")) {
                            isrequiredduohangtext = true;
                        }
                    }
                    Object o9phoneduohangtext = columnInfos.get(columnNameduohangtext);
                    String vlauephoneduohangtext = valueOf(o9phoneduohangtext);
                    if (vlauephoneduohangtext == null||vlauephoneduohangtext.equals("null")) {
                        vlauephoneduohangtext = "";
                    }
                    // Multi-line text reuses the single-line Text_custom set-up and never switches
                    // to a phone widget.
                    Text_custom text_customhang = new Text_custom(this, linearLayout, columnTitleduohangtext, vlauephoneduohangtext, 1, false, false, columnNameduohangtext, isedit, true, isrequiredduohangtext, "#333333");
                    textType.put(columnNameduohangtext, text_customhang);
                    text_customhang.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String id, String text) {
                            columnInfos.put(id, text);
                        }
                    });
                    break;
                case "正则表达式":
                    i1++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle22 = stringStringMap.get("columnTitle");
                    String columnName22 = stringStringMap.get("columnName");
                    String required22 = stringStringMap.get("required");
                    boolean isrequired22 = false;
                    if (required22 != null && required22.equals("1")) {
                        if (required22.equals("1")) {
                            isrequired22 = true;
                        }
                    }
                    Object o22 = columnInfos.get(columnName22);
                    String vlaue22 = valueOf(o22);
                    // This branch only replaces a missing value; it does not blank the text "null"
                    // as the other text branches do.
                    if (vlaue22 == null) {
                        vlaue22 = "";
                    }
                    Text_custom text_custom22 = new Text_custom(this, linearLayout, columnTitle22, vlaue22, -1, false, true, columnName22, isedit, true, isrequired22, "#333333");
                    textType.put(columnName22, text_custom22);
                    text_custom22.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String id, String text) {
                            columnInfos.put(id, text);
                        }
                    });
                    break;

                case "附件":
                    i1++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnName2fuejian = stringStringMap.get("columnTitle");
                    String columnFuejian = stringStringMap.get("columnName");
                    List<WorkFIle> listfuejian = new ArrayList<>();
                    Object oj = columnInfos.get(columnFuejian);
                    String s = JsonUtil.objectToString(oj);
                    Address_custom custom;
                    // A value without a "files" key is passed to the widget as is; otherwise its
                    // files array is parsed into WorkFIle objects and passed again as JSON.
                    if (!s.contains("files")) {

                        custom = new Address_custom(this, linearLayout, columnName2fuejian, "展开", columnFuejian, isedit, 1, getLayoutInflater(), s, true, "#333333");

                    } else {
                        if (s != null) {
                            try {
                                JSONObject jsonObject2name = new JSONObject(JsonUtil.objectToString(columnInfos.get(columnFuejian)));

                                Object files = jsonObject2name.get("files");

                                JSONArray jsonArray = new JSONArray(files.toString());
                                listfuejian = new ArrayList<>();
                                for (int m = 0; m < jsonArray.length(); m++) {
                                    WorkFIle parser = JsonUtil.parser(jsonArray.get(m).toString(), WorkFIle.class);
                                    listfuejian.add(parser);


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        custom = new Address_custom(this, linearLayout, columnName2fuejian, "展开", columnFuejian, isedit, 1, getLayoutInflater(), JsonUtil.objectToString(listfuejian), true, "#333333");

                    }

                    // New attachment lists return through onActivityResult request 200, which
                    // finds this widget by column name.
                    address_customHashMap.put(columnFuejian, custom);
                    break;


            }
        }

    }

    /**
     * Formats a date as four-digit year, month and day joined by hyphens; the date picker callback
     * stores this text.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * The avatar colour comes from the first byte of the name's MD5 hex: for example a prefix "a7"
     * is 167, and 167 % 4 = 3 picks the fourth drawable, so the same name always gets the same
     * colour.
     */
    private void setImage(String name) {
        String substring = DES.md5(name).substring(0, 2);
        Integer integer = Integer.parseInt(substring, 16);
        Integer integer2 = integer % colors.length;
        // Names longer than two characters show their last two; for example a five-character name
        // shows characters four and five.
        if (name.length() > 2) {
            String substring1 = name.substring(name.length() - 2, name.length());
            textimage.setText(substring1);
            textimage.setBackgroundResource(colors[integer2]);
        } else {
            textimage.setBackgroundResource(colors[integer2]);
            textimage.setText(name);
        }
    }

    /**
     * Checks required fields against columnInfos in template order and stops at the first empty
     * one; if all pass, it posts the whole map on a worker thread and reports through handler
     * messages 9, 11 or 12.
     */
    public void setINfo() {

        for (int i = 0; i < list.size(); i++) {
            Map<String, String> stringStringMap = list.get(i);
            String required = stringStringMap.get("required");
            String columnName = stringStringMap.get("columnName");
            String columnTitle = stringStringMap.get("columnTitle");
            String columnType = stringStringMap.get("columnType");
            if (required != null && required.equals("1")) {
                // An advanced checkbox counts as empty for a missing value, "", "[]" or "[0]".
                if (columnType.equals("高级复选框")) {
                    String valueOf = valueOf(columnInfos.get(columnName));
                    if (valueOf == null || valueOf.equals("") || valueOf.equals("[]") || valueOf.equals("[0]")) {
                        digimage.setVisibility(View.VISIBLE);
                        digpro.setVisibility(View.GONE);
                        t2.setText(MyApplication.getContext().getString(R.string.qingtianxie) + columnTitle);
                        // The failure text stays in the dialog for 1.5 seconds before m_handler
                        // message 1 closes it; nothing is sent.
                        m_handler.sendEmptyMessageDelayed(1, 1500);
                        return;
                    }
                } else {
                    String valueOfstring = valueOf(columnInfos.get(columnName));
                    // Other types count as empty for a missing value, "" or the text "null".
                    if (valueOfstring == null || valueOfstring.equals("") || valueOfstring.equals("null")) {


                        digimage.setVisibility(View.VISIBLE);
                        digpro.setVisibility(View.GONE);
                        t2.setText(MyApplication.getContext().getString(R.string.qingtianxie) + columnTitle);
                        m_handler.sendEmptyMessageDelayed(1, 1500);


                        return;
                    }
                }

            }
        }

        // Serialised on the main thread before the worker starts, so the body holds the values as
        // they were when the user tapped.
        final String s = JsonUtil.objectToString(columnInfos);

        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // Company, user and support ids come from LoginMessage, and the company being
                // edited goes in as common_id.
                String company = APIddress.GONGDAN + APIddress.SETCOMPANYINFO + "vendor_id=" + LoginMessage.getInstance().companyid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_name=" + LoginMessage.getInstance().username + "&common_id=" + cId + "&support_id=" + LoginMessage.getInstance().uid + "&user_type=ccUserId";

                String post = RequsetManagerApp.getInstance().post(company, s);
                // An empty response or bad JSON gives message 9, a zero code gives 11, and any
                // other code gives 12 with the server's message text.
                if (post.equals("")) {
                    handler.sendEmptyMessage(9);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(post);
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            handler.sendEmptyMessage(11);

                        } else {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("string", jsonObject.get("message").toString());
                            msg.what = 12;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(9);
                    }
                }


            }
        }).start();


    }

    /**
     * Shows the non-cancellable progress dialog and keeps its text, image and progress views in
     * t2, digimage and digpro, which setINfo and handler messages 9 to 13 update later, so this
     * must run before them.
     */
    private void tintDialog(String msg) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(this).setView(inflate).show();
        Window window = dialog.getWindow();
        Display defaultDisplay = this.getWindowManager().getDefaultDisplay();//获取屏幕宽、高用
        WindowManager.LayoutParams params = window.getAttributes();        //获取对话框当前的参数值
        // Width is 53% of the screen width, truncated; for example 1080 px gives 572 px.
        params.width = (int) (defaultDisplay.getWidth() * 0.53);         //宽度设置为屏幕的0.53
        window.setAttributes(params);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        this.dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = (TextView) inflate.findViewById(R.id.text2);

        digimage = (ImageView) inflate.findViewById(R.id.imageto);
        digpro = (ProgressBar) inflate.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(msg);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 80 returns a dropdown pick: "Unique" is the column name, the id is stored as the
        // value, and the name is shown in the widget.
        if (requestCode == 80 && resultCode == RESULT_OK) {
            String stringExtra = data.getStringExtra("id");
            String stringExtra2 = data.getStringExtra("name");
            String stringExtra3 = data.getStringExtra("Unique");
            columnInfos.put(stringExtra3, stringExtra);
            Work_xiala work_xiala = xialaliebiaos.get(stringExtra3);
            work_xiala.setText(stringExtra2);


        } else if (requestCode == 90 && resultCode == RESULT_OK) {
            // Request 90 returns a 9位ID change for the widget named by "uniqueNumbername"; type 3
            // appends a new editable entry, and type 2 replaces the entry at "position".
            String stringExtraid = data.getStringExtra("uniqueNumbername");

            int type = data.getIntExtra("type", 0);
            if (type == 3) {
                NineBitIDMess mess = new NineBitIDMess();
                mess.messageType = 2;
                String idrem = data.getStringExtra("id");
                String Remarks = data.getStringExtra("remarks");
                mess.id = idrem;
                mess.messge = Remarks;
                UniqueNumberItem uniqueNumberItem = nintid.get(stringExtraid);
                uniqueNumberItem.setlist(mess);
            } else if (type == 2) {
                int position = data.getIntExtra("position", 0);
                String idins = data.getStringExtra("id");
                String remarksins = data.getStringExtra("remarks");
                UniqueNumberItem uniqueNumberItem2 = nintid.get(stringExtraid);
                uniqueNumberItem2.setinfo(idins, remarksins, position);

            }

        } else if (requestCode == 70 && resultCode == RESULT_OK) {
            // Request 70 returns an advanced checkbox selection: the id list becomes the value for
            // column "advancedname", and the joined names update the widget.
            ArrayList<String> value = data.getStringArrayListExtra("value");
            String strings = data.getStringExtra("string");
            String selectid = data.getStringExtra("advancedname");
            columnInfos.put(selectid, value);
            AdvancedCheckbox advancedCheckbox = advancedCheckboxMap.get(selectid);
            advancedCheckbox.setTextname(strings, value);


        } else if (requestCode == 150 && resultCode == RESULT_OK){
            // Request 150 returns a cascade selection; this local shadows the field, so the widget
            // map is reached as this.cascadeMap.
            SerializableList cascadeMap = (SerializableList) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            String info = data.getStringExtra("string");
            Cascade cascade = this.cascadeMap.get(name);
            cascade.setTextView(info);
            cascade.setString(JsonUtil.objectToString(cascadeMap.getMap()));
            columnInfos.put(name, cascadeMap.getMap());
        }

        else if (requestCode == 200 && data != null) {
            // Request 200 only needs a result intent, not RESULT_OK; the returned file list
            // becomes the column's value and is shown as JSON in the widget.
            List<WorkFIle> serializableExtra = (List<WorkFIle>) data.getSerializableExtra("info");
            String nameone = data.getStringExtra("name");
            columnInfos.put(nameone, serializableExtra);
            Address_custom address_custom = address_customHashMap.get(nameone);
            address_custom.setformlayout(JsonUtil.objectToString(serializableExtra));


        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the screen and drops the shared toast reference so it does not keep this
        // context alive.
        ActivityColleror2.removeActivitymain(this);
        if (Utils.toast != null) {
            Utils.toast = null;

        }

    }


    /**
     * Returns true only when an input method manager exists and it actually hid the keyboard for
     * the view's window.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a press outside the focused EditText the keyboard is hidden, and the event is
        // consumed when hiding worked, so that tap does not also reach the view under it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                if (hideInputMethod(Company_service_info.this, v)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Compares the touch with the focused EditText's box in window coordinates; for example a
     * 300x80 box at (100, 200) spans x 100 to 400 and y 200 to 280, so a touch at (250, 240) keeps
     * the keyboard and one at (250, 300) hides it.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike String.valueOf, a null object gives null rather than the text "null", so callers can
     * tell a missing value from the text "null".
     */
    public static String valueOf(Object object) {
        return object == null ? null : object.toString();
    }

}
