/*
 * Shows the payment page for one form cell in a WebView and turns the page's completion redirect
 * into an activity result. initView reads rowId, columnId, tableid and name from the intent and
 * builds the URL from login data. It installs a WebViewClient that watches for the pay_done
 * prefix. The page loads only after getPass has run on a worker thread, and the load is posted
 * back to the WebView.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;

/**
 * 工单支付表单的支付页: 网页加载WORKPAY(带表单的rowId/columnId/tableid), 支付完成的页面跳到
 * objc://pay_done 时带着支付结果回到调用方(请求码20)。
 */
public class WorkPay extends BaseActivity {
    private WebView mwebView;
    /**
     * Taken from the intent and sent back unchanged under the key name in the result.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        ActivityColleror2.addActivitymain(this);
        // The layout is set before super.onCreate, whose initView looks up its views.
        setContentView(R.layout.activity_play_mentwork);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        SetActivityHeight.setbarHeight(MyApplication.getContext(), findViewById(R.id.status_bar));
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(WorkPay.this);
            }
        });
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        // The URL ends with pass_phrase= and no value; APIddress.PASSPHRASEMA is appended only at
        // load time, after getPass has returned.
        final String url = APIddress.GONGDAN + APIddress.WORKPAY + "user_name=" + LoginMessage.getInstance().username +
                "&support_id=" + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid +
                "&rowId=" + intent.getStringExtra("rowId") + "&columnId=" + intent.getStringExtra("columnId") +
                "&tableId=" + intent.getStringExtra("tableid") + "&pass_phrase=";
        mwebView = findViewById(R.id.wordwebview);
        WebSettings settings = mwebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        mwebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the prefix is tested, so anything after pay_done still counts. Returning
                // true stops the WebView from loading the custom scheme; any other URL returns
                // false and loads in this same WebView.
                if (url.startsWith("objc://pay_done")) {
                    Intent data = new Intent();
                    // This is the only place a result is set; leaving by the back button sets none
                    // here.
                    data.putExtra("zhifu", true);
                    data.putExtra("name", name);
                    setResult(RESULT_OK, data);
                    finish();
                    return true;
                }
                return false;
            }
        });
        // 口令要先在子线程取到再拼进地址
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // post runs the load on the WebView's UI thread, because WebView methods must not
                // be called from the worker thread.
                mwebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mwebView.loadUrl(url + APIddress.PASSPHRASEMA);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
