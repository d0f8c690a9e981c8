/* Stand-in for the Baidu map SDK's marker (the vendor SDK is not served here): a point with its own icon copy. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    final LatLng position;
    final Bitmap icon;

    Marker(LatLng position, Bitmap icon) {
        this.position = position;
        this.icon = icon;
    }
}
