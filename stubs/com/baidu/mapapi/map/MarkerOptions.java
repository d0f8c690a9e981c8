/* Stand-in for the Baidu map SDK's marker description (the vendor SDK is not served here). */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    @Override
    Overlay build() {
        // The marker keeps its own copy: callers recycle the descriptor right after addOverlay.
        Bitmap b = icon == null || icon.bitmap == null ? null : icon.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        return new Marker(position, b);
    }
}
