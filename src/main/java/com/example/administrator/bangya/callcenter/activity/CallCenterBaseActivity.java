/*
 * Base class for the call-center activities. It makes the status bar transparent with light-mode
 * icons and wraps the base context through LanguagesManager so the chosen language applies. When
 * the activity is rebuilt from saved state after the system destroyed it, it re-initialises the
 * global variables.
 */
package com.example.administrator.bangya.callcenter.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.administrator.bangya.im.manager.GlobalManager;
import com.example.administrator.bangya.im.utils.StatusBarUtil2;
import com.hjq.language.LanguagesManager;

public class CallCenterBaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        StatusBarUtil2.transparencyBar(CallCenterBaseActivity.this);
        StatusBarUtil2.StatusBarLightMode(CallCenterBaseActivity.this);
        if (savedInstanceState!=null){ //说明系统已经意外销毁了Activity(比如内存不足时)，因此再次恢复Activity时savedInstanceState有值
            GlobalManager.initGlobalVariableFirstLogin(CallCenterBaseActivity.this);//初始化各种全局变量
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds a placeholder entry so the saved bundle always holds a value. onCreate only checks
        // that the bundle is non-null to detect a restore.
        outState.putString("aaa", "bbb");
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguagesManager.attach(newBase));
    }

}
