/*
 * Shows the online agents that can be invited into the current visitor's chat, with
 * pull-to-refresh loading, a delayed search by name or name initials, and a remarks dialog that
 * sends the invitation. Loading runs on HttpManager's worker and posts a TransferActivityEvent
 * through EventBus. onReceiveMessage handles that event on the main thread and passes the list to
 * set(), which also resumes per-agent countdowns stored in Xiaoxi_Fragment.invitationTimeMap,
 * keyed first by visitor and then by agent. transferList holds the full list and transferList2 the
 * current search result; transferClick relies on transferList2 being empty after a clear or reset
 * to map adapter positions back to the full list. Confirming the dialog posts ChatActivityEvents
 * for the chat screen, and a successful request records an expiry 31 seconds ahead.
 */
package com.example.administrator.bangya.im.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.Xiaoxi_Fragment;
import com.example.administrator.bangya.im.adapter.InvitationAdapter;
import com.example.administrator.bangya.im.bean.ChatActivityEvent;
import com.example.administrator.bangya.im.bean.ChatMessage;
import com.example.administrator.bangya.im.bean.TransferActivityEvent;
import com.example.administrator.bangya.im.bean.TransferServiceInfo;
import com.example.administrator.bangya.im.callback.OnTransferClickListener;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.view.RecyclerDivider2;
import com.example.administrator.bangya.im.view.WhiteBackHeader;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.Utils;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 邀请页面
 */
