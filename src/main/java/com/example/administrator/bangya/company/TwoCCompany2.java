/*
 * Shows a pull-to-refresh contact list, scoped by a comid extra, and serves mainly as a picker
 * that returns the chosen contact through setResult. getworkcontacts loads up to countss rows on a
 * background thread; a null result counts as failure, and an empty one falls back to the local
 * TwoCDatabase2. The handler then rebuilds the adapter on the main thread. With a non-empty "work"
 * extra, a row tap returns its name, id, phone and flags. The "不选" button returns empty values,
 * and a pick made in Search_contacts is passed straight through onActivityResult. Without work,
 * rows open Company_service_info, and EventBus events add new contacts and set the add and edit
 * permissions.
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
import com.example.administrator.bangya.database.TwoCDatabase2;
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
import org.json.JSONArray;

public class TwoCCompany2 extends BaseActivity implements View.OnClickListener {

    private View go;
    private ListView refreshableView;
    private PullToRefreshListView listView;
    private ContactsListAdapter adapter;
    private InputMethodManager imm;
    private TextView footview;
    private List<User> list = new ArrayList<User>();
    /**
     * Row limit for the fetch; a result of exactly 5000 rows shows the footer hint to use search,
     * while 4999 hides it.
     */
    private int countss = 5000;
    private TwoCDatabase2 databaseManger;
    private View sousuokuang;
    /**
     * Two different tests read this: the clear button needs exactly "work", but row picks and the
     * add screen's laiyuan flag accept any non-empty value.
     */
    String work;
    private View status_bar;
    private ProgressBar companyprogress;
    private View fangdajing;
    private ImageView tianjia;
    private String edit_authority;
    private View top;
    /**
     * Defaults to "" when the extra is absent, so the adapter always receives a non-null value.
     */
    private String comid;
    /**
     * Not read anywhere in this class.
     */
    private JSONArray json;
    private TextView buxuan;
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
        // The database is initialised with the logged-in username before getInstance, so that
        // order must be kept.
        TwoCDatabase2.initializeInstance(this,LoginMessage.getInstance().username);
        databaseManger = TwoCDatabase2.getInstance();
        imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        work = getIntent().getStringExtra("work");
        comid = getIntent().getStringExtra("comid");
        if(comid==null){
            comid="";
        }
        super.onCreate(savedInstanceState);
        // initData needs listView, which only initView assigns, so it must already be set by here;
        // the empty list shows nothing until the fetch reports back.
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
        top = findViewById(R.id.activity_company_top);
        // Shown only when work is exactly "work"; it returns RESULT_OK with empty name, id and
        // phone, so the caller receives a cleared choice rather than a cancel.
        if(work!=null&&work.equals("work")){
            buxuan = (TextView) findViewById(R.id.buxuan);
            buxuan.setVisibility(View.VISIBLE);
            buxuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent= new Intent();
                    intent.putExtra("contatcsname","");
                    intent.putExtra("contatcsid", "");
                    intent.putExtra("phone", "");
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }
        tianjia = (ImageView) findViewById(R.id.tianjia);
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Role "1" bypasses the check; any other role needs addCustomer "1", so role "2"
                // with addCustomer "0" gets the toast and returns.
                if(!Role_authority.getInstance().role.equals("1")){
                    if(!Role_authority.getInstance().addCustomer.equals("1")){
                        Utils.showLongToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.nimeiyoutianjikehuquanxian));
                        return;
                    }
                }
                Intent in = new Intent();
                // Opens WorkorderAddCorporate, passing laiyuan 1 only when work is non-empty.
                in.setClass(TwoCCompany2.this, WorkorderAddCorporate.class);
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
     * Sorts the list in place, then builds a fresh adapter (given comid) and row callback on every
     * call, replacing any earlier adapter.
     */
    private void initData(List<User> lists) {
        Collections.sort(lists);
        adapter = new ContactsListAdapter(this, lists, 1,false,comid);
        listView.setAdapter(adapter);
        adapter.setButreturn(new ContactsListAdapter.Butreturn() {
            @Override
            public void back(String cId,String realName, int isLineName,String mobile,String is_service,String is_group,String is_tag,String is_subgroup) {
                // In picking mode the row's name, id, phone and four flags go back to the caller
                // and the screen closes. Otherwise only cId, name and edit_authority are sent to
                // the detail screen.
                if(work!=null&&!work.equals("")){
                    Intent intent= new Intent();
                    intent.putExtra("contatcsname",realName);
                    intent.putExtra("contatcsid", cId);
                    intent.putExtra("phone", mobile);
                    intent.putExtra("is_tag",is_tag);
                    intent.putExtra("is_group",is_group);
                    intent.putExtra("is_service",is_service);
                    intent.putExtra("is_subgroup",is_subgroup);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    Intent intent = new Intent(TwoCCompany2.this,Company_service_info.class);
                    intent.putExtra("cId", cId);
                    intent.putExtra("name", realName);
                    intent.putExtra("edit_authority", edit_authority);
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, sousuokuang, "shareNames");
                // Started for a result with request code 2, so a pick made in search arrives in
                // onActivityResult.
                startActivityForResult(in,2,options.toBundle());
            } else {
                startActivityForResult(in,2);
            }
        }
    }


    public void getworkcontacts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null result sends message 1 straight away. An empty list falls back to every
                // stored contact, and message 1 follows only if that is empty too.
                List<User> lists = new GetNetWork().getTwoCContactas(databaseManger,countss);
                if(lists==null){
                    handler.sendEmptyMessage(1);
                }else if(lists.size()==0){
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
     * Built on the main thread during construction, so its callback can update views. The footer
     * rule is applied for every message before the what code is checked.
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
            // Both codes stop the refresh animation and hide the spinner; code 1 only toasts and
            // keeps the old adapter, while code 2 rebuilds from list.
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
                // Unlike the refresh listener without comid support, this one only refetches and
                // leaves fangdajing as it is.
                getworkcontacts();
            }
        });
    }
    public void initRefreshListView(PullToRefreshListView refreshListView) {
        // The arguments true, false limit the labels to the pull-from-top header.
        ILoadingLayout startLabels = refreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));
        startLabels.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));
        startLabels.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin));
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NewContacts message) {
        // The new contact is shown immediately through the adapter, with the remaining fields left
        // empty.
        User user = new User(message.realName,message.cId,message.mobile,"","","","","");
        adapter.refresh(user);

        // Chinese names are saved with their pinyin initials as the sort key; other names are
        // saved with themselves as that key.
        if(Utils.isChinese(message.realName)){
            String pin =  Utils.getPinYinHeadChar(message.realName);
            databaseManger.addworkcontacts(message.realName,message.cId,message.mobile,pin);
        }else {
            databaseManger.addworkcontacts(message.realName,message.cId,message.mobile,message.realName);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the collector and EventBus registrations made in onCreate.
        ActivityColleror2.removeActivitymain(this);
        ActivityColleror.removeactivityList(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Advancedmodepermissions adp) {
        // Only add "0" shows the add button, and nothing here hides it again; edit is stored
        // regardless.
        if(adp.add.equals("0")){
            tianjia.setVisibility(View.VISIBLE);
        }
        edit_authority = adp.edit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is forwarded, whatever the request code. The seven extras are copied one
        // by one into a new intent and this screen finishes, so a search pick reaches this
        // screen's own caller as if chosen here.
        if(resultCode== Activity.RESULT_OK)
        {
            Intent intent= new Intent();
            intent.putExtra("contatcsname",data.getStringExtra("contatcsname"));
            intent.putExtra("contatcsid", data.getStringExtra("contatcsid"));
            intent.putExtra("phone", data.getStringExtra("phone"));
            intent.putExtra("is_service",data.getStringExtra("is_service"));
            intent.putExtra("is_group",data.getStringExtra("is_group"));
            intent.putExtra("is_tag",data.getStringExtra("is_tag"));
            intent.putExtra("is_subgroup",data.getStringExtra("is_subgroup"));
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
