/*
 * Shows a pull-to-refresh list of contacts for the logged-in user and lets the user pick one or
 * open its details. getworkcontacts fetches up to countss rows on a background thread and falls
 * back to the local TwoCDatabase when the network gives an empty list. It then signals the
 * handler, which rebuilds the adapter on the main thread. Tapping a row either leaves the choice
 * in static fields and closes the screen (when a non-empty "work" extra was passed) or opens
 * Company_service_info. EventBus events add freshly created contacts to both the list and the
 * database, and supply the add and edit permissions.
 */
package com.example.administrator.bangya.company;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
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

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.TwoCDatabase;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.ContactsListAdapter;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.company.Advancedmodepermissions;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TwoCCompany extends BaseActivity implements View.OnClickListener {
    /**
     * Filled when a row is picked while a non-empty work extra was given; static, so the id, name
     * and flag stay set after this activity finishes, and nothing in this class sets iscon back to
     * false.
     */
    public static String conname;
    public static String conid;
    public static boolean iscon = false;
    private View go;
    private ListView refreshableView;
    private PullToRefreshListView listView;
    private ContactsListAdapter adapter;
    private InputMethodManager imm;
    private TextView footview;
    /**
     * Replaced wholesale on the background thread and then read by the handler on the main thread;
     * initData sorts it in place.
     */
    private List<User> list = new ArrayList<User>();
    /**
     * Row limit passed to the fetch and compared with the loaded count: exactly 5000 rows shows
     * the footer hint, while 4999 hides it.
     */
    private int countss = 5000;
    private TwoCDatabase databaseManger;
    private View sousuokuang;
    private String work;
    private View status_bar;
    private ProgressBar companyprogress;
    private View fangdajing;
    private ImageView tianjia;
    /**
     * Stays null until an Advancedmodepermissions event arrives, and is forwarded unchanged to the
     * detail and search screens.
     */
    private String edit_authority;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //透明状态栏
        StatusBarUtil.transparencyBar(this);
        //状态栏亮色模式
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_two_ccompany);
        ActivityColleror.addactivityList(this);
        ActivityColleror2.addActivitymain(this);
        EventBus.getDefault().register(this);
        // The database is initialised with the logged-in username before getInstance is called;
        // the two calls must stay in this order.
        TwoCDatabase.initializeInstance(this,LoginMessage.getInstance().username);
        databaseManger = TwoCDatabase.getInstance();
        imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        work = getIntent().getStringExtra("work");
        super.onCreate(savedInstanceState);
        // initData dereferences listView, which only initView assigns, so it must already be set
        // here; the still-empty list shows an empty adapter until getworkcontacts reports back.
        initData(list);
        getworkcontacts();
    }

    @Override
    protected void initView() {
        status_bar =  findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        sousuokuang = findViewById(R.id.sousuokuang);
        sousuokuang.setOnClickListener(this);
        fangdajing = findViewById(R.id.fangdajing);
        tianjia = (ImageView) findViewById(R.id.tianjia);
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Role "1" skips the addCustomer check; any other role needs addCustomer "1", so
                // role "2" with addCustomer "0" only gets the toast.
                if(!Role_authority.getInstance().role.equals("1")){
                    if(!Role_authority.getInstance().addCustomer.equals("1")){
                        Utils.showLongToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.nimeiyoutianjikehuquanxian));
                        return;
                    }
                }
                Intent in = new Intent();
                in.setClass(TwoCCompany.this, AddCorporate.class);
                // Only a non-empty work extra adds laiyuan 1; with null or "" the add screen gets
                // no extra.
                if(work!=null&&!work.equals("")){
                    in.putExtra("laiyuan",1);
                }
                startActivity(in);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        refreshableView = listView.getRefreshableView();
        refreshableView.setDividerHeight(1);
        //添加列表尾为了知道是否到底了
        View footerview = LayoutInflater.from(this).inflate(R.layout.listfooterview, null);
        footview = (TextView) footerview.findViewById(R.id.text);
        refreshableView.addFooterView(footerview);
        go = findViewById(R.id.go);
        go.setOnClickListener(this);
        companyprogress = (ProgressBar) findViewById(R.id.companyprogress);
        initRefreshListView(listView);
        setRefreshListViewListener(listView);
    }
    /**
     * Sorts the list in place by User's natural order, then builds a fresh adapter and row
     * callback on every call, so each reload replaces the previous adapter instead of updating it.
     */
    private void initData(List<User> lists) {
        Collections.sort(lists);
        adapter = new ContactsListAdapter(this, lists, 1,false);
        listView.setAdapter(adapter);
        adapter.setButreturn(new ContactsListAdapter.Butreturn() {
            @Override
            public void back(String cId,String realName, int isLineName,String mobile,String is_service,String is_group,String is_tag,String is_subgroup) {
                // In picking mode the choice goes into the static fields and the screen closes;
                // otherwise the detail screen gets the row's flags plus the current
                // edit_authority.
                if(work!=null&&!work.equals("")){
                    iscon = true;
                    conid = cId;
                    conname = realName;
                    finish();
                }else {
                    Intent intent = new Intent(TwoCCompany.this,Company_service_info.class);
                    intent.putExtra("cId", cId);
                    intent.putExtra("name", realName);
                    intent.putExtra("is_service",is_service);
                    intent.putExtra("is_group",is_group);
                    intent.putExtra("is_tag",is_tag);
                    intent.putExtra("edit_authority", edit_authority);
                    intent.putExtra("is_subgroup",is_subgroup);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==go.getId()) {
            Utils.finish(this);
        }else if(view.getId()==sousuokuang.getId()){
            Intent in = new Intent();
            in.setClass(this, Search_contacts.class);
            in.putExtra("work",work);
            in.putExtra("edit_authority", edit_authority);
            // Below API 21 the search screen is started without the shared transition.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, sousuokuang, "shareNames");
                startActivity(in, options.toBundle());
            } else {
                startActivity(in);
            }
        }
    }


    /**
     * A non-empty network result becomes list; an empty one falls back to every stored contact.
     * Message 1 (nothing to show) is sent only when both are empty, and message 2 otherwise.
     */
    public void getworkcontacts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                    List<User> lists = new GetNetWork().getTwoCContactas(databaseManger,countss);
                if(lists.size()==0){
                    list= databaseManger.getworkcontactsAll();
                    if(list.size()>0){
                        handler.sendEmptyMessage(2);
                    }else {
                        handler.sendEmptyMessage(1);
                    }
                }else {
                    list = lists;
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }
    /**
     * Created during construction on the main thread, so its callback may touch views. The footer
     * check runs for every message before the what code is handled.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(list.size() == countss){
                footview.setVisibility(View.VISIBLE);
                footview.setText("已加载"+countss+"条了，要查看其他条目请使用搜索!");
            }else {
                footview.setVisibility(View.GONE);
            }
            // Both codes end the refresh animation and hide the spinner; 1 only toasts and leaves
            // the old adapter showing, while 2 rebuilds it from list.
            if(msg.what==1){
                listView.onRefreshComplete();
                companyprogress.setVisibility(View.GONE);
                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.weihuoqulianxiren));
            }else if(msg.what==2){
                listView.onRefreshComplete();
                companyprogress.setVisibility(View.GONE);
                initData(list);
            }
            return false;
        }
    });
    private void setRefreshListViewListener(PullToRefreshListView listView) {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                fangdajing.setVisibility(View.VISIBLE);
                getworkcontacts();
            }
        });
    }
    public void initRefreshListView(PullToRefreshListView refreshListView) {
        // The arguments true, false select the labels of the pull-from-top header only.
        ILoadingLayout startLabels = refreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));
        startLabels.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));
        startLabels.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin));
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NewContacts message) {
        // The new contact is shown at once through the adapter and also saved, with the trailing
        // fields left empty.
        User user = new User(message.realName,message.cId,message.mobile,"","","","","");
        adapter.refresh(user);

        // Chinese names are stored with their pinyin initials as the sort key; any other name is
        // stored with itself as that key.
        if(Utils.isChinese(message.realName)){
            String pin =  Utils.getPinYinHeadChar(message.realName);
            databaseManger.addworkcontacts(message.realName,message.cId,message.mobile,pin,"","","","","");
        }else {
            databaseManger.addworkcontacts(message.realName,message.cId,message.mobile,message.realName,"","","","","");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the collector and EventBus registrations made in onCreate.
        ActivityColleror2.removeActivitymain(this);
        ActivityColleror.removeactivityList(this);
        EventBus.getDefault().unregister(this);
        if (Utils.toast!= null) {
            Utils.toast = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Advancedmodepermissions adp) {
        // Only add "0" reveals the add button, and nothing here hides it again; edit is stored
        // whatever its value.
        if(adp.add.equals("0")){
            tianjia.setVisibility(View.VISIBLE);
        }
        edit_authority = adp.edit;
    }
}
