/*
 * Shows an outside web page in a WebView and lets that page send a key/value result back to the
 * caller. onCreate configures the WebView first. It then shows the "title" extra in the header and
 * loads the URL from the "outsideexurl" extra. A page script can call Android.call_back_fn with a
 * JSON array; its pairs become a map that is returned as RESULT_OK data under "columnName", and
 * the activity then finishes. While the page runs, the progress bar follows loading, downloads are
 * passed to an external viewer, and requests that hit an SSL error are cancelled.
 */
package com.example.administrator.bangya.work.Activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bound fields below are filled from the activity_external_webview layout by the binding
 * class, so they are only usable after ButterKnife.bind has run.
 */
public class External_webview extends BaseActivity {

    @BindView(R.id.callsetting_status_bar_view)
    View callsettingStatusBarView;
    @BindView(R.id.activity_call_back)
    LinearLayout activityCallBack;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.setting_title)
    RelativeLayout settingTitle;
    @BindView(R.id.webview)
    WebView mwebView;
    @BindView(R.id.rich_pb_progress)
    ProgressBar richPbProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_external_webview);
        // Binding has to follow setContentView, because the views are looked up under the window's
        // decor view; settingWebView and the title text below both use the bound fields.
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);

        SetActivityHeight.setbarHeight3(MyApplication.getContext(), callsettingStatusBarView);
        // The WebView is fully configured before loadUrl, so the JavaScript bridge, the clients
        // and the download listener are already in place for the first page.
        settingWebView();
        String outsideexurl = getIntent().getStringExtra("outsideexurl");
        System.out.println("外部目标="+outsideexurl);
        String title = getIntent().getStringExtra("title");
        textView.setText(title);
        mwebView.loadUrl(outsideexurl);
    }
    @Override
    protected void initView() {

    }
//配置webview
    private void settingWebView(){
        // One try covers every setting, so an exception in any call skips all the calls after it
        // and leaves the WebView only partly configured.
        try {
            mwebView.setHorizontalScrollBarEnabled(false);//水平不显示
            mwebView.setVerticalScrollBarEnabled(false); //垂直不显示
            mwebView.requestFocusFromTouch();
            mwebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            mwebView.setScrollbarFadingEnabled(false);  //不自动隐藏滚动条

            WebSettings webSettings = mwebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Exposes this activity to page scripts as window.Android; only methods marked
            // @JavascriptInterface, which here means call_back_fn, can be called from JavaScript.
            mwebView.addJavascriptInterface(this,"Android");
            // Removes any objects registered under these three names, leaving Android as the only
            // bridge this code adds.
            mwebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mwebView.removeJavascriptInterface("accessibilityTraversal");
            mwebView.removeJavascriptInterface("accessibility");
            webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
            webSettings.setLoadWithOverviewMode(true);
            webSettings.supportMultipleWindows();
            // 打开file协议资源访问权限
            webSettings.setAllowFileAccess(true);
            webSettings.setNeedInitialFocus(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 不保存密码
            webSettings.setSavePassword(false);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setDefaultTextEncodingName("UTF-8");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webSettings.setDisplayZoomControls(false);//不显示webview缩放按钮
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上
                // 如果是http和https数据混合存在，则不加载http资源
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and later, http sub-resources inside an https page are blocked
                    // rather than loaded.
                    webSettings
                            .setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
            }
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            // The WebView does not save downloads itself; the URL goes to whatever app handles
            // ACTION_VIEW, and if no app does, the exception is only printed.
            mwebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            mwebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Progress runs from 0 to 100. For example, 45 shows the bar filled to 45, and
                    // only 100 hides it again.
                    if (newProgress == 100) {
                        richPbProgress.setVisibility(View.GONE);
                    } else {
                        richPbProgress.setVisibility(View.VISIBLE);
                        richPbProgress.setProgress(newProgress);
                    }
                }
            });


            mwebView.setWebViewClient(new WebViewClient() {


                // Cancelling stops the request that hit the certificate error instead of going
                // ahead, so such a page does not load.
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    //ssl验证不通过时  执行该方法
                    handler.cancel();

                }

            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
   //界面回传的参数
    @JavascriptInterface
    public void call_back_fn(String arg) {
        System.out.println("返回结果=="+arg);
        try {
            Map<String,String> customerListMap=new HashMap<>();
            // arg must be a JSON array of objects, each with "key" and "value" fields. A malformed
            // array or a missing field throws JSONException; it is caught below, no result is set,
            // and the activity stays open.
            JSONArray jsonArray=new JSONArray(arg);
            for (int i=0;i<jsonArray.length();i++) {
                Object object1 = jsonArray.get(i);
                JSONObject jsonObject = new JSONObject(object1.toString());
                String key=jsonObject.getString("key");
                String value=jsonObject.getString("value");
                // Duplicate keys keep the last value:
                // [{"key":"a","value":"1"},{"key":"a","value":"2"}] yields {a=2}. An empty array
                // gives an empty map, which is still returned.
                customerListMap.put(key,value);
            }
            Intent intent=new Intent();
            Bundle mapBundle = new Bundle();
            // HashMap is Serializable, so the caller can read the map back from the "columnName"
            // extra.
            mapBundle.putSerializable("columnName",(Serializable)customerListMap);
            intent.putExtras(mapBundle);

            setResult(RESULT_OK,intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @OnClick(R.id.activity_call_back)
    public void onViewClicked() {
        finish();
    }
    //activity销毁
    @Override
    protected void onDestroy() {
        // The page is stopped, the Android bridge is removed and the WebView is destroyed before
        // super.onDestroy runs.
        if (mwebView != null) {
            mwebView.stopLoading();
            mwebView.removeJavascriptInterface("Android");
            mwebView.destroy();
        }
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }


    /**
     * Builds two name=value cookie strings and hands them to syncCookie for the given url.
     */
    private void setAppInfoCookies(String url) {
        ArrayList<String> cookies = new ArrayList<>();
        cookies.add("agentId=YOUR_AGENT_ID");
        cookies.add("passName=sampleuser");

        syncCookie(url, cookies);
    }

    /**
     * 同步cookie
     *
     * @param url
     * @param cookies
     */
    @SuppressWarnings("deprecation")
    private void syncCookie(String url, ArrayList<String> cookies) {
        // createInstance must run before CookieSyncManager.getInstance is used on the pre-Lollipop
        // branch at the end.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // A null or empty list skips this loop, but the Domain and Path entries below are still
        // set.
        if (cookies != null && cookies.size() > 0) {
            for (String cookie : cookies) {
                cookieManager.setCookie(url, cookie);
            }
        }

        cookieManager.setCookie(url, "Domain=" + url);
        cookieManager.setCookie(url, "Path=/");

        cookieManager.getCookie(url);

        // Lollipop and later write cookies to storage with flush; older versions need
        // CookieSyncManager.sync instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }
}
