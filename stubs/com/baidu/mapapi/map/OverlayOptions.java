/* Stand-in for the Baidu map SDK's overlay description (the vendor SDK is not served here). */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay build();
}
