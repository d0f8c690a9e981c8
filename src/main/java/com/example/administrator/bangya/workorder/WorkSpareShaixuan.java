/*
 * Builds a filter screen from column definitions stored as JSON in the "cascade" preferences, with
 * one input widget for each visible column of a supported type, and keeps the user's choices in
 * lists as one row map per column. onCreate loads the definitions and the incoming "info" rows;
 * init then either rebuilds the widgets from those rows or creates fresh empty rows. Each widget
 * callback and activity result finds its row by column code, writes value, names or start/end into
 * it, and sets isNomore. The confirm button posts lists over EventBus only when isNomore is true,
 * while reset clears lists, posts a reset event and rebuilds. A scan popup follows the soft
 * keyboard, and a scan result is written into the matching text widget.
 */
package com.example.administrator.bangya.workorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_shuang;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.WorkSparlist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparlistSheet;
import com.example.modlue.visittask_modlue.visittask.workorder.Workordershai_finsh;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkparechongzhiSheet;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.ArrayList;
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
 * Implements the soft keyboard listener so that keyBoardShow and keyBoardHide can place and remove
 * the scan popup, and implements View.OnClickListener for the back, reset and confirm buttons
 * wired in init.
 */
public class WorkSpareShaixuan extends BaseActivity implements View.OnClickListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    private View go;
    private LinearLayout linearLayout;
    private View goback;
    private View chongzhi;
    private View queding;
    private Activity activity;
    private LayoutInflater layouinflater;

    /**
     * Column definitions parsed from the "zichanbiao" preference. Each entry is read by
     * columnType, columnTitle, columnName and the optional isHide and options keys, and the order
     * of entries sets the order in which widgets are added to linearLayout.
     */
    public List<Map<String, String>> list = new ArrayList<>();
    private InputMethodManager imm;
    private View decorView;
    /**
     * Text widgets keyed by column code. A scan result is routed here through
     * MainActivity.field_name, so every text-like column must be registered in this map or
     * scanning into it does nothing.
     */
    private Map<String, Text_custom> textType = new HashMap<>();//编辑框获得焦点时调用扫一扫
    public static final int DECODE = 1;// 使用华为码控件接收Activity发送过来的请求码
    public static final int CAMERA_REQ_CODE = 111;//华为扫一扫 相机权限请求码
    /**
     * Request code passed to ScanUtil.startScan; onActivityResult matches it to pick up the
     * HmsScan result stored under "SCAN_RESULT".
     */
    private static final int REQUEST_CODE_SCAN_ONE = 1;
    /**
     * Scan button popup shown above the soft keyboard. Each keyboard show replaces it with a new
     * instance, and onDestroy dismisses it if it is still visible.
     */
    private PopupWindow window;
    /**
     * Dropdown widgets keyed by column code. The inline dropdown callback and the request-80
     * result both look up the widget here to show the chosen name and id, so a code missing from
     * this map would throw on that lookup.
     */
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    /**
     * Advanced checkbox widgets keyed by column code; the request-70 result updates the widget
     * found here through setTextname.
     */
    private Map<String, AdvancedCheckbox> gaojifuxuan = new HashMap<>();
    private Map<String, Drop_down_shuang> dates = new HashMap<>();
    private Map<String, Checkbox> checkbox = new HashMap<>();
    /**
     * Filter rows, one map per visible column, holding columnTitle, columnName, columnType, name
     * and value, plus start/end for dates and names for dropdowns and advanced checkboxes. The
     * same list arrives from the "info" extra and is posted on confirm, so receivers see these
     * keys.
     */
    public List<Map<String, Object>> lists = new ArrayList<>();
    /**
     * Set from the "laiyuan" extra. It only chooses between the two event class pairs used on
     * reset and confirm, and is tested only for null.
     */
    private String laiyuan;
    /**
     * Becomes true on any edit made through a widget callback or an activity result, and false on
     * reset; confirm posts the rows only while it is true, so closing without edits leaves the
     * caller's filter untouched.
     */
    private boolean isNomore;//是否真的修改了筛选


    /**
     * Setup order matters: the layout must be inflated before init looks up views, the preference
     * definitions and the intent rows must both be loaded before init chooses a build path, and
     * EventBus registration here is paired with unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        activity = this;
        setContentView(R.layout.activity_work_spare_shaixuan);
        ActivityColleror2.addActivitymain(this);
        EventBus.getDefault().register(this);
        layouinflater = getLayoutInflater();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Registers this activity as the keyboard listener, which drives the scan popup through
        // keyBoardShow and keyBoardHide.
        SoftKeyBoardListener.setListener(this, this);

        Intent intent = getIntent();
        // Column definitions are read from the application context's private "cascade"
        // preferences, so this screen shows whatever was last stored under "zichanbiao", whoever
        // stored it.
        SharedPreferences cascade = MyApplication.getContext().getSharedPreferences("cascade", Context.MODE_PRIVATE);
        String zichanbiao = cascade.getString("zichanbiao", "");
        list = JsonUtil.parser(zichanbiao, list.getClass());
        // The caller passes the current filter rows as a serializable extra. init reads its size,
        // so this extra is expected to be present; an empty list leads to a fresh layout.
        lists = (List<Map<String, Object>>) intent.getSerializableExtra("info");
        laiyuan = intent.getStringExtra("laiyuan");
        init();
        // super.onCreate runs after init, so anything BaseActivity does in onCreate happens once
        // the widgets already exist.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

    }

    /**
     * Sizes the status bar spacer and the selection panel, wires the buttons, and then chooses a
     * build path: rebuild from the incoming rows when there are any, otherwise generate empty rows
     * from the definitions.
     */
    public void init() {
        View view = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(this, view);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        RelativeLayout xuanzelayout = findViewById(R.id.xuanzelayout);
        // The panel is kept at least 80.8% of the screen width; for example, a 1080-pixel-wide
        // display gives (int) 872.64 = 872 pixels.
        xuanzelayout.setMinimumWidth((int) (displayMetrics.widthPixels * 0.808));
        // peekDecorView may return null if the decor view does not exist yet; the date callbacks
        // use this view's window token to hide the keyboard.
        decorView = getWindow().peekDecorView();
        linearLayout = findViewById(R.id.lay_main);
        goback = findViewById(R.id.goback);
        chongzhi = findViewById(R.id.chongzhi);
        queding = findViewById(R.id.queding);
        goback.setOnClickListener(this);
        chongzhi.setOnClickListener(this);
        queding.setOnClickListener(this);
        go = findViewById(R.id.go);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A non-empty rows list means the screen is reopened with an existing filter, so the
        // widgets are rebuilt without adding rows; an empty list makes createLayout() append one
        // new row per visible column.
        if (lists.size() > 0) {
            createLayout(lists);
        } else {
            createLayout();
        }
    }

    /**
     * Handles back, reset and confirm. The two branches for each button differ only in the event
     * classes they post, which are picked by whether laiyuan was supplied.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goback) {
            finish();
        } else if (v.getId() == R.id.chongzhi) {
            // Reset counts as no edit: if the user confirms right after resetting, nothing is
            // posted, because the reset event has already been sent.
            isNomore = false;
            if (laiyuan != null) {
                //清空全部数据重新布局
                lists.clear();
                // lists is cleared before createLayout() runs because the reset builder only
                // appends rows, so keeping old rows would leave duplicates for each column.
                EventBus.getDefault().post(new WorkparechongzhiSheet());
                createLayout();
            } else {
                lists.clear();
                EventBus.getDefault().post(new WorkSparechongzhi());
                createLayout();
            }
        } else if (v.getId() == R.id.queding) {
            // Confirm hands the caller the same lists instance that the widget callbacks have been
            // changing; the screen finishes whether or not anything was posted.
            if (laiyuan != null) {
                if (isNomore) {
                    WorkSparlistSheet workSparlistSheet = new WorkSparlistSheet();
                    workSparlistSheet.setLists(lists);
                    EventBus.getDefault().post(workSparlistSheet);
                }
                finish();
            } else {
                if (isNomore) {
                    WorkSparlist workSparlist = new WorkSparlist();
                    workSparlist.setLists(lists);
                    EventBus.getDefault().post(workSparlist);
                }
                finish();
            }
        }
    }

    /* 重置使用*/
    private void createLayout() {
        // Rebuilds the panel from the column definitions alone: existing views are removed, and
        // each visible column of a supported type adds one empty row to lists and one widget. The
        // caller must clear lists first, because rows are only appended.
        linearLayout.removeAllViews();
        // Columns whose type is an edit box, image, hint, signature, screenshot or the "研报" type
        // produce neither a row nor a widget, and a definition without columnType would throw in
        // the switch.
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> stringMap = list.get(i);
            switch (stringMap.get("columnType")) {
                case "编辑框":
                    break;
                case "日期":
                    // Inside the switch, the break in this hidden check leaves the whole switch,
                    // so a column with isHide "0" gets no row and no widget; any other isHide
                    // value, or none at all, keeps it visible.
                    if (stringMap.containsKey("isHide")) {
                        if (stringMap.get("isHide").equals("0")) {
                            //隐藏不做任何操作
                            break;
                        }
                    }
                    String biaoti = stringMap.get("columnTitle");
                    String daima = stringMap.get("columnName");
                    // A date row starts with empty start and end and value "0"; both columnName
                    // and name hold the column code, so a callback's search over all the row's
                    // values will match this row.
                    Map<String, Object> map = new HashMap<>();
                    map.put("columnTitle", biaoti);
                    map.put("columnName", daima);
                    map.put("columnType", "日期");
                    map.put("start", "");
                    map.put("end", "");
                    map.put("value", "0");
                    map.put("name", stringMap.get("columnName"));
                    lists.add(map);
                    // Date range widget created with empty start and end; it is kept in dates
                    // under its column code.
                    Drop_down_shuang drop_down_shuang = new Drop_down_shuang(this,
                            linearLayout, biaoti, "", daima, true, false, false, getLayoutInflater(), "");
                    dates.put(daima, drop_down_shuang);
                    // Date callback: it hides the keyboard if the input method is active and then
                    // stores the picked range. This loop has no break, so a row whose columnName
                    // and name both equal the code gets the same start and end written twice.
                    drop_down_shuang.setDrop_down_shuang(new Drop_down_shuang.Returninter() {
                        @Override
                        public void ret(String daima, String time1, String time2) {
                            isNomore = true;
                            boolean active = imm.isActive();
                            if (active) {
                                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);    //强制隐藏键盘
                            }
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, Object> map = lists.get(i);
                                for (String string : map.keySet()) {
                                    // Rows are found by comparing every value in each row with the
                                    // code. With code "c1", a row where columnName is "c1"
                                    // matches, and rows for other columns do not, unless one of
                                    // their values is also the string "c1".
                                    if (map.get(string).equals(daima)) {
                                        map.put("start", time1);
                                        map.put("end", time2);
                                    }
                                }
                            }

                        }
                    });
                    break;
                case "下拉列表":
                    if (stringMap.containsKey("isHide")) {
                        if (stringMap.get("isHide").equals("0")) {
                            //隐藏不做任何操作
                            break;
                        }
                    }
                    String biaoti2 = stringMap.get("columnTitle");
                    String daima2 = stringMap.get("columnName");
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("columnTitle", biaoti2);
                    map2.put("columnName", daima2);
                    map2.put("columnType", "下拉列表");
                    map2.put("value", "");
                    map2.put("name", stringMap.get("columnName"));
                    lists.add(map2);
                    // Options are parsed into an insertion-ordered map only so they can be
                    // counted; a malformed options string is logged and counts as zero options,
                    // which still takes the inline branch below.
                    Map<String, String> maps = new LinkedHashMap<>();
                    String options = stringMap.get("options");
                    if (options != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(options);
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String next = keys.next();
                                maps.put(next, jsonObject.get(next).toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The raw options string is passed to the widget as well, so it does its own
                    // parsing for display.
                    Work_xiala work_xiala = new Work_xiala(activity, linearLayout, biaoti2, "", daima2, true, false,
                            false, "", options, null, "");
                    // Fewer than six options turns on the widget's popup mode and an inline
                    // callback. For example, options {"a":"x","b":"y"} give size 2, so the popup
                    // mode is used; with six or more options no callback is attached here, and the
                    // result for request code 80 in onActivityResult updates dropdown rows
                    // instead.
                    if (maps.size() < 6) {
                        work_xiala.setTanchuan(true);
                        work_xiala.setXialaBack(new Work_xiala.XialaBack() {
                            @SuppressLint("ResourceType")
                            @Override
                            public void back(String id, String name, String daima) {
                                isNomore = true;
                                for (int i = 0; i < lists.size(); i++) {
                                    Map<String, Object> map = lists.get(i);
                                    for (String string : map.keySet()) {
                                        // The inline choice stores both the option id as value and
                                        // the display text as names; the filter-rebuild path later
                                        // restores the widget only when names is present.
                                        if (map.get(string).equals(daima)) {
                                            map.put("value", id);
                                            map.put("names", name);
                                            break;
                                        }
                                    }
                                }
                                // The widget is looked up by the code the callback returned, which
                                // relies on xialaliebiao.put below having already run before any
                                // choice can be made.
                                xialaliebiao.get(daima).setText(name);
                                xialaliebiao.get(daima).setId(id);
                            }
                        });
                    }
                    xialaliebiao.put(daima2, work_xiala);
                    break;
                case "图片":
                    break;
                case "多行文本":
                    if (stringMap.containsKey("isHide")) {
                        if (stringMap.get("isHide").equals("0")) {
                            //隐藏不做任何操作
                            break;
                        }
                    }
                    String biaoti5 = stringMap.get("columnTitle");
                    String daima5 = stringMap.get("columnName");
                    Map<String, Object> map5 = new HashMap<>();
                    map5.put("columnTitle", biaoti5);
                    map5.put("columnName", daima5);
                    map5.put("columnType", "多行文本");
                    map5.put("value", "");
                    map5.put("name", stringMap.get("columnName"));
                    lists.add(map5);
                    // Multi-line text, number, decimal and text columns all use Text_custom; the
                    // value 1 is passed here for text columns and -1 for number columns, and every
                    // such widget is registered in textType so a scan can fill it.
                    Text_custom text_custom1 = new Text_custom(activity, linearLayout, biaoti5,
                            "", 1, false,
                            false, daima5, true, true, false, "");
                    // Type 4 is the value onActivityResult checks on MainActivity.Tcctype before
                    // routing a scan result to textType.
                    text_custom1.setType(4);
                    textType.put(daima5, text_custom1);
                    // Text edits replace the row's value with the widget's current string; the
                    // inner break stops at the first matching key because a single write is
                    // enough.
                    text_custom1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String str) {
                            isNomore = true;
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, Object> map = lists.get(i);
                                for (String string : map.keySet()) {
                                    if (map.get(string).equals(tag)) {
                                        map.put("value", str);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "高级复选框":
                    if (stringMap.containsKey("isHide")) {
                        if (stringMap.get("isHide").equals("0")) {
                            //隐藏不做任何操作
                            break;
                        }
                    }
                    String biaoti1 = stringMap.get("columnTitle");
                    String daima1 = stringMap.get("columnName");
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("columnTitle", biaoti1);
                    map1.put("columnName", daima1);
                    map1.put("columnType", "高级复选框");
                    map1.put("name", stringMap.get("columnName"));
                    map1.put("value", "");
                    lists.add(map1);
                    Map<String, String> mapss = new LinkedHashMap<>();
                    String options1 = stringMap.get("options");
                    if (options1 != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(options1);
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String next = keys.next();
                                mapss.put(next, jsonObject.get(next).toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Advanced checkboxes get a row and a widget but no callback; their selections
                    // come back through the request-70 result, which writes value and names into
                    // the row.
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, linearLayout, biaoti1,
                            false, "", getLayoutInflater(), true, "", daima1, null, options1, JsonUtil.parserToList(""), "");
                    gaojifuxuan.put(daima1, advancedCheckbox);
                    break;
                case "提示信息":
                    break;
                case "手写签名":
                    break;
                case "截屏":
                    break;
                case "复选框":
                    if (stringMap.containsKey("isHide")) {
                        if (stringMap.get("isHide").equals("0")) {
                            //隐藏不做任何操作
                            break;
                        }
                    }
                    String biaoti6 = stringMap.get("columnTitle");
                    String daima6 = stringMap.get("columnName");
                    Map<String, Object> map6 = new HashMap<>();
                    map6.put("columnTitle", biaoti6);
                    map6.put("columnName", daima6);
                    map6.put("columnType", "复选框");
                    map6.put("value", "");
                    map6.put("name", stringMap.get("columnName"));
                    lists.add(map6);
                    // The reset path builds the plain checkbox with the application context and
                    // without a divider or title suffix, while the filter-rebuild path uses this
                    // activity, adds a Divder and appends "  :  " to the title.
                    Checkbox checkbox1 = new Checkbox(MyApplication.getContext(),
                            linearLayout, biaoti6, daima6, "", true, false, layouinflater, "#101F2C");
                    checkbox.put(daima6, checkbox1);
                    checkbox1.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String tag, String str) {
                            isNomore = true;
                            // Checkbox callback: tag is the checked state and str is the column
                            // code. Tag "1" stores value "1", and any other tag stores "" so an
                            // unchecked box drops out of the filter.
                            String isTu = "";
                            if (tag.equals("1")) {
                                isTu = "1";
                            }
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, Object> map = lists.get(i);
                                for (String string : map.keySet()) {
                                    // The match here is on str, not tag, because this widget
                                    // reports the column code as its second argument.
                                    if (map.get(string).equals(str)) {
                                        map.put("value", isTu);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "研报":
                    break;
                case "数字":
                    if (stringMap.containsKey("isHide")) {
                        if (stringMap.get("isHide").equals("0")) {
                            //隐藏不做任何操作
                            break;
                        }
                    }
                    String biaoti3 = stringMap.get("columnTitle");
                    String daima3 = stringMap.get("columnName");
                    Map<String, Object> map3 = new HashMap<>();
                    map3.put("columnTitle", biaoti3);
                    map3.put("columnName", daima3);
                    map3.put("columnType", "数字");
                    map3.put("value", "");
                    map3.put("name", stringMap.get("columnName"));
                    lists.add(map3);
                    Text_custom text_custom2 = new Text_custom(activity, linearLayout, biaoti3,
                            "", -1, false,
                            false, daima3, true, true, false, "");
                    text_custom2.setType(4);
                    textType.put(daima3, text_custom2);
                    text_custom2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String str) {
                            isNomore = true;
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, Object> map = lists.get(i);
                                for (String string : map.keySet()) {
                                    if (map.get(string).equals(tag)) {
                                        map.put("value", str);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "小数":
                    if (stringMap.containsKey("isHide")) {
                        if (stringMap.get("isHide").equals("0")) {
                            //隐藏不做任何操作
                            break;
                        }
                    }
                    String biaoti9 = stringMap.get("columnTitle");
                    String daima9 = stringMap.get("columnName");
                    Map<String, Object> map9 = new HashMap<>();
                    map9.put("columnTitle", biaoti9);
                    map9.put("columnName", daima9);
                    // Decimal columns are stored with columnType set to the number type, so a
                    // receiver reading the rows sees both kinds alike.
                    map9.put("columnType", "数字");
                    map9.put("value", "");
                    map9.put("name", stringMap.get("columnName"));
                    lists.add(map9);
                    Text_custom text_custom5 = new Text_custom(activity, linearLayout, biaoti9,
                            "", -1, false,
                            false, daima9, true, true, false, "");
                    text_custom5.setType(4);
                    textType.put(daima9, text_custom5);
                    text_custom5.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String str) {
                            isNomore = true;
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, Object> map = lists.get(i);
                                for (String string : map.keySet()) {
                                    if (map.get(string).equals(tag)) {
                                        map.put("value", str);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "文本":
                    if (stringMap.containsKey("isHide")) {
                        if (stringMap.get("isHide").equals("0")) {
                            //隐藏不做任何操作
                            break;
                        }
                    }
                    String biaoti7 = stringMap.get("columnTitle");
                    String daima7 = stringMap.get("columnName");
                    Map<String, Object> map7 = new HashMap<>();
                    map7.put("columnTitle", biaoti7);
                    map7.put("columnName", daima7);
                    map7.put("columnType", "文本");
                    map7.put("value", "");
                    map7.put("name", stringMap.get("columnName"));
                    lists.add(map7);
                    Text_custom text_custom3 = new Text_custom(activity, linearLayout, biaoti7,
                            "", 1, false,
                            false, daima7, true, true, false, "");
                    text_custom3.setType(4);
                    textType.put(daima7, text_custom3);
                    text_custom3.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String str) {
                            isNomore = true;
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, Object> map = lists.get(i);
                                for (String string : map.keySet()) {
                                    if (map.get(string).equals(tag)) {
                                        map.put("value", str);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
            }
        }
    }

    /*  筛选使用 */
    private void createLayout(List<Map<String, Object>> lists2) {
        // Builds widgets from rows passed in without touching lists, and preloads each widget with
        // the values saved in its row. No views are removed first, which is fine because init only
        // calls this once, on an empty layout.
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> stringMap = list.get(i);
            switch (stringMap.get("columnType")) {
                case "编辑框":
                    break;
                case "日期":
                    if (stringMap.containsKey("isHide")) {
                        if (stringMap.get("isHide").equals("0")) {
                            //隐藏不做任何操作
                            break;
                        }
                    }
                    String biaoti = stringMap.get("columnTitle");
                    String daima = stringMap.get("columnName");
                    String stime = "";
                    String etime = "";
                    // For each visible column, every row is scanned for one whose columnName
                    // equals the code; if several rows match, the last one wins. Any row without
                    // columnName would throw here.
                    for (int j = 0; j < lists2.size(); j++) {
                        if (lists2.get(j).get("columnName").equals(daima)) {
                            // start is read only when value is not null, but end is always read. A
                            // date row built by the reset path has value "0", so both its start
                            // and end are restored.
                            if (lists2.get(j).get("value") != null) {
                                stime = Utils.valueOf1(lists2.get(j).get("start"));
                            }
                            etime = Utils.valueOf1(lists2.get(j).get("end"));
                        }
                    }
                    Drop_down_shuang drop_down_shuang = new Drop_down_shuang(this,
                            linearLayout, biaoti, stime, daima, true,
                            false, false, getLayoutInflater(), etime);
                    dates.put(daima, drop_down_shuang);

                    drop_down_shuang.setDrop_down_shuang(new Drop_down_shuang.Returninter() {
                        @Override
                        public void ret(String daima, String time1, String time2) {
                            isNomore = true;
                            boolean active = imm.isActive();
                            if (active) {
                                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);    //强制隐藏键盘
                            }
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, Object> map = lists.get(i);
                                for (String string : map.keySet()) {
                                    if (map.get(string).equals(daima)) {
                                        map.put("start", time1);
                                        map.put("end", time2);
                                    }
                                }
                            }

                        }
                    });
                    break;
                case "下拉列表":
                    if (stringMap.containsKey("isHide")) {
                        if (stringMap.get("isHide").equals("0")) {
                            //隐藏不做任何操作
                            break;
                        }
                    }
                    String biaoti2 = stringMap.get("columnTitle");
                    String daima2 = stringMap.get("columnName");
                    // Options are parsed only so they can be counted for the fewer-than-six test
                    // below; parse errors are logged and leave the count at zero.
                    Map<String, String> maps = new LinkedHashMap<>();
                    String options = stringMap.get("options");
                    if (options != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(options);
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String next = keys.next();
                                maps.put(next, jsonObject.get(next).toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String names = "";
                    String value = "";
                    // The saved choice is restored only when the row has names, which the inline
                    // callback and the request-80 result both write; a row that was never chosen
                    // leaves the widget showing an empty name.
                    for (int j = 0; j < lists2.size(); j++) {
                        if (lists2.get(j).get("columnName").equals(daima2)) {
                            if (lists2.get(j).get("names") != null) {
                                names = Utils.valueOf1(lists2.get(j).get("names"));
                                value = Utils.valueOf1(lists2.get(j).get("value"));
                            }
                        }
                    }
                    // The widget shows the saved display name, and setId below restores the saved
                    // option id, so confirming again without edits keeps the same selection.
                    Work_xiala work_xiala = new Work_xiala(activity, linearLayout, biaoti2, names, daima2, true, false,
                            false, "", options, null, "");
                    if (maps.size() < 6) {
                        work_xiala.setTanchuan(true);
                        work_xiala.setXialaBack(new Work_xiala.XialaBack() {
                            @SuppressLint("ResourceType")
                            @Override
                            public void back(String id, String name, String daima) {
                                isNomore = true;
                                for (int i = 0; i < lists.size(); i++) {
                                    Map<String, Object> map = lists.get(i);
                                    for (String string : map.keySet()) {
                                        if (map.get(string).equals(daima)) {
                                            map.put("value", id);
                                            map.put("names", name);
                                            break;
                                        }
                                    }
                                }
                                xialaliebiao.get(daima).setText(name);
                                xialaliebiao.get(daima).setId(id);
                            }
                        });
                    }
                    xialaliebiao.put(daima2, work_xiala);
                    work_xiala.setId(value);
                    break;
                case "图片":
                    break;
                case "多行文本":
                    if (stringMap.containsKey("isHide")) {
                        if (stringMap.get("isHide").equals("0")) {
                            //隐藏不做任何操作
                            break;
                        }
                    }
                    String biaoti5 = stringMap.get("columnTitle");
                    String daima5 = stringMap.get("columnName");
                    // Text-like columns restore the saved value as the widget's initial text; a
                    // missing row or a null value leaves it empty.
                    String value5 = "";
                    for (int j = 0; j < lists2.size(); j++) {
                        if (lists2.get(j).get("columnName").equals(daima5)) {
                            if (lists2.get(j).get("value") != null) {
                                value5 = Utils.valueOf1(lists2.get(j).get("value"));
                            }
                        }
                    }
                    Text_custom text_custom8 = new Text_custom(activity, linearLayout, biaoti5,
                            value5, 1, false,
                            false, daima5, true, true, false, "");
                    text_custom8.setType(4);
                    textType.put(daima5, text_custom8);
                    text_custom8.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String str) {
                            isNomore = true;
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, Object> map = lists.get(i);
                                for (String string : map.keySet()) {
                                    if (map.get(string).equals(tag)) {
                                        map.put("value", str);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "高级复选框":
                    if (stringMap.containsKey("isHide")) {
                        if (stringMap.get("isHide").equals("0")) {
                            //隐藏不做任何操作
                            break;
                        }
                    }
                    String biaoti1 = stringMap.get("columnTitle");
                    String daima1 = stringMap.get("columnName");
                    Map<String, String> mapss = new LinkedHashMap<>();
                    String options1 = stringMap.get("options");
                    if (options1 != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(options1);
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String next = keys.next();
                                mapss.put(next, jsonObject.get(next).toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The saved display text and the saved value are read only together, and only
                    // when names is present; otherwise both stay empty.
                    String valuesgaoji = "";
                    String gaojiValue = "";
                    for (int j = 0; j < lists2.size(); j++) {
                        if (lists2.get(j).get("columnName").equals(daima1)) {
                            if (lists2.get(j).get("names") != null) {
                                valuesgaoji = Utils.valueOf1(lists2.get(j).get("names"));
                                gaojiValue = Utils.valueOf1(lists2.get(j).get("value"));
                            }
                        }
                    }
                    // The saved value is parsed as a JSON array string into the preselected list.
                    // For example "[\"a\",\"b\"]" gives ["a","b"], while an empty or non-array
                    // value throws JSONException, which is logged and leaves the list empty.
                    List<String> gaoji = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(gaojiValue);
                        for (int k = 0; k < jsonArray.length(); k++) {
                            gaoji.add(jsonArray.get(k).toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, linearLayout, biaoti1,
                            false, "", getLayoutInflater(), true, valuesgaoji, daima1, null, options1, gaoji, "");
                    gaojifuxuan.put(daima1, advancedCheckbox);
                    break;
                case "提示信息":
                    break;
                case "手写签名":
                    break;
                case "截屏":
                    break;
                case "复选框":
                    if (stringMap.containsKey("isHide")) {
                        if (stringMap.get("isHide").equals("0")) {
                            //隐藏不做任何操作
                            break;
                        }
                    }
                    String biaoti6 = stringMap.get("columnTitle");
                    String daima6 = stringMap.get("columnName");
                    String value6 = "";
                    for (int j = 0; j < lists2.size(); j++) {
                        if (lists2.get(j).get("columnName").equals(daima6)) {
                            if (lists2.get(j).get("value") != null) {
                                value6 = Utils.valueOf1(lists2.get(j).get("value"));
                            }
                        }
                    }
                    // A divider is added before the checkbox, so in this path it appears under the
                    // previous widget.
                    Divder divder = new Divder(this, linearLayout);

                    // The saved value is passed as the initial state; the callback stores "1" or
                    // "" in the same way as in the reset path.
                    Checkbox checkbox1 = new Checkbox(WorkSpareShaixuan.this,
                            linearLayout, biaoti6 + "  :  ", daima6, value6, true, false, layouinflater, "#101F2C");
                    checkbox.put(daima6, checkbox1);
                    checkbox1.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String tag, String str) {
                            isNomore = true;
                            String isTu = "";
                            if (tag.equals("1")) {
                                isTu = "1";
                            }
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, Object> map = lists.get(i);
                                for (String string : map.keySet()) {
                                    if (map.get(string).equals(str)) {
                                        map.put("value", isTu);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "研报":
                    break;
                case "小数":
                    if (stringMap.containsKey("isHide")) {
                        if (stringMap.get("isHide").equals("0")) {
                            //隐藏不做任何操作
                            break;
                        }
                    }
                    String biaoti9 = stringMap.get("columnTitle");
                    String daima9 = stringMap.get("columnName");
                    String value9 = "";
                    for (int j = 0; j < lists2.size(); j++) {
                        if (lists2.get(j).get("columnName").equals(daima9)) {
                            if (lists2.get(j).get("value") != null) {
                                value9 = Utils.valueOf1(lists2.get(j).get("value"));
                            }
                        }
                    }
                    Text_custom text_custom6 = new Text_custom(activity, linearLayout, biaoti9,
                            value9, -1, false,
                            false, daima9, true, true, false, "");
                    text_custom6.setType(4);
                    textType.put(daima9, text_custom6);
                    text_custom6.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String str) {
                            isNomore = true;
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, Object> map = lists.get(i);
                                for (String string : map.keySet()) {
                                    if (map.get(string).equals(tag)) {
                                        map.put("value", str);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "数字":
                    if (stringMap.containsKey("isHide")) {
                        if (stringMap.get("isHide").equals("0")) {
                            //隐藏不做任何操作
                            break;
                        }
                    }
                    String biaoti8 = stringMap.get("columnTitle");
                    String daima8 = stringMap.get("columnName");
                    String value8 = "";
                    for (int j = 0; j < lists2.size(); j++) {
                        if (lists2.get(j).get("columnName").equals(daima8)) {
                            if (lists2.get(j).get("value") != null) {
                                value8 = Utils.valueOf1(lists2.get(j).get("value"));
                            }
                        }
                    }
                    Text_custom text_custom4 = new Text_custom(activity, linearLayout, biaoti8,
                            value8, -1, false,
                            false, daima8, true, true, false, "");
                    text_custom4.setType(4);
                    textType.put(daima8, text_custom4);
                    text_custom4.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String str) {
                            isNomore = true;
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, Object> map = lists.get(i);
                                for (String string : map.keySet()) {
                                    if (map.get(string).equals(tag)) {
                                        map.put("value", str);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "文本":
                    if (stringMap.containsKey("isHide")) {
                        if (stringMap.get("isHide").equals("0")) {
                            //隐藏不做任何操作
                            break;
                        }
                    }
                    String biaoti7 = stringMap.get("columnTitle");
                    String daima7 = stringMap.get("columnName");
                    String value7 = "";
                    for (int j = 0; j < lists2.size(); j++) {
                        if (lists2.get(j).get("columnName").equals(daima7)) {
                            if (lists2.get(j).get("value") != null) {
                                value7 = Utils.valueOf1(lists2.get(j).get("value"));
                            }
                        }
                    }
                    Text_custom text_custom3 = new Text_custom(activity, linearLayout, biaoti7,
                            value7, 1, false,
                            false, daima7, true, true, false, "");
                    text_custom3.setType(4);
                    textType.put(daima7, text_custom3);
                    text_custom3.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String str) {
                            isNomore = true;
                            for (int i = 0; i < lists.size(); i++) {
                                Map<String, Object> map = lists.get(i);
                                for (String string : map.keySet()) {
                                    if (map.get(string).equals(tag)) {
                                        map.put("value", str);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
            }
        }
    }


    /**
     * 二维码识别后的结果返回
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的结果包含在Intent内
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three kinds of results: scan results under REQUEST_CODE_SCAN_ONE, dropdown
        // choices under 80, and advanced checkbox choices under 70. The last two update both the
        // row in lists and the matching widget.
        super.onActivityResult(requestCode, resultCode, data);
        //接收扫一扫回调参数
        if (requestCode == REQUEST_CODE_SCAN_ONE && data != null) {
            // The scan result is checked before the cast because a cancelled or empty scan can
            // return data without "SCAN_RESULT".
            Object obj = data.getParcelableExtra("SCAN_RESULT");
            if (obj != null) {
                HmsScan hmsScan = (HmsScan) data.getParcelableExtra("SCAN_RESULT");
                // 展示解码结果
                String text = hmsScan.originalValue;
                //根据字段类型，执行相应的赋值操作
                switch (MainActivity.Tcctype) {
                    // Only field type 4, which every text widget here is given, is handled; the
                    // target widget is found in textType by MainActivity.field_name, and a code
                    // that is not registered is skipped.
                    case 4:
                        Text_custom text_custom = textType.get(MainActivity.field_name);
                        if (text_custom != null) {
                            text_custom.setEditText(text);
                        }
                        break;
                }
            }
        }
        // data is read without a null check in this branch and the next, so RESULT_OK for these
        // codes is expected to come with an Intent carrying the keys read below.
        if (requestCode == 80 && resultCode == RESULT_OK) {
            isNomore = true;
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String daima = data.getStringExtra("Unique");
            // The row is matched by the code returned under "Unique", and it receives the id as
            // value and the display name as names, the same keys the inline dropdown callback
            // writes.
            for (int i = 0; i < lists.size(); i++) {
                Map<String, Object> map = lists.get(i);
                for (String string : map.keySet()) {
                    if (map.get(string).equals(daima)) {
                        map.put("value", id);
                        map.put("names", name);
                        break;
                    }
                }
            }
            // The widget for that code must be in xialaliebiao; an unknown code returns null here
            // and the call throws.
            xialaliebiao.get(daima).setText(name);
            xialaliebiao.get(daima).setId(id);

        } else if (requestCode == 70 && resultCode == RESULT_OK) {
            // The selected values arrive as a string list and are stored as a list object in
            // value, unlike the string values other columns hold; names gets the combined display
            // string.
            isNomore = true;
            ArrayList<String> value = data.getStringArrayListExtra("value");
            String string = data.getStringExtra("string");
            String advancedname = data.getStringExtra("advancedname");
            for (int i = 0; i < lists.size(); i++) {
                Map<String, Object> map = lists.get(i);
                for (String string2 : map.keySet()) {
                    if (map.get(string2).equals(advancedname)) {
                        map.put("value", value);
                        map.put("names", string);
                        break;
                    }
                }
            }
            // The widget shows the display string and receives the selected list, so reopening its
            // picker can start from the current choices.
            gaojifuxuan.get(advancedname).setTextname(string, value);
        }
    }

    /**
     * Back does not finish this screen: the whole task is moved to the background, leaving this
     * activity and its filter state in place.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Closes this screen when another component posts Workordershai_finsh; it runs on the main
     * thread, as finish requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workordershai_finsh s) {
        finish();
    }

    /**
     * The popup is dismissed before teardown so it does not outlive the window; unregistering from
     * EventBus stops events from reaching a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ActivityColleror2.removeActivitymain(this);
    }

    /**
     * Each time the keyboard appears, any visible popup is dismissed and a new one is shown,
     * lifted by the keyboard height plus the navigation bar height so that it sits just above the
     * keyboard.
     */
    @Override
    public void keyBoardShow(int height) {
        if (this.window != null && window.isShowing()) {
            window.dismiss();
        }
        showPopWindow(height + Utils.getNavigationBarHeight(this));
    }

    /**
     * Hiding the keyboard dismisses the popup.
     */
    @Override
    public void keyBoardHide(int height) {
        if (this.window != null) {
            window.dismiss();
        }
    }

    /**
     * 弹出 扫一扫布局
     */
    public void showPopWindow(int height) {
        // Inflates the scan button layout and shows it full width at the bottom, offset upward by
        // the given height.
        View customview = LayoutInflater.from(this).inflate(R.layout.keybutpop, null, false);
        View saoyisao = customview.findViewById(R.id.saoyisao);
        window = new PopupWindow(customview, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Not focusable, and INPUT_METHOD_NEEDED, so the popup does not take focus from the edit
        // field and the keyboard stays open while it shows.
        window.setFocusable(false);
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setOutsideTouchable(false);
        window.showAtLocation(customview, Gravity.BOTTOM, 0, height);
        //扫一扫实例
        saoyisao.setOnClickListener(new View.OnClickListener() {
            // A tap hides the keyboard, starts the permission request and closes the popup; the
            // scan itself begins from the permission callback, or at once on versions below M.
            @Override
            public void onClick(View v) {
                Utils.hideInput(WorkSpareShaixuan.this);
                uestPermission(CAMERA_REQ_CODE, DECODE); //点击后先获取权限后执行扫码操作
                window.dismiss();
            }
        });
    }

    /**
     * mode is not read; requestCode is passed on to requestPermissions and is checked again in
     * onRequestPermissionsResult before scanning starts.
     */
    private void uestPermission(int requestCode, int mode) {
        //获取Android的版本，调用不同的授权请求接口。小于6.0和大于6.0是不一样的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both camera and storage read permissions are requested together, and scanning starts
            // only if both are granted.
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(permissions, requestCode);
        } else {
            //华为扫一扫接口，来实现二维码/条形码扫描结果的展示
            ScanUtil.startScan(this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.ALL_SCAN_TYPE).create());
        }
    }

    /**
     * requestPermissions 回调结果
     * @param requestCode  requestCode 动态权限授予识别码 用来判定不同的请求
     * @param permissions  String[] permissions  是一个权限数组 里面的内容：已经请求的权限名
     * @param grantResults int[] grantResults 返回的是已经请求权限的结果 （可以遍历它），int值为0 也就是授权了
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //检测华为扫一扫请求权限
        if (permissions != null && grantResults != null && grantResults.length >= 2) {
            // Both results are read by index in the order the permissions were requested, so an
            // array shorter than two is skipped. PERMISSION_GRANTED is 0, so results [0, 0] start
            // the scan and any denial does nothing.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Only the code sent by uestPermission starts the scan, and the result comes back
                // to onActivityResult under REQUEST_CODE_SCAN_ONE.
                if (requestCode == CAMERA_REQ_CODE) {//应用授权新增参数判断
                    //华为扫一扫接口，来实现二维码/条形码扫描结果的展示
                    ScanUtil.startScan(this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.ALL_SCAN_TYPE).create());
                }
            }
        }
    }
}
