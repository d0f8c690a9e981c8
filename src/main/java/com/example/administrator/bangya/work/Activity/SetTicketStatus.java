/*
 * Lists the ticket service statuses and switches to the one the user taps. onCreate binds views
 * with ButterKnife and calls getStatusOrDevice. That fetches the status data on a worker thread
 * and posts message 2 to fill the list when the code is "0", otherwise message 1 for a toast. A
 * tap sends "setStatus" with the first non-null key of the tapped row. A code "0" reply finishes
 * the activity, and any other outcome posts message 3 for a "switch failed" toast.
 */
package com.example.administrator.bangya.work.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.callcenter.adapter.CallSetAdapter;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.workorder.TicketServiceStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SetTicketStatus extends BaseActivity {
    @BindView(R.id.activity_call_back)
    LinearLayout activityCallBack;
    @BindView(R.id.callsetting_status_bar_view)
    View callsettingStatusBarView;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.setting_title)
    RelativeLayout settingTitle;
    @BindView(R.id.list_view)
    ListView listView;

    private String status;
    /**
     * Replaced by getDefine() in handler message 2; item clicks index into it by position, so it
     * must match the adapter's rows.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private CallSetAdapter callSetAdapter;
    /**
     * Written by the fetch thread before it sends message 2, and read by the handler when that
     * message arrives.
     */
    private TicketServiceStatus ticketServiceStatus;

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_set_ticket_status);
        // Binding must come after setContentView so the ids resolve, and before setbarHeight3,
        // which uses a bound view.
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), callsettingStatusBarView);
        getStatusOrDevice();
    }

    private void setStatusOrDevice(final String changeType, final String status) {

        new Thread() {
            @Override
            public void run() {
                // This local shadows the field, so a switch reply never overwrites the list data
                // loaded at start.
                TicketServiceStatus ticketServiceStatus = new GetNetWork().getTicketServiceStatus(changeType, status);
                if (ticketServiceStatus != null) {
                    // A null reply and a non-"0" code both send message 3.
                    if (ticketServiceStatus.getCode().equals("0")) {
                        finish();
                    } else
                        handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }

        }.start();

    }

    private void getStatusOrDevice() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both arguments are empty strings for the initial fetch, while a switch call
                // passes "setStatus" and a key.
                ticketServiceStatus = new GetNetWork().getTicketServiceStatus("", "");
                if (ticketServiceStatus == null) {
                    handler.sendEmptyMessage(1);
                } else {
                    if (ticketServiceStatus.getCode().equals("0")) {
                        handler.sendEmptyMessage(2);
                    } else
                        handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    Handler handler = new Handler(new Handler.Callback() {
        // Message 1 means the fetch failed and 2 means it succeeded; any other value, which is 3
        // from setStatusOrDevice, is treated as a failed switch.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.huoquzhuangtaishibai));
            } else if (msg.what == 2) {
                list = ticketServiceStatus.getDefine();
                callSetAdapter = new CallSetAdapter(list, getLayoutInflater(), ticketServiceStatus.getSetStatus());
                listView.setAdapter(callSetAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String key = getKeyOrNull(list.get(position));
                        setStatusOrDevice("setStatus", key);
                    }
                });
                callSetAdapter.set(ticketServiceStatus.getDefine());
            } else {
                Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qiehuanshibai), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    /**
     * Returns the first non-null key in the map's iteration order, or null for an empty map. For
     * example, a row {"2": "label"} yields "2"; with several entries the result depends on the map
     * type's ordering.
     */
    @Nullable
    private static String getKeyOrNull(Map<String, String> map) {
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
        ActivityColleror2.removeActivitymain(this);
    }

    @OnClick(2131296374)
    public void onViewClicked() {
        // Closes the screen without changing the status.
        finish();
    }

}
