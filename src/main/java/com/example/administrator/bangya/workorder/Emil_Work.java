/*
 * Shows HTML mail content in a WebView with scripting off, and shows a progress bar while the page
 * loads. If a "laiyuan" extra is present, the "html" extra is loaded as is; otherwise it is
 * treated as Base64 text and decoded with the GBK charset first. settingWebView runs before
 * loading, so its settings, download handler and progress client apply to the page. The back view
 * finishes the screen.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.yan.pullrefreshlayout.PullRefreshLayout;

public class Emil_Work extends BaseActivity {
    @BindView(R.id.status_bar)
    View statusBar;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.goback)
    RelativeLayout goback;
    @BindView(R.id.rich_detail_title)
    ConstraintLayout richDetailTitle;
    @BindView(R.id.rich_text_webview)
    WebView mwebView;
    @BindView(R.id.url_click_over_scrooll)
    PullRefreshLayout urlClickOverScrooll;
    @BindView(R.id.rich_pb_progress)
    ProgressBar richPbProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here the status bar mode is set after super.onCreate.
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_emil__work);
        ButterKnife.bind(this);
        // statusBar was bound by ButterKnife on the line above.
        SetActivityHeight.setbarHeight3(this, statusBar);
        String htmlcontent = getIntent().getStringExtra("html");
        String laiyuan = getIntent().getStringExtra("laiyuan");

        settingWebView();
        // Only the presence of the laiyuan extra chooses the branch, not its value.
        if (laiyuan != null) {
            mwebView.loadDataWithBaseURL(null, htmlcontent, "text/html", "utf-8", null);
        } else {
            // If decoding throws, content stays null and null is passed on to loadDataWithBaseURL.
            String content = null;
            try {
                content = BASE64.base64Decode(htmlcontent, "GBK");
            } catch (Exception e) {
                e.printStackTrace();
            }
            mwebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }

    }

    private void settingWebView() {
        // An exception from any call is printed, and every setting after the failing call is
        // skipped.
        try {
            mwebView.setHorizontalScrollBarEnabled(false);
            mwebView.setVerticalScrollBarEnabled(false);
            mwebView.requestFocusFromTouch();
            mwebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            mwebView.setScrollbarFadingEnabled(false);

            WebSettings webSettings = mwebView.getSettings();
            // Scripts are disabled, and any objects exposed under these three bridge names are
            // removed.
            webSettings.setJavaScriptEnabled(false);
            mwebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mwebView.removeJavascriptInterface("accessibilityTraversal");
            mwebView.removeJavascriptInterface("accessibility");
            // A wide viewport with overview mode fits wide mail layouts to the screen width; zoom
            // is enabled below so details can still be read.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.supportMultipleWindows();
            webSettings.setAllowFileAccess(false);
            webSettings.setNeedInitialFocus(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
            webSettings.setSavePassword(false);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setDefaultTextEncodingName("UTF-8");
            // setDisplayZoomControls needs API 11; this hides the on-screen zoom buttons while
            // pinch zoom stays available.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webSettings.setDisplayZoomControls(false);
            }
            // setMixedContentMode needs API 21; ALWAYS_ALLOW lets a secure page load resources
            // from any origin.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            // A download hands its URL to an external ACTION_VIEW app and closes this screen. If no
            // app handles the URL, the download is skipped and the screen stays.
            mwebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                    // Only the first argument, the download URL, is used; the user agent, content
                    // disposition, MIME type and length are ignored.
                    Uri uri = Uri.parse(s);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                        finish();
                    } catch (android.content.ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            mwebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The bar is hidden at 100 and otherwise shows the current value; for example,
                    // 40 shows the bar at 40.
                    if (newProgress == 100) {
                        richPbProgress.setVisibility(View.GONE);
                    } else {
                        richPbProgress.setVisibility(View.VISIBLE);
                        richPbProgress.setProgress(newProgress);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @OnClick(R.id.goback)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void initView() {

    }
}
