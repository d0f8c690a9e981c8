/*
 * Validates the form on the UI thread, then on a worker thread fetches a value from
 * RequsetManagerApp, logs in with the old password and submits the new one through GetNetWork.
 * Every outcome comes back through handler as a message: what 1 means success and closes the
 * screen, and what 2 carries the text for a toast. On success, the new password replaces the
 * stored copies in userInfo (only for the same user), in userpwd and in Constant.PASS_WORD.
 */
package com.example.administrator.bangya.bootpage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 修改密码：用账号和原密码登录，再提交新密码（GetNetWork.changePass）
 */
public class ChangePassword extends AppCompatActivity {
    private EditText username, oldpass, newpass, newpass2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_change_password);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), findViewById(R.id.status_bar));
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        username = findViewById(R.id.username);
        oldpass = findViewById(R.id.oldpass);
        newpass = findViewById(R.id.newpass);
        newpass2 = findViewById(R.id.newpass2);
        // Prefills the account last saved in userpwd.
        username.setText(getSharedPreferences("userpwd", MODE_PRIVATE).getString("user", ""));
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = username.getText().toString().trim();
                String old = oldpass.getText().toString();
                String pwd = newpass.getText().toString();
                // Only the account is trimmed; passwords are checked as typed, spaces included.
                if (user.equals("") || old.equals("") || pwd.equals("")) {
                    Utils.showShortToast(ChangePassword.this, "账号和密码不能为空");
                } else if (!pwd.equals(newpass2.getText().toString())) {
                    Utils.showShortToast(ChangePassword.this, "两次输入的新密码不一致");
                } else {
                    change(user, old, pwd);
                }
            }
        });
    }

    private void change(final String user, final String old, final String pwd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or empty reply, or one fixed reply code, ends the attempt with the
                // network error message.
                String pass = RequsetManagerApp.getInstance().getPass();
                if (pass == null || pass.equals("100") || pass.equals("")) {
                    send(getString(R.string.network_anomalies));
                    return;
                }
                //与登录页相同：没有保存的密码时用随机数加原密码
                SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                APIddress.PASSPHRASEMA = sp.getString("password", "").equals("") ? DES.md5(pass + old) : pass;
                GetNetWork gnw = new GetNetWork();
                // The account is URL-encoded before sending; any reply other than the exact string
                // "true" is reported as a wrong account or password.
                if (!gnw.login(URLEncoder.encode(user)).equals("true")) {
                    send(getString(R.string.incorrect_account_or_password));
                    return;
                }
                // Holds the old password while changePass runs and is replaced by the new one only
                // on success.
                Constant.PASS_WORD = old;
                try {
                    JSONObject json = new JSONObject(gnw.changePass(pwd));
                    // A code of "0" means success; any other code shows the server's message,
                    // which optString returns as empty when it is absent.
                    if (json.getString("code").equals("0")) {
                        // The password remembered in userInfo is updated only when it belongs to
                        // this account, so another saved login is left alone.
                        if (sp.getString("userName", "").equals(user)) {
                            sp.edit().putString("password", pwd).commit();
                        }
                        getSharedPreferences("userpwd", MODE_PRIVATE).edit().putString("user", user).putString("pwd", pwd).commit();
                        Constant.PASS_WORD = pwd;
                        handler.sendEmptyMessage(1);
                    } else {
                        send(json.optString("message"));
                    }
                } catch (Exception e) {
                    // A parse error or a missing code field also lands here and is reported as a
                    // network problem.
                    send(getString(R.string.network_anomalies));
                }
            }
        }).start();
    }

    private void send(String s) {
        // Sent as what 2 with the text as obj; the handler toasts any message whose what is not 1.
        handler.sendMessage(handler.obtainMessage(2, s));
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and can show
     * toasts and finish the activity.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Utils.showShortToast(ChangePassword.this, "密码修改成功");
                finish();
            } else {
                Utils.showShortToast(ChangePassword.this, (String) msg.obj);
            }
            return false;
        }
    });
}
