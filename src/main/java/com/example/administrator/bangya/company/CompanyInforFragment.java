/*
 * Shows a company's details as a form built at run time from a server template, lets permitted
 * users edit and save it, and lists the company's asset statements below. Loading runs in two
 * steps on worker threads: the company's values are fetched into columnInfos, then the template
 * into list, and message 6 on m_handler makes createLayout add one widget per template column.
 * Widget callbacks and onActivityResult write edits back into columnInfos by column name, and
 * setINfo checks required columns before sending the whole map. Network replies reach the UI only
 * through m_handler's message codes or runnables posted to it, so updates to the shared lists and
 * maps happen on the handler's thread.
 */
package com.example.administrator.bangya.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Company_asstes_adapter;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.InitOptionData;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceInfo;
import com.example.modlue.visittask_modlue.visittask.workorder.Company_soalist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the dynamic company form and the asset list; it handles clicks on bianji itself, and the
 * widgets it builds either call back into it or start screens whose results return through
 * onActivityResult.
 */
public class CompanyInforFragment extends Fragment implements View.OnClickListener{

    /**
     * Clicking bianji starts a save, and its text is reset after a successful save (message 3).
     */
    private TextView  bianji;
    private View view;
    private Activity activity;
    private Fragment fragment;
    private LinearLayout linearLayout;
    /**
     * Date widgets keyed by column name; the Timeselector callback updates the one whose key
     * equals timetags.
     */
    private Map<String, DateSelected> dates = new HashMap<>();
    /**
     * Province/city widgets keyed by column name; the InitOptionData callback updates the one
     * whose key equals dropdowntags.
     */
    private Map<String,DateSelected> xialaliebiao = new HashMap<>();
    /**
     * Dropdown widgets keyed by column name; request code 130 in onActivityResult sets the chosen
     * name on the entry named by the result's "Unique" extra.
     */
    private Map<String, Work_xiala> xialaliebiaos = new HashMap<>();
    private Map<String, Text_custom> textType = new HashMap<>();
    /**
     * Template columns in server order, one string map per column with keys such as columnName,
     * columnTitle, columnType, required, readOnly, options and extraData; createLayout builds
     * widgets in this order and setINfo checks required columns in it.
     */
    public  List<Map<String,String>> list = new ArrayList<>();
    private Map<String, Code> codes = new HashMap<>();
    private List<String> fujian = new ArrayList<>();
    /**
     * Multi-select widgets keyed by column name, updated from request code 70.
     */
    private Map<String, AdvancedCheckbox> advancedCheckboxMap =new HashMap<>();
    /**
     * Cascade widgets keyed by column name, updated from request code 160.
     */
    private Map<String,Cascade> cascadeMap = new HashMap<>();
    /**
     * Attachment widgets keyed by column name, updated from request code 190.
     */
    private Map<String,Address_custom>address_customHashMap=new HashMap<>();
    /**
     * Current field values keyed by column name: filled from the company info reply, changed by
     * widget callbacks and activity results, and serialized whole by setINfo. Values may be
     * strings, lists or maps depending on which path stored them.
     */
    Map<String, Object> columnInfos = new LinkedHashMap<>();
    private Timeselector timeselector;
    /**
     * Province and city tree used to label and pick the area; onCreateView replaces this empty
     * instance with the copy stored in preferences when one exists.
     */
    public ProvinceAndCity provinceAndCity=new ProvinceAndCity();
    private InitOptionData initOptionData;
    private List<ProvinceInfo>provinces;
    private String provinceId;
    private String cityId;
    private String uid;
    private String name;
    private String laiyuan;
    private TintDialog2 tintDialog;
    /**
     * Column name of the date widget that opened the picker, set just before timeselector.show().
     */
    private String timetags;
    /**
     * Column name of the province/city widget that opened the picker, set just before
     * initOptionData.show().
     */
    private String dropdowntags;
    private Company_asstes_adapter company_asstes_adapter;
    /**
     * Asset rows; this same list object is handed to the adapter, so loads clear and refill it on
     * the handler's thread instead of assigning a new list.
     */
    private List<Company_soalist>soalist=new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ProgressBar companyprogress;
    private String is_service;
    private String is_group;
    private String is_tag;
    private String edit_authority;
    private String is_subgroup;
    /**
     * True when Role_authority grants editing for this company; it gates saving in onClick and
     * feeds each widget's finalreadOnly flag in createLayout.
     */
    private boolean isRead;

