package com.example.administrator.bangya.callcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.callcenter.activity.CallCenterActivity;
import com.example.administrator.bangya.callcenter.activity.CallRecordActivity;
import com.example.administrator.bangya.callcenter.activity.CallSettingActivity;
import com.example.administrator.bangya.callcenter.activity.SetOnlinStatusCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 37 (call records) and 39 (call-center status and device), from the apps tile 4 screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CallCenterTest {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static CallCenterActivity open(AppHost host) throws Exception {
        MainActivity m = host.mainTab(2);
        m.startActivity(new Intent(m, CallCenterActivity.class));
        return host.await(CallCenterActivity.class);
    }

    @Test
    public void callListsAndTheLogOfOneCall() throws Exception {
        try (AppHost host = new AppHost("CallRecords")) {
            CallCenterActivity c = open(host);
            RecyclerView all = c.findViewById(R.id.all_call_recycler), missed = c.findViewById(R.id.unread_call_recycler);
            host.await("my two calls", () -> all.getChildCount() == 2);
            host.await("my missed call", () -> missed.getChildCount() == 1);
            assertEquals("未接听", ((TextView) all.getChildAt(0).findViewById(R.id.textview_missed)).getText().toString());
            all.getChildAt(1).performClick();                     // the older, answered call
            CallRecordActivity r = host.await(CallRecordActivity.class);
            RecyclerView log = r.findViewById(R.id.call_record_recycler);
            host.await("the call's log", () -> log.getAdapter() != null && log.getAdapter().getItemCount() == 16);
            assertEquals("呼入", valueOf(log, 0));
            assertEquals("满意", valueOf(log, 4));
        }
    }

    private static String valueOf(RecyclerView log, int row) {
        log.measure(0, 0);
        log.layout(0, 0, 1080, 10000);
        return ((TextView) log.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.call_value_textview)).getText().toString();
    }

    @Test
    public void statusAndDeviceAreSetOnTheServer() throws Exception {
        try (AppHost host = new AppHost("CallStatus")) {
            open(host);
            host.click(R.id.call_more);
            CallSettingActivity s = host.await(CallSettingActivity.class);
            assertEquals("手机", text(s, R.id.device_value_textview));
            assertEquals("离线", text(s, R.id.online_value_textview));

            host.click(R.id.device_select_back);                  // device: IP phone
            host.await("the device picker", () -> host.top() != s);
            host.click(R.id.online_select_back);
            host.await("the new device", () -> host.top() == s && text(s, R.id.device_value_textview).equals("IP话机"));

            host.click(R.id.online_select_back);                  // status: busy, from the status list
            SetOnlinStatusCall p = host.await(SetOnlinStatusCall.class);
            ListView list = p.findViewById(R.id.list_view);
            host.await("the statuses", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
            list.performItemClick(null, 2, 2);
            host.await("the new status", () -> host.top() == s && text(s, R.id.online_value_textview).equals("忙碌"));
            String state = host.serverGet("/osp2016/gnapi/app/tickets/V2/getSetStatus.php?support_id=20001&command_type=");
            assertTrue(state, state.contains("\"setStatus\": \"2\", \"accessMode\": \"1\""));
        }
    }
}