public class Invitation extends ImBaseActivity implements View.OnClickListener,
        OnTransferClickListener, PullRefreshLayout.OnRefreshListener {



    @BindView(R.id.transfer_status_bar_view)
    View transferStatusBarView;
    @BindView(R.id.activity_transfer_back)
    LinearLayout activityTransferBack;
    @BindView(R.id.transfer_title)
    ConstraintLayout transferTitle;
    @BindView(R.id.transfer_list)
    RecyclerView recycler;
    @BindView(R.id.transfer_list_refresh)
    PullRefreshLayout refresh;
    @BindView(R.id.text)
    TextView text;

    /**
     * Visitor ID from the intent; used as the outer key of invitationTimeMap and passed to both
     * network requests.
     */
    String currentReceiveVisitor;//当前等待转接访客ID

    private ArrayList<TransferServiceInfo> transferList;//转接列表
    private InvitationAdapter transferAdapter;//转接列表适配器
    /**
     * Index into the full transferList, not the adapter position, even while a search filter is
     * showing; read by onClick and by event type 6.
     */
    private int currentSelectService;//当前选择要转接客服位置下标

    private AlertDialog alertDialog;//弹窗
    private EditText transferEdit;//转接说明编辑框
    private String invitation;
    /**
     * Set only by event type 8 and passed to every setData call; it stays null until that event
     * arrives.
     */
    private String superior_limit;
    private TextView textView;
    private EditText editText;
    /**
     * The pending delayed search, kept so the next keystroke can cancel it before it runs.
     */
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_incitation);
        ButterKnife.bind(this);

        // Registered before autoRefresh so the loaded-list event reaches onReceiveMessage;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        currentReceiveVisitor = getIntent().getStringExtra("currentReceiveVisitor");
        invitation = getIntent().getStringExtra("invitation");
        //沉浸式状态栏
        SetActivityHeight.setbarHeight3(this, transferStatusBarView);
        //设置列表
        recycler.addItemDecoration(new RecyclerDivider2(this, LinearLayoutManager.VERTICAL, 0, 0));
        recycler.setLayoutManager(new LinearLayoutManager(this));
        transferList = new ArrayList<>();

        transferAdapter = new InvitationAdapter(this, transferList);

        transferAdapter.setOnTransferClickListener(this);
        recycler.setAdapter(transferAdapter);

        refresh.setRefreshTriggerDistance(150);
        refresh.setHeaderView(new WhiteBackHeader(this));
        refresh.setOnRefreshListener(this);
        // Starts the first load through onRefresh; set() ends the spinner once the list arrives.
        refresh.autoRefresh();
        textView = findViewById(R.id.text);
        editText = findViewById(R.id.sousuo);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Each non-empty change cancels the previous pending search and schedules a new
                // one 300 ms later, so typing several characters quickly runs only one search.
                if (!s.toString().equals("")) {
                    //延时进行搜索
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }

                    runnable = new Runnable() {

                        @Override

                        public void run() {
                            if (!s.equals("")) {
                                sousuo();
                            }

                        }

                    };
                    handler.postDelayed(runnable, 300);
                } else {
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    // Clearing the box empties the filter list and shows the full list again, so
                    // transferClick goes back to treating positions as full-list indexes.
                    transferList2 = new ArrayList<>();
                    set(transferList);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private ArrayList<TransferServiceInfo> transferList2 = new ArrayList<>();
    /**
     * Created during construction on the main thread, so messages run on the main looper; message
     * 1 shows the filtered list through the two-argument set, which leaves transferList unchanged.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                set(transferList2, "");
            }
            return false;
        }
    });

    /**
     * Rebuilds transferList2 from the full list, keeping each agent whose real name or name
     * initials from Utils.getPinYinHeadChar contain the current search text. String.contains makes
     * this case-sensitive. For example, "zs" matches an agent whose initials contain "zs". It
     * reads the text from editText on each pass, not the value captured by the watcher.
     */
    public void sousuo() {
        transferList2 = new ArrayList<>();
        for (int i = 0; i < transferList.size(); i++) {
            String name = transferList.get(i).getServiceRealName();
            String pinYinHeadChar = Utils.getPinYinHeadChar(name);
            String s = editText.getText().toString();
            boolean contains = name.contains(s);
            boolean contains1 = pinYinHeadChar.contains(s);
            if (contains || contains1) {
                transferList2.add(transferList.get(i));
            }

        }
        // Hands the result to handleMessage instead of calling set directly.
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityColleror2.removeActivitymain(this);

        EventBus.getDefault().unregister(this);
        transferAdapter.destroy();

    }


    @OnClick(R.id.activity_transfer_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void transferClick(int position) {
        // Example: the full list is [A, B, C] and the filter shows [C]; tapping position 0 gives
        // indexOf(C) = 2. With no filter, the position is used as is.
        currentSelectService = transferList2.isEmpty() ? position : transferList.indexOf(transferList2.get(position));
        showRemarksDialog();//弹出转接备注弹窗
    }

    /**
     * 弹出备注弹窗
     */
    private void showRemarksDialog() {
        // A new dialog is built on each tap, so alertDialog and transferEdit always point to the
        // latest one; both buttons go to this activity's onClick.
        View view = LayoutInflater.from(this).inflate(R.layout.transfer_remarks_dialog, null);
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this, R.style.DialogTransparent);
        ad1.setView(view);
        alertDialog = ad1.create();
        Button yes = (Button) view.findViewById(R.id.yes);//获取对话框当前的确定按钮
        Button no = (Button) view.findViewById(R.id.no);//获取对话框当前的取消按钮
        transferEdit = (EditText) view.findViewById(R.id.transfer_edit);
        TextView message = (TextView) view.findViewById(R.id.message);

        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogBottom);
        }
        alertDialog.show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yes:
                //获取当前要邀请的客服账号，发送自定义消息
                TransferServiceInfo transferServiceInfo = transferList.get(currentSelectService);
                String toServiceJid = transferServiceInfo.getServicePpName();
                String transferRemarks = transferEdit.getText().toString();
                // The request runs in the background; the local message and events below are
                // posted without waiting for its result.
                requestInvtiationTo(toServiceJid, currentReceiveVisitor, transferRemarks);//请求邀请
                alertDialog.dismiss();//关闭弹窗！
                //本地消息
                ChatMessage transferMessage = new ChatMessage();
                transferMessage.setMessageTime(System.currentTimeMillis());
                transferMessage.setLoginUserJid(Constant.USER_NAME);//登录用户jid
                transferMessage.setChatRoomJid(currentReceiveVisitor);//会话ID
                transferMessage.setChatServiceName(transferServiceInfo.getServiceRealName());//会话 客服名称
                transferMessage.setMessageType(130);
                ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
                chatActivityEvent.setEventType(ChatActivityEvent.INVTATION_CHAT_UI);
                chatActivityEvent.setChatMessage(transferMessage);
                EventBus.getDefault().post(chatActivityEvent);
                // Only when the intent's invitation extra is "3" is a second event,
                // INVITATION_BUT, posted.
                if (invitation.equals("3")) {
                    ChatActivityEvent chatActivityEvent2 = new ChatActivityEvent();
                    chatActivityEvent2.setEventType(ChatActivityEvent.INVITATION_BUT);
                    EventBus.getDefault().post(chatActivityEvent2);

                }
                break;
            case R.id.no:
                alertDialog.dismiss();
                break;
        }
    }

    @Override
    public void onRefresh() {
        refreshTransferList();
    }

    @Override
    public void onLoading() {
    }

    /**
     * Events are posted from worker threads; MAIN mode moves handling onto the UI thread before
     * any view or list is touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(final TransferActivityEvent message) {
        switch (message.getEventType()) {

            // Posted by refreshTransferList on success; replaces the full list and clears any
            // filter.
            case 2:
                //重置当前列表
                set(message.getServiceInfo());
                break;
            case 3:
                finish();
                break;
            // Posted after a successful invitation; sets 31000 ms on the selected agent, matching
            // the 31-second expiry stored in invitationTimeMap.
            case 6:
                //刷新对应位置的时间信息！
                transferList.get(currentSelectService).setTotalTime(31000);
                transferList.get(currentSelectService).setPause(false);
                break;
            // Updates only the first agent whose sId matches the event's sId.
            case 1:
                //按会话ID重置对应客服的时间
                for (int i = 0; i < transferList.size(); i++) {
                    if (transferList.get(i).getsId().equals(message.getsId())) {
                        transferList.get(i).setParticipants("1");
                        transferList.get(i).setTotalTime(0);
                        break;
                    }
                }

                break;
            case 7:
                for (int i = 0; i < transferList.size(); i++) {
                    if (transferList.get(i).getsId().equals(message.getsId())) {
                        transferList.get(i).setTotalTime(100);
                        transferList.get(i).setPause(false);
                        break;
                    }
                }
                break;
            // Posted when the list request returns null.
            case 4:

                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
                break;
            case 8:
                // This event uses its sId field to carry the limit value; it takes effect on the
                // next setData call.
                superior_limit = message.getsId();


                break;


        }
    }

    /**
     * Shows a search result without replacing transferList or transferList2; the data argument is
     * not read. A null or empty list shows the no-result text.
     */
    public void set(ArrayList<TransferServiceInfo> transferList, String data) {
        textView.setText("暂未查询到结果");
        if (transferList == null || transferList.size() == 0) {
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }
        long curTime = System.currentTimeMillis();
        // Resumes countdowns for invitations still pending. Example: an invite stores now + 31000;
        // reopening 10 s later gives s = 21000, so the agent gets 21000 ms and is unpaused. At
        // 1000 ms or less left, the item is left unchanged.
        Map<String, Long> longMap = Xiaoxi_Fragment.invitationTimeMap.get(currentReceiveVisitor);
        if (longMap != null) {
            for (int j = 0; j < transferList.size(); j++) {
                Long aLong = longMap.get(transferList.get(j).getServicePpName());
                if (aLong != null) {
                    long s = aLong - curTime;
                    if (s > 1000) {
                        transferList.get(j).setTotalTime(s);
                        transferList.get(j).setPause(false);
                    }
                }
            }
        }
        transferAdapter.setData(transferList, superior_limit);

        // Ends the pull spinner started by autoRefresh or by a manual pull.
        if (refresh.isRefreshing()) {
            refresh.refreshComplete();
        }
    }

    /**
     * Replaces the full list and empties transferList2, so a refresh while a search term is typed
     * shows every agent.
     */
    public void set(ArrayList<TransferServiceInfo> transferList) {
        textView.setText("当前无客服在线");
        if (transferList == null || transferList.size() == 0) {
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }
        long curTime = System.currentTimeMillis();
        Map<String, Long> longMap = Xiaoxi_Fragment.invitationTimeMap.get(currentReceiveVisitor);
        if (longMap != null) {
            for (int j = 0; j < transferList.size(); j++) {
                Long aLong = longMap.get(transferList.get(j).getServicePpName());
                if (aLong != null) {
                    long s = aLong - curTime;
                    if (s > 1000) {
                        transferList.get(j).setTotalTime(s);
                        transferList.get(j).setPause(false);
                    }
                }
            }
        }
        // Stored after the countdowns are applied, so later index lookups see the same objects the
        // adapter shows.
        this.transferList = transferList;
        transferList2 = new ArrayList<>();
        transferAdapter.setData(transferList, superior_limit);

        if (refresh.isRefreshing()) {
            refresh.refreshComplete();
        }
    }


    /**
     * HTTP请求线程：刷新转接列表数据
     */
    private void refreshTransferList() {

        //联网请求数据
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                // Runs on HttpManager's worker; a null result posts type 4 (error toast),
                // otherwise the list is posted as type 2.
                ArrayList<TransferServiceInfo> serviceList = RequestManager.getInstance().getOnlineServiceInvitation(Constant.USER_NAME,
                        Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, currentReceiveVisitor);
                if (serviceList == null) {
                    //请求数据异常
                    TransferActivityEvent message = new TransferActivityEvent();
                    message.setEventType(4);
                    EventBus.getDefault().post(message);
                } else {
                    //请求数据成功 一个任务：设置列表数据！
                    TransferActivityEvent message = new TransferActivityEvent();
                    message.setEventType(2);
                    message.setServiceInfo(serviceList);
                    EventBus.getDefault().post(message);
                }
            }
        });

    }


    /**
     * 发送邀请请求
     *
     * @param toServiceJid     邀请哪个客服
     * @param transferVisitorJid 当前访客
     * @param transferRemarks 邀请备注
     */
    private void requestInvtiationTo(final String toServiceJid, final String transferVisitorJid, final String transferRemarks) {

        //联网请求数据
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {

                // A null result is treated as failure: no expiry is recorded and no event is
                // posted.
                Object o = RequestManager.getInstance().requestInvitation(Constant.USER_NAME,
                        Constant.PASS_WORD, Constant.AGENT_ID,
                        Constant.SERVICE_ID, toServiceJid, transferVisitorJid,
                        transferRemarks, "single");
                if (o == null) {
                    return;
                } else {
                    long curTime = System.currentTimeMillis();
                    // invitationTimeMap is shared static state, written here on a worker thread
                    // and read on the main thread in set(). The expiry is now + 31 * 1000 = 31000
                    // ms.
                    Map<String, Long> longMap = Xiaoxi_Fragment.invitationTimeMap.get(transferVisitorJid);
                    if (longMap != null) {
                        longMap.put(toServiceJid, curTime + 31 * 1000);
                        Xiaoxi_Fragment.invitationTimeMap.put(transferVisitorJid, longMap);
                    } else {
                        Map<String, Long> longMap1 = new HashMap<>();
                        longMap1.put(toServiceJid, curTime + 31 * 1000);
                        Xiaoxi_Fragment.invitationTimeMap.put(transferVisitorJid, longMap1);
                    }
                    // Starts the selected agent's countdown through onReceiveMessage on the main
                    // thread.
                    TransferActivityEvent message = new TransferActivityEvent();
                    message.setEventType(6);
                    EventBus.getDefault().post(message);



                }

            }
        });

    }
}
