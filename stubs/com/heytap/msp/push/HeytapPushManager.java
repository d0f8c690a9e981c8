/* Stand-in for OPPO/HeyTap push (the vendor SDK and the HeyTap push service are not served here). The service is not
 * on this machine: isSupportPush answers false, and a registration is answered with a failure code and no id. */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    private static final int ERROR_SERVICE_UNAVAILABLE = -2;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ICallBackResultService callback;
    private static boolean debug;

    public static void init(Context context, boolean debugMode) {
        debug = debugMode;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService cb) {
        callback = cb;
        MAIN.post(() -> cb.onRegister(ERROR_SERVICE_UNAVAILABLE, null));
    }

    /** Asks again for the register id; without the service the answer is an error. */
    public static void getRegister() {
        final ICallBackResultService cb = callback;
        if (cb != null) {
            MAIN.post(() -> cb.onError(ERROR_SERVICE_UNAVAILABLE, "push service not available"));
        }
    }
}
