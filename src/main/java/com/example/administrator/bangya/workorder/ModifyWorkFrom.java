/*
 * Displays an editable work-order form rebuilt from field descriptors passed in the launching
 * Intent, and returns the edited values to the caller. onCreate reads the descriptors (listmap)
 * and current values (frominfo), prepares the shared date picker, then createLayout adds one
 * widget per descriptor and registers it by column name in a per-type map. Widget callbacks,
 * activity results (pickers, camera, file chooser, scanner, location) and EventBus attachment
 * events all write into frominfo and find their widget through those maps. An attachment upload
 * relies on a WORKCOMNAME event naming the target column arriving before the WORKFUJIANIMAGE event
 * that carries the uploaded files. The submit button checks required fields with required() and,
 * if none is empty, finishes with frominfo, position and columnName in the result bundle.
 */
package com.example.administrator.bangya.workorder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Divder1;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FileUtil;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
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
import java.math.BigDecimal;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form-editing activity; it listens for soft-keyboard changes so that a popup with a scan button
 * can sit just above the keyboard while it is open.
 */
public class ModifyWorkFrom extends BaseActivity implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    @BindView(R.id.goback)
    RelativeLayout goback;
    @BindView(R.id.title1)
    RelativeLayout title1;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.workorderlayout)
    LinearLayout linearLayout;
    @BindView(R.id.but)
    Button but;
    /**
     * Edit mode flag from the Intent; when false the submit button is hidden and edt is false for
     * every field, so all widgets are built read-only.
     */
    private boolean isread;
    /**
     * Passed by the scan button as the second argument of uestPermission.
     */
    public static final int DECODE = 1;
    /**
     * Row index supplied by the caller, returned unchanged in the result bundle; defaults to 0
     * when the extra is absent.
     */
    private int position;
    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    /**
     * Only its nullness matters here: any non-null payStart extra turns on automatic recomputation
     * of the product sum in the decimal and number callbacks.
     */
    private String paystart;
    /**
     * Caller-supplied column name, returned unchanged in the result bundle on submit.
     */
    private String columnName;

    /**
     * One picker shared by every date field; which field receives the chosen date is decided by
     * timetags at selection time.
     */
    private TimePickerView pvTime;
    /**
     * Field descriptors in display order; createLayout reads the keys columnType, columnTitle,
     * columnName, required, readOnly, options, extraData, defaultValue and isHide. Replaced by the
     * Intent extra in onCreate.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Current form values keyed by columnName; every widget callback and result handler writes
     * here, and the whole map is returned on submit. Values are strings for most fields but lists
     * of WorkFIle for attachment fields.
     */
    public Map<String, Object> frominfo = new HashMap<>();
    /**
     * Drop-down widgets by column name, so the result of request 80 can set the chosen label on
     * the right widget.
     */
    Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    /**
     * Date widgets by column name; onTimeSelect scans this map for the field named by timetags.
     */
    Map<String, Drop_down_custom> dates = new HashMap<>();
    /**
     * Text-like widgets (text, multi-line, decimal, number) by column name, used by the sum
     * recomputation and by the scan result to write into a specific field.
     */
    Map<String, Text_custom> textType = new HashMap<>();
    /**
     * Attachment widgets by column name, used by request 200, by the delete and upload events, and
     * refreshed in onResume.
     */
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    /**
     * Location widgets by column name, updated from the result of request 60.
     */
    private Map<String, LocationMap> locationMapMap = new HashMap<>();
    /**
     * The four product_* fields hold column names, not values: the name of the last field whose
     * name contains that substring. They are used as keys into frominfo and textType when the sum
     * is recomputed.
     */
    public String product_price;
    public String product_num;
    public String product_sum;
    public String product_name;
    /**
     * Column name of the date field that last opened the picker; set before pvTime.show() so
     * onTimeSelect knows where to write.
     */
    private String timetags;
    /**
     * Directory under external storage where re-encoded album images are written before upload.
     */
    public String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";

    /**
     * Request code given to the HMS scanner; a result with requestCode 1 and non-null data is
     * treated as a scan.
     */
    private static final int REQUEST_CODE_SCAN_ONE = 1;

    /**
     * Keyboard-attached popup holding the scan button; a new one is built on every keyboard show
     * and dismissed on hide and in onDestroy.
     */
    private PopupWindow window;
    /**
     * Upload paths for the current album selection; cleared on the main thread, filled by the
     * compression thread, then read by the handler when message 100 arrives.
     */
    List<String> pathList = new ArrayList<>();
    /**
     * Shows progress dialogs and performs image, video and file uploads; created in onCreate with
     * this activity as its context.
     */
    private WorkImagLog workImagLog;
    /**
     * Built on the thread that constructs the activity, so message 100 from the compression thread
     * runs the upload back on that thread. Returning false leaves the message to the Handler's own
     * handleMessage as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {
                workImagLog.shangchuan(pathList, false);
            }
            return false;
        }
    });

    /**
     * Left empty; all view setup happens in onCreate and createLayout.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Status-bar styling is applied before super.onCreate and before the content view is set.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_modify_work_from);
        // Binds the @BindView fields; every use of goback, but, statusBar or linearLayout depends
        // on this having run.
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        // Subscribes onReceiveMessage to Noticenworkorder events; balanced by unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        // The form values arrive as Serializable extras and replace the empty defaults of listmap
        // and frominfo.
        position = getIntent().getIntExtra("position", 0);
        listmap = (List) getIntent().getSerializableExtra("listmap");
        frominfo = (Map) getIntent().getSerializableExtra("infomap");
        paystart = getIntent().getStringExtra("payStart");
        isread = getIntent().getBooleanExtra("isread", false);
        columnName = getIntent().getStringExtra("columnName");
        // Created before the form so attachment widgets and result handlers can use it
        // immediately.
        workImagLog = new WorkImagLog(this, false);
        // Registers this activity for keyBoardShow/keyBoardHide, which drive the scan popup.
        SoftKeyBoardListener.setListener(ModifyWorkFrom.this, this);
        // Outside edit mode the form is view-only, so submitting is not offered.
        if (!isread) {
            but.setVisibility(View.GONE);
        }
        // The shared date picker is built first so any date field tapped after createLayout can
        // show it.
        initTimePicker();
        createLayout();
    }

    /**
     * Attachment column targeted by the upload in progress; set by a WORKCOMNAME event and read
     * when the matching WORKFUJIANIMAGE event delivers the uploaded files.
     */
    private String FuJianColumnName;

    /**
     * Rebuilds the form from listmap in order: for each supported columnType it adds a divider and
     * a widget seeded from frominfo, wires the widget's callback back into frominfo, and registers
     * it in the matching map.
     */
    private void createLayout() {
        // Clears previous widgets so a rebuild does not append a second copy of the form.
        linearLayout.removeAllViews();
        // Fields handled so far; only the drop-down case reads it, to skip the divider above a
        // drop-down that comes first. Example: a form starting with a drop-down sees count 0 and
        // gets no divider above it.
        int count = 0;
        for (int i = 0; i < listmap.size(); i++) {
            Map<String, String> m = listmap.get(i);
            String readOnly = m.get("readOnly");
            // A field is editable only in edit mode and when its readOnly is exactly "0"; for
            // example isread true with readOnly "1" gives a read-only widget.
            boolean edt = isread && readOnly.equals("0");
            String type = m.get("columnType");
            switch (type) {
                // Single-line text field; its value is written to frominfo on every change
                // reported by the widget.
                case "文本":
                    new Divder(ModifyWorkFrom.this, linearLayout);
                    String columnTitle1 = m.get("columnTitle");
                    final String columnName1 = m.get("columnName");
                    String required = m.get("required");
                    // Remembers this field's column name as product_name; nothing in this class
                    // reads it afterwards.
                    if (columnName1.contains("product_name")) {
                        product_name = columnName1;
                    }
                    // A field is mandatory only when required is "1"; a missing required leaves it
                    // optional.
                    boolean isMust = false;
                    if (required != null && required.equals("1")) {
                        if (required.equals("1")) {
                            isMust = true;
                        }
                    }
                    // Utils.valueOf turns the stored object into the display string handed to the
                    // widget.
                    String value = Utils.valueOf(frominfo.get(columnName1));
                    Text_custom text_custom = new Text_custom(ModifyWorkFrom.this, linearLayout, columnTitle1, value, -1, false, false, columnName1, edt, true, isMust, "#333333");
                    // Type 4 is the same number the scan-result branch compares
                    // MainActivity.Tcctype with before writing into a text field.
                    text_custom.setType(4);
                    // Registered by column name so the scan result and the sum recomputation can
                    // reach this widget.
                    textType.put(columnName1, text_custom);
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String text) {
                            frominfo.put(tag, text);
                        }
                    });
                    break;
