/*
 * Builds a dynamic form for adding an asset record from column definitions passed in the intent,
 * and collects each field's value into frominfo, keyed by column name. onCreate reads the owner
 * ids and the listmap extra and sets the owner keys; createLayout then adds a widget per column,
 * registers it in a per-type map and wires a callback that writes back into frominfo, with numeric
 * edits triggering jisuan to recompute calculated columns. Choices made in other screens come back
 * through onActivityResult and EventBus events and also land in frominfo. Submission checks
 * required columns, runs addfrom on a worker thread, and the handler turns its outcome into dialog
 * states, finally returning frominfo to the caller as the "map" extra.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.Corporateservice2;
import com.example.administrator.bangya.company.TwoCCompany2;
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
import com.example.administrator.bangya.tintdialog_box_class.WorkDialog;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class Addaddtes_act extends BaseActivity {
    @BindView(R.id.context)
    TextView context;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.conlay)
    RelativeLayout conlay;
    @BindView(R.id.workorderlayout)
    LinearLayout linearLayout;
    @BindView(R.id.companylay)
    RelativeLayout companylay;
    @BindView(R.id.but)
    Button but;
    @BindView(R.id.title1)
    RelativeLayout title1;
    @BindView(R.id.goback)
    RelativeLayout goback;
    @BindView(R.id.checkBox)
    CheckBox checkBox;
    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    /**
     * Column name of the attachment field whose picker is currently open. It is set by the
     * WORKCOMNAME event and read when WORKFUJIANIMAGE files arrive, so the first event must come
     * before the second.
     */
    private String FuJianColumnName;
    private String assetTableVal;
    private String companyName;
    private String conName;
    private String compayid;
    private String conid;
    /**
     * Read from the "laiyuan" extra. When it is true and no contact id is given, the company owns
     * the record and both owner rows are hidden.
     */
    private boolean laiyuan;
    /**
     * Directory where compressed and watermarked gallery images are written before upload. It is
     * created on first use if absent.
     */
    public String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";
    /**
     * Form payload keyed by column name, plus the ownerType, owner and ownerName keys. It is
     * serialized as the POST body in addfrom and, after a successful save adds "Id", returned to
     * the caller. Most values are strings; advanced-checkbox, cascade and attachment columns hold
     * lists or maps.
     */
    public Map<String, Object> frominfo = new HashMap<String, Object>();

    /**
     * Dropdown widgets by column name. Request 80 in onActivityResult looks the column up here to
     * show the chosen name, and setScrollview uses it to reach a missing field.
     */
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();

    /**
     * Column definitions, one map per column, with keys such as columnType, columnName,
     * columnTitle, required and readOnly. Replaced by the "listmap" extra in onCreate and walked
     * in order by createLayout and required().
     */
    public List<Map<String, String>> listmap = new ArrayList<>();

    /**
     * Progress dialog for submission. It is created just before addfrom, and handler messages 1 to
     * 5 call it, so that order must hold.
     */
    private WorkDialog workDialog;


    /**
     * Date widgets by column name; the picker callback matches timetags against these keys.
     */
    private Map<String, DateSelected> dates = new HashMap<>();

    private TimePickerView pvTime;
    /**
     * Column name of the date widget that opened the picker. A single TimePickerView serves every
     * date column, so this records which column gets the chosen date.
     */
    private String timetags;

    Map<String, Text_custom> textType = new HashMap<>();

    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();

    /**
     * Maps each calculated column name to its expression, in which referenced columns appear as
     * {{columnName}} placeholders.
     */
    private Map<String, String> calculationinfo = new HashMap<>();
    /**
     * Widgets that display each calculated column's result; jisuan writes to them.
     */
    private Map<String, Text_custom> Calculations = new HashMap<>();

    /**
     * Maps each calculated column name to the column names listed in its exprField. The text-field
     * callback scans these lists to decide whether its input must be numeric.
     */
    private Map<String, List<String>> calculationlist = new HashMap<>();
    /**
     * Used as a set: it holds the names of text, number, decimal and calculated columns. jisuan
     * substitutes only placeholders whose column is in it.
     */
    private Map<String, String> jisuanok = new HashMap<>();

    private Map<String, Cascade> cascadeMap = new HashMap<>();

    private Map<String, AdvancedCheckbox> AdvancedCheckboxMap = new HashMap<>();
    /**
     * Image paths prepared by the request-402 worker thread and uploaded when message 100 arrives;
     * cleared at the start of each batch.
     */
    List<String> pathList = new ArrayList<>();
    private WorkImagLog workImagLog;
    /**
     * Text, multi-line text, number and decimal widgets by column name, used by setScrollview to
     * locate a missing field.
     */
    private Map<String, Text_custom> wenbenmap = new HashMap<>();

    private Map<String, Checkbox> Checkboxmap = new HashMap<>();

    private Map<String, WuXingCustom> wuXingCustomHashMap = new HashMap<>();

    private ScrollView scrollview;
    /**
     * Display height in pixels, read once in onCreate and used by setScrollview to choose the
     * scroll offset.
     */
    private int wimdowheight;

    /**
     * Main-thread handler that turns background results into UI changes. Codes 1 and 4 show a
     * failure, 3 shows success, 100 starts an image upload, and 13 and 14 show calculation toasts.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                workDialog.setshibai(MyApplication.getContext().getString(R.string.tijiaoshibai));
                // The one-second delay keeps the failure text visible before message 2 closes the
                // dialog.
                handler.sendEmptyMessageDelayed(2, 1000);
            } else if (msg.what == 2) {
                workDialog.dismiss();
            } else if (msg.what == 3) {
                workDialog.setchengong();
                // Success waits one second before message 5, so the success state is seen before
                // the screen closes.
                handler.sendEmptyMessageDelayed(5, 1000);

            } else if (msg.what == 4) {
                Bundle data = msg.getData();
                // Code 4 carries the server's own message text under the "ss" key.
                workDialog.setshibai(data.getString("ss"));
                handler.sendEmptyMessageDelayed(2, 1000);
            } else if (msg.what == 5) {
                workDialog.dismiss();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // frominfo already includes the server-assigned "Id", because addfrom stores it
                // before sending message 3. The cast holds because HashMap is Serializable.
                bundle.putSerializable("map", (Serializable) frominfo);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else if (msg.what == 100) {
                // Posted by the image-preparation thread after its loop ends, so the upload starts
                // on the main thread with the finished list.
                workImagLog.shangchuan(pathList, false);
            } else if (msg.what == 13) {
                // Sent by jisuan when the column just edited holds a value that cannot be
                // substituted into a formula.
                Utils.showShortToast(MyApplication.getContext(), msg.getData().getString("title")
                        + MyApplication.getContext().getString(R.string.shurudewuxiao));
            } else if (msg.what == 14) {
                Utils.showShortToast(MyApplication.getContext(),
                        MyApplication.getContext().getString(R.string.jisuanbiaodashicuowu));
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddtes_act);
        // Binding must happen before the bound views are used in the rest of onCreate.
        ButterKnife.bind(this);
        // Registration lets attachment events reach onReceiveMessage; onDestroy undoes it.
        EventBus.getDefault().register(this);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight3(this, statusBar);
        scrollview = findViewById(R.id.scrollView);
        WindowManager windowManager = (WindowManager) MyApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        wimdowheight = windowManager.getDefaultDisplay().getHeight();
        checkBox.setButtonDrawable(R.drawable.selectionoc);
        // The table id is later sent as table_id; the names and ids decide the owner keys below.
        assetTableVal = getIntent().getStringExtra("assetTableVal");
        companyName = getIntent().getStringExtra("companyName");
        conName = getIntent().getStringExtra("conName");
        compayid = getIntent().getStringExtra("compayid");
        conid = getIntent().getStringExtra("conid");
        laiyuan = getIntent().getBooleanExtra("laiyuan", false);
        context.setText(conName);
        // Chooses the owner. In pattern "1", or with an empty company id, the contact owns the
        // record and the owner rows are hidden and the name disabled. With laiyuan set and no
        // contact id, the company owns it and the rows are hidden. Otherwise the company owns it
        // and the checkbox can switch ownership to the contact.
        if (LoginMessage.getInstance().pattern.equals("1") || compayid.equals("")) {
            companylay.setVisibility(View.GONE);
            conlay.setVisibility(View.GONE);
            frominfo.put("ownerType", "contacter");
            frominfo.put("owner", conid);
            frominfo.put("ownerName", conName);
            context.setEnabled(false);
        } else if (laiyuan && conid.equals("")) {
            companylay.setVisibility(View.GONE);
            conlay.setVisibility(View.GONE);
            frominfo.put("ownerType", "company");
            frominfo.put("owner", compayid);
            frominfo.put("ownerName", companyName);
        } else {
            frominfo.put("ownerType", "company");
            frominfo.put("owner", compayid);
            frominfo.put("ownerName", companyName);
        }
        // Shared helper for image, video and file uploads, used by handler message 100 and several
        // onActivityResult branches.
        workImagLog = new WorkImagLog(this, false);
        // The picker must exist before any date widget's callback calls pvTime.show().
        initTimePicker();

        listmap = (List<Map<String, String>>) getIntent().getSerializableExtra("listmap");
        // With no columns nothing is built; the submit button then shows an empty-template toast
        // instead of posting.
        if (listmap.size() > 0) {
            createLayout();
        }

        // Checking shows the contact row and makes the contact the owner. Unchecking hides it and
        // restores the company as owner in frominfo.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischoose) {
                // Setting the same state again does not fire the listener a second time, because
                // CompoundButton notifies only on a change.
                checkBox.setChecked(ischoose);
                if (ischoose == true) {
                    //选中
                    conlay.setVisibility(View.VISIBLE);
                    frominfo.put("ownerType", "contacter");
                    frominfo.put("owner", conid);
                    frominfo.put("ownerName", conName);
                } else {
                    conlay.setVisibility(View.GONE);
                    frominfo.put("ownerType", "company");
                    frominfo.put("owner", compayid);
                    frominfo.put("ownerName", companyName);
                }
            }
        });


    }

    /**
     * Walks listmap in order and appends a divider plus a widget to linearLayout for each
     * recognised columnType; unknown types add nothing. Most branches seed frominfo with an empty
     * string and register the widget in the map for its type, so results and scrolling can find it
     * by column name.
     */
    private void createLayout() {
        //已生成的字段数（附件不计），用于决定下拉列表前是否加分割线
        int createdCount = 0;
        for (int a = 0; a < listmap.size(); a++) {
            Map<String, String> map = listmap.get(a);
            String readOnly = map.get("readOnly");
            // A read-only ownerName column hides the company row whatever the owner logic in
            // onCreate chose.
            if (listmap.get(a).get("columnName").equals("ownerName") && listmap.get(a).get("readOnly").equals("1")) {
                companylay.setVisibility(View.GONE);
            }
            // isread is true when readOnly is "0" and is passed unchanged to the widgets.
            boolean isread = readOnly.equals("0");
            String columnType = map.get("columnType");
            switch (columnType) {
                case "高级复选框":
                    //高级复选框
                    createdCount++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String title = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    String required = map.get("required");
                    // A required flag of "1" marks a mandatory column; a missing flag leaves it
                    // optional.
                    boolean readonly = false;
                    if (required != null) {
                        readonly = required.equals("1") ? true : false;
                        readonly = required.equals("1") ? true : false;
                    }
                    String extraData = "";
                    Map<String, String> duxuan = new LinkedHashMap<String, String>();
                    // Options are a JSON object whose entries are read into duxuan with value and
                    // key swapped, so {"a":"Red"} gives "Red" to "a". The raw string is what the
                    // widget receives, with a missing value replaced by an empty string.
                    String options = map.get("options");
                    if (options != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(options);
                            Iterator<String> itt = jsonObject.keys();
                            while (itt.hasNext()) {
                                String next = itt.next();
                                String string = jsonObject.get(next).toString();
                                duxuan.put(string, next);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        options = "";
                    }
                    // No frominfo entry is seeded here; the column stays absent until request 70
                    // stores the chosen list.
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(this, linearLayout, title, readonly, "#333333", getLayoutInflater(),
                            isread, extraData, columnName, null, options, null, "");

                    AdvancedCheckboxMap.put(columnName, advancedCheckbox);
                    break;
                case "复选框":
                    //复选框
                    String checkTitle = map.get("columnTitle");
                    String checkColumnName = map.get("columnName");
                    String checkRequired = map.get("required");
                    boolean checkMust = false;
                    if (checkRequired != null) {
                        checkMust = checkRequired.equals("1") ? true : false;
                    }
                    // Seeded empty so that an unticked required checkbox fails required().
                    frominfo.put(checkColumnName, "");
                    new Divder(this, linearLayout);
                    Checkbox checkbox = new Checkbox(this, linearLayout, checkTitle, checkColumnName, "", isread, checkMust,
                            getLayoutInflater(), "#333333");
                    Checkboxmap.put(checkColumnName, checkbox);
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String str, String tag) {
                            // Anything other than "1" is stored as an empty string, so only a
                            // ticked box counts as filled.
                            String checked = !str.equals("1") ? "" : "1";
                            frominfo.put(tag, checked);
                        }
                    });
                    createdCount++;
                    break;
                case "下拉列表":
                    //下拉列表
                    if (createdCount != 0) {
                        new Divder(this, linearLayout);
                    }
                    String columnTitle1 = map.get("columnTitle");
                    String columnName2 = map.get("columnName");
                    String required1 = map.get("required");
                    boolean isgou = false;
                    if (required1 != null) {

                        isgou = required1.equals("1") ? true : false;

                        isgou = required1.equals("1") ? true : false;

                    }
                    String textname1 = "";
                    Map<String, String> xia = new LinkedHashMap<String, String>();
                    String options1 = map.get("options");
                    // A malformed options string throws JSONException, which is only logged, so
                    // the dropdown is still built.
                    try {
                        JSONObject jsonObject = new JSONObject(options1);
                        Iterator<String> itt = jsonObject.keys();
                        while (itt.hasNext()) {
                            String next = itt.next();
                            String string = jsonObject.get(next).toString();
                            xia.put(string, next);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The chosen option's id arrives through request 80 and replaces this empty
                    // value.
                    frominfo.put(columnName2, "");
                    Work_xiala xiala = new Work_xiala(this, linearLayout, columnTitle1, textname1, columnName2,
                            isread, false, isgou, "#333333", options1, null, "");
                    xialaliebiao.put(columnName2, xiala);
                    createdCount++;
                    break;
                case "验证码":
                    //验证码
                    createdCount++;
                    new Divder(this, linearLayout);
                    String columnTitl4 = map.get("columnTitle");
                    String columnName4 = map.get("columnName");
                    String required3 = map.get("required");
                    boolean whether4 = false;
                    if (required3 != null) {
                        whether4 = required3.equals("1") ? true : false;
                        whether4 = required3.equals("1") ? true : false;
                    }
                    frominfo.put(columnName4, "");
                    Code code = new Code(this, linearLayout, columnTitl4, columnName4, isread, "", false, whether4, "#333333");
                    // Each change of the verification-code text is stored directly, with no
                    // numeric check.
                    code.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String tag, String text) {
                            frominfo.put(tag, text);
                        }
                    });
                    break;
                case "多行文本":
                    //多行文本
                    new Divder(this, linearLayout);
                    String columnTitl3 = map.get("columnTitle");
                    String columnName3 = map.get("columnName");
                    String required4 = map.get("required");
                    boolean whether3 = false;
                    if (required4 != null) {
                        whether3 = required4.equals("1") ? true : false;
                        whether3 = required4.equals("1") ? true : false;
                    }
                    // Multi-line text is not added to jisuanok, so jisuan never substitutes it
                    // into a formula, even if a formula references it.
                    frominfo.put(columnName3, "");
                    Text_custom text_custom_duoyuan = new Text_custom(this, linearLayout, columnTitl3, "", 1, false, false,
                            columnName3, isread, true, whether3, "#333333");
                    wenbenmap.put(columnName3, text_custom_duoyuan);
                    text_custom_duoyuan.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String text) {
                            frominfo.put(tag, text);
                        }
                    });
                    createdCount++;
                    break;
                case "文本":
                    //文本
                    new Divder(this, linearLayout);
                    String columnTitl1 = map.get("columnTitle");
                    String columnName5 = map.get("columnName");
                    String required5 = map.get("required");
                    // Registering the column in jisuanok lets formulas read it; its callback then
                    // enforces numeric input when a formula lists it.
                    jisuanok.put(columnName5, "1");
                    boolean whether5 = false;
                    if (required5 != null) {
                        whether5 = required5.equals("1") ? true : false;
                        whether5 = required5.equals("1") ? true : false;
                    }
                    frominfo.put(columnName5, "");
                    Text_custom text_custom1 = new Text_custom(this, linearLayout, columnTitl1, "", -1, false,
                            false, columnName5, isread, true, whether5, "#333333");
                    wenbenmap.put(columnName5, text_custom1);
                    // Runs on each edit. For a column listed in any exprField, "12" or "1.5"
                    // passes, "abc" is reverted, and "" is stored and recalculated. The break
                    // leaves only the current list, so each calculation containing the column is
                    // checked in turn.
                    text_custom1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String text) {
                            //参与计算的文本字段必须是数字
                            for (String key : calculationlist.keySet()) {
                                List<String> fields = calculationlist.get(key);
                                for (int j = 0; j < fields.size(); j++) {
                                    if (fields.get(j).equals(text_custom1.getName())) {
                                        if (isNumeric(text) && !text.equals("")) {
                                            break;
                                        }
                                        // Non-numeric input is visually reverted to the last
                                        // stored value and skips recalculation. Clearing the field
                                        // stores the empty value and recalculates it as 0. Both
                                        // cases show the invalid-input toast.
                                        if (!text.equals("")) {
                                            text_custom1.setText(Utils.valueOf(frominfo.get(tag)));
                                        } else {
                                            frominfo.put(tag, text);
                                            jisuan(text_custom1.gettitle(), text_custom1.getName());
                                        }
                                        Utils.showShortToast(MyApplication.getContext(), text_custom1.gettitle()
                                                + MyApplication.getContext().getString(R.string.shurudewuxiao));
                                        return;
                                    }
                                }
                            }
                            // Columns used by no formula, and valid numeric input, reach this
                            // point: the value is stored and every calculated column recomputed.
                            frominfo.put(tag, text);
                            jisuan(text_custom1.gettitle(), text_custom1.getName());
                        }
                    });
                    createdCount++;
                    break;
                case "日期":
                    //日期
                    new Divder(this, linearLayout);
                    String dateTitle = map.get("columnTitle");
                    String dateColumnName = map.get("columnName");
                    String dateRequired = map.get("required");
                    boolean dateMust = false;
                    if (dateRequired != null) {
                        dateMust = dateRequired.equals("1") ? true : false;
                    }
                    frominfo.put(dateColumnName, "");
                    DateSelected dateSelected = new DateSelected(this, linearLayout, dateTitle, "", dateColumnName, isread,
                            false, dateMust, "");
                    dates.put(dateColumnName, dateSelected);
                    // A tap records which column opened the picker before showing it; the picker's
                    // callback then fills that column.
                    dateSelected.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String tag) {
                            timetags = tag;
                            pvTime.show();
                        }
                    });
                    createdCount++;
                    break;
                case "计算字段":
                    //计算字段
                    createdCount++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitl2 = map.get("columnTitle");
                    String columnName6 = map.get("columnName");
                    String required6 = map.get("required");
                    jisuanok.put(columnName6, "1");
                    boolean whether6 = false;
                    if (required6 != null) {
                        whether6 = required6.equals("1") ? true : false;
                        whether6 = required6.equals("1") ? true : false;
                    }
                    // exprField lists the referenced columns for the text-field numeric check;
                    // expr holds the formula that jisuan evaluates.
                    List<String> strings = new ArrayList<>();
                    String s = map.get("exprField");
                    strings = JsonUtil.parserToList(s);
                    calculationlist.put(columnName6, strings);
                    String expr = map.get("expr");
                    expr = Utils.valueOf(expr);

                    calculationinfo.put(columnName6, expr);
                    // Built with a literal false where other fields pass isread, and no callback
                    // is set, so its value changes only through jisuan.
                    Text_custom jisuan_textcustom = new Text_custom(this, linearLayout, columnTitl2, "", 1,
                            false, false, columnName6, false, true, whether6, "#333333");
                    jisuan_textcustom.setTexhintt("");
                    Calculations.put(columnName6, jisuan_textcustom);
                    break;
                case "表单关联":
                    //表单关联
                    new Divder(this, linearLayout);
                    String columnTitl5 = map.get("columnTitle");
                    // Form-link columns get only a display row and no frominfo entry. required()
                    // skips them by type.
                    String columnName8 = map.get("columnName");
                    new Typeless(columnTitl5, "", getLayoutInflater(), linearLayout);
                    createdCount++;
                    break;
                case "数字":
                    //数字
                    new Divder(this, linearLayout);
                    String shuziTitle = map.get("columnTitle");
                    String columnName9 = map.get("columnName");
                    String required9 = map.get("required");
                    // Number columns may feed formulas. Their callback stores and recalculates on
                    // every change without the isNumeric check used for text columns.
                    jisuanok.put(columnName9, "1");
                    boolean whether9 = false;
                    if (required9 != null) {
                        whether9 = required9.equals("1") ? true : false;
                        whether9 = required9.equals("1") ? true : false;
                    }
                    frominfo.put(columnName9, "");
                    Text_custom text_custom_shuzi = new Text_custom(this, linearLayout, shuziTitle, "", -1, true, false, columnName9,
                            isread, true, whether9, "#333333");
                    wenbenmap.put(columnName9, text_custom_shuzi);
                    text_custom_shuzi.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String text) {
                            frominfo.put(tag, text);
                            jisuan(text_custom_shuzi.gettitle(), text_custom_shuzi.getName());
                        }
                    });
                    textType.put(columnName9, text_custom_shuzi);
                    createdCount++;
                    break;
                case "正则表达式":
                    //正则表达式字段不生成控件
                    createdCount++;
                    break;
                case "小数":
                    //小数
                    new Divder(this, linearLayout);
                    String xiaoshuTitle = map.get("columnTitle");
                    String columnName11 = map.get("columnName");
                    String required11 = map.get("required");
                    // Decimal columns are handled like number columns apart from the flags passed
                    // to Text_custom.
                    jisuanok.put(columnName11, "1");
                    boolean whether11 = false;
                    if (required11 != null) {
                        whether11 = required11.equals("1") ? true : false;
                        whether11 = required11.equals("1") ? true : false;
                    }
                    frominfo.put(columnName11, "");
                    Text_custom text_custom_xiaoshu = new Text_custom(this, linearLayout, xiaoshuTitle, "", -1, false,
                            true, columnName11, isread, true, whether11, "#333333");
                    wenbenmap.put(columnName11, text_custom_xiaoshu);
                    text_custom_xiaoshu.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String text) {
                            frominfo.put(tag, text);
                            jisuan(text_custom_xiaoshu.gettitle(), text_custom_xiaoshu.getName());
                        }
                    });
                    textType.put(columnName11, text_custom_xiaoshu);
                    createdCount++;
                    break;
                case "评星"://评星
                    createdCount++;
                    new Divder(this, linearLayout);
                    String pingxingTitle = map.get("columnTitle");
                    String columnName12 = map.get("columnName");
                    String required12 = map.get("required");

                    boolean whether12 = false;
                    if (required12 != null) {
                        whether12 = required12.equals("1") ? true : false;
                        whether12 = required12.equals("1") ? true : false;
                    }
                    String extraData1 = map.get("extraData");
                    Xingxing xingxing = JsonUtil.parser(extraData1, Xingxing.class);
                    // count stays 0 when xingxing is null or its type is empty. Type "1" becomes
                    // 3, "2" becomes 5, and any other number is used as it is.
                    int count = 0;
                    if (xingxing != null) {
                        if (xingxing.type != null && !xingxing.type.equals("")) {
                            count = Integer.parseInt(xingxing.type);
                            if (count == 1) {
                                count = 3;
                            } else if (count == 2) {
                                count = 5;
                            }
                        }
                    }
                    // Seeded empty. Once the widget reports, its int is stored as a string, and
                    // required() treats "0" as not filled.
                    frominfo.put(columnName12, "");
                    WuXingCustom wuXingCustom = new WuXingCustom(this, linearLayout, pingxingTitle, columnName12, "", isread, 0,
                            count, getLayoutInflater(), whether12, "#333333");
                    wuXingCustomHashMap.put(columnName12, wuXingCustom);
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String tag, int str) {
                            frominfo.put(tag, str + "");
                        }
                    });
                    break;
                case "级联"://级联
                    createdCount++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String jilianTitle = map.get("columnTitle");
                    String columnName13 = map.get("columnName");
                    String required13 = map.get("required");
                    boolean whether13 = false;
                    if (required13 != null) {
                        whether13 = required13.equals("1") ? true : false;
                        whether13 = required13.equals("1") ? true : false;
                    }
                    // The options string is passed to Cascade. The column stays out of frominfo
                    // until request 150 stores the selected map.
                    String exprField = map.get("options");
                    Cascade cascade = new Cascade(this, linearLayout, "", "#333333",
                            getLayoutInflater(), null, isread, whether13, jilianTitle, exprField, "", "", columnName13, "");
                    cascadeMap.put(columnName13, cascade);
                    break;
                case "附件"://附件
                    new Divder(this, linearLayout);
                    String title2 = map.get("columnTitle");
                    String columnName14 = map.get("columnName");
                    String required14 = map.get("required");
                    boolean whether14 = false;
                    if (required14 != null) {
                        whether14 = required14.equals("1") ? true : false;
                        whether14 = required14.equals("1") ? true : false;
                    }
                    // Attachments are not seeded in frominfo and do not raise createdCount. Their
                    // value comes from request 200 or the EventBus events, and whether14 goes to
                    // setVis.
                    EnclosureLayout enclosureLayout = new EnclosureLayout(this, linearLayout, getLayoutInflater(), isread, "",
                            title2, columnName14, null, null, false);
                    enclosureLayout.setVis(whether14);
                    enclosureLayoutHashMap.put(columnName14, enclosureLayout);
                    break;
            }
        }
    }

    /**
     * 计算
     */
    public void jisuan(String title, String name) {
        // Matches {{...}} placeholders, where the inner text is any run of characters other than
        // '}'. Recomputes every calculated column from the current frominfo values.
        Pattern compile = Pattern.compile("\\{\\{([^}]*)\\}\\}");
        // The whole scan repeats once per calculated column, so a formula reading another
        // calculated column picks up a value computed in an earlier pass. Chains of dependent
        // columns settle whatever order the HashMap iterates in.
        for (int ii = 0; ii < calculationinfo.size(); ii++) {
            for (String key : calculationinfo.keySet()) {
                String value = calculationinfo.get(key);
                // A null expression ends the whole recalculation, not just this column.
                if (value == null) {
                    return;
                }
                Matcher m = compile.matcher(value);
                boolean isjisuan = true;
                while (m.find()) {
                    String group = m.group();
                    group = group.replace("{{", "");
                    group = group.replace("}}", "");
                    // An unset or empty referenced value counts as 0, so "{{a}}+{{b}}" with a="4"
                    // and b empty becomes "4+0".
                    String textval = Utils.valueOf(frominfo.get(group));
                    if (textval.equals("")) {
                        textval = "0";
                    }
                    // Only numeric values of columns in jisuanok are substituted; other
                    // placeholders fall through and block evaluation.
                    if (textval != null && !textval.equals("") && isNumeric(textval) && jisuanok.containsKey(group)) {
                        value = value.replace("{{" + group + "}}", textval);
                        continue;
                    }
                    // If the blocking column is the one just edited, message 13 shows an
                    // invalid-input toast with its title. Empty values were turned into "0" above,
                    // so textval is not empty here.
                    if (name.equals(group)) {
                        if (!textval.equals("")) {
                            Message message = new Message();
                            message.what = 13;
                            Bundle bundle = new Bundle();
                            bundle.putString("title", title);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                    // Any placeholder left unsubstituted leaves this formula unevaluated and its
                    // shown value unchanged. Examples are a dropdown column, which is not in
                    // jisuanok, or "-2", which isNumeric rejects.
                    isjisuan = false;
                }
                if (isjisuan) {
                    String s;
                    try {
                        // A bare number, such as expr "{{a}}" with a="7", is stored unchanged as
                        // "7". Anything else, such as "4+0", is passed to Calculator.conversion
                        // and formatted with "%.2f".
                        if (!isNumeric(value)) {
                            s = String.format("%.2f", Calculator.conversion(value));
                        } else {
                            s = value;
                        }
                        frominfo.put(key, s);
                        // Calculations has an entry for every key of calculationinfo, because
                        // createLayout fills both together.
                        Calculations.get(key).setText(s);
                    } catch (IllegalArgumentException e) {
                        // An IllegalArgumentException from evaluation or formatting becomes
                        // message 14, the expression-error toast; columns already written in this
                        // pass keep their values.
                        handler.sendEmptyMessage(14);
                    }
                }
            }
        }
    }

    /**
     * Accepts unsigned digits with at most one decimal point, which may not come first. "12.5"
     * becomes "12.50"; its first and last points match and it splits into two parts, leaving
     * "1250" to match. "12." passes, while "1.2.3", ".5" and "-3" fail. The empty string matches
     * [0-9]*, which is why callers test for "" separately.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        if (str.indexOf(".") > 0) {//判断是否有小数点
            // The appended "0" keeps a trailing point from producing an empty last piece, which
            // split would drop.
            if ((str + "0").indexOf(".") != str.lastIndexOf(".") || (str + "0").split("\\.").length != 2) {
                return false;
            }
            str = (str + "0").replace(".", "");
        }
        return pattern.matcher(str).matches();
    }


    /**
     * Builds the single year-month-day picker shared by all date columns. It opens on the current
     * date and allows a fixed selectable range.
     */
    private void initTimePicker() {


        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();

        String data = "2000-12-12 00:00:00";
        String[] split = data.split("\\-");
        // Calendar months are zero-based, hence the minus one. The day is the first two characters
        // of the third piece, which drops the time part.
        startDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2].substring(0, 2)));
        Calendar endDate = Calendar.getInstance();
        // Month 11 is the last month because of the zero-based numbering.
        endDate.set(2100, 11, 28);


        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only the column recorded in timetags receives the date, both on screen and in
                // frominfo.
                for (String key : dates.keySet()) {
                    if (timetags.equals(key)) {
                        //下面可以设置文本内容
                        DateSelected dateSelected = dates.get(key);
                        dateSelected.setText(getTime(date));
                        frominfo.put(key, getTime(date));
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
        // Produces a zero-padded year-month-day string; for example, the third month shows as
        // "03".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @OnClick({R.id.context, R.id.but, R.id.goback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.context:
                // In pattern "1" the contact is picked in TwoCCompany2. Otherwise it is picked in
                // Corporateservice2, which needs a company id. Both use request 3, which
                // onActivityResult handles.
                if (LoginMessage.getInstance().pattern.equals("1")) {
                    Intent you = new Intent();
                    you.setClass(this, TwoCCompany2.class);
                    you.putExtra("work", "work");
                    startActivityForResult(you, 3);
                } else {
                    if (compayid == null || compayid.equals("")) {
                        Utils.showShortToast(MyApplication.getContext(),
                                MyApplication.getContext().getString(R.string.qingxianxuanzegongsi));
                    } else {
                        // The company id is sent both as an int and as the original string.
                        int i = Integer.parseInt(compayid);
                        Intent you = new Intent();
                        you.setClass(this, Corporateservice2.class);
                        you.putExtra("orderid", i);
                        you.putExtra("laiyuan", 3);
                        you.putExtra("uId", compayid);
                        you.putExtra("companyName", companyName);
                        startActivityForResult(you, 3);
                    }
                }

                break;
            case R.id.but:
                if (listmap.size() > 0) {
                    //判断是否填写
                    String required = required();
                    if (required.equals("")) {
                        // The dialog must exist before addfrom runs, because the handler messages
                        // it posts call workDialog.
                        workDialog = new WorkDialog(this);
                        workDialog.intiView(MyApplication.getContext().getString(R.string.tijiaozhong));
                        addfrom();
                    } else {
                        // A missing field scrolls the form to that field instead of submitting.
                        setScrollview(wimdowheight, required);
                    }

                } else {
                    Utils.showLongToast(MyApplication.getContext(),
                            MyApplication.getContext().getString(R.string.mobanweikong));
                }

                break;
            case R.id.goback:
                finish();
                break;

        }
    }

    /**
     * Looks up the column in the type maps in a fixed order and scrolls so its widget sits below
     * the top edge. The offset is 150 px for heights under 2000, otherwise 13.2% of the height;
     * for example, 2400 gives 316 px. A column in none of the maps, such as a verification-code or
     * calculated column, leaves the scroll unchanged.
     */
    public void setScrollview(int wimdowheight, String required) {
        Work_xiala work_xiala = xialaliebiao.get(required);
        if (work_xiala != null) {
            int top = work_xiala.getTop();
            int dd = (int) (wimdowheight * 0.132);
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0, top - 150);
            } else {
                scrollview.smoothScrollTo(0, top - dd);
            }
            return;
        }
        Text_custom text_custom = wenbenmap.get(required);
        if (text_custom != null) {
            int top = text_custom.getTop();
            int dd = (int) (wimdowheight * 0.132);
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0, top - 150);
            } else {
                scrollview.smoothScrollTo(0, top - dd);
            }
            return;
        }
        Checkbox checkbox = Checkboxmap.get(required);
        if (checkbox != null) {
            int top = checkbox.getTop();
            int dd = (int) (wimdowheight * 0.132);
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0, top - 150);
            } else {
                scrollview.smoothScrollTo(0, top - dd);
            }
            return;
        }
        DateSelected dateSelected = dates.get(required);
        if (dateSelected != null) {
            int top = dateSelected.getTop();
            int dd = (int) (wimdowheight * 0.132);
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0, top - 150);
            } else {
                scrollview.smoothScrollTo(0, top - dd);
            }
            return;
        }
        AdvancedCheckbox advancedCheckbox = AdvancedCheckboxMap.get(required);
        if (advancedCheckbox != null) {
            int top = advancedCheckbox.getTop();
            int dd = (int) (wimdowheight * 0.132);
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0, top - 150);
            } else {
                scrollview.smoothScrollTo(0, top - dd);
            }
            return;
        }
        Cascade cascade = cascadeMap.get(required);
        if (cascade != null) {
            int top = cascade.getTop();
            int dd = (int) (wimdowheight * 0.132);
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0, top - 150);
            } else {
                scrollview.smoothScrollTo(0, top - dd);
            }
            return;
        }

        WuXingCustom wuXingCustom = wuXingCustomHashMap.get(required);
        if (wuXingCustom != null) {
            int top = wuXingCustom.getTop();
            int dd = (int) (wimdowheight * 0.132);
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0, top - 150);
            } else {
                scrollview.smoothScrollTo(0, top - dd);
            }
            return;
        }
        EnclosureLayout enclosureLayout = enclosureLayoutHashMap.get(required);
        if (enclosureLayout != null) {
            int top = enclosureLayout.getTop();
            int dd = (int) (wimdowheight * 0.132);
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0, top - 150);
            } else {
                scrollview.smoothScrollTo(0, top - dd);
            }
            return;
        }
    }

    /**
     * Walks listmap in order and returns the name of the first required column without a usable
     * value, or "" when all are filled.
     */
    public String required() {

        for (int ii = 0; ii < listmap.size(); ii++) {
            Map<String, String> map1 = listmap.get(ii);
            String required1 = map1.get("required");
            String title = map1.get("columnTitle");
            // The form-link exemption compares the column type.
            if (required1.equals("1") && !"表单关联".equals(map1.get("columnType"))) {
                String s5 = Utils.valueOf1(frominfo.get(map1.get("columnName")));
                // List-valued types also count as empty when their text form is "[]".
                if (map1.get("columnType").equals("高级复选框")
                        || map1.get("columnType").equals("级联") || map1.get("columnType").equals("附件")) {
                    if (s5.equals("[]") || s5.equals("")) {
                        String columnName = map1.get("columnName");
                        return columnName;
                    }
                }
                // A rating of "0" counts as unset.
                if (map1.get("columnType").equals("评星")) {
                    if (s5.equals("0")) {
                        String columnName = map1.get("columnName");
                        return columnName;
                    }
                }
                // Applies to every type, including those checked above.
                if (s5.equals("")) {
                    String columnName = map1.get("columnName");
                    return columnName;
                }
            }
        }
        return "";
    }


    /*
     * 添加表单
     */
    private void addfrom() {

        // The request runs off the main thread. Every outcome posts a handler message, and that
        // message closes the dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // Identity values and the table id travel in the query string with form_type fixed
                // to 2; the form itself is the JSON body.
                String url = APIddress.GONGDAN + APIddress.ASSETMODIFYADD + "user_name="
                        + LoginMessage.getInstance().username + "&support_id="
                        + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA
                        + "&vendor_id=" + LoginMessage.getInstance().companyid + "&form_type=2&table_id=" + assetTableVal;
                String fromtoString = JsonUtil.objectToString(frominfo);
                String post = RequsetManagerApp.getInstance().post(url, fromtoString);
                // A null, empty or "100" reply is treated as a failure and shows the generic
                // message.
                if (post == null || post.equals("") || post.equals("100")) {
                    handler.sendEmptyMessage(1);
                } else if (!post.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(post);
                        // Code 0 means saved. data holds the new record id, stored as "Id" before
                        // the success message so the returned map includes it.
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                            frominfo.put("Id", jsonObject.get("data").toString());
                            handler.sendEmptyMessage(3);
                        } else {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("ss", jsonObject.get("message").toString());
                            message.setData(bundle);
                            message.what = 4;
                            handler.sendMessage(message);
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
     * Dispatches results from the screens this form opens by request code and stores each choice
     * in frominfo under the column name the result carries.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 80 && resultCode == RESULT_OK) {
            //选择下拉列表的返回
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String uniquename = data.getStringExtra("Unique");
            frominfo.put(uniquename, id);
            xialaliebiao.get(uniquename).setText(name);

        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            //选择联系人返回
            conid = data.getStringExtra("contatcsid");
            conName = data.getStringExtra("contatcsname");
            context.setText(conName);
            frominfo.put("ownerType", "contacter");
            frominfo.put("owner", conid);
            frominfo.put("ownerName", conName);
        } else if (requestCode == 200 && data != null) {
            //附件返回
            List<WorkFIle> info = (List<WorkFIle>) data.getSerializableExtra("info");
            String columnName = data.getStringExtra("name");
            frominfo.put(columnName, info);
            enclosureLayoutHashMap.get(columnName).setformlayout(JsonUtil.objectToString(info));
            enclosureLayoutHashMap.get(columnName).refRecycle(info);
        } else if (requestCode == 70 && resultCode == RESULT_OK) {
            //高级复选框
            ArrayList<String> array = data.getStringArrayListExtra("value");
            String textname = data.getStringExtra("string");
            String advancedname = data.getStringExtra("advancedname");
            frominfo.put(advancedname, array);
            AdvancedCheckboxMap.get(advancedname).setTextname(textname, array);

        } else if (requestCode == 150 && resultCode == RESULT_OK) {
            //级联
            SerializableList info = (SerializableList) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            String string = data.getStringExtra("string");
            Cascade cascade = cascadeMap.get(name);
            cascade.setTextView(string);
            cascade.setString(JsonUtil.objectToString(info.getMap()));
            frominfo.put(name, info.getMap());
        } else if (requestCode == 402 && resultCode == RESULT_OK && data != null) {
            // Clearing first keeps paths from an earlier batch from being uploaded again.
            pathList.clear();
            final List<MediaFile> mediaFiles = (List<MediaFile>) data.getSerializableExtra("ImageBeans");
            final boolean original = data.getBooleanExtra("original", false);
            // A compression dialog stays up while the worker thread prepares the files.
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.yasuotupian), null, null, false,null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int a = 0; a < mediaFiles.size(); a++) {
                        // Files for which Utils.imgLocation is true are uploaded as they are,
                        // without decoding or watermark.
                        if (Utils.imgLocation(mediaFiles.get(a).getPath())) {
                            pathList.add(mediaFiles.get(a).getPath());
                        } else {
                            String fileName = System.currentTimeMillis() + ".jpg";
                            Bitmap bitmap2;
                            // The original flag decodes at full size; otherwise ImageUtil.ratio is
                            // given 1200 by 1200.
                            if (original) {
                                bitmap2 = BitmapFactory.decodeFile(mediaFiles.get(a).getPath());
                            } else {
                                bitmap2 = ImageUtil.ratio(mediaFiles.get(a).getPath(), 1200, 1200);
                            }
                            if (bitmap2 != null) {
                                // A text watermark is drawn at the bottom right, then the image is
                                // saved as JPEG at quality 95 under a timestamp name.
                                Bitmap bitmap1 = ImageUtilpint.drawTextToRightBottom(Addaddtes_act.this,
                                        bitmap2, MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5,
                                        5);
                                File file1 = new File(SDPATH);
                                if (!file1.exists()) {
                                    file1.mkdir();
                                }
                                // Only files written without an exception are added, so a failed
                                // write drops that image rather than uploading a path that was
                                // never written.
                                boolean saved = false;
                                try {
                                    FileOutputStream fos = new FileOutputStream(new File(SDPATH, fileName));
                                    try {
                                        bitmap1.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                                        fos.flush();
                                    } finally {
                                        fos.close();
                                    }
                                    saved = true;
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (saved) {
                                    pathList.add(SDPATH + "/" + fileName);
                                }
                                bitmap1.recycle();
                            }
                        }
                    }
                    // Sent after the loop even if no file was prepared; the handler then uploads
                    // whatever pathList holds.
                    handler.sendEmptyMessage(100);
                }
            }).start();

        } else if (resultCode == 11 && requestCode == 403) {
            // Result 11 from request 403 carries a captured photo path.
            String imagePath = data.getStringExtra("imagePath");
            //图片加水印 file类型 时间 上报时间，地址 经纬度
            Bitmap bitmap2 = BitmapFactory.decodeFile(imagePath);
            String sb = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(System.currentTimeMillis()));
            // Three watermark texts are layered, each drawn onto the bitmap from the previous
            // call: the current time, MyApplication.ADDRESS and MyApplication.LogandLat. They
            // differ only in the last argument.
            Bitmap bitmap1 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(
                    MyApplication.getContext(), bitmap2, sb, 15, Color.WHITE, 5, 25);
            Bitmap bitmap11 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(
                    MyApplication.getContext(), bitmap1, MyApplication.ADDRESS, 15, Color.WHITE, 5, 15);
            Bitmap bitmap12 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(
                    MyApplication.getContext(), bitmap11, MyApplication.LogandLat, 15, Color.WHITE, 5, 5);
            // The saved copy keeps the captured file's name, taken from the last path segment, and
            // is written at quality 90.
            String[] split = imagePath.split("/");
            String fileName = split[split.length - 1];
            String path = com.example.administrator.bangya.im.utils.ImageUtil.saveBitmap2file(bitmap12, fileName, 90);
            File file = new File(path);
            String formetFileSize = FileUtil.FormetFileSize(file.length());
            System.out.println("fileSize:" + formetFileSize);
            ImageItem imageItem = new ImageItem();
            imageItem.setBitmap(bitmap12);
            // The saved file is uploaded through workImagLog with the image-upload text.
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong), file, fileName, false,null);
        } else if (resultCode == 12 && requestCode == 403) {
            //在这里 进行上传
            String videoPath = data.getStringExtra("videoPath");
            // Result 12 is a recorded video, uploaded from its own path without processing.
            String[] split1 = videoPath.split("/");
            String fileName = split1[split1.length - 1];
            File file1 = new File(videoPath);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.shipinshangchuanzhong),
                    file1, fileName, false,null);
        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            // A document picked through request 8 is resolved to a path. Images and videos go to
            // pushVideo or pushImage depending on Utils.imgLocation, other supported files go to
            // pushfile, and anything else gets a toast.
            Uri uri = data.getData();
            String filePath = Utils.getFilePathForN(MyApplication.getContext(), uri);
            if (filePath == null) {
                Utils.showShortToast(MyApplication.getContext(),
                        MyApplication.getContext().getString(R.string.wuxiaowenjian));
            } else if (Utils.imgvido(filePath)) {
                if (Utils.imgLocation(filePath)) {
                    workImagLog.pushVideo(filePath);
                } else {
                    workImagLog.pushImage(filePath, false);
                }
            } else if (Utils.isfile(filePath)) {
                workImagLog.pushfile(filePath);
            } else {
                Utils.showShortToast(MyApplication.getContext(),
                        MyApplication.getContext().getString(R.string.buzhichiwenjian));
            }
        }
    }

    /**
     * 附件事件：删除文件、添加文件、记录当前附件字段
     *
     * @param workFIle
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder workFIle) {
        // Runs on the main thread because of the subscription mode, so it can touch widgets and
        // frominfo directly.
        int type = workFIle.getType();
        if (type == Noticenworkorder.IMAGEDELETE) {
            // Deletes for columns this form does not have are ignored.
            if (enclosureLayoutHashMap.get(workFIle.getColumnName()) == null) {
                return;
            }
            List<WorkFIle> remvoe = enclosureLayoutHashMap.get(workFIle.getColumnName())
                    .remvoe(workFIle.getWorkFIle());
            // The remaining list replaces the column's value in frominfo.
            frominfo.put(workFIle.getColumnName(), remvoe);
            enclosureLayoutHashMap.get(workFIle.getColumnName()).setformlayout(JsonUtil.objectToString(remvoe));
        } else if (type == Noticenworkorder.WORKFUJIANIMAGE && !workFIle.isWrok()) {
            List<WorkFIle> workFIleList = workFIle.getWorkFIleList();
            // Added files go to the column last named by a WORKCOMNAME event, and the merged list
            // becomes its value.
            List<WorkFIle> add = enclosureLayoutHashMap.get(FuJianColumnName).add(workFIleList, workFIle.isFile());
            frominfo.put(FuJianColumnName, add);
        } else if (type == Noticenworkorder.WORKCOMNAME && !workFIle.isWrok()) {
            //记录framlayout正在谁身上
            FuJianColumnName = workFIle.getColumnName();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops delivering to this finished
        // screen.
        EventBus.getDefault().unregister(this);
        ActivityColleror2.removeActivitymain(this);
        // Clears the shared static toast reference held by Utils.
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    /**
     * Returns whether the keyboard was actually hidden, or false when the service is unavailable.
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
        // On a new touch outside the focused EditText, the keyboard is hidden. When hiding
        // succeeds the touch is consumed, so that tap does not also reach the view beneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(this, v)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch falls outside its window
     * bounds; the strict comparisons put edge touches outside. For a field at x 100 with width
     * 300, a touch at x 250 keeps the keyboard and one at x 450 hides it.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Left empty; all setup happens in onCreate.
     */
    @Override
    protected void initView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each attachment layout is refreshed whenever the screen resumes, for example after
        // returning from a picker.
        for (EnclosureLayout enclosureLayout : enclosureLayoutHashMap.values()) {
            enclosureLayout.ref();

        }
    }
}
