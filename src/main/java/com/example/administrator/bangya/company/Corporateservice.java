/*
 * Shows a company's contact list and lets the user search it, add contacts, or pick one. getdata
 * fetches the list on a background thread and posts message 1 (failure) or 2 (success) to the
 * main-thread handler, which hands the list to initData to sort and bind to a new
 * ContactsListAdapter. Search does not use the network: it queries the DataCompanyServce1 store
 * opened in onCreate, and clearing the text shows compserv again. EventBus events add newly
 * created contacts and update permission flags. A row tap either opens Company_service_info or,
 * when laiyuan is 3, stores the pick in static fields.
 */
package com.example.administrator.bangya.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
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

public class Corporateservice extends BaseActivity implements View.OnClickListener {

	/**
	 * Company id taken from the "orderid" extra; it is used both for the network request and for
	 * the local store name. It is 0 when the extra is absent.
	 */
	private int count;
	private DataCompanyServce1 database;
    /**
     * Read from the intent with a default of 0. The value 3 turns row taps into pick-and-return
     * mode, and the value is also forwarded to AddCorporate.
     */
    private int laiyuan;
	/**
	 * Full, unfiltered result of the last successful load. The background thread in getdata
	 * replaces it, and an empty search box shows it again.
	 */
	public List<User> compserv = new ArrayList<>();
	private PullToRefreshListView listView;
	private ContactsListAdapter adapter;
    private ProgressBar progressbar;
	private String uid;

    private EditText edit;
    private ImageView tianjia;
    private InputMethodManager imm;
    private TextView cancel;
    /**
     * Static, so the company picked in laiyuan 3 mode stays readable after this activity ends.
     */
    public static boolean iscom=false;
    public static String comname;
    public static String comid;
    private View fangdajing;
    private View goback;
    private View status_bar;
    private View tishi;
    private View sousuokuang;
    /**
     * These permission strings are passed unchanged from this activity's intent to
     * Company_service_info.
     */
    private String is_service;
    private String is_group;
    private String is_tag;
    /**
     * Only the Advancedmodepermissions event sets this. Until one arrives it stays null and is
     * forwarded as null.
     */
    private String edit_authority;
    private String is_subgroup;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
         StatusBarUtil.transparencyBar(this);
         StatusBarUtil.StatusBarLightMode(this);

        ActivityColleror.addactivityList(Corporateservice.this);
		setContentView(R.layout.activity_corporateservice);
		status_bar = findView(R.id.status_bar);
		SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        ActivityColleror2.addActivitymain(Corporateservice.this);
        EventBus.getDefault().register(this);
		Intent intent = getIntent();
		// A missing extra gives 0, so the request is sent with companyId "0".
		count = intent.getIntExtra("orderid", 0);

        laiyuan=intent.getIntExtra("laiyuan",0);

		uid = intent.getStringExtra("uId");

        //接收
        is_service=intent.getStringExtra("is_service");
        is_group=intent.getStringExtra("is_group");
        is_tag=intent.getStringExtra("is_tag");
        is_subgroup=intent.getStringExtra("is_subgroup");

