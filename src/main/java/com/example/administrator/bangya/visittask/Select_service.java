/*
 * Lists service agents fetched from the network and lets the user search them locally and pick
 * one. initView wires the search, cancel and back controls and then calls refreshService. That
 * method fetches on a worker thread and posts the result to handler, which stores it in service
 * and rebuilds the list through initData. Text made only of Chinese characters searches
 * ServiceData by name, other text by pinyin initials, and an empty box shows service again. A tap
 * with orderid 0 returns the chosen id and name to the caller; any other orderid opens
 * Main4Activity with that agent's details.
 */
package com.example.administrator.bangya.visittask;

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
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.address.Main4Activity;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.ServiceData;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittaskadapter.CompanyNmaeList_Adapter;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Select_service extends BaseActivity {

    private PullToRefreshListView listView;
    /**
     * Local store opened in onCreate for the logged-in username; both the fetch and the searches
     * go through it.
     */
    private ServiceData databaseManger;
    private View status_bar;
    private View top;
    /**
     * Name and id of the last agent picked in pick mode. They are static, so they outlive this
     * activity.
     */
    public static String colleagues;
    public static String colleaguesid;
    CompanyNmaeList_Adapter adapter;
    private TextView cancel;

    private EditText sousuo;
    private View sousuokuang, fangdajing;
    /**
     * Starts true, is set true on a pick and false when leaving by the back button or Back key, so
     * it reflects how the screen was last left.
     */
    public static boolean is = true;
    /**
     * Read from the orderid extra with default 0. 0 means pick-and-return mode; any other value
     * opens the detail page instead.
     */
    private int count;
    /**
     * Unique and laiyuan are only echoed back unchanged in the result intent.
     */
    private String Unique;
    private String title;
    private String laiyuan;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_select_service);
        // Initialized with the current username before getInstance is read below.
        ServiceData.initializeInstance(this, LoginMessage.getInstance().username);
        databaseManger = ServiceData.getInstance();
        ActivityColleror.addActivity(this);
        ActivityColleror2.addActivitymain(this);
        Intent intent = getIntent();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        count = intent.getIntExtra("orderid", 0);
        Unique = intent.getStringExtra("Unique");
        title = intent.getStringExtra("title");
        laiyuan = intent.getStringExtra("laiyuan");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        status_bar = (View) findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        sousuokuang = findViewById(R.id.sousuokuang);
        // The listener reads cancel, sousuo and fangdajing, which are assigned further down. That
        // works because it only runs on a click, after initView has finished.
        sousuokuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel.setVisibility(View.VISIBLE);
                sousuo.setVisibility(View.VISIBLE);
                fangdajing.setVisibility(View.GONE);
            }
        });
        fangdajing = findViewById(R.id.fangdajing);
        top = findViewById(R.id.activity_company_top);
        cancel = (TextView) findViewById(R.id.cancel);
        // The listener set on cancel further down replaces this one, since a view keeps only its
        // last click listener.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sousuo.setText("");

            }
        });
        sousuo = (EditText) findViewById(R.id.sousuo);
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                List<User> listuser;
                // Each edit re-queries the local store and builds a fresh adapter. An empty box
                // falls back to the full fetched list.
                if (!s.toString().equals("")) {
                    cancel.setVisibility(View.VISIBLE);
                    // Only text made entirely of CJK ideographs in this range searches by name.
                    // Mixed text, such as Chinese plus Latin letters, goes to the pinyin branch.
                    if (s.toString().matches("[\\u4e00-\\u9fa5]+")) {
                        listuser = databaseManger.getservice(s.toString());
                        initData(listuser);
                    } else {
                        // Apostrophes are stripped before the text is reduced to pinyin initials,
                        // which the second query matches.
                        String pinyin = Utils.getPinYinHeadChar(s.toString().replace("\'", ""));
                        listuser = databaseManger.getserviceeng(pinyin);
                        initData(listuser);

                    }
                } else {


                    initData(service);
                }
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.getRefreshableView().setDividerHeight(1);
        View back = findViewById(R.id.goback);
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel.setVisibility(View.VISIBLE);
                sousuo.setHint(getString(R.string.search));
                fangdajing.setVisibility(View.GONE);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
                sousuo.setHint("");
                // Clearing the text triggers afterTextChanged, which restores the full list. The
                // keyboard is then hidden and the magnifier shown again.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is = false;
                Utils.finish(Select_service.this);
            }
        });

        setRefreshListViewListener(listView);
        initRefreshListView(listView);
        // The first load starts right away; later loads come from pulling the list down.
        refreshService();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and is consumed, and it clears is just like the back button. Other
        // keys reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            is = false;
            Utils.finish(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 下拉刷新
     */
    private void setRefreshListViewListener(PullToRefreshListView
                                                    listView) {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshService();
            }
        });
    }
    /**
     * This list is cleared and refilled on the main thread when the handler message arrives with
     * the worker's results. Searches with an empty box reuse it.
     */
    private List<User> service = new ArrayList<>();

    public void refreshService() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getPass runs first, on the same worker thread, before the agent list is
                // requested.
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getData = new GetNetWork();
                // A null result means the fetch failed and becomes message 1. Any list, even an
                // empty one, becomes message 2 and replaces the agents shown.
                List<User> result = getData.getService(databaseManger);
                if (result == null) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.obtainMessage(2, result).sendToTarget();
                }
            }
        }).start();
    }

    public void initRefreshListView(PullToRefreshListView
                                            listView) {
        // true,false selects only the pull-down header, so these labels apply to refreshes pulled
        // from the top.
        ILoadingLayout pullLabel = listView.getLoadingLayoutProxy(true, false);
        pullLabel.setPullLabel(getString(R.string.xialashuoxin));
        pullLabel.setRefreshingLabel(getString(R.string.zhengzaishuaxin));
        pullLabel.setReleaseLabel(getString(R.string.fangkaishuaxin));

    }

    /**
     * The handler is built as a field of the activity, so its messages run on the main thread,
     * where the list view may be touched. What 1 (no agents fetched) keeps the last list and adds
     * a network warning toast.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                listView.onRefreshComplete();
                initData(service);
                Utils.showShortToast(MyApplication.getContext(), getString(R.string.network_anomalies));
            } else {
                // clear followed by addAll keeps the same list object, which searches with an
                // empty box pass to initData.
                service.clear();
                service.addAll((List<User>) msg.obj);
                listView.onRefreshComplete();
                initData(service);
            }
            // Returning false lets the Handler also run its own handleMessage, which for a plain
            // Handler does nothing more.
            return false;
        }
    });

    private void initData(final List<User> mList) {
        // A new adapter is built on every refresh and every keystroke, so the tap callback below
        // always works on the list currently shown.
        adapter = new CompanyNmaeList_Adapter(this, mList, 1, false, "",
                true);
        listView.setAdapter(adapter);
        adapter.setButreturn(new CompanyNmaeList_Adapter.Butreturn() {
            @Override
            public void back(String id, String name, int position,
                             String phone, String service, String group, String is_tag, String is_subgroup) {
                if (count == 0) {

                    // Pick mode: the static fields and the result intent both carry the choice,
                    // and then the screen closes back to the caller.
                    colleagues = name;
                    colleaguesid = id;
                    is = true;
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    intent.putExtra("name", name);
                    intent.putExtra("Unique", Unique);
                    intent.putExtra("laiyuan", laiyuan);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Detail mode: this list stays open, Main4Activity receives the agent's
                    // fields, and cont is sent as an empty string.
                    Intent intent = new Intent(Select_service.this, Main4Activity.class);
                    // position indexes mList, the list on screen, which may be a search result
                    // rather than service.
                    User user = mList.get(position);
                    intent.putExtra("name", user.getName());
                    intent.putExtra("gonghao", user.gonghao);
                    intent.putExtra("phone", user.phone);
                    intent.putExtra("telephon", user.telephon);
                    intent.putExtra("im", user.s3);
                    // Sent as a string, so the third row gives "2".
                    intent.putExtra("postion", position + "");
                    intent.putExtra("cont", "");
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

    }

    /* 跳出当前activity */
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so only the time this list is visible is tracked.
        MobclickAgent.onPageEnd("客服人员页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("客服人员页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves both activity collectors it joined in onCreate.
        ActivityColleror.removeActivity(this);
        ActivityColleror2.removeActivitymain(this);
    }

}
