/*
 * Receives Huawei HMS push callbacks. Only onNewToken adds behaviour: the first token, when
 * MyApplication.deviceToken is still empty, is stored there and sent to the server in a login GET
 * request on a new thread. The user name comes from LoginMessage rather than preferences. The
 * other three callbacks simply delegate to the superclass.
 */
package com.example.administrator.bangya.push;

import android.os.Build;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.GetPageName;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.api.APIddress;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import java.net.URLEncoder;

/**
 * 华为推送接受服务
 */

public class MyPushService extends HmsMessageService {
  @Override
  public void onNewToken(String token) {
      super.onNewToken(token);
      // Whichever push provider delivers a token first sets deviceToken. After that, this check
      // stops any further token from being sent.
      if (MyApplication.deviceToken.equals("")){
        MyApplication.deviceToken = token;
        System.out.println("华为通知："+token);
        new Thread(new Runnable() {
          @Override
          public void run() {
            RequsetManagerApp.getInstance().getPass();
            // String.valueOf turns a null username into the text "null" before encoding.
            String result = APIddress.GONGDAN+APIddress.LOGIN+"mobileState=1&" + "UserName=" + URLEncoder.encode(String.valueOf(LoginMessage.getInstance().username))
                + "&" + "PassPhrase=" + APIddress.PASSPHRASEMA
                + "&"+"deviceToken="+ MyApplication.deviceToken
                +"&"+"deviceType=android"
                +"&"+"phone_brand="+ URLEncoder.encode(Build.MANUFACTURER)
                +"&"+"model="+URLEncoder.encode(Build.MODEL)
                +"&"+"release="+URLEncoder.encode(Build.VERSION.RELEASE)
                +"&"+"versionName="+ GetPageName.packageName();
            RequsetManagerApp.getInstance().get(result);
          }
        }).start();
      }
  }

  @Override
  public void onMessageReceived(RemoteMessage message) {
      // This callback, onMessageSent and onSendError only pass through to the superclass.
      super.onMessageReceived(message);
  }

  @Override
  public void onMessageSent(String msgId) {
      super.onMessageSent(msgId);
  }

  @Override
  public void onSendError(String msgId, Exception exception) {
      super.onSendError(msgId, exception);
  }
}
