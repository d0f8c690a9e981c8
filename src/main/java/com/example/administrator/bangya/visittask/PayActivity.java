/*
 * Shows a visiting-task bill either as plain text or as a web page in a WebView, depending on the
 * intent extras read in onCreate. When cont is -1 the postion extra is shown as text. Otherwise
 * settingWebView configures the WebView, which then loads a URL built from the login data and both
 * extras. Every exit goes through Utils.finish after the static count is set: 2 for the return
 * button or Back, 3 when the page tries to navigate. The activity joins ActivityColleror2 on
 * create and leaves it on destroy, and analytics page tracking runs between onResume and onPause.
 */
package com.example.administrator.bangya.visittask;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.umeng.analytics.MobclickAgent;

/**
 * 上门任务查看账单
 *
 */
public class PayActivity extends BaseActivity {
    /**
     * Static and never reset here, so it keeps the code of the last exit (2 or 3) across instances
     * until something writes it again.
     */
    public static int count=1;
    private TextView boor;
    private WebView mwebView;
    private View status_bar;
    private TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_pay);
        // Paired with removeActivitymain in onDestroy, so the collector only holds pages that are
        // still alive.
        ActivityColleror2.addActivitymain(this);
        mwebView = (WebView) findViewById(R.id.webwiew_pay);
        textView = (TextView) findViewById(R.id.text);
        boor = (TextView) findViewById(R.id.return_door);
        boor.setOnClickListener(onClickListener);
        status_bar= (View) findViewById(R.id.status_bar);
        // Sizes the spacer view under the transparent status bar set up by the two StatusBarUtil
        // calls above.
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        Intent intent=getIntent();
        String postion1=intent.getStringExtra("postion");
        // A missing cont extra gives 0, which takes the web branch and sends cardId=0.
        int cont=intent.getIntExtra("cont",0);
        // -1 marks a text-only bill: the WebView is hidden and the postion string itself becomes
        // the message.
        if (cont==-1){
            mwebView.setVisibility(View.GONE);
            textView.setText(postion1);
        }else{
            textView.setVisibility(View.GONE);
            // Configured before loadUrl, so the client, download listener and settings are already
            // in place for the first page.
            settingWebView();
            // postion1 goes in as orderId and cont as cardId. UserName and orderId are URL-encoded
            // before they are joined into the query string.
            final String URL = APIddress.APIBASEURL
                    + APIddress.PAYWEIXINWEBINTEFACE + "VendorID="+ LoginMessage.getInstance().companyid+"&PassPhrase=" + APIddress.PASSPHRASEMA
                    + "&UserName="
                    + Uri.encode(LoginMessage.getInstance().username) + "&orderId=" + Uri.encode(postion1) + "&cardId=" + cont;
            mwebView.loadUrl(URL);
        }





        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

    }

    /**
     * The return button exits with count 2, the same code the Back key uses in onKeyDown.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            count=2;
            Utils.finish(PayActivity.this);
        }
    };
    /**
     * 设置webview的配置及监听
     */
    @SuppressWarnings("deprecation")
    private void settingWebView() {
        try {
            // 设置WebView是否需要获取焦点
            mwebView.requestFocusFromTouch();
            mwebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            mwebView.setScrollbarFadingEnabled(false);
            // 设置websetting

            WebSettings settings = mwebView.getSettings();
            // 设置WebView属性，能够执行Javascript脚本
            settings.setJavaScriptEnabled(true);
            // 删除可能存在安全隐患的系统隐藏接口
            mwebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mwebView.removeJavascriptInterface("accessibilityTraversal");
            mwebView.removeJavascriptInterface("accessibility");
            settings.setUseWideViewPort(true);
           settings.setLoadWithOverviewMode(true);
            settings.supportMultipleWindows();
            settings.setAllowFileAccess(true);
            settings.setNeedInitialFocus(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSavePassword(false);
            settings.setDefaultTextEncodingName("UTF-8");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Turning off the build-in zoom mechanisms
                settings.setDisplayZoomControls(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and newer, http resources are refused inside an https page.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            settings.setLoadsImagesAutomatically(true);
            // 使用localStorage则必须打开
            settings.setDomStorageEnabled(true);
            // 下载链接交给系统默认应用打开
            mwebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The download is handed to an outside app and this page closes at once. If
                    // no app handles the URL, the download is skipped and the page stays.
                    try {
                        startActivity(intent);
                        finish();
                    } catch (android.content.ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The client decides what happens on navigation and on certificate errors.
            mwebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Any link or redirect the page starts closes the activity with count 3, and
                    // returning true keeps the WebView from loading that URL itself. The first
                    // loadUrl from onCreate does not pass through here.
                    count=3;
                    Utils.finish(PayActivity.this);
                    return true;
                }


                @Override
                public void onReceivedSslError(WebView view,
                                               SslErrorHandler handler, SslError error) {
                    // 证书无效时拒绝加载
                    handler.cancel();
                }

            });
        } catch (Exception e) {
            // A failure while configuring is only logged, and onCreate still goes on to call
            // loadUrl.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back acts here: it closes the page the same way as the return button and is
        // consumed. Other keys fall through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            count=2;
            Utils.finish(PayActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /* 跳出当前activity */
    @Override
    protected void onPause() {
        super.onPause();
        // The page name pairs with onPageStart in onResume, so the tracked time covers only the
        // time the bill is visible.
        MobclickAgent.onPageEnd("上门任务支付页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("上门任务支付页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }

}
