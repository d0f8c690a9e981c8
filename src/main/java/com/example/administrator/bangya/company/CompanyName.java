/*
 * Lists customer companies and lets the user pick one, create one, search, or open a map of nearby
 * customers. Background threads load companies from the network (refreshComname) and from the
 * local DataCompany database, then report back through handler message codes; each load that
 * reaches the screen rebuilds the adapter with initData. The shared list field is filled first
 * from a cached preference string, then replaced by the network result. A row tap is routed by the
 * count extra read in onCreate. EventBus delivers the permission flags that reveal the add button
 * and set edit_authority for later screens.
 */
package com.example.administrator.bangya.company;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.Interface_bomb_box.TintDialogCom;
import com.example.administrator.bangya.Interface_bomb_box.TintDialogtishi;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DataCompany;
import com.example.administrator.bangya.request_network.CompanyService;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.CompanyNmaeList_Adapter;
import com.example.administrator.bangya.workorder.Workordercomp;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.company.Advancedmodepermissionscompany;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers with EventBus and the two activity collectors in onCreate and removes itself from all
 * three in onDestroy, so those calls must stay paired.
 */
public class CompanyName extends BaseActivity {

    private  ListView refreshableView;
    public   static String companyname;
    private  View go;
    private  View sousuo;
    /**
     * Request code shared by showContacts and onRequestPermissionsResult to recognise the location
     * and storage permission request.
     */
    private int BAIDU_READ_PHONE_STATE = 100;