//                    多行文本
                case "多行文本":
                    new Divder(ModifyWorkFrom.this, linearLayout);
                    String columnTitle11 = m.get("columnTitle");
                    final String columnName11 = m.get("columnName");
                    String required1 = m.get("required");

                    boolean isMust1 = false;
                    if (required1 != null && required1.equals("1")) {
                        if (required1.equals("1")) {
                            isMust1 = true;
                        }
                    }
                    String value1 = Utils.valueOf(frominfo.get(columnName11));
                    Text_custom text_custom1 = new Text_custom(ModifyWorkFrom.this, linearLayout, columnTitle11, value1, 1, false, false, columnName11, edt, true, isMust1, "#333333");
                    text_custom1.setType(4);
                    textType.put(columnName11, text_custom1);
                    text_custom1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String text) {
                            frominfo.put(tag, text);
                        }
                    });
                    break;
                // Decimal field; differs from plain text by the true in the seventh argument, and
                // it records the product price, quantity and sum column names used for the
                // automatic total.
                case "小数":
                    new Divder(ModifyWorkFrom.this, linearLayout);
                    String columnTitle2 = m.get("columnTitle");
                    final String columnName2 = m.get("columnName");
                    String required2 = m.get("required");
                    // The quantity match is checked on its own, while price and sum are exclusive:
                    // a name containing both product_price and product_sum is taken as the price.
                    if (columnName2.contains("product_num")) {
                        product_num = columnName2;
                    }
                    if (columnName2.contains("product_price")) {
                        product_price = columnName2;
                    } else if (columnName2.contains("product_sum")) {
                        product_sum = columnName2;
                    }
                    boolean isMust2 = false;
                    if (required2 != null && required2.equals("1")) {
                        if (required2.equals("1")) {
                            isMust2 = true;
                        }
                    }
                    String value2 = Utils.valueOf(frominfo.get(columnName2));
                    Text_custom text_custom2 = new Text_custom(ModifyWorkFrom.this, linearLayout, columnTitle2, value2, -1, false, true, columnName2, edt, true, isMust2, "#333333");
                    text_custom2.setType(4);
                    textType.put(columnName2, text_custom2);
                    text_custom2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String text) {
                            frominfo.put(tag, text);
                            // Any decimal edit except the sum itself recomputes the sum, when
                            // payStart was given. Editing the sum therefore never overwrites it. A
                            // missing or empty price or quantity counts as 0.00, and so does a
                            // value that is not a plain decimal, such as a lone ".".
                            if (paystart != null && !tag.equals(product_sum)) {
                                BigDecimal bigDecimal;
                                if (frominfo.get(product_price) != null && !frominfo.get(product_price).equals("")) {
                                    bigDecimal = AddWorkFormInfo.parseAmount(frominfo.get(product_price));
                                } else {
                                    bigDecimal = new BigDecimal("0.00");
                                }
                                BigDecimal bigDecimal2;
                                if (frominfo.get(product_num) != null && !frominfo.get(product_num).equals("")) {
                                    bigDecimal2 = AddWorkFormInfo.parseAmount(frominfo.get(product_num));
                                } else {
                                    bigDecimal2 = new BigDecimal("0.00");
                                }
                                // Multiplies price by quantity and truncates to two places.
                                // Example: price "12.5" and quantity "3" give 37.5, stored and
                                // shown as "37.50"; price "2.999" and quantity "1" give "2.99",
                                // because ROUND_DOWN drops the extra digits.
                                BigDecimal bigDecimal3 = new BigDecimal(bigDecimal.multiply(bigDecimal2) + "");
                                frominfo.put(product_sum, bigDecimal3.setScale(2, BigDecimal.ROUND_DOWN) + "");
                                Text_custom text_custom = textType.get(product_sum);
                                // The form may have no sum field, in which case only frominfo
                                // receives the total.
                                if (text_custom != null) {
                                    text_custom.editText.setText(bigDecimal3.setScale(2, BigDecimal.ROUND_DOWN) + "");
                                }
                            }
                        }
                    });
                    break;
