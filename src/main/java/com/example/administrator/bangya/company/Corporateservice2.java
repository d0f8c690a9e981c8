/*
 * Shows one company's contacts in a pull-to-refresh list and lets the user search, add or pick a
 * contact. getdata fetches the list on a worker thread through GetNetWork, passing the local
 * DataCompanyServce1 instance, and reports back through handler message 1 (failure) or 2
 * (success), which sorts the list and shows it. The search box queries that database instead: text
 * made only of Chinese characters goes to a name query, and anything else goes to a query on
 * pinyin initials. Tapping a contact either opens the detail screen or, when laiyuan is 3, returns
 * the contact's fields as the result. EventBus events append new contacts and set the add button
 * and the edit authority.
 */
package com.example.administrator.bangya.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DataCompanyServce1;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.ContactsListAdapter;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.company.Advancedmodepermissions;
import com.example.modlue.visittask_modlue.visittask.my.Companyid;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Corporateservice2 extends AppCompatActivity implements View.OnClickListener {
    private PullToRefreshListView listView;
    /**
     * Full list from the last successful load; search results are shown separately, and clearing
     * the search text shows this list again.
     */
    public  List<User> compserv = new ArrayList<>();
    /**
     * Company id from the "orderid" extra (default 0), used both in the request body and in the
     * database name.
     */
    private int count;
    private DataCompanyServce1 database;
    private ProgressBar progressbar;
    private ContactsListAdapter adapter;
    private EditText edit;
    private View goback;
    private ImageView tianjia;
    /**
     * Caller mode from the "laiyuan" extra; 3 turns a contact tap into returning a result instead
     * of opening details.
     */
    private int laiyuan;
    private String uid;
    private String name;
    private View status_bar;
    private TextView cancel;
    private InputMethodManager imm;
    private View tishi;
    private View sousuokuang;
    private View fangdajing;
    //编辑权限，传给联系人详情页
    private String edit_authority;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        ActivityColleror.addactivityList(this);
        setContentView(R.layout.activity_corporateservice);

        status_bar=findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        ActivityColleror2.addActivitymain(this);
        // Two @Subscribe methods below receive NewContacts and Advancedmodepermissions; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        count = intent.getIntExtra("orderid", 0); //公司id
        laiyuan=intent.getIntExtra("laiyuan",0);
        uid=intent.getStringExtra("uId");
        name=intent.getStringExtra("companyName");
        // Must run before getInstance and before getdata and the search box use database. The
        // third argument is built from the company id, so company 12 gives "aldaza120".
        DataCompanyServce1.initializeInstance(this, LoginMessage.getInstance().username,"aldaza"+count+"0");
        database = DataCompanyServce1.getInstance();

        imm = (InputMethodManager ) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initView must run before getdata, because the handler callbacks that getdata triggers
        // use listView, progressbar and tishi found there.
        initView();
        getdata();
    }
    //初始化数据
    private void getdata() {
        // The request runs off the main thread; its outcome reaches the UI only through handler
        // messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Companyid rt = new Companyid();
                // The id is sent as text, so company 12 is serialized with companyId "12".
                rt.companyId = count + "";
                String objectToString = JsonUtil.objectToString(rt);
                GetNetWork getNetWork = new GetNetWork();
                List<User> companyService = getNetWork.getCompanyContacts(APIddress.GETCOMPANYSERVICEv1, objectToString, database);
                // Only null counts as failure; an empty list still goes to message 2, which shows
                // the tishi view.
                if (companyService == null ) {
                    handler.sendEmptyMessage(1);
                    //得不到有效参数
                } else {
                    // compserv is replaced before message 2 is posted, so the handler reads the
                    // new list.
                    compserv = companyService;
                    handler.sendEmptyMessage(2);

                }

            }
        }).start();
    }

    private void initView() {
        tishi=findViewById(R.id.tishi);
        sousuokuang = findViewById(R.id.sousuokuang);
        sousuokuang.setOnClickListener(this);
        fangdajing=findViewById(R.id.fangdajing);
        cancel=(TextView)findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnClickListener keeps one listener per view, so the listener set on cancel
                // further down is the one that runs.
                edit.setText("");
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        edit = (EditText) findViewById(R.id.sousuo);

        tianjia = (ImageView) findViewById(R.id.tianjia);

        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Role_authority.getInstance().role.equals("1")||Role_authority.getInstance().addCustomer.equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(Corporateservice2.this, WorkorderAddCorporate.class);
                    intent.putExtra("uId", uid);
                    intent.putExtra("laiyuan", laiyuan);
                    intent.putExtra("name", name);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else{
                    Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.nimeiyoutianjikehuquanxian));
                }
            }
        });//添加

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Non-empty text searches and shows the cancel button; empty text falls through to
                // show the full list again.
                if(!editable.toString().equals("")){
                    cancel.setVisibility(View.VISIBLE);
                    // The pattern needs every character in the CJK ideograph range: "张三" takes the
                    // name query, while "zs" or "张s" take the pinyin branch.
                    if (editable.toString().matches("[\\u4e00-\\u9fa5]+")) {

                        List<User> clientserv = database.getworkcontacts(editable.toString());//公司联系人
                        if (clientserv.size() == 0) {
                            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wupipeijieguo));
                        }
                        initData(clientserv);
                        //中文只能中文匹配
                    } else {
                        // Apostrophes are stripped before taking pinyin initials, so input "z'h"
                        // is looked up as "zh".
                        String s1 = Utils.getPinYinHeadChar(editable.toString().replace("'", ""));
                        List<User> clientserv = database.getworkcontactseng(s1);//公司联系人
                        if (clientserv.size() == 0) {
                            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wupipeijieguo));
                        }
                        initData(clientserv);
                        //英文匹配拼音
                    }
                }else{
                    // Restores the unfiltered list when the box is cleared, including through the
                    // cancel button or a pull-to-refresh.
                    initData(compserv);
                }
            }
        });//搜索框




        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel.setVisibility(View.VISIBLE);
                edit.setHint(MyApplication.getContext().getString(R.string.search));
                fangdajing.setVisibility(View.GONE);
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edit.setText("");
                edit.setHint("");
                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
            }
        });


        goback=findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.finish(Corporateservice2.this);
            }
        });

        //监听
        setRefreshListViewListener(listView); // 设置下拉刷新的监听
        //初始化
        initRefreshListView(listView);
    }
    //展示
    private void initData(List<User> comp) {

        // Sorts the passed list in place, so showing compserv also reorders compserv itself.
        Collections.sort(comp);
        // A new adapter is built for every list shown; onReceiveMessage appends to whichever
        // adapter is current.
        adapter = new ContactsListAdapter(this, comp, 1, false);
        listView.setAdapter(adapter);
        adapter.setButreturn(new ContactsListAdapter.Butreturn() {
            @Override
            public void back(String cid,String contatcsname,int phone, String phine, String is_serciece, String is_group, String is_tag, String is_sub) {

                // Detail mode passes edit_authority, which stays null until an
                // Advancedmodepermissions event has arrived.
                if(laiyuan!=3) {
                    Intent intent = new Intent(Corporateservice2.this, Company_service_info.class);
                    intent.putExtra("cId", cid);
                    intent.putExtra("name", contatcsname);
                    intent.putExtra("uId", uid);
                    intent.putExtra("edit_authority",edit_authority);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else{
                    // Pick mode: the chosen contact goes back to the caller, with the string phine
                    // stored as "phone" rather than the int argument.
                    Intent intent = new Intent();
                    intent.putExtra("contatcsname",contatcsname);
                    intent.putExtra("contatcsid",cid);
                    intent.putExtra("phone",phine);
                    intent.putExtra("is_tag", is_tag);
                    intent.putExtra("is_group", is_group);
                    intent.putExtra("is_service", is_serciece);
                    intent.putExtra("is_subgroup", is_sub);
                    setResult(RESULT_OK,intent);
                    finish();
                }

            }
        });
    }

    private void setRefreshListViewListener(PullToRefreshListView listView2) {
        listView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the search UI first means the box-clear shows the old full list until
                // the reload's message 2 replaces it.
                edit.setText("");
                edit.setHint("");
                imm.hideSoftInputFromWindow(listView.getWindowToken(),0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
                getdata();
            }
        });
    }

    public void initRefreshListView(PullToRefreshListView listView) {
        // Labels are set only on the header layout (pull from start), not the footer.
        ILoadingLayout startLabelse = listView.getLoadingLayoutProxy(true,
                false);
        // 刚下拉时，显示的提示
        startLabelse.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));
        // 刷新时
        startLabelse.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));
        startLabelse.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin));
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes through Utils.finish and is consumed. Other keys reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Utils.finish(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Created during activity construction on the main thread, so both messages update views on
     * the UI thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Failure: stops the refresh spinner and progress bar and leaves the current list in
            // place.
            if (msg.what == 1) {// 获取失败
                listView.onRefreshComplete();// 停止刷新
                progressbar.setVisibility(View.GONE);
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 2) {
                // tishi is the empty-list notice: shown for zero contacts, hidden otherwise.
                if(compserv.size()>0){
                    tishi.setVisibility(View.GONE);
                }else {
                    tishi.setVisibility(View.VISIBLE);


                }

                listView.onRefreshComplete();// 停止刷新
                progressbar.setVisibility(View.GONE);
                //更新
                initData(compserv);
            }
            return false;
        }
    });

    /**
     * A newly added contact is appended to the visible list and stored in the local database so
     * that later searches find it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NewContacts newContacts) {
        //就在这里更新ui吧
        tishi.setVisibility(View.GONE);
        // Only name, id and mobile are known for the new contact; the other fields are empty
        // strings.
        User user = new User(newContacts.realName, newContacts.cId, newContacts.mobile, "", "", "", "", "");
        // Before the first list is shown there is no adapter, so only the database is updated.
        if (adapter != null) {
            adapter.refresh(user);
        }
        // The search key mirrors the two search branches: Chinese names are stored with their
        // pinyin initials, and other names with the name itself.
        if (Utils.isChinese(newContacts.realName)) {
            String s1 = Utils.getPinYinHeadChar(newContacts.realName);
            database.addworkcontacts(newContacts.realName, newContacts.cId, newContacts.mobile, s1);
        } else {
            database.addworkcontacts(newContacts.realName, newContacts.cId, newContacts.mobile, newContacts.realName);
        }


    }




    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityColleror2.removeActivitymain(this);
        ActivityColleror.removeactivityList(this);
        // Pairs with the register call in onCreate so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
        // Utils.toast is shared static state; clearing it drops the reference to any toast shown
        // from this screen.
        if (Utils.toast != null) {
            Utils.toast = null;
        }

    }

    @Override
    public void onClick(View v) {
        // Tapping the search area reveals the box and the cancel button and hides the magnifier
        // icon.
        if(v.getId()==sousuokuang.getId()){
          cancel.setVisibility(View.VISIBLE);
          edit.setVisibility(View.VISIBLE);
          fangdajing.setVisibility(View.GONE);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Advancedmodepermissions adp) {
        // The add button is shown only when adp.add is "0" and the role is "1" or addCustomer is
        // "1"; edit_authority is stored in every case.
        if(adp.add.equals("0")){
            if(Role_authority.getInstance().role.equals("1")||Role_authority.getInstance().addCustomer.equals("1")){
                tianjia.setVisibility(View.VISIBLE);
            }
            System.out.println("123123123");
        }
        edit_authority=adp.edit;
    }
}
