/*
 * Lets the user pick a service group, a member of a group, themselves or nothing, and returns the
 * choice to the calling screen with id, name, Unique and laiyuan extras before finishing. On start
 * it reads up to five recent picks from per-user preferences and fetches the full group list. It
 * then loads the members of those groups fifteen groups at a time through pull-to-refresh and
 * load-more. Network work runs on HttpManager's executor, and results from those threads reach the
 * UI only through the single handler, whose message codes 1 to 4 drive refresh, redraw, prompt
 * dismissal and search display. A debounced text watcher runs keyword searches, and their results
 * replace the list until the box is cleared.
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.ServiceGroup;
import com.example.administrator.bangya.bean.GroupServiceBean;
import com.example.administrator.bangya.bean.ServiceGroupBean;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.bean.CallSettingActivityEvent;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.view.BlackBackHeader;
import com.example.administrator.bangya.im.view.WhiteBackFooter;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import aldaza.com.util.MyActyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiegroupanService extends BaseActivity implements View.OnClickListener,PullRefreshLayout.OnRefreshListener {

    /**
     * Every group returned by getServiceGroup, in server order, each with type 1. Paging slices
     * its sgIds to decide which groups' members to request next.
     */
    private List<ServiceGroupBean> groupBeans = new ArrayList<>();
    /**
     * Group rows received so far in the current refresh. Its size is the start index of the next
     * load-more slice, so the slices line up with groupBeans only while each requested ID yields
     * exactly one row.
     */
    private List<ServiceGroupBean> groupBeanslist = new ArrayList<>();
    private PullRefreshLayout stock_refresh;
    /**
     * Current page number, reset to 1 on refresh. A page covers indices up to p * size of
     * groupBeans.
     */
    private int p = 1;
    private int size = 15;
    /**
     * Generation counter bumped on each refresh. getService captures it, and a response whose
     * captured value no longer matches is dropped, so an old page cannot land in a newly cleared
     * list.
     */
    private int refreshCount;
    private RecyclerView group_recycler;
    private ServiceGroup serviceGroup;
    /**
     * Rows handed to the adapter: the optional history header, history entries, the type 3 and 4
     * rows and then group rows.
     */
    private List<ServiceGroupBean> groupservice = new ArrayList<>();
    private View status_bar;
    private View jiazai;
    private boolean isload = true;
    /**
     * Recent picks, newest first, capped at five and unique by sgId. It is persisted as a JSON
     * array under "service" in the preferences file named after the user's uid.
     */
    private List<ServiceGroupBean> xuanze = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    private View sousuokuang;
    private EditText sousuo;
    private TextView cencal;
    private View go;
    private InputMethodManager imm;
    private boolean ticketService;
    private AlertDialog promptAlertDialog;
    private String advancedname;
    private String laiyuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_serviegroupan_service);
        ActivityColleror2.addActivitymain(this);
        imm = (InputMethodManager) ServiegroupanService.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        advancedname = getIntent().getStringExtra("Unique");
        laiyuan = getIntent().getStringExtra("laiyuan");
        servicerUserId = getIntent().getStringExtra("servicerUserId");
        // An incoming "0" is treated as no selected servicer and becomes an empty string before it
        // reaches the adapter.
        if (servicerUserId.equals("0")) {
            servicerUserId = "";
        }
        // The history is stored per logged-in user, because the uid is part of the preferences
        // file name.
        sharedPreferences = MyApplication.getContext().getSharedPreferences("serviceGroup" + LoginMessage.getInstance().uid, Context.MODE_PRIVATE);
        String ss = sharedPreferences.getString("service", "");
        try {
            // On first use, and after qingkong stores "", the stored value is empty. The JSONArray
            // constructor throws, the catch swallows it, and xuanze stays empty.
            JSONArray service = new JSONArray(ss);
            for (int i = 0; i < service.length(); i++) {
                ServiceGroupBean serviceGroupBean = JsonUtil.parser(service.get(i).toString(), ServiceGroupBean.class);
                xuanze.add(serviceGroupBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The responses of this request are handled by the handler, which touches stock_refresh
        // and serviceGroup. These are only assigned in initView, so initView must have run before
        // the first response message is processed.
        getServiceGroup();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // When this flag is false, woziji lets the user pick themselves without checking the
        // ticket status.
        ticketService = MyApplication.getContext().getSharedPreferences("userInfo",MODE_PRIVATE).getBoolean("ticketService",false);
        jiazai = (View) findViewById(R.id.jiazai);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        sousuokuang = findViewById(R.id.sousuokuang);
        sousuokuang.setOnClickListener(this);
        cencal = findViewById(R.id.cancel);
        go = (View) findViewById(R.id.go);
        go.setOnClickListener(this);
        sousuo = findViewById(R.id.sousuo);
        sousuo.addTextChangedListener(new TextWatcher() {
            private Runnable runnable;   //创建runnable

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each keystroke cancels the pending search and schedules a new one, so only text left
            // unchanged for 300 ms triggers a request. For example, typing "abc" quickly sends a
            // single search for "abc".
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")) {
                    if (runnable != null) {//设置延迟，节约资源
                        handler.removeCallbacks(runnable);
                    }
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!s.equals("")) {
                                searchServiceGroup(s.toString());
                            }
                        }
                    };
                    handler.postDelayed(runnable, 300);//输入停止300毫秒后再搜索
                } else {
                    if (runnable != null) {//设置延迟，节约资源
                        handler.removeCallbacks(runnable);
                    }
                    // An emptied box cancels any pending search and sends message 2, which shows
                    // groupservice again in place of the search results.
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cencal.setVisibility(View.VISIBLE);
                sousuo.setHint(MyApplication.getContext().getString(R.string.search));
            }
        });

        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty value, and that restores the
                // normal list through message 2.
                sousuo.setText("");
                sousuo.setHint("搜索");
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                cencal.setVisibility(View.INVISIBLE);
            }
        });
        stock_refresh = (PullRefreshLayout) findViewById(R.id.stock_refresh);
        // These are the pull distances the layout needs before it fires a refresh or a load-more.
        // Both end up in onRefresh and onLoading through the listener set below.
        stock_refresh.setRefreshTriggerDistance(150);
        stock_refresh.setLoadTriggerDistance(120);
        stock_refresh.setHeaderView(new BlackBackHeader(this));
        stock_refresh.setFooterView(new WhiteBackFooter(this));
        stock_refresh.setLoadMoreEnable(true);
        stock_refresh.setOnRefreshListener(this);
        group_recycler = (RecyclerView) findViewById(R.id.group_recycler);
        group_recycler.setLayoutManager(new LinearLayoutManager(this));
        serviceGroup = new ServiceGroup(this,servicerUserId);
        serviceGroup.setMyItemClickListener(new ServiceGroup.MyItemClickListener() {
            @Override
            public void zuandren(String s, String s1, String s2, String s3) {
                Workservice.isser = true;
                Workservice.serid = s;
                Workservice.sername = s1;
                Intent intent = new Intent();
                intent.putExtra("id", Workservice.serid);
                intent.putExtra("name", Workservice.sername);
                intent.putExtra("Unique",advancedname);
                intent.putExtra("laiyuan",laiyuan);
                setResult(RESULT_OK, intent);
                // De-duplicates by sgId before inserting at the front. For example, with history
                // [A,B,C,D,E], picking C gives [C,A,B,D,E], and picking a new F gives
                // [F,A,B,C,D,E], whose sixth entry E is then dropped.
                for (int i = 0; i < xuanze.size(); i++) {
                    if (xuanze.get(i).getSgId().equals(s)) {
                        xuanze.remove(i);
                        break;
                    }
                }
                ServiceGroupBean serviceGroupBean = new ServiceGroupBean();
                serviceGroupBean.setSgId(s);
                serviceGroupBean.setSgName(s3);
                serviceGroupBean.setGroupName(s2);
                serviceGroupBean.setType(5);
                xuanze.add(0, serviceGroupBean);
                if (xuanze.size() > 5) {
                    xuanze.remove(xuanze.size() - 1);
                }
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("service", JsonUtil.objectToString(xuanze));
                // commit writes synchronously, so the history is on disk before finish() closes
                // the screen.
                edit.commit();
                finish();
            }



            @Override
            public void xuanzexuanze(String s, String s1) {
                Workservice.isser = true;
                Workservice.serid = s;
                Workservice.sername = s1;
                Intent intent = new Intent();
                intent.putExtra("id",  Workservice.serid);
                intent.putExtra("name",  Workservice.sername);
                intent.putExtra("Unique",advancedname);
                intent.putExtra("laiyuan",laiyuan);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void qingkong() {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("service", "");
                edit.commit();
                xuanze.clear();
                Iterator<ServiceGroupBean> iterator = groupservice.iterator();
                while (iterator.hasNext()) {
                    ServiceGroupBean next = iterator.next();
                    if (next.getType() == 5 || next.getType() == 6 || next.getType() == 7) {
                        iterator.remove();
                    }
                }
                handler.sendEmptyMessage(2);
            }

            @Override
            public void woziji() {
                // Picking oneself is allowed when the ticket status is "1" or the ticket-service
                // flag is off. Otherwise a prompt names the current status and is closed after 1.5
                // s by message 3.
                if (CallSettingActivityEvent.TICKET_STATUS.equals("1") || !ticketService) {
                    Workservice.isser = true;
                    if (LoginMessage.getInstance().groupId != null && !LoginMessage.getInstance().groupId.equals("")) {
                        // The self id takes the form groupId/uid, and the name is the group name
                        // and real name on two lines. Without a group the id becomes "/uid" and
                        // only the real name is used.
                        Workservice.serid = LoginMessage.getInstance().groupId + "/" + LoginMessage.getInstance().uid;
                        Workservice.sername = LoginMessage.getInstance().groupName + "\n" + LoginMessage.getInstance().real_name;
                    } else {
                        Workservice.serid = "/" + LoginMessage.getInstance().uid;
                        Workservice.sername = LoginMessage.getInstance().real_name;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("id", Workservice.serid);
                    intent.putExtra("name", Workservice.sername);
                    intent.putExtra("Unique",advancedname);
                    intent.putExtra("laiyuan",laiyuan);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showPromptDialog();
                    handler.sendEmptyMessageDelayed(3,1500);
                }
            }

            @Override
            public void buxuan() {
                Workservice.isser = true;
                Workservice.serid = "";
                Workservice.sername = "";
                Intent intent = new Intent();
                intent.putExtra("id",  Workservice.serid);
                intent.putExtra("name",  Workservice.sername);
                intent.putExtra("Unique",advancedname);
                intent.putExtra("laiyuan",laiyuan);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void zu(String s, String s1) {
                Workservice.isser = true;
                Workservice.serid = s + "/";
                Workservice.sername = s1;
                Intent intent = new Intent();
                intent.putExtra("id",  Workservice.serid);
                intent.putExtra("name",  Workservice.sername);
                intent.putExtra("Unique",advancedname);
                intent.putExtra("laiyuan",laiyuan);
                setResult(RESULT_OK, intent);
                for (int i = 0; i < xuanze.size(); i++) {
                    // The id is compared with its trailing slash included, because that is how
                    // type 7 entries were stored.
                    if (xuanze.get(i).getSgId().equals(Workservice.serid)) {
                        xuanze.remove(i);
                        break;
                    }
                }
                ServiceGroupBean serviceGroupBean = new ServiceGroupBean();
                serviceGroupBean.setSgId(Workservice.serid);
                serviceGroupBean.setSgName(Workservice.sername);
                serviceGroupBean.setType(7);
                xuanze.add(0, serviceGroupBean);
                if (xuanze.size() > 5) {
                    xuanze.remove(xuanze.size() - 1);
                }
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("service", JsonUtil.objectToString(xuanze));
                edit.commit();
                finish();
            }


        });
        group_recycler.setAdapter(serviceGroup);
    }

    /**
     * 提示窗
     */
    private void showPromptDialog() {
        View align;
        align = LayoutInflater.from(this).inflate(R.layout.prompt_dialog, null);
        ImageView pic = (ImageView) align.findViewById(R.id.prompt_image);
        TextView orderText = (TextView) align.findViewById(R.id.prompt_text);
        // The message text is filled from the current ticket status name, which explains why
        // self-assignment was refused.
        orderText.setText(String.format(MyApplication.getContext().getString(R.string.dangqiankefuzhaungtai), CallSettingActivityEvent.TICKET_STATUS_NAME));
        orderText.setTextColor(Color.parseColor("#b1b1b1"));
        pic.setImageResource(R.mipmap.commit_no_reply);
        showPromptDialog(align);
    }

    private void showPromptDialog(View align) {
        // Uses the activity that MyActyManager reports as current as the dialog's context. The
        // dialog is stored in promptAlertDialog so that message 3 can dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(MyActyManager.getInstance().getCurrentActivity(), R.style.MyDialog);
        builder.setView(align);
        promptAlertDialog = builder.create();
        // Touches outside the dialog don't close it, so the delayed message 3 is what normally
        // removes it.
        promptAlertDialog.setCanceledOnTouchOutside(false);
        promptAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        promptAlertDialog.show();
        Window window = promptAlertDialog.getWindow();
        if (window!= null) {
            window.setWindowAnimations(R.style.DialogBottom);
        }
    }
    @Override
    public void onClick(View v) {
        // The go view closes this screen through Utils.finish. Tapping the search frame only
        // reveals the cancel button and resets the hint.
        if (v.getId() == go.getId()) {
            Utils.finish(this);
        } else if (v.getId() == sousuokuang.getId()) {
            cencal.setVisibility(View.VISIBLE);
            sousuo.setHint("");
            sousuo.setHint(MyApplication.getContext().getString(R.string.search));
        }
    }

    @Override
    public void onRefresh() {
        // Clears both lists first, so rows from the new first page aren't appended after stale
        // ones. The bump of refreshCount discards any request still in flight.
        groupservice.clear();
        groupBeanslist.clear();
        refreshCount++;
        p = 1;
        // Requests the members of the first size groups, or of every group when there are fewer.
        // For example, with 40 groups it asks for indices 0 to 14, and with 10 groups for indices
        // 0 to 9.
        if (groupBeans.size() > p * size) {
            List<String> pp = new ArrayList<>();
            for (int i = 0; i < p * size; i++) {
                pp.add(groupBeans.get(i).getSgId());
            }
            // true marks this as the first page, so the response also prepends the history and the
            // fixed type 3 and 4 rows and redraws through message 3.
            getService(pp, true);
        } else {
            List<String> pp = new ArrayList<>();
            for (int i = 0; i < groupBeans.size(); i++) {
                pp.add(groupBeans.get(i).getSgId());
            }
            getService(pp, true);
        }
    }

    @Override
    public void onLoading() {
        // Advances to the next page and requests the groups from the end of the rows received so
        // far up to p * size, or up to the end of groupBeans. With 40 groups, page 2 asks for 15
        // to 29 and page 3 for 30 to 39.
        p++;
        if (groupBeans.size() > p * size) {
            List<String> pp = new ArrayList<>();
            for (int i = groupBeanslist.size(); i < p * size; i++) {
                pp.add(groupBeans.get(i).getSgId());
            }
            getService(pp, false);
        } else {
            isload = true;
            List<String> pp = new ArrayList<>();
            // Once every group has been requested the range is empty, so a further pull sends a
            // request with an empty groupId list.
            for (int i = groupBeanslist.size(); i < groupBeans.size(); i++) {
                pp.add(groupBeans.get(i).getSgId());
            }
            getService(pp, false);
        }
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Any message first ends a running refresh and a load-more animation, so every
            // response path, including the error paths that send 2, stops the spinner.
            if (stock_refresh.isRefreshing()) {
                stock_refresh.refreshComplete();
            }
            stock_refresh.loadMoreComplete();
            if (msg.what == 1) {
                // Message 1 arrives after the group list loads. It starts a pull-to-refresh, which
                // reaches onRefresh and loads the first page of members.
                stock_refresh.autoRefresh();
            } else if (msg.what == 2) {
                serviceGroup.up(groupservice);
            } else if (msg.what == 3) {
                if (promptAlertDialog != null && promptAlertDialog.isShowing()) {
                    promptAlertDialog.dismiss();
                }
                // Message 3 follows a first-page load or a refused self-pick. It closes the prompt
                // if open and redraws with both the display rows and the full group list.
                serviceGroup.up(groupservice, groupBeans);
            } else if (msg.what == 4) {
                jiazai.setVisibility(View.GONE);
                // Message 4 shows search results and hides the loading view that
                // searchServiceGroup made visible.
                serviceGroup.up(sousuogroupservice);
            }
            return false;
        }
    });
    private String servicerUserId;

    //搜索客服
    private List<ServiceGroupBean> sousuogroupservice = new ArrayList<>();

    /**
     * URL-encodes the keyword as UTF-8 so spaces and non-ASCII characters survive in the query
     * string. For example, "a b" becomes "a+b". If the encoding is refused, the raw text is sent
     * instead.
     */
    private static String encodeKeyword(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private void searchServiceGroup(String keyword) {
        // The loading view stays visible until message 4 arrives or the box is found empty. A
        // failed or non-"00" response leaves it showing.
        jiazai.setVisibility(View.VISIBLE);
        final List<ServiceGroupBean> results = new ArrayList<>();
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN
                        + APIddress.SOUSUOKEFUZU
                        + "UserName=" + LoginMessage.getInstance().username + "&" +
                        "PassPhrase=" + APIddress.PASSPHRASEMA + "&" +
                        "support_id=" + LoginMessage.getInstance().uid + "&" +
                        "VendorID=" + LoginMessage.getInstance().companyid + "&" +
                        "keyword=" + encodeKeyword(keyword);
                String dataresult = RequsetManagerApp.getInstance().getGBK(url);
                // Only the part after the last "APIResult;" marker is kept and the marker is put
                // back in front. v[1] is then the status field between the first and second
                // semicolons.
                String[] split = dataresult.split("APIResult;");
                dataresult = "APIResult;" + split[split.length - 1];
                String[] v = dataresult.split("\\;");
                // The body starts at index 13, after the 10-character "APIResult;" marker, a
                // two-character status and a semicolon, and its last character is dropped. Shorter
                // responses are ignored.
                if (v.length < 2 || dataresult.length() < 14) {
                    return;
                }
                String content = dataresult.substring(13,
                        dataresult.length() - 1);
                if (v[1].equals("00")) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String groupList = jsonObject.getString("groupList");
                        JSONArray group = new JSONArray(groupList);
                        for (int i = 0; i < group.length(); i++) {
                            String gp = group.getString(i);
                            JSONObject jsonObject1 = new JSONObject(gp);
                            ServiceGroupBean serviceGroupBean = new ServiceGroupBean();
                            // Matching groups become type 8 rows that hold only the group id and
                            // name.
                            serviceGroupBean.setSgId(jsonObject1.getString("sgId"));
                            serviceGroupBean.setSgName(jsonObject1.getString("sgName"));
                            serviceGroupBean.setType(8);
                            results.add(serviceGroupBean);
                        }
                        String groupMembers = jsonObject.getString("groupMembers");
                        JSONArray array = new JSONArray(groupMembers);
                        for (int i = 0; i < array.length(); i++) {
                            String membrs = array.getString(i);
                            JSONObject jsonObject1 = new JSONObject(membrs);
                            ServiceGroupBean serviceGroupBean = new ServiceGroupBean();
                            // Matching members become type 9 rows. The member's sId goes into sgId
                            // and realName into sgName, while the owning group's id and name go
                            // into groupID and groupName.
                            serviceGroupBean.setGroupID(jsonObject1.getString("sgId"));
                            serviceGroupBean.setGroupName(jsonObject1.getString("sgName"));
                            serviceGroupBean.setSgId(jsonObject1.getString("sId"));
                            serviceGroupBean.setSgName(jsonObject1.getString("realName"));
                            serviceGroupBean.setType(9);
                            results.add(serviceGroupBean);
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Results are shown only if the box still holds the keyword they
                                // were searched for, so a slow reply to an older keyword cannot
                                // overwrite newer results. If the box was cleared meanwhile, only
                                // the loading view is hidden.
                                if (keyword.equals(sousuo.getText().toString())) {
                                    sousuogroupservice = results;
                                    handler.sendEmptyMessage(4);
                                } else if (sousuo.getText().length() == 0) {
                                    jiazai.setVisibility(View.GONE);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //获取客服分组
    private void getServiceGroup() {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN
                        + APIddress.SERVICR_GROUP
                        + "user_name=" + LoginMessage.getInstance().username + "&" +
                        "pass_phrase=" + APIddress.PASSPHRASEMA + "&" +
                        "support_id=" + LoginMessage.getInstance().uid + "&" +
                        "vendor_id=" + LoginMessage.getInstance().companyid;
                // The response is parsed with the same APIResult layout as the search, except that
                // the body is a plain JSON array of groups.
                String dataresult = RequsetManagerApp.getInstance().getGBK(url);
                String[] split = dataresult.split("APIResult;");
                dataresult = "APIResult;" + split[split.length - 1];
                String[] v = dataresult.split("\\;");
                if (v.length < 2 || dataresult.length() < 14) {
                    return;
                }
                String content = dataresult.substring(13,
                        dataresult.length() - 1);
                if (v[1].equals("00")) {
                    try {
                        JSONArray jsonArray = new JSONArray(content);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ServiceGroupBean serviceGroupBean = new ServiceGroupBean();
                            serviceGroupBean.setType(1);
                            JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                            serviceGroupBean.setSgId(jsonObject.getString("sgId"));
                            serviceGroupBean.setSgName(jsonObject.getString("sgName"));
                            // groupBeans is filled from the worker thread. Nothing reads it before
                            // message 1 triggers the first refresh, which runs after this loop.
                            groupBeans.add(serviceGroupBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent even when parsing stops partway, so a refresh still starts with the
                    // groups parsed so far. A non-"00" status sends nothing and the list stays
                    // empty.
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    //客服列表
    private void getService(List<String> p, boolean last) {
        // Captures the refresh generation at call time, so the posted result can tell whether a
        // later refresh has made it obsolete.
        final int count = refreshCount;
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN
                        + APIddress.GROUP_SERVICE
                        + "UserName=" + LoginMessage.getInstance().username + "&" +
                        "PassPhrase=" + APIddress.PASSPHRASEMA + "&" +
                        "support_id=" + LoginMessage.getInstance().uid + "&" +
                        "VendorID=" + LoginMessage.getInstance().companyid;
                Map params = new HashMap();
                // The selected group ids are POSTed as a JSON object whose groupId key holds the
                // list of sgIds.
                params.put("groupId", p);
                String dataresult = RequsetManagerApp.getInstance().postGbk(url, JsonUtil.objectToString(params));
                System.out.println("获取分组下的客服=" + JsonUtil.objectToString(params));
                String[] split = dataresult.split("APIResult;");
                dataresult = "APIResult;" + split[split.length - 1];
                String[] v = dataresult.split("\\;");
                try {
                    String content = dataresult.substring(13,
                            dataresult.length() - 1);
                    // A response too short for the substring, or without a status field, throws
                    // into the outer catch, which sends message 2 so the spinner still stops.
                    if (v[1].equals("00")) {
                        try {
                            JSONArray jsonArray = new JSONArray(content);
                            final List<ServiceGroupBean> rows = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ServiceGroupBean serviceGroupBean = new ServiceGroupBean();
                                serviceGroupBean.setType(1);
                                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                serviceGroupBean.setSgId(jsonObject.getString("sgId"));
                                String sgName = jsonObject.getString("sgName");
                                serviceGroupBean.setSgName(sgName);
                                JSONArray groupServiceBeans = new JSONArray(jsonObject.get("list").toString());
                                rows.add(serviceGroupBean);
                                List<GroupServiceBean> groupServiceBeanList = new ArrayList<>();
                                for (int j = 0; j < groupServiceBeans.length(); j++) {
                                    JSONObject jsonObject1 = new JSONObject(groupServiceBeans.get(j).toString());
                                    GroupServiceBean groupServiceBean = new GroupServiceBean();
                                    groupServiceBean.setsId(jsonObject1.getString("sId"));
                                    groupServiceBean.setGroupName(sgName);
                                    // When realName is empty, the passport name is used as the
                                    // display name, so every member row has some name to show.
                                    if (jsonObject1.getString("realName").equals("")) {
                                        groupServiceBean.setRealName(jsonObject1.getString("sPassportName"));
                                        groupServiceBean.setsPassportName(jsonObject1.getString("sPassportName"));
                                    } else {
                                        groupServiceBean.setRealName(jsonObject1.getString("realName"));
                                        groupServiceBean.setsPassportName(jsonObject1.getString("sPassportName"));
                                    }
                                    groupServiceBeanList.add(groupServiceBean);
                                }
                                serviceGroupBean.setGroupServiceBeanList(groupServiceBeanList);
                            }
                            // The list mutations are posted to the main thread, so groupservice
                            // and groupBeanslist are only changed on the thread that the adapter
                            // reads them from.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                            if (count != refreshCount) {
                                return;
                            }
                            groupservice.addAll(rows);
                            groupBeanslist.addAll(rows);
                            // Because each insert goes to index 0, the final order is the type 6
                            // row (only when history exists), the history entries, type 3, type 4
                            // and then the groups. For example, with two history entries: [6, h1,
                            // h2, 3, 4, groups...].
                            if (last) {
                                ServiceGroupBean serviceGroupBean = new ServiceGroupBean();
                                serviceGroupBean.setType(4);
                                groupservice.add(0, serviceGroupBean);

                                ServiceGroupBean serviceGroupBean1 = new ServiceGroupBean();
                                serviceGroupBean1.setType(3);
                                groupservice.add(0, serviceGroupBean1);

                                groupservice.addAll(0,xuanze);


                                ServiceGroupBean serviceGroupBean2 = new ServiceGroupBean();
                                serviceGroupBean2.setType(6);
                                if (xuanze.size() > 0) {
                                    groupservice.add(0, serviceGroupBean2);
                                }

                            }
                            if (last) {
                                handler.sendEmptyMessage(3);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }catch (Exception e){
                    handler.sendEmptyMessage(2);
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the ActivityColleror2 registry it joined in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }
}
