/*
 * Builds an editable form from the field descriptors passed in the "listmap" intent extra,
 * collects what the user enters, and returns it as the activity result when the submit button is
 * pressed. createLayout adds one widget per editable, visible descriptor and registers it in a
 * per-type map keyed by column name. Those maps let onActivityResult, the shared date picker and
 * EventBus attachment events write picked values back to the right widget and into frominfo. Text,
 * number and decimal edits also update fieldValues and call jisuan, which fills each calculated
 * field by substituting operand values into its "{{name}}" expression. Picked images are
 * compressed on a worker thread, and messageHandler then uploads them on the main thread.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FileUtil;
import com.example.administrator.bangya.utils.Calculator;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.work.TintDialog.WorkImagLog;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.king.photo.util.ImageItem;
import com.xzh.imagepicker.bean.MediaFile;
import com.yuyh.library.imgsel.ui.ImageUtil;
import com.yuyh.library.imgsel.ui.ImageUtilpint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

//自定义字段表单设置
public class FormSetings extends BaseActivity {

    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.goback)
    View goback;
    @BindView(R.id.tijiao)
    Button tijiao;
    @BindView(R.id.lay_main)
    LinearLayout linearLayout;
    @BindView(R.id.srco)
    ScrollView srco;
    /**
     * Becomes true as soon as any descriptor has readOnly "0", even if that field is later hidden;
     * createLayout relabels the submit button when it stays false.
     */
    private boolean isZiduan;
    @BindView(R.id.button_sele)
    LinearLayout buttonSele;
    /**
     * Field descriptors read from the intent. The keys used are readOnly, columnType, columnTitle,
     * columnName, required, options, isHide, exprField and expr.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Result map keyed by column name and returned by onViewClicked. Values may be strings, string
     * lists (advanced checkbox), WorkFIle lists (attachments) or the cascade map, and a cleared
     * text value is removed rather than stored as "".
     */
    Map<String, Object> frominfo = new HashMap<>();//保存数据
    /**
     * String values of text, number, decimal and calculated columns, with "" meaning empty. jisuan
     * reads operands only from here, not from frominfo.
     */
    Map<String, Object> fieldValues = new HashMap<String, Object>();//运算数据
    /**
     * Date widgets keyed by column name. The single shared picker uses timetags to find which one
     * to fill.
     */
    Map<String, Drop_down_custom> dates = new HashMap<>();//时间集合
    private TimePickerView pvTime;
    /**
     * Column name of the date field whose picker was opened last. It is set just before
     * pvTime.show() and read in onTimeSelect.
     */
    private String timetags;
    /**
     * Dropdown widgets keyed by column name, looked up by the request-80 result in
     * onActivityResult.
     */
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();//获取下拉列表
    private WorkImagLog workImagLog;
    /**
     * Attachment widgets keyed by column name, updated by the IMAGEDELETE and WORKFUJIANIMAGE
     * events.
     */
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    /**
     * Column chosen by the last WORKCOMNAME event. WORKFUJIANIMAGE adds files to this column, so a
     * WORKCOMNAME event has to arrive first.
     */
    private String FuJianColumnName;//上次传回来的附件
    private Map<String, Cascade> cascadeMap = new HashMap<>();
    private  Map<String,AdvancedCheckbox>AdvancedCheckboxMap=new HashMap<>();
    /**
     * Columns whose values jisuan may substitute into an expression: text, number, decimal and
     * calculated fields. A placeholder naming any other column makes that calculation skip.
     */
    private  Map<String,String>jisuanok=new HashMap<>();
    /**
     * Calculated column name mapped to its expression string, which contains "{{columnName}}"
     * placeholders.
     */
    private  Map<String,String>calculationinfo=new HashMap<>();
    /**
     * Calculated column name mapped to the widget that displays its result.
     */
    private  Map<String,Text_custom>Calculations=new  HashMap<>();
    /**
     * Calculated column name mapped to its operand names from exprField. Edit listeners search
     * these lists to decide whether an input must be numeric.
     */
    private  Map<String,List<String>> calculationlist=new HashMap<>();
    /**
     * Output paths of the image compression thread. It is cleared when a new pick arrives and read
     * by message 100 only after the thread finishes its loop.
     */
    List<String> pathList = new ArrayList<>();
    /**
     * Directory where compressed, text-stamped copies of picked images are written.
     */
    public  String SDPATH = Environment.getExternalStorageDirectory()+ "/Photo_LJ";
    public  View goback1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_form_setings);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy. onReceiveMessage is delivered on the main
        // thread.
        EventBus.getDefault().register(this);
        // initView's createLayout iterates this list, so the launching intent has to supply the
        // extra. It is assigned before super.onCreate, as is workImagLog.
        listmap= (List<Map<String,String>>) getIntent().getSerializableExtra("listmap");
        workImagLog = new WorkImagLog(this,true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        goback1=findViewById(R.id.goback1);
        goback1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // pvTime must exist before any date field's callback can call pvTime.show(), so the picker
        // is built before the fields.
        initTimePicker();
        createLayout();


    }

    /*赋值框架*/
    private void createLayout() {
        // Clears any earlier widgets so a rebuild does not duplicate fields.
        linearLayout.removeAllViews();
        // Counts the fields added so far. Only the dropdown case checks it, to avoid a divider
        // above a first field; the other cases always add a divider.
        int isline=0;
        for (int i=0;i<listmap.size();i++){
            Map<String,String> map= listmap.get(i);
            String iszidu=map.get("readOnly");
            // Only readOnly "0" makes a field editable. Every other value skips the descriptor, so
            // read-only columns get no widget and never appear in frominfo.
            if (iszidu.equals("0")){
                isZiduan=true;
            }else {
                continue;
            }


            String columnType=map.get("columnType");

            // A columnType not listed below adds nothing and the loop moves to the next
            // descriptor.
            switch (columnType) {
                case "下拉列表":
                    // A field is hidden only when isHide is present and equals "0". A missing
                    // isHide shows the field; the same test starts every case.
                    if ((map.containsKey("isHide"))&&(map.get("isHide").equals("0"))){
                        continue;
                    }
                    if (isline!=0)
                    new Divder(MyApplication.getContext(),linearLayout);
                    String columnTitle=map.get("columnTitle");
                    String columnName=map.get("columnName");
                    String required=map.get("required");
                    boolean   requireds=false;
                    // The flag becomes true only for the string "1". A null or any other value
                    // leaves it false.
                    if ((required==null)?false:(required.equals("1")?true:false)) {
                        requireds=(required.equals("1")?true:false);
                    }
                    Map<String, String> datamap=new LinkedHashMap<String,String>();
                    String   options=map.get("options");
                    // options is expected to be a JSON object. A parse failure is only printed,
                    // and the widget is still built with the raw string.
                    try {
                        JSONObject obj=new JSONObject(options);
                        java.util.Iterator<String> it = obj.keys();
                        String key;
                        while (it.hasNext()) {
                            key = it.next();
                            datamap.put(obj.get(key).toString(),key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The selected option comes back through onActivityResult with request code 80
                    // and the column name as "Unique", which is why the widget is stored under
                    // columnName.
                    final Work_xiala work_xiala=new Work_xiala (
                            this,linearLayout,columnTitle,"",columnName,true,false,false,"#333333",options,null,"");
                    xialaliebiao.put(columnName,work_xiala);
                    isline++;
                    break;
                case "高级复选框":
                    if ((map.containsKey("isHide"))&&(map.get("isHide").equals("0"))){
                        continue;
                    }
                    isline++;
                    new Divder(MyApplication.getContext(),linearLayout);
                    String columnTitle5=map.get("columnTitle");
                    String columnName5=map.get("columnName");
                    String required5=map.get("required");
                    boolean   requireds5=false;
                    if ((required5==null)?false:(required5.equals("1")?true:false)) {
                        requireds5=(required5.equals("1")?true:false);
                    }
                    Map<String, String> datamap5=new LinkedHashMap<String,String>();
                    String  options5=map.get("options");

                    // A null options value is replaced by "" before it reaches the widget. The
                    // chosen values come back through request code 70.
                    if (options5!=null) {
                        try {
                            JSONObject obj=new JSONObject(options5);
                            java.util.Iterator<String> it = obj.keys();
                            String key;
                            while (it.hasNext()) {
                                key = it.next();
                                datamap5.put(obj.get(key).toString(),key);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        options5="";
                    }
                    String s5="";
                    ArrayList<String> strings5=new ArrayList<>();
                    AdvancedCheckbox checkbox=new AdvancedCheckbox (this,linearLayout,columnTitle5,requireds5,"#333333",getLayoutInflater(),true,"",columnName5,null,options5,strings5,s5);
                    AdvancedCheckboxMap.put(columnName5,checkbox);
                    break;
                case "日期":
                    if ((map.containsKey("isHide"))&&(map.get("isHide").equals("0"))){
                        continue;
                    }
                    new Divder(this,linearLayout);
                    String columnTitle6=map.get("columnTitle");
                    String columnName6=map.get("columnName");
                    String required6=map.get("required");
                    boolean   requireds6=false;
                    if ((required6==null)?false:(required6.equals("1")?true:false)) {
                        requireds6=(required6.equals("1")?true:false);
                    }
                    Drop_down_custom  dateString=new Drop_down_custom (this,linearLayout,columnTitle6,"",columnName6,true,false,requireds6,"#333333");
                    dates.put(columnName6,  dateString);
                    // Every date field shares one picker. The callback records which column opened
                    // it, and onTimeSelect then writes the chosen day into that column's widget
                    // and frominfo.
                    dateString.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String str) {
                            timetags=str;
                            pvTime.show();
                        }
                    });
                    isline++;
                    break;
                case "级联":
                    if ((map.containsKey("isHide"))&&(map.get("isHide").equals("0"))){
                        continue;
                    }
                    isline++;
                    new Divder(MyApplication.getContext(),linearLayout);
                    String columnTitle7=map.get("columnTitle");
                    String columnName7=map.get("columnName");
                    String required7=map.get("required");
                    boolean   requireds7=false;
                    if ((required7==null)?false:(required7.equals("1")?true:false)) {
                        requireds7=(required7.equals("1")?true:false);
                    }
                    String  options7=map.get("options");
                    // The chosen path comes back through request code 150, keyed by the "name"
                    // extra, so the widget is registered under its column name.
                    Cascade work_xiala7=new Cascade(this,linearLayout,"","#333333",getLayoutInflater(),null,true,requireds7,columnTitle7,options7,"","",columnName7,"");
                    cascadeMap.put(columnName7,work_xiala7);
                    break;
                case "附件":
                    if ((map.containsKey("isHide"))&&(map.get("isHide").equals("0"))){
                        continue;
                    }
                    new Divder(this,linearLayout);
                    String columnTitle8=map.get("columnTitle");
                    String columnName8=map.get("columnName");
                    final ArrayList<WorkFIle> arrayList5 = new ArrayList<>();
                    if ((map.containsKey("isHide"))&&(map.get("isHide").equals("0"))){
                        continue;
                    }
                    // The widget starts with an empty file list, passed both as JSON and as the
                    // list itself. Later additions and removals arrive as Noticenworkorder events
                    // keyed by column name.
                    EnclosureLayout enclosureLayout=new EnclosureLayout(this,linearLayout,getLayoutInflater(),true,JsonUtil.objectToString(arrayList5),columnTitle8,columnName8,null,arrayList5,true);
                    enclosureLayoutHashMap.put(columnName8,enclosureLayout);
                    break;
                case "复选框":
                    if ((map.containsKey("isHide"))&&(map.get("isHide").equals("0"))){
                        continue;
                    }
                    String columnTitle2=map.get("columnTitle");
                    String columnName2=map.get("columnName");
                    String required2=map.get("required");
                    boolean   requireds2=false;
                    if ((required2==null)?false:(required2.equals("1")?true:false)) {
                        requireds2=(required2.equals("1")?true:false);
                    }
                    new Divder(this,linearLayout);
                    // Nothing is stored until the box is toggled. After that, "1" is stored only
                    // when the widget reports "1", and any other value stores "0".
                    new Checkbox(this,linearLayout,columnTitle2,columnName2,"0",true,requireds2,getLayoutInflater(),"#333333").setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String str, String name) {
                            String s="0";
                            if (str.equals("1")){
                                s="1";
                            }
                            frominfo.put(name,s);
                        }
                    });
                    isline++;
                    break;
                case "文本":
                    if ((map.containsKey("isHide"))&&(map.get("isHide").equals("0"))){
                        continue;
                    }
                    new Divder(MyApplication.getContext(),linearLayout);
                    String columnTitle1=map.get("columnTitle");
                    String columnName1=map.get("columnName");
                    String required1=map.get("required");
                    // Registering the column lets calculated expressions substitute its value.
                    // Seeding fieldValues with "" makes an untouched operand count as 0.
                    jisuanok.put(columnName1,"1");
                    boolean   requireds1=false;
                    if ((required1==null)?false:(required1.equals("1")?true:false)) {
                        requireds1=(required1.equals("1")?true:false);
                    }
                    fieldValues.put(columnName1,"");
                    final Text_custom text_custom1=new Text_custom(this,linearLayout,columnTitle1,"",-1,false,false,columnName1,true,true,false,"#333333");
                    text_custom1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String str) {
                            // When this column is an operand of any calculated field, the input
                            // must pass isNumeric. Otherwise the previous frominfo value is
                            // restored, a toast is shown and the method returns without
                            // recalculating. isNumeric accepts "", so clearing the field passes.
                            for (String key:calculationlist.keySet()){
                                List<String> lists=calculationlist.get(key);
                                for (int lis=0;lis<lists.size();lis++){
                                    if (lists.get(lis).equals(text_custom1.getName())){
                                        if (isNumeric(str)){
                                            break;
                                        }
                                        text_custom1.setText(Utils.valueOf(frominfo.get(name)));
                                        Utils.showShortToast(MyApplication.getContext(),text_custom1.gettitle()+"输入的内容不合法请重新输入");
                                        return;
                                    }
                                }
                            }
                            // jisuan runs with the new value already in fieldValues. An empty
                            // value is then removed from frominfo, so the result map omits cleared
                            // fields.
                            frominfo.put(name,str);


                            fieldValues.put(name,str);
                            jisuan(text_custom1.gettitle(),text_custom1.getName());
                            if (str.equals("")){
                                frominfo.remove(name);
                                fieldValues.put(name,"");
                            }
                        }
                    });
                    isline++;
                    break;
                case "多行文本":
                    if ((map.containsKey("isHide"))&&(map.get("isHide").equals("0"))){
                        continue;
                    }
                    new Divder(MyApplication.getContext(),linearLayout);
                    String columnTitle0=map.get("columnTitle");
                    String columnName0=map.get("columnName");
                    String required0=map.get("required");
                    boolean   requireds0=false;
                    if ((required0==null)?false:(required0.equals("1")?true:false)) {
                        requireds0=(required0.equals("1")?true:false);
                    }
                    Text_custom text_custom0=new Text_custom(this,linearLayout,columnTitle0,"",1,false,false,columnName0,true,true,false,"#333333");
                    text_custom0.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String str) {
                            // Multi-line text is never an operand, so it only updates frominfo. An
                            // empty value removes the key.
                            frominfo.put(name,str);
                            if (str.equals("")){
                                frominfo.remove(name);
                            }

                        }
                    });
                    isline++;
                    break;
                case "数字":

                    if ((map.containsKey("isHide"))&&(map.get("isHide").equals("0"))){
                        continue;
                    }
                    new Divder(MyApplication.getContext(),linearLayout);
                    String columnTitle2W=map.get("columnTitle");
                    String columnName2W=map.get("columnName");
                    String required2W=map.get("required");
                    jisuanok.put(columnName2W,"1");
                    boolean   requireds2W=false;
                    if ((required2W==null)?false:(required2W.equals("1")?true:false)) {
                        requireds2W=(required2W.equals("1")?true:false);
                    }
                    fieldValues.put(columnName2W,"");
                    final Text_custom text_custom2=new Text_custom(this,linearLayout,columnTitle2W,"",-1,true,false,columnName2W,true,true,false,"#333333");
                    text_custom2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String str) {
                            for (String key:calculationlist.keySet()){
                                List<String> lists=calculationlist.get(key);
                                for (int lis=0;lis<lists.size();lis++){
                                    if (lists.get(lis).equals(text_custom2.getName())){
                                        // Unlike plain text, an empty value here is handled
                                        // separately. For an operand it is stored as "" and
                                        // recalculated as 0 before the method returns; non-empty
                                        // non-numeric input is reset with a toast.
                                        if (isNumeric(str)&&!str.equals("")){
                                            break;
                                        }
                                        if (!str.equals("")){
                                            text_custom2.setText(Utils.valueOf(frominfo.get(name)));
                                            Utils.showShortToast(MyApplication.getContext(),text_custom2.gettitle()+"输入的内容不合法请重新输入");
                                        }else {
                                            frominfo.put(name,str);
                                            fieldValues.put(name,str);
                                            jisuan(text_custom2.gettitle(),text_custom2.getName());
                                        }
                                        return;
                                    }
                                }
                            }
                            // Reached when the column is not an operand or the input is a valid
                            // non-empty number. The store-recalculate-remove order matches the
                            // plain text field.
                            frominfo.put(name,str);

                            fieldValues.put(name,str);
                            jisuan(text_custom2.gettitle(),text_custom2.getName());
                            if (str.equals("")){
                                frominfo.remove(name);
                                fieldValues.put(name,"");
                            }
                        }
                    });
                    isline++;
                    break;
                case "小数":
                    if ((map.containsKey("isHide"))&&(map.get("isHide").equals("0"))){
                        continue;
                    }
                    new Divder(MyApplication.getContext(),linearLayout);
                    String columnTitle3=map.get("columnTitle");
                    String columnName3=map.get("columnName");
                    String required3=map.get("required");
                    jisuanok.put(columnName3,"1");
                    boolean   requireds3=false;
                    if ((required3==null)?false:(required3.equals("1")?true:false)) {
                        requireds3=(required3.equals("1")?true:false);
                    }
                    fieldValues.put(columnName3,"");
                    final Text_custom text_custom3=new Text_custom(this,linearLayout,columnTitle3,"",-1,false,true,columnName3,true,true,false,"#333333");
                    text_custom3.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String str) {
                            for (String key:calculationlist.keySet()){
                                List<String> lists=calculationlist.get(key);
                                for (int lis=0;lis<lists.size();lis++){
                                    if (lists.get(lis).equals(text_custom3.getName())){
                                        // The same operand rule as the number field: empty input
                                        // is stored, recalculated and returns early, and invalid
                                        // non-empty input is reverted.
                                        if (isNumeric(str)&&!str.equals("")){
                                            break;
                                        }
                                        if (!str.equals("")){
                                            text_custom3.setText(Utils.valueOf(frominfo.get(name)));
                                            Utils.showShortToast(MyApplication.getContext(),text_custom3.gettitle()+"输入的内容不合法请重新输入");
                                        }else {
                                            frominfo.put(name,str);
                                            fieldValues.put(name,str);
                                            jisuan(text_custom3.gettitle(),text_custom3.getName());
                                        }
                                        return;
                                    }
                                }
                            }
                            frominfo.put(name,str);
                            fieldValues.put(name,str);
                            jisuan(text_custom3.gettitle(),text_custom3.getName());
                            if (str.equals("")){
                                frominfo.remove(name);
                                fieldValues.put(name,"");
                            }
                        }
                    });
                    isline++;
                    break;
                case "计算字段":
                    if ((map.containsKey("isHide"))&&(map.get("isHide").equals("0"))){
                        continue;
                    }
                    isline++;
                    new Divder(MyApplication.getContext(),linearLayout);
                    String columnTitle4=map.get("columnTitle");
                    String columnName4=map.get("columnName");
                    String required4=map.get("required");
                    // Registering the calculated column as an operand allows one expression to use
                    // another calculated field's result.
                    jisuanok.put(columnName4,"1");
                    boolean   requireds4=false;
                    if ((required4==null)?false:(required4.equals("1")?true:false)) {
                        requireds4=(required4.equals("1")?true:false);
                    }
                    List<String> list=new ArrayList<>();
                    // exprField holds a JSON list of the operand column names that the edit
                    // listeners validate against.
                    list=JsonUtil.parserToList(map.get("exprField"));
                    calculationlist.put(columnName4,list);
                    String expr=Utils.valueOf(map.get("expr"));
                    calculationinfo.put(columnName4,expr);
                    fieldValues.put(columnName4,"");
                    final  Text_custom text_custom4=new Text_custom(this,linearLayout,columnTitle4,"",1,false,false,columnName4,false,true,requireds4,"#333333");
                    text_custom4.setTexhintt("");
                    // The result widget is looked up here by jisuan and by message 12 in
                    // messageHandler.
                    Calculations.put(columnName4,text_custom4);
                    break;
            }
        }//for
        // Keeps the button in place but relabels it when no descriptor was editable.
        if (!isZiduan){
            tijiao.setText("无可编辑字段");
        }
    }
    /*完成事件*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /*下拉列表选择完成回调*/
        if(requestCode==80 && resultCode==RESULT_OK){
            String id=data.getStringExtra("id");
            String name=data.getStringExtra("name");
            String Unique=data.getStringExtra("Unique");
            frominfo.put(Unique,id);
            xialaliebiao.get(Unique).setText(name);
        }/*高级复选框选择完成回调*/
        // Advanced checkbox result: the chosen value list is stored, and the joined display string
        // is shown.
        if(requestCode==70 && resultCode==RESULT_OK){
            ArrayList<String> strings=data.getStringArrayListExtra("value");
            String OptionsString=data.getStringExtra("string");
            String  advancedname=data.getStringExtra("advancedname");
            frominfo.put(advancedname,strings);
            AdvancedCheckboxMap.get(advancedname).setTextname(OptionsString,strings);
        }

        /*级联选择完成回调*/
        if(requestCode==150 && resultCode==RESULT_OK){
            SerializableList map1=(SerializableList)data.getSerializableExtra("info");
            String columnName7=data.getStringExtra("name");
            String strings7=data.getStringExtra("string");
            Cascade work_xiala7=cascadeMap.get(columnName7);
            work_xiala7.setTextView(strings7);
            work_xiala7.setString(JsonUtil.objectToString(map1.getMap()));
            frominfo.put(columnName7,map1.getMap());
        }/*选择多张图片回调*/
        else if(requestCode==402 && resultCode==RESULT_OK&&data!=null){
            final boolean original= data.getBooleanExtra("original", false);
            pathList.clear();
            final List<MediaFile> pathLists = (List<MediaFile>)data.getSerializableExtra("ImageBeans");
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.yasuotupian),null,null,false,null);
            new Thread(new Runnable() {//创建子线程压缩保存
                @Override
                public void run() {
                    for (int isSHangchuan=0;isSHangchuan<pathLists.size();isSHangchuan++) {
                        MediaFile imageBean=pathLists.get(isSHangchuan);
                        if (Utils.imgLocation(imageBean.getPath())) {
                            pathList.add(imageBean.getPath());
                            continue;
                        }
                        String fileName = "" + System.currentTimeMillis() + ".jpg";
                        Bitmap bmp;
                        if (original){
                             bmp = BitmapFactory.decodeFile(imageBean.getPath());
                        }else {
                             bmp = ImageUtil.ratio(imageBean.getPath(), 1200, 1200);
                        }
                        if (bmp == null) {
                            continue;
                        }
                        String timestamp= MyApplication.getContext().getString(R.string.tupianlaiyuan);
                        Bitmap bitmap2=ImageUtilpint.drawTextToRightBottom(FormSetings.this,bmp,timestamp,15,Color.WHITE,5,5);
                        File file = new File(SDPATH);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        try {
                            FileOutputStream fos = new FileOutputStream(new File(SDPATH, fileName));
                            try {
                                bitmap2.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                                fos.flush();
                            } finally {
                                fos.close();
                            }
                            pathList.add(SDPATH + "/" + fileName);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        bitmap2.recycle();
                    }//循环完毕，上传
                    // Uploading needs the UI-bound workImagLog, so the worker hands off to
                    // messageHandler (message 100) after all files are processed.
                    messageHandler.sendEmptyMessage(100);
                }

            }).start();
        }/*拍照完成回调*/
        else if(resultCode == 11&&requestCode==403){

            String imagePath=data.getStringExtra("imagePath");
            Bitmap bitmap=BitmapFactory.decodeFile(imagePath);
            //android获取当前时间并转为固定格式的字符串
            SimpleDateFormat formatter   =   new SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");
            String   timestamp=formatter.format(new   Date(System.currentTimeMillis()));
            Bitmap bitmap1=com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(),bitmap,timestamp,15,Color.WHITE,5,25);
            bitmap1=com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(),bitmap1,MyApplication.ADDRESS,15,Color.WHITE,5,15);
            bitmap1=com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(),bitmap1,MyApplication.LogandLat,15,Color.WHITE,5,5);
            String[] stringArray=imagePath.split("/");
            String fileName=""+stringArray[stringArray.length-1];
            String path=com.example.administrator.bangya.im.utils.ImageUtil.saveBitmap2file(bitmap1,fileName,90);//文件存储路径
            File file=new File(path);
            String fileSize = FileUtil.FormetFileSize(file.length());//文件大小
            System.out.println("fileSize:"+fileSize);
            ImageItem imageItem=new ImageItem();
            imageItem.setBitmap(bitmap1);
            workImagLog.tintDialog ( MyApplication.getContext().getString(R.string.tupianshangchuanzhong),file,fileName,false,null);
        }/*录制视频完成回调*/
        else if (resultCode == 12&&requestCode==403){
            String fileName=data.getStringExtra("videoPath");
            String[] stringArray=fileName.split("/");
            String mmName=""+stringArray[stringArray.length-1];
            File upfile=new File(fileName);
            workImagLog.tintDialog ( MyApplication.getContext().getString(R.string.shipinshangchuanzhong),upfile,mmName,false,null);
        }
        else if (requestCode== 8&&data!=null){
            Uri uri=data.getData();
            String path1= Utils.getFilePathForN(MyApplication.getContext(),uri);
            if (path1==null){
                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.wuxiaowenjian));
                return;
            }
            if (Utils.imgvido(path1)){
                if (Utils.imgLocation(path1)) {
                    workImagLog.pushVideo(path1);
                }else {
                    workImagLog.pushImage(path1,false);

                }
            } else if (Utils.isfile(path1)){
                workImagLog.pushfile(path1);
            } else {
                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.buzhichiwenjian));
            }
        }
    }

    /*观察者模式接受来自事件*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder noticenworkorder) {
        int leix=noticenworkorder.getType();
        switch (leix){
            // An event for a column without an attachment widget is ignored. Otherwise the file is
            // removed, and the remaining list replaces the frominfo value and the widget's JSON.
            case Noticenworkorder.IMAGEDELETE:
                if (enclosureLayoutHashMap.get(noticenworkorder.getColumnName())==null){
                    return;
                }
                List<WorkFIle> arrayList=enclosureLayoutHashMap.get(noticenworkorder.getColumnName()).remvoe(noticenworkorder.getWorkFIle());
                frominfo.put(noticenworkorder.getColumnName(),arrayList);
                enclosureLayoutHashMap.get(noticenworkorder.getColumnName()).setformlayout(JsonUtil.objectToString(arrayList));
                break;
            case Noticenworkorder.WORKFUJIANIMAGE:
                // Only events with isWrok set add files. They go to the column named by the latest
                // WORKCOMNAME event, not to a column carried on this event.
                if (noticenworkorder.isWrok()){
                    List<WorkFIle> arrayList1=enclosureLayoutHashMap.get(FuJianColumnName).add(noticenworkorder.getWorkFIleList(),noticenworkorder.isFile());
                    frominfo.put(FuJianColumnName,arrayList1);
                }
                break;
            case Noticenworkorder.WORKCOMNAME:
                if (noticenworkorder.isWrok()){
                    FuJianColumnName=noticenworkorder.getColumnName();
                }
                break;
        }
    }
    /*初始化时间格式*/
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // The start bound is parsed from this fixed string. Splitting on "-" gives "2000", "12"
        // and "12 00:00:00", so the start is year 2000, month 12-1=11 (December, since Calendar
        // months start at 0), day "12".
        String rangestart="2000-12-12 00:00:00";
        String[] rangestarts=rangestart.split("\\-");
        startDate.set(Integer.parseInt(rangestarts[0]), Integer.parseInt(rangestarts[1])-1, Integer.parseInt(rangestarts[2].substring(0,2)));
        Calendar endDate = Calendar.getInstance();
        // Month 11 is December, so the latest selectable day is 2100-12-28.
        endDate.set(2100, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the date widget whose key equals timetags is updated, with the day
                // formatted as yyyy-MM-dd.
                for (String key :dates.keySet()){
                    if (timetags.equals(key)){
                        dates.get(key).setText(getTime(date));
                        frominfo.put(timetags,getTime(date));
                    }
                }
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel(MyApplication.getContext().getString(R.string.pickerview_year),MyApplication.getContext().getString(R.string.pickerview_month), MyApplication.getContext().getString(R.string.pickerview_day),"","","")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .build();

    }

    /*格式化时间*/
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
        // Drops the shared static toast reference when this activity is destroyed.
        if (Utils.toast!=null){
            Utils.toast=null;
        }
    }

    @OnClick({R.id.goback, R.id.tijiao})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.goback:
                finish();

                break;
            // Returns frominfo under "map". The cast holds because frominfo is a HashMap. Required
            // flags are not checked before returning, and untouched fields are simply absent.
            case R.id.tijiao:
                Intent intent=new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", (Serializable) frominfo);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    /*隐藏键盘*/
    public static Boolean hideInputMethod(Context context, View v) {

        // Returns true only when the keyboard was actually hidden. dispatchTouchEvent consumes the
        // touch in that case.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }


    /*计算*/
    public void jisuan( final String title ,final String name){
        // The full pass repeats once per calculated field, so with two calculated fields every
        // expression is evaluated twice. That lets a field depending on another calculated field
        // see the updated value whatever order the HashMap iterates in.
        for (int i = 0; i < calculationinfo.size(); i++) {
            for (String key :calculationinfo.keySet()){
                String expr=calculationinfo.get(key);
                System.out.println(expr);
                // A null expression ends the whole recalculation, not just this field.
                if (expr==null){
                    return;
                }
                String obj=expr;
                // Matches each "{{name}}" placeholder. The braces are stripped to get the operand
                // column name.
                Pattern pattern = Pattern.compile ( "\\{\\{([^}]*)\\}\\}" );
                Matcher m=pattern.matcher(obj);
                int  isSuccess=1;
                while (m.find()){
                    String  n= m.group ().replace("{{","").replace("}}","");
                    String str =  Utils.valueOf(fieldValues.get(n));
                    // An empty operand counts as 0. For example, with a="3" and b="" the
                    // expression "{{a}}*{{b}}" becomes "3*0".
                    if (str.equals("")){
                        str="0";
                    }
                    // A value is substituted only when it passes isNumeric and the column is
                    // registered in jisuanok. A value with a minus sign fails isNumeric, so it
                    // blocks the calculation just like text does.
                    if (str!=null&&!str.equals("")&&isNumeric(str)&&jisuanok.containsKey(n)){
                        obj = obj.replace("{{"+n+"}}", str);
                    }else {
                        // Message 13 is sent only when the failing operand is the column just
                        // edited. Any failure sets isSuccess to 0 and leaves this calculated field
                        // unchanged.
                        if (name.equals(n)&&!str.equals("")){
                            Message myMessage = new Message();
                            myMessage.what = 13;
                            Bundle bundle = new Bundle();
                            bundle.putString("title", title);
                            myMessage.setData(bundle);
                            messageHandler.sendMessage(myMessage);
                        }
                        isSuccess=0;
                    }
                }
                // 所有字段都已替换为数值后，使用conversion方法计算表达式结果
                if (isSuccess==1){
                    try {
                        String str = obj;
                        // A single substituted number is used as is. Any other text is evaluated
                        // by Calculator.conversion and formatted to two decimals; for example,
                        // "3*0.5" gives "1.50".
                        if (!isNumeric(str)){
                            str=String.format("%.2f",Calculator.conversion(obj));
                        }
                        frominfo.put(key, str);
                        fieldValues.put(key, str);
                        Calculations.get(key).setText(str);
                    }catch (IllegalArgumentException e){
                        messageHandler.sendEmptyMessage(14);
                    }

                }
            }
        }
    }
    /**
     * Created during construction on the main thread, so its messages run on the UI thread. That
     * is where the compression thread's message 100 lands.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Message 12 writes a ready result, under bundle keys "next" and "number", into a
            // calculated field and frominfo.
            if (msg.what==12){
                String title = msg.getData().getString("next");
                String number = msg.getData().getString("number");
                Text_custom textCustom = Calculations.get(title);
                textCustom.setText(number);
                frominfo.put(title,number);
            }else if (msg.what==13){
                String title = msg.getData().getString("next");
            }else if (msg.what==14){
                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.jisuanbiaodashicuowu));
            }else if (msg.what==100){
                // Uploads the paths the compression thread collected for request 402.
                workImagLog.shangchuan(pathList,false);
            }
            return false;
        }
    });
    /*判断字符串是否是数字*/
    public static  boolean isNumeric(String  str){
        // The pattern allows only digits and also matches "", so an empty string counts as
        // numeric.
        Pattern  pattern = Pattern.compile("[0-9]*");
        // Only a dot after the first character triggers the decimal check, so ".5" falls through
        // to the digit pattern and fails.
        if (str.indexOf(".")>0){//判断是小数
            // Appending "0" makes a trailing dot split into two parts. "12." becomes "12.0" and is
            // accepted, and "12.5" becomes "12.50", whose digits "1250" match.
            str=str+"0";

            //判断是否只有一个小数点
            if(str.indexOf(".")!=str.lastIndexOf(".")||(str.split("\\.").length!=2)){
                return false;//两个点以上
            }
            return  pattern.matcher(str.replace(".","")).matches();
        }
        return  pattern.matcher(str).matches();
    } @Override

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down outside the focused EditText, the keyboard is hidden. If that succeeds,
        // the touch is consumed and does not reach the views.
        if(ev.getAction()== MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(this,v)){
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }



    /**
     * Returns true only when an EditText has focus and the touch falls outside its window bounds.
     * The comparisons are strict, so a touch exactly on an edge counts as outside.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};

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

}
