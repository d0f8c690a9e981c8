/*
 * Lets the user search contacts by name, then either return the chosen contact to the caller or
 * open its details. Text changes are debounced by 300 ms on the main-thread handler. searchCompany
 * calls search_contacts on a background thread. Back on the main thread, it keeps the result only
 * if the box still shows that keyword, then sends message 1, which updates the footer and rebuilds
 * the adapter through initData. The work extra decides whether a click returns a result or opens
 * Company_service_info.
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
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.ContactsListAdapter;
import com.example.modlue.visittask_modlue.visittask.company.Advancedmodepermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索联系人
 * 用户输入搜索的名字
 */
public class Search_contacts extends BaseActivity implements View.OnClickListener{
    private View status_bar;//状态栏
    private TextView cancel;//取消
    private EditText sousuo;//搜索值
    private View sousuokuang;
    private String work;//非空时返回所选联系人，否则打开联系人详情
    private ListView listView;
    private ContactsListAdapter adapter;
    private List<User> list=new ArrayList<>();
    private ServiceData databaseManger;
    private TextView footview;
    /**
     * Sent as the size limit with each search; a result of exactly this many rows makes the
     * handler show the cut-off footer.
     */
    private int countss=5000;//搜索条数
    /**
     * Starts as the intent extra and is replaced by Advancedmodepermissions events; the detail
     * intent reads whatever value is current when an item is clicked.
     */
    private String edit_authority;
    /**
     * Loading indicator, shown when a search starts and hidden when its result is applied or the
     * box turns out to be empty.
     */
    private View jiazai;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        ActivityColleror2.addActivitymain(Search_contacts.this);
        ActivityColleror.addActivity(Search_contacts.this);
        setContentView(R.layout.activity_search_contacts);

        // Registered here and unregistered in onDestroy, so onReceiveMessage receives updates only
        // while the screen exists.
        EventBus.getDefault().register(Search_contacts.this);
        ServiceData.initializeInstance(Search_contacts.this, LoginMessage.getInstance().username);
        databaseManger = ServiceData.getInstance();
        //接受Intent中的数据
        Intent intent1 = getIntent();
        work = intent1.getStringExtra("work");
        edit_authority = intent1.getStringExtra("edit_authority");
        // The base onCreate runs last, after the layout is set and work and edit_authority are
        // read from the intent.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        sousuokuang=(View)findViewById(R.id.sousuokuang);
        // Setting even an empty listener makes the search-box container clickable, so taps on it
        // are taken by it and do not reach views beneath it.
        sousuokuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
       jiazai= findViewById(R.id.jiazai);
        status_bar=(View)findView(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(), status_bar);
        cancel=(TextView)findViewById(R.id.cancel);
        listView=(ListView) findViewById(R.id.listview);
        listView.setDividerHeight(1);//分隔线高度设为1
        View view = LayoutInflater.from(Search_contacts.this).inflate(R.layout.listfooterview, null);
        footview = (TextView)view.findViewById(R.id.text);
        // The footer is added before setAdapter below, which is the order ListView requires on API
        // levels below 19; it is inflated once and only its text and visibility change later.
        listView.addFooterView(view);
        // This first adapter has no click callback; initData replaces it with one that has.
        adapter=new ContactsListAdapter(Search_contacts.this, list, 1, false);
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
                // Debounce example: typing "a" and then "ab" within 300 ms removes the runnable
                // for "a", so only "ab" is searched.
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
                    // Clearing cancels the pending search and shows an empty list without a
                    // footer; the loading indicator is not touched here and is hidden when a late
                    // response finds the box empty.
                    if (runnable != null)
                        handler.removeCallbacks(runnable);
                    footview.setVisibility(View.GONE);
                    // The list is cleared in place, which also empties the list stored by the last
                    // search.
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
     * Builds a fresh adapter over the given list and attaches the click callback, so every redraw
     * goes through here.
     */
    private void initData(List<User> list) {
        adapter=new ContactsListAdapter(Search_contacts.this, list, 1, false);
        listView.setAdapter(adapter);
        adapter.setButreturn(new ContactsListAdapter.Butreturn() {

            @Override
            public void back(final String uId, String uZhiwei, int p, String uPhone,String s1,String s2,String s3,String s4) {
                // A non-empty work extra means the caller wants the contact back: uZhiwei is
                // returned as the contact name, together with the id, the phone and four flags.
                if (work != null && !work.equals("")) {
                    Intent intent=new Intent();
                    intent.putExtra("contatcsname",uZhiwei);
                    intent.putExtra("contatcsid", uId);
                    intent.putExtra("phone",uPhone);
                    intent.putExtra("is_service",s1);
                    intent.putExtra("is_group",s2);
                    intent.putExtra("is_tag",s3);
                    intent.putExtra("is_subgroup",s4);
                    setResult(RESULT_OK,intent);
                    finish();
                } else {
                    // Otherwise, opens Company_service_info with the id as cId and the current
                    // edit_authority; the phone is not passed.
                    Intent intent = new Intent(Search_contacts.this, Company_service_info.class);
                    intent.putExtra("cId", uId);
                    intent.putExtra("name", uZhiwei);
                    intent.putExtra("is_service",s1);
                    intent.putExtra("is_group",s2);
                    intent.putExtra("edit_authority",edit_authority);
                    intent.putExtra("is_tag",s3);
                    intent.putExtra("is_subgroup",s4);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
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
        // Undoes the EventBus registration and both activity-list additions made in onCreate.
        EventBus.getDefault().unregister(Search_contacts.this);
        ActivityColleror.removeActivity(Search_contacts.this);
        ActivityColleror2.removeActivitymain(Search_contacts.this);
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
                    // and fewer rows hide it.
                    if (list.size()==countss){
                        footview.setVisibility(View.VISIBLE);
                        footview.setText("已加载"+countss+"条了，要查看其他条目请修改"+"搜索条件!");
                    }else {
                        footview.setVisibility(View.GONE);
                    }
                    jiazai.setVisibility(View.GONE);
                    initData(list);
                    break;

                // This class only ever sends message 1; the runnables posted to handler do not
                // pass through this callback.
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 通过网络查找联系人
     * @param keyword 搜索关键字
     */
    public void searchCompany(final String keyword) {
        // No request id is passed here; message 1 is sent only for a response whose keyword the box
        // still holds.
        jiazai.setVisibility(View.VISIBLE);
        // The keyword check and the list swap are posted back to handler, so they run on the main
        // thread, where reading sousuo is allowed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The returned list replaces the field only while the box still holds this
                // keyword; the handler and initData then read it.
                final List<User> result = new GetNetWork().search_contacts(keyword, countss);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: if the result for "ab" arrives while the box shows "abc", it is
                        // dropped and the later "abc" search supplies the list.
                        if (keyword.equals(sousuo.getText().toString())) {
                            list = result;
                            handler.sendEmptyMessage(1);
                        } else if (sousuo.getText().length() == 0) {
                            jiazai.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    //接收编辑权限
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(final Advancedmodepermissions adp) {
        // ThreadMode.MAIN delivers this on the main thread, the same thread that builds detail
        // intents in the click callback.
        edit_authority = adp.edit;
    }
}
