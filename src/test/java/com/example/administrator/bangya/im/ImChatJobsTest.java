package com.example.administrator.bangya.im;

import static com.example.administrator.bangya.im.ImJobsTest.*;
import static org.junit.Assert.assertArrayEquals;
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
import com.example.administrator.bangya.im.activity.NoticeActivity;
import com.example.administrator.bangya.im.fragment.AllNoticeFragment;
import com.example.administrator.bangya.im.fragment.ReadNoticeFragment;
import com.example.administrator.bangya.im.fragment.UnreadNoticeFragment;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.manager.NoticeXmppManager;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * More IM jobs (28 pictures, 29 ticket from chat, 30 invitations and transfer replies, 33 notification centre) as admin
 * against the stand-in server and prosody (started as in ImJobsTest); Smack clients play the visitor, the dispatcher
 * and the colleague.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImChatJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startXmpp() throws Exception {
        ImJobsTest.startXmpp();
    }

    @AfterClass
    public static void stopXmpp() throws Exception {
        ImJobsTest.stopXmpp();
    }

    @After
    public void logoutXmpp() {
        ChatXmppManager.getInstance().logout();
        NoticeXmppManager.getInstance().logout();
    }

    /** Job 28: a picture from the gallery goes to OSS; the visitor gets its link, which loads, and the chat shows it. */
    @Test
    public void sendsAPicture() throws Exception {
        try (AppHost host = new AppHost("ImChatJobsTest-picture", AppHost.TLS_443)) {   // OSS and files.example on 443
            List<Message> got = new CopyOnWriteArrayList<>();
            MultiUserChat room = visitor(got);
            Activity chat = openChat(host, online(host));
            File png = tmp.newFile("photo.png");                 // what the device's gallery hands back
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                red.eraseColor(Color.RED);
                red.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            tool(host, chat, chat.getString(R.string.xiangce));
            Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;  // the gallery answers, not the host
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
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
            ((XMPPTCPConnection) room.getXmppConnection()).disconnect();
        }
    }
    /** Job 33: the messages tab's notification centre: unread, read and all pages; a notification deleted from all. */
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
            View row = find(all, "工单 1002");
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            row.performLongClick();
            ShadowWindowManagerImpl wm = Shadow.extract(centre.getSystemService(WindowManager.class));
            wm.getViews().stream().map(v -> (View) v.findViewById(R.id.delete_item)).filter(v -> v != null).findFirst().get().performClick();
            host.await("the notification deleted", () -> !shows(all, "工单 1002") && !imGet(host, "notifications").contains("n20"));
        }
    }

    static View page(FragmentActivity a, Class<? extends Fragment> cls) {
        return a.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get().getView();
    }
}
