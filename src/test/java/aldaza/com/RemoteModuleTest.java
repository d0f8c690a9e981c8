/*
 * Robolectric tests that drive the remote module through AppHost, against a relay process started
 * once per class by startRelay. The relay's port reaches the module through the system property
 * aldaza.relay. pc() writes command lines to the relay's stdin to act for the PC side, and the
 * tests check the relay's files in FILES, its relay.log and the server log. Most tests start with
 * online(), which needs the relay login; tests that open the viewer close it with end() or by
 * ending the PC's sharing.
 */
package aldaza.com;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.AppHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

import aldaza.com.util.ChatActivity;
import aldaza.com.util.GNChatInfo;
import aldaza.com.util.GNOrderInfo;
import aldaza.com.util.GNOrderManager;
import aldaza.com.util.GNSimpleInfo;
import aldaza.com.util.GNSocket;
import aldaza.com.util.GNUpdate;
import aldaza.com.util.Warifor;
import aldaza.osp.android.R;
import aldaza.osp.androidVNC.VncCanvas;
import aldaza.osp.androidVNC.VncCanvasActivity;
import aldaza.remote.ReDbManager;

/**
 * The remote-assistance module (jobs R1-R7), opened from the apps tab's 远程服务 tile by demo, against the help-desk
 * stand-in and the relay stand-in (stubs/relay/relay.py): the PCs of data_aldaza.json, their desktops on Xvnc.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RemoteModuleTest {
    /**
     * Directory the relay writes into (passed as --dir): chat.txt, wait_service.txt and files sent
     * from the phone are read from it.
     */
    static final File FILES = new File(AppHost.BUILD, "relay-files");
    static final int DESKTOP = 0xff296dde;       // the desktops' background #2a6fdb (relay.py) in the viewer's 16-bit colour
    static final int LOGINED = GNSocket.GNStunStateListener.Logined;
    /**
     * The relay process; its stdin is wrapped by pcUser, and port is the one chosen in startRelay.
     */
    static Process relay;
    static Writer pcUser;
    static int port;

    /** The relay stand-in on a free port; the native link finds it through the system property aldaza.relay. */
    @BeforeClass
    public static void startRelay() throws Exception {
        // Port 0 lets the system pick a free port. The socket closes at once so the relay can bind
        // that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Empties FILES so chat.txt and the other files hold only this run's writes. listFiles
        // returns null for a missing directory, hence the empty array in that case.
        for (File f : FILES.isDirectory() ? FILES.listFiles() : new File[0]) f.delete();
        // stdout and stderr are merged into relay.log, which r2 searches for the password the PC
        // received.
        relay = new ProcessBuilder("python3", "stubs/relay/relay.py", "--port", "" + port, "--dir", FILES.getPath(),
                "--server", "http://127.0.0.1:80")                // the module's server (module() serves port 80)
                .redirectErrorStream(true).redirectOutput(new File(AppHost.BUILD, "relay.log")).start();
        // UTF-8, so the Chinese chat lines written by pc() reach the relay intact.
        pcUser = new java.io.OutputStreamWriter(relay.getOutputStream(), UTF_8);
        // Retries a TCP connect every 50 ms until the relay accepts. Once AppHost.WAIT
        // milliseconds have passed, the last IOException is thrown and the class fails.
        for (long end = System.currentTimeMillis() + AppHost.WAIT; ; Thread.sleep(50)) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
        // Set only after the relay is reachable, so the module's login never sees a port that is
        // not listening yet.
        System.setProperty("aldaza.relay", "127.0.0.1:" + port);
    }

    @AfterClass
    public static void stopRelay() throws Exception {
        // waitFor after destroy makes sure the process has exited before the JVM moves on.
        relay.destroy();
        relay.waitFor();
    }

    /** A line from the PC's user (or the dispatcher) to the relay stand-in. */
    static void pc(String line) throws IOException {
        // One newline-ended line per command, flushed so the relay sees it at once. The tests send
        // chat, file, order, agree and end.
        pcUser.write(line + "\n");
        pcUser.flush();
    }

    static String read(File f) {
        try {
            // A missing or unreadable file reads as "", so await conditions on it just stay false
            // until the relay writes it.
            return f.exists() ? Files.readString(f.toPath()) : "";
        } catch (IOException e) {
            return "";
        }
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** From the bangya main screen: the apps tab, its 远程服务 tile. */
    public static MainActivity openTile(AppHost host, com.example.administrator.bangya.MainActivity m) {
        // Tab index 2 is the apps tab holding the 远程服务 tile.
        AppHost.tab(m, 2);
        host.tile(m, "远程服务");
        return host.await(MainActivity.class);
    }

    /** demo logs in and opens the module; the module's HTTP base (api.helpdesk.example) resolves to port 80 here. */
    static MainActivity module(AppHost host) throws Exception {
        // The server on port 80 must be running before the main screen loads, so the module's
        // first requests find it.
        host.serve(80);
        return openTile(host, host.mainTab(2));
    }

    /**
     * Opens the module and waits for its relay login; used by every test that needs a logged-in
     * connect tab.
     */
    static MainActivity online(AppHost host) throws Exception {
        MainActivity remote = module(host);
        // The connect tab is the fragment in R.id.fl; its mStateList records state changes as text
        // ending in "New=<state>".
        MainConnectView connect = (MainConnectView) remote.getFragmentManager().findFragmentById(R.id.fl);
        host.await("the relay login", () -> GNSocket.getStatus() == LOGINED     // this module's own login: the status
                && connect.mStateList.stream().anyMatch(s -> s.endsWith("New=Logined")));   // alone may be the last test's
        return remote;
    }

    /** The connect tab: the PC's ID typed, connect tapped. */
    static void connect(AppHost host, String id) {
        host.type(R.id.edit_unique_id, id);
        host.click(R.id.button_connect);
    }

    /** A user's tap on view id where it shows: once shown, its middle must lie on the screen, and the tap goes there. */
    static void tap(AppHost host, int id) {
        // The touch is sent to the root view, so it passes through the whole hierarchy the way a
        // real tap does, including any view drawn over the target.
        View v = host.top().findViewById(id), root = v.getRootView();
        String name = v.getResources().getResourceEntryName(id);
        host.await(name + " shown", () -> v.isShown() && v.getHeight() > 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Middle of the view in window pixels. At w360dp-h640dp-xhdpi the root is 1280 px high, so
        // a view at y 1240 that is 80 px high gives y 1280, and the assertion fails.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        assertTrue(name + " at " + y + " is off the screen (" + root.getHeight() + ")", x < root.getWidth() && y < root.getHeight());
        // DOWN and UP at the same point 50 ms apart make a tap rather than a long press or a drag.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Picks the entry named name on the search screen (GNSearchActivity) once it is listed. */
    static void pick(AppHost host, String name) {
        View list = host.await(GNSearchActivity.class).findViewById(R.id.list);
        // Waits until the name is listed before clicking, because the search list fills after the
        // screen opens.
        host.await(name + " listed", () -> AppHost.withText(list, name) != null);
        AppHost.withText(list, name).performClick();
    }

    /** The position of the order orderId in the order list. */
    static int row(ListView orders, String orderId) {
        // The loop has no end check: the caller must know the order is listed.
        for (int i = 0; ; i++) if (orderId.equals(((GNOrderInfo) orders.getAdapter().getItem(i)).getOrderID())) return i;
    }

    /** The viewer's function panel (查看): end the session; the connect tab gets the viewer's result and closes it on the server. */
    static void end(AppHost host) {
        // 查看 opens the function panel, and endremote ends the session. The test then waits for the
        // connect screen and for the server log to record SessionStatus=closed.
        tap(host, R.id.morelay);
        tap(host, R.id.endremote);
        host.await(MainActivity.class);
        host.await("the session closed on the server", () -> host.serverLog().contains("SessionStatus=closed"));
    }

    /**
     * The ID field groups digits in threes, the clear icon empties it and disables connect, typed
     * text survives a tab switch, and the 更多 menu shows.
     */
    @Test
    public void r1ModuleLogsInToTheRelay() throws Exception {
        try (AppHost host = new AppHost("RemoteOnline")) {
            MainActivity remote = module(host);
            MainConnectView connect = (MainConnectView) remote.getFragmentManager().findFragmentById(R.id.fl);
            host.await("Logined in the state list", () -> connect.mStateList.stream().anyMatch(s -> s.endsWith("New=Logined")));
            assertEquals(LOGINED, GNSocket.getStatus());
            host.type(R.id.edit_unique_id, "100200300");
            // "100200300" is shown as three groups of three digits.
            assertEquals("100 200 300", text(remote, R.id.edit_unique_id));
            host.await("connect enabled", () -> remote.findViewById(R.id.button_connect).isEnabled());
            assertFalse(remote.findViewById(R.id.right_button).isShown());   // 远程 tab: no refresh; its customer contacts
            assertEquals("客户通讯录", text(remote, R.id.tongxunlulay));          // (shown once logged in) not a second 通讯录
            host.shoot("online");
            host.click(R.id.edit_unique_id);                     // the field tapped: its clear icon beside it empties it
            host.shoot("clear-id");
            host.click(R.id.clear_user);
            assertEquals("", text(remote, R.id.edit_unique_id));
            assertFalse(remote.findViewById(R.id.button_connect).isEnabled());
            host.shoot("id-cleared");
            host.type(R.id.edit_unique_id, "1002");              // part of an ID, another tab and back: kept as typed
            host.click(R.id.tab_self);
            host.click(R.id.tab_remote);
            // A partial ID keeps the grouping: "1002" shows as "100 2".
            assertEquals("100 2", text(remote, R.id.edit_unique_id));
            host.click(R.id.gengduo);                            // 更多 on the title bar: its menu drops below it
            // Robolectric's ShadowApplication keeps the most recently shown PopupWindow.
            android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu != null && menu.isShowing() && menu.getContentView().findViewById(R.id.lookinfo).isShown());
            host.shoot("menu");
            menu.dismiss();
        }
    }

    /**
     * A wrong password gives the hint; the right one opens the viewer and saves both the password
     * and the ID for later.
     */
    @Test
    public void r2ConnectsToThePcWithAWrongThenTheRightPassword() throws Exception {
        try (AppHost host = new AppHost("RemoteConnect")) {
            online(host);
            connect(host, "100200300");
            Warifor w = host.await(Warifor.class);
            // The hint area going GONE marks the password entry panel as ready for input.
            host.await("the password panel", () -> w.findViewById(R.id.tishilay).getVisibility() == View.GONE);
            host.type(R.id.edit, "000000");
            host.click(R.id.queding);
            host.await("the wrong-password hint", () -> "当前密码错误，请重新输入".equals(text(w, R.id.textview)));
            host.shoot("wrong-password");
            host.type(R.id.edit, "135246");
            host.click(R.id.queding);
            VncCanvasActivity v = host.await(VncCanvasActivity.class);
            assertTrue(read(new File(AppHost.BUILD, "relay.log")).contains("session_id: | password:135246"));   // the PC named no session
            // The password is stored in SharedPreferences Remotepasswordsaving under the PC's ID,
            // and the ID heads demo's recent list in ReDbManager.
            assertEquals("135246", v.getSharedPreferences("Remotepasswordsaving", 0).getString("100200300", ""));
            assertEquals("100200300", ReDbManager.getInstance(v).getRemoteListFromDb("demo").get(0).getRemoteId());
            VncCanvas canvas = v.findViewById(R.id.vncCanvas);   // the desktop's VNC login with the saved password
            // An image width of 320 means the desktop arrived over the VNC link.
            host.await("the desktop", () -> canvas.getImageWidth() == 320);
            end(host);
            // After end(), the recent IDs dropdown beside the field opens as a popup.
            host.click(R.id.remote_xiala);                          // the recent IDs beside the ID field
            android.widget.PopupWindow ids = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(ids != null && ids.isShowing());
            host.shoot("recent-ids");
            ids.dismiss();
        }
    }

    /** The colour the viewer shows at desktop point (x, y). */
    static int shown(Bitmap b, VncCanvas c, int x, int y) {
        // The image is centred in the canvas at scale s; 0.5 samples the pixel's centre. Example:
        // canvas 720 px wide, image 320, s 2 gives an offset of 40, so x 60 maps to 40 + 60.5 × 2
        // = 161.
        float s = c.getScale();
        return b.getPixel((int) ((c.getWidth() - c.getImageWidth() * s) / 2 + (x + .5f) * s),
                (int) ((c.getHeight() - c.getImageHeight() * s) / 2 + (y + .5f) * s));
    }

    static Bitmap shot(VncCanvas c) {
        // Draws the canvas into a bitmap so pixels can be read as they are shown.
        Bitmap b = Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888);
        c.draw(new Canvas(b));
        return b;
    }

    /** Whether the viewer shows the desktop with its pointer (drawn, not the background) near desktop point (x, y). */
    static boolean pointerAt(VncCanvas c, int x, int y) {
        Bitmap b = shot(c);
        // Desktop point (20, 20) must show the background first, so an undrawn canvas gives false.
        // It then scans a 12 by 18 area from (x, y) for a pixel that is neither background nor 0
        // (fully transparent), which is the pointer.
        for (int i = 0; i < 12 && shown(b, c, 20, 20) == DESKTOP; i++)
            for (int j = 0; j < 18; j++)
                if (shown(b, c, x + i, y + j) != DESKTOP && shown(b, c, x + i, y + j) != 0) return true;
        return false;
    }

    /**
     * The viewer shows the desktop with its pointer in the middle; a tap moves the pointer there,
     * and 键盘 opens the soft keyboard.
     */
    @Test
    public void r3ViewerShowsTheDesktopAndATapMovesItsPointer() throws Exception {
        try (AppHost host = new AppHost("RemoteDesktop")) {
            online(host);
            connect(host, "200300400");                           // a PC without a connection password
            VncCanvasActivity v = host.await(VncCanvasActivity.class);
            VncCanvas c = v.findViewById(R.id.vncCanvas);
            // (160, 120) is the middle of the 320 by 240 desktop.
            host.await("the desktop with its pointer in the middle", () -> c.getImageWidth() == 320 && pointerAt(c, 160, 120));
            host.shoot("desktop");
            // Inverse of shown(): desktop point (60, 40) is turned into view pixels, using the
            // same centring with the image height 240.
            float s = c.getScale(), x = (c.getWidth() - 320 * s) / 2 + 60 * s, y = (c.getHeight() - 240 * s) / 2 + 40 * s;
            long t = SystemClock.uptimeMillis();                   // a tap at desktop point (60, 40)
            c.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            c.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            // Both checks are needed: the pointer appears at the tap and is gone from the middle.
            host.await("the pointer at the tap", () -> pointerAt(c, 60, 40) && !pointerAt(c, 160, 120));
            host.shoot("tapped");
            tap(host, R.id.keyboard);                            // 键盘 opens the soft keyboard for the desktop
            // The shadow InputMethodManager records whether the soft input was shown.
            host.await("the keyboard", () -> shadowOf(v.getSystemService(InputMethodManager.class)).isSoftInputVisible());
            end(host);
        }
    }

    static boolean listed(ListView list, String text) {
        // An exact match on GNChatInfo.getMsg over every adapter item, including rows not on
        // screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (text.equals(((GNChatInfo) list.getAdapter().getItem(i)).getMsg())) return true;
        return false;
    }

    /**
     * A chat line and a file go to the PC and back.
     */
    @Test
    public void r4ChatLineAndFileCrossBothWays() throws Exception {
        try (AppHost host = new AppHost("RemoteChat")) {
            Application app = RuntimeEnvironment.getApplication();   // all-files access granted before (chat asks for it)
            // Grants the manage_external_storage app op for this app's uid, so the chat screen
            // finds the permission already given.
            shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                    android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
            online(host);
            connect(host, "200300400");
            host.await(VncCanvasActivity.class);
            tap(host, R.id.morelay);                             // 查看 opens the function panel, its chat
            tap(host, R.id.chat);
            ChatActivity chat = host.await(ChatActivity.class);
            host.type(R.id.id_edit, "打印机卡纸了吗");
            host.click(R.id.send_button);
            // The relay logs each line as sender>receiver and then the text; f00020001 is the
            // relay ID the kick-out test also logs in with.
            host.await("the line at the PC", () -> read(new File(FILES, "chat.txt")).contains("f00020001>200300400 打印机卡纸了吗"));
            pc("chat 200300400 已经处理好了");
            ListView list = chat.findViewById(R.id.chat_listView);
            host.await("the PC's line", () -> listed(list, "已经处理好了"));
            // The sender's ID is the chat_name view in the same row as the line's text.
            host.await("the PC's ID beside its line", () -> AppHost.withText(list, "已经处理好了") != null && "200300400".equals(
                    ((TextView) ((View) AppHost.withText(list, "已经处理好了").getParent()).findViewById(R.id.chat_name)).getText().toString()));

            File mine = new File(Environment.getExternalStorageDirectory(), "报修单.txt");
            Files.writeString(mine.toPath(), "LP-3000 卡纸");
            // host.picks answers ACTION_GET_CONTENT with the file just written, as if the user had
            // picked it.
            host.picks.put(Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(mine)));  // the user picks it
            host.click(R.id.tool_wenjian_image);
            host.await("the file at the PC", () -> read(new File(FILES, "报修单.txt")).equals("LP-3000 卡纸"));

            File theirs = new File(AppHost.BUILD, "说明.txt");
            Files.writeString(theirs.toPath(), "已更换硒鼓");
            // The relay offers the file at this path to the phone, and the row's accept button
            // downloads it.
            pc("file 200300400 " + theirs.getAbsolutePath());
            host.await("the PC's offer", () -> list.findViewById(R.id.chat_from_file_accept) != null
                    && list.findViewById(R.id.chat_from_file_accept).getVisibility() == View.VISIBLE);
            list.findViewById(R.id.chat_from_file_accept).performClick();
            // Accepted files land under bangya/yuancheng/fujian in external storage.
            File got = new File(Environment.getExternalStorageDirectory(), "bangya/yuancheng/fujian/说明.txt");
            host.await("the file from the PC", () -> read(got).equals("已更换硒鼓"));
            host.shoot("chat");
        }
    }

    /**
     * Groups of PCs, a PC's details, a remote job sent to the only online colleague.
     */
    @Test
    public void r5ColleaguesOnlineAndGroups() throws Exception {
        try (AppHost host = new AppHost("RemoteColleagues")) {
            MainActivity remote = online(host);
            host.click(R.id.tab_contacts);                       // the supporter's groups of PCs
            ExpandableListAdapter a = remote.<ExpandableListView>findViewById(R.id.elist).getExpandableListAdapter();
            // Two groups, the first with two PCs and the second with one.
            host.await("the groups", () -> a.getGroupCount() == 2 && a.getChildrenCount(0) == 2 && a.getChildrenCount(1) == 1);
            // Each group item is a List whose index 1 is the group name; a child's index 0 is the
            // PC's ID.
            assertEquals("重点客户", ((List<?>) a.getGroup(0)).get(1));
            assertEquals("200300400", ((List<?>) a.getChild(1, 0)).get(0));
            host.shoot("groups");
            ExpandableListView groups = remote.findViewById(R.id.elist);   // a PC's details: its company's contract
            groups.performItemClick(groups.getChildAt(0), 0, groups.getItemIdAtPosition(0));
            // Expanding group 0 lists 2 group rows and its 2 PCs, so the count is 4.
            host.await("the group's PCs", () -> groups.getCount() == 4);
            host.shoot("group-open");
            // Position 1 is now the first PC of the expanded group.
            groups.performItemClick(groups.getChildAt(1), 1, groups.getItemIdAtPosition(1));
            UserInfoActivity info = host.await(UserInfoActivity.class);
            assertEquals("FIN-PC01 北京示例商贸 2027-12-31", text(info, R.id.host_note) + " " + text(info, R.id.company_name)
                    + " " + text(info, R.id.end_service));
            host.click(R.id.btn_remote);                         // 远程: the connect tab with the PC's ID
            host.await(MainActivity.class);
            host.await("the connect tab with the PC's ID", () -> remote.findViewById(R.id.edit_unique_id) != null
                    && "100 200 300".equals(text(remote, R.id.edit_unique_id)));
            GNApplication app = (GNApplication) remote.getApplication();   // the relay reports admin online, corp not
            // Waits for both the support list and the problem types, so later screens have their
            // data.
            host.await("admin online", () -> app.getSupportList().getSupportByID("20002") != null
                    && app.getSupportList().getSupportByID("20002").getOnline() && !app.getClient().getProblemTypeList().isEmpty());
            assertEquals("演示客服 1001", app.getClient().getRealName() + " " + app.getClient().getNumber());   // demo's name and staff number
            host.click(R.id.tab_self);
            host.click(R.id.self_remote_order);                  // a remote job goes to an online colleague
            host.await(GNRemoteOrderActivity.class);
            host.click(R.id.accepter_search);
            List<GNSimpleInfo> accepters = host.await(GNSearchActivity.class).getIntent().getParcelableArrayListExtra("List");
            // Only the online colleague is offered as accepter.
            assertEquals(1, accepters.size());
            assertEquals("admin [管理员]", accepters.get(0).mName);
            AppHost.withText(host.top().findViewById(R.id.list), "admin [管理员]").performClick();
            host.await(GNRemoteOrderActivity.class);
            host.click(R.id.company_search);                     // a company's PCs: their IDs drop over the form
            pick(host, "北京示例商贸");
            host.await(GNRemoteOrderActivity.class);
            host.click(R.id.dropdown);
            android.widget.PopupWindow ids = shadowOf(remote.getApplication()).getLatestPopupWindow();
            host.await("the PCs' IDs", () -> ids.isShowing() && AppHost.withText(ids.getContentView(), "100200301") != null);
            View idRow = (View) AppHost.withText(ids.getContentView(), "100200300").getParent();
            // The rows must paint an opaque background so the form below does not show through.
            assertTrue("the ID rows are opaque", idRow.getBackground() != null
                    && idRow.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE);
            host.shoot("remote-ids");
            AppHost.withText(ids.getContentView(), "100200300").performClick();   // a PC picked: the job goes to admin
            host.type(R.id.problem_detail, "打印机卡纸");
            host.click(R.id.create_order_ok);
            host.await("派单成功", () -> "派单成功".equals(AppHost.dialogText(android.R.id.message)));
            // The relay records the job as from demo's relay ID to admin's, with the PC ID and the
            // problem text.
            assertTrue(read(new File(FILES, "wait_service.txt")).contains("f00020001>f00020002 100200300 打印机卡纸"));
        }
    }

    /**
     * An order created and listed, then the alert sound set, an order pushed, accepted, arrived at
     * with a photo and finished; another order cancelled and the cancel agreed.
     */
    @Test
    public void r6PushedServiceOrderIsListedAndHandled() throws Exception {
        try (AppHost host = new AppHost("RemoteOrder")) {
            MainActivity remote = online(host);
            host.click(R.id.tab_self);
            GNApplication app = (GNApplication) remote.getApplication();   // 创建工单: the form filled from a company's contract
            host.await("the problem types", () -> !app.getClient().getProblemTypeList().isEmpty());
            host.click(R.id.self_create_order);
            GNCreateOrderActivity form = host.await(GNCreateOrderActivity.class);
            host.await("the customers", () -> app.getCompanyInfo() != null && !app.getCompanyInfo().isEmpty());
            host.click(R.id.company_search);
            pick(host, "北京示例商贸");
            // Picking the company fills contact, phone, address and service end from its contract;
            // the check also requires the form to be on top again.
            host.await("the contract's contact, phone, address and end", () -> host.top() == form && "王五 13900000011 北京市朝阳区示例大厦 5 层 2027-12-31"
                    .equals(text(form, R.id.contact) + " " + text(form, R.id.contact_way) + " " + text(form, R.id.address) + " " + text(form, R.id.service_due)));
            host.type(R.id.problem_detail, "收银机无法开机");
            host.type(R.id.note, "下午到场");
            host.shoot("new-order");
            // The time field lies below the first screen of the form and must be scrolled into
            // view before the click.
            host.scrollTo(R.id.gettime);
            host.click(R.id.gettime);                            // 上门时间 picked beside 服务到期
            host.await(GNDateTimeActivity.class);
            host.click(R.id.ok_button);
            host.await("the visit time", () -> host.top() == form && !text(form, R.id.visit_time).isEmpty());
            host.shoot("new-order-visit");
            String visit = text(form, R.id.visit_time);
            host.scrollTo(R.id.accepter_search);
            host.click(R.id.accepter_search);                    // dispatched to oneself: demo, offered after the colleagues
            pick(host, "demo");
            // demo is picked as accepter, so the new order comes back to this user.
            host.await("demo the accepter", () -> host.top() == form && "demo".equals(text(form, R.id.order_accepter)));
            host.click(R.id.create_order_ok);
            // The positive button closes the success dialog, and the form returns to the main
            // screen.
            host.await("派单成功", () -> "派单成功".equals(AppHost.dialogText(android.R.id.message)));
            ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            host.await(MainActivity.class);
            host.click(R.id.self_unfinished_order);              // the new order 7004: its row and details show the visit time
            ListView mine = host.await(GNOrderListActivity.class).findViewById(R.id.order_list);
            host.await("the new order listed", () -> AppHost.find(mine, "7004") != null);
            // The row is built straight from the adapter, so the check does not depend on the row
            // being on screen.
            View listed = mine.getAdapter().getView(row(mine, "7004"), null, mine);
            assertEquals(visit, ((TextView) listed.findViewById(R.id.visit_time)).getText().toString());
            host.shoot("new-order-listed");
            listed.findViewById(R.id.order_item).performClick();
            assertEquals(visit, text(host.await(GNOrderDetailActivity.class), R.id.visit_time));
            host.shoot("new-order-details");
            host.click(R.id.left_button);
            host.click(R.id.left_button);
            host.await(MainActivity.class);
            host.click(R.id.self_set);                           // quiet orders (this device has no notification sound)
            host.await(GNSetActivity.class);
            host.click(R.id.order_alert);
            host.await(GNAlertSetActivity.class);
            // Sets the order alert sound from the settings screen; the device has no notification
            // sound.
            host.click(R.id.alert_sound);
            host.click(R.id.left_button);
            host.click(R.id.left_button);
            TextView badge = host.await(MainActivity.class).findViewById(R.id.self_new_order_tip);
            // The badge counts unfinished orders: 1 for the listed order, then 2 after 7003 is
            // pushed.
            host.await("the listed order's badge", () -> "1".equals(badge.getText().toString()));
            pc("order 7003");                                    // the dispatcher gives demo a new order
            host.await("the pushed order's badge", () -> "2".equals(badge.getText().toString()));
            // Unfinished orders are kept in a map keyed by order ID.
            GNOrderInfo pushed = GNOrderManager.getInstance((GNApplication) remote.getApplication()).getUnFinishedOrders().get("7003");
            assertEquals("20002 管理员", pushed.getSupportID() + " " + pushed.getSupportName());   // its dispatcher
            host.click(R.id.self_set);                           // the module quit and opened again
            host.await(GNSetActivity.class);
            // Quitting drops the module's state; reopening must load 7003 again from the server,
            // with its company 501.
            host.click(R.id.quit);
            remote = openTile(host, host.await(com.example.administrator.bangya.MainActivity.class));
            GNOrderManager manager = GNOrderManager.getInstance((GNApplication) remote.getApplication());
            host.await("the pushed order in the server's list", () -> manager.getUnFinishedOrders().containsKey("7003")
                    && "501".equals(manager.getUnFinishedOrders().get("7003").getCompanyID()));
            host.click(R.id.tab_self);
            host.click(R.id.self_unfinished_order);
            ListView orders = host.await(GNOrderListActivity.class).findViewById(R.id.order_list);
            // The three orders are 7003, 7004 and 7001.
            host.await("the three orders", () -> orders.getAdapter().getCount() == 3);
            host.await("the pushed order's row marked new", () -> AppHost.find(orders, "7003") != null
                    && ((View) AppHost.find(orders, "7003").getParent()).findViewById(R.id.tipicon).isShown());
            host.shoot("orders");
            orders.getAdapter().getView(row(orders, "7003"), null, orders).findViewById(R.id.order_item).performClick();
            GNOrderDetailActivity d = host.await(GNOrderDetailActivity.class);
            Button ok = d.findViewById(R.id.order_detail_ok);
            // Each click on the detail button moves the order one step, so its label reads 到达 and
            // then 完成.
            for (String next : new String[]{"到达", "完成"}) {                // accept, then arrive
                host.click(R.id.order_detail_ok);
                host.await("the order's next step " + next, () -> next.equals(ok.getText().toString()));
            }
            assertEquals("管理员", text(d, R.id.order_creator));                // 创建人, and 拨打 dials 管理员
            d.findViewById(R.id.order_call_support).performClick();
            // getNextStartedActivity returns the dial intent that 拨打 started.
            assertEquals("tel:13800000002", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
            host.shoot("finish-form");
            // A small JPEG of 32 by 24 pixels serves as the site photo.
            File photo = new File(Environment.getExternalStorageDirectory(), "现场.jpg");   // arrived: a photo of the site
            try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
                Bitmap.createBitmap(32, 24, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            host.picks.put(Intent.ACTION_OPEN_DOCUMENT, new Intent().setData(Uri.fromFile(photo)));
            host.click(R.id.order_detail_file);
            android.app.Dialog upload = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertEquals("正在上传…", ((TextView) upload.findViewById(android.R.id.message)).getText().toString());
            // (?s:...) lets the lazily matched body of up to 300 characters span line breaks
            // before the reply 200 APIResult;00.
            host.await("the photo at the server", () -> java.util.regex.Pattern.compile(
                    "uploadServiceSingle\\.php body=(?s:.{0,300}?) -> 200 APIResult;00").matcher(host.serverLog()).find());
            host.await("the upload dialog closed", () -> !upload.isShowing());
            // Split on the request name gives one more piece than it occurs, so a result of 1
            // means exactly one upload.
            assertEquals(1, host.serverLog().split("uploadServiceSingle").length - 1);
            host.click(R.id.order_detail_ok);                    // finish
            host.await("the order finished", () -> manager.getFinishedOrders().containsKey("7003"));
            host.shoot("finished");
            host.click(R.id.left_button);                        // order 7001, called off: cancelled with a reason
            // After 7003 is finished, two orders are left to do.
            host.await("the orders left to do", () -> host.top() instanceof GNOrderListActivity && orders.getAdapter().getCount() == 2);
            orders.getAdapter().getView(row(orders, "7001"), null, orders).findViewById(R.id.order_item).performClick();
            View accept = host.await(GNOrderDetailActivity.class).findViewById(R.id.order_detail_ok);
            assertTrue("接单 offered", accept.isShown() && "接单".equals(((Button) accept).getText().toString()));
            host.click(R.id.order_detail_cancel);
            android.app.Dialog cancel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((TextView) cancel.findViewById(R.id.cancel_reason)).setText("客户已自行解决");
            cancel.findViewById(R.id.ok_button).performClick();
            // The cancel reaches the server as a request with serviceID=7001&taskState=1.
            host.await("the cancel at the server", () -> host.serverLog().contains("serviceID=7001&taskState=1"));
            host.await("no 接单 on the cancelled order", () -> !accept.isShown());
            host.shoot("cancelled");
            host.click(R.id.left_button);                        // 工单消息 shown when the dispatcher agrees to the cancel
            host.click(R.id.left_button);
            host.await(MainActivity.class);
            host.click(R.id.self_order_msg);
            ListView msgs = host.await(GNOrderMsgActivity.class).findViewById(R.id.msg_list);
            // The agree is sent after the message list is open, so the answer must arrive while it
            // shows.
            pc("agree 7001");
            host.await("the answer listed", () -> AppHost.find(msgs, "工单 7001 已被 管理员 接受") != null);
        }
    }

    /**
     * A reclaimed screen leads back to the login screen, where the update check runs and a new
     * login logs in to the relay again.
     */
    @Test
    public void r7RelogsInWhenAReclaimedScreenComesBackAndChecksForUpdates() throws Exception {
        try (AppHost host = new AppHost("RemoteRelogin")) {
            online(host);
            host.click(R.id.tab_self);
            host.click(R.id.self_set);
            host.await(GNSetActivity.class);
            // host.reclaim() drops the app's state as the system does for an app in the
            // background.
            host.reclaim();                                      // the user left the app on the settings screen and comes back
            LoginActivity login = host.await(LoginActivity.class);
            GNUpdate update = GNUpdate.getInstance(login);
            host.await("the update check", () -> "1.1".equals(update.getNewVersion()));
            assertEquals("http://files.example/aldaza/aldaza-1.1.apk", update.getDownloadUrl());
            host.type(R.id.text_nickname, "demo");
            host.type(R.id.text_password, "demo123");
            host.shoot("login");
            host.click(R.id.button_login);
            host.await(MainActivity.class);
            host.await("the relay login again", () -> GNSocket.getStatus() == LOGINED);
            host.click(R.id.tab_self);
            host.click(R.id.self_set);
            host.await(GNSetActivity.class);
            host.click(R.id.about);
            GNAboutActivity about = host.await(GNAboutActivity.class);      // the update found, offered on the about screen
            assertEquals("发现新版本：1.1\n远程画面更清晰", text(about, R.id.update));
            host.click(R.id.left_button);                        // left again: 自动登录 stays as it was at the login (off)
            host.await(GNSetActivity.class);
            host.reclaim();
            // 自动登录 keeps the state it had at the login, which was off.
            assertFalse(host.await(LoginActivity.class).<android.widget.CheckBox>findViewById(R.id.checkboxUseLocalCursor).isChecked());
        }
    }

    /**
     * When the PC stops sharing, the viewer closes and a toast reports the lost link.
     */
    @Test
    public void theViewerClosesWhenThePcStopsSharingItsDesktop() throws Exception {
        try (AppHost host = new AppHost("RemoteDesktopEnds")) {
            online(host);
            connect(host, "200300400");
            VncCanvas c = host.await(VncCanvasActivity.class).findViewById(R.id.vncCanvas);
            host.await("the desktop", () -> c.getImageWidth() == 320);
            pc("end 200300400");                                 // its VNC channel closes: the viewer's reads end
            host.await(MainActivity.class);
            // Only the text before ':' is compared; any detail after it is ignored.
            assertEquals("远程连接已断开", org.robolectric.shadows.ShadowToast.getTextOfLatestToast().split(":")[0]);
        }
    }

    /**
     * No relay: the login fails and connect stays disabled.
     */
    @Test
    public void withoutARelayTheLoginFailsAndConnectingStaysOff() throws Exception {
        try (AppHost host = new AppHost("RemoteNoRelay")) {
            // With the property cleared, the native link has no relay address.
            System.clearProperty("aldaza.relay");
            MainActivity remote = module(host);
            MainConnectView connect = (MainConnectView) remote.getFragmentManager().findFragmentById(R.id.fl);
            host.await("LoginFail in the state list", () -> connect.mStateList.stream().anyMatch(s -> s.endsWith("New=LoginFail")));
            host.type(R.id.edit_unique_id, "100200300");
            assertFalse(remote.findViewById(R.id.button_connect).isEnabled());
        } finally {
            // Restored in finally, so later tests find the relay whatever this test does.
            System.setProperty("aldaza.relay", "127.0.0.1:" + port);
        }
    }

    @Test
    public void aSecondLoginWithTheSameIdKicksTheFirstOut() throws Exception {
        // A second raw connection to the relay, acting as another device.
        try (AppHost host = new AppHost("RemoteKickOut"); Socket other = new Socket("127.0.0.1", port)) {
            online(host);
            DataOutputStream out = new DataOutputStream(other.getOutputStream());   // demo's ID logs in on another device
            // The login frame is 25 bytes: 'L', an int 0, the ID padded with zeros to 16 bytes,
            // and another int 0.
            out.writeByte('L');
            out.writeInt(0);
            out.write(java.util.Arrays.copyOf("f00020001".getBytes(UTF_8), 16));
            out.writeInt(0);
            // The first login must both report KickOut and show the dialog saying the account
            // logged in elsewhere.
            host.await("the kick-out", () -> GNSocket.getStatus() == GNSocket.GNStunStateListener.KickOut
                    && "您的账号已在其他设备登录".equals(AppHost.dialogText(android.R.id.message)));
            host.shoot("kicked-out");
            assertFalse(host.top().findViewById(R.id.button_connect).isEnabled());
        }
    }
}
