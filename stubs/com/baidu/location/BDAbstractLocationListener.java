/* Stand-in for the Baidu location SDK's result callback (the vendor SDK is not served here). */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
