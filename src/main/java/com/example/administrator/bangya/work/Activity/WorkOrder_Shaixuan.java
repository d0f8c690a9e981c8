/*
 * Builds a filter form for work orders from a field template fetched over the network, lets the
 * user fill in each field, and publishes the chosen filter over EventBus. With a rid extra, the
 * template comes from getWorkShaiXuan and any earlier filter is looked up in
 * WorkOrderActivity.screendata. Without one, the history template comes from getlishiWorkShaiXuan
 * and the earlier filter from HistoricalWorkorder.maps. A worker thread stores the reply in json
 * and signals handler, which parses it into list, reorders it and calls one of the two
 * createLayout methods to add one widget per field. Widget callbacks and onActivityResult write
 * into the matching row of lists and set isNomore; confirm publishes and stores lists only when
 * isNomore is true, and reset clears both the form and the stored filter.
 */
package com.example.administrator.bangya.work.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.CascadeNew;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_JiSuan;
import com.example.administrator.bangya.custom_field_layout.Drop_down_shuang;
import com.example.administrator.bangya.custom_field_layout.ScreenCompany;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.CsacadeReturn;
import com.example.administrator.bangya.widget.Fifth_degree;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.workorder.HistoricalWorkorder;
import com.example.administrator.bangya.workorder.LishiWorkshaixuan;
import com.example.administrator.bangya.workorder.WorkChongzhi;
import com.example.administrator.bangya.workorder.WorkOrderActivity;
import com.example.administrator.bangya.workorder.Workshaixuan;
import com.example.modlue.visittask_modlue.visittask.workorder.Workordershai_finsh;
import com.umeng.analytics.MobclickAgent;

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
 * Acts as its own click listener for the four buttons wired in initView, while the field widgets
 * report back through their own callbacks and through onActivityResult.
 */
public class WorkOrder_Shaixuan extends BaseActivity implements View.OnClickListener {

