/*
 * Shows a BI page for the logged-in user inside a WebView, where the back key steps through the
 * page history first. On creation the WebView is configured and the user type is set, then a
 * background thread reads the current time from a website's Date header. That time reaches the
 * main thread through handler, which hashes it with the company id, user name and user type into a
 * checksession and loads the BI login URL. The destroyed flag, together with the clearing of
 * handler messages in onDestroy, keeps a late reply from touching the destroyed WebView.
 */
package com.example.administrator.bangya;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Bangwoba_bi extends AppCompatActivity {

    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.reutrnworkorder)
    TextView reutrnworkorder;
    @BindView(R.id.goback)
    RelativeLayout goback;
    @BindView(R.id.guanbi)
    TextView guanbi;
    @BindView(R.id.rich_detail_title)
    ConstraintLayout richDetailTitle;
    @BindView(R.id.rich_text_webview)
    WebView mwebView;
    @BindView(R.id.rich_pb_progress)
    ProgressBar richPbProgress;
    private int count = 0;
    /**
     * "1" for admin, main-account or administrator users and "2" otherwise; it is sent as usertype
     * and mixed into the checksession hash.
     */
    private String userType = "2";
    /**
     * Set in onDestroy and checked by handler, because the time request runs on its own thread and
     * may answer after the activity is gone.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(Bangwoba_bi.this);
        StatusBarUtil.StatusBarLightMode(Bangwoba_bi.this);
        setContentView(R.layout.activity_bangwoba_bi);
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(),statusBar);
        ActivityColleror2.addActivitymain(this);
        titleText.setText("BI");
        settingWebView();
        // Any failure in these checks, such as a field not yet filled, is swallowed and leaves
        // userType at "2".
        try{
            if (LoginMessage.getInstance().isAdmin.equals("1")||LoginMessage.getInstance().mainAccount.equals("1")||LoginMessage.getInstance().administrators.equals("1")){
                userType="1";
            }
        }catch (Exception e){

        }

        // Network access must stay off the main thread, so the time request runs on a plain thread
        // and hands its result to handler as what 1 with the time, or as what 2 on failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String webTime = getWebsiteDatetime("http://www.baidu.com");
                //如果没有网络或者请求失败，发送失败消息
                if (webTime != null) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("time", webTime);
                    Message message = new Message();
                    message.setData(mBundle);
                    //设置标记，不同的标记代表不同的请求结果
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    //请求失败
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();

    }
    @SuppressLint("JavascriptInterface")
    private void settingWebView() {
        try {
            // 移除 searchBoxJavaBridge_、accessibility、accessibilityTraversal 三个接口
            mwebView.setHorizontalScrollBarEnabled(false);//水平不显示
            mwebView.setVerticalScrollBarEnabled(false); //垂直不显示
            mwebView.requestFocusFromTouch();
            mwebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            mwebView.setScrollbarFadingEnabled(false);
            WebSettings settings = mwebView.getSettings();
            //支持javascript
            settings.setJavaScriptEnabled(true);
            mwebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mwebView.removeJavascriptInterface("accessibilityTraversal");
            mwebView.removeJavascriptInterface("accessibility");
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);// 自适应屏幕
            settings.supportMultipleWindows();//多窗口
            settings.setAllowFileAccess(true);//可访问文件
            settings.setNeedInitialFocus(true);//当webview调用requestFocus时为webview设置节点
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSavePassword(false);
            settings.setBuiltInZoomControls(true); // 显示放大缩小  设置显示缩放控件
            settings.setSupportZoom(true); //支持缩放
            settings.setDefaultTextEncodingName("UTF-8");//设置字符编码
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                settings.setDisplayZoomControls(false);//隐藏缩放按钮
            }
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, mixed content is blocked by default, so this lets an https
                // page load http resources.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            settings.setLoadsImagesAutomatically(true);
            settings.setDomStorageEnabled(true);
            // Downloads are not saved by the WebView. The URL is handed to whatever app handles
            // ACTION_VIEW, and if none exists the exception is only logged.
            mwebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype, long contentLength) {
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
                    if (newProgress == 100) {
                        richPbProgress.setVisibility(View.GONE);//加载完网页进度条消失
                    } else {
                        richPbProgress.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                        richPbProgress.setProgress(newProgress);//设置进度值
                    }
                }
            });
            mwebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the load, so the page stays blank rather than
                    // showing content from that host.
                    handler.cancel();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {//设定加载开始的操作
                    super.onPageStarted(view, url, favicon);
                    System.out.println("1");
                    // guanbi is visible only when there is history to go back to. The check runs
                    // at both start and finish because the history may change while the page loads
                    // or redirects.
                    if(mwebView.canGoBack()){
                        guanbi.setVisibility(View.VISIBLE);
                    }else {
                        guanbi.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {//设定加载结束的操作
                    super.onPageFinished(view, url);
                    System.out.println("2" + url);
                    if(mwebView.canGoBack()){
                        guanbi.setVisibility(View.VISIBLE);
                    }else {
                        guanbi.setVisibility(View.INVISIBLE);
                    }
                }

            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks the WebView history first and consumes the key. With no history the
            // activity is finished and the key still goes on to super.
            if (mwebView.canGoBack()) {
                mwebView.goBack();//返回上一页面
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.goback, R.id.guanbi})
    public void onViewClicked(View view) {
        // Both the back arrow and guanbi close the whole page, not just one history step.
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.guanbi:
                finish();
                break;
        }
    }
    /**
     * Created on the main thread with no looper given, so it runs on the main looper and can touch
     * the WebView directly.
     */
    Handler handler =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
         if (destroyed) {
             return true;
         }
         if (msg.what==1){
         // The time is in yyyyMMddHHmm form, so the checksession changes each minute. The hashed
         // string is companyid, username, userType, that time and a fixed suffix, passed through
         // DES.md5.
         String  networkTime=msg.getData().getString("time");
             String str = LoginMessage.getInstance().companyid+LoginMessage.getInstance().username+userType+networkTime+ "BI_CHECK_KEY_PLACEHOLDER";
             String checksession = DES.md5(str);
             String BiURL = APIddress.GONGDANTO + "bi/login?" + "agentid=" + LoginMessage.getInstance().companyid
                     + "&checksession=" + checksession + "&username=" + LoginMessage.getInstance().username+"&usertype="+userType;
             // The values that went into the hash are sent alongside it, without the time and the
             // suffix.
             mwebView.loadUrl(BiURL);
            }else {
             // what 2 means the time could not be read, so nothing is loaded and only a toast is
             // shown.
             Utils.showLongToast(MyApplication.getContext(), "网络异常");
         }

            return false;
        }
    });

    /**
     * 从服务器获取网站时间
     *
     * @param webUrl 网络时间的url地址
     * @return 网络时间
     */
    private String getWebsiteDatetime(String webUrl) {
        // URLConnection.getDate returns 0 when the reply has no Date header, and 0 still formats
        // to a string. Only a malformed URL or an I/O error leads to the null return.
        URLConnection urlConnection = null;
        try {
            //若给定 URL 的协议子句为 http，则返回一个 HttpURLConnection，用于操作该 URL 引用的远程对象。
            URL url = new URL(webUrl);
            //打开该url连接类。
            urlConnection = url.openConnection();
            urlConnection.connect();
            //获取远程资源对象被请求时候的时间
            long dateL = urlConnection.getDate();
            Date date = new Date(dateL);
            //此处设置时间格式
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
            // Minute precision with no seconds; the zone is the device default, since
            // SimpleDateFormat uses it unless told otherwise.
            return dateFormat.format(date);
        } catch (java.net.MalformedURLException e) {
            e.printStackTrace();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnects only when the connection is HTTP, which it is for an http URL, releasing
            // it whether or not the read succeeded.
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set and queued messages are cleared so that a time reply posted now or later
        // does nothing; the WebView is then emptied and destroyed.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        mwebView.removeAllViews();
        mwebView.destroy();
        // Balances the addActivitymain call from onCreate.
        ActivityColleror2.removeActivitymain(this);
    }
}
