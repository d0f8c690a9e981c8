/*
 * Shows and edits, for one call, the caller's company and contact records and a service-summary
 * form, all built at runtime from field definitions sent by the server, and commits them together,
 * optionally creating a work ticket. Loading is a chain of worker threads: customer fields, then
 * customer values, then summary fields, then summary values. Completions and failures are posted
 * as message codes to m_handler, which builds the forms on the main thread and starts the next
 * step. Form widgets write edits into companymap, contactermap or summarymap by columnName, and
 * picker screens return through onActivityResult, routed by a laiyuan tag. A child
 * ServiceInfoFragment is refreshed after summary loads and after commits.
 */
package com.example.administrator.bangya.callcenter.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.callcenter.Call_service;
import com.example.administrator.bangya.callcenter.DImenUtil2;
import com.example.administrator.bangya.callcenter.activity.CustomerTemplateActivity;
import com.example.administrator.bangya.callcenter.activity.ServiceTemplateActivity;
import com.example.administrator.bangya.callcenter.activity.TicketTemplateActivity;
import com.example.administrator.bangya.callcenter.adapter.ChoiceCompanyAdapter;
import com.example.administrator.bangya.callcenter.bean.CompanyItem;
import com.example.administrator.bangya.callcenter.bean.TemplateItem;
import com.example.administrator.bangya.callcenter.http.OkHttpHelper;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.request_network.CompanyService;
import com.example.administrator.bangya.im.bean.CallCenterActivityEvent;
import com.example.administrator.bangya.im.bean.CallCenterItem;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.view.WhiteBackFooter;
import com.example.administrator.bangya.im.view.WhiteBackHeader;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.example.administrator.bangya.utils.CallBack_SystemCall;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.yan.pullrefreshlayout.PullRefreshLayout;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//客户信息界面
public class CustomerInfoFragment extends Fragment implements View.OnClickListener, PullRefreshLayout.OnRefreshListener {
    /**
     * The summary-success handler scrolls this view to the top unless a summary template was just
     * picked, and picking the already-loaded company entry also scrolls it up after a short post.
     */
    public ScrollView scrollView;
    /**
     * Added once by addToActivity into the child fragment manager. It is refreshed after every
     * summary load and every successful commit, and it receives the pull-up load-more gesture
     * through onLoading.
     */
    private ServiceInfoFragment serviceInfoFragment;
    /**
     * Pull down reloads through onRefresh, and pull up is forwarded to the child fragment through
     * onLoading. Each load-failure message and both the customer-info and summary success messages
     * call refreshComplete, so the spinner stops whichever way a load ends.
     */
    public PullRefreshLayout refresh;
    /**
     * One progress dialog is built lazily by showDialog and then reused. Its text is swapped with
     * updateDialogText during the commit-then-create-ticket sequence, so that sequence never opens
     * a second window.
     */
    private AlertDialog alertDialog;
    private TextView dialogTextView;
    private ListView multiListView;
    /**
     * Set only after a summary template is picked (request 200), so the summary-success handler
     * does not scroll away from the summary the user is editing. Request 202 and onRefresh clear
     * it again.
     */
    private boolean isSummaryTemplateChanged;
    /**
     * Message codes posted by worker threads; m_handler dispatches on msg.what on its looper
     * thread. Each *_FAILED code stops the refresh, closes the dialog, hides the company progress
     * bar and shows its own toast.
     */
    private static final int GET_CUSTOMER_INFO_SUCCESS = 0x01;
    //获取服务总结数据成功后的数据
    private static final int GET_SERVICE_SUMMARY_SUCCESS = 0x02;
    //获取客服详细信息数据成功后的数据
    private static final int GET_SERVICE_INFO_SUCCESS = 0x03;
    private static final int GET_COMPANY_LIST_SUCCESS = 0x04;
    private static final int GET_CUSTOMER_INFO_FIELD_FAILED = 0x05;
    private static final int GET_CUSTOMER_INFO_VALUE_FAILED = 0x06;
    private static final int GET_SERVICE_SUMMARY_FIELD_FAILED = 0x07;
    private static final int GET_SERVICE_SUMMARY_VALUE_FAILED = 0x08;
    private static final int GET_SERVICE_INFO_FAILED = 0x09;
    private static final int GET_COMPANY_LIST_FAILED = 0x0A;
    private static final int COMMIT_RESULT = 0x0B;
    private static final int CREATE_TICKET_SUCCESS = 0x0C;
    private static final int START_CREATE_TICKET = 0x0D;
    private static final int START_TICKET_TEMPLATE_ACTIVITY = 0x0E;
    private static final int NETWORK_ERROR = 0x0F;
    /**
     * 权限请求码
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * The *layout views are the row containers that createCompanyLayout and createContactorLayout
     * fill. The *Container views wrap whole sections and are switched between the company-list
     * state and the loaded-forms state.
     */
    private LinearLayout corporatelayout, companyContainer;
    private LinearLayout contatcslayout, contactContainer;
    private LinearLayout showSummaryLayout, summaryContainer;
    private ImageView contatcs_image;
    private ImageView company_image;
    private ImageView summary_image;
    private View hui, views, ximiande;
    private View view;
    public List<Map<String, String>> list = new ArrayList<>(); // 客户信息子项数据
    /**
     * Company field definitions: one LinkedHashMap per field, with string keys such as columnType,
     * columnTitle, columnName, readOnly, required and options. parseCustomerInfoField fills it,
     * and parseCustomerInfoValue and createCompanyLayout read it in list order.
     */
    public List<Map<String, String>> companylist = new ArrayList<>(); // 客户信息子项数据
    /**
     * Contact field definitions, in the same shape as companylist. Both modes fill it; pattern "1"
     * fills only this list.
     */
    public List<Map<String, String>> contacterlist = new ArrayList<>(); // 客户信息子项数据
    /**
     * Summary-template field definitions in the same shape, rebuilt by parseServiceSummaryField on
     * every summary load or template switch.
     */
    public List<Map<String, String>> summarrylist = new ArrayList<>(); // 客户总结反馈子项数据
    /**
     * Current company values keyed by columnName; commitEdit sends this map as the company object.
     * Values are Strings, or Lists for tags, groups, cascades and advanced checkboxes. Loaded
     * values come first, and each widget callback or picker result overwrites its key.
     */
    public Map<String, Object> companymap = new LinkedHashMap<String, Object>(); // 客户信息传值
    /**
     * Gets the same writes as companymap from edit callbacks and picker results, but it is never
     * cleared when values reload, so keys from earlier loads stay in it.
     */
    public Map<String, Object> companymaps = new LinkedHashMap<String, Object>(); // 客户信息传值
    /**
     * Current contact values keyed by columnName, cleared and refilled by parseCustomerInfoValue
     * and sent as the contacter object on commit.
     */
    public Map<String, Object> contactermap = new LinkedHashMap<String, Object>(); // 客户信息传值
    public Map<String, Object> contactermaps = new LinkedHashMap<String, Object>(); // 客户信息传值
    /**
     * Summary values keyed by columnName; commitEdit sends this map as serviceSummary.data. It is
     * cleared and refilled by parseServiceSummaryValue.
     */
    public Map<String, Object> summarymap = new LinkedHashMap<String, Object>(); // 客户信息传值
    /**
     * Summary values for the ticket request. Multi-select JSON text is stored here as a List,
     * while summarymap keeps the raw string. After a successful commit this map is replaced
     * wholesale by a copy of summarymap, so the ticket carries the submitted edits.
     */
    public Map<String, Object> summarymap1 = new LinkedHashMap<String, Object>(); //用于将值放进工单里面
    public Map<String, Object> summarymaps = new LinkedHashMap<String, Object>(); // 客户信息传值
    private Map<String, Drop_down_custom> dates = new HashMap<String, Drop_down_custom>();// 时间控件
    private int x;
    /**
     * Holds the columnName of the date field whose picker is open. A date widget callback sets it
     * just before pvTime shows, and onTimeSelect reads it.
     */
    private String timetags;
    private Activity activity;
    private Fragment fragment;
    private LayoutInflater layoutInflater;
    /**
     * One date picker shared by all three forms. laiyuan and timetags tell its selection callback
     * which registry and which maps to update.
     */
    private TimePickerView pvTime;
    private Map<String, Drop_down_custom> xialaliebiao = new HashMap<String, Drop_down_custom>();
    /**
     * Widget registries keyed by columnName, filled while the forms are built, so that
     * onActivityResult and the date picker can push a chosen value back onto the right widget.
     * Rebuilding a form puts the new widgets under the same keys.
     */
    private Map<String, Work_xiala> companyxialaliebiao = new HashMap<String, Work_xiala>();
    private Map<String, Work_xiala> contacxialaliebiao = new HashMap<String, Work_xiala>();
    private Map<String, Work_xiala> summaryxialaliebiao = new HashMap<String, Work_xiala>();
    private Map<String, Call_service> contacservice = new HashMap<String, Call_service>();
    private Map<String, Call_service> groupservice = new HashMap<String, Call_service>();
    private Map<String, Call_service> groupcompany = new HashMap<String, Call_service>();
    private Map<String, Call_service> companyservice = new HashMap<String, Call_service>();
    private Map<String, Call_service> companytag = new HashMap<String, Call_service>();
    private Map<String, Call_service> contacttag = new HashMap<String, Call_service>();
    /**
     * Holds the company-name widget. The request-8 result looks it up under companyColumn.
     */
    private Map<String, Call_service> bindcompany = new HashMap<String, Call_service>();
    private Map<String, Drop_down_custom> companydates = new HashMap<String, Drop_down_custom>();
    private Map<String, Drop_down_custom> contacdates = new HashMap<String, Drop_down_custom>();
    private Map<String, Drop_down_custom> summarydates = new HashMap<String, Drop_down_custom>();
    private Map<String, Cascade> contaccascadeMap = new HashMap<String, Cascade>();
    private Map<String, Cascade> summaryscadeMap = new HashMap<String, Cascade>();
    private Map<String, Cascade> companycascadeMap = new HashMap<String, Cascade>();
    private Map<String, AdvancedCheckbox> companyCheckboxMap = new HashMap<String, AdvancedCheckbox>();
    private Map<String, AdvancedCheckbox> contacCheckboxMap = new HashMap<String, AdvancedCheckbox>();
    private Map<String, AdvancedCheckbox> summaryCheckboxMap = new HashMap<String, AdvancedCheckbox>();
    private Map<String, Text_custom> wenbenmap = new HashMap<String, Text_custom>();

    private boolean addTicket;
    /**
     * Built in initview around the inflated dial layout. Phone widgets set
     * MyApplication.phonenumber and then call set() on this helper to dial.
     */
    private CallBack_SystemCall callBack_systemCall;
    //是否有权限
    private boolean ishasAuthority = true;

    /**
     * customerTemplateContainer holds the template selector row, and companyListContainer holds
     * multiListView. Showing the company list hides the template, contact and company sections,
     * and picking the loaded entry reverses that.
     */
    private LinearLayout customerTemplateContainer, companyListContainer;
    /**
     * Comes from the arguments. It is sent with every request and commit and identifies the row in
     * updateCallListItem.
     */
    private String callId;
    /**
     * The value "0" means no contact is chosen yet. With more than one match, "0" sends the
     * fragment to the company list at start and blocks commit and manual ticket creation.
     */
    private String contactorId = "0";
    /**
     * The company bound to the call. It is replaced when another list entry or another company
     * (request 8) is picked, and it goes into request URLs, the commit payload and the call-list
     * event.
     */
    private String companyId = "0";
    /**
     * Copy of the companyId argument, never reassigned here. It decides whether the company-name
     * row is editable: only when the call opened with no bound company (null or "0").
     */
    private String companyIds = "";
    private String companyid;
    private String phone = "";
    private LinearLayout summaryLayout;
    private TextView customtempname;//客户总结模板的名称
    private TextView callTempname;
    private TextView tishizhong;
    private TextView daojishi;
    private TextView reSelectCompany;
    //客户信息条数
    private int contactorCount;
    /**
     * Empty until a ticket exists for the call. After that, the ticket button shows this id and
     * opens that ticket instead of creating a new one.
     */
    private String ticketId = "";
    private TextView createTicket;
    private AlertDialog createDialog;
    private String summaryTemplateName = "";
    /**
     * Empty on the first load, so the summary field request lets the server choose a template. The
     * response then overwrites both name and id with the template actually used.
     */
    private String summaryTemplateId = "";
    private ProgressBar companyprogress;
    /**
     * Records which form ("company", "contac" or "summar") owns the open date picker. The same
     * three strings are the source tags handed to the widgets and read back in onActivityResult.
     */
    private String laiyuan;
    /**
     * Starts unclickable. The first summary success styles it and makes it clickable, so a commit
     * cannot start before the summary form exists.
     */
    private TextView commitButton;

    /**
     * columnName of the company-name field, captured while the company form is built. The
     * request-8 result writes the chosen company's name under this key.
     */
    private String companyColumn = "";
    /**
     * Set when a different company-list entry is picked. The next customer-info success then posts
     * a call-list update with the new ids.
     */
    private boolean isCompanyChanged;

