/*
 * Handles Xiaomi push registration results. When a "register" command succeeds with result code 0
 * and a non-empty first argument, it reads the registration id. If MyApplication.deviceToken is
 * still empty, it stores that id there. A background thread then sends a login GET request
 * carrying the saved user name, the token and device details through RequsetManagerApp. Any other
 * outcome only logs an error.
 */
package com.example.administrator.bangya.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.utils.GetPageName;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.api.APIddress;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.net.URLEncoder;
import java.util.List;

public class MIpushMessageReceiver extends PushMessageReceiver {
  private String regId;
  @Override
  public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    List<String> arguments = message.getCommandArguments();
    // Falls back to an empty string when there are no arguments, so the isEmpty check below
    // rejects the result.
    String cmdArg1 = (arguments != null && arguments.size() > 0) ? arguments.get(0) : "";
    String command = message.getCommand();
    if ("register".equals(command) && 0L == message.getResultCode() && !TextUtils.isEmpty(cmdArg1)) {
      regId = MiPushClient.getRegId(MyApplication.getContext());
      // The token is shared with the Huawei service. Only the first token seen in the process is
      // stored and sent; later ones skip the request.
      if (MyApplication.deviceToken.equals("")){
        MyApplication.deviceToken = regId;
        System.out.println("小米devceTOken="+regId);
        // The request is built and sent off the receiver's thread.
        new Thread(new Runnable() {
          @Override
          public void run() {
            SharedPreferences userIno = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            String name = userIno.getString("userName", "");
            RequsetManagerApp.getInstance().getPass();
            // The single-argument URLEncoder.encode uses the platform default charset. The token
            // and versionName are appended without encoding.
            String result = APIddress.GONGDAN+APIddress.LOGIN+"mobileState=1&" + "UserName=" + URLEncoder.encode(name)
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
    } else {
      // Also reached for any command other than "register", not only for failed registrations.
      Log.e("NPL","小米推送注册失败");
    }
  }
}
