/* Stand-in for Honor push's data message (the vendor SDK is not served here); offline none arrives. */
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
}
