/*
 * Shows one pageable list of work orders for a given rid, with pull-to-refresh, load-more, a group
 * drop-down, batch selection, and call or map actions on each row. Two request paths feed the same
 * adapter: requestData pages with x through a GET, while the post methods page with y and send the
 * filter JSON in ss as a POST body; isshaixuan chooses between them and is switched by filter and
 * reset events. Every request runs on its own thread and reports back only through numbered
 * messages to handler, which updates the adapter, the refresh indicators and the selection bar on
 * the handler's thread. getTicketCountByGroup fills groupMap, message 19 turns it into the
 * parallel tagList and idlist behind the group popup, and picking an entry sets the group
 * parameters that later requests send. EventBus events from the hosting screen start filtering,
 * reset it, force a refresh, close batch mode or change the filter icon.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.TicketFenzu;
import com.example.administrator.bangya.adapter.WorkorderAdapter;
import com.example.administrator.bangya.adapter.WorkorderAdapter3;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.view.BlackBackHeader;
import com.example.administrator.bangya.im.view.TagView;
import com.example.administrator.bangya.im.view.WhiteBackFooter;
import com.example.administrator.bangya.utils.CallBack_SystemCall;
import com.example.administrator.bangya.utils.Initiallize_map;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.EditJob;
import com.example.administrator.bangya.workorder.WorkChongzhi;
import com.example.administrator.bangya.workorder.WorkOrderActivity;
import com.example.administrator.bangya.workorder.Workshaixuan;
import com.example.administrator.bangya.workorder.YinCang;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.ListWorkclassfiy;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderList;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkShuaxin;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderIsMian;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//抽取的fragment
public class BlankFragment extends Fragment implements View.OnClickListener, TagView.OnTagClickListener, PopupWindow.OnDismissListener, PullRefreshLayout.OnRefreshListener {
    private String name;
    /**
     * Identifies the list this fragment shows. It goes into every request URL as rId and keys the
     * offline cache and the fast-entry count. It is also matched against WorkShuaxin and
     * Workshaixuan events so those act only on this list.
     */
    private String rid;
    /**
     * Compared with WorkOrderActivity.m_position so that filter and reset events act only on the
     * fragment at the current position. A fragment whose position is -1 reacts to them whatever
     * the current position is.
     */
    private int position;
    private View view;
    /**
     * Map chooser popup, created empty in initMap and given its content by Initiallize_map each
     * time a row's navigation button is pressed.
     */
    private PopupWindow mappop = null;
    private View viewpop;
    private LinearLayout ll_map;
    /**
     * Holds the index-6 element parsed from the last key of the last row of the latest reply.
     * Messages 1 and 14 hand it to the adapter's refresh.
     */
    private WorkorderIsMian wim;
    /**
     * Empty-result hint. Messages 10 and 18 show it, and messages 2, 14, 15 and 16 and any filter
     * event hide it.
     */
    private View tishi;
    /**
     * quanxuan shows the selected count. Its empty text also stands for "nothing selected", which
     * its own click handler tests. ticket_commit_text opens batch editing for the selected ids.
     */
    private TextView quanxuan, ticket_commit_text;
    private TextView fenzucount;
    /**
     * Batch-edit bar. Its visibility doubles as the batch-mode flag that onBatchButtonClick checks
     * before entering batch mode.
     */
    private View piliangxiugai;
    /**
     * Separator shown while in batch mode. It is hidden whenever the group bar fenzulay is shown.
     */
    private View viewfenge;
    /**
     * x is the page of the unfiltered GET path and y the page of the filtered POST path. Refresh
     * resets one of them to 1 and load-more increments it. A server code 3 (no more data)
     * decrements it again through messages 5 and 17, so the next load-more asks for the same page
     * again.
     */
    private int x = 1, y = 1;
    /**
     * Ticket count returned by getnumber. Message 11 reads it for the broadcast and for the
     * fast-entry cache.
     */
    private String number;


    /**
     * Group field name taken from the group-count reply and sent back with every list request.
     */
    private String ticketSearchGroup="";
    /**
     * Id of the picked group, taken from idlist. It is emptied when the "all" entry is picked.
     */
    private String ticketSearchGroupValue="";
    /**
     * extraInfo is read from the "0" or "-" group in message 19. extraInfo1 is the value the URLs
     * actually send: it is copied from extraInfo only when the entry with id "0" is picked and
     * cleared for any other pick.
     */
    private String extraInfo,extraInfo1="";
    /**
     * Same split as extraInfo and extraInfo1: the first value comes from message 19, and the
     * second is sent in the URL only after the "0" entry is picked.
     */
    private String extraAllFreeField,extraAllFreeField1="";
    //分组map
    private Map<String,Map<String,String>> groupMap=new LinkedHashMap<>();


    private LayoutInflater m_layoutInflater;
    /**
     * Ids selected in batch mode, passed to EditJob. The long-click callback adds an id without
     * checking for duplicates and removes one occurrence at a time. The list is cleared on a full
     * replace, on reset of the selection and when batch mode closes.
     */
    private ArrayList<String> ticketId = new ArrayList<>();
    private CheckBox checkBox;
    //筛选
    private ImageView shaixuan;
    /**
     * Anchor view under which the group popup drops down.
     */
    private View shaixuanlay;

    private PopupWindow fenzupopWindow;
    private RelativeLayout fenzupop;
    private ListView fenzulistvew;
    private ImageView fenzudropimage;
    /**
     * Adapter for the group popup, built over tagList. onClick passes tagList again, together with
     * itemSelect, before each show so that the current pick is marked.
     */
    private TicketFenzu ticketFenzu;
    private RelativeLayout fenzulay;
    private TextView fenzutext,shaixuantext;
    /**
     * isshaixuan routes refresh and load-more to the filtered post path once a filter event
     * arrives, and a reset event clears it. isdiyici is set by each filter event so that the first
     * successful filtered reply sends message 13, clearing the old rows; the post methods then
     * clear it on their worker thread.
     */
    private boolean isshaixuan,isdiyici;
    /**
     * Filter criteria serialised to JSON and sent as the POST body by both post methods. A reset
     * event empties it.
     */
    private String ss = "";

    private ListView listview;
    private ProgressBar progressBar;

    /**
     * Index of the last picked group entry, passed to the popup adapter so that entry is marked.
     */
    private int itemSelect=0;

    private ImageView totop;

    private WorkorderAdapter3 workadapter;
    /**
     * Last list delivered by messages 14 to 16. It is written only on the handler's thread.
     */
    List<List<WorkOrderList>> suo = new ArrayList<>();
    private View view2,daohang,blackback;
    /**
     * Fast-entry list rebuilt from the per-user preference by message 11 and posted as
     * ListWorkclassfiy.
     */
    private List<WorkOrderClassfiy> fast = new ArrayList<>();
    private CallBack_SystemCall callBack_systemCall;






    /**
     * The arguments are read back in onViewCreated, which overrides any rid, position and name
     * restored from saved state in onCreateView.
     */
    public static BlankFragment newInstance(String rid, int position, String name) {
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putInt("position", position);
        args.putString("name", name);
        BlankFragment fragment = new BlankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 地图popupwindow
     */
    private void initMap() {
        // The popup starts empty. Initiallize_map fills viewpop and ll_map for an address when a
        // navigation button is pressed.
        mappop = new PopupWindow(MyApplication.getContext());
        viewpop = getActivity().getLayoutInflater().inflate(R.layout.map_popupwindows, null);
        ll_map = (LinearLayout) viewpop.findViewById(R.id.ll_map);
    }


    /**
     * A fragment needs a public no-argument constructor so the system can recreate it. Its state
     * comes through the arguments set in newInstance.
     */
    public BlankFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Saved state uses the key "postion" both here and in onSaveInstanceState. The two
        // spellings have to stay the same, or position is read back as 0.
        if (savedInstanceState != null) {
            name = savedInstanceState.getString("name");
            position = savedInstanceState.getInt("postion");
            rid = savedInstanceState.getString("rid");
        }
        m_layoutInflater = inflater;
        view = inflater.inflate(R.layout.fragment_blank, container, false);

        // Copies the logged-in user's ids from the "userInfo" preferences into LoginMessage before
        // init. Every request URL built later reads them from there, and a missing key becomes an
        // empty string.
        SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = sp.getString("agentId", "");
        LoginMessage.getInstance().uid = sp.getString("serviceId", "");
        LoginMessage.getInstance().username = sp.getString("userName", "");
        init();


        // EventBus throws if the same subscriber registers twice. The check matters because
        // onCreateView can run again for the same instance when its view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Binds the views, sets up the pull layout, the adapter and its row callbacks, then builds the
     * group popup. It needs view to be inflated first, and must run before initpop2 because the
     * popup's item handler writes to fenzutext and fenzucount.
     */
    private void init() {
        blackback=view.findViewById(R.id.blackback);
        piliangxiugai = view.findViewById(R.id.piliangxiugai);
        viewfenge = view.findViewById(R.id.viewfenge);
        quanxuan = (TextView) view.findViewById(R.id.quanxuan);
        fenzucount=(TextView) view.findViewById(R.id.fenzucount);
        quanxuan.setOnClickListener(this);
        ticket_commit_text = (TextView) view.findViewById(R.id.ticket_commit_text);
        ticket_commit_text.setOnClickListener(this);
        ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
        tishi = view.findViewById(R.id.tishi);
        checkBox = (CheckBox) view.findViewById(R.id.check);
        checkBox.setOnClickListener(this);
        listview = (ListView) view.findViewById(R.id.stock_recycler);
        progressBar = (ProgressBar) view.findViewById(R.id.work_pro);
        totop = (ImageView) view.findViewById(R.id.totop);
        stockRefresh=(PullRefreshLayout) view.findViewById(R.id.stock_refresh);
        // Sets the pull distances for the header and footer. Load-more is enabled so the footer
        // reaches onLoading.
        stockRefresh.setRefreshTriggerDistance(150);
        stockRefresh.setLoadTriggerDistance(120);
        stockRefresh.setHeaderView(new BlackBackHeader(getActivity()));
        stockRefresh.setFooterView(new WhiteBackFooter(getActivity()));
        stockRefresh.setLoadMoreEnable(true);
        // This fragment is the listener. onRefresh and onLoading choose the filtered or the
        // unfiltered path from isshaixuan.
        stockRefresh.setOnRefreshListener(this);
        totop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listview.smoothScrollToPosition(0);
            }
        });
        // The adapter is built with rid as it stands at this point. onViewCreated later reads rid
        // from the arguments, and the handler passes rid again on each replace.
        workadapter = new WorkorderAdapter3(m_layoutInflater, getActivity(), true,rid);

        listview.setAdapter(workadapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button is shown from first-visible value 3 onward and hidden at 0. Between
                // them it keeps its last state.
                if (firstVisibleItem >= 3) {
                    totop.setVisibility(View.VISIBLE);
                } else if (firstVisibleItem == 0) {
                    totop.setVisibility(View.GONE);
                }

            }
        });

        View callView = getActivity().getLayoutInflater().inflate(R.layout.calljiemian, null);
        // One call dialog is built here and reused for every call button. It is anchored to the
        // fragment's root view.
        callBack_systemCall = new CallBack_SystemCall(callView, true, getActivity(), view);
        initMap();
        //拨打电话和导航
        workadapter.setOncallClickListener(new WorkorderAdapter3.onBtnClickListener() {
            @Override
            public void onCallBtnClick(String callnumber) {
                // The number is also stored in the static MyApplication.phonenumber before the
                // call dialog is set up for it.
                MyApplication.phonenumber = callnumber;
                callBack_systemCall.set(123, callnumber, "ticket");
            }

            @Override
            public void onNavBtnClick(String address) {
                // A new Initiallize_map fills the shared popup views for this address each time.
                // The content then slides in and the popup is shown at the bottom of the
                // fragment's root view.
                Initiallize_map initiallize_map = new Initiallize_map(mappop, ll_map, viewpop, getActivity(), address, "");
                initiallize_map.initMap();
                ll_map.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
                mappop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        });



        workadapter.setPopupButtonClickListener(new ListItemPopupWindow.OnPopupButtonClickListener() {
            @Override
            public void onCopyButtonClick(int position) {
                // Copies the text the adapter builds for the long-pressed row to the clipboard.
                String copyinfo = workadapter.getTextForCopy(position);
                Utils.copyToClipboard(MyApplication.getContext(), copyinfo);
            }

            @Override
            public void onBatchButtonClick(int position) {
                // Enters batch mode only while the batch bar is hidden, so repeated batch clicks
                // change nothing. The group bar is hidden while batch mode lasts, the adapter
                // switches to selection mode, and the event tells other subscribers that batch
                // selection has started.
                if (piliangxiugai.getVisibility() == View.GONE) {
                    piliangxiugai.setVisibility(View.VISIBLE);
                    viewfenge.setVisibility(View.VISIBLE);
                    fenzulay.setVisibility(View.GONE);
                    workadapter.selected(true);
                    Noticenworkorder noticenworkorder1=new Noticenworkorder();
                    noticenworkorder1.setType(Noticenworkorder.PILIANGXIUGAIXUANZE);
                    EventBus.getDefault().post(noticenworkorder1);
                }
            }
        });

        workadapter.setOnItemLongClickListener(new WorkorderAdapter.OnItemLongClickListener() {
            @Override
            public void back(String ticketid, boolean isadd) {
                // Keeps ticketId in step with the adapter's row selection and the count label.
                // Example: with ids a and b selected, deselecting b leaves one id and the label
                // shows 1; then deselecting a empties the list, unchecks select-all and clears the
                // label. That empty label is the state the quanxuan click handler relies on.
                if (isadd) {
                    ticketId.add(ticketid);
                    quanxuan.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan),ticketId.size())));

                } else {
                    ticketId.remove(ticketid);
                    if (ticketId.size() == 0) {
                        checkBox.setChecked(false);
                        quanxuan.setText("");
                    } else {
                        quanxuan.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan),ticketId.size())));
                    }
                }
                // The commit button looks active only while at least one id is selected.
                if (ticketId.size() > 0)
                    ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_item);
                else {
                    ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
                }
            }

            @Override
            public void onItemLongClick() {

            }
        });
        //筛选
        shaixuanlay=view.findViewById(R.id.shaixuanlay);
        // Group bar. It is shown by message 19 once groups are loaded, hidden during batch mode,
        // and tapping it toggles the popup.
        fenzulay = (RelativeLayout) view.findViewById(R.id.fenzulay);
        fenzutext=(TextView) view.findViewById(R.id.fenzutext);
        fenzulay.setOnClickListener(this);
        shaixuan = (ImageView) view.findViewById(R.id.shaixuan);
        shaixuantext=(TextView)view.findViewById(R.id.shaixuantext);
        fenzudropimage=(ImageView) view.findViewById(R.id.fenzudropimage);

        initpop2();
    }



    /**
     * Builds the group drop-down once. Its entries come from tagList, which message 19 refills
     * after each group-count reply.
     */
    private void initpop2() {
        fenzupop = (RelativeLayout) getLayoutInflater().inflate(R.layout.tickegengduofenzu, null);
        fenzupopWindow = new PopupWindow(fenzupop,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fenzupopWindow.setAnimationStyle(R.style.PopupWindowAnimation3);
        // A background drawable, outside touch and focus are set together so a touch outside the
        // popup dismisses it. Every dismissal, including the one on item pick, calls onDismiss.
        fenzupopWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        fenzupopWindow.setOnDismissListener(this);
        fenzupopWindow.setOutsideTouchable(true);
        fenzupopWindow.setFocusable(true);


        fenzulistvew = (ListView) fenzupop.findViewById(R.id.listview);
        ticketFenzu = new TicketFenzu(tagList, getLayoutInflater());
        fenzulistvew.setAdapter(ticketFenzu);
        fenzulistvew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Dismissing first runs onDismiss, which removes the dim overlay before the new
                // request starts.
                fenzupopWindow.dismiss();
                fenzutext.setText(tagList.get(position).get("title"));

                // An empty num shows no count. Otherwise the count is shown in parentheses, for
                // example num "5" gives "(5)".
                if (tagList.get(position).get("num").equals("")){
                    fenzucount.setText("");
                }else {
                    fenzucount.setText("("+tagList.get(position).get("num")+")");
                }

                // tagList and idlist are parallel, so the clicked index picks the matching id. y
                // goes back to 1 because a new group starts at its first page.
                ticketSearchGroupValue=idlist.get(position);
                y=1;
                itemSelect=position;
                progressBar.setVisibility(View.VISIBLE);
                // Id "0" is the "-" entry built by message 19, and it is the only pick that sends
                // that entry's extraInfo and extraAllFreeField. Every other pick clears both.
                if (ticketSearchGroupValue.equals("0")){
                    extraAllFreeField1=extraAllFreeField;
                    extraInfo1=extraInfo;
                }else {
                    extraInfo1="";
                    extraAllFreeField1="";
                }
                // Index 0 is the "all" entry, whose id is "-1". It is sent as an empty group value
                // and group name through the three-argument post, and ticketSearchGroupValue is
                // emptied so later pages also send an empty value. Either way the request takes
                // the filtered POST path with ss as the body, and ins 1 replaces the list.
                if (position==0){
                    ticketSearchGroupValue="";
                    post(1,"","");
                }else {
                    post(1);
                }
            }
        });

    }

    /**
     * 设置屏幕背景透明
     */
    public void setBackgroundAlpha() {
        // Dims the screen behind the group popup. It posts YinCang with false for other
        // subscribers, shows the blackback overlay and turns the arrow to 180 degrees. onDismiss
        // undoes each of these steps.
        YinCang yinCang=new YinCang();
        yinCang.setIs(false);
        EventBus.getDefault().post(yinCang);
        blackback.setVisibility(View.VISIBLE);


        fenzudropimage.animate().rotation(180);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These values override any restored from saved state in onCreateView, so the arguments
        // are the source of rid, position and name.
        rid = getArguments().getString("rid");
        position = getArguments().getInt("position");
        name = getArguments().getString("name");
        // Shows the refresh header so the first page loads without a manual pull. The refresh
        // listener set in init is this fragment.
        stockRefresh.autoRefresh();
        //程序一启动自动刷新


    }

    /**
     * Fetches the group counts for rid on a new thread. On code 0 it stores ticketSearchGroup and
     * groupMap and sends message 19 to rebuild the drop-down. Any other code, or a JSONException,
     * leaves the groups as they were and sends nothing. groupMap is replaced on this worker thread
     * and read by the handler afterwards.
     */
    public void getTicketCountByGroup(final String rid){

        new Thread(new Runnable() {
            @Override
            public void run() {

                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.GETIICKETCOUNTBYGROUP + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&support_id="
                        + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid
                        + "&rId=" + rid ;
                //发送服务器的响应
                String quert = RequsetManagerApp.getInstance().get(url);

                try {
                    JSONObject json=new JSONObject(quert);
                    // code is read through its string form, so a JSON number and a numeric string
                    // both parse to the same int.
                    int code=Integer.parseInt(String.valueOf(json.get("code")));
                    if (code==0){
                        String data=json.get("data").toString();
                        JSONObject json1=new JSONObject(data);
                        ticketSearchGroup=json1.getString("ticketSearchGroup");
                        // The inner data is a JSON object keyed by group id. Message 19 reads
                        // "title" and "num" from each value, and also "extraInfo" and
                        // "extraAllFreeField" for the "0" or "-" key.
                        groupMap= JsonUtil.parser(json1.getString("data"), groupMap.getClass());
                        handler.sendEmptyMessage(19);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }





    /**
     * Display entries for the group popup, each a map with "title" and "num". idlist holds the id
     * at the same index. In this class both lists are cleared and refilled only by message 19.
     */
    private List<Map<String,String>> tagList=new ArrayList<>();
    private List<String> idlist=new ArrayList<>();



    /**
     * The Handler uses the looper of the thread that constructs the fragment. The worker threads
     * below only send codes, bundles or lists here, so every view change runs on that thread.
     * Codes 2, 3, 7 and 8 carry a list in the bundle under "list"; 14 to 16 carry one in obj and
     * store it in the suo field.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Code 1 refreshes the adapter with a bundled list and wim.
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                List<List<WorkOrderList>> as = (List<List<WorkOrderList>>) bundle.getSerializable("list");
                workadapter.refresh(as,wim);
            } else if (msg.what == 2) {
                // Code 2 is a full replacement from requestData page 1. The old selection is
                // dropped with the old rows. When a pull refresh was running, the select-all box
                // and the count label are reset as well.
                ticketId.clear();
                Bundle bundle = msg.getData();
                List<List<WorkOrderList>> as = (List<List<WorkOrderList>>) bundle.getSerializable("list");
                workadapter.replace(as,rid);
                if (stockRefresh.isRefreshing()){
                    stockRefresh.refreshComplete();
                    checkBox.setChecked(false);
                    quanxuan.setText("");
                }
                // loadMoreComplete is called whether or not a load-more was running, so both
                // indicators end.
                stockRefresh.loadMoreComplete();
                tishi.setVisibility(View.GONE);


            }else if (msg.what==3){
                // Code 3 appends a requestData page. The selection is cleared only if a refresh is
                // also running; otherwise ids already selected stay selected across the append.
                Bundle bundle = msg.getData();
                List<List<WorkOrderList>> as = (List<List<WorkOrderList>>) bundle.getSerializable("list");
                workadapter.add(as);

                if (stockRefresh.isRefreshing()){
                    ticketId.clear();
                    stockRefresh.refreshComplete();
                    checkBox.setChecked(false);
                    quanxuan.setText("");
                }
                stockRefresh.loadMoreComplete();

            }else if (msg.what == 4) {
                // Code 4 is sent by requestData as soon as the GET returns, before the reply is
                // inspected.
                progressBar.setVisibility(View.GONE);
            } else if (msg.what == 5) {
                // Code 5 is server code 3 on the unfiltered path: there are no more pages, so x
                // steps back. Example: at x 3 a load-more raises x to 4, the reply is code 3, and
                // x returns to 3.
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.meiyougengduoshuju));
                x--;
                if (stockRefresh.isRefreshing())
                    stockRefresh.refreshComplete();
                stockRefresh.loadMoreComplete();
            }else if (msg.what==6){
                // Code 6 ends both indicators without touching the data. requestData sends it at
                // the end of every run, and once more for an empty reply.
                if (stockRefresh.isRefreshing())
                    stockRefresh.refreshComplete();
                stockRefresh.loadMoreComplete();
            }else if (msg.what==7){
                // Code 7 replaces the list with cached rows after an empty GET reply, through the
                // adapter's replacewu instead of replace.
                Bundle bundle = msg.getData();
                List<List<WorkOrderList>> as = (List<List<WorkOrderList>>) bundle.getSerializable("list");
                workadapter.replacewu(as,rid);
                if (stockRefresh.isRefreshing()){
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }else if (msg.what==8){
                // Code 8 appends through the adapter's addwu.
                Bundle bundle = msg.getData();
                List<List<WorkOrderList>> as = (List<List<WorkOrderList>>) bundle.getSerializable("list");
                workadapter.addwu(as);
                if (stockRefresh.isRefreshing()){
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }else if (msg.what==9){
                // Code 9 shows the network toast. It is sent for an empty reply with no cache, and
                // for a load-more that found only the cache.
                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.network_anomalies));
                if (stockRefresh.isRefreshing()){
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }else if (msg.what==10){
                // Code 10 is server code 4 on the unfiltered path: adapter.shaixuan() is called
                // and the empty hint is shown.
                workadapter.shaixuan();
                tishi.setVisibility(View.VISIBLE);
                if (stockRefresh.isRefreshing()){
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }else if (msg.what == 11) {

                    // Code 11 carries the count from getnumber. It broadcasts this fragment's
                    // position and the count, then writes the count into the fast-entry cache and
                    // posts the updated list.
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("num", number);
                    intent.setAction("com.example.broadcasereceiver.MYRECEIVER");
                    MyApplication.getContext().sendBroadcast(intent);

                // The fast-entry cache is kept per user under a key prefixed with uid. Each stored
                // entry is parsed, and the one whose rId equals rid takes the new count. Example:
                // entries for rId a and b, with rid b and number "12", leave a unchanged and set
                // b's count to "12".
                SharedPreferences sharedPreferences=MyApplication.getContext().getSharedPreferences(LoginMessage.getInstance().uid+"fastentry",
                    Context.MODE_PRIVATE);
                String s=sharedPreferences.getString("fastentry", "");
                // If nothing is stored, fast keeps its previous contents and is still saved and
                // posted. A JSONException part way through leaves fast with only the entries
                // parsed so far.
                if (!s.equals("")){
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(s);
                        fast.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            WorkOrderClassfiy workOrderClassfiy=JsonUtil.parser(jsonArray.get(i).toString(),WorkOrderClassfiy.class);
                            if (workOrderClassfiy.rId.equals(rid)){
                                workOrderClassfiy.count=number;
                            }
                            fast.add(workOrderClassfiy);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // commit writes the preference synchronously, on the handler's thread, before the
                // list is posted.
                String s1 = JsonUtil.objectToString(fast);
                //实例化SharedPreferences.Editor对象
                SharedPreferences.Editor editor = sharedPreferences.edit();
                //用putString的方法保存数据
                editor.putString("fastentry", s1);
                //使用commit()将数据提交
                editor.commit();
                // Subscribers receive the same fast list instance that was just saved.
                ListWorkclassfiy listWorkclassfiy=new ListWorkclassfiy();
                listWorkclassfiy.list=fast;
                EventBus.getDefault().post(listWorkclassfiy);
            }else  if (msg.what==12){
                // Code 12 is sent by both post methods as soon as the POST returns, whatever the
                // reply holds. It ends both indicators and hides the progress bar.
                if (stockRefresh.isRefreshing()){
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
                progressBar.setVisibility(View.GONE);
            }else if (msg.what==13){

                // Code 13 is sent for the first successful reply after a filter event. shaixuan
                // clears the adapter's view before rows arrive through 14 to 16.
                workadapter.shaixuan();
            }else if (msg.what == 14) {
                // Code 14 refreshes the adapter with wim and resets the selection, the select-all
                // box and the label.
                suo = (List<List<WorkOrderList>>) msg.obj;
                tishi.setVisibility(View.GONE);

                ticketId.clear();
                checkBox.setChecked(false);
                quanxuan.setText("");
                workadapter.refresh(suo,wim);
            }else if (msg.what == 15) {
                // Code 15 replaces the list from filtered page 1 and resets the selection, like
                // code 2 does for the unfiltered path.
                suo = (List<List<WorkOrderList>>) msg.obj;
                tishi.setVisibility(View.GONE);

                ticketId.clear();
                checkBox.setChecked(false);
                quanxuan.setText("");

                workadapter.replace(suo,rid);
                if (stockRefresh.isRefreshing()){
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();


            }else if (msg.what == 16) {
                // Code 16 appends a filtered page. Unlike code 15, it keeps the current selection.
                suo = (List<List<WorkOrderList>>) msg.obj;
                tishi.setVisibility(View.GONE);
                workadapter.add(suo);
                if (stockRefresh.isRefreshing()){
                    stockRefresh.refreshComplete();
                }
                stockRefresh.loadMoreComplete();
            }else if (msg.what == 17) {
                // Code 17 is server code 3 on the filtered path: y steps back, the same way x does
                // in code 5.
                y--;
                if (stockRefresh.isRefreshing())
                    stockRefresh.refreshComplete();
                stockRefresh.loadMoreComplete();
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.meiyougengduoshuju));
            }else if (msg.what == 18){
                // Code 18 is server code 4 on the filtered path: the list is cleared through
                // shaixuan, a long toast is shown, and the empty hint appears.
                workadapter.shaixuan();
                progressBar.setVisibility(View.GONE);
                Utils.showLongToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.chaxunjieguweikong));
                tishi.setVisibility(View.VISIBLE);
            }else if (msg.what==19){

                // Code 19 rebuilds the popup entries from groupMap. A null groupMap leaves them
                // unchanged.
                if (groupMap!=null){
                    tagList.clear();
                    idlist.clear();
                    // After this step, index 0 is the "all" entry with an empty num and id "-1",
                    // so index 0 does not map to a real group.
                    Map<String,String> map1=new HashMap<>();
                    map1.put("title",MyApplication.getContext().getString(R.string.suoyou));
                    map1.put("num","");
                    tagList.add(map1);
                    idlist.add("-1");
                    String dashnum=null;
                    // Keys "0" and "-" are not listed in place. They feed one trailing "-" entry,
                    // and their extraInfo and extraAllFreeField are kept for that entry. If both
                    // keys appear, the later one's values win.
                    for (Map.Entry<String, Map<String,String>>  entry : groupMap.entrySet()) {
                        String key=entry.getKey();
                        if (!key.equals("0")&&!key.equals("-")){
                            idlist.add(key);
                            Map<String,String> map2=entry.getValue();
                            String title=map2.get("title");
                            String num=map2.get("num");
                            Map<String,String> map=new HashMap<>();
                            map.put("title",title);
                            map.put("num",num);
                            tagList.add(map);
                        }else {
                            Map<String,String> map2=entry.getValue();
                            dashnum=map2.get("num");
                            extraInfo=map2.get("extraInfo");
                            extraAllFreeField=map2.get("extraAllFreeField");
                        }
                    }

                    // The "-" entry goes last with id "0", and an empty num shows as "0". Example:
                    // groups "a" and "0" with an empty num for "0" give titles all, a's title and
                    // "-", with ids -1, a and 0.
                    if (dashnum!=null){
                        if (dashnum.equals("")) dashnum="0";
                        Map<String,String> map=new HashMap<>();
                        map.put("title","-");
                        map.put("num",dashnum);
                        tagList.add(map);
                        idlist.add("0");
                    }

                    // Groups are loaded, so the group bar takes the place of the separator.
                    viewfenge.setVisibility(View.GONE);
                    fenzulay.setVisibility(View.VISIBLE);
                    // Keeps the current label in step with the new titles. An empty label becomes
                    // "all", and "all" stays as it is. Any other label is replaced by each entry
                    // title that starts with it, so the last match wins; for example, "Open" with
                    // titles "Open" and "Open later" ends as "Open later".
                    String fenzutext1=fenzutext.getText().toString();
                    if (fenzutext1==null||fenzutext1.equals("")){
                        fenzutext.setText(MyApplication.getContext().getString(R.string.suoyou));
                    }else if (fenzutext1.equals(MyApplication.getContext().getString(R.string.suoyou))){

                    }else {
                        for (int i = 0; i < tagList.size(); i++) {
                            if (tagList.get(i).get("title").startsWith(fenzutext1)) {
                                fenzutext.setText(tagList.get(i).get("title"));
                            }
                        }
                    }



                }

            }
            // Returning false lets the Handler's own handleMessage run afterwards, which this
            // anonymous Handler does not override.
            return false;
        }
    });

    /**
     * Asks for the ticket count of one key on a new thread. The POST body is {"data":[mark]}, and
     * the count is read from the reply's data under the same key. Example: mark r1 with data
     * {"r1":12} sets number to "12" and sends message 11. A missing key throws JSONException,
     * which is caught, and no message is sent.
     */
    public void getnumber(final String mark) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.TICKETNUMBER + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&support_id="
                        + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid;

                List<String> list = new ArrayList<>();
                list.add(mark);
                Map<String, Object> map = new HashMap<>();
                map.put("data", list);
                String post = JsonUtil.objectToString(map);

                String quert = RequsetManagerApp.getInstance().post(url, post);
                System.out.println("查询器数量post="+post);
                System.out.println("查询器数量="+quert);


                try {
                    JSONObject json = new JSONObject(quert);
                    int code = Integer.parseInt(String.valueOf(json.get("code")));
                    if (code == 0) {
                        String xiangjie = json.get("data").toString();
                        JSONObject json1 = new JSONObject(xiangjie);
                        number = json1.get(mark).toString();
                        handler.sendEmptyMessage(11);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * @param ns 1.刷新 2.加载更多
     */
    public void requestData(final int ns) {
        // Unfiltered list request on a new thread, for page x with 10 rows per page and the
        // current group parameters in the query. Results reach the handler in a bundle: 2 replaces
        // and 3 appends for a live reply, and 7 replaces from the cache after an empty reply on
        // refresh.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();


                String url = APIddress.GONGDAN + APIddress.WORKOREDERDESCRINFO + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&page="
                        + x + "&timestamp=&rId=" + rid + "&pageSize=10&support_id="
                        + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid
                        +"&ticketSearchGroupValue="+ticketSearchGroupValue+"&ticketSearchGroup="+ticketSearchGroup+"&extraInfo="+extraInfo1+"&extraAllFreeField="+extraAllFreeField1;
                //发送服务器的响应
                String quert = RequsetManagerApp.getInstance().get(url);

                // The progress bar is hidden before the reply is inspected.
                handler.sendEmptyMessage(4);

                // An empty reply is treated as a lost connection. The rows cached under rid in the
                // "workitems2" preferences then stand in for the list.
                if (quert.equals("")){
                    handler.sendEmptyMessage(6);

                    //为空数据 关了现在重新连接的情况  x不知道是几 如果是第一次刷新
                    SharedPreferences sp = MyApplication.getContext().getSharedPreferences("workitems2", Context.MODE_PRIVATE);
                    String s = sp.getString(rid, "");
                    // No cache for this rid: only the network toast is shown.
                    if (s.equals("")) {
                        handler.sendEmptyMessage(9);
                    } else {
                        // The cache is a JSON array of rows, each row a JSON array of
                        // WorkOrderList objects. A parse failure keeps the rows read so far, and
                        // those are still delivered.
                        List<List<WorkOrderList>> suo = new ArrayList<>();
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(s);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONArray jsonArray2=new JSONArray(jsonArray.get(j).toString());
                                List<WorkOrderList> list = new ArrayList<>();
                                for (int t=0;t<jsonArray2.length();t++){
                                    WorkOrderList as=JsonUtil.parser(jsonArray2.get(t).toString(),WorkOrderList.class);
                                    list.add(as);
                                }
                                suo.add(list);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a refresh shows cached rows. A load-more steps x back, because that
                        // page was not fetched, and shows the network toast.
                        if (ns == 1) {
                            Message message = new Message();
                            message.what = 7;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("list", (Serializable) suo);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        } else if (ns == 2) {
                            x--;
                            handler.sendEmptyMessage(9);
                        }

                    }

                }else if(!quert.equals("")){

                    try {
                        // Each element of data is one ticket object. Its keys are walked in the
                        // order of the parsed map and flattened into one WorkOrderList list per
                        // ticket.
                        JsonObject jsonObject = new JsonParser().parse(quert).getAsJsonObject();
                        int code=Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code==0){
                             List<List<WorkOrderList>> suo = new ArrayList<>();
                            String xiangjie = jsonObject.get("data").toString();
                            try {
                                JsonArray je = new JsonParser().parse(xiangjie).getAsJsonArray();
                                for (int i = 0; i < je.size(); i++) {
                                    JsonElement jsonElement = je.get(i);
                                    String string = jsonElement.toString();

                                    LinkedHashMap<String,Object> map=new LinkedHashMap<>();
                                    LinkedHashMap<String, Object> rowMap=JsonUtil.parser(string,map.getClass());


                                    List<WorkOrderList> list = new ArrayList<>();
                                    for (String key :rowMap.keySet()) {
                                        Object value =rowMap.get(key);
                                        // nodeName and splitTicketStatus become titled entries
                                        // inserted just before the current last entry, which is
                                        // the marker of the key before them. They are added only
                                        // when the list already holds at least two entries;
                                        // earlier than that they are dropped. continue skips the
                                        // key marker for these keys.
                                        if (key.equals("nodeName")) {
                                            WorkOrderList workOrderList =new WorkOrderList();
                                            workOrderList.value=Utils.valueOf(value);
                                            workOrderList.title="nodeName";
                                            if (list.size()>1) {
                                                list.add(list.size() - 1, workOrderList);
                                            }
                                            continue;
                                        }else if (key.equals("splitTicketStatus")){
                                            WorkOrderList workOrderList =new WorkOrderList();
                                            workOrderList.value=Utils.valueOf(value);
                                            workOrderList.title="splitTicketStatus";
                                            if (list.size()>1) {
                                                list.add(list.size() - 1, workOrderList);
                                            }
                                            continue;
                                        }else {
                                            // Any other key holds an array. Element 6 is parsed as
                                            // WorkorderIsMian, stored in wim, and added as an
                                            // entry whose title is its isMine and whose value is
                                            // empty. All other elements are parsed as
                                            // WorkOrderList.
                                            JSONArray jsonArray2=new JSONArray(JsonUtil.objectToString(value));
                                            for (int t=0;t<jsonArray2.length();t++){
                                                if (t==6){
                                                    //如果是我的
                                                    wim= JsonUtil.parser(jsonArray2.get(t).toString(), WorkorderIsMian.class);
                                                    WorkOrderList workOrderList1 = new WorkOrderList();
                                                    workOrderList1.value="";
                                                    workOrderList1.title=wim.isMine;
                                                    list.add(workOrderList1);
                                                }else {
                                                    WorkOrderList as=JsonUtil.parser(jsonArray2.get(t).toString(),WorkOrderList.class);
                                                    list.add(as);
                                                }
                                            }
                                        }
                                        // A marker entry with its value set to the key closes that
                                        // key's elements. Example: key T with 8 elements gives
                                        // entries 0 to 7, then marker T, 9 entries in all; a
                                        // following nodeName is inserted at index 8, between
                                        // element 7 and the marker.
                                        WorkOrderList workOrderList1 = new WorkOrderList();
                                        workOrderList1.value=key;
                                        list.add(workOrderList1);
                                    }
                                    suo.add(list);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // ns 1 replaces through message 2 and ns 2 appends through message 3.
                            // Any other ns value sends no rows.
                            if (ns == 1) {
                                Message message = new Message();
                                message.what = 2;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("list", (Serializable) suo);
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else if (ns == 2) {
                                Message message = new Message();
                                message.what = 3;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("list", (Serializable) suo);
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }

                        }else if (Integer.parseInt(String.valueOf(jsonObject.get("code")))==3){
                            // Code 3 means no more pages (message 5 undoes x) and code 4 means an
                            // empty result (message 10). Other codes reach only the final message
                            // 6.
                            handler.sendEmptyMessage(5);
                        } else if (Integer.parseInt(String.valueOf(jsonObject.get("code")))==4){
                            handler.sendEmptyMessage(10);
                        }

                    } catch (Exception e) {
                        // Covers Gson and number-parsing failures. The rows of this reply are then
                        // not delivered.
                        e.printStackTrace();
                    }


                }

                // Sent at the end of both branches so the refresh and load-more indicators stop.
                // The empty-reply branch has already sent it once.
                handler.sendEmptyMessage(6);
            }
        }).start();
    }

    /**
     * A filter event carries the criteria as a list of maps. The fragment at
     * WorkOrderActivity.m_position, or one with position -1, stores the criteria JSON in ss and
     * resets both pages. It then starts filtered page 1 with ins 1 and switches later refreshes
     * and loads to the filtered path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(List<Map<String, Object>> s) {
        // The empty hint is hidden on every fragment that receives the event, including those that
        // do not react to it.
        tishi.setVisibility(View.GONE);
        if (position == WorkOrderActivity.m_position) {
            isdiyici=true;
            progressBar.setVisibility(View.VISIBLE);
            ss = JsonUtil.objectToString(s);
            x = 1;
            y = 1;
            post(1);
            isshaixuan = true;
        } else {
            if (position == -1) {
                isdiyici=true;
                progressBar.setVisibility(View.VISIBLE);
                ss = JsonUtil.objectToString(s);
                x = 1;
                y = 1;
                post(1);
                isshaixuan = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkChongzhi s) {
        // A reset event whose isHistor is true does nothing here.
        if (s.isHistor()) {

        }else {
            // For the current fragment, or one with position -1, this leaves filter mode and
            // clears the rows through shaixuan. It then requests the count and the unfiltered page
            // x. ss is emptied, so filtered posts send an empty body until a new filter event
            // arrives.
            if (position == WorkOrderActivity.m_position) {
                isshaixuan=false;
                workadapter.shaixuan();
                progressBar.setVisibility(View.VISIBLE);

                getnumber(rid);
                requestData(1);
                ss = "";
            } else {
                if (position == -1) {
                    isshaixuan=false;
                    workadapter.shaixuan();
                    progressBar.setVisibility(View.VISIBLE);

                    getnumber(rid);
                    requestData(1);
                    ss = "";
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkShuaxin s) {
        // A refresh request aimed at one list. A null rid, or the rid of another list, is ignored.
        if (s.rid!=null&&s.rid.equals(rid))
        stockRefresh.autoRefresh();

    }

    /**
     * Filtered list request. ss, the filter JSON from the last filter event, is the POST body, and
     * y is the page. ins 0 refreshes the adapter, 1 replaces its content, 2 appends. Results go
     * to the field suo as the message's obj, not through a bundle.
     */
    public void post(final int ins) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // Same query as requestData, but for page y, and the group value and name come
                // from the fields.
                String url = APIddress.GONGDAN + APIddress.WORKOREDERDESCRINFO + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&page="
                        + y + "&timestamp=&rId=" + rid + "" + "&pageSize=10&support_id="
                        + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid+
                        "&ticketSearchGroupValue="+ticketSearchGroupValue+"&ticketSearchGroup="+ticketSearchGroup+"&extraInfo="+extraInfo1+"&extraAllFreeField="+extraAllFreeField1;


                // ss is the body even when it is empty, for example after a group pick made before
                // any filter event.
                String quert = RequsetManagerApp.getInstance().post(url, ss);
                System.out.println("筛选=="+ss);
                // Message 12 goes out before the reply is inspected. An empty reply then sends
                // nothing else.
                handler.sendEmptyMessage(12);

                if (!quert.equals("")) {
                    try {
                        JsonObject jsonObject = new JsonParser().parse(quert).getAsJsonObject();
                        int code=Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            // isdiyici is read and cleared here on the worker thread. Only the
                            // first code-0 reply after a filter event clears the old rows.
                            if (isdiyici){
                                handler.sendEmptyMessage(13);
                            }
                            isdiyici=false;
                            // Each reply fills its own list, which messages 14 to 16 then store in
                            // suo on the handler's thread.
                            List<List<WorkOrderList>> suo = new ArrayList<>();
                            try {
                                // Rows are flattened exactly as in requestData, following the same
                                // nodeName, index-6 and key-marker rules.
                                JsonArray je = new JsonParser().parse(jsonObject.get("data").toString()).getAsJsonArray();
                                for (int i = 0; i < je.size(); i++) {
                                    JsonElement jsonElement = je.get(i);
                                    String string = jsonElement.toString();

                                    LinkedHashMap<String,Object> map=new LinkedHashMap<>();
                                    Map<String, Object> rowMap=JsonUtil.parser(string,map.getClass());


                                    List<WorkOrderList> list = new ArrayList<>();
                                    for (String key :rowMap.keySet()) {
                                        Object value =rowMap.get(key);
                                        if (key.equals("nodeName")) {
                                            WorkOrderList workOrderList =new WorkOrderList();
                                            workOrderList.value=Utils.valueOf(value);
                                            workOrderList.title="nodeName";
                                            if (list.size()>1) {
                                                list.add(list.size() - 1, workOrderList);
                                            }
                                            continue;
                                        }else if (key.equals("splitTicketStatus")){
                                            WorkOrderList workOrderList =new WorkOrderList();
                                            workOrderList.value=Utils.valueOf(value);
                                            workOrderList.title="splitTicketStatus";
                                            if (list.size()>1) {
                                                list.add(list.size() - 1, workOrderList);
                                            }
                                            continue;
                                        }else {
                                            JSONArray jsonArray2=new JSONArray(JsonUtil.objectToString(value));
                                            for (int t=0;t<jsonArray2.length();t++){
                                                if (t==6){
                                                    //如果是我的
                                                    wim= JsonUtil.parser(jsonArray2.get(t).toString(), WorkorderIsMian.class);
                                                    WorkOrderList workOrderList1 = new WorkOrderList();
                                                    workOrderList1.value="";
                                                    workOrderList1.title=wim.isMine;
                                                    list.add(workOrderList1);
                                                }else {
                                                    WorkOrderList as=JsonUtil.parser(jsonArray2.get(t).toString(),WorkOrderList.class);
                                                    list.add(as);
                                                }
                                            }
                                        }
                                        WorkOrderList workOrderList1 = new WorkOrderList();
                                        workOrderList1.value=key;
                                        list.add(workOrderList1);
                                    }
                                    suo.add(list);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // onRefresh, filter events and group picks use ins 1; onLoading uses
                            // 2.
                            if (ins == 0) {
                                handler.sendMessage(handler.obtainMessage(14, suo));
                            } else if (ins == 1) {
                                handler.sendMessage(handler.obtainMessage(15, suo));
                            } else if (ins == 2) {
                                handler.sendMessage(handler.obtainMessage(16, suo));

                            }
                        } else if (Integer.parseInt(String.valueOf(jsonObject.get("code")))==3) {
                            // Code 3 sends message 17, which steps y back. Code 4 sends message
                            // 18, the empty-result view.
                            handler.sendEmptyMessage(17);

                        } else if (Integer.parseInt(String.valueOf(jsonObject.get("code")))==4){
                            handler.sendEmptyMessage(18);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        }).start();
    }

    /**
     * Variant of post(int) whose group value and group name come from the arguments instead of the
     * fields. The "all" pick calls it with both empty for page y. Everything after the URL is
     * built matches post(int).
     */
    public void post(final int ins,final String ticketSearcyvalue,final String ticketSearcy) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.WORKOREDERDESCRINFO + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&page="
                        + y + "&timestamp=&rId=" + rid + "" + "&pageSize=10&support_id="
                        + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid+
                        "&ticketSearchGroupValue="+ticketSearcyvalue+"&ticketSearchGroup="+ticketSearcy+"&extraInfo="+extraInfo1+"&extraAllFreeField="+extraAllFreeField1;
                // The body is the same ss as in post(int), so an active filter still applies when
                // "all" is picked.
                String quert = RequsetManagerApp.getInstance().post(url, ss);
                handler.sendEmptyMessage(12);

                if (!quert.equals("")) {
                    try {
                        JsonObject jsonObject = new JsonParser().parse(quert).getAsJsonObject();
                        int code=Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            if (isdiyici){
                                handler.sendEmptyMessage(13);
                            }
                            isdiyici=false;
                            // Rows are flattened as in requestData and post(int), and delivered
                            // through messages 14 to 16 according to ins.
                            List<List<WorkOrderList>> suo = new ArrayList<>();
                            try {
                                JsonArray je = new JsonParser().parse(jsonObject.get("data").toString()).getAsJsonArray();
                                for (int i = 0; i < je.size(); i++) {
                                    JsonElement jsonElement = je.get(i);
                                    String string = jsonElement.toString();

                                    LinkedHashMap<String,Object> map=new LinkedHashMap<>();
                                    Map<String, Object> rowMap=JsonUtil.parser(string,map.getClass());


                                    List<WorkOrderList> list = new ArrayList<>();
                                    for (String key :rowMap.keySet()) {
                                        Object value =rowMap.get(key);
                                        if (key.equals("nodeName")) {
                                            WorkOrderList workOrderList =new WorkOrderList();
                                            workOrderList.value=Utils.valueOf(value);
                                            workOrderList.title="nodeName";
                                            if (list.size()>1) {
                                                list.add(list.size() - 1, workOrderList);
                                            }
                                            continue;
                                        }else if (key.equals("splitTicketStatus")){
                                            WorkOrderList workOrderList =new WorkOrderList();
                                            workOrderList.value=Utils.valueOf(value);
                                            workOrderList.title="splitTicketStatus";
                                            if (list.size()>1) {
                                                list.add(list.size() - 1, workOrderList);
                                            }
                                            continue;
                                        }else {
                                            JSONArray jsonArray2=new JSONArray(JsonUtil.objectToString(value));
                                            for (int t=0;t<jsonArray2.length();t++){
                                                if (t==6){
                                                    //如果是我的
                                                    wim= JsonUtil.parser(jsonArray2.get(t).toString(), WorkorderIsMian.class);
                                                    WorkOrderList workOrderList1 = new WorkOrderList();
                                                    workOrderList1.value="";
                                                    workOrderList1.title=wim.isMine;
                                                    list.add(workOrderList1);
                                                }else {
                                                    WorkOrderList as=JsonUtil.parser(jsonArray2.get(t).toString(),WorkOrderList.class);
                                                    list.add(as);
                                                }
                                            }
                                        }
                                        WorkOrderList workOrderList1 = new WorkOrderList();
                                        workOrderList1.value=key;
                                        list.add(workOrderList1);
                                    }
                                    suo.add(list);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (ins == 0) {
                                handler.sendMessage(handler.obtainMessage(14, suo));
                            } else if (ins == 1) {
                                handler.sendMessage(handler.obtainMessage(15, suo));
                            } else if (ins == 2) {
                                handler.sendMessage(handler.obtainMessage(16, suo));

                            }
                        } else if (Integer.parseInt(String.valueOf(jsonObject.get("code")))==3) {
                            handler.sendEmptyMessage(17);

                        } else if (Integer.parseInt(String.valueOf(jsonObject.get("code")))==4){
                            handler.sendEmptyMessage(18);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        }).start();
    }

    /**
     * Each resume redraws the rows from the adapter's current data. No request is made.
     */
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("onResume");
        if (workadapter != null) {
            workadapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("onStop");
    }

    @Override
    public void onPause() {


        super.onPause();
        System.out.println("onPause");
    }

    //解绑 调用

    @Override
    public void onDestroy() {
        // EventBus does not drop subscribers on its own, so the fragment unregisters here. The
        // shared Utils.toast is cleared, and messages already queued on the handler are dropped so
        // they are not handled after destroy.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (Utils.toast != null) {
            Utils.toast = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys that onCreateView reads back, including "postion".
        outState.putString("name", name);
        outState.putInt("postion", position);
        outState.putString("rid", rid);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder s) {

        // WORKORDERDELETEITEM removes the adapter row given by getCount.
        if (s.getType()==Noticenworkorder.WORKORDERDELETEITEM){
            workadapter.remove(s.getCount());
        }else if (s.getType()==Noticenworkorder.PILIANGXIUGAIGUANBI){
            // PILIANGXIUGAIGUANBI first closes the group popup if it is open. Only when the popup
            // is already closed does it leave batch mode: it hides the batch bar, turns off
            // selection, and clears the label, the box and the ids.
            if (fenzupopWindow.isShowing()){
                fenzupopWindow.dismiss();
            }else {
                piliangxiugai.setVisibility(View.GONE);
                workadapter.selected(false);
                quanxuan.setText("");
                checkBox.setChecked(false);
                // The group bar comes back only if message 19 has loaded groups. Otherwise the
                // separator stays as it was.
                if (tagList.size()>0){
                    fenzulay.setVisibility(View.VISIBLE);
                    viewfenge.setVisibility(View.GONE);
                }
                ticketId.clear();
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Tapping the group bar toggles the popup. Opening it dims the background and caps the
        // list at 400 dp when there are more than 8 entries. The popup is then shown under
        // shaixuanlay, the adapter gets tagList and itemSelect so the current pick is marked, and
        // FENZUXUANZE is posted.
        if (v.getId() == R.id.fenzulay) {
            if (fenzupopWindow.isShowing()){
                fenzupopWindow.dismiss();
            }else {
                setBackgroundAlpha();
                if (tagList.size()>8){
                    ViewGroup.LayoutParams layoutParams=fenzulistvew.getLayoutParams();
                    layoutParams.height=Utils.dipToPixel(getContext(),400);
                    fenzulistvew.setLayoutParams(layoutParams);
                }
                fenzupopWindow.showAsDropDown(shaixuanlay);
                ticketFenzu.setTagList(tagList,itemSelect);

                Noticenworkorder noticenworkorder1=new Noticenworkorder();
                noticenworkorder1.setType(Noticenworkorder.FENZUXUANZE);
                EventBus.getDefault().post(noticenworkorder1);
            }

        } else if (v.getId() == R.id.ticket_commit_text) {
            // EditJob receives the selected ids. Request code 1 returns to onActivityResult, which
            // refreshes the list on RESULT_OK. With nothing selected, only a toast is shown.
            if (ticketId.size() > 0) {
                Intent intent = new Intent(getActivity(), EditJob.class);
                intent.putStringArrayListExtra("idList", ticketId);

                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.work);
            }else {
                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.zuishaoxuanzhongyitiao));
            }
        } else if (v.getId() == R.id.quanxuan) {
            // An empty label means nothing is selected, so a tap selects every id the adapter
            // returns and shows the count. Otherwise the tap clears the selection. The check box
            // is set to follow the label.
            if (quanxuan.getText().equals("")) {
                checkBox.setChecked(true);
                ticketId.clear();
                List<String> list = workadapter.quanxuan();
                ticketId.addAll(list);
                quanxuan.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan),ticketId.size())));

                ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_item);
            } else {
                ticketId.clear();
                workadapter.quxiaoquanxuan();
                checkBox.setChecked(false);
                quanxuan.setText("");
                ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
            }
        } else if (v.getId() == R.id.check) {
            // The check box is already toggled when the click arrives, so isChecked gives the new
            // state. It selects all or clears all in the same way as the label.
            if (checkBox.isChecked()) {
                ticketId.clear();
                List<String> list = workadapter.quanxuan();
                ticketId.addAll(list);
                quanxuan.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan),ticketId.size())));

                ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_item);
            } else {
                ticketId.clear();

                workadapter.quxiaoquanxuan();
                quanxuan.setText("");
                ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
            }
        }
    }

    /**
     * Pull layout. Both the handler messages and the refresh callbacks end its indicators.
     */
    private PullRefreshLayout stockRefresh;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workshaixuan s) {

        // A filter-state event. For this rid, when isHistor is false, isIdtrue chooses which of
        // the two filter icons is shown.
        if (s.isHistor()) {
        }else {
            if (s.getX().equals(rid)){
                if (s.isIdtrue()){
                    shaixuan.setImageResource(R.mipmap.shaixuan);
                }else {
                    shaixuan.setImageResource(R.mipmap.huishaixuan);
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, from batch editing, is handled. It refreshes the list when the
        // result is RESULT_OK.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    stockRefresh.autoRefresh();
                }
                break;
            default:
        }
    }

    /**
     * The TagView callbacks are required by the interface and do nothing in this class.
     */
    @Override
    public void onTagClick(int position, String text) {

    }

    @Override
    public void onTagLongClick(int position, String text) {

    }

    @Override
    public void onTagCrossClick(int position) {

    }

    @Override
    public void onSelectedTagDrag(int position, String text) {

    }

    /**
     * Runs on every dismissal of the group popup, whether from an item pick, a tap on the bar or
     * an outside touch. It undoes setBackgroundAlpha and posts XUANZEFENZU.
     */
    @Override
    public void onDismiss() {
        YinCang yinCang=new YinCang();
        yinCang.setIs(true);
        EventBus.getDefault().post(yinCang);
        blackback.setVisibility(View.GONE);


        fenzudropimage.animate().rotation(0);

        Noticenworkorder noticenworkorder=new Noticenworkorder();
        noticenworkorder.setType(Noticenworkorder.XUANZEFENZU);
        EventBus.getDefault().post(noticenworkorder);
    }

    @Override
    public void onRefresh() {

        // Groups are reloaded on each refresh. In filter mode y returns to 1 and filtered page 1
        // replaces the list. Otherwise x returns to 1, and the count and unfiltered page 1 are
        // requested.
        getTicketCountByGroup(rid);
        if (isshaixuan) {
            y = 1;

            post(1);
        } else {
            x = 1;

            getnumber(rid);
            requestData(1);
        }
    }

    @Override
    public void onLoading() {
        // Load-more moves to the next page of the active path, and a server code 3 moves it back.
        // In unfiltered mode the count is requested again as well.
        if (isshaixuan) {
            y++;
            post(2);
        } else {
            x++;
            getnumber(rid);
            requestData(2);
        }
    }
}
