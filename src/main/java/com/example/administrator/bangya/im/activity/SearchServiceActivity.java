/*
 * Lets an agent search the online customer services and transfer the current visitor to one of
 * them. The visitor id comes from the launching intent, and onStart fetches the online service
 * list into serviceList on the HttpManager executor. Every edit of the search box filters that
 * list into the adapter. Tapping a result records its position and opens a remarks dialog. Its
 * confirm button sends the transfer request, tells TransferActivity to finish with an event of
 * type 3, and closes this screen. A SearchActivityEvent of type 39 for the same visitor returns
 * straight to the main activity.
 */
package com.example.administrator.bangya.im.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.adapter.TransferAdapter;
import com.example.administrator.bangya.im.bean.ChatActivityEvent;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.bean.SearchActivityEvent;
import com.example.administrator.bangya.im.bean.TransferActivityEvent;
import com.example.administrator.bangya.im.bean.TransferInfo;
import com.example.administrator.bangya.im.bean.TransferServiceInfo;
import com.example.administrator.bangya.im.callback.OnTransferClickListener;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.manager.UiManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FitWindowUtils;
import com.example.administrator.bangya.im.view.RecyclerDivider2;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchServiceActivity extends ImBaseActivity implements View.OnClickListener, TextWatcher, OnTransferClickListener {
    /**
     * Visitor id read from the "currentReceiveVisitor" extra. It is sent with both the list
     * request and the transfer request, and compared against incoming events.
     */
    private String currentReceiveVisitor;
    private EditText searchContent;
    private TransferAdapter searchAdapter;
    /**
     * Source list that the search filters. refreshTransferList replaces it whenever the server
     * returns a non-null result.
     */
    private ArrayList<TransferServiceInfo> serviceList;
    private AlertDialog alertDialog;
    /**
     * Index into the adapter's current, possibly filtered, data, set by transferClick and read
     * when the dialog's confirm button is pressed.
     */
    private int currentPosition;
    /**
     * Remarks input of the most recently shown dialog; it stays null until showRemarksDialog runs.
     */
    private EditText editContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_service);
        FitWindowUtils.addFitWindowStatus(this, findViewById(R.id.service_status_bar_view));
        ActivityColleror2.addActivitymain(this);
        // Registered here and unregistered in onDestroy, so onReceiveMessage gets
        // SearchActivityEvent posts only while this screen exists.
        EventBus.getDefault().register(this);

        ImageView searchImage = findViewById(R.id.search_service_image);
        searchContent = findViewById(R.id.search_service_input);

        RecyclerView rvSearchService = findViewById(R.id.search_service_list);
        rvSearchService.addItemDecoration(new RecyclerDivider2(this, 1, 1, Color.parseColor("#f5f5f5")));
        rvSearchService.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the same empty list object that serviceList first refers to.
        rvSearchService.setAdapter(searchAdapter = new TransferAdapter(this, serviceList = new ArrayList<>()));

        ConstraintLayout searchContentLayout = findViewById(R.id.search_service_content);

        searchImage.setOnClickListener(this);
        searchAdapter.setOnTransferClickListener(this);
        searchContent.addTextChangedListener(this);

        Intent intent = getIntent();
        currentReceiveVisitor = intent.getStringExtra("currentReceiveVisitor");
        // TransferActivity passes the same transition name when it launches this screen, so the
        // search bar animates as a shared element between the two.
        ViewCompat.setTransitionName(searchContentLayout, "searchView");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen reloads the online services.
        refreshTransferList();
    }

    private void refreshTransferList() {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                // Blocking request run off the main thread through HttpManager. A null result
                // keeps the previous list instead of clearing it.
                ArrayList<TransferServiceInfo> result = RequestManager.getInstance().getOnlineServiceFromPhpServer
                        (Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, currentReceiveVisitor);
                if (result != null) {
                    serviceList = result;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_service_image) {
            searchContent.getText().toString();
        } else if (id == R.id.yes) {
            // Reads the adapter's data rather than serviceList, so the position matches the
            // filtered row the user tapped.
            TransferServiceInfo info = searchAdapter.getData().get(currentPosition);
            String toJid = info.getServicePpName();
            String remark = editContent.getText().toString();
            // The request runs asynchronously on final copies of its arguments, so it keeps going
            // after finish below.
            requestTransferTo(toJid, currentReceiveVisitor, remark);
            // Dismissed before finishing, so the dialog window is not left attached to a finished
            // activity.
            alertDialog.dismiss();
            notifyFinishTransferActivity();
            finish();
        } else if (id == R.id.no) {
            alertDialog.dismiss();
        }
    }

    private void notifyFinishTransferActivity() {
        TransferActivityEvent event = new TransferActivityEvent();
        // TransferActivity finishes on event type 3, so both transfer screens close after a
        // confirmed transfer.
        event.setEventType(3);
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(SearchActivityEvent event) {
        int eventType = event.getEventType();
        // Only type 39 is handled, and only when the event's room belongs to the visitor being
        // transferred; all other events are ignored.
        if (eventType == 39) {
            if (event.getRoomFirstJid().equals(currentReceiveVisitor)) {
                UiManager.backToMainActivityDirect(this);
            }
        }
    }

    /**
     * Sends the transfer on HttpManager's executor and, when the server answers, posts the result
     * to the chat screen and to the message list. A null result posts nothing, so neither listener
     * hears of the attempt. The last request argument is always an empty string here.
     */
    private void requestTransferTo(final String toServiceJid, final String transferVisitorJid, final String transferRemarks) {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                String result = RequestManager.getInstance().requestTransfer(Constant.USER_NAME, Constant.PASS_WORD,
                        Constant.AGENT_ID, Constant.SERVICE_ID, toServiceJid, transferVisitorJid, transferRemarks, "");
                if (result == null) {
                    return;
                }
                ChatActivityEvent event = new ChatActivityEvent();
                event.setEventType(ChatActivityEvent.UPDATE_TRANSFER_RESULT);
                event.setTransferResult(result);
                // Posted from the worker thread; each subscriber's thread mode decides which
                // thread receives it.
                EventBus.getDefault().post(event);

                MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                messageFragmentEvent.setEventType(22);
                TransferInfo transferInfo = new TransferInfo();
                transferInfo.setTransferResult(result);
                // TransferInfo pairs the raw result string with the visitor id for the event of
                // type 22.
                transferInfo.setTransferUserName(transferVisitorJid);
                messageFragmentEvent.setTransferInfo(transferInfo);
                EventBus.getDefault().post(messageFragmentEvent);
            }
        });
    }

    /**
     * Builds a new list of services whose real name or group contains the condition as a
     * case-sensitive substring, then swaps that list into the adapter. The name is checked first
     * and the group only when the name misses, so each match is added once. An empty condition
     * adds nothing, so clearing the box shows an empty list. For example, "Sales" skips a service
     * named "Amy" in group "Support" but keeps one named "Amy" in group "Sales Team".
     */
    private void updateListByScreenCondition(String condition) {
        ArrayList<TransferServiceInfo> updatedList = new ArrayList<>();
        Iterator<TransferServiceInfo> iterator = serviceList.iterator();
        while (iterator.hasNext()) {
            TransferServiceInfo info = iterator.next();
            String serviceRealName = info.getServiceRealName();
            String serviceGroup = info.getServiceGroup();
            if (condition.equals("")) {
            } else {
                if (serviceRealName.contains(condition)) {
                    updatedList.add(info);
                } else {
                    if (serviceGroup.contains(condition)) {
                        updatedList.add(info);
                    }
                }
            }
        }
        // setData replaces the adapter's data, and notifyDataSetChanged redraws every row because
        // the whole list may have changed.
        searchAdapter.setData(updatedList);
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Filters on every edit, including deletions, against the current serviceList.
        String newContent = s.toString();
        updateListByScreenCondition(newContent);
    }

    @Override
    public void transferClick(int position) {
        // Stored for onClick, which reads it when the dialog's confirm button is pressed.
        currentPosition = position;
        showRemarksDialog();
    }

    /**
     * Builds a fresh dialog on each call and overwrites alertDialog and editContent, so onClick
     * always acts on the latest dialog. Both buttons route to this activity's onClick, which tells
     * them apart by id.
     */
    private void showRemarksDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.transfer_remarks_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);
        builder.setView(view);
        alertDialog = builder.create();
        editContent = view.findViewById(R.id.transfer_edit);
        Button yes = view.findViewById(R.id.yes);
        Button no = view.findViewById(R.id.no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        Window window = alertDialog.getWindow();
        if (window != null) {
            // The DialogBottom animation style is applied only when the dialog has a window.
            window.setWindowAnimations(R.style.DialogBottom);
        }
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        ActivityColleror2.removeActivitymain(this);
    }
}
