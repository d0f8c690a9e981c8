/*
 * Builds a fill-in form at runtime from field descriptions passed in the launching Intent, gathers
 * every answer into one map keyed by column name, checks required fields, and then either posts
 * the answers to the work-order server or returns them to the caller. createLayout turns each
 * description into a custom field view and files it in a per-kind map keyed by column name.
 * Answers reach frominfo through view callbacks, or through onActivityResult and EventBus events
 * for pickers, attachments, scans and locations. On submit, required() checks frominfo, addfrom
 * sends it on a worker thread, and the main-thread Handler takes the progress dialog to success or
 * failure. A popup that follows the soft keyboard offers barcode scanning, and the scan result is
 * written into a text field.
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
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Cascade;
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
import com.example.administrator.bangya.tintdialog_box_class.WorkDialog;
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
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the soft-keyboard listener so the scan popup can appear and disappear with the
 * keyboard.
 */
public class AddWorkFormInfo extends BaseActivity implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    @BindView(R.id.goback)
    RelativeLayout goback;
    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    public static final int DECODE = 1;
    /**
     * Folder under external storage where re-encoded, watermarked picks are written before upload;
     * the compression thread creates it on demand.
     */
    public String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";
    @BindView(R.id.title1)
    RelativeLayout title1;
    @BindView(R.id.but)
    Button but;
    /**
     * Form column passed in by the caller; sent as column_name in the add request and returned in
     * the result and the EventBus notice. Inside createLayout a local variable of the same name
     * hides it.
     */
    String columnName;
    @BindView(R.id.workorderlayout)
    LinearLayout linearLayout;
    /**
     * Single store of answers keyed by field column name. Values start as "" placeholders, then
     * hold Strings, an ArrayList for advanced checkboxes, or maps for cascades and attachments.
     * The whole map is serialised to JSON for upload and passed back as a Serializable.
     */
    public Map<String, Object> frominfo = new HashMap<>();
    /**
     * Drop-down views by column name, so a picker result can put the chosen label on the right
     * view.
     */
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    /**
     * Field descriptions, one map per field with keys such as columnType, columnName, columnTitle,
     * required and readOnly; their order is the on-screen order and the validation order.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Date field views by column name; onTimeSelect compares these keys with timetags to find the
     * field to fill.
     */
    private Map<String, Drop_down_custom> dates = new HashMap<>();
    /**
     * Sent as the type query parameter; set to "15" only when paystart is present.
     */
    String type;
    private TimePickerView pvTime;
    /**
     * Number and decimal fields only, so the computed total can be written into the total field's
     * EditText.
     */
    Map<String, Text_custom> textType = new HashMap<>();
    String timetags;//时间选择器当前的id
    /**
     * Ticket id from the Intent, 0 when absent, sent as ticket_id in the add request.
     */
    private int tid;
    /**
     * Non-null means the answers are posted to the server; null means they are handed back to the
     * caller and no request is made.
     */
    String laiyuan;
    /**
     * Only its presence is read: non-null switches on the price times quantity total and the type
     * value.
     */
    String paystart;
    /**
     * These four hold column names, not values. Each is set to the last field in listmap whose
     * column name contains product_num, product_price, product_sum or product_name, and the total
     * calculation reads frominfo through them.
     */
    public String product_num;//数量
    public String product_price;//价格
    public String product_sum;//总计
    public String product_name;//商品名称
    /**
     * Keyed by column name so the multi-select result can update the right view.
     */
    private Map<String, AdvancedCheckbox> AdvancedCheckboxMap = new HashMap<>();
    private Map<String, Cascade> cascadeMap = new HashMap<>();
    //附件列表集合
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    /**
     * Location views by column name; the location result branch looks them up by the returned
     * locationname.
     */
    private Map<String, LocationMap> locationMapMap = new HashMap<>();
    /**
     * Request code given to the scan kit; the scan branch in onActivityResult is only tested after
     * every other code has failed to match.
     */
    private static final int REQUEST_CODE_SCAN_ONE = 1;
    /**
     * Permission request code; onRequestPermissionsResult starts scanning only when it sees this
     * code.
     */
    public static final int CAMERA_REQ_CODE = 111;
    /**
     * Filled by the compression thread and read by Handler message 100 on the main thread. Message
     * 100 is sent only after the loop ends, so the upload sees the finished list.
     */
    List<String> pathList = new ArrayList<>();
    private WorkImagLog workImagLog;
    /**
     * Created anew on each submit tap; Handler messages 1 to 5 use it, so they must only follow a
     * tap that set it.
     */
    private WorkDialog workDialog;
    /**
     * Text, multi-line, number and decimal fields by column name; these are the only fields a scan
     * result can fill.
     */
    private Map<String, Text_custom> wenbenmap = new HashMap<>();
    /**
     * Attachment column named by the last WORKCOMNAME event; WORKFUJIANIMAGE adds files to that
     * column, so the name event has to arrive first.
     */
    private String FuJianColumnName;
    @BindView(R.id.go)
    ImageView go;
    /**
     * Scan popup shown above the keyboard; a new one replaces it each time the keyboard opens.
     */
    private PopupWindow window;
    /**
     * Main-thread dispatcher for results coming from worker threads. Codes: 1 is a generic failure
     * and 4 a failure whose text is in the "ss" extra, both followed a second later by 2, which
     * closes the dialog. 3 is success, followed a second later by 5, which finishes the screen.
     * 100 starts uploading the compressed images.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Network or parse failure: show the generic failure text, then close the dialog one
            // second later through message 2.
            if (msg.what == 1) {
                workDialog.setshibai(MyApplication.getContext().getString(R.string.tijiaoshibai));
                handler.sendEmptyMessageDelayed(2, 1000);
            } else if (msg.what == 2) {
                workDialog.dismiss();
            } else if (msg.what == 3) {
                // Success: show the success state and finish one second later through message 5;
                // by then addfrom has already stored _EAVRowId_ in frominfo.
                workDialog.setchengong();
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (msg.what == 4) {
                // The failure text arrives in the "ss" extra: either a missing field's title or
                // the server's data text.
                String name = msg.getData().getString("ss");
                workDialog.setshibai(name);
                handler.sendEmptyMessageDelayed(2, 1000);
            } else if (msg.what == 5) {
                workDialog.dismiss();
                // Tells other screens through EventBus that a form row was added, carrying the
                // answers and the column, and also returns the answers as the activity result
                // before finishing.
                Noticenworkorder worker = new Noticenworkorder();
                worker.setType(Noticenworkorder.FORMNORMALADDD);
                worker.setMap(frominfo);
                worker.setColumnName(columnName);
                EventBus.getDefault().post(worker);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", (Serializable) frominfo);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                AddWorkFormInfo.this.finish();
            } else if (msg.what == 100) {
                //图片地址已在List内，直接上传
                workImagLog.shangchuan(pathList, false);
            }
            // Returning false lets Handler.handleMessage run as well, and this Handler does not
            // override it, so nothing more happens.
            return false;
        }
    });

    /**
     * Overrides the BaseActivity hook with an empty body; all setup is done in onCreate.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(AddWorkFormInfo.this);
        StatusBarUtil.StatusBarLightMode(AddWorkFormInfo.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_work_form_info);
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        // Registers for keyboard show and hide callbacks, which create and dismiss the scan popup.
        SoftKeyBoardListener.setListener(this, this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        // Registered here and unregistered in onDestroy; onReceiveMessage only runs between the
        // two.
        EventBus.getDefault().register(this);
        columnName = getIntent().getStringExtra("columnName");
        paystart = getIntent().getStringExtra("paystart");
        // Only presence matters: any non-null paystart, even an empty one, sets type 15 and turns
        // on the total calculation in number and decimal fields.
        if (paystart != null) {
            type = "15";
        }
        laiyuan = getIntent().getStringExtra("laiyuan");
        tid = getIntent().getIntExtra("tid", 0);
        // The shared date picker is built before any field exists, so pvTime is ready whenever a
        // date field is tapped.
        initTimePicker();
        workImagLog = new WorkImagLog(AddWorkFormInfo.this, false);
        // listmap arrives as a Serializable extra. A missing extra becomes an empty list; then no
        // fields are built and the submit button only shows the empty-template toast.
        listmap = (List<Map<String, String>>) getIntent().getSerializableExtra("listmap");
        if (null == listmap) {
            listmap = new ArrayList<>();
        }
        if (listmap.size() > 0) {
            createLayout();
        }
    }

    /**
     * Rebuilds the form from scratch: clears the container, then walks listmap in order. For each
     * columnType it adds a divider and a field view, seeds frominfo with "" for most kinds, and
     * registers the view in the map that later results are routed through. num counts built fields
     * and only decides whether a drop-down gets a leading divider. Attachments are not counted, so
     * a drop-down that follows only attachments also gets none.
     */
    private void createLayout() {
        linearLayout.removeAllViews();
        int num = 0;
        for (int i = 0; i < listmap.size(); i++) {
            Map<String, String> map = listmap.get(i);
            // readOnly 为 "0" 时字段可编辑
            boolean isedit = false;
            String read = map.get("readOnly");
            if (read.equals("0")) {
                isedit = true;
            }
            String typeA = map.get("columnType");
            // A column type that matches no case reaches default and adds neither a view nor a
            // frominfo entry.
            switch (typeA) {
                case "文本":
                    //普通文本
                    new Divder(AddWorkFormInfo.this, linearLayout);
                    String biaoti1 = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    String required = map.get("required");
                    if (columnName.contains("product_name")) {
                        product_name = columnName;
                    }
                    boolean isrequired1 = false;
                    if (required != null) {
                        if (required.equals("1")) {
                            if (required.equals("1")) {
                                isrequired1 = true;
                            }
                        }
                    }
                    // Seeds an empty answer so the field appears in the submitted JSON even if it
                    // is never edited, and so required() sees "" rather than null.
                    frominfo.put(columnName, "");
                    // The single-line variant passes -1 where the multi-line one passes 1; the
                    // number and decimal variants differ from it only in the two flags after that
                    // argument.
                    Text_custom wenben = new Text_custom(AddWorkFormInfo.this, linearLayout, biaoti1, "", -1, false, false, columnName, isedit, true, isrequired1, "#333333");
                    wenben.setType(4);
                    wenbenmap.put(columnName, wenben);
                    // The callback returns the column name and the new text, which are stored as
                    // they are.
                    wenben.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String ss, String type) {
                            frominfo.put(ss, type);

                        }
                    });
                    num++;
                    break;
                case "多行文本":
                    //多行输入框
                    new Divder(AddWorkFormInfo.this, linearLayout);
                    String biaoti2 = map.get("columnTitle");
                    String columnName2 = map.get("columnName");
                    String required1 = map.get("required");

                    boolean isrequired2 = false;
                    if (required1 != null) {
                        if (required1.equals("1")) {
                            if (required1.equals("1")) {
                                isrequired2 = true;
                            }
                        }
                    }
                    frominfo.put(columnName2, "");
                    Text_custom wenben1 = new Text_custom(AddWorkFormInfo.this, linearLayout, biaoti2, "", 1, false, false, columnName2, isedit, true, isrequired2, "#333333");
                    wenben1.setType(4);
                    wenbenmap.put(columnName2, wenben1);
                    wenben1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String ss, String type) {
                            frominfo.put(ss, type);

                        }
                    });
                    num++;
                    break;
                case "数字":
                    new Divder(AddWorkFormInfo.this, linearLayout);
                    //数字输入框
                    String biaoti = map.get("columnTitle");
                    String columnName1 = map.get("columnName");
                    String required2 = map.get("required");
                    // One column can be bound as quantity and also as price or total, because the
                    // quantity test stands alone; price takes precedence over total because of the
                    // else-if.
                    if (columnName1.contains("product_num")) {
                        product_num = columnName1;
                    }
                    if (columnName1.contains("product_price")) {
                        product_price = columnName1;
                    } else if (columnName1.contains("product_sum")) {
                        product_sum = columnName1;
                    }
                    boolean isrequired3 = false;
                    if (required2 != null) {
                        if (required2.equals("1")) {
                            if (required2.equals("1")) {
                                isrequired3 = true;
                            }
                        }
                    }
                    frominfo.put(columnName1, "");
                    Text_custom number = new Text_custom(AddWorkFormInfo.this, linearLayout, biaoti, "", -1, true, false, columnName1, isedit, true, isrequired3, "#333333");
                    number.setType(4);
                    wenbenmap.put(columnName1, number);
                    textType.put(columnName1, number);
                    // Every edit is stored first. Then, with paystart set and the edited column
                    // not the total, the total is recomputed from frominfo as price times
                    // quantity, so a change to either operand refreshes it. An edit to the total
                    // column skips the recalculation and keeps the typed value. Example: price
                    // "12.5" and quantity "4" give 50.0, stored and shown as "50.00".
                    number.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String ss, String type) {
                            frominfo.put(ss, type);
                            if (paystart != null) {
                                if (!ss.equals(product_sum)) {
                                    BigDecimal jiage = null;
                                    // A missing or empty operand counts as 0.00. If no price
                                    // column exists, product_price is null and a HashMap returns
                                    // null for a null key, so the price counts as zero as well.
                                    if (frominfo.get(product_price) == null || frominfo.get(product_price).equals("")) {
                                        jiage = new BigDecimal("0.00");
                                    } else {
                                        jiage = parseAmount(frominfo.get(product_price));
                                    }
                                    BigDecimal shuliang = null;
                                    if (frominfo.get(product_num) == null || frominfo.get(product_num).equals("")) {
                                        shuliang = new BigDecimal("0.00");
                                    } else {
                                        shuliang = parseAmount(frominfo.get(product_num));
                                    }
                                    //计算  项目是价格 乘以数量保留两位小数
                                    BigDecimal zong = new BigDecimal(jiage.multiply(shuliang) + "");
                                    // The total is truncated, not rounded, to two places. Example:
                                    // 19.99 × 3 = 59.97, and 1.999 × 1 = 1.999 becomes "1.99".
                                    // A price or quantity that is not a plain decimal string,
                                    // such as a lone "-" or ".", counts as 0.00.
                                    frominfo.put(product_sum, zong.setScale(2, BigDecimal.ROUND_DOWN) + "");
                                    //计算结果显示在总计
                                    Text_custom text_custom = textType.get(product_sum);
                                    // A total field is optional; without one the total is only
                                    // kept in frominfo.
                                    if (text_custom != null) {
                                        // If this write reaches the total field's own callback,
                                        // the product_sum check above stops it from recomputing.
                                        text_custom.editText.setText(zong.setScale(2, BigDecimal.ROUND_DOWN) + "");
                                    }
                                }
                            }
                        }
                    });
                    num++;
                    break;
                case "日期":
                    new Divder(AddWorkFormInfo.this, linearLayout);
                    //日期选择
                    String biaoti3 = map.get("columnTitle");
                    String columnName3 = map.get("columnName");
                    String required3 = map.get("required");
                    boolean isrequired4 = false;
                    if (required3 != null) {
                        if (required3.equals("1")) {
                            if (required3.equals("1")) {
                                isrequired4 = true;
                            }
                        }
                    }
                    frominfo.put(columnName3, "");
                    Drop_down_custom custom = new Drop_down_custom(AddWorkFormInfo.this, linearLayout, biaoti3, "", columnName3, isedit, false, isrequired4, "#333333");
                    dates.put(columnName3, custom);
                    // A tap records which date column is active in timetags before showing the
                    // shared picker; onTimeSelect depends on that value to know where to write.
                    custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String tag) {
                            timetags = tag;
                            pvTime.show();
                        }
                    });
                    num++;
                    break;
                case "下拉列表":
                    //第一个字段前不加分隔线
                    if (num != 0) {
                        new Divder(AddWorkFormInfo.this, linearLayout);
                    }
                    //下拉列表
                    String biaoti4 = map.get("columnTitle");
                    String columnName4 = map.get("columnName");
                    String required4 = map.get("required");
                    boolean isrequired5 = false;
                    if (required4 != null) {
                        if (required4.equals("1")) {
                            if (required4.equals("1")) {
                                isrequired5 = true;
                            }
                        }
                    }
                    // The options JSON is read as key to label and inverted into label to key, in
                    // the order the keys() iterator returns them. A malformed string only prints a
                    // stack trace, and the view is still built from the raw options text.
                    Map<String, String> mmp = new LinkedHashMap<>();
                    String object = map.get("options");
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(object);
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = String.valueOf(jsonObject.get(key));
                            mmp.put(value, key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The chosen option arrives later in onActivityResult, which stores the id as
                    // the answer and puts only the label on the view.
                    frominfo.put(columnName4, "");
                    Work_xiala custom1 = new Work_xiala(AddWorkFormInfo.this, linearLayout, biaoti4, "", columnName4, isedit, false, isrequired5, "#333333", object, null, "");
                    xialaliebiao.put(columnName4, custom1);
                    num++;
                    break;
                case "小数":
                    new Divder(AddWorkFormInfo.this, linearLayout);
                    //小数输入框
                    String biaodi = map.get("columnTitle");
                    String columnNameff = map.get("columnName");
                    String required5 = map.get("required");
                    if (columnNameff.contains("product_num")) {
                        product_num = columnNameff;
                    }
                    if (columnNameff.contains("product_price")) {
                        product_price = columnNameff;
                    } else if (columnNameff.contains("product_sum")) {
                        product_sum = columnNameff;
                    }
                    boolean isrequired6 = false;
                    if (required5 != null) {
                        if (required5.equals("1")) {
                            if (required5.equals("1")) {
                                isrequired6 = true;
                            }
                        }
                    }

                    frominfo.put(columnNameff, "");
                    Text_custom wenben6 = new Text_custom(AddWorkFormInfo.this, linearLayout, biaodi, "", -1, false, true, columnNameff, isedit, true, isrequired6, "#333333");
                    wenben6.setType(4);
                    wenbenmap.put(columnNameff, wenben6);
                    textType.put(columnNameff, wenben6);
                    // Same total logic as the number field; the two variants differ only in the
                    // Text_custom flags.
                    wenben6.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String ss, String type) {
                            frominfo.put(ss, type);
                            if (paystart != null) {
                                if (!ss.equals(product_sum)) {
                                    BigDecimal jiage = null;
                                    if (frominfo.get(product_price) == null || frominfo.get(product_price).equals("")) {
                                        jiage = new BigDecimal("0.00");
                                    } else {
                                        jiage = parseAmount(frominfo.get(product_price));
                                    }
                                    BigDecimal shuliang = null;
                                    if (frominfo.get(product_num) == null || frominfo.get(product_num).equals("")) {
                                        shuliang = new BigDecimal("0.00");
                                    } else {
                                        shuliang = parseAmount(frominfo.get(product_num));
                                    }
                                    //计算  项目是价格 乘以数量保留两位小数
                                    BigDecimal zong = new BigDecimal(jiage.multiply(shuliang) + "");
                                    // Example: price 2.50 and quantity 1.5 give 3.750, which is
                                    // stored and shown as "3.75".
                                    frominfo.put(product_sum, zong.setScale(2, BigDecimal.ROUND_DOWN) + "");
                                    //计算结果显示在总计
                                    Text_custom text_custom = textType.get(product_sum);
                                    if (text_custom != null) {
                                        text_custom.editText.setText(zong.setScale(2, BigDecimal.ROUND_DOWN) + "");
                                    }
                                }
                            }
                        }
                    });
                    num++;
                    break;
                case "评星":
                    //星星
                    num++;
                    new Divder(AddWorkFormInfo.this, linearLayout);
                    String biaot = map.get("columnTitle");
                    String columnNamef = map.get("columnName");
                    String requireddf = map.get("required");
                    boolean isrequireddd = false;
                    if (requireddf != null) {
                        if (requireddf.equals("1")) {
                            if (requireddf.equals("1")) {
                                isrequireddd = true;
                            }
                        }
                    }
                    String extraData = map.get("extraData");
                    Xingxing xingxing = null;
                    int starType = 0;
                    xingxing = JsonUtil.parser(extraData, Xingxing.class);
                    // The extraData type picks the star count: "1" becomes 3 and "2" becomes 5,
                    // any other number is passed through unchanged, and a null parse result or a
                    // missing type leaves 0.
                    if (xingxing != null && xingxing.type != null && !xingxing.type.equals("")) {
                        starType = Integer.parseInt(xingxing.type);
                        if (starType == 1) {
                            starType = 3;
                        } else if (starType == 2) {
                            starType = 5;
                        }
                    }
                    frominfo.put(columnNamef, "");
                    new WuXingCustom(AddWorkFormInfo.this, linearLayout, biaot, columnNamef, "", isedit, 0, starType, getLayoutInflater(), isrequireddd, "#333333").setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String ss, int type) {
                            // The rating arrives as an int and is stored as its decimal string, so
                            // 4 becomes "4".
                            frominfo.put(ss, type + "");
                        }
                    });
                    break;
                case "附件":
                    // No frominfo entry is seeded here. The column only gets its files-and-total
                    // map when files are added through onActivityResult or an EventBus event, and
                    // until then required() sees null, which counts as empty. This kind is also
                    // not counted in num.
                    new Divder(AddWorkFormInfo.this, linearLayout);
                    String fujainbiaot = map.get("columnTitle");
                    String fujianColumnName = map.get("columnName");
                    EnclosureLayout enclosureLayout = new EnclosureLayout(AddWorkFormInfo.this, linearLayout, getLayoutInflater(), isedit, "", fujainbiaot, fujianColumnName, null, null, false);
                    enclosureLayoutHashMap.put(fujianColumnName, enclosureLayout);
                    break;
                case "地理位置":
                    num++;
                    String biaotdid = map.get("columnTitle");
                    String columnNamedl = map.get("columnName");
                    String requiredd = map.get("required");
                    // The defaultValue preset is stored even when the field is hidden below, so it
                    // is still submitted.
                    String czhi = map.get("defaultValue");
                    if (czhi == null) {
                        czhi = "";
                    }
                    frominfo.put(columnNamedl, czhi);
                    boolean isRequiredll = false;
                    String isHide = "";
                    // An isHide of "0" stops before any view is built, and required() also skips
                    // this field because it only checks fields whose isHide is "1".
                    if (map.containsKey("isHide")) {
                        isHide = map.get("isHide");//当前位置是否展示，0表示不展示
                        if (isHide.equals("0")) {
                            break;
                        }
                    }
                    new Divder1(AddWorkFormInfo.this, linearLayout, columnNamedl);
                    if (requiredd != null) {
                        if (requiredd.equals("1")) {
                            if (requiredd.equals("1")) {
                                isRequiredll = true;
                            }
                        }
                    }
                    LocationMap locationMap = new LocationMap(AddWorkFormInfo.this, linearLayout, biaotdid, isRequiredll, "#333333", getLayoutInflater(), isedit, czhi, columnNamedl, null, "", "1");
                    locationMapMap.put(columnNamedl, locationMap);
                    break;
                case "验证码":
                    num++;
                    new Divder(AddWorkFormInfo.this, linearLayout);
                    String codeTitle = map.get("columnTitle");
                    String codeColumnName = map.get("columnName");
                    String codeRequired = map.get("required");
                    boolean isCodeRequired = false;
                    if (codeRequired != null) {
                        if (codeRequired.equals("1")) {
                            if (codeRequired.equals("1")) {
                                isCodeRequired = true;
                            }
                        }
                    }
                    // Seeded with "" like the text kinds; the code view reports the column and the
                    // entered text through its callback.
                    frominfo.put(codeColumnName, "");
                    new Code(AddWorkFormInfo.this, linearLayout, codeTitle, codeColumnName, isedit, "", false, isCodeRequired, "#333333").setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String ss, String type) {
                            frominfo.put(ss, type);

                        }
                    });
                    break;
                case "复选框":
                    String biaot1dd3 = map.get("columnTitle");
                    String columnNamedd3 = map.get("columnName");
                    String requiredddd3 = map.get("required");
                    boolean isrequireddd3 = false;
                    if (requiredddd3 != null) {
                        if (requiredddd3.equals("1")) {
                            if (requiredddd3.equals("1")) {
                                isrequireddd3 = true;
                            }
                        }
                    }
                    frominfo.put(columnNamedd3, "");
                    new Divder(AddWorkFormInfo.this, linearLayout);
                    new Checkbox(AddWorkFormInfo.this, linearLayout, biaot1dd3, columnNamedd3, "", isedit, isrequireddd3, getLayoutInflater(), "#333333").setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String ss, String type) {
                            // This callback passes the checked state first and the column second,
                            // the reverse of the text callbacks. "1" stays "1" and anything else
                            // becomes "", so an unchecked required box fails validation.
                            String m = "";
                            if (ss.equals("1")) {
                                m = "1";
                            } else {
                                m = "";
                            }
                            frominfo.put(type, m);
                        }
                    });
                    num++;
                    break;
                case "高级复选框":
                    num++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String biaot1dd = map.get("columnTitle");
                    String columnNamedd = map.get("columnName");
                    String requiredddd = map.get("required");
                    boolean isrequireddd0 = false;
                    if (requiredddd != null) {
                        if (requiredddd.equals("1")) {
                            if (requiredddd.equals("1")) {
                                isrequireddd0 = true;
                            }
                        }
                    }
                    // As with the drop-down, the options are inverted into a label-to-key map, and
                    // null options pass "" to the view.
                    Map<String, String> mmp1 = new LinkedHashMap<>();
                    String object1 = map.get("options");
                    String options1 = "";
                    if (object1 != null) {
                        JSONObject jsonObject1 = null;
                        try {
                            jsonObject1 = new JSONObject(object1);
                            Iterator<String> keys = jsonObject1.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = String.valueOf(jsonObject1.get(key));
                                mmp1.put(value, key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        options1 = object1;
                    }

                    // No frominfo seed here; the answer is an ArrayList set by the multi-select
                    // result, and an empty list still counts as missing in required().
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(AddWorkFormInfo.this, linearLayout, biaot1dd, isrequireddd0, "#333333", getLayoutInflater(), isedit, "", columnNamedd, null, options1, null, "");
                    AdvancedCheckboxMap.put(columnNamedd, advancedCheckbox);
                    break;
                case "级联":
                    num++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String biaotdid1 = map.get("columnTitle");
                    String columnNamed = map.get("columnName");
                    String requireddjl = map.get("required");
                    boolean isRequireddd = false;
                    if (requireddjl != null) {
                        if (requireddjl.equals("1")) {
                            if (requireddjl.equals("1")) {
                                isRequireddd = true;
                            }
                        }
                    }
                    String data = map.get("options");
                    // Registered by column so the cascade result can set its text and stored
                    // selection; frominfo only gets the selection map at that point.
                    Cascade cascade = new Cascade(AddWorkFormInfo.this, linearLayout, "", "#333333", getLayoutInflater(), null, isedit, isRequireddd, biaotdid1, data, "", "", columnNamed, "");
                    cascadeMap.put(columnNamed, cascade);
                    break;
                case "正则表达式":
                    // Counted toward num, but neither a view nor an answer is created.
                    num++;
                    break;
                default:

                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls ref() on every attachment layout on each resume, including the first resume right
        // after onCreate built them.
        Iterator<EnclosureLayout> iterator = enclosureLayoutHashMap.values().iterator();
        while (iterator.hasNext()) {
            EnclosureLayout next = iterator.next();
            next.ref();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 80 && resultCode == RESULT_OK) {
            // The "Unique" extra is the column; the id becomes the stored answer and the name is
            // only the shown label.
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String string = data.getStringExtra("Unique");
            frominfo.put(string, id);
            Work_xiala work_xiala = xialaliebiao.get(string);
            work_xiala.setText(name);
        } else if (requestCode == 70 && resultCode == RESULT_OK) {
            //高级复选框
            ArrayList<String> values = data.getStringArrayListExtra("value");
            // The list of chosen values is the answer; "string" is the display text and
            // "advancedname" is the column.
            String name2dd = data.getStringExtra("string");
            String advancedname = data.getStringExtra("advancedname");
            frominfo.put(advancedname, values);
            AdvancedCheckbox advancedcheckbox = AdvancedCheckboxMap.get(advancedname);
            advancedcheckbox.setTextname(name2dd, values);
        } else if (requestCode == 150 && resultCode == RESULT_OK) {
            //级联
            SerializableList info = (SerializableList) data.getSerializableExtra("info");
            // The selection map is stored as the answer, and its JSON form is also handed to the
            // view through setString.
            String cascade = data.getStringExtra("name");
            String cascadeText = data.getStringExtra("string");
            Cascade cascade1 = cascadeMap.get(cascade);
            cascade1.setTextView(cascadeText);
            //上次提交的级联json数据
            String s1 = JsonUtil.objectToString(info.getMap());
            cascade1.setString(s1);
            frominfo.put(cascade, info.getMap());


        }
        // Multi-image pick. Decoding and re-encoding run on a new thread so the UI does not block;
        // pathList is cleared first, filled by the thread, and then message 100 hands it to the
        // uploader on the main thread.
        if (requestCode == 402 && resultCode == RESULT_OK && data != null) {
            pathList.clear();
            List<MediaFile> pathLists = (List<MediaFile>) data.getSerializableExtra("ImageBeans");
            boolean isYuanTu = data.getBooleanExtra("original", false);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.yasuotupian), null, null, false, null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < pathLists.size(); i++) {
                        // Paths accepted by Utils.imgLocation are uploaded as they are; every
                        // other image is re-encoded.
                        if (Utils.imgLocation(pathLists.get(i).getPath())) {
                            pathList.add(pathLists.get(i).getPath());
                        } else {
                            // The output name is the current time in milliseconds followed by
                            // .jpg.
                            String name = System.currentTimeMillis() + ".jpg";
                            Bitmap mBitmap = null;
                            // With the original flag the image is decoded at full size; otherwise
                            // ImageUtil.ratio is called with 1200 and 1200 as its bounds.
                            if (isYuanTu) {
                                //原图
                                mBitmap = BitmapFactory.decodeFile(pathLists.get(i).getPath());
                            } else {
                                mBitmap = ImageUtil.ratio(pathLists.get(i).getPath(), 1200f, 1200f);
                            }
                            // An image that cannot be decoded is skipped without a message, so
                            // pathList can end up shorter than the pick.
                            if (mBitmap != null) {
                                // Stamps a text resource at the bottom right, then saves the
                                // result as a JPEG at quality 95 in SDPATH; mkdir creates only the
                                // last folder level.
                                Bitmap mBitmap1 = ImageUtilpint.drawTextToRightBottom(AddWorkFormInfo.this, mBitmap, MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
                                File vDirPath = new File(SDPATH);
                                if (!vDirPath.exists()) {
                                    vDirPath.mkdir();
                                }
                                try {
                                    File file3 = new File(SDPATH, name);
                                    FileOutputStream fous = new FileOutputStream(file3);
                                    mBitmap1.compress(Bitmap.CompressFormat.JPEG, 95, fous);
                                    fous.flush();
                                    fous.close();
                                    // A path is added only after a successful write; an IO failure
                                    // drops that image from the upload.
                                    pathList.add(SDPATH + "/" + name);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The stamped bitmap is recycled once written, to free its pixel
                                // memory before the next image is decoded.
                                mBitmap1.recycle();
                            }
                        }

                    }
                    // Sent once after the loop, so the upload starts with every processed path.
                    handler.sendEmptyMessage(100);
                }
            }).start();
        } else if (resultCode == 11 && requestCode == 403) {
            String imagepath = data.getStringExtra("imagePath");
            Bitmap bitmap = BitmapFactory.decodeFile(imagepath);
            // The camera photo is stamped three times at offsets 25, 15 and 5: the capture time,
            // MyApplication.ADDRESS and MyApplication.LogandLat.
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String captureTime = timeFormat.format(new Date(System.currentTimeMillis()));
            Bitmap bitmap1 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, captureTime, 15, Color.WHITE, 5, 25);
            bitmap1 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap1, MyApplication.ADDRESS, 15, Color.WHITE, 5, 15);
            bitmap1 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap1, MyApplication.LogandLat, 15, Color.WHITE, 5, 5);
            // The last path segment is reused as the file name, so a/b/c.jpg gives c.jpg.
            String[] split = imagepath.split("/");
            String imgename = split[split.length - 1];
            // Saved at quality 90; the file size is printed only for logging.
            String savedImagePath = com.example.administrator.bangya.im.utils.ImageUtil.saveBitmap2file(bitmap1, imgename, 90);
            File file1 = new File(savedImagePath);
            long length = file1.length();
            String size = FileUtil.FormetFileSize(length);
            System.out.println("fileSize:" + size);
            new ImageItem().setBitmap(bitmap1);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong), file1, imgename, false, null);
        } else if (resultCode == 12 && requestCode == 403) {
            // Recorded videos are uploaded as they are, with no stamping.
            String videoPath = data.getStringExtra("videoPath");
            String[] split = videoPath.split("/");
            String imgename = split[split.length - 1];
            File file = new File(videoPath);
            //提示框----上传----发送 mp4
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.shipinshangchuanzhong), file, imgename, false, null);
        } else if (requestCode == 200 && data != null) {
            // Attachment list result, where the "name" extra is the column. Example: three files
            // give a map of files plus total "3". The list is also given to the view both as JSON
            // and as objects.
            List<WorkFIle> info = (List<WorkFIle>) data.getSerializableExtra("info");
            String name2 = data.getStringExtra("name");
            Map<String, Object> fileMap = new HashMap<>();
            fileMap.put("files", info);
            fileMap.put("total", info.size() + "");
            frominfo.put(name2, fileMap);
            String s = JsonUtil.objectToString(info);
            enclosureLayoutHashMap.get(name2).setformlayout(s);
            enclosureLayoutHashMap.get(name2).refRecycle(info);
        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // The Uri is turned into a file path; a null path means it could not be resolved, and
            // the user only gets a toast.
            String filepath = Utils.getFilePathForN(MyApplication.getContext(), uri);
            if (filepath == null) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wuxiaowenjian));
            } else {
                // Media files go to pushVideo or pushImage depending on Utils.imgLocation, other
                // supported files go to pushfile, and the rest get an unsupported-file toast.
                boolean imgvido = Utils.imgvido(filepath);
                if (imgvido) {
                    boolean imgLocation = Utils.imgLocation(filepath);
                    if (imgLocation) {
                        workImagLog.pushVideo(filepath);
                    } else {
                        workImagLog.pushImage(filepath, false);
                    }
                } else if (Utils.isfile(filepath)) {
                    workImagLog.pushfile(filepath);
                } else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.buzhichiwenjian));
                }
            }

        } else if (requestCode == REQUEST_CODE_SCAN_ONE && data != null) {
            // The raw scanned text is written only when MainActivity.Tcctype is 4, into the text
            // field whose column is MainActivity.field_name; a column that is not in wenbenmap is
            // ignored.
            HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
            if (obj != null) {
                String n = obj.originalValue;
                if (MainActivity.Tcctype == 4) {
                    Text_custom text_custom = wenbenmap.get(MainActivity.field_name);
                    if (text_custom != null) {
                        text_custom.setEditText(n);
                    }
                }
                //选择的二维码在此获取
            }
        } else if (requestCode == 60 && resultCode == RESULT_OK) {
            // When tetuen is true, the picked LatLng string becomes both the display and the
            // answer; when it is false, both are cleared, so a cleared required location fails
            // validation.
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
     * Builds the shared date picker once, showing year, month and day only, preset to the current
     * date and limited to fixed start and end bounds.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        String sdate = "2000-12-12 00:00:00";
        String[] starts = sdate.split("\\-");
        // Calendar months are zero-based, hence the minus one; substring(0, 2) takes the day and
        // drops the time that follows it in the string.
        startDate.set(Integer.parseInt(starts[0]), Integer.parseInt(starts[1]) - 1, Integer.parseInt(starts[2].substring(0, 2)));
        Calendar endDate = Calendar.getInstance();
        Integer year2 = 2100;
        Integer mounth2 = 12;
        Integer day = 28;
        // The end bound is also built with a zero-based month.
        endDate.set(year2, mounth2 - 1, day);
        pvTime = new TimePickerView.Builder(AddWorkFormInfo.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Loops over every date column and writes where the key equals timetags; map keys
                // are unique, so at most one field changes. The answer is the same yyyy-MM-dd text
                // that is shown.
                Set<String> strings = dates.keySet();
                for (String s : strings) {
                    if (timetags.equals(s)) {
                        Drop_down_custom dropDownCustom = dates.get(s);
                        dropDownCustom.setText(getTime(date));
                        frominfo.put(s, getTime(date));
                    }
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel(
                        MyApplication.getContext().getString(R.string.pickerview_year),
                        MyApplication.getContext().getString(R.string.pickerview_month),
                        MyApplication.getContext().getString(R.string.pickerview_day),
                        "",
                        "",
                        "").setDividerColor(0xFF444444)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();

    }

    /**
     * Uses the default time zone and locale, as SimpleDateFormat does when none is given.
     */
    private String getTime(Date date) {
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
                // Both submit modes validate the same way. With laiyuan the answers are posted by
                // addfrom; without it they are returned to the caller as "map" plus "columnName"
                // and no request is made. In either mode an empty listmap only shows a toast.
                if (laiyuan != null) {
                    if (listmap.size() > 0) {
                        // The dialog is created before validation so a missing field can be
                        // reported inside it through message 4, which closes it a second later.
                        workDialog = new WorkDialog(AddWorkFormInfo.this);
                        workDialog.intiView(MyApplication.getContext().getString(R.string.tijiaozhong));
                        String s = required();
                        if (!s.equals("")) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("ss", s + "必填");
                            msg.setData(bundle);
                            msg.what = 4;
                            handler.sendMessage(msg);
                        } else {
                            //添加表单
                            addfrom(tid);
                        }
                    } else {
                        Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.mobanweikong));
                    }
                } else {
                    if (listmap.size() > 0) {
                        workDialog = new WorkDialog(AddWorkFormInfo.this);
                        workDialog.intiView(MyApplication.getContext().getString(R.string.tijiaozhong));
                        String s = required();
                        if (!s.equals("")) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("ss", s + "必填");
                            msg.setData(bundle);
                            msg.what = 4;
                            handler.sendMessage(msg);
                        } else {
                            Intent intent = new Intent();

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("map", (Serializable) frominfo);
                            bundle.putString("columnName", columnName);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            AddWorkFormInfo.this.finish();
                        }
                    } else {
                        Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.mobanweikong));
                    }
                }
                break;
        }
    }

    /**
     * Returns the title of the first required, visible field whose value is null, "", an empty
     * selection list or an attachment map without files, or "" when
     * all are filled. A field map without "required" is optional.
     */
    public String required() {
        String s = "";
        for (int i = 0; i < listmap.size(); i++) {
            Map<String, String> sf = listmap.get(i);
            //是否显示（isHide =="1" 表示显示）
            String required = sf.get("required");
            // A missing isHide counts as shown; any value other than "1" removes the field from
            // validation.
            String isHide = "1";//默认显示
            if (sf.containsKey("isHide")) {
                isHide = sf.get("isHide");
            }
            if ("1".equals(required) && isHide.equals("1")) {
                String columnName = sf.get("columnName");
                Object o1 = frominfo.get(columnName);
                // Returns at the first failure, so each tap reports only one missing title, in
                // listmap order.
                if (isEmptyValue(o1)) {
                    s = sf.get("columnTitle");
                    return s;
                }
            }
        }
        return s;
    }

    /**
     * Null becomes "" and anything else uses toString; isEmptyValue relies on this for plain
     * values.
     */
    public static String valueOf(Object object) {
        String string;
        if (object == null) {
            string = "";
        } else {
            string = object.toString();
        }
        return string;
    }

    /**
     * Judges emptiness by shape. A Collection is empty when it has no elements. A Map holding a
     * Collection under "files" is judged by that list alone, so a files-and-total map with an
     * empty list and total "0" is empty despite having two entries. Any other Map is empty only
     * with no entries. Everything else goes through its string form, so null and "" are empty but
     * "0" and " " are not.
     */
    static boolean isEmptyValue(Object o) {
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) o;
            Object files = m.get("files");
            if (files instanceof Collection) {
                return ((Collection<?>) files).isEmpty();
            }
            return m.isEmpty();
        }
        return valueOf(o).equals("");
    }

    /**
     * Any text that BigDecimal rejects becomes 0.00, so the total calculation does not throw while
     * a number is only partly typed.
     */
    static BigDecimal parseAmount(Object value) {
        try {
            return new BigDecimal(Utils.valueOf(value));
        } catch (NumberFormatException e) {
            return new BigDecimal("0.00");
        }
    }

    private void addfrom(final int tid) {
        // Runs the add request off the main thread and reports back only through Handler messages.
        // The URL carries login and company values, the column, form_type 1, ticket_id and type;
        // the body is frominfo as JSON.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.ADDWORKFROM + ("user_name=") + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid + "&column_name=" + columnName + "&form_type=1&ticket_id=" + tid + "&type=" + type;
                String s = JsonUtil.objectToString(frominfo);
                System.out.println("添加表单=" + s);
                String post = RequsetManagerApp.getInstance().post(url, s);
                // A null, empty or "100" reply is treated as a failure and shows the generic
                // message.
                if (post == null || post.equals("") || post.equals("100")) {
                    handler.sendEmptyMessage(1);
                } else {
                    if (!post.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(post);
                            // The code is read through its string form, so both a JSON number and
                            // a numeric string are accepted; any non-zero code shows the server's
                            // data text.
                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code == 0) {
                                // The new row id is stored before message 3 is sent, so the
                                // answers passed on by message 5 include it.
                                frominfo.put("_EAVRowId_", jsonObject.get("data").toString());
                                handler.sendEmptyMessage(3);
                            } else {
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("ss", jsonObject.get("data").toString());
                                msg.setData(bundle);
                                msg.what = 4;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or has no code or data key, is
                            // treated as the generic failure.
                            handler.sendEmptyMessage(1);
                            e.printStackTrace();
                        }
                    }


                }
            }
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder r) {
        int type = r.getType();
        if (type == Noticenworkorder.IMAGEDELETE) {
            // Events for columns that this form did not build are ignored.
            if (null == enclosureLayoutHashMap.get(r.getColumnName())) {
                return;
            }
            List<WorkFIle> remvoe = enclosureLayoutHashMap.get(r.getColumnName()).remvoe(r.getWorkFIle());
            Map<String, Object> map = new HashMap<>();
            map.put("files", remvoe);
            map.put("total", remvoe.size() + "");
            frominfo.put(r.getColumnName(), map);
            String s = JsonUtil.objectToString(remvoe);
            // The remaining list becomes both the answer and the view's stored JSON.
            enclosureLayoutHashMap.get(r.getColumnName()).setformlayout(s);

        } else if (type == Noticenworkorder.WORKFUJIANIMAGE) {
            if (!r.isWrok()) {
                List<WorkFIle> workfileList = r.getWorkFIleList();
                boolean isfile = r.isFile();
                List<WorkFIle> add = enclosureLayoutHashMap.get(FuJianColumnName).add(workfileList, isfile);
                Map<String, Object> map = new HashMap<>();
                map.put("files", add);
                map.put("total", add.size() + "");
                frominfo.put(FuJianColumnName, map);
            }
        } else if (type == Noticenworkorder.WORKCOMNAME) {
            if (!r.isWrok()) {
                FuJianColumnName = r.getColumnName();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed first because a PopupWindow still showing when its activity is
        // destroyed leaks its window.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        super.onDestroy();
        // Unregistered here so no event reaches this activity after it is gone.
        EventBus.getDefault().unregister(this);
        ActivityColleror2.removeActivitymain(this);
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    public static Boolean hideInputMethod(Context context, View v) {
        // Returns whether the keyboard was actually hidden; returns false when the input service
        // is unavailable.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = this.getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(this, v)) {
                    return true; //隐藏键盘时，其他控件不响应点击事件
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an EditText with focus can trigger hiding. Bounds use window coordinates and strict
        // comparisons, so a touch exactly on an edge counts as outside. Example: a box at left
        // 100, top 400 and 300 by 60 keeps the keyboard for 100 < x < 400 and 400 < y < 460.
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
                //当手机点击处在输入框
                return false;
            } else {
                //不点击
                return true;
            }
        }

        return false;
    }

    @Override
    public void keyBoardShow(int height) {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        //键盘高度加导航栏高度，为popwindow的弹出高度
        showPopWindow(height + Utils.getNavigationBarHeight(AddWorkFormInfo.this));
    }

    @Override
    public void keyBoardHide(int height) {
        // Dismisses the popup whenever the keyboard closes, even if it is not showing.
        if (window != null) {
            window.dismiss();
        }
    }

    public void showPopWindow(int height) {
        // 加载弹出框的布局
        View popupView = LayoutInflater.from(this).inflate(R.layout.keybutpop, null);
        View view = popupView.findViewById(R.id.saoyisao);
        // 弹出框的宽度和高度
        window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //popupWindow不获取焦点，Activity仍可响应用户的操作事件
        window.setFocusable(false);
        //弹出框与软键盘同时显示
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置除自身以外是否可点击
        window.setOutsideTouchable(false);
        // Anchored to the bottom and lifted by the given height; with a keyboard of 800 px and a
        // navigation bar of 120 px it sits 920 px up.
        window.showAtLocation(popupView, Gravity.BOTTOM, 0, height);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before scanning; the popup is dismissed after the request,
                // and keyBoardHide dismisses it as well.
                Utils.hideInput(AddWorkFormInfo.this);
                uestPermission(CAMERA_REQ_CODE, REQUEST_CODE_SCAN_ONE);
                window.dismiss();
            }
        });
    }

    private void uestPermission(int code, int requesttype) {
        // Android 6.0 需要动态申请获取相机权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(permissions, code);
        } else {
            ScanUtil.startScan(AddWorkFormInfo.this, requesttype, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions != null && grantResults != null && grantResults.length >= 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && requestCode == CAMERA_REQ_CODE) {
                ScanUtil.startScan(AddWorkFormInfo.this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
            }
        }
    }

}
