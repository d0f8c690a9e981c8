/*
 * Shows the company introduction screen, with a transparent status bar with dark icons, a back
 * button that just finishes, and the shared MyCompanyInfo.bint text rendered as HTML (empty when
 * it is null). The activity registers with ActivityColleror2 in onCreate and deregisters in
 * onDestroy, so those two calls must stay paired.
 */
package com.example.administrator.bangya.my;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;

/**
 * 企业介绍：显示 MyCompanyInfo.bint（可含 HTML）
 */
public class CompanyBint extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar styling runs before setContentView, so the window flags are set before the
        // layout is inflated.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_company_bint);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), findViewById(R.id.status_bar));
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.text)).setText(MyCompanyInfo.bint == null ? "" : Html.fromHtml(MyCompanyInfo.bint));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches addActivitymain in onCreate, so this finished screen is not left registered.
        ActivityColleror2.removeActivitymain(this);
    }
}
