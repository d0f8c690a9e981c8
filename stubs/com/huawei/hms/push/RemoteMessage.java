/* Stand-in for Huawei push's message (the vendor SDK is not served here); offline none arrives. */
package com.huawei.hms.push;

public class RemoteMessage {
}
