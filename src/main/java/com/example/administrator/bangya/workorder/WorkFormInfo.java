/*
 * Lets the user edit one existing form record, built at run time from a list of field definitions
 * and the record's current values passed in the launching intent. onCreate copies the intent
 * extras into fields, then createLayout adds one widget per definition to the form container,
 * registers most widgets in maps keyed by column name, and seeds the shared value map frominfo.
 * Widget callbacks, picker results in onActivityResult and EventBus attachment events all write
 * back into frominfo and refresh the widget found in the matching map. On submit, required()
 * checks the map, and submit posts it on a worker thread. The outcome reaches the main thread as
 * m_handler message codes that drive the progress dialog and, on success, return the map to the
 * caller and finish.
 */
package com.example.administrator.bangya.workorder;

import android.Manifest;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.work.TintDialog.WorkImagLog;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.selectben.CardBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.king.photo.util.ImageItem;
import com.umeng.analytics.MobclickAgent;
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

/*编辑的表单*/

public class WorkFormInfo extends BaseActivity implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    /**
     * Passed to requestPermissions as the permission request code, and matched again in
     * onRequestPermissionsResult before the scanner is started.
     */
    public static final int CAMERA_REQ_CODE = 111;

    /**
     * Request code of the scan screen; the matching branch in onActivityResult checks only this
     * code and a non-null intent, not the result code.
     */
    private static final int REQUEST_CODE_SCAN_ONE = 1;

    public static final int DECODE = 1;

    /**
     * goback and but share one click listener; queren_service is the row that holds the assignee
     * checkbox and is hidden in payment mode.
     */
    private View goback, queren_service;
    private Button but;
    private TextView t2;
    /**
     * Progress dialog made anew by tintDialog on each submit; messages 1 to 5 update or dismiss
     * it, and onDestroy dismisses it if it still exists.
     */
    private AlertDialog dialog;
    private ImageView digimage;
    private ProgressBar digpro;
    private LinearLayout linearLayout;
    private TextView tiele;
    private CheckBox checkBox;
    /**
     * Stays null until the user toggles the checkbox, then holds the current user's uid (checked)
     * or "false" (unchecked); submit uses this three-way state to pick how sid and sname are set.
     */
    private String sId;


    /**
     * Pop-up with a scan button that keyBoardShow places just above the soft keyboard;
     * keyBoardHide and onDestroy dismiss it.
     */
    private PopupWindow window;

    private ArrayList<CardBean> cardItem;
    /**
     * These hold column names, not values: createLayout stores the name of the last numeric field
     * whose name contains product_num, product_price or product_sum, and the numeric callbacks
     * read the values through them.
     */
    public String product_num;
    public String product_price;
    public String product_sum;

    public String product_name;

    private OptionsPickerView pvCustomOptions;
    /**
     * A single date picker shared by every date field; timetags records which field opened it so
     * onTimeSelect knows where to write.
     */
    private TimePickerView pvTime;


    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back simply closes the screen; the submit button opens the progress dialog before
            // validating, because the failure message is shown inside that dialog's views.
            if (v.getId() == goback.getId()) {
                Utils.finish(WorkFormInfo.this);
            } else if (v.getId() == but.getId()) {

                tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
                String required = required();
                if (!required.equals("")) {

                    Message message = new Message();
                    Bundle b = new Bundle();
                    // The message is the first missing field's title plus a suffix, e.g. a missing
                    // field titled "Phone" gives "Phone必填"; code 5 shows it and then dismisses the
                    // dialog after one second.
                    b.putString("string", required + "必填");
                    message.setData(b);
                    message.what = 5;
                    m_handler.sendMessage(message);

                } else {
                    // Reached only when every visible required field has a value; the network work
                    // and the result handling happen asynchronously in submit.
                    submit();
                }


            }

        }
    };



    /**
     * Set in initView: true when the record is unassigned or the user is an admin or the assignee;
     * createLayout makes a field editable only when this is true.
     */
    private boolean modfiy;
    /**
     * The payStart extra; when non-null the screen is in payment mode: no assignee checkbox, a
     * different submit URL, price × quantity totals, and no EventBus notice on success.
     */
    private String paystart;

    /**
     * Created on the UI thread, so messages sent from worker threads run here. Codes: 1 dismisses
     * the dialog, 2 returns the result and finishes, 3 shows a network error, 4 shows success, 5
     * shows a text from the message data, 100 uploads compressed images.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Code 1 does nothing if no dialog was ever created.
            if (dialog != null && msg.what == 1) {
                dialog.dismiss();
            } else if (msg.what == 2) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The caller gets the whole edited value map plus the list position it passed in,
                // so it can update that row.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", (Serializable) frominfo);
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                // Only outside payment mode is the change also broadcast as a FORMNORMALMODIFY
                // notice carrying the map, table name and position.
                if (paystart == null) {
                    Noticenworkorder noticenworkorder = new Noticenworkorder();
                    noticenworkorder.setType(Noticenworkorder.FORMNORMALMODIFY);
                    noticenworkorder.setMap(frominfo);
                    noticenworkorder.setColumnName(columnName);
                    noticenworkorder.setPosition(position);
                    EventBus.getDefault().post(noticenworkorder);
                }
                setResult(RESULT_OK, intent);
                finish();
            } else if (msg.what == 3) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                t2.setText(MyApplication.getContext().getString(R.string.network_anomalies));
                // After a network failure the dialog is dismissed one second later but the screen
                // stays open, so the user can submit again.
                m_handler.sendEmptyMessageDelayed(1, (long) 1000);
            } else if (msg.what == 4) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                digimage.setImageResource(R.mipmap.chenggong);
                t2.setText(MyApplication.getContext().getString(R.string.tijiaochenggong));
                // Success chains two delayed steps: one second showing the success text, then code
                // 2 returns the result and closes the screen.
                m_handler.sendEmptyMessageDelayed(2, (long) 1000);
            } else if (msg.what == 5) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                t2.setText(msg.getData().getString("string"));
                m_handler.sendEmptyMessageDelayed(1, (long) 1000);
            } else if (msg.what == 100) {
                // Sent by the compression thread after it has finished filling pathList, so the
                // upload always sees the complete list.
                workImagLog.shangchuan(pathList, false);

            }
            return false;
        }
    });
    private View status_bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        // The layout must be set before the status bar view and, later, the form container can be
        // looked up.
        setContentView(R.layout.activity_work_form_info);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);

        // Paired with removeActivitymain in onDestroy.
        ActivityColleror2.addActivitymain(this);

        Intent intent = getIntent();
        SoftKeyBoardListener.setListener(this, this);
        // Needed for onReceiveMessage to receive attachment events; onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this);

        // Table name of this form, sent as TableName in the submit body and in the modify notice.
        columnName = intent.getStringExtra("columnName");

        // The intent extras are copied into fields before super.onCreate; initView reads paystart,
        // serviceId and isread, and createLayout, run last, needs linearLayout, listmap and
        // frominfo.
        paystart = intent.getStringExtra("payStart");
        serviceId = intent.getStringExtra("sid");
        // Ticket id, 0 if the extra is absent; submit sends it as ticket_id in the URL and tId in
        // the body.
        tid = intent.getIntExtra("tid", 0);
        position = getIntent().getIntExtra("position", 0);
        // Field definitions in display order; each map carries keys such as columnType,
        // columnName, columnTitle, required, readOnly, options, isHide, defaultValue and
        // extraData.
        listmap = (List<Map<String, String>>) getIntent().getSerializableExtra("listmap");
        // Current values keyed by column name; this same map is edited in place by every callback,
        // validated by required(), posted by submit and returned to the caller.
        frominfo = (Map<String, Object>) getIntent().getSerializableExtra("infomap");
        // Defaults to the field's own initial value, false; false makes the whole form view-only.
        isread = intent.getBooleanExtra("isread", isread);
        workImagLog = new WorkImagLog(this, false);
        super.onCreate(savedInstanceState);
        // The picker must exist before createLayout, since date field callbacks call
        // pvTime.show().
        initTimePicker();


        createLayout();
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        goback = (View) findViewById(R.id.goback);
        tiele = (TextView) findViewById(R.id.title);
        but = (Button) findViewById(R.id.but);



        checkBox = (CheckBox) findViewById(R.id.bangya_work_chec);
        queren_service = findViewById(R.id.queren_service);
        // In payment mode the assignee checkbox and its row are hidden, so sId stays null and
        // submit uses the payment URL.
        if (paystart != null) {
            checkBox.setVisibility(View.GONE);
            queren_service.setVisibility(View.GONE);
        }
        if (serviceId != null && !serviceId.equals("")) {

            // Pre-checks the box when the current user is the assignee; this happens before the
            // listener is attached, so it leaves sId null.
            if (serviceId.equals(LoginMessage.getInstance().uid)) {
                checkBox.setChecked(true);
            }


            // Admin flag "1" or being the assignee allows editing; anyone else gets a locked form
            // with the checkbox cleared and disabled and the submit button disabled.
            if (Role_authority.getInstance().admin.equals("1") || serviceId.equals(LoginMessage.getInstance().uid)) {

                modfiy = true;
            } else {
                modfiy = false;
                checkBox.setChecked(false);
                checkBox.setEnabled(false);
                but.setEnabled(false);
            }
        } else {
            // A record with no assignee is editable by any user.
            modfiy = true;
        }


        // Attached after the programmatic setChecked calls above, so only user toggles change sId.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sId = LoginMessage.getInstance().uid;
                } else {
                    // A "false" marker instead of null lets submit tell an explicit uncheck from a
                    // box never touched.
                    sId = "false";
                }

            }
        });

        but.setOnClickListener(onClick);
        goback.setOnClickListener(onClick);
        linearLayout = (LinearLayout) findViewById(R.id.workorderlayout);
        // Only payStart "1" hides the submit button; other non-null values keep it.
        if (paystart != null) {
            if (paystart.equals("1")) {
                but.setVisibility(View.GONE);
            }
        }

        // View-only mode overrides everything above: no submit button and a disabled checkbox,
        // regardless of rights.
        if (!isread) {
            but.setVisibility(View.GONE);
            checkBox.setEnabled(false);
        }


    }


    /**
     * Column name to date widget, read by onTimeSelect through timetags.
     */
    Map<String, Drop_down_custom> dates = new HashMap<>();
    /**
     * Column name to dropdown widget, updated by the request code 80 result.
     */
    Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    /**
     * Column name to text, decimal and number widgets; used to show the recomputed product total
     * and to drop a scanned code into a field.
     */
    Map<String, Text_custom> textType = new HashMap<>();


    private WorkImagLog workImagLog;

    private void createLayout() {
        // Clears the container first, so calling it again rebuilds the form instead of appending a
        // second copy.
        linearLayout.removeAllViews();
        // number of fields laid out so far
        int count = 0;
        for (int i = 0; i < listmap.size(); i++) {
            Map<String, String> maps = listmap.get(i);

            String readOnly = maps.get("readOnly");  //0可修改，1不可修改

            boolean xiugai;

            // A field is editable only when the user may modify the record and its readOnly is
            // "0"; view-only mode then forces it read-only.
            if (modfiy && readOnly.equals("0")) {
                xiugai = true;
            } else {
                xiugai = false;
            }

            if (!isread) {
                xiugai = false;
            }

            String columnType = maps.get("columnType");
            String value;

            // Dispatch on the field type's display name; a type matching no case adds nothing to
            // the form and leaves its value in frominfo untouched.
            switch (columnType) {
                case "下拉列表":

                    /*下拉*/

                    if (count != 0) {
                        // A divider precedes a dropdown only when it is not the first field; the
                        // other types always add one.
                        new Divder(WorkFormInfo.this, linearLayout);
                    }

                    String columnTitle = maps.get("columnTitle");
                    String columnName = maps.get("columnName");
                    String required = maps.get("required");
                    // True only when required is exactly "1"; every case below uses the same test.
                    boolean isMustWrite = false;
                    if (required != null) {
                        if (required.equals("1")) {
                            isMustWrite = required.equals("1") ? true : false;
                        }
                    }

                    // options is a JSON object of stored key → label; it is inverted into label →
                    // key. E.g. {"a":"Red","b":"Blue"} with stored value "b" yields the label
                    // "Blue". Malformed JSON leaves the map empty and the label "".
                    String valueList = maps.get("options");

                    value = Utils.valueOf(frominfo.get(columnName));
                    String inboxShow = "";
                    Map<String, String> Map = new LinkedHashMap<String, String>();
                    try {
                        JSONObject jsonObject = new JSONObject(valueList);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value2 = jsonObject.get(key).toString();
                            // Labels become keys, so two options with the same label keep only the
                            // later key.
                            Map.put(value2, key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Scans every label and keeps the last one whose key equals the stored value.
                    for (String key : Map.keySet()) {
                        if (Map.get(key).equals(value)) {
                            inboxShow = key;
                        }
                    }
                    // Writes the value back, so frominfo holds Utils.valueOf's form of it before
                    // any edit.
                    frominfo.put(columnName, value);
                    Work_xiala work_xiala = new Work_xiala(this, linearLayout, columnTitle, inboxShow, columnName, xiugai, false, isMustWrite, "#333333", valueList, null, "");
                    xialaliebiao.put(columnName, work_xiala);
                    count++;

                    break;
                case "复选框":
                    String columnTitle2 = maps.get("columnTitle");
                    String columnName2 = maps.get("columnName");
                    String required2 = maps.get("required");
                    boolean isMustWrite2 = false;
                    if (required2 != null) {
                        if (required2.equals("1")) {
                            isMustWrite2 = required2.equals("1") ? true : false;
                        }
                    }
                    String valueS = Utils.valueOf(frominfo.get(columnName2));
                    // Stored checkbox values are normalized for the widget: "1", "true" or ["Y"]
                    // become "1"; null, "[]" and anything else become "0". frominfo itself is left
                    // as it was.
                    if (valueS == null || valueS.equals("[]") || valueS.equals("flase")) {
                        valueS = "0";
                    } else {
                        if (valueS.equals("1") || valueS.equals("true") || valueS.equals("[\"Y\"]") || valueS.equals("true")) {
                            valueS = "1";
                        } else {
                            valueS = "0";
                        }
                    }
                    new Divder(WorkFormInfo.this, linearLayout);
                    Checkbox checkbox = new Checkbox(WorkFormInfo.this, linearLayout, columnTitle2, columnName2, valueS, xiugai, isMustWrite2, getLayoutInflater(), "#333333");
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String value, String columnName) {
                            String bb = "";
                            // A checked box is stored as "1" and an unchecked one as an empty
                            // string.
                            if (value.equals("1")) {
                                bb = "1";
                            }

                            frominfo.put(columnName, bb);
                        }
                    });


                    count++;
                    break;

                case "多行文本":
                    new Divder(this, linearLayout);
                    String titleString = maps.get("columnTitle");
                    String ColumnName = maps.get("columnName");
                    String require = maps.get("required");
                    boolean mustWrite = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            mustWrite = require.equals("1") ? true : false;
                        }
                    }
                    value = Utils.valueOf(frominfo.get(ColumnName));
                    // Unlike the single-line text field, this passes 1 instead of -1 as the fifth
                    // argument.
                    Text_custom text_custom = new Text_custom(this, linearLayout, titleString, value, 1, false, false, ColumnName, xiugai, true, mustWrite, "#333333");

                    text_custom.setType(4);
                    // Registering the widget lets a scanned code be written into it.
                    textType.put(ColumnName, text_custom);
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String text) {
                            frominfo.put(name, text);
                        }
                    });
                    count++;
                    break;

                // Regular-expression fields are counted but get no widget, and their stored value
                // is left untouched.
                case "正则表达式":

                    count++;

                    break;
                case "文本":


                    new Divder(this, linearLayout);
                    String titleString4 = maps.get("columnTitle");
                    String ColumnName4 = maps.get("columnName");
                    String require4 = maps.get("required");
                    boolean mustWrite4 = false;
                    if (require4 != null) {
                        if (require4.equals("1")) {
                            mustWrite4 = require4.equals("1") ? true : false;
                        }
                    }

                    // A substring match, so a name such as product_name_2 also qualifies; the last
                    // such field wins.
                    if (ColumnName4.contains("product_name")) {
                        product_name = ColumnName4;
                    }


                    value = Utils.valueOf(frominfo.get(ColumnName4));
                    Text_custom text_custom4 = new Text_custom(this, linearLayout, titleString4, value, -1, false, false, ColumnName4, xiugai, true, mustWrite4, "#333333");

                    text_custom4.setType(4);
                    textType.put(ColumnName4, text_custom4);

                    text_custom4.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String text) {
                            frominfo.put(name, text);


                        }
                    });
                    count++;
                    break;
                case "级联":

                    new Divder(MyApplication.getContext(), linearLayout);
                    String titleString6 = maps.get("columnTitle");
                    String columnName6 = maps.get("columnName");
                    String required6 = maps.get("required");
                    boolean isMustWrite6 = false;
                    if (required6 != null) {
                        if (required6.equals("1")) {
                            isMustWrite6 = required6.equals("1") ? true : false;
                        }
                    }
                    // The stored cascade value is a JSON array of objects with an "opt" key,
                    // joined with "-" for display: [{"opt":"A"},{"opt":"B"}] shows "A-B".
                    StringBuffer _r = new StringBuffer();
                    String value5 = Utils.valueOf(frominfo.get(columnName6));
                    if (value5 != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(value5);
                            // An empty array is replaced by "" so the widget gets no raw "[]"; a
                            // value that is not an array throws, is logged, and leaves the display
                            // text empty.
                            if (jsonArray.length() == 0) {
                                value5 = "";
                            }
                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject object = new JSONObject(jsonArray.get(k).toString());
                                String t = object.get("opt").toString();
                                _r.append(t);
                                if (k != jsonArray.length() - 1) {
                                    _r.append("-");
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    Object requte2 = maps.get("options");
                    Cascade cascade = new Cascade(WorkFormInfo.this, linearLayout, value5, "#333333", getLayoutInflater(), null, xiugai, isMustWrite6, titleString6, (String) requte2, _r.toString(), value5, columnName6, "");
                    // Kept so the request code 150 result can update this widget.
                    cascadeMap.put(columnName6, cascade);
                    count++;
                    break;
                case "日期":
                    new Divder(WorkFormInfo.this, linearLayout);
                    String titleString7 = maps.get("columnTitle");
                    String columnName7 = maps.get("columnName");
                    String require7 = maps.get("required");
                    boolean intes7 = false;
                    if (require7 != null) {
                        if (require7.equals("1")) {
                            intes7 = require7.equals("1") ? true : false;
                        }
                    }
                    String valur7 = Utils.valueOf(frominfo.get(columnName7));
                    Drop_down_custom t = new Drop_down_custom(WorkFormInfo.this, linearLayout, titleString7, valur7, columnName7, xiugai, false, intes7, "#333333");
                    dates.put(columnName7, t);
                    t.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String name) {


                            // The picker is shared, so the column name is stored before showing
                            // it; onTimeSelect reads it after the user picks a date.
                            timetags = name;

                            pvTime.show();

                        }
                    });

                    count++;
                    break;

                case "附件":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String titleString8 = maps.get("columnTitle");
                    String columnName8 = maps.get("columnName");



                    // An attachment value is either a bare JSON array of file objects or an object
                    // {"files":[...]}; the choice is a substring test for "files" on the
                    // serialized text.
                    List<WorkFIle> mlist = new ArrayList<>();
                    String fileJson = JsonUtil.objectToString(frominfo.get(columnName8));
                    if (!fileJson.contains("files")) {
                        try {
                            JSONArray jsonArray = new JSONArray(fileJson.toString());
                            mlist = new ArrayList<>();
                            for (int u = 0; u < jsonArray.length(); u++) {
                                WorkFIle izon = JsonUtil.parser(jsonArray.get(u).toString(), WorkFIle.class);
                                mlist.add(izon);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EnclosureLayout enclosureLayout = new EnclosureLayout(WorkFormInfo.this, linearLayout, getLayoutInflater(), xiugai, fileJson, titleString8, columnName8, null, mlist, false);
                        enclosureLayoutHashMap.put(columnName8, enclosureLayout);
                        count++;

                        // Bare-array form is fully handled here; continue skips the object-form
                        // parsing below.
                        continue;

                    }
                    if (fileJson != null) {
                        try {
                            // Object form: the "files" member is taken as an array and each entry
                            // parsed; on any JSON error mlist remains an empty list.
                            Object result = JsonUtil.objectToString(frominfo.get(columnName8));
                            result = new JSONObject((String) result);
                    /*返回 JSONObject对应的名称(name)的值*/
                            result = ((JSONObject) result).get("files");

                            JSONArray jsonArray = new JSONArray(result.toString());
                            mlist = new ArrayList<>();
                            for (int u = 0; u < jsonArray.length(); u++) {
                                WorkFIle izon = JsonUtil.parser(jsonArray.get(u).toString(), WorkFIle.class);
                                mlist.add(izon);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The widget gets mlist serialized again rather than the raw stored text.
                    EnclosureLayout enclosureLayout = new EnclosureLayout(WorkFormInfo.this, linearLayout, getLayoutInflater(), xiugai, JsonUtil.objectToString(mlist), titleString8, columnName8, null, mlist, false);
                    enclosureLayoutHashMap.put(columnName8, enclosureLayout);
                    count++;
                    break;
                case "小数":
                    new Divder(WorkFormInfo.this, linearLayout);
                    String titleString9 = maps.get("columnTitle");
                    String columnName9 = maps.get("columnName");
                    String require9 = maps.get("required");
                    boolean ises9 = false;
                    // The product_num test is separate, but price and sum are an else-if pair: a
                    // name containing both product_price and product_sum is taken as the price
                    // only.
                    if (columnName9.contains("product_num")) {
                        product_num = columnName9;
                    }
                    if (columnName9.contains("product_price")) {
                        product_price = columnName9;
                    } else if (columnName9.contains("product_sum")) {
                        product_sum = columnName9;
                    }


                    if (require9 != null) {
                        if (require9.equals("1")) {
                            ises9 = require9.equals("1") ? true : false;
                        }
                    }
                    String valur9 = Utils.valueOf(frominfo.get(columnName9));
                    Text_custom custom = new Text_custom(WorkFormInfo.this, linearLayout, titleString9, valur9, -1, false, true, columnName9, xiugai, true, ises9, "#333333");
                    custom.setType(4);
                    textType.put(columnName9, custom);
                    custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, final String text) {

                            // The edit is stored first, so the total below already sees the new
                            // price or quantity.
                            frominfo.put(name, text);
                            BigDecimal price;

                            // Totals are computed only in payment mode and only when the edited
                            // field is not the total itself, so typing a total directly is kept
                            // until another numeric field changes.
                            if (paystart != null) {
                                if (!name.equals(product_sum)) {
                                    // A missing or empty price or quantity counts as 0.00, so the
                                    // total becomes 0.00.
                                    if (frominfo.get(product_price) == null || frominfo.get(product_price).equals("")) {
                                        price = new BigDecimal("0.00");
                                    } else {
                                        price = AddWorkFormInfo.parseAmount(frominfo.get(product_price));
                                    }

                                    BigDecimal priceNum;
                                    if (frominfo.get(product_num) == null || frominfo.get(product_num).equals("")) {
                                        priceNum = new BigDecimal("0.00");
                                    } else {
                                        priceNum = AddWorkFormInfo.parseAmount(frominfo.get(product_num));
                                    }

                                    BigDecimal decimal = new BigDecimal("" + price.multiply(priceNum));
                                    // Total = price × quantity truncated to two places: "12.5" ×
                                    // "3" gives 37.50, and "0.999" × "1" gives 0.99.
                                    frominfo.put(product_sum, (decimal.setScale(2, BigDecimal.ROUND_DOWN)) + "");
                                    Text_custom text_custom = textType.get(product_sum);


                                    // Null when the form has no total field among the registered
                                    // text widgets; the value is then only in frominfo.
                                    if (text_custom != null) {
                                        text_custom.editText.setText(decimal.setScale(2, BigDecimal.ROUND_DOWN) + "");
                                    }

                                }


                            }


                        }
                    });

                    count++;

                    break;
                // Same flow and total logic as the decimal case; only the two boolean flags passed
                // to Text_custom are swapped.
                case "数字":
                    new Divder(WorkFormInfo.this, linearLayout);
                    String titleString10 = maps.get("columnTitle");
                    String columnName10 = maps.get("columnName");
                    String require10 = maps.get("required");
                    boolean ises10 = false;

                    if (columnName10.contains("product_num")) {
                        product_num = columnName10;

                    }
                    if (columnName10.contains("product_price")) {
                        product_price = columnName10;
                    } else if (columnName10.contains("product_sum")) {
                        product_sum = columnName10;
                    }


                    if (require10 != null) {
                        if (require10.equals("1")) {
                            ises10 = require10.equals("1") ? true : false;
                        }
                    }


                    String valur10 = Utils.valueOf(frominfo.get(columnName10));
                    Text_custom custom2 = new Text_custom(WorkFormInfo.this, linearLayout, titleString10, valur10, -1, true, false, columnName10, xiugai, true, ises10, "#333333");

                    custom2.setType(4);
                    textType.put(columnName10, custom2);
                    custom2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, final String text) {

                            frominfo.put(name, text);
                            BigDecimal price;
                            if (paystart != null) {
                                if (!name.equals(product_sum)) {
                                    if (frominfo.get(product_price) == null || frominfo.get(product_price).equals("")) {
                                        price = new BigDecimal("0.00");
                                    } else {
                                        price = AddWorkFormInfo.parseAmount(frominfo.get(product_price));
                                    }

                                    BigDecimal priceNum;
                                    if (frominfo.get(product_num) == null || frominfo.get(product_num).equals("")) {
                                        priceNum = new BigDecimal("0.00");
                                    } else {
                                        priceNum = AddWorkFormInfo.parseAmount(frominfo.get(product_num));
                                    }

                                    BigDecimal decimal = new BigDecimal("" + price.multiply(priceNum));
                                    frominfo.put(product_sum, (decimal.setScale(2, BigDecimal.ROUND_DOWN)) + "");
                                    Text_custom text_custom = textType.get(product_sum);


                                    if (text_custom != null) {
                                        text_custom.editText.setText(decimal.setScale(2, BigDecimal.ROUND_DOWN) + "");
                                    }

                                }


                            }
                        }
                    });
                    count++;

                    break;


                case "高级复选框":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String titleString11 = maps.get("columnTitle");

                    String columnName11 = maps.get("columnName");
                    String require11 = maps.get("required");
                    boolean ises11 = false;


                    if (require11 != null) {
                        if (require11.equals("1")) {
                            ises11 = require11.equals("1") ? true : false;
                        }
                    }


                    // Options are inverted to label → key, as for the dropdown; no options leave
                    // the map empty and pass "" to the widget.
                    Map<String, String> Map2 = new LinkedHashMap<String, String>();
                    String valueList2 = maps.get("options");
                    if (valueList2 != null) {
                        try {
                            JSONObject jsonObject2 = new JSONObject(valueList2);
                            Iterator<String> iterator = jsonObject2.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value2 = jsonObject2.get(key).toString();
                                Map2.put(value2, key);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        valueList2 = "";
                    }


                    String inboxShow1 = Utils.valueOf(frominfo.get(columnName11));
                    if (inboxShow1 == null) {
                        inboxShow1 = "";
                    }

                    // The stored value is a JSON array of keys; matching labels are joined with
                    // newlines, e.g. options {"1":"A","2":"B"} and stored ["2","1"] give "B\nA".
                    StringBuffer _r2 = new StringBuffer();
                    try {
                        JSONArray jsonArray2 = new JSONArray(inboxShow1);
                        for (int k = 0; k < jsonArray2.length(); k++) {
                            for (String key : Map2.keySet()) {
                                if (Map2.get(key).equals(jsonArray2.get(k).toString())) {
                                    // No newline follows a label for the last key; if that key has
                                    // no label, the text ends with the previous label's newline.
                                    if (k == jsonArray2.length() - 1) {
                                        _r2.append(key);
                                        continue;
                                    }
                                    _r2.append(key);
                                    _r2.append("\n");
                                }
                            }


                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The widget gets the label text, the raw options and the stored keys as a
                    // list.
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(this, linearLayout, titleString11, ises11, "#333333", getLayoutInflater(), xiugai, _r2.toString(), columnName11, null, valueList2, JsonUtil.parserToList(inboxShow1), "");
                    AdvancedCheckboxMap.put(columnName11, advancedCheckbox);

                    count++;
                    break;

                case "地理位置":
                    // Counted before the hidden check, so hidden location fields still count.
                    count++;

                    String columnTitle1 = maps.get("columnTitle");
                    String columnName1 = maps.get("columnName");
                    String isHide;
                    String required1 = maps.get("required");
                    String value1 = Utils.valueOf1(frominfo.get(columnName1));
                    String default1 = "";
                    // An empty stored value is replaced by defaultValue (or "") and written into
                    // frominfo, so hidden fields are also submitted with their default.
                    if (value1.equals("")) {
                        default1 = maps.get("defaultValue");
                        if (default1 == null) {
                            default1 = "";
                        }
                        if (default1.equals("")) {
                            frominfo.put(columnName1,"");
                        } else {
                            frominfo.put(columnName1,default1);
                            value1=default1;

                        }

                    }
                    if (maps.containsKey("isHide")) {
                        isHide = maps.get("isHide");
                        // isHide "0" skips building the widget; the default set above still stays
                        // in frominfo.
                        if (isHide.equals("0")) {
                            continue;
                        }

                    }

                    boolean location;

                    new Divder1(WorkFormInfo.this, linearLayout, columnName1);
                    if (required1 != null) {
                        if (required1.equals("1")) {
                            location = required1.equals("1") ? true : false;
                        } else {
                            location = false;
                        }
                    } else {
                        location = false;
                    }

                    LocationMap locationMap = new LocationMap(WorkFormInfo.this, linearLayout, columnTitle1, location, "#333333", getLayoutInflater(), xiugai, value1, columnName1, null, "", "1");

                    // Kept so the request code 60 result can fill or clear this field.
                    locationMapMap.put(columnName1, locationMap);


                    break;
                case "验证码":

                    count++;

                    new Divder(WorkFormInfo.this, linearLayout);
                    String titleString12 = maps.get("columnTitle");
                    String columnName12 = maps.get("columnName");
                    String require12 = maps.get("required");
                    boolean ises12 = false;
                    if (require12 != null) {
                        if (require12.equals("1")) {
                            ises12 = require12.equals("1") ? true : false;
                        }
                    }

                    String valur6 = Utils.valueOf(frominfo.get(columnName12));


                    // The stored value is parsed as a WorkCode; the widget shows its code, and
                    // aBoolean is true when the value carries a vrycode.
                    WorkCode workCode = JsonUtil.parser(valur6, WorkCode.class);
                    boolean aBoolean = false;
                    String code = "";

                    if (workCode != null) {
                        code = workCode.code;
                        if (workCode.vrycode != null) {
                            aBoolean = true;
                        }
                    }


                    // The widget is not kept in a map; its callback alone keeps frominfo up to
                    // date.
                    new Code(WorkFormInfo.this, linearLayout, titleString12, columnName12, xiugai, code, aBoolean, ises12, "#333333").setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String columnName, String valur) {

                            frominfo.put(columnName, valur);
                        }
                    });

                    break;
                case "评星":

                    count++;

                    new Divder(WorkFormInfo.this, linearLayout);
                    String titleString13 = maps.get("columnTitle");
                    String columnName13 = maps.get("columnName");
                    String require13 = maps.get("required");
                    boolean ises13 = false;

                    if (require13 != null) {
                        if (require13.equals("1")) {
                            ises13 = require13.equals("1") ? true : false;
                        }
                    }


                    int aDefault = 0;
                    int type = 0;




    /*处理图标表单  json 解析识别分值*/

                    Xingxing xingxing = JsonUtil.parser(maps.get("extraData"), Xingxing.class);
                    if (xingxing != null && xingxing.type != null && !xingxing.type.equals("")) {
                        int types = Integer.parseInt(xingxing.type);
                        // The icon type in extraData is mapped 1 → 3 and 2 → 5; any other number
                        // is passed on unchanged, and missing data leaves it 0.
                        switch (types) {
                            case 1:
                                type = 3;
                                break;
                            case 2:
                                type = 5;
                                break;
                            default:
                                type = types;
                                break;
                        }

                    }

                    String defaultss = Utils.valueOf(frominfo.get(columnName13));

                    // An empty stored rating starts as 0 stars.
                    if (defaultss == null || defaultss.equals("")) {
                        defaultss = "0";
                    }
                    aDefault = Integer.parseInt(defaultss);

                    WuXingCustom custom3 = new WuXingCustom(WorkFormInfo.this, linearLayout, titleString13, columnName13, "", xiugai, aDefault, type, getLayoutInflater(), ises13, "#333333");


                    custom3.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String columnName, int value) {


                            String a = "" + value;


                            // Ratings are stored as strings, e.g. 4 becomes "4".
                            frominfo.put(columnName, a);
                        }
                    });


                    break;
            }
        }
    }


    /**
     * Column name to advanced checkbox widget, updated by the request code 70 result.
     */
    private Map<String, AdvancedCheckbox> AdvancedCheckboxMap = new HashMap<>();


    public void submit() {
        // Network work runs on a new thread; results reach the UI only through m_handler codes 3,
        // 4 and 5.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();

                String url;
                // Outside payment mode sid/sname are set or removed; the branches are tried in
                // order, so a record assigned to someone else has them removed even if the box was
                // unchecked.
                if (paystart == null) {

                    // Box checked in this session: the current user becomes the assignee with
                    // their real name.
                    if (sId != null && !sId.equals("") && !sId.equals("false")) {
                        /*做输入负责人的表单*/

                        frominfo.put("sid", sId);
                        frominfo.put("sname", LoginMessage.getInstance().real_name);
                    } else if (serviceId != null && !serviceId.equals("") && !serviceId.equals(LoginMessage.getInstance().uid)) {
                        frominfo.remove("sid");
                        frominfo.remove("sname");
                    } else if (sId != null && sId.equals("false")) {
                        frominfo.remove("sid");
                        frominfo.remove("sname");
                    } else if (serviceId != null && !serviceId.equals("")) {
                        frominfo.put("sid", serviceId);
                        frominfo.put("sname", LoginMessage.getInstance().real_name);
                    }

                    // The credentials and ids go in the query string; the payment-mode URL differs
                    // only by adding type=15.
                    url = APIddress.GONGDAN + APIddress.WORKFROMSUBMIT + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&form_type=1&ticket_id=" + tid;

                } else {
                    url = APIddress.GONGDAN + APIddress.WORKFROMSUBMIT + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&type=15&form_type=1" + "&ticket_id=" + tid;
                }


                // Body built by concatenation, e.g. tid 42 and table "t1" give
                // {"tId":"42","TableName":"t1","Data":{...frominfo...}}.
                String params_1 = "{\"tId\":\"" + tid + "\",\"TableName\":\"" + columnName + "\",\"Data\":";
                String params = params_1 + JsonUtil.objectToString(frominfo) + "}";
                String result = RequsetManagerApp.getInstance().post(url, params);
                System.out.println("表单修改=" + params);
                System.out.println("表单修改=" + result);
                // An empty response is treated as a network failure.
                if (result.equals("")) {
                    m_handler.sendEmptyMessage(3);
                    return;
                } else {
                    try {
                        JSONObject jsonObject2 = new JSONObject(result);
                        // Code 0 means success; any other code shows the server's message text,
                        // and unparsable JSON falls back to the network-failure message.
                        int code = Integer.parseInt(String.valueOf(jsonObject2.get("code")));
                        if (code == 0) {
                            m_handler.sendEmptyMessage(4);
                        } else {
                            Message message = new Message();
                            Bundle b = new Bundle();
                            b.putString("string", jsonObject2.get("message").toString());
                            message.what = 5;
                            message.setData(b);
                            m_handler.sendMessage(message);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        m_handler.sendEmptyMessage(3);

                    }

                }


            }
        });
        t.start();
    }

    /**
     * Returns the title of the first required, visible field whose value is empty (an empty
     * selection list or an attachment map without files too), otherwise "". A field without
     * isHide counts as visible.
     */
    public String required() {
        String prompt = "";
        for (int i = 0; i < listmap.size(); i++) {
            Map<String, String> maps = listmap.get(i);
            String require = maps.get("required");
            String show;
            // Fields without isHide count as visible.
            if (maps.containsKey("isHide")) {
                show = maps.get("isHide");
            } else {
                show = "1";
            }
 /*可见*/
            if ("1".equals(require) && show.equals("1")) {
                if (AddWorkFormInfo.isEmptyValue(frominfo.get(maps.get("columnName")))) {
                    prompt = maps.get("columnTitle");
                    return prompt;
                }
            }

        }
        return prompt;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch writes the picked value into frominfo and refreshes the widget found by the
        // column name that the picker sends back. Code 80: a dropdown choice, storing the id and
        // showing the name.
        if (requestCode == 80 && resultCode == RESULT_OK) {
            String id = data.getStringExtra("id");
            String value = data.getStringExtra("name");
            String inputked = data.getStringExtra("Unique");
            frominfo.put(inputked, id);
            xialaliebiao.get(inputked).setText(value);
        } else if (requestCode == 70 && resultCode == RESULT_OK) {
            ArrayList<String> item = data.getStringArrayListExtra("value");
            String value4 = data.getStringExtra("string");
            String value5 = data.getStringExtra("advancedname");
            frominfo.put(value5, item);
            AdvancedCheckboxMap.get(value5).setTextname(value4, item);
        } else if (requestCode == 150 && resultCode == RESULT_OK) {

            SerializableList mlist = (SerializableList) data.getSerializableExtra("info");
            String inputked2 = data.getStringExtra("name");
            String text = data.getStringExtra("string");
            Cascade cascade = cascadeMap.get(inputked2);
            cascade.setTextView(text);
            cascade.setString(JsonUtil.objectToString(mlist.getMap()));
            frominfo.put(inputked2, mlist.getMap());
        } else if (requestCode == 402 && resultCode == RESULT_OK) {
            if (data != null) {

                // Code 402: picked images. pathList is cleared on the UI thread before the worker
                // refills it.
                pathList.clear();
                final List<MediaFile> pathLists = (List<MediaFile>) data.getSerializableExtra("ImageBeans");
                boolean camera = data.getBooleanExtra("original", false);


                workImagLog.tintDialog(MyApplication.getContext().getString(R.string.yasuotupian), null, null, false, null);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < pathLists.size(); i++) {
                            // Paths for which Utils.imgLocation is true are kept unchanged; others
                            // are decoded, stamped and saved as new files.
                            if (Utils.imgLocation(pathLists.get(i).getPath())) {
                                pathList.add(pathLists.get(i).getPath());
                            } else {
                                //大小1200

                                String fileName = System.currentTimeMillis() + ".jpg";

                                Bitmap btp = null;

                                // With the "original" flag the file is decoded at full size;
                                // otherwise it is scaled by ImageUtil.ratio with 1200 × 1200
                                // limits.
                                if (camera) {
                                    btp = BitmapFactory.decodeFile(pathLists.get(i).getPath());
                                } else {
                                    btp = ImageUtil.ratio(pathLists.get(i).getPath(), 1200f, 1200f);
                                }
                                // A file that fails to decode is skipped and adds nothing to
                                // pathList.
                                if (btp != null) {

                                    // Draws a text label in the bottom-right corner, size 15,
                                    // white, offset 5 from each edge.
                                    Bitmap btpf = ImageUtilpint.drawTextToRightBottom(WorkFormInfo.this, btp,
                                            MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);

                                    File file1 = new File(SDPATH);
                                    if (!file1.exists()) {

                                        // mkdir creates only the last directory of SDPATH.
                                        file1.mkdir();
                                    }

                                    try {
                                        FileOutputStream out = new FileOutputStream(new File(SDPATH, fileName));
                                        try {
                                            // JPEG at quality 95; the path is added only if the
                                            // write succeeded.
                                            btpf.compress(Bitmap.CompressFormat.JPEG, 95, out);

                                            out.flush();
                                        } finally {
                                            out.close();
                                        }
                                        pathList.add(SDPATH + "/" + fileName);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    if (!btpf.isRecycled()) {
                                        btpf.recycle();
                                    }
                                }

                            }
                        }
                        // Sent once after all files have been processed, even if none were usable.
                        m_handler.sendEmptyMessage(100);
                    }
                });
                t.start();
            }

        } else if (resultCode == 11 && requestCode == 403) {
            // Camera photo (request 403, result 11): three stacked stamps, time, address and
            // coordinates, at 25, 15 and 5 from the bottom, then saved at quality 90 under the
            // original file name and uploaded.
            String imagePath = data.getStringExtra("imagePath");
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = format.format(new Date(System.currentTimeMillis()));
            Bitmap bitmap1 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(),
                    bitmap, time, 15, Color.WHITE, 5, 25);

            Bitmap bitmap2 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(),
                    bitmap1, MyApplication.ADDRESS, 15, Color.WHITE, 5, 15);

            Bitmap bitmap3 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(),
                    bitmap2, MyApplication.LogandLat, 15, Color.WHITE, 5, 5);
            String data1 = imagePath;
            String[] split1 = data1.split("/");
            String fileName = split1[split1.length - 1];
            String path = com.example.administrator.bangya.im.utils.ImageUtil.saveBitmap2file(bitmap3, fileName, 90);
            File file = new File(path);
            long length = file.length();
            String size = FileUtil.FormetFileSize(length);

            System.out.println("fileSize:" + size);

            ImageItem imageItem = new ImageItem();
            imageItem.setBitmap(bitmap3);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong), file, fileName, false, null);
        } else if (resultCode == 12 && requestCode == 403) {

            // Video (request 403, result 12): uploaded as is, named after the last path segment.
            String data1 = data.getStringExtra("videoPath");
            String[] split1 = data1.split("/");
            String fileName = split1[split1.length - 1];
            File file = new File(data1);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.shipinshangchuanzhong), file, fileName, false, null);
        } else if (requestCode == 200 && data != null) {
            // No resultCode check here, only that data is non-null. The list is stored as {"files": list}, the same form
            // createLayout reads.
            List<WorkFIle> list = (List<WorkFIle>) data.getSerializableExtra("info");

            String inputked = data.getStringExtra("name");
            Map<String, Object> map = new HashMap<>();
            map.put("files", list);
            frominfo.put(inputked, map);
            enclosureLayoutHashMap.get(inputked).setformlayout(JsonUtil.objectToString(list));

            enclosureLayoutHashMap.get(inputked).refRecycle(list);
        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            // Code 8: a file from the system picker; a path that cannot be resolved shows a toast
            // and stops.
            Uri data1 = data.getData();

            String uriPath = Utils.getFilePathForN(MyApplication.getContext(), data1);

            if(uriPath==null){

                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.wuxiaowenjian));

                return;
            }


            // Utils.imgvido selects media: paths for which imgLocation is true go to pushVideo,
            // the rest to pushImage; other files are uploaded only if Utils.isfile accepts them,
            // else an unsupported-file toast.
            if (Utils.imgvido(uriPath)) {
                if (Utils.imgLocation(uriPath)) {

                    workImagLog.pushVideo(uriPath);
                } else {

                    workImagLog.pushImage(uriPath, false);
                }
            } else {

                if (com.example.administrator.bangya.utils.Utils.isfile(uriPath)) {
                    workImagLog.pushfile(uriPath);
                }else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.buzhichiwenjian));
                }

            }

        } else if (requestCode == REQUEST_CODE_SCAN_ONE) {
            if (data != null) {

                HmsScan hmsScan = data.getParcelableExtra("SCAN_RESULT");
                if (hmsScan != null) {
                    String showResult = hmsScan.originalValue;

                    // The scanned text is used only when MainActivity.Tcctype is 4, and goes into
                    // the text widget named by MainActivity.field_name, if that widget is on this
                    // form.
                    if (MainActivity.Tcctype == 4) {
                        Map<String, Text_custom> stringText_customMap = textType;
                        Text_custom text_custom = stringText_customMap.get(MainActivity.field_name);
                        if (text_custom != null) {
                            text_custom.setEditText(showResult);
                        }

                    }

                }


            }
        } else if (requestCode == 60 && resultCode == RESULT_OK) {


            // Code 60: a location result; "tetuen" true stores the LatLng text, false clears both
            // the widget and the stored value.
            boolean recall = data.getBooleanExtra("tetuen", false);
            if (recall) {

                String name = data.getStringExtra("locationname");
                locationMapMap.get(name).setText(data.getStringExtra("LatLng"));
                frominfo.put(name, data.getStringExtra("LatLng"));
            } else {
                String name = data.getStringExtra("locationname");
                locationMapMap.get(name).setText("");
                frominfo.put(name, "");

            }

        }
    }

    private void initTimePicker() {

        // The picker opens on today's date; the lower bound comes from the year, month and day of
        // the literal string.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        String na = "2000-12-12 00:00:00";
        String[] split = na.split("\\-");
        // Calendar months are zero-based, so month "12" becomes 11: 12 December 2000.
        startDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2].substring(0, 2)));
        Calendar endDate = Calendar.getInstance();
        // Upper bound 28 December 2100 (month 11 is December).
        endDate.set(2100, 11, 28);


        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(java.util.Date date, View v) {

                // Finds the widget for the field that opened the picker and stores the date both
                // in the widget and in frominfo.
                for (String key : dates.keySet()) {
                    if (timetags.equals(key)) {
                        Drop_down_custom drop_down_custom = dates.get(key);
                        drop_down_custom.setText(getTime(date));
                        frominfo.put(timetags, getTime(date));

                    }
                }

            }

        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel(MyApplication.getContext().getString(R.string.pickerview_year), MyApplication.getContext().getString(R.string.pickerview_month),
                        MyApplication.getContext().getString(R.string.pickerview_day), "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)

                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();

    }

    private String getTime(Date date) {
        // Dates are stored as yyyy-MM-dd with no time part.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * Directory on external storage where compressed, stamped images are written before upload.
     */
    public String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";
    private String timetags;

    /**
     * Filled by the compression thread and read by the code 100 handler; the message keeps those
     * two steps in order.
     */
    List<String> pathList = new ArrayList<>();


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Lets each attachment widget refresh its contents whenever the screen comes back to the
        // foreground.
        for (EnclosureLayout enclosureLayout : enclosureLayoutHashMap.values()) {
            enclosureLayout.ref();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void tintDialog(String t) {
        // A new non-cancelable dialog per call; t2, digimage and digpro are kept for the handler
        // messages to update.
        View view = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(this).setView(view).show();
        Window window = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // Width is 53% of the display width, e.g. 1080 px gives 572 px.
        p.width = (int) (d.getWidth() * 0.53);
        window.setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = (TextView) view.findViewById(R.id.text2);
        digimage = (ImageView) view.findViewById(R.id.imageto);
        digpro = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(t);

    }

    /**
     * Column name to attachment widget, used by the code 200 result, onResume and attachment
     * events.
     */
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    private Map<String, Cascade> cascadeMap = new HashMap<>();

    private int tid;
    private String serviceId;
    private Map<String, Object> frominfo;
    private int position;
    public List<Map<String, String>> parse = new ArrayList<>();
    public List<Map<String, String>> par = new ArrayList<>();
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Table name from the intent; local variables of the same name in createLayout do not change
     * it.
     */
    private String columnName;
    private String dropdowntags;
    private boolean isread;
    /**
     * Column set by the latest WORKCOMNAME event, to which WORKFUJIANIMAGE events add files.
     */
    private String FuJianColumnName;

    /**
     * Runs on the main thread. IMAGEDELETE removes a file from the named column's widget and
     * stores the remaining list as {"files": list}, the same form createLayout reads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder msg) {

        int type = msg.getType();
        if (type == Noticenworkorder.IMAGEDELETE) {

            // An event for a column not on this form is ignored.
            if (enclosureLayoutHashMap.get(msg.getColumnName()) == null)
                return;
            List<WorkFIle> workFIle = enclosureLayoutHashMap.get(msg.getColumnName()).remvoe(msg.getWorkFIle());

            Map<String, Object> ma = new HashMap<>();
            ma.put("files", workFIle);
            frominfo.put(msg.getColumnName(), ma);
            enclosureLayoutHashMap.get(msg.getColumnName()).setformlayout(JsonUtil.objectToString(workFIle));
        } else if (type == Noticenworkorder.WORKFUJIANIMAGE) {
            // Events with isWrok true are ignored; the rest need a WORKCOMNAME event received
            // first to set the target column.
            if (!msg.isWrok()) {
                List<WorkFIle> workFIle = msg.getWorkFIleList();
                List<WorkFIle> column = enclosureLayoutHashMap.get(FuJianColumnName).add(workFIle, msg.isFile());

                Map<String, Object> ma = new HashMap<>();
                ma.put("files", column);
                frominfo.put(FuJianColumnName, ma);
            }
        } else if (type == Noticenworkorder.WORKCOMNAME) {
            if (!msg.isWrok()) {
                FuJianColumnName = msg.getColumnName();
            }

        }

    }


    private Map<String, LocationMap> locationMapMap = new HashMap<>();

    @Override
    protected void onDestroy() {
        // The pop-up is dismissed before the activity is torn down.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        super.onDestroy();
        ActivityColleror2.removeActivitymain(WorkFormInfo.this);

        // Stops attachment events from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        if (dialog != null) {


            dialog.dismiss();
        }
    }


    public WorkFormInfo() {
    }


    /**
     * Any earlier pop-up is dismissed first so only one is on screen; the offset is keyboard
     * height plus the navigation bar height so it sits just above the keyboard.
     */
    @Override
    public void keyBoardShow(int height) {
        if (window != null) {
            if (window.isShowing()) {
                window.dismiss();
            }

        }

        //软键盘显示，显示悬浮框
        showPopWindow(height + Utils.getNavigationBarHeight(WorkFormInfo.this));
    }


    @Override
    public void keyBoardHide(int height) {
        // Dismissing is harmless when the pop-up is already closed.
        if (window != null) {
            window.dismiss();
        }
    }

    public void showPopWindow(int h) {
        View root = LayoutInflater.from(this).inflate(R.layout.keybutpop, null);
        View saosao = root.findViewById(R.id.saoyisao);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window = new PopupWindow(root, width, height);
        // Not focusable, so the keyboard and the text field keep input focus while the pop-up
        // shows.
        window.setFocusable(false);
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setOutsideTouchable(false);
        window.showAtLocation(root, Gravity.BOTTOM, 0, h);
        saosao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden and the pop-up dismissed as the permission request
                // starts.
                Utils.hideInput(WorkFormInfo.this);
                uestPermission(CAMERA_REQ_CODE, REQUEST_CODE_SCAN_ONE);
                window.dismiss();
            }
        });
    }


    private void uestPermission(int permission, int requesCode) {
        // On Android 6 and later camera and storage permissions are requested, and scanning starts
        // in onRequestPermissionsResult; on older versions the scanner starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, permission);
        } else {
            ScanUtil.startScan(WorkFormInfo.this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Scanning starts only if at least two results came back, the first two were both granted,
        // and the code is CAMERA_REQ_CODE; a denial does nothing.
        if (permissions != null && grantResults != null && grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == CAMERA_REQ_CODE) {
                ScanUtil.startScan(WorkFormInfo.this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
            }

        }
    }

}
