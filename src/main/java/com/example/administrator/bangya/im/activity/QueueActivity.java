/*
 * Lists the visitors waiting in the agent's queue and keeps their count in the title. Each onStart
 * and each pull-to-refresh runs getVisitorQueue on an HttpManager worker, which fetches the queue
 * with the Constant credentials and posts the results over EventBus. onReceiveMessage, subscribed
 * on the main thread, turns those events into list updates, toasts, dialog dismissal or a jump to
 * the chat screen. Variable.isQueueActivityTop and EventBus registration both span onCreate to
 * onDestroy. The back button and system back both leave through
 * UiManager.backToMainActivityDirect.
 */
package com.example.administrator.bangya.im.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.adapter.QueenAdapter;
import com.example.administrator.bangya.im.bean.ListQueueData;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.bean.QueueActivityEvent;
import com.example.administrator.bangya.im.bean.VisitorQueueListItem;
import com.example.administrator.bangya.im.callback.OnCustomerQueenItemClickListener;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.manager.UiManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FitWindowUtils;
import com.example.administrator.bangya.im.view.Bangwo8Toast;
import com.example.administrator.bangya.im.view.RecyclerDivider2;
import com.example.administrator.bangya.im.view.WhiteBackHeader;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QueueActivity extends ImBaseActivity implements View.OnClickListener, OnCustomerQueenItemClickListener, PullRefreshLayout.OnRefreshListener {

    private NotificationManager notificationManager;
    private TextView queueTitle;
    private QueenAdapter adapter;
    /**
     * Created on first use by showDialog and reused afterwards; several event branches dismiss it.
     */
    private AlertDialog alertDialog;
    private RecyclerView recycler;
    private PullRefreshLayout refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queen);
        FitWindowUtils.addFitWindowStatus(this,findViewById(R.id.queue_status_bar_view));
        // Paired with the reset in onDestroy, so the flag stays true from creation until
        // destruction of this activity.
        Variable.isQueueActivityTop = true;
        ActivityColleror2.addActivitymain(this);
        // Registered here and unregistered in onDestroy; registering the same object twice makes
        // EventBus throw, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // This count only seeds the title until the first fetch arrives. With no extra the title
        // ends in 0; a count of 4 gives the paidui string followed by 4.
        int queueNumber = getIntent().getIntExtra("queueNumber", 0);

        LinearLayout back = (LinearLayout) findViewById(R.id.activity_queue_back);
        queueTitle = (TextView) findViewById(R.id.queue_activity_title);
        queueTitle.setText(MyApplication.getContext().getString(R.string.paidui) + queueNumber);
        refresh = (PullRefreshLayout) findViewById(R.id.queen_refresh);
        recycler = (RecyclerView) findViewById(R.id.customer_queen_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.addItemDecoration(new RecyclerDivider2(this, 1, 0, 0));
        back.setOnClickListener(this);
        refresh.setRefreshTriggerDistance(150);
        refresh.setHeaderView(new WhiteBackHeader(this));
        refresh.setOnRefreshListener(this);
        // The adapter starts empty; rows come from the type-35 event, which swaps in the fetched
        // list.
        ArrayList<VisitorQueueListItem> queueList = new ArrayList<>();
        adapter = new QueenAdapter(this, queueList);
        adapter.setOnCustomQueenItemClickListener(this);
        recycler.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the notification with id 9 each time the screen becomes visible, then refetches
        // so that returning to the screen shows the current queue.
        notificationManager.cancel(9);
        getVisitorQueue();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_queue_back) {
            UiManager.backToMainActivityDirect(this);
        }
    }

    private void showDialog() {
        if (alertDialog == null) {
            AlertDialog.Builder builder;
            View view = LayoutInflater.from(this).inflate(R.layout.show_receiveing_dialog_layout, null);
            builder = new AlertDialog.Builder(this, R.style.DialogTransparent);
            builder.setView(view);
            alertDialog = builder.create();
            // Touching outside does not close the dialog; it stays until an event handler
            // dismisses it.
            alertDialog.setCanceledOnTouchOutside(false);
        }
        alertDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(QueueActivityEvent event) {
        int eventType = event.getEventType();
        // Event type 35 carries a fetched list: the title count becomes the list size and the
        // refresh spinner stops. For example, three waiting visitors make the title the paidui
        // string plus 3.
        if (eventType == 35) {
            ArrayList<VisitorQueueListItem> queueList = event.getQueueList();
            queueTitle.setText(MyApplication.getContext().getString(R.string.paidui) + queueList.size());
            adapter.setData(queueList);
            adapter.notifyDataSetChanged();
            refresh.refreshComplete();
        } else if (eventType == 76) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            String sendWelCome = event.getSendWelCome();
            String chatWithJid = event.getChatWithJid();
            String bw8Lang = event.getBw8Lang();

            startActivity(UiManager.createChatActivityIntent(this, chatWithJid, sendWelCome,
                    Variable.visitorInfoMap.get(chatWithJid).getNickName(), 23, 19, 0, "", false, 134, chatWithJid, "3", bw8Lang,0L));
        } else if (eventType == 6) {
            alertDialog.dismiss();
            Bangwo8Toast.show(this, MyApplication.getContext().getString(R.string.network_anomalies));
        } else if (eventType == 71) {
            refresh.refreshComplete();
            Bangwo8Toast.show(this, MyApplication.getContext().getString(R.string.network_anomalies));
        } else if (eventType == 1) {
            // Results 2 to 5 each pick a toast and any other value shows none; the dialog is
            // dismissed in every case.
            int requestResult = event.getRequestResult();
            if (requestResult == 2) {
                Bangwo8Toast.show(this, MyApplication.getContext().getString(R.string.yibeiqitakefujiedai));

            } else if (requestResult == 3) {
                Bangwo8Toast.show(this, MyApplication.getContext().getString(R.string.kehuyilikai));
            } else if (requestResult == 4) {
                Bangwo8Toast.show(this, MyApplication.getContext().getString(R.string.weizhaodaokefu));
            } else if (requestResult == 5) {
                Bangwo8Toast.show(this, MyApplication.getContext().getString(R.string.fangjianjiesuoshibai));
            }
            alertDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        UiManager.backToMainActivityDirect(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Variable.isQueueActivityTop = false;
        EventBus.getDefault().unregister(this);
        ActivityColleror2.removeActivitymain(this);
    }

    private void getVisitorQueue() {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                // This runs off the main thread; a null result is reported as event 71 instead of
                // 35, and nothing else is posted.
                ListQueueData queueList = RequestManager.getInstance().getCurrentVisitorQueenTransformToList(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
                if (queueList == null) {
                    QueueActivityEvent event = new QueueActivityEvent();
                    event.setEventType(71);
                    EventBus.getDefault().post(event);
                    return;
                }
                QueueActivityEvent event = new QueueActivityEvent();
                event.setEventType(35);
                event.setQueueList(queueList.getQueueList());
                EventBus.getDefault().post(event);

                // The same fetch also posts MessageFragmentEvent type 3 with the whole
                // ListQueueData, so any subscriber to that event receives the queue data from this
                // request too.
                MessageFragmentEvent messageEvent = new MessageFragmentEvent();
                messageEvent.setEventType(3);
                messageEvent.setQueueInfo(queueList);
                EventBus.getDefault().post(messageEvent);

            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the same fetch; the spinner is stopped later by the 35 or 71
        // event, not here.
        getVisitorQueue();
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void OnQueenItemClick(VisitorQueueListItem queenItem, View item) {

    }
}
