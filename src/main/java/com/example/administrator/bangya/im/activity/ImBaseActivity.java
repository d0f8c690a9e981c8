/*
 * Shared setup for chat screens: a transparent light status bar and the chosen app language
 * applied to the base context. Global login values are written to the instance state bundle and
 * read back from it, so they are restored when the system recreates a screen.
 */
package com.example.administrator.bangya.im.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.administrator.bangya.im.manager.GlobalManager;
import com.example.administrator.bangya.im.utils.StatusBarUtil2;
import com.hjq.language.LanguagesManager;

/**
 * 聊天模块页面的基类：透明浅色状态栏、应用语言；被系统回收后恢复登录信息
 */
public class ImBaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil2.transparencyBar(this);
        StatusBarUtil2.StatusBarLightMode(this);
        // Only a recreated activity receives a bundle; on a fresh start the globals are left as
        // they are.
        if (savedInstanceState != null) {
            GlobalManager.initGlobalVariable(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        GlobalManager.saveGlobalVariable(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguagesManager.attach(newBase));
    }
}
