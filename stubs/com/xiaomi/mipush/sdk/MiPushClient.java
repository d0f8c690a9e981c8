/* Stand-in for Xiaomi push's client (the vendor SDK and Xiaomi's push service are not served here). Registration
 * fails as it does offline: the app's PushMessageReceiver gets a "register" result with an error code and no
 * arguments, and there is no reg id. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public class MiPushClient {
    /** The SDK's code for a registration that could not reach the service. */
    private static final long ERROR_SERVICE_UNAVAILABLE = 70000001L;

    public static void registerPush(Context context, String appId, String appKey) {
        context.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(context.getPackageName())
                .putExtra("command", "register").putExtra("resultCode", ERROR_SERVICE_UNAVAILABLE));
    }

    /** Null: no registration has succeeded. */
    public static String getRegId(Context context) {
        return null;
    }
}
