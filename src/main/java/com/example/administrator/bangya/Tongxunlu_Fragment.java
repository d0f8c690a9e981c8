/*
 * Shows the home-screen service address book: it copies login and role settings from the
 * "userInfo" preferences into the LoginMessage and Role_authority singletons, then builds a list
 * of User entries. When servicePower is on, entries come from the local ServiceData store, and a
 * background fetch runs only if that store is empty. The handler brings the fetch result back so
 * the progress bar and adapter are updated there. Click handlers open colleague selection, the
 * customer address book, the search screen, or scroll back to the top.
 */
package com.example.administrator.bangya;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.adapter.Address_book;
import com.example.administrator.bangya.address.ServiceInfo;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.CompanyName;
import com.example.administrator.bangya.company.TwoCCompany;
import com.example.administrator.bangya.database.ServiceData;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.Select_service;
import com.example.administrator.bangya.visittask.User;
import com.example.modlue.visittask_modlue.visittask.Role_authority;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 主页服务通讯录
 */
public class Tongxunlu_Fragment extends Fragment  {

    /**
     * view is inflated only once and reused, so later onCreateView calls keep the same list and
     * adapter.
     */
    private View view1,view3,search,view;
    private int statusBarHeight;
    private TextView title;
    private ListView listView;
    private View status_bar,vad;
    private Address_book address;
    /**
     * Shared by the adapter, the row click callback and the background fetch in refreshService.
     */
    private List<User> service = new ArrayList<>();
    private boolean servicePower;
    private ProgressBar work_pro;
    private ServiceData serviceData;  //本地数据库 服务通讯录
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        StatusBarUtil.transparencyBar(getActivity());
        StatusBarUtil.StatusBarLightMode(getActivity());
        // Settings are re-read on every onCreateView, so the singletons reflect the latest saved
        // login even when the cached view is reused.
        SharedPreferences pref = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid=pref.getString("agentId","")  ;
        LoginMessage.getInstance().uid=pref.getString("serviceId","")  ;
        LoginMessage.getInstance().username=pref.getString("userName","")  ;
        LoginMessage.getInstance().pattern=pref.getString("pattern","")  ;
        Role_authority.getInstance().role=pref.getString("role","")  ;
        Role_authority.getInstance().wholeInfo=pref.getString("wholeInfo","0")  ;
        Role_authority.getInstance().lookApwesonInfo=pref.getString("lookApwesonInfo","0")  ;//查看个人信息
        Role_authority.getInstance().lookGroup=pref.getString("lookGroup","0")  ;
        // A missing key counts as having service permission, so the colleague list is loaded by
        // default.
        servicePower=pref.getBoolean("servicePower",true);
        if(view==null) {
            view = inflater.inflate(R.layout.fragment_tongxunlu_, container, false);
            if (servicePower) {
                ServiceData.initializeInstance(getContext(), LoginMessage.getInstance().username);
                serviceData = ServiceData.getInstance();
                statusBarHeight = Utils.getStatusBarHeight(getContext());
                initView();
                // An empty local store, such as on first login, triggers a network fetch;
                // otherwise the stored rows are shown at once and no fetch happens.
                service = serviceData.getserviceAll();
                int size1 = service.size();
                if (size1 == 0) {
                    refreshService();
                } else {
                    work_pro.setVisibility(View.GONE);
                    initData();
                }
            } else {
                // Without service permission no data source is opened, so the list shows only the
                // header with an empty adapter.
                statusBarHeight = Utils.getStatusBarHeight(getContext());
                initView();
                work_pro.setVisibility(View.GONE);
                initData();
            }
        }
        // A reused view may still be attached to the previous container, and a view cannot have
        // two parents, so it is detached before being returned.
        ViewGroup vp = (ViewGroup) view.getParent();
        if (vp != null){
            vp.removeView(view);
        }
        return view;
    }

    /**
     * Runs the network request off the main thread and reports back through handler: 1 when
     * getService returns null, 2 otherwise. Both cases still call initData, so a failed fetch
     * shows an empty list plus a toast.
     */
    public void refreshService(){
         new Thread(new Runnable() {
        @Override
        public void run() {
            RequsetManagerApp.getInstance().getPass();
            GetNetWork getNetWork = new GetNetWork();
            // The list is cleared before the request, so a failure leaves it empty rather than
            // holding stale entries.
            service.clear();
            List<User> fetched = getNetWork.getService(serviceData);
            if (fetched != null) {
                service.addAll(fetched);
            }
            if (fetched == null) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
                }
            }).start();
    }


    private void initView() {
        status_bar = view.findViewById(R.id.status_bar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) status_bar.getLayoutParams();
        params.height=statusBarHeight;
        status_bar.setLayoutParams(params);

        title = (TextView) view.findViewById(R.id.title);
        work_pro= (ProgressBar) view.findViewById(R.id.work_pro);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setDividerHeight(1);
        // The header inflated here takes list position 0, ahead of the data rows.
        vad = View.inflate(getContext(), R.layout.address_listview_headle, null);
        listView.addHeaderView(vad);
        view1=view.findViewById(R.id.tongshi);
        view3=view.findViewById(R.id.kehu_address);
        // The customer address entry is hidden only when all seven role and search flags equal
        // "0"; any other value keeps it visible.
        if(Role_authority.getInstance().role.equals("0")&&Role_authority.getInstance().wholeInfo.equals("0")
                &&Role_authority.getInstance().lookApwesonInfo.equals("0")&&Role_authority.getInstance().lookGroup.equals("0")&&Role_authority.getInstance().searchall.equals("0") &&Role_authority.getInstance().searchgroup.equals("0") &&Role_authority.getInstance().searchpersonal.equals("0")){
            view3.setVisibility(View.GONE);
        }
        if(!servicePower){
            view1.setVisibility(View.GONE);
        }
        search=view.findViewById(R.id.search);
        search.setOnClickListener(onClickListener);
        view1.setOnClickListener(onClickListener);
        view3.setOnClickListener(onClickListener);
        title.setOnClickListener(onClickListener);
    }

    private void initData() {

        // Sorting relies on User's natural ordering and happens before the adapter is created, so
        // the rows appear sorted.
        Collections.sort(service);
        address = new Address_book(getContext(),service);
        listView.setAdapter(address);
        address.setButreturn(new Address_book.Butreturn() {
            @Override
            public void back(String uid, String name, int s) {
                Intent intent = new Intent();
                intent.putExtra("im",service.get(s).s3);
                intent.putExtra("name",service.get(s).getName());
                intent.putExtra("phone",service.get(s).phone);
                intent.putExtra("Telephone",service.get(s).telephon);
                intent.putExtra("worknumb",service.get(s).gonghao);
                intent.setClass(getContext(), ServiceInfo.class);
                getContext().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == view1.getId()) {
                Utils.start_Activity(getActivity(), Select_service.class, 1);
            } else if (v.getId() == view3.getId()) {
                // Disabled so that a second tap cannot start the screen twice; onResume turns it
                // back on.
                view3.setClickable(false);
                // A pattern of "0" opens CompanyName; any other value, including an empty string,
                // opens TwoCCompany.
                if(LoginMessage.getInstance().pattern.equals("0")) {//===0区分单双
                    Utils.start_Activity(getActivity(), CompanyName.class, 1);
                }else{
                    Utils.start_Activity(getActivity(), TwoCCompany.class, 1);
                }
            } else if (v.getId() == R.id.search) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Tongxunlu_search.class);
                // The search field is the shared element named "shareNames", which
                // Tongxunlu_search reverses when it closes.
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity(), search, "shareNames").toBundle());
            } else if (v.getId() == R.id.title) {

                // address is null until initData has run, for example while the first fetch is
                // still going.
                if (address != null) {
                    address.notifyDataSetChanged();
                }
                // Position 0 is the header view, so this scrolls to the very top.
                listView.setSelection(0);

            }
        }
    };

    private final static int REQUEST_CODE = 1;


    /**
     * Created as a field initializer, so it handles messages on the looper of the thread that
     * built the fragment.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                work_pro.setVisibility(View.GONE);
                initData();
                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (message.what == 2) {
                work_pro.setVisibility(View.GONE);
                initData();
            } else if (message.what==3){
                refreshService();
            }
            return false;
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        // Restores the click that was disabled when the customer screen was opened.
        view3.setClickable(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
