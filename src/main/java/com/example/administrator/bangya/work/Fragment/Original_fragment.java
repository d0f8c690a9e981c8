/*
 * Shows split tickets for one ticket as a paged, pull-to-refresh list. The factory stores four
 * request values as arguments, and onViewCreated reads them back and starts an automatic refresh.
 * The refresh and load callbacks set the page counter x and call get. get fetches and parses on a
 * new thread, then posts numbered messages to handler, which replaces or appends adapter rows,
 * shows toasts and ends the refresh or load animation. x and wim are shared between the worker
 * thread and the handler's thread.
 */
package com.example.administrator.bangya.work.Fragment;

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
import com.example.administrator.bangya.adapter.WorkorderAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.view.BlackBackHeader;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderList;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderIsMian;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class Original_fragment extends Fragment implements PullRefreshLayout.OnRefreshListener {

    /**
     * Page number sent in the request: onRefresh sets it to 1, onLoading raises it by one, and a
     * code 3 reply (message 5) lowers it again.
     */
    private int x = 1;
    private View view;
    private String rid;
    private String type;
    private String ticketid;
    private WorkorderAdapter workadapter;
    /**
     * Overwritten by every seventh array entry that get parses, so after a page it holds the last
     * one seen; only message 1 hands it to the adapter.
     */
    private WorkorderIsMian wim;
    private PullRefreshLayout stockRefresh;
    private ListView listView;
    /**
     * These four values are filled in onViewCreated and joined into the URL as they are, so a
     * missing argument is sent as the text "null".
     */
    private String splitTicketStatus;


    /**
     * The values go into the argument bundle under the same keys onViewCreated reads, so a
     * recreated fragment gets them back.
     */
    public static Original_fragment newInstance(String ticketStatus, String ticketId, String type, String rId) {
        Bundle args = new Bundle();
        args.putString("splitTicketStatus", ticketStatus);
        args.putString("ticketId", ticketId);
        args.putString("type", type);
        args.putString("rid", rId);
        Original_fragment fragment = new Original_fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_original_fragment, container, false);

        stockRefresh = view.findViewById(R.id.stock_refresh);
        stockRefresh.setRefreshTriggerDistance(150);
        stockRefresh.setLoadTriggerDistance(120);
        stockRefresh.setHeaderView(new BlackBackHeader(getActivity()));
        // Pulling down calls onRefresh, and pulling up calls onLoading, both on this fragment.
        stockRefresh.setOnRefreshListener(this);

        listView = view.findViewById(R.id.stock_recycler);
        // The adapter starts empty; rows reach it only through handler messages.
        workadapter = new WorkorderAdapter(getLayoutInflater(), getActivity(), false);

        listView.setAdapter(workadapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        splitTicketStatus = getArguments().getString("splitTicketStatus");
        ticketid = getArguments().getString("ticketId");
        type = getArguments().getString("type");
        rid = getArguments().getString("rid");
        // Must come after the four fields are set, because the refresh it starts reaches get,
        // which puts them into the URL.
        stockRefresh.autoRefresh();
    }

    /**
     * Created along with the fragment, so it runs on that thread's Looper; get's worker thread
     * posts here so the adapter and the layout are only touched on this thread.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==1){
                List<List<WorkOrderList>> lists= (List<List<WorkOrderList>>) msg.getData().getSerializable("list");
                    workadapter.refresh(lists,wim);
            }
            else if(msg.what==2){
                // Reply to a refresh (requestType 1): the parsed page replaces every row.
                List<List<WorkOrderList>> lists= (List<List<WorkOrderList>>) msg.getData().getSerializable("list");
                workadapter.replace(lists,"");
                if(stockRefresh.isRefreshing()){
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }
            else if(msg.what==3){
                List<List<WorkOrderList>> lists= (List<List<WorkOrderList>>) msg.getData().getSerializable("list");
                // Reply to a load (requestType 2): the page is appended after the existing rows.
                workadapter.add(lists);
                if(stockRefresh.isRefreshing()){
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }
            else if(msg.what==4){
                // Server error or unparseable reply; the indicator is closed by the message 6 that
                // get sends afterwards.
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().
                        getString(R.string.server_error));
            }
            else if(msg.what == 5){
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().
                        getString(R.string.meiyougengduoshuju));
                // Undoes onLoading's increment so the next pull-up asks for the same page again;
                // e.g. x goes from 3 to 2, and the next load sends page=3 again.
                x--;
                if(stockRefresh.isRefreshing()){
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }
            else if(msg.what == 6){
                // Sent at the end of every get run, so the refresh or load indicator closes even
                // when only a toast was shown.
                if(stockRefresh.isRefreshing()){
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            } else if (msg.what == 7) {
                List<List<WorkOrderList>> lists= (List<List<WorkOrderList>>) msg.getData().getSerializable("list");
                workadapter.replacewu(lists,"");
                if(stockRefresh.isRefreshing()){
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            } else if (msg.what == 8) {
                List<List<WorkOrderList>> lists= (List<List<WorkOrderList>>) msg.getData().getSerializable("list");
                workadapter.addwu(lists);
                if(stockRefresh.isRefreshing()){
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }else if(msg.what == 9){
                // The request returned an empty string.
                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.network_anomalies));
                if(stockRefresh.isRefreshing()){
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }
            // Returning false lets the Handler's own handleMessage run too, which a plain Handler
            // leaves empty.
            return false;
        }
    });

    /**
     * The page is taken from x when the thread builds the URL. requestType 1 leads to message 2
     * (replace) and 2 to message 3 (append); any other value posts no rows, only message 6.
     */
    public void get(final int  requestType){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // Fixed page size of 10, with empty timestamp and search-group values.
                String url = APIddress.GONGDAN + APIddress.SPLISTTICKETLIST +
                        "user_name=" +  LoginMessage.getInstance().username+
                        "&pass_phrase="+APIddress.PASSPHRASEMA+
                        "&page="+x+
                        "&timestamp="+
                        "&pageSize=10"+
                        "&support_id="+ LoginMessage.getInstance().uid+
                        "&vendor_id="+ LoginMessage.getInstance().companyid+
                        "&ticketSearchGroupValue=" +
                        "&ticketSearchGroup=" +
                        "&ticketId=" + ticketid +
                        "&splitTicketStatus="+splitTicketStatus+
                        "&type="+type+
                        "&rId="+rid;
                String data= RequsetManagerApp.getInstance().get(url);
                System.out.println("zidanshade="+url);
                // An empty reply skips parsing and posts message 9.
                if(!data.equals("")){
                    try {
                        JsonParser parser=new JsonParser();
                        JsonObject jso=parser.parse(data).getAsJsonObject();
                        // The code is read from the element's JSON text: a numeric 0 gives "0",
                        // but a quoted "0" makes parseInt throw, which the outer catch turns into
                        // message 4.
                        int code=Integer.parseInt(String.valueOf(jso.get("code")));
                        if(code==0){
                            List<List<WorkOrderList>> liststock = new ArrayList<>();
                            // The data element is turned back into text and parsed again as an
                            // array; a non-array throws an IllegalStateException, which is not a
                            // JSONException, so the outer catch posts message 4 and no rows.
                            String re=jso.get("data").toString();
                            try {
                                JsonParser colorparser=new JsonParser();
                                JsonArray array=colorparser.parse(re).getAsJsonArray();
                                for(int o=0;o<array.size();o++){
                                    JsonElement e=array.get(o);
                                    Map<String,Object> map=new LinkedHashMap<>();
                                    // Each array element becomes one row group; the iteration
                                    // order of this map decides the order of its rows.
                                    Map<String,Object> map1=JsonUtil.parser(e.toString(),map.getClass());
                                    List<WorkOrderList> alist=new ArrayList<>();
                                    Set<String> set = map1.keySet();
                                    // Every key other than nodeName and splitTicketStatus is
                                    // expected to hold an array. It adds one row per entry and
                                    // then a marker row whose value is the key name.
                                    for(String k :set){
                                        Object s1 = map1.get(k);
                                        if(k.equals("nodeName")){
                                            WorkOrderList workOrderList = new WorkOrderList();
                                            workOrderList.value = Utils.valueOf(s1);
                                            workOrderList.title = "nodeName";
                                            // Inserted before the last row, which is the marker
                                            // row of the preceding array key; e.g. with 8 rows it
                                            // goes in at index 7. If fewer than two rows exist
                                            // yet, the row is dropped.
                                            if(alist.size()>1){
                                                alist.add(alist.size()-1,workOrderList);
                                            }
                                        }else if(k.equals("splitTicketStatus")){
                                            WorkOrderList workOrderList = new WorkOrderList();
                                            workOrderList.value = Utils.valueOf(s1);
                                            workOrderList.title = "splitTicketStatus";
                                            if(alist.size()>1){
                                                alist.add(alist.size()-1,workOrderList);
                                            }
                                        }else{
                                            // A JSONException here stops the loop over all
                                            // elements: groups already added to liststock are
                                            // kept, the current group is lost, and the message is
                                            // still sent.
                                            JSONArray entryArray = new JSONArray(JsonUtil.objectToString(s1));
                                            for(int oi = 0;oi < entryArray.length();oi++){
                                                // the seventh entry carries the ownership flag
                                                if (oi == 6) {
                                                    wim = JsonUtil.parser(entryArray.get(oi).toString(), WorkorderIsMian.class);
                                                    WorkOrderList workOrderList = new WorkOrderList();
                                                    workOrderList.value = "";
                                                    // This entry becomes a row with an empty value whose
                                                    // title carries the isMine flag, instead of a parsed
                                                    // WorkOrderList.
                                                    workOrderList.title = wim.isMine;
                                                    alist.add(workOrderList);
                                                } else {
                                                    WorkOrderList workChildItem = JsonUtil.parser(entryArray.get(oi).toString(), WorkOrderList.class);
                                                    alist.add(workChildItem);
                                                }
                                            }
                                            // The marker row has no title; its value is the key
                                            // that held the entries above it.
                                            WorkOrderList workOrderList = new WorkOrderList();
                                            workOrderList.value = k;
                                            alist.add(workOrderList);
                                        }
                                    }

                                    liststock.add(alist);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if(requestType == 1){
                                Message message = new Message();
                                message.what = 2;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("list", (Serializable) liststock);
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            else if(requestType == 2){
                                Message message = new Message();
                                message.what = 3;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("list", (Serializable) liststock);
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        }else if(Integer.parseInt(String.valueOf(jso.get("code")))==3){
                            handler.sendEmptyMessage(5);
                        }
                        else if(Integer.parseInt(String.valueOf(jso.get("code")))==4){
                            handler.sendEmptyMessage(4);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(4);
                    }
                }
                else{
                    handler.sendEmptyMessage(9);
                }
                // Reached after every branch above, including the caught exception, so the
                // indicators are reset even when no rows were posted.
                handler.sendEmptyMessage(6);
            }
        }).start();
    }
    @Override
    public void onRefresh() {
        // Goes back to the first page, and the reply replaces the whole list.
        x = 1;
        get(1);
    }
    @Override
    public void onLoading() {
        // Moves to the next page before requesting; a code 3 reply moves it back.
        x++;
        get(2);
    }
}
