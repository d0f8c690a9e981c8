/*
 * Shows the signed-in servicer's profile (circular avatar, servicer name, passport name, a
 * two-character text badge) and up to three status rows (ticket, call, IM), each with a colored
 * indicator view and a text label. Background threads fetch data, store it in fields or in the
 * static CompanyService.mySOuyouINfo, and send integer codes to the main-thread handler: 1 shows
 * an error toast, 2 fills the profile, 3 the call row and 4 the ticket row. The IM row and later
 * status changes from other screens arrive as EventBus events. SharedPreferences files share
 * state: "userInfo" holds permission flags and ids, "UserInfo" the cached profile JSON,
 * "logoimageurl" the avatar address, and "RecentUpdates" the update-log badge flag and address.
 * The view is inflated once per instance, initView registers with EventBus, and onDestroy
 * unregisters and clears the static profile.
 */
package com.example.administrator.bangya;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.bootpage.ServiceSupport;
import com.example.administrator.bangya.callcenter.activity.SetOnlinStatusCall;
import com.example.administrator.bangya.callcenter.http.OkHttpHelper;
import com.example.administrator.bangya.request_network.CompanyService;
import com.example.administrator.bangya.im.activity.SetImOnlinStatus;
import com.example.administrator.bangya.im.bean.CallSettingActivityEvent;
import com.example.administrator.bangya.im.bean.CallStatus;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.my.MyCompanyInfo;
import com.example.administrator.bangya.my.MyDataInfo;
import com.example.administrator.bangya.my.SetUp;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.SetTicketStatus;
import com.example.modlue.visittask_modlue.visittask.my.MySOuyouINfo;
import com.example.modlue.visittask_modlue.visittask.workorder.TicketServiceStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class My_Fragment extends Fragment {
    /**
     * Kept across onCreateView calls so that inflation, initView, listener setup and the network
     * fetches run only once per fragment instance.
     */
    private View view;
    private View myinfo, myqiye, setup;
    private View myzhuantai, ticket, call, im, bangzhuzhongxin;
    private TextView servicename, paddname, tickettext, calltext, textimage, message_number, message_number1;
    private View chanpingengxin;
    private View ticketyuan, callyuan, imyuan;
    private TextView imtext;
    private ImageView imageView;
    /**
     * Set once, at first inflation, and appended as the time query parameter of the avatar
     * address, so setView builds the same address for this instance while a new instance builds a
     * different one.
     */
    private long startTime;
    /**
     * Written by the getStatusOrDevice worker thread; null or a code other than "0" leads to the
     * error toast.
     */
    private CallStatus orSetStatusOrDevice;
    private TicketServiceStatus ticketServiceStatus;
    /**
     * IM status maps, each keyed by an online-state number as a string; replaced by event 16 and
     * searched again by event 25, so before event 16 arrives the lookup sees an empty list and
     * leaves the label unchanged.
     */
    public ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();// 在线状态
    /**
     * Call status maps keyed by status code; filled by the getStatusOrDevice thread or by event 7,
     * and read by handler case 3 and event 8 to turn a code into a label.
     */
    private List<Map<String, String>> calllist = new ArrayList<Map<String, String>>();
    /**
     * Loaded by sethongdian from "RecentUpdates"; while it is empty, a click on the update-log row
     * does nothing.
     */
    private String url = "";//产品更新日志的地址
    /**
     * All view changes requested by the worker threads happen here on the main thread; the threads
     * only store results in fields and send a code.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Shared failure path for every fetch: a null result, a non-success code, or a failed
            // profile request with no cached copy.
            if (msg.what == 1) {
                Utils.showShortToast(MyApplication.getContext(),
                        MyApplication
                                .getContext()
                                .getString(
                                        R.string.network_anomalies));

            } else if (msg.what == 2) {
                // setView dereferences the static profile without checks, so the update is skipped
                // when it is null.
                if (CompanyService.mySOuyouINfo != null) {
                    setView();
                }

            } else if (msg.what == 3) {//设置呼叫状态
                // The label falls back to the unknown-status string, and the first map in calllist
                // that has a value for the key supplies the text.
                String text = MyApplication.getContext().getString(R.string.weizhizhuangtai);
                for (int i = 0; i < calllist.size(); i++) {
                    Map<String, String> map = calllist.get(i);
                    String tex = map.get(CallSettingActivityEvent.ONLINE_STATUS);
                    if (tex != null) {
                        text = tex;
                        break;
                    }
                }
                if (CallSettingActivityEvent.ONLINE_STATUS.equals("0")) {
                    callyuan.setBackgroundResource(R.drawable.statusbacklan);
                } else if (CallSettingActivityEvent.ONLINE_STATUS.equals("2")) {
                    callyuan.setBackgroundResource(R.drawable.statusbackred);
                } else if (CallSettingActivityEvent.ONLINE_STATUS.equals("1")) {
                    callyuan.setBackgroundResource(R.drawable.statusbackhui);
                } else {
                    callyuan.setBackgroundResource(R.drawable.statushuang);
                }
                calltext.setText(text);

            } else if (msg.what == 4) {

                // ticketServiceStatus is assigned by getTicketStatus before it sends code 4, so it
                // is non-null here.
                List<Map<String, String>> list = ticketServiceStatus.getDefine();
                String setStatus = ticketServiceStatus.getSetStatus();
                // Status "1" and "2" get their own indicator drawables; any other code, including
                // an unknown one, gets statushuang.
                if (setStatus.equals("1")) {
                    ticketyuan.setBackgroundResource(R.drawable.statusbacklan);
                } else if (setStatus.equals("2")) {
                    ticketyuan.setBackgroundResource(R.drawable.statusbackred);
                } else {
                    ticketyuan.setBackgroundResource(R.drawable.statushuang);
                }
                // If no map has the key, text ends as the null returned by the last map and the
                // label is cleared; an empty list leaves it as the empty string.
                String text = "";
                for (int i = 0; i < list.size(); i++) {
                    Map<String, String> map = list.get(i);
                    text = map.get(setStatus);
                    if (text != null) {
                        break;
                    }
                }
                tickettext.setText(text);
            }

            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing for this anonymous instance.
            return false;
        }
    });
    private String name;//名字
    private TextView myUpdateTextView;

    /**
     * The first three branches compare against the ids of the views found in initView; the rest
     * compare against layout ids directly.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == myinfo.getId()) {//我的信息
                Utils.start_Activity(getActivity(), MyDataInfo.class);

            } else if (v.getId() == myqiye.getId()) {//企业信息
                Utils.start_Activity(getActivity(), MyCompanyInfo.class);

            } else if (v.getId() == setup.getId()) {//设置
                Utils.start_Activity(getActivity(), SetUp.class);

            } else if (v.getId() == R.id.ticketlay) {//工单
                Intent intent = new Intent(getActivity(), SetTicketStatus.class);

                // Request codes 3, 1 and 2 tell the ticket, call and IM status screens apart.
                startActivityForResult(intent, 3);
            } else if (v.getId() == R.id.calllay) {//呼叫状态
                Intent intent = new Intent(getActivity(), SetOnlinStatusCall.class);
                // The call and IM screens both receive the same "action" extra value of 1.
                intent.putExtra("action", 1);
                startActivityForResult(intent, 1);
            } else if (v.getId() == R.id.imlay) {//第三方工单状态
                Intent intent = new Intent(getActivity(), SetImOnlinStatus.class);
                intent.putExtra("action", 1);
                startActivityForResult(intent, 2);
            } else if (v.getId() == R.id.bangzhuzhongxin) {//帮助中心
                Intent intent1 = new Intent(getActivity(), ServiceSupport.class);
                intent1.putExtra("title", "服务支持");
                startActivity(intent1);
            } else if (v.getId() == R.id.chanpingengxin) {
                // Clearing "boo" with a synchronous commit makes sethongdian keep the badges
                // hidden on the next inflation; the badges and the host activity's update text are
                // hidden right away as well.
                if (!url.equals("")) {
                    Intent intent = new Intent(getActivity(), CustMenu.class);
                    intent.putExtra("url", url);
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("RecentUpdates", Context.MODE_PRIVATE);
                    Editor edit = sharedPreferences.edit();
                    edit.putBoolean("boo", false);
                    edit.commit();
                    intent.putExtra("title", "产品更新日志");
                    getActivity().startActivity(intent);
                    myUpdateTextView.setVisibility(View.GONE);
                    message_number.setVisibility(View.GONE);
                    message_number1.setVisibility(View.GONE);
                }
            }

        }
    };
    /**
     * Stays false until the first onResume, which skips reloading the avatar from preferences
     * because setView loads it after the profile fetch.
     */
    private boolean isone = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The stored ids are copied into the LoginMessage singleton on every call; setView later
        // hashes uid into the avatar address.
        SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);


        LoginMessage.getInstance().companyid = sharedPreferences1.getString("agentId", "");
        LoginMessage.getInstance().uid = sharedPreferences1.getString("serviceId", "");
        LoginMessage.getInstance().username = sharedPreferences1.getString("userName", "");

        StatusBarUtil.transparencyBar(getActivity());
        StatusBarUtil.StatusBarLightMode(getActivity());
        // Later calls reuse the cached view and skip initView, so EventBus registration and the
        // status fetches happen once per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_, container, false);
            startTime = System.currentTimeMillis();
            initView();
        }
        // The cast requires the host to be MainActivity; myUpdateTextView is hidden when the
        // update-log row is clicked.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            myUpdateTextView = activity.myUpdateTextView;
        }
        // A reused view may still be attached to its previous container, and a View can have only
        // one parent, so it is detached before being returned.
        ViewGroup decorView = (ViewGroup) view.getParent();
        if (decorView != null) {
            decorView.removeView(view);
        }
        return view;
    }

    /***
     * 设置
     */
    public void sethongdian() {
        // A true "boo" flag shows both badges; a missing flag counts as false. Must run after the
        // badge views are looked up in initView.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("RecentUpdates", Context.MODE_PRIVATE);
        boolean aBoolean = sharedPreferences.getBoolean("boo", false);
        url = sharedPreferences.getString("url", "");//产品更新日志的地址
        if (aBoolean) {
            message_number.setVisibility(View.VISIBLE);
            message_number1.setVisibility(View.VISIBLE);
        } else {
            message_number.setVisibility(View.GONE);
            message_number1.setVisibility(View.GONE);
        }
    }


    /**
     * Requires CompanyService.mySOuyouINfo to be non-null; builds the avatar address, saves it to
     * "logoimageurl" for onResume, loads the image, then fills the name fields and the text badge.
     */
    private void setView() {

        // Address is a fixed prefix, then DES.md5 of the uid, ".jpg", and "?time=" plus startTime.
        String urlPath = "https://cdn.example/images/service/"
                + DES.md5(LoginMessage.getInstance().uid) + ".jpg" + "?time=" + startTime;


        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("logoimageurl", Context.MODE_PRIVATE);
        Editor edit = sharedPreferences.edit();
        edit.putString("url", urlPath);
        edit.commit();

        if (urlPath != null && !urlPath.equals("") && imageView != null) {
            // The overridden setResource wraps the loaded bitmap in a RoundedBitmapDrawable with
            // setCircular(true), so the avatar is clipped to a circle.
            Glide.with(MyApplication.getContext()).asBitmap().load(urlPath).into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(MyApplication.getContext().getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }
            });
        }

        // Saved in a field because setphoto builds the text badge from it.
        name = CompanyService.mySOuyouINfo.servicerInfo.servicerName;
        servicename.setText(CompanyService.mySOuyouINfo.servicerInfo.servicerName);
        paddname.setText(CompanyService.mySOuyouINfo.servicerInfo.passportName);
        setphoto();

    }

    public void getData() {
        // The request blocks, so it runs on its own thread; results reach the UI only through
        // handler codes 1 and 2.
        new Thread(new Runnable() {

            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                String myInfo = getNetWork.getMyInfo();
                // An empty response or "100" counts as a network failure and falls back to the
                // cached JSON.
                if (!myInfo.equals("") && !myInfo.equals("100")) {// 成功
                    // 获取这个页面的数据
                    String[] split1 = myInfo.split("APIResult;");
                    // Keeps only the last "APIResult;" segment: "xAPIResult;00;{...}" splits into
                    // "x" and "00;{...}", and the last part is prefixed back to
                    // "APIResult;00;{...}".
                    myInfo = "APIResult;" + split1[split1.length - 1];

                    String[] split = myInfo.split("\\;");
                    if (split.length > 0 && split[1].equals("00")) {
                        // After the "00" check the string starts with the 13-character prefix
                        // "APIResult;00;", which is removed along with the final character,
                        // leaving the JSON payload.
                        String userinfo = myInfo.substring(13, myInfo.length() - 1);
                        CompanyService.mySOuyouINfo = JsonUtil.parser(userinfo, MySOuyouINfo.class);
                        // The profile is parsed into the static field before the message is sent,
                        // so setView on the main thread finds it.
                        handler.sendEmptyMessage(2);
                        // 存入json数据
                        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences(
                                "UserInfo", Context.MODE_PRIVATE);
                        Editor edit = sharedPreferences.edit();
                        edit.putString("user", userinfo);
                        edit.commit();
                    }
                } else {// 网络失败

                    // 缓存数据
                    SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences(
                            "UserInfo", Context.MODE_PRIVATE);
                    String userJson = sharedPreferences.getString("user", "");
                    // With no earlier response saved there is nothing to show, so only the error
                    // toast appears.
                    if (userJson.equals("")) {// 没有先前的数据
                        handler.sendEmptyMessage(1);
                    } else {

                        CompanyService.mySOuyouINfo = JsonUtil.parser(userJson, MySOuyouINfo.class);
                        handler.sendEmptyMessage(2);
                    }

                }

            }
        }).start();
    }

    private void initView() {
        // Registered here and unregistered in onDestroy; because initView runs once per instance,
        // the two calls stay paired.
        EventBus.getDefault().register(this);
        myinfo = view.findViewById(R.id.myinfo);
        servicename = (TextView) view.findViewById(R.id.servicename);
        paddname = (TextView) view.findViewById(R.id.passname);

        // "userInfo" holds permission flags and differs by case from the "UserInfo" file that
        // caches the profile; preference file names are case-sensitive.
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        boolean boo_ticket = sharedPreferences.getBoolean("ticket", false);
        boolean boo_underline = sharedPreferences.getBoolean("underline", false);
        boolean boo_call = sharedPreferences.getBoolean("hasAuthority", false);
        boolean oem_im = sharedPreferences.getBoolean("im", false);

        boolean showOnlineStatus = sharedPreferences.getBoolean("ticketService", false);
        boolean isShowSuppert = sharedPreferences.getBoolean("is_turn_to_service", false);

        myqiye = view.findViewById(R.id.myqiye);
        setup = view.findViewById(R.id.setup);
        textimage = (TextView) view.findViewById(R.id.textimage);
        imageView = (ImageView) view.findViewById(R.id.image);
        setup.setOnClickListener(onClickListener);
        myqiye.setOnClickListener(onClickListener);
        myinfo.setOnClickListener(onClickListener);
        myzhuantai = view.findViewById(R.id.myzhuantai);
        ticket = view.findViewById(R.id.ticketlay);
        call = view.findViewById(R.id.calllay);
        im = view.findViewById(R.id.imlay);

        // The ticket row appears only when the online-status flag is set as well; without it the
        // row stays hidden and no ticket status is fetched.
        if (boo_ticket || boo_underline) {//工单线上或线下有一个有权限就显示
            if (showOnlineStatus) { //显示在线状态
                ticket.setVisibility(View.VISIBLE);
                myzhuantai.setVisibility(View.VISIBLE);
                // The fetches start before the label and indicator views below are looked up; this
                // works because results reach those views only through the handler or EventBus,
                // which run on the main thread after initView returns.
                getTicketStatus();
            }
        }
        if (boo_call) {//呼叫权限
            call.setVisibility(View.VISIBLE);
            myzhuantai.setVisibility(View.VISIBLE);
            getStatusOrDevice();
        }
        // 第三方工单
        if (oem_im) {
            im.setVisibility(View.VISIBLE);
            myzhuantai.setVisibility(View.VISIBLE);
            // initImOnlineStatus blocks on a network request, so it runs off the main thread; its
            // result comes back as event 16.
            new Thread() {

                @Override
                public void run() {
                    initImOnlineStatus();
                }
            }.start();
        }
        ticket.setOnClickListener(onClickListener);
        call.setOnClickListener(onClickListener);
        im.setOnClickListener(onClickListener);

        tickettext = (TextView) view.findViewById(R.id.tickettext);
        calltext = (TextView) view.findViewById(R.id.calltext);
        imtext = (TextView) view.findViewById(R.id.imtext);

        ticketyuan = view.findViewById(R.id.ticketyuan);
        callyuan = view.findViewById(R.id.callyuan);
        imyuan = view.findViewById(R.id.imyuan);

        bangzhuzhongxin = view.findViewById(R.id.bangzhuzhongxin);
        // The help-center row is hidden in OEM builds or when the "is_turn_to_service" flag is
        // false.
        if (MyApplication.OEM || !isShowSuppert) {
            bangzhuzhongxin.setVisibility(View.GONE);
        }
        bangzhuzhongxin.setOnClickListener(onClickListener);
        message_number = (TextView) view.findViewById(R.id.message_number);
        message_number1 = (TextView) view.findViewById(R.id.message_number1);

        chanpingengxin = view.findViewById(R.id.chanpingengxin);
        chanpingengxin.setOnClickListener(onClickListener);

        // Must come after the message_number lookups, since sethongdian changes their visibility.
        sethongdian();
    }

    private void getStatusOrDevice() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Uses the credentials held in Constant; the last three arguments are passed as
                // empty strings.
                orSetStatusOrDevice = OkHttpHelper
                        .getInstance()
                        .getOrSetStatusOrDevice(Constant.USER_NAME,
                                Constant.PASS_WORD, Constant.AGENT_ID,
                                Constant.SERVICE_ID, "", "", "");
                if (orSetStatusOrDevice == null) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                if (orSetStatusOrDevice.getCode().equals("0")) {
                    // The list is stored before code 3 is sent, so the handler reads the new data.
                    calllist = orSetStatusOrDevice.getList();
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    // 获取工单状态
    private void getTicketStatus() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork get = new GetNetWork();
                // The result goes into a field because handler case 4 and event 9 both read its
                // status list.
                ticketServiceStatus = get.getTicketServiceStatus(
                        "", "");
                if (ticketServiceStatus == null) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                if (ticketServiceStatus.getCode().equals("0")) {
                    handler.sendEmptyMessage(4);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /***
     * 获取第三方在线状态
     */
    private void initImOnlineStatus() {
        // Runs on a worker thread and blocks on the request; the resulting maps and the current
        // Variable.onlineStatus are bundled into an event of type 16.
        ArrayList<Map<String, String>> moduleStateFromPhpServer = RequestManager.getInstance().getModuleStateFromPhpServer(Constant.USER_NAME,
                Constant.PASS_WORD, Constant.AGENT_ID,
                Constant.SERVICE_ID);
        MessageFragmentEvent event = new MessageFragmentEvent();
        event.setEventType(16);
        event.setOnlineState(Variable.onlineStatus);
        event.moduleStateFromPhpServer = moduleStateFromPhpServer;
        // Posted rather than sent to the handler; this class's MAIN-mode subscriber receives it on
        // the main thread, as would any other subscriber to MessageFragmentEvent.
        EventBus.getDefault().post(event);
    }

    /***
     * 第三方返回的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageFragmentEvent msg) {
        // Type 16 stores the list and sets both indicator and label, type 29 takes its label text
        // from the event, and type 25 looks its label up in the stored list.
        int eventType = msg.getEventType();
        if (eventType == 16) {//数据第一次章节获取成功
            list = msg.moduleStateFromPhpServer;

            int onlineState = msg.getOnlineState();// 当前在线状态

            // State 1, 2 and 4 each have their own indicator drawable; any other state gets
            // statushuang.
            if (onlineState == 1) {
                imyuan.setBackgroundResource(R.drawable.statusbacklan);
            } else if (onlineState == 2) {
                imyuan.setBackgroundResource(R.drawable.statusbackred);
            } else if (onlineState == 4) {
                imyuan
                        .setBackgroundResource(R.drawable.statusbackhui);
            } else {
                imyuan.setBackgroundResource(R.drawable.statushuang);
            }

            // Scans every key of every map for the state as a string, for example state 2 matches
            // key "2"; the first match sets the label and returns, and with no match the label is
            // left unchanged.
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> map = list.get(i);
                Set<String> keySet = map.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    if (next.equals(onlineState + "")) {
                        imtext.setText(map.get(next));

                        return;
                    }
                }
            }

        } else if (eventType == 29) {//返回第三方设置的数据
            imtext.setText(msg.getStatusText());
            int onlineState = msg.getOnlineState();
            if (onlineState == 1) {
                imyuan.setBackgroundResource(R.drawable.statusbacklan);
            } else if (onlineState == 2) {
                imyuan.setBackgroundResource(R.drawable.statusbackred);
            } else if (onlineState == 4) {
                imyuan
                        .setBackgroundResource(R.drawable.statusbackhui);
            } else {
                imyuan.setBackgroundResource(R.drawable.statushuang);
            }

        } else if (eventType == 25) {
            int onlineState = msg.getOnlineState();
            if (onlineState == 1) {
                imyuan.setBackgroundResource(R.drawable.statusbacklan);
            } else if (onlineState == 2) {
                imyuan.setBackgroundResource(R.drawable.statusbackred);
            } else if (onlineState == 4) {
                imyuan
                        .setBackgroundResource(R.drawable.statusbackhui);
            } else {
                imyuan.setBackgroundResource(R.drawable.statushuang);
            }
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> map = list.get(i);
                Set<String> keySet = map.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    if (next.equals(onlineState + "")) {
                        imtext.setText(map.get(next));

                        return;
                    }
                }
            }
        }

    }

    /***
     * 呼叫的在线状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(CallSettingActivityEvent msg) {
        // Type 7 replaces calllist and sets the call row, type 8 updates the call row after a
        // change, and type 9 updates the ticket row.
        int eventType = msg.getEventType();
        if (eventType == 7) { // 呼叫设置首次数据获取
            CallStatus callStatus = msg.getCallStatus();
            calllist = callStatus.getList();
            String setStatus = callStatus.getSetStatus();

            String text = MyApplication.getContext().getString(R.string.weizhizhuangtai);
            for (int i = 0; i < calllist.size(); i++) {
                Map<String, String> map = calllist.get(i);
                String tex = map.get(setStatus);
                if (tex != null) {
                    text = tex;
                    break;
                }
            }
            // Call codes "0", "2" and "1" each map to their own drawable; anything else gets
            // statushuang.
            if (setStatus.equals("0")) {
                callyuan.setBackgroundResource(R.drawable.statusbacklan);
            } else if (setStatus.equals("2")) {
                callyuan.setBackgroundResource(R.drawable.statusbackred);
            } else if (setStatus.equals("1")) {
                callyuan.setBackgroundResource(R.drawable.statusbackhui);
            } else {
                callyuan.setBackgroundResource(R.drawable.statushuang);
            }
            calltext.setText(text);
        } else if (eventType == 8) {// 设置呼叫状态返回结果
            String onlineStatus = msg.getOnlineStatus();
            // The literal string "null" skips the label lookup, but the indicator below still runs
            // and falls through to statushuang.
            if (!onlineStatus.equals("null")) {
                String text = MyApplication.getContext().getString(R.string.weizhizhuangtai);
                for (int i = 0; i < calllist.size(); i++) {
                    Map<String, String> map = calllist.get(i);
                    String tex = map.get(onlineStatus);
                    if (tex != null) {
                        text = tex;
                        break;
                    }
                }
                calltext.setText(text);
            }
            if (onlineStatus.equals("0")) {
                callyuan.setBackgroundResource(R.drawable.statusbacklan);
            } else if (onlineStatus.equals("2")) {
                callyuan.setBackgroundResource(R.drawable.statusbackred);
            } else if (onlineStatus.equals("1")) {
                callyuan.setBackgroundResource(R.drawable.statusbackhui);
            } else {
                callyuan.setBackgroundResource(R.drawable.statushuang);
            }
        } else if (eventType == 9) { // 工单状态
            String onlineStatus = msg.getOnlineStatus();
            if (onlineStatus.equals("1")) {
                ticketyuan.setBackgroundResource(R.drawable.statusbacklan);
            } else if (onlineStatus.equals("2")) {
                ticketyuan.setBackgroundResource(R.drawable.statusbackred);
            } else {
                ticketyuan.setBackgroundResource(R.drawable.statushuang);
            }
            // The label can only be looked up after getTicketStatus has stored its result; until
            // then only the indicator changes.
            if (!onlineStatus.equals("null") && ticketServiceStatus != null) {
                List<Map<String, String>> ticklist = ticketServiceStatus
                        .getDefine();

                String text = "";
                for (int i = 0; i < ticklist.size(); i++) {
                    Map<String, String> map = ticklist.get(i);
                    text = map.get(onlineStatus);
                    if (text != null) {
                        break;
                    }
                }
                tickettext.setText(text);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only resumes after the first one reload the avatar from the saved address;
        // Glide.with(this) ties that load to this fragment's lifecycle.
        if (isone) {
            SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("logoimageurl", Context.MODE_PRIVATE);
            String string = sharedPreferences.getString("url", "");

            if (string != null && !string.equals("")) {
                Glide.with(this).asBitmap().load(string).into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);

                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
            }
        }
        isone = true;
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences(
                "UserInfo", Context.MODE_PRIVATE);
        String userJson = sharedPreferences.getString("user", "");//是否有缓存的用户信息
        // The profile is fetched again when the static copy is missing, as after onDestroy on
        // another instance, or when no JSON has been cached yet.
        if (CompanyService.mySOuyouINfo == null || userJson.equals("")) {
            getData();
        }

    }


    /***
     * 设置头像
     */
    private void setphoto() {
        // Builds the text badge from the name; a null name is treated as empty.
        if (name == null) {
            name = "";
        }
        // Names longer than two characters show only their last two, for example "abcd" shows
        // "cd"; shorter names are shown whole.
        if (name.length() > 2) {
            String substring = name.substring(name.length() - 2, name.length());
            textimage.setText(substring);
            textimage.setBackgroundResource(R.drawable.servieceimagebacka5d0c5);
        } else {
            textimage.setBackgroundResource(R.drawable.servieceimagebacka5d0c5);
            textimage.setText(name);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared static profile makes the next instance's onResume fetch it again.
        CompanyService.mySOuyouINfo = null;
        // Drops queued handler codes so that no pending update reaches this fragment's views after
        // it is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
