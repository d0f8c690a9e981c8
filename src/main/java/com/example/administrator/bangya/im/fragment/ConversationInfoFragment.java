/*
 * Shows and edits the customer record (company and contact) and the service summary tied to one
 * chat room, and can raise a work-order ticket from them. Loading is a chain: getBindInfo fetches
 * the binding on a worker thread, then the handler's bind-success step starts the
 * customer-template and summary-template fetches. Each worker thread reports back by message to
 * the handler, which builds the form rows. Rows write edits into companyValueMap, contactValueMap
 * and summaryValueMap, keyed by column name, either through their own callbacks or through
 * onActivityResult and the shared date picker, which route by a source tag ("company", "contac",
 * "summar"). Commit sends those maps with the bound ids as one JSON request, and a successful
 * commit can chain into ticket creation.
 */
package com.example.administrator.bangya.im.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.callcenter.Call_service;
import com.example.administrator.bangya.callcenter.DImenUtil2;
import com.example.administrator.bangya.callcenter.activity.CustomerTemplateActivity;
import com.example.administrator.bangya.callcenter.activity.ServiceTemplateActivity;
import com.example.administrator.bangya.callcenter.activity.TicketTemplateActivity;
import com.example.administrator.bangya.callcenter.bean.TemplateItem;
import com.example.administrator.bangya.callcenter.http.OkHttpHelper;
import com.example.administrator.bangya.company.NnwWorkcontacts;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.GeograPost;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.bean.CascadeItem;
import com.example.administrator.bangya.im.bean.ImBindInfo;
import com.example.administrator.bangya.im.bean.ImCustomerFieldInfo;
import com.example.administrator.bangya.im.bean.ImSummaryFieldInfo;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.view.WhiteBackHeader;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.example.administrator.bangya.utils.CallBack_SystemCall;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.CsacadeReturn;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.google.gson.Gson;
import com.yan.pullrefreshlayout.PullRefreshLayout;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;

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
 * Fragment that also acts as the click listener for its header, toggle, ticket and commit views,
 * and as the pull-to-refresh listener. It is passed as `this` into several row widgets, so
 * onActivityResult also receives results for codes other than the three it starts itself.
 */
public class ConversationInfoFragment extends Fragment implements View.OnClickListener, PullRefreshLayout.OnRefreshListener {
    /**
     * Values of Message.what exchanged between the worker threads and the handler. They are a
     * separate numbering from COMPANY and CONTACT below, so NETWORK_ERROR sharing the value 1 with
     * COMPANY has no effect.
     */
    private static final int NETWORK_ERROR = 1;
    private static final int GET_SERVICE_SUMMARY_SUCCESS = 2;
    private static final int GET_BIND_INFO_SUCCESS = 3;
    private static final int GET_TEMPLATE_FIELD_SUCCESS = 4;
    private static final int GET_TEMPLATE_FIELD_VALUE_SUCCESS = 5;
    private static final int COMMIT_COMPLETE = 6;
    private static final int START_CREATE_TICKET = 7;
    private static final int START_TICKET_TEMPLATE_ACTIVITY = 8;
    private static final int CREATE_TICKET_SUCCESS = 9;
    private static final int FANHUIDE_CUOWU = 10;
    /**
     * Values for changeType. COMPANY makes getTemplateFieldValue fetch company values and makes
     * the value-success step rebuild the company section as well as the contact section. CONTACT
     * reloads and rebuilds the contact section only.
     */
    private static final int COMPANY = 1;//公司
    private static final int CONTACT = 2;//联系人

    /**
     * Request codes for the activities started from this class. onActivityResult also handles the
     * numeric codes 5, 6, 8, 9, 70, 130, 160 and 190, so new codes must not collide with any of
     * these.
     */
    private static final int REQUEST_CODE_FOR_CUSTOMER_TEMPLATE = 0;
    private static final int REQUEST_CODE_FOR_SUMMARY_TEMPLATE = 1;
    private static final int REQUEST_CODE_FOR_TICKET = 2;
    /**
     * Built in onCreateView from the inflated calljiemian view and the fragment root. The
     * phone-row callbacks store the number in MyApplication.phonenumber, then call set() on it to
     * dial, and call setQuanxian() first in some cases.
     */
    private CallBack_SystemCall callBack_systemCall;
    private PullRefreshLayout refresh;
    private TextView createTicketView;

    private LinearLayout customerTplTitleView;
    private TextView customerTplNameView;

    /**
     * Column descriptors, one map per form row. The layout builders read the keys columnType,
     * columnTitle, columnName, required, readOnly, options, extraData and defaultOption. Worker
     * threads replace these lists wholesale and the handler then reads them on its own thread.
     */
    public List<Map<String,String>> companyFieldList = new ArrayList<>();
    public List<Map<String,String>> contactFieldList = new ArrayList<>();
    public List<Map<String,String>> summaryFieldList = new ArrayList<>();
    /**
     * Field values keyed by column name, in insertion order, sent as they are inside the commit
     * payload. Values can be Strings, List<String> (tags, groups, attachments) or LinkedHashMap
     * (cascades). The layout builders and callbacks write into these fields directly, even though
     * the builders also receive them as the valueMap parameter.
     */
    public Map<String, Object> companyValueMap = new LinkedHashMap<>();
    public Map<String, Object> contactValueMap = new LinkedHashMap<>();
    public Map<String, Object> summaryValueMap = new LinkedHashMap<>();


    /**
     * Dropdown rows by column name, one map per section. Result code 130 looks up the row here to
     * update its displayed label.
     */
    private Map<String, Work_xiala> companyxialaliebiao = new HashMap<>();
    private Map<String, Work_xiala> contacxialaliebiao = new HashMap<>();
    private Map<String, Work_xiala> summaryxialaliebiao = new HashMap<>();


    /**
     * Picker-backed rows by column name. Result code 5 updates the group maps and result code 8
     * updates the tag maps.
     */
    private Map<String, Call_service> contacservice = new HashMap<>();//联系人的负责客服
    private Map<String, Call_service> groupservice = new HashMap<>();//联系人的分组
    private Map<String, Call_service> groupcompany = new HashMap<>();//公司的分组
    private Map<String, Call_service> companyservice = new HashMap<>();//公司的负责客服
    private Map<String, Call_service> companytag = new HashMap<>();
    private Map<String, Call_service> contacttag = new HashMap<>();
    private Map<String, Call_service> companynameMap = new HashMap<>();
    private Map<String, Call_service> contactnameMap = new HashMap<>();

    /**
     * Date rows by column name. The picker callback scans the map chosen by laiyuan for the key
     * equal to timetags.
     */
    private Map<String, Drop_down_custom> companydates = new HashMap<>();//公司的时间选择
    private Map<String, Drop_down_custom> contacdates = new HashMap<>();//联系人的时间选择
    private Map<String, Drop_down_custom> summarydates = new HashMap<>();//服务总结的时间选择

    /**
     * Cascade rows by column name, looked up by result code 160 according to its laiyuan extra.
     * createSummaryLayout fills summaryscadeMap.
     */
    private Map<String, Cascade> contaccascadeMap = new HashMap<>();//联系人的级联
    private Map<String, Cascade> summaryscadeMap = new HashMap<>();//总结的级联
    private Map<String, Cascade> companycascadeMap = new HashMap<>();//公司的级联

    /**
     * Advanced-checkbox rows by column name, looked up by result code 70. createSummaryLayout
     * fills summaryCheckboxMap.
     */
    private Map<String, AdvancedCheckbox> companyCheckboxMap = new HashMap<>();//公司的复选框
    private Map<String, AdvancedCheckbox> contacCheckboxMap = new HashMap<>();//联系人的复选框
    private Map<String, AdvancedCheckbox> summaryCheckboxMap = new HashMap<>();//总结的复选框

    /**
     * Summary attachment rows by column name. Result code 190 looks up the row here to refresh its
     * content.
     */
    private Map<String, Address_custom> summaryAddress_customMap = new HashMap<>();//总结的附件

    /**
     * Section containers stay hidden until the handler has built rows for them.
     */
    private LinearLayout companyContainer;
    private LinearLayout contactContainer;
    private LinearLayout summaryContainer;

    /**
     * Rotated in onClick: 0 degrees when the section is expanded and -90 when it is collapsed.
     */
    private ImageView companyTitleArrow;
    private ImageView contactTitleArrow;
    private ImageView summaryTitleArrow;

    /**
     * Parents that the layout builders fill. Each builder calls removeAllViews first, so
     * rebuilding never duplicates rows.
     */
    private LinearLayout companyLayout;
    private LinearLayout contactLayout;
    private LinearLayout summaryLayout;
    /**
     * The summary title toggles this view, not summaryLayout, so collapsing also hides whatever
     * else sits inside the content area.
     */
    private LinearLayout summaryContentLayout;

    private RelativeLayout summaryTemplateLayout;
    private TextView summaryTplNameView;

    private TextView commitView;

    /**
     * Cached from getActivity() in onCreateView and passed as the context to most row widgets.
     */
    private Activity activity;
    private LayoutInflater layoutInflater;

    private ProgressBar progressBar;
    /**
     * Column info from the last successful customer-template fetch. Result code 6 reads its
     * company and contact lists again, so it has to be loaded before the company picker returns.
     */
    private ImCustomerFieldInfo fieldInfo;
    /**
     * roomId comes from the fragment arguments. chatId starts empty and is filled from the bind
     * response, so the first bind request goes out with an empty chatId.
     */
    private String roomId = "";
    private String chatId = "";
    /**
     * Set from the template column info and also copied into Constant.USER_MODE, so other code
     * sees the same mode.
     */
    private String userMode = "0";//0:公司模式；其他：联系人模式
    //客户信息
    private String companyId = "";
    private String contactId = "";
    private String customerTemplateId = "";
    private String customerTemplateName = "";

    //服务总结
    private String summaryTemplateId = "";
    private String summaryTemplateName = "";

    //工单
    private String ticketId = "";
    /**
     * Read from the userInfo preferences with a default of true.
     */
    private boolean addTicket;
    private boolean isAutoCreate;//是否开启了自动创建工单
    /**
     * From the userInfo preferences, default false. When LoginMessage reports secretStatus "1",
     * rows for phone columns refuse both dialing and saving unless this is true.
     */
    private boolean ishasAuthority;
    //
    private TimePickerView pvTime;//日期选择
    /**
     * Column name of the date row that last opened the picker. The picker callback matches it
     * against date-map keys.
     */
    private String timetags;//日期的唯一标识
    /**
     * Source tag ("company", "contac" or "summar") set by the row that opened the picker. It
     * chooses which date map and value map receive the picked date.
     */
    private String laiyuan;


    /**
     * Written on the main thread just before getTemplateFieldValue, then read by its worker thread
     * and again by the handler's value-success step.
     */
    private int changeType;
    /**
     * Replaced by the fetched template list sizes. Until then the value 2 counts as "more than
     * one", which is the condition for showing a template selector. A count of 0 leaves the
     * matching section out of the display and out of commit.
     */
    private int customerTemplateCount = 2;//客户信息模板数量
    private int summaryTemplateCount = 2;//服务总结模板数量
    /**
     * Created in initMap and handed to every "多行文本(19)" row through GeograPost.setview, so all
     * such rows share one popup.
     */
    private PopupWindow mappop = null;
    private LinearLayout ll_map;
    private View viewpop;
    /**
     * Company name from the company-name row, or from the company picker (result code 6). The
     * contact-name row receives it through setCompanyName.
     */
    private String companyName = "";
    /**
     * From the arguments; true when there are no arguments. When true, every company and contact
     * row is built read-only. Summary rows ignore it.
     */
    private boolean isEndService;



