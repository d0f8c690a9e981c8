/*
 * Runs the message tab: a top bar with an online-state label, a title that switches between a chat
 * list and a leave-message list, and a scan menu. It also reacts to MessageFragmentEvent posts on
 * EventBus. onCreate registers for events, creates the notification channels and calls
 * RequestManager.modules(1) on a new thread. onCreateView inflates the layout once and adds only
 * the chat child fragment; the leave-message child is added when event 18 carries a "true" code.
 * onReceiveMessage dispatches on the event type to update the state label, the unread badge, the
 * transfer and invitation dialogs and a floating call view. Several java.util.Timer tasks run off
 * the main thread and reach views only by posting to handler or EventBus, and they share fields
 * such as duration, timeCount and the current dialogs.
 */
package com.example.administrator.bangya;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.administrator.bangya.adapter.OnLIneStatus_adapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.callcenter.CallStatusView;
import com.example.administrator.bangya.callcenter.activity.CallRecordActivity;
import com.example.administrator.bangya.callcenter.callback.OnCallSuspensionClickListener;
import com.example.administrator.bangya.im.bean.AuthorityItem;
import com.example.administrator.bangya.im.bean.CallCenterItem;
import com.example.administrator.bangya.im.bean.ChatActivityEvent;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.bean.TransferInfo;
import com.example.administrator.bangya.im.fragment.ChatMessageFragment;
import com.example.administrator.bangya.im.fragment.LeavingMessageFragment;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.manager.ByAppManager;
import com.example.administrator.bangya.im.manager.ByNotificationManager;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.manager.GlobalManager;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.ImDbManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.manager.UiManager;
import com.example.administrator.bangya.im.manager.XmppManager;
import com.example.administrator.bangya.im.receiver.NetWorkStateReceiver;
import com.example.administrator.bangya.im.utils.FitWindowUtils;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.im.view.BubbleLinearLayout2;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.example.administrator.bangya.scan.ScanKitActivityw;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import aldaza.com.util.MyActyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener three ways: onClick serves the bar buttons and the switch-popup
 * rows, onDismiss serves all three popups, and onItemClick serves the online-state list.
 */
public class Xiaoxi_Fragment extends Fragment implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {
    /**
     * Set to true on registration and cleared on unregistration, so dynamicRegisterBroadCast and
     * unregisterBroadcast each act only once per pairing, even if onCreateView runs again.
     */
    private boolean mReceiverTag = false;   //广播接受者标识
    /**
     * Kept across onCreateView calls, so the views, listeners, receiver and chat child are set up
     * once; later calls detach it from its old parent and hand back the same tree.
     */
    private View rootView;
    /**
     * 用来表示切换被选中的子界面
     */
    private ConstraintLayout switchFragmentText;
    private ProgressBar connectProgress;    //正在连接聊天提示框；
    private View redPoint;
    private TextView switchTitle;
    private TextView loginStateText;
    private ImageView switchArrow;
    /**
     * The child fragment manager, assigned in addMessageFragment. addLeaveMsgFragment and both
     * switch methods need onCreateView to have run first.
     */
    private FragmentManager fragmentManager;
    private ChatMessageFragment chatMessageFragment;
    /**
     * Stays null until event 18 brings a "true" code. Both switch methods pass it to hide/show, so
     * they need it to exist.
     */
    private LeavingMessageFragment leavingMessageFragment;

    /**
     * Holds the event 13 count only while the switch popup has not been built yet.
     * showCenterPopWindow reads it once at creation; after that, event 13 writes straight into
     * leaveUneadText.
     */
    private int leaveMsgUnread;    // 留言未读数量

    private PopupWindow switchMessagePopWindow;
    private PopupWindow loginStatePopWindow;
    private PopupWindow saoyisaoPopwindow;
    /**
     * dpValue5, dpValue10 and dpValue28 are computed once in initView and used as pixel offsets
     * for showAsDropDown on the state and switch popups.
     */
    private int dpValue5;
    private int dpValue10;
    private int dpValue28;

    // popWindow 上用来显示留言提示的布局
    private TextView leaveUneadText;

    /**
     * Turned true the first time event 17 arrives while an activity is attached. That same branch
     * is the only place that reads it.
     */
    private boolean isDiglog;//是否有呼叫中心的权限

    /**
     * Each map is expected to hold numeric-string state codes mapped to display labels. Event 16
     * swaps in a whole new list. The state popup adapter, the label lookups of events 16 and 25,
     * and onItemClick all read from it.
     */
    public ArrayList<Map<String, String>> list = new ArrayList<>();//存储当前账号下 onLineStaus

    /**
     * Created when the user accepts a transfer or invitation. It is dismissed by
     * REPLY_TRANSFER_RESULT once the reply request finishes, or when synStatus "1" arrives.
     */
    private AlertDialog loadingDialog;//是否显示加载中

    //转接窗口处理
    private static final int RECEIVE_TRANSFER_TIME_OUT = 1;
    private static final int UPDATE_TRANSFER_DIALOG_TIME = 2;
    private static final int REPLY_TRANSFER_RESULT = 3;
    private static final int PROMPT_DIALOG_DISMISS = 4;
    private static final int PROMPT_INVITATION_DISMISS = 5;

    /**
     * Started by event 22 after this user's transfer request is sent. It is cancelled by event 21
     * when the other side answers, or by its own 35th tick.
     */
    private Timer transferTimer;        //接待发送 转接请求后 处理转接 结果提示后 启动的 定时器
    /**
     * Shared by the transfer and invitation dialogs. Every close path of either dialog cancels it
     * and resets duration.
     */
    private Timer receiveTransferTimer; //接待收到 转接请求后 处理转接请求的 定时器
    /**
     * Drives the automatic close of promptAlertDialog. The dialog's dismiss listener also cancels
     * it; a second cancel on a Timer has no effect.
     */
    private Timer prompTimer;           //转接 3s 消失提示的 定时器

    private Timer timeoutTimer;    //转接 15S 超时的定时器

