/*
 * Shows one paged list of personal inventory records for the state passed in at creation, with
 * pull-to-refresh and load-more. The first refresh fetches the field definitions into fildList,
 * and rows are fetched only after they arrive (message 3); later refreshes fetch rows directly.
 * Requests run on plain threads, which fill the shared fildList, listmap and total fields and then
 * send a code to handler. The handler then updates the refresh layout, the adapter and the empty
 * hint on the main thread. The page counter is raised before a load-more and lowered again when
 * that load-more fails or finds nothing, and a HandingTongzhi event from EventBus starts a new
 * refresh.
 */
package com.example.administrator.bangya.stockmanger.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.view.BlackBackHeader;
import com.example.administrator.bangya.im.view.RecyclerDivider2;
import com.example.administrator.bangya.im.view.WhiteBackFooter;
import com.example.administrator.bangya.stockmanger.adapter.WarehousesAdapter;
import com.example.administrator.bangya.stockmanger.bean.HandingTongzhi;
import com.example.administrator.bangya.stockmanger.bean.WarhousesefildBean;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends Fragment implements PullRefreshLayout.OnRefreshListener {
    @BindView(R.id.stock_recycler)
    RecyclerView stockRecycler;
    @BindView(R.id.stock_refresh)
    PullRefreshLayout stockRefresh;
    @BindView(R.id.tishi)
    TextView tishi;
    private WarehousesAdapter warehousesAdapter;
    /**
     * Keyed by each bean's field value, so a repeated field name overwrites the earlier
     * definition; it is filled once and kept across refreshes.
     */
    public  Map<String, WarhousesefildBean> fildList=new HashMap<>();//字段集合
    /**
     * Holds only the rows of the latest response: a refresh puts the whole reloaded list here,
     * while a load-more puts just the new page here before it is handed to res2.
     */
    public List<Map<String, Object>> listmap=new ArrayList<>();//字段值列表
    private String type;
    private Fragment fragment;
    /**
     * Highest page requested so far at ten rows per page; it starts at 1 because the first refresh
     * loads page 1.
     */
    private int page=1;
    /**
     * Overwritten with the response's total on every successful row fetch, whether from a refresh
     * or a load-more.
     */
    private  String total;
    /**
     * Stays false until the fields load, so every refresh before then calls getFild instead of
     * getInfo.
     */
    private boolean first; //字段是否已获取

    /**
     * Puts type in the arguments bundle so it survives recreation; onViewCreated reads it back.
     */
    public static PersonalFragment newInstance (String type){
        Bundle args = new Bundle();
        args.putString("type", type);
        PersonalFragment fragment = new PersonalFragment ();
        fragment.setArguments(args);
        return fragment ;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // type must be set before autoRefresh, because the fetch it triggers puts type into the
        // request URL as wms_state.
        type = getArguments().getString("type");
        // Starts the first load through onRefresh, which calls getFild while first is false.
        stockRefresh.autoRefresh();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_personal,container,false);
        // Binding must come before initView, which configures the bound views.
        ButterKnife.bind(this,view);
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this);
        initView();
        return view;
    }

    private  void initView(){
        fragment=PersonalFragment.this;
        int offest = Utils.dipToPixel(MyApplication.getContext(), 7);
        stockRefresh.setRefreshTriggerDistance(150);
        stockRefresh.setHeaderView(new BlackBackHeader(getActivity()));
        stockRefresh.setFooterView(new WhiteBackFooter(getActivity()));
        // Enables the onLoading callback that drives paging.
        stockRefresh.setLoadMoreEnable(true);
        stockRefresh.setOnRefreshListener(this);
        // The divider gap is 7dp converted to pixels for the current screen density.
        stockRecycler.addItemDecoration(new RecyclerDivider2(getActivity(), LinearLayoutManager.VERTICAL, offest, Color.parseColor("#f5f5f5")));
        stockRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        stockRecycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives this fragment as well as the activity.
        warehousesAdapter=new WarehousesAdapter(getLayoutInflater(),getActivity(), fragment);
        stockRecycler.setAdapter(warehousesAdapter);
    }
    /**
     * On a new thread, fills fildList and sends 3 so the handler loads rows. It sends 1 for an
     * empty response, and 2 for a nonzero code or unparsable JSON.
     */
    private void getFild() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url= APIddress.GONGDAN+APIddress.GETWAREHOUSEFILED+"vendor_id="+ LoginMessage.getInstance().companyid+
                        "&support_id="+ LoginMessage.getInstance().uid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+ LoginMessage.getInstance().username ;

                String reault=RequsetManagerApp.getInstance().get(url);
                // An empty string from get is treated as a network failure.
                if (reault.equals("")){
                    handler.sendEmptyMessage(1);
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(reault);
                        // Reading code through String.valueOf and parseInt accepts it whether the
                        // JSON holds it as a number or as a string.
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code")))==0){
                            Object dd=jsonObject.get("data");
                            JSONArray jsonArray=new JSONArray(dd.toString());
                            for (int i = 0; i <jsonArray.length() ; i++) {
                                WarhousesefildBean warhousesefildBean= JsonUtil.parser(jsonArray.get(i).toString(), WarhousesefildBean.class);
                                fildList.put(warhousesefildBean.field,warhousesefildBean);
                            }
                            handler.sendEmptyMessage(3);
                        }else{
                            handler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }

                }
            }
        }).start();
    }

    /**
     * Fetches one request of size rows starting at the given page for this fragment's state. It
     * replaces listmap with the returned rows and sends 5, or sends 1 or 4 on failure. onRefresh
     * calls it with page 1 and a larger size to reload everything shown.
     */
    private void getInfo(final int page, final int size) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url= APIddress.GONGDAN+APIddress.GETHANDLEWAREHOUSEDATA+"vendor_id="+ LoginMessage.getInstance().companyid+
                        "&support_id="+ LoginMessage.getInstance().uid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+ LoginMessage.getInstance().username+
                        "&page="+ page+"&size="+size+"&wms_state="+type+"&inventory_type="+"personal";

                String reault=RequsetManagerApp.getInstance().get(url);
                if (reault.equals("")){
                    handler.sendEmptyMessage(1);
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(reault);
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code")))==0){
                            Object dd=jsonObject.get("data");
                            JSONObject jsonObject1 = new JSONObject(dd.toString());
                            total=jsonObject1.getString("total");
                            if ( type.equals("2")){
                                // Only state "2" posts its total, as a plain String event, to any
                                // EventBus subscriber.
                                EventBus.getDefault().post(total);
                            }
                            JSONArray jsonArray=new JSONArray(jsonObject1.get("rows").toString());
                            // Cleared only after the code check passes, so a failed refresh leaves
                            // the previous rows in place.
                            listmap.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap map = new HashMap();
                                // Each row becomes a raw map of its JSON keys, which the adapter
                                // reads together with fildList.
                                Map map1 = JsonUtil.parser(jsonArray.get(i).toString(), map.getClass());
                                listmap.add(map1);
                            }
                            handler.sendEmptyMessage(5);
                        }else{
                            handler.sendEmptyMessage(4);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(4);
                    }
                }
            }
        }).start();
    }
    /**
     * Message codes: 1 network error, 2 field fetch failed, 3 fields ready, 4 data fetch failed, 5
     * refresh done, 6 more rows loaded, 7 no more rows, 8 load-more failed with the text in obj.
     * Each failure path ends the running refresh or load-more so the spinner stops.
     */
    Handler handler=new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what==1){ //网络异常
                if (stockRefresh!=null){
                    stockRefresh.refreshComplete();
                }
                Utils.showShortToast(MyApplication.getContext(),"网络异常");
            }else if (msg.what==2){//获取模板失败
                if (stockRefresh!=null){
                    stockRefresh.refreshComplete();
                }
                Utils.showShortToast(MyApplication.getContext(),"获取模板失败");
            }else if (msg.what==3){  //获取字段成功
                // Set before the rows load, so later refreshes skip the field fetch even if this
                // first row fetch fails.
                first=true;
                // The first rows load as one page of ten, matching page's initial value of 1.
                getInfo(1,10);
            }else if (msg.what==4){
                if (stockRefresh!=null){
                    stockRefresh.refreshComplete();
                }
                Utils.showShortToast(MyApplication.getContext(),"获取信息失败");
            }else if (msg.what==5){//刷新数据成功
                if (stockRefresh!=null){
                    stockRefresh.refreshComplete();
                    // A refresh passes fields, rows and state to res, which receives the whole
                    // reloaded list.
                    warehousesAdapter.res( fildList, listmap, type);
                    // The empty hint changes only after a refresh; a load-more never shows or
                    // hides it.
                    if (listmap.size()==0){
                        tishi.setVisibility(View.VISIBLE);
                    }else{
                        tishi.setVisibility(View.GONE);
                    }
                }
            }else  if (msg.what==6){ //加载更多成功
                if (stockRefresh!=null){
                    stockRefresh.loadMoreComplete();
                    warehousesAdapter.res2(listmap);
                }
            }else  if (msg.what==7){ //加载更多时没有更多数据
                if (stockRefresh!=null){
                    stockRefresh.loadMoreComplete();
                    // Undoes the increment from onLoading, so the next load-more asks for the same
                    // page again.
                    page--;
                    Utils.showShortToast(MyApplication.getContext(),"数据就这么多了");
                }
            }else  if (msg.what==8){ //加载更多失败
                if (stockRefresh!=null){
                    stockRefresh.loadMoreComplete();
                    page--;
                    // The text comes from getInfo2: either the network message or the fetch
                    // failure message.
                    Utils.showShortToast(MyApplication.getContext(),(String) msg.obj);
                }
            }
            return false;
        }
    });

    /**
     * Loads the next page for load-more, using the page field as already raised by onLoading.
     * Unlike getInfo, every failure goes to 8 with the toast text in obj, and an empty page goes
     * to 7.
     */
    private void getInfo2(final int size) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url= APIddress.GONGDAN+APIddress.GETHANDLEWAREHOUSEDATA+"vendor_id="+ LoginMessage.getInstance().companyid+
                        "&support_id="+ LoginMessage.getInstance().uid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+ LoginMessage.getInstance().username+
                        "&page="+ page+"&size="+size+"&wms_state="+type+"&inventory_type="+"personal";

                String reault=RequsetManagerApp.getInstance().get(url);
                if (reault.equals("")){
                    handler.obtainMessage(8, "网络异常").sendToTarget();
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(reault);
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code")))==0){
                            Object dd=jsonObject.get("data");
                            JSONObject jsonObject1 = new JSONObject(dd.toString());
                            total=jsonObject1.getString("total");
                            JSONArray jsonArray=new JSONArray(jsonObject1.get("rows").toString());

                            if ( type.equals("2")){
                                EventBus.getDefault().post(total);
                            }
                            listmap.clear();
                            // Zero rows marks the end of the list; message 7 then lowers page
                            // back.
                            if (jsonArray.length()==0){
                                handler.sendEmptyMessage(7);
                            }else{
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HashMap map = new HashMap();
                                    Map map1 = JsonUtil.parser(jsonArray.get(i).toString(), map.getClass());
                                    listmap.add(map1);
                                }
                                handler.sendEmptyMessage(6);
                            }
                        }else{
                            handler.obtainMessage(8, "获取信息失败").sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.obtainMessage(8, "获取信息失败").sendToTarget();
                    }

                }
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }
    @Subscribe (threadMode=ThreadMode.MAIN)
    public void onReceiveMessage(HandingTongzhi event){
        // Reloads all shown pages through onRefresh.
        stockRefresh.autoRefresh();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages so results arriving after destruction are not handled.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        // A refresh reloads every page shown so far in one request, capped at 30 rows. For
        // example, page 2 gives getInfo(1,20) and page 5 gives getInfo(1,30). Beyond page 3, page
        // is set back to 3 to match the rows shown.
        if (first){
            if (page>3){
                page=3;
                getInfo( 1,30);
            }else{
                getInfo( 1,page*10);
            }
        }else {
            getFild();
        }
    }

    @Override
    public void onLoading() {
        // Raised before the request is sent. For example, page 1 becomes 2 and getInfo2 asks for
        // page=2&size=10; if no rows come back, message 7 returns page to 1.
        page++;
        getInfo2(10);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The event reaches every registered instance, so sibling lists refresh as well.
        if (requestCode== 1&&resultCode==Activity.RESULT_OK){
            EventBus.getDefault().post(new HandingTongzhi());
        }
    }

}
