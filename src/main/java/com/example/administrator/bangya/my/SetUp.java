/*
 * Settings hub for the "My" page. onClick routes each row either to a sub-screen or to one of two
 * in-place flows. The language flow stores the chosen index, applies a Locale and restarts
 * MainActivity. The logout flow fires a background logout request, disconnects IM, drops the saved
 * password and opens Login. Both flows call finishAllmain on both ActivityColleror and
 * ActivityColleror2 before starting the next screen. This activity is one of those registered with
 * ActivityColleror2, through onCreate.
 */
package com.example.administrator.bangya.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.Login;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.activity.NotificationSetActivity;
import com.example.administrator.bangya.im.manager.XmppManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.gym.zxingdemo.zxing.util.RequsetManagerGet;
import com.hjq.language.LanguagesManager;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * “我的”页的设置：推送、工单缓存、消息通知、语言、功能介绍、退出登录
 */
public class SetUp extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_set_up);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), findViewById(R.id.status_bar));
        findViewById(R.id.goback).setOnClickListener(this);
        findViewById(R.id.individualization).setOnClickListener(this);
        findViewById(R.id.huancun).setOnClickListener(this);
        findViewById(R.id.ordinary_message).setOnClickListener(this);
        findViewById(R.id.line_up_message).setOnClickListener(this);
        findViewById(R.id.transfer_message).setOnClickListener(this);
        findViewById(R.id.language).setOnClickListener(this);
        findViewById(R.id.welcome).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
    }

    /**
     * The final else handles the three notification rows, ordinary_message, line_up_message and
     * transfer_message, which are the only other ids given this listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.goback) {
            finish();
        } else if (id == R.id.individualization) {//推送设置
            Utils.start_Activity(this, Individualization.class);
        } else if (id == R.id.huancun) {//工单缓存
            Utils.start_Activity(this, TicketHuancunSetting.class);
        } else if (id == R.id.welcome) {//功能介绍
            Utils.start_Activity(this, Welcome.class);
        } else if (id == R.id.language) {
            language();
        } else if (id == R.id.logout) {
            logout();
        } else {//消息通知，type 为分类名称
            int type = id == R.id.ordinary_message ? R.string.ordinary_message
                    : id == R.id.line_up_message ? R.string.line_up_the_message : R.string.transfer_the_message;
            // The extra is the localized category name, not an id. For example, tapping
            // line_up_message passes getString(R.string.line_up_the_message).
            startActivity(new Intent(this, NotificationSetActivity.class).putExtra("type", getString(type)));
        }
    }

    /**
     * 0 跟随系统，1 简体中文，2 English（与 MyApplication 中的取值相同）
     */
    private void language() {
        // The stored language type is used as the preselected index, so it must stay in the range
        // 0 to 2 to match the three items.
        new AlertDialog.Builder(this).setSingleChoiceItems(new String[]{"跟随系统", "简体中文", "English"},
                SpHelper.getInstance(this).getLanguageType(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The choice is saved before switching the locale, so the stored index and
                        // the applied Locale agree when screens reopen.
                        SpHelper.getInstance(MyApplication.getContext()).setLanguageType(which);
                        // which 1 gives CHINA and which 2 gives ENGLISH. For 0 (follow system), a
                        // system language such as "en" or "en-US" gives ENGLISH, and any other
                        // language falls back to CHINA.
                        Locale locale = which == 1 ? Locale.CHINA : which == 2 ? Locale.ENGLISH
                                : LanguagesManager.getSystemLanguage().getLanguage().startsWith("en") ? Locale.ENGLISH : Locale.CHINA;
                        LanguagesManager.setAppLanguage(MyApplication.getContext(), locale);
                        //重新打开主界面使语言生效
                        ActivityColleror.finishAllmain();
                        // Both collectors are cleared because activities register with either one,
                        // and this screen itself sits in ActivityColleror2.
                        ActivityColleror2.finishAllmain();
                        Utils.start_Activity(SetUp.this, MainActivity.class);
                    }
                }).show();
    }

    /**
     * 退出登录：清除推送令牌、断开 IM、清除保存的密码（不再自动登录），回到登录页
     */
    private void logout() {
        // The username is captured now, while companyid and uid are read from LoginMessage only
        // when the thread runs.
        final String user = LoginMessage.getInstance().username;
        //请求要用的密码先读出：下面随即清除保存的密码
        final String password = getSharedPreferences("userInfo", MODE_PRIVATE).getString("password", "");
        // The response is never read, and the steps below run at once without waiting for the
        // request to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getPass derives the PassPhrase query value from the stored password read above.
                String pass = RequsetManagerGet.getInstance().getPass(password);
                RequsetManagerApp.getInstance().get(APIddress.GONGDAN + APIddress.LOGOUT + "VendorID=" + LoginMessage.getInstance().companyid
                        + "&SupportID=" + LoginMessage.getInstance().uid + "&PassPhrase=" + pass
                        + "&UserName=" + URLEncoder.encode(user) + "&deviceToken=" + MyApplication.deviceToken + "&deviceType=android");
            }
        }).start();
        // The IM connection is closed on the UI thread right after the request thread starts.
        XmppManager.getInstance().logoutXmpp();
        SharedPreferences.Editor edit = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
        edit.remove("password");
        // commit writes synchronously, so the password is already removed before Login opens.
        edit.commit();
        ActivityColleror.finishAllmain();
        ActivityColleror2.finishAllmain();
        // Every registered screen is finished first, so Login becomes the only screen left to
        // return to.
        Utils.start_Activity(this, Login.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches addActivitymain in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }
}
