package com.example.administrator.bangya.im;

import static com.example.administrator.bangya.AppHost.find;
import static com.example.administrator.bangya.AppHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.callcenter.activity.TicketTemplateActivity;
import com.example.administrator.bangya.im.activity.ChatActivity;
import com.example.administrator.bangya.im.activity.ImCustomerInfoActivity;
import com.example.administrator.bangya.im.activity.LeaveMessageActivity;
import com.example.administrator.bangya.im.activity.NoticeActivity;
import com.example.administrator.bangya.im.activity.QueueActivity;
import com.example.administrator.bangya.im.activity.SearchServiceActivity;
import com.example.administrator.bangya.im.activity.SetImOnlinStatus;
import com.example.administrator.bangya.im.activity.TransferActivity;
import com.example.administrator.bangya.im.fragment.AllNoticeFragment;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.manager.NoticeXmppManager;
import com.example.administrator.bangya.im.utils.ChatTimeUtil;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.im.view.SwipeMenuLayout;
import com.example.administrator.bangya.notice.DiglogActivity;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.work.Activity.SetTicketStatus;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * IM and notice jobs (27, 28, 30-34) against the stand-in help-desk server and a real XMPP server (prosody,
 * stubs/prosody/start.sh): admin (IM on, chat limit 2) serves visitor web_v1001, web_v1002 and web_v1005 queue
 * (stubs/server/data_im.json);
 * Smack clients play the visitor, the servicer's desk client and the help-desk's notifier.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImJobsTest extends WithProsody {
    static final String ROOM = "web_v1001";

    /**
     * The device as the app finds it: the network up (the sticky connectivity broadcast) and the notice server's
     * certificate accepted before (in MemorizingTrustManager's key store); then admin logs in and the app connects.
     */
    public static MainActivity online(AppHost host) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        acceptNoticeCertificate(app);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // no notification ringtone here (RingtoneManager.getRingtone gives null): chat sounds off in the app's settings
        SpHelper.getInstance(app).setNotificationSound("kf_admin", "普通消息", false);
        // all-files access to the shared storage (Login asks for it when IM is on) granted before
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        host.toLogin();
        host.login("admin", "admin123");
        host.await(DiglogActivity.class); // the forced notice, closed as a user would
        host.click(R.id.delete);
        host.await(MainActivity.class);
        host.await("the chat and notice connections", () -> ChatXmppManager.getInstance().isAuthenticated()
                && NoticeXmppManager.getInstance().isAuthenticated());
        return host.find(MainActivity.class);
    }

    static XMPPTCPConnection client(String user, String password, String resource) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("im.service.example").setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(7222)
                .setSecurityMode(SecurityMode.disabled).setUsernameAndPassword(user, password).setResource(resource).build());
        c.connect().login();
        return c;
    }

    /** The notice server's self-signed certificate, accepted by the user before, in MemorizingTrustManager's key store. */
    public static void acceptNoticeCertificate(Context app) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(app.getDir("KeyStore", Context.MODE_PRIVATE), "KeyStore.bks"))) {
            noticeCert().store(out, "MTM".toCharArray());
        }
    }

    static KeyStore noticeCert() throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        ks.load(null, null);
        try (FileInputStream in = new FileInputStream(new File(XMPP_DIR, "notice.crt"))) {
            ks.setCertificateEntry("notice", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        return ks;
    }

    /** The help-desk's notifier on the notice domain (STARTTLS) sends the servicer a notice of the given JSON. */
    static void notice(String json) throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(noticeCert());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("notice.service.example").setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(7222)
                .setCustomSSLContext(ssl).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .setUsernameAndPassword("notice_center", "notice-pw").build());
        c.connect().login();
        Message m = new Message(JidCreate.entityBareFrom("kf_admin@notice.service.example"), Message.Type.chat);
        m.setBody(json);
        m.addExtension(StandardExtensionElement.builder("GNCustField1", "urn:notice").addAttribute("type", "notice")
                .setText(URLEncoder.encode(json, "UTF-8")).build());
        c.sendStanza(m);
        c.disconnect();
    }

    public static boolean notified(String title, String text) {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .anyMatch(n -> title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                        && String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text));
    }

    /** A tap on visitor 1001 in the conversation list opens the chat. */
    static Activity openChat(AppHost host, MainActivity main) {
        tapConversation(host, main, "访客1001");
        return host.await(ChatActivity.class);
    }

    /** A tap on the entry of the messages tab's list that shows text. */
    static void tapConversation(AppHost host, MainActivity main, String text) {
        View list = main.findViewById(R.id.chat_message_recycler);
        host.await("\"" + text + "\" in the conversation list", () -> shows(list, text));
        View item = find(list, text);
        while (item.getId() != R.id.item_relative) item = (View) item.getParent();
        item.performClick();
    }

    /** A user of the chat domain (the visitor's web client) in the visitor's room, under the visitor's name. */
    static MultiUserChat visitor(List<Message> received) throws Exception {
        XMPPTCPConnection c = client("visitor1", "visitor1-pw", "web");
        MultiUserChat room = MultiUserChatManager.getInstanceFor(c).getMultiUserChat(
                JidCreate.entityBareFrom(ROOM + "@conference.im.service.example"));
        room.addMessageListener(received::add);
        room.join(Resourcepart.from(ROOM));
        return room;
    }

    /** A tap on the tool named name in the chat's tool box (opened by the "more" button). */
    static void tool(AppHost host, Activity chat, String name) {
        host.click(R.id.chat_input_more);
        host.await("the tool box", () -> find(chat.findViewById(R.id.chat_input_tool_box), name) != null);
        View tool = find(chat.findViewById(R.id.chat_input_tool_box), name);
        while (tool.findViewById(R.id.tool_item_image) == null) tool = (View) tool.getParent();
        tool.findViewById(R.id.tool_item_image).performClick();
    }

    /** The button (transfer or invite) on the row of colleague name in a list of colleagues. */
    static TextView colleagueButton(View list, String name) {
        View row = find(list, name);
        while (row.findViewById(R.id.transfer_button) == null) row = (View) row.getParent();
        return row.findViewById(R.id.transfer_button);
    }

    /** The remark typed into the dialog that a tap on a colleague's button (transfer or invite) opens, and confirmed. */
    static void remark(AppHost host, String text) {
        host.await("the remark dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.transfer_edit) != null);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.transfer_edit)).setText(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
    }

    /** Taps the row of list that shows text, once it shows. */
    static void pick(AppHost host, ListView list, String text) {
        host.await(text + " in the list", () -> shows(list, text));
        View row = find(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        list.performItemClick(row, list.indexOfChild(row), 0);
    }

    /** Job 27: admin goes online (chat and notice connections), the visitor in service is listed and its room joined. */
    @Test
    public void goesOnlineAndListsTheVisitorInService() throws Exception {
        try (AppHost host = new AppHost("ImJobsTest-online")) {
            MainActivity main = online(host);
            View list = main.findViewById(R.id.chat_message_recycler);
            host.await("the visitor and the newest notification in the conversation list", () -> shows(list, "访客1001")
                    && shows(list, "工单 1003 已分配给您"));
            MultiUserChat room = visitor(new CopyOnWriteArrayList<>());
            host.await("the servicer in the visitor's room", () -> room.getOccupants().stream()
                    .anyMatch(o -> o.getResourceOrEmpty().toString().equals("kf_admin")));
            host.shoot("conversations");
            assertTrue("the notification kept over the list's re-reads", shows(list, "工单 1003 已分配给您"));
            ((XMPPTCPConnection) room.getXmppConnection()).disconnect();
        }
    }

    /** Job 28: the visitor's message shows in the list and in the chat screen; the servicer's reply reaches the visitor. */
    @Test
    public void chatsWithAVisitor() throws Exception {
        try (AppHost host = new AppHost("ImJobsTest-chat")) {
            MainActivity main = online(host);
            List<Message> got = new CopyOnWriteArrayList<>();
            MultiUserChat room = visitor(got);
            host.await("the servicer in the visitor's room", () -> room.getOccupants().stream()
                    .anyMatch(o -> o.getResourceOrEmpty().toString().equals("kf_admin")));
            room.sendMessage("我的订单还没到");
            host.await("the visitor's message in the list", () -> shows(main.findViewById(R.id.chat_message_recycler), "我的订单还没到"));
            Activity chat = openChat(host, main);
            androidx.recyclerview.widget.RecyclerView messages = chat.findViewById(R.id.recylerView);
            // the room's history comes from the server's REST log, which the stand-in doesn't fill from XMPP:
            // a message sent while the chat is open is shown live
            room.sendMessage("请尽快处理");
            host.await("the visitor's message in the chat", () -> { // scrolled to the newest as a user would
                messages.scrollToPosition(0);
                return shows(messages, "请尽快处理");
            });
            host.type(R.id.chat_input_edit, "马上为您查询");
            host.shoot("typed");                                           // 发送 in the place of 更多 and its word
            host.click(R.id.chat_input_send);
            host.await("the reply at the visitor", () -> got.stream().anyMatch(m -> "马上为您查询".equals(m.getBody())
                    && m.getFrom().getResourceOrEmpty().toString().equals("kf_admin")));
            tool(host, chat, chat.getString(R.string.shipintonghua));    // a video call's link: the agent's link row
            host.await("the reply and the call's link in the chat", () -> {
                messages.scrollToPosition(0);
                return shows(messages, "马上为您查询") && shows(messages, "点击此链接进入视频房间");
            });
            host.await("the call's link at the visitor, its href closed", () -> got.stream().anyMatch(m -> org.jsoup.Jsoup.parse(String.valueOf(m.getBody()))
                    .select("a.bw8-video-href").attr("href").endsWith("&type=client")));
            host.shoot("chat");
            ((XMPPTCPConnection) room.getXmppConnection()).disconnect();
        }
    }

    /** Job 34: in the me tab the servicer sets IM "busy"; the chat connection tells the servicer's other clients. */
    @Test
    public void setsTheImOnlineStatus() throws Exception {
        try (AppHost host = new AppHost("ImJobsTest-status")) {
            MainActivity main = online(host);
            List<Presence> seen = new CopyOnWriteArrayList<>();
            XMPPTCPConnection desk = client("kf_admin", "im-admin-20002", "desk");
            desk.addAsyncStanzaListener(p -> seen.add((Presence) p), StanzaTypeFilter.PRESENCE);
            AppHost.tab(main, 3);
            host.await("the me tab", () -> main.findViewById(R.id.imlay) != null);
            host.click(R.id.imlay);
            ListView states = host.await(SetImOnlinStatus.class).findViewById(R.id.list_view);
            String busy = main.getString(R.string.mang_lu);
            host.await("the states", () -> shows(states, busy));
            host.shoot("states");
            pick(host, states, busy);
            host.await("the busy presence at the desk client", () -> seen.stream().anyMatch(p -> "Mobile".equals(
                    p.getFrom().getResourceOrEmpty().toString()) && p.getStatus() != null && p.getStatus().contains("%22im%22%3A2")));
            AppHost.tab(host.await(MainActivity.class), 0);
            host.await("the state on the messages tab", () -> shows(main.findViewById(R.id.login_state_text), busy));
            desk.disconnect();
        }
    }

    /** The ticket-service state set from the me tab of an IM user: the server keeps it, and its notice refreshes the me tab. */
    @Test
    public void setsTheTicketServiceState() throws Exception {
        try (AppHost host = new AppHost("ImJobsTest-ticketState")) {
            MainActivity main = online(host);
            AppHost.tab(main, 3);
            host.await("the ticket-service state", () -> shows(main.findViewById(R.id.tickettext), "在线"));
            host.click(R.id.ticketlay);
            ListView states = host.await(SetTicketStatus.class).findViewById(R.id.list_view);
            host.await("the states", () -> shows(states, "忙碌"));
            host.shoot("states");
            pick(host, states, "忙碌");
            host.await("the new state on the me tab", () -> host.top() == main && shows(main.findViewById(R.id.tickettext), "忙碌"));
            assertEquals("2", new com.example.administrator.bangya.request_network.GetNetWork().getTicketServiceStatus("", "").getSetStatus());
        }
    }

    /**
     * Job 33: a ticket notice on the notice connection updates the notification centre entry and notifies the phone; the
     * centre, opened from the entry, lists the notices, a pull up at the list's end asks for the next page, the notice
     * is read, and back on the messages tab the entry has no unread count.
     */
    @Test
    public void showsATicketNotice() throws Exception {
        try (AppHost host = new AppHost("ImJobsTest-notice")) {
            MainActivity main = online(host);
            notice("{\"type\":\"ticket\",\"id\":\"n21\",\"cId\":\"501\",\"title\":\"工单 1003 已分配给您\",\"timestamp\":\"1767402000\"}");
            View list = main.findViewById(R.id.chat_message_recycler);
            host.await("the phone notified", () -> notified(main.getString(R.string.gongdantongzhi), "工单 1003 已分配给您"));
            assertTrue(shows(list, "工单 1003 已分配给您"));
            host.await("the entry's unread count", () -> noticeCount(list).getVisibility() == View.VISIBLE);
            host.shoot("notice");
            tapConversation(host, main, "工单 1003 已分配给您");
            NoticeActivity centre = host.await(NoticeActivity.class);
            View all = centre.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AllNoticeFragment).findFirst().get().getView();
            RecyclerView rows = all.findViewById(R.id.all_notice_recycler);
            host.await("the notices", () -> shows(rows, "工单 1003 已分配给您") && shows(rows, "工单 1002 已关闭"));
            host.shoot("centre");
            View refresh = all.findViewById(R.id.all_notice_refresh);                 // a pull up at the list's end
            AppHost.drag(refresh, 0, -380);
            host.await("the page before the oldest notice asked for", () -> host.serverLog().contains("type=read&startTime="
                    + (ChatTimeUtil.string2Second("2026-01-02 09:00:00") - 31536000) + "&endTime=" + ChatTimeUtil.string2Second("2026-01-02 09:00:00")));
            View row = find(rows, "工单 1003 已分配给您");
            while (row.getParent() != rows) row = (View) row.getParent();
            row.performClick();
            host.await("the notice read at the server", () -> imGet(host, "notifications").matches("(?s).*\"nrId\": \"n21\"[^}]*\"isRead\": \"1\".*"));
            if (host.top() != centre) host.top().finish();                            // the ticket, opened where the user may
            host.await("the centre", () -> host.top() == centre);
            host.click(R.id.activity_notice_back);
            host.await("the messages tab", () -> host.top() == main);
            assertEquals("the entry's count after the centre is read", View.GONE, noticeCount(list).getVisibility());
        }
    }

    /** The unread count on the notification centre's entry of the messages tab. */
    static View noticeCount(View list) {
        View item = find(list, "工单 1003 已分配给您");
        while (item.getId() != R.id.item_relative) item = (View) item.getParent();
        return item.findViewById(R.id.tv_unread);
    }

    /** Job 32: the messages tab switched to leave-messages; one is answered and leaves the list. */
    @Test
    public void answersALeaveMessage() throws Exception {
        try (AppHost host = new AppHost("ImJobsTest-leave")) {
            MainActivity main = online(host);
            host.click(R.id.switch_chat_or_leave_message);
            ShadowWindowManagerImpl wm = Shadow.extract(main.getSystemService(WindowManager.class));
            wm.getViews().stream().map(v -> (View) v.findViewById(R.id.switch_leaving_message)).filter(v -> v != null).findFirst().get().performClick();
            View list = main.findViewById(R.id.leaving_message_recycler);
            host.await("the leave-message", () -> shows(list, "请回电话"));
            host.shoot("leave-messages");
            View item = find(list, "请回电话");
            while (item.getId() != R.id.leave_item_relative) item = (View) item.getParent();
            item.performClick();
            host.await(LeaveMessageActivity.class);
            host.type(R.id.leave_message_answer, "已回电");
            host.click(R.id.leave_message_submit);
            host.await("the answered message gone", () -> host.top() == main && !shows(list, "请回电话"));
        }
    }

    /** What the IM REST of the stand-in server answers admin for path under /agents/10001/servicers/20002/. */
    static String imGet(AppHost host, String path) {
        return im(host, "admin", "admin123", "20002", "GET", path, null);
    }

    /** An IM REST call of user (password, sId) with the pass phrase as the app makes it, under /agents/10001/servicers/{sId}/. */
    static String im(AppHost host, String user, String password, String sid, String method, String path, String body) {
        try {
            String rand = read(host.address + "/osp2016/gnapi/app/V1/getrand.php").split(";")[1];
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(host.address + "/osp2016/api/v1/im1/agents/10001/servicers/"
                    + sid + "/" + path + "?UserName=kf_" + user + "&PassPhrase2=" + DES.md5(DES.md5(password) + rand)).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes("UTF-8"));
            }
            try (java.io.InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), "UTF-8");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String read(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Job 31: going online, the app asks for as many queued visitors as it has free places (chat limit 2, one chat):
     * the service's start message brings the longest waiting in, and its queue count message leaves one waiting on the
     * messages tab's queue bar; a tap on the bar opens the queue screen, whose rows are the visitors the app reads from the
     * servicer's sessions (configInfo), the taken one among them. 结束会话 on a swiped row ends that service at the server,
     * and the place it frees takes the visitor still waiting.
     */
    @Test
    public void takesTheQueuedVisitor() throws Exception {
        try (AppHost host = new AppHost("ImJobsTest-queue")) {
            MainActivity main = online(host);
            View list = main.findViewById(R.id.chat_message_recycler);
            host.await("the take at the server", () -> imGet(host, "configInfo").contains("web_v1002"));
            host.await("the taken visitor listed and one still queued", () -> shows(list, "访客1002")
                    && main.findViewById(R.id.chat_message_queue).getVisibility() == View.VISIBLE
                    && "1".equals(((TextView) main.findViewById(R.id.chat_message_queue_count)).getText().toString()));
            assertTrue("the other visitor still queued", imGet(host, "queueList").contains("web_v1005"));
            host.shoot("queue-bar");
            host.click(R.id.chat_message_queue);
            QueueActivity queue = host.await(QueueActivity.class);
            View rows = queue.findViewById(R.id.customer_queen_recycler);
            host.await("the queue screen's rows", () -> shows(rows, "访客1001") && shows(rows, "访客1002"));
            host.shoot("queue");
            queue.onBackPressed();
            host.await(MainActivity.class);
            View row = AppHost.withText(list, "访客1001");
            while (!(row instanceof SwipeMenuLayout)) row = (View) row.getParent();
            AppHost.drag(row, -row.getWidth() / 2, 0);
            View finish = row.findViewById(R.id.tv_finish);
            android.graphics.Rect r = new android.graphics.Rect();
            host.await("结束会话 swiped into view", () -> finish.getGlobalVisibleRect(r) && r.width() == finish.getWidth());
            host.tap(row, "结束会话");
            host.await("9001 ended and the waiting visitor taken", () -> {
                String served = imGet(host, "configInfo");
                return served.contains("web_v1005") && !served.contains("\"chatId\": \"9001\"") && !imGet(host, "queueList").contains("web_v1005");
            });
            host.await("the queue bar gone", () -> main.findViewById(R.id.chat_message_queue).getVisibility() != View.VISIBLE);
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++)
                assertEquals("no row's menu left open", 0, ((ViewGroup) list).getChildAt(i).getScrollX());
            host.shoot("ended");
        }
    }

    /** Job 30: from the chat's tool box the visitor is handed to colleague demo with a remark; the server has the transfer. */
    @Test
    public void transfersAVisitor() throws Exception {
        try (AppHost host = new AppHost("ImJobsTest-transfer")) {
            MainActivity main = online(host);
            Activity chat = openChat(host, main);
            tool(host, chat, "转接");
            View colleagues = host.await(TransferActivity.class).findViewById(R.id.transfer_list);
            host.await("colleague demo", () -> shows(colleagues, "演示客服"));
            host.shoot("colleagues");
            host.click(R.id.transfer_search);                                 // the search screen finds the colleague too
            View found = host.await(SearchServiceActivity.class).findViewById(R.id.search_service_list);
            host.type(R.id.search_service_input, "演示");
            host.await("demo found", () -> shows(found, "演示客服"));
            host.shoot("search");
            host.top().onBackPressed();
            host.await(TransferActivity.class);
            colleagueButton(colleagues, "演示客服").performClick();
            remark(host, "需要开票");
            host.await("the transfer at the server", () -> imGet(host, "configInfo").contains("\"transferServicer\": \"demo\""));
        }
    }

    /**
     * Job 29: from the chat the visitor info shows the bound contact; the service summary and the contact's new mobile
     * are saved at the server; a ticket is created from the chat with a chosen template, for the contact, and then opens.
     */
    @Test
    public void savesTheServiceSummaryAndCreatesATicket() throws Exception {
        try (AppHost host = new AppHost("ImJobsTest-summary")) {
            openChat(host, online(host));
            host.click(R.id.chat_user_info);
            Activity info = host.await(ImCustomerInfoActivity.class);
            host.await("the bound contact and the summary", () -> shows(info.findViewById(R.id.im_contact_layout), "张伟")
                    && info.findViewById(R.id.im_summary_layout).findViewWithTag("summaryContent") != null);
            ((TextView) info.findViewById(R.id.im_summary_layout).findViewWithTag("summaryContent")).setText("已说明开票流程");
            ((TextView) info.findViewById(R.id.im_contact_layout).findViewWithTag("mobile")).setText("13911112222");
            host.shoot("visitor info");
            host.click(R.id.im_commit_text);
            host.await("the summary and the contact at the server", () -> host.serverGet(
                    "/osp2016/gnapi/app/servicesummary/V1/getServiceSummaryInfo.php?module_type=2&id=9001").contains("已说明开票流程")
                    && host.serverGet("/osp2016/gnapi/app/customer/V1/getCustomerInfo.php?type=ccUserId&uid=601").contains("13911112222"));
            host.click(R.id.im_create_ticket);
            ListView templates = host.await(TicketTemplateActivity.class).findViewById(R.id.listview);
            pick(host, templates, "咨询工单");
            host.click(R.id.confirm_select);
            TextView ticket = host.await(ImCustomerInfoActivity.class).findViewById(R.id.im_create_ticket);
            host.await("the new ticket's number", () -> ticket.getText().toString().matches("\\d+"));
            assertTrue(host.serverGet("/osp2016/gnapi/app/tickets/V3/getTicketClumnAndTicketInfo.php?ticket_Id=" + ticket.getText())
                    .matches("(?s).*\"ticketTemplateId\": \"12\".*\"custUserId\": \"601\".*"));
            host.click(R.id.im_create_ticket);                       // now the chat's ticket opens
            assertEquals(ticket.getText().toString(), "" + host.await(WorkOrderInfo_company.class).getIntent().getIntExtra("tid", 0));
        }
    }
}
