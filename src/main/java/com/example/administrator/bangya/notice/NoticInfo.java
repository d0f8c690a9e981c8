/*
 * Displays one notice page. onCreate prefixes the "url" extra with APIddress.GONGDANTO and reports
 * the notice as read when an "id" extra is present. It then either shows the static neirong layout
 * for a notice flagged by the "del" extra, or configures the WebView and loads the URL. During
 * loading, the WebChromeClient drives the progress bar, certificate errors cancel the load, and
 * downloads are handed to other apps. onDestroy destroys the WebView and removes the activity from
 * ActivityColleror2.
 */
package com.example.administrator.bangya.notice;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.yan.pullrefreshlayout.PullRefreshLayout;

public class NoticInfo extends BaseActivity {

  @BindView(R.id.userinfo_status_bar_view)
  View userinfoStatusBarView;
  @BindView(R.id.detail_back_image)
  ImageView detailBackImage;
  @BindView(R.id.go_back)
  LinearLayout goBack;
  @BindView(R.id.title)
  ConstraintLayout title;
  @BindView(R.id.webview)
  WebView mwebView;
  @BindView(R.id.rich_pb_progress)
  ProgressBar richPbProgress;
  @BindView(R.id.url_click_over_scrooll)
  PullRefreshLayout urlClickOverScrooll;
  @BindView(R.id.neirong)
  ConstraintLayout neirong;
  private String url;
  private String id;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notic_info);
    ButterKnife.bind(this);
    StatusBarUtil.transparencyBar(this);
    StatusBarUtil.StatusBarLightMode(this);
    SetActivityHeight.setbarHeight3(this, userinfoStatusBarView);
    ActivityColleror2.addActivitymain(this);


    // A missing "url" extra is concatenated as the text "null".
    url = APIddress.GONGDANTO +  getIntent().getStringExtra("url");
    id = getIntent().getStringExtra("id");
    // A null or empty id skips the server call. NoticList starts this screen without an "id"
    // extra, so from that list the read flag is sent by NoticList instead.
    if (id!=null&& !id.equals("")){
      updateNoticeUnread(id);
    }
    // When true, the WebView is neither configured nor loaded, and only the neirong layout is
    // visible.
    if (getIntent().getBooleanExtra("del",false)){
      neirong.setVisibility(View.VISIBLE);
      urlClickOverScrooll.setVisibility(View.GONE);
      richPbProgress.setVisibility(View.GONE);
    }else {
      settingWebView();
      mwebView.loadUrl(url);
    }
  }
  private void updateNoticeUnread(String id){
    // Copied into a final local so the anonymous Runnable can capture it; the request's result is
    // not read.
    final String noticeId = id;
    HttpManager.getInstance().executeRequest(new Runnable() {
      @Override
      public void run() {
        RequestManager.getInstance().updateNoticeReadStatus(Constant.USER_NAME
                ,Constant.PASS_WORD
                ,Constant.AGENT_ID
                ,Constant.SERVICE_ID
                ,noticeId);
      }
    });
  }

  private void settingWebView() {

    // Any exception stops the remaining setup at that point and is only printed; onCreate still
    // calls loadUrl afterwards.
    try {

      mwebView.setHorizontalScrollBarEnabled(false);
      mwebView.setVerticalScrollBarEnabled(false);
      mwebView.requestFocusFromTouch();
      mwebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
      mwebView.setScrollbarFadingEnabled(false);

      WebSettings webSettings = mwebView.getSettings();
      webSettings.setJavaScriptEnabled(true);

      mwebView.removeJavascriptInterface("searchBoxJavaBridge_");
      mwebView.removeJavascriptInterface("accessibilityTraversal");
      mwebView.removeJavascriptInterface("accessibility");

      webSettings.setUseWideViewPort(true);
      webSettings.setLoadWithOverviewMode(true);
      webSettings.supportMultipleWindows();
      webSettings.setAllowFileAccess(true);
      webSettings.setNeedInitialFocus(true);
      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
      webSettings.setSavePassword(false);
      webSettings.setBuiltInZoomControls(true);
      webSettings.setSupportZoom(true);

      // With ishuidu set, the whole user-agent string is replaced by "huidu" rather than appended
      // to.
      if (APIddress.ishuidu)
        webSettings.setUserAgentString("huidu");
      webSettings.setDefaultTextEncodingName("UTF-8");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        webSettings.setDisplayZoomControls(false);
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // On API 21 and later, HTTP resources are allowed inside HTTPS pages.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
      }
      webSettings.setLoadsImagesAutomatically(true);

      webSettings.setDomStorageEnabled(true);
      // Downloads are handed to ACTION_VIEW. If no app handles the URI, the download is skipped.
      mwebView.setDownloadListener(new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
          // This url is the download's address and shadows the url field.
          Uri uri = Uri.parse(url);
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          try {
            startActivity(intent);
          } catch (ActivityNotFoundException e) {
            e.printStackTrace();
          }
        }
      });

      mwebView.setWebChromeClient(new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) { // 载入进度改变而触发
          super.onProgressChanged(view, newProgress);
          if (newProgress == 100) {
            richPbProgress.setVisibility(View.GONE); // 加载完网页进度条消失
          } else {
            richPbProgress.setVisibility(View.VISIBLE); // 开始加载网页时显示进度条
            richPbProgress.setProgress(newProgress); // 设置进度值
          }
        }
      });
      mwebView.setWebViewClient(new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
          // Cancelling refuses a page whose certificate check fails, so such pages never load
          // here.
          handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) { // 设定加载开始的操作
          super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) { // 设定加载结束的操作
          super.onPageFinished(view, url);
        }

      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Runs in both modes; in the "del" mode the WebView was bound but never loaded.
    mwebView.destroy();
    ActivityColleror2.removeActivitymain(this);
  }

  @Override
  protected void initView() {

  }

  @OnClick(R.id.go_back)
  public void onViewClicked() {
    Utils.finish(this);
  }
}
