package com.example.administrator.bangya.work.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Company_asstes_adapter;
import com.example.administrator.bangya.adapter.WorkorderFileRec;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.SparePartDataUpdate;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.GlideLoader;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.administrator.bangya.work.RequserValue;
import com.example.administrator.bangya.work.TintDialog.WorkImagLog;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.modlue.visittask_modlue.visittask.workorder.Company_soalist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkShuaxin;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.king.photo.util.Res;
import com.xzh.imagepicker.ImagePicker;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, SparePartDataUpdate {

    private TintDialog tintDialog;
    private EditText biaoti;
    private EditText miaoshu;


    private int position;
    private View subjectlay;//标题主题的整个布局
    private ScrollView scrollview;
    private View customtemp;
    private TextView customtempname;
    private TextView conrealNameText;

    private View view;

    private View compaylayout;

    private View ticketcoutemLay;
    private PopupWindow pop = null;
    private LinearLayout ll_popup;

    private ProgressBar progressBar;

    private LinearLayout descriptlay;

    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    private Map<String, Boolean> enclocurewatermark = new HashMap<>();
    private Map<String, Text_custom> Calculations = new HashMap<>();
    private Map<String, Object> mm = new LinkedHashMap<>();



    private LinearLayout linearLayout;//存放自定义的布局

    private LinearLayout corporatelayout;
    private RecyclerView listview;//存放附件的布局;
    private LinearLayout contatcslayout;
    private TextView kefuname;
    private TextView worktemname;

    private View worktenview;
    private Button tijiao;//提交的按钮
    private View goback;
    private View addfujian;
    private WorkorderFileRec workOrderFlieAdapter;

    public List<Workorder_Fileinfo> names = new ArrayList<>();

    private Activity activity;

    private String rid;
    private String id = null;
    private String flow_id;
    private String titlename;
    private View corporate;
    private View contatcs;
    private TextView corporatename;//公司名称
    private TextView contatcsname;//联系人名称
    public List<Map<String, String>> list = new ArrayList<>();
    private String companyid;
    private String contatcsid;
    private String copyGroupListName = "";
    private String companyname;
    private String contactsname;
    private TextView chaosong;

    private View companynamelay;
    private TextView textView4;
    private ImageView digimage;
    private TextView companynameText;
    private View serviceview;
    private RequserValue requserValue;
    private TextView title;

    String blockTicketsubmit = null;//阻擋無法提交
    private int TicketId = 0;

    private WorkImagLog workImagLog;

    private AlertDialog dialog;
    private AlertDialog dialog2;
    private PutObjectRequest put;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView;
    private Company_asstes_adapter company_asstes_adapter;
    private View ccuserlay;
    private View servicelay;
    private View companyView;
    private View systemView;
    private String ticketTemplateName;
    private View status_bar;
    private List<Company_soalist> soalist =new ArrayList<>();
    private boolean enable_third_erp;
    private String ticket_create_unique_id;
    Thread t = new Thread(new Runnable() {
        @Override
        public void run() {
            workOrderFlieAdapter.add(names);
            workOrderFlieAdapter.notifyDataSetChanged();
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
        // Mode 0 is Context.MODE_PRIVATE. If the flag was never stored, third-party ERP is treated
        // as off.
        SharedPreferences userInfo = getSharedPreferences("userInfo", 0);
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
                            .start(activity, 0);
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

}
