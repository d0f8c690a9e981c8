package com.example.administrator.bangya.im;

import static com.example.administrator.bangya.AppHost.find;
import static com.example.administrator.bangya.AppHost.shows;
import static com.example.administrator.bangya.im.ImJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.activity.ChatActivity;
import com.example.administrator.bangya.im.activity.Invitation;
import com.example.administrator.bangya.im.activity.NoticeActivity;
import com.example.administrator.bangya.im.activity.PhotoLookActivity;
import com.example.administrator.bangya.im.fragment.AllNoticeFragment;
import com.example.administrator.bangya.im.fragment.ReadNoticeFragment;
import com.example.administrator.bangya.im.fragment.UnreadNoticeFragment;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * More IM jobs (28 pictures, 30 invitations and answers to colleagues' requests, 33 notification centre) as admin
 * against the stand-in server and prosody (started as in ImJobsTest); Smack clients play the visitor and colleague demo's
 * desk client, demo's requests go to the server as demo's app sends them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImChatJobsTest extends WithProsody {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Job 28: a picture from the gallery goes to OSS; the visitor gets its link, which loads, and the chat shows it; then a file each way, and a second picture whose echo comes after the visitor's picture. */
    @Test
    public void sendsAPicture() throws Exception {
        try (AppHost host = new AppHost("ImChatJobsTest-picture", AppHost.TLS_443)) {   // OSS and files.example on 443
            List<Message> got = new CopyOnWriteArrayList<>();
            MultiUserChat room = visitor(got);
            Activity chat = openChat(host, online(host));
            host.await("the visitor's question", () -> shows(chat.findViewById(R.id.recylerView), "请问发票怎么开？"));
            int[] at = new int[2];                                          // a double tap on it: the text large
            find(chat.findViewById(R.id.recylerView), "请问发票怎么开？").getLocationInWindow(at);
            long t = android.os.SystemClock.uptimeMillis();
            for (int i = 0; i < 4; i++)                                      // ACTION_DOWN (0), ACTION_UP (1), twice
                chat.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t + i / 2 * 120, t + i * 60, i % 2, at[0] + 5, at[1] + 5, 0));
            host.await(com.example.administrator.bangya.im.activity.EnlargeTextActivity.class);
            host.shoot("enlarged");
            host.click(R.id.enlarge_text_root);
            host.await("the chat", () -> host.top() == chat);
            File png = tmp.newFile("photo.png");                 // what the device's gallery hands back
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                red.eraseColor(Color.RED);
                red.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pick(host, chat, R.string.xiangce, png);
            Pattern img = Pattern.compile("<img [^>]*src=\"(https://files\\.example/[^\"]+)\"");
            Supplier<Matcher> link = () -> got.stream().map(m -> img.matcher(String.valueOf(m.getBody()))).filter(Matcher::find).findFirst().orElse(null);
            host.await("the picture's link at the visitor", () -> link.get() != null);
            try (InputStream in = new URL(link.get().group(1)).openStream()) {     // the visitor's browser loads it
                assertTrue(in.readAllBytes().length > 0);
            }
            RecyclerView messages = chat.findViewById(R.id.recylerView);
            host.await("the picture in the chat", () -> {
                messages.scrollToPosition(0);
                ImageView shown = messages.findViewById(R.id.image_content);
                Bitmap b = shown == null || !(shown.getDrawable() instanceof BitmapDrawable) ? null : ((BitmapDrawable) shown.getDrawable()).getBitmap();
                int p = b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);   // red, after the app's JPEG compression
                return Color.red(p) > 200 && Color.green(p) < 50 && Color.blue(p) < 50;
            });
            host.shoot("picture");
            host.click(R.id.image_text);                                // the picture, large
            ImageView large = host.await(PhotoLookActivity.class).findViewById(R.id.photo_view);
            host.await("the picture in the viewer", () -> large.getDrawable() != null);
            host.shoot("viewer");
            host.top().onBackPressed();                                 // a file sent, and the visitor's file back
            host.await("the chat", () -> host.top() == chat);
            File doc = tmp.newFile("report.pdf");
            java.nio.file.Files.write(doc.toPath(), new byte[2048]);
            pick(host, chat, R.string.wenjian, doc);
            host.await("the file's link at the visitor", () -> got.stream().anyMatch(m -> String.valueOf(m.getBody()).contains("https://files.example/report.pdf")));
            room.sendMessage("<file src=\"https://files.example/report.pdf\"></file>");
            RecyclerView.Adapter<?> rows = messages.getAdapter();
            host.await("a file row from each side", () -> java.util.stream.IntStream.range(0, rows.getItemCount()).map(rows::getItemViewType)
                    .filter(type -> type == 81 || type == 82).distinct().count() == 2);
            host.shoot("file");
            String red = link.get().group(1);                   // a blue picture sent, the visitor's red one back before its echo
            File png2 = tmp.newFile("blue.png");
            try (FileOutputStream out = new FileOutputStream(png2)) {
                Bitmap blue = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                blue.eraseColor(Color.BLUE);
                blue.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pick(host, chat, R.string.xiangce, png2);
            room.sendMessage("<img src=\"" + red + "\">");
            host.await("the visitor's picture red, ours blue", () -> {
                messages.scrollToPosition(0);
                return picture(messages, 54, Color.RED) && picture(messages, 57, Color.BLUE);
            });
            ((XMPPTCPConnection) room.getXmppConnection()).disconnect();
        }
    }

    /** The chat's tool `word` (相册, 文件) and the device's picker handing back `file` (the picker answers, not the host). */
    private static void pick(AppHost host, Activity chat, int word, File file) {
        tool(host, chat, chat.getString(word));
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Job 33: the messages tab's notification centre: unread, read and all pages; one notification deleted, one read. */
    @Test
    public void managesTheNotificationCentre() throws Exception {
        try (AppHost host = new AppHost("ImChatJobsTest-centre")) {
            MainActivity main = online(host);
            tapConversation(host, main, main.getString(R.string.tongzhizhongxin));
            NoticeActivity centre = host.await(NoticeActivity.class);
            View all = page(centre, AllNoticeFragment.class), unread = page(centre, UnreadNoticeFragment.class), read = page(centre, ReadNoticeFragment.class);
            host.await("the notifications on their pages", () -> shows(all, "工单 1003") && shows(all, "工单 1002")
                    && shows(unread, "工单 1003") && !shows(unread, "工单 1002") && shows(read, "工单 1002") && !shows(read, "工单 1003"));
            host.shoot("centre");
            row(all, "工单 1002").performLongClick();
            host.look(300);                                              // the popup laid out over the row
            host.shoot("delete");
            ShadowWindowManagerImpl wm = Shadow.extract(centre.getSystemService(WindowManager.class));
            wm.getViews().stream().map(v -> (View) v.findViewById(R.id.delete_item)).filter(v -> v != null).findFirst().get().performClick();
            host.await("the notification deleted", () -> !shows(all, "工单 1002") && !imGet(host, "notifications").contains("n20"));
            row(all, "工单 1003").performClick();                      // read now, at the server too
            host.await("the notification read", () -> imGet(host, "notifications").matches("(?s).*\"nrId\": \"n21\"[^}]*\"isRead\": \"1\"[^}]*\"readDatetime\": \"2.*"));
        }
    }

    /**
     * Job 30: colleague demo asks the server to hand admin a visitor, then invites admin into another visitor's room; each
     * request reaches admin's screen, admin accepts, gets the visitor's chat, demo's client gets the answer, and back on
     * the conversation list the visitor is there.
     */
    @Test
    public void answersColleaguesRequests() throws Exception {
        try (AppHost host = new AppHost("ImChatJobsTest-requests")) {
            Activity main = online(host);
            List<String> atDemo = new CopyOnWriteArrayList<>();
            XMPPTCPConnection desk = client("kf_demo", "im-demo-20001", "desk");
            desk.addAsyncStanzaListener(m -> atDemo.add(URLDecoder.decode(m.toXML("jabber:client").toString(), java.nio.charset.StandardCharsets.UTF_8)), StanzaTypeFilter.MESSAGE);
            String remark = URLEncoder.encode("需要开票", "UTF-8");                   // as the app sends it
            for (String[] r : new String[][]{
                    {"transfer", "web_v1003", "访客1003", "reply", "\"transferType\":\"single\",\"transferMsg\":\"" + remark},
                    {"invitation", "web_v1004", "访客1004", "invitationReply", "\"invitationMsg\":\"" + remark}}) {
                ImJobsTest.im(host, "demo", "demo123", "20001", "POST", r[0], "{\"visitorID\":\"" + r[1] + "\",\"toServicers\":\"admin\"," + r[4] + "\"}");
                host.await("the " + r[0] + " request", () -> String.valueOf(AppHost.dialogText(R.id.transfer_come_service_name)).contains("演示客服"));
                host.shoot(r[0]);
                ShadowDialog.getLatestDialog().findViewById(R.id.transfer_come_yes).performClick();
                host.await(r[1] + "'s chat", () -> host.top() instanceof ChatActivity && r[1].equals(host.top().getIntent().getStringExtra("chatWithJid")));
                host.await("admin's answer at demo", () -> atDemo.stream().anyMatch(x -> x.contains("\"operation\": \"" + r[3] + "\"")
                        && x.contains("\"username\": \"" + r[1] + "\"") && x.contains("\"reply\": \"1\"")));
                host.click(R.id.chat_back);                          // back on the one main screen (singleTask)
                host.await("the main screen", () -> host.top() == main);
                host.await(r[2] + " in the conversation list", () -> shows(host.top().findViewById(R.id.chat_message_recycler), r[2]));
            }
            desk.disconnect();
        }
    }

    /** Job 30: from the chat's tool box admin invites colleague demo with a remark; the invitation's countdown runs. */
    @Test
    public void invitesAColleague() throws Exception {
        try (AppHost host = new AppHost("ImChatJobsTest-invite")) {
            Activity chat = openChat(host, online(host));
            tool(host, chat, chat.getString(R.string.yaoqingtongshi));
            View colleagues = host.await(Invitation.class).findViewById(R.id.transfer_list);
            host.await("colleague demo", () -> shows(colleagues, "演示客服"));
            colleagueButton(colleagues, "演示客服").performClick();
            remark(host, "请协助开票");
            host.await("the invitation's countdown", () -> colleagueButton(colleagues, "演示客服").getText().toString().matches("[1-9]\\d*秒"));
            assertEquals("邀请", colleagueButton(colleagues, "企业客服").getText().toString());    // no countdown for the others
            host.shoot("invited");
            ((android.widget.TextView) host.top().findViewById(R.id.sousuo)).setText("企业");     // searched, the one found invited
            host.await("the search's colleague alone", () -> shows(colleagues, "企业客服") && !shows(colleagues, "演示客服"));
            colleagueButton(colleagues, "企业客服").performClick();
            remark(host, "请核对地址");
            host.await("企业客服's countdown", () -> colleagueButton(colleagues, "企业客服").getText().toString().matches("[1-9]\\d*秒"));
            host.click(R.id.activity_transfer_back);
            host.await("the invitation in the chat", () -> shows(chat.findViewById(R.id.recylerView), "您正在邀请[演示客服]进入会话"));
        }
    }

    /** Whether the newest row of view type `type` in list shows a picture of colour (after the app's JPEG compression). */
    static boolean picture(RecyclerView list, int type, int colour) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            if (list.getAdapter().getItemViewType(p) != type) continue;
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(p);
            ImageView shown = h == null ? null : h.itemView.findViewById(R.id.image_content);
            Bitmap b = shown == null || !(shown.getDrawable() instanceof BitmapDrawable) ? null : ((BitmapDrawable) shown.getDrawable()).getBitmap();
            int c = b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            return b != null && Math.abs(Color.red(c) - Color.red(colour)) < 60 && Math.abs(Color.green(c) - Color.green(colour)) < 60
                    && Math.abs(Color.blue(c) - Color.blue(colour)) < 60;
        }
        return false;
    }

    /** The row of a RecyclerView in v that shows text. */
    static View row(View v, String text) {
        View row = find(v, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    static View page(FragmentActivity a, Class<? extends Fragment> cls) {
        return a.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get().getView();
    }
}