//                        数字
                case "数字":
                    new Divder(ModifyWorkFrom.this, linearLayout);
                    String columnTitleNumber = m.get("columnTitle");
                    final String columnNameNumber = m.get("columnName");
                    String requiredNumber = m.get("required");
                    if (columnNameNumber.contains("product_num")) {
                        product_num = columnNameNumber;
                    }
                    if (columnNameNumber.contains("product_price")) {
                        product_price = columnNameNumber;
                    } else if (columnNameNumber.contains("product_sum")) {
                        product_sum = columnNameNumber;
                    }
                    boolean isMustNumber = false;
                    if (requiredNumber != null && requiredNumber.equals("1")) {
                        if (requiredNumber.equals("1")) {
                            isMustNumber = true;
                        }
                    }
                    String valueNumber = Utils.valueOf(frominfo.get(columnNameNumber));
                    Text_custom text_customNumber = new Text_custom(ModifyWorkFrom.this, linearLayout, columnTitleNumber, valueNumber, -1, true, false, columnNameNumber, edt, true, isMustNumber, "#333333");
                    text_customNumber.setType(4);
                    textType.put(columnNameNumber, text_customNumber);
                    text_customNumber.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String text) {
                            frominfo.put(tag, text);
                            if (paystart != null && !tag.equals(product_sum)) {
                                BigDecimal bigDecimal;
                                if (frominfo.get(product_price) != null && !frominfo.get(product_price).equals("")) {
                                    bigDecimal = AddWorkFormInfo.parseAmount(frominfo.get(product_price));
                                } else {
                                    bigDecimal = new BigDecimal("0.00");
                                }
                                BigDecimal bigDecimal2;
                                if (frominfo.get(product_num) != null && !frominfo.get(product_num).equals("")) {
                                    bigDecimal2 = AddWorkFormInfo.parseAmount(frominfo.get(product_num));
                                } else {
                                    bigDecimal2 = new BigDecimal("0.00");
                                }
                                BigDecimal bigDecimal3 = new BigDecimal(bigDecimal.multiply(bigDecimal2) + "");
                                frominfo.put(product_sum, bigDecimal3.setScale(2, BigDecimal.ROUND_DOWN) + "");
                                Text_custom text_custom = textType.get(product_sum);
                                if (text_custom != null) {
                                    text_custom.editText.setText(bigDecimal3.setScale(2, BigDecimal.ROUND_DOWN) + "");
                                }
                            }
                        }
                    });
                    break;
                // Date field: tapping it records the column in timetags and opens the shared
                // picker; the value reaches frominfo only when a date is chosen in onTimeSelect.
                case "日期":
                    new Divder(ModifyWorkFrom.this, linearLayout);
                    String columnTitle3 = m.get("columnTitle");
                    final String columnName3 = m.get("columnName");
                    String required3 = m.get("required");

                    boolean isMust3 = false;
                    if (required3 != null && required3.equals("1")) {
                        if (required3.equals("1")) {
                            isMust3 = true;
                        }
                    }
                    String value3 = Utils.valueOf(frominfo.get(columnName3));
                    Drop_down_custom drop_down_custom = new Drop_down_custom(ModifyWorkFrom.this, linearLayout, columnTitle3, value3, columnName3, edt, false, isMust3, "#333333");
                    dates.put(columnName3, drop_down_custom);
                    drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String tag) {
                            timetags = tag;
                            pvTime.show();
                        }
                    });
                    break;
                // Drop-down field whose widget shows a label while frominfo stores the option key.
                case "下拉列表":
                    // The divider is skipped only when this drop-down is the first field handled.
                    if (count != 0) {
                        new Divder(ModifyWorkFrom.this, linearLayout);
                    }
                    String columnTitle4 = m.get("columnTitle");
                    final String columnName4 = m.get("columnName");
                    String required4 = m.get("required");
                    boolean isMust4 = false;
                    if (required4 != null && required4.equals("1")) {
                        if (required4.equals("1")) {
                            isMust4 = true;
                        }
                    }
                    // The options JSON maps key to label; it is inverted here into label to key,
                    // kept in JSON iteration order by LinkedHashMap. Two options with the same
                    // label collapse into one entry holding the later key.
                    Map<String, String> map4 = new LinkedHashMap<>();
                    String optionsJsonStr4 = m.get("options");
                    try {
                        JSONObject jsonObject4 = new JSONObject(optionsJsonStr4);
                        Iterator<String> iterator4 = jsonObject4.keys();
                        while (iterator4.hasNext()) {
                            String key4 = iterator4.next();
                            // Example: options {"a":"Red","b":"Blue"} give map4
                            // {"Red":"a","Blue":"b"}.
                            map4.put(jsonObject4.get(key4).toString(), key4);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String valuexiala4 = Utils.valueOf(frominfo.get(columnName4));
                    // Finds the label whose key equals the stored value; example stored "b" shows
                    // "Blue". With no match the label stays "", and if several labels share the
                    // key the last one wins.
                    String key = "";
                    for (String key3 : map4.keySet()) {
                        if (map4.get(key3).equals(valuexiala4)) {
                            key = key3;
                        }
                    }
                    // The request-80 result later writes the chosen id to frominfo and the name to
                    // this widget.
                    Work_xiala work_xiala4 = new Work_xiala(ModifyWorkFrom.this, linearLayout, columnTitle4, key + "", columnName4, edt, false, false, "#333333", optionsJsonStr4, null, "");
                    xialaliebiao.put(columnName4, work_xiala4);
                    break;
                // Checkbox: the stored value is normalized to "0" or "1" for display, and edits
                // write "1" or "" back.
                case "复选框":
                    String columnTitle5 = m.get("columnTitle");
                    final String columnName5 = m.get("columnName");
                    String required5 = m.get("required");
                    boolean isMust5 = false;
                    if (required5 != null && required5.equals("1")) {
                        if (required5.equals("1")) {
                            isMust5 = true;
                        }
                    }
                    // "1", "true" and ["Y"] map to "1"; null, "[]" and any other string map to
                    // "0".
                    String valuexiala5 = Utils.valueOf(frominfo.get(columnName5));
                    String valuexiala51 = "0";
                    if (valuexiala5 == null || valuexiala5.equals("[]") || valuexiala5.equals("flase")) {
                        valuexiala51 = "0";
                    } else if (valuexiala5.equals("1")) {
                        valuexiala51 = "1";
                    } else if (valuexiala5.equals("true")) {
                        valuexiala51 = "1";
                    } else if (valuexiala5.equals("[\"Y\"]")) {
                        valuexiala51 = "1";
                    } else if (valuexiala5.equals("true")) {
                        valuexiala51 = "1";
                    }
                    // The divider is added only after the value is computed, so it still sits
                    // directly above the checkbox.
                    new Divder(ModifyWorkFrom.this, linearLayout);
                    Checkbox work_xiala5 = new Checkbox(ModifyWorkFrom.this, linearLayout, columnTitle5, columnName5, valuexiala51, edt, isMust5, getLayoutInflater(), "#333333");
                    work_xiala5.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String tag, String tag1) {
                            // Unchecked is stored as an empty string rather than "0".
                            String ref = "";
                            if (tag.equals("1")) {
                                ref = "1";
                            } else {
                                ref = "";
                            }
                            frominfo.put(tag1, ref);
                        }
                    });
                    break;
                // Attachment field: the stored value is either a JSON array of files or an object
                // whose "files" member holds that array; both forms are parsed into a WorkFIle
                // list for the widget.
                case "附件":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle6 = m.get("columnTitle");
                    String columnName6 = m.get("columnName");
                    List<WorkFIle> data1 = new ArrayList<>();
                    String valuefujian = JsonUtil.objectToString(frominfo.get(columnName6));
