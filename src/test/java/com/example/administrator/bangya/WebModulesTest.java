/*
 * Tests that the web-module screens load the expected address into their rich_text_webview,
 * reading it back through the Robolectric WebView shadow. Custom-menu and knowledge-base addresses
 * are checked exactly, the knowledge screen in both its home and add-from-reply forms. The BI
 * address carries an MD5 checksession built from agent id, user name, user type, the current
 * minute and a fixed key. No BI page loads until host port 80 is served.
 */
package com.example.administrator.bangya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job 43: the web modules (custom menu, knowledge base, BI) open their pages in a WebView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebModulesTest {
    /**
     * Returns the URL most recently passed to the WebView, or null when nothing was loaded yet;
     * the BI test relies on that null.
     */
    private static String page(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.rich_text_webview)).getLastLoadedUrl();
    }

    @Test
    public void customMenuTileOpensItsPage() throws Exception {
        try (AppHost host = new AppHost("WebCustMenu")) {
            MainActivity m = host.mainTab(2);
            host.tile(m, "服务报表");
            CustMenu c = host.await(CustMenu.class);
            assertEquals("服务报表", ((TextView) c.findViewById(R.id.titleText)).getText().toString());
            // The tile's title and address must both match the menu entry named 服务报表.
            assertEquals("https://www.helpdesk.example/report/index.html", page(c));
        }
    }

    @Test
    public void knowledgeBaseOpensHomeOrSavesAReplyAsKnowledge() throws Exception {
        try (AppHost host = new AppHost("WebKnowledge")) {
            MainActivity m = host.mainTab("admin", "admin123", 2);
            host.tile(m, m.getString(R.string.zhishiku));
            KnowledgeBase k = host.await(KnowledgeBase.class);
            // The home form carries the logged-in user's name and password, then sId and aId, in
            // this fixed order.
            assertEquals(host.address + "/static/mobile/vite/index.html#/knowledge/home?username=admin&password=admin123&sId=20002&aId=10001", page(k));
            host.click(R.id.goback);

            // Starting with ticketId, ticketReplyId and question switches the page from
            // knowledge/home to knowledge/add and appends the three extras after the login
            // parameters.
            m.startActivity(new Intent(m, KnowledgeBase.class).putExtra("ticketId", "1001")   // from a ticket reply
                    .putExtra("ticketReplyId", "77").putExtra("question", "打印机 无法打印"));
            KnowledgeBase a = host.await(KnowledgeBase.class);
            assertEquals(host.address + "/static/mobile/vite/index.html#/knowledge/add?username=admin&password=admin123&sId=20002&aId=10001"
                    + "&ticketId=1001&ticketReplyId=77&question=%E6%89%93%E5%8D%B0%E6%9C%BA%20%E6%97%A0%E6%B3%95%E6%89%93%E5%8D%B0", page(a));
            // The object the activity registered under the JavaScript name "android" is fetched,
            // and its saved method is called by reflection as the page's script would call it.
            Object js = shadowOf((WebView) a.findViewById(R.id.rich_text_webview)).getJavascriptInterface("android");
            js.getClass().getMethod("saved").invoke(js);                              // the page saved the knowledge
            // Saving ends the screen with RESULT_OK and hands back the reply id, so the main
            // screen returns to the top.
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            assertEquals("77", shadowOf(a).getResultIntent().getStringExtra("ticketReplyId"));
            host.await("the main screen again", () -> host.top() == m);
        }
    }

    private static String md5(String s) throws Exception {
        // Signum 1 makes the digest a non-negative number, and %032x left-pads with zeros to 32
        // hex digits; a digest whose first byte is 0x00 would otherwise print fewer digits.
        return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    @Test
    public void biTileOpensItsPageSignedWithTheTimeOfItsTimeSource() throws Exception {
        try (AppHost host = new AppHost("WebBi")) {
            MainActivity m = host.mainTab("admin", "admin123", 2);
            host.tile(m, m.getString(R.string.bi));
            Bangwoba_bi b = host.await(Bangwoba_bi.class);     // nothing answers www.baidu.com yet: no time
            host.await("the network message", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
            // With no time available the WebView is never loaded, so the last loaded URL is still
            // null.
            assertNull(page(b));
            host.click(R.id.goback);

            host.serve(80);                                     // www.baidu.com resolves here (stubs/hosts)
            // The checksum's time has minute precision, e.g. 202612010930, so it is taken before
            // the tile click and again after the page loads.
            java.text.SimpleDateFormat minute = new java.text.SimpleDateFormat("yyyyMMddHHmm", java.util.Locale.CHINA);
            String before = minute.format(new java.util.Date());
            host.tile(m, m.getString(R.string.bi));
            Bangwoba_bi bi = host.await(Bangwoba_bi.class);
            host.await("the BI page", () -> page(bi) != null);
            String url = page(bi), after = minute.format(new java.util.Date());
            // If the minute rolls over during loading, before and after differ; whichever one's
            // hash appears in the URL is used for the exact comparison.
            String time = url.contains(md5("10001admin1" + before + "BI_CHECK_KEY_PLACEHOLDER")) ? before : after;
            assertEquals("https://www.helpdesk.example/bi/login?agentid=10001&checksession="
                    + md5("10001admin1" + time + "BI_CHECK_KEY_PLACEHOLDER") + "&username=admin&usertype=1", url);

            View close = bi.findViewById(R.id.guanbi);
            // 关闭 is hidden while the WebView has only the first page.
            assertFalse(close.isShown());                                 // the first page: nothing to go back to
            WebView web = bi.findViewById(R.id.rich_text_webview);        // a link followed on the page
            // The page-load callbacks run first, then two history entries are pushed so the
            // WebView has a page to go back to; the next loadUrl must then show 关闭.
            shadowOf(web).performSuccessfulPageLoadClientCallbacks();
            shadowOf(web).pushEntryToHistory(url);
            shadowOf(web).pushEntryToHistory("https://www.helpdesk.example/bi/report");
            web.loadUrl("https://www.helpdesk.example/bi/report");
            host.await("关闭", () -> close.isShown());
            host.click(R.id.guanbi);
            host.await("the main screen again", () -> host.top() == m);
        }
    }
}
