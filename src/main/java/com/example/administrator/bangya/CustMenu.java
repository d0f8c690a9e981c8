/*
 * Activity that shows a web page in a WebView under a title bar with a progress bar, a back button
 * and a close button. onCreate sets up the WebView and loads the address from getUrl, which
 * subclasses override. The back button and the hardware back key both step back through the page
 * history and finish the activity only when there is none. The close button, visible once a loaded
 * page has history, finishes at once. The activity registers with ActivityColleror2 on create and
 * removes itself on destroy.
 */
package com.example.administrator.bangya;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;

/**
 * 网页模块（自定义菜单、更新日志、聊天中的链接等）：WebView 打开 "url"，标题为 "title"
 */
public class CustMenu extends AppCompatActivity {
    /**
     * Protected so subclasses can add JavaScript interfaces after super.onCreate has set it up.
     */
    protected WebView mwebView;
    private ProgressBar progress;
    private View guanbi;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_bangwoba_bi);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), findViewById(R.id.status_bar));
        ((TextView) findViewById(R.id.titleText)).setText(getIntent().getStringExtra("title"));
        progress = findViewById(R.id.rich_pb_progress);
        guanbi = findViewById(R.id.guanbi);
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null event is fine here because onKeyDown reads only the key code on the
                // back-key path.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });
        guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mwebView = findViewById(R.id.rich_text_webview);
        WebSettings settings = mwebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Lets HTTPS pages load HTTP resources as well.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        mwebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    // Downloads are handed to another app via ACTION_VIEW; when no app can handle
                    // the URL the exception is caught and nothing happens.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (android.content.ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        mwebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at exactly 100, so a load that stalls below that keeps it
                // visible.
                progress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progress.setProgress(newProgress);
            }
        });
        mwebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // INVISIBLE rather than GONE keeps the title bar layout from shifting when the
                // button appears.
                guanbi.setVisibility(mwebView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // Runs last so the settings and clients above apply to the first load; a subclass's getUrl
        // runs while its own onCreate is still inside super.onCreate.
        mwebView.loadUrl(getUrl());
    }

    /**
     * 要打开的地址
     */
    protected String getUrl() {
        // A missing "url" extra gives null.
        return getIntent().getStringExtra("url");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mwebView.canGoBack()) {
                mwebView.goBack();//返回上一页面
            } else {
                finish();
            }
            // The back key is consumed in both branches, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mwebView.destroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
