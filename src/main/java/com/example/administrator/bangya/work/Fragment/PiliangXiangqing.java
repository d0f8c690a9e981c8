/*
 * Builds and runs a batch-edit form for a set of work order ids. The ids given to newInstance are
 * posted to the server on a worker thread, and the returned template becomes one string map per
 * field; handler message 14 then makes createLayout add a custom widget for each visible field to
 * linearLayout. Each widget writes its value into the shared map mm under its column name, through
 * its own callback, the date pickers, onActivityResult or EventBus attachment notices. Widgets
 * that need later updates are kept in per-type maps by column name. jisuan recomputes calculation
 * fields from mm, and getMm adds attachment entries, reply text and reply type before returning
 * mm.
 */
package com.example.administrator.bangya.work.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkorderFileRec;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Autograph_layout;
import com.example.administrator.bangya.custom_field_layout.CascadeNew;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.CommForm;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.Expression;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.NormalFormNew;
import com.example.administrator.bangya.custom_field_layout.PlayMent;
import com.example.administrator.bangya.custom_field_layout.SfevForm;
import com.example.administrator.bangya.custom_field_layout.SpareForm;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.WorkOrderfenzhuTou;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.Workorderfenzhuwei;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.utils.FileUtil;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.Calculator;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.administrator.bangya.widget.Fifth_degree;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.work.TintDialog.Tankuang;
import com.example.administrator.bangya.work.TintDialog.WorkImagLog;
import com.example.administrator.bangya.work.TintDialog.WorkImagLog2;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.king.photo.util.ImageItem;
import com.xzh.imagepicker.bean.MediaFile;
import com.yuyh.library.imgsel.ui.ImageUtil;
import com.yuyh.library.imgsel.ui.ImageUtilpint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * A simple {@link Fragment} subclass.
 */
public class PiliangXiangqing  extends Fragment implements FujiandeleteCall {

    /**
     * Every field widget and Divder built by createLayout goes into this container; createLayout
     * calls removeAllViews first, so building again replaces the form instead of appending to it.
     */
    @BindView(R.id.workorderlayout)
    LinearLayout linearLayout;//工单字段显示
    /**
     * Reference to this fragment, set in onCreateView and handed to the widgets and to Tankuang,
     * which take a fragment argument.
     */
    private Fragment fragment;
    private Activity activity;
    /**
     * Column names of 文本, 数字, 小数 and 计算字段 fields, always mapped to "1"; jisuan substitutes a
     * {{name}} placeholder only when the name is a key here, so operands of any other field type
     * stop the calculation.
     */
    private Map<String, String> jisuanok = new HashMap<>();
    private WorkImagLog workImagLog;
    private WorkImagLog2 workImagLog2;
    /**
     * Current form values keyed by column name, with insertion order kept; besides field values it
     * holds "replyType", and getMm adds "filePaths" and "replyMsg", so a field whose column name
     * equals one of those keys would share the entry.
     */
    public Map<String, Object> mm = new LinkedHashMap<>();
    /**
     * One map per template field with every value turned into a string, filled by initworkinfo on
     * the worker thread and read by createLayout on the main thread after message 14.
     */
    public List<Map<String, String>> list = new ArrayList<>();//工单字段列表


    /**
     * Calculation field name to its raw "expr" text, where operands appear as {{columnName}}
     * placeholders.
     */
    private Map<String, String> calculationinfo = new HashMap<>();
    /**
     * Calculation field name to the operand column names parsed from "exprField"; the 文本 field
     * callback searches these lists to decide whether its input must be numeric.
     */
    private Map<String, List<String>> calculationlist = new HashMap<>();
    /**
     * Dropdown widgets by column name; the request code 130 result looks up the widget here to
     * show the chosen label.
     */
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    /**
     * Column name to whether the current 正则表达式 input matches its pattern; set to true when built
     * and rewritten on every edit.
     */
    private Map<String, Boolean> verifying_regular = new HashMap<>();
    /**
     * Column name to the pattern used for matching, with its first and last characters already
     * removed, or "" when the template gives none, which means no check.
     */
    private Map<String, String> expressions = new HashMap<>();
    /**
     * Expression widgets by column name, so the edit callback can switch their tip with setVis.
     */
    private Map<String, Expression> tipsmap = new HashMap<>();

    /**
     * This map and the six after it hold widgets by column name so onActivityResult and the
     * EventBus handler can reach the widget that started an action; a column that was skipped as
     * hidden has no entry.
     */
    private Map<String, NormalFormNew> normalFormNewHashMap = new HashMap<>();
    /**
     * Attachment layouts by column name, used by the request code 190 result and by the
     * WORKFUJIANIMAGE and IMAGEDELETE notices.
     */
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    private Map<String, CommForm> commFormmap = new HashMap<>();
    /**
     * Location widgets by column name, updated by the request code 60 result.
     */
    private Map<String, LocationMap> locationMapMap = new HashMap<>();
    /**
     * Signature widgets by column name, updated by the request code 140 result.
     */
    private Map<String, Autograph_layout> qianminglibao = new HashMap<>();
    /**
     * Payment widgets by column name, updated by the request code 150 result.
     */
    private Map<String, PlayMent> playMentMap = new HashMap<>();
    /**
     * Cascade widgets by column name, updated by the request code 160 result.
     */
    private Map<String, CascadeNew> cascadeMap = new HashMap<>();

    /**
     * Advanced checkbox widgets by column name, updated by the request code 70 result.
     */
    private Map<String, AdvancedCheckbox> advancedCheckboxMap = new HashMap<>();
    /**
     * Calculation field widgets by column name; filled in the same step as calculationinfo, so
     * jisuan finds a widget for every expression it evaluates.
     */
    private Map<String, Text_custom> Calculations = new HashMap<>();
    /**
     * 日期 widgets, filled through timeselector with a yyyy-MM-dd value.
     */
    private Map<String, DateSelected> dates = new HashMap<>();
    /**
     * 日期时间 widgets, filled through timeselector1 with a yyyy-MM-dd HH:mm:ss value.
     */
    private Map<String, DateSelected> dates1 = new HashMap<>();
    /**
     * Paths of files to upload, filled by a worker thread in onActivityResult and read on the main
     * thread after message 9 or 100; it is cleared on the main thread before each worker starts.
     */
    List<String> pathList = new ArrayList<>();
    private Timeselector timeselector;
    private Timeselector timeselector1;
    /**
     * Column name of the date widget that last opened a picker; the picker callbacks write the
     * chosen date only to the widget whose key equals it, so it must be set before show is called.
     */
    private String timetags;

    @BindView(R.id.fujian_lay)
    LinearLayout fujianLay;

