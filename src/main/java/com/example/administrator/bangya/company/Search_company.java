/*
 * Lets the user search companies by name and then act on the one they pick. Each change to the
 * search box cancels any pending search and schedules a new one 300 ms later on the main-thread
 * handler. searchCompany then fetches up to 5000 matches on a background thread, stores them in
 * list and sends message 1, which updates the footer and rebuilds the adapter through initData.
 * The adapter's click callback uses the count extra to choose the outcome: close the screen, open
 * company details, post the company on EventBus, or return it as the activity result. Clearing the
 * box cancels the pending search and shows an empty list.
 */
package com.example.administrator.bangya.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.ServiceData;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.CompanyNmaeList_Adapter;
import com.example.administrator.bangya.workorder.Workordercomp;
import com.example.modlue.visittask_modlue.visittask.company.Advancedmodepermissionscompany;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索公司名字
 * 用户输入搜索的名字
 */
public class Search_company extends BaseActivity implements View.OnClickListener{
    private View status_bar;//状态栏
    private TextView cancel;//取消
    private EditText sousuo;//搜索值
    private ListView listView;
    private CompanyNmaeList_Adapter adapter;
    private List<User> list=new ArrayList<>();
    private ServiceData databaseManger;
    private TextView footview;
    /**
     * Sent as the size limit with each search and also used to decide whether results were cut
     * off: a result of exactly 5000 rows shows the footer.
     */
    private int countss=5000;//搜索条数
    /**
     * Starts as the intent extra and is replaced by Advancedmodepermissionscompany events; each
     * adapter and each details intent reads the value current at the moment it is created.
     */
    private String edit_authority;
    /**
     * Chooses what a click does in initData: 0 closes the screen, 1 opens details, 3 posts a
     * Workordercomp, and any other value returns a result; a missing extra reads as 0.
     */
    private int count;
    private View jiazai;
    /**
     * Static, so it is shared by every instance of this activity; it is incremented before each
     * request and whenever the box is cleared, and its value is sent to search_com.
     */
    public static int reqId=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        ActivityColleror2.addActivitymain(Search_company.this);
        ActivityColleror.addActivity(Search_company.this);
        // Registered here and unregistered in onDestroy, so onReceiveMessage gets permission
        // updates only while the screen exists.
        EventBus.getDefault().register(Search_company.this);
        setContentView(R.layout.activity_search_company);
        // initializeInstance is called with the logged-in username before getInstance reads the
        // shared instance.
        ServiceData.initializeInstance(Search_company.this, LoginMessage.getInstance().username);
        databaseManger = ServiceData.getInstance();
        Intent intent1 = getIntent();
        count = intent1.getIntExtra("count", 0);
        edit_authority = intent1.getStringExtra("edit_authority");
        // The base onCreate runs last, after the layout is set and count and edit_authority are
        // read, so anything it triggers sees those values; initView uses edit_authority for its
        // first adapter.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
       jiazai= findViewById(R.id.jiazai);
        status_bar=(View)findView(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(), status_bar);
        cancel=(TextView)findViewById(R.id.cancel);
        listView=(ListView) findViewById(R.id.listview);
        // The footer row is inflated once and kept; later, only its text and visibility change,
        // from the handler and from the clear branch.
        View view = LayoutInflater.from(Search_company.this).inflate(R.layout.listfooterview, null);
        footview = (TextView)view.findViewById(R.id.text);
        // The footer is added before setAdapter further down, which is the order ListView requires
        // on API levels below 19.
        listView.addFooterView(view);
        listView.setDividerHeight(1);//分隔线高度设为1
        // This first adapter shows the still-empty list and has no click callback; initData
        // replaces it with one that has.
        adapter=new CompanyNmaeList_Adapter(Search_company.this, list, 2, true, edit_authority, false);
        sousuo=(EditText)findViewById(R.id.sousuo);
        sousuo.setFocusable(true);
        sousuo.setFocusableInTouchMode(true);
        sousuo.requestFocus();
        //利用计时器,在建立搜索页面时,焦点在搜索框时自动弹出软键盘
        Timer timer = new Timer();
        // The Timer runs the task once, 200 ms after initView, so the keyboard is requested after
        // the search box has taken focus above.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(sousuo, 0);
            }
        }, 200);
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, final int count) {
                System.out.println("要搜索的内容=="+s);
                // Debounce example: typing "a" and then "ab" within 300 ms removes the runnable
                // for "a" before it runs, so only one search, for "ab", is made.
                if (!s.toString().equals("")) {
                    if (runnable != null)
                        handler.removeCallbacks(runnable);
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!s.equals("")) {
                                searchCompany(s.toString());
                            }
                        }
                    };
                    //延迟300毫秒进行网络查找
                    handler.postDelayed(runnable, 300);
                } else {
                    // The counter changes here too, so its value no longer matches the one sent
                    // with any search still in flight; the pending search is then cancelled and
                    // the empty list is drawn without footer or loading indicator.
                    reqId++;
                    if (runnable != null)
                        handler.removeCallbacks(runnable);
                    footview.setVisibility(View.GONE);
                    jiazai.setVisibility(View.GONE);
                    // The list is cleared in place, which also empties whatever list a previous
                    // search stored in the field.
                    list.clear();
                    initData(list);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listView.setAdapter(adapter);
        cancel.setOnClickListener(this);
    }

    /**
     * Builds a fresh adapter over the given list instead of updating the old one, and attaches the
     * click callback, so every redraw goes through here.
     */
    private void initData(List<User> list) {
        adapter=new CompanyNmaeList_Adapter(Search_company.this, list, 2, true, edit_authority, false);
        listView.setAdapter(adapter);
        adapter.setButreturn(new CompanyNmaeList_Adapter.Butreturn() {
            @Override
            public void back(String id,String comname,int p,String condition,String s1,String s2,String s3,String s4) {
                if (count == 0) {
                    Utils.finish(Search_company.this);
                    //跳转到公司详情界面
                } else if (count == 1) {
                    // Integer.parseInt throws NumberFormatException when the id is not a decimal
                    // integer; the same id is also passed as the string uId.
                    int orderid=Integer.parseInt(id);
                    Intent intent=new Intent();
                    intent.setClass(Search_company.this,CompanyDetails.class);
                    intent.putExtra("orderid",orderid);
                    intent.putExtra("uId", id);
                    intent.putExtra("is_service",s1);
                    intent.putExtra("is_group",s2);
                    intent.putExtra("is_tag",s3);
                    intent.putExtra("is_subgroup",s4);
                    intent.putExtra("name",comname);
                    intent.putExtra("edit_authority",edit_authority);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (count == 3) {
                    // With count 3, the chosen company goes to EventBus subscribers of
                    // Workordercomp and the search screen closes.
                    Workordercomp workordercomp = new Workordercomp();
                    workordercomp.companyid = id;
                    workordercomp.companyname = comname;
                    EventBus.getDefault().post(workordercomp);
                    Utils.finish(Search_company.this);
                } else {
                    // Any other count, such as 2, hands the name, the id and the four flag strings
                    // back to the caller through setResult before finishing.
                    Intent intent = new Intent();
                    intent.putExtra("companyname",comname);
                    intent.putExtra("companyid",id);
                    intent.putExtra("is_service",s1);
                    intent.putExtra("is_group",s2);
                    intent.putExtra("is_tag",s3);
                    intent.putExtra("is_subgroup",s4);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.cancel){
            // finishAfterTransition closes the activity after running any shared-element exit
            // transition.
            finishAfterTransition();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror.removeActivity(Search_company.this);
        ActivityColleror2.removeActivitymain(Search_company.this);
        EventBus.getDefault().unregister(Search_company.this);
    }

    //延迟搜索
    Runnable runnable;
    //在主线程处理搜索结果
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Example with countss 5000: a 5000-row result shows the "loaded 5000" footer,
                    // and a 4999-row result hides it.
                    if (list.size()==countss){
                        footview.setVisibility(View.VISIBLE);
                        footview.setText("已加载"+countss+"条了，要查看其他条目请修改"+"搜索条件!");
                    }else {
                        footview.setVisibility(View.GONE);
                    }
                    jiazai.setVisibility(View.GONE);
                    initData(list);
                    break;

                // Message 2, sent when search_com returns null, ends up here and leaves the list,
                // footer and loading indicator unchanged.
                default:
                    break;
            }
            // Returning false lets Handler go on to its own handleMessage, which this class does
            // not override.
            return false;
        }
    });

    /**
     * 通过网络查找公司名字
     * @param keyword 搜索关键字
     */
    public void searchCompany(final String keyword) {
        // Called on the main thread by the debounced runnable; only the network call moves to the
        // new thread, and results come back through handler.
        jiazai.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
               // Unlike the clear branch, this increment runs on the worker thread.
               reqId++;
                // The field is replaced rather than filled, so the handler and initData read
                // whatever non-null list is returned here.
                List<User> result = new GetNetWork().search_com(keyword, countss, reqId);
                if(result==null){
                    handler.sendEmptyMessage(2);
                }else {
                    list = result;
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }


    //接收编辑权限
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(final Advancedmodepermissionscompany adp) {
        // ThreadMode.MAIN delivers this on the main thread, the same thread that runs initData.
        edit_authority = adp.edit;
    }
}
