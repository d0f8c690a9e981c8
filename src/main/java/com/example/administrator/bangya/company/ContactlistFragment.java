/*
 * A fragment that loads one company's contact list on a background thread, shows it in a
 * pull-to-refresh list, and lets the user search it locally. The fetch hands results to the main
 * thread through a Handler; the network call also fills a per-company database that the search box
 * queries. Typed Chinese is matched by name, and anything else is turned into pinyin initials and
 * matched against a second column. New contacts posted over EventBus are added to the visible
 * adapter and written to the same database. Tapping a row opens a detail screen or records the
 * pick in static fields.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DataCompanyServce1;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.ContactsListAdapter;
import com.example.api.APIddress;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ContactlistFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ContactlistFragment extends Fragment implements View.OnClickListener {




    private ProgressBar progressbar;
    private PullToRefreshListView listView;
    private EditText edit;
    private View sousuokuang;
    private View fangdajing;
    private TextView cancel;
    private String uid;
    private String name;
    private String is_service;
    private String is_group;
    private String is_tag;
    private String edit_authority;
    private String is_subgroup;
    private String cityId;
    private String provinceId;
    private View view;
    private String timetags;
    private String dropdowntags;
    private ContactsListAdapter adapter;
    private DataCompanyServce1 database;
    /**
     * Replaced by the worker thread in getdata() on each successful fetch, then read on the main
     * thread; it is the list the search restores when the box is cleared.
     */
    public List<User> compserv = new ArrayList<>();
    /**
     * Empty-list hint, shown only when a fetch returns zero contacts.
     */
    private View tishi;
    private int laiyuan = 0;
    /**
     * Static selection result set when a row is picked in the non-detail branch of initData,
     * readable by other screens after the activities finish.
     */
    public static boolean iscom;
    public static String comid;
    public static String comname;
    /**
     * Company id taken from the arguments; it names the database and is sent as the request's
     * companyId.
     */
    private int count;
    private InputMethodManager imm;
    public ContactlistFragment() {
        // Required empty public constructor
    }


    /**
     * Puts every value in the arguments Bundle rather than in fields, so onCreate can read them
     * back when the system recreates the fragment.
     */
    public static ContactlistFragment newInstance(String uid, String name,String is_service, String is_group, String is_tag, String edit_authority,String is_subgroup, int  count) {
        ContactlistFragment fragment = new ContactlistFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putString("name", name);
        args.putInt("count", count);
        args.putString("is_service", is_service);
        args.putString("is_group", is_group);
        args.putString("is_tag", is_tag);
        args.putString("edit_authority", edit_authority);
        args.putString("is_subgroup", is_subgroup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the strings stay null and count stays 0, so the request and database
        // name would use company 0.
        if (getArguments() != null) {
            uid = getArguments().getString("uid");
            name = getArguments().getString("name");
            is_service= getArguments().getString("is_service");
            is_group= getArguments().getString("is_group");
            is_tag= getArguments().getString("is_tag");
            edit_authority= getArguments().getString("edit_authority");
            is_subgroup= getArguments().getString("is_subgroup");
            count = getArguments().getInt("count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contactlist, container, false);
        // 注册订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered guard keeps a second onCreateView, for example after the view is
            // rebuilt, from registering twice; onDestroy unregisters once.
            EventBus.getDefault().register(this);
        }
        // The database name is built from the company id, so each company gets its own store; for
        // example, count 12 gives "aldaza121". This must run before getdata(), which passes the
        // database to the network call.
        DataCompanyServce1.initializeInstance(getActivity(),LoginMessage.getInstance().username,"aldaza"+count+"1");
        database = DataCompanyServce1.getInstance();
        // Used to hide the soft keyboard when search is cancelled or the list is pulled to
        // refresh.
        imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);




        initView();
        getdata();
        return view;
    }

    /**
     * Runs the request off the main thread; a null result means failure (message 1), and anything
     * else, even an empty list, counts as success (message 2).
     */
    private void getdata() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Companyid company = new Companyid();
                // The int id is sent as a string, for example count 12 becomes companyId "12" in
                // the JSON body.
                company.companyId = ""+count;
                String jsonpar = JsonUtil.objectToString(company);
                GetNetWork netWork  = new GetNetWork();
                List<User> users = netWork.getCompanyContacts(APIddress.GETCOMPANYSERVICEv1, jsonpar,database);
                if (users == null){
                    handler.sendEmptyMessage(1);
                }else {
                    // Assigned before sendEmptyMessage, so the handler on the main thread sees the
                    // new list when it runs.
                    compserv = users;
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();

    }
    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment, and
     * its callback is where the worker's results reach the views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what ==1){
                // On failure the spinners stop but the adapter keeps whatever list was shown
                // before.
                listView.onRefreshComplete();
                progressbar.setVisibility(View.GONE);
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            }else if (msg.what == 2){
                // Shows the empty hint for a zero-size result.
                if (compserv.size()>0){
                    tishi.setVisibility(View.GONE);
                }else {
                    tishi.setVisibility(View.VISIBLE);
                }
                listView.onRefreshComplete();
                progressbar.setVisibility(View.GONE);
                initData(compserv);
            }
            return false;
        }
    });
    public void initView(){
        tishi = view.findViewById(R.id.tishi);
        sousuokuang = view.findViewById(R.id.sousuokuang);
        sousuokuang.setOnClickListener(this);
        fangdajing = view.findViewById(R.id.fangdajing);
        cancel = (TextView) view.findViewById(R.id.cancel);
        // A later setOnClickListener on the same view replaces this listener, so the handler set
        // further down decides what a tap on cancel does.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setText("");
            }
        });
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        ListView listview = listView.getRefreshableView();
        listview.setDividerHeight(2);//设置条目见的间隔
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        edit = (EditText) view.findViewById(R.id.sousuo);
        //搜索
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text shows the cancel button and filters from the local database,
                // not from compserv.
                if (!s.toString().equals("")){
                    cancel.setVisibility(View.VISIBLE);
                    // The whole string must be CJK ideographs for a name search; mixed input such
                    // as a Chinese character plus a letter goes to the initials branch.
                    if (s.toString().matches("[\\u4e00-\\u9fa5]+")){
                        List<User> user = database.getworkcontacts(s.toString());
                        if (user.size() == 0){
                            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wupipeijieguo));
                        }
                        initData(user);
                    }else {
                        // Apostrophes are stripped before conversion, so input with pinyin
                        // separators reduces to initials that match the column written in
                        // onReceiveMessage.
                        String name = Utils.getPinYinHeadChar(s.toString().replace("'",""));
                        List<User> user = database.getworkcontactseng(name);
                        if (user.size() == 0){
                            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wupipeijieguo));
                        }
                        initData(user);
                    }
                }else {
                    // Clearing the box, including the setText("") calls from cancel and refresh,
                    // restores the full fetched list.
                    cancel.setVisibility(View.INVISIBLE);
                    initData(compserv);
                }
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel.setVisibility(View.VISIBLE);
                edit.setHint(MyApplication.getContext().getString(R.string.search));
                fangdajing.setVisibility(View.GONE);
            }
        });
        // Besides clearing the text, which triggers afterTextChanged, this resets the hint, hides
        // the keyboard and puts the magnifier back.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setText("");
                edit.setHint("");
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
            }
        });
        setRefreshListViewListener(listView);
        initRefreshListView(listView);

    }
    //条目的点击事件
    private void initData(List<User> user) {

        // Sorts the passed list in place, so compserv itself is reordered when it is passed; User
        // must be Comparable.
        Collections.sort(user);
        // A new adapter and click callback are built on every call, whether from a fetch, a search
        // or a cleared box.
        adapter = new ContactsListAdapter(getActivity(), user, 1, false);
        listView.setAdapter(adapter);
        //加入点击事件
        adapter.setButreturn(new ContactsListAdapter.Butreturn() {
            @Override
            public void back(String id, String username, int position, String phone, String id_service, String id_group, String id_tag, String subgroup) {
                // Any value other than 3 opens the detail screen and passes the permission flags
                // from this fragment's arguments.
                if (laiyuan != 3){
                    Intent intent1 = new Intent(getContext(),Company_service_info.class);
                    intent1.putExtra("cId", id);
                    intent1.putExtra("name", username);
                    intent1.putExtra("uId", uid);
                    intent1.putExtra("is_service", is_service);
                    intent1.putExtra("is_group", is_group);
                    intent1.putExtra("is_tag", is_tag);
                    intent1.putExtra("edit_authority", edit_authority);
                    intent1.putExtra("is_subgroup", is_subgroup);
                    startActivity(intent1);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else {
                    // Stores the picked contact in the static fields before closing the tracked
                    // activities, so readers see the values once those screens are gone.
                    iscom = true;
                    comid = id;
                    comname = username;
                    ActivityColleror.finishlist();
                }

            }
        });

    }
    private void setRefreshListViewListener(PullToRefreshListView listView) {

        // 上拉下拉刷新监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Clearing the search first makes afterTextChanged show the cached compserv until
                // the new fetch arrives.
                edit.setText("");
                edit.setHint("");
                imm.hideSoftInputFromWindow(ContactlistFragment.this.listView.getWindowToken(), 0);
                cancel.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
                getdata();
            }
        });
    }
    public void initRefreshListView(PullToRefreshListView listView) {
        // Passing true, false relabels only the pull-from-start header, matching the single
        // refresh direction this list uses.
        ILoadingLayout loadingLayoutProxy = listView.getLoadingLayoutProxy(true, false);
        loadingLayoutProxy.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));
        loadingLayoutProxy.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));
        loadingLayoutProxy.setReleaseLabel(MyApplication.getContext().getString(R.string.fangkaishuaxin));
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NewContacts message) {
        // Only name, id and mobile come with the event; the other five fields are empty strings.
        User contact = new User(message.realName,message.cId,message.mobile,"","","","","");
        tishi.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.refresh(contact);
        }
        // A Chinese name is stored with its pinyin initials as the search key, while any other
        // name is stored as is, matching the two query methods used by the search box.
        if(Utils.isChinese(message.realName)){
            String worktext = Utils.getPinYinHeadChar(message.realName);
            database.addworkcontacts(message.realName,message.cId,message.mobile,worktext);
        }else {
            database.addworkcontacts(message.realName,message.cId,message.mobile,message.realName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消订阅者
        EventBus.getDefault().unregister(this);
        // Runs after unregistering, so no EventBus delivery writes to the database once it is
        // released.
        database.setnull();
    }

    @Override
    public void onClick(View v) {
        // Tapping the search frame shows the edit field and cancel button and hides the magnifier,
        // the same state as tapping the field itself.
        if (v.getId() == sousuokuang.getId()){
            cancel.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);

            fangdajing.setVisibility(View.GONE);
        }
    }
}