    /**
     * Bound to the looper of the thread that constructs the fragment. Worker threads report here
     * by code: 1 closes the dialog, 2 and 4 show a save failure, 3 a save success, 5, 7 and 8 load
     * failures, 6 a finished template load and 9 a refilled asset list.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==1){
                tintDialog.diss();
            }else if(msg.what==2){
                tintDialog.setShibai(MyApplication.getContext().getString(R.string.network_anomalies));
                // Failure and success states stay visible for 1500 ms before message 1 closes the
                // dialog.
                m_handler.sendEmptyMessageDelayed(1,1500);
            }else if(msg.what==3){
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.tijiaochenggong));
                bianji.setText(MyApplication.getContext().getString(R.string.bianji));
                // Rebuilding after a save resets every widget from columnInfos, which already
                // holds the values that were sent.
                createLayout();
                m_handler.sendEmptyMessageDelayed(1,1500);
            }else if(msg.what==4){
                // The server's message text arrives in the "string" bundle entry that setINfo
                // fills.
                String mes=msg.getData().getString("string");
                tintDialog.setShibai(mes);
                m_handler.sendEmptyMessageDelayed(1,1500);
            }else if(msg.what==5){
               // Company values came back empty; both the spinner and the pull-to-refresh
               // indicator are stopped, because this load starts from onCreateView as well as from
               // a pull.
               Utils.showLongToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.network_anomalies));
              companyprogress.setVisibility(View.GONE);
               swipeRefreshLayout.setRefreshing(false);
            }else if(msg.what==6){
                companyprogress.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // A load that ends after the user left has no attached fragment to build the form
                // on (its layout inflater is gone).
                if (isAdded()) {
                    createLayout();
                }
            }else if(msg.what==7){
               companyprogress.setVisibility(View.GONE);
               Utils.showLongToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.network_anomalies));
            }else if(msg.what==8){
                companyprogress.setVisibility(View.GONE);
                // The asset list request came back empty.
                Utils.showLongToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.huoqukehuzichanbiao));
            }else if(msg.what==9){
                // Runs after the runnable that refilled soalist, because both were queued on this
                // handler in that order.
                company_asstes_adapter.ref(soalist,uid,"",name,"");
                swipeRefreshLayout.setRefreshing(false);
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing in a plain Handler.
            return false;
        }
    });

    /**
     * Packs the company id, name and permission flags into arguments that onCreate reads back;
     * "laiyuan" is not among them, so it stays null for fragments made here.
     */
    public static CompanyInforFragment newInstance(String uid,String name,String is_service,String is_group,String is_tag,String edit_authority,String is_subgroup) {
        CompanyInforFragment fragment = new CompanyInforFragment();
        Bundle args = new Bundle();
        args.putString("uid",uid);
        args.putString("name",name);
        args.putString("is_service",is_service);
        args.putString("is_group",is_group);
        args.putString("is_tag",is_tag);
        args.putString("edit_authority",edit_authority);
        args.putString("is_subgroup",is_subgroup);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor the framework needs to re-create the fragment; its arguments
     * are restored separately.
     */
    public CompanyInforFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments set, every one of these fields stays null.
        if (getArguments() != null) {
            uid= getArguments().getString("uid");
            name = getArguments().getString("name");
            laiyuan = getArguments().getString("laiyuan");
            is_service = getArguments().getString("is_service");
            is_group = getArguments().getString("is_group");
            is_tag = getArguments().getString("is_tag");
            edit_authority = getArguments().getString("edit_authority");
            is_subgroup = getArguments().getString("is_subgroup");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reads the cached province/city JSON; the default "-1" marks that nothing is stored, and
        // then the empty ProvinceAndCity stays.
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("TheDoor",Context.MODE_PRIVATE);
        String doo = preferences.getString("value","-1");
        if(!doo.equals("-1")){
            provinceAndCity = JsonUtil.parser(doo,ProvinceAndCity.class);
        }
        view = inflater.inflate(R.layout.fragment_company_infor, container, false);
        // Sets the image selector's global loader to load paths through Glide; this runs again
        // each time the view is created.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        // fragment and activity are kept for widgets and pickers that are built later, when
        // callbacks run outside this method.
        fragment =this;
        activity = getActivity();
        linearLayout = view.findViewById(R.id.LinearLayout_main);
        companyprogress=view.findViewById(R.id.companyprogress);
        swipeRefreshLayout= view.findViewById(R.id.swipeRefresh);
        // A pull reloads the company values (which then reload the template and rebuild the form)
        // and the asset list, each on its own thread.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCompanyInfo();
                getComStatementofassets();
            }
        });
        bianji=view.findViewById(R.id.bianji);
        // bianji becomes visible only when edit_authority is "0"; other values keep the visibility
        // set in the layout.
        if(edit_authority!=null){
            if(edit_authority.equals("0")){
                bianji.setVisibility(View.VISIBLE);
            }
        }
        bianji.setOnClickListener(this);
        // A "baidumap" source hides bianji even when edit_authority made it visible.
        if(laiyuan!=null&&laiyuan.equals("baidumap")){
            bianji.setVisibility(View.GONE);
        }
        tintDialog = new TintDialog2(getActivity());
        recyclerView=view.findViewById(R.id.customer_asset_statement);
        LinearLayoutManager layoutManager  =new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list moves with its scrolling parent instead of scrolling
        // on its own.
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        company_asstes_adapter=new Company_asstes_adapter(getActivity(),soalist,true,true);
        recyclerView.setAdapter(company_asstes_adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // getinfo has to run before any form exists, because the date and province widgets'
        // callbacks show the pickers it creates.
        getinfo();
        getComStatementofassets();
        // Editing is allowed for role "1", for whole-info editors, or when a per-company flag
        // pairs with the user's matching right; for example editGroup "1" with is_group "1" grants
        // it, while editGroup "1" with is_group "0" does not.
        if(Role_authority.getInstance().role.equals("1")||Role_authority.getInstance().editWholeInfo.equals("1")
                ||(Role_authority.getInstance().editAperson.equals("1")&&is_service.equals("1"))
                ||(Role_authority.getInstance().editGroup.equals("1")&&is_group.equals("1"))
                ||(Role_authority.getInstance().batchTag.equals("1")&&is_tag.equals("1"))
                ||(Role_authority.getInstance().subordinate_group.equals("1")&&is_subgroup.equals("1"))){
            isRead=true;
        }
        // Started after isRead is set, so createLayout, which runs later from message 6, sees its
        // final value.
        getCompanyInfo();

        return view;
    }
    /**
     * Fetches the company's asset statements on a worker thread; the reply is read as JSON with a
     * "code" field and a "data" array of rows.
     */
    private void getComStatementofassets(){
        new Thread(new Runnable() {
            @Override
            public void run() {
               String string= new GetNetWork().getComstoass();
               // An empty reply is reported as a failure (message 8). On code 0 the list shared
               // with the adapter is refilled on the handler thread, and message 9 then refreshes
               // the adapter there. Other codes send no message.
               if(string.equals("")){
                   m_handler.sendEmptyMessage(8);
               }else{
                   try {
                       JSONObject jsonObject=new JSONObject(string);
                       // "code" may come as a number or as text; it goes through String.valueOf
                       // before parseInt.
                       if(Integer.parseInt(String.valueOf(jsonObject.get("code")))==0){
                           // Rows are parsed into a separate list so the adapter's list is not
                           // touched from this worker thread.
                           final List<Company_soalist> newsoalist=new ArrayList<>();
                           JSONArray jsonArray=new JSONArray(jsonObject.get("data").toString());
                           for (int i = 0; i < jsonArray.length(); i++) {
                               Company_soalist company_soalist= JsonUtil.parser(jsonArray.get(i).toString(),Company_soalist.class);
                               newsoalist.add(company_soalist);
                           }
                           m_handler.post(new Runnable() {
                               @Override
                               public void run() {
                                   soalist.clear();
                                   soalist.addAll(newsoalist);
                               }
                           });
                           m_handler.sendEmptyMessage(9);
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Only bianji is handled; without edit rights a toast is shown and nothing is sent.
        if(v.getId()==R.id.bianji){
            if(isRead) {
                // The progress dialog opens before validation, and setINfo's failure branches
                // reuse it to say which field is missing.
                tintDialog.tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
                setINfo();
            }else{
                Utils.showLongToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.ninmeiyoubianjiquanxian));
            }
        }
    }
    /**
     * Validates required columns against columnInfos, then sends the whole map on a worker thread;
     * the reply becomes message 2, 3 or 4.
     */
    public void setINfo() {
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            String required = map.get("required");
            String columnName = map.get("columnName");
            String columnTitle = map.get("columnTitle");
            String columnType = map.get("columnType");
            // Only columns with required "1" are checked, in template order; the first empty one
            // stops the save with its title appended to the prompt.
            if (required != null && required.equals("1")) {
                // The province picker stores its result under the fixed "area" key, so a
                // "district" column is checked there; "0" also counts as unset.
                if(columnName.equals("district")){
                    String string=valueOf(columnInfos.get("area"));
                    if(string==null||string.equals("")||string.equals("0")){
                        tintDialog.setInfo(MyApplication.getContext().getString(R.string.qingtianxie)+columnTitle);
                        m_handler.sendEmptyMessageDelayed(1,1500);
                        return;
                    }
                } else if (columnType.equals("高级复选框")) {
                    String string=valueOf(columnInfos.get(columnName));
                    if(string==null||string.equals("")||string.equals("[]")||string.equals("[0]")){
                        tintDialog.setInfo(MyApplication.getContext().getString(R.string.qingtianxie)+columnTitle);
                        m_handler.sendEmptyMessageDelayed(1,1500);
                        return;
                    }
                } else {
                    String string=valueOf(columnInfos.get(columnName));
                    if(string==null||string.equals("")){
                        tintDialog.setInfo(MyApplication.getContext().getString(R.string.qingtianxie)+columnTitle);
                        m_handler.sendEmptyMessageDelayed(1,1500);
                        return;
                    }
                }
            }
        }
        // Serialized on the calling thread, so the request carries the values as they were at the
        // moment of the click.
        final String str= JsonUtil.objectToString(columnInfos);
        new Thread(new Runnable() {
            @Override
            public void run() {
               // modifyCompany receives the company id and the JSON text of all values; an empty
               // reply counts as a network failure (message 2).
               String string= new GetNetWork().modifyCompany(uid,str);
               if(string.equals("")){
                   m_handler.sendEmptyMessage(2);
               }else{
                   try {
                       JSONObject jsonObject=new JSONObject(string);
                       // Code 0 means saved; any other code has its "message" text forwarded in
                       // the bundle so message 4 can show it.
                       if(Integer.parseInt(String.valueOf(jsonObject.get("code")))==0){
                           m_handler.sendEmptyMessage(3);
                       }else{
                          Message message= new Message();
                          Bundle bundle=new Bundle();
                          bundle.putString("string",jsonObject.get("message").toString());
                          message.what=4;
                          message.setData(bundle);
                          m_handler.sendMessage(message);
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
            }
        }).start();

    }
    /**
     * Fetches the company's field values on a worker thread; on code 0 the data text goes to
     * gettemp on the handler thread, which then starts the template load.
     */
    public void getCompanyInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String string = new GetNetWork().getCompanyInfo(uid);
                // An empty reply counts as a network failure (message 5).
                if (string.equals("")) {
                    m_handler.sendEmptyMessage(5);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        // Non-zero codes are ignored: no message is sent and columnInfos keeps its
                        // previous content.
                        if (code == 0) {
                            try {
                                final String data = jsonObject.get("data").toString();
                                m_handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the handler thread, the same one that handles
                                        // the messages which rebuild the form.
                                        columnInfos.clear();
                                        gettemp(data);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /**
     * Fetches the form template for this company; in this class only gettemp calls it, so it runs
     * after the values were stored.
     */
    public void getCompanyTemp(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String string= new GetNetWork().getCompanyTemp(uid);
                if(string.equals("")){
                    m_handler.sendEmptyMessage(7);
                }else{
                    try {
                        JSONObject jsonObject=new JSONObject(string);
                        int code=Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if(code==0){
                            try{
                                final String data = jsonObject.get("data").toString();
                                m_handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The old template is dropped before parsing so a reload
                                        // does not append the columns a second time.
                                        list.clear();
                                        initworkinfo(data);
                                    }
                                });
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /**
     * Replaces columnInfos with the map parsed from data, asking JsonUtil for the current map's
     * runtime class, then starts the template load; the values are in place before message 6
     * builds the form.
     */
    public void gettemp(String data){
        columnInfos =JsonUtil.parser(data,columnInfos.getClass());
        getCompanyTemp();

    }
    /**
     * Turns the template array into list, one map per element with every value converted to text;
     * message 6 is sent even when parsing fails, so the form is built from whatever columns were
     * read.
     */
    private void initworkinfo(String s) {
        try {
            JSONArray jsonArray=new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Nested objects and arrays become their JSON text in the map, so for example an
                // options object stays a JSON string that createLayout parses again.
                JSONObject object=new JSONObject(jsonArray.get(i).toString());
                Iterator<String> iterator= object.keys();
                Map<String,String>map=new LinkedHashMap<>();
                while(iterator.hasNext()){
                    String key=iterator.next();
                    String value=object.get(key).toString();
                    map.put(key,value);
                }
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        m_handler.sendEmptyMessage(6);
    }

    /**
     * Rebuilds the form: clears linearLayout, then adds one widget per template column in list
     * order, choosing the widget by columnType; types not listed add nothing.
     */
    private void createLayout(){
        // Clearing first keeps a rebuild after a save or reload from doubling the form; the widget
        // maps are not cleared, and their entries are replaced when a column name recurs.
        linearLayout.removeAllViews();
        // Counts columns handled so far; only the "下拉列表" case reads it, to skip the divider before
        // a dropdown that comes first.
        int dividerCount = 0;
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            final String readony = map.get("readOnly");
            boolean finalreadOnly;
            // finalreadOnly is true only when the user may edit and the column's readOnly is "0"
            // or empty; for example isRead true with readOnly "1" gives false.
            if (isRead&&(readony.equals("0")||readony.equals(""))) {
                 finalreadOnly = true;
            } else {
                finalreadOnly = false;
            }
            String columnType = map.get("columnType");
            switch (columnType) {
                // String.valueOf turns a missing value into the text "null", which is shown as an
                // empty field.
                case "文本":         //获取文本值
                    dividerCount++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    String required = map.get("required");
                    boolean mustwrite = false;
                    if (required != null) {
                        if (required.equals("1")) {
                            if (required.equals("1")) {
                                mustwrite = true;
                            }
                        }
                    }
                    String text="";
                    if(String.valueOf(columnInfos.get(columnName)).equals("null")||String.valueOf(columnInfos.get(columnName))==null){
                        text="";
                    }else{
                        text=String.valueOf(columnInfos.get(columnName));
                    }
                    // A column titled "服务费余额" always gets false for the flag that other columns
                    // take from finalreadOnly.
                    if(columnTitle.equals("服务费余额")){
                        Text_custom text_custom = new Text_custom(activity, linearLayout, columnTitle, text, 1, false, false, columnName, false, true, mustwrite,"#333333");
                        textType.put(columnName,text_custom);
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String tag, String ret) {
                                // Each edit writes the new text straight into columnInfos under
                                // the widget's tag, so setINfo sends it without reading the
                                // widget.
                                columnInfos.put(tag,ret);
                            }
                        });
                    }else{
                        Text_custom text_custom = new Text_custom(activity, linearLayout, columnTitle, text, 1, false, false, columnName, finalreadOnly, true, mustwrite,"#333333");
                        textType.put(columnName,text_custom);
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String tag, String ret) {
                                columnInfos.put(tag,ret);
                            }
                        });
                    }

                    break;

                case "数字":
                    //创建textview
                    dividerCount++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String column = map.get("columnTitle");
                    String column2 = map.get("columnName");
                    String required2 = map.get("required");
                    boolean mustwrite2 = false;
                    if (required2 != null) {
                        if (required2.equals("1")) {
                            if (required2.equals("1")) {
                                mustwrite2 = true;
                            }
                        }
                    }
                    // String.valueOf yields "null" for a missing value, so that text is what gets
                    // blanked.
                    String text2=String.valueOf(columnInfos.get(column2));
                    if(text2==null||text2.equals("null")){
                        text2="";
                    }
                    Text_custom text_custom = new Text_custom(activity, linearLayout,column, text2, -1, true, false, column2,finalreadOnly, true, mustwrite2,"#333333");
                    textType.put(column2,text_custom);
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String ret) {
                            columnInfos.put(tag,ret);
                        }
                    });
                    break;

                case "复选框":
                    dividerCount++;
                    String column4 = map.get("columnTitle");
                    String column5 = map.get("columnName");
                    String required3 = map.get("required");
                    boolean mustwrite3 = false;
                    if (required3 != null) {
                        if (required3.equals("1")) {
                            if (required3.equals("1")) {
                                mustwrite3 = true;
                            }
                        }
                    }
                    // Stored forms that map to "1": the text "1", the JSON array ["Y"], or "[Y]",
                    // which is how a list holding Y prints; "[]", a missing value (printed "null")
                    // or any other text gives "0".
                    String checkboxtex=String.valueOf(columnInfos.get(column5));
                    String cjbox = "0";
                    if (checkboxtex!=null) {
                        if (checkboxtex.equals("[]")) {
                            cjbox = "0";
                        } else if (checkboxtex.equals("1") || checkboxtex.equals("[\"Y\"]") || checkboxtex.equals("[Y]")) {
                            cjbox = "1";
                        }
                    } else {
                        cjbox = "0";
                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    Checkbox checkbox = new Checkbox(MyApplication.getContext(), linearLayout, column4, column5, cjbox,finalreadOnly, mustwrite3,getLayoutInflater(), "#333333");
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String str, String ret) {
                            String str4 = "";
                            // An unchecked box is stored as an empty string, which setINfo treats
                            // as unfilled when the column is required.
                            if (str.equals("1")) {
                                str4 = "1";
                            }
                            columnInfos.put(ret, str4);
                        }
                    });
                    break;

                case "日期":
                    dividerCount++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle2 = map.get("columnTitle");
                    String columnName2 = map.get("columnName");
                    String required5 = map.get("required");
                    boolean mustwrite5 = false;
                    if (required5 != null) {
                        if (required5.equals("1")) {
                            if (required5.equals("1")) {
                                mustwrite5 = true;
                            }
                        }
                    }
                    String timetext="";
                    // valueOf keeps null, so a missing date becomes an empty string rather than
                    // the text "null".
                    if(valueOf(columnInfos.get(columnName2))==null){
                        timetext="";
                    }else{
                        timetext=valueOf(columnInfos.get(columnName2));
                    }
                    DateSelected dateSelected = new DateSelected(activity, linearLayout, columnTitle2, timetext, columnName2, finalreadOnly, false, mustwrite5,"#141F2B");
                    dates.put(columnName2, dateSelected);
                    dateSelected.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String tags) {
                            // Remembers which column opened the picker; the Timeselector callback
                            // set up in getinfo uses it to route the picked date.
                            timetags = tags;
                            timeselector.show();
                        }
                    });
                    break;
                case "省市":
                    dividerCount++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columntitleting= map.get("columnTitle");
                    String columnnameing = map.get("columnName");
                    // Province and city ids are always read from the fixed keys "area" and
                    // "area2", not from this column's own name.
                    String areaid=valueOf(columnInfos.get("area"));
                    String area2=valueOf(columnInfos.get("area2"));
                    String setTexts="";
                    String required6 = map.get("required");
                    boolean mustwrite6 = false;
                    if (required6 != null) {
                        if (required6.equals("1")) {
                            if (required6.equals("1")) {
                                mustwrite6 = true;
                            }
                        }
                    }
                    String area_name="";
                    // Finds the province whose pId equals area and, inside it, the city whose cId
                    // equals area2; the label is the two names joined with no separator, so "P"
                    // and "C" give "PC", and an unmatched city leaves just "P".
                    for (int t = 0; t < provinceAndCity.getProvinces().size(); t++) {
                        if(areaid==null){

                        }else{
                            if(provinceAndCity.getProvinces().get(t).getpId().equals(areaid)){
                                area_name= provinceAndCity.getProvinces().get(t).getpName();
                                for (int j = 0; j < provinceAndCity.getProvinces().get(t).getCitys().size(); j++) {
                                    if(area2==null){

                                    }else{
                                        if(provinceAndCity.getProvinces().get(t).getCitys().get(j).cId.equals(area2)){
                                            setTexts=provinceAndCity.getProvinces().get(t).getCitys().get(j).cName;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    setTexts=area_name+setTexts;
                    DateSelected xiaLaLieBiao=new DateSelected(activity, linearLayout, columntitleting, setTexts, columnnameing, finalreadOnly, false, mustwrite6,"#141F2B");
                    xialaliebiao.put(columnnameing,xiaLaLieBiao);
                    xiaLaLieBiao.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String tags) {
                            // The InitOptionData callback writes "area" and "area2" for the widget
                            // whose key matches dropdowntags.
                            dropdowntags = tags;
                            initOptionData.show();
                        }
                    });
                    break;

                case "级联":
                    dividerCount++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String Guanlianstr= map.get("columnTitle");
                    String columnnamingguanlian= map.get("columnName");
                    String requiredjiaguanlian = map.get("required");
                    boolean mustwritejiaguanlian = false;
                    if (requiredjiaguanlian != null) {
                        if (requiredjiaguanlian.equals("1")) {
                            if (requiredjiaguanlian.equals("1")) {
                                mustwritejiaguanlian = true;
                            }
                        }
                    }
                    StringBuffer stringBuffer=new StringBuffer();
                    // The stored value is read as a JSON array of objects with an "opt" field,
                    // whose texts are joined with "-": [{"opt":"X"},{"opt":"Y"}] shows "X-Y". An
                    // element without "opt" throws and cuts the joined text short.
                    String jsonsetext=JsonUtil.objectToString(columnInfos.get(columnnamingguanlian));
                    if (jsonsetext != null) {
                        try {
                            JSONArray Guanliana=new JSONArray(jsonsetext);
                            // An empty array is passed on as an empty string instead of "[]".
                            if(Guanliana.length()==0){
                                jsonsetext="";
                            }
                            for (int j=0;j<Guanliana.length();j++){
                                JSONObject Gu=new JSONObject(Guanliana.get(j).toString());
                                Object Guanlil=Gu.get("opt");
                                String Guanliak=Guanlil.toString();
                                stringBuffer.append(Guanliak);
                                if(j==Guanliana.length()-1){

                                }else{
                                    stringBuffer.append("-");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A new pick returns through request code 160 in onActivityResult, which
                    // updates this widget and columnInfos.
                    String option1=map.get("options");
                    Cascade cascade=new Cascade(activity,linearLayout,jsonsetext,"#333333",getLayoutInflater(),fragment, finalreadOnly,mustwritejiaguanlian,Guanlianstr,option1,stringBuffer.toString(),jsonsetext,columnnamingguanlian,"");
                    cascadeMap.put(columnnamingguanlian,cascade);
                    break;

                case "评星":
                    dividerCount++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String pingxing = map.get("columnTitle");
                    String columnnamepxin = map.get("columnName");
                    String texts = map.get("extraData");
                    String required23 = map.get("required");
                    boolean mustwrite23 = false;
                    if (required23 != null) {
                        if (required23.equals("1")) {
                            if (required23.equals("1")) {
                                mustwrite23 = true;
                            }
                        }
                    }
                    // extraData's type 1 becomes 3 and 2 becomes 5 before being passed to
                    // WuXingCustom; other numbers pass through unchanged, and a missing or empty
                    // type gives 0.
                    Xingxing pixin = JsonUtil.parser(texts, Xingxing.class);
                    int xingxing = 0;
                    if (pixin != null) {
                        if(pixin.type==null||pixin.type.equals("")){
                            xingxing=0;
                        }else{
                            xingxing = Integer.parseInt(pixin.type);
                            if (xingxing == 1) {
                                xingxing = 3;
                            } else if (xingxing == 2) {
                                xingxing = 5;
                            }
                        }
                    }
                    // A missing or empty rating starts at "0"; the stored text has to be a whole
                    // number for parseInt.
                    String shuju=valueOf(columnInfos.get(columnnamepxin));
                    if(shuju==null||shuju.equals("")){
                        shuju="0";
                    }
                    int zhis=Integer.parseInt(shuju);
                    WuXingCustom wuXingCustom = new WuXingCustom(activity, linearLayout, pingxing, columnnamepxin, "", finalreadOnly, zhis, xingxing, getLayoutInflater(), mustwrite23,"#333333");
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String tag, int returns) {
                            // The rating is stored as its decimal text, so 4 becomes "4".
                            columnInfos.put(tag, "" + returns);
                        }
                    });
                    break;

                case "附件":
                    dividerCount++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String zilius = map.get("columnTitle");
                    String columnnamezhiliu = map.get("columnName");
                    // When the serialized value mentions "files", it is read as an object whose
                    // "files" array is parsed into WorkFIle entries and re-serialized; otherwise
                    // the serialized value is passed on unchanged.
                    String valusizhiliu = JsonUtil.objectToString(columnInfos.get(columnnamezhiliu));
                    List<WorkFIle> fileList = new ArrayList<>();
                    Address_custom zhiliuzixun = null;
                    if (valusizhiliu.contains("files")) {
                        if (valusizhiliu != null) {
                            try {
                                Object workFIle = new JSONObject(JsonUtil.objectToString(columnInfos.get(columnnamezhiliu))).get("files");
                                JSONArray workfils = new JSONArray(workFIle.toString());
                                fileList = new ArrayList<>();
                                for (int k = 0; k < workfils.length(); k++) {
                                    WorkFIle f = JsonUtil.parser(workfils.get(k).toString(), WorkFIle.class);
                                    fileList.add(f);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        zhiliuzixun = new Address_custom(activity, linearLayout, zilius, "展开", columnnamezhiliu, finalreadOnly, 1, getLayoutInflater(), JsonUtil.objectToString(fileList), true,"#333333");
                        // Changes come back through request code 190, which stores the new file
                        // list and refreshes this widget.
                        address_customHashMap.put(columnnamezhiliu, zhiliuzixun);
                        zhiliuzixun.setfragment(fragment, finalreadOnly);
                    } else {
                         zhiliuzixun = new Address_custom(activity, linearLayout, zilius, "展开", columnnamezhiliu, finalreadOnly, 1, getLayoutInflater(), valusizhiliu, true,"#333333");
                        address_customHashMap.put(columnnamezhiliu, zhiliuzixun);
                        zhiliuzixun.setfragment(fragment, finalreadOnly);
                    }
                    break;
                case "高级复选框":
                case "客户分组":
                    dividerCount++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columntitle1 = map.get("columnTitle");
                    String columnName1 = map.get("columnName");
                    String required12 = map.get("required");
                    boolean mustwrite12 = false;
                    if (required12 != null) {
                        if (required12.equals("1")) {
                            if (required12.equals("1")) {
                                mustwrite12 = true;
                            }
                        }
                    }
                    // option label -> option key
                    Map<String,String>optionmap1=new LinkedHashMap<>();
                    // Options arrive as a JSON object of key to label and are inverted here, so
                    // two keys with the same label keep only the later key.
                    String options2 = map.get("options");
                    if (options2 != null) {
                        try {
                            JSONObject jsonObject1=new JSONObject(options2);
                            Iterator<String>optionkeys=jsonObject1.keys();
                            while (optionkeys.hasNext()){
                                String key=optionkeys.next();
                                optionmap1.put(jsonObject1.get(key).toString(),key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        options2 = "";
                    }
                    String jsonOjbect2 = JsonUtil.objectToString(columnInfos.get(columnName1));
                    if (jsonOjbect2 == null) {
                        jsonOjbect2 = "";
                    }
                    // Shows the labels of the stored keys in stored order, one per line: options
                    // {"1":"Red","2":"Blue"} with value ["2","1"] gives "Blue" then "Red". An
                    // empty stored value makes JSONArray throw, which leaves the label blank.
                    StringBuffer stringBuffer1 = new StringBuffer();
                    try {
                        JSONArray jsonArray = new JSONArray(jsonOjbect2);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            // Each stored key is compared with every option, so a key with no
                            // matching option adds no label.
                            for (String optname : optionmap1.keySet()) {
                                if (optionmap1.get(optname).equals(jsonArray.get(j).toString())) {
                                    stringBuffer1.append(optname);
                                    if (j != jsonArray.length() - 1) {
                                        stringBuffer1.append("\n");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdvancedCheckbox advancedCheckbox;
                    // Both types build the same widget; "客户分组" is also switched to type "kehu".
                    // Choices return through request code 70.
                    if (map.get("columnType").equals("高级复选框")) {
                        advancedCheckbox = new AdvancedCheckbox(activity, linearLayout, columntitle1, mustwrite12, "#333333", getLayoutInflater(), finalreadOnly, stringBuffer1.toString(), columnName1, fragment, options2, JsonUtil.parserToList(jsonOjbect2), "contac");
                    } else {
                        advancedCheckbox = new AdvancedCheckbox(activity, linearLayout, columntitle1, mustwrite12, "#333333", getLayoutInflater(), finalreadOnly, stringBuffer1.toString(), columnName1, fragment, options2, JsonUtil.parserToList(jsonOjbect2), "contac");
                        advancedCheckbox.settype("kehu");
                    }
                    advancedCheckboxMap.put(columnName1, advancedCheckbox);
                    break;

                case "验证码":
                    dividerCount++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columntitle11 = map.get("columnTitle");
                    String columnName11 = map.get("columnName");
                    String required11 = map.get("required");
                    String codetext = valueOf(columnInfos.get(columnName11));
                    boolean mustwrite11 = false;
                    if (required11 != null) {
                        if (required11.equals("1")) {
                            if (required11.equals("1")) {
                                mustwrite11 = true;
                            }
                        }
                    }
                    boolean visibility = false;
                    // The stored value is parsed as a WorkCode; its code fills the field, and the
                    // visibility flag is true only when vrycode is present.
                    WorkCode workCode = JsonUtil.parser(codetext, WorkCode.class);
                    String codes2 = "";
                    if (workCode != null) {
                        codes2=workCode.code;
                        visibility=workCode.vrycode != null;
                    }
                    Code code = new Code(activity, linearLayout, columntitle11, columnName11, finalreadOnly, codes2, visibility, mustwrite11,"#333333");
                    codes.put(columnName11, code);
                    code.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String tag, String ret) {
                            columnInfos.put(tag, ret);
                        }
                    });
                    break;

                case "正则表达式":
                    dividerCount++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String zhenze = map.get("columnTitle");
                    String columnnametext = map.get("columnName");
                    String requiredtext = map.get("required");
                    boolean mustwritetext = false;
                    if (requiredtext != null) {
                        if (requiredtext.equals("1")) {
                            if (requiredtext.equals("1")) {
                                mustwritetext = true;
                            }
                        }
                    }
                    // valueOf keeps null, so only a missing value is blanked here.
                    String regulartext=valueOf(columnInfos.get(columnnametext));
                    if(regulartext==null){
                        regulartext="";
                    }
                    Text_custom text_custom5 = new Text_custom(activity, linearLayout, zhenze, regulartext, -1, false, true, columnnametext, finalreadOnly, true, mustwritetext,"#6e6e6e");
                    textType.put(columnnametext,text_custom5);
                    text_custom5.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String ret) {
                            columnInfos.put(tag,ret);
                        }
                    });
                   break;
                case "下拉列表":
                    // No divider when this dropdown is the first widget; here dividerCount rises
                    // after the widget is added, while the other cases count before.
                    if(dividerCount!=0) {
                        new Divder(MyApplication.getContext(), linearLayout);
                    }
                    String columntitle5 = map.get("columnTitle");
                    String columnName5 = map.get("columnName");
                    String requires = map.get("required");
                    boolean requireb = false;
                    if (requires != null) {
                        if (requires.equals("1")) {
                            requireb = true;
                        }
                    }
                    // Option key to label with empty labels dropped, so options {"1":"One","2":""}
                    // with stored "1" shows "One", and with stored "2" shows nothing.
                    Map<String,String>optionmap2=new LinkedHashMap<>();
                    String options=map.get("options");
                    try {
                        JSONObject jsonObject2=new JSONObject(options);
                        Iterator<String>iterator=jsonObject2.keys();
                        while (iterator.hasNext()){
                            String key=iterator.next();
                            String values=jsonObject2.get(key).toString();
                            if(!values.equals("")){
                                optionmap2.put(key,values);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A missing value (null) matches no key and leaves the label empty.
                    String zhis2= valueOf(columnInfos.get(columnName5));
                    String xialazhi3="";
                    for (String key : optionmap2.keySet()){
                        if(key.equals(zhis2)){
                            xialazhi3=optionmap2.get(key);
                        }
                    }
                    // The raw options text goes to the widget; a choice comes back through request
                    // code 130 with its id, name and column tag.
                    Work_xiala work_xiala3 = new Work_xiala(activity, linearLayout, columntitle5, xialazhi3, columnName5,finalreadOnly, false,requireb, "#333333" , options, fragment,"");
                    xialaliebiaos.put(columnName5, work_xiala3);
                    dividerCount++;
                    break;

                case "多行文本":
                    dividerCount++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String string1 = map.get("columnTitle");
                    String string2 = map.get("columnName");
                    String required7 = map.get("required");
                    boolean mustwrite7 = false;
                    if (required7 != null) {
                        if (required7.equals("1")) {
                            if (required7.equals("1")) {
                                mustwrite7 = true;
                            }
                        }
                    }
                    String moreText = valueOf(columnInfos.get(string2));
                    if(moreText==null||moreText.equals("null")){
                        moreText="";
                    }
                    Text_custom text_customing = new Text_custom(activity, linearLayout, string1, moreText, 1, false, false, string2,finalreadOnly, true, mustwrite7, "#333333");
                    textType.put(string2,text_customing);
                    text_customing.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String ret) {
                            columnInfos.put(tag, ret);
                        }
                    });
                    break;
                case "文本(电话类型)":
                    dividerCount++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String dianhuaTitle = map.get("columnTitle");
                    String dianhuaName = map.get("columnName");
                    String required8 = map.get("required");
                    boolean mustwrite8 = false;
                    if (required8 != null) {
                        if (required8.equals("1")) {
                            if (required8.equals("1")) {
                                mustwrite8 = true;
                            }
                        }
                    }
                    // String.valueOf turns a missing value into "null", which is blanked here.
                    String dianhuatext=String.valueOf(columnInfos.get(dianhuaName));
                    if(dianhuatext==null||dianhuatext.equals("null")){
                        dianhuatext="";
                    }
                    Text_custom texthua = new Text_custom(activity, linearLayout, dianhuaTitle, dianhuatext, 1, false, false, dianhuaName, finalreadOnly, true, mustwrite8,"#333333");
                    textType.put(dianhuaName,texthua);
                    texthua.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String ret) {
                            columnInfos.put(tag,ret);
                        }
                    });
                    break;

                case "小数":
                    dividerCount++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String xiaoshu1 = map.get("columnTitle");
                    String xiaoshu2 = map.get("columnName");
                    String xiaoshu_requires = map.get("required");
                    boolean xiaoshubool = false;
                    if (xiaoshu_requires != null) {
                        if (xiaoshu_requires.equals("1")) {
                            if (xiaoshu_requires.equals("1")) {
                                xiaoshubool = true;
                            }
                        }
                    }
                    // Same blanking of the printed "null" for a missing decimal value.
                    String xiaouedit=String.valueOf(columnInfos.get(xiaoshu2));
                    if(xiaouedit==null||xiaouedit.equals("null")){
                        xiaouedit="";
                    }
                    Text_custom text_custom7 = new Text_custom(activity, linearLayout, xiaoshu1, xiaouedit, -1, false, true, xiaoshu2, finalreadOnly, true, xiaoshubool,"#333333");
                    textType.put(xiaoshu2, text_custom7);
                    text_custom7.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String tag, String ret) {
                            columnInfos.put(tag, ret);
                        }
                    });
                    break;
                case "数据表格":
                    dividerCount++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String biaog = map.get("columnTitle");
                    String columnNaming = map.get("columnName");
                    // value1 is the whole template entry printed as map text, not the field value;
                    // the field value goes in biaogevai.
                    String value1 = this.list.get(i).toString();
                    String biaogevai=valueOf(columnInfos.get(columnNaming));
                    // This widget always gets true for the flag the other cases take from
                    // finalreadOnly, and it is not stored in any widget map.
                    Address_custom biaoge = new Address_custom(activity, linearLayout, biaog, value1, columnNaming, true, 2, getLayoutInflater(), biaogevai, true,"#333333");
                    break;
            }
        }
    }

    /**
     * Creates the province/city picker and the date picker once per view and wires their results
     * back into the matching widget and columnInfos.
     */
    private void getinfo() {
        // provinces is captured here, so the picker's option1 and option2 indexes are read against
        // the tree loaded in onCreateView.
        provinces=provinceAndCity.getProvinces();
        initOptionData=new InitOptionData(provinceAndCity,activity);
        initOptionData.setSelect_return(new InitOptionData.Select_return() {
            @Override
            public void back(String options_1_value, int option1, int option2) {
                for (String key : xialaliebiao.keySet()) {
                    // Only the widget whose column name equals dropdowntags is updated; that
                    // widget set dropdowntags when it opened the picker.
                    if (dropdowntags.equals(key)) {
                        xialaliebiao.get(key).setText(options_1_value);
                        provinceId=provinces.get(option1).getpId();
                        columnInfos.put("area",provinceId);
                        // A negative option2 means no city index, so "area2" is stored as null
                        // while "area" still gets the province id.
                        if(option2>=0){
                            cityId=provinces.get(option1).getCitys().get(option2).cId;
                            columnInfos.put("area2",cityId);
                        }else{
                            columnInfos.put("area2",null);
                        }
                    }
                }
            }
        });
        timeselector=new Timeselector(activity);
        timeselector.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(Date date) {
                for(String key:dates.keySet()){
                    // The same formatted date goes to both the widget and columnInfos, so what is
                    // shown matches what is saved.
                    if(timetags.equals(key)){
                        dates.get(key).setText(getTime(date));
                        columnInfos.put(key,getTime(date));
                    }
                }
            }
        });
    }
    /**
     * Formats as year, month and day joined by hyphens, in the device's default time zone.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Receives results from screens opened by the form widgets; the request code picks which
     * widget map to update, and each result carries the column name as an extra that is also the
     * columnInfos key.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dropdown choice: the id is stored and the name shown; "Unique" holds the column name.
        if(requestCode==130&&resultCode==Activity.RESULT_OK){
            String ret=data.getStringExtra("id");
            String name=data.getStringExtra("name");
            String tags=data.getStringExtra("Unique");
            columnInfos.put(tags,ret);
            xialaliebiaos.get(tags).setText(name);
        }else if(requestCode==70&&resultCode==Activity.RESULT_OK){
            ArrayList<String>string= data.getStringArrayListExtra("value");
            String isdleWiths=data.getStringExtra("string");
            String advancedname=data.getStringExtra("advancedname");

            columnInfos.put(advancedname,string);
            advancedCheckboxMap.get(advancedname).setTextname(isdleWiths,string);
        }else if(requestCode==190&&data!=null){
            List<WorkFIle> workFIles=(List<WorkFIle>)data.getSerializableExtra("info");
            String namings=data.getStringExtra("name");
            columnInfos.put(namings,workFIles);
            address_customHashMap.get(namings).setformlayout(JsonUtil.objectToString(workFIles));
        }else if(requestCode==160&&resultCode==Activity.RESULT_OK){
            SerializableList serializableList= (SerializableList) data.getSerializableExtra("info");
            String name=data.getStringExtra("name");
            String isdyejn=data.getStringExtra("string");
            Cascade cascade=cascadeMap.get(name);
            cascade.setTextView(isdyejn);
            cascade.setString(JsonUtil.objectToString(serializableList.getMap()));
            columnInfos.put(name,serializableList.getMap());
        }
    }

    /**
     * Removes the stored activity from ActivityColleror2 and drops the shared Utils.toast
     * reference.
     */
    @Override
    public void onDestroy() {
     super.onDestroy();
        ActivityColleror2.removeActivitymain(activity);
        if(Utils.toast!=null) {
            Utils.toast = null;
        }
    }
    /**
     * Unlike String.valueOf, returns null for null instead of the text "null"; createLayout uses
     * both, so some cases test for null and others for "null".
     */
    public static String valueOf(Object object) {
        return object == null ? null : object.toString();
    }
}
