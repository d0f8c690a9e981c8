/*
 * An Android screen that edits one row of an asset table: column definitions read from shared
 * preferences are turned into form widgets, filled from the row's existing values, and each edit
 * is collected in formData. The widget callbacks and onActivityResult write user changes into
 * formData, and often into infomap too. Numeric and text edits trigger jisuan, which substitutes
 * field values into each calculated field's {{name}} expression and writes back the result. On
 * submit, required() must first find every visible required field filled. Then formData goes out
 * through EventBus, or through setResult in m_handler, and the screen closes. Image and file picks
 * are sent to WorkImagLog for upload, and a popup above the soft keyboard offers barcode scanning
 * into the focused text field.
 */
package com.example.administrator.bangya.workorder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FileUtil;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.utils.Calculator;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.work.TintDialog.WorkImagLog;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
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
import java.util.Collection;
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

public class AssetAdditionDetails extends BaseActivity implements View.OnClickListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    private Activity activity;
    //数字键盘的布局
    private PopupWindow window;
    /**
     * Status icon, spinner and message text inside the progress dialog; they are only assigned by
     * tintDialog, so they stay null until a dialog has been shown.
     */
    private ImageView digimage;
    private ProgressBar digpro;
    private View status_bar;
    private View goback;
    private Button button_sele;
    /**
     * Row index passed in by the caller and handed back unchanged with the result in m_handler
     * message 2.
     */
    private int position;
    private ScrollView scrollview;
    /**
     * Display height in pixels captured in initView; setScrollview uses it to choose its scroll
     * offset.
     */
    private int wimdowheight;
    /**
     * Working copy of the row: it starts as a copy of infomap plus columnId, every widget callback
     * writes its latest value here, and jisuan reads its operands from and writes its results into
     * it.
     */
    private Map<String, Object> formData = new HashMap<>();
    private TextView t2;
    private LayoutInflater layoutInflater;
    /**
     * The maps below index the created widgets by column name, so result callbacks, jisuan and
     * setScrollview can find the widget that belongs to a field.
     */
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    Map<String, DateSelected> dates = new HashMap<>();
    private Map<String, AdvancedCheckbox> AdvancedCheckboxMap = new HashMap<>();
    /**
     * Calculated-field column name to its expression string containing {{operand}} placeholders.
     */
    private Map<String, String> calculationinfo = new HashMap<>();
    private Map<String, Text_custom> Calculations = new HashMap<>();
    /**
     * Calculated-field column name to the list of operand column names it depends on; the numeric
     * and text callbacks search it to decide whether input must be a number.
     */
    private Map<String, List<String>> calculationlist = new HashMap<>();
    private Map<String, Cascade> cascadeMap = new HashMap<>();
    private Map<String, WuXingCustom> wuXingCustomHashMap = new HashMap<>();
    /**
     * Column names whose values jisuan is allowed to substitute into an expression; the value
     * stored is always "1", only the key matters.
     */
    private Map<String, String> jisuanok = new HashMap<>();
    /**
     * Local image paths collected by the compression thread in onActivityResult and uploaded when
     * handler message 100 arrives.
     */
    List<String> pathList = new ArrayList<>();
    private boolean laiyuan;
    private String assetTableVal;
    /**
     * Column name of the date field whose picker is open; set by the date widget's callback and
     * read when a date is chosen.
     */
    private String timetags;
    private Map<String, Text_custom> wenbenmap = new HashMap<>();
    private Map<String, Checkbox> Checkboxmap = new HashMap<>();
    private boolean isread;
    private String advancedname;
    /**
     * Attachment column most recently announced by a WORKCOMNAME event; WORKFUJIANIMAGE events add
     * their files to this column, so they depend on that event coming first.
     */
    private String FuJianColumnName;
    private boolean isnew;
    private String rowId;
    LinearLayout linearLayout;
    /**
     * Per-column permission flags from the caller; createLayout reads the "edit" flag and submit
     * the "enable" flag for the entry keyed by columnId, so that entry must exist.
     */
    private Map<String, Map<String, Boolean>> assetAttribute = new HashMap<>();
    public static final int CAMERA_REQ_CODE = 111;
    private String columnId;
    private AlertDialog dialog;
    private WorkImagLog workImagLog;
    /**
     * Folder where compressed, watermarked copies of picked images are written before upload.
     */
    public String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Values of the row as it was opened; some pickers update it as well as formData, and the text
     * callbacks restore a field from it when input is rejected.
     */
    public Map<String, Object> infomap = new HashMap<>();
    private String ticket_create_unique_id;
    private static final int REQUEST_CODE_SCAN_ONE = 1;
    public static final int DECODE = 1;
    private TimePickerView pvTime;

    /**
     * Main-thread handler: 12 writes a computed number into a calculated field and formData, 13
     * reads its bundle and does nothing else, 14 reports a bad expression, and 100 uploads
     * pathList once the compression thread has finished.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 12) {
                String title2 = msg.getData().getString("next");

                String number = msg.getData().getString("number");

                // Message 12 expects the "next" key to name a calculated field that exists in
                // Calculations.
                Text_custom text = Calculations.get(title2);
                text.setText(number);
                formData.put(title2, number);

            } else if (msg.what == 13) {
                msg.getData().getString("next");
            } else if (msg.what == 14) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.jisuanbiaodashicuowu));

            } else if (msg.what == 100) {
                // Runs on the main thread after the background thread in onActivityResult has
                // filled pathList, so the upload sees the complete list.
                workImagLog.shangchuan(pathList, false);


            }
            return false;
        }
    });

    /**
     * Fills every field that initView and createLayout read (listmap, infomap, columnId,
     * assetAttribute, rowId) before super.onCreate is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        activity = this;
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_asset_addition_details);
        ActivityColleror2.addActivitymain(this);
        // Registration for the Noticenworkorder events handled in onReceiveMessage; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        SoftKeyBoardListener.setListener(this, this);
        // Column definitions are stored as JSON under the "zichanbiao" key; when the key is
        // missing or parsing yields null, an empty list is used and the form has no fields.
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("cascade", Context.MODE_PRIVATE);
        String info = sharedPreferences.getString("zichanbiao", "");
        listmap = JsonUtil.parser(info, listmap.getClass());
        if (listmap == null) {
            listmap = new ArrayList<>();
        }
        infomap = (Map<String, Object>) getIntent().getSerializableExtra("infomap");
        position = getIntent().getIntExtra("position", 0);
        assetTableVal = getIntent().getStringExtra("tableId");
        laiyuan = getIntent().getBooleanExtra("laiyuan", false);
        rowId = getIntent().getStringExtra("rowId");
        advancedname = getIntent().getStringExtra("advancedname");
        // Defaults to true when the caller does not pass it.
        isread = getIntent().getBooleanExtra("isread", true);
        isnew = getIntent().getBooleanExtra("isnew", false);
        columnId = getIntent().getStringExtra("columnId");
        ticket_create_unique_id = getIntent().getStringExtra("ticket_create_unique_id");
        assetAttribute = (Map<String, Map<String, Boolean>>) getIntent().getSerializableExtra("assetAttribute");
        // A non-empty ticket_create_unique_id replaces rowId, and that value is written into
        // formData as ticket_id on submit.
        if (ticket_create_unique_id != null && !ticket_create_unique_id.equals("")) {
            rowId = ticket_create_unique_id;
        }
        layoutInflater = getLayoutInflater();
        workImagLog = new WorkImagLog(activity, false);

        super.onCreate(savedInstanceState);
    }

    /**
     * Copies infomap into formData, so the intent must carry an "infomap" extra, then wires the
     * buttons, builds the date picker and builds the form. initTimePicker runs before createLayout
     * because date widgets open pvTime from their callback.
     */
    @Override
    protected void initView() {
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        WindowManager wm = (WindowManager) MyApplication.getContext().getSystemService(MyApplication.getContext().WINDOW_SERVICE);
        // Physical display height in pixels, later used by setScrollview to size the scroll
        // offset.
        wimdowheight = wm.getDefaultDisplay().getHeight();
        formData.putAll(infomap);
        formData.put("columnId", columnId);
        scrollview = findViewById(R.id.scrollview);
        linearLayout = findView(R.id.workorderlayout);
        goback = findViewById(R.id.goback);
        button_sele = findView(R.id.button_sele);

        goback.setOnClickListener(this);
        // Routes to the same onClick as goback; the method reference and the plain listener behave
        // identically.
        button_sele.setOnClickListener(this::onClick);
        initTimePicker();
        createLayout();

    }

    /**
     * Builds one widget per column definition in listmap order, adding a Divder before most of
     * them. num counts created fields, but only the dropdown case reads it, to skip the divider
     * when it would be first. A column is skipped when its isHide value is "0". Every column must
     * carry readOnly and columnType, since both are dereferenced without a null check.
     */
    private void createLayout() {
        linearLayout.removeAllViews();
        int num = 0;
        for (int i = 0; i < listmap.size(); i++) {
            Map<String, String> column = listmap.get(i);
            String readOnly = column.get("readOnly");
            boolean editable = true;
            // readOnly "0" means editable; any other value, including an empty string, makes the
            // field read-only.
            if (readOnly.equals("0")) {
                editable = true;
            } else {
                editable = false;
            }
            // The caller's "edit" permission for this column table overrides readOnly: when it is
            // false, every field is read-only.
            if (!assetAttribute.get(columnId).get("edit")) {
                editable = false;
            }
            String columnType = column.get("columnType");
            switch (columnType) {
                case "多行文本":
                    if (column.containsKey("isHide") && column.get("isHide").equals("0")) {
                        continue;
                    }
                    Divder divderdh = new Divder(this, linearLayout);
                    String titledh = column.get("columnTitle");
                    String uniquedh = column.get("columnName");
                    String requireddh = column.get("required");
                    boolean isrequireddh = false;
                    if (requireddh != null && !requireddh.equals("") && requireddh.equals("1")) {
                        if (requireddh.equals("1")) {
                            isrequireddh = true;
                        }
                    }
                    String contentdh = Utils.valueOf(infomap.get(uniquedh));
                    Text_custom wenbendh = new Text_custom(this, linearLayout, titledh, contentdh, 1, false, false, uniquedh, editable, true, isrequireddh, "#333333");
                    wenbendh.setType(4);
                    wenbenmap.put(uniquedh, wenbendh);
                    wenbendh.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String text) {
                            formData.put(tag, text);
                        }
                    });
                    num++;
                    break;
                // The calculated field records its expression and operand list before the isHide
                // check, so a hidden calculated field is still computed by jisuan and its result
                // still lands in formData; only the widget is skipped. It is always read-only
                // (editable is passed as false).
                case "计算字段":
                    boolean isrequired = false;
                    String title = column.get("columnTitle");
                    String unique = column.get("columnName");
                    String required = column.get("required");

                    // Registering the calculated field in jisuanok lets another expression use
                    // this field's result as an operand.
                    jisuanok.put(unique, "1");
                    List<String> text2 = new ArrayList<>();
                    if (required != null && !required.equals("") && required.equals("1")) {
                        if (required.equals("1")) {
                            isrequired = true;
                        }
                    }
                    String exprField = column.get("exprField");//计算字段的列表
                    text2 = JsonUtil.parserToList(exprField);
                    calculationlist.put(unique, text2);
                    String expr = Utils.valueOf(column.get("expr"));
                    calculationinfo.put(unique, expr);//计算字段的表达式
                    String contentstrl = Utils.valueOf(infomap.get(unique));
                    if (column.containsKey("isHide") && column.get("isHide").equals("0")) {
                        continue;
                    }
                    num++;
                    Divder divder = new Divder(MyApplication.getContext(), linearLayout);
                    Text_custom wenben = new Text_custom(activity, linearLayout, title, contentstrl, 1, false, false, unique, false, true, isrequired, "#333333");
                    wenben.setTexhintt("");
                    Calculations.put(unique, wenben);

                    break;
                case "小数":
                    String titlexs = column.get("columnTitle");
                    String uniquexs = column.get("columnName");
                    String requiredxs = column.get("required");
                    // The operand is registered in jisuanok before the hide check, so a hidden
                    // decimal field can still feed expressions with its stored value.
                    jisuanok.put(uniquexs, "1");
                    if (column.containsKey("isHide") && column.get("isHide").equals("0")) {
                        continue;
                    }
                    Divder dividerxs = new Divder(this, linearLayout);
                    boolean  isrequiredxs  = false;
                    if (requiredxs != null && !requiredxs.equals("") && requiredxs.equals("1")) {
                        if (requiredxs.equals("1")) {
                            isrequiredxs = true;
                        }
                    }
                    String contentstr1s = Utils.valueOf(infomap.get(uniquexs));
                    Text_custom wenbens = new Text_custom(this, linearLayout, titlexs, contentstr1s, -1, false, true, uniquexs, editable, true, isrequiredxs, "#333333");
                    wenbens.setType(4);

                    wenbenmap.put(uniquexs, wenbens);
                    // The rule applies only if this field is an operand of some calculated field.
                    // Then non-numeric input reverts to the value the row was opened with (from
                    // infomap) and shows a toast. Empty input is stored and recalculated as
                    // 0. The break leaves only the inner loop, so the remaining
                    // expressions are still checked.
                    wenbens.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String text) {
                            // Input to an operand of any calculated field must pass isNumeric.
                            // Non-numeric text is replaced with the field's original value and a
                            // toast is shown. Empty text is stored and recalculated, and jisuan
                            // treats it as 0. The break ends only the operand scan for the current
                            // expression; the scan carries on through the other expressions. Input
                            // for a field that no expression uses is stored and recalculated
                            // without a check.
                            Map<String, List<String>> calculationlistt = calculationlist;
                            for (String title : calculationlistt.keySet()) {
                                List<String> text2 = calculationlistt.get(title);
                                for (int i = 0; i < text2.size(); i++) {
                                    if (text2.get(i).equals(wenbens.getName())) {
                                        if (!isNumeric(text) || text.equals("")) {
                                            if (!text.equals("")) {
                                                wenbens.setText(Utils.valueOf(infomap.get(tag))
                                                );
                                                Utils.showShortToast(MyApplication.getContext(), wenbens.gettitle() + "输入的内容不合法请重新输入");
                                            } else {
                                                formData.put(tag, text);
                                                jisuan(wenbens.gettitle(), wenbens.getName());
                                            }
                                            return;
                                        } else {
                                            break;
                                        }

                                    }
                                }
                            }
                            formData.put(tag, text);
                            jisuan(wenbens.gettitle(), wenbens.getName());


                        }
                    });
                    num++;
                    break;
                case "文本":
                    // Plain text follows the same rule as decimals: free text is accepted unless
                    // the field is an operand of some calculated field, in which case it must be
                    // numeric.
                    String titlew = column.get("columnTitle");
                    String uniquew = column.get("columnName");
                    String requiredw = column.get("required");
                    jisuanok.put(uniquew, "1");
                    if (column.containsKey("isHide") && column.get("isHide").equals("0")) {
                        continue;
                    }
                    Divder divw = new Divder(this, linearLayout);
                    boolean isrequiredw = false;
                    if (requiredw != null && !requiredw.equals("") && requiredw.equals("1")) {
                        if (requiredw.equals("1")) {
                            isrequiredw = true;
                        }
                    }
                    String contentw = Utils.valueOf(infomap.get(uniquew));
                    // The arguments that differ from the other text widgets here are -1 and
                    // (false, false), unlike the number field's (true, false) and the decimal
                    // field's (false, true).
                    Text_custom wenben1 = new Text_custom(this, linearLayout, titlew, contentw, -1, false, false, uniquew, editable, true, isrequiredw, "#333333");
                    wenben1.setType(4);
                    wenbenmap.put(uniquew, wenben1);
                    wenben1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String text) {
                            Map<String, List<String>> calculationlistt = calculationlist;
                            for (String title : calculationlistt.keySet()) {
                                List<String> text2 = calculationlistt.get(title);
                                for (int i = 0; i < text2.size(); i++) {
                                    if (text2.get(i).equals(wenben1.getName())) {
                                        if (!isNumeric(text) || text.equals("")) {
                                            if (!text.equals("")) {
                                                wenben1.setText(Utils.valueOf(infomap.get(tag))
                                                );
                                                Utils.showShortToast(MyApplication.getContext(), wenben1.gettitle() + "输入的内容不合法请重新输入");
                                            } else {
                                                formData.put(tag, text);
                                                jisuan(wenben1.gettitle(), wenben1.getName());
                                            }
                                            return;
                                        } else {
                                            break;
                                        }

                                    }
                                }
                            }
                            formData.put(tag, text);
                            jisuan(wenben1.gettitle(), wenben1.getName());
                        }
                    });
                    num++;
                    break;
                case "数字":
                    String titlesz = column.get("columnTitle");
                    String uniquesz = column.get("columnName");
                    String requiredsz = column.get("required");
                    jisuanok.put(uniquesz, "1");
                    if (column.containsKey("isHide") && column.get("isHide").equals("0")) {
                        continue;
                    }
                    Divder divdersz = new Divder(this, linearLayout);
                    boolean isrequiredsz = false;
                    if (requiredsz != null && !requiredsz.equals("") && requiredsz.equals("1")) {
                        if (requiredsz.equals("1")) {
                            isrequiredsz = true;
                        }
                    }
                    String contentstrsz = Utils.valueOf(infomap.get(uniquesz));
                    // The sixth argument true is what separates this number widget from the text
                    // and decimal widgets built with the same constructor; the validation callback
                    // below is the same.
                    Text_custom wenbenszz = new Text_custom(this, linearLayout, titlesz, contentstrsz, -1, true, false, uniquesz, editable, true, isrequiredsz, "#333333");
                    wenbenszz.setType(4);

                     wenbenmap.put(uniquesz, wenbenszz);
                    wenbenszz.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String text) {
                            Map<String, List<String>> calculationlistt = calculationlist;
                            for (String title : calculationlistt.keySet()) {
                                List<String> text2 = calculationlistt.get(title);
                                for (int i = 0; i < text2.size(); i++) {
                                    if (text2.get(i).equals(wenbenszz.getName())) {
                                        if (!isNumeric(text) || text.equals("")) {
                                            if (!text.equals("")) {
                                                wenbenszz.setText(Utils.valueOf(infomap.get(tag))
                                                );
                                                Utils.showShortToast(MyApplication.getContext(), wenbenszz.gettitle() + "输入的内容不合法请重新输入");
                                            } else {
                                                formData.put(tag, text);
                                                jisuan(wenbenszz.gettitle(), wenbenszz.getName());
                                            }
                                            return;
                                        } else {
                                            break;
                                        }

                                    }
                                }
                            }

                            formData.put(tag, text);
                            jisuan(wenbenszz.gettitle(), wenbenszz.getName());
                        }
                    });
                    num++;
                    break;
                case "日期":
                    if (column.containsKey("isHide") && column.get("isHide").equals("0")) {
                        continue;
                    }
                    Divder dividerzf = new Divder(this, linearLayout);
                    String titlerq = column.get("columnTitle");
                    String uniquerq = column.get("columnName");
                    String requiredrq = column.get("required");
                    boolean isrequiredrq = false;
                    if (requiredrq != null && !requiredrq.equals("") && requiredrq.equals("1")) {
                        if (requiredrq.equals("1")) {
                            isrequiredrq = true;
                        }

                    }
                    String contentstrzfs = Utils.valueOf(infomap.get(uniquerq));
                    DateSelected datezhifu = new DateSelected(activity, linearLayout, titlerq, contentstrzfs, uniquerq, editable, false, isrequiredrq, "");
                    dates.put(uniquerq, datezhifu);
                    // The date widget does not pick a date itself; it records which field asked in
                    // timetags and opens the shared picker, whose listener writes the chosen date
                    // back.
                    datezhifu.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String tag) {
                            timetags = tag;
                            pvTime.show();
                        }
                    });
                    num++;
                    break;
                case "复选框":
                    String title1 = column.get("columnTitle");
                    String unique1 = column.get("columnName");
                    String required1 = column.get("required");
                    String info1 = Utils.valueOf(infomap.get(unique1));
                    // The stored value counts as checked only when it is "1", "true" or the JSON
                    // array ["Y"]; anything else, including an empty array, gives "0". The value
                    // is computed before the hide check but used only for visible fields.
                    String b = "1";
                    if (info1 == null || info1.equals("[]") || info1.equals("flase") || !info1.equals("1") && !info1.equals("true") && !info1.equals("[\"Y\"]") && !info1.equals("true")) {
                        b = "0";
                    }
                    if (column.containsKey("isHide") && column.get("isHide").equals("0")) {
                        continue;
                    }
                    boolean isrequired1 = false;
                    if (required1 != null && !required1.equals("") && required1.equals("1")) {
                        if (required1.equals("1")) {
                            isrequired1 = true;
                        }
                    }
                    Divder divder1 = new Divder(this, linearLayout);
                    Checkbox checkbox = new Checkbox(this, linearLayout, title1, unique1, b, editable, isrequired1, layoutInflater, "#333333");
                    Checkboxmap.put(unique1, checkbox);
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String id, String tag) {
                            // The widget's id is normalised to "1" or "0" before it is stored, so
                            // formData always holds one of those two strings for a checkbox.
                            String inf;
                            if (id.equals("1")) {
                                inf = "1";
                            } else {
                                inf = "0";
                            }
                            formData.put(tag, inf);
                        }
                    });
                    num++;
                    break;
                case "下拉列表":
                    if (column.containsKey("isHide") && column.get("isHide").equals("0")) {
                        continue;
                    }
                    // The dropdown is the only type that checks num, so no divider is drawn above
                    // it when it is the first field created.
                    if (num != 0) {
                        Divder divder3 = new Divder(this, linearLayout);
                    }
                    String title2 = column.get("columnTitle");
                    String unique2 = column.get("columnName");
                    String required2 = column.get("required");
                    boolean isrequired2 = false;
                    if (required2 != null && !required2.equals("") && required2.equals("1")) {
                        if (required2.equals("1")) {
                            isrequired2 = true;
                        }
                    }
                    // options is a JSON object of key to display text. The LinkedHashMap keeps the
                    // options in the order the iterator returns them, and a parse failure leaves
                    // it empty.
                    Map<String, String> map = new LinkedHashMap<String, String>();
                    String str = column.get("options");
                    try {
                        JSONObject jsonObject2 = new JSONObject(str);
                        Iterator iterator2 = jsonObject2.keys();
                        while (iterator2.hasNext()) {
                            String key = (String) iterator2.next();
                            String value = jsonObject2.get(key).toString();
                            map.put(key, value);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String stra1 = Utils.valueOf(infomap.get(unique2));
                    String info = "";
                    // The stored value is a key; the matching display text is shown. When the key
                    // matches no option, for example when the stored value is empty or outdated,
                    // the field is cleared to "" in both infomap and formData.
                    for (String q : map.keySet()) {
                        if (q.equals(stra1)) {
                            info = map.get(q);
                        }
                    }
                    if (info.equals("")) {
                        infomap.put(unique2, "");
                        formData.put(unique2, "");
                    }

                    // Picking a new option returns to onActivityResult with request code 80, which
                    // updates both maps and the label.
                    Work_xiala xialliebia = new Work_xiala(this, linearLayout, title2, info, unique2, editable, false, isrequired2, "#333333", str, null, "");
                    xialaliebiao.put(unique2, xialliebia);

                    num++;
                    break;
                case "高级复选框":
                    if (column.containsKey("isHide") && column.get("isHide").equals("0")) {
                        continue;
                    }
                    num++;
                    Divder divder2 = new Divder(MyApplication.getContext(), linearLayout);
                    String title2s = column.get("columnTitle");
                    String unique2s = column.get("columnName");
                    String required2s = column.get("required");
                    boolean isrequired2s = false;
                    if (required2s != null && !required2s.equals("") && required2s.equals("1")) {
                        if (required2s.equals("1")) {
                            isrequired2s = true;
                        }
                    }
                    // The advanced checkbox inverts options into display text to key, so looking
                    // up a label for a stored key means scanning the values.
                    Map<String, String> maps = new LinkedHashMap<String, String>();
                    String strs = column.get("options");
                    if (strs != null) {
                        try {
                            JSONObject jsonObject2 = new JSONObject(strs);
                            Iterator iterator2 = jsonObject2.keys();
                            while (iterator2.hasNext()) {
                                String key = (String) iterator2.next();
                                String value = jsonObject2.get(key).toString();
                                maps.put(value, key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        strs = "";
                    }
                    String contentadv = JsonUtil.objectToString(infomap.get(unique2s));
                    if (contentadv == null) {
                        contentadv = "";
                    }
                    // The stored value is a JSON array of keys, and the labels are joined with
                    // newlines. For example, with options {"a":"Red","b":"Blue"} and stored
                    // ["b","a"], the text is "Blue\nRed". A value that is not a JSON array leaves
                    // the text empty.
                    StringBuffer st = new StringBuffer();
                    try {
                        JSONArray jsonArray = new JSONArray(contentadv);
                        for (int q = 0; q < jsonArray.length(); q++) {
                            for (String str3 : maps.keySet()) {
                                if (maps.get(str3).equals(jsonArray.get(q).toString())) {
                                    if (q == jsonArray.length() - 1) {
                                        st.append(str3);

                                    } else {
                                        st.append(str3);
                                        st.append("\n");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, linearLayout, title2s, isrequired2s, "#333333", layoutInflater, editable, st.toString(), unique2s, null, strs, JsonUtil.parserToList(contentadv), "");
                    AdvancedCheckboxMap.put(unique2s, advancedCheckbox);

                    break;
                case "验证码":
                    String title3 = column.get("columnTitle");
                    String unique3 = column.get("columnName");
                    String required3 = column.get("required");

                    if (column.containsKey("isHide") && column.get("isHide").equals("0")) {
                        continue;
                    }
                    num++;
                    Divder divder3z = new Divder(this, linearLayout);
                    boolean isrequired3 = false;
                    if (required3 != null && !required3.equals("") && required3.equals("1")) {
                        if (required3.equals("1")) {
                            isrequired3 = true;
                        }
                    }
                    String str3 = Utils.valueOf(infomap.get(unique3));
                    // The stored value is parsed as a WorkCode JSON object. A present vrycode
                    // marks the code as already verified, and a parse failure leaves an empty,
                    // unverified code.
                    WorkCode workCode = JsonUtil.parser(str3, WorkCode.class);
                    String code = "";
                    boolean vry = false;
                    if (workCode != null) {
                        code = workCode.code;
                        if (workCode.vrycode != null) {
                            vry = true;
                        }
                    }
                    Code code1 = new Code(this, linearLayout, title3, unique3, editable, code, vry, isrequired3, "#333333");
                    code1.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String tag, String ids) {
                            formData.put(tag, ids);
                        }
                    });
                    break;
                case "评星":
                    String title4 = column.get("columnTitle");
                    String unique4 = column.get("columnName");
                    String required4 = column.get("required");
                    // Unlike the other types, num is incremented here before the hide check, so a
                    // hidden rating column still counts.
                    num++;
                    if (column.containsKey("isHide") && column.get("isHide").equals("0")) {
                        continue;
                    }
                    Divder divder4z = new Divder(this, linearLayout);
                    boolean isrequired4 = false;
                    if (required4 != null && !required4.equals("") && required4.equals("1")) {
                        if (required4.equals("1")) {
                            isrequired4 = true;
                        }
                    }
                    Xingxing xingxing = JsonUtil.parser(column.get("extraData"), Xingxing.class);
                    int type = 0;
                    // The configured rating type maps 1 to 3 and 2 to 5, and any other number
                    // passes through unchanged. A missing type stays 0, and a non-integer type
                    // throws NumberFormatException.
                    if (xingxing != null && xingxing.type != null && !xingxing.type.equals("")) {
                        type = Integer.parseInt(xingxing.type);
                        if (type == 1) {
                            type = 3;
                        } else if (type == 2) {
                            type = 5;
                        }
                    }
                    String content4 = Utils.valueOf(infomap.get(unique4));
                    if (content4 == null || content4.equals("")) content4 = "0";
                    int im = 0;
                    // An unparsable stored rating, such as "4.5", silently leaves the initial
                    // score at 0.
                    try {
                        im = Integer.parseInt(content4);
                    } catch (Exception e) {
                    }
                    WuXingCustom wuXingCustom = new WuXingCustom(this, linearLayout, title4, unique4, "", editable, im, type, layoutInflater, isrequired4, "#333333");
                    wuXingCustomHashMap.put(unique4, wuXingCustom);
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String title, int message) {
                            formData.put(title, message + "");
                        }
                    });


                    break;
                case "所属人":
                    if (column.containsKey("isHide") && column.get("isHide").equals("0")) {
                        continue;
                    }
                    num++;
                    Divder divder5 = new Divder(MyApplication.getContext(), linearLayout);
                    String title5 = column.get("columnTitle");
                    String unique5 = column.get("columnName");
                    String required5 = column.get("required");
                    boolean isrequired5 = false;
                    if (required5 != null && !required5.equals("") && required5.equals("1")) {
                        if (required5.equals("1")) {
                            isrequired5 = true;
                        }
                    }
                    String content5 = Utils.valueOf(infomap.get(unique5));
                    // The owner is shown read-only and registered in no map, so it has no callback
                    // and setScrollview cannot scroll to it. submit also removes "owner" and
                    // "ownerType" from formData.
                    Text_custom wenbe5 = new Text_custom(this, linearLayout, title5, content5, -1, false, false, unique5, false, true, isrequired5, "#333333");

                    break;
                case "附件":
                    if (column.containsKey("isHide") && column.get("isHide").equals("0")) {
                        continue;
                    }
                    num++;
                    Divder divder6 = new Divder(MyApplication.getContext(), linearLayout);
                    String title6 = column.get("columnTitle");
                    String unique6 = column.get("columnName");
                    String required6 = column.get("required");
                    boolean isrequired6 = false;
                    if (required6 != null && !required6.equals("") && required6.equals("1")) {
                        if (required6.equals("1")) {
                            isrequired6 = true;
                        }
                    }
                    List<WorkFIle> files = new ArrayList<>();
                    String filescontent = "";
                    String conent6 = JsonUtil.objectToString(infomap.get(unique6));//字段
                    // Two stored shapes are accepted: a bare JSON array of file objects, or an
                    // object whose "files" key holds that array. Only the second shape fills
                    // filescontent, so the layout receives an empty string for the bare-array
                    // form.
                    if (!conent6.contains("files")) {
                        try {
                            JSONArray jsonArray = new JSONArray(conent6);
                            files = new ArrayList<>();
                            for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                                WorkFIle fIle1 = JsonUtil.parser(jsonArray.get(i2).toString(), WorkFIle.class);
                                files.add(fIle1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    } else {
                        if (conent6 != null) {
                            try {
                                JSONObject jsonObject7 = new JSONObject(conent6);
                                filescontent = jsonObject7.get("files").toString();
                                JSONArray jsonArray = new JSONArray(filescontent.toString());
                                files = new ArrayList<>();
                                for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                                    WorkFIle fIle1 = JsonUtil.parser(jsonArray.get(i2).toString(), WorkFIle.class);
                                    files.add(fIle1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    EnclosureLayout enclosureLayout = new EnclosureLayout(activity, linearLayout, layoutInflater, editable, filescontent, title6, unique6, null, files, false);
                    enclosureLayout.setVis(isrequired6);
                    enclosureLayoutHashMap.put(unique6, enclosureLayout);
                    break;
                case "级联":
                    if (column.containsKey("isHide") && column.get("isHide").equals("0")) {
                        continue;
                    }
                    num++;
                    Divder divder7 = new Divder(MyApplication.getContext(), linearLayout);
                    String title7 = column.get("columnTitle");
                    String unique7 = column.get("columnName");
                    String required7 = column.get("required");
                    boolean isrequired7 = false;
                    if (required7 != null && !required7.equals("") && required7.equals("1")) {
                        if (required7.equals("1")) {
                            isrequired7 = true;
                        }
                    }
                    String coentent7 = "";
                    StringBuffer datastring = new StringBuffer();
                    // The stored value is a JSON array of objects, and their "opt" values are
                    // joined with "-" for display. For example, [{"opt":"A"},{"opt":"B"}] shows
                    // "A-B". An empty array passes "" as the raw value. A value that is not a JSON
                    // array is passed through raw, with whatever text was built before the
                    // failure.
                    String co = JsonUtil.objectToString(infomap.get(unique7));
                    if (co != null) {
                        try {
                            JSONArray jsonArray7 = new JSONArray(co);
                            if (jsonArray7.length() != 0) {
                                coentent7 = co;
                            }
                            for (int k = 0; k < jsonArray7.length(); k++) {
                                JSONObject jsonObject72 = new JSONObject(jsonArray7.get(k).toString());
                                datastring.append(jsonObject72.get("opt").toString());
                                if (k != jsonArray7.length() - 1) {
                                    datastring.append("-");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            coentent7 = co;
                        }
                    } else {
                        coentent7 = co;
                    }
                    String ops = column.get("options");
                    Cascade cascade = new Cascade(activity, linearLayout, coentent7, "#333333", layoutInflater, null, editable, isrequired7, title7, ops, datastring.toString(), coentent7, unique7, "");
                    cascadeMap.put(unique7, cascade);

                    break;
                // A regular-expression column only counts toward num; no widget is created for it.
                case "正则表达式":
                    num++;
                    break;

            }
        }

    }


    /**
     * Dispatches on request code: 80 dropdown choice, 200 attachment list, 70 advanced checkbox,
     * 150 cascade, 402 picked images, 403 camera photo (result 11) or video (result 12), 8 a file
     * from the system picker, and REQUEST_CODE_SCAN_ONE a scan result. Branches are tested in
     * order, so the scan branch, whose code is 1, is reached only when no earlier branch matched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 80 && resultCode == Activity.RESULT_OK) {
            String next = data.getStringExtra("id");
            String stringExtra2 = data.getStringExtra("name");
            String uniqueid = data.getStringExtra("Unique");

            infomap.put(uniqueid, next);
            formData.put(uniqueid, next);

            // The returned "Unique" must name a dropdown created in createLayout, or the lookup
            // yields null.
            Work_xiala work_xiala2 = xialaliebiao.get(uniqueid);
            work_xiala2.setText(stringExtra2);
        } else if (requestCode == 200 && data != null) {
            // This branch checks no resultCode, only that data is non-null.
            List<WorkFIle> fIles = (List<WorkFIle>) data.getSerializableExtra("info");
            String column = data.getStringExtra("name");
            infomap.put(column, JsonUtil.objectToString(fIles));//设置字段
            formData.put(column, fIles);
            enclosureLayoutHashMap.get(column).setformlayout(JsonUtil.objectToString(fIles));
            EnclosureLayout enclosureLayout = enclosureLayoutHashMap.get(column);
            enclosureLayout.refRecycle(fIles);


        } else if (requestCode == 70 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> contentk = data.getStringArrayListExtra("value");
            String column = data.getStringExtra("string");
            String advanc = data.getStringExtra("advancedname");
            // The selected keys are keyed by the returned "advancedname" extra, which must match
            // an advanced checkbox's column name; the "string" extra is only the display text.
            infomap.put(advanc, contentk);
            formData.put(advanc, contentk);
            AdvancedCheckbox advancedCheckbox = AdvancedCheckboxMap.get(advanc);
            advancedCheckbox.setTextname(column, contentk);

        } else if (requestCode == 150 && resultCode == Activity.RESULT_OK) {
            SerializableList serializableList = (SerializableList) data.getSerializableExtra("info");
            String no = data.getStringExtra("name");
            String text = data.getStringExtra("string");
            Cascade cascade = cascadeMap.get(no);
            cascade.setTextView(text);
            // infomap and formData hold the raw map from SerializableList, while the widget keeps
            // its JSON string form.
            Object map = serializableList.getMap();
            String nextstr = JsonUtil.objectToString(map);
            cascade.setString(nextstr);
            infomap.put(no, serializableList.getMap());
            formData.put(no, serializableList.getMap());

        } else if (requestCode == 402 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            // pathList is cleared on the main thread before the worker starts, and the worker
            // fills it. Upload only happens through message 100, sent after the loop ends, so a
            // second pick while a batch is still compressing would share the same list.
            pathList.clear();
            final List<MediaFile> pathLists = (List<MediaFile>) data.getSerializableExtra("ImageBeans");
            boolean original = data.getBooleanExtra("original", false);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.yasuotupian), null, null, false, null);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < pathLists.size(); i++) {

                        File sdDir;
                        // Files that Utils.imgLocation accepts are uploaded from their own path.
                        // Others are decoded, at full size when "original" was chosen or scaled to
                        // fit 1200 by 1200 otherwise, then watermarked and saved as <current
                        // millis>.jpg at JPEG quality 95. A file that fails to decode or save is
                        // left out of the upload.
                        boolean flag = Utils.imgLocation(pathLists.get(i).getPath());
                        // Millisecond file names could collide if two images were saved within the
                        // same millisecond; the second would overwrite the first.
                        String utc = System.currentTimeMillis() + ".jpg";
                        if (flag) {
                            pathList.add(pathLists.get(i).getPath());
                        } else {
                            Bitmap sourceImg;
                            if (original) {
                                sourceImg = BitmapFactory.decodeFile(pathLists.get(i).getPath());
                            } else {
                                sourceImg = ImageUtil.ratio(pathLists.get(i).getPath(), 1200f, 1200f);
                            }
                            if (sourceImg != null) {
                                Bitmap bitmap = sourceImg;
                                bitmap = ImageUtilpint.drawTextToRightBottom(activity, bitmap, MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
                                sdDir = new File(SDPATH);
                                if (!sdDir.exists()) {
                                    sdDir.mkdir();
                                }
                                try {
                                    FileOutputStream out = new FileOutputStream(new File(SDPATH, utc));
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                                    out.flush();
                                    out.close();
                                    pathList.add(SDPATH + "/" + utc);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                //画完之后回收
                                bitmap.recycle();
                            }
                        }
                    }
                    handler.sendEmptyMessage(100);
                }
            }).start();

        } else if (resultCode == 11 && requestCode == 403) {

            String val = data.getStringExtra("imagePath");
            Bitmap bitmap = BitmapFactory.decodeFile(val);

            // A camera photo gets three watermark lines stacked at the bottom right: capture time,
            // MyApplication.ADDRESS and MyApplication.LogandLat. It is then saved at quality 90
            // under its original file name and uploaded through WorkImagLog.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String cl = sdf.format(new Date(System.currentTimeMillis()));
            Bitmap retimgeimage = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, cl, 15, Color.WHITE, 5, 25);
            String a = MyApplication.ADDRESS;
            Bitmap bitazdar = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), retimgeimage, a, 15, Color.WHITE, 5, 15);
            Bitmap bitmadarllong = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitazdar, MyApplication.LogandLat, 15, Color.WHITE, 5, 5);
            String[] strings = val.split("/");

            String filename = strings[strings.length - 1];

            String path = com.example.administrator.bangya.im.utils.ImageUtil.saveBitmap2file(bitmadarllong, filename, 90);
            File file = new File(path);
            String fileSize = FileUtil.FormetFileSize(file.length());
            System.out.println("fileSize:" + fileSize);
            // The ImageItem built here is not passed on; only the saved file goes to the upload
            // dialog.
            ImageItem item = new ImageItem();
            item.setBitmap(bitmadarllong);

            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong), file, filename, false, null);


        } else if (resultCode == 12 && requestCode == 403) {
            String valueList = data.getStringExtra("videoPath");
            String[] strings = valueList.split("/");
            String filename = strings[strings.length - 1];
            File file = new File(valueList);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.shipinshangchuanzhong), file, filename, false, null);

            //上传视频
        } else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // A resolved path is sent to one of three uploads: an image or video (Utils.imgvido),
            // split further by Utils.imgLocation, or another supported file (Utils.isfile).
            // Anything else, or an unresolvable URI, only shows a toast.
            String name = Utils.getFilePathForN(MyApplication.getContext(), uri);
            if (name == null) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wuxiaowenjian));
                return;
            }
            if (Utils.imgvido(name)) {
                if (Utils.imgLocation(name)) {
                    workImagLog.pushVideo(name);
                } else {
                    workImagLog.pushImage(name, false);
                }
            } else if (Utils.isfile(name)) {
                workImagLog.pushfile(name);
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.buzhichiwenjian));

            }
        } else if (requestCode == REQUEST_CODE_SCAN_ONE && data != null) {
            // The scanned text goes into the text field named by MainActivity.field_name, and only
            // when MainActivity.Tcctype is 4; otherwise the scan result is dropped.
            Object obj1 = data.getParcelableExtra("SCAN_RESULT");
            if (null != obj1) {
                HmsScan obj = (HmsScan) obj1;
                String cardnumber = obj.originalValue;

                if (MainActivity.Tcctype == 4) {
                    Text_custom custom = wenbenmap.get(MainActivity.field_name);
                    if (custom != null) {
                        custom.setEditText(cardnumber);
                    }
                }

            }

        }
    }

    /**
     * 计算字段相加
     */
    public void jisuan(final String title, final String next) {
        // Recomputes every calculated field. The outer loop repeats the full pass once per
        // calculated field, so a formula that uses another calculated field can pick up the result
        // stored in formData by an earlier pass. For example, with c = {{a}}+{{b}} and d =
        // {{c}}*2, both are up to date after two passes. The title and next arguments are used
        // only to tag message 13.
        Map<String, String> map = calculationinfo;
        for (int i = 0; i < map.size(); i++) {
            Set<String> key = map.keySet();
            for (String t : key) {

                String contents = map.get(t);
                System.out.println(contents);
                // A missing expression ends the whole recalculation, not just this field.
                if (contents == null) {


                    return;
                }
                // 创建一个正则表达式的Pattern对象
                Pattern pattern = Pattern.compile("\\{\\{([^}]*)\\}\\}");
// 在输入字符串上应用该模式，并创建一个Matcher对象
                Matcher matcher = pattern.matcher(contents);
                boolean isfinish = true;//是否所有字段都已经拿到数字结果
// 活动下一个，再重复查找
                while (matcher.find()) {

                    // Each {{name}} placeholder is resolved from formData, and an empty value
                    // counts as 0. The placeholder is substituted only when the value passes
                    // isNumeric and the name is registered in jisuanok; otherwise the field keeps
                    // its previous result. For example, "{{a}}*{{b}}" with a = "3" and b = ""
                    // becomes "3*0".
                    String matcherstring = matcher.group().replace("{{", "").replace("}}", "");

                    String c = Utils.valueOf1(formData.get(matcherstring));
                    if (c.equals("")) {
                        c = "0";
                    }
                    if (c == null || c.equals("") || !isNumeric(c) || !jisuanok.containsKey(matcherstring)) {
                        if (next.equals(matcherstring) && !c.equals("")) {
                            Message message = new Message();
                            message.what = 13;
                            Bundle bundle = new Bundle();
                            bundle.putString("title", title);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                        isfinish = false;
                    } else {
                        contents = contents.replace("{{" + matcherstring + "}}", c);
                    }

                }
                if (isfinish) {
                    try {
                        String d = contents;
                        // A result that is already a plain number, such as "{{a}}" becoming "5",
                        // is stored unchanged. Otherwise Calculator.conversion evaluates the
                        // expression and the result is formatted to two decimals, so "1.5+2"
                        // becomes "3.50". The format uses the default locale, so the decimal
                        // separator follows the device locale.
                        if (!isNumeric(contents)) {
                            double b = Calculator.conversion(contents);
                            d = String.format("%.2f", b);
                        }
                        formData.put(t, d);
                        // Hidden calculated fields have no widget, so only formData receives their
                        // result.
                        Text_custom custom = Calculations.get(t);
                        if (custom != null) {
                            custom.setText(d);
                        }
                    } catch (IllegalArgumentException e) {
                        handler.sendEmptyMessage(14);
                    }

                }
            }
        }

    }

    /**
     * Returns the column name of the first required field with an empty formData value, or "" when
     * all are filled. Only columns whose isHide value is exactly "1" are checked, so columns
     * without the key are never treated as required. A checked column must have a non-null
     * required value.
     */
    public String required() {
        for (int i = 0; i < listmap.size(); i++) {
            Map<String, String> column = listmap.get(i);

            String requiredFlag = column.get("required");
            if (column.containsKey("isHide") && column.get("isHide").equals("1")) {


                if (requiredFlag.equals("1")) {
                    String str = Utils.valueOf1(formData.get(column.get("columnName")));
                    if (str.equals("")) {

                        return column.get("columnName");

                    }
                }
            }
        }
        return "";
    }

    /**
     * When the caller's "enable" flag for this column is false, submission is refused with a
     * toast. Otherwise the owner fields are dropped and ticket_id is set from rowId. Success is
     * shown at once, and one second later message 6 posts formData and closes the screen.
     * tintDialog must run before the digimage, digpro and t2 calls, because it is what assigns
     * those views.
     */
    public void submit() {
        if (!assetAttribute.get(columnId).get("enable")) {
            Utils.showShortToast(MyApplication.getContext(), "不可添加");
        } else {
            tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
            formData.remove("owner");
            formData.remove("ownerType");
            formData.put("ticket_id", rowId);
            digimage.setVisibility(View.VISIBLE);
            digpro.setVisibility(View.GONE);
            digimage.setImageResource(R.mipmap.chenggong);
            t2.setText(MyApplication.getContext().getString(R.string.tijiaochenggong));
            m_handler.sendEmptyMessageDelayed(6, 1000);
        }
    }

    /**
     * Accepts unsigned decimal digits with at most one dot that is not the first character. The
     * empty string matches [0-9]* and counts as numeric, which is why callers test for ""
     * separately. A trailing "0" is appended so that "3." splits into two parts and passes, while
     * "1.2.3" and ".5" are rejected. A sign, as in "-1", fails.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        if (str.indexOf(".") > 0) {//判断是否有小数点
            str = str + "0";
            if (str.indexOf(".") == str.lastIndexOf(".") && str.split("\\.").length == 2) { //判断是否只有一个小数点
                return pattern.matcher(str.replace(".", "")).matches();
            } else {
                return false;
            }
        } else {
            return pattern.matcher(str).matches();
        }
    }


    /**
     * Drives the progress dialog: 1 closes it; 2 returns formData and position to the caller and
     * finishes; 3 and 5 show a failure text and close after a second; 4 shows success, notifies
     * listeners with a WORKZICHANTONGHZI event for advancedname and then sends 2; 6 posts a
     * ZichanAddEvent carrying formData and finishes.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (dialog != null && msg.what == 1) {
                dialog.dismiss();

            } else if (msg.what == 2) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", (Serializable) formData);
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (msg.what == 3) {

                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                t2.setText(MyApplication.getContext().getString(R.string.network_anomalies));
                m_handler.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 4) {

                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                digimage.setImageResource(R.mipmap.chenggong);
                t2.setText("添加成功");
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.WORKZICHANTONGHZI);
                noticenworkorder.setColumnName(advancedname);
                EventBus.getDefault().post(noticenworkorder);
                m_handler.sendEmptyMessageDelayed(2, 1000);


            } else if (msg.what == 5) {

                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                t2.setText(msg.getData().getString("string"));
                m_handler.sendEmptyMessageDelayed(1, 1000);

            } else if (msg.what == 6) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Listeners receive the formData map itself, with type 3.
                ZichanAddEvent event = new ZichanAddEvent();
                event.addinfo = formData;
                event.type = 3;
                EventBus.getDefault().post(event);
                finish();
            }
            return false;
        }
    });

    /**
     * Shows a modal progress dialog 53% of the screen width that neither back nor an outside tap
     * can dismiss, and captures its icon, spinner and text views for m_handler to update.
     */
    private void tintDialog(String message) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(this)
                .setView(inflate)
                .show();
        Window window = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = (int) (d.getWidth() * 0.53);
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = inflate.findViewById(R.id.text2);
        digimage = inflate.findViewById(R.id.imageto);
        digpro = inflate.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(message);

    }

    /**
     * Builds the single date picker shared by all date fields; the selectable range starts at the
     * date parsed from timeToNo and ends at the fixed end date, and the initial selection is
     * today.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        String timeToNo = "2000-12-12 00:00:00";
        String[] parts = timeToNo.split("\\-");
        // The string is split on "-". The month is reduced by one because Calendar months count
        // from 0, and the day is the first two characters of the third part, dropping the time.
        // The end date's month 11 is December for the same reason.
        int yearo = Integer.parseInt(parts[0]);
        int montho = Integer.parseInt(parts[1]) - 1;
        String dayo = parts[2].substring(0, 2);
        startDate.set(yearo, montho, Integer.parseInt(dayo));
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 28);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the date widget whose key equals timetags is updated, and the value is
                // written as yyyy-MM-dd to the widget, infomap and formData.
                Set<String> mapset = dates.keySet();
                for (String string : mapset) {
                    if (timetags.equals(string)) {
                        DateSelected dateSelected = dates.get(string);
                        dateSelected.setText(getTime(date));
                        infomap.put(timetags, getTime(date));
                        formData.put(timetags, getTime(date));
                    }

                }

            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel(MyApplication.getContext().getString(R.string.pickerview_year), MyApplication.getContext().getString(R.string.pickerview_month), MyApplication.getContext().getString(R.string.pickerview_day), "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Keeps attachment fields in step with other screens: IMAGEDELETE removes a file from the
     * named column, WORKCOMNAME remembers which column a later WORKFUJIANIMAGE should add to, and
     * events flagged isWrok are ignored for both of those.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder event) {

        int type = event.getType();
        if (type == Noticenworkorder.IMAGEDELETE) {
            if (enclosureLayoutHashMap.get(event.getColumnName()) == null) {
                return;
            }
            // The layout returns the remaining list, which is then stored both as the list in
            // formData and as a JSON string in infomap and the layout.
            List<WorkFIle> list = enclosureLayoutHashMap.get(event.getColumnName()).remvoe(event.getWorkFIle());
            formData.put(event.getColumnName(), list);
            formData.put(event.getColumnName(), list);
            infomap.put(event.getColumnName(), JsonUtil.objectToString(list));
            enclosureLayoutHashMap.get(event.getColumnName()).setformlayout(JsonUtil.objectToString(list));
        } else if (type == Noticenworkorder.WORKFUJIANIMAGE) {
            if (!event.isWrok()) {
                List<WorkFIle> list1 = event.getWorkFIleList();
                // Assumes a WORKCOMNAME event has already set FuJianColumnName to an attachment
                // column on this screen.
                List<WorkFIle> list = enclosureLayoutHashMap.get(FuJianColumnName).add(list1, event.isFile());
                infomap.put(FuJianColumnName, JsonUtil.objectToString(list));
                formData.put(FuJianColumnName, list);
            }
        } else if (type == Noticenworkorder.WORKCOMNAME) {
            if (!event.isWrok()) {
                FuJianColumnName = event.getColumnName();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The keyboard popup is dismissed before the window goes away.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ActivityColleror2.removeActivitymain(this);
    }

    /**
     * 强制帮助方法隐藏键盘
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                if (hideInputMethod(AssetAdditionDetails.this, v)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Compares the touch position with the focused EditText's bounds in window coordinates. The
     * inequalities are strict, so a touch exactly on an edge counts as outside. Any other focused
     * view, or none, returns false.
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

    @Override
    public void onResume() {
        super.onResume();
        // Each attachment layout is refreshed on every resume, including the return from a picker.
        Collection<EnclosureLayout> enclosureLayouts = enclosureLayoutHashMap.values();
        for (EnclosureLayout enclosure : enclosureLayouts) {
            enclosure.ref();

        }
    }

    /**
     * Replaces any open popup with a new one sitting above the keyboard; the navigation bar height
     * is added to the keyboard height so the popup clears both.
     */
    @Override
    public void keyBoardShow(int height) {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        int po = Utils.getNavigationBarHeight(this);


        showPopWindow(height + po);
    }

    @Override
    public void keyBoardHide(int height) {
        if (window != null) {
            window.dismiss();
        }
    }

    public void showPopWindow(int height) {
        View view = LayoutInflater.from(this).inflate(R.layout.keybutpop, null);
        View view1 = view.findViewById(R.id.saoyisao);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-focusable popup leaves focus and the keyboard with the EditText being typed in.
        window.setFocusable(false);
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setOutsideTouchable(false);
        window.showAtLocation(view, Gravity.BOTTOM, 0, height);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideInput(AssetAdditionDetails.this);
                // The scan result is later written into the text field named by
                // MainActivity.field_name, not necessarily the one that was focused.
                uestPermission(CAMERA_REQ_CODE, REQUEST_CODE_SCAN_ONE);
                window.dismiss();
            }
        });
    }

    /**
     * On API 23 and above, the camera and storage permissions are requested and the scan starts in
     * onRequestPermissionsResult. Below that, the scan starts at once with the fixed
     * REQUEST_CODE_SCAN_ONE.
     */
    private void uestPermission(int requestcode, int requestforcode) {
        //Android6.0以上需要动态获取相机权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(permissions, requestcode);
        } else {
            ScanUtil.startScan(this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both permissions must be granted, in the order they were requested, and the request code
        // must be CAMERA_REQ_CODE; any other outcome starts nothing and shows nothing.
        if (permissions == null || grantResults == null || grantResults.length < 2) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && requestCode == CAMERA_REQ_CODE) {
            ScanUtil.startScan(this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sele:
                // A missing required field blocks submission and scrolls to that field instead.
                String scid = required();
                if (scid.equals("")) {
                    submit();
                } else {
                    setScrollview(wimdowheight, scid);

                }
                break;
            case R.id.goback:
                finish();

        }

    }

    /**
     * Finds the widget for a column name by checking the maps in a fixed order, and the first
     * match wins. Calculated fields, owner and verification-code fields are in none of the maps,
     * so nothing scrolls for them. The widget's top is offset by 150 px on displays under 2000 px
     * high, and by 13.2% of the height otherwise; for example, a height of 2400 gives an offset of
     * 316.
     */
    public void setScrollview(int wimdowheight, String string) {

        Work_xiala xiala = xialaliebiao.get(string);
        if (xiala != null) {
            int scolleheight = xiala.getTop();
            int distance = (int) (wimdowheight * 0.132);
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0, scolleheight - 150);
            } else {
                scrollview.smoothScrollTo(0, scolleheight - distance);
            }
            return;
        }
        Text_custom text_custom = wenbenmap.get(string);
        if (text_custom != null) {
            int scolleheight = text_custom.getTop();
            int distance = (int) (wimdowheight * 0.132);
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0, scolleheight - 150);
            } else {
                scrollview.smoothScrollTo(0, scolleheight - distance);
            }
            return;
        }
        Checkbox checkbox = Checkboxmap.get(string);
        if (checkbox != null) {
            int scolleheight = checkbox.getTop();
            int distance = (int) (wimdowheight * 0.132);
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0, scolleheight - 150);
            } else {
                scrollview.smoothScrollTo(0, scolleheight - distance);
            }

            return;
        }
        DateSelected dateSelected = dates.get(string);
        if (dateSelected != null) {
            int scolleheight = dateSelected.getTop();
            int distance = (int) (wimdowheight * 0.132);
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0, scolleheight - 150);
            } else {
                scrollview.smoothScrollTo(0, scolleheight - distance);
            }

            return;
        }
        AdvancedCheckbox advancedCheckbox = AdvancedCheckboxMap.get(string);
        if (advancedCheckbox != null) {
            int scolleheight = advancedCheckbox.getTop();
            int distance = (int) (wimdowheight * 0.132);
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0, scolleheight - 150);
            } else {
                scrollview.smoothScrollTo(0, scolleheight - distance);
            }


            return;
        }
        Cascade cascade = cascadeMap.get(string);
        if (cascade != null) {
            int scolleheight = cascade.getTop();
            int distance = (int) (wimdowheight * 0.132);
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0, scolleheight - 150);
            } else {
                scrollview.smoothScrollTo(0, scolleheight - distance);
            }


            return;
        }
        WuXingCustom wuXingCustom = wuXingCustomHashMap.get(string);
        if (wuXingCustom != null) {
            int scolleheight = wuXingCustom.getTop();
            int distance = (int) (wimdowheight * 0.132);
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0, scolleheight - 150);
            } else {
                scrollview.smoothScrollTo(0, scolleheight - distance);
            }


            return;
        }
        EnclosureLayout enclosureLayout = enclosureLayoutHashMap.get(string);
        if (enclosureLayout != null) {
            int scolleheight = enclosureLayout.getTop();
            int distance = (int) (wimdowheight * 0.132);
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0, scolleheight - 150);
            } else {
                scrollview.smoothScrollTo(0, scolleheight - distance);
            }


            return;
        }


    }
}