//                    不含files字段时按数组解析
                    if (!valuefujian.contains("files")) {
                        try {
                            // A parse failure is only printed; data1 then stays empty while the
                            // raw string still goes to the widget.
                            JSONArray jsonArray = new JSONArray(valuefujian.toString());
                            data1 = new ArrayList<>();
                            for (int c = 0; c < jsonArray.length(); c++) {
                                WorkFIle accessories = JsonUtil.parser(jsonArray.get(c).toString(), WorkFIle.class);
                                data1.add(accessories);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EnclosureLayout enclosureLayoutHashMap1 = new EnclosureLayout(ModifyWorkFrom.this, linearLayout, getLayoutInflater(), edt, valuefujian, columnTitle6, columnName6, null, data1, false);
                        enclosureLayoutHashMap.put(columnName6, enclosureLayoutHashMap1);
                    } else {
                        // Object form: the "files" array is extracted and parsed; on failure data1
                        // stays empty.
                        if (valuefujian != null) {
                            Object files = null;
                            try {
                                files = new JSONObject(JsonUtil.objectToString(frominfo.get(columnName6))).get("files");
                                JSONArray jsonArray = new JSONArray(files.toString());
                                data1 = new ArrayList<>();
                                for (int c = 0; c < jsonArray.length(); c++) {
                                    WorkFIle accessories = JsonUtil.parser(jsonArray.get(c).toString(), WorkFIle.class);
                                    data1.add(accessories);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Unlike the array case, the widget receives the list re-serialized, not
                        // the original object string.
                        EnclosureLayout enclosureLayoutHashMap1 = new EnclosureLayout(ModifyWorkFrom.this, linearLayout, getLayoutInflater(), edt, JsonUtil.objectToString(data1), columnTitle6, columnName6, null, data1, false);
                        enclosureLayoutHashMap.put(columnName6, enclosureLayoutHashMap1);
                    }
                    break;
                // Verification-code field: the stored value is JSON parsed into WorkCode; the
                // widget shows its code and is enabled only when vrycode is present.
                case "验证码":
                    new Divder(ModifyWorkFrom.this, linearLayout);
                    String columnTitle7 = m.get("columnTitle");
                    final String columnName7 = m.get("columnName");
                    String required7 = m.get("required");
                    boolean isMust7 = false;
                    if (required7 != null && required7.equals("1")) {
                        if (required7.equals("1")) {
                            isMust7 = true;
                        }
                    }
                    String codeValue7 = Utils.valueOf(frominfo.get(columnName7));
                    WorkCode mData = JsonUtil.parser(codeValue7, WorkCode.class);
                    if (mData != null) {
                        codeValue7 = mData.code;
                        boolean enabled = mData.vrycode != null;
                        Code code = new Code(ModifyWorkFrom.this, linearLayout, columnTitle7, columnName7, edt, codeValue7, enabled, isMust7, "#333333");
                        code.setReturninter(new Code.Returninter() {
                            @Override
                            public void ret(String tag, String tag1) {
                                frominfo.put(tag, tag1);
                            }
                        });
                    } else {
                        // A value that does not parse to WorkCode gives an empty, disabled code
                        // widget.
                        Code code = new Code(ModifyWorkFrom.this, linearLayout, columnTitle7, columnName7, edt, "", false, isMust7, "#333333");
                        code.setReturninter(new Code.Returninter() {
                            @Override
                            public void ret(String tag, String tag1) {
                                frominfo.put(tag, tag1);
                            }
                        });
                    }
                    break;
                // Regular-expression fields draw nothing but still increase count.
                case "正则表达式":
                    break;
                // Star rating: extraData type "1" becomes style 3 and "2" becomes style 5; other
                // numbers are kept as is, and a missing type leaves style 0.
                case "评星":
                    new Divder(ModifyWorkFrom.this, linearLayout);
                    String columnTitle9 = m.get("columnTitle");
                    final String columnName9 = m.get("columnName");
                    String required9 = m.get("required");
                    boolean isMust9 = false;
                    if (required9 != null && required9.equals("1")) {
                        if (required9.equals("1")) {
                            isMust9 = true;
                        }
                    }
                    Xingxing xingxing = JsonUtil.parser(m.get("extraData"), Xingxing.class);
                    int style = 0;
                    if (xingxing != null && xingxing.type != null && !xingxing.type.equals("")) {
                        // Example: extraData {"type":"2"} gives style 5.
                        style = Integer.parseInt(xingxing.type);
                        if (style == 1) {
                            style = 3;
                        } else if (style == 2) {
                            style = 5;
                        }
                    }
                    // The stored rating is parsed as an int; a missing or empty value starts at 0.
                    String xingvalue = Utils.valueOf(frominfo.get(columnName9));
                    String ref = "0";
                    if (xingvalue != null && !xingvalue.equals("")) {
                        ref = xingvalue;
                    }
                    int wxingvalue = Integer.parseInt(ref);
                    new WuXingCustom(ModifyWorkFrom.this, linearLayout, columnTitle9, columnName9, "", edt, wxingvalue, style, getLayoutInflater(), isMust9, "#333333").setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String tag, int w) {
                            // The chosen rating is stored back as a decimal string, for example 4
                            // becomes "4".
                            frominfo.put(tag, w + "");
                        }
                    });
                    break;
                // Location field: it increments count itself because the case ends with continue,
                // which skips the shared increment below.
                case "地理位置":
                    count++;
                    String columnTitle10 = m.get("columnTitle");
                    final String columnName10 = m.get("columnName");
                    String required10 = m.get("required");
                    String defaultValue = null;
                    String value10 = Utils.valueOf1(frominfo.get(columnName10));
                    // An empty stored value is replaced by defaultValue (or ""), and that value is
                    // also written into frominfo so it is submitted even if the field stays
                    // hidden.
                    if (value10.equals("")) {
                        defaultValue = m.get("defaultValue");
                        if (defaultValue == null) {
                            defaultValue = "";
                        }
                        if (defaultValue.equals("")) {
                            frominfo.put(columnName10, "");
                        } else {
                            frominfo.put(columnName10, defaultValue + "");
                        }
                        value10 = defaultValue;
                    }

                    // isHide "0" hides the field; its default has already been written to frominfo
                    // above.
                    if (m.containsKey("isHide")) {
                        String ishide = m.get("isHide");
                        if (ishide.equals("0")) {
                            continue;
                        }
                    }
                    // This divider variant also takes the column name.
                    new Divder1(ModifyWorkFrom.this, linearLayout, columnName10);
                    boolean isMust10 = false;
                    if (required10 != null && required10.equals("1")) {
                        if (required10.equals("1")) {
                            isMust10 = true;
                        }
                    }
                    // Registered so the location picker result (request 60) can update the widget
                    // and value.
                    LocationMap map = new LocationMap(ModifyWorkFrom.this, linearLayout, columnTitle10, isMust10, "#333333", getLayoutInflater(), edt, value10, columnName10, null, "", "1");
                    locationMapMap.put(columnName10, map);
                    continue;
                default:
                    // Unknown column types draw nothing and do not increase count.
                    continue;
            }
            // Reached only by the cases that end with break, counting each as handled.
            count++;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drop-down picker: Unique is the column name, id is stored as the value and name is shown
        // as the label.
        if (requestCode == 80 && resultCode == RESULT_OK) {
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String Unique = data.getStringExtra("Unique");
            frominfo.put(Unique, id);
            xialaliebiao.get(Unique).setText(name);
        } else if (requestCode == 402) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    pathList.clear();
                    final List imageList = (List) data.getSerializableExtra("ImageBeans");
                    final boolean original = data.getBooleanExtra("original", false);
                    // Shows the compressing-images progress dialog before the background work
                    // starts.
                    workImagLog.tintDialog(MyApplication.getContext().getString(R.string.yasuotupian), null, null, false, null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < imageList.size(); i++) {
                                // When Utils.imgLocation accepts the path, the file is uploaded as
                                // is; otherwise it is decoded (full size when "original" was
                                // chosen, else through ImageUtil.ratio with 1200 by 1200), stamped
                                // with a caption and saved as JPEG at quality 95 under SDPATH.
                                if (Utils.imgLocation(((MediaFile) imageList.get(i)).getPath())) {
                                    pathList.add(((MediaFile) imageList.get(i)).getPath());
                                } else {
                                    // The file name is the current time in milliseconds plus
                                    // ".jpg".
                                    String copath = System.currentTimeMillis() + ".jpg";
                                    Bitmap bitmap = null;
                                    if (original) {
                                        bitmap = BitmapFactory.decodeFile(((MediaFile) imageList.get(i)).getPath());
                                    } else {
                                        bitmap = ImageUtil.ratio(((MediaFile) imageList.get(i)).getPath(), 1200, 1200);
                                    }
                                    // An image that fails to decode, or whose file cannot be
                                    // written, is left out of pathList.
                                    if (bitmap != null) {
                                        Bitmap print = ImageUtilpint.drawTextToRightBottom(ModifyWorkFrom.this, bitmap, "图片来源于相册", 15, -1, 5, 5);
                                        File file = new File(SDPATH);
                                        if (!file.exists()) {
                                            file.mkdir();
                                        }
                                        FileOutputStream b = null;
                                        try {
                                            b = new FileOutputStream(new File(SDPATH, copath));
                                            print.compress(Bitmap.CompressFormat.JPEG, 95, b);// 把数据写入文件
                                            b.flush();
                                            b.close();
                                            pathList.add(SDPATH + "/" + copath);
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        // The stamped bitmap is recycled once its JPEG is written.
                                        print.recycle();
                                    }
                                }
                            }
                            // Sent after the loop whatever pathList holds, so the upload step runs
                            // even when every image was skipped.
                            handler.sendEmptyMessage(100);
                        }
                    }).start();
                }
            }
        }
        /**
         * 图片资源
         */
        else if (resultCode == 11 && requestCode == 403) {
            String path = data.getStringExtra("imagePath");
            final Bitmap bitma = BitmapFactory.decodeFile(path);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String str = simpleDateFormat.format(curDate);
            /**
             * 生成水印图片
             */
            Bitmap bitmap = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitma, str, 15, Color.WHITE, 5, 25);
            Bitmap bitmap3 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, MyApplication.ADDRESS, 15, Color.WHITE, 5, 15);
            Bitmap bitmap2 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap3, MyApplication.LogandLat, 15, Color.WHITE, 5, 5);
            //文件名
            String[] Split = path.split("/");
            // Keeps the last path segment as the saved file name; for example "/a/b/c.jpg" gives
            // "c.jpg".
            String fileName = Split[Split.length - 1];
            //保存到本地
            String savePhoto = com.example.administrator.bangya.im.utils.ImageUtil.saveBitmap2file(bitmap2, fileName, 90);
            File savePhoto1 = new File(savePhoto);
            long l = savePhoto1.length();
            String s = FileUtil.FormetFileSize(l);
            System.out.println("fileSize:" + s);
            ImageItem imageItem = new ImageItem();
            imageItem.setBitmap(bitmap2);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong), savePhoto1, fileName, false, null);
        }
        /**
         * 视频资源
         */
        else if (resultCode == 12 && requestCode == 403) {
            String videoPath = data.getStringExtra("videoPath");
            String[] Split = videoPath.split("/");
            String fileName = Split[Split.length - 1];
            File input = new File(videoPath);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.shipinshangchuanzhong), input, fileName, false, null);
        } else if (requestCode == 200 && data != null) {
            List<WorkFIle> info = (List<WorkFIle>) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            frominfo.put(name, info);
            enclosureLayoutHashMap.get(name).setformlayout(JsonUtil.objectToString(info));
            enclosureLayoutHashMap.get(name).refRecycle(info);
        }
        /**选择文件结果*/
        else if (requestCode == 8 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String filePathForN = Utils.getFilePathForN(MyApplication.getContext(), uri);
            if (filePathForN == null) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wuxiaowenjian));
                return;
            }
            if (Utils.imgvido(filePathForN)) {
//                    这里是视频
                if (Utils.imgLocation(filePathForN)) {
                    workImagLog.pushVideo(filePathForN);
                }
//                    这里是图片
                else {
                    workImagLog.pushImage(filePathForN, false);
                }
            } else if (Utils.isfile(filePathForN)) {
//                    文件
                workImagLog.pushfile(filePathForN);
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.buzhichiwenjian));
            }
        } else if (requestCode == REQUEST_CODE_SCAN_ONE && data != null) {
            HmsScan hmsScan = (HmsScan) data.getParcelableExtra(ScanUtil.RESULT);
            if (hmsScan != null) {
                String originalValue = hmsScan.originalValue;
                if (MainActivity.Tcctype == 4) {
                    final Text_custom text_custom = textType.get(MainActivity.field_name);
                    if (text_custom != null) {
                        text_custom.setEditText(originalValue);
                    }
                }
            }
        } else if (requestCode == 60 && resultCode == RESULT_OK) {
            boolean tetuen = data.getBooleanExtra("tetuen", false);
            if (tetuen) {
                String locationname = data.getStringExtra("locationname");
                LocationMap locationMap = locationMapMap.get(locationname);
                locationMap.setText(data.getStringExtra("LatLng"));
                frominfo.put(locationname, data.getStringExtra("LatLng"));
            } else {
                String locationname = data.getStringExtra("locationname");
                LocationMap locationMap = locationMapMap.get(locationname);
                locationMap.setText("");
                frominfo.put(locationname, "");
            }
        }
    }


    /**
     * Builds the shared year-month-day picker, starting on today and limited to 2000-12-12 through
     * 2100-12-28.
     */
    private void initTimePicker() {

        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        String data = "2000-12-12 00:00:00";
        String[] sp = data.split("\\-");
        // Parses the start date from the string: sp is ["2000","12","12 00:00:00"], the first two
        // characters of the last part give day 12, and month 12 minus 1 is 11 because Calendar
        // months start at 0.
        startDate.set(Integer.parseInt(sp[0]), Integer.parseInt(sp[1]) - 1, Integer.parseInt(sp[2].substring(0, 2)));
        Calendar endDate = Calendar.getInstance();
        // Month 11 is December, so the range ends on 2100-12-28.
        endDate.set(2100, 11, 28);

        //时间选择器
        pvTime = new TimePickerView.Builder(ModifyWorkFrom.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Writes the chosen date only into the field named by timetags, both to its widget
                // and to frominfo.
                for (String tay : dates.keySet()) {
                    if (timetags.equals(tay)) {
                        dates.get(tay).setText(getTime(date));
                        frominfo.put(tay, getTime(date));
                    }
                }
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel(MyApplication.getContext().getString(R.string.pickerview_year), MyApplication.getContext().getString(R.string.pickerview_month), MyApplication.getContext().getString(R.string.pickerview_day), "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    /**
     * Formats as yyyy-MM-dd, so the time of day chosen or implied is dropped.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @OnClick({R.id.goback, R.id.but})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.but:
                // required() gives the first empty mandatory title; it is shown followed by "必填"
                // and the activity stays open.
                String value = required();
                if (!value.equals("")) {
                    Utils.showShortToast(MyApplication.getContext(), value + "必填");
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The whole value map goes back with the caller's position and columnName so it
                // can replace the edited row.
                bundle.putSerializable("map", (Serializable) frominfo);
                bundle.putInt("position", position);
                bundle.putString("columnName", columnName);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Returns the title of the first required, visible field whose value is empty (an empty
     * attachment list too), or "" when all are filled. A missing "required" is optional. A
     * missing isHide counts as visible ("1"), and fields with any other isHide value are not
     * checked.
     */
    public String required() {
        for (int i = 0; i < listmap.size(); i++) {
            Map<String, String> m = listmap.get(i);
            String required = m.get("required");
            String ishide = "1";
            if (m.containsKey("isHide")) {
                ishide = m.get("isHide");
            }
            if ("1".equals(required)) {
                if (ishide.equals("1")) {
                    if (AddWorkFormInfo.isEmptyValue(frominfo.get(m.get("columnName")))) {
                        return m.get("columnTitle");
                    }
                }
            }
        }
        return "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder noticenworkorder) {
        int type = noticenworkorder.getType();
        // Delete: the widget for the event's column removes the file and returns the remaining
        // list, which becomes the stored value; an unregistered column is ignored.
        if (type == Noticenworkorder.IMAGEDELETE) {
//                    移除
            if (enclosureLayoutHashMap.get(noticenworkorder.getColumnName()) == null) {
                return;
            }
            List<WorkFIle> remvoe = enclosureLayoutHashMap.get(noticenworkorder.getColumnName()).remvoe(noticenworkorder.getWorkFIle());
            frominfo.put(noticenworkorder.getColumnName(), remvoe);
            enclosureLayoutHashMap.get(noticenworkorder.getColumnName()).setformlayout(JsonUtil.objectToString(remvoe));
        } else if (type == Noticenworkorder.WORKFUJIANIMAGE) {
            // Events flagged isWrok are ignored by this screen.
            if (noticenworkorder.isWrok()) {
                return;
            }
//                    上传文件成功  添加
            List<WorkFIle> workFIleList = noticenworkorder.getWorkFIleList();
            // Adds the uploaded files to the attachment widget named by FuJianColumnName, which a
            // prior WORKCOMNAME event must have set, and stores the resulting list.
            List<WorkFIle> remvoe = enclosureLayoutHashMap.get(FuJianColumnName).add(workFIleList, noticenworkorder.isFile());
            frominfo.put(FuJianColumnName, remvoe);
        } else if (type == Noticenworkorder.WORKCOMNAME) {
            if (noticenworkorder.isWrok()) {
                return;
            }
//                    开始上传文件
            FuJianColumnName = noticenworkorder.getColumnName();
        }
    }


    @Override
    protected void onDestroy() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    /**
     * 隐藏软件盘
     *
     * @param context
     * @param view
     * @return
     */
    public static Boolean hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(this, v)) {
                    return true; //隐藏键盘时，其他控件不响应点击事件
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when a focused EditText exists and the touch lies outside its bounds in window
     * coordinates; the checks are strict, so a touch exactly on an edge counts as outside.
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
    public void onResume() {
        super.onResume();
        // Each attachment widget is refreshed whenever the activity returns to the foreground,
        // such as after a picker or preview.
        for (EnclosureLayout enclosureLayout : enclosureLayoutHashMap.values()) {
            enclosureLayout.ref();
        }
    }

    @Override
    public void keyBoardShow(int height) {
        if (window != null) {
            if (window.isShowing()) {
                window.dismiss();
            }
        }

        int height1 = Utils.getNavigationBarHeight(this);
        showPopWindow(height + height1);
    }

    @Override
    public void keyBoardHide(int height) {

        if (window != null) {
            window.dismiss();
        }
    }

    /**
     * Builds the scan popup; it is not focusable and needs the input method, so the keyboard and
     * focused field stay active while it is shown.
     */
    public void showPopWindow(int paddingbutom) {
        // 加载布局
        View popView = LayoutInflater.from(this).inflate(R.layout.keybutpop, null);
        View saoyisao = popView.findViewById(R.id.saoyisao);
        // 生成一个popupwindow  第二个参数和第三个参数分别是宽和高
        window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(false);
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        /**设置软键盘的模式：SOFT_INPUT_ADJUST_RESIZE*/
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setOutsideTouchable(false);
        window.showAtLocation(popView, Gravity.BOTTOM, 0, paddingbutom);
        // The scan button hides the keyboard, asks for camera access (which starts the scanner)
        // and closes the popup.
        saoyisao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideInput(ModifyWorkFrom.this);
                uestPermission(111, DECODE);
                window.dismiss();
            }
        });
    }

    /**
     * Same value as the literal 111 the scan button passes, and the one onRequestPermissionsResult
     * checks before scanning.
     */
    public static final int CAMERA_REQ_CODE = 111;

    /**
     * On API 23 and above the scan starts only after the permission callback; below that it starts
     * at once.
     */
    private void uestPermission(int requestCode, int dotype1) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        } else {
            ScanUtil.startScan(ModifyWorkFrom.this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both requested permissions must be granted, in the order camera then storage; otherwise
        // nothing happens and no scan starts.
        if (permissions != null && grantResults != null && grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == CAMERA_REQ_CODE) {
                ScanUtil.startScan(ModifyWorkFrom.this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
            }
        }
    }
}
