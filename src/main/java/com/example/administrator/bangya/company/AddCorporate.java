/*
 * Builds an input form from a field template fetched from the server, lets the user fill it in,
 * and posts the collected values back as JSON. getCompanyTemp fetches the template on a worker
 * thread and flattens each entry into a string map in list. It then signals handler on the main
 * thread, whose message 3 runs createLayout to add one custom widget per entry to linearLayout.
 * Widget callbacks, onActivityResult and the shared date picker all write into the columnInfos
 * map. On submit, setINfo checks required fields against that map and posts it on a worker thread,
 * while handler and m_handler drive the progress dialog, publish the parsed result on EventBus and
 * close pages.
 */
package com.example.administrator.bangya.company;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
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
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCorporate extends BaseActivity implements View.OnClickListener {
    /**
     * One map per template entry, holding each JSON key with its value as a string. initworkinfo
     * fills it on the worker thread; createLayout and setINfo read it on the main thread in the
     * same order.
     */
    public List<Map<String, String>> list = new ArrayList<>();//容器
    /**
     * Column name to current field value. It is filled by widget callbacks, the date picker and
     * onActivityResult, then serialized whole by setINfo as the request body. Values can be
     * strings, lists (attachments, advanced checkbox) or maps (cascade), and the LinkedHashMap
     * keeps them in insertion order.
     */
    Map<String, Object> columnInfos = new LinkedHashMap<>();
    private ProgressBar companyprogress;
    private LinearLayout linearLayout;
    //存放各种布局
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    private Map<String, Text_custom> textType = new HashMap<>();
    private Map<String, DateSelected> dates = new HashMap<>();
    private Map<String, Code> codes = new HashMap<>();
    private List<String> fujian = new ArrayList<>();
    private Map<String, Address_custom> address_customHashMap = new HashMap<>();
    private Map<String, Cascade> cascadeMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> advancedCheckboxMap = new HashMap<>();
    /**
     * A single picker built once in initView and shared by every date field; timetags tells its
     * listener which column opened it.
     */
    private TimePickerView pvTime;
    /**
     * Column name of the date field that last opened pvTime, set by the DateSelected callback just
     * before pvTime.show().
     */
    private String timetags;
    private Button submitButton;
    private View views;
    /**
     * Replaced by tintDialog on each submit. dialogText, digimage and digpro point into its
     * layout, so they stay null until the first tintDialog call, and setINfo and handler messages
     * 4, 5 and 8 rely on them.
     */
    private AlertDialog dialog;
    private TextView dialogText;
    private ImageView digimage;
    private ProgressBar digpro;
    private View return_door;
    /**
     * Read from the "uId" extra and sent as the uid query parameter of the submit request.
     */
    private String uid;
    /**
     * 来源标记：0 时提交成功后只关闭本页面，否则关闭列表中的所有页面
     */
    private int laiyuan;
    /**
     * Placeholder view that SetActivityHeight.setbarHeight2 sizes to the status bar, since the bar
     * is made transparent over the content.
     */
    private View status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is set up and the content view set before anything else. getCompanyTemp
        // starts before super.onCreate, but its results arrive through handler on the main thread,
        // so the UI work they trigger cannot run until onCreate has returned.
        StatusBarUtil.transparencyBar(AddCorporate.this);
        StatusBarUtil.StatusBarLightMode(AddCorporate.this);
        setContentView(R.layout.activity_add_corporate);
        status_bar = findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        ActivityColleror.addactivityList(AddCorporate.this);//添加activity进入列表
        ActivityColleror2.addActivitymain(AddCorporate.this);
        // Sets up the image selector library so that it loads thumbnails through Glide, using the
        // given path as the source.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        Intent intent = getIntent();
        uid = intent.getStringExtra("uId");
        // A missing extra counts as 0, which means only this page closes after a successful
        // submit.
        laiyuan = intent.getIntExtra("laiyuan", 0);
        getCompanyTemp();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

        linearLayout = (LinearLayout) findViewById(R.id.LinearLayout_main);
        companyprogress = (ProgressBar) findViewById(R.id.companyprogress);
        return_door = findViewById(R.id.return_door);
        return_door.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.bianji);
        submitButton.setOnClickListener(this);
        initTimePicker();
    }

    @Override
    public void onClick(View v) {
        // The back control finishes the page through Utils.finish. The submit control opens the
        // dialog before calling setINfo, because setINfo writes into the dialog's views on a
        // failed check.
        if (v.getId() == R.id.return_door) {
            Utils.finish(AddCorporate.this);//关闭页面
        } else if (v.getId() == R.id.bianji) {
            String ss = MyApplication.getContext().getString(R.string.tijiaozhong);
            tintDialog(ss);
            setINfo();
        }
    }


    /**
     * Fetches the template on a new thread and reports the result through handler. An empty
     * response or a JSON error sends message 1. A code of 0 clears list and parses data, and
     * initworkinfo queues message 3 before message 2 is queued here, so the layout is built before
     * the spinner is hidden. The code is read through String.valueOf, so a numeric 0 and the
     * string "0" are treated alike.
     */
    public void getCompanyTemp() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                GetNetWork mGetNetWork = new GetNetWork();
                String json = mGetNetWork.getContactsTemp("");
                if (json.equals("")) {
                    handler.sendEmptyMessage(1);
                } else {
                    JSONObject jsobj = null;
                    try {
                        jsobj = new JSONObject(json);
                        int mark = Integer.parseInt(String.valueOf(jsobj.get("code")));
                        if (mark == 0) {
                            // Cleared before parsing so that a second load does not append
                            // duplicate entries to the form.
                            list.clear();
                            initworkinfo(jsobj.get("data").toString());
                            // Message 2 hides the spinner once the template is parsed. A non-zero
                            // code or a JSON error sends message 1 instead.
                            handler.sendEmptyMessage(2);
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
     * Turns the template array into list. Each element is re-parsed as an object and every value
     * is stored through toString, so nested JSON stays as text: an "options" value {"a":"x"} is
     * stored as the string {"a":"x"} and parsed again in createLayout. If parsing fails partway,
     * the entries read so far stay in list, and message 3 is sent in every case.
     */
    private void initworkinfo(String data) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = null;
                object = new JSONObject(jsonArray.get(i).toString());
                // keys() gives this entry's field names; each becomes a key of the entry map.
                Iterator it = object.keys();
                Map<String, String> map = new LinkedHashMap<>();

                while (it.hasNext()) {
                    String key = (String) it.next();
                    String values = object.get(key).toString();
                    map.put(key, values);
                }
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.sendEmptyMessage(3);
    }

    /**
     * 生成布局
     */
    private void createLayout() {
        // Clears linearLayout first so that building again does not stack a second copy of the
        // form. i counts the fields added so far. Only the 下拉列表 case reads it, to skip the divider
        // when that dropdown is the first field.
        linearLayout.removeAllViews();
        int i=0;
        for (int j = 0; j < list.size(); j++) {
            Map map = list.get(j);
            // read is true when readOnly is "0" or empty and false for any other value such as
            // "1". It is the inverse of the key's value and is passed as is to each widget.
            String redOnly = (String) map.get("readOnly");
            boolean read = true;
            if (redOnly.equals("0") || redOnly.equals("")) {
                read = true;
            } else {
                read = false;
            }
            String columnType = (String) map.get("columnType");
            // Each case reads the entry's title, column name and "required" flag, and only "1"
            // counts as required. Types not listed fall to default and add no widget.
            switch (columnType) {
                case "文本":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle1 = (String) map.get("columnTitle");
                    String columnName1 = (String) map.get("columnName");
                    String requiredMar1 = (String) map.get("required");
                    boolean isRequired1 = false;
                    if (requiredMar1 != null) {
                        if (requiredMar1.equals("1")) {
                            isRequired1 = true;
                            if (requiredMar1.equals("1")) {
                                isRequired1 = true;
                            }
                        }
                    }

                    // valueOf returns null for a missing key. A stored literal "null" string is
                    // also turned into an empty field.
                    String describe = valueOf(columnInfos.get(columnName1));
                    if (describe == null || describe.equals("null")) {
                        describe = "";
                    }
                    // The text, phone and multi-line cases pass the same arguments (1, false,
                    // false). Number passes -1, true, false; decimal and regex pass -1, false,
                    // true, and regex also uses a grey colour.
                    Text_custom text_customs = new Text_custom(AddCorporate.this, linearLayout, columnTitle1, describe, 1, false, false, columnName1, read, true, isRequired1, "#333333");
                    textType.put(columnName1, text_customs);
                    // Each edit is written back into columnInfos under its column name, which is
                    // what setINfo later validates and sends.
                    text_customs.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columnName, String fieldvalue) {
                            columnInfos.put(columnName, fieldvalue);
                        }
                    });
                    i = i + 1;
                    break;
                case "文本(电话类型)":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String phoneTitle = (String) map.get("columnTitle");
                    String phoneName = (String) map.get("columnName");
                    String phoneRequired = (String) map.get("required");
                    boolean isPhoneRequired = false;
                    if (phoneRequired != null) {
                        if (phoneRequired.equals("1")) {
                            isPhoneRequired = true;
                        }
                    }
                    String phoneValue = valueOf(columnInfos.get(phoneName));
                    if (phoneValue == null || phoneValue.equals("null")) {
                        phoneValue = "";
                    }
                    Text_custom phoneCustom = new Text_custom(AddCorporate.this, linearLayout, phoneTitle, phoneValue, 1, false, false, phoneName, read, true, isPhoneRequired, "#333333");
                    textType.put(phoneName, phoneCustom);
                    phoneCustom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columnName, String fieldvalue) {
                            columnInfos.put(columnName, fieldvalue);
                        }
                    });
                    i = i + 1;
                    break;
                case "正则表达式":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String regexTitle = (String) map.get("columnTitle");
                    String regexName = (String) map.get("columnName");
                    String regexRequired = (String) map.get("required");
                    boolean isRegexRequired = false;
                    if (regexRequired != null) {
                        if (regexRequired.equals("1")) {
                            isRegexRequired = true;
                        }
                    }
                    // Only a missing value is replaced here; a stored "null" string is passed
                    // through unchanged, unlike in the other text cases.
                    String regexValue = valueOf(columnInfos.get(regexName));
                    if (regexValue == null) {
                        regexValue = "";
                    }
                    Text_custom regexCustom = new Text_custom(AddCorporate.this, linearLayout, regexTitle, regexValue, -1, false, true, regexName, read, true, isRegexRequired, "#6e6e6e");
                    textType.put(regexName, regexCustom);
                    regexCustom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columnName, String fieldvalue) {
                            columnInfos.put(columnName, fieldvalue);
                        }
                    });
                    i = i + 1;
                    break;
                case "多行文本":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle = (String) map.get("columnTitle");
                    String columnName = (String) map.get("columnName");
                    String requiredMar = (String) map.get("required");
                    boolean isRequired = false;
                    if (requiredMar != null) {
                        if (requiredMar.equals("1")) {
                            isRequired = true;
                            if (requiredMar.equals("1")) {
                                isRequired = true;
                            }
                        }
                    }

                    String values1 = valueOf(columnInfos.get(columnName));
                    if (values1 == null || values1.equals("null")) {
                        values1 = "";
                    }
                    Text_custom customs = new Text_custom(AddCorporate.this, linearLayout, columnTitle, values1, 1, false, false, columnName, read, true, isRequired, "#333333");

                    textType.put(columnName, customs);
                    customs.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columnName, String fieldvalue) {
                            columnInfos.put(columnName, fieldvalue);
                        }
                    });
                    i = i + 1;
                    break;
                case "日期":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle2 = (String) map.get("columnTitle");
                    String columnName2 = (String) map.get("columnName");
                    String requiredMar2 = (String) map.get("required");
                    boolean isRequired2 = false;
                    if (requiredMar2 != null) {
                        if (requiredMar2.equals("1")) {
                            isRequired2 = true;
                            if (requiredMar2.equals("1")) {
                                isRequired2 = true;
                            }
                        }
                    }
                    String columnName3 = (String) map.get("columnName");

                    String time1 = valueOf(columnInfos.get(columnName2));
                    //判断Dateselected中是否为null
                    if (time1 == null) {
                        time1 = "";
                    }
                    // No value callback is attached to the date widget. Its callback only records
                    // the column in timetags and opens the shared picker, whose listener in
                    // initTimePicker writes the chosen date.
                    DateSelected dateSelected = new DateSelected(AddCorporate.this, linearLayout, columnTitle2, time1, columnName3, read, false, isRequired2, "#141F2B");
                    dates.put(columnName2, dateSelected);
                    dateSelected.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String columnName) {
                            timetags = columnName;
                            pvTime.show();
                        }
                    });
                    i = i + 1;
                    break;
                case "级联":

                    new Divder(MyApplication.getContext(), linearLayout);
                    i+=1;
                    // The stored value is a JSON array of objects whose "opt" fields are joined
                    // with "-" for display. For example, [{"opt":"A"},{"opt":"B"}] gives "A-B". An
                    // empty array makes rer empty, and a null value skips the parsing so that rer
                    // stays null.
                    String cascade = (String) map.get("columnTitle");
                    String name = (String) map.get("columnName");
                    String requiredcas = (String) map.get("required");
                    boolean cas = false;
                    if (requiredcas != null) {
                        if (requiredcas.equals("1")) {
                            cas = true;
                            if (requiredcas.equals("1")) {
                                cas = true;
                            }
                        }
                    }
                    StringBuffer text = new StringBuffer();
                    String re = JsonUtil.objectToString(columnInfos.get(name));
                    String rer = re;
                    if (re != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(re);
                            //空数组按空串传入
                            if (jsonArray.length() == 0) {
                                rer = "";
                            }
                            for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                                JSONObject jsonObject = new JSONObject(jsonArray.get(i2).toString());
                                text.append(jsonObject.get("opt").toString());
                                if (i2 != jsonArray.length() - 1) {
                                    text.append("-");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String over = (String) map.get("options");
                    // The raw options string goes to the widget with the display text and raw
                    // value. The user's choice comes back through onActivityResult request 150 and
                    // is matched by name in cascadeMap.
                    Cascade casacde = new Cascade(AddCorporate.this, linearLayout, rer, "#333333", getLayoutInflater(), null, read, cas, cascade, over, text.toString(), rer, name, "");
                    cascadeMap.put(name, casacde);
                    break;
                case "高级复选框":
                    new Divder(MyApplication.getContext(), linearLayout);
                    i = i + 1;
                    String advanceName = (String) map.get("columnTitle");
                    String name1 = (String) map.get("columnName");
                    String requireden = (String) map.get("required");
                    boolean requiredens = false;
                    if (requireden != null) {
                        if (requireden.equals("1")) {
                            requiredens = true;
                            if (requireden.equals("1")) {
                                requiredens = true;
                            }
                        }
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    //选项显示名 -> 选项键
                    Map<String, String> options = new LinkedHashMap<>();
                    String no = (String) map.get("options");
                    if (no != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(no);
                            Iterator adv = jsonObject.keys();
                            while (adv.hasNext()) {
                                String it = (String) adv.next();
                                options.put(jsonObject.get(it).toString(), it);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        no = "";
                    }
                    // The stored value is a JSON array of option keys. Each key is looked up to
                    // find its display name, and the names are joined with newlines, no newline
                    // after the last one. For example, ["k2","k1"] gives "Blue\nRed". An empty
                    // string makes the JSONArray constructor throw, which is caught and leaves the
                    // text empty.
                    String data = JsonUtil.objectToString(columnInfos.get(name1));
                    if (data == null) {
                        data = "";
                    }
                    List results = JsonUtil.parserToList(data);
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                            for (String it : options.keySet()) {
                                if (options.get(it).equals(jsonArray.get(i2).toString())) {
                                    if (i2 == jsonArray.length() - 1) {
                                        stringBuffer.append(it);
                                    } else {
                                        stringBuffer.append(it);
                                        stringBuffer.append("\n");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The resulting selection comes back through onActivityResult request 70 and
                    // is matched by column name in advancedCheckboxMap.
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(AddCorporate.this, linearLayout, advanceName, requiredens, "#333333", getLayoutInflater(), read, stringBuffer.toString(), name1, null, no, results, "contac");
                    advancedCheckboxMap.put(name1, advancedCheckbox);
                    break;
                case "下拉列表":
                    // This is the only case that uses i: a dropdown that is the first field of the
                    // form gets no divider above it.
                    if (i != 0) {
                        new Divder(MyApplication.getContext(), linearLayout);
                    }
                    String xialaname = (String) map.get("columnTitle");
                    String columinName = (String) map.get("columnName");
                    String xiayi = (String) map.get("required");
                    boolean xialajiabiao = false;
                    if (xiayi != null) {
                        if (xiayi.equals("1")) {
                            xialajiabiao = true;
                        }
                    }
                    // Options come from one of two sources. If optInfos is present and not "null",
                    // its array of {optId, optName} becomes an id to name map, and options4 is
                    // replaced by that map's JSON. Otherwise the "options" object is inverted so
                    // that each value maps to its key, and options4 stays the raw string.
                    String options4 = (String) map.get("optInfos");
                    Map<Object, Object> options2 = new LinkedHashMap<>();
                    if (options4 != null && !options4.equals("null")) {
                        JSONArray array = null;
                        try {
                            array = new JSONArray(options4);
                            for (int k = 0; k < array.length(); k++) {
                                JSONObject jsonObject = new JSONObject(array.get(k).toString());
                                options2.put(jsonObject.get("optId").toString(), jsonObject.get("optName").toString());
                            }
                            options4 = JsonUtil.objectToString(options2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        options4 = (String) map.get("options");
                        try {
                            JSONObject jsonObject = new JSONObject(options4);
                            Iterator it = jsonObject.keys();
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                String values = jsonObject.get(key).toString();
                                options2.put(values, key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Finds the label for the stored value. With optInfos
                    // [{"optId":"3","optName":"Gold"}] and a stored value of "3", valu becomes
                    // "Gold". Map keys are unique, so at most one entry matches, and a value with
                    // no match leaves the label empty.
                    String data2 = valueOf(columnInfos.get(columinName));
                    String valu = "";
                    for (Object optionKey : options2.keySet()) {
                        if (optionKey.equals(data2)) {
                            valu = (String) options2.get(optionKey);
                        }
                    }
                    // A dropdown selection comes back through onActivityResult request 80, where
                    // the "Unique" extra names the column in xialaliebiao.
                    Work_xiala work_xiala = new Work_xiala(AddCorporate.this, linearLayout, xialaname, valu, columinName, read, false, xialajiabiao, "#333333", options4, null, "");
                    xialaliebiao.put(columinName, work_xiala);
                    i = i + 1;
                    break;
                case "评星":
                    i=i+1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String name3 = (String) map.get("columnTitle");
                    String columnName4 = (String) map.get("columnName");
                    // extraData is parsed into Xingxing, and its type gives the star scale: "1"
                    // becomes 3 stars, "2" becomes 5, any other number is used as is, and a
                    // missing or empty type leaves 0.
                    String starQuantities = (String) map.get("extraData");
                    String bstrat = (String) map.get("required");
                    boolean opens = false;
                    if (bstrat != null) {
                        if (bstrat.equals("1")) {
                            opens = true;
                            if (bstrat.equals("1")) {
                                opens = true;
                            }
                        }
                    }
                    int star = 0;
                    Xingxing xingxing = null;
                    xingxing = JsonUtil.parser(starQuantities, Xingxing.class);
                    if (xingxing != null) {
                        if (xingxing.type != null) {
                            if (!xingxing.type.equals("")) {
                                star = Integer.parseInt(xingxing.type);
                                if(star==1){
                                    star=3;
                                }else if(star==2){
                                    star=5;
                                }
                            }
                        }
                    }

                    // A missing or empty stored count defaults to "0" before parsing. The callback
                    // below writes the chosen count back as a string, for example 4 becomes "4".
                    String dfs = valueOf(columnInfos.get(columnName4));
                    if (dfs == null || dfs.equals("")) {
                        dfs = "0";
                    }
                    int starCount = 0;
                    starCount = Integer.parseInt(dfs);
                    WuXingCustom wuXingCustom = new WuXingCustom(MyApplication.getContext(), linearLayout, name3, columnName4, "", read, starCount, star, getLayoutInflater(), opens, "#333333");
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String columnName, int starCount) {
                            columnInfos.put(columnName, starCount + "");
                        }
                    });
                    break;
                case "复选框":
                    String typeName = (String) map.get("columnTitle");
                    String tyName = (String) map.get("columnName");
                    String otherOpens = (String) map.get("required");
                    boolean duo = false;
                    if (otherOpens != null) {
                        if (otherOpens.equals("1")) {
                            duo = true;
                            if (otherOpens.equals("1")) {
                                duo = true;
                            }
                        }
                    }
                    // Only a stored "1" or ["Y"] shows as checked ("1"). Anything else, including
                    // null and "[]", shows as "0".
                    String dfs2 = valueOf(columnInfos.get(tyName));
                    String number = "0";
                    if (dfs2 == null || dfs2.equals("[]")) {
                        number = "0";

                    } else {
                        if (dfs2.equals("1") || dfs2.equals("[\"Y\"]")) {
                            number = "1";

                        } else {
                            number = "0";

                        }
                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    Checkbox checkbox = new Checkbox(MyApplication.getContext(), linearLayout, typeName, tyName, number, read, duo, getLayoutInflater(), "#333333");
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String istype, String istypename) {
                            // An unchecked box stores an empty string rather than "0", so a
                            // required checkbox left unchecked fails the empty-value check in
                            // setINfo.
                            if (istype.equals("1")) {
                                columnInfos.put(istypename, "1");

                            } else {
                                columnInfos.put(istypename, "");

                            }
                        }
                    });
                    i=i+1;
                    break;
                case "数字":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String NumberTitle = (String) map.get("columnTitle");
                    String NumberTypeName = (String) map.get("columnName");
                    String Number = (String) map.get("required");
                    boolean Numbertype = false;
                    if (Number != null) {
                        if (Number.equals("1")) {
                            Numbertype = true;
                            if (Number.equals("1")) {
                                Numbertype = true;
                            }
                        }
                    }
                    String Values = valueOf(columnInfos.get(NumberTypeName));
                    if (Values == null || Values.equals("null")) {
                        Values = "";
                    }
                    Text_custom shuzi = new Text_custom(AddCorporate.this, linearLayout, NumberTitle, Values, -1, true, false, NumberTypeName, read, true, Numbertype, "#333333");
                    textType.put(NumberTypeName, shuzi);
                    shuzi.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columnName, String fieldvalue) {
                            columnInfos.put(columnName, fieldvalue);
                        }
                    });
                    i = i + 1;
                    break;
                case "小数":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String decimalTitle = (String) map.get("columnTitle");
                    String decimalName = (String) map.get("columnName");
                    String decimalRequired = (String) map.get("required");
                    boolean isDecimalRequired = false;
                    if (decimalRequired != null) {
                        if (decimalRequired.equals("1")) {
                            isDecimalRequired = true;
                        }
                    }
                    String decimalValue = valueOf(columnInfos.get(decimalName));
                    if (decimalValue == null || decimalValue.equals("null")) {
                        decimalValue = "";
                    }
                    Text_custom decimalCustom = new Text_custom(AddCorporate.this, linearLayout, decimalTitle, decimalValue, -1, false, true, decimalName, read, true, isDecimalRequired, "#333333");
                    textType.put(decimalName, decimalCustom);
                    decimalCustom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columnName, String fieldvalue) {
                            columnInfos.put(columnName, fieldvalue);
                        }
                    });
                    i = i + 1;
                    break;
                case "数据表格":
                    i = i + 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    // The widget receives the whole template entry through Map.toString, in the
                    // "{key=value, ...}" form rather than JSON. It is not kept in any map, and no
                    // callback for it is attached here.
                    String datas = list.get(j).toString();
                    String DataTitle = (String) map.get("columnTitle");
                    String DataTypeName = (String) map.get("columnName");
                    String DataValue = valueOf(columnInfos.get(DataTypeName));

                    Address_custom shangp = new Address_custom(AddCorporate.this, linearLayout, DataTitle, datas, DataTypeName, true, 2, getLayoutInflater(), DataValue, true, "#333333");
                    break;
                case "验证码":
                    i = i + 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String CodeTitle = (String) map.get("columnTitle");
                    String CodeTypeName = (String) map.get("columnName");
                    String codeTypeName = (String) map.get("required");
                    boolean codetub = false;

                    if (codeTypeName != null) {
                        if (codeTypeName.equals("1")) {
                            codetub = true;
                            if (codeTypeName.equals("1")) {
                                codetub = true;
                            }
                        }
                    }
                    boolean bopne = false;
                    // The stored value is parsed as a WorkCode, and a non-null vrycode turns on
                    // the widget's boolean flag. The widget itself is always given an empty
                    // initial value here.
                    WorkCode workCode = JsonUtil.parser(valueOf(columnInfos.get(CodeTypeName)), WorkCode.class);
                    String value = "";
                    if (workCode != null) {
                        value = workCode.code;
                        if (workCode.vrycode != null) {
                            bopne = true;
                        } else {
                            bopne = false;
                        }
                    }
                    Code code = new Code(AddCorporate.this, linearLayout, CodeTitle, CodeTypeName, read, "", bopne, codetub, "#333333");
                    codes.put(CodeTypeName, code);
                    code.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String columnName, String fieldvalue) {
                            columnInfos.put(columnName, fieldvalue);
                        }
                    });
                    break;
                case "附件":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String FuJianTitle = (String) map.get("columnTitle");
                    String FuJianName = (String) map.get("columnName");
                    List<WorkFIle> workFIles = new ArrayList<>();
                    Address_custom address_custom;
                    // A stored value that contains "files" is read as an object whose "files"
                    // array holds one WorkFIle per element, and it is re-serialized as a plain
                    // list for the widget. Any other value is passed through as it is. Later
                    // choices come back through onActivityResult request 200.
                    String fujians = JsonUtil.objectToString(columnInfos.get(FuJianName));

                    if (fujians != null && fujians.contains("files")) {
                        if (fujians != null) {
                            JSONObject object;
                            try {
                                object = new JSONObject(JsonUtil.objectToString(columnInfos.get(FuJianName)));
                                Object object3 = object.get("files");
                                JSONArray jsonArray = new JSONArray(object3.toString());
                                workFIles = new ArrayList<>();
                                for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                                    WorkFIle w = JsonUtil.parser(jsonArray.get(i2).toString(), WorkFIle.class);
                                    workFIles.add(w);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        address_custom = new Address_custom(AddCorporate.this, linearLayout, FuJianTitle, "展开", FuJianName, read, 1, getLayoutInflater(), JsonUtil.objectToString(workFIles),true,  "#333333");

                    } else {
                        address_custom = new Address_custom(AddCorporate.this, linearLayout, FuJianTitle, "展开", FuJianName, read, 1, getLayoutInflater(), fujians, true,"#333333");
                    }
                   i=i+1;
                    address_customHashMap.put(FuJianName, address_custom);
                    break;
                default:
                    break;
            }
        }
    }


    private void initTimePicker() {
        //控制时间范围
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        String startRangDate = "2000-12-12 00:00:00";
        String[] split = startRangDate.split("\\-");
        startDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2].substring(0, 2)));
        //结束时间
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(AddCorporate.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only the widget whose column matches timetags is updated. Its text and
                // columnInfos both get the same yyyy-MM-dd string.
                for (String s : dates.keySet()) {
                    if (timetags.equals(s)) {
                        Object date1 = dates.get(s);
                        ((DateSelected) date1).setText(getTime(date));
                        columnInfos.put(s, getTime(date));
                    }
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)//只显示年月日
                .setLabel(MyApplication.getContext().getString(R.string.pickerview_year), MyApplication.getContext().getString(R.string.pickerview_month), MyApplication.getContext().getString(R.string.pickerview_day), "", "", "")
                .setDividerColor(0xFF444444)//设置分割线的颜色
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    private String getTime(Date date) {
        // A new formatter is made on each call. It uses the device's default time zone and locale,
        // and only the date part is kept.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Checks required fields in template order and stops at the first one that is missing. It
     * shows the field's title in the open dialog, queues m_handler message 1 to dismiss it after
     * 1500 ms, and returns without sending. Values are compared through toString, so a list stored
     * by onActivityResult is checked by its printed form.
     */
    public void setINfo() {
        for (int i = 0; i < list.size(); i++) {
            Map map = list.get(i);
            String required = (String) map.get("required");
            String columnName = (String) map.get("columnName");
            String columnTitle = (String) map.get("columnTitle");
            String columnType = (String) map.get("columnType");
            if (required != null) {
                if (required.equals("1")) {
                    if (columnType.equals("高级复选框")) {
                        String data = valueOf(columnInfos.get(columnName));
                        // Advanced checkboxes also count "[]" and "[0]" as empty, besides a
                        // missing value or an empty string.
                        if (data == null || data.equals("") || data.equals("[]") || data.equals("[0]")) {
                            digimage.setVisibility(View.VISIBLE);
                            digpro.setVisibility(View.GONE);
                            dialogText.setText(MyApplication.getContext().getString(R.string.qingtianxie)+columnTitle);
                            m_handler.sendEmptyMessageDelayed(1, 1500);
                            return;
                        }
                    } else {
                        String data = valueOf(columnInfos.get(columnName));
                        if (data == null || data.equals("")) {
                            digimage.setVisibility(View.VISIBLE);
                            digpro.setVisibility(View.GONE);
                            dialogText.setText(MyApplication.getContext().getString(R.string.qingtianxie)+columnTitle);

                            m_handler.sendEmptyMessageDelayed(1, 1500);
                            return;
                        }
                    }
                }
            }

        }

        //转换为json提交
        final String mas = JsonUtil.objectToString(columnInfos);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    RequsetManagerApp.getInstance().getPass();
                    // The query carries the company id, user name and support id from
                    // LoginMessage, plus this page's uid.
                    String m = APIddress.GONGDAN+APIddress.SETCOMPANYINFO + "vendor_id=" + LoginMessage.getInstance().companyid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_name=" + LoginMessage.getInstance().username + "&common_id=&support_id=" + LoginMessage.getInstance().uid + "&user_type=ccUserId&uid=" + AddCorporate.this.uid;
                    String data = RequsetManagerApp.getInstance().post(m, mas);
                    // Results go back as handler messages. An empty reply sends 4 and a code of 0
                    // sends 5. A non-zero code sends 8 with the server's message text, and a JSON
                    // or null error sends 8 with the server_error string.
                    if (data.equals("")) {
                        handler.sendEmptyMessage(4);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code == 0) {
                                // On success the dialog shows the success state first. The parsed
                                // NewContacts then goes out as message 6 or 7 depending on
                                // laiyuan, and m_handler message 2, sent 1500 ms later, closes the
                                // dialog and the page.
                                handler.sendEmptyMessage(5);
                                NewContacts contacts;
                                contacts = JsonUtil.parser(jsonObject.get("data").toString(), NewContacts.class);
                                if (laiyuan == 0) {
                                    Message message1 = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("parser", contacts);
                                    message1.what = 6;
                                    message1.setData(bundle);
                                    handler.sendMessage(message1);
                                } else {
                                    NnwWorkcontacts contact = JsonUtil.parser(jsonObject.get("data").toString(), NnwWorkcontacts.class);
                                    Message message1 = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("parser", contacts);
                                    message1.what = 7;
                                    message1.setData(bundle);
                                    handler.sendMessage(message1);
                                }
                                m_handler.sendEmptyMessageDelayed(2, 1500);
                            } else {
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("string", jsonObject.get("message").toString());
                                message.what = 8;
                                message.setData(bundle);
                                handler.sendMessage(message);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("string", MyApplication.getContext().getString(R.string.server_error));
                            message.what = 8;
                            message.setData(bundle);
                            handler.sendMessage(message);

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("string", MyApplication.getContext().getString(R.string.server_error));
                            message.what = 8;
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                }
            }).start();


    }


    private void tintDialog(String ss) {


        View inflate = LayoutInflater.from(AddCorporate.this).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(AddCorporate.this).setView(inflate).show();
        Window window = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        //加载页面大小
        p.width = (int) (d.getWidth() * 0.53); // 宽度为屏幕53%
        window.setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        dialogText = (TextView) inflate.findViewById(R.id.text2);
        digimage = (ImageView) inflate.findViewById(R.id.imageto);
        digpro = (ProgressBar) inflate.findViewById(R.id.reg_req_code_gif_view);
        dialogText.setText(ss);
    }

    /**
     * Routes results from the picker screens by request code: 80 for a dropdown, 200 for
     * attachments, 150 for a cascade and 70 for an advanced checkbox. Each reads a name extra to
     * find both the columnInfos key and the widget to refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 80) {
            if (resultCode == RESULT_OK) {
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                String unicode = data.getStringExtra("Unique");
                // The chosen id is the stored value, while the widget shows the chosen name.
                columnInfos.put(unicode, id);
                Work_xiala gener = xialaliebiao.get(unicode);
                gener.setText(name);
            }
        } else if (requestCode == 200) {
            List<WorkFIle> list = (List<WorkFIle>) data.getSerializableExtra("info");
            String string = data.getStringExtra("name");
            // A non-empty list is stored as the list object itself. An empty list removes the key,
            // so a required attachment field then fails the check in setINfo.
            if (list.size() > 0) {
                columnInfos.put(string, list);
            } else {
                columnInfos.remove(string);
            }
            Address_custom address_custom = address_customHashMap.get(string);
            address_custom.setformlayout(JsonUtil.objectToString(list));
        }else if(requestCode==150){
            if(resultCode==RESULT_OK){
                SerializableList list= (SerializableList) data.getSerializableExtra("info");
                String name=data.getStringExtra("name");

                String string = data.getStringExtra("string");
                Cascade cascade = cascadeMap.get(name);
                cascade.setTextView(string);
                // The widget gets the display string and the JSON of the chosen map. The map
                // itself is stored in columnInfos, and an empty map removes the key.
                cascade.setString(JsonUtil.objectToString(list.getMap()));
                if(list.getMap().size()>0){
                    columnInfos.put(name,list.getMap());
                }else{
                    columnInfos.remove(name);
                }
            }
        }else if (requestCode == 70) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> value = data.getStringArrayListExtra("value");
                String name = data.getStringExtra("string");
                String advancedName = data.getStringExtra("advancedname");
                // The selected keys are stored as an ArrayList, which setINfo checks through its
                // toString. An empty selection removes the key.
                if (value.size() > 0) {
                    columnInfos.put(advancedName, value);
                } else {
                    columnInfos.remove(advancedName);
                }
                AdvancedCheckbox checkbox = advancedCheckboxMap.get(advancedName);
                checkbox.setTextname(name, value);
            }
        }

    }

    /**
     * Runs on the main thread for results posted by the workers. 1 and 2 end loading, with 1 also
     * showing a network toast, and 3 builds the form. 4, 5 and 8 show the submit outcome in the
     * dialog, and 6 and 7 publish the NewContacts on EventBus. Only 4 and 8 queue the dialog's
     * dismissal here, while the success path schedules it from the worker. Returning false lets
     * the Handler's own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
                submitButton.setVisibility(View.VISIBLE);
                companyprogress.setVisibility(View.GONE);
            } else if (msg.what == 2) {
                submitButton.setVisibility(View.VISIBLE);
                companyprogress.setVisibility(View.GONE);
            } else if (msg.what == 3) {
                createLayout();
            } else if (msg.what == 4) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                digimage.setImageResource(R.mipmap.shibai);
                dialogText.setText(MyApplication.getContext().getString(R.string.network_anomalies));
                m_handler.sendEmptyMessageDelayed(1, 1500);
            } else if (msg.what == 5) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                digimage.setImageResource(R.mipmap.chenggong);
                dialogText.setText(MyApplication.getContext().getString(R.string.tijiaochenggong));
            } else if (msg.what == 6) {
                Bundle bundle = msg.getData();
                NewContacts info = (NewContacts) bundle.getSerializable("parser");
                EventBus.getDefault().post(info);
            } else if (msg.what == 7) {
                Bundle bundle1 = msg.getData();
                NewContacts info = (NewContacts) bundle1.getSerializable("parser");
                EventBus.getDefault().post(info);
            } else if (msg.what == 8) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                digimage.setImageResource(R.mipmap.shibai);
                Bundle bundle = msg.getData();
                String data = bundle.getString("string");
                dialogText.setText(data);
                m_handler.sendEmptyMessageDelayed(1, 1500);
            }
            return false;
        }
    });
    /**
     * Closes the submit dialog after a delay. Message 1 only dismisses it. Message 2 also closes
     * this page when laiyuan is 0, and otherwise closes every page held by ActivityColleror. The
     * null check covers a message arriving when no dialog has been created.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (dialog != null && msg.what == 1) {
                dialog.dismiss();
            } else if (dialog != null && msg.what == 2) {
                if (laiyuan == 0) {
                    dialog.dismiss();
                    AddCorporate.this.finish();
                } else {
                    dialog.dismiss();
                    ActivityColleror.finishlist();
                }

            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(AddCorporate.this);
        ActivityColleror.removeactivityList(AddCorporate.this);
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    /**
     * Returns whether the keyboard was actually hidden. dispatchTouchEvent consumes the touch only
     * when this is true.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * 按下除输入框外其他区域，关闭输入法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(AddCorporate.this, v)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch falls outside its bounds in window
     * coordinates. The comparisons are strict, so a touch exactly on an edge counts as outside.
     * For a field at left 100, top 300, 400 wide and 80 high, only 100 < x < 500 and 300 < y < 380
     * keep the keyboard.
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
     * Keeps null as null, unlike String.valueOf, which would return "null"; this is why the
     * callers above test for null as well as for the string "null".
     */
    public static String valueOf(Object obj) {
        return (obj == null) ? null : obj.toString();
    }
}