    @BindView(R.id.edit_lay)
    RelativeLayout editLay;
    /**
     * check1 and check2 act as a mutually exclusive pair in onViewClicked, setting "replyType" to
     * "1" and "2".
     */
    @BindView(R.id.check1)
    CheckBox check1;
    @BindView(R.id.check2)
    CheckBox check2;
    /**
     * Its text is copied into mm as "replyMsg" each time getMm is called.
     */
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.choicedata)
    ImageView choicedata;
    /**
     * Attachment grid showing names, five columns wide; a tap asks for confirmation before
     * removal.
     */
    @BindView(R.id.listview)
    RecyclerView recycler;
    /**
     * Stays visible until the template request ends; message 13 or 14 hides it.
     */
    @BindView(R.id.reg_req_code_gif_view)
    ProgressBar regReqCodeGifView;
    @BindView(R.id.liuzhuanlay)
    LinearLayout liuzhuanlay;
    @BindView(R.id.huifufangshi)
    RelativeLayout huifufangshi;

    private View view;
    /**
     * Request code whose result carries a single picked file as the Intent data uri.
     */
    private final static int REQUEST_CODE_TAKE_PHOTO = 8;
    /**
     * Request code whose result carries a list of MediaFile entries under "ImageBeans".
     */
    private final static int REQUEST_LIST_CODE = 0;
    /**
     * Directory for the compressed JPEG copies written in onActivityResult; it is created with
     * mkdir the first time it is missing.
     */
    public String SDPATH = Environment.getExternalStorageDirectory() +  "/Photo_LJ";
    private WorkorderFileRec workOrderFlieAdapter;
    private TintDialog tintDialog;
    /**
     * Column set by the WORKCOMNAME notice and read by the WORKFUJIANIMAGE notice, so the first
     * notice must arrive before the second for the lookup to find a layout.
     */
    private String FuJianColumnName;
    private Tankuang tankuang;
    /**
     * Attachment entries for the grid; kept index-aligned with lists, since queding removes the
     * same position from both.
     */
    public List<Workorder_Fileinfo> names = new ArrayList<>();
    /**
     * filename/fileurl maps, one per attachment in names, returned under "filePaths" by getMm.
     */
    public List<Map<String, String>> lists = new ArrayList<>();
    /**
     * Index of the tapped attachment, stored when the grid is clicked and used by queding once the
     * dialog is confirmed.
     */
    private int position;
    /**
     * Work order ids from the arguments, sent as "ticketsEditId" in the template request.
     */
    private ArrayList<String> idList = new ArrayList<>();

    /**
     * Puts the ids into the arguments under "id", the key onViewCreated reads back; that read has
     * no null check, so the fragment must be created through this method.
     */
    public static PiliangXiangqing newInstance(ArrayList<String> id){
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("id",id);
        PiliangXiangqing piliangXiangqing = new PiliangXiangqing();
        piliangXiangqing.setArguments(bundle);
        return  piliangXiangqing;
    }


    /**
     * Runs after onCreateView, so the handler targets, dialogs and bound views exist before the
     * template request is started.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        ArrayList<String> stringArrayList = arguments.getStringArrayList("id");
        // Copies the ids into idList, which the worker thread in getworkfile reads when it builds
        // the request body.
        idList.addAll(stringArrayList);
        getworkfile();
    }

    /**
     * Returns the live map itself, so later widget edits keep changing what the caller holds;
     * "filePaths" points to lists, and "replyMsg" is refreshed only while edit is bound.
     */
    public Map<String, Object> getMm() {
        mm.put("filePaths",lists);
        if (edit != null){
            mm.put("replyMsg",edit.getText().toString());//设置回复内容
        }
        return mm;
    }

    /**
     * Empty public constructor, needed because the platform recreates fragments through it; the
     * arguments Bundle then carries the ids.
     */
    public PiliangXiangqing(){

    }
    /**
     * Inflates and binds the view, registers for EventBus notices, sets up the attachment grid and
     * dialogs, and prepares both time pickers before any field widget exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_piliang_xiangqing, container, false);
        ButterKnife.bind(this,view);
        // Paired with unregister in onDestroyView, so each view creation registers once.
        EventBus.getDefault().register(this);//eventBus
        activity = getActivity();
        fragment=this;
        recycler.setFocusable(false);
        // Default reply type "2", the value the check2 click also sets.
        mm.put("replyType", "2");//设置默认的工单回复方式
        // The grid shows five attachments per row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);//需要显示的列数
        recycler.setLayoutManager(layoutManager);
        // Turns off the grid's own nested scrolling, so it moves with the page around it.
        recycler.setNestedScrollingEnabled(false);
        workOrderFlieAdapter = new WorkorderFileRec(getLayoutInflater(), names, activity);
        recycler.setAdapter(workOrderFlieAdapter);
        workOrderFlieAdapter.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The dialog reports a confirmation through the FujiandeleteCall set on it, which
                // runs queding; tintDialog is assigned after this listener, but it is read only
                // when an item is tapped.
                tintDialog.tint6(MyApplication.getContext().getString(R.string.quedingchanchufujian));
                // Stored for queding, which removes this index once the user confirms.
                PiliangXiangqing.this.position =position;
            }
        });
        //初始化提示框
        tintDialog = new TintDialog(getActivity());
        // Registers this fragment as the receiver of the delete confirmation.
        tintDialog.setFujiandeleteCall(this);
        initTimePicker();//初始化时间选择
        initTimePicker1();//初始化时间选择
        // workImagLog2 serves the request code 0 and 100 results, workImagLog the 8, 402 and 403
        // results, and each uploads the paths handed to it.
        workImagLog2 = new WorkImagLog2(activity, true);
        workImagLog = new WorkImagLog(activity, true);

        // Popup shown from the choicedata click, anchored at the clicked view.
        tankuang = new Tankuang(activity,getLayoutInflater(),fragment);
        return view;
    }

    /**
     * Handler bound to the looper of the thread that builds the fragment; worker threads post 9
     * and 100 once pathList is complete, 13 on a failed template request, and 14 once list is
     * filled, so uploads, toasts and layout building run off the worker threads.
     */
    Handler h = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //图片
            if (msg.what == 9) {
                // Hands the finished pathList to workImagLog2; message 100 below does the same
                // through workImagLog with the opposite flag.
                workImagLog2.shangchuan(pathList, true);
            } else if (msg.what == 13) {//获取工单模板fail
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiugongdanmobanshibai));
                if (regReqCodeGifView != null) {
                    regReqCodeGifView.setVisibility(View.GONE);
                }
            } else if (msg.what == 14) {//初始化字段
                // The form is built only while the bound progress bar is present, and the bar is
                // hidden first.
                if (regReqCodeGifView != null) {
                    regReqCodeGifView.setVisibility(View.GONE);
                    createLayout();
                }
            } else if (msg.what == 100) {
                workImagLog.shangchuan(pathList, false);
            }
            return false;
        }
    });
    /**
     * Posts the template request on a new thread: the query carries the login user name, id, pass
     * phrase and company id, and the JSON body maps "ticketsEditId" to idList. A null, empty or
     * "100" reply, or unparsable JSON, posts message 13; code 0 passes "data" to initworkinfo; any
     * other code posts nothing and the progress bar stays up.
     */
    private void getworkfile(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Called before the URL is built, on the same worker thread as the request.
                RequsetManagerApp.getInstance().getPass();
                    final String url = APIddress.GONGDAN + APIddress.GETPILIANGTEMP + "user_name=" + LoginMessage.getInstance().username
                            + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid;
                Map<String, Object> map = new HashMap<>();
                map.put("ticketsEditId", idList);
                    String json = RequsetManagerApp.getInstance().post(url, JsonUtil.objectToString(map));
                    System.out.println("获取批量模板字段==="+ APIddress.GONGDAN + APIddress.GETPILIANGTEMP);
                    // The reply "100" is handled like an empty reply, as a failed request.
                    if (json == null || json.equals("") || json.equals("100")) {
                        h.sendEmptyMessage(13);
                    } else {
                        if (!json.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                                if (code == 0) {
                                    // initworkinfo runs on this worker thread and posts message 14
                                    // itself once list is filled.
                                    initworkinfo(jsonObject.get("data").toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                h.sendEmptyMessage(13);
                            }
                        }
                    }

            }
        }).start();

    }
    //初始化工单字段请求
    private void initworkinfo(String data) {
        // Cleared first so a second reply replaces the fields instead of adding to them.
        list.clear();
        try {
            JSONArray rows1 = new JSONArray(data);
            for (int i = 0; i < rows1.length(); i++) {
                JSONObject o = new JSONObject(rows1.get(i).toString());
                Iterator<String> it = o.keys();
                Map<String, String> map = new LinkedHashMap<>();
                while (it.hasNext()) {
                    String key = it.next();
                    map.put(key, o.get(key).toString());
                }
                list.add(map);
            }
            // Posted only after every row is added, so createLayout on the main thread sees the
            // whole list.
            h.sendEmptyMessage(14);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds one widget per field in template order, choosing it by "columnType"; each field map
     * must carry "readOnly" and "columnType", since both are used without a null check. A field
     * whose "isHide" is "0" is skipped with no widget and no mm entry, and a value already in mm
     * is shown again instead of the empty seed.
     */
    private void createLayout() {
        // Counts added widgets; only the 下拉列表 case reads it, to leave out the divider above a
        // dropdown that comes first.
        int growthno = 0;
        linearLayout.removeAllViews();
        //增加内容
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);

            boolean flag ;
            // flag is true only when readOnly is "0", and is passed to the widgets; 计算字段 always
            // passes false in that slot instead.
            if(map.get("readOnly").equals("0")){
                flag = true;
            }else{
                flag =false;
            }

            switch (map.get("columnType")) {
                case "文本":
                    // The same check opens every case except 头 and 尾: an isHide of "0" leaves the
                    // switch before anything is built.
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    new Divder(activity, linearLayout);
                    String strTitle = map.get("columnTitle");
                    String strName = map.get("columnName");
                    String strRequired = map.get("required");
                    // Marks this text field as a value jisuan may substitute into a calculation.
                    jisuanok.put(strName, "1");
                    boolean b;
                    // required counts only when it is exactly "1"; a missing or other value gives
                    // false, and each later case repeats this rule.
                    if (strRequired == null || !strRequired.equals("1")) {
                        b = false;
                    } else {
                        b = strRequired.equals("1") ? true : false;

                    }
                    String cont = "";
                    // An existing value is shown, otherwise the column is seeded with "" so the
                    // key is present in what getMm returns.
                    if (mm.containsKey(strName)) {
                        cont = valueOf(mm.get(strName));
                    } else {
                        mm.put(strName, "");
                    }
                    // Plain text input; 数字 passes true in the first of the two boolean slots after
                    // the input type and 小数 passes true in the second, while their other arguments
                    // follow the same pattern.
                    Text_custom text_custom = new Text_custom(activity, linearLayout, strTitle, cont, InputType.TYPE_CLASS_TEXT,false,false,strName,flag, true,b,"#333333");
                    // text_custom is reassigned in the 多行文本 case, so the callback needs this
                    // unchanging copy to capture.
                    final Text_custom finalText_custom = text_custom;
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String text) {
                            //参与计算的字段只接受数字
                            for (String calculationName : calculationlist.keySet()) {
                                List<String> fields = calculationlist.get(calculationName);
                                for (int t = 0; t < fields.size(); t++) {
                                    if (fields.get(t).equals(finalText_custom.getName())) {
                                        if (isNumeric(text)) {
                                            break;
                                        }
                                        finalText_custom.setText(Utils.valueOf(mm.get(name)));
                                        Utils.showShortToast(MyApplication.getContext(), finalText_custom.gettitle() + MyApplication.getContext().getString(R.string.shurudewuxiao));
                                        return;
                                    }
                                }
                            }
                            // The new value is stored before jisuan runs, because jisuan reads
                            // operand values from mm.
                            mm.put(name, text);//更新数据源数据
                            jisuan(finalText_custom.gettitle(),finalText_custom.getName());
                        }
                    });
                    growthno++;
                    break;
                case "多行文本": {
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    new Divder(activity, linearLayout);
                    String strTitle2 = map.get("columnTitle");
                    String strName2 = map.get("columnName");
                    String strRequired2 = map.get("required");
                    boolean b2;
                    if (strRequired2 == null || !strRequired2.equals("1")) {
                        b2 = false;
                    } else {
                        b2 = strRequired2.equals("1") ? true : false;

                    }
                    String cont2 = "";
                    if (mm.containsKey(strName2)) {
                        cont2 = valueOf(mm.get(strName2));
                    } else {
                        mm.put(strName2, "");
                    }
                    // Reuses the text_custom variable; this field is not in jisuanok, so its value
                    // never enters a calculation.
                    text_custom = new Text_custom(activity, linearLayout, strTitle2, cont2, InputType.TYPE_CLASS_TEXT,false,false,strName2,flag, true,b2,"#333333");
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String text) {
                            mm.put(name, text);//更新数据源数据
                        }
                    });
                    growthno++;
                    break;
                }
                case "日期": {
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    new Divder(activity, linearLayout);
                    String strTitle3 = map.get("columnTitle");
                    String strName3 = map.get("columnName");
                    String strRequired3 = map.get("required");
                    boolean b3;
                    if (strRequired3 == null || !strRequired3.equals("1")) {
                        b3 = false;
                    } else {
                        b3 = strRequired3.equals("1") ? true : false;

                    }
                    String cont3 = "";
                    if (mm.containsKey(strName3)) {
                        cont3 = valueOf(mm.get(strName3));
                    } else {
                        mm.put(strName3, "");
                    }
                    DateSelected dateSelected = new DateSelected(activity, linearLayout, strTitle3, cont3,strName3,flag,false,b3, "");
                    // Registered so the timeselector callback can find this widget when timetags
                    // equals its column name.
                    dates.put(strName3, dateSelected);
                    dateSelected.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String name) {
                            // The column is recorded before the picker opens, so the chosen date
                            // goes back to this widget.
                            timetags = name;
                            timeselector.show();
                        }
                    });
                    growthno++;
                    break;
                }
                case "数字": {
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    new Divder(activity, linearLayout);
                    String strTitle5 = map.get("columnTitle");
                    String strName5 = map.get("columnName");
                    String strRequired5 = map.get("required");
                    // Numbers are calculation operands, so a change here triggers jisuan after
                    // storing.
                    jisuanok.put(strName5, "1");
                    boolean b5;
                    if (strRequired5 == null || !strRequired5.equals("1")) {
                        b5 = false;
                    } else {
                        b5 = strRequired5.equals("1") ? true : false;

                    }
                    String cont5 = "";
                    if (mm.containsKey(strName5)) {
                        cont5 = valueOf(mm.get(strName5));
                    } else {
                        mm.put(strName5, "");
                    }
                    // Number input is set with -1 as the input type and true in the first boolean
                    // slot.
                    Text_custom textCustom = new Text_custom(activity, linearLayout, strTitle5, cont5, -1,true,false,strName5,flag, true,b5,"#333333");
                    textCustom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String text) {
                            mm.put(name, text);//更新数据源数据

                            jisuan(textCustom.gettitle(),textCustom.getName());


                        }
                    });
                    growthno++;
                    break;
                }
                case "小数": {
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    new Divder(activity, linearLayout);
                    String strTitle4 = map.get("columnTitle");
                    String strName4 = map.get("columnName");
                    String strRequired4 = map.get("required");
                    // Decimals are also calculation operands and recompute on every change.
                    jisuanok.put(strName4, "1");
                    boolean b4;
                    if (strRequired4 == null || !strRequired4.equals("1")) {
                        b4 = false;
                    } else {
                        b4 = strRequired4.equals("1") ? true : false;

                    }
                    String cont4 = "";
                    if (mm.containsKey(strName4)) {
                        cont4 = valueOf(mm.get(strName4));
                    } else {
                        mm.put(strName4, "");
                    }
                    // Same constructor as the number field, but with true in the second boolean
                    // slot instead of the first.
                    Text_custom decimalCustom = new Text_custom(activity, linearLayout, strTitle4, cont4, -1,false,true,strName4,flag, true,b4,"#333333");
                    decimalCustom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String text) {
                            mm.put(name, text);//更新数据源数据
                            jisuan(decimalCustom.gettitle(),decimalCustom.getName());
                        }
                    });
                    growthno++;
                    break;
                }
                case "下拉列表": {
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    // A dropdown first in the form gets no divider above it; every other case adds
                    // its divider unconditionally.
                    if (growthno != 0) {
                        new Divder(MyApplication.getContext(), linearLayout);
                    }
                    String strTitle6 = map.get("columnTitle");
                    String strName6 = map.get("columnName");
                    String strRequired6 = map.get("required");
                    // An empty title drops the dropdown entirely, and its column is not seeded in
                    // mm.
                    if (strTitle6.equals("")) {
                        break;
                    }
                    boolean b6;
                    // Unlike the other cases, "required" must be present here, because equals is
                    // called on it directly.
                    if (strRequired6.equals("1")) {
                        b6 = true;
                    } else {
                        b6 = false;
                    }
                    Map<String, String> mapstr = new LinkedHashMap<>();
                    // "options" is a JSON object from option key to label; if it fails to parse,
                    // mapstr stays empty and no label can be shown.
                    String strOptions6 = map.get("options");
                    try {
                        JSONObject objectoptiongs = new JSONObject(strOptions6);
                        Iterator<String> it1 = objectoptiongs.keys();
                        while (it1.hasNext()) {
                            String key = it1.next();
                            mapstr.put(key, objectoptiongs.get(key).toString());
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    // Picks the label to show: a non-empty stored key shows its own label, while
                    // an empty or missing value falls back to "defaultOption", whose key is stored
                    // too. For example, with options {"1":"A","2":"B"}, defaultOption "2" and no
                    // stored value, mm gets "2" and "B" is shown; a default that matches no key
                    // leaves mm at "".
                    String strxialacon = "";
                    if (mm.containsKey(strName6)){
                        String current = valueOf(mm.get(strName6));
                        if (current==null||current.equals("")){
                            String defaultOption = map.get("defaultOption");
                            if (defaultOption != null && !defaultOption.equals("")) {
                                //取出对应的 下拉框值
                                for (String key : mapstr.keySet()){
                                    if (key.equals(defaultOption)){
                                        strxialacon = mapstr.get(key);
                                        mm.put(strName6, defaultOption);
                                    }
                                }
                            }
                        }else{
                            //取出对应的 下拉框值
                            for (String key : mapstr.keySet()){
                                if (key.equals(current)){
                                    strxialacon = mapstr.get(key);
                                }
                            }
                        }

                    } else {
                        String defaultOption = map.get("defaultOption");
                        mm.put(strName6, "");
                        if (defaultOption!=null){
                            if (!defaultOption.equals("")){
                                //取出对应的 下拉框值
                                for (String key : mapstr.keySet()){
                                    if (key.equals(defaultOption)){
                                        strxialacon = mapstr.get(key);
                                        mm.put(strName6, defaultOption);
                                    }
                                }
                            }
                        }
                    }
                    // The widget gets the raw options text, and the label chosen above is shown as
                    // its current text.
                    Work_xiala work_xiala = new Work_xiala(activity, linearLayout, strTitle6, strxialacon, strName6,flag,false, b6, "#333333", strOptions6, fragment,"");
                    // Only the column named "ticketStatus" gets setWorkState.
                    if(strName6.equals("ticketStatus")){
                        work_xiala.setWorkState();
                    }
                    // Registered for the request code 130 result, which stores the chosen id and
                    // shows its name.
                    xialaliebiao.put(strName6, work_xiala);
                    growthno++;

                    break;

                }
                case "复选框":{
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    String strTitle6 = map.get("columnTitle");
                    String strName6 = map.get("columnName");
                    String strRequired6 = map.get("required");
                    boolean b6;
                    if (strRequired6 == null || !strRequired6.equals("1")) {
                        b6 = false;
                    } else {
                        b6 = strRequired6.equals("1") ? true : false;

                    }
                    String str  = "";
                    if (mm.containsKey(strName6)) {
                        str = valueOf(mm.get(strName6));
                    } else {
                        // Checkboxes are seeded with "0" rather than "" when no value exists yet.
                        mm.put(strName6, "0");
                    }
                    new Divder(activity, linearLayout);
                    Checkbox checkbox =new Checkbox(activity,linearLayout,strTitle6,strName6,str,flag,b6,getLayoutInflater(),"#333333");
                    // This callback gets the value first and the column name second, the reverse
                    // of the text callbacks.
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String flag, String name) {
                            mm.put(name, flag);//更新数据源数据
                        }
                    });
                    growthno++;
                    break;
                }
                case "头":
                    // Group header whose title is "templatesFieldGroup"; headers and footers have
                    // no isHide check and write nothing to mm.
                    String title = map.get("templatesFieldGroup");
                    new WorkOrderfenzhuTou(linearLayout, title, activity, "");
                    growthno++;
                    break;
                // Group footer closing the section started by the header.
                case "尾":
                    new Workorderfenzhuwei(activity, linearLayout, "");
                    growthno++;
                    break;
                case "正则表达式": {
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    String strTitle8 = map.get("columnTitle");
                    String strName8 = map.get("columnName");
                    String strRequired8 = map.get("required");
                    String regularExpression = map.get("regularExpression");
                    // A missing pattern becomes "", which turns off checking; a pattern longer
                    // than two characters loses its first and last characters, so "/^\d+$/" is
                    // stored as "^\d+$".
                    if (regularExpression == null) {
                        regularExpression = "";
                    } else {
                        if (regularExpression.length() > 2) {
                            regularExpression = regularExpression.substring(1, regularExpression.length() - 1);
                        }
                    }
                    boolean b8;
                    if (strRequired8 == null || !strRequired8.equals("1")) {
                        b8 = false;
                    } else {
                        b8 = strRequired8.equals("1") ? true : false;

                    }
                    expressions.put(strName8, regularExpression);
                    boolean xian = true;
                    // Marked valid by default; only a stored non-empty value that fails the
                    // pattern sets it false and starts the widget with its tip state off.
                    verifying_regular.put(strName8, true);
                    String cont8 = "";
                    if (mm.containsKey(strName8)) {
                        cont8 = valueOf(mm.get(strName8));
                        if (cont8 == null) {
                            cont8 = "";
                        }
                        if (!cont8.equals("")) {
                            if (!regularExpression.equals("")) {
                                if (!Utils.match(regularExpression, cont8)) {
                                    xian = false;
                                    verifying_regular.put(strName8, false);
                                }
                            }
                        }

                    } else {
                        mm.put(strName8, "");
                    }
                    Expression expression1 = new Expression(activity, linearLayout, strTitle8, cont8,false,strName8,flag,true, b8, xian,"");
                    tipsmap.put(strName8, expression1);
                    // Without a pattern the text is stored as typed. With a pattern, matching text
                    // is stored and the tip is set visible, while other text is not stored, so mm
                    // keeps the last matching value, and the field is marked invalid.
                    expression1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String text) {

                            if (expressions.get(name).equals("")) {
                                mm.put(name, text);//更新数据源数据
                            } else {
                                if (Utils.match(expressions.get(name), text)) {
                                    mm.put(name, text);//更新数据源数据
                                    tipsmap.get(name).setVis(true);
                                    verifying_regular.put(name, true);
                                } else {
                                    tipsmap.get(name).setVis(false);
                                    verifying_regular.put(name, false);
                                }
                            }

                        }
                    });
                    growthno++;
                    break;
                }
                case "日期时间": {
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    String strTitle13 = map.get("columnTitle");
                    String strName13 = map.get("columnName");
                    String strRequired13 = map.get("required");
                    boolean b13;
                    if (strRequired13 == null || !strRequired13.equals("1")) {
                        b13 = false;
                    } else {
                        b13 = strRequired13.equals("1") ? true : false;

                    }
                    String cont13 = "";
                    if (mm.containsKey(strName13)) {
                        cont13 = valueOf(mm.get(strName13));
                    } else {
                        mm.put(strName13, "");
                    }
                    DateSelected dateSelected1 = new DateSelected(activity, linearLayout, strTitle13, cont13,strName13,flag,false,b13, "");
                    // Kept apart from dates so the 日期时间 picker writes its longer format only to
                    // these widgets.
                    dates1.put(strName13, dateSelected1);
                    dateSelected1.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String strs) {
                            // Records the column before show1 opens the date-and-time picker.
                            timetags = strs;
                            timeselector1.show1();
                        }
                    });
                    growthno++;
                    break;
                }
                case "附件": {
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    new Divder(activity, linearLayout);
                    String strTitle17 = map.get("columnTitle");
                    String strName17 = map.get("columnName");

                    List<WorkFIle> beanList = new ArrayList<>();
                    // The stored value is turned to JSON and read as an array of WorkFIle; a value
                    // that is not a JSON array, such as the "" seed, leaves beanList empty and the
                    // layout starts with no files.
                    if (mm.containsKey(strName17)) {
                        String content = JsonUtil.objectToString(mm.get(strName17));
                        try {
                            JSONArray jsonArray2 = new JSONArray(content.toString());
                            beanList = new ArrayList<>();
                            for (int a = 0; a < jsonArray2.length(); a++) {
                                WorkFIle bean = JsonUtil.parser(jsonArray2.get(a).toString(), WorkFIle.class);
                                beanList.add(bean);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        mm.put(strName17, "");
                    }
                    // Receives both the list and its JSON text; attachments are not counted in
                    // growthno.
                    EnclosureLayout enclosureLayout = new EnclosureLayout(activity, linearLayout, getLayoutInflater(), flag,JsonUtil.objectToString(beanList), strTitle17, strName17, fragment, beanList,true);
                    // Registered for the request code 190 result and the attachment notices, which
                    // both look it up by column name.
                    enclosureLayoutHashMap.put(strName17, enclosureLayout);
                    break;
                }
                case "地理位置":
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    String strTitle18 = map.get("columnTitle");
                    String strName18 = map.get("columnName");
                    String strRequired18 = map.get("required");
                    // Unlike the other fields, any value already in mm is replaced by
                    // "defaultValue", or by "" when none is given, each time the form is built.
                    String defaultValue = map.get("defaultValue");
                    if (defaultValue == null) {
                        defaultValue = "";
                    }
                    if (defaultValue.equals("")) {
                        mm.put(strName18, "");
                    } else {
                        mm.put(strName18, defaultValue);
                    }
                    boolean b18;
                    if (strRequired18 == null || !strRequired18.equals("1")) {
                        b18 = false;
                    } else {
                        b18 = strRequired18.equals("1") ? true : false;

                    }
                    // Registered for the request code 60 result, which writes the picked
                    // coordinates or clears them.
                    LocationMap locationMapView = new LocationMap(activity, linearLayout, strTitle18, b18, "#333333", getLayoutInflater(), flag, defaultValue, strName18, fragment, "","1");
                    locationMapMap.put(strName18, locationMapView);

                    growthno++;
                    break;
                case "签名":
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    String strTitle22 = map.get("columnTitle");
                    String strName22 = map.get("columnName");
                    String strRequired22 = map.get("required");
                    boolean b22;
                    if (strRequired22 == null || !strRequired22.equals("1")) {
                        b22 = false;
                    } else {
                        b22 = strRequired22.equals("1") ? true : false;

                    }

                    // The stored value is used as the signature image address shown by the widget.
                    String url = "";
                    if (mm.containsKey(strName22)) {
                        url = valueOf(mm.get(strName22));
                    } else {
                        mm.put(strName22, "");
                    }
                    Autograph_layout autograph_layout = new Autograph_layout(activity, linearLayout, "#000000", getLayoutInflater(), fragment, strTitle22, flag, strName22, b22, url);
                    // Registered for the request code 140 result, which stores the image address
                    // in mm and gives the widget the saved file.
                    qianminglibao.put(strName22, autograph_layout);

                    growthno++;

                    break;
                case "支付":
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    String stringTitle = map.get("columnTitle");
                    String stringName = map.get("columnName");
                    String stringRequired = map.get("required");
                    boolean isrequired;
                    if (stringRequired == null || !stringRequired.equals("1")) {
                        isrequired = false;
                    } else {
                        isrequired = stringRequired.equals("1") ? true : false;

                    }
                    // money starts as "" for a new field; a stored value that serializes to null,
                    // "null" or "\"\"" shows "0", and any other stored value is parsed back into a
                    // whole WorkPlay.
                    WorkPlay workPlay = new WorkPlay();
                    workPlay.money = "";
                    if (mm.containsKey(stringName)) {
                        Object money = mm.get(stringName);
                        String s = JsonUtil.objectToString(mm.get(stringName));
                        if (s==null||s.equals("null")||s.equals("\"\"")){
                          workPlay.money= "0";
                        }else {
                            workPlay = JsonUtil.parser(s, WorkPlay.class);
                        }
                    } else {
                        mm.put(stringName, "");
                    }
                    PlayMent playMent = new PlayMent(getLayoutInflater(),activity,"#000000",linearLayout,fragment,stringTitle,stringName,isrequired,flag,"","",workPlay.money,workPlay);
                    playMent.setpay();
                    // Registered for the request code 150 result, which updates only the shown
                    // amount.
                    playMentMap.put(stringName,playMent);
                    final PlayMent finalPlayMent = playMent;
                    // The callback stores the whole WorkPlay object, not text, under the column
                    // name.
                    playMent.setReturninter(new PlayMent.Returninter() {
                        @Override
                        public void ret(String name, String value,WorkPlay workPlay) {
                            mm.put(name, workPlay);//更新数据源数据
                        }
                     },finalPlayMent);

                    growthno++;
                    break;
                case "级联":
                    if (map.containsKey("isHide")) {
                            String ishide = map.get("isHide");
                            if (ishide.equals("0")) {
                            break;
                          }
                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    String s = map.get("columnTitle");
                    String name = map.get("columnName");
                    String s1 = map.get("required");
                    boolean required;
                    if (s1 == null || !s1.equals("1")) {
                        required = false;
                    } else {
                        required = s1.equals("1") ? true : false;
                    }
                    String options = map.get("options");
                    StringBuffer stringBuffer = new StringBuffer();
                    // "ori_data" is JSON whose "selects" text holds the option tree; if parsing
                    // fails, option stays "".
                    String oridata = map.get("ori_data");
                    JSONObject jsonObject = null;
                    String option = "";
                    try {
                        jsonObject = new JSONObject(oridata);
                        option = jsonObject.getString("selects");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String str = "";
                    // A stored value that parses as a non-empty map of level id to chosen option
                    // id is turned into Fifth_degree entries. Each label is read from
                    // option[id].opts[chosen] and followed by "/", so {"p":"3"} with selects
                    // {"p":{"opts":{"3":"X"}}} shows "X/", and mm is replaced by the list.
                    // Otherwise the value is read as a JSON array of {"opt":...} entries joined by
                    // "/" without a trailing one, and an empty array gives "".
                    if (mm.containsKey(name)) {

                        str = valueOf(mm.get(name));
                        Map<String, String> map7 = JsonUtil.parser(str, new LinkedHashMap<String, String>().getClass());
                        System.out.println(map7 + "===============");
                        if (map7!=null&&map7.size()>0){
                            Map<String,String> opt = JsonUtil.parser(option,  new LinkedHashMap<String, String>().getClass());
                             List<Fifth_degree> fifth_degreeList = new ArrayList<>();
                            for (Map.Entry<String,String> entry: map7.entrySet()){
                                String key = entry.getKey();
                                String value = entry.getValue();
                                Object o = opt.get(key);
                                try {
                                    Object opt1 = new JSONObject(o.toString()).get("opts");
                                    Map<String,String> str2 = JsonUtil.parser(opt1.toString(),  new HashMap<String, String>().getClass());
                                    Fifth_degree fifth_degree = new Fifth_degree();
                                    fifth_degree.opt = str2.get(value);
                                    fifth_degree.id = key;
                                    fifth_degree.gid = value;
                                    stringBuffer.append(fifth_degree.opt+"/");
                                    fifth_degreeList.add(fifth_degree);
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }

                            }
                            str = JsonUtil.objectToString(fifth_degreeList);
                            // mm now holds the Fifth_degree list rather than the map, so the next
                            // build takes the array branch.
                            mm.put(name, fifth_degreeList);
                        }else if (str!=null){
                            str = JsonUtil.objectToString(mm.get(name));
                            try {
                                JSONArray jsonArray2 = new JSONArray(str);
                                System.out.println(str+"==============");
                                if (jsonArray2.length()==0){
                                    str = "";
                                }
                                for (int a=0;a<jsonArray2.length();a++){
                                    JSONObject jsonObject1 = new JSONObject(jsonArray2.get(a).toString());
                                    stringBuffer.append(jsonObject1.get("opt").toString());
                                    if (a!=jsonArray2.length()-1){
                                        stringBuffer.append("/");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        mm.put(name, "");
                        str ="";
                    }
                    final CascadeNew cn = new CascadeNew(activity, linearLayout,str,"#000000",getLayoutInflater(),fragment,flag,required,s,option,stringBuffer.toString(),str,name,"");
                    // Registered for the request code 160 result, which stores the selection map
                    // and updates the text.
                    cascadeMap.put(name,cn);

                    growthno++;
                    break;
                case "商品表": {
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    new Divder(activity, linearLayout);
                    String strTitle20 = map.get("columnTitle");
                    String strName20 = map.get("columnName");
                    // The whole field map, in its Map.toString form, is handed to CommForm as its
                    // template.
                    String mm1 = this.list.get(i).toString();
                    String n = "";
                    if (mm.containsKey(strName20)) {
                        n = JsonUtil.objectToString(mm.get(strName20));
                        if (n.equals("null")) {
                            n = "";
                        }
                    } else {
                        // Table fields are seeded with null rather than "", and a stored value
                        // that serializes to "null" is treated as empty.
                        mm.put(strName20, null);
                    }
                    CommForm commForm = new CommForm(getActivity(), linearLayout, strTitle20, mm1, strName20, true, 2, getLayoutInflater(), n, "2", true, false,"#000000",flag,0);
                    if (!n.equals("") && n != null) {
                        // A stored value is handed to the widget as a List, so it must hold a list
                        // by this point.
                        commForm.setlist((List) mm.get(strName20));
                    }
                    commFormmap.put(strName20, commForm);
                    break;
                }
                case "资产表":
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    String stringTitle2 = map.get("columnTitle");
                    String stringName2 = map.get("columnName");
                    String mm2 = map.get("required");
                    boolean isrequired2;
                    if (mm2 == null || !mm2.equals("1")) {
                        isrequired2 = false;
                    } else {
                        isrequired2 = mm2.equals("1") ? true : false;

                    }

                    // The asset table widget is built with mostly empty arguments and is not kept
                    // in a map or seeded in mm here.
                    SpareForm spareForm = new SpareForm(activity, linearLayout, stringTitle2, isrequired2, "#000000", getLayoutInflater(), false, "", stringName2, "", "", "", "", fragment, "", "", null, "", "", null, null);
                    growthno++;
                    break;
                case "数据表格":
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    growthno++;
                    new Divder(activity, linearLayout);
                    String strTitle21 = map.get("columnTitle");
                    String strName21 = map.get("columnName");
                    String mm3 = this.list.get(i).toString();
                    String n2 = "";
                    if (mm.containsKey(strName21)) {
                        n2 = JsonUtil.objectToString(mm.get(strName21));
                        if (n2.equals("null")) {
                            n2 = "";
                        }
                    } else {
                        mm.put(strName21, null);
                    }
                    // Registered by column name in normalFormNewHashMap; its stored value is
                    // passed in as JSON text, as with 商品表.
                    NormalFormNew normalFormNew2 = new NormalFormNew(activity, linearLayout, strTitle21, strName21, flag, getLayoutInflater(), true, mm3, n2, "");
                    normalFormNewHashMap.put(strName21, normalFormNew2);
                    break;
                case "满意度评价表": {
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    growthno++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String strTitle23 = map.get("columnTitle");
                    String strName23 = map.get("columnName");
                    String mm23 = map.get("tableData");
                    // Built from "tableData" with no entry in mm and no map registration here.
                    SfevForm sfevForm = new SfevForm(activity, getLayoutInflater(), strTitle23, linearLayout, mm23,  "",false, strName23, "");
                    break;
                }
                case "计算字段": {
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    growthno++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String strTitle24 = map.get("columnTitle");
                    String strName24 = map.get("columnName");
                    String strRequired24 = map.get("required");
                    // Marking the calculation field as an operand lets one calculation field take
                    // part in another field's expression.
                    jisuanok.put(strName24, "1");
                    boolean b24;
                    if (strRequired24 == null || !strRequired24.equals("1")) {
                        b24 = false;
                    } else {
                        b24 = strRequired24.equals("1") ? true : false;

                    }
                    String cont24 = "";
                    List<String> mm24 = new ArrayList<>();
                    String strmm24 = map.get("exprField");
                    // "exprField" lists the operand column names that the 文本 callback checks for
                    // numeric input.
                    mm24 = JsonUtil.parserToList(strmm24);
                    calculationlist.put(strName24, mm24);
                    String exper = map.get("expr");
                    calculationinfo.put(strName24, exper);
                    if (mm.containsKey(strName24)) {
                        cont24 = valueOf(mm.get(strName24));
                    } else {
                        mm.put(strName24, "");
                    }
                    // Always passed false in the flag slot, unlike the other fields; its text
                    // comes only from jisuan.
                    Text_custom text_custom1 = new Text_custom(activity, linearLayout, strTitle24, cont24, InputType.TYPE_CLASS_TEXT,false,false,strName24,false, true,b24,"#333333");
                    text_custom1.setTexhintt("");
                    Calculations.put(strName24, text_custom1);
                    break;
                }case "评星":{
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    growthno++;
                    new Divder(activity,linearLayout);
                    String strTitle25 = map.get("columnTitle");
                    String strName25 = map.get("columnName");
                    String extraData = map.get("extraData");
                    String strRequired25 = map.get("required");
                    boolean b25;
                    if (strRequired25 == null || !strRequired25.equals("1")) {
                        b25 = false;
                    } else {
                        b25 = strRequired25.equals("1") ? true : false;
                    }
                    int stars = 0;
                    // "extraData" gives the star type: type 1 shows 3 stars and type 2 shows 5,
                    // any other number is used as parsed, and a missing or empty type, or unparsed
                    // data, gives 0. A type that is not a number throws from parseInt.
                    Xingxing xingxing = JsonUtil.parser(extraData,Xingxing.class);
                    if(xingxing!=null){
                        if(xingxing.type!=null){
                            if(!xingxing.type.equals("")){
                                stars = Integer.parseInt(xingxing.type);
                                if(stars==1){
                                    stars = 3;
                                }else if(stars==2){
                                    stars = 5;
                                }
                            }else{
                                stars = 0;
                            }
                        }else{
                            stars=0;
                        }
                    }else{
                        stars = 0;
                    }
                    WuXingCustom wuXingCustom = new WuXingCustom(activity, linearLayout,strTitle25, strName25, "", true, 0,stars, getLayoutInflater(),b25,"#333333");
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String name, int number) {
                            // The star count is stored as text, so 4 becomes "4"; nothing is
                            // seeded in mm before the first rating.
                            mm.put(name, number+"");
                        }
                    });

                    break;
                }
                case "文本(电话类型)":{
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    growthno++;
                    new Divder(activity, linearLayout);
                    String strTitle26 = map.get("columnTitle");
                    String strName26 = map.get("columnName");
                    String strRequired26 = map.get("required");
                    boolean b26;
                    if (strRequired26 == null || !strRequired26.equals("1")) {
                        b26 = false;
                    } else {
                        b26 = strRequired26.equals("1") ? true : false;

                    }
                    String cont26 = "";
                    if (mm.containsKey(strName26)) {
                        cont26 = valueOf(mm.get(strName26));
                    } else {
                        mm.put(strName26, "");
                    }
                    // Same as the 文本 field, but it is not an operand, so changes are only stored.
                    Text_custom text_custom6 = new Text_custom(activity, linearLayout, strTitle26, cont26, InputType.TYPE_CLASS_TEXT,false,false,strName26,flag, true,b26,"#333333");
                    text_custom6.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String text) {
                            mm.put(name, text);//更新数据源数据

                        }
                    });
                    break;
                }case "验证码":{
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                    growthno++;
                    new Divder(activity, linearLayout);
                    String strTitle27 = map.get("columnTitle");
                    String strName27 = map.get("columnName");
                    String strRequired27 = map.get("required");
                    boolean b27;
                    if (strRequired27 == null || !strRequired27.equals("1")) {
                        b27 = false;
                    } else {
                        b27 = strRequired27.equals("1") ? true : false;

                    }
                    String cont27 = "";
                    if (mm.containsKey(strName27)) {
                        cont27 = valueOf(mm.get(strName27));
                    } else {
                        mm.put(strName27, "");
                    }
                    // The stored value is shown first, and each change is stored as typed.
                    Code code2 = new Code(activity, linearLayout, strTitle27, strName27, flag,cont27, false, b27, "#333333");
                    code2.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String name, String text) {
                            mm.put(name,text);
                        }
                    });
                    break;
                }    case "高级复选框":{
                    if (map.containsKey("isHide")) {
                        String ishide = map.get("isHide");
                        if (ishide.equals("0")) {
                            break;
                        }
                    }
                       growthno++;
                        new Divder(MyApplication.getContext(), linearLayout);
                        String strTitle28 = map.get("columnTitle");
                        String strName28 = map.get("columnName");
                        String strRequired28 = map.get("required");
                        boolean b28;
                        if (strRequired28 == null || !strRequired28.equals("1")) {
                            b28 = false;
                        } else {
                            b28 = strRequired28.equals("1") ? true : false;

                        }
                        Map<String, String> optionMap28 = new LinkedHashMap<>();
                        String options28 = map.get("options");
                        // Options are parsed as key to label; missing options become "" for the
                        // widget and leave optionMap28 empty.
                        if (options28 != null) {
                            try {
                                JSONObject optionsObject = new JSONObject(options28);
                                Iterator<String> it28 = optionsObject.keys();
                                while (it28.hasNext()) {
                                    String key = it28.next();
                                    optionMap28.put(key, optionsObject.get(key).toString());
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            options28 = "";
                        }
                        StringBuffer stringBuffer2 = new StringBuffer();
                        String cont28 = "";
                        if (mm.containsKey(strName28)) {
                            cont28 = JsonUtil.objectToString(mm.get(strName28));
                            if (cont28 == null) {
                                cont28 = "";
                            }
                            // The stored value is read as a JSON array of selected keys, each
                            // shown as its label with a newline between items. Keys ["a","c"] with
                            // options {"a":"A","b":"B","c":"C"} show "A\nC"; a value that is not
                            // an array shows nothing.
                            try {
                                //已选中的选项转为显示文字，每项一行
                                JSONArray selected = new JSONArray(cont28);
                                for (int a = 0; a < selected.length(); a++) {
                                    for (String key : optionMap28.keySet()) {
                                        if (key.equals(selected.get(a).toString())) {
                                            stringBuffer2.append(optionMap28.get(key));
                                            if (a != selected.length() - 1) {
                                                stringBuffer2.append("\n");
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            mm.put(strName28, "");
                        }
                        // Gets both the label text and the selected keys parsed from the same
                        // stored value.
                        AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, linearLayout, strTitle28, b28, "#333333", getLayoutInflater(), flag,stringBuffer2.toString(), strName28, fragment,options28,JsonUtil.parserToList(cont28),"");
                        // Registered for the request code 70 result, which stores the selected key
                        // list and updates the label.
                        advancedCheckboxMap.put(strName28,advancedCheckbox);

                    break;
                }


            }

        }
    }

    /**
     * Stops EventBus delivery together with the view, matching the register call in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends each result to the widget or uploader that asked for it, using the request and result
     * codes; the request code 190 check is a separate if after the chain, so it runs whatever the
     * result code and after any other branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*** 发送消息相关*/
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && data != null) {
            Uri uri = data.getData();
            String filePath = Utils.getFilePathForN(MyApplication.getContext(), uri);//取到的uri地址
            // A uri that cannot be turned into a path ends handling with an invalid-file toast.
            if (filePath == null) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wuxiaowenjian));
                return;
            }
            if (Utils.imgvido(filePath)) {//选择图片
                if (Utils.imgLocation(filePath)) {
                    workImagLog.pushVideo(filePath);
                }else {
                    workImagLog.pushImage(filePath, false);
                }
            } else if(Utils.isfile(filePath)){//选择文件
                workImagLog.pushfile(filePath);
            }else {//不支持文件
                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.buzhichiwenjian));
            }
        }
        /*工单附件*/
        else if (requestCode == REQUEST_LIST_CODE && resultCode == Activity.RESULT_OK && data != null) {

            // Cleared on the main thread before the worker starts, so only the new selection is
            // uploaded.
            pathList.clear();

            final List<MediaFile> list = (List<MediaFile>) data.getSerializableExtra("ImageBeans");

            // When "original" is true, images are decoded at full size instead of being scaled
            // down.
            boolean isSourceImage=data.getBooleanExtra("original",false);

            // Shows the compressing dialog while the worker prepares the files.
            workImagLog2.tintDialog(MyApplication.getContext().getString(R.string.yasuotupian),null,null,false,null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < list.size(); i++) {
                        //工单附件
                        if (Utils.imgLocation(list.get(i).getPath())) {
                            pathList.add(list.get(i).getPath());//添加全路径
                        } else {
                            /*预压缩图片*/
                            String name = System.currentTimeMillis() + ".jpg";
                            Bitmap bitmap;
                            if (isSourceImage) {   //原图发送，不压缩
                                bitmap = BitmapFactory.decodeFile(list.get(i).getPath());
                            } else {
                                // Non-original images are loaded through ImageUtil.ratio with 1200
                                // by 1200.
                                bitmap = ImageUtil.ratio(list.get(i).getPath(), 1200, 1200);
                            }
                            if (bitmap != null) {
                                // Stamps the tupianlaiyuan text in white at size 15, 5 pixels in
                                // from the bottom-right corner.
                                bitmap = ImageUtilpint.drawTextToRightBottom(activity, bitmap, MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
                                FileOutputStream b = null;
                                File file = new File(SDPATH);
                                if (!file.exists()) {
                                    file.mkdir();
                                }
                                try {
                                    b = new FileOutputStream(new File(SDPATH, name));
                                    // Written as JPEG at quality 95; the path is added only after
                                    // the stream closes without an exception.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, b);
                                    b.flush();
                                    b.close();
                                    pathList.add(SDPATH + "/" + name);

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // An image that fails to decode or to be written is left out of the list.
                                bitmap.recycle();
                            }
                        }
                    }
                    // Posted once the loop is done, so the main thread uploads the complete list
                    // through workImagLog2.
                    h.sendEmptyMessage(9);

                }
            }).start();
        }
        else if (requestCode == 402 && resultCode == Activity.RESULT_OK && data != null) {

            pathList.clear();

            final List<MediaFile> list = (List<MediaFile>) data.getSerializableExtra("ImageBeans");

            boolean isSourceImage=data.getBooleanExtra("original",false);

            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.yasuotupian),null,null,false,null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < list.size(); i++) {
                        //工单附件
                        if (Utils.imgLocation(list.get(i).getPath())) {
                            pathList.add(list.get(i).getPath());//添加全路径
                        } else {
                            /*预压缩图片*/
                            String name = System.currentTimeMillis() + ".jpg";
                            Bitmap bitmap;
                            if (isSourceImage) {   //原图发送，不压缩
                                bitmap = BitmapFactory.decodeFile(list.get(i).getPath());
                            } else {
                                bitmap = ImageUtil.ratio(list.get(i).getPath(), 1200, 1200);
                            }
                            if (bitmap != null) {
                                bitmap = ImageUtilpint.drawTextToRightBottom(activity, bitmap, MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
                                FileOutputStream b = null;
                                File file = new File(SDPATH);
                                if (!file.exists()) {
                                    file.mkdir();
                                }
                                try {
                                    b = new FileOutputStream(new File(SDPATH, name));
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, b);
                                    b.flush();
                                    b.close();
                                    pathList.add(SDPATH + "/" + name);

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                bitmap.recycle();
                            }
                        }
                    }

                    // Message 100 uploads the list through workImagLog rather than workImagLog2.
                    h.sendEmptyMessage(100);

                }
            }).start();
        }

            //照相
        else if (resultCode == 11 && requestCode == 100) {
            String imagePath = data.getStringExtra("imagePath");
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            String format = simpleDateFormat.format(date);

            // The bottom offsets 25, 15 and 5 stack the three stamped lines from top to bottom,
            // time first and coordinates last.
            Bitmap bitmap2 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(),bitmap,  format, 15, Color.WHITE, 5, 25);
            Bitmap bitmap1 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(),bitmap2, MyApplication.ADDRESS, 15, Color.WHITE, 5, 15);
            Bitmap bitmap3 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(),bitmap1, MyApplication.LogandLat, 15, Color.WHITE, 5, 5);

            String[] split = imagePath.split("/");
            // The file name is the last path segment, so "/a/b/c.jpg" gives "c.jpg".
            String s = split[split.length - 1];
            String savefile = com.example.administrator.bangya.im.utils.ImageUtil.saveBitmap2file(bitmap3, s, 90);
            File file = new File(savefile);
            long totalSize = file.length();
            String FormatTotalSize = FileUtil.FormetFileSize(totalSize);
            System.out.println("fileSize:" + FormatTotalSize);
            ImageItem item = new ImageItem();
            item.setBitmap(bitmap3);
            workImagLog2.tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong),file,s, false,null);
            }else if (resultCode == 11 && requestCode == 403) {
            String imagePath = data.getStringExtra("imagePath");
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            String format = simpleDateFormat.format(date);

            Bitmap bitmap2 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(),bitmap,  format, 15, Color.WHITE, 5, 25);
            Bitmap bitmap1 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(),bitmap2, MyApplication.ADDRESS, 15, Color.WHITE, 5, 15);
            Bitmap bitmap3 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(),bitmap1, MyApplication.LogandLat, 15, Color.WHITE, 5, 5);

            String[] split = imagePath.split("/");
            String s = split[split.length - 1];
            String savefile = com.example.administrator.bangya.im.utils.ImageUtil.saveBitmap2file(bitmap3, s, 90);
            File file = new File(savefile);
            long totalSize = file.length();
            String FormatTotalSize = FileUtil.FormetFileSize(totalSize);
            System.out.println("fileSize:" + FormatTotalSize);
            ImageItem item = new ImageItem();
            item.setBitmap(bitmap3);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong),file,s, false,null);
        }
        //视频
        else if (resultCode == 12 && requestCode == 100) {
            String videoPath = data.getStringExtra("videoPath");
            String[] split = videoPath.split("/");
            String s = split[split.length - 1];
            File file = new File(videoPath);
        }else if (resultCode == 12 && requestCode == 403) {
            String videoPath = data.getStringExtra("videoPath");
            String[] split = videoPath.split("/");
            String s = split[split.length - 1];
            File file = new File(videoPath);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.shipinshangchuanzhong),file,s, false,null);

        }else if (requestCode == 60 && resultCode == Activity.RESULT_OK) {
            boolean tetuen = data.getBooleanExtra("tetuen", false);
            if (tetuen) {
                String name1 = data.getStringExtra("locationname");
                locationMapMap.get(name1).setText(data.getStringExtra("LatLng"));
                mm.put(name1, data.getStringExtra("LatLng"));
            } else {
                String name1 = data.getStringExtra("locationname");
                locationMapMap.get(name1).setText("");
                mm.put(name1, "");
            }
        }else if (requestCode ==70&&resultCode==Activity.RESULT_OK){//高级复选框
            // The selected keys are stored as a list in mm, not as text, while the widget gets the
            // display string and the list.
            ArrayList<String> arrayList = data.getStringArrayListExtra("value");
            String string = data.getStringExtra("string");
            String advancedname = data.getStringExtra("advancedname");
            mm.put(advancedname,arrayList);
            advancedCheckboxMap.get(advancedname).setTextname(string,arrayList);
        }
        else if (requestCode == 130 && resultCode == Activity.RESULT_OK) {
            // "Unique" is the dropdown column name: its mm value becomes the chosen id and its
            // widget shows the chosen name.
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String unique = data.getStringExtra("Unique");//Tag
            String s = valueOf(mm.get(unique));
            if (s!=null){
                s.equals("0");
            }
            mm.put(unique, id);
            xialaliebiao.get(unique).setText(name);
        }else if (requestCode == 140 && resultCode == Activity.RESULT_OK) {//签名
            // mm gets the image address, while the widget is given the saved file to show.
            String savefile = data.getStringExtra("savedFile");
            String imageurl = data.getStringExtra("imageurl");
            String qianmingname = data.getStringExtra("qianmingname");
            mm.put(qianmingname, imageurl);
            qianminglibao.get(qianmingname).setUrl(savefile);
        }else if (requestCode == 150 && resultCode == Activity.RESULT_OK){//支付
            // Only the shown amount changes, and only when "zhifu" is true; mm is updated through
            // the PlayMent callback instead.
            boolean zhifu = data.getBooleanExtra("zhifu", false);
            String name = data.getStringExtra("name");
            String money = data.getStringExtra("money");
            if (zhifu){
                playMentMap.get(name).setview(money);
            }
        }else if (requestCode == 160 && resultCode == Activity.RESULT_OK){//级联
            // The selection map is stored in mm and serialized into the widget, so a later build
            // of the form takes the map branch of the 级联 case.
            SerializableList info = (SerializableList) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            String string = data.getStringExtra("string");
            CascadeNew cascadeNew = cascadeMap.get(name);
            cascadeNew.setTextView(string);
            cascadeNew.setString(JsonUtil.objectToString(info.getMap()));
            mm.put(name,info.getMap());
        }

        if(requestCode ==190 && data != null){
            List<WorkFIle> workFIleList1 = (List<WorkFIle>) data.getSerializableExtra("info");
            //工单附件
            String fujianname1 = data.getStringExtra("name");
            // Only a non-empty column name updates anything; the list is stored in mm, then the
            // layout gets its JSON text and refreshes its rows.
            if (fujianname1 != null && !fujianname1.equals("")) {
                mm.put(fujianname1, workFIleList1);
                enclosureLayoutHashMap.get(fujianname1).setformlayout(JsonUtil.objectToString(workFIleList1));
                enclosureLayoutHashMap.get(fujianname1).refRecycle(workFIleList1);
            }
        }

    }

    /**
     * check1 and check2 act as a mutually exclusive pair: each click checks one, clears the other,
     * and stores the matching reply type; choicedata opens the Tankuang popup.
     */
    @OnClick({R.id.check1, R.id.check2, R.id.choicedata})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.check1:
                check1.setChecked(true);
                mm.put("replyType", "1");//设置工单回复方式
                check2.setChecked(false);
                break;
            case R.id.check2:
                check1.setChecked(false);
                mm.put("replyType", "2");//设置工单回复方式
                check2.setChecked(true);
                break;
            case R.id.choicedata:
                tankuang.show(view);
                break;
        }
    }

    /**
     * Returns null for null and toString otherwise, so callers must allow for null before calling
     * equals on the result.
     */
    public static String valueOf(Object object) {
        return object == null ? null : object.toString();
    }

    /**
     * Recomputes every calculation field from mm. The outer loop repeats the whole pass once per
     * calculation field, so a result that feeds another calculation settles however the HashMap
     * orders them. For each expression, each {{name}} placeholder is replaced by its value from
     * mm. An empty value counts as 0, and a non-numeric value or an operand not in jisuanok stops
     * that expression, with a toast when it is the edited field. title and name identify the field
     * being edited.
     */
    public void jisuan(String title,String name) {
        for (int a = 0; a < calculationinfo.size(); a++) { //循环所有需要计算的控件
            for (String calculationName : calculationinfo.keySet()) {
                if (calculationinfo.get(calculationName) == null) {
                    // A null expression ends the whole call at once, so calculation fields not yet
                    // visited in this pass are not updated.
                    return;
                }
                String expr = calculationinfo.get(calculationName);
                // Matches {{...}} placeholders; stripping the braces gives the operand column
                // name, for example "{{a}}*{{b}}+1" yields a and b.
                String regEx = "\\{\\{([^}]*)\\}\\}";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(expr);
                boolean foo = true;
                while (m.find()) {   //循环这条数据源中 需要计算的项
                    String temp = m.group().replace("{{", "").replace("}}", "");//获取需要计算的字段所对应的值
                    String mmtemp = Utils.valueOf(mm.get(temp));

                    // An empty operand is treated as 0, so a cleared field still lets the
                    // expression be computed.
                    if (mmtemp.equals("")) {
                        mmtemp = "0";
                    }
                    if (mmtemp == null || mmtemp.equals("")) {
                        if (name.equals(temp)&&!mmtemp.equals("")){
                            Message inputtaskmsg = new Message();//获取控件名字
                            inputtaskmsg.what = 13;
                            Bundle data1 = new Bundle();
                            data1.putString("title", title);
                            inputtaskmsg.setData(data1);
                            m_handler.sendMessage(inputtaskmsg);
                        }
                        foo = false;
                    } else {
                        if (!isNumeric(mmtemp)) {
                            foo = false;
                            if (name.equals(temp)&&!mmtemp.equals("")){
                                //公式中有非数字
                                Message inputtaskmsg = new Message();//获取控件名字
                                inputtaskmsg.what = 13;
                                Bundle data1 = new Bundle();
                                data1.putString("title", title);
                                inputtaskmsg.setData(data1);
                                m_handler.sendMessage(inputtaskmsg);
                            }
                        } else {
                            if(jisuanok.containsKey(temp)){//计算字段
                                // Replaces every copy of this placeholder in the expression, not
                                // just the match found here.
                                expr = expr.replace("{{" + temp + "}}", mmtemp);//替换
                            } else {
                                if (name.equals(temp)&&!mmtemp.equals("")){
                                    Message inputtaskmsg = new Message();//获取控件名字
                                    inputtaskmsg.what = 13;
                                    Bundle data1 = new Bundle();
                                    data1.putString("title", title);
                                    inputtaskmsg.setData(data1);
                                    m_handler.sendMessage(inputtaskmsg);
                                }
                                foo = false;
                            }
                        }
                    }
                }
                // Runs only when every operand was substituted. An expression that is already a
                // plain number is stored as it is, while anything else goes through
                // Calculator.conversion and is formatted to two decimals, so "{{a}}*{{b}}" with
                // a=3 and b=2.5 becomes "3*2.5" and then "7.50". The result goes into both mm and
                // the widget.
                if (foo) {
                    try {
                        if (!isNumeric(expr)){
                            double cal = Calculator.conversion(expr);
                            expr = String.format("%.2f", cal);
                        }
                        mm.put(calculationName, expr);//更新数据
                        Calculations.get(calculationName).setText(expr);

                    }catch (IllegalArgumentException e) {//公式有错误
                        m_handler.sendEmptyMessage(14);
                    }

                }
            }
        }
    }

    //判断是否为数字
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum;
        if (str.indexOf(".") > 0) {//判断是否有小数点
            // Appending "0" keeps a trailing dot from producing a single part when the text is
            // split.
            str = str+"0";
            if (str.indexOf(".") == str.lastIndexOf(".") && str.split("\\.").length == 2) { //判断是否有超过1个小数点
                str = str.replace(".", "");
                isNum = pattern.matcher(str);
                if (isNum.matches()) { //判断两个小数点之间是否为数字
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            isNum = pattern.matcher(str);
            if (isNum.matches()) {
                return true;
            } else {
                return false;
            }
        }
    }
    //计算公式格式不对
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 13) {
                String  title = msg.getData().getString("title");
                Utils.showShortToast(MyApplication.getContext(),title+MyApplication.getContext().getString(R.string.shurudewuxiao));
            }else if (msg.what==14){
                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.jisuanbiaodashicuowu));
            }
            return false;
        }
    });

    /**
     * Creates the date-only picker; its callback writes the yyyy-MM-dd text to the dates widget
     * whose column equals timetags, and into mm.
     */
    private void initTimePicker() {//初始化时间选择
        timeselector = new Timeselector(activity);
        timeselector.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(Date date) {
                for (String mm : dates.keySet()) {
                    if (timetags.equals(mm)) {
                        dates.get(mm).setText(getTime(date));
                        // The loop variable mm hides the field of the same name, so the map is
                        // reached through the outer instance.
                        PiliangXiangqing.this.mm.put(mm, getTime(date));
                    }
                }
            }
        });
    }
    /**
     * Creates the date-and-time picker, built with the extra false argument and opened through
     * show1; it writes the yyyy-MM-dd HH:mm:ss text to the matching dates1 widget and into mm.
     */
    private void initTimePicker1() {//初始化时间选择
        timeselector1 = new Timeselector(activity, false);
        timeselector1.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(Date date) {
                for (String mm : dates1.keySet()) {
                    if (timetags.equals(mm)) {
                        dates1.get(mm).setText(getTime1(date));
                        PiliangXiangqing.this.mm.put(mm, getTime1(date));
                    }
                }
            }
        });
    }
    /**
     * Returns the date as yyyy-MM-dd; getTime1 returns yyyy-MM-dd HH:mm:ss.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }private String getTime1(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
    /**
     * Delivered on the main thread. PILIANGXIUGAIXITONGFUJIAN adds files to the attachment grid
     * and to lists. WORKCOMNAME records which attachment column is in use. WORKFUJIANIMAGE adds
     * files to that column's layout, and IMAGEDELETE removes one from the named column; both store
     * the resulting list in mm.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder noticenworkorder) {
        int errcode = noticenworkorder.getType();
        System.out.println("删除附件===" + errcode);
        if (errcode == Noticenworkorder.PILIANGXIUGAIXITONGFUJIAN) {//虚拟工单选择附件
            final List<WorkFIle> workFIleList = noticenworkorder.getWorkFIleList();
            // Each file goes into names for the grid and into lists as a filename/fileurl map, in
            // the same order, so positions stay aligned for queding.
            for (int a = 0; a < workFIleList.size(); a++) {
                Workorder_Fileinfo workorder_fileinfo = new Workorder_Fileinfo();
                workorder_fileinfo.name = workFIleList.get(a).name;
                workorder_fileinfo.path = workFIleList.get(a).uri;
                names.add(workorder_fileinfo);
                Map<String, String> m = new HashMap<String, String>();
                m.put("filename", workFIleList.get(a).name);
                m.put("fileurl", workFIleList.get(a).uri);
                lists.add(m);
            }
            workOrderFlieAdapter.add(names);
            workOrderFlieAdapter.notifyDataSetChanged();
        }else if (errcode==Noticenworkorder.WORKFUJIANIMAGE&&noticenworkorder.isWrok()){//字段工单选择附件
            final List<WorkFIle> workFIleList = noticenworkorder.getWorkFIleList();
            // Adds the files to the layout recorded by the last WORKCOMNAME notice, and stores the
            // list it returns under that column in mm.
            List<WorkFIle> list1 = enclosureLayoutHashMap.get(FuJianColumnName)
                    .add(workFIleList,noticenworkorder.isFile());
            mm.put(FuJianColumnName, list1);
        }else if (errcode == Noticenworkorder.WORKCOMNAME&&noticenworkorder.isWrok()){//字段工单记录
            FuJianColumnName = noticenworkorder.getColumnName();
        }else if (errcode == Noticenworkorder.IMAGEDELETE) {//字段相册
            // Notices for a column with no attachment layout in this form are ignored.
            if (enclosureLayoutHashMap.get(noticenworkorder.getColumnName())==null){
                return;
            }
            List<WorkFIle> list = enclosureLayoutHashMap.get(noticenworkorder.getColumnName())
                    .remvoe(noticenworkorder.getWorkFIle());
            mm.put(noticenworkorder.getColumnName(), list);
            // mm, the layout's JSON text and its rows all change together so they stay in step.
            enclosureLayoutHashMap.get(noticenworkorder.getColumnName()).setformlayout(JsonUtil.objectToString(list));
        }
    }

    /**
     * Removes the confirmed index from both names and lists, keeping the "filePaths" entries
     * aligned with the grid, and then refreshes the adapter.
     */
    @Override
    public void queding() {//确认后删除附件
        names.remove(position);
        lists.remove(position);
        workOrderFlieAdapter.res(names);
    }


}
