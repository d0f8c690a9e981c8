/*
 * Lets the user pick a customer-service agent for a work order and hands the choice back to the
 * calling screen. A background thread loads all agents through GetNetWork into list. The handler
 * then fills the main pull-to-refresh list and the header of recently picked agents. Typing in the
 * search box queries the local work database instead. A pick from either list, or the self option
 * when it is allowed, sets the static isser, serid and sername, returns them with the Unique and
 * laiyuan extras through setResult, and finishes. Recent picks are kept as a JSON array under the
 * "service" key in per-user preferences.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DataBaseMangerWork;
import com.example.administrator.bangya.im.bean.CallSettingActivityEvent;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.CompanyNmaeList_Adapter;
import com.example.api.APIddress;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import aldaza.com.util.MyActyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Workservice extends BaseActivity implements View.OnClickListener {

    public static boolean isser = false;//true 代表已经选了客服 false 没有选客服
    /**
     * Id of the chosen agent, shared statically; the self option builds it as groupId/uid, or /uid
     * when there is no group.
     */
    public static String serid;
    /**
     * Display name paired with serid; for the self option the group name and real name are joined
     * by a line break.
     */
    public static String sername;
    private PullToRefreshListView listView;
    private CompanyNmaeList_Adapter adapter;
    private ListView refreshableView1;
    private ListView refreshableView;
    private View go;
    private EditText sousuo;
    private View top;
    private InputMethodManager imm;
    private View fangdajing;
    private TextView cencal;
    private TextView woziji;
    private View status_bar;

    private String options = "";
    private String title = "";
    /**
     * Recent picks that are still present in the loaded list, in that list's order; backs the
     * header adapter and is indexed by its click positions.
     */
    private List<User> userList;
    private String advancedname;
    private String laiyuan;
    private DataBaseMangerWork databaseManger;
    /**
     * Read from the userInfo preferences; when true, picking oneself is refused unless the current
     * ticket status is "1".
     */
    private boolean ticketService;
    private ListView mylistview;//最近访问列表
    private SharedPreferences sharedPreferences;
    /**
     * Kept most recent first; picks from the main list trim it to five entries.
     */
    private List<User> myList;//保存本地最近访问列表
    private CompanyNmaeList_Adapter myListAdap;
    private View topView;
    private TextView delete;
    private View sousuokuang;

    private AlertDialog promptAlertDialog; //提示弹框

    /**
     * The database manager is set up for the current username before the load starts, because both
     * the load and the search read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_workservice);
        myList = new ArrayList<User>();
        ActivityColleror2.addActivitymain(this);
        DataBaseMangerWork.initializeInstance(this, LoginMessage.getInstance().username);
        databaseManger = DataBaseMangerWork.getInstance();
        // Starts the network load on a background thread; its outcome arrives as handler message 1
        // or 2.
        getworkcontacts();
        imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        options = getIntent().getStringExtra("options");
        title = getIntent().getStringExtra("title");
        advancedname = getIntent().getStringExtra("Unique");
        laiyuan = getIntent().getStringExtra("laiyuan");
        SharedPreferences statusfilter = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        ticketService = statusfilter.getBoolean("ticketService", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        status_bar = (View) findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        sousuokuang = (View) findViewById(R.id.sousuokuang);
        sousuokuang.setOnClickListener(this);
        fangdajing = (View) findViewById(R.id.fangdajing);
        top = (View) findViewById(R.id.activity_company_top);
        cencal = (TextView) findViewById(R.id.cancel);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        refreshableView1 = listView.getRefreshableView();
        // Header holding the recent-picks list; it is added above the main rows, so it scrolls
        // with them.
        View view = View.inflate(MyApplication.getContext(), R.layout.ticketserviceheader, null);
        delete = (TextView) findViewById(R.id.delete);
        topView = view.findViewById(R.id.top);
        // Clearing history blanks the stored JSON, hides the header section and the delete button,
        // and refreshes the header adapter with the emptied list.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("service", "");
                editor.commit();
                topView.setVisibility(View.GONE);
                myList.clear();
                myListAdap.info(myList);
                delete.setVisibility(View.GONE);
            }
        });
        refreshableView1.addHeaderView(view);
        refreshableView1.setDividerHeight(1);
        // The preferences file name includes the user id, so each account keeps its own recent
        // list.
        sharedPreferences = MyApplication.getContext().getSharedPreferences("service" + LoginMessage.getInstance().uid, Context.MODE_PRIVATE);
        mylistview = (ListView) view.findViewById(R.id.mylistview);
        mylistview.setDividerHeight(1);
        String json = sharedPreferences.getString("service", "");
        // An empty or malformed stored value throws JSONException, which is logged and leaves
        // myList empty.
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                User user = JsonUtil.parser(jsonArray.get(i).toString(), User.class);
                myList.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (myList == null) {
            myList = new ArrayList<User>();
        }
        go = findViewById(R.id.go);
        companyprogress = (ProgressBar) findViewById(R.id.companyprogress);
        sousuo = (EditText) findViewById(R.id.sousuo);
        woziji = (TextView) findViewById(R.id.woziji);
        woziji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking oneself is blocked when ticketService is on and the ticket status is not
                // "1"; the prompt shows the status name and is closed by message 3 after 1.5
                // seconds.
                if (!CallSettingActivityEvent.TICKET_STATUS.equals("1") && ticketService) {  //  选择本人 判断 当前隐身状态
                    showPromptDialog();
                    handler.sendEmptyMessageDelayed(3, 1500);
                } else {
                    isser = true;
                    // Example: groupId 12 and uid 34 give serid "12/34"; with a null or empty
                    // groupId the result is "/34".
                    if (LoginMessage.getInstance().groupId != null && !LoginMessage.getInstance().groupId.equals("")) {
                        serid = LoginMessage.getInstance().groupId + "/" + LoginMessage.getInstance().uid;
                        sername = LoginMessage.getInstance().groupName + "\n" + LoginMessage.getInstance().real_name;
                    } else {
                        serid = "/" + LoginMessage.getInstance().uid;
                        sername = LoginMessage.getInstance().real_name;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("id", serid);
                    intent.putExtra("name", sername);
                    intent.putExtra("Unique", advancedname);
                    intent.putExtra("laiyuan", laiyuan);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text restores the full loaded list; any other text is looked up in the
                // local database.
                if (!editable.toString().equals("")) {
                    cencal.setVisibility(View.VISIBLE);
                    // Text made only of characters in the U+4E00 to U+9FA5 range is searched as a
                    // name; anything else has single quotes removed, is reduced to pinyin
                    // initials, and is searched by those.
                    if (editable.toString().matches("[\\u4e00-\\u9fa5]+")) {
                        List<User> dataAll = databaseManger.getworkservice(editable.toString());
                        initData(dataAll);
                    } else {
                        String toString = editable.toString();
                        String s = toString.replace("'", "");
                        String result = Utils.getPinYinHeadChar(s);
                        List<User> dataAllName = databaseManger.getworkserviceeng(result);
                        initData(dataAllName);
                    }

                } else {
                    initData(list);
                }
            }
        });
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cencal.setVisibility(View.VISIBLE);
                sousuo.setHint(MyApplication.getContext().getString(R.string.search));
            }
        });
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing the text fires afterTextChanged with an empty value, which puts the
                // full list back.
                sousuo.setText("");
                sousuo.setHint("搜索");
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                cencal.setVisibility(View.INVISIBLE);
            }
        });
        go.setOnClickListener(this);
        initRefreshListView(listView);
        setRefreshListViewListener(listView);
    }

    //选择我自己 隐身提示弹框
    private void showPromptDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.prompt_dialog, null);
        ImageView prompt_image = (ImageView) view.findViewById(R.id.prompt_image);
        TextView prompt_text = (TextView) view.findViewById(R.id.prompt_text);
        prompt_text.setText(String.format(MyApplication.getContext().getString(R.string.dangqiankefuzhaungtai),CallSettingActivityEvent.TICKET_STATUS_NAME));
        prompt_text.setTextColor(Color.parseColor("#b1b1b1"));
        prompt_image.setImageResource(R.mipmap.commit_no_reply);
        showPromptDialog(view);
    }

    // 提示弹框显示方法
    private void showPromptDialog(View view) {
        // Built on the activity reported by MyActyManager rather than on this one; touches outside
        // do not cancel it, so it closes through message 3.
        AlertDialog.Builder builder = new AlertDialog.Builder(MyActyManager.getInstance().getCurrentActivity(), R.style.MyDialog);
        builder.setView(view);
        promptAlertDialog = builder.create();
        promptAlertDialog.setCanceledOnTouchOutside(false);
        promptAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        promptAlertDialog.show();
        Window win = promptAlertDialog.getWindow();
        if (win != null) {
            win.setWindowAnimations(R.style.DialogBottom);
        }
    }

    /**
     * Sorts the given list in place by User's natural order and installs a new adapter on the main
     * list each time; a row pick returns that agent and moves it to the front of the recent list.
     */
    private void initData(final List<User> list) {
        Collections.sort(list);
        adapter = new CompanyNmaeList_Adapter(Workservice.this, list, 1, false, "", true);
        listView.setAdapter(adapter);
        adapter.setButreturn(new CompanyNmaeList_Adapter.Butreturn() {
            @Override
            public void back(String id, String name, int position, String phone, String service, String group, String is_tag, String is_subgroup) {
                isser = true;
                serid = id;
                sername = name;
                Intent intent = new Intent();
                intent.putExtra("id", serid);
                intent.putExtra("name", sername);
                intent.putExtra("Unique", advancedname);
                intent.putExtra("laiyuan", laiyuan);
                setResult(RESULT_OK, intent);
                // position indexes the list passed to initData, which may be a search result
                // rather than the full list.
                User companyName = list.get(position);
                // Removes any earlier copy with the same companid, then inserts the pick first;
                // example: [A,B,C,D,E] with C picked gives [C,A,B,D,E], and with a new F picked
                // gives [F,A,B,C,D] after the trim.
                for (int i = 0; i < myList.size(); i++) {
                    if (myList.get(i).companid.equals(companyName.companid)) {
                        myList.remove(i);
                        break;
                    }
                }
                myList.add(0, companyName);
                if (myList.size() > 5) {
                    myList.remove(myList.size() - 1);
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("service", JsonUtil.objectToString(myList));
                editor.commit();
                finish();
            }
        });
    }

    /**
     * Full agent list from the last successful load; the background thread replaces it, and the
     * handler and the search reset read it.
     */
    private List<User> list = new ArrayList<>();


    @Override
    public void onClick(View view) {
        // go closes the screen through Utils.finish; tapping the search frame only shows the
        // cancel button and sets the hint.
        if (view.getId() == go.getId()) {
            Utils.finish(this);
        } else if (view.getId() == sousuokuang.getId()) {
            cencal.setVisibility(View.VISIBLE);
            sousuo.setHint("");
            sousuo.setHint(MyApplication.getContext().getString(R.string.search));
        }
    }

    /**
     * Created on the main thread during construction, so its callbacks run there; message 1
     * reports a failed load, 2 shows a successful one, 3 closes the self-pick prompt.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==1){
                companyprogress.setVisibility(View.GONE);
                Utils.showShortToast(Workservice.this, MyApplication.getContext().getString(R.string.network_anomalies));
                if (listView!=null){
                    listView.onRefreshComplete();
                }
            }else if(msg.what==2){
                companyprogress.setVisibility(View.GONE);
                if (listView!=null){
                    listView.onRefreshComplete();
                }
                // settop reads list before initData sorts it in place, so the header follows the
                // order of the load.
                settop();
                initData(list);
            }else if (msg.what==3){
                promptAlertDialog.dismiss();
            }
            return false;
        }
    });

    private ProgressBar companyprogress;

    /**
     * Every call, at startup or on pull-to-refresh, starts a new thread; a null result counts as
     * failure and keeps the previous list.
     */
    public void getworkcontacts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<User> serviceall = new GetNetWork().getWorkService(databaseManger);
                if (serviceall == null) {
                    handler.sendEmptyMessage(1);
                } else {
                    list = serviceall;
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Rebuilds the recent-picks header from agents present in both myList and the loaded list, so
     * stored picks missing from the new load are not shown; the header is made visible only when
     * myList has entries.
     */
    private void settop() {
        if (myList.size()>0){
            topView.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
        }
        userList = new ArrayList<>();
        // The outer loop runs over the loaded list, so userList follows that order rather than
        // recency.
        for (User companyName : list) {
            for (User myCOmpanyName : myList) {
                if (myCOmpanyName.companid.equals(companyName.companid)) {
                    userList.add(companyName);
                }
            }
        }
        myListAdap = new CompanyNmaeList_Adapter(Workservice.this, userList, 1, false, "",true);
        mylistview.setAdapter(myListAdap);
        myListAdap.setButreturn(new CompanyNmaeList_Adapter.Butreturn() {
            @Override
            public void back(String id, String name, int position, String phone, String service, String group, String is_tag, String is_subgroup) {
                isser = true;
                serid = id;
                sername = name;
                Intent intent = new Intent();
                intent.putExtra("id", serid);
                intent.putExtra("name", sername);
                intent.putExtra("Unique", advancedname);
                intent.putExtra("laiyuan", laiyuan);
                setResult(RESULT_OK, intent);
                // The pick is moved to the front of myList by companid and the whole list is saved
                // before finishing.
                User companyName = userList.get(position);
                for (int i = 0; i < myList.size(); i++) {
                    if (companyName.companid.equals(myList.get(i).companid)) {
                        myList.remove(i);
                        break;
                    }
                }
                myList.add(0, companyName);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("service", JsonUtil.objectToString(myList));
                editor.commit();
                finish();
            }
        });
    }

    /**
     * Pull-to-refresh reloads from the network; the handler ends the refresh animation after both
     * success and failure.
     */
    private void setRefreshListViewListener(PullToRefreshListView refreshListView) {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
//点击下拉刷新
                getworkcontacts();
            }
        });
    }


    public void initRefreshListView(PullToRefreshListView pullToRefreshListView) {
        // Only the start (pull-down) loading layout gets these labels, since the end flag is
        // false.
        ILoadingLayout proxy = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        proxy.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));// 正在下拉
        proxy.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));// 正在刷新
        proxy.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin));// 释放刷新
    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are dropped, so a late load result or the delayed dialog close
        // cannot reach this activity after it is destroyed.
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service group is requested again on every resume, not only on first start.
        getServiceGroup();
    }

    // 获取客服组名称
    private void getServiceGroup() {
        // Runs on HttpManager's executor; getPass is called before the URL is built from the
        // username, pass phrase, uid as support_id and companyid as vendor_id.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.SERVICR_GROUP + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&support_id=" + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid;
                RequsetManagerApp.getInstance().get(url);
            }
        });
    }
}
