/* Stand-in for the Baidu map SDK's overlay on a map (the vendor SDK is not served here): kept in its map's list. */
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
