/*
 * Shows the agent's leave-message list in a pull-to-refresh list and keeps other screens told of
 * its count. getLeaveMessage fetches the list inside a Runnable given to HttpManager and returns
 * results only through EventBus. It posts a type-1 LeaveMessageEvent, which onReceiveMessage puts
 * into the adapter on the main thread, and a type-13 MessageFragmentEvent carrying the count and
 * the newest entry. Tapping an item opens LeaveMessageActivity for a result, and a returned msgId
 * removes that row and posts a fresh type-13 summary. EventBus registration spans onCreate to
 * onDestroy, so events keep arriving while the view is detached.
 */
package com.example.administrator.bangya.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.activity.LeaveMessageActivity;
import com.example.administrator.bangya.im.adapter.LeaveMessageAdapter;
import com.example.administrator.bangya.im.bean.LeaveMessage;
import com.example.administrator.bangya.im.bean.LeaveMessageEvent;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.callback.OnLeaveMessageItemClickListener;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.ByNotificationManager;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.view.RecyclerDivider2;
import com.example.administrator.bangya.im.view.WhiteBackHeader;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeavingMessageFragment extends Fragment implements OnLeaveMessageItemClickListener, PullRefreshLayout.OnRefreshListener {

    private PullRefreshLayout refresh;
    /**
     * Kept across onCreateView calls so the same inflated tree, list and adapter are reused when
     * the fragment's view is created again.
     */
    private View rootView;
    /**
     * Rows are addressed by index into this list, both in leaveItemClick and in onActivityResult,
     * and a type-1 event swaps in a new list that is also handed to the adapter.
     */
    private ArrayList<LeaveMessage> leaveMessageList;
    private LeaveMessageAdapter leaveAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView, and with it the first fetch, runs only on the first call; later calls just
        // detach and return the kept view.
        if (rootView != null) {
            //rootView需要判断是否已经被加载到另一个 viewGroup 中
            //如果有就需要移除 否则会出现 该rootView已有parent的错误
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            //第一次创建时 inflate 出这个fragment对应的 layout 并进行初始化
            rootView = inflater.inflate(R.layout.leaving_message_fragment_layout, null);
            initView(rootView);
        }

        return rootView;
    }

    //视图的初始化
    private void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.leaving_message_recycler);
        refresh = (PullRefreshLayout) view.findViewById(R.id.leave_refresh_layout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerDivider2(getActivity(), 1, 0, 0));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        refresh.setRefreshTriggerDistance(150);
        refresh.setHeaderView(new WhiteBackHeader(getActivity()));
        refresh.setOnRefreshListener(this);

        leaveMessageList = new ArrayList<>();
        leaveAdapter = new LeaveMessageAdapter(leaveMessageList, getActivity());
        leaveAdapter.setOnLeaveMessageItemClickListener(this);
        recyclerView.setAdapter(leaveAdapter);
        getLeaveMessage(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // leaveAdapter exists by now because onCreateView, which runs initView, comes before
        // onStart.
        leaveAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(LeaveMessageEvent event) {
        int eventType = event.getEventType();
        // Example: with 3 rows shown and an unread count of 4, the list is fetched again with
        // notification on; with 4 rows nothing happens.
        if (eventType == 2) {           //未读数与列表不一致时重新获取并发通知
            final int newMessageCount = event.getLeaveUnead();
            if (leaveMessageList.size() != newMessageCount) {
                getLeaveMessage(true);
            }
        } else if (eventType == 3) {       //重新获取留言
            getLeaveMessage(false);
        } else if (eventType == 1) {      //接口获取成功
            // This event comes from getLeaveMessage, and the refresh indicator is closed only
            // here, so a pull refresh ends when a non-null list arrives.
            leaveMessageList = event.getLeaveMessages();
            leaveAdapter.setListData(leaveMessageList);
            leaveAdapter.notifyDataSetChanged();
            if (refresh.isRefreshing())
                refresh.refreshComplete();
        }
    }

    /**
     * Created with no Looper argument, so it uses the looper of the thread that builds the
     * fragment, and getLeaveMessage can post to it from the request Runnable.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                Intent intent = new Intent(getActivity(), LeaveMessageActivity.class);
                // The first entry is the one notified about; on an empty list get(0) throws and
                // the catch drops the notification.
                LeaveMessage bean = leaveMessageList.get(0);
                String msgID = bean.getLeaveMessageId();
                String msgContent = bean.getLeaveMessageContent();
                String mobile = bean.getMobile();
                String email = bean.getEmail();
                long msgTime = bean.getLeaveTime();
                intent.putExtra("msgId", msgID);
                intent.putExtra("leaveMessageContent", msgContent);
                intent.putExtra("mobile", mobile);
                intent.putExtra("email", email);
                intent.putExtra("time", msgTime);

                ByNotificationManager.getInstance(MyApplication.getContext()).updateNotification2(intent, "留言通知", msgContent, 20, "help_tooth_new_notice_come", "工单消息", Constant.USER_NAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    /**
     * 获取留言
     */
    private void getLeaveMessage(final boolean is) {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                ArrayList<LeaveMessage> leaveMessages = RequestManager.getInstance().getLeaveMessageFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.SERVICE_ID, Constant.AGENT_ID);
                if (leaveMessages != null) {
                    LeaveMessageEvent event = new LeaveMessageEvent();
                    event.setEventType(1);
                    event.setLeaveMessages(leaveMessages);
                    EventBus.getDefault().post(event);

                    MessageFragmentEvent messageFragEvent = new MessageFragmentEvent();
                    messageFragEvent.setEventType(13);
                    // The unread count sent is the number of messages fetched. The preview time
                    // and text come from the first entry, or are 0 and a placeholder string when
                    // the list is empty.
                    messageFragEvent.setLeaveMessageUnread(leaveMessages.size());
                    if (leaveMessages.size() == 0) {
                        messageFragEvent.setMessageTime(0L);
                        messageFragEvent.setChatMessage(MyApplication.getContext().getString(R.string.zanwuliuyan));
                    } else {
                        messageFragEvent.setMessageTime(leaveMessages.get(0).getLeaveTime());
                        messageFragEvent.setChatMessage(leaveMessages.get(0).getLeaveMessageContent());
                    }
                    EventBus.getDefault().post(messageFragEvent);

                    // Sent only after a non-null result, after both events have been posted.
                    if (is)
                        handler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    public void leaveItemClick(int position, View view) {
        // Only taps on the row's container view open the detail screen; other views reported by
        // the adapter are ignored.
        if (view.getId() == R.id.leave_item_relative) {
            Intent intent = new Intent(getActivity(), LeaveMessageActivity.class);
            LeaveMessage bean = leaveMessageList.get(position);
            String msgID = bean.getLeaveMessageId();
            String msgContent = bean.getLeaveMessageContent();
            String mobile = bean.getMobile();
            String email = bean.getEmail();
            long msgTime = bean.getLeaveTime();
            intent.putExtra("msgId", msgID);
            intent.putExtra("leaveMessageContent", msgContent);
            intent.putExtra("mobile", mobile);
            intent.putExtra("email", email);
            intent.putExtra("time", msgTime);
            // Carries the same extras as the notification intent, so the detail screen gets the
            // same data either way.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent is handled regardless of request or result code; only its msgId
        // matters.
        if (data != null) {
            int pos = findPositionInListByMsgId(data.getStringExtra("msgId"));

            if (pos != -1) {
                leaveMessageList.remove(pos);
                // notifyItemRemoved keeps the adapter's positions in step with the list. Example:
                // removing index 0 of 3 leaves 2, so the summary below reports 2 with the former
                // second message as the newest.
                leaveAdapter.notifyItemRemoved(pos);

                MessageFragmentEvent event = new MessageFragmentEvent();
                event.setEventType(13);
                event.setLeaveMessageUnread(leaveMessageList.size());
                if (leaveMessageList.size() == 0) {
                    event.setMessageTime(0L);
                    event.setChatMessage(getString(R.string.zanwuliuyan));
                } else {
                    event.setMessageTime(leaveMessageList.get(0).getLeaveTime());
                    event.setChatMessage(leaveMessageList.get(0).getLeaveMessageContent());
                }

                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Linear scan returning the first index whose id equals msgId, or -1 when none does; a null
     * msgId gives -1 because equals(null) is false.
     */
    private int findPositionInListByMsgId(String msgId) {
        int result = -1;
        for (int i = 0; i < leaveMessageList.size(); i++) {
            if (leaveMessageList.get(i).getLeaveMessageId().equals(msgId)) {
                result = i;
                break;
            }
        }

        return result;
    }

    @Override
    public void onRefresh() {
        // A pull refresh fetches without notification, and the indicator closes when the type-1
        // event arrives.
        getLeaveMessage(false);
    }

    @Override
    public void onLoading() {
        // Load-more does nothing but print an empty line.
        System.out.println();
    }

}