		// Each company gets its own local store, named from the company id; for example, orderid
		// 25 gives "aldaza251". It must be open before getdata() or search runs.
		DataCompanyServce1.initializeInstance(Corporateservice.this, LoginMessage.getInstance().username,"aldaza"+count+"1");
		database = DataCompanyServce1.getInstance();
        imm = (InputMethodManager) getSystemService(Corporateservice.this.INPUT_METHOD_SERVICE);

       
		super.onCreate(savedInstanceState);
		getdata();
	}

	/**
	 * Each call starts a new thread. A null result from getCompanyContacts signals failure
	 * (message 1); otherwise compserv is replaced before message 2 is posted, so the handler reads
	 * the new list.
	 */
	private void getdata() {

		new Thread(new Runnable() {
			public void run() {
				Companyid companyid = new Companyid();
				// Concatenating with "" turns the int into the string the JSON field holds.
				companyid.companyId = "" + count;
				String json = JsonUtil.objectToString(companyid);
				List<User> compserv2 = new GetNetWork().getCompanyContacts(APIddress.GETCOMPANYSERVICEv1, json, database);
				if (compserv2 == null) {
					handler.sendEmptyMessage(1);
				} else {
					compserv = compserv2;
					handler.sendEmptyMessage(2);
				}

			}
		}).start();
	}

	@Override
	protected void initView() {
        tishi=findView(R.id.tishi);

        sousuokuang=findViewById(R.id.sousuokuang);
        sousuokuang.setOnClickListener(this);
        fangdajing=findViewById(R.id.fangdajing);
        cancel=(TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setText("");
            }
        });
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.getRefreshableView().setDividerHeight(2);
        progressbar=(ProgressBar) findViewById(R.id.progressbar);
		edit= (EditText) findViewById(R.id.sousuo);
        tianjia=(ImageView)findViewById(R.id.tianjia);
        //添加企业点击事件
        tianjia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding is allowed when role is "1" or addCustomer is "1"; otherwise only a toast
                // is shown.
                if(Role_authority.getInstance().role.equals("1")|| Role_authority.getInstance().addCustomer.equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(Corporateservice.this, AddCorporate.class);
                    intent.putExtra("uId", uid);
                    intent.putExtra("laiyuan", laiyuan);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else{
                    Utils.showLongToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.nimeiyoutianjikehuquanxian));
                }

            }
        });
        //编辑框

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(!s.toString().equals("")) {
                    cancel.setVisibility(View.VISIBLE);
                    if(s.toString().matches("[\\u4e00-\\u9fa5]+")) {
                        List<User> listsort = database.getworkcontacts(s.toString());
                        // initData still runs on an empty result, so the list shows nothing
                        // instead of keeping the earlier matches.
                        if(listsort.size()==0){
                            Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.wupipeijieguo));
                        }
                        initData(listsort);
                    }else{
                        String heads=Utils.getPinYinHeadChar(s.toString().replace("'",""));

                        List<User> listsort = database.getworkcontactseng(heads);
                        if(listsort.size()==0){
                            Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.wupipeijieguo));
                        }
                        initData(listsort);
                    }
                }else{
                    // Clearing the text restores the last full load without another network call.
                    cancel.setVisibility(View.INVISIBLE);
                    initData(compserv);
                }
            }
        });


        edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel.setVisibility(View.VISIBLE);
                edit.setHint(MyApplication.getContext().getString(R.string.search));
                fangdajing.setVisibility(View.GONE);
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setText("");
                edit.setHint("");
                // Hides the keyboard and puts the search bar back to its idle look, with the
                // magnifier view visible again.
                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
            }
        });
		goback = findViewById(R.id.goback);
		goback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.finish(Corporateservice.this);
			}
		});
		setRefreshListViewListener(listView);
		initRefreshListView(listView);
	}

	/**
	 * Collections.sort reorders the caller's list in place, using User's natural ordering. Each
	 * call builds a new adapter and replaces the field.
	 */
	private void initData(List<User> compserv2) {
        Collections.sort(compserv2);
		adapter = new ContactsListAdapter(Corporateservice.this, compserv2, 1, false);
		listView.setAdapter(adapter);
        adapter.setButreturn(new ContactsListAdapter.Butreturn() {
            @Override
            public void back(String username,String trueName,int id,String mobile,String is_service,String is_group,String is_tag,String is_subgroup) {
                // Outside laiyuan 3 the row opens the detail screen. In laiyuan 3 the row's
                // username and trueName go into the static fields, and ActivityColleror.finishlist
                // is called.
                if(laiyuan!=3) {
                    Intent intent = new Intent(Corporateservice.this, Company_service_info.class);
                    intent.putExtra("cId", username);
                    intent.putExtra("name", trueName);
                    intent.putExtra("uId",uid);
                    intent.putExtra("is_service", Corporateservice.this.is_service);
                    intent.putExtra("is_group", Corporateservice.this.is_group);
                    intent.putExtra("is_tag", Corporateservice.this.is_tag);
                    intent.putExtra("edit_authority",edit_authority);
                    intent.putExtra("is_subgroup", Corporateservice.this.is_subgroup);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else{
                    iscom=true;
                    comid=username;
                    comname=trueName;
                    ActivityColleror.finishlist();
                }
            }
        });
	}

	/**
	 * Created as a field initializer, so the handler posts to the thread that builds the activity.
	 * This is what allows getdata's worker thread to hand results to UI code.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				// Both outcomes stop the pull-to-refresh animation and hide the progress bar. Only
				// success rebinds the list.
				listView.onRefreshComplete();
                progressbar.setVisibility(View.GONE);
                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.network_anomalies));
          //网络异常
			} else if (msg.what == 2) {
                // tishi is shown only when a load succeeds with zero contacts. After a failure its
                // state is left as it was.
                if(compserv.size()>0){
                    tishi.setVisibility(View.GONE);
                }else{
                    tishi.setVisibility(View.VISIBLE);
                }
                listView.onRefreshComplete();
                progressbar.setVisibility(View.GONE);
                initData(compserv);
			}
			// Returning false lets Handler.handleMessage run as well; by default it does nothing.
			return false;
		}
	});

    /**
     * Back is finished through Utils.finish and consumed; other keys go to default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) // 重写此方法
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) // 点击回退按钮
        {
            Utils.finish(Corporateservice.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * A pull resets the search UI to idle before reloading, so the reloaded full list is not shown
	 * under stale search text.
	 */
	private void setRefreshListViewListener(PullToRefreshListView listView1) {
		listView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                edit.setText("");
                edit.setHint("");
                imm.hideSoftInputFromWindow(listView.getWindowToken(),0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
				getdata();

			}
		});
	}

	
	/**
	 * 控制下拉刷新文字变化
	 */
	public void initRefreshListView(PullToRefreshListView pullToRefresh) {
		// The arguments (true, false) pick the start (pull-down) loading layout only, despite the
		// variable's name.
		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
		endLabels.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));// 刷新时
        endLabels.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin));// 下来达到一定距离时，显示的提示

    }

    /**
     * Adds a contact created elsewhere to both the list and the local store. If no load has
     * created the adapter yet, initData creates it first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NewContacts msg) {
        // Only the name, id and mobile come from the event; the other five fields are empty
        // strings.
        User newuser=new User(msg.realName,msg.cId,msg.mobile,"","","","","");
        tishi.setVisibility(View.GONE);
        if (adapter == null) {
            initData(compserv);
        }
        adapter.refresh(newuser);
        // The store key follows the same split as the search: Chinese names are keyed by their
        // getPinYinHeadChar result, other names by the name itself. This keeps both search
        // branches able to find the new contact.
        if(Utils.isChinese(msg.realName)) {
            String heads = Utils.getPinYinHeadChar(msg.realName);
            database.addworkcontacts(msg.realName,msg.cId,msg.mobile,heads);
        }else{
            database.addworkcontacts(msg.realName,msg.cId,msg.mobile,msg.realName);
        }


    }

    @Override
    protected void onDestroy() {
        // Unregistering here means no further EventBus events reach this activity after destroy.
        // The store is also released through setnull.
        super.onDestroy();
        ActivityColleror2.removeActivitymain(Corporateservice.this);
        ActivityColleror.removeactivityList(Corporateservice.this);
        EventBus.getDefault().unregister(this);
        database.setnull();
    }

    @Override
    public void onClick(View v) {
        // Tapping the search box shows the edit field and the cancel button, and hides the
        // magnifier view.
        if(v.getId()==sousuokuang.getId()){
            cancel.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);
            fangdajing.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Advancedmodepermissions adp) {
        // The add button is shown only when adp.add is "0" and the role check passes; this method
        // never hides it. edit_authority is updated on every event whatever the add value.
        if(adp.add.equals("0")){
            if(Role_authority.getInstance().role.equals("1")|| Role_authority.getInstance().addCustomer.equals("1")) {
                tianjia.setVisibility(View.VISIBLE);
            }
        }
        edit_authority=adp.edit;
    }
}
