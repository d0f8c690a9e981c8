/*
 * Lets the user pick a company from a pull-to-refresh list, open a company's service page, or add
 * a new company, and then hands the choice back in one of several ways picked by the "orderid"
 * extra. Rows come from three sources: a cached string in SharedPreferences, the local DataCompany
 * database, and a network fetch capped at countss rows. Background threads load each source and
 * report through numbered messages to the main-thread handler, which rebuilds the adapter through
 * initData. Search results from Search_company return through onActivityResult, and EventBus
 * messages set the add button and edit_authority.
 */
package com.example.administrator.bangya.company;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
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
import com.example.administrator.bangya.visittaskadapter.CompanyNmaeList_Adapter2;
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

public class CompanyName2 extends BaseActivity {

    private TextView buxuan;
    private PullToRefreshListView listView;//listView
    private int BAIDU_READ_PHONE_STATE = 100;
    /**
     * Mode taken from the "orderid" extra: 0 stores the pick in the static companyid/companyname
     * fields, 1 opens Corporateservice2, 3 posts a Workordercomp event, 4 also shows the "buxuan"
     * button, and any other value returns the pick as an activity result.
     */
    private int count;
    private DataCompany databaseManger;
    public List<User> list = new ArrayList<>();
    public List<User> mylist = new ArrayList<>();
    /**
     * Private and never added to in this class, so the empty-list check on message 5 passes on
     * every network load.
     */
    private List<User> getservice = new ArrayList<>();//联网更新的数据库
    private CompanyNmaeList_Adapter2 adapter;
    private ImageView dingwei;
    private String edit_authority;
    private ProgressBar companyPro;
    private ImageView newCompany;
    private InputMethodManager imm;
    /**
     * 新增客户弹出框*/
    private TintDialogCom tintDialogCom;
    /**
     * Row cap passed to getCompanys; reaching exactly this many rows is what shows the footer
     * hint.
     */
    private int countss=5000;
    /** The footer hint, shown once the network list holds countss rows; posted to the main thread. */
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

    private TextView footview;
    private ListView  refreshableView;
    /**
     * Static so that a caller can read the pick after this activity finishes in mode 0.
     */
    public static String companyid,companyname;;
    private String comid;

    private View status_bar,sousuo,go;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(savedInstanceState!=null){
            // CompanyService.provinceAndCity is static and is lost if the process is recreated, so
            // it is restored from the bundle written in onSaveInstanceState.
            CompanyService.provinceAndCity = (ProvinceAndCity) savedInstanceState.getSerializable("company");
        }
        //透明状态栏
        StatusBarUtil.transparencyBar(CompanyName2.this);
        //状态栏颜色
        StatusBarUtil.StatusBarLightMode(CompanyName2.this);

        setContentView(R.layout.activity_company_name);
        // Registration pairs with the unregister in onDestroy; onReceiveMessage depends on it.
        EventBus.getDefault().register(this);
        // The database is opened per logged-in user, and refreshComname's thread uses
        // databaseManger, so both must be set before that thread starts.
        DataCompany.initializeInstance(CompanyName2.this,LoginMessage.getInstance().username);
        databaseManger = DataCompany.getInstance();
        ActivityColleror.addactivityList(CompanyName2.this);
        ActivityColleror2.addActivitymain(CompanyName2.this);

