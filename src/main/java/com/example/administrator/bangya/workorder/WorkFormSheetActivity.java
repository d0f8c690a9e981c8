/*
 * Builds an editable form for one row of the table named by the tableId extra, fills it from the
 * values passed in the launching intent, and either posts the edited values to the server or hands
 * them back to the caller. createLayout turns each stored field descriptor into a custom field
 * widget and registers it in a per-type map keyed by column name. Widget callbacks, picker results
 * in onActivityResult and EventBus events all write into the shared map fr, which starts as a copy
 * of infomap. Text, number and decimal edits call jisuan, which recomputes every calculated field
 * from its {{column}} expression. On submit, required() finds the first empty required field to
 * scroll to; otherwise submit() posts fr on a background thread and m_handler shows the outcome on
 * the main thread before the activity returns its result and finishes. A popup shown above the
 * soft keyboard starts barcode scanning, and the scan result fills the text field named by
 * MainActivity.field_name.
 */
package com.example.administrator.bangya.workorder;

import android.Manifest;
import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the soft-keyboard listener so that keyBoardShow and keyBoardHide can place the scan
 * popup just above the keyboard and remove it again.
 */
public class WorkFormSheetActivity extends BaseActivity  implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener  {



    /**
     * Submit button: a click runs the required-field check and then submit. onCreate hides it when
     * the isread extra is false.
     */
    @BindView(R.id.button_sele)
    Button buttonSele;

    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.goback)
    RelativeLayout goback;
    @BindView(R.id.title1)
    RelativeLayout title1;
    @BindView(R.id.workorderlayout)
    LinearLayout linearLayout;
    private LayoutInflater layoutInflater;
    /**
     * Field descriptors, one map per column, parsed in onCreate from the "zichanbiao" entry of the
     * "cascade" preferences. Their order is both the on-screen order and the order in which
     * required() reports missing values. Keys read here are columnType, columnName, columnTitle,
     * required, readOnly, isHide, options, extraData, exprField and expr.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Current field values keyed by column name, taken from the "infomap" extra. Widgets are
     * filled from it, and the date, dropdown, cascade, advanced-checkbox and attachment updates
     * write back into it. Numeric text fields also read it to restore a rejected entry.
     */
    public Map<String, Object> infomap = new HashMap<>();
    private Activity activity;

    /**
     * Values that will be submitted or returned to the caller. It starts as a copy of infomap plus
     * "columnId", and every field callback writes its new value here. required() and jisuan read
     * from it instead of from infomap.
     */
    private Map<String, Object> fr = new HashMap<>();
    /**
     * Dropdown widgets by column name, used by setScrollview and by the requestCode 80 result to
     * show the chosen option's name.
     */
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    private AlertDialog dialog;
    private TextView t2;
    /**
     * Row index from the intent, echoed back unchanged in the RESULT_OK intent and in
     * ZichanAddEvent so that the caller can find the edited row.
     */
    private int position;
    private String assetTableVal;
    private String rowId;
    private String advancedname;
    /**
     * When true, submit makes no network call. It shows success and posts a ZichanAddEvent
     * carrying fr (message 6).
     */
    private boolean isnew;
    /**
     * Column of the attachment field that the next WORKFUJIANIMAGE event adds files to. Only a
     * WORKCOMNAME event sets it.
     */
    private String FuJianColumnName;
    private String ticket_create_unique_id;
    private String columnId;
    /**
     * Chooses between the two submit endpoints and the permission key checked: true requires
     * "edit", false requires "enable".
     */
    private boolean laiyuan;
    private boolean isread;
    /**
     * Raw JSON text from the intent. In the laiyuan branch it is spliced unparsed into the request
     * body as "ticketInfo", so it must already be valid JSON.
     */
    private String json;

    private ImageView digimage;
    private ProgressBar digpro;
    private PopupWindow window;
    /**
     * Permission flags keyed first by columnId, then by "edit" or "enable". Both createLayout and
     * submit dereference the entry for columnId, so the intent must supply one.
     */
    private Map<String, Map<String, Boolean>> assetAttribute = new HashMap<>();


    private  WorkImagLog workImagLog;
    /**
     * Folder where resized and watermarked gallery images are written before upload; the
     * requestCode 402 thread creates it when it is absent.
     */
    public  String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";



    /**
     * Back closes the form with no result set. Submit goes ahead only when required() returns "",
     * otherwise the form scrolls to the missing field.
     */
    @OnClick({R.id.goback,  R.id.button_sele})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.goback:
                finish();
                break;
            case R.id.button_sele:
                String s =  required();
                if(s.equals("")){
                    submit();
                }else {
                    setScrollview(wimdowheight,s);
                }

                break;
        }
    }
    private int wimdowheight;
    private ScrollView scrollview;
    /**
     * Scrolls the form so that the widget for the given column sits a little below the top edge.
     * The per-type maps are searched in a fixed order and the first match wins. A column whose
     * widget is in none of the maps, such as the "所属人" and "验证码" fields, which createLayout does
     * not store, leaves the scroll position unchanged.
     */
    public void setScrollview(int wimdowheight,String required){
        Work_xiala work_xiala =    xialaliebiao.get(required);
        if(work_xiala!=null){
            int top =    work_xiala.getTop();
            // Offset kept above the widget. On displays shorter than 2000 px it is a fixed 150 px;
            // otherwise it is 13.2% of the height, truncated. For a 2340 px display, 0.132 × 2340
            // = 308.88, so the form scrolls to top − 308; for 1920 px it scrolls to top − 150.
            double daohang = 0.132 * wimdowheight;
            int daohang1 = (int) daohang;
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0,top-150);
            } else{
                scrollview.smoothScrollTo(0,top-daohang1);
            }
            return;
        }

        Text_custom text_custom =    wenbenmap.get(required);
        if(text_custom!=null){
            int top =    text_custom.getTop();
            double daohang = 0.132 * wimdowheight;
            int daohang1 = (int) daohang;
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0,top-150);
            } else{
                scrollview.smoothScrollTo(0,top-daohang1);
            }
            return;
        }

        Checkbox checkbox =    Checkboxmap.get(required);
        if(checkbox!=null){
            int top =    checkbox.getTop();
            double daohang = 0.132 * wimdowheight;
            int daohang1 = (int) daohang;
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0,top-150);
            } else{
                scrollview.smoothScrollTo(0,top-daohang1);
            }
            return;
        }

        DateSelected dateSelected = dates.get(required);
        if(dateSelected!=null){
            int top =    dateSelected.getTop();
            double daohang = 0.132 * wimdowheight;
            int daohang1 = (int) daohang;
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0,top-150);
            } else{
                scrollview.smoothScrollTo(0,top-daohang1);
            }
            return;
        }

        AdvancedCheckbox advancedCheckbox =   AdvancedCheckboxMap.get(required);
        if(advancedCheckbox!=null){
            int top =    advancedCheckbox.getTop();
            double daohang = 0.132 * wimdowheight;
            int daohang1 = (int) daohang;
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0,top-150);
            } else{
                scrollview.smoothScrollTo(0,top-daohang1);
            }
            return;
        }

        Cascade cascade = cascadeMap.get(required);
        if(cascade!=null){
            int top =    cascade.getTop();
            double daohang = 0.132 * wimdowheight;
            int daohang1 = (int) daohang;
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0,top-150);
            } else{
                scrollview.smoothScrollTo(0,top-daohang1);
            }
            return;
        }
        WuXingCustom wuXingCustom =    wuXingCustomHashMap.get(required);
        if(wuXingCustom!=null){
            int top =    wuXingCustom.getTop();
            double daohang = 0.132 * wimdowheight;
            int daohang1 = (int) daohang;
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0,top-150);
            } else{
                scrollview.smoothScrollTo(0,top-daohang1);
            }
            return;
        }
        EnclosureLayout enclosureLayout =    enclosureLayoutHashMap.get(required);
        if(enclosureLayout!=null){
            int top =    enclosureLayout.getTop();
            double daohang = 0.132 * wimdowheight;
            int daohang1 = (int) daohang;
            if (wimdowheight < 2000) {
                scrollview.smoothScrollTo(0,top-150);
            } else{
                scrollview.smoothScrollTo(0,top-daohang1);
            }
            return;
        }

    }
    @BindView(R.id.status_bar)
    RelativeLayout statusBar;

    /**
     * Left empty; all view setup happens in onCreate after setContentView and ButterKnife.bind.
     */
    @Override
    protected void initView() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_work_form_sheet);
        ButterKnife.bind(this);

        // The scroll view and the display height must be captured here, because setScrollview uses
        // both when the submit check fails.
        scrollview = (ScrollView) this.findViewById(R.id.scrollview);
        WindowManager wm = (WindowManager) MyApplication.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Display height in pixels, read once. It chooses between the fixed and the proportional
        // scroll offset.
        wimdowheight = wm.getDefaultDisplay().getHeight();

        EventBus.getDefault().register(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);

        ActivityColleror2.addActivitymain(this);
        SoftKeyBoardListener.setListener(this, this);

        android.content.SharedPreferences sharedPre = MyApplication.getContext().getSharedPreferences("cascade", Context.MODE_PRIVATE);
        String zichanbiao = sharedPre.getString("zichanbiao", "");
        // A missing or unparsable preference entry gives null, which is replaced by an empty list
        // so that createLayout and required() simply find no fields.
        listmap = JsonUtil.parser(zichanbiao, listmap.getClass());
        if (listmap == null) {
            listmap = new ArrayList<>();
        }
        infomap = (Map<String, Object>) getIntent().getSerializableExtra("infomap");
        position = getIntent().getIntExtra("position", 0);
        assetTableVal = getIntent().getStringExtra("tableId");
        laiyuan = getIntent().getBooleanExtra("laiyuan", false);
        rowId = getIntent().getStringExtra("rowId");
        advancedname = getIntent().getStringExtra("advancedname");
        isread = getIntent().getBooleanExtra("isread", true);
        isnew = getIntent().getBooleanExtra("isnew", false);
        columnId = getIntent().getStringExtra("columnId");
        ticket_create_unique_id = getIntent().getStringExtra("ticket_create_unique_id");
        json = getIntent().getStringExtra("json");
        assetAttribute = (Map<String, Map<String, Boolean>>) getIntent().getSerializableExtra("assetAttribute");

        // A non-empty ticket_create_unique_id replaces rowId, so it becomes the ticket_id in the
        // request URL and body. The extra must be present, because equals is called on it
        // directly.
        if (!ticket_create_unique_id.equals("")) {
            rowId = ticket_create_unique_id;
        }

        layoutInflater = getLayoutInflater();

        workImagLog =new WorkImagLog(activity,false);
        // fr is filled before createLayout runs, so required() counts values that are already
        // present in infomap as filled, even if the user never touches those widgets.
        fr.putAll(infomap);
        fr.put("columnId", columnId);
        if (!isread) {
            buttonSele.setVisibility(View.GONE);
        }

        // The picker must exist before any date field can be tapped, because each DateSelected
        // callback calls pvTime.show().
        initTimePicker();

        createLayout();


    }

    /**
     * Rebuilds the form from listmap, one widget per visible descriptor, appended to linearLayout
     * in list order. Each widget goes into the map for its type so that scroll, result and event
     * handlers can find it by column name. Text, number and decimal widgets also get callbacks
     * that store edits in fr and trigger jisuan. Unrecognised column types add nothing. The divder
     * counter is read only by the dropdown case, to leave out the divider above the first dropdown
     * when nothing was counted before it.
     */
    private void createLayout() {
        linearLayout.removeAllViews();
        int divder = 0;
        for (int i = 0; i < listmap.size(); i++) {
            Map<String, String> map = listmap.get(i);

            // The flag passed to widgets ends up true only when the descriptor's readOnly is "0"
            // and assetAttribute allows "edit" for this columnId. A descriptor without readOnly
            // makes equals fail on null, so every descriptor must carry the key.
            String readOnly = map.get("readOnly");
            boolean isreadOnly = false;
            if (readOnly.equals("0")) {
                isreadOnly = true;
            }

            if (!assetAttribute.get(columnId).get("edit")) {

                isreadOnly = false;

            }

            // The pattern repeated in most cases below: skip the field when isHide is "0", add a
            // divider, treat required "1" as mandatory, build the widget from infomap's value,
            // register it by columnName and hook its callback into fr.
            switch (map.get("columnType")) {
                case "下拉列表":
                    if (map.containsKey("isHide")) {
                        if (map.get("isHide").equals("0")) {
                            continue;
                        }
                    }
                    // 第一个显示的字段上方不加分割线
                    if(divder!=0){
                        new Divder(activity, linearLayout);
                    }
                    String columnTitle5 = map.get("columnTitle");
                    String columnName5 = map.get("columnName");
                    String required5 = map.get("required");
                    boolean reChecked5 = false;
                    if (required5 != null) {
                        if (required5.equals("1")) {
                            if (required5.equals("1")) {
                                reChecked5 = true;
                            }
                        }
                    }

                    // Option ids map to labels, kept in JSON key order by the LinkedHashMap.
                    // Options that fail to parse leave the map empty, so the widget opens with
                    // blank text.
                    Map<String, String> hashmap = new LinkedHashMap<>();

                    String options5 = map.get("options");

                    try {
                        JSONObject jsonObject = new JSONObject(options5);

                        Iterator<String> sIterator = jsonObject.keys();
                        while (sIterator.hasNext()) {
                            // 获得key
                            String key = sIterator.next();
                            // 根据key获得value, value也可以是JSONObject,JSONArray,使用对应的参数接收即可
                            hashmap.put(key, jsonObject.get(key).toString());

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Looks up the label for the stored id. For example, options {"2":"High"} with
                    // infomap value "2" gives the text "High". An id absent from the options also
                    // gives "".
                    String id = Utils.valueOf(infomap.get(columnName5));
                    String text = "";
                    for (String finalKey : hashmap.keySet()) {
                        if (finalKey.equals(id)) {
                            text = hashmap.get(finalKey);
                        }
                    }

                    Work_xiala one = new Work_xiala(activity, linearLayout, columnTitle5, text, columnName5, isreadOnly, false, reChecked5, "#333333", options5, null, "");
                    xialaliebiao.put(columnName5, one);

                    divder++;
                    break;
                case "所属人":

                    if (map.containsKey("isHide")) {
                        if (map.get("isHide").equals("0")) {
                            continue;
                        }
                    }

                    // The owner field is always shown as a non-editable text row, whatever the
                    // readOnly flag says. It gets no callback and is not stored in any map. submit
                    // later strips "owner" and "ownerType" from fr.
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle1 = map.get("columnTitle");
                    String columnName1 = map.get("columnName");
                    String required1 = map.get("required");
                    boolean reChecked1 = false;
                    if (required1 != null) {
                        if (required1.equals("1")) {
                            if (required1.equals("1")) {
                                reChecked1 = true;
                            }
                        }
                    }

                    String edit = Utils.valueOf(infomap.get(columnName1));
                    Text_custom one1 = new Text_custom(activity, linearLayout, columnTitle1, edit, -1, false, false, columnName1, false, true, reChecked1, "#333333");
                    divder++;
                    break;
                case "级联":

                    if (map.containsKey("isHide")) {
                        if (map.get("isHide").equals("0")) {
                            continue;
                        }
                    }
                    divder++;

                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle11 = map.get("columnTitle");
                    String columnName11 = map.get("columnName");
                    String required11 = map.get("required");
                    boolean reChecked11 = false;
                    if (required11 != null) {
                        if (required11.equals("1")) {
                            if (required11.equals("1")) {
                                reChecked11 = true;
                            }
                        }
                    }
                    StringBuffer stringBuffer1 = new StringBuffer();
                    // The stored cascade value is a JSON array of objects with an "opt" entry.
                    // Their opts are joined with "-" for display: [{"opt":"A"},{"opt":"B"}] shows
                    // "A-B". An empty array clears jsonval, and a value that is not an array is
                    // logged and shows nothing.
                    String jsonval = JsonUtil.objectToString(infomap.get(columnName11));
                    if (jsonval != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(jsonval);
                            if (jsonArray.length() == 0) {
                                jsonval = "";
                            }
                            for (int j = 0; j != jsonArray.length(); j++) {
                                String s = jsonArray.get(j).toString();

                                JSONObject jsonObject = new JSONObject(s);
                                String opt = jsonObject.get("opt").toString();
                                stringBuffer1.append(opt);
                                if (j != jsonArray.length() - 1) {
                                    stringBuffer1.append("-");
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    String options1 = map.get("options");

                    Cascade cascade = new Cascade(activity, linearLayout, jsonval, "#333333", layoutInflater, null, isreadOnly, reChecked11, columnTitle11, options1, stringBuffer1.toString(), jsonval, columnName11, "");
                    cascadeMap.put(columnName11, cascade);
                    break;

                case "评星":
                    // Unlike the other cases, this one counts the field before the isHide check,
                    // so a hidden rating field still increments divder.
                    divder++;
                    if (map.containsKey("isHide")) {
                        if (map.get("isHide").equals("0")) {
                            continue;
                        }
                    }

                    new Divder(activity, linearLayout);
                    String columnTitle2X = map.get("columnTitle");
                    String columnName2X = map.get("columnName");
                    String required2X = map.get("required");
                    boolean reChecked2X = false;
                    if (required2X != null) {
                        if (required2X.equals("1")) {
                            if (required2X.equals("1")) {
                                reChecked2X = true;
                            }
                        }
                    }
                    // Star count comes from extraData.type: "1" gives 3 stars, "2" gives 5, any
                    // other number is used as-is, and a missing type gives 0. A type that is not a
                    // number throws NumberFormatException.
                    int xingxingX = 0;
                    String extraDataX = map.get("extraData");
                    Xingxing vendorX = JsonUtil.parser(extraDataX, Xingxing.class);

                    if (vendorX != null && vendorX.type != null && !vendorX.type.equals("")) {
                        xingxingX = Integer.parseInt(vendorX.type);
                        if (xingxingX == 1) {
                            xingxingX = 3;
                        } else if (xingxingX == 2) {
                            xingxingX = 5;
                        }

                    }
                    // The current score defaults to 0 when the stored value is empty or cannot be
                    // parsed. required() treats a score of "0" as unfilled.
                    String yozhongX = Utils.valueOf(infomap.get(columnName2X));
                    if(yozhongX==null||yozhongX.equals("")){
                        yozhongX ="0";
                    }
                    int yozhong1X =0;

                    try{
                        yozhong1X =   Integer.parseInt(yozhongX);
                    }catch (Exception e){

                    }
                    WuXingCustom wuXingCustomX = new WuXingCustom(activity, linearLayout, columnTitle2X, columnName2X, "", isreadOnly, yozhong1X, xingxingX, layoutInflater, reChecked2X, "#333333");

                    wuXingCustomHashMap.put(columnName2X, wuXingCustomX);

                    // Each score change is stored in fr as a string, so required() and the request
                    // body see the rating as text.
                    wuXingCustomX.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String jsonName, int score) {
                            fr.put(jsonName, score + "");
                        }
                    });
                    break;
                case "附件":

                    if (map.containsKey("isHide")) {
                        if (map.get("isHide").equals("0")) {
                            continue;
                        }
                    }
                    divder++;

                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle2S = map.get("columnTitle");
                    String columnName2S = map.get("columnName");
                    String required2S = map.get("required");
                    boolean reChecked2S = false;
                    if (required2S != null) {
                        if (required2S.equals("1")) {
                            if (required2S.equals("1")) {
                                reChecked2S = true;
                            }
                        }
                    }

                    // 附件
                    List<WorkFIle> split = new ArrayList<>();
                    // Stored attachments come in two shapes: a bare JSON array of file objects, or
                    // an object whose "files" entry holds that array. filesval keeps the inner
                    // array text only in the second shape and stays "" otherwise. Either shape
                    // yields the WorkFIle list shown by the layout.
                    String filesval = "";
                    String jsonval3 = JsonUtil.objectToString(infomap.get(columnName2S));
                    if (!jsonval3.contains("files")) {
                        try {
                            JSONArray jsonArray = new JSONArray(jsonval3);
                            split = new ArrayList<>();
                            for (int j = 0; j != jsonArray.length(); j++) {
                                String s = jsonArray.get(j).toString();
                                WorkFIle workFIle = JsonUtil.parser(s, WorkFIle.class);
                                split.add(workFIle);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else{
                        if(jsonval3!=null){

                            try {
                                JSONObject jsonObject1 = new JSONObject(jsonval3);
                                filesval = jsonObject1.get("files").toString();
                                JSONArray jsonArray = new JSONArray(filesval.toString());
                                split = new ArrayList<>();
                                for (int j = 0; j != jsonArray.length(); j++) {
                                    String s1 = jsonArray.get(j).toString();
                                    WorkFIle workFIle = JsonUtil.parser(s1, WorkFIle.class);
                                    split.add(workFIle);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                    EnclosureLayout enclosureLayout = new EnclosureLayout(activity, linearLayout, layoutInflater, isreadOnly, filesval, columnTitle2S, columnName2S, null, split, false);
                    // For attachments the required flag is passed through setVis rather than the
                    // constructor.
                    enclosureLayout.setVis(reChecked2S);
                    enclosureLayoutHashMap.put(columnName2S, enclosureLayout);

                    break;
                case "复选框":

                    if (map.containsKey("isHide")) {
                        if (map.get("isHide").equals("0")) {
                            continue;
                        }
                    }

                    String columnTitle4 = map.get("columnTitle");
                    String columnName4 = map.get("columnName");
                    String required4 = map.get("required");
                    boolean reChecked4 = false;
                    if (required4 != null) {
                        if (required4.equals("1")) {
                            if (required4.equals("1")) {
                                reChecked4 = true;
                            }
                        }
                    }
                    // Normalises the stored value to "1" or "0": only "1", "true" and ["Y"] count
                    // as checked, and everything else, including null and "[]", is unchecked.
                    String tures = Utils.valueOf(infomap.get(columnName4));
                    String tures1 = "0";
                    if (tures == null || tures.equals("[]") || tures.equals("flase")) {
                        tures1 = "0";
                    } else if (tures.equals("1") || tures.equals("true") || tures.equals("[\"Y\"]") || tures.equals("true")) {
                        tures1 = "1";
                    } else {
                        tures1 = "0";
                    }
                    new Divder(activity, linearLayout);
                    Checkbox checkbox = new Checkbox(activity, linearLayout, columnTitle4, columnName4, tures1, isreadOnly, reChecked4, layoutInflater, "#333333");
                    Checkboxmap.put(columnName4, checkbox);
                    // The callback writes "1" for a checked box and "0" otherwise, which
                    // required() treats as filled in both cases because neither is empty.
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String tea, String jsonname) {
                            String speed = tea.equals("1") ? "1" : "0";
                            fr.put(jsonname, speed);
                        }
                    });

                    divder++;
                    break;

                case "文本":
                    String columnTitle5s = map.get("columnTitle");
                    String columnName5s = map.get("columnName");
                    String required5s = map.get("required");

                    // Registering the column as a formula operand happens before the isHide check,
                    // so jisuan still accepts a hidden text field's value from fr.
                    jisuanok.put(columnName5s, "1");
                    if (map.containsKey("isHide")) {
                        if (map.get("isHide").equals("0")) {
                            continue;
                        }
                    }
                    new Divder(activity, linearLayout);
                    boolean reChecked5s = false;
                    if (required5s != null) {
                        if (required5s.equals("1")) {
                            if (required5s.equals("1")) {
                                reChecked5s = true;
                            }
                        }
                    }
                    String text1 = Utils.valueOf(infomap.get(columnName5s));
                    Text_custom one5s = new Text_custom(activity, linearLayout, columnTitle5s, text1, -1, false, false, columnName5s, isreadOnly, true, reChecked5s, "#333333");


                    wenbenmap.put(columnName5s, one5s);
                    // Type 4 is set on every single-line, multi-line, number and decimal text
                    // widget built here.
                    one5s.setType(4);
                    one5s.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String jsonname, String edittext) {

                            // A text field that is an operand of any formula only accepts numbers.
                            // Non-empty input that is not numeric is reset to the value in infomap
                            // and a toast is shown, leaving fr unchanged. Empty input is stored
                            // and recalculated as 0. The break leaves only the inner loop,
                            // so a field used by several formulas is checked once per formula
                            // before it is stored and jisuan runs.
                            for (String keys : calculationlist.keySet()) {
                                List<String> list = calculationlist.get(keys);
                                for (int n = 0; n < list.size(); n++) {
                                    if (list.get(n).equals(one5s.getName())) {
                                        if (isNumeric(edittext) && !edittext.equals("")) {
                                            break;
                                        }
                                        if (!edittext.equals("")) {
                                            one5s.setText(Utils.valueOf(infomap.get(jsonname)));
                                            Utils.showShortToast(MyApplication.getContext(), one5s.gettitle() + "输入的内容不合法请重新输入");
                                        } else {
                                            fr.put(jsonname, edittext);
                                            jisuan(one5s.gettitle(), one5s.getName());
                                        }
                                        return;
                                    }
                                }
                            }
                            fr.put(jsonname, edittext);
                            jisuan(one5s.gettitle(), one5s.getName());
                        }
                    });
                    divder++;
                    break;
                case "多行文本":
                    if (map.containsKey("isHide")) {
                        if (map.get("isHide").equals("0")) {
                            continue;
                        }
                    }
                    new Divder(activity, linearLayout);
                    String columnTitle5h = map.get("columnTitle");
                    String columnName5h = map.get("columnName");
                    String required5h = map.get("required");
                    boolean reChecked5h = false;
                    if (required5h != null) {
                        if (required5h.equals("1")) {
                            if (required5h.equals("1")) {
                                reChecked5h = true;
                            }
                        }
                    }
                    String text5h = Utils.valueOf(infomap.get(columnName5h));
                    Text_custom one5h = new Text_custom(activity, linearLayout, columnTitle5h, text5h, 1, false, false, columnName5h, isreadOnly, true, reChecked5h, "#333333");
                    wenbenmap.put(columnName5h, one5h);
                    // Multi-line text is stored as typed, with no numeric check and no formula
                    // recalculation, so it cannot feed a calculated field: it is also not
                    // registered in jisuanok.
                    one5h.setType(4);
                    one5h.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String jsonname, String edittext) {
                            fr.put(jsonname, edittext);
                        }
                    });

                    divder++;
                    break;
                case "计算字段":
                    String columnTitle5he = map.get("columnTitle");
                    String columnName5he = map.get("columnName");
                    String required5he = map.get("required");

                    // Formula data is registered before the isHide check, so a hidden calculated
                    // field still gets its result written into fr by jisuan; only Calculations,
                    // which holds its on-screen widget, lacks an entry.
                    jisuanok.put(columnName5he, "1");
                    boolean reChecked5he = false;
                    if (required5he != null) {
                        if (required5he.equals("1")) {
                            if (required5he.equals("1")) {
                                reChecked5he = true;
                            }
                        }
                    }
                    List<String> list1 = new ArrayList<>();
                    String exprField = map.get("exprField");

                    // exprField lists the operand column names, and expr is the formula text with
                    // operands written as {{columnName}}. Text, number and decimal callbacks look
                    // up calculationlist to decide whether to enforce numeric input.
                    list1 = JsonUtil.parserToList(exprField);
                    calculationlist.put(columnName5he, list1);
                    String expr = Utils.valueOf(map.get("expr"));
                    calculationinfo.put(columnName5he, expr);
                    String texue = Utils.valueOf(infomap.get(columnName5he));

                    if (map.containsKey("isHide")) {
                        if (map.get("isHide").equals("0")) {
                            continue;
                        }
                    }
                    divder++;

                    new Divder(MyApplication.getContext(), linearLayout);
                    // The calculated field is shown as a non-editable text row with no callback;
                    // jisuan sets its text.
                    Text_custom one5he = new Text_custom(activity, linearLayout, columnTitle5he, texue, 1, false, false, columnName5he, false, true, reChecked5he, "#333333");
                    one5he.setTexhintt("");
                    Calculations.put(columnName5he, one5he);


                    break;
                case "数字":
                    String columnTitle5hed = map.get("columnTitle");
                    String columnName5hed = map.get("columnName");
                    String required5hed = map.get("required");

                    // Registered as a formula operand before the isHide check, like the plain text
                    // field.
                    jisuanok.put(columnName5hed, "1");
                    boolean reChecked5hed = false;
                    if (required5hed != null) {
                        if (required5hed.equals("1")) {
                            if (required5hed.equals("1")) {
                                reChecked5hed = true;
                            }
                        }
                    }

                    String texued = Utils.valueOf(infomap.get(columnName5hed));

                    if (map.containsKey("isHide")) {
                        if (map.get("isHide").equals("0")) {
                            continue;
                        }
                    }

                    new Divder(activity, linearLayout);
                    Text_custom one5hed = new Text_custom(activity, linearLayout, columnTitle5hed, texued, -1, true, false, columnName5hed, isreadOnly, true, reChecked5hed, "#333333");
                    wenbenmap.put(columnName5hed, one5hed);
                    one5hed.setType(4);
                    one5hed.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String jsonname, String edittext) {
                            // Same check as the text field's callback: when this column is an
                            // operand, typing "4" is stored and recalculated, typing "4a" restores
                            // infomap's value, which may be older than the last accepted entry,
                            // and shows a toast, and clearing the field stores "" and recalculates
                            // with 0.
                            for (String keys : calculationlist.keySet()) {
                                List<String> list = calculationlist.get(keys);
                                for (int n = 0; n < list.size(); n++) {
                                    if (list.get(n).equals(one5hed.getName())) {
                                        if (isNumeric(edittext) && !edittext.equals("")) {
                                            break;
                                        }
                                        if (!edittext.equals("")) {
                                            one5hed.setText(Utils.valueOf(infomap.get(jsonname)));
                                            Utils.showShortToast(MyApplication.getContext(), one5hed.gettitle() + "输入的内容不合法请重新输入");
                                        } else {
                                            fr.put(jsonname, edittext);
                                            jisuan(one5hed.gettitle(), one5hed.getName());
                                        }
                                        return;
                                    }
                                }
                            }
                            fr.put(jsonname, edittext);
                            jisuan(one5hed.gettitle(), one5hed.getName());
                        }
                    });

                    divder++;
                    break;
                case "小数":
                    String columnTitle5hedx = map.get("columnTitle");
                    String columnName5hedx = map.get("columnName");
                    String required5hedx = map.get("required");

                    jisuanok.put(columnName5hedx, "1");
                    boolean reChecked5hedx = false;
                    if (required5hedx != null) {
                        if (required5hedx.equals("1")) {
                            if (required5hedx.equals("1")) {
                                reChecked5hedx = true;
                            }
                        }
                    }

                    String texuedx = Utils.valueOf(infomap.get(columnName5hedx));

                    if (map.containsKey("isHide")) {
                        if (map.get("isHide").equals("0")) {
                            continue;
                        }
                    }

                    new Divder(activity, linearLayout);
                    // The decimal field differs from the number field only in the fourth and fifth
                    // constructor flags; its callback applies the same operand check.
                    Text_custom one5hedx = new Text_custom(activity, linearLayout, columnTitle5hedx, texuedx, -1, false, true, columnName5hedx, isreadOnly, true, reChecked5hedx, "#333333");
                    one5hedx.setType(4);
                    wenbenmap.put(columnName5hedx, one5hedx);
                    one5hedx.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String jsonname, String edittext) {
                            // A decimal such as "2.5" passes isNumeric, but "-2.5" and ".5" do
                            // not, so a negative or dot-first entry into an operand field is
                            // rejected.
                            for (String keys : calculationlist.keySet()) {
                                List<String> list = calculationlist.get(keys);
                                for (int n = 0; n < list.size(); n++) {
                                    if (list.get(n).equals(one5hedx.getName())) {
                                        if (isNumeric(edittext) && !edittext.equals("")) {
                                            break;
                                        }
                                        if (!edittext.equals("")) {
                                            one5hedx.setText(Utils.valueOf(infomap.get(jsonname)));
                                            Utils.showShortToast(MyApplication.getContext(), one5hedx.gettitle() + "输入的内容不合法请重新输入");
                                        } else {
                                            fr.put(jsonname, edittext);
                                            jisuan(one5hedx.gettitle(), one5hedx.getName());
                                        }
                                        return;
                                    }
                                }
                            }
                            fr.put(jsonname, edittext);
                            jisuan(one5hedx.gettitle(), one5hedx.getName());
                        }
                    });
                    divder++;
                    break;
                case "高级复选框":


                    if (map.containsKey("isHide")) {
                        if (map.get("isHide").equals("0")) {
                            continue;
                        }
                    }
                    divder++;

                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    String required = map.get("required");
                    boolean reChecked = false;
                    if (required != null) {
                        if (required.equals("1")) {
                            if (required.equals("1")) {
                                reChecked = true;
                            }
                        }
                    }
                    // Reversed map from label to option id, since the stored value lists ids and
                    // the display needs labels.
                    Map<String, String> hashmap1 = new LinkedHashMap<>();
                    String options = map.get("options");
                    if (options != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(options);
                            Iterator<String> sIterator = jsonObject.keys();
                            while (sIterator.hasNext()) {
                                // 获得key
                                String key = sIterator.next();
                                // 根据key获得value, value也可以是JSONObject,JSONArray,使用对应的参数接收即可
                                hashmap1.put(jsonObject.get(key).toString(), key);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        options = "";
                    }

                    String jsonval1 = JsonUtil.objectToString(infomap.get(columnName));
                    if (jsonval1 == null) {
                        jsonval1 = "";
                    }

                    // Builds the display text with one selected label per line. For example,
                    // options {"a":"Red","b":"Blue"} and value ["b","a"] give "Blue\nRed". An id
                    // with no matching label adds nothing, and a value that is not a JSON array is
                    // logged and leaves the text empty.
                    StringBuffer stringBuffer = new StringBuffer();
                    try {
                        JSONArray jsonArray = new JSONArray(jsonval1);

                        for (int j = 0; j != jsonArray.length(); j++) {
                            for (String finalKey : hashmap1.keySet()) {
                                if (hashmap1.get(finalKey).equals(jsonArray.get(j).toString())) {
                                    if (j == jsonArray.length() - 1) {
                                        stringBuffer.append(finalKey);
                                    } else {
                                        stringBuffer.append(finalKey);
                                        stringBuffer.append("\n");
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // The widget receives both the raw options text and the stored id list;
                    // requestCode 70 results later replace both the display text and the list.
                    AdvancedCheckbox checkbox1 = new AdvancedCheckbox(activity, linearLayout, columnTitle, reChecked, "#333333", layoutInflater, isreadOnly, stringBuffer.toString(), columnName, null, options, JsonUtil.parserToList(jsonval1), "");

                    AdvancedCheckboxMap.put(columnName, checkbox1);
                    break;


                case "日期":

                    if (map.containsKey("isHide")) {
                        if (map.get("isHide").equals("0")) {
                            continue;
                        }
                    }
                    new Divder(activity, linearLayout);
                    String columnTitle6 = map.get("columnTitle");
                    String columnName6 = map.get("columnName");
                    String required6 = map.get("required");
                    boolean reChecked6 = false;
                    if (required6 != null) {
                        if (required6.equals("1")) {
                            if (required6.equals("1")) {
                                reChecked6 = true;
                            }
                        }
                    }
                    String time4 = Utils.valueOf(infomap.get(columnName6));
                    DateSelected dateSelected = new DateSelected(activity, linearLayout, columnTitle6, time4, columnName6, isreadOnly, false, reChecked6, "");
                    dates.put(columnName6, dateSelected);
                    dateSelected.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String tag) {
                            // Remembers which date field opened the shared picker, so onTimeSelect
                            // writes the chosen day only to that column.
                            timetags = tag;
                            pvTime.show();
                        }
                    });
                    divder++;
                    break;
                case "验证码":

                    if (map.containsKey("isHide")) {
                        if (map.get("isHide").equals("0")) {
                            continue;
                        }
                    }

                    divder++;

                    new Divder(activity, linearLayout);
                    String columnTitle1h = map.get("columnTitle");
                    String columnName1h = map.get("columnName");
                    String required1h = map.get("required");

                    boolean reChecked1h = false;
                    if (required1h != null) {
                        if (required1h.equals("1")) {
                            if (required1h.equals("1")) {
                                reChecked1h = true;
                            }
                        }
                    }
                    // The stored value is parsed as a WorkCode. Its code becomes the initial text,
                    // and vrycode is true whenever the parsed vrycode is non-null. A value that
                    // does not parse leaves both at their defaults.
                    WorkCode workCode = JsonUtil.parser(Utils.valueOf(infomap.get(columnName1h)), WorkCode.class);

                    String decode = "";
                    boolean vrycode = false;
                    if (workCode != null) {
                        decode = workCode.code;
                        if (workCode.vrycode == null) {
                            vrycode = false;
                        } else {
                            vrycode = true;
                        }

                    }

                    // Not stored in any map, so setScrollview cannot scroll to a required code
                    // field that is empty.
                    Code code = new Code(activity, linearLayout, columnTitle1h, columnName1h, isreadOnly, decode, vrycode, reChecked1h, "#333333");
                    code.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String jsonname, String edittext) {
                            fr.put(jsonname, edittext);
                        }
                    });
                    break;
                // Counts the column but adds no widget, so regex columns never appear in the form.
                case "正则表达式":
                    divder++;
                    break;
            }
        }
    }

    /**
     * Routes each returned activity result by request code, and in some cases by result code, to
     * the field it belongs to, updating the widget, infomap and fr together. The branches are
     * checked in order and only the first match runs.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dropdown choice: "Unique" names the column, "id" is the stored value and "name" is the
        // label shown. The column must have a registered Work_xiala.
        if (requestCode == 80 && resultCode == Activity.RESULT_OK) {
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String Unique = data.getStringExtra("Unique");
            infomap.put(Unique, id);
            fr.put(Unique, id);
            xialaliebiao.get(Unique).setText(name);

        } else if (requestCode == 200 && data != null) {
            List<WorkFIle> info = (List<WorkFIle>) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            infomap.put(name, JsonUtil.objectToString(info));
            fr.put(name, info);
            enclosureLayoutHashMap.get(name).setformlayout(JsonUtil.objectToString(info));
            enclosureLayoutHashMap.get(name).refRecycle(info);
        } else if (requestCode == 70 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> info = data.getStringArrayListExtra("value");
            String name = data.getStringExtra("string");
            // This local advancedname shadows the field, so the column name sent by submit as
            // column_name is not changed by this result.
            String advancedname = data.getStringExtra("advancedname");
            infomap.put(advancedname, info);
            fr.put(advancedname, info);
            AdvancedCheckboxMap.get(advancedname).setTextname(name, info);

        } else if (requestCode == 150 && resultCode == Activity.RESULT_OK) {
            SerializableList info = (SerializableList) data.getSerializableExtra("info");
            String columnName = data.getStringExtra("name");
            String name = data.getStringExtra("string");
            Cascade cascade1 = cascadeMap.get(columnName);
            cascade1.setTextView(name);
            cascade1.setString(JsonUtil.objectToString(info.getMap()));
            infomap.put(columnName, info.getMap());
            fr.put(columnName, info.getMap());
        } else if (requestCode == 402 && resultCode == RESULT_OK && data != null) {
            pathList.clear();
            final List<MediaFile> pathLists = (List<MediaFile>) data.getSerializableExtra("ImageBeans");
            final boolean original = data.getBooleanExtra("original",false);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.yasuotupian), null, null, false,null);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int n = 0; n < pathLists.size(); n++) {
                      // Paths for which Utils.imgLocation returns true are queued unchanged. The
                      // rest are decoded at full size when "original" is set, or scaled to fit
                      // 1200×1200 otherwise, watermarked, and written to SDPATH as JPEG at quality
                      // 95.
                      if (Utils.imgLocation(pathLists.get(n).getPath())) {
                            pathList.add(pathLists.get(n).getPath());
                        } else {
                            // Files are named by the current time in milliseconds; a bitmap that
                            // fails to decode is skipped and adds no path.
                            String filename = System.currentTimeMillis() + ".jpg";
                            Bitmap bm = null;
                            if(original){
                                bm = BitmapFactory.decodeFile(pathLists.get(n).getPath());
                            }else {
                                bm = ImageUtil.ratio(pathLists.get(n).getPath(), 1200, 1200);
                            }
                            if (bm != null) {
                                bm = ImageUtilpint.drawTextToRightBottom(activity, bm, MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
                                FileOutputStream b = null;
                                File file = new File(SDPATH);

                                if (!file.exists()) {
                                    file.mkdir();
                                }
                                try {
                                    b = new FileOutputStream(new File(SDPATH, filename));
                                    bm.compress(Bitmap.CompressFormat.JPEG, 95, b);
                                    b.flush();
                                    b.close();
                                    pathList.add(SDPATH + "/" + filename);

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (b != null) {
                                        try {
                                            b.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Recycling frees the pixel memory once the JPEG is written; the
                                // path stays queued only if the write succeeded.
                                bm.recycle();
                            }
                        }
                    }
                    handler.sendEmptyMessage(100);
                }
            }).start();


        } else if (resultCode == 11 && requestCode == 403) {

            final String imagePath = data.getStringExtra("imagePath");
            Bitmap mBitmap = BitmapFactory.decodeFile(imagePath);
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String date = dateFormat.format(new java.util.Date(System.currentTimeMillis()));
            mBitmap = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), mBitmap, date, 15, Color.WHITE, 5, 25);
            mBitmap = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), mBitmap, MyApplication.ADDRESS, 15, Color.WHITE, 5, 15);
            mBitmap = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), mBitmap, MyApplication.LogandLat, 15, Color.WHITE, 5, 5);
            String[] split = imagePath.split("/");
            String name = split[split.length - 1];
            String path = com.example.administrator.bangya.im.utils.ImageUtil.saveBitmap2file(mBitmap, name, 90);
            File file = new File(path);
            String s1 = FileUtil.FormetFileSize(file.length());
            System.out.println("fileSize:" + s1);
            ImageItem two = new ImageItem();
            two.setBitmap(mBitmap);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong), file, name, false,null);

        }
        else if (resultCode == 12 && requestCode == 403) {
            final String videoPath = data.getStringExtra("videoPath");
            String[] split = videoPath.split("/");
            String name = split[split.length - 1];
            File file = new File(videoPath);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.shipinshangchuanzhong), file, name, false, null);
        } else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            //如果是文件选择模式，需要获取Uri
            Uri uri = data.getData();
            String path = Utils.getFilePathForN(MyApplication.getContext(), uri);
            if (path == null) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wuxiaowenjian));
                return;
            }
            if (Utils.imgvido(path)) {
                if (Utils.imgLocation(path)) {
                    workImagLog.pushVideo(path);
                } else {
                    workImagLog.pushImage(path, false);
                }


            } else {
                if (Utils.isfile(path)) {
                    workImagLog.pushfile(path);

                } else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.buzhichiwenjian));

                }
            }

        } else if (requestCode == REQUEST_CODE_SCAN_ONE && data != null) {
            HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
            if (obj != null) {
                String value = obj.originalValue;
                if (MainActivity.Tcctype == 4 ) {
                    Text_custom text_custom = wenbenmap.get(MainActivity.field_name);
                    if (text_custom != null) {
                        text_custom.setEditText(value);
                    }
                }
            }
        }
    }

    /**
     * Date widgets by column name; onTimeSelect searches this map for the tag stored in timetags.
     */
    Map<String, DateSelected> dates = new HashMap<>();

    private TimePickerView pvTime;
    private String timetags;


    private Map<String, Checkbox> Checkboxmap = new HashMap<>();
    private Map<String, AdvancedCheckbox> AdvancedCheckboxMap = new HashMap<>();
    /**
     * Formula text by calculated column; jisuan walks this map.
     */
    private Map<String, String> calculationinfo = new HashMap<>();
    /**
     * On-screen widgets of calculated columns; hidden calculated columns have no entry here.
     */
    private Map<String, Text_custom> Calculations = new HashMap<>();
    /**
     * Operand column names for each calculated column; edit callbacks scan it to decide whether a
     * field needs numeric input.
     */
    private Map<String, List<String>> calculationlist = new HashMap<>();
    private Map<String, Cascade> cascadeMap = new HashMap<>();
    private Map<String, WuXingCustom> wuXingCustomHashMap = new HashMap<>();
    /**
     * Columns allowed as formula operands (text, number, decimal and calculated columns); jisuan
     * skips any formula that references another column.
     */
    private Map<String, String> jisuanok = new HashMap<>();

    /*
        判断是否必填: 全部已填返回"", 否则返回第一个未填字段的columnName
     */
    public String required() {
        // Checks fields in listmap order, so the first missing one on screen is reported. Hidden
        // fields are exempt. A value counts as missing when it is "", "[]", or "0" for a star
        // rating. For example, an empty rating stored as "0" is reported, while a checkbox stored
        // as "0" is not.
        for (Map<String, String> ziduanmap : listmap) {
            if ("1".equals(ziduanmap.get("required")) && !"0".equals(ziduanmap.get("isHide"))) {
                String columnName = ziduanmap.get("columnName");
                String valueOf = Utils.valueOf1(fr.get(columnName));
                if (valueOf.equals("") || valueOf.equals("[]") || ("评星".equals(ziduanmap.get("columnType")) && valueOf.equals("0"))) {
                    return columnName;
                }
            }
        }
        return "";
    }


    /**
     * Checks the permission flag, shows the progress dialog, then either reports success locally
     * (isnew) or posts fr on a background thread. All UI updates go through m_handler because the
     * network call cannot touch views.
     */
    public void submit() {
        if (laiyuan) {
            if (!assetAttribute.get(columnId).get("edit")) {
                Utils.showShortToast(MyApplication.getContext(),"不可修改");
                return;
            }
        }else {
            if (!assetAttribute.get(columnId).get("enable")) {
                Utils.showShortToast(MyApplication.getContext(),"不可添加");
                return;
            }
        }

        // tintDialog must run before any m_handler message, because messages 3 to 5 write into t2,
        // digimage and digpro, which it creates.
        tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));

        if (isnew) {
            digimage.setVisibility(View.VISIBLE);
            digpro.setVisibility(View.GONE);
            digimage.setImageResource(R.mipmap.chenggong);
            t2.setText(MyApplication.getContext().getString(R.string.tijiaochenggong));
            m_handler.sendEmptyMessageDelayed(6, 1000);


        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String url = null;
                    String Post1 = null;

                    RequsetManagerApp.getInstance().getPass();
                    // These removals change fr itself, so the owner keys are also missing from the
                    // map handed back in message 2.
                    fr.remove("owner");
                    fr.remove("ownerType");
                    fr.put("ticket_id", rowId);
                    // Existing rows go to the ZICHANBIAOXIUGAI endpoint with fr wrapped as
                    // "assetTableData" plus ticketInfo; other rows go to ASSETMODIFYADD with fr as
                    // the whole body and extra column_name and ticket_create_unique_id parameters.
                    if (laiyuan) {
                        url = APIddress.GONGDAN + APIddress.ZICHANBIAOXIUGAI +
                                "user_name=" + LoginMessage.getInstance().username +
                                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                                "&vendor_id=" + LoginMessage.getInstance().companyid +
                                "&support_id=" + LoginMessage.getInstance().uid +
                                "&form_type=2" +
                                "&table_id=" + assetTableVal +
                                "&source=ticket" +
                                "&ticket_id=" + rowId +
                                "&columnId=" + columnId;
                        Map<String, Map<String, Object>> maps = new HashMap<>();
                        maps.put("assetTableData", fr);
                        String s1 = JsonUtil.objectToString(maps);

                        // 在JSON末尾的 } 之前追加 ticketInfo
                        StringBuffer ticketInfo = new StringBuffer(s1);
                        // Inserts ticketInfo just before the final brace. For example,
                        // {"assetTableData":{"a":"1"}} becomes
                        // {"assetTableData":{"a":"1"},"ticketInfo":J}, where J is the json extra
                        // as given.
                        ticketInfo.insert(s1.length() - 1, ",\"ticketInfo\":" + json);
                        Post1 = ticketInfo.toString();
                    } else {
                        url = APIddress.GONGDAN + APIddress.ASSETMODIFYADD +
                                "user_name=" + LoginMessage.getInstance().username +
                                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                                "&vendor_id=" + LoginMessage.getInstance().companyid +
                                "&support_id=" + LoginMessage.getInstance().uid +
                                "&form_type=2" +
                                "&table_id=" + assetTableVal +
                                "&source=ticket" +
                                "&ticket_id=" + rowId +
                                "&column_name=" + advancedname +
                                "&columnId=" + columnId +
                                "&ticket_create_unique_id=" + ticket_create_unique_id;
                        Post1 = JsonUtil.objectToString(fr);
                    }
                    String s = RequsetManagerApp.getInstance().post(url, Post1);
                    System.out.println("工单资产表post==" + Post1);
                    // An empty reply or one that is not JSON shows the network error. Code 0 means
                    // success, and any other code shows the server's message.
                    if (s.equals("")) {
                        m_handler.sendEmptyMessage(3);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(s);

                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            m_handler.sendEmptyMessage(4);
                        } else {
                            Message msg = new Message();
                            android.os.Bundle bundle = new Bundle();
                            bundle.putString("string", jsonObject.get("message").toString());
                            msg.what = 5;
                            msg.setData(bundle);
                            m_handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        m_handler.sendEmptyMessage(3);
                    }

                }
            }).start();
        }


    }

    /**
     * Drives the progress dialog on the main thread. Codes 3 and 5 show an error and close the
     * dialog after one second through code 1; code 4 shows success, notifies listeners and returns
     * the result after one second through code 2; code 6 ends the isnew path.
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
                Bundle args = new Bundle();
                args.putSerializable("map", (Serializable) fr);
                args.putInt("position", position);
                intent.putExtras(args);
                setResult(RESULT_OK, intent);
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
                t2.setText(MyApplication.getContext().getString(R.string.tijiaochenggong));
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.WORKZICHANTONGHZI);
                noticenworkorder.setColumnName(advancedname);
                EventBus.getDefault().post(noticenworkorder);

                m_handler.sendEmptyMessageDelayed(2, 1000);

            } else if (msg.what == 5) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);

                android.os.Bundle data = msg.getData();
                String string = data.getString("string");
                t2.setText(string);

                m_handler.sendEmptyMessageDelayed(1, 1000);

            } else if (msg.what == 6) {
                if (dialog != null) {
                    dialog.dismiss();
                }


                ZichanAddEvent zichanAddEvent = new ZichanAddEvent();
                zichanAddEvent.addinfo = fr;
                zichanAddEvent.type = 8;
                zichanAddEvent.position = position;
                EventBus.getDefault().post(zichanAddEvent);
                finish();

            }
            // Returning false lets Handler.handleMessage run as well, which does nothing for a
            // plain Handler.
            return false;
        }
    });


    /**
     * 判断是不是数字
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = null;
        if (str.indexOf(".") > 0) {
            // Appending "0" makes a trailing dot split into two parts: "12." becomes "12.0", which
            // splits into "12" and "0" and passes. Then removing the dot leaves "120" to match the
            // digit pattern.
            str = str + "0";
            if (str.indexOf(".") == str.lastIndexOf(".") && str.split("\\.").length == 2) { //判断是否有且只有1个小数点
                String str1 = str.replace(".", "");
                isNum = pattern.matcher(str1);
            } else {
                return false;
            }

        } else {
            isNum = pattern.matcher(str);
        }

        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Shows a non-cancelable progress dialog and keeps references to its text, icon and spinner,
     * which m_handler later changes to show the outcome. Each call creates a new dialog and
     * replaces the stored one.
     */
    private void tintDialog(String tint) {
        // 创建一个自定义的dialog布局
        final View v = LayoutInflater.from(this).inflate(R.layout.login_dialog,
                null);
        dialog = new AlertDialog.Builder(this).setView(v).show();
        Window dialogWindow = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Dialog width is 53% of the screen width, for example 572 px on a 1080 px wide screen.
        p.width = (int) (d.getWidth() * 0.53); // 宽度设置为屏幕的0.53

        dialogWindow.setAttributes(p);
        // 防止dialog外侧的内容被选中
        dialog.setCanceledOnTouchOutside(false);
        // 屏蔽系统back按键
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(
                R.drawable.dialog_two);
        t2 = (TextView) v.findViewById(R.id.text2);

        digimage = (ImageView) v.findViewById(R.id.imageto);
        digpro = (ProgressBar) v.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(tint);
    }


    /**
     * Builds the single day picker shared by all date fields. It opens on today and limits choices
     * to the range built below; the selected day is written to whichever field last set timetags.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        String starttime = "2000-12-12 00:00:00";
        String[] end = starttime.split("\\-");
        // The start date is taken from the literal by splitting on hyphens: the year, the month
        // minus one because Calendar months start at zero, and the day as the first two characters
        // of the third piece, which still carries the time.
        startDate.set(Integer.parseInt(end[0]), Integer.parseInt(end[1])
                - 1, Integer.parseInt(end[2].substring(0, 2)));

        Calendar endDate = Calendar.getInstance();

        endDate.set(2100, 12 - 1, 28);

        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the field whose key equals timetags is updated. The day is stored as
                // yyyy-MM-dd in the widget, infomap and fr.
                for (String keys : dates.keySet()) {
                    if (timetags.equals(keys)) {
                        dates.get(keys).setText(getTime(date));
                        infomap.put(timetags, getTime(date));
                        fr.put(timetags, getTime(date));
                    }
                }
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel(MyApplication.getContext().getString(R.string.pickerview_year), MyApplication.getContext().getString(R.string.pickerview_month),
                        MyApplication.getContext().getString(R.string.pickerview_day), "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();

    }

    /**
     * Formats picked days without a time part, matching what date widgets display and submit.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * Receives attachment notices on the main thread. Deletions update the named column directly,
     * while additions go to FuJianColumnName, so a WORKCOMNAME notice must arrive first to choose
     * the target. Additions and name notices with isWrok true are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder messageEvent) {
        int type = messageEvent.getType();
        if (type == Noticenworkorder.IMAGEDELETE) {

            if(enclosureLayoutHashMap.get(messageEvent.getColumnName())==null){
                return;
            }
            // The layout returns the list after removal. fr gets the list object and infomap its
            // JSON text, matching how requestCode 200 stores attachments.
            List<WorkFIle> workFIles = enclosureLayoutHashMap.get(messageEvent.getColumnName()).remvoe(messageEvent.getWorkFIle());
            fr.put(messageEvent.getColumnName(), workFIles);
            fr.put(messageEvent.getColumnName(), workFIles);
            infomap.put(messageEvent.getColumnName(), JsonUtil.objectToString(workFIles));
            enclosureLayoutHashMap.get(messageEvent.getColumnName()).setformlayout(JsonUtil.objectToString(workFIles));

        } else if (type == Noticenworkorder.WORKFUJIANIMAGE) {
            if (!messageEvent.isWrok()) {
                List<WorkFIle> workFItest = messageEvent.getWorkFIleList();
                EnclosureLayout enclosureLayout = enclosureLayoutHashMap.get(FuJianColumnName);
                List<WorkFIle> workFIles = enclosureLayout.add(workFItest, messageEvent.isFile());
                infomap.put(FuJianColumnName, JsonUtil.objectToString(workFIles));
                fr.put(FuJianColumnName, workFIles);
            }

        } else if (type == Noticenworkorder.WORKCOMNAME) {
            if (!messageEvent.isWrok()) {
                FuJianColumnName = messageEvent.getColumnName();
            }
        }
    }




    /**
     * Dismisses the keyboard popup, unregisters from EventBus and drops this activity from
     * ActivityColleror2, undoing what onCreate and keyBoardShow set up.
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
     * Returns true only when the input method manager reports that it actually hid the keyboard.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * A touch that starts outside the focused text box hides the keyboard. When hiding succeeds
     * the touch is consumed, so the tap does not also press whatever lies under it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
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
     * Decides from window coordinates whether a touch falls outside the focused EditText. Any
     * other focused view, or no focus, returns false. The bounds are strict, so a touch exactly on
     * the edge counts as outside.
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
     * Refreshes every attachment layout when the form returns to the foreground, after a preview
     * or upload screen for example.
     */
    @Override
    public void onResume() {
        super.onResume();
        for (EnclosureLayout entry : enclosureLayoutHashMap.values()) {

            entry.ref();
        }
    }

    /**
     * Replaces any open popup with a new one placed at the keyboard height plus the navigation bar
     * height from the bottom, which keeps it just above the keyboard.
     */
    @Override
    public void keyBoardShow(int height) {
        if (window != null) {
            if (window.isShowing()) {
                window.dismiss();
            }
        }
        showPopWindow(Utils.getNavigationBarHeight(this) + height);
    }

    /**
     * 监听软件盘隐藏事件
     * {@link com.example.administrator.bangya.im.utils.SoftKeyBoardListener.OnSoftKeyBoardChangeListener}
     */
    @Override
    public void keyBoardHide(int height) {
        // Dismissing is all that is needed here; keyBoardShow creates a fresh popup the next time
        // the keyboard opens.
        if (window != null) {
            window.dismiss();
        }

    }


    /**
     * The popup is not focusable and not touchable outside, so the text field keeps its input
     * focus while the popup sits above the keyboard. Its scan button hides the keyboard, asks for
     * permissions and closes the popup.
     */
    public void showPopWindow(int keyHeight) {
        final View contentView = LayoutInflater.from(this).inflate(
                R.layout.keybutpop, null);
        View saoyisao = contentView.findViewById(R.id.saoyisao);
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(false);
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setOutsideTouchable(false);

        // 在键盘上方显示
        window.showAtLocation(contentView, Gravity.BOTTOM, 0, keyHeight);

        // 点击扫一扫：隐藏键盘并申请扫码权限
        saoyisao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideInput(WorkFormSheetActivity.this);
                uestPermission(111, 1);
                window.dismiss();
            }
        });
    }

    /**
     * Request code passed to ScanUtil.startScan; onActivityResult matches it to route the scan
     * result.
     */
    private static final int REQUEST_CODE_SCAN_ONE = 1;
    private void uestPermission(int request_code, int mode) {
        // From API 23 on, scanning starts only after onRequestPermissionsResult sees both grants;
        // on older versions the permissions were granted at install, so scanning starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permission = {Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            this.requestPermissions(permission, request_code);
        } else {
            ScanUtil.startScan(this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        // Both camera and storage must be granted, in that order, before scanning starts; any
        // denial silently cancels the scan.
        if (grantResults.length < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        boolean hasCameraPermission = (requestCode == 111);
        if (hasCameraPermission) {
            ScanUtil.startScan(this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
        }
    }
    /**
     * Same value as the request code literal passed by the scan button.
     */
    public static final int CAMERA_REQ_CODE = 111;
    public static final int DECODE = 1;

    /**
     * Image paths queued by the requestCode 402 thread for one upload batch. The thread fills the
     * list and message 100 reads it after the thread is done.
     */
    List<String> pathList = new ArrayList<>();
    /**
     * Text, number, decimal and multi-line widgets by column name; scan results and setScrollview
     * find text widgets here.
     */
    private Map<String, Text_custom> wenbenmap = new HashMap<>();


    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 12 writes a calculated value to its widget and fr, message 14 reports an
            // expression that failed to evaluate, and message 100 uploads the processed gallery
            // images.
            if (msg.what == 12) {
                android.os.Bundle bundle = msg.getData();
                String next = bundle.getString("next");
                String jieguo = bundle.getString("number");
                Calculations.get(next).setText(jieguo);
                fr.put(next, jieguo);
            } else if (msg.what == 13) {
                android.os.Bundle bundle = msg.getData();
                String next = bundle.getString("next");
            } else if (msg.what == 14) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.jisuanbiaodashicuowu));
            } else if (msg.what == 100) {
                workImagLog.shangchuan(pathList,false);
            }
            return false;
        }
    });


    /**
     * Recomputes every calculated field from fr and writes each result into fr and its widget. The
     * full pass repeats once per formula so that chains settle: if c = {{b}}*2 and b = {{a}}+1 and
     * HashMap order visits c first, c uses the old b in pass one and the new b in pass two. A null
     * formula text ends the whole recalculation.
     */
    public void jisuan(final String title, final String name) {
        for (int o = 0; o < calculationinfo.size(); o++) {
            for (String key : calculationinfo.keySet()) {
                String string = calculationinfo.get(key);
                System.out.println(string);
                if (string == null) {
                    return;
                }
                // Operands are written {{columnName}}; each match is looked up in fr and
                // substituted as text, so every occurrence of that column in the expression is
                // replaced.
                String pattern = "\\{\\{([^}]*)\\}\\}";
                Pattern r = Pattern.compile(pattern);
                Matcher m = r.matcher(string);
                boolean flog = true;
                while (m.find()) {
                    String text = m.group().replace("{{", "").replace("}}", "");
                    String play = Utils.valueOf1(fr.get(text));
                    // Empty operands count as 0, so a formula still computes while some inputs are
                    // blank.
                    if (play.equals("")) {
                        play = "0";
                    }
                    // A non-numeric value, or a column that is not a registered operand, marks
                    // this formula as unresolvable and leaves its previous result in fr untouched.
                    if ((play == null || play.equals("") || !isNumeric(play)) || !jisuanok.containsKey(text)) {
                        if (name.equals(text)) {
                            if (!play.equals("")) {
                                android.os.Message msg = new android.os.Message();
                                msg.what = 13;
                                android.os.Bundle bundle = new android.os.Bundle();
                                bundle.putString("title", title);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        }
                        flog = false;
                    } else {
                        string = string.replace("{{" + text + "}}", play);
                    }
                }
                // For example, "{{a}}+{{b}}" with a = "3" and b empty becomes "3+0", is evaluated
                // by Calculator.conversion and formatted to two decimals as "3.00". An expression
                // that is already a plain number after substitution, such as "{{a}}" giving "3",
                // is stored without formatting.
                if (flog) {
                    try {
                        if (!isNumeric(string)) {
                            string = String.format("%.2f", Double.valueOf(Calculator.conversion(string)));
                        }

                        fr.put(key, string);
                        Text_custom text_custom = Calculations.get(key);
                        if (text_custom != null) {
                            text_custom.setText(string);

                        }
                    } catch (java.lang.IllegalArgumentException e) {
                        handler.sendEmptyMessage(14);
                    }
                }
            }
        }
    }


}
