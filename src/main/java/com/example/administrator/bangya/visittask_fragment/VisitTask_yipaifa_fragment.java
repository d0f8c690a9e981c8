/*
 * Shows the dispatched visit tasks (flag=2) in a pull-to-refresh list. onCreateView inflates the
 * layout, wires the list and adapter through initview, and fetches once with getwangluo. Each pull
 * fetches again and separately ends the refresh animation after one second. A successful reply is
 * parsed, reversed by theSortion and handed to the adapter in mode 2, while a "01" reply renews
 * the passphrase and retries. The static CompanyService.provinceAndCity is saved and restored
 * under the key "company".
 */
package com.example.administrator.bangya.visittask_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.request_network.CompanyService;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.JsonTools;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.visittaskadapter.Visit_ListView_Adapter;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.Vistittask_infos;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.Yipaifa;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class VisitTask_yipaifa_fragment extends Fragment {


    private View view;//总布局
    private LayoutInflater m_layoutInfater;//用于执行xml的layoutinfar
    private PullToRefreshListView listview;
    Visit_ListView_Adapter m_vla;
    MyVolley m ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Static fields do not survive process recreation, so the province/city data saved by
        // onSaveInstanceState is put back before any view work.
        if(savedInstanceState!=null){
            CompanyService.provinceAndCity  = (ProvinceAndCity) savedInstanceState.getSerializable("company");
            System.out.println("2222222222222222222222222222222222222222");
        }
        m_layoutInfater = inflater;
        view = m_layoutInfater.inflate(R.layout.fragment_visit_task_yipaifa_fragment, container, false);
        initview();//初始化
        getwangluo();
        return view;
    }

    /**
     * 控件初始化
     */
    private void initview() {
        listview = (PullToRefreshListView) view.findViewById(R.id.vist_daichuli_listView);
        initRefreshListView(listview);
        setRefreshListViewListener(listview);
        // The adapter is kept in m_vla so the network callback can push new rows into it later.
        m_vla = new Visit_ListView_Adapter(m_layoutInfater, getActivity());
        listview.setAdapter(m_vla);
    }



    public  void getwangluo(){

        // Request parameters come from the LoginMessage singleton, and turnPage is fixed at 0, so
        // every call asks for the same page.
        String url= APIddress.APIBASEURL +APIddress.GETDISTRIBUTEDANDNEW+"VendorID="
                + LoginMessage.getInstance().companyid+"&PassPhrase="+APIddress.PASSPHRASEMA+

                "&UserName="+ LoginMessage.getInstance().username
                +"&SupportID="+ LoginMessage.getInstance().uid+"&flag=2&turnPage=0";

        m= new MyVolley(url);
        m.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
            @Override
            public void shuju(String str) {
                // The status code is the second ;-separated field: "00" means data and "01" means
                // the passphrase must be renewed. A bare "100" reply is ignored.
                String[] array=str.split("\\;");
                if(str.equals("100")){

                }else if(array[1].equals("00")){
                    // The JSON body starts at index 13, and the final character is dropped before
                    // parsing.
                    String str1 = str.substring(13, str.length() - 1);
                    Yipaifa json = JsonUtil.parser(str1, Yipaifa.class);
                    // Its returned list is not used here.
                    JsonTools.getPersonss("system", "columnInfo", str1,2);
                    m_vla.info(theSortion(json),2);

                }else if(array[1].equals("01")){

                    // When the new passphrase request calls back, the whole request is sent again
                    // with a freshly built URL.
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
                // A fixed one-second timer ends the refresh animation, not the response, so it can
                // stop before the data arrives.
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
            listview.onRefreshComplete();
            return false;
        }
    });

    /**
     * Returns a new list with the system entries in reverse order, so [a, b, c] becomes [c, b, a].
     * The parsed object is left as it was.
     */
    public List<Vistittask_infos> theSortion(Yipaifa vtl){
        List<Vistittask_infos> yipaifa = new ArrayList<>();
        for(int i= vtl.getSystem().size(); i>0;i--){
            yipaifa.add(vtl.getSystem().get(i-1));

        }
        return yipaifa;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        m=null;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the static data so that onCreateView can restore it.
        outState.putSerializable("company", CompanyService.provinceAndCity);
    }

}
