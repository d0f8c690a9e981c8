package com.example.administrator.bangya.work.Activity;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.baidu.location.LocationClient;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.adapter.Company_asstes_adapter;
import com.example.administrator.bangya.adapter.WorkOrderinfoRect;
import com.example.administrator.bangya.adapter.WorkorderFileRec;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Autograph_layout;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.CascadeNew;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.CommForm;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.Divder1;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.Expression;
import com.example.administrator.bangya.custom_field_layout.GeograPost;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.NormalFormNew;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.custom_field_layout.PlayMent;
import com.example.administrator.bangya.custom_field_layout.SfevForm;
import com.example.administrator.bangya.custom_field_layout.SpareForm;
import com.example.administrator.bangya.custom_field_layout.SparePartDataUpdate;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.WorkOrderPay;
import com.example.administrator.bangya.custom_field_layout.WorkOrderfenzhuTou;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.Workorderfenzhuwei;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.work.RequserValue;
import com.example.administrator.bangya.work.TintDialog.WorkImagLog;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.Company_soalist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
}
