package aldaza.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.bootpage.LoginMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.URI;
import java.util.List;

import aldaza.com.util.GNOrderInfo;
import aldaza.com.util.GNSocket;
import aldaza.osp.android.R;
import aldaza.remote.ReDbManager;
import aldaza.remote.RemoteActivity;

/** Job 44: the remote-assistance module opened from the apps tab with the saved login reply. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RemoteModuleTest {
    @Test
    public void opensWithRelayLoginFailedAndShowsColleaguesOrdersAndRecentIds() throws Exception {
        try (AppHost host = new AppHost("RemoteModuleTest")) {
            host.toLogin();
            int port = URI.create(host.top().getString(R.string.base_url)).getPort();
            host.serve(port < 0 ? 80 : port); // the module's HTTP base has no setting: its host resolves here
            host.login("demo", "demo123");
            host.await("the main screen", () -> host.find(com.example.administrator.bangya.MainActivity.class) != null);
            // what the apps tab's tile "3" (XiTongAdapter) does
            Activity main = host.find(com.example.administrator.bangya.MainActivity.class);
            String login = main.getSharedPreferences("logininfo", 0).getString("login", "");
            Utils.start_Activity(main, MainActivity.class, login.substring(13, login.length() - 1), LoginMessage.getInstance().pattern);
            MainActivity remote = host.await(MainActivity.class);
            assertEquals(3, ((RadioGroup) remote.findViewById(R.id.main_tab)).getChildCount());

            // the relay can't be reached: the link reports LoginFail and connecting stays disabled
            MainConnectView connect = (MainConnectView) remote.getFragmentManager().findFragmentById(R.id.fl);
            List<String> states = connect.mStateList;
            host.await("the relay login result", () -> !states.isEmpty() && states.get(states.size() - 1).endsWith("New=LoginFail"));
            assertEquals(GNSocket.GNStunStateListener.LoginFail, GNSocket.getStatus());
            host.type(R.id.edit_unique_id, "100200300");
            assertEquals("100 200 300", ((TextView) remote.findViewById(R.id.edit_unique_id)).getText().toString());
            assertFalse(((Button) remote.findViewById(R.id.button_connect)).isEnabled());

            // colleagues: the supporter's groups of PCs from GetAllGroups / GetUsersByGroup
            host.click(R.id.tab_contacts);
            ExpandableListView groups = remote.findViewById(R.id.elist);
            ExpandableListAdapter a = groups.getExpandableListAdapter();
            host.await("the groups", () -> a.getGroupCount() == 2 && a.getChildrenCount(0) == 2 && a.getChildrenCount(1) == 1);
            assertEquals("重点客户", ((List<?>) a.getGroup(0)).get(1));
            assertEquals("200300400", ((List<?>) a.getChild(1, 0)).get(0));
            host.shoot("colleagues");

            // orders: one new order gives the self tab's badge, and the unfinished list shows it
            host.click(R.id.tab_self);
            TextView badge = remote.findViewById(R.id.self_new_order_tip);
            host.await("the new-order badge", () -> badge.getVisibility() == View.VISIBLE);
            assertEquals("1", badge.getText().toString());
            host.click(R.id.self_unfinished_order);
            ListView orders = host.await(GNOrderListActivity.class).findViewById(R.id.order_list);
            assertEquals(1, orders.getAdapter().getCount());
            assertEquals("7001", ((GNOrderInfo) orders.getAdapter().getItem(0)).getOrderID());
            host.click(R.id.left_button);

            // recent IDs: what a connect saves (MainConnectView), newest first, only the user's own
            ReDbManager db = ReDbManager.getInstance(remote);
            db.saveRemoteUserToDb("demo", "100200300", "财务", "一楼");
            db.saveRemoteUserToDb("admin", "300400500", "", "");
            Thread.sleep(5);
            db.saveRemoteUserToDb("demo", "200300400", "仓库", "");
            remote.startActivity(new android.content.Intent(remote, RemoteActivity.class));
            RecyclerView recent = host.await(RemoteActivity.class).findViewById(R.id.remote_recycler);
            host.await("the recent IDs", () -> recent.getChildCount() == 2);
            assertEquals("仓库(200300400)", ((TextView) recent.getChildAt(0).findViewById(R.id.user_name_id)).getText().toString());
            assertEquals("一楼", ((TextView) recent.getChildAt(1).findViewById(R.id.textremarks)).getText().toString());
        }
    }
}
