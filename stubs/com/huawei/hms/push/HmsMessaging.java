/* Stand-in for Huawei push's switch (the vendor SDK and HMS Core are not served here): without HMS Core, turning
 * push on fails. */
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public Task<Void> turnOnPush() {
        return Task.failed(new Exception("HMS Core is not available"));
    }
}
