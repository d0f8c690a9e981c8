/*
 * Lets the user pick customer groups for a call and hands the picks back to the screen that opened
 * it. Groups already chosen arrive as a JSON object in the selectGroup extra and seed beens. That
 * one selection list is shared by the horizontal chip row (CustGorpRecAdp), the checkbox list
 * (CustGorpAdapter) and the count on the confirm button. getworkcontacts fetches all groups on a
 * worker thread and passes them to handler, which rebuilds the checkbox list on the main thread;
 * pull-to-refresh repeats that fetch. Each change to the selection is followed by setnub and by
 * ref on the adapters that must redraw, so the three views stay in step.
 */
package com.example.administrator.bangya.callcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.administrator.bangya.visittask.User;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustGorp extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView listView;
    private ProgressBar companyprogress;
    private CustGorpAdapter adapter;
    private View go;
    private ListView refreshableView;
    private View top;
    private TextView titlename;
    private TextView cencal;
    private TextView woziji; //我自己
    private View status_bar;
    /**
     * All groups fetched from the server. The handler clears and refills this same object, and
     * initData sorts it in place before giving it to a new adapter.
     */
    private List<User> list = new ArrayList<>();
    /**
     * Read from the callid extra and sent to getCustomerGroup on every fetch.
     */
    public String callId;
    /**
     * Read from the Unique extra and passed back unchanged in the result intent, as is laiyuan.
     */
    private String advancedname;
    private String laiyuan;//来自哪个界面
    private String title;
    private RecyclerView recyclerView;
    private CustGorpRecAdp giveRec;
    private TextView queding;
    private InputMethodManager imm;
    private View sousuokuang;  //搜索框
    private View fangdajing;//放大镜
    private EditText sousuo;
    private String options;
    public static boolean ist;
    /**
     * The current selection, one Bean per chosen group with the group key as id. Both adapters
     * read this list, so it is changed in place and never replaced.
     */
    public List<Bean> beens = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent extras are read and the selection is seeded before super.onCreate runs, so beens
        // already holds the passed-in groups by then; the fetch thread also starts here and
        // reports back through handler.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_cust_gorp);
        ActivityColleror2.addActivitymain(this);
        callId = getIntent().getStringExtra("callid");
        advancedname = getIntent().getStringExtra("Unique");
        title = getIntent().getStringExtra("title");
        laiyuan = getIntent().getStringExtra("laiyuan");
        String selectGroup = getIntent().getStringExtra("selectGroup");
        initSelectGroup(selectGroup);
        getworkcontacts();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        super.onCreate(savedInstanceState);
    }

    //初始化传递进来的选择客户分组
    private void initSelectGroup(String selectGroup) {
        try {
            // Each key of the object becomes a Bean id and its value the name; for example
            // {"12":"VIP"} adds a Bean with id "12" and name "VIP". On malformed JSON the stack
            // trace is printed and any Beans already added stay.
            JSONObject jsonObject = new JSONObject(selectGroup);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                String string = jsonObject.getString(next);
                Bean bean = new Bean();
                bean.id = next;
                bean.name = string;
                beens.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initView() {
        status_bar = findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        sousuokuang = findViewById(R.id.sousuokuang);
        sousuokuang.setOnClickListener(this);
        fangdajing = findViewById(R.id.fangdajing);
        queding = (TextView) findViewById(R.id.queding);
        titlename = (TextView) findViewById(R.id.textView5);
        titlename.setText("客户分组");
        // Set now so the button already shows the count of passed-in groups.
        setnub();
        queding.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        giveRec = new CustGorpRecAdp(getLayoutInflater(), beens);
        recyclerView.setAdapter(giveRec);
        giveRec.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a chip drops that group from the selection, then refreshes the counter,
                // the chip row and the checkboxes so the matching row is unchecked; the list
                // adapter is skipped while no fetch has finished yet.
                beens.remove(position);
                setnub();
                giveRec.ref(beens);
                if (adapter != null) {
                    adapter.ref(beens);
                }
            }
        });
        top = findViewById(R.id.activity_company_top);
        cencal = (TextView) findViewById(R.id.cancel);
        // A view keeps only its last click listener, so this one is replaced by the listener set
        // further down.
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        refreshableView = listView.getRefreshableView();
        refreshableView.setDividerHeight(2);
        go = findViewById(R.id.go);
        companyprogress = (ProgressBar) findViewById(R.id.companyprogress);
        woziji = (TextView) findViewById(R.id.woziji);
        // Starts hidden; its handler toggles the logged-in user in the selection.
        woziji.setVisibility(View.GONE);
        woziji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the logged-in user's uid is already selected, the first matching Bean is
                // removed and the method returns. Otherwise a Bean for that user is appended with
                // is set and cont "2".
                for (int i = 0; i < beens.size(); i++) {
                    if (beens.get(i).id.equals(LoginMessage.getInstance().uid)) {
                        beens.remove(i);
                        setnub();
                        giveRec.ref(beens);
                        adapter.ref(beens);
                        return;
                    }
                }
                Bean bean = new Bean();
                bean.id = LoginMessage.getInstance().uid;
                bean.name = LoginMessage.getInstance().real_name;
                bean.is = true;
                bean.cont = "2";
                beens.add(bean);
                setnub();
                giveRec.ref(beens);
                adapter.ref(beens);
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
                // Any non-empty text shows the cancel button; cleared text rebuilds the list from
                // the full fetched list.
                if (s.toString().equals("") != true) {
                    cencal.setVisibility(View.VISIBLE);
                    if (!s.toString().matches("[\\u4E00-\\u9FA5]+")) {
                        String pinYinHeadChar = Utils.getPinYinHeadChar(s.toString().replace("'", ""));
                    }
                } else {
                    initData(list);
                }
            }
        });
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cencal.setVisibility(View.VISIBLE);
                sousuo.setHint("搜索");
                fangdajing.setVisibility(View.GONE);
            }
        });
        // Clearing the search empties the field, hides the keyboard and swaps the cancel button
        // back for the magnifier; emptying the text also fires afterTextChanged, which rebuilds
        // the list.
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
                sousuo.setHint("");
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏软键盘
                cencal.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
            }
        });
        go.setOnClickListener(this);
        // Header labels and the refresh listener are set once; each pull calls getworkcontacts
        // again.
        initRefreshListView(listView);
        setRefreshListViewListener(listView);
    }

    /**
     * Sorts the groups in place by User's natural order, which the adapter's letter headers need
     * so that each first letter forms one run. It then builds a fresh adapter that marks rows
     * already in beens as checked.
     */
    private void initData(List<User> list) {
        Collections.sort(list);
        adapter = new CustGorpAdapter(CustGorp.this, list, 1, true, beens);
        listView.setAdapter(adapter);
        adapter.setButreturn(new CustGorpAdapter.Butreturn() {
            @Override
            public void back(String id, String name, int position, boolean is, String cont) {
                // A check appends a Bean whose cont is the row's phone field. Only the chip row is
                // refreshed, because the list adapter has already updated its own checkbox map.
                if (is) {
                    Bean bean = new Bean();
                    bean.id = id;
                    bean.name = name;
                    bean.is = true;
                    bean.cont = cont;
                    beens.add(bean);
                    setnub();
                    giveRec.ref(beens);
                } else {
                    // An uncheck removes the last Bean whose id matches the row's group id; for
                    // example, with ids [a, b] in beens and id b, shei becomes 1.
                    int shei = 0;
                    for (int i = 0; i < beens.size(); i++) {
                        if (beens.get(i).id.equals(id)) {
                            shei = i;
                        }
                    }
                    beens.remove(shei);
                    setnub();
                    giveRec.ref(beens);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back clears the selection and closes without setting a result.
        if (v.getId() == go.getId()) {
            beens.clear();
            Utils.finish(this);
        } else if (v.getId() == R.id.queding) {
            // Confirm returns the selection under the key benn, together with the Unique and
            // laiyuan values the screen was opened with, then finishes with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("Unique", advancedname);
            intent.putExtra("laiyuan", laiyuan);
            Bundle bundle = new Bundle();
            bundle.putSerializable("benn", (Serializable) beens);
            intent.putExtras(bundle); //利用Bundle传递数据
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == sousuokuang.getId()) {
            cencal.setVisibility(View.VISIBLE);
            sousuo.setVisibility(View.VISIBLE);
            fangdajing.setVisibility(View.GONE);
        }
    }

    public void getworkcontacts() {
        // The network call runs off the main thread. Results reach the UI only through handler:
        // what 1 means an empty or unreadable response and what 2 means the list is ready.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A usable response is JSON with a code field. When code is 0, data.groupInfo is
                // an object whose values and keys go to User as its first and second constructor
                // arguments.
                String result = new GetNetWork().getCustomerGroup(callId);
                if (result.equals("")) {
                    handler.sendEmptyMessage(1);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // code may arrive as a number or as a string; String.valueOf followed by
                        // parseInt accepts both, for example 0 or "0".
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            List<User> listHelp = new ArrayList<>();// 创建集合保存User
                            try {
                                JSONObject jsonObject2 = new JSONObject(jsonObject.get("data").toString());
                                Object groupInfo = jsonObject2.get("groupInfo");
                                JSONObject jsonObject1 = new JSONObject(groupInfo.toString());
                                Iterator<String> iterator = jsonObject1.keys();
                                while (iterator.hasNext()) {
                                    String next = iterator.next();
                                    Object o = jsonObject1.get(next);
                                    User user2 = new User(o.toString(), next, "", "", "", "", "", "");//存到集合里
                                    listHelp.add(user2);
                                }

                            } catch (JSONException e) {
                                // A failure inside data still lets message 2 send the rows parsed
                                // so far, which may be none.
                                e.printStackTrace();
                            }
                            // The rows go with message 2 and replace the shown list on the main thread.
                            handler.obtainMessage(2, listHelp).sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();
    }

    /**
     * Built when the activity is constructed on the main thread, so it is tied to the main looper
     * and its callback may touch the views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Both outcomes stop the pull-to-refresh animation and hide the spinner shown during
            // the first load.
            if (msg.what == 1) {
                listView.onRefreshComplete();
                companyprogress.setVisibility(View.GONE);
                Utils.showShortToast(CustGorp.this, "网络异常");
            } else if (msg.what == 2) {
                listView.onRefreshComplete();
                companyprogress.setVisibility(View.GONE);
                list.clear();
                // The cast holds because only getworkcontacts sends message 2, and it sends a
                // List<User> with it.
                list.addAll((List<User>) msg.obj);
                initData(list);
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    private void setRefreshListViewListener(PullToRefreshListView companyListView) {
        companyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                getworkcontacts();
            }
        });
    }

    public void initRefreshListView(PullToRefreshListView companyListView) {
        // The arguments true, false apply these labels to the pull-down header only, not to the
        // footer.
        ILoadingLayout proxy = companyListView.getLoadingLayoutProxy(true, false);
        proxy.setPullLabel("下拉刷新");
        //刷新时显示的文本
        proxy.setRefreshingLabel("正在刷新...");
        //释放时显示的文本
        proxy.setReleaseLabel("放开刷新");
    }

    /**
     * Shows the selection count on the confirm button; for example, three groups give 确定(3) and an
     * empty selection gives plain 确定.
     */
    public void setnub() {
        if (beens.size() == 0) {
            queding.setText("确定");
        } else {
            queding.setText("确定" + "(" + beens.size() + ")");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the activity collector that onCreate added this screen to.
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
