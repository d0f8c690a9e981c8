/*
 * Shows the pending visit tasks (flag=1) in a pull-to-refresh list, fetching them in onResume and
 * on each pull. getwangluo parses a successful reply and drops tasks without an id. It sorts the
 * rest by numeric id from highest to lowest through the() and theSortion. It then rebuilds
 * CompanyService.zidingyi so its entries follow the displayed row order. It also updates per-user
 * SharedPreferences files that record seen task ids and a running count. A "01" reply renews the
 * passphrase and retries, and the static province/city data is kept across instance state.
 */
package com.example.administrator.bangya.visittask_fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.request_network.CompanyService;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.JsonTools;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittaskadapter.Visit_ListView_Adapter;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.Vistittask_infos;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.Visttask_list;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.Zidingyi;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Visittask_Daichuli_fragment extends Fragment {

    private View view;//总布局
    private LayoutInflater m_layoutInfater;//用于执行xml的layoutinfar
    private PullToRefreshListView listview;

    Visit_ListView_Adapter m_vla;
    private MyVolley m ;
    Visttask_list visttask_list1;
    List<Vistittask_infos> system = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the static province/city data written by onSaveInstanceState.
        if(savedInstanceState!=null){
            CompanyService.provinceAndCity  = (ProvinceAndCity) savedInstanceState.getSerializable("company");
        }
        m_layoutInfater = inflater;
        view = m_layoutInfater.inflate(R.layout.fragment_visittask__daichuli_fragment, container, false);
        // No fetch happens here, because onResume fetches and so reloads the list every time the
        // fragment returns to the foreground.
        initview();//初始化
        return view;
    }


    private void initview() {

        listview = (PullToRefreshListView) view.findViewById(R.id.vist_daichuli_listView);
        initRefreshListView(listview);
        setRefreshListViewListener(listview);
        m_vla = new Visit_ListView_Adapter(m_layoutInfater, getActivity());
        listview.setAdapter(m_vla);
    }

    public  void getwangluo(){

            String url= APIddress.APIBASEURL +APIddress.GETDISTRIBUTEDANDNEW+"VendorID="
                    + LoginMessage.getInstance().companyid+"&PassPhrase="+APIddress.PASSPHRASEMA+

                    "&UserName="+ LoginMessage.getInstance().username
                    +"&SupportID="+ LoginMessage.getInstance().uid+"&flag=1&turnPage=0";

            m= new MyVolley(url);
            m.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
                @Override
                public void shuju(String str) {
                    String[] array=str.split("\\;");
                    // A bare "100" reply shows a network error toast. Otherwise the second
                    // ;-separated field is the status code.
                    if(str.equals("100")){
                        Utils.showShortToast(MyApplication.getContext(),"网络异常");
                    }else if(array[1].equals("00")){

                        // The body starts at index 13, and the trailing character is cut off.
                        String str1 = str.substring(13, str.length() - 1);
                        visttask_list1 = JsonUtil.parser(str1, Visttask_list.class);
                        // list holds one map per parsed task, index-aligned with getSystem(), and
                        // the pruning and reordering below depend on that alignment.
                        List<Map<String,Zidingyi>> list = JsonTools.getPersonss("system","columnInfo",str1,1);
                        // Removes null-id tasks from both lists together so they stay aligned, and
                        // i-- re-checks the index that the next element shifted into.
                        for(int i=0;i<visttask_list1.getSystem().size();i++){
                            if(visttask_list1.getSystem().get(i).getId() == null) {
                                visttask_list1.getSystem().remove(i);
                                list.remove(i);
                                i--;
                            }
                            }
                        // This copy is taken before the() sorts getSystem() in place, so its
                        // positions still match list.
                        List<Vistittask_infos> original = new ArrayList<>(visttask_list1.getSystem());
                        List<Vistittask_infos> list1 = the(visttask_list1.getSystem());
                            // Rebuilds zidingyi in display order by finding each sorted task's id
                            // in original and taking the map at that index. For example, original
                            // ids [5, 12, 7] sort to [12, 7, 5], so list[1], list[2] and list[0]
                            // are added in that order. An id that occurs twice adds both matching
                            // maps for each occurrence.
                            CompanyService.zidingyi.clear();
                        for(int i=0;i<list1.size();i++){
                            for(int j=0;j<original.size();j++){
                                if(list1.get(i).getId().getValue().equals(original.get(j).getId().getValue())){
                                    CompanyService.zidingyi.add(list.get(j));
                                }
                            }
                        }
                        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences(LoginMessage.getInstance().username+"count", Context.MODE_PRIVATE); //私有数据
                        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                        // Starts from the stored "count" value, which is 0 when absent.
                        int count = sharedPreferences.getInt("count",0);

                        SharedPreferences sharedPreferences1 = MyApplication.getContext().getSharedPreferences(LoginMessage.getInstance().username+"dingdan", Context.MODE_PRIVATE); //私有数据
                        SharedPreferences.Editor editor1 = sharedPreferences1.edit();//获取编辑器
                        for(int i=0;i<visttask_list1.getSystem().size();i++){
                            // "5" is the default returned when a task's id value has no entry in
                            // the dingdan file. Each such task adds one to count and gets a "1"
                            // entry written.
                            if((visttask_list1.getSystem().get(i).getId() != null) &&sharedPreferences1.getString(visttask_list1.getSystem().get(i).getId().getValue().toString(),"5").equals("5")) {
                                count = count+1;
                                editor1.putString(visttask_list1.getSystem().get(i).getId().toString(),"1");
                            }
                        }

                        // The updated total is written under "counts", and both editors commit
                        // synchronously before the list is shown.
                        editor.putInt("counts",count);
                        editor.commit();
                        editor1.commit();

                        // The sorted list goes to the adapter in mode 1.
                        m_vla.info(list1,1);

                    }else if(array[1].equals("01")){

                        // Once a new passphrase has been obtained, the callback resends the full
                        // request.
                        final ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
                        applyPassphrasema.apply(getActivity());
                        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String str) {
                                getwangluo();
                            }
                        });

                    }
                }
            });
       }



    /**
     * 下拉刷新
     *
     * @param pullRefreshListView
     */
    private void setRefreshListViewListener(PullToRefreshListView pullRefreshListView) {
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getwangluo();
                // The spinner is ended by a one-second timer, independent of when the reply
                // arrives.
                m_handler.sendEmptyMessageDelayed(1, 1000);
            }
        });
    }

    /**
     * 下拉刷新
     *
     * @param pullRefreshListView
     */
    public void initRefreshListView(PullToRefreshListView pullRefreshListView) {
        ILoadingLayout startLabels = pullRefreshListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新");// 刷新时
        startLabels.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示
    }

    /**
     * 下拉刷新
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Any message ends the pull-to-refresh animation, and the message code is ignored.
            listview.onRefreshComplete();
            return false;
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        getwangluo();

    }


    /**
     * Returns a new list in reverse order, so [1, 2, 3] becomes [3, 2, 1].
     */
    public List<Vistittask_infos> theSortion(List<Vistittask_infos> vtl){
        List<Vistittask_infos> daipaifa = new ArrayList<>();
        for(int i= vtl.size(); i>0;i--){
            daipaifa.add(vtl.get(i-1));
        }
        return daipaifa;
    }

    /**
     * Sorts vrl in place by the parsed integer id, ascending, then returns a reversed copy, so ids
     * "3", "10", "7" come out as 10, 7, 3. A pair with a null id compares as equal, and a
     * non-numeric id makes parseInt throw NumberFormatException.
     */
    public List<Vistittask_infos> the(List<Vistittask_infos> vrl) {
        Collections.sort(vrl, new Comparator<Vistittask_infos>() {
            @Override
            public int compare(Vistittask_infos vrl1, Vistittask_infos vrl2) {
                if(vrl1.getId() != null && vrl2.getId() != null) {
                    return Integer.compare(Integer.parseInt(vrl1.getId().getValue()), Integer.parseInt(vrl2.getId().getValue()));
                }
                    return 0;
            }
        });
        return theSortion(vrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        m=null;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the static province/city data so that onCreateView can restore it after
        // recreation.
        outState.putSerializable("company", CompanyService.provinceAndCity);
    }

}
