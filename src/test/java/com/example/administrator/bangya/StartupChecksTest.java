/*
 * Checks what the app shows after login, driven by the server's data: the forced notice, the
 * service state name, the update-log dot and page, the expiry reminder and the update offer. The
 * first test uses the default data and expects neither an expiry screen nor an update screen. The
 * second writes a changed copy of stubs/server/data.json, with expiry 10 days ahead and the
 * version string replaced. It starts the server with that copy through --data and expects both
 * screens. Both tests pass AppHost.TLS_443 along with their other arguments.
 */
package com.example.administrator.bangya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.administrator.bangya.im.bean.CallSettingActivityEvent;
import com.example.administrator.bangya.notice.DiglogActivity;
import com.example.administrator.bangya.notice.DownlodAct;
import com.example.administrator.bangya.notice.ExpireDiglogActivity;
import com.example.administrator.bangya.notice.UpadaeAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

/** Job 4: what the main screen checks at start (forced notice, service state, update log, expiry, app update). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartupChecksTest {
    @Test
    public void forcedNoticeServiceStateAndUpdateLog() throws Exception {
        try (AppHost host = new AppHost("StartChecks", AppHost.TLS_443)) {
            host.toLogin();
            host.login("demo", "demo123");
            DiglogActivity d = host.await(DiglogActivity.class);
            host.await("the notice's title", () -> AppHost.withText(d.getWindow().getDecorView(), "系统维护通知") != null);
            // Opening the notice marks it read on the server. The list must show nrId 1 with
            // isRead 1, and [^}]* keeps both matches inside one JSON object.
            host.await("notice 1 read on the server", () -> host.serverGet("/osp2016/gnapi/app/common/V1/getNoticeList.php")
                    .matches("(?s).*\"nrId\": \"1\"[^}]*\"isRead\": \"1\".*"));
            host.click(R.id.delete);
            MainActivity m = host.await(MainActivity.class);
            // myUpdateTextView is the update-log dot on the me tab; it must become visible.
            host.await("the update-log dot of the me tab", () -> m.myUpdateTextView.getVisibility() == View.VISIBLE);
            AppHost.tab(m, 3);                                                 // 我的: the dot on 产品更新 too
            host.await("the dot on 产品更新", () -> m.findViewById(R.id.message_number1) != null && m.findViewById(R.id.message_number1).isShown());
            host.shoot("me");
            host.scrollTo(R.id.chanpingengxin);
            host.click(R.id.chanpingengxin);                                   // 产品更新: the log page of the current version
            CustMenu c = host.await(CustMenu.class);
            // Robolectric's WebView shadow records the URL it was asked to load, so the test opens
            // that URL itself. It then checks both the page text and the server log line for the
            // request.
            URL log = new URL(shadowOf((WebView) c.findViewById(R.id.rich_text_webview)).getLastLoadedUrl());
            try (InputStream in = log.openStream()) {                          // what the page's WebView fetches
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("工单列表支持按分类查看"));
            }
            assertTrue(host.serverLog().contains("GET " + log.getFile() + " -> 200"));
            host.shoot("update log");
            // The service state from the server must have set the static TICKET_STATUS_NAME to 在线.
            assertEquals("在线", CallSettingActivityEvent.TICKET_STATUS_NAME);
            assertNull(host.find(ExpireDiglogActivity.class));   // expiry far away, app up to date
            assertNull(host.find(UpadaeAct.class));
        }
    }

    @Test
    public void nearExpiryRemindsAndNewerVersionIsOffered() throws Exception {
        // The changed data is written under AppHost.BUILD, so stubs/server/data.json itself stays
        // untouched.
        File data = new File(AppHost.BUILD, "data-home-expiring.json");
        // replaceFirst changes only the first "expire" value, to today plus 10 days in LocalDate's
        // yyyy-MM-dd form. replace swaps every 4.13.40 for 4.14.0, so the server offers a version
        // the app must treat as newer.
        Files.write(data.toPath(), new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)
                .replaceFirst("\"expire\":\\s*\"[^\"]*\"", "\"expire\": \"" + LocalDate.now().plusDays(10) + "\"")
                .replace("4.13.40", "4.14.0").getBytes(StandardCharsets.UTF_8));
        // Builds one argument array, --data and the copy's path first, then the TLS_443 arguments.
        try (AppHost host = new AppHost("StartExpiring", java.util.stream.Stream.concat(java.util.stream.Stream.of("--data", data.getPath()),
                java.util.Arrays.stream(AppHost.TLS_443)).toArray(String[]::new))) {
            host.toLogin();
            host.login("demo", "demo123");
            host.await("the expiry notice and the update offer",
                    () -> host.find(ExpireDiglogActivity.class) != null && host.find(UpadaeAct.class) != null);
            ExpireDiglogActivity e = host.find(ExpireDiglogActivity.class);
            assertEquals("服务到期提醒", ((TextView) e.findViewById(R.id.text)).getText().toString());
            // "剩余 10 天" matches the 10 days added to today when the data copy was written.
            assertTrue(((TextView) e.findViewById(R.id.content)).getText().toString().contains("剩余 10 天"));
            assertEquals("bangya-4.14.0.apk", ((TextView) host.find(UpadaeAct.class).findViewById(R.id.code)).getText().toString());
            host.await("the forced notice", () -> host.find(DiglogActivity.class) != null);
            // Presses delete at most twice and stops as soon as UpadaeAct is on top, closing
            // whichever screens lie above it.
            for (int i = 0; i < 2 && !(host.top() instanceof UpadaeAct); i++) host.click(R.id.delete);   // 知道了, the notice closed
            host.await(UpadaeAct.class);
            host.shoot("update");
            host.click(R.id.beta_confirm_button);                             // 更新: the offered file is served, but the app's
            host.await("the offered release served", () -> host.serverLog().contains("GET files.example/app/bangya-4.14.0.apk -> 200"));
            host.await("下载失败 told and the download screen closed",          // fixed /sdcard/Download is missing here
                    () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()) && host.find(DownlodAct.class) == null);
        }
    }
}