    /**
     * Current company list, first built from the cached preference string in initView and later
     * replaced wholesale by refreshComname on a worker thread.
     */
    public List<User> list = new ArrayList<>();
    private TextView footview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Restores the static province and city selection that onSaveInstanceState stored under
        // the same "company" key.
        if (savedInstanceState != null) {
            //取出保存的数据。
            CompanyService.provinceAndCity = (ProvinceAndCity) savedInstanceState.getSerializable("company");

        }
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_company_name);
        EventBus.getDefault().register(this);
        // The database is opened per logged-in user, and databaseManger must be assigned before
        // refreshComname, whose thread passes it to the network layer.
        DataCompany.initializeInstance(CompanyName.this, LoginMessage.getInstance().username);
        databaseManger = DataCompany.getInstance();
        ActivityColleror.addactivityList(CompanyName.this);
        ActivityColleror2.addActivitymain(CompanyName.this);
        // The "orderid" extra is the routing mode for row taps in initData: 0 closes, 1 opens
        // details, 3 posts the choice via EventBus, anything else opens the service screen; a
        // missing extra means 0.
        count = getIntent().getIntExtra("orderid", 0);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        refreshComname();
        super.onCreate(savedInstanceState);

    }

    private View status_bar;

    @Override
    protected void initView() {

        status_bar = (View)findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar );
        dingwei = (ImageView) findViewById(R.id.dingwei);
        // The locate button stays hidden unless the "nearby_customers" preference is true.
        SharedPreferences sps = MyApplication.getContext().getSharedPreferences("userInfo", MODE_PRIVATE);
        Boolean none = sps.getBoolean("nearby_customers", false);
        if (none) {
            dingwei.setVisibility(View.VISIBLE);
        }


        dingwei.setOnClickListener(onClickListener);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        refreshableView = listView.getRefreshableView();
        refreshableView.setDividerHeight(1);
        // The footer is added once here and only toggled by footerHint, which shows it when the
        // list reaches the countss cap.
        View inflate = LayoutInflater.from(this).inflate(R.layout.listfooterview, null);
        footview = (TextView) inflate.findViewById(R.id.text);
        refreshableView.addFooterView(inflate);

        newCompany = (ImageView) findViewById(R.id.newcompany);
        sousuo = findViewById(R.id.sousuo);

        sousuo.setOnClickListener(onClickListener);
        go = findViewById(R.id.go);
        go.setOnClickListener(onClickListener);
        newCompany.setOnClickListener(onClickListener);

        companyPro = (ProgressBar) findViewById(R.id.companyprogress);
        initRefreshListView(listView);
        setRefreshListViewListener(listView);

        // When nothing is loaded yet, the list is seeded from the "Companyinfo" preference:
        // entries separated by ';', each split on ':' into an encoded id and an encoded name; an
        // entry with no ':' is skipped.
        if (list.size()==0) {
            SharedPreferences shared = MyApplication.getContext().getSharedPreferences("Companyinfo", MODE_PRIVATE);
            String company = shared.getString("company","");
            if (!company.equals("")){
                String[] split = company.split("\\;");
                for (int i = 0;i<split.length;i++){
                    String[] spli = split[i].split("\\:");
                    if (spli.length>1) {
                        String t = null;
                        try {
                            // The name is decoded as GBK text; if decoding throws, the entry is
                            // still added with a null name.
                            t = BASE64.base64Decode(spli[1],"GBK");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String id = BASE64.base64Decode(spli[0]);
                        list.add(new User(t, id, "", "","", "","",""));
                    }
                }
            }

        }



        // Reads all cached companies off the main thread; only a non-empty result updates the
        // footer and triggers message 7, which shows mylist.
        new Thread(new Runnable() {
            @Override
            public void run() {

                mylist = databaseManger.getworkcontactsAll();
                if (mylist != null) {
                    if (mylist.size() > 0) {

                        handler.post(footerHint);

                        handler.sendEmptyMessage(7);
                    }
                }
            }
        }).start();

    }

    public void showContacts() {

        // If any of the three permissions is missing, all three are requested together; otherwise
        // the map opens at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE);
        } else {
            Intent intent = new Intent();
            intent.putExtra("edit_authority", edit_authority);
            intent.setClass(this, MarkerClusterDemo.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == BAIDU_READ_PHONE_STATE) {
            // 请求被中断时结果数组为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent intent = new Intent();
                intent.putExtra("edit_authority", edit_authority);
                intent.setClass(this, MarkerClusterDemo.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                Toast.makeText(this, MyApplication.getContext().getString(R.string.fangwenbeijujue), Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * One listener serves the add, back, search and locate views, distinguished by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == newCompany.getId()) {
                // Creating a company requires role "1" or the addCustomer flag "1"; the dialog
                // callback shows the progress bar and starts newCompany with the entered name.
                if (Role_authority.getInstance().role.equals("1") || Role_authority.getInstance().addCustomer.equals("1")) {
                    tintDialogCom = new TintDialogCom(CompanyName.this);
                    tintDialogCom.init();
                    tintDialogCom.setCallback(new TintDialogCom.Callback() {
                        @Override
                        public void back(String name) {
                            companyPro.setVisibility(View.VISIBLE);
                            newCompany(name);
                        }
                    });

                } else {
                    Utils.showLongToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.nimeiyoutianjikehuquanxian));
                }
            } else if (v.getId() == go.getId()) {
                Utils.finish(CompanyName.this);
            } else if (v.getId() == R.id.sousuo) {
                Intent intent = new Intent();
                intent.setClass(CompanyName.this, Search_company.class);
                intent.putExtra("edit_authority", edit_authority);
                intent.putExtra("count", count);

                // The search view is shared with the next screen under the transition name
                // "shareNames", and count is forwarded so the search result routes the same way.
                startActivity(intent,
                        ActivityOptions.makeSceneTransitionAnimation(CompanyName.this, sousuo, "shareNames").toBundle());
            } else if (v.getId() == R.id.dingwei) {
                showContacts();
            }

        }
    };
    private PullToRefreshListView listView;
    private CompanyNmaeList_Adapter adapter;
    private ProgressBar companyPro;
    private ImageView newCompany;
    private  ImageView dingwei;
    private TintDialogCom tintDialogCom;
    private String edit_authority;
    private int count;

    /**
     * Runs on the main thread and is the only place worker results touch views; each code below
     * matches a sendEmptyMessage or sendMessage from the threads in this class.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Code 1 comes from newCompany when the server response marks a network failure.
            if(msg.what==1){
                companyPro.setVisibility(View.INVISIBLE); //等待条体消失
                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString( R.string.network_anomalies));
            }else if(msg.what==2){
                // Code 2 carries the server's message text under "tishi" and shows it in a dialog.
                Bundle data = msg.getData();
                String tishi = data.getString("tishi");
                TintDialogtishi tintDialogtishi = new TintDialogtishi(CompanyName.this);
                tintDialogtishi.init(tishi);
                companyPro.setVisibility(View.INVISIBLE);
            }else if(msg.what==4){
                // Code 4 carries the newly created company and hands it to the current adapter, so
                // an adapter must already exist by then.
                Bundle data = msg.getData();
                User user = (User) data.getSerializable("user");
                adapter.refresh(user);
                companyPro.setVisibility(View.INVISIBLE); //等待条体消失
            }else if (msg.what==5){
                // Code 5 follows a network load and shows list only while getservice is empty.
                if (getservice.size()==0) {
                    companyPro.setVisibility(View.INVISIBLE);//等待条体消失
                    initData(list);
                    listView.onRefreshComplete(); //更新完成 结束下拉刷新数据

                }
            }else if (msg.what==6){
                // Code 6 means the network returned no companies; it is sent before code 5, which
                // then shows the empty list.
                listView.onRefreshComplete();
                Utils.showLongToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.meiyouzhaodaogongsiliebiao));
            }else if(msg.what==7){
                // Code 7 shows the companies read from the local database.
                companyPro.setVisibility(View.INVISIBLE);//等待条体消失
                initData(mylist);
                listView.onRefreshComplete();

            }else if (msg.what==8){
                initData(getservice);
            }

            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing here.
            return false;
        }
    });

     private List<User> mylist = new ArrayList<>();
     private List<User> getservice = new ArrayList<>();

     private InputMethodManager imm;
     private DataCompany databaseManger;

    /**
     * Upper bound passed to getCompanys; when the list holds exactly this many, footerHint tells
     * the user to search for the rest.
     */
    private int countss = 5000;
    /** The footer hint, shown once the list holds countss companies; posted to the main thread. */
    private final Runnable footerHint = new Runnable() {
        @Override
        public void run() {
            if (list.size() == countss) {
                footview.setVisibility(View.VISIBLE);
                footview.setText("已加载" + countss + "条了，要查看其他条目请使用搜索!");
            } else {
                footview.setVisibility(View.GONE);
            }
        }
    };

    /***
     * 新建公司
     *
     * @param name
     */
    private void newCompany(String name) {
        // The name is URL-encoded with the platform default charset before the request is sent.
        final String encode = URLEncoder.encode(name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                User user = getNetWork.newCompany(encode, databaseManger);
                // The returned user's phone field doubles as a status: "01" maps to message 1,
                // "02" to message 2 with s3 as the text, and anything else is treated as the
                // created company (message 4).
                if (user.phone.equals("01")) {
                    handler.sendEmptyMessage(1);
                } else if (user.phone.equals("02")) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("tishi", user.s3);
                    message.what = 2;
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    message.what = 4;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }).start();

    }


    private void initData(final List<User> list) {
        // Each call builds a fresh adapter over the given list and attaches the row-tap callback,
        // so the list shown is always the one most recently passed in; the adapter receives
        // edit_authority as it stands at this moment.
        adapter = new CompanyNmaeList_Adapter(CompanyName.this, list, 2, true,edit_authority,false);
        listView.setAdapter(adapter);
        adapter.setButreturn(new CompanyNmaeList_Adapter.Butreturn() {
            @Override
            public void back(String companyId, String companyName, int layer, String lieacation, String is_service,String is_group,String is_tag,String is_subgroup) {


                if (count == 0) {
                    Utils.finish(CompanyName.this);
                } else if (count == 1) {
                    // Integer.parseInt throws NumberFormatException if companyId is not a decimal
                    // integer.
                    int parseInt = Integer.parseInt(companyId);
                    Intent intent = new Intent();
                    intent.setClass(CompanyName.this, CompanyDetails.class);
                    intent.putExtra("orderid", parseInt);
                    intent.putExtra("uId", companyId);
                    intent.putExtra("is_service",is_service);
                    intent.putExtra("is_group",is_group);
                    intent.putExtra("is_tag",is_tag);
                    intent.putExtra("is_subgroup",is_subgroup);
                    intent.putExtra("name", companyName);
                    intent.putExtra("edit_authority",edit_authority);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (count == 3) {
                    // Mode 3 returns the chosen company to a subscriber through EventBus and then
                    // closes this screen.
                    Workordercomp workordercomp = new Workordercomp();
                    workordercomp.companyid = companyId;
                    workordercomp.companyname = companyName;
                    EventBus.getDefault().post(workordercomp);
                    Utils.finish(CompanyName.this);
                } else {

                    int parseInt = Integer.parseInt(companyId);
                    // Any mode other than 0, 1 or 3 opens the service screen with laiyuan 3.
                    Intent intent = new Intent();
                    intent.setClass(CompanyName.this, Corporateservice.class);
                    intent.putExtra("orderid", parseInt);
                    intent.putExtra("laiyuan", 3);
                    intent.putExtra("uId", companyId);
                    intent.putExtra("is_service",is_service);
                    intent.putExtra("is_group",is_group);
                    intent.putExtra("is_tag",is_tag);
                    intent.putExtra("is_subgroup",is_subgroup);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

    }


    /**
     * Used by onCreate and by pull-to-refresh; the network call runs on a new thread each time.
     */
    public void refreshComname() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                GetNetWork getNetWork = new GetNetWork();
                List<User> list = getNetWork.getCompanys(databaseManger,countss);


                // An empty result triggers the "no list found" toast, but the code still goes on
                // to replace list and send message 5.
                if (list.size() == 0) {
                    handler.sendEmptyMessage(6);
                }

                // The list field is swapped from the worker thread; footerHint and message 5 read
                // it afterwards on the main thread.
                CompanyName.this.list = list;

                handler.post(footerHint);


                handler.sendEmptyMessage(5);
            }
        }).start();

    }


    private void setRefreshListViewListener(PullToRefreshListView pullToRefreshListView) {

        // Pulling down reloads from the network; handler codes 5, 6 and 7 call onRefreshComplete
        // to end the refresh animation.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshComname();
            }
        });
    }

    public void initRefreshListView(PullToRefreshListView pullToRefreshListView) {
        // Only the pull-down (start) labels are customised; the pull-up labels are left unchanged.
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin)); // 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin)); // 刷新时
        startLabels.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin)); // 下来达到一定距离时，显示的提示
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror.removeactivityList(CompanyName.this);
        ActivityColleror2.removeActivitymain(CompanyName.this);
        // Drops pending results and the footer runnable so worker threads finishing after
        // destruction do not update views.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the static province and city selection under "company" so onCreate can restore it
        // after the activity is recreated.
        savedInstanceState.putSerializable("company", CompanyService.provinceAndCity);
    }

    /**
     * Delivered on the main thread, so the view and field updates need no handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Advancedmodepermissionscompany company) {

        // The add button is shown only when add is "0" and the user has role "1" or addCustomer
        // "1"; it is never hidden again here.
        if (company.add.equals("0")) {

            if (Role_authority.getInstance().role.equals("1") || Role_authority.getInstance().addCustomer.equals("1")) {
                newCompany.setVisibility(View.VISIBLE);
            }

        }
        // Intents read edit_authority when they are built, so later taps use this value, while an
        // adapter built earlier keeps the value it was given.
        this.edit_authority = company.edit;

    }

}
