package com.example.administrator.bangya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static String page(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.rich_text_webview)).getLastLoadedUrl();
    }

    @Test
    public void customMenuTileOpensItsPage() throws Exception {
        try (AppHost host = new AppHost("WebCustMenu")) {
            MainActivity m = host.mainTab(2);
            host.await("the custom menu tile", () -> withText(m.getWindow().getDecorView(), "服务报表") != null);
            View v = withText(m.getWindow().getDecorView(), "服务报表");
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            v.performClick();
            CustMenu c = host.await(CustMenu.class);
            assertEquals("服务报表", ((TextView) c.findViewById(R.id.titleText)).getText().toString());
            assertEquals("https://www.helpdesk.example/report/index.html", page(c));
        }
    }

    @Test
    public void knowledgeBaseOpensHomeOrSavesAReplyAsKnowledge() throws Exception {
        try (AppHost host = new AppHost("WebKnowledge")) {
            MainActivity m = host.mainTab(2);
            m.startActivity(new Intent(m, KnowledgeBase.class));                      // apps tile 9
            KnowledgeBase k = host.await(KnowledgeBase.class);
            assertEquals(host.address + "/static/mobile/vite/index.html#/knowledge/home?username=demo&password=demo123&sId=20001&aId=10001", page(k));
            host.click(R.id.goback);

            m.startActivity(new Intent(m, KnowledgeBase.class).putExtra("ticketId", "1001")   // from a ticket reply
                    .putExtra("ticketReplyId", "77").putExtra("question", "打印机 无法打印"));
            KnowledgeBase a = host.await(KnowledgeBase.class);
            assertEquals(host.address + "/static/mobile/vite/index.html#/knowledge/add?username=demo&password=demo123&sId=20001&aId=10001"
                    + "&ticketId=1001&ticketReplyId=77&question=%E6%89%93%E5%8D%B0%E6%9C%BA%20%E6%97%A0%E6%B3%95%E6%89%93%E5%8D%B0", page(a));
            Object js = shadowOf((WebView) a.findViewById(R.id.rich_text_webview)).getJavascriptInterface("android");
            js.getClass().getMethod("saved").invoke(js);                              // the page saved the knowledge
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            assertEquals("77", shadowOf(a).getResultIntent().getStringExtra("ticketReplyId"));
            host.await("the main screen again", () -> host.top() == m);
        }
    }

    @Test
    public void biWithoutItsTimeSourceShowsTheNetworkError() throws Exception {
        try (AppHost host = new AppHost("WebBi")) {
            MainActivity m = host.mainTab(2);
            m.startActivity(new Intent(m, Bangwoba_bi.class));                        // apps tile 7
            Bangwoba_bi b = host.await(Bangwoba_bi.class);
            host.await("the network message", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(page(b));                                                        // no BI login without the time
        }
    }
}
