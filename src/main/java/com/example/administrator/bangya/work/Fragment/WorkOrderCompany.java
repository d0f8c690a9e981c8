/*
 * Shows and edits the customer (a company and a contact) attached to one ticket, whose id arrives
 * through newInstance, and hands that data back to the host through getinfo, comrequired and
 * conrequired. Loading runs as a chain of worker threads: getcustomerlist leads through handler to
 * getCustomTemp, then to getCompanyTemp, customeritem and getComppromoren. Each step reports by
 * message code to m_handler on the UI thread, which renders the forms with createLayout2 and
 * createLayout3. Field definitions live in companylist and contacterlist, and current values in
 * companymap and contactermap. The widgets built for each field are kept in maps keyed by column
 * name, so the scroll, highlight, edit and onActivityResult paths can find them, while picker
 * results and EventBus events change the selection and Noticenworkorder events announce it.
 */
package com.example.administrator.bangya.work.Fragment;

import static android.content.Context.MODE_PRIVATE;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Company_asstes_adapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.company.Corporateservice2;
import com.example.administrator.bangya.company.NnwWorkcontacts;
import com.example.administrator.bangya.company.TwoCCompany2;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.GeograPost;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.database.DatabaseManger;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.CallBack_SystemCall;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.workorder.CustomerTemp;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.my.Companyid;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.Company_soalist;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;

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
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WorkOrderCompany#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WorkOrderCompany extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout. initview finds every widget through it, so it must be assigned
     * before initview runs.
     */
    private  View view;
    private TextView companynameText,conrealNameText;
    /**
     * Selected contact id. Across this class "", "0" and null all count as no contact. getinfo
     * turns "0" into null, and the contact-pick paths compare against it so that picking the same
     * contact again does nothing.
     */
    private String contactsid="";

    /**
     * Returns the contact id exactly as held, so callers may get "", "0" or null. It is null once
     * getinfo has seen "0".
     */
    public String getCid() {
        return contactsid;
    }

    /**
     * Returns companyid, the selected company id, which starts as "" and changes when a record is
     * loaded, a company is picked or setCompanyid is called.
     */
    public String getUid() {
        return companyid;
    }

    /**
     * Outer scroll container. goScr and setScrollview move it with smoothScrollTo so that a
     * field's widget comes into view.
     */
    private NestedScrollView scrollview;
    private View gocustomtemp,views;
    /**
     * Containers that the company and contact widgets are built into. Each render empties its
     * container first. Contact scrolling adds corporatelayout's measured height to a contact
     * widget's top.
     */
    private LinearLayout corporatelayout,contatcslayout;
    private TextView customtempname,corporatename,contatcsname;
    /**
     * customtemp, contatcs and corporate are the click targets handled in onClick. companynamelay
     * and lianxirenlay are the rows that message 7 shows or hides from iscompany and iscor.
     */
    private View customtemp, contatcs, corporate,companynamelay,lianxirenlay;
    private LayoutInflater m_layoutinflater;
    /**
     * Spinner shown when a new template, company or contact is applied, and hidden again by
     * messages 3, 4, 5 and 6.
     */
    private ProgressBar companyprogress;
    public List<Map<String,String>> list=new ArrayList<>();
    /**
     * companyid starts as "" so the equals checks in message 2 have a string before any response.
     * tempid is sent as check_option by getCompanyTemp and as customTemplateIdForclick by getinfo.
     * companyname and contactsname feed the header labels and the asset adapter.
     */
    private String companyid="",companyname,tempname,tempid,contactsname;
    /**
     * Template choices fetched by getcustomerlist on a worker thread. Message 7 shows gocustomtemp
     * only when the list is non-empty, and onClick passes it to the template picker.
     */
    public List<WorkOrderMObanlist>customerlist=new ArrayList<>();
    /**
     * Company field definitions, one string map per field with keys such as columnType,
     * columnName, columnTitle, required, options, isHide and readOnly. postList swaps the contents
     * in place on the UI thread, so the renderers and comrequired see a whole list. Message 7
     * empties it in pattern "1".
     */
    public List<Map<String,String>> companylist=new ArrayList<>();
    /**
     * Contact field definitions in the same shape as companylist. customeritem fills it, and
     * createLayout3 and conrequired read it.
     */
    public List<Map<String,String>> contacterlist=new ArrayList<>();
    /**
     * Current company values keyed by columnName. Widget callbacks and onActivityResult write into
     * it, and getinfo sends it as "company". Values can be strings, lists or maps depending on the
     * field type. initcompcostom swaps in a whole new map object when a record is loaded.
     */
    public  Map<String,Object>companymap=new LinkedHashMap<>();
    /**
     * Current contact values, handled like companymap but sent as "contacts". They are cleared
     * when the company changes through setCompanyid or a company pick.
     */
    public  Map<String,Object>contactermap=new LinkedHashMap<>();
    /**
     * Widget registries keyed by columnName and filled while rendering: the company maps by
     * createLayout2 and the contact maps by createLayout3. The scroll, highlight, edit and
     * onActivityResult methods find a field's widget here. An entry is overwritten when a field
     * with the same name is rendered again.
     */
    private  Map<String,Work_xiala>companyxialaliebiao=new HashMap<>();
    private  Map<String,Work_xiala>contacxialaliebiao=new HashMap<>();
    private  Map<String,Text_custom>comwenbenmap=new HashMap<>();
    private  Map<String,Text_custom>conwenbenmap=new HashMap<>();
    private  Map<String,Checkbox>comCheckboxMap=new HashMap<>();
    private  Map<String,Checkbox>conCheckboxMap=new HashMap<>();
    private Map<String,DateSelected>companydates=new HashMap<>();
    private Map<String,DateSelected>contacdates=new HashMap<>();
    private Map<String,WuXingCustom>comWuXingCustomMap=new HashMap<>();
    private Map<String,WuXingCustom>conWuXingCustomMap=new HashMap<>();
    /**
     * Holds only contact fields of type "文本(电话类型)". The Phone_Call widgets built for "phone" or
     * "mobile" text fields are not registered here.
     */
    private Map<String,Phone_Call>phone_callHashMap=new HashMap<>();
    private Map<String,Cascade> contaccascadeMap=new HashMap<>();
    private Map<String,Cascade> companycascadeMap=new HashMap<>();
    private Map<String,AdvancedCheckbox> companyCheckboxMap=new HashMap<>();
    private Map<String,AdvancedCheckbox> contacCheckboxMap=new HashMap<>();
    private Map<String,GeograPost>geograPostMap=new HashMap<>();
    private PopupWindow mappop=null;
    private View viewpop;
    private LinearLayout ll_map;
    /**
     * One picker shared by every date field. A date widget sets timetags and laiyuan before
     * calling show, and onTimeSelect reads both to decide which widget and which value map receive
     * the date.
     */
    private TimePickerView pvTime;
    /**
     * Column name of the date field that opened the picker. laiyuan is "company" or "contac" and
     * selects companymap or contactermap. laiyuan stays null until a date widget is tapped, and
     * only that tap shows the picker.
     */
    private String timetags;
    private String laiyuan;
    /**
     * iscompany and iscor start true and turn false once the loaded record carries a company or
     * contact id other than "" and "0". While true, onClick lets the user pick that party and
     * message 7 shows its row. The renderers also replace the companyName or conrealName field
     * with a header label instead of building a widget.
     */
    private boolean iscompany=true;
    private boolean iscor=true;
    /**
     * Never assigned in this class, so each `!isweixuze` check passes and a company change clears
     * the contact.
     */
    private boolean isweixuze=false;
    /**
     * Read from "userInfo" preferences and passed to the call helper and the phone widgets. With
     * secretStatus "1" and this false, tapping a "phone" or "mobile" text field only shows a
     * permission toast.
     */
    private boolean hasAuthority;
    /**
     * Set by setread. When false, every rendered field is read-only and onClick opens no picker.
     * When true, a field is editable if customer_edit holds and its readOnly is "0". The renderers
     * read it at render time, so a change shows only after a new render.
     */
    private boolean isRead;
    /**
     * The list object the asset adapter was built with. It is changed only in runnables posted to
     * m_handler, and message 9 passes it back to the adapter.
     */
    private List<Company_soalist> soalist=new ArrayList<>();
    private DatabaseManger databaseManger;
    private RecyclerView recyclerView;
    private Company_asstes_adapter company_asstes_adapter;
    /**
     * Sent as template_id by getCompanyTemp. It stays "" until setticketTemplateId is called, so
     * the host must set it before a template request starts for it to count.
     */
    private String ticketTemplateId="";
    /**
     * Override maps from setcompanylay and setCustomlay. Each key is looked up with containsValue
     * in the field definitions. The mapped value becomes that definition's isHide (company and
     * contacter) or readOnly (companyon and contacteron). Messages 3 and 4 reapply them before
     * each render, and compClear empties them.
     */
    Map<String,String> company=new HashMap<>();
    Map<String,String> companyon=new HashMap<>();
    Map<String,String> contacter=new HashMap<>();
    Map<String,String> contacteron=new HashMap<>();
    /**
     * LocationMap widgets for company fields of type "多行文本(19)", updated by request 61 in
     * onActivityResult.
     */
    private Map<String,LocationMap> companylocationMapMap=new HashMap<>();
    /**
     * customer_edit comes from the role check on the loaded record and gates editability in both
     * renderers. customer_edit_moban is only ever set to false, either by the template's
     * optionData or by customer_edit being false. Once it is false, picking a company no longer
     * recomputes customer_edit.
     */
    private boolean customer_edit = true, customer_edit_moban = true;

    /**
     * Ticket id from the arguments. It is used in the request URLs, as the cache key prefix in tid
     * + "xinxi", and for phone calls.
     */
    private int tid;

    /**
     * Stores the ticket id under "id" for onViewCreated to read back. Creating the fragment
     * another way leaves getArguments() null and makes onViewCreated throw.
     */
    public static WorkOrderCompany newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id",id);
        WorkOrderCompany fragment = new WorkOrderCompany();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // tid is read here, after onCreateView has already started getcustomerlist. tid is first
        // used only once that thread's result has come back through handler as message 5.
        tid = getArguments().getInt("id");
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_work_order_company, container, false);
        EventBus.getDefault().register(this);
        // The request URLs and the pattern checks throughout read LoginMessage, so these values
        // must be copied before any request starts. A missing preference becomes "".
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo",MODE_PRIVATE);
        LoginMessage.getInstance().companyid = sharedPreferences.getString("agentId","");
        LoginMessage.getInstance().uid = sharedPreferences.getString("serviceId","");
        LoginMessage.getInstance().username = sharedPreferences.getString("userName","");
        LoginMessage.getInstance().pattern=sharedPreferences.getString("pattern","");
        LoginMessage.getInstance().secretStatus = sharedPreferences.getString("secretStatus","");
        fragment=this;
        DatabaseManger.initializeInstance(getActivity(),LoginMessage.getInstance().username);
        databaseManger=DatabaseManger.getInstance();
        m_layoutinflater = getActivity().getLayoutInflater();
        hasAuthority = getActivity().getSharedPreferences("userInfo",MODE_PRIVATE).getBoolean("hasAuthority",false);
        activity=getActivity();
        initview();
        initMap();
        getcustomerlist();
        return view;
    }

    /**
     * Finds the views, wires clicks and pull-to-refresh, builds the shared date picker and the
     * call helper, and sets up the asset list. Nested scrolling is turned off on the RecyclerView
     * so that the outer NestedScrollView does all the scrolling.
     */
    private void initview() {
        companynameText=view.findViewById(R.id.companyname);
        conrealNameText=view.findViewById(R.id.conrealName);
        scrollview=view.findViewById(R.id.scrollview);
        gocustomtemp=view.findViewById(R.id.gocustomtemp);
        corporatelayout=view.findViewById(R.id.corporatelayout);
        contatcslayout=view.findViewById(R.id.contatcslayout);
        customtempname=view.findViewById(R.id.customtempname);
        corporatename=view.findViewById(R.id.corporatename);
        contatcsname=view.findViewById(R.id.contatcsname);
        customtemp=view.findViewById(R.id.customtemp);
        customtemp.setOnClickListener(this);
        corporate=view.findViewById(R.id.corporate);
        corporate.setOnClickListener(this);
        contatcs=view.findViewById(R.id.contatcs);
        contatcs.setOnClickListener(this);
        companynamelay=view.findViewById(R.id.companynamelay);
        lianxirenlay=view.findViewById(R.id.lianxirenlay);
        companyprogress=view.findViewById(R.id.companyprogress);
        swipeRefreshLayout=view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both value maps are emptied before the reload so that values from the old record
                // cannot survive into the new render. getcustomerlist then runs the whole load
                // chain again.
                companymap.clear();
                contactermap.clear();
                getcustomerlist();

            }
        });
        initTimePicker();
        views=m_layoutinflater.inflate(R.layout.calljiemian,null);
        // callBack_systemCall must exist before any phone widget callback fires, because the phone
        // handlers in createLayout3 call it directly.
        callBack_systemCall=new CallBack_SystemCall(views,hasAuthority,getActivity(),view);
        recyclerView=view.findViewById(R.id.customer_asset_statement);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter keeps soalist. getComStatementofassets refills that same list object rather
        // than assigning a new one, so this adapter keeps seeing it.
        company_asstes_adapter=new Company_asstes_adapter(getActivity(),soalist,false,false);
        recyclerView.setAdapter(company_asstes_adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    private void initMap() {
        mappop=new PopupWindow(MyApplication.getContext());
        viewpop=m_layoutinflater.inflate(R.layout.map_popupwindows,null);
        ll_map=viewpop.findViewById(R.id.ll_map);
    }

    public interface CallBack{
        public void getResult(String result);
    }
    /**
     * Reports how far the customer selection has got: 3 when nothing is chosen, 1 when a company
     * but no contact is chosen, and 2 when a contact is chosen. Pattern "1" looks only at the
     * contact. Result 1 also scrolls through goScr with a top of 100 plus corporatelayout's
     * height. Example: pattern "0", companyid "12" and contactsid "0" scroll and return 1, while
     * companyid "0" returns 3 whatever the contact.
     */
    public int getCompCon(int height){
        //判断在哪种情况下
        if (LoginMessage.getInstance().pattern.equals("1")){
            if (contactsid==null||contactsid.equals("")||contactsid.equals("0")){
                return 3;
            }else{
                return 2;
            }
        }else {
            if (companyid==null||companyid.equals("")||companyid.equals("0")){
                return 3;
            }else {
                if (contactsid==null||contactsid.equals("")||contactsid.equals("0")){
                    goScr(100,height,corporatelayout.getHeight());
                    return 1;
                }else {
                    return 2;
                }
            }
        }
    }

    /**
     * Returns the columnName of each required company field whose value counts as missing, walking
     * companylist in order and reading values from companymap. A field is checked only when
     * required is "1" and its isHide is absent or not "0", because isHide "0" marks a hidden
     * field. Both inner branches carry the same per-type checks, so any rule change must be made
     * in both.
     */
    public List<String> comrequired() {
        List<String> strings=new ArrayList<>();
        for (int index = 0; index < companylist.size(); index++) {
            final Map<String, String> item = companylist.get(index);
            if (item.containsKey("required")&&item.get("required").equals("1")){
                if (item.containsKey("isHide")){
                    if (!item.get("isHide").equals("0")){
                        //判断当前的数据类型来加载布局
                        String columnType = item.get("columnType");
                        // A payment value is serialized to JSON text and counts as missing when
                        // that text is null, "null", "\"\"" or empty. Otherwise it is parsed as
                        // WorkPlay, and its money must parse to a number above zero. Example:
                        // money "0" gives v = 0.0 and the field is reported, while money "12.5"
                        // passes.
                        if (columnType.equals("支付")){
                            WorkPlay workPlay=new WorkPlay();
                            Object o1 = companymap.get(item.get("columnName"));
                            String string=JsonUtil.objectToString(o1);
                            if (string==null||string.equals("null")||string.equals("\"\"")||string.equals("")){
                                strings.add(item.get("columnName"));
                            }else {
                                workPlay = JsonUtil.parser(string, WorkPlay.class);
                                double v=0.0;
                                try {
                                    v = Double.parseDouble(workPlay.money);
                                }catch (Exception e){
                                    strings.add(item.get("columnName"));
                                }
                                if (v<=0.0){
                                    strings.add(item.get("columnName"));
                                }
                            }
                        }else if (columnType.equals("复选框")){
                            // A checkbox counts as missing when unset, "", "0" or an empty list "[]".
                            String  o1 = valueOf(companymap.get(item.get("columnName")));
                            if (o1==null||o1.equals("")||o1.equals("0")){
                                strings.add(item.get("columnName"));
                            }else {
                                if (o1.equals("[]")){
                                    strings.add(item.get("columnName"));
                                }
                            }
                        }else  if (columnType.equals("下拉列表")){
                            Object o1 = companymap.get(item.get("columnName"));
                            String string=valueOf(o1);
                            if (string==null||string.equals("")){
                                strings.add(item.get("columnName"));
                            }else {
                                if (string.equals("[]")||string.equals("0")){
                                    strings.add(item.get("columnName"));
                                }
                            }
                        }else if (columnType.equals("验证码")){
                            Object o1 = companymap.get(item.get("columnName"));
                            String string=valueOf(o1);
                            if (string==null||string.equals("")){
                                strings.add(item.get("columnName"));
                            }else {
                                if (string.contains("{")){
                                    strings.add(item.get("columnName"));
                                }
                            }
                        }else if (columnType.equals("级联")){
                            Object o1 = companymap.get(item.get("columnName"));
                            String top=JsonUtil.objectToString(o1);
                            try {
                                JSONArray jsonArray=new JSONArray(top);
                                if (jsonArray.length()==0){
                                    strings.add(item.get("columnName"));
                                }
                            } catch (Exception  e) {
                                e.printStackTrace();
                                strings.add(item.get("columnName"));
                            }
                        }else {
                            Object o1 = companymap.get(item.get("columnName"));
                            String string=valueOf(o1);
                            if (string==null||string.equals("")){
                                strings.add(item.get("columnName"));
                            }else {
                                if (string.equals("[]")){
                                    strings.add(item.get("columnName"));
                                }
                            }
                        }
                    }
                }else {
                    //判断当前的数据类型来加载布局
                    String columnType = item.get("columnType");
                    if (columnType.equals("支付")){
                        WorkPlay workPlay=new WorkPlay();
                        Object o1 = companymap.get(item.get("columnName"));
                        String string=JsonUtil.objectToString(o1);
                        if (string==null||string.equals("null")||string.equals("\"\"")||string.equals("")){
                            strings.add(item.get("columnName"));
                        }else {
                            workPlay = JsonUtil.parser(string, WorkPlay.class);
                            double v=0.0;
                            try {
                                v = Double.parseDouble(workPlay.money);
                            }catch (Exception e){
                                strings.add(item.get("columnName"));
                            }
                            if (v<=0.0){
                                strings.add(item.get("columnName"));
                            }
                        }
                    }else if (columnType.equals("复选框")){
                        String  o1 = valueOf(companymap.get(item.get("columnName")));
                        if (o1==null||o1.equals("")||o1.equals("0")){
                            strings.add(item.get("columnName"));
                        }else {
                            if (o1.equals("[]")){
                                strings.add(item.get("columnName"));
                            }
                        }
                    }else  if (columnType.equals("下拉列表")){
                        Object o1 = companymap.get(item.get("columnName"));
                        String string=valueOf(o1);
                        if (string==null||string.equals("")){
                            strings.add(item.get("columnName"));
                        }else {
                            if (string.equals("[]")||string.equals("0")){
                                strings.add(item.get("columnName"));
                            }
                        }
                    }else if (columnType.equals("验证码")){
                        Object o1 = companymap.get(item.get("columnName"));
                        String string=valueOf(o1);
                        if (string==null||string.equals("")){
                            strings.add(item.get("columnName"));
                        }else {
                            if (string.contains("{")){
                                strings.add(item.get("columnName"));
                            }
                        }
                    }else if (columnType.equals("级联")){
                        Object o1 = companymap.get(item.get("columnName"));
                        String top=JsonUtil.objectToString(o1);
                        try {
                            JSONArray jsonArray=new JSONArray(top);
                            if (jsonArray.length()==0){
                                strings.add(item.get("columnName"));
                            }
                        } catch (Exception  e) {
                            e.printStackTrace();
                            strings.add(item.get("columnName"));
                        }
                    }else {
                        Object o1 = companymap.get(item.get("columnName"));
                        String string=valueOf(o1);
                        if (string==null||string.equals("")){
                            strings.add(item.get("columnName"));
                        }else {
                            if (string.equals("[]")){
                                strings.add(item.get("columnName"));
                            }
                        }
                    }
                }
            }
        }
        return  strings;
    }

    /**
     * Mirror of comrequired for contacterlist and contactermap, with the same hidden-field rule.
     * Only the checkbox rule differs, as noted inside. Both inner branches again hold the same
     * checks and must change together.
     */
    public List<String>  conrequired() {
        List<String> strings=new ArrayList<>();
        for (int index = 0; index < contacterlist.size(); index++) {
            final Map<String, String> item = contacterlist.get(index);
            if (item.containsKey("required")&&item.get("required").equals("1")){
                if (item.containsKey("isHide")){
                    if (!item.get("isHide").equals("0")){
                        //判断当前的数据类型来加载布局
                        String columnType = item.get("columnType");
                        if (columnType.equals("支付")){
                            WorkPlay workPlay=new WorkPlay();
                            Object o1 = contactermap.get(item.get("columnName"));
                            String string=JsonUtil.objectToString(o1);
                            if (string==null||string.equals("null")||string.equals("\"\"")||string.equals("")){
                                strings.add(item.get("columnName"));
                            }else {
                                workPlay = JsonUtil.parser(string, WorkPlay.class);
                                double v=0.0;
                                try {
                                    v = Double.parseDouble(workPlay.money);
                                }catch (Exception e){
                                    strings.add(item.get("columnName"));
                                }
                                if (v<=0.0){
                                    strings.add(item.get("columnName"));
                                }
                            }
                        }else if (columnType.equals("复选框")){
                            // Unlike the company check, a contact checkbox stored as "[]" is not
                            // reported; only unset, "" or "0" is.
                            String  o1 = valueOf(contactermap.get(item.get("columnName")));
                            if (o1==null||o1.equals("")||o1.equals("0")){
                                strings.add(item.get("columnName"));
                            }
                        }else  if (columnType.equals("下拉列表")){
                            Object o1 = contactermap.get(item.get("columnName"));
                            String string=valueOf(o1);
                            if (string==null||string.equals("")){
                                strings.add(item.get("columnName"));
                            }else {
                                if (string.equals("[]")||string.equals("0")){
                                    strings.add(item.get("columnName"));
                                }
                            }
                        }else if (columnType.equals("验证码")){
                            Object o1 = contactermap.get(item.get("columnName"));
                            String string=valueOf(o1);
                            if (string==null||string.equals("")){
                                strings.add(item.get("columnName"));
                            }else {
                                if (string.contains("{")){
                                    strings.add(item.get("columnName"));
                                }
                            }
                        }else if (columnType.equals("级联")){
                            Object o1 = contactermap.get(item.get("columnName"));
                            String top=JsonUtil.objectToString(o1);
                            try {
                                JSONArray jsonArray=new JSONArray(top);
                                if (jsonArray.length()==0){
                                    strings.add(item.get("columnName"));
                                }
                            } catch (Exception  e) {
                                e.printStackTrace();
                                strings.add(item.get("columnName"));
                            }
                        }else {
                            Object o1 = contactermap.get(item.get("columnName"));
                            String string=valueOf(o1);
                            if (string==null||string.equals("")){
                                strings.add(item.get("columnName"));
                            }else {
                                if (string.equals("[]")){
                                    strings.add(item.get("columnName"));
                                }
                            }
                        }
                    }
                }else {
                    //判断当前的数据类型来加载布局
                    String columnType = item.get("columnType");
                    if (columnType.equals("支付")){
                        WorkPlay workPlay=new WorkPlay();
                        Object o1 = contactermap.get(item.get("columnName"));
                        String string=JsonUtil.objectToString(o1);
                        if (string==null||string.equals("null")||string.equals("\"\"")||string.equals("")){
                            strings.add(item.get("columnName"));
                        }else {
                            workPlay = JsonUtil.parser(string, WorkPlay.class);
                            double v=0.0;
                            try {
                                v = Double.parseDouble(workPlay.money);
                            }catch (Exception e){
                                strings.add(item.get("columnName"));
                            }
                            if (v<=0.0){
                                strings.add(item.get("columnName"));
                            }
                        }
                    }else if (columnType.equals("复选框")){
                        String  o1 = valueOf(contactermap.get(item.get("columnName")));
                        if (o1==null||o1.equals("")||o1.equals("0")){
                            strings.add(item.get("columnName"));
                        }
                    }else  if (columnType.equals("下拉列表")){
                        Object o1 = contactermap.get(item.get("columnName"));
                        String string=valueOf(o1);
                        if (string==null||string.equals("")){
                            strings.add(item.get("columnName"));
                        }else {
                            if (string.equals("[]")||string.equals("0")){
                                strings.add(item.get("columnName"));
                            }
                        }
                    }else if (columnType.equals("验证码")){
                        Object o1 = contactermap.get(item.get("columnName"));
                        String string=valueOf(o1);
                        if (string==null||string.equals("")){
                            strings.add(item.get("columnName"));
                        }else {
                            if (string.contains("{")){
                                strings.add(item.get("columnName"));
                            }
                        }
                    }else if (columnType.equals("级联")){
                        Object o1 = contactermap.get(item.get("columnName"));
                        String top=JsonUtil.objectToString(o1);
                        try {
                            JSONArray jsonArray=new JSONArray(top);
                            if (jsonArray.length()==0){
                                strings.add(item.get("columnName"));
                            }
                        } catch (Exception  e) {
                            e.printStackTrace();
                            strings.add(item.get("columnName"));
                        }
                    }else {
                        Object o1 = contactermap.get(item.get("columnName"));
                        String string=valueOf(o1);
                        if (string==null||string.equals("")){
                            strings.add(item.get("columnName"));
                        }else {
                            if (string.equals("[]")){
                                strings.add(item.get("columnName"));
                            }
                        }
                    }
                }
            }
        }
        return  strings;
    }


  /**
   * Null-safe toString used by the required checks, so an unset field gives null rather than the
   * text "null". An empty ArrayList gives "[]", which is why the checks compare against that text.
   */
  public static String valueOf(Object o) {
        return o == null ? null : o.toString();
    }

    /**
     * Scrolls the page so the company widget for column id comes into view. The registries are
     * searched in a fixed order and the first hit wins; nothing happens if no company widget has
     * that name. The target is the widget's top minus 150 when height is under 2000, otherwise
     * minus (int)(height*0.132). Example: height 2400 and top 900 give 900 - 316 = 584. Unlike
     * contact scrolling, corporatelayout's height is not added.
     */
    public void setScrollview(int height,String id){

            Work_xiala work_xiala = companyxialaliebiao.get(id);
            if (work_xiala!=null){
                int top = work_xiala.getTop();
                System.out.println("高度=="+top);
                double v=height*0.132;
                int i=(int)v;
                if (height<2000){
                    scrollview.smoothScrollTo(0,top-150);
                }else {
                    scrollview.smoothScrollTo(0,top-i);
                }
                return;
            }

            Text_custom text_custom = comwenbenmap.get(id);
            if (text_custom!=null){
                int top = text_custom.getTop();
                double v=height*0.132;
                int i=(int)v;
                if (height<2000){
                    scrollview.smoothScrollTo(0,top-150);
                }else {
                    scrollview.smoothScrollTo(0,top-i);
                }
                return;
            }

            Checkbox checkbox = comCheckboxMap.get(id);
            if (checkbox!=null){
                int top = checkbox.getTop();
                double v=height*0.132;
                int i=(int)v;
                if (height<2000){
                    scrollview.smoothScrollTo(0,top-150);
                }else {
                    scrollview.smoothScrollTo(0,top-i);
                }
                return;
            }
            DateSelected dateSelected = companydates.get(id);
            if (dateSelected!=null){
                int top = dateSelected.getTop();
                double v=height*0.132;
                int i=(int)v;
                if (height<2000){
                    scrollview.smoothScrollTo(0,top-150);
                }else {
                    scrollview.smoothScrollTo(0,top-i);
                }
                return;
            }
        WuXingCustom wuXingCustom = comWuXingCustomMap.get(id);
        if (wuXingCustom!=null){
            int top = wuXingCustom.getTop();
            double v=height*0.132;
            int i=(int)v;
            if (height<2000){
                scrollview.smoothScrollTo(0,top-150);
            }else {
                scrollview.smoothScrollTo(0,top-i);
            }
            return;
        }
        AdvancedCheckbox advancedCheckbox = companyCheckboxMap.get(id);
        if (advancedCheckbox!=null){
            int top = advancedCheckbox.getTop();
            double v=height*0.132;
            int i=(int)v;
            if (height<2000){
                scrollview.smoothScrollTo(0,top-150);
            }else {
                scrollview.smoothScrollTo(0,top-i);
            }
            return;
        }
        Cascade  cascade = companycascadeMap.get(id);
        if (cascade!=null){
            int top = cascade.getTop();
            double v=height*0.132;
            int i=(int)v;
            if (height<2000){
                scrollview.smoothScrollTo(0,top-150);
            }else {
                scrollview.smoothScrollTo(0,top-i);
            }
            return;
        }

    }
    /**
     * Calls setVis on the company widget registered under id. The search order matches
     * setScrollview and stops at the first hit. Unknown ids are ignored.
     */
    public void setComBitian(String id){
        Work_xiala work_xiala = companyxialaliebiao.get(id);
        if (work_xiala!=null){
            work_xiala.setVis();
            return;
        }
        Text_custom text_custom = comwenbenmap.get(id);
        if (text_custom!=null){
            text_custom.setVis();
            return;
        }
        Checkbox checkbox = comCheckboxMap.get(id);
        if (checkbox!=null){
            checkbox.setVis();
            return;
        }
        DateSelected dateSelected = companydates.get(id);
        if (dateSelected!=null){
            dateSelected.setVis();
            return;
        }
        WuXingCustom wuXingCustom = comWuXingCustomMap.get(id);
        if (wuXingCustom!=null){
            wuXingCustom.setVis();
            return;
        }
        AdvancedCheckbox advancedCheckbox = companyCheckboxMap.get(id);
        if (advancedCheckbox!=null){
            advancedCheckbox.setVis();
            return;
        }
        Cascade  cascade = companycascadeMap.get(id);
        if (cascade!=null){
            cascade.setVis();
            return;
        }
    }

    /**
     * Scrolls to the contact widget for id through goScr, which adds corporatelayout's current
     * height to the widget's top. The lookup includes the phone-type registry, which company
     * scrolling has no counterpart for. Example: top 200, a company section 600 tall and height
     * 1800 give 800 - 150 = 650.
     */
    public void setconScrollview(int height,String id) {
        Work_xiala work_xiala = contacxialaliebiao.get(id);
        int height1 = corporatelayout.getHeight();
        if (work_xiala!=null){
            int top = work_xiala.getTop();
            goScr(top,height,height1);
            return;
        }

        Text_custom text_custom = conwenbenmap.get(id);
        if (text_custom!=null){
            int top = text_custom.getTop();
            goScr(top,height,height1);
            return;
        }

        Checkbox checkbox = conCheckboxMap.get(id);
        if (checkbox!=null){
            int top = checkbox.getTop();
            goScr(top,height,height1);
            return;
        }
        DateSelected dateSelected = contacdates.get(id);
        if (dateSelected!=null){
            int top = dateSelected.getTop();
            goScr(top,height,height1);
            return;
        }
        WuXingCustom wuXingCustom = conWuXingCustomMap.get(id);
        if (wuXingCustom!=null){
            int top = wuXingCustom.getTop();
            goScr(top,height,height1);
            return;
        }
        Phone_Call phone_call = phone_callHashMap.get(id);
        if (phone_call!=null){
            int top = phone_call.getTop();
            goScr(top,height,height1);
            return;
        }
        AdvancedCheckbox advancedCheckbox = contacCheckboxMap.get(id);
        if (advancedCheckbox!=null){
            int top = advancedCheckbox.getTop();
            goScr(top,height,height1);
            return;
        }
        Cascade  cascade = contaccascadeMap.get(id);
        if (cascade!=null){
            int top = cascade.getTop();
            goScr(top,height,height1);
            return;
        }
    }

    /**
     * Calls setVis on the first contact widget registered under id, in the same order as
     * setconScrollview and including phone-type fields. Unknown ids are ignored.
     */
    public void setconBitian(String id){
        Work_xiala work_xiala = contacxialaliebiao.get(id);
        int height1 = corporatelayout.getHeight();
        if (work_xiala!=null){
            work_xiala.setVis();
            return;
        }
        Text_custom text_custom = conwenbenmap.get(id);
        if (text_custom!=null){
            text_custom.setVis();
            return;
        }
        Checkbox checkbox = conCheckboxMap.get(id);
        if (checkbox!=null){
            checkbox.setVis();
            return;
        }
        DateSelected dateSelected = contacdates.get(id);
        if (dateSelected!=null){
            dateSelected.setVis();
            return;
        }
        WuXingCustom wuXingCustom = conWuXingCustomMap.get(id);
        if (wuXingCustom!=null){
            wuXingCustom.setVis();
            return;
        }
        Phone_Call phone_call = phone_callHashMap.get(id);
        if (phone_call!=null){
            phone_call.setVis();
            return;
        }
        AdvancedCheckbox advancedCheckbox = contacCheckboxMap.get(id);
        if (advancedCheckbox!=null){
            advancedCheckbox.setVis();
            return;
        }
        Cascade  cascade = contaccascadeMap.get(id);
        if (cascade!=null){
            cascade.setVis();
            return;
        }
    }



    /**
     * Shared scroll arithmetic. The target is top + height1, minus 150 when height is under 2000
     * and minus (int)(height*0.132) otherwise. Example: top 200, height1 600 and height 2400 give
     * 800 - 316 = 484. height is supplied by the caller, and this method never measures it.
     */
    public void goScr(int top,int height,int height1){
        int i1 = top + height1;
        double v = height * 0.132;
        int i = (int) v;
        if (height < 2000) {
            scrollview.smoothScrollTo(0, i1 - 150);
        } else {
            scrollview.smoothScrollTo(0, i1 - i);
        }
    }

    /**
     * Builds the JSON the host saves. customTemplateIdForclick is always present, and "company"
     * and "contacts" are present when their ids are set. companyId and contactId are written into
     * the value maps first, so the sent maps carry the ids. Pattern "1" sends contacts only.
     */
    public String getinfo(){
         Map<String,Object> map=new HashMap<>();
         companymap.put("companyId",companyid);
         // Example: contactsid "0" becomes null in the field itself, so contactId is stored as
         // null, the "contacts" key is left out, and later getCid calls return null.
         if (contactsid!=null&&contactsid.equals("0")){
             contactsid=null;
         }
         contactermap.put("contactId",contactsid);
         if (tempid==null){
             tempid="";
         }
         map.put("customTemplateIdForclick",tempid);
         if (LoginMessage.getInstance().pattern.equals("1")){
             if (contactsid!=null&&!contactsid.equals("")){
                 map.put("contacts",contactermap);
             }
         }else {
             if (companyid!=null&&!companyid.equals("")){
                 map.put("company",companymap);
             }
             if (contactsid!=null&&!contactsid.equals("")){
                 map.put("contacts",contactermap);
             }
         }
         return  JsonUtil.objectToString(map);
    }

    /**
     * Reloads the customer summary and the field definitions without fetching the template choice
     * list again.
     */
    public void refresh() {
        getCustomTemp();
    }

    /**
     * First step of each load, started from onCreateView and from pull-to-refresh. The worker
     * thread fetches the template choices. A null result sends handler message 4 (spinner off,
     * network toast). Otherwise the list is stored, and handler message 5 stops the spinner and
     * starts getCustomTemp.
     */
    private void getcustomerlist(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork=new GetNetWork();
                List<WorkOrderMObanlist> workCustomerTemplate = getNetWork.getWorkCustomerTemplate();
                if (workCustomerTemplate==null){
                    handler.sendEmptyMessage(4);
                }else {
                    customerlist=workCustomerTemplate;
                    handler.sendEmptyMessage(5);
                }
            }
        }).start();
    }

    /**
     * Loads the asset rows for the current customer on a worker thread. An empty response sends
     * message 8, which shows a toast. A code other than 0, or a JSON error, ends without telling
     * the user.
     */
    private void getComStatementofassets() {
        System.out.println("获取公司下资产表");
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork=new GetNetWork();
                String comstoass = getNetWork.getComstoass();
                if (comstoass.equals("")){
                    m_handler.sendEmptyMessage(8);
                }else {
                    try {
                        JSONObject jsonObject=new JSONObject(comstoass);
                        int code=Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code==0){
                            // soalist is the list the adapter was built with, so it is cleared and
                            // refilled in place on the main thread rather than replaced.
                            final List<Company_soalist> newsoalist=new ArrayList<>();
                            JSONArray jsonArray=new JSONArray(jsonObject.get("data").toString());
                            for (int i=0;i<jsonArray.length();i++){
                                Company_soalist company_soalist = JsonUtil.parser(jsonArray.get(i).toString(), Company_soalist.class);
                                newsoalist.add(company_soalist);
                            }
                            m_handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    soalist.clear();
                                    soalist.addAll(newsoalist);
                                }
                            });
                            // The refill runnable was posted before this message on the same
                            // handler, so by the time message 9 refreshes the adapter, soalist
                            // already holds the new rows.
                            m_handler.sendEmptyMessage(9);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Loads the ticket's customer summary: template id and name, contact, and in pattern "0" the
     * company. A null, empty or "100" response falls back to the copy cached under tid + "xinxi";
     * with no cached copy, message 5 shows the template failure toast. Either path sets the ids,
     * flags and customer_edit, sends messages 2 then 7, and starts getCompanyTemp("0"). A fresh
     * response is also written to the cache.
     */
    public  void getCustomTemp(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url=APIddress.GONGDAN+APIddress.GETWORKCOMPANYCETCUST+"vendor_id="+LoginMessage.getInstance().companyid+"&"+"support_id="+LoginMessage.getInstance().uid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username+"&ticket_id="+tid;
                // The pass phrase is replaced with asterisks before the URL is printed.
                System.out.println("获取客户信息=="+url.replace("pass_phrase="+APIddress.PASSPHRASEMA,"pass_phrase=***"));
                String s = RequsetManagerApp.getInstance().get(url);
                if (s==null||s.equals("")||s.equals("100")){
                    // The cached value is the raw "data" object saved by the online branch, so the
                    // same keys are read from it here.
                    String workcostom = databaseManger.selectworkcostom(tid + "xinxi");
                    if (workcostom==null||workcostom.equals("")){
                        m_handler.sendEmptyMessage(5);
                    }else {
                        try {
                            JSONObject jsonObject=new JSONObject(workcostom);
                            tempid=jsonObject.getString("customTemplateIdForclick");
                            tempname=jsonObject.getString("customTemplateName");
                            if (jsonObject.has("contactId")){
                                contactsid=jsonObject.getString("contactId");
                            }
                            if (jsonObject.has("conrealName")){
                                contactsname=jsonObject.getString("conrealName");
                            }
                            if (LoginMessage.getInstance().pattern.equals("0")){
                                if (jsonObject.has("companyId")){
                                    companyid=jsonObject.getString("companyId");
                                }
                                if (jsonObject.has("companyName")){
                                    companyname=jsonObject.getString("companyName");
                                }
                            }
                            // A record id other than "" and "0" locks that party: its flag goes
                            // false, message 7 hides its row, and onClick refuses to change it.
                            if (contactsid!=null&&!contactsid.equals("")&&!contactsid.equals("0")){
                                iscor=false;
                            }
                            if (companyid!=null&&!companyid.equals("")&&!companyid.equals("0")){
                                iscompany=false;
                            }

                            // customer_edit becomes false only when no grant applies. That means
                            // role and editWholeInfo are not "1", and in each of the four pairs
                            // either the user's permission or the record's flag is not "1". A
                            // missing is_tag or is_subgroup counts as "1". Example: role "0",
                            // editWholeInfo "0", editAperson "1" and is_servicer "1" keep editing
                            // on. Without a "role" key, customer_edit keeps its previous value.
                            if (jsonObject.has("role")) {
                                JSONObject roleObject=new JSONObject(jsonObject.getString("role"));
                                String is_servicer = roleObject.get("is_servicer").toString();
                                String is_group = roleObject.get("is_group").toString();

                                String is_tag = "1";
                                if (roleObject.has("is_tag")) {
                                    is_tag = roleObject.get("is_tag").toString();
                                }
                                String is_subgroup = "1";
                                if (roleObject.has("is_subgroup")) {
                                    is_subgroup = roleObject.get("is_subgroup").toString();
                                }

                                if (!Role_authority.getInstance().role.equals("1") && !Role_authority.getInstance().editWholeInfo.equals("1")
                                        && !(Role_authority.getInstance().editAperson.equals("1") && is_servicer.equals("1"))
                                        && !(Role_authority.getInstance().editGroup.equals("1") && is_group.equals("1"))
                                        && !(Role_authority.getInstance().batchTag.equals("1") && is_tag.equals("1"))
                                        && !(Role_authority.getInstance().subordinate_group.equals("1") && is_subgroup.equals("1"))) {
                                    customer_edit = false;
                                } else {
                                    customer_edit = true;
                                }

                            }

                            // Message 2 fills the header labels and posts the ids, and message 7
                            // then sets row visibility from the flags just computed. Both are
                            // queued in this order on m_handler.
                            m_handler.sendEmptyMessage(2);
                            m_handler.sendEmptyMessage(7);
                            // getCompanyTemp reads customer_edit, so the role check above must
                            // finish before this call.
                            getCompanyTemp("0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }else {
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        int code=Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code==0){
                            JSONObject jsonObject1=new JSONObject(jsonObject.get("data").toString());
                            tempid=jsonObject1.getString("customTemplateIdForclick");
                            tempname=jsonObject1.getString("customTemplateName");
                            if (jsonObject1.has("contactId")){
                                contactsid=jsonObject1.getString("contactId");
                            }
                            if (jsonObject1.has("conrealName")){
                                contactsname=jsonObject1.getString("conrealName");
                            }
                            if (LoginMessage.getInstance().pattern.equals("0")){
                                if (jsonObject1.has("companyId")){
                                    companyid=jsonObject1.getString("companyId");
                                }
                                if (jsonObject1.has("companyName")){
                                    companyname=jsonObject1.getString("companyName");
                                }
                            }
                            if (contactsid!=null&&!contactsid.equals("")&&!contactsid.equals("0")){
                                iscor=false;
                            }
                            if (companyid!=null&&!companyid.equals("")&&!companyid.equals("0")){
                                iscompany=false;
                            }
                            m_handler.sendEmptyMessage(2);
                            m_handler.sendEmptyMessage(7);
                            //写入数据库

                            boolean is=databaseManger.selectid(tid+"xinxi");
                            if (is) {
                                databaseManger.updataworkcostom(jsonObject.get("data").toString(), tid + "xinxi");
                            }else {
                                databaseManger.addDataid(tid+"xinxi", jsonObject.get("data").toString());
                            }

                                if (jsonObject1.has("role")) {
                                    JSONObject roleObject=new JSONObject(jsonObject1.getString("role"));
                                    String is_servicer = roleObject.get("is_servicer").toString();
                                    String is_group = roleObject.get("is_group").toString();

                                    String is_tag = "1";
                                    if (roleObject.has("is_tag")) {
                                        is_tag = roleObject.get("is_tag").toString();
                                    }
                                    String is_subgroup = "1";
                                    if (roleObject.has("is_subgroup")) {
                                        is_subgroup = roleObject.get("is_subgroup").toString();
                                    }

                                    if (!Role_authority.getInstance().role.equals("1") && !Role_authority.getInstance().editWholeInfo.equals("1")
                                            && !(Role_authority.getInstance().editAperson.equals("1") && is_servicer.equals("1"))
                                            && !(Role_authority.getInstance().editGroup.equals("1") && is_group.equals("1"))
                                            && !(Role_authority.getInstance().batchTag.equals("1") && is_tag.equals("1"))
                                            && !(Role_authority.getInstance().subordinate_group.equals("1") && is_subgroup.equals("1"))) {
                                        customer_edit = false;
                                    } else {
                                        customer_edit = true;
                                    }
                                }
                            // In this branch the role check runs after messages 2 and 7 are
                            // queued, but still before getCompanyTemp reads customer_edit.
                            getCompanyTemp("0");
                        }else {
                            // A non-zero code shows the template failure toast and leaves the
                            // fields already held unchanged.
                            m_handler.sendEmptyMessage(5);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Only stores the id. It is read when getCompanyTemp builds its URL.
     */
    public void setticketTemplateId(String ticketTemplateId) {
        this.ticketTemplateId = ticketTemplateId;
    }

    /**
     * Fetches the field definitions for template tempid on a worker thread. customerid "0" is the
     * normal load and lets customeritem fetch the saved record. "1" comes from choosing a template
     * in onActivityResult and renders the new fields with the values already held. A failed
     * request or a non-zero code sends message 5.
     */
    public  void getCompanyTemp(String customerid){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url=APIddress.GONGDAN+APIddress.GETCUSTOMERTEMPFIELD+"user_name="+LoginMessage.getInstance().username
                        +"&support_id="+LoginMessage.getInstance().uid
                        +"&pass_phrase="+APIddress.PASSPHRASEMA+"&vendor_id="
                        +LoginMessage.getInstance().companyid+"&check_option="+tempid+"&"+"ticket_id="+tid+"&template_id="+ticketTemplateId;
                String s=RequsetManagerApp.getInstance().get(url);
                System.out.println("公司模板=="+url.replace("pass_phrase="+APIddress.PASSPHRASEMA,"pass_phrase=***"));
                if (s==null||s.equals("")||s.equals("100")){
                    m_handler.sendEmptyMessage(5);
                }else {
                    if (!s.equals("")){
                        try {
                            JSONObject jsonObject=new JSONObject(s);
                            int code=Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code==0){
                                // If optionData says customer_edit "false", or the role check
                                // already said no, customer_edit_moban goes false for the rest of
                                // the fragment's life. A missing customer_edit key throws
                                // JSONException, which skips customeritem, so nothing is rendered.
                                if (jsonObject.has("optionData")){
                                    JSONObject jsonObject1=new JSONObject(jsonObject.getString("optionData"));
                                    if (jsonObject1.getString("customer_edit").equals("false")) {
                                        customer_edit_moban = false;
                                    }
                                    if (!customer_edit) {
                                        customer_edit_moban = false;
                                    }
                                }
                                // customeritem runs on this same worker thread and passes its
                                // results to the UI thread itself.
                                customeritem(jsonObject.get("data").toString(),customerid);
                            }else {
                                m_handler.sendEmptyMessage(5);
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
     * Parses the definitions, keeping each value as its toString text, and hands each list to the
     * UI thread through postList. In pattern "1", data is one array of contact fields and
     * companylist is emptied. Otherwise data is an object whose "company" and "contacter" arrays
     * are handled in turn. A section with a saved id fetches its record when customerid is not
     * "1"; otherwise its render message (3 company, 4 contact) is sent straight away.
     */
    private void customeritem(String data, String customerid) {
        final List<Map<String, String>> newcompanylist = new ArrayList<>();
        final List<Map<String, String>> newcontacterlist = new ArrayList<>();
        if (LoginMessage.getInstance().pattern.equals("1")) {
            // newcompanylist is still empty here, so this call empties companylist.
            postList(companylist, newcompanylist);
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                    Iterator<String> keys = jsonObject.keys();
                    Map<String, String> map = new LinkedHashMap<>();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object o = jsonObject.get(key);
                        map.put(key, o.toString());
                    }
                    newcontacterlist.add(map);
                }
                // postList and the render messages go through the same m_handler, so the list swap
                // runs before any render that reads it. getComppromoren posts its own swap later
                // on the same handler.
                postList(contacterlist, newcontacterlist);
                if (contactsid != null && !contactsid.equals("0") && !contactsid.equals("") && !customerid.equals("1")) {
                    getComppromoren(contactsid, "ccUserId");
                } else {
                    m_handler.sendEmptyMessage(4);
                }
            } catch (JSONException e) {
                // On a parse error, whatever was parsed before the failure is still posted and
                // rendered.
                e.printStackTrace();
                postList(contacterlist, newcontacterlist);
                m_handler.sendEmptyMessage(4);
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray companyjs = new JSONArray(jsonObject.get("company").toString());
                for (int i = 0; i < companyjs.length(); i++) {
                    JSONObject jsonObject1 = new JSONObject(companyjs.get(i).toString());
                    Iterator<String> it = jsonObject1.keys();
                    Map<String, String> map = new LinkedHashMap<String, String>();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object o = jsonObject1.get(key);
                        map.put(key, o.toString());
                    }
                    newcompanylist.add(map);
                }
                postList(companylist, newcompanylist);
                if (companyid != null && !companyid.equals("0") && !companyid.equals("") && !customerid.equals("1")) {
                    // Fetching the company record leads to message 3 through initcompcostom, so
                    // the company form is rendered only once its values have arrived.
                    getComppromoren(companyid, "company");
                } else {
                    m_handler.sendEmptyMessage(3);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                postList(companylist, newcompanylist);
                m_handler.sendEmptyMessage(3);
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray contacters = new JSONArray(jsonObject.get("contacter").toString());
                for (int i = 0; i < contacters.length(); i++) {
                    JSONObject jsonObject1 = new JSONObject(contacters.get(i).toString());
                    Iterator<String> it = jsonObject1.keys();
                    Map<String, String> map = new LinkedHashMap<String, String>();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object o = jsonObject1.get(key);
                        map.put(key, o.toString());
                    }
                    newcontacterlist.add(map);
                }
                postList(contacterlist, newcontacterlist);
                if (contactsid != null && !contactsid.equals("0") && !contactsid.equals("") && !customerid.equals("1")) {
                    getComppromoren(contactsid, "ccUserId");
                } else {
                    m_handler.sendEmptyMessage(4);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                postList(contacterlist, newcontacterlist);
                m_handler.sendEmptyMessage(4);
            }
        }
    }

    /**
     * Copies into the existing list on the UI thread, where the renderers and the required checks
     * read it. source must not be changed after this call.
     */
    private void postList(final List<Map<String, String>> target, final List<Map<String, String>> source) {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                target.clear();
                target.addAll(source);
            }
        });
    }

    /**
     * Handler for the template-list step and the contact auto-pick. Its codes are separate from
     * m_handler's: 4 stops the spinner and shows a network toast, 5 stops the spinner and starts
     * getCustomTemp, and 6 applies the single contact found by getconlist. A Handler built with
     * only a Callback uses the looper of the thread that creates the fragment.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if(message.what==4){
                swipeRefreshLayout.setRefreshing(false);
                Utils.showLongToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.network_anomalies));
            }else if (message.what==5){
                swipeRefreshLayout.setRefreshing(false);
                getCustomTemp();
            }else if (message.what==6){
                // Runs after getconlist has set contactsid and contactsname on its worker thread.
                // It shows the name, fetches the contact record, and posts a field-change event
                // for custUserId and a company-change event with both ids.
                contatcsname.setText(contactsname);
                getComppromoren(contactsid, "ccUserId");
                Noticenworkorder noticenworkorder2=new Noticenworkorder();
                noticenworkorder2.setType(Noticenworkorder.ZIDUANZHIGAIBIANTONGHIZ);
                noticenworkorder2.setAdvancedname("custUserId");
                EventBus.getDefault().post(noticenworkorder2);
                Noticenworkorder orderxuanze=new Noticenworkorder();
                orderxuanze.setType(Noticenworkorder.TONZHIGONGSIGAIBIAN);
                orderxuanze.setCompanyid(companyid);
                orderxuanze.setConid(contactsid);
                EventBus.getDefault().post(orderxuanze);
            }
            return false;
        }
    });
    /**
     * Asks for the contacts of companyid. When exactly one comes back, it selects that contact by
     * setting contactsid and contactsname and then sends handler message 6. Zero, several or null
     * results change nothing.
     */
    private void getconlist() {

        new Thread(new  Runnable() {
            @Override
            public void run() {
                Companyid companyid = new Companyid();
                companyid.companyId=""+WorkOrderCompany.this.companyid;
                String s = JsonUtil.objectToString(companyid);
                GetNetWork getNetWork=new GetNetWork();
                List<User> companyContacts = getNetWork.getCompanyContacts(APIddress.GETCOMPANYSERVICEv1, s);
                if (companyContacts!=null&&companyContacts.size()==1){
                    User user=companyContacts.get(0);
                    contactsid=user.companid;
                    contactsname=user.getName();
                    handler.sendEmptyMessage(6);
                }
            }
        }).start();

    }




    /**
     * Fetches the saved record for id. Type "company" fills companymap, and any other type, such
     * as "ccUserId", fills contactermap through initcompcostom. A failed request or non-zero code
     * sends message 6, which shows a network toast. JSON errors are only logged.
     */
    private void getComppromoren(String id, String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url=APIddress.GONGDAN+APIddress.GETCOMPPROMOREN+"user_name="+LoginMessage.getInstance().username
                        +"&support_id="+LoginMessage.getInstance().uid
                        +"&pass_phrase="+APIddress.PASSPHRASEMA+"&vendor_id="
                        +LoginMessage.getInstance().companyid+"&uId="
                        +id+"&type="+type;
                System.out.println("获取公司信息=="+url.replace("pass_phrase="+APIddress.PASSPHRASEMA,"pass_phrase=***"));
                String s=RequsetManagerApp.getInstance().get(url);
                if (s==null||s.equals("")||s.equals("100")){
                    m_handler.sendEmptyMessage(6);
                }else {
                    if (!s.equals("")){
                        try {
                            JSONObject jsonObject=new JSONObject(s);
                            int code=Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code==0){
                                //获取到这个客户信息，填入模板中
                                initcompcostom(jsonObject.get("data").toString(),type);
                            }else {
                                m_handler.sendEmptyMessage(6);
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
     * Replaces the whole value map of one section with the parsed customer record. Type "company"
     * selects companymap and any other type selects contactermap. The field now points to a new
     * map object. The widget callbacks name the field, not a captured copy, so later edits land in
     * the new map. The map is replaced on the main thread, which then sends the render
     * message.
     */
    private void initcompcostom(String data, String type) {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (type.equals("company")){
                    companymap.clear();
                }else {
                    contactermap.clear();
                }
                if (type.equals("company")){
                    companymap =JsonUtil.parser(data,companymap.getClass());
                    // Messages 3 and 4 are sent after the map has been swapped on this thread, so
                    // the render reads the new values.
                    m_handler.sendEmptyMessage(3);
                }else {
                    contactermap=JsonUtil.parser(data,contactermap.getClass());
                    m_handler.sendEmptyMessage(4);
                }
            }
        });
    }

    /**
     * Builds the contact form into linearLayout from the definitions in data, with values from
     * map. Each field gets a widget, an entry in its registry and a callback that writes edits
     * into contactermap. A definition with isHide "0" gets no widget, and an unknown columnType
     * renders nothing. number counts rendered fields so that "文本" and "下拉列表" skip their divider
     * when they come first.
     */
    private void createLayout3(List<Map<String, String>> data,LinearLayout linearLayout,Map<String,Object> map){
        linearLayout.removeAllViews();
        int number=0;//判断是不是第一个文本框
        for (int index = 0; index < data.size(); index++) {

            final Map<String, String> item = data.get(index);
            // isc is the field's readOnly flag. It defaults to "0" when the key is absent.
            String isc = "0";
            try {
                if (item.containsKey("readOnly")) {
                    isc = item.get("readOnly");
                }
            } catch (Exception e) {

            }

            // is ends true only when isRead, customer_edit and readOnly "0" all hold. Example:
            // isRead true, customer_edit true and readOnly "1" give a read-only widget, and isRead
            // false always gives a read-only one.
            boolean is = true;
            //处理是不是填写
            if (isRead) {
                if (customer_edit) {
                    if (!isc.equals("0")) {
                        is = false;
                    }
                } else {
                    is = false;
                }
            } else {
                is = false;
            }

            //判断当前的数据类型来加载布局
            String columnType = item.get("columnType");
            // Switching on a null columnType throws NullPointerException, so each definition must
            // carry one.
            switch (columnType) {
                // Text fields: a column name containing "phone" or "mobile" gets a Phone_Call
                // widget that can dial, and other names get a Text_custom.
                case "文本":
                    if (number!=0){
                        new Divder(MyApplication.getContext(), linearLayout);
                    }
                    String contactsname = item.get("columnTitle");
                    String contactsField = item.get("columnName");
                    String contactsRequired = item.get("required");
                    boolean contactbool = false;
                    if (contactsRequired != null && contactsRequired.equals("1")) {
                        if (contactsRequired.equals("1")) {
                            contactbool = true;
                        }
                    }
                    String contactscontent = (String) map.get(contactsField);
                    if (contactscontent == null) {
                        contactscontent = "";
                    }
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    // In the Phone_Call callback, type true dials id through callBack_systemCall,
                    // asking for permission first when secretStatus is "1", and type false stores
                    // the edited number under id. With secretStatus "1" and no authority, neither
                    // happens and only a toast shows. This widget is not put in phone_callHashMap.
                    if (contactsField.contains("phone") || contactsField.contains("mobile")) {
                        Phone_Call contactscname = new Phone_Call(activity, linearLayout, contactsname, contactscontent, 1, false, false, contactsField,is, contactbool, "#333333", contactsField,hasAuthority,false);
                        ((Phone_Call) contactscname).setReturninter(new Phone_Call.Returninter() {
                            @Override
                            public void ret(String id, String name, boolean type) {
                                if (LoginMessage.getInstance().secretStatus.equals("1")&&!hasAuthority){
                                    Utils.showLongToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.permissions));
                                }else {
                                    if (type) {
                                        if (LoginMessage.getInstance().secretStatus.equals("1")) {
                                            callBack_systemCall.setQuanxian();
                                        }
                                        MyApplication.phonenumber = id;
                                        callBack_systemCall.set(tid, "contacts_call", "ticket");
                                    } else {
                                        contactermap.put(id, name);
                                    }
                                }
                            }
                        });
                    } else {

                        // While the contact is still choosable, the real-name field sets the
                        // header label text instead of building a widget. No divider is added and
                        // number is not incremented.
                        if (contactsField.equals("conrealName")){
                            if (iscor) {
                                conrealNameText.setText(contactsname);
                                break;
                            }
                        }

                        Text_custom contactscname = new Text_custom(activity, linearLayout, contactsname, contactscontent, 1, false, false, contactsField, is, true, contactbool, "#333333");
                        contactscname.setType(3);
                        conwenbenmap.put(contactsField, contactscname);
                        if (contactsField.equals("conrealName")){
                            contactscname.setTextStyle(contactsname);
                        }
                        contactscname.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String field, String content) {
                                // An edited real name is stored under both "realName" and its own
                                // column name.
                                if (field.equals("conrealName")) {
                                    contactermap.put("realName", content);
                                }
                                contactermap.put(field, content);
                            }
                        });

                    }
                    number++;
                    break;
                // Regex-checked text field. It always gets a divider, even when it is the first
                // field.
                case "正则表达式":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String containname = item.get("columnTitle");
                    String containField = item.get("columnName");
                    String containRequired = item.get("required");
                    boolean containbool = false;
                    if (containRequired != null && containRequired.equals("1")) {
                        if (containRequired.equals("1")) {
                            containbool = true;
                        }
                    }
                    String containcontent = (String) map.get(containField);
                    if (containcontent == null) {
                        containcontent = "";
                    }
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    Text_custom contains = new Text_custom(activity, linearLayout, containname, containcontent, -1, false, true, containField, is, true, containbool, "#333333");
                    conwenbenmap.put(containField, contains);
                    contains.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String field, String content) {
                            contactermap.put(field, content);
                        }
                    });
                    number++;
                    break;
                // Phone-type text field. number is incremented before the hidden check, so a
                // hidden phone field still counts for the next divider decision. Its callback
                // dials without the secretStatus check that the "phone" and "mobile" text fields
                // use.
                case "文本(电话类型)":
                    number++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String contactsname2 = item.get("columnTitle");
                    String contactsField2 = item.get("columnName");
                    String contactsRequired2 = item.get("required");
                    boolean contactbool2 = false;
                    if (contactsRequired2 != null && contactsRequired2.equals("1")) {
                        if (contactsRequired2.equals("1")) {
                            contactbool2 = true;
                        }
                    }
                    String contactscontent2 = (String) map.get(contactsField2);
                    if (contactscontent2 == null) {
                        contactscontent2 = "";
                    }
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                        Phone_Call contactscname = new Phone_Call(activity, linearLayout, contactsname2, contactscontent2, 1, false, false, contactsField2, is, contactbool2, "#333333", "",true,false);
                    contactscname.setType(3);
                    phone_callHashMap.put(contactsField2,contactscname);
                    contactscname.setReturninter(new Phone_Call.Returninter() {
                        @Override
                        public void ret(String id, String name, boolean type) {
                            if (type) {
                                MyApplication.phonenumber = id;
                                callBack_systemCall.set(tid, "", "ticket");
                            }else {
                                contactermap.put(id,name);
                            }
                        }
                    });

                    break;
                // required must be present here because equals is called on it directly. options
                // is a JSON object mapping stored key to label, and the widget shows the label for
                // the stored key, or "" when the key is unknown. Example: options
                // {"a":"Red","b":"Blue"} with value "b" shows "Blue".
                case "下拉列表":
                    if (number!=0){
                        new Divder(MyApplication.getContext(), linearLayout);
                    }
                    String contactsname3 = item.get("columnTitle");
                    String contactsField3 = item.get("columnName");
                    boolean contactbool3 = item.get("required").equals("1");
                    Map<String, String> contactsoptionusers = new LinkedHashMap<>();
                    String contactzhi = item.get("options");
                    try {
                        JSONObject jsonObject3 = new JSONObject(contactzhi);
                        Iterator<String> it3 = jsonObject3.keys();
                        while (it3.hasNext()) {
                            String key = it3.next();
                            Object o = jsonObject3.get(key);
                            contactsoptionusers.put(key, o.toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String contactscontent3 = (String) map.get(contactsField3);
                    if (contactscontent3 == null) {
                        contactscontent3 = "";
                    }
                    //判断是否为隐藏部分
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    String textcontact = contactsoptionusers.get(contactscontent3);
                    if (textcontact == null) {
                        textcontact = "";
                    }
                    Work_xiala contactwork_xiala = new Work_xiala(activity, linearLayout, contactsname3, textcontact, contactsField3, is, false, contactbool3, "#333333", contactzhi, fragment,"contac");
                    // With fewer than 6 options the widget is put in inline mode, and this
                    // callback stores the chosen key and updates the widget's text and id.
                    // Example: 5 options use inline mode, 6 do not. Request 130 in
                    // onActivityResult is the other route that updates these widgets.
                    if (contactsoptionusers.size() < 6) {
                        contactwork_xiala.setTanchuan(true);
                        contactwork_xiala.setXialaBack(new Work_xiala.XialaBack() {
                            @Override
                            public void back(String id, String vul, String conteng) {
                                contactermap.put(conteng, id);
                                contacxialaliebiao.get(conteng).setText(vul);
                                contacxialaliebiao.get(conteng).setId(id);
                            }
                        });

                    }
                    contacxialaliebiao.put(contactsField3, contactwork_xiala);
                    number++;
                    break;
                // Number field. The value stays a string in contactermap.
                case "数字":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String contactsnamecontactshu = item.get("columnTitle");
                    String contactsFieldcontactshu = item.get("columnName");
                    String contactsRequiredcontactshu = item.get("required");
                    boolean contactboolcontactshu = false;
                    if (contactsRequiredcontactshu != null && contactsRequiredcontactshu.equals("1")) {
                        if (contactsRequiredcontactshu.equals("1")) {
                            contactboolcontactshu = true;
                        }
                    }
                    String contactscontentcontactshu = (String) map.get(contactsFieldcontactshu);


                    if (contactscontentcontactshu == null) {
                        contactscontentcontactshu = "";
                    }
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    Text_custom contactscnamecontactshu = new Text_custom(activity, linearLayout, contactsnamecontactshu, contactscontentcontactshu, -1, true, false, contactsFieldcontactshu, is, true, contactboolcontactshu, "#333333");
                    conwenbenmap.put(contactsFieldcontactshu, contactscnamecontactshu);
                    contactscnamecontactshu.setType(3);
                    contactscnamecontactshu.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String field, String content) {
                            contactermap.put(field, content);
                        }
                    });
                    number++;
                    break;
                // Decimal field, stored as text like the number field.
                case "小数":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String contactsnamecontactsxiaoshu = item.get("columnTitle");
                    String contactsFieldcontactsxiaoshu = item.get("columnName");
                    String contactsRequiredcontac = item.get("required");
                    boolean contactboolcontactsxiaoshu = false;
                    if (contactsRequiredcontac != null && contactsRequiredcontac.equals("1")) {
                        if (contactsRequiredcontac.equals("1")) {
                            contactboolcontactsxiaoshu = true;
                        }
                    }
                    String contactscontentcontactsxiaoshu = (String) map.get(contactsFieldcontactsxiaoshu);
                    if (contactscontentcontactsxiaoshu == null) {
                        contactscontentcontactsxiaoshu = "";
                    }
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }

                    Text_custom contactscnamecontactsxiaoshu = new Text_custom(activity, linearLayout, contactsnamecontactsxiaoshu, contactscontentcontactsxiaoshu, -1, false, true, contactsFieldcontactsxiaoshu, is, true, contactboolcontactsxiaoshu, "#333333");
                    contactscnamecontactsxiaoshu.setType(3);
                    conwenbenmap.put(contactsFieldcontactsxiaoshu, contactscnamecontactsxiaoshu);
                    contactscnamecontactsxiaoshu.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String field, String content) {
                            contactermap.put(field, content);
                        }
                    });
                    number++;
                    break;
                // Tapping a date field records its column and the "contac" source and then opens
                // the shared picker. onTimeSelect writes the date back as year-month-day text.
                case "日期":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String contactstitle = item.get("columnTitle");
                    String contactsrequerd = item.get("columnName");
                    String contactsreType = item.get("required");
                    boolean contacttype = false;
                    if (contactsreType != null && contactsreType.equals("1")) {
                        if (contactsreType.equals("1")) {
                            contacttype = true;
                        }
                    }
                    String contactscontentdata = (String) map.get(contactsrequerd);
                    if (contactscontentdata == null) {
                        contactscontentdata = "";
                    }
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }

                    DateSelected contactsdate = new DateSelected(activity, linearLayout, contactstitle, contactscontentdata, contactsrequerd, is, false, contacttype, "");
                    contacdates.put(contactsrequerd, contactsdate);
                    contactsdate.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String tag) {
                            timetags = tag;
                            pvTime.show();
                            laiyuan="contac";
                        }
                    });

                    number++;
                    break;
                // Single checkbox. The stored value is normalised to "1" or "0" for display: null
                // or "[]" become "0", "1" or ["Y"] become "1", and anything else becomes "0". The
                // callback's first argument is the checked state and the second is the column
                // name. A checked box stores "1" and an unchecked one stores "".
                case "复选框":
                    String contactsrogname = item.get("columnTitle");
                    String contactsrogField = item.get("columnName");
                    String contactsrogRequired1 = item.get("required");
                    boolean contactboolcontact = false;
                    if (contactsrogRequired1 != null && contactsrogRequired1.equals("1")) {
                        if (contactsrogRequired1.equals("1")) {
                            contactboolcontact = true;
                        }
                    }
                    String contactcolorcontent=Utils.valueOf1(map.get(contactsrogField));
                    if (contactcolorcontent==null||contactcolorcontent.equals("[]")){
                        contactcolorcontent = "0";
                    }else {
                        if (contactcolorcontent.equals("1")||contactcolorcontent.equals("[\"Y\"]")){
                            contactcolorcontent="1";
                        }else {
                            contactcolorcontent="0";
                        }
                    }
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    Checkbox contactscornamecontact = new Checkbox(MyApplication.getContext(), linearLayout, contactsrogname, contactsrogField, contactcolorcontent, is, contactboolcontact, m_layoutinflater, "#333333");
                    conCheckboxMap.put(contactsrogField, contactscornamecontact);
                    contactscornamecontact.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String field, String content) {
                            String string = "";
                            if (field.equals("1")) {
                                string = "1";
                            }
                            contactermap.put(content, string);
                        }
                    });
                    number++;
                    break;
                // Star rating. extraData's type maps 1 to 3 and 2 to 5, other numbers are used as
                // given, and a missing type leaves 0. The stored value must be digits or empty,
                // and empty counts as 0; Integer.parseInt throws on anything else, uncaught here.
                // number counts the field even when it is hidden.
                case "评星":
                    number++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String contactxingname = item.get("columnTitle");
                    String contactxingField = item.get("columnName");
                    String contactxignben = item.get("extraData");
                    String contactxingRequired = item.get("required");
                    boolean contactbooln = false;
                    if (contactxingRequired != null && contactxingRequired.equals("1")) {
                        if (contactxingRequired.equals("1")) {
                            contactbooln = true;
                        }
                    }
                    int contactuModle = 0;
                    Xingxing contactxingxing = JsonUtil.parser(contactxignben, Xingxing.class);
                    if (contactxingxing != null && contactxingxing.type != null && !contactxingxing.type.equals("")) {
                        int t = Integer.parseInt(contactxingxing.type);
                        if (t == 1) {
                            t = 3;
                        } else if (t == 2) {
                            t = 5;
                        }
                        contactuModle = t;
                    }
                    String contactuContent = (String) map.get(contactxingField);
                    if (contactuContent == null || contactuContent.equals("")) {
                        contactuContent = "0";
                    }
                    int contactjnumber = Integer.parseInt(contactuContent);
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    WuXingCustom contactwuXingCustom = new WuXingCustom(MyApplication.getContext(), linearLayout, contactxingname, contactxingField, "", is, contactjnumber, contactuModle, m_layoutinflater, contactbooln, "#333333");
                    conWuXingCustomMap.put(contactxingField, contactwuXingCustom);
                    contactwuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String tag, int jnumber) {
                            contactermap.put(tag, jnumber + "");
                        }
                    });

                    break;
                // Multi-line text field, stored as a plain string.
                case "多行文本":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String contactsnamehang = item.get("columnTitle");
                    String contactsFieldhang = item.get("columnName");
                    String contactsRequiredhang = item.get("required");
                    boolean contactboolhang = false;
                    if (contactsRequiredhang != null && contactsRequiredhang.equals("1")) {
                        if (contactsRequiredhang.equals("1")) {
                            contactboolhang = true;
                        }
                    }
                    String contactscontenthang = (String) map.get(contactsFieldhang);
                    if (contactscontenthang == null) {
                        contactscontenthang = "";
                    }
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }

                    Text_custom contactscnamehang = new Text_custom(activity, linearLayout, contactsnamehang, contactscontenthang, 1, false, false, contactsFieldhang, is, true, contactboolhang, "#333333");
                    contactscnamehang.setType(3);
                    conwenbenmap.put(contactsFieldhang, contactscnamehang);
                    contactscnamehang.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String field, String content) {
                            contactermap.put(field, content);
                        }
                    });
                    number++;
                    break;
                // Cascade field. The stored value, a string or any object serialized to JSON, is
                // parsed as an array, and each element's "opt" is joined with "-" for display.
                // Example: [{"opt":"A"},{"opt":"B"}] shows "A-B". An empty array is treated as "".
                // A hidden cascade returns before its list value is written back into
                // contactermap.
                case "级联":
                    number++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String contactstupian = item.get("columnTitle");
                    String contactstu = item.get("columnName");
                    String contactstuRequired = item.get("required");
                    boolean b = false;
                    if (contactstuRequired != null && contactstuRequired.equals("1")) {
                        b = true;
                    }
                    String contactstring = null;
                    if (map.get(contactstu) != null) {
                        if (map.get(contactstu) instanceof String) {
                            contactstring = (String) map.get(contactstu);
                        } else {
                            contactstring = JsonUtil.objectToString(map.get(contactstu));
                        }
                    }
                    StringBuffer cascadesb = new StringBuffer();
                    if (contactstring == null) {
                        contactstring = "";
                    } else {
                        try {
                            JSONArray contactjsonArray = new JSONArray(contactstring);
                            //空数组按空字符串处理
                            if (contactjsonArray.length() == 0) {
                                contactstring = "";
                            }
                            for (int i = 0; i < contactjsonArray.length(); i++) {
                                JSONObject jsonObject1 = new JSONObject(contactjsonArray.get(i).toString());
                                Object opt = jsonObject1.get("opt");
                                cascadesb.append(opt.toString());
                                if(i != contactjsonArray.length() -1 )
                                    cascadesb.append("-");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    String zhi = item.get("options");
                    contactermap.put(contactstu, JsonUtil.parserToList(contactstring));
                    // A new selection comes back as request 160 and replaces the entry with a map
                    // object.
                    Cascade contactcascade = new Cascade(activity, linearLayout, contactstring, "#333333", m_layoutinflater, fragment, is, b, contactstupian, zhi, cascadesb.toString(), contactstring, contactstu, "contac");
                    contaccascadeMap.put(contactstu, contactcascade);
                    break;
                // Advanced checkbox. options (key to label) is inverted into label to key, the
                // stored value is a JSON array of keys, and the matching labels are joined with
                // newlines. Example: options {"k1":"Red","k2":"Blue"} with value ["k2","k1"]
                // displays "Blue\nRed". A value that does not parse shows nothing. Chosen values
                // come back as request 70.
                case "高级复选框":
                    number++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String gaojifuxuankuangname = item.get("columnTitle");
                    String gaojifuxuankuangname1s = item.get("columnName");
                    String gaojifuxuankuangRequired = item.get("required");
                    boolean booleangaoji = false;
                    if (gaojifuxuankuangRequired != null && gaojifuxuankuangRequired.equals("1")) {
                        booleangaoji = true;
                    }
                    //选项文字 -> 选项值
                    Map<String, String> list = new LinkedHashMap<>();
                    String gaojifuxuankuangoptions = item.get("options");
                    if (gaojifuxuankuangoptions != null) {
                        try {
                            JSONObject optionsObject = new JSONObject(gaojifuxuankuangoptions);
                            Iterator<String> optionKeys = optionsObject.keys();
                            while (optionKeys.hasNext()) {
                                String key = optionKeys.next();
                                Object o2 = optionsObject.get(key);
                                list.put(o2.toString(), key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        gaojifuxuankuangoptions = "";
                    }
                    String value = "";
                    String gaojistring = null;
                    if (map.get(gaojifuxuankuangname1s) != null) {
                        if (map.get(gaojifuxuankuangname1s) instanceof String) {
                            gaojistring = (String) map.get(gaojifuxuankuangname1s);
                        } else {
                            gaojistring = JsonUtil.objectToString(map.get(gaojifuxuankuangname1s));
                        }
                    }
                    if (gaojistring != null) {
                        value = gaojistring;
                    }

                    StringBuffer sb = new StringBuffer();
                    try {
                        JSONArray jsonArray3 = new JSONArray(value);
                        for (int i = 0; i < jsonArray3.length(); i++) {
                            Set<String> set2 = list.keySet();
                            for (String key : set2) {
                                String s = list.get(key);
                                if (s.equals(jsonArray3.get(i).toString())) {
                                    if (i == jsonArray3.length() - 1) {
                                        sb.append(key);
                                    } else {
                                        sb.append(key);
                                        sb.append("\n");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }

                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, linearLayout, gaojifuxuankuangname, booleangaoji, "#333333", m_layoutinflater, is, sb.toString(), gaojifuxuankuangname1s, fragment, gaojifuxuankuangoptions, JsonUtil.parserToList(value),"contac");
                    contacCheckboxMap.put(gaojifuxuankuangname1s, advancedCheckbox);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * UI-thread side of the load chain. 2 fills header labels, fetches assets when balanceStatus
     * is on, and posts the ids. 3 and 4 reapply the overrides and render the company or contact
     * form. 5 and 6 hide the spinner and show a toast. 7 sets row visibility, 8 shows an asset
     * failure toast, and 9 refreshes the asset list.
     */
    Handler m_handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (message.what == 2) {
                customtempname.setText(tempname);
                corporatename.setText(companyname);
                contatcsname.setText(contactsname);
                // Assets are skipped only when both ids are "", since "0" counts as set. Example:
                // companyid "0" with contactsid "" still fetches.
                if (!(companyid.equals("") && contactsid.equals(""))) {
                    SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("userInfo", MODE_PRIVATE);
                    boolean balanceStatus = sharedPreferences.getBoolean("balanceStatus", false);
                    if (balanceStatus) {
                        getComStatementofassets();
                    }
                }
                Noticenworkorder noticenworkorder=new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.WORKCOMLISHIWORK);
                noticenworkorder.setCompanyid(companyid);
                noticenworkorder.setConid(contactsid);
                EventBus.getDefault().post(noticenworkorder);
            }else if (message.what==3){
                // Override matching uses containsValue, so a key can match any value in a
                // definition, normally its columnName, and only the first matching definition is
                // changed. Example: company {"field_3":"0"} marks the definition holding "field_3"
                // hidden for this render.
                for (String key:company.keySet()){
                    for (int i=0;i<companylist.size();i++){
                        Map<String, String> map = companylist.get(i);
                       if (map.containsValue(key)){
                           map.put("isHide",company.get(key));
                           break;
                       }
                    }
                }
                for (String key:companyon.keySet()){
                    for (int i=0;i<companylist.size();i++){
                        Map<String, String> map = companylist.get(i);
                        if (map.containsValue(key)){
                            map.put("readOnly",companyon.get(key));
                            break;
                        }
                    }
                }
                companyprogress.setVisibility(View.GONE);
                createLayout2(companylist,corporatelayout,companymap);
            }else if (message.what==4){
                for (String key:contacter.keySet()){
                    for (int i=0;i<contacterlist.size();i++){
                        Map<String, String> map = contacterlist.get(i);
                        if (map.containsValue(key)){
                            map.put("isHide",contacter.get(key));
                            break;
                        }
                    }
                }
                for (String key:contacteron.keySet()){
                    for (int i=0;i<contacterlist.size();i++){
                        Map<String, String> map = contacterlist.get(i);
                        if (map.containsValue(key)){
                            map.put("readOnly",contacteron.get(key));
                            break;
                        }
                    }
                }
                companyprogress.setVisibility(View.GONE);
                createLayout3(contacterlist,contatcslayout,contactermap);
            }else if (message.what==5) {
                if (companyprogress!=null){
                    companyprogress.setVisibility(View.GONE);
                }
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiukehumobanshibai));
            } else if (message.what == 6) {
                if (companyprogress!=null){
                    companyprogress.setVisibility(View.GONE);
                }
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            }else if (message.what==7){
                // The template row appears only when template choices were loaded. customerlist is
                // set on a worker thread before message 5 starts the chain that ends here.
                if (customerlist.size()>0){
                    gocustomtemp.setVisibility(View.VISIBLE);
                }else{
                    gocustomtemp.setVisibility(View.GONE);
                }
                // Pattern "1" has no company section: the row is hidden, the company definitions
                // and values are emptied, and the empty form is rendered.
                if (LoginMessage.getInstance().pattern.equals("1")){
                    companynamelay.setVisibility(View.GONE);
                    companylist.clear();
                    companymap.clear();
                    createLayout2(companylist,corporatelayout,companymap);
                }else{
                    if (iscompany) {
                        companynamelay.setVisibility(View.VISIBLE);
                    } else {
                        companynamelay.setVisibility(View.GONE);
                    }
                }
                if (iscor){
                    lianxirenlay.setVisibility(View.VISIBLE);
                }else {
                    lianxirenlay.setVisibility(View.GONE);
                }
            }else  if (message.what==8){
                Utils.showLongToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.huoqukehuzichanbiao));
            }else if (message.what==9){
                // Hands the adapter the refilled list together with the current ids and names.
                company_asstes_adapter.ref(soalist,companyid,contactsid,companyname,contactsname);
            }
            return false;
        }
    });

    /**
     * Builds the company form like createLayout3 but writes edits into companymap, uses the
     * company registries and tags widgets with "company". It differs in a few ways. Text fields
     * always get a divider. A "下拉" definition renders as an advanced checkbox only under the title
     * checked inside. "多行文本(19)" renders a LocationMap.
     */
    private void createLayout2(List<Map<String, String>> data,LinearLayout linearLayout,Map<String,Object> map){
      linearLayout.removeAllViews();
        int number=0;//判断是不是第一个文本框
        for (int index = 0; index < data.size(); index++) {

            final Map<String, String> item = data.get(index);
            String isc = "0";
            try {
                if (item.containsKey("readOnly")) {
                    isc = item.get("readOnly");
                }
            } catch (Exception e) {

            }

            // Editability follows the same rule as the contact form: true only when isRead,
            // customer_edit and readOnly "0" all hold.
            boolean is=true;
            //处理是不是填写
            if (isRead){
                if (customer_edit) {
                    if (!isc.equals("0")) {
                        is = false;
                    }
                }else{
                    is=false;
                }
            }else{
                is=false;
            }

            //判断当前的数据类型来加载布局
            String columnType = item.get("columnType");
            switch (columnType) {
                case "文本":
                    String comtitle = item.get("columnTitle");
                    String comField = item.get("columnName");
                    String comRequired = item.get("required");
                    boolean combool = false;
                    if (comRequired != null && comRequired.equals("1")) {
                        if (comRequired.equals("1")) {
                            combool = true;
                        }
                    }
                    String comcontent = (String) map.get(comField);
                    if (comcontent == null) {
                        comcontent = "";
                    }
                    // While the company is still choosable, companyName sets the header label text
                    // instead of building a widget. No divider is added and number is not
                    // incremented.
                    if (comField.equals("companyName")){
                        if (iscompany) {
                            companynameText.setText(comtitle);
                            break;
                        }
                    }
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    Text_custom comtext = new Text_custom(activity, linearLayout, comtitle, comcontent, 1, false, false, comField, is, true, combool, "#333333");
                    if (comField.equals("companyName")){
                        comtext.setTextStyle(comtitle);
                    }
                    comtext.setType(2);
                    comwenbenmap.put(comField, comtext);
                    comtext.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String field, String content) {
                            companymap.put(field, content);
                        }
                    });
                    number++;
                    break;
                case "正则表达式":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String comcontainname = item.get("columnTitle");
                    String comcontainField = item.get("columnName");
                    String comcontainRequired = item.get("required");
                    boolean comcontainbool = false;
                    if (comcontainRequired != null && comcontainRequired.equals("1")) {
                        if (comcontainRequired.equals("1")) {
                            comcontainbool = true;
                        }
                    }
                    String comcontaincontent = (String) map.get(comcontainField);
                    if (comcontaincontent == null) {
                        comcontaincontent = "";
                    }
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    Text_custom comcontains = new Text_custom(activity, linearLayout, comcontainname, comcontaincontent, -1, false, true, comcontainField, is, true, comcontainbool, "#333333");
                    comwenbenmap.put(comcontainField, comcontains);
                    comcontains.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String field, String content) {
                            companymap.put(field, content);
                        }
                    });
                    number++;
                    break;
                case "下拉":
                    //只有客户分组按高级复选框显示，其余不显示
                    if (!item.get("columnTitle").equals("客户分组")) {
                        break;
                    }
                // Reached directly or by falling through from a matching "下拉" definition. The
                // fall-through builds the same widget and then calls settype("kehu").
                case "高级复选框":
                    number++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String gaojifuxuankuangname = item.get("columnTitle");
                    String gaojifuxuankuangname1s = item.get("columnName");
                    String gaojifuxuankuangRequired = item.get("required");
                    boolean booleangaoji = false;
                    if (gaojifuxuankuangRequired != null && gaojifuxuankuangRequired.equals("1")) {
                        booleangaoji = true;
                    }
                    //选项文字 -> 选项值
                    Map<String, String> list = new LinkedHashMap<>();
                    String gaojifuxuankuangoptions = item.get("options");
                    if (gaojifuxuankuangoptions != null) {
                        try {
                            JSONObject optionsObject = new JSONObject(gaojifuxuankuangoptions);
                            Iterator<String> optionKeys = optionsObject.keys();
                            while (optionKeys.hasNext()) {
                                String key = optionKeys.next();
                                Object o2 = optionsObject.get(key);
                                list.put(o2.toString(), key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        gaojifuxuankuangoptions = "";
                    }
                    String gaojistring = null;
                    if (map.get(gaojifuxuankuangname1s) != null) {
                        if (map.get(gaojifuxuankuangname1s) instanceof String) {
                            gaojistring = (String) map.get(gaojifuxuankuangname1s);
                        } else {
                            gaojistring = JsonUtil.objectToString(map.get(gaojifuxuankuangname1s));
                        }
                    }
                    StringBuffer sb = new StringBuffer();
                    String value = "";
                    if (gaojistring != null) {
                        value = gaojistring;
                    }
                    try {
                        JSONArray jsonArray3 = new JSONArray(value);
                        for (int i = 0; i < jsonArray3.length(); i++) {
                            Set<String> set2 = list.keySet();
                            for (String key : set2) {
                                String s = list.get(key);
                                if (s.equals(jsonArray3.get(i).toString())) {
                                    if (i == jsonArray3.length() - 1) {
                                        sb.append(key);
                                    } else {
                                        sb.append(key);
                                        sb.append("\n");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }

                    AdvancedCheckbox advancedCheckbox=null;
                    if (item.get("columnType").equals("高级复选框")) {
                        advancedCheckbox = new AdvancedCheckbox(activity, linearLayout, gaojifuxuankuangname, booleangaoji, "#333333", m_layoutinflater, is, sb.toString(), gaojifuxuankuangname1s, fragment, gaojifuxuankuangoptions, JsonUtil.parserToList(value),"company");
                    } else {
                        advancedCheckbox = new AdvancedCheckbox(activity, linearLayout, gaojifuxuankuangname, booleangaoji, "#333333", m_layoutinflater, is, sb.toString(), gaojifuxuankuangname1s, fragment, gaojifuxuankuangoptions, JsonUtil.parserToList(value),"company");
                        advancedCheckbox.settype("kehu");
                    }

                    companyCheckboxMap.put(gaojifuxuankuangname1s, advancedCheckbox);
                    break;
                case "数字":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String comshuname = item.get("columnTitle");
                    String comshuField = item.get("columnName");
                    String comshuRequired = item.get("required");
                    boolean comshubool = false;
                    if (comshuRequired != null && comshuRequired.equals("1")) {
                        if (comshuRequired.equals("1")) {
                            comshubool = true;
                        }
                    }
                    String comshucontent = (String) map.get(comshuField);
                    if (comshucontent == null) {
                        comshucontent = "";
                    }
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    Text_custom comshu = new Text_custom(activity, linearLayout, comshuname, comshucontent, -1, true, false, comshuField, is, true, comshubool, "#333333");
                    comwenbenmap.put(comshuField, comshu);
                    comshu.setType(2);
                    comshu.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String field, String content) {
                            companymap.put(field, content);
                        }
                    });
                    number++;
                    break;
                case "小数":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String comxiaoshuname = item.get("columnTitle");
                    String comxiaoshuField = item.get("columnName");
                    String comxiaoshuRequired = item.get("required");
                    boolean comxiaoshubool = false;
                    if (comxiaoshuRequired != null && comxiaoshuRequired.equals("1")) {
                        if (comxiaoshuRequired.equals("1")) {
                            comxiaoshubool = true;
                        }
                    }
                    String comxiaoshucontent = (String) map.get(comxiaoshuField);
                    if (comxiaoshucontent == null) {
                        comxiaoshucontent = "";
                    }
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    Text_custom comxiaoshu = new Text_custom(activity, linearLayout, comxiaoshuname, comxiaoshucontent, -1, false, true, comxiaoshuField, is, true, comxiaoshubool, "#333333");
                    comxiaoshu.setType(2);
                    comwenbenmap.put(comxiaoshuField, comxiaoshu);
                    comxiaoshu.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String field, String content) {
                            companymap.put(field, content);
                        }
                    });
                    number++;
                    break;
                // Tapping records the column and the "company" source before opening the shared
                // picker.
                case "日期":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String comdatetitle = item.get("columnTitle");
                    String comdateField = item.get("columnName");
                    String comdateRequired = item.get("required");
                    boolean comdatetype = false;
                    if (comdateRequired != null && comdateRequired.equals("1")) {
                        if (comdateRequired.equals("1")) {
                            comdatetype = true;
                        }
                    }
                    String comdatecontent = (String) map.get(comdateField);
                    if (comdatecontent == null) {
                        comdatecontent = "";
                    }
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    DateSelected comdate = new DateSelected(activity, linearLayout, comdatetitle, comdatecontent, comdateField, is, false, comdatetype, "");
                    companydates.put(comdateField, comdate);
                    comdate.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String tag) {
                            timetags = tag;
                            pvTime.show();
                            laiyuan="company";
                        }
                    });
                    number++;
                    break;
                case "级联":
                    number++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String comcascadetitle = item.get("columnTitle");
                    String comcascadeField = item.get("columnName");
                    String comcascadeRequired = item.get("required");
                    boolean comcascadebool = false;
                    if (comcascadeRequired != null && comcascadeRequired.equals("1")) {
                        comcascadebool = true;
                    }
                    String comcascadestring = null;
                    if (map.get(comcascadeField) != null) {
                        if (map.get(comcascadeField) instanceof String) {
                            comcascadestring = (String) map.get(comcascadeField);
                        } else {
                            comcascadestring = JsonUtil.objectToString(map.get(comcascadeField));
                        }
                    }
                    StringBuffer comcascadesb = new StringBuffer();
                    if (comcascadestring == null) {
                        comcascadestring = "";
                    } else {
                        try {
                            JSONArray comjsonArray = new JSONArray(comcascadestring);
                            //空数组按空字符串处理
                            if (comjsonArray.length() == 0) {
                                comcascadestring = "";
                            }
                            for (int i = 0; i < comjsonArray.length(); i++) {
                                JSONObject jsonObject1 = new JSONObject(comjsonArray.get(i).toString());
                                Object opt = jsonObject1.get("opt");
                                comcascadesb.append(opt.toString());
                                if(i != comjsonArray.length() -1 )
                                    comcascadesb.append("-");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String comzhi = item.get("options");
                    // Unlike the contact form, the normalised list is written into companymap
                    // before the hidden check, so a hidden cascade still has its value rewritten
                    // as a list.
                    companymap.put(comcascadeField, JsonUtil.parserToList(comcascadestring));
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    Cascade comcascade = new Cascade(activity, linearLayout, comcascadestring, "#333333", m_layoutinflater, fragment, is, comcascadebool, comcascadetitle, comzhi, comcascadesb.toString(), comcascadestring, comcascadeField, "company");
                    companycascadeMap.put(comcascadeField, comcascade);
                    break;
                case "评星":
                    number++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String comxingname = item.get("columnTitle");
                    String comxingField = item.get("columnName");
                    String comxignben = item.get("extraData");
                    String comxingRequired = item.get("required");
                    boolean comxingbool = false;
                    if (comxingRequired != null && comxingRequired.equals("1")) {
                        if (comxingRequired.equals("1")) {
                            comxingbool = true;
                        }
                    }
                    int comuModle = 0;
                    Xingxing comxingxing = JsonUtil.parser(comxignben, Xingxing.class);
                    if (comxingxing != null && comxingxing.type != null && !comxingxing.type.equals("")) {
                        int t = Integer.parseInt(comxingxing.type);
                        if (t == 1) {
                            t = 3;
                        } else if (t == 2) {
                            t = 5;
                        }
                        comuModle = t;
                    }
                    String comuContent = (String) map.get(comxingField);
                    if (comuContent == null || comuContent.equals("")) {
                        comuContent = "0";
                    }
                    int comjnumber = Integer.parseInt(comuContent);
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    WuXingCustom comwuXingCustom = new WuXingCustom(MyApplication.getContext(), linearLayout, comxingname, comxingField, "", is, comjnumber, comuModle, m_layoutinflater, comxingbool, "#333333");
                    comWuXingCustomMap.put(comxingField, comwuXingCustom);
                    comwuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String tag, int jnumber) {
                            companymap.put(tag, jnumber + "");
                        }
                    });
                    break;
                // Same normalisation and callback as the contact checkbox, storing "1" or "" in
                // companymap.
                case "复选框":
                    String comrogname = item.get("columnTitle");
                    String comrogField = item.get("columnName");
                    String comrogRequired = item.get("required");
                    boolean comrogbool = false;
                    if (comrogRequired != null && comrogRequired.equals("1")) {
                        if (comrogRequired.equals("1")) {
                            comrogbool = true;
                        }
                    }
                    String comcolorcontent = Utils.valueOf1(map.get(comrogField));
                    if (comcolorcontent==null||comcolorcontent.equals("[]")){
                        comcolorcontent = "0";
                    }else {
                        if (comcolorcontent.equals("1")||comcolorcontent.equals("[\"Y\"]")){
                            comcolorcontent="1";
                        }else {
                            comcolorcontent="0";
                        }
                    }
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    Checkbox comcheckbox = new Checkbox(MyApplication.getContext(), linearLayout, comrogname, comrogField, comcolorcontent, is, comrogbool, m_layoutinflater, "#333333");
                    comCheckboxMap.put(comrogField, comcheckbox);
                    comcheckbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String field, String content) {
                            String string = "";
                            if (field.equals("1")) {
                                string = "1";
                            }
                            companymap.put(content, string);
                        }
                    });
                    number++;
                    break;
                // Same dropdown handling as the contact form, with "company" as the source and
                // inline mode below 6 options.
                case "下拉列表":
                    if (number!=0){
                        new Divder(MyApplication.getContext(), linearLayout);
                    }
                    String comxialaname = item.get("columnTitle");
                    String comxialaField = item.get("columnName");
                    boolean comxialabool = item.get("required").equals("1");
                    Map<String, String> comoptionusers = new LinkedHashMap<>();
                    String comxialazhi = item.get("options");
                    try {
                        JSONObject jsonObject3 = new JSONObject(comxialazhi);
                        Iterator<String> it3 = jsonObject3.keys();
                        while (it3.hasNext()) {
                            String key = it3.next();
                            Object o = jsonObject3.get(key);
                            comoptionusers.put(key, o.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String comxialacontent = (String) map.get(comxialaField);
                    if (comxialacontent == null) {
                        comxialacontent = "";
                    }
                    //判断是否为隐藏部分
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    String textcompany = comoptionusers.get(comxialacontent);
                    if (textcompany == null) {
                        textcompany = "";
                    }
                    Work_xiala comwork_xiala = new Work_xiala(activity, linearLayout, comxialaname, textcompany, comxialaField, is, false, comxialabool, "#333333", comxialazhi, fragment,"company");
                    if (comoptionusers.size() < 6) {
                        comwork_xiala.setTanchuan(true);
                        comwork_xiala.setXialaBack(new Work_xiala.XialaBack() {
                            @Override
                            public void back(String id, String vul, String conteng) {
                                companymap.put(conteng, id);
                                companyxialaliebiao.get(conteng).setText(vul);
                                companyxialaliebiao.get(conteng).setId(id);
                            }
                        });
                    }
                    companyxialaliebiao.put(comxialaField, comwork_xiala);
                    number++;
                    break;
                case "多行文本":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String comhangname = item.get("columnTitle");
                    String comhangField = item.get("columnName");
                    String comhangRequired = item.get("required");
                    boolean comhangbool = false;
                    if (comhangRequired != null && comhangRequired.equals("1")) {
                        if (comhangRequired.equals("1")) {
                            comhangbool = true;
                        }
                    }
                    String comhangcontent = (String) map.get(comhangField);
                    if (comhangcontent == null) {
                        comhangcontent = "";
                    }
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    Text_custom comhang = new Text_custom(activity, linearLayout, comhangname, comhangcontent, 1, false, false, comhangField, is, true, comhangbool, "#333333");
                    comwenbenmap.put(comhangField, comhang);
                    comhang.setType(2);
                    comhang.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String field, String content) {
                            companymap.put(field, content);
                        }
                    });
                    number++;
                    break;
                // Location field. required comes from requiredForServicer rather than required,
                // and the text "null" counts as empty. It does not add to number. A chosen point
                // comes back as request 61.
                case "多行文本(19)":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String mapname = item.get("columnTitle");
                    String mapfield = item.get("columnName");
                    String mapre = item.get("requiredForServicer");
                    boolean mapbooleanfor = false;
                    if (mapre != null && mapre.equals("1")) {
                        if (mapre.equals("1")) {
                            mapbooleanfor = true;
                        }
                    }
                    String mapcontent = (String) map.get(mapfield);
                    if (mapcontent == null || mapcontent.equals("null")) {
                        mapcontent = "";
                    }
                    //是否隐藏
                    if (item.containsKey("isHide")) {
                        if (item.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    LocationMap locationMap=new LocationMap(activity,linearLayout,mapname,mapbooleanfor,"#141F2B",m_layoutinflater,is,mapcontent,mapfield,fragment,"","2");
                    locationMap.setCompany(true);
                    companylocationMapMap.put(mapfield,locationMap);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Re-renders both forms from the current lists and maps and reapplies the override maps. A
     * change made by setread shows only after a render such as this.
     */
    public void setonly() {
        m_handler.sendEmptyMessage(3);
        m_handler.sendEmptyMessage(4);
}


    /**
     * Only records the flag. Widgets already built keep their state until the next render.
     */
    public  void setread(boolean is){
        isRead=is;
    }

    /**
     * Stores the override maps by reference, applies them to companylist and re-renders the
     * company form at once. Because the caller's map objects are kept, compClear later empties
     * those same objects.
     */
    public void setcompanylay(Map<String, String> company, Map<String, String> companyon) {
        this.company = company;
        this.companyon = companyon;
        for (String key:company.keySet()){
            for (int i=0;i<companylist.size();i++){
                Map<String, String> map = companylist.get(i);
                if (map.containsValue(key)){
                    map.put("isHide",company.get(key));
                    break;
                }
            }
        }
        for (String key:companyon.keySet()){
            for (int i=0;i<companylist.size();i++){
                Map<String, String> map = companylist.get(i);
                if (map.containsValue(key)){
                    map.put("readOnly",companyon.get(key));
                    break;
                }
            }
        }
        createLayout2(companylist,corporatelayout,companymap);
    }

    /**
     * Contact counterpart of setcompanylay: it keeps both maps, applies them to contacterlist and
     * re-renders the contact form.
     */
    public void setCustomlay(Map<String, String> contacter,Map<String, String> contacteron) {
        this.contacter = contacter;
        this.contacteron = contacteron;
        for (String key:contacter.keySet()){
            for (int i=0;i<contacterlist.size();i++){
                Map<String, String> map = contacterlist.get(i);
                if (map.containsValue(key)){
                    map.put("isHide",contacter.get(key));
                    break;
                }
            }
        }
        for (String key:contacteron.keySet()){
            for (int i=0;i<contacterlist.size();i++){
                Map<String, String> map = contacterlist.get(i);
                if (map.containsValue(key)){
                    map.put("readOnly",contacteron.get(key));
                    break;
                }
            }
        }
        createLayout3(contacterlist,contatcslayout,contactermap);
    }

    /**
     * Empties the four override maps so later renders stop reapplying them. isHide and readOnly
     * values already written into definitions stay until the lists are replaced.
     */
    public void compClear(){
        company.clear();
        companyon.clear();
        contacter.clear();
        contacteron.clear();
    }



    /**
     * Builds the shared date picker, limited to 2000-12-12 through 2100-12-28 and opening on
     * today. The start string splits on "-" into "2000", "12" and "12 00:00:00". The day is the
     * first two characters, and the month is reduced by one because Calendar months start at 0,
     * giving 11.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        String currentDateTime="2000-12-12 00:00:00";
        String []currentDate=currentDateTime.split("\\-");
        startDate.set(Integer.parseInt(currentDate[0]),Integer.parseInt(currentDate[1])-1,Integer.parseInt(currentDate[2].substring(0,2)));
        //结束时间
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date goes to the widget and value map of the field named by timetags,
                // in the section named by laiyuan. Other date fields are left untouched.
                if (laiyuan.equals("company")) {
                    for (String key : companydates.keySet()) {
                        if (timetags.equals(key)) {
                            companydates.get(key).setText(getTime(date));
                            companymap.put(key, getTime(date));
                        }
                    }
                }else if (laiyuan.equals("contac")){
                    for (String key : contacdates.keySet()) {
                        if (timetags.equals(key)) {
                            contacdates.get(key).setText(getTime(date));
                            contactermap.put(key, getTime(date));
                        }
                    }
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel(MyApplication.getContext().getString(R.string.pickerview_year), MyApplication.getContext().getString(R.string.pickerview_month), MyApplication.getContext().getString(R.string.pickerview_day),"","","")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .build();
    }

    /**
     * Formats as zero-padded year-month-day, with a new formatter made on each call.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Company change driven by the host. It shows the spinner, stores the id, refreshes assets
     * when enabled, posts a company-change event, shows the name and fetches the company record.
     * The event goes out before the contact is cleared, so it still carries the old contact id.
     * The contact is then cleared and the contact form re-rendered without values.
     */
    public  void setCompanyid(String id,String name){
        companyprogress.setVisibility(View.VISIBLE);
        companyid=id;
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("userInfo", MODE_PRIVATE);
        boolean balanceStatus = sharedPreferences.getBoolean("balanceStatus", false);
        if (balanceStatus) {
            getComStatementofassets();
        }
        Noticenworkorder noticenworkorder=new Noticenworkorder();
        noticenworkorder.setType(Noticenworkorder.TONZHIGONGSIGAIBIAN);
        noticenworkorder.setCompanyid(companyid);
        noticenworkorder.setConid(contactsid);
        EventBus.getDefault().post(noticenworkorder);
        companyname=name;
        corporatename.setText(name);
        getComppromoren(companyid, "company");
        if (!isweixuze){
            contactermap.clear();
            contatcsname.setText("");
            contactsid="";
            m_handler.sendEmptyMessage(4);
        }
    }
    /**
     * Contact change driven by the host. It does not compare with the current id, so the same id
     * refetches and reposts. It posts the company-change event with the new contact, fetches the
     * record, posts a field-change event for custUserId and refreshes assets when enabled.
     */
    public  void setContatcsid(String id,String name){
        companyprogress.setVisibility(View.VISIBLE);
        contactsid=id;
        Noticenworkorder noticenworkorder=new Noticenworkorder();
        noticenworkorder.setType(Noticenworkorder.TONZHIGONGSIGAIBIAN);
        noticenworkorder.setCompanyid(companyid);
        noticenworkorder.setConid(contactsid);
        EventBus.getDefault().post(noticenworkorder);
        contactsname=name;
        contatcsname.setText(name);
        getComppromoren(contactsid,"ccUserId");
        Noticenworkorder noticenworkorder3=new Noticenworkorder();
        noticenworkorder3.setType(Noticenworkorder.ZIDUANZHIGAIBIANTONGHIZ);
        noticenworkorder3.setAdvancedname("custUserId");
        EventBus.getDefault().post(noticenworkorder3);
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("userInfo", MODE_PRIVATE);
        boolean balanceStatus = sharedPreferences.getBoolean("balanceStatus", false);
        if (balanceStatus) {
            getComStatementofassets();
        }
    }

    /**
     * Created in initview. The phone widget callbacks use it to place calls.
     */
    CallBack_SystemCall callBack_systemCall;
    private Fragment fragment;
    private Activity activity;
    /**
     * Receives picker results, each applied only with RESULT_OK. 1 is a new template: its id
     * replaces tempid and the definitions are refetched with "1", so the values already held are
     * kept. 2 is a company, 3 a contact, 130 a dropdown choice, 70 advanced checkbox values, 160 a
     * cascade path and 61 a location.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //根据上面发送过去的请求吗来区别
        if (requestCode==1&&resultCode==Activity.RESULT_OK){
            //更新名字和获取值
            companyprogress.setVisibility(View.VISIBLE);
            tempid=data.getStringExtra("id");
            String name = data.getStringExtra("name");
            customtempname.setText(name);
            getCompanyTemp("1");
        }else if(requestCode==2&&resultCode==Activity.RESULT_OK){
            // This local tid holds the picked company id and hides the ticket-id field inside this
            // branch. The branch runs only when the pick differs from the current company.
            String tid = data.getStringExtra("companyid");
            if ((companyid==null)||!companyid.equals(tid)){
                // When the template still allows it, editing rights are recomputed from the picked
                // company's flags with the same rule as the loaded record. The service flag
                // arrives under "is_service". A missing flag that the rule reaches throws
                // NullPointerException.
                if (customer_edit_moban) {
                    String name = data.getStringExtra("name");
                    String is_tag =  data.getStringExtra("is_tag");
                    String is_group =  data.getStringExtra("is_group");
                    String is_servicer =  data.getStringExtra("is_service");// 服务人员
                    String is_subgroup =  data.getStringExtra("is_subgroup");

                    System.out.println("is_tag="+is_tag);
                    System.out.println("is_group="+is_group);
                    System.out.println("is_service="+is_servicer);
                    System.out.println("is_subgroup="+is_subgroup);


                    if (!Role_authority.getInstance().role.equals("1") && !Role_authority.getInstance().editWholeInfo.equals("1")
                            && !(Role_authority.getInstance().editAperson.equals("1") && is_servicer.equals("1"))
                            && !(Role_authority.getInstance().editGroup.equals("1") && is_group.equals("1"))
                            && !(Role_authority.getInstance().batchTag.equals("1") && is_tag.equals("1"))
                            && !(Role_authority.getInstance().subordinate_group.equals("1") && is_subgroup.equals("1"))) {
                        customer_edit = false;
                    }else {
                        customer_edit = true;
                    }
                }
                companyprogress.setVisibility(View.VISIBLE);
                companyid=tid;
                SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("userInfo", MODE_PRIVATE);
                boolean balanceStatus = sharedPreferences.getBoolean("balanceStatus", false);
                if (balanceStatus) {
                    getComStatementofassets();
                }
                Noticenworkorder noticenworkorder=new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.TONZHIGONGSIGAIBIAN);
                noticenworkorder.setCompanyid(companyid);
                noticenworkorder.setConid(contactsid);
                EventBus.getDefault().post(noticenworkorder);
                companyname=data.getStringExtra("companyname");
                corporatename.setText(companyname);
                //获取这个公司的联系人
                getconlist();
              getComppromoren(companyid,"company");
              if (!isweixuze) {
                  contactermap.clear();
                  contatcsname.setText("");
                  contactsid = "";
                  m_handler.sendEmptyMessage(4);
              }

            }
            //更新公司
        }else if(requestCode==3&&resultCode==Activity.RESULT_OK){
            String tid = data.getStringExtra("contatcsid");
            // For a contact pick, rights are recomputed only when companyid is null and the
            // template still allows it.
            if (companyid==null&&customer_edit_moban){
                String name = data.getStringExtra("name");
                String is_tag =  data.getStringExtra("is_tag");
                String is_group =  data.getStringExtra("is_group");
                String is_servicer =  data.getStringExtra("is_service");// 服务人员
                String is_subgroup =  data.getStringExtra("is_subgroup");

                System.out.println("is_tag="+is_tag);
                System.out.println("is_group="+is_group);
                System.out.println("is_service="+is_servicer);
                System.out.println("is_subgroup="+is_subgroup);


                if (!Role_authority.getInstance().role.equals("1") && !Role_authority.getInstance().editWholeInfo.equals("1")
                        && !(Role_authority.getInstance().editAperson.equals("1") && is_servicer.equals("1"))
                        && !(Role_authority.getInstance().editGroup.equals("1") && is_group.equals("1"))
                        && !(Role_authority.getInstance().batchTag.equals("1") && is_tag.equals("1"))
                        && !(Role_authority.getInstance().subordinate_group.equals("1") && is_subgroup.equals("1"))) {
                    customer_edit = false;
                }else {
                    customer_edit = true;
                }
            }
            // Picking the contact already selected changes nothing: no event, no fetch and no
            // asset refresh.
            if (contactsid == null||!contactsid.equals(tid)) {
                companyprogress.setVisibility(View.VISIBLE);
                contactsid = tid;
                Noticenworkorder noticenworkorder1 = new Noticenworkorder();
                noticenworkorder1.setType(Noticenworkorder.TONZHIGONGSIGAIBIAN);
                noticenworkorder1.setCompanyid(companyid);
                noticenworkorder1.setConid(contactsid);
                EventBus.getDefault().post(noticenworkorder1);
                contactsname = data.getStringExtra("contatcsname");
                contatcsname.setText(contactsname);
                getComppromoren(contactsid, "ccUserId");
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.ZIDUANZHIGAIBIANTONGHIZ);
                noticenworkorder.setAdvancedname("custUserId");
                EventBus.getDefault().post(noticenworkorder);
                SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("userInfo", MODE_PRIVATE);
                boolean balanceStatus = sharedPreferences.getBoolean("balanceStatus", false);
                if (balanceStatus) {
                    getComStatementofassets();
                }
            }
        }else if((requestCode==130)&&(resultCode==Activity.RESULT_OK)){
                // Unique names the dropdown column and laiyuan selects the section. A widget must
                // be registered under that name in the selected registry.
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                String unique = data.getStringExtra("Unique");
                String laiyuan = data.getStringExtra("laiyuan");
                if (laiyuan.equals("company")) {
                    companymap.put(unique, id);
                    companyxialaliebiao.get(unique).setText(name);
                } else if (laiyuan.equals("contac")){
                    contactermap.put(unique, id);
                    contacxialaliebiao.get(unique).setText(name);
                }
        }else if(requestCode==70&&resultCode==Activity.RESULT_OK){
            // The chosen keys are stored as a list object, which getinfo later serializes together
            // with the map.
            ArrayList<String> value = data.getStringArrayListExtra("value");
            String string = data.getStringExtra("string");
            String advancedname = data.getStringExtra("advancedname");
            String laiyuan = data.getStringExtra("laiyuan");
            if (laiyuan.equals("company")) {
                companymap.put(advancedname, value);
                companyCheckboxMap.get(advancedname).setTextname(string, value);
            }else if (laiyuan.equals("contac")){
                contactermap.put(advancedname, value);
                contacCheckboxMap.get(advancedname).setTextname(string, value);
            }
        }else if(requestCode==160&&resultCode==Activity.RESULT_OK){
            //级联
            SerializableList serializableList = (SerializableList) data.getSerializableExtra("info");
            // name is the cascade column. The chosen path is stored as a map object, and its JSON
            // text is mirrored into the widget.
            String name = data.getStringExtra("name");
            String string = data.getStringExtra("string");
            String laiyuan = data.getStringExtra("laiyuan");
            if (laiyuan.equals("contac")){
                Cascade cascade = contaccascadeMap.get(name);
                cascade.setTextView(string);
                cascade.setString(JsonUtil.objectToString(serializableList.getMap()));
                contactermap.put(name,serializableList.getMap());
            }else if (laiyuan.equals("company")){
                Cascade cascade = companycascadeMap.get(name);
                cascade.setTextView(string);
                cascade.setString(JsonUtil.objectToString(serializableList.getMap()));
                companymap.put(name,serializableList.getMap());
            }
        }else if (requestCode==61&&resultCode==Activity.RESULT_OK){

            // tetuen true stores the LatLng text and shows the place name. False clears both the
            // widget text and the stored value.
            boolean tetuen = data.getBooleanExtra("tetuen", false);
            if (tetuen){
                String locationname = data.getStringExtra("locationname");
               LocationMap locationMap= companylocationMapMap.get(locationname);
               locationMap.setText(data.getStringExtra("LatLng"));
               locationMap.setName(data.getStringExtra("name"));
               companymap.put(locationname,data.getStringExtra("LatLng"));
            }else {
                String locationname = data.getStringExtra("locationname");
                companylocationMapMap.get(locationname).setText("");
                companymap.put(locationname,"");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Drops messages and runnables already queued on both handlers so that they cannot reach the
     * destroyed views. It also clears the shared toast and phone number and undoes the EventBus
     * registration made in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        m_handler.removeCallbacksAndMessages(null);
        if (Utils.toast!=null){
            Utils.toast=null;
        }
        MyApplication.phonenumber=null;
        EventBus.getDefault().unregister(this);
    }
    /**
     * A contact chosen elsewhere and sent over EventBus, applied only when its id differs from the
     * current one. It sets the id, shows realName, fetches the record and posts a field-change
     * event. Unlike setContatcsid it posts no company-change event, refreshes no assets and leaves
     * contactsname unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  onReceiveMessage(NnwWorkcontacts nnwContacts){
        String id = nnwContacts.id;
        if ((contactsid==null)||!contactsid.equals(id)){
            contactsid=id;
            String realName = nnwContacts.realName;
            contatcsname.setText(realName);
            getComppromoren(contactsid,"ccUserId");
            Noticenworkorder noticenworkorder=new Noticenworkorder();
            noticenworkorder.setType(Noticenworkorder.ZIDUANZHIGAIBIANTONGHIZ);
            noticenworkorder.setAdvancedname("custUserId");
            EventBus.getDefault().post(noticenworkorder);

        }
    }


    /**
     * Opens the pickers. The template picker needs isRead, and the company picker needs isRead and
     * iscompany. The contact picker needs isRead and iscor, plus a company first outside pattern
     * "1". companyid is parsed as an int, so a non-numeric id throws NumberFormatException.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.customtemp) {
            if (isRead) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CustomerTemp.class);
                intent.putExtra("customer", (Serializable) customerlist);
                intent.putExtra("name", MyApplication.getContext().getString(R.string.xuanzekehumoban));
                startActivityForResult(intent, 1);
            }
        } else if (view.getId() == R.id.corporate) {
            if (isRead && iscompany) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CompanyName2.class);
                intent.putExtra("orderid", 4);
                startActivityForResult(intent, 2);
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
            }
        } else if (view.getId() == R.id.contatcs) {
            if (isRead && iscor) {
                //千徐判断联系人的情况
                if (LoginMessage.getInstance().pattern.equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), TwoCCompany2.class);
                    intent.putExtra("work","work");
                    startActivityForResult(intent, 3);
                } else {
                    if (companyid != null && !companyid.equals("")) {
                        int id = Integer.parseInt(companyid);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), Corporateservice2.class);
                        intent.putExtra("orderid", id);
                        intent.putExtra("laiyuan", 3);
                        intent.putExtra("uId", companyid);
                        intent.putExtra("companyName", companyname);
                        startActivityForResult(intent, 3);
                    } else {
                        Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxianxuanzegongsi));
                    }
                }
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));

            }
        }
    }



    /**
     * Sets the text of the company text widget and of the location-post widget registered under
     * the field. Either may be absent, and then nothing happens for it.
     */
    public void setCompanyEdit(String fieldd, String id) {
        Text_custom text_custom = comwenbenmap.get(fieldd);
        if(text_custom!=null){
            text_custom.setEditText(id);
        }
        GeograPost geograPost = geograPostMap.get(fieldd);
        if (geograPost!=null){
            geograPost.setText(id);
        }

    }

    /**
     * Sets the text of the contact text widget and of the phone-type widget registered under the
     * field. A field present in both registries is updated in both.
     */
    public void setConEdit(String fieldd, String id) {

        Text_custom text_custom = conwenbenmap.get(fieldd);
        if(text_custom!=null){
            text_custom.setEditText(id);
        }
        Phone_Call phone_call = phone_callHashMap.get(fieldd);
         if (phone_call!=null){
             phone_call.setEdit(id);
         }

    }
}