    /**
     * Restores the static province/city data, copies stored login values into LoginMessage, reads
     * the call arguments, embeds the service-info child and chooses the first load. With several
     * matching contacts and none chosen, it fetches the company list; otherwise it starts the
     * customer-field chain.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // CompanyService.provinceAndCity is static. It is restored here from the bundle that
        // onSaveInstanceState wrote under the key "company".
        if (savedInstanceState != null) {
            CompanyService.provinceAndCity = (ProvinceAndCity) savedInstanceState.getSerializable("company");
        }
        view = inflater.inflate(R.layout.fragment_call_customer_info, container, false);
        fragment = this;
        activity = getActivity();
        layoutInflater = getLayoutInflater();
        //获取参数
        Bundle bundle = getArguments();

        // URL builders and mode checks read these values from the LoginMessage singleton, so they
        // are copied there before any request starts. pattern can be overwritten later by the
        // server's userMode.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = sharedPreferences.getString("agentId", "");
        LoginMessage.getInstance().uid = sharedPreferences.getString("serviceId", "");
        LoginMessage.getInstance().username = sharedPreferences.getString("userName", "");
        LoginMessage.getInstance().pattern = sharedPreferences.getString("pattern", "");
        LoginMessage.getInstance().secretStatus = sharedPreferences.getString("secretStatus", "");
        addTicket = sharedPreferences.getBoolean("addTicket", true);


        // The arguments bundle is required: without it these reads throw. companyId and companyIds
        // start equal, but only companyId changes afterwards.
        callId = bundle.getString("callId");
        contactorId = bundle.getString("contactorId");
        companyId = bundle.getString("companyId");
        companyIds = bundle.getString("companyId");

        phone = bundle.getString("phone");
        ticketId = bundle.getString("ticketId");
        String s = bundle.getString("contactorCount");
        // addToActivity passes callId, contactorId, companyId and phone to the child, so it runs
        // after they are read. initview has to finish before any handler message touches the
        // views.
        addToActivity();
        initview();
        // A missing count becomes "0". A non-numeric one throws and is set to 0. For example, null
        // gives 0 and "abc" gives 0, and both take the single-contact path.
        if (s == null) {
            s = "0";
        }
        try {
            contactorCount = Integer.parseInt(s);
        } catch (Exception e) {
            contactorCount = 0;
            e.printStackTrace();
        }
        // Example: a count of 2 with contactorId "0" shows the company list. A count of 2 with
        // contactorId "15" loads that contact's fields directly and still offers the reselect
        // button.
        if (contactorCount > 1) {
            reSelectCompany.setVisibility(View.VISIBLE);
            if (contactorId.equals("0")) {
                getCompanyList();
            } else {
                getCustomerInfoField();
            }
        } else {
            getCustomerInfoField();
        }
        return view;
    }

    /**
     * Binds the views, configures pull-to-refresh and the click listeners, and builds the shared
     * date picker and the dial helper. The commit button is made unclickable here; the
     * summary-success handler enables it.
     */
    private void initview() {
        customerTemplateContainer = view.findViewById(R.id.call_temp_layout);
        companyListContainer = view.findViewById(R.id.multi_contact);
        companyContainer = view.findViewById(R.id.corporate);
        contactContainer = view.findViewById(R.id.contatcs);
        summaryContainer = view.findViewById(R.id.customtemp);
        scrollView = view.findViewById(R.id.customer_scroll_view);

        corporatelayout = view.findViewById(R.id.corporatelayout);
        multiListView = view.findViewById(R.id.multi_contact_list);
        contatcslayout = view.findViewById(R.id.contatcslayout);

        contatcs_image = view.findViewById(R.id.contatcs_image);
        company_image = view.findViewById(R.id.company_image);
        summary_image = view.findViewById(R.id.summary_image);
        summaryLayout = view.findViewById(R.id.service_summary_layout);
        showSummaryLayout = view.findViewById(R.id.show_summary_layout);
        customtempname = view.findViewById(R.id.customtempname);
        reSelectCompany = view.findViewById(R.id.reselect_company);
        callTempname = view.findViewById(R.id.call_tempname);
        RelativeLayout selectCustomerTemplate = view.findViewById(R.id.select_customer_template);
        View tongxunlutitle = view.findViewById(R.id.contact_view);
        View customersummary = view.findViewById(R.id.summary_title_view);
        refresh = view.findViewById(R.id.call_pull_refresh);
        refresh.setRefreshTriggerDistance(130);
        refresh.setLoadTriggerDistance(120);
        WhiteBackHeader header = new WhiteBackHeader(getActivity());
        header.setBottomMargin(DImenUtil.dip2px(getActivity(), 8));
        refresh.setHeaderView(header);
        // Load-more is enabled so the footer gesture reaches onLoading, which hands paging to
        // ServiceInfoFragment.
        refresh.setLoadMoreEnable(true);
        refresh.setOnRefreshListener(this);
        WhiteBackFooter footer = new WhiteBackFooter(getActivity());
        footer.setTopMargin(DImenUtil.dip2px(getActivity(), 0));
        refresh.setFooterView(footer);
        tongxunlutitle.setOnClickListener(this);
        customtempname.setOnClickListener(this);
        //公司标题
        View companynamelay = view.findViewById(R.id.companynamelay);
        createTicket = view.findViewById(R.id.create_ticket_call);
        commitButton = view.findViewById(R.id.commit_text);
        commitButton.setOnClickListener(this);
        commitButton.setClickable(false);
        companynamelay.setOnClickListener(this);
        customersummary.setOnClickListener(this);
        createTicket.setOnClickListener(this);
        selectCustomerTemplate.setOnClickListener(this);
        reSelectCompany.setOnClickListener(this);
        companyprogress = view.findViewById(R.id.companyprogress);
        initTimePicker();
        // The dial layout is inflated without a parent and handed to CallBack_SystemCall together
        // with the root view.
        views = layoutInflater.inflate(R.layout.calljiemian, null);
        // Pattern "1" is the single-customer mode, which has no company section, so the company
        // title row is hidden. This check uses the stored pattern, read before the server sends
        // userMode.
        if (LoginMessage.getInstance().pattern.equals("1")) {//单客户模式
            companynamelay.setVisibility(View.GONE);
        }
        callBack_systemCall = new CallBack_SystemCall(views, ishasAuthority, getActivity(), view);

    }

    /**
     * Looks up, on a worker thread, every company/contact pair that matches the caller's phone. A
     * null result posts GET_COMPANY_LIST_FAILED; any list, even an empty one, posts
     * GET_COMPANY_LIST_SUCCESS.
     */
    private void getCompanyList() {
        new Thread() {
            @Override
            public void run() {
                // companyItems is replaced as a whole. The adapter, the item-click handler and the
                // reselect button read it later on the main thread.
                companyItems = OkHttpHelper.getInstance().getContactsInfoByPhone(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, phone);
                if (companyItems != null) {
                    m_handler.sendEmptyMessage(GET_COMPANY_LIST_SUCCESS);
                } else {
                    m_handler.sendEmptyMessage(GET_COMPANY_LIST_FAILED);
                }
            }
        }.start();
    }


