/*
 * Drives one long session on the contacts tab: the list, the 同事 picker, search, then a colleague's
 * detail screen for dialling and chat. Checks run in this order because each step starts from the
 * screen the last one left. It then opens the phone-contacts screen twice. With no contacts
 * provider registered, only a toast is shown and the progress view is gone. With a registered
 * provider whose phone query is slow, leaving the screen early must leave CompanyService.colllist
 * empty.
 */
package com.example.administrator.bangya.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.Tongxunlu_search;
import com.example.administrator.bangya.im.activity.ChatActivity;
import com.example.administrator.bangya.request_network.CompanyService;
import com.example.administrator.bangya.visittask.Select_service;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Job 26: the contacts tab lists the colleagues; a colleague's page dials the number shown and opens a chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ColleaguesTest {
    @Test
    public void callAndChatWithAColleague() throws Exception {
        try (AppHost host = new AppHost("Colleagues")) {
            MainActivity m = host.mainTab(1);
            ListView list = m.findViewById(R.id.listview);
            // The wait is for four adapter rows; the name scan below starts at row 1, so row 0 is
            // never compared.
            host.await("the three colleagues", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
            host.shoot("colleagues");
            host.click(R.id.tongshi);                                   // the 同事 picker, left by 返回
            Select_service picker = host.await(Select_service.class);
            host.await("the colleagues listed", () -> picker.<PullToRefreshListView>findViewById(R.id.listView).getRefreshableView().getAdapter() != null);
            host.shoot("picker");
            host.click(R.id.goback);
            host.await(MainActivity.class);
            host.click(R.id.search);                                           // 通讯录's search finds a colleague by name
            ListView found = host.await(Tongxunlu_search.class).findViewById(R.id.listview);
            host.type(R.id.sousuo, "管理");
            host.await("管理员 found", () -> AppHost.shows(found, "管理员"));
            host.shoot("search");
            host.click(R.id.cancel);
            host.await("the contacts tab", () -> host.top() == m);
            int row = 1;
            while (!"管理员".equals(((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.name)).getText().toString())) row++;
            // The click goes to the row's verypieceofinfo child, so the adapter's own listener
            // opens ServiceInfo for that colleague.
            list.getAdapter().getView(row, null, list).findViewById(R.id.verypieceofinfo).performClick();
            ServiceInfo info = host.await(ServiceInfo.class);
            assertEquals("1002", info.<TextView>findViewById(R.id.gonghao).getText().toString());
            assertEquals("13800000002", info.<TextView>findViewById(R.id.telephone).getText().toString());
            host.click(R.id.call2);
            host.shoot("dial");
            // Tapping call2 opens a popup window; its call_system entry starts the dial intent,
            // which must carry the number shown in the telephone field.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.call_system).performClick();
            Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("tel:13800000002", dial.getDataString());
            info.findViewById(R.id.chat).performClick();
            // Started intents are read in order, so the chat intent is read after the dial intent;
            // it targets ChatActivity with the user name kf_admin.
            Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals("kf_admin", chat.getStringExtra("name"));
            info.startActivity(new Intent(info, Phone_contact.class));          // the phone's contacts: none here
            Phone_contact phone = host.await(Phone_contact.class);
            host.await("no contacts told", () -> "请手动添加读取联系人权限".equals(ShadowToast.getTextOfLatestToast())
                    && phone.findViewById(R.id.progress).getVisibility() == View.GONE);
            host.click(R.id.return_yingyong);
            host.await("the phone's contacts closed", phone::isDestroyed);
            // From here on, contact queries reach this provider: ten named contacts for the
            // contacts URI, and a single phone row for the phone URI that comes back only after
            // 300 ms.
            ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new AppHost.QueryProvider() {   // ten contacts now,
                @Override                                                                                  // read slowly
                public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                    MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "data1"});
                    if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                        for (int i = 1; i <= 10; i++) c.addRow(new Object[]{i, "联系人" + i, null});
                    } else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                        c.addRow(new Object[]{1, null, "13900000000"});
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {                  // a provider's answer is not cut short
                            // The interrupt flag is set again so the calling thread can still see
                            // it; the cursor is returned either way.
                            Thread.currentThread().interrupt();
                        }
                    }
                    return c;
                }
            });
            // The screen is started from whatever is on top and is left at once, while the slow
            // phone query is still running.
            host.top().startActivity(new Intent(host.top(), Phone_contact.class));   // left while they load: none kept
            // Checking against the earlier, destroyed instance ensures this is the newly started
            // screen.
            host.await("the phone's contacts", () -> host.top() instanceof Phone_contact && host.top() != phone);
            Phone_contact loading = (Phone_contact) host.top();
            host.click(R.id.return_yingyong);
            host.await("the contacts screen closed", loading::isDestroyed);
            // Leaving mid-load must leave no contacts in the shared list.
            assertTrue(CompanyService.colllist.isEmpty());
        }
    }
}
