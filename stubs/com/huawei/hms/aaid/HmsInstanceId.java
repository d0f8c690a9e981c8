/* Stand-in for Huawei push's token service (the vendor SDK and HMS Core are not served here). As with HMS when the
 * token is not at hand, getToken returns "" and the token would come later to HmsMessageService.onNewToken; offline
 * none ever comes. */
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws Exception {
        if (appId == null) {
            throw new Exception("no client/app_id in agconnect-services.json");
        }
        return "";
    }
}