    /**
     * Created as a field initializer, so it is bound to the looper of the thread that constructs
     * the fragment. Worker threads post here so that all view changes happen on that thread. A
     * null progressBar means onCreateView has not run yet, so most cases return early. Returning
     * false lets the Handler run its own handleMessage too.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Hides the dialog and spinner and shows a toast. It does not call
                // refreshComplete, so a pull refresh that fails stays in its refreshing state.
                case NETWORK_ERROR:
                    if (progressBar == null) return false;
                    hideDialog();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
                    break;
                // Both follow-up fetches depend on ids the bind response just filled:
                // customerTemplateId for the columns, and summaryTemplateId and chatId for the
                // summary. They run in parallel and report back separately.
                case GET_BIND_INFO_SUCCESS:
                    if (progressBar == null) return false;
                    initCreateTicketButton();
                    getTemplateField();
                    getSummaryInfo();
                    break;
                case GET_TEMPLATE_FIELD_SUCCESS:
                    if (progressBar == null) return false;
                    // The template fetch sends no message when the list is empty, so this check
                    // only matters if the count changed in between. More than one template shows
                    // the selector row with the current template name.
                    if (customerTemplateCount == 0) return false;
                    if (customerTemplateCount > 1) {
                        customerTplTitleView.setVisibility(View.VISIBLE);
                        customerTplNameView.setText(customerTemplateName);
                    }
                    // In company mode with no company bound, the single synthetic name row is
                    // built at once and no values are fetched. A bound company, or contact mode,
                    // goes on to the value fetch with the matching changeType.
                    if (userMode.equals("0")) {
                        if (companyId.equals("")) {
                            createCompanyLayout(companyFieldList, companyLayout, companyValueMap);
                            companyContainer.setVisibility(View.VISIBLE);
                            hideDialog();
                        } else {
                            changeType = COMPANY;
                            getTemplateFieldValue();
                        }
                    } else {
                        changeType = CONTACT;
                        getTemplateFieldValue();
                    }
                    break;

                // The company section is rebuilt only for COMPANY, so switching contact (EventBus
                // or result code 9) rebuilds contacts alone. The company section is built before
                // the contact section, so the contact-name row receives the companyName just set
                // by the company-name row.
                case GET_TEMPLATE_FIELD_VALUE_SUCCESS:
                    if (progressBar == null) return false;
                    if (changeType == COMPANY) {
                        createCompanyLayout(companyFieldList, companyLayout, companyValueMap);
                        companyContainer.setVisibility(View.VISIBLE);
                    }
                    createContactLayout(contactFieldList, contactLayout, contactValueMap);
                    contactContainer.setVisibility(View.VISIBLE);
                    refresh.refreshComplete();
                    progressBar.setVisibility(View.GONE);
                    hideDialog();
                    break;

                // The commit button is activated even when the summary template count is 0,
                // because getSummaryInfo sends this message for an empty list too. The summary
                // form is built only when there are templates.
                case GET_SERVICE_SUMMARY_SUCCESS:
                    if (progressBar == null) return false;
                    activeCommitButton();
                    if (summaryTemplateCount > 0) {
                        if (summaryTemplateCount > 1) {
                            summaryTemplateLayout.setVisibility(View.VISIBLE);
                            summaryTplNameView.setText(summaryTemplateName);
                        }
                        createSummaryLayout(summaryFieldList, summaryLayout, summaryValueMap);
                        summaryContainer.setVisibility(View.VISIBLE);
                    }
                    refresh.refreshComplete();
                    progressBar.setVisibility(View.GONE);
                    hideDialog();
                    break;
                // Carries the server's error message, or the network-error text, from commit.
                // Unlike most cases it does not check progressBar and uses getActivity() as the
                // toast context.
                case FANHUIDE_CUOWU:
                    String obj2 = (String) msg.obj;
                    Toast.makeText(getActivity(), obj2, Toast.LENGTH_SHORT).show();
                    hideDialog();
                    break;
                // obj is the server's "data" text from a successful commit. Ticket creation
                // follows only with ticket authority, auto-create on and an empty ticketId; "0"
                // does not trigger it here.
                case COMMIT_COMPLETE:
                    if (progressBar == null) return false;
                    String obj = (String) msg.obj;
                    Toast.makeText(getActivity(), obj, Toast.LENGTH_SHORT).show();
                    if (Constant.TICKET_AUTHORITY && isAutoCreate && ticketId.equals("")) {
                        updateDialogText(MyApplication.getContext().getString(R.string.zhengzaihuoqumobanliebiao));
                        createTicket();
                    } else {
                        hideDialog();
                    }
                    break;
                // Sent from createTicket's worker thread just before the single-template create
                // request, only to change the dialog text.
                case START_CREATE_TICKET:
                    updateDialogText(MyApplication.getContext().getString(R.string.zhengzaichuagnjiangongdan));
                    break;
                // Dismisses the dialog before the ticket-template activity opens. The ticket id
                // then comes back through REQUEST_CODE_FOR_TICKET.
                case START_TICKET_TEMPLATE_ACTIVITY:
                    hideDialog();
                    break;
                // obj is the ticket id returned by createWorkOrderForIm. Storing it in ticketId
                // makes the next click on the button open the ticket instead of creating one.
                case CREATE_TICKET_SUCCESS:
                    if (progressBar == null) return false;
                    Utils.showLongToast(MyApplication.getContext(),  MyApplication.getContext().getString(R.string.tijiaochenggong));
                    hideDialog();
                    ticketId = (String) msg.obj;
                    createTicketView.setTextColor(Color.parseColor("#333333"));
                    createTicketView.setText(ticketId);
                    break;
            }
            return false;
        }
    });

    /**
     * Binds the views and wiring, then starts loading. EventBus registration here is paired with
     * unregister in onDestroy. initTimePicker and initMap must run before any layout is built,
     * because date and "多行文本(19)" rows use pvTime and the popup. activity and the preference flags
     * are set before getBindInfo, whose results lead to rows that read them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_im_conversation_info, container, false);
        EventBus.getDefault().register(this);
        createTicketView = view.findViewById(R.id.im_create_ticket);

        customerTplTitleView = view.findViewById(R.id.im_conversation_temp_title);
        customerTplNameView = view.findViewById(R.id.im_customer_template_name);
        RelativeLayout customerTplLayout = view.findViewById(R.id.im_customer_template_layout);

        companyContainer = view.findViewById(R.id.im_company_container);
        contactContainer = view.findViewById(R.id.im_contact_container);
        summaryContainer = view.findViewById(R.id.im_summary_container);

        RelativeLayout companyLayoutTitle = view.findViewById(R.id.im_company_title);
        RelativeLayout contactLayoutTitle = view.findViewById(R.id.im_contact_title);
        RelativeLayout summaryTitleLayout = view.findViewById(R.id.im_summary_title);

        companyTitleArrow = view.findViewById(R.id.company_title_arrow);
        contactTitleArrow = view.findViewById(R.id.contact_title_arrow);
        summaryTitleArrow = view.findViewById(R.id.summary_title_arrow);

        companyLayout = view.findViewById(R.id.im_company_layout);
        contactLayout = view.findViewById(R.id.im_contact_layout);
        summaryLayout = view.findViewById(R.id.im_summary_layout);
        summaryContentLayout = view.findViewById(R.id.im_summary_content_layout);

        summaryTemplateLayout = view.findViewById(R.id.im_summary_template_layout);
        summaryTplNameView = view.findViewById(R.id.im_summary_template_name);
        commitView = view.findViewById(R.id.im_commit_text);

        refresh = view.findViewById(R.id.im_conversation_pull_refresh);
        progressBar = view.findViewById(R.id.im_conversation_progress);


        companyLayoutTitle.setOnClickListener(this);
        contactLayoutTitle.setOnClickListener(this);
        summaryTitleLayout.setOnClickListener(this);
        summaryTplNameView.setOnClickListener(this);
        customerTplLayout.setOnClickListener(this);
        createTicketView.setOnClickListener(this);
        commitView.setOnClickListener(this);
        // Starts non-clickable after the listener is set, since setOnClickListener makes it
        // clickable. activeCommitButton uses this flag to style and enable the button exactly
        // once.
        commitView.setClickable(false);
        refresh.setRefreshTriggerDistance(130);
        WhiteBackHeader header = new WhiteBackHeader(getActivity());
        header.setBottomMargin(DImenUtil.dip2px(getActivity(), 8));
        refresh.setHeaderView(header);
        refresh.setLoadMoreEnable(true);
        refresh.setOnRefreshListener(this);
        layoutInflater = getLayoutInflater();
        Bundle arguments = getArguments();
        // With no arguments, roomId is "" and isEndService is true, so everything is read-only.
        // With arguments, Bundle.getBoolean returns false when the key is missing, so the rows
        // stay editable.
        roomId = arguments == null ? "" : arguments.getString("roomId");
        isEndService = arguments == null ? true : arguments.getBoolean("isEndService");
        initTimePicker();
        initMap();
        // Inflated with no parent and handed to CallBack_SystemCall together with the fragment
        // root.
        View view1 = layoutInflater.inflate(R.layout.calljiemian, null);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // hasAuthority defaults to false, so phone columns of a secret company are locked unless
        // the flag was stored. addTicket defaults to true.
        ishasAuthority = sharedPreferences.getBoolean("hasAuthority", false);
        addTicket = sharedPreferences.getBoolean("addTicket", true);
        callBack_systemCall = new CallBack_SystemCall(view1, ishasAuthority, getActivity(), view);
        activity = getActivity();
        // Starts the load chain described on the handler. Every later fetch runs on its own new
        // thread.
        getBindInfo();
        // Registers a Glide-backed loader with the ISNav singleton on every view creation. The
        // latest registration is the one that loads images.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        return view;
    }

    /**
     * On success it copies the ticket id, auto-create flag, company id (uid), contact id (cid),
     * chat id and both template ids into fields, then posts GET_BIND_INFO_SUCCESS. These fields
     * are written on the worker thread and read on the handler's thread after the message arrives.
     * A null response posts NETWORK_ERROR.
     */
    private void getBindInfo() {
        new Thread() {
            @Override
            public void run() {
                ImBindInfo imBindInfo = RequestManager.getInstance().getImBindInfo(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, roomId, chatId);
                if (imBindInfo != null) {
                    ticketId = imBindInfo.getTicketId();
                    isAutoCreate = imBindInfo.isAutoCreate();
                    companyId = imBindInfo.getUid();
                    contactId = imBindInfo.getCid();
                    chatId = imBindInfo.getChatId();
                    customerTemplateId = imBindInfo.getCustomTemplateId();
                    summaryTemplateId = imBindInfo.getSummaryTemplateId();
                    handler.sendEmptyMessage(GET_BIND_INFO_SUCCESS);
                } else {
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }.start();
    }

    /**
     * Fetches the customer-template list for module "2" only to count it, then fetches the columns
     * of customerTemplateId, which comes either from the bind response or from the template
     * picker. An empty list sends no message at all. A null list or null columns sends
     * NETWORK_ERROR.
     */
    private void getTemplateField() {
        new Thread() {
            @Override
            public void run() {
                ArrayList<TemplateItem> templateItemList = OkHttpHelper.getInstance().getCustomerTemplate(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, "2");
                if (templateItemList != null) {
                    customerTemplateCount = templateItemList.size();
                    if (customerTemplateCount > 0) {
                        ImCustomerFieldInfo imCustomerFieldInfo = RequestManager.getInstance().getImTemplateColumn(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, customerTemplateId);
                        if (imCustomerFieldInfo != null) {
                            fieldInfo = imCustomerFieldInfo;
                            // The returned template id and name replace the requested ones, and
                            // the handler shows this name.
                            customerTemplateId = imCustomerFieldInfo.getTemplateId();
                            customerTemplateName = imCustomerFieldInfo.getTemplateName();
                            userMode = imCustomerFieldInfo.getUserMode();
                            Constant.USER_MODE = userMode;
                            // Company mode with no company yet: both lists are cleared and the
                            // company list gets one synthetic name row, so the user can only pick
                            // a company. The full lists are restored from fieldInfo when result
                            // code 6 brings a company.
                            if (userMode.equals("0")) {//公司模式
                                if (companyId.equals("")) {
                                    companyFieldList.clear();
                                    contactFieldList.clear();
                                    // The keys match what createCompanyLayout reads for the "公司名称"
                                    // case. readOnly must be present, because the builder calls
                                    // readOnly.equals without a null check; "0" makes the row
                                    // editable.
                                    Map<String,String>columnMap=new LinkedHashMap<>();
                                    columnMap.put("columnType","公司名称");
                                    columnMap.put("columnTitle", MyApplication.getContext().getString(R.string.gongsimingcheng));
                                    columnMap.put("required","0");
                                    columnMap.put("columnName","companyName");
                                    columnMap.put("options","");
                                    columnMap.put("readOnly","0");
                                    companyFieldList.add(columnMap);
                                } else {
                                    // The lists are replaced by the ones held in the info object,
                                    // and fieldInfo keeps the same object for result code 6 to
                                    // reread.
                                    companyFieldList = imCustomerFieldInfo.getCompanyFieldList();
                                    contactFieldList = imCustomerFieldInfo.getContactFieldList();
                                }
                            } else {//联系人模式
                                contactFieldList = imCustomerFieldInfo.getContactFieldList();
                            }
                            handler.sendEmptyMessage(GET_TEMPLATE_FIELD_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(NETWORK_ERROR);
                        }

                    }
                } else {
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }.start();
    }

    /**
     * Called on the main thread for a contact picked elsewhere. The same contact id does nothing.
     * A new id shows the dialog and reloads contact values only, without touching the company
     * section.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NnwWorkcontacts nnwWorkcontacts) {
        String contatcsid = nnwWorkcontacts.id;
        if (!contactId.equals(contatcsid)) {
            contactId = contatcsid;
            showDialog(MyApplication.getContext().getString(R.string.zhengzaihuoquzhi));
            changeType = CONTACT;
            getTemplateFieldValue();
        }
    }

    /**
     * Runs on a worker thread and ends with GET_TEMPLATE_FIELD_VALUE_SUCCESS in every path. A
     * failed company fetch posts NETWORK_ERROR and still goes on, so both messages can arrive. A
     * failed contact fetch keeps the previous contactValueMap. The lookup key type differs by
     * section: "company" with companyId, "ccUserId" with contactId.
     */
    private void getTemplateFieldValue() {
        new Thread() {
            @Override
            public void run() {
                if (changeType == COMPANY && !companyId.equals("")) {
                    //获取客户信息模板值
                    Map<String, Object> customerTemplateFieldValue = RequestManager.getInstance().getImCustomerInfo(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, "company", companyId, fieldInfo);

                    if (customerTemplateFieldValue != null) {
                        companyValueMap = customerTemplateFieldValue;
                    } else {
                        handler.sendEmptyMessage(NETWORK_ERROR);
                    }
                }
                if (!contactId.equals("")) {
                    //获取客户信息模板值
                    Map<String, Object> customerTemplateFieldValue = RequestManager.getInstance().getImCustomerInfo(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, "ccUserId", contactId, fieldInfo);
                    if (customerTemplateFieldValue != null) {
                        contactValueMap = customerTemplateFieldValue;
                    }
                }
                handler.sendEmptyMessage(GET_TEMPLATE_FIELD_VALUE_SUCCESS);
            }
        }.start();
    }

    /**
     * Counts the summary templates for module "2". If the current id is not among them, it falls
     * back to the smallest numeric id. It then loads that template's columns and this chat's saved
     * values. An empty list posts success without building anything, and a null at any step posts
     * NETWORK_ERROR.
     */
    private void getSummaryInfo() {
        new Thread() {
            @Override
            public void run() {
                //获取匹配的服务总结模板列表
                ArrayList<TemplateItem> serviceSummaryTemplateList = OkHttpHelper.getInstance().getServiceSummaryTemplate(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, "2");
                if (serviceSummaryTemplateList != null) {
                    summaryTemplateCount = serviceSummaryTemplateList.size();
                    if (summaryTemplateCount > 0) {
                        //当前服务总结模板是否在返回的模板列表中。不在的话取id最小的模板
                        if (!isTemplateExistInList(serviceSummaryTemplateList, summaryTemplateId)) {
                            // Example: list ids "3", "7", "12" and a bound summaryTemplateId of
                            // "5". "5" is not found, the minimum is 3, and the request uses "3".
                            int minTemplateId = getMinTemplateIdInList(serviceSummaryTemplateList);
                            summaryTemplateId = String.valueOf(minTemplateId);
                        }

                        ImSummaryFieldInfo summaryFieldInfo = RequestManager.getInstance().getImSummaryTemplateColumn(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, "2", summaryTemplateId);
                        if (summaryFieldInfo != null) {
                            summaryTemplateId = summaryFieldInfo.getTemplateId();
                            summaryTemplateName = summaryFieldInfo.getTemplateName();
                            summaryFieldList = summaryFieldInfo.getSummaryFieldList();

                            // Values are looked up by chatId. summaryFieldInfo is passed along
                            // with them, and they replace summaryValueMap only on success.
                            Map<String, Object> summaryTemplateFieldValue = RequestManager.getInstance().getImServiceSummaryInfo(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, "2", chatId, summaryFieldInfo);

                            if (summaryTemplateFieldValue != null) {
                                summaryValueMap = summaryTemplateFieldValue;
                                handler.sendEmptyMessage(GET_SERVICE_SUMMARY_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(NETWORK_ERROR);
                            }
                        } else {
                            handler.sendEmptyMessage(NETWORK_ERROR);
                        }
                    } else {
                        handler.sendEmptyMessage(GET_SERVICE_SUMMARY_SUCCESS);
                    }
                } else {
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }.start();


    }

    /**
     * Compares ids by String equality, so "07" does not match "7", and a null templateId never
     * matches a non-null id.
     */
    private boolean isTemplateExistInList(ArrayList<TemplateItem> serviceSummaryTemplateList, String templateId) {
        for (TemplateItem item : serviceSummaryTemplateList) {
            if (item.getId().equals(templateId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Precondition: the list is non-empty, since get(0) is read first; the caller checks the
     * count. Ids are compared as ints, so "12" beats "9". Example: "9", "12", "4" gives 4. A
     * non-numeric id stops the scan through the catch and returns min as it stood: 0 if the first
     * id failed, otherwise the smallest value seen so far.
     */
    private int getMinTemplateIdInList(ArrayList<TemplateItem> serviceSummaryTemplateList) {
        String firstId = serviceSummaryTemplateList.get(0).getId();
        int min = 0;
        try {
            min = Integer.parseInt(firstId);
            for (TemplateItem item : serviceSummaryTemplateList) {
                int id = Integer.parseInt(item.getId());
                if (id < min) {
                    min = id;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return min;
    }

    /**
     * Without ticket authority the view stays hidden. No ticket, or "0", shows the create label,
     * greyed when auto-create is on to signal that clicking only shows a notice. Otherwise the
     * ticket id is shown.
     */
    private void initCreateTicketButton() {
        if (!Constant.TICKET_AUTHORITY) {
            return;
        }
        //没有工单或者无效工单，显示创建工单
        if (ticketId.equals("") || ticketId.equals("0")) {
            //如果开启了自动创建，文字置灰
            if (isAutoCreate) {
                createTicketView.setTextColor(Color.LTGRAY);
            } else {
                createTicketView.setTextColor(Color.BLACK);
            }
            createTicketView.setText(MyApplication.getContext().getString(R.string.chuangjiangondan));
        } else {
            createTicketView.setTextColor(Color.BLACK);
            createTicketView.setText(ticketId);
        }
        createTicketView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once: after it sets clickable, later calls return at the first check. It builds a
     * rounded background with a 10dp radius in the title color. The getActivity check comes before
     * getResources, which needs an attached fragment.
     */
    private void activeCommitButton() {
        if (commitView.isClickable()) {
            return;
        }
        int i = DImenUtil2.dip2px(MyApplication.getContext(), 10);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(i);
        if (getActivity() == null) return;
        int color = getResources().getColor(R.color.title);
        drawable.setColor(color);
        commitView.setBackground(drawable);
        commitView.setClickable(true);
    }

    /**
     * Created on first use by showDialog and reused. The text view is swapped between messages as
     * the load, commit and ticket steps move on.
     */
    private AlertDialog alertDialog;
    private TextView dialogTextView;

    /**
     * Does nothing before the first showDialog, because dialogTextView is set only when the dialog
     * is built.
     */
    private void updateDialogText(String text) {
        if (dialogTextView != null) {
            dialogTextView.setText(text);
        }
    }

    /**
     * On a worker thread, it fetches the work-order templates. A null or empty list posts
     * NETWORK_ERROR. The summary is wrapped as {"data": summaryValueMap} and turned into a JSON
     * string. One template means the ticket is created directly. More than one hands the same data
     * to TicketTemplateActivity, whose result returns under REQUEST_CODE_FOR_TICKET.
     */
    private void createTicket() {
        new Thread() {
            @Override
            public void run() {
                ArrayList<TemplateItem> workOrderTemList = OkHttpHelper.getInstance().getWorkOrderTemplate2(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
                if (workOrderTemList != null && workOrderTemList.size() > 0) {
                    Map<String, Object> map = new LinkedHashMap<String, Object>();
                    map.put("data", summaryValueMap);
                    String summary = JsonUtil.objectToString(map);
                    // With exactly one template its id is used without asking. A non-null result
                    // is taken as the new ticket id. Contact, chat and room ids tie the ticket to
                    // this conversation.
                    if (workOrderTemList.size() == 1) {
                        handler.sendEmptyMessage(START_CREATE_TICKET);
                        String createTicketResult = OkHttpHelper.getInstance().createWorkOrderForIm(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, contactId, workOrderTemList.get(0).getId(), chatId, roomId, summary);
                        if (createTicketResult != null) {
                            Message message = Message.obtain();
                            message.what = CREATE_TICKET_SUCCESS;
                            message.obj = createTicketResult;
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(NETWORK_ERROR);
                        }
                    } else {
                        // The dialog is hidden first, then the activity is started from this
                        // worker thread with the summary and ids as extras.
                        handler.sendEmptyMessage(START_TICKET_TEMPLATE_ACTIVITY);
                        Intent intent = new Intent(getActivity(), TicketTemplateActivity.class);
                        intent.putExtra("summary", summary);
                        intent.putExtra("module", "im");
                        intent.putExtra("chatId", chatId);
                        intent.putExtra("roomId", roomId);
                        intent.putExtra("cid", contactId);
                        startActivityForResult(intent, REQUEST_CODE_FOR_TICKET);
                    }
                } else {
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }.start();
    }

    /**
     * Rebuilds the contact rows from scratch, one per descriptor, choosing a widget by columnType;
     * unknown types add nothing. Almost every row is preceded by a Divder. count tracks rows built
     * so far, and a dropdown skips its divider when it is the first row. Values are read from
     * valueMap, while callbacks and normalizations write into the contactValueMap field, which is
     * the same object when called from the handler.
     */
    private void createContactLayout(List<Map<String,String>> dataList, LinearLayout parentLayout, Map<String, Object> valueMap) {
        parentLayout.removeAllViews();
        int count = 0;
        for (int i = 0; i < dataList.size(); i++) {
            Map<String,String> colum = dataList.get(i);
            String readOnly = colum.get("readOnly");
            // Read-only whenever the service has ended. Otherwise readOnly "0" means editable. A
            // missing readOnly key makes equals throw, so every descriptor needs it.
            boolean modify = isEndService ? false : readOnly.equals("0");
            String columnType = colum.get("columnType");
            switch (columnType) {
                case "姓名":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title1 = colum.get("columnTitle");
                    String columnName1 = colum.get("columnName");
                    String string1 = colum.get("required");
                    // Evaluates to true only for the exact string "1"; null or anything else gives
                    // false. The same pattern repeats in most cases below.
                    boolean required1 = string1 == null ? false : string1.equals("1") ? string1.equals("1") : false;
                    boolean editable1 = !isEndService;
                    // A missing or null value becomes "". Non-null values are cast to String, so a
                    // non-String value makes the cast throw.
                    String value1 = (valueMap.get(columnName1) == null ? "" : (String) valueMap.get(columnName1));
                    contactValueMap.put(columnName1, value1);
                    // The name row's editability depends only on isEndService and ignores
                    // readOnly. Its normalized value is written back at once, so commit sends it
                    // even if the user never touches it.
                    Call_service work_contact_name = new Call_service(activity, parentLayout, title1, value1, columnName1, editable1, false, required1, "#333333", "bind_contact", this, "contact", "", "", companyId);
                    work_contact_name.setCompanyName(companyName);
                    contactnameMap.put(columnName1, work_contact_name);
                    count++;
                    break;
                // The row only records which column and section opened the shared picker, then
                // shows it. The picked date is written by the picker callback in initTimePicker,
                // not here.
                case "日期":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title9 = colum.get("columnTitle");
                    String columnName9 = colum.get("columnName");
                    String string9 = colum.get("required");
                    boolean required9 = string9 == null ? false : string9.equals("1") ? string9.equals("1") : false;
                    String value10 = (valueMap.get(columnName9) == null ? "" : (String) valueMap.get(columnName9));
                    Drop_down_custom work_riqi_contac_custom = new Drop_down_custom(MyApplication.getContext(), parentLayout, title9, value10, columnName9, modify, false, required9, "#333333");
                    contacdates.put(columnName9, work_riqi_contac_custom);
                    work_riqi_contac_custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String Unique) {
                            // laiyuan is set after show(), which is enough because the selection
                            // callback fires only on a later user action.
                            timetags = Unique;
                            pvTime.show();
                            laiyuan = "contac";
                        }
                    });
                    count++;
                    break;
                case "文本":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title5 = colum.get("columnTitle");
                    String columnName5 = colum.get("columnName");
                    String string5 = colum.get("required");
                    boolean required5 = string5 == null ? false : string5.equals("1") ? string5.equals("1") : false;
                    String value = (valueMap.get(columnName5) == null ? "" : (String) valueMap.get(columnName5));
                    // Only the columns conphone and conmobile become callable phone rows, with the
                    // secret-company checks. Every other text column is a plain text row.
                    if (columnName5.equals("conphone") || columnName5.equals("conmobile")) {
                        final Phone_Call work_dianhua_kehu = new Phone_Call(activity, parentLayout, title5, value, 1, false, false, columnName5, modify, required5, "#6e6e6e", columnName5,ishasAuthority,false);
                        work_dianhua_kehu.setReturninter(new Phone_Call.Returninter() {
                            @Override
                            public void ret(String Unique, String value, boolean iscalling) {
                                // 如果涉密公司，并且没看权限，禁止拨打或者保存
                                if (LoginMessage.getInstance().secretStatus.equals("1")&&!ishasAuthority){
                                    Utils.showLongToast(MyApplication.getContext(),"没有权限");
                                    return;
                                }
                                // With iscalling true, Unique carries the number to dial, and an
                                // empty one is ignored. Otherwise Unique is the column name and
                                // value the new text.
                                if (iscalling){
                                    if (Unique.equals("")) {
                                        return;
                                    }
                                    if (LoginMessage.getInstance().secretStatus.equals("1")){
                                        // setQuanxian is called only for secret companies before
                                        // set(), which dials MyApplication.phonenumber.
                                        callBack_systemCall.setQuanxian();
                                    }
                                    MyApplication.phonenumber=Unique;
                                    callBack_systemCall.set();
                                }else {
                                    contactValueMap.put(Unique, value);
                                }

                            }
                        });
                    } else {
                        final Text_custom work_wenben_kehu = new Text_custom(activity, parentLayout, title5, value, 1, false, false, columnName5, modify, true, required5, "#333333");
                        work_wenben_kehu.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String Unique, String value) {
                                contactValueMap.put(Unique, value);
                            }
                        });
                    }
                    count++;
                    break;
                // count is incremented before the row is built. Unlike conphone/conmobile, this
                // row has no secrecy check: it always passes true for the authority argument and
                // dials directly.
                case "文本(电话类型)":
                    count++;
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title14 = colum.get("columnTitle");
                    String columnName14 = colum.get("columnName");
                    String string14 = colum.get("required");
                    boolean required14 = string14 == null ? false : string14.equals("1") ? string14.equals("1") : false;
                    String value14 = (valueMap.get(columnName14) == null ? "" : (String) valueMap.get(columnName14));
                    Phone_Call work_phone_number = new Phone_Call(activity, parentLayout, title14, value14, 1, false, false, columnName14, modify, required14, "#333333", "",true,false);
                    work_phone_number.setReturninter(new Phone_Call.Returninter() {
                        @Override
                        public void ret(String Unique, String value, boolean iscalling) {
                            if (iscalling){
                                if (Unique.equals("")) {
                                    return;
                                }
                                MyApplication.phonenumber=Unique;
                                callBack_systemCall.set();
                            }else {
                                contactValueMap.put(Unique, value);
                            }

                        }
                    });
                    break;
                case "多行文本":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title2 = colum.get("columnTitle");
                    String columnName2 = colum.get("columnName");
                    String string2 = colum.get("required");
                    boolean required2 = string2 == null ? false : string2.equals("1") ? string2.equals("1") : false;
                    String value2 = (valueMap.get(columnName2) == null ? "" : (String) valueMap.get(columnName2));
                    final Text_custom work_duohangwenben_kehu = new Text_custom(activity, parentLayout, title2, value2, 1, false, false, columnName2, modify, true, required2, "#333333");
                    count++;
                    work_duohangwenben_kehu.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String Unique, String value) {
                            contactValueMap.put(Unique, value);
                        }
                    });
                    break;
                case "数字":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title8 = colum.get("columnTitle");
                    String columnName8 = colum.get("columnName");
                    String string8 = colum.get("required");
                    boolean required8 = string8 == null ? false : string8.equals("1") ? string8.equals("1") : false;
                    String value3 = (valueMap.get(columnName8) == null ? "" : (String) valueMap.get(columnName8));
                    // Passes -1 with the flags true,false, while the decimal and
                    // regular-expression rows below pass -1 with false,true. Both of those
                    // therefore get the same settings.
                    final Text_custom work_number_custom = new Text_custom(activity, parentLayout, title8, value3, -1, true, false, columnName8, modify, true, required8, "#333333");
                    count++;
                    work_number_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String Unique, String value) {
                            contactValueMap.put(Unique, value);
                        }
                    });
                    break;
                case "小数":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title10 = colum.get("columnTitle");
                    String columnName10 = colum.get("columnName");
                    String string10 = colum.get("required");
                    boolean required10 = string10 == null ? false : string10.equals("1") ? string10.equals("1") : false;
                    String value11 = (valueMap.get(columnName10) == null ? "" : (String) valueMap.get(columnName10));
                    final Text_custom work_decimal_custom = new Text_custom(activity, parentLayout, title10, value11, -1, false, true, columnName10, modify, true, required10, "#333333");
                    count++;
                    work_decimal_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String Unique, String value) {
                            contactValueMap.put(Unique, value);
                        }
                    });
                    break;
                case "正则表达式":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title12 = colum.get("columnTitle");
                    String columnName12 = colum.get("columnName");
                    String string12 = colum.get("required");
                    boolean required12 = string12 == null ? false : string12.equals("1") ? string12.equals("1") : false;
                    String value13 = (valueMap.get(columnName12) == null ? "" : (String) valueMap.get(columnName12));
                    final Text_custom work_regular = new Text_custom(activity, parentLayout, title12, value13, -1, false, true, columnName12, modify, true, required12, "#333333");
                    count++;
                    work_regular.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String Unique, String value) {
                            contactValueMap.put(Unique, value);
                        }
                    });
                    break;
                // extraData is parsed as a Xingxing. Its type "1" becomes 3 and "2" becomes 5, any
                // other number passes through unchanged, and a missing type gives 0. A missing or
                // empty stored value starts at 0 stars; a non-numeric one makes parseInt throw.
                // The callback stores the star count as a String.
                case "评星":
                    count++;
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title3 = colum.get("columnTitle");
                    String columnName3 = colum.get("columnName");
                    String options = colum.get("extraData");
                    String string11 = colum.get("required");
                    boolean required4 = string11 == null ? false :  string11.equals("1") ? string11.equals("1") : false;
                    Xingxing xingxing = JsonUtil.parser(options, Xingxing.class);
                    int type = 0;
                    if (xingxing != null && xingxing.type != null && !xingxing.type.equals("")) {
                        type = Integer.parseInt(xingxing.type);
                        if (type == 1) {
                            type = 3;
                        } else if (type == 2) {
                            type = 5;
                        }
                    }
                    String value6 = ((valueMap.get(columnName3) == null || valueMap.get(columnName3).equals("")) ? "0" : (String) valueMap.get(columnName3));
                    int xingflag = Integer.parseInt(value6);
                    WuXingCustom work_wuxingcustom = new WuXingCustom(MyApplication.getContext(), parentLayout, title3, columnName3, "", modify, xingflag, type, layoutInflater, required4, "#333333");
                    work_wuxingcustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String name, int value) {
                            contactValueMap.put(name, value + "");
                        }
                    });
                    break;
                // A String value is used as it is; anything else is serialized with JsonUtil. Null
                // or the text "null" gives no tags. Example: ["a","b"] shows as "a、b" and stores
                // the List [a, b] in contactValueMap. Invalid JSON leaves an empty list and text,
                // but the raw value7 is still passed to the row.
                case "标签":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title6 = colum.get("columnTitle");
                    String columnName6 = colum.get("columnName");
                    String string6 = colum.get("required");
                    boolean required6 = string6 == null ? false :  string6.equals("1") ? string6.equals("1") : false;
                    String value7 = (valueMap.get(columnName6) instanceof String ? (String) valueMap.get(columnName6) : JsonUtil.objectToString(valueMap.get(columnName6)));
                    StringBuilder stringBuilder3 = new StringBuilder();
                    List<String> vlaues1 = new ArrayList<>();
                    String tagText = "";
                    if (value7 == null || value7.equals("null")) {
                        value7 = "";
                    } else {
                        try {
                            JSONArray array = new JSONArray(value7);
                            for (int k = 0; k < array.length(); k++) {
                                String string = array.getString(k);
                                stringBuilder3.append(string + "、");
                                vlaues1.add(string);
                            }
                            String string = stringBuilder3.toString();
                            // Drops the trailing single-character separator that follows the last
                            // tag.
                            if (!string.equals("")) {
                                tagText = string.substring(0, string.length() - 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    contactValueMap.put(columnName6, vlaues1);
                    Call_service work_contactcontact_tag = new Call_service(activity, parentLayout, title6, tagText, columnName6, modify, false, required6, "#333333", "tag", this, "contac", "", value7, companyId);
                    count++;
                    contacttag.put(columnName6, work_contactcontact_tag);
                    break;
                // options is a JSON object mapping an option key to its label, and it is inverted
                // into label → key. Example: {"k1":"Red"} with the stored value "k1" shows "Red".
                // Two keys with the same label keep only the later key. Unlike the other rows, a
                // missing required key makes equals throw here.
                case "下拉列表":
                    if (count != 0) {
                        new Divder(MyApplication.getContext(), parentLayout);
                    }
                    String title13 = colum.get("columnTitle");
                    String columnName13 = colum.get("columnName");
                    String string13 = colum.get("required");
                    boolean required13 = string13.equals("1") ? true : false;
                    Map<String, Object> optionKeysByLabel = new LinkedHashMap<String, Object>();
                    String optionsJson = colum.get("options");
                    try {
                        JSONObject jsonObject = new JSONObject(optionsJson);
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String hash = keys.next();
                            optionKeysByLabel.put(jsonObject.get(hash).toString(), hash);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String selectedOptionKey = (valueMap.get(columnName13) == null ? "" : (String) valueMap.get(columnName13));
                    String nameId1 = "";
                    for (String key : optionKeysByLabel.keySet()) {
                        if (optionKeysByLabel.get(key).equals(selectedOptionKey)) {
                            nameId1 = key;
                        }
                    }
                    count++;
                    // Gets the raw options JSON and the source tag "contac". A selection returns
                    // under result code 130 and is found again through contacxialaliebiao.
                    Work_xiala work_xiala1 = new Work_xiala(getActivity(), parentLayout, title13, nameId1, columnName13, modify, false, required13, "#333333", optionsJson, this, "contac");
                    contacxialaliebiao.put(columnName13, work_xiala1);
                    break;
                // The stored value counts as checked only when it is "1" or ["Y"]; anything else,
                // including "" and "[]", shows unchecked. In the callback, the first argument is
                // the checked state and the second the column name. Checked stores "1" and
                // unchecked stores "".
                case "复选框":
                    String title11 = colum.get("columnTitle");
                    String columnName11 = colum.get("columnName");
                    String string17 = colum.get("required");
                    boolean required11 = string17 == null ? false : string17.equals("1") ? string17.equals("1") : false;
                    String checkBoxValue = (valueMap.get(columnName11) == null ? "" : (String) valueMap.get(columnName11));
                    if (checkBoxValue == null || checkBoxValue.equals("[]") || (!checkBoxValue.equals("1") && !checkBoxValue.equals("[\"Y\"]"))) {
                        checkBoxValue = "0";
                    } else {
                        checkBoxValue = "1";
                    }
                    new Divder(MyApplication.getContext(), parentLayout);
                    Checkbox work_check = new Checkbox(MyApplication.getContext(), parentLayout, title11, columnName11, checkBoxValue, modify, required11, layoutInflater, "#333333");
                    work_check.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String Unique, String value) {
                            String string = "";
                            if (Unique.equals("1")) {
                                string = "1";
                            }
                            contactValueMap.put(value, string);
                        }
                    });
                    count++;
                    break;
                // Always built as a display row from the raw stored value, which may be null. It
                // is not registered in any map, so result code 190 cannot update contact
                // attachments.
                case "附件":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title17 = colum.get("columnTitle");
                    String columnName17 = colum.get("columnName");
                    String value16 = (String) valueMap.get(columnName17);
                    Address_custom work_map = new Address_custom(getActivity(), parentLayout, title17, "展开", columnName17, true, 1, layoutInflater, value16, false, "#333333");
                    count++;
                    break;
                // Shows the value with GeograPost, treating null or "null" as empty. Each row
                // shares the one popup built by initMap.
                case "多行文本(19)":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title15 = colum.get("columnTitle");
                    String columnName15 = colum.get("columnName");
                    String string15 = colum.get("required");
                    boolean required15 = string15 == null ? false : string15.equals("1") ? string15.equals("1") : false;
                    String value15 = (String) valueMap.get(columnName15);
                    if (value15 == null || value15.equals("null")) {
                        value15 = "";
                    }
                    GeograPost work_fileview = new GeograPost(activity, parentLayout, title15, required15,
                            "#333333", layoutInflater, modify, value15, columnName15, true);
                    work_fileview.setview(mappop, ll_map, viewpop);
                    work_fileview.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String Unique, String value) {
                            contactValueMap.put(Unique, value);
                        }
                    });
                    count++;
                    break;
                // The stored value is a JSON object mapping a group id to its name. Example:
                // {"7":"VIP","9":"New"} shows "VIP、New" and stores [7, 9]. A non-String value
                // leaves "", and new JSONObject("") throws, so the catch leaves the group empty.
                // Result code 5 later replaces both the text and the ids.
                case "联系人分组":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String groupTitle = colum.get("columnTitle");
                    String groupColumnName = colum.get("columnName");
                    String string7 = colum.get("required");
                    boolean required7 = string7 == null ? false : string7.equals("1") ? string7.equals("1") : false;
                    String groupValueJson = "";
                    if (valueMap.get(groupColumnName) instanceof String) {
                        groupValueJson = (String) valueMap.get(groupColumnName);
                    }
                    StringBuilder stringBuilder8 = new StringBuilder();
                    List<String> value8 = new ArrayList<>();
                    String groupNames = "";
                    if (groupValueJson == null) {
                        groupValueJson = "";
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(groupValueJson);
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                stringBuilder8.append(jsonObject.getString(key) + "、");
                                value8.add(key);
                            }
                            String s = stringBuilder8.toString();
                            if (!s.equals("")) {
                                groupNames = s.substring(0, s.length() - 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    contactValueMap.put(groupColumnName, value8);
                    Call_service work_group = new Call_service(activity, parentLayout, groupTitle, groupNames, groupColumnName, modify, false, required7, "#333333", "group", this, "contac", "", groupValueJson, companyId);
                    groupservice.put(groupColumnName, work_group);
                    count++;
                    break;
                // The agent value is shown, but its key is removed from contactValueMap, so the
                // loaded agent is not part of what commit sends for contacts.
                case "负责客服":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String agentTitle = colum.get("columnTitle");
                    String agentColumnName = colum.get("columnName");
                    String agentRequiredFlag = colum.get("required");
                    boolean agentRequired = agentRequiredFlag == null ? false : agentRequiredFlag.equals("1") ? agentRequiredFlag.equals("1") : false;
                    String agentValue = (valueMap.get(agentColumnName) == null ? "" : (String) valueMap.get(agentColumnName));
                    contactValueMap.remove(agentColumnName);
                    Call_service work_contactcontact_customer = new Call_service(activity, parentLayout, agentTitle, agentValue, agentColumnName, modify, false, agentRequired, "#333333", "", this, "contac", "", "", companyId);
                    contacservice.put(agentColumnName, work_contactcontact_customer);
                    count++;
                    break;
            }
        }
    }

    /**
     * Mirrors createContactLayout for the company section. The differences are: a "公司名称" row that
     * also records companyName, the phone columns "phone" and "mobile", a customer-group type
     * "客户分组", and a tag value read through a guarded cast. Values go into the companyValueMap
     * field. A company with no companyId reaches this only with the one synthetic name row.
     */
    private void createCompanyLayout(List<Map<String,String>> dataList, LinearLayout parentLayout, Map<String, Object> valueMap) {
        parentLayout.removeAllViews();
        int count = 0;
        for (int i = 0; i < dataList.size(); i++) {
            Map<String,String> colum = dataList.get(i);
            String readOnly = colum.get("readOnly");
            boolean modify = isEndService ? false : readOnly.equals("0");
            String columnType = colum.get("columnType");
            switch (columnType) {
                case "公司名称":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title1 = colum.get("columnTitle");
                    String columnName1 = colum.get("columnName");
                    String string1 = colum.get("required");
                    boolean required1 = string1 == null ? false : string1.equals("1") ? string1.equals("1") : false;
                    boolean editable1 = !isEndService;
                    String value1 = (valueMap.get(columnName1) == null ? "" : (String) valueMap.get(columnName1));
                    // Stored so the contact-name row, which is built after this layout, can pass
                    // it to its widget.
                    companyName = value1;
                    companyValueMap.put(columnName1, value1);
                    Call_service work_company_name = new Call_service(activity, parentLayout, title1, value1, columnName1, editable1, false, required1, "#333333", "bind_company", this, "company", "", "", companyId);
                    companynameMap.put(columnName1, work_company_name);
                    count++;
                    break;
                case "日期":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String dateTitle = colum.get("columnTitle");
                    String dateColumnName = colum.get("columnName");
                    String dateRequiredFlag = colum.get("required");
                    boolean dateRequired = dateRequiredFlag == null ? false : dateRequiredFlag.equals("1") ? dateRequiredFlag.equals("1") : false;
                    String value9 = (valueMap.get(dateColumnName) == null ? "" : (String) valueMap.get(dateColumnName));
                    Drop_down_custom work_riqi_contac_custom = new Drop_down_custom(MyApplication.getContext(), parentLayout, dateTitle, value9, dateColumnName, modify, false, dateRequired, "#333333");
                    companydates.put(dateColumnName, work_riqi_contac_custom);
                    work_riqi_contac_custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String Unique) {
                            timetags = Unique;
                            pvTime.show();
                            laiyuan = "company";
                        }
                    });
                    count++;
                    break;
                case "文本":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title2 = colum.get("columnTitle");
                    String columnName2 = colum.get("columnName");
                    String string2 = colum.get("required");
                    boolean required2 = string2 == null ? false : string2.equals("1") ? string2.equals("1") : false;
                    String value2 = (valueMap.get(columnName2) == null ? "" : (String) valueMap.get(columnName2));
                    // Only "phone" and "mobile" get the secret-company checks. Every other text
                    // column is a plain text row.
                    if (columnName2.equals("phone") || columnName2.equals("mobile")) {
                        Phone_Call work_dianhua_kehu = new Phone_Call(activity, parentLayout, title2, value2, 1, false, false, columnName2, modify, required2, "#6e6e6e", columnName2,ishasAuthority,false);
                        work_dianhua_kehu.setReturninter(new Phone_Call.Returninter() {
                            @Override
                            public void ret(String Unique, String value,boolean iscalling) {
                                // 如果涉密公司，并且没看权限，禁止拨打或者保存
                                if (LoginMessage.getInstance().secretStatus.equals("1") && !ishasAuthority) {
                                    Utils.showLongToast(MyApplication.getContext(), "没有权限");
                                    return;
                                }
                                if (iscalling) {
                                    if (Unique.equals("")) {
                                        return;
                                    }
                                    if (LoginMessage.getInstance().secretStatus.equals("1")){
                                        callBack_systemCall.setQuanxian();
                                    }
                                    MyApplication.phonenumber=Unique;
                                    callBack_systemCall.set();
                                } else {
                                    companyValueMap.put(Unique, value);
                                }
                            }
                        });

                    } else {
                        Text_custom work_wenben_kehu = new Text_custom(activity, parentLayout, title2, value2, 1, false, false, columnName2, modify, true, required2, "#333333");
                        work_wenben_kehu.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String Unique, String value) {
                                companyValueMap.put(Unique, value);
                            }
                        });
                    }
                    count++;
                    break;
                // Unlike the contact version, this row calls setQuanxian before every dial,
                // whether or not the company is secret.
                case "文本(电话类型)":
                    count++;

                    new Divder(MyApplication.getContext(), parentLayout);
                    String title14 = colum.get("columnTitle");
                    String columnName14 = colum.get("columnName");
                    String string14 = colum.get("required");
                    boolean required14 = string14 == null ? false : string14.equals("1") ? string14.equals("1") : false;
                    String value14 = (valueMap.get(columnName14) == null ? "" : (String) valueMap.get(columnName14));
                    final Phone_Call work_phone_number = new Phone_Call(activity, parentLayout, title14, value14, 1, false, false, columnName14, modify, required14, "#333333", "",true,false);
                    work_phone_number.setReturninter(new Phone_Call.Returninter() {
                        @Override
                        public void ret(String Unique, String value,boolean iscalling) {
                            if (iscalling){
                                    if (Unique.equals("")) {
                                        return;
                                    }
                                    callBack_systemCall.setQuanxian();
                                    MyApplication.phonenumber=Unique;
                                    callBack_systemCall.set();
                            }else {
                                companyValueMap.put(Unique, value);
                            }
                        }
                    });
                    break;
                case "多行文本":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title3 = colum.get("columnTitle");
                    String columnName3 = colum.get("columnName");
                    String string3 = colum.get("required");
                    boolean required3 = string3 == null ? false : string3.equals("1") ? string3.equals("1") : false;
                    String vlaues3 = (valueMap.get(columnName3) == null ? "" : (String) valueMap.get(columnName3));
                    Text_custom work_duohangwenben_kehu = new Text_custom(activity, parentLayout, title3, vlaues3, 1, false, false, columnName3, modify, true, required3, "#333333");
                    work_duohangwenben_kehu.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String Unique, String value) {
                            companyValueMap.put(Unique, value);
                        }
                    });
                    count++;
                    break;
                case "数字":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title4 = colum.get("columnTitle");
                    String columnName4 = colum.get("columnName");
                    String string4 = colum.get("required");
                    boolean required4 = string4 == null ? false : string4.equals("1") ? string4.equals("1") : false;
                    String value4 = (valueMap.get(columnName4) == null ? "" : (String) valueMap.get(columnName4));
                    Text_custom work_number_custom = new Text_custom(activity, parentLayout, title4, value4, -1, true, false, columnName4, modify, true, required4, "#333333");
                    work_number_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String Unique, String value) {
                            companyValueMap.put(Unique, value);
                        }
                    });

                    count++;
                    break;
                case "小数":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title5 = colum.get("columnTitle");
                    String columnName5 = colum.get("columnName");
                    String string5 = colum.get("required");
                    boolean required5 = string5 == null ? false : string5.equals("1") ? string5.equals("1") : false;
                    String value5 = (valueMap.get(columnName5) == null ? "" : (String) valueMap.get(columnName5));

                    Text_custom work_decimal_custom = new Text_custom(activity, parentLayout, title5, value5, -1, false, true, columnName5, modify, true, required5, "#333333");
                    work_decimal_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String Unique, String value) {
                            companyValueMap.put(Unique, value);
                        }
                    });

                    count++;
                    break;
                case "正则表达式":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title6 = colum.get("columnTitle");
                    String columnName6 = colum.get("columnName");
                    String string6 = colum.get("required");
                    boolean required6 = string6 == null ? false : string6.equals("1") ? string6.equals("1") : false;
                    String value6 = (valueMap.get(columnName6) == null ? "" : (String) valueMap.get(columnName6));

                    Text_custom work_regular = new Text_custom(activity, parentLayout, title6, value6, -1, false, true, columnName6, modify, true, required6, "#333333");
                    work_regular.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String Unique, String value) {
                            companyValueMap.put(Unique, value);
                        }
                    });

                    count++;
                    break;
                case "评星":
                    count++;
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title7 = colum.get("columnTitle");
                    String columnName7 = colum.get("columnName");
                    String options7 = colum.get("extraData");
                    String string7 = colum.get("required");
                    boolean required7 = string7 == null ? false : string7.equals("1") ? string7.equals("1") : false;
                    Xingxing xingxing = JsonUtil.parser(options7, Xingxing.class);
                    int type = 0;
                    if (xingxing != null && xingxing.type != null && !xingxing.type.equals("")) {
                        type = Integer.parseInt(xingxing.type);
                        if (type == 1) {
                            type = 3;
                        } else if (type == 2) {
                            type = 5;
                        }
                    }
                    String ratingText = ((valueMap.get(columnName7) == null || valueMap.get(columnName7).equals("")) ? "0" : (String) valueMap.get(columnName7));
                    int value7 = Integer.parseInt(ratingText);

                    WuXingCustom work_wuxingcustom = new WuXingCustom(MyApplication.getContext(), parentLayout, title7, columnName7, "", modify, value7, type, layoutInflater, required7, "#333333");
                    work_wuxingcustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String name, int value) {
                            companyValueMap.put(name, value + "");
                        }
                    });

                    break;
                case "标签":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title10 = colum.get("columnTitle");
                    String columnName10 = colum.get("columnName");
                    String string10 = colum.get("required");
                    boolean required10 = string10 == null ? false : string10.equals("1") ? string10.equals("1") : false;
                    // A non-String value makes the cast throw. The catch leaves "", which then
                    // fails to parse as a JSON array, so the row shows no tags and stores an empty
                    // list.
                    String value10 = "";
                    try {
                        value10 = (valueMap.get(columnName10) == null ? "" : (String) valueMap.get(columnName10));
                    } catch (Exception e) {
                        // 值不是字符串时按空处理
                    }

                    StringBuilder stringBuilder3 = new StringBuilder();
                    List<String> vlaues1 = new ArrayList<>();
                    String tagText = "";
                    if (value10 == null) {
                        value10 = "";
                    } else {
                        try {
                            JSONArray array = new JSONArray(value10);
                            for (int k = 0; k < array.length(); k++) {
                                String string = array.getString(k);
                                stringBuilder3.append(string + "、");
                                vlaues1.add(string);
                            }
                            String string = stringBuilder3.toString();
                            if (!string.equals("")) {
                                tagText = string.substring(0, string.length() - 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    companyValueMap.put(columnName10, vlaues1);

                    Call_service work_contactcompany_tag = new Call_service(activity, parentLayout, title10, tagText, columnName10, modify, false, required10, "#333333", "tag", this, "company", "", value10, companyId);
                    count++;
                    companytag.put(columnName10, work_contactcompany_tag);
                    break;
                // Same label-to-key lookup as the contact dropdown, with the source tag "company",
                // so result code 130 updates companyxialaliebiao.
                case "下拉列表":
                    if (count != 0) {
                        new Divder(MyApplication.getContext(), parentLayout);
                    }
                    String title13 = colum.get("columnTitle");
                    String columnName13 = colum.get("columnName");
                    String string13 = colum.get("required");
                    boolean required13 = string13.equals("1") ? true : false;
                    Map<String, Object> optionKeysByLabel = new LinkedHashMap<String, Object>();
                    String optionsJson = colum.get("options");
                    try {
                        JSONObject jsonObject = new JSONObject(optionsJson);
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String hash = keys.next();
                            optionKeysByLabel.put(jsonObject.get(hash).toString(), hash);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String selectedOptionKey = (valueMap.get(columnName13) == null ? "" : (String) valueMap.get(columnName13));
                    String nameId1 = "";
                    for (String key : optionKeysByLabel.keySet()) {
                        if (optionKeysByLabel.get(key).equals(selectedOptionKey)) {
                            nameId1 = key;
                        }
                    }
                    count++;
                    Work_xiala work_xiala = new Work_xiala(activity, parentLayout, title13, nameId1, columnName13, modify, false, required13, "#333333", optionsJson, this, "company");
                    companyxialaliebiao.put(columnName13, work_xiala);

                    break;
                case "复选框":
                    String title9 = colum.get("columnTitle");
                    String columnName9 = colum.get("columnName");
                    String string9 = colum.get("required");
                    boolean required9 = string9 == null ? false : string9.equals("1") ? string9.equals("1") : false;
                    String checkBoxValue = (valueMap.get(columnName9) == null ? "" : (String) valueMap.get(columnName9));
                    String a = "0";
                    // Checked only for "1" or ["Y"]. Example: "[]" or "Y" stays "0".
                    if (checkBoxValue != null && !checkBoxValue.equals("") && (checkBoxValue.equals("1") || checkBoxValue.equals("[\"Y\"]"))) {
                        a = "1";
                    }

                    new Divder(MyApplication.getContext(), parentLayout);

                    Checkbox work_check = new Checkbox(MyApplication.getContext(), parentLayout, title9, columnName9, a, modify, required9, layoutInflater, "#333333");
                    work_check.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String Unique, String value) {
                            // Stores "1" when checked and "" when unchecked, under the column name
                            // passed as the second argument.
                            companyValueMap.put(value, Unique.equals("1") ? "1" : "");

                        }
                    });

                    count++;
                    break;
                case "附件":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title17 = colum.get("columnTitle");
                    String columnName17 = colum.get("columnName");
                    Address_custom work_map = new Address_custom(activity, parentLayout, title17, "展开", columnName17, true, 1, layoutInflater, (String) valueMap.get(columnName17), false, "#333333");
                    count++;
                    break;
                case "多行文本(19)":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title15 = colum.get("columnTitle");
                    String columnName15 = colum.get("columnName");
                    String string15 = colum.get("required");
                    boolean required15 = string15 == null ? false : string15.equals("1") ? string15.equals("1") : false;
                    String value15 = (String) valueMap.get(columnName15);
                    if (value15 == null || value15.equals("null")) {
                        value15 = "";
                    }
                    GeograPost work_fileview = new GeograPost(activity, parentLayout, title15, required15,
                            "#333333", layoutInflater, modify, value15, columnName15, true);
                    work_fileview.setview(mappop, ll_map, viewpop);
                    work_fileview.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String Unique, String value) {
                            companyValueMap.put(Unique, value);
                        }
                    });
                    count++;
                    break;
                // Same id-to-name JSON handling as the contact group row. It is registered in
                // groupcompany so result code 5 with laiyuan "company" can update it.
                case "客户分组":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String groupTitle = colum.get("columnTitle");
                    String groupColumnName = colum.get("columnName");
                    String string12 = colum.get("required");
                    boolean required12 = string12 == null ? false : string12.equals("1") ? string12.equals("1") : false;

                    String groupValueJson = "";
                    if (valueMap.get(groupColumnName) instanceof String) {
                        groupValueJson = (String) valueMap.get(groupColumnName);
                    }

                    StringBuilder stringBuilder8 = new StringBuilder();
                    List<String> value8 = new ArrayList<>();
                    String groupNames = "";
                    if (groupValueJson == null) {
                        groupValueJson = "";
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(groupValueJson);
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                stringBuilder8.append(jsonObject.getString(key) + "、");
                                value8.add(key);
                            }
                            String s = stringBuilder8.toString();
                            if (!s.equals("")) {
                                groupNames = s.substring(0, s.length() - 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    companyValueMap.put(groupColumnName, value8);
                    Call_service work_group = new Call_service(activity, parentLayout, groupTitle, groupNames, groupColumnName, modify, false, required12, "#333333", "group", this, "company", "", groupValueJson, companyId);
                    groupcompany.put(groupColumnName, work_group);
                    count++;
                    break;
                case "负责客服":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String agentTitle = colum.get("columnTitle");
                    String agentColumnName = colum.get("columnName");
                    String agentRequiredFlag = colum.get("required");
                    boolean agentRequired = agentRequiredFlag == null ? false : agentRequiredFlag.equals("1") ? agentRequiredFlag.equals("1") : false;
                    String agentValue = (valueMap.get(agentColumnName) == null ? "" : (String) valueMap.get(agentColumnName));
                    // As in contacts, the loaded agent value is shown but removed from the map
                    // that commit sends.
                    companyValueMap.remove(agentColumnName);
                    Call_service work_contactcontact_customer = new Call_service(activity, parentLayout, agentTitle, agentValue, agentColumnName, modify, false, agentRequired, "#333333", "", this, "company", "", "", companyId);
                    companyservice.put(agentColumnName, work_contactcontact_customer);
                    count++;
                    break;

            }
        }

    }


    /**
     * Builds the summary rows, which support cascade, advanced checkbox and attachment types and a
     * default dropdown option. Editability ignores isEndService and comes from readOnly, except
     * that any required column is forced editable. Every row gets a divider. Callbacks write into
     * summaryValueMap, and the widgets registered here receive results for codes 70, 130, 160 and
     * 190 through the "summar" source tag.
     */
    private void createSummaryLayout(List<Map<String,String>> dataList, LinearLayout parentLayout, Map<String, Object> valueMap) {
        parentLayout.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            Map<String,String> colum = dataList.get(i);
            String readOnly = colum.get("readOnly");
            // Declared inside the loop, so forcing it true for a required column affects only that
            // column.
            boolean modify =  readOnly.equals("0") ;
            String columnType = colum.get("columnType");
            switch (columnType) {
                case "日期":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title = colum.get("columnTitle");
                    String columnName = colum.get("columnName");
                    String string = colum.get("required");
                    boolean required = string == null ? false : string.equals("1") ? string.equals("1") : false;
                    // Example: a required date column with readOnly "1" is still editable, so the
                    // user can fill it in.
                    if (required) {
                        modify = true;
                    }
                    String value = (valueMap.get(columnName) == null ? "" : (String) valueMap.get(columnName));
                    Drop_down_custom work_riqi_contac_custom = new Drop_down_custom(MyApplication.getContext(), parentLayout, title, value, columnName, modify, false, required, "#333333");
                    summarydates.put(columnName, work_riqi_contac_custom);
                    work_riqi_contac_custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String Unique) {
                            timetags = Unique;
                            pvTime.show();
                            laiyuan = "summar";
                        }
                    });

                    break;
                case "数字":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title2 = colum.get("columnTitle");
                    String columnName2 = colum.get("columnName");
                    String required2string = colum.get("required");
                    boolean required2 = false;
                    if (required2string != null && required2string.equals("1")) {
                        required2 = required2string.equals("1") ? true : false;
                        modify = true;
                    }
                    String value2 = (valueMap.get(columnName2) == null ? "" : (String) valueMap.get(columnName2));
                    final Text_custom work_number_custom = new Text_custom(activity, parentLayout, title2, value2, -1, true, false, columnName2, modify, true, required2, "#333333");
                    work_number_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String Unique, String value) {
                            summaryValueMap.put(Unique, value);
                        }
                    });

                    break;
                case "小数":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title16 = colum.get("columnTitle");
                    String columnName16 = colum.get("columnName");
                    String required16string = colum.get("required");
                    boolean required16 = false;
                    if (required16string != null && required16string.equals("1")) {
                        required16 = required16string.equals("1") ? true : false;
                        modify = true;
                    }
                    String value16 = (valueMap.get(columnName16) == null ? "" : (String) valueMap.get(columnName16));
                    final Text_custom work_decimal_custom = new Text_custom(activity, parentLayout, title16, value16, -1, false, true, columnName16, modify, true, required16, "#333333");
                    work_decimal_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String Unique, String value) {
                            summaryValueMap.put(Unique, value);
                        }
                    });

                    break;
                case "文本(电话类型)":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title14 = colum.get("columnTitle");
                    String columnName14 = colum.get("columnName");
                    String string14 = colum.get("required");
                    boolean required14 = false;
                    if (string14 != null && string14.equals("1")) {
                        required14 = string14.equals("1") ? true : false;
                        modify = true;

                    }
                    String value14 = (valueMap.get(columnName14) == null ? "" : (String) valueMap.get(columnName14));
                    // Passes true for the authority argument and dials without any secrecy check.
                    // Edits are stored under the column name.
                    Phone_Call work_phone_number = new Phone_Call(activity, parentLayout, title14, value14, 1, false, false, columnName14, modify, required14, "#333333", "",true,false);
                    work_phone_number.setReturninter(new Phone_Call.Returninter() {
                        @Override
                        public void ret(String Unique, String value,boolean iscalling) {
                            if (iscalling){
                                    if (Unique.equals("")) {
                                        return;
                                    }
                                    MyApplication.phonenumber=Unique;
                                    callBack_systemCall.set();
                            }else {
                                summaryValueMap.put(Unique, value);
                            }

                        }
                    });

                    break;
                case "文本":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title6 = colum.get("columnTitle");
                    String columnName6 = colum.get("columnName");
                    String required6string = colum.get("required");
                    boolean required6 = false;
                    if (required6string != null && required6string.equals("1")) {
                        required6 = required6string.equals("1") ? true : false;
                        modify = true;
                    }
                    String value6 = (valueMap.get(columnName6) == null ? "" : (String) valueMap.get(columnName6));

                    Text_custom work_wenben_kehu = new Text_custom(activity, parentLayout, title6, value6, 1, false, false, columnName6, modify, true, required6, "#333333");
                    work_wenben_kehu.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String Unique, String value) {
                            summaryValueMap.put(Unique, value);
                        }
                    });


                    break;
                case "多行文本":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title3 = colum.get("columnTitle");
                    String columnName3 = colum.get("columnName");
                    String required3string = colum.get("required");
                    boolean required3 = false;
                    if (required3string != null && required3string.equals("1")) {
                        required3 = required3string.equals("1") ? true : false;
                        modify = true;

                    }

                    String value3 = (valueMap.get(columnName3) == null ? "" : (String) valueMap.get(columnName3));

                    Text_custom work_duohangwenben_kehu = new Text_custom(activity, parentLayout, title3, value3, 1, false, false, columnName3, modify, true, required3, "#333333");
                    work_duohangwenben_kehu.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String Unique, String value) {
                            summaryValueMap.put(Unique, value);
                        }
                    });

                    break;
                case "正则表达式":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title7 = colum.get("columnTitle");
                    String columnName7 = colum.get("columnName");
                    String required7string = colum.get("required");
                    boolean required7 = false;
                    if (required7string != null && required7string.equals("1")) {
                        required7 = required7string.equals("1") ? true : false;
                        modify = true;
                    }
                    String value7 = (valueMap.get(columnName7) == null ? "" : (String) valueMap.get(columnName7));

                    final Text_custom work_regular_custom = new Text_custom(activity, parentLayout, title7, value7, -1, false, true, columnName7, modify, true, required7, "#333333");
                    work_regular_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String Unique, String value) {
                            summaryValueMap.put(Unique, value);
                        }
                    });

                    break;
                case "评星":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title8 = colum.get("columnTitle");
                    String columnName8 = colum.get("columnName");
                    String options8 = colum.get("extraData");
                    String string8 = colum.get("required");
                    boolean required8 = false;
                    if (string8 != null && string8.equals("1")) {
                        required8 = string8.equals("1") ? true : false;
                        modify = true;
                    }
                    // Empty or missing gives 0 stars. The star-count mapping from extraData is the
                    // same as in the contact rating row.
                    String value8 = ((valueMap.get(columnName8) == null || valueMap.get(columnName8).equals("")) ? "0" : (String) valueMap.get(columnName8));
                    Xingxing xingxing = JsonUtil.parser(options8, Xingxing.class);
                    int xingxingnum = 0;
                    if (xingxing != null && xingxing.type != null && !xingxing.type.equals("")) {
                        xingxingnum = Integer.parseInt(xingxing.type);
                        if (xingxingnum == 1) {
                            xingxingnum = 3;
                        } else if (xingxingnum == 2) {
                            xingxingnum = 5;
                        }
                    }

                    int xingflag = Integer.parseInt(value8);

                    WuXingCustom work_wuxingcustom = new WuXingCustom(MyApplication.getContext(), parentLayout, title8, columnName8, "", modify, xingflag, xingxingnum, layoutInflater, required8, "#333333");

                    work_wuxingcustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String name, int value) {
                            summaryValueMap.put(name, value + "");
                        }
                    });

                    break;
                // options is a tree of nodes {gid, opt, child}, and the stored value is a JSON
                // object of level ids mapped to gids. getCascadeById turns it into a path, and the
                // opt texts are joined with "-". Example: a path A then B shows "A-B". An empty or
                // unparsable path gives the display "" and stores "" in summaryValueMap.
                case "级联":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title9 = colum.get("columnTitle");
                    String columnName9 = colum.get("columnName");
                    String options9 = colum.get("options");
                    String string9 = colum.get("required");
                    boolean required9 = false;
                    if (string9 != null && string9.equals("1")) {
                        required9 = string9.equals("1") ? true : false;
                        modify = true;
                    }
                    String value9 = (valueMap.get(columnName9) == null ? "" : (String) valueMap.get(columnName9));

                    // A missing value is "" rather than null here, so the lookup's parse fails and
                    // returns null instead of taking its null-input branch.
                    ArrayList<CascadeItem> jiantiaos3 = getCascadeById(options9, value9);
                    String jieguoyuanzhi3 = "";
                    if (jiantiaos3 != null) {
                        jieguoyuanzhi3 = (new Gson()).toJson(jiantiaos3);
                    }
                    StringBuffer stringBuffer3 = new StringBuffer();
                    try {
                        // When the path is null the string is "", so new JSONArray throws and the
                        // catch leaves the display empty.
                        JSONArray array = new JSONArray(jieguoyuanzhi3);
                        if (array.length() == 0) {
                            jieguoyuanzhi3 = "";
                        }
                        for (int k = 0; k < array.length(); k++) {
                            JSONObject jsonObject = new JSONObject(array.get(k).toString());
                            stringBuffer3.append(jsonObject.get("opt").toString());
                            if (k != array.length() - 1) {
                                stringBuffer3.append("-");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jieguoyuanzhi3.equals("")) {
                        summaryValueMap.put(columnName9, "");
                    } else {
                        // On a resolved path, the stored JSON is parsed back into an id → gid map,
                        // which is what commit sends. Result code 160 later replaces it.
                        LinkedHashMap<String, String> fromJson = new Gson().fromJson(value9, LinkedHashMap.class);
                        summaryValueMap.put(columnName9, fromJson);
                    }
                    // The path JSON is passed twice, along with the options tree, the joined text,
                    // the column name and the "summar" tag, so code 160 can update this row.
                    Cascade work_cascade1 = new Cascade(activity, parentLayout, jieguoyuanzhi3, "#333333", layoutInflater, this, modify, required9, title9, options9, stringBuffer3.toString(), jieguoyuanzhi3, columnName9, "summar");
                    summaryscadeMap.put(columnName9, work_cascade1);


                    break;
                // Here options is a JSON array, unlike the object used in the customer sections.
                // Each element is either {optId, optName} or a single {id: name} pair, and both
                // are collected as id → name. Required columns are forced editable, and a missing
                // required key makes equals throw.
                case "下拉列表":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title10 = colum.get("columnTitle");
                    String columnName10 = colum.get("columnName");
                    String string10 = colum.get("required");
                    boolean required10 = string10.equals("1") ? true : false;
                    if (required10) {
                        modify = true;
                    }
                    Map<String, String> name10 = new LinkedHashMap<String, String>();
                    String options10 = colum.get("options");
                    try {
                        JSONArray array = new JSONArray(options10);
                        for (int k = 0; k < array.length(); k++) {
                            //将json字符串转换为json对象
                            JSONObject jsonObject = array.getJSONObject(k);

                            String id = "";
                            String opt = "";
                            Iterator it = jsonObject.keys();
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                if (key.equals("optId")) {
                                    id = jsonObject.getString(key);
                                } else if (key.equals("optName")) {
                                    opt = jsonObject.getString(key);
                                } else {
                                    // For an element in the single-pair form, every key overwrites
                                    // id and opt, so only the last pair of such an element counts.
                                    id = key;
                                    opt = jsonObject.getString(key);
                                }
                            }
                            name10.put(id, opt);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty value falls back to the column's defaultOption. Example:
                    // defaultOption "2" with options [{"optId":"2","optName":"High"}] shows "High"
                    // and stores "2". With no default, the possibly null defaultOption is still
                    // stored.
                    String selectedOptionKey = (valueMap.get(columnName10) == null ? "" : (String) valueMap.get(columnName10));
                    String nameId1 = "";
                    if (selectedOptionKey == null || selectedOptionKey.equals("")) {
                        selectedOptionKey = colum.get("defaultOption");
                        if (selectedOptionKey != null && !selectedOptionKey.equals("")) {
                            for (String key : name10.keySet()) {
                                if (key.equals(selectedOptionKey)) {
                                    nameId1 = name10.get(key);
                                }
                            }
                        }
                        summaryValueMap.put(columnName10, selectedOptionKey);
                    } else {
                        for (String key : name10.keySet()) {
                            if (key.equals(selectedOptionKey)) {
                                nameId1 = name10.get(key);
                            }
                        }

                    }
                    // The row receives the id → name map as JSON rather than the raw options, and
                    // result code 130 later stores the chosen id.
                    Work_xiala work_xiala = new Work_xiala(activity, parentLayout, title10, nameId1, columnName10, modify, false, required10, "#333333", JsonUtil.objectToString(name10), this, "summar");
                    summaryxialaliebiao.put(columnName10, work_xiala);

                    break;
                // options is an array of objects whose entries are flattened into one map of key →
                // value. The row's display text lists the keys that match the selected items, one
                // per line. The stored value is kept in the form produced by arrayToStringWithN,
                // and result code 70 replaces it.
                case "高级复选框":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title11 = colum.get("columnTitle");
                    String columnName11 = colum.get("columnName");
                    String string11 = colum.get("required");
                    boolean required11 = string11 != null && string11.equals("1");

                    Map<String, Object> company_nam = new LinkedHashMap<String, Object>();
                    String options11 = colum.get("options");
                    if (options11 != null) {
                        try {
                            JSONArray array = new JSONArray(options11);
                            for (int k = 0; k < array.length(); k++) {
                                //将json字符串转换为json对象
                                JSONObject jsonObject = array.getJSONObject(k);

                                Iterator it = jsonObject.keys();
                                while (it.hasNext()) {
                                    String key = (String) it.next();
                                    company_nam.put(key, jsonObject.get(key).toString());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    String vlaue = "";
                    // A String value is used directly and other objects are serialized. A missing
                    // value casts null, which is then turned into "".
                    if (valueMap.get(columnName11) != null) {
                        if (valueMap.get(columnName11) instanceof String) {
                            vlaue = (String) valueMap.get(columnName11);
                        } else {
                            vlaue = JsonUtil.objectToString(valueMap.get(columnName11));
                        }
                    } else {
                        vlaue = (String) valueMap.get(columnName11);
                    }

                    if (vlaue == null) {
                        vlaue = "";
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    String ss;
                    if (vlaue.length() > 1) {
                        // 值的格式为 "Na,Nb"，去掉首字符后按 ",N" 拆分
                        String[] split = vlaue.substring(1).split(",N");
                        // Example: "N3,N5" becomes "3,N5" after the first character is dropped,
                        // then splits into ["3","5"] and is serialized back as a JSON array for
                        // parsing and for the row.
                        Gson gson = new Gson();
                        ss = gson.toJson(split);
                        try {
                            JSONArray array = new JSONArray(ss);
                            for (int k = 0; k < array.length(); k++) {
                                // A selected item shows only when it equals an option key exactly.
                                // Items are joined with a newline, with no newline after the last
                                // position.
                                for (String key : company_nam.keySet()) {
                                    if (key.equals(array.get(k).toString())) {
                                        if (k == array.length() - 1) {
                                            stringBuffer.append(key);
                                        } else {
                                            stringBuffer.append(key);
                                            stringBuffer.append("\n");
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        ss = vlaue;
                    }
                    // Values of one character or fewer are passed through as they are. An empty
                    // one stores "", and anything else stores the original value rather than the
                    // split list.
                    if (ss.equals("")) {
                        summaryValueMap.put(columnName11, "");
                    } else {
                        summaryValueMap.put(columnName11, vlaue);
                    }
                    AdvancedCheckbox work_highcheck = new AdvancedCheckbox(activity, parentLayout, title11, required11, "#333333", layoutInflater, modify, stringBuffer.toString(), columnName11, this, JsonUtil.objectToString(company_nam), JsonUtil.parserToList(ss), "summar");
                    summaryCheckboxMap.put(columnName11, work_highcheck);


                    break;
                // Same checked rule as the other sections, but here unchecking stores "[]" instead
                // of "". Required columns are forced editable.
                case "复选框":
                    String title5 = colum.get("columnTitle");
                    String columnName5 = colum.get("columnName");
                    String string5 = colum.get("required");
                    boolean required5 = string5 != null && string5.equals("1") ? string5.equals("1") ? true : false : false;
                    if (required5) {
                        modify = true;
                    }
                    String checkBoxValue = (valueMap.get(columnName5) == null ? "" : (String) valueMap.get(columnName5));
                    if (checkBoxValue == null || checkBoxValue.equals("[]") || (!checkBoxValue.equals("1") && !checkBoxValue.equals("[\"Y\"]"))) {
                        checkBoxValue = "0";
                    } else {
                        checkBoxValue = "1";
                    }
                    new Divder(MyApplication.getContext(), parentLayout);
                    Checkbox work_check = new Checkbox(MyApplication.getContext(), parentLayout, title5, columnName5, checkBoxValue, modify, required5, layoutInflater, "#333333");
                    work_check.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String Unique, String value) {
                            String string = "[]";
                            if (Unique.equals("1")) {
                                string = "1";
                            }
                            summaryValueMap.put(value, string);
                        }
                    });

                    break;
                // The only attachment row that is registered and given this fragment, so result
                // code 190 can refresh it. It is built editable-flag true regardless of readOnly.
                case "附件":
                    new Divder(MyApplication.getContext(), parentLayout);
                    String title15 = colum.get("columnTitle");
                    String columnName15 = colum.get("columnName");
                    Address_custom work_map = new Address_custom(activity, parentLayout, title15, "展开", columnName15, true, 1, layoutInflater, (String) valueMap.get(columnName15), false, "#333333");
                    work_map.setfragment(this, false);
                    summaryAddress_customMap.put(columnName15, work_map);


                    break;
            }

        }
    }
    /**
     * On a worker thread, it builds the payload from ids, template ids and the three live value
     * maps, posts it, and reports back by message. The server's "code" decides the outcome: "0"
     * takes its "data" text to COMMIT_COMPLETE, and anything else takes its "message" to
     * FANHUIDE_CUOWU.
     */
    private void commit() {
        new Thread() {
            @Override
            public void run() {

                LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                dataMap.put("chatId", chatId);
                // The room id is sent under the key "account".
                dataMap.put("account", roomId);
                dataMap.put("customTemplateId", customerTemplateId);
                dataMap.put("companyId", companyId);
                dataMap.put("contactId", contactId);
                // With no summary templates, the template key is sent as "", but serviceSummary is
                // still sent with whatever the map holds.
                if (summaryTemplateCount > 0) {
                    dataMap.put("serviceSummaryTpl", summaryTemplateId);
                } else {
                    dataMap.put("serviceSummaryTpl", "");
                }
                dataMap.put("serviceSummary", summaryValueMap);

                // Customer info goes in only when customer templates exist, and in company mode
                // only once a company is chosen. Otherwise the synthetic name-only form would be
                // sent.
                if (customerTemplateCount > 0) {
                    if (userMode.equals("0")) {
                        //公司模式，如果公司没有选择，则不需要提交客户信息
                        if (!companyId.equals("")) {
                            addCustomerInfoMap(dataMap);
                        }
                    } else {
                        addCustomerInfoMap(dataMap);
                    }
                }

                // LinkedHashMap keeps the keys in the order added, so the JSON fields follow that
                // order.
                String jsonData = new Gson().toJson(dataMap);
                String result = RequestManager.getInstance().commitEdit(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, jsonData);
                Message msg=Message.obtain();
                // A null or empty response, or a body that is not the expected JSON, is shown as
                // a network error.
                if (result != null&&!result.equals("")) {
                    String message2 = "";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            message2 = jsonObject.getString("data");
                            msg.what=COMMIT_COMPLETE;
                            msg.obj=message2;
                        } else {
                            message2 = jsonObject.getString("message");
                            msg.what=FANHUIDE_CUOWU;
                            msg.obj=message2;
                        }
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg.what=FANHUIDE_CUOWU;
                        msg.obj=MyApplication.getContext().getString(R.string.network_anomalies);
                        handler.sendMessage(msg);
                    }
                } else {
                    msg.what=FANHUIDE_CUOWU;
                    msg.obj=MyApplication.getContext().getString(R.string.network_anomalies);
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Writes the ids into the live value maps themselves before nesting them. These keys therefore
     * stay in the maps after commit and are sent again next time. The result is
     * {customTemplateIdForclick, company, contacts} under "customInfo".
     */
    private void addCustomerInfoMap(LinkedHashMap<String, Object> dataMap) {
        LinkedHashMap<String, Object> customerMap = new LinkedHashMap<>();
        customerMap.put("customTemplateIdForclick", customerTemplateId);
        contactValueMap.put("cId", contactId);
        contactValueMap.put("contactId", contactId);

        companyValueMap.put("companyId", companyId);
        customerMap.put("company", companyValueMap);
        customerMap.put("contacts", contactValueMap);
        dataMap.put("customInfo", customerMap);
    }

    /**
     * Dispatches clicks by view id. The three section headers toggle collapse, two headers open
     * template pickers, and the ticket and commit views start their flows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The picker returns "id" and "name" under REQUEST_CODE_FOR_CUSTOMER_TEMPLATE, which
            // triggers a full reload of the customer columns.
            case R.id.im_customer_template_layout:
                Intent customerTemplateIntent = new Intent(getActivity(), CustomerTemplateActivity.class);
                customerTemplateIntent.putExtra("module", "2");
                customerTemplateIntent.putExtra("templateName", customerTemplateName);
                startActivityForResult(customerTemplateIntent, REQUEST_CODE_FOR_CUSTOMER_TEMPLATE);
                break;
            // Sets the start angle before animating, so the arrow always turns through the full
            // quarter turn in 200 ms, whatever its state before.
            case R.id.im_company_title:
                if (companyLayout.getVisibility() == View.VISIBLE) {
                    companyTitleArrow.setRotation(0);
                    ViewCompat.animate(companyTitleArrow).rotation(-90).setDuration(200).start();
                    companyLayout.setVisibility(View.GONE);
                } else {
                    companyTitleArrow.setRotation(-90);
                    ViewCompat.animate(companyTitleArrow).rotation(0).setDuration(200).start();
                    companyLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.im_contact_title:
                if (contactLayout.getVisibility() == View.VISIBLE) {
                    contactTitleArrow.setRotation(0);
                    ViewCompat.animate(contactTitleArrow).rotation(-90).setDuration(200).start();
                    contactLayout.setVisibility(View.GONE);
                } else {
                    contactTitleArrow.setRotation(-90);
                    ViewCompat.animate(contactTitleArrow).rotation(0).setDuration(200).start();
                    contactLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.im_summary_title:
                if (summaryContentLayout.getVisibility() == View.VISIBLE) {
                    summaryTitleArrow.setRotation(0);
                    ViewCompat.animate(summaryTitleArrow).rotation(-90).setDuration(200).start();
                    summaryContentLayout.setVisibility(View.GONE);
                } else {
                    summaryTitleArrow.setRotation(-90);
                    ViewCompat.animate(summaryTitleArrow).rotation(0).setDuration(200).start();
                    summaryContentLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Passes the current summary template id so the picker can show it. Its result reloads
            // the summary through getSummaryInfo.
            case R.id.im_summary_template_name:
                Intent summaryTemplateIntent = new Intent(getActivity(), ServiceTemplateActivity.class);
                summaryTemplateIntent.putExtra("templateId", summaryTemplateId);
                summaryTemplateIntent.putExtra("module", "2");
                startActivityForResult(summaryTemplateIntent, REQUEST_CODE_FOR_SUMMARY_TEMPLATE);
                break;
            // A real ticket id is parsed as an int and opened; a non-numeric id shows the
            // invalid-ticket toast. With no ticket, auto-create only shows a notice, and otherwise
            // the manual create flow starts.
            case R.id.im_create_ticket:
                if (!ticketId.equals("") && !ticketId.equals("0")) {
                    try {
                        int ticketId = Integer.parseInt(this.ticketId);
                        Intent intent = new Intent(getActivity(), WorkOrderInfo_company.class);
                        intent.putExtra("tid", ticketId);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), MyApplication.getContext().getString(R.string.wuxiaogongdanid), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (isAutoCreate) {
                        Toast.makeText(getActivity(), MyApplication.getContext().getString(R.string.yikaiqizidong), Toast.LENGTH_LONG).show();
                        return;
                    }
                    showDialog(MyApplication.getContext().getString(R.string.zhengzaihuoqumobanliebiao));
                    createTicket();
                }
                break;
            // Reachable only after activeCommitButton made the view clickable, which happens once
            // the summary step finishes.
            case R.id.im_commit_text:
                showDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
                commit();
                break;
        }
    }


    /**
     * Handles both the three request codes started here and result codes coming from the rows.
     * Cancelled results are ignored. For RESULT_OK the data intent and its extras are assumed
     * present.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // Only the new id is used: the template columns and then the values are reloaded. The
            // name is read from the result but not stored.
            case REQUEST_CODE_FOR_CUSTOMER_TEMPLATE:
                customerTemplateId = data.getStringExtra("id");
                String customName = data.getStringExtra("name");
                showDialog(MyApplication.getContext().getString(R.string.zhengzaiqiehuanmoban));
                getTemplateField();
                break;

            case REQUEST_CODE_FOR_SUMMARY_TEMPLATE:
                summaryTemplateId = data.getStringExtra("id");
                String summaryName = data.getStringExtra("name");
                showDialog(MyApplication.getContext().getString(R.string.zhengzaiqiehuanmoban));
                getSummaryInfo();
                break;
            // Fed by TicketTemplateActivity after the multi-template branch of createTicket.
            case REQUEST_CODE_FOR_TICKET:
                ticketId = data.getStringExtra("ticketId");
                createTicketView.setTextColor(Color.parseColor("#333333"));
                createTicketView.setText(ticketId);
                break;
            // Group picker result: a list of Bean (id, name) under "benn", the column under
            // "Unique" and the section under "laiyuan". Example: beans (7, VIP) and (9, New) store
            // [7, 9] and show "VIP 、New". setSelect gets {"7":"VIP","9":"New"}, the same form the
            // group rows parse.
            case 5:
                List<Bean> benn = (List<Bean>) data.getSerializableExtra("benn");
                String Unique6 = data.getStringExtra("Unique");
                String laiyuan = data.getStringExtra("laiyuan");
                StringBuffer stringBuffer4 = new StringBuffer();
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < benn.size(); i++) {
                    ids.add(benn.get(i).id);
                    stringBuffer4.append(benn.get(i).name);
                    if (i < benn.size() - 1) {
                        stringBuffer4.append(" 、");
                    }
                }
                // Only "company" and "contac" are handled, and the row must exist in that
                // section's group map.
                if (laiyuan.equals("company")) {
                    companyValueMap.put(Unique6, ids);
                    Call_service work_groupcus = groupcompany.get(Unique6);
                    work_groupcus.setSelect(arrayToString2(benn));
                    work_groupcus.setText(stringBuffer4.toString());
                } else if (laiyuan.equals("contac")) {
                    contactValueMap.put(Unique6, ids);
                    Call_service work_group = groupservice.get(Unique6);
                    work_group.setSelect(arrayToString2(benn));
                    work_group.setText(stringBuffer4.toString());
                }
                break;
            case 9:
                //联系人
                String contatcsnames = data.getStringExtra("contatcsname");
                // Same rule as onReceiveMessage: only a different contact id reloads the contact
                // values.
                String contatcsids = data.getStringExtra("contatcsid");
                if (!contactId.equals(contatcsids)) {
                    contactId = contatcsids;
                    showDialog(MyApplication.getContext().getString(R.string.zhengzaihuoquzhi));
                    changeType = CONTACT;
                    getTemplateFieldValue();
                }
                break;

            // A different company restores the full field lists from fieldInfo, replacing the
            // synthetic name-only list. It clears the contact, because it belonged to the old
            // company, and reloads with COMPANY so both sections rebuild.
            case 6:
                //公司
                String companynames = data.getStringExtra("companyname");
                String companyids = data.getStringExtra("companyid");
                if (!companyId.equals(companyids)) {
                    companyId = companyids;
                    companyName = companynames;
                    showDialog(MyApplication.getContext().getString(R.string.zhengzaihuoquzhi));
                    companyFieldList = fieldInfo.getCompanyFieldList();
                    contactFieldList = fieldInfo.getContactFieldList();
                    contactId = "";
                    contactValueMap.clear();
                    changeType = COMPANY;
                    getTemplateFieldValue();
                }
                break;
            case 8:
                //标签
                ArrayList<String> value = (ArrayList<String>) data.getSerializableExtra("select_tags");
                // Tag picker result: the selected tag strings, the column and the section. The
                // values become a List in the value map, and setSelect receives them as a JSON
                // array string.
                String Unique4 = data.getStringExtra("Unique");
                String laiyuan3 = data.getStringExtra("laiyuan");
                StringBuffer stringBuffer8 = new StringBuffer();
                List<String> vlaues3 = new ArrayList<>();
                for (int i = 0; i < value.size(); i++) {
                    vlaues3.add(value.get(i));
                    stringBuffer8.append(value.get(i));
                    if (i < value.size() - 1) {
                        stringBuffer8.append(" 、");
                    }
                }
                if (laiyuan3.equals("company")) {
                    companyValueMap.put(Unique4, vlaues3);
                    Call_service work_companycompany_tag2 = companytag.get(Unique4);
                    work_companycompany_tag2.setSelect(arrayToString(value));
                    work_companycompany_tag2.setText(stringBuffer8.toString());
                } else if (laiyuan3.equals("contac")) {
                    contactValueMap.put(Unique4, vlaues3);
                    Call_service work_contactcontact_tag = contacttag.get(Unique4);
                    work_contactcontact_tag.setSelect(arrayToString(value));
                    work_contactcontact_tag.setText(stringBuffer8.toString());
                }
                break;
            case 70:
                //高级复选框
                ArrayList<String> value2 = data.getStringArrayListExtra("value");
                // Advanced-checkbox result: the selected item list, the display text, the column
                // and the section. The value map gets the ",N"-joined form. Example: ["3","5"]
                // gives "N3,N5".
                String text2 = data.getStringExtra("string");
                String name7 = data.getStringExtra("advancedname");
                String leiyuan = data.getStringExtra("laiyuan");
                if (leiyuan.equals("company")) {
                    String string = arrayToStringWithN(value2);
                    companyValueMap.put(name7, string);
                    AdvancedCheckbox advancedCheckbox = companyCheckboxMap.get(name7);
                    advancedCheckbox.setTextname(text2, value2);
                } else if (leiyuan.equals("contac")) {
                    String string = arrayToStringWithN(value2);
                    contactValueMap.put(name7, string);
                    AdvancedCheckbox advancedCheckbox = contacCheckboxMap.get(name7);
                    advancedCheckbox.setTextname(text2, value2);
                } else if (leiyuan.equals("summar")) {
                    String string = arrayToStringWithN(value2);
                    summaryValueMap.put(name7, string);
                    AdvancedCheckbox advancedCheckbox = summaryCheckboxMap.get(name7);
                    advancedCheckbox.setTextname(text2, value2);
                }
                break;
            case 130:
                //下拉列表
                String nameId = data.getStringExtra("id");
                // Dropdown result: the option id is stored in the section's value map, and the
                // label is shown on the registered row.
                String xiala = data.getStringExtra("name");
                String namemm = data.getStringExtra("Unique");
                String laiyuan5 = data.getStringExtra("laiyuan");
                if (laiyuan5.equals("company")) {
                    companyValueMap.put(namemm, nameId);
                    Work_xiala xiala9 = companyxialaliebiao.get(namemm);
                    xiala9.setText(xiala);
                } else if (laiyuan5.equals("contac")) {
                    contactValueMap.put(namemm, nameId);
                    Work_xiala xiala9 = contacxialaliebiao.get(namemm);
                    xiala9.setText(xiala);
                } else if (laiyuan5.equals("summar")) {
                    summaryValueMap.put(namemm, nameId);
                    Work_xiala xiala9 = summaryxialaliebiao.get(namemm);
                    xiala9.setText(xiala);
                }
                break;
            // Cascade result: the selected path comes as a SerializableList. Its list becomes the
            // row's JSON string and an id → gid map in the value map, matching the shape the
            // summary builder parses.
            case 160:
                //级联
                SerializableList info = (SerializableList) data.getSerializableExtra("info");
                String name2 = data.getStringExtra("name");
                String stings = data.getStringExtra("string");
                String laiyuan4 = data.getStringExtra("laiyuan");
                if (laiyuan4.equals("contac")) {
                    Cascade cascade = contaccascadeMap.get(name2);
                    cascade.setTextView(stings);
                    cascade.setString(JsonUtil.objectToString(info.getMap()));
                    LinkedHashMap<String, String> linkedHashMap = arrayToMap(info.getMap());
                    contactValueMap.put(name2, linkedHashMap);
                } else if (laiyuan4.equals("company")) {
                    Cascade cascade = companycascadeMap.get(name2);
                    cascade.setTextView(stings);
                    cascade.setString(JsonUtil.objectToString(info.getMap()));
                    LinkedHashMap<String, String> linkedHashMap = arrayToMap(info.getMap());
                    companyValueMap.put(name2, linkedHashMap);
                } else if (laiyuan4.equals("summar")) {
                    Cascade cascade = summaryscadeMap.get(name2);
                    cascade.setTextView(stings);
                    cascade.setString(JsonUtil.objectToString(info.getMap()));
                    LinkedHashMap<String, String> linkedHashMap = arrayToMap(info.getMap());
                    summaryValueMap.put(name2, linkedHashMap);
                }
                break;
            case 190:
                //附件
                ArrayList<String> value3 = (ArrayList<String>) data.getSerializableExtra("info");
                String namemm3 = data.getStringExtra("name");
                // Attachments are stored as a List of strings, and the row is refreshed with the
                // same list as JSON. Only summary attachment rows are registered for this.
                summaryValueMap.put(namemm3, value3);
                Gson gson2 = new Gson();
                String s3 = gson2.toJson(value3);
                summaryAddress_customMap.get(namemm3).setformlayout(s3);
                break;
        }
    }

    /**
     * Each selected level maps its id to its gid. A repeated id keeps the last gid.
     */
    private LinkedHashMap<String, String> arrayToMap(List<CsacadeReturn> list) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        for (CsacadeReturn csacadeReturn : list) {
            linkedHashMap.put(csacadeReturn.id, csacadeReturn.gid);
        }
        return linkedHashMap;
    }

    /**
     * Prefixes every item with ",N" and drops the first comma. Example: ["3","5"] gives "N3,N5".
     * The list must be non-empty: an empty one makes substring(1) throw.
     */
    private String arrayToStringWithN(ArrayList<String> arrayList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : arrayList) {
            stringBuilder.append(",N" + s);
        }
        return stringBuilder.toString().substring(1);
    }

    /**
     * Example: ["a","b"] gives ["a","b"] as JSON text, with no escaping of quotes inside items. An
     * empty list gives "]".
     */
    private String arrayToString(ArrayList<String> arrayList) {
        StringBuilder stringBuilder5 = new StringBuilder();
        stringBuilder5.append("[");
        for (String s : arrayList) {
            stringBuilder5.append("\"" + s + "\",");
        }
        String string = stringBuilder5.toString();
        string = string.substring(0, string.length() - 1);
        string += "]";
        return string;
    }

    /**
     * Example: beans (7, VIP) and (9, New) give {"7":"VIP","9":"New"}. Ids and names are not
     * escaped, and an empty list gives "}".
     */
    private String arrayToString2(List<Bean> arrayList) {
        StringBuilder stringBuilder5 = new StringBuilder();
        stringBuilder5.append("{");
        for (Bean s : arrayList) {
            stringBuilder5.append("\"" + s.id + "\":\"" + s.name + "\",");
        }
        String string = stringBuilder5.toString();
        string = string.substring(0, string.length() - 1);
        string += "}";
        return string;
    }

    /**
     * Built on the first call from commit_dialog_layout and reused afterwards, with only the text
     * replaced. It cannot be dismissed by touching outside it, so hideDialog or a handler step has
     * to close it.
     */
    private void showDialog(String str) {
        if (alertDialog == null) {
            LayoutInflater from = LayoutInflater.from(getActivity());
            View view = from.inflate(R.layout.commit_dialog_layout, null);
            dialogTextView = view.findViewById(R.id.dialog_commit_text);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AudioDialog);
            builder.setView(view);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
        }
        dialogTextView.setText(str);
        alertDialog.show();
    }

    /**
     * Safe to call before any dialog exists, since a null dialog is skipped.
     */
    private void hideDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Reloads both templates, reusing the ids from the last bind rather than binding again. The
     * value-success and summary-success steps call refreshComplete.
     */
    @Override
    public void onRefresh() {
        getTemplateField();
        getSummaryInfo();
    }

    /**
     * Load-more is enabled on the layout, but pulling up does nothing.
     */
    @Override
    public void onLoading() {

    }

    /**
     * Unregisters from EventBus and drops messages already queued. A worker thread that finishes
     * later can still post to the handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the one shared day picker, limited to dates from 2000-12-12 to 2100-12-28. Rows open
     * it after setting timetags and laiyuan, and selecting a date writes the text to the row and
     * the value to the matching map.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Example: splitting on "-" gives "2000", "12" and "12 00:00:00". The day takes the first
        // two characters, "12", and the month becomes 12 − 1 = 11, the zero-based December.
        String time = "2000-12-12 00:00:00";
        String[] split = time.split("\\-");
        startDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2].substring(0, 2)));
        Calendar endDate = Calendar.getInstance();
        // Month 11 is zero-based, so the end is December 28, 2100.
        endDate.set(2100, 11, 28);
        pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Scans the section's date map for the key equal to timetags and stores the date
                // as "yyyy-MM-dd". An unknown laiyuan changes nothing.
                if (laiyuan.equals("company")) {
                    for (String key : companydates.keySet()) {
                        if (timetags.equals(key)) {
                            Drop_down_custom contaxiala = companydates.get(key);
                            contaxiala.setText(getTime(date));
                            companyValueMap.put(key, getTime(date));
                        }
                    }
                } else if (laiyuan.equals("contac")) {
                    for (String key : contacdates.keySet()) {
                        if (timetags.equals(key)) {
                            Drop_down_custom contaxiala = contacdates.get(key);
                            contaxiala.setText(getTime(date));
                            contactValueMap.put(key, getTime(date));
                        }
                    }
                } else if (laiyuan.equals("summar")) {
                    for (String key : summarydates.keySet()) {
                        if (timetags.equals(key)) {
                            Drop_down_custom contaxiala = summarydates.get(key);
                            contaxiala.setText(getTime(date));
                            summaryValueMap.put(key, getTime(date));
                        }
                    }
                }
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel(MyApplication.getContext().getString(R.string.pickerview_year), MyApplication.getContext().getString(R.string.pickerview_month), MyApplication.getContext().getString(R.string.pickerview_day), "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    /**
     * Uses the default locale. Example: March 5, 2024 formats as "2024-03-05".
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Needs layoutInflater, which onCreateView assigns before calling this. The popup and its map
     * container are shared by every "多行文本(19)" row.
     */
    private void initMap() {
        mappop = new PopupWindow(MyApplication.getContext());
        viewpop = layoutInflater.inflate(R.layout.map_popupwindows, null);
        ll_map = viewpop.findViewById(R.id.ll_map);
    }

    /**
     * Turns a stored selection {levelId: gid, ...} into path items by walking the options tree one
     * level per key. Example: tree [{gid g1, opt A, child [{gid g2, opt B}]}] with selection {s1:
     * g1, s2: g2} gives (s1, g1, A) then (s2, g2, B). Null input or invalid JSON returns null.
     */
    private ArrayList<CascadeItem> getCascadeById(String jiantiao, String result) {
        if (result == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(jiantiao);
            JSONObject obj = new JSONObject(result);
            ArrayList<CascadeItem> list = new ArrayList<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String id = keys.next();
                String gid = obj.getString(id);
                for (int j = 0; j < array.length(); j++) {
                    JSONObject jsonObject = array.getJSONObject(j);
                    // A key whose gid is not found at the current level adds nothing and does not
                    // descend. If a matched node has no child, the next key searches the same
                    // level again.
                    if (jsonObject.getString("gid").equals(gid)) {
                        String opt = jsonObject.getString("opt");
                        CascadeItem cascadeItem = new CascadeItem();
                        cascadeItem.setSid(id);
                        cascadeItem.setGid(gid);
                        cascadeItem.setOpt(opt);
                        list.add(cascadeItem);
                        if (jsonObject.has("child")) {
                            array = jsonObject.getJSONArray("child");
                        }
                        break;
                    }
                }
            }
            // Returns an empty list when the selection object has no keys, which the summary
            // builder shows as an empty cascade.
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