    public static Map<String, Map<String, Long>> invitationTimeMap = new HashMap<>();
    private AlertDialog promptAlertDialog;
    /**
     * Holds whichever transfer or invitation dialog was shown last. Both handleTransfer and
     * handleInvtation close it before showing a new one, so only one is up at a time.
     */
    private AlertDialog receiveTransferDialog;
    /**
     * Points to the countdown text of the newest transfer or invitation dialog. Each dialog build
     * replaces it.
     */
    private TextView timeCount;
    /**
     * Seconds shown on the incoming dialog. Each UPDATE_TRANSFER_DIALOG_TIME shows the value and
     * then lowers it. Every close path resets it to 35, so a new dialog counts down from 35s
     * again.
     */
    private int duration = 35;
    /**
     * Bound to the looper of the thread that constructs the fragment, normally the main thread.
     * The TimerTasks and HttpManager runnables post here instead of touching views themselves.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A transfer dialog left alone for 30 ticks ends here. The countdown stops, duration
            // resets, the dialog closes and "3" is sent. The Yes and No buttons take the same
            // steps with "1" and "2".
            if (msg.what == RECEIVE_TRANSFER_TIME_OUT) {
                receiveTransferTimer.cancel();
                duration = 35;
                receiveTransferDialog.dismiss();

                Bundle data = msg.getData();
                String visitorJid = data.getString("visitorJid");
                String toServiceJid = data.getString("toServiceJid");
                replyTransferRequest(toServiceJid, visitorJid, "3");
            } else if (msg.what == UPDATE_TRANSFER_DIALOG_TIME) {
                // The post-decrement shows the current value first, so the first tick shows "35s"
                // and leaves 34, and the thirtieth shows "6s".
                timeCount.setText(duration-- + "s");
            } else if (msg.what == REPLY_TRANSFER_RESULT) {
                // Sent after every reply request finishes, whatever the outcome. The null check
                // covers the timeout and refusal paths, where no loading dialog was created.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            } else if (msg.what == PROMPT_DIALOG_DISMISS) {
                // promptAlertDialog and prompTimer must be set; startPromptTiming runs only after
                // showPromptDialog in event 21.
                promptAlertDialog.dismiss();
                prompTimer.cancel();
            } else if (msg.what == PROMPT_INVITATION_DISMISS) {
                // Sent by replyInvtationRequest when the server answer is empty or its status is
                // not "0".
                Utils.showShortToast(MyApplication.getContext(), "加入会话失败");
            }
            // Returning false passes the message on to Handler.handleMessage. It is not overridden
            // here, so nothing more happens.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events are handled for the
        // fragment's whole life. Events that arrive while the view is off screen still update the
        // retained views.
        EventBus.getDefault().register(this);
        // On Android O and later, notifications need their channel to exist, so the channels are
        // created before anything in this class posts one.
        createNotificationChannel();//初始化通知渠道

        initDataConnection();   // 主要对登录之后的数据进行整理

        // The call runs on a plain new thread so onCreate does not wait for it; its return value
        // is not read here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance().modules(1);
            }
        }).start();
        //是否开启了一个自定义的震动
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("Dingzi", Context.MODE_PRIVATE);
        boolean dz = preferences.getBoolean("dz", false);
        if (dz) {
            MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
            messageFragmentEvent.setEventType(26);
            EventBus.getDefault().post(messageFragmentEvent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The status bar style is applied on every onCreateView, including when the cached
        // rootView is reused.
        StatusBarUtil.transparencyBar(getActivity());
        StatusBarUtil.StatusBarLightMode(getActivity());
        // Views, listeners, the network receiver and the chat child are set up only on the first
        // inflate.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.message_fragment_layout, null);
            View statusBarView = rootView.findViewById(R.id.status_bar_view);
            FitWindowUtils.addFitWindowStatus(getActivity(), statusBarView);
            initView();
            dynamicRegisterBroadCast();
            addMessageFragment();
        }

        // A view that still sits in an old container would make the new container throw when it
        // adds it, so the cached view is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 创建聊天和留言的 Fragment
     */

    private void initChildFragment() {
        // Adds both children in one transaction, and both stay visible until a switch method hides
        // one.
        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        chatMessageFragment = new ChatMessageFragment();
        leavingMessageFragment = new LeavingMessageFragment();
        transaction.add(R.id.fragment_container_layout, chatMessageFragment);
        transaction.add(R.id.fragment_container_layout, leavingMessageFragment);
        transaction.commit();

    }

    /**
     * Puts only the chat list into fragment_container_layout and keeps the child manager that
     * addLeaveMsgFragment and the switch methods reuse.
     */
    private void addMessageFragment() {
        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        chatMessageFragment = new ChatMessageFragment();
        transaction.add(R.id.fragment_container_layout, chatMessageFragment);
        transaction.commit();
    }

