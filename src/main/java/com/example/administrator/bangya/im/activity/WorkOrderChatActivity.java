/*
 * Shows a chat record in a WebView. onCreate reads the "chatUrl" intent extra and loads it, and
 * onBackPressed steps back through the page history before leaving the activity. The activity is
 * added to ActivityColleror2 on creation and removed again in onDestroy.
 */
package com.example.administrator.bangya.im.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FitWindowUtils;

/**
 * 工单回复里的聊天记录：在网页中打开 "chatUrl"
 */
public class WorkOrderChatActivity extends ImBaseActivity {
    /**
     * Kept as a field so onBackPressed can check and walk the page history.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_chat);
        FitWindowUtils.addFitWindowStatus(this, findViewById(R.id.work_order_chat_status_bar_view));
        ActivityColleror2.addActivitymain(this);
        findViewById(R.id.work_order_chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.work_order_chat_web);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are switched on so script-driven pages can run and keep local
        // storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("chatUrl");
        // If the extra is missing, nothing is loaded and the page stays blank.
        if (url != null) webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // The slide-out animation runs only on this system back path; the toolbar back button
            // calls finish() without it.
            super.onBackPressed();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
