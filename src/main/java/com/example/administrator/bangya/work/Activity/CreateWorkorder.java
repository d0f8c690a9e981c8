package com.example.administrator.bangya.work.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Company_asstes_adapter;
import com.example.administrator.bangya.adapter.WorkOrderinfoRect;
import com.example.administrator.bangya.adapter.WorkorderFileRec;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.company.Corporateservice2;
import com.example.administrator.bangya.company.NnwWorkcontacts;
import com.example.administrator.bangya.company.TwoCCompany2;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Autograph_layout;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.CascadeNew;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.CommForm;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.Divder1;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.Expression;
import com.example.administrator.bangya.custom_field_layout.GeograPost;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.NormalFormNew;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.custom_field_layout.PlayMent;
import com.example.administrator.bangya.custom_field_layout.SfevForm;
import com.example.administrator.bangya.custom_field_layout.SpareForm;
import com.example.administrator.bangya.custom_field_layout.SparePart;
import com.example.administrator.bangya.custom_field_layout.SparePartDataUpdate;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.WorkOrderPay;
import com.example.administrator.bangya.custom_field_layout.WorkOrderfenzhuTou;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.Workorderfenzhuwei;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.activity.CameraActivity;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FileUtil;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.im.utils.OssManager;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.Calculator;
import com.example.administrator.bangya.utils.GlideLoader;
import com.example.administrator.bangya.utils.ImageUtilpint;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.widget.CsacadeReturn;
import com.example.administrator.bangya.widget.Fifth_degree;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.work.Adapter.HongGenduoAdapter;
import com.example.administrator.bangya.work.RequserValue;
import com.example.administrator.bangya.work.TintDialog.WorkImagLog;
import com.example.administrator.bangya.workorder.ChoiceWorkTemp;
import com.example.administrator.bangya.workorder.CustomerTemp;
import com.example.administrator.bangya.workorder.Give;
import com.example.administrator.bangya.workorder.ServiceGroupChaoSong;
import com.example.administrator.bangya.workorder.ServiegroupanService;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.administrator.bangya.workorder.Workservice;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.CasedeBean;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.my.Companyid;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.Company_soalist;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkShuaxin;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.king.photo.util.Res;
import com.umeng.analytics.MobclickAgent;
import com.xzh.imagepicker.ImagePicker;
import com.xzh.imagepicker.bean.MediaFile;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Screen for creating a work order: holds views, dialogs, maps of custom form fields,
// and lists of company, contact and macro data.
public class CreateWorkorder extends BaseActivity implements View.OnClickListener,
        FujiandeleteCall, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, SparePartDataUpdate {
    /**
     * Each of these fields holds a single reference. Starting another upload and storing it here
     * overwrites the earlier request or task.
     */
    private OSS oss;
    private PutObjectRequest put;
    private OSSAsyncTask task;
    /**
     * This path is built once, when the activity instance is created, by joining the external
     * storage root with "/Photo_LJ". It is public and not final, so other code can replace it
     * afterwards.
     */
    public String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";
    /**
     * The request codes below are matched only by number when a result or permission callback
     * arrives, so each code needs its own value within that callback. Codes passed through
     * androidx activities must also fit in 16 bits; the largest here is 111.
     */
    public static final int CAMERA_REQ_CODE = 111;
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6;
    public static final int TAKE_PICTURE_TO = 9;
    private static final int REQUEST_CODE_SCAN_ONE = 1;
    private final static int REQUEST_LIST_CODE = 0;
    private static final int FILE_SELECT_CODE = 2;
    private static final int REQUEST_CODE_TAKE_PHOTO = 8;
    private ImageView digimage;
    private ProgressBar digpro;
    private ProgressBar progressBar;
    private TextView worktemname;
    private TextView customtempname;
    private TextView conrealNameText;
    private Timeselector timeselector;
    private Timeselector timeselector1;
    private View systemView;
    private View corporate;
    private View contatcs;
    private View customtemp;
    private View servicelay;
    private View serviceview;
    private View compaylayout;
    private Activity activity;
    private String companyid;
    private String companyname;
    private TextView companynameText;
    private View companyView;
    private TextView kefuname;
    private Company_asstes_adapter company_asstes_adapter;
    private TextView contatcsname;
    private String contatcsid;
    private View worktenview;
    private EditText biaoti;
    private ScrollView scrollview;
    private Button tijiao;
    private WorkorderFileRec workOrderFlieAdapter;
    private String id;
    private String rid;
    private String laiyuan;
    private View viewpop;
    private View view;
    /**
     * pop and mappop are set to null explicitly. window has no initializer and also starts as
     * null.
     */
    private PopupWindow pop = null;
    private PopupWindow window;
    private LinearLayout ll_popup;
    private LinearLayout ll_map;
    /**
     * These collections are created here, so they are never null until something reassigns the
     * field.
     */
    private List<Map<String, String>> lists = new ArrayList<>();
    /**
     * m_count starts at 1, not 0.
     */
    private int m_count = 1;
    private int position;
    private RecyclerView listview;
    private RequserValue requserValue;
    private TintDialog tintDialog;
    private LinearLayout linearLayout;
    private String ticketTemplateName;
    private LinearLayout contatcslayout;
    private TextView chaosong;
    private TextView title;
    private LinearLayout corporatelayout;
    private TextView corporatename;
    private View addfujian;
    private String FuJianColumnName;
    private File takePhotoFile;
    private TextView t2;
    private WorkOrderinfoRect wofr;
    private WorkImagLog workImagLog;
    private View ticketcoutemLay;
    /**
     * TicketId starts at 0 until it is assigned.
     */
    private int TicketId = 0;
    private String zhengze = "";
    private Map<String, Boolean> locationmap = new HashMap<>();
    private String serRelName;
    private String contactsname;
    List<String> pathList = new ArrayList<>();
    /**
     * Each map holds at most one view per string key. Putting a second view under the same key
     * replaces the first one, and the earlier view is no longer reachable from here.
     */
    private Map<String, Autograph_layout> qianminglibao = new HashMap<>();
    private Map<String, PlayMent> playMentMap = new HashMap<>();
    private Map<String, Code> codes = new HashMap<>();
    private Map<String, CascadeNew> cascadeMap = new HashMap<>();
    private Map<String, SpareForm> spareFormMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> advancedCheckboxMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> companyCheckboxMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> contacCheckboxMap = new HashMap<>();
    private Map<String, Phone_Call> phone_callHashMap = new HashMap<>();
    private List<WorkOrderMObanlist> customer = new ArrayList<>();
    private List<WorkOrderMObanlist> temlist = new ArrayList<>();
    /**
     * These lists and maps are public and not final. Other classes can read them, change their
     * contents, or replace them entirely.
     */
    public List<Map<String, String>> list = new ArrayList<>();
    public List<Map<String, String>> companylist = new ArrayList<>();
    public List<Map<String, String>> contacterlist = new ArrayList<>();
    /**
     * These use LinkedHashMap so iteration follows the order entries were put in. Swapping in a
     * HashMap would keep the same contents but return them in an unspecified order.
     */
    public Map<String, Object> companymap = new LinkedHashMap<>();
    public Map<String, Object> companymaps = new LinkedHashMap<>();
    public Map<String, Object> contactermap = new LinkedHashMap<>();
    public Map<String, Object> contactermaps = new LinkedHashMap<>();
    private List<String> foldlist = new ArrayList<>();

    public boolean isRead;
    private View ccuserlay;
    private String ticketTemplate = "";
    private String ticketTemplatedisable = "";
    private String copyGroupListName = "";
    private String servicerGroupIdName = "";
    private String companyPost = "";
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    private Map<String, Boolean> enclocurewatermark = new HashMap<>();
    private Map<String, Map<String, String>> fieldMap = new HashMap<>();
    private Map<String, Map<String, Boolean>> assetAttribute = new HashMap<>();
    /**
     * Both flags start as true. Code that reads them before they are assigned sees true, not the
     * Java default of false.
     */
    private boolean contatcsIsRead = true;
    private boolean companyIsRead = true;
    private Map<String, Text_custom> Calculations = new HashMap<>();
    private Map<String, List<String>> calculationlist = new HashMap<>();
    private Map<String, String> calculationinfo = new HashMap<>();
    private Map<String, String> jisuanok = new HashMap<>();
    private Map<String, SfevForm> sfevFormMap = new HashMap<>();
    private Map<String, Boolean> verifying_regular = new HashMap<>();
    public List<Workorder_Fileinfo> names = new ArrayList<>();
    public List<Bean> beens = new ArrayList<>();

    public Map<String, String> zuMap = new HashMap<>();
    private String flow_id;
    private TextView textView4;
    private EditText miaoshu;
    private String filePath;
    /**
     * DECODE has the same value as REQUEST_CODE_SCAN_ONE. A handler that switches on the number
     * alone cannot tell the two apart.
     */
    public static final int DECODE = 1;
    private View status_bar;
    /**
     * These three strings start as null, unlike the template and group name strings, which start
     * with a value. Read them with a null check.
     */
    String splitTicketType = null;
    String splitTicketNum = null;
    String blockTicketsubmit = null;
    /**
     * These are typed as Object and start as a fresh non-null instance, not null. Code that reads
     * them must check the runtime type before casting.
     */
    public Object copyListmap = new Object();
    public Object copyGroupmap = new Object();
    private View goback;
    private View companynamelay;
    private Map<String, WorkOrderPay> workOrderPayHashMap = new HashMap<>();
    /**
     * This starts as true. The other boolean flags in this class start as false unless they are
     * assigned a value.
     */
    private boolean customer_edit = true;
    private boolean servicerhide;

    private boolean ccUserhide;
    private boolean ischangeMacro = false;
    private Map<String, Divder1> divder1Map = new HashMap<>();
    public Map<String, List<String>> columnmap = new HashMap<>();
    private Map<String, Text_custom> wenbenmap = new HashMap<>();
    private Map<String, Checkbox> Checkboxmap = new HashMap<>();
    private Map<String, Workorderfenzhuwei> weicon = new HashMap<>();
    private Map<String, WorkOrderfenzhuTou> touMap = new HashMap<>();
    private Map<String, Object> mm = new LinkedHashMap<>();
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    private Map<String, Work_xiala> companyxialaliebiao = new HashMap<>();
    private Map<String, Work_xiala> contacxialaliebiao = new HashMap<>();
    private Map<String, Text_custom> comwenbenmap = new HashMap<>();
    private Map<String, Text_custom> conwenbenmap = new HashMap<>();
    private Map<String, Checkbox> comCheckboxMap = new HashMap<>();
    private Map<String, Checkbox> conCheckboxMap = new HashMap<>();
    private Map<String, LocationMap> locationMapMap = new HashMap<>();
    private Map<String, LocationMap> companylocationMapMap = new HashMap<>();
    private Map<String, GeograPost> geograPostMap = new HashMap<>();
    private Map<String, NormalFormNew> normalFormNewHashMap = new HashMap<>();
    private Map<String, CommForm> commFormmap = new HashMap<>();
    private Map<String, DateSelected> dates = new HashMap<>();
    private Map<String, DateSelected> dates1 = new HashMap<>();
    private Map<String, DateSelected> companydates = new HashMap<>();
    private Map<String, DateSelected> companydates1 = new HashMap<>();
    private Map<String, WuXingCustom> comWuXingCustomMap = new HashMap<>();
    private Map<String, WuXingCustom> conWuXingCustomMap = new HashMap<>();
    private Map<String, DateSelected> contacdates = new HashMap<>();
    private Map<String, DateSelected> contacdates1 = new HashMap<>();
    private boolean yitijiao;
    private RecyclerView recyclerView;
    private List<WorkOrder_macor> workhong = new ArrayList<>();
    List<WorkOrder_macor> wh = new ArrayList<>();
    Map<String, String> company = new HashMap<>();
    Map<String, String> companyon = new HashMap<>();
    Map<String, String> contacter = new HashMap<>();
    Map<String, String> contacteron = new HashMap<>();
    private List<Company_soalist> soalist = new ArrayList<>();
    private List<String> zichanrequired = new ArrayList<>();
    private String customerId;
    private RecyclerView recyclerView1;
    private String ticket_create_unique_id;
    private String timetags;
    private String titlename;
    private boolean descript;
    private LinearLayout descriptlay;
    private boolean editdes;
    private boolean editsub;
    private boolean subject;
    private View subjectlay;
    private AlertDialog dialog;
    private AlertDialog dialog2;
    private Map<String, Cascade> contaccascadeMap = new HashMap<>();
    private Map<String, Cascade> companycascadeMap = new HashMap<>();
    private Map<String, String> expressions = new HashMap<>();
    private Map<String, Expression> tipsmap = new HashMap<>();
    private Map<String, WuXingCustom> wuXingCustomHashMap = new HashMap<>();

    private boolean enable_third_erp;
    private PopupWindow mappop = null;

    private LocationClient mLocationClient;
    private MyLocationListener myLocationListener;
    /**
     * This listener exists as soon as the activity is constructed. myLocationListener, above it,
     * stays null until something assigns it.
     */
    public MyLocationListener myBdlLinsteer = new MyLocationListener();

    /**
     * 保存定位信息
     */
    public Map<String, String> signLocation = new HashMap<>();

    public String currentLocation = "";

    private boolean checks = true;
    // 刷新
    Thread t = new Thread(new Runnable() {
        @Override
        public void run() {
            workOrderFlieAdapter.add(names);
            workOrderFlieAdapter.notifyDataSetChanged();
        }
    });

    /**
     * Built without an explicit Looper, so it is bound to the thread that constructs the activity.
     * Returning false lets Handler.handleMessage run after this callback.
     */
    Handler h = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1)// 上传图片进度
            {
                t2.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + m_count + "/" + pathList.size());
            } else if (msg.what == 2)// 上传附件成功
            {
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                workOrderFlieAdapter.add(names);
                listview.setVisibility(View.GONE);
                workOrderFlieAdapter.notifyDataSetChanged();
                listview.setVisibility(View.VISIBLE);
            } else if (msg.what == 3)// 上传附件失败
            {
                shibai(MyApplication.getContext().getString(R.string.shangchuanshibai));

            } else if (msg.what == 4)// 上传附件失败
            {
                shibai(MyApplication.getContext().getString(R.string.network_anomalies));

            } else if (msg.what == 5)// 上传文件成功
            {
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                // Refreshes the attachment list with names after a file upload succeeds.
                t.run();
            } else if (msg.what == 6)// 上传图片     /失败
            {
                t2.setText(m_count + "/" + pathList.size() + MyApplication.getContext().getString(R.string.shangchuanshibai));
                // After a failed image, calls updataImage with the failed image's zero-based index
                // (m_count - 1). For example, if the third image fails, the text shows 3/n and the
                // call uses index 2.
                updataImage(m_count - 1);
            } else if (msg.what == 7)// 上传图片     /失败
            {
                shibai(MyApplication.getContext().getString(R.string.network_anomalies));
                t.run();
            } else if (msg.what == 8)// 上传视频   /进度
            {
                int baifen = msg.getData().getInt("baifen");
                t2.setText(MyApplication.getContext().getString(R.string.shipinshangchuanzhong) + baifen + "%");
            } else if (msg.what == 9)// 媒体库获取
            {
                t2.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + m_count + "/" + pathList.size());
                if (pathList.size() > 0) {
                    // Starts at index 0 while m_count shows 1. An empty pathList shows the "no
                    // valid file" message and uploads nothing.
                    updataImage(0);
                } else {
                    shibai(MyApplication.getContext().getString(R.string.wuxiaowenjian));
                }
            } else if (msg.what == 10)//  客户模板失败
            {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiukehumobanshibai));
            } else if (msg.what == 11)//  联系人指定
            {
                // Each key is matched against any value of a field map, not against one named
                // field. The break means only the first matching map in companylist gets isHide;
                // later duplicates keep their old value.
                for (String status : company.keySet()) {
                    for (Map<String, String> stringStringMap : companylist) {
                        if (stringStringMap.containsValue(status)) {
                            stringStringMap.put("isHide", company.get(status));
                            break;//找到就退出
                        }
                    }
                }
                for (String status : companyon.keySet()) {
                    for (Map<String, String> stringStringMap : companylist) {
                        if (stringStringMap.containsValue(status)) {
                            stringStringMap.put("readOnly", companyon.get(status));
                            break;//找到就退出
                        }
                    }
                }
                // The layout is rebuilt only after both isHide and readOnly are merged, so it
                // reflects both passes.
                createLayout2(companylist, corporatelayout, companymap);
            } else if (msg.what == 12)//  客户联系人指定
            {
                // Same first-match rule as case 11, applied to contacterlist.
                for (String status : contacter.keySet()) {
                    for (Map<String, String> stringStringMap : contacterlist) {
                        if (stringStringMap.containsValue(status)) {
                            stringStringMap.put("isHide", contacter.get(status));
                            break;//找到就退出
                        }
                    }
                }
                for (String status : contacteron.keySet()) {
                    for (Map<String, String> stringStringMap : contacterlist) {
                        if (stringStringMap.containsValue(status)) {
                            stringStringMap.put("readOnly", contacteron.get(status));
                            break;//找到就退出
                        }
                    }
                }
                createLayout3(contacterlist, contatcslayout, contactermap);
            } else if (msg.what == 13)//  工单模板失败
            {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiugongdanmobanshibai));
                progressBar.setVisibility(View.GONE);
            } else if (msg.what == 14)//  工单模板字段已获取
            {
                // The whole block is skipped while subjectlay is still null.
                if (subjectlay != null) {
                    // Each flag set to true hides its row or makes its field non-focusable; false
                    // restores it.
                    if (servicerhide) {
                        servicelay.setVisibility(View.GONE);
                    } else {
                        servicelay.setVisibility(View.VISIBLE);
                    }
                    if (ccUserhide) {
                        ccuserlay.setVisibility(View.GONE);
                    } else {
                        ccuserlay.setVisibility(View.VISIBLE);
                    }
                    if (subject) {
                        subjectlay.setVisibility(View.GONE);
                    } else {
                        subjectlay.setVisibility(View.VISIBLE);
                    }
                    if (editsub) {
                        biaoti.setFocusable(false);
                    } else {
                        biaoti.setFocusable(true);
                    }
                    if (descript) {
                        descriptlay.setVisibility(View.GONE);
                    } else {
                        descriptlay.setVisibility(View.VISIBLE);
                    }
                    if (editdes) {
                        miaoshu.setFocusable(false);
                    } else {
                        miaoshu.setFocusable(true);
                    }
                    // Only "hide" and "show" change the template row. Any other value leaves its
                    // current visibility.
                    if (ticketTemplate.equals("hide")) {
                        ticketcoutemLay.setVisibility(View.GONE);
                    }
                    if (ticketTemplate.equals("show")) {
                        ticketcoutemLay.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                    Bundle data = msg.getData();
                    boolean isYhcf = data.getBoolean("isYhcf");
                    if (!isYhcf) {
                        // An id of "0" means no template is chosen, so a placeholder is shown
                        // instead of a name.
                        if (id.equals("0")) {
                            worktemname.setText("");
                            worktemname.setHint("请选择");
                        } else {
                            // No break here, so if several templates share the id, the last match
                            // sets the name.
                            for (int i = 0; i < temlist.size(); i++) {
                                if (temlist.get(i).id.equals(id)) {
                                    worktemname.setText(temlist.get(i).name);
                                }
                            }
                        }
                    }

                    if (mm.containsKey("subject")) {
                        String str = Utils.valueOf1(mm.get("subject"));
                        if (str.contains("{{systemTip:")) {
                            // Strips the 12-character "{{systemTip:" prefix and the last two
                            // characters. For example, "{{systemTip:Title}}" gives the hint
                            // "Title". "{{systemTip:}}" gives "", which falls back to "请输入".
                            String systemTip = str.substring(12, str.length() - 2);
                            if (systemTip.equals("")) {
                                systemTip = "请输入";
                            }
                            biaoti.setHint(systemTip);
                        } else {
                            biaoti.setText(str);
                        }
                    }
                    textView4.setText(serRelName);
                    //动态下拉列表
                    createLayout();

                    setLocationItem();

                    // The type-32 event is posted only after createLayout and setLocationItem have
                    // rebuilt the fields.
                    if (isYhcf) {
                        Noticenworkorder noticenworkorder = new Noticenworkorder();
                        noticenworkorder.setType(Noticenworkorder.YONGHUCHUFAXIUGAIMOBAN);
                        // 结束
                        EventBus.getDefault().post(noticenworkorder);
                    }
                    // 当重新刷新工单模板，所有的折叠栏自动设置隐藏
                    for (int i = 0; i < foldlist.size(); i++) {
                        WorkOrderfenzhuTou workOrderfenzhuTou = touMap.get(foldlist.get(i));
                        if (workOrderfenzhuTou != null) {
                            workOrderfenzhuTou.setRotation();
                        }
                        yincang(foldlist.get(i), true, columnmap);
                    }
                }

            } else if (msg.what == 15)//   默认信息失败
            {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiumorenxinxishibai));
            } else if (msg.what == 16)// 工单模板可选
            {
                // The template id must be settled before getworkfile and getworkhong below,
                // because getworkhong uses it.
                getcustomerlist();

                // 设置默认的工单摸板
                if (ticketTemplateName == null) {
                    if (temlist.size() > 0) {
                        worktemname.setText(temlist.get(0).name);
                        id = temlist.get(0).id;
                        if (id.equals("0")) {
                            worktemname.setText("");
                            worktemname.setHint("请选择");
                        }
                    }
                } else {
                    worktemname.setText(ticketTemplateName);
                }
                getworkfile("", false);
                getworkhong(id);
            } else if (msg.what == 17)// 失败
            {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiugongdanbobanlibiaoshibai));
                progressBar.setVisibility(View.GONE);
            } else if (msg.what == 18)// 工单客户
            {
                // The first customer template is the default. With none, the customer row is
                // hidden, but getCustomTemp("") still runs.
                if (customer.size() > 0) {
                    customtempname.setText(customer.get(0).name);
                    customerId = customer.get(0).id;
                } else {
                    compaylayout.setVisibility(View.GONE);
                }
                getCustomTemp("");
            } else if (msg.what == 19)// 失败
            {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiukehumobanliebiaoshibai));
            } else if (msg.what == 20)   // 服务器报错
            {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.server_error));
            } else if (msg.what == 21)// pattern 为 1 时不显示公司名称
            {
                if (LoginMessage.getInstance().pattern.equals("1")) {
                    companynamelay.setVisibility(View.GONE);
                } else {
                    companynamelay.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 22)// 互联
            {
                workhong.clear();
                workhong.addAll((List<WorkOrder_macor>) msg.obj);
                wh.clear();
                // Grid rules: 0 items gives 1 column. 1 or 2 items give that many columns. With 3
                // items, all fit if no title is longer than 4 characters; otherwise the first two
                // plus a "更多" item are shown in 3 columns. With more than 3 items, only the first
                // three titles are checked. A long title gives two items plus "更多". Otherwise
                // three items plus "更多" are shown and spanCount is set to 5.
                int spanCount = 3;
                boolean addMore = false;
                if (workhong.size() == 0) {//没有数据
                    spanCount = 1;
                } else if (workhong.size() == 1//一个数据
                        || workhong.size() == 2) {//2个数据
                    spanCount = workhong.size();
                } else if (workhong.size() == 3) {
                    // Only the first three titles are measured; titles from the fourth onward
                    // never change the layout.
                    if (workhong.get(0).title.length() > 4
                            || workhong.get(1).title.length() > 4
                            || workhong.get(2).title.length() > 4) {
                        // 有长度大于4的
                        wh.add(workhong.get(0));
                        wh.add(workhong.get(1));
                        // 创建更多按钮
                        WorkOrder_macor workOrder_macor = new WorkOrder_macor();
                        workOrder_macor.title = "更多";
                        workOrder_macor.macor_id = "01";
                        wh.add(workOrder_macor);
                        addMore = true;
                    } else {
                        spanCount = workhong.size();
                    }
                } else {
                    if (workhong.get(0).title.length() > 4
                            || workhong.get(1).title.length() > 4
                            || workhong.get(2).title.length() > 4) {
                        // 有长度大于4的
                        wh.add(workhong.get(0));
                        wh.add(workhong.get(1));
                        // 创建更多按钮
                        WorkOrder_macor workOrder_macor = new WorkOrder_macor();
                        workOrder_macor.title = "更多";
                        workOrder_macor.macor_id = "01";
                        wh.add(workOrder_macor);
                        addMore = true;
                    } else {
                        wh.add(workhong.get(0));
                        wh.add(workhong.get(1));
                        wh.add(workhong.get(2));
                        // 创建更多按钮
                        WorkOrder_macor workOrder_macor = new WorkOrder_macor();
                        workOrder_macor.title = "更多";
                        workOrder_macor.macor_id = "01";
                        wh.add(workOrder_macor);
                        spanCount = 5;
                        addMore = true;
                    }
                }
                GridLayoutManager manager;
                // A spanCount of 5 only marks "three items plus more"; the grid actually gets 4
                // columns. For example, 6 short-titled items give 4 cells in 4 columns.
                if (spanCount == 5)//有更多按钮
                {
                    manager = new GridLayoutManager(CreateWorkorder.this, 4);
                } else {
                    manager = new GridLayoutManager(CreateWorkorder.this, spanCount);
                }
                recyclerView1.setLayoutManager(manager);
                wofr = new WorkOrderinfoRect(getLayoutInflater());
                wofr.setOnItemClickListener(new WorkOrderinfoRect.onItemClick() {
                    @Override
                    public void OnItem(View view, int position, boolean isHua) {
                        // Taps are ignored unless isRead is true.
                        if (isRead) {
                            if (isHua) //点击更多按钮
                            {
                                showLeftPopWindow(view);
                            } else {
                                // macroRunIsNew "1" runs the macro through yongHuchufa; any other
                                // value uses newworkorder.
                                if (LoginMessage.getInstance().macroRunIsNew.equals("1")) {
                                    // This handler only clears checks. Further taps do nothing
                                    // until checks becomes true again.
                                    if (checks)//  防重复点击
                                    {
                                        checks = false;
                                        // position indexes workhong even when the shortened wh
                                        // list is shown. This works because the visible items
                                        // before "更多" are the first items of workhong in the same
                                        // order.
                                        yongHuchufa(workhong.get(position).macor_id);
                                    }

                                } else {
                                    if (checks)//  防重复点击
                                    {
                                        checks = false;
                                        newworkorder(workhong.get(position).macor_id);
                                    }
                                }
                            }
                        }
                    }
                });
                recyclerView1.setAdapter(wofr);
                // The adapter gets wh only when a "更多" item was added; otherwise it gets the full
                // workhong list.
                if (addMore) {
                    wofr.ref(wh, true, true);
                } else {
                    wofr.ref(workhong, true, false);
                }
                // With no macros the grid is hidden and the submit button is shown; with any
                // macros the button is hidden.
                if (workhong.size() == 0) {
                    recyclerView1.setVisibility(View.GONE);
                    tijiao.setVisibility(View.VISIBLE);
                } else {
                    recyclerView1.setVisibility(View.VISIBLE);
                    tijiao.setVisibility(View.GONE);
                }
            } else if (msg.what == 23)// 失败
            {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiuhongliebiaoshibai));
            } else if (msg.what == 24)// 服务器返回的message
            {
                Bundle data = msg.getData();
                String message = data.getString("message");
                Utils.showLongToast(MyApplication.getContext(), message);
            } else if (msg.what == 25)// 客户联系人
            {
                contatcsname.setText(contactsname);
                // Order: show the contact name, load the defaults for ccUserId, refresh the asset
                // statement, then post the type-13 event for custUserId.
                getComppromoren(contatcsid, "ccUserId");
                //  联系人切换触发事件
                getComStatementofassets();
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.ZIDUANZHIGAIBIANTONGHIZ);
                noticenworkorder.setAdvancedname("custUserId");
                EventBus.getDefault().post(noticenworkorder);
            } else if (msg.what == 26)// reference发送post请求
            {
                // Reloads the ticket fields with the current form as the post body, then reloads
                // the macros for the same template id.
                getworkfile(getTicketPost(), false);
                getworkhong(id);
            } else if (msg.what == 27)// 抄送人
            {
                if (!copyGroupListName.equals("")) {
                    chaosong.setText(copyGroupListName);
                }
            } else if (msg.what == 28)// 客服组
            {
                // Both "" and "|" count as no service group and clear the text.
                if (!servicerGroupIdName.equals("") && !servicerGroupIdName.equals("|")) {
                    kefuname.setText(servicerGroupIdName);
                } else {
                    kefuname.setText(""); //清空
                }
            } else if (msg.what == 100) {
                workImagLog.shangchuan(pathList, false);
            }
            return false;
        }
    });
    /**
     * Single dispatcher for work posted back to the UI, keyed on msg.what. 2 means the ticket was
     * created, 3, 5, 6 and 24 show a failure, 16 builds the custom fields and 18 decides whether
     * to submit. Since the Handler is created with this activity, callbacks run on its thread.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Codes 1 and 2 do nothing while dialog is null, so they must only be sent after that
            // dialog has been created.
            if (dialog != null && msg.what == 1) {
                dialog.dismiss();
            } else if (dialog != null && msg.what == 2) {
                WorkShuaxin workShuaxin = new WorkShuaxin();
                // Listeners on the EventBus get the rid this form was opened with, so they can
                // refresh that list before this screen closes.
                workShuaxin.rid = rid;
                EventBus.getDefault().post(workShuaxin);
                dialog.dismiss();
                Utils.finish(CreateWorkorder.this);
                // A TicketId of 0 means no ticket id was recorded, so the screen just closes
                // without opening the detail page.
                if (TicketId != 0) {
                    Intent intent = new Intent(CreateWorkorder.this, WorkOrderInfo_company.class);
                    intent.putExtra("tid", TicketId);
                    startActivity(intent);
                }
            } else if (msg.what == 3) {
                String error = MyApplication.getContext().getString(R.string.network_anomalies);
                shibai(error);
            } else if (msg.what == 4) {
                digimage.setImageResource(R.mipmap.chenggong);
                String title = msg.getData().getString("data");
                chenggong2(title);
            } else if (msg.what == 5) {
                String title = msg.getData().getString("data");
                shibai(title);
            } else if (msg.what == 6) {
                String error = MyApplication.getContext().getString(R.string.server_error);
                shibai(error);
            } else if (msg.what == 12) {
                // "next" must be a key already put in Calculations. Otherwise get returns null and
                // setText throws.
                String textView = msg.getData().getString("next");
                String number = msg.getData().getString("number");
                Text_custom text_custom = Calculations.get(textView);
                text_custom.setText(number);
            } else if (msg.what == 13) {
                String title = msg.getData().getString("title");
                String invalid_input = MyApplication.getContext().getString(R.string.shurudewuxiao);
                Utils.showShortToast(MyApplication.getContext(), title + invalid_input);
            } else if (msg.what == 14) {
                String title = MyApplication.getContext().getString(R.string.jisuanbiaodashicuowu);
                Utils.showShortToast(MyApplication.getContext(), title);
            } else if (msg.what == 15) {
                company_asstes_adapter.ref(soalist,companyid,contatcsid,companyname,contactsname);
            } else if (msg.what == 16) {
                createLayout();//创建自定义的布局
                setLocationItem();
                // Submission is checked 500 ms after the custom layout is built, not in the same
                // pass, so the new fields exist before code 18 runs.
                m_handler.sendEmptyMessageDelayed(18, 500);
            } else if(msg.what == 17) {
                yonghuchufatishi(msg.obj.toString());
            } else if(msg.what==18){
                // A non-null blockTicketsubmit always stops submission and is shown as a code 5
                // failure; only null lets newworkorder1 run.
                if (blockTicketsubmit!=null) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("data","工单提交错误原因:"+blockTicketsubmit);
                    message.what = 5;
                    message.setData(bundle);
                    m_handler.sendMessage(message);
                }else {
                    newworkorder1("");
                }

            } else if (msg.what == 19) {
                dialog.dismiss();
            } else if (msg.what == 20) {
                Bundle bundle = msg.getData();
                String templatait = bundle.getString("name");
                String template_id = bundle.getString("value");
                getTemp(templatait, template_id);
            }
            else if (msg.what == 21) {
                companyView.setVisibility(View.GONE);


            }else if (msg.what == 22) {
                biaoti.setEnabled(false);
                miaoshu.setEnabled(false);


            }else if (msg.what == 23) {
                companyView.setVisibility(View.VISIBLE);

            }else if(msg.what==24){
                String requst = "稍后提交";
                shibai(requst);
            }else if(msg.what == 25){
                String sme = msg.obj.toString();
                processingData(sme);
            }else if(msg.what==27){
                if (dialog2!=null){
                    dialog2.dismiss();
                }

            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });

    private final int GET_PERMISSION_REQUEST = 100; //权限申请自定义码

    @Override
    public List<Map<String, Object>> getData(String key) {
        if (mm.get(key) instanceof List) {
            return (List<Map<String, Object>>) mm.get(key);
        }
        return null;
    }

    @Override
    public void updateDataForKey(String key, List<Map<String, Object>> newData) {
        mm.put(key, newData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window styling, content view and every field that initView reads (activity, titlename)
        // are set up here, before super.onCreate at the end.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_create_workorder);
        EventBus.getDefault().register(this);
        // Registered for EventBus events from the moment the activity is created.
        ActivityColleror2.addActivitymain(this);

        SoftKeyBoardListener.setListener(this, this);
        rid = getIntent().getStringExtra("rid");
        id = getIntent().getStringExtra("template_ID");
        ticketTemplateName = getIntent().getStringExtra("template_Name");

        flow_id = getIntent().getStringExtra("flow_id");
        titlename = getIntent().getStringExtra("titlename");
        // If the flag was never stored, third-party ERP is treated as off.
        SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        enable_third_erp = userInfo.getBoolean("enable_third_erp", false);
        activity = CreateWorkorder.this;
        Res.init(this);
        initTimePicker();
        initTimePicker1();
        workImagLog = new WorkImagLog(activity, true);
        initMap();
        requserValue = new RequserValue(flow_id);
        // Kept last so that all intent extras, activity and requserValue are assigned before the
        // base class runs.
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView() {
        ticketcoutemLay = findViewById(R.id.ticketcoutemLay);
        servicelay = findViewById(R.id.servicelay);
        ccuserlay = findViewById(R.id.ccuserlay);
        descriptlay = (LinearLayout) findViewById(R.id.miaohsufujian);//描述中的附件与重新布局
        ArrayList<WorkFIle> files = new ArrayList<>();
        // For the account named iosshenhe no attachment layout is registered, so
        // enclosureLayoutHashMap may have no "filePaths" entry and readers must allow for that.
        if (!LoginMessage.getInstance().username.equals("iosshenhe")){
            EnclosureLayout enclosureLayout = new EnclosureLayout(activity, descriptlay, getLayoutInflater(), true, JsonUtil.objectToString(files), "附件", "filePaths", null, files,true);
            enclosureLayout.setcolor("#141F2B");
            enclosureLayoutHashMap.put("filePaths", enclosureLayout);

        }
        // The watermark flag for "filePaths" is set even when no attachment layout was created for
        // it.
        enclocurewatermark.put("filePaths", true);


        subjectlay = findViewById(R.id.subjectlay);//标题主题布局
        companynameText = (TextView) findViewById(R.id.companyname);
        conrealNameText = (TextView) findViewById(R.id.conrealName);

        serviceview = findViewById(R.id.serviceview);
        companyView = findViewById(R.id.companyView);
        systemView = findViewById(R.id.systemView);
        scrollview = (ScrollView) findViewById(R.id.scrollview);

        tintDialog = new TintDialog(this);
        tintDialog.setFujiandeleteCall(this);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);

        // The view with id recyclerView is the copy-to (chaosong) TextView, not a list, and the
        // cast relies on that.
        chaosong = (TextView) findViewById(R.id.recyclerView);
        chaosong.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title2);
        if (titlename != null && !titlename.equals("")) {
            title.setText("新建" + titlename);
        }
        textView4 = (TextView) findViewById(R.id.textView4);
//最上面附件的布局
        listview = (RecyclerView) findViewById(R.id.listview);
        compaylayout = findViewById(R.id.compaylayout);
        // Attachment thumbnails show five per row. Nested scrolling is off so the grid scrolls
        // with the outer ScrollView instead of by itself.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        listview.setLayoutManager(layoutManager);
        listview.setNestedScrollingEnabled(false);

        biaoti = (EditText)findViewById(R.id.biaotineinong);
        biaoti.setOnClickListener(this);
        // Runs on both gaining and losing focus, so the shared MainActivity fields point at the
        // title whenever its focus changes.
        biaoti.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MainActivity.field_name="worktitle";//类型名字
                MainActivity.Tcctype=1;//判断文本类型的数字
            }
        });
        miaoshu = (EditText)findViewById(R.id.miaoshu);
        miaoshu.setOnClickListener(this);
        // Same as for the title, but this marks the description field.
        miaoshu.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MainActivity.field_name="workmiaoshu";//类型名字
                MainActivity.Tcctype=1;
            }
        });
        linearLayout = (LinearLayout) findViewById(R.id.workorderlayout);//存放数据的自定义的布局
        corporatelayout = (LinearLayout) findViewById(R.id.corporatelayout);

        contatcslayout = (LinearLayout) findViewById(R.id.contatcslayout);//联系人

        kefuname = (TextView) findViewById(R.id.kefuname);
        tijiao = (Button) findViewById(R.id.tijiao);//提交按钮
        tijiao.setOnClickListener(this);
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(this);
        worktemname = (TextView) findViewById(R.id.worktemname);

        customtempname = (TextView) findViewById(R.id.customtempname);



        worktenview = findViewById(R.id.worktenview);








        worktenview.setOnClickListener(this);
        customtemp = findViewById(R.id.customtemp);
        customtemp.setOnClickListener(this);

        workOrderFlieAdapter = new WorkorderFileRec(getLayoutInflater(), names, this);
        listview.setAdapter(workOrderFlieAdapter);//设置适配器
//删除附件的回调
        workOrderFlieAdapter.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int tag) {
                // The tapped index is saved here because the delete itself happens later, in the
                // confirmation dialog's callback.
                position = tag;
                tintDialog.tint6(MyApplication.getContext().getString(R.string.quedingchanchufujian));

            }
        });
        kefuname.setOnClickListener(this);
        addfujian = findViewById(R.id.addfujian);
        addfujian.setOnClickListener(this);


        progressBar = (ProgressBar) findViewById(R.id.reg_req_code_gif_view);//进度条控件
        corporate = findViewById(R.id.corporate);
        corporate.setOnClickListener(this);
        contatcs = findViewById(R.id.contatcs);
        contatcs.setOnClickListener(this);
        corporatename = (TextView) findViewById(R.id.corporatename);//公司名称
        contatcsname = (TextView) findViewById(R.id.contatcsname);//联系人名称

        companynamelay = findViewById(R.id.companynamelay);

        pop = new PopupWindow(this);
//        复用布局
        view = (View) this.getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        // In pattern "1" the company name row is hidden.
        if (LoginMessage.getInstance().pattern.equals("1")) {
            companynamelay.setVisibility(View.GONE);
        }
        recyclerView = (RecyclerView) findViewById(R.id.customer_asset_statement);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        // The asset list starts with the empty soalist; code 15 in the handler refreshes it once
        // data arrives.
        company_asstes_adapter = new Company_asstes_adapter(this,soalist,false,false);

        recyclerView.setAdapter(company_asstes_adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Runs only after every view and adapter above exists, because these calls use them.
        getWorkorderlist();
        initPhoto();
        initLocationOption();
        getticket_create_unique_id();//获取工单传入的随机码

    }

    /**
     * Builds the random code sent with a new ticket from the current millisecond time. It is made
     * once per screen, so resubmitting from the same screen reuses it.
     */
    public void getticket_create_unique_id(){
        Long tsLong2 = System.currentTimeMillis();
        // Drops the first three digits. For example, 1234567890123 becomes "4567890123". Only the
        // last 10 digits remain, so the value repeats every 10^10 ms, about 115.7 days.
        String ts2 = String.valueOf(tsLong2).substring(3);
        ticket_create_unique_id = ts2;
    }

    public void initPhoto() {

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹窗背景
        pop.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹窗外可点击
        //其实就是popwindow 之外的背景点击之后消失
        pop.setFocusable(true);
        // Tapping outside the popup dismisses it. This relies on the background drawable set
        // above, which PopupWindow needs to detect outside touches.
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);//相机
        // The old camera button stays hidden; the visible camera entry is bt2, which goes through
        // getPermissions.
        bt1.setVisibility(View.GONE);
        Button album = (Button) view.findViewById(R.id.item_popupwindows_Photo);//照片
        album.setText(MyApplication.getContext().getString(R.string.album));
        Button cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_cameras);
        bt2.setVisibility(View.VISIBLE);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission this tap only asks for it, using request code 6, and
                // does not open the picker; the user has to tap the album again afterwards.
                if (ContextCompat.checkSelfPermission(CreateWorkorder.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CreateWorkorder.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                } else {
                    ImagePicker.getInstance()
                            .setTitle(MyApplication.getContext().getString(R.string.xiangceyushipin))
                            .showImage(true)
                            .showVideo(true)
                            .setMaxCount(100)
                            .setImageLoader(new GlideLoader())
                            .start(activity, REQUEST_LIST_CODE);
                }
                // The popup closes whichever branch ran, including when only permission was
                // requested.
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissions();

                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }


    /**
     * 初始化定位参数配置
     */
    private void initLocationOption() {
        //定位服务的客户端
        try {
            mLocationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //声明LocationClient类实例并配置定位参数
        LocationClientOption locationOption = new LocationClientOption();
        myLocationListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(myLocationListener);
        //高精度定位模式：这种定位模式下，会同时使用网络定位和GPS定位，优先返回最高精度的定位结果；
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置首次定位返回的定位结果是否为卫星定位
        locationOption.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);
        //bd09ll: 百度经纬度坐标；gcj02: 国测局加密经纬度坐标；（中国坐标转换标准）
        //wgs84: wgs84: gps获取的原始经纬度（国际坐标）；
        locationOption.setCoorType("bd09ll");
        //Coor	String	否	设置返回定位结果是什么坐标类型，默认返回的是bd09ll
        locationOption.setScanSpan(1000);
        //ScanSpan	int	否	设置发起定位请求的间隔，int类型，单位ms如果设置为0，则代表单次定位，即仅定位一次，默认为0

        locationOption.setIsNeedAddress(true);
        // Address and location description are both requested; without setIsNeedAddress the result
        // carries no address text.
        locationOption.setIsNeedLocationDescribe(true);
        //IsNeedAddress	boolean	是	设置是否需要地址信息，默认为无地址。注意：如果不需要获取地址信息，则无法进行逆地址解析
        locationOption.setNeedDeviceDirect(false);
        // setNeedDeviceDirect	boolean	否	设置返回结果是否包含手机机头的方向，只在gps定位结果时才会有，默认false
        locationOption.setIsNeedLocationPoiList(true);
        //IsNeedLocationPoiList	boolean	否	可选，设置是否需要POI结果，可以在BDLocation中获取结果。默认false
        locationOption.setOpenAutoNotifyMode();
        // The scan span is 1000 ms, so after start the client keeps asking for a fix every second
        // instead of once. All options have to be set before setLocOption and start, or they do
        // not apply.
        locationOption.setOpenGps(true);
        //OpenGps	boolean	是	可选，设置是否使用gps，默认false
        mLocationClient.setLocOption(locationOption);
        //获取定位参数、设置完成后，需要重新启动客户端后才会生效。
        mLocationClient.start();
    }

    @Override
    public void queding() {
        // names and lists are paired by index, so the same position is removed from both; removing
        // from only one would pair every later file with the wrong entry. The adapter is then
        // refreshed with the shortened names.
        names.remove(position);
        lists.remove(position);
        workOrderFlieAdapter.res(names);
    }

    /**
     * 获取客户所属公司联系人
     */
    private void getconlist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Companyid companyid2 = new Companyid();
                companyid2.companyId = "" + companyid;
                GetNetWork getNetWork = new GetNetWork();
                String content = JsonUtil.objectToString(companyid2);
                List<User> users = getNetWork.getCompanyContacts(APIddress.GETCOMPANYSERVICEv1, content);
                // Only a result with exactly one contact is applied; null, an empty list or
                // several contacts change nothing and send no message.
                if (users != null && users.size() == 1) {
                    User user = users.get(0);
                    contatcsid = user.companid;
                    for (Text_custom wb : wenbenmap.values()) {
                        // Every custom text field gets the company id and the contact id before
                        // setZichan runs.
                        wb.setCompanyID(companyid, mm, list, contatcsid);
                    }
                    setZichan();
                    contactsname = user.getName();
                    // contactsname is set before 25 is sent, so the receiver of 25 can read it.
                    h.sendEmptyMessage(25);
                }
            }
        }).start();
    }

    /**
     * 获取客户模版字段
     */
    private void getCustomTemp(final String json) {
        // Loads custom template fields for customerId and template id. An empty json makes a GET;
        // any other value is sent as the body of a POST.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String webUrl = APIddress.GONGDAN + APIddress.GETCUSTOMERTEMPFIELD + "user_name=" + LoginMessage.getInstance().username
                        + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id="
                        + LoginMessage.getInstance().companyid + "&check_option=" + customerId + "&template_id=" + id;
                System.out.println("获取客户模板post=" + json);
                String result = "";
                if (json.equals("")) {
                    result = RequsetManagerApp.getInstance().get(webUrl);
                } else {
                    result = RequsetManagerApp.getInstance().post(webUrl, json);
                }
                System.out.println("获取客户模板===" + webUrl);
                // Null, an empty body or the text "100" count as failure and send 10, the same
                // message as a nonzero code or unparsable JSON.
                if (result == null || result.equals("") || result.equals("100")) {
                    h.sendEmptyMessage(10);
                } else {
                    if (!result.equals("")) {
                        try {
                            JSONObject json = new JSONObject(result);
                            int code = Integer.parseInt(String.valueOf(json.get("code")));
                            if (code == 0) {
                                String data = json.get("data").toString();
                                // Only a zero code passes data on to customeritem. The code goes
                                // through String.valueOf before parsing, so it may arrive as a
                                // JSON number or a numeric string.
                                customeritem(data);
                            } else {
                                h.sendEmptyMessage(10);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            h.sendEmptyMessage(10);
                        }
                    }
                }
            }
        }).start();

    }

    //获取公司对应资产信息
    private void getComStatementofassets() {
        // Loads company assets into soalist. An empty result sends 8 to m_handler; a nonzero code
        // or a parse error sends nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                String result = getNetWork.getComstoass();
                if (result.equals("")) {
                    m_handler.sendEmptyMessage(8);
                } else {
                    try {
                        JSONObject json2 = new JSONObject(result);
                        int code = Integer.parseInt(String.valueOf(json2.get("code")));
                        if (code == 0) {
                            String data = json2.get("data").toString();
                            // The list is cleared just before it is refilled, so each successful
                            // load replaces the old entries, and 15 is sent only after the whole
                            // array is added.
                            soalist.clear();
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Company_soalist soa = JsonUtil.parser(jsonArray.get(i).toString(), Company_soalist.class);
                                soalist.add(soa);

                            }
                            m_handler.sendEmptyMessage(15);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**获取工单模板数据*/
    private void getWorkorderlist() {
        // Loads work order templates into temlist. When the request gives null, "" or "100", the
        // copy cached in preferences "WorkOrderList2" under "workmobanlist" is used instead. 16
        // means a list was read and 17 means there was no cached copy.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String webUrl = APIddress.GONGDAN + APIddress.WORKORDERLIST + "vendor_id=" + LoginMessage.getInstance().companyid
                        + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA +"&user_name=" + LoginMessage.getInstance().username ;
                String result = RequsetManagerApp.getInstance().get(webUrl);
                if (result == null || result.equals("") || result.equals("100")) {
                    SharedPreferences preferences = getSharedPreferences("WorkOrderList2", Context.MODE_PRIVATE);
                    String workmobanlist = preferences.getString("workmobanlist", "");
                    if (!workmobanlist.equals("")) {
                        try {
                            JSONArray data = new JSONArray(workmobanlist);
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jobj = new JSONObject(data.get(i).toString());
                                String isDefault = jobj.get("isDefault").toString();
                                // A default template is taken only while id is still null, so an
                                // id already chosen is kept, and among several entries with
                                // isDefault "1" the first one wins.
                                if (isDefault != null && isDefault.equals("1") && id == null) {
                                    ticketTemplateName = jobj.get("ticketTemplateName").toString();
                                    id = jobj.get("__EAVRowId__").toString();
                                }
                                WorkOrderMObanlist wb = new WorkOrderMObanlist();
                                wb.id = jobj.get("__EAVRowId__").toString();
                                wb.name = jobj.get("ticketTemplateName").toString();
                                temlist.add(wb);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        h.sendEmptyMessage(16);
                    } else {
                        h.sendEmptyMessage(17);
                    }
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = Integer.parseInt(String.valueOf(json.get("code")));
                        if (code == 0) {
                            String data = json.get("data").toString();
                            try {
                                JSONArray jsonArray = new JSONArray(data);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jobj = new JSONObject(jsonArray.get(i).toString());
                                    String isDefault = jobj.get("isDefault").toString();
                                    if (isDefault != null && isDefault.equals("1") && id == null) {
                                        ticketTemplateName = jobj.get("ticketTemplateName").toString();
                                        id = jobj.get("__EAVRowId__").toString();
                                    }
                                    WorkOrderMObanlist wb = new WorkOrderMObanlist();
                                    wb.id = jobj.get("__EAVRowId__").toString();
                                    wb.name = jobj.get("ticketTemplateName").toString();
                                    temlist.add(wb);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                h.sendEmptyMessage(17);
                            }
                            h.sendEmptyMessage(16);
                            // The raw data array is cached after a successful load, so the offline
                            // branch above can rebuild the same list.
                            SharedPreferences sp = getSharedPreferences("WorkOrderList2", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("workmobanlist", json.get("data").toString());
                            editor.commit();
                        } else {
                            // A nonzero code sends 24, with the server's text in the bundle under
                            // "message".
                            Message message=new Message();
                            Bundle bundle=new Bundle();
                            bundle.putString("message",json.get("message").toString());
                            message.setData(bundle);
                            message.what=24;
                            h.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**获取客户模板*/
    private void getcustomerlist() {
        // Loads customer templates into customer. data is a JSON object whose keys become ids and
        // whose values become names. 18 means the list was read and 19 means there was neither a
        // response nor a cached copy.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String webUrl = APIddress.GONGDAN + APIddress.GETCUSTTEMPLIST + "vendor_id=" + LoginMessage.getInstance().companyid
                        + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA +"&user_name=" + LoginMessage.getInstance().username ;
                String result = RequsetManagerApp.getInstance().get(webUrl);
                if (result == null || result.equals("") || result.equals("100")) {
                    SharedPreferences sp = getSharedPreferences("WorkOrderList2", Context.MODE_PRIVATE);
                    String customerlist = "";
                    // The cache read depends on the stored pattern: "0" reads "customerlist2b" and
                    // any other value reads "customerlist2c".
                    if (LoginMessage.getInstance().pattern.equals("0")) {
                        customerlist = sp.getString("customerlist2b", "");
                    } else {
                        customerlist = sp.getString("customerlist2c", "");
                    }
                    if (!customerlist.equals("")) {
                        try {
                            JSONObject data = new JSONObject(customerlist);
                            Iterator<String> it = data.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                Object value = data.get(key);
                                WorkOrderMObanlist wb = new WorkOrderMObanlist();
                                wb.id = key;
                                wb.name = value.toString();
                                customer.add(wb);
                            }
                            h.sendEmptyMessage(18);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        h.sendEmptyMessage(19);
                    }

                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = Integer.parseInt(String.valueOf(json.get("code")));
                        if (code == 0) {
                            try {
                                JSONObject data = new JSONObject(json.get("data").toString());
                                Iterator<String> it = data.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    Object value = data.get(key);
                                    WorkOrderMObanlist wb = new WorkOrderMObanlist();
                                    wb.id = key;
                                    wb.name = value.toString();
                                    customer.add(wb);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            h.sendEmptyMessage(18);
                            SharedPreferences sp = getSharedPreferences("WorkOrderList2", Context.MODE_PRIVATE);
                            SharedPreferences s = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = s.edit();
                            // The server's userMode decides the pattern. It is stored on
                            // LoginMessage and in "userInfo", and the data is cached under the key
                            // for that pattern, so the offline branch reads the matching copy next
                            // time. Both modes end with message 21.
                            if (json.get("userMode").toString().equals("0")) {
                                LoginMessage.getInstance().pattern = "0";
                                SharedPreferences.Editor editor = sp.edit();
                                editor1.putString("pattern", "0");
                                editor1.commit();
                                editor.putString("customerlist2b", json.get("data").toString());
                                editor.commit();
                                h.sendEmptyMessage(21);
                            } else {
                                LoginMessage.getInstance().pattern = "1";
                                editor1.putString("pattern", "1");
                                editor1.commit();
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("customerlist2c", json.get("data").toString());
                                editor.commit();
                                h.sendEmptyMessage(21);
                            }
                        } else {
                            Utils.showLongToast(MyApplication.getContext(), json.get("message").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // 20 is sent only when the outer response cannot be parsed; a bad data
                        // object is only printed and still ends in 18.
                        h.sendEmptyMessage(20);
                    }
                }
            }
        }).start();
    }

    /**
     * 获取模板字段*/
    private void getworkfile(final String json, final boolean isYhcf, final String temp_id) {
        // Loads the field layout for temp_id. templateInfo and isYhcf go to initworkinfo only on a
        // zero code. Null, "" or "100" and parse errors send 13; a nonzero code sends nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String webUrl = APIddress.GONGDAN + APIddress.WORKORDERCUSTOMFILES + "user_name=" + LoginMessage.getInstance().username
                        + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid
                        + "&template_id=" + temp_id;
                String result = RequsetManagerApp.getInstance().get(webUrl);
                System.out.println("获取模板字段===" + webUrl);
                if (result == null || result.equals("") || result.equals("100")) {
                    h.sendEmptyMessage(13);
                } else {
                    if (!result.equals("")) {
                        try {
                            JSONObject json = new JSONObject(result);
                            int code = Integer.parseInt(String.valueOf(json.get("code")));
                            if (code == 0) {
                                JSONObject jsonData = new JSONObject(json.get("data").toString());
                                String data = jsonData.get("templateInfo").toString();
                                initworkinfo(data, isYhcf);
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

    /**
     * Runs on a new thread. The fields it writes are read once the handlers get its messages. data
     * must not be null: an empty string sends a GET, and anything else is POSTed as the body.
     */
    private void getworkfile(final String data, final boolean isYhcf) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.WORKORDERCUSTOMFILES + "user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid + "&template_id=" + id+"&workflow_id="+flow_id ;

                String response = null;
                if (data.equals("")) {
                    response = RequsetManagerApp.getInstance().get(url);
                } else {
                    response = RequsetManagerApp.getInstance().post(url, data);
                }

                System.out.println("获取模板字段==="+APIddress.GONGDAN + APIddress.WORKORDERCUSTOMFILES);
                 // A null, empty or "100" response is treated as a failure and reported with
                 // message 13, the same one used for malformed JSON.
                 if (response == null || response.equals("") || response.equals("100")) {
                     h.sendEmptyMessage(13);

                } else if (!response.equals("")) {
                    try {

                        JSONObject jr = new JSONObject(response);
                        // Only code 0 is processed. Any other code ends the thread without posting
                        // a message.
                        if (Integer.parseInt(String.valueOf(jr.get("code"))) == 0) {
                           JSONObject jsonData =new JSONObject(jr.get("data").toString());
                               String optionData =jr.get("optionData").toString();
                            JSONObject jsonoption = new JSONObject(optionData);
                            if (jsonoption.has("serRelName")) {
                                serRelName = jsonoption.getString("serRelName");
                            }



                            String templateInfo = jsonData.get("templateInfo").toString();
                            String changeMacro = jsonData.get("changeMacro").toString();
                        String ticketReadonly =jsonData.get("ticketReadonly").toString();//是否只读


                           // Cleared before parsing, so flags from a previously loaded template do
                           // not carry over. Later steps only ever set them to true.
                           subject=false;descript=false;servicerhide=false;ccUserhide=false;editsub=false;editdes=false;


                            // Only "1" posts message 22 and sets isRead false. Every other value,
                            // including "0", sets isRead true.
                            if (ticketReadonly.equals("1")) {
                                    isRead = false;
                                    m_handler.sendEmptyMessage(22);
                                }else {
                                    isRead = true;
                                }

                            if (jsonData.has("ccUserIdList[]")) {
                                if (jsonData.get("ccUserIdList[]").toString().equals("hide")) {
                                ccUserhide = true;
                             }
                            }

                            if (jsonData.has("servicerUserId")) {
                                if (jsonData.get("servicerUserId").toString().equals("hide")) {
                                servicerhide = true;
                        }
                            }

                            // A "hide" or "disable" here is combined with the descript Property
                            // macro below. Since neither step resets the flag, either source can
                            // hide or disable the field.
                            if (jsonData.has("descript")) {
                                String descriptdata = jsonData.get("descript").toString();
                                if (descriptdata.equals("hide")) {
                                    descript = true;
                                } else if (descriptdata.equals("disable")) {
                                    editdes = true;
                                }
                            }



                            if (jsonData.has("macrosArr")) {
                                String macrosArr = jsonData.get("macrosArr").toString();

                                if (!macrosArr.equals("")) {
                                    JSONArray jsmacrosArr = new JSONArray(macrosArr);
                                    for (int i = 0; i < jsmacrosArr.length(); i++) {
                                        JSONObject jsarrMacros = new JSONObject(jsmacrosArr.get(i).toString());
                                        String value = jsarrMacros.get("value").toString();
                                        String columnId = jsarrMacros.get("columnId").toString();
                                        String name = jsarrMacros.get("name").toString();
                                        String type1 = jsarrMacros.get("type").toString();
                                        // "value" macros prefill submitted data in mm. A value
                                        // holding a "{{systemTip:" placeholder is stored only if
                                        // the key is absent or its current value is empty, so it
                                        // never replaces something already filled in. Plain values
                                        // always overwrite.
                                        if (type1.equals("value")) {
                                            if(value.contains("{{systemTip:")){
                                                if(!mm.containsKey(name)){
                                                    mm.put(name, value);
                                                }else {
                                                    if(mm.containsKey(name)&&Utils.valueOf1(mm.get(name)).equals("")){
                                                        mm.put(name, value);
                                                    }
                                                }
                                            }else {
                                                mm.put(name, value);
                                            }
                                        } else {

                                            // Table-operation visibility is decided here and
                                            // posted right away (21 hides, 23 shows). The
                                            // fieldcontrol loop below skips this column for that
                                            // reason.
                                            if (columnId.equals("custommoduleinticketop")) {//表格控制操作
                                                if (value.equals("hide")) {
                                                    m_handler.sendEmptyMessage(21);
                                                } else if (value.equals("show")) {
                                                    m_handler.sendEmptyMessage(23);
                                                }
                                            }
                                                // Only macros of type "Property" for
                                                // ticketTemplateId, subject and descript are read
                                                // here. Other names and types are ignored.
                                                if (name.equals("ticketTemplateId")&&type1.equals("Property")) {
                                                    if (value.equals("disable")) {//禁用模板id
                                                        ticketTemplatedisable = "disable";
                                                    }else if (value.equals("enable")) {//启用模板id
                                                        ticketTemplatedisable = "enable";
                                                    }else {
                                                        ticketTemplate = value;
                                                    }
                                                }else if (name.equals("subject")&&type1.equals("Property")) {
                                                    if (value.equals("hide")) {
                                                        subject = true;
                                                    } else if (value.equals("disable")) {
                                                        editsub = true;
                                                    }
                                                }else if (name.equals("descript")&&type1.equals("Property")) {
                                                    if (value.equals("hide")) {
                                                        descript = true;
                                                    } else if (value.equals("disable")) {
                                                        editdes = true;
                                                    }
                                                }




                                        }



                                        }
                                      }
                        }




                                // arrMacros is a flat JSON object. Its keys are merged into mm at
                                // the end, so they overwrite any earlier "value" macro with the
                                // same name.
                                if(jsonData.has("arrMacros")){
                                     String macrosArr= jsonData.getString("arrMacros");
                                    System.out.println("获取工单宏="+macrosArr);

                                    if(!macrosArr.equals("")){
                                       Map map = JsonUtil.parser(macrosArr, new LinkedHashMap<>().getClass());
                                       String ticketTemplateId = Utils.valueOf1(map.get("ticketTemplateId"));

                                        // Reset on every load so names from an earlier template
                                        // are not appended twice.
                                        copyGroupListName ="";
                                        if(map.containsKey("servicerUserId")||map.containsKey("servicerGroupId") ){
                                            String   servicerUserId = Utils.valueOf1(map.get("servicerUserId"));
                                            String   servicerUserIdName = Utils.valueOf1(map.get("servicerUserIdName"));
                                            String   servicerGroupId = Utils.valueOf1(map.get("servicerGroupId"));
                                            String   groupIdName = Utils.valueOf1(map.get("servicerGroupIdName"));

                                            // The display name joins group and user, e.g. group
                                            // "Sales" and user "Li" gives "Sales|Li". The stored
                                            // id is "groupId/userId", e.g. "3/7".
                                            if(!servicerUserIdName.equals("")||!groupIdName.equals("")){
                                                if(servicerUserIdName.equals("")){
                                                    servicerGroupIdName=groupIdName;
                                                }else if(groupIdName.equals("")){
                                                    servicerGroupIdName=servicerUserIdName;
                                                }else {
                                                    servicerGroupIdName=groupIdName+"|"+servicerUserIdName;
                                                }

                                                mm.put("servicerUserId", servicerGroupId+"/"+servicerUserId);
                                            }
                                            // These checks come after the put above on purpose, so
                                            // a "0" group with a "0" user (or a "0/0" user id)
                                            // clears both the name and the submitted value.
                                            if(servicerUserId.equals("0")&&servicerGroupId.equals("0")){
                                                servicerGroupIdName="";
                                                mm.put("servicerUserId", "");
                                            }
                                            if(servicerUserId.equals("0/0")){
                                                servicerGroupIdName="";
                                                mm.put("servicerUserId", "");
                                            }
                                            // Removed so that mm.putAll below cannot replace the
                                            // combined "group/user" value with the bare user id.
                                            map.remove("servicerUserId");
                                            h.sendEmptyMessage(28);//刷新支持人
                                        }



                                        if(map.containsKey("copyGroupListName")||map.containsKey("copyListName")){
                                            // The list casts assume the parser returned JSON
                                            // arrays as java.util.List for these keys.
                                            List<String> copyGroupName =(List<String>) map.get("copyGroupName");
                                        if(copyGroupName!=null&&copyGroupName.size()>0) {
                                             for (int i =0;i<copyGroupName.size();i++){
                                                // Each name is followed by "、". Group names come
                                                // first, then user names.
                                                copyGroupListName+=copyGroupName.get(i)+"、";
                                            }
                                        }
                                            List<String> copyListName =(List<String>)map.get("copyListName");
                                            if(copyListName!=null&&copyListName.size()>0) {
                                                for (int i =0;i<copyListName.size();i++){
                                                    copyGroupListName+=copyListName.get(i)+"、";
                                                }
                                            }

                                            h.sendEmptyMessage(27);//刷新抄送人

                                           List<String> copyGroup=(List<String>) map.get("copyGroup");
                                            List<String> copyList=(List<String>)map.get("copyList");
                                            // The recipient list is rebuilt from this macro alone.
                                            // Groups are added with cont "1" and users with cont
                                            // "2", all marked selected.
                                            beens.clear();
                                            if(copyGroup!=null&&copyGroup.size()>0) {
                                                for(int i =0;i<copyGroup.size();i++){
                                                    Bean b = new Bean();
                                                    b.id=copyGroup.get(i);
                                                    // Names are paired with ids by index, so
                                                    // copyGroupName must have at least as many entries
                                                    // as copyGroup.
                                                    b.name=copyGroupName.get(i);
                                                    b.is=true;
                                                    b.cont="1";
                                                    beens.add(b);
                                                }
                                            }
                                            if(copyList!=null&&copyList.size()>0) {
                                                for(int i =0;i<copyList.size();i++){
                                                    Bean b = new Bean();
                                                    b.id=copyList.get(i);
                                                    // Same index pairing: copyListName must be at least
                                                    // as long as copyList.
                                                    b.name=copyListName.get(i);
                                                    b.is=true;
                                                    b.cont="2";
                                                    beens.add(b);
                                                }
                                            }


                                        }


                                        // _subject is copied to subject before putAll, and the
                                        // _subject key itself is also kept in mm.
                                        if(map.containsKey("_subject")){//有_subject时主题也改变
                                            mm.put("subject", map.get("_subject"));
                                        }
                                        mm.putAll(map);


                                        // A macro that switches to a different template stores the
                                        // new id and posts 26. It returns before fold,
                                        // fieldcontrol, changeMacro and initworkinfo, so this
                                        // response's templateInfo is never applied.
                                        if (!ticketTemplateId.equals("")&&!ticketTemplateId.equals(id)) {//模板id改变
                                            id=ticketTemplateId;
                                            h.sendEmptyMessage(26);
                                            return;
                                           } //根据工单模板信息设置为最新的模板信息

                                    }


                                  }


                            // Cleared even when groupinfo is absent, so a template without it
                            // shows no folded groups.
                            foldlist.clear();
                            //判断是否折叠标题
                            if (jsonData.has("groupinfo")) {
                                // Parse errors in groupinfo are swallowed. Entries added before
                                // the error stay in foldlist, and loading continues.
                                try {
                                    JSONObject jsongroupinfo = new JSONObject(jsonData.get("groupinfo").toString());
                                    if (jsongroupinfo.has("fold")) {
                                        JSONArray jsongroupinfoArr = new JSONArray(jsongroupinfo.get("fold").toString());
                                        for (int i = 0; i < jsongroupinfoArr.length(); i++) {
                                            foldlist.add(jsongroupinfoArr.get(i).toString());
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }

                            //表格控制
                            if (jsonData.has("fieldcontrol")) {
                                // Both maps are cleared only when the response has fieldcontrol.
                                // Without it, the previous template's rules remain.
                                fieldMap.clear();
                                assetAttribute.clear();
                                String fieldcontrol = jsonData.get("fieldcontrol").toString();

                                if (!fieldcontrol.equals("")) {
                                    JSONArray arrfieldcontrol = new JSONArray(fieldcontrol);
                                    for (int i = 0; i < arrfieldcontrol.length(); i++) {
                                        JSONObject jsfiledobj = new JSONObject(arrfieldcontrol.get(i).toString());
                                        String value = jsfiledobj.get("value").toString();
                                        String columnId = jsfiledobj.get("columnId").toString();
                                        if(columnId.equals("custommoduleinticketop")){
                                            continue;
                                        }
                                        columnId=columnId==null?"":columnId;
                                        // asstablefieldcontrol carries per-table rules in vExtra.
                                        // Each field string must contain "|", and s[1] is read
                                        // without a length check. For example, "t1|c2" under
                                        // "hide" stores fieldMap{t1:{c2:"0"}}.
                                        if (value.equals("asstablefieldcontrol")) {
                                            String vExtra = jsfiledobj.get("vExtra").toString();
                                            JSONArray arrVextra = new JSONArray(vExtra);
                                            for (int j = 0; j < arrVextra.length(); j++) {
                                                JSONObject jsVExtra = new JSONObject(arrVextra.get(j).toString());
                                                String type = jsVExtra.getString("type");
                                                JSONArray jsarr = new JSONArray(jsVExtra.get("fields").toString());
                                                for (int k = 0; k < jsarr.length(); k++) {
                                                    String[] s = jsarr.get(k).toString().split("\\|");
                                                    if (type.equals("hide")) {
                                                        if (fieldMap.containsKey(s[0])) {
                                                            Map map = fieldMap.get(s[0]);
                                                            map.put(s[1], "0");
                                                            fieldMap.put(s[0], map);
                                                        } else {
                                                            HashMap map = new HashMap();
                                                            map.put(s[1], "0");
                                                            fieldMap.put(s[0], map);
                                                        }
                                                    } else if (type.equals("show")) {
                                                        if (fieldMap.containsKey(s[0])) {
                                                            Map map = fieldMap.get(s[0]);
                                                            map.put(s[1], "1");
                                                            fieldMap.put(s[0], map);
                                                        } else {
                                                            HashMap map = new HashMap();
                                                            map.put(s[1], "1");
                                                            fieldMap.put(s[0], map);
                                                        }
                                                    } else if (type.equals("nonedit")) {
                                                        // For an existing entry only "edit" changes and
                                                        // "enable" keeps its prior value. A new entry starts
                                                        // with enable true.
                                                        if (assetAttribute.containsKey(s[0])) {
                                                            Map map = assetAttribute.get(s[0]);
                                                            map.put("edit", false);
                                                            assetAttribute.put(s[0], map);
                                                        } else {
                                                            HashMap map = new HashMap();
                                                            map.put("edit", false);
                                                            map.put("enable", true);
                                                            assetAttribute.put(s[0], map);
                                                        }
                                                    } else if (type.equals("edit")) {
                                                        if (assetAttribute.containsKey(s[0])) {
                                                            Map map = assetAttribute.get(s[0]);
                                                            map.put("edit", true);
                                                            assetAttribute.put(s[0], map);
                                                        } else {
                                                            HashMap map = new HashMap();
                                                            map.put("edit", true);
                                                            map.put("enable", true);
                                                            assetAttribute.put(s[0], map);
                                                        }
                                                    }
                                                }
                                            }

                                        } else if (value.equals("disable")) {
                                            if(!columnId.equals("")) {
                                                if (assetAttribute.containsKey(columnId)) {
                                                    Map map = assetAttribute.get(columnId);
                                                    map.put("edit", false);
                                                    map.put("enable", false);
                                                    assetAttribute.put(columnId, map);
                                                } else {
                                                    HashMap map = new HashMap();
                                                    map.put("edit", false);
                                                    map.put("enable", false);
                                                    assetAttribute.put(columnId, map);
                                                }
                                            }
                                        } else if (value.equals("enable")) {
                                            if(!columnId.equals("")) {
                                                if (assetAttribute.containsKey(columnId)) {
                                                    Map map = assetAttribute.get(columnId);
                                                    map.put("edit", true);
                                                    map.put("enable", true);
                                                    assetAttribute.put(columnId, map);
                                                } else {
                                                    HashMap map = new HashMap();
                                                    map.put("edit", true);
                                                    map.put("enable", true);
                                                    assetAttribute.put(columnId, map);
                                                }
                                            }
                                        }

                                    }

                                }


                            }

                            // Only the exact string "0" turns macro switching off. Any other value
                            // turns it on.
                            if (changeMacro.equals("0")) {
                                ischangeMacro = false;
                            } else {
                                ischangeMacro = true;

                            }
                            //初始化数据
                            initworkinfo(templateInfo,isYhcf);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON is reported with the same message 13 as an empty
                        // response.
                        h.sendEmptyMessage(13);
                     }
               }
            }
        }).start();

    }

 /**
  * Fills companylist and contacterlist from s and posts 11 for companies and 12 for contacts. Both
  * lists are cleared first, so the result holds only this call's data.
  */
 private void customeritem(String s){
    companylist.clear();contacterlist.clear();
     // With pattern "1", s is a bare JSON array of contacts and no company list is produced.
     if (LoginMessage.getInstance().pattern.equals("1")) {// contacterList
       try {

         JSONArray jsarr = new JSONArray(s);
         for (int i = 0; i < jsarr.length(); i++) {
              // Each entry becomes an ordered map of key to string, and nested objects or arrays
              // are stored as their JSON text.
              JSONObject jsonObject = new JSONObject(jsarr.get(i).toString());
              Iterator<String> iterator = jsonObject.keys();
              Map<String, String> map = new LinkedHashMap<>();
              while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.get(key).toString();
                map.put(key, value);
             }
             contacterlist.add(map);
           }
        // On a parse error this is skipped. contacterlist keeps any entries added before the
        // error, and no message is posted.
        h.sendEmptyMessage(12);
        } catch (JSONException e) {
         e.printStackTrace();
       }
   } else {
       // Otherwise s is an object with "company" and "contacter" arrays. Each is parsed in its own
       // try, so a bad company section does not stop the contacts from loading.
       try {

         JSONObject jsonobj = new JSONObject(s);
         JSONArray jsonArr = new JSONArray(jsonobj.get("company").toString());
         for (int i = 0; i < jsonArr.length(); i++) {
           JSONObject jsonObject = new JSONObject(jsonArr.get(i).toString());
           Iterator<String> iterator = jsonObject.keys();
           Map<String, String> map = new LinkedHashMap<>();
           while (iterator.hasNext()) {
            String key = iterator.next();
            String value = jsonObject.get(key).toString();
             map.put(key, value);
          }
           companylist.add(map);
       }
        h.sendEmptyMessage(11);
      } catch (JSONException e) {
         e.printStackTrace();
       }
       // Re-parses s independently of the company block above, so this step works even if that
       // block failed part-way.
       try {

         JSONObject jsonobj = new JSONObject(s);
         JSONArray jsonArr = new JSONArray(jsonobj.get("contacter").toString());
         for (int i = 0; i < jsonArr.length(); i++) {
           JSONObject jsonObject = new JSONObject(jsonArr.get(i).toString());
          Iterator<String> iterator = jsonObject.keys();

           Map<String, String> map = new LinkedHashMap<>();
           while (iterator.hasNext()) {
             String key = iterator.next();
             String value = jsonObject.get(key).toString();
             map.put(key, value);
          }

          contacterlist.add(map);
         }

        h.sendEmptyMessage(12);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
 }

    private void initworkinfo(String verificationworkorder, boolean yhcfflag) {
        list.clear();
        columnmap.clear();
        try {
            JSONArray datas = new JSONArray(verificationworkorder);
            for (int i = 0; i < datas.length(); i++) {
                // 解析 templatesField对应的值,取   templatesFieldGroup(模板名称)
                List<String> columns = new ArrayList<>();    //每个模板的自定义字段的字段名
                JSONArray array = new JSONArray(datas.get(i).toString());
                // An inner array with no elements throws here, and the catch below then stops
                // parsing every later group.
                JSONObject headObj = new JSONObject(array.get(0).toString());
                boolean isshowzuname = false;
                // The group header shows only if at least one field either has no "isHide" key or
                // has "isHide" equal to "1".
                for (int j = 0; j < array.length(); j++) {
                    JSONObject obj = new JSONObject(array.get(j).toString());
                    if (obj.has("isHide") && !obj.getString("isHide").equals("1")) {
                        continue;
                    }
                    isshowzuname = true;
                    break;
                }
                // 解析 templatesFieldGroup对应的值,取每个字段的全部属性
                Map<String, String> hear = new LinkedHashMap<>();//模板头位置
                hear.put("columnType", "头");
                hear.put("readOnly", "0");
                hear.put("columnName", headObj.get("templatesFieldGroup").toString());
                hear.put("templatesFieldGroup", headObj.get("templatesFieldGroup").toString());
                // A header row is added only for groups whose first field has templatesFieldType
                // "0" and that have at least one shown field.
                if (headObj.get("templatesFieldType").toString().equals("0") && isshowzuname) {
                    list.add(hear);
                }

                for (int j = 0; j < array.length(); j++) {
                    JSONObject obj = new JSONObject(array.get(j).toString());
                    Iterator<String> itt = obj.keys();
                    Map<String, String> map = new LinkedHashMap<>();

                    while (itt.hasNext()) {
                        String key = itt.next();
                        String value = obj.get(key).toString();
                        map.put(key, value);
                        if (key.equals("columnName")) {
                            columns.add(value);
                            // A stored value that contains "{{systemTip:" is copied onto the field
                            // as "systemTip", so the prompt survives a rebuild of the list.
                            if (mm.containsKey(value) && Utils.valueOf1(mm.get(value)).contains("{{systemTip:")) {
                                map.put("systemTip", Utils.valueOf1(mm.get(value)));
                            }
                        }
                    }
                    //这里把字段数组放进去

                    list.add(map);
                    // If a field name appears in more than one group, the later group replaces the
                    // earlier one here.
                    zuMap.put(map.get("columnName"), hear.get("columnName"));
                }
                Map<String, String> weibu = new LinkedHashMap<>();//模板尾部位置
                weibu.put("columnType", "尾");
                weibu.put("readOnly", "0");
                weibu.put("columnName", headObj.get("templatesFieldGroup").toString());
                weibu.put("templatesFieldGroup", headObj.get("templatesFieldGroup").toString());
                // The last group never gets a footer row, so only the groups before it are closed
                // this way.
                if (headObj.get("templatesFieldType").toString().equals("0") && i != datas.length() - 1 && isshowzuname) {
                    list.add(weibu);
                }
                // Each group's name list ends with a made-up entry built from its index, e.g.
                // "columnName2" for the third group.
                columns.add("columnName" + i);
                // Groups with the same name replace each other, so only the last one's field names
                // are kept.
                columnmap.put(headObj.get("templatesFieldGroup").toString(), columns);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Message 14 is sent even after a parse error, so the handler can get a partly built list.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isYhcf", yhcfflag);
        msg.what = 14;
        msg.setData(bundle);
        h.sendMessage(msg);

    }


    //初始化公司自定义字段或联系人自定义字段
    private void initcompcostom(String initworkinfo, String is) {
        // Any type other than "company" fills the contact map.
        if (is.equals("company")) {
            companymap.clear();
        } else {
            contactermap.clear();
        }
        try {
            JSONObject obj = new JSONObject(initworkinfo);
            Iterator<String> itt = obj.keys();
            while (itt.hasNext()) {
                String key = itt.next();
                String value = obj.get(key).toString();
                // A JSON null and the literal text "null" both become an empty string.
                if (value.equals("null")) {
                    value = "";
                }
                if (is.equals("company")) {
                    companymap.put(key, value);
                } else {
                    contactermap.put(key, value);
                }

            }
            // No message is sent if the JSON fails to parse.
            if (is.equals("company")) {
                h.sendEmptyMessage(11);
            } else {
                h.sendEmptyMessage(12);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void initMap() {
        mappop = new PopupWindow(MyApplication.getContext());
        viewpop = getLayoutInflater().inflate(R.layout.map_popupwindows, null);
        ll_map = (LinearLayout) viewpop.findViewById(R.id.ll_map);

    }



    //获取公司的和联系人的自定义字段的信息,传进来的是id
    private void getComppromoren(final String id, final String type) {
        // The request runs off the main thread, and the maps are filled on this thread before the
        // handler is told.
        new Thread(new Runnable() {
            @Override
            public void run() {

                RequsetManagerApp.getInstance().getPass();


                String url = APIddress.GONGDAN + APIddress.GETCOMPPROMOREN + "user_name=" + LoginMessage.getInstance().username
                        + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid + "&uId=" + id + "&type=" + type;
                String postjob = RequsetManagerApp.getInstance().get(url);


                // 日志中不输出带 pass_phrase 的完整地址
                System.out.println("获取公司或者联系人=" + APIddress.GONGDAN + APIddress.GETCOMPPROMOREN + "uId=" + id + "&type=" + type);
                // An empty reply, a null reply or "100" counts as a failure and sends message 15.
                if (postjob == null || postjob.equals("") || postjob.equals("100")) {
                    h.sendEmptyMessage(15);
                } else {


                    if (!postjob.equals("")) {
                        try {
                            JSONObject obj = new JSONObject(postjob);
                            int code = Integer.parseInt(String.valueOf(obj.get("code")));
                            // A non-zero code sends no message at all.
                            if (code == 0) {
                                initcompcostom(obj.get("data").toString(), type);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }

            }
        }).start();

    }

    /**
     * 客户业务字段列表
     */
    private void createLayout3(List<Map<String, String>> lists, LinearLayout layout, Map<String, Object> map) {

        //客户添加可编辑
        contatcsIsRead = true;
        // The layout is emptied before rebuilding, but the widget maps are not. Each map is keyed
        // by column name, so a rebuild replaces the entries for columns that appear again.
        layout.removeAllViews();

        // Widgets are built in the order of lists. Every field's starting value goes into
        // contactermaps, even when the field is hidden. contactermap only receives values that the
        // widget callbacks report after user edits.
        for (int i = 0; i < lists.size(); i++) {
            //当前所在的字段map集合
            Map<String, String> fmap = lists.get(i);
            //获取当前字段是否被禁用 0 可用
            String readOnly = fmap.get("readOnly");
            //编辑状态初始化为false
            boolean editabel = false;
            //权限是可编辑 并且 当前状态是 0 可用，则设置为可编辑
            if (customer_edit && readOnly.equals("0")) {
                editabel = true;
            }
            // Every field map must carry columnType, since a switch on a null string throws. Types
            // not listed here add no widget and no value.
            switch (fmap.get("columnType")) {
                case "高级复选框"://高级复选框

                    String columncheckboxTitle = fmap.get("columnTitle");
                    String columncheckboxName = fmap.get("columnName");
                    String ischeckRequired = fmap.get("required");
                    boolean isaCheckboxRequired = false;
                    if (null != ischeckRequired && ischeckRequired.equals("1")) {
                        // A field is required only when required is exactly "1"; a missing value
                        // or any other value means optional.
                        isaCheckboxRequired = ischeckRequired.equals("1") == true ? true : false;
                    }
                    //下拉选项集合
                    Map<String, String> xialacheckboilist = new LinkedHashMap<String, String>();
                    //选项列表
                    String xialachecklistss = fmap.get("options");
                    //初始化选项
                    if (xialachecklistss != null) {
                        // options is a JSON object that maps id to label. It is inverted into
                        // label to id so a label can be looked up from a stored id. Two options
                        // with the same label keep only the later id.
                        try {
                            JSONObject jsonObject = new JSONObject(xialachecklistss);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                xialacheckboilist.put(jsonObject.get(key).toString(), key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        xialachecklistss = "";
                    }
                    //初始化默认复选框的选中
                    String checkboxvalue = "";
                    // The stored value may be a JSON string or an already parsed object.
                    // Non-strings are serialized back to JSON text so that both cases can be
                    // parsed the same way below.
                    if (map.get(columncheckboxName) != null) {
                        if (map.get(columncheckboxName) instanceof String) {
                            checkboxvalue = (String) map.get(columncheckboxName);
                        } else {
                            checkboxvalue = JsonUtil.objectToString(map.get(columncheckboxName));
                        }
                    } else {
                        // This branch runs only when the value is null, so it yields null, which
                        // the next check turns into "".
                        checkboxvalue = (String) map.get(columncheckboxName);
                    }
                    if (null == checkboxvalue) {
                        checkboxvalue = "";
                    }

                    StringBuffer buffer = new StringBuffer();


                    try {

                        // The value is a JSON array of option ids. Each id is mapped back to its
                        // label, and labels are joined with "\n". For example, ["a","b"] with
                        // options {"a":"Red","b":"Blue"} gives "Red\nBlue". An empty or unparsable
                        // value throws here and leaves the display text empty.
                        JSONArray jsonArray = new JSONArray(checkboxvalue);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            for (String key : xialacheckboilist.keySet()) {
                                if (xialacheckboilist.get(key).equals(jsonArray.get(j).toString())) {
                                    //初始化值

                                    if (j == jsonArray.length() - 1) {
                                        buffer.append(key);
                                    } else {

                                        buffer.append(key).append("\n");

                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (!(checkboxvalue == null || checkboxvalue.equals(""))) {
                        // contactermaps holds the parsed list of ids rather than the JSON string.
                        // An empty value is stored as "".
                        contactermaps.put(columncheckboxName, JsonUtil.parserToList(checkboxvalue));
                    } else {
                        contactermaps.put(columncheckboxName, "");
                    }

                    // A field is shown unless it has an isHide entry equal to "0". Hidden fields
                    // still keep their value in contactermaps above.
                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, layout, columncheckboxTitle,
                                isaCheckboxRequired, "#333333",
                                getLayoutInflater(), editabel, buffer.toString(), columncheckboxName, null, xialachecklistss, JsonUtil.parserToList(checkboxvalue), "contac");

                        contacCheckboxMap.put(columncheckboxName, advancedCheckbox);
                    }


                    break;
                case "小数":
                    String columnNames1 = fmap.get("columnTitle");
                    String field1 = fmap.get("columnName");
                    String requireds1 = fmap.get("required");
                    boolean flag41 = false;
                    if (null != requireds1 && requireds1.equals("1")) {
                        flag41 = requireds1.equals("1") == true ? true : false;
                    }

                    // The value is cast straight to String. A number field whose stored value is a
                    // non-string object would throw here.
                    String fieldValue = (String) map.get(field1);
                    //如果是空，赋值一个空字符串
                    if (fieldValue == null) {
                        fieldValue = "";
                    }

                    //封装客户业务字段集合
                    contactermaps.put(field1, fieldValue);

                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        Text_custom conwentext = new Text_custom(activity, layout, columnNames1,
                                fieldValue, -1, false, true, field1, editabel, true,
                                flag41, "#333333");

                        conwentext.setType(3);

                        conwenbenmap.put(field1, conwentext);
                        conwentext.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String field, String fieldvaluss) {

                                contactermap.put(field, fieldvaluss);
                                contactermaps.put(field, fieldvaluss);
                            }
                        });

                    }


                    break;
                case "数字":
                    String columnNames = fmap.get("columnTitle");
                    String field = fmap.get("columnName");
                    String requireds = fmap.get("required");
                    boolean flag4 = false;
                    if (null != requireds && requireds.equals("1")) {
                        flag4 = requireds.equals("1") == true ? true : false;
                    }

                    String fieldValue1 = (String) map.get(field);
                    //如果是空，赋值一个空字符串
                    if (fieldValue1 == null) {
                        fieldValue1 = "";
                    }

                    //封装客户业务字段集合
                    contactermaps.put(field, fieldValue1);

                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        Text_custom conwentext = new Text_custom(activity, layout, columnNames,
                                fieldValue1, -1, true, false, field, editabel, true,
                                flag4, "#333333");

                        conwentext.setType(3);

                        conwenbenmap.put(field, conwentext);
                        conwentext.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String field, String fieldvaluss) {

                                contactermap.put(field, fieldvaluss);
                                contactermaps.put(field, fieldvaluss);
                            }
                        });

                    }

                    break;
                case "文本":
                    //文本框渲染

                    String columnName = fmap.get("columnTitle");
                    String field0 = fmap.get("columnName");
                    String textRequired = fmap.get("required");
                    boolean flag0 = false;
                    if (null != textRequired) {
                        if (textRequired.equals("1")) {
                            flag0 = textRequired.equals("1") == true ? true : false;
                        }
                    }

                    String fieldValue2 = (String) map.get(field0);
                    //如果是空，赋值一个空字符串
                    if (fieldValue2 == null) {
                        fieldValue2 = "";
                    }

                    //封装客户业务字段集合
                    contactermaps.put(field0, fieldValue2);
                    // The customer name field passes this check even when isHide is "0", so its
                    // title always reaches conrealNameText. It never gets a Text_custom of its
                    // own, and conrealNameText must already be set before this method runs.
                    if (!(fmap.containsKey("isHide")) || field0.equals("conrealName") || !fmap.get("isHide").equals("0")) {

                        //渲染名称和电话框
                        if (!field0.contains("phone") && !field0.contains("mobile")) {

                            if (!field0.equals("conrealName")) {

                                Text_custom conwentext = new Text_custom(this, layout, columnName,
                                        fieldValue2, 1, false, false, field0, editabel, true,
                                        flag0, "#333333");

                                conwentext.setType(3);

                                conwenbenmap.put(field0, conwentext);
                                conwentext.setReturninter(new Text_custom.Returninter() {
                                    @Override
                                    public void ret(String field, String fieldvaluss) {

                                        contactermap.put(field, fieldvaluss);
                                        contactermaps.put(field, fieldvaluss);
                                    }
                                });
                            } else {
                                // This overwrites the true set at the start of the method with the
                                // name field's editability. A list without "conrealName" leaves
                                // contatcsIsRead true.
                                contatcsIsRead = editabel;
                                conrealNameText.setText(columnName);
                            }

                        } else {
                            Phone_Call phone_call = new Phone_Call(activity, layout, columnName, fieldValue2, 1,
                                    false, false, field0, editabel, flag0, "#333333", field0, false, false);
                            phone_call.setType(3);
                            phone_call.setReturninter(new Phone_Call.Returninter() {
                                @Override
                                public void ret(String field, String fieldvaluss, boolean lean) {

                                    contactermap.put(field, fieldvaluss);
                                    contactermaps.put(field, fieldvaluss);
                                }
                            });

                        }


                    }
                    break;
                case "复选框":

                    String checkTitle = fmap.get("columnTitle");
                    String checkColumn = fmap.get("columnName");
                    String required = fmap.get("required");
                    boolean isCheckRequired = false;
                    String huahype = "0";
                    if (null != required && required.equals("1")) {
                        if (required.equals("1")) {
                            isCheckRequired = true;
                        }
                    }
                    String isant = (String) map.get(checkColumn);

                    // A checkbox counts as checked only when its value is "1" or ["Y"]. Null, "[]"
                    // and anything else count as unchecked.
                    if (!(isant == null || isant.equals("[]"))) {
                        if (isant.equals("1") || isant.equals("[\"Y\"]")) {
                            huahype = "1";
                        } else {
                            huahype = "0";
                        }

                    }
                    // The value is normalized to "1" when checked and "" when not. The callback
                    // below writes the same two values.
                    contactermaps.put(checkColumn, (huahype.equals("0") ? "" : huahype));


                    //渲染分割线
                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        // A divider is added before each visible checkbox.
                        new Divder(MyApplication.getContext(), layout);


                        Checkbox workorderdetailchceck = new Checkbox(MyApplication.getContext(), layout, checkTitle, checkColumn, huahype, editabel, isCheckRequired, getLayoutInflater(), "#333333");
                        conCheckboxMap.put(checkColumn, workorderdetailchceck);


                        workorderdetailchceck.setReturninter(new Checkbox.Returninter() {
                            @Override
                            public void ret(String types, String fieldss) {

                                contactermap.put(fieldss, types.equals("1") ? "1" : "");
                                contactermaps.put(fieldss, types.equals("1") ? "1" : "");


                            }
                        });
                    }


                    break;
                case "评星":
                    //星星个数由服务端extraData决定，类型1为三星，类型2为五星

                    String wusingcolumnTitle = fmap.get("columnTitle");
                    String wuxingcolumnName = fmap.get("columnName");
                    String wuxingdata = fmap.get("extraData");
                    String wuxingrequired = fmap.get("required");
                    boolean wuxingfield45 = false;
                    if (null != wuxingrequired && wuxingrequired.equals("1")) {


                        wuxingfield45 = wuxingrequired.equals("1") == true ? true : false;
                    }

                    // extraData type "1" becomes 3 stars and "2" becomes 5 stars. Any other number
                    // is passed through unchanged, and a missing or empty type leaves 0. The type
                    // must be numeric, because parseInt throws otherwise.
                    Xingxing xingxing = JsonUtil.parser(wuxingdata, Xingxing.class);
                    int wuxintype = 0;

                    if (xingxing != null && xingxing.type != null) {

                        if (!xingxing.type.equals("")) {

                            wuxintype = Integer.parseInt(xingxing.type);

                            if (wuxintype == 1) {
                                wuxintype = 3;
                            } else if (wuxintype == 2) {
                                wuxintype = 5;
                            }

                        }

                    }


                    //客户map中取出的值

                    String wuxingfieldValue = (String) map.get(wuxingcolumnName);


                    // An empty or missing rating is treated as 0 stars. The stored value must
                    // otherwise be an integer string for parseInt below.
                    if (wuxingfieldValue == null || wuxingfieldValue.equals("")) {
                        wuxingfieldValue = "0";
                    }

                    int fieldValues = Integer.parseInt(wuxingfieldValue);

                    //封装客户业务字段集合
                    contactermaps.put(wuxingcolumnName, wuxingfieldValue);

                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {

                        WuXingCustom wuXingCustom = new WuXingCustom(MyApplication.getContext(), layout, wusingcolumnTitle, wuxingcolumnName, "", editabel, fieldValues, wuxintype, getLayoutInflater(), wuxingfield45, "#333333");


                        conWuXingCustomMap.put(wuxingcolumnName, wuXingCustom);

                        wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                            @Override
                            public void ret(String field, int fieldValuess) {

                                // The star count comes back as an int and is stored as a string,
                                // for example 4 becomes "4".
                                contactermap.put(field, fieldValuess + "");


                                contactermaps.put(field, fieldValuess + "");


                            }
                        });
                    }


                    break;
                case "日期":
                    String datecolumnTitle = fmap.get("columnTitle");
                    String dateruleName = fmap.get("columnName");
                    String daterequried = fmap.get("required");
                    boolean datefield5 = false;
                    if (null != daterequried && daterequried.equals("1")) {
                        datefield5 = daterequried.equals("1") == true ? true : false;
                    }

                    String datefieldValue5 = (String) map.get(dateruleName);
                    //如果是空，赋值一个空字符串
                    if (datefieldValue5 == null) {
                        datefieldValue5 = "";
                    }

                    //封装客户业务字段集合
                    contactermaps.put(dateruleName, datefieldValue5);
                    DateSelected datesd;
                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        datesd = new DateSelected(activity, layout, datecolumnTitle, datefieldValue5, dateruleName, editabel, false, datefield5, "");

                        contacdates.put(dateruleName, datesd);
                        datesd.setReturninter(new DateSelected.Returninter() {
                            @Override
                            public void ret(String field) {
                                // The callback records which date field was tapped and marks the
                                // source as "contac" before the time selector result is applied.
                                // timeselector must be created before any date field is tapped.
                                timetags = field;


                                timeselector.show();
                                laiyuan = "contac";

                            }
                        });
                    }

                    break;
                case "正则表达式":
                    //文本框渲染

                    String regcolumnName = fmap.get("columnTitle");
                    String regfield0 = fmap.get("columnName");
                    String regii0 = fmap.get("required");
                    boolean regflag0 = false;
                    if (null != regii0) {
                        if (regii0.equals("1")) {
                            regflag0 = regii0.equals("1") == true ? true : false;
                        }
                    }

                    String regfieldValue2 = (String) map.get(regfield0);
                    //如果是空，赋值一个空字符串
                    if (regfieldValue2 == null) {
                        regfieldValue2 = "";
                    }

                    //封装客户业务字段集合
                    contactermaps.put(regfield0, regfieldValue2);

                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        Text_custom conwentext = new Text_custom(activity, layout, regcolumnName,
                                regfieldValue2, -1, false, true, regfield0, editabel, true,
                                regflag0, "#333333");

                        conwentext.setType(3);

                        conwenbenmap.put(regfield0, conwentext);
                        conwentext.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String field, String fieldvaluss) {
                                contactermap.put(field, fieldvaluss);
                                contactermaps.put(field, fieldvaluss);

                            }
                        });

                    }
                    break;
                case "文本(电话类型)":
                    String columnTitle = fmap.get("columnTitle");
                    String columnColumn = fmap.get("columnName");
                    String requiredPhone = fmap.get("required");
                    boolean flag = false;
                    if (null != requiredPhone && requiredPhone.equals("1")) {
                        flag = requiredPhone.equals("1") == true ? true : false;
                    }
                    String columnValue = (String) map.get(columnColumn);
                    //如果是空，赋值一个空字符串
                    if (columnValue == null) {
                        columnValue = "";
                    }

                    //封装客户业务字段集合
                    contactermaps.put(columnColumn, columnValue);
                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        Phone_Call phone_call = new Phone_Call(activity, layout, columnTitle, columnValue, 1,
                                false, false, columnColumn, editabel,
                                flag, "#333333", "", true, false);

                        phone_call.setType(3);
                        // Only fields declared as phone type are kept in phone_callHashMap.
                        this.phone_callHashMap.put(columnColumn, phone_call);

                        phone_call.setReturninter(new Phone_Call.Returninter() {
                            @Override
                            public void ret(String field, String fieldvaluss, boolean lean) {

                                contactermap.put(field, fieldvaluss);
                                contactermaps.put(field, fieldvaluss);
                            }
                        });
                    }

                    break;
                case "级联":

                    String caslecolumnTitle = fmap.get("columnTitle");
                    String caslecolumnName = fmap.get("columnName");
                    String caslerequried = fmap.get("required");
                    boolean caslefield5 = false;
                    if (null != caslerequried && caslerequried.equals("1")) {
                        caslefield5 = caslerequried.equals("1") == true ? true : false;
                    }

                    String caslefieldValue5;
                    if (map.get(caslecolumnName) != null) {
                        if (map.get(caslecolumnName) instanceof String) {
                            caslefieldValue5 = (String) map.get(caslecolumnName);
                        } else {
                            caslefieldValue5 = JsonUtil.objectToString(map.get(caslecolumnName));
                        }
                    } else {
                        caslefieldValue5 = (String) map.get(caslecolumnName);
                    }
                    StringBuffer sb = new StringBuffer();

                    if (caslefieldValue5 != null) {
                        try {
                            // The value is a JSON array of objects, and each "opt" is joined with
                            // "-". For example, [{"opt":"A"},{"opt":"B"}] displays as "A-B". An
                            // empty array clears the value so that it is stored as "".
                            JSONArray jsonArray = new JSONArray(caslefieldValue5);
                            if (jsonArray.length() == 0) {
                                caslefieldValue5 = "";
                            }
                            for (int k = 0; k < jsonArray.length(); k++) {
                                {

                                    JSONObject jb = new JSONObject(jsonArray.get(k).toString());


                                    sb.append(jb.get("opt").toString());
                                    if (k != jsonArray.length() - 1) {
                                        sb.append("-");
                                    }


                                }

                            }


                        } catch (JSONException e) {
                            // A parse failure keeps the raw value and whatever labels were joined
                            // before the failure.
                            e.printStackTrace();
                        }
                    } else {
                        caslefieldValue5 = "";
                    }
                    //封装客户业务字段集合
                    String options = fmap.get("options");

                    if (!(caslefieldValue5 == null || caslefieldValue5.equals(""))) {
                        // As with the advanced checkbox, contactermaps holds the parsed list
                        // rather than the JSON text.
                        contactermaps.put(caslecolumnName, JsonUtil.parserToList(caslefieldValue5));
                    } else {
                        contactermaps.put(caslecolumnName, "");
                    }


                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        // The cascade widget receives both the joined display text and the raw
                        // value, with "contac" as its source tag.
                        Cascade cascadeselect = new Cascade(activity, layout, caslefieldValue5, "#333333", getLayoutInflater(), null, editabel, caslefield5, caslecolumnTitle, options, sb.toString(), caslefieldValue5, caslecolumnName, "contac");

                        contaccascadeMap.put(caslecolumnName, cascadeselect);
                    }


                    break;
                case "下拉列表":

                    String dropNames = fmap.get("columnTitle");
                    String dropRule = fmap.get("columnName");
                    // A dropdown field must carry required, since it is compared without a null
                    // check. Only "1" makes the field required.
                    boolean field6 = fmap.get("required").equals("1");
                    //下拉选项集合
                    Map<String, String> xialanamelist = new LinkedHashMap<String, String>();
                    //选项列表
                    String xialanamlistss = fmap.get("options");
                    //初始化选项
                    try {
                        JSONObject jsonObject = new JSONObject(xialanamlistss);

                        Iterator<String> iterator = jsonObject.keys();

                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            xialanamelist.put(jsonObject.get(key).toString(), key);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //通过id查找显示名称
                    String dropRulevalue = (String) map.get(dropRule);
                    //如果是空，赋值一个空字符串

                    if (null == dropRulevalue) {
                        dropRulevalue = "";
                    }

                    // The stored value is an option id, and the display text is the label whose id
                    // matches it. No match leaves the display empty, while contactermaps still
                    // keeps the id.
                    String xialadaohvalue = "";
                    for (String key : xialanamelist.keySet()) {
                        if (xialanamelist.get(key).equals(dropRulevalue)) {

                            //初始化值
                            xialadaohvalue = key;
                        }
                    }

                    String dropName = xialadaohvalue;
                    //封装客户业务字段集合
                    contactermaps.put(dropRule, dropRulevalue);


                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        Work_xiala work_xiala = new Work_xiala(activity, layout, dropNames, dropName, dropRule, editabel,
                                false, field6, "#333333", xialanamlistss, null, "contac");


                        // The selection callback is attached only when there are fewer than 6
                        // options. For example, 5 options get it and 6 do not.
                        if (xialanamelist.size() < 6) {
                            work_xiala.setTanchuan(true);
                            work_xiala.setXialaBack(new Work_xiala.XialaBack() {
                                @Override
                                public void back(String id, String fields, String name) {

                                    // Here id is the callback parameter, which is the chosen
                                    // option id and shadows the field of the same name. The widget
                                    // is looked up by column name, and this works because the put
                                    // below runs before any selection can happen.
                                    contactermap.put(name, id);
                                    contactermaps.put(name, id);
                                    contacxialaliebiao.get(name).setText(fields);
                                    contacxialaliebiao.get(name).setId(id);

                                }
                            });
                        }

                        // This passes the activity's id field, not the dropdown's stored value.
                        work_xiala.setId(id);
                        contacxialaliebiao.put(dropRule, work_xiala);
                    }

                    break;
                case "多行文本":

                    String manycolumnName = fmap.get("columnTitle");
                    String manyfield0 = fmap.get("columnName");
                    String manyii0 = fmap.get("required");
                    boolean manyflag0 = false;
                    if (null != manyii0) {
                        if (manyii0.equals("1")) {
                            manyflag0 = manyii0.equals("1") == true ? true : false;
                        }
                    }

                    String manyfieldValue2 = (String) map.get(manyfield0);
                    //如果是空，赋值一个空字符串
                    if (manyfieldValue2 == null) {
                        manyfieldValue2 = "";
                    }

                    //封装客户业务字段集合
                    contactermaps.put(manyfield0, manyfieldValue2);

                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        Text_custom conwentext = new Text_custom(activity, layout, manycolumnName,
                                manyfieldValue2, 1, false, false, manyfield0, editabel, true,
                                manyflag0, "#333333");
                        conwentext.setType(3);

                        conwenbenmap.put(manyfield0, conwentext);
                        conwentext.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String field, String fieldvaluss) {
                                contactermap.put(field, fieldvaluss);
                                contactermaps.put(field, fieldvaluss);

                            }
                        });

                    }
                    break;

            }

        }//这个括号是for循环的括号
    }


    // Builds the company custom-field form from the column definitions and records the current values in companymaps.
    private void createLayout2(List<Map<String, String>> data, LinearLayout parent, Map<String, Object> linkHashMap) {
        // This is reset on every rebuild. Only a companyName column overwrites it, so without that
        // column it stays true.
        companyIsRead=true;
        String type;
        boolean readonly;
        String readOnly;
        // Views are cleared, but the widget maps are not. Entries are replaced only when the same
        // column name is built again.
        parent.removeAllViews();
        for (int i = 0; i < data.size(); i++) {

            Map<String, String> map = data.get(i);
            readOnly = map.get("readOnly");
            // Every column must carry "readOnly", otherwise equals() throws NullPointerException.
            // Only "0" combined with customer_edit makes the field read-only. Every other value
            // gives an editable one.
            if(customer_edit&&readOnly.equals("0")){
                readonly = true;
            }else{
                readonly = false;
            }



            // columnType must be present, because a null switch key throws. Types not listed here
            // produce neither a widget nor a companymaps entry.
            type=map.get("columnType");

            switch (type){
                case "文本":
                    String text_title=map.get("columnTitle");
                    String text_bianhao=map.get("columnName");
                    String text_biao=map.get("required");
                    boolean text_biaoshi=false;
                    // Only the exact text "1" marks the field as required. A missing or other
                    // value leaves it optional.
                    if(text_biao!=null){
                        if(text_biao.equals("1")){
                            if(text_biao.equals("1")){
                                text_biaoshi=true;
                            }
                        }
                    }else{
                        text_biaoshi=false;
                    }

                    // Stored values for this type must be strings. Any other object throws
                    // ClassCastException, and a missing one becomes "".
                    String text_contains =(String)linkHashMap.get(text_bianhao);
                    if(text_contains!=null){
                    }else{
                        text_contains="";
                    }
                    // The value is recorded even for hidden fields, so they still carry their
                    // stored or empty value.
                    companymaps.put(text_bianhao,text_contains);
                  // A value of isHide "0" hides the field. companyName is exempt from this. It
                  // never gets a Text_custom: its title goes into companynameText and its
                  // read-only flag into companyIsRead.
                  if(!map.containsKey("isHide")||text_bianhao.equals("companyName")||!map.get("isHide").equals("0")){

                      if(text_bianhao.equals("companyName")){
                          companyIsRead=readonly;
                          companynameText.setText(text_title);
                      }else{
                          Text_custom text_custom;
                          text_custom = new Text_custom(activity,parent,text_title, text_contains, 1, false, false, text_bianhao, readonly, true, text_biaoshi,"#333333");
                          text_custom.setType(2);
                          comwenbenmap.put(text_bianhao, text_custom);
                          text_custom.setReturninter(new Text_custom.Returninter() {
                              @Override
                              public void ret(String type, String data) {
                                  // companymap collects only fields the user changed, while
                                  // companymaps holds every value. Both must be updated together.
                                  companymap.put(type, data);
                                  companymaps.put(type, data);
                              }
                          });
                      }

                  }
                    break;
                case "正则表达式":
                    String regex_title=map.get("columnTitle");
                    String regex_bianhao=map.get("columnName");
                    String regex_biao=map.get("required");
                    boolean regex_biaoshi=false;
                    if(regex_biao!=null){
                        if(regex_biao.equals("1")){
                            if(regex_biao.equals("1")){
                                regex_biaoshi=true;
                            }
                        }
                    }else{
                        regex_biaoshi=false;
                    }
                    String regex_contains =(String)linkHashMap.get(regex_bianhao);
                    if(regex_contains!=null){
                    }else{
                        regex_contains="";
                    }
                    companymaps.put(regex_bianhao,regex_contains);
                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        Text_custom regex_custom;
                        // Unlike the other text types, the regex field is not kept in
                        // comwenbenmap.
                        regex_custom = new Text_custom(activity,parent,regex_title, regex_contains, -1, false, true, regex_bianhao, readonly, true, regex_biaoshi,"#333333");
                        regex_custom.setType(2);
                        regex_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String type, String data) {
                                companymap.put(type, data);
                                companymaps.put(type, data);
                            }
                        });
                    }
                    break;
                case "多行文本(19)":
                    String location_title=map.get("columnTitle");
                    String location_bianhao=map.get("columnName");
                    // This type reads "requiredForServicer", not "required".
                    String location_biao=map.get("requiredForServicer");
                    boolean location_biaoshi=false;
                    if(location_biao!=null){
                        if(location_biao.equals("1")){
                            if(location_biao.equals("1")){
                                location_biaoshi=true;
                            }
                        }
                    }else{
                        location_biaoshi=false;
                    }
                    String location_contains =(String)linkHashMap.get(location_bianhao);
                    // A stored literal "null" is treated as empty.
                    if(location_contains!=null&&!location_contains.equals("null")){
                    }else{
                        location_contains="";
                    }
                    // No companymaps entry is made for this type, whether it is shown or hidden.
                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        LocationMap locationMap = new LocationMap(activity, parent, location_title, location_biaoshi, "#141F2B", getLayoutInflater(), readonly,
                                location_contains, location_bianhao, null, "", "2");
                        locationMap.setCompany(true);
                        companylocationMapMap.put(location_bianhao, locationMap);
                    }
                    break;
                case "日期":

                    String date_title=map.get("columnTitle");
                    String date_bianhao=map.get("columnName");
                    String date_biao=map.get("required");
                    boolean date_biaoshi=false;
                    if(date_biao!=null){
                        if(date_biao.equals("1")){
                            if(date_biao.equals("1")){
                                date_biaoshi=true;
                            }
                        }
                    }else{
                        date_biaoshi=false;
                    }
                    String date_contains =(String) linkHashMap.get(date_bianhao);
                    if(date_contains!=null){

                    }else{
                        date_contains="";
                    }
                    companymaps.put(date_bianhao,date_contains);
                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        DateSelected dateSelected;
                        dateSelected = new DateSelected(activity,parent,date_title,date_contains, date_bianhao,readonly,false, date_biaoshi,"");
                        companydates.put(date_bianhao,dateSelected);
                        dateSelected.setReturninter(new DateSelected.Returninter() {
                            @Override
                            public void ret(String tag) {
                                // timetags and laiyuan record which field and which form opened
                                // the shared time picker. They must be set per tap because the
                                // picker is shared.
                                timetags=tag;
                                timeselector.show();
                                laiyuan="company";
                            }
                        });
                    }


                    break;
                case "数字":
                    String intnumber_title=map.get("columnTitle");
                    String intbumber_bianhao=map.get("columnName");
                    String intnumber_biao=map.get("required");
                    boolean intnumber_biaoshi=false;
                    if(intnumber_biao!=null){
                        if(intnumber_biao.equals("1")){
                            if(intnumber_biao.equals("1")){
                                intnumber_biaoshi=true;
                            }
                        }
                    }else{
                        intnumber_biaoshi=false;
                    }
                    String intnumber_contains=(String) linkHashMap.get(intbumber_bianhao);
                    if(intnumber_contains!=null){

                    }else{
                        intnumber_contains="";

                    }
                    companymaps.put(intbumber_bianhao,intnumber_contains);
                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        Text_custom text_custom;
                        text_custom = new Text_custom(activity,parent,intnumber_title,intnumber_contains, -1, true, false, intbumber_bianhao, readonly, true, intnumber_biaoshi,"#333333");
                        text_custom.setType(2);

                        comwenbenmap.put(intbumber_bianhao,text_custom);
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String type, String data) {
                                companymap.put(type, data);
                                companymaps.put(type, data);
                            }
                        });

                    }



                    break;
                case "小数":
                    String decimal_title=map.get("columnTitle");
                    String decimal_bianhao=map.get("columnName");
                    String decimal_biao=map.get("required");
                    boolean decimal_biaoshi=false;
                    if(decimal_biao!=null){
                        if(decimal_biao.equals("1")){
                            if(decimal_biao.equals("1")){
                                decimal_biaoshi=true;
                            }
                        }
                    }else{
                        decimal_biaoshi=false;
                    }
                    String decimal_contains=(String)linkHashMap.get(decimal_bianhao);
                    if(decimal_contains!=null){

                    }else{
                        decimal_contains="";
                    }
                    companymaps.put(decimal_bianhao,decimal_contains);
                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        Text_custom text_custom;

                        text_custom = new Text_custom(activity,parent,decimal_title, decimal_contains, -1, false, true, decimal_bianhao, readonly, true, decimal_biaoshi,"#333333");
                        text_custom.setType(2);
                        comwenbenmap.put(decimal_bianhao,text_custom);
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String type, String data) {
                                companymap.put(type, data);
                                companymaps.put(type, data);
                            }
                        });

                    }



                    break;
                case "评星":
                    String innni= map.get("columnTitle");
                    String clevell= map.get("columnName");
                    String extraData=map.get("extraData");
                    String geizbiao=map.get("required");
                    boolean biao=false;
                    if(geizbiao!=null){
                        if(geizbiao.equals("1")){
                            if(geizbiao.equals("1")){
                                biao=true;
                            }
                        }
                    }else{
                        biao=false;
                    }

                    Xingxing xingxing=JsonUtil.parser(extraData, Xingxing.class);
                    int starType = 0;
                    // The extraData type "1" becomes 3 and "2" becomes 5. Other numbers pass
                    // through unchanged, and a missing or empty type gives 0. A non-numeric type
                    // throws NumberFormatException.
                    if(xingxing!=null&&xingxing.type!=null&&!xingxing.type.equals("")){
                        starType=Integer.parseInt(xingxing.type);
                        if(starType==1){
                            starType=3;
                        }else if(starType==2){
                            starType=5;
                        }

                    }
                    String rankText=(String) linkHashMap.get(clevell);
                    // A missing or empty rating counts as "0". Any other non-integer text makes
                    // the parseInt below throw.
                    if(rankText==null||rankText.equals("")){
                        rankText="0";
                    }
                    int rank = Integer.parseInt(rankText);
                    companymaps.put(clevell,rankText);
                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        // This widget is built with the application context, not the activity.
                        WuXingCustom wuXingCustom= new WuXingCustom(MyApplication.getContext(), parent, innni, clevell,"", readonly, rank, starType, getLayoutInflater(), biao,"#333333");
                        comWuXingCustomMap.put(clevell, wuXingCustom);
                        wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                            @Override
                            public void ret(String clev, int cou) {
                                companymap.put(clev,""+cou);
                                companymaps.put(clev,""+cou);
                            }
                        });

                    }


                    break;
                case "级联":
                    String jilian_title = map.get("columnTitle");
                    String jilian_bianhao = map.get("columnName");
                    String jilian_biao = map.get("required");
                    boolean jilian_biaoshi = false;
                    if (jilian_biao != null) {
                        if (jilian_biao.equals("1")) {
                            if (jilian_biao.equals("1")) {
                                jilian_biaoshi = true;
                            }
                        }
                    } else {
                        jilian_biaoshi = false;
                    }
                    String jilian_value;
                    // A non-string stored value is serialized with JsonUtil before it is parsed as
                    // a JSON array.
                    if ( linkHashMap.get(jilian_bianhao)!=null) {
                        if (linkHashMap.get(jilian_bianhao) instanceof String) {
                            jilian_value=(String) linkHashMap.get(jilian_bianhao);
                        } else {
                            jilian_value=JsonUtil.objectToString( linkHashMap.get(jilian_bianhao));
                        }
                    }else {
                        // This branch only ever assigns null, which the next check turns into "".
                        jilian_value=(String)  linkHashMap.get(jilian_bianhao);
                    }
                    StringBuffer contains_id=new StringBuffer();
                    if (jilian_value != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(jilian_value);
                            // An empty array counts as no value, so companymaps gets "" rather
                            // than an empty list.
                            if (jsonArray.length() == 0) {
                                jilian_value = "";
                            }
                            for (int k = 0; k < jsonArray.length(); k++) {
                                // Each array element must carry "opt". Otherwise the JSONException
                                // is caught, and contains_id keeps only the parts joined so far.
                                JSONObject jsonObject=new JSONObject(jsonArray.get(k).toString());
                                Object opt=jsonObject.get("opt");
                                // Selected opts are joined with "-". For example,
                                // [{"opt":"a"},{"opt":"b"}] gives "a-b".
                                contains_id.append(opt.toString());
                                if (k != jsonArray.length() - 1) {
                                    contains_id.append("-");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        jilian_value = "";
                    }

                    String jilian_json = map.get("options");
                    if (jilian_value != null && !jilian_value.equals("")) {
                        companymaps.put(jilian_bianhao, JsonUtil.parserToList(jilian_value));
                    } else {
                        companymaps.put(jilian_bianhao, "");
                    }

                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        Cascade cascade = new Cascade(activity, parent, jilian_value, "#333333",  getLayoutInflater(),null,readonly,
                                jilian_biaoshi, jilian_title, jilian_json, contains_id.toString(), jilian_value, jilian_bianhao,"company");
                        companycascadeMap.put(jilian_bianhao, cascade);

                    }

                    break;
                case "多行文本":
                    String center_title=map.get("columnTitle");
                    String center_bianhao=map.get("columnName");
                    String center_biao=map.get("required");
                    boolean center_biaoshi=false;
                    if(center_biao!=null){
                        if(center_biao.equals("1")){
                            if(center_biao.equals("1")){
                                center_biaoshi=true;
                            }
                        }
                    }else{
                        center_biaoshi=false;
                    }
                    String center_contains =(String)linkHashMap.get(center_bianhao);
                    if(center_contains!=null){
                    }else{
                        center_contains="";
                    }
                    companymaps.put(center_bianhao,center_contains);

                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        Text_custom center_custom;
                        center_custom = new Text_custom(activity,parent,center_title, center_contains, 1, false, false, center_bianhao, readonly, true, center_biaoshi,"#333333");

                        center_custom.setType(2);
                        comwenbenmap.put(center_bianhao, center_custom);
                        center_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String type, String data) {
                                companymap.put(type, data);
                                companymaps.put(type, data);
                            }
                        });

                    }
                    break;
                case "复选框":

                    String double_title=map.get("columnTitle");
                    String double_bianhao=map.get("columnName");
                    String double_biao=map.get("required");
                    boolean double_biaoshi=false;
                    if(double_biao!=null){
                        if(double_biao.equals("1")){
                            if(double_biao.equals("1")){
                                double_biaoshi=true;
                            }
                        }
                    }else{
                        double_biaoshi=false;
                    }

                    String double_checkbox =(String) linkHashMap.get(double_bianhao);
                    // Only "1" or ["Y"] counts as checked. Null, "[]" and any other text count as
                    // unchecked.
                    if(double_checkbox==null||double_checkbox.equals("[]")){
                        double_checkbox="0";
                    }else if (double_checkbox.equals("1")||double_checkbox.equals("[\"Y\"]")){
                        double_checkbox="1";
                    }else{
                        double_checkbox="0";
                    }
                    // companymaps stores "1" for checked and "" for unchecked, never "0".
                    companymaps.put(double_bianhao,(!(double_checkbox.equals("0")))?"1":"");
                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        // The divider is added to parent before the checkbox, so it appears above
                        // it.
                        new Divder(MyApplication.getContext(), parent);
                        // double_checkbox is already "0" or "1" at this point, so this passes it
                        // through unchanged.
                        Checkbox checkbox = new Checkbox(MyApplication.getContext(), parent, double_title, double_bianhao, (!(double_checkbox.equals("0")))?"1":double_checkbox, readonly, double_biaoshi,getLayoutInflater(),"#333333");
                        comCheckboxMap.put(double_bianhao, checkbox);
                        checkbox.setReturninter(new Checkbox.Returninter() {

                            @Override
                            public void ret(String data, String type) {
                                // Any value other than "1" from the widget is stored as "".
                                String num="1";
                                if (!data.equals("1")) {
                                    num="";
                                } else {
                                    num="1";
                                }
                                companymap.put(type,num);
                                companymaps.put(type, num);
                            }

                        });

                    }

                    break;

                case "下拉":
                    // Only the customer-group drop-down is built, as an advanced checkbox
                    if(!map.get("columnTitle").equals("客户分组")){
                        break;
                    }
                // Filtered "下拉" columns fall through into this case on purpose. The two cases must
                // stay adjacent with no break between them.
                case "高级复选框":

                    String multile_title=map.get("columnTitle");
                    String multile_bianhao=map.get("columnName");
                    String multile_biao=map.get("required");
                    boolean multile_biaoshi=false;
                    if(multile_biao!=null){
                        if(multile_biao.equals("1")){
                            if(multile_biao.equals("1")){
                                multile_biaoshi=true;
                            }
                        }
                    }else{
                        multile_biaoshi=false;
                    }
                    String multile_phone=map.get("options");
                    String multileid="";
                    Map<String, String> multileptionMap = new LinkedHashMap<>();
                    if(multile_phone!=null){
                        try {
                            JSONObject multilejsonObject = new JSONObject(multile_phone);
                            Iterator<String> multileit = multilejsonObject.keys();
                            while (multileit.hasNext()) {
                                multileid = multileit.next();
                                // This map is inverted as label → option key. Two options with the
                                // same label keep only the key seen last.
                                multileptionMap.put(multilejsonObject.get(multileid).toString(), multileid);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        multile_phone="";
                    }
                    String multile;
                    // A non-string stored value is serialized first, and a missing one becomes "".
                    if(linkHashMap.get(multile_bianhao)!=null){
                        if(linkHashMap.get(multile_bianhao) instanceof String){
                            multile=(String) linkHashMap.get(multile_bianhao);
                        }else{
                            multile=JsonUtil.objectToString(linkHashMap.get(multile_bianhao));
                        }
                    }else{
                        multile="";
                    }
                    Set<String> multilemultileids = multileptionMap.keySet();
                    StringBuffer multileiDs=new StringBuffer();
                    try {
                        // An empty value ("") is not valid JSON. The exception is caught and
                        // nothing is preselected.
                        JSONArray jsonArray = new JSONArray(multile);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            for (String multilemultileid : multilemultileids) {
                                // multileptionMap is keyed by label, so get() returns the option
                                // key. Each stored key is matched against it, and the label is
                                // appended. Labels are joined by "\n" only between positions. With
                                // options {"1":"A","2":"B"} and stored ["2","1"], the result is
                                // "B\nA". If the last stored key matches nothing, the text ends in
                                // "\n".
                                if (multileptionMap.get(multilemultileid).equals(jsonArray.get(j).toString())) {
                                    if(j==jsonArray.length()-1) {
                                        multileiDs.append(multilemultileid);

                                    }else {
                                        multileiDs.append(multilemultileid);
                                        multileiDs.append("\n");
                                    }

                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A non-empty value is stored as a parsed list, and an empty one as "".
                    if( (multile!=null&&!multile.equals(""))){
                        companymaps.put(multile_bianhao,JsonUtil.parserToList(multile));
                    }else{
                        companymaps.put(multile_bianhao,"");
                    }
                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        AdvancedCheckbox dynamicWriteTX;
                        // Only a genuine "高级复选框" column takes the first branch. The fall-through
                        // drop-down uses this activity as context and is tagged settype("kehu").
                        if(map.get("columnType").equals("高级复选框")){
                            dynamicWriteTX= new AdvancedCheckbox(activity,parent, multile_title, multile_biaoshi,"#333333",getLayoutInflater(),readonly,
                                    multileiDs.toString(), multile_bianhao,null,multile_phone,JsonUtil.parserToList(multile), "company");
                        }else{
                            dynamicWriteTX= new AdvancedCheckbox(this,parent, multile_title, multile_biaoshi,"#333333",getLayoutInflater(),readonly,
                                    multileiDs.toString(), multile_bianhao,null,multile_phone,JsonUtil.parserToList(multile),"company");
                            dynamicWriteTX.settype("kehu");
                        }
                        companyCheckboxMap.put(multile_bianhao,dynamicWriteTX);
                    }


                    break;
                case "下拉列表":

                    String dabiao=map.get("required");
                    String xiala=map.get("options");
                    String bianhao=map.get("columnName");
                    boolean beis=false;
                    if(dabiao!=null){
                        if(dabiao.equals("1")){
                            if(dabiao.equals("1")){
                                beis=true;
                            }
                        }
                    }else{
                        beis=false;
                    }
                    // The stored value is an option id, while the widget shows the matching label.
                    // If no id matches, the label is "".
                    String contains_ids = (String)linkHashMap.get(bianhao);
                    if(contains_ids==null||contains_ids.equals("")){
                        contains_ids="";
                    }
                    String xiala_title=map.get("columnTitle");
                    String nameid="";


                    Map<String, String> idandmap = new LinkedHashMap<>();
                    try {
                        JSONObject jsonObject = new JSONObject(xiala);
                        Iterator<String> it = jsonObject.keys();
                        while (it.hasNext()) {
                            nameid = it.next();
                            idandmap.put(nameid, jsonObject.get(nameid).toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Set<String> ids = idandmap.keySet();
                    String contains = "";
                    for (String id : ids) {
                        if (id.equals(contains_ids)) {
                            contains = idandmap.get(id);
                        }
                    }
                    companymaps.put(bianhao,contains_ids);
                    // A hidden list still has its id recorded above but gets no widget.
                    if(map.containsKey("isHide")&&map.get("isHide").equals("0")){
                        break;
                    }
                    Work_xiala work_xiala;

                    work_xiala = new Work_xiala(activity, parent, xiala_title, contains, bianhao,readonly,false, beis,"#333333", xiala,null,"company");
                    // Only lists with fewer than 6 options get setTanchuan(true) and this
                    // callback. Larger lists are built without a callback here, so their picks
                    // never reach companymap or companymaps from this method.
                    if (idandmap.size() < 6)
                    {

                        work_xiala.setTanchuan(true);

                        // The callback reads companyxialaliebiao by column name, but the widget is
                        // only put there further down. This works because back() runs on a later
                        // user pick, so registration must stay in place before any pick can
                        // happen.
                        work_xiala.setXialaBack(new Work_xiala.XialaBack() {

                            public void back(String data, String texttype,String Type) {

                                companymap.put(Type, data);
                                companymaps.put(Type, data);

                                companyxialaliebiao.get(Type).setText(texttype);
                                companyxialaliebiao.get(Type).setId(data);
                            }
                        });

                    }

                    // Here `id` resolves to the activity's `id` field, because the loop variable
                    // of the same name went out of scope above. The stored selection
                    // (contains_ids) is not what gets passed.
                    work_xiala.setId(id);
                    companyxialaliebiao.put(bianhao, work_xiala);
                    break;
            }

        }
    }
    /**
     * Rebuilds the form from list, in order. For each field it reads the template settings and
     * seeds mm when the field has no value. Then, unless the field is hidden, it adds a divider
     * and the field widget and registers both by columnName.
     */
    private void createLayout() {
        // Views are cleared, but the widget maps are not. A rebuilt field replaces its entry under
        // the same column name.
        linearLayout.removeAllViews();

        // field counter; a dropdown only adds its divider when this is non-zero
        int cheXiaY = 0;
        for (int s = 0; s < list.size(); s++) {
            Map<String, String> strings = list.get(s);
            String  tem = strings.get("readOnly");
            // A field is read-only only when the whole form is (isRead) and its own readOnly is
            // "0". readOnly is dereferenced only when isRead is true, so it must be present then.
            boolean read = false;
            //判断是否为只读模式
            if (isRead&&tem.equals("0")) {
                read = true;
            } else {
                read = false;
            }
            final boolean finalRead = read;
            // columnType must be non-null, since switching on a null String throws. Types not
            // listed here add nothing to the layout and nothing to mm.
            switch (strings.get("columnType"))
            {
                case "头": {//头
                    String title = strings.get("templatesFieldGroup");
                    String columnName = strings.get("columnName");
                    WorkOrderfenzhuTou t = new WorkOrderfenzhuTou(linearLayout, title, activity, columnName);
                    t.setReturninter(new WorkOrderfenzhuTou.Returninter() {
                        @Override
                        public void ret(String name, boolean is) {
                            yincang(name, is, columnmap);
                            // foldlist keeps the names of folded groups. An unfold removes only
                            // the first matching entry.
                            if (is) {
                                foldlist.add(name);
                            }else {
                                for (int i=0;i<foldlist.size();i++){
                                    if (foldlist.get(i).equals(name)){
                                        foldlist.remove(i);
                                        break;

                                    }
                                }

                            }
                        }
                    });
                    touMap.put(columnName, t);
                    cheXiaY++;
                    break;
                }
                // A group tail gets no divider and does not count toward cheXiaY.
                case "尾": {
                    String weiName = strings.get("columnName");
                    Workorderfenzhuwei fenzhuwei = new Workorderfenzhuwei(activity, linearLayout, weiName);
                    weicon.put(weiName, fenzhuwei);
                    break;
                }
                case "签名": {
                    cheXiaY++;
                    String qianmingNmae = strings.get("columnTitle");
                    String columnName1 = strings.get("columnName");
                    String required12 = strings.get("required");
                    // A missing font color defaults to "#141F2B", and templatesIsBold "1" makes
                    // the title bold. Every case below uses the same defaults.
                    String color=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String isBold=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean required1 = false;
                    // Only required "1" marks the field as required; a missing value does not.
                    if (required12 != null && required12.equals("1") ) {
                        if (required12.equals("1")) required1 = true;
                    }
                    String autograh;

                    // A field with no stored value is seeded in mm, so it has an entry even when
                    // it is hidden below.
                    if (mm.containsKey(columnName1)) {
                        autograh = valueOf(mm.get(columnName1));
                    }else {
                        mm.put(columnName1,"");
                        autograh = "";
                    }
                    // An isHide of "0" means hidden. The value seeded above stays in mm, but no
                    // divider or widget is created.
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder1 = new Divder1(this, linearLayout, columnName1);
                    divder1Map.put(columnName1, divder1);
                    Autograph_layout ail = new Autograph_layout(activity, linearLayout, color, getLayoutInflater(),null, qianmingNmae, finalRead, columnName1, required1, autograh);
                   if (isBold.equals("1")) ail.setTextBold();
                    qianminglibao.put(columnName1, ail);
                    break;
                }
                case"文本": {
                    String textNmae = strings.get("columnTitle");
                    String columnName2 = strings.get("columnName");
                    String required2=strings.get("required");
                    String opent1 =strings.get("isopenoutsideex");
                    String opent2 =strings.get("outsideexurl");
                    String extraData=strings.get("extraData");
                    String color1=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBold1=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    // jisuanok gets "1" for text, number, decimal and calculated fields, whether
                    // or not they are hidden.
                    jisuanok.put(columnName2,"1");
                    boolean required2Tip=false;
                    if (required2!=null&&required2.equals("1")){
                        if (required2.equals("1"))required2Tip=true;
                    }
                    String textVal=null;

                    if (mm.containsKey(columnName2)){
                        textVal=valueOf(mm.get(columnName2));
                    }else {
                        mm.put(columnName2,"");
                        textVal="";
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Xingxing xingxing = JsonUtil.parser(extraData, Xingxing.class);
                    Divder1 divderText = new Divder1(this, linearLayout, columnName2);
                    divder1Map.put(columnName2, divderText);
                    Text_custom t1 = new Text_custom(this, linearLayout, textNmae, textVal, 1, false, false, columnName2, finalRead, true, required2Tip,color1);
                    // Click-through to another model is set up only in read-only display, and only
                    // when extraData names a clicktypetomodel. extraData that does not parse gives
                    // a null Xingxing and skips it.
                    if (finalRead && xingxing != null && xingxing.clicktypetomodel != null) {
                        t1.setWaiBuMuBiao(opent1, opent2, null, textNmae, companyid, mm, list, contatcsid, xingxing.clicktypetomodel, xingxing.isdoubleclicktoedit,xingxing.isclicktoedit);

                    }
                    if (strings.containsKey("popover_tip")) {
                        String popover_tip = strings.get("popover_tip");
                        if (!popover_tip.equals("")) {
                            t1.setWenhao(popover_tip);
                        }
                    }
                  if (isBold1.equals("1")) t1.setTextBold();
                    if (strings.containsKey("systemTip")){
                        // A value of the form {{systemTip:...}} is a placeholder, not user text.
                        // substring(12, length - 2) drops the 12-character "{{systemTip:" prefix
                        // and the closing "}}". Example: "{{systemTip:Phone}}" gives the hint
                        // "Phone", and "{{systemTip:}}" gives "", which falls back to "请输入". The
                        // cut assumes the marker starts the value, since contains() also matches
                        // it further in.
                        if (textVal.contains("{{systemTip:")){
                            String shuju=textVal.substring(12,textVal.length()-2);
                            if (shuju.equals(""))shuju="请输入";
                            t1.setTexhintt2(shuju);
                        }else if (textVal.equals("")){
                            String shuiju1=strings.get("systemTip");
                            // The template's systemTip carries the same wrapper and must be at
                            // least 14 characters long, or substring throws. It is only used while
                            // the field is empty.
                            shuiju1=shuiju1.substring(12,shuiju1.length()-2);
                            if (shuiju1.equals(""))shuiju1="请输入";
                           t1.setTexhintt2(shuiju1);
                        }
                    }
                    t1.setType(1);
                    wenbenmap.put(columnName2, t1);
                    t1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            // a field used by a calculated field only accepts numbers
                            boolean iscalculations=false;
                            // calculationlist is read when input arrives, not when the layout is
                            // built. So a calculated field placed after this text field in the
                            // template still makes it numeric-only.
                            Set<String> keySet = calculationlist.keySet();
                            String key=t1.getName();
                            for (String temp:keySet){
                                // This local list shadows the field list of template fields.
                                List<String> list = calculationlist.get(temp);
                                for (int i=0;i<list.size();i++){
                                    if (list.get(i).equals(key)){
                                        iscalculations=true;
                                        break;
                                    }
                                }
                                if (iscalculations)break;
                            }
                            if (iscalculations){
                                // A rejected value is not stored. The widget text is reset to the
                                // value still held in mm, and a toast names the field.
                                if (!isNumeric(value)){
                                    t1.setText(Utils.valueOf(mm.get(name)));
                                    Utils.showShortToast(MyApplication.getContext(),t1.gettitle()+MyApplication.getContext().getString(R.string.shurudewuxiao));
                                    return;
                                }
                            }
                            // The value goes into mm before jisuan runs, so the recalculation
                            // reads the new input.
                            mm.put(name, value);
                            jisuan(t1.gettitle(),t1.getName());
                        }
                    });
                        break;
                }
                    case"高级复选框": {
                        cheXiaY++;
                        String title4 = strings.get("columnTitle");
                        String columnName8 = strings.get("columnName");
                        String required4 = strings.get("required");
                        String colo4=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                        String isBold4=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                        boolean required5 = false;
                        if (required4 != null && required4.equals("1") ) {
                            if (required4.equals("1")) required5 = true;
                        }
                       Map<String,String> maps= new LinkedHashMap<>();
                        String options2 = strings.get("options");
                        StringBuffer buffer = new StringBuffer();
                        if (options2!=null){
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(options2);
                                Iterator<String> iterator = jsonObject.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    String value = jsonObject.get(key).toString();
                                    maps.put(key,value);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else options2="";

                        String potint;
                        if (mm.containsKey(columnName8)) {
                            // A null serialization becomes "", which does not parse as a JSON
                            // array. The exception is printed and no labels are shown.
                            potint = JsonUtil.objectToString(mm.get(columnName8));
                            if (potint==null){
                                potint="";
                            }
                            JSONArray jsonArray1 = null;
                            try {
                                jsonArray1 = new JSONArray(potint);
                                // Stored ids become labels in the order of the stored array, one
                                // per line. Example: options {"a":"Red","b":"Blue"} with stored
                                // ["b","a"] give "Blue\nRed". The newline is skipped only after
                                // the array's last element.
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                   Set<String> strings1 = maps.keySet();
                                    for (String s1:strings1){
                                        if (s1.equals(jsonArray1.get(i).toString())){
                                            if (i==jsonArray1.length()-1){
                                                buffer.append(maps.get(s1));

                                            }else {

                                                buffer.append(maps.get(s1));
                                                buffer.append("\n");

                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mm.put(columnName8,"");
                            potint = "";
                        }
                        if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                            break;
                        }
                        Divder1 divx4 = new Divder1(this, linearLayout, columnName8);
                        divder1Map.put(columnName8, divx4);

                        AdvancedCheckbox xialbiao = new AdvancedCheckbox(activity, linearLayout, title4, required5, colo4, getLayoutInflater(),finalRead, buffer.toString(), columnName8, null,options2, JsonUtil.parserToList(potint), "");

                        if (isBold4.equals("1")) xialbiao.setTextBold();
                        if (strings.containsKey("popover_tip")) {
                            String popover_tip = strings.get("popover_tip");
                            if (!popover_tip.equals("")) xialbiao.setWenhao(popover_tip);
                        }
                        advancedCheckboxMap.put(columnName8, xialbiao);
                        break;
                    }
                case "评星": {
                    cheXiaY++;
                    String title5 = strings.get("columnTitle");
                    String columnName9 = strings.get("columnName");
                    String extraData3=strings.get("extraData");
                    String required6=strings.get("required");
                    String color5=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isbold5=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean req=false;
                    if (required6!=null&&required6.equals("1")) {
                        if (required6.equals("1"))req=true;
                    }
                    int select=0;
                    Xingxing xingxing1 = JsonUtil.parser(extraData3, Xingxing.class);
                    // A type of "1" means 3 stars and "2" means 5. Other numbers pass through
                    // unchanged, and a missing or empty type leaves 0. A non-numeric type throws
                    // from parseInt, which is not caught.
                    if (xingxing1!=null&&xingxing1.type!=null&&!xingxing1.type.equals("")){
                        select = Integer.parseInt(xingxing1.type);
                        if (select ==1){
                            select=3;
                        }else if (select==2){
                            select=5;
                        }

                    }
                   if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder16 = new Divder1(this, linearLayout, columnName9);
                    divder1Map.put(columnName9, divder16);
                    WuXingCustom wuXingCustom = new WuXingCustom(this, linearLayout, title5, columnName9, "", false, 0, select, getLayoutInflater(),req,color5);

                    wuXingCustomHashMap.put(columnName9,wuXingCustom);
                    if (isbold5.equals("1"))wuXingCustom.setTextBold();
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String name, int s) {

                        }
                    });
                    break;
                }
                case "小数":
                // Number and decimal share this case and differ only in the two flags passed to
                // Text_custom: true,false for "数字" and false,true for "小数".
                case "数字": {
                    String   textTilte3 = strings.get("columnTitle");;
                    String columnName6 = strings.get("columnName");;
                    String required4Txt=strings.get("required");;
                    String color2=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBold2=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    jisuanok.put(columnName6,"1");
                    boolean re=false;
                    if (required4Txt !=null&& required4Txt.equals("1")) {
                        if (required4Txt.equals("1"))re=true;
                    }
                    String tex="";
                    if (mm.containsKey(columnName6))tex=valueOf(mm.get(columnName6));
                    else mm.put(columnName6,"");
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder12 = new Divder1(this, linearLayout , columnName6);
                    divder1Map.put(columnName6, divder12);
                    if (strings.get("columnType").equals("数字")) {
                        Text_custom t3 = new Text_custom(this, linearLayout, textTilte3, tex, -1, true, false, columnName6, finalRead,true,re,color2);
                        t3.setType(1);
                        wenbenmap.put(columnName6, t3);
                        if (isBold2.equals("1")) t3.setTextBold();
                        t3.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String columnNmae, String shuju) {
                                // Numbers are stored without the numeric check the text fields
                                // use, and jisuan then recalculates.
                                mm.put(columnNmae, shuju);
                                jisuan(t3.gettitle(),t3.getName());
                            }
                        });

                    } else {
                        Text_custom pq = new Text_custom(this, linearLayout, textTilte3, tex, -1, false, true, columnName6, finalRead,true,re,color2);
                        pq.setType(1);
                        wenbenmap.put(columnName6, pq);
                        if (isBold2.equals("1")) pq.setTextBold();
                        pq.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String columnNmae, String shuju) {
                                mm.put(columnNmae, shuju);
                                jisuan(pq.gettitle(),pq.getName());
                            }
                        });

                    }
                        break;
                }
                case "支付": {
                    cheXiaY++;
                    String title4Zhifu = strings.get("columnTitle");
                    String columnName7= strings.get("columnName");
                    String required7Zhifu=strings.get("required");
                    String color6=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBold5=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean re3=false;
                    if (required7Zhifu!=null&&required7Zhifu.equals("1")){
                        if (required7Zhifu.equals("1")) re3=true;
                    }
                   String paymentJson="";
                    WorkPlay workPlay = new WorkPlay();
                    workPlay.money="";
                    // A stored payment value that serializes to null, "null", "\"\"" or "" shows
                    // money "0". A value that does not parse as WorkPlay shows money "". An absent
                    // column is seeded "" and also shows money "", not "0".
                    if (mm.containsKey(columnName7)) {
                        paymentJson=JsonUtil.objectToString(mm.get(columnName7));
                        if (paymentJson==null||paymentJson.equals("null")||paymentJson.equals("\"\"")||paymentJson.equals("")){
                            workPlay.money="0";
                        }else {
                            workPlay =  JsonUtil.parser(paymentJson,WorkPlay.class);
                            if (workPlay==null){
                                workPlay=new WorkPlay();
                                workPlay.money="";
                            }
                        }
                    }else {
                        mm.put(columnName7,"");
                    }
                        if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                            break;
                        }
                        Divder1 divder20 = new Divder1(this, linearLayout, columnName7);
                        divder1Map.put(columnName7, divder20);
                    PlayMent p=new PlayMent(getLayoutInflater(),activity,color6,linearLayout,null,title4Zhifu,columnName7,re3,finalRead,"","",workPlay.money,workPlay);
                    if(isBold5.equals("1"))p.setTextBold();
                    playMentMap.put(columnName7, p);
                        p.setReturninter(new PlayMent.Returninter() {
                            @Override
                            public void ret(String name, String value, WorkPlay workPlay) {
                                // mm receives the WorkPlay object itself, which the branch above
                                // reads back through objectToString on a rebuild.
                                mm.put(name,workPlay);
                            }
                        },p);

                    break;
                }
                case "日期": {
                    String riqititle = strings.get("columnTitle");
                    String riqiname = strings.get("columnName");
                    String required8=strings.get("required");
                    String color7=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBold6=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean req3 = false;
                    if (required8 != null && required8.equals("1")) {
                        if (required8.equals("1"))req3=true;
                    }

                    String finalRdata2;
                    if (mm.containsKey(riqiname)) {
                        finalRdata2 = valueOf(mm.get(riqiname));
                    } else {
                        mm.put(riqiname,"");
                        finalRdata2 = "";
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder13 = new Divder1(this, linearLayout, riqiname);
                    divder1Map.put(riqiname, divder13);

                    DateSelected dateSelected = new DateSelected(this, linearLayout, riqititle, finalRdata2, riqiname, finalRead, false,req3,color7);
                    if (isBold6.equals("1"))dateSelected.setTextBold();
                    dates.put(riqiname, dateSelected);
                    dateSelected.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String name) {
                            // timetags records which date column the shared selector is serving,
                            // and it is set before the selector is shown.
                            timetags = name;
                            timeselector.show();
                            laiyuan = "";
                        }
                    });
                    cheXiaY++;
                    break;
                }
                case "级联": {
                    cheXiaY++;
                    String title20= strings.get("columnTitle");
                    String columnName20= strings.get("columnName");
                    String required20=strings.get("required");
                    String color20=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBold7=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean require20=false;
                    if (required20!=null&&required20.equals("1")) {
                        if (required20.equals("1"))require20=true;
                    }
                    String options1 = strings.get("options");
                    StringBuffer buffro=new StringBuffer();
                    // ori_data must be a JSON object with a "selects" entry. Otherwise the error
                    // is only printed, and oripotint stays "", which the widget then receives as
                    // its option data.
                    String oriData=strings.get("ori_data");
                    String oripotint="";
                    try {
                        JSONObject jsonObject = new JSONObject(oriData);
                        oripotint=jsonObject.getString("selects");
                        System.out.println("级联数据="+oripotint);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String potint2;
                    if (mm.containsKey(columnName20)) {
                        // Stored values may carry HTML-escaped quotes; they are turned back into
                        // plain quotes before parsing.
                        potint2=Utils.valueOf1(mm.get(columnName20)).replaceAll("&quot;","\"");
                        Map<String,String> map5=new LinkedHashMap<>();
                        map5=JsonUtil.parser(potint2,map5.getClass());
                        int size=0;
                        if (map5!=null){
                            size=map5.size();
                        }

                        if (map5!=null&&map5.size()>0){
                            // stored as level id -> option id; resolve each level to its option text
                            Map<String,Object> map8 = new LinkedHashMap<>();
                            map8=   JsonUtil.parser(oripotint,map8.getClass());
                            List<Fifth_degree> fifth_degrees = new ArrayList<>();
                            Set<Map.Entry<String, String>> entries = map5.entrySet();
                            // Example: stored {"L1":"o3","L2":"o7"}, with selects giving L1 opts
                            // {"o3":"Asia"} and L2 opts {"o7":"Japan"}, builds two Fifth_degree
                            // entries and the text "Asia/Japan/". size is above zero throughout
                            // this branch, so every label is followed by "/".
                            for (Map.Entry<String,String> item:entries){
                                String key = item.getKey();
                                String val = item.getValue();
                                // Every level id in the stored value must appear in ori_data's
                                // selects, and oripotint must parse to a map. Otherwise map8 or
                                // selects is null, and the resulting NullPointerException is not
                                // caught by the JSONException handler.
                                Object selects= map8.get(key);
                                Object o = null;
                                try {
                                    o = new JSONObject(selects.toString()).get("opts");
                                    Map<String,String> new_tree_options=new HashMap<>();
                                    new_tree_options=JsonUtil.parser(o.toString(),new_tree_options.getClass());

                                    Fifth_degree d= new Fifth_degree();
                                    // An option id not listed under opts gives a null opt. No text
                                    // is added for it, but the entry still goes into the list with
                                    // its ids.
                                    d.opt=new_tree_options.get(val);
                                    d.id=key;
                                    d.gid=val;
                                    if (d.opt!=null) {
                                        if (size>0) {
                                            buffro.append(d.opt + "/");

                                        }else buffro.append(d.opt);
                                    }
                                    fifth_degrees.add(d);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            potint2 = JsonUtil.objectToString(fifth_degrees);
                            // After this write mm holds a list of Fifth_degree rather than the
                            // level-to-option map. The else-if branch below is the one that reads
                            // that list form, joining each entry's opt.
                            mm.put(columnName20 ,fifth_degrees);

                        }else if (potint2!=null){
                            potint2= JsonUtil.objectToString(mm.get(columnName20));
                            try {
                                JSONArray jsonArray2 = new JSONArray(potint2);
                                // An empty stored list counts as no selection, and the widget gets
                                // "" as its value. Otherwise the opts are joined with "/" and no
                                // trailing slash. Example: [{"opt":"Asia"},{"opt":"Japan"}] gives
                                // "Asia/Japan".
                                if (jsonArray2.length()==0)potint2="";
                                for (int i =0;i<jsonArray2.length();i++){
                                    Object o = new JSONObject(jsonArray2.get(i).toString()).get("opt");
                                    buffro.append(o.toString());
                                    if (i!=jsonArray2.length()-1){
                                        buffro.append("/");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        mm.put(columnName20,"");
                        potint2 = "";
                    }
                        if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                            break;
                        }
                        Divder1 divderCascade = new Divder1(this, linearLayout, columnName20);
                        divder1Map.put(columnName20, divderCascade);
                        CascadeNew casc=new CascadeNew(activity,linearLayout,potint2,color20,getLayoutInflater(),null,finalRead,require20,title20,oripotint,buffro.toString(),potint2,columnName20,"");
                        if (isBold7.equals("1"))casc.setTextBold();
                        if (strings.containsKey("popover_tip")) {
                            String popover_tip = strings.get("popover_tip");
                            if (!popover_tip.equals("")) casc.setWenhao(popover_tip);
                        }
                         cascadeMap.put(columnName20,casc);
                    break;
                }
                    case"下拉列表": {
                    String title6 = strings.get("columnTitle");
                    String columnName10 = strings.get("columnName");
                    String required9 = strings.get("required");
                    String color9=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBold8=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    // A dropdown with an empty title is skipped entirely: no mm entry, no divider,
                    // no widget. columnTitle must be present, since it is dereferenced.
                    if (title6.equals("")) break;
                    boolean req4=false;
                    // Unlike the other cases, required is dereferenced here without a null check,
                    // so every "下拉列表" field must carry it.
                    if (required9.equals("1")) req4=true;

                    Map<String,String> listxia = new LinkedHashMap<>();
                    String options = strings.get("options");
                    JSONObject jsonObject = null;
                    try {
                        // options must be a JSON object mapping option id to label. If it does not
                        // parse, the error is only printed and listxia stays empty, so no stored
                        // id or default resolves to a label.
                        jsonObject = new JSONObject(options);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = jsonObject.get(key).toString();
                            listxia.put(key,value);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // mm stores the option id, and the widget shows its label. An empty stored id
                    // falls back to defaultOption, which is written to mm only when it is one of
                    // the option ids.
                    String finalRdata = "";
                    if (mm.containsKey(columnName10)) {
                        String point = valueOf(mm.get(columnName10));
                        if (point != null && !point.equals("")) {
                            Set<String> strings1 = listxia.keySet();
                            for (String s1 : strings1) {
                                if (s1.equals(point)) {
                                    finalRdata = listxia.get(s1);
                                }
                            }
                        } else {
                            String op=strings.get("defaultOption");
                            if (op!=null&&!op.equals("")){
                                Set<String> strings1 = listxia.keySet();
                                for (String s1 : strings1) {
                                    if (s1.equals(op)) {
                                        finalRdata = listxia.get(s1);
                                        mm.put(columnName10,op);
                                    }
                                }
                            }

                        }
                    } else {
                        String op=strings.get("defaultOption");
                        mm.put(columnName10,"");
                        if (op!=null&&!op.equals("")){
                            Set<String> strings1 = listxia.keySet();
                            for (String s1 : strings1) {
                                if (s1.equals(op)) {
                                    finalRdata = listxia.get(s1);
                                    mm.put(columnName10,op);
                                }
                            }
                        }
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    // Types that never increment cheXiaY are text, number, decimal, multi-line
                    // text, checkbox, dropdown and group tail. A dropdown preceded only by these
                    // gets no divider.
                    if (cheXiaY != 0) {
                        Divder1 divx = new Divder1(this, linearLayout, columnName10);
                        divder1Map.put(columnName10, divx);
                    }
                    Work_xiala xiala = new Work_xiala(activity, linearLayout, title6, finalRdata, columnName10, finalRead, false, req4,color9,options,null,"");
                    if (columnName10.equals("ticketStatus")) xiala.setWorkState();
                    if (strings.containsKey("popover_tip")) {
                        String popover_tip = strings.get("popover_tip");
                        if (!popover_tip.equals("")) xiala.setWenhao(popover_tip);
                    }
                    if (isBold8.equals("1"))xiala.setTextBold();
                    // few options: pick from a popup instead of a list page
                    if (listxia.size()<6){
                        // With the threshold of 6, five or fewer options use the popup; six or
                        // more get no XialaBack here.
                        xiala.setTanchuan(true);
                        xiala.setXialaBack(new Work_xiala.XialaBack() {
                            @Override
                            public void back(String tiem, String tMmana, String itemname) {
                                // A previous value of null or "0" counts as empty, so the first
                                // pick from an unset dropdown is seen as a change.
                                String ptem=valueOf(mm.get(itemname));
                                if (ptem==null||ptem.equals("0"))ptem="";
                                mm.put(itemname,tiem);
                                xialaliebiao.get(itemname).setText(tMmana);
                                xialaliebiao.get(itemname).setId(tiem);
                                if (ischangeMacro){
                                    // Dependent values are re-requested only when macro mode is on
                                    // and the id actually changed.
                                    if (!ptem.equals(tiem))requserValue.get(itemname,getpost());

                                }
                            }
                        });
                    }
                    // id is the same value stored under ticketTemplateId for asset tables, not
                    // this column's name.
                    xiala.setId(id);
                    xialaliebiao.put(columnName10, xiala);
                    break;
                    }
                case "复选框": {
                    String checkboxName = strings.get("columnTitle");
                    String columnName5 = strings.get("columnName");
                    String required3=strings.get("required");
                    String color4=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String isBold3=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean req2 = false;
                    if (required3!=null&&required3.equals("1") ) {
                        if (required3.equals("1"))req2=true;
                    }
                    String checkboxVal;
                    if (mm.containsKey(columnName5)) {
                        checkboxVal = valueOf(mm.get(columnName5));
                    }else {
                        // An absent checkbox value is seeded as "0" in mm, while the widget starts
                        // from "".
                        mm.put(columnName5,"0");
                        checkboxVal = "";
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder14 = new Divder1(this, linearLayout, columnName5);
                     divder1Map.put(columnName5, divder14);
                    Checkbox c = new Checkbox(this, linearLayout, checkboxName, columnName5, checkboxVal, finalRead, req2,getLayoutInflater(),color4);
                    Checkboxmap.put(columnName5, c);
                    if (isBold3.equals("1"))c.setTextBold();
                    c.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String shuju, String columnName) {
                            mm.put(columnName, shuju);
                            // Unlike the dropdown, every checkbox callback triggers the request in
                            // macro mode, even when the value did not change.
                            if (ischangeMacro) {
                                requserValue.get(columnName, getpost());
                            }

                        }
                    });

                    break;
                }
                case "资产表": {
                    // Here the hide check comes first, so a hidden asset table gets no counter
                    // increment, no divider and nothing in mm.
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    cheXiaY++;
                    String assetTitle = strings.get("columnTitle");
                    String assetName = strings.get("columnName");
                    String assetRequired = strings.get("required");
                    String tableId = strings.get("table_id");
                    String tableNameId = strings.get("tableNameId");
                    String columnId = strings.get("columnId");
                    String assetColor=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String assetBold=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    // with a third-party ERP, new spare parts get their own layout
                    if (enable_third_erp && assetName.contains("new_spare_part")) {
                        // This SparePart is kept in no map and gets no divider; only bold styling
                        // is applied to it.
                        SparePart part = new SparePart(getLayoutInflater(), linearLayout, true, assetTitle, activity, null, assetName, "", "", "", assetName, "", tableNameId, "", false, this, assetColor, true);
                        if (assetBold.equals("1"))part.setTextBold();
                        break;
                    }
                    Divder1 divAsset = new Divder1(this, linearLayout, assetName);
                    divder1Map.put(assetName, divAsset);
                    boolean assetReq = false;
                    if (assetRequired!=null&&assetRequired.equals("1")) {
                        assetReq=true;
                    }
                    String outsideOpen=strings.containsKey("isopenoutsideex")?strings.get("isopenoutsideex"):"";
                    String outsideUrl=strings.containsKey("outsideexurl")?strings.get("outsideexurl"):"";
                    SpareForm spareForm = new SpareForm(activity, linearLayout, assetTitle, assetReq, assetColor, getLayoutInflater(), finalRead, ticket_create_unique_id, assetName, "", tableId, assetName, "", null, "", "", null, tableNameId, columnId, this, null);
                    if (assetBold.equals("1"))spareForm.setTextBold();
                    // The template id is put into mm before mm is handed to setisopenoutsideex, so
                    // it is present there. Every visible asset table writes the same key.
                    mm.put("ticketTemplateId", id);
                    spareForm.setisopenoutsideex(outsideOpen, outsideUrl, companyid, contatcsid, mm, list, fieldMap, assetAttribute);
                    spareFormMap.put(assetName, spareForm);
                    break;
                }
                case "验证码": {
                    cheXiaY++;
                    String codeTitle = strings.get("columnTitle");
                    String codeName = strings.get("columnName");
                    String codeRequired = strings.get("required");
                    String codeColor=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String codeBold=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean codeReq=false;
                    if (codeRequired!=null&&codeRequired.equals("1")) {
                        codeReq=true;
                    }
                    String codeValue;
                    if (mm.containsKey(codeName)) {
                        codeValue = valueOf(mm.get(codeName));
                    }else {
                        mm.put(codeName,"");
                        codeValue="";
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divCode = new Divder1(this, linearLayout, codeName);
                    divder1Map.put(codeName, divCode);
                    Text_custom codeText = new Text_custom(this, linearLayout, codeTitle, codeValue, 1, false, false, codeName, finalRead, true, codeReq, codeColor);
                    codeText.setType(1);
                    if (codeBold.equals("1"))codeText.setTextBold();
                    wenbenmap.put(codeName, codeText);
                    codeText.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            mm.put(name, value);
                        }
                    });
                    break;
                }
                case "地理位置": {
                    cheXiaY++;
                    String title9 = strings.get("columnTitle");
                    String columnName11 = strings.get("columnName");
                    String required11=strings.get("required");
                    String moren=strings.get("defaultValue");
                    String color1sss=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String isBold9=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    // The value is read without seeding. So a location column with no stored value
                    // and no default gets no mm entry.
                    String dizhi =Utils.valueOf1(mm.get(columnName11));
                    if (moren==null){
                        moren="";
                    }
                    // A column listed in locationmap ignores its defaultValue.
                    if (locationmap.containsKey(columnName11)){
                        moren="";
                    }
                    // The default is written to mm only while the stored value is empty.
                    if (dizhi.equals("")) {
                        if (!moren.equals("")) {
                         mm.put(columnName11,moren);
                        dizhi = moren;
                        }else dizhi="";
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }

                    Divder1 divder17 = new Divder1(this, linearLayout, columnName11);
                    divder1Map.put(columnName11, divder17);
                    boolean req3Dili = false;
                    if (required11!=null&&required11.equals("1")) {
                        if (required11.equals("1"))req3Dili=true;
                    }
                    LocationMap localMap = new LocationMap(activity, linearLayout, title9, req3Dili, color1sss, getLayoutInflater(), finalRead, dizhi, columnName11, null,"","1");
                    if (isBold9.equals("1"))localMap.setTextBold();
                    locationMapMap.put(columnName11, localMap);
                    break;
                }
                case "多行文本": { //多行文本
                    String textTitle4 = strings.get("columnTitle");
                    String columnName2Lie = strings.get("columnName");
                    String required2Txt=strings.get("required");
                    String color2lie1=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBold2lie1=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean requilie2=false;
                    if (required2Txt!=null&&required2Txt.equals("1")){
                        if (required2Txt.equals("1"))requilie2=true;
                    }
                    String textval2lie2;
                    if (mm.containsKey(columnName2Lie)) {
                        textval2lie2 = valueOf(mm.get(columnName2Lie));
                    }else {
                        mm.put(columnName2Lie,"");
                      textval2lie2="";
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divderMultiline = new Divder1(this, linearLayout, columnName2Lie);
                    divder1Map.put(columnName2Lie, divderMultiline);
                    Text_custom t1lie = new Text_custom(this, linearLayout, textTitle4, textval2lie2, 1, false, false, columnName2Lie, finalRead,true,requilie2,color2lie1);
                    t1lie.setType(1);
                    if (isBold2lie1.equals("1"))t1lie.setTextBold();
                    if (strings.containsKey("popover_tip")) {
                        String popover_tip = strings.get("popover_tip");
                        if (!popover_tip.equals("")) {
                            t1lie.setWenhao(popover_tip);
                        }
                    }
                    if (strings.containsKey("systemTip")){
                        // Same placeholder handling as the "文本" case: the 12 characters of
                        // "{{systemTip:" and the 2 of "}}" are cut off, and an empty tip falls
                        // back to "请输入".
                        if (textval2lie2.contains("{{systemTip:")){
                            String shuju=textval2lie2.substring(12,textval2lie2.length()-2);
                            if (shuju.equals(""))shuju="请输入";
                            t1lie.setTexhintt2(shuju);
                        }else if (textval2lie2.equals("")){
                            String shuiju1=strings.get("systemTip");
                            shuiju1=shuiju1.substring(12,shuiju1.length()-2);
                            if (shuiju1.equals(""))shuiju1="请输入";
                            t1lie.setTexhintt2(shuiju1);
                        }
                    }
                    wenbenmap.put(columnName2Lie, t1lie);
                    t1lie.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            mm.put(name, value);
                        }
                    });
                    break;
                }
                case "数据表格": { //数据表格
                    cheXiaY++;
                    String   tableTilte = strings.get("columnTitle");;
                    String tableName = strings.get("columnName");;
                    String colorbiaoge=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String isBoldbiaoge=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    // The whole field descriptor, as Map.toString(), is handed to the table widget
                    // as its configuration.
                    String tableField=list.get(s).toString();
                    String vallue="";
                    if (mm.containsKey(tableName))	 {
                        vallue= JsonUtil.objectToString(mm.get(tableName));
                        if (vallue.equals("null"))vallue="";
                    }else {
                        // An absent table value is seeded as null, not "". A stored value that
                        // serializes to "null" is shown as empty.
                        mm.put(tableName,null);
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divderbiaoge = new Divder1(this, linearLayout , tableName);
                    divder1Map.put(tableName, divderbiaoge);
                    NormalFormNew normalFormNew = new NormalFormNew(activity, linearLayout, tableTilte, tableName, finalRead, getLayoutInflater(), true, tableField, vallue,colorbiaoge);
                    if (isBoldbiaoge.equals("1"))normalFormNew.setTextBold();
                    normalFormNewHashMap.put(tableName, normalFormNew);
                    break;
                }
                case "商品表": {
                    cheXiaY++;
                    String tiiteFApIaoGe = strings.get("columnTitle");
                    String columnNaGe = strings.get("columnName");
                    String colorgoods=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String isBoldgoods=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    String taPiaoge=list.get(s).toString();
                    String canshu="";
                    if (mm.containsKey(columnNaGe)){
                        canshu=JsonUtil.objectToString(mm.get(columnNaGe));
                      if (canshu.equals("null"))canshu="";

                    }else {
                        mm.put(columnNaGe,null);
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divderbiaoge3 = new Divder1(this, linearLayout , columnNaGe);
                    divder1Map.put(columnNaGe, divderbiaoge3);
                    CommForm cform=new CommForm(this,linearLayout,tiiteFApIaoGe,taPiaoge,columnNaGe,true,2,getLayoutInflater(),canshu,"2",false,false,colorgoods,finalRead,0);
                    if (isBoldgoods.equals("1"))cform.setTextBold();
                    // Only a non-empty stored value is also handed over as a list, and mm must
                    // hold a List there for setlist to run.
                    if (!canshu.equals("")){
                        try {
                            List list = (List) mm.get(columnNaGe);
                            cform.setlist(list);
                        }catch (Exception e){
                            // a stored value of another type is left out
                        }
                    }
                    commFormmap.put(columnNaGe, cform);

                    break;
                }
                case "文本(电话类型)": {
                    cheXiaY++;
                    String textTilte2 = strings.get("columnTitle");
                    String columnNamediaph = strings.get("columnName");
                    String required5diaph = strings.get("required");
                    String color=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBox=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean re2=false;
                    if (required5diaph!=null&&required5diaph.equals("1")) {
                       if (required5diaph.equals("1"))re2=true;
                    }
                    String finalDIanhua = "";
                    if (mm.containsKey(columnNamediaph)) {
                        finalDIanhua= valueOf(mm.get(columnNamediaph));
                    }else {
                        mm.put(columnNamediaph,"");
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder18 = new Divder1(this, linearLayout, columnNamediaph);
                    divder1Map.put(columnNamediaph, divder18);
                    Text_custom t2 = new Text_custom(activity, linearLayout, textTilte2, finalDIanhua, 1, false, false, columnNamediaph, finalRead, true,re2,color);
                    t2.setType(1);
                    if (isBox.equals("1"))t2.setTextBold();
                    wenbenmap.put(columnNamediaph, t2);
                    t2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            mm.put(name, value);
                        }
                    });
                    break;
                }
                case "正则表达式": {
                    String biaodashi = strings.get("columnTitle");
                    String guize = strings.get("columnName");
                    String required4regular=strings.get("required");
                    String zhengze = strings.get("regularExpression");
                    String color3reLar=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String isBold3regLar=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean req4Zhengze = false;
                    // strip the delimiters around the stored pattern
                    if (zhengze==null) zhengze="";
                    else if (zhengze.length()>2) zhengze = zhengze.substring(1, zhengze.length() - 1);
                    if (required4regular!=null&&required4regular.equals("1") ) {
                        if (required4regular.equals("1"))req4Zhengze=true;
                    }
                    // Example: a stored "/^\d+$/" becomes "^\d+$". A pattern of two characters or
                    // fewer is kept as is, and a missing one becomes "", which accepts any value.
                    expressions.put(guize, zhengze);
                    verifying_regular.put(guize, true);
                    String finavalue="";
                    boolean expressionsType = true;
                    if (mm.containsKey(guize)) {
                        finavalue = valueOf(mm.get(guize));
                        if (finavalue == null) finavalue = "";
                        // The stored value is checked once at build time. A mismatch marks the
                        // field false in verifying_regular and passes false to the widget.
                        if (!finavalue.equals("") && !zhengze.equals("")) {
                            if (!Utils.match(zhengze, finavalue)) {
                                verifying_regular.put(guize, false);
                                expressionsType = false;
                            }
                        }
                    }else {
                        mm.put(guize,"");
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder15 = new Divder1(this, linearLayout, guize);
                    divder1Map.put(guize, divder15);
                    Expression e = new Expression(activity, linearLayout, biaodashi, finavalue, false, guize, finalRead, true, req4Zhengze, expressionsType,color3reLar);
                    e.setType(1);
                    if (isBold3regLar.equals("1"))e.setTextBold();
                    if (strings.containsKey("popover_tip")) {
                        String popover_tip = strings.get("popover_tip");
                        if (!popover_tip.equals("")) {
                            e.setWenhao(popover_tip);
                        }
                    }

                    tipsmap.put(guize, e);
                    e.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            // The local zhengze in this case shadows the field, so the field is
                            // reached through CreateWorkorder.this. It receives the column name of
                            // the regex field last edited, not a pattern.
                            CreateWorkorder.this.zhengze=name;
                                // An empty value is accepted as valid, whatever the pattern.
                                if (value.equals("")) {
                                    mm.put(name, value);
                                    WorkOrderInfo_company.modify=true;
                                    tipsmap.get(name).setVis(true);
                                    verifying_regular.put(name, true);
                                }else {
                                    // With no pattern, any value is stored, but the tip visibility
                                    // and verifying_regular are left as they were.
                                    if (expressions.get(name).equals("")) {
                                        mm.put(name, value);
                                        WorkOrderInfo_company.modify=true;
                                    }
                                    else if (Utils.match(expressions.get(name), value)) {
                                        mm.put(name, value);
                                        WorkOrderInfo_company.modify=true;
                                        tipsmap.get(name).setVis(true);
                                        verifying_regular.put(name, true);
                                    }else{
                                        // A mismatching value is still stored in mm. Only
                                        // verifying_regular and the tip mark it, and modify is not
                                        // set.
                                        mm.put(name, value);
                                        tipsmap.get(name).setVis(false);
                                        verifying_regular.put(name, false);
                                    }
                                }
                        }
                    });
                    cheXiaY++;
                        break;
                }
                case "计算字段": {
                    cheXiaY++;
                    String deste = strings.get("columnTitle");
                    String columnNajis = strings.get("columnName");
                    String required6jis=strings.get("required");
                    String color4js=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String isBold4=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    jisuanok.put(columnNajis,"1");
                    boolean requir6js=false;
                    if (required6jis!=null&&required6jis.equals("1")) {
                        if (required6jis.equals("1"))requir6js=true;
                    }
                    List<String> list1 = new ArrayList<>();
                    String clagu = strings.get("exprField");
                    list1 = JsonUtil.parserToList(clagu);
                    // The input list and the expression are registered before the hide check. So a
                    // hidden calculated field still restricts its "文本" inputs to numbers, and
                    // jisuanok is set for it as well.
                    calculationlist.put(columnNajis,list1);

                    String dd = strings.get("expr");
                    calculationinfo.put(columnNajis,dd);
                    String msgce = "";
                    if (mm.containsKey(columnNajis)) {
                        msgce = valueOf(mm.get(columnNajis));
                                            }else {
                       mm.put(columnNajis,"");
                    }
                    if (strings.containsKey("isHide") && strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder16js = new Divder1(this, linearLayout, columnNajis);
                    divder1Map.put(columnNajis, divder16js);
                    // The read flag is passed as false here rather than finalRead, whatever isRead
                    // is. No change listener is set on this widget here.
                    Text_custom tiny = new Text_custom(activity, linearLayout, deste  , msgce, 1, false, false, columnNajis, false, true, requir6js,color4js);
                    if (isBold4.equals("1"))tiny.setTextBold();
                    tiny.setTexhintt("");
                    Calculations.put(columnNajis, tiny);
                    break;
                }
                case "附件": {
                    String title12 = strings.get("columnTitle");
                    String columnName14 = strings.get("columnName");
                    String colo5=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String isBold5=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    String required10 = strings.get("required");
                    boolean req5 = false;
                    if (required10!=null&&required10.equals("1")) {
                        if (required10.equals("1"))req5=true;
                    }
                    List<WorkFIle> workfiles = new ArrayList<>();
                    String shuju8 = null;
                    if (mm.containsKey(columnName14)) {
                         shuju8 = JsonUtil.objectToString(mm.get(columnName14));
                         if (shuju8!=null) {
                             JSONObject object = null;
                             try {
                                 object = new JSONObject(shuju8);
                                 // Stored attachments have the shape {"total": n, "files": [...]}.
                                 // A value without a "files" array leaves the list empty.
                                 Object files = object.get("files");
                                 JSONArray array = new JSONArray(files.toString());
                                 workfiles = new ArrayList<>();
                                 for (int x = 0; x < array.length(); x++) {
                                    workfiles.add((WorkFIle) JsonUtil.parser(array.get(x).toString(),WorkFIle.class));

                                 }

                             } catch (JSONException e1) {
                                 e1.printStackTrace();
                             }
                         }
                    } else {
                        if (strings.containsKey("attachDefault")){
                          String ff=  strings.get("attachDefault");
                          try {
                              JSONArray array2 = new JSONArray(ff);
                              // attachDefault is a JSON array of JSON strings, each with uri and
                              // name. A parse failure stops at that entry and keeps the files read
                              // before it.
                              for (int i=0;i<array2.length();i++){
                                  JSONObject jsonObject = new JSONObject(array2.getString(i));
                                  WorkFIle files = new WorkFIle();
                                  String uri = jsonObject.getString("uri");
                                  // A uri that does not start with http is taken as a path under
                                  // the fixed storage host and prefixed with it.
                                  if (uri.startsWith("http")){
                                      files.uri=uri;
                                  }else {
                                      files.uri="https://oss.helpdesk.example/"+uri;
                                  }

                                  files.name=jsonObject.getString("name");
                                  workfiles.add(files);

                              }

                          } catch (JSONException e1) {
                              e1.printStackTrace();
                          }
                          // Defaults are stored in the same total/files shape read above, so the
                          // next rebuild takes the stored-value branch.
                          if (workfiles.size()>0){
                              Map<String, Object> map = new HashMap<>();
                              map.put("total",workfiles.size());
                              map.put("files",workfiles);
                              mm.put(columnName14,map);
                          }else {
                              mm.put(columnName14,"");
                          }



                        }else {
                            mm.put(columnName14,"");
                        }
                    }
                    // The divider and the default watermark flag of true are registered before the
                    // hide check, so they exist even for a hidden attachment field.
                    Divder1 divder19 = new Divder1(this, linearLayout, columnName14);
                    enclocurewatermark.put(columnName14, true);
                    divder1Map.put(columnName14, divder19);
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }

                    EnclosureLayout enclosureLayout = new EnclosureLayout(activity,linearLayout,getLayoutInflater(),finalRead,JsonUtil.objectToString(workfiles),title12,columnName14,null,workfiles,true);
                    enclosureLayout.setcolor(colo5);
                    if (strings.containsKey("file_from")){
                        String wenjian = strings.get("file_from");
                        boolean camera=false;
                        boolean album=false;
                        boolean file=false;
                        try {
                            JSONArray where = new JSONArray(wenjian);
                            for (int i=0;i<where.length();i++){
                                String str = where.getString(i);
                                // In file_from, "1" allows camera, "2" album and "3" file; other
                                // codes are ignored. Without file_from, setQuanxian is not called.
                                if (str.equals("1")){
                                    camera = true;
                                }else if (str.equals("2")){
                                    album = true;

                                }else if (str.equals("3")){
                                    file = true;
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                           enclosureLayout.setQuanxian(camera,album,file);
                    }

                    if (strings.containsKey("watermark")){
                        String wenjian = strings.get("watermark");
                        boolean camera=false;
                        try {
                            JSONArray where = new JSONArray(wenjian);
                            for (int i=0;i<where.length();i++){
                                String str = where.getString(i);
                                // Only a "1" in watermark turns it on, and the result replaces the
                                // default true set above.
                                if (str.equals("1")){
                                    camera = true;
                                }

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        enclosureLayout.setwatermark(camera);
                        enclocurewatermark.put(columnName14, camera);

                    }

                    enclosureLayout.setVis(req5);
                    if (isBold5.equals("1"))enclosureLayout.setTextBold();
                    if (strings.containsKey("popover_tip")) {
                        String popover_tip = strings.get("popover_tip");
                        if (!popover_tip.equals("")) enclosureLayout.setWenhao(popover_tip);
                    }
                    enclosureLayoutHashMap.put(columnName14,enclosureLayout);
                    break;
                }
                // The hide check comes first, so a hidden satisfaction form gets no counter
                // increment and no divider. This case never writes to mm.
                case "满意度评价表": {
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    cheXiaY++;
                    String title11 = strings.get("columnTitle");
                    String columnName13 = strings.get("columnName");
                    Divder1 divder110X = new Divder1(this, linearLayout, columnName13);
                    divder1Map.put(columnName13, divder110X);
                    String numperMIy = strings.get("tableData");
                    String fontColor=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBold6=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    SfevForm sf = new SfevForm(activity, getLayoutInflater(), title11, linearLayout, numperMIy, "", false, columnName13,fontColor);
                    if (isBold6.equals("1"))sf.setTextBold();
                    sfevFormMap.put(columnName13, sf);
                    break;
                }
                case "日期时间": {
                    String title8 = strings.get("columnTitle");
                    String columnName12 = strings.get("columnName");
                    String required9r = strings.get("required");
                    String colorr=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBoldc=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean req9rq = false;
                    if (required9r!=null&&required9r.equals("1")) {
                        if (required9r.equals("1"))req9rq=true;
                    }

                    String finalRdata1;
                    if (mm.containsKey(columnName12)) {
                        finalRdata1 = valueOf(mm.get(columnName12));
                    } else {
                        mm.put(columnName12,"");
                        finalRdata1 = "";
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder15f = new Divder1(this, linearLayout, columnName12);
                    divder1Map.put(columnName12, divder15f);

                    DateSelected dateSelected1 = new DateSelected(activity, linearLayout, title8, finalRdata1, columnName12, finalRead, false,req9rq,colorr);
                   if(isBoldc.equals("1"))dateSelected1.setTextBold();
                    dates1.put(columnName12, dateSelected1);
                    dateSelected1.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String name) {
                            timetags = name;
                            // Date-time fields use the second selector and its show1. They are
                            // kept in dates1, apart from plain dates in dates.
                            timeselector1.show1();
                            laiyuan = "";
                        }
                    });
                    cheXiaY++;
                    break;
                }
            }
        }

    }

    /**
     * Replaces the "{{ticket.currentLocation}}" placeholder with the current location, both in the
     * field view and in mm. Only keys that also have a LocationMap are checked. While
     * currentLocation is empty nothing changes, so placeholders stay until a location is known.
     */
    public void setLocationItem() {
        if (!currentLocation.equals("")) {
            for (String key : locationMapMap.keySet()) {
                // The null check lets keys without a value in mm be skipped instead of failing on
                // equals.
                if (mm.get(key) != null && mm.get(key).equals("{{ticket.currentLocation}}")) {
                    LocationMap tibu = locationMapMap.get(key);
                    tibu.setText(currentLocation);
                    // This only overwrites an existing key of mm, and the loop walks
                    // locationMapMap, so the iteration is not disturbed.
                    mm.put(key, currentLocation);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addfujian) {
            if (isRead) {
                // Each time the attachment popup opens, the count starts again at 1.
                m_count = 1;
                // show the attachment popup from the bottom and hide the keyboard
                ll_popup.startAnimation(AnimationUtils.loadAnimation(
                        CreateWorkorder.this, R.anim.activity_translate_in));
                pop.showAtLocation(goback, Gravity.BOTTOM, 0, 0);
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(CreateWorkorder.this.getWindow().getDecorView().getWindowToken(), 0);
            }
        } else if (v.getId() == R.id.kefu) {
            if (isRead) {
                // With no "servicerUserId" in mm, the picker is given an empty string rather than
                // no extra.
                String servicerUserId;
                if (mm.containsKey("servicerUserId")) {
                    servicerUserId = mm.get("servicerUserId").toString();
                } else {
                    servicerUserId = "";
                }
                Intent intent = new Intent();
                intent.setClass(activity, ServiegroupanService.class);
                intent.putExtra("servicerUserId", servicerUserId);
                // The kefu and kefuname buttons open the same picker under request code 25, so
                // both results arrive through one path.
                activity.startActivityForResult(intent, 25);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        } else if (v.getId() == R.id.kefuname) {
            if (isRead) {
                String servicerUserId;
                if (mm.containsKey("servicerUserId")) {
                    servicerUserId = mm.get("servicerUserId").toString();
                } else {
                    servicerUserId = "";
                }
                Intent intent = new Intent();
                intent.setClass(activity, ServiegroupanService.class);
                intent.putExtra("servicerUserId", servicerUserId);
                activity.startActivityForResult(intent, 25);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

        } else if (v.getId() == R.id.goback) {
            finish();
            overridePendingTransition(R.anim.budong, R.anim.push_right_out);

        } else if (v.getId() == R.id.tijiao) {
            // checks blocks double submission. It turns false before the request is sent, and
            // later taps do nothing until it is set back to true.
            if (isRead && checks) {
                checks = false;
                newworkorder("");
            }

        } else if (v.getId() == R.id.copygive) {
            if (isRead) {
                Intent intent = new Intent();
                intent.setClass(CreateWorkorder.this, Give.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("been", (Serializable) beens);
                intent.putExtras(bundle);
                // Give and ServiceGroupChaoSong both return under request code 20 and both receive
                // the same beens list.
                startActivityForResult(intent, 20);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        } else if (v.getId() == R.id.worktenview) {
            if (isRead) {
                // A template marked "disable" cannot be changed here, so the user only sees a
                // toast.
                if (ticketTemplatedisable.equals("disable")) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.mobanbukebianji));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, ChoiceWorkTemp.class);
                    intent.putExtra("list", (Serializable) temlist);
                    intent.putExtra("ticketTemplate", ticketTemplate);
                    startActivityForResult(intent, 160);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }

            }



        } else if (v.getId() == R.id.customtemp) {
            if (isRead) {
                Intent intent = new Intent();
                intent.setClass(this, CustomerTemp.class);
                intent.putExtra("customer", (Serializable) customer);
                startActivityForResult(intent, 170);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

        } else if (v.getId() == R.id.corporate) {
            if (isRead) {
                Intent intent = new Intent();
                intent.setClass(this, CompanyName2.class);
                intent.putExtra("orderid", 4);
                startActivityForResult(intent, 40);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
            }

        } else if (v.getId() == R.id.contatcs) {
            if (isRead) {
                // In pattern "1" the contact picker opens without a company. In any other pattern
                // a company must be chosen first.
                if (LoginMessage.getInstance().pattern.equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(this, TwoCCompany2.class);
                    intent.putExtra("work", "work");
                    startActivityForResult(intent, 30);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    if (companyid != null && isRead) {
                        // companyid has to be a numeric string. Anything else makes parseInt throw
                        // NumberFormatException.
                        int orderid = Integer.parseInt(companyid);
                        Intent intent = new Intent();
                        intent.setClass(this, Corporateservice2.class);
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("laiyuan", 3);
                        intent.putExtra("uId", companyid);
                        // The displayed company name is sent as a CharSequence, not a String.
                        intent.putExtra("companyName", corporatename.getText());
                        startActivityForResult(intent, 30);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxianxuazegongsi));
                    }
                }
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxianxuazegongsi));
            }
        } else if (v.getId() == R.id.recyclerView) {
            if (isRead) {
                Intent intent = new Intent();
                intent.setClass(CreateWorkorder.this, ServiceGroupChaoSong.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("been", (Serializable) beens);
                intent.putExtras(bundle);
                startActivityForResult(intent, 20);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        } else if(v.getId() == R.id.biaotineinong){
            // The title and description taps have no isRead check. When their flag is set, they
            // only show the "cannot edit" toast.
            if(editsub){
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
            }

        } else if(v.getId() == R.id.miaoshu){
            if(editdes){
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
            }
        }
    }


    /**
     * Dispatches on requestCode and resultCode, and the order of the branches matters. The
     * branches for resultCode 11 and 12 with requestCode 403 must stay above the bare resultCode
     * 11 and 12 branches, or attachment photos and videos would take the generic path. Requests 2,
     * 6, 200 and 1 do not check resultCode, so they run on cancel as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 25 && resultCode == RESULT_OK) {
            if (com.example.administrator.bangya.workorder.Workservice.isser) {
                // A missing previous value is treated as "", so split and the prefix tests below
                // have a non-null string.
                String serviceid = valueOf(mm.get("servicerUserId"));
                if (serviceid == null) {
                    serviceid = "";
                }
                // The new id is stored before the comparison. The old value survives only in
                // serviceid, so the checks below must use serviceid and not mm.
                mm.put("servicerUserId", com.example.administrator.bangya.workorder.Workservice.serid);
                if (!com.example.administrator.bangya.workorder.Workservice.serid.equals(serviceid)) {
                    // Notices of type 13 name one field each. This single object is renamed and
                    // posted again when both the user and the group changed.
                    Noticenworkorder noticenworkorder = new Noticenworkorder();
                    noticenworkorder.setType(Noticenworkorder.ZIDUANZHIGAIBIANTONGHIZ);
                    // Ids are read as "group/user": gro[0] is the group part and the last element
                    // is the user part. Java's split drops trailing empty strings, so "12/34"
                    // gives ["12","34"], "/34" gives ["","34"], "12/" gives ["12"] and "" gives
                    // [""].
                    String[] gro = com.example.administrator.bangya.workorder.Workservice.serid.split("\\/");
                    String[] gro1 = serviceid.split("\\/");

                    // The new id has only a user part and no group.
                    if (com.example.administrator.bangya.workorder.Workservice.serid.startsWith("/")) {

                        // The old id had no complete pair, so the user changed. If the old id was
                        // group-only such as "12/", its group is now cleared as well.
                        if (serviceid.equals("") || serviceid.startsWith("/") || serviceid.endsWith("/")) {
                            noticenworkorder.setAdvancedname("servicerUserId");
                            EventBus.getDefault().post(noticenworkorder);
                            if (serviceid.endsWith("/")) {
                                noticenworkorder.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(noticenworkorder);
                            }
                        } else {
                            // The old id had both parts, so the group is cleared. The user notice
                            // is skipped when the old id contains the new one: old "12/34" and new
                            // "/34" post only servicerGroupId.
                            noticenworkorder.setAdvancedname("servicerGroupId");
                            EventBus.getDefault().post(noticenworkorder);
                            if (!serviceid.contains(com.example.administrator.bangya.workorder.Workservice.serid)) {
                                noticenworkorder.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder);
                            }
                        }
                    } else if (com.example.administrator.bangya.workorder.Workservice.serid.endsWith("/")) {
                        if (serviceid.equals("") || serviceid.startsWith("/") || serviceid.endsWith("/")) {
                            noticenworkorder.setAdvancedname("servicerGroupId");
                            EventBus.getDefault().post(noticenworkorder);
                            if (serviceid.startsWith("/")) {
                                noticenworkorder.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder);
                            }
                        } else {
                            noticenworkorder.setAdvancedname("servicerUserId");
                            EventBus.getDefault().post(noticenworkorder);
                            if (!serviceid.contains(com.example.administrator.bangya.workorder.Workservice.serid)) {
                                noticenworkorder.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(noticenworkorder);
                            }
                        }
                    } else {
                        // The new id has both parts. More than one element in gro1 means the old
                        // id had a user part ("12/34" or "/34"), so each part is compared on its
                        // own.
                        if (gro1.length > 1) {

                            if (!gro[gro.length - 1].equals(gro1[gro1.length - 1])) {
                                noticenworkorder.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder);
                            }
                            if (!gro[0].equals(gro1[0])) {
                                noticenworkorder.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(noticenworkorder);
                            }
                        } else {
                            // The old id split into at most one element. If that was empty or had
                            // no slash, both notices are posted.
                            if (serviceid.startsWith("/")) {
                                if (!com.example.administrator.bangya.workorder.Workservice.serid.contains(serviceid)) {
                                    noticenworkorder.setAdvancedname("servicerUserId");
                                    EventBus.getDefault().post(noticenworkorder);
                                }
                                noticenworkorder.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(noticenworkorder);
                            } else if (serviceid.endsWith("/")) {
                                if (!com.example.administrator.bangya.workorder.Workservice.serid.contains(serviceid)) {
                                    noticenworkorder.setAdvancedname("servicerGroupId");
                                    EventBus.getDefault().post(noticenworkorder);
                                }
                                noticenworkorder.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder);
                            } else {
                                noticenworkorder.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder);
                                noticenworkorder.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(noticenworkorder);

                            }
                        }
                    }
                }
                // An empty name clears the text so that the hint shows.
                if (com.example.administrator.bangya.workorder.Workservice.sername.isEmpty()) {
                    kefuname.setText(Workservice.sername);
                    kefuname.setHint("请选择");
                } else {
                    kefuname.setText(Workservice.sername);
                }
            }
        } else if (requestCode == 2) {
            // resultCode is not checked here, so a cancelled pick is skipped only through the null
            // check on data.
            if (data != null) {
                Uri uri = data.getData();
                String path = FileUtil.getImagePathFromUriAfter19(this, uri);
                // pname is the last path segment and the suffix is whatever follows the last dot:
                // "/a/b.jpg" gives "b.jpg" and "jpg". A path without a dot yields the whole path
                // as the suffix, so the file is uploaded as a plain file.
                String pnames[] = path.split("\\/");
                String pname = pnames[pnames.length - 1];
                String nameSuffix[] = path.split("\\.");
                String pimpsuffix = nameSuffix[nameSuffix.length - 1];
                if (pimpsuffix.equalsIgnoreCase("png") || pimpsuffix.equalsIgnoreCase("jpeg")
                        || pimpsuffix.equalsIgnoreCase("jpg")
                        || pimpsuffix.equalsIgnoreCase("bmp") || pimpsuffix.equalsIgnoreCase("gif")) {
                    String pnamess[] = path.split("\\/");
                    String pnamepng = pnamess[pnamess.length - 1];
                    // Images are scaled, watermarked at the bottom right and saved. path then
                    // points to that copy, while pname keeps the picked file's name.
                    Bitmap bitmap = ImageUtil.ratio(path, 1200f, 1200f);
                    Bitmap bitmap1 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
                    path = ImageUtil.saveBitmap2file(bitmap1, pnamepng);
                    File file = new File(path);
                    FileUtil.FormetFileSize(file.length());

                    tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong), file, pname, false);
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bitmap1);
                    takePhoto.setImagePath(path);
                    // The uploaded image is also recorded in Bimp.tempSelectBitmap.
                    Bimp.tempSelectBitmap.add(takePhoto);
                } else {
                    File file = new File(path);
                    FileUtil.FormetFileSize(file.length());
                    tintDialog(MyApplication.getContext().getString(R.string.wenjianshangchuanzhong), file, pname, false);
                }
            }
        } else if (requestCode == 30 && resultCode == RESULT_OK) {
            String contatcsid1 = data.getStringExtra("contatcsid");
            // Permission is recomputed only when no company is chosen. Otherwise the value set by
            // the company pick (request 40) stays.
            if (companyid == null) {
                String is_tag = data.getStringExtra("is_tag");
                String is_group = data.getStringExtra("is_group");
                String is_service = data.getStringExtra("is_service");
                String is_subgroup = data.getStringExtra("is_subgroup");
                customer_edit = true;
                // Role "1" or editWholeInfo "1" keeps editing on. Otherwise one scope flag must
                // match its is_* extra. The picker must send every is_* extra, because equals is
                // called on each of them.
                if (!Role_authority.getInstance().role.equals("1") && !Role_authority.getInstance().editWholeInfo.equals("1")) {
                    if (Role_authority.getInstance().editAperson.equals("1") && is_service.equals("1")) {
                        customer_edit = true;
                    }else if(Role_authority.getInstance().editGroup.equals("1") &&is_group.equals("1")){
                        customer_edit = true;
                    } else if (Role_authority.getInstance().batchTag.equals("1") && is_tag.equals("1")) {
                        customer_edit = true;
                    } else if(Role_authority.getInstance().subordinate_group.equals("1") &&is_subgroup.equals("1")){
                        customer_edit = true;
                    } else {
                        customer_edit = false;
                    }
                }
            }

            // Dependent data is reloaded only when the contact really changed. setCompanyID gets
            // the current companyid with the new contact.
            if (contatcsid == null || !contatcsid.equals(contatcsid1)) {
                contatcsid = contatcsid1;
                for (Text_custom textCustom : wenbenmap.values()) {
                    textCustom.setCompanyID(companyid, mm, list, contatcsid1);
                }
                setZichan();
                contactsname = data.getStringExtra("contatcsname");
                contatcsname.setText(contactsname);
                getComppromoren(contatcsid, "ccUserId");
                getComStatementofassets();
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.ZIDUANZHIGAIBIANTONGHIZ);
                noticenworkorder.setAdvancedname("custUserId");
                EventBus.getDefault().post(noticenworkorder);
            }
        } else if (requestCode == 40 && resultCode == RESULT_OK) {
            String companyid1 = data.getStringExtra("companyid");
            String is_tag = data.getStringExtra("is_tag");
            String is_group = data.getStringExtra("is_group");
            String is_service = data.getStringExtra("is_service");
            String is_subgroup = data.getStringExtra("is_subgroup");
            customer_edit = true;
            if (!Role_authority.getInstance().role.equals("1") && !Role_authority.getInstance().editWholeInfo.equals("1")) {
                if (Role_authority.getInstance().editAperson.equals("1") && is_service.equals("1")) {
                    customer_edit = true;
                }else if(Role_authority.getInstance().editGroup.equals("1") &&is_group.equals("1")){
                    customer_edit = true;
                } else if (Role_authority.getInstance().batchTag.equals("1") && is_tag.equals("1")) {
                    customer_edit = true;
                } else if(Role_authority.getInstance().subordinate_group.equals("1") &&is_subgroup.equals("1")){
                    customer_edit = true;
                } else {
                    customer_edit = false;
                }
            }
            // A new company resets the contact. Setting contatcsid to "" instead of null means any
            // non-empty pick through request 30 counts as a change.
            if (companyid == null || !companyid.equals(companyid1)) {
                companyid = companyid1;
                for (Text_custom textCustom : wenbenmap.values()) {
                    textCustom.setCompanyID(companyid1, mm, list, contatcsid);
                }
                setZichan();
                companyname = data.getStringExtra("companyname");
                corporatename.setText(companyname);
                getconlist();
                getComppromoren(companyid, "company");
                getComStatementofassets();
                contactermap.clear();
                contatcsname.setText("");
                contatcsid = "";
                h.sendEmptyMessage(12);
            }
        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String path = Utils.getFilePathForN(MyApplication.getContext(), uri);
            // A Uri that gives no file path ends with a toast and nothing is uploaded.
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
            } else if (Utils.isfile(path)) {
                workImagLog.pushfile(path);
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.buzhichiwenjian));
            }
        } else if (requestCode == 20 && resultCode == RESULT_OK) {
            List<Bean> bean;
            List<String> chaosong1 = new ArrayList<>();
            List<String> others = new ArrayList<>();
            List<String> chaosong2 = new ArrayList<>();
            List<String> others2 = new ArrayList<>();
            Bundle bundle = data.getExtras();
            bean = (List<Bean>) bundle.get("beens");
            if (bean == null) {
                return;
            }

            // The previous selection (beens) is compared with the new one before beens is
            // replaced. Ids with cont "1" are reported as ccGroupIdList changes, all others as
            // ccUserIdList changes.
            for (int i = 0; i < beens.size(); i++) {
                if (beens.get(i).cont.equals("1")) {
                    chaosong1.add(beens.get(i).id);
                } else {
                    others.add(beens.get(i).id);
                }
            }
            for (int i = 0; i < bean.size(); i++) {
                if (bean.get(i).cont.equals("1")) {
                    chaosong2.add(bean.get(i).id);
                } else {
                    others2.add(bean.get(i).id);
                }
            }
            boolean chaosongkong = Utils.isListEqual(chaosong1, chaosong2);
            boolean kong = Utils.isListEqual(others, others2);
            beens = bean;
            if (!chaosongkong) {
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.ZIDUANZHIGAIBIANTONGHIZ);
                noticenworkorder.setAdvancedname("ccGroupIdList");
                EventBus.getDefault().post(noticenworkorder);
            }
            if (!kong) {
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.ZIDUANZHIGAIBIANTONGHIZ);
                noticenworkorder.setAdvancedname("ccUserIdList");
                EventBus.getDefault().post(noticenworkorder);
            }
            if (beens.size() == 0) {
                chaosong.setText("");
            } else {
                // Names are joined with " 、" and nothing trails the last one: A, B, C gives "A 、B
                // 、C".
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < beens.size(); i++) {
                    if (i < beens.size() - 1) {
                        stringBuffer.append(beens.get(i).name);
                        stringBuffer.append(" 、");
                    } else {
                        stringBuffer.append(beens.get(i).name);
                    }
                }
                chaosong.setText(stringBuffer.toString());
            }

        } else if (requestCode == 6) {
            tintDialog(MyApplication.getContext().getString(R.string.shangchuantupian) + (m_count) + "/" + Bimp.tempSelectBitmaps.size(), null, null, true);
        } else if (requestCode == REQUEST_LIST_CODE && resultCode == RESULT_OK && data != null) {
            // pathList is cleared on the main thread and filled on a worker thread. Nothing should
            // read it until message 9 arrives.
            pathList.clear();
            final List<MediaFile> pathLists = (List<MediaFile>) data.getSerializableExtra("ImageBeans");
            final boolean isOrig = data.getBooleanExtra("original", false);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < pathLists.size(); i++) {
                        // Paths for which Utils.imgLocation is true are passed through as they
                        // are. The same test sends a picked file to pushVideo at request 8.
                        if (Utils.imgLocation(pathLists.get(i).getPath())) {
                            pathList.add(pathLists.get(i).getPath());
                        } else {
                            String savePicName = System.currentTimeMillis() +
                                    ".jpg";
                            Bitmap bitmap = null;
                            // The "original" choice decodes at full size. Otherwise the image is
                            // scaled within 1200 by 1200.
                            if (isOrig) {
                                bitmap = BitmapFactory.decodeFile(pathLists.get(i).getPath());
                            } else {
                                bitmap = com.yuyh.library.imgsel.ui.ImageUtil.ratio(pathLists.get(i).getPath(), 1200f, 1200f);
                            }

                            // An image that does not decode is skipped, so pathList can end up
                            // shorter than the selection.
                            if (bitmap != null) {
                                Bitmap bitmap1 = com.yuyh.library.imgsel.ui.ImageUtilpint.drawTextToRightBottom(activity, bitmap, MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
                                File f = new File(SDPATH);
                                // mkdir creates only the last directory level of SDPATH.
                                if (!f.exists()) {
                                    f.mkdir();
                                }
                                FileOutputStream out = null;
                                try {
                                    out = new FileOutputStream(new File(SDPATH, savePicName));
                                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 95, out);
                                    out.flush();
                                    out.close();
                                    pathList.add(SDPATH + "/" + savePicName);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The watermarked bitmap is freed once written. Only its file path
                                // is kept.
                                bitmap1.recycle();
                            }
                        }
                    }
                    h.sendEmptyMessage(9);
                }
            }).start();
            // The compression dialog shows while the worker thread runs.
            tintDialog(MyApplication.getContext().getString(R.string.yasuotupian), null, null, false);
        } else if (requestCode == 402 && resultCode == RESULT_OK && data != null) {
            // Same flow as request 0 for the attachment field FuJianColumnName, ending with
            // message 100. The watermark is applied only when the field's flag is set. The field
            // must have an entry in enclocurewatermark, because a missing Boolean throws when
            // unboxed.
            pathList.clear();
            final List<MediaFile> pathLists = (List<MediaFile>) data.getSerializableExtra("ImageBeans");
            final boolean isOrig = data.getBooleanExtra("original", false);
            // This dialog opens before the thread starts, unlike request 0.
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.yasuotupian), null, null, false, null);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < pathLists.size(); i++) {
                        if (Utils.imgLocation(pathLists.get(i).getPath())) {
                            pathList.add(pathLists.get(i).getPath());
                        } else {
                            String savePicName = System.currentTimeMillis() +
                                    ".jpg";
                            Bitmap bitmap = null;
                            if (isOrig) {
                                bitmap = BitmapFactory.decodeFile(pathLists.get(i).getPath());
                            } else {
                                bitmap = com.yuyh.library.imgsel.ui.ImageUtil.ratio(pathLists.get(i).getPath(), 1200f, 1200f);
                            }
                            if (bitmap != null) {
                                Boolean aBoolean = enclocurewatermark.get(FuJianColumnName);
                                if (aBoolean) {
                                    bitmap = com.yuyh.library.imgsel.ui.ImageUtilpint.drawTextToRightBottom(activity, bitmap, MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
                                }
                                File f = new File(SDPATH);
                                if (!f.exists()) {
                                    f.mkdir();
                                }
                                FileOutputStream out = null;
                                try {
                                    out = new FileOutputStream(new File(SDPATH, savePicName));
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                                    out.flush();
                                    out.close();
                                    pathList.add(SDPATH + "/" + savePicName);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                bitmap.recycle();
                            }
                        }
                    }
                    h.sendEmptyMessage(100);
                }
            }).start();
        } else if (resultCode == 11 && requestCode == 403) {
            String path = data.getStringExtra("imagePath");
            Bitmap bitmap = BitmapFactory.decodeFile(path);


            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr = sdf.format(new Date(System.currentTimeMillis()));

            if (enclocurewatermark.get(FuJianColumnName)) {
                Bitmap bitmap1 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, "创建人:" + LoginMessage.getInstance().real_name, 15, Color.WHITE, 5, 35);//增加创建人
                Bitmap bitmap2 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap1, dateStr, 15, Color.WHITE, 5, 25);//水印 时间
                Bitmap bitmap3 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap2, MyApplication.ADDRESS, 15, Color.WHITE, 5, 15);//地理位置
                bitmap = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap3, MyApplication.LogandLat, 15, Color.WHITE, 5, 5);//经纬度
            }
            String[] ss = path.split("/");
            String name = ss[ss.length - 1];
            String copathath = ImageUtil.saveBitmap2file(bitmap, name, 90);
            final File file = new File(copathath);
            String fileSize = FileUtil.FormetFileSize(file.length());

            System.out.println("fileSize:" + fileSize);
            ImageItem takePhoto = new ImageItem();
            takePhoto.setBitmap(bitmap);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong), file, name, false, null);
        } else if (resultCode == 12 && requestCode == 403) {
            String path = data.getStringExtra("videoPath");
            String[] ss = path.split("/");
            String name = ss[ss.length - 1];
            File file = new File(path);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.shipinshangchuanzhong), file, name, false, null);
        } else if (resultCode == 11) {
            String path = data.getStringExtra("imagePath");
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr = sdf.format(new Date(System.currentTimeMillis()));

            Bitmap bitmap1 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, dateStr, 15, Color.WHITE, 5, 25);//水印 时间
            Bitmap bitmap2 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap1, MyApplication.ADDRESS, 15, Color.WHITE, 5, 15);//地理位置
            Bitmap bitmap3 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap2, MyApplication.LogandLat, 15, Color.WHITE, 5, 5);//经纬度
            String[] ss = path.split("/");
            String name = ss[ss.length - 1];
            String copathath = ImageUtil.saveBitmap2file(bitmap3, name, 90);
            MediaScannerConnection.scanFile(CreateWorkorder.this, new String[]{copathath}, null, null);
            bitmap3.recycle();
            File file = new File(copathath);
            String fileSize = FileUtil.FormetFileSize(file.length());

            System.out.println("fileSize:" + fileSize);
            tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong), file, name, false);
        } else if (resultCode == 12) {
            String path = data.getStringExtra("videoPath");
            String[] ss = path.split("/");
            String name = ss[ss.length - 1];
            File file = new File(path);
            tintDialog(MyApplication.getContext().getString(R.string.shipinshangchuanzhong), file, name, false);
        } else if (requestCode == 60 && resultCode == RESULT_OK) {
            // "tetuen" false clears the location and flags it in locationmap. locationname must be
            // a registered location field.
            boolean lub = data.getBooleanExtra("tetuen", false);
            if (lub) {
                String locationname = data.getStringExtra("locationname");
                LocationMap text = locationMapMap.get(locationname);
                text.setText(data.getStringExtra("LatLng"));
                text.setName(data.getStringExtra("name"));

                mm.put(locationname, data.getStringExtra("LatLng"));
                System.out.println(data.getStringExtra("LatLng"));
            } else {
                String locationname = data.getStringExtra("locationname");
                LocationMap text = locationMapMap.get(locationname);
                text.setText("");
                mm.put(locationname, "");
                locationmap.put(locationname, true);
            }
        } else if (requestCode == 61 && resultCode == RESULT_OK) {
            boolean lub = data.getBooleanExtra("tetuen", false);
            if (lub) {
                String locationname = data.getStringExtra("locationname");
                LocationMap text = companylocationMapMap.get(locationname);
                text.setText(data.getStringExtra("LatLng"));
                text.setName(data.getStringExtra("name"));

                // Company fields are written to both companymap and companymaps.
                companymap.put(locationname, data.getStringExtra("LatLng"));
                companymaps.put(locationname, data.getStringExtra("LatLng"));
            } else {
                String locationname = data.getStringExtra("locationname");
                LocationMap text = companylocationMapMap.get(locationname);
                text.setText("");
                companymap.put(locationname, "");
                companymaps.put(locationname, "");
            }
        } else if (requestCode == 70 && resultCode == RESULT_OK) {
            ArrayList<String> value = data.getStringArrayListExtra("value");
            String string = data.getStringExtra("string");
            String name = data.getStringExtra("advancedname");
            String lai = data.getStringExtra("laiyuan");
            // "laiyuan" routes the value to company, contact or work order fields. Only work order
            // fields can start a macro refresh.
            if (lai.equals("company")) {         //公司资料
                companymap.put(name, value);
                companymaps.put(name, value);
                AdvancedCheckbox advancedCheckbox1 = companyCheckboxMap.get(name);
                advancedCheckbox1.setTextname(string, value);
            } else if (lai.equals("contac")) {         //联系人
                contactermap.put(name, value);
                contactermaps.put(name, value);
                AdvancedCheckbox advancedCheckbox1 = contacCheckboxMap.get(name);
                advancedCheckbox1.setTextname(string, value);
            } else {
                boolean unchanged = false;
                // With no prior value, unchanged stays false, so the first pick triggers the
                // refresh. A prior value is cast to List<String>.
                if (!valueOf(mm.get(name)).equals("")) {
                    unchanged = Utils.isListEqual(value, (List<String>) mm.get(name));
                }
                if (ischangeMacro) {
                    if (!unchanged) {
                        // This refresh request is built before mm receives the new value.
                        requserValue.get(name, getpost());
                    }
                }


                mm.put(name, value);
                AdvancedCheckbox advancedCheckbox1 = advancedCheckboxMap.get(name);
                advancedCheckbox1.setTextname(string, value);

            }
        } else if (requestCode == 80 && resultCode == RESULT_OK) {
            String id = data.getStringExtra("id");
            String name1 = data.getStringExtra("name");
            String name = data.getStringExtra("Unique");
            String lai = data.getStringExtra("laiyuan");
            String advancedCheckbox = "";
            String oldValue = valueOf(mm.get(name));
            // A previous value of "0" counts as none, so any pick then differs and triggers the
            // refresh.
            if (oldValue != null && !oldValue.equals("0")) {
                advancedCheckbox = oldValue;
            }
            if (lai.equals("company")) {         //公司资料
                companymap.put(name, id);
                companymaps.put(name, id);
                Work_xiala work_xiala = companyxialaliebiao.get(name);
                work_xiala.setText(name1);
            } else if (lai.equals("contac")) {         //联系人
                contactermap.put(name, id);
                contactermaps.put(name, id);
                Work_xiala work_xiala = contacxialaliebiao.get(name);
                work_xiala.setText(name1);
            } else {
                // Unlike request 70, mm is updated before the refresh request is built.
                mm.put(name, id);

                Work_xiala work_xiala = xialaliebiao.get(name);
                work_xiala.setText(name1);

                if (ischangeMacro) {
                    if (!advancedCheckbox.equals(id)) {
                        requserValue.get(name, getpost());
                    }
                }


            }
        } else if (requestCode == 90 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            SpareForm spareForm = spareFormMap.get(name);
        } else if (requestCode == 110 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            SpareForm spareForm = spareFormMap.get(name);
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");

        } else if (requestCode == 140 && resultCode == RESULT_OK) {
            String filePath = data.getStringExtra("savedFile");
            String Bpath = data.getStringExtra("imageurl");
            String qianmingname = data.getStringExtra("qianmingname");

            // mm keeps the "imageurl" value, while the layout shows the local "savedFile".
            mm.put(qianmingname, Bpath);

            Autograph_layout autograph_layout = qianminglibao.get(qianmingname);
            autograph_layout.setUrl(filePath);
        } else if (requestCode == 150 && resultCode == RESULT_OK) {
            SerializableList info = (SerializableList) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            String textname = data.getStringExtra("string");
            String lai = data.getStringExtra("laiyuan");
            if (lai.equals("contac")) {
                Cascade cascadeNew = contaccascadeMap.get(name);
                cascadeNew.setTextView(textname);
                String s = JsonUtil.objectToString(info.getMap());
                cascadeNew.setString(s);
                contactermap.put(name, info.getMap());
                contactermaps.put(name, info.getMap());
            } else if (lai.equals("company")) {   //公司资料

                Cascade cascadeNew = companycascadeMap.get(name);
                cascadeNew.setTextView(textname);
                String s = JsonUtil.objectToString(info.getMap());
                cascadeNew.setString(s);
                companymap.put(name, info.getMap());
                companymaps.put(name, info.getMap());

            } else {
                CascadeNew cascadeNew = cascadeMap.get(name);
                cascadeNew.setTextView(textname);
                String s = JsonUtil.objectToString(info.getMap());
                cascadeNew.setString(s);
                if (ischangeMacro) {
                    List<String> stringList = new ArrayList<>();
                    String json = "";
                    // The stored value may be a JSON string or a list, so both are turned into
                    // JSON text. Backslashes are removed before parsing. If parsing fails, the old
                    // list stays empty and the refresh fires.
                    if (mm.get(name) instanceof String) {
                        json = valueOf(mm.get(name));
                    } else {
                        json = JsonUtil.objectToString(mm.get(name));
                    }
                    json = json.replace("\\", "");
                    if (json != null && !json.equals("")) {
                        try {
                            JSONArray jsonArray = new JSONArray(json);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                String s1 = jsonObject.get("gid").toString();
                                stringList.add(s1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    List<String> stringList1 = new ArrayList<>();
                    for (CsacadeReturn c : info.getMap()) {
                        stringList1.add(c.gid);
                    }

                    boolean b = Utils.isListEqual(stringList1, stringList);
                    // The new value is stored before getpost() is called for the refresh.
                    mm.put(name, info.getMap());
                    if (!b) {
                        requserValue.get(name, getpost());
                    }
                }else {
                    mm.put(name, info.getMap());
                }
            }
        } else if (requestCode == 160 && resultCode == RESULT_OK) {
            String oldid = id;
            id = data.getStringExtra("id");
            String new1 = data.getStringExtra("name");
            // Id "0" means no template, so the hint is shown instead of a name.
            if (id.equals("0")) {
                worktemname.setText("");
                worktemname.setHint("请选择");
            } else {
                worktemname.setText(new1);
            }
            progressBar.setVisibility(View.VISIBLE);
            company.clear();
            companyon.clear();
            contacter.clear();
            contacteron.clear();
            // companyPost is kept so that a later customer template pick (request 170) reuses it.
            companyPost = getTicketPost();
            getCustomTemp(companyPost);
            getworkfile(getTicketPost(), false);
            getworkhong(id);
            if (!oldid.equals(id)) {
                // The template macro refresh is sent only when the template id changed.
                requserValue.get("ticketTemplateId", getpost());
            }
        } else if (requestCode == 170 && resultCode == RESULT_OK) {
            customerId = data.getStringExtra("id");
            String customname = data.getStringExtra("name");

            customtempname.setText(customname);
            getCustomTemp(companyPost);


        } else if (requestCode == 180 && resultCode == RESULT_OK) {
            List<Map<String, Object>> info = (List<Map<String, Object>>) data.getSerializableExtra("list");
            String name = data.getStringExtra("name");
            normalFormNewHashMap.get(name).setlist(info);
            mm.put(name, info);
        } else if (requestCode == 190 && resultCode == RESULT_OK) {
            List<Map<String, Object>> info = (List<Map<String, Object>>) data.getSerializableExtra("list");
            String name = data.getStringExtra("name");
            commFormmap.get(name).setlist(info);
            mm.put(name, info);
        } else if (requestCode == 200 && data != null) {
            List<WorkFIle> info = (List<WorkFIle>) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            if (info.size() > 0) {
                // "filePaths" is stored as a list of filename/fileurl pairs with the host prefix
                // stripped. Other attachment fields are stored as {total, files}. An empty
                // selection stores "".
                if (name.equals("filePaths")) {
                    List<Map<String, Object>> fulujson = new ArrayList<>();
                    for (int i = 0; i < info.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("filename", info.get(i).name);
                        map.put("fileurl", info.get(i).uri.replace("https://oss.files.example/", ""));
                        fulujson.add(map);
                    }
                    mm.put(name, fulujson);
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("total", info.size());
                    map.put("files", info);
                    mm.put(name, map);
                }
            } else {
                mm.put(name, "");
            }
            enclosureLayoutHashMap.get(name).setformlayout(JsonUtil.objectToString(info));
            enclosureLayoutHashMap.get(name).refRecycle(info);
        } else if (requestCode == 210 && resultCode == RESULT_OK) {
            Map<String, Object> info = (Map<String, Object>) data.getSerializableExtra("map");
            // Replaces the row at position, which defaults to 0 when the extra is missing. Request
            // 220 appends a row instead.
            int position = data.getIntExtra("position", 0);
            String name = data.getStringExtra("columnName");
            List<Map<String, Object>> list = normalFormNewHashMap.get(name).modify(info, position);
            mm.put(name, list);

        } else if (requestCode == 220 && resultCode == RESULT_OK) {
            Map<String, Object> info = (Map<String, Object>) data.getSerializableExtra("map");
            String name = data.getStringExtra("columnName");
            List<Map<String, Object>> list = normalFormNewHashMap.get(name).add(info);
            mm.put(name, list);
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            // Applies a map of column values at once. "uId" is handled before "cId" because the
            // company step clears the contact, so a map holding both ends with the new contact. No
            // permission check runs here.
            Map<String, Object> map = (Map<String, Object>) data.getSerializableExtra("columnName");

            if (map.containsKey("uId")) {
                String id = Utils.valueOf1(map.get("uId"));
                String name = Utils.valueOf1(map.get("uIdname"));
                {
                    corporatename.setText(name);
                    getComppromoren(id, "company");
                    getComStatementofassets();
                    companyid = id;
                    for (Text_custom textCustom : wenbenmap.values()) {
                        textCustom.setCompanyID(companyid, mm, list, contatcsid);
                    }
                    setZichan();
                    companyname = name;
                    contactermap.clear();
                    contatcsname.setText("");
                    contatcsid = "";
                    h.sendEmptyMessage(12);
                }
            }
            if (map.containsKey("cId")) {
                String name = Utils.valueOf1(map.get("cIdname"));
                String id = Utils.valueOf1(map.get("cId"));
                {
                    contactsname = name;
                    contatcsname.setText(contactsname);
                    getComppromoren(id, "ccUserId");
                    getComStatementofassets();
                    contatcsid = id;
                    for (Text_custom textCustom : wenbenmap.values()) {
                        textCustom.setCompanyID(companyid, mm, list, contatcsid);
                    }
                    setZichan();
                }
            }
            // Every entry, uId and cId included, is also copied into mm. Widget keys are cast to
            // String, so their values must be strings.
            for (Map.Entry<String, Object> entry : map.entrySet()) {

                Text_custom com = wenbenmap.get(entry.getKey());
                if (com != null) {
                    com.setText((String) entry.getValue());
                }
                DateSelected date = dates1.get(entry.getKey());
                if (date != null) {
                    date.setText((String) entry.getValue());
                }
                DateSelected date1 = dates.get(entry.getKey());
                if (date1 != null) {
                    date1.setText((String) entry.getValue());
                }
                LocationMap locationMap = locationMapMap.get(entry.getKey());
                if (locationMap != null) {
                    locationMap.setText((String) entry.getValue());
                }
                Text_custom com1 = Calculations.get(entry.getKey());
                if (com1 != null) {
                    com1.setText((String) entry.getValue());
                }
                mm.put(entry.getKey(), entry.getValue());
            }

        } else if (requestCode == REQUEST_CODE_SCAN_ONE && data != null) {
            HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
            if (obj != null) {
                String result = obj.originalValue;

                // MainActivity.Tcctype picks the form that receives the scan: 1 for work order
                // fields, 2 for company fields, 3 for contact fields. "worktitle" and
                // "workmiaoshu" map to the title and description boxes.
                if (MainActivity.Tcctype == 1) {
                    if (MainActivity.field_name.equals("worktitle")) {
                        biaoti.setText(result);
                    } else if (MainActivity.field_name.equals("workmiaoshu")) {
                        miaoshu.setText(result);
                    } else{
                        Text_custom customs = wenbenmap.get(MainActivity.field_name);
                        if (customs != null){
                            customs.setEditText(result);
                        }
                        Phone_Call phone_call = phone_callHashMap.get(MainActivity.field_name);
                        if (phone_call != null){
                            phone_call.setEdit(result);
                        }
                        Expression expression = tipsmap.get(MainActivity.field_name);
                        if (expression != null){
                            expression.setEdit(result);
                        }
                    }

                } else if (MainActivity.Tcctype == 2) {
                    Text_custom customs = comwenbenmap.get(MainActivity.field_name);
                    if (customs != null){
                        customs.setEditText(result);
                    }
                    GeograPost geograPost = geograPostMap.get(MainActivity.field_name);
                    if (geograPost != null){
                        geograPost.setText(result);
                    }
                } else if (MainActivity.Tcctype == 3) {
                    Text_custom customs = conwenbenmap.get(MainActivity.field_name);
                    if (customs != null){
                        customs.setEditText(result);
                    }
                    Phone_Call phone_call = phone_callHashMap.get(MainActivity.field_name);
                    if (phone_call != null){
                        phone_call.setEdit(result);
                    }
                }

            }

        }
    }

    /**
     * Pushes the current companyid, contatcsid, mm and list into every SpareForm, so each one
     * works from the same values.
     */
    private void setZichan() {
        for (String userKey : spareFormMap.keySet()) {
            SpareForm spareForm = spareFormMap.get(userKey);
            spareForm.setshuju(companyid, contatcsid, mm, list);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 6) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Opens the picker for up to 100 images and videos and returns with request code
                // 0.
                ImagePicker.getInstance()
                        .setTitle(MyApplication.getContext().getString(R.string.xiangceyushipin))   //设置标题
                        .showImage(true)         //设置是否展示图片
                        .showVideo(true)         //设置是否展示视频
                        .setMaxCount(100)         //设置最大选择数目
                        .setImageLoader(new GlideLoader())  //设置自定义图片加载器
                        .start(activity, REQUEST_LIST_CODE);
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.permissions));
            }
        } else if (requestCode == 100) {
            if (grantResults.length >= 1) {
                int cameraResult = grantResults[0];
                int writeResult = grantResults[1];
                int readResult = grantResults[2];
                boolean cameraRet = cameraResult == PackageManager.PERMISSION_GRANTED;
                boolean writeRet = writeResult == PackageManager.PERMISSION_GRANTED;
                boolean readRet = readResult == PackageManager.PERMISSION_GRANTED;
                //如果拒绝权限
                if (!cameraRet || !writeRet || !readRet) {
                    Toast.makeText(this, MyApplication.getContext().getString(R.string.notifyMsg), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(CreateWorkorder.this, CameraActivity.class);
                    // The capture paths are passed as relative folder names. CameraActivity
                    // returns under request code 100.
                    intent.putExtra("cameraVideoPath", "bangya/work/video");
                    intent.putExtra("cameraImagePath", "bangya/work/image");
                    startActivityForResult(intent, 100);
                }
            }
        } else if (requestCode == CAMERA_REQ_CODE) {
            ScanUtil.startScan(this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.ALL_SCAN_TYPE).create());
        }

        // The superclass sees every permission result after the branches above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //上传数据到oss
    private void sendFileHereToOss(File datas, final String name, final boolean is) {
        final String path = datas.getPath();
        oss = OssManager.getInstance(this).getOss();
        // The object key is companyid + "/" + name. The same string is stored as fileurl below, so
        // the key and the record stay in step. A repeated name under one company writes to the
        // same key.
        put = new PutObjectRequest("bangwo8", LoginMessage.getInstance().companyid + "/" + name, path);
        ObjectMetadata meta = new ObjectMetadata();
        //设置上传内容类型
        meta.setContentType("application/octet-stream");
        //设置response中返回的文件名
        meta.setHeader("Content-Disposition", "attachment;filename=" + name);
        //将内容类型加入到PutObjectRequest中
        put.setMetadata(meta);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // 视频上传时发送进度百分比
                if (name.contains(".mp4")) {
                    // Only names containing ".mp4" report progress. The 100L keeps the product in
                    // long arithmetic. For example, 5,242,880 of 10,485,760 bytes gives 50.
                    int percent = (int) (currentSize * 100L / totalSize);
                    Message message = new Message();
                    message.what = 8;
                    Bundle bundle = new Bundle();
                    bundle.putInt("baifen", percent);
                    message.setData(bundle);
                    h.sendMessage(message);
                }
            }
        });
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // m_count starts at 1 and grows by one on every finished upload, success or
                // failure, so m_count - 1 is the number of uploads done. With 3 paths, the third
                // callback makes it 4, and 4 - 1 == 3 marks the batch as complete.
                m_count++;
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                if (is) {
                    Workorder_Fileinfo fileinfo = new Workorder_Fileinfo();
                    fileinfo.name = name;
                    fileinfo.path = path;
                    names.add(fileinfo);

                    Map map = new HashMap<>();
                    map.put("filename", name);
                    map.put("fileurl", LoginMessage.getInstance().companyid + "/" + name);
                    lists.add(map);

                    // Only the batch path (is true) checks for completion here. The single-file
                    // path sends message 2 after every success instead.
                    if (m_count - 1 == pathList.size()) {
                        h.sendEmptyMessage(5);//当数据均上传完毕后
                    } else {
                        // The finished count equals the index of the next entry in pathList, so
                        // this hands on the first path not yet sent.
                        updataImage(m_count - 1);
                        h.sendEmptyMessage(1);
                    }
                } else {
                    Workorder_Fileinfo fileinfo = new Workorder_Fileinfo();
                    fileinfo.name = name;
                    fileinfo.path = path;
                    names.add(fileinfo);
                    h.sendEmptyMessage(2);
                    Map map = new HashMap<>();
                    map.put("filename", name);
                    map.put("fileurl", LoginMessage.getInstance().companyid + "/" + name);
                    lists.add(map);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                m_count++;
                // When the last upload of a batch fails, this sends 7 and stops, whatever the kind
                // of error and whatever is holds.
                if (m_count - 1 == pathList.size()) {
                    h.sendEmptyMessage(7);
                    return;
                }
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    if (clientExcepion.isCanceledException()) {
                    } else {
                        if (!is) {
                            h.sendEmptyMessage(7);
                        } else {
                            h.sendEmptyMessage(6);
                        }
                    }
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    if (!is) {
                        h.sendEmptyMessage(7);
                    } else {
                        // On a service error in batch mode, message 6 sends the next path, so one
                        // rejected file does not stop the rest.
                        h.sendEmptyMessage(6);
                    }
                }
            }
        });
    }

    private void showLeftPopWindow(View view) {
        RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.honggengduo, null);

        int width = DImenUtil.dip2px(this, 170f);
        final PopupWindow loginStatePopWindow = new PopupWindow(inflate, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        loginStatePopWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        loginStatePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity when the popup closes, in whatever way it closes.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loginStatePopWindow.setElevation(10);//阴影
        }
        loginStatePopWindow.setOutsideTouchable(true);// 点击外面可关闭
        // Focusable together with outside-touchable lets a tap outside or the back key dismiss the
        // popup.
        loginStatePopWindow.setFocusable(true);
        // The popup lists workhong from startIndex onward, and a tapped row is mapped back by
        // adding its position. If wh has 3 items, startIndex is 2 and row 0 is workhong.get(2). An
        // empty wh starts at 0.
        final int startIndex = wh.size() > 0 ? wh.size() - 1 : 0;
        ListView listView = inflate.findViewById(R.id.listview);
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // A macro runs only when isRead is set and checks is still true. checks is cleared
                // on the first pick, so later taps only close the popup while it stays false.
                if (isRead && checks) {
                    int position = startIndex + arg2;
                    checks = false;
                    // macroRunIsNew equal to "1" selects yongHuchufa. Any other value uses
                    // newworkorder.
                    if (LoginMessage.getInstance().macroRunIsNew.equals("1")) {
                        yongHuchufa(workhong.get(position).macor_id);
                    } else {
                        newworkorder(workhong.get(position).macor_id);
                    }
                }
                loginStatePopWindow.dismiss();
            }
        });
        List<WorkOrder_macor> macors = workhong.subList(startIndex, workhong.size());
        HongGenduoAdapter fileAdapter = new HongGenduoAdapter(CreateWorkorder.this, macors);
        listView.setAdapter(fileAdapter);
        loginStatePopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, Utils.dipToPixel(MyApplication.getContext(), 13), Utils.dipToPixel(MyApplication.getContext(), 53));
    }

    private void initTimePicker() {
        // Date-only picker. Its results are written through getTime as yyyy-MM-dd.
        timeselector = new Timeselector(activity);
        timeselector.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(Date date) {
                // laiyuan picks which set of fields receives the date: "company", "contac", or the
                // work order's own fields. timetags names the field. Only the entry whose key
                // equals timetags changes.
                if (laiyuan.equals("company")) {
                    for (String key : companydates.keySet()) {
                        if (timetags.equals(key)) {
                            DateSelected dateSelected = companydates.get(key);
                            dateSelected.setText(getTime(date));
                            // Both company maps get the same value, so they agree on every date
                            // picked here.
                            companymap.put(key, getTime(date));
                            companymaps.put(key, getTime(date));
                        }
                    }
                } else if (laiyuan.equals("contac")) {
                    for (String key : contacdates.keySet()) {
                        if (timetags.equals(key)) {
                            DateSelected dateSelected = contacdates.get(key);
                            dateSelected.setText(getTime(date));
                            contactermap.put(key, getTime(date));
                            contactermaps.put(key, getTime(date));
                        }
                    }
                } else {
                    for (String key : dates.keySet()) {
                        if (timetags.equals(key)) {
                            // The old value has to be read before mm.put below. A lookup runs only
                            // when the date differs from what mm held. A missing value counts as
                            // "", so a first pick always triggers it.
                            if (ischangeMacro) {
                                String values = valueOf(mm.get(key));
                                if (values == null) {
                                    values = "";
                                }
                                if (!values.equals(getTime(date))) {
                                    requserValue.get(key, getpost());
                                }
                            }
                            DateSelected dateSelected = dates.get(key);
                            dateSelected.setText(getTime(date));
                            mm.put(key, getTime(date));
                        }
                    }
                }
            }
        });
    }

    private void initTimePicker1() {
        // Picker built with false. Its results are formatted through getTime1 with hours, minutes
        // and seconds.
        timeselector1 = new Timeselector(activity, false);
        timeselector1.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(Date date) {
                if (laiyuan.equals("company")) {
                    for (String key : companydates1.keySet()) {
                        if (timetags.equals(key)) {
                            DateSelected dateSelected = companydates1.get(key);
                            dateSelected.setText(getTime1(date));
                            companymap.put(key, getTime1(date));
                            companymaps.put(key, getTime1(date));
                        }
                    }
                } else if (laiyuan.equals("contac")) {
                    for (String key : contacdates1.keySet()) {
                        if (timetags.equals(key)) {
                            DateSelected dateSelected = contacdates1.get(key);
                            dateSelected.setText(getTime1(date));
                            contactermap.put(key, getTime1(date));
                            contactermaps.put(key, getTime1(date));
                        }
                    }
                } else {
                    for (String key : dates1.keySet()) {
                        if (timetags.equals(key)) {
                            // Same rule as the date-only picker: compare with the old value first,
                            // and look up only on a change.
                            if (ischangeMacro) {
                                String values = valueOf(mm.get(key));
                                if (values == null) {
                                    values = "";
                                }
                                if (!values.equals(getTime1(date))) {
                                    requserValue.get(key, getpost());
                                }
                            }
                            DateSelected dateSelected = dates1.get(key);
                            dateSelected.setText(getTime1(date));
                            mm.put(key, getTime1(date));
                        }
                    }
                }
            }
        });
    }

    //只有日期
    private String getTime(Date date) {
        // A new SimpleDateFormat on each call, because one instance must not be shared between
        // threads. The default locale and time zone apply.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    //全部时间
    private String getTime1(Date date) {
        // Full date and time, with hours on the 24-hour clock (HH).
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    //获取具体工单宏
    public void getworkhong(final String temp) {
        // The request runs off the main thread. Results reach the UI only through messages 22 and
        // 23.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getPass runs before the URL is built, on the same thread.
                RequsetManagerApp.getInstance().getPass();

                String url = null;
                // workflowId is appended only when flow_id is set. Otherwise the query ends at
                // support_id.
                if (flow_id != null) {
                    url = APIddress.GONGDAN + APIddress.WORKORDERHONG +
                            "user_name=" + LoginMessage.getInstance().username + "&" +
                            "pass_phrase=" + APIddress.PASSPHRASEMA + "&" +
                            "vendor_id=" + LoginMessage.getInstance().companyid + "&" +
                            "ticket_template_id=" + temp + "&support_id=" + LoginMessage.getInstance().uid + "&workflowId=" + flow_id;
                } else {
                    url = APIddress.GONGDAN + APIddress.WORKORDERHONG +
                            "user_name=" + LoginMessage.getInstance().username + "&" +
                            "pass_phrase=" + APIddress.PASSPHRASEMA + "&" +
                            "vendor_id=" + LoginMessage.getInstance().companyid + "&" +
                            "ticket_template_id=" + temp + "&support_id=" + LoginMessage.getInstance().uid;
                }

                String get = RequsetManagerApp.getInstance().get(url);
                // Logs only the base address, not the query that carries user_name and
                // pass_phrase.
                System.out.println("获取工单宏=" + APIddress.GONGDAN + APIddress.WORKORDERHONG);

                // The macros are gathered in a list of their own that message 22 puts into
                // workhong on the main thread. A non-zero code or a parse error therefore
                // leaves it empty while still sending 22.
                final List<WorkOrder_macor> list = new ArrayList<>();
                // Null, empty and "100" replies all send 23 and skip parsing.
                if (get != null && !get.equals("") && !get.equals("100")) {
                    try {
                        JSONObject jsonObject = new JSONObject(get);
                        // Going through String.valueOf lets code arrive either as a JSON number or
                        // as a numeric string.
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            JSONArray array = new JSONArray(jsonObject.get("data").toString());
                            for (int i = 0; i < array.length(); i++) {
                                WorkOrder_macor ticketed = JsonUtil.parser(array.get(i).toString(), WorkOrder_macor.class);
                                list.add(ticketed);
                            }
                            h.sendMessage(h.obtainMessage(22, list));
                        } else {
                            h.sendMessage(h.obtainMessage(22, list));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        h.sendMessage(h.obtainMessage(22, list));
                    }
                } else
                    h.sendEmptyMessage(23);
            }
        }).start();
    }

    /**
     * Builds the submit body by hand as {"customInfo":{...},"ticketInfo":{...}}. copyGroup and
     * copyList are always present here and become "[]" when they are empty.
     */
    public String getpost() {
        mm.put("subject", biaoti.getText().toString());
        mm.put("descript", miaoshu.getText().toString());
        mm.put("ticketTemplateId", id);
        JsonUtil.objectToString(lists);
        String text1 = JsonUtil.objectToString(mm);
        // Drops the closing "}" of the serialized map so the copy lists can be appended inside the
        // same object. For example, {"subject":"a"} becomes {"subject":"a" and then
        // ,"copyGroup":[...],"copyList":[...]} is added after it.
        text1 = text1.substring(0, text1.length() - 1);
        StringBuilder stringBuilder  =new StringBuilder();
        StringBuilder stringBuilder2 =new StringBuilder();
        stringBuilder.append("[");
        stringBuilder2.append("[");
        String cushao="[";
        String chao="[";

        // A null beens list is treated like an empty one, and both lists come out as "[]".
        if (beens==null)  {

        } else {
            for (int i = 0; i <beens.size() ; i++) {
                if (beens.get(i).cont.equals("1")) {
                    // Each id is quoted and followed by a comma. The comma after the last id is
                    // removed below.
                    stringBuilder.append("\""+beens.get(i).id+"\"");
                    stringBuilder.append(",");
                } else {
                    stringBuilder2.append("\""+beens.get(i).id+"\"");
                    stringBuilder2.append(",");
                }
            }
        }
        // The length is more than 1 only if at least one id was added after "[". For example, ids
        // a and b give ["a","b", which is trimmed to ["a","b" and then closed to ["a","b"]. With
        // no ids the value stays "[" and is closed to "[]".
        if (stringBuilder.toString().length()>1) {
            cushao =stringBuilder.substring(0,stringBuilder.length()-1);
        }

        if (stringBuilder2.toString().length()>1) {
            chao= stringBuilder2.substring(0,stringBuilder2.length()-1);
        }
        cushao  = cushao +"]";
        chao  = chao+"]";

        text1 = text1 + ",\"copyGroup\":" + cushao + ",\"copyList\":" + chao + "}";
        Map<String, Object> customInfo = new HashMap<>();
        companymaps.put("companyId", companyid);
        contactermaps.put("contactId",contatcsid);
        // This local id shadows the template id field. A null customerId becomes "", so
        // customTemplateIdForclick is always written.
        String id="";
        if (customerId==null){
            customerId=id;
        }
        customInfo.put("customTemplateIdForclick",customerId);
        // When pattern is "1", only the contact is sent. Otherwise the company is sent when
        // companyid is set, and the contact is added only under a company. A contact without a
        // company is not sent in this mode.
        if (LoginMessage.getInstance().pattern.equals("1")) {
            if (contatcsid != null) {
                if (!contatcsid.equals("")) {
                    customInfo.put("contacts", contactermaps);
                }
            }
        } else {
            if (companyid != null) {
                if (!companyid.equals("")) {
                    customInfo.put("company", companymaps);
                    if (contatcsid != null) {
                        if (!contatcsid.equals("")) {
                            customInfo.put("contacts", contactermaps);
                        }
                    }
                }
            }
        }
        // customInfo is serialized separately and placed before ticketInfo in the outer object.
        String cust = "\"customInfo\":" + JsonUtil.objectToString(customInfo);
        text1 = "{" + cust + "," + "\"ticketInfo\":" + text1 + "}";
        return text1;
    }
    /**
     * Builds only the ticket map, including signLocation, with no customInfo wrapper. copyGroup
     * and copyList are added only when they are non-empty. Because mm is reused, a list written by
     * an earlier call stays in the map.
     */
    public String getJson() {
        mm.put("signLocation",signLocation);
        mm.put("subject", biaoti.getText().toString());
        mm.put("descript", miaoshu.getText().toString());
        mm.put("ticketTemplateId", id);
        List<String> cushao = new ArrayList<>();
        List<String> chao = new ArrayList<>();

        if (beens==null)  {

        } else {
            for (int i = 0; i <beens.size() ; i++) {
                if (beens.get(i).cont.equals("1")) {
                    cushao.add(beens.get(i).id);
                } else {
                    chao.add(beens.get(i).id);
                }
            }
        }
        if (cushao.size()>0) {
            mm.put("copyGroup",cushao);
        }
        if (chao.size()>0) {
            mm.put("copyList",chao);
        }

        return JsonUtil.objectToString(mm);
    }
    //提单

    private String getTicketPost() {
        mm.put("subject", biaoti.getText().toString());
        mm.put("descript", miaoshu.getText().toString());
        mm.put("ticketTemplateId", id);
        List<String> cushao = new ArrayList<>();
        List<String> chao = new ArrayList<>();

        if (beens == null) {

        } else {
            for (int i = 0; i < beens.size(); i++) {
                if (beens.get(i).cont.equals("1")) {
                    cushao.add(beens.get(i).id);
                } else {
                    chao.add(beens.get(i).id);
                }
            }
        }
        if (cushao.size() > 0) {
            mm.put("copyGroup", cushao);
        }
        if (chao.size() > 0) {
            mm.put("copyList", chao);
        }

        String text1 = JsonUtil.objectToString(mm);
        Map<String, Object> customInfo = new HashMap<>();
        companymaps.put("companyId", companyid);
        contactermaps.put("contactId", contatcsid);
        String id = "";
        if (customerId == null) {
            customerId = id;
        }
        customInfo.put("customTemplateIdForclick", customerId);
        // Uses the same company and contact rules as getpost.
        if (LoginMessage.getInstance().pattern.equals("1")) {
            if (contatcsid != null) {
                if (!contatcsid.equals("")) {
                    customInfo.put("contacts", contactermaps);
                }
            }
        } else {
            if (companyid != null) {
                if (!companyid.equals("")) {
                    customInfo.put("company", companymaps);
                    if (contatcsid != null) {
                        if (!contatcsid.equals("")) {
                            customInfo.put("contacts", contactermaps);
                        }
                    }
                }
            }
        }
        String cust = "\"customInfo\":" + JsonUtil.objectToString(customInfo);
        text1 = "{" + cust + "," + "\"ticketInfo\":" + text1 + "}";
        return text1;
    }

    //跳转到自定义字段的位置
    public void setScrollview(String requied) {
        Work_xiala work_xiala = xialaliebiao.get(requied);
        // hidsgt is always 0 and does not change the offset.
        int hidsgt = 0;
           // The company and service section heights are read before any lookup, so both views
           // must already exist. getTop is relative to the field's parent, so these heights are
           // added to it. For example, top 120 with heights 300 and 200 scrolls to 620.
           int comHight=  companyView.getHeight();
           int conter= serviceview.getHeight();
        if (work_xiala != null) {
            int hight = work_xiala.getTop();
            scrollview.smoothScrollTo(0, hight + hidsgt+comHight+conter);
        } else {
            Text_custom text_custom = wenbenmap.get(requied);
            if (text_custom != null) {
                int hight = text_custom.getTop();
                scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
            } else {
                Checkbox checkbox = Checkboxmap.get(requied);
                if (checkbox != null) {
                    int hight = checkbox.getTop();
                    scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                } else {
                    DateSelected dateSelected = dates.get(requied);
                    if (dateSelected != null) {
                        int hight = dateSelected.getTop();
                        scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                    } else {
                        DateSelected dateSelected1 = dates1.get(requied);
                        if (dateSelected1 != null) {
                            int hight = dateSelected1.getTop();
                            scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                        } else {
                            WuXingCustom wuXingCustom=wuXingCustomHashMap.get(requied);
                            if (wuXingCustom!=null){
                                {
                                    int hight = wuXingCustom.getTop();
                                    scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                                }
                            }else {
                                Expression expression=tipsmap.get(requied);
                                if (expression!=null){
                                    int hight = expression.getTop();
                                    scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                                }else {
                                    Autograph_layout autograph_layout = qianminglibao.get(requied);
                                    if (autograph_layout != null) {
                                        int hight = autograph_layout.getTop();
                                        scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                                    } else {
                                        PlayMent playMent = playMentMap.get(requied);
                                        if (playMent != null) {
                                            int hight = playMent.getTop();
                                            scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                                        } else {
                                            Code code = codes.get(requied);
                                            if (code != null) {
                                                int hight = code.getTop();
                                                scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                                            } else {
                                                LocationMap locationMap = locationMapMap.get(requied);
                                                if (locationMap != null) {
                                                    int hight = locationMap.getTop();
                                                    scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                                                } else {
                                                    AdvancedCheckbox advancedCheckbox = advancedCheckboxMap.get(requied);
                                                    if (advancedCheckbox != null) {

                                                        int hight = advancedCheckbox.getTop();
                                                        scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                                                    } else {
                                                        CascadeNew cascadeNew = cascadeMap.get(requied);
                                                        if (cascadeNew != null) {
                                                            int hight = cascadeNew.getTop();
                                                            scrollview.smoothScrollTo(0, hight + hidsgt+comHight+conter);
                                                        } else {

                                                            EnclosureLayout enclosureLayout = enclosureLayoutHashMap.get(requied);
                                                            if (enclosureLayout != null) {
                                                                int hight = enclosureLayout.getTop();
                                                                scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
                                                            } else {
                                                                // spareFormMap is searched only here. setBitian does
                                                                // not check it.
                                                                SpareForm spareForm = spareFormMap.get(requied);
                                                                if (spareForm != null) {
                                                                    int hight = spareForm.getTop();
                                                                    scrollview.smoothScrollTo(0,  hight + hidsgt+comHight+conter);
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
                        }
                    }
                }
            }
        }
    }
    //判断是否是必填
    public  void setBitian(String bitian){
        Work_xiala work_xiala = xialaliebiao.get(bitian);


        if (work_xiala != null) {
            work_xiala.setVis();
        } else {
                Text_custom text_custom = wenbenmap.get(bitian);
            if (text_custom != null) {
                text_custom.setVis();
            } else{
            Checkbox checkbox = Checkboxmap.get(bitian);
                if (checkbox!=null){
                    checkbox.setVis();
                }else {
                    DateSelected dateSelected = dates.get(bitian);
                    if (dateSelected!=null){
                        dateSelected.setVis();
                    }else{
                        DateSelected dateSelected1 = dates1.get(bitian);

                        if (dateSelected1 != null) {
                            dateSelected1.setVis();
                        } else {
                            WuXingCustom wuXingCustom = wuXingCustomHashMap.get(bitian);

                            if (wuXingCustom != null) {
                                wuXingCustom.setVis();
                            }else{
                                Expression expression = tipsmap.get(bitian);
                                if (expression != null) {

                                    expression.setVis();
                                }else{

                                    Autograph_layout autograph_layout = qianminglibao.get(bitian);
                                    if (autograph_layout != null) {
                                        autograph_layout.setVis();
                                    }else {
                                        PlayMent playMent = playMentMap.get(bitian);
                                        if (playMent != null) {
                                            playMent.setVis();
                                        }else {
                                            Code code = codes.get(bitian);
                                            if (code != null) {
                                                code.setVis();
                                            }else {
                                                LocationMap locationMap = locationMapMap.get(bitian);

                                                if (locationMap != null) {
                                                    locationMap.setVis();
                                                }else {
                                                    AdvancedCheckbox advancedCheckbox = advancedCheckboxMap.get(bitian);

                                                    if (advancedCheckbox != null) {
                                                        advancedCheckbox.setVis();
                                                    }else {
                                                        CascadeNew cascadeNew = cascadeMap.get(bitian);

                                                        if (cascadeNew != null) {
                                                            cascadeNew.setVis();
                                                        }else{
                                                            EnclosureLayout enclosureLayout = enclosureLayoutHashMap.get(bitian);

                                                            if (enclosureLayout != null) {
                                                                enclosureLayout.setVis();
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
                    }

                }
            }

        }
    }

    //客户跳转值指定位置
    public void setComScrollview(String requied) {
        //下拉列表

        Work_xiala work_xiala = companyxialaliebiao.get(requied);
        // Company fields are scrolled to their own getTop with no offset added.
        if (work_xiala != null) {
            int hight = work_xiala.getTop();
            scrollview.smoothScrollTo(0, hight);
        } else {
            //文本框

            Text_custom text_custom = comwenbenmap.get(requied);
            if (text_custom != null) {
                int hight = text_custom.getTop();
                scrollview.smoothScrollTo(0, hight);
            } else {
                //单选框
                Checkbox checkbox = comCheckboxMap.get(requied);
                if (checkbox != null) {
                    int hight = checkbox.getTop();
                    scrollview.smoothScrollTo(0, hight);
                } else {
                    DateSelected dateSelected = companydates.get(requied);
                    if (dateSelected != null) {
                        int hight = dateSelected.getTop();
                        scrollview.smoothScrollTo(0, hight);
                    } else {
                        WuXingCustom wuXingCustom=comWuXingCustomMap.get(requied);
                        if (wuXingCustom!=null){
                            int hight = wuXingCustom.getTop();
                            scrollview.smoothScrollTo(0, hight);
                        }else {
                            AdvancedCheckbox advancedCheckbox = companyCheckboxMap.get(requied);
                            if (advancedCheckbox != null) {
                                int hight = advancedCheckbox.getTop();
                                scrollview.smoothScrollTo(0, hight);
                            } else {
                                Cascade cascade = companycascadeMap.get(requied);
                                if (cascade != null) {
                                    int hight = cascade.getTop();
                                    scrollview.smoothScrollTo(0, hight);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    //判断客户是否是必填
    public  void setComBitian(String bitian){
        // Searches the company maps in the same order as setComScrollview and calls setVis on the
        // first match only.
        Work_xiala work_xiala = companyxialaliebiao.get(bitian);
        if (work_xiala != null) {
            work_xiala.setVis();
        } else {
            Text_custom text_custom = comwenbenmap.get(bitian);
            if (text_custom != null) {
                text_custom.setVis();
            } else {
                Checkbox checkbox = comCheckboxMap.get(bitian);
                if (checkbox != null) {

                    checkbox.setVis();
                } else {
                    DateSelected dateSelected = companydates.get(bitian);
                    if (dateSelected != null) {

                        dateSelected.setVis();
                    } else {
                        WuXingCustom wuXingCustom=comWuXingCustomMap.get(bitian);
                        if (wuXingCustom!=null){
                            wuXingCustom.setVis();
                        }else {

                            AdvancedCheckbox advancedCheckbox = companyCheckboxMap.get(bitian);
                            if (advancedCheckbox != null) {

                                advancedCheckbox.setVis();
                            } else {
                                Cascade cascade = companycascadeMap.get(bitian);
                                if (cascade != null) {
                                    cascade.setVis();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //联系人
    public void setconScrollview(String requied) {

        //移动到指定位置

        //下拉列表
        Work_xiala work_xiala = contacxialaliebiao.get(requied);
        // Contact fields are offset by the company layout height. For example, top 80 with a
        // company layout 400 high scrolls to 480. The height is read even when no field matches.
        int height = corporatelayout.getHeight();
        if (work_xiala != null) {

            int hight = work_xiala.getTop();
            scrollview.smoothScrollTo(0, hight + height);
        } else {

            //文本框

            Text_custom text_custom = conwenbenmap.get(requied);
            if (text_custom != null) {
                int hight = text_custom.getTop();


                scrollview.smoothScrollTo(0, hight + height);
            } else {

                //单选框
                Checkbox checkbox = conCheckboxMap.get(requied);
                if (checkbox != null) {
                    int hight = checkbox.getTop();
                    scrollview.smoothScrollTo(0, hight + height);
                } else {
                    DateSelected dateSelected = contacdates.get(requied);
                    if (dateSelected != null) {
                        int hight = dateSelected.getTop();
                        scrollview.smoothScrollTo(0, hight + height);
                    } else {
                        WuXingCustom wuXingCustom=conWuXingCustomMap.get(requied);
                        if (wuXingCustom!=null){
                            int hight = wuXingCustom.getTop();
                            scrollview.smoothScrollTo(0, hight + height);
                        }else {
                            // Phone_Call fields are looked up only in the contact scope.
                            Phone_Call call=phone_callHashMap.get(requied);
                            if (call!=null){
                                int hight = call.getTop();
                                scrollview.smoothScrollTo(0, hight + height);
                            }else {
                                AdvancedCheckbox advancedCheckbox = contacCheckboxMap.get(requied);
                                if (advancedCheckbox != null) {
                                    int hight = advancedCheckbox.getTop();
                                    scrollview.smoothScrollTo(0, hight + height);
                                } else {
                                    Cascade cascade = contaccascadeMap.get(requied);
                                    if (cascade != null) {
                                        int hight = cascade.getTop();
                                        scrollview.smoothScrollTo(0, hight + height);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //判断联系人是否是必填
    public  void setconBitian(String bitian){
        // Searches the contact maps in the same order as setconScrollview and calls setVis on the
        // first match.
        Work_xiala work_xiala = contacxialaliebiao.get(bitian);
        if (work_xiala != null) {
            work_xiala.setVis();
        } else {
            Text_custom text_custom = conwenbenmap.get(bitian);
            if (text_custom != null) {
                text_custom.setVis();
            } else {
                Checkbox checkbox = conCheckboxMap.get(bitian);
                if (checkbox != null) {
                    checkbox.setVis();
                } else {
                    DateSelected dateSelected = contacdates.get(bitian);
                    if (dateSelected != null) {
                        dateSelected.setVis();
                    } else {
                        WuXingCustom wuXingCustom=conWuXingCustomMap.get(bitian);
                        if (wuXingCustom!=null){
                            wuXingCustom.setVis();
                        }else {
                            Phone_Call call=phone_callHashMap.get(bitian);
                            if (call!=null){
                                call.setVis();
                            }else {
                                AdvancedCheckbox advancedCheckbox = contacCheckboxMap.get(bitian);
                                if (advancedCheckbox != null) {
                                    advancedCheckbox.setVis();
                                } else {
                                    Cascade cascade = contaccascadeMap.get(bitian);
                                    if (cascade != null) {
                                        cascade.setVis();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     *
     * 展开如果收起一个字段
     */

    public void setZhanKai(String field){
        // If the field has no group, fenzufield is null. Looking up null in touMap finds nothing
        // unless a header was stored under a null key, and in that case nothing is expanded.
        String fenzufield=zuMap.get(field);
        WorkOrderfenzhuTou workOrderfenzhuTou=touMap.get(fenzufield);
        if (workOrderfenzhuTou!=null){
          workOrderfenzhuTou.setZhanKai();
        }

    }


    /**
     * 用户触发宏
     *
     * @param macro
     */
    private void yongHuchufa(final String macro) {

        tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong), null, null, false);

        mm.put("currentLocation", currentLocation);
        mm.put("signLocation", signLocation);
        mm.put("subject", biaoti.getText().toString());
        mm.put("descript", miaoshu.getText().toString());
        mm.put("ticketTemplateId", id);

        List<String> copystring = new ArrayList<>();
        List<String> copygroup = new ArrayList<>();
        if (beens != null) {
            for (int i = 0; i < beens.size(); i++) {
                if (beens.get(i).cont.equals("1")) {
                    copystring.add(beens.get(i).id);
                } else {
                    copygroup.add(beens.get(i).id);
                }
            }
        }

        copyListmap = mm.get("copyList");
        copyGroupmap = mm.get("copyGroup");
        if (copystring.size() > 0) {
            mm.put("copyGroup", copystring); //组别
        }
        if (copygroup.size() > 0) {
            mm.put("copyList", copygroup); // 人员
        }


        // This must run before the restore at 143–144, or the request would carry the held copy
        // values instead of the picks.
        String workline = JsonUtil.objectToString(mm);
        Map<String, Object> custom = new HashMap<>();

        companymaps.put("companyId", companyid);
        contactermaps.put("contactId", contatcsid);
        //自定义表单客户点击
        if (customerId == null) {
            customerId = "";
        }
        custom.put("customTemplateIdForclick", customerId);

        // In pattern "1" only the contact is sent. In any other pattern the contact is sent only
        // when a company is also set.
        if (LoginMessage.getInstance().pattern.equals("1")) {
            if (contatcsid != null && !contatcsid.equals("")) {
                custom.put("contacts", contactermaps);
            }
        } else {

            //设置客户，联系人
            if (companyid != null && !companyid.equals("")) {
                custom.put("company", companymaps);
                if (contatcsid != null && !contatcsid.equals("")) {
                    custom.put("contacts", contactermaps);
                }
            }
        }
        zichanrequired.clear();

        zichanrequired = zichanrequired(list);
        String customjson = JsonUtil.objectToString(custom);

        mm.put("copyList", copyListmap);
        mm.put("copyGroup", copyGroupmap);

        // The body is put together by hand from two serialized parts, customInfo first and then
        // ticketInfo.
        String newstring = "{\"customInfo\":" + customjson + "," + "\"ticketInfo\":" + workline + "}";


        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String uri = APIddress.GONGDAN + APIddress.YONGHUCHUFA
                        + "vendor_id=" + LoginMessage.getInstance().companyid
                        + "&support_id=" + LoginMessage.getInstance().uid
                        + "&user_name=" + LoginMessage.getInstance().username
                        + "&pass_phrase=" + APIddress.PASSPHRASEMA
                        + "&user_mode=" + LoginMessage.getInstance().pattern
                        + "&macro_id=" + macro
                        + "&ticket_create_unique_id=" + ticket_create_unique_id
                        + "&workflow_id=" + flow_id;

                String requt = RequsetManagerApp.getInstance().post(uri, newstring);
                System.out.println("请求返回=" + requt);
                System.out.println("请求返回post=" + newstring);
                // Reset before the reply is read, so every path re-enables the check, even an
                // empty reply or one that fails to parse.
                checks = true;
                if (requt.equals("")) {
                    m_handler.sendEmptyMessage(3);
                } else {
                    try {
                        JSONObject jsonobject = new JSONObject(requt);
                        // Going through String.valueOf accepts the code whether the JSON holds it
                        // as a number or as a string, e.g. 0 or "0".
                        int code = Integer.parseInt(String.valueOf(jsonobject.get("code")));

                        if (code == 0) {
                            Message message = m_handler.obtainMessage();
                            message.what = 17;
                            message.obj = jsonobject.getString("data");
                            m_handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("data", jsonobject.getString("message"));
                            message.what = 5;
                            message.setData(bundle);
                            m_handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        m_handler.sendEmptyMessage(6);
                    }
                }
            }
        }).start();

    }


    /**
     * 解析返回的字段数据并填入工单
     *
     * @param string
     */
    private void processingData(String string) {

        // Cleared on each call, so a rule set without these columns does not keep the split or
        // block values from the previous template.
        splitTicketNum = null;
        splitTicketType = null;
        blockTicketsubmit = null;
        JSONArray mArray;
        String iszhukong = null;
        String ticketTemplateName = null;
        try {
            mArray = new JSONArray(string);
            for (int j = 0; j < mArray.length(); j++) {
                Object row = mArray.get(j);
                HashMap<String, Object> map = new HashMap<>();
                Map<String, Object> erp = JsonUtil.parser(row.toString(), map.getClass());
                String name = Utils.valueOf1(erp.get("name"));
                String colid = Utils.valueOf1(erp.get("columnId"));

                // Only value "1" stores a block reason. "5" and every other value leave
                // blockTicketsubmit null.
                if (colid.equals("-103")) {
                    //屏蔽提交
                    String isssfx = Utils.valueOf1(erp.get("value"));
                    if (isssfx.equals("5")) {

                    } else {
                        if (isssfx.equals("1")) {
                            blockTicketsubmit = Utils.valueOf1(erp.get("formErrorReson"));
                        }
                    }
                } else if (name.equals("ccUserIdList[]")) { // 抄送人员
                    String listgroup = Utils.valueOf1(erp.get("value"));
                    List<Map<String, String>> cclist = new ArrayList<>();
                    if (!listgroup.equals("")) {
                        String[] valuelist = listgroup.split(",");
                        String valueName = Utils.valueOf1(erp.get("valueName"));
                        String[] namelist = valueName.split(",");
                        for (int i = 0; i < valuelist.length; i++) {
                            Map<String, String> map2 = new HashMap<>();
                            // Each person id loses its first character, e.g. "x12" becomes "12".
                            // valueName must have at least as many comma-separated entries as
                            // value.
                            String remoevename = valuelist[i].substring(1);// 去除人员id开头的标识字符
                            map2.put("sId", remoevename);
                            map2.put("realName", namelist[i]);
                            map2.put("sPassportName", namelist[i]);
                            cclist.add(map2);
                        }
                        setChaosonren("copyList", cclist);
                    } else {
                        // An empty value still calls setChaosonren with an empty list, so earlier
                        // CC entries are cleared.
                        setChaosonren("copyList", cclist);
                    }
                } else if (name.equals("ccGroupIdList[]")) {
                    String listgroup = Utils.valueOf1(erp.get("value"));
                    List<Map<String, String>> cclist = new ArrayList<>();
                    if (!listgroup.equals("")) {
                        String[] valuelist = listgroup.split(",");
                        String valueName = Utils.valueOf1(erp.get("valueName"));
                        String[] namelist = valueName.split(",");
                        for (int i = 0; i < valuelist.length; i++) {
                            Map<String, String> map2 = new HashMap<>();
                            // Each group id loses its last character, e.g. "12x" becomes "12".
                            // Names are matched to ids by position.
                            String remoevename = valuelist[i].substring(0, valuelist[i].length() - 1);// 去除组别id末尾的标识字符
                            map2.put("sgId", remoevename);
                            map2.put("sgName", namelist[i]);
                            cclist.add(map2);
                        }
                        setChaosonren("copyGroup", cclist);
                    } else {
                        setChaosonren("copyGroup", cclist);
                    }

                } else if (name.equals("servicerUserId")) {// 客服
                    String columnType = Utils.valueOf1(erp.get("value"));
                    String valueName = Utils.valueOf1(erp.get("valueName"));
                    setTicketInfoandService(valueName, name, columnType);

                } else if (name.equals("ticketTemplateId")) { // 主控
                    iszhukong = Utils.valueOf1(erp.get("value"));
                    ticketTemplateName = Utils.valueOf1(erp.get("valueName"));
                } else if (name.equals("subject") || name.equals("ticketReply") || name.equals("descript")) {//普通标题
                    String value = Utils.valueOf1(erp.get("value"));
                    setTicketInfo(name, value);
                } else {
                    if (erp.containsKey("columnType")) {//要进行查找
                        String columnType = Utils.valueOf1(erp.get("columnType"));
                        if (columnType.equals("签名")) {
                            String isshouxi = Utils.valueOf1(erp.get("value"));
                            // Only "0" clears the signature. Any other value leaves the field in
                            // mm as it was.
                            if (isshouxi.equals("0")) {
                                setTicketInfo(name, "");
                            } else {

                            }
                        } else if (columnType.equals("支付")) { // 支付

                            String zhifuvalue = Utils.valueOf1(erp.get("value"));
                            setZhifu(name, zhifuvalue);
                        } else if (columnType.equals("下拉列表")) { // 下拉列表

                            String value = Utils.valueOf1(erp.get("value"));
                            // A dropdown value of "0" is stored as an empty selection.
                            if (value.equals("0")) {
                                value = "";
                            }
                            setTicketInfo(name, value);

                        } else if (columnType.equals("地理位置")) { // 地理位置
                            String valueName = Utils.valueOf1(erp.get("value"));  //地理位置
                            // This placeholder is swapped for the device's current location, not
                            // stored as text.
                            if (valueName.equals("{{ticket.currentLocation}}")) {
                                setLocation(name);
                            } else {
                                setTicketInfo(name, valueName);
                            }
                        } else {
                            setTicketInfo(name, erp.get("value"));
                        }
                    } else {
                        setTicketInfo(name, erp.get("value"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If template rows appear more than once, the last one wins. 20 carries its id and name,
        // and 16 is sent when no row named one.
        if (iszhukong != null) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("value", iszhukong);
            bundle.putString("name", ticketTemplateName);
            message.what = 20;
            message.setData(bundle);
            m_handler.sendMessage(message);
        } else {
            m_handler.sendEmptyMessage(16);
        }
    }

    public void setLocation(String name) {
        mm.put(name, currentLocation);
    }

    /**
     * 添加入属性表
     *
     * @param key
     * @param object
     */
    public void setTicketInfo(String key, Object object) {
        mm.put(key, object);
        if (key.equals("subject")) {
            biaoti.setText(object.toString());
        } else if (key.equals("descript")) {
            miaoshu.setText(object.toString());
        }

    }

    /**
     * 客服
     *
     * @param key
     * @param object
     */
    public void setTicketInfoandService(String valueName, String key, Object object) {
        mm.put(key, object);
        if (valueName.equals("/")) {
            kefuname.setText("");
        } else {
            kefuname.setText(valueName);
        }

    }

    /**
     * 抄送
     *
     * @param key
     * @param object
     */
    public void setChaosonren(String key, Object object) {
        mm.put(key, object);
        getbenn(mm);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < beens.size(); i++) {
            if (i < beens.size() - 1) {
                sb.append(beens.get(i).name).append(" 、");
            } else {
                sb.append(beens.get(i).name);
            }
        }
        chaosong.setText(sb.toString());
    }

    /**
     * 支付
     *
     * @param key
     * @param object
     */
    public void setZhifu(String key, String object) {
        WorkPlay workPlay;
        //put 操作 要保证指向改变
        if (mm.get(key) == null || mm.get(key).equals("")) {
            workPlay = null;
        } else {
            workPlay = (WorkPlay) mm.get(key);
        }
        // Always a fresh object, so mm holds a new reference after the put. The branch above does
        // not affect the result.
        workPlay = new WorkPlay();

        // The format is "state,money", e.g. "1,20" gives state "1" and money "20". Without a comma
        // the whole string is money and state is left unset.
        if (object.contains(",")) {
            String[] zhifu = object.split(",");
            workPlay.money = zhifu[1];
            workPlay.state = zhifu[0];
        } else {
            workPlay.money = object;
        }
        mm.put(key, workPlay);
    }


    /**
     * Stores the chosen template, then loads its custom form and its macros for that id.
     */
    public void getTemp(String name, String id) {
        worktemname.setText(name);
        mm.put("ticketTemplateId", id);
        mm.put("ticketTemplateName", name);
        getworkfile("", true, id);//获取自定义表单
        getworkhong(id);
    }


    /**
     * Unlike newworkorder, this path adds zichanrequired to the required names. It reports a
     * stopped submission through message 19 instead of resetting checks, shows no progress dialog,
     * and posts without the per-id preferences mark.
     */
    private void newworkorder1(final String marco) {
        // The first missing field is expanded and scrolled to. The rest are only marked as
        // required.
        List<String> requireds = required1(list, mm);
        requireds.addAll(zichanrequired);
        if (requireds.size() > 0) {
            for (int i = 0; i < requireds.size(); i++) {
                if (i == 0) {
                    setZhanKai(requireds.get(i));
                    setScrollview(requireds.get(i));
                } else {
                    setBitian(requireds.get(i));
                }
            }
            m_handler.sendEmptyMessage(19);
            return;
        }
        // Any value other than 3 runs the company and contact checks. A value of 1 stops with a
        // prompt to pick a contact.
        int compCon = getCompCon();
        if (compCon != 3) {
            if (compCon == 1) {
                Utils.showShortToast(MyApplication.getContext(), "请选择联系人");
                m_handler.sendEmptyMessage(19);
                return;
            }
            List<String> stringList = comrequired();
            if (stringList.size() > 0) {
                for (int i = 0; i < stringList.size(); i++) {
                    if (i == 0) {
                        setComScrollview(stringList.get(i));
                    } else {
                        setComBitian(stringList.get(i));
                    }
                }
                m_handler.sendEmptyMessage(19);
                return;
            }
            List<String> conrequired = conrequired();
            if (conrequired.size() > 0) {
                for (int i = 0; i < conrequired.size(); i++) {
                    if (i == 0) {
                        setconScrollview(conrequired.get(i));
                    } else {
                        setconBitian(conrequired.get(i));
                    }
                }
                m_handler.sendEmptyMessage(19);
                return;
            }
        }
        //判断资产表
        String spareFormRequired = spareFormRequired();
        if (!spareFormRequired.equals("")) {
            String[] divide = spareFormRequired.split("分割/");
            setZichanVis(divide[1]);
            Utils.showLongToast(MyApplication.getContext(), "请填写:" + divide[0]);
            m_handler.sendEmptyMessage(19);
            return;
        }
        boolean verifying = Verifying();
        if (!verifying) {
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("data", MyApplication.getContext().getString(R.string.biaodashiwuxiao));
            message.what = 5;
            message.setData(data);
            m_handler.sendMessage(message);
            return;
        }
        // mm is a field reused across calls. Keys put here stay in the map, and re-putting a key
        // keeps its original position.
        mm.put("signLocation", signLocation);
        mm.put("currentLocation", currentLocation);

        mm.put("subject", biaoti.getText().toString());
        mm.put("descript", miaoshu.getText().toString());
        mm.put("ticketTemplateId", id);
        List<String> copyGroup = new ArrayList<>();
        List<String> copyList = new ArrayList<>();
        // Entries with cont "1" go to copyGroup, and all others go to copyList. Each list is only
        // put when non-empty, so an empty list leaves any earlier value under that key in mm as it
        // was.
        if (beens != null) {
            for (int i = 0; i < beens.size(); i++) {
                if (beens.get(i).cont.equals("1")) {
                    copyGroup.add(beens.get(i).id);
                } else {
                    copyList.add(beens.get(i).id);
                }
            }
        }
        if (copyGroup.size() > 0) {
            mm.put("copyGroup", copyGroup);
        }
        if (copyList.size() > 0) {
            mm.put("copyList", copyList);
        }


        //准备工单内容
        for (Map.Entry<String, Object> entry : mm.entrySet()) {
            String key = entry.getKey();
            String value = Utils.valueOf1(entry.getValue());
            if (value.contains("{{systemTip:")) {
                mm.put(key, "");
            }
        }
        String json = JsonUtil.objectToString(mm);
        Map<String, Object> customInfo = new HashMap<>();
        // The ids are always written into the maps, even when null. The maps are only attached
        // below. With pattern "1", only contacts is attached. Otherwise, contacts is only attached
        // when a company id is also present.
        companymaps.put("companyId", companyid);
        contactermaps.put("contactId", contatcsid);
        if (customerId == null) {
            customerId = "";
        }
        customInfo.put("customTemplateIdForclick", customerId);
        if (LoginMessage.getInstance().pattern.equals("1")) {
            if (contatcsid != null && !contatcsid.equals("")) {
                customInfo.put("contacts", contactermaps);
            }
        } else {
            if (companyid != null && !companyid.equals("")) {
                customInfo.put("company", companymaps);
                if (contatcsid != null && !contatcsid.equals("")) {
                    customInfo.put("contacts", contactermaps);
                }
            }
        }
        // Once a submission has succeeded, yitijiao is true and every later call returns here
        // without posting.
        if (yitijiao) {
            return;
        }
        // The body is built by hand as {"customInfo":…,"ticketInfo":…}. ticketInfo is the
        // serialized mm, so it must be a JSON object.
        String body = "{\"customInfo\":" + JsonUtil.objectToString(customInfo) + ",\"ticketInfo\":" + json + "}";
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String urls = APIddress.GONGDAN + APIddress.NEWWORKORDERSUBMIT + "vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_mode=" + LoginMessage.getInstance().pattern + "&macro_id=" + marco + "&ticket_create_unique_id=" + ticket_create_unique_id + "&workflow_id=" + flow_id;
                String data = RequsetManagerApp.getInstance().post(urls, body);
                // Message codes: 3 for an empty response, 4 for success, 5 for a server-side
                // refusal with its message, 6 for a response that is not valid JSON.
                if (data.equals("")) {
                    m_handler.sendEmptyMessage(3);
                } else {
                    try {
                        JSONObject object = new JSONObject(data);
                        // code may arrive as a number or a string. String.valueOf followed by
                        // parseInt accepts both, as long as the value is an integer.
                        int aanswer = Integer.parseInt(String.valueOf(object.get("code")));
                        if (aanswer == 0) {
                            // These flags are written on the worker thread.
                            yitijiao = true;
                            checks = false;
                            Message message = new Message();
                            Bundle budle = new Bundle();
                            budle.putString("data", object.getString("data"));
                            // optionData is itself a JSON string and is parsed a second time to
                            // read ticketId. Without optionData, the server's data text is
                            // replaced by "创建成功".
                            if (object.has("optionData")) {
                                JSONObject objects = new JSONObject(object.getString("optionData"));
                                TicketId = Integer.parseInt(objects.getString("ticketId"));
                            } else {
                                budle.putString("data", "创建成功");
                            }
                            message.what = 4;
                            message.setData(budle);
                            m_handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            Bundle budle = new Bundle();
                            budle.putString("data", object.getString("message"));
                            message.what = 5;
                            message.setData(budle);
                            m_handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        m_handler.sendEmptyMessage(6);
                    }
                }
            }
        }).

                start();

    }

    /**
     * 新建工单
     */
    private void newworkorder(final String marco) {
        List<String> requireds = required(list, mm);
        if (requireds.size() > 0) {
            for (int i = 0; i < requireds.size(); i++) {
                if (i == 0) {
                    setZhanKai(requireds.get(i));
                    setScrollview(requireds.get(i));
                } else {
                    setBitian(requireds.get(i));
                }
            }
            // On every early return, checks is set back to true so the user can submit again.
            checks = true;
            return;
        }
        int compCon = getCompCon();
        if (compCon != 3) {
            if (compCon == 1) {
                Utils.showShortToast(MyApplication.getContext(), "请选择联系人");
                checks = true;
                return;
            }
            List<String> stringList = comrequired();
            if (stringList.size() > 0) {
                for (int i = 0; i < stringList.size(); i++) {
                    if (i == 0) {
                        setComScrollview(stringList.get(i));
                    } else {
                        setComBitian(stringList.get(i));
                    }
                }
                checks = true;
                return;
            }
            List<String> conrequired = conrequired();
            if (conrequired.size() > 0) {
                for (int i = 0; i < conrequired.size(); i++) {
                    if (i == 0) {
                        setconScrollview(conrequired.get(i));
                    } else {
                        setconBitian(conrequired.get(i));
                    }
                }
                checks = true;
                return;
            }

        }
        //判断资产表
        String spareFormRequired = spareFormRequired();
        if (!spareFormRequired.equals("")) {
            String[] divide = spareFormRequired.split("分割/");
            setZichanVis(divide[1]);
            Utils.showLongToast(MyApplication.getContext(), "请填写:" + divide[0]);
            checks = true;
            return;
        }
        // The progress dialog is shown only after all local required checks pass. It is shown
        // before the expression check.
        tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong), null, null, false);
        boolean verifying = Verifying();
        if (!verifying) {
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("data", MyApplication.getContext().getString(R.string.biaodashiwuxiao));
            message.what = 5;
            message.setData(data);
            m_handler.sendMessage(message);
            checks = true;
            return;
        }
        mm.put("currentLocation", currentLocation);
        mm.put("signLocation", signLocation);
        mm.put("subject", biaoti.getText().toString());
        mm.put("descript", miaoshu.getText().toString());
        mm.put("ticketTemplateId", id);
        List<String> copyGroup = new ArrayList<>();
        List<String> copyList = new ArrayList<>();
        if (beens != null) {
            for (int i = 0; i < beens.size(); i++) {
                if (beens.get(i).cont.equals("1")) {
                    copyGroup.add(beens.get(i).id);
                } else {
                    copyList.add(beens.get(i).id);
                }
            }
        }
        if (copyGroup.size() > 0) {
            mm.put("copyGroup", copyGroup);
        }
        if (copyList.size() > 0) {
            mm.put("copyList", copyList);
        }
        //准备工单内容
        //系统标签不传
        for (Map.Entry<String, Object> entry : mm.entrySet()) {
            String key = entry.getKey();
            String value = Utils.valueOf1(entry.getValue());
            if (value.contains("{{systemTip:")) {
                mm.put(key, "");
            }
        }
        String json = JsonUtil.objectToString(mm);
        Map<String, Object> customInfo = new HashMap<>();
        companymaps.put("companyId", companyid);
        contactermaps.put("contactId", contatcsid);
        if (customerId == null) {
            customerId = "";
        }
        customInfo.put("customTemplateIdForclick", customerId);
        if (LoginMessage.getInstance().pattern.equals("1")) {
            if (contatcsid != null && !contatcsid.equals("")) {
                customInfo.put("contacts", contactermaps);
            }
        } else {
            if (companyid != null && !companyid.equals("")) {
                customInfo.put("company", companymaps);
                if (contatcsid != null && !contatcsid.equals("")) {
                    customInfo.put("contacts", contactermaps);

                }
            }
        }

        if (yitijiao) {
            return;
        }
        String body = "{\"customInfo\":" + JsonUtil.objectToString(customInfo) + ",\"ticketInfo\":" + json + "}";
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String urls = APIddress.GONGDAN + APIddress.NEWWORKORDERSUBMIT + "vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_mode=" + LoginMessage.getInstance().pattern + "&macro_id=" + marco + "&ticket_create_unique_id=" + ticket_create_unique_id + "&workflow_id=" + flow_id;

                // 防止同一工单重复提交
                SharedPreferences shareds = MyApplication.getContext().getSharedPreferences("cascade", MODE_PRIVATE);
                // The mark lives in the "cascade" preferences file, which also holds cascade
                // option lists keyed by column name. It is keyed by ticket_create_unique_id and
                // written with commit(), so it is on disk before the post starts. A second run
                // with the same id stops with message 24 and never posts.
                boolean b = shareds.getBoolean(ticket_create_unique_id, false);
                if (b) {
                    m_handler.sendEmptyMessage(24);
                    checks = true;
                    return;
                } else {
                    SharedPreferences.Editor edite = shareds.edit();
                    edite.putBoolean(ticket_create_unique_id, true);
                    edite.commit();
                }
                String data = RequsetManagerApp.getInstance().post(urls, body);
                System.out.println("工单数据==" + body);
                System.out.println("新建工单返回数据=" + data);
                // checks goes back to true as soon as the post returns, before the result is read.
                // The success branch then sets it to false.
                checks = true;
                if (data.equals("")) {
                    // The mark is removed on an empty response, a non-zero code and a JSON
                    // failure, so those can be retried. It is kept only after a successful create.
                    SharedPreferences.Editor edite = shareds.edit();
                    edite.remove(ticket_create_unique_id);
                    edite.commit();
                    m_handler.sendEmptyMessage(3);
                } else {
                    try {
                        JSONObject object = new JSONObject(data);
                        int aanswer = Integer.parseInt(String.valueOf(object.get("code")));
                        if (aanswer == 0) {
                            yitijiao = true;
                            checks = false;
                            Message message = new Message();
                            Bundle budle = new Bundle();
                            budle.putString("data", object.getString("data"));
                            if (object.has("optionData")) {
                                JSONObject objects = new JSONObject(object.getString("optionData"));
                                TicketId = Integer.parseInt(objects.getString("ticketId"));
                            } else {
                                budle.putString("data", "创建成功");
                            }
                            message.what = 4;
                            message.setData(budle);
                            m_handler.sendMessage(message);
                        } else {
                            SharedPreferences.Editor edite = shareds.edit();
                            edite.remove(ticket_create_unique_id);
                            edite.commit();
                            Message message = new Message();
                            Bundle budle = new Bundle();
                            budle.putString("data", object.getString("message"));
                            message.what = 5;
                            message.setData(budle);
                            m_handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SharedPreferences.Editor edite = shareds.edit();
                        edite.remove(ticket_create_unique_id);
                        edite.commit();
                        m_handler.sendEmptyMessage(6);
                    }
                }

            }
        }).

                start();

    }

    /**
     * Returns the first non-empty required() result, or "" when all forms pass. spareFormMap is a
     * HashMap, so with several incomplete forms, which one is reported is not fixed.
     */
    public String spareFormRequired() {
        for (SpareForm spareForm : spareFormMap.values()) {
            String required = spareForm.required();
            if (!required.equals("")) {
                return required;
            }
        }
        return "";
    }

    /**
     * Scroll target is the form's top plus the heights of the two views above it. For example, top
     * 300, company 200 and service 150 gives 650. An unknown key leaves the scroll position
     * unchanged.
     */
    public void setZichanVis(String divide) {
        SpareForm spareForm = spareFormMap.get(divide);
        int companyHeight = companyView.getHeight();
        int serviceHeight = serviceview.getHeight();
        int top = 0;
        if (spareForm != null) {
            top = spareForm.getTop();
            scrollview.smoothScrollTo(0, top + 0 + companyHeight + serviceHeight);
        }
    }

    /**
     * One false entry fails the whole check. An empty map passes.
     */
    public boolean Verifying() {
        Set<String> strings = verifying_regular.keySet();
        for (String string : strings) {
            Boolean aBoolean = verifying_regular.get(string);
            if (!aBoolean) {
                return false;
            }
        }
        return true;
    }

    /**
     * 必填
     *
     * @param list         包含全部数据
     * @param columnValues 各字段的值
     * @return 未填写的必填字段名
     */
    public List<String> required1(List<Map<String, String>> list, Map<String, Object> columnValues) {
        List<String> requiredList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            if (map.containsKey("required")) {
                if (map.get("required").equals("1")) {
                    if (map.containsKey("isHide") && map.get("isHide").equals("0")) {
                        continue;
                    }
                    String columnType = map.get("columnType");
                    // The payment value is serialized to JSON. null, "null", "\"\"" and "" count
                    // as missing. Otherwise money must parse to a number greater than 0.
                    if (columnType.equals("支付")) {
                        WorkPlay bean = new WorkPlay();
                        String object = JsonUtil.objectToString(columnValues.get(map.get("columnName")));
                        if (object != null && !object.equals("null") && !object.equals("\"\"") && !object.equals("")) {
                            bean = JsonUtil.parser(object, bean.getClass());
                            double price = 0;
                            try {
                                price = Double.parseDouble(bean.money);
                            } catch (Exception e) {
                                requiredList.add(map.get("columnName"));
                            }
                            if (price <= 0) {
                                requiredList.add(map.get("columnName"));
                            }
                        } else {
                            requiredList.add(map.get("columnName"));
                        }

                    } else if (columnType.equals("复选框")) {
                        Object object = columnValues.get(map.get("columnName"));
                        String value = valueOf(object);
                        if (value != null) {
                            if (value.equals("0") || value.equals("") || value.equals("[]")) {
                                requiredList.add(map.get("columnName"));
                            }
                        } else {
                            requiredList.add(map.get("columnName"));
                        }
                    } else if (columnType.equals("下拉列表")) {
                        Object object = columnValues.get(map.get("columnName"));
                        String value = valueOf(object);
                        if (value != null) {
                            if (value.equals("") || value.equals("[]") || value.equals("0")) {
                                requiredList.add(map.get("columnName"));
                            }
                        } else {
                            requiredList.add(map.get("columnName"));
                        }
                    } else if (columnType.equals("验证码")) {

                    } else if (columnType.equals("级联")) {
                        try {
                            List<Map<String, String>> new_maps = new ArrayList<>();
                            String json = JsonUtil.objectToString(columnValues.get(map.get("columnName")));
                            new_maps = JsonUtil.parser(json, new_maps.getClass());
                            if (new_maps != null && new_maps.size() != 0) {
                                if (new_maps.get(new_maps.size() - 1).get("gid").equals("default")) {
                                    requiredList.add(map.get("columnName"));
                                    continue;
                                }
                                String pid = new_maps.get(new_maps.size() - 1).get("gid");
                                SharedPreferences cascade = MyApplication.getContext().getSharedPreferences("cascade", MODE_PRIVATE);
                                String string = cascade.getString(map.get("columnName"), "");
                                Map<String, CasedeBean> cada = new LinkedHashMap<>();
                                cada = JsonUtil.parsermap(string, cada.getClass());
                                // The gid without its first character is matched against the pid
                                // of the cached options. For example, gid "x12" is compared as
                                // "12".
                                String pidString = pid.substring(1);
                                // 所选项还有下级时视为未填完
                                for (CasedeBean casedeBean : cada.values()) {
                                    if (casedeBean.pid.equals(pidString)) {
                                        requiredList.add(map.get("columnName"));
                                        break;
                                    }
                                }
                            } else {
                                requiredList.add(map.get("columnName"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            requiredList.add(map.get("columnName"));
                        }
                    } else if (columnType.equals("评星")) {

                    } else if (columnType.equals("资产表")) {

                    } else if (columnType.equals("附件")) {
                        Object object = columnValues.get(map.get("columnName"));
                        String valueOf = valueOf(object);
                        if (valueOf != null) {
                            if (valueOf.equals("") || valueOf.equals("[]") || valueOf.equals("1")) {
                                requiredList.add(map.get("columnName"));
                            }
                        } else {
                            requiredList.add(map.get("columnName"));
                        }
                    } else {
                        Object object = columnValues.get(map.get("columnName"));
                        String value = valueOf(object);
                        if (value != null) {
                            if (value.equals("") || value.equals("[]")) {
                                requiredList.add(map.get("columnName"));
                            }
                        } else {
                            requiredList.add(map.get("columnName"));
                        }
                    }
                }
            }
        }
        return requiredList;
    }

    /**
     * Returns the column names of required, visible fields in list whose values in mm count as
     * empty. Fields with isHide "0" are skipped, and a missing isHide counts as visible. The else
     * branch repeats every type check, so any change must be made in both branches.
     */
    public List<String> required(List<Map<String, String>> list, Map<String, Object> mm) {
        List<String> rerurn = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
//                判断有没有required：1表示必填
            if (map.containsKey("required") && map.get("required").equals("1")) {
//                    判断有没有isHide
                if (map.containsKey("isHide")) {
//                        不等于0表示这个字段可见设置为0是表示不可见
                    if (!map.get("isHide").equals("0")) {
                        String columnType = map.get("columnType");
//                    支付扩展字段必填项
                        if (columnType.equals("\u652f\u4ed8")) {
                            WorkPlay workPlay = new WorkPlay();
                            String payment = JsonUtil.objectToString(mm.get(map.get("columnName")));
                            // Besides null and the empty string, the JSON forms "null" and "\"\""
                            // (an empty JSON string) also count as no payment.
                            if (payment == null || payment.equals("null") || payment.equals("\"\"") || payment.equals("")) {
                                rerurn.add(map.get("columnName"));
                            } else {
                                workPlay = JsonUtil.parser(payment, WorkPlay.class);
                                double money = 0;
                                try {
                                    // A money value that fails to parse adds the column here.
                                    // Money then stays 0, so the check below adds it again, and
                                    // the returned list can hold the same name twice.
                                    money = Double.parseDouble(workPlay.money);
                                } catch (Exception e) {
                                    rerurn.add(map.get("columnName"));

                                }
                                // Zero or negative amounts count as unfilled. For example, "0.00"
                                // fails and "12.5" passes.
                                if (money <= 0) {
                                    rerurn.add(map.get("columnName"));
                                }
                            }
//                    复选框必填项
                        } else if (columnType.equals("\u590d\u9009\u6846")) {
                            String fuxuankuan = valueOf(mm.get(map.get("columnName")));
                            if (fuxuankuan == null || fuxuankuan.equals("0") || fuxuankuan.equals("") || fuxuankuan.equals("[]")) {
                                rerurn.add(map.get("columnName"));
                            }
//                    下拉列表的必填
                        } else if (columnType.equals("\u4e0b\u62c9\u5217\u8868")) {
                            String xiala = valueOf(mm.get(map.get("columnName")));
                            if (xiala == null || xiala.equals("") || xiala.equals("[]") || xiala.equals("0")) {
                                rerurn.add(map.get("columnName"));
                            }
//                        验证码在这里不做校验
                        } else if (columnType.equals("\u9a8c\u8bc1\u7801")) {
//                      级联
                        } else if (columnType.equals("\u7ea7\u8054")) {
                            try {
                                List<Map<String, String>> list1 = JsonUtil.parser(JsonUtil.objectToString(mm.get(map.get("columnName"))), new ArrayList<>().getClass());
//                        必填判空
                                if (list1 == null || list1.size() == 0) {
                                    rerurn.add(map.get("columnName"));
                                } else if (list1.get(list1.size() - 1).get("gid").equals("default")) {
                                    rerurn.add(map.get("columnName"));
                                } else {
                                    String strings = list1.get(list1.size() - 1).get("gid");
                                    // The cached tree is read from the "cascade" preferences under
                                    // the column name, so cascade checks depend on that cache
                                    // already holding this column's nodes.
                                    Map<String, CasedeBean> stringCasedeBeanMap = JsonUtil.parsermap(MyApplication.getContext().getSharedPreferences("cascade", Context.MODE_PRIVATE).getString(map.get("columnName"), ""), new LinkedHashMap<>().getClass());
//                要判断的数据
                                    String substring = strings.substring(1);
//                最后一级还有子级时视为未选完
                                    boolean hasChildren = false;
                                    // If any cached node has the chosen node as its parent, the
                                    // chosen node still has children, so the selection is
                                    // incomplete and the column is reported.
                                    for (CasedeBean ss : stringCasedeBeanMap.values()) {
                                        if (ss.pid.equals(substring)) {
                                            hasChildren = true;
                                            break;
                                        }
                                    }
                                    if (hasChildren) {
                                        rerurn.add(map.get("columnName"));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                rerurn.add(map.get("columnName"));
                            }
//                    评星不做校验
                        } else if (columnType.equals("\u8bc4\u661f")) {

//                        资产表的传值格式不同于别的
                        } else if (columnType.equals("\u8d44\u4ea7\u8868")) {
                            // The value for this type comes from spareFormMap under the column
                            // name, not from mm. A count of 0 from getInfoList means unfilled.
                            SpareForm spareForm = spareFormMap.get(map.get("columnName"));
                            if (spareForm.getInfoList() == 0) {
                                rerurn.add(map.get("columnName"));
                            }
                        } else if (columnType.equals("\u9644\u4ef6")) {
                            String fujian = valueOf(mm.get(map.get("columnName")));
                            // In this branch the value "1" also counts as empty, along with "" and
                            // "[]".
                            if (fujian == null || fujian.equals("") || fujian.equals("[]") || fujian.equals("1")) {
                                rerurn.add(map.get("columnName"));
                            }
                        } else {
                            String all = valueOf(mm.get(map.get("columnName")));
                            if (all == null || all.equals("") || all.equals("[]")) {
                                rerurn.add(map.get("columnName"));
                            }
                        }
                    }
                } else {
                    String columnType = map.get("columnType");
//                    支付扩展字段必填项
                    if (columnType.equals("\u652f\u4ed8")) {
                        WorkPlay workPlay = new WorkPlay();
                        String payment = JsonUtil.objectToString(mm.get(map.get("columnName")));
                        if (payment == null || payment.equals("null") || payment.equals("\"\"") || payment.equals("")) {
                            rerurn.add(map.get("columnName"));
                        } else {
                            workPlay = JsonUtil.parser(payment, WorkPlay.class);
                            double money = 0;
                            try {
                                money = Double.parseDouble(workPlay.money);
                            } catch (Exception e) {
                                rerurn.add(map.get("columnName"));

                            }
                            if (money <= 0) {
                                rerurn.add(map.get("columnName"));
                            }
                        }
//                    复选框必填项
                    } else if (columnType.equals("\u590d\u9009\u6846")) {
                        String fuxuankuan = valueOf(mm.get(map.get("columnName")));
                        if (fuxuankuan == null || fuxuankuan.equals("0") || fuxuankuan.equals("") || fuxuankuan.equals("[]")) {
                            rerurn.add(map.get("columnName"));
                        }
//                    下拉列表的必填
                    } else if (columnType.equals("\u4e0b\u62c9\u5217\u8868")) {
                        String xiala = valueOf(mm.get(map.get("columnName")));
                        if (xiala == null || xiala.equals("") || xiala.equals("[]") || xiala.equals("0")) {
                            rerurn.add(map.get("columnName"));
                        }
//                        验证码在这里不做校验
                    } else if (columnType.equals("\u9a8c\u8bc1\u7801")) {
//                      级联
                    } else if (columnType.equals("\u7ea7\u8054")) {
                        try {
                            List<Map<String, String>> list1 = JsonUtil.parser(JsonUtil.objectToString(mm.get(map.get("columnName"))), new ArrayList<>().getClass());
//                        必填判空
                            if (list1 == null || list1.size() == 0) {
                                rerurn.add(map.get("columnName"));
                            } else if (list1.get(list1.size() - 1).get("gid").equals("default")) {
                                rerurn.add(map.get("columnName"));
                            } else {
                                String strings = list1.get(list1.size() - 1).get("gid");
                                Map<String, CasedeBean> stringCasedeBeanMap = JsonUtil.parsermap(MyApplication.getContext().getSharedPreferences("cascade", Context.MODE_PRIVATE).getString(map.get("columnName"), ""), new LinkedHashMap<>().getClass());
//                    要判断的数据
                                String substring = strings.substring(1);
//                    最后一级还有子级时视为未选完
                                boolean hasChildren = false;
                                for (CasedeBean ss : stringCasedeBeanMap.values()) {
                                    if (ss.pid.equals(substring)) {
                                        hasChildren = true;
                                        break;
                                    }
                                }
                                if (hasChildren) {
                                    rerurn.add(map.get("columnName"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            rerurn.add(map.get("columnName"));
                        }
//                    评星不做校验
                    } else if (columnType.equals("\u8bc4\u661f")) {

//                        资产表的传值格式不同于别的
                    } else if (columnType.equals("\u8d44\u4ea7\u8868")) {
                        SpareForm spareForm = spareFormMap.get(map.get("columnName"));
                        if (spareForm.getInfoList() == 0) {
                            rerurn.add(map.get("columnName"));
                        }
                    } else if (columnType.equals("\u9644\u4ef6")) {
                        String fujian = valueOf(mm.get(map.get("columnName")));
                        if (fujian == null || fujian.equals("") || fujian.equals("[]") || fujian.equals("1")) {
                            rerurn.add(map.get("columnName"));
                        }
                    } else {
                        String all = valueOf(mm.get(map.get("columnName")));
                        if (all == null || all.equals("") || all.equals("[]")) {
                            rerurn.add(map.get("columnName"));
                        }
                    }
                }
            }
        }
        return rerurn;
    }

    /**
     * Reports only required asset-table columns whose form has a count of 0. Fields with isHide
     * "0" are skipped, and a missing isHide is checked, the same rule required applies in its two
     * branches.
     */
    public List<String> zichanrequired(List<Map<String, String>> list) {
        List<String> rerurn = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
//                判断有没有required：1表示必填
            if (map.containsKey("required") && map.get("required").equals("1")) {
//                    isHide为0的字段不校验
                if (!map.containsKey("isHide") || !map.get("isHide").equals("0")) {
                    if (map.get("columnType").equals("\u8d44\u4ea7\u8868")) {
                        // spareFormMap must hold an entry for every required, visible asset-table
                        // column before this runs.
                        SpareForm spareForm = spareFormMap.get(map.get("columnName"));

                        if (spareForm.getInfoList() == 0) {
                            rerurn.add(map.get("columnName"));
                        }
                    }
                }
            }
        }
        return rerurn;
    }

    /**
     * Checks companylist against companymap. Unlike required, the verification-code type is
     * validated here. A cascade value must parse to a non-empty JSON array.
     */
    public List<String> comrequired() {
        List<String> rerurn = new ArrayList<>();
        for (int i = 0; i < companylist.size(); i++) {
            Map<String, String> map = companylist.get(i);
//                判断有没有required：1表示必填
            if (map.containsKey("required") && map.get("required").equals("1")) {
//                    判断有没有isHide
                if (map.containsKey("isHide")) {
//                        不等于0表示这个字段可见设置为0是表示不可见
                    if (!map.get("isHide").equals("0")) {
                        String columnType = map.get("columnType");
//                    支付扩展字段必填项
                        if (columnType.equals("\u652f\u4ed8")) {
                            WorkPlay workPlay = new WorkPlay();
                            String payment = JsonUtil.objectToString(companymap.get(map.get("columnName")));
                            if (payment == null || payment.equals("null") || payment.equals("\"\"") || payment.equals("")) {
                                rerurn.add(map.get("columnName"));
                            } else {
                                workPlay = JsonUtil.parser(payment, WorkPlay.class);
                                double money = 0;
                                try {
                                    money = Double.parseDouble(workPlay.money);
                                } catch (Exception e) {
                                    rerurn.add(map.get("columnName"));

                                }
                                if (money <= 0) {
                                    rerurn.add(map.get("columnName"));
                                }
                            }
//                    复选框必填项
                        } else if (columnType.equals("\u590d\u9009\u6846")) {
                            String fuxuankuan = valueOf(companymap.get(map.get("columnName")));
                            if (fuxuankuan == null || fuxuankuan.equals("0") || fuxuankuan.equals("") || fuxuankuan.equals("[]")) {
                                rerurn.add(map.get("columnName"));
                            }
//                    下拉列表的必填
                        } else if (columnType.equals("\u4e0b\u62c9\u5217\u8868")) {
                            String xiala = valueOf(companymap.get(map.get("columnName")));
                            if (xiala == null || xiala.equals("") || xiala.equals("[]") || xiala.equals("0")) {
                                rerurn.add(map.get("columnName"));
                            }
                        } else if (columnType.equals("\u9a8c\u8bc1\u7801")) {
                            String yanzhengmaresult = valueOf(companymap.get(map.get("columnName")));
                            // A value still containing "{" is treated as an unverified object
                            // rather than a result, so it counts as unfilled.
                            if (yanzhengmaresult == null || yanzhengmaresult.equals("") || yanzhengmaresult.contains("{")) {
                                rerurn.add(map.get("columnName"));
                            }
//                        级联必填项
                        } else if (columnType.equals("\u7ea7\u8054")) {
                            String yanzhengmaresult = valueOf(companymap.get(map.get("columnName")));
                            try {
                                JSONArray array = new JSONArray(yanzhengmaresult);
                                // "[]" parses successfully but has no entries, so it is reported.
                                // A value that does not parse is reported by the catch.
                                if (array.length() == 0) {
                                    rerurn.add(map.get("columnName"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                rerurn.add(map.get("columnName"));
                            }

                        } else {
                            String all = valueOf(companymap.get(map.get("columnName")));
                            if (all == null || all.equals("") || all.equals("[]")) {
                                rerurn.add(map.get("columnName"));
                            }
                        }
                    }
                } else {
                    String columnType = map.get("columnType");
//                    支付扩展字段必填项
                    if (columnType.equals("\u652f\u4ed8")) {
                        WorkPlay workPlay = new WorkPlay();
                        String payment = JsonUtil.objectToString(companymap.get(map.get("columnName")));
                        if (payment == null || payment.equals("null") || payment.equals("\"\"") || payment.equals("")) {
                            rerurn.add(map.get("columnName"));
                        } else {
                            workPlay = JsonUtil.parser(payment, WorkPlay.class);
                            double money = 0;
                            try {
                                money = Double.parseDouble(workPlay.money);
                            } catch (Exception e) {
                                rerurn.add(map.get("columnName"));

                            }
                            if (money <= 0) {
                                rerurn.add(map.get("columnName"));
                            }
                        }
//                    复选框必填项
                    } else if (columnType.equals("\u590d\u9009\u6846")) {
                        String fuxuankuan = valueOf(companymap.get(map.get("columnName")));
                        if (fuxuankuan == null || fuxuankuan.equals("0") || fuxuankuan.equals("") || fuxuankuan.equals("[]")) {
                            rerurn.add(map.get("columnName"));
                        }
//                    下拉列表的必填
                    } else if (columnType.equals("\u4e0b\u62c9\u5217\u8868")) {
                        String xiala = valueOf(companymap.get(map.get("columnName")));
                        if (xiala == null || xiala.equals("") || xiala.equals("[]") || xiala.equals("0")) {
                            rerurn.add(map.get("columnName"));
                        }
                    } else if (columnType.equals("\u9a8c\u8bc1\u7801")) {
                        String yanzhengmaresult = valueOf(companymap.get(map.get("columnName")));
                        if (yanzhengmaresult == null || yanzhengmaresult.equals("") || yanzhengmaresult.contains("{")) {
                            rerurn.add(map.get("columnName"));
                        }
//                        级联必填项
                    } else if (columnType.equals("\u7ea7\u8054")) {
                        String yanzhengmaresult = valueOf(companymap.get(map.get("columnName")));
                        try {
                            JSONArray array = new JSONArray(yanzhengmaresult);
                            if (array.length() == 0) {
                                rerurn.add(map.get("columnName"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            rerurn.add(map.get("columnName"));
                        }

                    } else {
                        String all = valueOf(companymap.get(map.get("columnName")));
                        if (all == null || all.equals("") || all.equals("[]")) {
                            rerurn.add(map.get("columnName"));
                        }
                    }
                }

            }
        }
        return rerurn;
    }

    /**
     * Checks contacterlist against contactermap. Unlike comrequired, an empty string passes the
     * checkbox check, and a cascade value only has to parse as a JSON array, so "[]" passes.
     */
    public List<String> conrequired() {
        List<String> rerurn = new ArrayList<>();
        for (int i = 0; i < contacterlist.size(); i++) {
            Map<String, String> map = contacterlist.get(i);
//                判断有没有required：1表示必填
            if (map.containsKey("required") && map.get("required").equals("1")) {
//                    判断有没有isHide
                if (map.containsKey("isHide")) {
//                        不等于0表示这个字段可见设置为0是表示不可见
                    if (!map.get("isHide").equals("0")) {
                        String columnType = map.get("columnType");
//                    支付扩展字段必填项
                        if (columnType.equals("\u652f\u4ed8")) {
                            WorkPlay workPlay = new WorkPlay();
                            String payment = JsonUtil.objectToString(contactermap.get(map.get("columnName")));
                            if (payment == null || payment.equals("null") || payment.equals("\"\"") || payment.equals("")) {
                                rerurn.add(map.get("columnName"));
                            } else {
                                workPlay = JsonUtil.parser(payment, WorkPlay.class);
                                double money = 0;
                                try {
                                    money = Double.parseDouble(workPlay.money);
                                } catch (Exception e) {
                                    rerurn.add(map.get("columnName"));

                                }
                                if (money <= 0) {
                                    rerurn.add(map.get("columnName"));
                                }
                            }
//                    复选框必填项
                        } else if (columnType.equals("\u590d\u9009\u6846")) {
                            String fuxuankuan = valueOf(contactermap.get(map.get("columnName")));
                            // The empty string is not listed here, so "" counts as filled for this
                            // field type in the contact checks.
                            if (fuxuankuan == null || fuxuankuan.equals("0") || fuxuankuan.equals("[]")) {
                                rerurn.add(map.get("columnName"));
                            }
//                    下拉列表的必填
                        } else if (columnType.equals("\u4e0b\u62c9\u5217\u8868")) {
                            String xiala = valueOf(contactermap.get(map.get("columnName")));
                            if (xiala == null || xiala.equals("") || xiala.equals("[]") || xiala.equals("0")) {
                                rerurn.add(map.get("columnName"));
                            }
                        } else if (columnType.equals("\u9a8c\u8bc1\u7801")) {
                            String yanzhengmaresult = valueOf(contactermap.get(map.get("columnName")));
                            if (yanzhengmaresult == null || yanzhengmaresult.equals("") || yanzhengmaresult.contains("{")) {
                                rerurn.add(map.get("columnName"));
                            }
//                        级联必填项（只校验能否解析）
                        } else if (columnType.equals("\u7ea7\u8054")) {
                            String yanzhengmaresult = valueOf(contactermap.get(map.get("columnName")));
                            try {
                                new JSONArray(yanzhengmaresult);
                            } catch (Exception e) {
                                e.printStackTrace();
                                rerurn.add(map.get("columnName"));
                            }

                        } else {
                            String all = valueOf(contactermap.get(map.get("columnName")));
                            if (all == null || all.equals("") || all.equals("[]")) {
                                rerurn.add(map.get("columnName"));
                            }
                        }
                    }
                } else {
                    String columnType = map.get("columnType");
//                    支付扩展字段必填项
                    if (columnType.equals("\u652f\u4ed8")) {
                        WorkPlay workPlay = new WorkPlay();
                        String payment = JsonUtil.objectToString(contactermap.get(map.get("columnName")));
                        if (payment == null || payment.equals("null") || payment.equals("\"\"") || payment.equals("")) {
                            rerurn.add(map.get("columnName"));
                        } else {
                            workPlay = JsonUtil.parser(payment, WorkPlay.class);
                            double money = 0;
                            try {
                                money = Double.parseDouble(workPlay.money);
                            } catch (Exception e) {
                                rerurn.add(map.get("columnName"));

                            }
                            if (money <= 0) {
                                rerurn.add(map.get("columnName"));
                            }
                        }
//                    复选框必填项
                    } else if (columnType.equals("\u590d\u9009\u6846")) {
                        String fuxuankuan = valueOf(contactermap.get(map.get("columnName")));
                        if (fuxuankuan == null || fuxuankuan.equals("0") || fuxuankuan.equals("[]")) {
                            rerurn.add(map.get("columnName"));
                        }
//                    下拉列表的必填
                    } else if (columnType.equals("\u4e0b\u62c9\u5217\u8868")) {
                        String xiala = valueOf(contactermap.get(map.get("columnName")));
                        if (xiala == null || xiala.equals("") || xiala.equals("[]") || xiala.equals("0")) {
                            rerurn.add(map.get("columnName"));
                        }
                    } else if (columnType.equals("\u9a8c\u8bc1\u7801")) {
                        String yanzhengmaresult = valueOf(contactermap.get(map.get("columnName")));
                        if (yanzhengmaresult == null || yanzhengmaresult.equals("") || yanzhengmaresult.contains("{")) {
                            rerurn.add(map.get("columnName"));
                        }
//                        级联必填项（只校验能否解析）
                    } else if (columnType.equals("\u7ea7\u8054")) {
                        String yanzhengmaresult = valueOf(contactermap.get(map.get("columnName")));
                        try {
                            new JSONArray(yanzhengmaresult);
                        } catch (Exception e) {
                            e.printStackTrace();
                            rerurn.add(map.get("columnName"));
                        }

                    } else {
                        String all = valueOf(contactermap.get(map.get("columnName")));
                        if (all == null || all.equals("") || all.equals("[]")) {
                            rerurn.add(map.get("columnName"));
                        }
                    }
                }
            }
        }
        return rerurn;
    }

    /**
     * Returns 3 when the first id checked is null, "" or "0", 1 when the company is set but the
     * contact is not, and 2 when every id checked is set. When pattern is "1", only the contact id
     * is checked, and it yields 3 or 2.
     */
    public int getCompCon() {
        if (LoginMessage.getInstance().pattern.equals("1")) {
            if (contatcsid == null || contatcsid.equals("") || contatcsid.equals("0")) {
                return 3;
            }
            return 2;
        }
        if (companyid == null || companyid.equals("") || companyid.equals("0")) {
            return 3;
        }
        if (contatcsid == null || contatcsid.equals("") || contatcsid.equals("0")) {
            // Before returning 1, the view scrolls to 100 px past the company layout's height, for
            // example to 500 when that layout is 400 px tall.
            goScr(100, corporatelayout.getHeight());
            return 1;
        }
        return 2;
    }

    /**
     * Scrolls vertically to abc + afc, with x fixed at 0.
     */
    public void goScr(int abc, int afc) {
        scrollview.smoothScrollTo(0, abc + afc);
    }


    /**
     * Shows the non-cancellable progress dialog before any upload starts. It keeps its views in
     * fields so other methods can reach this dialog's text, image and progress bar.
     */
    private void tintDialog(String title, final File path, String names, boolean isvideo) {
        View dig = null;
        dig = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(this).setView(dig).show();
        Window dialogWindow = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // The width is 57% of the display width, truncated. For example, 1080 px gives 615.
        lp.width = (int) (display.getWidth() * 0.57);
        dialogWindow.setAttributes(lp);
        // The dialog cannot be dismissed by tapping outside or by back, so only code can close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = dig.findViewById(R.id.text2);
        digimage = dig.findViewById(R.id.imageto);
        digpro = dig.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(title);
//        去上传oss
        if (path != null) {
            sendFileHereToOss(path, names, false);
        }

//        从第一个文件开始上传
        if (isvideo && pathList.size() > 0) {
            updataImage(0);
        }

    }

    /**
     * Shows the same layout in its finished state, with the image visible and the progress bar
     * hidden. These views are locals that shadow the fields, so the fields keep pointing at
     * tintDialog's views.
     */
    private void tintDialog2(String title) {
        View dig = null;
        dig = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialog2 = new AlertDialog.Builder(this).setView(dig).show();
        Window dialogWindow = dialog2.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = (int) (display.getWidth() * 0.57);
        dialogWindow.setAttributes(lp);
        dialog2.setCanceledOnTouchOutside(false);
        dialog2.setCancelable(false);
        dialog2.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView t2 = dig.findViewById(R.id.text2);
        ImageView digimage = dig.findViewById(R.id.imageto);
        ProgressBar digpro = dig.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(title);
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);

    }

    /**
     * x must be a valid index into pathList. The upload name is the last path segment, so
     * "/a/b/c.jpg" gives "c.jpg". Because split drops trailing empty strings, "/a/b/" gives "b",
     * and a path with no slash is used whole.
     */
    private void updataImage(int x) {

        String path = pathList.get(x);

        File file = new File(path);
        String[] split = path.split("\\/");
        String name = split[split.length - 1];
        sendFileHereToOss(file, name, true);
    }


    /**
     * Looks for the first array element named "macroController". If its popframeswitch is "1", a
     * tint17 prompt is shown with popsubmitcontent and the raw string. In every other case,
     * including no match and a parse failure, message 25 carries the raw string to m_handler.
     */
    private void yonghuchufatishi(String string) {
        try {
            JSONArray array = new JSONArray(string);
            for (int i = 0; i < array.length(); i++) {
                Object o = array.get(i);
                Map<String, String> map = new HashMap<>();
                map = JsonUtil.parser(o.toString(), map.getClass());

                String name = Utils.valueOf1(map.get("name"));
                if (name.equals("macroController")) {
                    String popframeswitch = Utils.valueOf1(map.get("popframeswitch"));
                    String popsubmitcontent = Utils.valueOf1(map.get("popsubmitcontent"));

                    if (popframeswitch.equals("1")) {
                        TintDialog tintDialog = new TintDialog(CreateWorkorder.this);
                        tintDialog.tint17(popsubmitcontent, string);
                    } else {
                        Message message = m_handler.obtainMessage();
                        message.what = 25;
                        message.obj = string;
                        m_handler.sendMessage(message);
                    }
                    // Only the first matching element is acted on, and the fallback message below
                    // is not sent after it.
                    return;
                }
            }
            Message message = m_handler.obtainMessage();
            message.what = 25;
            message.obj = string;
            m_handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
            Message message = m_handler.obtainMessage();
            message.what = 25;
            message.obj = string;
            m_handler.sendMessage(message);

        }
    }

    /**
     * Shows the result icon and text, then posts handler message 2 after 1.5 seconds.
     */
    private void chenggong2(String l) {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText(l);
        m_handler.sendEmptyMessageDelayed(2, 1500);

    }

    private void chenggong(String s) {

        dialog.dismiss();
    }

    /**
     * Shows the failure icon and text, then posts handler message 1 after 2 seconds, which leaves
     * the text on screen longer than in chenggong2.
     */
    private void shibai(String s) {

        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText(s);

        m_handler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * On API 23 and above, the camera opens only when all three permissions are granted (0 is
     * PERMISSION_GRANTED). Otherwise all three are requested, with request code 100.
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0 && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == 0 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == 0) {
                //申请的权限全部允许
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("cameraVideoPath", "bangya/work/video");

                intent.putExtra("cameraImagePath", "bangya/work/image");
                // Request code 100 is used both for the camera result and for the permission
                // request above.
                startActivityForResult(intent, 100);


            } else {
                //进行权限请求
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA},
                        100);
            }
        } else {
            // Below API 23, permissions are granted at install time, so the camera opens directly.
            Intent intent = new Intent(this, CameraActivity.class);

            intent.putExtra("cameraVideoPath", "bangya/work/video");

            intent.putExtra("cameraImagePath", "bangya/work/image");
            startActivityForResult(intent, 100);
        }


    }


    /**
     * Runs on the main thread because it updates views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(final NnwWorkcontacts msg) {

        final String id = msg.id;


        // Picking the contact that is already selected does nothing. This avoids reloading the cc
        // defaults and asset data and posting the linkage check again.
        if ((contatcsid != null && contatcsid.equals(id))) {

        } else {


            contatcsid = id;
            contactsname = msg.realName;
            contatcsname.setText(contactsname);
            getComppromoren(contatcsid, "ccUserId");
            getComStatementofassets();
            Noticenworkorder noticenworkorder = new Noticenworkorder();
            // Type 13 asks for a linkage check on custUserId. It only reaches requserValue while
            // ischangeMacro is true.
            noticenworkorder.setType(Noticenworkorder.ZIDUANZHIGAIBIANTONGHIZ);//进行联动检查
            noticenworkorder.setAdvancedname("custUserId");
            EventBus.getDefault().post(noticenworkorder);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(final Noticenworkorder value) {
        if (value.getType() == Noticenworkorder.GENXINBIAOWEI) {
            SpareForm spareForm = spareFormMap.get(value.getColumnName());
            spareForm.setbisowei();
        } else if (value.getType() == Noticenworkorder.WORKZICHANTONGHZI) {
            SpareForm spareForm = spareFormMap.get(value.getColumnName());
            spareForm.set();
        } else if (value.getType() == Noticenworkorder.WORKZICHANSHANCHU) {
            SpareForm spareForm = spareFormMap.get(value.getColumnName());
            spareForm.set();
        } else if (value.getType() == Noticenworkorder.IMAGEDELETE) {
            EnclosureLayout enclosureLayout = enclosureLayoutHashMap.get(value.getColumnName());
            if (enclosureLayout == null) {
                return;
            }

            // remvoe returns the files still in the layout. mm is rewritten from that list so the
            // stored value matches what is shown.
            List<WorkFIle> workFIleList = enclosureLayout.remvoe(value.getWorkFIle());
            if (workFIleList.size() > 0) {
                // The "filePaths" column is stored as a list of filename/fileurl maps with the
                // storage host prefix stripped, leaving only the relative path. Every other column
                // is stored as a map holding total and files.
                if (value.getColumnName().equals("filePaths")) {
                    List<Map<String, String>> objectList2 = new ArrayList<>();
                    for (int i = 0; i < workFIleList.size(); i++) {
                        Map<String, String> objectListMap = new HashMap<>();
                        objectListMap.put("filename", workFIleList.get(i).name);
                        objectListMap.put("fileurl", workFIleList.get(i).uri.replace("https://oss.example/", ""));
                        objectList2.add(objectListMap);
                    }
                    mm.put(value.getColumnName(), objectList2);
                } else {
                    final Map<String, Object> map = new HashMap<>();
                    map.put("total", workFIleList.size());
                    map.put("files", workFIleList);
                    mm.put(value.getColumnName(), map);
                }

            } else {
                // When no files are left, the column is stored as an empty string, not as an empty
                // list or map.
                mm.put(value.getColumnName(), "");
            }
            enclosureLayout.setformlayout(JsonUtil.objectToString(workFIleList));
        } else if (value.getType() == Noticenworkorder.WORKFUJIANIMAGE) {
            if (value.isWrok()) {
                // Adds to the attachment layout named by FuJianColumnName. That field is set only
                // by a type 11 event with isWrok true, so the type 11 event has to arrive before
                // this one.
                List<WorkFIle> workFIleList = enclosureLayoutHashMap.get(FuJianColumnName).add(value.getWorkFIleList(), value.isFile());
                if (workFIleList.size() > 0) {
                    if (FuJianColumnName.equals("filePaths")) {
                        List<Map<String, String>> objectList2 = new ArrayList<>();
                        for (int i = 0; i < workFIleList.size(); i++) {
                            Map<String, String> objectListMap = new HashMap<>();
                            objectListMap.put("filename", workFIleList.get(i).name);
                            objectListMap.put("fileurl", workFIleList.get(i).uri.replace("https://oss.example/", ""));

                            objectList2.add(objectListMap);
                        }
                        mm.put(FuJianColumnName, objectList2);
                    } else {
                        final Map<String, Object> map = new HashMap<>();
                        map.put("total", workFIleList.size());
                        map.put("files", workFIleList);
                        mm.put(FuJianColumnName, map);
                    }

                } else {
                    mm.put(FuJianColumnName, "");
                }
            }

        } else if (value.getType() == Noticenworkorder.WORKCOMNAME) {
            if (value.isWrok()) {
                FuJianColumnName = value.getColumnName();
            }

        } else if (value.getType() == Noticenworkorder.WORKFIELDVALUECHANGE) {

            Map<String, Object> objectMap = value.getMap();
            // putAll overwrites any value already stored in mm under the same key.
            mm.putAll(objectMap);

            if (objectMap.containsKey("servicerUserId")) {
                if (objectMap.get("servicerUserIdName").equals("")) {
                    kefuname.setText(valueOf(objectMap.get("servicerUserIdName")));
                } else {
                    kefuname.setText(valueOf(objectMap.get("servicerUserIdName")));
                }

            }
            if (objectMap.containsKey("subject")) {

                biaoti.setText(valueOf(objectMap.get("subject")));
            }
            if (objectMap.containsKey("descript")) {

                miaoshu.setText(valueOf(objectMap.get("descript")));
            }
            if (objectMap.containsKey("copyList") || objectMap.containsKey("copyGroup")) {
                // Cc names are joined with " 、" and no separator follows the last one. For
                // example, names A, B and C give "A 、B 、C".
                StringBuffer str = new StringBuffer();
                beens.clear();
                getbenn(objectMap);
                for (int i = 0; i < beens.size(); i++) {
                    if (i < beens.size() - 1) {
                        str.append(beens.get(i).name);
                        str.append(" " + "、");
                    } else {
                        str.append(beens.get(i).name);
                    }

                }
                chaosong.setText(str.toString());
            }
            Map<String, String> isHide = value.getIsHide();
            Map<String, String> readOnly = value.getReadOnly();

            // For hide flags, "0" means hidden and any other value means shown. For read-only
            // flags, only "1" means disabled.
            if (isHide.containsKey("ticketTemplateId")) {
                String s = isHide.get("ticketTemplateId");
                if (s.equals("0")) {
                    ticketTemplate = "hide";
                    ticketcoutemLay.setVisibility(View.GONE);
                } else {
                    ticketTemplate = "show";
                    ticketcoutemLay.setVisibility(View.VISIBLE);
                }
            }
            if (readOnly.containsKey("ticketTemplateId")) {
                String s = readOnly.get("ticketTemplateId");
                if (s.equals("1")) {
                    ticketTemplatedisable = "disable";
                } else {
                    ticketTemplatedisable = "";
                }
            }
            if (isHide.containsKey("servicerUserId")) {
                String s = isHide.get("servicerUserId");
                if (s.equals("0")) {
                    servicerhide = true;
                } else {
                    servicerhide = false;
                }
                if (servicerhide) {
                    servicelay.setVisibility(View.GONE);
                } else {
                    servicelay.setVisibility(View.VISIBLE);
                }
            }
            if (isHide.containsKey("ccUserIdList[]")) {
                String s = isHide.get("ccUserIdList[]");
                if (s.equals("0")) {
                    ccUserhide = true;
                } else {
                    ccUserhide = false;
                }
                if (ccUserhide) {
                    ccuserlay.setVisibility(View.GONE);
                } else {
                    ccuserlay.setVisibility(View.VISIBLE);
                }
            }


            // Rows are matched by containsValue, so a key marks the first row in list that holds
            // it anywhere among its values. The break stops the search at that first row.
            for (String s : isHide.keySet()) {
                for (Map<String, String> map : list) {
                    if (map.containsValue(s)) {
                        map.put("isHide", isHide.get(s));
                        break;
                    }
                }
            }

            for (String s : readOnly.keySet()) {
                for (Map<String, String> map : list) {
                    if (map.containsValue(s)) {
                        map.put("readOnly", readOnly.get(s));
                        // For asset table columns, readOnly "1" sets both edit and enable to
                        // false, and any other value sets both to true. The flags are kept per
                        // columnId, so a repeated event overwrites the earlier ones.
                        if (map.get("columnType").equals("资产表")) {
                            String columnId = map.get("columnId");
                            if (assetAttribute.containsKey(columnId)) {
                                Map<String, Boolean> stringBooleanMap = assetAttribute.get(columnId);
                                if (readOnly.get(s).equals("1")) {
                                    stringBooleanMap.put("edit", false);
                                    stringBooleanMap.put("enable", false);
                                } else {
                                    stringBooleanMap.put("edit", true);
                                    stringBooleanMap.put("enable", true);
                                }

                                assetAttribute.put(columnId, stringBooleanMap);
                            } else {
                                Map<String, Boolean> stringBooleanMap = new HashMap<>();
                                if (readOnly.get(s).equals("1")) {
                                    stringBooleanMap.put("edit", false);
                                    stringBooleanMap.put("enable", false);
                                } else {
                                    stringBooleanMap.put("edit", true);
                                    stringBooleanMap.put("enable", true);
                                }
                                assetAttribute.put(columnId, stringBooleanMap);

                            }

                        }
                        break;
                    }
                }
            }


            // When a template id is present, the layout is built later, after the template loads,
            // and the progress bar stays visible until then. Without a template id, the layout is
            // built right away.
            if (objectMap.containsKey("ticketTemplateId")) {

                id = valueOf(objectMap.get("ticketTemplateId"));

                progressBar.setVisibility(View.VISIBLE);
                String name = valueOf(objectMap.get("ticketTemplateName"));
                System.out.println("模板名字====" + name);
                worktemname.setText(name);
                getworkfile(getTicketPost(), false);
                getworkhong(id);

            } else {
                createLayout();
                setLocationItem();

                // Each folded group gets its header rotated, if that header exists, and its
                // columns hidden. This runs after createLayout so the views are already there.
                for (int i = 0; i < foldlist.size(); i++) {
                    WorkOrderfenzhuTou workOrderfenzhuTou = touMap.get(foldlist.get(i));
                    if (workOrderfenzhuTou != null) {
                        workOrderfenzhuTou.setRotation();
                    }
                    yincang(foldlist.get(i), true, columnmap);
                }


                Map<String, String> company = value.getCompany();
                Map<String, String> companyreadOnly = value.getCompanyreadOnly();

                // The company and contact sections are rebuilt only when at least one hide or
                // read-only override came with the event.
                if (company.size() > 0 || companyreadOnly.size() > 0) {
                    setcompanylay(company, companyreadOnly);
                }
                Map<String, String> contacter = value.getContacter();
                Map<String, String> contacterreadOnly = value.getContacterreadOnly();
                if (contacter.size() > 0 || contacterreadOnly.size() > 0) {
                    setCustomlay(contacter, contacterreadOnly);
                }


            }


        } else if (value.getType() == Noticenworkorder.ZIDUANZHIGAIBIANTONGHIZ) {
            if (ischangeMacro) {
                String advancedname = value.getAdvancedname();

                requserValue.get(advancedname, getpost());


            }

        } else if (value.getType() == Noticenworkorder.YONGHUCHUFAXIUGAIMOBAN) {
            // Handled after a 500 ms delay through handler message 18, not inline.
            m_handler.sendEmptyMessageDelayed(18, 500);

        }  else if (value.getType() == Noticenworkorder.FUJIANDELETE) {
            EnclosureLayout enclosureLayout = enclosureLayoutHashMap.get(value.getColumnName());
            if (enclosureLayout == null) {
                return;
            }
            // Same bookkeeping as the type 9 branch, but the file is removed through remvoefile.
            List<WorkFIle> workFIleList = enclosureLayout.remvoefile(value.getWorkFIle());
            if (workFIleList.size() > 0) {
                if (value.getColumnName().equals("filePaths")) {
                    List<Map<String, String>> objectList2 = new ArrayList<>();
                    for (int i = 0; i < workFIleList.size(); i++) {
                        Map<String, String> objectListMap = new HashMap<>();
                        objectListMap.put("filename", workFIleList.get(i).name);
                        objectListMap.put("fileurl", workFIleList.get(i).uri.replace("https://oss.example/", ""));
                        objectList2.add(objectListMap);
                    }
                    mm.put(value.getColumnName(), objectList2);
                } else {
                    final Map<String, Object> map = new HashMap<>();
                    map.put("total", workFIleList.size());
                    map.put("files", workFIleList);
                    mm.put(value.getColumnName(), map);
                }

            } else {
                mm.put(value.getColumnName(), "");
            }
            enclosureLayout.setformlayout(JsonUtil.objectToString(workFIleList));

        } else if (value.getType() == Noticenworkorder.YONGHUCHUFAHONGBUTIJAIO) {
            // Passes the event's message text to the handler as the obj of message 25.
            Message message = m_handler.obtainMessage();
            message.what = 25;
            message.obj = value.getMessage();
            m_handler.sendMessage(message);

        } else if (value.getType() == Noticenworkorder.QUXIAOYONGHUCHUFAHONGBUTIJAIO) {
            m_handler.sendEmptyMessage(2);

        } else if (value.getType() == Noticenworkorder.WORKBITIANNOT) {//某个表单没填数据


            // Shows the prompt naming the unfilled form, then posts handler message 27 after 2
            // seconds.
            tintDialog2("请填写"+value.getMessage());
            m_handler.sendEmptyMessageDelayed(27, 2000);

        }
    }

    /**
     * Keeps the override maps in fields, writes isHide and readOnly onto the matching companylist
     * rows, and rebuilds the company section from that list.
     */
    public void setcompanylay(Map<String, String> company, Map<String, String> companyreadOnly) {
        this.company = company;
        this.companyon = companyreadOnly;
        for (String s : company.keySet()) {
            for (Map<String, String> map : companylist) {
                if (map.containsValue(s)) {

                    map.put("isHide", company.get(s));

                    break;
                }
            }
        }

        for (String s : companyreadOnly.keySet()) {
            for (Map<String, String> map : companylist) {

                if (map.containsValue(s)) {
                    map.put("readOnly", companyreadOnly.get(s));
                    break;
                }
            }
        }
        createLayout2(companylist, corporatelayout, companymap);
    }

    /**
     * Same as setcompanylay, but for the contact rows and the contact section.
     */
    public void setCustomlay(Map<String, String> contacter, Map<String, String> contacterreadOnly) {
        this.contacter = contacter;
        contacteron = contacterreadOnly;
        for (String s : contacter.keySet()) {
            for (Map<String, String> map : contacterlist) {
                if (map.containsValue(s)) {
                    map.put("isHide", contacter.get(s));
                    break;
                }
            }
        }

        for (String s : contacterreadOnly.keySet()) {
            for (Map<String, String> map : contacterlist) {
                if (map.containsValue(s)) {
                    map.put("readOnly", contacterreadOnly.get(s));
                    break;
                }
            }
        }


        createLayout3(contacterlist, contatcslayout, contactermap);
    }

    /*
     * 获取抄送对象
     * */
    public void getbenn(Map<String, Object> objectMap) {
        beens.clear();
        final String copyGroup = JsonUtil.objectToString(objectMap.get("copyGroup"));
        final String copyList = JsonUtil.objectToString(objectMap.get("copyList"));
        try {
            if (copyGroup != null && !copyGroup.equals("") && !copyGroup.equals("null")) {
                JSONArray array = new JSONArray(copyGroup);
                for (int i = 0; i < array.length(); i++) {
                    final Object object = array.get(i);
                    JSONObject jsonObject = new JSONObject(object.toString());
                    Object sgId = jsonObject.get("sgId");
                    Object sgName = jsonObject.get("sgName");
                    Bean bean = new Bean();
                    bean.id = sgId.toString();
                    bean.name = sgName.toString();
                    bean.is = true;
                    bean.cont = "1";
                    beens.add(bean);

                }
            }

            if (copyList != null && !copyList.equals("") && !copyList.equals("null")) {
                JSONArray array = new JSONArray(copyList.toString());
                for (int i = 0; i < array.length(); i++) {
                    final Object object = array.get(i);
                    JSONObject jsonObject = new JSONObject(object.toString());
                    Object sgId = jsonObject.get("sId");
                    Object sgName = jsonObject.get("realName");
                    // A user with an empty realName falls back to sPassportName.
                    if (sgName == null || sgName.equals("")) {
                        sgName = jsonObject.get("sPassportName");
                    }
                    Bean bean = new Bean();
                    bean.id = sgId.toString();
                    bean.name = sgName.toString();
                    bean.is = true;
                    bean.cont = "2";
                    beens.add(bean);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        super.onDestroy();
        // Location updates are stopped and the listener is unregistered so the client no longer
        // calls back into this finished activity.
        ActivityColleror2.removeActivitymain(this);

        if (mLocationClient != null) {
            // 停止服务时需要同时停止前台服务
            mLocationClient.disableLocInForeground(true);
            mLocationClient.unRegisterLocationListener(myLocationListener);
            mLocationClient.stop();
        }
        // Clears the shared servicer selection and the stored address and coordinates, so the next
        // screen starts without this order's values.
        Workservice.serid = null;
        Workservice.sername = null;
        Workservice.isser = false;
        names.clear();
        // Unregistering here stops events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);

        if (Utils.toast != null) {
            Utils.toast = null;
        }
        MyApplication.ADDRESS = "";
        MyApplication.LogandLat = "";
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("新建工单页面");
        MobclickAgent.onResume(this);          //统计时长
        // Refreshes every attachment layout each time the page comes back into view, for example
        // after returning from the camera.
        for (EnclosureLayout enclosureLayout : enclosureLayoutHashMap.values()) {
            enclosureLayout.ref();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("新建工单页面");
        MobclickAgent.onPause(this);
    }

    /**
     * Returns false when there is no input method service or when nothing was hidden.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    //点击空白位置 隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                v.clearFocus();
                if (hideInputMethod(this, v)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * True only when an EditText has focus and the touch lies outside its on-screen bounds. A
     * touch exactly on an edge counts as outside because the comparisons are strict.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    public void jisuan(final String title, final String name) {
        // Runs the whole pass once per formula, so a result written to mm in one pass can be read
        // by formulas that depend on it in the next pass, whatever order the HashMap visits them
        // in.
        for (int i = 0; i < calculationinfo.size(); i++) {
            for (String s : calculationinfo.keySet()) {
                String instruction = calculationinfo.get(s);
                // A null formula ends the whole method, so formulas not yet visited are skipped as
                // well.
                if (instruction == null) {
                    return;
                }
                Pattern compile = Pattern.compile("\\{\\{([^}]*)\\}\\}");
                Matcher matcher = compile.matcher(instruction);
                boolean oki = true;
                while (matcher.find()) {
                    String group = matcher.group();
                    String id = group.replace("{{", "").replace("}}", "");
                    String value = Utils.valueOf1(mm.get(id));
                    if (value.equals("")) {
                        value = "0";
                    }
                    // 未计算完毕的字段按 0 代入
                    String checked = "0";
                    // Only fields listed in jisuanok give their real value. An empty value counts
                    // as 0, so "{{a}}+{{b}}" with a = 1.5 listed and b not listed becomes "1.5+0".
                    if (jisuanok.containsKey(id)) {
                        checked = value;
                    }
                    if (checked != null && !checked.equals("") && isNumeric(checked)) {
                        instruction = instruction.replace("{{" + id + "}}", checked);
                        continue;
                    }
                    // A listed field holding a non-numeric value leaves the formula uncalculated.
                    // If it is the field that just changed, message 13 carries this formula's
                    // title to the handler.
                    if (name.equals(id) && !checked.equals("")) {
                        Message message = new Message();
                        message.what = 13;
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title);
                        message.setData(bundle);
                        m_handler.sendMessage(message);
                    }
                    oki = false;
                }
                if (oki) {
                    try {
                        String instruction1 = instruction;
                        // A plain number is stored as written; only an expression goes through
                        // Calculator and is rounded to two places, so "1.5+0" is stored as "1.50".
                        if (!isNumeric(instruction)) {
                            instruction1 = String.format("%.2f", Calculator.conversion(instruction));
                        }
                        mm.put(s, instruction1);
                        Text_custom text_custom = Calculations.get(s);
                        if (text_custom != null) {
                            text_custom.setText(instruction1);
                        }
                    } catch (IllegalArgumentException e) {
                        m_handler.sendEmptyMessage(14);
                    }
                }
            }

        }
    }

    /**
     * The pattern "[0-9]*" also matches "", so an empty string counts as numeric; callers check
     * for "" themselves. There is no sign or exponent, so "-1" and "1e3" are false.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        // A dot is handled only after the first character, so ".5" falls through to the pattern
        // and is false.
        if (str.indexOf(".") > 0) {        //判断小数点后一位的数字的位数
            // The appended "0" makes a trailing dot split into two parts: "3." becomes "3.0" and
            // is true, while "1.2.3" has two dots and is false.
            String endStr = str + "0";
            if (endStr.indexOf(".") == endStr.lastIndexOf(".")
                    && endStr.split("\\.").length == 2) {          //确保字符串中小数点只有一个
                String newStr = endStr.replace(".", "");
                Matcher isNum = pattern.matcher(newStr);
                return isNum.matches();
            } else {
                return false;
            }
        }
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * Keeps null as null, where String.valueOf would give the text "null".
     */
    public static String valueOf(Object o) {
        return o == null ? null : o.toString();
    }

    /**
     * versions maps a trigger field to the ids it shows or hides. An unknown trigger does nothing.
     * Each id is passed to every widget map, and only the first match in each map is changed.
     */
    public void yincang(String view_id, boolean shengorxiao, Map<String, List<String>> versions) {
        List<String> strings = versions.get(view_id);
        if (strings == null) {
            return;
        }
        for (int i = 0; i < strings.size(); i++) {
            String s = strings.get(i);
            for (Divder1 value : divder1Map.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            for (Work_xiala value : xialaliebiao.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            for (Workorderfenzhuwei value : weicon.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            // Text_custom, Calculations and SfevForm are matched by getName(); all other maps are
            // matched by getTag().
            for (Text_custom value : wenbenmap.values()) {
                if (value.getName().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }

            for (Checkbox value : Checkboxmap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }

            for (DateSelected value : dates.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;

                }
            }

            for (DateSelected value : dates1.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;

                }
            }
            for (Expression value : tipsmap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }

            for (WuXingCustom value : wuXingCustomHashMap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            for (Autograph_layout value : qianminglibao.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            for (PlayMent value : playMentMap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }

            for (Code value : codes.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }

            for (NormalFormNew value : normalFormNewHashMap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }

            for (EnclosureLayout value : enclosureLayoutHashMap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            for (WorkOrderPay value : workOrderPayHashMap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            for (LocationMap value : locationMapMap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            for (AdvancedCheckbox value : advancedCheckboxMap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            for (CascadeNew value : cascadeMap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            for (SpareForm value : spareFormMap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }


            for (Text_custom value : Calculations.values()) {
                if (value.getName().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }

            for (SfevForm value : sfevFormMap.values()) {
                if (value.getName().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }

            for (CommForm value : commFormmap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
        }
    }


    @Override
    public void keyBoardShow(int height) {
        if (window != null && window.isShowing()) {

        }
        // Adds the navigation bar height so the bar is placed above both the keyboard and the
        // navigation bar.
        int navigationBarHeight = Utils.getNavigationBarHeight(this);
        // The account "iosshenhe" never gets the scan bar.
        if (!LoginMessage.getInstance().username.equals("iosshenhe")) {
            showPopWindow(height + navigationBarHeight);
        }
    }

    @Override
    public void keyBoardHide(int height) {
        if (window != null) {
            window.dismiss();
        }
        // The queued request is sent once, on the first hide after it was set. Clearing zhengze
        // stops later hides from sending it again.
        if (ischangeMacro && !zhengze.equals("")) {
            String command = getpost();
            requserValue.get(zhengze, command);
            zhengze = "";
        }

    }

    /**
     * Fills the shared address fields and signLocation from the first usable fix.
     */
    class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A radius of 0.0 is treated as no fix, so the listener stays registered and waits for
            // the next callback.
            if (location == null || location.getRadius() == 0.0) {
                return;
            }
            MyApplication.ADDRESS = location.getAddrStr();
            List<Poi> poiList = location.getPoiList();
            // The address is completed by the first POI name when there is one, otherwise by the
            // location description.
            if (poiList != null && poiList.size() > 0) {
                MyApplication.ADDRESS = MyApplication.ADDRESS + poiList.get(0).getName();
            } else {
                MyApplication.ADDRESS = MyApplication.ADDRESS + location.getLocationDescribe();
            }
            MyApplication.LogandLat = "经度：" + location.getLongitude() + "、纬度：" + location.getLatitude();
            signLocation.put("address", location.getAddrStr());
            signLocation.put("landmark", location.getLocationDescribe());
            signLocation.put("latitude", location.getLatitude() + "");
            signLocation.put("longitude", location.getLongitude() + "");
            currentLocation = location.getCity() + location.getLocationDescribe() + ","
                    + MyApplication.getContext().getString(R.string.jingdu)
                    + ":" + location.getLongitude() + "、" + MyApplication.getContext().getString(R.string.weidu) + ":" + location.getLatitude() + "";
            // Only fields that still hold the "{{ticket.currentLocation}}" placeholder are filled,
            // so a value the user already entered is kept.
            for (String key : locationMapMap.keySet()) {
                if (mm.get(key) != null && mm.get(key).equals("{{ticket.currentLocation}}")) {
                    LocationMap locationMap = locationMapMap.get(key);
                    locationMap.setText(currentLocation);
                    mm.put(key, currentLocation);
                }
            }
            // One-shot: after the first accepted fix, the client stops and drops this listener.
            mLocationClient.disableLocInForeground(true);
            mLocationClient.unRegisterLocationListener(myLocationListener);
            mLocationClient.stop();

        }
    }


    /**
     * bot is the offset in pixels from the bottom of the screen. Each call builds a new window and
     * replaces the one kept in window.
     */
    public void showPopWindow(final int bot) {
        final View layout = LayoutInflater.from(this).inflate(R.layout.keybutpop, null);

        final View saoyisao = layout.findViewById(R.id.saoyisao);

        this.window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the focused EditText and its keyboard keep input while the bar is
        // shown.
        window.setFocusable(false);

        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setOutsideTouchable(false);
        window.showAtLocation(layout, Gravity.BOTTOM, 0, bot);


        saoyisao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the permission prompt. The bar is then dismissed
                // because keyBoardHide may not run for this.
                Utils.hideInput(CreateWorkorder.this);
                uestPermission(CAMERA_REQ_CODE, 1);
                window.dismiss();
            }
        });
    }


    private void uestPermission(int requestCode, int mode) {
        // From Android M onward this only asks for camera and storage; the scan is not started
        // here. Before M those permissions are granted at install time, so scanning starts at once
        // with request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        } else {
            ScanUtil.startScan(this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(HmsScan.ALL_SCAN_TYPE).create());
        }
    }
}
