/*
 * Shows one work order as a form of custom-field widgets and keeps every field value in the shared
 * map mmm. Widgets, activity results, EventBus messages and outside callers all write into mmm,
 * through edited or setTicketInfo. Loading runs on a worker thread and hands its text to handler,
 * which parses it in showTicket, builds the rows in createLayout, adds the reply list and posts
 * company, read-state and macro events. Pickers opened by widgets report back through
 * onActivityResult by request code, and the name-keyed widget maps filled in createLayout let each
 * result update the right row. Callers read the values with getJson or postHong, check them with
 * required, spareFormRequired and Verifying, and reload with refresh, postticketEavData or
 * getTemp.
 */
package com.example.administrator.bangya.work.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Autograph_layout;
import com.example.administrator.bangya.custom_field_layout.CascadeNew;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.CommForm;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.Expression;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.PlayMent;
import com.example.administrator.bangya.custom_field_layout.SpareForm;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Typeless;
import com.example.administrator.bangya.custom_field_layout.WorkOrderfenzhuTou;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.Workorderfenzhuwei;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.database.DatabaseManger;
import com.example.administrator.bangya.database.Huifujilu;
import com.example.administrator.bangya.database.WrokGoodslist;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.ReaplyAct;
import com.example.administrator.bangya.work.TintDialog.WorkImagLog;
import com.example.administrator.bangya.widget.CsacadeReturn;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.administrator.bangya.workorder.Workservice;
import com.example.administrator.bangya.workorder_nav_fragment.ReaplyFragment;
import com.example.administrator.bangya.workorder_nav_fragment.Work_attribute;
import com.example.administrator.bangya.workorder_nav_fragment.Workordererweimatijaio;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.TicketLocation;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;
import com.example.modlue.visittask_modlue.visittask.workorder.Workhong;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.xzh.imagepicker.bean.MediaFile;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 工单详情页的"工单详情"一页: 取工单模板字段和工单数据(getWorkTicketClumnAndInfo)后逐个字段建控件, 字段值都在mmm里,
 * 宏提交时由postHong交出。下面嵌着回复记录。
 * 返回的data: ticketInfo(字段值, 另有companyId/custUserId/servicer*、copyList/copyGroup), ticketTemplateClomun(字段),
 * optionData: serRelName, ticketReadonly("1"只读), split_ticket_a, merge_ticket_a, hideAllReply, hideOthersReply(回复记录只看自己的),
 * scanTable(扫码资产表的字段名)。
 */
public class WorkorderInfo_fragment extends Fragment {
    /**
     * 当前工单的标题, 生成知识库时作为问题
     */
    public static String subject;
    /**
     * 扫码时要带上首行数据的资产表字段名
     */
    public static String scanTable = "";
    /**
     * Every field value of the ticket, keyed by column name. It is cleared and refilled in
     * showTicket, written by edited and the setTicket* methods, and serialized by getJson. Being a
     * LinkedHashMap, it keeps the order in which entries are put.
     */
    public Map<String, Object> mmm = new LinkedHashMap<>();
    /**
     * Read from the arguments in onCreate. tid keys every network call, the attachment dialog, the
     * reply views and the cache delete in wipecache.
     */
    private int tid;
    private String servicename;
    /**
     * guanbi comes from the arguments. isRead is computed in showTicket and is true only when
     * guanbi is false and ticketReadonly is not "1". It gates every editable widget and is sent to
     * the reply views.
     */
    private boolean guanbi, isRead;
    /**
     * Optional collaborators set by the host. When work_attribute is set, showTicket fills it with
     * the ticket values and getJson reads the copy recipients from it.
     */
    private Work_attribute work_attribute;
    private WorkOrderCompany workOrderCompany;
    private Activity activity;
    private ScrollView scrollview;
    private LinearLayout linearLayout;
    private ProgressBar progress;
    private ReaplyFragment reaplyFragment;
    private Timeselector timeselector;
    /**
     * Column name and date pattern of the date field whose picker is open. The DateSelected
     * callback sets both just before showing the picker, and the timeselector callback reads them.
     * Only one date pick can be pending at a time.
     */
    private String timetag, timeformat;
    /**
     * Attachment column named by the last WORKCOMNAME event; upload events that arrive afterwards
     * add their files to this column.
     */
    private String fujianColumn;
    private WorkImagLog workImagLog;
    /**
     * Template columns, with every attribute held as text (see columns). They drive createLayout,
     * required and distanceAssessment.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private Map<String, Object> optionData = new HashMap<>();
    /**
     * Maps a field name to the first row view its widget added. Used to clear or set the required
     * highlight, to hide the rows of a collapsed group and to scroll to a field.
     */
    private Map<String, View> fieldViews = new HashMap<>();
    /**
     * Per-type widget registries keyed by column name. They are rebuilt on each createLayout so
     * that activity results and setTicketInfo can reach the widget of a given field.
     */
    private Map<String, Text_custom> texts = new HashMap<>();
    private Map<String, Work_xiala> xiala = new HashMap<>();
    private Map<String, DateSelected> dates = new HashMap<>();
    private Map<String, EnclosureLayout> enclosures = new HashMap<>();
    private Map<String, LocationMap> locations = new HashMap<>();
    private Map<String, Autograph_layout> signs = new HashMap<>();
    private Map<String, SpareForm> spareForms = new HashMap<>();
    private Map<String, AdvancedCheckbox> advancedCheckboxes = new HashMap<>();
    private Map<String, CascadeNew> cascades = new HashMap<>();
    private Map<String, PlayMent> payments = new HashMap<>();
    /**
     * touMap maps a group header's name to its widget. zuMap maps each field inside a group to
     * that header's name; it is used for collapse and by setZhanKai.
     */
    private Map<String, WorkOrderfenzhuTou> touMap = new HashMap<>();
    private Map<String, String> zuMap = new HashMap<>();
    /**
     * Regex fields: tipsmap holds the widget, expressions holds the pattern with its outer
     * characters stripped, and verifying_regular holds each field's last result from zhengzegai.
     */
    private Map<String, Expression> tipsmap = new HashMap<>();
    private Map<String, String> expressions = new HashMap<>();
    private Map<String, Boolean> verifying_regular = new HashMap<>();
    /**
     * Maps kept per tag by StorageBiaowei. This class only stores, returns and clears them.
     */
    private Map<String, Map<String, Object>> biaowei = new HashMap<>();

