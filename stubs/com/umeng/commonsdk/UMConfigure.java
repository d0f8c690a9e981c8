/* Stand-in for Umeng's SDK set-up (the vendor SDK is not served here): keeps the app key, channel and device type it
 * is given; nothing is sent anywhere. */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean logEnabled;
    private static String appKey, channel;
    private static int deviceType;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static void init(Context context, String key, String channelName, int type, String pushSecret) {
        preInit(context, key, channelName);
        deviceType = type;
        if (logEnabled) {
            Log.i("UMConfigure", "init " + appKey + " channel " + channel + " type " + deviceType);
        }
    }
}