        Intent intent=getIntent();
        count = intent.getIntExtra("orderid",0);//orderid=0是公司列表跳转过来的   orderid=1是公司客户跳转过来的
        comid = intent.getStringExtra("comid");
        // Normalised to "" so the adapter always receives a non-null comid.
        if (comid == null){
            comid = "";
        }
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Starts the network load; its result arrives on the handler as message 5, preceded by 6
        // when empty.
        refreshComname();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        status_bar =(View) findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);

        dingwei = (ImageView)findViewById(R.id.dingwei);
        dingwei.setVisibility(View.GONE);
        dingwei.setOnClickListener(onClickListener);

        // Mode 4 offers a "buxuan" choice that returns empty name and id strings as a successful
        // result.
        if (count == 4) {
            buxuan = (TextView) findViewById(R.id.buxuan);
            buxuan.setVisibility(View.VISIBLE);
            buxuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("companyname", "");
                    intent.putExtra("companyid", "");
                    CompanyName2.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        refreshableView = listView.getRefreshableView();
        refreshableView.setDividerHeight(1);

        // The footer view is added before any adapter is set, so it stays below the rows each time
        // initData swaps the adapter.
        View footerview0 = LayoutInflater.from(CompanyName2.this).inflate(R.layout.listfooterview, null);
        footview = (TextView)footerview0.findViewById(R.id.text);
        refreshableView.addFooterView(footerview0);

        newCompany =(ImageView)findViewById(R.id.newcompany);
        sousuo = findViewById(R.id.sousuo);
        sousuo.setOnClickListener(onClickListener);

        go = findViewById(R.id.go);
        go.setOnClickListener(onClickListener);

        newCompany.setOnClickListener(onClickListener);
        companyPro = (ProgressBar) findViewById(R.id.companyprogress);
        initRefreshListView(listView);


        // 去执行刷新事件监听的方法
        setRefreshListViewListener(listView);
        
        // Seeds list from the cached "company" string in the form "id:name;id:name", where both
        // parts are Base64 and the name is GBK text. An entry without a colon, such as "abc" in
        // "a:b;abc", is skipped. If the name fails to decode, the row is still added with a null
        // name. These rows are replaced wholesale when refreshComname's thread assigns list.
        if (list.size() == 0){
            SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("Companyinfo", Context.MODE_PRIVATE);
            String recorde = preferences.getString("company","");
            if (!recorde.equals("")) {
                String[] structs = recorde.split("\\;");
                for (int k = 0; k < structs.length; k++) {
                    final String[] s2 = structs[k].split("\\:");
                    if (s2.length <= 1)
                        continue;
                    String name = null;
                    try {
                        name = BASE64.base64Decode(s2[1], "GBK");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String companyid = BASE64.base64Decode(s2[0]);
                    User user = new User(name, companyid, "", "", "", "", "","");
                    list.add(user);
                }
            }
        }

        // Reads the local database off the main thread. Both this thread and refreshComname end in
        // initData, which replaces the adapter, so whichever of messages 5 and 7 arrives later
        // decides what the list shows.
        new Thread(new Runnable() {
            @Override
            public void run() {

                mylist = databaseManger.getworkcontactsAll();

                if (mylist != null) {
                    if (mylist.size()>0) {
                        handler.post(footerHint);

                        handler.sendEmptyMessage(7);
                    }
                }

            }
        }).start();
    }

    /**
     * 定位
     */
    public void showContacts() {
        // The map opens only when coarse location, fine location and storage writing are all
        // granted; otherwise all three are requested under BAIDU_READ_PHONE_STATE and the answer
        // arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.putExtra("edit_authority", edit_authority);
            intent.setClass(CompanyName2.this, MarkerClusterDemo.class);
            startActivity(intent);

            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE);
        }

    }


    /**
     * 权限检测框回调函数
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == BAIDU_READ_PHONE_STATE) {
            // Only the first result, coarse location, is checked before the map opens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.putExtra("edit_authority",edit_authority);
                intent.setClass(CompanyName2.this, MarkerClusterDemo.class);
                startActivity(intent);

                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                Toast.makeText(CompanyName2.this, MyApplication.getContext().getString(R.string.fangwenbeijujue), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 新增客户
     */
    private void newCompany(String str) {
        // URLEncoder.encode with one argument uses the platform default charset.
        final String companyname = URLEncoder.encode(str);
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                User user = getNetWork.newCompany(companyname);
                // The server answer is coded in user.phone: "01" becomes message 1 (network
                // toast), "02" becomes message 2 with the server text from s3 shown in a dialog,
                // and anything else is a success sent as message 4 with the whole User.
                if (user.phone.equals("01")) {
                    handler.sendEmptyMessage(1);
                } else if (user.phone.equals("02")) {
                    Message msgg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("tishi", user.s3);
                    msgg.what = 2;
                    msgg.setData(bundle);
                    handler.sendMessage(msgg);
                } else {
                    Message msgg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    msgg.what = 4;
                    msgg.setData(bundle);
                    handler.sendMessage(msgg);
                }
            }
        }).start();
    }

    /**
     * Built on the main thread, so every message is handled there and may touch views. Codes: 1
     * network error, 2 server notice, 4 company added, 5 network list loaded, 6 network list
     * empty, 7 local list loaded. Returning false lets Handler.handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                companyPro.setVisibility(View.INVISIBLE);
                // 判断是否连接网络失败
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 2) {
                Bundle bundle = msg.getData();
                String st = bundle.getString("tishi");
                new TintDialogtishi(CompanyName2.this).init(st);
                companyPro.setVisibility(View.INVISIBLE);
            } else if (msg.what == 4) {//新增客户成功
                Bundle bundle = msg.getData();
                User user = (User) bundle.getSerializable("user");
                // Adds the new company through the adapter built by the last initData call.
                adapter.refresh(user);
                companyPro.setVisibility(View.INVISIBLE);
            } else if (msg.what == 5){
                if (getservice.size() == 0){
                    companyPro.setVisibility(View.INVISIBLE);
                    // Message 6, if sent, has already been handled, so an empty network result
                    // shows the toast and then an empty list.
                    initData(list);
                    listView.onRefreshComplete();
                }
            } else if (msg.what == 6){//企业列表数据为空
                listView.onRefreshComplete();
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.meiyouzhaodaogongsiliebiao));
            } else if (msg.what == 7){//本地查询
                companyPro.setVisibility(View.INVISIBLE);
                initData(mylist);
                listView.onRefreshComplete();
            }
            return false;
        }
    });

    /**
     * 初始化数据
     */
    private void initData(List<User> list1) {
        // Each call builds a new adapter around the given list. edit_authority and comid are
        // captured at this point, so an edit value that arrives later only takes effect on the
        // next load.
        adapter = new CompanyNmaeList_Adapter2(CompanyName2.this, list1, 2, true,edit_authority,comid);
        listView.setAdapter(adapter);

        adapter.setButreturn(new CompanyNmaeList_Adapter2.Butreturn() {
            @Override
            public void back(String id, String name,int position,String phone,String is_service,String is_group,String is_tag,String is_subgroup) {
                if (count == 0){//orderid=0是公司列表跳转过来的
                    companyname = name;
                    companyid = id;
                    Utils.finish(CompanyName2.this);
                }else if (count == 1){//orderid=1是公司客户跳转过来的
                    // In mode 1 the id must be a decimal integer string, because Integer.parseInt
                    // throws otherwise.
                    int ss = Integer.parseInt(id);
                    Intent intent = new Intent();
                    intent.setClass(CompanyName2.this, Corporateservice2.class);
                    intent.putExtra("orderid", ss);
                    intent.putExtra("uId", id);
                    startActivity(intent);

                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (count == 3) {
                    Workordercomp workordercomp = new Workordercomp();
                    workordercomp.companyid = id;
                    workordercomp.companyname = name;
                    EventBus.getDefault().post(workordercomp);
                    Utils.finish(CompanyName2.this);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("companyname", name);
                    intent.putExtra("companyid", id);
                    intent.putExtra("is_tag", is_tag);
                    intent.putExtra("is_group", is_group);
                    intent.putExtra("is_service", is_service);
                    intent.putExtra("is_subgroup", is_subgroup);
                    CompanyName2.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 查询出所有的公司名称
     */
    public void refreshComname() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                // list is reassigned from this worker thread, and the main thread reads it later
                // when message 5 and footerHint run.
                list = getNetWork.getCompanys(databaseManger,countss);
                if (list.size() == 0){
                    handler.sendEmptyMessage(6);
                }

                handler.post(footerHint);
                handler.sendEmptyMessage(5);

            }
        }).start();

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == newCompany.getId()){//新增客户
                // Adding is allowed when role is "1" or the addCustomer permission is "1";
                // onReceiveMessage applies the same test before showing the button.
                if (Role_authority.getInstance().role.equals("1") || Role_authority.getInstance().addCustomer.equals("1")) {
                    tintDialogCom = new TintDialogCom(CompanyName2.this);
                    tintDialogCom.init();
                    tintDialogCom.setCallback(new TintDialogCom.Callback() {
                        @Override
                        public void back(String name) {
                            // The progress bar stays visible until the handler receives message 1,
                            // 2 or 4.
                            companyPro.setVisibility(View.VISIBLE);
                            newCompany(name);
                        }
                    });
                } else {
                    Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.nimeiyoutianjikehuquanxian));
                }
            } else if (v.getId() == go.getId()){//return
                Utils.finish(CompanyName2.this);
            }else  if (v.getId() == R.id.sousuo){//搜索
                Intent intent = new Intent();
                intent.setClass(CompanyName2.this, Search_company.class);
                intent.putExtra("edit_authority", edit_authority);
                intent.putExtra("count", count);

                // Below Lollipop the search opens without the shared transition.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Request code 2 is not checked in onActivityResult, so any OK result is
                    // forwarded.
                    startActivityForResult(intent, 2, ActivityOptions.makeSceneTransitionAnimation(CompanyName2.this, sousuo, "shareNames").toBundle());
                } else {
                    startActivityForResult(intent, 2);
                }

            }else  if (v.getId() == R.id.dingwei){//客户地图
                showContacts();
            }
        }
    };


    /**
     * 设置下拉刷新监听
     *
     * @param refreshListView
     */
    private void setRefreshListViewListener(PullToRefreshListView refreshListView) {

        // Set a listener to be invoked when the list should be refreshed.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull refresh reruns the network load; onRefreshComplete is called from message
                // 5 or 6.
                refreshComname();

            }
        });
    }


    /**
     * 刷新控件的初始化
     *
     * @param refreshListView
     */
    public void initRefreshListView(PullToRefreshListView refreshListView) {
        // 下拉刷新头文件(从上到下拉)
        ILoadingLayout startLabels = refreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));// 下拉刷新
        startLabels.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));// 正在加载
        startLabels.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin));// 释放刷新
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror.removeactivityList(CompanyName2.this);
        ActivityColleror2.removeActivitymain(CompanyName2.this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("company", CompanyService.provinceAndCity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Advancedmodepermissionscompany adp) {//接收消息。
        // The add button is shown only when the event's add flag is "0" and the same role test as
        // the click handler passes. Nothing here hides it again.
        if (adp.add.equals("0")) {
            if (Role_authority.getInstance().role.equals("1") || Role_authority.getInstance().addCustomer.equals("1"))
                newCompany.setVisibility(View.VISIBLE);
        }

        edit_authority = adp.edit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful search result is passed straight through: the six extras are copied into
        // this activity's result and it finishes, so the caller sees the same shape as a pick made
        // from the list.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("companyname", data.getStringExtra("companyname"));
            intent.putExtra("companyid", data.getStringExtra("companyid"));
            intent.putExtra("is_service", data.getStringExtra("is_service"));
            intent.putExtra("is_group", data.getStringExtra("is_group"));
            intent.putExtra("is_tag", data.getStringExtra("is_tag"));
            intent.putExtra("is_subgroup", data.getStringExtra("is_subgroup"));
            CompanyName2.this.setResult(RESULT_OK, intent);
            finish();

            System.out.println("返回了");

        }
    }
}
