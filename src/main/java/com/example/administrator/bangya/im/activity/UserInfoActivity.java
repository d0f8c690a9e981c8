/*
 * Shows a web page with details of the chat partner named by the "chatWithJid" extra, using a URL
 * built from the server base address and the agent and service IDs in Constant. onCreate sets up
 * the layout, registers the activity with ActivityColleror2 (onDestroy removes it again), shows a
 * progress bar while the page loads, and loads the page with JavaScript enabled. Both ways out,
 * the layout's back button and the system back key, call the page's submitInfo() script so the
 * page can save the user info before the activity closes.
 */
package com.example.administrator.bangya.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FitWindowUtils;
import com.example.api.Internet;

public class UserInfoActivity extends ImBaseActivity implements View.OnClickListener {

    private WebView userInfoWeb;//显示用户信息的webview
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        FitWindowUtils.addFitWindowStatus(this,findViewById(R.id.userinfo_status_bar_view));
        ActivityColleror2.addActivitymain(this);
        userInfoWeb = findViewById(R.id.user_web_view);
        LinearLayout back = findViewById(R.id.info_back);
        progressBar = findViewById(R.id.pb_progress);
        userInfoWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden only at exactly 100; any lower value, including the 0 of a new
                // load, shows it again with the current value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        back.setOnClickListener(this);

        Intent intent = getIntent();
        String chatWithJid = intent.getStringExtra("chatWithJid");

        // chatWithJid is concatenated as is, so a missing extra puts the text "null" in the
        // ClientID parameter.
        String url = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/V1/webClientUserInfo.php?VendorID=" + Constant.AGENT_ID + "&ClientID=" + chatWithJid + "&servicerID=" + Constant.SERVICE_ID;
        WebSettings settings = userInfoWeb.getSettings();
        // The user agent is replaced by the fixed string "huidu" only when the Internet flag is
        // set; otherwise the WebView default stays.
        if (Internet.isPointHuidu) {
            settings.setUserAgentString("huidu");
        }
        // The page's scripts, including submitInfo() called on exit, need JavaScript turned on.
        settings.setJavaScriptEnabled(true);
        userInfoWeb.loadUrl(url);
    }

    /**
     * 点击返回时，保存用户信息
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.info_back) {
            // The script call is queued on the WebView before finish(), so the page is asked to
            // submit before the activity closes.
            userInfoWeb.loadUrl("javascript:submitInfo()");
            finish();
        }
    }

    /**
     * 点击系统返回时，保存用户信息
     */
    @Override
    public void onBackPressed() {
        // On the system back key the script is issued after super.onBackPressed() has begun
        // closing the activity.
        super.onBackPressed();
        userInfoWeb.loadUrl("javascript:submitInfo()");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
