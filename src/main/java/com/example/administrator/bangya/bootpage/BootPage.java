/*
 * Decides the first screen. Privacy consent is requested from PrivacyDiglogActivity for a result
 * unless it was already accepted or the OEM flag is set, and next then chooses between
 * SplashActivity and Login. Once routing is decided, this activity finishes on every path.
 */
package com.example.administrator.bangya.bootpage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.SplashActivity;
import com.example.administrator.bangya.notice.PrivacyDiglogActivity;
import com.example.administrator.bangya.utils.Utils;

/**
 * 启动页：首次启动先同意隐私政策，首次安装或新版本进引导页，否则进登录页（保存了密码就自动登录）
 */
public class BootPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences privacy = getSharedPreferences("Privacypolicy", MODE_PRIVATE);
        if (privacy.getBoolean("isok", false) || MyApplication.OEM) {
            next();
        } else {
            // The request code is not checked on return; any result reaching onActivityResult is
            // treated as the consent answer.
            startActivityForResult(new Intent(this, PrivacyDiglogActivity.class), 1);
        }
    }

    private void next() {
        //引导页写入的是否已看过和当时的版本号
        SharedPreferences loginStart = getSharedPreferences("LoginStart", MODE_PRIVATE);
        // The guide shows when login was never marked true or the stored version differs from the
        // current one; for example, after an update the saved versionCode from the older build no
        // longer matches, so the guide shows again.
        boolean guide = !loginStart.getBoolean("login", false)
                || !Utils.getVersionCode(MyApplication.getContext()).equals(loginStart.getString("versionCode", ""));
        Utils.start_Activity(this, guide ? SplashActivity.class : Login.class);
        // Finished so that back from the next screen does not return to this routing screen.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //不同意隐私政策则退出
        if (resultCode == RESULT_OK) {
            next();
        } else {
            finish();
        }
    }
}
