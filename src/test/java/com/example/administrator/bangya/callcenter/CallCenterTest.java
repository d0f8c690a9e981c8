package com.example.administrator.bangya.callcenter;

import static com.example.administrator.bangya.AppHost.find;
import static com.example.administrator.bangya.AppHost.shows;
import static com.example.administrator.bangya.im.ImJobsTest.notified;
import static com.example.administrator.bangya.im.ImJobsTest.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.callcenter.activity.CallCenterActivity;
import com.example.administrator.bangya.callcenter.activity.CallRecordActivity;
import com.example.administrator.bangya.callcenter.activity.CallSettingActivity;
import com.example.administrator.bangya.callcenter.activity.SelectTagActivity;
import com.example.administrator.bangya.callcenter.activity.SetOnlinStatusCall;
import com.example.administrator.bangya.callcenter.activity.TicketTemplateActivity;
import com.example.administrator.bangya.im.ImJobsTest;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.utils.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Call center (jobs 37-39) as admin, whose call center is on: from the apps tab's tile 4 and the me tab. Calls come
 * from the telephone switch's stand-in (stubs/server/routes_switch.py), which records them at the server and sends
 * the "cc" notice over the notice connection (prosody, started as for ImJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CallCenterTest extends com.example.administrator.bangya.im.WithProsody {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The apps tab's call-center tile. */
    private static CallCenterActivity callCenter(AppHost host, MainActivity m) {
        AppHost.tab(m, 2);
        host.await("the call-center tile", () -> find(m.findViewById(R.id.xitongRecyclerView), "呼叫中心") != null);
        View tile = find(m.findViewById(R.id.xitongRecyclerView), "呼叫中心");
        while (tile.getId() != R.id.appadaper_item) tile = (View) tile.getParent();
        tile.performClick();
        return host.await(CallCenterActivity.class);
    }

    /** The switch's stand-in: a call for an agent (to, phone), or a call's next state (callId, state). */
    private static String ring(AppHost host, String query) throws Exception {
        try (java.io.InputStream in = new URL(host.address + "/switch/call?" + query).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The new call rings (its notification), is answered (the call float), and the float's tap opens it. */
    private static CallRecordActivity answer(AppHost host, String phone, String caller) throws Exception {
        String id = ring(host, "to=admin&phone=" + phone).replaceAll(".*\"callId\": \"(c\\d+)\".*", "$1");
        host.await("the call notification", () -> notified("您有一通来电", "(" + phone + ")" + caller));
        ring(host, "callId=" + id + "&state=3");
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        host.await("the call float", () -> wm.getViews().stream().anyMatch(v -> v instanceof CallStatusView));
        View call = wm.getViews().stream().filter(v -> v instanceof CallStatusView).findFirst().get();
        call.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        call.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        CallRecordActivity r = host.await(CallRecordActivity.class);
        assertEquals(id, r.getIntent().getStringExtra("callId"));
        return r;
    }

    /** The field (a view tagged with its column name) of the customer screen's part, once shown. */
    private static TextView field(AppHost host, Activity a, int part, String column) {
        host.await(column, () -> a.findViewById(part).findViewWithTag(column) != null);
        return a.findViewById(part).findViewWithTag(column);
    }

    private static void commit(AppHost host, String toast) {          // the customer screen's submit, and its answer
        host.click(R.id.commit_text);
        host.await(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View row(RecyclerView log, int row) {          // laid out tall enough to hold the row, as wide as shown
        log.measure(0, 0);
        log.layout(0, 0, log.getWidth(), 10000);
        return log.findViewHolderForAdapterPosition(row).itemView;
    }

    /** Job 37: the call lists, the log of an answered call and its recording, fetched from the switch and played. */
    @Test
    public void callListsLogAndRecording() throws Exception {
        try (AppHost host = new AppHost("CallRecords")) {
            host.serve(80);                                    // the switch's recording host (record.helpdesk.example)
            MainActivity m = online(host);
            String id = ring(host, "to=admin&phone=13900000001").replaceAll(".*\"callId\": \"(c\\d+)\".*", "$1");   // a call rings first
            host.await("the call notification", () -> notified("您有一通来电", "(13900000001)张伟"));
            CallCenterActivity c = callCenter(host, m);
            RecyclerView all = c.findViewById(R.id.all_call_recycler), missed = c.findViewById(R.id.unread_call_recycler);
            host.await("my missed call, and the ringing one", () -> missed.getChildCount() == 1 && find(all, "拨打中") != null);
            ring(host, "callId=" + id + "&state=6");                         // it ends unanswered: the missed call listed stays
            host.await("the ended call's row", () -> find(all, "拨打中") == null);
            assertEquals(1, missed.getAdapter().getItemCount());
            assertEquals("未接听", ((TextView) missed.getChildAt(0).findViewById(R.id.textview_missed)).getText().toString());
            host.shoot("calls");
            host.await("my answered, recorded call", () -> {                  // scrolled down to it, as a user would
                all.scrollToPosition(all.getAdapter().getItemCount() - 1);
                return find(all, "2026-12-01 09:30:00") != null;
            });
            View call = find(all, "2026-12-01 09:30:00");
            while (call.getParent() != all) call = (View) call.getParent();
            call.performClick();
            CallRecordActivity r = host.await(CallRecordActivity.class);
            View detail = find(r.findViewById(R.id.callrecord_tab_layout), "通话详情");          // the call's tab
            while (!detail.isClickable()) detail = (View) detail.getParent();
            detail.performClick();
            RecyclerView log = r.findViewById(R.id.call_record_recycler);
            host.await("the call's log", () -> log.getAdapter() != null && log.getAdapter().getItemCount() == 16);
            assertEquals("呼入", ((TextView) row(log, 0).findViewById(R.id.call_value_textview)).getText().toString());
            assertEquals("满意", ((TextView) row(log, 4).findViewById(R.id.call_value_textview)).getText().toString());

            // the device's player: the length the downloaded WAV file gives
            File wav = new File(Environment.getExternalStorageDirectory(), "bangya/callcenter/audio/c1001.wav");
            ShadowMediaPlayer.setMediaInfoProvider(ds -> {
                try (AudioInputStream a = AudioSystem.getAudioInputStream(wav)) {
                    return ds.equals(DataSource.toDataSource(wav.getAbsolutePath()))
                            ? new ShadowMediaPlayer.MediaInfo((int) (a.getFrameLength() * 1000 / a.getFormat().getFrameRate()), 0) : null;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            java.util.TimeZone zone = java.util.TimeZone.getDefault();
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));        // a phone set to India's time
            try {
                row(log, 11).findViewById(R.id.play_icon).performClick();
                ShadowDialog.getLatestDialog().onBackPressed();                 // the download's dialog left by 返回, the icon tapped again
                row(log, 11).findViewById(R.id.play_icon).performClick();
                host.await("the recording playing", () -> {
                    SeekBar seek = row(log, 11).findViewById(R.id.record_seek);
                    return seek.getMax() == 125_000 && seek.getProgress() > 0;
                });
                String played = ((TextView) row(log, 11).findViewById(R.id.record_duration)).getText().toString();
                assertTrue(played, played.startsWith("00:"));                  // the first seconds played
            } finally {
                java.util.TimeZone.setDefault(zone);
            }
            host.shoot("recording");
            row(log, 11).findViewById(R.id.play_icon).performClick();       // pause
            android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(r.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof com.example.administrator.bangya.callcenter.fragment.CallDetailFragment).findFirst().get(), "mediaPlayer");
            host.click(R.id.activity_callrecord_back);                        // the call left: its player let go
            host.await("the call's screen closed", r::isDestroyed);
            assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(player)).getState());
            assertEquals("one download", 2, host.serverLog().split("GET record\\.helpdesk\\.example/c1001\\.wav").length);
        }
    }

    /** Job 38: a call from a known number: the caller named, the contact edited (a group added) with the call's summary, a
     *  ticket made; his next call shows both groups. */
    @Test
    public void incomingCallEditsTheCallerAndMakesATicket() throws Exception {
        try (AppHost host = new AppHost("IncomingCall")) {
            online(host);
            CallRecordActivity r = answer(host, "13900000001", "张伟");
            assertEquals("张伟", field(host, r, R.id.contatcslayout, "realName").getText().toString());
            field(host, r, R.id.contatcslayout, "email").setText("zhangwei@example.com");
            for (String title : new String[]{"客户分组", "标签"}) {               // the caller's groups and tags, each on its screen
                View name = find(r.findViewById(R.id.contatcslayout), title);
                TextView value = (TextView) ((android.view.ViewGroup) name.getParent()).getChildAt(1);
                assertEquals(title.equals("标签") ? "VIP、老客户" : "重点客户", value.getText().toString());
                value.performClick();
                Class<? extends Activity> screen = title.equals("标签") ? SelectTagActivity.class : CustGorp.class;
                Activity pick = host.await(screen);
                host.await(title, () -> shows(pick.getWindow().getDecorView(), title.equals("标签") ? "老客户" : "普通客户"));
                if (title.equals("客户分组")) {                                 // 普通客户 picked beside 重点客户
                    host.tap(pick.getWindow().getDecorView(), "普通客户");
                    host.await("普通客户 among the picked", () -> shows(pick.findViewById(R.id.recyclerView), "普通客户"));
                }
                host.shoot(title.equals("标签") ? "tags" : "groups");
                host.click(title.equals("标签") ? R.id.label_confirm : R.id.queding);   // tags confirmed as they were
                host.await("the call", () -> host.top() == r);
                assertEquals(title.equals("标签") ? "VIP 、老客户" : "重点客户 、普通客户", value.getText().toString());
            }
            field(host, r, R.id.service_summary_layout, "subject").setText("打印机无法打印");
            commit(host, "提交成功");
            // the last pick saved on the device, a template since removed at the server: none is picked
            SpHelper.getInstance(r).putSelectTicketTemplate(Constant.USER_NAME, "removed-template");
            host.click(R.id.create_ticket_call);
            TicketTemplateActivity t = host.await(TicketTemplateActivity.class);
            ListView templates = t.findViewById(R.id.listview);
            host.await("the ticket templates", () -> templates.getAdapter().getCount() == 2);
            host.click(R.id.confirm_select);
            host.await("the ask to pick one", () -> t.getString(R.string.xuanzegongdanmoban).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(host.top() == t);
            templates.performItemClick(null, 0, 0);                           // 报修工单
            host.await("the picked template's check mark", () -> templates.getChildAt(0).findViewById(R.id.template_select).isShown());
            host.shoot("templates");
            host.click(R.id.confirm_select);
            host.await("the ticket on the call", () -> host.top() == r && text(r, R.id.create_ticket_call).matches("\\d+"));
            host.shoot("ticket");
            String ticket = host.serverGet("/osp2016/gnapi/app/tickets/V4/getTicketInfo.php?ticket_Id=" + text(r, R.id.create_ticket_call));
            assertTrue(ticket, ticket.contains("打印机无法打印") && ticket.contains("北京示例商贸"));
            assertTrue(host.serverGet("/osp2016/gnapi/app/tickets/V1/getCustomerFieldValue.php?type=ccUserId&uId=601").contains("zhangwei@example.com"));
            host.click(R.id.activity_callrecord_back);          // the call screen closed (the float opens the next call's)
            ring(host, "callId=" + r.getIntent().getStringExtra("callId") + "&state=6");   // he hangs up
            ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
            host.await("the call float gone", () -> wm.getViews().stream().noneMatch(v -> v instanceof CallStatusView));
            CallRecordActivity again = answer(host, "13900000001", "张伟");      // he calls again: both groups kept
            field(host, again, R.id.service_summary_layout, "subject");          // the form, shown whole
            View name = find(again.findViewById(R.id.contatcslayout), "客户分组");
            assertEquals("重点客户、普通客户", ((TextView) ((android.view.ViewGroup) name.getParent()).getChildAt(1)).getText().toString());
            host.shoot("groups-again");
            host.click(R.id.activity_callrecord_back);
        }
    }

    /** Job 39: the call status set from the me tab, the access mode from the call center's settings, both at the server. */
    @Test
    public void setsCallStatusAndAccessMode() throws Exception {
        try (AppHost host = new AppHost("CallStatus")) {
            MainActivity m = online(host);
            AppHost.tab(m, 3);
            host.await("the call status on the me tab", () -> text(m, R.id.calltext).equals("在线"));
            host.click(R.id.calllay);
            ListView states = host.await(SetOnlinStatusCall.class).findViewById(R.id.list_view);
            host.await("the statuses", () -> states.getAdapter() != null && states.getAdapter().getCount() == 3);
            host.shoot("statuses");
            states.performItemClick(null, 2, 2);                            // 忙碌
            host.await("the new status on the me tab", () -> host.top() == m && text(m, R.id.calltext).equals("忙碌"));

            callCenter(host, m);
            host.click(R.id.call_more);
            CallSettingActivity s = host.await(CallSettingActivity.class);
            assertEquals("接入方式 手机 工作状态 忙碌", text(s, R.id.device_key_textview) + " " + text(s, R.id.device_value_textview)
                    + " " + text(s, R.id.online_key_textview) + " " + text(s, R.id.online_value_textview));
            host.shoot("settings");
            host.click(R.id.device_select_back);
            host.await("the access-mode picker", () -> host.top() != s);
            host.shoot("access-modes");
            host.click(R.id.online_select_back);                               // IP phone
            host.await("the new access mode", () -> host.top() == s && text(s, R.id.device_value_textview).equals("IP话机"));
            host.click(R.id.activity_call_back);
            host.await(CallCenterActivity.class);
            host.click(R.id.call_more);                                        // the settings as the server has them now
            host.await("the settings again", () -> host.top() instanceof CallSettingActivity && host.top() != s);
            assertEquals("IP话机 忙碌", text(host.top(), R.id.device_value_textview) + " " + text(host.top(), R.id.online_value_textview));
        }
    }

    /**
     * A number no contact has: the caller is a stranger, the save asks for a name, then the caller is a new contact; the
     * call, ended, has its recording in its log.
     */
    @Test
    public void aStrangersCallMakesANewContact() throws Exception {
        try (AppHost host = new AppHost("StrangerCall")) {
            online(host);
            CallRecordActivity r = answer(host, "13700000000", "陌生人");
            field(host, r, R.id.service_summary_layout, "subject").setText("咨询报价");
            commit(host, "请填写姓名");
            field(host, r, R.id.contatcslayout, "realName").setText("王强");
            commit(host, "提交成功");
            String contacts = host.serverGet("/osp2016/gnapi/app/customer/V2/getContacterList.php?contactorName=13700000000");
            assertTrue(contacts, contacts.contains("\\u738b\\u5f3a"));                  // 王强, as the stand-in's JSON escapes it
            ring(host, "callId=" + r.getIntent().getStringExtra("callId") + "&state=6");   // the caller hangs up
            host.click(R.id.activity_callrecord_back);
            RecyclerView all = callCenter(host, host.find(MainActivity.class)).findViewById(R.id.all_call_recycler);
            host.await("the ended call, the newest, in the list", () -> find(all, "13700000000") != null);
            View call = find(all, "13700000000");
            while (call.getParent() != all) call = (View) call.getParent();
            call.performClick();
            CallRecordActivity ended = host.await(CallRecordActivity.class);
            View detail = find(ended.findViewById(R.id.callrecord_tab_layout), "通话详情");
            while (!detail.isClickable()) detail = (View) detail.getParent();
            detail.performClick();
            RecyclerView log = ended.findViewById(R.id.call_record_recycler);
            host.await("the call's log", () -> log.getAdapter() != null && log.getAdapter().getItemCount() == 16);
            assertEquals("its recording", View.VISIBLE, row(log, 11).findViewById(R.id.play_icon).getVisibility());
            host.click(R.id.activity_callrecord_back);
        }
    }
}
