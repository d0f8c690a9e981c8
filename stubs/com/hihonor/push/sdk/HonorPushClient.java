/* Stand-in for Honor push's client (the vendor SDK and Honor's push service are not served here): this machine has
 * no Honor push service, so checkSupportHonorPush answers false and init brings no token. */
package com.hihonor.push.sdk;

import android.content.Context;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private boolean autoInit;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return false;
    }

    public void init(Context context, boolean autoInitToken) {
        autoInit = autoInitToken;
    }
}
