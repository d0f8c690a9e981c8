/*
 * Tests how the running app handles incoming links, a scan result and a push click, each driven
 * through an AppHost session. A ticket link opens its ticket only when the aId matches; any other
 * aId gets a refusal toast and no ticket screen. The push test checks that its entry screen hands
 * over to Login and does not stay open.
 */
package com.example.administrator.bangya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.example.administrator.bangya.bootpage.Login;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 5: a ticket link opens the ticket of the own company only; a push click starts the app; no push token offline. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TicketLinkTest {
    @Test
    public void ticketLinkOpensOwnCompanysTicket() throws Exception {
        try (AppHost host = new AppHost("TicketLink")) {
            MainActivity m = host.mainTab(0);
            // The empty token is checked before any link is sent, so the link handling below runs
            // with no push token registered.
            assertEquals("", MyApplication.deviceToken);             // the push stand-ins hand out no token offline
            // The shadow ActivityManager gets a task list whose base activity is the current
            // MainActivity, so any running-task lookup during link handling finds this app's main
            // screen.
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();  // the device's task list
            task.baseActivity = m.getComponentName();
            shadowOf((ActivityManager) m.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));

            // With aId 99999 the link is refused: the toast is awaited and no
            // WorkOrderInfo_company may exist afterwards.
            m.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("helpdesk://ticket?tId=1001&aId=99999")));
            host.await("the refusal", () -> "非同一服务商下的工单禁止打开".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(host.find(WorkOrderInfo_company.class));

            // The same ticket with aId 10001 is accepted, and the opened screen must carry tId
            // 1001 as its int extra "tid" (-1 would mean the extra is missing).
            m.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("helpdesk://ticket?tId=1001&aId=10001")));
            WorkOrderInfo_company w = host.await(WorkOrderInfo_company.class);
            assertEquals(1001, w.getIntent().getIntExtra("tid", -1));

            // The scan result goes straight to onActivityResult with request code 1, so the
            // scanner screen is never opened.
            m.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT",     // a scanned code cut short
                    new HmsScan("https://www.helpdesk.example/qrcodelink?version=1&ticket=A")));
            host.await("the scan failure", () -> m.getString(R.string.saomianshibai).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void pushClickStartsTheApp() throws Exception {
        try (AppHost host = new AppHost("PushClick")) {
            MainActivity m = host.mainTab(0);
            // The started screen must leave itself: once Login is on top, find must no longer see
            // MipushTestActivity.
            m.startActivity(new Intent(m, MipushTestActivity.class));
            host.await("the login screen", () -> host.top() instanceof Login);
            assertTrue(host.find(MipushTestActivity.class) == null);
        }
    }
}
