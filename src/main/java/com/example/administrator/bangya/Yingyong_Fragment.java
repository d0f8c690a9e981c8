/*
 * Builds a home screen from stored login flags and server replies: function tiles, a rotating
 * notice strip, quick-entry work-order tiles with counts, new-ticket and workflow grids, customer
 * assets and an optional embedded web page. Each fetch runs on its own thread and parses into
 * local lists. It then posts a runnable that copies those lists into the fields, and sends a code
 * to the handler: 1 saves and refreshes quick entries, 2 shows notices, 3 rebuilds the quick-entry
 * and new-ticket grids, 4 rebuilds assets. The runnable and the code go through one queue, so
 * every rebuild sees the copied lists.
 */
package com.example.administrator.bangya;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.SignIn.SignInActivity;
import com.example.administrator.bangya.adapter.AddFast_Entry_Adapter;
import com.example.administrator.bangya.adapter.FolwTIicketAdapter;
import com.example.administrator.bangya.adapter.HomeZichanAdapter;
import com.example.administrator.bangya.adapter.NewTicketEntrance;
import com.example.administrator.bangya.adapter.XiTongAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.notice.NoticInfo;
import com.example.administrator.bangya.notice.NoticList;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RelativeSwitcherView;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.FunctionSwitch;
import com.example.modlue.visittask_modlue.visittask.Xitonglist;
import com.example.modlue.visittask_modlue.visittask.workorder.Company_soalist;
import com.example.modlue.visittask_modlue.visittask.workorder.ListWorkclassfiy;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFlow;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkKuaiJieRuKo;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;
import com.example.modlue.visittask_modlue.visittask.yingyong.NoticeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yingyong_Fragment extends Fragment implements View.OnClickListener{
    /**
     * Inflated once and reused across onCreateView calls. A non-null value means init has already
     * run and this fragment is registered with EventBus.
     */
    private View view;
    private RecyclerView workFlowRecyclerView;
    private FolwTIicketAdapter folwTIicketAdapter;
    private WebView mwebView;
    private ImageView banner,dingzi;
    /**
     * ticket and underline gate the work-order tile, the spare-parts tile and the quick-entry
     * fetches. dz mirrors the pinned flag in the Dingzi preferences. addTicket decides whether
     * message 3 also rebuilds the new-ticket grid.
     */
    private boolean ticket,underline,dz,addTicket;
    /**
     * Server quick entries from the latest reply. setfast_entry later removes from this list every
     * rId that is already in the user's saved entries.
     */
    private List<WorkKuaiJieRuKo> kuaiJieRuKos=new ArrayList<>();
    /**
     * Entries from the previously cached server reply whose rId is missing from the latest one.
     * setfast_entry uses them to drop stale entries.
     */
    private List<WorkKuaiJieRuKo> kuaiJieRuKos2=new ArrayList<>();
    private RelativeLayout workflow,kehuzichan,fastview,addticket;
    private RecyclerView xitongRecyclerView;
    private RecyclerView fastRecyclerView,addRecuclerView,kehuRecyclerView;
    private AddFast_Entry_Adapter appAdapter1;
    private NewTicketEntrance addticketadapter;
    private HomeZichanAdapter homeZichanAdapter;
    private View status_bar;
    private RelativeSwitcherView notice;
    /**
     * Scratch holder reused while parsing notices. When a notice is kept, it ends up holding the
     * first kept notice.
     */
    private NoticeInfo parser;
    private List<NoticeInfo> noticeInfos=new ArrayList<>();
    private TextView more;
    /**
     * Quick entries shown in the grid. Message 1 persists them as JSON in the per-user fastentry
     * preferences, and a ListWorkclassfiy event replaces the whole list.
     */
    private List<WorkOrderClassfiy> fast=new ArrayList<>();
    /**
     * New-ticket pages tagged type "1", followed by active workflows tagged type "2". The
     * new-ticket grid and the workflow grid both use this list.
     */
    private List<WorkFlow> workFlows=new ArrayList<>();
    private List<Company_soalist> soalist=new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Stays false until the first onResume finishes, so that resume does not repeat the fetches
     * init already started.
     */
    private boolean diyici;
    public View redPoint;

    /**
     * Reloads the login identity from the userInfo preferences on every call, before any fetch
     * builds a URL from it. Inflation, init and EventBus registration happen only while view is
     * null, so a recreated view hierarchy reuses the same views. The cached view is first detached
     * from its old parent, because a view that still has a parent cannot be attached to a new
     * container.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(getActivity());
        StatusBarUtil.StatusBarLightMode(getActivity());
        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("userInfo",getActivity().MODE_PRIVATE);
        LoginMessage.getInstance().companyid=sharedPreferences.getString("agentId","");
        LoginMessage.getInstance().uid=sharedPreferences.getString("serviceId","");
        LoginMessage.getInstance().username=sharedPreferences.getString("userName","");
        LoginMessage.getInstance().pattern=sharedPreferences.getString("pattern","");
        // Defaults to true, so the new-ticket grid is built unless false was stored.
        addTicket=sharedPreferences.getBoolean("addTicket",true);
        if (view==null){
            EventBus.getDefault().register(this);
            view=inflater.inflate(R.layout.fragment_yingyong_,container,false);
            init();
        }

        ViewGroup viewGroup= (ViewGroup) view.getParent();
        if (viewGroup!=null){
            viewGroup.removeView(view);
        }
        return view;
    }

    private void init() {
        mwebView=view.findViewById(R.id.webview);
        banner=view.findViewById(R.id.banner);
        progressBar=view.findViewById(R.id.pro);
        settingWebView();
        more=view.findViewById(R.id.more);
        more.setOnClickListener(this);
        status_bar = view.findViewById(R.id.status_bar);
        // The spacer view takes the status bar height reported by Utils.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) status_bar.getLayoutParams();
        int height = Utils.getStatusBarHeight(getContext());
        params.height = height;
        status_bar.setLayoutParams(params);
        notice=view.findViewById(R.id.notice);
        // This is the same userInfo file read in onCreateView, and it supplies the feature flags
        // below.
        SharedPreferences sharedPreferences=MyApplication.getContext().getSharedPreferences("userInfo",Context.MODE_PRIVATE);

        notice.setOnMyClickListener(new RelativeSwitcherView.OnMyClickListener() {
            @Override
            public void clickWhich(NoticeInfo bean) {
                // A notice whose isDel is anything other than "0" opens with del set to true. An
                // unread notice is marked read locally before the server update, so tapping it
                // again sends no second update.
                if (bean!=null){
                    Intent intent=new Intent();
                    intent.putExtra("del",!bean.isDel.equals("0"));
                    intent.putExtra("url",bean.contentUrl);
                    intent.setClass(getActivity(),NoticInfo.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    //修改读取状态。
                    if (bean.isRead.equals("0")){
                        bean.isRead="1";
                        updateNoticeUnread(bean.nrId);
                    }
                }

            }
        });

        // Notices load in parallel with the tile setup, and their result arrives later as message
        // 2.
        getGonggao();
        dingzi=view.findViewById(R.id.dingzi);
        dingzi.setOnClickListener(this);
        SharedPreferences sharedPreferences2=MyApplication.getContext().getSharedPreferences("Dingzi",Context.MODE_PRIVATE);
        // The pinned flag defaults to false, which shows the unpinned icon.
        dz=sharedPreferences2.getBoolean("dz",false);
        if (dz){
           dingzi.setImageResource(R.mipmap.dingzidingxia);
        }else {
            dingzi.setImageResource(R.mipmap.dingzimeiding);
        }
        ticket=sharedPreferences.getBoolean("ticket",false);
        underline=sharedPreferences.getBoolean("underline",false);
        boolean positioningStatus=sharedPreferences.getBoolean("positioningStatus",false);
        boolean isBI=sharedPreferences.getBoolean("biReport",false);
        boolean isremote=sharedPreferences.getBoolean("remote",false);
        String loginfunc=sharedPreferences.getString("loginfunc","");
        // loginfunc is stored Base64-encoded, and the decoded JSON is parsed into FunctionSwitch.
        // The result can be null, so the checks below test it first.
        loginfunc=BASE64.base64Decode(loginfunc);
        FunctionSwitch fs=JsonUtil.parser(loginfunc,FunctionSwitch.class);
        boolean iscallcenter=sharedPreferences.getBoolean("hasAuthority",false);
        boolean zhishiku=sharedPreferences.getBoolean("knowledgeBaseCheck",false);
        boolean beijian=sharedPreferences.getBoolean("enable_third_erp",false);

        xitongRecyclerView=view.findViewById(R.id.xitongRecyclerView);
        // Tiles sit four to a row. Nested scrolling is off, so the grid scrolls with the outer
        // page.
        GridLayoutManager manager=new GridLayoutManager(getActivity(),4);
        xitongRecyclerView.setLayoutManager(manager);
        xitongRecyclerView.setNestedScrollingEnabled(false);

        // Tiles are appended in display order, each with a count string as its kind code: "1" work
        // order, "2" door task, "3" remote assistance, "4" call center, "5" sign-in, "7" BI, "9"
        // knowledge base, "10" spare parts, "6" custom menu link.
        final List<Xitonglist> xitonglists=new ArrayList<>();
        // The asset and quick-entry fetches start here on separate threads, finish independently
        // and each trigger their own handler message.
        getKehuZichan();
        //快捷入口和新建工单
        if (ticket||underline){//现场服务
            Xitonglist xitonglist=new Xitonglist();
            xitonglist.count="1";
            xitonglist.imageUrlf=R.mipmap.icon_work;
            xitonglist.title=MyApplication.getContext().getString(R.string.work_order);
            xitonglists.add(xitonglist);
            getQuickEntrance();
        }

        if (fs!=null) {
            // The door-task and remote tiles appear only when their switch value is "0". The
            // remote tile also needs the stored remote flag.
            if (fs.doorTask!=null&&fs.doorTask.equals("0")){//上门任务
                Xitonglist xitonglist=new Xitonglist();
                xitonglist.count="2";
                xitonglist.imageUrlf=R.mipmap.icon_door;
                xitonglist.title=MyApplication.getContext().getString(R.string.shangmenrenwu);
                xitonglists.add(xitonglist);
            }
            if (fs.remoteAssistance!=null&&fs.remoteAssistance.equals("0")&isremote){//远程协助
                Xitonglist xitonglist=new Xitonglist();
                xitonglist.count="3";
                xitonglist.imageUrlf=R.mipmap.icon_longdistance;
                xitonglist.title=MyApplication.getContext().getString(R.string.remote);
                xitonglists.add(xitonglist);
            }
        }

        if(iscallcenter) {//呼叫中心用户管理
            Xitonglist xitonglist=new Xitonglist();
            xitonglist.count="4";
            xitonglist.imageUrlf=R.mipmap.icon_call;
            xitonglist.title=MyApplication.getContext().getString(R.string.call_center);
            xitonglists.add(xitonglist);
        }

        // The sign-in tile needs positioningStatus and is withheld for the account named
        // iosshenhe.
        if (!LoginMessage.getInstance().username.equals("iosshenhe")){
            if (positioningStatus){
                Xitonglist xitonglist=new Xitonglist();
                xitonglist.count="5";
                xitonglist.imageUrlf=R.mipmap.icon_signin;
                xitonglist.title=MyApplication.getContext().getString(R.string.sign_in);
                xitonglists.add(xitonglist);
            }
        }
        if(isBI){
            Xitonglist xitonglist=new Xitonglist();
            xitonglist.count="7";
            xitonglist.imageUrlf=R.mipmap.icon_bi;
            xitonglist.title=MyApplication.getContext().getString(R.string.bi);
            xitonglists.add(xitonglist);
        }
        if (zhishiku){
            Xitonglist xitonglist=new Xitonglist();
            xitonglist.count="9";
            xitonglist.imageUrlf=R.mipmap.zhishiku_iocn;
            xitonglist.title=MyApplication.getContext().getString(R.string.zhishiku);
            xitonglists.add(xitonglist);
        }
        // The spare-parts tile needs a work-order flag and enable_third_erp.
        if (ticket||underline) {
            if (beijian){

                Xitonglist xitonglist=new Xitonglist();
                xitonglist.count="10";
                xitonglist.imageUrlf=R.mipmap.icon_beijian;
                xitonglist.title=MyApplication.getContext().getString(R.string.spare);
                xitonglists.add(xitonglist);
            }
        }
        final SharedPreferences sharedPreferences1=getActivity().getSharedPreferences("logininfo",Context.MODE_PRIVATE);
        String custmenu=sharedPreferences1.getString("custmenu","");
        // An empty or malformed custmenu makes JSONArray throw; the exception is caught and only
        // the built-in tiles remain. Entries with a url become tiles when their type is "2". A
        // type "3" entry is loaded into the WebView in place of the banner, and the progress bar
        // shows until loading reaches 100.
        try {
            JSONArray array=new JSONArray(custmenu);
            for (int i=0;i<array.length();i++){
                Xitonglist xitonglist=JsonUtil.parser(array.get(i).toString(),Xitonglist.class);
               if (xitonglist.url!=null){
                   xitonglist.count="6";
                   if (xitonglist.type.equals("2")){
                       xitonglists.add(xitonglist);
                   }else if (xitonglist.type.equals("3")){
                       mwebView.loadUrl(xitonglist.url);
                       mwebView.setVisibility(View.VISIBLE);
                       banner.setVisibility(View.GONE);
                       progressBar.setVisibility(View.VISIBLE);
                   }
               }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tile set is computed only here, from the flags read at creation; resuming does not
        // rebuild it.
        XiTongAdapter xiTongAdapter=new XiTongAdapter(getLayoutInflater(),getActivity(),xitonglists,this);
        xitongRecyclerView.setAdapter(xiTongAdapter);
    }


    /**
     * 获得快捷入口和新建工单页面中的数据
     */
    public void getQuickEntrance(){
        // Runs on a worker thread. data.appQuickEntry becomes the server quick entries,
        // data.quickCreateTicketPage becomes type "1" pages and data.workFlowPage.actived becomes
        // type "2" workflows. A missing key or a non-JSON reply throws JSONException, which skips
        // both the field update and message 3.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url= APIddress.GONGDAN+ APIddress.GETQUICKENTRANCE +"user_name="+LoginMessage.getInstance().username+
                        "&pass_phrase="+ APIddress.PASSPHRASEMA+"&support_id="+LoginMessage.getInstance().uid
                        +"&vendor_id="+LoginMessage.getInstance().companyid;

                String json=RequsetManagerApp.getInstance().get(url);
                System.out.println("获取工单快捷入口=="+APIddress.GONGDAN+ APIddress.GETQUICKENTRANCE);
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    // code may arrive as a number or a string; passing it through String.valueOf
                    // lets parseInt read either.
                    int ress=Integer.parseInt(String.valueOf(jsonObject.get("code")));
                    if (ress==0){
                        String data=jsonObject.get("data").toString();
                        JSONObject jsonObject1=new JSONObject(data);
                        String appQuickEntry=jsonObject1.getString("appQuickEntry");
                        final List<WorkKuaiJieRuKo> kuaiJieRuKos=new ArrayList<>();
                        final List<WorkKuaiJieRuKo> kuaiJieRuKos2=new ArrayList<>();
                        final List<WorkFlow> workFlows=new ArrayList<>();
                        JSONArray quickentry=new JSONArray(appQuickEntry);
                        for (int i=0;i<quickentry.length();i++){
                            JSONObject jsonquick=new JSONObject(quickentry.get(i).toString());
                            String rId=jsonquick.getString("rId");
                            String ticketName=jsonquick.getString("ticketName");
                            WorkKuaiJieRuKo workKuaiJieRuKo=new WorkKuaiJieRuKo();
                            workKuaiJieRuKo.rId=rId;
                            workKuaiJieRuKo.ticketName=ticketName;
                            kuaiJieRuKos.add(workKuaiJieRuKo);
                        }
                        String quickCreateTicketPage=jsonObject1.getString("quickCreateTicketPage");
                        JSONArray newtickets=new JSONArray(quickCreateTicketPage);
                        for (int i=0;i<newtickets.length();i++){
                            JSONObject newwor=new JSONObject(newtickets.get(i).toString());
                            String rId=newwor.getString("rId");
                            String ticketName=newwor.getString("ticketName");
                            WorkFlow workOrderClassfiy=new WorkFlow();
                            workOrderClassfiy.rId=rId;
                            workOrderClassfiy.ticketName=ticketName;
                            workOrderClassfiy.type="1";
                            workFlows.add(workOrderClassfiy);
                        }
                        //自定义数据。
                        String data2=SpHelper.getInstance(MyApplication.getContext()).getQuickEntrance();
                        if (!data2.equals("")){
                            JSONArray jsonArray2=new JSONArray(data2);
                            for (int i=0;i<jsonArray2.length();i++){
                                JSONObject jsonObject2=new JSONObject(jsonArray2.get(i).toString());
                                String rId2=jsonObject2.getString("rId");
                                String ticketname2=jsonObject2.getString("ticketName");
                                WorkKuaiJieRuKo workKuaiJieRuKo2=new WorkKuaiJieRuKo();
                                workKuaiJieRuKo2.rId=rId2;
                                workKuaiJieRuKo2.ticketName=ticketname2;
                                kuaiJieRuKos2.add(workKuaiJieRuKo2);

                            }
                            if (kuaiJieRuKos2.size()>0){

                                for (int i=0;i<kuaiJieRuKos.size();i++){
                                    String src=kuaiJieRuKos.get(i).rId;
                                    for (Iterator<WorkKuaiJieRuKo> iterator=kuaiJieRuKos2.iterator();iterator.hasNext();){
                                        String target=iterator.next().rId;
                                        if (src.equals(target)){
                                            iterator.remove();
                                        }
                                    }
                                }
                            }
                        }
                        //保存数据为字符串。
                        SpHelper.getInstance(MyApplication.getContext()).setQuickEntrance(appQuickEntry);
                        JSONObject workFlowPage=new JSONObject(jsonObject1.getString("workFlowPage"));
                        JSONArray actived=new JSONArray(workFlowPage.getString("actived"));
                        for (int i=0;i<actived.length();i++){
                            WorkFlow workOrderClassfiy1=JsonUtil.parser(actived.get(i).toString(),WorkFlow.class);
                            workOrderClassfiy1.type="2";
                            workFlows.add(workOrderClassfiy1);
                        }
                        // The fields are replaced on the handler's thread. This runnable is queued
                        // before message 3, so setfast_entry reads the new contents.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Yingyong_Fragment.this.kuaiJieRuKos.clear();
                                Yingyong_Fragment.this.kuaiJieRuKos.addAll(kuaiJieRuKos);
                                Yingyong_Fragment.this.kuaiJieRuKos2.clear();
                                Yingyong_Fragment.this.kuaiJieRuKos2.addAll(kuaiJieRuKos2);
                                Yingyong_Fragment.this.workFlows.clear();
                                Yingyong_Fragment.this.workFlows.addAll(workFlows);
                            }
                        });
                    }
                    //更新UI
                    handler.sendEmptyMessage(3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取客户资产列表
     */
    public void getKehuZichan(){
        // Requests the asset list with quick_entry=1. Only a code 0 reply updates soalist and
        // sends message 4, so any other reply leaves the asset grid untouched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url= APIddress.APIBASEURL+ APIddress.GETZICHANLIEBIAO+"vendor_id="+LoginMessage.getInstance().companyid+"&pass_phrase="+
                        APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username+"&support_id="+LoginMessage.getInstance().uid+
                        "&quick_entry=1";
                String json=RequsetManagerApp.getInstance().get(url);
                System.out.println("获取客户资产列表=="+APIddress.APIBASEURL+ APIddress.GETZICHANLIEBIAO);
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    int res=Integer.parseInt(String.valueOf(jsonObject.get("code")));
                    if (res==0){
                        final List<Company_soalist> soalist=new ArrayList<>();
                        String data1=jsonObject.get("data").toString();
                        JSONArray jsonArray=new JSONArray(data1);
                        for (int i=0;i<jsonArray.length();i++){
                            Company_soalist c=JsonUtil.parser(jsonArray.get(i).toString(),Company_soalist.class);
                            soalist.add(c);
                        }

                        // The copy is queued ahead of message 4 in the same queue, so setzichan
                        // sees the new list.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Yingyong_Fragment.this.soalist.clear();
                                Yingyong_Fragment.this.soalist.addAll(soalist);
                            }
                        });
                        handler.sendEmptyMessage(4);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }).start();
    }

    /**
     * 设置客户资产入口。
     */
    public void setzichan(){
        // Runs on every message 4. The section is shown when any asset exists and hidden when the
        // list is empty, and a new adapter is attached over the field list.
        kehuzichan=view.findViewById(R.id.kehuzichan);
        kehuRecyclerView=view.findViewById(R.id.zichanRecyclerView);
        GridLayoutManager manager=new GridLayoutManager(getActivity(),4);
        kehuRecyclerView.setLayoutManager(manager);
        kehuRecyclerView.setNestedScrollingEnabled(false);
        if (soalist.size()>0){
            kehuzichan.setVisibility(View.VISIBLE);
        }else {
            kehuzichan.setVisibility(View.GONE);
        }
        homeZichanAdapter=new HomeZichanAdapter(getActivity(),soalist);
        kehuRecyclerView.setAdapter(homeZichanAdapter);
    }


    /**
     * 快捷入口数据
     */
    public void setfast_entry(){
        // Merges saved quick entries with the server's. Saved entries come first. Server entries
        // not yet saved are appended with count "0" and colorType "0". Entries with colorType "0"
        // whose rId the server dropped are then removed. Example: saved rId 1 with count "3" plus
        // server rIds 1 and 4 give fast = 1 (count "3"), then 4 (count "0").
        fast.clear();
        fastview=view.findViewById(R.id.fast);
        fastRecyclerView=view.findViewById(R.id.fastRecyclerView);
        GridLayoutManager manager=new GridLayoutManager(getActivity(),4);
        fastRecyclerView.setLayoutManager(manager);
        fastRecyclerView.setNestedScrollingEnabled(false);
        // Saved entries are kept per user, in a preferences file named by uid followed by
        // fastentry.
        SharedPreferences sharedPreferences1=getActivity().getSharedPreferences(LoginMessage.getInstance().uid+"fastentry",Context.MODE_PRIVATE);
        String fastentry =sharedPreferences1.getString("fastentry","");
        // An empty string means nothing is saved yet. A malformed value throws and is caught, and
        // any entries parsed before the failure are kept.
        if (!fastentry.equals("")){//data= {rId=1, name=vv1, count=0}{rId=2, name=v2, count=0}
            try {
                JSONArray wot=new JSONArray(fastentry);
                for (int i=0;i<wot.length();i++){
                    WorkOrderClassfiy workOrderClassfiy=JsonUtil.parser(wot.get(i).toString(),WorkOrderClassfiy.class);
                   fast.add(workOrderClassfiy);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        //去掉kuaiJieRuKos中与fast重复的数据
        if (kuaiJieRuKos.size()>0){
            for (int i=0;i<fast.size();i++){
                String src=fast.get(i).rId;
                for (Iterator<WorkKuaiJieRuKo> it = kuaiJieRuKos.iterator(); it.hasNext();) {
                    String s=it.next().rId;
                    if (src.equals(s)) {
                        it.remove();
                    }
                }
            }
        }
        for(int i=0;i<kuaiJieRuKos.size();i++){
            WorkOrderClassfiy workOrderClassfiy=new WorkOrderClassfiy();
            workOrderClassfiy.rId=kuaiJieRuKos.get(i).rId;
            workOrderClassfiy.name=kuaiJieRuKos.get(i).ticketName;
            workOrderClassfiy.count="0";
            workOrderClassfiy.colorType="0";
            fast.add(workOrderClassfiy);
        }
        //去掉不是最新的快捷入口。
        if (fast.size()>0){
            for (int i=0;i<kuaiJieRuKos2.size();i++){
                String src=kuaiJieRuKos2.get(i).rId;
                for (Iterator<WorkOrderClassfiy> it = fast.iterator(); it.hasNext();) {
                    WorkOrderClassfiy workOrderClassfiy=it.next();
                    String diy=workOrderClassfiy.colorType;
                    if (diy==null){
                        diy="1";
                    }else if (diy.equals("")){
                        diy="1";
                    }
                    if (src.equals(workOrderClassfiy.rId)&diy.equals("0")) {
                        it.remove();
                    }
                }
            }
        }
        // The section is only ever made visible here, so an empty merge leaves its current
        // visibility.
        if (fast.size()>0){
            fastview.setVisibility(View.VISIBLE);
        }

        appAdapter1=new AddFast_Entry_Adapter(getActivity(),fast);
       fastRecyclerView.setAdapter(appAdapter1);

        // Counts are fetched after the grid is shown. Their arrival triggers message 1, which also
        // saves the merged list.
        getnumber();
    }

    /**
     * 新建工单数据
     */
    public  void setadd_entry(){
        // Builds the new-ticket grid from workFlows, which holds both type "1" pages and type "2"
        // workflows. The section is made visible when the list is non-empty and is never hidden
        // here.
        addticket=view.findViewById(R.id.addticket);
        addRecuclerView=view.findViewById(R.id.addRecyclerView);
        GridLayoutManager manager=new GridLayoutManager(getActivity(),4);
        addRecuclerView.setLayoutManager(manager);
        addRecuclerView.setNestedScrollingEnabled(false);
        if (workFlows.size()>0){
            addticket.setVisibility(View.VISIBLE);
        }
        addticketadapter=new NewTicketEntrance(getActivity(),workFlows);
        addRecuclerView.setAdapter(addticketadapter);
    }
    /**
     * Builds the workflow grid over the same workFlows list as the new-ticket grid, and shows its
     * section when that list is non-empty.
     */
    public void initWorkflow() {
        workflow=view.findViewById(R.id.workFlowPage);
        workFlowRecyclerView=view.findViewById(R.id.workFlowRecyclerView);
        GridLayoutManager manager=new GridLayoutManager(getActivity(),4);
        workFlowRecyclerView.setLayoutManager(manager);
        workFlowRecyclerView.setNestedScrollingEnabled(false);
        if (workFlows.size()>0){
            workflow.setVisibility(View.VISIBLE);
        }
        folwTIicketAdapter=new FolwTIicketAdapter(getActivity(),workFlows);
        workFlowRecyclerView.setAdapter(folwTIicketAdapter);
    }

    /**
     * After the first resume, each resume refetches assets and, when a work-order flag was read at
     * creation, quick entries. The quick-entry fetch in turn leads to a new count fetch.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (diyici){
            getKehuZichan();
            if (ticket||underline) {
                getQuickEntrance();
            }

        }
        diyici=true;
    }

    /**
     * 定位权限申请结果。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 is the location request. A grant opens SignInActivity; a denial or an
        // empty result shows the location permission toast.
        switch (requestCode){
            case 100:
                if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    Utils.start_Activity(getActivity(),SignInActivity.class);
                }else {
                    Toast.makeText(getContext(),MyApplication.getContext().getString(R.string.location_permission),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    /**
     * Built when the fragment is constructed and bound to that thread's Looper, so messages and
     * posted runnables run on that thread in queue order. Returning false passes the message on to
     * Handler.handleMessage, which does nothing by default.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //1：保存并刷新快捷入口；2：显示公告；3：快捷入口和新建工单；4：客户资产
            if (msg.what==1){
                //保存数据
                String fastentry = JsonUtil.objectToString(fast);
                // Message 1 stores fast, including the latest counts, as JSON in the same per-user
                // file that setfast_entry reads, then refreshes the adapter. commit writes
                // synchronously on this thread.
                SharedPreferences shar=MyApplication.getContext().getSharedPreferences(LoginMessage.getInstance().uid+"fastentry",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=shar.edit();
                editor.putString("fastentry",fastentry);
                editor.commit();
                appAdapter1.refs(fast);
            }else if (msg.what==2){//显示公告
               notice.setArticleList(noticeInfos);
            }else if(msg.what==3){
                setfast_entry();
                if (addTicket){
                    setadd_entry();
                }
            }else if (msg.what==4){
                setzichan();
            }
            return false;
        }
    });
    /**
     * 注销EventBus。
     */
    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreateView. That registration happens once per
        // instance because the view is cached.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Replaces fast with the event's own list object and shows or hides the section to match.
     * fastview and appAdapter1 are assigned in setfast_entry, so this handler expects message 3 to
     * have been handled first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ListWorkclassfiy listWorkclassfiy) {
        fast=listWorkclassfiy.list;
        if (fast.size()>0){
            fastview.setVisibility(View.VISIBLE);
        }else {
            fastview.setVisibility(View.GONE);
        }
        appAdapter1.refs(fast);
    }
    @Override
    public void onClick(View view) {
        int id=view.getId();
        // Toggles the pinned state: writes the flag to the Dingzi preferences, swaps the icon and
        // shows a centered toast.
        if (id==R.id.dingzi){
            if (dz){
                SharedPreferences preferences=MyApplication.getContext().getSharedPreferences("Dingzi",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=preferences.edit();
                editor.putBoolean("dz",false);
                editor.commit();
                dingzi.setImageResource(R.mipmap.dingzimeiding);
                dz=false;
               Utils.showShortToastcen(MyApplication.getContext(),MyApplication.getContext().getString(R.string.remove_from_page));
            }else {
                SharedPreferences preferences=MyApplication.getContext().getSharedPreferences("Dingzi",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=preferences.edit();
                editor.putBoolean("dz",true);
                editor.commit();
                dz=true;
                dingzi.setImageResource(R.mipmap.dingzidingxia);
                Utils.showShortToastcen(MyApplication.getContext(),MyApplication.getContext().getString(R.string.set_this_page));
            }
        }else if (id==R.id.more){
            Utils.start_Activity(getActivity(), NoticList.class);
        }
    }

    /**
     * 工单数据
     */
    public void getnumber(){
        // Takes a snapshot of the rIds on the calling thread before the request thread starts, so
        // later edits to fast do not change what is sent. The request body is {"data":[rIds]}, and
        // a code 0 reply maps each rId to a count, as in the sample below.
        final List<String> data=new ArrayList<>();
        for (int i=0;i<fast.size();i++){
            String rid=fast.get(i).rId;
            data.add(rid);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url= APIddress.GONGDAN+ APIddress.TICKETNUMBER+"user_name="+LoginMessage.getInstance().username+"&pass_phrase="+ APIddress.PASSPHRASEMA+"&support_id="+LoginMessage.getInstance().uid+"&vendor_id="+LoginMessage.getInstance().companyid;
                Map<String,List<String>> map=new HashMap<>();
                map.put("data",data);
                String result= RequsetManagerApp.getInstance().post(url,JsonUtil.objectToString(map));
                try {
                    //{"code":0,"msg":"操作成功","data":{"8":4}}
                    JSONObject jsonObject=new JSONObject(result);
                    int res=Integer.parseInt(String.valueOf(jsonObject.get("code")));
                    if (res==0){
                        String data1=jsonObject.get("data").toString();
                        final JSONObject json=new JSONObject(data1);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                        // Each key updates only the first entry with that rId, and entries absent
                        // from the reply keep their count. Example: fast rIds 8 and 9 with reply
                        // {"8":4} set entry 8 to "4" and leave 9 unchanged.
                        Iterator iterator=json.keys();
                        while (iterator.hasNext()){
                            String key= (String) iterator.next();
                            Loop:for (int i=0;i<fast.size();i++){
                                String rid=fast.get(i).rId;
                                if (rid.equals(key)){
                                    fast.get(i).count=json.opt(key).toString();
                                    break Loop;
                                }
                            }

                        }
                            }
                        });
                        // Queued after the count update, so message 1 saves the updated counts.
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

      //公告
    public void getGonggao(){
        // Clears the list before the fetch starts. The thread keeps at most the first five notices
        // whose isDel is "0", saves the first kept title under gonggao in userInfo, and sends
        // message 2. When no notice is kept, nothing is sent to the switcher.
        noticeInfos.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork=new GetNetWork();
                String json=getNetWork.getGonggao();
                if (!json.equals("")){
                    try {
                        JSONObject jsonObject=new JSONObject(json);
                        int res=Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (res==0){
                            Object obj=jsonObject.get("data");
                            JSONArray jsonArray=new JSONArray(obj.toString());
                            for (int i=0;i<jsonArray.length();i++){
                                parser=JsonUtil.parser(jsonArray.get(i).toString(),NoticeInfo.class);
                                if (parser.isDel.equals("0")){
                                    if (noticeInfos.size()<5){
                                        noticeInfos.add(parser);
                                    }
                                }
                            }
                            if (noticeInfos.size()>0){
                                parser=noticeInfos.get(0);
                                SharedPreferences sharedPreferences=MyApplication.getContext().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor=sharedPreferences.edit();
                                editor.putString("gonggao",parser.title);
                                editor.commit();
                                handler.sendEmptyMessage(2);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // An empty reply sends message 3 instead, which rebuilds the quick-entry and
                    // new-ticket grids from the lists already held.
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }


    /**
     * 更新公告的已读状态。
     * @param id 公告id
     */
    private void updateNoticeUnread(final String id){
        // Runs the read update through HttpManager using the Constant credentials, not
        // LoginMessage. The result is not checked; the caller has already changed the local
        // isRead.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance().updateNoticeReadStatus(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,id);
            }
        });
    }

    /**
     * Event type 27 reloads the notice strip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageFragmentEvent messageFragmentEvent) {
        if (messageFragmentEvent.getEventType()== 27){//公告
            getGonggao();
        }
    }



    /**
     * Sets up the WebView for a custom menu page. JavaScript and DOM storage are on, zoom is built
     * in with the on-screen controls hidden where supported, mixed content is allowed from API 21,
     * downloads go to the system and SSL errors cancel the load. Any exception during setup is
     * only printed, and the settings applied before it stay in place.
     */
    private  void settingWebView(){
        try {
            mwebView.setHorizontalScrollBarEnabled(false);
            mwebView.setVerticalScrollBarEnabled(false);
            mwebView.requestFocusFromTouch();
            mwebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
            mwebView.setScrollbarFadingEnabled(false);
            WebSettings webSettings=mwebView.getSettings();
            //设置启用或禁用 JavaScript 执行。默认的是 false。
            webSettings.setJavaScriptEnabled(true);
            //SearchBoxJavaBridge_ 的安全漏洞，移除 "searchBoxJavaBridge_"。
            mwebView.removeJavascriptInterface("searchBoxJavaBridge_");

            mwebView.removeJavascriptInterface("accessibilityTraversal");

            mwebView.removeJavascriptInterface("accessibility");

            //支持viewport
            webSettings.setUseWideViewPort(true);
            //缩小内容以适应屏幕
            webSettings.setLoadWithOverviewMode(true);
            //多窗口
            webSettings.supportMultipleWindows();
            //允许访问文件
            webSettings.setAllowFileAccess(true);
            //获得焦点
            webSettings.setNeedInitialFocus(true);
            //允许JS自动打开窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 不保存密码
            webSettings.setSavePassword(false);
            // 设置WebView是否使支持缩放
            webSettings.setBuiltInZoomControls(true);
            //是否支持缩放，内置支持缩放必须为true
            webSettings.setSupportZoom(true);
            webSettings.setDefaultTextEncodingName("UTF-8");

            // setDisplayZoomControls exists only from API 11, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webSettings.setDisplayZoomControls(false);
            }
            // 允许混合内容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            webSettings.setLoadsImagesAutomatically(true);// 自动加载图片
            webSettings.setDomStorageEnabled(true);
            // 下载交给系统处理。
            mwebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    // The download URL is opened through an ACTION_VIEW intent. When no app can
                    // handle it, ActivityNotFoundException is caught and nothing else happens.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            mwebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int i) {
                    super.onProgressChanged(view, i);
                    // Hides the progress bar shown for a type "3" custom page once loading reports
                    // 100.
                    if (i == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            mwebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();    //证书错误时不继续加载
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
