/*
 * Shows a payment page in a WebView and reports back to the caller when the page signals it is
 * done. onCreate reads the payment URL, amount and name from the launching intent, or from saved
 * state after recreation. It appends the companyid and amount as query parameters, clears cookies,
 * adds an English-language cookie when the device language ends in "en", and loads the page.
 * settingWebView runs before that first load, so its settings and WebViewClient already apply to
 * it. The client intercepts every navigation: a pay_done marker URL ends the screen with
 * RESULT_OK, other schemes go to external apps, and web links reload with a Referer header.
 */
package com.example.administrator.bangya.workorder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;

import java.util.HashMap;
import java.util.Map;

public class PlayMentwork extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.goback)
    LinearLayout goback;
    @BindView(R.id.paytop)
    RelativeLayout paytop;
    @BindView(R.id.wordwebview)
    WebView mwebView;
    /**
     * Full page address built in onCreate; the client reloads it after handing a non-web link to
     * another app.
     */
    public String weburl;
    /**
     * pay_url, money and name are written in onSaveInstanceState, so a recreated screen rebuilds
     * the same address and returns the same result extras.
     */
    private String pay_url;
    private String money;
    private String name;

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_mentwork);
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight(MyApplication.getContext(), statusBar);
        goback.setOnClickListener(this);
        // Registered with ActivityColleror2 here and removed again in onDestroy, so each
        // registration has a matching removal.
        ActivityColleror2.addActivitymain(PlayMentwork.this);

        // Called before loadUrl below so that the first page load already uses these settings and
        // the navigation client.
        settingWebView();
        Intent intent = getIntent();
        pay_url = intent.getStringExtra("pay_url");
        money = intent.getStringExtra("money");
        name = intent.getStringExtra("name");

        // After recreation the saved values replace the intent values; a key missing from the
        // bundle yields null.
        if (savedInstanceState != null) {
            pay_url = savedInstanceState.getString("pay_url");
            money = savedInstanceState.getString("money");
            name = savedInstanceState.getString("name");
        }
        // pay_url must already carry a query string, because the new parameters are joined with
        // '&'. For example "…/pay?o=7" with companyid 12 and money "30" becomes
        // "…/pay?o=7&aId=12&cost=30".
        weburl=pay_url+"&aId="+ LoginMessage.getInstance().companyid+"&cost="+money;
        System.out.println("支付url=="+weburl);

        CookieSyncManager.createInstance(MyApplication.getContext());
        // All cookies are dropped first, so nothing stored by an earlier page is sent with this
        // payment page.
        CookieManager.getInstance().removeAllCookie();
        Configuration config = MyApplication.getContext().getResources().getConfiguration();
       String language= config.locale.getLanguage();
        // Only a language code ending in "en" gets the English cookie; any other locale loads the
        // page with no language cookie, since all cookies were just removed.
        if(language.endsWith("en")) {
            setCookie(weburl);
        }
            mwebView.loadUrl(weburl);
    }

    /**
     * Applies the WebView settings, a download handler and a navigation client. Everything sits in
     * one try block, so an exception stops the setup at that step and is only printed, leaving the
     * later settings unapplied.
     */
    private void settingWebView() {
        try {
            mwebView.requestFocusFromTouch();
            mwebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            mwebView.setScrollbarFadingEnabled(false);
            WebSettings settings = mwebView.getSettings();
            settings.setJavaScriptEnabled(true);

            // Removes any JavaScript bridge objects registered under these names, so page script
            // cannot call them.
            mwebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mwebView.removeJavascriptInterface("accessibility");
            mwebView.removeJavascriptInterface("accessibilityTraversal");
            settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
            settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
            settings.supportMultipleWindows();
            settings.setAllowFileAccess(true);
            settings.setNeedInitialFocus(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSavePassword(false);
            // When the APIddress.ishuidu flag is set, the whole user-agent string is replaced
            // rather than extended.
            if (APIddress.ishuidu) {
                settings.setUserAgentString("huidu");
            }
            settings.setDefaultTextEncodingName("UTF-8");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                settings.setDisplayZoomControls(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // HTTP resources inside an HTTPS page are blocked.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            settings.setLoadsImagesAutomatically(true);//自动加载图片
            settings.setDomStorageEnabled(true);
            //自动下载
            mwebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // A download is handed to whatever app views the URL, and this screen then
                    // closes. If no app accepts it, the exception is printed and the page stays
                    // open, because finish is only reached after a successful start.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                        finish();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            mwebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                // Returns true on every path, so the WebView never follows a link by itself; each
                // branch decides what, if anything, loads.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    System.out.println("跳转"+"="+url);
                    // The page signals completion by navigating to this marker URL. The caller
                    // then receives zhifu=true plus the name and amount this screen was opened
                    // with.
                    if (url.startsWith("objc://pay_done")) {
                        Intent intent = new Intent();
                        intent.putExtra("zhifu", true);
                        intent.putExtra("name", name);
                        intent.putExtra("money", money);
                        setResult(RESULT_OK, intent);
                        finish();
                        PlayMentwork.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else if (url.equals("https://www.bangwo8.com/")||url.equals("http://m.bangwo8.com/")) {
                        // home page links are ignored
                    } else if(!url.startsWith("http")) {
                        // Non-web schemes are passed to an external app. Afterwards the payment
                        // page is reloaded from weburl, which restarts it from its first page.
                        Intent intent =new  Intent ();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        mwebView.loadUrl(weburl);
                    } else{
                        // Other web links load in this WebView with a fixed Referer header
                        // attached.
                        Map<String, String> heads = new HashMap<>();
                        heads.put("Referer", "https://www.bangwo8.com");
                        view.loadUrl(url, heads);
                    }
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the load instead of proceeding.
                    handler.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goback) {
            Utils.finish(this);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


        // onCreate reads these same three keys back.
        outState.putString("money", money);
        outState.putString("name", name);
        outState.putString("pay_url", pay_url);

    }


    /**
     * Clears session cookies and then stores bw8_lang=en_US for the given URL. It uses flush on
     * API 21 and later, and CookieSyncManager sync on older versions.
     */
    void setCookie(String url1) {

        CookieManager cookieManager = CookieManager.getInstance();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }

        // Cookie acceptance is switched on before the value is set, so that the cookie is stored.
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url1, "bw8_lang=en_US");
    }
}
