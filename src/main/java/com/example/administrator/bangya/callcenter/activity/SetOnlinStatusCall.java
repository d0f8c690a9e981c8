/*
 * Lets the agent view and change the call-center online status. onCreate starts a background read
 * of the status list; the handler, created on the main thread, turns message 2 into a list whose
 * taps call setStatusOrDevice with the tapped row's key. That request runs on another thread and
 * reports back through EventBus. On success it posts a type 7 event with the returned status, and
 * message 3 a second later sends the XMPP presence and closes the screen. On failure it posts a
 * type 6 event and message 4, which hides the overlay and allows another tap.
 */
package com.example.administrator.bangya.callcenter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.callcenter.adapter.CallSetAdapter;
import com.example.administrator.bangya.callcenter.http.OkHttpHelper;
import com.example.administrator.bangya.im.bean.CallSettingActivityEvent;
import com.example.administrator.bangya.im.bean.CallStatus;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.NoticeXmppManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SetOnlinStatusCall extends AppCompatActivity {


    @BindView(R.id.callsetting_status_bar_view)
    View callsettingStatusBarView;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.activity_call_back)
    LinearLayout activityCallBack;
    @BindView(R.id.setting_title)
    RelativeLayout settingTitle;
    @BindView(R.id.list_view)
    ListView listView;
    private CallSetAdapter callSetAdapter;
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Status key of the last tapped row. Message 3 sends it as the presence, so it is set before
     * the request starts.
     */
    private String status;
    /**
     * Cleared on a tap and set again only by message 4, so at most one change request runs at a
     * time. After a success the screen closes instead.
     */
    private boolean isSet = true;
    /**
     * Cover view and progress bar shown while a change request runs. They are found by id in
     * onCreate, not by the view binding.
     */
    private View view;
    private ProgressBar progressBar;
    /**
     * Written by the read thread and read by the handler. The handler only reads it after message
     * 2, which is sent after the write.
     */
    private CallStatus orSetStatusOrDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_set_onlin_status_call);
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(),callsettingStatusBarView);
        progressBar = (ProgressBar) findViewById(R.id.reg_req_code_gif_view);
        view = findViewById(R.id.view);
        getStatusOrDevice();

    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.huoquzhuangtaishibai));
            }else if (msg.what == 3){
                NoticeXmppManager.getInstance().sendOnlineStatePresence(Constant.USER_NAME, status);
                finish();
            }else if (msg.what == 4){
                progressBar.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                isSet = true;
            }else {
                list = orSetStatusOrDevice.getList();
                callSetAdapter = new CallSetAdapter(list, getLayoutInflater(), orSetStatusOrDevice.getSetStatus());
                listView.setAdapter(callSetAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (isSet) {
                            isSet = false;
                            // Each row is a map whose first non-null key is the status value sent
                            // to the server.
                            String key = getKeyOrNull(list.get(position));
                            status = key;
                            setStatusOrDevice("setStatus", key);
                        }
                    }
                });
                callSetAdapter.set(orSetStatusOrDevice.getList());
            }
            return false;
        }
    });

    /**
     * changeType setStatus asks the server for a change; the status parameter carries the same row
     * key as the field.
     */
    private void setStatusOrDevice(String changeType, String status) {
        progressBar.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                CallStatus statusOrDevice = OkHttpHelper.getInstance().getOrSetStatusOrDevice(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, changeType, status, "");
                // A null response and a non-zero code are handled the same way: event type 6 and
                // message 4.
                if (statusOrDevice != null) {
                    if (statusOrDevice.getCode().equals("0")) {//成功
                        CallSettingActivityEvent callSettingActivityEvent = new CallSettingActivityEvent();
                        callSettingActivityEvent.setEventType(7);
                        callSettingActivityEvent.setCallStatus(statusOrDevice);
                        EventBus.getDefault().post(callSettingActivityEvent);
                        // Presence and finish wait one second and run on the main thread through
                        // the handler.
                        handler.sendEmptyMessageDelayed(3, 1000);

                    } else {
                        CallSettingActivityEvent callSettingActivityEvent = new CallSettingActivityEvent();
                        callSettingActivityEvent.setEventType(6);
                        EventBus.getDefault().post(callSettingActivityEvent);
                        handler.sendEmptyMessage(4);

                    }
                } else {
                    CallSettingActivityEvent callSettingActivityEvent = new CallSettingActivityEvent();
                    callSettingActivityEvent.setEventType(6);
                    EventBus.getDefault().post(callSettingActivityEvent);
                    handler.sendEmptyMessage(4);

                }
            }
        }.start();


    }

    private void getStatusOrDevice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty change type and an empty value make this call a read of the current
                // status list.
                orSetStatusOrDevice = OkHttpHelper.getInstance().getOrSetStatusOrDevice(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, "", "", "");
                if (orSetStatusOrDevice == null) {
                    handler.sendEmptyMessage(1);
                } else {
                    if (orSetStatusOrDevice.getCode().equals("0")) {//成功
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();
    }

    /**
     * 返回第一个非空的键,没有则返回null
     */
    private static String getKeyOrNull(Map<String, String> map) {
        // Entries are visited in the map's own order. An empty map, or one whose only key is null,
        // gives null.
        String key = null;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            key = entry.getKey();
            if (key != null) {
                break;
            }
        }
        return key;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }

    /**
     * Back closes without changing the status.
     */
    @OnClick(R.id.activity_call_back)
    public void onViewClicked() {
        finish();
    }
}
