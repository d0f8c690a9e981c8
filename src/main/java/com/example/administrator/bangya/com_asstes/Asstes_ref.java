/*
 * Edits one asset record on Android. The launching Intent supplies field definitions ("listmap"),
 * the record's current values ("infomap"), and owner and company details. createLayout builds one
 * custom field widget per definition inside the workorder layout. Widget callbacks, picker results
 * and EventBus attachment events write into formValues, and most of them also write into frominfo.
 * Text, decimal and number edits re-run jisuan so computed fields follow their inputs. The submit
 * button runs required(), which either scrolls to the first empty required field or lets submit()
 * post formValues as JSON on a worker thread. m_handler then turns the server reply into dialog
 * states and, on success, returns formValues with the original position through setResult.
 */
package com.example.administrator.bangya.com_asstes;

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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Typeless;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FileUtil;
import com.example.administrator.bangya.utils.Calculator;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.work.TintDialog.WorkImagLog;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑资产
 */
public class Asstes_ref extends BaseActivity {
    /**
     * Status bar placeholder; SetActivityHeight sets its height in onCreate.
     */
    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.goback)
    RelativeLayout goback;
    @BindView(R.id.title1)
    RelativeLayout title1;
    /**
     * Row holding the owner checkbox. onCreate hides it in the fixed-owner modes, and createLayout
     * hides it when the ownerName definition is read-only.
     */
    @BindView(R.id.companylay)
    RelativeLayout companylay;
    /**
     * In the editable-owner mode this box starts checked. Its listener switches the owner fields
     * in formValues between the contact (owner/ownerName) and the company (companyId/companyName).
     * In the other owner modes it is disabled or its row is hidden.
     */
    @BindView(R.id.checkBox)
    CheckBox checkBox;
    @BindView(R.id.context)
    TextView context;
    /**
     * Row showing the owner name held in context. It is hidden when the owner box is unchecked and
     * in login pattern "1".
     */
    @BindView(R.id.conlay)
    RelativeLayout conlay;
    /**
     * Container that createLayout fills with dividers and field widgets, in listmap order.
     */
    @BindView(R.id.workorderlayout)
    LinearLayout linearLayout;
    /**
     * Submit button; onViewClicked validates the form before submit() runs, and edit mode disables
     * and hides it.
     */
    @BindView(R.id.but)
    Button but;
    /**
     * Read from the Intent (default 0) and put back unchanged into the result bundle, so the
     * caller can tell which of its items was edited.
     */
    private int position;
    private String companyName;
    private String companyId;
    /**
     * laiyuan and iscom are Intent flags, both defaulting to false. Together with ownerType they
     * choose one of the owner-row modes in onCreate.
     */
    private boolean laiyuan;
    private boolean iscom;
    private ScrollView scrollview;
    /**
     * Field definitions, one string map per field with keys such as columnName, columnTitle,
     * columnType, required, readOnly and options. Their order fixes both the widget order on
     * screen and the order in which required() reports missing values.
     */
    private List<Map<String, String>> listmap;
    /**
     * Folder under external storage where resized, watermarked gallery images are written. The
     * worker thread in onActivityResult creates it with mkdir when it does not exist.
     */
    public String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";
    /**
     * Incoming record values from the "infomap" extra. Widgets read their starting values from it,
     * and most callbacks write accepted values back into it. The numeric checks in the text
     * callbacks use it to restore the last accepted value when input is refused.
     */
    private Map<String, Object> frominfo;
    /**
     * Default display height in pixels, read once in onCreate. setScrollview uses it to choose the
     * offset rule and to compute the larger offset.
     */
    private int wimdowheight;
    /**
     * When true, onCreate disables and hides the submit button and disables the owner checkbox.
     * createLayout then passes false as the readOnly argument to every widget that takes it from
     * the definition.
     */
    private boolean edit;
    private TextView dialogText;
    private ImageView digimage;
    private ProgressBar digpro;
    private AlertDialog dialog;
    /**
     * Keyed by columnName; values are strings, lists or maps depending on the widget that wrote
     * them. It starts with frominfo's entries, submit() serialises it whole, and it is sent back
     * as "map" after a successful save.
     */
    private Map<String, Object> formValues = new HashMap<>(); //表单值映射到的数据类
    /**
     * Date widgets by column name. pvTime's listener looks up the row that opened it here, and
     * setScrollview searches it too.
     */
    Map<String, DateSelected> dates = new HashMap<>(); //时间布局
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>(); //下拉列表
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>(); //附件布局
    private Map<String, AdvancedCheckbox> AdvancedCheckboxMap = new HashMap<>(); //复选框布局
    /**
     * Expression text of each 计算字段, keyed by its columnName. Inputs are written as {{columnName}}
     * placeholders that jisuan replaces with current values.
     */
    private Map<String, String> calculationinfo = new HashMap<>();               //string map计算
    /**
     * Widgets of the 计算字段 rows. jisuan and handler message 12 write results into them by column
     * name.
     */
    private Map<String, Text_custom> Calculations = new HashMap<>();             //计算
    /**
     * For each 计算字段, the column names listed in its exprField. The text, decimal and number
     * callbacks search these lists to decide whether an input must be numeric.
     */
    private Map<String, List<String>> calculationlist = new HashMap<>();         //list map计算
    private Map<String, Cascade> cascadeMap = new HashMap<>();
    /**
     * Column names allowed as expression inputs; every 文本, 小数, 数字 and 计算字段 row registers here. A
     * placeholder naming any other column stops jisuan from updating that computed field.
     */
    private Map<String, String> jisuanok = new HashMap<>();         //判断文本框是不是参与计算
    /**
     * Text-type widgets by column name (文本, 小数, 数字, 多行文本). setScrollview uses it to reach a
     * missing required field.
     */
    private Map<String, Text_custom> wenbenmap = new HashMap<>();
    private Map<String, Checkbox> Checkboxmap = new HashMap<>();
    private Map<String, WuXingCustom> wuXingCustomHashMap = new HashMap<>();
    /**
     * Upload helper built in onCreate. It shows the compression and upload dialogs and receives
     * the image, video and file paths produced in onActivityResult.
     */
    private WorkImagLog workImagLog;
    /**
     * Paths of prepared gallery images. The compression thread fills it and then posts message
     * 100, and only then does the main thread hand the list to workImagLog. It is cleared before
     * each new batch.
     */
    List<String> pathList = new ArrayList<>();
    /**
     * Column name of the attachment layout that should receive the next file list. A WORKCOMNAME
     * event sets it, so that event must arrive before a WORKFUJIANIMAGE event that uses it.
     */
    private String FuJianColumnName;
    /**
     * Main-thread handler for calculation results, calculation errors and the start of gallery
     * uploads; every branch returns false.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 12 carries a computed column name under "next" and its value under "number".
            // Both the widget and formValues are updated, so the name must be a key of
            // Calculations.
            if (msg.what == 12) {
                String next = msg.getData().getString("next");
                String ok = msg.getData().getString("number");
                Calculations.get(next).setText(ok);
                formValues.put(next,ok);
            } else if (msg.what == 13) {
                String next = msg.getData().getString("next");
            } else if (msg.what == 14) {
                // jisuan sends message 14 when Calculator rejects an expression. It only shows a
                // toast, so the computed field keeps its previous value.
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.jisuanbiaodashicuowu));
            } else if (msg.what == 100) {
                // The compression thread posts message 100 after its last image, so the upload
                // starts on the main thread with the complete pathList.
                workImagLog.shangchuan(pathList, false);
            }
            return false;
        }
    });
    /**
     * Drives the submit dialog created by tintDialog. Messages 3, 4 and 5 swap the spinner for an
     * icon and text. They then schedule message 1 (close) or, after success, message 2 (return the
     * result) one second later.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 only closes the dialog. The activity stays open after a network error or a
            // server rejection, so the form can be sent again.
            if (dialog != null && msg.what == 1) {
                dialog.dismiss();
            } else if (msg.what == 3) {
                // submit() sends message 3 for an empty reply, or for one it cannot read (bad JSON
                // or a non-integer code).
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                dialogText.setText(MyApplication.getContext().getString(R.string.network_anomalies));
                m_handler.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 4) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                digimage.setImageResource(R.mipmap.chenggong);
                dialogText.setText(MyApplication.getContext().getString(R.string.tijiaochenggong));
                m_handler.sendEmptyMessageDelayed(2, 1000);
            } else if (msg.what == 5) {
                // Message 5 shows the server's own "message" text, taken from a reply whose code
                // is not 0.
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                dialogText.setText(msg.getData().getString("string"));
                m_handler.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 2) {
                // Message 2 follows success. formValues is a HashMap and therefore Serializable,
                // so it goes back under "map" with the original position. RESULT_OK is set and the
                // activity finishes.
                if (dialog != null) {
                    dialog.dismiss();
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", (Serializable) formValues);
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
            return false;
        }
    });
    /**
     * Sent as the table_id query parameter in submit().
     */
    private String assetTableVal;
    private String columnName;
    /**
     * owner and ownerName hold the contact owner id and name copied from frominfo in onCreate. The
     * checkbox listener uses them to restore the contact when the box is checked again after being
     * cleared.
     */
    private String owner;
    private String ownerName;

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Makes the status bar transparent with light-mode icons before super.onCreate and
        // setContentView run.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asstes_ref);
        ButterKnife.bind(this);
        // Registration lets onReceiveMessage get attachment events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        ActivityColleror2.addActivitymain(this);
        WindowManager wm = (WindowManager) MyApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        // 屏幕高
        wimdowheight = wm.getDefaultDisplay().getHeight();

        Intent intent = getIntent();
        checkBox.setButtonDrawable(R.drawable.selectionoc);
        columnName = intent.getStringExtra("columnName");
        position = getIntent().getIntExtra("position", 0);
        companyName = getIntent().getStringExtra("companyName");
        companyId = getIntent().getStringExtra("companyId");
        // Both the listmap and infomap extras are required. createLayout loops over listmap, and
        // frominfo is dereferenced by putAll and by every widget default.
        listmap = (List<Map<String, String>>) getIntent().getSerializableExtra("listmap");
        frominfo = (Map<String, Object>) getIntent().getSerializableExtra("infomap");
        laiyuan = getIntent().getBooleanExtra("laiyuan", false);
        iscom = getIntent().getBooleanExtra("iscom", false);
        scrollview = (ScrollView) findViewById(R.id.scrollview);

        //怎加老的map数据
        formValues.putAll(frominfo);
        // Passed on as table_id when the form is submitted.
        assetTableVal = getIntent().getStringExtra("assetTableVal");
        edit = intent.getBooleanExtra("edit", false);

        // Edit mode only switches off the submit path here; the flags passed to the widgets are
        // settled in createLayout.
        if (edit == true) {
            checkBox.setEnabled(false);
            but.setEnabled(false);

            but.setVisibility(View.GONE);
        }

        //判断是否是独立版

        if (LoginMessage.getInstance().pattern.equals("1")) {
            // Login pattern "1" hides both owner rows but still writes the owner name into context
            // and keeps owner/ownerName. formValues keeps the owner fields copied from frominfo.
            companylay.setVisibility(View.GONE);
            context.setText(Utils.valueOf(frominfo.get("ownerName")));
            ownerName=Utils.valueOf(frominfo.get("ownerName"));
            owner=Utils.valueOf(frominfo.get("owner"));
            conlay.setVisibility(View.GONE);
        } else {
            // A company-owned record shows the owner name with the checkbox disabled and the
            // company row hidden, and formValues is left unchanged. ownerType must be present in
            // the incoming map whenever the pattern is not "1".
            if (frominfo.get("ownerType").equals("company")) {
                companylay.setVisibility(View.GONE);
                conlay.setVisibility(View.VISIBLE);
                context.setText(Utils.valueOf(frominfo.get("ownerName")));
                checkBox.setEnabled(false);
            } else {
                    //关联联系人，部关联公司
                if (laiyuan==true&&frominfo.get("ownerType").equals("contacter")&&iscom==false){

                    companylay.setVisibility(View.GONE);
                    conlay.setVisibility(View.VISIBLE);
                    context.setText(Utils.valueOf(frominfo.get("ownerName")));
                    checkBox.setEnabled(false);
                    //关联联系人，关联公司par
                }else if(laiyuan==true&&frominfo.get("ownerType").equals("contacter")&&iscom==true){
                    companylay.setVisibility(View.GONE);
                    conlay.setVisibility(View.VISIBLE);
                    context.setText(Utils.valueOf(frominfo.get("ownerName")));
                    checkBox.setEnabled(false);
                    formValues.put("ownerType","company");
                    formValues.put("owner",companyId);
                    formValues.put("ownerName",companyName);
                }else{
                    // Remaining cases make the owner editable. setChecked runs before the listener
                    // is attached, so the initial check leaves formValues untouched. Example:
                    // unchecking sets ownerType "company", owner companyId and ownerName
                    // companyName. Checking again restores "contacter" with the saved owner and
                    // ownerName.
                    companylay.setVisibility(View.VISIBLE);
                    checkBox.setChecked(true);
                    conlay.setVisibility(View.VISIBLE);
                    ownerName=Utils.valueOf(frominfo.get("ownerName"));
                    owner=Utils.valueOf(frominfo.get("owner"));
                    context.setText(Utils.valueOf(frominfo.get("ownerName")));
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            checkBox.setChecked(b);
                            if (b) {
                                conlay.setVisibility(View.VISIBLE);
                                formValues.put("ownerType","contacter");
                                formValues.put("owner",owner);
                                formValues.put("ownerName",ownerName);
                                //打勾了
                            } else {
                                conlay.setVisibility(View.GONE);
                                formValues.put("ownerType","company");
                                formValues.put("owner",companyId);
                                formValues.put("ownerName",companyName);
                            }
                        }
                    });
                }
            }
        }

        // pvTime is built before createLayout adds date rows, because their callbacks open it when
        // tapped.
        workImagLog = new WorkImagLog(Asstes_ref.this, false);
        initTimePicker();
        createLayout();
    }

    /**
     * 解析表单
     */
    private void createLayout() {
        // Counts rows added. Only the 下拉列表 branch reads it, to skip the leading divider when the
        // dropdown is the first row.
        int ks = 0;
        for (int i = 0; i < listmap.size(); i++) {
            Map<String, String> p = listmap.get(i);
            // A read-only ownerName definition hides the company row with the owner checkbox; that
            // definition must carry a readOnly entry.
            if(listmap.get(i).get("columnName").equals("ownerName")&&listmap.get(i).get("readOnly").equals("1")){
                companylay.setVisibility(View.GONE);
            }

            // Works out the value passed as each widget's readOnly argument. It is true only when
            // the definition's readOnly is "0" or absent and edit is false. Example: readOnly "1"
            // gives false, and readOnly "0" with edit true also gives false.
            boolean readOnly;
            String readOnly1 = "0";
            if (p.containsKey("readOnly")) {
                readOnly1 = p.get("readOnly");
            }
            if (readOnly1.equals("0")) {
                readOnly = true;
            } else {
                readOnly = false;
            }
            if (edit) {
                readOnly = false;
            }
            // One case per columnType. A type with no case adds nothing, and 正则表达式 only increments
            // ks.
            switch (p.get("columnType")) {
                // For 高级复选框, options is a JSON object of value key to label. maps stores it
                // reversed (label to key) so that stored keys can be turned back into labels.
                case "高级复选框":
                    ks += 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle = p.get("columnTitle");
                    String columnName = p.get("columnName");
                    String required1 = p.get("required");
                    boolean required;
                    if (required1 != null && required1.equals("1")) {
                        if (required1.equals("1")) {
                            required = true;
                        } else {
                            required = false;
                        }
                    } else {
                        required = false;
                    }
                    Map<String, String> maps = new LinkedHashMap<>();
                    String options = p.get("options");
                    if (options != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(options);

                            Iterator<String> it = jsonObject.keys();
                            while (it.hasNext()) {
                                String next = it.next();
                                maps.put(jsonObject.get(next).toString(), next);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        options = "";
                    }
                    String defaultValue = JsonUtil.objectToString(frominfo.get(columnName));
                    if (defaultValue == null) {
                        defaultValue = "";
                    }
                    // Turns the stored JSON array of keys into display text, one label per line.
                    // Example: options {"a":"Red","b":"Blue"} with stored ["b","a"] gives
                    // "Blue\nRed", because a newline follows every label except the one for the
                    // last array element. A stored value that is not a JSON array leaves the text
                    // empty.
                    StringBuffer stringBuffer = new StringBuffer();
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(defaultValue);

                        for (int j = 0; j < jsonArray.length(); j++) {
                            Set<String> strings = maps.keySet();
                            for (String d : strings) {
                                if (maps.get(d).equals(jsonArray.get(j).toString())) {
                                    if (j == jsonArray.length() - 1) {
                                        stringBuffer.append(d);
                                    } else {
                                        stringBuffer.append(d);
                                        stringBuffer.append("\n");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The widget gets the display text, the raw options string and the stored keys
                    // as a list. Later selections come back through onActivityResult request 70.
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(Asstes_ref.this, linearLayout, columnTitle, required, "#333333", getLayoutInflater(), readOnly, stringBuffer.toString(), columnName, null, options, JsonUtil.parserToList(defaultValue), "");
                    AdvancedCheckboxMap.put(columnName, advancedCheckbox);
                    break;
                // For 日期, the stored value is shown as it is. Tapping saves the column name in
                // timetags and opens pvTime, whose listener writes the chosen day back to this
                // widget.
                case "日期":
                    new Divder(Asstes_ref.this, linearLayout);
                    String columnTitle1 = p.get("columnTitle");
                    String columnName1 = p.get("columnName");
                    String required12 = p.get("required");
                    boolean required22;
                    if (required12 != null && required12.equals("1")) {
                        if (required12.equals("1")) {
                            required22 = true;
                        } else {
                            required22 = false;
                        }
                    } else {
                        required22 = false;
                    }
                    String s = Utils.valueOf(frominfo.get(columnName1));
                    DateSelected dateSelected = new DateSelected(Asstes_ref.this, linearLayout, columnTitle1, s, columnName1,readOnly,false, required22,"");
                    dates.put(columnName1, dateSelected);
                    dateSelected.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String position) {
                            timetags = position;
                            pvTime.show();
                        }
                    });
                    ks += 1;
                    break;
                case "文本":
                    new Divder(Asstes_ref.this, linearLayout);
                    String k = "";
                    k = p.get("columnTitle");
                    String ts = "";
                    ts = p.get("columnName");
                    String required5 = p.get("required");
                    boolean required3 = false;
                    // Registering the column in jisuanok lets jisuan substitute this field's value
                    // into expressions.
                    jisuanok.put(ts, "1");
                    if (required5 != null && required5.equals("1")) {
                        if (required5.equals("1")) {
                            required3 = true;
                        } else {
                            required3 = false;
                        }
                    } else {
                        required3 = false;
                    }
                    String s1 = Utils.valueOf(frominfo.get(ts));
                    final Text_custom text1 = new Text_custom(Asstes_ref.this, linearLayout, k, s1, -1, false, false, ts, readOnly, true, required3,"#333333");
                    wenbenmap.put(ts, text1);
                    text1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String position, String str) {

                            // A value is checked only when this column is an input of some
                            // computed field. isNumeric accepts an empty string, so clearing such
                            // a field passes. A refused value resets formValues to the last
                            // accepted one from frominfo and shows a toast, with no recalculation;
                            // a non-empty one is also put back on screen. Example: "12.5" passes,
                            // "12a" is refused. The break leaves only the inner loop, so the
                            // remaining lists are still searched.
                            for (String c : calculationlist.keySet()) {
                                List<String> s = calculationlist.get(c);
                                for (int a = 0; a < s.size(); a++) {
                                    if (s.get(a).equals(text1.getName())) {
                                        if (isNumeric(str) == true) {
                                            break;
                                        }
                                        //提示数据输入不合法
                                        if (!str.equals("")) {
                                            text1.setText(Utils.valueOf(frominfo.get(position)));
                                        }
                                        formValues.put(position, frominfo.get(position));
                                        Utils.showShortToast(MyApplication.getContext(), text1.gettitle() + "输入的内容不合法请重新输入");
                                        return;
                                    }
                                }
                            }
                            // The accepted value goes into formValues before jisuan runs, since
                            // jisuan reads its inputs from formValues.
                            formValues.put(position, str);
                            frominfo.put(position,str);
                            jisuan(text1.gettitle(), text1.getName());

                        }

                    });

                    ks += 1;
                    break;
                // 小数 uses the same registration, validation and recalculation as 文本; only the
                // boolean options passed to Text_custom differ.
                case "小数":
                    new Divder(Asstes_ref.this, linearLayout);
                    String decimalTitle = p.get("columnTitle");
                    String decimalName = p.get("columnName");
                    String decimalRequired1 = p.get("required");
                    boolean decimalRequired;
                    jisuanok.put(decimalName, "1");
                    if (decimalRequired1 != null && decimalRequired1.equals("1")) {
                        decimalRequired = true;
                    } else {
                        decimalRequired = false;
                    }
                    String decimalValue = Utils.valueOf(frominfo.get(decimalName));
                    final Text_custom text4 = new Text_custom(Asstes_ref.this, linearLayout, decimalTitle, decimalValue, -1, false, true, decimalName, readOnly, true, decimalRequired,"#333333");
                    wenbenmap.put(decimalName, text4);
                    text4.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String position, String str) {
                            for (String c : calculationlist.keySet()) {
                                List<String> s = calculationlist.get(c);
                                for (int a = 0; a < s.size(); a++) {
                                    if (s.get(a).equals(text4.getName())) {
                                        if (isNumeric(str) == true) {
                                            break;
                                        }
                                        //提示数据输入不合法
                                        if (!str.equals("")) {
                                            text4.setText(Utils.valueOf(frominfo.get(position)));
                                        }
                                        formValues.put(position, frominfo.get(position));
                                        Utils.showShortToast(MyApplication.getContext(), text4.gettitle() + "输入的内容不合法请重新输入");
                                        return;
                                    }
                                }
                            }
                            formValues.put(position, str);
                            frominfo.put(position,str);
                            jisuan(text4.gettitle(), text4.getName());
                        }
                    });
                    ks += 1;
                    break;
                // 数字 follows the same flow as 文本, again differing only in the Text_custom options.
                case "数字":
                    new Divder(Asstes_ref.this, linearLayout);
                    String a1 = "";
                    a1 = p.get("columnTitle");
                    String b1 = "";
                    b1 = p.get("columnName");
                    String required4 = p.get("required");
                    boolean required2 = false;
                    jisuanok.put(b1, "1");
                    if (required4 != null && required4.equals("1")) {
                        if (required4.equals("1")) {
                            required2 = true;
                        } else {
                            required2 = false;
                        }
                    } else {
                        required2 = false;
                    }
                    String s2 = Utils.valueOf(frominfo.get(b1));
                    final Text_custom text2 = new Text_custom(Asstes_ref.this, linearLayout, a1, s2, -1, true, false, b1, readOnly, true, required2,"#333333");
                    wenbenmap.put(b1, text2);
                    text2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String position, String str) {
                            for (String c : calculationlist.keySet()) {
                                List<String> s = calculationlist.get(c);
                                for (int a = 0; a < s.size(); a++) {
                                    if (s.get(a).equals(text2.getName())) {
                                        if (isNumeric(str) == true) {
                                            break;
                                        }
                                        //提示数据输入不合法
                                        if (!str.equals("")) {
                                            text2.setText(Utils.valueOf(frominfo.get(position)));
                                        }
                                        formValues.put(position, frominfo.get(position));
                                        Utils.showShortToast(MyApplication.getContext(), text2.gettitle() + "输入的内容不合法请重新输入");
                                        return;
                                    }
                                }

                            }
                            formValues.put(position, str);
                            frominfo.put(position,str);
                            jisuan(text2.gettitle(),text2.getName());
                        }
                    });
                    ks += 1;
                    break;
                // For 计算字段, the input list comes from exprField and the formula from expr. The
                // widget goes into Calculations rather than wenbenmap, so setScrollview never
                // finds it.
                case "计算字段":

                    ks += 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String a = "";
                    a = p.get("columnTitle");
                    String b = "";
                    b = p.get("columnName");
                    String required3a = p.get("required");
                    boolean required7 = false;
                    jisuanok.put(b, "1");
                    if (required3a != null && required3a.equals("1")) {
                        if (required3a.equals("1")) {
                            required7 = true;
                        } else {
                            required7 = false;
                        }
                    } else {
                        required7 = false;
                    }
                    List<String> list = new ArrayList<>();
                    String exprField = p.get("exprField");
                    list = JsonUtil.parserToList(exprField);
                    calculationlist.put(b, list);
                    String expr = p.get("expr");
                    expr = Utils.valueOf(expr);
                    calculationinfo.put(b, expr);
                    String calculatedValue = Utils.valueOf(frominfo.get(b));
                    // The widget gets false as its readOnly argument whatever the definition or
                    // edit says, and it has no callback. Its value changes only through jisuan.
                    final Text_custom text5 = new Text_custom(Asstes_ref.this, linearLayout, a, calculatedValue, 1, false, false, b, false, true, required7,"#333333");
                    text5.setTexhintt("");
                    Calculations.put(b, text5);


                    break;
                // For 下拉列表, the options object is reversed into label to key, and the label whose
                // key equals the stored value is shown. Example: options {"1":"Yes","2":"No"} with
                // stored "2" shows "No". An unmatched value shows an empty label.
                case "下拉列表":
                    if (ks != 0) {
                        new Divder(Asstes_ref.this, linearLayout);
                    }
                    String k1 = "";
                    k1 = p.get("columnTitle");
                    String d = "";
                    d = p.get("columnName");
                    String required1a = p.get("required");
                    boolean required2a;
                    if (required1a != null && required1a.equals("1")) {
                        if (required1a.equals("1")) {
                            required2a = true;
                        } else {
                            required2a = false;
                        }
                    } else {
                        required2a = false;
                    }
                    Map<String, String> maps2 = new LinkedHashMap<>();
                    String options1 = p.get("options");
                    JSONObject jsonObject2 = null;
                    try {
                        jsonObject2 = new JSONObject(options1);

                        Iterator<String> it = jsonObject2.keys();
                        while (it.hasNext()) {
                            String next = it.next();
                            maps2.put(jsonObject2.get(next).toString(), next);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String zhi = Utils.valueOf(frominfo.get(d));
                    String shu = "";
                    for (String k2 : maps2.keySet()) {
                        if (maps2.get(k2).equals(zhi)) {
                            shu = k2;
                        }
                    }
                    // The chosen item comes back through request 80, which stores its id and shows
                    // its name.
                    Work_xiala work_xiala = new Work_xiala(Asstes_ref.this, linearLayout, k1, shu, d, readOnly, false, required2a,"#333333", options1, null, "");
                    xialaliebiao.put(d, work_xiala);

                    ks += 1;
                    break;
                // 多行文本 is not registered in jisuanok and is never checked as an expression input;
                // its callback stores input directly in both maps.
                case "多行文本":
                    new Divder(Asstes_ref.this, linearLayout);
                    String k3 = "";
                    k3 = p.get("columnTitle");
                    String ds = "";
                    ds = p.get("columnName");
                    String required4a = p.get("required");
                    boolean required3a5 = false;
                    if (required4a != null && required4a.equals("1")) {
                        if (required4a.equals("1")) {
                            required3a5 = true;
                        } else {
                            required3a5 = false;
                        }
                    } else {
                        required3a5 = false;
                    }
                    String s3 = Utils.valueOf(frominfo.get(ds));
                    final Text_custom text3 = new Text_custom(Asstes_ref.this, linearLayout, k3, s3, 1, false, false, ds, readOnly, true, required3a5,"#333333");
                    wenbenmap.put(ds, text3);
                    text3.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String position, String str) {
                            //提交
                            frominfo.put(position, str);
                            formValues.put(position,str);
                        }
                    });


                    ks += 1;
                    break;
                // For 级联, the stored value is a JSON array of objects with an "opt" entry, shown
                // joined by "-". Example: [{"opt":"A"},{"opt":"B"}] shows "A-B". An empty array
                // resets defaultValue1 to "" for the widget. New choices arrive through request
                // 150.
                case "级联":
                    ks += 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle2 = p.get("columnTitle");
                    String columnName2 = p.get("columnName");
                    String required2s = p.get("required");
                    boolean required3s;
                    if (required2s != null && required2s.equals("1")) {
                        if (required2s.equals("1")) {
                            required3s = true;
                        } else {
                            required3s = false;
                        }
                    } else {
                        required3s = false;
                    }
                    StringBuffer sb1 = new StringBuffer();
                    String defaultValue1 = JsonUtil.objectToString(frominfo.get(columnName2));
                    if (defaultValue1 != null) {
                        try {
                            JSONArray array = new JSONArray(defaultValue1);
                            if (array.length() == 0) {
                                defaultValue1 = "";
                            }
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject jsonObject1 = new JSONObject(array.get(j).toString());
                                String opt = jsonObject1.get("opt").toString();
                                sb1.append(opt);
                                if (j == array.length() - 1) {
                                } else {
                                    sb1.append("-");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    String options2 = p.get("options");
                    Cascade cascade = new Cascade(Asstes_ref.this, linearLayout,defaultValue1,"#333333", getLayoutInflater(), null, readOnly, required3s, columnTitle2, options2, sb1.toString(), defaultValue1, columnName2,"");
                    cascadeMap.put(columnName2, cascade);
                    break;
                case "附件":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle6 = p.get("columnTitle");
                    String columnName6 = p.get("columnName");
                    String required6a = p.get("required");
                    boolean required9;
                    if (required6a != null && required6a.equals("1")) {
                        required9 = true;
                    } else {
                        required9 = false;
                    }
                    List<WorkFIle> fileList = new ArrayList<>();
                    //附件取当前表单值，可能是文件数组或带files字段的对象
                    String fileValue = JsonUtil.objectToString(formValues.get(columnName6));
                    EnclosureLayout enclosureLayout;
                    // The 附件 value is either a JSON array of file objects or an object whose
                    // "files" entry holds that array. The branch is chosen by whether the
                    // serialised text contains "files", and each element is parsed into WorkFIle.
                    // Example: {"files":[...]} takes the second branch, and the widget receives
                    // the inner array text.
                    if (!fileValue.contains("files")) {
                        try {
                            JSONArray fileArray = new JSONArray(fileValue.toString());
                            fileList = new ArrayList<>();
                            for (int j = 0; j < fileArray.length(); j++) {
                                fileList.add(JsonUtil.parser(fileArray.get(j).toString(), WorkFIle.class));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        enclosureLayout = new EnclosureLayout(Asstes_ref.this, linearLayout, getLayoutInflater(), readOnly, JsonUtil.objectToString(fileList), columnTitle6, columnName6, null, fileList, false);
                    } else {
                        String files;
                        if (fileValue != null) {
                            files = "";
                            try {
                                files = new JSONObject(fileValue).get("files").toString();
                                JSONArray fileArray = new JSONArray(files.toString());
                                fileList = new ArrayList<>();
                                for (int j = 0; j < fileArray.length(); j++) {
                                    fileList.add(JsonUtil.parser(fileArray.get(j).toString(), WorkFIle.class));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            files = "";
                        }
                        enclosureLayout = new EnclosureLayout(Asstes_ref.this, linearLayout, getLayoutInflater(), readOnly, files, columnTitle6, columnName6, null, fileList, false);
                    }
                    // The widget is given the required flag through setVis.
                    enclosureLayout.setVis(required9);
                    enclosureLayoutHashMap.put(columnName6, enclosureLayout);
                    ks += 1;
                    break;
                case "正则表达式":
                    ks += 1;
                    break;
                // For 评星, extraData's type picks the star count. Type "1" gives 3, "2" gives 5,
                // any other number is used as it is, and a missing or empty type leaves 0.
                // Example: type "2" with stored "4" builds a five-star row showing 4. parseInt
                // throws NumberFormatException on a non-numeric type or stored value.
                case "评星":
                    ks += 1;
                    new Divder(Asstes_ref.this, linearLayout);
                    String columnTitle4 = p.get("columnTitle");
                    String columnName4 = p.get("columnName");
                    String required4a4 = p.get("required");
                    boolean required4a44;
                    if (required4a4 != null && required4a4.equals("1")) {
                        if (required4a4.equals("1")) {
                            required4a44 = true;
                        } else {
                            required4a44 = false;
                        }
                    } else {
                        required4a44 = false;
                    }
                    int flag = 0;
                    String extraData = p.get("extraData");
                    Xingxing xingxing = JsonUtil.parser(extraData, Xingxing.class);
                    if (xingxing != null && xingxing.type != null && !xingxing.type.equals("")) {
                        int types = Integer.parseInt(xingxing.type);
                        switch (types) {
                            case 1:
                                flag = 3;
                                break;
                            case 2:

                                flag = 5;
                                break;
                            default:
                                flag = types;
                                break;
                        }
                    }

                    // An empty stored rating counts as "0", which required() treats as not filled.
                    String mun = Utils.valueOf(frominfo.get(columnName4));
                    if (mun == null || mun.equals("")) {
                        mun = "0";
                    }
                    int i1 = Integer.parseInt(mun);
                    WuXingCustom wuXingCustom = new WuXingCustom(Asstes_ref.this, linearLayout, columnTitle4, columnName4, "", readOnly, i1, flag, getLayoutInflater(), required4a44,"#333333");
                    wuXingCustomHashMap.put(columnName4, wuXingCustom);
                    // The rating is stored as a string in both maps.
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String position, int number) {
                            frominfo.put(position, number+"");
                            formValues.put(position, number+"");
                        }
                    });

                    break;
                // For 表单关联, Typeless displays the "show" text of the stored JSON object. A value
                // that is not such an object leaves show1 empty.
                case "表单关联":
                    new Divder(Asstes_ref.this, linearLayout);
                    String columnTitle5 = p.get("columnTitle");
                    String columnName5 = p.get("columnName");
                    String defaultValue2 = Utils.valueOf(frominfo.get(columnName5));
                    String show1 = "";
                    String hide1 = "";
                    if (defaultValue2 == null) {
                        defaultValue2 = "";
                    }
                    try {
                        JSONObject jsonObject1 = new JSONObject(defaultValue2);
                        show1 = jsonObject1.get("show").toString();
                        hide1 = jsonObject1.get("hide").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Removing the column keeps this value out of the submitted formValues, and
                    // the row has no callback that would add it back.
                    formValues.remove(columnName5);

                    new Typeless(columnTitle5, show1, getLayoutInflater(), linearLayout);
                    ks += 1;
                    break;
                // For 验证码, the stored value is parsed into WorkCode. Its code is shown, and is
                // becomes true when vrycode is present. The widget is not kept in any map, so
                // setScrollview cannot scroll to it.
                case "验证码":
                    ks += 1;
                    new Divder(Asstes_ref.this, linearLayout);
                    String tag = p.get("columnTitle");
                    String index_tag1 = p.get("columnName");
                    String required14 = p.get("required");
                    boolean required6;
                    if (required14 != null && required14.equals("1")) {
                        if (required14.equals("1")) {
                            required6 = true;
                        } else {
                            required6 = false;
                        }
                    } else {
                        required6 = false;
                    }
                    String info = Utils.valueOf(frominfo.get(index_tag1));
                    String code = "";
                    boolean is = false;
                    WorkCode workCode = JsonUtil.parser(info, WorkCode.class);
                    if (workCode != null) {
                        code = workCode.code;

                        if (workCode.vrycode != null) {
                            is = true;
                        }
                    }

                    Code code1 = new Code(Asstes_ref.this, linearLayout, tag, index_tag1, readOnly, code, is, required6,"#333333");
                    code1.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String position, String str) {
                            //提交
                            frominfo.put(position, str);
                            formValues.put(position, str);
                        }
                    });
                    break;
                case "复选框":
                    String title3 = p.get("columnTitle");
                    String index_tag3 = p.get("columnName");
                    String required7a = p.get("required");
                    boolean required8;
                    if (required7a != null && required7a.equals("1")) {
                        if (required7a.equals("1")) {
                            required8 = true;
                        } else {
                            required8 = false;
                        }
                    } else {
                        required8 = false;
                    }

                    // A 复选框 value becomes "1" for "1", "true" or ["Y"], and "0" for anything else,
                    // including a missing value.
                    String info3 = Utils.valueOf(frominfo.get(index_tag3));
                    if (info3 == null || info3.equals("[]") || info3.equals("flase")) {
                        info3 = "0";
                    } else if (info3.equals("1") || info3.equals("true") || info3.equals("[\"Y\"]") || info3.equals("true")) {
                        info3 = "1";
                    } else {
                        info3 = "0";
                    }
                    // isHide "0" skips this row with continue, so it gets no divider, widget or ks
                    // increment. That is why the divider is added only after this check.
                    if (p.containsKey("isHide")) {
                        String isHide = p.get("isHide");
                        if (isHide.equals("0")) {
                            continue;
                        }
                    }


                    new Divder(Asstes_ref.this, linearLayout);
                    Checkbox checkbox = new Checkbox(Asstes_ref.this, linearLayout, title3, index_tag3, info3, readOnly, required8, getLayoutInflater(),"#333333");
                    Checkboxmap.put(index_tag3, checkbox);
                    // Any value other than "1" from the widget is stored as "0" in both maps.
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String rett, String position) {
                            if (rett.equals("1")) {

                            } else {
                                rett = "0";
                            }
                            //提交
                            frominfo.put(position, rett);
                            formValues.put(position,rett);
                        }
                    });
                    ks += 1;
                    break;
            }
        }
    }

    /**
     * @param opti  文本框标题
     * @param value 文本框列名
     */
    public void jisuan(final String opti, final String value) {
        // For each computed field, every {{name}} placeholder is replaced by its formValues value,
        // with an empty value counted as "0". A value that is not numeric, or a column not in
        // jisuanok, sets ok to 0 and leaves that field unchanged. The whole pass runs once per
        // computed field, so a field fed by another computed field sees the result written in an
        // earlier pass. opti and value only feed next().
        for (int i = 0; i < calculationinfo.size(); i++) {
            Set<String> maps = calculationinfo.keySet();
            for (final String k : maps) {
                int ok = 1;
                String shi = calculationinfo.get(k);
                if (shi == null) {
                    return;
                }
                // Example: expr "{{a}}*{{b}}" with a "2.5" and b empty becomes "2.5*0". With b "4"
                // it becomes "2.5*4", which Calculator evaluates and the format turns into
                // "10.00".
                Pattern p = Pattern.compile("\\{\\{([^}]*)\\}\\}");
                Matcher m = p.matcher(shi);
                String fieldValue = "";
                while (m.find()) {
                    String replace = m.group().replace("{{", "").replace("}}", "");
                    fieldValue = Utils.valueOf(formValues.get(replace));
                    if (fieldValue.equals("")) {
                        fieldValue = "0";
                    }
                    if (fieldValue != null && !fieldValue.equals("") && isNumeric(fieldValue) == true && jisuanok.containsKey(replace)) {
                        shi = shi.replace("{{" + replace + "}}", fieldValue);
                    } else {
                        ok = 0;
                        if (value.equals(replace) && !fieldValue.equals("")) {
                            next(opti, replace);
                        }

                    }
                }
                // A substituted expression that is already a plain number, such as "{{a}}"
                // becoming "5", is stored unformatted. Anything else goes through
                // Calculator.conversion and two-decimal formatting.
                if (ok != 0) {
                   try {
                       if (!isNumeric(shi)) {
                           double aa = Calculator.conversion(shi);
                           shi = String.format("%.2f", aa);
                       }
                       formValues.put(k, shi);
                       Calculations.get(k).setText(shi);
                   }catch (IllegalArgumentException e){
                       // Calculator reports a bad expression with IllegalArgumentException.
                       // Message 14 shows the error toast, and formValues keeps the field's old
                       // value.
                       handler.sendEmptyMessage(14);
                   }
                }
            }
        }
    }

    /**
     * opti 文本框标题
     * value  参与计算的列名
     */
    private void next(final String opti, final String value) {
        // Builds a message 13 carrying opti under "title" and passes it to handler. run() is
        // called directly, so the message is sent at once on the calling thread.
        new Runnable() {
            @Override
            public void run() {
                Message me = new Message();
                me.what = 13;
                Bundle bundle = new Bundle();
                bundle.putString("title", opti);
                me.setData(bundle);
                handler.sendMessage(me);
            }
        }.run();
    }


    /**
     * 判断数字（double/int/float）
     */
    public boolean isNumeric(String str) {
        // Accepts digits with at most one dot, where the dot is not the first character; the dot
        // is dropped before matching [0-9]*. A "0" is appended first so that a trailing dot still
        // splits into two parts. Examples: "12.5" becomes "12.50", then "1250", so true; "1."
        // becomes "1.0", true. ".5" fails the plain match; "1.2.3" and "-3" give false; "" gives
        // true.
        Pattern pattern = Pattern.compile("[0-9]*");
        if (str.indexOf(".") > 0) {
            str = str + "0";
            if (str.indexOf(".") == str.lastIndexOf(".") && str.split("\\.").length == 2) {
                //有且只有一个小数点
                return pattern.matcher(str.replace(".", "")).matches();
            } else {
                return false; //两个小数点
            }

        } else {
            return pattern.matcher(str).matches();
        }
    }

    /**
     * Handles attachment events on the main thread; events flagged isWrok are ignored. IMAGEDELETE
     * removes a file from the named layout, WORKFUJIANIMAGE adds files to the layout named by
     * FuJianColumnName, and WORKCOMNAME records that name. In both update branches frominfo gets
     * the list as JSON text and formValues gets the list itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder noticenworkorder) {
        int type = noticenworkorder.getType();
        if (type == Noticenworkorder.IMAGEDELETE) {
            // An event for a column with no attachment layout is ignored.
            if (enclosureLayoutHashMap.get(noticenworkorder.getColumnName()) == null) {
                return;
            } else {
                List<WorkFIle> list = enclosureLayoutHashMap.get(noticenworkorder.getColumnName()).remvoe(noticenworkorder.getWorkFIle());
                frominfo.put(noticenworkorder.getColumnName(), JsonUtil.objectToString(list));
                formValues.put(noticenworkorder.getColumnName(), list);
                //删除返回
                enclosureLayoutHashMap.get(noticenworkorder.getColumnName()).setformlayout(JsonUtil.objectToString(list));
            }
        } else if (type == Noticenworkorder.WORKFUJIANIMAGE) {
            if (noticenworkorder.isWrok()) {

            } else {
                //接收一个拍照数据、
                List<WorkFIle> workFIleList = noticenworkorder.getWorkFIleList();
                // Uses the name from the last WORKCOMNAME event, and passes isFile() through to
                // the layout's add.
                List<WorkFIle> list = enclosureLayoutHashMap.get(FuJianColumnName).add(workFIleList, noticenworkorder.isFile());
                frominfo.put(FuJianColumnName, JsonUtil.objectToString(list));
                formValues.put(FuJianColumnName, list);
            }
        } else if (type == Noticenworkorder.WORKCOMNAME) {
            if (noticenworkorder.isWrok()) {

            } else {
                FuJianColumnName = noticenworkorder.getColumnName();
            }
        }
    }

    /**
     * Handles returns from helper screens, matched by request code: 80 dropdown, 200 attachment
     * list, 70 advanced checkbox, 150 cascade, 402 gallery images, 403 camera photo (result 11) or
     * video (result 12), and 8 file picker. The form branches update frominfo, formValues and the
     * widget keyed by the column name in the result; the media branches hand files to workImagLog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "Unique" names the dropdown column. Its id is stored in both maps and its display name
        // is shown.
        if (requestCode == 80 && resultCode == RESULT_OK) {
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String Unique = data.getStringExtra("Unique");
            frominfo.put(Unique, id);
            formValues.put(Unique,id);
            xialaliebiao.get(Unique).setText(name);
        } else if (requestCode == 200 && data != null) {
            // This branch needs only data != null, not RESULT_OK. The returned list replaces the
            // column's files, and the layout is refreshed from it.
            List<WorkFIle> info = (List<WorkFIle>) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            frominfo.put(name, JsonUtil.objectToString(info));
            formValues.put(name, info);
            enclosureLayoutHashMap.get(name).setformlayout(JsonUtil.objectToString(info));
            enclosureLayoutHashMap.get(name).refRecycle(info);
        } else if (requestCode == 70 && resultCode == RESULT_OK) {
            // The value list is stored in both maps; "string" is only the widget's display text.
            ArrayList<String> string = data.getStringArrayListExtra("value");
            String substring = data.getStringExtra("string");
            String name = data.getStringExtra("advancedname");
            frominfo.put(name, string);
            formValues.put(name, string);
            AdvancedCheckboxMap.get(name).setTextname(substring, string);

        } else if (requestCode == 150 && resultCode == RESULT_OK) {
            // The chosen cascade map is stored in both maps and, as JSON, in the widget.
            SerializableList info = (SerializableList) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            String string = data.getStringExtra("string");

            Cascade cascade = cascadeMap.get(name);
            cascade.setTextView(string);
            cascade.setString(JsonUtil.objectToString(info.getMap()));
            frominfo.put(name, info.getMap());
            formValues.put(name, info.getMap());
        } else if (requestCode == 402 && resultCode == RESULT_OK && data != null) {

            // For a gallery batch the compression dialog is shown first. A worker thread then
            // prepares each file and posts message 100, so the upload begins on the main thread
            // once every path is in.
            pathList.clear();

            final List<MediaFile> imageBeans = (List<MediaFile>) data.getSerializableExtra("ImageBeans");
            final boolean original = data.getBooleanExtra("original", false);
            String s = MyApplication.getContext().getString(R.string.yasuotupian);
            workImagLog.tintDialog(s, null, null, false, null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Files for which Utils.imgLocation is true are passed on unchanged; every
                    // other file is re-encoded.
                    for (int i = 0; i < imageBeans.size(); i++) {
                        //把压缩路径存入集合
                        if (Utils.imgLocation(imageBeans.get(i).getPath())) {
                            pathList.add(imageBeans.get(i).getPath());
                        } else {
                            // Re-encoded images are named by the current time in milliseconds.
                            // "original" keeps full size; otherwise ImageUtil.ratio scales with
                            // bounds of 1200 by 1200. A file that cannot be decoded yields null
                            // and is left out of the batch.
                            String path = System.currentTimeMillis() + ".jpg";
                            Bitmap bitmap;
                            if (original) {
                                bitmap = BitmapFactory.decodeFile(imageBeans.get(i).getPath());
                            } else {
                                bitmap = ImageUtil.ratio(imageBeans.get(i).getPath(), 1200, 1200);
                            }
                            if (bitmap != null) {
                                String s = MyApplication.getContext().getString(R.string.tupianlaiyuan);

                                // The watermark text is drawn at the bottom right before the JPEG
                                // is written at quality 95 into SDPATH.
                                bitmap = ImageUtilpint.drawTextToRightBottom(Asstes_ref.this, bitmap, s, 15, Color.WHITE, 5, 5);
                                // 首先保存图片
                                File appDir = new File(SDPATH);
                                if (!appDir.exists()) {
                                    appDir.mkdir();
                                }
                                FileOutputStream fos = null;
                                try {
                                    // A write failure is only logged and its path is not added.
                                    // The finally block closes the stream when the close in the
                                    // try block did not run.
                                    fos = new FileOutputStream(new File(SDPATH, path));
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                                    fos.flush();
                                    fos.close();
                                    fos = null;
                                    pathList.add(SDPATH + "/" + path);

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (fos != null) {
                                        try {
                                            fos.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // The bitmap is recycled after the write attempt, whether or not
                                // it succeeded.
                                bitmap.recycle();
                            }
                        }
                    }
                    handler.sendEmptyMessage(100);
                }
            }).start();

        } else if (resultCode == 11 && requestCode == 403) {
            // For a camera photo, the formatted time, MyApplication.ADDRESS and
            // MyApplication.LogandLat are each drawn with drawTextToRightBottom, using offsets 25,
            // 15 and 5.
            String path = data.getStringExtra("imagePath");
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            //计算时间
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String string = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            //保存水印
            bitmap = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, string, 15, Color.WHITE, 5, 25);
            bitmap = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, MyApplication.ADDRESS, 15, Color.WHITE, 5, 15);
            bitmap = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, MyApplication.LogandLat, 15, Color.WHITE, 5, 5);
            //取文件名
            String[] split = path.split("/");
            // The saved copy keeps the photo's file name, the text after the last "/", and is
            // written at quality 90 before the upload dialog starts.
            String s = split[split.length - 1];
            String s1 = com.example.administrator.bangya.im.utils.ImageUtil.saveBitmap2file(bitmap, s, 90);

            File file1 = new File(s1);
            String fileSize = FileUtil.FormetFileSize(file1.length());
            System.out.println("fileSize:" + fileSize);
            new ImageItem().setBitmap(bitmap);
            String tupianshangchuanzhong = MyApplication.getContext().getString(R.string.tupianshangchuanzhong);

            workImagLog.tintDialog(tupianshangchuanzhong, file1, s, false, null);
        } else if (resultCode == 12 && requestCode == 403) {
            // A video is uploaded as it is, under the file name taken after the last "/".
            String path = data.getStringExtra("videoPath");
            String[] split = path.split("/");
            String s = split[split.length - 1];
            File file1 = new File(path);
            String tupianshangchuanzhong = MyApplication.getContext().getString(R.string.shipinshangchuanzhong);

            workImagLog.tintDialog(tupianshangchuanzhong, file1, s, false, null);
        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            // The picked URI is resolved to a path, and a null path shows a toast. Paths accepted
            // by Utils.imgvido go to pushVideo or pushImage depending on Utils.imgLocation. Other
            // paths go to pushfile when Utils.isfile accepts them; otherwise an unsupported-file
            // toast is shown.
            Uri uri = data.getData();
            String filePathForN = Utils.getFilePathForN(MyApplication.getContext(), uri);
            if (filePathForN == null) {
                String s = MyApplication.getContext().getString(R.string.wuxiaowenjian);

                Utils.showShortToast(MyApplication.getContext(), s);
                return;
            }
            if (Utils.imgvido(filePathForN)) {
                if (Utils.imgLocation(filePathForN)) {
                    //视频
                    workImagLog.pushVideo(filePathForN);
                } else {
                    //图片可以压缩的那些
                    workImagLog.pushImage(filePathForN, false);
                }
            } else {
                if (Utils.isfile(filePathForN)) {
                    //文件的
                    workImagLog.pushfile(filePathForN);
                } else {
                    String s = MyApplication.getContext().getString(R.string.buzhichiwenjian);
                    Utils.showShortToast(MyApplication.getContext(), s);

                }

            }

        }
    }

    //时间选择器
    private String timetags;
    /**
     * One picker is shared by all 日期 rows, and timetags holds the column of the row that opened
     * it.
     */
    private TimePickerView pvTime;

    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // The start limit is parsed from this text: the first part is the year, the second minus
        // one is the Calendar month (months start at 0), and the first two characters of the third
        // part are the day. The time of day stays at the current time. The end limit is set
        // directly, again with a zero-based month.
        String startDateText = "2000-12-12 00:00:00";
        String[] ss = startDateText.split("\\-");
        startDate.set(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]) - 1, Integer.parseInt(ss[2].substring(0, 2)));
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(Asstes_ref.this, new TimePickerView.OnTimeSelectListener() {
            // The chosen day, formatted by getTime, goes to the 日期 widget whose column equals
            // timetags and into both maps.
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                for (String s : dates.keySet()) {
                    if (timetags.equals(s)) {
                        dates.get(s).setText(getTime(date));
                        frominfo.put(timetags, getTime(date));
                        formValues.put(timetags, getTime(date));
                    }
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel(MyApplication.getContext().getString(R.string.pickerview_year), MyApplication.getContext().getString(R.string.pickerview_month)
                        , MyApplication.getContext().getString(R.string.pickerview_day), "", ""
                        , "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    /**
     * Formats only the date part as yyyy-MM-dd, matching the picker's YEAR_MONTH_DAY type.
     */
    private String getTime(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }


    /**
     * 保存提交用到的点击控件
     */
    @OnClick({R.id.goback, R.id.but, R.id.companylay})
    public void onViewClicked(View view) {
        // goback leaves through Utils.finish; the submit button validates first and sends only
        // when nothing is missing.
        switch (view.getId()) {
            case R.id.goback:
                Utils.finish(this);
                break;

            case R.id.but:
                //检测是否等于空
                String required = required();
                // An empty result means every required field has a value. Otherwise the returned
                // column is scrolled into view and nothing is sent.
                if (required.equals("")) {
                    submit();
                } else {
                    //让他滑动，
                    setScrollview(wimdowheight, required);
                }
                break;
        }
    }

    //让滑动控件滑动自动到下一个
    public void setScrollview(int wimdowheight, String field) {
        // Searches the widget maps in a fixed order and scrolls to the first widget found for the
        // column. Screens shorter than 2000 px scroll to 150 px above the widget's top; taller
        // ones scroll to 13.2% of the screen height above it. Example: 2400 px gives (int) 316.8 =
        // 316. A column found in none of the maps does not scroll.
        Work_xiala work_xiala = xialaliebiao.get(field);
        if (work_xiala != null) {
            int top = work_xiala.getTop();
            double i1 = wimdowheight * 0.132;
            int i = (int) i1;
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0, top - 150);
            } else {
                scrollview.smoothScrollTo(0, top - i);
            }
        } else {
            Text_custom text_custom = wenbenmap.get(field);
            if (text_custom != null) {
                int top = text_custom.getTop();
                double i1 = wimdowheight * 0.132;
                int i = (int) i1;
                if (wimdowheight < 2000) {
                    scrollview.smoothScrollTo(0, top - 150);
                } else {
                    scrollview.smoothScrollTo(0, top - i);
                }
            } else {
                Checkbox checkbox = Checkboxmap.get(field);
                if (checkbox != null) {
                    int top = checkbox.getTop();


                    double i1 = wimdowheight * 0.132;
                    int i = (int) i1;
                    if (wimdowheight < 2000) {
                        scrollview.smoothScrollTo(0, top - 150);
                    } else {

                        scrollview.smoothScrollTo(0, top - i);
                    }
                } else {
                    DateSelected dateSelected = dates.get(field);
                    if (dateSelected != null) {
                        int top = dateSelected.getTop();
                        double i1 = wimdowheight * 0.132;
                        int i = (int) i1;
                        if (wimdowheight < 2000) {
                            scrollview.smoothScrollTo(0, top - 150);
                        } else {
                            scrollview.smoothScrollTo(0, top - i);
                        }
                    } else {
                        AdvancedCheckbox advancedCheckbox = AdvancedCheckboxMap.get(field);
                        if (advancedCheckbox != null) {
                            int top = advancedCheckbox.getTop();
                            double i1 = wimdowheight * 0.132;
                            int i = (int) i1;
                            if (wimdowheight < 2000) {
                                scrollview.smoothScrollTo(0, top - 150);
                            } else {
                                scrollview.smoothScrollTo(0, top - i);
                            }
                        } else {
                            Cascade cascade = cascadeMap.get(field);
                            if (cascade != null) {
                                int top = cascade.getTop();
                                double i1 = wimdowheight * 0.132;
                                int i = (int) i1;
                                if (wimdowheight < 2000) {
                                    scrollview.smoothScrollTo(0, top - 150);
                                } else {
                                    scrollview.smoothScrollTo(0, top - i);
                                }
                            } else {
                                WuXingCustom wuXingCustom = wuXingCustomHashMap.get(field);
                                if (wuXingCustom != null) {
                                    int top = wuXingCustom.getTop();
                                    double i1 = wimdowheight * 0.132;
                                    int i = (int) i1;
                                    if (wimdowheight < 2000) {
                                        scrollview.smoothScrollTo(0, top - 150);
                                    } else {
                                        scrollview.smoothScrollTo(0, top - i);
                                    }
                                } else {
                                    EnclosureLayout enclosureLayout = enclosureLayoutHashMap.get(field);
                                    if (enclosureLayout != null) {
                                        int top = enclosureLayout.getTop();
                                        double i1 = wimdowheight * 0.132;
                                        int i = (int) i1;
                                        if (wimdowheight < 2000) {
                                            scrollview.smoothScrollTo(0, top - 150);
                                        } else {
                                            scrollview.smoothScrollTo(0, top - i);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //判断必填项是否填写
    public String required() {
        // Checks fields in listmap order and returns the first required column that is empty, or
        // "" when all are filled. Every definition must carry a required entry. Rows whose title
        // or type is 表单关联 are never checked.
        for (int i = 0; i < listmap.size(); i++) {
            // Values are read from formValues through Utils.valueOf1, so they reflect the latest
            // edits rather than the incoming map.
            Map<String, String> map = listmap.get(i);
            String required = map.get("required");
            String columnTitle = map.get("columnTitle");
            if (required.equals("1") && !columnTitle.equals("表单关联") && !"表单关联".equals(map.get("columnType"))) {
                String name = map.get("columnName");
                String s = Utils.valueOf1(formValues.get(name));
                // For 高级复选框, 级联 and 附件, "[]" also counts as empty, and for 评星 "0" counts as empty.
                // Every other type is empty only when its text is "". Example: a required rating
                // still at "0" is reported.
                if ((map.get("columnType").equals("高级复选框") || map.get("columnType").equals("级联") || map.get("columnType").equals("附件")) && (s.equals("[]") || s.equals(""))) {
                    return map.get("columnName");
                } else if (map.get("columnType").equals("评星") && s.equals("0")) {
                    return map.get("columnName");
                } else if (s.equals("")) {
                    return map.get("columnName");
                }
            }
        }
        return "";
    }

    /**
     * The progress dialog is shown on the main thread first, because m_handler later changes its
     * views. The request then runs on a worker thread.
     */
    public void submit() {
        String s = MyApplication.getContext().getString(R.string.tijiaozhong);
        tintDialog(s);
        new Thread(new Runnable() {
            @Override
            public void run() {

                RequsetManagerApp.getInstance().getPass();
                // getPass runs first on this thread. The URL carries the login user name, company
                // id and user id, plus form_type=2 and table_id=assetTableVal, and the body is
                // formValues as JSON.
                String s2 = APIddress.GONGDAN + APIddress.REFZICHAN + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA +
                        "&vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&form_type=2&table_id=" + assetTableVal + "";

                String s1 = JsonUtil.objectToString(formValues);
                String post = RequsetManagerApp.getInstance().post(s2, s1);

                // An empty reply is treated as a network failure (message 3).
                if (post.equals("")) {
                    m_handler.sendEmptyMessage(3);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(post);
                        // Code 0 means success (message 4); any other code sends the server's
                        // message (message 5). A reply without code or message, or with a
                        // non-integer code, ends in message 3 through the catch blocks.
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                            m_handler.sendEmptyMessage(4);
                        } else {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("string", jsonObject.get("message").toString());
                            message.what = 5;
                            message.setData(bundle);
                            m_handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        m_handler.sendEmptyMessage(3);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        m_handler.sendEmptyMessage(3);
                    }

                }
            }
        }).start();


    }

    /**
     * Builds the non-cancelable progress dialog used during submit and keeps its text, icon and
     * spinner views for m_handler. Each call creates a new dialog and replaces the dialog field.
     */
    private void tintDialog(String s) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.login_dialog, null);

        dialog = new AlertDialog.Builder(this)
                .setView(view)
                .show();
        Window window = dialog.getWindow();
        Display d = this.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // Example: a 1080 px wide screen gives (int) 572.4 = 572 px.
        p.width = (int) (d.getWidth() * 0.53);    //宽度设置为屏幕的0.53
        window.setAttributes(p);
        //设置是否能取消窗口
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        //设置背景框样式
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        dialogText = (TextView) view.findViewById(R.id.text2);
        digimage = (ImageView) view.findViewById(R.id.imageto);
        digpro = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        dialogText.setText(s);
    }

    /**
     * Returns the result of hideSoftInputFromWindow for the view's window token, or false when the
     * input method service is unavailable.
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
        // On touch down outside the focused EditText the keyboard is hidden. When hiding reports
        // true the touch is consumed and reaches no view, so that tap only closes the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(Asstes_ref.this, v)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * rectangle in window coordinates. The bounds are strict, so a touch exactly on an edge counts
     * as outside. A null or non-EditText focus returns false.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
        // The static toast reference held by Utils is cleared after the EventBus registration is
        // removed.
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every attachment layout is refreshed each time the activity resumes, including right
        // after onCreate.
        for (EnclosureLayout layout : enclosureLayoutHashMap.values()) {
            layout.ref();
        }
    }

}
