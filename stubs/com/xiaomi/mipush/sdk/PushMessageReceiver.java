/* Stand-in for Xiaomi push's receiver (the vendor SDK is not served here). MiPushClient's register result comes to it
 * as the SDK's broadcast (action com.xiaomi.mipush.RECEIVE_MESSAGE, declared for the subclass in the manifest) and is
 * handed to onReceiveRegisterResult. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("register".equals(intent.getStringExtra("command"))) {
            ArrayList<String> args = intent.getStringArrayListExtra("arguments");
            onReceiveRegisterResult(context, new MiPushCommandMessage("register", intent.getLongExtra("resultCode", -1), args));
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
