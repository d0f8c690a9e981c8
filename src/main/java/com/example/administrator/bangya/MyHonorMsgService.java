/*
 * Honor push service that takes the first token issued and sends it to the server with the user's
 * login. A token is stored and sent only when MyApplication.deviceToken is still empty, so a token
 * already obtained by another vendor SDK is kept. Received data messages are ignored.
 */
package com.example.administrator.bangya;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.example.administrator.bangya.utils.GetPageName;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.api.APIddress;
import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

public class MyHonorMsgService extends HonorMessageService{

    @Override
    public void onNewToken(String pushToken) {

        // A later token is dropped if a token is already set, even when it differs.
        if (MyApplication.deviceToken.equals("")) {
            MyApplication.deviceToken = pushToken;
            System.out.println("小米devceTOken="+pushToken);

            // 发送登录请求
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences userinfo = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    String userName = userinfo.getString("userName", "");
                    RequsetManagerApp.getInstance().getPass();

                    // Unlike MyApplication.loging, the release string is also URL-encoded here.
                    String url = APIddress.GONGDAN + APIddress.LOGIN  + "mobileState=1&UserName=" + enc(userName) +
                            "&PassPhrase=" + APIddress.PASSPHRASEMA + "&deviceToken=" + MyApplication.deviceToken + "&deviceType=android&phone_brand=" + enc(Build.MANUFACTURER) + "&model=" + enc(Build.MODEL) + "&release=" + enc(Build.VERSION.RELEASE) + "&versionName=" + GetPageName.packageName();

                    RequsetManagerApp.getInstance().get(url);
                }
            }).start();

        }
    }

    /**
     * URL-encodes s as UTF-8 and falls back to the raw string if that encoding is reported as
     * unsupported.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    // 接收到透传或是本地通知消息时会回调此函数
    @Override
    public void onMessageReceived(HonorPushDataMsg msg) {
    }

}