    /**
     * Template rows, one string map per field as parsed from the server reply; dataType picks the
     * widget and columnName keys both the widget maps and the filter rows. initworkinfo and
     * initworkinfo2 clear it before refilling it.
     */
    public List<Map<String,String>> list=new ArrayList<>();
    private View goback,go,queding;
    private LinearLayout linearLayout;
    private LayoutInflater layouinflater;
    private Activity activity;
    /**
     * Widget maps keyed by columnName; a later widget for the same column replaces the earlier
     * entry, which is what happens when reset rebuilds the form.
     */
    private Map<String, Text_custom> textType = new HashMap<>();
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    private Map<String, AdvancedCheckbox> gaojifuxuan = new HashMap<>();
    private Map<String, Drop_down_shuang> dates = new HashMap<>();
    private TextView chongzhi;
    private Map<String, Checkbox> checkbox = new HashMap<>();
    private InputMethodManager imm;
    private View v;
    /**
     * The filter being edited: one Object map per field with columnTitle, columnName, dataType and
     * name, plus value and type-specific keys such as start, end, names, companyname, conname or
     * rawValue. Confirm posts this very list and stores it as the saved filter.
     */
    public List<Map<String,Object>> lists=new ArrayList<>();
    /**
     * columnName of the "公司名称" field, set while the form is built; the company result in
     * onActivityResult finds its row by it, and the contact widget receives it.
     */
    private String comname;
    private ScreenCompany comdrop;
    private ScreenCompany condrop;
    /**
     * selectedCompanyId and companyname hold the latest company choice, taken from a saved filter
     * or from a request-code-2 result. json hands the reply payload from the worker thread to
     * handler.
     */
    private String companyname,selectedCompanyId,json;
    private String conname;
    private String timetext,rid,name;
    private String companyid, conid, timetags;
    private boolean isHistor;
    /**
     * Set to true by the first edit any widget or result reports; confirm publishes only while it
     * is true, and reset sets it back to false.
     */
    private boolean isNomore=false;
    private  ProgressBar workpro;
    /**
     * Looked up by the name extra of a request-code-150 result to update the cascade that was
     * edited.
     */
    private Map<String,CascadeNew> cascadeMap=new HashMap<>();//级联控件
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        StatusBarUtil.transparencyBar(WorkOrder_Shaixuan.this);
        StatusBarUtil.StatusBarLightMode(WorkOrder_Shaixuan.this);
        setContentView(R.layout.activity_work_order__shaixuan);
        ActivityColleror2.addActivitymain(this);
        activity = this;
        // Paired with unregister in onDestroy; while registered, a posted Workordershai_finsh
        // event closes this screen through onReceiveMessage.
        EventBus.getDefault().register(this);
        layouinflater = getLayoutInflater();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The launch extras are read before super.onCreate, so rid, companyid, conid and isHistor
        // already hold their values whatever BaseActivity's onCreate goes on to run.
        Intent intent = getIntent();
        rid = intent.getStringExtra("rid");//工单id
        name = intent.getStringExtra("name");
        companyid = getIntent().getStringExtra("companyid");//客户id
        conid = getIntent().getStringExtra("conid");//联系人id
        // Defaults to false when the extra is absent; it decides whether reset and confirm work on
        // HistoricalWorkorder.maps or on WorkOrderActivity.screendata.
        isHistor = getIntent().getBooleanExtra("isHistor", false);//历史工单
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        SetActivityHeight.setbarHeight2(WorkOrder_Shaixuan.this,findViewById(R.id.status_bar));
        // The selection panel gets a minimum width of 80.8% of the screen width, truncated to int:
        // on a 1080-pixel-wide screen (int)(1080*0.808) = 872.
        DisplayMetrics metric = getResources().getDisplayMetrics();
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        ((RelativeLayout)findViewById(R.id.xuanzelayout)).setMinimumWidth((int)(width*0.808));
        // The decor view is kept so the date callbacks can pass its window token when they hide
        // the soft keyboard.
        v = getWindow().peekDecorView();
        linearLayout = (LinearLayout) findViewById(R.id.lay_main);
        goback = (View) findViewById(R.id.goback);
        go = (View) findViewById(R.id.go);
        go.setOnClickListener(this);
        goback.setOnClickListener(this);
        chongzhi = (TextView) findViewById(R.id.chongzhi);
        chongzhi.setOnClickListener(this);
        workpro = (ProgressBar)findViewById(R.id.work_pro);
        queding=(View)findViewById(R.id.queding);
        queding.setOnClickListener(this);
        // rid picks the template: the work-order one for this rid, or the history one filtered by
        // companyid and conid. The form stays empty until handler receives the reply.
        if (rid != null) {
            Customfile();
        } else {
            shaixuantemp(companyid, conid);
        }
    }

    @Override
    public void onClick(View v) {
        // Both header buttons close without publishing, so the stored filter keeps its last
        // confirmed state.
        if(v.getId()==R.id.goback||v.getId()==R.id.go){
            Utils.finish(this);
        }else if(v.getId()==R.id.chongzhi){
            // Reset runs in this order: empty the rows and the edit flag, post WorkChongzhi, post
            // a Workshaixuan with idtrue false, drop the stored filter, then rebuild blank
            // widgets, which also refills lists with fresh rows. Because isNomore is false
            // afterwards, pressing confirm without a new edit publishes nothing more.
            lists.clear();
            isNomore=false;
            WorkChongzhi workChongzhi = new WorkChongzhi();

            // WorkChongzhi always gets its history flag set explicitly in one branch or the other,
            // while the Workshaixuan below has it set only when it is true.
            boolean historystring = isHistor;
            if (historystring) {
                workChongzhi.setHistor(true);
            } else {
                workChongzhi.setHistor(false);
            }

            EventBus.getDefault().post(workChongzhi);
            Workshaixuan workshaixuan = new Workshaixuan();
            if (historystring) {
                workshaixuan.setHistor(true);
            }
            workshaixuan.setX(rid);
            workshaixuan.setIdtrue(false);
            EventBus.getDefault().post(workshaixuan);
            if (historystring) {
                // History mode clears the shared list in place; work-order mode removes only this
                // rid's entry and leaves other work orders' filters alone.
                HistoricalWorkorder.maps.clear();
            } else {
                WorkOrderActivity.screendata.remove(rid);
            }
            // Builds blank widgets again; createLayout() empties the container first, so the old
            // widgets do not stay on screen.
            createLayout();
        }else if(v.getId()==R.id.queding){
            // With no edit since opening or since reset, confirm only closes the screen and the
            // stored filters stay as they were.
            if(isNomore){
                // If the screen was opened with a companyid or conid, lists goes out wrapped in
                // LishiWorkshaixuan; otherwise the raw List is posted, so subscribers receive a
                // different event type in each case.
                if (companyid != null || conid != null) {
                    LishiWorkshaixuan lishiworkaa = new LishiWorkshaixuan();
                    lishiworkaa.lists = lists;
                    EventBus.getDefault().post(lishiworkaa);
                } else {
                    EventBus.getDefault().post(lists);
                }
                // A second event carries rid with idtrue true, the opposite of the false that
                // reset sends.
                Workshaixuan workshaixuan = new Workshaixuan();
                boolean historystring=isHistor;
                if (historystring) {
                    workshaixuan.setHistor(true);
                }
                workshaixuan.setIdtrue(true);
                workshaixuan.setX(rid);
                EventBus.getDefault().post(workshaixuan);
                // lists itself becomes the stored filter. On a later opening, initworkinfo and
                // initworkinfo2 edit copies of its rows, so that screen's edits reach it only when
                // confirmed.
                if (historystring) {
                    HistoricalWorkorder.maps = lists;
                } else {
                    WorkOrderActivity.screendata.put(rid, lists);//插入数据
                }
            }
            // Runs whether or not anything was published.
            finish();
        }
    }
    /**
     * Returns null for null, where String.valueOf(Object) would return the text "null"; otherwise
     * returns toString().
     */
    public static String valueOf(Object obj){
        return (obj == null) ? null : obj.toString();
    }
    /**
     * Builds a blank form: clears the container, then for each template row, in list order, adds
     * one widget and appends a fresh row to lists. Date and calculated-field rows start with value
     * "0" and cascade rows with ""; the other types get no value until edited. Unknown dataType
     * values add nothing. lists is appended to without being cleared, so reset clears it before
     * calling this.
     */
    private void createLayout() {
     linearLayout.removeAllViews();
     for (int i = 0;i < list.size(); i++) {
        Map<String, String> map =list.get(i);
        String dataType = map.get("dataType");

        switch (dataType) {
            // The row copies columnTitle, columnName and name from the template; the callback
            // below fills in value.
            case "文本":
                String titlewenben = map.get("columnTitle");
                String columnNamewenben = map.get("columnName");
                Map<String, Object> mapwenben = new HashMap<>();
                mapwenben.put("columnTitle", titlewenben);
                mapwenben.put("columnName", columnNamewenben);
                mapwenben.put("dataType", "文本");
                mapwenben.put("name", map.get("name"));
                lists.add(mapwenben);
                Text_custom TextCustom = new Text_custom(activity, linearLayout, titlewenben, "", 1, false, false, columnNamewenben, true, true, false, "");
                textType.put(columnNamewenben, TextCustom);
                // Marks the form as edited, then scans every value of every row; a row holding a
                // value equal to cont gets names as its value. break stops at the first matching
                // key within a row, but all rows are scanned. Since rows hold columnName, a widget
                // that reports its column name finds its own row.
                TextCustom.setReturninter(new Text_custom.Returninter() {
                    @Override
                    public void ret(String cont, String names) {
                        isNomore=true;
                        for (int i1 = 0; i1 < lists.size(); i1++) {
                            Map<String, Object> map = lists.get(i1);

                            for (String key : map.keySet()) {
                                Object s = map.get(key);

                                if (s.equals(cont)) {
                                    map.put("value", names);
                                    break;
                                }
                            }
                        }
                    }
                });
                break;
            case "多行文本":
                String titleduo = map.get("columnTitle");
                String columnId = map.get("columnName");

                Map<String, Object> mapduo = new HashMap<>();
                mapduo.put("columnTitle", titleduo);
                mapduo.put("columnName", columnId);
                mapduo.put("dataType", "多行文本");
                mapduo.put("name", map.get("name"));
                lists.add(mapduo);
                // Built the same way as the "文本" case, with the same Text_custom arguments; only
                // the dataType stored in the row differs.
                Text_custom TextCusto = new Text_custom(activity, linearLayout, titleduo, "", 1, false, false, columnId, true, true, false, "");
                textType.put(columnId, TextCusto);
                TextCusto.setReturninter(new Text_custom.Returninter() {
                    @Override
                    public void ret(String cont, String names) {
                        isNomore=true;
                        for (int i1 = 0; i1 < lists.size(); i1++) {
                            Map<String, Object> map = lists.get(i1);

                            for (String key : map.keySet()) {
                                Object s = map.get(key);

                                if (s.equals(cont)) {
                                    map.put("value", names);
                                    break;
                                }
                            }
                        }
                    }
                });
                break;
            case "数字":
                String titleshuzi = map.get("columnTitle");
                String columnNameshuzi = map.get("columnName");
                Map<String, Object> mapshuzi = new HashMap<>();
                mapshuzi.put("columnTitle", titleshuzi);
                mapshuzi.put("columnName", columnNameshuzi);
                mapshuzi.put("dataType", "数字");
                mapshuzi.put("name", map.get("name"));
                lists.add(mapshuzi);
                // Same as the text cases except that the fifth Text_custom argument is -1 instead
                // of 1.
                Text_custom shuzi = new Text_custom(activity, linearLayout, titleshuzi, "", -1, false, false, columnNameshuzi, true, true, false, "");
                textType.put(columnNameshuzi, shuzi);
                shuzi.setReturninter(new Text_custom.Returninter() {
                    @Override
                    public void ret(String cont, String names) {
                        isNomore=true;
                        for (int i1 = 0; i1 < lists.size(); i1++) {
                            Map<String, Object> map = lists.get(i1);

                            for (String key : map.keySet()) {
                                Object s = map.get(key);

                                if (s.equals(cont)) {
                                    map.put("value", names);
                                    break;
                                }
                            }
                        }
                    }
                });
                break;
            case "小数":
                String titlexiao = map.get("columnTitle");
                String columnNamexiao = map.get("columnName");
                Map<String, Object> mapxiao = new HashMap<>();
                mapxiao.put("columnTitle", titlexiao);
                mapxiao.put("columnName", columnNamexiao);
                // Stored with dataType "数字", so in lists and in the published filter this field
                // looks the same as a "数字" field; its widget is built exactly like the "数字" one.
                mapxiao.put("dataType", "数字");
                mapxiao.put("name", map.get("name"));
                lists.add(mapxiao);
                Text_custom xiaoShu = new Text_custom(activity, linearLayout, titlexiao, "", -1, false, false, columnNamexiao, true, true, false, "");
                textType.put(columnNamexiao, xiaoShu);
                xiaoShu.setReturninter(new Text_custom.Returninter() {
                    @Override
                    public void ret(String cont, String names) {
                        isNomore=true;
                        for (int i1 = 0; i1 < lists.size(); i1++) {
                            Map<String, Object> map = lists.get(i1);

                            for (String key : map.keySet()) {
                                Object s = map.get(key);
                                if (s.equals(cont)) {
                                    map.put("value", names);
                                    break;
                                }
                            }
                        }
                    }
                });
                break;
            case "日期":
                String titleriqi = map.get("columnTitle");
                String columRiqi = map.get("columnName");
                Map<String, Object> mapriqi = new HashMap<>();
                mapriqi.put("columnTitle", titleriqi);
                mapriqi.put("columnName", columRiqi);
                mapriqi.put("dataType", "日期");
                // start and end begin empty and value begins as "0"; the callback later fills
                // start and end and leaves value at "0".
                mapriqi.put("start", "");
                mapriqi.put("end", "");
                mapriqi.put("value", "0");
                mapriqi.put("name", map.get("name"));
                lists.add(mapriqi);
                Drop_down_shuang riqi = new Drop_down_shuang(this, linearLayout, titleriqi, "", columRiqi, true, false, false, getLayoutInflater(), "");
                dates.put(columRiqi, riqi);
                riqi.setDrop_down_shuang(new Drop_down_shuang.Returninter() {
                    @Override
                    public void ret(String data1, String getid, String names) {
                        isNomore=true;
                        // Closes the soft keyboard, when the input method is active, using the
                        // decor view's window token before recording the range.
                        boolean active = imm.isActive();

                        if (active) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        // Unlike the text callbacks, this loop has no break, so every key in a row
                        // whose value equals data1 rewrites start with getid and end with names;
                        // the outcome is the same either way.
                        for (int k = 0; k < lists.size(); k++) {
                            Map<String, Object> data = lists.get(k);
                            for (String key : data.keySet()) {
                                Object rowValue = data.get(key);
                                if (rowValue.equals(data1)) {
                                    data.put("start", getid);
                                    data.put("end", names);
                                }
                            }
                        }
                    }
                });
                break;

            case "计算字段":
                String jisuan = map.get("columnTitle");
                String columjisuan = map.get("columnName");
                Map<String, Object> mapjisuan = new HashMap<>();
                mapjisuan.put("columnTitle", jisuan);
                mapjisuan.put("columnName", columjisuan);
                mapjisuan.put("dataType", "计算字段");
                mapjisuan.put("start", "");
                mapjisuan.put("end", "");
                mapjisuan.put("value", "0");
                mapjisuan.put("name", map.get("name"));
                lists.add(mapjisuan);
                // The calculated field starts with empty bounds and title and column passed last;
                // its callback sets one bound at a time.
                Drop_down_JiSuan jisu = new Drop_down_JiSuan(this, linearLayout, layouinflater, "", "", jisuan, columjisuan);
                jisu.setDrop_down_shuang(new Drop_down_JiSuan.Returninter() {
                    @Override
                    public void ret(String data1, String getid, String names) {
                        isNomore=true;
                        for (int k = 0; k < lists.size(); k++) {
                            Map<String, Object> data = lists.get(k);
                            for (String key : data.keySet()) {
                                Object rowValue = data.get(key);
                                if (!rowValue.equals(data1)) {
                                    continue;
                                }
                                // names says which bound changed: "end" writes getid into end, and
                                // any other value writes it into start. Example: ret(col, "10",
                                // "end") sets end to "10" on col's row and leaves start alone.
                                if (names.equals("end")) {
                                    data.put("end", getid);
                                } else {
                                    data.put("start", getid);
                                }
                                break;
                            }
                        }
                    }
                });
                break;
            case "联系人电话":
                String tile = map.get("columnTitle");
                // Kept in a field because the contact result with request code 3 finds its row by
                // this column name.
                conname = map.get("columnName");
                Map<String, Object> mapa = new HashMap<>();
                mapa.put("columnTitle", tile);
                mapa.put("columnName", conname);
                mapa.put("dataType", "联系人电话");
                mapa.put("name", map.get("name"));
                mapa.put("conname", "");
                lists.add(mapa);
                // The contact widget receives comname, which holds a value only if a "公司名称" row
                // came earlier in list; resortList puts companyName ahead of contacterPhone, which
                // keeps that order when those are the two columns.
                condrop = new ScreenCompany(activity, linearLayout, tile, "", comname, true, false, false, "#333333", layouinflater, false);
                break;
            case "下拉列表":
                String biaoti = map.get("columnTitle");
                String colmnName = map.get("columnName");
                Map<String, Object> maptupian = new HashMap<>();
                maptupian.put("columnTitle", biaoti);
                maptupian.put("columnName", colmnName);
                maptupian.put("dataType", "下拉列表");
                maptupian.put("name", map.get("name"));
                lists.add(maptupian);

                Map<String, String> selectMap = new LinkedHashMap<>();

                // options holds the choices as JSON text; it is parsed here only to count them,
                // and Work_xiala receives the raw text.
                String select = map.get("options");

                if (select != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(select);
                        @SuppressWarnings("unchecked")
                        Iterator<String> sIterator = jsonObject.keys();
                        while (sIterator.hasNext()) {
                            String key = sIterator.next();
                            String value = jsonObject.get(key).toString();

                            selectMap.put(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                Work_xiala xiala = new Work_xiala(activity, linearLayout, biaoti, "", colmnName, true, false, false, "", select, null, "");

                // With fewer than six options, the widget switches to popup mode and reports
                // choices through this callback. Example: {"1":"A","2":"B"} has size 2, so popup
                // mode; with seven keys this block is skipped and no callback is set here.
                if (selectMap.size() < 6) {
                    //弹窗
                    xiala.setTanchuan(true);
                    xiala.setXialaBack(new Work_xiala.XialaBack() {
                        @Override
                        public void back(String id, String name, String tag) {
                            isNomore=true;
                            for (int i1 = 0; i1 < lists.size(); i1++) {
                                Map<String, Object> map = lists.get(i1);
                                for (String key : map.keySet()) {
                                    Object s = map.get(key);
                                    // The matched row gets the chosen id as value and its label as
                                    // names; both are read back by createLayout(List) when the
                                    // filter is restored.
                                    if (s.equals(tag)) {
                                        map.put("value", id);
                                        map.put("names", name);
                                        break;

                                    }
                                }
                            }
                            // The widget is found by the reported tag, so tag has to be a "下拉列表"
                            // columnName registered in xialaliebiao.
                            Work_xiala xiala = xialaliebiao.get(tag);
                            xiala.setText(name);
                            xiala.setId(id);
                        }
                    });
                }
                // Registered after the callback is attached, but the callback looks the widget up
                // only when a choice arrives, by which time the entry exists.
                xialaliebiao.put(colmnName, xiala);
                break;
            case "公司名称":
                String company = map.get("columnTitle");
                comname = map.get("columnName");
                Map<String, Object> compan = new HashMap<>();
                compan.put("columnTitle", company);
                compan.put("columnName", comname);
                compan.put("dataType", "公司名称");
                compan.put("name", map.get("name"));
                compan.put("companyname", "");
                lists.add(compan);
                // Same constructor as the contact widget, with the last argument true instead of
                // false; companyname starts empty in the row until a request-code-2 result fills
                // it.
                comdrop = new ScreenCompany(activity, linearLayout, company, "", comname, true, false, false, "#333333", layouinflater, true);
                break;
            case "复选框":
                String fuxuankuang = map.get("columnTitle");
                String fuxuankuangColumnName = map.get("columnName");
                Map<String, Object> mapfuxuankuang = new HashMap<>();
                mapfuxuankuang.put("columnTitle", fuxuankuang);
                mapfuxuankuang.put("columnName", fuxuankuangColumnName);
                mapfuxuankuang.put("dataType", "复选框");
                mapfuxuankuang.put("name", map.get("name"));
                lists.add(mapfuxuankuang);
                // Built with the application context and a bare title, unlike createLayout(List),
                // which uses this activity, adds a divider and appends "  :  " to the title.
                Checkbox compound = new Checkbox(MyApplication.getContext(), linearLayout, fuxuankuang, fuxuankuangColumnName, "", true, false, layouinflater, "#101F2C");
                checkbox.put(fuxuankuangColumnName, compound);
                compound.setReturninter(new Checkbox.Returninter() {
                    @Override
                    public void ret(String string, String tag) {
                        isNomore=true;
                        // Any report other than "1" is stored as "", so only "1" is kept as a
                        // value; for example, "0" becomes "".
                        if (!string.equals("1")) {
                            string = "";
                        }
                        for (int i1 = 0; i1 < lists.size(); i1++) {
                            Map<String, Object> map = lists.get(i1);
                            for (String key : map.keySet()) {
                                Object s = map.get(key);
                                if (s.equals(tag)) {
                                    map.put("value", string);
                                    break;
                                }
                            }
                        }
                    }
                });
                break;
            case "高级复选框":
                String title = map.get("columnTitle");
                String colum = map.get("columnName");

                Map<String, Object> mapgao = new HashMap<>();
                mapgao.put("columnTitle", title);
                mapgao.put("columnName", colum);
                mapgao.put("dataType", "高级复选框");
                mapgao.put("name", map.get("name"));
                lists.add(mapgao);
                Map<String, String> selMap = new LinkedHashMap<>();

                String sel = map.get("options");
                if (sel != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(sel);
                        @SuppressWarnings("unchecked")
                        Iterator<String> sIterator = jsonObject.keys();
                        while (sIterator.hasNext()) {
                            String key = sIterator.next();

                            String value = jsonObject.get(key).toString();

                            selMap.put(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Receives the raw options text and an empty starting selection from
                // JsonUtil.parserToList(""); its choices come back through onActivityResult with
                // request code 70, not through a callback.
                AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, linearLayout, title, false, "", getLayoutInflater(), true, "", colum, null, sel, JsonUtil.parserToList(""), "");
                gaojifuxuan.put(colum, advancedCheckbox);
                break;
            case "级联":
                String jlTitle = map.get("columnTitle");
                String jllColumnName = map.get("columnName");
                // Only "1" makes the cascade required; "0", any other text or a missing key leave
                // it optional.
                String archivesRequired = map.get("required");// --1必填 0不必填
                // Styling keys are optional: font colour defaults to "#141F2B", the tip to "" and
                // the bold flag to "0".
                String fontColor = map.containsKey("templatesFontColor") ? map.get("templatesFontColor") : "#141F2B";
                String jlPopover_tip = "";
                if (map.containsKey("popover_tip")) {
                    jlPopover_tip = map.get("popover_tip");
                }
                String jlSpecialStatus = "0";
                if (map.containsKey("templatesIsBold")) {
                    jlSpecialStatus = map.get("templatesIsBold");
                }
                boolean jlIsRequire = false;
                if (archivesRequired != null) {
                    if (archivesRequired.equals("1")) {
                        jlIsRequire = true;
                    } else {
                        jlIsRequire = false;
                    }
                }
                StringBuffer stringBuffer = new StringBuffer();
                String selets = "";
                // selects is read from the extraData JSON; a missing or malformed extraData, or no
                // selects key, is caught and leaves selets as "" with the stack trace printed.
                try {
                    String extraData = map.get("extraData");
                    JSONObject jsonObject = new JSONObject(extraData);
                    selets = jsonObject.getString("selects");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Map<String, Object> jlMap = new HashMap<>();
                jlMap.put("columnTitle", jlTitle);
                jlMap.put("columnName", jllColumnName);
                jlMap.put("dataType", "级联");
                jlMap.put("name", map.get("name"));
                jlMap.put("value", "");
                lists.add(jlMap);
                // A blank cascade gets null for both stored-choice arguments and an empty display
                // text; "jilian" is the tag that the request-code-150 result checks before
                // applying a choice.
                CascadeNew cn = new CascadeNew(activity, linearLayout,null, fontColor, getLayoutInflater(), null, true, jlIsRequire,
                                jlTitle, selets, stringBuffer.toString(), null, jllColumnName, "jilian");

                // Bold is applied only for "1", and the help tip only when the template gave a
                // non-empty one.
                if (jlSpecialStatus.equals("1")) {
                    cn.setTextBold();
                }
                if (!jlPopover_tip.equals("")) {
                    cn.setWenhao(jlPopover_tip);
                }
                cascadeMap.put(jllColumnName, cn);
                break;
            default:
                break;

        }
    }
}

    /**
     * Rebuilds the form pre-filled from a saved filter: for each template row it looks up the
     * saved row with the same columnName and hands its stored values to the widget. It neither
     * clears the container nor adds rows to lists; initworkinfo and initworkinfo2 append copies of
     * the saved rows afterwards. The search loops do not stop at a match, so if several saved rows
     * share a columnName, the last one wins.
     */
    private void createLayout(List<Map<String,Object>> screen) {
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            String dataType = map.get("dataType");
            switch (dataType) {
                case "文本":
                    String titlewenben = map.get("columnTitle");
                    String columnNamewenben = map.get("columnName");

                    String wenbenvalue = "";

                    for (int i1 = 0; i1 < screen.size(); i1++) {
                        // equals is called on each saved row's columnName directly, so every saved
                        // row is expected to carry one.
                        if (screen.get(i1).get("columnName").equals(columnNamewenben)) {
                            if (screen.get(i1).get("value") != null) {
                                // Only a non-null saved value replaces the "" default shown in the
                                // widget.
                                wenbenvalue = Utils.valueOf1(screen.get(i1).get("value"));
                            }
                        }
                    }
                    Text_custom TextCustom = new Text_custom(activity, linearLayout, titlewenben, wenbenvalue, 1, false, false, columnNamewenben, true, true, false, "");
                    textType.put(columnNamewenben, TextCustom);
                    TextCustom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String cont, String names) {
                            isNomore=true;
                            for (int i1 = 0; i1 < lists.size(); i1++) {
                                Map<String, Object> map = lists.get(i1);

                                for (String key : map.keySet()) {
                                    Object s = map.get(key);

                                    if (s.equals(cont)) {
                                        map.put("value", names);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "多行文本":
                    String titleduo = map.get("columnTitle");
                    String columnId = map.get("columnName");

                    ////获取对应的value值
                    String duovalue = "";

                    for (int i1 = 0; i1 < screen.size(); i1++) {
                        if (screen.get(i1).get("columnName").equals(columnId)) {
                            if (screen.get(i1).get("value") != null) {
                                duovalue = Utils.valueOf1(screen.get(i1).get("value"));
                            }
                        }
                    }
                    Text_custom TextCusto = new Text_custom(activity, linearLayout, titleduo, duovalue, 1, false, false, columnId, true, true, false, "");
                    textType.put(columnId, TextCusto);
                    TextCusto.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String cont, String names) {
                            isNomore=true;
                            for (int i1 = 0; i1 < lists.size(); i1++) {
                                Map<String, Object> map = lists.get(i1);

                                for (String key : map.keySet()) {
                                    Object s = map.get(key);

                                    if (s.equals(cont)) {
                                        map.put("value", names);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "数字":
                    String titleshuzi = map.get("columnTitle");
                    String columnNameshuzi = map.get("columnName");

                    String shuzivalue = ""; //显示的值


                    for (int i1 = 0; i1 < screen.size(); i1++) {
                        if (screen.get(i1).get("columnName").equals(columnNameshuzi)) {
                            if (screen.get(i1).get("value") != null) {
                                shuzivalue = Utils.valueOf1(screen.get(i1).get("value"));

                            }
                        }
                    }
                    Text_custom shuzi = new Text_custom(activity, linearLayout, titleshuzi, shuzivalue, -1, false, false, columnNameshuzi, true, true, false, "");
                    textType.put(columnNameshuzi, shuzi);
                    shuzi.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String cont, String names) {
                            isNomore=true;
                            for (int i1 = 0; i1 < lists.size(); i1++) {
                                Map<String, Object> map = lists.get(i1);

                                for (String key : map.keySet()) {
                                    Object s = map.get(key);

                                    if (s.equals(cont)) {
                                        map.put("value", names);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "小数":
                    String titlexiao = map.get("columnTitle");
                    String columnNamexiao = map.get("columnName");
                    String xiaoshuvalue = "";


                    for (int i1 = 0; i1 < screen.size(); i1++) {
                        if (screen.get(i1).get("columnName").equals(columnNamexiao)) {
                            if (screen.get(i1).get("value") != null) {
                                xiaoshuvalue = Utils.valueOf1(screen.get(i1).get("value"));

                            }
                        }
                    }
                    Text_custom xiaoShu = new Text_custom(activity, linearLayout, titlexiao, xiaoshuvalue, -1, false, false, columnNamexiao, true, true, false, "");
                    textType.put(columnNamexiao, xiaoShu);
                    xiaoShu.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String cont, String names) {
                            isNomore=true;
                            for (int i1 = 0; i1 < lists.size(); i1++) {
                                Map<String, Object> map = lists.get(i1);

                                for (String key : map.keySet()) {
                                    Object s = map.get(key);

                                    if (s.equals(cont)) {
                                        map.put("value", names);
                                        break;
                                    }
                                }

                            }
                        }
                    });
                    break;
                case "日期":
                    String titleriqi = map.get("columnTitle");
                    String columRiqi = map.get("columnName");
                    String riqi = "";//开始时间
                    String riqiname = "";//结束时间


                    // start is taken only when the saved row has a non-null value (rows made by
                    // createLayout() hold "0"), while end is taken whenever the column matches;
                    // both become the widget's initial range.
                    for (int i1 = 0; i1 < screen.size(); i1++) {
                        if (screen.get(i1).get("columnName").equals(columRiqi)) {
                            if (screen.get(i1).get("value") != null) {
                                riqi = Utils.valueOf1(screen.get(i1).get("start"));
                            }
                            riqiname = Utils.valueOf1(screen.get(i1).get("end"));
                        }
                    }
                    Drop_down_shuang riq = new Drop_down_shuang(this, linearLayout, titleriqi, riqi, columRiqi, true, false, false, getLayoutInflater(), riqiname);
                    dates.put(columRiqi, riq);
                    riq.setDrop_down_shuang(new Drop_down_shuang.Returninter() {
                        @Override
                        public void ret(String data1, String getid, String names) {
                            isNomore=true;
                            boolean active = imm.isActive();

                            if (active) {
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                            for (int k = 0; k < lists.size(); k++) {
                                Map<String, Object> data = lists.get(k);
                                for (String key : data.keySet()) {
                                    Object rowValue = data.get(key);
                                    if (rowValue.equals(data1)) {
                                        data.put("start", getid);
                                        data.put("end", names);
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "联系人电话":
                    String tile = map.get("columnTitle");
                    // The display text comes from the row's conname key, which a contact result
                    // writes as name and phone joined by "/".
                    conname = map.get("columnName");
                    String conValue = "";
                    for (int i1 = 0; i1 < screen.size(); i1++) {
                        if (screen.get(i1).get("columnName").equals(conname)) {
                            if (screen.get(i1).get("conname") != null) {
                                conValue = Utils.valueOf1(screen.get(i1).get("conname"));
                            }
                        }
                    }
                    condrop = new ScreenCompany(activity, linearLayout, tile, conValue, comname, true, false, false, "#333333", layouinflater, false);
                    break;
                case "计算字段":
                    String jisuan = map.get("columnTitle");
                    String columjisuan = map.get("columnName");
                    String shijiandian = "";//开始时间
                    String shijiandian1 = "";//结束时间


                    for (int i1 = 0; i1 < screen.size(); i1++) {
                        if (screen.get(i1).get("columnName").equals(columjisuan)) {
                            // Restores the calculated field's bounds the same way as the date
                            // range: start needs a non-null value, end does not.
                            if (screen.get(i1).get("value") != null) {
                                shijiandian = Utils.valueOf1(screen.get(i1).get("start"));
                            }
                            shijiandian1 = Utils.valueOf1(screen.get(i1).get("end"));
                        }
                    }
                    Drop_down_JiSuan jisu = new Drop_down_JiSuan(this, linearLayout, layouinflater, shijiandian, shijiandian1, jisuan, columjisuan);
                    jisu.setDrop_down_shuang(new Drop_down_JiSuan.Returninter() {
                        @Override
                        public void ret(String data1, String getid, String names) {
                            isNomore=true;
                            for (int k = 0; k < lists.size(); k++) {
                                Map<String, Object> data = lists.get(k);
                                for (String key : data.keySet()) {
                                    Object rowValue = data.get(key);
                                    if (!rowValue.equals(data1)) {
                                        continue;
                                    }
                                    if (names.equals("end")) {
                                        data.put("end", getid);
                                    } else {
                                        data.put("start", getid);
                                    }
                                    break;
                                }
                            }
                        }
                    });
                    break;
                case "下拉列表":
                    String biaoti = map.get("columnTitle");
                    String colmnName = map.get("columnName");
                    String slect = map.get("options");
                    String id = "";
                    String tag = "";
                    // The label (names) and id (value) are read only when the saved row has a
                    // names entry; the label is shown at construction and the id is set after
                    // registration.
                    for (int i1 = 0; i1 < screen.size(); i1++) {
                        if (screen.get(i1).get("columnName").equals(colmnName)) {
                            if (screen.get(i1).get("names") != null) {
                                tag = Utils.valueOf1(screen.get(i1).get("names"));
                                id = Utils.valueOf1(screen.get(i1).get("value"));
                            }
                        }
                    }

                    Map<String, String> selectMap = new LinkedHashMap<>();


                    if (slect != null) {

                        try {
                            JSONObject jsonObject = new JSONObject(slect);
                            @SuppressWarnings("unchecked")
                            Iterator<String> sIterator = jsonObject.keys();
                            while (sIterator.hasNext()) {
                                String key = sIterator.next();
                                String value = jsonObject.get(key).toString();

                                selectMap.put(key, value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    Work_xiala xiala = new Work_xiala(activity, linearLayout, biaoti, tag, colmnName, true, false, false, "", slect, null, "");
                    if (selectMap.size() < 6) {
                        //弹窗
                        xiala.setTanchuan(true);
                        xiala.setXialaBack(new Work_xiala.XialaBack() {
                            @Override
                            public void back(String id, String name, String tag) {
                                isNomore=true;
                                for (int i1 = 0; i1 < lists.size(); i1++) {
                                    Map<String, Object> map = lists.get(i1);
                                    for (String key : map.keySet()) {
                                        Object s = map.get(key);
                                        if (s.equals(tag)) {
                                            map.put("value", id);
                                            map.put("names", name);
                                            break;

                                        }
                                    }
                                }
                                Work_xiala xiala = xialaliebiao.get(tag);
                                xiala.setText(name);
                                xiala.setId(id);
                            }

                        });

                    }
                    xialaliebiao.put(colmnName, xiala);
                    // Gives the widget the saved choice id; with no saved choice it stays "".
                    xiala.setId(id);
                    break;
                case "公司名称":
                    String company = map.get("columnTitle");
                    comname = map.get("columnName");
                    String ids = "";
                    // Only the company's display name is restored here; initworkinfo passes the
                    // stored company id and name on to the contact widget.
                    for (int i2 = 0; i2 < screen.size(); i2++) {
                        if (screen.get(i2).get("columnName").equals(comname)) {
                            if (screen.get(i2).get("companyname") != null) {
                                ids = Utils.valueOf1(screen.get(i2).get("companyname"));
                            }

                        }
                    }
                    comdrop = new ScreenCompany(activity, linearLayout, company, ids, comname, true, false, false, "#333333", layouinflater, true);
                    break;
                case "复选框":
                    String fuxuankuang = map.get("columnTitle");
                    String fuxuankuangColumnName = map.get("columnName");
                    String values = "";


                    for (int i1 = 0; i1 < screen.size(); i1++) {
                        if (screen.get(i1).get("columnName").equals(fuxuankuangColumnName)) {
                            if (screen.get(i1).get("value") != null) {
                                values = Utils.valueOf1(screen.get(i1).get("value"));

                            }
                        }
                    }

                    // In the restored form a divider precedes each checkbox, and the title gets "
                    // :  " appended.
                    Divder landwenben = new Divder(this, linearLayout);

                    Checkbox compound = new Checkbox(this, linearLayout, fuxuankuang + "  :  ", fuxuankuangColumnName, values, true, false, layouinflater, "#101F2C");
                    checkbox.put(fuxuankuangColumnName, compound);
                    compound.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String string, String tag) {
                            isNomore=true;
                            if (!string.equals("1")) {
                                string = "";
                            }
                            for (int i1 = 0; i1 < lists.size(); i1++) {
                                Map<String, Object> map = lists.get(i1);
                                for (String key : map.keySet()) {
                                    Object s = map.get(key);
                                    if (s.equals(tag)) {
                                        map.put("value", string);
                                        break;
                                    }
                                }
                            }

                        }
                    });
                    break;
                case "高级复选框":
                    String title = map.get("columnTitle");
                    String colum = map.get("columnName");

                    String head = "";

                    String values1 = "";


                    // names becomes the header text and value the selection, both taken only when
                    // the saved row has names.
                    for (int i1 = 0; i1 < screen.size(); i1++) {
                        if (screen.get(i1).get("columnName").equals(colum)) {
                            if (screen.get(i1).get("names") != null) {
                                head = Utils.valueOf1(screen.get(i1).get("names"));
                                values1 = Utils.valueOf1(screen.get(i1).get("value"));
                            }
                        }
                    }


                    Map<String, String> selMap = new LinkedHashMap<>();

                    String sel = map.get("options");
                    if (sel != null) {

                        try {
                            JSONObject jsonObject = new JSONObject(sel);
                            @SuppressWarnings("unchecked")
                            Iterator<String> sIterator = jsonObject.keys();
                            while (sIterator.hasNext()) {
                                String key = sIterator.next();
                                String value = jsonObject.get(key).toString();

                                selMap.put(key, value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    List<String> values2 = new ArrayList<>();
                    // values1 is parsed as a JSON array of selected ids; text that is not an
                    // array, including the "" default, is caught and leaves values2 empty.
                    // Example: ["3","5"] gives values2 = [3, 5].
                    try {
                        JSONArray jsonArr = new JSONArray(values1);
                        for (int j1 = 0; j1 < jsonArr.length(); j1++) {
                            String str = jsonArr.get(j1).toString();
                            values2.add(str);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, linearLayout, title, false, "", getLayoutInflater(), true, head, colum, null, sel, values2, "");
                    gaojifuxuan.put(colum, advancedCheckbox);
                    break;
                case "级联":
                    String jlTitle = map.get("columnTitle");
                    String jllColumnName = map.get("columnName");
                    String archivesRequired = map.get("required");// --1必填 0不必填
                    String fontColor = map.containsKey("templatesFontColor") ? map.get("templatesFontColor") : "#141F2B";
                    String jlPopover_tip = "";
                    if (map.containsKey("popover_tip")) {
                        jlPopover_tip = map.get("popover_tip");
                    }
                    String jlSpecialStatus = "0";
                    if (map.containsKey("templatesIsBold")) {
                        jlSpecialStatus = map.get("templatesIsBold");
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    String selets = "";
                    String rawValue = "";//操作传值json串
                    try {
                        String extraData = map.get("extraData");
                        JSONObject jsonObject = new JSONObject(extraData);
                        selets = jsonObject.getString("selects");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // rawValue is the id-to-choice JSON that a request-code-150 result stores in
                    // the row.
                    for (int i1 = 0; i1 < screen.size(); i1++) {
                        if (screen.get(i1).get("columnName").equals(jllColumnName)) {
                            rawValue = Utils.valueOf1(screen.get(i1).get("rawValue"));
                        }
                    }
                    int index = 0;
                    // Parsed into an ordered map from level id to chosen gid; an empty or
                    // unparsable rawValue leaves getid "" and the display text empty.
                    Map<String, String> rawValueMap = JsonUtil.parser(rawValue, new LinkedHashMap<String, String>().getClass());
                    int len = rawValueMap != null ? rawValueMap.size() : 0;
                    String getid = "";
                    if (rawValueMap != null && rawValueMap.size() > 0) {
                        Map map2 = JsonUtil.parser(selets, new LinkedHashMap<>().getClass());
                        List<Fifth_degree> list = new ArrayList<>();
                        // For each saved level, in stored order, finds that level in selects by
                        // its id, reads its opts map and turns the chosen gid into its label.
                        // Labels are joined with "/" except after the last entry: with two entries
                        // resolving to X and Y, index 1 < 2 appends "X/" and index 2 appends "Y",
                        // giving "X/Y".
                        for (Map.Entry<String, String> entry : rawValueMap.entrySet()) {// 地区数据
                            index++;
                            String cascadeId = entry.getKey();
                            String opt = entry.getValue();
                            Object option = map2.get(cascadeId);

                            // A JSONException for one level is caught and that level is left out
                            // of list and of the text, while the remaining levels continue.
                            try {
                                Object opts = new JSONObject(option.toString()).get("opts");
                                HashMap<String, String> map1 = new HashMap<>();
                                Map<String, String> parser = JsonUtil.parser(opts.toString(), map1.getClass());
                                Fifth_degree fifth_degree = new Fifth_degree();
                                fifth_degree.opt = parser.get(opt);
                                fifth_degree.id = cascadeId;
                                fifth_degree.gid = opt;
                                if (fifth_degree.opt != null) {
                                    if (index < len) {
                                        stringBuffer.append(fifth_degree.opt + "/");
                                    } else {
                                        stringBuffer.append(fifth_degree.opt);
                                    }
                                }
                                // A level whose label is null is still added to list; only the
                                // display text leaves it out.
                                list.add(fifth_degree);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The resolved levels are serialised to JSON and passed to CascadeNew as
                        // both its third and its twelfth argument, together with the joined text.
                        getid = JsonUtil.objectToString(list);
                    }

                    // "1".equals(...) applies the same required rule as createLayout() and also
                    // handles a missing required key.
                    CascadeNew cn = new CascadeNew(activity, linearLayout, getid, fontColor, getLayoutInflater(), null, true, "1".equals(archivesRequired),
                                jlTitle, selets, stringBuffer.toString(), getid, jllColumnName, "jilian");

                    if (jlSpecialStatus.equals("1")) {
                        cn.setTextBold();
                    }
                    if (!jlPopover_tip.equals("")) {
                        cn.setWenhao(jlPopover_tip);
                    }
                    cascadeMap.put(jllColumnName, cn);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Fetches the work-order template for rid on a new thread and reports to handler: what 1 for
     * an empty reply or a status other than "00", what 2 after storing the payload in json.
     */
    private void Customfile() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                //获取筛选的数据
                String workShaiXuan = new GetNetWork().getWorkShaiXuan(rid);
                if (workShaiXuan.equals("")) {
                    handler.sendEmptyMessage(1);
                } else {
                    // Only the text after the last "APIResult;" marker is kept, and the marker is
                    // put back so split2[1] is the status field.
                    String[] split = workShaiXuan.split("APIResult;");

                    String workShaixuan = "APIResult;" + split[split.length - 1];

                    String[] split2 = workShaixuan.split("\\;");
                    String codestr = workShaixuan;
                    // substring(13, length-1) skips the 10-character "APIResult;" prefix plus the
                    // 3 characters of "00;" and drops the final character; for "APIResult;00;"
                    // followed by a payload and one closing character, only the payload remains.
                    codestr = codestr.substring(13, codestr.length() - 1);
                    String[] visit = split2;
                    // Only status "00" passes the template on. Any other status reports an error.
                    if (visit[1].equals("00")) {
                        Message msg = new Message();
                        Bundle bundleasss = new Bundle();
                        // json is set before the message is sent, and handler reads it on its own
                        // thread when what is 2; the attached Bundle stays empty.
                        json = codestr;
                        msg.what = 2;
                        msg.setData(bundleasss);

                        handler.sendMessage(msg);

                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }

            }
        }).start();
    }

    /**
     * Fetches the history template filtered by companyid and conid, either of which may be null as
     * read from the intent. An empty reply, a code other than 0 or a JSON error sends what 1; code
     * 0 stores the text of the data field in json and sends what 3.
     */
    private void shaixuantemp(final String companyid, final String conid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String shaixuan = new GetNetWork().getlishiWorkShaiXuan(companyid, conid);
                if (shaixuan.equals("")) {
                    handler.sendEmptyMessage(1);
                } else {
                    try {
                        JSONObject object = new JSONObject(shaixuan);
                        // code is read through its string form, so both 0 and "0" pass.
                        int code = Integer.parseInt(String.valueOf(object.get("code")));
                        if (code == 0) {
                            String data = object.get("data").toString();
                            Message msg = new Message();
                            Bundle bundleasss = new Bundle();
                            json = data;
                            msg.what = 3;
                            msg.setData(bundleasss);

                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }

                }
            }
        }).start();
    }

    /**
     * what 1 means the request failed or the server refused it. 2 carries the work-order template
     * and 3 the history template, both through the json field.
     */
    Handler handler = new Handler(new Handler.Callback() {
        // Runs on the looper of the thread that created the activity, so the widgets are built
        // there. Every branch hides the progress bar; returning false lets Handler's own
        // handleMessage run as well, which does nothing here.
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 1) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
                workpro.setVisibility(View.GONE);
            } else if (msg.what == 2) {
                workpro.setVisibility(View.GONE);
                initworkinfo(json);
            } else if (msg.what == 3) {
                workpro.setVisibility(View.GONE);
                initworkinfo2(json);
            }
            return false;
        }
    });


    /**
     * Moves the rows whose trimmed columnName is one of the seven fixed names to the front, in the
     * order listed, and leaves the rest in their original order. The names are taken last to first
     * and each one found is moved to index 0, so the first name ends up first. Example: [email, x,
     * companyName] stays the same after email and becomes [companyName, email, x] after
     * companyName. Only the first row with a given name is moved.
     */
    private void resortList(List<Map<String, String>> list) {
        List<String> resortList = new ArrayList<>();
        resortList.add("companyName");
        resortList.add("address");
        resortList.add("service_account");
        resortList.add("userURL");
        resortList.add("cRealName");
        resortList.add("contacterPhone");
        resortList.add("email");


        for (int i = resortList.size() - 1; i >= 0; i--) {
            String getid = resortList.get(i);

            for (int j = 0; j < list.size(); j++) {
                Map<String, String> map = list.get(j);
                String oid = map.get("columnName");
                if (oid != null && oid.trim().equals(getid)) {
                    list.remove(j);
                    list.add(0, map);
                    break;
                }
            }

        }
    }

    /**
     * Parses the work-order template: a JSON object whose values are themselves objects. Each
     * inner object becomes one string map in list, and nested values such as options and extraData
     * are kept as JSON text that createLayout parses again. A JSONException stops the work with
     * list partly filled and no form built.
     */
    private void initworkinfo(String json) {
        list.clear();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                Map<String, String> map = new LinkedHashMap<>();
                String next = keys.next();
                String s = object.get(next).toString();
                // Each value is reparsed from its text, so a value that is not an object throws
                // and ends the parse.
                JSONObject object2 = new JSONObject(s);
                Iterator<String> keys2 = object2.keys();
                while (keys2.hasNext()) {
                    String next2 = keys2.next();
                    String value = object2.get(next2).toString();
                    map.put(next2, value);
                }
                list.add(map);
            }
            resortList(list);

            // The saved filter comes from screendata under rid, or from HistoricalWorkorder.maps
            // when rid is null and that list is not empty; an empty history list counts as no
            // saved filter.
            List<Map<String, Object>> sh = null;
            if(rid!=null){
            sh = WorkOrderActivity.screendata.get(rid);
            }else{
                if(HistoricalWorkorder.maps.size()>0){
                    sh = HistoricalWorkorder.maps;
                }
            }

            // With a saved filter, the form is restored by createLayout(sh); without one,
            // createLayout() builds blank widgets and fresh rows.
            if (sh != null) {
                createLayout(sh);
                // Passes the stored company id and name to the contact widget. selectedCompanyId comes
                // from the row whose columnName equals comname, and stays as it was if no such row
                // exists.
                if(condrop!=null){
                    for (int m = 0; m < sh.size(); m++) {
                        if (sh.get(m).get("columnName").equals(comname)) {
                            selectedCompanyId = Utils.valueOf1(sh.get(m).get("value"));
                            companyname = Utils.valueOf1(sh.get(m).get("companyname"));
                            break;
                        }
                    }
                    condrop.set(selectedCompanyId,companyname);
                }
                // Each saved row is copied, so callbacks change only lists and the stored filter
                // stays as it was until confirm is pressed.
                for (Map<String, Object> row : sh) {
                    lists.add(new HashMap<>(row));
                }
            }else{
                createLayout();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as initworkinfo for the history template, which arrives as a JSON array of flat
     * objects; HistoricalWorkorder.maps is used as the saved filter only when it is not empty.
     * Here the contact widget is not handed the stored company.
     */
    private void initworkinfo2(String json) {
        list.clear();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = new JSONObject(array.get(i).toString());
                Iterator<String> keys = object.keys();
                Map<String, String> map = new LinkedHashMap<>();
                while (keys.hasNext()) {
                    String next = keys.next();
                    String value = object.get(next).toString();
                    map.put(next, value);
                }
                list.add(map);
            }
            resortList(list);
            List<Map<String, Object>> maps = null;
            if (HistoricalWorkorder.maps.size() > 0) {
                maps = HistoricalWorkorder.maps;
            }

            if (maps != null) {
                createLayout(maps);
                for (Map<String, Object> row : maps) {
                    lists.add(new HashMap<>(row));
                }
            }else{
                createLayout();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the whole task to the background instead of closing this screen; back presses that
     * onKeyDown handles finish the screen and return true first.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Delivered on the main thread, so finish runs there wherever the event was posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workordershai_finsh finsh) {
        finish();
    }
    /**
     * Undoes onCreate's setup: queued handler messages are dropped so a pending template reply is
     * not turned into widgets after destruction, then the EventBus registration and the
     * ActivityColleror2 entry are removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        ActivityColleror2.removeActivitymain(this);

    }
    /**
     * Page start and end are reported under the same page name in onResume and onPause, alongside
     * the session calls.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("工单筛选");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("工单筛选");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==80&&resultCode==RESULT_OK){
            isNomore=true;
            // The Unique extra is the dropdown's tag: the row gets the id as value and the name as
            // names, and the widget registered under that tag shows the name.
            String companyId = data.getStringExtra("id");
            String companyName = data.getStringExtra("name");
            String tag = data.getStringExtra("Unique");

            for (int i = 0; i < lists.size(); i++) {
                Map<String, Object> map = lists.get(i);
                for (String key : map.keySet()) {
                    Object s = map.get(key);
                    if (s.equals(tag)) {
                        map.put("value", companyId);
                        map.put("names", companyName);
                        break;
                    }
                }
            }
            Work_xiala xiala = xialaliebiao.get(tag);
            xiala.setText(companyName);
            xiala.setId(companyId);

        }else if(requestCode==2&&resultCode==RESULT_OK){//客户

            isNomore=true;
            // The choice is also kept in selectedCompanyId and companyname; the row found by
            // comname gets value and companyname, which initworkinfo reads back to restore both
            // the company and the contact widget.
            companyname = data.getStringExtra("companyname");
            selectedCompanyId = data.getStringExtra("companyid");
            comdrop.setText(companyname,selectedCompanyId);
            for (int i = 0; i < lists.size(); i++) {
                Map<String, Object> map = lists.get(i);
                for (String key : map.keySet()) {
                    Object s = map.get(key);
                    if (s.equals(comname)) {
                        map.put("value", selectedCompanyId);
                        map.put("companyname", companyname);
                        break;
                    }
                }
            }
        }else if(requestCode==3&&resultCode==RESULT_OK){//联系人
            isNomore=true;
            String contatcsname = data.getStringExtra("contatcsname");
            String contatcsid = data.getStringExtra("contatcsid");
            String phone = data.getStringExtra("phone");
            // Display text joins name and phone with "/", so name A and phone 100 give "A/100"; it
            // goes to the widget and to the row's conname key, from which createLayout(List)
            // restores it.
            condrop.setText(contatcsname+"/"+phone,contatcsid);
            for (int i = 0; i < lists.size(); i++) {
                Map<String, Object> map = lists.get(i);
                for (String key : map.keySet()) {
                    Object s = map.get(key);
                    if (s.equals(conname)) {
                        map.put("value", contatcsid);
                        map.put("conname", contatcsname+"/"+phone);
                        break;
                    }
                }
            }
        }else if(requestCode==70&&resultCode==RESULT_OK){//高级复选
            isNomore=true;
            // The row named by advancedname gets the ArrayList of ids as value and the label text
            // as names; createLayout(List) reads names as the header and value as the selection.
            ArrayList<String> gaoid = data.getStringArrayListExtra("value");
            String str = data.getStringExtra("string");
            String name = data.getStringExtra("advancedname");

            for (int i = 0; i < lists.size(); i++) {
                Map<String, Object> map = lists.get(i);
                for (String key : map.keySet()) {
                    Object s = map.get(key);
                    if (s.equals(name)) {
                        map.put("value", gaoid);
                        map.put("names", str);
                        break;
                    }
                }
            }
            AdvancedCheckbox advancedCheckbox = gaojifuxuan.get(name);
            advancedCheckbox.setTextname(str, gaoid);
        }else if(requestCode==150&&resultCode==RESULT_OK){//级联
            // The name extra is the cascade's columnName, used to find both the widget in
            // cascadeMap and the row in lists.
            SerializableList list= (SerializableList)data.getSerializableExtra("info");

            String title = data.getStringExtra("name");
            String showtext = data.getStringExtra("string");
            String lairyuan = data.getStringExtra("laiyuan");//列表jilian  传的tag
            // The edit flag is set before the laiyuan check, so a result with another tag still
            // counts as an edit even though nothing is written.
            isNomore=true;
            if (lairyuan.equals("jilian")) {
                CascadeNew customcheckBox = cascadeMap.get(title);
                customcheckBox.setTextView(showtext);
                customcheckBox.setString(JsonUtil.objectToString(list.getMap()));//设置json
                List<CsacadeReturn> map1 = list.getMap();
                Map<String, String> oneMap = new LinkedHashMap<>();
                List<String> twoStr = new ArrayList<>();
                // Walks the returned levels in order, building value as the list of chosen gids
                // and rawValue as an ordered id-to-gid JSON map that createLayout(List) reads
                // back. Example: levels (p, 1) and (c, 7) give value [1, 7] and a rawValue mapping
                // p to 1 and c to 7.
                for (int k = 0; k < map1.size(); k++) {
                    CsacadeReturn return1 = map1.get(k);
                    twoStr.add(return1.gid);
                    oneMap.put(return1.id, return1.gid);
                }

                for (int k = 0; k < lists.size(); k++) {
                    Map<String, Object> mapresult = lists.get(k);
                    for (String key : mapresult.keySet()) {
                        Object data1 = mapresult.get(key);
                        if (data1.equals(title)) {
                            mapresult.put("value", twoStr);
                            mapresult.put("rawValue", JsonUtil.objectToString(oneMap));//回显时需要的
                            break;
                        }
                    }
                }
            }
        }
    }
    //返回键

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on ACTION_DOWN and closes the screen without publishing; other keys,
        // and other actions of the back key, go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    finish();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