    /**
     * Adds ServiceInfoFragment into service_info_fragment once. fragmentManager stays null until
     * the first call that gets past the isAdded check, so later calls skip. The child receives
     * callId, the contact id under "cid", the company id under "uid", and the phone.
     */
    private void addToActivity() {
        if (!isAdded()) return;
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            serviceInfoFragment = new ServiceInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("callId", callId);
            bundle.putString("cid", contactorId);
            bundle.putString("uid", companyId);
            bundle.putString("phone", phone);
            serviceInfoFragment.setArguments(bundle);
            transaction.add(R.id.service_info_fragment, serviceInfoFragment);
            transaction.commit();
        }
    }

    /**
     * First step of the load chain, run on a new thread. tplId is empty at start so the server
     * picks the template; after request 202 it carries the chosen one. On code 0 the same worker
     * thread parses the data and starts the value request. Any other code, a JSON error, or a
     * null, empty or "100" body posts GET_CUSTOMER_INFO_FIELD_FAILED.
     */
    public void getCustomerInfoField() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // Uri.encode escapes characters such as '+' or spaces in the phone number that a
                // query string would otherwise alter. The other values are appended as they are.
                String path = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V2/getCustomerInfoField.php?" + "" +
                        "vendor_id=" + LoginMessage.getInstance().companyid + "&" +
                        "support_id=" + LoginMessage.getInstance().uid + "&" +
                        "pass_phrase=" + APIddress.PASSPHRASEMA + "&" +
                        "call_id=" + callId + "&" +
                        "from_phone=" + Uri.encode(phone) + "&" +
                        "user_name=" + LoginMessage.getInstance().username + "&" +
                        "contactorId=" + contactorId + "&" +
                        "companyId=" + companyId + "&" +
                        "tplId=" + tplId;
                String call = RequsetManagerApp.getInstance().get(path);
                // The body "100" counts as a failure, together with null and the empty string.
                if (call != null && !call.equals("") && !call.equals("100")) {
                    if (!call.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(call);
                            // code may arrive as a JSON number or a string. String.valueOf
                            // followed by parseInt accepts both, so 0 and "0" both pass as
                            // success.
                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code == 0) {
                                parseCustomerInfoField(jsonObject.get("data").toString());
                            } else {
                                m_handler.sendEmptyMessage(GET_CUSTOMER_INFO_FIELD_FAILED);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_handler.sendEmptyMessage(GET_CUSTOMER_INFO_FIELD_FAILED);
                        }

                    }
                } else {
                    m_handler.sendEmptyMessage(GET_CUSTOMER_INFO_FIELD_FAILED);
                }
            }
        }).start();
    }

    /**
     * Second step: fetches the stored values for the contactorId and companyId fields. The URL
     * reads those fields, not the method parameters, which is why request 8 can refetch after
     * changing companyId. Code 0 hands the data to parseCustomerInfoValue. A non-zero code or a
     * null, empty or "100" body posts GET_CUSTOMER_INFO_VALUE_FAILED.
     */
    private void getCustomerInfoValue(final String companyid, final String groupid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String path = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V2/getCustomerInfoFieldValue.php?" + "" +
                        "user_name=" + LoginMessage.getInstance().username + "&" +
                        "support_id=" + LoginMessage.getInstance().uid + "&" +
                        "pass_phrase=" + APIddress.PASSPHRASEMA + "&" +
                        "vendor_id=" + LoginMessage.getInstance().companyid + "&" +
                        "from_phone=" + Uri.encode(phone) + "&" +
                        "contactorId=" + contactorId + "&" +
                        "companyId=" + companyId;
                String call = RequsetManagerApp.getInstance().get(path);
                if (call != null && !call.equals("") && !call.equals("100")) {
                    if (!call.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(call);
                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code == 0) {
                                parseCustomerInfoValue(jsonObject.get("data").toString());
                            } else {
                                m_handler.sendEmptyMessage(GET_CUSTOMER_INFO_VALUE_FAILED);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    m_handler.sendEmptyMessage(GET_CUSTOMER_INFO_VALUE_FAILED);
                }
            }
        }).start();
    }

    /**
     * Third step: loads the column list of the summary template summaryTemplateId. On code 0 it
     * stores the returned templateName and templateId, then parses serviceSummaryTplColumnInfo,
     * which starts the value request. Bad bodies, non-zero codes and JSON errors post
     * GET_SERVICE_SUMMARY_FIELD_FAILED.
     */
    public void getServiceSummaryField() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String path = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V1/getServiceSummaryTemplateColumn.php?" +
                        "vendor_id=" + LoginMessage.getInstance().companyid + "&" +
                        "support_id=" + LoginMessage.getInstance().uid + "&" +
                        "pass_phrase=" + APIddress.PASSPHRASEMA + "&" +
                        "user_name=" + LoginMessage.getInstance().username + "&" +
                        "call_id=" + callId + "&" +
                        "template_id=" + summaryTemplateId;
                String camera = RequsetManagerApp.getInstance().get(path);
                if (camera != null && !camera.equals("") && !camera.equals("100")) {
                    if (!camera.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(camera);
                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                summaryTemplateName = data.getString("templateName");
                                // Overwriting the id here means the value request, later template
                                // pickers and commits all use the template the server returned,
                                // even when this request sent an empty id.
                                summaryTemplateId = data.getString("templateId");
                                parseServiceSummaryField(data.get("serviceSummaryTplColumnInfo").toString());
                            } else {
                                m_handler.sendEmptyMessage(GET_SERVICE_SUMMARY_FIELD_FAILED);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_handler.sendEmptyMessage(GET_SERVICE_SUMMARY_FIELD_FAILED);
                        }

                    }
                } else {
                    m_handler.sendEmptyMessage(GET_SERVICE_SUMMARY_FIELD_FAILED);
                }
            }
        }).start();
    }

    /**
     * Fourth step: loads this call's saved answers for summaryTemplateId and passes them to
     * parseServiceSummaryValue, which posts the summary-success message that ends the chain.
     */
    private void getServiceSummaryValue() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String path = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V1/getServiceSummaryTemplateData.php?" +
                        "user_name=" + LoginMessage.getInstance().username + "&" +
                        "support_id=" + LoginMessage.getInstance().uid + "&" +
                        "pass_phrase=" + APIddress.PASSPHRASEMA + "&" +
                        "vendor_id=" + LoginMessage.getInstance().companyid + "&" +
                        "call_id=" + callId + "&" +
                        "template_id=" + summaryTemplateId;
                String camera = RequsetManagerApp.getInstance().get(path);
                if (camera != null && !camera.equals("") && !camera.equals("100")) {
                    if (!camera.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(camera);
                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code == 0) {
                                parseServiceSummaryValue(jsonObject.get("data").toString());
                            } else {
                                m_handler.sendEmptyMessage(GET_SERVICE_SUMMARY_VALUE_FAILED);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    m_handler.sendEmptyMessage(GET_SERVICE_SUMMARY_VALUE_FAILED);
                }
            }
        }).start();
    }

    //解析客户信息子项
    private void parseCustomerInfoField(String data) {
        // Runs on the worker thread. It first reads the template id and name, the AutoCreateTicket
        // flag and userMode; if that read fails, the old values stay. The mode goes into
        // LoginMessage, where it picks the branch below, and is persisted with a synchronous
        // commit().
        try {
            JSONObject jsonObject = new JSONObject(data);
            tplId = jsonObject.getString("tplId");
            tplIdName = jsonObject.getString("tplIdName");
            autoCreateTicket = jsonObject.getString("AutoCreateTicket");
            LoginMessage.getInstance().pattern = jsonObject.getString("userMode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor edit = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
        edit.putString("pattern", LoginMessage.getInstance().pattern);
        edit.commit();
        // Both lists are cleared first, so a refresh or template switch replaces the definitions
        // instead of appending to them.
        companylist.clear();
        contacterlist.clear();
        // Pattern "1" parses only the contacter array, and in that mode the value request starts
        // only if that parse succeeds. Other modes parse company and then contacter, each in its
        // own try, and start the value request after both attempts.
        if (LoginMessage.getInstance().pattern.equals("1")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                //联系人客户
                JSONArray array = new JSONArray(jsonObject.get("contacter").toString());
                for (int p = 0; p < array.length(); p++) {
                    JSONObject jsonObjects = new JSONObject(array.get(p).toString());
                    // Each field object is flattened into a LinkedHashMap that keeps the server's
                    // key order. Non-string values, such as an options array, are stored as their
                    // JSON text and parsed again when the form is built.
                    Iterator iterator = jsonObjects.keys();
                    Map<String, String> gupComtactor = new LinkedHashMap<String, String>();
                    String key = "";
                    while (iterator.hasNext()) {
                        key = (String) iterator.next();
                        gupComtactor.put(key, jsonObjects.get(key).toString());
                    }
                    contacterlist.add(gupComtactor);
                }
                getCustomerInfoValue(companyid, "company");
            } catch (JSONException e) {
                e.printStackTrace();
                m_handler.sendEmptyMessage(GET_CUSTOMER_INFO_FIELD_FAILED);
            }
        } else {
            //解析公司信息
            try {
                JSONObject jsonObject = new JSONObject(data);
                //公司客户
                JSONArray array = new JSONArray(jsonObject.get("company").toString());
                for (int p = 0; p < array.length(); p++) {
                    JSONObject jsonObjects = new JSONObject(array.get(p).toString());
                    Iterator iterator = jsonObjects.keys();
                    Map<String, String> gupId = new LinkedHashMap<String, String>();
                    String key = "";
                    while (iterator.hasNext()) // 遍历
                    {
                        key = (String) iterator.next();
                        gupId.put(key, jsonObjects.get(key).toString());
                    }
                    companylist.add(gupId);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                m_handler.sendEmptyMessage(GET_CUSTOMER_INFO_FIELD_FAILED);
            }
            //联系人客户
            try {
                JSONObject jsonObject = new JSONObject(data);
                //联系人客户
                JSONArray array = new JSONArray(jsonObject.get("contacter").toString());
                for (int p = 0; p < array.length(); p++) {
                    JSONObject jsonObjects = new JSONObject(array.get(p).toString());
                    Iterator iterator = jsonObjects.keys();
                    Map<String, String> gupComtactor = new LinkedHashMap<String, String>();
                    String key = "";
                    while (iterator.hasNext()) {
                        key = (String) iterator.next();
                        gupComtactor.put(key, jsonObjects.get(key).toString());
                    }
                    contacterlist.add(gupComtactor);
                }
            } catch (JSONException e) {
                e.printStackTrace();

                m_handler.sendEmptyMessage(GET_CUSTOMER_INFO_FIELD_FAILED);
            }
            getCustomerInfoValue(companyid, "company");
        }

    }

    //解析客户信息子项的值
    private void parseCustomerInfoValue(String data) {
        // Builds the value maps from the field lists. For each field that has a columnName, it
        // stores the response value as text, or "" when the key is absent, so every defined field
        // gets a key. Example: fields realName and email with contacter {"realName":"A"} give
        // {realName=A, email=}.
        companymap.clear();
        contactermap.clear();
        //单客户模式
        if (LoginMessage.getInstance().pattern.equals("1")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject object = new JSONObject(jsonObject.getString("contacter"));
                for (int q = 0; q < contacterlist.size(); q++) {
                    String key = contacterlist.get(q).get("columnName");
                    if (key == null) {
                        continue;

                    }
                    String temp = "";
                    if (object.has(key)) {
                        temp = object.get(key).toString();
                    }
                    contactermap.put(key, temp);
                }
                m_handler.sendEmptyMessage(GET_CUSTOMER_INFO_SUCCESS);
            } catch (JSONException e) {
                e.printStackTrace();
                m_handler.sendEmptyMessage(GET_CUSTOMER_INFO_VALUE_FAILED);
            }

        } else {
            //解析公司信息和联系人信息
            try {
                JSONObject jsonObject = new JSONObject(data);
                // company must be a JSON object. Any other shape, such as an array, leaves
                // companymap empty, and the customer-success handler then does not build or show
                // the company section.
                Object company = jsonObject.get("company");
                if (company instanceof JSONObject) {

                    JSONObject object = (JSONObject) company;
                    for (int q = 0; q < companylist.size(); q++) {
                        String key = companylist.get(q).get("columnName");
                        if (key == null) {
                            continue;

                        }
                        String temp = "";
                        if (object.has(key)) {
                            temp = object.get(key).toString();
                        }
                        companymap.put(key, temp);
                    }
                }
                //联系人客户
                JSONObject contacterObject = new JSONObject(jsonObject.getString("contacter"));
                for (int q = 0; q < contacterlist.size(); q++) {
                    String key = contacterlist.get(q).get("columnName");
                    if (key == null) {
                        continue;

                    }
                    String temp = "";
                    if (contacterObject.has(key)) {
                        temp = contacterObject.get(key).toString();
                    }
                    contactermap.put(key, temp);
                }
                m_handler.sendEmptyMessage(GET_CUSTOMER_INFO_SUCCESS);
            } catch (JSONException e) {
                e.printStackTrace();
                m_handler.sendEmptyMessage(GET_CUSTOMER_INFO_VALUE_FAILED);
            }
        }

    }

    //解析客户总结反馈子项
    private void parseServiceSummaryField(String data) {
        // Rebuilds summarrylist from the template's column array, then starts the value request
        // from the same worker thread. A parse error posts the field-failed message and no value
        // request is made.
        summarrylist.clear();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = new JSONObject(array.get(i).toString());
                Iterator iterator = jsonObject.keys();
                Map<String, String> gupId = new LinkedHashMap<String, String>();
                String key = "";
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    gupId.put(key, jsonObject.get(key).toString());
                }
                summarrylist.add(gupId);
            }
            getServiceSummaryValue();
        } catch (JSONException e) {
            e.printStackTrace();
            m_handler.sendEmptyMessage(GET_SERVICE_SUMMARY_FIELD_FAILED);
        }
    }

    //解析客户总结反馈子项的值
    private void parseServiceSummaryValue(String data) {
        // Copies every returned key into summarymap as text. It also copies each key into
        // summarymap1, storing the List from JsonUtil.parserToList when that list is non-empty and
        // the plain text otherwise.
        summarymap.clear();
        summarymap1.clear();
        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator iterator = jsonObject.keys();
            String key = "";
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                String temp = jsonObject.get(key).toString();
                // A JSON null prints as the text "null" through toString, so it is turned into an
                // empty value before it reaches the form.
                if (temp.equals("null")) {
                    temp = "";
                }
                summarymap.put(key, temp);

                //放入到工单中的map 如果是多选的则是list
                ArrayList<String> temps = JsonUtil.parserToList(temp);
                if (temps != null && temps.size() > 0) {
                    summarymap1.put(key, temps);
                } else {
                    summarymap1.put(key, temp);
                }
            }
            m_handler.sendEmptyMessage(GET_SERVICE_SUMMARY_SUCCESS);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error still posts the success code, so the summary form is built with
            // whatever keys were copied before the error.
            m_handler.sendEmptyMessage(GET_SERVICE_SUMMARY_SUCCESS);
        }
    }

    //填充服务总结子项
    private void createSummaryLayout(List<Map<String, String>> item, LinearLayout customtemp, Map<String, Object> values) {
        // Clears the container and adds one widget per field in list order, chosen by columnType;
        // types not listed add nothing. readOnly must be present ("0" makes the row editable), and
        // required "1" sets the required marker. Initial values come from values by columnName,
        // and edits write back into summarymap and summarymaps. A divider comes before every row
        // except a dropdown that is the first row.
        customtemp.removeAllViews();
        Map<String, String> stringStringMap;
        //是否已添加过字段，决定下拉列表前是否加分割线
        boolean temp = false;
        for (int h = 0; h < item.size(); h++) {
            stringStringMap = item.get(h);
            String key2 = stringStringMap.get("readOnly");
            boolean editable = key2.equals("0");
            String key = stringStringMap.get("columnType");
            switch (key) {
                case "文本":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name = stringStringMap.get("columnTitle");
                    String id = stringStringMap.get("columnName");
                    String required = stringStringMap.get("required");
                    boolean newright = false;
                    if (required != null) {
                        if (required.equals("1")) {
                            newright = true;
                        }
                    }
                    String time = "";
                    if (values.get(id) == null) {
                        time = "";
                    } else {
                        time = (String) values.get(id);
                    }
                    // Plain text rows are also kept in wenbenmap under their columnName.
                    Text_custom wenben = new Text_custom(activity, customtemp, name, time, 1, false, false, id, editable, true, newright, "#333333");
                    wenbenmap.put(id, wenben);
                    wenben.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            summarymap.put(name, value);
                            summarymaps.put(name, value);
                        }
                    });
                    temp = true;
                    break;
                case "多行文本":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name1 = stringStringMap.get("columnTitle");
                    String id1 = stringStringMap.get("columnName");
                    String required1 = stringStringMap.get("required");
                    boolean newright1 = false;
                    if (required1 != null) {
                        if (required1.equals("1")) {
                            newright1 = true;
                        }
                    }
                    String time1 = "";
                    if (values.get(id1) == null) {
                        time1 = "";
                    } else {
                        time1 = (String) values.get(id1);
                    }

                    Text_custom edit = new Text_custom(activity, customtemp, name1, time1, 1, false, false, id1, editable, true, newright1, "#333333");
                    edit.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            summarymap.put(name, value);
                            summarymaps.put(name, value);
                        }
                    });
                    temp = true;
                    break;
                case "数字":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name2 = stringStringMap.get("columnTitle");
                    String id2 = stringStringMap.get("columnName");
                    String required2 = stringStringMap.get("required");
                    boolean newright2 = false;
                    if (required2 != null) {
                        if (required2.equals("1")) {
                            newright2 = true;
                        }
                    }
                    String time2 = "";
                    if (values.get(id2) == null) {
                        time2 = "";
                    } else {
                        time2 = (String) values.get(id2);
                    }
                    // The number row passes the flags -1, true, false to Text_custom; the decimal
                    // and regular-expression rows pass -1, false, true; the text rows pass 1,
                    // false, false.
                    Text_custom text_custom = new Text_custom(activity, customtemp, name2, time2, -1, true, false, id2, editable, true, newright2, "#333333");
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            summarymap.put(name, value);
                            summarymaps.put(name, value);
                        }
                    });
                    temp = true;
                    break;
                case "小数":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name3 = stringStringMap.get("columnTitle");
                    String id3 = stringStringMap.get("columnName");
                    String required3 = stringStringMap.get("required");
                    boolean newright3 = false;
                    if (required3 != null) {
                        if (required3.equals("1")) {
                            newright3 = true;
                        }
                    }
                    String time3 = "";
                    if (values.get(id3) == null) {
                        time3 = "";
                    } else {
                        time3 = (String) values.get(id3);
                    }
                    Text_custom text_custom3 = new Text_custom(activity, customtemp, name3, time3, -1, false, true, id3, editable, true, newright3, "#333333");
                    text_custom3.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            summarymap.put(name, value);
                            summarymaps.put(name, value);
                        }
                    });
                    temp = true;
                    break;
                case "评星":
                    new Divder(MyApplication.getContext(), customtemp);
                    int num = 0;
                    String name4 = stringStringMap.get("columnTitle");
                    String id4 = stringStringMap.get("columnName");
                    String extra = stringStringMap.get("extraData");
                    String required4 = stringStringMap.get("required");
                    boolean newright4 = false;
                    if (required4 != null) {
                        if (required4.equals("1")) {
                            newright4 = true;
                        }
                    }
                    // The star count comes from extraData.type: "1" gives 3 stars, "2" gives 5,
                    // any other number is used as it is, and a missing or blank type leaves 0. The
                    // saved rating must be an integer string; null or "" becomes 0.
                    Xingxing xingxing = JsonUtil.parser(extra, Xingxing.class);
                    if (xingxing != null && xingxing.type != null && !xingxing.type.equals("")) {
                        num = Integer.parseInt(xingxing.type);
                        if (num == 1) {
                            num = 3;
                        } else if (num == 2) {
                            num = 5;
                        }
                    }
                    String time4 = (String) values.get(id4);
                    if (time4 == null || time4.equals("")) {
                        time4 = "0";
                    }
                    int num2 = Integer.parseInt(time4);
                    WuXingCustom wuXingCustom = new WuXingCustom(MyApplication.getContext(), customtemp, name4, id4, "", editable, num2, num, layoutInflater, newright4, "#333333");
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String name, int value) {
                            String s = value + "";
                            summarymap.put(name, s);
                            summarymaps.put(name, s);
                        }
                    });
                    temp = true;
                    break;
                case "日期":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name5 = stringStringMap.get("columnTitle");
                    String id5 = stringStringMap.get("columnName");
                    String required5 = stringStringMap.get("required");
                    boolean newright5 = false;
                    if (required5 != null) {
                        if (required5.equals("1")) {
                            newright5 = true;
                        }
                    }
                    String time5 = "";
                    if (values.get(id5) == null) {
                        time5 = "";
                    } else {
                        time5 = (String) values.get(id5);
                    }
                    // Date rows register in summarydates. Tapping one records its key and the
                    // "summar" source and opens the shared picker, whose callback writes the
                    // formatted date back onto the row and into the maps.
                    Drop_down_custom dropDownCustom = new Drop_down_custom(MyApplication.getContext(), customtemp, name5, time5, id5, editable, false, newright5, "#333333");
                    summarydates.put(id5, dropDownCustom);
                    dropDownCustom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String value) {
                            timetags = value;
                            pvTime.show();
                            laiyuan = "summar";
                        }
                    });
                    temp = true;
                    break;
                case "下拉列表":
                    if (temp) { //第一个字段前不加横线
                        new Divder(MyApplication.getContext(), customtemp);
                    }
                    String name6 = stringStringMap.get("columnTitle");
                    String id6 = stringStringMap.get("columnName");
                    boolean newright6 = stringStringMap.get("required").equals("1");
                    // Summary dropdown options arrive as an array of objects. An object with
                    // optId/optName gives one id->name pair; any other key is taken as the id and
                    // its value as the name. Example: [{"optId":"7","optName":"Yes"},{"8":"No"}]
                    // gives {7=Yes, 8=No}. Bad options text leaves the map empty.
                    Map<String, String> map2 = new LinkedHashMap<>();
                    String option1 = stringStringMap.get("options");
                    try {
                        JSONArray jsonArray = new JSONArray(option1);
                        for (int e = 0; e < jsonArray.length(); e++) {
                            JSONObject object = jsonArray.getJSONObject(e);
                            Iterator iterator = object.keys();
                            String op = "";
                            String vo = "";
                            while (iterator.hasNext()) {
                                String key4 = (String) iterator.next();
                                if (key4.equals("optId")) {
                                    op = object.getString(key4);
                                } else if (key4.equals("optName")) {
                                    vo = object.getString(key4);
                                } else {
                                    vo = object.getString(key4);
                                    op = key4;
                                }
                            }
                            map2.put(op, vo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // With a saved id, the matching option's name is shown. With none,
                    // defaultOption's name is shown, and defaultOption itself, possibly null, is
                    // written into summarymap so that it is submitted.
                    String temps = (String) values.get(id6);
                    String showName = "";
                    if (temps != null && !temps.equals("")) {
                        for (String temp6 : map2.keySet()) {
                            if (temp6.equals(temps)) {
                                showName = map2.get(temp6);
                            }

                        }
                    } else {
                        String defaultOption = stringStringMap.get("defaultOption");
                        if (defaultOption != null && !defaultOption.equals("")) {
                            for (String temp6 : map2.keySet()) {
                                if (temp6.equals(defaultOption)) {
                                    showName = map2.get(temp6);
                                    break;
                                }
                            }
                        }
                        summarymap.put(id6, defaultOption);
                    }
                    // The widget gets the id->name map as JSON and the "summar" source. The
                    // request-130 handler later finds it in summaryxialaliebiao by columnName.
                    Work_xiala xiala = new Work_xiala(activity, customtemp, name6, showName, id6, editable, false, newright6, "#333333", JsonUtil.objectToString(map2), fragment, "summar");
                    summaryxialaliebiao.put(id6, xiala);
                    temp = true;
                    break;
                case "复选框":
                    String name7 = stringStringMap.get("columnTitle");
                    String id7 = stringStringMap.get("columnName");
                    String required7 = stringStringMap.get("required");
                    boolean newright7 = false;
                    if (required7 != null) {
                        if (required7.equals("1")) {
                            newright7 = true;
                        }
                    }
                    // Saved checkbox values are reduced to "1" or "0": "1" and ["Y"] count as
                    // checked, while null, "[]" and anything else count as unchecked. In this form
                    // a check is stored as "1" and an uncheck as "[]".
                    String compoitant = (String) values.get(id7);
                    if (compoitant == null) {
                        compoitant = "0";
                    } else if (compoitant.equals("[]")) {
                        compoitant = "0";
                    } else if (compoitant.equals("1")) {
                        compoitant = "1";
                    } else if (compoitant.equals("[\"Y\"]")) {
                        compoitant = "1";
                    } else {
                        compoitant = "0";
                    }
                    new Divder(MyApplication.getContext(), customtemp);
                    new Checkbox(MyApplication.getContext(), customtemp, name7, id7, compoitant, editable, newright7, layoutInflater, "#333333").setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String title, String tag) {
                            String compoitant = "1";
                            if (title.equals("1")) {
                                compoitant = "1";
                            } else {
                                compoitant = "[]";
                            }
                            summarymap.put(tag, compoitant);
                            summarymaps.put(tag, compoitant);
                        }
                    });
                    temp = true;
                    break;

                case "附件":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name8 = stringStringMap.get("columnTitle");
                    String id8 = stringStringMap.get("columnName");
                    // Attachments are display-only: the saved value is passed to the widget, and
                    // no callback writes anything back.
                    new Address_custom(activity, customtemp, name8, "展开", id8, true, 1, layoutInflater, (String) values.get(id8), false, "#333333");
                    temp = true;
                    break;
                case "级联":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name9 = stringStringMap.get("columnTitle");
                    String id9 = stringStringMap.get("columnName");
                    String required9 = stringStringMap.get("required");
                    boolean newright9 = false;

                    if (required9 != null) {
                        if (required9.equals("1")) {
                            newright9 = true;
                        }
                    }
                    // The saved value may be a JSON string or an already parsed object, which is
                    // serialised back to text. Its {opt} steps are joined with '-' for display;
                    // for example, [{"opt":"A"},{"opt":"B"}] shows "A-B". A missing value or an
                    // empty array becomes "", which is what the map receives; otherwise the map
                    // gets parserToList of the text.
                    String temp9 = "";
                    if (values.get(id9) == null) {
                        temp9 = null;
                    } else if (values.get(id9) instanceof String) {
                        temp9 = (String) values.get(id9);
                    } else {
                        temp9 = JsonUtil.objectToString(values.get(id9));
                    }
                    StringBuffer sb5 = new StringBuffer();
                    if (temp9 != null) {
                        try {
                            JSONArray array5 = new JSONArray(temp9);
                            if (array5.length() == 0) {
                                temp9 = "";
                            }

                            for (int gh = 0; gh < array5.length(); gh++) {
                                JSONObject object = new JSONObject(array5.get(gh).toString());
                                sb5.append(object.get("opt").toString());
                                if (gh != array5.length() - 1) {
                                    sb5.append("-");

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        temp9 = "";
                    }

                    String temp9s = stringStringMap.get("options");
                    if (temp9.equals("")) {
                        summarymap.put(id9, "");
                    } else {
                        summarymap.put(id9, JsonUtil.parserToList(temp9));
                    }
                    // The cascade widget gets the options text, the display path and the raw
                    // value. The request-160 handler finds it in summaryscadeMap.
                    Cascade cascade = new Cascade(activity, customtemp, temp9, "#333333", layoutInflater, fragment, editable, newright9, name9, temp9s, sb5.toString(), temp9, id9, "summar");
                    summaryscadeMap.put(id9, cascade);
                    temp = true;
                    break;
                case "正则表达式":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name13 = stringStringMap.get("columnTitle");
                    String id13 = stringStringMap.get("columnName");
                    String required13 = stringStringMap.get("required");
                    boolean newright13 = false;
                    if (required13 != null) {
                        if (required13.equals("1")) {
                            newright13 = true;
                        }
                    }
                    String time13 = "";
                    if (values.get(id13) == null) {
                        time13 = "";
                    } else {
                        time13 = (String) values.get(id13);
                    }
                    // The regular-expression row is built with the same Text_custom flags as the
                    // decimal row, and its edits write back the same way.
                    Text_custom zhengzetext =
                            new Text_custom(activity, customtemp, name13, time13, -1, false, true, id13, editable, true, newright13, "#333333");
                    zhengzetext.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            summarymap.put(name, value);
                            summarymaps.put(name, value);
                        }
                    });
                    temp = true;
                    break;
                case "文本(电话类型)":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name14 = stringStringMap.get("columnTitle");
                    String id14 = stringStringMap.get("columnName");
                    String required14 = stringStringMap.get("required");
                    boolean newright14 = false;
                    if (required14 != null) {
                        if (required14.equals("1")) {
                            newright14 = true;
                        }
                    }
                    String time14 = "";
                    if (values.get(id14) == null) {
                        time14 = "";
                    } else {
                        time14 = (String) values.get(id14);
                    }
                    // In this form, a dial request (islean true) sets MyApplication.phonenumber
                    // and calls callBack_systemCall.set() directly; a plain edit stores the value
                    // in both maps.
                    Phone_Call call = new Phone_Call(activity, customtemp, name14, time14, 1, false, false, id14, editable, newright14, "#333333", "", true, false);
                    call.setReturninter(new Phone_Call.Returninter() {
                        @Override
                        public void ret(String name, String value, boolean islean) {
                            if (islean) {
                                MyApplication.phonenumber = name;
                                callBack_systemCall.set();
                            } else {
                                summarymap.put(name, value);
                                summarymaps.put(name, value);
                            }
                        }
                    });
                    temp = true;
                    break;
                case "高级复选框":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name15 = stringStringMap.get("columnTitle");
                    String id15 = stringStringMap.get("columnName");
                    String required15 = stringStringMap.get("required");
                    boolean newright15 = false;
                    if (required15 != null) {
                        if (required15.equals("1")) {
                            newright15 = true;
                        }
                    }
                    //选项：id -> 名称
                    Map<String, String> place = new LinkedHashMap<>();
                    // Summary options are an array of objects whose keys are option ids and whose
                    // values are names, merged into one id->name map. Saved ids turn into names
                    // joined by newlines in saved order; for example, {1=Red, 2=Blue} with
                    // ["2","1"] shows "Blue\nRed". An id with no option adds nothing.
                    String option = stringStringMap.get("options");
                    if (option != null) {
                        try {
                            JSONArray optionArray = new JSONArray(option);
                            for (int o = 0; o < optionArray.length(); o++) {
                                JSONObject optionObject = optionArray.getJSONObject(o);
                                Iterator<String> iterator = optionObject.keys();
                                while (iterator.hasNext()) {
                                    String optionKey = iterator.next();
                                    place.put(optionKey, optionObject.get(optionKey).toString());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String compoitant15 = "";
                    if (values.get(id15) == null) {
                        compoitant15 = "";
                    } else if (values.get(id15) instanceof String) {
                        compoitant15 = (String) values.get(id15);
                    } else {
                        compoitant15 = JsonUtil.objectToString(values.get(id15));
                    }
                    StringBuffer sb = new StringBuffer();
                    try {
                        JSONArray array1 = new JSONArray(compoitant15);
                        for (int i1 = 0; i1 < array1.length(); i1++) {
                            for (String index : place.keySet()) {
                                if (index.equals(array1.get(i1).toString())) {
                                    if ((i1 == array1.length() - 1)) {
                                        sb.append(place.get(index));
                                    } else {
                                        sb.append(place.get(index) + "\n");
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty saved value is stored as "". Otherwise the parsed list is stored,
                    // and the widget gets the same list as its starting selection. The request-70
                    // handler finds the widget in summaryCheckboxMap.
                    if (compoitant15.equals("")) {
                        summarymap.put(id15, "");
                    } else {
                        summarymap.put(id15, JsonUtil.parserToList(compoitant15));
                    }
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, customtemp, name15,
                            newright15, "#333333", layoutInflater, editable, sb.toString(), id15, fragment,
                            JsonUtil.objectToString(place), JsonUtil.parserToList(compoitant15), "summar");
                    summaryCheckboxMap.put(id15, advancedCheckbox);
                    temp = true;
                    break;
            }

        }
    }

    //填充联系人信息子项
    private void createContactorLayout(List<Map<String, String>> item, LinearLayout customtemp, Map<String, Object> values) {
        // Uses the same row rules as the summary form, for contact fields, writing to contactermap
        // and contactermaps with the source "contac". It adds tag, 联系人分组 and 负责客服 rows and makes
        // phone/mobile text fields dialable. Dropdown and advanced-checkbox options here are a
        // single JSON object rather than an array.
        customtemp.removeAllViews();
        Map<String, String> stringStringMap;
        //是否已添加过字段，决定下拉列表前是否加分割线
        boolean temp = false;
        for (int h = 0; h < item.size(); h++) {
            stringStringMap = item.get(h);
            String key2 = stringStringMap.get("readOnly");
            boolean editable = key2.equals("0");
            String key = stringStringMap.get("columnType");
            switch (key) {
                case "文本":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name = stringStringMap.get("columnTitle");
                    String id = stringStringMap.get("columnName");
                    String required = stringStringMap.get("required");
                    boolean newright = false;
                    if (required != null) {
                        if (required.equals("1")) {
                            newright = true;
                        }
                    }
                    String time = "";
                    if (values.get(id) == null) {
                        time = "";
                    } else {
                        time = (String) values.get(id);
                    }
                    // Text fields whose columnName is phone or mobile become dialable. With
                    // secretStatus "1" and no authority, pressing dial only shows a toast.
                    // Otherwise a dial first runs setQuanxian when secretStatus is "1", then sets
                    // the global number and calls set(). A plain edit stores the value.
                    if (!id.equals("phone") && !id.equals("mobile")) {
                        Text_custom wenben = new Text_custom(activity, customtemp, name, time, 1, false, false, id, editable, true, newright, "#333333");
                        wenben.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String name, String value) {
                                contactermap.put(name, value);
                                contactermaps.put(name, value);
                            }
                        });
                    } else {//电话号码可拨打
                        Phone_Call phoneCall = new Phone_Call(activity, customtemp, name, time, 1, false, false, id, editable, newright, "#333333", id, ishasAuthority, false);
                        phoneCall.setReturninter(new Phone_Call.Returninter() {
                            @Override
                            public void ret(String name, String value, boolean islean) {
                                if (LoginMessage.getInstance().secretStatus.equals("1") && !ishasAuthority) {
                                    Utils.showLongToast(MyApplication.getContext(), "没有权限");
                                } else if (islean) {
                                    if (LoginMessage.getInstance().secretStatus.equals("1")) {
                                        callBack_systemCall.setQuanxian();
                                    }
                                    MyApplication.phonenumber = name;
                                    callBack_systemCall.set();
                                } else {
                                    contactermap.put(name, value);
                                    contactermaps.put(name, value);
                                }
                            }
                        });
                    }
                    temp = true;
                    break;
                case "多行文本":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name1 = stringStringMap.get("columnTitle");
                    String id1 = stringStringMap.get("columnName");
                    String required1 = stringStringMap.get("required");
                    boolean newright1 = false;
                    if (required1 != null) {
                        if (required1.equals("1")) {
                            newright1 = true;
                        }
                    }
                    String time1 = "";
                    if (values.get(id1) == null) {
                        time1 = "";
                    } else {
                        time1 = (String) values.get(id1);
                    }
                    Text_custom edit = new Text_custom(activity, customtemp, name1, time1, 1, false, false, id1, editable, true, newright1, "#333333");
                    edit.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            contactermap.put(name, value);
                            contactermaps.put(name, value);
                        }
                    });
                    temp = true;
                    break;
                case "数字":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name2 = stringStringMap.get("columnTitle");
                    String id2 = stringStringMap.get("columnName");
                    String required2 = stringStringMap.get("required");
                    boolean newright2 = false;
                    if (required2 != null) {
                        if (required2.equals("1")) {
                            newright2 = true;
                        }
                    }
                    String time2 = "";
                    if (values.get(id2) == null) {
                        time2 = "";
                    } else {
                        time2 = (String) values.get(id2);
                    }
                    Text_custom text_custom = new Text_custom(activity, customtemp, name2, time2, -1, true, false, id2, editable, true, newright2, "#333333");
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            contactermap.put(name, value);
                            contactermaps.put(name, value);
                        }
                    });
                    temp = true;
                    break;
                case "小数":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name3 = stringStringMap.get("columnTitle");
                    String id3 = stringStringMap.get("columnName");
                    String required3 = stringStringMap.get("required");
                    boolean newright3 = false;
                    if (required3 != null) {
                        if (required3.equals("1")) {
                            newright3 = true;
                        }
                    }
                    String time3 = "";
                    if (values.get(id3) == null) {
                        time3 = "";
                    } else {
                        time3 = (String) values.get(id3);
                    }
                    Text_custom text_custom3 = new Text_custom(activity, customtemp, name3, time3, -1, false, true, id3, editable, true, newright3, "#333333");
                    text_custom3.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            contactermap.put(name, value);
                            contactermaps.put(name, value);
                        }
                    });
                    temp = true;
                    break;
                case "评星":
                    new Divder(MyApplication.getContext(), customtemp);
                    int num = 0;
                    String name4 = stringStringMap.get("columnTitle");
                    String id4 = stringStringMap.get("columnName");
                    String extra = stringStringMap.get("extraData");
                    String required4 = stringStringMap.get("required");
                    boolean newright4 = false;
                    if (required4 != null) {
                        if (required4.equals("1")) {
                            newright4 = true;
                        }
                    }
                    Xingxing xingxing = JsonUtil.parser(extra, Xingxing.class);
                    if (xingxing != null && xingxing.type != null && !xingxing.type.equals("")) {
                        num = Integer.parseInt(xingxing.type);
                        if (num == 1) {
                            num = 3;
                        } else if (num == 2) {
                            num = 5;
                        }
                    }
                    // A null or blank rating becomes "0" before parseInt, so a field with no saved
                    // value shows no stars selected.
                    String time4 = (String) values.get(id4);
                    if (time4 == null || time4.equals("")) {
                        time4 = "0";
                    }
                    int num2 = Integer.parseInt(time4);
                    WuXingCustom star_rating = new WuXingCustom(MyApplication.getContext(), customtemp, name4, id4, "", editable, num2, num, layoutInflater, newright4, "#333333");
                    star_rating.setReturninter(new WuXingCustom.Returninter() {

                        @Override
                        public void ret(String name, int value) {
                            String s = value + "";
                            contactermap.put(name, s);
                            contactermaps.put(name, s);
                        }
                    });
                    temp = true;
                    break;
                case "日期":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name5 = stringStringMap.get("columnTitle");
                    String id5 = stringStringMap.get("columnName");
                    String required5 = stringStringMap.get("required");
                    boolean newright5 = false;
                    if (required5 != null) {
                        if (required5.equals("1")) {
                            newright5 = true;
                        }
                    }
                    String time5 = "";
                    if (values.get(id5) == null) {
                        time5 = "";
                    } else {
                        time5 = (String) values.get(id5);
                    }
                    Drop_down_custom drop_down_custom = new Drop_down_custom(MyApplication.getContext(),
                            customtemp, name5, time5, id5, editable, false, newright5, "#333333");
                    // Registered in contacdates so that onTimeSelect, with the "contac" source,
                    // can find the row again by timetags.
                    contacdates.put(id5, drop_down_custom);
                    drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String value) {
                            timetags = value;
                            pvTime.show();
                            laiyuan = "contac";
                        }
                    });
                    temp = true;
                    break;
                case "下拉列表":
                    if (temp) {
                        new Divder(MyApplication.getContext(), customtemp);
                    }
                    String name6 = stringStringMap.get("columnTitle");
                    String id6 = stringStringMap.get("columnName");
                    boolean newright6 = stringStringMap.get("required").equals("1");
                    //选项：名称 -> id
                    Map<String, String> map2 = new LinkedHashMap<>();
                    // Options here are one object of id->name, inverted into name->id; for
                    // example, {"7":"Yes"} gives {Yes=7}. The name shown is the one whose id
                    // equals the saved value. With duplicate ids the last one wins, and no match
                    // shows "". The widget gets the raw options text.
                    String option6 = stringStringMap.get("options");
                    try {
                        JSONObject optionObject = new JSONObject(option6);
                        Iterator<String> iterator = optionObject.keys();
                        while (iterator.hasNext()) {
                            String optionKey = iterator.next();
                            map2.put(optionObject.get(optionKey).toString(), optionKey);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String temps = (String) values.get(id6);
                    if (temps == null) {
                        temps = "";
                    }
                    String vhua = "";
                    for (String key4 : map2.keySet()) {
                        if (map2.get(key4).equals(temps)) {
                            vhua = key4;
                        }
                    }
                    Work_xiala xiala = new Work_xiala(activity, customtemp, name6, vhua, id6, editable, false, newright6, "#333333", option6, fragment, "contac");
                    contacxialaliebiao.put(id6, xiala);
                    temp = true;
                    break;
                case "复选框":
                    String name7 = stringStringMap.get("columnTitle");
                    String id7 = stringStringMap.get("columnName");
                    String required7 = stringStringMap.get("required");
                    boolean newright7 = false;
                    if (required7 != null) {
                        if (required7.equals("1")) {
                            newright7 = true;
                        }
                    }
                    // Uses the same normalisation as the summary checkbox, but an uncheck stores
                    // "" instead of "[]".
                    String compoitant = (String) values.get(id7);
                    if (compoitant == null) {
                        compoitant = "0";
                    } else if (compoitant.equals("[]")) {
                        compoitant = "0";
                    } else if (compoitant.equals("1")) {
                        compoitant = "1";
                    } else if (compoitant.equals("[\"Y\"]")) {
                        compoitant = "1";
                    } else {
                        compoitant = "0";
                    }
                    new Divder(MyApplication.getContext(), customtemp);
                    new Checkbox(MyApplication.getContext(), customtemp, name7, id7, compoitant, editable, newright7, layoutInflater, "#333333").setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String title, String tag) {
                            String compoitant = "1";
                            if (title.equals("1")) {
                                compoitant = "1";
                            } else {
                                compoitant = "";
                            }
                            contactermap.put(tag, compoitant);
                            contactermaps.put(tag, compoitant);
                        }
                    });
                    temp = true;
                    break;

                case "附件":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name8 = stringStringMap.get("columnTitle");
                    String id8 = stringStringMap.get("columnName");
                    new Address_custom(activity, customtemp, name8, "展开", id8, true, 1, layoutInflater, (String) values.get(id8), false, "#333333");
                    temp = true;
                    break;
                case "级联":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name9 = stringStringMap.get("columnTitle");
                    String id9 = stringStringMap.get("columnName");
                    String required9 = stringStringMap.get("required");
                    boolean newright9 = false;

                    if (required9 != null) {
                        if (required9.equals("1")) {
                            newright9 = true;
                        }
                    }
                    String temp9 = "";
                    if (values.get(id9) == null) {
                        temp9 = null;
                    } else if (values.get(id9) instanceof String) {
                        temp9 = (String) values.get(id9);
                    } else {
                        temp9 = JsonUtil.objectToString(values.get(id9));
                    }
                    StringBuffer sb5 = new StringBuffer();
                    if (temp9 != null) {
                        try {
                            JSONArray array5 = new JSONArray(temp9);
                            if (array5.length() == 0) {
                                temp9 = "";
                            }

                            for (int gh = 0; gh < array5.length(); gh++) {
                                JSONObject object = new JSONObject(array5.get(gh).toString());
                                sb5.append(object.get("opt").toString());
                                if (gh != array5.length() - 1) {
                                    sb5.append("-");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        temp9 = "";
                    }
                    String temp9s = stringStringMap.get("options");
                    if (temp9.equals("")) {
                        contactermap.put(id9, "");
                    } else {
                        contactermap.put(id9, JsonUtil.parserToList(temp9));
                    }
                    Cascade cascade = new Cascade(activity, customtemp, temp9, "#333333", layoutInflater, fragment, editable, newright9, name9, temp9s, sb5.toString(), temp9, id9, "contac");
                    contaccascadeMap.put(id9, cascade);
                    temp = true;
                    break;
                case "标签":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name10 = stringStringMap.get("columnTitle");
                    String id10 = stringStringMap.get("columnName");
                    String required10 = stringStringMap.get("required");
                    boolean newright10 = false;
                    if (required10 != null) {
                        if (required10.equals("1")) {
                            newright10 = true;
                        }
                    }
                    // Tags are stored as a JSON string array. They become a List for both maps and
                    // display text joined with '、'; for example, ["A","B"] gives "A、B" once the
                    // trailing separator is cut. Null gives an empty list. A parse error keeps any
                    // tags already read but blanks the text. The row is passed as editable
                    // whatever readOnly says, and request 6 finds it in contacttag.
                    String temp10 = (String) values.get(id10);
                    StringBuilder stringBuilder = new StringBuilder();
                    List<String> list = new ArrayList<>();
                    String tagText;
                    if (temp10 == null) {
                        tagText = "";
                        temp10 = "";
                    } else {
                        try {
                            JSONArray array = new JSONArray(temp10);
                            for (int i1 = 0; i1 < array.length(); i1++) {
                                String object = array.getString(i1);
                                stringBuilder.append(object + "、");
                                list.add(object);
                            }
                            String s = stringBuilder.toString();
                            tagText = s.isEmpty() ? s : s.substring(0, s.length() - 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tagText = "";
                        }
                    }
                    contactermap.put(id10, list);
                    contactermaps.put(id10, list);
                    Call_service call_service = new Call_service(activity, customtemp, name10, tagText, id10,
                            true, false, newright10, "#333333", "tag", fragment, "contac", callId, temp10, "");
                    contacttag.put(id10, call_service);
                    temp = true;
                    break;
                case "联系人分组":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name11 = stringStringMap.get("columnTitle");
                    String id11 = stringStringMap.get("columnName");
                    String required11 = stringStringMap.get("required");
                    boolean newright11 = false;
                    if (required11 != null) {
                        if (required11.equals("1")) {
                            newright11 = true;
                        }
                    }
                    // Groups are stored as a JSON object of id->name. Names are joined with '、'
                    // for display, and ids are collected into the List stored in the maps; for
                    // example, {"3":"A","4":"B"} gives [3, 4] and "A、B". Request 5 finds the row
                    // in groupservice.
                    String temp11 = (String) values.get(id11);
                    StringBuilder builder = new StringBuilder();
                    List<String> group = new ArrayList<>();
                    String groupText;
                    if (temp11 == null) {
                        temp11 = "";
                        groupText = "";
                    } else {
                        try {
                            JSONObject object1 = new JSONObject(temp11);
                            Iterator<String> dhIterator = object1.keys();
                            while (dhIterator.hasNext()) {
                                String groupKey = dhIterator.next();
                                builder.append(object1.getString(groupKey) + "、");
                                group.add(groupKey);
                            }
                            String s = builder.toString();
                            groupText = s.isEmpty() ? s : s.substring(0, s.length() - 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            groupText = "";
                        }
                    }
                    contactermap.put(id11, group);
                    contactermaps.put(id11, group);
                    Call_service call_service1 = new Call_service(activity, customtemp, name11, groupText, id11, editable, false,
                            newright11, "#333333", "group", fragment, "contac", callId, temp11, "");
                    groupservice.put(id11, call_service1);
                    temp = true;
                    break;
                case "负责客服":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name12 = stringStringMap.get("columnTitle");
                    String id12 = stringStringMap.get("columnName");
                    String required12 = stringStringMap.get("required");
                    boolean newright12 = false;
                    if (required12 != null) {
                        if (required12.equals("1")) {
                            newright12 = true;
                        }
                    }
                    String temp12 = (String) values.get(id12);
                    if (temp12 == null) {
                        temp12 = "";
                    }
                    // The key is removed, so a commit sends nothing for this field until a pick
                    // (request 4) writes the chosen id. The loaded text is only displayed.
                    contactermap.remove(id12);
                    Call_service call_service3 = new Call_service(activity, customtemp, name12, temp12, id12, editable, false, newright12, "#333333", "", fragment, "contac", "", "", "");
                    contacservice.put(id12, call_service3);
                    temp = true;
                    break;
                case "正则表达式":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name13 = stringStringMap.get("columnTitle");
                    String id13 = stringStringMap.get("columnName");
                    String required13 = stringStringMap.get("required");
                    boolean newright13 = false;
                    if (required13 != null) {
                        if (required13.equals("1")) {
                            newright13 = true;
                        }
                    }
                    String time13 = "";
                    if (values.get(id13) == null) {
                        time13 = "";
                    } else {
                        time13 = (String) values.get(id13);
                    }
                    Text_custom zhengzetext =
                            new Text_custom(activity, customtemp, name13, time13, -1, false, true, id13, editable, true, newright13, "#333333");
                    zhengzetext.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            contactermap.put(name, value);
                            contactermaps.put(name, value);
                        }
                    });
                    temp = true;
                    break;
                case "文本(电话类型)":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name14 = stringStringMap.get("columnTitle");
                    String id14 = stringStringMap.get("columnName");
                    String required14 = stringStringMap.get("required");
                    boolean newright14 = false;
                    if (required14 != null) {
                        if (required14.equals("1")) {
                            newright14 = true;
                        }
                    }
                    String time14 = "";
                    if (values.get(id14) == null) {
                        time14 = "";
                    } else {
                        time14 = (String) values.get(id14);
                    }
                    Phone_Call call = new Phone_Call(activity, customtemp, name14, time14, 1, false, false, id14, editable, newright14, "#333333", "", true, false);
                    call.setReturninter(new Phone_Call.Returninter() {
                        @Override
                        public void ret(String name, String value, boolean islean) {
                            if (islean) {
                                MyApplication.phonenumber = name;
                                callBack_systemCall.set();
                            } else {
                                contactermap.put(name, value);
                                contactermaps.put(name, value);
                            }
                        }
                    });
                    temp = true;
                    break;
                case "高级复选框":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name15 = stringStringMap.get("columnTitle");
                    String id15 = stringStringMap.get("columnName");
                    String required15 = stringStringMap.get("required");
                    boolean newright15 = false;
                    if (required15 != null) {
                        if (required15.equals("1")) {
                            newright15 = true;
                        }
                    }
                    //选项：id -> 名称
                    Map<String, String> place = new LinkedHashMap<>();
                    // Contact options are one object of id->name; missing options text becomes ""
                    // for the widget. The display text and the stored value follow the same rules
                    // as the summary advanced checkbox.
                    String option = stringStringMap.get("options");
                    if (option != null) {
                        try {
                            JSONObject optionObject = new JSONObject(option);
                            Iterator<String> iterator = optionObject.keys();
                            while (iterator.hasNext()) {
                                String optionKey = iterator.next();
                                place.put(optionKey, optionObject.get(optionKey).toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        option = "";
                    }
                    String compoitant15 = "";
                    if (values.get(id15) == null) {
                        compoitant15 = "";
                    } else if (values.get(id15) instanceof String) {
                        compoitant15 = (String) values.get(id15);
                    } else {
                        compoitant15 = JsonUtil.objectToString(values.get(id15));
                    }
                    StringBuffer sb = new StringBuffer();
                    try {
                        JSONArray array1 = new JSONArray(compoitant15);

                        for (int i1 = 0; i1 < array1.length(); i1++) {
                            for (String index : place.keySet()) {
                                if (index.equals(array1.get(i1).toString())) {
                                    if ((i1 == array1.length() - 1)) {
                                        sb.append(place.get(index));
                                    } else {
                                        sb.append(place.get(index) + "\n");
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (compoitant15.equals("")) {
                        contactermap.put(id15, "");
                    } else {
                        contactermap.put(id15, JsonUtil.parserToList(compoitant15));
                    }
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, customtemp, name15,
                            newright15, "#333333", layoutInflater, editable, sb.toString(), id15, fragment, option, JsonUtil.parserToList(compoitant15), "contac");
                    contacCheckboxMap.put(id15, advancedCheckbox);
                    temp = true;
                    break;
            }
        }
    }

    //填充公司信息子项
    private void createCompanyLayout(List<Map<String, String>> item, LinearLayout customtemp, Map<String, Object> values) {
        // Company version of createContactorLayout, using companymap and companymaps and the
        // source "company". It adds 客户分组, 公司名称 and 负责客服 rows. Here the cascade, advanced-checkbox,
        // tag, group and company-name rows also copy their loaded values into companymaps.
        customtemp.removeAllViews();
        Map<String, String> stringStringMap;
        //是否已添加过字段，决定下拉列表前是否加分割线
        boolean temp = false;
        for (int h = 0; h < item.size(); h++) {
            stringStringMap = item.get(h);
            String key2 = stringStringMap.get("readOnly");
            boolean editable = key2.equals("0");
            String key = stringStringMap.get("columnType");
            switch (key) {
                case "文本":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name = stringStringMap.get("columnTitle");
                    String id = stringStringMap.get("columnName");
                    String required = stringStringMap.get("required");
                    boolean newright = false;
                    if (required != null) {
                        if (required.equals("1")) {
                            newright = true;
                        }
                    }
                    String time = "";
                    if (values.get(id) == null) {
                        time = "";
                    } else {
                        time = (String) values.get(id);
                    }
                    // Phone and mobile fields become dialable under the same secretStatus and
                    // authority rules as the contact form.
                    if (!id.equals("phone") && !id.equals("mobile")) {
                        Text_custom wenben = new Text_custom(activity, customtemp, name, time, 1, false, false, id, editable, true, newright, "#333333");
                        wenben.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String name, String value) {
                                companymap.put(name, value);
                                companymaps.put(name, value);
                            }
                        });
                    } else {//电话号码可拨打
                        Phone_Call phoneCall = new Phone_Call(activity, customtemp, name, time, 1, false, false, id, editable, newright, "#333333", id, ishasAuthority, false);
                        phoneCall.setReturninter(new Phone_Call.Returninter() {
                            @Override
                            public void ret(String name, String value, boolean islean) {
                                if (LoginMessage.getInstance().secretStatus.equals("1") && !ishasAuthority) {
                                    Utils.showLongToast(MyApplication.getContext(), "没有权限");
                                } else if (islean) {
                                    if (LoginMessage.getInstance().secretStatus.equals("1")) {
                                        callBack_systemCall.setQuanxian();
                                    }
                                    MyApplication.phonenumber = name;
                                    callBack_systemCall.set();
                                } else {
                                    companymap.put(name, value);
                                    companymaps.put(name, value);
                                }
                            }
                        });
                    }
                    temp = true;
                    break;
                case "多行文本":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name1 = stringStringMap.get("columnTitle");
                    String id1 = stringStringMap.get("columnName");
                    String required1 = stringStringMap.get("required");
                    boolean newright1 = false;
                    if (required1 != null) {
                        if (required1.equals("1")) {
                            newright1 = true;
                        }
                    }
                    String time1 = "";
                    if (values.get(id1) == null) {
                        time1 = "";
                    } else {
                        time1 = (String) values.get(id1);
                    }

                    Text_custom edit = new Text_custom(activity, customtemp, name1, time1, 1, false, false, id1, editable, true, newright1, "#333333");
                    edit.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            companymap.put(name, value);
                            companymaps.put(name, value);
                        }
                    });
                    temp = true;
                    break;

                case "数字":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name2 = stringStringMap.get("columnTitle");
                    String id2 = stringStringMap.get("columnName");
                    String required2 = stringStringMap.get("required");
                    boolean newright2 = false;
                    if (required2 != null) {
                        if (required2.equals("1")) {
                            newright2 = true;
                        }
                    }
                    String time2 = "";
                    if (values.get(id2) == null) {
                        time2 = "";
                    } else {
                        time2 = (String) values.get(id2);
                    }
                    Text_custom text_custom = new Text_custom(activity, customtemp, name2, time2, -1, true, false, id2, editable, true, newright2, "#333333");
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            companymap.put(name, value);
                            companymaps.put(name, value);
                        }
                    });
                    temp = true;
                    break;
                case "小数":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name3 = stringStringMap.get("columnTitle");
                    String id3 = stringStringMap.get("columnName");
                    String required3 = stringStringMap.get("required");
                    boolean newright3 = false;
                    if (required3 != null) {
                        if (required3.equals("1")) {
                            newright3 = true;
                        }
                    }
                    String time3 = "";
                    if (values.get(id3) == null) {
                        time3 = "";
                    } else {
                        time3 = (String) values.get(id3);
                    }
                    Text_custom text_custom3 = new Text_custom(activity, customtemp, name3, time3, -1, false, true, id3, editable, true, newright3, "#333333");
                    text_custom3.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            companymap.put(name, value);
                            companymaps.put(name, value);
                        }
                    });
                    temp = true;
                    break;
                case "评星":
                    new Divder(MyApplication.getContext(), customtemp);
                    int num = 0;
                    String name4 = stringStringMap.get("columnTitle");
                    String id4 = stringStringMap.get("columnName");
                    String extra = stringStringMap.get("extraData");
                    String required4 = stringStringMap.get("required");
                    boolean newright4 = false;
                    if (required4 != null) {
                        if (required4.equals("1")) {
                            newright4 = true;
                        }
                    }
                    Xingxing xingxing = JsonUtil.parser(extra, Xingxing.class);
                    if (xingxing != null && xingxing.type != null && !xingxing.type.equals("")) {
                        num = Integer.parseInt(xingxing.type);
                        if (num == 1) {
                            num = 3;
                        } else if (num == 2) {
                            num = 5;
                        }
                    }
                    // The saved rating must parse as an integer; blank or missing ratings are read
                    // as 0.
                    String time4 = (String) values.get(id4);
                    if (time4 == null || time4.equals("")) {
                        time4 = "0";
                    }
                    int num2 = Integer.parseInt(time4);
                    WuXingCustom star_rating = new WuXingCustom(MyApplication.getContext(), customtemp, name4, id4, "", editable, num2, num, layoutInflater, newright4, "#333333");
                    star_rating.setReturninter(new WuXingCustom.Returninter() {

                        @Override
                        public void ret(String name, int value) {
                            String s = value + "";
                            companymap.put(name, s);
                            companymaps.put(name, s);
                        }
                    });
                    temp = true;
                    break;
                case "日期":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name5 = stringStringMap.get("columnTitle");
                    String id5 = stringStringMap.get("columnName");
                    String required5 = stringStringMap.get("required");
                    boolean newright5 = false;
                    if (required5 != null) {
                        if (required5.equals("1")) {
                            newright5 = true;
                        }
                    }
                    String time5 = "";
                    if (values.get(id5) == null) {
                        time5 = "";
                    } else {
                        time5 = (String) values.get(id5);
                    }
                    Drop_down_custom drop_down_custom = new Drop_down_custom(MyApplication.getContext(),
                            customtemp, name5, time5, id5, editable, false, newright5, "#333333");
                    // Registered in companydates for the "company" branch of onTimeSelect.
                    companydates.put(id5, drop_down_custom);
                    drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String value) {
                            timetags = value;
                            pvTime.show();
                            laiyuan = "company";
                        }
                    });
                    temp = true;
                    break;
                case "下拉列表":
                    if (temp) {
                        new Divder(MyApplication.getContext(), customtemp);
                    }
                    String name6 = stringStringMap.get("columnTitle");
                    String id6 = stringStringMap.get("columnName");
                    boolean newright6 = stringStringMap.get("required").equals("1");
                    //选项：名称 -> id
                    Map<String, String> map2 = new LinkedHashMap<>();
                    // Same inverted name->id option map as the contact dropdown. The request-130
                    // handler finds this widget in companyxialaliebiao.
                    String option6 = stringStringMap.get("options");
                    try {
                        JSONObject optionObject = new JSONObject(option6);
                        Iterator<String> iterator = optionObject.keys();
                        while (iterator.hasNext()) {
                            String optionKey = iterator.next();
                            map2.put(optionObject.get(optionKey).toString(), optionKey);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String temps = (String) values.get(id6);
                    if (temps == null) {
                        temps = "";
                    }
                    String vhua = "";
                    for (String key4 : map2.keySet()) {
                        if (map2.get(key4).equals(temps)) {
                            vhua = key4;
                        }
                    }
                    Work_xiala xiala = new Work_xiala(activity, customtemp, name6, vhua, id6, editable, false, newright6, "#333333", option6, fragment, "company");
                    companyxialaliebiao.put(id6, xiala);
                    temp = true;
                    break;
                case "复选框":
                    String name7 = stringStringMap.get("columnTitle");
                    String id7 = stringStringMap.get("columnName");
                    String required7 = stringStringMap.get("required");
                    boolean newright7 = false;
                    if (required7 != null) {
                        if (required7.equals("1")) {
                            newright7 = true;
                        }
                    }
                    // Same normalisation as the other checkboxes; in this form an uncheck stores
                    // "".
                    String compoitant = (String) values.get(id7);
                    if (compoitant == null) {
                        compoitant = "0";
                    } else if (compoitant.equals("[]")) {
                        compoitant = "0";
                    } else if (compoitant.equals("1")) {
                        compoitant = "1";
                    } else if (compoitant.equals("[\"Y\"]")) {
                        compoitant = "1";
                    } else {
                        compoitant = "0";
                    }
                    new Divder(MyApplication.getContext(), customtemp);
                    new Checkbox(MyApplication.getContext(), customtemp, name7, id7, compoitant, editable, newright7, layoutInflater, "#333333").setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String title, String tag) {
                            String compoitant = "1";
                            if (title.equals("1")) {
                                compoitant = "1";
                            } else {
                                compoitant = "";
                            }
                            companymap.put(tag, compoitant);
                            companymaps.put(tag, compoitant);
                        }
                    });
                    temp = true;
                    break;

                case "附件":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name8 = stringStringMap.get("columnTitle");
                    String id8 = stringStringMap.get("columnName");
                    new Address_custom(activity, customtemp, name8, "展开", id8, true, 1, layoutInflater, (String) values.get(id8), false, "#333333");
                    temp = true;
                    break;
                case "级联":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name9 = stringStringMap.get("columnTitle");
                    String id9 = stringStringMap.get("columnName");
                    String required9 = stringStringMap.get("required");
                    boolean newright9 = false;

                    if (required9 != null) {
                        if (required9.equals("1")) {
                            newright9 = true;
                        }
                    }
                    String temp9 = "";
                    if (values.get(id9) == null) {
                        temp9 = null;
                    } else if (values.get(id9) instanceof String) {
                        temp9 = (String) values.get(id9);
                    } else {
                        temp9 = JsonUtil.objectToString(values.get(id9));
                    }
                    StringBuffer sb5 = new StringBuffer();
                    if (temp9 != null) {
                        try {
                            JSONArray array5 = new JSONArray(temp9);
                            if (array5.length() == 0) {
                                temp9 = "";
                            }
                            for (int gh = 0; gh < array5.length(); gh++) {
                                JSONObject object = new JSONObject(array5.get(gh).toString());
                                sb5.append(object.get("opt").toString());
                                if (gh != array5.length() - 1) {
                                    sb5.append("-");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        temp9 = "";
                    }
                    // Loaded cascade values go into both company maps, so an untouched cascade is
                    // still submitted with its parsed list or "".
                    String temp9s = stringStringMap.get("options");
                    if (temp9.equals("")) {
                        companymap.put(id9, "");
                        companymaps.put(id9, "");
                    } else {
                        companymap.put(id9, JsonUtil.parserToList(temp9));
                        companymaps.put(id9, JsonUtil.parserToList(temp9));
                    }
                    Cascade cascade = new Cascade(activity, customtemp, temp9, "#333333", layoutInflater, fragment, editable, newright9, name9, temp9s, sb5.toString(), temp9, id9, "company");
                    companycascadeMap.put(id9, cascade);
                    temp = true;
                    break;
                case "标签":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name10 = stringStringMap.get("columnTitle");
                    String id10 = stringStringMap.get("columnName");
                    // Parsed like contact tags, into a List and '、'-joined text. Request 6 finds
                    // the row in companytag.
                    String temp10 = (String) values.get(id10);
                    StringBuilder stringBuilder = new StringBuilder();
                    List<String> list = new ArrayList<>();
                    String tagText;
                    if (temp10 == null) {
                        tagText = "";
                        temp10 = "";
                    } else {
                        try {
                            JSONArray array = new JSONArray(temp10);
                            for (int i1 = 0; i1 < array.length(); i1++) {
                                String object = array.getString(i1);
                                stringBuilder.append(object + "、");
                                list.add(object);
                            }
                            String s = stringBuilder.toString();
                            tagText = s.isEmpty() ? s : s.substring(0, s.length() - 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tagText = "";
                        }
                    }
                    companymap.put(id10, list);
                    companymaps.put(id10, list);
                    // Company tags are always passed as editable.
                    boolean newright10 = "1".equals(stringStringMap.get("required"));
                    Call_service call_service = new Call_service(activity, customtemp, name10, tagText, id10, true, false, newright10, "#333333", "tag", fragment, "company", callId, temp10, "");
                    companytag.put(id10, call_service);
                    temp = true;
                    break;
                case "客户分组":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name11 = stringStringMap.get("columnTitle");
                    String id11 = stringStringMap.get("columnName");
                    String required11 = stringStringMap.get("required");
                    boolean newright11 = false;
                    if (required11 != null) {
                        if (required11.equals("1")) {
                            newright11 = true;
                        }
                    }
                    // Parsed like contact groups, with ids into the List and names into the text.
                    // Request 5 finds the row in groupcompany.
                    String temp11 = (String) values.get(id11);
                    StringBuilder builder = new StringBuilder();
                    List<String> group = new ArrayList<>();
                    String groupText;
                    if (temp11 == null) {
                        temp11 = "";
                        groupText = "";
                    } else {
                        try {
                            JSONObject object1 = new JSONObject(temp11);
                            Iterator<String> dhIterator = object1.keys();
                            while (dhIterator.hasNext()) {
                                String groupKey = dhIterator.next();
                                builder.append(object1.getString(groupKey) + "、");
                                group.add(groupKey);
                            }
                            String s = builder.toString();
                            groupText = s.isEmpty() ? s : s.substring(0, s.length() - 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            groupText = "";
                        }
                    }
                    companymap.put(id11, group);
                    companymaps.put(id11, group);
                    Call_service call_service1 = new Call_service(activity, customtemp, name11, groupText, id11, editable, false, newright11, "#333333", "group", fragment, "company", callId, temp11, "");
                    groupcompany.put(id11, call_service1);
                    temp = true;
                    break;
                case "公司名称":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name12 = stringStringMap.get("columnTitle");
                    // Kept so that the request-8 result can write the picked company name under
                    // this key and find the widget in bindcompany.
                    companyColumn = stringStringMap.get("columnName");
                    String id12 = companyColumn;
                    String required12 = stringStringMap.get("required");
                    boolean newright12 = false;
                    if (required12 != null) {
                        if (required12.equals("1")) {
                            newright12 = true;
                        }
                    }
                    //未绑定公司时可选择公司
                    boolean islean = true;
                    // Example: companyIds "0" or null makes the row pickable; "12" locks it.
                    // companyId is passed to the widget as the current binding.
                    if (companyIds == null || companyIds.equals("0")) {
                        islean = true;
                    } else {
                        islean = false;
                    }
                    String temp12 = (String) values.get(id12);
                    if (temp12 == null) {
                        temp12 = "";
                    }
                    companymap.put(id12, temp12);
                    companymaps.put(id12, temp12);
                    Call_service call_service2 = new Call_service(activity, customtemp, name12, temp12, id12, islean, false, newright12, "#333333", "bind_company", fragment, "company", "", "", companyId);
                    bindcompany.put(id12, call_service2);
                    temp = true;
                    break;
                case "负责客服":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name13 = stringStringMap.get("columnTitle");
                    String id13 = stringStringMap.get("columnName");
                    String required13 = stringStringMap.get("required");
                    boolean newright13 = false;
                    if (required13 != null) {
                        if (required13.equals("1")) {
                            newright13 = true;
                        }
                    }
                    String temp13 = (String) values.get(id13);
                    if (temp13 == null) {
                        temp13 = "";
                    }
                    // As in the contact form, the key is dropped until request 4 supplies an id.
                    // This widget also receives callId.
                    companymap.remove(id13);
                    Call_service call_service3 = new Call_service(activity, customtemp, name13, temp13, id13, editable, false, newright13, "#333333", "", fragment, "company", callId, "", "");
                    companyservice.put(id13, call_service3);
                    temp = true;
                    break;
                case "正则表达式":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name14 = stringStringMap.get("columnTitle");
                    String id14 = stringStringMap.get("columnName");
                    String required14 = stringStringMap.get("required");
                    boolean newright14 = false;
                    if (required14 != null) {
                        if (required14.equals("1")) {
                            newright14 = true;
                        }
                    }
                    String time14 = "";
                    if (values.get(id14) == null) {

                        time14 = "";
                    } else {
                        time14 = (String) values.get(id14);
                    }
                    Text_custom zhengzetext =
                            new Text_custom(activity, customtemp, name14, time14, -1, false, true, id14, editable, true, newright14, "#333333");
                    zhengzetext.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            companymap.put(name, value);
                            companymaps.put(name, value);
                        }
                    });
                    temp = true;
                    break;
                case "文本(电话类型)":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name15 = stringStringMap.get("columnTitle");
                    String id15 = stringStringMap.get("columnName");
                    String required15 = stringStringMap.get("required");
                    boolean newright15 = false;
                    if (required15 != null) {
                        if (required15.equals("1")) {
                            newright15 = true;
                        }
                    }
                    String time15 = "";
                    if (values.get(id15) == null) {
                        time15 = "";
                    } else {
                        time15 = (String) values.get(id15);
                    }
                    Phone_Call call = new Phone_Call(activity, customtemp, name15, time15, 1, false, false, id15, editable, newright15, "#333333", "", true, false);
                    call.setReturninter(new Phone_Call.Returninter() {
                        @Override
                        public void ret(String name, String value, boolean islean) {
                            // In the company form a dial request calls setQuanxian, then sets the
                            // number globally and dials.
                            if (islean) {
                                callBack_systemCall.setQuanxian();
                                MyApplication.phonenumber = name;
                                callBack_systemCall.set();
                            } else {
                                companymap.put(name, value);
                                companymaps.put(name, value);
                            }
                        }
                    });
                    temp = true;
                    break;
                case "高级复选框":
                    new Divder(MyApplication.getContext(), customtemp);
                    String name16 = stringStringMap.get("columnTitle");
                    String id16 = stringStringMap.get("columnName");
                    String required16 = stringStringMap.get("required");
                    boolean newright16 = false;
                    if (required16 != null) {
                        if (required16.equals("1")) {
                            newright16 = true;
                        }
                    }
                    //选项：id -> 名称
                    Map<String, String> place = new LinkedHashMap<>();
                    String option16 = stringStringMap.get("options");
                    if (option16 != null) {
                        try {
                            JSONObject optionObject = new JSONObject(option16);
                            Iterator<String> iterator = optionObject.keys();
                            while (iterator.hasNext()) {
                                String optionKey = iterator.next();
                                place.put(optionKey, optionObject.get(optionKey).toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        option16 = "";
                    }
                    String compoitant16 = "";
                    if (values.get(id16) == null) {
                        compoitant16 = "";
                    } else if (values.get(id16) instanceof String) {
                        compoitant16 = (String) values.get(id16);
                    } else {
                        compoitant16 = JsonUtil.objectToString(values.get(id16));
                    }
                    StringBuffer sb16 = new StringBuffer();
                    try {
                        JSONArray array1 = new JSONArray(compoitant16);

                        for (int i1 = 0; i1 < array1.length(); i1++) {
                            for (String index : place.keySet()) {
                                if (index.equals(array1.get(i1).toString())) {
                                    if ((i1 == array1.length() - 1)) {
                                        sb16.append(place.get(index));
                                    } else {
                                        sb16.append(place.get(index) + "\n");
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (compoitant16.equals("")) {
                        companymap.put(id16, "");
                        companymaps.put(id16, "");
                    } else {
                        companymap.put(id16, JsonUtil.parserToList(compoitant16));
                        companymaps.put(id16, JsonUtil.parserToList(compoitant16));
                    }
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, customtemp, name16,
                            newright16, "#333333", layoutInflater, editable, sb16.toString(), id16, fragment, option16, JsonUtil.parserToList(compoitant16), "company");
                    companyCheckboxMap.put(id16, advancedCheckbox);
                    temp = true;
                    break;
            }
        }
    }

    //把选中的标签拼成JSON数组字符串
    private String arrayToString(ArrayList<String> normalids) {
        // Builds a JSON string array by hand: items a and b give ["a","b"]. The trailing comma is
        // cut only when something was appended, so an empty list gives "[]".
        StringBuilder builder = new StringBuilder("[");
        Iterator<String> iterator = normalids.iterator();
        while (iterator.hasNext()) {
            builder.append("\"" + iterator.next() + "\",");
        }
        String s = builder.toString();
        String substring = s.length() > 1 ? s.substring(0, s.length() - 1) : s;
        String finaltag = substring + "]";
        return finaltag;
    }

    //把选中的分组拼成JSON对象字符串
    private String arrayToString2(List<Bean> normalids) {
        // Builds an object of id:name pairs the same way; for example, beans (3,A) and (4,B) give
        // {"3":"A","4":"B"}, and no beans give "{}".
        StringBuilder builder = new StringBuilder("{");
        for (Bean baen : normalids) {
            builder.append("\"" + baen.id + "\":\"" + baen.name + "\",");
        }
        String s = builder.toString();
        String substring = s.length() > 1 ? s.substring(0, s.length() - 1) : s;
        String finaltag = substring + "}";
        return finaltag;
    }

    /**
     * Handles results from the field pickers and from this fragment's own template and ticket
     * screens. Each picker branch reads Unique, advancedname or name as the columnName and laiyuan
     * as the form, writes the value into both maps of that form, and updates the widget found in
     * that form's registry. Only RESULT_OK is handled, so a cancel changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 (负责客服): the id goes into the maps, and the name goes only onto the widget.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {//负责客服返回
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String tagname = data.getStringExtra("Unique");
            String laiyuan = data.getStringExtra("laiyuan");
            if (laiyuan.equals("company")) {
                companymap.put(tagname, id);
                companymaps.put(tagname, id);
                companyservice.get(tagname).setText(name);
            } else if (laiyuan.equals("contac")) {
                contactermap.put(tagname, id);
                contactermaps.put(tagname, id);
                contacservice.get(tagname).setText(name);
            }
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) { //多选分组
            // Request 5 (groups): the ids form the stored List, the names joined with " 、" form
            // the text, and arrayToString2 gives the widget its selection. For example, beans
            // (3,A) and (4,B) store [3, 4] and show "A 、B".
            List<Bean> benn = (List<Bean>) data.getSerializableExtra("benn");
            String tagname = data.getStringExtra("Unique");
            String laiyuan = data.getStringExtra("laiyuan");
            StringBuffer sb = new StringBuffer();
            List<String> tags = new ArrayList<>();
            for (int e = 0; e < benn.size(); e++) {
                tags.add(benn.get(e).id);
                sb.append(benn.get(e).name);
                if (e < benn.size() - 1) {
                    sb.append(" 、");
                }
            }
            if (laiyuan.equals("company")) {
                companymap.put(tagname, tags);
                companymaps.put(tagname, tags);
                Call_service call_service = groupcompany.get(tagname);
                String select = arrayToString2(benn);
                call_service.setSelect(select);
                call_service.setText(sb.toString());
            } else if (laiyuan.equals("contac")) {
                contactermap.put(tagname, tags);
                contactermaps.put(tagname, tags);
                Call_service call_service = groupservice.get(tagname);
                String select = arrayToString2(benn);
                call_service.setSelect(select);
                call_service.setText(sb.toString());
            }
        } else if (requestCode == 6 && resultCode == Activity.RESULT_OK) { //多选标签
            // Request 6 (tags): the tags are stored as a List, shown joined with " 、", and handed
            // back to the widget as a JSON array string from arrayToString.
            ArrayList<String> tags = (ArrayList<String>) data.getSerializableExtra("select_tags");
            String tagname = data.getStringExtra("Unique");
            String laiyuan = data.getStringExtra("laiyuan");
            StringBuffer sb = new StringBuffer();
            List<String> tagList = new ArrayList<>();
            for (int e = 0; e < tags.size(); e++) {
                tagList.add(tags.get(e));
                sb.append(tags.get(e));
                if (e < tags.size() - 1) {
                    sb.append(" 、");
                }
            }
            if (laiyuan.equals("company")) {
                companymap.put(tagname, tagList);
                companymaps.put(tagname, tagList);
                Call_service call_service = companytag.get(tagname);
                String select = arrayToString(tags);
                call_service.setSelect(select);
                call_service.setText(sb.toString());
            } else if (laiyuan.equals("contac")) {
                contactermap.put(tagname, tagList);
                contactermaps.put(tagname, tagList);
                Call_service call_service = contacttag.get(tagname);
                String select = arrayToString(tags);
                call_service.setSelect(select);
                call_service.setText(sb.toString());
            }
        } else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {//公司的返回
            // Request 8 (company): updates companyId and the company-name row, then refetches the
            // values. Because the value URL reads the companyId field, the refetch loads the new
            // company, and the resulting message closes the dialog and rebuilds the forms.
            String company = data.getStringExtra("companyname");
            companyId = data.getStringExtra("companyid");
            companymap.put(companyColumn, company);
            companymaps.put(companyColumn, company);
            bindcompany.get(companyColumn).setText(company);
            showDialog(MyApplication.getContext().getString(R.string.huoqugongsixinxi));
            getCustomerInfoValue("", "");
        } else if (requestCode == 70 && resultCode == Activity.RESULT_OK) {//高级复选框返回
            // Request 70 (advanced checkbox): the selected id list is stored, and the display
            // string and ids are pushed to the widget of the named form.
            ArrayList<String> tags = data.getStringArrayListExtra("value");
            String string = data.getStringExtra("string");
            String advancedName = data.getStringExtra("advancedname");
            String laiyuan = data.getStringExtra("laiyuan");
            if (laiyuan.equals("company")) {
                companymap.put(advancedName, tags);
                companymaps.put(advancedName, tags);
                companyCheckboxMap.get(advancedName).setTextname(string, tags);
            } else if (laiyuan.equals("contac")) {
                contactermap.put(advancedName, tags);
                contactermaps.put(advancedName, tags);
                contacCheckboxMap.get(advancedName).setTextname(string, tags);
            } else if (laiyuan.equals("summar")) {
                summarymap.put(advancedName, tags);
                summarymaps.put(advancedName, tags);
                summaryCheckboxMap.get(advancedName).setTextname(string, tags);
            }

        } else if (requestCode == 130 && resultCode == Activity.RESULT_OK) {//下拉列表
            // Request 130 (dropdown): the id is stored and the name is shown.
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String tagname = data.getStringExtra("Unique");
            String laiyuan = data.getStringExtra("laiyuan");
            if (laiyuan.equals("company")) {
                companymap.put(tagname, id);
                companymaps.put(tagname, id);
                companyxialaliebiao.get(tagname).setText(name);
            } else if (laiyuan.equals("contac")) {
                contactermap.put(tagname, id);
                contactermaps.put(tagname, id);
                contacxialaliebiao.get(tagname).setText(name);
            } else if (laiyuan.equals("summar")) {
                summarymap.put(tagname, id);
                summarymaps.put(tagname, id);
                summaryxialaliebiao.get(tagname).setText(name);
            }
        } else if (requestCode == 160 && resultCode == Activity.RESULT_OK) {//级联定值返回
            // Request 160 (cascade): info.getMap() is stored in both maps and, serialised, becomes
            // the widget's current value next to the new display text.
            SerializableList info = (SerializableList) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            String s = data.getStringExtra("string");
            String laiyuan = data.getStringExtra("laiyuan");
            if (laiyuan.equals("contac")) {
                Cascade cascade = contaccascadeMap.get(name);
                cascade.setTextView(s);
                cascade.setString(JsonUtil.objectToString(info.getMap()));
                contactermap.put(name, info.getMap());
                contactermaps.put(name, info.getMap());
            } else if (laiyuan.equals("company")) {
                Cascade cascade = companycascadeMap.get(name);
                cascade.setTextView(s);
                cascade.setString(JsonUtil.objectToString(info.getMap()));
                companymap.put(name, info.getMap());
                companymaps.put(name, info.getMap());
            } else if (laiyuan.equals("summar")) {
                Cascade cascade = summaryscadeMap.get(name);
                cascade.setTextView(s);
                cascade.setString(JsonUtil.objectToString(info.getMap()));
                summarymap.put(name, info.getMap());
                summarymaps.put(name, info.getMap());
            }
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            //选择服务总结模板
            isSummaryTemplateChanged = true;
            // Request 200: the new template id drives the summary field request. The template name
            // shown afterwards is the one the server returns on success.
            summaryTemplateId = data.getStringExtra("id");
            data.getStringExtra("name");
            showDialog(MyApplication.getContext().getString(R.string.zhengzaiqiehuanmoban));
            getServiceSummaryField();
        } else if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            //选择客户信息模板
            isSummaryTemplateChanged = false;
            // Request 202: switching the customer template reloads the whole chain, and clearing
            // the flag lets the final summary step scroll to the top.
            tplId = data.getStringExtra("id");
            data.getStringExtra("name");
            showDialog(MyApplication.getContext().getString(R.string.zhengzaiqiehuanmoban));
            getCustomerInfoField();
        } else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            // Request 300: a ticket was created from the template screen that createTicket opens
            // when there are several templates.
            ticketId = data.getStringExtra("ticketId");
            createTicket.setTextColor(Color.parseColor("#333333"));
            createTicket.setText(ticketId);
            updateCallListItem();
        }
    }

    //更新通话列表中对应条目的显示
    private void updateCallListItem() {
        // Posts event type 7 on the default EventBus with the call id, company id, companymap's
        // companyName, contactorId, contactermap's realName and the ticket id. The casts expect
        // Strings, and absent keys give null. When called from commitEdit this runs on the worker
        // thread, and EventBus delivers on the posting thread unless a subscriber asks for another
        // mode.
        CallCenterItem item = new CallCenterItem();
        item.setCallid(callId);
        item.setCompanyId(companyId);
        item.setUserCompanyName((String) companymap.get("companyName"));
        item.setContactorId(contactorId);
        String b = (String) contactermap.get("realName");
        item.setRealName(b);
        item.setTicketId(ticketId);
        CallCenterActivityEvent event = new CallCenterActivityEvent();
        event.setEventType(7);
        event.setCenterItem(item);
        EventBus.getDefault().post(event);

    }

    //提交编辑的客户信息和服务总结
    public void commitEdit() {
        // Shows the progress dialog, then on a worker thread posts
        // {"customer":{"company":{...,"userId":companyId},"contacter":{...}},"serviceSummary":{"templateId","callId","contactorId","companyId","data":summarymap}}.
        // The reply text itself becomes the message, and success is recognised by equality with
        // the tijiaochenggong string.
        showDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> map3 = new LinkedHashMap<>();
                // userId is written into companymap itself, so the key stays in the map after the
                // commit.
                companymap.put("userId", companyId);
                map3.put("company", companymap);
                map3.put("contacter", contactermap);
                String map1 = JsonUtil.objectToString(map3);
                //服务总结
                Map<String, Object> map4 = new LinkedHashMap<>();
                map4.put("templateId", summaryTemplateId);
                map4.put("callId", callId);
                map4.put("contactorId", contactorId);
                map4.put("companyId", companyId);
                map4.put("data", summarymap);
                String s1 = JsonUtil.objectToString(map4);
                String s = "{\"customer\":" + map1 + ",\"serviceSummary\":" + s1 + "}";
                String string = OkHttpHelper.getInstance().updateCustomerInfo(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, callId, contactorId, companyId, tplId, s);
                Message message = Message.obtain();
                message.what = COMMIT_RESULT;
                if (string != null) {
                    // On success, before the result message is posted, it refreshes the child
                    // fragment, replaces summarymap1 with the submitted summary so a ticket
                    // created next carries it, and posts the call-list update.
                    if (string.equals(MyApplication.getContext().getString(R.string.tijiaochenggong))) {
                        //通知服务信息刷新数据
                        serviceInfoFragment.refreshData();
                        summarymap1.clear();
                        summarymap1.putAll(summarymap);
                        updateCallListItem();
                    }
                    message.obj = string;
                } else {
                    // A null reply is reported as the network_anomalies text, which COMMIT_RESULT
                    // shows before closing the dialog.
                    message.obj = MyApplication.getContext().getString(R.string.network_anomalies);

                }
                m_handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * "1", taken from AutoCreateTicket, makes a successful commit create the ticket, makes the
     * ticket button refuse manual creation, and shows its label in grey.
     */
    private String autoCreateTicket = "0";

    //创建工单
    private void createTicket() {
        // Fetches ticket templates on a worker thread; a null or empty list posts NETWORK_ERROR.
        // Before sending, descript and subject are added as "" when absent, and summarymap1 is
        // wrapped as {"data":...}.
        new Thread() {
            @Override
            public void run() {
                ArrayList<TemplateItem> items = OkHttpHelper.getInstance().getWorkOrderTemplate2(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
                if (items != null && items.size() > 0) {
                    //执行创建工单操作
                    Object descript = summarymap1.get("descript");
                    Object subject = summarymap1.get("subject");
                    if (descript == null) {
                        summarymap1.put("descript", "");
                    }
                    if (subject == null) {
                        summarymap1.put("subject", "");
                    }
                    Map<String, Object> map4 = new LinkedHashMap<>();
                    map4.put("data", summarymap1);
                    String s = JsonUtil.objectToString(map4);
                    // With exactly one template, its id is used directly; a returned ticket id
                    // posts CREATE_TICKET_SUCCESS, and null posts NETWORK_ERROR. With more than
                    // one, the user picks in TicketTemplateActivity and the result comes back as
                    // request 300.
                    if (items.size() == 1) {
                        m_handler.sendEmptyMessage(START_CREATE_TICKET);
                        String workId = OkHttpHelper.getInstance().createWorkOrderForCall(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, callId, contactorId, phone, items.get(0).getId(), s);
                        if (workId != null) {
                            Message message = Message.obtain();
                            message.what = CREATE_TICKET_SUCCESS;
                            message.obj = workId;
                            m_handler.sendMessage(message);
                        } else {
                            m_handler.sendEmptyMessage(NETWORK_ERROR);
                        }
                    } else {
                        // The dialog is hidden first, and the summary JSON, phone, call id and
                        // contact id go to the template screen as extras.
                        m_handler.sendEmptyMessage(START_TICKET_TEMPLATE_ACTIVITY);
                        Intent intent = new Intent(getActivity(), TicketTemplateActivity.class);
                        intent.putExtra("summary", s);
                        intent.putExtra("phone", phone);
                        intent.putExtra("callId", callId);
                        intent.putExtra("cid", contactorId);
                        intent.putExtra("module", "call_center");
                        startActivityForResult(intent, 300);
                    }
                } else {
                    m_handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }.start();
    }

    /**
     * Customer-info template id. Empty lets the server choose; parseCustomerInfoField then stores
     * the server's value, which later field requests and the commit send.
     */
    private String tplId = "";
    /**
     * Shown in callTempname after each customer-info success and passed to
     * CustomerTemplateActivity as templateName.
     */
    private String tplIdName = "";
    /**
     * Companies matching the phone. While the list is non-empty, the reselect button shows it
     * again without a new request.
     */
    ArrayList<CompanyItem> companyItems = new ArrayList<>();
    /**
     * Non-null once the child fragment has been added; addToActivity uses it as its run-once flag.
     */
    private FragmentManager fragmentManager;

    /**
     * Builds the progress dialog on first use, then only swaps its text and shows it, so steps
     * that follow each other reuse one window. Touching outside it does not dismiss it.
     */
    private void showDialog(String s) {
        if (alertDialog == null) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.commit_dialog_layout, null);
            dialogTextView = inflate.findViewById(R.id.dialog_commit_text);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AudioDialog);
            builder.setView(inflate);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
        }
        dialogTextView.setText(s);
        alertDialog.show();
    }

    /**
     * Changes the text of the open dialog without showing it again, and does nothing if showDialog
     * has never run.
     */
    private void updateDialogText(String text) {
        if (dialogTextView != null) {
            dialogTextView.setText(text);
        }
    }

    private void hideDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Lazily builds a dialog with a bottom animation whose two buttons route to onClick, where
     * each one only dismisses it.
     */
    private void showCreateOrderDialog() {
        if (createDialog == null) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.create_workorder_dialog_layout, null);
            TextView createButton = inflate.findViewById(R.id.create_order);
            TextView cancelButton = inflate.findViewById(R.id.cancel_create);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AudioDialog);
            builder.setView(inflate);
            createDialog = builder.create();
            createDialog.setCanceledOnTouchOutside(false);
            createButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
        Window window = createDialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogBottom);
        }
        createDialog.show();
    }

    private void hideCreateDialog() {
        if (createDialog != null) {
            createDialog.dismiss();
        }
    }

    /**
     * Receiving end for every worker thread, bound to the looper of the thread that constructs the
     * fragment. All UI changes that follow a request happen here, in the order the messages
     * arrive.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Summary loaded, the end of a load chain: builds the summary form, scrolls up unless
            // a summary template was just picked, enables the commit button the first time, and
            // refreshes the child fragment. The isAdded check skips all of this once the fragment
            // is detached.
            if (msg.what == GET_SERVICE_SUMMARY_SUCCESS) {
                if (!isAdded()) return false;
                hideDialog();
                refresh.refreshComplete();
                companyprogress.setVisibility(View.GONE);
                customtempname.setText(summaryTemplateName);
                createSummaryLayout(summarrylist, summaryLayout, summarymap);
                summaryContainer.setVisibility(View.VISIBLE);
                if (!isSummaryTemplateChanged) {
                    scrollView.scrollTo(0, 0);
                }
                // This block runs once, because the button becomes clickable at its end. With
                // Constant.TICKET_AUTHORITY, the ticket button shows the create label while
                // ticketId is "" (grey when auto-creation is on) and shows the ticket id
                // otherwise.
                if (!commitButton.isClickable()) {
                    int i = DImenUtil2.dip2px(MyApplication.getContext(), 10);
                    if (Constant.TICKET_AUTHORITY) {
                        if (ticketId != null && ticketId.equals("")) {
                            if (autoCreateTicket.equals("1")) {
                                createTicket.setTextColor(Color.parseColor("#D5D5D5"));
                            } else {
                                createTicket.setTextColor(Color.parseColor("#333333"));
                            }
                            createTicket.setText(MyApplication.getContext().getString(R.string.chuangjiangondan));
                        } else {
                            createTicket.setTextColor(Color.parseColor("#333333"));
                            createTicket.setText(ticketId);
                        }
                        createTicket.setVisibility(View.VISIBLE);
                    }
                    // Rounded background with a 10dp radius converted to pixels, in the title
                    // colour.
                    GradientDrawable myGrad = new GradientDrawable();
                    myGrad.setCornerRadius(i);
                    int color = getResources().getColor(R.color.title);
                    myGrad.setColor(color);
                    commitButton.setBackground(myGrad);
                    commitButton.setClickable(true);
                }
                serviceInfoFragment.refreshData();
            } else if (msg.what == GET_CUSTOMER_INFO_FIELD_FAILED) {
                // Each failure leaves the forms with their last content; only the refresh, the
                // dialog and the progress bar are reset before the toast.
                refresh.refreshComplete();
                hideDialog();
                companyprogress.setVisibility(View.GONE);
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.huoqukehuxinxiziduanshibai));
            } else if (msg.what == GET_CUSTOMER_INFO_VALUE_FAILED) {
                refresh.refreshComplete();
                hideDialog();
                companyprogress.setVisibility(View.GONE);
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.huoqqukehuzhishibai));
            } else if (msg.what == GET_SERVICE_SUMMARY_FIELD_FAILED) {
                refresh.refreshComplete();
                hideDialog();
                companyprogress.setVisibility(View.GONE);
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.huoqufuwuzongjieziduanshibia));
            } else if (msg.what == GET_SERVICE_SUMMARY_VALUE_FAILED) {
                refresh.refreshComplete();
                hideDialog();
                companyprogress.setVisibility(View.GONE);
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.huoqufuwuzongjiezhishibai));
            } else if (msg.what == GET_COMPANY_LIST_FAILED) {
                refresh.refreshComplete();
                hideDialog();
                companyprogress.setVisibility(View.GONE);
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.huoqugongsiliebiaoshibai));
            } else if (msg.what == GET_COMPANY_LIST_SUCCESS) {
                // Shows the list in place of the template, contact and company sections and gives
                // the ListView a fixed height of 50dp per entry inside the ScrollView; for
                // example, 3 entries give 150dp. The summary chain starts too, so the summary
                // loads while no contact is chosen.
                hideDialog();
                customerTemplateContainer.setVisibility(View.GONE);
                companyListContainer.setVisibility(View.VISIBLE);
                contactContainer.setVisibility(View.GONE);
                companyContainer.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) multiListView.getLayoutParams();
                params.height = DImenUtil2.dip2px(getActivity(), companyItems.size() * 50);
                multiListView.setLayoutParams(params);
                ChoiceCompanyAdapter adapter = new ChoiceCompanyAdapter(companyItems, getLayoutInflater());
                multiListView.setAdapter(adapter);
                multiListView.setDividerHeight(0);
                multiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Tapping the contact already loaded just restores the sections and
                        // scrolls up after a 20 ms post. Tapping another entry records its company
                        // and contact ids, marks the company as changed and reloads the customer
                        // fields.
                        CompanyItem companyItem = companyItems.get(i);
                        String contactId = companyItem.getContactorId();
                        if (contactorId.equals(contactId)) {
                            companyListContainer.setVisibility(View.GONE);
                            contactContainer.setVisibility(View.VISIBLE);
                            companyContainer.setVisibility(View.VISIBLE);
                            customerTemplateContainer.setVisibility(View.VISIBLE);
                            //滚动到顶部
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, 0);
                                }
                            }, 20);
                        } else {
                            isCompanyChanged = true;
                            companyId = companyItem.getCompanyId();
                            contactorId = companyItem.getContactorId();
                            showDialog(MyApplication.getContext().getString(R.string.zhengzaihuoqukehuxinxi));
                            getCustomerInfoField();
                        }
                    }
                });
                getServiceSummaryField();
            } else if (msg.what == GET_CUSTOMER_INFO_SUCCESS) {
                // Shows the template name and the contact form, and the company form only when
                // companymap has entries. The summary section stays hidden until its own load
                // finishes, and getServiceSummaryField continues the chain. A changed company also
                // posts the call-list update.
                refresh.refreshComplete();
                companyprogress.setVisibility(View.GONE);
                hideDialog();
                companyListContainer.setVisibility(View.GONE);
                callTempname.setText(tplIdName);
                customerTemplateContainer.setVisibility(View.VISIBLE);
                summaryContainer.setVisibility(View.GONE);
                if (companymap.size() > 0) {
                    createCompanyLayout(companylist, corporatelayout, companymap);
                    companyContainer.setVisibility(View.VISIBLE);
                }
                createContactorLayout(contacterlist, contatcslayout, contactermap);
                contactContainer.setVisibility(View.VISIBLE);
                if (isCompanyChanged) {
                    updateCallListItem();
                }
                getServiceSummaryField();
            } else if (msg.what == COMMIT_RESULT) {
                // Shows the reply. On success with auto-creation on and no ticket yet, the dialog
                // stays open with new text and createTicket runs; otherwise the dialog closes.
                String obj = (String) msg.obj;
                Utils.showLongToast(MyApplication.getContext(), obj);
                if (obj.equals(MyApplication.getContext().getString(R.string.tijiaochenggong))) {
                    if (autoCreateTicket.equals("1") && ticketId.equals("")) {
                        updateDialogText(MyApplication.getContext().getString(R.string.zhengzaihuoqumobanliebiao));
                        createTicket();
                    } else {
                        hideDialog();
                    }
                } else {
                    hideDialog();
                }
            } else if (msg.what == CREATE_TICKET_SUCCESS) {
                // Stores the new ticket id, shows it on the ticket button in dark text and reports
                // it to the call list.
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.changjiangondanchenggong));
                hideDialog();
                ticketId = (String) msg.obj;
                createTicket.setTextColor(Color.parseColor("#333333"));
                createTicket.setText(ticketId);
                updateCallListItem();
            } else if (msg.what == START_CREATE_TICKET) {
                // START_CREATE_TICKET only changes the dialog text, and
                // START_TICKET_TEMPLATE_ACTIVITY closes the dialog before the template screen
                // takes over.
                updateDialogText(MyApplication.getContext().getString(R.string.zhengzaichuagnjiangongdan));
            } else if (msg.what == START_TICKET_TEMPLATE_ACTIVITY) {
                hideDialog();
            } else if (msg.what == NETWORK_ERROR) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
                hideDialog();
            }
            return false;
        }
    });

    /**
     * Builds the shared year-month-day picker. The range start is parsed from the literal below:
     * split on '-', the year and month parts are read, and the day is the first two characters of
     * the third part. The month is reduced by one because Calendar months start at 0, and the end
     * date's 11 is December.
     */
    private void initTimePicker() {

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        String times = "2000-12-12 00:00:00";
        String[] test = times.split("\\-");
        int year = Integer.parseInt(test[0]);
        int mo = Integer.parseInt(test[1]);
        int day = Integer.parseInt(test[2].substring(0, 2));
        startDate.set(year, mo - 1, day);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 28);
        pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Selection is routed by laiyuan to that form's date registry. The entry whose key
                // equals timetags gets the yyyy-MM-dd text on its widget and in both maps.
                if (laiyuan.equals("company")) {
                    for (String twelve : companydates.keySet()) {
                        if (timetags.equals(twelve)) {
                            companydates.get(twelve).setText(getTime(date));
                            companymap.put(twelve, getTime(date));
                            companymaps.put(twelve, getTime(date));
                        }
                    }
                } else if (laiyuan.equals("contac")) {
                    for (String twelve : contacdates.keySet()) {
                        if (timetags.equals(twelve)) {
                            contacdates.get(twelve).setText(getTime(date));
                            contactermap.put(twelve, getTime(date));
                            contactermaps.put(twelve, getTime(date));
                        }
                    }
                } else if (laiyuan.equals("summar")) {
                    for (String twelve : summarydates.keySet()) {
                        if (timetags.equals(twelve)) {
                            summarydates.get(twelve).setText(getTime(date));
                            summarymap.put(twelve, getTime(date));
                            summarymaps.put(twelve, getTime(date));
                        }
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

    /**
     * Formats the date as yyyy-MM-dd using the default time zone and locale, with a new
     * SimpleDateFormat on each call.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);

    }

    @Override
    public void onDestroy() {
        // Drops queued result messages so they do not reach views after destruction. Worker
        // threads are not stopped by this.
        m_handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 手动申请权限
     */
    private void phonecall(String phone) {
        // Dials through ACTION_DIAL with a tel: URI when CALL_PHONE is granted. Otherwise, when
        // Android says a rationale should be shown, it shows a toast and opens this app's settings
        // page; if not, it requests the permission with code 1 and dials nothing this time.
        if (ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.permissions));
                Intent packageIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                packageIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(packageIntent);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            Intent intent2 = new Intent(Intent.ACTION_DIAL);
            intent2.setData(Uri.parse("tel:" + phone));
            startActivity(intent2);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the static province/city object that onCreateView reads back, so the object has to
        // be Serializable.
        outState.putSerializable("company", CompanyService.provinceAndCity);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id: section toggles, template pickers, commit, company reselect,
        // ticket creation and the create-order dialog buttons.
        if (view.getId() == R.id.companynamelay) {
            // Collapsing sets the arrow to 0 and animates it to -90 degrees over 200 ms before
            // hiding the rows; expanding does the reverse. After expanding, the contact and
            // summary containers end up visible.
            if (corporatelayout.getVisibility() == View.VISIBLE) {
                company_image.setRotation(0);
                ViewCompat.animate(company_image).rotation(-90.0f).setDuration(200).start();
                corporatelayout.setVisibility(View.GONE);
            } else {
                company_image.setRotation(-90);
                ViewCompat.animate(company_image).rotation(0f).setDuration(200).start();
                contactContainer.setVisibility(View.GONE);
                summaryContainer.setVisibility(View.GONE);
                corporatelayout.setVisibility(View.VISIBLE);
                contactContainer.setVisibility(View.VISIBLE);
                summaryContainer.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.contact_view) {
            if (contatcslayout.getVisibility() == View.VISIBLE) {
                contatcs_image.setRotation(0);
                ViewCompat.animate(contatcs_image).rotation(-90.0f).setDuration(200).start();
                contatcslayout.setVisibility(View.GONE);
            } else {
                contatcs_image.setRotation(-90);
                ViewCompat.animate(contatcs_image).rotation(0f).setDuration(200).start();
                summaryContainer.setVisibility(View.GONE);
                contatcslayout.setVisibility(View.VISIBLE);
                summaryContainer.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.summary_title_view) {
            if (showSummaryLayout.getVisibility() == View.VISIBLE) {
                summary_image.setRotation(0);
                ViewCompat.animate(summary_image).rotation(-90.0f).setDuration(200).start();
                showSummaryLayout.setVisibility(View.GONE);
            } else {
                summary_image.setRotation(-90);
                ViewCompat.animate(summary_image).rotation(0f).setDuration(200).start();
                showSummaryLayout.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.customtempname) {
            //切换模板
            Intent intent = new Intent(getActivity(), ServiceTemplateActivity.class);
            intent.putExtra("templateId", summaryTemplateId);
            intent.putExtra("module", "1");
            startActivityForResult(intent, 200);
        } else if (view.getId() == R.id.commit_text) {
            // With several matching contacts, a commit needs a chosen contact, meaning contactorId
            // is not "0".
            if (contactorCount > 1) {
                if (contactorId.equals("0")) {
                    Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxuanzekehuxinxi), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            //执行信息提交按钮
            commitEdit();
        } else if (view.getId() == R.id.select_customer_template) {
            //选择客户模板
            Intent intent = new Intent(getActivity(), CustomerTemplateActivity.class);
            // The customer template choice returns as request 202 and reloads the whole chain.
            intent.putExtra("module", "1");
            intent.putExtra("templateName", tplIdName);
            startActivityForResult(intent, 202);
        } else if (view.getId() == R.id.reselect_company) {
            //重新选择公司
            if (companyItems != null && companyItems.size() > 0) {
                customerTemplateContainer.setVisibility(View.GONE);
                companyListContainer.setVisibility(View.VISIBLE);
                contactContainer.setVisibility(View.GONE);
                companyContainer.setVisibility(View.GONE);
            } else {
                showDialog(MyApplication.getContext().getString(R.string.zhengzaihuoqugongsiliebiao));
                getCompanyList();
            }
        } else if (view.getId() == R.id.create_ticket_call) {
            //创建工单
            if (ticketId.equals("")) {
                //判断是否开启自动创建工单
                if (autoCreateTicket.equals("1")) {
                    // While no ticket exists, manual creation is refused when auto-creation is on,
                    // since a successful commit creates the ticket. With several contacts, a
                    // chosen contact is also required.
                    Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.yikaiqizidong), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    if (contactorCount > 1) {
                        if (contactorId.equals("0")) {
                            Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.meiyoubangding), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                //判断是否多个模板
                showDialog(MyApplication.getContext().getString(R.string.zhengzaihuoqumobanliebiao));
                createTicket();
            } else {
                //跳转到工单信息界面
                try {
                    // An existing ticket id must be numeric to open WorkOrderInfo_company as the
                    // int extra tid; for example, "1024" opens it, and anything non-numeric shows
                    // a toast.
                    int create = Integer.parseInt(ticketId);
                    Intent intent = new Intent(getActivity(), WorkOrderInfo_company.class);
                    intent.putExtra("tid", create);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), MyApplication.getContext().getString(R.string.wuxiaogongdanid), Toast.LENGTH_SHORT).show();

                }
            }
        } else if (view.getId() == R.id.create_order) {
            //立即创建
            hideCreateDialog();
        } else if (view.getId() == R.id.cancel_create) {
            //取消创建
            hideCreateDialog();
        }
    }

    /**
     * A pull reloads whichever view is current: the company list, or the full customer-info chain,
     * which also reloads the summary. Clearing the flag makes the finished load scroll to the top.
     */
    @Override
    public void onRefresh() {
        isSummaryTemplateChanged = false;
        if (companyListContainer.getVisibility() == View.VISIBLE) {
            getCompanyList();
        } else {
            getCustomerInfoField();
        }
    }

    /**
     * The pull-up gesture is handed to the child fragment's loadMoreData; this fragment itself has
     * nothing to page.
     */
    @Override
    public void onLoading() {
        serviceInfoFragment.loadMoreData();
    }
}