    /**
     * Packs the ticket id, service name and guanbi flag into the arguments so onCreate can read
     * them again after the fragment is recreated.
     */
    public static WorkorderInfo_fragment newInstance(int tid, String servicename, boolean guanbi) {
        WorkorderInfo_fragment fragment = new WorkorderInfo_fragment();
        Bundle args = new Bundle();
        args.putInt("tid", tid);
        args.putString("servicename", servicename);
        args.putBoolean("guanbi", guanbi);
        fragment.setArguments(args);
        return fragment;
    }

    public void setwork_attribute(Work_attribute work_attribute) {
        this.work_attribute = work_attribute;
    }

    public void setworkOrderCompany(WorkOrderCompany workOrderCompany) {
        this.workOrderCompany = workOrderCompany;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance.
        tid = getArguments().getInt("tid");
        servicename = getArguments().getString("servicename");
        guanbi = getArguments().getBoolean("guanbi");
        Workservice.isser = false;// 只送本详情里改选的服务者(批量修改等留下的不算)
        // Registered from onCreate until onDestroy, not just while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_workorder_info, container, false);
        scrollview = view.findViewById(R.id.scrollview);
        linearLayout = view.findViewById(R.id.workorderlayout);
        progress = view.findViewById(R.id.progress);
        // The three per-user local stores are initialized before load, because the network call
        // reads the DatabaseManger and WrokGoodslist instances.
        DatabaseManger.initializeInstance(activity, LoginMessage.getInstance().username);
        WrokGoodslist.initializeInstance(activity, LoginMessage.getInstance().username);
        Huifujilu.initializeInstance(activity, LoginMessage.getInstance().username);
        // Attachment upload dialog bound to this ticket. The file, album and camera branches of
        // onActivityResult push picked files to it.
        workImagLog = new WorkImagLog(activity, true);
        workImagLog.setTicketId(tid);
        timeselector = new Timeselector(activity);
        // Formats the picked date with the pattern chosen when the picker opened: yyyy-MM-dd for a
        // date field, or yyyy-MM-dd HH:mm:ss for a date-time field. It stores the value through
        // edited before showing it.
        timeselector.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(Date date) {
                String time = new SimpleDateFormat(timeformat).format(date);
                edited(timetag, time);
                dates.get(timetag).setText(time);
            }
        });
        // The first load has no macro data, so the plain get variant is used.
        load(null);
        return view;
    }

    // 取工单字段和数据; eav不为空时带着宏赋值后的数据去取
    private void load(final Map<String, Object> eav) {
        // Runs off the main thread because the request blocks. A non-null eav selects the post
        // variant, which sends the macro values along with the ticket id.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                String data = eav == null ? getNetWork.getWorkTicketClumnAndInfo(tid, DatabaseManger.getInstance(), WrokGoodslist.getInstance())
                        : getNetWork.postWorkTicketClumnAndInfo(tid, DatabaseManger.getInstance(), WrokGoodslist.getInstance(), eav);
                // The result goes back as message 1 so that parsing and view work happen on the
                // main thread.
                handler.obtainMessage(1, data).sendToTarget();
            }
        }).start();
    }

    /**
     * Main-thread handler for load results (what 1) and template switches (what 2). It returns
     * early when the fragment is detached, so no view is touched then.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (getActivity() == null) {
                return false;
            }
            progress.setVisibility(View.GONE);
            String data = String.valueOf(msg.obj);
            if (msg.what == 2) {//换模板后的字段
                list = columns(data);
                createLayout();
            } else if (data.equals("")) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (data.equals("nullticket")) {
                Utils.showShortToast(MyApplication.getContext(), "工单不存在");
            } else if (data.equals("100") || data.equals("200")) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.server_error));
            } else {
                showTicket(data);
            }
            return false;
        }
    });

    private void showTicket(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONObject ticket = json.getJSONObject("data");
            // mmm is cleared before the refill so that fields absent from the new response do not
            // survive a reload.
            mmm.clear();
            mmm.putAll(JsonUtil.parser(ticket.get("ticketInfo").toString(), LinkedHashMap.class));
            list = columns(ticket.get("ticketTemplateClomun").toString());
            optionData = JsonUtil.parser(json.get("optionData").toString(), HashMap.class);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.server_error));
            return;
        }
        subject = Utils.valueOf1(mmm.get("subject"));
        scanTable = Utils.valueOf1(optionData.get("scanTable"));
        // Example: guanbi false with ticketReadonly "0" gives true; guanbi true, or ticketReadonly
        // "1", gives false.
        isRead = !guanbi && !Utils.valueOf1(optionData.get("ticketReadonly")).equals("1");
        // The server's serRelName wins; the name passed in the arguments is only the fallback.
        String serRelName = optionData.containsKey("serRelName") ? Utils.valueOf1(optionData.get("serRelName")) : servicename;
        if (work_attribute != null) {
            work_attribute.set(mmm, serRelName);
            work_attribute.setHongRead(isRead, isRead);// 服务者与抄送随工单可编辑
        }
        createLayout();
        // The reply list is added once per fragment, and not at all while hideAllReply is on.
        // Later loads only update its flags.
        if (reaplyFragment == null && !gethideAllReply1()) {
            reaplyFragment = ReaplyFragment.newInstance(tid, option("hideOthersReply"), "0", guanbi);
            getChildFragmentManager().beginTransaction().add(R.id.replylayout, reaplyFragment).commitAllowingStateLoss();
        }
        if (reaplyFragment != null) {
            reaplyFragment.sethideOthersReply(option("hideOthersReply"), isRead);
        }
        // Tells listeners which company and contact the ticket belongs to, and then whether it is
        // editable.
        Noticenworkorder company = new Noticenworkorder();
        company.setType(Noticenworkorder.WORKCOMLISHIWORK);
        company.setCompanyid(Utils.valueOf1(mmm.get("companyId")));
        company.setConid(Utils.valueOf1(mmm.get("custUserId")));
        EventBus.getDefault().post(company);
        Noticenworkorder read = new Noticenworkorder();
        read.setType(Noticenworkorder.WORKISREAD);
        read.setIsread(isRead);
        EventBus.getDefault().post(read);
        // Requests the macros of the loaded ticket's template with type "0"; getTemp uses "1".
        postWorkhong(Utils.valueOf1(mmm.get("ticketTemplateId")), "0");
    }

    // 通知详情页取该模板的宏和客户模板
    private void postWorkhong(String id, String type) {
        // laiyuan is always false for requests posted from this class.
        Workhong workhong = new Workhong();
        workhong.id = id;
        workhong.type = type;
        workhong.laiyuan = false;
        EventBus.getDefault().post(workhong);
    }

    /**
     * Single write path for edits. It stores the value, raises the shared
     * WorkOrderInfo_company.modify flag and clears any highlight setBitian put on that field's
     * row.
     */
    private void edited(String name, Object value) {
        mmm.put(name, value);
        WorkOrderInfo_company.modify = true;
        View view = fieldViews.get(name);
        if (view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 按字段逐个建控件: 可编辑的是工单可编辑(isRead)且字段readOnly为"0"的; isHide为"0"的不显示。
     * 组头之后到组尾之间的字段属于该组, 组收起时隐藏。
     */
    private void createLayout() {
        // Every registry is cleared together with the views, since each one holds widgets of the
        // old layout.
        linearLayout.removeAllViews();
        fieldViews.clear();
        texts.clear();
        xiala.clear();
        dates.clear();
        enclosures.clear();
        locations.clear();
        signs.clear();
        spareForms.clear();
        advancedCheckboxes.clear();
        cascades.clear();
        payments.clear();
        touMap.clear();
        zuMap.clear();
        tipsmap.clear();
        expressions.clear();
        verifying_regular.clear();
        LayoutInflater inflater = getLayoutInflater();
        // Subject and description always come first and are not in the template list. Subject is
        // marked required.
        addText("subject", "工单标题", 1, isRead, true);
        addText("descript", "工单描述", -1, isRead, false);
        // Shared by all asset-table fields of this pass. Each adds an entry under its columnId
        // with edit and enable both set to its editable flag, and the same map instance goes to
        // every SpareForm.
        Map<String, Map<String, Boolean>> assetAttribute = new HashMap<>();
        // Name of the currently open group header, or null outside a group.
        String group = null;
        for (final Map<String, String> m : list) {
            final String name = m.get("columnName");
            String type = Utils.valueOf1(m.get("columnType"));
            String title = m.get("columnTitle");
            boolean required = "1".equals(m.get("required"));
            // A field is editable only when the ticket is (isRead) and its readOnly is "0". Any
            // other readOnly value, or a missing one, locks it.
            boolean editable = isRead && "0".equals(m.get("readOnly"));
            String color = m.containsKey("templatesFontColor") ? m.get("templatesFontColor") : "#141F2B";
            String value = Utils.valueOf1(mmm.get(name));
            // Hidden or nameless columns are skipped before any view is added, so they get no
            // divider, no row and no group entry.
            if ("0".equals(m.get("isHide")) || name == null) {
                continue;
            }
            // A "尾" column closes the current group. It adds its own end view, without a divider,
            // and is not tracked in any map.
            if (type.equals("尾")) {
                new Workorderfenzhuwei(activity, linearLayout, name);
                group = null;
                continue;
            }
            // The divider is added before index is taken, so fieldViews gets the field's own row
            // and not the divider.
            new Divder(activity, linearLayout);
            int index = linearLayout.getChildCount();
            switch (type) {
                // A header is registered and opens a group. The continue skips the fieldViews and
                // zuMap steps, so the header itself is never hidden by a collapse.
                case "头":
                    WorkOrderfenzhuTou tou = new WorkOrderfenzhuTou(linearLayout, m.get("templatesFieldGroup"), activity, name);
                    tou.setReturninter(new WorkOrderfenzhuTou.Returninter() {
                        @Override
                        public void ret(String mColumnName, boolean isHidden) {
                            // Walks every grouped field and shows or hides those whose header is
                            // mColumnName. Fields whose row was not captured are passed over.
                            for (String field : zuMap.keySet()) {
                                if (mColumnName.equals(zuMap.get(field)) && fieldViews.get(field) != null) {
                                    fieldViews.get(field).setVisibility(isHidden ? View.GONE : View.VISIBLE);
                                }
                            }
                        }
                    });
                    touMap.put(name, tou);
                    group = name;
                    continue;
                case "文本":
                case "文本(电话类型)":
                case "计算字段":
                    // "计算字段" is shown like a text field but is never editable.
                    addText(name, title, 1, editable && !type.equals("计算字段"), required);
                    Xingxing extra = JsonUtil.parser(m.get("extraData"), Xingxing.class);
                    if (editable && extra != null && extra.clicktypetomodel != null) {// 点击打开外部目标, 选中的值以300带回
                        texts.get(name).setWaiBuMuBiao(m.get("isopenoutsideex"), m.get("outsideexurl"), this, title, Utils.valueOf1(mmm.get("companyId")),
                                mmm, list, Utils.valueOf1(mmm.get("custUserId")), extra.clicktypetomodel, extra.isdoubleclicktoedit, extra.isclicktoedit);
                    }
                    break;
                case "多行文本":
                    addText(name, title, -1, editable, required);
                    break;
                case "数字":
                case "小数":
                    // The two flags tell the widget whether the field is "数字" or "小数". These
                    // widgets share textBack with the plain text fields.
                    Text_custom number = new Text_custom(activity, linearLayout, title, value, 1, type.equals("数字"), type.equals("小数"), name, editable, true, required, color);
                    number.setReturninter(textBack);
                    texts.put(name, number);
                    break;
                case "正则表达式":
                    String zhengze = Utils.valueOf1(m.get("regularExpression"));
                    // The first and last characters are dropped only when the stored text is
                    // longer than two: "/abc/" becomes "abc", while shorter values are kept as
                    // they are.
                    if (zhengze.length() > 2) {
                        zhengze = zhengze.substring(1, zhengze.length() - 1);
                    }
                    expressions.put(name, zhengze);
                    Expression expression = new Expression(activity, linearLayout, title, value, false, name, editable, true, required, true, color);
                    expression.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String text) {
                            edited(tag, text);
                        }
                    });
                    tipsmap.put(name, expression);
                    break;
                case "下拉列表":
                    // The widget shows the option label for the stored key, found with label, and
                    // the key itself goes to setId.
                    Work_xiala work_xiala = new Work_xiala(activity, linearLayout, title, label(m.get("options"), value), name, editable, false, required, color, m.get("options"), this, "");
                    work_xiala.setId(value);
                    xiala.put(name, work_xiala);
                    break;
                case "复选框":
                    Checkbox checkbox = new Checkbox(activity, linearLayout, title, name, value, editable, required, inflater, color);
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String value, String tag) {
                            edited(tag, value);
                        }
                    });
                    break;
                case "日期":
                case "日期时间":
                    // Decided per field and captured by the callback, so each date widget opens
                    // the picker in its own mode.
                    final boolean withTime = type.equals("日期时间");
                    DateSelected dateSelected = new DateSelected(activity, linearLayout, title, value, name, editable, false, required, color);
                    dateSelected.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String columnName) {
                            timetag = columnName;
                            timeformat = withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
                            if (withTime) {
                                timeselector.show1();
                            } else {
                                timeselector.show();
                            }
                        }
                    });
                    dates.put(name, dateSelected);
                    break;
                case "评星":
                    // Only a plain digit string is parsed: "4" gives 4, while "4.5" or "" gives 0.
                    // The widget is built with a maximum of 5.
                    int grade = value.matches("\\d+") ? Integer.parseInt(value) : 0;
                    WuXingCustom wuXingCustom = new WuXingCustom(activity, linearLayout, title, name, "", editable, grade, 5, inflater, required, color);
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String field, int grade) {
                            edited(field, grade + "");
                        }
                    });
                    break;
                case "附件":
                    List<WorkFIle> files = new ArrayList<>();
                    // The stored value is turned into JSON text and read back as WorkFIle items. A
                    // null parse result leaves files empty.
                    List<Object> raw = JsonUtil.parserToList(JsonUtil.objectToString(mmm.get(name)));
                    for (int i = 0; raw != null && i < raw.size(); i++) {
                        files.add(JsonUtil.parser2(raw.get(i), WorkFIle.class));
                    }
                    EnclosureLayout enclosureLayout = new EnclosureLayout(activity, linearLayout, inflater, editable, JsonUtil.objectToString(files), title, name, this, files, true);
                    enclosureLayout.settid(tid);
                    enclosures.put(name, enclosureLayout);
                    break;
                case "资产表":
                    // columnId keys both this field's entry in assetAttribute and the SpareForm
                    // itself.
                    String columnId = m.get("columnId");
                    Map<String, Boolean> attribute = new HashMap<>();
                    attribute.put("edit", editable);
                    attribute.put("enable", editable);
                    assetAttribute.put(columnId, attribute);
                    SpareForm spareForm = new SpareForm(activity, linearLayout, title, required, color, inflater, editable, "", name, tid + "",
                            m.get("table_id"), name, "", this, "", "", null, m.get("tableNameId"), columnId, null, this);
                    spareForm.setisopenoutsideex(Utils.valueOf1(m.get("isopenoutsideex")), Utils.valueOf1(m.get("outsideexurl")),
                            Utils.valueOf1(mmm.get("companyId")), Utils.valueOf1(mmm.get("custUserId")), mmm, list,
                            new HashMap<String, Map<String, String>>(), assetAttribute);
                    spareForms.put(name, spareForm);
                    break;
                case "商品表":// 点开是这张工单在服务器上的表单(GoodsInfo)
                    // Built for this ticket id but not kept in any registry, so no activity result
                    // here updates it.
                    new CommForm(getActivity(), linearLayout, title, value, name, true, 2, inflater, "", "2", true, true, color, editable, tid);
                    break;
                case "地理位置":
                    locations.put(name, new LocationMap(activity, linearLayout, title, required, color, inflater, editable, value, name, this, "", "1"));
                    break;
                case "签名":
                    signs.put(name, new Autograph_layout(activity, linearLayout, color, inflater, this, title, editable, name, required, value));
                    break;
                case "高级复选框":// 选项 {key:文字}, 值是选中的key列表, 显示文字逐行
                    List<String> ids = new ArrayList<>();
                    StringBuilder labels = new StringBuilder();
                    // Each selected key becomes an id, and its label becomes one line of the text.
                    // Example: value [a,b] with options {a:X,b:Y} shows X and Y on two lines.
                    for (Object id : items(name)) {
                        ids.add(id.toString());
                        labels.append(labels.length() > 0 ? "\n" : "").append(label(m.get("options"), id.toString()));
                    }
                    advancedCheckboxes.put(name, new AdvancedCheckbox(activity, linearLayout, title, required, color, inflater, editable, labels.toString(), name, this, m.get("options"), ids, ""));
                    break;
                case "级联":// 值是各级选中项 [{id,gid,opt}], 选项树在 ori_data 的 selects
                    StringBuilder path = new StringBuilder();
                    // Joins each level's opt with "/". Example: three levels A, B and C show
                    // A/B/C.
                    for (Object level : items(name)) {
                        path.append(path.length() > 0 ? "/" : "").append(Utils.valueOf1(((Map<?, ?>) level).get("opt")));
                    }
                    String selects = "";
                    // A missing or unreadable ori_data leaves selects empty instead of stopping
                    // the layout.
                    try {
                        selects = new JSONObject(m.get("ori_data")).getString("selects");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty or non-list value is passed as "", so the widget starts with no
                    // choice.
                    String chosen = items(name).isEmpty() ? "" : JsonUtil.objectToString(mmm.get(name));
                    cascades.put(name, new CascadeNew(activity, linearLayout, chosen, color, inflater, this, editable, required, title, selects, path.toString(), chosen, name, ""));
                    break;
                case "支付":// 值是 {money, state}, state "1" 已支付
                    // A value that does not parse gives a fresh WorkPlay, so the widget always
                    // gets an object to read state and money from.
                    WorkPlay workPlay = JsonUtil.parser(JsonUtil.objectToString(mmm.get(name)), WorkPlay.class);
                    if (workPlay == null) {
                        workPlay = new WorkPlay();
                    }
                    PlayMent playMent = new PlayMent(inflater, activity, color, linearLayout, this, title, name, required, editable,
                            m.get("pay_url"), workPlay.state, workPlay.money, workPlay);
                    playMent.setReturninter(new PlayMent.Returninter() {
                        @Override
                        public void ret(String field, String money, WorkPlay play) {
                            edited(field, play);
                        }
                    }, playMent);
                    payments.put(name, playMent);
                    break;
                default:// 其余类型只显示
                    new Typeless(title, value, inflater, linearLayout);
            }
            // Only types that added a view get an entry. A "头" column never reaches this point.
            if (linearLayout.getChildCount() > index) {
                fieldViews.put(name, linearLayout.getChildAt(index));
            }
            // Records group membership for collapse and for setZhanKai.
            if (group != null) {
                zuMap.put(name, group);
            }
        }
        // Validates once after the build so the regex warnings match the loaded values.
        zhengzegai();
    }

    /**
     * Shared by every Text_custom widget. An edit to subject also updates the static subject.
     */
    private Text_custom.Returninter textBack = new Text_custom.Returninter() {
        @Override
        public void ret(String tag, String text) {
            edited(tag, text);
            if (tag.equals("subject")) {
                subject = text;
            }
        }
    };

    private void addText(String name, String title, int lines, boolean editable, boolean required) {
        // index is read before the widget is built, so getChildAt(index) is the row this widget
        // added. The lines value, 1 or -1, is passed through unchanged.
        int index = linearLayout.getChildCount();
        Text_custom text = new Text_custom(activity, linearLayout, title, Utils.valueOf1(mmm.get(name)), lines, false, false, name, editable, true, required, "#141F2B");
        text.setReturninter(textBack);
        texts.put(name, text);
        fieldViews.put(name, linearLayout.getChildAt(index));
    }

    // 下拉的选项是 {key:文字}, 显示值对应的文字
    // 模板字段: 每个字段的属性都取成文本, 对象(如options)取其JSON
    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> columns(String json) {
        // After the loop every non-null value is a String, which is what makes the double cast
        // sound; the cast itself compiles only because of type erasure. Null values stay null.
        List<Map<String, Object>> cols = JsonUtil.parser(json, ArrayList.class);
        for (Map<String, Object> c : cols) {
            for (Map.Entry<String, Object> e : c.entrySet()) {
                if (e.getValue() != null && !(e.getValue() instanceof String)) {
                    e.setValue(JsonUtil.objectToString(e.getValue()));
                }
            }
        }
        return (List<Map<String, String>>) (List<?>) cols;
    }

    // 字段值是列表时的各项, 否则为空
    private List<Object> items(String name) {
        // Only a value already held as a List is used, and a JSON-text value gives an empty list.
        // The list is read back from JSON, so its items are the parser's objects rather than the
        // originals.
        List<Object> items = mmm.get(name) instanceof List ? JsonUtil.parserToList(JsonUtil.objectToString(mmm.get(name))) : null;
        return items == null ? new ArrayList<Object>() : items;
    }

    private static String label(String options, String value) {
        // Example: options {"a":"X"} with value "a" gives "X". A missing key or options that are
        // not a JSON object give the value itself.
        try {
            JSONObject json = new JSONObject(options);
            return json.has(value) ? json.getString(value) : value;
        } catch (Exception e) {
            return value;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code belongs to a picker started with this fragment as the receiver, and
        // each branch reads the extra names that picker sets.
        if (requestCode == 130 && resultCode == Activity.RESULT_OK) {//下拉
            String unique = data.getStringExtra("Unique");
            // Stores the picked option id, then shows both the id and the name on the widget
            // registered for that field.
            edited(unique, data.getStringExtra("id"));
            xiala.get(unique).setId(data.getStringExtra("id"));
            xiala.get(unique).setText(data.getStringExtra("name"));
        } else if (requestCode == 190 && data != null) {//附件（EnclosureLayout 由本 fragment 以 190 打开）
            // Replaces the field's whole list with the returned one, then redraws the widget's
            // form text and list from it.
            List<WorkFIle> info = (List<WorkFIle>) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            edited(name, info);
            enclosures.get(name).setformlayout(JsonUtil.objectToString(info));
            enclosures.get(name).refRecycle(info);
        } else if (requestCode == 8 && data != null) {//附件选文件
            // Resolves the picked URI to a path. Images and videos go to the dialog, with
            // Utils.imgLocation choosing pushVideo or pushImage; other files go through pushfile.
            String path = Utils.getFilePathForN(MyApplication.getContext(), data.getData());
            if (path == null) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wuxiaowenjian));
            } else if (Utils.imgvido(path)) {
                if (Utils.imgLocation(path)) {
                    workImagLog.pushVideo(path);
                } else {
                    workImagLog.pushImage(path, false);
                }
            } else if (Utils.isfile(path)) {
                workImagLog.pushfile(path);
            }
        } else if (requestCode == 402 && resultCode == Activity.RESULT_OK && data != null) {//附件相册, 逐个上传
            // Collects every picked path and hands them all to the dialog in one call.
            List<String> paths = new ArrayList<>();
            for (MediaFile mediaFile : (List<MediaFile>) data.getSerializableExtra("ImageBeans")) {
                paths.add(mediaFile.getPath());
            }
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.shangchuantupian), null, null, true, paths);
        } else if (requestCode == 403 && data != null) {//附件拍摄: 11照片(加时间地点水印), 12视频
            if (resultCode == 11) {
                workImagLog.pushImage(data.getStringExtra("imagePath"), true);
            } else if (resultCode == 12) {
                workImagLog.pushVideo(data.getStringExtra("videoPath"));
            }
        } else if ((requestCode == 60 || requestCode == 61) && resultCode == Activity.RESULT_OK) {//选位置, tetuen为false是清空
            // The picked LatLng is kept only when tetuen is true; otherwise the field becomes
            // empty. Both cases update the widget and mark the field edited.
            String name = data.getStringExtra("locationname");
            String latLng = data.getBooleanExtra("tetuen", false) ? data.getStringExtra("LatLng") : "";
            locations.get(name).setText(latLng);
            edited(name, latLng);
        } else if (requestCode == 140 && resultCode == Activity.RESULT_OK) {//签名: 存上传后的地址, 显示本地图
            String name = data.getStringExtra("qianmingname");
            edited(name, data.getStringExtra("imageurl"));
            signs.get(name).setUrl(data.getStringExtra("savedFile"));
        } else if (requestCode == 70 && resultCode == Activity.RESULT_OK) {//高级复选框
            String name = data.getStringExtra("advancedname");
            // The selected key list becomes the field value. The display text is the joined string
            // returned by the picker.
            ArrayList<String> value = data.getStringArrayListExtra("value");
            edited(name, value);
            advancedCheckboxes.get(name).setTextname(data.getStringExtra("string"), value);
        } else if (requestCode == 160 && resultCode == Activity.RESULT_OK) {//级联
            String name = data.getStringExtra("name");
            // The level list becomes the value, and its JSON is given back to the widget so that a
            // reopen starts from it.
            List<CsacadeReturn> levels = ((SerializableList) data.getSerializableExtra("info")).getMap();
            edited(name, levels);
            cascades.get(name).setTextView(data.getStringExtra("string"));
            cascades.get(name).setString(JsonUtil.objectToString(levels));
        } else if (requestCode == 150 && resultCode == Activity.RESULT_OK && data.getBooleanExtra("zhifu", false)) {//支付完成
            String name = data.getStringExtra("name");
            WorkPlay paid = new WorkPlay();
            paid.state = "1";
            paid.money = data.getStringExtra("money");
            edited(name, paid);
            payments.get(name).setview(paid.money);
        } else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {//外部目标选中的字段值
            Map<String, Object> values = (Map<String, Object>) data.getSerializableExtra("columnName");
            // Each returned column goes through setTicketInfo, to update its widget, and then
            // through edited, to flag the change. A column with no registered widget only changes
            // mmm.
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                setTicketInfo(entry.getKey(), entry.getValue());
                edited(entry.getKey(), entry.getValue());
            }
        } else if (requestCode == 90) {//资产表改过
            // The result does not name a table, so every asset table is asked to reload.
            for (SpareForm spareForm : spareForms.values()) {
                spareForm.set();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder noticenworkorder) {
        // 11: 要往哪个附件字段加, 10: 上传好的附件
        if (noticenworkorder.getType() == Noticenworkorder.WORKCOMNAME && noticenworkorder.isWrok()) {
            // This event must arrive before the matching upload event, because that one adds to
            // whatever column is remembered here.
            fujianColumn = noticenworkorder.getColumnName();
        } else if (noticenworkorder.getType() == Noticenworkorder.WORKFUJIANIMAGE && noticenworkorder.isWrok() && enclosures.containsKey(fujianColumn)) {
            // Whatever add returns for the uploaded files is stored as the field's new value.
            edited(fujianColumn, enclosures.get(fujianColumn).add(noticenworkorder.getWorkFIleList(), noticenworkorder.isFile()));
        }
        // 44: 更多菜单里的回复记录
        if (noticenworkorder.getType() == Noticenworkorder.TIAOZHUANHUIFU) {
            // Opens the full reply screen with the same visibility and edit flags this page uses,
            // aimed at the given reply id.
            Intent intent = new Intent(activity, ReaplyAct.class);
            intent.putExtra("tid", tid);
            intent.putExtra("hideOthersReply1", option("hideOthersReply"));
            intent.putExtra("guanbi", guanbi);
            intent.putExtra("isread", isRead);
            intent.putExtra("rid", noticenworkorder.getRid());
            startActivity(intent);
        }
        // 9: 大图页删了附件里的一张
        if (noticenworkorder.getType() == Noticenworkorder.IMAGEDELETE && enclosures.containsKey(noticenworkorder.getColumnName())) {
            EnclosureLayout enclosureLayout = enclosures.get(noticenworkorder.getColumnName());
            // The list left after removing the file replaces the field value and the widget's form
            // text.
            List<WorkFIle> files = enclosureLayout.remvoe(noticenworkorder.getWorkFIle());
            edited(noticenworkorder.getColumnName(), files);
            enclosureLayout.setformlayout(JsonUtil.objectToString(files));
        }
    }

    // 扫码填字段
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workordererweimatijaio event) {
        // filtertitle names the target field. Only text widgets can be filled this way.
        setEdittexts(event.filtertitle, event.filter);
    }

    public void setEdittexts(String field, String value) {
        // A field without a text widget is left untouched, in mmm as well.
        Text_custom text = texts.get(field);
        if (text != null) {
            text.setEditText(value);
            edited(field, value);
        }
    }

    /**
     * 工单提交的ticketInfo: 全部字段值, 抄送换成id列表(copyGroup组, copyList人)
     */
    public String postHong() {
        // Identical to getJson.
        return getJson();
    }

    public String getJson() {
        // Works on a copy, so adding the copy lists and removing servicerUserId never change mmm.
        Map<String, Object> info = new LinkedHashMap<>(mmm);
        List<String> copyGroup = new ArrayList<>();
        List<String> copyList = new ArrayList<>();
        if (work_attribute != null) {
            // Beans whose cont is "1" go to copyGroup and all others to copyList. Without
            // work_attribute, both lists are sent empty.
            for (Bean bean : work_attribute.getbeen()) {
                (bean.cont.equals("1") ? copyGroup : copyList).add(bean.id);
            }
        }
        info.put("copyGroup", copyGroup);
        info.put("copyList", copyList);
        if (Workservice.isser) {// 工单属性里改选的服务者 "组/人", 如新建与批量修改
            info.put("servicerUserId", Workservice.serid);
        } else {
            info.remove("servicerUserId");// 读来的是服务者名字, 没改选不送
        }
        return JsonUtil.objectToString(info);
    }

    /**
     * 未填的必填字段名, 按字段顺序
     */
    public List<String> required() {
        List<String> names = new ArrayList<>();
        if (Utils.valueOf1(mmm.get("subject")).trim().equals("")) {// 标题必填
            names.add("subject");
        }
        for (Map<String, String> m : list) {
            String name = m.get("columnName");
            String type = Utils.valueOf1(m.get("columnType"));
            // Skipped: fields that are not required, hidden fields, and fields of type "评星" or
            // "验证码".
            if (!"1".equals(m.get("required")) || "0".equals(m.get("isHide")) || type.equals("评星") || type.equals("验证码")) {
                continue;
            }
            String value = Utils.valueOf1(mmm.get(name));
            if (type.equals("资产表")) {
                // An asset table counts as empty when its widget reports zero rows. An asset field
                // without a widget is not listed.
                if (spareForms.containsKey(name) && spareForms.get(name).getInfoList() == 0) {
                    names.add(name);
                }
            } else if (value.equals("") || value.equals("[]") || (value.equals("0") && (type.equals("复选框") || type.equals("下拉列表")))) {
                names.add(name);
            }
        }
        return names;
    }

    public String spareFormRequired() {
        // Returns the first non-empty message from any asset table, in HashMap iteration order, or
        // "" when all pass.
        for (SpareForm spareForm : spareForms.values()) {
            String required = spareForm.required();
            if (!required.equals("")) {
                return required;
            }
        }
        return "";
    }

    public boolean Verifying() {
        // True when no regex field failed at the last zhengzegai run. With no regex fields it is
        // true.
        return !verifying_regular.containsValue(false);
    }

    // 收起键盘后重新校验正则字段
    public void zhengzegai() {
        for (String name : expressions.keySet()) {
            String value = Utils.valueOf1(mmm.get(name));
            String zhengze = expressions.get(name);
            // An empty value or an empty pattern passes, so a blank field is never flagged here.
            // Each result also toggles the widget's tip through setVis.
            boolean ok = value.equals("") || zhengze.equals("") || Utils.match(zhengze, value);
            verifying_regular.put(name, ok);
            tipsmap.get(name).setVis(ok);
        }
    }

    public void setZhanKai(String field) {
        // Expands the group holding field. A field outside any group has no zuMap entry, so
        // nothing happens.
        WorkOrderfenzhuTou tou = touMap.get(zuMap.get(field));
        if (tou != null) {
            tou.setZhanKai();
        }
    }

    // 窗口高2000以下留150像素, 以上留高度的13.2%
    public void setScrollview(int wimdowheight, String field) {
        View view = fieldViews.get(field);
        if (view != null) {
            setBitian(field);
            // Example: for a height of 2400 the offset is (int)(0.132*2400) = 316, so a row whose
            // top is 1000 scrolls to 684. For a height of 1800 the offset is 150, giving 850.
            scrollview.smoothScrollTo(0, view.getTop() - (wimdowheight < 2000 ? 150 : (int) (0.132 * wimdowheight)));
        }
    }

    public void setZichanVis(int wimdowheight, String tag) {
        // Asset tables scroll the same way as other fields.
        setScrollview(wimdowheight, tag);
    }

    // 标出未填的必填字段, 填写后恢复
    public void setBitian(String field) {
        View view = fieldViews.get(field);
        if (view != null) {
            // The highlight stays until edited sets that row back to transparent.
            view.setBackgroundColor(Color.parseColor("#FFF0F0"));
        }
    }

    public void setTicketInfo(String key, Object value) {
        // Writes a value that comes from outside the widgets and pushes its text into the field's
        // location, text, date or dropdown widget, checked in that order. It does not raise the
        // modified flag. A dropdown receives only the id.
        mmm.put(key, value);
        String text = Utils.valueOf1(value);
        if (locations.containsKey(key)) {
            locations.get(key).setText(text);
        } else if (texts.containsKey(key)) {
            texts.get(key).setText(text);
        } else if (dates.containsKey(key)) {
            dates.get(key).setText(text);
        } else if (xiala.containsKey(key)) {
            xiala.get(key).setId(text);
        }
        if (key.equals("subject")) {
            subject = text;
        }
    }

    public void setTicketInfoandService(String valueName, String key, Object value) {
        // Stores the service value and hands the display name to work_attribute, when that is set.
        mmm.put(key, value);
        if (work_attribute != null) {
            work_attribute.setSerevcename(valueName);
        }
    }

    public void setChaosonren(String key, Object value) {
        // Stores the copy value, then lets work_attribute read the copies from the whole map.
        mmm.put(key, value);
        if (work_attribute != null) {
            work_attribute.setcopy(mmm);
        }
    }

    // "状态,金额" 或只有金额
    public void setZhifu(String key, String value) {
        WorkPlay workPlay = new WorkPlay();
        // Example: "1,20" gives state "1" and money "20", while "20" gives money "20" and leaves
        // state at WorkPlay's default.
        if (value.contains(",")) {
            workPlay.state = value.split(",")[0];
            workPlay.money = value.split(",")[1];
        } else {
            workPlay.money = value;
        }
        mmm.put(key, workPlay);
    }

    private static String currentLocation() {
        // The text is the address, a comma, then LogandLat.
        return MyApplication.ADDRESS + "," + MyApplication.LogandLat;
    }

    public void setLocation(String name) {
        // Without a fix, the placeholder "{{ticket.currentLocation}}" is stored instead, for
        // setLocationItem to replace once a fix exists.
        mmm.put(name, MyApplication.LogandLat.equals("") ? "{{ticket.currentLocation}}" : currentLocation());
    }

    // 赋值结束后, 仍是"当前位置"占位的字段填入当前定位
    public void setLocationItem() {
        // Still no fix: placeholders stay as they are.
        if (MyApplication.LogandLat.equals("")) {
            return;
        }
        for (String key : mmm.keySet()) {
            if ("{{ticket.currentLocation}}".equals(mmm.get(key))) {
                // Goes through setTicketInfo so that a location widget shows the new value too.
                // Putting to an existing key does not disturb the keySet iteration.
                setTicketInfo(key, currentLocation());
            }
        }
    }

    /**
     * 宏要把位置字段设为当前位置前, 先看当前定位是否在该字段的签到范围(range米, 目标targetLocation"经度,纬度")内,
     * 在范围内(或字段没设范围)就赋值并继续处理宏的数据。
     */
    public void distanceAssessment(String name, String json) {
        if (MyApplication.LogandLat.equals("")) {
            // With no fix at all, it posts TicketLocation(6, "") and leaves the field unchanged.
            EventBus.getDefault().post(new TicketLocation(6, ""));
            return;
        }
        for (Map<String, String> m : list) {
            // Only the column called name is checked, and only when it has both range and
            // targetLocation. Otherwise assignment follows directly.
            if (name.equals(m.get("columnName")) && m.get("range") != null && m.get("targetLocation") != null) {
                try {
                    // LogandLat is reduced to digits, dots, minus signs and the two separators,
                    // then split on either separator. Its first part is used as longitude,
                    // matching targetLocation; for example "120.1,30.2" gives 120.1 and 30.2.
                    String[] now = MyApplication.LogandLat.replaceAll("[^0-9.,、-]", "").split("[,、]");
                    String[] target = m.get("targetLocation").split(",");
                    double distance = distance(Double.parseDouble(now[0]), Double.parseDouble(now[1]), Double.parseDouble(target[0]), Double.parseDouble(target[1]));
                    // Farther than range metres posts the range back with 4 and stops. A parse or
                    // index failure posts 5 and stops.
                    if (distance > Double.parseDouble(m.get("range"))) {
                        EventBus.getDefault().post(new TicketLocation(4, m.get("range")));
                        return;
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new TicketLocation(5, ""));
                    return;
                }
            }
        }
        // In range, or with no range set, it stores the location and passes json on with 1.
        setLocation(name);
        EventBus.getDefault().post(new TicketLocation(1, json));
    }

    // 两点经纬度的球面距离(米)
    private static double distance(double lng1, double lat1, double lng2, double lat2) {
        // Haversine formula with an earth radius of 6371000 m. Example: the same longitude and
        // latitudes 30.00 and 30.01 give h = sin²(0.005°), so asin(√h) ≈ 8.727e-5 rad and the
        // distance is about 1112 m.
        double a = Math.toRadians(lat1), b = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // 宏赋值完成, 用赋过值的mmm重建控件
    public void packetProcessing() {
        // Uses mmm as it stands, so values assigned through setTicketInfo and the set* methods
        // appear in the rebuilt widgets.
        createLayout();
    }

    /**
     * 宏换了工单模板: 取新模板的字段重建, 并取新模板的宏和客户模板
     */
    public void getTemp(final String name, final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getPass runs on this worker thread before the URL is built.
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.WORKORDERCUSTOMFILES + "user_name=" + LoginMessage.getInstance().username
                        + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id="
                        + LoginMessage.getInstance().companyid + "&template_id=" + id;
                try {
                    JSONObject json = new JSONObject(RequsetManagerApp.getInstance().get(url));
                    // Code 0 is success. Any other code, or any failure, reaches the handler as
                    // "100", which shows the server-error toast.
                    if (json.getInt("code") == 0) {
                        String templateInfo = json.getJSONObject("data").get("templateInfo").toString();
                        // Posted before message 2 on the same handler, so the new template id and
                        // name are already in mmm when the rebuild runs.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mmm.put("ticketTemplateId", id);
                                mmm.put("ticketTemplateName", name);
                            }
                        });
                        // Message 2 rebuilds the layout from the new columns while keeping mmm's
                        // current values.
                        handler.obtainMessage(2, templateInfo).sendToTarget();
                    } else {
                        handler.obtainMessage(1, "100").sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(1, "100").sendToTarget();
                }
            }
        }).start();
        // Sent at once from the calling thread, without waiting for the fetch.
        postWorkhong(id, "1");
    }

    public void postticketEavData(Map<String, Object> ticketEavData) {
        // Reloads through the post variant of load, which sends the macro values along.
        load(ticketEavData);
    }

    public void refresh() {
        load(null);
    }

    // 提交成功后清掉本地缓存的工单数据和表尾
    public void wipecache() {
        // Deletes the cached ticket entry, keyed by tid as text.
        DatabaseManger.getInstance().deletetid(tid + "");
        biaowei.clear();
    }

    public void StorageBiaowei(String tag, Map<String, Object> map) {
        biaowei.put(tag, map);
    }

    public Map<String, Object> getStorageBiaowei(String tag) {
        return biaowei.get(tag);
    }

    public void setZhishi(String ticketReplyId) {
        // Forwarded only when the reply list exists, so with hideAllReply on nothing happens.
        if (reaplyFragment != null) {
            reaplyFragment.setzhishi(ticketReplyId);
        }
    }

    private boolean option(String key) {
        String value = Utils.valueOf1(optionData.get(key));
        // "1" and "true" both count as on; any other value is off.
        return value.equals("1") || value.equals("true");
    }

    public boolean getsplit_ticket_a() {
        return option("split_ticket_a");
    }

    public boolean getMerge_ticket_a() {
        return option("merge_ticket_a");
    }

    public boolean gethideAllReply1() {
        return option("hideAllReply");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
