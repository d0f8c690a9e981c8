/* Stand-in for the flowcamera library's log helper (not served by any registry here): writes to android.util.Log. */
package com.hbzhou.open.flowcamera.util;

import android.util.Log;

public class LogUtil {
    public static void e(String message) {
        Log.e("FlowCamera", message);
    }
}
