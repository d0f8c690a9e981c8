/*
 * Shows one company record as a form built at runtime from a field template, lets the user edit
 * it, and posts the changes back to the server. getCompanyInfo loads the record on a worker
 * thread, then posts to the main thread, where gettemps and gettemp fill the value maps and start
 * getCompanyTemp. getCompanyTemp fills the template list, and message 6 triggers createLayout,
 * which adds one custom widget per template entry. Widget callbacks, the two pickers and
 * onActivityResult write edits into shared maps, split by whether a key is a top-level record
 * field (mmm) or a custom column (columnInfo). setINfo checks required fields, serializes mmm and
 * submits it; the Handler reports each outcome on the main thread.
 */
package com.example.administrator.bangya.company;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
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
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceInfo;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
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

public class Company_Info2 extends AppCompatActivity implements View.OnClickListener {
    private View return_door,status_bar;
    /**
     * Read from the launching intent in onCreate: uid selects the record for every request, name
     * becomes the title, and a laiyuan of "baidumap" hides the edit button.
     */
    private String uid,name,laiyuan;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView title,bianji;
    private LinearLayout linearLayout;
    private TintDialog2 tintDialog;
    /**
     * Compared with "0" in initview to decide whether the edit button is shown.
     */
    private String edit_authority;
    private ProgressBar companyprogress;
    //判断是否可以编辑
    boolean isreadOnly=false;
    //地区数据源
    private List<ProvinceInfo> provinces;
    private InitOptionData initOptionData;
    /**
     * Province and city tree used by the area picker and by the 省市 widget to turn stored ids into
     * names; onCreate replaces it with the copy cached in SharedPreferences when one exists.
     */
    public ProvinceAndCity provinceAndCity=new ProvinceAndCity();
    private Timeselector timeselector;
    /**
     * Both maps are keyed by column name: dates holds the date widgets that receive text from the
     * time picker, and xialaliebiao holds the province/city widgets that receive text from the
     * area picker.
     */
    private Map<String,Drop_down_custom> dates=new HashMap<>(); private Map<String,Drop_down_custom> xialaliebiao=new HashMap<>();
    /**
     * Dropdown widgets by column name; onActivityResult looks up the widget named by the "Unique"
     * extra and sets its text.
     */
    private Map<String,Work_xiala> xialaliebiaos=new HashMap<>();
    /**
     * Text-like widgets (regex, text, number, decimal, multiline, phone) by column name, replaced
     * on each createLayout pass.
     */
    private Map<String,Text_custom> textType=new HashMap<>();
    /**
     * Verification-code widgets by column name.
     */
    private Map<String,Code> codes=new HashMap<>();
    /**
     * Column names of attachment fields, appended each time createLayout renders one.
     */
    private List<String> fujian=new ArrayList<>();
    /**
     * Field template, one map of string properties per field: top-level record fields from
     * setxitonng come first, then custom columns from initworkinfo. createLayout renders the
     * fields in this order, and setINfo uses it for required-field checks.
     */
    public List<Map<String,String>>list=new ArrayList<>();
    /**
     * Request body for submission: holds every top-level record field, and setINfo adds columnInfo
     * under the key "columnInfos". A key found here marks an edit as a top-level field rather than
     * a custom column.
     */
    public Map<String,Object>mmm=new LinkedHashMap<>();
    /*日期标签*/
    private String timetags;
    /**
     * Column name of the province/city widget that last opened the area picker; timetags does the
     * same for the date picker. Each callback uses its tag to find which widget gets the picked
     * text.
     */
    private String dropdowntags;
    /*用户省id*/
    private String provinceId;
    /*用户市id*/
    private String cityId;
    /**
     * Edited and loaded custom-column values, sent nested inside mmm.
     */
    public Map<String,String>columnInfo=new LinkedHashMap<>();
    /**
     * Merged view of top-level and custom values, used to fill widgets and to check required
     * fields. Every edit path writes here as well as to mmm or columnInfo, so it always shows the
     * latest value.
     */
    final Map<String,String> columnInfos = new LinkedHashMap<>();