    private void addLeaveMsgFragment() {
        // Nothing happens if the view was never built. Each call adds a new instance, and the
        // field keeps only the newest.
        if (fragmentManager != null) {
            leavingMessageFragment = new LeavingMessageFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container_layout, leavingMessageFragment);
            transaction.commit();
        }
    }


    /**
     * 初始化View
     */

    private void initView() {
        switchFragmentText = (ConstraintLayout) rootView.findViewById(R.id.switch_chat_or_leave_message);
        connectProgress = (ProgressBar) rootView.findViewById(R.id.show_connecting);
        redPoint = rootView.findViewById(R.id.leave_message_unread);
        switchTitle = (TextView) rootView.findViewById(R.id.switch_chat_or_leave_message_text);
        loginStateText = (TextView) rootView.findViewById(R.id.login_state_text);
        switchArrow = (ImageView) rootView.findViewById(R.id.switch_fragment_arrow);
        ImageView zxingOpen = (ImageView) rootView.findViewById(R.id.zxing_open);
        // The scan button is hidden for one specific account name. username must be non-null here,
        // because equals is called on it.
        if (LoginMessage.getInstance().username.equals("iosshenhe")) {
            zxingOpen.setVisibility(View.GONE);
        }
        zxingOpen.setOnClickListener(this);
        loginStateText.setOnClickListener(this);
        switchFragmentText.setOnClickListener(this);
        // This must come after setOnClickListener, which makes the view clickable again. With this
        // order, taps on the title do nothing until something calls setClickable(true).
        switchFragmentText.setClickable(false);
        dpValue5 = DImenUtil.dip2px(getActivity(), 5);
        dpValue10 = DImenUtil.dip2px(getActivity(), 10);
        dpValue28 = DImenUtil.dip2px(getActivity(), 28);
    }


    /**
     * 切换到消息列表
     */

    private void switchChatMessageFragment() {
        // Hide and show in one transaction so only the chat list is visible. fragmentManager and
        // both children must already be set.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(leavingMessageFragment);
        transaction.show(chatMessageFragment);
        transaction.commit();
    }

    /**
     * 切换到留言对话列表
     */

    private void switchLeaveMessageFragment() {
        // Same as the chat switch with the roles swapped. It needs leavingMessageFragment, which
        // exists only after event 18 granted access.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(chatMessageFragment);
        transaction.show(leavingMessageFragment);
        transaction.commit();
    }

    /**
     * 切换message,showing对话
     * 改变为弹出显示
     */

    private void showCenterPopWindow(View switchView) {
        // Built on first use and then kept, because hideCenterPop only dismisses it. That keeps
        // the row listeners and the leaveUneadText reference alive for event 13.
        if (switchMessagePopWindow == null) {
            BubbleLinearLayout2 layout = (BubbleLinearLayout2) LayoutInflater.from(getActivity()).inflate(R.layout.popup_layout_switch_message, null);
            int popWindowWdith = DImenUtil.dip2px(getActivity(), 120);
            int popWindowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            switchMessagePopWindow = new PopupWindow(layout, popWindowWdith, popWindowHeight, false);
            switchMessagePopWindow.setAnimationStyle(R.style.PopupWindowAnimation3);    // 显示和消失动画
            switchMessagePopWindow.setOnDismissListener(this);
            // A non-null background together with outside-touchable lets a tap outside close the
            // popup. Closing calls onDismiss, which restores the window alpha set by
            // makeWindowDark.
            switchMessagePopWindow.setBackgroundDrawable(new BitmapDrawable());
            switchMessagePopWindow.setOutsideTouchable(true);
            switchMessagePopWindow.setFocusable(true);

            RelativeLayout switchChatMessage = (RelativeLayout) layout.findViewById(R.id.switch_chat_message);
            leaveUneadText = (TextView) layout.findViewById(R.id.leave_unread_count);

            RelativeLayout switchLeavingMessage = (RelativeLayout) layout.findViewById(R.id.switch_leaving_message);
            switchChatMessage.setOnClickListener(this);
            switchLeavingMessage.setOnClickListener(this);
            // 在创建 popWindow时，更新未读数量。
            if (leaveMsgUnread > 0) {
                leaveUneadText.setVisibility(View.VISIBLE);
                leaveUneadText.setText(String.valueOf(leaveMsgUnread));
            }
        }
        // Shown below the title, moved 28dp left and 10dp up so the bubble lines up with it.
        switchMessagePopWindow.showAsDropDown(switchView, -dpValue28, -dpValue10);
    }

    /**
     * Only dismisses; the popup object is kept for the next showCenterPopWindow.
     */
    private void hideCenterPop() {
        if (switchMessagePopWindow != null) {
            switchMessagePopWindow.dismiss();
        }
    }

    /**
     * 展示登录状态左侧 popWindow
     */

    private void showLeftPopWindow(View switchView) {
        // Rebuilt whenever the field is null. hideLeftPop nulls it, so each show after a hide gets
        // a new adapter over the current list.
        if (loginStatePopWindow == null) {
            BubbleLinearLayout2 layout = (BubbleLinearLayout2) LayoutInflater.from(getActivity()).inflate(R.layout.popup_layout_login_state, null);
            int popWindowWdith = DImenUtil.dip2px(getActivity(), 130);
            int popWindowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            loginStatePopWindow = new PopupWindow(layout, popWindowWdith, popWindowHeight, false);
            loginStatePopWindow.setAnimationStyle(R.style.PopupWindowAnimation);    // 显示和消失动画
            loginStatePopWindow.setOnDismissListener(this);
            loginStatePopWindow.setBackgroundDrawable(new BitmapDrawable());
            loginStatePopWindow.setOutsideTouchable(true);
            loginStatePopWindow.setFocusable(true);

            ListView listView = (ListView) layout.findViewById(R.id.listview);
            // The adapter keeps the list object it was given. Event 16 swaps the field for a new
            // list and calls hideLeftPop, so the next show builds an adapter on the new data.
            OnLIneStatus_adapter adapter = new OnLIneStatus_adapter(getLayoutInflater(), getContext(), list);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(this);
        }
        loginStatePopWindow.showAsDropDown(switchView, dpValue5, -dpValue10);

    }

    private void hideLeftPop() {
        if (loginStatePopWindow != null) {
            loginStatePopWindow.dismiss();
            // Clearing the field is what forces showLeftPopWindow to rebuild the popup with the
            // latest list.
            loginStatePopWindow = null;
        }
    }

    /*
     * 扫一扫窗口按钮
     *
     * */
    private void showRightPopWindow(View switchView) {
        // Built once. It reuses the gengduo layout with the text and reply_record rows hidden and
        // only the scan and manual-entry rows shown.
        if (saoyisaoPopwindow == null) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.gengduo, null);
            int popWindowWdith = DImenUtil.dip2px(getActivity(), 130);
            int popWindowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            saoyisaoPopwindow = new PopupWindow(layout, popWindowWdith, popWindowHeight, false);
            saoyisaoPopwindow.setAnimationStyle(R.style.PopupWindowAnimation);    // 显示和消失动画
            saoyisaoPopwindow.setOnDismissListener(this);
            saoyisaoPopwindow.setBackgroundDrawable(new BitmapDrawable());
            saoyisaoPopwindow.setOutsideTouchable(true);
            saoyisaoPopwindow.setFocusable(true);

            layout.findViewById(R.id.text).setVisibility(View.GONE);
            View saomiao = layout.findViewById(R.id.textsaoma);
            saomiao.setVisibility(View.VISIBLE);
            View shoudong = layout.findViewById(R.id.shoudong);
            shoudong.setVisibility(View.VISIBLE);
            layout.findViewById(R.id.reply_record).setVisibility(View.GONE);
            saomiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hideLeftPop acts on the state popup. This popup is dismissed inside
                    // requestPermission when the camera is already allowed, or later in
                    // onRequestPermissionsResult.
                    requestPermission(CAMERA_REQ_CODE, DECODE);
                    hideLeftPop();
                }
            });
            shoudong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Manual entry opens ScanKitActivityw and passes the company id under the
                    // "VendorID" extra.
                    Intent intent = new Intent(getActivity(), ScanKitActivityw.class);
                    intent.putExtra("VendorID",LoginMessage.getInstance().companyid);
                    startActivity(intent);
                    saoyisaoPopwindow.dismiss();
                }
            });
        }
        // With TOP|RIGHT gravity, x is measured from the right edge, so the popup sits 13dp from
        // the right and 63dp from the top of the window.
        int x=Utils.dipToPixel(getContext(),13);
        int y=Utils.dipToPixel(getContext(),63);
        saoyisaoPopwindow.showAtLocation(switchView, Gravity.TOP|Gravity.RIGHT,x,y);

    }

    /**
     * The request code checked in onRequestPermissionsResult for the camera permission.
     */
    public static final int CAMERA_REQ_CODE = 111;
    public static final int DECODE = 1;
    /**
     * Passed to ScanUtil.startScan with getActivity(), so the scan result goes to the hosting
     * activity under this code, not to this fragment.
     */
    private static final int REQUEST_CODE_SCAN_ONE = 1;

    private void requestPermission(int requestCode, int mode) {
        // When the camera is not yet allowed, an explanation dialog comes first. Only its confirm
        // button starts the system request.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            TintDialog tintDialog = new TintDialog(getActivity());
            tintDialog.tint15("权限使用说明","需要申请相机权限用于扫码功能");
            tintDialog.setFujiandeleteCall(new FujiandeleteCall() {
                @Override
                public void queding() {
                    // Fragment.requestPermissions sends the answer back to this fragment's
                    // onRequestPermissionsResult, where requestCode is matched.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
                }
            });
        } else {
            // check，打开HMS Core提供的默认界面
            // 设置扫码结果信息返回
            ScanUtil.startScan(getActivity(), REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(0)
                    .create());
            saoyisaoPopwindow.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A request that is cancelled gives empty arrays, which end here with no action.
        if (permissions == null || grantResults == null || grantResults.length == 0) {
            return;
        }

        // Only the first entry is checked, since only the camera permission is ever requested.
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == CAMERA_REQ_CODE) {
            ScanUtil.startScan(getActivity(), REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(0)
                    .create());
            saoyisaoPopwindow.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The network receiver is unregistered here while getActivity() is still attached, and the
        // call timer stops so it no longer posts event 23.
        unregisterBroadcast();
        if (callTimer != null) {
            callTimer.cancel();
        }
    }

    /*
     * 展示 PopWindow 时的背景变暗效果
     * */

    private void makeWindowDark() {
        // Lowers the alpha of the whole activity window to 0.8 while a popup is open. onDismiss
        // sets it back to 1 when any of the three popups closes.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.8f;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // The ids come from two places: login_state_text, the switch title and zxing_open are in
        // the fragment layout, and the two switch rows are in the switch popup.
        int i = v.getId();
        if (i == R.id.login_state_text) {
            makeWindowDark();
            showLeftPopWindow(v);
        } else if (i == R.id.switch_chat_or_leave_message) {
            makeWindowDark();
            showCenterPopWindow(v);

        } else if (i == R.id.zxing_open) {   //点击 扫码


            makeWindowDark();
            showRightPopWindow(v);
        } else if (i == R.id.switch_leaving_message) {
            // Swaps the visible child, renames the title and closes the popup; the close restores
            // the window alpha through onDismiss.
            switchLeaveMessageFragment();
            switchTitle.setText(MyApplication.getContext().getString(R.string.liu_yan));
            hideCenterPop();
        }  else if (i == R.id.switch_chat_message) {
            switchChatMessageFragment();
            switchTitle.setText(MyApplication.getContext().getString(R.string.message));
            hideCenterPop();

        }


    }

    @Override
    public void onDismiss() {
        // Shared dismiss listener for all three popups, so any of them closing undoes
        // makeWindowDark.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so posts from timers and network threads
     * can update views here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageFragmentEvent messageFragmentEvent) {
        int eventType = messageFragmentEvent.getEventType();
        // Event 16 swaps in a new state list, closes the state popup and looks up the label for
        // the current state. The first matching key returns from the whole method. Example: state
        // 2 with list [{"1":A},{"2":B}] sets the label to B.
        if (eventType == 16) {
            list = messageFragmentEvent.moduleStateFromPhpServer;

            int onLineStatus = messageFragmentEvent.getOnlineState();
            hideLeftPop();
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> map = list.get(i);
                for (String s : map.keySet()) {
                    if (s.equals(onLineStatus + "")) {
                        String s1 = map.get(s);
                        loginStateText.setText(s1);
                        return;
                    }
                }
            }
        }
        // Event 25 does the same lookup as event 16 against the list already held, without
        // replacing it. If no key matches, the label stays as it was.
        if (eventType == 25) {
            int onlineState = messageFragmentEvent.getOnlineState();
            hideLeftPop();
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> map = list.get(i);
                for (String s : map.keySet()) {
                    if (s.equals(onlineState + "")) {
                        String s1 = map.get(s);
                        loginStateText.setText(s1);
                        return;
                    }
                }
            }
        }
        // Applied only when IM access is on. A count of 0 hides the badge, 1 to 99 shows the
        // number, and a larger count such as 120 shows "99+".
        if (eventType == 13) {
            int leaveMessageUnread = messageFragmentEvent.getLeaveMessageUnread();
            if (Constant.IM_AUTHORITY) {
                if (leaveUneadText != null) {
                    if (leaveMessageUnread == 0) {
                        leaveUneadText.setVisibility(View.GONE);
                    } else {
                        leaveUneadText.setVisibility(View.VISIBLE);
                        if (leaveMessageUnread > 99) {
                            leaveUneadText.setText("99+");
                        } else {
                            leaveUneadText.setText(String.valueOf(leaveMessageUnread));
                        }
                    }
                } else {
                    // 当 pop窗口还没被创建时，还是可以得到 唯得未读 数量。
                    leaveMsgUnread = leaveMessageUnread;
                }
            }
        } else if (eventType == 17) {
            // Event 17 is posted by getModuleAuthority when the "callcenter" code is "true". The
            // cast needs the host to be a MainActivity.
            if (!isDiglog) {
                MainActivity activity = (MainActivity) getActivity();
                if (activity == null) {
                    return;
                }
                isDiglog = true;
            }
        } else if (eventType == 18) {
            // Event 18 is posted by getModuleAuthority for the "im" module. On "true", the chat
            // list is filled, the state label appears, and the leave-message child is added and
            // then hidden right away, so the chat list stays in front.
            AuthorityItem authorityItem = messageFragmentEvent.getAuthorityItem();
            if (authorityItem.getCode().equals("true")) {
                chatMessageFragment.addList();
                loginStateText.setVisibility(View.VISIBLE);//设置状态显示
                addLeaveMsgFragment();
                switchChatMessageFragment();
            } else {
                // On any other code, the server message is shown as a long toast unless it is
                // empty; getMsg must be non-null.
                String msg = authorityItem.getMsg();
                if (!msg.equals("")) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                }

            }

        } else if (eventType == 14) {
            // Event 14 with connection state 7 fires the authority request on its own thread. The
            // notice and chat connection checks start right away and do not wait for it.
            // getActivity() must be attached.
            int connectionState = messageFragmentEvent.getConnectionState();
            if (connectionState == 7) { //登录成功后去 获取 权限 获取 完 权限 去 连接 xmpp  登录

                getModuleAuthority();//获取权限、

                XmppManager.getInstance().checkNoticeConnection(getActivity().getApplicationContext(), Constant.USER_NAME);
                // 在连接chat服务器之前，需要检查 chat连接状态
                XmppManager.getInstance().checkChatConnection(getActivity().getApplicationContext(), Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);

            }
        } else if (eventType == 19) {
            // Event 19 carries an incoming transfer. handleTransfer either opens the chat or shows
            // the accept/refuse dialog, depending on synStatus.
            TransferInfo transferInfo = messageFragmentEvent.getTransferInfo();
            handleTransfer(getActivity(), transferInfo);  //获取访客

        } else if (eventType == 30) {
            // Event 30 carries an invitation to join a session and goes through handleInvtation,
            // which uses the same shared dialog fields as transfers.
            TransferInfo transferInfo = messageFragmentEvent.getTransferInfo();
            handleInvtation(getActivity(), transferInfo);//请求加入会话
        } else if (eventType == 31) {
            // Event 31 shows a toast naming the room followed by the status text. Values other
            // than "1" to "4" show nothing.
            String roomJid = messageFragmentEvent.getChatWithNickName();//加入会话的名称   房间名
            String reply = messageFragmentEvent.getStatusText();//状态  1 同意 2 拒绝 3 加入成功 4 退出会话
            if (reply.equals("1")) {
                Utils.showShortToast(MyApplication.getContext(), roomJid + MyApplication.getContext().getString(R.string.tongyijiaru));
            } else if (reply.equals("2")) {
                Utils.showShortToast(MyApplication.getContext(), roomJid + MyApplication.getContext().getString(R.string.jujuejiaru));
            } else if (reply.equals("3")) {
                Utils.showShortToast(MyApplication.getContext(), roomJid + MyApplication.getContext().getString(R.string.jiaruhuihua));
            } else if (reply.equals("4")) {
                Utils.showShortToast(MyApplication.getContext(), roomJid + MyApplication.getContext().getString(R.string.tuichuhuihua));//退出会话
            }
        } else if (eventType == 20) {
            // Event 20 maps call status strings to actions. "2" shows the red point on
            // Yingyong_Fragment. "3" with direction "0" and "5" with direction "1" store the call
            // details, show the floating view and start timing. "6" and "8" hide the view, stop
            // timing and clear the red point.
            String status = messageFragmentEvent.getCallStatus();
            if (status.equals("2")) {
                Yingyong_Fragment yingyong_fragment = findYingyongFragment();
                if (yingyong_fragment != null) {
                    yingyong_fragment.redPoint.setVisibility(View.VISIBLE);
                }
            } else if (status.equals("3")) {
                CallCenterItem callCenterItem = messageFragmentEvent.getCenterItem();
                if (callCenterItem.getDirection().equals("0")) {
                    // Copied into fields because the floating view's click listener is created
                    // only once. It reads these values when tapped, so they must belong to the
                    // latest call.
                    callId = callCenterItem.getCallid();
                    phone = callCenterItem.getFromPhone();
                    contactorId = callCenterItem.getContactorId();
                    companyId = callCenterItem.getCompanyId();
                    contactorCount = callCenterItem.getContactorCount();
                    ticketId = callCenterItem.getTicketId();

                    showCallView();
                    startCallTiming();
                }
            } else if (status.equals("5")) {
                CallCenterItem callCenterItem = messageFragmentEvent.getCenterItem();
                if (callCenterItem.getDirection().equals("1")) {
                    callId = callCenterItem.getCallid();
                    phone = callCenterItem.getFromPhone();
                    contactorId = callCenterItem.getContactorId();
                    companyId = callCenterItem.getCompanyId();
                    contactorCount = callCenterItem.getContactorCount();
                    ticketId = callCenterItem.getTicketId();
                    showCallView();
                    startCallTiming();
                }
            } else if (status.equals("6")) {
                hideCallView();
                if (callTimer != null) {
                    callTimer.cancel();
                }

                Yingyong_Fragment yingyong_fragment = findYingyongFragment();
                if (yingyong_fragment != null) {
                    yingyong_fragment.redPoint.setVisibility(View.GONE);
                }

            } else if (status.equals("8")) {
                hideCallView();
                if (callTimer != null) {
                    callTimer.cancel();
                }
                Yingyong_Fragment yingyong_fragment = findYingyongFragment();
                if (yingyong_fragment != null) {
                    yingyong_fragment.redPoint.setVisibility(View.GONE);
                }

            }
        } else if (eventType == 21) {
            // Event 21 is the reply to a transfer this user sent. For "1" the prompt is delayed
            // 500 ms; other replies show at once. The visitor's button state goes back to 134, and
            // transferTimer, started by event 22, must exist.
            TransferInfo transferInfo = messageFragmentEvent.getTransferInfo();
            String transferReply = transferInfo.getTransferReply();
            String transferUserName = transferInfo.getTransferUserName();
            String transferServiceName = transferInfo.getTransferServiceName();
            if (transferReply.equals("1")) {    // 同意转接提示后，需要dismiss dialog
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPromptDialog(getActivity(), transferReply, transferUserName, transferServiceName);
                        startPromptTiming();
                    }
                }, 500);

            } else {
                showPromptDialog(getActivity(), transferReply, transferUserName, transferServiceName);
                startPromptTiming();
            }
            Variable.roomTransferMap.put(transferUserName, 134);    // 还原转接按钮为 可用状态
            transferTimer.cancel();

        } else if (eventType == 22) {
            // Event 22 confirms the transfer request was sent. Only "1" is handled: a toast,
            // button state 133, and the 35-second wait for a reply.
            TransferInfo transferInfo = messageFragmentEvent.getTransferInfo();
            String isSend = transferInfo.getTransferResult();
            String visitor = transferInfo.getTransferUserName();
            if (isSend.equals("1")) {
                Toast.makeText(getActivity(), MyApplication.getContext().getString(R.string.zhuanjiefasong), Toast.LENGTH_SHORT).show();
                Variable.roomTransferMap.put(visitor, 133);    // 还原转接按钮为 不可用状态
                startTimingAfterSendTransfer(visitor);
            }
        } else if (eventType == 23) {
            // Event 23 comes from startCallTiming about once a second. Milliseconds become seconds
            // before formatting; for example, 3725000 ms shows as 01:02:05. callStatusView must
            // have been created by showCallView.
            long duration = messageFragmentEvent.getCallTime();
            callStatusView.updateDuration(formatSeconds(duration / 1000));
        }
        else if (eventType == 29){
            // Event 29 writes the given status text directly, without the list lookup used by
            // events 16 and 25.
            String statusText = messageFragmentEvent.getStatusText();//自己的在线状态信息
            loginStateText.setText(statusText);
        }
    }

    /**
     * Details of the call being shown, copied from the CallCenterItem in event 20 and handed to
     * CallRecordActivity as extras when the floating view is tapped.
     */
    private String callId;
    private String phone;
    private String contactorId;
    private String companyId;
    private String contactorCount;
    private String ticketId;

    /**
     * Searches the activity's top-level fragments and returns the first Yingyong_Fragment. It
     * returns null when the fragment is detached or none is present, which is why callers check
     * before touching redPoint.
     */
    private Yingyong_Fragment findYingyongFragment() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            FragmentManager manager = mainActivity.getSupportFragmentManager();
            List<Fragment> fragments = manager.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof Yingyong_Fragment) {
                    return (Yingyong_Fragment) fragment;
                }
            }
        }
        return null;
    }

    private Timer callTimer;

    /**
     * 开始计时
     */

    private void startCallTiming() {
        // startTime is captured when the task is created, just before scheduling. Every tick works
        // out the elapsed time from the wall clock and posts it as event 23.
        TimerTask timerTask = new TimerTask() {
            long startTime = System.currentTimeMillis();

            @Override
            public void run() {
                long callTime = System.currentTimeMillis() - startTime;
                MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                messageFragmentEvent.setEventType(23);
                messageFragmentEvent.setCallTime(callTime);
                EventBus.getDefault().post(messageFragmentEvent);
            }
        };

        // Any running call timer is stopped first, so a new call status restarts the count at zero
        // instead of having two timers post.
        if (callTimer != null) {
            callTimer.cancel();
        }
        callTimer = new Timer();
        // The first tick comes at 0 ms, then one every 1000 ms. Each tick measures from startTime,
        // so late ticks do not build up drift in the shown time.
        callTimer.schedule(timerTask, 0, 1000);
    }

    private CallStatusView callStatusView;

    /**
     * 展示通话浮框
     */

    private void showCallView() {
        // Created once, tied to the activity attached at that moment, and reused for every later
        // call. If no activity is attached, nothing is shown.
        if (callStatusView == null) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            } else {
                callStatusView = new CallStatusView(activity);
                callStatusView.setOnCallSuspensionClickListener(new OnCallSuspensionClickListener() {
                    @Override
                    public void onCallClick() {
                        // If CallRecordActivity already exists for the same call id, the app is
                        // only brought to the front when it is in the background, and no new
                        // screen opens.
                        if (CallRecordActivity.IS_CALLRECORD_ACTIVITY_CREATE && Constant.CURRENT_CALLING_CALL_ID.equals(Constant.CURRENT_OPEN_CALL_ID)) {
                            if (ByAppManager.getInstance().isAppBackground()) {
                                // The launch intent for the app's own package brings the existing
                                // task forward, sent through a PendingIntent.
                                Intent intent = activity.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.example.administrator.bangya");
                                PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                try {
                                    pendingIntent.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                            }

                            return;
                        }

                        Intent intent = new Intent(activity,
                                CallRecordActivity.class);
                        // With CLEAR_TOP, an existing CallRecordActivity in the task has the
                        // activities above it removed instead of a second copy stacking on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("callId", callId);
                        intent.putExtra("phone", phone);
                        intent.putExtra("contactorId", contactorId);
                        intent.putExtra("companyId", companyId);
                        intent.putExtra("ticketId", ticketId);
                        intent.putExtra("contactorCount", contactorCount);
                        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent that has request
                        // code 0 and a matching intent, so the extras sent are those of the
                        // current call.
                        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                        try {
                            pendingIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        callStatusView.show();
    }

    /**
     * 隐藏通话浮框
     */

    private void hideCallView() {
        if (callStatusView != null) {
            callStatusView.hide();
        }
    }

    //格式化时间
    private String formatSeconds(long seconds) {
        // Hours are not wrapped. For example, 360000 s formats as "100:00:00", because %02d is
        // only a minimum width.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * 转接后 开启定时器 用来判断转接成功
     */


    private void startTimingAfterSendTransfer(final String visitor) {
        // Starts the wait after event 22. The task marks the timeout itself; event 21 cancels the
        // timer if the other side answers first.
        transferTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            int i = 0;

            @Override
            public void run() {
                i++;
                // On timeout the chat screen is told the transfer got no reply, and the visitor's transfer
                // button returns to 134.
                if (i == 35) {
                    ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
                    chatActivityEvent.setEventType(ChatActivityEvent.TRANSFER_SERVICE_NO_REPLY);
                    EventBus.getDefault().post(chatActivityEvent);
                    Variable.roomTransferMap.put(visitor, 134);    // 超时后 还原 转接按钮
                    transferTimer.cancel();

                }
            }
        };

        // The first tick comes after 1 s and then one each second, so the 35th tick falls about 35
        // s after the send was confirmed.
        transferTimer.schedule(timerTask, 1000, 1000);
    }

    /**
     * 弹出显示转接回复消息 的Dialog
     */

    private void showPromptDialog(Context context, String transferReply, String transferVisitor, String transferService) {
        // Chooses text, colour and icon for reply "1", "2" or "3". The refusal text includes the
        // service name. Each case first closes a prompt that is still showing; any other reply
        // shows nothing.
        View promptDialogView = LayoutInflater.from(context).inflate(R.layout.prompt_dialog, null);
        ImageView promptImage = (ImageView) promptDialogView.findViewById(R.id.prompt_image);
        TextView promptText = (TextView) promptDialogView.findViewById(R.id.prompt_text);

        if (transferReply.equals("1")) {
            promptText.setText(MyApplication.getContext().getString(R.string.huihuazhuanjiechenggong));
            promptText.setTextColor(Color.parseColor("#333333"));
            promptImage.setImageResource(R.mipmap.commit_success);
            dismissPreviewDialog();
            showPromptDialog(promptDialogView);
        } else if (transferReply.equals("2")) {
            promptText.setText(String.format(MyApplication.getContext().getString(R.string.jujuezhuanjie), transferService));
            promptText.setTextColor(Color.parseColor("#b1b1b1"));
            promptImage.setImageResource(R.mipmap.transfer_refuse);
            dismissPreviewDialog();
            showPromptDialog(promptDialogView);
        } else if (transferReply.equals("3")) {
            promptText.setText(MyApplication.getContext().getString(R.string.zhuanjiechaoshi));
            promptText.setTextColor(Color.parseColor("#b1b1b1"));
            promptImage.setImageResource(R.mipmap.commit_no_reply);
            dismissPreviewDialog();
            showPromptDialog(promptDialogView);
        }
    }

    private void showPromptDialog(View dialogView) {
        // The dialog is built on the foreground activity from MyActyManager, not on this
        // fragment's activity, so the prompt appears over whichever screen is on top.
        AlertDialog.Builder builder = new AlertDialog.Builder(MyActyManager.getInstance().getCurrentActivity(), R.style.MyDialog);
        builder.setView(dialogView);
        promptAlertDialog = builder.create();
        promptAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reads prompTimer when the dialog closes. By then startPromptTiming has replaced
                // it with this dialog's timer, because event 21 calls it right after showing.
                prompTimer.cancel();
            }
        });
        promptAlertDialog.show();
        Window window = promptAlertDialog.getWindow();
        if (window != null) {
            // The window exists only after show(), so the animation style is set afterwards and
            // guarded against null.
            window.setWindowAnimations(R.style.DialogBottom);
        }
    }

    /**
     * 取消显示提示Dialog
     */

    private void dismissPreviewDialog() {
        // Only a prompt that is still showing is closed, and its timer is stopped first so it
        // cannot later dismiss the replacement.
        if (promptAlertDialog != null) {
            if (promptAlertDialog.isShowing()) {
                prompTimer.cancel();
                promptAlertDialog.dismiss();
            }
        }
    }


    /**
     * 处理转接
     */

    private void handleTransfer(Context context, TransferInfo transferInfo) {
        // Closes any open transfer or invitation dialog and stops its countdown first, since both
        // kinds share receiveTransferDialog. synStatus "1" opens the chat for the lower-cased
        // visitor name, and "4" shows the dialog and a system notification; other values only
        // close the old dialog.
        if (receiveTransferDialog != null) {
            if (receiveTransferDialog.isShowing()) {
                receiveTransferDialog.dismiss();
                receiveTransferTimer.cancel();
                duration = 35;
            }
        }
        String visitorJid = transferInfo.getTransferUserName();
        String synStatus = transferInfo.getTransferSynStatus();
        String visitorName = visitorJid.toLowerCase();
        if (synStatus.equals("1")) {    // 转接成功已接入，进入 chat ui
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            //转接的Intent
            context.startActivity(UiManager.createChatActivityIntent(context, visitorName,
                    "1", "", 23, 19, 0, "", true, 134, visitorJid,
                    "3", "", 0));

        } else if (synStatus.equals("4")) {
            // ui 转接无论前后台都只是弹框弹出，刷新列表
            showTransferDialog(context, transferInfo);   // 收到转接 弹出通知栏消息
            // The launch intent for the app's own package is what the notification opens when
            // tapped. Its text is the requesting service name followed by a fixed string resource.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.example.administrator.bangya");
            String message = transferInfo.getTransferServiceName() + MyApplication.getContext().getString(R.string.zhuanjietongzhixiangqing);
            ByNotificationManager.getInstance(context).updateNotification2(intent, MyApplication.getContext().getString(R.string.zhuanjietongzhi),
                    message, 12, "普通通知", "转接消息", Constant.USER_NAME);
        }
    }

    /**
     * Non-cancelable, so the back key cannot close it; only Yes, No or the 30-tick timeout can.
     * Each path cancels the countdown, resets duration and closes the dialog before replying with
     * "1", "2" or "3".
     */
    private void showTransferDialog(final Context context, TransferInfo transferInfo) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.transfer_come_dialog2, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MyActyManager.getInstance().getCurrentActivity(), R.style.DialogTransparent);
        builder.setView(dialogView);
        builder.setCancelable(false);
        receiveTransferDialog = builder.create();
        Button transferYes = (Button) dialogView.findViewById(R.id.transfer_come_yes);
        Button transferNo = (Button) dialogView.findViewById(R.id.transfer_come_no);
        timeCount = (TextView) dialogView.findViewById(R.id.transfer_come_time_count);
        TextView remarks = (TextView) dialogView.findViewById(R.id.transfer_come_remarks);
        TextView serviceName = (TextView) dialogView.findViewById(R.id.transfer_come_service_name);
        final String toServiceJid = transferInfo.getTransferServiceJid();
        final String visitorJid = transferInfo.getTransferUserName();
        String transferServiceName = transferInfo.getTransferServiceName();
        String remarksStr = transferInfo.getTransferRemarks();
        // getTransferRemarks must be non-null. An empty value shows a placeholder after the label.
        if (remarksStr.equals("")) {
            remarks.setText(MyApplication.getContext().getString(R.string.beizhuxinxi) + MyApplication.getContext().getString(R.string.weitianxiebeizhu));
        } else {
            remarks.setText(MyApplication.getContext().getString(R.string.beizhuxinxi) + remarksStr);
        }
        serviceName.setText(String.format(MyApplication.getContext().getString(R.string.tongshiqingqiu), transferServiceName));

        transferYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveTransferTimer.cancel();
                duration = 35;
                receiveTransferDialog.dismiss();
                // The loading dialog is shown before the reply leaves, and REPLY_TRANSFER_RESULT
                // closes it when the request returns.
                showLoadingDialog(context);
                replyTransferRequest(toServiceJid, visitorJid, "1");
            }
        });

        transferNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveTransferTimer.cancel();
                duration = 35;
                receiveTransferDialog.dismiss();
                replyTransferRequest(toServiceJid, visitorJid, "2");
            }
        });

        receiveTransferDialog.getWindow().setWindowAnimations(R.style.DialogBottom);
        receiveTransferDialog.show();
        // Started after show() with isTran true, so after 30 ticks the handler sends the timeout
        // reply "3" by itself.
        startTimingAfterReceiveTransfer(visitorJid, toServiceJid, true);
    }

    //收到被邀请关闭弹窗
    private void handleInvtation(Context context, TransferInfo transferInfo) {
        // Works like handleTransfer but for invitations. Status "1" also records the visitor name
        // as "2" in roomInvtaionmap, opens the chat with different arguments and posts event 32
        // with that name; onReceiveMessage has no branch for 32.
        if (receiveTransferDialog != null) {
            if (receiveTransferDialog.isShowing()) {
                receiveTransferDialog.dismiss();
                receiveTransferTimer.cancel();
                duration = 35;
            }
        }
        String visitorJid = transferInfo.getTransferUserName();
        String synStatus = transferInfo.getTransferSynStatus();
        String visitorName = visitorJid.toLowerCase();
        if (synStatus.equals("1")) {    // 已接入，进入 chat ui
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Variable.roomInvtaionmap.put(visitorName, "2");//是被邀请者
            context.startActivity(UiManager.createChatActivityIntent(context, visitorName,
                    "2", visitorJid, 23, 19, 0, "", false, 134, visitorJid,
                    "2", "", 0));

            MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
            messageFragmentEvent.setEventType(32);
            messageFragmentEvent.setChatWithJid(visitorName);
            EventBus.getDefault().post(messageFragmentEvent);


        } else if (synStatus.equals("4")) {
            // ui 邀请无论前后台都只是弹框弹出，刷新列表
            showInvationDialog(context, transferInfo);   // 收到邀请 弹出通知栏消息
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.example.administrator.bangya");
            String message = transferInfo.getTransferServiceName() + MyApplication.getContext().getString(R.string.yaoqingtit);
            ByNotificationManager.getInstance(context).updateNotification2(intent, MyApplication.getContext().getString(R.string.yaoqingtongzhi),
                    message, 12, "普通通知", "转接消息", Constant.USER_NAME);
        }
    }

    /**
     * Uses the same layout and the same receiveTransferDialog, timeCount and receiveTransferTimer
     * fields as the transfer dialog. It starts the countdown with isTran false, so nothing is sent
     * when the count runs out and ticks continue until a button is pressed.
     */
    private void showInvationDialog(final Context context, TransferInfo transferInfo) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.transfer_come_dialog2, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MyActyManager.getInstance().getCurrentActivity(), R.style.DialogTransparent);
        builder.setView(dialogView);
        builder.setCancelable(false);
        receiveTransferDialog = builder.create();
        Button transferYes = (Button) dialogView.findViewById(R.id.transfer_come_yes);
        Button transferNo = (Button) dialogView.findViewById(R.id.transfer_come_no);
        timeCount = (TextView) dialogView.findViewById(R.id.transfer_come_time_count);
        TextView remarks = (TextView) dialogView.findViewById(R.id.transfer_come_remarks);
        TextView serviceName = (TextView) dialogView.findViewById(R.id.transfer_come_service_name);
        final String toServiceJid = transferInfo.getTransferServiceJid();//发起服务jid
        final String visitorJid = transferInfo.getTransferUserName();//房间jid
        String transferServiceName = transferInfo.getTransferServiceName();
        final String remarksStr = transferInfo.getTransferRemarks();
        if (remarksStr.equals("")) {
            remarks.setText(MyApplication.getContext().getString(R.string.beizhuxinxi) + MyApplication.getContext().getString(R.string.weitianxiebeizhu));
        } else {
            remarks.setText(MyApplication.getContext().getString(R.string.beizhuxinxi) + remarksStr);
        }
        serviceName.setText(String.format(MyApplication.getContext().getString(R.string.tongshiyaoqing), transferServiceName));

        transferYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveTransferTimer.cancel();
                duration = 35;
                receiveTransferDialog.dismiss();
                showLoadingDialog(context);
                // Accepting sends "1" through replyInvtationRequest, which can also show a "failed
                // to join" toast, unlike the transfer reply.
                replyInvtationRequest(toServiceJid, visitorJid, "1");
            }
        });

        transferNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveTransferTimer.cancel();
                duration = 35;
                receiveTransferDialog.dismiss();
                replyInvtationRequest(toServiceJid, visitorJid, "2");
            }
        });

        receiveTransferDialog.getWindow().setWindowAnimations(R.style.DialogBottom);
        receiveTransferDialog.show();
        startTimingAfterReceiveTransfer(visitorJid, toServiceJid, false);
    }

    /**
     * 显示加载中。
     */

    private void showLoadingDialog(Context context) {
        // Non-cancelable, so it stays until REPLY_TRANSFER_RESULT or a synStatus "1" event closes
        // it.
        View loadingView = LayoutInflater.from(context).inflate(R.layout.show_receiveing_dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MyActyManager.getInstance().getCurrentActivity(), R.style.DialogTransparent);
        builder.setView(loadingView);
        builder.setCancelable(false);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    /**
     * 当前用户收到转接之后开启定时器,告知服务器如果超时没操作
     */

    private void startTimingAfterReceiveTransfer(final String visitorJid, final String toServiceJid, boolean isTran) {
        // Both incoming dialogs use this timer; isTran tells whether running out sends the
        // automatic "3" reply.
        receiveTransferTimer = new Timer();
        final boolean isT = isTran;
        TimerTask timerTask = new TimerTask() {
            int i = 0;

            @Override
            public void run() {
                i++;
                // The first run happens at delay 0, so the 31st tick arrives 30 s after the dialog
                // opens. For a transfer, the timeout message is sent in place of this tick's
                // countdown update.
                if (i == 31) {   // 30s 无操作，回复“超时”消息
                    if (isT) {
                        Message message = new Message();
                        message.what = RECEIVE_TRANSFER_TIME_OUT;
                        Bundle data = new Bundle();
                        data.putString("visitorJid", visitorJid);
                        data.putString("toServiceJid", toServiceJid);
                        message.setData(data);
                        handler.sendMessage(message);
                        return;
                    }


                }
                Message message2 = new Message();
                message2.what = UPDATE_TRANSFER_DIALOG_TIME;
                handler.sendMessage(message2);
            }
        };

        // The first run is immediate, so the dialog shows "35s" as soon as it opens.
        receiveTransferTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * 回复转接请求
     */
    private void replyTransferRequest(final String toServiceJid, final String visitorJid, final String isAgree) {
        // The call runs on HttpManager's executor and its return value is ignored.
        // REPLY_TRANSFER_RESULT follows in every case, so the loading dialog closes whether or not
        // the server accepted.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance().replyTransfer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID,
                        toServiceJid, visitorJid, isAgree);
                handler.sendEmptyMessage(REPLY_TRANSFER_RESULT);
            }
        });
    }

    /**
     * 回复邀请请求
     */
    private void replyInvtationRequest(final String toServiceJid, final String visitorJid, final String isAgree) {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                String response = RequestManager.getInstance().replyInvtation(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID,
                        toServiceJid, visitorJid, isAgree);
                // response must be non-null. An empty response or a JSON status other than "0"
                // triggers the "failed to join" toast; a JSONException is only printed.
                if (response.equals("")) {
                    handler.sendEmptyMessage(PROMPT_INVITATION_DISMISS);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (!status.equals("0")) {
                            handler.sendEmptyMessage(PROMPT_INVITATION_DISMISS);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Reached after both the empty path and the parsed path, including a
                // JSONException, so the loading dialog closes either way.
                handler.sendEmptyMessage(REPLY_TRANSFER_RESULT);
            }
        });
    }


    /**
     * 显示转接回复消息
     */

    private void startPromptTiming() {
        // Ticks run at 0, 1000 and 2000 ms, so the third tick posts PROMPT_DIALOG_DISMISS about 2
        // s after start. The handler then cancels this timer.
        prompTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            int i = 0;

            @Override
            public void run() {
                i++;
                if (i == 3) {
                    Message message = new Message();
                    message.what = PROMPT_DIALOG_DISMISS;
                    handler.sendMessage(message);
                }
            }
        };
        prompTimer.schedule(timerTask, 0, 1000);
    }


    /**
     * 转接超时计时
     */

    private void startTimeoutTiming(final String transferVisitor) {
        // The 15th tick comes about 14 s after start, because the first run is at 0. handler has
        // no case for what 500, so the visible effect is the "first" entry for transferVisitor in
        // transferTimeoutMap.
        timeoutTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            int i = 0;

            @Override
            public void run() {
                i++;
                if (i == 15) {
                    Message message = new Message();
                    message.what = 500;
                    handler.sendMessage(message);
                    Variable.transferTimeoutMap.put(transferVisitor, "first");
                }
            }
        };

        timeoutTimer.schedule(timerTask, 0, 1000);
    }


    /*
     * 初始化connection时对数据进行一次整理工作。
     * */

    private void initDataConnection() {
        // Runs only while attached; it is called from onCreate, where the activity is already set.
        if (getActivity() != null) {
            GlobalManager.initGlobalVariableFirstLogin(getActivity());
            ImDbManager.getInstance(getActivity()).addNoticeItemToChatListDb(Constant.USER_NAME);
        }
    }


    /**
     * 创建通知渠道
     */
    private void createNotificationChannel() {
        // The channel names are read before the version check. On Android O and later, five
        // high-importance channels are created, and two get sounds from raw resources through
        // android.resource URIs. On devices where a channel id already exists, creating it again
        // does not change its sound or importance.
        String noticeName = MyApplication.getContext().getString(R.string.niyouxintongzhi);
        String callName = MyApplication.getContext().getString(R.string.niyouxintonghua);
        String tranName = MyApplication.getContext().getString(R.string.liaotiantongzhi);
        String tranName2 = MyApplication.getContext().getString(R.string.putongliaotiantongzhi);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getActivity() != null) {
                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    NotificationChannel noticechannel = new NotificationChannel("help_tooth_new_notice_come", noticeName, NotificationManager.IMPORTANCE_HIGH);
                    NotificationChannel callchannel = new NotificationChannel("help_tooth_new_call_come", callName, NotificationManager.IMPORTANCE_HIGH);
                    NotificationChannel transfer = new NotificationChannel("普通通知消息", tranName, NotificationManager.IMPORTANCE_HIGH);
                    NotificationChannel transfer2 = new NotificationChannel("普通通知", tranName2, NotificationManager.IMPORTANCE_HIGH);
                    NotificationChannel transfer3 = new NotificationChannel("generalnotice", "普通通知", NotificationManager.IMPORTANCE_HIGH);
                    // 设置 通知渠道属性
                    AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                    noticechannel.setSound(Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.notice_sound_special), audioAttributes);
                    callchannel.setSound(Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.call_sound_special), audioAttributes);

                    notificationManager.createNotificationChannel(noticechannel);
                    notificationManager.createNotificationChannel(callchannel);
                    notificationManager.createNotificationChannel(transfer);
                    notificationManager.createNotificationChannel(transfer2);
                    notificationManager.createNotificationChannel(transfer3);
                }
            }
        }

    }

    /**
     * Watches CONNECTIVITY_ACTION with a NetWorkStateReceiver registered on the activity.
     * unregisterBroadcast in onDestroy undoes it.
     */
    private void dynamicRegisterBroadCast() {
        if (!mReceiverTag) {     //利用标识 避免重复注册
            mReceiverTag = true;
            FragmentActivity activity = getActivity();
            networkReceiver = new NetWorkStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if (activity != null) {
                activity.registerReceiver(networkReceiver, filter);
            }
        }
    }

    private NetWorkStateReceiver networkReceiver;

    /**
     * Unregisters only when the flag says a registration is active and an activity is attached,
     * then clears the flag so a repeat call does nothing.
     */
    private void unregisterBroadcast() {
        FragmentActivity activity = getActivity();
        if (activity != null && mReceiverTag) {
            mReceiverTag = false;
            activity.unregisterReceiver(networkReceiver);
        }
    }

    /**
     * 判断应用是否需要开启权限
     */

    public void requestSuspensionWindowPermission(final MainActivity mainActivity) {
        // Waits 500 ms on the calling thread's looper. On Android M and later, the overlay
        // permission is checked every time and the dialog shows while it is missing. On older
        // versions, the dialog shows once, controlled by the SpHelper flag that is cleared after
        // showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    // 版本号大于 6.0
                    if (!Settings.canDrawOverlays(mainActivity)) {
                        showRequestAlertWindowDialog(mainActivity);
                    }
                } else {
                    if (SpHelper.getInstance(mainActivity).getIsNeedShowAlertWindow()) {
                        showRequestAlertWindowDialog(mainActivity);
                        SpHelper.getInstance(mainActivity).putIsNeedShowAlertWindow(false);
                    }
                }

            }
        }, 500);


    }

    /**
     * 请求悬浮窗权限时，弹出修护的Dialog
     */

    private void showRequestAlertWindowDialog(final MainActivity mainActivity) {
        // Non-cancelable. "Go to settings" opens the overlay permission screen on M and later, or
        // this app's details page before M. It uses the fragment's startActivity, so the fragment
        // must be attached.
        View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.request_alert_window_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, R.style.MyDialog);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        Button goToSetting = (Button) dialogView.findViewById(R.id.go_to_setting);
        Button cancelRequest = (Button) dialogView.findViewById(R.id.cancel_request);
        goToSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    // 版本号大于 6.0
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", mainActivity.getPackageName(), null));
                    startActivity(intent);
                }


                alertDialog.dismiss();
            }
        });
        cancelRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }


    // 检测电池优化权限的方法。。。
    private void checkBattery() {
        // Opens the system list of battery optimization settings; the user makes any change there.
        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        startActivity(intent);

    }

    /*
     * 获取模块权限 网络请求
     * */
    private void getModuleAuthority() {
        // Runs the authority request on a new thread and records each module flag in Constant.
        // "im" always posts event 18, "callcenter" posts event 17 only when true, and "ticket"
        // only sets its flag. Other module names and a null result do nothing.
        new Thread() {
            @Override
            public void run() {
                ArrayList<AuthorityItem> authorityItems = RequestManager.getInstance().getIMAuthority(Constant.USER_NAME, Constant.AGENT_ID, Constant.PASS_WORD);
                if (authorityItems != null) {
                    for (AuthorityItem authorityItem : authorityItems) {
                        String module = authorityItem.getModule();
                        switch (module) {
                            case "im":
                                Constant.IM_AUTHORITY = authorityItem.getCode().equals("true");
                                MessageFragmentEvent messageFragmentEvent1 = new MessageFragmentEvent();
                                messageFragmentEvent1.setEventType(18);
                                messageFragmentEvent1.setAuthorityItem(authorityItem);
                                EventBus.getDefault().post(messageFragmentEvent1);
                                break;
                            case "callcenter":
                                Constant.CALL_CENTER_AUTHORITY = authorityItem.getCode().equals("true");
                                if (authorityItem.getCode().equals("true")) {
                                    MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                                    messageFragmentEvent.setEventType(17);
                                    EventBus.getDefault().post(messageFragmentEvent);
                                }

                                break;
                            case "ticket":
                                Constant.TICKET_AUTHORITY = authorityItem.getCode().equals("true");
                                break;
                        }
                    }
                }
            }
        }.start();
    }

    /*这个监听是当用户选择了在线状态的时候 然后兑换*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes list directly. The first key of that map is parsed as an int on the
        // main thread, so a non-numeric key throws here.
        Map<String, String> map = list.get(position);
        Iterator<String> iterator = map.keySet().iterator();
        if (iterator.hasNext()) {
            final String key = iterator.next();
            int imstatus = Integer.parseInt(key);
            //回复状态
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The state change counts as successful only if the server echoes the same
                        // code in "data". Only then is the XMPP online state changed with the
                        // parsed int. The label itself is not changed here.
                        String response = RequestManager.getInstance().setImStateFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, key);
                        if (response != null) {
                            JSONObject obj = new JSONObject(response);
                            String reply_text = obj.getString("data");
                            if (reply_text.equals(key)) {//修改状态成功
                                ChatXmppManager.getInstance().changeOnlineState(Constant.AGENT_ID, Constant.SERVICE_ID, imstatus);
                            } else {
                                showToast("IM 状态设置失败");
                            }
                        } else {
                            // A null response means the request got no answer. A reply without
                            // "data" throws JSONException and shows the failure toast.
                            showToast("网络异常");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("IM 状态设置失败");
                    }
                }
            }).start();
        }
        // The popup closes right away without waiting for the request; the next open rebuilds it
        // from list.
        hideLeftPop();
    }

    public void showToast(String message) {
        // Posted to the main looper, so the worker thread in onItemClick can call it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Utils.showLongToast(MyApplication.getContext(), message);
            }
        });
    }


}