    /**
     * 消息队列
     */
    Handler m_handler =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The Handler is created with the activity on the main thread, so these branches run
            // there. Codes: 1 dismisses the dialog; 2 to 4 report a submit result; 5 and 6 end a
            // record load; 7 reports a template load network failure.
            if (msg.what==1)
            {
                tintDialog.diss();
            }else if (msg.what==2)
            {
                tintDialog.setShibai(MyApplication.getContext().getString(R.string.network_anomalies));
                // Shows the failure text for 1.5 seconds, then message 1 closes the dialog.
                m_handler.sendEmptyMessageDelayed(1,1500);
            }else if (msg.what==3)
            {
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.tijiaochenggong));
                bianji.setText(MyApplication.getContext().getString(R.string.bianji));
                isreadOnly=false;
                // Rebuilds the form with the flag reset, so the widgets return to the state they
                // had before the edit button was pressed.
                createLayout();
                m_handler.sendEmptyMessageDelayed(1,1500);
            }else if (msg.what==4)
            {
                String queryString= msg.getData().getString("string");
                tintDialog.setShibai(queryString);
                m_handler.sendEmptyMessageDelayed(1,1500);
            }else if (msg.what==5)
            {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
                companyprogress.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }else if (msg.what==6)
            {
                companyprogress.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // Reached from initworkinfo after both the record and the template are loaded, so
                // the form is built from complete data.
                createLayout();
            }else if (msg.what==7)
            {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the cached region tree first: getinfo, called from initview, passes
        // provinceAndCity to the area picker and so needs it ready.
        SharedPreferences sharedPreferences= MyApplication.getContext().getSharedPreferences("TheDoor", Context.MODE_PRIVATE);
        String value=sharedPreferences.getString("value","-1");
        // "-1" is the default returned when nothing was cached; in that case the empty
        // ProvinceAndCity from the field initializer stays.
        if (!value.equals("-1"))
        {
            provinceAndCity=JsonUtil.parser(value,ProvinceAndCity.class);
        }
        //透明状态栏
        StatusBarUtil.transparencyBar(this);
        //修改状态栏字体颜色
        StatusBarUtil.StatusBarLightMode(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company__info);
        status_bar=findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(),status_bar);
        // Registers with ActivityColleror2; onDestroy removes the entry again.
        ActivityColleror2.addActivitymain(this);
        uid=getIntent().getStringExtra("uid");
        name=getIntent().getStringExtra("name");
        laiyuan=getIntent().getStringExtra("laiyuan");
        edit_authority=getIntent().getStringExtra("edit_authority");
        //初始化glide选择图片
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        tintDialog=new TintDialog2(this);
        initview();
        // The load runs after initview so the progress bar, refresh layout and pickers exist
        // before any Handler message needs them.
        getCompanyInfo();
    }
    /**
     * Binds the views, wires pull-to-refresh to reload the record, and decides whether the edit
     * button shows. edit_authority is dereferenced directly, so the launching intent is expected
     * to carry it.
     */
    private void initview() {
        linearLayout=(LinearLayout)findViewById(R.id.LinearLayout_main);
        companyprogress=(ProgressBar)findViewById(R.id.companyprogress);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               getCompanyInfo();
            }
        });
        return_door = (View)findViewById(R.id.return_door); return_door.setOnClickListener(this);
        bianji=(TextView)findViewById(R.id.bianji);
        //权限判断
        if (edit_authority.equals("0"))
        {
            // Shown only for edit_authority "0"; any other value leaves the layout's own
            // visibility in place.
            bianji.setVisibility(View.VISIBLE);
        }
        bianji.setOnClickListener(this);
        title=(TextView)findViewById(R.id.title1); title.setText(name);
        // Checked after the authority test, so a "baidumap" launch hides the button even when
        // editing is allowed.
        if (laiyuan!=null&&laiyuan.equals("baidumap"))
        {
            bianji.setVisibility(View.GONE);
        }
        // Creates the area and date pickers once, before any widget callback can call show() on
        // them.
        getinfo();
    }

    /**
     * The edit button toggles: the first press turns it into a submit button, sets isreadOnly to
     * true and rebuilds the widgets with that flag; the next press starts the submission.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.return_door) {
            finish();
        }else if (v.getId()==R.id.bianji)
        {
            // isreadOnly goes back to false only through Handler message 3, after a successful
            // submit, so a failed submit leaves the form in submit mode.
            if (!isreadOnly)
            {
                bianji.setText(MyApplication.getContext().getString(R.string.tijiao));
                isreadOnly=true;
                createLayout();
            }else {
                tintDialog.tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
                // The progress dialog opens before validation, so a missing required field also
                // closes it through message 1 after 1.5 seconds.
                setINfo();
            }
        }
    }

    /**
     * Validates required fields, then sends the whole record on a worker thread. The result comes
     * back through the Handler: 2 for an empty response, 3 for status "00", and 4 with the
     * server's message in any other case.
     */
    public void  setINfo()
    {
        // A field is required only when its template entry has requiredForServicer "1". Null or
        // empty in columnInfos fails, and the check stops at the first failing field in template
        // order.
        for (int i=0;i<list.size();i++)
        {
            Map<String,String>map=list.get(i);
            String key=map.get("requiredForServicer");
            String keyss=map.get("columnName");
            String value=map.get("columnTitle");
            if (key!=null&&key.equals("1"))
            {
                String keysss=columnInfos.get(keyss);
                if (keysss==null||keysss.equals(""))
                {
                    tintDialog.setInfo(MyApplication.getContext().getString(R.string.qingtianxie)+value);
                    m_handler.sendEmptyMessageDelayed(1,1500);
                    return;
                }
            }
        }
        // Replaces the "columnInfos" entry that gettemps copied from the loaded record with the
        // current custom-column map.
        mmm.put("columnInfos",columnInfo);
        // Serialized on the main thread before the worker starts, so later edits do not change the
        // body being sent.
        final  String json=JsonUtil.objectToString(mmm);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty string from modifyCompany is handled as a network failure.
                String result=  new GetNetWork().modifyCompany(uid,json);
                if (result.equals(""))
                {
                    m_handler.sendEmptyMessage(2);
                }else
                {
                    // Keeps only the text after the last "APIResult;" marker and puts the marker
                    // back, then splits on ';'. For example "...APIResult;00;ok" gives
                    // ["APIResult","00","ok"]: index 1 is the status and index 2 the message shown
                    // on failure.
                    String []s=result.split("APIResult;");
                    String results="APIResult;"+s[s.length-1];
                    String []result1=results.split("\\;");
                    // Only status "00" is success; anything else shows result1[2] through message
                    // 4.
                    if (result1[1].equals("00"))
                    {
                        m_handler.sendEmptyMessage(3);
                    }else
                    {
                        Message msg=new Message();
                        Bundle bundle=new Bundle();
                        bundle.putString("string",result1[2]);
                        msg.what=4;
                        msg.setData(bundle);
                        m_handler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    /**
     * Loads the record on a worker thread. Success hands off to the main thread, and that chain
     * ends in message 6; a network, status or JSON failure sends message 5, which clears the
     * spinner and the refresh indicator.
     */
    public void getCompanyInfo()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result=new GetNetWork().getCompanyInfo(uid);
                if (result.equals(""))
                {
                    m_handler.sendEmptyMessage(5);
                }else {
                    // Same marker parsing as setINfo: the status is the second ';' field after the
                    // last "APIResult;".
                    String [] s1=result.split("APIResult;");
                    String resultss="APIResult;"+s1[s1.length-1];
                    String s=resultss.split("\\;")[1];
                    if (s.equals("00"))
                    {
                        try {
                            // Index 13 is the length of "APIResult;00;", so the substring starts
                            // just after the status and drops the final character. This only runs
                            // for status "00", so the prefix length is fixed.
                            final JSONObject jsonObject=new JSONObject(resultss.substring(13,resultss.length()-1));
                            final String columnInfosJson=jsonObject.getString("columnInfos");
                            // The maps are cleared and refilled on the main thread, so the widget
                            // callbacks, which also run there, never see them half rebuilt.
                            m_handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared so a pull-to-refresh does not keep keys from an
                                    // earlier load.
                                    columnInfos.clear();
                                    mmm.clear();
                                    columnInfo.clear();
                                    // Copies every top-level record field into columnInfos and
                                    // mmm. This includes the raw "columnInfos" text, which setINfo
                                    // later overwrites.
                                    gettemps(jsonObject.toString());
                                    // Must run after gettemps: gettemp ends by calling
                                    // getCompanyTemp, which builds the form from the maps filled
                                    // here.
                                    gettemp(columnInfosJson);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_handler.sendEmptyMessage(5);
                        }
                    }else
                    {
                        m_handler.sendEmptyMessage(5);
                    }
                }
            }
        }).start();
    }

    /**
     * Loads the field template after the record values. Success clears list, adds the top-level
     * field definitions and then the custom ones, and ends in message 6. An empty response sends
     * 7; any other status or a JSON error sends nothing.
     */
    public void getCompanyTemp()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result=new GetNetWork().getCompanyTemp(uid);
                if (result.equals(""))
                {
                    m_handler.sendEmptyMessage(7);
                }else
                {
                    String[]s1=result.split("APIResult;");
                    String results="APIResult;"+s1[s1.length-1];
                    String s=results.split("\\;")[1];
                    if (s.equals("00"))
                    {
                        try {
                            // Same 13-character cut as in getCompanyInfo.
                            final JSONObject jsonObject=new JSONObject(results.substring(13,results.length()-1));
                            final Object columnInfo=jsonObject.get("columnInfo");
                            m_handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared first so a reload does not add the template twice.
                                    list.clear();
                                    setxitonng(jsonObject);
                                    initworkinfo(columnInfo.toString());
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Copies every key of the record object into columnInfos and mmm as strings; nested objects
     * and arrays are stored as their JSON text.
     */
    public void gettemps(String json)
    {
        try {
            JSONObject jsonObject=new JSONObject(json);
            Iterator iterator=jsonObject.keys();
            while (iterator.hasNext())
            {
                String key= (String) iterator.next();
                String value=jsonObject.get(key).toString();
                // JSON null turns into "null" through toString, so it is stored as an empty string
                // to match the empty-value checks elsewhere.
                if (value.equals("null"))
                {
                    value="";
                }
                columnInfos.put(key,value);
                mmm.put(key,value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same copy as gettemps for the custom-column object, but into columnInfos and columnInfo. A
     * value such as {"c1":null} is stored as "c1" -> "".
     */
    public void gettemp(String json)
    {
        try {
            JSONObject jsonObject=new JSONObject(json);
            Iterator iterator=jsonObject.keys();
            while (iterator.hasNext())
            {
                String key= (String) iterator.next();
                String value=jsonObject.get(key).toString();
                if (value.equals("null"))
                {
                    value="";
                }
                columnInfos.put(key,value);
                columnInfo.put(key,value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called after the try block, so the template load starts even when this JSON fails to
        // parse.
        getCompanyTemp();
    }


    /**
     * Turns each top-level key whose value is a JSON object into one template entry and adds the
     * key as "columnName".
     */
    private void setxitonng(JSONObject jsonObject) {
        Map<String,String> map;
        Iterator iterator=jsonObject.keys();
        while (iterator.hasNext())
        {
            String key=(String)iterator.next();
            try {
                 Object object=jsonObject.get(key);
                 // Values that are not JSON objects, such as the "columnInfo" array, throw here
                 // and are skipped; initworkinfo handles that array instead.
                 JSONObject j=new JSONObject(object.toString());
                Iterator iteratort=j.keys();
                map=new LinkedHashMap<>();
                while (iteratort.hasNext())
                {
                    String keykey=(String)iteratort.next();
                    String valuevalue=j.get(keykey).toString();
                    map.put(keykey,valuevalue);
                }
                // Added after the object's own keys, so it replaces any "columnName" the object
                // itself contains.
                map.put("columnName",key);
                list.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Adds one template entry per element of the custom-column array, with every value turned into
     * a string.
     */
    private void initworkinfo(String columnInfo)
    {
        Map<String, String> map;
        try {
            JSONArray j = new JSONArray(columnInfo);
            for (int i = 0; i < j.length(); i++) {
                JSONObject jsonObject = new JSONObject(j.get(i).toString());
                Iterator iterator = jsonObject.keys();
                map = new LinkedHashMap<>();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value=jsonObject.get(key).toString();
                    map.put(key, value);
                }
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even after a parse error, so the spinner still hides and the form renders whatever
        // list holds.
        m_handler.sendEmptyMessage(6);
    }
    //代码块创建自定义界面
    private void createLayout()
    {
        // Counts the widgets added so far; only the dropdown case reads it, to skip its divider
        // when it is the first field.
        int i1 = 0;
        linearLayout.removeAllViews();
        // Rebuilds the whole form from list on every call, using the current flag and the values
        // in columnInfos; widgets from the last pass are removed first.
        for (int i=0;i<list.size();i++) {
            Map<String, String> map=list.get(i);
            String dataType=map.get("dataType");
            // Chooses the widget by the template's dataType label; a label not listed below adds
            // nothing.
            switch (dataType)
            {
                //复选框
                case "复选框":
                    String columnTitle=map.get("columnTitle");
                    String columnName=map.get("columnName");
                    String key=map.get("requiredForServicer");
                    boolean keys=false;
                    if (key!=null&&key.equals("1"))
                    {
                        keys=true;
                    }
                    if (key!=null&&key.equals("1"))
                    {
                        keys=true;
                    }
                    String value=columnInfos.get(columnName);
                    // Only a stored "1" or ["Y"] counts as checked, so a missing value, "[]" or
                    // any other text shows as unchecked ("0").
                    if (value==null||value.equals("[]")||!value.equals("1")&&!value.equals("[\"Y\"]"))
                    {
                        value="0";
                    }else
                    {
                        value="1";
                    }
                    new Divder(MyApplication.getContext(),linearLayout);
                    i1++;
                    Checkbox checkbox=new Checkbox(MyApplication.getContext(), linearLayout,columnTitle,columnName,value,isreadOnly,keys,getLayoutInflater(),"#6e6e6e");
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String values, String tag) {
                            // The widget reports "1" for checked; anything else is stored as an
                            // empty string, which setINfo treats as missing when the field is
                            // required.
                            String vluesss="";
                            if (values.equals("1"))
                            {
                                vluesss="1";
                            }else
                            {
                                vluesss="";
                            }
                            // A key present in mmm is a top-level record field and is updated
                            // there; any other key is a custom column and goes into columnInfo.
                            // Both paths update columnInfos so redraws and validation see the
                            // edit.
                            if (mmm.containsKey(tag))
                            {
                                mmm.put(tag,vluesss);
                                columnInfos.put(tag,vluesss);
                            }else
                            {
                                columnInfo.put(tag,vluesss);
                                columnInfos.put(tag,vluesss);
                            }
                        }
                    });
                    break;
                //正则
                case "正则表达式":
                    new Divder(MyApplication.getContext(),linearLayout);
                    String columnTitles=map.get("columnTitle");
                    String columnNames=map.get("columnName");
                    // This case reads its flag from "required"; the other cases read
                    // "requiredForServicer".
                    String keyss=map.get("required");
                    boolean keysss=false;
                    if (keyss!=null&&keyss.equals("1"))
                    {
                        keysss=true;
                    }
                    if (keyss!=null&&keyss.equals("1"))
                    {
                        keysss=true;
                    }
                    String values=columnInfos.get(columnNames);
                    if (values==null)
                    {
                        values="";
                    }
                    Text_custom text_custompp=new Text_custom(this, linearLayout,columnTitles,values,-1,false,true,columnNames,isreadOnly,true,keysss,"#6e6e6e");
                    // Entry replaced on each rebuild, so the map always points at the live widget.
                    textType.put(columnNames,text_custompp);
                    text_custompp.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String values, String tags) {
                            // Uses the callback's first argument as the key, with the same split
                            // as the other fields.
                            if (mmm.containsKey(values))
                            {
                                mmm.put(values,tags);
                                columnInfos.put(values,tags);
                            }else
                            {
                                columnInfo.put(values,tags);
                                columnInfos.put(values,tags);
                            }
                        }
                    });
                    i1++;
                    break;
                //验证码
                case "验证码":
                    new Divder(MyApplication.getContext(),linearLayout);
                    String columnTitlessa=map.get("columnTitle");
                    String columnNamessa=map.get("columnName");
                    String keysa=map.get("requiredForServicer");
                    boolean keyssa=false;
                    if (keysa!=null&&keysa.equals("1"))
                    {
                        keyssa=true;
                    }
                    if (keysa!=null&&keysa.equals("1"))
                    {
                        keyssa=true;
                    }
                    i1++;
                    // The stored value is parsed as a WorkCode object. Its code text fills the
                    // field (empty when absent), and a non-null vrycode switches the widget into
                    // its is_phoCode mode.
                    WorkCode  workCode=JsonUtil.parser(columnInfos.get(columnNamessa),WorkCode.class);
                    boolean is_phoCode=false;
                    String codeStr="";
                    if (workCode!=null)
                    {
                        codeStr=workCode.code!=null?workCode.code:"";
                        if (workCode.vrycode!=null)
                        {
                            is_phoCode=true;
                        }
                    }
                    Code code= new Code(this,linearLayout,columnTitlessa,columnNamessa,isreadOnly,codeStr,is_phoCode,keyssa,"#6e6e6e");
                    codes.put(columnNamessa,code);
                    code.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String values, String tag) {
                            if (mmm.containsKey(values))
                            {
                                mmm.put(values,tag);
                                columnInfos.put(values,tag);
                            }else
                            {
                                columnInfo.put(values,tag);
                                columnInfos.put(values,tag);
                            }
                        }
                    });
                    break;
                //附件
                case "附件":
                    new Divder(MyApplication.getContext(),linearLayout);
                    String columnTitless=map.get("columnTitle");
                    String columnNamess=map.get("columnName");
                    // Attachment fields get no value or change callback in this form; only their
                    // column names are recorded.
                    fujian.add(columnNamess);
                    new Address_custom(this, linearLayout,columnTitless,"展开",columnNamess,true,1,getLayoutInflater(),"",true,"#6e6e6e");
                    i1++;
                    break;
                //数据表格
                case "数据表格":
                    i1++;
                    new Divder(MyApplication.getContext(),linearLayout);
                    String columnTitle_a=map.get("columnTitle");
                    String columnName_a=map.get("columnName");
                    // Passes the whole template entry as text, together with the stored value, to
                    // the widget's mode 2.
                    String listsss=list.get(i).toString();
                    String value_a=columnInfos.get(columnName_a);
                    new Address_custom(this, linearLayout,columnTitle_a,listsss,columnName_a,true,2,getLayoutInflater(),value_a,true,"#6e6e6e");
                    break;
                //评星
                case "评星":
                    i1++;
                    new Divder(MyApplication.getContext(),linearLayout);
                    String columnTitles_a=map.get("columnTitle");
                    String columnNames_a=map.get("columnName");
                    String extradata=map.get("extraData");
                    String values_ads=map.get("requiredForServicer");
                    boolean keyss_a=false;
                    if (values_ads!=null&&values_ads.equals("1"))
                    {
                        keyss_a=true;
                    }
                    if (values_ads!=null&&values_ads.equals("1"))
                    {
                        keyss_a=true;
                    }
                    int j=0;
                    // extraData decides the star count: type "1" gives 3 stars, "2" gives 5, any
                    // other number is passed as it is, and a missing type leaves 0.
                    Xingxing xingxing=JsonUtil.parser(extradata,Xingxing.class);
                    if (xingxing!=null&&xingxing.type!=null&&!xingxing.type.equals("")) {
                        j = Integer.parseInt(xingxing.type);
                        if (j == 1) {
                            j = 3;
                        } else if (j == 2) {
                            j = 5;
                        }
                    }
                    // An empty or missing rating becomes 0 before parsing, e.g. "" -> 0 and "4" ->
                    // 4 out of 5 when the type is "2".
                    String valuess=columnInfos.get(columnNames_a);
                    if (valuess==null||valuess.equals(""))
                    {
                        valuess="0";
                    }
                    int jjj=Integer.parseInt(valuess);
                    WuXingCustom wuXingCustom=new WuXingCustom(MyApplication.getContext(),linearLayout,columnTitles_a,columnNames_a,"",isreadOnly,jjj,j,getLayoutInflater(),keyss_a,"#6e6e6e");
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String values, int k) {
                            if (mmm.containsKey(values))
                            {
                                mmm.put(values,k+"");
                                columnInfos.put(values,k+"");
                            }else
                            {
                                columnInfo.put(values,k+"");
                                columnInfos.put(values,k+"");
                            }
                        }
                    });
                    break;
                //下拉列表
                case "下拉列表":
                    // The divider is skipped when this dropdown is the first widget in the form.
                    if (i1!=0)
                    {
                        new Divder(MyApplication.getContext(),linearLayout);
                    }
                    String columnTitles_ab=map.get("columnTitle");
                    String columnNames_ab=map.get("columnName");
                    String values_ab=map.get("requiredForServicer");
                    boolean keyss_ab=false;
                    if (values_ab!=null&&values_ab.equals("1"))
                    {
                        keyss_ab=true;
                    }
                    Map<String,String>map_values=new LinkedHashMap<>();
                    // Options come from optInfos when present: [{"optId":"7","optName":"A"}]
                    // becomes {"7":"A"}, and s is replaced with that map as JSON for the widget.
                    String s=map.get("optInfos");
                    if (s!=null&&!s.equals("null"))
                    {
                        try {
                            JSONArray jsonArray=new JSONArray(s);
                            for (int k1=0;k1<jsonArray.length();k1++)
                            {
                                JSONObject jsonObject=new JSONObject(jsonArray.get(k1).toString());
                                String optId=jsonObject.get("optId").toString();
                                String optName=jsonObject.get("optName").toString();
                                map_values.put(optId,optName);
                            }
                            // Without this, the widget would get the raw optInfos array instead of
                            // the id-to-name map.
                            s=JsonUtil.objectToString(map_values);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else
                    {
                        // Fallback to the "option" object, with keys and values swapped in
                        // map_values; s stays the raw option text that the widget receives.
                        s=map.get("option");
                        try {
                            JSONObject jsonObject=new JSONObject(s);
                            Iterator iterator=jsonObject.keys();
                            while (iterator.hasNext())
                            {
                                String key_ab= (String) iterator.next();
                                String values_bab=jsonObject.get(key_ab).toString();
                                map_values.put(values_bab,key_ab);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Finds the label for the stored id, e.g. stored "7" with {"7":"A"} shows "A";
                    // an unmatched or missing value shows empty text.
                    String value_ab=columnInfos.get(columnNames_ab);
                    String values_ccd="";
                    for (String va:map_values.keySet())
                    {
                        if (va.equals(value_ab))
                        {
                            values_ccd=map_values.get(va);
                        }
                    }
                    // This dropdown registers no change callback here; a choice comes back through
                    // onActivityResult, keyed by the "Unique" extra.
                    Work_xiala work_xiala= new Work_xiala(this,linearLayout,columnTitles_ab,values_ccd,columnNames_ab,isreadOnly,false,keyss_ab,"#333333",s,null,"");
                    xialaliebiaos.put(columnNames_ab,work_xiala);
                    i1++;
                    break;
                //小数、数字和文本
                case "小数":
                case "数字":
                case "文本":
                    new Divder(MyApplication.getContext(),linearLayout);
                    String columnTitle_ab=map.get("columnTitle");
                    String columnName_ab=map.get("columnName");
                    String values_abc=map.get("requiredForServicer");
                    boolean keyss_abc=false;
                    if (values_abc!=null&&values_abc.equals("1")&&values_abc.equals("1"))
                    {
                        keyss_abc=true;
                    }
                    String value_abc=columnInfos.get(columnName_ab);
                    if (value_abc==null||value_abc.equals("null"))  value_abc="";
                    Text_custom text_custom;
                    // type is -1 for decimal and number fields and 1 for plain text; the two flags
                    // tell the widget which numeric input to allow.
                    int type=1;
                    boolean numberInput=false;
                    boolean decimalInput=false;
                    if (dataType.equals("小数"))
                    {
                        type=-1;
                        decimalInput=true;
                    }else if (dataType.equals("数字"))
                    {
                        type=-1;
                        numberInput=true;
                    }else if (dataType.equals("文本"))
                    {
                        type=1;
                    }
                    //服务费余额只读
                    if (dataType.equals("文本")&&columnTitle_ab.equals("服务费余额"))
                    {
                        // For this title the read-only argument is fixed at false instead of the
                        // shared flag, so the field does not follow the edit toggle.
                        text_custom= new Text_custom(this, linearLayout,columnTitle_ab,value_abc,type,numberInput,decimalInput,columnName_ab,false,true,keyss_abc,"#6e6e6e");
                    }else
                    {
                        text_custom= new Text_custom(this, linearLayout,columnTitle_ab,value_abc,type,numberInput,decimalInput,columnName_ab,isreadOnly,true,keyss_abc,"#6e6e6e");
                    }
                    textType.put(columnName_ab,text_custom);
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String values, String tag) {
                            if (mmm.containsKey(values))
                            {
                                mmm.put(values,tag);
                                columnInfos.put(values,tag);
                            }else
                            {
                                columnInfo.put(values,tag);
                                columnInfos.put(values,tag);
                            }
                        }
                    });
                    i1++;
                    break;
                //多行文本和文本电话类型
                case "多行文本":
                case "文本(电话类型)":
                    new Divder(MyApplication.getContext(),linearLayout);
                    String columnTitle_abcc=map.get("columnTitle");
                    String columnName_abcc=map.get("columnName");
                    String values_abccc=map.get("requiredForServicer");
                    boolean keyss_abccc=false;
                    if (values_abccc!=null&&values_abccc.equals("1")&&values_abccc.equals("1"))
                    {
                        keyss_abccc=true;
                    }
                    String values_abcccqq=columnInfos.get(columnName_abcc);
                    if (values_abcccqq==null||values_abcccqq.equals("null"))
                    {
                        values_abcccqq="";
                    }
                    Text_custom text_custombb= new   Text_custom(this, linearLayout,columnTitle_abcc,values_abcccqq,1,false,false,columnName_abcc,isreadOnly,true,keyss_abccc,"#6e6e6e");
                    textType.put(columnName_abcc,text_custombb);
                    text_custombb.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String values, String tag) {
                            if (mmm.containsKey(values))
                            {
                                mmm.put(values,tag);
                                columnInfos.put(values,tag);
                            }else
                            {
                                columnInfo.put(values,tag);
                                columnInfos.put(values,tag);
                            }
                        }
                    });
                    i1++;
                    break;
                //省市
                case "省市":
                    new Divder(MyApplication.getContext(),linearLayout);
                    String columnTitlea=map.get("columnTitle");
                    String columnNamea=map.get("columnName");
                    // The region values are always read from the fixed keys "area" and "area2",
                    // whatever the field's own columnName is.
                    String values_a_ab=columnInfos.get("area");
                    String values_a_bb=columnInfos.get("area2");
                    String province="";
                    String city="";
                    // Finds the province whose id equals area, then the city in it whose id equals
                    // area2; an id with no match leaves its name empty.
                    for (int pIndex=0;pIndex<provinceAndCity.getProvinces().size();pIndex++){
                        if (values_a_ab!=null&&provinceAndCity.getProvinces().get(pIndex).getpId().equals(values_a_ab)){
                            /*查找省*/
                            province=provinceAndCity.getProvinces().get(pIndex).getpName();
                            /*查找市*/
                            for (int k=0;k<provinceAndCity.getProvinces().get(pIndex).getCitys().size();k++){
                                if (values_a_bb!=null&&provinceAndCity.getProvinces().get(pIndex).getCitys().get(k).cId.equals(values_a_bb)){
                                    city=provinceAndCity.getProvinces().get(pIndex).getCitys().get(k).cName;
                                }
                            }
                        }
                    }
                    // Province and city names are joined with no separator, and the result is
                    // empty when area matches no province.
                    String provinces_res=province+city;
                    Drop_down_custom drop_down_custom=new Drop_down_custom(MyApplication.getContext(), linearLayout,columnTitlea,provinces_res,columnNamea,isreadOnly,false,false,"#6e6e6e");
                    xialaliebiao.put(columnNamea,drop_down_custom);
                    drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String values) {
                            // Records which widget asked, so the picker result in getinfo updates
                            // that one.
                            dropdowntags=values;
                            initOptionData.show();
                        }
                    });
                    i1++;
                    break;
                //日期
                case "日期":
                    new Divder(MyApplication.getContext(),linearLayout);
                    String columnTitleb=map.get("columnTitle");
                    String columnNameb=map.get("columnName");
                    String keysssq=map.get("requiredForServicer");
                    boolean keysa_ab=false;
                    if (keysssq!=null&&keysssq.equals("1"))
                    {
                        keysa_ab=true;
                    }
                    if (keysssq!=null&&keysssq.equals("1"))
                    {
                        keysa_ab=true;
                    }
                    // Dates are shown as stored; the picker writes them back as yyyy-MM-dd.
                    String values_ab_c=columnInfos.get(columnNameb);
                    if (values_ab_c==null)
                    {
                        values_ab_c="";
                    }
                    Drop_down_custom drop_down_customs=new Drop_down_custom(MyApplication.getContext(), linearLayout,columnTitleb,values_ab_c,columnNameb,isreadOnly,false,keysa_ab,"#6e6e6e");
                    dates.put(columnNameb,drop_down_customs);
                    drop_down_customs.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String values) {
                            // The tag must be set before show(), since the date callback matches
                            // it against the keys in dates.
                            timetags=values;
                            timeselector.show();
                        }
                    });
                    i1++;
                    break;
            }
        }

    }


    /**
     * Builds the area picker and the date picker and their result callbacks. Both callbacks update
     * the widget that last opened the picker and write the result into the shared maps.
     */
    private void getinfo() {
        provinces=provinceAndCity.getProvinces();
        initOptionData=new InitOptionData(provinceAndCity,this);
        initOptionData.setSelect_return(new InitOptionData.Select_return() {
            @Override
            public void back(String s, int options1, int option2) {
                // Only the widget whose column name equals dropdowntags is updated.
                for (String key:xialaliebiao.keySet())
                {
                    if (dropdowntags.equals(key))
                    {
                        xialaliebiao.get(key).setText(s);
                        // options1 and option2 index provinces and that province's city list, in
                        // the same order as the picker built from provinceAndCity.
                        provinceId=provinces.get(options1).getpId();
                        mmm.put("area", provinceId);
                        columnInfos.put("area", provinceId);
                        // A negative option2 stores a null city, clearing area2 in both maps.
                        if (option2>=0)
                        {
                            cityId=provinces.get(options1).getCitys().get(option2).cId;
                            mmm.put("area2",  cityId);
                            columnInfos.put("area2", cityId);
                        }else
                        {
                            mmm.put("area2",  null);
                            columnInfos.put("area2",  null);
                        }
                    }
                }
            }
        });
        timeselector=new Timeselector(this);
        timeselector.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(Date date) {
               // Updates only the date widget whose column name matches timetags and routes the
               // value the same way as the field callbacks.
               for (String key:dates.keySet())
               {
                   if (timetags.equals(key))
                   {
                       dates.get(key).setText(getTime(date));
                       // Unlike the area picker, which always writes to mmm, dates go to mmm or
                       // columnInfo depending on whether the key is a top-level field.
                       if (mmm.containsKey(key))
                       {
                           mmm.put(key,getTime(date));
                           columnInfos.put(key,getTime(date));
                       }else
                       {
                           columnInfo.put(key,getTime(date));
                           columnInfos.put(key,getTime(date));
                       }
                   }
               }
            }
        });
    }

    /**
     * Formats with day precision in the default locale and time zone; this is the text shown and
     * stored for date fields.
     */
    private String getTime(Date date) {
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 80 is the result of a dropdown choice: "Unique" names the column, "id" is
        // the stored value and "name" is the label shown.
        if (requestCode==80&&resultCode==RESULT_OK)
        {
            String id=data.getStringExtra("id");
            String name=data.getStringExtra("name");
            String s=data.getStringExtra("Unique");
            if (mmm.containsKey(s))
            {
                mmm.put(s,id);
                columnInfos.put(s,id);
            }else
            {
                columnInfo.put(s,id);
                columnInfos.put(s,id);
            }
            // Expects "Unique" to match a dropdown column name registered in xialaliebiaos by the
            // latest createLayout.
            xialaliebiaos.get(s).setText(name);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        if (Utils.toast != null) {
            Utils.toast = null;
        }
        // Drops pending messages and posted runnables, such as the delayed dialog dismiss, so they
        // do not run after the activity is gone.
        m_handler.removeCallbacksAndMessages(null);
    }

    //隐藏软件键盘
    public static Boolean hideInputMethod(Context context, View v) {
        // Returns the result of hideSoftInputFromWindow, or false when the service is missing.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on finger down: a tap outside the focused EditText hides the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                // When the keyboard was actually hidden, the touch is consumed and does not reach
                // the view under the finger.
                if (hideInputMethod(this, v)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 判定是否需要隐藏
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an EditText with focus counts; any other focused view, or none, keeps the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict, so a touch on an edge counts as outside. For a 300x50 box at
            // (100,200), x must be in 101..399 and y in 201..249 to count as inside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
